/*
 * Plain holder for the app's SDK settings: app id and key, channel id, screen orientation, the
 * permission-check flag and an extra string. Only setAppKey changes its input before storing it,
 * and isFullScreen always returns true whatever the state.
 */
package com.lorvetor.sdk.bridge;

import android.text.TextUtils;

/**
 * SDK配置
 */
public class SDKConfig {
    /**
     * Codes for activityOrientation, which defaults to PORTRAIT. setOrientation stores any int
     * without checking it against these two.
     */
    public static final int LANDSCAPE = 0; //横屏
    public static final int PORTRAIT = 1; //竖屏
    private long appId;
    private String appKey;
    private String channelId;
    private int activityOrientation = PORTRAIT; //屏幕方向
    /**
     * Starts at 0; this class only stores the value and gives it no meaning of its own.
     */
    private int ignoreRequestPermission; //申请权限时是否忽略检测相应权限
    private String extra;

    public SDKConfig() {
    }

    /**
     * 是否开启全屏
     */
    public boolean isFullScreen() {
        //始终开启全屏
        return true;
    }

    /**
     * 返回配置的channelId
     */
    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    /**
     * 返回配置的APPID
     *
     * @return appId
     */
    public long getAppId() {
        return appId;
    }

    public void setAppId(long appId) {
        this.appId = appId;
    }

    /**
     * 返回配置的APPKEY
     */
    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        // Null or empty keys become "" and all others are trimmed, so " abc " becomes "abc".
        // getAppKey therefore returns null only before the first set call.
        this.appKey = TextUtils.isEmpty(appKey) ? "" : appKey.trim();
    }

    /**
     * 获取屏幕方向 横屏/竖屏
     */
    public int getOrientation() {
        return activityOrientation;
    }

    public void setOrientation(int activityOrientation) {
        this.activityOrientation = activityOrientation;
    }

    /**
     * 申请权限时忽略检测
     */
    public int getIgnoreRequestPermission() {
        return ignoreRequestPermission;
    }

    public void setIgnoreRequestPermission(int ignoreRequestPermission) {
        this.ignoreRequestPermission = ignoreRequestPermission;
    }

    /**
     * 获取额外参数
     */
    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }


}
