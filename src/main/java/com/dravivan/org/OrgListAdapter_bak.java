/*
 * Binds a list of organization entries to list rows. Each row shows a rounded logo fetched through
 * the media helper, the entry's name, and a flag icon for entries of type 4. Rows reuse their
 * inflated views through a holder stored as the view tag. A finished logo download triggers a full
 * list refresh so the image appears.
 */
package com.dravivan.org;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravivan.basePro.service.entity.orgnaize.OrganizeEntry;
import com.dravivan.basePro.util.MediaFileHelper;

import java.util.ArrayList;
import java.util.List;

public class OrgListAdapter_bak extends BaseAdapter {

	private List<OrganizeEntry> mOrgViewList = new ArrayList<OrganizeEntry>();
	Context mContext;
	MediaFileHelper mediaFileHelper;

	/**
	 * Any completed download redraws every visible row, not only the row whose logo arrived; the
	 * callback's parameter is not read.
	 */
	MediaFileHelper.FileDownLoadCallback fileDownLoadCallback = new MediaFileHelper.FileDownLoadCallback() {
		@Override
		public void onFileDownload(final MediaFileHelper.UiParams obj) {
			notifyDataSetChanged();
		}
	};

	OrgListAdapter_bak(Context context) {
		mContext = context;
		mediaFileHelper = new MediaFileHelper(context);
		mediaFileHelper.setFileDownLoadCallback(fileDownLoadCallback);
	}

	@Override
	public int getCount() {
		return mOrgViewList.size();
	}

	/**
	 * Copies the entries into the adapter's own list, so later changes to the caller's list do not
	 * show here; nothing is refreshed, so the caller must notify the adapter afterwards.
	 */
	public void setData(List<OrganizeEntry> list) {
		mOrgViewList.clear();
		mOrgViewList.addAll(list);
	}

	@Override
	public OrganizeEntry getItem(int position) {
		return mOrgViewList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an id matches the same entry only while the list
		// stays unchanged.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		Holder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.org_list_item, parent, false);
			holder = new Holder();
			holder.imgHead = (ImageView) convertView.findViewById(R.id.img_head);
			holder.imgHeadFlag = (ImageView) convertView.findViewById(R.id.icon_photo_flag);
			holder.tvNick = (TextView) convertView.findViewById(R.id.tv_nick);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}


		OrganizeEntry orgItem = getItem(position);
		if (orgItem != null) {
			mediaFileHelper.showImgRoundDownload(orgItem.getLogoId(),
					holder.imgHead, position, R.drawable.org_default_logo, true);
			holder.tvNick.setText(orgItem.getName());

			// Type 4 entries show the photo flag and every other type hides it, which also clears
			// a flag left on a recycled row by a previous entry.
			if (orgItem.getType() == 4) {
				holder.imgHeadFlag.setVisibility(View.VISIBLE);
			} else {
				holder.imgHeadFlag.setVisibility(View.GONE);
			}
		}

		return convertView;
	}




	class Holder {
		ImageView imgHead;
		ImageView imgHeadFlag;
		TextView tvNick;
	}


}
