/*
 * Opens the group member screen for one group. The group id is passed under the literal key
 * "EXTRA_ID", and the layout supplies all the UI.
 */
package com.lanmenix.coreBusi.talk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dravivan.basePro.BaseActivity;
import com.lanmenix.coreBusi.R;

public class ShowGroupChaters extends BaseActivity {


	private static final String EXTRA_NAME = "EXTRA_NAME";


	public static void actionLuanch(Activity activity,String gid){
		// The id travels as the plain string key "EXTRA_ID", so the receiving code must read that
		// exact key.
		activity.startActivity(new Intent(activity.getBaseContext(), ShowGroupChaters.class).putExtra("EXTRA_ID", gid));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group_chat_layout);
	}

}
