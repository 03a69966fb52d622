/*
 * Builds GradientDrawable backgrounds in code: one radius for all corners, a separate radius for
 * each corner, or a color gradient with one radius.
 */
package com.zenteno.sdk.union.util;

import android.graphics.drawable.GradientDrawable;

/**
 * Solid and gradient backgrounds with rounded corners.
 */
public class DrawableUtils {
    public static GradientDrawable createRoundedDrawable(int color, float radius) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setCornerRadius(radius);
        return drawable;
    }

    /**
     * @param radii x/y pairs for the top-left, top-right, bottom-right and bottom-left corners
     */
    public static GradientDrawable createRoundedDrawable(int color, float[] radii) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        // Needs eight values. For example, {8,8,8,8,0,0,0,0} rounds only the top corners.
        drawable.setCornerRadii(radii);
        return drawable;
    }

    public static GradientDrawable createGradientDrawable(GradientDrawable.Orientation orientation, int[] colors, float radius) {
        // The colors blend along the orientation. For example, TOP_BOTTOM runs from colors[0] at
        // the top to the last color at the bottom.
        GradientDrawable drawable = new GradientDrawable(orientation, colors);
        drawable.setCornerRadius(radius);
        return drawable;
    }
}
