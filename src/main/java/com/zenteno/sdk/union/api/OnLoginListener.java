package com.zenteno.sdk.union.api;

import android.os.Bundle;

/**
 * 登录结果回调. The success bundle carries key_user_id, key_token and the other key_* fields.
 */
public interface OnLoginListener {
    void onLoginSuccess(Bundle data);

    /**
     * Failure carries only a message string, no Bundle.
     */
    void onLoginFailed(String errorMsg);
}
