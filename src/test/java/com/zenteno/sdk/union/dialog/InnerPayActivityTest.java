/*
 * Runs pay from the game to the debug pay screen: YySuperSDK.pay asks the server for an order,
 * DebugPlugin starts InnerPayActivity with it, and the button or the back key there ends in the
 * pay listener. The server's pay-allowed switch decides between failure and success. An order the
 * server refuses fails before any screen opens.
 */
package com.zenteno.sdk.union.dialog;

import static com.zenteno.sdk.union.UnionTests.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;

import com.zenteno.sdk.union.api.OnPayListener;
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
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import sdkserver.SdkServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = YyApplication.class)
public class InnerPayActivityTest {
    private final StringBuilder events = new StringBuilder();
    /**
     * The shared UnionTests listener writes "paid:ORDER", "failed:MESSAGE" or "cancel".
     */
    private final OnPayListener listener = payInto(events);

    @BeforeClass
    public static void server() {
        startServer();
    }

    /**
     * Takes the amount as a decimal string; the order, role and server ids stay fixed.
     */
    private static PayInfo payInfo(String yuan) {
        PayInfo payInfo = new PayInfo();
        payInfo.setMoney(new BigDecimal(yuan));
        payInfo.setOrderId("cp-1");
        payInfo.setRoleId("r1");
        payInfo.setServerId("s1");
        return payInfo;
    }

    /**
     * YySuperSDK.pay creates the order and DebugPlugin opens the pay screen with it.
     */
    private InnerPayActivity payScreen(Activity game, String yuan) {
        events.setLength(0);
        YySuperSDK.pay(game, payInfo(yuan), listener);
        // Waits until DebugPlugin has started the pay screen; getNextStartedActivity then takes
        // that intent off the list, so the next check starts empty.
        await(() -> shadowOf(game).peekNextStartedActivity() != null);
        Intent intent = shadowOf(game).getNextStartedActivity();
        // The PayInfo passed on must carry server pay data that starts with "YY".
        assertTrue(((PayInfo) intent.getSerializableExtra("payParams")).getServerPayData().startsWith("YY"));
        // Robolectric records started activities without launching them, so the screen is built
        // here from the same intent.
        return Robolectric.buildActivity(InnerPayActivity.class, intent).setup().get();
    }

    private void pressPay(InnerPayActivity screen) {
        screen.findViewById(ResourceIds.ViewIds.payButton).performClick();
        // Waits both for the listener's answer and for the screen to finish.
        await(() -> events.length() > 0);
        await(screen::isFinishing);
    }

    @Test
    public void payGoesThroughOrderAndDebugPayScreen() {
        Activity game = gameActivity();
        YySuperSDK.pay(game, payInfo("6"), listener);
        ShadowLooper.idleMainLooper();
        // Without a login the pay stops at a toast, and no order request reaches the server.
        assertEquals("please login before pay.", ShadowToast.getTextOfLatestToast());
        assertTrue(SdkServer.requests(1201).isEmpty());

        registerAndLogin(game);
        SdkServer.setPayAllowed(false);
        // With pay refused by the server, the screen still finishes and the listener gets "支付未完成".
        pressPay(payScreen(game, "6"));
        assertEquals("failed:支付未完成", events.toString());
        // 6 yuan reaches the order as "600", which is 100 times the amount.
        assertEquals("600", SdkServer.requests(1201).get(0).optString("money"));

        SdkServer.setPayAllowed(true);
        pressPay(payScreen(game, "6"));
        // Index 1 is the second 203 request, the one for this pay; the first belongs to the
        // refused pay above.
        String orderId = SdkServer.requests(203).get(1).optString("apporderid");
        assertEquals("paid:" + orderId, events.toString());

        InnerPayActivity screen = payScreen(game, "6");
        // The back key on the screen cancels the pay.
        screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        await(() -> events.length() > 0);
        assertEquals("cancel", events.toString());

        // an order the server refuses ends in onPayFailed with its message, and no pay screen
        events.setLength(0);
        YySuperSDK.pay(game, payInfo("0"), listener);
        await(() -> events.length() > 0);
        assertEquals("failed:金额错误", events.toString());
        // No pay screen was started for the refused order.
        assertNull(shadowOf(game).peekNextStartedActivity());
    }
}
