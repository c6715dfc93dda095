package com.dravivan.mainPro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.dravivan.basePro.MgrService;
import com.dravivan.basePro.service.JBusiCallback;
import com.dravivan.basePro.service.JBusiService;
import com.dravivan.basePro.service.impl.ServiceManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import standin.BackendServer;
import standin.ShadowRMLib;

/**
 * The host's part for the tests of the app's own screens: a fresh backend stand-in answering from
 * a data folder, the MgrService that BaseApplication starts and the screens bind (Robolectric only
 * records startService and bindService, so it is made here as Android would), signing in an
 * account, and running the main looper while answers come back from the library thread.
 */
public class MainProHost {

    public static final String PHONE = "13800000001";
    public static final String PASSWORD = "secret1";

    private final File data;
    private ServiceController<MgrService> mgrService;
    public int uid;

    public MainProHost(File data) {
        this.data = data;
    }

    /** A fresh backend holding one account (not signed in), and the started MgrService. */
    public void start() {
        Application app = RuntimeEnvironment.getApplication();
        BackendServer.reset();
        System.setProperty(BackendServer.PROP_DATA_DIR, data.getAbsolutePath());
        uid = BackendServer.get().addAccount(PHONE, PASSWORD, "张三").uid;
        mgrService = Robolectric.buildService(MgrService.class).create();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, MgrService.class),
                mgrService.get().onBind(new Intent(app, MgrService.class)));
        ShadowRMLib.awaitDelivered();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts (unless started), then signs the account in through the auth service. */
    public void signIn() throws Exception {
        if (mgrService == null) {
            start();
        }
        final CountDownLatch done = new CountDownLatch(1);
        final int[] code = {Integer.MIN_VALUE};
        ServiceManager.getInstance().getIAuthService().login(PHONE, PASSWORD, true, true,
                new JBusiCallback() {
                    @Override
                    public void callback(Object object, int serviceId, int funcId, int errorDesc) {
                        code[0] = errorDesc;
                        done.countDown();
                    }
                });
        assertTrue("no answer to the sign-in", done.await(10, TimeUnit.SECONDS));
        assertEquals(0, code[0]);
        ShadowRMLib.awaitDelivered();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public void release() {
        System.clearProperty(BackendServer.PROP_DATA_DIR);
        if (mgrService != null) {
            mgrService.destroy();
        }
        ServiceManager.release();
        JBusiService.releaseInstance();
    }

    /** The body the backend answers to the next requests of mid_cid. */
    public void answer(String midCid, String body) throws Exception {
        FileOutputStream out = new FileOutputStream(new File(data, midCid + ".txt"));
        out.write(body.getBytes("UTF-8"));
        out.close();
    }

    /** The body of the last request of mid_cid, null when there is none. */
    public static String lastSent(String midCid) {
        List<String> log = BackendServer.get().getRequestLog();
        for (int i = log.size() - 1; i >= 0; i--) {
            String line = log.get(i);
            if (line.startsWith(midCid + " ")) {
                return line.substring(line.indexOf(' ', midCid.length() + 1) + 1);
            }
        }
        return null;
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

    /** Runs the main looper until the condition holds, at most 10 seconds. */
    public static void until(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out waiting for " + what);
    }
}
