/*
 * Implements FragmentHolder on the fragment a subclass supplies; its host is the nearest
 * BaseDialogFragment up the parent chain.
 */
package com.zenteno.sdk.union.fragment;

import android.app.Fragment;

import com.zenteno.sdk.union.ui.BaseDialogFragment;

public abstract class AbsFragmentHolder implements FragmentHolder {
  protected abstract Fragment getFragment();

  @Override public void detachFromParent(Fragment outgoingFragment) {
    // Only a Page whose direct parent is a BaseDialogFragment is removed from that host's child
    // list; anything else is left alone.
    if (outgoingFragment instanceof Page) {
      if (outgoingFragment.getParentFragment() instanceof BaseDialogFragment) {
        BaseDialogFragment holderHost = (BaseDialogFragment) outgoingFragment.getParentFragment();
        //自动移除子Fragment引用
        holderHost.getChildFragments().remove(outgoingFragment);
      }
    }
  }

  BaseDialogFragment findHost(Fragment fragment) {
    if (fragment == null) {
      return null;
    }
    // Checks the fragment itself first, so a BaseDialogFragment is its own host; returns null when
    // the chain runs out.
    return (fragment instanceof BaseDialogFragment) ? (BaseDialogFragment) fragment
        : findHost(fragment.getParentFragment());
  }

  @Override public BaseDialogFragment getHost() {
    return findHost(getFragment());
  }
}
