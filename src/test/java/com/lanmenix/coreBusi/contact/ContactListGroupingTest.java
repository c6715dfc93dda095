/*
 * Drives ContactListAdapter directly, with no activity, after a TestHost sign-in in a temporary
 * folder. setData takes friends in any order. The adapter puts an entries row at position 0 and
 * the friends after it, sorted by pinyin. Rows are built through getView, and label reads a row's
 * section header only when lin_lable is visible. A second test clicks two buttons in the entries
 * row and records the view ids handed to the listener set with setOnIconClick.
 */
package com.lanmenix.coreBusi.contact;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dravivan.basePro.service.entity.UserEntity;
import com.dravivan.TestHost;
import com.lanmenix.coreBusi.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The phone book's friend list: friends are sorted by pinyin and each first letter opens a
 * section headed by the letter and its count; the first row holds the scan, group chat and add
 * friend entries.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactListGroupingTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private TestHost host;

    @Before
    public void setUp() throws Exception {
        // the phone book shows only after sign-in
        host = new TestHost(tmp.newFolder("data"));
        host.signIn();
    }

    @After
    public void tearDown() {
        host.release();
    }

    /**
     * Builds a friend with only an id, a nickname and a pinyin, the fields these tests check.
     */
    private static UserEntity user(int id, String name, String pinyin) {
        UserEntity u = new UserEntity();
        u.setUserId(id);
        u.setUserNickName(name);
        u.setPinyin(pinyin);
        return u;
    }

    private static View row(ContactListAdapter adapter, int position) {
        // A null convert view offers nothing from an earlier row for reuse, so each row is built
        // for its own position.
        return adapter.getView(position, null, new FrameLayout(RuntimeEnvironment.getApplication()));
    }

    private static String label(View row) {
        View lable = row.findViewById(R.id.lin_lable);
        // A hidden header gives null, which the tests read as "same first letter as the row
        // above".
        return lable.getVisibility() == View.VISIBLE
                ? ((TextView) row.findViewById(R.id.txt_lable)).getText().toString() : null;
    }

    @Test
    public void friendsAreGroupedByTheFirstLetterOfTheirPinyin() {
        ContactListAdapter adapter = new ContactListAdapter(RuntimeEnvironment.getApplication(), 101);
        List<UserEntity> friends = new ArrayList<UserEntity>(Arrays.asList(
                user(10003, "王五", "wangwu"), user(10002, "李四", "lisi"), user(10004, "刘六", "liuliu")));
        adapter.setData(friends);

        // the entries row, then the three friends
        assertEquals(4, adapter.getCount());
        assertEquals("李四", ((UserEntity) adapter.getItem(1)).getUserNickName());
        assertEquals("刘六", ((UserEntity) adapter.getItem(2)).getUserNickName());
        assertEquals("王五", ((UserEntity) adapter.getItem(3)).getUserNickName());

        // Both L friends share one header: "L（2人）" on the first of them and none on the second,
        // while W gets its own header with a count of 1.
        assertEquals("L（2人）", label(row(adapter, 1)));
        assertEquals(null, label(row(adapter, 2)));
        assertEquals("W（1人）", label(row(adapter, 3)));
        assertEquals("李四", ((TextView) row(adapter, 1).findViewById(R.id.name)).getText().toString());
    }

    @Test
    public void theEntriesRowHandsItsClicksToTheListener() {
        ContactListAdapter adapter = new ContactListAdapter(RuntimeEnvironment.getApplication(), 101);
        // An empty list still yields the entries row at position 0.
        adapter.setData(new ArrayList<UserEntity>());
        final List<Integer> clicked = new ArrayList<Integer>();
        adapter.setOnIconClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clicked.add(v.getId());
            }
        });
        View entries = row(adapter, 0);
        entries.findViewById(R.id.contact_id_group_chat).performClick();
        entries.findViewById(R.id.contact_id_add_friend).performClick();
        // The listener receives the clicked view, so the ids arrive in click order.
        assertEquals(Arrays.asList(R.id.contact_id_group_chat, R.id.contact_id_add_friend), clicked);
    }
}
