package com.lorvetor.sdk.api;

/**
 * 通用功能的回调.
 */
public interface OnFunctionListener {
  /**
   * 操作返回结果.
   * @param status 状态:结果
   * @param msg 错误或者成功消息
   * @param data 结果数据(JSON文本)，可为null
   */
  void onResult(boolean status, String msg, String data);
}
