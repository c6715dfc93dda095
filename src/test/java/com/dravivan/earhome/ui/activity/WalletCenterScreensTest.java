/*
 * Signs an account in through TestHost and drives the wallet screens with Robolectric. The centre
 * shows the score from 81_53 and the goods from 81_50, and a row opens ExchangeGoodsDetailActivity
 * with its intent. Redeeming checks the score kept under the SPUtils key "MY_SOCRE" before a
 * dialog collects what the goods' kind asks for and 81_52 is sent. Screens whose setup sends
 * requests are built inside TestHost.sending, while the last two tests set the score and the
 * intent extras by hand.
 */
package com.dravivan.earhome.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.view.View;
import android.widget.TextView;

import com.dravivan.earhome.utils.SPUtils;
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
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/**
 * The wallet centre (job 26): the score and the goods it can buy, a goods' detail, and the
 * exchange request with what the goods' kind asks for.
 */
@RunWith(RobolectricTestRunner.class)
public class WalletCenterScreensTest {

    /**
     * A fresh data folder for each test.
     */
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

    /**
     * Waits for the toast, which ToastUtils shows through its pool and the main looper (another,
     * such as the detail's 暂无数据 for an empty answer, may come after it).
     */
    private static void toast(final String text) throws Exception {
        // Polls until ShadowToast reports that the text was shown at any point, so a later toast
        // over it does not hide the match.
        TestHost.until("the toast " + text, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowToast.showedToast(text);
            }
        });
    }

    @Test
    public void theGoodsAreListedAndOneIsExchangedForAPhoneTopUp() throws Exception {
        // Three answers set up front: a score of 150, two goods, and the description the detail
        // screen asks for.
        host.answer("81_53", "{\"c\":150}");
        host.answer("81_50", "{\"a\":[{\"a\":\"k1\",\"b\":\"话费充值\",\"c\":\"f1\",\"d\":100,\"e\":3},"
                + "{\"a\":\"k2\",\"b\":\"图书\",\"c\":\"f2\",\"d\":500,\"e\":1}]}");
        host.answer("81_51", "{\"a\":\"充值到填写的手机号\"}");
        final WalletCenterActivity[] center = new WalletCenterActivity[1];
        TestHost.sending(new Runnable() {
            @Override
            public void run() {
                center[0] = Robolectric.buildActivity(WalletCenterActivity.class).setup().get();
            }
        });
        final TextView score = (TextView) center[0].findViewById(R.id.tv_my_score);
        final RecyclerView list = (RecyclerView) center[0].findViewById(R.id.recyclerview);
        TestHost.until("the score and the goods", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Three rows: the empty header plus the two goods.
                return "150".equals(score.getText().toString()) && list.getAdapter().getItemCount() == 3;
            }
        });
        assertEquals("{\"i\":\"0\"}", TestHost.sent("81_50"));

        // the first goods' row (row 0 is the list's empty header)
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        // Measured and laid out at 480×800 so the RecyclerView binds its rows; without this,
        // findViewHolderForAdapterPosition finds no holder.
        list.layout(0, 0, 480, 800);
        // Adapter position 1 is the first goods, k1.
        View row = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("话费充值", ((TextView) row.findViewById(R.id.tv_goods_title)).getText().toString());
        assertEquals("100", ((TextView) row.findViewById(R.id.tv_goods_score)).getText().toString());
        row.findViewById(R.id.tv_more_details).performClick();
        // The click starts the detail activity, and its intent is reused below to build that
        // screen.
        Intent detail = shadowOf(center[0]).getNextStartedActivity();
        assertEquals(ExchangeGoodsDetailActivity.class.getName(), detail.getComponent().getClassName());

        final ExchangeGoodsDetailActivity[] activity = new ExchangeGoodsDetailActivity[1];
        final Intent intent = detail;
        TestHost.sending(new Runnable() {
            @Override
            public void run() {
                activity[0] = Robolectric.buildActivity(ExchangeGoodsDetailActivity.class, intent).setup().get();
            }
        });
        final TextView desc = (TextView) activity[0].findViewById(R.id.tv_goods_desc);
        TestHost.until("the goods' description", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "充值到填写的手机号".equals(desc.getText().toString());
            }
        });
        assertEquals("话费充值", ((TextView) activity[0].findViewById(R.id.tv_goods_name)).getText().toString());
        assertEquals("100", ((TextView) activity[0].findViewById(R.id.tv_necessary_score)).getText().toString());

        // a phone top-up asks for the phone number
        activity[0].findViewById(R.id.tv_redeem_now).performClick();
        // Type 3 is the phone top-up, whose dialog has a single field for the number.
        final Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.dialog_content)).setText("13912345678");
        TestHost.sending(new Runnable() {
            @Override
            public void run() {
                dialog.findViewById(R.id.dialog_sure_btn).performClick();
            }
        });
        toast("提交成功");
        // The exchange body holds type 3 under "a", the phone under "e", the needed score under
        // "i", the name under "j" and the signed-in account under "c". The score kept afterwards
        // is 150 minus the 100 spent, which is 50.
        String body = TestHost.sent("81_52");
        assertTrue(body, body.contains("\"a\":3") && body.contains("\"e\":13912345678")
                && body.contains("\"i\":100") && body.contains("\"j\":\"话费充值\"")
                && body.contains("\"c\":13800000002"));
        // the score left after the exchange is kept for the wallet centre
        assertEquals(50, SPUtils.getInt("MY_SOCRE", 0));
    }

    @Test
    public void goodsAboveTheScoreAreNotExchanged() throws Exception {
        // 80 is below the 100 the goods need, so redeeming stops at the toast and opens no dialog.
        SPUtils.putInt("MY_SOCRE", 80);
        Intent intent = new Intent().putExtra(ExchangeGoodsDetailActivity.EXTRA_NECESSARY_SCORE, 100)
                .putExtra(ExchangeGoodsDetailActivity.EXTRA_CONTENT_KEY, "k1")
                .putExtra(ExchangeGoodsDetailActivity.EXTRA_TYPE, 3)
                .putExtra(ExchangeGoodsDetailActivity.EXTRA_GOODS_NAME, "话费充值");
        ExchangeGoodsDetailActivity activity = Robolectric.buildActivity(ExchangeGoodsDetailActivity.class, intent)
                .setup().get();
        activity.findViewById(R.id.tv_redeem_now).performClick();
        toast("您的积分不够");
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void aPhoneNumberThatIsNoNumberIsRefused() throws Exception {
        // The score is enough, so the dialog opens; type 1 asks for a name, an address and a
        // phone.
        SPUtils.putInt("MY_SOCRE", 500);
        Intent intent = new Intent().putExtra(ExchangeGoodsDetailActivity.EXTRA_NECESSARY_SCORE, 100)
                .putExtra(ExchangeGoodsDetailActivity.EXTRA_CONTENT_KEY, "k1")
                .putExtra(ExchangeGoodsDetailActivity.EXTRA_TYPE, 1)
                .putExtra(ExchangeGoodsDetailActivity.EXTRA_GOODS_NAME, "图书");
        ExchangeGoodsDetailActivity activity = Robolectric.buildActivity(ExchangeGoodsDetailActivity.class, intent)
                .setup().get();
        activity.findViewById(R.id.tv_redeem_now).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_name)).setText("王五");
        ((EditText) dialog.findViewById(R.id.et_address)).setText("北京市");
        ((EditText) dialog.findViewById(R.id.et_phonenum)).setText("139-1234");
        // "139-1234" is refused, and the dialog stays open.
        dialog.findViewById(R.id.dialog_sure_btn).performClick();
        toast("请填写正确的手机号码");
        assertTrue(dialog.isShowing());
        ((EditText) dialog.findViewById(R.id.et_address)).setText("");
        ((EditText) dialog.findViewById(R.id.et_phonenum)).setText("13912345678");
        // With the address emptied, a valid phone still fails the completeness check.
        dialog.findViewById(R.id.dialog_sure_btn).performClick();
        toast("请填写完整");
        // A short pause so that any send started by the taps would reach the log before it is
        // checked for 81_52.
        Thread.sleep(200);
        assertNull(TestHost.lastSent("81_52"));
    }
}
