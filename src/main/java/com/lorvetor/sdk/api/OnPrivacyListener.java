package com.lorvetor.sdk.api;

/**
 * 隐私协议监听器.
 */
public abstract class OnPrivacyListener {
  /**
   * 显示隐私，用户结果.
   * @param agree true=同意.
   */
  public abstract void onResult(boolean agree);

  /**
   * 用户不同意时是否立即结束进程.
   * true:立即结束进程,false:仅通知不结束.
   * 默认=true.
   */
  public boolean killProcessAfterDisagree() {
    // Default is true, so a subclass must override this to keep the process alive after the user
    // declines.
    return true;
  }
}
