/*
 * Turns a plain activity into the launch splash. The setters store the orientation, full-screen
 * flag, delay and target activity. showSplash applies these to the window, shows a drawable picked
 * by orientation and schedules the hand-off. After delayTime milliseconds, startGameLaunchActivity
 * opens the named game activity and finishes the splash. Subclasses can replace showSplash and
 * reuse getResId and startGameLaunchActivity.
 */
package com.zenteno.sdk.union.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Handler;
import android.view.WindowManager;
import android.widget.ImageView;

/**
 * Base of the splash plugins PluginsManager creates from yy_splash_plugin.cfg. The default splash
 * shows the official splash image for the configured delay, then starts the game launch activity.
 */
public class AbsSplashPlugin {
    protected Context mContext;
    private String gameLaunchActivity;
    private String screenOrientation;
    private String isFullScreen;
    /**
     * Milliseconds passed to postDelayed. With 0, the hand-off runs as soon as the main loop is
     * free.
     */
    private long delayTime;
    private String extra;

    public AbsSplashPlugin(Context context) {
        mContext = context;
    }

    public void setGameLaunchActivityString(String gameLaunchActivity) {
        this.gameLaunchActivity = gameLaunchActivity;
    }

    /**
     * "0" landscape, anything else portrait, as with yy_orientation.
     */
    public void setScreenOrientationString(String screenOrientation) {
        this.screenOrientation = screenOrientation;
    }

    public void setIsFullScreen(String isFullScreen) {
        this.isFullScreen = isFullScreen;
    }

    public void setDelayTime(long delayTime) {
        this.delayTime = delayTime;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void showSplash(final Activity activity) {
        // Null, or any value other than "0", picks portrait, both for the orientation lock and for
        // the image.
        boolean landscape = "0".equals(screenOrientation);
        activity.setRequestedOrientation(landscape ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Only "1" turns on full screen. Any other value leaves the window flags as they are.
        if ("1".equals(isFullScreen)) {
            activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        ImageView img = new ImageView(activity);
        img.setBackgroundColor(Color.WHITE);
        img.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        img.setImageResource(getResId(landscape ? "yy_img_splash_land_official" : "yy_img_splash_port_official", "drawable", activity));
        activity.setContentView(img);
        // The Handler is created on the calling thread, which must have a Looper. The Runnable
        // keeps a reference to the activity until it fires.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                startGameLaunchActivity(activity);
            }
        }, delayTime);
    }

    protected int getResId(String name, String type, Context context) {
        // Looks the resource up by name in the app's own package. getIdentifier returns 0 when no
        // such resource exists.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    /**
     * Starts the activity named by game_launch_activity and closes the splash.
     */
    protected void startGameLaunchActivity(Activity activity) {
        Intent intent = new Intent();
        // gameLaunchActivity must be set to a full class name in this app's package before the
        // delay ends.
        intent.setClassName(activity, gameLaunchActivity);
        activity.startActivity(intent);
        // Finishing after the start keeps the splash out of the back stack.
        activity.finish();
    }
}
