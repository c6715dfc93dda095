/*
 * Tops up the wallet in two steps. A tap on commit parses the amount and asks the pay service for
 * a recharge order, and the service answers through the four-argument callback. That answer's
 * order data is passed to ZhifubaoPayUtils, which reports the payment outcome through the
 * one-argument callback. Both callbacks move their work onto the UI thread before touching dialogs
 * or finishing.
 */
package com.dravivan.pay.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.dravivan.basePro.BaseActivity;
import com.dravivan.basePro.service.JBusiCallback;
import com.dravivan.basePro.service.entity.pay.PayEntity;
import com.dravivan.basePro.service.impl.ServiceManager;
import com.dravivan.basePro.util.ResourceUtil;
import com.dravivan.component.TitleModule;
import com.dravivan.pay.R;
import com.dravivan.pay.ZhifubaoPayUtils;
import com.lanmenix.util.DialogUtil;

/**
 * 钱包充值: the amount in yuan is sent as a recharge order, which is then paid through Zhifubao.
 */
public class AccountRechargeActivity extends BaseActivity implements View.OnClickListener, JBusiCallback,
        ZhifubaoPayUtils.PayCallBack {

    /**
     * Pay type passed with each recharge order.
     */
    private static final int PAY_TYPE_ZHIFUBAO = 1;

    private EditText amountEdit;

    public static void actionLuanch(Activity activity) {
        activity.startActivity(new Intent(activity.getBaseContext(), AccountRechargeActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_recharge_layout);
        TitleModule titleModule = new TitleModule(findViewById(R.id.title_container));
        titleModule.setActionTitle(getString(R.string.recharge));
        titleModule.showActionLeftIcon(true);
        titleModule.setLeftEvent(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        amountEdit = (EditText) findViewById(R.id.account_amount);
        Button btnCommit = (Button) findViewById(R.id.account_commit);
        btnCommit.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Same parsing as the cash screen, so "20" is sent to the service as 2000 fen.
        int amount = AccountCashActivity.parseFen(amountEdit.getText().toString());
        if (amount <= 0) {
            DialogUtil.showTip(this, getString(R.string.account_amount_error));
            return;
        }
        // This activity is the callback, so the reply arrives in callback(Object, int, int, int).
        ServiceManager.getInstance().getIPayService().recharge(amount, PAY_TYPE_ZHIFUBAO, this);
    }

    @Override
    public void callback(final Object object, int serviceId, final int funcId, final int errorDesc) {
        // Dialogs and finish need the UI thread, so the handling is posted there whatever thread
        // the service replies on.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Replies for any other function id are ignored.
                if (funcId != 2490369) {
                    return;
                }
                PayEntity payEntity = (PayEntity) object;
                // A non-zero errorDesc picks the message shown, and no payment is started.
                if (errorDesc != 0 || payEntity == null) {
                    DialogUtil.showTip(AccountRechargeActivity.this, ResourceUtil.getErrorString(errorDesc));
                    return;
                }
                // The activity serves as both the context and the PayCallBack, so the outcome
                // comes back in callback(int).
                ZhifubaoPayUtils.getInstance().payByZhifubao(getString(R.string.recharge),
                        getString(R.string.recharge), payEntity.getOrderId(), payEntity.getPayUrl(),
                        payEntity.getPayAmount(), AccountRechargeActivity.this, AccountRechargeActivity.this,
                        payEntity.getPayId(), payEntity.getPayAccount(), payEntity.getKey());
            }
        });
    }

    @Override
    public void callback(final int resultCode) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only 0 closes the screen. Any other code keeps it open with the unpaid tip so
                // the user can try again.
                if (resultCode == 0) {
                    finish();
                } else {
                    DialogUtil.showTip(AccountRechargeActivity.this, getString(R.string.account_recharge_unpaid));
                }
            }
        });
    }
}
