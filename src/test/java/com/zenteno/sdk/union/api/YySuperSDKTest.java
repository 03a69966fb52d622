/*
 * Walks the game-facing YySuperSDK calls in one Robolectric test under YyApplication: start-up
 * settings, login, a role report, account deletion, exit, logout and the lifecycle forwards. The
 * test swaps the plugin kept in SdkGlobals twice, once for null and once for a recording plugin. A
 * shared buffer collects the callbacks so their order can be asserted.
 */
package com.zenteno.sdk.union.api;

import static com.zenteno.sdk.union.UnionTests.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.zenteno.sdk.union.bridge.AbsSDKPlugin;
import com.zenteno.sdk.union.bridge.DebugPlugin;
import com.zenteno.sdk.union.core.SdkGlobals;
import com.zenteno.sdk.union.util.DeviceUtils;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import sdkserver.SdkServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = YyApplication.class)
public class YySuperSDKTest {
    /**
     * Shared by RecordingPlugin and the listeners in the test; each appends a token ending in ";",
     * so the call order reads straight from the string.
     */
    private final StringBuilder events = new StringBuilder();

    @BeforeClass
    public static void server() {
        startServer();
    }

    /**
     * DebugPlugin that writes down the lifecycle calls it gets.
     */
    private class RecordingPlugin extends DebugPlugin {
        RecordingPlugin(Context context) {
            super(context);
        }

        /**
         * Each override records the call without calling super, so these lifecycle calls do only
         * the recording.
         */
        @Override
        public void onCreate(Activity activity) {
            events.append("create;");
        }

        @Override
        public void onResume(Activity activity) {
            events.append("resume;");
        }

        @Override
        public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
            events.append("result ").append(requestCode).append(';');
        }

        @Override
        public void onDestroy(Activity activity) {
            events.append("destroy;");
        }
    }

    @Test
    public void theGameDrivesTheSdkThroughYySuperSDK() throws Exception {
        // start: settings from the meta-data, DebugPlugin without yy_sdk_plugin.cfg, channel id
        assertTrue(SdkGlobals.isSdkReady());
        // The app id 10001 and key "yy-app-key" are the values expected after YyApplication has
        // started.
        assertEquals(10001, SdkGlobals.getAppId());
        assertEquals("yy-app-key", SdkGlobals.getAppKey());
        AbsSDKPlugin plugin = SdkGlobals.getSdkPlugin();
        assertTrue(plugin instanceof DebugPlugin);
        assertEquals("10000", plugin.getSdkId());
        assertEquals("10000", SdkGlobals.getChannelId());
        assertEquals("the shipped raw yy_channel", "10000", DeviceUtils.getChannel());
        // Starting again must keep the very same plugin object, which assertSame checks by
        // identity.
        YySuperSDK.onApplicationCreate(RuntimeEnvironment.getApplication());
        assertSame("a second start only logs", plugin, SdkGlobals.getSdkPlugin());

        Activity game = gameActivity();
        Bundle user = registerAndLogin(game);

        RoleInfo role = new RoleInfo();
        role.setRoleId("r9");
        role.setRoleName("knight");
        role.setServerId("s2");
        role.setType(2);
        YySuperSDK.reportRoleInfo(role);
        // Expects exactly one role report on the server, so no earlier test in this class may have
        // sent one.
        await(() -> SdkServer.requests(10902).size() == 1);
        JSONObject report = SdkServer.requests(10902).get(0);
        assertEquals(user.getString("key_user_id"), report.getString("userid"));
        assertEquals("r9", report.getString("role"));
        assertEquals(2, report.getInt("type"));
        // The toast that shows the role is posted to the main looper, so the looper is idled
        // before the check.
        ShadowLooper.idleMainLooper();
        assertTrue(ShadowToast.showedToast("角色上报：roleInfo->" + role));

        // set while no plugin is loaded, the listener is only stored
        SdkGlobals.setSdkPlugin(null);
        YySuperSDK.setOnAccountDeleteListener(null);
        ShadowLooper.idleMainLooper();
        // The plugin is put back before the listeners below, which then reach it.
        SdkGlobals.setSdkPlugin(plugin);

        YySuperSDK.setOnAccountDeleteListener(new OnAccountDeleteListener() {
            @Override
            public void onSuccess(Bundle info) {
                events.append("deleted;");
            }

            @Override
            public void onFailed(Bundle info) {
                events.append("delete failed;");
            }
        });
        YySuperSDK.setOnSdkLogoutListener(data -> events.append("logout;"));
        assertTrue(YySuperSDK.isDeleteAccountSupport(game));
        YySuperSDK.deleteAccount(game);
        YySuperSDK.exitSdk(game, role, () -> events.append("exit;"));
        YySuperSDK.logout(game);
        ShadowLooper.idleMainLooper();
        // After one idle the callbacks arrive in call order: delete, then exit through the
        // Runnable passed in, then logout.
        assertEquals("deleted;exit;logout;", events.toString());
        assertFalse(YySuperSDK.isLogin());
        // Exit stores its time in shared preferences under key_last_exit_millis, and that time
        // must lie within the last 60000 ms.
        assertTrue(System.currentTimeMillis() - AbsSDKPlugin.getLongFromSp("key_last_exit_millis", 0) < 60000);

        // the lifecycle forwards reach the plugin
        events.setLength(0);
        // From here on, every lifecycle forward goes to the recording plugin instead of
        // DebugPlugin.
        SdkGlobals.setSdkPlugin(new RecordingPlugin(game));
        YySuperSDK.onCreate(game);
        YySuperSDK.onResume(game);
        YySuperSDK.onActivityResult(game, 7, Activity.RESULT_OK, null);
        YySuperSDK.onDestroy(game);
        assertEquals("create;resume;result 7;destroy;", events.toString());
        // After all four forwards, including onDestroy, the top activity kept in SdkGlobals is
        // still the game.
        assertSame(game, SdkGlobals.getTopActivity());
    }
}
