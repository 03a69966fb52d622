/*
 * Shows toasts from any thread by posting them to the main looper.
 */
package com.lorvetor.sdk.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.lorvetor.sdk.core.SdkContextHolder;

/**
 * 提示信息，任意线程可调用.
 */
public class MessageUtils {
  private static final Handler sHandler = new Handler(Looper.getMainLooper());

  /**
   * 短提示.
   */
  public static void showMessage(String msg) {
    show(msg, Toast.LENGTH_SHORT);
  }

  /**
   * 长提示，用于较长的信息.
   */
  public static void showInfo(String msg) {
    show(msg, Toast.LENGTH_LONG);
  }

  private static void show(final String msg, final int duration) {
    // The text is logged even when no toast follows.
    LogUtil.log(msg);
    final Context context = SdkContextHolder.getContext();
    // No toast without the SDK context or with an empty message.
    if (context == null || TextUtils.isEmpty(msg)) {
      return;
    }
    // Posting lets background threads, such as the pay request, show a toast.
    sHandler.post(new Runnable() {
      @Override
      public void run() {
        Toast.makeText(context, msg, duration).show();
      }
    });
  }
}
