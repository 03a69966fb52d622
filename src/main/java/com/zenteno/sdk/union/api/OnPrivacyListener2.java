package com.zenteno.sdk.union.api;

/**
 * 隐私协议结果回调, also told whether the agreement data could be loaded (false only when the
 * config request failed) and asked whether the process ends after a refusal.
 */
public interface OnPrivacyListener2 extends OnPrivacyListener {
    /**
     * An overload; the one-argument onPrivacyClick is still inherited and must be implemented too.
     */
    void onPrivacyClick(boolean agree, boolean success);

    boolean killProcessAfterDisagree();
}
