package org.egret.android_template;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.LocaleList;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.DisplayCutout;
import android.view.Window;
import android.view.WindowInsets;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Utils
{
    private static final String TAG                   = "Utils";

    private static final int    REQUEST_CODE_STORAGE_PERMISSION = 1001;

    // 判断手机是否刘海屏
    public static boolean isHaveHair(Activity activity) {
        String brand = gBrand();
        boolean isHaveHair = false;

        // Brands with no branch here yield false, including the brand that getHairHeight gives a
        // fixed height.
        if(brand.equals("huawei") || brand.equals("honor")){
            isHaveHair = isHWHair(activity);
        }else if(brand.equals("xiaomi")){
            isHaveHair = isXMHair(activity);
        }else if(brand.equals("vivo")){
            isHaveHair = isVivoHair(activity);
        }else if(brand.equals("oppo")){
            isHaveHair = isOppoHair(activity);
        }
        return isHaveHair;
    }

    // 获取手机刘海高度
    public static int getHairHeight(Activity activity) {
        // Stays true when the API level is below P, when the root insets are null (for instance
        // before the decor view is attached), or when no cutout is reported; only then is the
        // brand lookup used.
        boolean needBrandCheck = true;
        int hairHeight = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            Window window = activity.getWindow();
            WindowInsets rootWindowInsets = window.getDecorView().getRootWindowInsets();
            if (rootWindowInsets != null) {
                DisplayCutout cutout = rootWindowInsets.getDisplayCutout();
                if (cutout != null) {
                    // The safe top inset is in pixels. A cutout that has only side insets gives 0
                    // here but still skips the brand path.
                    hairHeight = cutout.getSafeInsetTop();
                    needBrandCheck = false;
                }
            }
        }

        if(needBrandCheck) {
            String curBrand = gBrand();
            Log.w(TAG, "getHairHeight curBrand = " + curBrand);
            if (curBrand.equals("huawei") || curBrand.equals("honor")) {
                hairHeight = gHWHair(activity);
            } else if (curBrand.equals("xiaomi")) {
                hairHeight = gXMHair(activity);
            } else if (curBrand.equals("vivo")) {
                hairHeight = gVivoHair(activity);
            } else if (curBrand.equals("oppo")) {
                hairHeight = gOppoHair(activity);
            } else if (curBrand.equals("smartisan")) {
                // A fixed pixel value, not scaled by screen density.
                hairHeight = 110;
            }
        }

        Log.w(TAG, "getHairHeight height = " + hairHeight);
        return hairHeight;
    }


    /**
     *
     * 华为刘海屏幕的判断
     *
     */
    public static boolean isHWHair(Activity activity){
        boolean isHWHair = false;
        try {
            ClassLoader cl = activity.getClassLoader();
            Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen");
            // hasNotchInScreen is static, so the class object passed as receiver is ignored by
            // invoke.
            isHWHair = (boolean) get.invoke(HwNotchSizeUtil);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            // Returning from finally discards any caught or uncaught exception, so every failure
            // ends as false.
            return isHWHair;
        }
    }

    public static int gHWHair(Activity activity){
        // The default pair makes the result 0 when the class or method cannot be found.
        int[] ret = new int[]{0, 0};

        try {
            ClassLoader cl = activity.getClassLoader();
            Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("getNotchSize");
            ret = (int[]) get.invoke(HwNotchSizeUtil);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            // Element 1 of the returned pair is taken as the height; element 0 is ignored.
            return ret[1];
        }
    }

    /**
     *
     * 小米刘海屏幕判断
     *
     * @return true if the system property ro.miui.notch is 1
     */
    public static boolean isXMHair(Activity activity){
        boolean isXMHair = false;
        try {
            ClassLoader cl = activity.getClassLoader();
            Class<?> SystemProperties = cl.loadClass("android.os.SystemProperties");
            //参数类型
            Class[] typeParameters = new Class[]{String.class, int.class};
            //反射方法
            Method get = SystemProperties.getMethod("getInt", typeParameters);
            //传递参数
            Object[] parameters = new Object[]{ "ro.miui.notch", 0 };
            // The static getInt is called with a null receiver, and the default of 0 makes a
            // missing property read as no cutout.
            isXMHair = ((Integer) get.invoke(null, parameters) == 1);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } finally{
            return isXMHair;
        }
    }

    public static int gXMHair(Activity activity){
        boolean isXMHair = isXMHair(activity);
        int hairHeight = 0;
        if(isXMHair){
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                Window window = activity.getWindow();
                WindowInsets rootWindowInsets = window.getDecorView().getRootWindowInsets();
                if (rootWindowInsets != null) {
                    int safeTopHeight = rootWindowInsets.getStableInsetTop();
                    Log.d("SafeInsetTop", "安全区域顶部高度: " + safeTopHeight);

                    // The system window top inset is used as the height; the stable inset above is
                    // only logged.
                    int notchHeight = rootWindowInsets.getSystemWindowInsetTop();
                    Log.d("NotchHeight", "刘海或状态栏高度: " + notchHeight);
                    hairHeight = notchHeight;
                }
            } else {
                // Before P, the framework dimen resource is looked up by name; getIdentifier
                // returns 0 when it is absent, which leaves the height at 0.
                int resourceId = activity.getResources().getIdentifier("notch_height", "dimen", "android");
                if (resourceId > 0) {
                    hairHeight = activity.getResources().getDimensionPixelSize(resourceId);
                }
            }
        }
        return hairHeight;
    }

    public static boolean isVivoHair(Activity activity){

        boolean isHair = false;

        try {
            ClassLoader classLoader = activity.getClassLoader();
            Class FtFeature = classLoader.loadClass("android.util.FtFeature");
            Method get = FtFeature.getMethod("isFeatureSupport", int.class);
            // The feature id is passed exactly as written; a false result or any failure leaves
            // isHair false.
            isHair = (boolean) get.invoke(FtFeature, 0x00000020);
        } catch (ClassNotFoundException e) {
            // Failures here are logged at warn level rather than printed as stack traces.
            Log.w("Notch", "hasNotchAtVivo ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            Log.w("Notch", "hasNotchAtVivo NoSuchMethodException");
        } catch (Exception e) {
            Log.w("Notch", "hasNotchAtVivo Exception");
        } finally {
            return isHair;
        }
    }






    public static int gVivoHair(Activity activity){

        // A fixed pixel value when a cutout is detected, not scaled by density.
        return isVivoHair(activity) ?80:0;
    }

    public static boolean isOppoHair(Activity activity){
        boolean isOPPOHair = false;
        try {
            PackageManager pm = activity.getPackageManager();
            isOPPOHair = pm.hasSystemFeature("com.oppo.feature.screen.heteromorphism");
        } catch (Exception e) {
            e.printStackTrace();
        }finally{
            return isOPPOHair;
        }
    }

    /**
     * Worked example of the rounding: density 3.0 gives 3.0 * 27 + 0.5 = 81.5, and the cast
     * truncates it to 81 pixels.
     */
    public static int gOppoHair(Activity activity){

        // 27dp 转换为像素
        return  isOppoHair(activity)?(int) (activity.getResources().getDisplayMetrics().density * 27.0F + 0.5F):0;
    }

    public static String gBrand(){
        // Locale.ROOT keeps the lowercasing independent of the device language, so comparisons
        // with the lowercase brand literals stay stable.
        return android.os.Build.BRAND.toLowerCase(Locale.ROOT);
    }

    public static String getProvider(Activity activity){
        // The default label is returned whenever no code matches or the lookup throws.
        String provider = "未知";
        String ChinaMobile = "中国移动";
        String ChinaUnicom = "中国联通";
        String ChinaTelecom = "中国电信";
        String ChinaTiewang = "中国铁通";

        TelephonyManager telephonyManager = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        try {
            // The operator string is compared exactly against each listed code. A null result
            // would make equals throw, and the catch below turns that into the default label.
            String IMSI = telephonyManager.getSimOperator();
            //  通过运营商代码判断是哪个运营商
            if (IMSI.equals("46001") || IMSI.equals("46006") || IMSI.equals("46009")) {
                provider = ChinaUnicom;
            } else if (IMSI.equals("46000") || IMSI.equals("46002") || IMSI.equals("46004")
                    || IMSI.equals("46007")) {
                provider = ChinaMobile;
            } else if (IMSI.equals("46003") || IMSI.equals("46005") || IMSI.equals("46011")) {
                provider = ChinaTelecom;
            }else if(IMSI.equals("46020")){
                provider = ChinaTiewang;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return provider;
    }

    public static boolean isLocalWiFiAvailable(Activity activity) {
        ConnectivityManager connectivityManager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) return false;

        // getActiveNetworkInfo gives null when there is no active network, and only the Wi-Fi type
        // counts as true.
        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();

        // 已连接有效网络
        return activeNetInfo != null && activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static boolean isInternetAvailable(Activity activity) {
        ConnectivityManager connectivityManager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) return false;

        try {
            NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
            // Only the mobile network type returns true, and any exception is swallowed into
            // false.
            if (activeNetInfo != null && activeNetInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }

    public static String getInternetConnectionName(Activity activity) {

        // Wi-Fi is checked first, and each helper queries the connectivity service again. The
        // three literal labels are returned verbatim for callers to compare.
        if (isLocalWiFiAvailable(activity)) {
            return "WIFI";
        } else if (isInternetAvailable(activity)) {
            return "GPRS";
        } else {
            return "unknow";
        }
    }


    public static String getCountry(Activity activity) {
        Locale locale;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // On N and later, the first entry of the default locale list, the user's top
            // preference, is used; older versions read the activity configuration locale.
            locale = LocaleList.getDefault().get(0);
        } else {
            locale = activity.getResources().getConfiguration().locale;
        }
        return locale.getCountry();
    }

    public static List<String> readMansfestJson(Context context, String path) {
        File file = new File(path);
        List<String> jsonList = new ArrayList<>();

        // A missing file gives an empty list rather than an exception.
        if (file.exists()) {
            try {
                // 读取文件内容
                FileInputStream fileInputStream = new FileInputStream(file);
                // The buffer is sized from available() and filled by one read call, then decoded
                // as UTF-8.
                byte[] buffer = new byte[fileInputStream.available()];
                fileInputStream.read(buffer);
                String jsonString = new String(buffer, "UTF-8");

                // 解析 JSON 字符串
                try {
                    // If either key is missing, getJSONArray throws before any element is added,
                    // so the list stays empty. Otherwise the "initial" entries come first, then
                    // the "game" entries, with duplicates kept.
                    JSONObject jsonObject = new JSONObject(jsonString);
                    JSONArray initialArray = jsonObject.getJSONArray("initial");
                    JSONArray gameArray = jsonObject.getJSONArray("game");

                    // 将 JSON 数组转换为 ArrayList
                    for (int i = 0; i < initialArray.length(); i++) {
                        jsonList.add(initialArray.getString(i));
                    }
                    for (int i = 0; i < gameArray.length(); i++) {
                        jsonList.add(gameArray.getString(i));
                    }
                } catch (JSONException e) {
                    // 处理 JSON 解析错误
                    Log.e(TAG, "JSONException: " + e.getMessage());
                }
                fileInputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return jsonList;
    }

    public static void copyText(Context applicationContext, String text) {
        ClipboardManager clipboard = (ClipboardManager) applicationContext.getSystemService(Context.CLIPBOARD_SERVICE);
        // "label" becomes the clip's user-visible description; the text is stored as plain text.
        ClipData clip = ClipData.newPlainText("label", text);
        clipboard.setPrimaryClip(clip);
        Log.e(TAG, "文本已复制到剪贴板: " + text);
    }

    public static void openUrl(Context applicationContext, String url) {
        Log.e(TAG,"openUrl: " + url);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Uri.parse does not validate the string. If no app handles the resulting intent,
        // startActivity throws ActivityNotFoundException, which is not caught here.
        intent.setData(Uri.parse(url));
        applicationContext.startActivity(intent);
    }
}
