/*
 * Sends one parameter table to the shared base URL and picks, from the JSON array the server
 * returns, the entry whose cmd matches the caller's, so many operations can share one endpoint.
 * request builds an anonymous BaseRequest and sends it through HttpHelper with a CmdResultParser.
 * It then passes the CmdResult to the parser's onSuccess, which fills it.
 */
package com.zenteno.sdk.union.request;

import com.zenteno.sdk.union.base.BaseRequest;
import com.zenteno.sdk.union.base.BaseResult;
import com.zenteno.sdk.union.base.ResponseParser;
import com.zenteno.sdk.union.core.ApiUrls;
import com.zenteno.sdk.union.net.HttpHelper;
import com.zenteno.sdk.union.net.ResponseCallback;

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 请求相同地址,实现不同结果的逻辑
 */
public class CmdTask {

	public CmdResult request(int cmd,Hashtable<String,Object> paramHash) {
		CmdResult result = new CmdResult();
		result.setCmd(cmd);
		// Null or empty parameters skip the network entirely, so the result carries only the cmd
		// and this message, and success is never set here.
		if(paramHash == null || paramHash.isEmpty()) {
			result.setMsg("params cannot be null。");
		}else{
			ArrayList<Hashtable<String,Object>> params = new ArrayList<Hashtable<String,Object>>();
			params.add(paramHash);
			BaseRequest request = new BaseRequest() {

				@Override
				public String getUrl() {
					return ApiUrls.baseUrl;
				}

			};
			ResponseCallback callback = new CmdResultParser(cmd);
			request.setParams(params);
			try {
				HttpHelper.send(request, callback);
				// Any exception from sending or from onSuccess lands in the catch, and its message
				// becomes the result message.
				callback.onSuccess(result);
			} catch (Exception e) {
				e.printStackTrace();
				result.setMsg(e.getMessage());
			}
		}
		return result;
	}

	static class CmdResultParser extends ResponseParser<CmdResult>{
		private final int cmd;
		public CmdResultParser(int cmd) {
			this.cmd = cmd;
		}

		@Override
		protected void parse(CmdResult result,String msg) {
			try {
				JSONArray array = new JSONArray(msg);
				int len = array.length();
				for (int i = 0; i < len; i++) {
					JSONObject object = array.getJSONObject(i);
					int localCmd = object.getInt("cmd");
					int code = object.getInt("code");
					String errMsg = object.getString("message");
					// Entries for other commands are skipped and the first match wins. For cmd 5
					// in an array of entries with cmd 3 then cmd 5, the second object becomes the
					// json string.
					if(localCmd == cmd) {
						result.setJson(object.toString());
						result.setSuccess(code == BaseResult.CODE_SUCCESS);
						result.setMsg(errMsg);
						break;
					}
				}
			} catch (JSONException e) {
				// If any entry before the match lacks an integer cmd or code or a string message,
				// the loop ends here and the result keeps no json.
				e.printStackTrace();
				result.setMsg(e.getMessage());
			}
		}
	}

	public static class CmdResult extends BaseResult  {
		private int cmd;
		private String json;

		public int getCmd() {
			return cmd;
		}

		public String getJson() {
			return json;
		}

		public void setCmd(int cmd) {
			this.cmd = cmd;
		}

		public void setJson(String json) {
			this.json = json;
		}
	}
}
