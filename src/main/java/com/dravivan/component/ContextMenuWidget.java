/*
 * Shows a list of MenuItem entries in a PopupWindow centred over rootView and reports the tapped
 * entry to a MenuClickListener. The widget keeps its own copy of the items. Each call to show
 * builds a new ListView, MenuAdapter and PopupWindow, and the dismiss listener clears them again.
 * An item click closes the popup before calling the listener with the position and the item's
 * description. release drops the context and root view, so show must not run after it.
 */
package com.dravivan.component;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dravivan.baseui.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 弹出上下文菜单
 */
public class ContextMenuWidget implements AdapterView.OnItemClickListener {

	private Context context;

	private View rootView;

	private ListView lvMenu;

	/**
	 * Filled by copying, so later changes to the caller's list do not reach the menu.
	 */
	private List<MenuItem> menuItems = new ArrayList<MenuItem>();

	private MenuAdapter adapter;

	private PopupWindow popWin;

	/**
	 * Popup width in dp, turned into pixels by dp2px when the menu is shown.
	 */
	private static int MENU_WIDTH = 128; // the width for menu popup in dp

	private MenuClickListener clickListener;

	public ContextMenuWidget(Context parent, View rootView) {
		this.context = parent;
		this.rootView = rootView;
	}

	public ContextMenuWidget(Context parent, View rootView,
			List<MenuItem> menuItems) {
		this.context = parent;
		this.rootView = rootView;
		if (menuItems != null) {
			this.menuItems.addAll(menuItems);
		}
	}

	/**
	 * deliver menu items to the widget
	 * 
	 * @param menuItems
	 */
	public void setMenuItems(List<MenuItem> menuItems) {
		this.menuItems.clear();
		if (menuItems != null) {
			this.menuItems.addAll(menuItems);
		}
	}

	/**
	 * set a listener implements the {@link MenuClickListener}, to handle the
	 * events according to each menu item click
	 * 
	 * @param clickListener
	 */
	public void setClickListener(MenuClickListener clickListener) {
		this.clickListener = clickListener;
	}

	/**
	 * show menu items in popup window
	 */
	@SuppressLint("InflateParams")
	public void show() {
		lvMenu = (ListView) LayoutInflater.from(context).inflate(
				R.layout.context_menu_layout, null);
		adapter = new MenuAdapter();
		lvMenu.setAdapter(adapter);
		lvMenu.setOnItemClickListener(this);
		// The width comes from dp2px and the height wraps the rows; the last argument makes the
		// popup focusable, so it takes key and touch input while open.
		popWin = new PopupWindow(lvMenu, dp2px(MENU_WIDTH),
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popWin.setBackgroundDrawable(context.getResources().getDrawable(
				R.drawable.context_menu_background_drawable));

		try {
			popWin.setOnDismissListener(new PopupWindow.OnDismissListener() {

				@Override
				public void onDismiss() {
					// Clearing these lets dismiss find no popup, and the next show starts fresh.
					popWin = null;
					lvMenu = null;
					adapter = null;
				}
			});
			// An exception while showing is printed and not passed on.
			popWin.showAtLocation(rootView, Gravity.CENTER, 0, 0);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * dismiss current menu popup if it is existing
	 */
	public void dismiss() {
		if (popWin != null && popWin.isShowing()) {
			popWin.dismiss();
		}
	}

	public void release() {
		context = null;
		rootView = null;
		menuItems.clear();
	}

	public int dp2px(int dp) {

		float scale = context.getResources().getDisplayMetrics().density;
		// Adds 0.5 before truncating, which rounds to the nearest pixel; 128 dp at density 1.5
		// gives 192.5, which becomes 192.
		return (int) (dp * scale + 0.5f);
	}

	public int getScreenWidth() {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public int getScreenHeight() {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The popup is closed first. position indexes menuItems, the same list the adapter draws
		// from.
		dismiss();
		// event to handle menu item click
		if (clickListener != null) {
			clickListener
					.menuClick(position, menuItems.get(position).getMenuDesc());
		}
	}

	class MenuAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return menuItems.size();
		}

		@Override
		public MenuItem getItem(int position) {
			return menuItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder vh = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.menu_item, null);
				vh = new ViewHolder();
				vh.tvDesc = (TextView) convertView.findViewById(R.id.tv_menu);
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}

			MenuItem item = getItem(position);
			// treat 0 as there is no resource id provided
			if (item.getMenuResId() > 0) {
				vh.tvDesc.setCompoundDrawablesWithIntrinsicBounds(
						item.getMenuResId(), 0, 0, 0);
			} else {
				// Removes any icon a recycled row kept from its previous item.
				vh.tvDesc.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			}
			vh.tvDesc.setText(item.getMenuDesc());
			return convertView;
		}

		class ViewHolder {
			TextView tvDesc;
		}
	}
}
