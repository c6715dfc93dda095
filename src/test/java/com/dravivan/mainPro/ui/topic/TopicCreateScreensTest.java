/*
 * Tests TopicCreateActivity under Robolectric against a signed-in TestHost and presses its title
 * button to publish. The reply set for 81_21 decides the path. A topic id and a URL lead to the
 * detail page, and an empty object leads to a failure toast. An empty text needs no reply, since
 * nothing is sent. Each test waits with TestHost.until on either the finishing flag or the latest
 * toast text.
 */
package com.dravivan.mainPro.ui.topic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import com.dravivan.TestHost;
import com.dravivan.mainPro.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/**
 * Topics (job 22): publishing a topic sends the create request (module 81, command 21) with the
 * text and the anonymous flag, and the topic the server made opens in its detail page; an empty
 * topic is refused before anything goes out.
 */
@RunWith(RobolectricTestRunner.class)
public class TopicCreateScreensTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private TestHost host;

    @Before
    public void setUp() throws Exception {
        host = new TestHost(tmp.newFolder("data"));
        host.start();
        host.signIn();
    }

    @After
    public void tearDown() {
        host.release();
    }

    /**
     * The title's right-hand button is the publish action.
     */
    private static void publish(TopicCreateActivity activity) {
        activity.findViewById(R.id.right_txt_event_layout).performClick();
    }

    @Test
    public void publishingSendsTheTopicAndOpensWhatTheServerMade() throws Exception {
        // The reply's f and d values come back below as the detail page's topic id and URL extras.
        host.answer("81_21", "{\"a\":{\"f\":555,\"d\":\"http://127.0.0.1/topic/555\"}}");
        final TopicCreateActivity activity =
                Robolectric.buildActivity(TopicCreateActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.comment_edit)).setText("周末一起去爬山吗");
        ((CheckBox) activity.findViewById(R.id.check_ni_ming)).setChecked(true);
        publish(activity);

        TestHost.until("the created topic", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.isFinishing();
            }
        });
        // The request body is parsed as JSON. Its c field holds the typed text, and j is "1"
        // because the anonymous box was ticked.
        JSONObject sent = new JSONObject(TestHost.lastSent("81_21"));
        assertEquals("周末一起去爬山吗", sent.getString("c"));
        assertEquals("1", sent.getString("j"));
        // Robolectric records the started activity instead of launching it, so its intent can be
        // read back here.
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(TopicDetailActivity.class.getName(), detail.getComponent().getClassName());
        // 555 comes from the reply's f field and is read as a long.
        assertEquals(555L, detail.getLongExtra(TopicDetailActivity.TOPIC_ID, 0));
        assertEquals("http://127.0.0.1/topic/555", detail.getStringExtra(TopicDetailActivity.URL));
    }

    @Test
    public void aReplyWithoutATopicEndsTheWaitWithAFailureTip() throws Exception {
        // An empty object carries no topic to open.
        host.answer("81_21", "{}");
        TopicCreateActivity activity = Robolectric.buildActivity(TopicCreateActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.comment_edit)).setText("周末一起去爬山吗");
        publish(activity);

        TestHost.until("the failure tip", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "发起话题失败".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // Once the failure tip shows, no dialog may still be showing, and the page stays open for
        // another try.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void anEmptyTopicIsNotSent() throws Exception {
        TopicCreateActivity activity = Robolectric.buildActivity(TopicCreateActivity.class).setup().get();
        publish(activity);
        // The tip goes through ToastUtils' worker thread before it shows.
        TestHost.until("the tip", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "内容不能为空！".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // A null last request means that 81_21 was never sent.
        assertNull(TestHost.lastSent("81_21"));
        assertFalse(activity.isFinishing());
        // The edit field keeps its empty text.
        assertTrue(((EditText) activity.findViewById(R.id.comment_edit)).getText().length() == 0);
    }
}
