/*
 * Checks MainActivity's start-up and its bridge commands with Robolectric. The game runtime starts
 * under a splash view that is hidden after initJsDone, and device and notch queries are answered
 * synchronously. switchClient and switchGameUrl replace the runtime and are cached for the next
 * start, while otherInfo, userPolicyDetail and showAgeTips open URLs, fill the clipboard or show a
 * dialog. A last test installs a recording AbsSDKPlugin before the activity is built and checks
 * that each lifecycle callback reaches it in order.
 */
package org.egret.android_template;

import static org.egret.android_template.ShellTests.await;
import static org.egret.android_template.ShellTests.awaitSent;
import static org.egret.android_template.ShellTests.js;
import static org.egret.android_template.ShellTests.sentCount;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorvetor.sdk.api.PayInfo;
import com.lorvetor.sdk.bridge.AbsSDKPlugin;
import com.lorvetor.sdk.core.SdkManager;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @BeforeClass
    public static void server() {
        ShellTests.startServer();
    }

    private static View splash(Activity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The splash is taken to be the last child of the content view, which places it above the
        // game view.
        return content.getChildAt(content.getChildCount() - 1);
    }

    private static Intent nextStarted() {
        // Returns and consumes the next Intent the application started, or null when none is
        // queued.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void startRunsTheGameUnderTheSplashUntilInitJsDone() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        EgretNativeAndroid runtime = EgretNativeAndroid.current();
        // A start without a cached URL loads CDN joined with INDEX_NAME.
        assertEquals(MainActivity.CDN + MainActivity.INDEX_NAME, runtime.getGameUrl());
        assertTrue(runtime.config.preloadPath.endsWith("/sdcard/egretGame"));
        assertEquals(View.VISIBLE, splash(activity).getVisibility());

        js("{\"evtName\":\"initJsDone\"}");
        // The splash is not hidden synchronously, hence the wait rather than a direct check.
        await(() -> splash(activity).getVisibility() == View.GONE);

        js("{\"evtName\":\"deviceInfo\"}");
        // deviceInfo is answered before js returns, so lastSent already holds the answer.
        JSONObject info = ShellTests.lastSent("deviceInfo");
        assertEquals(Build.MODEL, info.getString("deviceType"));
        assertEquals(Build.VERSION.RELEASE, info.getString("deviceOS"));
        // The resolution is two numbers joined by an asterisk, for example 1080*1920.
        assertTrue(info.getString("resolution").matches("\\d+\\*\\d+"));
        assertEquals("Android", info.getString("channelType"));
        js("{\"evtName\":\"hairSize\"}");
        JSONObject hair = ShellTests.lastSent("hairSize");
        assertTrue(hair.getBoolean("isNormal"));
        // A normal screen reports a height of 0. The same answer also carries the current game URL
        // and packVer 2.7.
        assertEquals(0, hair.getDouble("height"), 0);
        assertEquals(runtime.getGameUrl(), hair.getString("url"));
        assertEquals("2.7", hair.getString("packVer"));
    }

    @Test
    public void switchClientAndSwitchGameUrlAreCachedAndRestartTheRuntime() {
        Robolectric.buildActivity(MainActivity.class).setup();
        EgretNativeAndroid first = EgretNativeAndroid.current();
        js("{\"evtName\":\"switchClient\",\"isNormalVer\":false}");
        // switchClient replaces the runtime, so current() now returns a different instance whose
        // preload path ends in egretGameTaste.
        EgretNativeAndroid taste = EgretNativeAndroid.current();
        assertTrue(taste != first && taste.config.preloadPath.endsWith("/sdcard/egretGameTaste"));
        // isNormalVer false is cached as the string "0" under xnH5_isNormalVer.
        assertEquals("0", CacheUtil.readCacheData(RuntimeEnvironment.getApplication(), "xnH5_isNormalVer"));

        js("{\"evtName\":\"switchGameUrl\",\"url\":\"https://cdn.example/other/index.html\"}");
        assertEquals("https://cdn.example/other/index.html", EgretNativeAndroid.current().getGameUrl());
        // Changing the URL keeps the taste preload folder that switchClient chose.
        assertTrue(EgretNativeAndroid.current().config.preloadPath.endsWith("/sdcard/egretGameTaste"));
        // the next start takes both from the cache
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals("https://cdn.example/other/index.html", EgretNativeAndroid.current().getGameUrl());
        assertTrue(EgretNativeAndroid.current().config.preloadPath.endsWith("/sdcard/egretGameTaste"));
    }

    @Test
    public void otherInfoUserPolicyAndAgeTips() {
        Robolectric.buildActivity(MainActivity.class).setup();
        js("{\"evtName\":\"otherInfo\",\"itemName\":\"openUrl\",\"content\":\"https://cdn.example/news\"}");
        // openUrl starts an ACTION_VIEW Intent carrying the content as its data URI.
        Intent view = nextStarted();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://cdn.example/news", view.getDataString());
        js("{\"evtName\":\"otherInfo\",\"itemName\":\"clipText\",\"content\":\"CODE-42\"}");
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("CODE-42", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        js("{\"evtName\":\"userPolicyDetail\",\"type\":0}");
        // Type 0 opens the agreement text and type 1 the privacy text, both under the same doc
        // folder.
        assertEquals("https://cdn.example/game/doc/xiwan2_agreement.txt", nextStarted().getDataString());
        js("{\"evtName\":\"userPolicyDetail\",\"type\":1}");
        assertEquals("https://cdn.example/game/doc/xiwan2_privacy.txt", nextStarted().getDataString());

        js("{\"evtName\":\"showAgeTips\"}");
        // Waits until the latest dialog exists and is showing, then searches all of its texts
        // through texts().
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog tip = ShadowDialog.getLatestDialog();
        assertTrue(texts(tip.getWindow().getDecorView()).contains("本游戏适合12岁以上的玩家进入。"));
    }

    @Test
    public void lifecycleReachesXwSdk() {
        StringBuilder calls = new StringBuilder();
        // The recording plugin is installed before the activity is built, so that onCreate is
        // captured too.
        SdkManager.setSdkPlugin(new AbsSDKPlugin(RuntimeEnvironment.getApplication()) {
            @Override public void login(Activity activity) { }
            @Override public void pay(Activity activity, PayInfo payInfo) { }
            @Override public void onCreate(Activity a) { calls.append("create;"); }
            @Override public void onStart(Activity a) { calls.append("start;"); }
            @Override public void onRestart(Activity a) { calls.append("restart;"); }
            @Override public void onResume(Activity a) { calls.append("resume;"); }
            @Override public void onPause(Activity a) { calls.append("pause;"); }
            @Override public void onStop(Activity a) { calls.append("stop;"); }
            @Override public void onDestroy(Activity a) { calls.append("destroy;"); }
            @Override public void onNewIntent(Activity a, Intent i) { calls.append("newIntent;"); }
            @Override public void onActivityResult(Activity a, int request, int result, Intent data) {
                calls.append("result ").append(request).append(';');
            }
            @Override public void onRequestPermissionsResult(Activity a, int request, String[] p, int[] g) {
                calls.append("permissions ").append(request).append(';');
            }
        });
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // restart() runs onRestart and then onStart, which is why "restart;start;" comes before
        // the second "resume;".
        controller.pause().stop().restart().resume().newIntent(new Intent());
        MainActivity activity = controller.get();
        // Called directly, so request codes 5 and 7 appear verbatim in the recorded text.
        activity.onActivityResult(5, Activity.RESULT_OK, null);
        activity.onRequestPermissionsResult(7, new String[0], new int[0]);
        controller.pause().stop().destroy();
        assertEquals("create;start;resume;pause;stop;restart;start;resume;newIntent;"
                + "result 5;permissions 7;pause;stop;destroy;", calls.toString());
    }

    /**
     * Walks the view tree depth-first and appends each TextView's text plus a newline. Buttons and
     * other TextView subclasses count too, and a string split across two views will not match
     * contains().
     */
    static String texts(View view) {
        StringBuilder out = new StringBuilder();
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }
}
