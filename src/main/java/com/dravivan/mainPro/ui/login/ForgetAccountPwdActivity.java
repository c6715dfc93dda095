/*
 * Resets a password through a phone verification code. doGetCode checks for an 11-character phone
 * number and asks the auth service for a code; a successful reply starts a countdown on the code
 * button, and isTiming blocks further requests until it ends. doFindPwd validates phone, code and
 * password with checkoutInput before calling findPassword. Both requests show a progress dialog.
 * callback, run on the UI thread, dismisses it, shows a tip and closes the screen when the reset
 * succeeds.
 */
package com.dravivan.mainPro.ui.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.dravivan.basePro.BaseActivity;
import com.dravivan.basePro.service.Interface.IAuthService;
import com.dravivan.basePro.service.JBusiCallback;
import com.dravivan.basePro.service.Resource;
import com.dravivan.basePro.service.impl.ServiceManager;
import com.dravivan.basePro.util.ResourceUtil;
import com.dravivan.component.TitleModule;
import com.dravivan.mainPro.R;
import com.lanmenix.util.DialogUtil;

public class ForgetAccountPwdActivity extends BaseActivity implements View.OnClickListener, JBusiCallback {

    /**
     * Exact length the verification code must have.
     */
    private final int CODE_SIZE = 6;
    /**
     * Minimum password length; longer passwords pass.
     */
    private final int PWD_SIZE = 6;
    /**
     * Exact phone length; only the length is checked, not the characters.
     */
    private final int TEL_SIZE = 11;
    private final int TIMER_CICLE = 120;
    /**
     * Set while the countdown runs and read by doGetCode to ignore new code requests.
     */
    private boolean isTiming = false;
    private TitleModule titleModule;
    private ViewHolder viewHolder;
    /**
     * Bound to the main looper because the activity is built on the main thread, so each tick may
     * update views.
     */
    private Handler delayTimeHandler = new Handler();
    /**
     * Ticks once per second. While time is above zero it posts itself again after 1000 ms, shows
     * the remaining seconds and then decrements. At zero it restores the button and resets time to
     * 120. Starting at 120, the label reads 120 down to 1, and the 121st run, about 120 seconds
     * after the start, re-enables code requests.
     */
    private Runnable runnable = new Runnable() {
        int time = 120;

        public void run() {
            if (time == 0) {
                delayTimeHandler.removeCallbacks(runnable);
                viewHolder.btnGetYanzhengma.setText(R.string.pwd_forget_btn_get_code);
                viewHolder.btnGetYanzhengma.setTextColor(getResources().getColor(R.color.title_module_color_prev));
                viewHolder.btnGetYanzhengma.setBackgroundResource(R.drawable.bg_code_active);
                time = 120;
                isTiming = false;
            } else {
                delayTimeHandler.postDelayed(runnable, 1000);
                viewHolder.btnGetYanzhengma.setTextColor(getResources().getColor(
                        R.color.my_file_text_hint));
                viewHolder.btnGetYanzhengma.setBackgroundResource(R.drawable.bg_code);
                viewHolder.btnGetYanzhengma.setText(getString(R.string.pwd_forget_yanzhengma_remain)
                        + time-- + getString(R.string.pwd_forget_second));
                isTiming = true;
            }
        }
    };

    public static void actionLuanch(Activity activity, int type) {
        activity.startActivity(new Intent(activity.getBaseContext(), ForgetAccountPwdActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgetaccountpwd_layout);
        initTitle();
        viewHolder = new ViewHolder();
        // ViewHolder must be loaded here because it registers the click listeners that lead to
        // every request.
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
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_get_code:
                doGetCode();
                break;
            case R.id.btn_sure:
                doFindPwd();
                break;
        }
    }

    private void doFindPwd() {
        // Progress is shown only after validation passes; case 4 in callback dismisses it.
        if (checkoutInput()) {
            showProgress(R.string.pwd_forget_progress_hint);
            ServiceManager.getInstance().getIAuthService()
                    .findPassword(viewHolder.getTel(), viewHolder.getCode(), viewHolder.getPwdFirst(),  this);
        }
    }

    private void doGetCode() {
        // Taps during the countdown are ignored silently, with no tip.
        if (!isTiming) {
            if (!TextUtils.isEmpty(viewHolder.getTel()) && viewHolder.getTel().length() == TEL_SIZE) {
                showProgress(R.string.external_register_getCode_hint);
                ServiceManager.getInstance().getIAuthService()
                        .getCode(Resource.PRODUCT_ID, Resource.MAIN_VER, Resource.SUB_VER, Integer.valueOf("2"),
                                viewHolder.getTel(), this);
            } else {
                DialogUtil.showTip(this, getString(R.string.external_register_tel_hint));
            }
        }
    }

    /**
     * Checks phone, then code, then password, and stops at the first failure with a tip. A bad
     * code clears only the code field, and a short password clears only the password field.
     * Example: with an 11-character phone, code "12345" fails on length 5. Code "123456" with
     * password "abcde" fails and clears the password, while "abcdef" passes.
     */
    private boolean checkoutInput() {
        if (!TextUtils.isEmpty(viewHolder.getTel()) && viewHolder.getTel().length() == TEL_SIZE) {
            if (viewHolder.getCode().length() != CODE_SIZE) {
                DialogUtil.showTip(this, ResourceUtil
                        .getString(R.string.pwd_forget_code_err_hint));
                viewHolder.cleanCodeEt();
                return false;
            } else if (viewHolder.getPwdFirst().length() < PWD_SIZE) {
                DialogUtil.showTip(this, ResourceUtil
                        .getString(R.string.pwd_forget_pwd_err_hint));
                viewHolder.cleanPwdEt();
                return false;
            } else {
                return true;
            }
        } else {
            DialogUtil.showTip(this, getString(R.string.external_register_tel_hint));
        }

        // Reached only when the phone check fails.
        return false;
    }

    @Override
    public void callback(final Object object, final int serviceId, final int funcId, final int errorDesc) {
        // 101: auth service; 2: verification code sent; 4: password reset
        if (serviceId == IAuthService.SERVICE_ID) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    switch (funcId) {
                        case 2:
                            if (errorDesc == 0) {
                                // The countdown starts only after a successful send, so after a
                                // failed send the user can request a code again at once.
                                delayTimeHandler.postDelayed(runnable, 0);
                                DialogUtil.showTip(ForgetAccountPwdActivity.this,
                                        ResourceUtil.getString(R.string.pwd_forget_send_ok));
                            } else {
                                DialogUtil.showTip(ForgetAccountPwdActivity.this, ResourceUtil
                                        .getErrorString(errorDesc));
                            }
                            dismissProgress();
                            break;

                        case 4:
                            if (errorDesc == 0) {
                                DialogUtil.showTip(ForgetAccountPwdActivity.this,
                                        ResourceUtil.getString(R.string.pwd_forget_ok));
                                // On success the screen closes after the tip.
                                finish();
                            } else if (errorDesc == 0x0B) {
                                DialogUtil
                                        .showTip(
                                                ForgetAccountPwdActivity.this,
                                                ResourceUtil
                                                        .getString(R.string.pwd_forget_code_2err_hint));
                                viewHolder.cleanCodeEt();
                            } else {
                                DialogUtil.showTip(ForgetAccountPwdActivity.this, ResourceUtil
                                        .getErrorString(errorDesc));
                            }
                            dismissProgress();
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

    /**
     * Inner class, so it can register the enclosing activity as the click listener and call the
     * activity's findViewById.
     */
    class ViewHolder {
        TextView btnGetYanzhengma;
        Button btnSure;
        EditText tel;
        EditText yanzhengma;
        EditText pwdFirst;
        CheckBox mCheckBox;

        private void loadViewHolderUi(Activity context) {
            tel = (EditText) context.findViewById(R.id.tel);
            yanzhengma = (EditText) context.findViewById(R.id.yanzhengma);
            pwdFirst = (EditText) context.findViewById(R.id.pwd_first_et);
            btnGetYanzhengma = (TextView) context.findViewById(R.id.btn_get_code);
            btnSure = (Button) context.findViewById(R.id.btn_sure);
            btnGetYanzhengma.setOnClickListener(ForgetAccountPwdActivity.this);
            btnSure.setOnClickListener(ForgetAccountPwdActivity.this);

            mCheckBox = (CheckBox)findViewById(R.id.show_pass);
            // Checking the box shows the password as plain text and unchecking masks it again;
            // either way the cursor stays at the end of the text.
            mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked){
                        pwdFirst.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                        pwdFirst.setSelection(pwdFirst.getText().length());
                    }else{
                        pwdFirst.setTransformationMethod(PasswordTransformationMethod.getInstance());
                        pwdFirst.setSelection(pwdFirst.getText().length());
                    }
                }
            });
        }

        public String getCode() {
            return yanzhengma.getText().toString();
        }

        public String getTel() {
            return tel.getText().toString();
        }

        public String getPwdFirst() {
            return pwdFirst.getText().toString();
        }

        /**
         * The null check lets this run before loadViewHolderUi has set the field.
         */
        public void cleanPwdEt() {
            if (pwdFirst != null) {
                pwdFirst.setText("");
            }
        }

        public void cleanCodeEt() {
            if (yanzhengma != null) {
                yanzhengma.setText("");
            }
        }
    }
}
