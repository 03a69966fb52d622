/*
 * Application subclass that sets up the SDK in onCreate, but only in the app's own process. It
 * records the application and its context and loads config. It then uses PluginLoader to get a
 * proxy application plus the SDK and extension plugins and registers them with SdkManager. The
 * proxy gets its attach and create calls, the SDK plugin is told the app started, and components
 * and helper utilities are set up last. Later configuration changes go to the same proxy.
 */
package com.lorvetor.sdk.api;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;

import com.lorvetor.sdk.core.SdkContextHolder;
import com.lorvetor.sdk.core.SdkManager;
import com.lorvetor.sdk.bridge.AbsSDKPlugin;
import com.zenteno.sdk.union.bridge.ISDKApplication;
import com.lorvetor.sdk.component.ComponentManager;
import com.lorvetor.sdk.app.AppContextHolder;
import com.lorvetor.sdk.plugin.PluginLoader;
import com.lorvetor.sdk.util.BundleJsonUtils;
import com.lorvetor.sdk.util.ConfigUtil;
import com.lorvetor.sdk.util.LogUtil;
import com.lorvetor.sdk.util.StorageUtil;

/**
 * 替换游戏APP中的android:name.
 */
public class XwApplication extends Application {
  private ISDKApplication mProxyApplication; //!< 代理的Application类.

  /**
   * 使用客户端自定义的Application实现初始化.
   */
  void initXwApplication(Application app) {
    Log.d("xwsdk", "XwApplication.initXwApplication.");
    if (app == null) {
      throw new IllegalArgumentException("app is null.");
    }

    // 保存application
    AppContextHolder.setApplication(app);
    // The application context, not the Application passed in, is what gets stored and used for
    // config, plugin loading and storage.
    Context appContext = app.getApplicationContext();

    SdkContextHolder.setContext(appContext);

    // 输出当前及cp对接时的usdkVer
    Log.d("xwsdk", "--当前的usdkVer=" + SdkManager.getUsdkVersion() + ", cp对接时的usdkVer="
        + SdkManager.getCpUsdkVersion(appContext));

    // 初始化config对象
    ConfigUtil.init(appContext);

    // 初始化代理application
    mProxyApplication = PluginLoader.loadProxyApplication(appContext);

    // 初始化Sdk
    AbsSDKPlugin sdkPlugin = PluginLoader.loadSdkPlugin(appContext);
    // The initialised flag is set before SdkManager.init and before the plugins are registered.
    // isInitSuccess is checked only afterwards, and it picks a log line without stopping the
    // remaining setup.
    SdkManager.setInitialized(true);
    SdkManager.init(appContext);
    SdkManager.setSdkPlugin(sdkPlugin);
    SdkManager.setExtPlugin(PluginLoader.loadExtPlugin(appContext));

    // mProxyApplication的初始化
    if (mProxyApplication != null) {
      // The base context is attached before onProxyCreate, the same order Android uses for a real
      // Application.
      mProxyApplication.onProxyAttachBaseContext(app);
      mProxyApplication.onProxyCreate();
    }

    if (sdkPlugin != null) {
      // 通知sdkPlugin应用启动
      sdkPlugin.onApplicationCreate(app);
    }

    if (SdkManager.isInitSuccess()) {
      LogUtil.log("XwSDK.initXwApplication->sdk初始化成功.");
    } else {
      LogUtil.log("XwSDK.initXwApplication->sdk初始化失败.");
    }

    ComponentManager.getInstance().init(app);

    // 初始化工具类
    StorageUtil.init(appContext);
    BundleJsonUtils.init();
  }
  
  @Override
  public void onConfigurationChanged(Configuration config) {
    super.onConfigurationChanged(config);

    // Both callbacks check isAppProcess, so secondary processes neither set up the SDK nor reach
    // mProxyApplication, which only initXwApplication sets.
    if (!BundleJsonUtils.isAppProcess(this)) {
      // !appProcess时不处理
      Log.d("xwsdk", "XwApplication.onConfigurationChanged->notAppProcess.");
    } else {
      Log.d("xwsdk", "XwApplication.onConfigurationChanged");

      if (mProxyApplication != null) {
        mProxyApplication.onProxyConfigurationChanged(config);
      }
    }
  }
  
  @Override
  public void onCreate() {
    super.onCreate();

    if (!BundleJsonUtils.isAppProcess(this)) {
      // !appProcess时不处理
      Log.d("xwsdk", "XwApplication.onCreate->notAppProcess.");
    } else {
      Log.d("xwsdk", "XwApplication.onCreate");

      initXwApplication(this);
    }
  }
}
