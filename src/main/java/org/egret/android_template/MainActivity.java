/*
 * Hosts the Egret native runtime that runs the HTML5 game and links it to the XwSDK platform SDK
 * for login, logout, payment, role reporting and exit. Messages from the game arrive as JSON on
 * the "sendToNative" interface, are sorted by their evtName in setExternalInterfaces, and replies
 * go back as JSON through sendJSObject on "sendToJS". _startEgret can be called again to rebuild
 * the runtime, and it resets preloadPath, which the clear-dir and hot-update code also use. A hot
 * update runs as a chain: startHotUpdate queues patch URLs, then startDownload, startUnzip and
 * startReplace each finish before handing on to the next. A launch image covers the game view
 * until JS reports initJsDone.
 */
package org.egret.android_template;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvetor.sdk.api.OnExitListener;
import com.lorvetor.sdk.api.OnLoginListener;
import com.lorvetor.sdk.api.OnLogoutListener;
import com.lorvetor.sdk.api.OnPayListener;
import com.lorvetor.sdk.api.PayInfo;
import com.lorvetor.sdk.api.RoleInfo;
import com.lorvetor.sdk.api.XwSDK;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.egret.runtime.launcherInterface.INativePlayer;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends Activity {
    /**
     * Log tag shared by every log call in the activity, including the listeners and inner classes.
     */
    private final String TAG = MainActivity.class.getSimpleName();

    // CND地址
    public static final String CDN = "https://cdn.example/game/"; // 外服地址

    // 游戏的gameURL
    public static final String INDEX_NAME = "index_emulator.html"; // 模拟器使用。
    /**
     * Cache key for a game URL that replaces CDN + INDEX_NAME; switchGameURL writes it and
     * getGameURL reads it.
     */
    public static final String URL_CacheName = "xnH5_gameURL_emulator"; //存储游戏游戏url的文件名。模拟器使用。

    /**
     * A new instance replaces this one on every _startEgret call, so sendJSObject always talks to
     * the runtime created last.
     */
    private EgretNativeAndroid nativeAndroid;


    // 平台交互关键字
    public static final String SWITCH_TYPE = "switchAccount", // 切换账号
        SUBMIT_TYPE = "submitRoleInfo", // 提交角色信息
        QUIT_TYPE = "quit", // 退出游戏
        DEVICE_INFO_TYPE = "deviceInfo", //获取设备信息
        SWITCH_CLIENT_TYPE = "switchClient", //切换客户端模式
        LOGOUT_TYPE = "logout", // 登出
        PAY_TYPE = "pay",
        LOGIN_TYPE = "login",
        CREATE_TYPE = "createRole",
        INIT_JS_DONE = "initJsDone", // JS已经初始化完毕
        GAME_QUIT_TYPE = "gameQuit", // 退出游戏
        HAIR_SIZE_TYPE = "hairSize", // 刘海高度
        SHOW_AGE_TIPS = "showAgeTips", // 展示成人认证弹框
        OTHER_INFO_TYPE = "otherInfo", // 其他信息
        UPDATE_PACKAGE_TYPE = "updateZip", // 更新zip包
        CLEAR_DIR_TYPE = "clearDir", // 删除旧资源文件
        OUT_SWITCH_TYPE = "outSwitch", // 外部手动切换
        HOME_BACK_TYPE = "homeBack", // 安卓home键
        SWITCH_GAME_URL = "switchGameUrl", // 切换游戏URL
        ACTIVE_DEVICE_TYPE = "activeDevice", // 激活设备
        USER_POLICY_DETAIL = "userPolicyDetail"; // 显示用户协议, 隐私协议

    
    public static final String PRIVACY_TXT = "doc/xiwan2_privacy.txt";
    public static final String AGREE_TXT = "doc/xiwan2_agreement.txt";
    
   
    // SDK：设置登出的回调
    private OnLogoutListener mOnLogoutListener = new OnLogoutListener() {
        // Tells JS that the SDK logged the user out; the message holds only evtName, with nothing
        // from the bundle.
        @Override
        public void onLogout(Bundle bundle) {
            // NOTE 执行登出逻辑
            JSONObject data = new JSONObject();
            // 使用 try-catch 块处理 JSONException
            try {
                // 向 JSON 对象添加数据
                data.put("evtName", LOGOUT_TYPE);
                // 发送 JSON 对象给 JavaScript
                sendJSObject(data);

            } catch (JSONException e) {
                // 捕获并处理 JSONException
                e.printStackTrace();
                Log.e(TAG, "创建JSON对象时出错: " + e.getMessage());
            }
        }
    };

    // SDK：设置登录的的回调
    private OnLoginListener mOnLoginListener = new OnLoginListener() {
        // NOTE 登入相关信息
        @Override
        public void onLoginSuccess(Bundle bundle) {
            // The SDK puts the user id and token in the bundle under these keys; a missing key
            // gives null, and put(name, null) on Android's JSONObject drops that field.
            String userId = bundle.getString("key_user_id");
            String token = bundle.getString("key_token");
            Log.d(TAG, "登录成功. userid=" + userId);
            JSONObject data = new JSONObject();
            // 使用 try-catch 块处理 JSONException
            try {
                // 向 JSON 对象添加数据
                data.put("evtName", LOGIN_TYPE);
                data.put("isSuccess", true);
                data.put("uid", userId);
                data.put("token", token);
                // channelId is always "Android", whatever the SDK returns.
                data.put("channelId", "Android");
                // 获取当前时间的时间戳（毫秒）
                Date now = new Date();
                // Milliseconds since the epoch, taken on the device when the callback runs, not a
                // time reported by the SDK.
                long timestampInMillis = now.getTime();
                // 向 JSON 对象添加数据
                data.put("timestamp", timestampInMillis);
                // 发送 JSON 对象给 JavaScript（含 token，不写日志）
                sendJSObject(data, false);
            } catch (JSONException e) {
                // 捕获并处理 JSONException
                e.printStackTrace();
                Log.e(TAG, "创建JSON对象时出错: " + e.getMessage());
            }
        }

        // Only logs the failure; JS gets no message, so the game hears nothing back from this
        // login attempt.
        @Override
        public void onLoginFailed(String errorMsg) {
            Log.d(TAG, "登录失败. errorMsg=" + errorMsg);
        }
    };

    // SDK：设置支付的回调
    private OnPayListener mOnPayListener = new OnPayListener() {
        // Success, failure and cancel all call sendPayResult, which sends only evtName, so JS gets
        // the same message for every outcome; the order id is only logged.
        @Override
        public void onPaySuccess(Bundle bundle) {
            String orderId = bundle.getString("key_order_id");
            Log.d(TAG, "支付成功，orderid=" + orderId);

            sendPayResult();
        }

        @Override
        public void onPayFailed(String errorMsg) {
            Log.d(TAG, "支付失败，errorMsg=" + errorMsg);

            sendPayResult();
        }

        @Override
        public void onPayCancel() {
            Log.d(TAG, "支付取消");

            sendPayResult();
        }
    };

    // 启动图
    private ImageView image;
    /**
     * Layout params for the launch image, rebuilt on each startSplash call.
     */
    private ActionBar.LayoutParams params;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // _startEgret runs before the SDK is set up, so nativeAndroid exists before any SDK
        // callback, such as the logout listener, can reach sendJSObject.
        super.onCreate(savedInstanceState);
        _startEgret();
        XwSDK.onCreate(this);
        XwSDK.setOnSdkLogoutListener(mOnLogoutListener);
        // Keeps the screen awake while the game shows; onPause and onDestroy clear the flag and
        // onResume sets it again.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Sends with logging on; use the two-argument form for payloads that hold tokens or arrive
     * often.
     */
    protected void sendJSObject(JSONObject jsObj) {
        sendJSObject(jsObj, true);
    }

    /**
     * isLog only controls the log line; the message goes to JS either way.
     */
    protected void sendJSObject(JSONObject jsObj, boolean isLog) {
        if (isLog) {
            Log.i(TAG, "send message to js: " + jsObj.toString());
        }
        // JS gets the JSON as a string through the "sendToJS" interface and has to parse it again.
        nativeAndroid.callExternalInterface("sendToJS", jsObj.toString());
    }

    // <editor-fold desc="游戏信息">

    private String preloadPath;
    /**
     * Relative paths listed in manifest.json; traverseDirectory keeps a file under "js" only if
     * its path is in this list.
     */
    private List<String> manfestList;
    /**
     * Keys are the version values from versionCfg; a non-js file survives only if its name without
     * extension is a key here.
     */
    private Map<String, Boolean> allVersionFileMap;


    /**
     * Walks preloadPath depth first and deletes files that belong to neither the manifest nor the
     * version config; clearDir must fill manfestList and allVersionFileMap first.
     */
    private void traverseDirectory(File dir) {
        if (!dir.exists()) {
            Log.i(TAG, "目录不存在: " + dir.getAbsolutePath());
            return;
        }

        File[] files = dir.listFiles();
        // listFiles returns null on an I/O error or when the path is not a directory, and this
        // branch skips that directory without a message.
        if (files == null) {
            return;
        }

        for (File file : files) {
            if (file.isDirectory()) {
                // 递归遍历子目录
                traverseDirectory(file);
            } else {
                if (!file.exists()) {
                    continue;
                }
                // 相对 preloadPath 的路径
                String relativePath = file.getAbsolutePath().split(preloadPath)[1].substring(1);

                // relativePath cuts the preloadPath prefix and the separator after it, e.g.
                // ".../egretGame/js/main.js" becomes "js/main.js". Any path containing one of
                // these names is kept, even in a subfolder or with extra text around the name.
                if (relativePath.contains("manifest.json")
                    || relativePath.contains("index.html")
                    || relativePath.contains("_version.json")
                    || relativePath.contains("version.manifest")) {
                    Log.i(TAG, "+禁止删除: " + relativePath);
                    continue;
                }

                // js 文件以 manifest 为准，其他文件以版本配置为准，不在其中的视为旧资源
                Boolean isDelete = false;
                // Only paths starting with "js" are checked against the manifest; every other file
                // is matched on its name alone, with no folder.
                if (relativePath.startsWith("js")) {
                    if (!manfestList.contains(relativePath)) {
                        isDelete = true;
                    }
                } else {
                    String fileName = file.getName();
                    int dot = fileName.lastIndexOf('.');
                    // Takes the name before the last dot, e.g. "abc123.png" gives "abc123", and a
                    // name with no dot is used whole.
                    String md5Name = dot < 0 ? fileName : fileName.substring(0, dot);
                    if (!allVersionFileMap.containsKey(md5Name)) {
                        isDelete = true;
                    }
                }

                if (isDelete) {
                    String filePath = file.getAbsolutePath();
                    // A failed delete is only logged; the walk goes on and clearDir still reports
                    // success.
                    if (file.delete()) {
                        Log.e(TAG, "删除旧资源成功++ @" + filePath);
                    } else {
                        Log.e(TAG, "删除旧资源失败-- @" + filePath);
                    }
                }
            }
        }
    }

    // </editor-fold>

    // 删除不需要的旧版本文件
    protected void clearDir(JSONObject jsObj) {
        // Reply to JS; evtName, isSuccess and isReload are fixed values, not taken from the result
        // of the walk.
        JSONObject success = new JSONObject();

        try {
            // With no versionCfg nothing is deleted, but the success message is still sent.
            if (jsObj.has("versionCfg")) {
                JSONObject versionCfg = jsObj.getJSONObject("versionCfg");
                allVersionFileMap = new HashMap<>();
                Iterator<String> keys = versionCfg.keys();
                while (keys.hasNext()) {
                    String module = keys.next();
                    String version = versionCfg.getString(module);
                    // The module names are dropped; only the version strings are kept, as keys.
                    allVersionFileMap.put(version, true);
                }
                // Reads manifest.json from the current preloadPath, so this follows whichever
                // variant _startEgret chose last.
                manfestList = Utils.readMansfestJson(this, preloadPath + File.separator + "manifest.json");
                Log.i(TAG, "读取manifest.json: " + manfestList);

                File rootFile = new File(preloadPath);
                traverseDirectory(rootFile);
            }
            // isSuccess is always true and isReload always false, even when some deletes failed.
            success.put("evtName", CLEAR_DIR_TYPE);
            success.put("isSuccess", true);
            success.put("isReload", false); // 本次是否重新加载

            sendJSObject(success);

        } catch (JSONException e) {
            e.printStackTrace();
            Log.e(TAG, "创建JSON对象时出错: " + e.getMessage());
        }
    }

    // 其他信息：复制、跳转等
    protected void otherInfo(JSONObject jsObj) {
        // itemName is required and a missing one throws JSONException, which is logged; content is
        // optional and defaults to an empty string.
        try {
            String type = jsObj.getString("itemName"); // copy
            String content = "";
            if (jsObj.has("content")) {
                content = jsObj.getString("content");
            }
            // Only openUrl and clipText do something; the other named case and any unknown
            // itemName are ignored.
            switch (type) {
                case "openUrl": //打开网页
                    Utils.openUrl(this, content);
                    break;
                case "clipText": //复制到剪贴板
                    Utils.copyText(this, content);
                    break;
                case "verToBugly":
                    break;
                default:
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Log.e(TAG, "JSONException: " + e.getMessage());
        }
    }

    // 切换客户端模式
    protected void switchCilentType(JSONObject jsObj) {
        // Stores the mode as "1" or "0"; _startEgret reads it back and treats a missing value or
        // "1" as the normal version.
        try {
            Boolean isNormal = jsObj.getBoolean("isNormalVer");
            CacheUtil.writeCacheData(this, "xnH5_isNormalVer", isNormal ? "1" : "0");
            // Rebuilding the runtime makes the new preloadPath take effect; if isNormalVer is
            // missing, getBoolean throws first and nothing is stored or restarted.
            _startEgret();
        } catch (JSONException e) {
            e.printStackTrace();
            Log.e(TAG, "JSONException: " + e.getMessage());
        }
    }

    // 切换游戏URL
    protected void switchGameURL(JSONObject jsObj) {
        try {
            String url = jsObj.getString("url");
            // The stored URL takes over from the default on the restart below and on every later
            // launch until it is overwritten.
            CacheUtil.writeCacheData(this, URL_CacheName, url);
            _startEgret();
        } catch (JSONException e) {
            e.printStackTrace();
            Log.e(TAG, "JSONException: " + e.getMessage());
        }
    }

    // 登录
    protected void login() {
        // The result comes back through mOnLoginListener; only success sends a message to JS.
        XwSDK.login(this, mOnLoginListener);
    }


    // 获取设备的局域网IP地址，无网络时返回 null
    protected String getIPAddress(Context context) {
        // Returns the first address that is not loopback and is site-local, in the order the
        // interfaces are listed (e.g. 192.168.x.x or 10.x.x.x); gives null with no connected
        // network, with no such address, or on any exception.
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = cm.getActiveNetworkInfo();
            if (networkInfo != null && networkInfo.isConnected()) {
                List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
                for (NetworkInterface intf : interfaces) {
                    List<InetAddress> addrs = Collections.list(intf.getInetAddresses());
                    for (InetAddress addr : addrs) {
                        // Site-local covers private IPv4 ranges, so public and IPv6 global
                        // addresses are skipped.
                        if (!addr.isLoopbackAddress() && addr.isSiteLocalAddress()) {
                            return addr.getHostAddress();
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    // 切换账号
    protected void sendSwitchAccount() {
        // Tells JS about the switch first, then opens the SDK login; the new account comes back
        // through mOnLoginListener.
        JSONObject data = new JSONObject();
        // 使用 try-catch 块处理 JSONException
        try {
            // 向 JSON 对象添加数据
            data.put("evtName", SWITCH_TYPE);

            // 发送 JSON 对象给 JavaScript
            sendJSObject(data);

        } catch (JSONException e) {
            // 捕获并处理 JSONException
            e.printStackTrace();
            Log.e(TAG, "创建JSON对象时出错: " + e.getMessage());
        }

        login();
    }

    // 退出游戏
    protected void sendQuitGame() {
        // Sends only the quit event to JS; the SDK exit flow is exitGame.
        JSONObject data = new JSONObject();
        // 使用 try-catch 块处理 JSONException
        try {
            // 向 JSON 对象添加数据
            data.put("evtName", QUIT_TYPE);

            // 发送 JSON 对象给 JavaScript
            sendJSObject(data);

        } catch (JSONException e) {
            // 捕获并处理 JSONException
            e.printStackTrace();
            Log.e(TAG, "创建JSON对象时出错: " + e.getMessage());
        }
    }

    // 获取设备信息
    protected void sendDeviceInfo() {
        // Gathers device details and always sends the message; if a put throws, the fields added
        // before it are still sent.
        JSONObject data = new JSONObject();

        TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();

        // 获取屏幕分辨率
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        // Resolution is width*height in pixels, e.g. "1080*2400".
        String resolution = displayMetrics.widthPixels + "*" + displayMetrics.heightPixels;

        // 使用 try-catch 块处理 JSONException
        try {
            // 获取 Android ID
            String androidID = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

            // 获取设备型号
            String deviceType = Build.MODEL;

            // 获取系统版本
            String systemVersion = Build.VERSION.RELEASE;

            // 获取运营商名称
            String carrierName = "";
            // carrierName is "Unknown" only when the telephony service is missing; if the device
            // has no carrier, the returned value is passed on as it is.
            if (tm != null) {
                carrierName = tm.getNetworkOperatorName();
            } else {
                carrierName = "Unknown";
            }
            // 获取网络类型
            String connectWay = "Unknown";
            // connectWay is the type name of the active network, e.g. "WIFI", or "Unknown" when
            // there is none or it is not connected.
            if (activeNetwork != null && activeNetwork.isConnected()) {
                connectWay = activeNetwork.getTypeName();
            }

            // 获取IP地址
            String ipAddress = getIPAddress(this);

            data.put("evtName", DEVICE_INFO_TYPE);
            data.put("deviceNum", androidID);
            data.put("deviceType", deviceType);
            data.put("deviceOS", systemVersion);
            data.put("telephoneNet", carrierName);
            data.put("connectWay", connectWay);
            data.put("resolution", resolution);
            data.put("channelType", "Android");
            data.put("channelId", "Android");
            // getIPAddress may return null, and put with null leaves ipAddress out of the message.
            data.put("ipAddress", ipAddress);

        } catch (JSONException e) {
            // 捕获并处理 JSONException
            e.printStackTrace();
            // Even after this error the partly filled object is still sent below.
            Log.e(TAG, "创建JSON对象时出错: " + e.getMessage());
        }

        // 发送 JSON 对象给 JavaScript
        sendJSObject(data);
    }

    /**
     * Set again from the cache on each _startEgret; sendHairSize reports it.
     */
    private boolean isNormalVer = true; //是否是正式版
    /**
     * Fixed package version sent to JS in the hairSize message.
     */
    private String packVer = "2.7"; // 包版本版本号

    // 发送刘海的高度
    protected void sendHairSize() {
        // Notch height from Utils; dividing it by the screen height gives a ratio, so JS gets a
        // value that does not depend on resolution.
        float height = Utils.getHairHeight(this);
        DisplayMetrics outMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        int screenHeight = outMetrics.heightPixels;

        // 刘海高度占屏幕高度的比例
        float heightRatio = height / screenHeight;

        // E.g. height 80 and screenHeight 2400 give a ratio of about 0.0333.
        Log.d(TAG, "sendHairSize: " + height + "," + (screenHeight));

        JSONObject data = new JSONObject();
        // 使用 try-catch 块处理 JSONException
        try {
            // 向 JSON 对象添加数据
            data.put("evtName", HAIR_SIZE_TYPE);
            data.put("isNormal", isNormalVer);
            data.put("height", heightRatio);
            // Reports the game URL in use, cached or default, as getGameURL picks it.
            data.put("url", getGameURL());
            data.put("packVer", packVer);

        } catch (JSONException e) {
            // 捕获并处理 JSONException
            e.printStackTrace();
            Log.e(TAG, "创建JSON对象时出错: " + e.getMessage());
        }

        // 发送 JSON 对象给 JavaScript
        sendJSObject(data);
    }


    // 提交角色信息
    public enum ESubmitType {
        /**
         * The numbers match the dataType values JS sends; fromValue maps them back to constants.
         */
        selectServer(1), // 选择区服
        createRole(2), // 创建角色
        login(3), // 角色登录
        upgrade(4), // 角色升级
        EXIT(5), // 账号注销退出
        service(6); // 角色退出(返回)

        private final int value;

        ESubmitType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * Linear search over the constants; any number outside 1 to 6 throws
         * IllegalArgumentException.
         */
        public static ESubmitType fromValue(int value) {
            for (ESubmitType type : ESubmitType.values()) {
                if (type.getValue() == value) {
                    return type;
                }
            }
            throw new IllegalArgumentException("Unknown value: " + value);
        }
    }

    //region 玩家行为数据收集
    protected void submitRoleInfo(JSONObject jsObj) {
        try {
            int dataType = jsObj.getInt("dataType"); // dataType为ESubmitType
            // An unknown dataType makes fromValue throw IllegalArgumentException, which the
            // JSONException catch below does not catch.
            ESubmitType type = ESubmitType.fromValue(dataType);

            // 角色信息由 JS 传入
            RoleInfo roleInfo = createRoleInfo(jsObj);

            // Only createRole, upgrade and login reach the SDK; the other types are accepted and
            // do nothing.
            switch (type) {
                case createRole: // 游戏内角色创建信息上报接口
                    XwSDK.onRoleCreate(roleInfo);
                    break;
                case upgrade: // 角色升级
                    XwSDK.onRoleInfoChange(roleInfo);
                    break;
                case selectServer: // 选择区服
                    break;
                case login: // 进入游戏
                    XwSDK.onEnterGame(roleInfo);
                    break;
                case EXIT: // 账号注销退出
                    break;
                case service: // 角色退出(返回)
                    break;
            }
        } catch (JSONException e) {
            Log.e(TAG, "JSONException: " + e.getMessage());
        }
    }

    /**
     * Fills fields in order; if a key is missing, the fields set before it stay set and a partly
     * filled RoleInfo is returned, e.g. a missing roleLevel leaves only id and name.
     */
    private RoleInfo createRoleInfo(JSONObject jsObj) {
        RoleInfo roleInfo = new RoleInfo();
        try {
            roleInfo.setRoleId(jsObj.getString("roleID"));
            roleInfo.setRoleName(jsObj.getString("roleName"));
            roleInfo.setRoleLevel(jsObj.getString("roleLevel"));
            roleInfo.setServerId(jsObj.getString("serverID"));
            roleInfo.setServerName(jsObj.getString("serverName"));
        } catch (JSONException e) {
            Log.e(TAG, "JSONException: " + e.getMessage());
        }
        return roleInfo;
    }


    /**
     * JS gets these as ordinal numbers: netDisconnect 0, patchDownSize 3, patchException 5,
     * compessFile 7 and updateSucess 9. Reordering or inserting constants changes the codes JS
     * sees.
     */
    public enum EUpdateCode {
        netDisconnect, // 网络断开
        patchSizeErr, // 包大小错误
        patchCountErr, // 包数量错误
        patchDownSize, // 包下载大小
        patchMiss, // 包丢失
        patchException, // 包异常
        startCompess, // 开始压缩包
        compessFile, // 压缩文件
        compessSuccess, // 压缩包成功
        updateSucess // 更新包成功
    }

    // 热更新的下载与解压状态
    private List<String> downloadUrls = new ArrayList<>();
    /**
     * Index of the next patch to download in downloadUrls; startDownload moves it forward.
     */
    private int currentDownloadIndex = 0;

    /**
     * Index of the next patch to unzip; it walks the same downloadUrls list after downloading
     * ends.
     */
    private int currentUnzipIndex = 0;

    /**
     *
     * @param jsobj
     * {
     *     "evtName": UPDATE_PACKAGE_TYPE,
     *     "patchUrl": "pathcUrl"
     *     "updateInfo": [
     *         {
     *             "version": 版本名称
     *             "time": 更新包生成时间，用于cdn下载更新包路径
     *         },
     *         ....
     *     ]
     * }
     */
    private void startHotUpdate(JSONObject jsobj) {
        // Adds one URL per updateInfo entry to downloadUrls, then starts the chain. A missing key
        // throws before startDownload, so nothing runs.
        try {
            String patchUrl = jsobj.getString("patchUrl");
            JSONArray updateInfoArray = jsobj.getJSONArray("updateInfo");

            Log.d(TAG, "更新包数量: " + updateInfoArray.length());

            for (int i = 0; i < updateInfoArray.length(); i++) {
                JSONObject updateInfo = updateInfoArray.getJSONObject(i);
                String version = updateInfo.getString("version");
                String timeStamp = updateInfo.getString("time");
                // E.g. patchUrl "P/", version "1.2" and time "T" give
                // "P/1.2/patch/T/patch-1.2.zip".
                String downloadFilePath = patchUrl + version + "/patch/" + timeStamp + "/patch-" + version + ".zip";
                downloadUrls.add(downloadFilePath);
                Log.d(TAG, "downloadFilePath: " + downloadFilePath);
            }

            // An empty updateInfo array goes straight through startDownload and startUnzip to
            // startReplace.
            startDownload();
        } catch (JSONException e) {
            Log.e(TAG, "JSONException: " + e.getMessage());
        }
    }

    /**
     * Sibling of preloadPath ("<preloadPath>_patch"), where every patch is unzipped before
     * merging.
     */
    private String getTempPatchDirectory() {
        return new File(preloadPath + "_patch").getPath();
    }

    // 开始下载

    private int lastProgress = 0;
    /**
     * Downloads one URL at a time; onComplete moves the index forward and calls this again, and
     * after the last URL it hands off to startUnzip.
     */
    private void startDownload() {
        if (currentDownloadIndex < downloadUrls.size()) {
            String url = downloadUrls.get(currentDownloadIndex);
            // 提取文件名
            String fileName = url.substring(url.lastIndexOf("/") + 1);
            // 创建完整的文件路径
            String savePath = preloadPath + File.separator + fileName;

            // The zip is saved inside preloadPath, so the folder has to exist; if it cannot be
            // made, the chain stops with no message to JS.
            File directory = new File(preloadPath);
            if (!directory.exists()) {
                boolean created = directory.mkdirs();
                if (!created) {
                    Log.e(TAG, "创建目录失败的情况: " + preloadPath);
                    return;
                }
            }

            Log.d(TAG, "开始下载: url: " + url + ", savePath: " + savePath);
            // The callbacks may come from another thread, so the progress and error work is posted
            // to the UI thread with runOnUiThread.
            DownloadUtil.downloadFile(url, savePath, new DownloadUtil.DownloadListener() {
                @Override
                public void onProgress(int progress) {
                    MainActivity.this.runOnUiThread(() -> {
                        // 发送进度到 JavaScript
                        JSONObject progressData = new JSONObject();
                        try {
                            progressData.put("evtName", UPDATE_PACKAGE_TYPE);
                            progressData.put("code", EUpdateCode.patchDownSize.ordinal());
                            // 如果大于0， 则减去lastProgress，否则等于progress
                            int params = progress - lastProgress > 0 ? progress - lastProgress : progress;
                            // Sends the increase since the last report, e.g. last 30 and now 45
                            // gives 15; if progress has not grown (e.g. a new file starts again at
                            // 10), the raw value 10 is sent.
                            progressData.put("params", params);
                            sendJSObject(progressData, false);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Log.e(TAG, "创建JSON对象时出错: " + e.getMessage());
                        }
                        Log.d(TAG, "下载进度: " + (currentDownloadIndex + 1) + " of " + downloadUrls.size() + ",lastProgress: " + lastProgress + ",progress: " + progress);
                        // Updated inside the posted runnable, so it changes when that runnable
                        // runs on the UI thread.
                        lastProgress = progress;
                    });
                }

                @Override
                public void onComplete() {
                    // Empty UI hook; the index moves forward and the next download starts directly
                    // in this callback, without going through the UI thread.
                    MainActivity.this.runOnUiThread(() -> {
                        // Optional: Handle download complete (e.g. update UI)
                    });
                    Log.d(TAG, "下载完成: " + (currentDownloadIndex + 1) + " of " + downloadUrls.size());
                    currentDownloadIndex++;
                    startDownload();
                }

                @Override
                public void onError(String errMsg) {
                    // The chain stops here: the index stays where it is, nothing more is
                    // downloaded, and JS gets netDisconnect (code 0).
                    MainActivity.this.runOnUiThread(() -> {
                        Log.e(TAG, "下载失败: " + errMsg);
                        sendUpdateError(EUpdateCode.netDisconnect);
                    });
                }
            });
        } else {
            // Runs once every URL has been downloaded.
            startUnzip(); // 开始解压缩下载的文件
        }
    }

    // 解压缩下载的文件
    private void startUnzip() {
        // Unzips each downloaded zip in order into the shared patch folder; each onComplete moves
        // the index forward and calls this again.
        if (currentUnzipIndex < downloadUrls.size()) {
            String url = downloadUrls.get(currentUnzipIndex);
            // 提取文件名
            String fileName = url.substring(url.lastIndexOf("/") + 1);
            // Rebuilds the same save path startDownload used from the URL's file name, so the two
            // must stay in step.
            String zipFilePath = preloadPath + File.separator + fileName;

            // Every zip unpacks into the same folder, so files from a later patch can overwrite
            // those from an earlier one.
            String destDirectory = getTempPatchDirectory();
            Log.d(TAG, "开始解压: zipFilePath: " + zipFilePath + ", destDirectory: " + destDirectory);

            UnzipUtil.unzip(zipFilePath, destDirectory, new UnzipUtil.UnzipListener() {
                @Override
                public void onProgress(int progress) {
                    MainActivity.this.runOnUiThread(() -> {
                        JSONObject progressData = new JSONObject();
                        try {
                            progressData.put("evtName", UPDATE_PACKAGE_TYPE);
                            // Sends compessFile (code 7) with no progress value; the number is
                            // only logged.
                            progressData.put("code", EUpdateCode.compessFile.ordinal());
                            sendJSObject(progressData, false);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Log.e(TAG, "创建JSON对象时出错: " + e.getMessage());
                        }
                        Log.d(TAG, "解压进度: " + (currentUnzipIndex + 1) + " of " + downloadUrls.size() + ": " + progress);
                    });
                }

                @Override
                public void onComplete() {
                    MainActivity.this.runOnUiThread(() -> {
                        Log.d(TAG, "解压完成: " + (currentUnzipIndex + 1) + " of " + downloadUrls.size());
                        //这里解压完需要把压缩包删除
                        try {
                            // Removes the zip so it is not merged into the game folder by
                            // startReplace; this is posted to the UI thread, while the next unzip
                            // starts directly below.
                            Files.delete(Paths.get(zipFilePath));
                            Log.e(TAG, "删除压缩包 @" + zipFilePath);
                        } catch (IOException e) {
                            Log.e(TAG, "ERROR: failed to remove existing file: " + zipFilePath);
                            Log.e(TAG, "err: " + e.getMessage());
                        }
                    });
                    currentUnzipIndex++;
                    startUnzip();
                }

                @Override
                public void onError(String errMsg) {
                    MainActivity.this.runOnUiThread(() -> {
                        Log.e(TAG, "解压失败: " + errMsg);
                        // Stops the chain after sending patchException (code 5); later zips are
                        // not unzipped.
                        sendUpdateError(EUpdateCode.patchException);
                    });
                }
            });

        } else {
            // Runs once every zip has been unzipped.
            startReplace(); // 解压完成
        }
    }

    // 通知 JS 更新失败
    private void sendUpdateError(EUpdateCode code) {
        // Sends only evtName and the code's ordinal, with no error text.
        JSONObject errorData = new JSONObject();
        try {
            errorData.put("evtName", UPDATE_PACKAGE_TYPE);
            errorData.put("code", code.ordinal());
            sendJSObject(errorData);
        } catch (JSONException e) {
            Log.e(TAG, "创建JSON对象时出错: " + e.getMessage());
        }
    }

    // 合并更新包到 preloadPath
    private void startReplace() {
        // Builds the merged result in a separate temp folder, so preloadPath is removed only after
        // both copies have worked.
        Log.d(TAG, "全部解压完成，准备合并 preloadPath 和 destDirectory");

        File preloadDir = new File(preloadPath);
        File patchDir = new File(getTempPatchDirectory());
        // The temp and patch folders sit next to preloadPath, not inside it, so copying
        // preloadPath does not copy them into themselves.
        File tempDirectory = getTempDirectory();

        // 确保临时目录不存在，如果存在则删除
        if (tempDirectory.exists()) {
            // Clears leftovers from an earlier run so old files cannot mix into the merge.
            deleteDirectory(tempDirectory);
        }
        // 创建临时目录
        if (!tempDirectory.mkdirs()) {
            Log.e(TAG, "无法创建临时目录: " + tempDirectory.getAbsolutePath());
            return;
        }

        // 合并 preloadPath 和 destDirectory 到临时目录，失败则直接清空临时目录，防止主目录被删除
        if (!copyDirectorySafe(new File(preloadPath), tempDirectory)) {
            Log.e(TAG, "复制 preloadPath 到临时目录失败");
            deleteDirectory(tempDirectory);
            return;
        }
        // The patch is copied after the game files, and REPLACE_EXISTING lets patched files
        // overwrite their old copies.
        if (!copyDirectorySafe(patchDir, tempDirectory)) {
            Log.e(TAG, "复制 destDirectory 到临时目录失败");
            deleteDirectory(tempDirectory);
            return;
        }

        // 合并完成后，删除原目录并替换为临时目录
        if (preloadDir.exists() && !deleteDirectory(preloadDir)) {
            Log.e(TAG, "删除原 preloadPath 失败");
            deleteDirectory(tempDirectory);
            return;
        }
        // The patch folder is no longer needed once its files are in the temp copy.
        if (patchDir.exists() && !deleteDirectory(patchDir)) {
            Log.e(TAG, "删除原 patchDir 失败");
            deleteDirectory(tempDirectory);
            return;
        }
        // 将临时目录重命名为 preloadPath
        if (!tempDirectory.renameTo(preloadDir)) {
            // Renaming works only when the target no longer exists, which is why preloadPath is
            // deleted first.
            Log.e(TAG, "重命名临时目录为 preloadPath 失败");
            deleteDirectory(tempDirectory);
            return;
        }

        // 通知 JS 更新完成
        JSONObject progressData = new JSONObject();
        try {
            // Shows the launch image again over the game; the next initJsDone hides it.
            startSplash();
            progressData.put("evtName", UPDATE_PACKAGE_TYPE);
            progressData.put("code", EUpdateCode.updateSucess.ordinal());
            sendJSObject(progressData);
        } catch (JSONException e) {
            e.printStackTrace();
            Log.e(TAG, "创建JSON对象时出错: " + e.getMessage());
        }
        Log.d(TAG, "更新流程完成");
    }

    // 辅助方法：安全地复制目录及其内容
    private boolean copyDirectorySafe(File source, File target) {
        // Copies the tree recursively and stops at the first failure, leaving any files already
        // copied in place; an existing target is merged into, not cleared.
        if (!source.exists() || !source.isDirectory()) {
            Log.e(TAG, "源目录不存在或不是一个有效目录: " + source.getAbsolutePath());
            return false;
        }
        if (!target.exists() && !target.mkdirs()) {
            Log.e(TAG, "无法创建目标目录: " + target.getAbsolutePath());
            return false;
        }

        File[] files = source.listFiles();
        if (files == null) {
            // listFiles returns null on an I/O error as well, and that case also counts as success
            // here.
            return true; // 空目录，直接返回成功
        }

        for (File file : files) {
            File destFile = new File(target, file.getName());
            if (file.isDirectory()) {
                if (!copyDirectorySafe(file, destFile)) {
                    return false; // 递归复制失败
                }
            } else {
                try {
                    // Same-named files in the target are overwritten; startReplace relies on this
                    // to apply patches over the old files.
                    Files.copy(file.toPath(), destFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
                } catch (IOException e) {
                    Log.e(TAG, "拷贝文件失败: " + file.getAbsolutePath(), e);
                    return false;
                }
            }
        }
        return true;
    }

    // 辅助方法：删除目录及其所有内容
    private boolean deleteDirectory(File dir) {
        // Deletes children first, because File.delete fails on a folder that is not empty; it
        // stops at the first failure and returns false.
        if (dir.isDirectory()) {
            File[] children = dir.listFiles();
            if (children != null) {
                for (File child : children) {
                    if (!deleteDirectory(child)) {
                        return false;
                    }
                }
            }
        }
        // Returns false for a path that does not exist, so callers check exists() before calling
        // it.
        return dir.delete();
    }

    // 获取临时目录
    private File getTempDirectory() {
        // Sibling of preloadPath ("<preloadPath>_temp"), where startReplace builds the merged
        // folder.
        return new File(preloadPath + "_temp");
    }

    // endregion



    // <editor-fold desc="特殊事件">

    @Override
    protected void onStart() {
        super.onStart();
        XwSDK.onStart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resumes the game runtime before the SDK, matching the pause in onPause.
        nativeAndroid.resume();

        XwSDK.onResume(this);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        XwSDK.onRestart(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Default back handling runs first, then the SDK is told.
        XwSDK.onBackPressed(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        XwSDK.onNewIntent(this, intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses the runtime and lets the screen turn off again while the activity is in the
        // background.
        nativeAndroid.pause();

        XwSDK.onPause(this);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void onStop() {
        super.onStop();
        XwSDK.onStop(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        XwSDK.onDestroy(this);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes every activity result to the SDK; nothing else here handles results.
        XwSDK.onActivityResult(this, requestCode, resultCode, data);
    }

    // NOTE 监听权限回调
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes permission results to the SDK, which may have made the request.
        XwSDK.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    /**
     * The payload holds only evtName, so JS has to check the order state itself to learn the
     * result.
     */
    protected void sendPayResult() {
        JSONObject data = new JSONObject();
        // 使用 try-catch 块处理 JSONException
        try {
            // 向 JSON 对象添加数据
            data.put("evtName", PAY_TYPE);
            // 发送 JSON 对象给 JavaScript
            sendJSObject(data);

        } catch (JSONException e) {
            // 捕获并处理 JSONException
            e.printStackTrace();
            Log.e(TAG, "创建JSON对象时出错: " + e.getMessage());
        }
    }

    /**
     * type picks the document; a missing type is logged and nothing opens.
     */
    private void showUserPolicy(JSONObject jsobj) {
        try {
            int pageType = jsobj.getInt("type");
            showDetail(pageType);

        } catch (JSONException e) {
            Log.e(TAG, "JSONException: " + e.getMessage());
        }
    }

    // 显示用户协议或者隐私协议
    public void showDetail(int type) {
        // Reads the first line of a raw resource as a URL and opens it.
        try {
            Resources res = getResources();
            InputStream rawResourceStream;
            // 0 opens the user agreement; any other number opens the privacy policy.
            if (type == 0) {
                rawResourceStream = res.openRawResource(R.raw.userargeement_url);
            }
            else {
                rawResourceStream = res.openRawResource(R.raw.privacypolicy_url);
            }

            InputStreamReader inputStreamReader = new InputStreamReader(rawResourceStream);
            BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
            // Only the first line is read; readLine returns null on an empty file, and that null
            // is passed to openUrl.
            String url = bufferedReader.readLine();
            bufferedReader.close();
            Utils.openUrl(this, url);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    // </editor-fold>



    // <editor-fold desc="支付">
    private void pay(JSONObject jsObj) {
        // createPayInfo may return a partly filled PayInfo if a key is missing; the result arrives
        // in mOnPayListener.
        XwSDK.pay(this, createPayInfo(jsObj), mOnPayListener);
    }

    private PayInfo createPayInfo(JSONObject jsObj) {
        PayInfo payInfo = new PayInfo();
        try {
            String orderId = jsObj.getString("orderid");
            Log.d(TAG, "orderid=" + orderId);

            payInfo.setOrderId(orderId);

            // price is read as an int, so a value like "6.5" throws JSONException and the later
            // fields are not set.
            int price = jsObj.getInt("price");
            payInfo.setMoney(price);

            payInfo.setServerId(jsObj.getString("serverID"));
            payInfo.setServerName(jsObj.getString("serverName"));
            payInfo.setRoleId(jsObj.getString("roleID"));
            payInfo.setRoleName(jsObj.getString("roleName"));
            payInfo.setRoleLevel(jsObj.getString("roleLevel"));
        } catch (JSONException e) {
            Log.e(TAG, "JSONException: " + e.getMessage());
        }

        return payInfo;
    }
    // </editor-fold>



    // <editor-fold desc="SDK退出">
    // SDK退出：通知sdk当前正在退出游戏
    private void exitGame() {
        // 使用固定的默认角色信息
        RoleInfo roleInfo = new RoleInfo();
        // 角色ID
        roleInfo.setRoleId("1");
        // 角色名称
        roleInfo.setRoleName("rolename");
        // 角色等级
        roleInfo.setRoleLevel("1");
        // 区服ID
        roleInfo.setServerId("1");
        // 区服名称
        roleInfo.setServerName("1区");
        // 退出sdk
        XwSDK.exitSdk(this, roleInfo, new OnExitListener() {
            // Empty callback: the activity is not finished here when the SDK reports the exit.
            @Override
            public void onSdkExit() {
            }
        });

    }
    // </editor-fold>



    // <editor-fold desc="EgretSDK">
    /**
     * Start the Egret core.
     * 直接加载游戏资源
     */
    private void _startEgret() {
        // Shuts down the previous game instance before making a new one, so a restart runs only
        // one runtime.
        if (nativeAndroid != null) {
            nativeAndroid.exitGame();
        }
        nativeAndroid = new EgretNativeAndroid(this);
        // Without GLES 2.0 it returns early: nativeAndroid is already replaced, but no content
        // view or launch image is set.
        if (!nativeAndroid.checkGlEsVersion()) {
            Toast.makeText(this, "This device does not support OpenGL ES 2.0.", Toast.LENGTH_LONG).show();
            return;
        }
        /*
         * Set runtime config.
         * 设置 Player 行为配置信息
         */
        nativeAndroid.config.showFPS = false;
        nativeAndroid.config.fpsLogTime = 30;
        nativeAndroid.config.disableNativeRender = false;
        nativeAndroid.config.clearCache = false;
        nativeAndroid.config.loadingTimeout = 0;

        nativeAndroid.config.immersiveMode = true;
        // Full-screen immersive mode with drawing into the display cutout; sendHairSize reports
        // the notch height so the game can lay out around it.
        nativeAndroid.config.useCutout = true;

        // 试玩包和正式包切换，未缓存时默认正式版
        String isNormalVerStr = CacheUtil.readCacheData(this, "xnH5_isNormalVer");
        // A missing cache value counts as the normal version, so a first launch uses the normal
        // folder.
        isNormalVer = isNormalVerStr == null || isNormalVerStr.equals("1");

        Log.i(TAG, "是否是正式版本:" + isNormalVer);

        if (isNormalVer) {
            // Each mode has its own folder under the app's external files dir, so switching mode
            // never mixes resources.
            preloadPath = getApplicationContext().getExternalFilesDir(null).getPath() + File.separator + "sdcard" + File.separator + "egretGame";
        } else {
            preloadPath = getApplicationContext().getExternalFilesDir(null).getPath() + File.separator + "sdcard" + File.separator + "egretGameTaste";
        }
        // The runtime loads cached resources from this path, and clearDir and the hot update write
        // to the same place.
        nativeAndroid.config.preloadPath = preloadPath;

        Log.i(TAG, "_startEgret: preload path:" + nativeAndroid.config.preloadPath);
        // 在初始化游戏之前注册 JS 回调
        setExternalInterfaces();

        Log.d(TAG, "onCreate-------- ");

        // Read again on each restart, so a URL stored by switchGameURL takes effect here.
        String gameUrl = getGameURL();

        Log.d(TAG, "gameUrl: " + gameUrl);
        /*
         * Create a game instance.
         * 创建游戏实例并启动
         */
        if (!nativeAndroid.initialize(gameUrl)) {
            // On failure the old content view stays, and no launch image is added.
            Toast.makeText(this, "Initialize native failed.", Toast.LENGTH_LONG).show();
            return;
        }

        // Swaps the activity's view to the new runtime's root layout, replacing any earlier game
        // view.
        setContentView(nativeAndroid.getRootFrameLayout());

        startSplash();
    }

    // 优先使用缓存的游戏URL，否则使用默认地址
    private String getGameURL() {
        // Returns the cached URL if one exists, otherwise CDN + INDEX_NAME; an empty cached string
        // is still used as it is.
        String gameUrl;
        String cachedUrl = CacheUtil.readCacheData(this, URL_CacheName);
        if (cachedUrl == null) {
            gameUrl = CDN + INDEX_NAME;
        } else {
            gameUrl = cachedUrl;
        }

        return gameUrl;
    }


    /**
     * 收到JS消息
     */
    private void setExternalInterfaces() {
        // All game-to-native messages arrive here as JSON strings and are sent on by their
        // evtName.
        nativeAndroid.setExternalInterface("sendToNative", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                Log.d(TAG, "Native get message: " + message);
                try {
                    // A message that is not valid JSON, or has no evtName, ends in the catch
                    // below, and the message is dropped.
                    JSONObject jsonObject = new JSONObject(message);
                    System.out.println("OBJECT : " + jsonObject.get("evtName"));
                    String type = jsonObject.getString("evtName");
                    switch (type) {
                        case LOGIN_TYPE: // 登录
                            login();
                            break;
                        case SWITCH_CLIENT_TYPE: // 切换客户端模式
                            switchCilentType(jsonObject);
                            break;
                        case SWITCH_GAME_URL: //切换游戏URL
                            switchGameURL(jsonObject);
                            break;
                        case SWITCH_TYPE: // 切换账号
                            sendSwitchAccount();
                            break;
                        case PAY_TYPE: // 支付
                            pay(jsonObject);
                            break;
                        case QUIT_TYPE: // 退出
                            sendQuitGame();
                            break;
                        case GAME_QUIT_TYPE:
                            exitGame();
                            break;
                        case DEVICE_INFO_TYPE: // 获取设备信息
                            sendDeviceInfo();
                            break;
                        case SUBMIT_TYPE: // 提交游戏数据
                            submitRoleInfo(jsonObject);
                            break;
                        // The createRole event is accepted and ignored; role creation is reported
                        // through submitRoleInfo.
                        case CREATE_TYPE: // 创建帐号
                            break;
                        case INIT_JS_DONE:
                            // Waits 300 ms after JS says it is ready before hiding the launch
                            // image.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    stopSplash();
                                }
                            }, 300);

                            break;
                        case HAIR_SIZE_TYPE:
                            sendHairSize();
                            break;
                        case SHOW_AGE_TIPS:
                            // Asks the SDK to show the adult-verification dialog; 1 is the event
                            // id passed to the SDK with an empty bundle.
                            XwSDK.onGameEvent(1, new Bundle());
                            break;
                        case OTHER_INFO_TYPE:
                            otherInfo(jsonObject);
                            break;
                        case UPDATE_PACKAGE_TYPE:
                            startHotUpdate(jsonObject);
                            break;
                        case CLEAR_DIR_TYPE:
                            clearDir(jsonObject);
                            break;
                        case USER_POLICY_DETAIL:
                            showUserPolicy(jsonObject);
                            break;
                        // Unknown evtName values are ignored with no reply.
                        default:
                            break;
                    }
                } catch (JSONException e) {
                    // 捕获并处理 JSONException
                    e.printStackTrace();
                    Log.e(TAG, "解析 JSON 出错: " + e.getMessage());
                }
            }
        });

        /**
         * Shortcut events.
         * 快捷事件
         */
        nativeAndroid.setExternalInterface("@onState", new INativePlayer.INativeInterface() {
            // The three "@" interfaces are runtime status and error hooks and only log what they
            // get.
            @Override
            public void callback(String message) {
                Log.e(TAG, "Get @onState: " + message);
            }
        });
        nativeAndroid.setExternalInterface("@onError", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                Log.e(TAG, "Get @onError: " + message);
            }
        });
        nativeAndroid.setExternalInterface("@onJSError", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                Log.e(TAG, "Get @onJSError: " + message);
            }
        });
    }

    // 显示启动图，覆盖在游戏界面之上
    public void startSplash() {

        // MATCH_PARENT on both sides with centre gravity makes the image fill the screen.
        params = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;

        image = new ImageView(MainActivity.this);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        image.setImageResource(R.drawable.luanch);
        // addContentView puts the image on top of the game view, not in its place, so it covers
        // the game until it is hidden.
        addContentView(image, params);
    }

    public void stopSplash() {
        // Hides only the image from the latest startSplash call; it stays in the view tree as
        // GONE.
        image.setVisibility(View.GONE);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed and starts the SDK exit flow, so it returns true instead of
        // running the default back handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitGame();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }
// </editor-fold>

    private class DownloadFileTask extends AsyncTask<String, Void, String> {
        /**
         * Downloads a text file and shows it in the content TextView.
         */
        @Override
        protected String doInBackground(String... params) {
            String itemURL = params[0];
            try {
                URL url = new URL(itemURL);
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                try {
                    InputStream in = connection.getInputStream();
                    InputStreamReader isr = new InputStreamReader(in);
                    BufferedReader reader = new BufferedReader(isr);
                    StringBuilder sb = new StringBuilder();
                    String line;
                    // readLine drops the line ends, so "\n" is added back to keep the line breaks
                    // for onPostExecute.
                    while ((line = reader.readLine()) != null) {
                        sb.append(line).append("\n");
                    }
                    return sb.toString();
                } finally {
                    connection.disconnect();
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Any failure (bad URL, HTTP or I/O error) gives null, which onPostExecute shows
                // as a fallback message.
                return null;
            }
        }

        @Override
        protected void onPostExecute(String result) {
            if (result != null) {
                // Line breaks become <br> tags so the text keeps its lines when shown as HTML.
                String htmlText = result.replaceAll("\n", "<br>");
                content.setText(Html.fromHtml(htmlText, Html.FROM_HTML_MODE_LEGACY));
            } else {
                content.setText("无法加载文件");
            }
        }
    }

    /**
     * TextView that DownloadFileTask writes its result into.
     */
    private TextView content;
}
