/*
 * Puts a month header on screen: the center text shows a year and month, and the left and right
 * buttons step that month back or forward. If a CalendarView has been attached with
 * setCalendarView, each step is handed to it and the year-month string it returns is shown.
 * Otherwise the bar keeps its own position in mCurDate and moves it with mCalendar. After every
 * step the optional OnMonthChangeListener is told which direction was taken, but not which month
 * is now shown.
 */
package com.dravivan.org.myattendance;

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

import java.util.Calendar;
import java.util.Date;

/**
 * 头部导航条
 */
public class TopBar extends LinearLayout implements View.OnClickListener {

	/**
	 * Scratch calendar only: each method that uses it first resets it from mCurDate, so mCurDate
	 * holds the bar's real state.
	 */
	private Calendar mCalendar;
	private Date mCurDate; // 当前显示的日历时间
	private ImageButton mCalendarLeft;
	private TextView mCalendarCenter;
	private ImageButton mCalendarRight;
	/**
	 * While this is set, onClick takes both the month step and the shown text from it, and
	 * mCurDate is left unchanged.
	 */
	private CalendarView mCalendarView;

	public void setCalendarView(CalendarView mCalendarView) {
		this.mCalendarView = mCalendarView;
	}

	public TopBar(Context context) {
		this(context, null);
	}

	public TopBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public TopBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		// With attachToRoot true the returned view is this TopBar, so the lookups below search the
		// freshly inflated children.
		View view = LayoutInflater.from(context).inflate(R.layout.top_bar, this,
				true);
		mCalendarLeft = (ImageButton) view.findViewById(R.id.calendar_left);
		mCalendarCenter = (TextView) view.findViewById(R.id.calendar_center);
		mCalendarRight = (ImageButton) view.findViewById(R.id.calendar_right);
		mCalendarLeft.setOnClickListener(this);
		mCalendarRight.setOnClickListener(this);
		// Runs after the lookups because initCalendar writes into mCalendarCenter.
		initCalendar();
	}

	private void initCalendar() {
		mCurDate = new Date();
		mCalendar = Calendar.getInstance();
		// Gives the current month unpadded, for example "Y-3" for a day in March of year Y.
		String showYearAndmonth = getYearAndmonth();
		String[] date = showYearAndmonth.split("-");
		// Splitting and rejoining leaves the text as it was; the string must contain at least one
		// "-" or date[1] throws.
		mCalendarCenter.setText(date[0] + "-" + date[1]);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.calendar_left) {
			String month = "";
			if (mCalendarView != null) {
				// The returned string must have the year and month as its first two "-" parts,
				// because date[1] is read without a length check.
				month = mCalendarView.clickLeftMonth();
			} else {
				month = clickLeftMonth();
			}
			String[] date = month.split("-");
			mCalendarCenter.setText(date[0] + "-" + date[1]);
			// Called only after the center text is updated, so a listener that reads the header
			// sees the new month.
			if (onMonthChangeListener != null) {
				onMonthChangeListener.onLastMonthClick();
			}
		} else if (id == R.id.calendar_right) {
			String month = "";
			if (mCalendarView != null) {
				month = mCalendarView.clickRightMonth();
			} else {
				month = clickRightMonth();
			}
			String[] date = month.split("-");
			mCalendarCenter.setText(date[0] + "-" + date[1]);
			if (onMonthChangeListener != null) {
				onMonthChangeListener.onNextMonthClick();
			}
		}
	}

	/**
	 * 获取年月
	 */
	public String getYearAndmonth() {
		// Calendar.MONTH counts from zero, hence the +1: January is 0 in the calendar and 1 in the
		// string.
		mCalendar.setTime(mCurDate);
		int year = mCalendar.get(Calendar.YEAR);
		int month = mCalendar.get(Calendar.MONTH) + 1;
		return year + "-" + month;
	}

	/**
	 * 点击左月
	 */
	public String clickLeftMonth() {
		mCalendar.setTime(mCurDate);
		// Calendar.add carries across years, so one step back from January of year Y gives
		// "(Y-1)-12".
		mCalendar.add(Calendar.MONTH, -1);
		// Writing the result back makes the step last; the next click starts from this month.
		mCurDate = mCalendar.getTime();
		return getYearAndmonth();
	}

	/**
	 * 点击右月
	 */
	public String clickRightMonth() {
		mCalendar.setTime(mCurDate);
		mCalendar.add(Calendar.MONTH, 1);
		mCurDate = mCalendar.getTime();
		return getYearAndmonth();
	}

	/**
	 * May be null; onClick checks it before each call.
	 */
	OnMonthChangeListener onMonthChangeListener;

	public void setOnMonthChangeListener(
			OnMonthChangeListener onMonthChangeListener) {
		this.onMonthChangeListener = onMonthChangeListener;
	}

	/**
	 * Neither callback carries the new month, so a receiver has to get it from the bar or from the
	 * CalendarView.
	 */
	interface OnMonthChangeListener {
		void onLastMonthClick();

		void onNextMonthClick();
	}

}
