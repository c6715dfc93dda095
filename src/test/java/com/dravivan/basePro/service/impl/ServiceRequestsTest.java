/*
 * Signs one account in before each test, then calls a single service the way a screen does and
 * checks both halves of the exchange: the body that reached BackendServer's request log, and where
 * the answer ended up, whether in a callback, a notifier or a table. Most tests first write the
 * answer body for a mid_cid into a fresh temporary folder whose path is handed to BackendServer
 * through a system property. They send while holding BackendServer's class lock and then wait on a
 * latch with a ten-second limit. BackendServer is reset for every test, and the teardown clears
 * the property and releases the protocol before ServiceManager.
 */
package com.dravivan.basePro.service.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.dravivan.basePro.module.file.FileParam;
import com.dravivan.basePro.service.ApiCallback;
import com.dravivan.basePro.service.JBusiCallback;
import com.dravivan.basePro.service.JBusiNotifier;
import com.dravivan.basePro.service.JBusiService;
import com.dravivan.basePro.service.Resource;
import com.dravivan.basePro.service.database.ConfigTable;
import com.dravivan.basePro.service.database.circle.CircleCommentTable;
import com.dravivan.basePro.service.database.circle.ShareTmpTable;
import com.dravivan.basePro.service.database.UserTable;
import com.dravivan.basePro.service.circle.CollectionEntity;
import com.dravivan.basePro.service.entity.ChatBox;
import com.dravivan.basePro.service.earhome.entities.remote.rspparam.ExchangeGoods;
import com.dravivan.basePro.service.entity.UserEntity;
import com.dravivan.basePro.service.entity.circle.ShareCircleEntity;
import com.dravivan.basePro.service.entity.orgnaize.OrganizeContent;
import com.dravivan.basePro.service.person.PersonOrganizeContent;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import standin.BackendServer;
import standin.ShadowRMLib;

/**
 * Each service as a screen calls it through ServiceManager, signed in over the rmnet and backend
 * stand-ins: the request it sends, and where the answer goes (the callback, the tables).
 */
@RunWith(RobolectricTestRunner.class)
public class ServiceRequestsTest {

    /**
     * A new temporary folder for each test, removed afterwards, so one test's answer files never
     * reach the next.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * The answer folder created in signIn; answer writes into it, and the same path goes to
     * BackendServer through PROP_DATA_DIR.
     */
    private File data;

    /** Collects what one call gets back. */
    static class Result implements JBusiCallback {
        /**
         * Counted down once by callback and waited on by await; the latch's happens-before edge
         * makes the fields written on the answering thread visible to the test thread.
         */
        final CountDownLatch done = new CountDownLatch(1);
        Object data;
        int fid;
        /**
         * Integer.MIN_VALUE means no callback yet, so a real code 0 and a missing answer can be
         * told apart.
         */
        int code = Integer.MIN_VALUE;

        /**
         * Stores the answer first and releases the latch last, because a waiting test may read the
         * fields as soon as countDown runs.
         */
        @Override
        public void callback(Object data, int sid, int fid, int code) {
            this.data = data;
            this.fid = fid;
            this.code = code;
            done.countDown();
        }

        /**
         * Fails the test if no callback arrives within ten seconds; otherwise it returns this, so
         * a call reads as r.await().code.
         */
        Result await() throws InterruptedException {
            assertTrue("no answer", done.await(10, TimeUnit.SECONDS));
            return this;
        }
    }

    /*
     * The stand-in answers at once on its own thread, while a service files its callback only
     * after the send returns; a call made while holding the server (whose every answer starts with
     * BackendServer.get()) keeps the answer behind that, as the network's delay does on a device.
     */

    private void answer(String midCid, String body) throws Exception {
        // Writes the body as UTF-8 into a file named after the mid_cid plus .txt in the test's
        // folder, for example 99_5.txt for the friend search.
        FileOutputStream out = new FileOutputStream(new File(data, midCid + ".txt"));
        out.write(body.getBytes("UTF-8"));
        out.close();
    }

    /** The body of the last request with this mid_cid, failing when there is none. */
    private static String sent(String midCid) {
        // Searched from the newest entry backwards, so a mid_cid that was sent twice, as in the
        // top list test, yields its latest body.
        List<String> log = BackendServer.get().getRequestLog();
        for (int i = log.size() - 1; i >= 0; i--) {
            if (log.get(i).startsWith(midCid + " ")) {
                String line = log.get(i);
                // A log line is the mid_cid, a space, one more field, a space, and then the body.
                // The second indexOf starts past the first space and so skips that field: for
                // "99_5 x <r>…</r>" it returns "<r>…</r>".
                return line.substring(line.indexOf(' ', midCid.length() + 1) + 1);
            }
        }
        // fail throws, so the return below is never reached; it is only there because Java needs a
        // return on this path.
        fail("no request " + midCid + " in " + log);
        return null;
    }

    @Before
    public void signIn() throws Exception {
        // Runs before addAccount, so the reset cannot drop the account this test signs in with.
        BackendServer.reset();
        data = tmp.newFolder("data");
        System.setProperty(BackendServer.PROP_DATA_DIR, data.getAbsolutePath());
        // The account exists before ServiceManager starts, because the login below names it.
        BackendServer.get().addAccount("13800000001", "secret1", "张三");
        ServiceManager.getInstance().init(RuntimeEnvironment.getApplication());

        Result login = new Result();
        ServiceManager.getInstance().getIAuthService().login("13800000001", "secret1", true, true, login);
        assertEquals(0, login.await().code);
        // Lets what the sign-in set going be delivered through ShadowRMLib first, so the later
        // awaitDelivered calls in a test wait for that test's own messages.
        ShadowRMLib.awaitDelivered();
    }

    @After
    public void release() {
        // Cleared so that a later test does not inherit this test's answer folder.
        System.clearProperty(BackendServer.PROP_DATA_DIR);
        // the protocol first: requests still open fail into their services while the user's
        // database is still there
        JBusiService.releaseInstance();
        ServiceManager.release();
    }

    @Test
    public void friendSearchSendsTheConditionAndReturnsTheUsers() throws Exception {
        answer("99_5", "<r><u><i>10002</i><n>李四</n><p>13800000002</p></u></r>");
        Result r = new Result();
        synchronized (BackendServer.class) {
            ServiceManager.getInstance().getIFriendService().searchFriend("李四", r);
        }
        r.await();

        // The search text goes out as <x> inside <r>; the fid and the parsed UserEntity list come
        // from the answer written above.
        assertEquals("<r><x>李四</x></r>", sent("99_5"));
        assertEquals(0, r.code);
        assertEquals(6488069, r.fid);
        @SuppressWarnings("unchecked")
        List<UserEntity> users = (List<UserEntity>) r.data;
        assertEquals(1, users.size());
        assertEquals(10002, users.get(0).getUserId());
        assertEquals("李四", users.get(0).getUserNickName());
    }

    @Test
    public void fullCollectionReloadReplacesTheKeptOnesAndIsKnownByUrl() throws Exception {
        // One collection item: its url "h" is what isCollect finds it by, and "d" becomes its
        // favid.
        answer("34_25", "{\"q\":[{\"c\":\"收藏一\",\"d\":51,\"t\":1000,\"l\":\"f1\",\"h\":\"http://x/1\",\"z\":\"o1\"}]}");
        Result r = new Result();
        // offset 0 and type 1: the reload that syncQueryCollectList asks for when none are kept
        synchronized (BackendServer.class) {
            ServiceManager.getInstance().getICircleService().reqCollectList(0, 1, r);
        }
        r.await();

        // The offset and the type travel as "f" and "t".
        assertEquals("{\"f\":0,\"t\":1}", sent("34_25"));
        assertEquals(2234625, r.fid);
        assertEquals(1, ((List<?>) r.data).size());
        CollectionEntity kept = ServiceManager.getInstance().getICircleService().isCollect("http://x/1");
        assertNotNull(kept);
        assertEquals(51, kept.getFavid());
        assertEquals("收藏一", kept.getTitle());
        // A url that the reload did not bring gives null.
        assertEquals(null, ServiceManager.getInstance().getICircleService().isCollect("http://x/2"));

        // removing it on the server removes the kept one too
        Result removed = new Result();
        synchronized (BackendServer.class) {
            // Deletes by favid; the request carries each id as an "a" object inside a JSON array.
            ServiceManager.getInstance().getICircleService().delCollectJson(Arrays.asList(51L), removed);
        }
        assertEquals(0, removed.await().code);
        assertEquals("[{\"a\":51}]", sent("34_13"));
        // Once the delete is answered, the local row is gone too.
        assertEquals(null, ServiceManager.getInstance().getICircleService().isCollect("http://x/1"));
    }

    @Test
    public void exchangeGoodsListIsReadFromItsArray() throws Exception {
        // The asserts below read "b" as the title, "d" as the score needed, and "e":3 as
        // TYPE_PHONE_NUM.
        answer("81_50", "{\"a\":[{\"a\":\"k1\",\"b\":\"话费充值\",\"c\":\"f1\",\"d\":100,\"e\":3}]}");
        final CountDownLatch done = new CountDownLatch(1);
        final Object[] goods = new Object[1];
        synchronized (BackendServer.class) {
        // Both the success and the error path release the latch, so an error ends the wait at once
        // and leaves goods[0] null for the asserts to fail on.
        ServiceManager.getInstance().getIErHomeService().reqScoreExchangeList(0, new ApiCallback<List<ExchangeGoods>>() {
            @Override
            protected void onSuccess(List<ExchangeGoods> object) {
                goods[0] = object;
                done.countDown();
            }

            @Override
            protected void onError(int errcode) {
                done.countDown();
            }
        });
        }
        assertTrue(done.await(10, TimeUnit.SECONDS));

        // Page 0 is sent as the string "0" under "i".
        assertEquals("{\"i\":\"0\"}", sent("81_50"));
        @SuppressWarnings("unchecked")
        List<ExchangeGoods> list = (List<ExchangeGoods>) goods[0];
        assertEquals(1, list.size());
        assertEquals("话费充值", list.get(0).getTitle());
        assertEquals(100, list.get(0).getNecessaryScore());
        assertEquals(ExchangeGoods.TYPE_PHONE_NUM, list.get(0).getType());
    }

    @Test
    public void popPushIsKeptApartAndAcknowledged() throws Exception {
        // push returning false fails the test with this message instead of letting it time out.
        // 0xfe is 254, the mid under which the acknowledgement is logged.
        assertTrue("no library to push through", BackendServer.get().push(0xfe, 2,
                "{\"a\":\"p1\",\"n\":\"学校\",\"h\":\"http://x/p1\",\"t\":5000,\"z\":\"o9\",\"x\":[{\"c\":\"开学通知\",\"h\":\"http://x/p1\"}]}"));
        // The first wait covers the push itself.
        ShadowRMLib.awaitDelivered();
        // and the acknowledgement sent while handling it
        ShadowRMLib.awaitDelivered();

        // The pop push is counted and read only through the pop-push queries, while the ordinary
        // push query below still finds nothing.
        assertEquals(1, ServiceManager.getInstance().getIOrganizeService().queryPopPushContentUnReadCount());
        OrganizeContent last = ServiceManager.getInstance().getIOrganizeService().queryLastPopPushContent();
        assertEquals("p1", last.getContentId());
        assertEquals("o9", last.getOrgnizeId());
        assertEquals("开学通知", last.getName());
        // ordinary content stays untouched
        assertEquals(null, ServiceManager.getInstance().getIOrganizeService().queryLastPushContent());
        // The newest logged request is the acknowledgement, 254_2, which matches the pushed mid
        // and cid.
        assertTrue(BackendServer.get().getRequestLog().get(BackendServer.get().getRequestLog().size() - 1).startsWith("254_2 "));
    }

    @Test
    public void wordMessageFromAFriendIsStoredCountedAndAcknowledged() throws Exception {
        assertTrue("no library to push through",
                BackendServer.get().push(97, 1, "<r><f>10002</f><m t=\"7000\">你好</m></r>"));
        // One wait for the pushed message and one for the acknowledgement it triggers.
        ShadowRMLib.awaitDelivered();
        ShadowRMLib.awaitDelivered();

        assertEquals(1, ServiceManager.getInstance().getIImService().queryUnreadMessageCountByChatId("10002", 1));
        List<ChatBox> boxes = new ArrayList<ChatBox>();
        // Reads the chat boxes from offset 0 into the list; the loop keeps the last box whose chat
        // id is the sender's.
        ServiceManager.getInstance().getChatBoxService().queryChatbox(boxes, 0);
        ChatBox box = null;
        for (ChatBox b : boxes) {
            if ("10002".equals(b.getChatId())) {
                box = b;
            }
        }
        assertNotNull("no chat box for the sender in " + boxes, box);
        assertEquals("你好", box.getChatContent());
        assertEquals(1, box.getUnreadCounte());
        assertNotNull(sent("97_1"));

        // Marking the chat as read drops its unread count from 1 to 0.
        ServiceManager.getInstance().getIImService().setMessageReadByChatId("10002", 1);
        assertEquals(0, ServiceManager.getInstance().getIImService().queryUnreadMessageCountByChatId("10002", 1));
    }

    /**
     * Builds a top list answer with sync time "b" and tops+others items named c0, c1 and so on;
     * the first tops items get "f":1 and the rest "f":2. topListAnswer(900, 1, 1) gives
     * {"b":900,"a":[{"n":"c0","b":"标题0","f":1},{"n":"c1","b":"标题1","f":2}]}.
     */
    private static String topListAnswer(long syncTimestamp, int tops, int others) {
        StringBuilder sb = new StringBuilder("{\"b\":").append(syncTimestamp).append(",\"a\":[");
        for (int i = 0; i < tops + others; i++) {
            sb.append(i == 0 ? "" : ",").append("{\"n\":\"c").append(i).append("\",\"b\":\"标题").append(i)
                    .append("\",\"f\":").append(i < tops ? 1 : 2).append("}");
        }
        return sb.append("]}").toString();
    }

    @Test
    public void topListKeepsTheNewestFourTopItemsAndTenOthers() throws Exception {
        // Six top items, c0 to c5, and twelve others, c6 to c17.
        answer("50_5", topListAnswer(900, 6, 12));
        Result r = new Result();
        synchronized (BackendServer.class) {
            ServiceManager.getInstance().getIPersonService().refreshReqTopListJson(null, r);
        }
        r.await();
        // The first refresh sends sync time 0 under "a"; the body is also the assert message, so a
        // mismatch shows it.
        assertTrue(sent("50_5"), sent("50_5").endsWith(",\"a\":0}"));
        assertEquals(0, r.code);
        List<?>[] lists = (List<?>[]) r.data;
        // later items of an answer count as newer
        assertEquals(4, lists[0].size());
        // Only c2 to c5 survive, newest first: c5 heads the list and c2 ends it.
        assertEquals("c5", ((PersonOrganizeContent) lists[0].get(0)).getContentId());
        assertEquals("c2", ((PersonOrganizeContent) lists[0].get(3)).getContentId());
        assertEquals(10, lists[1].size());
        // Of c6 to c17, the ten newest, c8 to c17, stay, with c17 first.
        assertEquals("c17", ((PersonOrganizeContent) lists[1].get(0)).getContentId());

        // the next refresh starts from the answer's sync time, and what was cut stays cut
        answer("50_5", topListAnswer(950, 0, 0));
        Result again = new Result();
        synchronized (BackendServer.class) {
            // The answer with sync time 950 holds no items, so the lists still come back at their
            // cut sizes from what was kept.
            ServiceManager.getInstance().getIPersonService().refreshReqTopListJson(null, again);
        }
        again.await();
        // This request carries 900, the "b" of the previous answer.
        assertTrue(sent("50_5"), sent("50_5").endsWith(",\"a\":900}"));
        lists = (List<?>[]) again.data;
        assertEquals(4, lists[0].size());
        assertEquals(10, lists[1].size());
    }

    @Test
    public void contactSyncKeepsTheFriendsTheAnswerNames() throws Exception {
        // Two answers, because the sync sends two requests: 99_31 gives timestamp 55 and the
        // friend ids, and 99_10 gives the nicknames for those ids.
        answer("99_31", "<r><t>55</t><u><i>10002</i><m>老李</m></u><u><i>10003</i><m></m></u></r>");
        answer("99_10", "<r><u><i>10002</i><n>李四</n></u><u><i>10003</i><n>王五</n></u></r>");
        final CountDownLatch synced = new CountDownLatch(1);
        // Registered before the sync starts, so its notify cannot be missed; the latch lets the
        // test wait for the end of the sync.
        ServiceManager.getInstance().getIFriendService().registNotifier(6492161, new JBusiNotifier() {
            @Override
            public void notify(Object object, int serviceId, int notifyId) {
                synced.countDown();
            }
        });
        synchronized (BackendServer.class) {
            ServiceManager.getInstance().getIFriendService().syscnContacts("0");
        }
        assertTrue("the contact list was not synced", synced.await(10, TimeUnit.SECONDS));

        // Called with "0", the first request carries an empty CDATA timestamp; the second lists
        // the ids that the first answer named.
        assertEquals("<r><t><![CDATA[]]></t></r>", sent("99_31"));
        assertEquals("<r><i>10002</i><i>10003</i></r>", sent("99_10"));
        assertTrue(UserTable.getInstance().existInUser(10002));
        assertEquals("王五", UserTable.getInstance().queryUserNick(10003));
        // The answer's <t> is kept as the next sync timestamp.
        assertEquals("55", ConfigTable.getInstance().getTimestamp());
    }

    @Test
    public void publishedShareWaitsInThePendingTableUntilTheServerNamesIt() throws Exception {
        // The answer names the share s900, with time 8000.
        answer("34_1", "{\"f\":\"s900\",\"t\":8000}");
        Result r = new Result();
        synchronized (BackendServer.class) {
            // Checked inside the lock while the answer is still held back, so the pending row is
            // seen before the answer is read.
            ServiceManager.getInstance().getICircleService().shareJson("周末活动", "一起去爬山", null,
                    "http://x/s", new ArrayList<FileParam>(), r);
            // kept as pending until the answer is read
            List<ShareCircleEntity> pending = ShareTmpTable.getInstance().queryUnSendShares();
            assertEquals(1, pending.size());
            assertEquals("周末活动", pending.get(0).getTitle());
            assertEquals("一起去爬山", pending.get(0).getpContent());
        }
        assertEquals(0, r.await().code);

        // The content of the share goes out under "p".
        assertEquals("一起去爬山", new JSONObject(sent("34_1")).getString("p"));
        // After the answer, the row leaves the pending set and appears among the local shares with
        // the server's id and time.
        assertTrue(ShareTmpTable.getInstance().queryUnSendShares().isEmpty());
        List<ShareCircleEntity> local = ShareTmpTable.getInstance().queryLocalShares();
        assertEquals(1, local.size());
        assertEquals("s900", local.get(0).getCircleId());
        assertEquals(8000, local.get(0).getSponsorTime());
    }

    @Test
    public void boundPhoneIsKeptAsTheLoginId() throws Exception {
        Result code = new Result();
        synchronized (BackendServer.class) {
            ServiceManager.getInstance().getIAuthService().getCode(Resource.PRODUCT_ID, Resource.MAIN_VER,
                    Resource.SUB_VER, 2, "13900000007", code);
        }
        assertEquals(0, code.await().code);
        // The auth code the backend issued for this phone, read back so the bind can send it.
        String authCode = BackendServer.get().getAuthCode("13900000007");
        Result bound = new Result();
        synchronized (BackendServer.class) {
            ServiceManager.getInstance().getIAuthService().bindTelPhone("13900000007", "secret2", authCode,
                    "小明", bound);
        }
        assertEquals(0, bound.await().code);
        // the next automatic sign-in uses the bound phone, not the new nickname
        assertEquals("13900000007", ConfigTable.getInstance().getConfig().getLoginId());
    }

    @Test
    public void refreshedCommentStaysUntilTheServerDeletesIt() throws Exception {
        // Three rounds with the same comment c1; "f" is round / 2 in integer division, so it is 0,
        // 0 and then 1 in the last round.
        for (int round = 0; round < 3; round++) {
            answer("34_20", "{\"f\":\"s1\",\"c\":[{\"m\":\"c1\",\"d\":1,\"h\":\"好\",\"f\":"
                    + (round / 2) + "}]}");
            Result r = new Result();
            synchronized (BackendServer.class) {
                ServiceManager.getInstance().getICircleService().refreshShareComm("s1", 0, 10, false, r);
            }
            assertEquals(0, r.await().code);
            // stored by the first refresh, kept by the second, deleted by the third
            assertEquals(round == 2, CircleCommentTable.getInstance().queryComment("c1").isDeleted());
        }
    }
}
