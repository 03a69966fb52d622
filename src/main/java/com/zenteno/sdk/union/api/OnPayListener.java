package com.zenteno.sdk.union.api;

import android.os.Bundle;

/**
 * 支付结果回调. The success bundle carries key_order_id.
 */
public interface OnPayListener {
    void onPaySuccess(Bundle data);

    void onPayFailed(String errorMsg);

    /**
     * Cancel carries no data, unlike success and failure.
     */
    void onPayCancel();
}
