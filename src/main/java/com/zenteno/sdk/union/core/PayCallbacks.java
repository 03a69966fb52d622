/*
 * Reports login and payment outcomes to the listeners held in SdkGlobals, always on the main
 * thread. Each notify method reads the current listener, builds any Bundle it needs and posts a
 * Runnable that calls the listener and catches its exceptions. The pay outcomes first stop
 * ActivityMonitor, and a pay success also records the payment type from recently seen activities.
 * Only the success outcomes clear the listener, so after a failure or cancel the same listener
 * hears the next result.
 */
package com.zenteno.sdk.union.core;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.zenteno.sdk.union.api.OnLoginListener;
import com.zenteno.sdk.union.api.OnPayListener;
import com.zenteno.sdk.union.bridge.UserInfo;
import com.zenteno.sdk.union.prefs.MessageRecordStore;
import com.zenteno.sdk.union.util.DebugLog;

import java.util.Set;

/**
 * 登录与支付操作结果回调
 *
 */

public final class PayCallbacks {

  /**
   * Bound to the main looper, so the notify methods can be called from any thread while listeners
   * still run on the main thread.
   */
  private static Handler mainHandler = new Handler(Looper.getMainLooper());

  /**
   * 返回登录成功的结果
   */
  public static synchronized void notifyLoginSuccess(UserInfo userInfo) {
    DebugLog.logDebug("--notifyLoginSuccess.");
    if (userInfo != null) {
      DebugLog.logDebug(userInfo.toString());
    }
    final OnLoginListener listener = SdkGlobals.getLoginListener();
    if (listener != null) {
      // Values are copied into the Bundle now, on the caller's thread; tokenInner, coin, sex,
      // phone and head URL are not passed on.
      final Bundle retUserInfo = new Bundle();
      retUserInfo.putString("key_sid", userInfo.getSid());
      retUserInfo.putString("key_user_id", userInfo.getUserId());
      retUserInfo.putString("key_token", userInfo.getToken());
      retUserInfo.putString("key_user_name", userInfo.getUserName());
      retUserInfo.putString("key_user_nickname", userInfo.getNickName());
      retUserInfo.putString("key_unix_time", userInfo.getUnixTime());
      retUserInfo.putBundle("key_ext", userInfo.getExtra());
      execute(new Runnable() {
        @Override public void run() {
          try {
            listener.onLoginSuccess(retUserInfo);
            // Cleared only if onLoginSuccess returned without throwing; a thrown exception leaves
            // the listener registered.
            SdkGlobals.setLoginListener(null);
          } catch (Exception e) {
            e.printStackTrace();
            DebugLog.logError("--notifyLoginSuccess error: " + e.getMessage());
          }
        }
      });
    } else {
      DebugLog.logError("--notifyLoginSuccess error: listener is null.");
    }
  }

  /**
   * 返回支付成功的结果
   *
   */
  public static synchronized void notifyPaySuccess() {
    DebugLog.logDebug("--notifyPaySuccess.");
    ActivityMonitor.stopMonitoring();
    Set<String> recentList = ActivityMonitor.getRecentActivities();
    // 根据最近打开的界面记录支付方式：1 支付宝，2 微信
    if (recentList != null && recentList.size() > 0) {
      // Each matching name overwrites the stored type, so the last match in the set's iteration
      // order wins; with no match the stored type is left unchanged.
      for (String className : recentList) {
        if (className.contains("com.alipay")) {
          MessageRecordStore.getInstance().setLastPayType(1);
        } else if (className.contains("com.tencent")) {
          MessageRecordStore.getInstance().setLastPayType(2);
        }
      }
    }
    final OnPayListener listener = SdkGlobals.getPayListener();

    if (listener != null) {
      final Bundle payInfo = new Bundle();
      // The order id is read from PayHelper at notify time, before the Runnable is posted.
      payInfo.putString("key_order_id", PayHelper.getInstance().getOrderId());
      execute(new Runnable() {
        @Override public void run() {
          try {
            listener.onPaySuccess(payInfo);
            SdkGlobals.setPayListener(null);
          } catch (Exception e) {
            e.printStackTrace();
          }
        }
      });
    } else {
      DebugLog.logError("--notifyPaySuccess error: listener is null.");
    }
  }

  /**
   * 返回支付失败的结果
   *
   * @param msg 错误信息
   */
  public static synchronized void notifyPayFailed(final String msg) {
    DebugLog.logDebug("--notifyPayFailed. msg=" + msg);
    ActivityMonitor.stopMonitoring();
    final OnPayListener listener = SdkGlobals.getPayListener();
    if (listener != null) {
      execute(new Runnable() {
        @Override public void run() {
          try {
            listener.onPayFailed(msg);
          } catch (Exception e) {
            e.printStackTrace();
          }
        }
      });
    } else {
      DebugLog.logError("--notifyPayFailed error: listener is null.");
    }
  }

  /**
   * 返回登录失败的结果
   *
   * @param msg 错误信息
   */
  public static synchronized void notifyLoginFailed(final String msg) {
    DebugLog.logDebug("--notifyLoginFailed. msg=" + msg);
    final OnLoginListener listener = SdkGlobals.getLoginListener();
    if (listener != null) {
      execute(new Runnable() {
        @Override public void run() {
          try {
            listener.onLoginFailed(msg);
          } catch (Exception e) {
            e.printStackTrace();
            DebugLog.logError("--notifyLoginFailed error: " + e.getMessage());
          }
        }
      });
    } else {
      DebugLog.logError("--notifyLoginFailed error: listener is null.");
    }
  }

  /**
   * 返回取消充值的结果
   *
   */
  public static synchronized void notifyPayCancel() {
    DebugLog.logDebug("--notifyPayCancel.");
    ActivityMonitor.stopMonitoring();
    final OnPayListener listener = SdkGlobals.getPayListener();
    if (listener != null) {
      execute(new Runnable() {
        @Override public void run() {
          try {
            listener.onPayCancel();
          } catch (Exception e) {
            e.printStackTrace();
          }
        }
      });
    } else {
      DebugLog.logError("--notifyPayCancel error: listener is null.");
    }
  }

  /**
   * Always posts, even from the main thread, so the callback runs on a later pass of the message
   * loop, not inside the notify call and its class lock.
   */
  public static void execute(final Runnable runnable) {
    mainHandler.post(runnable);
  }

  /**
   * 网页支付结果: the player says the payment was made.
   */
  public static void onPaid() {
    // Handled exactly as a confirmed payment, including the pay-type recording.
    notifyPaySuccess();
  }

  /**
   * 网页支付结果: the player says the payment was not made.
   */
  public static void onUnpaid() {
    // Reports failure with a fixed not-completed message.
    notifyPayFailed("支付未完成");
  }

  /**
   * Uses the same main-thread handler as execute, with the run delayed by delayMillis.
   */
  public static void postDelayed(final Runnable runnable, long delayMillis) {
    mainHandler.postDelayed(runnable, delayMillis);
  }
}
