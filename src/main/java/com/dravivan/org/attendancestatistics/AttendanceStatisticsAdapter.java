/*
 * Renders attendance summary rows showing a user nickname, the attendance, late and early-leave
 * counts, and a not-punched count computed as the month's weekday count minus attendance. Rows
 * live in one list that setData and addData append to, and setData(null) is the only way to clear
 * it. The adapter registers with the department service as a notifier. When a matching
 * friend-service notification arrives it redraws on the UI thread, so every row looks its nickname
 * up again. The month for the workday count is fixed when the adapter is constructed.
 */
package com.dravivan.org.attendancestatistics;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dravivan.basePro.service.Interface.IFriendService;
import com.dravivan.basePro.service.JBusiNotifier;
import com.dravivan.basePro.service.database.department.StuffTable;
import com.dravivan.basePro.service.entity.department.AttendanceSummaryEntry;
import com.dravivan.basePro.service.impl.ServiceManager;
import com.dravivan.org.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class AttendanceStatisticsAdapter extends BaseAdapter implements JBusiNotifier {

    private Activity mActivity;
    private List<AttendanceSummaryEntry> mListData = new ArrayList<AttendanceSummaryEntry>();
    /**
     * Month used by computeWorkdayCount for every row; it is whatever the caller passed, including
     * null.
     */
    private Date mDate;

    public AttendanceStatisticsAdapter(Activity activity,Date date)
    {
        this.mActivity = activity;
        this.mDate=date;
        // Registers under IFriendService.FUNC_ID_QUERY_BASE; notify below filters on that same id
        // together with IFriendService.SERVICE_ID.
        ServiceManager.getInstance().getIDepartmentService().registNotifier(IFriendService.FUNC_ID_QUERY_BASE, this);
    }

    /**
     * Whatever the name suggests, a non-null list is appended to the current rows rather than
     * replacing them; only null clears.
     */
    public void setData(List<AttendanceSummaryEntry> list){
        if(list == null)
        {
            mListData.clear();
        }
        else
        {
            mListData.addAll(list);
        }
        this.notifyDataSetChanged();
    }

    /**
     * A null list adds nothing, but the adapter still redraws.
     */
    public void addData(List<AttendanceSummaryEntry> list)
    {
        if(list != null)
        {
            mListData.addAll(list);
        }
        this.notifyDataSetChanged();
    }



    @Override
    public int getCount()
    {
        return mListData.size();
    }

    @Override
    public AttendanceSummaryEntry getItem(int position)
    {
        return mListData.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    /**
     * convertView and its ViewHolder tag are reused, so findViewById only runs when a new row view
     * is inflated.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder;
        if (convertView == null)
        {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mActivity).inflate(R.layout.item_attendance_statistics, null);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.attendanceCount = (TextView) convertView.findViewById(R.id.attendance_count);
            holder.workLateCount = (TextView) convertView.findViewById(R.id.work_late_count);
            holder.leaveEarlyCount = (TextView) convertView.findViewById(R.id.leave_early_count);
            holder.notPunchCount = (TextView) convertView.findViewById(R.id.not_punch_count);

            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) convertView.getTag();
        }

        loadItemData(position,holder);

        return convertView;
    }

    private void loadItemData(int position,ViewHolder holder)
    {
        AttendanceSummaryEntry dataEntry = getItem(position);
        // The name is set twice, and the friend-service nickname written on the next line is the
        // one that stays shown.
        holder.name.setText(StuffTable.getInstance().queryNick(dataEntry.getUserId()));
        holder.name.setText(ServiceManager.getInstance().getIFriendService().getUserNick(dataEntry.getUserId()));
        holder.attendanceCount.setText(String.valueOf(dataEntry.getAttendanceCount()));
        holder.workLateCount.setText(String.valueOf(dataEntry.getWorkLateCount()));
        holder.leaveEarlyCount.setText(String.valueOf(dataEntry.getLeaveEarlyCount()));
        // Worked: 22 workdays and 18 attendances give 4. The difference is not clamped, so more
        // attendances than workdays shows a negative number, and the workday count is recomputed
        // each time a row is bound.
        int notPunchCount = computeWorkdayCount(mDate) - dataEntry.getAttendanceCount();
        holder.notPunchCount.setText(String.valueOf(notPunchCount));
    }

    @Override
    public void notify(Object object, int serviceId, int notifyId)
    {
        if(serviceId == IFriendService.SERVICE_ID && notifyId == IFriendService.FUNC_ID_QUERY_BASE )
        {
            // The redraw is posted to the activity's UI thread whatever thread delivers the
            // notification.
            mActivity.runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    notifyDataSetChanged();
                }
            });
        }
    }

    class ViewHolder
    {
        TextView name;
        TextView attendanceCount;
        TextView  workLateCount;
        TextView leaveEarlyCount;
        TextView notPunchCount;
    }

    // Days in the month of the given date, minus Saturdays and Sundays
    public int computeWorkdayCount(Date date){
        int dateCount = 0;
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        cal.set(Calendar.DAY_OF_MONTH, 1);
        Date startDate = cal.getTime();
        // Days are stepped in fixed 24-hour jumps from local noon. Starting at noon keeps
        // each step inside its intended day when a day is 23 or 25 hours long.
        startDate.setMinutes(0);
        startDate.setHours(12);
        startDate.setSeconds(0);

        // getActualMaximum gives the month's length, from 28 to 31.
        int count =  cal.getActualMaximum(Calendar.DATE);
        SimpleDateFormat dateFormat = new SimpleDateFormat("d");
        for (int i = 0;i<count;i++){
            // Only the final multiplication by 24L is in long; i*3600000 stays within int for i up
            // to 30, and the long product is then added to getTime.
            Date detailDate = new Date(startDate.getTime()+i*1000*60*60*24L);
            // getDay returns 0 for Sunday and 6 for Saturday. Worked: a 30-day month starting on a
            // Monday has 8 weekend days, so 22 is returned.
            int weekDay = detailDate.getDay();
            if (weekDay == 0||weekDay == 6){
                dateCount++;
            }
        }

        return count-dateCount;

    }


}
