package com.zenteno.sdk.union.api;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.zenteno.sdk.union.bridge.AbsSDKPlugin;
import com.zenteno.sdk.union.bridge.ISDKApplication;
import com.zenteno.sdk.union.core.SdkGlobals;
import com.zenteno.sdk.union.init.OaidImpl;
import com.zenteno.sdk.union.plugin2.PluginsManager;
import com.zenteno.sdk.union.util.ContextUtils;
import com.zenteno.sdk.union.util.DebugLog;
import com.zenteno.sdk.union.util.ResourceIds;

/**
 * The Application a game may extend; otherwise the game's own Application calls
 * YySuperSDK.onApplicationCreate, which runs initYyApplication once per process.
 */
public class YyApplication extends Application {
    /**
     * Static because YySuperSDK runs the set-up on an instance of its own, not on the game's.
     */
    private static ISDKApplication sProxyApplication;

    /**
     * Sets up resources, oaid, the plugins from the .cfg files (DebugPlugin without one) and the
     * SDK config from the manifest meta-data, then tells the plugins the app has started.
     */
    void initYyApplication(Application app) {
        Context appContext = app.getApplicationContext();
        // The app context goes into SdkGlobals before any other set-up step runs.
        SdkGlobals.setAppContext(appContext);
        ResourceIds.init(appContext);
        OaidImpl.init(app);

        sProxyApplication = PluginsManager.createProxyApplicationPlugin(appContext);
        AbsSDKPlugin sdkPlugin = PluginsManager.createSDKPlugin(appContext);
        SdkGlobals.setSdkPlugin(sdkPlugin);
        // initSdk refuses to run until the SDK is marked as initialised.
        SdkGlobals.setInitialized(true);
        // ready is only logged below; a false result does not stop the proxy and plugin callbacks
        // that follow.
        boolean ready = SdkGlobals.initSdk();

        // The proxy may be null. It gets attachBaseContext and then create, the same order
        // Application itself follows.
        if (sProxyApplication != null) {
            sProxyApplication.onProxyAttachBaseContext(app);
            sProxyApplication.onProxyCreate();
        }
        sdkPlugin.onApplicationCreate(app);
        DebugLog.logDebug("YyApplication.initYyApplication->sdk ready=" + ready);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // super.onCreate runs first. The rest goes through YySuperSDK, the same path a game with
        // its own Application takes.
        YySuperSDK.onApplicationCreate(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Configuration changes reach the proxy only in the main process, even when the proxy is
        // set.
        if (sProxyApplication != null && ContextUtils.isMainProcess(this)) {
            sProxyApplication.onProxyConfigurationChanged(newConfig);
        }
    }
}
