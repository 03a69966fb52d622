/*
 * Tests paying through XwSDK with the DebugPlugin, after a loginSingle login done before each
 * test. XwSDK.pay places an order and then starts InnerPayActivity. Robolectric only records that
 * start, so the tests rebuild the screen from the started intent and then click its pay button or
 * press back. The listener writes one string to result for success, failure or cancel, and each
 * test waits on result. SdkServer.setPayAllowed decides whether the server's pay check answers
 * paid; by default it does not.
 */
package com.lorvetor.sdk.api;

import static com.lorvetor.sdk.XwTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.lorvetor.sdk.XwTestSupport;
import com.lorvetor.sdk.dialog.InnerPayActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import sdkserver.SdkServer;

/** Pay through the DebugPlugin, as the game calls XwSDK. */
@RunWith(RobolectricTestRunner.class)
public class XwSDKPayTest {
  private Activity activity;
  private String result;
  /**
   * Bundle from onPaySuccess, holding key_order_id.
   */
  private Bundle paid;
  private final OnPayListener listener = new OnPayListener() {
    @Override public void onPaySuccess(Bundle data) { paid = data; result = "paid"; }
    @Override public void onPayFailed(String errorMsg) { result = "failed:" + errorMsg; }
    @Override public void onPayCancel() { result = "cancel"; }
  };

  @BeforeClass
  public static void server() {
    XwTestSupport.startServer();
  }

  @Before
  public void login() throws Exception {
    activity = Robolectric.buildActivity(Activity.class).setup().get();
    boolean[] done = new boolean[1];
    XwSDK.loginSingle(activity, "", new OnLoginListener() {
      @Override public void onLoginSuccess(Bundle data) { done[0] = true; }
      @Override public void onLoginFailed(String errorMsg) { }
    });
    await(() -> done[0]);
  }

  /**
   * Builds an order for the given whole-yuan money, with fixed order, product, role and server
   * fields.
   */
  private static PayInfo payInfo(int yuan) {
    PayInfo payInfo = new PayInfo();
    payInfo.setMoney(yuan);
    payInfo.setOrderId("cp-1");
    payInfo.setProductName("60 gems");
    payInfo.setRoleId("r1");
    payInfo.setServerId("s1");
    return payInfo;
  }

  /** Pays 6 yuan up to the debug pay screen and returns that screen, as Android starts it. */
  private InnerPayActivity openPayScreen() {
    XwSDK.pay(activity, payInfo(6), listener);
    // The order request answers off the main thread. peek leaves the recorded intent in place for
    // the next line to take.
    await(() -> shadowOf(activity).peekNextStartedActivity() != null);
    Intent intent = shadowOf(activity).getNextStartedActivity();
    // The intent carries the PayInfo under payParams, including the pay data returned by the
    // server.
    return Robolectric.buildActivity(InnerPayActivity.class, intent).setup().get();
  }

  private static void clickPay(InnerPayActivity screen) {
    screen.findViewById(screen.getResources().getIdentifier("xw_btn_pay", "id", screen.getPackageName()))
        .performClick();
  }

  @Test
  public void orderThenDebugPayAnswersUnpaid() throws Exception {
    InnerPayActivity screen = openPayScreen();
    PayInfo sent = (PayInfo) screen.getIntent().getSerializableExtra("payParams");
    JSONObject payData = new JSONObject(sent.getServerPayData());
    // The 6 yuan of payInfo(6) reach the server as the amount times 100: 6 × 100 = 600.
    assertEquals(600, payData.getInt("money"));
    clickPay(screen);
    await(() -> result != null);
    // With the default server the pay check fails, so the listener sees a failure and the screen
    // closes.
    assertTrue(result, result.startsWith("failed:"));
    assertTrue(screen.isFinishing());
  }

  @Test
  public void allowedDebugPayGivesOrderId() throws Exception {
    // Allowed for this test only; finally turns it off again so later tests in the run see the
    // default.
    SdkServer.setPayAllowed(true);
    try {
      InnerPayActivity screen = openPayScreen();
      // The order id comes from the server pay data, and success must report that same id.
      String orderId = new JSONObject(
          ((PayInfo) screen.getIntent().getSerializableExtra("payParams")).getServerPayData()).getString("orderid");
      clickPay(screen);
      await(() -> result != null);
      assertEquals("paid", result);
      assertEquals(orderId, paid.getString("key_order_id"));
    } finally {
      SdkServer.setPayAllowed(false);
    }
  }

  @Test
  public void backOnPayScreenCancels() {
    InnerPayActivity screen = openPayScreen();
    // Back on the pay screen reports cancel to the game's listener once the looper runs.
    screen.onBackPressed();
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals("cancel", result);
  }

  @Test
  public void zeroPriceAndNullPayInfoAreRefusedWithTheirMessages() {
    XwSDK.pay(activity, payInfo(0), listener);
    // A zero price is refused with a toast; the test waits for that toast text rather than idling
    // once.
    await(() -> "价格必须大于0".equals(ShadowToast.getTextOfLatestToast()));
    // A null PayInfo is refused too, with its own message.
    XwSDK.pay(activity, null, listener);
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals("支付参数不能为空", ShadowToast.getTextOfLatestToast());
    // Neither call starts the pay screen or reaches the listener.
    assertNull(shadowOf(activity).getNextStartedActivity());
    assertNull(result);
  }

  @Test
  public void payAfterLogoutIsRefused() {
    // After logout, pay is refused with a toast and no pay screen starts.
    XwSDK.logout(activity);
    XwSDK.pay(activity, payInfo(6), listener);
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals("please login before pay.", ShadowToast.getTextOfLatestToast());
    assertFalse(shadowOf(activity).peekNextStartedActivity() != null);
  }
}
