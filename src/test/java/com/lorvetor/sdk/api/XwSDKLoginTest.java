/*
 * Tests the login a game starts through XwSDK with the DebugPlugin. The privacy dialog comes
 * first, then the SDK's own login dialog, whose fields are filled and submitted as a user would.
 * Before each test the account xw_player is registered on the local server, a fresh activity is
 * built and privacy answers are captured through the privacy listener. Results land in success,
 * failure and privacy; await and idle drive the main looper that delivers them. Cases cover a good
 * login, a wrong password, an empty password, refusing privacy, no network and loginSingle.
 */
package com.lorvetor.sdk.api;

import static com.lorvetor.sdk.XwTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.Process;
import android.widget.EditText;

import com.lorvetor.sdk.XwTestSupport;
import com.lorvetor.sdk.dialog.InnerLoginDialog;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

/** Login through the DebugPlugin, as the game calls XwSDK. */
@RunWith(RobolectricTestRunner.class)
public class XwSDKLoginTest {
  private Activity activity;
  private Bundle success;
  private String failure;
  private String privacy;
  private final OnLoginListener listener = new OnLoginListener() {
    @Override public void onLoginSuccess(Bundle data) { success = data; }
    @Override public void onLoginFailed(String errorMsg) { failure = errorMsg; }
  };

  @BeforeClass
  public static void server() {
    XwTestSupport.startServer();
  }

  @Before
  public void setUp() throws Exception {
    // After the first test the name already exists and registration is refused, so every test logs
    // in against password secret1.
    XwTestSupport.register("xw_player", "secret1");
    activity = Robolectric.buildActivity(Activity.class).setup().get();
    // The third callback argument is JSON text whose agree field the tests read.
    XwSDK.setPrivacyListener((status, msg, data) -> privacy = data);
  }

  /**
   * Takes the latest alert dialog to be the privacy dialog and clicks its positive button, then
   * fills and submits the login dialog. Idling after each click lets posted work show the next
   * dialog or run the submit. The server request may still be in flight when this returns.
   */
  private InnerLoginDialog agreeAndSubmit(String name, String password) {
    XwSDK.login(activity, listener);
    AlertDialog privacyDialog = ShadowAlertDialog.getLatestAlertDialog();
    privacyDialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    InnerLoginDialog dialog = (InnerLoginDialog) ShadowDialog.getLatestDialog();
    ((EditText) find(dialog, "xw_et_user_name")).setText(name);
    ((EditText) find(dialog, "xw_et_password")).setText(password);
    find(dialog, "xw_btn_login").performClick();
    shadowOf(Looper.getMainLooper()).idle();
    return dialog;
  }

  /**
   * Looks up views by resource name, resolving the SDK's ids in the app's package at run time.
   */
  private static android.view.View find(Dialog dialog, String id) {
    Context c = dialog.getContext();
    return dialog.findViewById(c.getResources().getIdentifier(id, "id", c.getPackageName()));
  }

  @Test
  public void agreeThenDebugLoginGivesUserIdAndToken() throws Exception {
    InnerLoginDialog dialog = agreeAndSubmit("xw_player", "secret1");
    // Waits until success is set and the login dialog has closed.
    await(() -> success != null && !dialog.isShowing());
    assertFalse(success.getString("key_user_id").isEmpty());
    assertFalse(success.getString("key_token").isEmpty());
    // Agreeing in the dialog reports agree true to the privacy listener and sets the SDK's
    // agreement flag.
    assertTrue(new JSONObject(privacy).getBoolean("agree"));
    assertTrue(XwSDK.isAgreePrivacy());
  }

  @Test
  public void wrongPasswordGivesServerMessage() {
    agreeAndSubmit("xw_player", "wrong");
    // The server answers a wrong password with a message, which reaches onLoginFailed non-empty.
    await(() -> failure != null);
    assertNull(success);
    assertFalse(failure.isEmpty());
  }

  @Test
  public void emptyPasswordIsRefusedBeforeAnyRequest() {
    // An empty password is caught in the dialog itself: a toast shows and the dialog stays open.
    // No await is needed because no request is made.
    InnerLoginDialog dialog = agreeAndSubmit("xw_player", "");
    assertEquals("用户名和密码不能为空", ShadowToast.getTextOfLatestToast());
    assertTrue(dialog.isShowing());
  }

  @Test
  public void disagreeEndsLoginAndKillsTheProcess() throws Exception {
    XwSDK.login(activity, listener);
    // The negative button is the refusal.
    ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    assertFalse(new JSONObject(privacy).getBoolean("agree"));
    assertFalse(XwSDK.isAgreePrivacy());
    assertFalse(ShadowDialog.getLatestDialog() instanceof InnerLoginDialog);
    // ShadowProcess records the kill instead of carrying it out, so the test can check it.
    assertTrue(ShadowProcess.wasKilled(Process.myPid()));
  }

  @Test
  public void noNetworkShowsMessageOnly() {
    ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
    // With no active network the SDK stops before the privacy dialog, so no alert dialog exists
    // and the privacy listener is never called.
    shadowOf(cm).setActiveNetworkInfo(null);
    XwSDK.login(activity, listener);
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals("请检查你的网络链接", ShadowToast.getTextOfLatestToast());
    assertNull(ShadowAlertDialog.getLatestAlertDialog());
    assertNull(privacy);
  }

  @Test
  public void loginSingleUsesTheTestAccount() {
    // loginSingle skips both dialogs; this test does not check its string argument.
    XwSDK.loginSingle(activity, "any", listener);
    await(() -> success != null);
    assertNotNull(success.getString("key_user_id"));
  }
}
