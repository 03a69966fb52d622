/*
 * Singleton registered as the Application's lifecycle callbacks; it remembers the most recently
 * created or resumed activity through a weak reference and clears it when that same activity is
 * destroyed. getCurrentActivity returns null before any activity appears, after the tracked one is
 * destroyed, or once it has been garbage-collected.
 */
package com.lorvetor.sdk.component;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;

/**
 * 跟踪应用的Activity，提供当前的Activity.
 */
public class ComponentManager implements Application.ActivityLifecycleCallbacks {
  private static final ComponentManager sInstance = new ComponentManager();
  private WeakReference<Activity> mCurrentActivity = new WeakReference<>(null);
  private Application mApplication;

  public static ComponentManager getInstance() {
    return sInstance;
  }

  public void init(Application app) {
    // On a second init, the old Application is unregistered first, so callbacks never arrive from
    // both.
    if (mApplication != null) {
      mApplication.unregisterActivityLifecycleCallbacks(this);
    }
    mApplication = app;
    app.registerActivityLifecycleCallbacks(this);
  }

  public Activity getCurrentActivity() {
    return mCurrentActivity.get();
  }

  @Override
  public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    mCurrentActivity = new WeakReference<>(activity);
  }

  @Override
  public void onActivityResumed(Activity activity) {
    mCurrentActivity = new WeakReference<>(activity);
  }

  @Override
  public void onActivityDestroyed(Activity activity) {
    // Cleared only when the destroyed activity is the tracked one; destroying a background
    // activity leaves the current one in place.
    if (mCurrentActivity.get() == activity) {
      mCurrentActivity = new WeakReference<>(null);
    }
  }

  @Override
  public void onActivityStarted(Activity activity) {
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
}
