/*
 * Drives login through the debug dialogs: YySuperSDK.login shows InnerLoginDialog, empty fields
 * are refused with toasts, the register link switches to InnerRegisterDialog, and a registration
 * logs the new user in. Later logins prefill the saved name and report a wrong password through
 * onLoginFailed. A second test checks that BackgroundDialog runs its background work again each
 * time the dialog is shown.
 */
package com.zenteno.sdk.union.dialog;

import static com.zenteno.sdk.union.UnionTests.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;

import com.zenteno.sdk.union.api.OnLoginListener;
import com.zenteno.sdk.union.api.YyApplication;
import com.zenteno.sdk.union.api.YySuperSDK;
import com.zenteno.sdk.union.base.BackgroundDialog;
import com.zenteno.sdk.union.util.ResourceIds;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import sdkserver.SdkServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = YyApplication.class)
public class InnerLoginDialogTest {
    private final StringBuilder events = new StringBuilder();
    /**
     * Writes "ok:USERID:TOKEN" or "failed:MESSAGE".
     */
    private final OnLoginListener listener = new OnLoginListener() {
        @Override
        public void onLoginSuccess(Bundle data) {
            events.append("ok:").append(data.getString("key_user_id")).append(':').append(data.getString("key_token"));
        }

        @Override
        public void onLoginFailed(String errorMsg) {
            events.append("failed:").append(errorMsg);
        }
    };

    @BeforeClass
    public static void server() {
        startServer();
    }

    @Test
    public void registerThenLoginWithTheDebugDialogs() {
        Activity activity = gameActivity();
        assertFalse(YySuperSDK.isLogin());
        YySuperSDK.login(activity, listener);
        // The dialog appears only after the main looper has run.
        ShadowLooper.idleMainLooper();
        assertTrue(ShadowDialog.getLatestDialog() instanceof InnerLoginDialog);

        // The name is checked first; only once a name is given does the empty password bring its
        // own toast.
        submit("", "");
        ShadowLooper.idleMainLooper();
        assertEquals("用户名不能为空", ShadowToast.getTextOfLatestToast());
        submit("alice", "");
        ShadowLooper.idleMainLooper();
        assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());

        ShadowDialog.getLatestDialog().findViewById(ResourceIds.ViewIds.gotoRegisterText).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof InnerRegisterDialog);
        // The registration reaches the server once as request 104, and its reply logs the user in.
        submit("alice", "secret1");
        await(() -> events.length() > 0);
        List<org.json.JSONObject> registered = SdkServer.requests(104);
        assertEquals(1, registered.size());
        assertNotEquals("the password travels encrypted", "secret1", registered.get(0).optString("password"));
        // The user id must be digits and the token word characters, for example "ok:123:abc".
        assertTrue(events.toString(), events.toString().matches("ok:\\d+:\\w+"));
        assertTrue(YySuperSDK.isLogin());

        events.setLength(0);
        YySuperSDK.login(activity, listener);
        ShadowLooper.idleMainLooper();
        android.widget.EditText name = ShadowDialog.getLatestDialog().findViewById(ResourceIds.ViewIds.usernameInput);
        // The name filled in comes from the registration above.
        assertEquals("the saved account is filled in", "alice", name.getText().toString());
        submit("alice", "wrong");
        await(() -> events.length() > 0);
        // A wrong password for the saved name ends in onLoginFailed with the message "密码错误".
        assertEquals("failed:密码错误", events.toString());

        events.setLength(0);
        YySuperSDK.login(activity, listener);
        ShadowLooper.idleMainLooper();
        submit("alice", "secret1");
        await(() -> events.length() > 0);
        // The right password logs the registered account in again.
        assertTrue(events.toString(), events.toString().startsWith("ok:"));
    }

    @Test
    public void aDialogShownAgainStillRunsItsBackgroundWork() {
        // AtomicInteger keeps the count visible to await, whichever thread handles the message.
        AtomicInteger runs = new AtomicInteger();
        BackgroundDialog dialog = new BackgroundDialog(gameActivity()) {
            @Override
            public void onAttachedToWindow() {
                super.onAttachedToWindow();
                // Each show attaches the dialog to a window again, so each show sends one message.
                sendEmptyBackgroundMessage(0);
            }

            @Override
            public void handleBackgroundMessage(Message msg) {
                runs.incrementAndGet();
            }
        };
        dialog.show();
        await(() -> runs.get() == 1);
        // After dismiss and a new show, a second message must still be handled, which brings the
        // count to 2.
        dialog.dismiss();
        dialog.show();
        await(() -> runs.get() == 2);
    }
}
