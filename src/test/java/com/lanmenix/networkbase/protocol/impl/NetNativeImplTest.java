/*
 * Runs NetNativeImpl end to end over RMLib, with BackendServer answering, and turns each
 * asynchronous callback into a blocking wait with a CountDownLatch. setUp resets the server,
 * writes one reply file, points BackendServer at that folder through a system property, then
 * builds and initialises the protocol and records every state event as a "STATE/REASON" string.
 * The login helper waits both for its callback and for ShadowRMLib to finish delivering, so the
 * sign-in's state event is already recorded when assertions read events. tearDown clears the
 * property and releases the protocol.
 */
package com.lanmenix.networkbase.protocol.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.lanmenix.network.IRequestCallback;
import com.lanmenix.network.PushCallback;
import com.lanmenix.network.PushParam;
import com.lanmenix.network.RequestParam;
import com.lanmenix.network.ResponseParam;
import com.lanmenix.networkbase.protocol.ConstDefinition;
import com.lanmenix.networkbase.protocol.EventListener;
import com.lanmenix.networkbase.protocol.LoginCallback;
import com.lanmenix.networkbase.protocol.VersionInfo;
import com.lanmenix.networkbase.protocol.impl.StateHandler.EXCEPTION_REASON;
import com.lanmenix.networkbase.protocol.impl.StateHandler.PROTOCOL_STATE;
import com.rm.rmlib.RMLib;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import standin.BackendServer;
import standin.ShadowRMLib;

/**
 * NetNativeImpl over RMLib, with the rmnet stand-in and the backend stand-in behind it: sign-in,
 * the sequence numbers that route each answer to its own callback, pushes and events.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class NetNativeImplTest {

    /**
     * Holds the reply files the server reads; a new folder for each test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Built in setUp for each test and released in tearDown.
     */
    private NetNativeImpl protocol;
    /**
     * A copy-on-write list, because events are added on the library thread while the test thread
     * reads them.
     */
    private final List<String> events = new CopyOnWriteArrayList<String>();

    @Before
    public void setUp() throws Exception {
        // Every test starts from a reset server and then adds only the accounts it needs.
        BackendServer.reset();
        File data = tmp.newFolder("data");
        // The file name matches module 99 and command 11, and a request with those ids later gets
        // this file's text as its answer body.
        FileOutputStream out = new FileOutputStream(new File(data, "99_11.txt"));
        out.write("<r><a>好友</a></r>".getBytes("UTF-8"));
        out.close();
        // The server finds its reply folder through this property, so it has to be set before the
        // protocol sends anything.
        System.setProperty(BackendServer.PROP_DATA_DIR, data.getAbsolutePath());

        protocol = new NetNativeImpl(RuntimeEnvironment.getApplication());
        protocol.initProtocol("10", "2", "0", "2", "127.0.0.1", "4010");
        // Each event is stored as "STATE/REASON", so a test checks for one with a plain contains.
        protocol.setEventListener(new EventListener() {
            @Override
            public void onEvent(PROTOCOL_STATE state, EXCEPTION_REASON reason) {
                events.add(state + "/" + reason);
            }
        });
    }

    @After
    public void tearDown() {
        System.clearProperty(BackendServer.PROP_DATA_DIR);
        protocol.releaseProtocol();
    }

    /**
     * Returns {code, userId}; the code stays MIN_VALUE only if the callback never ran, and userId
     * stays -1 when no VersionInfo comes back, as on a refused sign-in. With no answer within 10
     * seconds the test fails.
     */
    private int[] login(String user, String password) throws InterruptedException {
        final int[] result = {Integer.MIN_VALUE, -1};
        final CountDownLatch done = new CountDownLatch(1);
        protocol.asyncLogin(user, password, new LoginCallback() {
            @Override
            public void callback(int code, VersionInfo versionInfo) {
                result[0] = code;
                result[1] = versionInfo == null ? -1 : versionInfo.getUserId();
                done.countDown();
            }
        });
        assertTrue("no answer to the sign-in", done.await(10, TimeUnit.SECONDS));
        // the state event follows the callback on the library thread
        ShadowRMLib.awaitDelivered();
        return result;
    }

    /**
     * Module and command are narrowed to byte and the sequence to short, as RequestParam takes
     * them; every value used here fits. The sequence is what routes the answer back to its
     * callback.
     */
    private static RequestParam request(int mid, int cid, int seq, String body) {
        RequestParam r = new RequestParam((byte) mid, (byte) cid);
        r.setReq((short) seq);
        r.setRequestBody(body);
        return r;
    }

    @Test
    public void signInThenEachAnswerReachesTheCallbackOfItsSequence() throws Exception {
        BackendServer.Account account = BackendServer.get().addAccount("13800000001", "secret1", "张三");

        int[] result = login("13800000001", "secret1");

        assertEquals(0, result[0]);
        assertEquals(account.uid, result[1]);
        // The account's uid must come back both in the callback's VersionInfo and from getUid.
        assertEquals(account.uid, protocol.getUid());
        // Robolectric's default network is mobile data
        assertEquals(PROTOCOL_STATE.STATE_MOBILE_CONNECTED, protocol.getProtocolStatus());
        assertTrue(protocol.getLoginStatus());
        assertTrue(protocol.isLastLoginSameDevice());

        final ResponseParam[] answers = new ResponseParam[2];
        final CountDownLatch done = new CountDownLatch(2);
        // asyncRequest returns 0 when the request is accepted; both requests go out before either
        // answer is awaited, so each answer has to find its callback by sequence, not by arrival
        // order.
        assertEquals(0, protocol.asyncRequest(request(99, 11, 7, "<r/>"), new IRequestCallback() {
            @Override
            public void callback(ResponseParam rsp) {
                answers[0] = rsp;
                done.countDown();
            }
        }));
        assertEquals(0, protocol.asyncRequest(request(97, 2, 8, "<r/>"), new IRequestCallback() {
            @Override
            public void callback(ResponseParam rsp) {
                answers[1] = rsp;
                done.countDown();
            }
        }));
        assertTrue(done.await(10, TimeUnit.SECONDS));

        // Sequence 7 gets the 99_11 file's body with code 0; sequence 8 has no reply file and
        // comes back with a null body, yet still reaches its own callback.
        assertEquals(7, answers[0].getRequestSequence());
        assertEquals(99, answers[0].getModuleId());
        assertEquals(0, answers[0].getRspCode());
        assertEquals("<r><a>好友</a></r>", answers[0].getReceiveBody());
        assertEquals(8, answers[1].getRequestSequence());
        assertEquals(97, answers[1].getModuleId());
        assertNull(answers[1].getReceiveBody());
    }

    @Test
    public void wrongPasswordAndUnknownUserAreRefusedWithTheirCodes() throws Exception {
        BackendServer.get().addAccount("13800000002", "right", "李四");

        // A wrong password returns code 8, moves the protocol to STATE_EXCEPTION with a
        // password-error event, and leaves it signed out.
        assertEquals(8, login("13800000002", "wrong")[0]);
        assertEquals(PROTOCOL_STATE.STATE_EXCEPTION, protocol.getProtocolStatus());
        assertTrue(events.contains("STATE_EXCEPTION/EXCEPTION_PASSWORD_ERROR"));
        assertFalse(protocol.getLoginStatus());

        // An unknown number returns code 6; events keeps earlier entries, so contains finds this
        // one among them.
        assertEquals(6, login("13900000000", "right")[0]);
        assertTrue(events.contains("STATE_EXCEPTION/EXCEPTION_USER_NOT_EXIST"));
    }

    @Test
    public void autoSignInUsesTheSavedSignInAndSignOutForgetsIt() throws Exception {
        BackendServer.get().addAccount("13800000003", "pw", "王五");
        // This first sign-in is what the second instance below signs in from.
        assertEquals(0, login("13800000003", "pw")[0]);

        final int[] code = {Integer.MIN_VALUE};
        final CountDownLatch again = new CountDownLatch(1);
        // A second instance on the same application acts as a restarted app; doAutoLogin is given
        // no user or password, so code 0 proves it used the sign-in saved by the first one.
        NetNativeImpl restarted = new NetNativeImpl(RuntimeEnvironment.getApplication());
        restarted.initProtocol("10", "2", "0", "2", "127.0.0.1", "4010");
        restarted.doAutoLogin(true, new LoginCallback() {
            @Override
            public void callback(int c, VersionInfo versionInfo) {
                code[0] = c;
                again.countDown();
            }
        });
        assertTrue(again.await(10, TimeUnit.SECONDS));
        assertEquals(0, code[0]);

        final CountDownLatch out = new CountDownLatch(1);
        restarted.asyncLogout(new com.lanmenix.networkbase.protocol.LogoutCallback() {
            @Override
            public void callback() {
                out.countDown();
            }
        });
        assertTrue(out.await(10, TimeUnit.SECONDS));
        assertFalse(restarted.getLoginStatus());
        // After sign-out the server reports no session, uid 0, and the protocol reports being
        // signed out.
        assertEquals(0, BackendServer.get().getSessionUid());
    }

    @Test
    public void aSignOutAndASignInCutByLosingTheNetworkAreAnswered() throws Exception {
        BackendServer.get().addAccount("13800000005", "pw", "孙七");
        // The finally block restores the network and waits for late deliveries even when an
        // assertion fails.
        try {
            signOutAndSignInThenLoseTheNetwork();
        } finally {
            // the stand-in library keeps its network status and late answers across tests
            RMLib.getInstance().setNetStatus(1);
            ShadowRMLib.awaitDelivered();
        }
    }

    /**
     * Sign-out and then sign-in are each sent while the server is held, and the network is dropped
     * before the server can answer; both callbacks still have to run.
     */
    private void signOutAndSignInThenLoseTheNetwork() throws Exception {
        assertEquals(0, login("13800000005", "pw")[0]);
        final CountDownLatch out = new CountDownLatch(1);
        // holding the server keeps each request unanswered while the network goes away
        synchronized (BackendServer.class) {
            protocol.asyncLogout(new com.lanmenix.networkbase.protocol.LogoutCallback() {
                @Override
                public void callback() {
                    out.countDown();
                }
            });
            protocol.setNetStatus(false);
        }
        assertTrue("no answer to the sign-out", out.await(10, TimeUnit.SECONDS));

        // The network comes back so the sign-in can be sent, and then drops again inside the lock.
        protocol.setNetStatus(true);
        final int[] code = {Integer.MIN_VALUE};
        final CountDownLatch in = new CountDownLatch(1);
        synchronized (BackendServer.class) {
            protocol.asyncLogin("13800000005", "pw", new LoginCallback() {
                @Override
                public void callback(int c, VersionInfo versionInfo) {
                    code[0] = c;
                    in.countDown();
                }
            });
            protocol.setNetStatus(false);
        }
        assertTrue("no answer to the sign-in", in.await(10, TimeUnit.SECONDS));
        // A sign-in cut off this way reports CODE_NETBROKEN instead of leaving the caller waiting.
        assertEquals(ConstDefinition.CODE_NETBROKEN, code[0]);
    }

    @Test
    public void pushesGoToThePushCallbackAndAKickIsAnEvent() throws Exception {
        BackendServer.get().addAccount("13800000004", "pw", "赵六");
        assertEquals(0, login("13800000004", "pw")[0]);
        // Pushes arrive on the library thread, hence the copy-on-write list.
        final List<PushParam> pushes = new CopyOnWriteArrayList<PushParam>();
        final CountDownLatch done = new CountDownLatch(2);
        protocol.registPushCallback(new PushCallback() {
            @Override
            public void notify(PushParam param) {
                pushes.add(param);
                done.countDown();
            }
        });

        // Both pushes must be accepted by the server, so a failed push fails here and not at the
        // latch.
        assertTrue(BackendServer.get().push(0x61, 0x01, "<m>你好</m>"));
        // The 0x60/0x04 push with an empty body reaches the push callback and also moves the
        // protocol to STATE_EXCEPTION with a kicked event.
        assertTrue(BackendServer.get().push(0x60, 0x04, ""));
        assertTrue(done.await(10, TimeUnit.SECONDS));
        // Waiting for delivery makes sure the kick's state event is recorded before events is
        // checked.
        ShadowRMLib.awaitDelivered();

        assertEquals(0x61, pushes.get(0).getModuleId().intValue());
        assertEquals("<m>你好</m>", pushes.get(0).getPushBody());
        assertEquals(0x04, pushes.get(1).getCommondId());
        assertEquals(PROTOCOL_STATE.STATE_EXCEPTION, protocol.getProtocolStatus());
        assertTrue(events.contains("STATE_EXCEPTION/EXCEPTION_KICKED"));
    }

    @Test
    public void requestsBeforeStartFailAndCaRequestsStartTheLibrary() throws Exception {
        // Before any sign-in a plain request is refused at once with -1, so its null callback
        // never comes into play.
        assertEquals(-1, protocol.asyncRequest(request(99, 11, 3, ""), null));

        final ResponseParam[] answer = new ResponseParam[1];
        final CountDownLatch done = new CountDownLatch(1);
        // A CA request works without a sign-in; it starts the library itself and is answered with
        // code 0 and its own sequence 4.
        protocol.asyncCARequest(request(101, 6, 4, "<r><m>13700000000</m></r>"), new IRequestCallback() {
            @Override
            public void callback(ResponseParam rsp) {
                answer[0] = rsp;
                done.countDown();
            }
        });
        assertTrue(done.await(10, TimeUnit.SECONDS));
        assertEquals(0, answer[0].getRspCode());
        assertEquals(4, answer[0].getRequestSequence());
    }
}
