/*
 * Hosts one step of the password and registration flow in R.id.container, chosen by the VIEW_TYPE
 * extra that actionLuanch sets. The VIEW_PARAM string goes to the factories of the code-entry,
 * set-password and register fragments, and IS_REGIST is copied into the regist field of the two
 * auth-code fragments.
 */
package com.lanmenix.coreBusi.contact;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.dravivan.basePro.SecondaryActivity;
import com.lanmenix.coreBusi.R;

/**
 * 按VIEW_TYPE加载对应的密码/注册页面
 */
public class PwdActivity extends SecondaryActivity
{

	private static final String VIEW_TYPE = "VIEW_TYPE";
	private static final String IS_REGIST = "IS_REGIST";
	private static final String VIEW_PARAM = "VIEW_PARAM";

	/**
	 * Values for VIEW_TYPE: 1 maps to GetAuthCodeFragment, 2 to EnterAuthCodeFragment, 3 to
	 * SetPwdFragment and 4 to RegistFragment.
	 */
	public static final int GET_AUTH_CODE = 1;
	public static final int ENTER_AUTH_CODE = 2;
	public static final int SET_PWD = 3;
	public static final int REGIST = 4;

	/**
	 * arg reaches only types 2 to 4, and isRegist reaches only types 1 and 2.
	 */
	public static void actionLuanch(Activity launch, int viewType, String arg , boolean isRegist)
	{
		Intent intent = new Intent(launch.getBaseContext(), PwdActivity.class);
		intent.putExtra(VIEW_TYPE, viewType);
		intent.putExtra(VIEW_PARAM, arg);
		intent.putExtra(IS_REGIST, isRegist);
		launch.startActivity(intent);

	}

	private boolean isRegist()
	{
		return getIntent().getBooleanExtra(IS_REGIST, false);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_pwd);

		// A missing extra gives -1, which matches no case.
		int i = getIntent().getIntExtra(VIEW_TYPE, -1);
		Fragment frag = null;

		String param = getIntent().getStringExtra(VIEW_PARAM);
		switch (i)
		{
			case GET_AUTH_CODE:
				GetAuthCodeFragment  getcodefrg = new GetAuthCodeFragment();
				getcodefrg.regist = isRegist();
				frag = getcodefrg;
				break;
			case ENTER_AUTH_CODE:
				EnterAuthCodeFragment entercodefrg = EnterAuthCodeFragment.newInstance(param);
				entercodefrg.regist = isRegist();
				frag = entercodefrg;
				break;
			case SET_PWD:
				frag = SetPwdFragment.newInstance(param);
				break;
			case REGIST:
				frag = RegistFragment.newInstance(param);
				break;
		}

		// Any VIEW_TYPE other than 1 to 4 leaves frag null when it is added here. A recreated
		// activity keeps the fragment the manager restored; only its regist flag, which is not
		// saved, is set again.
		if (savedInstanceState == null)
		{
			getSupportFragmentManager().beginTransaction().add(R.id.container, frag).commit();
		}
		else
		{
			Fragment restored = getSupportFragmentManager().findFragmentById(R.id.container);
			if (restored instanceof GetAuthCodeFragment) ((GetAuthCodeFragment) restored).regist = isRegist();
			if (restored instanceof EnterAuthCodeFragment) ((EnterAuthCodeFragment) restored).regist = isRegist();
		}

	}

}
