/*
 * Base for splash plugins: a subclass shows its splash, then calls startGameLaunchActivity, which
 * opens the configured game activity by class name or, when none is set, hands over to the host if
 * it is an XwSplashPlugin.
 */
package com.lorvetor.sdk.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.lorvetor.sdk.api.XwSplashPlugin;

/**
 * 闪屏插件模板: 展示闪屏后启动游戏的启动Activity.
 */
public abstract class AbsSplashPlugin {
    protected Context mContext;
    /**
     * An empty string means no launch activity is configured; TextUtils.isEmpty treats null the
     * same way.
     */
    private String mGameLaunchActivity = "";

    public AbsSplashPlugin(Context context) {
        mContext = context;
    }

    public abstract void showSplash(Activity activity);

    public static int getResId(String name, String type, Context context) {
        return AbsSDKPlugin.getResId(name, type, context);
    }

    /**
     * 启动配置的游戏Activity；未配置时由XwSplashPlugin自己结束闪屏.
     */
    protected void startGameLaunchActivity(Activity activity) {
        if (!TextUtils.isEmpty(mGameLaunchActivity)) {
            Intent intent = new Intent();
            intent.setClassName(activity, mGameLaunchActivity);
            activity.startActivity(intent);
        } else if (activity instanceof XwSplashPlugin) {
            ((XwSplashPlugin) activity).onXwSplashFinish(activity);
        }
        // Reached in every branch, so the splash activity finishes even when nothing is launched.
        activity.finish();
    }

    public void setGameLaunchActivityString(String gameLaunchActivity) {
        mGameLaunchActivity = gameLaunchActivity;
    }
}
