// Stand-in for the Egret native runtime's player interface (org.egret.runtime.launcherInterface):
// only the callback type that MainActivity registers with EgretNativeAndroid.setExternalInterface.
package org.egret.runtime.launcherInterface;

public interface INativePlayer {

    /** A native function that the game's JavaScript calls by its registered name. */
    interface INativeInterface {
        void callback(String message);
    }
}
