/*
 * Shows the address book tab: a title bar, a row of text tabs each with an indicator image, and a
 * pager whose pages MainPageAdapter creates on demand. checkAuth runs before the adapter is
 * attached and remaps the static tab indexes, so the pager has two pages: the contact list at 0
 * and the organization list at 1. Tapping a tab label moves the pager without animation. Swiping
 * calls the same highlight methods with switchPage false, so the two paths do not feed back into
 * each other. restoreFragment finds pages already held by the child FragmentManager under the
 * pager's tag format, so after recreation the fields point to the live instances.
 */
package com.dravivan.mainPro.ui.main;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravivan.basePro.BaseFragment;
import com.dravivan.basePro.util.ResourceUtil;
import com.dravivan.component.TitleModule;
import com.dravivan.component.ViewPagerFixed;
import com.dravivan.mainPro.R;
import com.dravivan.org.OrgListFragment;
import com.lanmenix.coreBusi.contact.ContactListFragment;

public class TabFragmentPhonebook extends BaseFragment implements
		View.OnClickListener {

	/**
	 * Label and indicator pairs: tv_hw/bt_hw, tv_photo/bt_photo and tv_class_file/bt_class_file;
	 * only the selected tab shows its indicator.
	 */
	ImageView tbHw;
	ImageView tbPhoto;
	ImageView tbClassFile;
	TextView tvHw;
	TextView tvPhoto;
	TextView tvClassFile;

	/**
	 * Static and non-final because checkAuth overwrites them at runtime; being static, the new
	 * values are shared by every instance of this class.
	 */
	private static int TAB_CLASS_PB = 0;
	private static int TAB_FRIEND = 1;
	private static int TAB_ORG = 2;
	private static int TAB_COUNT = 3;

	// 标题栏
	private TitleModule titlemodule;

	/**
	 * The child manager serves both the adapter and getActiveFragment, so the tag lookups search
	 * where the pages actually live.
	 */
	private FragmentManager fragmentManager;
	private ViewPagerFixed mainPage;
	private Fragment mFragHomeWork;
	private Fragment mFragClassPhoto;
	private Fragment mFragClassFile;
	/**
	 * Container of the first tab, hidden by checkAuth.
	 */
	View layoutHw;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		// Page slots (see checkAuth): the contact list, then the organization list.
		final View view = inflater.inflate(R.layout.frag_contact_ext_layout,container, false);

		titlemodule = new TitleModule(ResourceUtil.findViewById(view, R.id.title_container));
		titlemodule.setActionTitle(getString(R.string.tab_address_book));

		mainPage = (ViewPagerFixed) ResourceUtil.findViewById(view, R.id.main_page);
		tvHw = (TextView) ResourceUtil.findViewById(view, R.id.tv_hw);
		tvHw.setOnClickListener(this);
		layoutHw = ResourceUtil.findViewById(view, R.id.layout_hw);
		tvPhoto = (TextView) ResourceUtil.findViewById(view, R.id.tv_photo);
		tvPhoto.setOnClickListener(this);
		tvClassFile = (TextView) ResourceUtil.findViewById(view, R.id.tv_class_file);
		tvClassFile.setOnClickListener(this);

		tbHw = (ImageView) ResourceUtil.findViewById(view, R.id.bt_hw);
		tbPhoto = (ImageView) ResourceUtil.findViewById(view, R.id.bt_photo);
		tbClassFile = (ImageView) ResourceUtil.findViewById(view, R.id.bt_class_file);

		fragmentManager = getChildFragmentManager();
		// Must run before setAdapter: getCount returns TAB_COUNT and getItem compares against the
		// remapped indexes, so the adapter sees two pages from its first call.
		checkAuth();
		mainPage.setAdapter(new MainPageAdapter(fragmentManager));
		mainPage.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
				// After checkAuth no position equals -1, so a swipe to 0 highlights tv_photo and a
				// swipe to 1 highlights tv_class_file.
				if (position == TAB_CLASS_PB) {
					setTabHomeWork(false);
				} else if (position == TAB_FRIEND) {
					setTabPhoto(false);
				} else if (position == TAB_ORG) {
					setTabFile(false);
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
		restoreFragment();
		return view;
	}

	private void checkAuth() {
		// This product has no class phone book page (nothing makes mFragHomeWork), so its tab is
		// hidden and the pager holds the contact list and the organization list only.
		layoutHw.setVisibility(View.GONE);
		// Starts hidden; setTabPhoto makes it visible when the contact tab is selected.
		tbPhoto.setVisibility(View.GONE);
		TAB_CLASS_PB = -1;
		TAB_FRIEND = 0;
		TAB_ORG = 1;
		TAB_COUNT = 2;
		// A limit of 1 with 2 pages keeps every page alive once created.
		mainPage.setOffscreenPageLimit(1);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.tv_hw) {
			setTabHomeWork(true);
		} else if (id == R.id.tv_photo) {
			setTabPhoto(true);
		} else if (id == R.id.tv_class_file) {
			setTabFile(true);
		}
	}

	private void setTabPhoto(boolean switchPage) {
		// Resetting first leaves exactly one label in the pressed color and one indicator visible.
		resetTabText();
		tvPhoto.setTextColor(getResources().getColor(R.color.text_pressed));
		tbPhoto.setVisibility(View.VISIBLE);

		// False when called from onPageSelected, since the pager is already on that page; true
		// from label clicks.
		if (switchPage) {
			// VIEWPAGER
			mainPage.setCurrentItem(TAB_FRIEND, false);
		}
	}

	private void resetTabText() {
		tvHw.setTextColor(getResources().getColor(R.color.text_title));
		tvPhoto.setTextColor(getResources().getColor(R.color.text_title));
		tvClassFile
				.setTextColor(getResources().getColor(R.color.text_title));

		tbHw.setVisibility(View.GONE);

		tbPhoto.setVisibility(View.GONE);
		tbClassFile.setVisibility(View.GONE);
	}

	private void setTabFile(boolean switchPage) {
		resetTabText();
		tvClassFile.setTextColor(getResources().getColor(R.color.text_pressed));
		
		tbClassFile.setVisibility(View.VISIBLE);
		if (switchPage) {
			// ViewPager
			mainPage.setCurrentItem(TAB_ORG, false);
		}
	}

	private void setTabHomeWork(boolean switchPage) {
		resetTabText();
		tvHw.setTextColor(getResources().getColor(R.color.text_pressed));
		tbHw.setVisibility(View.VISIBLE);

		if (switchPage) {
			// ViewPager
			mainPage.setCurrentItem(TAB_CLASS_PB, false);
		}
	}

	/**
	 * FragmentPagerAdapter calls getItem only when the child manager holds no fragment for that
	 * position, and getItem creates each page at most once and caches it in a field.
	 */
	class MainPageAdapter extends FragmentPagerAdapter {

		public MainPageAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// TAB_CLASS_PB is -1 after checkAuth, so the mFragHomeWork slot is never asked for.
			Fragment fragment = null;

			// With TAB_CLASS_PB at -1 this branch never matches, and a position matching no branch
			// returns null.
			if (position == TAB_CLASS_PB) {
				if (mFragHomeWork == null) {
				}
				fragment = mFragHomeWork;
			} else if (position == TAB_FRIEND) {
				if (mFragClassPhoto == null) {
					mFragClassPhoto = new ContactListFragment();
				}
				fragment = mFragClassPhoto;
			} else if (position == TAB_ORG) {
				if (mFragClassFile == null) {
					mFragClassFile = new OrgListFragment();
				}
				fragment = mFragClassFile;
			}
			return fragment;
		}

		@Override
		public int getCount() {
			// Two after checkAuth, matching the contact and organization pages.
			return TAB_COUNT;
		}

	}

	/**
	 * 恢复已创建的fragment
	 */
	private void restoreFragment() {
		Fragment fragment = null;
		// The result for the first page is overwritten right away; only the contact and the
		// organization pages are restored.
		fragment = getActiveFragment(R.id.main_page, TAB_CLASS_PB);
		fragment = getActiveFragment(R.id.main_page, TAB_FRIEND);
		if (fragment != null) {
			mFragClassPhoto = (ContactListFragment) fragment;
		}
		fragment = getActiveFragment(R.id.main_page, TAB_ORG);
		if (fragment != null) {
			mFragClassFile = (OrgListFragment) fragment;
		}
	}

	/**
	 * Example: the main_page id with position 1 builds "android:switcher:<id>:1", the organization
	 * page; null is returned if that page was never created.
	 */
	public Fragment getActiveFragment(int contain, int position) {
		String name = makeFragmentName(contain, position);
		return this.fragmentManager.findFragmentByTag(name);
	}

	/**
	 * Must match the tag FragmentPagerAdapter gives each page, or restoreFragment finds nothing.
	 */
	private String makeFragmentName(int viewId, int index) {
		return "android:switcher:" + viewId + ":" + index;
	}
}
