package com.zenteno.sdk.union.view;

import android.view.View;

public interface ViewPlaceholder {

    /* put the original view back in its place */
    public void restore();

    /* put the given view in the original view's place */
    public void replace(View view);
    
    /**
     * Inflates with no parent, so the root's layout params from the XML are not applied.
     */
    public View inflate(int layoutId);
    
}
