/*
 * Keeps an ordered, process-wide record of activity class names between startMonitoring and
 * stopMonitoring. One lifecycle listener is registered on the first start and stays for the life
 * of the process. Each later start only clears the record and turns recording back on. While
 * recording is on, created and resumed activities are added, and getRecentActivities hands out a
 * copy. Every method locks the class, so the listener and callers on other threads see one
 * consistent set.
 */
package com.zenteno.sdk.union.core;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Records the class names of the activities opened while a payment runs, so PayCallbacks can tell
 * which pay app the player went through.
 */
public class ActivityMonitor {
    /**
     * LinkedHashSet keeps the order in which names were first seen and drops repeats. An activity
     * that is created and then resumed gives one entry.
     */
    private static final Set<String> recentActivities = new LinkedHashSet<String>();
    private static boolean monitoring;
    private static boolean registered;

    /**
     * Clears the earlier record and starts recording.
     */
    public static synchronized void startMonitoring(Application application) {
        recentActivities.clear();
        monitoring = true;
        // Without this guard, each payment would register one more listener.
        if (!registered) {
            registered = true;
            application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                    record(activity);
                }

                @Override
                public void onActivityStarted(Activity activity) {
                }

                @Override
                public void onActivityResumed(Activity activity) {
                    record(activity);
                }

                @Override
                public void onActivityPaused(Activity activity) {
                }

                @Override
                public void onActivityStopped(Activity activity) {
                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                }

                @Override
                public void onActivityDestroyed(Activity activity) {
                }
            });
        }
    }

    private static synchronized void record(Activity activity) {
        if (monitoring) {
            recentActivities.add(activity.getClass().getName());
        }
    }

    public static synchronized void stopMonitoring() {
        monitoring = false;
    }

    /**
     * Returns a copy, so callers can iterate without holding the lock while recording goes on.
     */
    public static synchronized Set<String> getRecentActivities() {
        return new LinkedHashSet<String>(recentActivities);
    }
}
