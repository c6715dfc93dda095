/*
 * Runs a password-reset screen: it requests a verification code, shows a countdown on the code
 * button, validates the input and submits the code and new password to the pay service. onCreate
 * builds the title and a ViewHolder that binds the fields and pre-fills the phone number from the
 * auth service's self info. A get-code click calls getValidateCode unless a countdown is running.
 * A successful reply starts the runnable, which re-posts itself every second on delayTimeHandler
 * and keeps isTiming in step. Confirm runs checkoutInput, shows progress and calls forgetPwd.
 * Service replies are handled on the UI thread in callback.
 */
package com.dravivan.pay.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dravivan.basePro.BaseActivity;
import com.dravivan.basePro.service.JBusiCallback;
import com.dravivan.basePro.service.impl.ServiceManager;
import com.dravivan.basePro.util.ResourceUtil;
import com.dravivan.component.TitleModule;
import com.dravivan.pay.R;
import com.lanmenix.util.DialogUtil;

public class ForgetPassWordActivity extends BaseActivity implements View.OnClickListener, JBusiCallback {
    public static void actionLuanch(Activity context) {
        Intent intent = new Intent(context.getBaseContext(), ForgetPassWordActivity.class);
        context.startActivity(intent);
    }

    /**
     * Fields stay null until loadViewHolderUi runs in onCreate, so the getters need it first; only
     * the clean methods guard against null.
     */
    class ViewHolder {
        EditText tel;
        EditText yanzhengma;
        EditText pwdFirst;
        EditText pwdSec;
        TextView btnGetYanzhengma;
        Button btnSure;

        private void loadViewHolderUi(Activity context) {
            this.tel = (EditText) context.findViewById(R.id.tel);
            tel.setText(ServiceManager.getInstance().getIAuthService().getSelfInfo().getCellPhone());
            this.yanzhengma = (EditText) context.findViewById(R.id.yanzhengma);
            this.pwdFirst = (EditText) context.findViewById(R.id.pwd_first_et);
            this.pwdSec = (EditText) context.findViewById(R.id.pwd_sec_et);
            this.btnGetYanzhengma = (TextView) context.findViewById(R.id.btn_get_code);
            this.btnSure = (Button) context.findViewById(R.id.btn_sure);
            btnGetYanzhengma.setOnClickListener(ForgetPassWordActivity.this);
            btnSure.setOnClickListener(ForgetPassWordActivity.this);
        }

        public String getCode() {
            return yanzhengma.getText().toString();
        }

        /**
         * Returns the phone number from the auth service's self info, not the text currently in
         * the tel field.
         */
        public String getTel() {
            return ServiceManager.getInstance().getIAuthService().getSelfInfo().getCellPhone();
        }

        public String getPwdFirst() {
            return pwdFirst.getText().toString();
        }


        public String getPwdSec() {
            return pwdSec.getText().toString();
        }


        /**
         * Both password fields are cleared together, so a length or mismatch error always makes
         * the user type the pair again.
         */
        public void cleanPwdEt() {
            if (null == pwdSec || null == pwdFirst) {
                return;
            }

            pwdFirst.setText("");
            pwdSec.setText("");
        }

        public void cleanCodeEt() {
            if (null == yanzhengma) {
                return;
            }
            yanzhengma.setText("");
        }
    }

    /**
     * The code and both passwords must be exactly this many characters; checkoutInput rejects
     * shorter and longer input alike.
     */
    private final int CODE_SIZE = 6;
    private final int PWD_SIZE = 6;
    /**
     * The number of one-second ticks the get-code button stays disabled.
     */
    private final int TIMER_CICLE = 120;
    private ViewHolder viewHolder;
    private boolean isTiming = false;
    private Handler delayTimeHandler;
    private TitleModule titleModule;
    /**
     * The tick counter lives in this single anonymous instance, so it persists between posts.
     * Trace: the first run shows 120 and leaves 119; after 120 runs showing 120 down to 1, the
     * next run sees 0, restores the button and resets the counter for the next request.
     */
    private Runnable runnable=new Runnable() {
        int time=TIMER_CICLE;
        @Override
        public void run() {
            // Restores the button's label, color and background and clears isTiming, so get-code
            // clicks reach the service again.
            if(time==0){
                delayTimeHandler.removeCallbacks(runnable);
                viewHolder.btnGetYanzhengma.setText(R.string.pwd_forget_btn_get_code);
                viewHolder.btnGetYanzhengma. setTextColor(getResources().getColor(R.color.title_module_color_prev));
                viewHolder.btnGetYanzhengma .setBackgroundResource(R.drawable.bg_code_active);
                time=TIMER_CICLE;
                isTiming = false;
            }else{
                // The next tick is scheduled before the label is updated, and the displayed value
                // is read before time is decremented.
                delayTimeHandler.postDelayed(runnable,1000);
                viewHolder.btnGetYanzhengma.setTextColor(getResources().getColor(R.color.my_file_text_hint));
                viewHolder.btnGetYanzhengma.setBackgroundResource(R.drawable.bg_code);
                viewHolder.btnGetYanzhengma.setText(getString(R.string.pwd_forget_yanzhengma_remain)+(time--)+getString(R.string.pwd_forget_second));
                isTiming = true;

            }
        }
    };

    /**
     * A no-argument Handler binds to the looper of the constructing thread, the main thread for an
     * activity, so the runnable can touch views.
     */
    public ForgetPassWordActivity() {
        this.delayTimeHandler = new Handler();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_password_layout);
        initTitle();
        viewHolder = new ViewHolder();
        viewHolder.loadViewHolderUi(this);
    }


    private void initTitle() {
        titleModule = new TitleModule(findViewById(R.id.title_container));
        titleModule.setActionTitle(getString(R.string.pwd_forget_title));
        titleModule.showActionLeftIcon(true);
        titleModule.setLeftEvent(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finish();
            }
        });
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_get_code) {
            // While the countdown runs, clicks on the code button send no request.
            if (!isTiming) {
                ServiceManager.getInstance().getIPayService().getValidateCode(this);
            }
        } else if (id == R.id.btn_sure) {
            if (checkoutInput()) {
                // The progress dialog is dismissed in callback when the forget-password reply
                // arrives.
                showProgress(R.string.pwd_forget_progress_hint);
                // Only the first password is sent; checkoutInput has already required the second
                // to be equal.
                ServiceManager.getInstance().getIPayService().forgetPwd(viewHolder.getCode(), viewHolder.getPwdFirst(), this);
            }
        }
    }

    /**
     * Checks run in order: code length, then both password lengths, then equality. The first
     * failure shows a tip, clears only the offending field or fields and returns false. Example: a
     * five-character code fails the first check and clears the code field, while the passwords are
     * left as typed.
     */
    private boolean checkoutInput() {
        if (viewHolder.getCode().length() != CODE_SIZE) {
            DialogUtil.showTip(this, ResourceUtil.getString(R.string.pwd_forget_code_err_hint));
            viewHolder.cleanCodeEt();
            return false;
        }
        if (viewHolder.getPwdFirst().length() != PWD_SIZE || viewHolder.getPwdSec().length() != PWD_SIZE) {
            DialogUtil.showTip(this, ResourceUtil.getString(R.string.pwd_forget_pwd_err_hint));
            viewHolder.cleanPwdEt();
            return false;
        }

        if (!viewHolder.getPwdFirst().equals(viewHolder.getPwdSec())) {
            DialogUtil.showTip(this, ResourceUtil.getString(R.string.pwd_forget_err_hint));
            viewHolder.cleanPwdEt();
            return false;
        }
        return true;
    }

    @Override
    public void callback(Object data, int serviceid, final int funcid, final int desc) {
        // pay service
        if (serviceid == 38) {
            // Service replies may come from a non-UI thread, so all tips, view changes and
            // finish() are posted to the UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    switch (funcid) {
                        // forget password result
                        case 2490377:
                            // 0 means success and closes the screen. 11 gets its own tip and
                            // clears the code field so a new code can be entered. Any other value
                            // is shown as ResourceUtil's error string.
                            if (desc == 0) {
                                DialogUtil.showTip(ForgetPassWordActivity.this, ResourceUtil.getString(R.string.pwd_forget_ok));
                                finish();
                            } else if(desc==11){
                                DialogUtil.showTip(ForgetPassWordActivity.this, ResourceUtil.getString(R.string.pwd_forget_code_2err_hint));
                                viewHolder.cleanCodeEt();
                            }else{
                                DialogUtil.showTip(ForgetPassWordActivity.this, ResourceUtil.getErrorString(desc));
                            }
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    dismissProgress();
                                }
                            });

                            break;
                        // verification code request result
                        case 2490378:
                            if (desc == 0) {
                                // A zero delay starts the countdown at once, so the button shows
                                // the full count immediately.
                                delayTimeHandler.postDelayed(runnable, 0);
                                DialogUtil.showTip(ForgetPassWordActivity.this, ResourceUtil.getString(R.string.pwd_forget_send_ok));
                            } else {
                                DialogUtil.showTip(ForgetPassWordActivity.this, ResourceUtil.getErrorString(desc));
                            }

                            break;
                        default:
                            break;
                    }

                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        isTiming = false;
        super.onDestroy();
    }
}
