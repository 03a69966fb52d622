/*
 * Checks that the DebugPlugin, started with the application, loads its ad slots from the server.
 */
package com.lorvetor.sdk.bridge;

import static com.lorvetor.sdk.XwTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.lorvetor.sdk.XwTestSupport;
import com.lorvetor.sdk.core.SdkManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The ad slots the DebugPlugin fetches at start. */
@RunWith(RobolectricTestRunner.class)
public class AdAbsSDKPluginTest {
  @BeforeClass
  public static void server() {
    XwTestSupport.startServer();
  }

  @Test
  public void adSlotsAreFetchedAtStart() {
    DebugPlugin plugin = (DebugPlugin) SdkManager.getSdkPlugin();
    // The wait ends once getAdCount is zero or more.
    await(() -> plugin.getAdCount() >= 0);
    // The first slot id is the app id followed by _reward_0, for example 20001_reward_0 with app
    // id 20001.
    assertEquals(SdkManager.getAppId() + "_reward_0", plugin.getAdId(0));
    // An index equal to the count lies past the end and gives null.
    assertNull(plugin.getAdId(plugin.getAdCount()));
  }
}
