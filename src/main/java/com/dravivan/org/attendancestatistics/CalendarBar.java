/*
 * Compound view for stepping through months: the left and right buttons move one month back or
 * forward, and the center label shows "year-month" with the month unpadded, from 1 to 12. mCurDate
 * holds the selected month, and mCalendar is scratch state reset from mCurDate before each use.
 * After each step the label is updated first, and only then is an optional listener told which way
 * the month moved.
 */
package com.dravivan.org.attendancestatistics;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravivan.org.R;
import com.dravivan.org.myattendance.CalendarView;

import java.util.Calendar;
import java.util.Date;

public class CalendarBar extends LinearLayout implements View.OnClickListener {

    private ImageButton mCalendarLeft;

    private TextView mCalendarCenter;

    private ImageButton mCalendarRight;


    private Calendar mCalendar;

    private Date mCurDate;


    public CalendarBar(Context context) {
        this(context, null);
    }

    public CalendarBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors chain here, so the layout is inflated and the current month is
     * shown however the view is created.
     */
    @TargetApi(value = Build.VERSION_CODES.HONEYCOMB)
    public CalendarBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        // With attach set to true the returned view is this layout itself, and the children are
        // looked up through it.
        View topBar = LayoutInflater.from(context).inflate(R.layout.calendar_bar, this, true);

        mCalendarLeft = (ImageButton) topBar.findViewById(R.id.calendar_left);

        mCalendarCenter = (TextView) topBar.findViewById(R.id.calendar_center);

        mCalendarRight = (ImageButton) topBar.findViewById(R.id.calendar_right);

        mCalendarLeft.setOnClickListener(this);

        mCalendarRight.setOnClickListener(this);

        initCalendar();
    }

    private void initCalendar() {
        // The bar starts at the current month.
        mCurDate = new Date();
        mCalendar = Calendar.getInstance();
        String[] ya = getYearAndmonth().split("-");
        mCalendarCenter.setText(ya[0]+"-"+ya[1]);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.calendar_left) {
            String[] ya = clickLeftMonth().split("-");
            mCalendarCenter.setText(ya[0] + "-" + ya[1]);
            if (onMonthChangeListener != null){
                onMonthChangeListener.onLastMonthClick();
            }
        } else if (id == R.id.calendar_right) {

            String[] ya2 = clickRightMonth().split("-");
            mCalendarCenter.setText(ya2[0]+"-"+ya2[1]);
            if (onMonthChangeListener != null){
                onMonthChangeListener.onNextMonthClick();
            }
        }
    }

    /**
     * Calendar.MONTH is zero-based, hence the +1; there is no padding, so March gives "year-3",
     * the one-digit form that the activity's parseYearAndMonth pads.
     */
    public String getYearAndmonth() {
        mCalendar.setTime(mCurDate);
        int year = mCalendar.get(Calendar.YEAR);
        int month = mCalendar.get(Calendar.MONTH) + 1;
        return year + "-" + month;
    }

    /**
     * Calendar.add rolls the year, so stepping back from month 1 gives month 12 of the previous
     * year; the day of month may be clamped to a shorter month, which the label never shows.
     */
    public String clickLeftMonth() {
        mCalendar.setTime(mCurDate);
        mCalendar.add(Calendar.MONTH, -1);
        mCurDate = mCalendar.getTime();
        return getYearAndmonth();
    }

    public String clickRightMonth() {
        mCalendar.setTime(mCurDate);
        mCalendar.add(Calendar.MONTH, 1);
        mCurDate = mCalendar.getTime();
        return getYearAndmonth();
    }

    private CalendarView mCalendarView;
    public  void setCalendarView(CalendarView calendarView){
        this.mCalendarView = calendarView;
    }

    OnMonthChangeListener onMonthChangeListener;
    public void setOnMonthChangeListener(OnMonthChangeListener onMonthChangeListener){
        this.onMonthChangeListener = onMonthChangeListener;
    }
     /**
      * Both callbacks fire after the label already shows the new month, so a listener can read it
      * from there.
      */
     interface  OnMonthChangeListener{
        void onNextMonthClick();
        void onLastMonthClick();
    }

}
