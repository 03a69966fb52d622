/*
 * Fetches notices with command 1001 and an infojson carrying an empty msgtype, then sorts the
 * returned items by msgtype into three slots of a NoticeResult. fetchNotices builds the parameter
 * table and sends it through HttpHelper with a NoticeResultParser. It then passes a fresh
 * NoticeResult to the parser's onSuccess, while NoticeRequest supplies the URL, defaulting to
 * ApiUrls.baseUrl. An exception while sending yields null, whereas parse errors are swallowed
 * inside the parser and leave a partly filled result.
 */
package com.zenteno.sdk.union.request;

import android.text.TextUtils;

import com.zenteno.sdk.union.base.BaseRequest;
import com.zenteno.sdk.union.base.BaseResult;
import com.zenteno.sdk.union.base.ResponseParser;
import com.zenteno.sdk.union.core.ApiUrls;
import com.zenteno.sdk.union.entity.NoticeEntity;
import com.zenteno.sdk.union.net.HttpHelper;
import com.zenteno.sdk.union.net.ResponseCallback;

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONObject;

public class NoticeTask {

	/**
	 * Returns null only if sending or onSuccess throws; otherwise it returns a result whose notice
	 * slots may all be null.
	 */
	public NoticeResult fetchNotices() {
		ArrayList<Hashtable<String,Object>> params = new ArrayList<Hashtable<String, Object>>();
		Hashtable<String,Object> paramHash = new Hashtable<String, Object>();
		paramHash.put("cmd",1001);
		paramHash.put("infojson","{\"msgtype\":\"\"}");
		params.add(paramHash);
		BaseRequest request = new NoticeRequest();
		ResponseCallback responseCallback = new NoticeResultParser();
		request.setParams(params);
		try {
			HttpHelper.send(request,responseCallback);
			NoticeResult result = new NoticeResult();
			responseCallback.onSuccess(result);
			return result;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	class NoticeResultParser extends ResponseParser<NoticeResult> {

		@Override
		protected void parse(NoticeResult result,String msg) {
			try {
				JSONArray array = new JSONArray(msg);
				int len = array.length();
				for (int i = 0; i < len; i++) {
					JSONObject object = array.getJSONObject(i);
					int localCmd = object.getInt("cmd");
					int code = object.getInt("code");
					String errMsg = object.getString("message");
					// Only the 1001 entry is read further. Every entry scanned before it still
					// needs an integer cmd and code and a string message, or getInt/getString
					// throws and parsing stops.
					if(localCmd == 1001) {
						// A non-success code records the server message and stops scanning.
						if(code != BaseResult.CODE_SUCCESS) {
							result.setSuccess(false);
							result.setMsg(errMsg);
							break;
						}else{
							NoticeEntity tempEntity;
							JSONArray dataArray = object.getJSONArray("data");
							int noticeLen = dataArray.length();
							// Each item overwrites the slot for its type, so with two type 1 items
							// the later one is kept. Items with other msgtype values are ignored,
							// and success becomes true only once an item of a known type is
							// stored.
							for (int j = 0; j < noticeLen; j++) {
								JSONObject objectData = dataArray.getJSONObject(j);
								String msgType = objectData.getString("msgtype");
								// Type 1 is a text notice, and isforce falls back to 0 when the
								// key is absent.
								if("1".equals(msgType)) {
									String msgid = objectData.getString("msgid");
									long time = objectData.getLong("time");
									int showType = objectData.getInt("showtype");
									String title = objectData.getString("title");
									String content = objectData.getString("content");
									int isForce = objectData.optInt("isforce",0);//0非强制，1强制

									tempEntity = new NoticeEntity();
									tempEntity.type = msgType;
									tempEntity.msgId = msgid;
									tempEntity.showTime = showType;
									tempEntity.title = title;
									tempEntity.content = content;
									tempEntity.forceFlag = isForce;
									result.textNotice = tempEntity;
									result.setSuccess(true);
								} else if("2".equals(msgType)) {
									String msgid = objectData.getString("msgid");
									long time = objectData.getLong("time");
									int showType = objectData.getInt("showtype");
									String title = objectData.getString("title");
									String content = objectData.getString("content");
									String name = objectData.getString("name");
									long fileSize = objectData.getLong("filesize");
									String fileHash = objectData.getString("filehash");
									String versionCode = objectData.getString("versioncode");
									String versionName = objectData.getString("versionname");
									String packageName = objectData.getString("packagename");
									String downloadUrl = objectData.getString("downloadurl");
									String icon = objectData.getString("icon");
									int actType = objectData.getInt("acttype");
									int isForce = objectData.optInt("isforce",0);//0非强制，1强制

									tempEntity = new NoticeEntity();
									tempEntity.type = msgType;
									tempEntity.msgId = msgid;
									tempEntity.showTime = showType;
									tempEntity.title = title;
									tempEntity.content = content;
									tempEntity.packageName = packageName;
									tempEntity.downloadUrl = downloadUrl;
									tempEntity.forceFlag = isForce;
									result.packageNotice = tempEntity;
									result.setSuccess(true);
								} else if("3".equals(msgType)) {
									String msgid = objectData.getString("msgid");
									long time = objectData.getLong("time");
									int showType = objectData.getInt("showtype");
									String title = objectData.getString("title");
									String content = objectData.getString("content");
									// Unlike types 1 and 2, isforce is mandatory here: getInt
									// throws if it is absent, which ends the whole parse.
									int isForce = objectData.getInt("isforce");//0非强制，1强制
									long fileSize = objectData.getLong("filesize");
									String fileHash = objectData.getString("filehash");
									String versionCode = objectData.getString("versioncode");
									String versionName = objectData.getString("versionname");
									String packageName = objectData.getString("packagename");
									String downloadUrl = objectData.getString("downloadurl");
									String icon = objectData.getString("icon");
									int actType = objectData.getInt("acttype");

									tempEntity = new NoticeEntity();
									tempEntity.type = msgType;
									tempEntity.msgId = msgid;
									tempEntity.showTime = showType;
									tempEntity.title = title;
									tempEntity.content = content;
									tempEntity.forceFlag = isForce;
									tempEntity.packageName = packageName;
									tempEntity.downloadUrl = downloadUrl;
									result.forcedNotice = tempEntity;
									result.setSuccess(true);
								}
							}
						}
					}
				}
			} catch (Exception e) {
				// All JSON failures end here silently, so any slots and success flag set before
				// the failure stay as they were.
				e.printStackTrace();
			}
		}

	}

	class NoticeRequest extends BaseRequest {

		@Override
		public String getUrl() {
			// url is the BaseRequest field; it keeps any value already set and otherwise takes the
			// base URL.
			if(TextUtils.isEmpty(url)) {
				url = ApiUrls.baseUrl;
			}
			return url;
		}
	}

	/**
	 * Each slot holds the last item of one msgtype: textNotice for 1, packageNotice for 2 and
	 * forcedNotice for 3. A slot stays null when no such item arrives.
	 */
	public static class NoticeResult extends BaseResult {
		public NoticeEntity textNotice;
		public NoticeEntity packageNotice;
		public NoticeEntity forcedNotice;
	}
}
