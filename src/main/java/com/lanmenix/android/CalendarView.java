package com.lanmenix.android;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.Calendar;
import java.util.Date;

/**
 * A month calendar drawn as a grid: one row of week day names, then six weeks starting on Sunday.
 * A tap reports the day under the finger; with select-more on, two taps report a range. The shown
 * month moves with clickLeftMonth and clickRightMonth, whose "year-month" text the caller shows.
 */
public class CalendarView extends View {

    private static final int COLUMNS = 7;
    private static final int WEEKS = 6;
    private static final String[] WEEK_NAMES = {"日", "一", "二", "三", "四", "五", "六"};

    /**
     * Kept on day 1 of the shown month; getCellDate takes the first day's weekday from it.
     */
    private Calendar mMonth = Calendar.getInstance();
    private Date mDownDate;
    private Date mSelectedStartDate;
    private Date mSelectedEndDate;
    private boolean mSelectMore;
    private OnItemClickListener mOnItemClickListener;
    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public interface OnItemClickListener {
        void OnItemClick(Date selectedStartDate, Date selectedEndDate, Date downDate);
    }

    public CalendarView(Context context) {
        super(context);
        init();
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // The time of day stays, so all cell dates of one grid share it and compare day by day.
        mMonth.set(Calendar.DAY_OF_MONTH, 1);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(14 * getResources().getDisplayMetrics().density);
    }

    public void setSelectMore(boolean selectMore) {
        mSelectMore = selectMore;
    }

    public boolean isSelectMore() {
        return mSelectMore;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    /**
     * Shows the month that holds the given date.
     */
    public void setCalendarData(Date date) {
        mMonth.setTime(date);
        mMonth.set(Calendar.DAY_OF_MONTH, 1);
        invalidate();
    }

    /**
     * The shown month as year and month number joined by "-", for example "2015-1".
     */
    public String getYearAndmonth() {
        // MONTH counts from 0, hence the +1; there is no zero padding.
        return mMonth.get(Calendar.YEAR) + "-" + (mMonth.get(Calendar.MONTH) + 1);
    }

    public String clickLeftMonth() {
        // Calendar rolls the year, so going back from January shows December of the year before.
        mMonth.add(Calendar.MONTH, -1);
        invalidate();
        return getYearAndmonth();
    }

    public String clickRightMonth() {
        mMonth.add(Calendar.MONTH, 1);
        invalidate();
        return getYearAndmonth();
    }

    /**
     * The date in the grid cell at the given row (0 to 5) and column (0 to 6). Cells before the
     * first and after the last day hold days of the months around it.
     */
    public Date getCellDate(int row, int column) {
        Calendar c = (Calendar) mMonth.clone();
        // Sunday gives 0, so for a month starting on Wednesday firstColumn is 3: cell (0,3) is the
        // 1st and cell (0,0) is three days before it.
        int firstColumn = c.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
        c.add(Calendar.DAY_OF_MONTH, row * COLUMNS + column - firstColumn);
        return c.getTime();
    }

    private float cellWidth() {
        return getWidth() / (float) COLUMNS;
    }

    private float cellHeight() {
        // The week day names take the first row.
        return getHeight() / (float) (WEEKS + 1);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float w = cellWidth();
        float h = cellHeight();
        // ascent is negative; subtracting the average of descent and ascent puts the text's middle
        // on the cell's middle line.
        float textOffset = (mPaint.descent() + mPaint.ascent()) / 2;
        mPaint.setColor(Color.GRAY);
        for (int i = 0; i < COLUMNS; i++) {
            canvas.drawText(WEEK_NAMES[i], w * i + w / 2, h / 2 - textOffset, mPaint);
        }
        int month = mMonth.get(Calendar.MONTH);
        Calendar c = Calendar.getInstance();
        for (int row = 0; row < WEEKS; row++) {
            for (int column = 0; column < COLUMNS; column++) {
                c.setTime(getCellDate(row, column));
                // Selected days take the highlight even outside the shown month; other months'
                // days are light grey.
                if (isSelected(c.getTime())) {
                    mPaint.setColor(0xFF1AB3F2);
                } else if (c.get(Calendar.MONTH) == month) {
                    mPaint.setColor(Color.DKGRAY);
                } else {
                    mPaint.setColor(Color.LTGRAY);
                }
                canvas.drawText(String.valueOf(c.get(Calendar.DAY_OF_MONTH)), w * column + w / 2,
                        h * (row + 1) + h / 2 - textOffset, mPaint);
            }
        }
    }

    private boolean isSelected(Date date) {
        if (mSelectedStartDate == null) {
            return false;
        }
        // With no end yet, only the start day is highlighted.
        Date end = mSelectedEndDate == null ? mSelectedStartDate : mSelectedEndDate;
        return !date.before(mSelectedStartDate) && !date.after(end);
    }

    /**
     * The date under the point, or null for the week day row and points outside the grid.
     */
    private Date dateAt(float x, float y) {
        if (getWidth() == 0 || getHeight() == 0) {
            return null;
        }
        int column = (int) (x / cellWidth());
        // The minus one skips the week day row.
        int row = (int) (y / cellHeight()) - 1;
        if (row < 0 || row >= WEEKS || column < 0 || column >= COLUMNS) {
            return null;
        }
        return getCellDate(row, column);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The date comes from the down point; the up point is not checked, so a finger
                // moved off still reports the first cell.
                mDownDate = dateAt(event.getX(), event.getY());
                return true;
            case MotionEvent.ACTION_UP:
                if (mDownDate != null) {
                    // A press on the week day row leaves null and reports nothing.
                    onDateClick(mDownDate);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void onDateClick(Date date) {
        if (mSelectMore) {
            // The first tap starts a range and the second one ends it, in either order.
            if (mSelectedStartDate == null || mSelectedEndDate != null) {
                // A first tap, or one after a finished range, reports nothing until the range is
                // closed.
                mSelectedStartDate = date;
                mSelectedEndDate = null;
                invalidate();
                return;
            }
            // A second tap before the start swaps them, so start never comes after end.
            if (date.before(mSelectedStartDate)) {
                mSelectedEndDate = mSelectedStartDate;
                mSelectedStartDate = date;
            } else {
                mSelectedEndDate = date;
            }
        } else {
            // In single mode start and end are the same day.
            mSelectedStartDate = date;
            mSelectedEndDate = date;
        }
        invalidate();
        if (mOnItemClickListener != null) {
            // downDate is the day just tapped.
            mOnItemClickListener.OnItemClick(mSelectedStartDate, mSelectedEndDate, date);
        }
    }
}
