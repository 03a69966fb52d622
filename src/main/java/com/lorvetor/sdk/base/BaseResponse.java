/*
 * Result holder that response parsers fill with a success flag, a message and the raw response
 * text; getRespMsg falls back to result_ok or result_failed from the flag when no message was set.
 * A fresh instance reports failure until setSuccess(true) is called.
 */
package com.lorvetor.sdk.base;

import android.text.TextUtils;

public abstract class BaseResponse {
    public static final int CODE_SUCCESS = 1; //请求成功

    public static final String KEY_CODE = "code";
    public static final String KEY_MSG = "message";
    public static final String KEY_DATA = "data";
    public static final String KEY_CMD = "cmd";

    public static final String REQUEST_FAILED_MSG = "网络请求失败";

    private boolean isSuccess;
    private String msg;
    private String srcResp;

    public String getRespMsg() {
        if (TextUtils.isEmpty(msg)) {
            return isSuccess()  ? "result_ok" : "result_failed";
        }
        return msg;
    }

    public String getSrcResp() {
        return srcResp;
    }

    public boolean isSuccess() {
        return isSuccess;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setSrcResp(String srcResp) {
        this.srcResp = srcResp;
    }

    public void setSuccess(boolean success) {
        isSuccess = success;
    }
}
