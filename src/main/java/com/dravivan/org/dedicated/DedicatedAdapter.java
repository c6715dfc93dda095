/*
 * Shows each OrgServiceEntry.Data item as a grid cell with a name and a logo. For each cell,
 * updateView checks FileUtil for a local zoom copy or photo copy of the logo. If neither exists,
 * it asks MediaFileHelper to download the logo. Otherwise it shows the existing file. A download
 * callback calls notifyDataSetChanged, so the cells are bound again after a download finishes.
 */
package com.dravivan.org.dedicated;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravivan.basePro.service.entity.OrgServiceEntry;
import com.dravivan.basePro.util.MediaFileHelper;
import com.dravivan.basePro.util.ResourceUtil;
import com.dravivan.org.R;
import com.lanmenix.android.SimpleAdapter;
import com.lanmenix.util.FileUtil;

public class DedicatedAdapter extends SimpleAdapter {
	/**
	 * The constructor registers this callback with the helper. Each finished download refreshes
	 * the whole adapter, which runs updateView again for the visible cells.
	 */
	MediaFileHelper.FileDownLoadCallback mFileDownLoadCallback = new MediaFileHelper.FileDownLoadCallback() {
		@Override
		public void onFileDownload(MediaFileHelper.UiParams params) {
			notifyDataSetChanged();
		}
	};
	protected MediaFileHelper mMediaFileHelper;
	
	public DedicatedAdapter(Context context) {
		super(context);
		// One helper per adapter. The callback is wired here so it is in place before any cell is
		// bound.
		mMediaFileHelper = new MediaFileHelper(context);
		mMediaFileHelper.setFileDownLoadCallback(mFileDownLoadCallback);
	}
	
	@Override
	protected int getViewStyle() {
		return R.layout.dedicated_item;
	}

	@Override
	protected void updateView(ISimpleViewHolder holder, int location) {
		OrgServiceEntry.Data orgServiceEntry = (OrgServiceEntry.Data) getItem(location);
		ViewHolder viewHolder = (ViewHolder) holder;
		viewHolder.icon_name.setText(orgServiceEntry.getIconName());
		// Items with a null logo id get only their name set.
		if (orgServiceEntry.getLogoId() != null) {
			boolean isZoomExist = FileUtil.zoomExist(orgServiceEntry.getLogoId());
			boolean isPicExist = FileUtil.photoExist(orgServiceEntry.getLogoId());
			// A download is requested only when both local copies are missing. Otherwise
			// isZoomExist is passed on to showImgFile with the target image view.
			if (!isZoomExist && !isPicExist) {
				mMediaFileHelper.downloadFile(orgServiceEntry.getLogoId(), 1,
						location, false);
			} else {
				mMediaFileHelper.showImgFile(orgServiceEntry.getLogoId(), 1,
						viewHolder.imgIcon, isZoomExist);
			}
		}
	}

	@Override
	protected ISimpleViewHolder getViewHolder(View view) {
		// The holder keeps the two child views found once per inflated cell layout, and updateView
		// reuses them.
		ViewHolder hodler = new ViewHolder();
		hodler.imgIcon = (ImageView)ResourceUtil.findViewById(view, R.id.dedicate_icon);
		hodler.icon_name = (TextView)ResourceUtil.findViewById(view, R.id.icon_name);
		return hodler;
	}
	
	class ViewHolder implements ISimpleViewHolder {
		ImageView imgIcon;
		TextView icon_name;
	}
}
