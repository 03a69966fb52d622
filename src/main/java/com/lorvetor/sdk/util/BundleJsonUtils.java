/*
 * Helpers for Bundle to JSON conversion, process and thread checks, and device and app details.
 * init reads the device IDs once into static fields. Each ID getter returns the cached value and
 * queries the telephony service again only while the field is still null, which is the case before
 * init has run. readImei turns every failure into an empty string, so after init the getters never
 * query again.
 */
package com.lorvetor.sdk.util;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.lorvetor.sdk.core.SdkContextHolder;

import org.json.JSONObject;

/**
 * Bundle与JSON的转换，以及进程、线程和设备信息.
 */
public class BundleJsonUtils {
  private static String sImei;
  private static String sImei2;
  private static String sMeid;

  /**
   * 读取一次设备号，之后的请求使用缓存.
   */
  public static void init() {
    // Needs the SdkContextHolder context to be set before this runs.
    Context context = SdkContextHolder.getContext();
    sImei = readImei(context, 0);
    sImei2 = readImei(context, 1);
    sMeid = readImei(context, -1);
  }

  public static void checkMainThread(String errorMessage) {
    // Throws with the caller's message when called from any thread but the main one.
    if (Looper.myLooper() != Looper.getMainLooper()) {
      throw new IllegalStateException(errorMessage);
    }
  }

  /**
   * 当前进程是否为应用的主进程(进程名与包名相同).
   */
  public static boolean isAppProcess(Context context) {
    String processName = null;
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
      // API 28 and later give the process name directly.
      processName = Application.getProcessName();
    } else {
      ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
      if (am != null && am.getRunningAppProcesses() != null) {
        for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
          // Older versions scan running processes for this pid; no match leaves the name null and
          // the result false.
          if (info.pid == Process.myPid()) {
            processName = info.processName;
          }
        }
      }
    }
    return context.getPackageName().equals(processName);
  }

  public static JSONObject toJson(Bundle bundle) {
    JSONObject json = new JSONObject();
    if (bundle != null) {
      for (String key : bundle.keySet()) {
        try {
          Object value = bundle.get(key);
          // Nested Bundles become nested objects; other values go through JSONObject.wrap, which
          // turns arrays and collections into JSONArray.
          json.put(key, value instanceof Bundle ? toJson((Bundle) value) : JSONObject.wrap(value));
        } catch (Exception e) {
          // A failing key is skipped so the rest of the bundle still converts.
          e.printStackTrace();
        }
      }
    }
    return json;
  }

  public static String bundleToString(Bundle bundle) {
    return bundle == null ? "null" : toJson(bundle).toString();
  }

  /**
   * slot为-1时读取MEID；无权限或不支持时为"".
   */
  @SuppressLint({"MissingPermission", "HardwareIds"})
  private static String readImei(Context context, int slot) {
    try {
      TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
      // A negative slot reads the MEID; 0 and 1 read the IMEI of the first or second slot.
      String id = slot < 0 ? tm.getMeid() : tm.getImei(slot);
      return id != null ? id : "";
    } catch (Throwable e) {
      return "";
    }
  }

  public static String getImei(Context context) {
    return sImei != null ? sImei : readImei(context, 0);
  }

  public static String getImei2(Context context) {
    return sImei2 != null ? sImei2 : readImei(context, 1);
  }

  public static String getMeid(Context context) {
    return sMeid != null ? sMeid : readImei(context, -1);
  }

  @SuppressLint("HardwareIds")
  public static String getAndroidId(Context context) {
    return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
  }

  public static String getModel() {
    return Build.MODEL;
  }

  /**
   * 网络类型名(如WIFI、MOBILE)，无网络时为none.
   */
  public static String getNetType(Context context) {
    ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
    // Not connected counts as no network, e.g. an active but disconnected network gives none.
    return info != null && info.isConnected() ? info.getTypeName() : "none";
  }

  private static PackageInfo getPackageInfo(Context context) {
    try {
      return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
    } catch (Exception e) {
      return null;
    }
  }

  public static int getAppVersionCode(Context context) {
    PackageInfo info = getPackageInfo(context);
    // 0 here and an empty name below stand for an unreadable package.
    return info != null ? info.versionCode : 0;
  }

  public static String getAppVersionName(Context context) {
    PackageInfo info = getPackageInfo(context);
    return info != null ? info.versionName : "";
  }
}
