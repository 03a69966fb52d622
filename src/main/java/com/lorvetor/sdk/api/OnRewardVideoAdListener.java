package com.lorvetor.sdk.api;

import android.os.Bundle;

/**
 * 激励视频广告接口.
 */
public interface OnRewardVideoAdListener {
  /**
   * 广告加载失败.
   * @param errCode 加载错误码
   * @param errMsg 加载错误信息
   * @param data 广告信息
   */
  void onAdLoadFailed(int errCode, String errMsg, Bundle data);
  
  /**
   * 广告加载成功.
   * @param data 广告信息
   */
  void onAdLoadSuccess(Bundle data);
  
  /**
   * 激励视频广告展示时触发此回调.
   * @param data 广告信息
   */
  void onAdShown(Bundle data);
  
  /**
   * 广告点击时触发此回调.
   * @param data 广告信息
   */
  void onAdClicked(Bundle data);
  
  /**
   * 广告视频播放完毕.
   * @param data 广告信息
   */
  void onAdComplete(Bundle data);
  
  /**
   * 激励验证返回.
   * @param data 广告信息
   */
  void onAdReward(Bundle data);
  
  /**
   * 广告关闭时触发此回调.
   * @param data 广告信息
   */
  void onAdClosed(Bundle data);
  
  /**
   * 广告展示失败.
   * @param errCode 展示错误码
   * @param errMsg 展示错误信息
   * @param data 广告信息
   */
  void onAdError(int errCode, String errMsg, Bundle data);
}
