/*
 * Runs both splash entry points with the shipped assets, where no splash plugin config exists, and
 * checks that each finishes without showing a splash. The first test drives SplashActivity through
 * its lifecycle step by step. The second puts a plain channel plugin into SdkManager before
 * starting SplashTest.GameSplash, so XwSplashPlugin has neither a config nor the debug plugin to
 * show.
 */
package com.lorvetor.sdk.api;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.lorvetor.sdk.XwTestSupport;
import com.lorvetor.sdk.bridge.AbsSDKPlugin;
import com.lorvetor.sdk.core.SdkManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

/** Splash with the shipped assets, which carry no xw_splash_plugin.cfg. */
@RunWith(RobolectricTestRunner.class)
public class SplashChainTest {
  @BeforeClass
  public static void server() {
    // Points both SDKs' API URLs at the local SdkServer before any test starts app code.
    XwTestSupport.startServer();
  }

  @Test
  public void splashActivityWithoutSplashSettingFinishes() {
    ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).create();
    // what the framework checks after onCreate (SuperNotCalledException)
    assertTrue(ReflectionHelpers.<Boolean>getField(controller.get(), "mCalled"));
    // No looper idling happens before the check, so the activity must already be finishing once
    // the remaining lifecycle steps have run.
    SplashActivity activity = controller.start().postCreate(null).resume().visible().get();
    assertTrue(activity.isFinishing());
  }

  @Test
  public void xwSplashPluginWithoutSplashPluginFinishesAtOnce() {
    // a channel plugin, not the DebugPlugin: no debug splash
    SdkManager.setSdkPlugin(new AbsSDKPlugin(RuntimeEnvironment.getApplication()) {
      @Override public void login(Activity activity) { }
      @Override public void pay(Activity activity, PayInfo payInfo) { }
    });
    // setup() runs the whole lifecycle and no idle follows, so the finish callback has to fire
    // during setup itself.
    SplashTest.GameSplash activity = Robolectric.buildActivity(SplashTest.GameSplash.class).setup().get();
    // finished holds the activity handed to onXwSplashFinish, so assertSame proves the callback
    // ran with this very activity.
    assertSame(activity, activity.finished);
    assertTrue(activity.isFinishing());
  }
}
