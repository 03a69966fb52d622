/*
 * Obtains an OAID value by reaching a helper singleton through reflection, calling its getInstance
 * and then its init, getOAId or tryReInit method, so this class still loads when that helper is
 * absent. The value is kept in a static field. init fills that field from the private "yy_setting"
 * preferences, and getOaid fills it from the helper. Once the field is non-empty, init and getOaid
 * return early without reflection. getOaid does not read the preferences itself, so a cached value
 * is seen only after init has run. Each of the three entry points has its own failure flag, so one
 * failing does not stop the others.
 */
package com.zenteno.sdk.union.init;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.zenteno.sdk.union.bridge.AbsSDKPlugin;
import com.zenteno.sdk.union.util.DebugLog;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class OaidImpl {

    /**
     * Returns at once when the preferences hold a non-empty OAID or an earlier call failed.
     * Otherwise it asks the helper singleton to init with the Application. Nothing is written back
     * to the preferences here.
     */
    public static void init(Application application) {
        SharedPreferences preferences = application.getSharedPreferences("yy_setting", Context.MODE_PRIVATE);
        oaid = preferences.getString("SUPER85_OAID_KEY", null);

        if (!TextUtils.isEmpty(oaid)) {
            AbsSDKPlugin.debug(String.format("[OAIDImpl-init]读取到缓存的oaid:%s", oaid));
            return;
        }

        // Set by any of the four catch blocks below and never cleared, so a missing helper costs
        // one lookup, not one per call.
        if (initFailed) {
            AbsSDKPlugin.debug("[OAIDImpl-init]发生过catch，不往下执行");
            return;
        }

        String catchLog;
        try {
            // The class is looked up by name on every attempt. If it is not packaged,
            // ClassNotFoundException sets initFailed.
            Class<?> clazz = Class.forName("com.zenteno.sdk.union.utils.OAIDUtil");
            Method methodInstance = clazz.getDeclaredMethod("getInstance");
            methodInstance.setAccessible(true);
            Object instance = methodInstance.invoke(null);
            // If getInstance returns null, init is skipped with no log and initFailed stays false,
            // so the next call tries again.
            if (instance != null) {
                Method methodInit = clazz.getDeclaredMethod("init", Application.class);
                methodInit.setAccessible(true);
                methodInit.invoke(instance, new Object[]{application});
            }

            return;
        } catch (ClassNotFoundException e) {
            if (e.getCause() != null && !TextUtils.isEmpty(e.getCause().getMessage())) {
                catchLog = e.getCause().getMessage();
            } else {
                catchLog = e.getMessage();
            }
            AbsSDKPlugin.debug(String.format("OAIDImpl init catch（ClassNotFoundException）:%s", catchLog));
            initFailed = true;
        } catch (NoSuchMethodException e) {
            if (e.getCause() != null && !TextUtils.isEmpty(e.getCause().getMessage())) {
                catchLog = e.getCause().getMessage();
            } else {
                catchLog = e.getMessage();
            }
            AbsSDKPlugin.debug(String.format("OAIDImpl init catch（NoSuchMethodException）:%s", catchLog));
            initFailed = true;
        } catch (InvocationTargetException e) {
            if (e.getCause() != null && !TextUtils.isEmpty(e.getCause().getMessage())) {
                catchLog = e.getCause().getMessage();
            } else {
                catchLog = e.getMessage();
            }
            AbsSDKPlugin.debug(String.format("OAIDImpl init catch（InvocationTargetException）:%s", catchLog));
            initFailed = true;
        } catch (IllegalAccessException e) {
            if (e.getCause() != null && !TextUtils.isEmpty(e.getCause().getMessage())) {
                catchLog = e.getCause().getMessage();
            } else {
                catchLog = e.getMessage();
            }
            AbsSDKPlugin.debug(String.format("OAIDImpl init catch（IllegalAccessException）:%s", catchLog));
            initFailed = true;
        }
    }

    /**
     * Returns the cached OAID if non-empty, null if an earlier lookup failed, and otherwise the
     * helper's getOAId result, which is stored in the shared field. A null or empty result is
     * returned as is and not marked as a failure, so later calls query the helper again.
     */
    public static String getOaid() {
        if (!TextUtils.isEmpty(oaid)) {
            AbsSDKPlugin.debug(String.format("[OAIDImpl-getOAId]读取到缓存的oaid:%s", oaid));
            return oaid;
        }

        if (getOaidFailed) {
            AbsSDKPlugin.debug("[OAIDImpl-getOAId]发生过catch，不往下执行");
            return null;
        }

        String catchLog;
        try {
            Class<?> clazz = Class.forName("com.zenteno.sdk.union.utils.OAIDUtil");
            Method methodInstance = clazz.getDeclaredMethod("getInstance");
            methodInstance.setAccessible(true);
            Object instance = methodInstance.invoke(null);
            if (instance != null) {
                Method methodGetOAId = clazz.getDeclaredMethod("getOAId");
                methodGetOAId.setAccessible(true);
                oaid = (String) methodGetOAId.invoke(instance);
            }
        } catch (ClassNotFoundException e) {
            if (e.getCause() != null && !TextUtils.isEmpty(e.getCause().getMessage())) {
                catchLog = e.getCause().getMessage();
            } else {
                catchLog = e.getMessage();
            }
            AbsSDKPlugin.debug(String.format("OAIDImpl getOAId catch（ClassNotFoundException）:%s", catchLog));
            getOaidFailed = true;
        } catch (NoSuchMethodException e) {
            if (e.getCause() != null && !TextUtils.isEmpty(e.getCause().getMessage())) {
                catchLog = e.getCause().getMessage();
            } else {
                catchLog = e.getMessage();
            }
            AbsSDKPlugin.debug(String.format("OAIDImpl getOAId catch（NoSuchMethodException）:%s", catchLog));
            getOaidFailed = true;
        } catch (InvocationTargetException e) {
            if (e.getCause() != null && !TextUtils.isEmpty(e.getCause().getMessage())) {
                catchLog = e.getCause().getMessage();
            } else {
                catchLog = e.getMessage();
            }
            AbsSDKPlugin.debug(String.format("OAIDImpl getOAId catch（InvocationTargetException）:%s", catchLog));
            getOaidFailed = true;
        } catch (IllegalAccessException e) {
            if (e.getCause() != null && !TextUtils.isEmpty(e.getCause().getMessage())) {
                catchLog = e.getCause().getMessage();
            } else {
                catchLog = e.getMessage();
            }
            AbsSDKPlugin.debug(String.format("OAIDImpl getOAId catch（IllegalAccessException）:%s", catchLog));
            getOaidFailed = true;
        }

        return oaid;
    }

    /**
     * Unlike the other two methods, a cached OAID is only logged here and does not end the call.
     * tryReInit runs on every call until one attempt fails.
     */
    public static void agreePrivacy() {
        DebugLog.logDebug(" OAIDUtil agreePrivacy");
        if (!TextUtils.isEmpty(oaid)) {
            AbsSDKPlugin.debug(String.format("[OAIDImpl-agreePrivacy]读取到缓存的oaid:%s", oaid));
        }

        if (agreeFailed) {
            AbsSDKPlugin.debug("[OAIDImpl-agreePrivacy]发生过catch，不往下执行");
            return;
        }

        String catchLog;
        try {
            DebugLog.logDebug(" OAIDUtil 1");
            Class<?> clazz = Class.forName("com.zenteno.sdk.union.utils.OAIDUtil");
            Method methodInstance = clazz.getDeclaredMethod("getInstance");
            methodInstance.setAccessible(true);
            Object instance = methodInstance.invoke(null);
            if (instance != null) {
                Method methodTryReInit = clazz.getDeclaredMethod("tryReInit");
                methodTryReInit.setAccessible(true);
                methodTryReInit.invoke(instance);
            }
            DebugLog.logDebug(" OAIDUtil 2");
        } catch (ClassNotFoundException e) {
            if (e.getCause() != null && !TextUtils.isEmpty(e.getCause().getMessage())) {
                catchLog = e.getCause().getMessage();
            } else {
                catchLog = e.getMessage();
            }
            AbsSDKPlugin.debug(String.format("OAIDImpl agreePrivacy catch（ClassNotFoundException）:%s", catchLog));
            agreeFailed = true;
        } catch (NoSuchMethodException e) {
            if (e.getCause() != null && !TextUtils.isEmpty(e.getCause().getMessage())) {
                catchLog = e.getCause().getMessage();
            } else {
                catchLog = e.getMessage();
            }
            AbsSDKPlugin.debug(String.format("OAIDImpl agreePrivacy catch（NoSuchMethodException）:%s", catchLog));
            agreeFailed = true;
        } catch (InvocationTargetException e) {
            if (e.getCause() != null && !TextUtils.isEmpty(e.getCause().getMessage())) {
                catchLog = e.getCause().getMessage();
            } else {
                catchLog = e.getMessage();
            }
            AbsSDKPlugin.debug(String.format("OAIDImpl agreePrivacy catch（InvocationTargetException）:%s", catchLog));
            agreeFailed = true;
        } catch (IllegalAccessException e) {
            if (e.getCause() != null && !TextUtils.isEmpty(e.getCause().getMessage())) {
                catchLog = e.getCause().getMessage();
            } else {
                catchLog = e.getMessage();
            }
            AbsSDKPlugin.debug(String.format("OAIDImpl agreePrivacy catch（IllegalAccessException）:%s", catchLog));
            agreeFailed = true;
        }
    }

    /**
     * Shared by all three methods. init loads it from preferences, and getOaid fills it with the
     * helper's answer while it is empty.
     */
    private static String oaid;
    /**
     * Per-method failure flags. Each is set only by its own method's catch blocks and is never
     * reset.
     */
    private static boolean initFailed;
    private static boolean getOaidFailed;
    private static boolean agreeFailed;
}
