/*
 * Lets an Application forward its base-context attach, creation and configuration-change calls to
 * an extension module, and pass on a plugin class name.
 */
package com.zenteno.sdk.union.bridge;

import android.content.Context;
import android.content.res.Configuration;

/**
 * Application生命周期扩展
 */
public interface ISDKApplication {

  /**
   * 将Application的attachBaseContext代理给扩展模块
   *
   * @param base the attachBaseContext base
   */
  void onProxyAttachBaseContext(Context base);

  /**
   * 将Application的onCreate代理给扩展模块
   */
  void onProxyCreate();

  void onProxyConfigurationChanged(Configuration newConfig);

  void onApplicationPluginCreate(String pluginClass);
}
