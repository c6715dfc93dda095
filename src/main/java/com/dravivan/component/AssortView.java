/*
 * Draws 27 index labels in equal rows down the view and maps each touch's y position to a row. The
 * selected row is drawn in a highlight colour. Down and move events report a letter only when the
 * row changes; up or cancel clears the selection and reports the end. The listener is optional,
 * and the view works without one.
 */
package com.dravivan.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The letter index bar beside a pinyin-sorted list: A to Z and '#', one under the other. Touching
 * or sliding over a letter reports it; lifting the finger reports the end.
 */
public class AssortView extends View {

    public interface OnTouchAssortListener {
        void onTouchAssortListener(String key);

        void onTouchAssortUP();
    }

    /**
     * The row math in onDraw and onTouchEvent divides by this length, so adding entries shrinks
     * every row.
     */
    private static final String[] ASSORT = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N",
            "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    private Paint paint = new Paint();
    /**
     * -1 means no row is selected, so no label is highlighted.
     */
    private int selectIndex = -1;
    private OnTouchAssortListener onTouch;

    public AssortView(Context context) {
        super(context);
    }

    public AssortView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AssortView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnTouchAssortListener(OnTouchAssortListener onTouch) {
        this.onTouch = onTouch;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int height = getHeight();
        int width = getWidth();
        // Skips drawing before layout, when there is no height to split into rows.
        if (height == 0) {
            return;
        }
        // Each row's height: a 540 px tall view gives 20 px per label.
        float interval = height * 1.0f / ASSORT.length;
        paint.setAntiAlias(true);
        // 80% of the smaller of row height and view width, so labels fit a narrow bar as well as a
        // short one.
        paint.setTextSize(Math.min(interval * 0.8f, width * 0.8f));
        for (int i = 0; i < ASSORT.length; i++) {
            paint.setColor(i == selectIndex ? Color.parseColor("#1ab3f2") : Color.parseColor("#666666"));
            float x = width / 2f - paint.measureText(ASSORT[i]) / 2f;
            // Baseline 80% down each row; with 20 px rows the "B" row's baseline sits at 36 px.
            float y = interval * i + interval * 0.8f;
            canvas.drawText(ASSORT[i], x, y, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // For a height of 540 and y 250, 250 / 540 * 27 = 12.5, which truncates to 12, "M". The
        // cast truncates toward zero, so a y just above the top also maps to 0, "A".
        int index = (int) (event.getY() / getHeight() * ASSORT.length);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // Out-of-range rows are ignored, and sliding within one row calls the listener
                // only once.
                if (index >= 0 && index < ASSORT.length && index != selectIndex) {
                    selectIndex = index;
                    invalidate();
                    if (onTouch != null) {
                        onTouch.onTouchAssortListener(ASSORT[index]);
                    }
                }
                // Returning true for down keeps the move and up events of this gesture coming to
                // this view.
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Clears the highlight on cancel as well, so an interrupted gesture never leaves a
                // row selected.
                selectIndex = -1;
                invalidate();
                if (onTouch != null) {
                    onTouch.onTouchAssortUP();
                }
                return true;
            default:
                return true;
        }
    }
}
