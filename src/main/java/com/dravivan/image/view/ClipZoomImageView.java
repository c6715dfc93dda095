/*
 * Fits the picture on layout so it just covers the crop frame. The picture moves with the mean
 * point of all fingers and scales with pinches, between that cover scale and four times it. After
 * each change, checkBorder shifts it back so the frame stays covered. The frame uses the same
 * formulas as ClipImageBorderView, from horizontal padding and height/width ratio, so both views
 * need the same values to match. clip() renders the view into a bitmap and cuts out the frame.
 */
package com.dravivan.image.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * The picture under the crop frame: it can be moved and pinch-zoomed, but always covers the frame
 * (the centred box of ClipImageBorderView), and clip() cuts out what lies inside the frame.
 */
public class ClipZoomImageView extends ImageView implements ScaleGestureDetector.OnScaleGestureListener
{
	private static final float MAX_SCALE_TIMES = 4.0f;

	private final Matrix mScaleMatrix = new Matrix();
	private final float[] mMatrixValues = new float[9];
	private ScaleGestureDetector mScaleGestureDetector;
	private boolean mInitialized;
	/**
	 * Scale at which the picture just covers the frame; it is the zoom floor.
	 */
	private float mInitScale = 1.0f;
	private int mHorizontalPadding;
	private double mHVScale = 1.0;
	/**
	 * Last focus point, compared with the current one to get each move.
	 */
	private float mLastX;
	private float mLastY;
	/**
	 * Pointer count of the previous event; a change in it re-anchors the focus.
	 */
	private int mLastPointerCount;

	public ClipZoomImageView(Context context)
	{
		this(context, null);
	}

	public ClipZoomImageView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		setScaleType(ScaleType.MATRIX);
		mScaleGestureDetector = new ScaleGestureDetector(context, this);
	}

	public void setHorizontalPadding(int horizontalPadding)
	{
		this.mHorizontalPadding = horizontalPadding;
		// A changed frame needs a new cover scale, so the next layout refits.
		mInitialized = false;
		requestLayout();
	}

	/**
	 * @param scale 裁剪框的高宽比
	 */
	public void setHVScale(double scale)
	{
		this.mHVScale = scale;
		// The frame's height changes with the ratio, so the picture is refitted on the next
		// layout.
		mInitialized = false;
		requestLayout();
	}

	@Override
	public void setImageDrawable(Drawable drawable)
	{
		super.setImageDrawable(drawable);
		mInitialized = false;
		requestLayout();
	}

	private int getBoxWidth()
	{
		return getWidth() - 2 * mHorizontalPadding;
	}

	private int getBoxHeight()
	{
		return (int) (getBoxWidth() * mHVScale);
	}

	/**
	 * Negative when the frame is taller than the view.
	 */
	private int getBoxTop()
	{
		return (getHeight() - getBoxHeight()) / 2;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom)
	{
		super.onLayout(changed, left, top, right, bottom);
		// Only a pending refit triggers initScale; a size change alone does not.
		if (!mInitialized)
		{
			initScale();
		}
	}

	/**
	 * Scales the picture so that it just covers the frame, and centres it.
	 */
	private void initScale()
	{
		Drawable d = getDrawable();
		if (d == null || getWidth() == 0 || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0)
		{
			return;
		}
		int dw = d.getIntrinsicWidth();
		int dh = d.getIntrinsicHeight();
		// The larger ratio makes both sides cover the frame. A 1000x1000 frame and a 2000x1500
		// picture give max(0.5, 0.667) = 0.667, so the picture is drawn at about 1333x1000.
		mInitScale = Math.max(getBoxWidth() * 1.0f / dw, getBoxHeight() * 1.0f / dh);
		mScaleMatrix.reset();
		// Translating first centres the unscaled picture in the view; scaling about the view
		// centre then keeps it centred.
		mScaleMatrix.postTranslate((getWidth() - dw) / 2f, (getHeight() - dh) / 2f);
		mScaleMatrix.postScale(mInitScale, mInitScale, getWidth() / 2f, getHeight() / 2f);
		setImageMatrix(mScaleMatrix);
		mInitialized = true;
	}

	private float getScale()
	{
		mScaleMatrix.getValues(mMatrixValues);
		return mMatrixValues[Matrix.MSCALE_X];
	}

	private RectF getMatrixRectF()
	{
		RectF rect = new RectF();
		Drawable d = getDrawable();
		if (d != null)
		{
			rect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
			mScaleMatrix.mapRect(rect);
		}
		return rect;
	}

	@Override
	public boolean onScale(ScaleGestureDetector detector)
	{
		if (getDrawable() == null)
		{
			return true;
		}
		float scale = getScale();
		float factor = detector.getScaleFactor();
		float target = scale * factor;
		// The factor is cut so the scale lands exactly on the floor or the ceiling. Holding the
		// scale at or above mInitScale keeps the picture at least as large as the frame, which
		// checkBorder relies on.
		if (target < mInitScale)
		{
			factor = mInitScale / scale;
		}
		else if (target > mInitScale * MAX_SCALE_TIMES)
		{
			factor = mInitScale * MAX_SCALE_TIMES / scale;
		}
		mScaleMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
		checkBorder();
		setImageMatrix(mScaleMatrix);
		return true;
	}

	@Override
	public boolean onScaleBegin(ScaleGestureDetector detector)
	{
		return true;
	}

	@Override
	public void onScaleEnd(ScaleGestureDetector detector)
	{
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// The scale detector sees every event, and the move below runs as well, so a pinch also
		// pans by the fingers' mean point.
		mScaleGestureDetector.onTouchEvent(event);
		// The focus of all fingers moves the picture.
		float x = 0;
		float y = 0;
		int pointerCount = event.getPointerCount();
		for (int i = 0; i < pointerCount; i++)
		{
			x += event.getX(i);
			y += event.getY(i);
		}
		x = x / pointerCount;
		y = y / pointerCount;
		// When a finger is added or lifted, the mean point jumps; resetting the last point here
		// turns that jump into a zero move.
		if (pointerCount != mLastPointerCount)
		{
			mLastX = x;
			mLastY = y;
		}
		mLastPointerCount = pointerCount;

		switch (event.getActionMasked())
		{
		case MotionEvent.ACTION_MOVE:
			if (getDrawable() != null)
			{
				mScaleMatrix.postTranslate(x - mLastX, y - mLastY);
				checkBorder();
				setImageMatrix(mScaleMatrix);
			}
			mLastX = x;
			mLastY = y;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Resetting the count makes the next down re-anchor.
			mLastPointerCount = 0;
			break;
		default:
			break;
		}
		// Always true, so the view receives the whole gesture.
		return true;
	}

	/**
	 * Moves the picture back so that no part of the frame is left uncovered.
	 */
	private void checkBorder()
	{
		RectF rect = getMatrixRectF();
		float boxLeft = mHorizontalPadding;
		float boxRight = getWidth() - mHorizontalPadding;
		float boxTop = getBoxTop();
		float boxBottom = boxTop + getBoxHeight();
		float dx = 0;
		float dy = 0;
		// Each axis corrects one side only. While the picture is at least frame-sized, a gap can
		// open on only one side at a time. Example: with frame left 40 and picture left 60, dx is
		// -20.
		if (rect.left > boxLeft)
		{
			dx = boxLeft - rect.left;
		}
		else if (rect.right < boxRight)
		{
			dx = boxRight - rect.right;
		}
		if (rect.top > boxTop)
		{
			dy = boxTop - rect.top;
		}
		else if (rect.bottom < boxBottom)
		{
			dy = boxBottom - rect.bottom;
		}
		mScaleMatrix.postTranslate(dx, dy);
	}

	/**
	 * 剪切图片
	 * 
	 * @return 裁剪框内的图片，没有图片或尚未布局时为null
	 */
	public Bitmap clip()
	{
		if (getDrawable() == null || getWidth() <= 0 || getHeight() <= 0 || getBoxWidth() <= 0
				|| getBoxHeight() <= 0)
		{
			return null;
		}
		// The bitmap is the full view size, and draw paints everything the view shows into it.
		Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		draw(canvas);
		// The frame is clamped to the view. In an 800 px tall view with a 1000 px frame, top -100
		// becomes 0 and the height becomes min(1000, 800) = 800.
		int top = Math.max(0, getBoxTop());
		int height = Math.min(getBoxHeight(), getHeight() - top);
		return Bitmap.createBitmap(bitmap, mHorizontalPadding, top, getBoxWidth(), height);
	}
}
