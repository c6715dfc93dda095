/*
 * A password-entry screen that runs in one of four modes set by the "type" extra: cash, unbind,
 * payout and bind. onCreate picks the layout for the mode and raises the keyboard. When
 * SecurityPasswordEditText reports a full entry, onNumCompleted either sends the password through
 * the pay service (cash, bind, unbind) and waits for callback, or, in payout mode, returns it to
 * the caller at once as the "pwd" extra. callback turns the service's codes into tips, result
 * codes and finishing, always on the UI thread.
 */
package com.dravivan.pay.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.dravivan.basePro.BaseActivity;
import com.dravivan.basePro.service.JBusiCallback;
import com.dravivan.basePro.service.impl.ServiceManager;
import com.dravivan.basePro.util.ResourceUtil;
import com.dravivan.pay.R;
import com.lanmenix.util.DialogUtil;
import com.lanmenix.util.LogUtil;

import java.util.Timer;
import java.util.TimerTask;

public class CashPwdDialogActivity extends BaseActivity implements SecurityPasswordEditText.SecurityEditCompleListener, JBusiCallback {

    static final String TAG = "CashPwdDialogActivity";

    private SecurityPasswordEditText editText;
    private TextView hint;
    private TextView forgetPwd;
    private String account;
    private int amount;
    private int type;
    /**
     * Mode values read from the "type" extra; a missing extra falls back to TYPE_CASH.
     */
    public static final int TYPE_CASH = 0;
    public static final int TYPE_UNBIND = 1;
    public static final int TYPE_PAYOUT = 2;
    public static final int TYPE_BIND = 3;

    /**
     * Started without a result, so the caller cannot see how the entry ended.
     */
    public static void actionLuanch(Activity activity , int type, String account) {
        activity.startActivity(new Intent(activity.getBaseContext(),
                CashPwdDialogActivity.class).putExtra("type" ,type).putExtra("account", account));
    }

    /**
     * Both amount-only overloads force payout mode; the amount is shown on screen and read back in
     * onNumCompleted.
     */
    public static void actionLuanchForResult(Activity activity ,  int amount, int requestCode) {
        activity.startActivityForResult(new Intent(activity.getBaseContext(),
                CashPwdDialogActivity.class).putExtra("type" , TYPE_PAYOUT).putExtra("amount", amount)
            ,requestCode);
    }

    public static void actionLuanchForResult(Fragment fragment ,  int amount, int requestCode) {
        fragment.startActivityForResult(new Intent(fragment.getActivity(),
                CashPwdDialogActivity.class).putExtra("type" , TYPE_PAYOUT).putExtra("amount", amount)
            ,requestCode);
    }

    public static void actionLuanchForResult(Activity activity , int type , int amount, int requestCode) {
        activity.startActivityForResult(new Intent(activity.getBaseContext(),
                        CashPwdDialogActivity.class).putExtra("type" ,type).putExtra("amount", amount)
            ,requestCode);
    }

    /**
     * Used for bind and unbind; no amount is sent, so it reads as 0.
     */
    public static void actionLuanchForResult(Activity activity , int type , String account, int requestCode) {
        activity.startActivityForResult(new Intent(activity.getBaseContext(),
                CashPwdDialogActivity.class).putExtra("type" ,type).putExtra("account", account),requestCode);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        type = getIntent().getIntExtra("type", TYPE_CASH);
        account = getIntent().getStringExtra("account");
        amount = getIntent().getIntExtra("amount" , 0);

        // switchUiToMode calls setContentView, so it must come before the view lookups below.
        switchUiToMode(type);
        editText = (SecurityPasswordEditText) findViewById(R.id.edit_tx);
        editText.setSecurityEditCompleListener(this);
        showSoftKeyboard(editText.getSecurityEdit());

        forgetPwd = (TextView) findViewById(R.id.forget_pwd);
        forgetPwd.setOnClickListener(onClickListener);
    }

    /**
     * Focuses the field at once, then asks for the keyboard 300 ms later from a Timer task.
     */
    private void showSoftKeyboard(final EditText input) {
        input.requestFocus();
        Timer timer = new Timer();
        // delay so the window is ready before the keyboard is requested
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) input.getContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(input, 0);
            }
        }, 300);
    }


    /**
     * Cash and payout share a layout showing the formatted amount, and payout adds a hint line.
     * Bind reuses that layout but replaces the amount with a hint plus the account at size 18.
     * Unbind has its own layout. hint is assigned only in payout mode.
     */
    private void switchUiToMode(int type){

        if (type == TYPE_CASH || type == TYPE_PAYOUT) {

            setContentView(R.layout.dialog_cash_pwd_layout);
            TextView amountTx = (TextView) findViewById(R.id.amount);
            amountTx.setText(ResourceUtil.getPriceViewLimitForPurse(this,
                amount, R.string.money_unit_letter));
            if (type == TYPE_PAYOUT) {
                hint = (TextView) findViewById(R.id.zhifu_hint);
                hint.setText(getString(R.string.pay_vip_by_purse_hint));
            }
        } else if (type == TYPE_UNBIND) {
            setContentView(R.layout.dialog_unbind_pwd_layout);
        } else if (type == TYPE_BIND) {
            setContentView(R.layout.dialog_cash_pwd_layout);
            TextView amountTx = (TextView) findViewById(R.id.amount);
            amountTx.setTextSize(18);
            amountTx.setText(getString(R.string.zhifubao_account_hint_hint) + account);
        }
    }

    @Override
    public void onNumCompleted(String num) {
        LogUtil.d(TAG, "account: " + account + " amount: " + amount);
        // Bind and unbind send the same call with the account and the entered password; they
        // differ only in layout.
        if (type == TYPE_UNBIND || type == TYPE_BIND) {
            ServiceManager.getInstance().getIPayService().modifyZhifubaoAccount(account, num, this);
        } else if (type == TYPE_CASH) {
            ServiceManager.getInstance().getIPayService().cash(amount, num, this);
        }else if (type == TYPE_PAYOUT) {

            // Payout makes no server call here: the password goes back to the caller, notifyPwd
            // also passes it to the pay service, and the result is set before finish so the caller
            // receives it.
            Intent intent = new Intent();
            intent.putExtra("pwd" , num);
            setResult(RESULT_OK, intent);
            ServiceManager.getInstance().getIPayService().notifyPwd(num);
            finish();

        }
    }

    /**
     * Deletions need no handling, because nothing is sent until the entry is complete.
     */
    @Override
    public void onClickDeleteBtn(int currentSize) {

    }


    /**
     * Opens ForgetPassWordActivity on top of this dialog, which stays open.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
                ForgetPassWordActivity.actionLuanch(CashPwdDialogActivity.this);

        }
    };

    @Override
    public void callback(Object object, int serviceId, final int funcId, final int errorDesc) {
        CashPwdDialogActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                switch (funcId) {
                    case 2490381:
                        if (errorDesc == 0) {
                            showTip( getString(R.string.cash_pay_ok));
                            editText.clearSecurityEdit();
                            setResult(RESULT_OK , null);
                            finish();
                        } else if (errorDesc == 70) {
                            DialogUtil.showTip(CashPwdDialogActivity.this, ResourceUtil.getErrorString(errorDesc));
                            editText.clearSecurityEdit();
                        } else if (errorDesc == 71) {
                              showTip(ResourceUtil.getErrorString(errorDesc));
                              setResult(RESULT_LACK);
                              finish();

                        } else {
                              showTip(ResourceUtil.getErrorString(errorDesc));
                        }
                        break;
                    case 2490382 :
                        if (errorDesc == 0) {
                              editText.clearSecurityEdit();
                              setResult(RESULT_OK , null);
                              finish();
                        } else if (errorDesc == 70) {
                            DialogUtil.showTip(CashPwdDialogActivity.this, ResourceUtil.getErrorString(errorDesc));
                            editText.clearSecurityEdit();
                        } else {
                            DialogUtil.showTip(CashPwdDialogActivity.this, ResourceUtil.getErrorString(errorDesc));
                            finish();
                        }
                        break;
                }
            }
        });
    }

    /**
     * Custom result code 291, returned only for errorDesc 71 under funcId 2490381; callers must
     * compare against this package-visible constant.
     */
    static final int RESULT_LACK = 291;
}
