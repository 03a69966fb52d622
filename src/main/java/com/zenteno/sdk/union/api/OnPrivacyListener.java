/*
 * Single callback receiving whether the user agreed to the privacy terms.
 */
package com.zenteno.sdk.union.api;

/**
 * 隐私协议结果回调.
 */
public interface OnPrivacyListener {
    void onPrivacyClick(boolean agree);
}
