/*
 * Drives whole chains in Robolectric: the game calls XwSDK, and its plugin passes login, pay, role
 * reports and exit on to UCGameSdk while SdkServer answers as the union server. Each test then
 * checks both what reached the server and what came back to the game. Every test first opens a
 * game activity, and most also log in. SdkServer keeps its requests across tests, so counts are
 * taken before acting and compared afterwards. Pay answers land in one shared buffer that the pay
 * helper clears before each call.
 */
package com.lorvetor.sdk.plugin;

import static org.egret.android_template.ShellTests.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Process;
import android.widget.TextView;

import com.lorvetor.sdk.api.OnLoginListener;
import com.lorvetor.sdk.api.OnPayListener;
import com.lorvetor.sdk.api.PayInfo;
import com.lorvetor.sdk.api.RoleInfo;
import com.lorvetor.sdk.api.XwSDK;
import com.lorvetor.sdk.core.SdkManager;
import com.zenteno.sdk.union.core.SdkGlobals;

import cn.uc.gamesdk.UCGameSdk;

import java.math.BigDecimal;
import java.util.List;

import org.egret.android_template.ShellTests;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import sdkserver.SdkServer;

@RunWith(RobolectricTestRunner.class)
public class ZenteNoUnionPayChainTest {
    /**
     * Holds the single answer of the latest pay as "paid ORDER", "failed MESSAGE" or "cancelled";
     * a non-empty buffer is the sign that an answer arrived.
     */
    private final StringBuilder results = new StringBuilder();
    private final OnPayListener payListener = new OnPayListener() {
        @Override
        public void onPaySuccess(Bundle bundle) {
            results.append("paid ").append(bundle.getString("key_order_id"));
        }

        @Override
        public void onPayFailed(String errorMsg) {
            results.append("failed ").append(errorMsg);
        }

        @Override
        public void onPayCancel() {
            results.append("cancelled");
        }
    };

    @BeforeClass
    public static void server() {
        ShellTests.startServer();
    }

    /**
     * Opens a game activity and waits for a successful login; a failed login throws at once and
     * fails the test. The flag sits in an array because the anonymous listener can only capture
     * effectively final locals.
     */
    private static Activity loggedInGame() {
        Activity activity = ZenteNoUnionLoginChainTest.gameActivity();
        boolean[] done = {false};
        XwSDK.login(activity, new OnLoginListener() {
            @Override
            public void onLoginSuccess(Bundle data) {
                done[0] = true;
            }

            @Override
            public void onLoginFailed(String errorMsg) {
                throw new AssertionError(errorMsg);
            }
        });
        await(() -> done[0]);
        return activity;
    }

    /**
     * Expects a non-empty list; an empty one throws IndexOutOfBoundsException.
     */
    private static <T> T last(List<T> list) {
        return list.get(list.size() - 1);
    }

    private String pay(Activity activity, PayInfo payInfo) {
        // Cleared first so the wait below ends only on this call's answer, not on a leftover one.
        results.setLength(0);
        XwSDK.pay(activity, payInfo, payListener);
        await(() -> results.length() > 0);
        return results.toString();
    }

    private static RoleInfo role() {
        RoleInfo role = new RoleInfo();
        role.setRoleId("r1");
        role.setRoleName("hero");
        role.setRoleLevel("9");
        role.setServerId("s1");
        role.setServerName("server 1");
        return role;
    }

    @Test
    public void payGoesThroughBothOrdersToUcAndAnswersUnpaidUnlessAllowed() throws Exception {
        Activity activity = loggedInGame();
        PayInfo payInfo = new PayInfo();
        payInfo.setOrderId("game-1");
        payInfo.setMoney(6);
        payInfo.setServerId("s1");
        payInfo.setRoleId("r1");
        payInfo.setRoleName("hero");
        payInfo.setRoleLevel("9");
        // With UCGameSdk not marked paid, the listener gets an empty error message, so the whole
        // answer is "failed " with its trailing space.
        assertEquals("failed ", pay(activity, payInfo));
        JSONObject order = last(SdkServer.requests(1201));
        // the aggregator's order in cents came down as yuan, and the union order is in cents again
        assertEquals(0, new BigDecimal("600").compareTo(new BigDecimal(order.getString("money"))));
        // The union order carries the account id inside its infojson string, and that id must be
        // 16 characters long.
        String accountId = new JSONObject(order.getString("infojson")).getString("accountId");
        assertEquals(16, accountId.length());

        // Marks UCGameSdk as paid so the same order now succeeds; the finally block resets it so
        // later tests start unpaid again.
        UCGameSdk.defaultSdk().setPaid(true);
        try {
            String answer = pay(activity, payInfo);
            // The order id handed to onPaySuccess is the one SdkManager kept for this pay, and it
            // carries the "XW" prefix.
            assertEquals("paid " + SdkManager.getPayOrderId(), answer);
            assertTrue(SdkManager.getPayOrderId().startsWith("XW"));
        } finally {
            UCGameSdk.defaultSdk().setPaid(false);
        }

        // an aggregator order without pay data
        results.setLength(0);
        // Calls the plugin directly with an empty PayInfo and skips XwSDK, so the plugin sees no
        // server pay data and fails.
        SdkManager.getSdkPlugin().pay(activity, new PayInfo());
        await(() -> results.length() > 0);
        assertEquals("failed server pay data is null", results.toString());
    }

    @Test
    public void roleReportsReachTheUnionServerAndUcAndExitReachesUc() {
        Activity activity = loggedInGame();
        // Baselines for both counters, since earlier tests may already have sent role reports.
        int reports = SdkServer.requests(10902).size();
        int submitted = UCGameSdk.defaultSdk().getSubmittedRoleData().size();
        XwSDK.onRoleCreate(role());
        XwSDK.onEnterGame(role());
        XwSDK.onRoleInfoChange(role());
        await(() -> UCGameSdk.defaultSdk().getSubmittedRoleData().size() == submitted + 3);
        await(() -> SdkServer.requests(10902).size() == reports + 3);
        // each report runs on its own thread: create 1, enter 2, change 3 in any order
        int types = 0;
        for (JSONObject report : SdkServer.requests(10902).subList(reports, reports + 3)) {
            // Type 1 sets bit 2, type 2 sets bit 4 and type 3 sets bit 8, so the three reports
            // together give 2+4+8 = 14, which is 0b1110; a duplicate or a missing type changes the
            // result.
            types |= 1 << report.optInt("type");
            assertEquals(SdkGlobals.getUserId(), report.optString("userid"));
        }
        assertEquals(0b1110, types);
        // All three reports use the same name "hero", so the last submitted one matches whatever
        // order the threads ran in.
        assertEquals("hero", last(UCGameSdk.defaultSdk().getSubmittedRoleData()).get("roleName"));

        // A null callback is passed; the exit still finishes the activity, and ShadowProcess shows
        // that it kills the current process.
        XwSDK.exitSdk(activity, role(), null);
        await(activity::isFinishing);
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    /**
     * Finds the message view by its resource name in the dialog's own package; a view of another
     * type throws ClassCastException.
     */
    private static String content(Dialog dialog) {
        return ((TextView) dialog.findViewById(dialog.getContext().getResources()
                .getIdentifier("xw_tv_content", "id", dialog.getContext().getPackageName()))).getText().toString();
    }

    @Test
    public void ageTipComesFromTheConfigOnceAndShowsAgainWithoutAsking() {
        ZenteNoUnionLoginChainTest.gameActivity();
        // Counts config requests before the event, so the single fetch can be told apart from
        // those of earlier tests.
        int asked = SdkServer.requests(802).size();
        XwSDK.onGameEvent(1, new Bundle());
        await(() -> ShadowDialog.getLatestDialog() instanceof MessageDialog);
        Dialog first = ShadowDialog.getLatestDialog();
        assertEquals("本游戏适合12岁以上的玩家进入。", content(first));
        // The second event shows a new dialog with the same text but sends no further 802 request,
        // so the tip is reused from the first fetch.
        XwSDK.onGameEvent(1, new Bundle());
        assertNotSame(first, ShadowDialog.getLatestDialog());
        assertEquals("本游戏适合12岁以上的玩家进入。", content(ShadowDialog.getLatestDialog()));
        assertEquals(asked + 1, SdkServer.requests(802).size());
    }

    @Test
    public void aConfigWithoutAgeTipGivesAMessage() throws Exception {
        ZenteNoUnionLoginChainTest.gameActivity();
        SdkServer.start();
        // Leaves idconf without an age_tip key, so the event answers with a toast instead of a
        // dialog.
        SdkServer.setConfig("idconf", new JSONObject());
        try {
            XwSDK.onGameEvent(1, new Bundle());
            await(() -> "未获取到适龄说明信息".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        } finally {
            // Puts age_tip back with the text that the age-tip test expects, even when the wait
            // above fails.
            SdkServer.setConfig("idconf", new JSONObject().put("age_tip", "本游戏适合12岁以上的玩家进入。"));
        }
    }
}
