package com.dravivan.image.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * Draws the crop frame: a centred box, as wide as the view less the horizontal padding on each
 * side and as high as that width times the height/width ratio, with the outside shaded.
 */
public class ClipImageBorderView extends View
{
	private int mHorizontalPadding;
	private double mHVScale = 1.0;
	private int mBorderWidth = 1;
	private Paint mPaint;

	public ClipImageBorderView(Context context)
	{
		this(context, null);
	}

	public ClipImageBorderView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		// This converts 1 dp to px, truncated to an int: density 1.5 gives 1 px.
		mBorderWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, mBorderWidth,
				getResources().getDisplayMetrics());
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		int width = getWidth();
		int height = getHeight();
		int boxWidth = width - 2 * mHorizontalPadding;
		// A width of 1080, padding 40 and ratio 1.0 give a 1000x1000 box. On a 1920 px height, top
		// is 460.
		int boxHeight = (int) (boxWidth * mHVScale);
		int top = (height - boxHeight) / 2;
		int bottom = top + boxHeight;

		// Shade around the box.
		mPaint.setColor(Color.parseColor("#aa000000"));
		mPaint.setStyle(Paint.Style.FILL);
		// The top and bottom strips span the full width. The side strips cover only top to bottom,
		// so no area is shaded twice.
		canvas.drawRect(0, 0, width, top, mPaint);
		canvas.drawRect(0, bottom, width, height, mPaint);
		canvas.drawRect(0, top, mHorizontalPadding, bottom, mPaint);
		canvas.drawRect(width - mHorizontalPadding, top, width, bottom, mPaint);

		// The frame.
		mPaint.setColor(Color.WHITE);
		mPaint.setStrokeWidth(mBorderWidth);
		// The stroke is centred on the box edge, so half of it falls inside the box.
		mPaint.setStyle(Paint.Style.STROKE);
		canvas.drawRect(mHorizontalPadding, top, width - mHorizontalPadding, bottom, mPaint);
	}

	public void setHorizontalPadding(int horizontalPadding)
	{
		this.mHorizontalPadding = horizontalPadding;
		invalidate();
	}

	/**
	 * @param scale 裁剪框的高宽比
	 */
	public void setHVScale(double scale)
	{
		this.mHVScale = scale;
		invalidate();
	}
}
