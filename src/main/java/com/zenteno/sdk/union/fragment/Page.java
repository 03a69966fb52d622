package com.zenteno.sdk.union.fragment;

/**
 * A page hosted in a dialog fragment, told when it becomes visible and asked whether back is
 * allowed.
 */
public interface Page {

  /**
   * 可见状态变化
   *
   * @param visible 是否可见
   */
  void onVisibleChanged(boolean visible);

  /**
   * 当前页面是否允许返回上一层
   *
   * @return true 允许，false 不允许
   */
  boolean isBackAllowed();
}
