/*
 * Creates the optional plugins named in JSON files under assets by reflection. Each loader reads
 * its file through readPluginConfig, which returns null unless the text is JSON with a non-empty
 * plugin_name. The loader then instantiates that class and passes it extra settings from the same
 * JSON. Any failure, including a class of the wrong type, is printed and turns into the loader's
 * fallback: a DebugPlugin for the SDK plugin, null for the rest.
 */
package com.lorvetor.sdk.plugin;

import android.content.Context;
import android.text.TextUtils;

import com.lorvetor.sdk.bridge.AbsSDKPlugin;
import com.lorvetor.sdk.bridge.AbsSplashPlugin;
import com.lorvetor.sdk.bridge.DebugPlugin;
import com.lorvetor.sdk.util.ConfigUtil;
import com.lorvetor.sdk.util.LogUtil;
import com.zenteno.sdk.union.bridge.ISDKApplication;

import org.json.JSONObject;

/**
 * 按assets下的xw_*.cfg(JSON，plugin_name为类名)创建插件.
 */
public class PluginLoader {
  /**
   * 读取配置文件，返回配置的JSON；文件不存在、不是JSON或没有plugin_name时返回null.
   */
  private static JSONObject readPluginConfig(Context context, String fileName) {
    String text = ConfigUtil.readFile(context, fileName);
    // The full config text is logged, including null when the file is absent.
    LogUtil.log("PluginLoader", fileName + "=" + text);
    if (TextUtils.isEmpty(text)) {
      return null;
    }
    try {
      JSONObject json = new JSONObject(text);
      return TextUtils.isEmpty(json.optString("plugin_name")) ? null : json;
    } catch (Exception e) {
      e.printStackTrace();
      return null;
    }
  }

  private static Object newInstance(JSONObject json, Context context) throws Exception {
    // The class needs a constructor taking just a Context; otherwise getDeclaredConstructor throws
    // and the caller falls back.
    return Class.forName(json.getString("plugin_name")).getDeclaredConstructor(Context.class)
        .newInstance(context);
  }

  /**
   * xw_sdk_plugin.cfg(plugin_name、sdk_id)；没有或创建失败时为DebugPlugin.
   */
  public static AbsSDKPlugin loadSdkPlugin(Context context) {
    JSONObject json = readPluginConfig(context, "xw_sdk_plugin.cfg");
    if (json != null) {
      try {
        // The cast also throws when the class is not an AbsSDKPlugin, which leads to the
        // DebugPlugin below.
        AbsSDKPlugin plugin = (AbsSDKPlugin) newInstance(json, context);
        // optString gives an empty string when sdk_id is absent.
        plugin.setSdkId(json.optString("sdk_id"));
        return plugin;
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    // Reached when the file is missing or invalid or creating the plugin failed, so this loader
    // never returns null.
    AbsSDKPlugin plugin = new DebugPlugin(context);
    plugin.setSdkId("10000");
    return plugin;
  }

  /**
   * xw_splash_plugin.cfg(plugin_name、game_launch_activity)；没有时为null.
   */
  public static AbsSplashPlugin loadSplashPlugin(Context context) {
    JSONObject json = readPluginConfig(context, "xw_splash_plugin.cfg");
    if (json != null) {
      try {
        AbsSplashPlugin plugin = (AbsSplashPlugin) newInstance(json, context);
        plugin.setGameLaunchActivityString(json.optString("game_launch_activity"));
        return plugin;
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    return null;
  }

  /**
   * xw_application_plugin.cfg：代理的Application(无参构造)；没有时为null.
   */
  public static ISDKApplication loadProxyApplication(Context context) {
    JSONObject json = readPluginConfig(context, "xw_application_plugin.cfg");
    if (json != null) {
      try {
        // Unlike the other loaders, this uses the no-argument constructor, then hands the whole
        // config JSON as text to the instance.
        ISDKApplication app = (ISDKApplication) Class.forName(json.getString("plugin_name")).newInstance();
        app.onApplicationPluginCreate(json.toString());
        return app;
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    return null;
  }

  /**
   * xw_ext_plugin.cfg：扩展插件；没有时为null.
   */
  public static Object loadExtPlugin(Context context) {
    JSONObject json = readPluginConfig(context, "xw_ext_plugin.cfg");
    if (json != null) {
      try {
        // Returned untyped; the caller decides what type to cast to.
        return newInstance(json, context);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    return null;
  }
}
