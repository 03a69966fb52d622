/*
 * Checks the splash plugin that PluginsManager builds from the settings: it locks landscape,
 * waits, then starts the game's MainActivity and finishes the splash. The main looper is advanced
 * by hand to time the delay.
 */
package com.zenteno.sdk.union.bridge;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Looper;

import com.zenteno.sdk.union.plugin2.PluginsManager;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AbsSplashPluginTest {
    @Test
    public void splashFromItsSettingShowsThenStartsTheGameAfterItsDelay() {
        Activity splash = Robolectric.buildActivity(Activity.class).setup().get();
        AbsSplashPlugin plugin = PluginsManager.createSplashPlugin(splash.getApplicationContext());
        assertTrue(plugin instanceof DefaultSplashPlugin);

        plugin.showSplash(splash);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, splash.getRequestedOrientation());
        // At 1400 ms nothing has started yet; after 100 ms more, 1500 ms in total, MainActivity
        // has started, so the delay is above 1400 ms and at most 1500 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1400));
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertFalse(splash.isFinishing());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals("org.egret.android_template.MainActivity",
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }
}
