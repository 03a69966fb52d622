/*
 * Debug implementation of the SDK plugin that answers platform calls with local dialogs, messages
 * and direct listener callbacks. When the application is created it starts the ad-slot fetch.
 * login shows the privacy dialog, reports the choice to the game's "setPrivacyListener" function
 * listener and opens InnerLoginDialog on agreement. pay validates its input and opens
 * InnerPayActivity. loginSingle logs in a fixed demo account over HTTP on a background thread,
 * then publishes the user through setCurrentUser and notifyLoginSuccess. Rewarded ads, logout and
 * account deletion call their listeners' success callbacks directly.
 */
package com.lorvetor.sdk.bridge;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.lorvetor.sdk.data.AccountStore;
import com.lorvetor.sdk.api.OnFunctionListener;
import com.lorvetor.sdk.api.OnPrivacyListener;
import com.lorvetor.sdk.api.OnRewardVideoAdListener;
import com.lorvetor.sdk.api.PayInfo;
import com.lorvetor.sdk.api.RoleInfo;
import com.lorvetor.sdk.api.XwSDK;
import com.lorvetor.sdk.base.BaseResponse;
import com.lorvetor.sdk.dialog.InnerLoginDialog;
import com.lorvetor.sdk.dialog.InnerPayActivity;
import com.lorvetor.sdk.util.MessageUtils;
import com.lorvetor.sdk.util.NetworkUtils;
import com.lorvetor.sdk.util.StringEncoder;

import java.math.BigDecimal;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * SDK插件-Debug
 */
public class DebugPlugin extends AdAbsSDKPlugin {

    public DebugPlugin(Context context) {
        super(context);
    }

    /**
     * Starts the asynchronous ad-slot fetch. Ad lookups made before its callback runs still see no
     * list.
     */
    @Override
    public void onApplicationCreate(Application application) {
        //请求广告位信息
        getAdInfo();
    }

    @Override
    public void onShowRewardAd(final Activity activity, final int adIndex, final OnRewardVideoAdListener onRewardVideoAdListener) {
        // Fires the whole sequence at once and in this order: load, shown, complete, reward,
        // closed, each with a null ad object. activity and adIndex are not used, and a null
        // listener makes the call a no-op.
        if (onRewardVideoAdListener != null) {
            onRewardVideoAdListener.onAdLoadSuccess(null);
            onRewardVideoAdListener.onAdShown(null);
            onRewardVideoAdListener.onAdComplete(null);
            onRewardVideoAdListener.onAdReward(null);
            onRewardVideoAdListener.onAdClosed(null);
        }
    }

    /********-- 以下是接入流程中可供开发/调试的参考代码 --********/

    @Override
    public void login(final Activity activity) {
        // 先判断网络
        if (!NetworkUtils.isNetworkAvailable(activity)) {
            // Without a network, neither the privacy dialog nor the login dialog appears, and no
            // login callback fires.
            MessageUtils.showMessage("请检查你的网络链接");
            return;
        }

        // 显示同意协议界面
        XwSDK.showPrivacyDialog(activity, new OnPrivacyListener() {
            @Override
            public void onResult(boolean isAgree) {
                // 通知游戏用户同意协议和隐私协议
                OnFunctionListener functionListener = getOnFunctionListener("setPrivacyListener");
                // One JSON object carries agree and allowEnter, both set to the user's choice. It
                // is sent through the listener registered under "setPrivacyListener".
                JSONObject data = new JSONObject();

                if (isAgree) {
                    if (functionListener != null) {
                        debug("通知游戏SDK同意用户协议和隐私协议");
                        try {
                            data.put("agree", true);
                            data.put("allowEnter", true); //是否允许用户进入游戏
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // onResult gets true in both branches, so the game has to read the agree
                        // field in the data JSON to learn the choice.
                        functionListener.onResult(true, "注意：游戏请自行缓存记录协议同意结果或通过XwSDK.isAgreePrivacy()获取协议同意结果", data.toString());
                    } else {
                        debug("未设置监听，不通知游戏SDK同意用户协议和隐私协议");
                    }

                    // The login dialog opens on agreement whether or not a listener is registered.
                    // A refusal leaves the user with no login UI.
                    new InnerLoginDialog(activity, DebugPlugin.this).show();
                } else {
                    if (functionListener != null) {
                        debug("通知游戏SDK不同意用户协议和隐私协议");
                        try {
                            data.put("agree", false);
                            data.put("allowEnter", false); //是否允许用户进入游戏
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        functionListener.onResult(true, "注意：游戏请自行缓存记录协议同意结果或通过XwSDK.isAgreePrivacy()获取协议同意结果", data.toString());
                    } else {
                        debug("未设置监听，不通知游戏SDK不同意用户协议和隐私协议");
                    }
                }

                // The agreement is forwarded to XwSDK only when isAgreePrivacy() is still false. A
                // refusal calls nothing here, so an earlier agreement stays recorded.
                if (isAgree && !AbsSDKPlugin.isAgreePrivacy()) {
                    debug("通知聚合SDK用户同意了隐私协议（来自渠道SDK）");
                    XwSDK.agreePrivacy();
                }
            }
        });

    }

    @Override
    public void loginSingle(Activity activity, String channelAppId) {
        // channelAppId and activity are not used; the login always uses the fixed demo account in
        // the private loginSingle().
        loginSingle();
    }

    @Override
    public void pay(Activity activity, PayInfo payInfo) {
        //支付参数判断
        // 先判断网络
        if (!NetworkUtils.isNetworkAvailable(activity)) {
            MessageUtils.showMessage("请检查你的网络链接");
            return;
        }
        if (payInfo == null) {
            MessageUtils.showMessage("支付参数不能为空");
            return;
        }
        // compareTo ignores scale, so 0 and 0.00 both count as zero and are refused, along with
        // any negative amount.
        BigDecimal zero = new BigDecimal(0);
        if (payInfo.getMoney().compareTo(zero) <= 0) {
            MessageUtils.showMessage("价格必须大于0");
            return;
        }
        // The PayInfo goes to InnerPayActivity as the "payParams" extra; putExtra accepts it only
        // as a Parcelable or Serializable type.
        Intent intent = new Intent(activity, InnerPayActivity.class);
        intent.putExtra("payParams", payInfo);
        activity.startActivity(intent);
    }

    @Override
    public boolean isDeleteAccountSupport(Activity activity) {
        return true;
    }

    @Override
    public void onEnterGame(RoleInfo roleInfo) {
        super.onEnterGame(roleInfo);
        // roleInfo must be non-null, because toString is called on it after the superclass has
        // handled it.
        MessageUtils.showInfo("进入游戏：roleInfo->" + roleInfo.toString());
    }


    @Override
    public void onRoleInfoChange(RoleInfo roleInfo) {
        super.onRoleInfoChange(roleInfo);
        MessageUtils.showInfo("角色信息变化：roleInfo->" + roleInfo.toString());
    }

    @Override
    public void onRoleCreate(RoleInfo roleInfo) {
        super.onRoleCreate(roleInfo);
        MessageUtils.showInfo("角色创建：roleInfo->" + roleInfo.toString());
    }

    @Override
    public boolean isSwitchAccountSupport(Activity activity) {
        return true;
    }

    @Override
    public void switchAccount(Activity activity) {
        // Only shows a message. No account is switched and no listener is called, even though
        // isSwitchAccountSupport returns true.
        showMsg("demo无真正切换账号功能，游戏方设置切换账号监听并处理好相应的回调即可");
    }

    @Override
    public void logout(Activity activity) {
        super.logout(activity);
        // The logout listener is called with null after the base logout, so listeners must accept
        // a null argument.
        if (AbsSDKPlugin.getOnSdkLogoutListener() != null) {
            AbsSDKPlugin.getOnSdkLogoutListener().onLogout(null);
        }
    }

    @Override
    public void deleteAccount(Activity activity) {
        super.deleteAccount(activity);
        // The delete listener's onSuccess receives null, and it runs after the base deleteAccount.
        if (AbsSDKPlugin.getOnAccountDeleteListener() != null) {
            AbsSDKPlugin.getOnAccountDeleteListener().onSuccess(null);
        }
    }

    //------------------------------------------------------------------------------------------------------------------------------------------------

    private void loginSingle() {
        // The login runs on its own thread after a one-second sleep, so the caller returns at
        // once. Results are reported only from this thread, through notifyLoginSuccess or
        // notifyLoginFailed.
        Thread requestLoginThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(1000);
                    Hashtable<String, Object> requestParams = new Hashtable<String, Object>();
                    // cmd 102 selects the login command; the same number picks the matching entry
                    // out of the response array.
                    requestParams.put("cmd", 102);
                    requestParams.put("username", "demo_test_user");
                    // The password is sent through StringEncoder, while AccountStore below saves
                    // the plain value.
                    requestParams.put("password", StringEncoder.encode("YOUR_TEST_ACCOUNT_PASSWORD"));
                    String loginResp = AbsSDKPlugin.httpRequest(requestParams);
                    // Malformed JSON, or a missing cmd, code or message field, throws and ends in
                    // notifyLoginFailed with the exception's message.
                    JSONArray respJsonArr = new JSONArray(loginResp);
                    int arrLen = respJsonArr.length();
                    for (int i = 0; i < arrLen; i++) {
                        JSONObject respJson = respJsonArr.getJSONObject(i);
                        int cmd = respJson.getInt("cmd");
                        int code = respJson.getInt("code");
                        String message = respJson.getString("message");
                        // Entries for other commands are skipped. If no entry has cmd 102, the
                        // loop ends without any success or failure notification.
                        if (cmd != 102) {
                            continue;
                        }
                        // Only the first cmd-102 entry is used, because both the success and the
                        // failure path return.
                        if (code == BaseResponse.CODE_SUCCESS) {
                            JSONObject dataJson = respJson.getJSONObject("data");

                            // optString and optInt turn missing keys into empty strings (or 0 for
                            // isappreg) instead of throwing. Only isappreg equal to 1 marks a new
                            // user.
                            UserInfo user = new UserInfo();
                            user.setUserId(dataJson.optString("userid"));
                            user.setUserName(dataJson.optString("username"));
                            user.setNickName(dataJson.optString("nickname"));
                            user.setUnixTime(dataJson.optString("unixtime"));
                            user.setTokenInner(dataJson.optString("token"));
                            user.setToken(dataJson.optString("apptoken"));
                            user.setCoin(dataJson.optString("coin"));
                            user.setNewUser(dataJson.optInt("isappreg", 0) == 1);
                            // The user is stored as current before listeners are notified, so code
                            // that reacts to the login can already read it. Credentials are saved
                            // only after a success.
                            setCurrentUser(user);
                            AbsSDKPlugin.notifyLoginSuccess(user);
                            AccountStore.getInstance().saveUserName("demo_test_user");
                            AccountStore.getInstance().savePassword("YOUR_TEST_ACCOUNT_PASSWORD");
                            return;
                        }
                        AbsSDKPlugin.notifyLoginFailed(message);
                        return;
                    }
                } catch (Exception e) {
                    AbsSDKPlugin.notifyLoginFailed(e.getMessage());
                }
            }
        });

        requestLoginThread.start();
    }
}
