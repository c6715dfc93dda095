/*
 * Drives the purse screens against a signed-in host whose server answers are queued per request
 * code with host.answer, and reads what the client sent with TestHost.sent, lastSent and count.
 * Actions that send requests run inside TestHost.sending or TestHost.act, and the tests wait with
 * TestHost.until before they assert. setUp builds the host for a second account, starts its
 * backend, queues the account's own details and then signs in. Several tests open a screen and
 * check toasts, hints and started activities through Robolectric shadows. Others call
 * ResourceUtil's price formatting and AccountCashActivity.parseFen directly, with no server
 * involved.
 */
package com.dravivan.pay.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dravivan.basePro.util.ResourceUtil;
import com.dravivan.TestHost;
import com.dravivan.pay.R;
import com.lanmenix.util.StringCommonUtil;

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

import java.security.KeyPairGenerator;
import java.util.concurrent.Callable;

/**
 * The purse (job 25), which nothing in the app opens (the launcher starts it): a recharge paid through Alipay, which the billing stand-in leaves unpaid;
 * the transaction history; the cash password's six digits and their confirmation; the amounts the
 * purse shows and reads back.
 */
@RunWith(RobolectricTestRunner.class)
public class PurseScreensTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private TestHost host;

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

    @Test
    public void aRechargeThatAlipayLeavesUnpaidIsReportedAndTheScreenStays() throws Exception {
        // the order the server makes, with the partner key the client signs it with
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        // A fresh 1024-bit RSA pair on each run; the private key's encoded bytes go into the
        // answer as Base64 without line breaks so they fit in one JSON string.
        generator.initialize(1024);
        String key = Base64.encodeToString(generator.generateKeyPair().getPrivate().getEncoded(), Base64.NO_WRAP);
        // Queued before the screen opens, so the answer is ready when the commit sends its
        // request.
        host.answer("38_1", "{\"a\":\"order-1\",\"b\":\"http://127.0.0.1/notify\",\"c\":\"partner-1\","
                + "\"d\":\"seller@example.com\",\"e\":\"" + key + "\"}");
        final AccountRechargeActivity activity = Robolectric.buildActivity(AccountRechargeActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.account_amount)).setText("12.5");
        TestHost.sending(new Runnable() {
            @Override
            public void run() {
                activity.findViewById(R.id.account_commit).performClick();
            }
        });
        TestHost.until("the unpaid tip", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.getString(R.string.account_recharge_unpaid).equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // The typed 12.5 yuan goes out as 1250 fen: 12.5 × 100 = 1250.
        assertEquals("{\"a\":1250,\"b\":1}", TestHost.sent("38_1"));
        // The screen is still open after the unpaid tip.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void thePursesBalanceRowOpensNothingAndItsTitleTheHistory() throws Exception {
        final PurseActivity activity = Robolectric.buildActivity(PurseActivity.class).setup().get();
        activity.findViewById(R.id.layout1).performClick();
        // The balance row's click starts no activity; only the title's right action opens
        // HistoryActivity.
        assertNull(shadowOf(activity).getNextStartedActivity());
        activity.findViewById(R.id.right_txt_event_layout).performClick();
        assertEquals(HistoryActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aRechargeOfNoAmountSendsNothing() {
        AccountRechargeActivity activity = Robolectric.buildActivity(AccountRechargeActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.account_amount)).setText("0");
        activity.findViewById(R.id.account_commit).performClick();
        // An amount of 0 is refused on the screen with an error toast, and lastSent stays null
        // because no request went out.
        assertEquals(activity.getString(R.string.account_amount_error), ShadowToast.getTextOfLatestToast());
        assertNull(TestHost.lastSent("38_1"));
    }

    @Test
    public void theTransactionHistoryIsSyncedAndListed() throws Exception {
        // Two records of 1250 and 300 fen; the rows below expect them as +12.50元 and -3.00元.
        host.answer("38_4", "{\"a\":[{\"b\":1700000000000,\"c\":5,\"d\":1250,\"e\":\"支付宝充值\",\"f\":1},"
                + "{\"b\":1700000100000,\"c\":6,\"d\":300,\"e\":\"提到支付宝\",\"f\":0}]}");
        // A one-slot array lets the anonymous Runnable hand the activity back, since a local used
        // inside it must be effectively final.
        final TransactionHistoryActivity[] activity = new TransactionHistoryActivity[1];
        TestHost.sending(new Runnable() {
            @Override
            public void run() {
                // Built inside sending because setup itself starts the sync request checked below.
                activity[0] = Robolectric.buildActivity(TransactionHistoryActivity.class).setup().get();
            }
        });
        final ListView list = ((PullToRefreshListView) activity[0].findViewById(R.id.list)).getRefreshableView();
        TestHost.until("the two transactions", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Headers and footers of the pull-to-refresh list are subtracted so only record
                // rows are counted.
                return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 2;
            }
        });
        // a pull-down sync from the newest stored time (none yet), purse records only
        String body = TestHost.sent("38_4");
        assertTrue(body, body.contains("\"a\":0") && body.contains("\"b\":1") && body.contains("\"c\":1"));
        assertEquals(View.GONE, activity[0].findViewById(R.id.null_hint).getVisibility());

        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < 2; i++) {
            // Data row i sits at adapter position i plus the header count.
            View row = list.getAdapter().getView(i + list.getHeaderViewsCount(), null, list);
            shown.append(((TextView) row.findViewById(R.id.history_title)).getText()).append('|')
                    .append(((TextView) row.findViewById(R.id.content)).getText()).append('|')
                    .append(((TextView) row.findViewById(R.id.date)).getText()).append('\n');
        }
        // Each row joins its amount, type with description, and payment way; 1250 fen shows as
        // +12.50元, the 300 fen withdrawal as -3.00元.
        assertTrue(shown.toString(), shown.toString().contains("+12.50元|充值：支付宝充值|支付宝支付"));
        assertTrue(shown.toString(), shown.toString().contains("-3.00元|提现：提到支付宝|钱包支付"));
    }

    @Test
    public void aPursePaymentInTheShopWithoutAPurseOffersToOpenOne() throws Exception {
        ActivityController<CampusDetailActivity> controller = Robolectric.buildActivity(CampusDetailActivity.class,
                new Intent().putExtra("link_url", "http://127.0.0.1/shop").putExtra("type", 7)).setup();
        final CampusDetailActivity activity = controller.get();
        // the shop page's script calls the bridge on a thread of its own
        final Throwable[] failed = new Throwable[1];
        // buyButton is called on a thread of its own, as the page script calls it; anything it
        // throws is kept in failed for the main thread to report.
        Thread bridge = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    activity.new AndroidShop(activity).buyButton("花", "1", "100", "0", "img");
                } catch (Throwable e) {
                    failed[0] = e;
                }
            }
        });
        bridge.start();
        // join waits until the bridge call ends; idling the main looper then runs what it posted,
        // such as the dialog checked below.
        bridge.join();
        shadowOf(Looper.getMainLooper()).idle();
        // String.valueOf turns the caught throwable into the message, or "null" when nothing
        // failed.
        assertNull(String.valueOf(failed[0]), failed[0]);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog != null && dialog.isShowing());
        assertEquals(activity.getString(R.string.open_purse_now),
                ((TextView) dialog.findViewById(R.id.dialog_content)).getText().toString());
        // no payment starts without a purse
        assertNull(shadowOf(activity).getNextStartedActivity());
        dialog.dismiss();
        // The dialog is dismissed before the activity goes through pause, stop and destroy, so no
        // window is left showing on a destroyed activity.
        controller.pause().stop().destroy();
    }

    @Test
    public void aPullUpAfterAPullDownAsksForThePageAfterPageOne() throws Exception {
        // a full page of 40 gifts, so there is always a next page
        StringBuilder gifts = new StringBuilder("{\"a\":[");
        for (int i = 1; i <= 40; i++) {
            // Ids 1 to 40; a comma goes before every item except the first, giving a valid JSON
            // array.
            gifts.append(i > 1 ? "," : "").append("{\"b\":").append(i).append(",\"c\":\"礼物").append(i)
                    .append("\",\"d\":100,\"e\":1,\"f\":\"\"}");
        }
        // One answer serves every request on this code, so each page comes back with 40 gifts.
        host.answer("39_7", gifts.append("]}").toString());
        final PresentsActivity activity = TestHost.open(PresentsActivity.class, new Intent());
        final GridView grid = ((PullToRefreshGridView) activity.findViewById(R.id.my_presents_list)).getRefreshableView();
        waitForGifts(grid, 40);
        TestHost.act(new Runnable() {
            @Override
            public void run() {
                activity.onPullUpToRefresh(null);
            }
        });
        // The pull-up adds page two to page one: 40 + 40 = 80 gifts.
        waitForGifts(grid, 80);
        assertEquals("{\"a\":1,\"b\":2}", TestHost.sent("39_7"));
        TestHost.act(new Runnable() {
            @Override
            public void run() {
                activity.onPullDownToRefresh(null);
            }
        });
        // The pull-down reloads page one and replaces the list, bringing it back to 40.
        waitForGifts(grid, 40);
        assertEquals("{\"a\":1,\"b\":1}", TestHost.sent("39_7"));
        TestHost.act(new Runnable() {
            @Override
            public void run() {
                activity.onPullUpToRefresh(null);
            }
        });
        TestHost.until("the second pull-up", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The fourth request is the second pull-up; the first three were page one, page
                // two and page one again.
                return TestHost.count("39_7") == 4;
            }
        });
        // page two again, not a page past the ones the first pull-up went through
        assertEquals("{\"a\":1,\"b\":2}", TestHost.sent("39_7"));
    }

    /**
     * Polls until the adapter count equals n exactly, so a grid that has grown past n never
     * matches.
     */
    private static void waitForGifts(final GridView grid, final int n) throws Exception {
        TestHost.until(n + " gifts", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return grid.getAdapter().getCount() == n;
            }
        });
    }

    /**
     * Puts all the digits into the password widget's inner EditText in one go; the hint checks
     * after each call show the screen reacting to that change.
     */
    private static void type(ModifyPwdActivity activity, String digits) {
        ((SecurityPasswordEditText) activity.findViewById(R.id.edit_tx)).getSecurityEdit().setText(digits);
    }

    @Test
    public void aNewCashPasswordMustBeTypedTwiceAlikeBeforeThePurseIsOpened() throws Exception {
        final ModifyPwdActivity activity = Robolectric.buildActivity(ModifyPwdActivity.class,
                new Intent().putExtra("type", ModifyPwdActivity.TYPE_SET)).setup().get();
        TextView hint = (TextView) activity.findViewById(R.id.tx_input_hint);
        final View complete = activity.findViewById(R.id.btn_complement);
        assertEquals(activity.getString(R.string.purse_pwd_set_hint), hint.getText().toString());
        assertEquals(View.GONE, complete.getVisibility());

        // five digits are not yet a password
        type(activity, "12345");
        assertEquals(activity.getString(R.string.purse_pwd_set_hint), hint.getText().toString());
        type(activity, "123456");
        assertEquals(activity.getString(R.string.purse_pwd_again_hint), hint.getText().toString());
        assertEquals(View.VISIBLE, complete.getVisibility());
        // The button is shown but disabled right after the first six digits, until six
        // confirmation digits are typed.
        assertFalse(complete.isEnabled());

        // a different confirmation starts over
        type(activity, "654321");
        assertTrue(complete.isEnabled());
        complete.performClick();
        assertEquals(activity.getString(R.string.purse_pwd_not_same), ShadowToast.getTextOfLatestToast());
        // A mismatch raises a toast, goes back to the first hint and sends nothing.
        assertEquals(activity.getString(R.string.purse_pwd_set_hint), hint.getText().toString());
        assertNull(TestHost.lastSent("38_7"));

        // the same one twice opens the purse with the password's MD5
        type(activity, "135790");
        // The first call is the new password, the second its confirmation.
        type(activity, "135790");
        TestHost.sending(new Runnable() {
            @Override
            public void run() {
                complete.performClick();
            }
        });
        TestHost.until("the purse opened", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return TestHost.lastSent("38_7") != null;
            }
        });
        String body = TestHost.sent("38_7");
        // The body carries StringCommonUtil's MD5 of the digits; the plain digits must not appear
        // as the end of a JSON string.
        assertTrue(body, body.contains(StringCommonUtil.getMd5Password("135790")));
        assertFalse(body, body.contains("135790\""));
    }

    @Test
    public void thePasswordBoxTakesSixDigitsAtMost() {
        ModifyPwdActivity activity = Robolectric.buildActivity(ModifyPwdActivity.class,
                new Intent().putExtra("type", ModifyPwdActivity.TYPE_MODIFY)).setup().get();
        EditText edit = ((SecurityPasswordEditText) activity.findViewById(R.id.edit_tx)).getSecurityEdit();
        // Seven characters go in at once; the hint and the empty box below hold only if the box
        // kept six.
        edit.setText("1234567");
        // six digits are the old password: the screen goes on to the new one and clears the box
        assertEquals(activity.getString(R.string.purse_pwd_set_hint),
                ((TextView) activity.findViewById(R.id.tx_input_hint)).getText().toString());
        assertEquals("", edit.getText().toString());
    }

    @Test
    public void amountsAreShownInYuanAndReadBackInFen() {
        Context context = RuntimeEnvironment.getApplication();
        // 1234 fen shows as 12.34元; getPriceViewLimitForPurse keeps two decimals, so 50 fen gives
        // ¥0.50.
        assertEquals("12.34元", ResourceUtil.getPriceViewForPurse(context, 1234, R.string.money_unit_china));
        assertEquals("¥0.50", ResourceUtil.getPriceViewLimitForPurse(context, 50, R.string.money_unit_letter));
        // getPriceViewLimit drops trailing zeros: 200 fen gives ¥2, 150 fen gives ¥1.5.
        assertEquals("¥2", ResourceUtil.getPriceViewLimit(context, 200, R.string.money_unit_letter));
        assertEquals("¥1.5", ResourceUtil.getPriceViewLimit(context, 150, R.string.money_unit_letter));
        // the balance the purse hands to the cash screen reads back as the same fen
        assertEquals(1234, AccountCashActivity.parseFen(
                ResourceUtil.getPriceViewLimitForPurse(context, 1234, R.string.money_unit_letter)));
        // parseFen reads yuan text as fen: 12.5 gives 1250 and 0.01 gives 1; text that is not a
        // number, or empty, gives -1.
        assertEquals(1250, AccountCashActivity.parseFen("12.5"));
        assertEquals(1, AccountCashActivity.parseFen("0.01"));
        assertEquals(-1, AccountCashActivity.parseFen("十元"));
        assertEquals(-1, AccountCashActivity.parseFen(""));
    }

    @Test
    public void noMoreThanTheBalanceIsCashed() {
        // The balance arrives as the text the purse shows, ¥10.00, which is 1000 fen.
        Intent intent = new Intent().putExtra("account", "a@example.com").putExtra("balance", "¥10.00");
        AccountCashActivity activity = Robolectric.buildActivity(AccountCashActivity.class, intent).setup().get();
        EditText amount = (EditText) activity.findViewById(R.id.account_amount);
        // 10.01 yuan is 1001 fen, one more than the balance, so the screen refuses it and starts
        // nothing.
        amount.setText("10.01");
        activity.findViewById(R.id.account_commit).performClick();
        assertEquals(activity.getString(R.string.cash_balance_low), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        amount.setText("10");
        activity.findViewById(R.id.account_commit).performClick();
        // 10 yuan equals the balance and is allowed: the password dialog is started for a result
        // with the amount in fen, 1000, and the cash type.
        Intent pwd = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(CashPwdDialogActivity.class.getName(), pwd.getComponent().getClassName());
        assertEquals(1000, pwd.getIntExtra("amount", 0));
        assertEquals(CashPwdDialogActivity.TYPE_CASH, pwd.getIntExtra("type", -1));
    }
}
