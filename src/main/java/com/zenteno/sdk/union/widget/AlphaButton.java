/*
 * A Button that drops to 60% opacity while pressed and returns to full opacity otherwise, by
 * re-applying alpha each time the framework reports a change in drawable state.
 */
package com.zenteno.sdk.union.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

@SuppressLint("AppCompatCustomView")
public class AlphaButton extends Button {
    public AlphaButton(Context context) {
        super(context);
    }


    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // Runs after the superclass update, so isPressed() already reflects the new state when
        // alpha is chosen.
        changeDrawableState();
    }

    private void changeDrawableState() {
        setAlpha(isPressed() ? 0.6f : 1.0f);
    }

    public AlphaButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AlphaButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
