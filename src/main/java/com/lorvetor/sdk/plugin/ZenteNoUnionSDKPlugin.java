/*
 * Connects the aggregate SDK's plugin callbacks to the YySuperSDK channel SDK. Application and
 * activity lifecycle calls are forwarded one to one, and role events are converted by
 * createRoleInfo and reported. Login hands the channel's user id and token to tokenCheck, which
 * verifies them on a background thread before it sets the current user and notifies the game. pay
 * turns the server pay data JSON into a channel pay request and maps its three outcomes back to
 * the notify methods. Privacy consent travels both ways, and the age tip text is fetched once
 * through XwSDK.function, cached in mAgeTip and shown in a MessageDialog.
 */
package com.lorvetor.sdk.plugin;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;

import com.lorvetor.sdk.api.OnExitListener;
import com.lorvetor.sdk.api.OnFunctionListener;
import com.lorvetor.sdk.api.PayInfo;
import com.lorvetor.sdk.api.RoleInfo;
import com.lorvetor.sdk.api.XwSDK;
import com.lorvetor.sdk.bridge.AbsSDKPlugin;
import com.lorvetor.sdk.bridge.UserInfo;
import com.zenteno.sdk.union.api.OnLoginListener;
import com.zenteno.sdk.union.api.OnLogoutListener;
import com.zenteno.sdk.union.api.OnPayListener;
import com.zenteno.sdk.union.api.OnPrivacyListener;
import com.zenteno.sdk.union.api.YySuperSDK;
import com.zenteno.sdk.union.util.ContextUtils;

import java.math.BigDecimal;
import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 云游联运
 **/
public class ZenteNoUnionSDKPlugin extends AbsSDKPlugin {

    /**
     * Holds the age tip text from the config call. It stays empty until the first successful
     * fetch, after which later events reuse it without asking again.
     */
    private String mAgeTip;

    public ZenteNoUnionSDKPlugin(Context context) {
        super(context);
    }

    @Override
    public void onApplicationCreate(Application application) {
        // Channel init and both listeners are set up only in the main process; other processes
        // skip all of it.
        if (ContextUtils.isMainProcess(application)) {
            // 初始化
            YySuperSDK.onApplicationCreate(application);

            YySuperSDK.setOnSdkLogoutListener(new OnLogoutListener() {
                @Override
                public void onLogout(Bundle bundle) {
                    // Clears the stored user only if one is logged in, then tells the game,
                    // passing a null bundle.
                    if (isLogin()) {
                        setCurrentUser(null);
                    }
                    // 回调给游戏端
                    if (getOnSdkLogoutListener() != null) {
                        debug("YySuperSDK->onLogout->通知游戏登出");
                        getOnSdkLogoutListener().onLogout(null);
                    } else {
                        debug("YySuperSDK->onLogout->getOnSdkLogoutListener() is null");
                    }
                }
            });

            YySuperSDK.setOnPrivacyListener(new OnPrivacyListener() {
                @Override
                public void onPrivacyClick(boolean agree) {
                    debug("YySuperSDK->onPrivacyClick->agree:" + agree);
                    // Only agreement is forwarded; a refusal is just logged.
                    if (agree) {
                        // 已同意了，则需要将该信息同步到聚合SDK
                        debug("通知希玩聚合SDK同意了隐私协议（来自渠道SDK）");
                        XwSDK.agreePrivacy();
                    }
                }
            });
        }
    }

    @Override
    public void onUSDKInit() {
        debug("onUSDKInit");
    }

    /**
     * Each activity lifecycle callback below logs its name and passes the same arguments to the
     * matching YySuperSDK method.
     */
    @Override
    public void onCreate(Activity activity) {
        debug("onCreate");
        YySuperSDK.onCreate(activity);
    }

    @Override
    public void onStart(Activity activity) {
        debug("onStart");
        YySuperSDK.onStart(activity);
    }

    @Override
    public void onRestart(Activity activity) {
        debug("onRestart");
        YySuperSDK.onRestart(activity);
    }

    @Override
    public void onPause(Activity activity) {
        debug("onPause");
        YySuperSDK.onPause(activity);
    }

    @Override
    public void onResume(Activity activity) {
        debug("onResume");
        YySuperSDK.onResume(activity);
    }

    @Override
    public void onStop(Activity activity) {
        debug("onStop");
        YySuperSDK.onStop(activity);
    }

    @Override
    public void onDestroy(Activity activity) {
        debug("onDestroy");
        YySuperSDK.onDestroy(activity);
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        debug("onNewIntent");
        YySuperSDK.onNewIntent(activity, intent);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        debug("onActivityResult");
        YySuperSDK.onActivityResult(activity, requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed(Activity activity) {
        debug("onBackPressed");
        YySuperSDK.onBackPressed(activity);
    }

    @Override
    public void onRoleCreate(RoleInfo roleInfo) {
        debug("角色创建");
        // The step constant tells the channel which event the report is for; a null role becomes a
        // null report, which is passed on as it is.
        YySuperSDK.reportRoleInfo(createRoleInfo(roleInfo, RoleInfo.TYPE_ROLE_CREATE));
    }

    /**
     * 角色进入游戏
     *
     * @param roleInfo 角色数据
     */
    @Override
    public void onEnterGame(RoleInfo roleInfo) {
        debug("进入游戏");
        YySuperSDK.reportRoleInfo(createRoleInfo(roleInfo, RoleInfo.TYPE_ENTER_GAME));
    }

    /**
     * 角色信息变化
     *
     * @param roleInfo 角色数据
     */
    @Override
    public void onRoleInfoChange(RoleInfo roleInfo) {
        debug("角色信息变化");
        YySuperSDK.reportRoleInfo(createRoleInfo(roleInfo, RoleInfo.TYPE_ROLE_UPDATE));
    }


    /**
     * 同意隐私后回调
     *
     * @param isFirstInvoke true 第一次执行
     */
    @Override
    public void onAgreePrivacy(boolean isFirstInvoke) {
        debug("onAgreePrivacy->isFirstInvoke:" + isFirstInvoke);
        // Only the first call forwards consent to the channel, so later calls do not repeat it.
        if (isFirstInvoke) {// 第一次
            // 通知渠道SDK同意了协议
            debug("通知渠道SDK同意了用户协议");
            YySuperSDK.agreePrivacy();
        }
    }

    @Override
    public void login(Activity activity) {
        debug("login");
        YySuperSDK.login(activity, new OnLoginListener() {
            @Override
            public void onLoginSuccess(Bundle data) {
                // The bundle keys key_user_id and key_token carry the channel's credentials; the
                // login is not reported as successful until tokenCheck has verified them.
                String userId = data.getString("key_user_id");
                String token = data.getString("key_token");
                debug("YySuperSDK.login->onLoginSuccess->userId:" + userId);
                tokenCheck(userId, token);
            }

            @Override
            public void onLoginFailed(String errorMsg) {
                debug("YySuperSDK.login->onLoginFailed->errorMsg:" + errorMsg);
                // The channel's message is passed to the game unchanged.
                notifyLoginFailed(errorMsg);
            }
        });
    }

    /**
     * 登出
     *
     * @param activity 活动
     */
    @Override
    public void logout(Activity activity) {
        debug("logout");
        YySuperSDK.logout(activity);
    }

    /**
     * 支付
     *
     * @param activity 当前使用的Activity对象
     * @param payInfo  支付数据
     */
    @Override
    public void pay(Activity activity, PayInfo payInfo) {
        debug("pay");
        // money, ext and orderid come from the server pay data JSON, not from the PayInfo getters,
        // and an empty JSON string fails at once.
        String serverPayData = payInfo.getServerPayData();
        if (TextUtils.isEmpty(serverPayData)) {
            notifyPayFailed("server pay data is null");
            return;
        }
        try {
            JSONObject job = new JSONObject(serverPayData);
            // A missing money key reads as "0".
            String amount = job.optString("money", "0");
            String ext = job.optString("ext");
            String cpOrderId = job.optString("orderid");
            // 支付
            com.zenteno.sdk.union.api.PayInfo payParam = new com.zenteno.sdk.union.api.PayInfo();
            // Money is divided by 100, so "600" becomes 6 and "1" becomes 0.01. Dividing by 100
            // always terminates, so divide without a scale does not throw, but a non-numeric
            // string makes new BigDecimal throw, which lands in the catch.
            payParam.setMoney(new BigDecimal(amount).divide(new BigDecimal("100")));
            payParam.setBuyNum(1);
            payParam.setOrderId(cpOrderId);//订单号
            payParam.setRoleId(payInfo.getRoleId());//角色ID
            payParam.setRoleName(payInfo.getRoleName());//角色名称
            payParam.setRoleLevel(payInfo.getRoleLevel());//角色等级
            payParam.setServerId(payInfo.getServerId());//游戏区服ID
            payParam.setServerName(payInfo.getServerName());//游戏区服名称
            payParam.setExt(ext);
            // Falls back to a fixed product name when the PayInfo one is null or empty.
            payParam.setProductName(!TextUtils.isEmpty(payInfo.getProductName()) ? payInfo.getProductName() : "游戏充值");

            YySuperSDK.pay(activity, payParam, new OnPayListener() {
                @Override
                public void onPaySuccess(Bundle data) {
                    notifyPaySuccess();
                }

                @Override
                public void onPayFailed(String errorMsg) {
                    notifyPayFailed(errorMsg);
                }

                @Override
                public void onPayCancel() {
                    notifyPayCancel();
                }
            });
        } catch (Exception e) {
            // Catches JSON parse errors, bad amounts and anything YySuperSDK.pay throws before it
            // returns. The exception message is passed on, or a fixed text when the message is
            // empty.
            e.printStackTrace();
            debug("pay->catch->" + e.getMessage());
            notifyPayFailed(!TextUtils.isEmpty(e.getMessage()) ? e.getMessage() : "支付失败.");
        }
    }

    @Override
    public void onGameEvent(int event, Bundle bundle) {
        debug(String.format("onGameEvent（%s|%s）", event, bundle != null ? "not null" : "null"));
        // Only event 1 with a non-null bundle is handled, and the bundle itself is never read.
        if (event == 1 && bundle != null) {
            // 适龄文案
            if (!TextUtils.isEmpty(mAgeTip)) {
                Activity activity = getCurrentActivity();
                // The dialog is shown only on a current activity that exists and is not finishing.
                if (activity != null && !activity.isFinishing()) {
                    MessageDialog dialog = new MessageDialog.Builder(activity)
                            .title("适龄提示")
                            .content(mAgeTip)
                            .contentGravity(Gravity.LEFT)
                            .confirmText("确认")
                            .confirmTextSize(16)
                            .create();
                    dialog.show();
                }
            } else {
                // 第一次获取，先调用配置获取
                Hashtable<String, Object> dicParams = new Hashtable<String, Object>();
                // The request parameters are empty, and the age tip is read from
                // data.idconf.age_tip in the result.
                XwSDK.function(802, dicParams, new OnFunctionListener() {
                    @Override
                    public void onResult(boolean success, String msg, String data) {
                        debug(String.format("getConfig result->%s|%s|%s", success, msg, data));
                        // Each failure below shows a message instead of the dialog and leaves
                        // mAgeTip empty, so the next event tries the fetch again.
                        if (!success) {
                            showMsg(!TextUtils.isEmpty(msg) ? msg : "未知错误");
                            return;
                        }
                        if (TextUtils.isEmpty(data)) {
                            showMsg("获取初始化数据失败");
                            return;
                        }
                        // 解析data数据
                        try {
                            // The expected shape is {"data":{"idconf":{"age_tip":...}}}. A missing
                            // object leaves mAgeTip unchanged, and a parse error is only printed,
                            // so both end in the empty check below.
                            JSONObject jData = new JSONObject(data).optJSONObject("data");
                            if (jData != null) {
                                JSONObject iCfg = jData.optJSONObject("idconf");
                                if (iCfg != null) {
                                    mAgeTip = iCfg.optString("age_tip");
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        if (TextUtils.isEmpty(mAgeTip)) {
                            showMsg("未获取到适龄说明信息");
                            return;
                        }
                        Activity activity = getCurrentActivity();
                        if (activity != null && !activity.isFinishing()) {
                            MessageDialog dialog = new MessageDialog.Builder(activity)
                                    .title("适龄提示")
                                    .content(mAgeTip)
                                    .contentGravity(Gravity.LEFT)
                                    .confirmText("确认")
                                    .confirmTextSize(16)
                                    .create();
                            dialog.show();
                        }
                    }
                });
            }
        }
    }

    @Override
    public void exit(Activity activity, RoleInfo roleInfo, OnExitListener listener) {
        debug("退出");
        // The role is converted with the exit type; the game's listener, if there is one, hears
        // onSdkExit only when the channel reports it.
        YySuperSDK.exitSdk(activity, createRoleInfo(roleInfo, RoleInfo.TYPE_EXIT_GAME_UNION), new com.zenteno.sdk.union.api.OnExitListener() {
            @Override
            public void onSdkExit() {
                debug("YySuperSDK.exitSdk->onSdkExit");
                if (listener != null) {
                    listener.onSdkExit();
                }
            }
        });
    }


    // 验签
    private void tokenCheck(final String uid, final String token) {
        // Verification runs on a new thread, off the calling thread, so the notify calls below
        // also come from that thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Hashtable<String, Object> params = new Hashtable<>();
                    params.put("token", token);
                    params.put("userid", uid);
                    // The token and userid parameters go to tokenVerify together with the uid. A
                    // null response, a failed response or any exception all end in
                    // notifyLoginFailed, and only the failed case carries the response's own
                    // message.
                    TokenVerifyResponse resp = tokenVerify(getCurrentActivity(), uid, params);
                    if (resp != null) {
                        if (resp.isSuccess()) {
                            // The user is stored before notifyLoginSuccess, so it is already
                            // current when the game hears of the login.
                            UserInfo ui = createUsdkUserInfo(resp);
                            setCurrentUser(ui);
                            notifyLoginSuccess(ui);
                        } else {
                            notifyLoginFailed(resp.getRespMsg());
                        }
                    } else {
                        notifyLoginFailed("登录失败.");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    notifyLoginFailed("登录失败.");
                }
            }
        }).start();
    }

    private com.zenteno.sdk.union.api.RoleInfo createRoleInfo(RoleInfo roleInfo, int step) {
        // Null in gives null out, and callers pass that result straight to the channel.
        if (roleInfo == null) {
            return null;
        }
        // 转换为渠道SDK的角色数据
        com.zenteno.sdk.union.api.RoleInfo dataInfo = new com.zenteno.sdk.union.api.RoleInfo();
        dataInfo.setRoleId(roleInfo.getRoleId());//角色id
        dataInfo.setRoleName(roleInfo.getRoleName());//角色名称
        dataInfo.setRoleLevel(roleInfo.getRoleLevel());//角色等级
        dataInfo.setServerId(roleInfo.getServerId());//区服id
        dataInfo.setServerName(roleInfo.getServerName());//区服名称
        dataInfo.setRoleLevelExt(roleInfo.getRoleLevelExt());//角色附加信息
        dataInfo.setRolePower(roleInfo.getRolePower());//战力

        // step is the RoleInfo TYPE constant chosen by the caller: role create, enter game, role
        // update or exit.
        dataInfo.setType(step);
        return dataInfo;
    }


}
