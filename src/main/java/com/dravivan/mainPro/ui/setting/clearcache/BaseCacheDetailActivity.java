/*
 * Abstract screen that lists cached files in a grid, lets the user tick some or all of them, and
 * deletes the ticked ones after a confirm dialog. onCreate builds the views and then asks the
 * subclass to fill mListData through loadData. onResume and every checkbox change end in
 * updateBottomBar, which sets the select-all box, the empty tip and the delete button from the
 * selected flags in mListData, and also sums freeSpace. The success message later reads freeSpace.
 * Subclasses supply the data, the per-item delete, item clicks, whether the empty tip is used, and
 * the step after everything was deleted.
 */
package com.dravivan.mainPro.ui.setting.clearcache;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravivan.basePro.BaseActivity;
import com.dravivan.basePro.DialogListener;
import com.dravivan.component.TitleModule;
import com.dravivan.mainPro.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lanmenix.util.DialogUtil;
import com.lanmenix.util.FileSizeUtil;
import com.lanmenix.util.FileUtil;
import com.lanmenix.util.MediaFileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * mCacheDetailListAdapter is not created in this class, so a subclass must assign it and attach it
 * to gridview before onResume calls refreshList.
 */
public abstract class BaseCacheDetailActivity extends BaseActivity {
	protected TitleModule titlemodule;
	protected CacheDetailListAdapter mCacheDetailListAdapter;
	protected GridView gridview;
	/**
	 * One list feeds the adapter, the selection checks and the delete flow, so its order is the
	 * grid order; each item carries its own selected flag, path and size.
	 */
	protected List<CacheDetailItem> mListData = new ArrayList<CacheDetailItem>();

	protected CheckBox choose_all;
	protected TextView btn_delete;
	protected TextView free_space_string;
	protected TextView free_space;
	protected TextView no_cache_tip;

	
	protected int totalSize;
	/**
	 * Sum of getFileSize over the selected items, recomputed only in enableBottomBar, so it
	 * reflects the selection at the last bar update.
	 */
	protected int freeSpace;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.base_activity_cache_detail);
		initView();
		loadData();
	}


	@Override
	protected void onResume() {
		super.onResume();
		// Redraws the grid and recomputes the bar each time the screen comes back to the
		// foreground.
		refreshList();
		updateBottomBar();
	}


	protected void refreshList() {
		mCacheDetailListAdapter.notifyDataSetChanged();
	}

	protected abstract void loadData();
	
	protected void initView() {

		titlemodule = new TitleModule(findViewById(R.id.title_container));
		// The title comes from the launching intent's "title_string" extra; getStringExtra gives
		// null when that extra is absent.
		titlemodule.setActionTitle(getIntent().getStringExtra("title_string"));
		titlemodule.showActionLeftIcon(true);
		titlemodule.setLeftEvent(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		gridview = (GridView) findViewById(R.id.gridview);
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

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
				// Copies the box's new checked state onto every item, then redraws the rows and
				// the bar; an empty list changes nothing.
				for (int i = 0; i < mListData.size(); i++) {
					mListData.get(i).setSelected(
							choose_all.isChecked());
				}
				refreshList();
				updateBottomBar();
			}
		});
		no_cache_tip = (TextView) findViewById(R.id.no_cache_tip);
		btn_delete = (TextView) findViewById(R.id.btn_delete);
		// Starts with the disabled look; updateBottomBar switches it once any item is selected.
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

	protected class CacheDetailListAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return mListData.size();
		}

		@Override
		public CacheDetailItem getItem(int position) {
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
			// holder stored in its tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(BaseCacheDetailActivity.this, R.layout.item_cache_detail,
						null);
				holder.cache_image = (ImageView) convertView
						.findViewById(R.id.cache_image);
				holder.choose = (CheckBox) convertView
						.findViewById(R.id.choose);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Rebinds the icon, checkbox state and listener on every call, because a recycled row
			// may have shown another item.
			loadItemData(holder, position);

			return convertView;
		}
	}
	

	protected class ViewHolder {
		ImageView cache_image;
		CheckBox choose;


	}


	/**
	 * Hides both size labels and makes the button unclickable; used when the list is empty or
	 * nothing is selected.
	 */
	protected void disableBottomBar() {
		free_space.setVisibility(View.GONE);
		free_space_string.setVisibility(View.GONE);
		btn_delete.setClickable(false);
		btn_delete.setBackgroundResource(R.drawable.small_button_red_unclickable);
	}

	protected void enableBottomBar() {
		this.freeSpace = 0;
		// Example: selected items of sizes 300 and 700 plus an unselected 500 give freeSpace 1000.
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

	protected abstract boolean isShowNoCacheTip();

	
	public abstract void onCacheItemClick(AdapterView<?> parent, View view,
			int position, long id);

	protected abstract void deleteCache(int position);

	protected void onClearCacheClick() {
		showAlertConfirmTip(getString(R.string.del_select_file),
				new DialogListener() {

					@Override
					public void onDialogClick(View view) {
						final DialogUtil dialogUtil = new DialogUtil();
						dialogUtil.showProgressDialog(BaseCacheDetailActivity.this);
						// With select-all on, this deletes the grandparent folder of the first
						// item's path, e.g. /a/b/c/f.jpg removes /a/b, then calls deleteCache for
						// each index.
						if (choose_all.isChecked()) {
							String filePath = mListData.get(0)
									.getFileLocalPath();
							File parentFile = new File(filePath);
							String parentPath = parentFile.getParent();
							File parentFile2 = new File(parentPath);
							String parentPath2 = parentFile2.getParent();
							FileUtil.delFileOrFolder(parentPath2);

							for (int i = 0; i < mListData.size(); i++) {
								deleteCache(i);
							}
						} else {
							// deleteCache receives each selected index while the item is still in
							// place; the removal from the list happens afterwards.
							ArrayList<Integer> removeList = new ArrayList<Integer>();
							for (int i = 0; i < mListData.size(); i++) {

								if (mListData.get(i).isSelected()) {
									removeList.add(i);
									deleteCache(i);
								}
							}

							// Removes from the highest index down so the lower indices stay valid:
							// with 1 and 3 selected, removing 3 first leaves 1 in place, while
							// removing 1 first would shift 3 to 2. intValue() picks remove(int)
							// rather than remove(Object).
							for (int i = removeList.size() - 1; i >= 0; i--) {
								mListData.remove(removeList.get(i).intValue());
							}
						}

						// The list refresh waits until the progress dialog is dismissed.
						dialogUtil.progressComplete(String.format(
								getString(R.string.clean_up_success),
								FileSizeUtil.toStringSize(freeSpace)),
								new DialogUtil.OnProgressDismissListener() {
									@Override
									public void onProgressDismiss() {
										refreshList();
										updateBottomBar();
										if (choose_all.isChecked()) {

											afterDeleteAll();
										}

									}
								});
					}
				});
	}

	protected abstract void afterDeleteAll();


	@Override
	protected void onDestroy() {
		super.onDestroy();
	}


	protected void loadItemData(final ViewHolder holder, final int position) {
		String filePath = mListData.get(position).getFileLocalPath();
		if (MediaFileUtil.isAudioFileType(filePath)) {
			ImageLoader.getInstance().displayImage(
					"drawable://" + R.drawable.music,
					holder.cache_image);
		} else if (MediaFileUtil.isVideoFileType(filePath)) {
			ImageLoader.getInstance().displayImage(
					"drawable://" + R.drawable.rm,
					holder.cache_image);
		} else if (MediaFileUtil.isImageFileType(filePath)) {
			ImageLoader.getInstance().displayImage(
					"file://" + mListData.get(position).getFileLocalPath(),
					holder.cache_image);
		} else {
			ImageLoader.getInstance().displayImage(
					"drawable://" + R.drawable.unknown,
					holder.cache_image);
		}

		holder.choose.setChecked(mListData.get(position).isSelected());
		// A new listener on each bind writes the box state back to this position's item and
		// recomputes the bar without redrawing the grid.
		holder.choose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mListData.get(position).setSelected(
						((CheckBox) v).isChecked());
				updateBottomBar();
			}
		});
	}
	
	protected void updateBottomBar() {
		// isAllSelected is false for an empty list, so the select-all box ends up unchecked and
		// disabled there.
		choose_all.setChecked(isAllSelected());
		choose_all.setEnabled(!mListData.isEmpty());

		if (mListData.isEmpty()) {
			// The empty tip is touched only when the subclass opts in; otherwise its visibility
			// stays as the layout set it.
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
}
