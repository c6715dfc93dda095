/*
 * Draws a filled circle in mColor, centred in the view and as wide as its shorter side. Each draw
 * reads the stored colour into the shared paint, so a setColor shows on the next redraw.
 */
package com.dravivan.org.myattendance;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 考勤状态圆点：a filled circle in the colour of the selected day's status. setColor only stores
 * the colour; the caller invalidates to repaint.
 */
public class CircleView extends View {

	private Paint mPaint;

	/**
	 * Black is used until setColor is first called.
	 */
	private int mColor = Color.BLACK;

	public CircleView(Context context) {
		this(context, null);
	}

	public CircleView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CircleView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaint.setStyle(Paint.Style.FILL);
	}

	public void setColor(int color) {
		this.mColor = color;
	}

	public int getColor() {
		return mColor;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Half the shorter side keeps the circle inside the view. For example, a 40×30 view gives
		// radius 15, centred at (20, 15).
		float radius = Math.min(getWidth(), getHeight()) / 2f;
		mPaint.setColor(mColor);
		canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, mPaint);
	}
}
