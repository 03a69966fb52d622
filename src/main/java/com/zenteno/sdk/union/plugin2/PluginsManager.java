/*
 * Builds the SDK's plugin objects from JSON config files read through FileUtils.readFile. Each
 * create method reads its own file, loads the class named by plugin_name, instantiates it
 * reflectively and passes the remaining fields to it through setters. The application and splash
 * factories return null when the file is empty or any step throws. createSDKPlugin never returns
 * null, because it falls back to a DebugPlugin. The methods share no state and can be called in
 * any order, but createSDKPlugin can switch on DebugLog output as a side effect.
 */
package com.zenteno.sdk.union.plugin2;

import android.content.Context;
import android.text.TextUtils;

import com.zenteno.sdk.union.bridge.AbsSDKPlugin;
import com.zenteno.sdk.union.bridge.AbsSplashPlugin;
import com.zenteno.sdk.union.bridge.DebugPlugin;
import com.zenteno.sdk.union.bridge.ISDKApplication;
import com.zenteno.sdk.union.util.DebugLog;
import com.zenteno.sdk.union.util.FileUtils;

import java.lang.reflect.Constructor;

import org.json.JSONObject;

public class PluginsManager {
    public static ISDKApplication createProxyApplicationPlugin(Context c) {
        String pluginStr = FileUtils.readFile(c, "yy_application_plugin.cfg");
        DebugLog.logDebug("PluginsManager.createProxyApplicationPlugin->pluginStr=" + pluginStr);
        if (!TextUtils.isEmpty(pluginStr)) {
            try {
                JSONObject json = new JSONObject(pluginStr);
                String pluginName = json.optString("plugin_name", "");
                // An empty or missing plugin_name returns null before any reflection. The other
                // two factories have no such check: they pass the empty name to Class.forName and
                // end in their catch blocks.
                if (TextUtils.isEmpty(pluginName)) {
                    return null;
                }
                Class<?> pluginClass = Class.forName(pluginName);
                // newInstance needs an accessible no-argument constructor. The whole JSON text,
                // not just plugin_name, is handed to the plugin so that it can read its own
                // fields.
                ISDKApplication pluginInstance = (ISDKApplication) pluginClass.newInstance();
                pluginInstance.onApplicationPluginCreate(pluginStr);
                return pluginInstance;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public static AbsSDKPlugin createSDKPlugin(Context c) {
        AbsSDKPlugin target = null;
        String pluginStr = FileUtils.readFile(c, "yy_sdk_plugin.cfg");
        DebugLog.logDebug("PluginsManager.createSDKPlugin->pluginStr=" + pluginStr);
        if (!TextUtils.isEmpty(pluginStr)) {
            try {
                JSONObject json = new JSONObject(pluginStr);
                String pluginName = json.optString("plugin_name", "");
                String sdkId = json.optString("sdk_id", "");
                String isDebug = json.optString("is_debug", "");
                String extra = json.optString("extra", "");
                // Only the exact string "1" enables DebugLog. The raw is_debug string is still
                // passed to the plugin unchanged, whatever its value.
                if ("1".equals(isDebug)) {
                    DebugLog.setDebugEnabled(true);
                }
                Class<?> pluginClass = Class.forName(pluginName);
                // The plugin class must declare a constructor that takes a single Context, and c
                // is passed to it.
                Constructor constructor = pluginClass.getDeclaredConstructor(new Class[]{Context.class});
                target = (AbsSDKPlugin) constructor.newInstance(c);
                target.setSdkId(sdkId);
                target.setIsDebug(isDebug);
                target.setExtra(extra);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Reached when the file is empty or not JSON, or when the class cannot be found,
        // constructed or cast. The fallback DebugPlugin gets sdk id "10000" and no extra or debug
        // setting.
        if (target == null) {
            target = new DebugPlugin(c);
            target.setSdkId("10000");
        }
        return target;
    }

    public static AbsSplashPlugin createSplashPlugin(Context c) {
        String pluginStr = FileUtils.readFile(c, "yy_splash_plugin.cfg");
        DebugLog.logDebug("PluginsManager.createSplashPlugin->pluginStr=" + pluginStr);
        if (!TextUtils.isEmpty(pluginStr)) {
            try {
                JSONObject json = new JSONObject(pluginStr);
                String pluginName = json.optString("plugin_name", "");
                String gameLaunchActivity = json.optString("game_launch_activity", "");
                // These defaults apply when a key is absent: screen_orientation "0",
                // is_full_screen "1" and delay_time 2000. optLong also returns 2000 when the value
                // cannot be read as a number.
                String screenOrientation = json.optString("screen_orientation", "0");
                String isFullScreen = json.optString("is_full_screen", "1");
                String extra = json.optString("extra", "");
                long delayTime = json.optLong("delay_time", 2000L);

                Class<?> pluginClass = Class.forName(pluginName);
                Constructor constructor = pluginClass.getDeclaredConstructor(new Class[]{Context.class});
                AbsSplashPlugin target = (AbsSplashPlugin) constructor.newInstance(c);
                target.setGameLaunchActivityString(gameLaunchActivity);
                target.setScreenOrientationString(screenOrientation);
                target.setIsFullScreen(isFullScreen);
                target.setDelayTime(delayTime);
                target.setExtra(extra);
                return target;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public static String readSDKParams(Context c) {
        // No parsing and no fallback are applied here: callers receive the raw file text.
        String sdkParams = FileUtils.readFile(c, "yy_tsdk_params.cfg");
        DebugLog.logDebug("PluginsManager.readSDKParams->sdkParams=" + sdkParams);
        return sdkParams;
    }
}
