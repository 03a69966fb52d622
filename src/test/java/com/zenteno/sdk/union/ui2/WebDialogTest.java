/*
 * Checks WebDialog showing a payment result page served by SdkServer. A player who answers the
 * page's back question settles the pending YySuperSDK.pay call through the pay listener. A
 * configuration change keeps a single dialog holding a single child fragment. The payment is
 * started first, and the page is shown only once the server has logged the order request, so there
 * is already a pending payment to settle.
 */
package com.zenteno.sdk.union.ui2;

import static com.zenteno.sdk.union.UnionTests.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.KeyEvent;

import com.zenteno.sdk.union.api.PayInfo;
import com.zenteno.sdk.union.api.YyApplication;
import com.zenteno.sdk.union.api.YySuperSDK;
import com.zenteno.sdk.union.util.ResourceIds;

import java.math.BigDecimal;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import sdkserver.SdkServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = YyApplication.class)
public class WebDialogTest {
    /**
     * Filled through payInto; the tests read it as a "paid:..." or "failed:..." string.
     */
    private final StringBuilder events = new StringBuilder();

    @BeforeClass
    public static void server() {
        startServer();
    }

    /**
     * A payment through YySuperSDK whose result page the player then answers.
     */
    private Dialog payThenShowResultPage(Activity game) {
        events.setLength(0);
        PayInfo payInfo = new PayInfo();
        payInfo.setMoney(new BigDecimal("3"));
        // Counting requests under 1201 before paying lets the wait below detect this payment's
        // request rather than an earlier one.
        int orders = SdkServer.requests(1201).size();
        YySuperSDK.pay(game, payInfo, payInto(events));
        await(() -> SdkServer.requests(1201).size() > orders);
        WebDialog.newInstance(SdkServer.start() + "pay.html").show(game.getFragmentManager(), "WebDialog");
        ShadowLooper.idleMainLooper();
        return ((WebDialog) game.getFragmentManager().findFragmentByTag("WebDialog")).getDialog();
    }

    @Test
    public void theAnswerOnThePayResultPageReachesThePayListener() {
        Activity game = gameActivity();
        registerAndLogin(game);

        Dialog page = payThenShowResultPage(game);
        // The back icon raises an AlertDialog. Its positive button reports the payment as paid,
        // with an order id of YY followed by digits.
        page.findViewById(ResourceIds.ViewIds.backIcon).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> events.length() > 0);
        assertTrue(events.toString(), events.toString().matches("paid:YY\\d+"));
        assertFalse(page.isShowing());

        page = payThenShowResultPage(game);
        // Here an ACTION_UP back key event raises the same question. Its negative button reports
        // failure with the message the listener receives.
        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        AlertDialog question = ShadowAlertDialog.getLatestAlertDialog();
        question.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        await(() -> events.length() > 0);
        assertEquals("failed:支付未完成", events.toString());
    }

    @Test
    public void theResultPageStaysOneWhenTheScreenTurns() {
        ActivityController<Activity> game = Robolectric.buildActivity(Activity.class).setup();
        WebDialog.newInstance(SdkServer.start() + "pay.html").show(game.get().getFragmentManager(), "WebDialog");
        ShadowLooper.idleMainLooper();
        // recreate() destroys and rebuilds the activity, so the fragment found afterwards is the
        // one restored from saved state.
        game.recreate();
        ShadowLooper.idleMainLooper();
        WebDialog dialog = (WebDialog) game.get().getFragmentManager().findFragmentByTag("WebDialog");
        assertTrue(dialog.getDialog().isShowing());
        // Exactly one child fragment is expected, both through the child fragment manager and
        // through getChildFragments. This shows that restoring did not add a second page.
        assertEquals(1, dialog.getChildFragmentManager().getFragments().size());
        assertEquals(1, dialog.getChildFragments().size());
    }
}
