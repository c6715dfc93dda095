/*
 * Hosts the organisation search screen by inflating the search layout. The static launchers start
 * it with an optional style extra, and style 1 switches the theme before any view is built. The
 * activity closes itself whenever it is paused or Back is pressed.
 */
package com.dravivan.search;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.dravivan.org.R;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.lanmenix.util.LogUtil;

public class SearchActivity extends FragmentActivity {
    protected static final String KEY_STYLE = "style";
	public static final int STYLE_EXT_SEARCH = 1;//搜索样式

	public static void actionLuanch(Activity activity) {
		activity.startActivity(new Intent(activity, SearchActivity.class));
	}
	public static void actionLuanch(Activity activity,int style) {
		activity.startActivity(new Intent(activity, SearchActivity.class)
		.putExtra(KEY_STYLE, style));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		LogUtil.d(getClass().getSimpleName(), " onCreate..");
		int style = getIntent().getIntExtra(KEY_STYLE, 0);
		// setTheme runs before super.onCreate and setContentView so that the inflated views take
		// the theme.
		if(STYLE_EXT_SEARCH == style){
			setTheme(R.style.AppBaseTheme); 
			 
		}
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_org);
	}
	private SystemBarTintManager tintManager;
	//沉浸式
	@TargetApi(19)
	private void initWindow() {
		// On API 19 and above, the status and navigation bars become translucent and the status
		// bar gets a tint from the colour resource.
		if (Build.VERSION.SDK_INT >= 19) {
			getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
				getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

			tintManager = new SystemBarTintManager(this);
			// enable status bar tint
			tintManager.setStatusBarTintColor(getResources().getColor(R.color.color_schoolcalenweek_bg));
			tintManager.setStatusBarTintEnabled(true);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Finishing in onPause means that leaving the screen, even briefly, discards it.
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			this.finish();
		}
		// Returns false for every key, so the event is not reported as handled.
		return false;
	}
}
