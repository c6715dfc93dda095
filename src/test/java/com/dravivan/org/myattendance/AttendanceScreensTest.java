/*
 * Drives the attendance screens end to end under Robolectric, with a TestHost built on a fresh
 * temporary folder and signed in before each test and released after it. A test either queues an
 * answer on the host for a request key such as "33_19" before an action, or waits with
 * TestHost.until for the request and then queues the answer. It then reads what was sent back
 * through TestHost.sent and the screen's views. Dates are worked out from the current clock with
 * Calendar and SimpleDateFormat, so every expected value follows today's month, except in the
 * weekend test, which fixes March and February 2024.
 */
package com.dravivan.org.myattendance;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dravivan.TestHost;
import com.dravivan.basePro.service.json.AttendancePackage;
import com.dravivan.org.OrgSignListActivity;
import com.dravivan.org.R;
import com.dravivan.org.attendancestatistics.AttendanceStatisticsActivity;
import com.dravivan.org.otherpeopleattendance.OtherPeopleAttendanceActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.Callable;

/**
 * Sign-in and attendance (job 16): my attendance of a month from the punches the server keeps,
 * with its summary and the detail of a tapped day; the enterprise's monthly statistics; and the
 * weekend and workday rules the summary counts rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class AttendanceScreensTest {

    /**
     * JUnit creates and deletes this folder around each test, so each host starts on empty data.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private TestHost host;

    @Before
    public void setUp() throws Exception {
        // The host must exist before signIn, and each screen opened later relies on that signed-in
        // host.
        host = new TestHost(tmp.newFolder("data"));
        host.signIn();
    }

    @After
    public void tearDown() {
        host.release();
    }

    /**
     * Assumes the view under id is a TextView; any other kind fails with a ClassCastException
     * rather than an assertion message.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The first two Monday-to-Friday days of the month of cal, at 9:10 and 9:00. */
    private static long[] firstTwoWorkdays(Calendar cal) {
        // Works on a clone so the caller's month stays untouched; the caller's calendar is
        // expected to already be in the wanted month.
        Calendar day = (Calendar) cal.clone();
        day.set(Calendar.DATE, 1);
        day.set(Calendar.HOUR_OF_DAY, 9);
        // The first hit keeps minute 10 and every later hit minute 0, which gives 9:10 and then
        // 9:00; for March 2024 that is Friday the 1st at 9:10 and Monday the 4th at 9:00.
        day.set(Calendar.MINUTE, 10);
        day.set(Calendar.SECOND, 0);
        long[] found = new long[2];
        int n = 0;
        // At most two weekend days can come first, so the loop stops within four days and never
        // leaves the month.
        while (n < 2) {
            int weekday = day.get(Calendar.DAY_OF_WEEK);
            if (weekday != Calendar.SATURDAY && weekday != Calendar.SUNDAY) {
                found[n++] = day.getTimeInMillis();
                day.set(Calendar.MINUTE, 0);
            }
            day.add(Calendar.DATE, 1);
        }
        return found;
    }

    /**
     * Counts Monday-to-Friday dates from the 1st to getActualMaximum on a clone, so leap
     * Februaries count 29 days; March 2024 gives 21.
     */
    private static int workdays(Calendar cal) {
        Calendar day = (Calendar) cal.clone();
        int count = 0;
        for (int d = 1; d <= day.getActualMaximum(Calendar.DATE); d++) {
            day.set(Calendar.DATE, d);
            int weekday = day.get(Calendar.DAY_OF_WEEK);
            if (weekday != Calendar.SATURDAY && weekday != Calendar.SUNDAY) {
                count++;
            }
        }
        return count;
    }

    @Test
    public void lastMonthsPunchesAreCountedAndADayShowsItsDetail() throws Exception {
        // A one-slot array lets the anonymous Runnable hand the built activity back, because a
        // local variable it captures must be final.
        final MyAttendanceActivity[] started = new MyAttendanceActivity[1];
        // Setup is run inside sending, so the request the screen makes while it is created goes
        // out through the host.
        TestHost.sending(new Runnable() {
            @Override
            public void run() {
                started[0] = Robolectric.buildActivity(MyAttendanceActivity.class,
                        new Intent().putExtra("enterprise_id", "e1")).setup().get();
            }
        });
        final MyAttendanceActivity activity = started[0];
        // this month: the server keeps nothing
        TestHost.until("this month's request", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The screen asks for this month as soon as it opens, so the test waits for that
                // request before queuing any answer for an earlier month.
                return TestHost.lastSent("33_19") != null;
            }
        });
        Calendar month = Calendar.getInstance();
        // The month in the request is written as yyyyMM, for example "202403" for March 2024.
        assertTrue(TestHost.sent("33_19").contains("\"d\":\"" + new SimpleDateFormat("yyyyMM").format(month.getTime()) + "\""));

        // last month: one late arrival and one normal day
        month.set(Calendar.DATE, 1);
        // Setting the date to the 1st before stepping back keeps the month step from overflowing,
        // for example from March 31 to a February with no 31st.
        month.add(Calendar.MONTH, -1);
        long[] days = firstTwoWorkdays(month);
        // Two punches for the signed-in uid: k is the time from firstTwoWorkdays and x is that
        // time plus eight and nine hours. The first has s 1, which is the day later expected to
        // show as late.
        host.answer("33_19", "{\"a\":[{\"i\":" + host.uid + ",\"k\":" + days[0] + ",\"x\":" + (days[0] + 8 * 3600000L)
                + ",\"s\":1},{\"i\":" + host.uid + ",\"k\":" + days[1] + ",\"x\":" + (days[1] + 9 * 3600000L) + ",\"s\":0}]}");
        // The left arrow steps the calendar back one month and sends the request that the queued
        // answer meets.
        TestHost.sending(new Runnable() {
            @Override
            public void run() {
                activity.findViewById(R.id.calendar_left).performClick();
            }
        });
        final String lastMonth = new SimpleDateFormat("yyyyMM").format(month.getTime());
        // The calendar title uses yyyy-M without a leading zero, for example "2024-3".
        assertEquals(new SimpleDateFormat("yyyy-M").format(month.getTime()), text(activity.getWindow().getDecorView(), R.id.calendar_center));
        final View top = activity.findViewById(R.id.top_view);
        TestHost.until("last month's summary", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waiting on the count of 2 makes sure the answer has been applied before the
                // other summary fields are read.
                return "2".equals(text(top, R.id.attendance_count));
            }
        });
        assertTrue(TestHost.sent("33_19").contains("\"d\":\"" + lastMonth + "\""));
        assertEquals("1", text(top, R.id.work_late_or_leave_early_count));
        // Last month is wholly past, so each of its workdays except the two punched ones counts as
        // unpunched; a 21-workday month gives 19.
        assertEquals(String.valueOf(workdays(month) - 2), text(top, R.id.not_punch_count));

        // a tap on the late day shows its date and status under the calendar
        CalendarView calendar = (CalendarView) activity.findViewById(R.id.calendar_view);
        Calendar late = Calendar.getInstance();
        late.setTimeInMillis(days[0]);
        // Cells are laid out from getFirstDayIndex, so date d sits at that index plus d minus 1;
        // with a first index of 4, the 1st is cell 4.
        calendar.clickCell(calendar.getFirstDayIndex() + late.get(Calendar.DATE) - 1);
        View bottom = activity.findViewById(R.id.bottom_view);
        // The detail date uses yyyy-MM-dd with zero padding, unlike the title above.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(late.getTime()), text(bottom, R.id.attendance_date));
        assertEquals(activity.getString(R.string.attendance_late), text(bottom, R.id.attendance_status));
    }

    @Test
    public void theSameMonthOfLastYearIsCountedWhole() throws Exception {
        // Unlike the first test, the screen is opened through TestHost.open and not inside
        // sending.
        final MyAttendanceActivity activity = TestHost.open(MyAttendanceActivity.class,
                new Intent().putExtra("enterprise_id", "e1"));
        TestHost.until("this month's request", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return TestHost.lastSent("33_19") != null;
            }
        });
        Calendar month = Calendar.getInstance();
        month.set(Calendar.DATE, 1);
        // Stepping back one year from the 1st of this month gives the same month a year earlier;
        // the twelve left clicks below reach the same month.
        month.add(Calendar.YEAR, -1);
        long[] days = firstTwoWorkdays(month);
        // Both punches carry s 0 and no x time, so neither day should count as late or early.
        host.answer("33_19", "{\"a\":[{\"i\":" + host.uid + ",\"k\":" + days[0] + ",\"s\":0},{\"i\":"
                + host.uid + ",\"k\":" + days[1] + ",\"s\":0}]}");
        TestHost.sending(new Runnable() {
            @Override
            public void run() {
                // Every click sends its own request, and the single queued answer is meant for the
                // month reached last.
                for (int i = 0; i < 12; i++) {
                    activity.findViewById(R.id.calendar_left).performClick();
                }
            }
        });
        final View top = activity.findViewById(R.id.top_view);
        TestHost.until("the month's summary", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // 13 requests means the one sent on opening plus one for each of the twelve
                // clicks; the count guards against reading the summary of an earlier month.
                return TestHost.count("33_19") == 13 && "2".equals(text(top, R.id.attendance_count));
            }
        });
        assertTrue(TestHost.sent("33_19").contains("\"d\":\"" + new SimpleDateFormat("yyyyMM").format(month.getTime()) + "\""));
        // The whole month lies in the past, so its count of unpunched days covers every workday
        // except the two punched ones, up to its last day.
        assertEquals(String.valueOf(workdays(month) - 2), text(top, R.id.not_punch_count));
        // its last day is a day gone by, not one to come
        int last = month.getActualMaximum(Calendar.DATE);
        month.set(Calendar.DATE, last);
        int weekday = month.get(Calendar.DAY_OF_WEEK);
        // A weekend day counts as normal, while a past workday with no punch counts as not
        // punched; the last day of the month can be either, depending on the year.
        String status = activity.getString(weekday == Calendar.SATURDAY || weekday == Calendar.SUNDAY
                ? R.string.attendance_normal : R.string.attendance_no_punch);
        // getAttendanceData is keyed by date within the month, so the last date indexes the status
        // of the month's final day.
        assertEquals(status, ((CalendarView) activity.findViewById(R.id.calendar_view)).getAttendanceData().get(last));
    }

    @Test
    public void weekendsAndWorkdaysOfAMonth() {
        // The activity is built but never set up: computeWeekends and computeWorkdayCount are
        // called directly on the timestamp without opening the screen.
        MyAttendanceActivity activity = Robolectric.buildActivity(MyAttendanceActivity.class).get();
        Calendar march2024 = Calendar.getInstance();
        // Mid-month at noon keeps the timestamp well inside March in any time zone of the JVM.
        march2024.set(2024, Calendar.MARCH, 15, 12, 0, 0);
        // March 2024 begins on a Friday: ten weekend days, 21 workdays
        assertArrayEquals(new Integer[]{2, 3, 9, 10, 16, 17, 23, 24, 30, 31},
                activity.computeWeekends(march2024.getTimeInMillis()));
        assertEquals(21, activity.computeWorkdayCount(march2024.getTimeInMillis()));
        Calendar feb2024 = Calendar.getInstance();
        feb2024.set(2024, Calendar.FEBRUARY, 29, 23, 0, 0);
        // February 2024 has 29 days from a Thursday, with weekends on 3, 4, 10, 11, 17, 18, 24 and
        // 25, so 29 minus 8 gives 21. The 23:00 time checks that a late hour on the last day still
        // falls in February.
        assertEquals(21, activity.computeWorkdayCount(feb2024.getTimeInMillis()));
    }

    @Test
    public void aPulledUpPageOfOthersAttendanceEndsTheRefreshing() throws Exception {
        // Answered before the screen opens, so the first list request already finds it; the same
        // answer also serves the page 2 request below.
        host.answer("33_16", "{\"a\":[{\"i\":10002,\"k\":1700000000000,\"s\":0}]}");
        final OtherPeopleAttendanceActivity activity = TestHost.open(OtherPeopleAttendanceActivity.class,
                new Intent().putExtra("enterprise_id", "e1"));
        // today, everyone
        activity.findViewById(R.id.select_date).performClick();
        // Clicking the date field opens a DatePickerDialog asynchronously, so the test waits for
        // it before pressing its positive button.
        TestHost.until("the date picker", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowDialog.getLatestDialog() instanceof DatePickerDialog;
            }
        });
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestHost.until("the date", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Confirming the picker without changes selects today, which the field shows as
                // yyyy-MM-dd.
                return new SimpleDateFormat("yyyy-MM-dd").format(new Date()).equals(text(activity.getWindow().getDecorView(), R.id.select_date));
            }
        });
        // Clicking the title's right button sends the query for the chosen date.
        TestHost.click(activity.findViewById(R.id.right_txt_event_layout));
        final PullToRefreshListView list = (PullToRefreshListView) activity.findViewById(R.id.lv_other_people_attendance);
        final ListView rows = list.getRefreshableView();
        untilRows("the first page", rows, 1);
        // After the first page only pulling from the end is enabled, so more pages can be loaded.
        assertEquals(PullToRefreshBase.Mode.PULL_FROM_END, list.getMode());

        // the user pulls up for the next page
        TestHost.act(new Runnable() {
            @Override
            public void run() {
                // In this pull-to-refresh library, setRefreshing(false) puts the list into its
                // refreshing state without scrolling, as a user's pull would. The screen's
                // callback is then called directly.
                list.setRefreshing(false);
                activity.onPullUpToRefresh(list);
            }
        });
        untilRows("the second page", rows, 2);
        // The second request asks for page 2 through the "p" field.
        assertTrue(TestHost.sent("33_16").contains("\"p\":2"));
        // the page has come, so the list can be pulled up again
        assertFalse(list.isRefreshing());
    }

    /** Runs the main looper until the list shows n rows, headers and footers aside. */
    private static void untilRows(String what, final ListView rows, final int n) throws Exception {
        // The adapter's count includes header and footer rows, such as those of the
        // pull-to-refresh list, so they are subtracted before comparing with n.
        TestHost.until(what, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rows.getAdapter().getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount() == n;
            }
        });
    }

    /** A sign list answer of n sign-ins. */
    private static String signs(int n) {
        // Every entry is the same sign-in, and n of 0 yields an empty list {"l":[]}.
        StringBuilder out = new StringBuilder("{\"l\":[");
        for (int i = 0; i < n; i++) {
            out.append(i == 0 ? "" : ",").append("{\"i\":10002,\"t\":\"1700000000000\",\"a\":\"东门\"}");
        }
        return out.append("]}").toString();
    }

    @Test
    public void aShortPageOfTheSignListEndsPullingUp() throws Exception {
        // Twenty entries make a full first page.
        host.answer("32_45", signs(20));
        final OrgSignListActivity activity = TestHost.open(OrgSignListActivity.class,
                new Intent().putExtra("orgid", "o1").putExtra("date", ""));
        final PullToRefreshListView list = (PullToRefreshListView) activity.findViewById(R.id.act_list);
        final ListView rows = list.getRefreshableView();
        untilRows("the first page", rows, 20);
        // After a full first page both pulls stay on: from the start to reload and from the end
        // for more.
        assertEquals(PullToRefreshBase.Mode.BOTH, list.getMode());
        // Queued before the pull so the page 2 request gets five entries, fewer than the first
        // page's 20.
        host.answer("32_45", signs(5));
        TestHost.act(new Runnable() {
            @Override
            public void run() {
                activity.onPullUpToRefresh(list);
            }
        });
        // Rows accumulate: 20 from page 1 plus 5 from page 2 make 25.
        untilRows("the last page", rows, 25);
        // Page 2 was short: it is the last, so it cannot be pulled up (and listed) again.
        assertEquals(PullToRefreshBase.Mode.PULL_FROM_START, list.getMode());
    }

    @Test
    public void theEnterprisesMonthlyStatisticsAreListed() throws Exception {
        // Two rows, each with a user id and the fields a, b, c and d; the first row's a, c and d
        // are read back below as 20, 2 and 1.
        host.answer("33_18", "{\"a\":[{\"i\":10002,\"a\":20,\"b\":17,\"c\":2,\"d\":1},{\"i\":10003,\"a\":22,\"b\":22,\"c\":0,\"d\":0}]}");
        // The screen is set up outside sending; only the click that sends the query runs inside
        // it.
        final AttendanceStatisticsActivity activity = Robolectric.buildActivity(AttendanceStatisticsActivity.class,
                new Intent().putExtra("enterprise_id", "e1")).setup().get();
        // everyone, this month (the defaults of the screen)
        TestHost.sending(new Runnable() {
            @Override
            public void run() {
                activity.findViewById(R.id.right_txt_event_layout).performClick();
            }
        });
        final ListView list = ((PullToRefreshListView) activity.findViewById(R.id.lv_attendance_statistics))
                .getRefreshableView();
        untilRows("the statistics", list, 2);
        String body = TestHost.sent("33_18");
        // The request body is passed as the message so a failure shows what was sent; "e" carries
        // the enterprise id from the intent.
        assertTrue(body, body.contains("\"e\":\"e1\""));
        assertTrue(body, body.contains(new SimpleDateFormat("yyyyMM").format(Calendar.getInstance().getTime())));
        // Position getHeaderViewsCount is the first data row, because the adapter counts header
        // rows first.
        View first = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        // The three fields asserted here follow a, c and d of the first answered row.
        assertEquals("20", text(first, R.id.attendance_count));
        assertEquals("2", text(first, R.id.work_late_count));
        assertEquals("1", text(first, R.id.leave_early_count));
    }

    @Test
    public void applyRequestCarriesBothReasonAndType() throws Exception {
        // The request is built directly, with no screen, and parsed back as JSON to check its
        // fields.
        JSONObject body = new JSONObject(AttendancePackage.createApplySend("e1", 1, "外出办事", 2));
        assertEquals("外出办事", body.getString("d"));
        // The last argument, 2, comes back under "c", while the reason text comes back under "d".
        assertEquals(2, body.getInt("c"));
    }
}
