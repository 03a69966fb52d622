/*
 * Static helpers about the running context: argument checks that throw IllegalArgumentException, a
 * main-thread check that throws IllegalStateException, orientation and status bar height queries,
 * a main-process test, and liveness tests. isObjectAlive dispatches by type to isFragmentAlive or
 * isActivityAlive, and isFragmentAlive in turn relies on isActivityAlive. isMainProcess compares
 * the process name from ProcessUtils with the package name returned by PackageManager.
 */
package com.zenteno.sdk.union.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.app.Fragment;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

public class ContextUtils {
    public static void requireNonNull(Object argument, String errorMessage) {
        if (argument == null) {
            throw new IllegalArgumentException(errorMessage);
        }
    }

    /**
     * Returns null when the package manager cannot find the package, so callers must handle null.
     */
    private static PackageInfo getPackageInfo(Context context) {
        //PackageManager用于获取设备当前安装的应用程序信息的抽象类
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packageInfo = null;
        try {
            //返回当前应用包的信息
            packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException exception) {
            //找不到时返回null
        }
        return packageInfo;
    }

    /**
     * Turns a null or empty process name into "", so callers never receive null.
     */
    private static String getProcessName(Context context) {
        String processName = ProcessUtils.getCurrentProcessName(context);
        return TextUtils.isEmpty(processName) ? "" : processName;
    }

    /**
     * Looks up the platform dimen "status_bar_height" by name; when getIdentifier returns 0 the
     * height stays 0.
     */
    public static int getStatusBarHeight(Context context) {
        int statusBarHeight = 0; //状态栏高度
        int resourceId = context.getResources().getIdentifier(
                "status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = context.getResources().getDimensionPixelSize(
                    resourceId);
        }
        return statusBarHeight;
    }

    /**
     * A missing PackageInfo gives a package name of ""; if the process name is also unknown, both
     * sides are "" and the result is true.
     */
    public static boolean isMainProcess(Context context) {
        String processName = getProcessName(context);
        PackageInfo packageInfo = getPackageInfo(context);
        String packageName = (packageInfo != null) ? packageInfo.packageName : "";
        //返回当前进程名与应用包名是否一致
        return processName != null && processName.equals(packageName);
    }

    /**
     * A null context falls back to the system-wide configuration; any orientation other than
     * ORIENTATION_PORTRAIT, including undefined, counts as not portrait.
     */
    public static boolean isPortrait(Context context){
        boolean isPortrait = true;
        if (context != null){
            isPortrait = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        }
        else{
            //没有context时使用系统全局配置判断
            isPortrait = isPortraitSystem();
        }
        return isPortrait;
    }

    public static void requireActivity(Activity activity) {
        requireNonNull(activity, "activity参数不能为null.");
    }

    public static void requireApplication(Application application) {
        requireNonNull(application, "application参数不能为null.");
    }

    public static void requireContext(Context context) {
        requireNonNull(context, "context参数不能为null.");
    }

    /**
     * Activity.isDestroyed exists only from API 17, so on API 16 and lower only isFinishing is
     * checked; a null activity gives false.
     */
    @SuppressLint("ObsoleteSdkInt")
    public static boolean isActivityAlive(Activity activity) {
        return activity != null && !activity.isFinishing() && (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN || !activity.isDestroyed());
    }

    /**
     * Throws IllegalStateException with the given message when called off the main thread.
     */
    public static void checkMainThread(String errorMessage) {
        if (!isMainThread()) {
            throw new IllegalStateException(errorMessage);
        }
    }

    /**
     * Reads the system-wide configuration, which needs no context.
     */
    public static boolean isPortraitSystem(){
        boolean isPortrait = true;
        Configuration configuration = Resources.getSystem().getConfiguration();
        isPortrait = (configuration.orientation == Configuration.ORIENTATION_PORTRAIT);
        return isPortrait;
    }

    /**
     * A thread without a Looper gets null from myLooper and so returns false.
     */
    public static boolean isMainThread() {
        return Looper.getMainLooper() == Looper.myLooper();
    }

    /**
     * fragment must not be null; a fragment with no activity gives false because isActivityAlive
     * rejects null.
     */
    public static boolean isFragmentAlive(Fragment fragment) {
        return isActivityAlive(fragment.getActivity()) && !fragment.isDetached();
    }

    /**
     * Null and any type other than Activity, Fragment or View give false. A View counts as alive
     * only when its own context is an Activity; a context that merely wraps an Activity gives
     * false.
     */
    public static boolean isObjectAlive(Object object) {
        boolean ret = false;
        if (object != null) {
            if (object instanceof Activity) {
                Activity activity = (Activity) object;
                ret = isActivityAlive(activity);
            } else if (object instanceof Fragment) {
                Fragment fragment = (Fragment) object;
                ret = isFragmentAlive(fragment);
            } else if (object instanceof View){
                View view = (View)object;
                Context context = view.getContext();
                ret = context != null && (context instanceof Activity)
                        && isActivityAlive((Activity)context);
            }
        }
        return ret;
    }
}
