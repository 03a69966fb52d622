/*
 * A static facade that the game calls for privacy consent, login, logout, pay, role reporting,
 * account deletion and Activity lifecycle events, handing each call on to the plugin held by
 * SdkGlobals. Most entry points run the same guards in turn: the call must be in the app's main
 * process, the SDK must be ready, and for pay, role reports and account deletion a user must be
 * logged in. A failed guard logs or shows a toast and returns without reaching the plugin. Account
 * calls hand their work to PayCallbacks.execute, while lifecycle calls forward straight away and
 * are skipped when no plugin is set. Shared state lives in SdkGlobals (plugin, listeners, top and
 * current activity, user info) and in MessageRecordStore (the stored privacy flag), so
 * onApplicationCreate must run first and login must come before pay.
 */
package com.zenteno.sdk.union.api;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.zenteno.sdk.union.bridge.SDKConfig;
import com.zenteno.sdk.union.core.FunctionDispatcher;
import com.zenteno.sdk.union.core.PayCallbacks;
import com.zenteno.sdk.union.core.PayHelper;
import com.zenteno.sdk.union.core.SdkGlobals;
import com.zenteno.sdk.union.core.FolderInitializer;
import com.zenteno.sdk.union.init.OaidImpl;
import com.zenteno.sdk.union.prefs.MessageRecordStore;
import com.zenteno.sdk.union.privacy.PrivacyDialogContainer;
import com.zenteno.sdk.union.util.ContextUtils;
import com.zenteno.sdk.union.util.DebugLog;
import com.zenteno.sdk.union.util.DeviceUtils;
import com.zenteno.sdk.union.util.ToastUtils;

import java.util.Hashtable;

/**
 * Every member is static, so the game never creates an instance and all callers share the one
 * SdkGlobals state.
 */
public class YySuperSDK {
    /**
     * 隐私协议弹窗容器
     */
    private static PrivacyDialogContainer sPrivacyContainer;
    /**
     * 同意隐私协议
     */
    public static void agreePrivacy() {
        DebugLog.logCurrentStack();
        ContextUtils.checkMainThread("agreePrivacy need run on main thread.");
        // agreePrivacy仅初始化一次
        if (!MessageRecordStore.getInstance().isAgreedInProtocol()) {
            // The flag is stored before the OAID and folder steps, so if one of those throws,
            // later calls take the repeat branch and do not retry them.
            MessageRecordStore.getInstance().setAgreedInProtocol(true);
            OaidImpl.agreePrivacy();

            DebugLog.logDebug(" YySuperSDK.agreePrivacy->first invoke");
            DebugLog.logDebug("[agreePrivacy]start initSystemFolder");
            FolderInitializer.initSystemFolder();
            // The plugin gets both overloads, and the boolean tells it whether this is the first
            // agreement (true here) or a repeat (false in the else branch).
            if (SdkGlobals.getSdkPlugin() != null) {
                SdkGlobals.getSdkPlugin().onAgreePrivacy();
                SdkGlobals.getSdkPlugin().onAgreePrivacy(true);
            }
        } else {
            DebugLog.logDebug(" YySuperSDK.agreePrivacy->repeat invoke");
            if (SdkGlobals.getSdkPlugin() != null) {
                SdkGlobals.getSdkPlugin().onAgreePrivacy();
                SdkGlobals.getSdkPlugin().onAgreePrivacy(false);
            }
        }
    }

    /**
     * 删除账户方法
     *
     * cp 需在登录成功后调用
     * 对当前 activity / topActivity 赋值
     *
     * @param activity 当前 Activity
     */
    public static void deleteAccount(final Activity activity) {
        DebugLog.logCurrentStack();
        // Guards run in order: non-null activity, main process, SDK ready, logged in. A readiness
        // or login failure shows a toast, while a wrong process only logs.
        ContextUtils.requireActivity(activity);
        if (!ContextUtils.isMainProcess(activity)) {
            DebugLog.logError(" YySuperSDK.deleteAccount->not in appProcess.");
            return;
        }
        if (!SdkGlobals.isSdkReady()) {
            ToastUtils.showShortToast("sdk is not initialized yet.");
            return;
        }
        if (!isLogin()) {
            ToastUtils.showShortToast("please login before deleteAccount.");
            return;
        }
        DebugLog.logDebug(" YySuperSDK.deleteAccount. activity=" + activity);

        PayCallbacks.execute(new Runnable() {
            @Override
            public void run() {
                // The top activity is set right before the plugin call inside the Runnable, so the
                // plugin sees the activity passed to this call.
                SdkGlobals.setTopActivity(activity);
                SdkGlobals.getSdkPlugin().deleteAccount(activity);
            }
        });
    }

    /**
     * Cp 退出游戏
     *
     * @param activity 当前 Activity
     */
    public static void exitSdk(final Activity activity, final RoleInfo roleInfo, final OnExitListener listener) {
        DebugLog.logCurrentStack();
        // Unlike the other account calls, exitSdk never checks the activity for null, and an
        // uninitialized SDK is only logged. In both early returns the exit listener is never
        // called.
        if (!ContextUtils.isMainProcess(activity)) {
            DebugLog.logError(" YySuperSDK.exitSdk->not in appProcess.");
            return;
        }
        if (!SdkGlobals.isSdkReady()) {
            DebugLog.logDebug("sdk is not initialized yet.");
            return;
        }
        DebugLog.logDebug(" YySuperSDK.exit->activity is " + activity);
        // roleInfo may be null here; it is logged as "null" and passed through to the plugin as
        // is.
        DebugLog.logDebug(" YySuperSDK.exit->roleInfo is " + (roleInfo != null ? roleInfo.toString() : "null"));
        PayCallbacks.execute(new Runnable() {
            @Override
            public void run() {
                SdkGlobals.getSdkPlugin().exitInternal(activity, roleInfo, listener);
            }
        });
    }

    /**
     * Sdk功能接口
     *
     * @param functionCode 功能Code
     * @param params       请求参数
     * @param listener     回调函数
     */
    public static void function(int functionCode, Hashtable<String, Object> params, OnFunctionListener listener) {
        DebugLog.logCurrentStack();
        // This is the only entry point that reports failure through its callback, with
        // onResult(false, message, null), rather than a toast; a null listener just makes it
        // return quietly.
        if (!SdkGlobals.isSdkReady()) {
            if (listener != null) {
                listener.onResult(false, "sdk is not initialized yet.", null);
            }
            return;
        }
        DebugLog.logDebug(" YySuperSDK.function->functionCode:" + functionCode);
        // No process or login check is made; the dispatcher decides what each functionCode does
        // with params.
        FunctionDispatcher.getInstance().dispatch(functionCode, params, listener);
    }

    /**
     * 获得SDK配置信息
     *
     * @return SDK配置信息
     */
    public static SDKConfig getSDKConfig() {
        // Returns whatever SdkGlobals holds, with no readiness or process check, so it can be
        // called before initialization finishes.
        return SdkGlobals.getSdkConfig();
    }

    /**
     * 判断玩家是否已同意隐私协议
     * 如果玩家尚未同意协议，请调用 showPrivacyDialog()
     *
     * @return true 已同意; false 未同意
     */
    public static boolean isAgreePrivacy() {
        DebugLog.logCurrentStack();
        // Reads the same stored flag that agreePrivacy sets, whereas showPrivacyDialog consults
        // SdkGlobals.isPrivacyAgreed instead.
        return MessageRecordStore.getInstance().isAgreedInProtocol();
    }

    /**
     * 是否支持删除帐号
     *
     * @param activity 当前 Activity
     * @return 是否支持删除帐号
     */
    public static boolean isDeleteAccountSupport(Activity activity) {
        // Stays false on every failed guard, so callers cannot tell "unsupported" from "not ready"
        // or "wrong process".
        boolean isSupport = false;
        DebugLog.logCurrentStack();

        ContextUtils.requireActivity(activity);
        if (!ContextUtils.isMainProcess(activity)) {
            DebugLog.logError(" YySuperSDK.isDeleteAccountSupport->not in appProcess.");
        } else if (!SdkGlobals.isSdkReady()) {
            ToastUtils.showShortToast("sdk is not initialized yet.");
        } else {
            DebugLog.logDebug(" YySuperSDK.isDeleteAccountSupport. activity=" + activity);
            // The plugin is asked right away on the calling thread, unlike deleteAccount, which
            // goes through PayCallbacks.
            isSupport = SdkGlobals.getSdkPlugin().isDeleteAccountSupport(activity);
        }

        return isSupport;
    }

    /**
     * 判断玩家是否已经登录
     *
     * @return true 已经登录; false 未登录
     */
    public static boolean isLogin() {
        DebugLog.logCurrentStack();
        // Login state is just whether SdkGlobals holds user info; logout clears it, so this turns
        // false as soon as logout's Runnable runs.
        return SdkGlobals.hasUserInfo();
    }

    /**
     * 账号请求登录
     *
     * @param activity          登录请求启动activity
     * @param loginListener 登录回调监听
     */
    public static synchronized void login(Activity activity, OnLoginListener loginListener) {
        // The class-level lock also guards pay, so a login and a pay call cannot run their checks
        // and hand-off at the same time.
        DebugLog.logCurrentStack();
        loginNow(activity, loginListener);
    }

    /**
     * 实际执行登录
     *
     * @param activity      登录activity
     * @param loginListener 登录回调
     */
    private static void loginNow(final Activity activity, final OnLoginListener loginListener) {
        if (!ContextUtils.isMainProcess(activity)) {
            DebugLog.logError(" YySuperSDK.login->not in appProcess.");
            return;
        }

        // 每次登录前请求推送
        DeviceUtils.requestPushMessages();
        // The push request above runs before this check, so it happens even when the SDK is not
        // ready and login stops here.
        if (!SdkGlobals.isSdkReady()) {
            ToastUtils.showShortToast("sdk is not initialized yet.");
            return;
        }

        ContextUtils.requireActivity(activity);
        // The activity and listener are checked only after the process and readiness guards, so a
        // null listener passes unnoticed when those guards return early.
        ContextUtils.requireNonNull(loginListener, "onLoginListener can't be null.");
        DebugLog.logDebug(" YySuperSDK.login.activity is " + activity);

        PayCallbacks.execute(new Runnable() {
            @Override
            public void run() {
                SdkGlobals.setTopActivity(activity);
                // Each login replaces the stored listener, and it is set before plugin.login so it
                // is in place when the plugin starts its login.
                SdkGlobals.setLoginListener(loginListener);
                SdkGlobals.getSdkPlugin().login(activity);
            }
        });
    }

    /**
     * 当用户退出游戏回到登录界面，应该调用登出接口
     *
     * @param activity 登录activity
     */
    public static void logout(final Activity activity) {
        DebugLog.logCurrentStack();
        if (!ContextUtils.isMainProcess(activity)) {
            DebugLog.logError(" YySuperSDK.logout->not in appProcess.");
            return;
        }
        if (!SdkGlobals.isSdkReady()) {
            ToastUtils.showShortToast("sdk is not initialized yet.");
            return;
        }

        // Here the activity null check comes after the readiness check, the reverse of the
        // lifecycle forwarders.
        ContextUtils.requireActivity(activity);
        DebugLog.logDebug(" YySuperSDK.logout.activity is " + activity);

        PayCallbacks.execute(new Runnable() {
            @Override
            public void run() {
                // User info is cleared before the plugin's logout runs, so isLogin reports false
                // from that point whatever the plugin then does.
                SdkGlobals.setUserInfo(null);
                SdkGlobals.setTopActivity(activity);
                SdkGlobals.getSdkPlugin().logout(activity);
            }
        });
    }

    /**
     * 转发 Activity 的 onActivityResult
     *
     * @param activity    activity
     * @param requestCode requestCode
     * @param resultCode  resultCode
     * @param data        data
     */
    public static void onActivityResult(final Activity activity, final int requestCode, final int resultCode, final Intent data) {
        DebugLog.logCurrentStack();
        ContextUtils.requireActivity(activity);
        if (!ContextUtils.isMainProcess(activity)) {
            DebugLog.logError(" YySuperSDK.onActivityResult->not in appProcess.");
            return;
        }
        // For forwarded platform callbacks the order is null check, process check, then thread
        // check; a wrong-process call returns before the thread is checked.
        ContextUtils.checkMainThread("onActivityResult need run on main thread.");
        DebugLog.logDebug(" YySuperSDK.onActivityResult->activity is " + activity);

        // Lifecycle and result callbacks forward on the calling thread, not through PayCallbacks,
        // and are silently dropped while no plugin is set.
        if(SdkGlobals.getSdkPlugin()!=null) {
            SdkGlobals.setTopActivity(activity);
            SdkGlobals.getSdkPlugin().onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    /**
     * 在 {@link Application#onCreate()} 中调用此方法初始化实例。
     *
     * @param application Application 对象
     */
    public static void onApplicationCreate(Application application) {
        DebugLog.logCurrentStack();
        ContextUtils.requireApplication(application);
        if (!ContextUtils.isMainProcess(application)) {
            DebugLog.logError("YyApplication.onCreate->not in appProcess.");
            return;
        }
        ContextUtils.checkMainThread("onApplicationCreate need run on main thread.");
        // A second call, for example from another Application path, only logs and does not build
        // YyApplication again.
        if (SdkGlobals.isInitialized()) {
            DebugLog.logDebug("YySuperSDK.onApplicationCreate->YyApplication already instantiation.");
        } else {
            try {
                new YyApplication().initYyApplication(application);
                DebugLog.logDebug("YySuperSDK.onApplicationCreate->YyApplication instantiation success.");
            } catch (Exception e) {
                e.printStackTrace();
                DebugLog.logError("YySuperSDK.onApplicationCreate->YyApplication instantiation failed." + e.getMessage());
            }
        }
    }

    /**
     * 此方法须在 {@link Activity#onBackPressed()} 中被调用
     *
     * @param activity 主活动
     */
    public static void onBackPressed(final Activity activity) {
        DebugLog.logCurrentStack();
        ContextUtils.requireActivity(activity);
        if (!ContextUtils.isMainProcess(activity)) {
            DebugLog.logError(" YySuperSDK.onBackPressed->not in appProcess.");
            return;
        }
        ContextUtils.checkMainThread("onBackPressed need run on main thread.");
        DebugLog.logDebug(" YySuperSDK.onBackPressed->activity is " + activity);

        // Like the other lifecycle forwarders, this also updates the top activity, so the last
        // Activity seen by any callback becomes the plugin's target.
        if(SdkGlobals.getSdkPlugin()!=null) {
            SdkGlobals.setTopActivity(activity);
            SdkGlobals.getSdkPlugin().onBackPressed(activity);
        }
    }

    /**
     * 此方法须在 Activity#onCreate 方法中被调用
     *
     * @param activity 主活动
     */
    public static void onCreate(final Activity activity) {
        DebugLog.logCurrentStack();
        ContextUtils.requireActivity(activity);
        if (!ContextUtils.isMainProcess(activity)) {
            DebugLog.logError(" YySuperSDK.onCreate->not in appProcess.");
            return;
        }
        ContextUtils.checkMainThread("onCreate need run on main thread.");
        DebugLog.logDebug(" YySuperSDK.onCreate->activity is " + activity);

        // onCreate needs no readiness check; only a set plugin is needed for the event to be
        // passed on.
        if(SdkGlobals.getSdkPlugin()!=null) {
            SdkGlobals.setTopActivity(activity);
            SdkGlobals.getSdkPlugin().onCreate(activity);
        }
    }

    /**
     * 此方法须在 {@link Activity#onDestroy()} 方法中被调用
     *
     * @param activity 主活动
     */
    public static void onDestroy(final Activity activity) {
        DebugLog.logCurrentStack();
        ContextUtils.requireActivity(activity);
        if (!ContextUtils.isMainProcess(activity)) {
            DebugLog.logError(" YySuperSDK.onDestroy->not in appProcess.");
            return;
        }
        ContextUtils.checkMainThread("onDestroy need run on main thread.");
        DebugLog.logDebug(" YySuperSDK.onDestroy->activity is " + activity);

        // The destroyed activity is still stored as the top activity before the plugin sees
        // onDestroy.
        if(SdkGlobals.getSdkPlugin()!=null) {
            SdkGlobals.setTopActivity(activity);
            SdkGlobals.getSdkPlugin().onDestroy(activity);
        }
    }

    /**
     * 此方法须在 {@link Activity#onNewIntent(Intent)} 方法中被调用
     *
     * @param activity activity
     * @param intent   intent
     */
    public static void onNewIntent(final Activity activity, final Intent intent) {
        DebugLog.logCurrentStack();
        ContextUtils.requireActivity(activity);
        if (!ContextUtils.isMainProcess(activity)) {
            DebugLog.logError(" YySuperSDK.onNewIntent->not in appProcess.");
            return;
        }
        ContextUtils.checkMainThread("onNewIntent need run on main thread.");
        DebugLog.logDebug(" YySuperSDK.onNewIntent->activity is " + activity);

        // The intent is passed on unchanged; a null intent is not checked here.
        if(SdkGlobals.getSdkPlugin()!=null) {
            SdkGlobals.setTopActivity(activity);
            SdkGlobals.getSdkPlugin().onNewIntent(activity, intent);
        }
    }

    /**
     * 此方法须在 {@link Activity#onPause()} 方法中被调用
     *
     * @param activity 主活动
     */
    public static void onPause(final Activity activity) {
        DebugLog.logCurrentStack();
        ContextUtils.requireActivity(activity);
        if (!ContextUtils.isMainProcess(activity)) {
            DebugLog.logError(" YySuperSDK.onPause->not in appProcess.");
            return;
        }
        ContextUtils.checkMainThread("onPause need run on main thread.");
        DebugLog.logDebug(" YySuperSDK.onPause->activity is " + activity);

        if(SdkGlobals.getSdkPlugin()!=null) {
            SdkGlobals.setTopActivity(activity);
            SdkGlobals.getSdkPlugin().onPause(activity);
        }
    }

    /**
     * 权限请求回调
     *
     * @param activity     activity
     * @param requestCode  请求码
     * @param permissions  请求的权限
     * @param grantResults 授权结果
     */
    public static void onRequestPermissionsResult(final Activity activity, final int requestCode, final String[] permissions, final int[] grantResults) {
        DebugLog.logCurrentStack();
        ContextUtils.requireActivity(activity);
        if (!ContextUtils.isMainProcess(activity)) {
            DebugLog.logError(" YySuperSDK.onRequestPermissionsResult->not in appProcess.");
            return;
        }
        ContextUtils.checkMainThread("onRequestPermissionsResult need run on main thread.");
        DebugLog.logDebug(" YySuperSDK.onRequestPermissionsResult->activity is " + activity);

        if(SdkGlobals.getSdkPlugin()!=null) {
            SdkGlobals.setTopActivity(activity);
            // Permission arrays go to the plugin unchanged, with no length check between
            // permissions and grantResults.
            SdkGlobals.getSdkPlugin().onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
        }
    }

    /**
     * 此方法须在 {@link Activity#onRestart()} 方法中被调用
     *
     * @param activity 主活动
     */
    public static void onRestart(final Activity activity) {
        DebugLog.logCurrentStack();
        ContextUtils.requireActivity(activity);
        if (!ContextUtils.isMainProcess(activity)) {
            DebugLog.logError(" YySuperSDK.onRestart->not in appProcess.");
            return;
        }
        ContextUtils.checkMainThread("onRestart need run on main thread.");
        DebugLog.logDebug(" YySuperSDK.onRestart->activity is " + activity);

        if(SdkGlobals.getSdkPlugin()!=null) {
            SdkGlobals.setTopActivity(activity);
            SdkGlobals.getSdkPlugin().onRestart(activity);
        }
    }

    /**
     * 此方法须在 {@link Activity#onResume()} 方法中被调用
     *
     * @param activity 主活动
     */
    public static void onResume(final Activity activity) {
        DebugLog.logCurrentStack();
        ContextUtils.requireActivity(activity);
        if (!ContextUtils.isMainProcess(activity)) {
            DebugLog.logError(" YySuperSDK.onResume->not in appProcess.");
            return;
        }
        ContextUtils.checkMainThread("onResume need run on main thread.");
        DebugLog.logDebug(" YySuperSDK.onResume->activity is " + activity);

        if(SdkGlobals.getSdkPlugin()!=null) {
            SdkGlobals.setTopActivity(activity);
            SdkGlobals.getSdkPlugin().onResume(activity);
        }
    }

    /**
     * 此方法须在 {@link Activity#onStart()} 方法中被调用
     *
     * @param activity 主活动
     */
    public static void onStart(final Activity activity) {
        DebugLog.logCurrentStack();
        ContextUtils.requireActivity(activity);
        if (!ContextUtils.isMainProcess(activity)) {
            DebugLog.logError(" YySuperSDK.onStart->not in appProcess.");
            return;
        }
        ContextUtils.checkMainThread("onStart need run on main thread.");
        DebugLog.logDebug(" YySuperSDK.onStart->activity is " + activity);

        if(SdkGlobals.getSdkPlugin()!=null) {
            // With onStop, onPause and onResume, onStart follows the same pattern: validate, log,
            // set the top activity, forward.
            SdkGlobals.setTopActivity(activity);
            SdkGlobals.getSdkPlugin().onStart(activity);
        }
    }

    /**
     * 此方法须在 {@link Activity#onStop()} 方法中被调用
     *
     * @param activity 主活动
     */
    public static void onStop(final Activity activity) {
        DebugLog.logCurrentStack();
        ContextUtils.requireActivity(activity);
        if (!ContextUtils.isMainProcess(activity)) {
            DebugLog.logError(" YySuperSDK.onStop->not in appProcess.");
            return;
        }
        ContextUtils.checkMainThread("onStop need run on main thread.");
        DebugLog.logDebug(" YySuperSDK.onStop->activity is " + activity);

        if(SdkGlobals.getSdkPlugin()!=null) {
            SdkGlobals.setTopActivity(activity);
            SdkGlobals.getSdkPlugin().onStop(activity);
        }
    }

    /**
     * 支付请求
     *
     * @param activity   activity
     * @param payParams  支付参数
     * @param payListener 支付回调
     */
    public static synchronized void pay(final Activity activity, final PayInfo payParams, final OnPayListener payListener) {
        DebugLog.logCurrentStack();
        if (!ContextUtils.isMainProcess(activity)) {
            DebugLog.logError(" YySuperSDK.pay->not in appProcess.");
            return;
        }
        if (!SdkGlobals.isSdkReady()) {
            ToastUtils.showShortToast("sdk is not initialized yet.");
            return;
        }
        // Pay needs a logged-in user; with SdkGlobals holding no user info the call stops with a
        // toast, and the listener is never called.
        if (!isLogin()) {
            ToastUtils.showShortToast("please login before pay.");
            return;
        }
        ContextUtils.requireActivity(activity);
        ContextUtils.requireNonNull(payParams, "payInfo can't be null.");
        ContextUtils.requireNonNull(payListener, "onPayListener can't be null.");
        DebugLog.logDebug(" YySuperSDK.pay.activity is " + activity);

        // 清空 server 计费点数据
        payParams.setServerPayData("");
        // The caller's PayInfo has its server pay data set to an empty string before being queued,
        // so a reused PayInfo object does not carry an earlier value into this order.
        PayCallbacks.execute(new Runnable() {
            @Override
            public void run() {
                SdkGlobals.setTopActivity(activity);
                SdkGlobals.setPayListener(payListener);
                // Payment goes through PayHelper rather than straight to the plugin, after the pay
                // listener has been stored globally for the result.
                PayHelper.getInstance().pay(activity, payParams);
            }
        });
    }

    /**
     * 向服务器上报角色信息
     *
     * @param roleInfo 角色相关信息
     */
    public static void reportRoleInfo(final RoleInfo roleInfo) {
        DebugLog.logCurrentStack();
        // Here readiness is checked before the process check, and the process is judged from the
        // stored app context because no activity is passed in.
        if (!SdkGlobals.isSdkReady()) {
            ToastUtils.showShortToast("sdk is not initialized yet.");
            return;
        }
        if (!ContextUtils.isMainProcess(SdkGlobals.getAppContext())) {
            DebugLog.logError(" YySuperSDK.onReportRoleInfo->not in appProcess.");
            return;
        }
        if (!isLogin()) {
            ToastUtils.showShortToast("please login before onReportRoleInfo.");
            return;
        }

        ContextUtils.requireNonNull(roleInfo, "roleInfo can't be null.");
        DebugLog.logDebug(" YySuperSDK.onReportRoleInfo->roleInfo is " + roleInfo.toString());
        // The server report is made on the calling thread before the plugin is told through
        // PayCallbacks, so it is sent even if the plugin call later fails.
        DeviceUtils.reportRoleInfoToServer(roleInfo);

        PayCallbacks.execute(new Runnable() {
            @Override
            public void run() {
                SdkGlobals.getSdkPlugin().onReportRoleInfo(roleInfo);
            }
        });
    }

    /**
     * 设置游戏中主Activity
     *
     * @param activity activity
     */
    public static void setGameMainActivity(Activity activity) {
        DebugLog.logCurrentStack();
        // This sets the current activity, a separate slot from the top activity that the other
        // calls overwrite on each event.
        SdkGlobals.setCurrentActivity(activity);
    }

    /**
     * 设置注销账号监听
     *
     * @param listener 注销账号监听
     */
    public static void setOnAccountDeleteListener(final OnAccountDeleteListener listener) {
        DebugLog.logCurrentStack();
        // The listener is stored globally right away. The plugin, once loaded, is given it later,
        // inside PayCallbacks.
        SdkGlobals.setAccountDeleteListener(listener);

        PayCallbacks.execute(new Runnable() {
            @Override
            public void run() {
                // No readiness check is made, so this may run before a plugin exists; in that case
                // only the globally stored listener remains.
                if (SdkGlobals.getSdkPlugin() != null) {
                    SdkGlobals.getSdkPlugin().onSetAccountDeleteListener(listener);
                }
            }
        });
    }

    /**
     * Stores the general privacy listener with no process, thread or readiness check; a later call
     * replaces the earlier listener.
     */
    public static void setOnPrivacyListener(OnPrivacyListener privacyListener) {
        DebugLog.logCurrentStack();
        // This is kept apart from the listener passed to showPrivacyDialog, which is stored as the
        // dialog privacy listener.
        SdkGlobals.setPrivacyListener(privacyListener);
    }

    /**
     * 设置SDK的注销监听
     *
     * @param onLogoutListener SDK的logout回调函数
     */
    public static void setOnSdkLogoutListener(OnLogoutListener onLogoutListener) {
        DebugLog.logCurrentStack();
        // Stored as is, with no null check; the last listener set wins.
        SdkGlobals.setLogoutListener(onLogoutListener);
    }

    /**
     * 设置小喇叭开关监听
     *
     * @param listener 小喇叭接口
     */
    public static void setOnTrumpetSwitchListener(OnTrumpetSwitchListener listener) {
        DebugLog.logCurrentStack();
        // Stored as is, like the logout listener, with no SDK readiness needed.
        SdkGlobals.setTrumpetSwitchListener(listener);
    }

    /**
     * 拉起隐私协议弹窗容器
     *
     * @param activity        用于显示弹窗的 Activity
     * @param privacyListener 隐私协议监听
     */
    public static void showPrivacyDialog(final Activity activity, final OnPrivacyListener privacyListener) {
        // Returns silently before the SDK is ready, and the privacy listener is neither stored nor
        // called in that case.
        if (!SdkGlobals.isSdkReady()) {
            return;
        }
        DebugLog.logDebug("--YySuperSDK->showPrivacyDialog()");
        PayCallbacks.execute(new Runnable() {
            @Override
            public void run() {
                // The listener is stored globally before the branch, so the dialog can report the
                // user's choice through it later.
                SdkGlobals.setDialogPrivacyListener(privacyListener);

                // If privacy was already agreed, no dialog is shown: the listener gets
                // onPrivacyClick(true), and an OnPrivacyListener2 also gets onPrivacyClick(true,
                // true).
                if (SdkGlobals.isPrivacyAgreed()) {
                    if(SdkGlobals.getDialogPrivacyListener()!=null) {
                        SdkGlobals.getDialogPrivacyListener().onPrivacyClick(true);
                        if (SdkGlobals.getDialogPrivacyListener() instanceof OnPrivacyListener2) {
                            ((OnPrivacyListener2) SdkGlobals.getDialogPrivacyListener()).onPrivacyClick(true, true);
                        }
                    }
                } else {
                    // Any earlier container is force-dismissed first, so repeated calls leave at
                    // most one privacy dialog on screen.
                    if (sPrivacyContainer != null) {
                        sPrivacyContainer.forceDismiss();
                    }
                    sPrivacyContainer = PrivacyDialogContainer.newInstance();
                    // Shown through the platform fragment manager of the given activity under the
                    // tag "PrivacyContainer"; a null activity would fail here inside the Runnable,
                    // since it is never checked.
                    sPrivacyContainer.show(activity.getFragmentManager(), "PrivacyContainer");
                }
            }
        });
    }
}
