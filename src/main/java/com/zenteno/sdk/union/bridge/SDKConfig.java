/*
 * Holds the SDK's start-up settings as plain mutable fields; only the app key is normalised when
 * set, and the orientation values are ActivityInfo screen-orientation constants.
 */
package com.zenteno.sdk.union.bridge;

import android.content.pm.ActivityInfo;
import android.text.TextUtils;

/**
 * 配置信息
 *
 */
public class SDKConfig {

  /**
   * 屏幕方向
   */
  public static final int LANDSCAPE = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
  public static final int PORTRAIT = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;

  /**
   * sdk初始化的appKey
   */
  private String appKey;

  private long appId;

  /**
   * 渠道ID
   */
  private String channelId;

  private int ignoreRequestPermission;

  private String extra;

  /**
   * Stays PORTRAIT until setOrientation is called; the setter stores any int without checking it
   * against the two constants.
   */
  private int activityOrientation = PORTRAIT;


  public String getAppKey() {
    return appKey;
  }

  public long getAppId() {
    return appId;
  }

  public String getChannelId() {
    return channelId;
  }

  public int getIgnoreRequestPermission() {
    return ignoreRequestPermission;
  }

  /**
   * Gets extra
   */
  public String getExtra() {
    return extra;
  }

  public void setAppId(long appId) {
    this.appId = appId;
  }

  public void setAppKey(String appKey) {
    // Null or empty becomes "" and anything else is trimmed, so " abc " is stored as "abc";
    // getAppKey returns null only if this was never called.
    this.appKey = TextUtils.isEmpty(appKey) ? "" : appKey.trim();
  }

  public void setChannelId(String channelId) {
    this.channelId = channelId;
  }

  public void setIgnoreRequestPermission(int ignoreRequestPermission) {
    this.ignoreRequestPermission = ignoreRequestPermission;
  }

  /**
   * Sets extra
   */
  public void setExtra(String extra) {
    this.extra = extra;
  }


  public int getOrientation() {
    return activityOrientation;
  }

  public void setOrientation(int orientation) {
    this.activityOrientation = orientation;
  }

  /**
   * Always true; no field affects it.
   */
  public boolean isFullScreen() {
    return true;
  }
}
