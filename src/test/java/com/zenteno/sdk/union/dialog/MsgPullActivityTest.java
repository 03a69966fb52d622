/*
 * Drives a login against SdkServer with three notices queued, collects the notice screens the SDK
 * starts, and checks how MsgPullActivity shows and closes each one. Notices are keyed by their
 * type, so types 1, 2 and 3 must each produce one started Intent. The same Intents are then
 * reopened to check two things: a confirmed type-1 notice finishes at once, and a notice also
 * finishes at once when it is opened after the SDK plugin has been cleared.
 */
package com.zenteno.sdk.union.dialog;

import static com.zenteno.sdk.union.UnionTests.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.zenteno.sdk.union.api.YyApplication;
import com.zenteno.sdk.union.core.SdkGlobals;
import com.zenteno.sdk.union.entity.NoticeEntity;
import com.zenteno.sdk.union.util.ResourceIds;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import sdkserver.SdkServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = YyApplication.class)
public class MsgPullActivityTest {

    @BeforeClass
    public static void server() {
        startServer();
    }

    /**
     * Builds one notice record in which only msgid and msgtype vary. The content becomes "content
     * " plus the id, which the text check below relies on.
     */
    private static JSONObject notice(String id, String type) throws Exception {
        return new JSONObject().put("msgid", id).put("msgtype", type).put("time", 1700000000L).put("showtype", 1)
                .put("title", "title " + id).put("content", "content " + id).put("isforce", 0)
                .put("name", "app").put("filesize", 1024).put("filehash", "abc").put("versioncode", "2")
                .put("versionname", "2.0").put("packagename", "com.example.notinstalled")
                .put("downloadurl", "http://127.0.0.1/app.apk").put("icon", "").put("acttype", 1);
    }

    private static MsgPullActivity open(Intent intent) {
        // setup() runs create, start and resume, so isFinishing already reflects what the activity
        // decided while starting.
        return Robolectric.buildActivity(MsgPullActivity.class, intent).setup().get();
    }

    @Test
    public void noticesFetchedAtLoginOpenOnceConfirmed() throws Exception {
        SdkServer.setNotices(new JSONArray().put(notice("n1", "1")).put(notice("n2", "2")).put(notice("n3", "3")));
        registerAndLogin(gameActivity());
        Map<String, Intent> shown = new HashMap<>();
        // Each pass advances the main looper by a second and drains every started Intent. The map
        // overwrites a repeated type, so the wait ends only when three distinct types have
        // arrived.
        await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Intent intent;
            while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                shown.put(((NoticeEntity) intent.getSerializableExtra(MsgPullActivity.KEY_MSG_INFO)).type, intent);
            }
            return shown.size() == 3;
        });
        // Checked after the wait, so any request made while the notices arrived is counted too;
        // exactly one under 1001 is expected.
        assertEquals(1, SdkServer.requests(1001).size());

        for (String type : new String[]{"2", "3"}) {
            MsgPullActivity screen = open(shown.get(type));
            assertFalse(screen.isFinishing());
            // For type 2 the expected text is "content n2", built from the id "n2" that was passed
            // to notice().
            assertEquals("content n" + type, ((TextView) screen.findViewById(ResourceIds.ViewIds.dialogMessageText)).getText().toString());
        }
        MsgPullActivity text = open(shown.get("1"));
        assertFalse(text.isFinishing());
        // Clicking OK on the type-1 notice finishes its screen. That confirmation is what makes
        // the reopen below finish at once.
        text.findViewById(ResourceIds.ViewIds.commonDialogOkButton).performClick();
        assertTrue(text.isFinishing());
        assertTrue("a confirmed notice is not shown again", open(shown.get("1")).isFinishing());

        // opened while the SDK is not ready, a notice only closes
        SdkGlobals.setSdkPlugin(null);
        SdkGlobals.initSdk();
        assertTrue(open(shown.get("2")).isFinishing());
    }
}
