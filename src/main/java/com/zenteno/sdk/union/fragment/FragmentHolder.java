package com.zenteno.sdk.union.fragment;

import android.app.Fragment;

import com.zenteno.sdk.union.ui.BaseDialogFragment;

/**
 * Fragment代理接口，可以让Fragment具备相关的功能，比如实现与宿主交互
 *
 */
public interface FragmentHolder {

  /**
   * 获取承接Fragment的宿主。
   *
   * @return 返回宿主，返回null表示没有宿主
   */
  BaseDialogFragment getHost();

  /**
   * 将页面从其父宿主的子Fragment列表中移除
   */
  void detachFromParent(Fragment parent);
}
