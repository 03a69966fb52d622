/*
 * Base page that keeps the shared PageStack in step with whether it can be seen, and forwards
 * visibility to its child pages. A page counts as visible when neither it nor any ancestor
 * fragment is hidden; onResume, onHiddenChanged and onVisibleChanged push it onto or remove it
 * from PageStack by that test, and onDestroy removes it. Child pages register in onAttachFragment
 * and drop out of their parent's list when destroyed. pushChild hides this page and adds the next
 * one with this page as its target, and popBack removes a page after showing its target again.
 */
package com.zenteno.sdk.union.ui;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenteno.sdk.union.stack.PageStack;
import com.zenteno.sdk.union.fragment.AbsFragmentHolder;
import com.zenteno.sdk.union.fragment.FragmentHolder;
import com.zenteno.sdk.union.fragment.Page;
import com.zenteno.sdk.union.util.ContextUtils;
import com.zenteno.sdk.union.util.DeviceUtils;
import com.zenteno.sdk.union.util.ResourceIds;
import com.zenteno.sdk.union.util.ToastUtils;

import java.util.LinkedList;

public abstract class BaseFragment extends Fragment implements Page {

    /**
     * Set in onViewCreated; null when createChildFragment returns null or a child already fills
     * the container.
     */
    BaseFragment childFragment;

    /**
     * Created on first use by getNavigator and reused after that.
     */
    private FragmentHolder navigator;

    private final LinkedList<Page> childFragments;

    public BaseFragment() {
        childFragments = new LinkedList<Page>();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onVisibleChanged(boolean isVisibleToUser) {
        // Pushing or removing follows the ancestor chain test, not the argument; the argument only
        // goes to the children.
        if (isVisibleToUser()) {
            PageStack.getInstance().push(this);
        } else {
            PageStack.getInstance().remove(this);
        }
        dispatchVisibility(isVisibleToUser);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (isVisibleToUser()) {
            PageStack.getInstance().push(this);
        } else {
            PageStack.getInstance().remove(this);
        }
        // The children receive whether they can be seen, the meaning onVisibleChanged has.
        dispatchVisibility(!hidden);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A resumed page that is hidden itself or sits under a hidden parent is kept off the
        // stack.
        if (isVisibleToUser()) {
            PageStack.getInstance().push(this);
        } else {
            PageStack.getInstance().remove(this);
        }
    }

    public void dispatchVisibility(boolean visible) {
        // Each child that is a BaseFragment forwards the value to its own children in turn.
        for (Page child : childFragments) {
            child.onVisibleChanged(visible);
        }
    }


    protected void popBack() {

        // Only a BaseFragment target hidden somewhere in its chain is shown again; other targets
        // are left as they are.
        if(getTargetFragment() instanceof BaseFragment) {
            if(!((BaseFragment) getTargetFragment()).isVisibleToUser()) {
                ((BaseFragment) getTargetFragment()).showSelf();
            }

        }
        // Removal uses the same manager that pushChild used to add this page.
        getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
    }

    protected int getContainerId() {
        return ResourceIds.ViewIds.fragmentContainer;
    }

    public LinkedList<Page> getChildFragments() {
        return childFragments;
    }

    public FragmentHolder getNavigator() {

        if (navigator == null) {
            // The holder's getFragment returns this page; onDestroy calls its detachFromParent.
            navigator = new AbsFragmentHolder() {
                @Override
                protected Fragment getFragment() {
                    return BaseFragment.this;
                }
            };
        }

        return navigator;
    }

    public int getLayoutId() {
        return ResourceIds.LayoutIds.fragmentContainerBaseLayout;
    }

    protected BaseFragment createChildFragment() {
        return null;
    }

    protected boolean isHiddenChain() {
        // Example: with a hidden grandparent, the parent's check returns true, so this page counts
        // as hidden though it is shown itself. A parent that is not a BaseFragment is only checked
        // directly.
        if (getParentFragment() instanceof BaseFragment && ((BaseFragment) getParentFragment()).isHiddenChain()) {
            return true;
        }

        if (getParentFragment() != null && getParentFragment().isHidden()) {
            return true;
        }

        return super.isHidden();
    }

    /**
     * if the fragment is visible for user
     */
    public boolean isVisibleToUser() {
        return !isHiddenChain();
    }

    /**
     * show self
     */
    protected void showSelf() {
        getFragmentManager().beginTransaction().show(this).commitAllowingStateLoss();
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onAttachFragment(Fragment childFragment) {
        super.onAttachFragment(childFragment);

        // A retained child attaches again after a configuration change; it is listed once.
        if (childFragment instanceof Page && !childFragments.contains(childFragment))
            childFragments.add((Page) childFragment);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Before API 24 a nested fragment cannot be retained.
        super.onCreate(savedInstanceState);
        // The instance is retained, so the child list and navigator survive configuration changes.
        // Before API 24 a nested fragment cannot be retained.
        setRetainInstance(getParentFragment() == null || DeviceUtils.getSdkInt() >= Build.VERSION_CODES.N);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Dropping this page from the parent's list stops the parent's dispatchVisibility from
        // reaching it.
        childFragments.clear();

        if (getParentFragment() instanceof BaseFragment) {
            ((BaseFragment) getParentFragment()).getChildFragments().remove(this);
        }

        getNavigator().detachFromParent(this);
        PageStack.getInstance().remove(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (view.findViewById(getContainerId()) != null
                && getChildFragmentManager().findFragmentById(getContainerId()) == null) {
            childFragment = createChildFragment();
            if (childFragment != null)
                getChildFragmentManager()
                        .beginTransaction()
                        .add(getContainerId(), childFragment)
                        .commitAllowingStateLoss();
        }
    }

    @Override
    public boolean isBackAllowed() {
        // Default false, so the dialog host's back listener does not consume the back key for this
        // page.
        return false;
    }

    protected boolean isAlive() {
        // Alive means the host activity passes ContextUtils.isObjectAlive and the fragment is not
        // being removed.
        return ContextUtils.isObjectAlive(getActivity()) && !isRemoving();
    }

    /**
     * push a fragment to current
     *
     * @param fragment
     */
    protected void pushChild(Fragment fragment) {
        // The existing request code is kept; the target lets the new page's popBack show this page
        // again.
        fragment.setTargetFragment(this, fragment.getTargetRequestCode());
        // This page is hidden and the new one added in the same manager, into the container id, in
        // one transaction; the resulting onHiddenChanged takes this page off PageStack.
        getFragmentManager().beginTransaction().hide(this).add(getContainerId(), fragment).
                commitAllowingStateLoss();
    }

    protected void showMessage(String message) {
        ToastUtils.showShortToast(message);
    }

}
