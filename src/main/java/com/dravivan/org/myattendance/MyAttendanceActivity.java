/*
 * Shows one user's attendance for a month: a calendar grid, summary counts at the top and the
 * details of a tapped day at the bottom. On creation, and after each month change in the top bar,
 * the calendar's month as yyyyMM is sent to the department service together with the enterprise id
 * from the launching intent and the current user id. The reply comes through callback, which hands
 * it to the UI thread. For funcId 19 the list of AttendanceClassifyEntry records becomes a
 * day-to-status map for the calendar, a day-to-BottomEntry map for taps, and the TopEntry counts.
 * Each record is placed on the day of its on-work time, or of its off-work time when the on-work
 * time is 0.
 */
package com.dravivan.org.myattendance;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.dravivan.basePro.SecondaryActivity;
import com.dravivan.basePro.service.Interface.IDepartmentService;
import com.dravivan.basePro.service.JBusiCallback;
import com.dravivan.basePro.service.entity.department.AttendanceClassifyEntry;
import com.dravivan.basePro.service.impl.ServiceManager;
import com.dravivan.org.R;
import com.lanmenix.util.DateUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的考勤
 */
public class MyAttendanceActivity extends SecondaryActivity implements JBusiCallback {

    private TopBar mTopBar;
    private TextView calendarCenter;
    private CalendarView mCalendarView;
    private TopView mTopView;
    private BottomView mBottonView;
    private ImageButton calendarLeft, calendarRight;
    private String mEnterpriseId;
    private int mCurrentPage = 0;      // 0代表当前月，点上月加1，点下月减1。
    private SimpleDateFormat format;

    /**
     * Added to 2000 to form the user id of the records built by mockData.
     */
    int mMockId = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myattendance);
        // initView must run before initData, which fills the top and bottom views found there. The
        // enterprise id must be read before loadData builds the request from it.
        initView();
        initData();
        mEnterpriseId = getIntent().getStringExtra("enterprise_id");
        // The first load shows no progress dialog.
        loadData(false);
    }

    /**
     * A progress dialog is shown only on request; callback dismisses it when any reply arrives.
     */
    private void loadData(boolean isShowWaitDialog) { //通过网络接口获取数据
        if(isShowWaitDialog) {
            showProgress(getString(R.string.load_wait));
        }

        String yearAndMonthString = getMonthString();
        requestData(yearAndMonthString);
    }

    private void requestData(String yearAndMonthString) {
        // The request carries the signed-in user's id from the auth service, the enterprise id and
        // the month. This activity is passed as the JBusiCallback, so the reply reaches callback.
        int userId = ServiceManager.getInstance().getIAuthService().getSelfId();
        AttendanceClassifyEntry classifyEntry = new AttendanceClassifyEntry();
        classifyEntry.setEnterPriseId(mEnterpriseId);
        classifyEntry.setUserId(userId);
        classifyEntry.setYearAndMonth(yearAndMonthString);
        ServiceManager.getInstance().getIDepartmentService()
                .reqAttendanceClassify(classifyEntry, this);
    }

    /**
     * 获取日历当前显示的年月，格式为 yyyyMM
     */
    private String getMonthString() {
        // Reads whatever month the CalendarView holds, so after a month change the calendar must
        // already have moved. For example, a calendar in the fifth month of year Y gives Y
        // followed by 05.
        Calendar calendar = mCalendarView.getCalendar();
        Date month = calendar.getTime();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMM");
        return simpleDateFormat.format(month);
    }

    private void initData() {
        // These placeholders stay until the first reply: empty date and status, dashed times and
        // zero counts. The empty status matches no status string in BottomView, so it is drawn
        // black.
        BottomEntry bottomEntry = new BottomEntry();
        bottomEntry.setDate("");
        bottomEntry.setAttendanceStatus("");
        bottomEntry.setOnWorkTime("--:--");
        bottomEntry.setOffWorkTime("--:--");
        mBottonView.setBottomData(bottomEntry);

        TopEntry topEntry = new TopEntry();
        topEntry.setAttendanceCount("0");
        topEntry.setWorkLateOrLeaveEarlyCount("0");
        topEntry.setNotPunchCount("0");
        mTopView.setTopData(topEntry);
    }

    private void initView() {
        mCalendarView = findViewById(R.id.calendar_view);
        mTopView = findViewById(R.id.top_view);
        mBottonView = findViewById(R.id.bottom_view);
        mTopBar = findViewById(R.id.top_bar);
        calendarCenter = findViewById(R.id.calendar_center);
        // The top bar holds the calendar. The listener reads the calendar's month after each
        // click, so it relies on that month having changed already.
        mTopBar.setCalendarView(mCalendarView);
        mTopBar.setOnMonthChangeListener(new TopBar.OnMonthChangeListener() {
            @Override
            public void onLastMonthClick() {
                mCurrentPage++;
                // 进行网络数据加载
                String yearAndMonthString = getMonthString();
                // Month changes send the request without showing the progress dialog.
                requestData(yearAndMonthString);
            }

            @Override
            public void onNextMonthClick() {
                mCurrentPage--;
                // 进行网络数据加载
                String yearAndMonthString = getMonthString();
                requestData(yearAndMonthString);
            }
        });

        mCalendarView.setOnItemClickListener(new CalendarView.OnItemClickListener() {

            @Override
            public void OnItemClick(Date selectedStartDate, Date selectedEndDate, Date downDate) {
                // 取出点击日期对应的考勤数据并显示在底部
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("d");
                // The tapped date's day of month keys the map from parseToBottomEntryData. That
                // map holds keys 1 to 31 when the reply was null, and 1 to the month's length
                // otherwise.
                String day = simpleDateFormat.format(downDate);
                BottomEntry bottomEntry = new BottomEntry();
                // The entry from the map replaces the one just created. It is the object stored in
                // the map, so setting its date below also changes the stored entry.
                bottomEntry = mCalendarView.getClassifyData().get(Integer.parseInt(day));
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
                // The tapped date overwrites the yyyy-M-d date set while parsing, here in
                // yyyy-MM-dd form.
                String date = df.format(downDate);
                bottomEntry.setDate(date);
                mBottonView.setBottomData(bottomEntry);
            }
        });
    }

    /**
     * Starts this activity with the enterprise id under the extra key that onCreate reads.
     */
    public static void actionLuanch(Activity activity, String enterpriseId) {
        activity.startActivity(
                new Intent(activity.getBaseContext(), MyAttendanceActivity.class)
                        .putExtra("enterprise_id", enterpriseId));
    }

    private  Map<Integer, String> parseToAttendanceData(Object object) { // 转换为考勤状态

        Map<Integer, String> mapData = null;

        // With no data, days 1 to 31 all get an empty status.
        if(object == null) {

            mapData = new HashMap<>();
            for(int i = 1; i <= 31; i ++) {
                mapData.put(i, "");
            }
        }
        else{
            List<AttendanceClassifyEntry> dataList = (List<AttendanceClassifyEntry>) object;

            // 初始化为未打卡状态
            mapData = new HashMap<>();
            for(int i = 1; i <= 31; i ++) {
                mapData.put(i, getString(R.string.attendance_no_punch));
            }

            // 首先标注出休息日数据
            if(dataList.get(0).getOnWorkTime() != 0) {
                Integer[] weekendsInt = computeWeekends(dataList.get(0).getOnWorkTime());
                filterWeekend(mapData, weekendsInt);
            }else if (dataList.get(0).getOffWorkTime() != 0 ){
                Integer[] weekendsInt = computeWeekends(dataList.get(0).getOffWorkTime());
                filterWeekend(mapData, weekendsInt);
            }

            // 再在之上标出实际的考勤数据
            for(int i = 0; i < dataList.size(); i ++) {
                Integer day = computeDay(
                        dataList.get(i).getOnWorkTime(), dataList.get(i).getOffWorkTime());
                int attendanceStatus = dataList.get(i).getAttendanceStatus();
                // 0正常，1迟到，2早退，3迟到和早退
                String status = "--";
                if(attendanceStatus == 0) {
                    status = getString(R.string.attendance_normal);
                } else if(attendanceStatus == 1) {
                    status = getString(R.string.attendance_late);
                } else if(attendanceStatus == 2) {
                    status = getString(R.string.attendance_leave_early);
                }else if (attendanceStatus == 3) {
                    status = getString(R.string.attendance_late_and_leave_early);
                }

                mapData.put(day, status);
            }

            // Months are compared by year and month, so the same month of another year does not
            // count as current.
            if (isPresentMonth(mCalendarView.getCalendar().getTimeInMillis())) {
                // Days from the calendar's day of month to the month's end are cleared. For
                // example, with the calendar on the 10th of a 30-day month, days 10 to 30 become
                // empty.
                int dayOfMonth = mCalendarView.getCalendar().get(Calendar.DATE);
                int dayNum = mCalendarView.getCalendar().getActualMaximum(Calendar.DATE);
                for (int i = dayOfMonth; i <= dayNum; i++) {
                    mapData.put(i, "");
                }
            }
        }
        return mapData;
    }

    /**
     * Each listed weekend day is set to normal, replacing whatever the map held for it.
     */
    private void filterWeekend(Map<Integer, String> mapData, Integer[] weekendsInt) {
        for(int j = 0; j < weekendsInt.length; j ++) {
            mapData.put(weekendsInt[j], getString(R.string.attendance_normal));
        }
    }

    /**
     * The bottom-panel version of filterWeekend: each weekend day gets a new entry with normal
     * status and dashes in place of the date and times.
     */
    private void filterWeekendBottom(Map<Integer, BottomEntry> mapData, Integer[] weekendsInt) {
        for(int j = 0; j < weekendsInt.length; j ++) {
            BottomEntry bottomEntry = new BottomEntry();
            bottomEntry.setAttendanceStatus(getString(R.string.attendance_normal));
            bottomEntry.setDate("-");
            bottomEntry.setOnWorkTime("-");
            bottomEntry.setOffWorkTime("-");
            mapData.put(weekendsInt[j], bottomEntry);
        }
    }

    /**
     * 计算 time 所在月份中所有周六、周日的日期
     */
    public Integer[] computeWeekends(long time) {
        Date date = new Date(time);
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        // Moves to the first day of the month, keeping the time of day of the given instant until
        // it is reset below.
        cal.set(Calendar.DATE, 1);
        Date firstDay = cal.getTime();
        // Setting the time to noon keeps each fixed 24-hour step inside its date, also when a day
        // is 23 or 25 hours long.
        firstDay.setMinutes(0);
        firstDay.setHours(12);
        firstDay.setSeconds(0);
        int dayNum = cal.getActualMaximum(Calendar.DATE);
        SimpleDateFormat dateFormat = new SimpleDateFormat("d");
        String result = "";
        for (int i = 0; i < dayNum; i++) {
            // The step i * 1000 * 60 * 60 is computed as an int, at most 108000000 for i = 30,
            // before the 24L widens the product to long. getDay gives 0 for Sunday and 6 for
            // Saturday in the default time zone.
            Date currentDate = new Date(firstDay.getTime() + i * 1000 * 60 * 60 * 24L);
            if(currentDate.getDay() == 0  || currentDate.getDay() == 6) {
                result += dateFormat.format(currentDate);
                result += "-";
            }
        }
        // Days are collected as dash-separated text and split back into numbers, and split drops
        // the trailing dash. A month starting on a Saturday gives 1-2-8-9-… and so 1, 2, 8, 9 and
        // onward.
        String[] weekendsArray = result.split("-");
        Integer[] weekends = new Integer[weekendsArray.length];
        for(int i = 0; i < weekendsArray.length; i ++) {
            weekends[i] = Integer.parseInt(weekendsArray[i]);
        }
        return weekends;
    }

    /**
     * 计算 time 所在月份中周一至周五的天数
     */
    public int computeWorkdayCount(long time) {
        // Uses the same noon-based walk as computeWeekends, but counts Saturdays and Sundays and
        // subtracts them from the month's length. A 30-day month with 8 weekend days gives 22.
        int cnt = 0;
        Date date = new Date(time);
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        cal.set(Calendar.DATE, 1);
        Date firstDay = cal.getTime();
        firstDay.setMinutes(0);
        firstDay.setHours(12);
        firstDay.setSeconds(0);
        int dayNum = cal.getActualMaximum(Calendar.DATE);
        SimpleDateFormat dateFormat = new SimpleDateFormat("d");
        for (int i = 0; i < dayNum; i++) {
            Date currentDate = new Date(firstDay.getTime() + i * 1000 * 60 * 60 * 24L);
            if(currentDate.getDay() == 0  || currentDate.getDay() == 6) {
                cnt ++;
            }
        }
        return dayNum - cnt;
    }

    /**
     * Counts weekdays in the current month strictly before today. Example: on the 10th with 2
     * weekend days among days 1..9, 10 - 2 - 1 = 7; the final minus one drops today, which is
     * never counted among the weekend days.
     */
    public int computeWorkdayCountBeforeToday() {
        int cnt = 0;
        Date date = new Date();
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        cal.set(Calendar.DATE, 1);
        Date firstDay = cal.getTime();
        firstDay.setMinutes(0);
        firstDay.setHours(12);
        firstDay.setSeconds(0);
        SimpleDateFormat dateFormat = new SimpleDateFormat("d");
        int todayOfMonth = Integer.parseInt(dateFormat.format(date));
        // Only days 1 to today minus one are checked for weekends.
        for (int i = 0; i < todayOfMonth - 1; i++) {
            Date currentDate = new Date(firstDay.getTime() + i * 1000 * 60 * 60 * 24L);
            if(currentDate.getDay() == 0  || currentDate.getDay() == 6) {
                cnt ++;
            }
        }
        return todayOfMonth - cnt - 1;
    }

    private Map<Integer, BottomEntry> parseToBottomEntryData(Object object) {
        Map<Integer, BottomEntry> mapData = null;

        if(object == null) {
            // 初始化为空数据
            mapData = new HashMap<>();
            for(int i = 1; i <= 31; i ++) {
                BottomEntry bottomEntry = new BottomEntry();
                bottomEntry.setDate("-");
                bottomEntry.setAttendanceStatus("");
                bottomEntry.setOnWorkTime("-");
                bottomEntry.setOffWorkTime("-");
                mapData.put(i, bottomEntry);
            }
        }else {
            List<AttendanceClassifyEntry> dataList = (List<AttendanceClassifyEntry>) object;

            // 初始化为未打卡状态
            mapData = new HashMap<>();
            // The month length comes from the first record's on-work time, else its off-work time.
            // If both are 0, the calendar stays at the current instant, so the current month's
            // length is used.
            Calendar cal = Calendar.getInstance();
            if (dataList.get(0).getOnWorkTime() != 0) {
                Date date = new Date(dataList.get(0).getOnWorkTime());
                cal.setTime(date);
            } else if (dataList.get(0).getOffWorkTime() != 0) {
                Date date = new Date(dataList.get(0).getOffWorkTime());
                cal.setTime(date);
            }
            int dayNum = cal.getActualMaximum(Calendar.DATE);
            // Each day of that month starts as no punch, with dashes for the date and times.
            for (int i = 1; i <= dayNum; i++) {
                BottomEntry bottomEntry = new BottomEntry();
                bottomEntry.setAttendanceStatus(getString(R.string.attendance_no_punch));
                bottomEntry.setDate("-");
                bottomEntry.setOnWorkTime("-");
                bottomEntry.setOffWorkTime("-");
                mapData.put(i, bottomEntry);
            }

            // 首先标注出休息日数据
            if(dataList.get(0).getOnWorkTime() != 0) {
                Integer[] weekendsInt = computeWeekends(dataList.get(0).getOnWorkTime());
                filterWeekendBottom(mapData, weekendsInt);
            }else if (dataList.get(0).getOffWorkTime() != 0 ){
                Integer[] weekendsInt = computeWeekends(dataList.get(0).getOffWorkTime());
                filterWeekendBottom(mapData, weekendsInt);
            }

            // 再在之上标出实际的考勤数据
            for(int i = 0; i < dataList.size(); i ++) {
                // Each record updates its day's entry in place. It sets the status text, the date
                // as yyyy-M-d from whichever time is non-zero, and both times from computeTime,
                // which shows a 0 time as 0. An unknown status code leaves the status empty.
                int attendanceStatus = dataList.get(i).getAttendanceStatus();
                Integer date= computeDay(dataList.get(i).getOnWorkTime(), dataList.get(i).getOffWorkTime());
                String Status = "";
                if (attendanceStatus == 0) {            // 正常
                    Status = getString(R.string.attendance_normal);
                } else if (attendanceStatus == 1) {     // 迟到
                    Status = getString(R.string.attendance_late);
                } else if (attendanceStatus == 2) {     // 早退
                    Status = getString(R.string.attendance_leave_early);
                }else if (attendanceStatus == 3){       // 迟到和早退
                    Status = getString(R.string.attendance_late_and_leave_early);
                }
                if (dataList.get(i).getOnWorkTime() != 0) {
                    mapData.get(date).setDate(computeDate(dataList.get(i).getOnWorkTime()));
                } else if (dataList.get(i).getOffWorkTime() != 0) {
                    mapData.get(date).setDate(computeDate(dataList.get(i).getOffWorkTime()));
                }
                mapData.get(date).setAttendanceStatus(Status);
                mapData.get(date).setOnWorkTime(computeTime(dataList.get(i).getOnWorkTime()));
                mapData.get(date).setOffWorkTime(computeTime(dataList.get(i).getOffWorkTime()));
            }

            // As in parseToAttendanceData, today and later days of the current month are reset to
            // empty entries, here only up to the month length found above.
            if (isPresentMonth(mCalendarView.getCalendar().getTimeInMillis())) {
                int dayOfMonth = mCalendarView.getCalendar().get(Calendar.DATE);
                for (int i = dayOfMonth; i <= dayNum; i++) {
                    BottomEntry bottomEntry =new BottomEntry();
                    bottomEntry.setAttendanceStatus("");
                    bottomEntry.setDate("-");
                    bottomEntry.setOnWorkTime("-");
                    bottomEntry.setOffWorkTime("-");
                    mapData.put(i, bottomEntry);
                }
            }
        }
        return mapData;
    }

    /**
     * attendanceCount is simply the number of records. notPunchCount is expected workdays minus
     * records plus records that fall on weekends.
     */
    private TopEntry parseToTopEntryData(Object object) {
        TopEntry topEntry = null;
        if(object == null) {
            topEntry = new TopEntry();
            topEntry.setAttendanceCount(String.valueOf(0));
            topEntry.setWorkLateOrLeaveEarlyCount(String.valueOf(0));
            topEntry.setNotPunchCount(String.valueOf(0));
        } else {
            List<AttendanceClassifyEntry> dataList = (List<AttendanceClassifyEntry>) object;
            int attendanceCount = dataList.size();       // 已打卡的考勤次数
            int workLateOrLeaveEarlyCount = 0;      // 迟到或早退的总次数
            for(int i = 0; i < dataList.size(); i ++) {
                if(dataList.get(i).getAttendanceStatus() == 1
                        || dataList.get(i).getAttendanceStatus() == 2
                        || dataList.get(i).getAttendanceStatus() == 3) {    // 迟到或早退
                    workLateOrLeaveEarlyCount ++;
                }
            }

            // 上班休息日
            int workExtraCount = computeWorkExtraCount(dataList);

            // 未打卡记录 = 应该打卡的记录 - 已经打卡的记录
            int notPunchCount = 0;
            boolean isPresentMonth = false;
            // Whether the data's month is current is judged from the first record's time, not from
            // the calendar.
            if (dataList.get(0).getOnWorkTime() != 0) {
                isPresentMonth = isPresentMonth(dataList.get(0).getOnWorkTime());
            } else if (dataList.get(0).getOffWorkTime() != 0) {
                isPresentMonth = isPresentMonth(dataList.get(0).getOffWorkTime());
            }
            // Worked example for a past month: 22 weekdays and 20 records, 2 of them on weekends,
            // give 22 - 20 + 2 = 4. In the current month, weekdays before today replace the
            // month's weekday total.
            if(isPresentMonth) {       // 当月
                // 当月今天之前星期一至星期五的天数 - 当月已打卡的总天数 + 上班休息日（因为上班休息日必然会已打卡了，所以需要加上）
                notPunchCount =
                        computeWorkdayCountBeforeToday() - attendanceCount + workExtraCount;
            }
            else {                     // 非当月
                // 该月星期一至星期五的总天数 - 当月已打卡的总天数 + 加班的天数
                notPunchCount =
                        computeWorkdayCount(dataList.get(0).getOnWorkTime() != 0
                                ? dataList.get(0).getOnWorkTime() : dataList.get(0).getOffWorkTime())
                                - attendanceCount + workExtraCount;
            }


            topEntry = new TopEntry();
            topEntry.setAttendanceCount(String.valueOf(attendanceCount));
            topEntry.setWorkLateOrLeaveEarlyCount(String.valueOf(workLateOrLeaveEarlyCount));
            topEntry.setNotPunchCount(String.valueOf(notPunchCount));

        }
        return topEntry;
    }

    /**
     * Counts records whose day is a Saturday or Sunday of the first record's month. Two records on
     * the same weekend day count twice.
     */
    private int computeWorkExtraCount(List<AttendanceClassifyEntry> dataList) {
        int workExtraCount = 0;
        Integer[] weekends = null;
        if (dataList.get(0).getOnWorkTime() != 0) {
            weekends = computeWeekends(dataList.get(0).getOnWorkTime());
        } else if (dataList.get(0).getOffWorkTime() != 0) {
            weekends = computeWeekends(dataList.get(0).getOffWorkTime());
        }

        for(int i = 0; i < dataList.size(); i ++) {
            for(int j = 0; j < weekends.length; j ++) {
                // Both sides are Integer values boxed from parsed days 1 to 31. Integer.valueOf
                // caches that range, so == matches equal days.
                if(weekends[j] == computeDay(dataList.get(i).getOnWorkTime(), dataList.get(i).getOffWorkTime())) {
                    workExtraCount ++;
                }
            }
        }
        return workExtraCount;
    }

    /**
     * Year and month are compared.
     */
    private boolean isPresentMonth(long time) {
        // Both instants are formatted as yyyyMM in the default time zone and compared as strings.
        Date date = new Date(time);
        Date today = new Date();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMM");
        return dateFormat.format(date).equals(dateFormat.format(today));
    }

    /**
     * Takes the day of month of the on-work time, or of the off-work time when the on-work time is
     * 0. If both are 0, it is the day of the epoch instant in the default time zone.
     */
    private Integer computeDay(long onWorkTime, long offWorkTime) {
        long time;
        if (onWorkTime != 0) {
            time = onWorkTime;
        } else {
            time = offWorkTime;
        }
        Date date = new Date(time);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("d");
        String dateStr = simpleDateFormat.format(date);
        return Integer.parseInt(dateStr);
    }

    /**
     * A zero time yields the text 0 instead of a date. Otherwise the month and day are written
     * without leading zeros.
     */
    private String computeDate(long time) {
        String s;
        if(time == 0) {
            s = "0";
        }else {
            Date date = new Date(time);
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-M-d");
            s = simpleDateFormat.format(date);
        }
        return s;
    }

    /**
     * A zero time yields 0. Otherwise the locale's AM/PM marker is followed by 24-hour hours and
     * minutes.
     */
    private String computeTime(long time) {
        String s;
        if(time == 0) {
            s = "0";
        }else {
            Date date = new Date(time);
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("a HH:mm");
            s = simpleDateFormat.format(date);
        }
        return s;
    }

    @Override
    public void callback(final Object object, final int serviceId, final int funcId, final int errorDesc) {
        // Posting to the UI thread lets the views be updated whatever thread delivers the reply.
        // The progress dialog is dismissed for every reply, errors included.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissProgress();
                callBackInUiImpl(object, serviceId, funcId, errorDesc);
            }
        });
    }

    protected void callBackInUiImpl(Object object, int serviceId, int funcId, int errorDesc) {
        // Only department-service replies are handled. A non-zero errorDesc shows an error toast
        // and leaves the current views as they were.
        if(serviceId == IDepartmentService.SERVICE_ID_DEPARTMENT) {
            if(errorDesc != 0) {
                showErrorToast(errorDesc);
            }else {
                switch (funcId) {
                    case 19: { // 考勤数据
                        // A null reply resets the calendar to empty days and the counts to zero.
                        if(object == null) {
                            mCalendarView.setAttendanceData(parseToAttendanceData(object));
                            mCalendarView.setClassifyData(parseToBottomEntryData(object));
                            mTopView.setTopData(parseToTopEntryData(object));
                        }else {
                            // A list is checked first, so a toast warns about records outside the
                            // calendar's month. It is then parsed in the same way.
                            checkAttendanceData(object);
                            mCalendarView.setAttendanceData(parseToAttendanceData(object));
                            mCalendarView.setClassifyData(parseToBottomEntryData(object));
                            mTopView.setTopData(parseToTopEntryData(object));
                        }
                        break;
                    }
                    default: break;
                }
            }
        }
    }

    /**
     * Compares only the month number of each non-zero time with the calendar's month. Each
     * mismatched time shows its own toast, and the data is still used afterwards.
     */
    private void checkAttendanceData(Object object) {
        List<AttendanceClassifyEntry> dataList = (List<AttendanceClassifyEntry>) object;
        SimpleDateFormat dateFormat = new SimpleDateFormat("M");
        for(int i = 0; i < dataList.size(); i ++) {
            Date onWorkDate = new Date(dataList.get(i).getOnWorkTime());
            Date offWorkDate = new Date(dataList.get(i).getOffWorkTime());
            if(dataList.get(i).getOnWorkTime() != 0
                    && mCalendarView.getCalendarCurrentMonth() != Integer.parseInt(dateFormat.format(onWorkDate))) {
                Toast.makeText(MyAttendanceActivity.this, getString(R.string.attendance_data_error), Toast.LENGTH_LONG).show();
            }
            if(dataList.get(i).getOffWorkTime() != 0
                    && mCalendarView.getCalendarCurrentMonth() != Integer.parseInt(dateFormat.format(offWorkDate))) {
                Toast.makeText(MyAttendanceActivity.this, getString(R.string.attendance_data_error), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Builds 22 records for funcId 19, all stamped with the current time and status 2. Any other
     * funcId gives null.
     */
    private Object mockData(int funcId) {
        List<AttendanceClassifyEntry> dataList = null;
        switch (funcId) {
            case 19: { // 考勤数据
                dataList = new ArrayList<>();
                for (int i = 0; i < 22; i++) {
                    AttendanceClassifyEntry entry = new AttendanceClassifyEntry();
                    entry.setUserId(mMockId + 2000);
                    entry.setOnWorkTime(DateUtil.currentTime());
                    entry.setOffWorkTime(DateUtil.currentTime());
                    entry.setAttendanceStatus(2);
                    dataList.add(entry);
                }
                break;
            }
            default: break;
        }
        return dataList;
    }
}
