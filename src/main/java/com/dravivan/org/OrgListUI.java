/*
 * Hosts the organization list fragment set to the user list, under a title bar whose text and
 * right-button action depend on the product configuration. In one configuration the right button
 * toggles a dropdown that offers to create or search for an organization; otherwise it opens
 * creation directly. mPopupWindow is kept non-null only while a dropdown is showing, and the
 * toggle relies on this.
 */
package com.dravivan.org;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dravivan.basePro.ProductConfig;
import com.dravivan.basePro.SecondaryActivity;
import com.dravivan.component.TitleModule;

public class OrgListUI extends SecondaryActivity implements View.OnClickListener{

	private OrgListFragment fragment;

	private PopupWindow mPopupWindow;

	private TitleModule titleModule;

	/**
	 * Both launchers build the intent from the base context of the calling activity; the fragment
	 * overload starts it through the fragment.
	 */
	public static void actionLaunch(Activity activity) {
		Intent intent = new Intent(activity.getBaseContext(), OrgListUI.class);
		activity.startActivity(intent);
	}

	public static void actionLaunch(Fragment f) {
		Intent intent = new Intent(f.getActivity().getBaseContext(), OrgListUI.class);
		f.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_org_list);
		fragment = new OrgListFragment();
		// The list type must be set before the transaction commits, because the fragment reads it
		// when its view is created.
		fragment.setListType(OrgListFragment.LIST_TYPE_USER);
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.frame_org_list, fragment).commit();
		initTitle();

	}

	private void initTitle() {
		titleModule = new TitleModule(findViewById(R.id.title_container));
		titleModule.initActionMode(true,false,true,false,true);

		if (ProductConfig.isKCB()){
			titleModule.setActionTitle(getString(R.string.my_org));
		}else{
			titleModule.setActionTitle(getString(R.string.my_propaganda));
		}

		titleModule.setActionLeftIcon(R.drawable.icon_back);
		titleModule.setActionRightIcon(R.drawable.icon_publish);
		titleModule.setEvent(this);
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.left_img_event_layout) {
			finish();
			
		} else if (id == R.id.right_img_event_layout) {
			// In one product configuration the publish button toggles the dropdown; in the other
			// it goes straight to creating an organization.
			if (ProductConfig.isKCB()){
				showMenu();
			}else{
				CreateOrgActivity.actionLuanch(this);
			}


		} 
	}


	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		item.getItemId();
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Works as a toggle: a second tap dismisses the open dropdown and drops it. The dismiss
	 * listener also clears the field when the window closes any other way, so the next tap builds
	 * a fresh window.
	 */
	private void showMenu() {
//取消菜单

		if (mPopupWindow != null) {

			mPopupWindow.dismiss();
			mPopupWindow = null;
		} else {

			if (mPopupWindow == null) {

				initPopuptWindow();
			}

			mPopupWindow.showAsDropDown(findViewById(R.id.img_right));

			mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

				@Override
				public void onDismiss() {
					mPopupWindow = null;
				}

			});

		}

	}

	@SuppressLint("InflateParams")
	private void initPopuptWindow() {

		// Inflated with no parent, because the popup window supplies its own container.
		View popupWindow_view = LayoutInflater.from(this).inflate(R.layout.search_add_windown_layout, null, false);

		if (ProductConfig.isKCB()){
			TextView createOrgView = (TextView) popupWindow_view.findViewById(R.id.create_group);
			ImageView orgCreateIconView = (ImageView) popupWindow_view.findViewById(R.id.imageView2);
			orgCreateIconView.setImageResource(R.drawable.icon_pop_org_create);
			createOrgView.setText(getString(R.string.create_org_title));

		}

		// Only the create and search entries stay visible; the five views listed here are hidden.
		popupWindow_view.findViewById(R.id.relayout1).setVisibility(View.GONE);
		popupWindow_view.findViewById(R.id.textView1).setVisibility(View.GONE);
		popupWindow_view.findViewById(R.id.relayout3).setVisibility(View.GONE);
		popupWindow_view.findViewById(R.id.textView3).setVisibility(View.GONE);
		popupWindow_view.findViewById(R.id.textView4).setVisibility(View.GONE);



		popupWindow_view.findViewById(R.id.create_group).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CreateOrgActivity.actionLuanch(OrgListUI.this);
				mPopupWindow.dismiss();
			}
		});
		popupWindow_view.findViewById(R.id.create_search_org).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SearchOrgActivity.actionLuanch(OrgListUI.this);
				mPopupWindow.dismiss();
			}
		});

		mPopupWindow = new PopupWindow(popupWindow_view);
		mPopupWindow.setWindowLayoutMode(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// Setting a background drawable and making the window outside-touchable lets a touch
		// outside the dropdown dismiss it, which in turn fires the dismiss listener.
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());// 设置窗体的背景
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setFocusable(false);

	}
}
