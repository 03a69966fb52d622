/*
 * Posts a caller's parameter table either to the shared base URL or to a given URL, and returns
 * the raw response body unparsed. The baseUrl field is shared state: requestWithUrl stores the
 * URL, and CommonTaskRequest.getUrl reads it, falling back to ApiUrls.baseUrl when it is empty. A
 * later request() on the same instance therefore reuses the last URL passed to requestWithUrl.
 */
package com.zenteno.sdk.union.request;

import android.text.TextUtils;

import com.zenteno.sdk.union.base.BaseRequest;
import com.zenteno.sdk.union.base.BaseResult;
import com.zenteno.sdk.union.base.ResponseParser;
import com.zenteno.sdk.union.core.ApiUrls;
import com.zenteno.sdk.union.net.HttpHelper;
import com.zenteno.sdk.union.net.ResponseCallback;
import com.zenteno.sdk.union.util.DebugLog;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * 通用,请求自定义URL
 */
public class CommonTask {

	private String baseUrl;

	/**
	 * Returns null for null parameters or when sending throws; an empty table is still sent.
	 */
	public CommonTaskResult request(Hashtable<String, Object> paramHash) {
		CommonTaskResult result = null;
		if(paramHash != null) {
			ArrayList<Hashtable<String, Object>> params = new ArrayList<Hashtable<String, Object>>();
			params.add(paramHash);
			BaseRequest request = new CommonTaskRequest();
			ResponseCallback responseCallback = new CommonTaskParser();
			request.setParams(params);
			try {
				HttpHelper.send(request, responseCallback);
				CommonTaskResult taskResult = new CommonTaskResult();
				responseCallback.onSuccess(taskResult);
				result = taskResult;
			} catch (Exception e) {
				e.printStackTrace();
				DebugLog.logError("[CommonTask request]:catch->" + e.getMessage());
			}
		}
		return result;
	}

	public CommonTaskResult requestWithUrl(String url,Hashtable<String, Object> paramHash) {
		CommonTaskResult result = null;
		// Both url and parameters must be non-null. Failures are dropped silently and return null,
		// unlike request(), which logs them.
		if(url != null && paramHash != null) {
			baseUrl = url;
			ArrayList<Hashtable<String, Object>> params = new ArrayList<Hashtable<String, Object>>();
			params.add(paramHash);
			BaseRequest request = new CommonTaskRequest();
			ResponseCallback responseCallback = new CommonTaskParser();
			request.setParams(params);
			try {
				HttpHelper.send(request,responseCallback);
				result = new CommonTaskResult();
				responseCallback.onSuccess(result);
			} catch (Exception e) {
				result = null;
			}
		}
		return result;
	}

	class CommonTaskParser extends ResponseParser<CommonTaskResult> {

		@Override
		protected void parse(CommonTaskResult result, String msg) {
			// Any response text counts as success, and content holds it verbatim for getContent.
			result.content = msg;
			result.setSuccess(true);
		}

	}

	class CommonTaskRequest extends BaseRequest {

		@Override
		public String getUrl() {
			// The fallback is written into baseUrl itself, so once used, the default sticks for
			// this instance until requestWithUrl sets another URL.
			if(TextUtils.isEmpty(baseUrl)) {
				baseUrl = ApiUrls.baseUrl;
			}
			url = baseUrl;
			return url;
		}
	}

	public static class CommonTaskResult extends BaseResult {
		private String content;

		public String getContent() {
			return content;
		}
	}
}
