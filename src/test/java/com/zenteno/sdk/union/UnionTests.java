package com.zenteno.sdk.union;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.EditText;

import com.zenteno.sdk.union.api.OnLoginListener;
import com.zenteno.sdk.union.api.OnPayListener;
import com.zenteno.sdk.union.api.YySuperSDK;
import com.zenteno.sdk.union.util.ResourceIds;

import java.util.UUID;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import sdkserver.SdkServer;

/**
 * What the union SDK's tests share: the server stand-in, a game activity, waiting for answers
 * that come back through the main looper, and a debug login.
 */
public final class UnionTests {
    /**
     * Holds static helpers only.
     */
    private UnionTests() {
    }

    public static void startServer() {
        // Each test class calls this from @BeforeClass, so the property holds the server address
        // before any test sends a request.
        System.setProperty("yy.api.url", SdkServer.start());
    }

    public static Activity gameActivity() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Runs the main looper until the condition holds; fails after 10 seconds.
     */
    public static void await(BooleanSupplier condition) {
        // The condition is checked before the deadline, so a condition that already holds returns
        // without running the looper.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            // Answers posted to the main looper run only here; background threads make progress
            // during the 20 ms sleep.
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // Wrapped as unchecked so callers need no throws clause.
                throw new IllegalStateException(e);
            }
        }
    }

    /**
     * Types into the debug login or register dialog on top and presses its button.
     */
    public static void submit(String name, String password) {
        // Acts on whichever dialog is on top; the login and register dialogs use the same view
        // ids.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(ResourceIds.ViewIds.usernameInput)).setText(name);
        ((EditText) dialog.findViewById(ResourceIds.ViewIds.passwordInput)).setText(password);
        dialog.findViewById(ResourceIds.ViewIds.commonDialogOkButton).performClick();
    }

    /**
     * A pay listener that writes "paid:ORDER", "failed:MESSAGE" or "cancel" into events.
     */
    public static OnPayListener payInto(StringBuilder events) {
        return new OnPayListener() {
            @Override
            public void onPaySuccess(Bundle data) {
                events.append("paid:").append(data.getString("key_order_id"));
            }

            @Override
            public void onPayFailed(String errorMsg) {
                events.append("failed:").append(errorMsg);
            }

            @Override
            public void onPayCancel() {
                events.append("cancel");
            }
        };
    }

    /**
     * Logs in through YySuperSDK and the debug register dialog with a new user.
     */
    public static Bundle registerAndLogin(Activity activity) {
        // An array, so the anonymous listener can write the result.
        final Bundle[] result = new Bundle[1];
        YySuperSDK.login(activity, new OnLoginListener() {
            @Override
            public void onLoginSuccess(Bundle data) {
                result[0] = data;
            }

            @Override
            public void onLoginFailed(String errorMsg) {
                fail(errorMsg);
            }
        });
        // Lets the login dialog show before its register link is looked up.
        ShadowLooper.idleMainLooper();
        ShadowDialog.getLatestDialog().findViewById(ResourceIds.ViewIds.gotoRegisterText).performClick();
        // A random 8-character suffix gives a new user on each call, even with the server shared
        // by all tests in a class.
        submit("u" + UUID.randomUUID().toString().substring(0, 8), "pw123456");
        await(() -> result[0] != null);
        assertTrue(YySuperSDK.isLogin());
        return result[0];
    }
}
