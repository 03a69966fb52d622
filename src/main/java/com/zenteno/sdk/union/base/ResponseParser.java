package com.zenteno.sdk.union.base;

import android.text.TextUtils;

import com.zenteno.sdk.union.net.ResponseCallback;
import com.zenteno.sdk.union.util.DebugLog;

import org.json.JSONObject;

/**
 * The raw bytes arrive first through onSuccess(byte[]); onSuccess(T) then reads them.
 */
public abstract class ResponseParser<T extends BaseResult> implements ResponseCallback<T> {

    private byte[] responseBytes;

    /**
     * parse the message
     * 
     * @param result
     *            parent's result
     * @param message
     *            response text
     */
    protected abstract void parse(T result, String message);

    // 获取数据成功，解析
    @Override
    public void onSuccess(T result) {

        // With no bytes stored the result is left untouched.
        int msgLen = responseBytes == null ? 0 : responseBytes.length;

        if (msgLen > 0) {
            try {
                // Decoded with the platform default charset.
                String message = new String(responseBytes);
                DebugLog.logDebugWithTag("response", message);
                result.setSrcResp(message);

                if (!TextUtils.isEmpty(message)) {
                    // A body starting with "{" is always marked as failed, taking its message
                    // field or "basal error"; any other body goes to parse.
                    if (message.startsWith("{")) {

                        JSONObject obj = new JSONObject(message);

                        result.setSuccess(false);
                        result.setMsg(obj.optString(BaseResult.KEY_MSG, "basal error"));

                    } else {
                        parse(result, message);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onSuccess(byte[] responseBytes) {
        this.responseBytes = responseBytes;
    }
}
