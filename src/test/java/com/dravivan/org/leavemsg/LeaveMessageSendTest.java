package com.dravivan.org.leavemsg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dravivan.basePro.service.database.org.LeaveMsgPushTable;
import com.dravivan.basePro.service.entity.orgnaize.LeaveEntity;
import com.dravivan.mainPro.ui.pub.PublishActivity;
import com.dravivan.org.R;
import com.dravivan.TestHost;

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

/**
 * Leave messages (job 19): a message typed on the leave-message form (LeaveMsgPublishFragment, in
 * the publish screen for type 100) goes to the organisation, is kept as one of the user's
 * messages, and the screen closes once the server has taken it; an organisation's messages are
 * listed newest first.
 */
@RunWith(RobolectricTestRunner.class)
public class LeaveMessageSendTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private TestHost host;

    @Before
    public void setUp() throws Exception {
        host = new TestHost(tmp.newFolder("data"));
        host.signIn();
    }

    @After
    public void tearDown() {
        host.release();
    }

    @Test
    public void aLeaveMessageIsSentToTheOrganisation() throws Exception {
        // the server files the message as m1
        host.answer("32_50", "{\"d\":\"m1\",\"t\":1700000000000}");
        // the extras the organisation screens give a leave message
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PublishActivity.class)
                .putExtra("PUB_TYPE", 100).putExtra("uid", 0).putExtra("orgid", "o1");
        // Per the class comment, PUB_TYPE 100 makes the publish screen show the leave-message form
        // for the organisation in "orgid".
        final PublishActivity activity = Robolectric.buildActivity(PublishActivity.class, intent).setup().get();
        ((EditText) activity.findViewById(R.id.pub_content)).setText("请问周末开放吗");

        TestHost.sending(new Runnable() {
            @Override
            public void run() {
                activity.findViewById(R.id.right_txt_event_layout).performClick();
            }
        });
        // The screen finishes only once the server has answered, so waiting for isFinishing also
        // waits for 32_50 to go out.
        TestHost.until("the screen to close", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.isFinishing();
            }
        });
        String body = TestHost.sent("32_50");
        // The organisation id travels under the key "z".
        assertTrue(body, body.contains("\"z\":\"o1\""));
        assertTrue(body, body.contains("请问周末开放吗"));
        // kept as one of my messages, under the id the server gave it
        LeaveEntity kept = LeaveMsgPushTable.getInstance().queryActive("m1");
        assertEquals("o1", kept.getOrgId());
    }

    @Test
    public void anOrganisationsMessagesAreListedNewestFirst() throws Exception {
        // two messages a month apart
        long old = 1700000000000L;
        // The L makes the product a long: 30 × 24 × 3,600,000 = 2,592,000,000 is past
        // Integer.MAX_VALUE (2,147,483,647) and would wrap as an int.
        long newer = old + 30 * 24 * 3600000L;
        // The older message m1 comes first in the answer, so the newest-first order is the
        // screen's own doing.
        host.answer("32_71", "{\"a\":[{\"z\":\"o1\",\"d\":\"m1\",\"i\":10002,\"k\":\"开放时间\",\"b\":" + old
                + ",\"p\":" + old + "},{\"z\":\"o1\",\"d\":\"m2\",\"i\":10002,\"k\":\"停车\",\"b\":" + newer
                + ",\"p\":" + newer + "}]}");
        LeaveMessageListActivity activity = TestHost.open(LeaveMessageListActivity.class,
                new Intent().putExtra("ORG_ID", "o1"));
        final ListView list = ((PullToRefreshListView) activity.findViewById(R.id.list)).getRefreshableView();
        TestHost.until("the messages", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 2;
            }
        });
        assertEquals("m2", ((LeaveEntity) list.getAdapter().getItem(list.getHeaderViewsCount())).getId());
    }
}
