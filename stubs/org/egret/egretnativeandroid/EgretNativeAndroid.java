// Stand-in for the Egret native runtime (org.egret.egretnativeandroid.EgretNativeAndroid): no engine
// and no rendering. It keeps the config and the interfaces that native registers; the game's side
// (a test, or the start reading input) sends a message to a named interface with sendToNative, and
// what native sends with callExternalInterface is printed and kept for reading.
package org.egret.egretnativeandroid;

import android.content.Context;
import android.widget.FrameLayout;

import org.egret.runtime.launcherInterface.INativePlayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EgretNativeAndroid {

    /** Player settings, read by the runtime when the game starts. */
    public static class Config {
        public boolean showFPS;
        public int fpsLogTime;
        public boolean disableNativeRender;
        public boolean clearCache;
        public int loadingTimeout;
        public boolean immersiveMode;
        public boolean useCutout;
        public String preloadPath;
    }

    private static EgretNativeAndroid current;
    private static final List<String[]> SENT = new ArrayList<>();

    public final Config config = new Config();
    private final Map<String, INativePlayer.INativeInterface> interfaces = new HashMap<>();
    private final FrameLayout rootFrameLayout;
    private String gameUrl;
    private boolean running;

    public EgretNativeAndroid(Context context) {
        rootFrameLayout = new FrameLayout(context);
    }

    public boolean checkGlEsVersion() {
        // In this stub this always returns true. The real Egret runtime checks whether the device
        // supports the required OpenGL ES version.
        return true;
    }

    public void setExternalInterface(String name, INativePlayer.INativeInterface callback) {
        interfaces.put(name, callback);
    }

    /** Starts the game at the given URL; this runtime becomes the one the game's side talks to. */
    public boolean initialize(String url) {
        if (url == null || url.isEmpty()) {
            return false;
        }
        gameUrl = url;
        running = true;
        current = this;
        System.out.println("[egret] game started: " + url + " (preload path " + config.preloadPath + ")");
        return true;
    }

    public FrameLayout getRootFrameLayout() {
        return rootFrameLayout;
    }

    /** Native to JS: printed and kept. */
    public void callExternalInterface(String name, String value) {
        synchronized (SENT) {
            SENT.add(new String[]{name, value});
        }
        System.out.println("[native -> JS] " + name + ": " + value);
    }

    public void pause() {
        System.out.println("[egret] paused");
    }

    public void resume() {
        System.out.println("[egret] resumed");
    }

    public void exitGame() {
        running = false;
        interfaces.clear();
        if (current == this) {
            current = null;
        }
        System.out.println("[egret] game exited: " + gameUrl);
    }

    public String getGameUrl() {
        return gameUrl;
    }

    /** The runtime whose game is running now, or null. */
    public static EgretNativeAndroid current() {
        return current;
    }

    /**
     * The game's JavaScript calls the native interface registered under name; false when the
     * running game has no such interface.
     */
    public static boolean sendToNative(String name, String message) {
        EgretNativeAndroid runtime = current;
        INativePlayer.INativeInterface callback =
                runtime != null && runtime.running ? runtime.interfaces.get(name) : null;
        if (callback == null) {
            return false;
        }
        callback.callback(message);
        return true;
    }

    /** The values native has sent to the JS function name, oldest first. */
    public static List<String> sent(String name) {
        List<String> values = new ArrayList<>();
        synchronized (SENT) {
            for (String[] call : SENT) {
                if (call[0].equals(name)) {
                    values.add(call[1]);
                }
            }
        }
        return values;
    }
}
