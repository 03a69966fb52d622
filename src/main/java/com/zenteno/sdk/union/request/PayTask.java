/*
 * Creates a payment order under command 1201. pay packs order, role and device details into a
 * parameter table and sends it via HttpHelper with a PayResultParser. The parser then fills an
 * AbsSDKPlugin.PayResponse with order ids, pay data, ext and flag, while PayRequest resolves the
 * URL, defaulting to ApiUrls.baseUrl.
 */
package com.zenteno.sdk.union.request;

import android.text.TextUtils;

import com.zenteno.sdk.union.base.BaseRequest;
import com.zenteno.sdk.union.base.BaseResult;
import com.zenteno.sdk.union.base.ResponseParser;
import com.zenteno.sdk.union.bridge.AbsSDKPlugin;
import com.zenteno.sdk.union.core.ApiUrls;
import com.zenteno.sdk.union.net.HttpHelper;
import com.zenteno.sdk.union.net.ResponseCallback;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONObject;

public class PayTask {

	/**
	 * Values go into a Hashtable, which rejects nulls, so every object argument must be non-null.
	 * A null makes put throw before the try block, so that exception reaches the caller, whereas
	 * send failures return null.
	 */
	public AbsSDKPlugin.PayResponse pay(final String userId, final long appId,final BigDecimal money,
			final String appOrderId, final String serverId,
			final String role, final String roleName,
			final String ext, final String infoJson,
			final int lastPayType, final int alipayInstalled, final int wechatInstalled,
			final String currency) {
		ArrayList<Hashtable<String,Object>> params = new ArrayList<Hashtable<String, Object>>();
		Hashtable<String,Object> paramHash = new Hashtable<String, Object>();
		paramHash.put("cmd", 1201);
		paramHash.put("userid", userId);
		paramHash.put("appid", appId);
		paramHash.put("money", money);
		paramHash.put("apporderid", appOrderId);
		paramHash.put("serverid", serverId);
		paramHash.put("role", role);
		paramHash.put("rolename", roleName);
		paramHash.put("ext", ext);
		paramHash.put("infojson", infoJson);
		paramHash.put("lpt", lastPayType);
		paramHash.put("ai", alipayInstalled);
		paramHash.put("wi", wechatInstalled);
		paramHash.put("currency", currency);
		params.add(paramHash);
		BaseRequest request = new PayRequest();
		ResponseCallback responseCallback = new PayResultParser();
		request.setParams(params);
		try {
			HttpHelper.send(request,responseCallback);
			AbsSDKPlugin.PayResponse result = new AbsSDKPlugin.PayResponse();
			responseCallback.onSuccess(result);
			return result;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	class PayResultParser extends ResponseParser<AbsSDKPlugin.PayResponse> {


		@Override
		protected void parse(AbsSDKPlugin.PayResponse result,String msg) {
			try {
				JSONArray array = new JSONArray(msg);
				int len = array.length();
				for (int i = 0; i < len; i++) {
					JSONObject object = array.getJSONObject(i);
					int localCmd = object.getInt("cmd");
					int code = object.getInt("code");
					String errMsg = object.getString("message");
					if(localCmd == 1201) {
						// An error code stops parsing, setting success to false and recording the
						// server message.
						if(code != BaseResult.CODE_SUCCESS) {
							result.setSuccess(false);
							result.setMsg(errMsg);
							return;
						}else{
							JSONObject data = object.getJSONObject("data");
							String orderId = data.getString("orderid");
							String channelOrderId = data.getString("channelorderid");
							String paydata = data.getString("paydata");
							// ext and flag are optional and become empty strings when absent;
							// orderid, channelorderid and paydata are required and throw when
							// missing.
							String ext = data.optString("ext");
							String flag = data.optString("flag");

							result.setOrderId(orderId);
							result.setChannelOrderId(channelOrderId);
							result.setPayData(paydata);
							result.setExt(ext);
							result.setFlagMsg(flag);

							// A blank order id counts as failure even under a success code, and
							// the other fields already set stay on the result.
							if(TextUtils.isEmpty(orderId)) {
								result.setSuccess(false);
								result.setMsg("orderid为空");
								return;
							}
						}
					}
				}
				// Reached whenever no entry returned early, including when no entry has cmd 1201,
				// so an array without that command still reports success.
				result.setSuccess(true);
			} catch (Exception e) {
				e.printStackTrace();
				// Any parse error marks failure without setting a message.
				result.setSuccess(false);
			}
		}

	}

	class PayRequest extends BaseRequest {

		@Override
		public String getUrl() {
			if(TextUtils.isEmpty(url)) {
				url = ApiUrls.baseUrl;
			}
			return url;
		}
	}
}
