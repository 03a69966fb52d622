/*
 * Covers the XwSDK calls answered by the DebugPlugin: role hooks that show toasts, exit with its
 * callback, logout, account deletion and switching, and function(802) fetched from the local
 * server. Toasts are read after idling the main looper, and server answers are awaited. calls
 * collects callback names in order.
 */
package com.lorvetor.sdk.api;

import static com.lorvetor.sdk.XwTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;

import com.lorvetor.sdk.XwTestSupport;
import com.lorvetor.sdk.core.SdkManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Role hooks, exit, logout, account deletion and switch, function(802). */
@RunWith(RobolectricTestRunner.class)
public class XwSDKTest {
  private Activity activity;
  private final List<String> calls = new ArrayList<>();

  @BeforeClass
  public static void server() {
    XwTestSupport.startServer();
  }

  @Before
  public void setUp() {
    activity = Robolectric.buildActivity(Activity.class).setup().get();
  }

  /**
   * Idles first so that toasts posted to the main looper are shown before the latest one is read.
   */
  private static String latestToast() {
    shadowOf(Looper.getMainLooper()).idle();
    return ShadowToast.getTextOfLatestToast();
  }

  @Test
  public void roleHooksAndExitReachThePlugin() {
    RoleInfo role = new RoleInfo();
    role.setRoleId("r7");
    XwSDK.onRoleCreate(role);
    // Each role hook shows a toast naming the hook and the role id; only the start of the text is
    // compared.
    assertTrue(latestToast().startsWith("角色创建：roleInfo->roleId=r7"));
    XwSDK.onEnterGame(role);
    assertTrue(latestToast().startsWith("进入游戏：roleInfo->roleId=r7"));
    XwSDK.onRoleInfoChange(role);
    assertTrue(latestToast().startsWith("角色信息变化：roleInfo->roleId=r7"));
    // The exit callback must run before exitSdk returns, because the assertion follows with no
    // idling.
    XwSDK.exitSdk(activity, role, () -> calls.add("exit"));
    assertEquals(List.of("exit"), calls);
  }

  @Test
  public void logoutDeleteAndSwitchAccount() {
    XwSDK.setOnSdkLogoutListener(data -> calls.add("logout"));
    XwSDK.setOnAccountDeleteListener(new OnAccountDeleteListener() {
      @Override public void onSuccess(Bundle info) { calls.add("deleted"); }
      @Override public void onFailed(Bundle info) { calls.add("delete failed"); }
    });
    // Logout clears the logged-in state and reaches the logout listener before deleteAccount runs.
    XwSDK.logout(activity);
    assertFalse(SdkManager.isLoggedIn());
    assertTrue(XwSDK.isDeleteAccountSupport(activity));
    XwSDK.deleteAccount(activity);
    // Both listeners are called synchronously: first the logout, then the deletion success.
    assertEquals(List.of("logout", "deleted"), calls);
    assertTrue(XwSDK.isSwitchAccountSupport(activity));
    XwSDK.switchAccount(activity);
    // Switching is reported as supported, but here it only shows a toast.
    assertTrue(latestToast().startsWith("demo无真正切换账号功能"));
  }

  @Test
  public void functionReturnsTheServerConfig() throws Exception {
    String[] answer = new String[1];
    // Status and data are joined by a bar, so a successful answer starts with "true|".
    XwSDK.function(802, null, (status, msg, data) -> answer[0] = status + "|" + data);
    await(() -> answer[0] != null);
    assertTrue(answer[0], answer[0].startsWith("true|"));
    // substring(5) drops the five characters of "true|", leaving the JSON.
    JSONObject item = new JSONObject(answer[0].substring(5));
    assertEquals(802, item.getInt("cmd"));
    // The item echoes the cmd and carries a data object.
    assertNotNull(item.getJSONObject("data"));
  }
}
