/*
 * Uses AbsSplashPlugin unchanged and only passes the context to it.
 */
package com.zenteno.sdk.union.bridge;

import android.content.Context;

/**
 * 默认闪屏图展示
 *
 */
public class DefaultSplashPlugin extends AbsSplashPlugin {
  public DefaultSplashPlugin(Context context) {
    super(context);
  }
}
