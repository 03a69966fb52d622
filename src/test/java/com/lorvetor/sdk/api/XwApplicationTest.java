/*
 * Checks what XwApplication does once Robolectric has created it as the app. SdkManager must be
 * initialised with the DebugPlugin and the ids and key from the test assets. The proxy application
 * named by xw_application_plugin.cfg must receive the base context and onCreate. A second test
 * shows that a process name other than the main one makes onCreate start nothing. Proxy keeps its
 * calls in static fields that both tests read.
 */
package com.lorvetor.sdk.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.res.Configuration;

import com.lorvetor.sdk.XwTestSupport;
import org.robolectric.RuntimeEnvironment;

import com.lorvetor.sdk.bridge.DebugPlugin;
import com.lorvetor.sdk.core.SdkManager;
import com.zenteno.sdk.union.bridge.ISDKApplication;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowApplication;

@RunWith(RobolectricTestRunner.class)
public class XwApplicationTest {
  @BeforeClass
  public static void server() {
    XwTestSupport.startServer();
  }

  /** The proxy application named by xw_application_plugin.cfg in the test assets. */
  public static class Proxy implements ISDKApplication {
    /**
     * Counts onProxyCreate calls across the whole run, so tests compare against a saved value
     * rather than an absolute one.
     */
    static int created;
    static Context base;

    @Override public void onProxyAttachBaseContext(Context b) { base = b; }
    @Override public void onProxyCreate() { created++; }
    @Override public void onProxyConfigurationChanged(Configuration c) { }
    @Override public void onApplicationPluginCreate(String cfg) { }
  }

  @Test
  public void startInitialisesSdkWithSettingsPluginAndProxy() {
    // The application named in the manifest has already been created and started before the test
    // method runs.
    XwApplication app = (XwApplication) RuntimeEnvironment.getApplication();
    assertTrue(SdkManager.isInitSuccess());
    assertTrue(SdkManager.getSdkPlugin() instanceof DebugPlugin);
    assertEquals("10000", SdkManager.getSdkPlugin().getSdkId());
    assertEquals(20001L, SdkManager.getAppId());
    assertEquals("xw-app-key", SdkManager.getSignKey());
    assertEquals("10000", SdkManager.getChannelId());
    // The proxy is given the application itself as its base context.
    assertSame(app, Proxy.base);
    assertTrue(Proxy.created > 0);
  }

  @Test
  public void outsideTheMainProcessNothingStarts() {
    XwApplication app = (XwApplication) RuntimeEnvironment.getApplication();
    // Saved because earlier application starts in this run have already raised the count.
    int created = Proxy.created;
    // Clearing the plugin makes a restart detectable: if onCreate ran the start again, a plugin
    // would be set again.
    SdkManager.setSdkPlugin(null);
    // The ":remote" suffix makes this process look like a secondary one.
    ShadowApplication.setProcessName(app.getPackageName() + ":remote");
    app.onCreate();
    assertEquals(created, Proxy.created);
    assertEquals(null, SdkManager.getSdkPlugin());
  }
}
