package com.lorvetor.sdk.api;

import android.os.Bundle;

/**
 * 账号切换的回调接口.
 */
public interface OnAccountSwitchListener {
  /**
   * 切换成功.
   * @param info 账号信息
   */
  void onSuccess(Bundle info);
  
  /**
   * 切换失败.
   * @param info 失败信息
   */
  void onFailed(Bundle info);
}
