package com.zenteno.sdk.union.base;

import android.text.TextUtils;

/**
 * 网络返回的数据的封装
 * 
 * @see ResponseParser
 * 
 * 
 */
public abstract class BaseResult {
    
    public static final String REQUEST_FAILED_MSG = "网络请求失败";


    public static final String KEY_CODE = "code";
    public static final String KEY_CMD = "cmd";
    public static final String KEY_MSG = "message";
    public static final String KEY_DATA = "data";
    
    
    public static final int CODE_SUCCESS = 1;

    private boolean isSuccess;

    private String msg;

    private String srcResp;

    /**
     * res result is success or false
     * @return {@code true} the result is success<br>
     *         {@code false} the result is failed
     */
    public boolean isSuccess() {
        return isSuccess;
    }

    /**
     * response message or cause of the failed.
     *  
     * @return a {@link String}
     */
    public String getRespMsg() {
        
        // An empty or null message falls back to a fixed text chosen by the success flag.
        if(TextUtils.isEmpty(msg)) {
            return isSuccess() ? "result_ok" : "result_failed";
        }
        
        return msg;
    }

    public String getSrcResp() {
        return srcResp;
    }

    /**
     * set success or not
     * @param isSuccess true is success else is false
     */
    public void setSuccess(boolean isSuccess) {
        this.isSuccess = isSuccess;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
    
    public void setSrcResp(String srcResp) {
        this.srcResp = srcResp;
    }
}
