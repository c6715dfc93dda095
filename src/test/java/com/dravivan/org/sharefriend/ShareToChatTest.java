/*
 * Checks the share screen's list of recent chats against chats stored through ChatboxTable for a
 * signed-in host on a temporary folder. The test stores two chats, opens ShareMainFriendActivity,
 * checks how many rows there are and the name in the first, then clicks a row. Through
 * Robolectric's ShadowActivity it reads the result code and the extras of the finished activity.
 */
package com.dravivan.org.sharefriend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dravivan.basePro.service.database.ChatboxTable;
import com.dravivan.basePro.service.entity.ChatBox;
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
import org.robolectric.shadows.ShadowActivity;

/**
 * Sharing to friends or chats (job 21): the share screen lists the recent chats, and choosing one
 * hands that chat back to the screen that shares (an article's detail page).
 */
@RunWith(RobolectricTestRunner.class)
public class ShareToChatTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private TestHost host;

    @Before
    public void setUp() throws Exception {
        // The TemporaryFolder rule deletes this folder after each test, and tearDown releases the
        // host.
        host = new TestHost(tmp.newFolder("data"));
        host.signIn();
    }

    @After
    public void tearDown() {
        host.release();
    }

    /**
     * Builds a ChatBox with fixed content and the given id, type, title and timestamp; the chat
     * inserted with timestamp 2000 is expected in row 0.
     */
    private static ChatBox chat(String id, int type, String title, long time) {
        ChatBox box = new ChatBox();
        box.setChatId(id);
        box.setChatType(type);
        box.setChatTitle(title);
        box.setChatContent("你好");
        box.setTimestamp(time);
        return box;
    }

    @Test
    public void aRecentChatIsChosenAndHandedBack() {
        // two chats the user had: a single chat and a group chat
        ChatboxTable.getInstance().insertChatbox(chat("10002", 1, "李四", 2000));
        ChatboxTable.getInstance().insertChatbox(chat("30001", 2, "项目群", 1000));

        ShareMainFriendActivity activity = Robolectric.buildActivity(ShareMainFriendActivity.class).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.main_friend_recent_list_view);
        // One row for each stored chat, the single chat and the group chat alike.
        assertEquals(2, list.getAdapter().getCount());
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("李四", ((TextView) first.findViewById(R.id.item_recent_name)).getText().toString());

        // Clicks position 1, the group chat with id 30001 and type 2, passing a freshly built row
        // as the clicked view.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);

        assertTrue(activity.isFinishing());
        ShadowActivity shadow = shadowOf(activity);
        assertEquals(ShareMainFriendActivity.SHARE_MAIN_FRIEND_RESULT_CODE, shadow.getResultCode());
        Intent result = shadow.getResultIntent();
        // The chosen chat comes back as its id in a string extra and its type in an int extra; the
        // default of -1 would show that the type extra is missing.
        assertEquals("30001", result.getStringExtra("SHARE_CHAT_ID"));
        assertEquals(2, result.getIntExtra("SHARE_CHAT_TYPE", -1));
    }
}
