package com.zenteno.sdk.union.api;

import static org.junit.Assert.*;



import com.zenteno.sdk.union.bridge.DebugPlugin;
import com.zenteno.sdk.union.core.SdkGlobals;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import sdkserver.SdkServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = YyApplication.class)
public class YySuperSDKStartTest {
    @BeforeClass
    public static void server() {
        System.setProperty("yy.api.url", SdkServer.start());
    }

    @Test
    public void applicationCreateReadsSettingsAndLoadsDebugPlugin() {
        assertTrue(SdkGlobals.isSdkReady());
        assertEquals(10001, SdkGlobals.getAppId());
        assertTrue(SdkGlobals.getSdkPlugin() instanceof DebugPlugin);
        assertEquals("10000", SdkGlobals.getSdkPlugin().getSdkId());
        assertEquals("10000", SdkGlobals.getChannelId());
    }
}
