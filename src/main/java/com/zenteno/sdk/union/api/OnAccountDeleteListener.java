/*
 * Callback pair reporting the result of an account deletion, with details in a Bundle.
 */
package com.zenteno.sdk.union.api;

import android.os.Bundle;

/**
 * 注销账号回调.
 */
public interface OnAccountDeleteListener {
    void onSuccess(Bundle info);

    void onFailed(Bundle info);
}
