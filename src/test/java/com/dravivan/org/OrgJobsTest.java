/*
 * Runs the organisation screens end to end under Robolectric against BackendServer. Each test
 * first registers answers with host.answer under request codes. It then drives screens with
 * TestHost.open, act and click and waits with TestHost.until for the UI to change. Finally it
 * checks the requests the app sent (TestHost.sent, TestHost.count), the local tables, toasts and
 * the intents started. To move on, a test reads an intent off the current activity and passes it
 * to TestHost.open. settle is the stricter wait for tests that must show something was not sent or
 * not listed; until only waits for a condition to turn true.
 */
package com.dravivan.org;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dravivan.basePro.module.file.FileParam;
import com.dravivan.basePro.module.file.FileType;
import com.dravivan.basePro.service.JBusiCallback;
import com.dravivan.basePro.service.database.UserTable;
import com.dravivan.basePro.service.database.org.OrganizeContentTable;
import com.dravivan.basePro.service.database.org.OrganizeTable;
import com.dravivan.basePro.service.entity.UserEntity;
import com.dravivan.basePro.service.entity.orgnaize.OrgContentPubEntity;
import com.dravivan.basePro.service.entity.orgnaize.OrganizeEntry;
import com.dravivan.basePro.service.impl.ServiceManager;
import com.dravivan.mainPro.ui.pub.PublishActivity;
import com.dravivan.org.publishedit.PublishEditActivity;
import com.dravivan.org.search.OrgBrowserCateActivity;
import com.dravivan.org.search.OrgCatesResultFragment;
import com.dravivan.org.searchcity.SearchCityActivity;
import com.dravivan.TestHost;
import com.baidu.location.StandInLocation;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lanmenix.bdmap.RMLocationManager;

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
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;
import java.util.concurrent.Callable;

import standin.BackendServer;
import standin.ShadowRMLib;

/**
 * The organisation jobs through their screens, over the backend stand-in: search and subscribe
 * (job 12), an organisation's detail (job 13), inviting a member (job 13), publishing content
 * (job 15) and a pushed apply in the organisation notices (job 10).
 */
@RunWith(RobolectricTestRunner.class)
public class OrgJobsTest {

    /**
     * A fresh folder per test, deleted afterwards, so tables and files never carry over between
     * tests.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private TestHost host;

    @Before
    public void setUp() throws Exception {
        // Each test signs in on its own host rooted in the temporary folder.
        host = new TestHost(tmp.newFolder("data"));
        host.signIn();
    }

    @After
    public void tearDown() {
        // Runs after every test, including failed ones.
        host.release();
    }

    /** Waits until the app has sent nothing new for half a second and every answer is in. */
    private static void settle() throws Exception {
        // seen starts at -1, so the loop runs at least once even with an empty request log (size
        // 0).
        int seen = -1;
        // Each pass idles the main looper ten times with 50 ms sleeps, about half a second, then
        // awaits ShadowRMLib delivery. The loop repeats while the log grew during the pass: a log
        // of 3 that reaches 4 takes another pass, and one that stays at 4 stops.
        while (seen != BackendServer.get().getRequestLog().size()) {
            seen = BackendServer.get().getRequestLog().size();
            for (int i = 0; i < 10; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(50);
            }
            ShadowRMLib.awaitDelivered();
        }
        // Runs whatever the last delivery posted to the main thread.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The detail the backend answers for organisation o1, created by another user. */
    private void answerDetail() throws Exception {
        // Answers for the detail request and the one after it. The subject is padded with spaces
        // and holds the 12 and 3 that the detail test expects on screen, trimmed and in its
        // labels.
        host.answer("32_3", "{\"z\":\"o1\",\"n\":\"测试组织\",\"t\":\"\",\"i\":1,\"d\":1,"
                + "\"c\":\"  一个用来测试的组织  \",\"g\":12,\"v\":3,\"e\":2,"
                + "\"m\":[{\"i\":1,\"n\":\"王五\",\"d\":\"会长\"}]}");
        host.answer("32_4", "{\"a\":0,\"n\":0,\"v\":0}");
    }

    @Test
    public void searchAnOrganisationOpenItAndSubscribe() throws Exception {
        // The search answer holds a single organisation, o1.
        host.answer("32_18", "{\"a\":[{\"z\":\"o1\",\"n\":\"测试组织\",\"t\":\"\",\"d\":1}]}");
        answerDetail();
        Activity search = TestHost.open(SearchOrgActivity.class, new Intent());
        final EditText keyword = (EditText) search.findViewById(R.id.search);
        keyword.setText("测试");
        // The search starts through the editor's search action, as the keyboard's search key would
        // start it.
        TestHost.act(new Runnable() {
            @Override
            public void run() {
                keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
            }
        });
        final ListView list = ((PullToRefreshListView) search.findViewById(R.id.msg_list_view)).getRefreshableView();
        // A one-element array, because the anonymous Callable cannot assign to a local variable of
        // the test.
        final int[] row = {-1};
        TestHost.until("the search result", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The adapter may not be set yet on the first polls, so a null adapter counts as
                // no match rather than failing.
                for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
                    Object item = list.getAdapter().getItem(i);
                    if (item instanceof OrganizeEntry && "o1".equals(((OrganizeEntry) item).getId())) {
                        row[0] = i;
                        return true;
                    }
                }
                return false;
            }
        });
        // The keyword typed must be in the search request the app sent.
        assertTrue(TestHost.sent("32_18").contains("测试"));

        // The click passes the row's view and position, as a tap would, and should start the
        // detail screen for o1.
        list.performItemClick(list.getAdapter().getView(row[0], null, list), row[0], 0);
        Intent next = shadowOf(search).getNextStartedActivity();
        assertEquals(OrgDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("o1", next.getStringExtra(OrgDetailActivity.ORG_ID));

        final Activity detail = TestHost.open(OrgDetailActivity.class, next);
        TestHost.until("the detail", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((TextView) detail.findViewById(R.id.txt_org_title)).getText().toString().contains("测试组织");
            }
        });
        final TextView subLabel = (TextView) detail.findViewById(R.id.org_sub_tv);
        // Before subscribing the label reads 订阅; after the subscribe answer it must read 已订阅.
        assertEquals("订阅", subLabel.getText().toString());

        // An empty answer is enough for the subscribe request to succeed.
        host.answer("32_19", "");
        TestHost.click(detail.findViewById(R.id.org_sub_btn));
        TestHost.until("the subscription", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "已订阅".equals(subLabel.getText().toString());
            }
        });
        assertTrue(TestHost.sent("32_19").contains("o1"));
        // Subscribing must also be stored locally, not only shown on the label.
        OrganizeEntry stored = OrganizeTable.getInstance().queryOrgainze("o1");
        assertNotNull(stored);
        assertTrue(stored.isSubed());
    }

    @Test
    public void aRecommendationAnsweredAfterASearchStartsIsNotListedWithIt() throws Exception {
        // Both the recommendation and the search are answered; only the search result may end up
        // in the list.
        host.answer("32_58", "{\"a\":[{\"z\":\"r1\",\"n\":\"推荐组织\",\"d\":1}]}");
        host.answer("32_18", "{\"a\":[{\"z\":\"o1\",\"n\":\"测试组织\",\"d\":1}]}");
        final Activity[] search = new Activity[1];
        // Creating the screen, typing and searching all happen in one act, so the search starts
        // before the recommendation's answer can come back.
        TestHost.act(new Runnable() {
            @Override
            public void run() {
                search[0] = Robolectric.buildActivity(SearchOrgActivity.class, new Intent()).setup().get();
                EditText keyword = (EditText) search[0].findViewById(R.id.search);
                keyword.setText("测试");
                keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
            }
        });
        // settle lets both answers arrive and be handled before the list is read.
        settle();
        // The recommendation was asked for exactly once, so its absence below is not because it
        // was never requested.
        assertEquals(1, TestHost.count("32_58"));
        ListView list = ((PullToRefreshListView) search[0].findViewById(R.id.msg_list_view)).getRefreshableView();
        StringBuilder ids = new StringBuilder();
        // Only OrganizeEntry items are collected, so any other item in the adapter is skipped;
        // each id is followed by a space, hence the expected "o1 ".
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof OrganizeEntry) {
                ids.append(((OrganizeEntry) item).getId()).append(' ');
            }
        }
        assertEquals("o1 ", ids.toString());
    }

    @Test
    public void searchSubscriptionContentListsTheAnswer() throws Exception {
        host.answer("32_82", "{\"c\":[{\"u\":2,\"c\":\"c1\",\"n\":\"测试组织\",\"k\":\"周五测试开会\",\"m\":\"f1\"},"
                + "{\"u\":2,\"c\":\"c2\",\"n\":\"测试组织\",\"k\":\"测试成绩公布\",\"m\":\"f1\"}]}");
        Activity search = TestHost.open(SearchRssActivity.class, new Intent());
        final EditText keyword = (EditText) search.findViewById(R.id.et_condition);
        // Setting the text alone sets the search going; no editor action is sent.
        TestHost.act(new Runnable() {
            @Override
            public void run() {
                keyword.setText("测试");
            }
        });
        final ListView list = (ListView) search.findViewById(R.id.lv_result);
        TestHost.until("the two contents", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // A plain ListView with no header or footer counted in, so exactly 2 means both
                // contents are listed.
                return list.getAdapter().getCount() == 2;
            }
        });
        assertTrue(TestHost.sent("32_82").contains("测试"));
        // The second row's title shows the second content's keyword text.
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("测试成绩公布", ((TextView) row.findViewById(R.id.title_desc)).getText().toString());
    }

    @Test
    public void aContentSearchWithoutAnAnswerKeepsTheHotKeywords() throws Exception {
        // No answer is registered for this search beforehand.
        Activity search = TestHost.open(SearchOrgContentActivity.class, new Intent());
        final EditText keyword = (EditText) search.findViewById(R.id.et_condition);
        TestHost.act(new Runnable() {
            @Override
            public void run() {
                keyword.setText("测试");
            }
        });
        // The backend answers the search (64_4) with no entity.
        settle();
        // The search was sent exactly once.
        assertEquals(1, TestHost.count("64_4"));
        // The hot keywords must still show when the search brings nothing back.
        assertEquals(View.VISIBLE, search.findViewById(R.id.home_article_hot_keywords).getVisibility());
    }

    @Test
    public void browsingByCategoryShowsEachRowsContentCount() throws Exception {
        // Two organisations for the category list; the rows check the content-count label against
        // them.
        host.answer("32_48", "{\"a\":[{\"z\":\"o1\",\"n\":\"甲\",\"b\":3,\"c\":0},"
                + "{\"z\":\"o2\",\"n\":\"乙\",\"b\":4,\"c\":5}]}");
        OrgBrowserCateActivity browse = TestHost.open(OrgBrowserCateActivity.class, new Intent());
        final OrgCatesResultFragment result = (OrgCatesResultFragment) browse.getSupportFragmentManager()
                .findFragmentById(R.id.org_cate_list);
        TestHost.act(new Runnable() {
            @Override
            public void run() {
                // Setting the root category starts the load, inside act like the other screen
                // calls.
                result.setRootCateId(1);
            }
        });
        final ListView list = ((PullToRefreshListView) browse.findViewById(R.id.org_list)).getRefreshableView();
        TestHost.until("the two organisations", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The adapter PullToRefreshListView wraps counts header and footer views, so they
                // are added to the two data rows.
                return list.getAdapter().getCount() == 2 + list.getHeaderViewsCount() + list.getFooterViewsCount();
            }
        });
        // The first data row sits right after the header views.
        int first = list.getHeaderViewsCount();
        View row = list.getAdapter().getView(first, null, list);
        TextView count = (TextView) row.findViewById(R.id.tv_content_count);
        // The first organisation's row hides the content count.
        assertEquals(View.GONE, count.getVisibility());
        // The row of the first is used again for the second, as when the list scrolls.
        list.getAdapter().getView(first + 1, row, list);
        // Feeding the first row's view back in for the second must turn the count visible again,
        // so getView has to set visibility on both paths and not only hide it.
        assertEquals(View.VISIBLE, count.getVisibility());
        assertEquals("内容 5", count.getText().toString());
    }

    @Test
    public void openAnOrganisationItsArticlesAndOneArticle() throws Exception {
        answerDetail();
        // The detail screen opens straight from an intent carrying o1 as ORG_ID.
        final Activity detail = TestHost.open(OrgDetailActivity.class,
                new Intent().putExtra(OrgDetailActivity.ORG_ID, "o1"));
        TestHost.until("the detail", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((TextView) detail.findViewById(R.id.txt_org_title)).getText().toString().contains("测试组织");
            }
        });
        // The subject comes trimmed; the counts come from the same answer.
        assertEquals("一个用来测试的组织", ((TextView) detail.findViewById(R.id.txt_org_subject)).getText().toString());
        // The subscriber count and member count come from the same detail answer as the title.
        assertEquals("订阅人数：12", ((TextView) detail.findViewById(R.id.org_sub_count)).getText().toString());
        assertEquals("（3人）", ((TextView) detail.findViewById(R.id.vip_mem)).getText().toString());

        // The history entry must start the content list screen.
        TestHost.click(detail.findViewById(R.id.rel_org_show_history));
        Intent next = shadowOf(detail).getNextStartedActivity();
        assertEquals(OrgContentListActivity.class.getName(), next.getComponent().getClassName());

        // One content holding one article; its link must reach the article screen's intent.
        host.answer("32_8", "{\"z\":\"o1\",\"c\":[{\"u\":2,\"c\":\"c1\",\"n\":\"第一篇\",\"i\":1,"
                + "\"t\":" + System.currentTimeMillis() + ",\"d\":1,"
                + "\"x\":[{\"c\":\"第一篇文章\",\"t\":\"\",\"h\":\"http://127.0.0.1/a1\"}]}]}");
        final Activity contents = TestHost.open(OrgContentListActivity.class, next);
        final ListView list = ((PullToRefreshListView) contents.findViewById(R.id.act_list)).getRefreshableView();
        TestHost.until("the article row", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // More items than headers and footers means at least one data row has arrived.
                return list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount();
            }
        });
        // The first data row holds the article item, whose title view is found by its tag.
        View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        View item = row.findViewById(R.id.content_item1);
        assertEquals("第一篇文章", ((TextView) item.findViewWithTag("content_title")).getText().toString());
        // Tapping the article must start the article detail with the link and the organisation id
        // as extras.
        TestHost.click(item);
        Intent article = shadowOf(contents).getNextStartedActivity();
        assertEquals(OrgArticleDetailActivity.class.getName(), article.getComponent().getClassName());
        assertEquals("http://127.0.0.1/a1", article.getStringExtra(OrgArticleDetailActivity.LINK_URL));
        assertEquals("o1", article.getStringExtra(OrgArticleDetailActivity.SRC_FROM_ID));
        // The article screen must open from that intent.
        TestHost.open(OrgArticleDetailActivity.class, article);
    }

    @Test
    public void inviteAFriendIntoTheOrganisation() throws Exception {
        // A friend made earlier, and the organisation subscribed earlier: both come from the
        // backend into the local tables through the services.
        final int friendId = BackendServer.get().addAccount("13800000002", "secret2", "李四").uid;
        // An empty answer stands for a successful friend add.
        host.answer("99_21", "");
        // Base info answers carry the friend (the stand-in answers every user the same).
        host.answer("99_11", "<r><s><i>" + friendId + "</i><n>李四</n></s></r>");
        answerDetail();
        host.answer("32_19", "");
        TestHost.act(new Runnable() {
            @Override
            public void run() {
                // Both service requests are made with null callbacks; their effect shows only in
                // the local tables polled below.
                ServiceManager.getInstance().getIFriendService().addFriendPass(friendId, null);
                ServiceManager.getInstance().getIOrganizeService().reqSubOrganize("o1", null);
            }
        });
        // Waits until the friend's row is stored and the organisation is stored under its answered
        // name.
        TestHost.until("the friend and the organisation stored", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                OrganizeEntry org = OrganizeTable.getInstance().queryOrgainze("o1");
                return UserTable.getInstance().existInUser(friendId)
                        && org != null && "测试组织".equals(org.getName());
            }
        });

        // What adding the friend set going (its base info and the friend sync) has to be in
        // before the screen opens, or a late answer lands in the open member list.
        settle();
        // The member list and invite answers are registered before the screen opens, since it asks
        // at once.
        host.answer("32_21", "{\"m\":[{\"i\":1}]}");
        host.answer("32_10", "");
        // The extras give the organisation, its creator and the INVITE mode of the screen.
        final Activity invite = TestHost.open(InviteOrgMemberUI.class, new Intent()
                .putExtra("EXTRA_ORG_ID", "o1").putExtra("EXTRA_ORG_CREATER", 1)
                .putExtra("KEY_CREATE_ADD", InviteOrgMemberUI.ShowType.INVITE));
        final ListView list = ((PullToRefreshListView) invite.findViewById(R.id.list)).getRefreshableView();
        final int[] row = {-1};
        TestHost.until("the friend in the list", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Starts after the header views and matches by user id, so the friend's row is
                // found wherever it lands.
                for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount(); i++) {
                    Object item = list.getAdapter().getItem(i);
                    if (item instanceof UserEntity
                            && ((UserEntity) item).getUserId() == friendId) {
                        row[0] = i;
                        return true;
                    }
                }
                return false;
            }
        });
        // Selects by position; the view argument is null since only the position is used to pick
        // the row.
        list.performItemClick(null, row[0], 0);
        // The title bar's right action sends the invite; the screen closes once the answer comes.
        TestHost.click(invite.findViewById(R.id.right_txt_event_layout));
        TestHost.until("the invite sent and the screen closed", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return invite.isFinishing();
            }
        });
        String sent = TestHost.sent("32_10");
        // The request must carry both the organisation id and the friend's id; the sent text is
        // the failure message.
        assertTrue(sent, sent.contains("o1") && sent.contains(String.valueOf(friendId)));
        // The success toast confirms the app handled the invite answer.
        assertEquals("邀请成员成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void publishTextContentFromTheArticleList() throws Exception {
        answerDetail();
        host.answer("32_19", "");
        // An empty content list answer for the screen to load.
        host.answer("32_8", "{\"z\":\"o1\",\"c\":[]}");
        TestHost.act(new Runnable() {
            @Override
            public void run() {
                // Subscribing stores o1 locally with the name from the detail answer.
                ServiceManager.getInstance().getIOrganizeService().reqSubOrganize("o1", null);
            }
        });
        TestHost.until("the organisation stored", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                OrganizeEntry org = OrganizeTable.getInstance().queryOrgainze("o1");
                return org != null && "测试组织".equals(org.getName());
            }
        });
        // NEED_REQ asks the screen to request the content list when it opens.
        Activity contents = TestHost.open(OrgContentListActivity.class, new Intent()
                .putExtra(OrgContentListActivity.ORG_ID, "o1").putExtra(OrgContentListActivity.NEED_REQ, true));
        // "更多发布" offers the two ways to publish; the second one is text with media files.
        TestHost.click(contents.findViewById(R.id.img_btn));
        // Clicking the more-publish button must show a menu dialog.
        android.app.Dialog menu = ShadowDialog.getLatestDialog();
        assertNotNull(menu);
        TestHost.click(menu.findViewById(R.id.item2));
        Intent next = shadowOf(contents).getNextStartedActivity();
        assertEquals(PublishActivity.class.getName(), next.getComponent().getClassName());
        // The publish screen is started with 82 as its PUB_TYPE extra.
        assertEquals(82, next.getIntExtra("PUB_TYPE", 0));

        // The publish answer gives back c9, which the table check at the end looks up.
        host.answer("32_5", "{\"c\":\"c9\"}");
        final Activity publish = TestHost.open(PublishActivity.class, next);
        ((EditText) publish.findViewById(R.id.pub_title)).setText("通知");
        ((EditText) publish.findViewById(R.id.pub_content)).setText("周五下午三点开会，请大家准时参加。");
        // The right title action sends the publish request.
        TestHost.click(publish.findViewById(R.id.right_txt_event_layout));
        TestHost.until("the content published and the screen closed", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return publish.isFinishing();
            }
        });
        String sent = TestHost.sent("32_5");
        // The request must carry the organisation id, the title and the body's opening words.
        assertTrue(sent, sent.contains("o1") && sent.contains("通知") && sent.contains("周五下午三点开会"));
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
        // The service keeps the new content under the id the server gave it.
        assertNotNull(OrganizeContentTable.getInstance().queryContentsByContentId("c9"));
    }

    /** Opens the organisation notices and waits for an apply that another user's push brings. */
    private static ListView noticesWithAPushedApply() throws Exception {
        // The screen opens before the push, so the apply arrives while the list is showing.
        final Activity notices = TestHost.open(OrgNotifyActivity.class, new Intent());
        final ListView list = ((PullToRefreshListView) notices.findViewById(R.id.act_list)).getRefreshableView();
        // another user applies to join the organisation (module 32, command 14)
        assertTrue(BackendServer.get().push(32, 14, "{\"z\":\"o1\",\"i\":10002,\"n\":\"李四\",\"x\":\"测试组织\"}"));
        TestHost.until("the apply in the list", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Exactly one data row besides headers and footers: the pushed apply.
                return list.getAdapter().getCount() == list.getHeaderViewsCount() + list.getFooterViewsCount() + 1;
            }
        });
        return list;
    }

    @Test
    public void aPushedApplyIsListedInTheOrganisationNotices() throws Exception {
        ListView list = noticesWithAPushedApply();
        // The apply's row is the first data row.
        View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        assertEquals("李四", ((TextView) row.findViewById(R.id.txt_name)).getText().toString());
        // the text after the applicant's name is the request, not "您已加入"
        assertEquals("申请加入测试组织", ((TextView) row.findViewById(R.id.txt_content)).getText().toString());
        // The agree button shows on an apply not yet answered.
        assertEquals(View.VISIBLE, row.findViewById(R.id.txt_agree).getVisibility());
    }

    @Test
    public void aPushedApplyIsListedOnADeviceWhoseLocaleWritesOtherDigits() throws Exception {
        // The default locale is saved and restored in finally, so an Arabic default never leaks
        // into later tests even when the check fails.
        Locale before = Locale.getDefault();
        Locale.setDefault(new Locale("ar"));
        try {
            // Reruns the whole notices check under the Arabic locale.
            aPushedApplyIsListedInTheOrganisationNotices();
        } finally {
            Locale.setDefault(before);
        }
    }

    @Test
    public void anAgreedApplyIsNotAgreedAgain() throws Exception {
        final ListView list = noticesWithAPushedApply();
        final int first = list.getHeaderViewsCount();
        // An empty answer counts as a successful agree.
        host.answer("32_15", "");
        TestHost.click(list.getAdapter().getView(first, null, list).findViewById(R.id.txt_agree));
        TestHost.until("the apply agreed", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Each poll builds the row again, since the label shows only in a freshly bound
                // row.
                View agree = list.getAdapter().getView(first, null, list).findViewById(R.id.txt_agree);
                return "已同意".equals(((TextView) agree).getText().toString());
            }
        });
        // The "agreed" label sends nothing more.
        TestHost.click(list.getAdapter().getView(first, null, list).findViewById(R.id.txt_agree));
        // settle waits long enough for any second request to show in the log.
        settle();
        // Exactly one agree request may be in the log.
        assertEquals(1, TestHost.count("32_15"));
    }

    @Test
    public void publishFromTheContentListThroughTheTitleBar() throws Exception {
        // A member's organisation: the one the user creates.
        host.answer("32_26", "{\"z\":\"o1\",\"t\":\"1700000000000\"}");
        // Creating the organisation through the service stores o1 locally, from the create answer.
        TestHost.act(new Runnable() {
            @Override
            public void run() {
                OrganizeEntry org = new OrganizeEntry();
                org.setName("测试组织");
                ServiceManager.getInstance().getIOrganizeService().reqCreateOrganize(org, false, null);
            }
        });
        TestHost.until("the organisation stored", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return OrganizeTable.getInstance().queryOrgainze("o1") != null;
            }
        });
        host.answer("32_8", "{\"z\":\"o1\",\"c\":[]}");
        Activity contents = TestHost.open(OrgContentListActivity.class, new Intent()
                .putExtra(OrgContentListActivity.ORG_ID, "o1").putExtra(OrgContentListActivity.NEED_REQ, true));
        // The publish button in the content list starts PublishEditActivity.
        TestHost.click(contents.findViewById(R.id.org_publish));
        Intent next = shadowOf(contents).getNextStartedActivity();
        assertEquals(PublishEditActivity.class.getName(), next.getComponent().getClassName());

        // The left icon closes the screen.
        Activity first = TestHost.open(PublishEditActivity.class, new Intent(next));
        // The left title icon must finish the screen.
        TestHost.click(first.findViewById(R.id.left_img_event_layout));
        assertTrue(first.isFinishing());

        final Activity publish = TestHost.open(PublishEditActivity.class, next);
        // The logo picked from the album.
        File picture = TestHost.picture(new File(tmp.getRoot(), "logo.png"), 60, 40);
        TestHost.click(publish.findViewById(R.id.org_pub_add_logo));
        // The first menu item starts a picker for result; the test answers it with the picture's
        // path in the photos list.
        TestHost.click(ShadowDialog.getLatestDialog().findViewById(R.id.item1));
        Intent album = shadowOf(publish).getNextStartedActivityForResult().intent;
        shadowOf(publish).receiveResult(album, Activity.RESULT_OK,
                new Intent().putExtra("photos", new ArrayList<String>(Arrays.asList(picture.getAbsolutePath()))));
        ((EditText) publish.findViewById(R.id.pub_title)).setText("通知");
        ((EditText) publish.findViewById(R.id.pub_content)).setText("周五下午三点开会");

        // The logo and then the body go up to the file server, each under a file id of its own.
        TestHost.click(publish.findViewById(R.id.right_txt_event_layout));
        // The screen closes once the publish has gone through.
        TestHost.until("the content published and the screen closed", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return publish.isFinishing();
            }
        });
        // Exactly two uploads, one for each file.
        assertEquals(2, TestHost.count("34_15"));
        // The publish request itself must name the organisation and the title.
        String sent = TestHost.sent("32_60");
        assertTrue(sent, sent.contains("o1") && sent.contains("通知"));
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aPublishWhoseLogoWasDeletedBeforeItsFileIdCameEndsAsFailed() throws Exception {
        final OrgContentPubEntity entry = new OrgContentPubEntity();
        entry.setOrgId("o1");
        entry.setTitle("通知");
        // A logo made with a null first argument and a file name that does not exist.
        entry.setLogo(new FileParam(null, "gone.png", FileType.TYPE_PHOTO));
        // Starts at 0 so that any nonzero error code from the callback ends the wait.
        final int[] code = {0};
        TestHost.act(new Runnable() {
            @Override
            public void run() {
                ServiceManager.getInstance().getIOrganizeService().reqPubOrgnizationContentNew(entry, new JBusiCallback() {
                    @Override
                    public void callback(Object object, int serviceId, int funcId, int errorDesc) {
                        code[0] = errorDesc;
                    }
                });
            }
        });
        TestHost.until("the publish failed", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return code[0] != 0;
            }
        });
        // Nothing may be published when the logo's upload fails.
        assertEquals(0, TestHost.count("32_60"));
    }

    @Test
    public void theCitySearchLocatesAgainOnReturnFromTheLocationSettings() throws Exception {
        // No location client yet, as in a fresh process: the screen sends the user to the settings.
        ReflectionHelpers.setField(RMLocationManager.getInstance(), "mRMLocationClient", null);
        try {
            final Activity city = TestHost.open(SearchCityActivity.class, new Intent());
            // Confirming the dialog starts the settings screen for a result.
            TestHost.click(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_sure_btn));
            final Intent settings = shadowOf(city).getNextStartedActivityForResult().intent;

            // Location is on now, and the settings screen comes back with no result code.
            StandInLocation.set(31.2304, 121.4737, "上海市黄浦区人民大道", "上海市");
            RMLocationManager.getInstance().init(RuntimeEnvironment.getApplication());
            RMLocationManager.getInstance().start();
            // Runs the location work the start posted to the main thread.
            shadowOf(Looper.getMainLooper()).idle();
            TestHost.act(new Runnable() {
                @Override
                public void run() {
                    // A cancelled result with no data, as the settings screen returns one.
                    shadowOf(city).receiveResult(settings, Activity.RESULT_CANCELED, null);
                }
            });
            settle();
            // The city request sent after the return must carry 310100, which shows locating ran
            // again.
            assertTrue(TestHost.sent("80_3").contains("310100"));
        } finally {
            RMLocationManager.getInstance().stop();
            StandInLocation.clear();
        }
    }

    @Test
    public void theCitySearchEndsItsWaitsWhenAPageAnswersNoEntries() throws Exception {
        // An empty object answers every city page, so no entries come back.
        host.answer("80_3", "{}");
        ReflectionHelpers.setField(RMLocationManager.getInstance(), "mRMLocationClient", null);
        StandInLocation.set(31.2304, 121.4737, "上海市黄浦区人民大道", "上海市");
        try {
            // Location is set up and running before the screen opens, so the first page is asked
            // for at once.
            RMLocationManager.getInstance().init(RuntimeEnvironment.getApplication());
            RMLocationManager.getInstance().start();
            shadowOf(Looper.getMainLooper()).idle();
            final SearchCityActivity city = TestHost.open(SearchCityActivity.class, new Intent());
            settle();
            // The first page of the located city answers no entries: the progress goes.
            assertEquals(1, TestHost.count("80_3"));
            // The progress dialog is gone even though the page brought no entries.
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
            // So does the next page pulled up: the list can be pulled again.
            final PullToRefreshListView list = (PullToRefreshListView) city.findViewById(R.id.list);
            TestHost.act(new Runnable() {
                @Override
                public void run() {
                    // The refreshing state is cleared, then the pull-up handler is called
                    // directly, as if the user had pulled the list up.
                    list.setRefreshing(false);
                    city.onPullUpToRefresh(list);
                }
            });
            settle();
            // A second page was requested, and after its empty answer the list is no longer
            // refreshing.
            assertEquals(2, TestHost.count("80_3"));
            assertFalse(list.isRefreshing());
        } finally {
            // Stops the manager and clears the location even if an assertion failed, so later
            // tests start without one.
            RMLocationManager.getInstance().stop();
            StandInLocation.clear();
        }
    }
}
