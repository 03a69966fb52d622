package com.zenteno.sdk.union.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

/**
 * The name of the process this code runs in.
 */
public class ProcessUtils {
    /**
     * @return the process name, or null when the system does not list this process
     */
    public static String getCurrentProcessName(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null && am.getRunningAppProcesses() != null) {
            // Matching by pid picks this process out of the other entries the list may hold. If
            // none matches, null is returned.
            int pid = Process.myPid();
            for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
                if (info.pid == pid) {
                    return info.processName;
                }
            }
        }
        return null;
    }
}
