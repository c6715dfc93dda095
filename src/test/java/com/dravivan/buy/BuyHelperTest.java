/*
 * Signs an account in through TestHost, then runs BuyHelper.reqContentUrl on one priced content
 * item and follows the outcome. The "a" field of the 32_49 answer decides between content counted
 * as paid and a price dialog that offers payment. The callback's code lands in result, which the
 * tests poll with TestHost.until, and TestHost's request log shows what was sent.
 */
package com.dravivan.buy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.util.Base64;

import com.dravivan.basePro.service.entity.orgnaize.OrganizeContent;
import com.dravivan.basePro.service.entity.orgnaize.PayReqEntry;
import com.dravivan.basePro.service.entity.sharefile.ICommodity;
import com.dravivan.org.R;
import com.dravivan.TestHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.security.KeyPairGenerator;
import java.util.concurrent.Callable;

/**
 * Buying paid organisation content (job 25): the server says whether it is paid; an unpaid one is
 * offered for payment, and Alipay's answer (unpaid, from the billing stand-in) leaves it unbought.
 */
@RunWith(RobolectricTestRunner.class)
public class BuyHelperTest {

    /**
     * A fresh folder for each test, given to TestHost for its data.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private TestHost host;
    /**
     * Holds the code from BuyCallBack; Integer.MIN_VALUE means no answer yet, which the until
     * conditions test for. It is an array so the anonymous callback can write to it.
     */
    private final int[] result = {Integer.MIN_VALUE};

    @Before
    public void setUp() throws Exception {
        host = new TestHost(tmp.newFolder("data"), "13800000002", "secret2", "李四");
        host.backend();
        // the account's own details, which the client asks for once signed in
        host.answerOwnDetails();
        host.signIn();
    }

    @After
    public void tearDown() {
        host.release();
    }

    /**
     * Fixed content c9 of organisation o1, priced 300; the request body checked below carries
     * these ids.
     */
    private void buy(final Activity activity) throws Exception {
        final OrganizeContent content = new OrganizeContent();
        content.setContentId("c9");
        content.setOrgnizeId("o1");
        content.setName("期末复习资料");
        content.setPrice(300);
        final BuyHelper helper = new BuyHelper(activity);
        TestHost.sending(new Runnable() {
            @Override
            public void run() {
                helper.reqContentUrl(content, new BuyHelper.BuyCallBack() {
                    @Override
                    public void resultCallback(int code, ICommodity commodity, PayReqEntry entry) {
                        result[0] = code;
                    }
                });
            }
        });
    }

    @Test
    public void contentTheServerCountsAsPaidIsOpenedAtOnce() throws Exception {
        // "a":1 marks the content as paid.
        host.answer("32_49", "{\"a\":1,\"b\":\"http://127.0.0.1/c9\",\"c\":\"order-9\",\"e\":300}");
        buy(Robolectric.buildActivity(Activity.class).setup().get());
        TestHost.until("the purchase answered", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return result[0] != Integer.MIN_VALUE;
            }
        });
        // Paid content answers with code 0 and opens no dialog.
        assertEquals(0, result[0]);
        assertEquals("{\"a\":1,\"b\":\"c9\",\"d\":0,\"z\":\"o1\"}", TestHost.sent("32_49"));
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void anUnpaidContentPaidThroughAlipayStaysUnbought() throws Exception {
        // A freshly generated 1024-bit RSA private key, its encoded bytes in Base64 with no line
        // breaks, fills "h", so the answer holds a well-formed key.
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        String key = Base64.encodeToString(generator.generateKeyPair().getPrivate().getEncoded(), Base64.NO_WRAP);
        host.answer("32_49", "{\"a\":0,\"c\":\"order-9\",\"d\":\"http://127.0.0.1/notify\",\"e\":300,"
                + "\"f\":\"partner-1\",\"g\":\"seller@example.com\",\"h\":\"" + key + "\"}");
        buy(Robolectric.buildActivity(Activity.class).setup().get());
        TestHost.until("the price", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowDialog.getLatestDialog() != null;
            }
        });
        Dialog price = ShadowDialog.getLatestDialog();
        // the price dialog offers the purse first; one tap changes to Alipay
        price.findViewById(R.id.dailog_hit_pay_type_change).performClick();
        price.findViewById(R.id.dialog_confim_btn).performClick();
        TestHost.until("Alipay's answer", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return result[0] != Integer.MIN_VALUE;
            }
        });
        assertEquals(10005, result[0]);
        // nothing was paid out of the purse, and the content was not asked for again
        assertNull(TestHost.lastSent("38_2"));
        // Counts the 32_49 lines in the whole request log: exactly one means the failed payment
        // did not ask for the content again.
        int asked = 0;
        for (String line : standin.BackendServer.get().getRequestLog()) {
            if (line.startsWith("32_49 ")) {
                asked++;
            }
        }
        assertEquals(1, asked);
        // The price dialog is closed once the payment has answered.
        assertTrue(!price.isShowing());
    }
}
