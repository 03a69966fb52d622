/*
 * Checks the splash flows when the test assets name the debug splash plugin. SplashActivity shows
 * the official portrait image and starts the game's launch activity only after a delay.
 * XwSplashPlugin subclasses get onXwSplashFinish after the same wait. Both tests advance the main
 * looper by 2000 ms to get past that delay.
 */
package com.lorvetor.sdk.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lorvetor.sdk.XwTestSupport;

import java.time.Duration;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Splash with the test assets' xw_splash_plugin.cfg (DebugSplashPlugin) and the DebugPlugin. */
@RunWith(RobolectricTestRunner.class)
public class SplashTest {
  @BeforeClass
  public static void server() {
    XwTestSupport.startServer();
  }

  /**
   * A game's splash activity as the SDK expects it, recording which activity the finish callback
   * was given.
   */
  public static class GameSplash extends XwSplashPlugin {
    /**
     * Null until onXwSplashFinish runs.
     */
    Activity finished;

    @Override
    public void onXwSplashFinish(Activity activity) {
      finished = activity;
    }
  }

  @Test
  public void splashActivityShowsSplashThenStartsGameLaunchActivity() {
    SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
    ViewGroup content = activity.findViewById(android.R.id.content);
    // The image is taken as the first child of the first child of the content view, so the splash
    // layout has to keep that nesting.
    ImageView image = (ImageView) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
    assertEquals(shadowOf(image.getDrawable()).getCreatedFromResId(),
        activity.getResources().getIdentifier("xiwan_img_splash_port_official", "drawable", activity.getPackageName()));
    // Nothing is started yet, because the next activity waits for the delay.
    assertNull(shadowOf(activity).getNextStartedActivity());

    // Advancing the main looper by 2000 ms lets the splash's delayed step run.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
    assertEquals("org.egret.android_template.MainActivity",
        shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    assertTrue(activity.isFinishing());
  }

  @Test
  public void xwSplashPluginInDebugModeShowsDebugSplashThenFinishes() {
    GameSplash activity = Robolectric.buildActivity(GameSplash.class).setup().get();
    // Before the delay has passed, the callback has not fired.
    assertNull(activity.finished);

    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
    assertSame(activity, activity.finished);
    assertTrue(activity.isFinishing());
  }
}
