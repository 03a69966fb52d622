package com.lorvetor.sdk.api;

import android.os.Bundle;

/**
 * 注销账号回调接口.
 */
public interface OnAccountDeleteListener {
  /**
   * 注销成功.
   * @param infoList 账号信息
   */
  void onSuccess(Bundle infoList);
  
  /**
   * 注销失败.
   * @param info 失败信息
   */
  void onFailed(Bundle info);
}
