/*
 * Drives XwAdSDK.showRewardAd through the DebugPlugin and records each listener callback as a
 * string in calls, so one list shows both order and content. The first test passes the two gates
 * in turn, login and then privacy consent, each refused with onAdLoadFailed code -1, before a full
 * ad run. The second checks that a call made off the main thread throws and reaches no callback.
 */
package com.lorvetor.sdk.api;

import static com.lorvetor.sdk.XwTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;

import com.lorvetor.sdk.XwTestSupport;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** XwAdSDK.showRewardAd through the DebugPlugin. */
@RunWith(RobolectricTestRunner.class)
public class XwAdSDKTest {
  private Activity activity;
  /**
   * Filled in callback order. A load failure is stored as its code and message joined by a space.
   */
  private final List<String> calls = new ArrayList<>();
  private final OnRewardVideoAdListener listener = new OnRewardVideoAdListener() {
    @Override public void onAdLoadFailed(int errCode, String errMsg, Bundle data) { calls.add(errCode + " " + errMsg); }
    @Override public void onAdLoadSuccess(Bundle data) { calls.add("load"); }
    @Override public void onAdShown(Bundle data) { calls.add("shown"); }
    @Override public void onAdClicked(Bundle data) { calls.add("clicked"); }
    @Override public void onAdComplete(Bundle data) { calls.add("complete"); }
    @Override public void onAdReward(Bundle data) { calls.add("reward"); }
    @Override public void onAdClosed(Bundle data) { calls.add("closed"); }
    @Override public void onAdError(int errCode, String errMsg, Bundle data) { calls.add("error"); }
  };

  @BeforeClass
  public static void server() {
    XwTestSupport.startServer();
  }

  @Before
  public void setUp() throws Exception {
    activity = Robolectric.buildActivity(Activity.class).setup().get();
  }

  /**
   * Logs in with loginSingle and runs the main looper until success arrives. A failed login leaves
   * done unset, and the await then times out after ten seconds.
   */
  private void login() {
    boolean[] done = new boolean[1];
    XwSDK.loginSingle(activity, "", new OnLoginListener() {
      @Override public void onLoginSuccess(Bundle data) { done[0] = true; }
      @Override public void onLoginFailed(String errorMsg) { }
    });
    await(() -> done[0]);
  }

  @Test
  public void rewardAdNeedsLoginThenConsent() {
    // Without a login, the call is refused at once with the first message.
    XwAdSDK.showRewardAd(activity, 0, listener);
    login();
    XwAdSDK.showRewardAd(activity, 0, listener);
    XwSDK.agreePrivacy();
    // No await follows, so all seven callbacks must arrive during the three calls themselves. With
    // login and consent, the ad runs from load to close.
    XwAdSDK.showRewardAd(activity, 0, listener);
    assertEquals(List.of("-1 当前未登录", "-1 当前未同意隐私协议",
        "load", "shown", "complete", "reward", "closed"), calls);
  }

  @Test
  public void rewardAdOffTheMainThreadThrows() throws Exception {
    Throwable[] thrown = new Throwable[1];
    // The Throwable is caught on the new thread and kept in the array, because an uncaught
    // exception would end only that thread and the test could not see it.
    Thread thread = new Thread(() -> {
      try {
        XwAdSDK.showRewardAd(activity, 0, listener);
      } catch (Throwable t) {
        thrown[0] = t;
      }
    });
    thread.start();
    // join makes sure thrown[0] is written before it is checked.
    thread.join();
    assertTrue(thrown[0] instanceof IllegalStateException);
    assertTrue(calls.isEmpty());
  }
}
