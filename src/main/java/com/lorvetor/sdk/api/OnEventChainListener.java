package com.lorvetor.sdk.api;

/**
 * 责任链的回调用接口.
 */
public interface OnEventChainListener {
  /**
   * 责任链执行完成.
   * @param status 完成状态.
   * @param eventId 事件id.
   */
  void onExecute(boolean status, String eventId);
}
