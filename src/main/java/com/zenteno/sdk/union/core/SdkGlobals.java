/*
 * Keeps the SDK's process-wide state in static fields: the app context, the current and top
 * activities, the signed-in user, the config read from manifest meta-data, the active plugin and
 * the listeners the game registers. Startup needs setInitialized(true) and setAppContext before
 * initSdk, and setSdkPlugin before it if the SDK is to become ready. initSdk builds the SDKConfig,
 * resolves the channel, then hands off to the plugin. While config or user is null, most getters
 * return "", 0 or a portrait constant instead of throwing.
 */
package com.zenteno.sdk.union.core;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.zenteno.sdk.union.api.OnAccountDeleteListener;
import com.zenteno.sdk.union.api.OnLoginListener;
import com.zenteno.sdk.union.api.OnLogoutListener;
import com.zenteno.sdk.union.api.OnPayListener;
import com.zenteno.sdk.union.api.OnPrivacyListener;
import com.zenteno.sdk.union.api.OnTrumpetSwitchListener;
import com.zenteno.sdk.union.bridge.AbsSDKPlugin;
import com.zenteno.sdk.union.bridge.DebugPlugin;
import com.zenteno.sdk.union.bridge.SDKConfig;
import com.zenteno.sdk.union.bridge.UserInfo;
import com.zenteno.sdk.union.plugin2.ExtraConfig;
import com.zenteno.sdk.union.prefs.MessageRecordStore;
import com.zenteno.sdk.union.util.DebugLog;
import com.zenteno.sdk.union.util.DeviceUtils;
import com.zenteno.sdk.union.util.FileUtils;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class SdkGlobals {

    private static boolean initialized = false;
    /**
     * Weak, so holding the top activity does not stop a finished activity from being
     * garbage-collected.
     */
    private static WeakReference<Activity> activityRef;
    /**
     * A strong reference, unlike activityRef; it keeps whatever setCurrentActivity last stored
     * until replaced.
     */
    private static Activity currentActivity;
    private static SDKConfig sdkConfig;
    private static UserInfo userInfo;
    private static Context appContext;
    private static AbsSDKPlugin sdkPlugin;
    private static String extraParams;
    private static OnAccountDeleteListener accountDeleteListener;
    private static OnTrumpetSwitchListener trumpetSwitchListener;
    private static OnLoginListener loginListener;
    private static OnPayListener payListener;
    private static OnLogoutListener logoutListener;
    private static OnPrivacyListener privacyListener;
    private static OnPrivacyListener dialogPrivacyListener;
    /**
     * Written only by initSdk: false when no plugin is set, true once the plugin's onUSDKInit
     * returns. AbsDialogActivity reads it to decide whether to build its views at all.
     */
    private static boolean sdkReady = false;

    public static boolean isInitialized() {
        return initialized;
    }

    public static void setInitialized(boolean b) {
        initialized = b;
    }

    public static boolean isDebugMode() {
        // True only when a plugin is set and it is a DebugPlugin or a subclass of it.
        return getSdkPlugin() != null && (getSdkPlugin() instanceof DebugPlugin);
    }

    public static boolean isSdkReady() {
        return sdkReady;
    }

    public static boolean hasUserInfo() {
        return userInfo != null;
    }

    /**
     * Hard-coded, and independent of readVersionCode and readVersionName, which read a raw
     * resource at run time.
     */
    public static int getSdkVersionCode() {
        return 101;
    }

    public static String getSdkVersionName() {
        return "1.0.1";
    }

    public static OnTrumpetSwitchListener getTrumpetSwitchListener() {
        return trumpetSwitchListener;
    }

    public static void setTrumpetSwitchListener(OnTrumpetSwitchListener trumpetSwitchListener) {
        SdkGlobals.trumpetSwitchListener = trumpetSwitchListener;
    }

    public static void setPrivacyListener(OnPrivacyListener l) {
        privacyListener = l;
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static void setAppContext(Context context) {
        appContext = context;
    }

    /**
     * Null if no activity was ever set or if the last one has been collected.
     */
    public static Activity getTopActivity() {
        return activityRef != null ? activityRef.get() : null;
    }

    public static UserInfo getUserInfo() {
        return userInfo;
    }

    public static Activity getCurrentActivity() {
        return currentActivity;
    }

    public static int getIgnoreRequestPermission() {
        // 0 until initSdk has created sdkConfig.
        return sdkConfig != null ? sdkConfig.getIgnoreRequestPermission() : 0;
    }

    public static OnAccountDeleteListener getAccountDeleteListener() {
        return accountDeleteListener;
    }

    public static void setAccountDeleteListener(OnAccountDeleteListener listener) {
        accountDeleteListener = listener;
    }

    public static OnPrivacyListener getDialogPrivacyListener() {
        return dialogPrivacyListener;
    }

    public static void setDialogPrivacyListener(OnPrivacyListener listener) {
        dialogPrivacyListener = listener;
    }

    public static OnLoginListener getLoginListener() {
        return loginListener;
    }

    public static void setLoginListener(OnLoginListener listener) {
        loginListener = listener;
    }

    public static OnPayListener getPayListener() {
        return payListener;
    }

    public static void setPayListener(OnPayListener listener) {
        payListener = listener;
    }

    public static OnPrivacyListener getPrivacyListener() {
        return privacyListener;
    }

    public static void setCurrentActivity(Activity a) {
        currentActivity = a;
    }

    public static OnLogoutListener getLogoutListener() {
        return logoutListener;
    }

    public static void setLogoutListener(OnLogoutListener listener) {
        logoutListener = listener;
    }

    public static String getToken() {
        // Returns "" rather than null while no user is set.
        return userInfo != null ? userInfo.getTokenInner() : "";
    }

    public static void setUserInfo(UserInfo userInfo) {
        SdkGlobals.userInfo = userInfo;
    }

    public static String getUserId() {
        return userInfo != null ? userInfo.getUserId() : "";
    }

    public static String getUserName() {
        return userInfo != null ? userInfo.getUserName() : "";
    }

    public static long getAppId() {
        return sdkConfig != null ? sdkConfig.getAppId() : 0;
    }

    /**
     * Before initSdk this returns SDKConfig.PORTRAIT; afterwards it returns the ActivityInfo
     * constant that initSdk chose, which is what the dialog classes compare against.
     */
    @Deprecated
    public static int getOrientation() {
        return sdkConfig != null ? sdkConfig.getOrientation() : SDKConfig.PORTRAIT;
    }

    public static String getAppKey() {
        return sdkConfig != null ? sdkConfig.getAppKey() : "";
    }

    public static String getChannelId() {
        return sdkConfig != null ? sdkConfig.getChannelId() : "";
    }

    public static void setTopActivity(Activity a) {
        // Clears the previous reference before replacing it, so that reference no longer points at
        // the old activity.
        if (activityRef != null) {
            activityRef.clear();
        }
        activityRef = new WeakReference<>(a);
    }

    public static SDKConfig getSdkConfig() {
        return sdkConfig;
    }

    public static String getExtraParams() {
        return extraParams;
    }

    public static void setExtraParams(String params) {
        extraParams = params;
    }

    public static AbsSDKPlugin getSdkPlugin() {
        return sdkPlugin;
    }

    public static void setSdkPlugin(AbsSDKPlugin p) {
        sdkPlugin = p;
    }

    public static boolean initSdk() {
        // Throws unless setInitialized(true) ran first, so config is never read before the app
        // context is in place.
        if (!isInitialized()) {
            throw new IllegalArgumentException("YyApplication没有实例化. 请继承YyApplication，或者在游戏方的Application的onCreate里调用YyUnionSDK.onApplicationCreate函数");
        }
        boolean ready;
        try {
            // A missing meta-data bundle or any failure while reading it surfaces as the
            // IllegalArgumentException below, with the stack trace printed first. Absent keys read
            // as 0 or null.
            ApplicationInfo info = appContext.getPackageManager().getApplicationInfo(appContext.getPackageName(), PackageManager.GET_META_DATA);
            // Read as an int and widened to long, so ids beyond int range cannot come from the
            // manifest.
            long appId = info.metaData.getInt("yy_appid");
            String appKey = info.metaData.getString("yy_appkey");
            int orientation = info.metaData.getInt("yy_orientation");
            String extra = info.metaData.getString("yy_extra");
            int ignoreRequestPermission = info.metaData.getInt("yy_ignore_request_permission");
            sdkConfig = new SDKConfig();
            sdkConfig.setAppId(appId);
            sdkConfig.setAppKey(appKey);
            // 0, which is also what a missing key yields, selects landscape; any other value
            // selects portrait. For example, yy_orientation=1 gives portrait.
            sdkConfig.setOrientation(orientation == 0 ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            sdkConfig.setExtra(extra);
            sdkConfig.setIgnoreRequestPermission(ignoreRequestPermission);
        } catch (Exception e) {
            e.printStackTrace();
            throw new IllegalArgumentException("sdk初始化失败，请检查参数是否配置正确.");
        }
        //检查是否需要相关文档(是否隐私合规)
        if (MessageRecordStore.getInstance().isAgreedInProtocol()) {
            DebugLog.logDebug("[init]start initSystemFolder");
            FolderInitializer.initSystemFolder();
        } else {
            DebugLog.logDebug("[init]ignore initSystemFolder");
        }
        // Channel fallback: ExtraConfig first, then the device channel, then "10000". For example,
        // if both are empty, the channel becomes "10000".
        String channelId = ExtraConfig.getChannelId();
        if (TextUtils.isEmpty(channelId)) {
            channelId = DeviceUtils.getChannel();
        }
        if (TextUtils.isEmpty(channelId)) {
            channelId = "10000";
        }
        sdkConfig.setChannelId(channelId);


        DebugLog.logDebug("--appid=" + sdkConfig.getAppId());
        // The key is masked in logs; an empty key logs as an empty string.
        DebugLog.logDebug("--appkey=" + (TextUtils.isEmpty(sdkConfig.getAppKey()) ? "" : "******"));
        DebugLog.logDebug("--channelid=" + sdkConfig.getChannelId());
        DebugLog.logDebug("--orientation[Deprecated]=" + sdkConfig.getOrientation());
        DebugLog.logDebug("--extra=" + sdkConfig.getExtra());
        // Without a plugin the config is still stored, but the SDK stays not ready and false is
        // returned.
        if (sdkPlugin == null) {
            ready = false;
            DebugLog.logError("--sdkPlugin is null.");
            sdkReady = false;
        } else {
            ready = true;
            DebugLog.logDebug("--sdkPlugin=" + sdkPlugin.getClass().getName());
            DebugLog.logDebug("--sdkId=" + sdkPlugin.getSdkId());
            DebugLog.logDebug("--sdkParams=" + sdkPlugin.getSDKParams());
            // onUSDKInit runs before sdkReady is set, so if it throws, the exception propagates
            // and sdkReady keeps its earlier value.
            sdkPlugin.onUSDKInit();
            sdkReady = true;
        }
        return ready;
    }

    public static boolean isPrivacyAgreed() {
        return MessageRecordStore.getInstance().isAgreedInProtocol();
    }


    /**
     * Reads the JSON raw resource yy_union_version from the given context's package. If anything
     * throws, "1.0.0" is returned; if the key is absent, the same default is returned.
     */
    public static String readVersionName(Context context) {
        String versionName = "1.0.0";
        try {
            int resId = context.getResources().getIdentifier("yy_union_version", "raw", context.getPackageName());
            String json = FileUtils.readRawFile(context, resId);
            JSONObject versionJson = new JSONObject(json);
            versionName = versionJson.optString("versionName", versionName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * Same resource and handling as readVersionName, with 100 as the default when reading fails or
     * versionCode is absent.
     */
    public static int readVersionCode(Context context) {
        int versionCode = 100;
        try {
            int resId = context.getResources().getIdentifier("yy_union_version", "raw", context.getPackageName());
            String json = FileUtils.readRawFile(context, resId);
            JSONObject versionJson = new JSONObject(json);
            versionCode = versionJson.optInt("versionCode", versionCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionCode;
    }
}
