/*
 * Writes debug logs under one tag, with an optional bracketed sub-tag.
 */
package com.lorvetor.sdk.util;

import android.util.Log;

/**
 * SDK日志(tag xwsdk).
 */
public class LogUtil {
  private static final String TAG = "xwsdk";

  public static void log(String msg) {
    Log.d(TAG, String.valueOf(msg));
  }

  public static void log(String subTag, String msg) {
    Log.d(TAG, "[" + subTag + "]" + msg);
  }

  /**
   * 记录调用者的方法名.
   */
  public static void trace() {
    StackTraceElement[] stack = Thread.currentThread().getStackTrace();
    // Index 3 is taken as the caller of trace; the length check avoids an out-of-range read on a
    // short stack.
    if (stack.length > 3) {
      log("--" + stack[3].getClassName() + "." + stack[3].getMethodName());
    }
  }
}
