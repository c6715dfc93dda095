/*
 * Walks the app's start screens with a TestHost whose BackendServer keeps accounts and auth codes.
 * The next() helper takes the Intent an activity last started, checks its target class and builds
 * that activity, so each test follows the real chain of screens. Waits on request threads go
 * through TestHost.until. Checks that must send nothing drain the main looper and then compare
 * TestHost's per-key request counts. The tests cover a first run as a visitor, leaving the splash
 * early, registering then signing in, form checks, the agreement switch and a recreated sign-up
 * screen.
 */
package com.dravivan.mainPro.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;

import com.applicationconfig.ApplicationConstants;
import com.dravivan.basePro.service.impl.ServiceManager;
import com.dravivan.basePro.util.ResourceUtil;
import com.dravivan.TestHost;
import com.dravivan.mainPro.R;
import com.dravivan.mainPro.ui.home.HomeFragment;
import com.dravivan.mainPro.ui.main.MainActivity;
import com.dravivan.mainPro.ui.setting.RegisterProtocol;
import com.lanmenix.coreBusi.contact.GetAuthCodeFragment;
import com.lanmenix.coreBusi.contact.PwdActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

import standin.BackendServer;

/**
 * The start chain (jobs 1, 2, 3, 5): splash, the guide on a first run, registering with an auth
 * code from the sign-in screen, signing in, and the main screen with its four tabs; then the
 * sign-in and register checks that keep a request from going out or the form from closing, and
 * the agreement that registering needs.
 */
@RunWith(RobolectricTestRunner.class)
public class StartChainTest {

    /**
     * No account exists for this phone at the start of a test; tests that need one register it or
     * add it themselves.
     */
    private static final String PHONE = "13900000009";
    private static final String PASSWORD = "secret9";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private TestHost host;

    @Before
    public void setUp() throws Exception {
        // A new data folder per test makes every test a first run, which the guide test relies on.
        host = new TestHost(tmp.newFolder("data"));
        // The topic tab reads the Alipay binding list that the main screen asks for.
        host.answer("65_3", "{\"a\":[]}");
        host.start();
    }

    @After
    public void tearDown() {
        host.release();
    }

    /** The activity that the given one started last, built and shown. */
    private static <T extends Activity> T next(Activity from, Class<T> type) {
        // getNextStartedActivity takes the Intent off Robolectric's recorded queue, so a second
        // call for the same start returns null.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started from " + from.getClass().getSimpleName(), intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    @Test
    public void firstRunShowsTheGuideThenTheMainTabsAsAVisitor() throws Exception {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // Nothing is saved yet: MgrService signs the device in as a visitor, and after the splash
        // the guide comes first.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
        // Nine seconds of main-looper time let the splash's delayed step run. The early-leave test
        // runs the same nine seconds to show that the step is dropped there.
        BootPageActivity guide = next(welcome, BootPageActivity.class);
        // the visitor sign-in runs on the request threads; the guide leads on once it is done
        TestHost.until("the visitor sign-in", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ServiceManager.getInstance().getIAuthService().isLastSerialLoged();
            }
        });
        guide.findViewById(R.id.jump).performClick();

        final MainActivity main = next(guide, MainActivity.class);
        assertTrue(ServiceManager.getInstance().getIAuthService().isVisitor());
        ViewPager tabs = (ViewPager) main.findViewById(R.id.main_tab_pager);
        // The tab pager and the fragment manager must both hold four pages, with the page at
        // TAB_HOME shown first.
        assertEquals(4, tabs.getAdapter().getCount());
        assertEquals(MainActivity.TAB_HOME, tabs.getCurrentItem());
        List<Fragment> pages = main.getSupportFragmentManager().getFragments();
        assertEquals(4, pages.size());
        assertTrue(pages.get(MainActivity.TAB_HOME) instanceof HomeFragment);

        // The visitor's sign-in link on the personal tab ends the visitor session and opens the
        // sign-in screen.
        main.findViewById(R.id.main_tab_personal).performClick();
        // The personal tab's page is taken from the list read above, by its TAB_PERSONAL index.
        pages.get(MainActivity.TAB_PERSONAL).getView().findViewById(R.id.text_login).performClick();
        TestHost.until("the sign-in screen", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // peekNextStartedActivity leaves the Intent queued, so next() below can still take
                // it.
                return shadowOf(main).peekNextStartedActivity() != null;
            }
        });
        next(main, LoginUI.class);
    }

    @Test
    public void leavingTheSplashEarlyOpensNoScreenLater() {
        ActivityController<WelcomeActivity> splash =
                Robolectric.buildActivity(WelcomeActivity.class).setup();
        // One second in, back is pressed and the splash is taken through pause, stop and destroy;
        // the nine seconds that follow must then start nothing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        splash.get().onBackPressed();
        splash.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));

        assertNull(shadowOf(splash.get()).getNextStartedActivity());
    }

    @Test
    public void registeringFromTheSignInScreenThenSigningInOpensTheMainTabs() throws Exception {
        LoginUI login = Robolectric.buildActivity(LoginUI.class).setup().get();
        // Registering starts from the sign-in screen's register link, so the Intent used is the
        // one LoginUI built.
        login.findViewById(R.id.external_register).performClick();
        final RegisterActivity register = next(login, RegisterActivity.class);
        type(register, R.id.nick_edit, "王五");
        type(register, R.id.tel, PHONE);
        type(register, R.id.pwd_first_et, PASSWORD);
        register.findViewById(R.id.btn_get_code).performClick();
        TestHost.until("the auth code", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return BackendServer.get().getAuthCode(PHONE) != null;
            }
        });
        // The code is read from the server only after the wait, since the screen's own request is
        // what makes it.
        type(register, R.id.yanzhengma, BackendServer.get().getAuthCode(PHONE));
        register.findViewById(R.id.btn_sure).performClick();
        TestHost.until("the registration", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return register.isFinishing();
            }
        });
        // The name reaching the server shows that the nick field was sent. The same LoginUI then
        // signs in with the new account.
        assertEquals("王五", BackendServer.get().findAccount(PHONE).name);

        type(login, R.id.et_user_name, PHONE);
        type(login, R.id.et_password, PASSWORD);
        login.findViewById(R.id.btn_login).performClick();
        // A final alias of login lets the anonymous Callable read it.
        final LoginUI form = login;
        TestHost.until("the main screen", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(form).peekNextStartedActivity() != null;
            }
        });
        MainActivity main = next(login, MainActivity.class);
        assertFalse(ServiceManager.getInstance().getIAuthService().isVisitor());
        // The signed-in id must match the uid the server gave the new account.
        assertEquals(BackendServer.get().findAccount(PHONE).uid,
                ServiceManager.getInstance().getIAuthService().getSelfId());
        assertEquals(4, main.getSupportFragmentManager().getFragments().size());
    }

    @Test
    public void signInChecksTheFormAndTheServersAnswer() throws Exception {
        // This test adds the account directly, since it does not register one.
        BackendServer.get().addAccount(PHONE, PASSWORD, "王五");
        final LoginUI login = Robolectric.buildActivity(LoginUI.class).setup().get();

        // An empty field sends nothing.
        int signIns = TestHost.count("101_1");
        type(login, R.id.et_user_name, PHONE);
        login.findViewById(R.id.btn_login).performClick();
        // Draining the main looper lets any queued send happen before counting. The count is read
        // just before this click, so an equal count means the empty password sent nothing.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(signIns, TestHost.count("101_1"));

        // A wrong password is refused by the server, and the form stays.
        type(login, R.id.et_password, "wrong99");
        login.findViewById(R.id.btn_login).performClick();
        TestHost.until("the refusal", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowToast.getLatestToast() != null;
            }
        });
        assertEquals(ResourceUtil.getErrorString(BackendServer.ERR_PASSWORD),
                ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(login.isFinishing());
    }

    @Test
    public void registerChecksEachFieldBeforeSending() {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();

        // With every field empty the nick error is shown, so the nick is checked before the
        // password.
        register.findViewById(R.id.btn_sure).performClick();
        assertEquals(register.getString(R.string.external_register_nick_err_hint),
                ShadowToast.getTextOfLatestToast());

        type(register, R.id.nick_edit, "王五");
        // A five-character password is refused and cleared; the seven-character PASSWORD below
        // passes that check.
        type(register, R.id.pwd_first_et, "12345");
        register.findViewById(R.id.btn_sure).performClick();
        assertEquals(register.getString(R.string.external_register_pwd_err_hint),
                ShadowToast.getTextOfLatestToast());
        assertEquals("", ((EditText) register.findViewById(R.id.pwd_first_et)).getText().toString());

        type(register, R.id.pwd_first_et, PASSWORD);
        // A seven-digit phone is refused both by the submit button and by the get-code button.
        type(register, R.id.tel, "1390000");
        register.findViewById(R.id.btn_sure).performClick();
        assertEquals(register.getString(R.string.external_register_tel_hint),
                ShadowToast.getTextOfLatestToast());
        register.findViewById(R.id.btn_get_code).performClick();
        assertEquals(register.getString(R.string.external_register_tel_hint),
                ShadowToast.getTextOfLatestToast());

        type(register, R.id.tel, PHONE);
        // A three-digit code is refused and cleared once the other fields pass.
        type(register, R.id.yanzhengma, "123");
        register.findViewById(R.id.btn_sure).performClick();
        assertEquals(register.getString(R.string.pwd_forget_code_err_hint),
                ShadowToast.getTextOfLatestToast());
        assertEquals("", ((EditText) register.findViewById(R.id.yanzhengma)).getText().toString());

        shadowOf(Looper.getMainLooper()).idle();
        // After the looper is drained, neither 101_2 nor 101_3 has been counted, so none of the
        // refused clicks sent anything.
        assertEquals(0, TestHost.count("101_2"));
        assertEquals(0, TestHost.count("101_3"));
    }

    @Test
    public void aWrongAuthCodeKeepsTheRegisterForm() throws Exception {
        final RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(register, R.id.nick_edit, "王五");
        type(register, R.id.tel, PHONE);
        type(register, R.id.pwd_first_et, PASSWORD);
        register.findViewById(R.id.btn_get_code).performClick();
        TestHost.until("the auth code", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return BackendServer.get().getAuthCode(PHONE) != null;
            }
        });
        // The wrong code is chosen to differ from the real one: 111111 if the server's code is
        // 000000, otherwise 000000.
        String wrong = BackendServer.get().getAuthCode(PHONE).equals("000000") ? "111111" : "000000";
        type(register, R.id.yanzhengma, wrong);
        register.findViewById(R.id.btn_sure).performClick();
        TestHost.until("the refusal", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return register.getString(R.string.pwd_forget_code_2err_hint)
                        .equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertFalse(register.isFinishing());
        // The refused registration leaves no account for the phone on the server.
        assertNull(BackendServer.get().findAccount(PHONE));
    }

    @Test
    public void theAgreementGatesRegisteringAndItsLinkShowsTheProtocol() {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        // The sure button starts enabled, and each click on the select box flips it: off, then on
        // again.
        assertTrue(register.findViewById(R.id.btn_sure).isEnabled());
        register.findViewById(R.id.select).performClick();
        assertFalse(register.findViewById(R.id.btn_sure).isEnabled());
        register.findViewById(R.id.select).performClick();
        assertTrue(register.findViewById(R.id.btn_sure).isEnabled());

        register.findViewById(R.id.select_hint).performClick();
        RegisterProtocol protocol = next(register, RegisterProtocol.class);
        // The WebView is the first child of the first child of webview_contaner. Its last loaded
        // URL must be USER_REGISTER_PROTOCOL_RELEASE.
        ViewGroup page = (ViewGroup) ((ViewGroup) protocol.findViewById(R.id.webview_contaner))
                .getChildAt(0);
        WebView web = (WebView) page.getChildAt(0);
        assertEquals(ApplicationConstants.UserAgreement.USER_REGISTER_PROTOCOL_RELEASE,
                shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void theSignUpPhoneStepStaysSignUpWhenItsScreenIsRecreated() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PwdActivity.class)
                .putExtra("VIEW_TYPE", PwdActivity.GET_AUTH_CODE).putExtra("IS_REGIST", true);
        ActivityController<PwdActivity> controller = Robolectric.buildActivity(PwdActivity.class, intent).setup();
        // the system recreates the screen, e.g. when the device turns
        controller.recreate();
        final PwdActivity screen = controller.get();
        // Exactly one GetAuthCodeFragment must remain after recreation; a restored one plus a
        // newly added one would count two.
        int steps = 0;
        for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof GetAuthCodeFragment) {
                steps++;
            }
        }
        assertEquals(1, steps);

        // a phone that has no account yet is the one a sign-up goes on with
        type(screen, R.id.et_phone, PHONE);
        screen.findViewById(R.id.btn_login).performClick();
        TestHost.until("the phone check", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Dialog dialog = ShadowDialog.getLatestDialog();
                // The phone check ends either in a toast or in a shown dialog with a sure button.
                // Waiting for either one keeps the test from hanging when the other comes.
                return ShadowToast.getTextOfLatestToast() != null
                        || (dialog != null && dialog.isShowing() && dialog.findViewById(R.id.dialog_sure_btn) != null);
            }
        });
        // No toast means the dialog came, so its sure button is pressed.
        assertNull(ShadowToast.getTextOfLatestToast());
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_sure_btn).performClick();
        Intent code = shadowOf(screen).getNextStartedActivity();
        assertEquals(PwdActivity.class.getName(), code.getComponent().getClassName());
        // The started Intent must open PwdActivity at the ENTER_AUTH_CODE step with IS_REGIST
        // still true, so the flow stays a sign-up after recreation.
        assertEquals(PwdActivity.ENTER_AUTH_CODE, code.getIntExtra("VIEW_TYPE", -1));
        assertTrue(code.getBooleanExtra("IS_REGIST", false));
    }
}
