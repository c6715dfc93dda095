/*
 * Shows a month's attendance summary for an enterprise, either for every member or for one person
 * chosen through a department picker. The title bar's query button resets paging and sends page 1
 * through the department service. Replies arrive through callback and are moved to the UI thread,
 * where they either append rows to the adapter or roll the page counter back. After the first
 * successful reply the list allows pulling from the end, which requests the next page with the
 * same month and person filter. mPage, mIsQueryOne and mSelectedUserId are shared by the query
 * button, the pull handler and the picker result.
 */
package com.dravivan.org.attendancestatistics;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dravivan.basePro.service.Interface.IDepartmentService;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dravivan.basePro.SecondaryActivity;
import com.dravivan.basePro.service.JBusiCallback;
import com.dravivan.basePro.service.entity.department.AttendanceSummaryEntry;
import com.dravivan.basePro.service.impl.ServiceManager;
import com.dravivan.component.TitleModule;
import com.dravivan.org.R;
import com.lanmenix.coreBusi.contact.DepartmentPicker;
import com.lanmenix.util.DialogUtil;
import com.lanmenix.util.LogUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AttendanceStatisticsActivity extends SecondaryActivity implements PullToRefreshBase.OnRefreshListener2,JBusiCallback {

    /**
     * Request code for the department picker; onActivityResult only acts on results that carry
     * this code and non-null data.
     */
    private static final int REQUEST_QUERY_ONE = 0x14;
    private PullToRefreshListView mPullToRefreshListView;
    private ListView mListView;
    private AttendanceStatisticsAdapter mAdapter;
    private TextView mSelectDate, mSelectPeople;
    /**
     * Set when a successful reply for case 18 carries a null list; cleared again by the query
     * button.
     */
    private boolean mIsLoadComplete = false;
    /**
     * True after a named person was picked and false after the "all" menu entry; it decides
     * whether queries include mSelectedUserId.
     */
    private boolean mIsQueryOne;
    /**
     * Pages start at 1; each pull-up asks for the next one, and an empty or failed reply steps it
     * back.
     */
    private int mPage = 1;
    private TitleModule titlemodule;
    /**
     * Handles the menu shown from the person label: item1 opens the picker with type 1 for a
     * single person, and item2 switches back to querying everyone and shows the "all" string.
     */
    View.OnClickListener mSearchListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            if (view.getId() == R.id.item1)
            {
                Intent i = new Intent(AttendanceStatisticsActivity.this, DepartmentPicker.class);
                i.putExtra("type", 1);
                startActivityForResult(i,REQUEST_QUERY_ONE);
            } else if (view.getId() == R.id.item2)
            {
                mSelectPeople.setText(getString(R.string.all));
                mIsQueryOne = false;
            }
        }
    };
    private String mEnterpriseid;
    /**
     * Written on every picker result with data, even when the returned name is empty and
     * single-person mode stays off.
     */
    private int mSelectedUserId;

    @Override
    protected void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attendance_statistics);
        initView();
        // initView does not need this id; it is first read when a query is built after a button
        // press.
        mEnterpriseid = getIntent().getStringExtra("enterprise_id");
    }

    private void initView()
    {
        initTitleView();
        mSelectDate = (TextView) findViewById(R.id.calendar_center);
        mSelectPeople = (TextView) findViewById(R.id.select_people);
        mSelectPeople.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtil.showMenuDialog(AttendanceStatisticsActivity.this,
                        new DialogUtil.DialogParams(mSearchListener, getResources().getStringArray(R.array.search_menu)), true);
            }
        });

        // Pulling starts disabled and only the first successful reply switches it to
        // PULL_FROM_END, so page 2 cannot be requested before a reply to page 1 has arrived.
        mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.lv_attendance_statistics);
        mPullToRefreshListView.setShowIndicator(false);
        mPullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
        mPullToRefreshListView.setOnRefreshListener(this);
        mListView = mPullToRefreshListView.getRefreshableView();
        // The month label is parsed once, here at setup, and the adapter uses this date for every
        // row's workday count; if parsing throws, date stays null and null is passed to the
        // adapter.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");
        Date date = null;
        try {
            date = sdf.parse(mSelectDate.getText().toString());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        mAdapter = new AttendanceStatisticsAdapter(this,date);
        mListView.setDividerHeight(dp2px(1));
        mListView.setAdapter(mAdapter);
    }

    private void initTitleView()
    {
        titlemodule = new TitleModule(findViewById(R.id.title_container));
        titlemodule.setActionTitle(getString(R.string.attendance_statistics));
        titlemodule.showActionLeftIcon(true);
        titlemodule.setLeftEvent(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titlemodule.showActionRightText(true);
        titlemodule.setActionRightText(getString(R.string.statistics_query));
        titlemodule.setRightEvent(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Both labels must be non-empty; the person check comes first, so with both empty
                // only that tip is shown.
                if (TextUtils.isEmpty(mSelectPeople.getText())){
                    showAlertConfirmTip(getString(R.string.please_select_one_or_all),null);
                } else if (TextUtils.isEmpty(mSelectDate.getText())){
                    showAlertConfirmTip(getString(R.string.please_select_date),null);
                }else{
                    // A new query restarts at page 1, clears the completion flag and empties the
                    // list, because setData(null) clears rather than appends.
                    mPage = 1;
                    mIsLoadComplete = false;
                    mMockId = 0;
                    mAdapter.setData(null);
                    // The dialog is dismissed in callback for every reply, before the service id
                    // is checked.
                    showProgress(getString(R.string.load_wait));
                    if (mIsQueryOne){
                        queryOnePeople(mSelectDate.getText().toString(),mSelectedUserId, mPage);
                    }else{
                        queryAllPeople(mSelectDate.getText().toString(),mPage);
                    }
                }

            }
        });
    }

    /**
     * Builds a request without a user id so it covers the whole enterprise; the month goes through
     * parseYearAndMonth and the reply comes back through callback.
     */
    private void queryAllPeople(String dateStr,int page) {
        ServiceManager.getInstance().getIAuthService().getSelfId();
        AttendanceSummaryEntry summaryEntry = new AttendanceSummaryEntry();
        summaryEntry.setEnterPriseId(mEnterpriseid);
        summaryEntry.setYearAndMonth(parseYearAndMonth(dateStr));
        summaryEntry.setPage(page);
        ServiceManager.getInstance().getIDepartmentService().reqAttendanceSummary(summaryEntry,AttendanceStatisticsActivity.this);

    }

    /**
     * Same request as queryAllPeople with the chosen user id added.
     */
    private void queryOnePeople(String dateStr,int userId,int page) {
        ServiceManager.getInstance().getIAuthService().getSelfId();
        AttendanceSummaryEntry summaryEntry = new AttendanceSummaryEntry();
        summaryEntry.setEnterPriseId(mEnterpriseid);
        summaryEntry.setUserId(userId);
        summaryEntry.setYearAndMonth(parseYearAndMonth(dateStr));
        summaryEntry.setPage(page);
        ServiceManager.getInstance().getIDepartmentService().reqAttendanceSummary(summaryEntry,AttendanceStatisticsActivity.this);
    }

    // "yyyy-M" or "yyyy-MM" -> yyyyMM as an int
    private int parseYearAndMonth(String dateStr) {
        // The string must contain a '-', or index 1 does not exist and the access throws. Worked:
        // a one-digit month 3 gets "0" inserted so the result ends in 03, while month 11 is
        // appended as is; either way the result is year*100+month.
        String s = dateStr.split("-")[0];
        String s1 = dateStr.split("-")[1];
        if (s1.length() == 1){
            s+="0";
        }
        s+=s1;
        return Integer.parseInt(s);

    }

    @Override
    public void callback(final Object object, final int serviceId, final int funcId, final int errorDesc) {
        // Posting to the UI thread lets the reply touch views whatever thread the service calls
        // back on.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissProgress();
                callBackInUiImpl(object,serviceId,funcId,errorDesc);
            }
        });
    }

    protected void callBackInUiImpl(Object object, int serviceId, int funcId, int errorDesc)
    {
        // Replies from any other service are ignored.
        if ((serviceId != IDepartmentService.SERVICE_ID_DEPARTMENT))
        {
            return;
        }

        // A non-zero errorDesc undoes the page step, so the next pull asks for the same page
        // again; after a failed first query mPage drops to 0 and the next pull asks for page 1.
        if (errorDesc != 0)
        {
            showErrorToast(errorDesc);
            mPage--;
            mPullToRefreshListView.onRefreshComplete();
        } else {
            // Any successful reply enables pull-up loading, and the null branch below switches it
            // off again.
            mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
            switch (funcId) {
                case 18:
                    // A null list ends paging: the page step is undone, loading is marked complete
                    // and pulling stays disabled until the next query.
                    if (object == null) {
                        mPage--;
                        mIsLoadComplete = true;
                        mPullToRefreshListView.onRefreshComplete();
                        mPullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
                    } else {
                        // Rows are appended, so pages build up in the order their replies arrive.
                        mAdapter.addData((List<AttendanceSummaryEntry>) object);
                        mPullToRefreshListView.onRefreshComplete();
                    }
                    break;
            }
        }

    }

    /**
     * Carried across mockData calls so each batch of 40 continues the numbering, e.g. the second
     * batch starts at user id 10048; the query button resets it.
     */
    int mMockId = 0;
    private Object mockData(int funcId){
        List list = null;
        switch (funcId){
            case 18:
                list = new ArrayList<AttendanceSummaryEntry>();
                for (int i = 0;i<40;i++){
                    AttendanceSummaryEntry e1 = new AttendanceSummaryEntry();
                    e1.setUserId(10008+mMockId);
                    mMockId ++;
                    e1.setAttendanceCount(24);
                    e1.setNormalWorkCount(18);
                    e1.setWorkLateCount(2);
                    e1.setLeaveEarlyCount(3);
                    list.add(e1);
                }
                break;
        }
        return  list;
    }
    /**
     * Only DISABLED and PULL_FROM_END modes are set in this activity, so a pull from the start
     * does not reach this handler.
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView)
    {

    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView)
    {
        // The page is advanced before the request. The null-result and error branches in
        // callBackInUiImpl undo this step.
        mPage++;
        if (mIsQueryOne){
            queryOnePeople(mSelectDate.getText().toString(),mSelectedUserId,mPage);
        }else{
            queryAllPeople(mSelectDate.getText().toString(),mPage);
        }
    }

    /**
     * Starts the activity with the enterprise id under the extra key that onCreate reads.
     */
    public static void actionLuanch(Activity activity, String enterpriseId)
    {
        activity.startActivity(new Intent(activity.getBaseContext(), AttendanceStatisticsActivity.class).putExtra("enterprise_id",enterpriseId));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Results with another request code or without data leave the current selection untouched.
        if(requestCode == REQUEST_QUERY_ONE && data != null)
        {
            Bundle bundle    = data.getExtras();
            String username = bundle.getString("username");
            mSelectedUserId = bundle.getInt("userid");
            if(!TextUtils.isEmpty(username))
            {
                LogUtil.d("YKBTAG","date: "+ mSelectDate.getText().toString()+"userName: "+username);
                mSelectPeople.setText(username);
                mIsQueryOne = true;
            }
        }
    }
}
