/*
 * Checks SearchActivity's organisation search against a signed-in host that answers requests
 * queued with host.answer. Setting text in the key field is what starts a search, so each test
 * sets a key and then waits with TestHost.until for the result list. TestHost.lastSent and count
 * show whether and how often a search request went out. The second test types a new key while the
 * answer for the first is still on the way, and checks that only the new key's results end up
 * listed.
 */
package com.dravivan.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dravivan.basePro.service.entity.orgnaize.OrganizeEntry;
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

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The organisation search (job 12): a key of fewer than two letters searches nothing; a longer
 * one asks the server and lists what it finds.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchScreensTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private TestHost host;

    @Before
    public void setUp() throws Exception {
        host = new TestHost(tmp.newFolder("data"), "13800000002", "secret2", "李四");
        host.backend();
        // the account's own details, which the client asks for once signed in
        host.answerOwnDetails();
        host.signIn();
    }

    @After
    public void tearDown() {
        host.release();
    }

    @Test
    public void onlyKeysOfTwoLettersOrMoreAreSearched() throws Exception {
        host.answer("32_18", "{\"a\":[{\"z\":\"o1\",\"n\":\"阳光小学\",\"t\":\"\",\"d\":1},"
                + "{\"z\":\"o2\",\"n\":\"阳光中学\",\"t\":\"\",\"d\":1}]}");
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        final EditText key = (EditText) activity.findViewById(R.id.et_condition);
        final PullToRefreshListView result = (PullToRefreshListView) activity.findViewById(R.id.lv_result);
        // The result list is hidden before any search.
        assertEquals(View.GONE, result.getVisibility());

        // one letter (and blanks around it) is too short to search
        key.setText(" 阳 ");
        // There is no event to wait for when nothing is sent, so a fixed pause gives a request
        // time to go out before lastSent is read.
        Thread.sleep(300);
        assertNull(TestHost.lastSent("32_18"));

        TestHost.sending(new Runnable() {
            @Override
            public void run() {
                key.setText("阳光");
            }
        });
        final ListView list = result.getRefreshableView();
        TestHost.until("the organisations found", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waits until the list is visible and holds exactly two data rows, headers and
                // footers aside.
                return result.getVisibility() == View.VISIBLE
                        && list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 2;
            }
        });
        String body = TestHost.sent("32_18");
        assertTrue(body, body.contains("阳光"));
    }

    @Test
    public void anAnswerForTheKeyBeforeIsNotAddedToTheNewList() throws Exception {
        host.answer("32_18", "{\"a\":[{\"z\":\"o1\",\"n\":\"阳光小学\",\"t\":\"\",\"d\":1},"
                + "{\"z\":\"o2\",\"n\":\"阳光中学\",\"t\":\"\",\"d\":1}]}");
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        final EditText key = (EditText) activity.findViewById(R.id.et_condition);
        final PullToRefreshListView result = (PullToRefreshListView) activity.findViewById(R.id.lv_result);

        TestHost.act(new Runnable() {
            @Override
            public void run() {
                key.setText("阳光");
            }
        });
        // the server has taken the first search; its answer is still on the way while the user
        // types another key
        long end = System.currentTimeMillis() + 5000;
        // Polls every millisecond for up to 5 seconds until the first request has been counted.
        while (TestHost.count("32_18") < 1 && System.currentTimeMillis() < end) {
            Thread.sleep(1);
        }
        TestHost.act(new Runnable() {
            @Override
            public void run() {
                try {
                    // The new answer is queued in the same act as the key change, so the second
                    // request gets the one-school list while the first still has the two-school
                    // answer queued above.
                    host.answer("32_18", "{\"a\":[{\"z\":\"o3\",\"n\":\"星星小学\",\"t\":\"\",\"d\":1}]}");
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
                key.setText("星星");
            }
        });
        final ListView list = result.getRefreshableView();
        final List<String> shown = new ArrayList<String>();
        TestHost.until("the organisations found for the new key", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                shown.clear();
                // The adapter can be null while the list is rebuilt, so it is checked on every
                // pass; only OrganizeEntry items are collected, and other rows are skipped.
                for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
                    Object item = list.getAdapter().getItem(i);
                    if (item instanceof OrganizeEntry) {
                        shown.add(((OrganizeEntry) item).getName());
                    }
                }
                return shown.contains("星星小学");
            }
        });
        // Only the new school: had the late answer for the first key been added, its two schools
        // would also be listed.
        assertEquals("[星星小学]", shown.toString());
    }
}
