package org.egret.android_template;

import static org.junit.Assert.fail;

import android.os.Looper;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Shadows;

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import sdkserver.SdkServer;

/** What the shell's and the chain's tests share: the server settings, the game's JS side, waiting. */
public final class ShellTests {
    private ShellTests() {
    }

    /** The SDK server stand-in, and both SDKs pointed at it (call in @BeforeClass). */
    public static String startServer() {
        // Both SDKs read their server from these properties, so this runs before any test calls
        // into them.
        String url = SdkServer.start();
        System.setProperty("yy.api.url", url);
        System.setProperty("xw.api.url", url);
        return url;
    }

    /** Runs the main looper, with the SDKs' threads and the server, until done holds. */
    public static void await(BooleanSupplier done) {
        // The condition is checked before the deadline, so a condition that becomes true exactly
        // at 20 s still passes.
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            // idleFor runs tasks posted to the main looper and moves the clock 20 ms; the real
            // sleep gives the server and the SDK threads time to answer.
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The game's JS sends a message to native. */
    public static void js(String json) {
        if (!EgretNativeAndroid.sendToNative("sendToNative", json)) {
            fail("no game is running");
        }
    }

    /**
     * Pass this count as 'after' to awaitSent so only messages sent later count.
     */
    public static int sentCount() {
        return EgretNativeAndroid.sent("sendToJS").size();
    }

    /** The last message native sent to JS with this evtName, or null. */
    public static JSONObject lastSent(String evtName) {
        List<String> sent = EgretNativeAndroid.sent("sendToJS");
        // Newest first, so the latest of several messages with the same evtName wins.
        for (int i = sent.size() - 1; i >= 0; i--) {
            try {
                JSONObject message = new JSONObject(sent.get(i));
                if (evtName.equals(message.optString("evtName"))) {
                    return message;
                }
            } catch (JSONException e) {
                throw new AssertionError(e);
            }
        }
        return null;
    }

    /** Waits for the next message native sends to JS with this evtName after the first 'after' messages. */
    public static JSONObject awaitSent(String evtName, int after) {
        await(() -> {
            List<String> sent = EgretNativeAndroid.sent("sendToJS");
            for (int i = after; i < sent.size(); i++) {
                // This matches the raw text, so it finds only JSON written without a space after
                // the colon. The message returned is the newest with this evtName, which may be
                // later than the first match.
                if (sent.get(i).contains("\"evtName\":\"" + evtName + "\"")) {
                    return true;
                }
            }
            return false;
        });
        return lastSent(evtName);
    }
}
