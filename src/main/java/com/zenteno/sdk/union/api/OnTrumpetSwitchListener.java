package com.zenteno.sdk.union.api;

/**
 * 小喇叭开关监听; held by SdkGlobals for the plugin.
 */
public interface OnTrumpetSwitchListener {
}
