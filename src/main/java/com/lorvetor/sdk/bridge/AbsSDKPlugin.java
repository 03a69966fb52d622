/*
 * Base class for channel plugins plus the static bridge between plugin and game. Static fields
 * hold one listener per kind (login, pay, logout, account delete, account switch) and a name-keyed
 * table of function listeners, and each setter replaces the earlier one. Plugins report outcomes
 * through the notify methods, which post to a main-thread Handler and drop the event when no
 * listener is set. Server calls go through httpRequest, which wraps one parameter table in a
 * one-element list, and requestCmd, which picks the reply item whose cmd matches; tokenVerify
 * builds on requestCmd. Instance methods are no-op hooks a subclass may override, apart from the
 * abstract login and pay.
 */
package com.lorvetor.sdk.bridge;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.lorvetor.sdk.api.OnAccountDeleteListener;
import com.lorvetor.sdk.api.OnAccountSwitchListener;
import com.lorvetor.sdk.api.OnExitListener;
import com.lorvetor.sdk.api.OnFunctionListener;
import com.lorvetor.sdk.api.OnLoginListener;
import com.lorvetor.sdk.api.OnLogoutListener;
import com.lorvetor.sdk.api.OnPayListener;
import com.lorvetor.sdk.api.PayInfo;
import com.lorvetor.sdk.api.RoleInfo;
import com.lorvetor.sdk.base.BaseRequest;
import com.lorvetor.sdk.base.BaseResponse;
import com.lorvetor.sdk.component.ComponentManager;
import com.lorvetor.sdk.core.SdkManager;
import com.lorvetor.sdk.data.AccountStore;
import com.lorvetor.sdk.http.HttpSender;
import com.lorvetor.sdk.util.LogUtil;
import com.lorvetor.sdk.util.MessageUtils;

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * SDK插件模板: 聚合SDK把游戏的调用交给加载的插件，插件通过这里的notify方法回调游戏.
 */
public abstract class AbsSDKPlugin {
    /** 聚合SDK的token验证. */
    public static final int CMD_TOKEN_VERIFY = 1101;
    /** 聚合SDK的下单. */
    public static final int CMD_ORDER = 1202;
    /** 广告位信息. */
    public static final int CMD_AD_INFO = 1301;

    /**
     * Bound to the main looper when the class loads, so posted runnables run on the UI thread in
     * the order they were posted.
     */
    private static final Handler sUiHandler = new Handler(Looper.getMainLooper());
    private static OnLoginListener sLoginListener;
    private static OnPayListener sPayListener;
    private static OnLogoutListener sLogoutListener;
    private static OnAccountDeleteListener sAccountDeleteListener;
    private static OnAccountSwitchListener sAccountSwitchListener;
    /**
     * Hashtable rejects null values, which is why a null listener is handled by removing the entry
     * instead of putting it.
     */
    private static final Hashtable<String, OnFunctionListener> sFunctionListeners = new Hashtable<>();

    protected Context mContext;
    /**
     * Per plugin instance, unlike the static listeners; empty until setSdkId.
     */
    private String mSdkId = "";

    public AbsSDKPlugin(Context context) {
        mContext = context;
    }

    public abstract void login(Activity activity);

    public abstract void pay(Activity activity, PayInfo payInfo);

    /**
     * The default ignores channelAppId and does a normal login.
     */
    public void loginSingle(Activity activity, String channelAppId) {
        login(activity);
    }

    public void logout(Activity activity) {
    }

    public boolean isSwitchAccountSupport(Activity activity) {
        return false;
    }

    public void switchAccount(Activity activity) {
    }

    public boolean isDeleteAccountSupport(Activity activity) {
        return false;
    }

    public void deleteAccount(Activity activity) {
    }

    /**
     * 默认直接通知游戏退出.
     */
    public void exit(Activity activity, RoleInfo roleInfo, OnExitListener listener) {
        // The default exits at once with no confirmation; a null listener means nothing happens.
        if (listener != null) {
            listener.onSdkExit();
        }
    }

    public void onApplicationCreate(Application application) {
    }

    public void onUSDKInit() {
    }

    public void onAgreePrivacy(boolean isFirstInvoke) {
    }

    public void onGameEvent(int event, Bundle bundle) {
    }

    public void onRoleCreate(RoleInfo roleInfo) {
    }

    public void onEnterGame(RoleInfo roleInfo) {
    }

    public void onRoleInfoChange(RoleInfo roleInfo) {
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

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
    }

    public void onBackPressed(Activity activity) {
    }

    public String getSdkId() {
        return mSdkId;
    }

    public void setSdkId(String sdkId) {
        mSdkId = sdkId;
    }

    //------------------------------------------------------------------------------------------

    public static void setOnLoginListener(OnLoginListener listener) {
        sLoginListener = listener;
    }

    public static void setOnPayListener(OnPayListener listener) {
        sPayListener = listener;
    }

    public static void setOnSdkLogoutListener(OnLogoutListener listener) {
        sLogoutListener = listener;
    }

    public static OnLogoutListener getOnSdkLogoutListener() {
        return sLogoutListener;
    }

    public static void setOnAccountDeleteListener(OnAccountDeleteListener listener) {
        sAccountDeleteListener = listener;
    }

    public static OnAccountDeleteListener getOnAccountDeleteListener() {
        return sAccountDeleteListener;
    }

    public static void setOnAccountSwitchListener(OnAccountSwitchListener listener) {
        sAccountSwitchListener = listener;
    }

    public static OnAccountSwitchListener getOnAccountSwitchListener() {
        return sAccountSwitchListener;
    }

    /**
     * 按名称登记游戏的功能回调，null时移除.
     */
    public static void setOnFunctionListener(String name, OnFunctionListener listener) {
        if (listener == null) {
            sFunctionListeners.remove(name);
        } else {
            sFunctionListeners.put(name, listener);
        }
    }

    public static OnFunctionListener getOnFunctionListener(String name) {
        return sFunctionListeners.get(name);
    }

    public static boolean isAgreePrivacy() {
        return AccountStore.getInstance().isPrivacyAgreed();
    }

    public static boolean isLogin() {
        return SdkManager.isLoggedIn();
    }

    /**
     * Writes SdkManager's user, which makes isLogin true and lets XwSDK.pay go ahead.
     */
    public static void setCurrentUser(UserInfo user) {
        SdkManager.setUserInfo(user);
    }

    public static Activity getCurrentActivity() {
        return ComponentManager.getInstance().getCurrentActivity();
    }

    public static void runOnUiThread(Runnable runnable) {
        // Always posts, never runs inline, so even on the main thread the runnable runs after the
        // current message is handled.
        sUiHandler.post(runnable);
    }

    /**
     * 登录成功，在主线程回调游戏: key_user_id、key_token.
     */
    public static void notifyLoginSuccess(UserInfo user) {
        // The Bundle is filled on the caller's thread, so the user's values are captured now,
        // while the listener is read only when the runnable runs.
        final Bundle data = new Bundle();
        data.putString("key_user_id", user.getUserId());
        data.putString("key_token", user.getToken());
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (sLoginListener != null) {
                    sLoginListener.onLoginSuccess(data);
                }
            }
        });
    }

    public static void notifyLoginFailed(final String errorMsg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (sLoginListener != null) {
                    sLoginListener.onLoginFailed(errorMsg);
                }
            }
        });
    }

    /**
     * 支付成功，在主线程回调游戏: key_order_id为聚合SDK的订单号.
     */
    public static void notifyPaySuccess() {
        final Bundle data = new Bundle();
        // Read at notify time: this is the id XwSDK.pay stored from the order reply, or an empty
        // string if the reply had no data.
        data.putString("key_order_id", SdkManager.getPayOrderId());
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (sPayListener != null) {
                    sPayListener.onPaySuccess(data);
                }
            }
        });
    }

    public static void notifyPayFailed(final String errorMsg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (sPayListener != null) {
                    sPayListener.onPayFailed(errorMsg);
                }
            }
        });
    }

    public static void notifyPayCancel() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (sPayListener != null) {
                    sPayListener.onPayCancel();
                }
            }
        });
    }

    public static void debug(String msg) {
        LogUtil.log(msg);
    }

    public static void showMsg(String msg) {
        MessageUtils.showMessage(msg);
    }

    public static int getResId(String name, String type, Context context) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    /**
     * 向SDK服务器发送一个cmd请求(须在子线程调用)，返回应答的JSON数组文本.
     */
    public static String httpRequest(Hashtable<String, Object> requestParams) throws Exception {
        ArrayList<Hashtable<String, Object>> params = new ArrayList<>();
        params.add(requestParams);
        BaseRequest request = new BaseRequest() {
        };
        request.setParams(params);
        // The reply bytes are decoded as UTF-8; any exception goes to the caller, and requestCmd
        // catches it.
        return new String(HttpSender.send(request), "UTF-8");
    }

    /**
     * 发送cmd请求，返回应答中该cmd的一项(cmd、code、message、data)；请求失败时返回null.
     */
    public static JSONObject requestCmd(int cmd, Hashtable<String, Object> requestParams) {
        // Writes "cmd" into the caller's table, so a reused table keeps the last cmd.
        requestParams.put("cmd", cmd);
        try {
            // The reply must be a JSON array; for cmd 7, a reply [{"cmd":5},{"cmd":7}] returns the
            // second item, and no match falls through to null.
            JSONArray items = new JSONArray(httpRequest(requestParams));
            for (int i = 0; i < items.length(); i++) {
                if (items.getJSONObject(i).optInt("cmd") == cmd) {
                    return items.getJSONObject(i);
                }
            }
        } catch (Exception e) {
            // Network, decoding and JSON errors all end here and give null, the same result as no
            // matching item.
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 到SDK服务器验证渠道登录的token(须在子线程调用)，返回聚合SDK的用户信息.
     */
    public TokenVerifyResponse tokenVerify(Activity activity, String uid, Hashtable<String, Object> params) {
        debug("tokenVerify->uid:" + uid);
        // The response starts unsuccessful; only the branch below marks it a success.
        TokenVerifyResponse resp = new TokenVerifyResponse();
        JSONObject item = requestCmd(CMD_TOKEN_VERIFY, params);
        if (item == null) {
            // On request failure only the message is set; the raw reply stays unset.
            resp.setMsg(BaseResponse.REQUEST_FAILED_MSG);
            return resp;
        }
        resp.setSrcResp(item.toString());
        resp.setMsg(item.optString(BaseResponse.KEY_MSG));
        JSONObject data = item.optJSONObject(BaseResponse.KEY_DATA);
        // A success code without a data object still leaves success false, though message and raw
        // reply are filled.
        if (item.optInt(BaseResponse.KEY_CODE) == BaseResponse.CODE_SUCCESS && data != null) {
            resp.setSuccess(true);
            resp.userId = data.optString("userid");
            resp.userName = data.optString("username");
            // The server's "token" goes to tokenInner and "apptoken" to token; the game's
            // key_token comes from token, while SdkManager.getToken returns tokenInner.
            resp.tokenInner = data.optString("token");
            resp.token = data.optString("apptoken");
            resp.uSdkExt = data.optString("ext");
        }
        return resp;
    }

    /**
     * The UserInfo token is the response's token field, the one handed to the game; after a failed
     * verify these fields are null.
     */
    public static UserInfo createUsdkUserInfo(TokenVerifyResponse resp) {
        UserInfo user = new UserInfo(resp.userId, resp.token);
        user.setUserName(resp.userName);
        user.setTokenInner(resp.tokenInner);
        return user;
    }

    /**
     * token验证结果.
     */
    public static class TokenVerifyResponse extends BaseResponse {
        /**
         * Public fields stay null until a successful tokenVerify fills them.
         */
        public String userId;
        public String userName;
        public String token;
        public String tokenInner;
        public String uSdkExt;
    }
}
