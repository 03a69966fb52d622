/*
 * Swaps other views into the slot a given view occupies, and back again. The first replace records
 * the view's parent, index and layout params, and later calls reuse them. The slot therefore stays
 * fixed even after the original view leaves it, and restore simply calls replace with the original
 * view.
 */
package com.zenteno.sdk.union.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class ViewPlaceholderImpl implements ViewPlaceholder {
    private ViewGroup.LayoutParams layoutParams;
    private ViewGroup parent;
    private int index;

    private final View view;

    public ViewPlaceholderImpl(View view) {
        this.view = view;
    }

    private void saveOriginalPosition() {
        layoutParams = view.getLayoutParams();
        if (view.getParent() != null) {
            parent = (ViewGroup) view.getParent();
        } else {
            // A view with no parent falls back to the root's content container. Its index then
            // stays 0 unless the view is found among that container's children.
            parent = view.getRootView().findViewById(android.R.id.content);
        }

        if (parent != null) {
            int childCount = parent.getChildCount();
            for (int i = 0; i < childCount; i++) {
                if (view == parent.getChildAt(i)) {
                    index = i;
                    break;
                }
            }
        }
    }

    @Override
    public void restore() {
        replace(view);
    }

    @Override
    public void replace(View replacement) {
        if (parent == null) {
            saveOriginalPosition();
        }

        // When the replacement already sits in the slot, the swap is skipped, so repeated restore
        // calls do nothing.
        if (parent.getChildAt(index) != replacement) {
            // A view can have only one parent, so the replacement is detached from its old one
            // first.
            ViewGroup oldParent = (ViewGroup) replacement.getParent();
            if (oldParent != null) {
                oldParent.removeView(replacement);
            }

            parent.removeViewAt(index);
            parent.addView(replacement, index, layoutParams);
            // Gives the replacement at least the parent's current measured height.
            replacement.setMinimumHeight(parent.getMeasuredHeight());
        }
    }

    @Override
    public View inflate(int layoutId) {
        LayoutInflater inflater = LayoutInflater.from(view.getContext());

        // With a null root, the inflated view is not attached to any parent, and layout params
        // from the XML root element are not applied.
        return inflater.inflate(layoutId,null);
    }

}
