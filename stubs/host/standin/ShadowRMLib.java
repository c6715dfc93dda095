/*
 * Stand-in for the native network library "rmnet" behind com.rm.rmlib.RMLib (Robolectric shadow
 * of its native methods).
 */
package standin;

import com.rm.rmlib.RMLib;
import com.rm.sdk.ReqParam;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for the native network library "rmnet" behind com.rm.rmlib.RMLib (Robolectric shadow
 * of its native methods). Each request goes to BackendServer, and each answer or push comes back
 * through RMLib's static NotifyCallBack on the library's own thread ("rmnet"), one after another,
 * as the native library delivers them.
 */
@Implements(value = RMLib.class, isInAndroidSdk = false)
public class ShadowRMLib {
    private static ExecutorService executor;
    private static volatile boolean started;
    private static volatile int netStatus = 1;
    private static volatile double longitude;
    private static volatile double latitude;
    /**
     * The round trip to the server: the app registers its callback for a sequence number just after
     * the request call returns, as it can over a real network.
     */
    private static final long ROUND_TRIP_MS = 50;

    private static synchronized ExecutorService executor() {
        if (executor == null) {
            executor = Executors.newSingleThreadExecutor(new ThreadFactory() {
                @Override
                public Thread newThread(Runnable r) {
                    Thread t = new Thread(r, "rmnet");
                    t.setDaemon(true);
                    return t;
                }
            });
        }
        return executor;
    }

    /** After each test: the library thread stops and the server forgets its accounts. */
    @Resetter
    public static synchronized void reset() {
        if (executor != null) {
            executor.shutdownNow();
            executor = null;
        }
        started = false;
        netStatus = 1;
        BackendServer.reset();
    }

    /** Waits until every answer sent so far has been delivered to the app. */
    public static void awaitDelivered() {
        final Object done = new Object();
        final boolean[] ran = {false};
        executor().execute(new Runnable() {
            @Override
            public void run() {
                synchronized (done) {
                    ran[0] = true;
                    done.notifyAll();
                }
            }
        });
        synchronized (done) {
            long end = System.currentTimeMillis() + 10000;
            while (!ran[0] && System.currentTimeMillis() < end) {
                try {
                    done.wait(100);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    return;
                }
            }
        }
    }

    public static boolean isStarted() {
        return started;
    }

    public static double[] getLocation() {
        return new double[] {latitude, longitude};
    }

    @Implementation
    protected int Create(byte[] xmlConfig, int len) {
        BackendServer.get().configure(new String(xmlConfig, 0, Math.min(len, xmlConfig.length)));
        BackendServer.get().setPushSink(new BackendServer.PushSink() {
            @Override
            public void push(final int mid, final int cid, final int seq, final String body) {
                deliver(mid, cid, -1, seq, body);
            }
        });
        return 0;
    }

    @Implementation
    protected int Start() {
        started = true;
        return 0;
    }

    @Implementation
    protected int Stop() {
        started = false;
        return 0;
    }

    @Implementation
    protected int Release() {
        started = false;
        return 0;
    }

    @Implementation
    protected void SetLogFlag(int logFlag) {
    }

    @Implementation
    protected void SetNetStatus(int status) {
        netStatus = status;
    }

    @Implementation
    protected void SetNetType(int type) {
    }

    @Implementation
    protected void SetLoc(double lng, double lat) {
        longitude = lng;
        latitude = lat;
    }

    @Implementation
    protected void SetPassWord(byte[] password, int len) {
    }

    @Implementation
    protected int EnDecode(byte[] data, int len) {
        return BackendServer.get().crypt(data, len);
    }

    /** Hands the request to the server; -1 when the library is not started or has no network. */
    @Implementation
    protected int AsynRequest(ReqParam request) {
        if (!started || netStatus == 0) {
            return -1;
        }
        final int mid = request.getMid();
        final int cid = request.getCid();
        final int seq = request.getSeq();
        final int reqType = request.getReqType();
        final String body = request.getParam();
        executor().execute(new Runnable() {
            @Override
            public void run() {
                BackendServer.Answer answer = BackendServer.get().handle(mid, cid, seq, reqType, body);
                try {
                    Thread.sleep(ROUND_TRIP_MS);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    return;
                }
                if (answer != null) {
                    notifyApp(mid, cid, answer.errcode, seq, answer.body);
                }
            }
        });
        return 0;
    }

    private static void deliver(final int mid, final int cid, final int errcode, final int seq, final String body) {
        executor().execute(new Runnable() {
            @Override
            public void run() {
                notifyApp(mid, cid, errcode, seq, body);
            }
        });
    }

    private static void notifyApp(int mid, int cid, int errcode, int seq, String body) {
        byte[] data = body == null ? new byte[0] : body.getBytes();
        try {
            ReflectionHelpers.callStaticMethod(RMLib.class, "NotifyCallBack",
                    ClassParameter.from(int.class, mid),
                    ClassParameter.from(int.class, cid),
                    ClassParameter.from(int.class, errcode),
                    ClassParameter.from(int.class, seq),
                    ClassParameter.from(byte[].class, data),
                    ClassParameter.from(int.class, data.length),
                    ClassParameter.from(int.class, BackendServer.get().getSessionUid()),
                    ClassParameter.from(int.class, 0));
        } catch (RuntimeException e) {
            System.err.println("[rmnet] answer " + mid + "_" + cid + " failed in the app: " + e);
            e.printStackTrace();
        }
    }

    /** Used by tests that must not leave the library thread running. */
    public static void shutdown() throws InterruptedException {
        ExecutorService e;
        synchronized (ShadowRMLib.class) {
            e = executor;
            executor = null;
        }
        if (e != null) {
            e.shutdown();
            e.awaitTermination(5, TimeUnit.SECONDS);
        }
    }
}
