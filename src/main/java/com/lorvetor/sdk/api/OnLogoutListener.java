package com.lorvetor.sdk.api;

import android.os.Bundle;

/**
 * 登出回调接口.
 */
public interface OnLogoutListener {
  /**
   * SDK已登出.
   * @param data 登出信息，可为null
   */
  void onLogout(Bundle data);
}
