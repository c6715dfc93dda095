/*
 * Checks the forgotten-password screen against a BackendServer that holds one account made in
 * setUp. The main path opens the screen from LoginUI's link and fetches the auth code the server
 * keeps for the phone. It then sends a new password and compares the stored passwordMd5 value
 * before and after. The second test feeds bad fields and checks each toast and each cleared field,
 * then confirms that no 101_4 request went out and the screen stayed open.
 */
package com.dravivan.mainPro.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.dravivan.TestHost;
import com.dravivan.mainPro.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import standin.BackendServer;

/**
 * Forgotten password (job 4): from the sign-in screen, an auth code sent to the phone and a new
 * password reset the account; a short code or password is refused before anything is sent.
 */
@RunWith(RobolectricTestRunner.class)
public class ForgetAccountPwdActivityTest {

    private static final String PHONE = "13700000007";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private TestHost host;

    @Before
    public void setUp() throws Exception {
        host = new TestHost(tmp.newFolder("data"));
        host.start();
        BackendServer.get().addAccount(PHONE, "oldpass1", "赵六");
    }

    @After
    public void tearDown() {
        host.release();
    }

    private static void type(ForgetAccountPwdActivity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    @Test
    public void aCodeAndANewPasswordResetTheAccount() throws Exception {
        LoginUI login = Robolectric.buildActivity(LoginUI.class).setup().get();
        // The screen is built from the Intent that the sign-in link started, so it gets whatever
        // extras LoginUI puts in.
        login.findViewById(R.id.mis_pwd).performClick();
        Intent next = shadowOf(login).getNextStartedActivity();
        final ForgetAccountPwdActivity activity =
                Robolectric.buildActivity(ForgetAccountPwdActivity.class, next).setup().get();
        // The stored value is read before the reset so the last check can show that it changed.
        String oldPassword = BackendServer.get().findAccount(PHONE).passwordMd5;

        type(activity, R.id.tel, PHONE);
        activity.findViewById(R.id.btn_get_code).performClick();
        TestHost.until("the auth code", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return BackendServer.get().getAuthCode(PHONE) != null;
            }
        });
        // The code the server holds for the phone is typed in, so the test never needs to know how
        // codes are made.
        type(activity, R.id.yanzhengma, BackendServer.get().getAuthCode(PHONE));
        type(activity, R.id.pwd_first_et, "newpass2");
        activity.findViewById(R.id.btn_sure).performClick();
        TestHost.until("the reset", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.isFinishing();
            }
        });

        // Only a change in the stored value is checked, not that it matches newpass2.
        assertEquals(activity.getString(R.string.pwd_forget_ok), ShadowToast.getTextOfLatestToast());
        assertNotEquals(oldPassword, BackendServer.get().findAccount(PHONE).passwordMd5);
    }

    @Test
    public void aShortCodeOrPasswordIsRefusedBeforeSending() {
        ForgetAccountPwdActivity activity =
                Robolectric.buildActivity(ForgetAccountPwdActivity.class).setup().get();
        type(activity, R.id.tel, PHONE);
        // A five-digit code fails the code check and clears that field; the six-digit code below
        // gets past it.
        type(activity, R.id.yanzhengma, "12345");
        type(activity, R.id.pwd_first_et, "newpass2");
        activity.findViewById(R.id.btn_sure).performClick();
        assertEquals(activity.getString(R.string.pwd_forget_code_err_hint),
                ShadowToast.getTextOfLatestToast());
        assertEquals("", ((EditText) activity.findViewById(R.id.yanzhengma)).getText().toString());

        type(activity, R.id.yanzhengma, "123456");
        // With the code accepted, the five-letter password fails and its field is cleared in turn.
        type(activity, R.id.pwd_first_et, "short");
        activity.findViewById(R.id.btn_sure).performClick();
        assertEquals(activity.getString(R.string.pwd_forget_pwd_err_hint),
                ShadowToast.getTextOfLatestToast());
        assertEquals("", ((EditText) activity.findViewById(R.id.pwd_first_et)).getText().toString());

        // The main looper is drained first, so a request queued by either click would already be
        // counted.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, TestHost.count("101_4"));
        assertFalse(activity.isFinishing());
    }
}
