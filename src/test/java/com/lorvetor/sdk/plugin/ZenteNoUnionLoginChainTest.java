/*
 * Runs the chain the app start installs, from XwSDK through the union plugin down to UCGameSdk,
 * against the server ShellTests starts. The first test checks the plugin wiring and the game id
 * read from config. It also checks that privacy consent passes both ways: from XwSDK to
 * YySuperSDK, and from the union SDK's dialog back to XwSDK. The second test sets up login
 * failures through gameId and UCGameSdk, then runs a good login that makes one union token check
 * (cmd 103) and an aggregator check (cmd 1101), then a logout and a UC-side account switch.
 */
package com.lorvetor.sdk.plugin;

import static org.egret.android_template.ShellTests.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;

import com.lorvetor.sdk.api.OnLoginListener;
import com.lorvetor.sdk.api.XwSDK;
import com.lorvetor.sdk.core.SdkManager;
import com.lorvetor.sdk.data.AccountStore;
import com.zenteno.sdk.union.api.OnPrivacyListener;
import com.zenteno.sdk.union.api.YySuperSDK;
import com.zenteno.sdk.union.core.SdkGlobals;
import com.zenteno.sdk.union.plugin.JiuYouSDKPlugin;
import com.zenteno.sdk.union.prefs.MessageRecordStore;
import com.zenteno.sdk.union.privacy.PrivacyDialogContainer;
import com.zenteno.sdk.union.util.ResourceIds;

import cn.uc.gamesdk.UCGameSdk;

import java.lang.reflect.Field;
import java.util.List;

import org.json.JSONObject;

import org.egret.android_template.ShellTests;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import sdkserver.SdkServer;

/** The shipped chain: XwSDK -> ZenteNoUnionSDKPlugin -> YySuperSDK -> JiuYouSDKPlugin -> UC SDK stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ZenteNoUnionLoginChainTest {
    /**
     * Holds "ok userId token" or "failed message"; it is cleared before each login.
     */
    private final StringBuilder results = new StringBuilder();
    private final OnLoginListener game = new OnLoginListener() {
        @Override
        public void onLoginSuccess(Bundle data) {
            results.append("ok ").append(data.getString("key_user_id")).append(' ').append(data.getString("key_token"));
        }

        @Override
        public void onLoginFailed(String errorMsg) {
            results.append("failed ").append(errorMsg);
        }
    };

    @BeforeClass
    public static void server() {
        ShellTests.startServer();
    }

    /** The game's activity, with the lifecycle forwards a game makes. */
    static Activity gameActivity() {
        // Forwards create, start and resume to XwSDK in the order a game's activity would.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        XwSDK.onCreate(activity);
        XwSDK.onStart(activity);
        XwSDK.onResume(activity);
        return activity;
    }

    private String login(Activity activity) {
        // Reset so that await sees only this login's answer.
        results.setLength(0);
        XwSDK.login(activity, game);
        await(() -> results.length() > 0);
        return results.toString();
    }

    @Test
    public void startLoadsTheChainAndPrivacyAgreementCrossesBothWays() throws Exception {
        assertTrue(SdkManager.getSdkPlugin() instanceof ZenteNoUnionSDKPlugin);
        assertTrue(SdkGlobals.isSdkReady());
        assertTrue(SdkGlobals.getSdkPlugin() instanceof JiuYouSDKPlugin);
        // gameId is private, so reflection reads it; the expected value is the one the test config
        // carries.
        Field gameId = JiuYouSDKPlugin.class.getDeclaredField("gameId");
        gameId.setAccessible(true);
        assertEquals("1234567", gameId.get(SdkGlobals.getSdkPlugin()));

        XwSDK.agreePrivacy();
        assertTrue(YySuperSDK.isAgreePrivacy());
        // a second agreement is not handed on again
        MessageRecordStore.getInstance().setAgreedInProtocol(false);
        XwSDK.agreePrivacy();
        // isAgreePrivacy reads the store that was reset above, so false shows the second agreement
        // did not write it back.
        assertFalse(YySuperSDK.isAgreePrivacy());

        // the union SDK's own privacy dialog: agreeing there reaches XwSDK
        AccountStore.getInstance().setPrivacyAgreed(false);
        // A fresh activity whose fragment manager hosts the union SDK's privacy dialog.
        Activity activity = gameActivity();
        YySuperSDK.showPrivacyDialog(activity, new OnPrivacyListener() {
            @Override
            public void onPrivacyClick(boolean agree) {
            }
        });
        // The dialog appears later. The wait ends once the container fragment has a dialog with
        // its agree view in place.
        await(() -> {
            PrivacyDialogContainer container = (PrivacyDialogContainer) activity.getFragmentManager()
                    .findFragmentByTag("PrivacyContainer");
            Dialog dialog = container != null ? container.getDialog() : null;
            return dialog != null && dialog.findViewById(ResourceIds.ViewIds.agreeText) != null;
        });
        ((PrivacyDialogContainer) activity.getFragmentManager().findFragmentByTag("PrivacyContainer"))
                .getDialog().findViewById(ResourceIds.ViewIds.agreeText).performClick();
        // Clicking agree in the union dialog sets XwSDK's own agreement.
        assertTrue(XwSDK.isAgreePrivacy());
    }

    @Test
    public void loginThroughUcAndBothTokenChecksThenLogoutAndSwitch() throws Exception {
        Activity activity = gameActivity();
        // The default UCGameSdk instance lets the test inject init and login errors for the logins
        // that follow.
        UCGameSdk uc = UCGameSdk.defaultSdk();
        // without a game id in yy_tsdk_params.cfg the login fails, and a later one inits again
        Field gameId = JiuYouSDKPlugin.class.getDeclaredField("gameId");
        gameId.setAccessible(true);
        gameId.set(SdkGlobals.getSdkPlugin(), "");
        // With an empty game id, init fails and login ends with the channel init message.
        assertEquals("failed 渠道SDK初始化失败。", login(activity));
        gameId.set(SdkGlobals.getSdkPlugin(), "1234567");
        // A UC init error also ends the login as a failure; only the prefix is checked.
        uc.setInitError("init refused");
        assertTrue(login(activity).startsWith("failed "));
        uc.setInitError(null);
        uc.setLoginError("cancelled");
        // The login error's text is wrapped in the union SDK's failure message.
        assertEquals("failed 登录失败（cancelled）。", login(activity));
        uc.setLoginError(null);

        // Earlier token checks are counted so that exactly one new check can be expected.
        int unionChecks = SdkServer.requests(103).size();
        String answer = login(activity);
        // Success gives a numeric user id and a 32-character lower-case hex token.
        assertTrue(answer, answer.matches("ok \\d+ [0-9a-f]{32}"));
        assertEquals(unionChecks + 1, SdkServer.requests(103).size());
        // The new check carries the UC session id, which begins with "uc-".
        assertTrue(SdkServer.requests(103).get(unionChecks).optString("sid").startsWith("uc-"));
        // the aggregator's check is of the union SDK's user
        List<JSONObject> aggregatorChecks = SdkServer.requests(1101);
        // Compares the userid of the last 1101 request with the union SDK's user id.
        assertEquals(SdkGlobals.getUserId(), aggregatorChecks.get(aggregatorChecks.size() - 1).optString("userid"));
        assertTrue(SdkManager.isLoggedIn());

        StringBuilder logouts = new StringBuilder();
        XwSDK.setOnSdkLogoutListener(bundle -> logouts.append("logout;"));
        // The logout reaches the game's listener asynchronously, hence the await.
        XwSDK.logout(activity);
        await(() -> logouts.length() > 0);
        assertFalse(SdkManager.isLoggedIn());

        login(activity);
        assertTrue(SdkManager.isLoggedIn());
        // A switch started on the UC side logs the game out too, appending a second "logout;".
        uc.switchAccount();
        // The wait ends once logouts holds more than one "logout;".
        await(() -> logouts.length() > "logout;".length());
        assertFalse(SdkManager.isLoggedIn());
    }
}
