package com.dravivan.org.myattendance;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 考勤日历：a month grid, Sunday first, six weeks of seven days. Each day of the shown month
 * carries the status text set by setAttendanceData under its number; setClassifyData holds the
 * per-day detail the screen reads back on a click. The shown month starts at today, and the
 * calendar returned by getCalendar keeps today's day of month while it stays in that month.
 */
public class CalendarView extends View {

	private static final int ROWS = 6;
	private static final int COLUMNS = 7;
	/**
	 * Sunday comes first, to match DAY_OF_WEEK minus SUNDAY in getFirstDayIndex.
	 */
	private static final String[] WEEK = {"日", "一", "二", "三", "四", "五", "六"};

	private Calendar mCalendar; // 当前显示的月份
	private Date mSelectedStartDate;
	private Date mSelectedEndDate;
	private Date mDownDate; // 点击的日期
	/**
	 * -1 means no cell is highlighted.
	 */
	private int mDownIndex = -1;

	/**
	 * Keyed by day of month, from 1 to the month's last day.
	 */
	private Map<Integer, String> mAttendanceData = new HashMap<Integer, String>();
	private Map<Integer, BottomEntry> mClassifyData = new HashMap<Integer, BottomEntry>();

	private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mBgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float mDensity;

	private OnItemClickListener onItemClickListener;

	public interface OnItemClickListener {
		void OnItemClick(Date selectedStartDate, Date selectedEndDate, Date downDate);
	}

	public CalendarView(Context context) {
		this(context, null);
	}

	public CalendarView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CalendarView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// The density turns the dp sizes below into pixels.
		mDensity = context.getResources().getDisplayMetrics().density;
		mCalendar = Calendar.getInstance();
		mTextPaint.setTextAlign(Paint.Align.CENTER);
		mBgPaint.setStyle(Paint.Style.FILL);
	}

	public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}

	public Calendar getCalendar() {
		return mCalendar;
	}

	/**
	 * 当前显示的月份，1 到 12
	 */
	public int getCalendarCurrentMonth() {
		return mCalendar.get(Calendar.MONTH) + 1;
	}

	/**
	 * 年月，如 "2024-3"
	 */
	public String getYearAndmonth() {
		return mCalendar.get(Calendar.YEAR) + "-" + (mCalendar.get(Calendar.MONTH) + 1);
	}

	/**
	 * 上一月. The day data stays until the screen sets the new month's data.
	 */
	public String clickLeftMonth() {
		// Calendar clamps the day: from 31 March, one month back gives the last day of February,
		// and one month forward again gives 28 or 29 March, not 31.
		mCalendar.add(Calendar.MONTH, -1);
		onMonthChanged();
		return getYearAndmonth();
	}

	/**
	 * 下一月
	 */
	public String clickRightMonth() {
		mCalendar.add(Calendar.MONTH, 1);
		onMonthChanged();
		return getYearAndmonth();
	}

	private void onMonthChanged() {
		// The highlight belongs to a cell of the old month, so it is dropped.
		mDownIndex = -1;
		invalidate();
	}

	public void setAttendanceData(Map<Integer, String> attendanceData) {
		// The given map is held, not copied, so the caller's later changes show on the next draw;
		// null becomes an empty map.
		mAttendanceData = attendanceData != null ? attendanceData : new HashMap<Integer, String>();
		invalidate();
	}

	public Map<Integer, String> getAttendanceData() {
		return mAttendanceData;
	}

	public void setClassifyData(Map<Integer, BottomEntry> classifyData) {
		mClassifyData = classifyData != null ? classifyData : new HashMap<Integer, BottomEntry>();
	}

	public Map<Integer, BottomEntry> getClassifyData() {
		return mClassifyData;
	}

	/**
	 * Grid index (0 .. 41) of the first day of the shown month: its weekday, Sunday being 0.
	 */
	public int getFirstDayIndex() {
		Calendar first = (Calendar) mCalendar.clone();
		first.set(Calendar.DATE, 1);
		// A month that starts on a Wednesday gives 4 - 1 = 3, so day 1 is cell 3; at most 6 + 31 =
		// 37 cells are used, within the grid's 42.
		return first.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
	}

	/**
	 * The date in grid cell index, which may fall in the month before or after the shown one.
	 */
	public Date getDateAt(int index) {
		Calendar cal = (Calendar) mCalendar.clone();
		cal.set(Calendar.DATE, 1);
		// Set to midnight, so cells of the same day give equal Dates.
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		// add crosses into the months around: with a first index of 3, cell 0 is three days before
		// the 1st.
		cal.add(Calendar.DATE, index - getFirstDayIndex());
		return cal.getTime();
	}

	/**
	 * Day of the shown month in cell index, or 0 when the cell lies outside that month.
	 */
	public int getDayAt(int index) {
		int day = index - getFirstDayIndex() + 1;
		// getActualMaximum gives 28 to 31 for the shown month.
		if (day < 1 || day > mCalendar.getActualMaximum(Calendar.DATE)) {
			return 0;
		}
		return day;
	}

	private float headerHeight() {
		return 28 * mDensity;
	}

	private float cellWidth() {
		return getWidth() / (float) COLUMNS;
	}

	private float cellHeight() {
		return (getHeight() - headerHeight()) / ROWS;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		// Six rows of 48 dp under a 28 dp header; at density 2 that is 56 + 576 = 632 px, which
		// resolveSize may cut down.
		int wanted = (int) (headerHeight() + ROWS * 48 * mDensity);
		int height = resolveSize(wanted, heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float cw = cellWidth();
		float ch = cellHeight();
		float hh = headerHeight();

		mTextPaint.setTextSize(13 * mDensity);
		mTextPaint.setColor(Color.GRAY);
		for (int i = 0; i < COLUMNS; i++) {
			canvas.drawText(WEEK[i], cw * i + cw / 2, hh * 0.7f, mTextPaint);
		}

		for (int index = 0; index < ROWS * COLUMNS; index++) {
			float left = cw * (index % COLUMNS);
			float top = hh + ch * (index / COLUMNS);
			int day = getDayAt(index);
			if (index == mDownIndex && day > 0) {
				mBgPaint.setColor(0xffe3f2fd);
				canvas.drawRect(left, top, left + cw, top + ch, mBgPaint);
			}
			Calendar cal = Calendar.getInstance();
			cal.setTime(getDateAt(index));
			mTextPaint.setTextSize(15 * mDensity);
			// Cells outside the shown month show their own day number in light gray and never a
			// status.
			mTextPaint.setColor(day > 0 ? Color.BLACK : Color.LTGRAY);
			canvas.drawText(String.valueOf(cal.get(Calendar.DATE)), left + cw / 2, top + ch * 0.45f, mTextPaint);
			String status = day > 0 ? mAttendanceData.get(day) : null;
			if (status != null && status.length() > 0) {
				mTextPaint.setTextSize(10 * mDensity);
				mTextPaint.setColor(0xff888888);
				canvas.drawText(status, left + cw / 2, top + ch * 0.8f, mTextPaint);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// ACTION_DOWN is taken so that the ACTION_UP of the same touch arrives.
			return true;
		}
		if (event.getAction() == MotionEvent.ACTION_UP) {
			float y = event.getY() - headerHeight();
			// Taps on the weekday header are ignored, and a zero width would divide by a zero cell
			// width.
			if (y < 0 || getWidth() == 0) {
				return true;
			}
			// Clamped, because a touch on the right or bottom edge divides to 7 or 6.
			int column = Math.min((int) (event.getX() / cellWidth()), COLUMNS - 1);
			int row = Math.min((int) (y / cellHeight()), ROWS - 1);
			clickCell(row * COLUMNS + column);
			return true;
		}
		return super.onTouchEvent(event);
	}

	/**
	 * Selects the cell's day and tells the listener; cells of the months around are ignored.
	 */
	public void clickCell(int index) {
		if (getDayAt(index) == 0) {
			return;
		}
		mDownIndex = index;
		mDownDate = getDateAt(index);
		// A click selects a single day, so start and end are the same date.
		mSelectedStartDate = mDownDate;
		mSelectedEndDate = mDownDate;
		invalidate();
		if (onItemClickListener != null) {
			onItemClickListener.OnItemClick(mSelectedStartDate, mSelectedEndDate, mDownDate);
		}
	}
}
