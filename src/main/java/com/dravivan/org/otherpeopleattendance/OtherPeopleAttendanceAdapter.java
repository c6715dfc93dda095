/*
 * Feeds a list view with one row per attendance entry, showing a user's nickname, on-work and
 * off-work punch times and a status label. Callers replace the rows with setData or extend them
 * with addData. getView inflates or reuses a row, and loadItemData fills it. The constructor
 * registers the adapter as a notifier; when a matching query result arrives, notify posts
 * notifyDataSetChanged to the UI thread, and the redraw re-reads nicknames from the friend
 * service.
 */
package com.dravivan.org.otherpeopleattendance;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dravivan.basePro.service.Interface.IFriendService;
import com.dravivan.basePro.service.JBusiNotifier;
import com.dravivan.basePro.service.entity.department.HistoryAndTheDayBaseEntry;
import com.dravivan.basePro.service.impl.ServiceManager;
import com.dravivan.org.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class OtherPeopleAttendanceAdapter extends BaseAdapter implements JBusiNotifier{

    private Activity mActivity;

    /**
     * Rows are copied in by addAll, so later changes to a caller's list do not reach the view
     * until setData or addData is called again.
     */
    private List<HistoryAndTheDayBaseEntry> mListData = new ArrayList<>();

    public OtherPeopleAttendanceAdapter(Activity activity){
        this.mActivity = activity;

        // Registration happens once per adapter instance; notify below checks both the service id
        // and the command before acting.
        ServiceManager.getInstance().getIDepartmentService().registNotifier(IFriendService.FUNC_ID_QUERY_BASE, this);
    }

    /**
     * Replaces every row; a null list clears the view rather than failing.
     */
    public void setData(List<HistoryAndTheDayBaseEntry> list){
        mListData.clear();
        if(list != null){
            mListData.addAll(list);
        }
        notifyDataSetChanged();
    }

    /**
     * Appends to the current rows; a null list only triggers a redraw.
     */
    public void addData(List<HistoryAndTheDayBaseEntry> list){
        if(list != null){
            mListData.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mListData.size();
    }

    @Override
    public HistoryAndTheDayBaseEntry getItem(int position) {
        return mListData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so ids are not stable across setData calls.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;

        if(convertView == null){

            holder = new ViewHolder();

            // Inflating with a null parent means the root layout parameters from the row XML are
            // not applied.
            convertView = LayoutInflater.from(mActivity).inflate(R.layout.item_other_people_attendance, null);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.onWorkTime = (TextView) convertView.findViewById(R.id.on_work_time);
            holder.offWorkTime = (TextView) convertView.findViewById(R.id.off_work_time);
            holder.attendanceStatus = (TextView) convertView.findViewById(R.id.attendance_status);

            // Storing the holder on the row lets recycled views skip the findViewById lookups.
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        loadItemData(position, holder);

        return convertView;
    }

    private void loadItemData(int position, ViewHolder holder) {

        HistoryAndTheDayBaseEntry dataEntry = getItem(position);

        // The nickname is looked up on every bind, so one that becomes available later appears
        // once notify triggers a redraw.
        holder.name.setText(ServiceManager.getInstance().getIFriendService().getUserNick(dataEntry.getUserId()));

        String onWorkTime = computeTime(dataEntry.getOnWorkTime());
        // "0" is the value computeTime returns for a zero timestamp, and a real time is always
        // HH:mm, so the two cannot collide. For example, an on-work time of 0 shows the no-punch
        // text.
        if(onWorkTime.equals("0")){
            onWorkTime = mActivity.getString(R.string.attendance_no_punch);
        }
        holder.onWorkTime.setText(onWorkTime);

        String offWorkTime = computeTime(dataEntry.getOffWorkTime());
        if(offWorkTime.equals("0")){
            offWorkTime = mActivity.getString(R.string.attendance_no_punch);
        }
        holder.offWorkTime.setText(offWorkTime);
        holder.attendanceStatus.setText(parseStatus(dataEntry.getAttendanceStatus()));
    }


    class ViewHolder {
        public TextView name;
        public TextView onWorkTime;
        public TextView offWorkTime;
        public TextView attendanceStatus;
    }

    /**
     * Maps status codes 0 to 3 to normal, late, leave early, and late plus leave early; any other
     * code yields an empty label.
     */
    private String parseStatus(int status) {
        String result = "";
        if(status == 0){
            result = mActivity.getString(R.string.attendance_normal);
        } else if(status == 1){
            result = mActivity.getString(R.string.attendance_late);
        } else if(status == 2){
            result = mActivity.getString(R.string.attendance_leave_early);
        } else if(status == 3){
            result = mActivity.getString(R.string.attendance_late_and_leave_early);
        }

        return result;
    }

    @Override
    public void notify(Object o, int serviceId, int cmd) {

        // Other services or commands delivered to this notifier are ignored.
        if (serviceId == IFriendService.SERVICE_ID && cmd == IFriendService.FUNC_ID_QUERY_BASE) {
           // Posting through runOnUiThread keeps notifyDataSetChanged on the main thread,
           // whichever thread delivers the callback.
           mActivity.runOnUiThread(new Runnable() {
               @Override
               public void run() {
                   notifyDataSetChanged();
               }
           });
        }

    }

    /**
     * Formats a millisecond timestamp as 24-hour HH:mm in the device's default time zone, so a
     * punch at 08:05 local time gives "08:05". A timestamp of 0 means no punch and returns "0".
     */
    private String computeTime(long date) {
        String result = "0";
        if(date == 0){
            return result;
        }
        Date mDate = new Date(date);
        // SimpleDateFormat is not thread-safe, so building one per call keeps each call
        // independent.
        SimpleDateFormat format = new SimpleDateFormat("HH:mm");
        result = format.format(mDate);

        return result;
    }
}
