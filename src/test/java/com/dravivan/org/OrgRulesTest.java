/*
 * Checks the organisation rules against a signed-in TestHost with queued server replies: the role
 * and platform VIP checks in OrgActorUtils, and which paid-content clicks open an article. It also
 * covers what the create, apply, introduction and publish screens refuse before they send
 * anything. Tests that need the server queue a reply with host.answer, trigger the screen or
 * service on the test thread, and then poll with TestHost.until until the stored or shown result
 * appears. Dialog assertions read the latest showing dialog through dialogText, so each dialog is
 * dismissed before the next click.
 */
package com.dravivan.org;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dravivan.basePro.service.database.org.OrganizeTable;
import com.dravivan.basePro.service.entity.orgnaize.OrganizeEntry;
import com.dravivan.basePro.service.impl.ServiceManager;
import com.dravivan.TestHost;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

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

import java.util.concurrent.Callable;

/**
 * The rules the organisation screens check: OrgActorUtils' roles and platform VIP times, the
 * membership and VIP gates on paid content, and the empty, short and over-long input that the
 * create, introduction and publish screens refuse.
 */
@RunWith(RobolectricTestRunner.class)
public class OrgRulesTest {

    /**
     * JUnit gives every test a new temporary folder and deletes it afterwards, so the
     * organisations and roles one test stores never reach the next.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private TestHost host;

    @Before
    public void setUp() throws Exception {
        // The host keeps its data under that folder; signIn sets host.uid, which the creator
        // checks below compare against.
        host = new TestHost(tmp.newFolder("data"));
        host.signIn();
    }

    @After
    public void tearDown() {
        // Runs after every test, including failed ones, so each test starts from a new host.
        host.release();
    }

    /** Every text shown in the latest dialog, joined. */
    private static String dialogText() {
        // Reads only the latest dialog, and only while it shows, so a dismissed dialog yields ""
        // and any contains check fails. The text is also passed as the assertion message, so a
        // failure prints what the dialog did say.
        Dialog dialog = ShadowDialog.getLatestDialog();
        StringBuilder out = new StringBuilder();
        if (dialog != null && dialog.isShowing()) {
            collect(dialog.getWindow().getDecorView(), out);
        }
        return out.toString();
    }

    /**
     * Walks the view tree depth first and appends the text of every visible TextView (EditText and
     * Button included) followed by '|'. A hidden ViewGroup's children are still visited, because
     * the visibility check applies only to TextViews.
     */
    private static void collect(View view, StringBuilder out) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            out.append(((TextView) view).getText()).append('|');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /**
     * An entry carrying only the actor bits and the creator id, which is all the OrgActorUtils
     * checks in these tests read.
     */
    private static OrganizeEntry org(int actor, int creater) {
        OrganizeEntry entry = new OrganizeEntry();
        entry.setActor(actor);
        entry.setCreater(creater);
        return entry;
    }

    @Test
    public void rolesComeFromTheActorBitsAndTheCreator() {
        // Bit 4 is a member, bit 2 an organisation VIP; subscribing (bit 1) is neither.
        assertTrue(OrgActorUtils.isUser(org(5, 1)));
        // 5 is 4 + 1, so the member bit is set and the VIP bit 2 is clear; 3 below is 2 + 1, the
        // reverse.
        assertFalse(OrgActorUtils.isVip(org(5, 1)));
        assertTrue(OrgActorUtils.isVip(org(3, 1)));
        assertFalse(OrgActorUtils.isUser(org(3, 1)));
        assertFalse(OrgActorUtils.isUser(org(1, 1)) || OrgActorUtils.isVip(org(1, 1)));
        // A null entry gives false for all three checks instead of throwing.
        assertFalse(OrgActorUtils.isUser(null) || OrgActorUtils.isVip(null) || OrgActorUtils.isCreater(null));
        // The creator check compares the creater field with the signed-in uid and ignores the
        // actor bits: actor 0 with host.uid passes, while 7 (all three bits) with another uid
        // fails.
        assertTrue(OrgActorUtils.isCreater(org(0, host.uid)));
        assertFalse(OrgActorUtils.isCreater(org(7, host.uid + 1)));
    }

    @Test
    public void platformVipTimesAreActiveOverdueOrNeverBought() {
        // Times an hour either side of now keep each result the same however long the test takes
        // to run.
        long now = System.currentTimeMillis();
        long hour = 3600 * 1000L;
        assertTrue(OrgActorUtils.isPlatformVip(now + hour));
        assertFalse(OrgActorUtils.isOverduePlatformVip(now + hour));
        assertFalse(OrgActorUtils.isPlatformVip(now - hour));
        assertTrue(OrgActorUtils.isOverduePlatformVip(now - hour));
        // 0 means no VIP was ever bought: neither active nor overdue.
        assertTrue(OrgActorUtils.isNotFoundPlatformVip(0));
        assertFalse(OrgActorUtils.isPlatformVip(0) || OrgActorUtils.isOverduePlatformVip(0));
        // A past time counts as overdue, not as never bought, so 0 is the only value shown
        // reaching the not-found case.
        assertFalse(OrgActorUtils.isNotFoundPlatformVip(now - hour));
    }

    /** Sets the own role in o1 through the actor request, as the detail screen does. */
    private void actor(String answer, final int initRight, final int expected) throws Exception {
        // The reply is queued before the request goes out, so it is ready when the service asks
        // for it.
        host.answer("32_4", answer);
        TestHost.act(new Runnable() {
            @Override
            public void run() {
                // With initRight 1 (subscribed), the reply {"v":1} is expected to store 3 (1 + VIP
                // bit 2) and {"n":1} to store 5 (1 + member bit 4).
                ServiceManager.getInstance().getIOrganizeService().reqGetActor("o1", initRight, null);
            }
        });
        // Polls the stored row rather than the callback, because the role is written off the test
        // thread.
        TestHost.until("the role stored", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return OrganizeTable.getInstance().queryOrgainze("o1").getActor() == expected;
            }
        });
    }

    @Test
    public void paidContentOpensOnlyForMembersAndVips() throws Exception {
        // The subscribe reply names organisation o1, which the wait below checks was stored; 32_19
        // is answered with an empty body.
        host.answer("32_3", "{\"z\":\"o1\",\"n\":\"测试组织\",\"i\":1,\"d\":1}");
        host.answer("32_19", "");
        TestHost.act(new Runnable() {
            @Override
            public void run() {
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
        // The VIP list (data type 1) holds paid content: style 2, scope 1.
        host.answer("32_9", "{\"z\":\"o1\",\"c\":[{\"u\":2,\"c\":\"c2\",\"n\":\"会员文章\",\"i\":1,"
                + "\"t\":" + System.currentTimeMillis() + ",\"d\":1,"
                + "\"x\":[{\"c\":\"会员文章\",\"t\":\"\",\"h\":\"http://127.0.0.1/vip\"}]}]}");
        // NEED_REQ makes the screen fetch the list on open, and DATA_TYPE 1 selects the VIP list
        // that the 32_9 reply fills.
        final Activity contents = TestHost.open(OrgContentListActivity.class, new Intent()
                .putExtra(OrgContentListActivity.ORG_ID, "o1").putExtra(OrgContentListActivity.NEED_REQ, true)
                .putExtra(OrgContentListActivity.DATA_TYPE, 1));
        final ListView list = ((PullToRefreshListView) contents.findViewById(R.id.act_list)).getRefreshableView();
        TestHost.until("the paid article", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The adapter also counts the header and footer views, so the article has arrived
                // only when the count exceeds them.
                return list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount();
            }
        });
        // The first data row sits at position getHeaderViewsCount(); the row is built fresh
        // (convertView null) and its content_item1 view is clicked.
        View item = list.getAdapter().getView(list.getHeaderViewsCount(), null, list).findViewById(R.id.content_item1);

        // Only subscribed: the organisation's VIP is asked for, nothing opens.
        TestHost.click(item);
        assertTrue(dialogText(), dialogText().contains("成为该组织的会员后才能使用此功能"));
        assertNull(shadowOf(contents).getNextStartedActivity());
        // Dismissed so the next dialogText sees only the dialog raised by the next click.
        ShadowDialog.getLatestDialog().dismiss();

        // An organisation VIP who never bought the platform VIP is offered to buy it.
        actor("{\"v\":1}", 1, 3);
        // Now an organisation VIP (actor 3) whose platform VIP was never bought, the click raises
        // a different prompt and still starts nothing.
        TestHost.click(item);
        assertTrue(dialogText(), dialogText().contains("开通会员后才能使用此功能"));
        assertNull(shadowOf(contents).getNextStartedActivity());
        ShadowDialog.getLatestDialog().dismiss();

        // A member opens it.
        actor("{\"n\":1}", 1, 5);
        // As a member (actor 5) the click starts the article screen.
        TestHost.click(item);
        Intent article = shadowOf(contents).getNextStartedActivity();
        assertEquals(OrgArticleDetailActivity.class.getName(), article.getComponent().getClassName());
        // The link comes from the "h" field of the first "x" entry in the 32_9 reply.
        assertEquals("http://127.0.0.1/vip", article.getStringExtra(OrgArticleDetailActivity.LINK_URL));
    }

    @Test
    public void createOrganisationRefusesEmptyAndShortInput() throws Exception {
        Activity create = TestHost.open(CreateOrgActivity.class, new Intent());
        EditText title = (EditText) create.findViewById(R.id.org_title);
        EditText subject = (EditText) create.findViewById(R.id.org_subject);
        View send = create.findViewById(R.id.right_txt_event_layout);

        // With both fields empty, the name check runs first.
        TestHost.click(send);
        assertTrue(dialogText(), dialogText().contains("请输入组织名称"));
        // " A " gets the minimum-length message, not the empty one, and is one character once
        // trimmed, so surrounding spaces do not count toward the two.
        title.setText(" A ");
        TestHost.click(send);
        assertTrue(dialogText(), dialogText().contains("组织名称至少2个字"));
        title.setText("测试组织");
        TestHost.click(send);
        assertTrue(dialogText(), dialogText().contains("请输入组织简介"));
        // 5 characters, below the 8 that the introduction needs.
        subject.setText("太短的简介");
        TestHost.click(send);
        assertTrue(dialogText(), dialogText().contains("组织简介至少8个字"));
        // 12 characters, so the introduction passes and the missing icon is the next refusal.
        subject.setText("一个足够长的组织简介文字");
        TestHost.click(send);
        assertTrue(dialogText(), dialogText().contains("请上传组织图标"));
        // No create request goes out while any field is refused.
        assertNull(TestHost.lastSent("32_26"));
    }

    @Test
    public void applyToCreateOpensTheScreenThatHoldsTheForm() throws Exception {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // actionLuanch only starts ApplyCreateOrgActivity from the given activity. The intent it
        // started is then used to open that screen and check for the name field.
        ApplyCreateOrgFragment.actionLuanch(from);
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(ApplyCreateOrgActivity.class.getName(), next.getComponent().getClassName());
        Activity apply = TestHost.open(ApplyCreateOrgActivity.class, next);
        assertTrue(apply.findViewById(R.id.edit_org_name) instanceof EditText);
    }

    @Test
    public void introductionIsCutAtThreeHundredAndMustHaveTwo() throws Exception {
        final OrgIntroduceEditActivity edit = TestHost.open(OrgIntroduceEditActivity.class, new Intent()
                .putExtra("ord_id", "o1").putExtra("org_intro", "旧简介"));
        EditText text = (EditText) edit.findViewById(R.id.info_detail_edit);
        TextView count = (TextView) edit.findViewById(R.id.fontNum);
        // The counter shows remaining characters out of 300: the 3-character old introduction
        // leaves 297.
        assertEquals("297/300", count.getText().toString());

        StringBuilder longText = new StringBuilder();
        for (int i = 0; i < 300; i++) {
            longText.append('字');
        }
        text.setText(longText);
        // The cursor is put at the end so the appended character goes through the field's input
        // filtering.
        text.setSelection(300);
        text.getText().append('多');
        // The 301st character is dropped, so the text stays at 300 and the counter reaches 0/300.
        assertEquals(300, text.getText().length());
        assertEquals("0/300", count.getText().toString());

        text.setText("短");
        // One character is refused with a toast, not a dialog, and no save request is sent.
        edit.onTitleRightClick(null);
        assertEquals("请输入组织简介", ShadowToast.getTextOfLatestToast());
        assertNull(TestHost.lastSent("32_31"));

        // The save reply is queued before the click, because the save is sent from inside act.
        host.answer("32_31", "");
        text.setText("新的组织简介");
        TestHost.act(new Runnable() {
            @Override
            public void run() {
                edit.onTitleRightClick(null);
            }
        });
        TestHost.until("the introduction saved", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The screen finishes itself once the save succeeds, so isFinishing marks the
                // saved state.
                return edit.isFinishing();
            }
        });
        assertTrue(TestHost.sent("32_31").contains("新的组织简介"));
        assertEquals("修改简介成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void mediaContentNeedsATitleAndSomeContent() throws Exception {
        // Publish type 82 for work id o1 is the media content case tested here.
        Activity publish = TestHost.open(com.dravivan.mainPro.ui.pub.PublishActivity.class, new Intent()
                .putExtra("PUB_TYPE", 82).putExtra("strWorkId", "o1"));
        View send = publish.findViewById(R.id.right_txt_event_layout);
        TestHost.click(send);
        assertTrue(dialogText(), dialogText().contains("请输入标题"));
        ((EditText) publish.findViewById(R.id.pub_title)).setText("通知");
        ((EditText) publish.findViewById(R.id.pub_content)).setText("   ");
        // Content made of spaces is refused like empty content.
        TestHost.click(send);
        assertTrue(dialogText(), dialogText().contains("请输入内容"));
        // Neither refusal sends the publish request.
        assertNull(TestHost.lastSent("32_5"));
    }
}
