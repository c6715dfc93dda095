/*
 * A full-screen search activity that callers start for a result with request code 211; its UI
 * comes entirely from the activity_search layout. Back closes it with no exit animation.
 */
package com.lanmenix.coreBusi.talk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dravivan.basePro.BaseActivity;
import com.lanmenix.coreBusi.R;
import com.lanmenix.util.LogUtil;

public class SearchActivity2 extends BaseActivity {
	
	public static final int REQ_CODE_SEARCH  = 211;

	public static void actionLuanch(Activity activity){
		activity.startActivityForResult(new Intent(activity.getBaseContext(), SearchActivity2.class), REQ_CODE_SEARCH);
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		LogUtil.d(getClass().getSimpleName(), " onCreate..");
		super.onCreate(savedInstanceState);
		 setContentView(R.layout.activity_search);
	}
	@Override
	public void onBackPressed() {
		finish();
		// Passing 0, 0 suppresses the closing transition, so the screen disappears at once.
		overridePendingTransition(0, 0);
	}
	
}
