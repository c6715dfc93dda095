/*
 * Drives the group screens under Robolectric against a signed-in TestHost, which registers server
 * replies per request key with answer and reads back what went out with sent or lastSent. Each
 * test builds its screen, acts through views, then waits with TestHost.until for the result that
 * comes back on another thread. setUp signs in and seeds two users into UserTable, and the
 * create-group list must show exactly those two. Some clicks run inside synchronized
 * (BackendServer.class), so the request is already sent before the server can answer it.
 */
package com.lanmenix.coreBusi.talk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.dravivan.basePro.service.database.GroupMemberTable;
import com.dravivan.basePro.service.database.UserTable;
import com.dravivan.basePro.service.entity.UserEntity;
import com.dravivan.basePro.service.impl.ServiceManager;
import com.dravivan.component.PinYingBaseFragment;
import com.dravivan.TestHost;
import com.lanmenix.coreBusi.contact.GroupListActivity;
import com.lanmenix.coreBusi.R;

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

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import standin.BackendServer;

/**
 * Groups (job 7) and @ mentions: two friends chosen in the create-group screen become a group on
 * the server and its chat opens; in a group chat, typing "@" asks for a member and the chosen
 * nick is put after it.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupScreensTest {

    /**
     * Each test gets its own data folder, deleted afterwards, so the host's files never carry over
     * between tests.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Created anew in setUp for every test; the server replies, sent requests and the signed-in
     * uid are all reached through it.
     */
    private TestHost host;

    @Before
    public void setUp() throws Exception {
        host = new TestHost(tmp.newFolder("data"));
        host.signIn();
        // two friends, as the friend sync leaves them in the user table
        UserTable.getInstance().syncId(Arrays.asList("10002", "10003"), false);
        List<UserEntity> users = new ArrayList<UserEntity>();
        users.add(user(10002, "李四", "lisi"));
        users.add(user(10003, "王五", "wangwu"));
        // syncId registers the two ids first, and syncBaseInfo then fills in their nick, pinyin
        // and phone, so the rows are complete before any screen reads them.
        UserTable.getInstance().syncBaseInfo(users);
    }

    /**
     * Sets the fields the list screens read; the phone is derived from the id, so each user's
     * number differs.
     */
    private static UserEntity user(int id, String name, String pinyin) {
        UserEntity u = new UserEntity();
        u.setUserId(id);
        u.setUserNickName(name);
        u.setPinyin(pinyin);
        u.setCellPhone("1380000" + id);
        return u;
    }

    @After
    public void tearDown() {
        // Pairs with the TestHost built in setUp and runs even when the test fails.
        host.release();
    }

    @Test
    public void twoChosenFriendsBecomeAGroupWhoseChatOpens() throws Exception {
        // The reply is registered before the screen exists, so it is ready whenever the click
        // sends the request; "g100" is the id the chat intent must carry later.
        host.answer("98_1", "<r><g>g100</g></r>");
        // setup() takes the activity through create, start and resume, so its fragments are
        // attached when they are looked up below.
        CreateGroupActivity activity = Robolectric.buildActivity(CreateGroupActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CreateGroupActivity.class)).setup().get();
        CreateGroupFragment fragment = (CreateGroupFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.fragment_create_group);
        PinYingBaseFragment pinyin = (PinYingBaseFragment) fragment.getChildFragmentManager()
                .findFragmentById(R.id.fragment_pinyin);
        ListView list = pinyin.getListView().getRefreshableView();
        int header = list.getHeaderViewsCount();
        // The adapter count includes header and footer views; removing both leaves only the friend
        // rows, which must be the two seeded in setUp.
        assertEquals(2, list.getAdapter().getCount() - header - list.getFooterViewsCount());

        // nothing chosen: no request
        activity.findViewById(R.id.right_txt_event_layout).performClick();
        // lastSent gives null when nothing went out under that key, so an empty selection is
        // stopped before it reaches the server.
        assertEquals(null, TestHost.lastSent("98_1"));

        // Item positions count the header views, so header and header + 1 are the first two
        // friends; the view argument may be null here.
        list.performItemClick(null, header, 0);
        list.performItemClick(null, header + 1, 0);
        // Each click adds one friend to the selected adapter, giving 2.
        assertEquals(2, fragment.getmSelectedAdapter().getCount());
        // Holding the server keeps its answer behind the send, as the network's delay does.
        synchronized (BackendServer.class) {
            activity.findViewById(R.id.right_txt_event_layout).performClick();
        }

        // A final copy, so the anonymous Callable is allowed to read it.
        final CreateGroupActivity screen = activity;
        // The chat is started only after the server's answer comes back, so the test waits for a
        // started activity before reading it.
        TestHost.until("the group chat", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(screen).peekNextStartedActivity() != null;
            }
        });
        // getNextStartedActivity takes the intent that peekNextStartedActivity only looked at.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(GroupChatUI.class.getName(), next.getComponent().getClassName());
        assertEquals("g100", next.getStringExtra(BaseChatFragment.EXTRA_ID));
        // The request body lists each chosen id in its own u element.
        String sent = TestHost.sent("98_1");
        assertTrue(sent, sent.contains("<u>10002</u>") && sent.contains("<u>10003</u>"));
        // the group is named after the owner and the members
        String self = ServiceManager.getInstance().getIAuthService().getSelfName();
        // The name is the owner followed by the members in the order chosen, joined by "、" inside
        // CDATA.
        assertTrue(sent, sent.contains("<![CDATA[" + self + "、李四、王五]]>"));
        // The create screen closes itself once the chat has been opened.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theServersGroupsAreListed() throws Exception {
        host.answer("98_9", "<r><g><d>g1</d><n>一群</n><p>{\"f\":0}</p></g>"
                + "<g><d>g2</d><n>二群</n><p>{\"f\":0}</p></g></r>");
        // The list is filled only after the reply arrives, so the test waits until it shows two
        // rows, one per group element.
        GroupListActivity activity = TestHost.open(GroupListActivity.class, new Intent());
        final ListView list = (ListView) activity.findViewById(R.id.msg_list_view);
        TestHost.until("the two groups", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getCount() == 2;
            }
        });
    }

    @Test
    public void typingAtAsksForAMemberAndPutsTheNickAfterIt() throws Exception {
        // The chat screen reads the group id from EXTRA_ID and its title from "EXTRA_NAME".
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GroupChatUI.class)
                .putExtra(BaseChatFragment.EXTRA_ID, "g100").putExtra("EXTRA_NAME", "群");
        GroupChatUI activity = Robolectric.buildActivity(GroupChatUI.class, intent).setup().get();
        EditText input = (EditText) activity.findViewById(R.id.et_content);

        input.getText().append("你好 ");
        // Text without "@" starts no screen.
        assertEquals(null, shadowOf(activity).getNextStartedActivityForResult());
        input.getText().append("@");
        // A single "@" typed at the end starts AtUI for a result and passes the group id along, so
        // the picker can show that group's members.
        Intent at = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(AtUI.class.getName(), at.getComponent().getClassName());
        assertEquals("g100", at.getStringExtra("EXTRA_GROUP_ID"));

        // receiveResult hands the picker's answer back; the chosen nick and a trailing space are
        // inserted right after the "@".
        shadowOf(activity).receiveResult(at, Activity.RESULT_OK, new Intent().putExtra("nick", "李四"));
        assertEquals("你好 @李四 ", input.getText().toString());

        // pasted text holding "@" among other characters is not a mention
        input.getText().append("a@b");
        assertEquals(null, shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void leavingTheGroupFromItsSettingsClosesTheChat() throws Exception {
        // The local member table holds one member before the screen opens; the server reply then
        // names self as well as that member.
        GroupMemberTable.getInstance().insertMembers(Arrays.asList(user(10002, "李四", "lisi")), "g100");
        // the server's member list, which the settings ask for again
        host.answer("98_7", "<r><g>g100</g><i>" + host.uid + "</i><u>" + host.uid + "</u><u>10002</u></r>");
        // EXTRA_TYPE marks the chat as a group, which is why the bottom button reads as
        // leave-group.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatSettingUI.class)
                .putExtra(ChatSettingFragment.EXTRA_ID, "g100").putExtra("EXTRA_TYPE", ChatSettingUI.TYPE_GROUP);
        ChatSettingUI activity;
        // Holding the server keeps its answer behind the send, as the network's delay does.
        synchronized (BackendServer.class) {
            activity = Robolectric.buildActivity(ChatSettingUI.class, intent).setup().get();
        }
        final GridView members = (GridView) activity.findViewById(R.id.gv_members);
        // the two members and the add cell
        TestHost.until("the members", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return members.getAdapter().getCount() == 3;
            }
        });
        Button leave = (Button) activity.findViewById(R.id.btn_delete);
        // The button's label has to be the exit-group string, confirming the group case was
        // chosen.
        assertEquals(activity.getString(R.string.exit_group), leave.getText().toString());

        leave.performClick();
        // Clicking leave opens a confirm dialog; its sure button is clicked under the server lock,
        // so the leave request goes out before any answer.
        Dialog sure = ShadowDialog.getLatestDialog();
        synchronized (BackendServer.class) {
            sure.findViewById(R.id.dialog_sure_btn).performClick();
        }
        final ChatSettingUI screen = activity;
        TestHost.until("the left group", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return screen.isFinishing();
            }
        });
        // The leave request carries only the group id and the own uid.
        assertEquals("<r><g>g100</g><i>" + host.uid + "</i></r>", TestHost.sent("98_4"));
        boolean closed = false;
        // Every broadcast the application has sent is scanned; |= keeps closed true once an
        // ACTION_CLOSE_CHAT broadcast is found.
        for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            closed |= ChatUI.ACTION_CLOSE_CHAT.equals(sent.getAction());
        }
        assertTrue(closed);
    }
}

