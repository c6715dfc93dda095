/*
 * Summary panel that inflates the top_view layout and shows three counts from a TopEntry.
 * setTopData stores the entry and at once copies its counts into the matching number TextViews.
 * The label TextViews are looked up but never written here.
 */
package com.dravivan.org.myattendance;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravivan.org.R;

/**
 * 考勤统计当月的总历史
 * 
 */
public class TopView extends LinearLayout {

	/**
	 * Last entry given to setTopData; it may be null.
	 */
	private TopEntry mTopEntry;
	private TextView mAttendanceCount;
	/**
	 * Label views; refreshView changes only the count views.
	 */
	private TextView mAttendance;
	private TextView mWorkLateOrLeaveEarlyCount;
	private TextView mWorkLateOrLeaveEarly;
	private TextView mNotPunchCount;
	private TextView mNotPunch;

	public TopView(Context context) {
		this(context, null);
	}

	public TopView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public TopView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		// attachToRoot is true, so the inflated children become part of this layout and the
		// lookups below find them.
		View view = LayoutInflater.from(context).inflate(R.layout.top_view,
				this, true);
		mAttendanceCount = (TextView) view.findViewById(R.id.attendance_count);
		mAttendance = (TextView) view.findViewById(R.id.attendance);
		mWorkLateOrLeaveEarlyCount = (TextView) view
				.findViewById(R.id.work_late_or_leave_early_count);
		mWorkLateOrLeaveEarly = (TextView) view
				.findViewById(R.id.work_late_or_leave_early);
		mNotPunchCount = (TextView) view.findViewById(R.id.not_punch_count);
		mNotPunch = (TextView) view.findViewById(R.id.not_punch);
	}

	/**
	 * Replaces the held entry and redraws straight away, with no separate refresh call needed.
	 */
	public void setTopData(TopEntry topEntry) {
		mTopEntry = topEntry;
		refreshView(mTopEntry);
	}

	private void refreshView(TopEntry topEntry) {
		// A null entry skips the update, so the counts from the previous entry stay on screen.
		if (topEntry != null) {
			mAttendanceCount.setText(topEntry.getAttendanceCount());
			mWorkLateOrLeaveEarlyCount.setText(topEntry
					.getWorkLateOrLeaveEarlyCount());
			mNotPunchCount.setText(topEntry.getNotPunchCount());
		}
	}

}
