/*
 * Turns raw response bytes, which setResponseBytes must store before parse runs, into a
 * BaseResponse: parse keeps the raw text, treats a reply starting with an opening brace as a
 * failure carrying its message, and hands any other non-empty text to the subclass's
 * parseResponse.
 */
package com.lorvetor.sdk.base;

import android.text.TextUtils;

import com.lorvetor.sdk.http.IResponseParser;
import com.lorvetor.sdk.util.LogUtil;

import org.json.JSONObject;

public abstract class BaseResponseParser<T extends BaseResponse> implements IResponseParser<T> {
    private byte[] responseBytes;

    @Override
    public void parse(T t) {
        // Null or empty bytes leave t untouched, so it keeps its default failed state and no raw
        // response.
        if (responseBytes != null && responseBytes.length > 0) {
            try {
                String resp = new String(responseBytes);
                LogUtil.log("response", resp);
                t.setSrcResp(resp);
                if (!TextUtils.isEmpty(resp)) {
                    // JSON 对象形式的响应按错误处理
                    if (resp.startsWith("{")) {
                        JSONObject jsonObject = new JSONObject(resp);
                        t.setSuccess(false);
                        t.setMsg(jsonObject.optString(BaseResponse.KEY_MSG, "basal error"));
                        return;
                    }

                    parseResponse(t, resp);
                }
            } catch (Exception e) {
                // Errors from malformed JSON or from parseResponse are printed and swallowed; t
                // keeps whatever was set before the failure.
                e.printStackTrace();

            }
        }
    }

    protected abstract void parseResponse(T t, String resp);

    @Override
    public void setResponseBytes(byte[] responseBytes) {
        this.responseBytes = responseBytes;
    }
}
