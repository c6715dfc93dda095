package com.dravivan.basePro.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dravivan.basePro.service.Interface.IImService;
import com.dravivan.basePro.service.database.DatabaseManager;
import com.dravivan.basePro.service.impl.ServiceManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The rows kept through DbUtils in the user's database: the request time log that decides when a
 * list is fetched again, and the unsent text of a chat.
 */
@RunWith(RobolectricTestRunner.class)
public class ReqTimeLogServiceTest {

    @Before
    public void openUserDatabase() {
        // Every table below lives in the database of user 1001, opened after the service manager
        // has its application context.
        ServiceManager.getInstance().init(RuntimeEnvironment.getApplication());
        DatabaseManager.getInstance().initDatabase("1001");
    }

    @After
    public void release() {
        // the protocol first: requests still open fail into their services while the user's
        // database is still there
        JBusiService.releaseInstance();
        ServiceManager.release();
    }

    @Test
    public void loginLogOutlivesARestartOtherLogsDoNot() {
        ReqTimeLogService log = ReqTimeLogService.getInstance();
        // Nothing has been logged yet, so every list is due.
        assertTrue(log.needReq((byte) 101, (byte) 127, ""));
        log.addLog((byte) 101, (byte) 127, "");
        log.addLog((byte) 34, (byte) 23, "a");
        assertFalse(log.needReq((byte) 101, (byte) 127, ""));
        assertFalse(log.needReq((byte) 34, (byte) 23, "a"));
        // another key parameter is another list
        assertTrue(log.needReq((byte) 34, (byte) 23, "b"));

        // Dropping the instance drops the in-memory logs, and the next getInstance starts from
        // what the database holds.
        ReqTimeLogService.release();
        log = ReqTimeLogService.getInstance();
        // only the login log was written to the database
        assertFalse(log.needReq((byte) 101, (byte) 127, ""));
        assertTrue(log.needReq((byte) 34, (byte) 23, "a"));

        // a new app version resets the login log to time 0
        log.setLog((byte) 101, (byte) 127, 0L);
        // Time 0 counts as never fetched, both in memory and after a restart reads it back.
        assertTrue(log.needReq((byte) 101, (byte) 127, ""));
        ReqTimeLogService.release();
        assertTrue(ReqTimeLogService.getInstance().needReq((byte) 101, (byte) 127, ""));
    }

    @Test
    public void chatKeepsOnlyItsLatestUnsentText() {
        IImService im = ServiceManager.getInstance().getIImService();
        im.saveChatBuffer("i1002", "你好");
        im.saveChatBuffer("i1002", "你好吗");
        im.saveChatBuffer("g33", "大家好");
        assertEquals("你好吗", im.getChatBuffer("i1002"));
        assertEquals("大家好", im.getChatBuffer("g33"));
        // A chat with nothing saved gives the empty string, not null.
        assertEquals("", im.getChatBuffer("i1003"));
    }
}
