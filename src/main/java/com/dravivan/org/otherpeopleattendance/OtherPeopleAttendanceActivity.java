/*
 * Lets the user query other people's attendance for a chosen day. The user picks a date in a
 * DatePickerDialog and, from a menu, chooses either everyone or one person from DepartmentPicker.
 * The title bar's right button then resets paging and requests page one. Each request goes to the
 * department service as a same-day query when the date is today and as a history query otherwise.
 * Results come back through callback, are moved onto the UI thread and appended to the adapter,
 * and pulling up from the list's end asks for the next page. The query mode, the selected user,
 * the page number and the date fields are shared by all of these steps.
 */
package com.dravivan.org.otherpeopleattendance;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dravivan.basePro.service.Interface.IDepartmentService;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dravivan.basePro.SecondaryActivity;
import com.dravivan.basePro.service.JBusiCallback;
import com.dravivan.basePro.service.entity.department.AttendanceHistoryEntry;
import com.dravivan.basePro.service.entity.department.AttendanceTheDayEntry;
import com.dravivan.basePro.service.entity.department.HistoryAndTheDayBaseEntry;
import com.dravivan.basePro.service.impl.ServiceManager;
import com.dravivan.component.TitleModule;
import com.dravivan.org.R;
import com.lanmenix.coreBusi.contact.DepartmentPicker;
import com.lanmenix.util.DateUtil;
import com.lanmenix.util.DialogUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 查询他人考勤
 */
public class OtherPeopleAttendanceActivity extends SecondaryActivity implements
		PullToRefreshBase.OnRefreshListener2, JBusiCallback {

	private static final String TAG = OtherPeopleAttendanceActivity.class
			.getSimpleName();
	/**
	 * Message code that makes mSelectDateHandle open the date dialog.
	 */
	private static final int SHOW_DATAPICK = 0;
	/**
	 * Request code for DepartmentPicker; onActivityResult acts only on this code.
	 */
	private static final int REQUEST_QUERY_ONE = 20;
	protected static final int MSG_PULL_UP_REFRESH_OK = 0x0B;
	protected static final int SEARCH_SUCCESS = 0x0C;
	protected static final int SEARCH_ERROR = 0x0D;
	private TitleModule titlemodule;
	private TextView mSelectDate;
	private TextView mSelectPeople;

	private ListView mListView;
	private PullToRefreshListView mPullToRefreshListView;
	private OtherPeopleAttendanceAdapter mAdapter;
	/**
	 * Set once a page comes back empty and cleared when a new query starts.
	 */
	private boolean mIsLoadComplete = false;
	/**
	 * One-based page index: raised before a pull-up request and lowered again when that page fails
	 * or is empty.
	 */
	private int mPage = 1;
	private Calendar mCalendar;
	private int mYear;
	private int mMonth;
	private int mDay;
	private String mDayOfWeek;
	private Dialog mSearchDialog;
	private boolean mIsQueryTheDay = true;
	private String mEnterpriseid;
	private boolean mIsQueryOne; // true:查询一个人,false：查询全部
	/**
	 * Set from DepartmentPicker's result and read only while mIsQueryOne is true.
	 */
	private int mSelectedUserId;

	View.OnClickListener mSearchListener = new View.OnClickListener() {
		public void onClick(View v) {
			if (v.getId() == R.id.item1) {
				Intent intent = new Intent(OtherPeopleAttendanceActivity.this,
						DepartmentPicker.class);
				intent.putExtra("type", 1);
				// mIsQueryOne is not set here; onActivityResult sets it when the picker returns
				// data, so cancelling the picker keeps the previous mode.
				startActivityForResult(intent, REQUEST_QUERY_ONE);
			} else if (v.getId() == R.id.item2) {
				mIsQueryOne = false;
				mSelectPeople.setText(R.string.all);
			}
		}
	};

	Handler mSelectDateHandle = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SHOW_DATAPICK:
				// onCreateDialog builds the dialog the first time, and onPrepareDialog moves it to
				// the current date fields before each showing.
				showDialog(DATE_DIALOG_ID);
				break;

			}
		}

	};
	private static final int DATE_DIALOG_ID = 1;
	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {

		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			mYear = year;
			// DatePicker months count from zero; the value is stored as given and
			// updateDateDisplay adds one when it shows the date.
			mMonth = monthOfYear;
			mDay = dayOfMonth;
			// Date(int, int, int) counts the year from 1900
			mCalendar.setTime(new Date(mYear - 1900, mMonth, mDay));
			// Computes the weekday name from mCalendar, which was just set to the picked day.
			mDayOfWeek = getWeekDayString(mCalendar.get(Calendar.DAY_OF_WEEK));
			updateDateDisplay();
		}
	};

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_other_people_attendance);
		initView();
		// The date fields start at today, so the dialog first opens on today; mSelectDate stays
		// empty until a date is picked, and the query button checks for that.
		mCalendar = Calendar.getInstance();
		mYear = mCalendar.get(Calendar.YEAR);
		mMonth = mCalendar.get(Calendar.MONTH);
		mDay = mCalendar.get(Calendar.DAY_OF_MONTH);
		mDayOfWeek = String.valueOf(mCalendar.get(Calendar.DAY_OF_WEEK));
		// Extra set by actionLuanch and copied into every request entry.
		mEnterpriseid = getIntent().getStringExtra("enterprise_id");
	}

	private void initView() {
		initTitleView();
		mSelectDate = (TextView) findViewById(R.id.select_date);
		mSelectPeople = (TextView) findViewById(R.id.select_people);
		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.lv_other_people_attendance);
		mPullToRefreshListView.setShowIndicator(false);
		// Paging stays off until the first successful response switches the list to PULL_FROM_END.
		mPullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
		mPullToRefreshListView.setOnRefreshListener(this);
		mListView = mPullToRefreshListView.getRefreshableView();
		mListView.setDividerHeight(dp2px(1));
		mAdapter = new OtherPeopleAttendanceAdapter(this);
		mListView.setAdapter(mAdapter);

		mSelectDate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Message msg = Message.obtain();
				msg.what = SHOW_DATAPICK;
				// The message is queued on the handler's looper, so the dialog opens after this
				// click handler returns.
				mSelectDateHandle.sendMessage(msg);
			}
		});
		mSelectPeople.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mSearchDialog = DialogUtil
						.showMenuDialog(
								OtherPeopleAttendanceActivity.this,
								new DialogUtil.DialogParams(
										mSearchListener,
										getResources().getStringArray(
												R.array.search_menu)), true);
			}
		});

	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {

	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		// Raised before the request so the service gets the next page; callBackInUiImpl lowers it
		// again on failure or an empty page.
		mPage++;
		if (mIsQueryOne) {
			queryOnePeople(mSelectDate.getText().toString(), mSelectedUserId,
					mPage);
		} else {
			queryAllPeople(mSelectDate.getText().toString(), mPage);
		}
	}

	/**
	 * 查询所有人
	 */
	private void queryAllPeople(String dateStr, int page) {
		ServiceManager.getInstance().getIAuthService().getSelfId();
		// Today's date goes to the same-day endpoint and any other date goes to the history
		// endpoint.
		if (isToday(dateStr)) {
			// 当天的
			AttendanceTheDayEntry attendanceTheDayEntry = new AttendanceTheDayEntry();
			attendanceTheDayEntry.setEnterPriseId(mEnterpriseid);
			attendanceTheDayEntry.setPage(page);

			ServiceManager.getInstance().getIDepartmentService()
					.reqAttendanceTheDay(attendanceTheDayEntry, this);
		} else {
			// History 历史的
			String yearAndMonth = dateStr.split("-")[0] + dateStr.split("-")[1];
			// parseInt throws if a part is not numeric; the date text is written only by
			// updateDateDisplay.
			int day = Integer.parseInt(dateStr.split("-")[0]
					+ dateStr.split("-")[1] + dateStr.split("-")[2]);

			AttendanceHistoryEntry attendanceHistoryEntry = new AttendanceHistoryEntry();
			attendanceHistoryEntry.setEnterPriseId(mEnterpriseid);
			attendanceHistoryEntry.setYearAndMonth(yearAndMonth);
			attendanceHistoryEntry.setDay(day);
			attendanceHistoryEntry.setPage(page);

			ServiceManager.getInstance().getIDepartmentService()
					.reqAttendanceHistory(attendanceHistoryEntry, this);
		}
	}

	/**
	 * Same request flow as queryAllPeople, except that selectedUserId is added to the entry in
	 * both branches.
	 */
	private void queryOnePeople(String dateStr, int selectedUserId, int page) {
		ServiceManager.getInstance().getIAuthService().getSelfId();
		if (isToday(dateStr)) {
			// 当天的
			AttendanceTheDayEntry attendanceTheDayEntry = new AttendanceTheDayEntry();
			attendanceTheDayEntry.setEnterPriseId(mEnterpriseid);
			attendanceTheDayEntry.setUserId(selectedUserId);
			attendanceTheDayEntry.setPage(page);

			ServiceManager.getInstance().getIDepartmentService()
					.reqAttendanceTheDay(attendanceTheDayEntry, this);
		} else {
			// History
			String yearAndMonth = dateStr.split("-")[0] + dateStr.split("-")[1];
			int day = Integer.parseInt(dateStr.split("-")[0]
					+ dateStr.split("-")[1] + dateStr.split("-")[2]);

			AttendanceHistoryEntry attendanceHistoryEntry = new AttendanceHistoryEntry();
			attendanceHistoryEntry.setEnterPriseId(mEnterpriseid);
			attendanceHistoryEntry.setUserId(selectedUserId);
			attendanceHistoryEntry.setYearAndMonth(yearAndMonth);
			attendanceHistoryEntry.setDay(day);
			attendanceHistoryEntry.setPage(page);

			ServiceManager.getInstance().getIDepartmentService()
					.reqAttendanceHistory(attendanceHistoryEntry, this);
		}
	}

	/**
	 * Parts are compared as integers, so a padded "07" matches month 7; Calendar.MONTH is
	 * zero-based, hence the +1.
	 */
	private boolean isToday(String dateStr) {
		boolean isT = false;
		Calendar ca = Calendar.getInstance();
		int year = ca.get(Calendar.YEAR);// 获取年份
		int month = ca.get(Calendar.MONTH) + 1;// 获取月份
		int day = ca.get(Calendar.DAY_OF_MONTH);// 获取日
		if (year == Integer.parseInt(dateStr.split("-")[0])
				&& month == Integer.parseInt(dateStr.split("-")[1])
				&& day == Integer.parseInt(dateStr.split("-")[2])) {
			isT = true;
		}
		return isT;
	}

	private void initTitleView() {
		titlemodule = new TitleModule(findViewById(R.id.title_container));
		// 设置标题栏标题
		titlemodule.setActionTitle(getString(R.string.other_people_attendance));
		// 显示标题栏左侧图标
		titlemodule.showActionLeftIcon(true);
		// 标题栏左侧视图点击事件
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
				// 提示
				if (TextUtils.isEmpty(mSelectDate.getText())) {
					showAlertConfirmTip(
							getString(R.string.please_select_date), null);
				} else if (TextUtils.isEmpty(mSelectPeople.getText())) {
					showAlertConfirmTip(
							getString(R.string.please_select_one_or_all), null);
				} else {
					// 初始化
					mPage = 1;
					mIsLoadComplete = false;

					mMockId = 0;
					mAdapter.setData(null);
					// Dismissed in callback, which runs after every response.
					showProgress(OtherPeopleAttendanceActivity.this
							.getString(R.string.load_wait));

					if (mIsQueryOne) {
						queryOnePeople(mSelectDate.getText().toString(),
								mSelectedUserId, mPage);
					} else {
						queryAllPeople(mSelectDate.getText().toString(), mPage);
					}

				}
			}
		});
	}

	/**
	 * 查询他人考勤
	 */
	public static void actionLuanch(Activity activity, String enterpriseId) {
		// The enterprise id travels as the "enterprise_id" extra, which onCreate reads.
		activity.startActivity(new Intent(activity.getBaseContext(),
				OtherPeopleAttendanceActivity.class).putExtra("enterprise_id",
				enterpriseId));
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;

		switch (id) {
		case DATE_DIALOG_ID:
			// Created once for DATE_DIALOG_ID; later showings reuse it through onPrepareDialog.
			dialog = new DatePickerDialog(this, mDateSetListener, mYear, mMonth,
					mDay);
			break;
		default:
			break;
		}
		return dialog;
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		switch (id) {
		case DATE_DIALOG_ID:
			((DatePickerDialog) dialog).updateDate(mYear, mMonth, mDay);
			break;
		default:
			break;
		}
	}

	private void setDateTime() {
		updateDateDisplay();
	}

	private void updateDateDisplay() {
		// Month and day are zero-padded: year Y, month index 2 and day 5 give "Y-03-05", which the
		// query methods and isToday parse.
		mSelectDate.setText(new StringBuilder().append(mYear).append("-")
				.append((mMonth + 1) < 10 ? "0" + (mMonth + 1) : (mMonth + 1))
				.append("-").append((mDay < 10) ? "0" + mDay : mDay).toString());
	}

	private String getWeekDayString(int weekday) {
		// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday. When weeks start on Sunday, the
		// value is shifted so Monday is 1 and Sunday is 7; for example, Sunday goes 1 → 0 → 7 and
		// gets week[6].
		boolean isSundayFirst = mCalendar.getFirstDayOfWeek() == Calendar.SUNDAY;
		// Because of short-circuiting, the decrement happens only when isSundayFirst is true;
		// otherwise Sunday stays 1 and maps to week[0].
		if (isSundayFirst && --weekday == 0) {
			weekday = 7;
		}

		String weekDayFull = "";
		String[] week = getResources().getStringArray(R.array.week_full);
		switch (weekday) {
		case 1:
			weekDayFull = week[0];
			break;
		case 2:
			weekDayFull = week[1];
			break;
		case 3:
			weekDayFull = week[2];
			break;
		case 4:
			weekDayFull = week[3];
			break;
		case 5:
			weekDayFull = week[4];
			break;
		case 6:
			weekDayFull = week[5];
			break;
		case 7:
			weekDayFull = week[6];
			break;
		default:
			weekDayFull = week[1];
			break;
		}
		return weekDayFull;
	}

	@Override
	public void callback(final Object object, final int serviceId,
			final int funcId, final int errorDesc) {
		// Handling touches views, so it is posted to the UI thread with runOnUiThread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Progress is dismissed for every callback, including those from other services.
				dismissProgress();
				callBackInUiImpl(object, serviceId, funcId, errorDesc);
			}
		});
	}

	protected void callBackInUiImpl(Object object, int serviceId, int funcId,
			int errorDesc) {
		// Responses from other services are ignored once progress is dismissed.
		if (serviceId == IDepartmentService.SERVICE_ID_DEPARTMENT) {
			mPullToRefreshListView.onRefreshComplete();
			// A non-zero errorDesc means failure: the page is rolled back so the next pull asks
			// for it again, and page one never drops below 1.
			if (errorDesc != 0) {
				if (mPage > 1) {
					mPage--;
				}
				showErrorToast(errorDesc);
			} else {
				// Any success turns on pull-up paging; an empty result below turns it off again.
				mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
				switch (funcId) {
				// Function ids 16 and 17 are handled the same way, except that 16 also shows a
				// no-more-data toast.
				case 16:
					if (object == null) {
						// A null list means there are no more rows; on page one this takes mPage
						// to 0 until the query button resets it to 1.
						mPage--;
						mIsLoadComplete = true;
						mPullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
						Toast.makeText(this,
								getString(R.string.no_more_data),
								Toast.LENGTH_SHORT).show();
					} else {
						// Rows are appended, so later pages extend the list instead of replacing
						// it.
						mAdapter.addData((List) object);
					}
					break;
				case 17:
					if (object == null) {

						mPage--;
						mIsLoadComplete = true;
						mPullToRefreshListView.onRefreshComplete();
						mPullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
					} else {
						mAdapter.addData((List) object);
					}
					break;
				default:
					break;
				}
			}
		}
	}

	/**
	 * Offset for the user ids that mockData generates; the query button resets it to 0.
	 */
	int mMockId = 0;

	/**
	 * Builds 40 entries for ids 17 and 16, each with the current time and consecutive user ids
	 * counted up by mMockId; any other id returns null.
	 */
	private Object mockData(int funcId) {
		List datas = null;
		switch (funcId) {
		case 17:
			datas = new ArrayList<AttendanceTheDayEntry>();
			for (int i = 0; i < 40; i++) {
				HistoryAndTheDayBaseEntry historyEntry = new HistoryAndTheDayBaseEntry();
				historyEntry.setUserId(10008 + mMockId);
				mMockId++;
				historyEntry.setOnWorkTime(DateUtil.currentTime());
				historyEntry.setOffWorkTime(DateUtil.currentTime());
				historyEntry.setAttendanceStatus(1);
				datas.add(historyEntry);
			}
			break;
		case 16:
			datas = new ArrayList<AttendanceHistoryEntry>();
			for (int i = 0; i < 40; i++) {
				HistoryAndTheDayBaseEntry historyEntry = new HistoryAndTheDayBaseEntry();
				historyEntry.setUserId(10008 + mMockId);
				mMockId++;
				historyEntry.setOnWorkTime(DateUtil.currentTime());
				historyEntry.setOffWorkTime(DateUtil.currentTime());
				historyEntry.setAttendanceStatus(1);
				datas.add(historyEntry);
			}
			break;
		default:
			break;
		}
		return datas;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Accepts any picker result that carries data, whatever its resultCode.
		if (requestCode == REQUEST_QUERY_ONE && data != null) {
			Bundle mExtras = data.getExtras();
			String name = mExtras.getString("username");
			mSelectedUserId = mExtras.getInt("userid");
			// The mode changes to one person even when no name came back; in that case the label
			// keeps its previous text.
			mIsQueryOne = true;
			if (!TextUtils.isEmpty(name)) {
				mSelectPeople.setText(name);
			}

		}
	}
}
