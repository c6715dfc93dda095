package com.dravivan.org.leavemsg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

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
 * messages, and the screen closes once the server has taken it.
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
        // The screen is built outside sending. Only the click below sends the message.
        final PublishActivity activity = Robolectric.buildActivity(PublishActivity.class, intent).setup().get();
        ((EditText) activity.findViewById(R.id.pub_content)).setText("请问周末开放吗");

        TestHost.sending(new Runnable() {
            @Override
            public void run() {
                activity.findViewById(R.id.right_txt_event_layout).performClick();
            }
        });
        // The screen finishes only after the server has answered, so waiting for it also waits for
        // the reply.
        TestHost.until("the screen to close", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.isFinishing();
            }
        });
        String body = TestHost.sent("32_50");
        // The organisation id goes in the "z" field.
        assertTrue(body, body.contains("\"z\":\"o1\""));
        assertTrue(body, body.contains("请问周末开放吗"));
        // kept as one of my messages, under the id the server gave it
        LeaveEntity kept = LeaveMsgPushTable.getInstance().queryActive("m1");
        assertEquals("o1", kept.getOrgId());
    }
}
