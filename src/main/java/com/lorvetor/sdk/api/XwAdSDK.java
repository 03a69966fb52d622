/*
 * Adds a reward-video entry point to XwSDK. It checks the thread, the arguments, the login state
 * and privacy consent in that order, then forwards the request to the loaded SDK plugin.
 */
package com.lorvetor.sdk.api;

import android.app.Activity;

import com.lorvetor.sdk.core.SdkManager;
import com.lorvetor.sdk.bridge.AdAbsSDKPlugin;
import com.lorvetor.sdk.data.AccountStore;
import com.lorvetor.sdk.util.BundleJsonUtils;
import com.lorvetor.sdk.util.LogUtil;

/**
 * XwSDK的广告扩展类.
 */
public class XwAdSDK extends XwSDK {
  /**
   * 展示激励视频广告.
   * <p>此方法必须在主线程中调用.</p>
   * @param activity 上下文，不能传入 application
   * @param type 广告位
   * @param listener 回调用于通知广告加载的结果
   */
  public static void showRewardAd(Activity activity, int type, OnRewardVideoAdListener listener) {
    LogUtil.trace();
    BundleJsonUtils.checkMainThread("showRewardAd函数需要在主线程中执行.");

    if (activity == null) {
      throw new IllegalArgumentException("activity参数不能为null.");
    }

    if (type < 0) {
      throw new IllegalArgumentException("position参数错误.");
    }

    // Login and privacy failures are reported through onAdLoadFailed with code -1 and a null data
    // Bundle instead of being thrown, and only when a listener is given.
    if (!SdkManager.isLoggedIn()) {
      if (listener != null) {
        listener.onAdLoadFailed(-1, "当前未登录", null);
      }
    } else if (!AccountStore.getInstance().isPrivacyAgreed()) {
      if (listener != null) {
        listener.onAdLoadFailed(-1, "当前未同意隐私协议", null);
      }
    } else {
      LogUtil.log("XwAdSDK.showRewardAd->activity=" + activity);

      // If the plugin is missing or is not an AdAbsSDKPlugin, the call returns silently and the
      // listener receives no callback.
      if (SdkManager.getSdkPlugin() instanceof AdAbsSDKPlugin) {
        ((AdAbsSDKPlugin) SdkManager.getSdkPlugin()).onShowRewardAd(activity, type, listener);
      }
    }
  }
}
