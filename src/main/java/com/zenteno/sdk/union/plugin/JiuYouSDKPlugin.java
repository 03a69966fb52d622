/*
 * Connects the union SDK's plugin calls to the UCGameSdk channel SDK for init, login, logout, role
 * reporting, payment and exit. onApplicationCreate reads gameId, and login() starts the channel
 * SDK init lazily through initChannelSDK, which stores the login listener. The init result and the
 * later login, logout, exit and pay outcomes arrive as events on the two receivers that onCreate
 * registers. A login event passes its sid to tokenCheck, which verifies it on a background thread
 * and caches the accountId. pay and createPayInfoJson read that accountId, so before a token check
 * has run it is null.
 */
package com.zenteno.sdk.union.plugin;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.text.TextUtils;

import cn.gundam.sdk.shell.even.SDKEventReceiver;
import cn.gundam.sdk.shell.even.Subscribe;
import cn.gundam.sdk.shell.exception.AliLackActivityException;
import cn.gundam.sdk.shell.exception.AliNotInitException;
import cn.gundam.sdk.shell.open.OrderInfo;
import cn.gundam.sdk.shell.open.ParamInfo;
import cn.gundam.sdk.shell.open.UCOrientation;
import cn.gundam.sdk.shell.param.SDKParams;
import cn.uc.gamesdk.UCGameSdk;

import com.zenteno.sdk.union.api.OnExitListener;
import com.zenteno.sdk.union.api.PayInfo;
import com.zenteno.sdk.union.api.RoleInfo;
import com.zenteno.sdk.union.bridge.AbsSDKPlugin;
import com.zenteno.sdk.union.bridge.UserInfo;
import com.zenteno.sdk.union.util.ContextUtils;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class JiuYouSDKPlugin extends AbsSDKPlugin{
    /**
     * Read from the "gameId" key of the plugin's SDK params JSON in onApplicationCreate, and
     * parsed as an int when the channel SDK is initialized.
     */
    private String gameId;
    /**
     * Set by onCreate; onStart calls onCreate only while this is false, so the receivers are
     * normally registered once.
     */
    private boolean mOnCreateInvoke;
    /**
     * Moves from UN_INIT to INIT_ING in initChannelSDK(activity), then to INIT_SUCCESS or
     * INIT_FAIL from a receiver event or from the init catch block; it decides whether login
     * starts a new init.
     */
    private SDKInitState mSDKInitState = SDKInitState.UN_INIT;

    public JiuYouSDKPlugin(Context context){
        super(context);
    }

    @Override
    public void onApplicationCreate(Application application) {
        debug("onApplicationCreate");
        // In any process other than the main one, gameId stays null.
        if (!ContextUtils.isMainProcess(application)){
            return;
        }

        String sdkParams = getSDKParams();
        if (!TextUtils.isEmpty(sdkParams)){
            try {
                JSONObject jsonObject = new JSONObject(sdkParams);
                // optString returns "" when the key is absent, and parseInt later rejects that
                // value.
                gameId = jsonObject.optString("gameId");
                debug("gameId："+gameId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public void onUSDKInit() {
        debug("onUSDKInit");
    }

    @Override
    public void onCreate(Activity activity) {
        debug("onCreate");
        //标记生命周期 onCreate 有调用
        mOnCreateInvoke = true;
        // These receivers carry the results of every asynchronous UCGameSdk call made below;
        // onDestroy unregisters them.
        UCGameSdk.defaultSdk().registerSDKEventReceiver(receiver);
        UCGameSdk.defaultSdk().registerSDKEventReceiver(payReceiver);
    }

    @Override
    public void onStart(Activity activity) {
        if(!mOnCreateInvoke){
            //onCreate 未被调用时在此补调
            onCreate(activity);
        }
        debug("onStart");
    }

    @Override
    public void onRestart(Activity activity) {
        debug("onRestart");
    }

    @Override
    public void onPause(Activity activity) {
        debug("onPause");
    }

    @Override
    public void onResume(Activity activity) {
        debug("onResume");
    }

    @Override
    public void onStop(Activity activity) {
        debug("onStop");
    }

    @Override
    public void onDestroy(Activity activity) {
        debug("onDestroy");
        UCGameSdk.defaultSdk().unregisterSDKEventReceiver(receiver);
        UCGameSdk.defaultSdk().unregisterSDKEventReceiver(payReceiver);
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        debug("onDestroy");
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        debug("onActivityResult");
    }

    @Override
    public void login(final Activity activity) {
        debug("login");
        // If the SDK is already initialized, the listener runs at once; otherwise it runs later
        // from receiver event 1 or 2. The login result itself comes from events 4 and 5, not from
        // this call.
        initChannelSDK(activity, new OnEventChainListener() {
            @Override
            public void onExecute(boolean success, String message) {
                if(success){
                    try {
                        UCGameSdk.defaultSdk().login(activity, null);
                    } catch (AliLackActivityException e) {
                        e.printStackTrace();
                    } catch (AliNotInitException e) {
                        debug("login failed - Exception: " + e.getMessage());
                        e.printStackTrace();
                        notifyLoginFailed(!TextUtils.isEmpty(e.getMessage())?"登录失败."+e.getMessage() :"登录失败.");
                    }
                }else{
                    notifyLoginFailed(message);
                }
            }
        });
    }

    @Override
    public void logout(final Activity activity) {
        debug("logout");
        try {
            // The outcome is delivered later as receiver event 13 or 14.
            UCGameSdk.defaultSdk().logout(activity, null);
        } catch (AliLackActivityException e) {
            debug("logout failed -> Exception: " + e.getMessage());
            e.printStackTrace();
        } catch (AliNotInitException e) {
            debug("logout failed2 -> Exception: " + e.getMessage());
            e.printStackTrace();
        }
    }

    @Override
    public String createPayInfoJson(PayInfo payInfo) {
        // With a cached accountId of "abc" this returns {"accountId":"abc"}; with a null
        // accountId, put removes the key and the result is "{}".
        if(payInfo != null){
            try{

                JSONObject jo = new JSONObject();
                jo.put("accountId",mCacheAccountId);
                return jo.toString();
            }catch (JSONException e){
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }

    @Override
    public void pay(final Activity activity, PayInfo payInfo) {
        debug("pay");
        // The server pay data is a JSON string; keys missing from it become "" through optString.
        String serverPayData = payInfo.getServerPayData();
        if(TextUtils.isEmpty(serverPayData)){
            notifyPayFailed("server pay data is null。");
            return;
        }
        try{
          JSONObject serverPayJo = new JSONObject(serverPayData);

            String amount = serverPayJo.optString("amount");
            String cpOrderId = serverPayJo.optString("cpOrderId");
            String notifyUrl = serverPayJo.optString("notifyUrl");
            String sign = serverPayJo.optString("sign");
            String callbackInfo = serverPayJo.optString("callbackInfo","");


            // accountId comes from the last token check; signType is fixed to "MD5", and sign is
            // added to the SDKParams separately after the copied fields.
            Map<String, String> params = new HashMap<String, String>();
            params.put("callbackInfo", callbackInfo);
            params.put("notifyUrl", notifyUrl);
            params.put("amount", amount);
            params.put("cpOrderId", cpOrderId);
            params.put("accountId", mCacheAccountId);
            params.put("signType", "MD5");

            SDKParams sdkParams = new SDKParams();

            Map<String, Object> payParamMap = new HashMap<String, Object>();
            payParamMap.putAll(params);
            sdkParams.putAll(payParamMap);
            sdkParams.put("sign", sign);

            debug("pay sdkParams:" + sdkParams.toString());
            try {
                // The result arrives on payReceiver as event 7 or 8; only a failure thrown
                // synchronously is reported here.
                UCGameSdk.defaultSdk().pay(activity, sdkParams);
            } catch (Exception e) {
                debug("charge failed - Exception: " + e.getMessage());
                e.printStackTrace();
                notifyPayFailed(!TextUtils.isEmpty(e.getMessage())?"支付失败."+e.getMessage() :"支付失败.");
            }

        }catch (Exception e){
            e.printStackTrace();
            debug("pay->catch->"+e.getMessage());
            // This catch also covers the JSONException from bad server pay data, and reports the
            // raw exception message without the prefix used above.
            notifyPayFailed(!TextUtils.isEmpty(e.getMessage())?e.getMessage() :"支付失败。");
        }
    }

    /**
     * Set by onReportRoleInfo and cleared by resetCache.
     */
    private String mCacheRoleId,mCacheServerId;
    @Override
    public void onReportRoleInfo(RoleInfo roleInfo) {
        if(roleInfo != null){
            debug("JingTanHuYuSDKPlugin.onReportRoleInfo->"+roleInfo.getType());
            mCacheServerId =roleInfo.getServerId();
            mCacheRoleId = roleInfo.getRoleId();
            debug("缓存角色信息->cacheServerId="+mCacheServerId+",cacheRoleId="+mCacheRoleId);
        }else{
            debug("JingTanHuYuSDKPlugin.onReportRoleInfo->null");
        }

        // Called even when roleInfo is null; reportRoleInfo then returns at once.
        reportRoleInfo(roleInfo);
    }

    @Override
    public void exit(final Activity activity, RoleInfo roleInfo, OnExitListener exitListener) {
        debug("退出");
        try {
            // The outcome is delivered later as receiver event 15, which ends the app, or event
            // 16, which only logs.
            UCGameSdk.defaultSdk().exit(activity, null);
        } catch (Exception e) {
            debug("UCGameSdk exit->catch->"+e.getMessage());
            e.printStackTrace();
            // Without the channel's exit, the game's listener is told to exit.
            super.exit(activity, roleInfo, exitListener);
        }

    }

    /**
     * Written on tokenCheck's background thread and read by pay and createPayInfoJson.
     */
    private String mCacheAccountId;
    private void tokenCheck(final String sid){
        // The verification runs off the calling thread, so the login success or failure notices
        // are sent from this new thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try{
                    Hashtable<String, Object> params = new Hashtable<String, Object>();
                    params.put("sid", sid);
                    // The sid from login event 4 is sent under the key "sid".
                    TokenVerifyResponse resp = tokenVerify(getCurrentActivity(),"",params);

                    if(resp != null){

                        // If uSdkExt is not valid JSON, the exception is caught below and the
                        // login fails.
                        JSONObject jo = new JSONObject(resp.uSdkExt);
                        String accountId = jo.optString("accountId");
                        debug("get uSdkExt = " + resp.uSdkExt);
                        debug("get accountId = " + accountId);
                        // The accountId is cached before resp.isSuccess() is checked, so a failed
                        // verification can still replace it.
                        mCacheAccountId = accountId;
                        if(resp.isSuccess()){
                            UserInfo userInfo = AbsSDKPlugin.createUsdkUserInfo(resp);
                            setCurrentUser(userInfo);
                            notifyLoginSuccess(userInfo);
                        }else{
                            notifyLoginFailed(resp.getRespMsg());
                        }
                    }else{
                        notifyLoginFailed("登录失败。");
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    notifyLoginFailed("登录失败。");
                }
            }
        }).start();
    }
    private void reportRoleInfo(RoleInfo roleInfo) {
        if(roleInfo == null){
            return;
        }
        // Each missing or empty field falls back to "", except roleLevel, which falls back to "1".
        String zoneId = "";

        if(!TextUtils.isEmpty(roleInfo.getServerId())){
            zoneId = roleInfo.getServerId();
        }
        String zoneName = "";

        if(!TextUtils.isEmpty(roleInfo.getServerName())){
            zoneName = roleInfo.getServerName();
        }

        String roleId = "";

        if(!TextUtils.isEmpty(roleInfo.getRoleId())){
            roleId = roleInfo.getRoleId();
        }

        String roleName = "";

        if(!TextUtils.isEmpty(roleInfo.getRoleName())){
            roleName = roleInfo.getRoleName();
        }

        String roleLevel = "1";

        if(!TextUtils.isEmpty(roleInfo.getRoleLevel())){
            roleLevel = roleInfo.getRoleLevel();
        }
        String corporation = "";

        if(!TextUtils.isEmpty(roleInfo.getRolePower())){
            corporation = roleInfo.getRolePower();
        }

        SDKParams sdkParams = new SDKParams();
        sdkParams.put("roleId", roleId);
        sdkParams.put("roleName", roleName);
        sdkParams.put("roleLevel", roleLevel);
        // The current time in seconds: 1,700,000,000,123 ms gives 1,700,000,000.
        sdkParams.put("roleCTime", System.currentTimeMillis()/1000);
        sdkParams.put("zoneId", zoneId);
        sdkParams.put("zoneName", zoneName);


        try {
            // Failures are only logged, and the game is not told about them.
            UCGameSdk.defaultSdk().submitRoleData(getCurrentActivity(),sdkParams);
            debug("submitData = "+sdkParams);
        } catch (AliNotInitException e) {
            e.printStackTrace();
            debug("submitData AliNotInitException failed:" + e.getMessage());
        } catch (AliLackActivityException e) {
            e.printStackTrace();
            debug("submitData AliLackActivityException failed:" + e.getMessage());
        }
    }

    /**
     * Holds the listener from the most recent initChannelSDK call; receiver events 1 and 2 and the
     * init catch block call it.
     */
    private OnEventChainListener mOnLoginEventChainListener;
    /**
     * 初始化渠道sdk
     * @param activity
     */
    private void initChannelSDK(final Activity activity,OnEventChainListener listener ){
        // The listener is stored before the state check, so a login made while an init is already
        // running replaces the earlier listener and receives that init's result.
        mOnLoginEventChainListener = listener;
        // INIT_SUCCESS runs the listener at once and INIT_ING waits for the running init; UN_INIT
        // and INIT_FAIL start a new init, so a failed init is tried again on the next login.
        if(mSDKInitState == SDKInitState.INIT_SUCCESS){
            if(listener != null){
                listener.onExecute(true,"渠道SDK已初始化成功");
            }else{
                return;
            }
        }else if(mSDKInitState == SDKInitState.INIT_ING){
            debug("渠道SDK正在初始化，请稍候");
            return;
        }else{
            initChannelSDK(activity);
        }

    }

    /**
     * 渠道SDK初始化
     * @param activity
     */
    private void initChannelSDK(final Activity activity){
        // Set before initSdk so that further login calls wait instead of starting a second init.
        mSDKInitState = SDKInitState.INIT_ING;


                    try {
                    ParamInfo gameParamInfo = new ParamInfo();
                    // gameId comes from onApplicationCreate; if it was never parsed (missing
                    // params, non-main process, bad JSON) parseInt throws NumberFormatException
                    // here, which fails the init like an AliLackActivityException below.
                    gameParamInfo.setGameId(Integer.parseInt(gameId));
                    // The landscape setting maps to UCOrientation.LANDSCAPE; any other value maps to
                    // portrait.
                    if(getOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE){
                        gameParamInfo.setOrientation(UCOrientation.LANDSCAPE);
                    }else{
                        gameParamInfo.setOrientation(UCOrientation.PORTRAIT);
                    }

                    SDKParams sdkParams = new SDKParams();
                    sdkParams.put("gameParams", gameParamInfo);
                    // 游戏是否已自行申请权限
                    sdkParams.put("game_had_request_permission", true);

                        // Completion is reported asynchronously through receiver events 1 and 2,
                        // which set the state and call the stored listener.
                        UCGameSdk.defaultSdk().initSdk(activity, sdkParams);

                    } catch (AliLackActivityException | NumberFormatException e) {
                        e.printStackTrace();
                        debug("sdk init failed:" + e);
                        // INIT_FAIL lets the next login call retry the init.
                        mSDKInitState = SDKInitState.INIT_FAIL;
                        if(mOnLoginEventChainListener != null){
                            mOnLoginEventChainListener.onExecute(false,"渠道SDK初始化失败。");
                        }
                    }




    }

    /**
     * SDK初始化状态
     */
    public enum SDKInitState{
        UN_INIT,   //未初始化
        INIT_ING,  //初始化中
        INIT_SUCCESS, //初始化成功
        INIT_FAIL; //初始化失败
    }

    /**
     * 清除缓存的角色数据
     */
    private void resetCache(){
        // Only the role cache is cleared; mCacheAccountId is left unchanged.
        mCacheServerId =null;
        mCacheRoleId =null;
    }

    SDKEventReceiver receiver = new SDKEventReceiver() {
        @Subscribe(event = 1)
        private void onInitSucc() {
            debug("渠道SDK初始化成功");
            // The state is set before the listener runs, so a login started from that listener
            // sees INIT_SUCCESS.
            mSDKInitState =SDKInitState.INIT_SUCCESS;
            if(mOnLoginEventChainListener != null){
                mOnLoginEventChainListener.onExecute(true,"渠道SDK初始化成功。");
            }
        }

        @Subscribe(event = 2)
        private void onInitFailed(String msg) {
            debug("渠道SDK初始化失败");
            mSDKInitState =SDKInitState.INIT_FAIL;
            if(mOnLoginEventChainListener != null){
                mOnLoginEventChainListener.onExecute(false,"渠道SDK初始化失败。");
            }
        }

        @Subscribe(event = 4)
        private void onLoginSucc(final String sid) {
            debug("login succ");
            // The game is told about the login only after tokenCheck has verified the sid.
            tokenCheck(sid);
        }

        @Subscribe(event = 5)
        private void onLoginFailed(String error) {
            debug("login onLoginFailed,desc="+error);
            notifyLoginFailed("登录失败（"+error+"）。");
        }

        @Subscribe(event = 13)
        private void onLogoutSucc() {
            if(getOnSdkLogoutListener() != null){
                debug("渠道SDK账号切换成功->通知游戏登出");
                // Events 13 and 23 both notify the game's logout listener with null.
                getOnSdkLogoutListener().onLogout(null);
            }else{
                debug("渠道SDK账号切换成功->getOnSdkLogoutListener() is null");
            }
        }

        @Subscribe(event = 14)
        private void onLogoutFailed() {
            debug("注销失败");
        }

        @Subscribe(event = 15)
        private void onExit(String msg) {
            debug("onExit desc:"+msg);

            // Once the exit is confirmed, every activity is finished and then the process is
            // killed.
            finishAllActivity();

            killProcess();
        }

        @Subscribe(event = 16)
        private void onExitCanceled(String msg) {
            debug("onExitCanceled desc:"+msg);
        }

        @Subscribe(event = 23)
        private void onAccountSwitchRequest(final String sid) {
            debug("侦听到ON_ACCOUNT_SWITCH_REQUEST指令");
            if(getOnSdkLogoutListener() != null){
                debug("渠道SDK账号切换成功->通知游戏登出");
                getOnSdkLogoutListener().onLogout(null);
            }else{
                debug("渠道SDK账号切换成功->getOnSdkLogoutListener() is null");
            }
        }

    };

    SDKEventReceiver payReceiver = new SDKEventReceiver() {
        @Subscribe(event = 7)
        private void onCreateOrderSucc(OrderInfo orderInfo) {
            debug("SDKEventReceiver -> onCreateOrderSucc orderInfo:" + orderInfo);
            // An order-creation event is reported to the game as a payment success.
            notifyPaySuccess();
        }

        @Subscribe(event = 8)
        private void onPayUserExit(OrderInfo orderInfo) {
            debug("SDKEventReceiver -> onPayUserExit orderInfo:" + orderInfo);
            // A pay exit by the user is reported as a failure with an empty message.
            notifyPayFailed("");
        }
    };


}
