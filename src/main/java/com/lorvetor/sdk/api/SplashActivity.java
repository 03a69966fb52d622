/*
 * Launch activity that hands its display to a splash plugin loaded by PluginLoader, or finishes
 * itself at once when no plugin is returned, so nothing else is shown.
 */
package com.lorvetor.sdk.api;

import android.app.Activity;
import android.os.Bundle;

import com.lorvetor.sdk.bridge.AbsSplashPlugin;
import com.lorvetor.sdk.plugin.PluginLoader;

/**
 * 启动页Activity类.
 */
public class SplashActivity extends Activity {
  private AbsSplashPlugin mSplashPlugin;
  
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    mSplashPlugin = PluginLoader.loadSplashPlugin(getApplicationContext());

    if (mSplashPlugin == null) {
      finish();
    } else {
      mSplashPlugin.showSplash(this);
    }
  }
}
