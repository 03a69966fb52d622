/*
 * Shows a full-screen splash image and, after two seconds, hands off to the game through
 * startGameLaunchActivity. The image is a landscape or portrait drawable looked up by name with
 * getResId, depending on the current configuration's orientation. The splash layout replaces the
 * activity's whole content view.
 */
package com.lorvetor.sdk.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Handler;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

/**
 * 闪屏插件-Debug
 */
public class DebugSplashPlugin extends AbsSplashPlugin {
    public DebugSplashPlugin(Context context) {
        super(context);
    }

    @Override
    public void showSplash(final Activity activity) {
        // Orientation is read from mContext, not from activity. Any value other than landscape,
        // including undefined, picks the portrait image.
        int orientation = getOrientation();
        int splashImgResId;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            splashImgResId = getResId("xiwan_img_splash_land_official", "drawable", activity);
        } else {
            splashImgResId = getResId("xiwan_img_splash_port_official", "drawable", activity);
        }
        RelativeLayout relativeLayout = new RelativeLayout(activity);
        relativeLayout.setBackgroundColor(Color.parseColor("#ffce12"));
        final ImageView imageView = new ImageView(activity);
        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        imageView.setImageResource(splashImgResId);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The image view fills the parent, and CENTER_INSIDE only shrinks an image that is too
        // large while keeping its aspect ratio, so the background colour shows around it.
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        relativeLayout.addView(imageView, params);

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        activity.setContentView(relativeLayout, layoutParams);
        // new Handler() binds to the calling thread's Looper, so showSplash must be called on a
        // thread that has one, normally the main thread.
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                startGameLaunchActivity(activity);
            }
        }, 2000L);
    }

    private int getOrientation() {
        return mContext.getResources().getConfiguration().orientation;
    }
}
