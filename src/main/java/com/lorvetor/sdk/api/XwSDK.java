/*
 * Static entry points the game calls, most of which forward to the plugin held by SdkManager after
 * checking that the configuration loaded and a plugin is set. Result listeners are stored in
 * AbsSDKPlugin's static fields before the plugin is called, so the plugin's later notify calls
 * reach them. Payment and the free-form function call first send a cmd request to the SDK server
 * through TaskExecutor, then act on the response item in the task callback. Privacy consent is
 * kept in AccountStore, and the Activity lifecycle forwarders need only a plugin, not a successful
 * init.
 */
package com.lorvetor.sdk.api;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Process;

import com.lorvetor.sdk.base.BaseResponse;
import com.lorvetor.sdk.bridge.AbsSDKPlugin;
import com.lorvetor.sdk.core.SdkManager;
import com.lorvetor.sdk.data.AccountStore;
import com.lorvetor.sdk.task.TaskExecutor;
import com.lorvetor.sdk.task.TaskExecutor.AsyncRequestTask;
import com.lorvetor.sdk.task.TaskExecutor.TaskCallback;
import com.lorvetor.sdk.util.LogUtil;
import com.lorvetor.sdk.util.MessageUtils;

import java.util.Hashtable;

import org.json.JSONObject;

/**
 * 游戏调用的聚合SDK接口: 各调用交给加载的SDK插件.
 */
public class XwSDK {

  /**
   * SDK已初始化且插件已加载；否则提示并返回false.
   */
  private static boolean checkSdk() {
    // isInitSuccess needs both a loaded config and a set plugin, so after a true return callers
    // may use plugin() without a null check.
    if (!SdkManager.isInitSuccess()) {
      // The failure is only shown as a message; no listener is called, so a game that calls login
      // before init gets no callback.
      MessageUtils.showMessage("sdk is not initialized yet.");
      return false;
    }
    return true;
  }

  /**
   * 在子线程发送cmd请求，在主线程回调该cmd的应答(请求失败时为null).
   */
  private static void requestCmdAsync(final int cmd, final Hashtable<String, Object> params,
      TaskCallback<JSONObject> callback) {
    // requestCmd blocks on HTTP, so it runs inside doRequest; its null result covers a failed
    // request, a reply that is not a JSON array, or no item with this cmd.
    TaskExecutor.execute(new AsyncRequestTask<JSONObject>() {
      @Override
      protected JSONObject doRequest() {
        return AbsSDKPlugin.requestCmd(cmd, params);
      }
    }, callback);
  }

  /**
   * Not cached: each call reads SdkManager again, so a plugin set later is picked up.
   */
  private static AbsSDKPlugin plugin() {
    return SdkManager.getSdkPlugin();
  }

  /**
   * 同意隐私协议；插件得知是否为第一次同意.
   */
  public static void agreePrivacy() {
    LogUtil.trace();
    // isFirst is taken before the flag is written; reversing these steps would always report false
    // to the plugin.
    boolean isFirst = !AccountStore.getInstance().isPrivacyAgreed();
    if (isFirst) {
      AccountStore.getInstance().setPrivacyAgreed(true);
    }
    // No checkSdk here, so consent is stored even before init and the plugin is told only if one
    // is already loaded.
    if (plugin() != null) {
      plugin().onAgreePrivacy(isFirst);
    }
  }

  public static boolean isAgreePrivacy() {
    return AccountStore.getInstance().isPrivacyAgreed();
  }

  /**
   * 隐私协议弹窗；已同意时直接回调同意.
   * 不同意时，若listener.killProcessAfterDisagree()则结束进程.
   */
  public static void showPrivacyDialog(Activity activity, final OnPrivacyListener listener) {
    LogUtil.trace();
    // When consent is already stored, the listener gets true at once and no dialog is built.
    if (isAgreePrivacy()) {
      listener.onResult(true);
      return;
    }
    new AlertDialog.Builder(activity)
        .setTitle("用户协议和隐私政策")
        .setMessage("请阅读并同意《用户协议》和《隐私政策》后继续使用。")
        .setCancelable(false)
        .setPositiveButton("同意", new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            // Agreeing only reports true; the stored flag changes only through agreePrivacy, so
            // until that runs isAgreePrivacy stays false and the dialog shows again.
            listener.onResult(true);
          }
        })
        .setNegativeButton("不同意", new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            // The listener hears false before the process may be killed, so its handler runs
            // first.
            listener.onResult(false);
            if (listener.killProcessAfterDisagree()) {
              Process.killProcess(Process.myPid());
            }
          }
        })
        .show();
  }

  /**
   * 游戏的隐私协议结果监听(插件以"setPrivacyListener"取得).
   */
  public static void setPrivacyListener(OnFunctionListener listener) {
    // Stored under this fixed name in the shared function-listener table; a null listener removes
    // the entry.
    AbsSDKPlugin.setOnFunctionListener("setPrivacyListener", listener);
  }

  public static void setOnSdkLogoutListener(OnLogoutListener listener) {
    AbsSDKPlugin.setOnSdkLogoutListener(listener);
  }

  public static void setOnAccountDeleteListener(OnAccountDeleteListener listener) {
    AbsSDKPlugin.setOnAccountDeleteListener(listener);
  }

  public static void setOnAccountSwitchListener(OnAccountSwitchListener listener) {
    AbsSDKPlugin.setOnAccountSwitchListener(listener);
  }

  public static void login(Activity activity, OnLoginListener listener) {
    LogUtil.trace();
    if (checkSdk()) {
      // Set before plugin().login so any notify from the plugin reaches it; it replaces the
      // earlier login listener, which loginSingle shares.
      AbsSDKPlugin.setOnLoginListener(listener);
      plugin().login(activity);
    }
  }

  /**
   * 使用渠道应用id单独登录.
   */
  public static void loginSingle(Activity activity, String channelAppId, OnLoginListener listener) {
    LogUtil.trace();
    if (checkSdk()) {
      AbsSDKPlugin.setOnLoginListener(listener);
      plugin().loginSingle(activity, channelAppId);
    }
  }

  /**
   * 登出：先清除当前用户，再交给插件.
   */
  public static void logout(Activity activity) {
    LogUtil.trace();
    if (checkSdk()) {
      // The user is cleared before the plugin call, so isLoggedIn is false even when the plugin's
      // logout does nothing, as the default does.
      SdkManager.setUserInfo(null);
      plugin().logout(activity);
    }
  }

  public static boolean isSwitchAccountSupport(Activity activity) {
    // Short-circuit: when isInitSuccess is true the plugin is non-null, and when it is false the
    // plugin is never touched.
    return SdkManager.isInitSuccess() && plugin().isSwitchAccountSupport(activity);
  }

  public static void switchAccount(Activity activity) {
    LogUtil.trace();
    if (checkSdk()) {
      plugin().switchAccount(activity);
    }
  }

  public static boolean isDeleteAccountSupport(Activity activity) {
    return SdkManager.isInitSuccess() && plugin().isDeleteAccountSupport(activity);
  }

  public static void deleteAccount(Activity activity) {
    LogUtil.trace();
    if (checkSdk()) {
      plugin().deleteAccount(activity);
    }
  }

  /**
   * 支付：先在SDK服务器下单，把订单的支付数据放进payInfo，再交给插件.
   * payInfo为null时不下单，由插件处理.
   */
  public static void pay(final Activity activity, final PayInfo payInfo, OnPayListener listener) {
    LogUtil.trace();
    if (!checkSdk()) {
      return;
    }
    // Requires a current user, which plugins set through AbsSDKPlugin.setCurrentUser after login.
    if (!SdkManager.isLoggedIn()) {
      MessageUtils.showMessage("please login before pay.");
      return;
    }
    AbsSDKPlugin.setOnPayListener(listener);
    // With no PayInfo there is no server order and the stored order id is left as it was.
    if (payInfo == null) {
      plugin().pay(activity, null);
      return;
    }
    // The previous order's pay data and id are cleared first, so a failed order request cannot
    // leave old values for notifyPaySuccess.
    payInfo.setServerPayData("");
    SdkManager.setPayOrderId("");
    // Hashtable refuses null values, so every PayInfo field read here must be non-null.
    final Hashtable<String, Object> params = new Hashtable<>();
    params.put("money", payInfo.getMoney());
    params.put("productid", payInfo.getProductId());
    params.put("productname", payInfo.getProductName());
    params.put("cporderid", payInfo.getOrderId());
    params.put("serverid", payInfo.getServerId());
    params.put("roleid", payInfo.getRoleId());
    params.put("rolename", payInfo.getRoleName());
    params.put("ext", payInfo.getExt());
    // value() gives the code string, e.g. CNY gives "CNY".
    params.put("currency", payInfo.getCurrency().value());
    requestCmdAsync(AbsSDKPlugin.CMD_ORDER, params, new TaskCallback<JSONObject>() {
      @Override
      protected void onFinish(JSONObject item) {
        // Three outcomes: no item gives the request-failed message, a non-success code gives the
        // server's message, and success passes payInfo to the plugin.
        if (item == null) {
          AbsSDKPlugin.notifyPayFailed(BaseResponse.REQUEST_FAILED_MSG);
        } else if (item.optInt(BaseResponse.KEY_CODE) != BaseResponse.CODE_SUCCESS) {
          AbsSDKPlugin.notifyPayFailed(item.optString(BaseResponse.KEY_MSG));
        } else {
          JSONObject data = item.optJSONObject(BaseResponse.KEY_DATA);
          // If data is missing, the plugin is still called, with empty pay data and an empty order
          // id.
          if (data != null) {
            SdkManager.setPayOrderId(data.optString("orderid"));
            payInfo.setServerPayData(data.optString("paydata"));
          }
          // plugin() is read again when the response arrives, not when pay was called.
          plugin().pay(activity, payInfo);
        }
      }
    });
  }

  public static void onRoleCreate(RoleInfo roleInfo) {
    LogUtil.trace();
    if (checkSdk()) {
      plugin().onRoleCreate(roleInfo);
    }
  }

  public static void onEnterGame(RoleInfo roleInfo) {
    LogUtil.trace();
    if (checkSdk()) {
      plugin().onEnterGame(roleInfo);
    }
  }

  public static void onRoleInfoChange(RoleInfo roleInfo) {
    LogUtil.trace();
    if (checkSdk()) {
      plugin().onRoleInfoChange(roleInfo);
    }
  }

  public static void exitSdk(Activity activity, RoleInfo roleInfo, OnExitListener listener) {
    LogUtil.trace();
    if (checkSdk()) {
      plugin().exit(activity, roleInfo, listener);
    }
  }

  public static void onGameEvent(int event, Bundle bundle) {
    LogUtil.trace();
    if (checkSdk()) {
      plugin().onGameEvent(event, bundle);
    }
  }

  /**
   * SDK功能：以functionCode为cmd请求SDK服务器，在主线程把该cmd的应答(JSON文本)交给listener.
   */
  public static void function(int functionCode, Hashtable<String, Object> params,
      final OnFunctionListener listener) {
    LogUtil.trace();
    // Unlike checkSdk, this failure goes to the listener and no message is shown.
    if (!SdkManager.isInitSuccess()) {
      if (listener != null) {
        listener.onResult(false, "sdk is not initialized yet.", null);
      }
      return;
    }
    // requestCmd writes "cmd" into this table, so a fresh one is made for null, and a caller's own
    // table gains the "cmd" key.
    final Hashtable<String, Object> cmdParams = params != null ? params : new Hashtable<String, Object>();
    requestCmdAsync(functionCode, cmdParams, new TaskCallback<JSONObject>() {
      @Override
      protected void onFinish(JSONObject item) {
        if (listener == null) {
          return;
        }
        if (item == null) {
          listener.onResult(false, BaseResponse.REQUEST_FAILED_MSG, null);
        } else {
          // Success means the code equals CODE_SUCCESS; the third argument is the whole item as
          // JSON text, including cmd, code, message and data.
          listener.onResult(item.optInt(BaseResponse.KEY_CODE) == BaseResponse.CODE_SUCCESS,
              item.optString(BaseResponse.KEY_MSG), item.toString());
        }
      }
    });
  }

  /**
   * The lifecycle forwarders check only that a plugin is set, so they still run when the config
   * failed to load.
   */
  public static void onCreate(Activity activity) {
    if (plugin() != null) {
      plugin().onCreate(activity);
    }
  }

  public static void onStart(Activity activity) {
    if (plugin() != null) {
      plugin().onStart(activity);
    }
  }

  public static void onRestart(Activity activity) {
    if (plugin() != null) {
      plugin().onRestart(activity);
    }
  }

  public static void onResume(Activity activity) {
    if (plugin() != null) {
      plugin().onResume(activity);
    }
  }

  public static void onPause(Activity activity) {
    if (plugin() != null) {
      plugin().onPause(activity);
    }
  }

  public static void onStop(Activity activity) {
    if (plugin() != null) {
      plugin().onStop(activity);
    }
  }

  public static void onDestroy(Activity activity) {
    if (plugin() != null) {
      plugin().onDestroy(activity);
    }
  }

  public static void onNewIntent(Activity activity, Intent intent) {
    if (plugin() != null) {
      plugin().onNewIntent(activity, intent);
    }
  }

  public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    if (plugin() != null) {
      plugin().onActivityResult(activity, requestCode, resultCode, data);
    }
  }

  public static void onRequestPermissionsResult(Activity activity, int requestCode,
      String[] permissions, int[] grantResults) {
    if (plugin() != null) {
      plugin().onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }
  }

  public static void onBackPressed(Activity activity) {
    if (plugin() != null) {
      plugin().onBackPressed(activity);
    }
  }
}
