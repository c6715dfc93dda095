/*
 * Drives MainActivity's home tab against canned server answers set on a TestHost whose data lives
 * in a per-test temporary folder. Each screen test builds the activity, takes the home fragment at
 * TAB_HOME and finds the wanted child page among its child fragments. It then waits for the answer
 * to appear in that page's pull-to-refresh list or banner header. The merge test calls
 * HotArticleFragment.mergeTowList directly. The sign-in tests preset the stored last sign-in date
 * and count through ConfigRuntime before clicking.
 */
package com.dravivan.mainPro.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.dravivan.basePro.service.entity.RecomTopicEntity;
import com.dravivan.basePro.service.entity.TopicEntity;
import com.dravivan.basePro.service.person.PersonOrganizeContent;
import com.dravivan.config.ConfigRuntime;
import com.dravivan.TestHost;
import com.dravivan.mainPro.R;
import com.dravivan.mainPro.ui.main.MainActivity;
import com.lanmenix.util.DateUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Home (job 11): the topic page of the home tab lists the topics the server returns for the
 * topic list request (module 81, command 22); the hot-article page's banners when the first page
 * holds no other article; the rule by which the hot-article page slots
 * recommended topics into the article list; and the daily sign-in's streak count.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeScreensTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private TestHost host;

    @Before
    public void setUp() throws Exception {
        // Each test gets a fresh data folder under the rule's temporary folder, so nothing one
        // test saves, such as the sign-in date, is seen by the next.
        host = new TestHost(tmp.newFolder("data"));
        host.answer("65_3", "{\"a\":[]}");
        host.start();
        // Every user asked about is the one signed in, with the phone the daily sign-in needs.
        host.answerOwnDetails();
        host.signIn();
    }

    @After
    public void tearDown() {
        host.release();
    }

    private static ListAdapter rows(Fragment page) {
        ListView list = ((MyPullToRefreshListView) page.getView()
                .findViewById(R.id.fragment_pull_list_view)).getRefreshableView();
        // Headers added to the ListView make it wrap its adapter in a HeaderViewListAdapter.
        // Unwrapping it gives the rows alone, so counts and positions leave out header views such
        // as the banner.
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    @Test
    public void theTopicPageListsTheTopicsTheServerReturns() throws Exception {
        // Two topics come back, the second with the larger id and the smaller time value. The
        // checks below show that both are listed in the order they were sent.
        host.answer("81_22", "{\"a\":["
                + "{\"a\":101,\"b\":" + host.uid + ",\"d\":\"周末去爬山\",\"e\":1700000000000,"
                + "\"u\":\"http://127.0.0.1/topic/101\",\"y\":0},"
                + "{\"a\":102,\"b\":" + host.uid + ",\"d\":\"推荐一本书\",\"e\":1690000000000,"
                + "\"u\":\"http://127.0.0.1/topic/102\",\"y\":5}]}");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        HomeFragment home = (HomeFragment) main.getSupportFragmentManager().getFragments()
                .get(MainActivity.TAB_HOME);
        TopicFragment topics = null;
        // The last TopicFragment among the children is kept; if there is none, rows() fails with a
        // NullPointerException.
        for (Fragment f : home.getChildFragmentManager().getFragments()) {
            if (f instanceof TopicFragment) {
                topics = (TopicFragment) f;
            }
        }
        final ListAdapter adapter = rows(topics);
        // The list fills only after the answer arrives, so the test waits for exactly two rows
        // instead of asserting at once.
        TestHost.until("the topics", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return adapter.getCount() == 2;
            }
        });
        // The exact JSON body of the last 81_22 request is compared, so any change to what the
        // page sends on first load fails here.
        assertEquals("{\"t\":\"0\",\"i\":\"\"}", TestHost.lastSent("81_22"));
        assertEquals("周末去爬山", ((TopicEntity.A) adapter.getItem(0)).getD());
        assertEquals(102L, ((TopicEntity.A) adapter.getItem(1)).getA());
    }

    @Test
    public void aFirstPageOfOnlyBannersShowsTheBanners() throws Exception {
        // one banner (type 1) and no regular article
        host.answer("81_20", "{\"a\":[{\"n\":\"c1\",\"b\":\"本周活动\",\"d\":1700000000000,"
                + "\"e\":\"http://127.0.0.1/a/1\",\"f\":1}]}");
        final MainActivity[] main = new MainActivity[1];
        // The built activity is handed out through a one-element array because the anonymous
        // Runnable cannot assign a local variable of the test.
        TestHost.sending(new Runnable() {
            @Override
            public void run() {
                main[0] = Robolectric.buildActivity(MainActivity.class).setup().get();
            }
        });
        HomeFragment home = (HomeFragment) main[0].getSupportFragmentManager().getFragments()
                .get(MainActivity.TAB_HOME);
        HotArticleFragment articles = null;
        for (Fragment f : home.getChildFragmentManager().getFragments()) {
            if (f instanceof HotArticleFragment) {
                articles = (HotArticleFragment) f;
            }
        }
        ListView list = ((MyPullToRefreshListView) articles.getView()
                .findViewById(R.id.fragment_pull_list_view)).getRefreshableView();
        HeaderViewListAdapter headers = (HeaderViewListAdapter) list.getAdapter();
        View banner = null;
        // The banner is one of possibly several header views, so each header is built and the
        // HomeHeadViewPager among them is kept.
        for (int i = 0; i < headers.getHeadersCount(); i++) {
            View header = headers.getView(i, null, list);
            if (header instanceof HomeHeadViewPager) {
                banner = header;
            }
        }
        final ViewGroup dots = (ViewGroup) banner.findViewById(R.id.pointer_container);
        TestHost.until("the banner", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // One banner in the answer should give exactly one dot in the pointer container.
                return dots.getChildCount() == 1;
            }
        });
        assertEquals(View.VISIBLE, dots.getVisibility());
        // The banner entry does not become a list row, so the unwrapped adapter stays empty.
        assertEquals(0, rows(articles).getCount());
    }

    private static RecomTopicEntity.A topicAt(int h) {
        RecomTopicEntity.A topic = new RecomTopicEntity().new A();
        topic.setH(h);
        return topic;
    }

    @Test
    public void recommendedTopicsGoInAtTheirPlacesAndPastTheEndAreDropped() {
        List<PersonOrganizeContent> articles = new ArrayList<PersonOrganizeContent>();
        for (int i = 0; i < 4; i++) {
            articles.add(new PersonOrganizeContent());
        }
        List<RecomTopicEntity.A> recommended = new ArrayList<RecomTopicEntity.A>();
        recommended.add(topicAt(1));
        recommended.add(topicAt(2));
        recommended.add(topicAt(9));

        // Place 9 lies beyond the six items that four articles and two placed topics make, so it
        // is dropped. A null topic list makes the merge return null rather than the articles
        // alone.
        List<Serializable> merged = new HotArticleFragment().mergeTowList(articles, recommended);

        // Each topic already placed shifts the later places by one: 1 stays 1, 2 becomes 3.
        assertEquals(6, merged.size());
        assertSame(recommended.get(0), merged.get(1));
        assertSame(recommended.get(1), merged.get(3));
        assertSame(articles.get(3), merged.get(5));
        assertNull(new HotArticleFragment().mergeTowList(articles, null));
    }

    /** Signs in for the day on the home tab, the last sign-in having been days ago with count. */
    private String signInAfter(int daysAgo, int count) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // daysAgo days are taken off the current time at 86,400,000 ms per day and stored as a
        // year-month-day date; the long literal makes the product long, so large day counts cannot
        // overflow int.
        ConfigRuntime.getInstance().configSignTime(context,
                DateUtil.formatYMD(DateUtil.currentTime() - daysAgo * 86400000L));
        ConfigRuntime.getInstance().configSignNumber(context, count);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final View icon = main.getSupportFragmentManager().getFragments().get(MainActivity.TAB_HOME)
                .getView().findViewById(R.id.home_fragment_icon_left);
        // The icon must start enabled and turns disabled once the answer is handled, which is what
        // the wait below watches for.
        assertTrue(icon.isEnabled());
        icon.performClick();
        TestHost.until("the sign-in answer", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !icon.isEnabled();
            }
        });
        // Besides the request body, the stored sign-in date must now be today's date.
        assertEquals("{\"a\":\"1\"}", TestHost.lastSent("81_32"));
        assertEquals(DateUtil.formatYMD(DateUtil.currentTime()),
                ConfigRuntime.getInstance().getSignTime(context));
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void signingInTheDayAfterAddsToTheStreak() throws Exception {
        // With the last sign-in yesterday and a count of 4, the streak goes on and the toast
        // reports 5 days.
        assertEquals("已连续签到5天", signInAfter(1, 4));
    }

    @Test
    public void aMissedDayStartsTheStreakAgain() throws Exception {
        // With the last sign-in three days ago and a count of 4, a day was missed, so the toast
        // reports a streak of 1.
        assertEquals("已连续签到1天", signInAfter(3, 4));
    }
}
