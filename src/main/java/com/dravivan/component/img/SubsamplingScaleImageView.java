/*
 * Picks a power-of-two sample size from the picture's bounds and the longer screen side, decodes
 * once at that size, and shows the bitmap through an image matrix. On layout the matrix is
 * refitted so the whole picture is centred. That fitted scale is the floor of every zoom, and four
 * times it is the ceiling. Pinch and double tap go through zoomBy, and dragging goes through
 * onScroll. Both end in fixTranslation, which recentres the picture or pulls it back before the
 * matrix is applied.
 */
package com.dravivan.component.img;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * Shows a large picture decoded at a reduced sample size (no larger than the screen needs) and
 * lets the user zoom it with two fingers or a double tap and move it around. A single tap is a
 * click.
 */
public class SubsamplingScaleImageView extends ImageView {

    /**
     * Zoom ceiling as a multiple of the fitted scale minScale.
     */
    private static final float MAX_SCALE_TIMES = 4.0f;
    private static final float DOUBLE_TAP_TIMES = 2.0f;

    /**
     * The one transform of the picture. It only ever gets uniform scales and translations, so its
     * X scale entry is the zoom level that getScale reads.
     */
    private final Matrix matrix = new Matrix();
    private final float[] values = new float[9];
    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;
    /**
     * Scale at which the whole picture fits the view. fitCenter sets it, and it is the zoom floor.
     */
    private float minScale = 1.0f;
    /**
     * False until fitCenter has run for the current picture; while it is false, each layout tries
     * to fit again.
     */
    private boolean initialized;

    public SubsamplingScaleImageView(Context context) {
        this(context, null);
    }

    public SubsamplingScaleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Each pinch step goes through the same clamping as a double tap.
                zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Claiming the down lets onTouchEvent report the gesture as handled, so the view
                // keeps getting the later events and the scroll and tap callbacks can fire.
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return performClick();
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Toggles between the fitted size and twice that size.
                float target = getScale() > minScale * 1.01f ? minScale : minScale * DOUBLE_TAP_TIMES;
                // Worked case: with minScale 1.08 and scale 1.08 the target is 2.16, so the factor
                // is 2, zoomed about the tap point. The 1.01 margin absorbs float error, so a
                // fitted picture still counts as fitted.
                zoomBy(target / getScale(), e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Panning pauses during a pinch, so the focus shift of two fingers does not move
                // the picture twice.
                if (!scaleDetector.isInProgress()) {
                    // The scroll distances are the last position minus the current one, hence the
                    // negation so the picture follows the finger.
                    matrix.postTranslate(-distanceX, -distanceY);
                    fixTranslation();
                    setImageMatrix(matrix);
                }
                return true;
            }
        });
    }

    /**
     * Shows the picture of the source; a picture that cannot be read leaves the view empty.
     */
    public void setImage(ImageSource source) {
        // A null bitmap from a failed decode clears the view.
        setImageBitmap(decode(source));
    }

    private Bitmap decode(ImageSource source) {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int maxSide = Math.max(dm.widthPixels, dm.heightPixels);
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // The first pass reads only the picture's width and height, without decoding pixels.
        opts.inJustDecodeBounds = true;
        decode(source, opts);
        // Power-of-two subsampling until the longer side fits the screen.
        int sample = 1;
        int longer = Math.max(opts.outWidth, opts.outHeight);
        // Example: the longer screen side is 1920 and the picture is 4000 wide. 4000/1 and 4000/2
        // both exceed 1920, but 4000/4 = 1000 does not, so sample ends at 4. A zero screen size
        // skips the loop and keeps sample at 1.
        while (maxSide > 0 && longer / sample > maxSide) {
            sample *= 2;
        }
        // Fresh options, so the second pass decodes pixels rather than only the bounds.
        opts = new BitmapFactory.Options();
        opts.inSampleSize = sample;
        return decode(source, opts);
    }

    private Bitmap decode(ImageSource source, BitmapFactory.Options opts) {
        if (source.getUri() == null) {
            return BitmapFactory.decodeResource(getResources(), source.getResource(), opts);
        }
        Uri uri = source.getUri();
        // File uris are read straight from their path; all other schemes go through the content
        // resolver.
        if ("file".equals(uri.getScheme())) {
            return BitmapFactory.decodeFile(uri.getPath(), opts);
        }
        InputStream in = null;
        try {
            in = getContext().getContentResolver().openInputStream(uri);
            return BitmapFactory.decodeStream(in, null, opts);
        } catch (IOException e) {
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    // ignore
                }
            }
        }
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // Dropping the flag and asking for layout makes the next onLayout refit, even when the
        // view size is unchanged.
        initialized = false;
        requestLayout();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // A size change also refits, so rotating or resizing starts again from the fitted scale.
        if (!initialized || changed) {
            fitCenter();
        }
    }

    private void fitCenter() {
        Drawable d = getDrawable();
        // There is nothing to fit before layout or for a drawable without a known size.
        // initialized stays false, so a later layout retries.
        if (d == null || getWidth() == 0 || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
            return;
        }
        int dw = d.getIntrinsicWidth();
        int dh = d.getIntrinsicHeight();
        // The smaller ratio fits the whole picture. A 1080x1920 view and a 1000x500 picture give
        // min(1.08, 3.84) = 1.08, so the picture is drawn at 1080x540.
        minScale = Math.min(getWidth() * 1.0f / dw, getHeight() * 1.0f / dh);
        matrix.reset();
        matrix.postScale(minScale, minScale);
        // Scaling before translating keeps the offset in view pixels; in the example the picture
        // is centred at (0, 690).
        matrix.postTranslate((getWidth() - dw * minScale) / 2f, (getHeight() - dh * minScale) / 2f);
        setImageMatrix(matrix);
        initialized = true;
    }

    private float getScale() {
        matrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    private void zoomBy(float factor, float focusX, float focusY) {
        if (getDrawable() == null) {
            return;
        }
        float target = getScale() * factor;
        // The factor is cut so the result lands exactly on a bound. With minScale 1.08, scale 4.0
        // and factor 1.2, the target 4.8 passes the ceiling 4.32, so the factor becomes 1.08.
        if (target < minScale) {
            factor = minScale / getScale();
        } else if (target > minScale * MAX_SCALE_TIMES) {
            factor = minScale * MAX_SCALE_TIMES / getScale();
        }
        matrix.postScale(factor, factor, focusX, focusY);
        fixTranslation();
        setImageMatrix(matrix);
    }

    /**
     * Keeps a picture smaller than the view centred, and a larger one from leaving a gap at an
     * edge.
     */
    private void fixTranslation() {
        Drawable d = getDrawable();
        if (d == null) {
            return;
        }
        // The picture's on-screen rectangle under the current matrix.
        RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        matrix.mapRect(rect);
        float dx = 0;
        float dy = 0;
        // Each axis is handled on its own. A picture no larger than the view is centred; a larger
        // one is shifted so its near edge meets the view edge.
        if (rect.width() <= getWidth()) {
            dx = (getWidth() - rect.width()) / 2f - rect.left;
        } else if (rect.left > 0) {
            dx = -rect.left;
        } else if (rect.right < getWidth()) {
            dx = getWidth() - rect.right;
        }
        if (rect.height() <= getHeight()) {
            dy = (getHeight() - rect.height()) / 2f - rect.top;
        } else if (rect.top > 0) {
            dy = -rect.top;
        } else if (rect.bottom < getHeight()) {
            dy = getHeight() - rect.bottom;
        }
        matrix.postTranslate(dx, dy);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The gesture detector comes first in the or, so it sees every event even when the scale
        // detector has already handled it. The view's own handling runs only when neither detector
        // did.
        boolean handled = scaleDetector.onTouchEvent(event);
        handled = gestureDetector.onTouchEvent(event) || handled;
        return handled || super.onTouchEvent(event);
    }
}
