/*
 * Lets the user confirm a person picked on the department screen and returns the choice to the
 * caller. The choice is held in the argument bundle, set through setArgument, and the Finish
 * button checks it before returning it as result extras.
 */
package com.lanmenix.coreBusi.contact;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.dravivan.basePro.SecondaryActivity;
import com.dravivan.basePro.service.impl.ServiceManager;
import com.dravivan.component.TitleModule;
import com.lanmenix.coreBusi.R;

/**
 *部门选择的Activity
 */
public class DepartmentPicker extends SecondaryActivity {
	private final static int REQUEST_QUERY_ONE = 20;
	private TitleModule titlemodule;
	private Bundle argument;
	private int type;//picker mode; 2 forbids choosing oneself
	
	public Bundle getArgument() {
		return argument;
	}
	public void setArgument(Bundle argument) {
		this.argument = argument;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_department_picker);
		// Defaults to 0 when the starting intent has no type extra, which allows picking oneself.
		type = getIntent().getIntExtra("type", 0);
		titlemodule = new TitleModule(findViewById(R.id.title_container));
		titlemodule.setActionTitle(getString(R.string.department));
		titlemodule.showActionLeftIcon(true);
		titlemodule.setLeftEvent(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				DepartmentPicker.this.finish();
			}
		});
		
		titlemodule.setActionRightText(getString(R.string.finish));
		titlemodule.setRightEvent(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// A missing bundle or empty username means nothing was chosen, so a prompt asks
				// for an approver; in mode 2 the signed-in user's own id is refused. Otherwise the
				// bundle is returned with REQUEST_QUERY_ONE as the result code.
				if(argument == null || TextUtils.isEmpty(argument.getString("username")))
					showAlertConfirmTip(getString(R.string.add_an_approver),null);
				else if(type == 2
						&&argument.getInt("userid") == ServiceManager.getInstance().getIAuthService().getSelfId()){
					showAlertConfirmTip(getString(R.string.can_not_add_self),null);
				}else{
				
					Intent intent = new Intent();
					intent.putExtras(argument);
					setResult(REQUEST_QUERY_ONE, intent);
					finish();
				}
			}
			
		});
	}
	
}
