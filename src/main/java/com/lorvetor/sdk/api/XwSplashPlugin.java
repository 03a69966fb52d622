/*
 * Abstract launch activity that subclasses complete by implementing onXwSplashFinish. On creation
 * it shows a debug splash in debug mode, and otherwise a splash plugin from PluginLoader. When no
 * plugin is returned, it calls onXwSplashFinish itself and then finishes.
 */
package com.lorvetor.sdk.api;

import android.app.Activity;
import android.os.Bundle;

import com.lorvetor.sdk.core.SdkManager;
import com.lorvetor.sdk.bridge.AbsSplashPlugin;
import com.lorvetor.sdk.bridge.DebugSplashPlugin;
import com.lorvetor.sdk.plugin.PluginLoader;
import com.lorvetor.sdk.util.LogUtil;

public abstract class XwSplashPlugin extends Activity {
  // 展示启动画面.
  private void showSplash() {
    if (SdkManager.isDebugMode()) {
      // 测试模式使用调试闪屏
      new DebugSplashPlugin(this).showSplash(this);
    } else {
      AbsSplashPlugin splashPlugin = PluginLoader.loadSplashPlugin(getApplicationContext());
      if (splashPlugin == null) {
        LogUtil.log("--startGameLaunchActivity by no splash.");

        // 没有闪屏插件,直接结束闪屏
        onXwSplashFinish(this);
        finish();
      } else {
        splashPlugin.showSplash(this);
      }
    }
  }
  
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // 展示启动画面
    showSplash();
  }

  /**
   * 闪屏结束.
   */
  public abstract void onXwSplashFinish(Activity activity);
}
