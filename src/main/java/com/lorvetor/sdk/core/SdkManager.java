/*
 * Static holder for the SDK's global state: init flags, the loaded plugin, the logged-in user and
 * the last payment order id. init requires setInitialized(true) first and succeeds only if
 * ConfigUtil returns a config, while isInitSuccess also needs setSdkPlugin to have run. With no
 * user logged in, the user getters return empty strings, and with no config loaded, the config
 * getters read a default SDKConfig.
 */
package com.lorvetor.sdk.core;

import android.content.Context;

import com.lorvetor.sdk.bridge.AbsSDKPlugin;
import com.lorvetor.sdk.bridge.DebugPlugin;
import com.lorvetor.sdk.bridge.SDKConfig;
import com.lorvetor.sdk.bridge.UserInfo;
import com.lorvetor.sdk.util.ConfigUtil;

/**
 * 聚合SDK的全局状态: 配置、插件、当前用户和订单.
 */
public class SdkManager {
  private static boolean sInitialized;
  private static boolean sInitSuccess;
  private static AbsSDKPlugin sSdkPlugin;
  private static Object sExtPlugin;
  private static UserInfo sUserInfo;
  private static String sPayOrderId = "";

  public static void setInitialized(boolean initialized) {
    sInitialized = initialized;
  }

  /**
   * 须在setInitialized(true)之后调用；配置读取成功即初始化成功.
   */
  public static void init(Context context) {
    if (!sInitialized) {
      // Thrown whenever setInitialized(true) has not run first; the message asks for XwApplication
      // to be declared in AndroidManifest.xml.
      throw new IllegalArgumentException("XwApplication没有实例化. 请在AndroidManifest.xml中使用XwApplication.");
    }
    SdkContextHolder.setContext(context);
    // The config is checked only here, so a later successful load does not change sInitSuccess
    // until init runs again.
    sInitSuccess = ConfigUtil.getConfig() != null;
  }

  /**
   * 配置已读取且插件已加载.
   */
  public static boolean isInitSuccess() {
    return sInitSuccess && sSdkPlugin != null;
  }

  public static boolean isDebugMode() {
    // Debug mode depends only on the plugin's type; it is false when no plugin is set.
    return sSdkPlugin instanceof DebugPlugin;
  }

  public static Context getContext() {
    return SdkContextHolder.getContext();
  }

  public static AbsSDKPlugin getSdkPlugin() {
    return sSdkPlugin;
  }

  public static void setSdkPlugin(AbsSDKPlugin plugin) {
    sSdkPlugin = plugin;
  }

  /**
   * 请求里的sdkid取自插件.
   */
  public static AbsSDKPlugin getSdkInfo() {
    return sSdkPlugin;
  }

  public static void setExtPlugin(Object plugin) {
    sExtPlugin = plugin;
  }

  public static boolean isLoggedIn() {
    return sUserInfo != null;
  }

  public static void setUserInfo(UserInfo userInfo) {
    sUserInfo = userInfo;
  }

  public static String getUserId() {
    return sUserInfo != null ? sUserInfo.getUserId() : "";
  }

  public static String getUsername() {
    return sUserInfo != null ? sUserInfo.getUserName() : "";
  }

  public static String getToken() {
    // Returns the inner token, not the token handed to the game at login.
    return sUserInfo != null ? sUserInfo.getTokenInner() : "";
  }

  public static String getPayOrderId() {
    return sPayOrderId;
  }

  public static void setPayOrderId(String orderId) {
    sPayOrderId = orderId;
  }

  private static SDKConfig config() {
    SDKConfig config = ConfigUtil.getConfig();
    // A default SDKConfig keeps the getters from dereferencing null; values then come from its
    // defaults.
    return config != null ? config : new SDKConfig();
  }

  public static long getAppId() {
    return config().getAppId();
  }

  public static String getChannelId() {
    return config().getChannelId();
  }

  public static String getSignKey() {
    return config().getAppKey();
  }

  public static int getSdkVersionCode() {
    return 100;
  }

  public static String getSdkVersionName() {
    return "1.0.0";
  }

  public static String getUsdkVersion() {
    return getSdkVersionName();
  }

  /**
   * 游戏接入时的SDK版本，来自meta-data xw_usdk_version.
   */
  public static String getCpUsdkVersion(Context context) {
    return ConfigUtil.getMetaString(context, "xw_usdk_version");
  }
}
