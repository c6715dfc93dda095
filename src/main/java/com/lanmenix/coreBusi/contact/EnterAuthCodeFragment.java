/*
 * Shows the phone number a verification code is sent to and requests that code from the auth
 * service as soon as the view is built. A 60-second on-screen countdown then runs, driven by
 * delayed messages on uiHandler, which also carries auth-service errors to be shown as tips. A
 * small menu can ask for a new code, restarting both the request and the countdown. Submitting the
 * typed code opens PwdActivity with the phone and code and closes this screen.
 */
package com.lanmenix.coreBusi.contact;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.dravivan.basePro.BaseFragment;
import com.dravivan.basePro.service.Interface.IAuthService;
import com.dravivan.basePro.service.JBusiCallback;
import com.dravivan.basePro.service.Resource;
import com.dravivan.basePro.service.impl.ServiceManager;
import com.dravivan.basePro.util.ResourceUtil;
import com.dravivan.component.TitleSecondModule;
import com.lanmenix.coreBusi.R;

public class EnterAuthCodeFragment extends BaseFragment implements View.OnClickListener, JBusiCallback {
    private static final String TAG = EnterAuthCodeFragment.class.getSimpleName();
    private static final int MAX_TIME = 60;
    private String phone;
    private TextView tvNoGetCode;
    private TextView tvCoundDown;
    private EditText etCode;
    private String[] menus;

    /**
     * onCreate reads the phone back from the arguments, so the fragment depends on being created
     * here.
     */
    public static EnterAuthCodeFragment newInstance(String phone) {
        EnterAuthCodeFragment newFragment = new EnterAuthCodeFragment();
        Bundle bundle = new Bundle();
        bundle.putString("phone", phone);
        newFragment.setArguments(bundle);
        return newFragment;
    }

    /**
     * Picks the mode PwdActivity is launched with on submit: 4 when true, 3 when false.
     */
    public boolean regist = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.phone = getArguments().getString("phone");
    }

    private TitleSecondModule titleModule;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_login_entry_code, container, false);
        titleModule = new TitleSecondModule(view.findViewById(R.id.title_container), getActivity(), null);
		titleModule.setActionTitle(getString(R.string.login_enter_code_title));
		titleModule.setLeftLabel(getString(R.string.cancel));
        TextView left = (TextView) view.findViewById(R.id.txt_left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The queued tick is removed before finishing, so the countdown stops touching the
                // view.
                stopCoundDown();
                getActivity().finish();
            }
        });
        view.findViewById(R.id.btn_login).setOnClickListener(this);
        TextView txtPhone = (TextView) view.findViewById(R.id.txt_phone);
        txtPhone.setText(phone);
        etCode = (EditText) view.findViewById(R.id.enter_code);
        tvCoundDown = (TextView) view.findViewById(R.id.txt_cound_down);
        tvNoGetCode = (TextView) view.findViewById(R.id.txt_no_get_code);
        tvNoGetCode.setClickable(true);
        tvNoGetCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // menus is assigned later in onCreateView but before the view is returned, so it
                // is set by the time this click can happen.
                showMemu(menus, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0: // 验证码重发
                                reGetcode();
                                break;
                        }
                    }
                });
            }
        });
        getCode();
        menus = new String[] { getString(R.string.login_btn_re_get_code), getString(R.string.cancel) };
        return view;
    }

    private int time = 0;
    DialogInterface.OnCancelListener listener = new DialogInterface.OnCancelListener() {

        @Override
        public void onCancel(DialogInterface dialog) {
        }
    };

    /***
     * 重新获取验证码
     */
    private void reGetcode() {
        // Stopping first removes the queued tick, so the restarted countdown does not run
        // alongside the old one at double speed.
        dismissProgress();
        stopCoundDown();
        getCode();
    }

    private void getCode() {
        time = MAX_TIME;
        updateCoundDown();
        // Its reply arrives in callback, which only reports errors.
        ServiceManager.getInstance().getIAuthService()
                .getCode(Resource.PRODUCT_ID, Resource.MAIN_VER, Resource.SUB_VER, Integer.valueOf("2"), phone,
                		this);
    }

    /**
     * Shows the value and, while it is positive, queues the next tick one second later, then
     * decrements. Starting from 60, the view shows 60, 59 … 1 one second apart, then 0 at the
     * sixtieth second, when stopCoundDown ends the loop. The final decrement leaves time at -1
     * until getCode resets it.
     */
    private synchronized void updateCoundDown() {
        if (time <= 0) {
            tvCoundDown.setText("0");
            stopCoundDown();
        } else {
            tvCoundDown.setText("" + time);
            uiHandler.sendEmptyMessageDelayed(MSG_UPDATE_TIME, 1000);
        }
        time--;
    }

    private void stopCoundDown() {
        time = 0;
        dismissProgress();
        uiHandler.removeMessages(MSG_UPDATE_TIME);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_login:
                // An empty code stops here; otherwise the phone and code are joined with a comma
                // into one string for PwdActivity.
                String code = etCode.getText().toString();
                if (TextUtils.isEmpty(code)) {
                    showTip(getString(R.string.str_pls_ent_code));
                    return;
                }
                Log.d("zhou", "register" + regist);
                if (regist) {
                    Log.d("zhou", "pwd 注册   -----");
                    PwdActivity.actionLuanch(getActivity(), 4, phone + "," + code, regist);
                } else {
                    PwdActivity.actionLuanch(getActivity(), 3, phone + "," + code, regist);
                }
                getActivity().finish();
                break;
        }
    }

    @Override
    public void callback(final Object object, int serviceId, int funcId, final int errorDesc) {
        // Replies are dropped while isInvalid() is true.
        if (isInvalid()) {
            return;
        }
        if (serviceId == IAuthService.SERVICE_ID) {
            // The text goes through uiHandler so that showTip runs on that handler's thread.
            if (errorDesc != 0) {
                String message = ResourceUtil.getErrorString(errorDesc);
                uiHandler.obtainMessage(MSG_SHOW_TIP, message).sendToTarget();
            }
        }
    }

    private static final int MSG_SHOW_TIP = 1;

    private static final int MSG_SHOW_UPGRADE = 2;

    private static final int MSG_UPDATE_TIME = 3;

    /**
     * Built with the no-argument constructor, so it uses the looper of the thread that constructs
     * the fragment.
     */
    private Handler uiHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case MSG_SHOW_UPGRADE:
                    break;
                case MSG_SHOW_TIP:
                    String message = msg.obj.toString();
                    showTip(message);
                    break;
                case MSG_UPDATE_TIME:
                    updateCoundDown();
                    break;
            }
        }
    };

}
