/*
 * setUp stores two users in UserTable and adds both as members of group g100. AtUI, opened with
 * EXTRA_GROUP_ID g100, lists an all-members entry followed by the two members. The test presses
 * confirm with nobody chosen, then chooses two members one after the other. It checks the selected
 * flag on the adapter's entities and the nick returned in the result intent.
 */
package com.lanmenix.coreBusi.talk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.dravivan.basePro.service.database.GroupMemberTable;
import com.dravivan.basePro.service.database.UserTable;
import com.dravivan.basePro.service.entity.UserEntity;
import com.dravivan.TestHost;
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
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The @ member list of a group chat: "all members" comes first, only one member is chosen at a
 * time, and confirming hands the chosen nick back; confirming with nobody chosen only asks for a
 * member.
 */
@RunWith(RobolectricTestRunner.class)
public class AtMentionTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private TestHost host;

    @Before
    public void setUp() throws Exception {
        host = new TestHost(tmp.newFolder("data"));
        host.signIn();
        UserTable.getInstance().syncId(Arrays.asList("10002", "10003"), false);
        List<UserEntity> users = new ArrayList<UserEntity>();
        users.add(user(10002, "李四"));
        users.add(user(10003, "王五"));
        UserTable.getInstance().syncBaseInfo(users);
        // The members are inserted under the same group id that the intent later passes as
        // EXTRA_GROUP_ID.
        GroupMemberTable.getInstance().insertMembers(users, "g100");
    }

    private static UserEntity user(int id, String name) {
        UserEntity u = new UserEntity();
        u.setUserId(id);
        u.setUserNickName(name);
        // The nickname doubles as pinyin, and the tests expect the first inserted user at position
        // 1.
        u.setPinyin(name);
        return u;
    }

    @After
    public void tearDown() {
        host.release();
    }

    private static UserEntity member(ListView list, int i) {
        // Every entry is a UserEntity, the all-members entry included.
        return (UserEntity) list.getAdapter().getItem(i);
    }

    @Test
    public void oneMemberIsChosenAndItsNickHandedBack() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AtUI.class)
                .putExtra("EXTRA_GROUP_ID", "g100");
        AtUI activity = Robolectric.buildActivity(AtUI.class, intent).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.lv_members);
        // Three entries: all members plus the two members.
        assertEquals(3, list.getAdapter().getCount());
        assertEquals(activity.getString(R.string.all), member(list, 0).getUserNickName());
        assertEquals("李四", member(list, 1).getUserNickName());

        // nobody chosen: a tip, and the screen stays
        activity.findViewById(R.id.right_txt_event_layout).performClick();
        assertEquals(activity.getString(R.string.no_selected_member), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        list.performItemClick(null, 1, 0);
        // Choosing position 2 after position 1 clears position 1, so only one member is chosen at
        // a time.
        list.performItemClick(null, 2, 0);
        // The selected flag is read from the entities themselves.
        assertFalse(member(list, 1).isSelected());
        assertTrue(member(list, 2).isSelected());

        activity.findViewById(R.id.right_txt_event_layout).performClick();
        // With a member chosen, confirm finishes the screen with RESULT_OK and the nick of the
        // member at position 2.
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("王五", shadowOf(activity).getResultIntent().getStringExtra("nick"));
    }
}
