/*
 * Callback with one no-argument method for the SDK exit event.
 */
package com.zenteno.sdk.union.api;

/**
 * 退出回调.
 */
public interface OnExitListener {
    void onSdkExit();
}
