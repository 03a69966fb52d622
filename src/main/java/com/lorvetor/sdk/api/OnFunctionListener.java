package com.lorvetor.sdk.api;

/**
 * 通用功能的回调.
 */
public interface OnFunctionListener {
  /**
   * 操作返回结果.
   * @param status 状态:结果
   * @param errCode 错误代码
   * @param errMsg 错误或者成功消息
   */
  void onResult(boolean status, String errCode, String errMsg);
}
