/*
 * Hosts a contact-picking screen and hands the picked name back to the caller. The title bar's
 * left and right actions and the first back-key press all call activityFinish with null, which
 * ends the screen without setting a result. A non-empty name is put into the launching intent
 * under RESULT and returned with RESULT_OK.
 */
package com.lanmenix.coreBusi.contact.contactchoose;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.dravivan.basePro.BaseActivity;
import com.dravivan.component.TitleModule;
import com.lanmenix.coreBusi.R;

public class ContactChooseActivity extends BaseActivity {

	/**
	 * Extra key under which the chosen name is returned to the caller.
	 */
	public static final String RESULT = "RESULT";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contactchoose_layout);
		initTitle();
	}


	private void initTitle() {
		TitleModule titleModule = new TitleModule(findViewById(R.id.title_container));
		titleModule.setActionTitle(getString(R.string.contact_choose_title));
		titleModule.showActionLeftIcon(true);
		titleModule.setLeftEvent(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activityFinish(null);
			}
		});

		titleModule.showActionRightText(false);

		titleModule.setRightEvent(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activityFinish(null);
			}
		});

	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean onKeyDown = false;
		// Only the first press, with repeat count 0, is handled here; held-key repeats go to the
		// superclass.
		if(keyCode ==KeyEvent.KEYCODE_BACK &&
				event.getRepeatCount() == 0) {
			activityFinish(null);
			onKeyDown = true;
		}else
			onKeyDown = super.onKeyDown(keyCode, event);
		return onKeyDown;
	}


	public void activityFinish(String name) {
		// A null or empty name ends the screen without calling setResult, so the caller sees
		// Android's default canceled result.
		if(TextUtils.isEmpty(name)) {
			finish();
		}else {
			// The activity's own launch intent is reused as the result carrier.
			getIntent().putExtra(RESULT, name);
			setResult(RESULT_OK, getIntent());
			finish();
		}
	}
}
