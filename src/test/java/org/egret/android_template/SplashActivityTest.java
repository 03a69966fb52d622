/*
 * Drives SplashActivity under Robolectric through its consent dialog both ways and checks the
 * SDKs' privacy flags, the saved preference, the intents started and the links opened. Each test
 * builds its own splash activity, and the first builds a second one to show that a saved agreement
 * skips the dialog.
 */
package org.egret.android_template;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lorvetor.sdk.api.XwSDK;
import com.zenteno.sdk.union.api.YySuperSDK;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    @BeforeClass
    public static void server() {
        ShellTests.startServer();
    }

    /**
     * The preferences file the splash uses for consent; the tests read the XNH5_USER_PRIVACY key
     * in it.
     */
    private static SharedPreferences privacy() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("XNH5_USER_PRIVACY", Context.MODE_PRIVATE);
    }

    /**
     * Removes and returns the oldest intent started from the application that no earlier call has
     * read, or null when none is left.
     */
    private static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void agreeingStartsTheGameAndTheNextLaunchSkipsTheDialog() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ViewGroup content = splash.findViewById(android.R.id.content);
        // The launch image is the content view's last child, so its drawable's resource id shows
        // the splash picture is on screen.
        ImageView image = (ImageView) content.getChildAt(content.getChildCount() - 1);
        assertEquals(R.drawable.luanch, shadowOf(image.getDrawable()).getCreatedFromResId());
        Dialog consent = ShadowDialog.getLatestDialog();
        assertTrue(consent.isShowing());

        consent.findViewById(R.id.but_ok).performClick();
        assertTrue(XwSDK.isAgreePrivacy());
        assertTrue(YySuperSDK.isAgreePrivacy());
        // The default of true means this passes only if agreeing wrote the key as false.
        assertFalse(privacy().getBoolean("XNH5_USER_PRIVACY", true));
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(splash.isFinishing());

        SplashActivity again = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Preferences persist within the test, so the latest dialog is still the first run's: the
        // second launch showed none.
        assertEquals(consent, ShadowDialog.getLatestDialog());
        // Idling the main looper lets a start that was posted or delayed on it run before the
        // intent is read.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(again.isFinishing());
    }

    @Test
    public void disagreeingFinishesWithNothingSavedAndTheLinksOpenTheirUrls() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Dialog consent = ShadowDialog.getLatestDialog();
        consent.findViewById(R.id.YongHu).performClick();
        // Reading this intent here leaves the privacy link's intent as the next one.
        Intent page = nextStarted();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("https://cdn.example/game/doc/xiwan2_agreement.txt", page.getDataString());
        consent.findViewById(R.id.YinSi).performClick();
        assertEquals("https://cdn.example/game/doc/xiwan2_privacy.txt", nextStarted().getDataString());

        consent.findViewById(R.id.but_return).performClick();
        assertTrue(splash.isFinishing());
        assertFalse(consent.isShowing());
        // contains rather than getBoolean: disagreeing must write no key at all.
        assertFalse(privacy().contains("XNH5_USER_PRIVACY"));
        // Both link intents were already read, so null means disagreeing started no activity.
        assertNull(nextStarted());
    }
}
