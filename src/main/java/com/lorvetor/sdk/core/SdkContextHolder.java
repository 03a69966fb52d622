/*
 * Static slot for the Context that SdkManager.init stores; it reads null before that.
 */
package com.lorvetor.sdk.core;

import android.content.Context;

/**
 * 保存SDK使用的ApplicationContext.
 */
public class SdkContextHolder {
  private static Context sContext;

  public static Context getContext() {
    return sContext;
  }

  public static void setContext(Context context) {
    sContext = context;
  }
}
