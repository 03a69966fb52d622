package com.zenteno.sdk.union.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * The channel build's settings from the manifest meta-data: yy_channel_name is the package name
 * the channel build was made for.
 */
public class ChannelConfig {
    /**
     * @return the configured package name, or null when none is set
     */
    public static String getChannelName(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // Bundle.getString also returns null when the meta-data value is not a string, for
            // example a number.
            return info.metaData != null ? info.metaData.getString("yy_channel_name") : null;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
