/*
 * Drives EdiePsdActivity through EditPsdScreen, which fills the old, new and repeated fields,
 * presses txt_right and returns the latest toast text. Each invalid input gets its own toast, and
 * nothing is recorded under 99_15. A valid change finishes the screen with PWD_CHANGED_SUCC and
 * changes the md5 that BackendServer stores for the signed-in account.
 */
package com.lanmenix.coreBusi.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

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

import java.util.concurrent.Callable;

import standin.BackendServer;

/**
 * Changing the password: the old one must be the signed-in one, the new one 6 to 16 characters,
 * typed twice alike and not the old one; only then is it sent, and the server keeps it.
 */
@RunWith(RobolectricTestRunner.class)
public class EditPasswordTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private TestHost host;
    private EditPsdScreen screen;

    /** The three fields and the done button of the screen. */
    private static class EditPsdScreen {
        final EdiePsdActivity activity;

        EditPsdScreen(EdiePsdActivity activity) {
            this.activity = activity;
        }

        /**
         * Every call refills all three fields, so one submission's text never carries into the
         * next. The returned toast is the latest one, which after a request that is sent may not
         * yet be the server's reply.
         */
        String submit(String old, String fresh, String again) {
            ((EditText) activity.findViewById(R.id.login_psd_old)).setText(old);
            ((EditText) activity.findViewById(R.id.login_psd_new)).setText(fresh);
            ((EditText) activity.findViewById(R.id.login_psd_sure)).setText(again);
            // Holding the server keeps its answer behind the send, as the network's delay does.
            synchronized (BackendServer.class) {
                activity.findViewById(R.id.txt_right).performClick();
            }
            return ShadowToast.getTextOfLatestToast();
        }
    }

    @Before
    public void setUp() throws Exception {
        host = new TestHost(tmp.newFolder("data"));
        host.signIn();
        // One screen serves every submit in a test, so each refusal must leave it open for the
        // next call.
        screen = new EditPsdScreen(Robolectric.buildActivity(EdiePsdActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), EdiePsdActivity.class)).setup().get());
    }

    @After
    public void tearDown() {
        host.release();
    }

    private String text(int res) {
        return screen.activity.getString(res);
    }

    @Test
    public void wrongInputIsRefusedBeforeAnythingIsSent() {
        // Three characters is under the minimum of six, so edit_psdlen_len is shown.
        assertEquals(text(R.string.edit_psdlen_len), screen.submit("secret1", "abc", "abc"));
        // The new and repeated fields differ, so pass_len_unpro is shown.
        assertEquals(text(R.string.pass_len_unpro), screen.submit("secret1", "secret22", "secret33"));
        // The old field doesn't match the signed-in password, and this is found without asking the
        // server.
        assertEquals(text(R.string.old_psd_wrong), screen.submit("secret9", "secret22", "secret22"));
        // A new password equal to the old one is refused as well.
        assertEquals(text(R.string.new_psw_can_not_equals_old), screen.submit("secret1", "secret1", "secret1"));
        // A null from lastSent means none of the four attempts reached the server.
        assertNull(TestHost.lastSent("99_15"));
        assertFalse(screen.activity.isFinishing());
    }

    @Test
    public void aGoodNewPasswordIsKeptByTheServer() throws Exception {
        // The stored md5 is read before the change so it can be compared afterwards.
        String before = BackendServer.get().findAccount("13800000001").passwordMd5;
        screen.submit("secret1", "secret22", "secret22");
        TestHost.until("the changed password", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The screen finishes only after the server has answered the change.
                return screen.activity.isFinishing();
            }
        });
        assertEquals(text(R.string.edit_psd_complete), ShadowToast.getTextOfLatestToast());
        assertEquals(EdiePsdActivity.PWD_CHANGED_SUCC, shadowOf(screen.activity).getResultCode());
        // The check is only that the stored md5 changed, not what it changed to.
        assertNotEquals(before, BackendServer.get().findAccount("13800000001").passwordMd5);
    }
}
