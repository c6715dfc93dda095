/*
 * Shows a three-page picture guide with indicator dots, revealing the enter button only on the
 * last page. onCreate builds one full-size ImageView per entry of pics, and each page selection
 * drives udpateCurPointer. The enter button and the jump control both store the current app
 * version under "boot_version". They then open MainActivity when the auth service reports the last
 * serial as logged, otherwise LoginUI, and close this screen.
 */
package com.dravivan.mainPro.ui.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dravivan.basePro.service.database.ConfigFile;
import com.dravivan.basePro.service.impl.ServiceManager;
import com.dravivan.basePro.util.ResourceUtil;
import com.dravivan.mainPro.R;
import com.dravivan.mainPro.ui.main.MainActivity;
import com.lanmenix.util.DeviceHelper;

import java.util.ArrayList;
import java.util.List;

public class BootPageActivity extends Activity implements
		android.view.View.OnClickListener, ViewPager.OnPageChangeListener {

	/** 应用启动页面标志 */
	public static final String BOOT_PAGE_FLAG = "bootpage";
	/**
	 * Its length sets both the page count and which index counts as last in udpateCurPointer.
	 */
	private static final int pics[] = { R.drawable.bootpage1,
			R.drawable.bootpage2, R.drawable.bootpage3 };

	private ViewPager vp;
	private ImageButton mButton;
	private BootPageAdapter vpAdapter;
	private List<View> views;
	private ViewGroup pointers;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bootpage_layout);
		initView();

		// init data
		views = new ArrayList<View>();
		LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

		for (int i = 0; i < BootPageActivity.pics.length; i++) {
			ImageView iv = new ImageView(this);
			iv.setScaleType(ImageView.ScaleType.FIT_XY);
			iv.setLayoutParams(mParams);
			iv.setImageResource(BootPageActivity.pics[i]);
			views.add(iv);
		}
		vpAdapter = new BootPageAdapter(views);
		vp.setAdapter(vpAdapter);
		vp.setOnPageChangeListener(this);
		// Selects the first dot and hides the button before any page change has been reported.
		udpateCurPointer(0);
	}

	private void initView() {
		// mButton must be set here, before onCreate's first udpateCurPointer call changes its
		// visibility.
		mButton = (ImageButton) ResourceUtil.findViewById(this,
				R.id.button1);
		ResourceUtil.findViewById(this, R.id.jump).setOnClickListener(this);
		vp = (ViewPager) findViewById(R.id.viewpager);
		mButton.setOnClickListener(this);
		pointers = (ViewGroup) ResourceUtil.findViewById(this,
				R.id.pointers);
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int position) {
		udpateCurPointer(position);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button1:
		case R.id.jump:
			ConfigFile.save(getApplicationContext(),
					"boot_version", DeviceHelper
							.getAppVersionName(this));
			if (ServiceManager.getInstance().getIAuthService().isLastSerialLoged()) {
				startActivity(new Intent(getBaseContext(), MainActivity.class));
			} else {
				startActivity(new Intent(getBaseContext(), LoginUI.class));
			}
			// Finishing removes the guide from the back stack, so pressing back on the next screen
			// does not return here.
			finish();
			break;
		}
	}

	/**
	 * Marks only the dot at pos as selected. With three pictures, pos 2 shows the button and pos 0
	 * or 1 hides it. The dot count comes from the layout's children, not from pics, and when
	 * pointers is null neither the dots nor the button change.
	 */
	private void udpateCurPointer(int pos) {
		if (pointers != null) {
			for (int i = 0; i < pointers.getChildCount(); i++) {
				View child = pointers.getChildAt(i);
				if (pos == i) {
					child.setSelected(true);
				} else {
					child.setSelected(false);
				}
			}
			if (pos == pics.length - 1) {
				mButton.setVisibility(View.VISIBLE);
			} else {
				mButton.setVisibility(View.GONE);
			}
		}
	}

}
