/*
 * An ImageView that fades to 60% opacity while pressed and returns to fully opaque on release,
 * recomputed on every drawable state change.
 */
package com.zenteno.sdk.union.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import yy.android.support.annotation.Nullable;

public class AlphaImageView extends ImageView {
    public AlphaImageView(Context context) {
        super(context);
    }


    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        changeDrawableState();
    }

    private void changeDrawableState() {
        // setAlpha acts on the whole view, so the image and any background fade together; 0.6f
        // means 60% opaque.
        setAlpha(isPressed() ? 0.6f : 1.0f);
    }

    public AlphaImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public AlphaImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
