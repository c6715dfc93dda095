/*
 * Creates tag backgrounds in code: rounded rectangles with a fill and a one-pixel border, and
 * selectors that swap two drawables on press.
 */
package com.dravivan.widget;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;

/**
 * Builds the rounded tag backgrounds in code.
 */
public class DrawableUtils {

    /**
     * @method createDrawable
     * @Description 圆角矩形，填充色contentColor，1px边框strokeColor
     */
    public static GradientDrawable createDrawable(int contentColor, int strokeColor, int radius) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setColor(contentColor);
        drawable.setStroke(1, strokeColor);
        // The radius is in pixels and rounds all four corners alike.
        drawable.setCornerRadius(radius);
        return drawable;
    }

    /**
     * @method createSelector
     * @Description 按下时显示pressed，其余状态显示normal
     */
    public static StateListDrawable createSelector(Drawable normal, Drawable pressed) {
        StateListDrawable selector = new StateListDrawable();
        selector.addState(new int[]{android.R.attr.state_pressed}, pressed);
        // StateListDrawable uses the first matching entry, and the empty state set matches any
        // state. So normal must be added after pressed, or pressed would never show.
        selector.addState(new int[]{}, normal);
        return selector;
    }
}
