/*
 * Drives one screen that either registers a new account or binds a phone number, chosen by the
 * TARGET_TYPE extra read in onCreate. The get-code button checks the phone number and requests a
 * verification code. The confirm button validates every field and then sends a register or a bind
 * request. Results come back through callback, filtered by service id and dispatched on funcId; a
 * successful code request starts a 120-second countdown that blocks new requests through isTiming.
 * The agreement toggle enables or disables the confirm button, and the login link logs out and
 * returns to LoginUI.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.dravivan.basePro.BaseActivity;
import com.dravivan.basePro.service.Interface.IAuthService;
import com.dravivan.basePro.service.Interface.IFriendService;
import com.dravivan.basePro.service.JBusiCallback;
import com.dravivan.basePro.service.Resource;
import com.dravivan.basePro.service.impl.ServiceManager;
import com.dravivan.basePro.util.ResourceUtil;
import com.dravivan.basePro.util.SoundUtil;
import com.dravivan.component.TitleModule;
import com.dravivan.mainPro.R;
import com.dravivan.mainPro.ui.setting.RegisterProtocol;
import com.dravivan.org.fileshare.FileStatusController;
import com.lanmenix.networkbase.protocol.LogoutCallback;
import com.lanmenix.util.DialogUtil;

public class RegisterActivity extends BaseActivity implements View.OnClickListener, JBusiCallback {

    private TitleModule titleModule;
    /**
     * Exact verification code length that checkoutInput accepts.
     */
    private final int CODE_SIZE = 6;
    private final int PWD_SIZE = 6;
    /**
     * Exact phone number length required before a code is requested or a form is sent.
     */
    private final int TEL_SIZE = 11;
    /**
     * Countdown length in seconds; the runnable ticks once per second from this value down to
     * zero.
     */
    private final int TIMER_CICLE = 120;
    /**
     * True while the countdown runs; while it is set, the get-code button ignores taps.
     */
    private boolean isTiming = false;
    private Handler handler = new Handler();
    /**
     * Set once doExit has started a logout, so later taps on the login link do nothing.
     */
    private boolean released = false;
    private ViewHolder viewHolder;
    /**
     * Either TARGET_REG or TARGET_BOUNDING; selects which service calls both buttons make and how
     * callback results are handled.
     */
    private int mTargetType;
    public static final String TARGET_TYPE = "TARGET_TYPE";
    /**
     * 0:注册
     */
    public static final int TARGET_REG = 0;
    public static final int TARGET_BOUNDING = 1;

    /**
     * Starts this screen with the given mode stored under TARGET_TYPE; onCreate falls back to
     * TARGET_REG when the extra is absent.
     */
    public static void actionLuanch(Activity activity, int targetType) {
        Intent intent = new Intent(activity.getBaseContext(), RegisterActivity.class);
        intent.putExtra(TARGET_TYPE, targetType);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_layout);
        mTargetType = getIntent().getIntExtra(TARGET_TYPE, TARGET_REG);
        initTitle();
        viewHolder = new ViewHolder();
        // The views must be bound before clickCheckSelectStatus runs, because it changes the
        // select image and the confirm button.
        viewHolder.loadViewHolderUi(this);
        // Starting from false makes the next call flip to the checked state. The screen therefore
        // opens with the agreement selected and the confirm button enabled, overriding the
        // setEnabled(false) in loadViewHolderUi.
        isSelect = false;
        clickCheckSelectStatus();
    }

    private void initTitle() {
        titleModule = new TitleModule(findViewById(R.id.title_container));
        titleModule.setActionTitle(getString(R.string.external_register_title));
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
            // A running countdown blocks further code requests until it reaches zero.
            if (!isTiming) {
                //判断手机号是否为空，或者不足11位
                if (TextUtils.isEmpty(viewHolder.getTel())
                        || viewHolder.getTel().length() != TEL_SIZE) {
                    DialogUtil.showTip(this, getString(R.string.external_register_tel_hint));
                    return;
                }
                showProgress(R.string.external_register_getCode_hint);
                // Registration asks the auth service for a code, passing the fixed value 2 as the
                // fourth argument; binding uses the friend service's own code request. Both answer
                // through callback.
                if (mTargetType == TARGET_REG) {
                    ServiceManager.getInstance().getIAuthService().getCode(Resource.PRODUCT_ID,
                            Resource.MAIN_VER, Resource.SUB_VER, Integer.valueOf("2"), viewHolder
                                    .getTel(), RegisterActivity.this);
                } else {
                    ServiceManager.getInstance().getIFriendService().getValidateCode(viewHolder
                            .getTel(), this);
                }
            }
        } else if (id == R.id.btn_sure) {
            // The agreement toggle only controls whether this button is enabled; the fields are
            // checked here before either request is sent.
            if (checkoutInput()) {
                if (mTargetType == TARGET_REG) {
                    showProgress(R.string.external_register_regiter_hint);
                    ServiceManager.getInstance().getIAuthService().regist(viewHolder.getTel(),
                            viewHolder.getPwdFirst(),viewHolder.getCode(),
                            viewHolder.getNick(), RegisterActivity.this);
                } else {
                    showProgress(R.string.external_register_bound_hint);
                    ServiceManager.getInstance().getIAuthService().bindTelPhone(viewHolder
                            .getTel(), viewHolder.getPwdFirst(), viewHolder.getCode(), viewHolder
                            .getNick(), RegisterActivity.this);
                }
            }
        } else if (id == R.id.select) {
            clickCheckSelectStatus();
        } else if (id == R.id.select_hint) {
            //跳转到注册协议界面
            RegisterProtocol.actionLaunch(this);
        } else if (id == R.id.register_login) {
            doExit();
        }
    }


    /**
     * Logs out of the auth service. After the logout callback, it waits 1500 ms, then dismisses
     * the progress dialog, sends the ACTION_FINISH broadcast, releases ServiceManager and
     * FileStatusController, and opens LoginUI. released is set right after the logout call, before
     * the callback arrives, so a second tap during the wait does nothing.
     */
    private void doExit() {
        if (!released) {
            ServiceManager.getInstance().getIAuthService().setLastSerialLoged(this,
                    ServiceManager.getInstance().getIAuthService().getSelfId(), false);
            showProgress(getResources().getString(R.string.app_isexit));
            ServiceManager.getInstance().getIAuthService().logout(new LogoutCallback() {

                @Override
                public void callback() {
                    handler.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            dismissProgress();
                            sendBroadcast(new Intent().setAction(ACTION_FINISH));
                            ServiceManager.release();
                            FileStatusController.getInstance().release();
                            startActivity(new Intent(getBaseContext(), LoginUI.class));
                        }
                    }, 1500);
                }
            });
            released = true;
            SoundUtil.ins.stopPlay();
        }
    }

    private Handler delayTimeHandler = new Handler();

    /**
     * Countdown that reposts itself. While time is above zero, each run shows the remaining
     * seconds, decrements time and schedules itself again 1000 ms later. At zero it restores the
     * button look and text, resets time to TIMER_CICLE for the next request, and clears isTiming.
     * Example: the first tick shows 120 and leaves 119, the 120th tick shows 1, and the 121st
     * tick, 120 s after the start, restores the button.
     */
    private Runnable runnable = new Runnable() {
        int time = TIMER_CICLE;

        @Override
        public void run() {
            if (time == 0) {
                delayTimeHandler.removeCallbacks(runnable);
                viewHolder.btnGetYanzhengma.setText(R.string.pwd_forget_btn_get_code);
                viewHolder.btnGetYanzhengma.setTextColor(getResources().getColor(R.color
                        .title_module_color_prev));
                viewHolder.btnGetYanzhengma.setBackgroundResource(R.drawable.bg_code_active);
                time = TIMER_CICLE;
                isTiming = false;
            } else {
                delayTimeHandler.postDelayed(runnable, 1000);
                viewHolder.btnGetYanzhengma.setTextColor(getResources().getColor(R.color
                        .my_file_text_hint));
                viewHolder.btnGetYanzhengma.setBackgroundResource(R.drawable
                        .bg_code);
                viewHolder.btnGetYanzhengma.setText(getString(R.string
                        .pwd_forget_yanzhengma_remain) + time-- + getString(R.string
                        .pwd_forget_second));
                isTiming = true;
            }
        }
    };
    /**
     * Agreement state: true means the box is checked and the confirm button is enabled.
     */
    boolean isSelect;

    /**
     * Flips isSelect and updates the views to match. The enabled value is computed from the old
     * value, so leaving the checked state disables the confirm button and shows the disabled
     * background, while entering it enables the button.
     */
    private void clickCheckSelectStatus() {

        //点击checkbox 后 btn_sure处于不可点击状态，select图片显示未选中状态；否则反之
        if (isSelect) {
            viewHolder.select.setImageResource(R.drawable.external_register_select_bg);
            viewHolder.btnSure.setEnabled(isSelect ? false : true);
            viewHolder.btnSure.setBackgroundResource(R.drawable.register_bt_disable);
            isSelect = false;
        } else {
            viewHolder.select.setImageResource(R.drawable.external_register_select_gou);
            viewHolder.btnSure.setEnabled(isSelect ? false : true);
            viewHolder.btnSure.setBackgroundResource(R.drawable.register_bt_bg);
            isSelect = true;
        }
    }

    /**
     * Checks the fields in a fixed order and stops at the first failure with a tip. The nickname
     * must not be empty, and the password must be at least 6 characters (the password field is
     * cleared on failure). The phone number must be exactly TEL_SIZE characters. Last, the code
     * must be exactly CODE_SIZE characters (the code field is cleared on failure). For example, a
     * 5-character code fails at the last step even when every other field is valid.
     */
    private boolean checkoutInput() {
        //昵称和密码不能为空
        if (TextUtils.isEmpty(viewHolder.getNick())) {
            DialogUtil.showTip(this, ResourceUtil.getString(R.string
                    .external_register_nick_err_hint));
            return false;
        } else if (viewHolder.getPwdFirst().length() < 6) {//判断密码是否为6为
            DialogUtil.showTip(this, ResourceUtil.getString(R.string
                    .external_register_pwd_err_hint));
            viewHolder.cleanPwdEt();
            return false;
        } else if (TextUtils.isEmpty(viewHolder.getTel())
                || viewHolder.getTel().length() != TEL_SIZE) {
            DialogUtil.showTip(this, getString(R.string.external_register_tel_hint));
            return false;
        } else if (viewHolder.getCode().length() == CODE_SIZE) {
            return true;
        } else {
            DialogUtil.showTip(this, ResourceUtil.getString(R.string.pwd_forget_code_err_hint));
            viewHolder.cleanCodeEt();
            return false;
        }

    }


    @Override
    public void callback(final Object object, final int serviceId, final int funcId, final int
            errorDesc) {
        // Only auth and friend service results belong to this screen; all others are dropped.
        if (serviceId != IAuthService.SERVICE_ID && serviceId != IFriendService.SERVICE_ID)
            return;

        // The switch and every view change inside it run on the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                switch (funcId) {
                    // funcId 2 and IFriendService.FUNC_ID_GET_CODE both report a code request. On
                    // errorDesc 0 the countdown starts at once, which sets isTiming and locks the
                    // get-code button.
                    case 2:
                    case IFriendService.FUNC_ID_GET_CODE://获取验证码
                        if (0 == errorDesc) {
                            delayTimeHandler.postDelayed(runnable, 0);
                            DialogUtil.showTip(RegisterActivity.this, ResourceUtil.getString(R
                                    .string.pwd_forget_send_ok));
                        } else {
                            DialogUtil.showTip(RegisterActivity.this, ResourceUtil.getErrorString
                                    (errorDesc));
                        }
                        dismissProgress();
                        break;
                    // Registration result: success shows a tip and closes the screen. errorDesc 11
                    // gets its own tip and clears the code field, and any other value is shown as
                    // its error string.
                    case 3://注册
                        if (0 == errorDesc) {
                            DialogUtil.showTip(RegisterActivity.this, ResourceUtil.getString(R
                                    .string.external_register_ok_hint));
                            finish();
                        } else if (errorDesc == 11) {
                            DialogUtil.showTip(RegisterActivity.this, ResourceUtil.getString(R
                                    .string.pwd_forget_code_2err_hint));
                            viewHolder.cleanCodeEt();
                        } else {
                            DialogUtil.showTip(RegisterActivity.this, ResourceUtil.getErrorString
                                    (errorDesc));
                        }
                        dismissProgress();
                        break;
                    // Bind result, handled like registration, except that success also calls
                    // reqRegisterIntegral(0, null) on the home service before closing.
                    case 5://绑定手机号
                        if (0 == errorDesc) {
                            DialogUtil.showTip(RegisterActivity.this, ResourceUtil.getString(R
                                    .string.external_bound_ok_hint));
                            // 绑定手机号通知积分
                            ServiceManager.getInstance().getIErHomeService()
                                    .reqRegisterIntegral(0, null);
                            finish();
                        } else if (errorDesc == 11) {
                            DialogUtil.showTip(RegisterActivity.this, ResourceUtil.getString(R
                                    .string.pwd_forget_code_2err_hint));
                            viewHolder.cleanCodeEt();
                        } else {
                            DialogUtil.showTip(RegisterActivity.this, ResourceUtil.getErrorString
                                    (errorDesc));
                        }
                        dismissProgress();
                        break;
                    default:
                        break;
                }

            }
        });
    }

    @Override
    protected void onDestroy() {
        isTiming = false;
        super.onDestroy();
    }

    /**
     * Holds this screen's input views and reads their text. loadViewHolderUi must run before any
     * getter, since the fields start null.
     */
    class ViewHolder {

        EditText tel;
        EditText yanzhengma;
        EditText nick;
        EditText pwdFirst;
        TextView btnGetYanzhengma;
        Button btnSure;
        ImageView select;
        TextView textLogin;
        View selectHint;
        CheckBox mCheckBox;


        private void loadViewHolderUi(Activity context) {
            tel = (EditText) context.findViewById(R.id.tel);
            yanzhengma = (EditText) context.findViewById(R.id.yanzhengma);
            nick = (android.widget.EditText) context.findViewById(R.id.nick_edit);
            pwdFirst = (android.widget.EditText) context.findViewById(R.id.pwd_first_et);
            btnGetYanzhengma = (TextView) context.findViewById(R.id.btn_get_code);
            btnSure = (Button) context.findViewById(R.id.btn_sure);
            // Starts disabled; onCreate then calls clickCheckSelectStatus, which enables it.
            btnSure.setEnabled(false);
            btnSure.setText(getString(R.string.external_register_surebt_hint));
            select = (ImageView) context.findViewById(R.id.select);
            select.setOnClickListener(RegisterActivity.this);
            selectHint = context.findViewById(R.id.select_hint);
            selectHint.setOnClickListener(RegisterActivity.this);
            btnGetYanzhengma.setOnClickListener(RegisterActivity.this);
            btnSure.setOnClickListener(RegisterActivity.this);
            textLogin = (TextView) context.findViewById(R.id.register_login);
            textLogin.setOnClickListener(RegisterActivity.this);
            // The show-password box switches pwdFirst between plain and masked text, then moves
            // the cursor back to the end of the text.
            mCheckBox = (CheckBox) findViewById(R.id.show_pass);
            mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        pwdFirst.setTransformationMethod(HideReturnsTransformationMethod
                                .getInstance());
                        pwdFirst.setSelection(pwdFirst.getText().length());
                    } else {
                        pwdFirst.setTransformationMethod(PasswordTransformationMethod
                                .getInstance());
                        pwdFirst.setSelection(pwdFirst.getText().length());
                    }
                }
            });
        }

        /**
         * Getters return the text exactly as entered, without trimming; checkoutInput compares
         * their lengths directly.
         */
        public String getCode() {
            return yanzhengma.getText().toString();
        }

        public String getTel() {
            return tel.getText().toString();
        }

        public String getNick() {
            return nick.getText().toString();
        }

        public String getPwdFirst() {
            return pwdFirst.getText().toString();
        }

        /**
         * Clears the field after a failed check or a rejected code; the null check lets this run
         * even if the view was not found.
         */
        public void cleanPwdEt() {
            if (null != pwdFirst) {
                pwdFirst.setText("");
            }
        }

        public void cleanCodeEt() {
            if (null != yanzhengma) {
                yanzhengma.setText("");
            }
        }
    }
}
