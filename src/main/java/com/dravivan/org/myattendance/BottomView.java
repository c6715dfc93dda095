/*
 * Shows the details of one attendance day: the on-work and off-work times, the date, the status
 * text, and a CircleView tinted to match the status. A caller passes a BottomEntry to
 * setBottomData, which stores it and refreshes the child views. The color is chosen by comparing
 * the status with localized string resources. A status built from those same resources gets its
 * matching color, and any other text, including an empty string, falls back to black.
 */
package com.dravivan.org.myattendance;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravivan.org.R;

public class BottomView extends LinearLayout {

    /**
     * Kept so refreshView can resolve the status strings it compares against, in the locale of the
     * context that built the view.
     */
    private Context mContext;

    private FrameLayout mLeft;
    private FrameLayout mRight;
    private TextView mOnWorkTime;
    private CircleView mCircleView;
    private TextView mOffWorkTime;
    private TextView mAttendanceDate;
    private TextView mAttendanceStatus;

    private BottomEntry mBottomEntry;

    /**
     * Both shorter constructors chain to the three-argument one, with null attributes and style 0,
     * so every path ends in init.
     */
    public BottomView(Context context) {
        this(context, null);
    }

    public BottomView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @TargetApi(11)
    public BottomView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;
        init(context);
    }

    private void init(Context context) {
        // The layout is inflated with this view as parent and attached, so the returned view is
        // this LinearLayout and the lookups below search the inflated children.
        View bottomView = LayoutInflater.from(context).inflate(R.layout.bottom_view, this, true);
        mLeft = (FrameLayout)bottomView.findViewById(R.id.left);
        mRight = (FrameLayout)bottomView.findViewById(R.id.right);
        mOnWorkTime = (TextView)bottomView.findViewById(R.id.on_work_time);
        mCircleView = (CircleView)bottomView.findViewById(R.id.circle_view);
        mOffWorkTime = (TextView)bottomView.findViewById(R.id.off_work_time);
        mAttendanceDate = (TextView)bottomView.findViewById(R.id.attendance_date);
        mAttendanceStatus = (TextView)bottomView.findViewById(R.id.attendance_status);
    }

    /**
     * A null entry is stored but leaves the previous text and color on screen, because refreshView
     * skips it.
     */
    public void setBottomData(BottomEntry bottomEntry) {
        this.mBottomEntry = bottomEntry;
        refreshView(mBottomEntry);
    }

    private void refreshView(BottomEntry mBottomEntry) {
        if(mBottomEntry != null) {
            mOnWorkTime.setText(mBottomEntry.getOnWorkTime());
            mOffWorkTime.setText(mBottomEntry.getOffWorkTime());
            // Statuses map to colors: no punch is orange; late, leave early, and both are red;
            // normal and any unmatched text are black. The status is assumed non-null, because
            // equals is called on it.
            final int circleColor;
            if(mBottomEntry.getAttendanceStatus().equals(mContext.getString(R.string.attendance_no_punch))) {           // 无打卡
                circleColor = getResources().getColor(R.color.orange);
            }
            else if(mBottomEntry.getAttendanceStatus().equals(mContext.getString(R.string.attendance_late))) {          // 迟到
                circleColor = getResources().getColor(R.color.red);
            }
            else if(mBottomEntry.getAttendanceStatus().equals(mContext.getString(R.string.attendance_leave_early))) {   // 早退
                circleColor = getResources().getColor(R.color.red);
            }
            else if(mBottomEntry.getAttendanceStatus().equals(mContext.getString(R.string.attendance_normal))) {        // 正常
                circleColor = getResources().getColor(R.color.black);
            }
            else if(mBottomEntry.getAttendanceStatus().equals(mContext.getString(R.string.attendance_late_and_leave_early))) {        // 迟到和早退
                circleColor = getResources().getColor(R.color.red);
            }
            else {
                circleColor = getResources().getColor(R.color.black);
            }

            mCircleView.setColor(circleColor);
            mAttendanceDate.setText(mBottomEntry.getDate());
            // The status text reuses the circle color, so the two always agree.
            mAttendanceStatus.setTextColor(circleColor);
            mAttendanceStatus.setText(mBottomEntry.getAttendanceStatus());
            // Requests a redraw so the circle is drawn with the color just set.
            mCircleView.invalidate();
        }

    }
}
