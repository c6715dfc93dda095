package com.lanmenix.coreBusi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dravivan.basePro.service.JBusiCallback;
import com.dravivan.basePro.service.JBusiService;
import com.dravivan.basePro.service.impl.ServiceManager;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import standin.BackendServer;
import standin.ShadowRMLib;

/**
 * The host of the contact and chat screens' tests: one account signed in through ServiceManager
 * over the rmnet and backend stand-ins, answers fed to the backend by mid_cid, and the main looper
 * run while the answers come back from the library thread.
 */
public class CoreScreens {

    private final File data;
    public int uid;

    public CoreScreens(File data) {
        this.data = data;
    }

    public void signIn() throws Exception {
        BackendServer.reset();
        System.setProperty(BackendServer.PROP_DATA_DIR, data.getAbsolutePath());
        uid = BackendServer.get().addAccount("13800000001", "secret1", "张三").uid;
        ServiceManager.getInstance().init(RuntimeEnvironment.getApplication());
        final CountDownLatch done = new CountDownLatch(1);
        final int[] code = {Integer.MIN_VALUE};
        ServiceManager.getInstance().getIAuthService().login("13800000001", "secret1", true, true, new JBusiCallback() {
            @Override
            public void callback(Object object, int serviceId, int funcId, int errorDesc) {
                code[0] = errorDesc;
                done.countDown();
            }
        });
        assertTrue("no answer to the sign-in", done.await(10, TimeUnit.SECONDS));
        assertEquals(0, code[0]);
        ShadowRMLib.awaitDelivered();
    }

    public void release() {
        System.clearProperty(BackendServer.PROP_DATA_DIR);
        ServiceManager.release();
        JBusiService.releaseInstance();
    }

    /** The body the backend answers to the next requests of mid_cid. */
    public void answer(String midCid, String body) throws Exception {
        FileOutputStream out = new FileOutputStream(new File(data, midCid + ".txt"));
        out.write(body.getBytes("UTF-8"));
        out.close();
    }

    /** The body of the last request of mid_cid; fails when there is none. */
    public static String sent(String midCid) {
        String found = lastSent(midCid);
        if (found == null) {
            fail("no request " + midCid + " in " + BackendServer.get().getRequestLog());
        }
        return found;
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
