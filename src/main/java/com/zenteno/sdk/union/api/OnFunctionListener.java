package com.zenteno.sdk.union.api;

/**
 * 功能接口回调: the server's message and the JSON of its answer for the requested cmd.
 */
public interface OnFunctionListener {
    /**
     * success and message come separately, so data can be read without parsing the outcome.
     */
    void onResult(boolean success, String message, String data);
}
