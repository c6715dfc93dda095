package com.dravivan.basePro.service.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.dravivan.basePro.service.JBusiService;
import com.dravivan.basePro.service.Resource;
import com.dravivan.basePro.service.database.ConfigTable;
import com.dravivan.basePro.service.entity.ConfigEntity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.BackendServer;

/**
 * Registering with an auth code through AuthService as the register screen calls it: the code
 * request, the account the answer names, and the user's database it opens and fills.
 */
@RunWith(RobolectricTestRunner.class)
public class RegistrationTest {

    @Before
    public void start() {
        // Reset first, so accounts and codes from earlier tests do not carry over.
        BackendServer.reset();
        ServiceManager.getInstance().init(RuntimeEnvironment.getApplication());
    }

    @After
    public void release() {
        // the protocol first: requests still open fail into their services while the user's
        // database is still there
        JBusiService.releaseInstance();
        ServiceManager.release();
    }

    @Test
    public void registerWithTheSentCodeOpensTheNewUsersDatabase() throws Exception {
        ServiceRequestsTest.Result code = new ServiceRequestsTest.Result();
        // held like a slow network, so the callback is filed before the answer is read
        synchronized (BackendServer.class) {
            ServiceManager.getInstance().getIAuthService().getCode(Resource.PRODUCT_ID, Resource.MAIN_VER,
                    Resource.SUB_VER, 2, "13900000009", code);
        }
        assertEquals(0, code.await().code);
        // This is the code issued for the number, and the register call has to send it back.
        String authCode = BackendServer.get().getAuthCode("13900000009");
        assertNotNull(authCode);

        // a wrong code is refused
        ServiceRequestsTest.Result refused = new ServiceRequestsTest.Result();
        synchronized (BackendServer.class) {
            // Picks a code that differs from the issued one, whatever that one is.
            ServiceManager.getInstance().getIAuthService().regist("13900000009", "pass99", "000000".equals(authCode) ? "111111" : "000000", "王五", refused);
        }
        assertEquals(BackendServer.ERR_CODE, refused.await().code);
        // A refused registration hands no uid to the callback.
        assertEquals(null, refused.data);

        ServiceRequestsTest.Result done = new ServiceRequestsTest.Result();
        synchronized (BackendServer.class) {
            ServiceManager.getInstance().getIAuthService().regist("13900000009", "pass99", authCode, "王五", done);
        }
        assertEquals(0, done.await().code);
        BackendServer.Account account = BackendServer.get().findAccount("13900000009");
        // On success, the callback data is the new account's uid as a string.
        assertEquals(String.valueOf(account.uid), done.data);
        assertEquals("王五", account.name);

        // the new account's database holds its sign-in settings
        ConfigEntity config = ConfigTable.getInstance().getConfig();
        assertEquals("13900000009", config.getLoginId());
        assertEquals("pass99", config.getPassword());
        assertTrue(config.isRememberPwd());
        assertFalse(config.isVisitor());
        // Registering also signs the account in: its own database's config names it as self.
        assertTrue(ConfigTable.getInstance().isSelf(account.uid));
    }
}
