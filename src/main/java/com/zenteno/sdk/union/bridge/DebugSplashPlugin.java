/*
 * Shows a splash screen, then starts the game: showSplash picks a landscape or portrait drawable,
 * replaces the activity's content with a yellow full-screen layout that holds the image centred,
 * and two seconds later passes the same activity to the inherited startGameLaunchActivity.
 */
package com.zenteno.sdk.union.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Handler;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

/**
 * 默认闪屏图展示
 *
 */
public class DebugSplashPlugin extends AbsSplashPlugin {

  public DebugSplashPlugin(Context context) {
    super(context);
  }

  /**
   * Reads the orientation from the context given to the constructor, which need not be the
   * activity later passed to showSplash.
   */
  private int getOrientation() {
    return mContext.getResources().getConfiguration().orientation;
  }

  @Override public void showSplash(final Activity activity) {
    int splashImageId;
    if (getOrientation() == Configuration.ORIENTATION_LANDSCAPE) {
      splashImageId = getResId("yy_img_splash_land_official", "drawable", activity);
    } else {
      splashImageId = getResId("yy_img_splash_port_official", "drawable", activity);
    }
    RelativeLayout rootLayout = new RelativeLayout(activity);
    rootLayout.setBackgroundColor(Color.parseColor("#ffce12"));
    ImageView img = new ImageView(activity);
    // CENTER_INSIDE scales the image down to fit the full-size view but never enlarges it, so the
    // yellow background shows around a small image.
    img.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
    img.setImageResource(splashImageId);
    RelativeLayout.LayoutParams params =
        new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
            RelativeLayout.LayoutParams.MATCH_PARENT);
    params.addRule(RelativeLayout.CENTER_IN_PARENT);
    rootLayout.addView(img, params);
    FrameLayout.LayoutParams rootParams =
        new FrameLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
            RelativeLayout.LayoutParams.MATCH_PARENT);
    activity.setContentView(rootLayout, rootParams);
    // A Handler built with no Looper binds to the calling thread's looper, so showSplash must run
    // on a looper thread such as the main thread.
    Handler handler = new Handler();
    handler.postDelayed(new Runnable() {
      @Override public void run() {
        startGameLaunchActivity(activity);
      }
    }, 2000);
  }
}
