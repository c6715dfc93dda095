/*
 * Lets the user choose a new password for a phone number and code handed in as "phone,code", and
 * submits them through the auth service's findPassword. onCreate splits the argument the same way
 * RegistFragment does. The right title label runs doLogin, and the left label asks for
 * confirmation before closing. callback handles the reply: an error shows a tip, finishes and
 * reopens PwdActivity, while a funcId 4 success saves the new password in ConfigTable and
 * finishes.
 */
package com.lanmenix.coreBusi.contact;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.dravivan.basePro.BaseFragment;
import com.dravivan.basePro.service.Interface.IAuthService;
import com.dravivan.basePro.service.JBusiCallback;
import com.dravivan.basePro.service.database.ConfigTable;
import com.dravivan.basePro.service.impl.ServiceManager;
import com.dravivan.basePro.util.ResourceUtil;
import com.dravivan.component.TitleSecondModule;
import com.lanmenix.coreBusi.R;
import com.lanmenix.util.DialogUtil;

public class SetPwdFragment extends BaseFragment implements View.OnClickListener, JBusiCallback {
	private static final String TAG = SetPwdFragment.class.getSimpleName();
	private TitleSecondModule titleModule;
	private EditText etNewPwd1, etNewPwd2;
	private TextView tvPhone;
	private String  phone;
	private String code;

	public static SetPwdFragment newInstance(String param) {
		SetPwdFragment newFragment = new SetPwdFragment();
		Bundle bundle = new Bundle();
		bundle.putString("param", param);
		newFragment.setArguments(bundle);
		return newFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // The argument must contain a comma and a non-empty code, otherwise params[1] is out of
        // range.
        String[] params = this.getArguments().getString("param").split(",");
		phone = params[0];
		code = params[1];
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view= inflater.inflate(R.layout.fragment_login_set_pwd, container,false);
		titleModule = new TitleSecondModule(view.findViewById(R.id.title_container), getActivity(), null);
		titleModule.setActionTitle(getString(R.string.login_enter_newpwd_title));

		titleModule.setLeftLabel(getString(R.string.cancel));

		titleModule.setRightLabel(getString(R.string.app_comple));

		TextView left = (TextView)view.findViewById(R.id.txt_left);
		left.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// This same listener is handed to the two-button dialog. The second branch
				// finishes the activity when the clicked view's id is dialog_sure_btn.
				if(v.getId() == R.id.txt_left){
					DialogUtil.showTwoButtonDialog(
							getActivity(),
							new DialogUtil.DialogParams(null, getString(R.string.str_cancel_option), this));
				}else if(v.getId() == R.id.dialog_sure_btn){
					getActivity().finish();
				}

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
		etNewPwd1 = (EditText)view.findViewById(R.id.login_set_pwd_new_pwd);
		etNewPwd2 = (EditText)view.findViewById(R.id.login_set_pwd_new_pwd_comfim);
		etNewPwd1.addTextChangedListener(new PWDTextWatcher(etNewPwd1));
		etNewPwd2.addTextChangedListener(new PWDTextWatcher(etNewPwd2));
		tvPhone =(TextView) view.findViewById(R.id.login_set_pwd_tel_show);
		// No editable fallback exists here, so an empty phone makes doLogin return without a tip.
		tvPhone.setText(phone);
		return view;
	}
	/**
	 * Both fields must be non-empty and equal. No minimum length is enforced, unlike
	 * RegistFragment's six-character rule.
	 */
	private void doLogin(){
		if(!TextUtils.isEmpty(phone)){
			String pwd1 = etNewPwd1.getText().toString();
			String pwd2 = etNewPwd2.getText().toString();
			if(TextUtils.isEmpty(pwd1) || TextUtils.isEmpty(pwd2) || !pwd1.equals(pwd2)) {
				showTip(getString(R.string.str_pls_ent_pwd));
			}else {
				showProgress(getActivity().getString(R.string.login_wait), listener);
				ServiceManager.getInstance().getIAuthService().findPassword(phone,code,pwd1,this);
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
		// The progress dialog is dismissed before the validity check, so it is closed even when
		// the fragment is no longer usable.
		dismissProgress();
		if(isInvalid()){
			return;
		}
		// 101: auth service
		if(serviceId == IAuthService.SERVICE_ID){
			if(errorDesc != 0){
				getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						showTip(ResourceUtil.getErrorString(errorDesc));
						getActivity().finish();
						// The last argument is false, whereas RegistFragment passes true here.
						PwdActivity.actionLuanch(getActivity(), 1, null, false);
					}
				});

			}else{
				// 4: password reset
				if(funcId == 4){
					getActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// The password is read again from the first field when the success
							// arrives, not taken from the value that was submitted.
							ConfigTable.getInstance().updatePassword(etNewPwd1.getText().toString());
							getActivity().finish();
						}
					});

				}
			}
		}
	}
}
