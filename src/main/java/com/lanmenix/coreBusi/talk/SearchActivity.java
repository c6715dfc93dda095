/*
 * A screen that only shows the search layout and has no logic of its own. Pressing back closes it
 * with no exit animation.
 */
package com.lanmenix.coreBusi.talk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dravivan.basePro.BaseActivity;
import com.lanmenix.coreBusi.R;
import com.lanmenix.util.LogUtil;

/**
 * 聊天记录搜索页，内容与 SearchActivity2 相同（activity_search 中的 SearchFragment），
 * 但不需要返回结果。
 */
public class SearchActivity extends BaseActivity {

	public static void actionLuanch(Activity activity) {
		activity.startActivity(new Intent(activity.getBaseContext(), SearchActivity.class));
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
		// Zero resource ids turn off the exit transition, so the screen goes at once.
		overridePendingTransition(0, 0);
	}
}
