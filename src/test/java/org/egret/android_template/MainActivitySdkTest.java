/*
 * Checks the bridge commands that reach XwSDK, plus the back key and a logout started on the
 * native side. Every test first logs in through loggedInGame. It then finds each answer among the
 * JS messages sent after a count taken just before the command. UCGameSdk.defaultSdk() keeps state
 * across tests, so the pay test restores its paid flag in a finally block.
 */
package org.egret.android_template;

import static org.egret.android_template.ShellTests.awaitSent;
import static org.egret.android_template.ShellTests.await;
import static org.egret.android_template.ShellTests.js;
import static org.egret.android_template.ShellTests.sentCount;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Process;
import android.view.KeyEvent;

import com.lorvetor.sdk.api.XwSDK;
import com.lorvetor.sdk.core.SdkManager;

import cn.uc.gamesdk.UCGameSdk;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowProcess;

/** The bridge commands that go through XwSDK, over the shipped SDK chain. */
@RunWith(RobolectricTestRunner.class)
public class MainActivitySdkTest {
    /**
     * Role fields without braces, spliced into the pay and submitRoleInfo commands.
     */
    private static final String ROLE = "\"roleID\":\"r1\",\"roleName\":\"hero\",\"roleLevel\":\"9\","
            + "\"serverID\":\"s1\",\"serverName\":\"server 1\"";

    @BeforeClass
    public static void server() {
        ShellTests.startServer();
    }

    private static MainActivity loggedInGame() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Counting before sending login keeps an earlier login answer from satisfying the wait.
        int from = sentCount();
        js("{\"evtName\":\"login\"}");
        awaitSent("login", from);
        return activity;
    }

    @Test
    public void loginSwitchAccountAndSdkLogout() throws Exception {
        MainActivity activity = loggedInGame();
        JSONObject login = ShellTests.lastSent("login");
        assertTrue(login.getBoolean("isSuccess"));
        assertEquals(SdkManager.getUserId(), login.getString("uid"));
        // The token must be exactly 32 lowercase hex characters.
        assertTrue(login.getString("token").matches("[0-9a-f]{32}"));

        int from = sentCount();
        js("{\"evtName\":\"switchAccount\"}");
        // switchAccount is answered at once with exactly one message. The login that follows is
        // therefore looked for from the position after that message.
        assertTrue(ShellTests.lastSent("switchAccount") != null && sentCount() == from + 1);
        awaitSent("login", from + 1);

        from = sentCount();
        // A logout started on the native side reaches JS as a logout message.
        XwSDK.logout(activity);
        awaitSent("logout", from);
    }

    @Test
    public void payAnswersOnceTheSdkHasAnswered() {
        loggedInGame();
        String pay = "{\"evtName\":\"pay\",\"orderid\":\"g1\",\"price\":6," + ROLE + "}";
        int from = sentCount();
        js(pay);
        awaitSent("pay", from);
        // The second pay goes out with the SDK marked as paid; both pay commands must be answered.
        UCGameSdk.defaultSdk().setPaid(true);
        try {
            from = sentCount();
            js(pay);
            awaitSent("pay", from);
        } finally {
            // Restored so that later tests using the same UCGameSdk.defaultSdk() start unpaid.
            UCGameSdk.defaultSdk().setPaid(false);
        }
    }

    @Test
    public void submitRoleInfoCallsXwSdkForCreateEnterAndUpgradeOnly() {
        loggedInGame();
        for (int type = 1; type <= 6; type++) {
            int submitted = UCGameSdk.defaultSdk().getSubmittedRoleData().size();
            js("{\"evtName\":\"submitRoleInfo\",\"dataType\":" + type + "," + ROLE + "}");
            ShadowLooper.idleMainLooper();
            // Only dataType 2, 3 and 4 each add one submitted record. For example, type 3 expects
            // the previous size plus 1, while type 5 expects the size unchanged.
            assertEquals("dataType " + type, submitted + (type >= 2 && type <= 4 ? 1 : 0),
                    UCGameSdk.defaultSdk().getSubmittedRoleData().size());
        }
    }

    @Test
    public void gameQuitAndTheBackKeyExitThroughXwSdkAndQuitIsSentToJs() {
        MainActivity activity = loggedInGame();
        js("{\"evtName\":\"gameQuit\"}");
        // The activity finishes, and ShadowProcess records a kill of this process id.
        await(activity::isFinishing);
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));

        // Clearing the recorded kills makes the next wasKilled check prove that the back key
        // caused its own kill.
        ShadowProcess.clearKilledProcesses();
        MainActivity again = loggedInGame();
        // onKeyDown returns true for the back key, so the key counts as handled.
        assertTrue(again.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        await(again::isFinishing);
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));

        int from = sentCount();
        js("{\"evtName\":\"quit\"}");
        // quit is echoed as a message with only evtName, and it is the only message sent for that
        // command.
        assertEquals("{\"evtName\":\"quit\"}", ShellTests.lastSent("quit").toString());
        assertEquals(from + 1, sentCount());
    }
}
