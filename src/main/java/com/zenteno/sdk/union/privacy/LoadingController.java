/*
 * Shows a loading view in place of a container through a ViewPlaceholder, and dismiss restores the
 * original content. Each setMessage call inflates a fresh loading layout and swaps it in. It sets
 * the tip text only when tips is non-empty; otherwise the layout's own text stays. A null
 * presenter makes both methods do nothing.
 */
package com.zenteno.sdk.union.privacy;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.zenteno.sdk.union.util.ResourceIds;
import com.zenteno.sdk.union.view.ViewPlaceholder;
import com.zenteno.sdk.union.view.ViewPlaceholderImpl;

public class LoadingController {
    private final ViewPlaceholder presenter;

    public LoadingController(View container) {
        this(new ViewPlaceholderImpl(container));
    }

    public LoadingController(ViewPlaceholder presenter) {
        this.presenter = presenter;
    }

    public void setMessage(String tips) {
        if (presenter != null) {
            View view = presenter.inflate(ResourceIds.LayoutIds.loadingLayout);
            TextView tipsText = view.findViewById(ResourceIds.ViewIds.tipsText);
            if (!TextUtils.isEmpty(tips)) {
                tipsText.setText(tips);
            }
            presenter.replace(view);
        }
    }

    public void dismiss() {
        if (presenter != null) {
            presenter.restore();
        }
    }
}
