/*
 * Shows one redeemable gift and submits its redemption. onCreate reads the gift fields from the
 * launching Intent and the cached point balance from SPUtils under "MY_SOCRE". initView then fills
 * in the title bar, image, name and cost, and loadData fetches the description by content key.
 * Tapping redeem compares the balance with the cost and, by the type extra (1 to 4), opens a
 * dialog that collects the details that type needs before calling reqExchangeGoodsSubmit. On
 * success the balance is lowered, written back under the same preference key, and a global
 * broadcast is sent.
 */
package com.dravivan.earhome.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dravivan.basePro.BaseActivity;
import com.dravivan.basePro.service.ApiCallback;
import com.dravivan.basePro.service.impl.ServiceManager;
import com.dravivan.basePro.util.HandlerUtil;
import com.dravivan.earhome.common.TitleModule2;
import com.dravivan.earhome.common.YueyunClient;
import com.dravivan.earhome.ui.dialog.InputAlipayInfoDialog;
import com.dravivan.earhome.ui.dialog.InputPhoneNumDialog;
import com.dravivan.earhome.ui.dialog.InputRecipientsInfoDialog;
import com.dravivan.earhome.ui.dialog.InputRemarkDialog;
import com.dravivan.earhome.utils.SPUtils;
import com.dravivan.org.R;
import com.lanmenix.util.LogUtil;
import com.lanmenix.util.ToastUtils;

/**
 * 兑换礼品详情页面
 */
public class ExchangeGoodsDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * 礼品的链接
     */
    public static final String EXTRA_GOODS_URL = "EXTRA_GOODS_URL";

    /**
     * 兑换所需要的积分
     */
    public static final String EXTRA_NECESSARY_SCORE = "EXTRA_NECESSARY_SCORE";

    /**
     * 礼品详情的key
     */
    public static final String EXTRA_CONTENT_KEY = "EXTRA_CONTENT_KEY";

    /**
     * 礼品的名字
     */
    public static final String EXTRA_GOODS_NAME = "EXTRA_GOODS_NAME";

    /**
     * 兑换礼品的类型
     */
    public static final String EXTRA_TYPE = "EXTRA_TYPE";

    /**
     * Title bar helper built in initTileModule; it stays null when the layout has no
     * title_container.
     */
    private TitleModule2 mTitleModule;

    /**
     * Cached point balance, read once in onCreate and lowered locally after each successful
     * submit.
     */
    private int myScore;

    private ImageView iv_goods_pic;

    private TextView tv_goods_name;

    private TextView tv_necessary_score;

    private TextView tv_goods_desc;

    private TextView tv_redeem_now;

    private String contentKey;

    private String goodsName;

    private String goodsUrl;

    /**
     * Points the gift costs; 0 when the extra is absent, so the balance check then passes for any
     * non-negative balance.
     */
    private int nessaryScore;

    /**
     * Selects which input dialog onClick opens (1 to 4); -1 when the extra is missing, which
     * matches no branch, so redeem does nothing past the balance check.
     */
    private int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exchange_goods_detail);
        goodsUrl = getIntent().getStringExtra(EXTRA_GOODS_URL);
        nessaryScore = getIntent().getIntExtra(EXTRA_NECESSARY_SCORE, 0);
        contentKey = getIntent().getStringExtra(EXTRA_CONTENT_KEY);
        goodsName = getIntent().getStringExtra(EXTRA_GOODS_NAME);
        type = getIntent().getIntExtra(EXTRA_TYPE, -1);
        // This is the key WalletCenterActivity writes after fetching the balance, so this is the
        // last value stored there, or 0 if none was stored.
        myScore = SPUtils.getInt("MY_SOCRE", 0);
        // initView has to run before loadData because the load callback writes into tv_goods_desc,
        // which initView looks up.
        initView();
        loadData();
    }

    /**
     * Builds the title bar only when the layout contains title_container; the back icon closes
     * this screen.
     */
    protected void initTileModule() {
        View title_container = findViewById(R.id.title_container);
        if (title_container != null) {
            mTitleModule = new TitleModule2(title_container);
            mTitleModule.setActionLeftIcon(R.drawable.icon_back);
            mTitleModule.setLeftEvent(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            mTitleModule.setActionTitle("礼品兑换");
        }
    }

    private void initView() {
        initTileModule();
        iv_goods_pic = (ImageView) findViewById(R.id.iv_goods_pic);

        // Skips Glide when no URL was passed, leaving the image view as laid out.
        if (!TextUtils.isEmpty(goodsUrl)) {
            Glide.with(YueyunClient.getAppContext()).load(goodsUrl).into(iv_goods_pic);
        }
        tv_necessary_score = (TextView) findViewById(R.id.tv_necessary_score);
        tv_necessary_score.setText(String.valueOf(nessaryScore));
        tv_goods_desc = (TextView) findViewById(R.id.tv_goods_desc);
        tv_redeem_now = (TextView) findViewById(R.id.tv_redeem_now);
        tv_redeem_now.setOnClickListener(this);
        tv_goods_name = (TextView) findViewById(R.id.tv_goods_name);
        tv_goods_name.setText(goodsName);
    }

    private void loadData() {
        // The content key from the Intent identifies the gift to the service; the returned string
        // is shown as the description, and an empty one only gives a toast.
        ServiceManager.getInstance().getIErHomeService().reqScoreDetail(contentKey, new ApiCallback<String>() {
            @Override
            protected void onSuccess(final String data) {
                if (TextUtils.isEmpty(data)) {
                    ToastUtils.showMessage("暂无数据");
                } else {
                    // Posted to the main handler so the TextView is written on the UI thread,
                    // whichever thread delivers the callback.
                    HandlerUtil.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            tv_goods_desc.setText(data);
                        }
                    });
                }

            }

            @Override
            protected void onError(int errorCode) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_redeem_now:
                // For example, a balance of 50 against a cost of 80 stops here with a toast, while
                // a balance of 80 against a cost of 80 goes on.
                if (myScore < nessaryScore)
                    ToastUtils.showMessage("您的积分不够");
                else {
                    if (type == 1) {
                        // Type 1 needs a name, phone and address; the dialog hands them back
                        // through the clicked view's tag as an InputData.
                        final InputRecipientsInfoDialog dialog = new InputRecipientsInfoDialog();
                        dialog.show(ExchangeGoodsDetailActivity.this, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                InputRecipientsInfoDialog.InputData inputData = (InputRecipientsInfoDialog.InputData) v.getTag();
                                // A null phone number means none was entered; the Long.MAX_VALUE
                                // marker is checked separately below.
                                if (TextUtils.isEmpty(inputData.getName()) || inputData.getPhoneNum() == null || TextUtils.isEmpty(inputData.getAddress()))
                                    ToastUtils.showMessage("请填写完整");
                                else {
                                    // Long.MAX_VALUE 表示手机号码无效
                                    if (inputData.getPhoneNum() == Long.MAX_VALUE) {
                                        ToastUtils.showMessage("请填写正确的手机号码");
                                    } else {
                                        dialog.dismiss();
                                        // The dialog is dismissed before the request, so after a
                                        // failed submit only a toast remains and the user has to
                                        // tap redeem again. Fields this type does not use are
                                        // passed as null.
                                        ServiceManager.getInstance().getIErHomeService().reqExchangeGoodsSubmit(type, inputData.getName(), inputData.getPhoneNum(), inputData.getAddress(), null, null, nessaryScore, goodsName, new ApiCallback<Void>() {
                                            @Override
                                            protected void onSuccess(Void data) {
                                                // updateMyScore has to come before sendLocalMessage,
                                                // which persists myScore; in the other order the
                                                // stored balance would miss the deduction.
                                                updateMyScore();
                                                sendLocalMessage();
                                                ToastUtils.showMessage("提交成功");
                                            }

                                            @Override
                                            protected void onError(int errorCode) {
                                                ToastUtils.showMessage("提交失败，请重试");
                                            }
                                        });
                                    }
                                }
                            }
                        });
                    } else if (type == 2) {
                        // Type 2 needs only one account string, read from the clicked view's tag.
                        final InputAlipayInfoDialog dialog = new InputAlipayInfoDialog();
                        dialog.show(ExchangeGoodsDetailActivity.this, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                String alipayAccount = (String) v.getTag();
                                if (TextUtils.isEmpty(alipayAccount))
                                    ToastUtils.showMessage("请填写完整");
                                else
                                {
                                    dialog.dismiss();
                                    ServiceManager.getInstance().getIErHomeService().reqExchangeGoodsSubmit(type, null, null, null, alipayAccount, null, nessaryScore, goodsName, new ApiCallback<Void>() {
                                            @Override
                                            protected void onSuccess(Void data) {
                                                updateMyScore();
                                                sendLocalMessage();
                                                ToastUtils.showMessage("提交成功");
                                            }

                                            @Override
                                            protected void onError(int errorCode) {
                                                ToastUtils.showMessage("提交失败，请重试");
                                            }
                                    });
                                }
                            }
                        });
                    } else if (type == 3) {
                        // Type 3 needs only a phone number, which arrives as a string in the tag
                        // and is parsed below.
                        final InputPhoneNumDialog dialog = new InputPhoneNumDialog();
                        dialog.show(ExchangeGoodsDetailActivity.this, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                String phoneNum = (String) v.getTag();
                                if (TextUtils.isEmpty(phoneNum))
                                    ToastUtils.showMessage("请填写完整");
                                else
                                {
                                    dialog.dismiss();
                                    try {
                                        // Long.parseLong throws NumberFormatException for
                                        // non-digits or values beyond the long range. The catch
                                        // below turns that into a toast, but the dialog has
                                        // already been dismissed by then.
                                        long receiverPhoneNum = Long.parseLong(phoneNum);
                                        ServiceManager.getInstance().getIErHomeService().reqExchangeGoodsSubmit(type, null, receiverPhoneNum, null, null, null, nessaryScore, goodsName, new ApiCallback<Void>() {
                                            @Override
                                            protected void onSuccess(Void data) {
                                                updateMyScore();
                                                sendLocalMessage();
                                                ToastUtils.showMessage("提交成功");
                                            }

                                            @Override
                                            protected void onError(int errorCode) {
                                                ToastUtils.showMessage("提交失败，请重试");
                                            }
                                        });
                                    }catch (Exception ex)
                                    {
                                        ToastUtils.showMessage("请填写正确的手机号码");
                                    }

                                }
                            }
                        });
                    } else if (type == 4) {
                        // Type 4 needs only a free-text remark.
                        final InputRemarkDialog dialog = new InputRemarkDialog();
                        dialog.show(this, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                String remark = (String) v.getTag();
                                if (TextUtils.isEmpty(remark))
                                    ToastUtils.showMessage("请填写完整");
                                else
                                {
                                    dialog.dismiss();
                                    ServiceManager.getInstance().getIErHomeService().reqExchangeGoodsSubmit(type, null, null, null, null, remark, nessaryScore, goodsName, new ApiCallback<Void>() {
                                            @Override
                                            protected void onSuccess(Void data) {
                                                updateMyScore();
                                                sendLocalMessage();
                                                ToastUtils.showMessage("提交成功");
                                            }

                                            @Override
                                            protected void onError(int errorCode) {
                                                ToastUtils.showMessage("提交失败，请重试");
                                            }
                                        });
                                }
                            }
                        });
                    }
                }
                break;
        }
    }

    /**
     * 在兑换了礼品之后，更新目前的积分
     */
    private void updateMyScore() {
        // For example, a balance of 120 after redeeming an 80-point gift becomes 40. This changes
        // only the local copy; sendLocalMessage stores it.
        myScore = myScore - nessaryScore;
    }

    /**
     * 保存当前积分，并发送广播通知钱包中心界面更新数据
     */
    private void sendLocalMessage() {
        // Writing the key that both activities read keeps WalletCenterActivity's onResume display
        // in step with the deduction.
        SPUtils.putInt("MY_SOCRE", myScore);
        // No extras are attached, so a receiver gets only the action string and must re-read the
        // balance itself.
        Intent intent = new Intent("com.dravivan.intent.action.EXCHANGE_GOODS_SUCCESS");
        LogUtil.d("sendBroadcast");
        // 直接发送全局广播
        ServiceManager.getInstance().getContext().sendBroadcast(intent);
    }
}
