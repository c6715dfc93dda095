/*
 * setUp fetches the own profile through getBaseMaterial from an answer holding a phone. It then
 * waits until the self info has that phone, because the appointments request is sent with it. The
 * first test clicks the first entry after the pull header in MyFindActivity and builds the started
 * AppointedActivity under the lock. It waits for one row, then checks the JSON request and the
 * bound row. The second test opens MyMessageSquareActivity and waits for two entries. Row counts
 * subtract header and footer views, because the list's adapter count includes them.
 */
package com.lanmenix.coreBusi.myfind;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dravivan.basePro.service.entity.AppointedEntity;
import com.dravivan.basePro.service.impl.ServiceManager;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dravivan.TestHost;
import com.lanmenix.coreBusi.R;
import com.lanmenix.coreBusi.appointed.AppointedActivity;
import com.lanmenix.coreBusi.message.MyMessageSquareActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import standin.BackendServer;

/**
 * My finds (job 33): the list leads to the appointments, which are asked for with the user's
 * phone and listed with the other side's name, ability, state and content.
 */
@RunWith(RobolectricTestRunner.class)
public class MyFindScreensTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private TestHost host;

    @Before
    public void setUp() throws Exception {
        host = new TestHost(tmp.newFolder("data"));
        host.signIn();
        // the own profile with the phone, as the server answers it after sign-in
        host.answer("99_11", "<r><s><i>" + host.uid + "</i><n>张三</n><p>13800000001</p></s></r>");
        // The lock keeps the answer from arriving before the fetch call returns.
        synchronized (BackendServer.class) {
            ServiceManager.getInstance().getIFriendService().getBaseMaterial(host.uid, null);
        }
        TestHost.until("the own phone", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The phone is read from getSelfInfo, so the fetched material must have reached
                // the own profile before any test runs.
                return "13800000001".equals(ServiceManager.getInstance().getIAuthService().getSelfInfo().getCellPhone());
            }
        });
    }

    @After
    public void tearDown() {
        host.release();
    }

    @Test
    public void theAppointmentsOpenFromMyFindsAndAreListed() throws Exception {
        MyFindActivity find = Robolectric.buildActivity(MyFindActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyFindActivity.class)).setup().get();
        ListView entries = ((PullToRefreshListView) find.findViewById(R.id.my_message_square_list_view))
                .getRefreshableView();
        // the pull header, then appointments and live
        entries.performItemClick(null, entries.getHeaderViewsCount(), 0);
        Intent next = shadowOf(find).getNextStartedActivity();
        assertEquals(AppointedActivity.class.getName(), next.getComponent().getClassName());

        // One appointment: the e field is the name shown in the row and f the state.
        host.answer("81_9", "{\"a\":[{\"c\":\"钢琴\",\"d\":\"10002\",\"e\":\"李四\",\"f\":\"已预约\","
                + "\"m\":10002,\"n\":\"周六上午\",\"r\":1}],\"t\":1700000000}");
        AppointedActivity appointed;
        // Holding the server keeps its answer behind the send, as the network's delay does.
        synchronized (BackendServer.class) {
            appointed = Robolectric.buildActivity(AppointedActivity.class, next).setup().get();
        }
        final ListView list = ((PullToRefreshListView) appointed.findViewById(R.id.appointed_list_view))
                .getRefreshableView();
        // A ListView with header or footer views counts them in its adapter, so these are
        // subtracted to count the data rows.
        final int extra = list.getHeaderViewsCount() + list.getFooterViewsCount();
        TestHost.until("the appointments", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getCount() - extra == 1;
            }
        });
        String sent = TestHost.sent("81_9");
        // The request must start with i "0" and the own phone loaded in setUp.
        assertTrue(sent, sent.startsWith("{\"i\":\"0\",\"m\":\"13800000001\"}"));
        // The first data row comes right after the headers; its item is an AppointedEntity.A.
        AppointedEntity.A row = (AppointedEntity.A) list.getAdapter().getItem(list.getHeaderViewsCount());
        assertEquals("李四", row.getE());
        shadowOf(list).populateItems();
        // The list is unscrolled, so the child at the header count is the first data row.
        View shown = list.getChildAt(list.getHeaderViewsCount());
        assertEquals("李四", ((TextView) shown.findViewById(R.id.item_appointed_name)).getText().toString());
        assertEquals("已预约", ((TextView) shown.findViewById(R.id.item_appointed_state)).getText().toString());
    }

    @Test
    public void theMessageSquareListsTheServersEntries() throws Exception {
        // Two empty objects are enough, because only the count is checked.
        host.answer("81_18", "{\"a\":[{},{}]}");
        MyMessageSquareActivity square = TestHost.open(MyMessageSquareActivity.class, new Intent());
        final ListView list = ((PullToRefreshListView) square.findViewById(R.id.my_message_square_list_view))
                .getRefreshableView();
        final int extra = list.getHeaderViewsCount() + list.getFooterViewsCount();
        TestHost.until("the two entries", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getCount() - extra == 2;
            }
        });
        // Binding the two empty entries must run through without error; no content is checked.
        shadowOf(list).populateItems();
    }
}
