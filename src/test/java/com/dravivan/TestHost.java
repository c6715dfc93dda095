package com.dravivan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;

import com.dravivan.basePro.MgrService;
import com.dravivan.basePro.service.JBusiCallback;
import com.dravivan.basePro.service.JBusiService;
import com.dravivan.basePro.service.impl.ServiceManager;
import com.lanmenix.util.ToastUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import standin.BackendServer;
import standin.FileServer;
import standin.ShadowRMLib;

/**
 * The host's part for the tests of the app's own screens: a fresh backend stand-in answering from
 * a data folder (and the file server stand-in keeping files there), the MgrService that BaseApplication starts and the screens bind (Robolectric only
 * records startService and bindService, so start() makes it as Android would), signing in an
 * account (over that service, or over ServiceManager alone when not started), answers fed to the
 * backend by mid_cid, the request log, and running the main looper while answers come back from
 * the library thread.
 */
public class TestHost {

    public static final String PHONE = "13800000001";
    public static final String PASSWORD = "secret1";
    public static final String NAME = "张三";

    private final File data;
    private final String phone;
    private final String password;
    private final String name;
    private boolean backendMade;
    private ServiceController<MgrService> mgrService;
    public int uid;

    /** The host of the usual account (PHONE, PASSWORD, NAME). */
    public TestHost(File data) {
        this(data, PHONE, PASSWORD, NAME);
    }

    /** The host of an account of the caller's own. */
    public TestHost(File data, String phone, String password, String name) {
        this.data = data;
        this.phone = phone;
        this.password = password;
        this.name = name;
    }

    /**
     * A fresh backend holding the account (not signed in), answering from the data folder, and the
     * file server, keeping files there.
     */
    public void backend() {
        // The reset comes before the account is added, so the account lands on the fresh backend.
        BackendServer.reset();
        // answer() writes the backend's answers into this folder. release() clears the property
        // again, so a later test does not point at this test's folder.
        System.setProperty(BackendServer.PROP_DATA_DIR, data.getAbsolutePath());
        FileServer.start();
        // Kept for answerOwnDetails, which puts it into the 99_11 answer.
        uid = BackendServer.get().addAccount(phone, password, name).uid;
        // ToastUtils keeps its toast and context in static fields, which outlive a test in this
        // JVM: each test starts as a fresh process would, with no toast and this application.
        ReflectionHelpers.setStaticField(ToastUtils.class, "toast", null);
        ReflectionHelpers.setStaticField(ToastUtils.class, "mContext", RuntimeEnvironment.getApplication());
        backendMade = true;
    }

    /**
     * The backend (unless made) and the started MgrService, which auto-logs in as the app's first
     * start does (a visitor account).
     */
    public void start() {
        Application app = RuntimeEnvironment.getApplication();
        if (!backendMade) {
            backend();
        }
        mgrService = Robolectric.buildService(MgrService.class).create();
        // Robolectric answers bindService for MgrService with this binder, so screens that bind
        // get the one service created here.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, MgrService.class),
                mgrService.get().onBind(new Intent(app, MgrService.class)));
        // The auto-login's answers come back on the library thread. Wait for them before idling,
        // or their posted results are not yet on the main looper.
        ShadowRMLib.awaitDelivered();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Signs the account in through the auth service: over the started MgrService, or else over
     * ServiceManager alone (no MgrService, no auto-login), on the backend made unless made.
     */
    public void signIn() throws Exception {
        // Without start(), the backend and ServiceManager are set up here. After start(), they are
        // not set up a second time.
        if (mgrService == null) {
            if (!backendMade) {
                backend();
            }
            ServiceManager.getInstance().init(RuntimeEnvironment.getApplication());
        }
        final CountDownLatch done = new CountDownLatch(1);
        // MIN_VALUE stands for "no answer yet". The await assertion below fails first if the
        // callback never runs.
        final int[] code = {Integer.MIN_VALUE};
        ServiceManager.getInstance().getIAuthService().login(phone, password, true, true,
                new JBusiCallback() {
                    @Override
                    public void callback(Object object, int serviceId, int funcId, int errorDesc) {
                        code[0] = errorDesc;
                        done.countDown();
                    }
                });
        // The bound makes a lost answer fail the test instead of hanging it.
        assertTrue("no answer to the sign-in", done.await(10, TimeUnit.SECONDS));
        assertEquals(0, code[0]);
        // Whatever the sign-in sent in turn is answered before signIn returns.
        ShadowRMLib.awaitDelivered();
        if (mgrService != null) {
            // the started service's screens get what the sign-in posted
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Waits for the answers to every request sent so far, then stops what start and signIn made.
     * (A request still unanswered when the protocol is released gets a local error from
     * NetNativeImpl, which reaches services that ServiceManager.release has already cleared.)
     */
    public void release() {
        // Must come first: see the note above on requests unanswered at release.
        awaitAnswers();
        System.clearProperty(BackendServer.PROP_DATA_DIR);
        if (mgrService != null) {
            mgrService.destroy();
        }
        // Singletons outlive a test in this JVM. Releasing them lets the next test start as a
        // fresh process would.
        ServiceManager.release();
        JBusiService.releaseInstance();
    }

    /**
     * Waits until the library thread has answered every request sent so far, and those its
     * answers sent in turn (until a round brings no new request, at most 50 rounds).
     */
    private static void awaitAnswers() {
        // -1 never equals a log size, so the first round never ends the wait. Once the count is
        // unchanged over a round, all answers are in. After 50 rounds it returns without failing.
        int seen = -1;
        for (int round = 0; round < 50; round++) {
            ShadowRMLib.awaitDelivered();
            int now = BackendServer.get().getRequestLog().size();
            if (now == seen) {
                return;
            }
            seen = now;
        }
    }

    /** The body the backend answers to the next requests of mid_cid. */
    public void answer(String midCid, String body) throws Exception {
        // One file per mid_cid, e.g. "99_11.txt". A later call overwrites the earlier answer.
        // UTF-8 keeps a name such as NAME intact.
        FileOutputStream out = new FileOutputStream(new File(data, midCid + ".txt"));
        out.write(body.getBytes("UTF-8"));
        out.close();
    }

    /** The account's own details (name and phone), which the client asks for once signed in. */
    public void answerOwnDetails() throws Exception {
        // With uid 7 the body starts "<r><s><i>7</i><n>", followed by the name and phone.
        answer("99_11", "<r><s><i>" + uid + "</i><n>" + name + "</n><h>0</h><p>" + phone + "</p></s></r>");
    }

    /** The body of the last request of mid_cid, null when there is none. */
    public static String lastSent(String midCid) {
        List<String> log = BackendServer.get().getRequestLog();
        // Searched from the end, so the latest request of the mid_cid wins.
        for (int i = log.size() - 1; i >= 0; i--) {
            String line = log.get(i);
            // The trailing space keeps "99_1" from matching a "99_11 ..." line.
            if (line.startsWith(midCid + " ")) {
                // Skips the mid_cid and the field after it. For "99_11 5 <r/>", the search starts
                // at index 6 and "<r/>" is returned. With no second space, indexOf gives -1 and
                // the whole line comes back.
                return line.substring(line.indexOf(' ', midCid.length() + 1) + 1);
            }
        }
        return null;
    }

    /** The body of the last request of mid_cid; fails when there is none. */
    public static String sent(String midCid) {
        String found = lastSent(midCid);
        if (found == null) {
            // The whole request log goes into the failure message.
            fail("no request " + midCid + " in " + BackendServer.get().getRequestLog());
        }
        return found;
    }

    /** How many requests of mid_cid the backend has had. */
    public static int count(String midCid) {
        int n = 0;
        for (String line : BackendServer.get().getRequestLog()) {
            if (line.startsWith(midCid + " ")) {
                n++;
            }
        }
        return n;
    }

    /**
     * Runs an action that sends requests while the backend is held, so that each answer comes
     * after the service has filed the callback of its request, as over a real network. (The
     * stand-in answers on the library thread, which can be sooner than a service registers the
     * callback that asyncRequest's sequence number keys.)
     */
    public static void sending(Runnable action) {
        // Java monitors are re-entrant, so the action may itself call sending or act.
        synchronized (BackendServer.get()) {
            action.run();
        }
    }

    /**
     * Runs a step that sends requests with the backend held a moment, so that each answer comes
     * after the service has filed its callback, also for requests sent from a worker thread.
     */
    public static void act(final Runnable step) {
        sending(new Runnable() {
            @Override
            public void run() {
                step.run();
                try {
                    // Gives a worker thread that the step started time to send and file its
                    // callback before the backend is let go. A worker slower than 200 ms sends
                    // after the release.
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    // Keeps the interrupt visible to the caller. The monitor is still released
                    // normally.
                    Thread.currentThread().interrupt();
                }
            }
        });
    }

    /** Builds and shows the activity, its start-up requests sent as act sends them. */
    public static <T extends Activity> T open(final Class<T> type, final Intent intent) {
        // Overwrites any component the caller set, in the caller's own intent.
        intent.setClass(RuntimeEnvironment.getApplication(), type);
        // An array, so the anonymous Runnable can hand the activity out. The cast checks its type.
        final Object[] made = new Object[1];
        act(new Runnable() {
            @Override
            public void run() {
                // setup() runs the screen through create, start and resume, so every request sent
                // on the way is held as act holds it.
                made[0] = Robolectric.buildActivity(type, intent).setup().get();
            }
        });
        return type.cast(made[0]);
    }

    /** Writes a blue PNG picture of the size into the file, as the photo a user picks. */
    public static File picture(File file, int width, int height) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        FileOutputStream out = new FileOutputStream(file);
        // PNG is lossless, so the quality of 100 has no effect.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return file;
    }

    /**
     * Inside act, so requests the click sends are answered only after their callbacks are filed.
     */
    public static void click(final View view) {
        act(new Runnable() {
            @Override
            public void run() {
                view.performClick();
            }
        });
    }

    /** Runs the main looper until the condition holds, at most 10 seconds. */
    public static void until(String what, Callable<Boolean> condition) throws Exception {
        // Real time, not looper time. Each pass idles the main looper, so posted results run
        // before the condition is checked. The 20 ms sleep leaves the library thread room to
        // answer.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        // The request log usually shows which request was never sent.
        fail("timed out waiting for " + what + "; requests: " + BackendServer.get().getRequestLog());
    }
}
