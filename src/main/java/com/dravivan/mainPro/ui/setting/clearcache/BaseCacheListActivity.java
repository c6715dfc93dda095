/*
 * Generic list screen for cache items of type T: each row shows a subclass-drawn header, the
 * item's name, its size and a checkbox, and the selected items are deleted after a confirm dialog.
 * onCreate builds the views and then calls loadData. Every checkbox change goes through
 * updateBottomBar, which sets the select-all box, the empty tip and the delete button from the
 * selected flags in mListData and sums freeSpace for the success message. The adapter registers
 * with the department service when it is constructed, so a FUNC_ID_QUERY_BASE notice redraws the
 * rows, and it unregisters in onDestroy. Subclasses supply the data, the row header, the per-item
 * delete, item clicks and the step after everything was deleted.
 */
package com.dravivan.mainPro.ui.setting.clearcache;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dravivan.basePro.BaseActivity;
import com.dravivan.basePro.DialogListener;
import com.dravivan.basePro.service.Interface.IFriendService;
import com.dravivan.basePro.service.JBusiNotifier;
import com.dravivan.basePro.service.entity.CacheItem;
import com.dravivan.basePro.service.impl.ServiceManager;
import com.dravivan.component.HeadView;
import com.dravivan.component.TitleModule;
import com.dravivan.mainPro.R;
import com.lanmenix.util.DialogUtil;
import com.lanmenix.util.FileSizeUtil;
import com.lanmenix.util.FileUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 清理缓存
 * 
 */
public abstract class BaseCacheListActivity<T extends CacheItem> extends BaseActivity {
	protected TitleModule titlemodule;
	protected CacheListAdapter mCacheListAdapter;
	protected ListView listview;
	/**
	 * One list feeds the adapter, the selection checks and the delete flow; T supplies the
	 * selected flag, display name and size.
	 */
	protected List<T> mListData = new ArrayList<T>();

	protected CheckBox choose_all;
	protected TextView btn_delete;
	protected TextView free_space_string;
	protected TextView free_space;
	protected TextView no_cache_tip;

	protected int totalSize;
	/**
	 * Sum of getFileSize over the selected items, set only in enableBottomBar and shown in the
	 * success message after a delete.
	 */
	protected int freeSpace;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.base_activity_cache_list);
		initView();
		loadData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		refreshList();
		// Redraws the rows and recomputes the bar each time the screen returns to the foreground.
		updateBottomBar();
	}

	protected void refreshList() {
		mCacheListAdapter.notifyDataSetChanged();
	}

	protected abstract void loadData();


	/**
	 * The adapter is itself the registered notifier, so the subclass must create it and store it
	 * in mCacheListAdapter for onDestroy to unregister it.
	 */
	protected class CacheListAdapter extends BaseAdapter implements JBusiNotifier{
		@Override
		public void notify(Object object, int serviceId, int notifyId) {
			// department service, contacts update
			switch (serviceId) {
			case 99:
				switch (notifyId) {
				case IFriendService.FUNC_ID_QUERY_BASE:
					// notifyDataSetChanged must run on the UI thread, so it is posted through
					// runOnUiThread whatever thread delivers the notice.
					BaseCacheListActivity.this.runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							notifyDataSetChanged();
						}
					});
					break;

				default:
					break;
				}
				break;

			default:
				break;
			}
		}

		/**
		 * Uses the same key and the same instance that onDestory passes to unRegistNotifier; both
		 * must match for the removal to apply.
		 */
		private void registNotify(){
			ServiceManager.getInstance().getIDepartmentService()
					.registNotifier(IFriendService.FUNC_ID_QUERY_BASE, this);
		}
		
		public void onDestory(){
			ServiceManager.getInstance().getIDepartmentService()
			.unRegistNotifier(IFriendService.FUNC_ID_QUERY_BASE, this);
		}
		
		/**
		 * Registration happens at construction, so each adapter built adds its own registration.
		 */
		public CacheListAdapter(){
			registNotify();
		}
		
		@Override
		public int getCount() {
			return mListData.size();
		}

		@Override
		public T getItem(int position) {
			return mListData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder;
			// Child views are inflated and looked up only for a new row; a recycled row reuses the
			// holder from its tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(BaseCacheListActivity.this, R.layout.item_clear_cache,
						null);
				holder.img_head = (ImageView) convertView
						.findViewById(R.id.img_head2);
				holder.head_view = (HeadView) convertView
						.findViewById(R.id.head_view);
				holder.cache_size = (TextView) convertView
						.findViewById(R.id.cache_size);
				holder.name = (TextView) convertView.findViewById(R.id.name);
				holder.choose = (CheckBox) convertView
						.findViewById(R.id.choose);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Passes this adapter along so subclasses can draw the header and read items through
			// getItem.
			loadItemData(holder, position, this);

			return convertView;
		}
	}

	protected class ViewHolder {
		ImageView img_head;
		HeadView head_view;
		TextView cache_size;
		CheckBox choose;
		TextView name;
	}


	/**
	 * Example: selected items of sizes 300 and 700 plus an unselected 500 give freeSpace 1000.
	 */
	protected void enableBottomBar() {
		this.freeSpace = 0;
		for (int i = 0; i < mListData.size(); i++) {
			if (mListData.get(i).isSelected()) {
				this.freeSpace += mListData.get(i).getFileSize();
			}
		}

		free_space.setVisibility(View.VISIBLE);
		free_space.setText(FileSizeUtil.toStringSize(freeSpace));

		free_space_string.setVisibility(View.VISIBLE);
		btn_delete.setClickable(true);
		btn_delete.setBackgroundResource(R.drawable.small_button_selector_red);
	}

	protected void disableBottomBar() {
		free_space.setVisibility(View.GONE);
		free_space_string.setVisibility(View.GONE);
		btn_delete.setClickable(false);
		btn_delete.setBackgroundResource(R.drawable.small_button_red_unclickable);
	}

	

	protected abstract boolean isShowNoCacheTip();

	protected void updateBottomBar() {
		// isAllSelected is false for an empty list, so the select-all box ends up unchecked and
		// disabled there.
		choose_all.setChecked(isAllSelected());
		choose_all.setEnabled(!mListData.isEmpty());

		if (mListData.isEmpty()) {
			// The empty tip is shown or hidden only when the subclass opts in.
			if (isShowNoCacheTip()) {
				no_cache_tip.setVisibility(View.VISIBLE);
			}

			disableBottomBar();
		} else {
			if (isShowNoCacheTip()) {
				no_cache_tip.setVisibility(View.GONE);
			}

			if (isNoneSelected()) {
				disableBottomBar();
			} else {
				enableBottomBar();
			}
		}
	}

	private boolean isNoneSelected() {
		for (int i = 0; i < mListData.size(); i++) {
			if (mListData.get(i).isSelected()) {
				return false;
			}
		}
		return true;
	}

	private boolean isAllSelected() {
		if (mListData.isEmpty()) {
			return false;
		}
		for (int i = 0; i < mListData.size(); i++) {
			if (!mListData.get(i).isSelected()) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Adds each path's file size and its zoom file size: sizes 100+20 and 50+0 give 170. An empty
	 * list gives 0.
	 */
	protected int computeFilesSize(List<String> path) {
		int size = 0;
		for (int i = 0; i < path.size(); i++) {
			size += FileUtil.getFileSize(path.get(i));
			size += FileUtil.getZoomFileSize(path.get(i));
		}

		return size;
	}

	protected abstract void onCacheItemClick(AdapterView<?> parent, View view,
			int position, long id);

	protected abstract void deleteCache(int position);

	protected void onClearCacheClick() {
		showAlertConfirmTip(getString(R.string.del_select_file),
				new DialogListener() {

					@Override
					public void onDialogClick(View view) {
						final DialogUtil dialogUtil = new DialogUtil();
						dialogUtil.showProgressDialog(BaseCacheListActivity.this);

						ArrayList<Integer> removeList = new ArrayList<Integer>();
						// deleteCache receives each selected index while the item is still in the
						// list; removal follows.
						for (int i = 0; i < mListData.size(); i++) {

							if (mListData.get(i).isSelected()) {
								removeList.add(i);
								deleteCache(i);
							}
						}

						// Removes from the highest index down so the lower indices stay valid:
						// with 1 and 3 selected, removing 3 first keeps 1 in place. intValue()
						// picks remove(int) rather than remove(Object).
						for (int i = removeList.size() - 1; i >= 0; i--) {
							mListData.remove(removeList.get(i).intValue());
						}

						// The message shows freeSpace from the last enableBottomBar call; the list
						// refresh waits until the dialog is dismissed.
						dialogUtil.progressComplete(String.format(
								getString(R.string.clean_up_success),
								FileSizeUtil.toStringSize(freeSpace)),
								new DialogUtil.OnProgressDismissListener() {
									@Override
									public void onProgressDismiss() {
										// Read before updateBottomBar, which resets the box to
										// isAllSelected(); once every item is gone that is false,
										// so a later read would never reach afterDeleteAll.
										boolean deletedAll = choose_all.isChecked();
										refreshList();
										updateBottomBar();
										if (deletedAll) {

											afterDeleteAll();
										}

									}
								});
					}
				});
	}

	protected abstract void afterDeleteAll();

	protected void initView() {
		titlemodule = new TitleModule(findViewById(R.id.title_container));
		// The title is a fixed string resource rather than an intent extra.
		titlemodule.setActionTitle(getString(R.string.clean_up_chat_cache));
		titlemodule.showActionLeftIcon(true);
		titlemodule.setLeftEvent(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		listview = (ListView) findViewById(R.id.listview);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				onCacheItemClick(parent, view, position, id);
			}
		});
		choose_all = (CheckBox) findViewById(R.id.choose_all);
		choose_all.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				for (int i = 0; i < mListData.size(); i++) {
					mListData.get(i).setSelected(
							choose_all.isChecked());
				}
				refreshList();
				updateBottomBar();
			}
		});
		no_cache_tip = (TextView) findViewById(R.id.no_cache_tip);
		// In this layout the delete button has the clear_cache id.
		btn_delete = (TextView) findViewById(R.id.clear_cache);
		btn_delete.setBackgroundResource(R.drawable.small_button_red_unclickable);
		btn_delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onClearCacheClick();
			}
		});
		free_space = (TextView) findViewById(R.id.free_space);
		free_space.setVisibility(View.GONE);
		free_space_string = (TextView) findViewById(R.id.free_space_string);
		free_space_string.setVisibility(View.GONE);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The null check covers a subclass that never assigned the adapter; otherwise the
		// adapter's service registration is removed here.
		if(mCacheListAdapter != null){
			mCacheListAdapter.onDestory();
		}
	}
	
	protected abstract void loadItemHeader(final ViewHolder holder,
			final int position , BaseCacheListActivity<T>.CacheListAdapter adapter);

	/**
	 * The header is drawn by the subclass. The name and size are read through the adapter's
	 * getItem, while the checkbox works on mListData directly, and getItem returns from that same
	 * list.
	 */
	protected void loadItemData(final ViewHolder holder, final int position,BaseCacheListActivity<T>.CacheListAdapter adapter) {
		loadItemHeader(holder, position, adapter);

		holder.name.setText(adapter.getItem(position).getDisplayName());
		holder.cache_size.setText(FileSizeUtil.toStringSize(adapter.getItem(position).getFileSize()));
		holder.choose.setChecked(mListData.get(position).isSelected());
		// The listener is bound again on each call so it always writes to the item at the row's
		// current position and recomputes the bar.
		holder.choose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mListData.get(position).setSelected(
						((CheckBox) v).isChecked());
				updateBottomBar();
			}
		});
	}
}
