/*
 * Checks the privacy consent flow started by YySuperSDK.showPrivacyDialog against the config
 * served by SdkServer. A listener appends every callback to one buffer: a one-argument call as
 * "agree;" and a two-argument call as "agree,success;". Each case is judged by the exact string it
 * leaves. Between cases notAgreed clears the stored consent and the cached config, so the next
 * request fetches the config again and picks up the values set with SdkServer.setConfig. Those
 * values persist until changed, so later cases inherit earlier ones.
 */
package com.zenteno.sdk.union.privacy;

import static com.zenteno.sdk.union.UnionTests.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Environment;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.WebView;
import android.widget.TextView;

import com.zenteno.sdk.union.api.OnPrivacyListener2;
import com.zenteno.sdk.union.api.YyApplication;
import com.zenteno.sdk.union.api.YySuperSDK;
import com.zenteno.sdk.union.core.FolderInitializer;
import com.zenteno.sdk.union.prefs.MessageRecordStore;
import com.zenteno.sdk.union.task.SdkGlobalConfigHelper;
import com.zenteno.sdk.union.util.ResourceIds;

import java.io.File;
import java.lang.reflect.Field;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import sdkserver.SdkServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = YyApplication.class)
public class PrivacyDialogContainerTest {
    /**
     * Shared by the listener and the assertions, and cleared before each case. That way a string
     * such as "true;true,true;" holds exactly one answer.
     */
    private final StringBuilder events = new StringBuilder();
    private final OnPrivacyListener2 listener = new OnPrivacyListener2() {
        @Override
        public void onPrivacyClick(boolean agree) {
            events.append(agree).append(';');
        }

        @Override
        public void onPrivacyClick(boolean agree, boolean success) {
            events.append(agree).append(',').append(success).append(';');
        }

        @Override
        public boolean killProcessAfterDisagree() {
            return false;
        }
    };
    private Activity activity;

    @BeforeClass
    public static void server() {
        startServer();
    }

    /**
     * Each case starts from a player who has not agreed, and from no config fetched yet.
     */
    private void notAgreed() throws Exception {
        MessageRecordStore.getInstance().setAgreedInProtocol(false);
        // Uses reflection on the private field configInfo. Renaming that field makes this lookup
        // throw NoSuchFieldException.
        Field cached = SdkGlobalConfigHelper.class.getDeclaredField("configInfo");
        cached.setAccessible(true);
        cached.set(SdkGlobalConfigHelper.getInstance(), null);
        events.setLength(0);
    }

    private Dialog show() {
        YySuperSDK.showPrivacyDialog(activity, listener);
        ShadowLooper.idleMainLooper();
        // Idling the main looper first lets the fragment transaction commit. Only then can the
        // fragment tagged "PrivacyContainer" be found and its Dialog returned.
        return ((PrivacyDialogContainer) activity.getFragmentManager().findFragmentByTag("PrivacyContainer")).getDialog();
    }

    /**
     * The agreement text, once the config has come and the dialog shows it with its links.
     */
    private TextView agreementText(Dialog dialog) {
        // The text becomes Spanned only once the links are applied, which follows the config
        // answer. The wait therefore covers the round trip to the server.
        await(() -> dialog.findViewById(ResourceIds.ViewIds.contentText) != null
                && ((TextView) dialog.findViewById(ResourceIds.ViewIds.contentText)).getText() instanceof Spanned);
        return dialog.findViewById(ResourceIds.ViewIds.contentText);
    }

    @Test
    public void privacyDialogFollowsTheConfigAndRecordsTheChoice() throws Exception {
        // Set before anything runs, so the folder asserted after agreeing can be created on
        // external storage.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        activity = gameActivity();
        notAgreed();
        Dialog dialog = show();
        TextView text = agreementText(dialog);
        ClickableSpan[] links = ((Spanned) text.getText()).getSpans(0, text.length(), ClickableSpan.class);
        // Two links are expected. The first one loads SdkServer.start() + "license.html" into the
        // dialog's own WebView.
        assertEquals(2, links.length);
        links[0].onClick(text);
        ShadowLooper.idleMainLooper();
        WebView page = dialog.findViewById(ResourceIds.ViewIds.webView);
        assertEquals(SdkServer.start() + "license.html", shadowOf(page).getLastLoadedUrl());

        dialog.findViewById(ResourceIds.ViewIds.disagreeText).performClick();
        ShadowLooper.idleMainLooper();
        // Disagreeing yields only the one-argument call with false; there is no two-argument call.
        assertEquals("false;", events.toString());
        assertFalse(dialog.isShowing());
        assertFalse(YySuperSDK.isAgreePrivacy());

        events.setLength(0);
        dialog = show();
        agreementText(dialog);
        dialog.findViewById(ResourceIds.ViewIds.agreeText).performClick();
        ShadowLooper.idleMainLooper();
        // Agreeing yields the one-argument call first, then the two-argument call with agree and
        // success both true.
        assertEquals("true;true,true;", events.toString());
        assertTrue(YySuperSDK.isAgreePrivacy());
        assertTrue(new File(FolderInitializer.folderPath).isDirectory());
        assertFalse(dialog.isShowing());

        // once agreed, the listener is told at once and no dialog is shown
        events.setLength(0);
        YySuperSDK.showPrivacyDialog(activity, listener);
        ShadowLooper.idleMainLooper();
        // This is the same pair of calls as a fresh agreement, so the listener cannot tell a
        // stored consent from a new one.
        assertEquals("true;true,true;", events.toString());

        // asked twice before the config has come, the first dialog is closed and only the second answers
        notAgreed();
        SdkServer.setConfig("protocolpopuptype", 2);
        synchronized (SdkServer.class) { // the server answers once both dialogs are up
            show();
            show();
        }
        // A doubled string here would mean the first dialog also answered.
        await(() -> events.length() > 0);
        assertEquals("true;true,true;", events.toString());

        // popup type 1 refuses without asking, type 2 and a config without URLs agree
        notAgreed();
        SdkServer.setConfig("protocolpopuptype", 1);
        YySuperSDK.showPrivacyDialog(activity, listener);
        await(() -> events.length() > 0);
        // With popup type 1 the one-argument call reports false, and the two-argument call reports
        // disagree with success true.
        assertEquals("false;false,true;", events.toString());
        assertFalse(YySuperSDK.isAgreePrivacy());

        notAgreed();
        SdkServer.setConfig("protocolpopuptype", 2);
        YySuperSDK.showPrivacyDialog(activity, listener);
        await(() -> events.length() > 0);
        assertEquals("true;true,true;", events.toString());
        assertTrue(YySuperSDK.isAgreePrivacy());

        notAgreed();
        SdkServer.setConfig("protocolpopuptype", 0);
        // Empty license and privacy URLs, combined with type 0, still end in agreement.
        SdkServer.setConfig("license", "");
        SdkServer.setConfig("privacy", "");
        YySuperSDK.showPrivacyDialog(activity, listener);
        await(() -> events.length() > 0);
        assertEquals("true;true,true;", events.toString());
        assertTrue(YySuperSDK.isAgreePrivacy());
    }
}
