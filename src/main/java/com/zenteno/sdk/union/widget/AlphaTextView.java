/*
 * A TextView that fades to 60% opacity while pressed, restoring full opacity whenever the pressed
 * state clears.
 */
package com.zenteno.sdk.union.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class AlphaTextView extends TextView {
    public AlphaTextView(Context context) {
        super(context);
    }


    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // Called after super so the pressed flag is current; 0.6f while pressed, 1.0f in every
        // other state.
        changeDrawableState();
    }

    private void changeDrawableState() {
        setAlpha(isPressed() ? 0.6f : 1.0f);
    }

    public AlphaTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AlphaTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
