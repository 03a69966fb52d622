/*
 * Defines what a channel plugin must supply and the shared services it can use. The lifecycle and
 * account hooks do nothing by default, so login and pay, the only abstract hooks, are all a plugin
 * has to provide. Static helpers send results back through PayCallbacks and make server calls
 * through CmdTask and CommonTask. A plugin can turn a tokenVerify answer into a UserInfo with
 * createUsdkUserInfo and store it with setCurrentUser. exitInternal is final, so an exit made
 * through it always records the exit time before the plugin's own exit runs.
 */
package com.zenteno.sdk.union.bridge;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Process;
import android.text.TextUtils;

import com.zenteno.sdk.union.api.OnAccountDeleteListener;
import com.zenteno.sdk.union.api.OnExitListener;
import com.zenteno.sdk.union.api.OnLogoutListener;
import com.zenteno.sdk.union.api.PayInfo;
import com.zenteno.sdk.union.api.RoleInfo;
import com.zenteno.sdk.union.base.BaseResult;
import com.zenteno.sdk.union.core.PayCallbacks;
import com.zenteno.sdk.union.core.SdkGlobals;
import com.zenteno.sdk.union.plugin2.PluginsManager;
import com.zenteno.sdk.union.prefs.MessageRecordStore;
import com.zenteno.sdk.union.request.CmdTask;
import com.zenteno.sdk.union.request.CommonTask;
import com.zenteno.sdk.union.util.DebugLog;
import com.zenteno.sdk.union.util.DeviceUtils;

import java.util.Hashtable;

import org.json.JSONObject;

/**
 * Base of the channel plugins YySuperSDK hands its calls to; PluginsManager creates the one named
 * in yy_sdk_plugin.cfg, or DebugPlugin. The hooks do nothing unless a plugin overrides them.
 */
public abstract class AbsSDKPlugin {
    /**
     * 服务端验证渠道登录信息的命令.
     */
    private static final int CMD_TOKEN_VERIFY = 103;

    /**
     * Set once in the constructor. getSDKParams reads the channel parameters through it.
     */
    protected Context mContext;
    private String sdkId;
    private String isDebug;
    private String extra;
    /**
     * Cached channel parameters. Null means they have not been read yet, so a read that returns
     * null is tried again on the next call.
     */
    private String sdkParams;

    public AbsSDKPlugin(Context context) {
        mContext = context;
    }

    public String getSdkId() {
        return sdkId;
    }

    public void setSdkId(String sdkId) {
        this.sdkId = sdkId;
    }

    public void setIsDebug(String isDebug) {
        this.isDebug = isDebug;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    /**
     * 渠道参数, read once from yy_tsdk_params.cfg.
     */
    public String getSDKParams() {
        if (sdkParams == null) {
            sdkParams = PluginsManager.readSDKParams(mContext);
        }
        return sdkParams;
    }

    /**
     * YyApplication.initYyApplication calls this with the host Application, after the proxy
     * application's create hooks have run.
     */
    public void onApplicationCreate(Application application) {
    }

    /**
     * Called by SdkGlobals.initSdk once the SDK config is complete.
     */
    public void onUSDKInit() {
    }

    public void onAgreePrivacy() {
    }

    /**
     * @param isFirstInvoke true on the first agreement, false on a repeat
     */
    public void onAgreePrivacy(boolean isFirstInvoke) {
    }

    public void onCreate(Activity activity) {
    }

    public void onStart(Activity activity) {
    }

    public void onRestart(Activity activity) {
    }

    public void onResume(Activity activity) {
    }

    public void onPause(Activity activity) {
    }

    public void onStop(Activity activity) {
    }

    public void onDestroy(Activity activity) {
    }

    public void onNewIntent(Activity activity, Intent intent) {
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    public void onBackPressed(Activity activity) {
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
    }

    /**
     * One of the two abstract hooks, with pay, so every plugin must implement it.
     */
    public abstract void login(Activity activity);

    public void logout(Activity activity) {
    }

    public abstract void pay(Activity activity, PayInfo payInfo);

    /**
     * 渠道下单所需的附加信息, sent to the server as the order's infojson.
     */
    public String createPayInfoJson(PayInfo payInfo) {
        // The default adds nothing to the order. PayHelper calls this on the caller's thread,
        // before the order request starts.
        return "";
    }

    public void onReportRoleInfo(RoleInfo roleInfo) {
    }

    public boolean isDeleteAccountSupport(Activity activity) {
        // False by default. DebugPlugin returns true.
        return false;
    }

    public void deleteAccount(Activity activity) {
    }

    public void onSetAccountDeleteListener(OnAccountDeleteListener listener) {
    }

    /**
     * Records the exit time, which keeps the next login from fetching notices within 9 seconds,
     * then hands on to the plugin's exit.
     */
    public final void exitInternal(Activity activity, RoleInfo roleInfo, OnExitListener listener) {
        // Written before exit runs, so the record exists whatever the plugin's exit goes on to do.
        MessageRecordStore.getInstance().putLong("key_last_exit_millis", System.currentTimeMillis());
        exit(activity, roleInfo, listener);
    }

    public void exit(Activity activity, RoleInfo roleInfo, OnExitListener listener) {
        // With no channel exit screen, the default reports the exit to the game at once. A null
        // listener is skipped.
        if (listener != null) {
            listener.onSdkExit();
        }
    }

    /**
     * Sends the channel's login data (cmd 103) for the server to verify; runs on the calling
     * thread, so not on the main thread.
     *
     * @param sdkUserId the channel's user id, when the channel gives one
     */
    public TokenVerifyResponse tokenVerify(Activity activity, String sdkUserId, Hashtable<String, Object> params) {
        // Copies params so the caller's table does not gain cmd and sdkuserid. params must be
        // non-null, and as a Hashtable it cannot hold null keys or values.
        Hashtable<String, Object> request = new Hashtable<String, Object>(params);
        request.put("cmd", CMD_TOKEN_VERIFY);
        // Guarded because Hashtable.put throws on a null value. An empty id is also left out.
        if (!TextUtils.isEmpty(sdkUserId)) {
            request.put("sdkuserid", sdkUserId);
        }
        // A blocking network call. The same cmd also goes inside the request table.
        CmdTask.CmdResult result = new CmdTask().request(CMD_TOKEN_VERIFY, request);
        TokenVerifyResponse resp = new TokenVerifyResponse();
        resp.setSuccess(result.isSuccess());
        resp.setMsg(result.getRespMsg());
        try {
            // A null body, or a body without a data object, leaves the user fields null while
            // success keeps what the server reported.
            JSONObject data = result.getJson() != null ? new JSONObject(result.getJson()).optJSONObject("data") : null;
            if (data != null) {
                // optString returns an empty string for a missing key, so partial data gives empty
                // fields, not nulls. Example: data {"userid":"42","apptoken":"t"} gives userId
                // "42" and token "t", and every other field empty.
                resp.userId = data.optString("userid");
                resp.userName = data.optString("username");
                resp.nickName = data.optString("nickname");
                resp.unixTime = data.optString("unixtime");
                // The server's token goes to tokenInner and its apptoken goes to token. Keep this
                // pairing when reading either field.
                resp.tokenInner = data.optString("token");
                resp.token = data.optString("apptoken");
                resp.uSdkExt = data.optString("ext");
            }
        } catch (Exception e) {
            // Unreadable JSON marks the result as failed, even when the request itself succeeded.
            e.printStackTrace();
            resp.setSuccess(false);
        }
        return resp;
    }

    /**
     * Copies six fields. uSdkExt is not carried into the UserInfo, so code that needs the channel
     * extras must read it from the response.
     */
    public static UserInfo createUsdkUserInfo(TokenVerifyResponse resp) {
        UserInfo userInfo = new UserInfo();
        userInfo.setUserId(resp.userId);
        userInfo.setUserName(resp.userName);
        userInfo.setNickName(resp.nickName);
        userInfo.setUnixTime(resp.unixTime);
        userInfo.setTokenInner(resp.tokenInner);
        userInfo.setToken(resp.token);
        return userInfo;
    }

    /**
     * The logged-in user; YySuperSDK.isLogin is whether one is set.
     */
    public void setCurrentUser(UserInfo userInfo) {
        SdkGlobals.setUserInfo(userInfo);
    }

    public Activity getCurrentActivity() {
        Activity top = SdkGlobals.getTopActivity();
        // Prefers the top activity and falls back to the current one. The result can still be
        // null, which finishAllActivity allows for.
        return top != null ? top : SdkGlobals.getCurrentActivity();
    }

    /**
     * @return the yy_orientation setting as an ActivityInfo value (0 landscape, 1 portrait)
     */
    public int getOrientation() {
        return SdkGlobals.getOrientation();
    }

    public OnLogoutListener getOnSdkLogoutListener() {
        return SdkGlobals.getLogoutListener();
    }

    public OnAccountDeleteListener getOnAccountDeleteListener() {
        return SdkGlobals.getAccountDeleteListener();
    }

    public void finishAllActivity() {
        // Paused activities are finished through DeviceUtils first. Then the activity from
        // getCurrentActivity is finished, if there is one.
        DeviceUtils.finishPausedActivities();
        Activity activity = getCurrentActivity();
        if (activity != null) {
            activity.finish();
        }
    }

    public void killProcess() {
        // Kills this app's own process, so no code after this call runs.
        Process.killProcess(Process.myPid());
    }

    public static void debug(String msg) {
        DebugLog.logDebug(msg);
    }

    public static long getAppId() {
        return SdkGlobals.getAppId();
    }

    public static long getLongFromSp(String key, long defValue) {
        // Reads the same MessageRecordStore that exitInternal writes, for example
        // getLongFromSp("key_last_exit_millis", 0).
        return MessageRecordStore.getInstance().getLong(key, defValue);
    }

    /**
     * Sends one request to the SDK server and returns its answer text, or null when it fails.
     */
    public static String httpRequest(Hashtable<String, Object> params) {
        CommonTask.CommonTaskResult result = new CommonTask().request(params);
        return result != null ? result.getContent() : null;
    }

    public static String httpRequest(String url, Hashtable<String, String> params) {
        // The String table is copied into an Object table to fit requestWithUrl. The caller's
        // table is left unchanged.
        CommonTask.CommonTaskResult result = new CommonTask().requestWithUrl(url, new Hashtable<String, Object>(params));
        return result != null ? result.getContent() : null;
    }

    public static void runOnUiThread(Runnable runnable) {
        // Uses PayCallbacks.execute, the same call PayHelper uses to start the channel pay once an
        // order is created.
        PayCallbacks.execute(runnable);
    }

    public static void notifyLoginSuccess(UserInfo userInfo) {
        PayCallbacks.notifyLoginSuccess(userInfo);
    }

    public static void notifyLoginFailed(String msg) {
        PayCallbacks.notifyLoginFailed(msg);
    }

    public static void notifyPaySuccess() {
        PayCallbacks.notifyPaySuccess();
    }

    public static void notifyPayFailed(String msg) {
        PayCallbacks.notifyPayFailed(msg);
    }

    public static void notifyPayCancel() {
        PayCallbacks.notifyPayCancel();
    }

    /**
     * 下单结果 (cmd 1201).
     */
    public static class PayResponse extends BaseResult {
        /**
         * PayHelper.pay reads this after a successful order.
         */
        private String orderId;
        private String channelOrderId;
        /**
         * PayHelper copies this into PayInfo.setServerPayData before the plugin pays.
         */
        private String payData;
        private String ext;
        /**
         * PayHelper copies this into the PayInfo only when it is non-empty, so an empty value
         * keeps what the PayInfo already held.
         */
        private String flagMsg;

        public String getOrderId() {
            return orderId;
        }

        public void setOrderId(String orderId) {
            this.orderId = orderId;
        }

        public void setChannelOrderId(String channelOrderId) {
            this.channelOrderId = channelOrderId;
        }

        public String getPayData() {
            return payData;
        }

        public void setPayData(String payData) {
            this.payData = payData;
        }

        public void setExt(String ext) {
            this.ext = ext;
        }

        public String getFlagMsg() {
            return flagMsg;
        }

        public void setFlagMsg(String flagMsg) {
            this.flagMsg = flagMsg;
        }
    }

    /**
     * 渠道登录验证结果 (cmd 103); uSdkExt is the channel's extra data as JSON text.
     */
    public static class TokenVerifyResponse extends BaseResult {
        /**
         * tokenVerify sets these public fields directly. They stay null when the answer had no
         * data object.
         */
        public String userId;
        public String userName;
        public String nickName;
        public String unixTime;
        public String token;
        public String tokenInner;
        public String uSdkExt;
    }
}
