/*
 * Thin wrapper over one private preferences file; init must run first, or every getter and setter
 * throws NullPointerException on sPrefs.
 */
package com.lorvetor.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SDK的本地存储(SharedPreferences文件xw_setting).
 */
public class StorageUtil {
  private static SharedPreferences sPrefs;

  public static void init(Context context) {
    sPrefs = context.getSharedPreferences("xw_setting", Context.MODE_PRIVATE);
  }

  public static String getString(String key, String defaultValue) {
    return sPrefs.getString(key, defaultValue);
  }

  public static void putString(String key, String value) {
    // commit writes synchronously, so the calling thread waits for the disk write.
    sPrefs.edit().putString(key, value).commit();
  }

  public static boolean getBoolean(String key, boolean defaultValue) {
    return sPrefs.getBoolean(key, defaultValue);
  }

  public static void putBoolean(String key, boolean value) {
    sPrefs.edit().putBoolean(key, value).commit();
  }
}
