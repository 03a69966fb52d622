/*
 * Stacks a title bar from a fixed layout above the content that BaseFragment inflates, inside a
 * vertical LinearLayout, and wires the bar's back icon to popBack. setTitle and hideCloseButton do
 * nothing until onViewCreated has found their views, and hideHeader and showHeader do nothing
 * until onCreateView has inflated the bar.
 */
package com.zenteno.sdk.union.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenteno.sdk.union.util.ResourceIds;

public abstract class HeaderFragment extends BaseFragment {
    private View headerView;
    private ImageView closeButton;

    private TextView titleView;

    private LinearLayout createLayout(Context context) {

        LinearLayout container = new LinearLayout(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        container.setLayoutParams(params);
        container.setOrientation(LinearLayout.VERTICAL);

        return container;
    }

    public void setTitle(String title) {
        if (titleView != null) {
            titleView.setText(title);
        }

    }

    public void hideCloseButton() {
        if(closeButton != null) {
            // INVISIBLE keeps the icon's space, so the title does not shift.
            closeButton.setVisibility(View.INVISIBLE);
        }
    }

    public void hideHeader() {
        if(headerView != null) {
            // GONE frees the header's space for the content below.
            headerView.setVisibility(View.GONE);
        }
    }
    public void showHeader() {
        if(headerView != null) {
            headerView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Precondition: container must be non-null, since its context builds the wrapper below.
        headerView = inflater.inflate(ResourceIds.LayoutIds.titleBarContainerLayout, container, false);
        // The content still comes from getLayoutId, so BaseFragment's onViewCreated finds the
        // child container inside the wrapper.
        View contentView = super.onCreateView(inflater, container, savedInstanceState);
        LinearLayout allContainer = createLayout(container.getContext());
        allContainer.addView(headerView);
        allContainer.addView(contentView);

        return allContainer;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Both views are looked up in the whole wrapper, so the title bar layout must contain
        // backIcon, or setting the listener fails.
        closeButton = view.findViewById(ResourceIds.ViewIds.backIcon);
        titleView = view.findViewById(ResourceIds.ViewIds.titleText);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // popBack removes this page and shows its target again if that target is hidden.
                popBack();
            }
        });
    }
}
