/*
 * Measures its children row by row, wrapping whenever the next child plus the horizontal gap would
 * pass the width inside the padding. The view's size is the widest row and the sum of the row
 * heights and gaps. onLayout repeats the same wrapping test to place each child, so positions
 * match the measured size as long as the final width equals the measured one. Its own LayoutParams
 * type carries the margins that both passes add to each child.
 */
package com.dravivan.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children out left to right and starts a new line when the next child does not fit.
 * Children keep their margins; spacing adds a gap between neighbours and between lines.
 */
public class FlowLayout extends ViewGroup {

    /**
     * Both gaps start at 0 until setSpacing is called.
     */
    private int horizontalSpacing;
    private int verticalSpacing;

    public FlowLayout(Context context) {
        super(context);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FlowLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    protected void setSpacing(int horizontal, int vertical) {
        horizontalSpacing = horizontal;
        verticalSpacing = vertical;
        // New spacing changes both the wrapping and the size, so a full measure and layout is
        // requested.
        requestLayout();
    }

    protected int getHorizontalSpacing() {
        return horizontalSpacing;
    }

    protected int getVerticalSpacing() {
        return verticalSpacing;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        // An unbounded width keeps everything on one line.
        int maxLineWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
                : widthSize - getPaddingLeft() - getPaddingRight();

        int lineWidth = 0;
        int lineHeight = 0;
        int usedWidth = 0;
        int usedHeight = 0;
        // The first child on a line never wraps, so a child wider than the whole line sits alone
        // on its own line and overflows it rather than looping.
        boolean lineEmpty = true;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            // Each child is measured against the full width, not the space left on the current
            // line.
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            // With a 300 px line, 10 px gap and three 120 px children, the second needs 120 + 10 +
            // 120 = 250 and stays; the third needs 380 and wraps.
            int needed = lineEmpty ? childWidth : lineWidth + horizontalSpacing + childWidth;
            if (!lineEmpty && needed > maxLineWidth) {
                // New line.
                usedWidth = Math.max(usedWidth, lineWidth);
                // Closes the finished line: the gap goes only between lines, never after the last.
                usedHeight += lineHeight + verticalSpacing;
                lineWidth = childWidth;
                lineHeight = childHeight;
            } else {
                lineWidth = needed;
                lineHeight = Math.max(lineHeight, childHeight);
            }
            lineEmpty = false;
        }
        // Closes the last line; with no visible children both stay 0, and the size is just the
        // padding.
        usedWidth = Math.max(usedWidth, lineWidth);
        usedHeight += lineHeight;

        // resolveSize honours the parent's mode: EXACTLY takes the given size, AT_MOST caps the
        // content size, UNSPECIFIED takes the content size.
        int width = resolveSize(usedWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        int height = resolveSize(usedHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // In this view's own coordinates, because child.layout positions are relative to the
        // parent.
        int maxRight = r - l - getPaddingRight();
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int lineHeight = 0;
        boolean lineEmpty = true;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            // The gap comes before every child but the first on a line.
            int start = lineEmpty ? left : left + horizontalSpacing;
            // The same test as in onMeasure, shifted by the left padding on both sides.
            if (!lineEmpty && start + childWidth > maxRight) {
                left = getPaddingLeft();
                top += lineHeight + verticalSpacing;
                // Reset because the new line's height starts from the child that opens it.
                lineHeight = 0;
                start = left;
            }
            // The margins offset the child inside its slot, while the slot width includes them.
            child.layout(start + lp.leftMargin, top + lp.topMargin,
                    start + lp.leftMargin + child.getMeasuredWidth(),
                    top + lp.topMargin + child.getMeasuredHeight());
            // The next child's slot starts right after this one's right margin.
            left = start + childWidth;
            lineHeight = Math.max(lineHeight, childHeight);
            lineEmpty = false;
        }
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        // Returning false makes ViewGroup convert foreign params through generateLayoutParams(p)
        // when a child is added, so the casts in onMeasure and onLayout hold.
        return p instanceof LayoutParams;
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        // Reads width, height and the layout_margin attributes from XML.
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        // Margins from other margin-aware params are kept; plain params get zero margins.
        if (p instanceof MarginLayoutParams) {
            return new LayoutParams((MarginLayoutParams) p);
        }
        return new LayoutParams(p);
    }

    public static class LayoutParams extends MarginLayoutParams {

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(MarginLayoutParams source) {
            super(source);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }
    }
}
