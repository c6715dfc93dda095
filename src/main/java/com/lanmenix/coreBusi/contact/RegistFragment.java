/*
 * Collects a phone number, a confirmed password and a nickname, and registers them through the
 * auth service's regist call together with a code handed in by the caller. newInstance packs the
 * phone and code into one argument string, which onCreate splits. onCreateView builds the title
 * bar and input fields, and the right title label runs doLogin, which validates the input and
 * submits it. The service answers through callback: an error shows a tip and reopens PwdActivity,
 * while a funcId 3 success shows a confirmation whose button opens the login screen. pwd carries
 * the submitted password from doLogin to that confirmation text.
 */
package com.lanmenix.coreBusi.contact;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dravivan.basePro.BaseFragment;
import com.dravivan.basePro.DialogListener;
import com.dravivan.basePro.service.Interface.IAuthService;
import com.dravivan.basePro.service.JBusiCallback;
import com.dravivan.basePro.service.impl.ServiceManager;
import com.dravivan.basePro.util.ResourceUtil;
import com.dravivan.component.TitleSecondModule;
import com.lanmenix.coreBusi.R;

import java.util.Locale;

public class RegistFragment extends BaseFragment implements View.OnClickListener, JBusiCallback {
	private static final String TAG = SetPwdFragment.class.getSimpleName();
    private static final int NICK_NAME_MAX_LEN = 24;
    private static final int NICK_NAME_MAX_LEN_KCB = 12;
	private TitleSecondModule titleModule;
	private EditText etNewPwd1, etNewPwd2;
    private EditText etNick;
	private TextView tvPhone;
	private String  phone,pwd;
	private String code;

	/**
	 * param must have the form "phone,code". For example ",8821" splits into ["", "8821"], which
	 * gives an empty phone, so onCreateView makes the phone view editable.
	 */
	public static RegistFragment newInstance(String param) {
		RegistFragment newFragment = new RegistFragment();
		Bundle bundle = new Bundle();
		bundle.putString("param", param);
		newFragment.setArguments(bundle);
		return newFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // The argument must contain a comma and a non-empty code. String.split drops trailing
        // empty strings, so "5550100," yields a single element and params[1] is out of range.
        String[] params = this.getArguments().getString("param").split(",");
		phone = params[0];
		code = params[1];
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view= inflater.inflate(R.layout.fragment_login_regist, container,false);
		titleModule = new TitleSecondModule(view.findViewById(R.id.title_container), getActivity(), null);

		titleModule.setActionTitle(getString(R.string.login_enter_nick_title));

		titleModule.setLeftLabel(getString(R.string.cancel));

		titleModule.setRightLabel(getString(R.string.app_comple));

		TextView left = (TextView)view.findViewById(R.id.txt_left);
		left.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Cancel closes the host activity straight away, without the confirmation dialog
				// that SetPwdFragment shows.
				getActivity().finish();
			}
		});

		TextView right = (TextView)view.findViewById(R.id.txt_right);
		right.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				doLogin();
			}
		});

		view.findViewById(R.id.divider3).setVisibility(View.VISIBLE);
		etNewPwd1 = (EditText) view.findViewById(R.id.login_set_pwd_new_pwd);
		etNewPwd2 = (EditText)view.findViewById(R.id.login_set_pwd_new_pwd_comfim);
		etNewPwd1.addTextChangedListener(new PWDTextWatcher(etNewPwd1));
		etNewPwd2.addTextChangedListener(new PWDTextWatcher(etNewPwd2));
		tvPhone =(TextView) view.findViewById(R.id.login_set_pwd_tel_show);
		// With an empty phone the phone field is enabled and focused. doLogin then reads the
		// phone from this view.
		if(TextUtils.isEmpty(phone)){
			tvPhone.setEnabled(true);
			tvPhone.requestFocus();
		}else{
			tvPhone.setText(phone);
		}
        etNick = (EditText) view.findViewById(R.id.login_set_nickname);
        // LengthFilter counts characters, not bytes, so at most 12 characters can be typed
        // whatever the script.
        etNick.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(NICK_NAME_MAX_LEN_KCB)
        });
		return view;
	}
	/**
	 * Checks run in a fixed order, and the first failure shows its tip and stops. The passwords
	 * must be present and equal, at least six characters long, and the nickname must be non-empty.
	 * For example "abc12" typed twice passes the equality check but fails on length 5 < 6. An
	 * empty phone returns silently with no tip.
	 */
	private void doLogin(){
		String regPhone = TextUtils.isEmpty(phone) ? tvPhone.getText().toString().trim() : phone;
		if(!TextUtils.isEmpty(regPhone)){
			String pwd1 = etNewPwd1.getText().toString();
			String pwd2 = etNewPwd2.getText().toString();
			// One tip covers an empty field and mismatched fields alike.
			if(TextUtils.isEmpty(pwd1) || TextUtils.isEmpty(pwd2) || !pwd1.equals(pwd2)) {
				showTip(getString(R.string.str_pls_ent_pwd));
			}else {
				if(pwd1.length() < 6) {
					showTip(getString(R.string.edit_psdlen_len));
					return;
				}
                String nick = etNick.getText().toString();
                if(TextUtils.isEmpty(nick)) {
                    showTip(getString(R.string.str_pls_ent_nick));
                    return;
                }


				hideSoftKeyboard();
				// Kept so that callback can put the password into the success message.
				pwd = pwd1;
				// The cancel listener does nothing; callback dismisses this dialog.
				showProgress(getActivity().getString(R.string.regist_ing), listener);
				// The result arrives later through this fragment's callback method.
				ServiceManager.getInstance().getIAuthService().regist(regPhone,pwd1,code,nick,this);

            }
		}
	}
	DialogInterface.OnCancelListener listener = new DialogInterface.OnCancelListener() {
		@Override
		public void onCancel(DialogInterface arg0) {

		}
	};

	@Override
	public void onClick(View v) {


	}

	@Override
	public void callback(Object object, int serviceId, final int funcId, final int errorDesc) {
		// Returns before anything else when the fragment is no longer usable, so neither the
		// progress dialog nor the UI is touched.
		if(isInvalid()){
			return;
		}
		dismissProgress();
		// 101: auth service
		if(serviceId == IAuthService.SERVICE_ID){
			if(errorDesc != 0){
				// View and activity work is posted to the UI thread, so the reply is handled there
				// whichever thread delivers it.
				getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						showTip(ResourceUtil.getErrorString(errorDesc));
						getActivity().finish();

						// Restarts the phone step in PwdActivity. SetPwdFragment passes false as
						// the last argument here, and this screen passes true.
						PwdActivity.actionLuanch(getActivity(), 1, null, true);
					}
				});

			}else{
				// 3: registration
				if(funcId == 3){
					getActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// The password stored by doLogin is formatted into the regist_success
							// string using the default locale.
							String  tip = String.format(Locale.getDefault(),getString(R.string.regist_success),pwd);
							showAlertConfirmTip(tip,new DialogListener(){
								@Override
								public void onDialogClick(View view) {
                                    Intent intent = null;
                                    try {
                                        // LoginUI is resolved by name at run time. If the class is
                                        // missing, the stack trace is printed and the activity
                                        // still finishes below.
                                        intent = new Intent(getActivity(), Class.forName("com.dravivan.mainPro.ui.login.LoginUI"));
                                        // With CLEAR_TOP, an existing LoginUI in the task is
                                        // brought forward and the activities above it are removed.
                                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        getActivity().startActivity(intent);
                                    } catch (ClassNotFoundException e) {
                                        e.printStackTrace();
                                    }

                                    getActivity().finish();
								}
							});
						}
					});

				}
			}
		}
	}
    /**
     * Rejects a nickname edit whose encoded length exceeds 24 bytes by putting back the text
     * captured in beforeTextChanged. getBytes uses the platform default charset, which under UTF-8
     * means eight CJK characters (24 bytes) pass and nine (27 bytes, k = 3) are reverted.
     */
    private TextWatcher mTextWatcher = new TextWatcher() {

        private CharSequence temp;//监听前的文本
        private int editStart;//光标开始位置
        private int editEnd;//光标结束位置
        private String oldString = new String();



        @Override

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            temp = s;
            oldString = s.toString();
        }
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            editStart = etNick.getSelectionStart();
            editEnd = etNick.getSelectionEnd();
            //最大输入长度，中文占3个字节，英文1个
            int k = s.toString().getBytes().length - NICK_NAME_MAX_LEN;
            if (k > 0) {
                Toast.makeText(getActivity(), getString(R.string.max_length_limit), Toast.LENGTH_SHORT)
                        .show();
                // replace runs this watcher again with the restored text, so the restored text
                // passes the check as long as it was within the limit.
                s.replace(0,s.length(),oldString);
            }

        }

    };
}
