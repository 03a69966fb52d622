package com.lorvetor.sdk.api;

import android.os.Bundle;

/**
 * 登录回调接口.
 */
public interface OnLoginListener {
  /**
   * 登录成功.
   * @param data key_user_id、key_token等登录信息
   */
  void onLoginSuccess(Bundle data);

  /**
   * 登录失败.
   * @param errorMsg 失败信息
   */
  void onLoginFailed(String errorMsg);
}
