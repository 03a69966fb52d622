/*
 * Single callback telling the game of a logout, with details in a Bundle.
 */
package com.zenteno.sdk.union.api;

import android.os.Bundle;

/**
 * SDK登出回调.
 */
public interface OnLogoutListener {
    void onLogout(Bundle data);
}
