/*
 * An ImageView that plays the loading animation whenever it is made visible and clears it for any
 * other visibility, so showing or hiding the view starts or stops the animation.
 */
package com.zenteno.sdk.union.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.zenteno.sdk.union.util.ResourceIds;

public class LoadingView extends ImageView {

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Re-applies the visibility inflated from XML, so a view declared VISIBLE starts animating
        // without any explicit setVisibility call.
        setVisibility(getVisibility());
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        switch (visibility)
        {
            case VISIBLE:
                // Each VISIBLE call loads and starts a fresh animation, replacing whatever was
                // running.
                startAnimation(AnimationUtils.loadAnimation(getContext(), ResourceIds.AnimIds.loadingAnim));
                break;
            default:
                clearAnimation();
                break;
        }
    }
}
