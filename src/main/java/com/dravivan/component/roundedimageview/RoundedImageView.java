/*
 * Clips the picture's drawing to a path that is rebuilt from the padded bounds on every draw. The
 * path is an oval when isOval is set, otherwise a rectangle with 5 dp corners. The clip is saved
 * and restored around ImageView's own drawing.
 */
package com.dravivan.component.roundedimageview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Image view whose picture is clipped to rounded corners, or to an oval (head pictures).
 */
public class RoundedImageView extends ImageView {

    private static final float CORNER_RADIUS_DP = 5f;

    private boolean isOval = false;
    private final Path clipPath = new Path();
    private final RectF bounds = new RectF();

    public RoundedImageView(Context context) {
        super(context);
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundedImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * @param oval true clips the picture to an oval, false to rounded corners
     */
    public void setOval(boolean oval) {
        // Redraws only when the shape actually changes.
        if (isOval != oval) {
            isOval = oval;
            invalidate();
        }
    }

    public boolean isOval() {
        return isOval;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Rebuilt on each draw, so changes to size and padding take effect with no extra
        // bookkeeping.
        bounds.set(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(),
                getHeight() - getPaddingBottom());
        clipPath.reset();
        if (isOval) {
            clipPath.addOval(bounds, Path.Direction.CW);
        } else {
            // Converts dp to pixels: at density 3 the radius is 15 px.
            float radius = CORNER_RADIUS_DP * getResources().getDisplayMetrics().density;
            clipPath.addRoundRect(bounds, radius, radius, Path.Direction.CW);
        }
        int save = canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        // Restoring removes the clip, so nothing drawn after the picture is cut by it.
        canvas.restoreToCount(save);
    }
}
