package com.zenteno.sdk.union.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Names the network the device is on: "wifi", the lower-case type name of another network, or ""
 * when there is none.
 */
public class NetworkUtils {
    /**
     * Any exception is answered with "", the same as having no network, so callers only need to
     * test for the empty name.
     */
    public static String getNetworkName(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo();
            // A network that exists but is not connected counts as none.
            if (info == null || !info.isConnected()) {
                return "";
            }
            return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : info.getTypeName().toLowerCase();
        } catch (Exception e) {
            return "";
        }
    }
}
