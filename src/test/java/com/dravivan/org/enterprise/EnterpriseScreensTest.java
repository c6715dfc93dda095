/*
 * Drives the enterprise department screens against a signed-in TestHost whose current enterprise
 * is e1. Tests check how employees and departments are synced and listed, how adding a department
 * is gated by a stored authorisation key and time, and how deleting one behaves when a sync
 * reorders the list first. Other tests cover a failed sync, a reply after the screen is destroyed,
 * and an empty enterprise. Server replies are queued with host.answer and requests inspected
 * through TestHost.sent and count. ShadowRMLib.awaitDelivered and main-looper idling order the
 * asynchronous steps before each check.
 */
package com.dravivan.org.enterprise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dravivan.TestHost;
import com.dravivan.basePro.service.JBusiCallback;
import com.dravivan.basePro.service.JBusiService;
import com.dravivan.basePro.service.entity.department.DepartmentEntity;
import com.dravivan.org.R;
import com.lanmenix.coreBusi.contact.DepartmentPicker;
import com.lanmenix.util.DateUtil;
import com.lanmenix.util.StringCommonUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import standin.ShadowRMLib;

/**
 * Enterprise departments (job 17): a department's employees are synced from the server and
 * listed; adding a department needs an enterprise authorisation that lasts 25 minutes.
 */
@RunWith(RobolectricTestRunner.class)
public class EnterpriseScreensTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private TestHost host;

    @Before
    public void setUp() throws Exception {
        // Each test gets a fresh data folder and a signed-in user whose uid prefixes the
        // preference keys used below.
        host = new TestHost(tmp.newFolder("data"));
        host.signIn();
        // the enterprise the user works in, as the enterprise sync leaves it
        prefs("EZJ_SHARE_FILE_CURRENT_ENTERPRISE").edit()
                .putString(host.uid + "SHARE_CURRENT_ENTERPRISE_ID", "e1").commit();
    }

    @After
    public void tearDown() {
        // Runs after every test so no host outlives its test.
        host.release();
    }

    /**
     * Application-wide private preferences, read and written by the same names the screens use.
     */
    private static SharedPreferences prefs(String name) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    @Test
    public void aDepartmentsEmployeesAreSyncedAndListed() throws Exception {
        // Two employees of d1; only the pull below consumes this reply.
        host.answer("33_33", "{\"u\":[{\"i\":10002,\"t\":5},{\"i\":10003,\"t\":5}]}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DepartmentEmployeeActivity.class)
                .putExtra("enterprise_id", "e1").putExtra("department_id", "d1")
                .putExtra("department_name", "研发部");
        DepartmentEmployeeActivity activity = Robolectric.buildActivity(DepartmentEmployeeActivity.class, intent)
                .setup().get();
        assertEquals("研发部", ((TextView) activity.findViewById(R.id.txt_title)).getText().toString());
        final ListView list = ((PullToRefreshListView) activity.findViewById(R.id.list_department_employee))
                .getRefreshableView();
        // The list has no data rows after setup; the employees appear only after the pull.
        assertEquals(0, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());

        // a pull on the list: the fragment is its refresh listener
        final PullToRefreshBase.OnRefreshListener2 fragment = (PullToRefreshBase.OnRefreshListener2) activity
                .getSupportFragmentManager().findFragmentById(R.id.department_employee_fragment);
        TestHost.sending(new Runnable() {
            @Override
            public void run() {
                fragment.onPullDownToRefresh(null);
            }
        });
        TestHost.until("the employees", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 2;
            }
        });

        // The employee request carries the department id taken from the intent.
        assertTrue(TestHost.sent("33_33"), TestHost.sent("33_33").contains("\"d\":\"d1\""));
        // the names are asked for once the members are stored (the request goes out on its own thread)
        TestHost.until("the name request", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return TestHost.count("99_10") > 0;
            }
        });
        // Names are requested for both stored members, with ids in the order of the reply.
        assertTrue(TestHost.sent("99_10").contains("<i>10002</i><i>10003</i>"));
    }

    /**
     * Taps the add button and returns whatever dialog it raised: the authorisation dialog
     * (input_username) or the name dialog (dialog_content).
     */
    private Dialog tapAddDepartment(DepartmentActivity activity) {
        activity.findViewById(R.id.right_img_event_layout).performClick();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void addingADepartmentAsksForAnAuthorisationThatExpiresAfter25Minutes() throws Exception {
        // The authorisation reply carries the key that is expected in preferences afterwards.
        host.answer("33_38", "{\"k\":\"key-1\"}");
        // the enterprise has no departments yet
        host.answer("33_40", "{\"d\":[],\"t\":1}");
        final SharedPreferences auth = prefs("EZJ_SHARE_FILE_ENTERPRISE_AUTH");
        DepartmentActivity activity = Robolectric.buildActivity(DepartmentActivity.class,
                new Intent().putExtra("enterprise_id", "e1")).setup().get();

        // never authorised: the authorisation dialog comes first
        Dialog dialog = tapAddDepartment(activity);
        // No key or time is stored yet, so the add button raises the authorisation dialog.
        assertNotNull(dialog.findViewById(R.id.input_username));
        ((EditText) dialog.findViewById(R.id.input_username)).setText("admin");
        ((EditText) dialog.findViewById(R.id.input_password)).setText("pass1");
        final Dialog authDialog = dialog;
        TestHost.sending(new Runnable() {
            @Override
            public void run() {
                authDialog.findViewById(R.id.dialog_sure_btn).performClick();
            }
        });
        // The key is stored per user and per enterprise, under uid + "_SHARE_AUTHORITY_KEY_" +
        // enterprise id.
        final String keyName = host.uid + "_SHARE_AUTHORITY_KEY_e1";
        TestHost.until("the authorisation key", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "key-1".equals(auth.getString(keyName, ""));
            }
        });
        String body = TestHost.sent("33_38");
        assertTrue(body, body.contains("\"a\":\"admin\""));
        // The password is sent as StringCommonUtil's MD5 digest, and the next check shows the
        // plain text never appears as a JSON value.
        assertTrue(body, body.contains(StringCommonUtil.getMd5Password("pass1")));
        assertFalse(body, body.contains("pass1\""));

        // authorised a minute ago: the name of the new department is asked for
        String timeName = host.uid + "_SHARE_AUTHORITY_TIME_e1";
        // A time one minute old is inside the window, so the name dialog appears instead.
        auth.edit().putLong(timeName, DateUtil.currentTime() - 60 * 1000).commit();
        dialog = tapAddDepartment(activity);
        assertNotNull(dialog.findViewById(R.id.dialog_content));
        dialog.dismiss();

        // 26 minutes ago: expired, the authorisation dialog again
        auth.edit().putLong(timeName, DateUtil.currentTime() - 26 * 60 * 1000).commit();
        // 26 minutes is past the 25-minute window, so authorisation is asked for again.
        dialog = tapAddDepartment(activity);
        assertNotNull(dialog.findViewById(R.id.input_username));
    }

    /**
     * Data rows only: adapter count minus header and footer views.
     */
    private static int rows(ListView list) {
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    @Test
    public void deletingADepartmentKeepsTheStaffOfTheOthers() throws Exception {
        host.answer("33_40", "{\"d\":[{\"d\":\"d1\",\"n\":\"研发部\"},{\"d\":\"d2\",\"n\":\"市场部\"}],\"t\":1}");
        host.answer("33_33", "{\"u\":[{\"i\":10002,\"t\":5}]}");
        host.answer("99_10", "<r><u><i>10002</i><n>李四</n><p>13800000002</p></u></r>");
        host.answer("33_36", "{\"a\":1}");
        // A fresh key with the current time, so neither the initial sync nor the delete asks for
        // authorisation.
        prefs("EZJ_SHARE_FILE_ENTERPRISE_AUTH").edit().putString(host.uid + "_SHARE_AUTHORITY_KEY_e1", "key-1")
                .putLong(host.uid + "_SHARE_AUTHORITY_TIME_e1", DateUtil.currentTime()).commit();
        // no departments stored: the screen syncs them and the staff of each
        DepartmentActivity activity = TestHost.open(DepartmentActivity.class, new Intent().putExtra("enterprise_id", "e1"));
        final ListView list = ((PullToRefreshListView) activity.findViewById(R.id.list_department)).getRefreshableView();
        TestHost.until("both departments' staff", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // One name request per department's staff sync gives 2, matching the two listed
                // rows.
                return TestHost.count("99_10") == 2 && rows(list) == 2;
            }
        });
        ShadowRMLib.awaitDelivered();

        // a long press on 研发部, then delete; a sync lists a new department first before the
        // delete is confirmed
        list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 0);
        // item1 of the long-press menu is delete; it raises the confirmation dialog kept in
        // confirm.
        TestHost.click(ShadowDialog.getLatestDialog().findViewById(R.id.item1));
        Dialog confirm = ShadowDialog.getLatestDialog();
        // The new sync puts d0 first, so d1 moves from list position 1 to 2 while the confirmation
        // is open.
        host.answer("33_40", "{\"d\":[{\"d\":\"d0\",\"n\":\"行政部\"},{\"d\":\"d1\",\"n\":\"研发部\"},{\"d\":\"d2\",\"n\":\"市场部\"}],\"t\":2}");
        final PullToRefreshBase.OnRefreshListener2 fragment = (PullToRefreshBase.OnRefreshListener2) activity
                .getSupportFragmentManager().findFragmentById(R.id.department_fragment);
        TestHost.act(new Runnable() {
            @Override
            public void run() {
                fragment.onPullDownToRefresh(null);
            }
        });
        TestHost.until("the departments listed again", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // 5 name requests: 2 from the first sync plus 3 for the three departments now
                // listed, and position 1 holds d0.
                return TestHost.count("99_10") == 5 && "d0".equals(((DepartmentEntity) list.getItemAtPosition(1)).getDepartmentId());
            }
        });
        ShadowRMLib.awaitDelivered();
        // Confirming after the shift checks that the delete targets the department long-pressed,
        // not whatever row now sits at position 1.
        TestHost.click(confirm.findViewById(R.id.dialog_sure_btn));
        TestHost.until("the department deleted", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Three rows after the re-sync, minus the deleted one.
                return rows(list) == 2;
            }
        });
        // The delete request names d1, not d0.
        assertTrue(TestHost.sent("33_36"), TestHost.sent("33_36").contains("\"d1\""));

        // 市场部 still lists its employee, whose number the dial button calls
        DepartmentEmployeeActivity staff = Robolectric.buildActivity(DepartmentEmployeeActivity.class,
                new Intent().putExtra("enterprise_id", "e1").putExtra("department_id", "d2")).setup().get();
        ListView employees = ((PullToRefreshListView) staff.findViewById(R.id.list_department_employee)).getRefreshableView();
        // d2's employee is still stored after d1 was deleted, and is listed without a pull.
        assertEquals(1, rows(employees));
        View row = employees.getAdapter().getView(employees.getHeaderViewsCount(), null, employees);
        row.findViewById(R.id.btn_dialer).performClick();
        // The dial button starts a tel: intent with the phone number from the 99_10 reply.
        assertEquals("tel:13800000002", shadowOf(staff).getNextStartedActivity().getData().toString());
    }

    @Test
    public void aFailedEmployeeSyncEndsThePull() throws Exception {
        DepartmentEmployeeActivity activity = Robolectric.buildActivity(DepartmentEmployeeActivity.class,
                new Intent().putExtra("enterprise_id", "e1").putExtra("department_id", "d1")).setup().get();
        PullToRefreshListView list = (PullToRefreshListView) activity.findViewById(R.id.list_department_employee);
        PullToRefreshBase.OnRefreshListener2 fragment = (PullToRefreshBase.OnRefreshListener2) activity
                .getSupportFragmentManager().findFragmentById(R.id.department_employee_fragment);
        // Checks that the employee screen's pull ends even when the sync fails.
        assertAFailedPullEnds(list, fragment);
    }

    @Test
    public void anEmployeeReplyAfterTheScreenIsGoneIsDropped() throws Exception {
        ActivityController<DepartmentEmployeeActivity> controller = Robolectric.buildActivity(DepartmentEmployeeActivity.class,
                new Intent().putExtra("enterprise_id", "e1").putExtra("department_id", "d1")).setup();
        JBusiCallback fragment = (JBusiCallback) controller.get().getSupportFragmentManager()
                .findFragmentById(R.id.department_employee_fragment);
        // the user leaves while a sync is pending, then its reply comes
        controller.pause().stop().destroy();
        // A reply delivered to the fragment after its activity is destroyed; the test passes if
        // this call does not throw.
        fragment.callback(null, 33, 33, 0);
    }

    @Test
    public void anEnterpriseWithNoDepartmentsEndsTheWaitAfterOneSync() throws Exception {
        host.answer("33_40", "{\"d\":[],\"t\":1}");
        TestHost.open(DepartmentActivity.class, new Intent().putExtra("enterprise_id", "e1"));
        // The department screen's waiting dialog must close after one sync, even when the
        // enterprise has no departments.
        assertTheWaitEndsAfterOneSync();
    }

    @Test
    public void aFailedDepartmentSyncEndsThePull() throws Exception {
        DepartmentActivity activity = TestHost.open(DepartmentActivity.class, new Intent().putExtra("enterprise_id", "e1"));
        // The opening sync is let finish before the protocol is stopped, so only the pull below
        // meets the stopped connection.
        ShadowRMLib.awaitDelivered();
        shadowOf(Looper.getMainLooper()).idle();
        PullToRefreshListView list = (PullToRefreshListView) activity.findViewById(R.id.list_department);
        PullToRefreshBase.OnRefreshListener2 fragment = (PullToRefreshBase.OnRefreshListener2) activity
                .getSupportFragmentManager().findFragmentById(R.id.department_fragment);
        assertAFailedPullEnds(list, fragment);
    }

    @Test
    public void theDepartmentPickerEndsItsWaitForAnEnterpriseWithNoDepartments() throws Exception {
        host.answer("33_40", "{\"d\":[],\"t\":1}");
        // Opens the department picker with an empty enterprise, the same case as the department
        // screen above.
        TestHost.open(DepartmentPicker.class, new Intent());
        assertTheWaitEndsAfterOneSync();
    }

    private static void assertAFailedPullEnds(PullToRefreshListView list, PullToRefreshBase.OnRefreshListener2 fragment) {
        // no connection: the sync fails at once
        JBusiService.getInstance().getProtocol().stop();
        // In the pull-to-refresh library, setRefreshing(false) enters the refreshing state without
        // scrolling, as a user's pull would.
        list.setRefreshing(false);
        fragment.onPullDownToRefresh(list);
        shadowOf(Looper.getMainLooper()).idle();
        // The failure path must clear the refreshing state, or the spinner would stay on screen.
        assertFalse(list.isRefreshing());
    }

    private static void assertTheWaitEndsAfterOneSync() throws Exception {
        ShadowRMLib.awaitDelivered();
        TestHost.until("the wait ended", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waits until the latest dialog, the waiting dialog, is no longer showing.
                return !ShadowDialog.getLatestDialog().isShowing();
            }
        });
        // Waits again so any follow-up sync would already have been sent before counting.
        ShadowRMLib.awaitDelivered();
        // Exactly one department request: an empty reply ends the wait without another sync.
        assertEquals(1, TestHost.count("33_40"));
    }
}
