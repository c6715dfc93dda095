/*
 * Lets the user withdraw part of a wallet balance. The balance text from the launching Intent is
 * parsed to fen. Each tap on commit checks the typed amount against that balance, and a valid
 * amount is handed to CashPwdDialogActivity for the cash password. The screen closes only when
 * that dialog returns RESULT_OK for this request.
 */
package com.dravivan.pay.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dravivan.basePro.BaseActivity;
import com.dravivan.component.TitleModule;
import com.dravivan.pay.R;
import com.lanmenix.util.DialogUtil;

/**
 * 提现到支付宝: an amount up to the balance, confirmed with the cash password in
 * CashPwdDialogActivity, which sends the request.
 */
public class AccountCashActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request code that ties the password dialog's result back to onActivityResult.
     */
    private static final int CODE_REQUEST = 1;

    private EditText amountEdit;
    /**
     * Balance in fen. It is -1 when the balance extra is missing or not a number, which makes
     * every positive amount fail the balance check.
     */
    private int balance;

    public static void actionLuanch(Activity activity, String zhifubaoAccount, String balance) {
        activity.startActivity(new Intent(activity.getBaseContext(), AccountCashActivity.class)
                .putExtra("account", zhifubaoAccount).putExtra("balance", balance));
    }

    /**
     * An amount in yuan as written ("12.5", "¥12.50") in fen; -1 when it is no amount.
     */
    static int parseFen(String text) {
        // Everything but digits and dots is dropped, so "¥12.50" becomes "12.50" and 12.50 * 100
        // rounds to 1250. An empty result or one with two dots makes parseFloat throw, giving -1.
        String number = text == null ? "" : text.replaceAll("[^0-9.]", "");
        try {
            // Math.round limits a huge amount to Integer.MAX_VALUE rather than overflowing.
            return Math.round(Float.parseFloat(number) * 100);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_cash_layout);
        TitleModule titleModule = new TitleModule(findViewById(R.id.title_container));
        titleModule.setActionTitle(getString(R.string.cash));
        titleModule.showActionLeftIcon(true);
        titleModule.setLeftEvent(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        String balanceText = getIntent().getStringExtra("balance");
        balance = parseFen(balanceText);
        TextView info = (TextView) findViewById(R.id.account_info);
        info.setText(getString(R.string.zhifubao_account_hint_hint) + getIntent().getStringExtra("account")
                + "\n" + balanceText);
        amountEdit = (EditText) findViewById(R.id.account_amount);
        Button btnCommit = (Button) findViewById(R.id.account_commit);
        btnCommit.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int amount = parseFen(amountEdit.getText().toString());
        // Zero and unparseable amounts (-1) both land here.
        if (amount <= 0) {
            DialogUtil.showTip(this, getString(R.string.account_amount_error));
        } else if (amount > balance) {
            DialogUtil.showTip(this, getString(R.string.cash_balance_low));
        } else {
            // The amount goes on in fen.
            CashPwdDialogActivity.actionLuanchForResult(this, CashPwdDialogActivity.TYPE_CASH, amount, CODE_REQUEST);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed password dialog leaves this screen open with the typed amount
        // intact.
        if (resultCode == Activity.RESULT_OK && requestCode == CODE_REQUEST) {
            finish();
        }
    }
}
