package com.lorvetor.sdk.api;

/**
 * 退出回调接口.
 */
public interface OnExitListener {
  /**
   * SDK确认退出，游戏执行退出逻辑.
   */
  void onSdkExit();
}
