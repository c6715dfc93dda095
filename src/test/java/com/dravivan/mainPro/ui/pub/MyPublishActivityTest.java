/*
 * Runs MyPublishActivity under Robolectric with a signed-in TestHost and one organisation stored
 * in the local table. The page is opened with the extras the organisation pages give it. The first
 * test sets the 32_50 reply, types a question, submits it, waits for the page to finish and then
 * reads the text of the sent request. The second test submits nothing and checks that no request
 * went out and that a dialog shows instead.
 */
package com.dravivan.mainPro.ui.pub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.dravivan.basePro.service.database.org.OrganizeTable;
import com.dravivan.basePro.service.entity.orgnaize.OrganizeEntry;
import com.dravivan.TestHost;
import com.dravivan.mainPro.R;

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

import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/**
 * My publishing (job 23): a question typed on an organisation's ask page goes to the server as a
 * leave message to that organisation's creator (module 32, command 50) and the page closes; an
 * empty question is refused before anything is sent.
 */
@RunWith(RobolectricTestRunner.class)
public class MyPublishActivityTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private TestHost host;

    @Before
    public void setUp() throws Exception {
        host = new TestHost(tmp.newFolder("data"));
        host.start();
        host.signIn();
        // The organisation row is inserted before any test opens the page, which reads the name
        // for its header from this table. Its creator 20001 matches the uid extra and must appear
        // in the sent request.
        OrganizeEntry org = new OrganizeEntry();
        org.setId("org1");
        org.setName("心理咨询室");
        org.setCreater(20001);
        org.setType(8);
        OrganizeTable.getInstance().insertOrgainze(org, true);
    }

    @After
    public void tearDown() {
        host.release();
    }

    /** Opened as the organisation pages open it. */
    private static MyPublishActivity open() {
        // The org1 id must match the row inserted in setUp.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyPublishActivity.class)
                .putExtra(MyPublishEngine.PUB_TYPE, 100).putExtra("uid", 20001)
                .putExtra(MyPublishEngine.ORG_ID, "org1");
        return Robolectric.buildActivity(MyPublishActivity.class, intent).setup().get();
    }

    @Test
    public void aQuestionGoesToTheOrganisationAndThePageCloses() throws Exception {
        // Set before the page opens, so the reply is ready when the submit sends the request.
        host.answer("32_50", "{\"d\":\"leave88\",\"t\":1700000000000}");
        final MyPublishActivity activity = open();
        assertEquals("心理咨询室", ((TextView) activity.findViewById(R.id.pub_ask_header_org_text))
                .getText().toString());
        ((EditText) activity.findViewById(R.id.pub_ask_content)).setText("老师您好，孩子最近总失眠怎么办");
        activity.findViewById(R.id.pub_ask_submit).performClick();
        // The page finishing is the signal that the reply came back, so the request is checked
        // only after that.
        TestHost.until("the leave message", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.isFinishing();
            }
        });

        // The request is checked by substring, so the test does not depend on the field names or
        // their order.
        String sent = TestHost.lastSent("32_50");
        assertTrue(sent, sent.contains("org1"));
        assertTrue(sent, sent.contains("20001"));
        assertTrue(sent, sent.contains("老师您好，孩子最近总失眠怎么办"));
    }

    @Test
    public void anEmptyQuestionIsNotSent() {
        MyPublishActivity activity = open();
        activity.findViewById(R.id.pub_ask_submit).performClick();
        // Runs pending main-thread tasks so that a dialog posted by the click is showing before
        // the asserts.
        shadowOf(Looper.getMainLooper()).idle();

        // No 32_50 request may have been counted. If no dialog was ever made, getLatestDialog
        // returns null and the next assert fails with an exception.
        assertEquals(0, TestHost.count("32_50"));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(activity.isFinishing());
    }
}
