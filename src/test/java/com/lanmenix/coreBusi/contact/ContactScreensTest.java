/*
 * Runs the contact and profile screens end to end against BackendServer through TestHost. Each
 * test registers the server's answer for a request key with host.answer and drives the screens
 * with Robolectric. It then waits with TestHost.until for the outcome to reach the UI or the
 * tables, and checks the request body recorded by TestHost.sent. Screens are chained by reading
 * the intent one screen starts and building the next activity from it. setUp signs in and loads
 * the own profile, which the signature and nickname tests read and change.
 */
package com.lanmenix.coreBusi.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dravivan.basePro.service.JBusiService;
import com.dravivan.basePro.service.database.UserTable;
import com.dravivan.basePro.service.impl.ServiceManager;
import com.dravivan.TestHost;
import com.dravivan.mainPro.ui.contact.PhoneBookActivity;
import com.lanmenix.coreBusi.R;
import com.rm.zbar.scan.ZBarCaptureActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import standin.BackendServer;

/**
 * Contacts (job 8) and personal info (job 9): a user found by the add-friend search gets an
 * invite; an invite pushed by the server is listed and accepted; a scanned code of a user not yet a
 * friend adds the friend with its name; a new signature is saved on the server and shown again.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactScreensTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private TestHost host;

    @Before
    public void setUp() throws Exception {
        // Each test hands TestHost a new folder from the rule, so data written by one test doesn't
        // reach the next.
        host = new TestHost(tmp.newFolder("data"));
        host.signIn();
        // the own profile, as the main screen loads it after sign-in
        ServiceManager.getInstance().getIAuthService().getSelfInfo();
    }

    @After
    public void tearDown() {
        host.release();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aSearchedUserGetsAFriendInvite() throws Exception {
        // The answer is registered before the results screen is built, because that screen sends
        // the search during setup.
        host.answer("99_5", "<r><u><i>10002</i><n>李四</n><p>13800000002</p></u></r>");
        AddContactFrontPageActivity front = Robolectric.buildActivity(AddContactFrontPageActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AddContactFrontPageActivity.class)).setup().get();
        // blanks only: nothing is searched
        ((EditText) front.findViewById(R.id.search)).setText("  ");
        // With blanks only, no activity is started and the search_key_error toast is shown.
        front.findViewById(R.id.search_action).performClick();
        assertEquals(null, shadowOf(front).getNextStartedActivity());
        assertEquals(front.getString(R.string.search_key_error), ShadowToast.getTextOfLatestToast());

        ((EditText) front.findViewById(R.id.search)).setText("李四");
        front.findViewById(R.id.search_action).performClick();
        // The started intent carries the typed key under SEARCH_KEY, and the results screen is
        // built from this intent.
        Intent search = shadowOf(front).getNextStartedActivity();
        assertEquals(SearchContactActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("李四", search.getStringExtra(SearchContactActivity.SEARCH_KEY));

        // Holding the server keeps its answer behind the send, as the network's delay does.
        SearchContactActivity results;
        synchronized (BackendServer.class) {
            // Setup sends the search here; its answer can only come once this block exits.
            results = Robolectric.buildActivity(SearchContactActivity.class, search).setup().get();
        }
        final ListView list = (ListView) results.findViewById(R.id.msg_list_view);
        // The answer lands after setup returns, so the count is waited for rather than asserted at
        // once.
        TestHost.until("the search result", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getCount() == 1;
            }
        });
        // The search body wraps the typed key in an x element.
        assertEquals("<r><x>李四</x></r>", TestHost.sent("99_5"));
        // Position 0 is the single result; clicking it starts ContactInfoActivity for that user.
        list.performItemClick(null, 0, 0);
        Intent info = shadowOf(results).getNextStartedActivity();
        assertEquals(ContactInfoActivity.class.getName(), info.getComponent().getClassName());

        ContactInfoActivity contact = Robolectric.buildActivity(ContactInfoActivity.class, info).setup().get();
        View add = contact.findViewById(R.id.btn_add_friend);
        assertEquals(View.VISIBLE, add.getVisibility());
        synchronized (BackendServer.class) {
            // The click sends the invite; holding the lock keeps the reply from arriving before
            // the click returns.
            add.performClick();
        }
        final String done = contact.getString(R.string.add_friend_success);
        TestHost.until("the invite answer", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return done.equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // The invite body must start with the searched user's id from the answer above; the rest
        // of it is not checked. The first argument puts the whole body in the failure message.
        assertTrue(TestHost.sent("99_1"), TestHost.sent("99_1").startsWith("<r><i>10002</i>"));
    }

    @Test
    public void aPushedInviteIsListedAndAccepted() throws Exception {
        host.answer("99_7", "<r><t>1700000000</t></r>");
        // The invite is pushed before the screen is built; assertTrue fails the test at once if
        // push reports false.
        assertTrue(BackendServer.get().push(99, 6, "<r><i>10002</i><n>李四</n></r>"));
        FriendInviteActivity activity = Robolectric.buildActivity(FriendInviteActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FriendInviteActivity.class)).setup().get();
        final ListView list = (ListView) activity.findViewById(R.id.msg_list_view);
        TestHost.until("the invite", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The adapter can still be null right after setup, hence the check before
                // counting.
                return list.getAdapter() != null && list.getAdapter().getCount() == 1;
            }
        });
        // populateItems lays out the rows, so getChildAt returns a row view rather than null.
        shadowOf(list).populateItems();
        View row = list.getChildAt(0);
        assertEquals("李四", ((TextView) row.findViewById(R.id.txt_name)).getText().toString());
        final TextView agree = (TextView) row.findViewById(R.id.txt_agree);
        assertEquals(activity.getString(R.string.str_agree), agree.getText().toString());

        synchronized (BackendServer.class) {
            agree.performClick();
        }
        final ListView shown = list;
        final String agreed = activity.getString(R.string.str_agreed);
        TestHost.until("the accepted invite", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Rows are laid out again on each poll, so the row read shows the adapter's
                // current state.
                shadowOf(shown).populateItems();
                return agreed.equals(((TextView) shown.getChildAt(0).findViewById(R.id.txt_agree)).getText().toString());
            }
        });
        String sent = TestHost.sent("99_7");
        // The accept body must start with <f>1</f> followed by the inviter's id.
        assertTrue(sent, sent.startsWith("<r><f>1</f><i>10002</i>"));
    }

    @Test
    public void aScannedUserCodeAddsTheFriendWithItsName() throws Exception {
        host.answer("99_21", "<r><t>1700000000</t></r>");
        // 99_11 supplies the scanned user's details; 99_21 answers the add request, whose body is
        // checked at the end.
        host.answer("99_11", "<r><s><i>10002</i><n>李四</n><h>0</h><p>13800000002</p></s></r>");
        PhoneBookActivity book = TestHost.open(PhoneBookActivity.class, new Intent());
        // The right image opens a popup, and relayout3 in it starts ZBarCaptureActivity for a
        // result.
        book.findViewById(R.id.right_img_event_layout).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.relayout3).performClick();
        final ShadowActivity.IntentForResult scan = shadowOf(book).getNextStartedActivityForResult();
        assertEquals(ZBarCaptureActivity.class.getName(), scan.intent.getComponent().getClassName());

        final ShadowActivity shown = shadowOf(book);
        TestHost.act(new Runnable() {
            @Override
            public void run() {
                // Hands the scan back as if the scanner returned RESULT_OK with the text
                // add:10002.
                shown.receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("result", "add:10002"));
            }
        });
        final String added = book.getString(R.string.add_friend_success_pass);
        TestHost.until("the added friend", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Both the success toast and a stored user 10002 with the nickname from the 99_11
                // answer are required, so the test goes on only after the details are saved.
                return added.equals(ShadowToast.getTextOfLatestToast())
                        && UserTable.getInstance().queryUserDetail(10002) != null
                        && "李四".equals(UserTable.getInstance().queryUserDetail(10002).getUserNickName());
            }
        });
        // The add request carries only the id taken from the scanned text.
        assertEquals("<r><i>10002</i></r>", TestHost.sent("99_21"));
    }

    @Test
    public void aNewSignatureIsSavedAndShownAgain() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PersonalNicName.class)
                .putExtra("EXTRA_TITLE", "个性签名");
        final PersonalNicName activity = Robolectric.buildActivity(PersonalNicName.class, intent).setup().get();
        ((EditText) activity.findViewById(R.id.info_detail_edit)).setText("天天向上");
        // The counter shows the typed length over the limit: four characters of 36.
        assertEquals("4/36", ((TextView) activity.findViewById(R.id.fontNum)).getText().toString());
        synchronized (BackendServer.class) {
            activity.findViewById(R.id.right_txt_event_layout).performClick();
        }
        TestHost.until("the saved signature", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // A finishing screen is taken as the sign that the save has been answered.
                return activity.isFinishing();
            }
        });
        assertTrue(TestHost.sent("99_14"), TestHost.sent("99_14").contains("天天向上"));
        // The new signature is kept in the own profile as well as sent.
        assertEquals("天天向上", ServiceManager.getInstance().getIAuthService().getSelfInfo().getSignature());

        // A new screen built from the same intent fills its field from the stored signature.
        PersonalNicName again = Robolectric.buildActivity(PersonalNicName.class, intent).setup().get();
        assertEquals("天天向上", ((EditText) again.findViewById(R.id.info_detail_edit)).getText().toString());
    }

    @Test
    public void aNicknameThatCannotBeSentIsNotKept() throws Exception {
        // the own name, as the profile loaded after sign-in holds it
        ServiceManager.getInstance().getIAuthService().getSelfInfo().setUserNickName(TestHost.NAME);
        // no connection: the request fails at once and the callback reports the error
        JBusiService.getInstance().getProtocol().stop();
        PersonalDetailEdit activity = Robolectric.buildActivity(PersonalDetailEdit.class,
                new Intent(RuntimeEnvironment.getApplication(), PersonalDetailEdit.class)).setup().get();
        EditText name = (EditText) activity.findViewById(R.id.info_detail_edit);
        assertEquals(TestHost.NAME, name.getText().toString());
        name.setText("王五");
        // No lock is held here, because with the protocol stopped there is no answer to hold back.
        activity.findViewById(R.id.right_txt_event_layout).performClick();
        // the toast is handed to the main looper from the toast thread
        TestHost.until("the error toast", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowToast.getLatestToast() != null;
            }
        });
        assertEquals(activity.getString(R.string.modify_nickname_error), ShadowToast.getTextOfLatestToast());
        // The screen stays open and the profile keeps the old name, so a failed send changes
        // nothing locally.
        assertFalse(activity.isFinishing());
        assertEquals(TestHost.NAME, ServiceManager.getInstance().getIAuthService().getSelfInfo().getUserNickName());
    }
}
