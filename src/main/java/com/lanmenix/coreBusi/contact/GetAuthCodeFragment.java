/*
 * Collects a phone number before the password step. The button trims and validates the number,
 * shows progress and asks the auth service whether it is registered. The callback compares the
 * error code with the regist flag and either shows a tip or opens a confirm dialog. The dialog's
 * sure button starts PwdActivity with the number and flag, then finishes this activity.
 */
package com.lanmenix.coreBusi.contact;

import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.dravivan.basePro.BaseFragment;
import com.dravivan.basePro.service.Interface.IAuthService;
import com.dravivan.basePro.service.JBusiCallback;
import com.dravivan.basePro.service.impl.ServiceManager;
import com.dravivan.basePro.util.ResourceUtil;
import com.dravivan.component.TitleSecondModule;
import com.lanmenix.coreBusi.R;
import com.lanmenix.util.DialogUtil;
import com.lanmenix.util.StringCommonUtil;

public class GetAuthCodeFragment extends BaseFragment implements View.OnClickListener,
                                JBusiCallback {
	private static final String TAG = GetAuthCodeFragment.class.getSimpleName();

    private TitleSecondModule titleModule;

    private EditText phoneText;

    private TextView countryCode;

    /**
     * Set on each button press and read later by the callback and the dialog, so it always holds
     * the number that was checked.
     */
    private String phoneNum;

    /**
     * Set from outside this class; it decides which service result leads on to the confirm dialog
     * and is forwarded to PwdActivity.
     */
    public boolean regist = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_login_with_tel, container, false);
        titleModule = new TitleSecondModule(view.findViewById(R.id.title_container), getActivity(), null);
        titleModule.setActionTitle(getString(R.string.login_get_code_title));

        titleModule.setLeftLabel(getString(R.string.cancel));
        TextView left = (TextView)view.findViewById(R.id.txt_left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel closes the whole hosting activity, not just this fragment.
                getActivity().finish();
            }
        });

        view.findViewById(R.id.btn_login).setOnClickListener(this);

        phoneText = (EditText) view.findViewById(R.id.et_phone);
        countryCode = (TextView)view.findViewById(R.id.txt_country_select);
        return view;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_login) {
            phoneNum = phoneText.getText().toString().trim();
            // An invalid number only shows a tip; no service call is made and no progress is
            // shown.
            if (!StringCommonUtil.isMobileNO(phoneNum)) {
                this.showTip(getString(R.string.str_pls_ent_phone));
            } else {
                // This progress is dismissed in callback, once the service answers.
                this.showProgress("正在检测手机号...");
                ServiceManager.getInstance().getIAuthService().checkNumIsRegisted(phoneNum, this);
            }
        }
    }

    DialogInterface.OnCancelListener listener  = new DialogInterface.OnCancelListener() {

        @Override
        public void onCancel(DialogInterface dialog) {

        }
    };


    @Override
    public void callback(Object object, int serviceId, int funcId, int errorDesc) {
        // When the fragment is invalid, nothing happens at all, including dismissing the progress.
        if (!this.isInvalid()) {
            // Progress is dismissed for every result before the outcome is chosen.
            dismissProgress();
            if (serviceId == IAuthService.SERVICE_ID) {
                // Outcomes: code 0 with regist false shows "not registered"; a nonzero code with
                // regist true shows the error. The other two pairs, 0 with regist true and nonzero
                // with regist false, both reach the confirm dialog.
                if (0 == errorDesc && !regist) {
                    getActivity().runOnUiThread(new Runnable() {
                        public void run() {
                            showTip("手机号还未被注册!");
                        }
                    });
                } else if (0 != errorDesc && regist) {
                    Log.d("tester", "注册  手机号已被注册  ");
                    getActivity().runOnUiThread(new Runnable() {
                        public void run() {
                            showTip(ResourceUtil.getErrorString(errorDesc));
                        }
                    });
                } else {
                    // Reached when regist is false and the code is nonzero, or when regist is true
                    // and the code is 0.
                    Log.d("tester", " 手机号可以注册");
                    getActivity().runOnUiThread(new Runnable() {
                        public void run() {
                            DialogUtil.showTwoButtonDialog(GetAuthCodeFragment.this.getActivity(), new DialogUtil.DialogParams(GetAuthCodeFragment.this.getString(R.string.str_sure_phone_title),
                                    GetAuthCodeFragment.this.getString(R.string.str_sure_phone_text) + phoneNum, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Only the sure button proceeds; other clicks routed here do
                                    // nothing.
                                    if (v.getId() == R.id.dialog_sure_btn) {
                                        // Passes mode 2, the checked number and the regist flag on
                                        // to the password screen.
                                        PwdActivity.actionLuanch(GetAuthCodeFragment.this.getActivity(), 2, phoneNum, regist);

                                        // Finishing after the launch keeps back navigation from
                                        // returning to this step.
                                        getActivity().finish();
                                    }
                                }
                            }));
                        }
                    });
                }
            }
        }
    }
}
