/*
 * Resolves a channel id from the extra string of the global SDK config, first by treating extra as
 * a class name and calling that class's static getChannelId(), then by parsing extra as JSON and
 * reading its channelId field. Both lookups read the config again on each call and return null
 * when the config or extra is missing, so the result may be null or an empty string.
 */
package com.zenteno.sdk.union.plugin2;

import android.text.TextUtils;

import com.zenteno.sdk.union.bridge.AbsSDKPlugin;
import com.zenteno.sdk.union.core.SdkGlobals;
import com.zenteno.sdk.union.util.DebugLog;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.json.JSONException;
import org.json.JSONObject;

public class ExtraConfig {
    /**
     * 获取channelId：先调用extra所指类的静态getChannelId()，取不到时再把extra当作JSON解析channelId字段
     *
     * @return channelId，取不到时为null或空串
     */
    public static String getChannelId() {
        DebugLog.logCurrentStack();

        String channelId = getChannelIdFromClass();

        // The JSON lookup runs only when the class lookup gave null or an empty string, so a
        // non-empty value from the class is returned unchanged.
        if (TextUtils.isEmpty(channelId)) {
            channelId = getChannelIdFromJson();
        }

        AbsSDKPlugin.debug("ExtraConfiguration.getChannelId->" + channelId);
        return channelId;
    }

    private static String getChannelIdFromClass() {
        if (SdkGlobals.getSdkConfig() == null) {
            return null;
        }
        String extra = SdkGlobals.getSdkConfig().getExtra();
        if (TextUtils.isEmpty(extra)) {
            return null;
        }

        try {

            Class c = Class.forName(extra);
            // getDeclaredMethod finds only a no-argument method declared on that class itself, and
            // invoke is given a null receiver, so the method is expected to be static.
            Method m = c.getDeclaredMethod("getChannelId");
            Class r = m.getReturnType();
            if (r == String.class) {
                m.setAccessible(true);
                return (String) m.invoke(null);
            }

        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return null;

    }


    private static String getChannelIdFromJson() {
        if (SdkGlobals.getSdkConfig() == null) {
            return null;
        }
        String extra = SdkGlobals.getSdkConfig().getExtra();
        if (TextUtils.isEmpty(extra)) {
            return null;
        }
        String channelId = null;
        try {
            JSONObject json = new JSONObject(extra);
            // optString gives an empty string when the key is absent, so a JSON extra without
            // channelId yields "" while text that is not JSON yields null.
            channelId = json.optString("channelId");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return channelId;
    }
}
