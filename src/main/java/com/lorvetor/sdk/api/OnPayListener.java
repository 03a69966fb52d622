package com.lorvetor.sdk.api;

import android.os.Bundle;

/**
 * 支付回调接口.
 */
public interface OnPayListener {
  /**
   * 支付成功.
   * @param data key_order_id等支付信息
   */
  void onPaySuccess(Bundle data);

  /**
   * 支付失败.
   * @param errorMsg 失败信息
   */
  void onPayFailed(String errorMsg);

  /**
   * 支付取消.
   */
  void onPayCancel();
}
