/*
 * Lists recommended organizations, each with a logo, name, subject, category text, follower count
 * and a sub button. The button's state comes from the local OrganizeTable. Tapping the button
 * posts message 1 to the caller's Handler and sends reqSubOrganize for that entry. The reply shows
 * any error as a tip and posts message 0 after 300 ms. What those messages do is decided by the
 * Handler passed in.
 */
package com.dravivan.org.search;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravivan.basePro.service.Interface.IOrganizeService;
import com.dravivan.basePro.service.JBusiCallback;
import com.dravivan.basePro.service.database.org.OrganizeTable;
import com.dravivan.basePro.service.entity.orgnaize.OrganizeEntry;
import com.dravivan.basePro.service.impl.ServiceManager;
import com.dravivan.basePro.util.MediaFileHelper;
import com.dravivan.basePro.util.ResourceUtil;
import com.dravivan.org.R;
import com.lanmenix.android.SimpleAdapter;
import com.lanmenix.util.DialogUtil;

public class RecomendOrgListAdapter2 extends SimpleAdapter {
	MediaFileHelper mediaFileHelper;
	Handler handler;
	/**
	 * Redraws the rows once a logo download completes.
	 */
	private MediaFileHelper.FileDownLoadCallback mFileDownLoadCallback = new MediaFileHelper.FileDownLoadCallback() {

		@Override
		public void onFileDownload(MediaFileHelper.UiParams obj) {
			notifyDataSetChanged();
		}
	};

	private View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The row position stored by updateView on the button's tag identifies the entry.
			int index = (Integer) v.getTag();
			handler.sendEmptyMessage(1);
			OrganizeEntry organizeEntry = (OrganizeEntry) getItem(index);
			ServiceManager.getInstance().getIOrganizeService()
					.reqSubOrganize(organizeEntry.getId(), mCallBack);
		}
	};
	JBusiCallback mCallBack = new JBusiCallback() {

		@Override
		public void callback(Object object, int serviceId, int funcId,
				int errorDesc) {
			// Reacts only to FUNC_ID_OGZ_USER_ATTENTION replies from the organize service and
			// ignores any other callback.
			if (IOrganizeService.SERVICE_ID_ORGANIZE == serviceId
					&& IOrganizeService.FUNC_ID_OGZ_USER_ATTENTION == funcId) {
				if (errorDesc != 0) {
					DialogUtil.showTip(mContext,
							ResourceUtil.getErrorString(errorDesc));
				}
				// Message 0 is posted 300 ms later after both success and failure.
				handler.sendEmptyMessageDelayed(0, 300);
			}
		}
	};

	public RecomendOrgListAdapter2(Context context,Handler handler) {
		super(context);
		mediaFileHelper = new MediaFileHelper(context);
		mediaFileHelper.setFileDownLoadCallback(mFileDownLoadCallback);
		this.handler = handler;
	}

	@Override
	protected int getViewStyle() {
		return R.layout.recomend_org_list_item;
	}

	@Override
	protected void updateView(SimpleAdapter.ISimpleViewHolder h, int location) {
		ViewHolder holder = (ViewHolder) h;
		OrganizeEntry organizeEntry = (OrganizeEntry) getItem(location);

		mediaFileHelper.showImgRoundDownload(organizeEntry.getLogoId(),
				holder.icon, location, R.drawable.org_default_logo, true);
		holder.title.setText(organizeEntry.getName());
		holder.subject.setText(organizeEntry.getSubject());
		holder.cate.setText(formatSort(organizeEntry.getCate()));
		holder.sub_count.setText(formatFans(organizeEntry.getSubCount()));
		// Boxed row position that mOnClickListener reads back to find the entry.
		holder.sub.setTag(Integer.valueOf(location));
		updateSubStatus(holder.sub, organizeEntry.getId());
	}

	private void updateSubStatus(TextView sub, String id) {
		// The button shows the already-subscribed label, with no icon and no click listener, only
		// when a local record exists and bit 0 of its actor value is set; e.g. actor 3 (binary 11)
		// has bit 0 set, while actor 2 does not.
		OrganizeEntry organizeEntry = OrganizeTable.getInstance().queryOrgainze(
				id);
		Drawable pic = mContext.getResources().getDrawable(R.drawable.org_sub_add);
		if (null == organizeEntry) {
			sub.setText(mContext.getString(R.string.sub));
			// setCompoundDrawables draws nothing without bounds, so the drawable's minimum size is
			// applied first.
			pic.setBounds(0, 0, pic.getMinimumWidth(), pic.getMinimumHeight());
			sub.setCompoundDrawables(pic, null, null, null);
			sub.setOnClickListener(mOnClickListener);
		} else if (1 == (organizeEntry.getActor() & 0x01)) {
			sub.setText(mContext.getString(R.string.sub_already));
			sub.setCompoundDrawables(null, null, null, null);
			sub.setOnClickListener(null);
		} else {
			sub.setText(mContext.getString(R.string.sub));
			pic.setBounds(0, 0, pic.getMinimumWidth(), pic.getMinimumHeight());
			sub.setCompoundDrawables(pic, null, null, null);
			sub.setOnClickListener(mOnClickListener);
		}
	}

	private String formatSort(int type) {
		return "";
	}

	private String formatFans(int count) {
		// Joins the fans label, the count and the person label, e.g. a count of 12 gives the fans
		// text, "12", then the person text.
		return (mContext.getString(R.string.fans) + count + mContext
				.getString(R.string.person));
	}

	@Override
	protected SimpleAdapter.ISimpleViewHolder getViewHolder(View view) {
		ViewHolder holder = new ViewHolder();
		holder.icon = (ImageView) ResourceUtil.findViewById(view,
				R.id.img_head);
		holder.title = (TextView) ResourceUtil.findViewById(view, R.id.org_tv_nick);
		holder.sub = (TextView) ResourceUtil.findViewById(view, R.id.org_tv_sub);
		holder.cate = (TextView) ResourceUtil.findViewById(view, R.id.org_tv_cate);
		holder.subject = (TextView) ResourceUtil
				.findViewById(view, R.id.org_tv_subject);
		holder.sub_count = (TextView) ResourceUtil.findViewById(view,
				R.id.org_tv_sub_count);
		return holder;
	}

	class ViewHolder implements SimpleAdapter.ISimpleViewHolder {
		TextView title;
		TextView subject;
		TextView cate;
		TextView sub_count;
		TextView sub;
		ImageView icon;

	}
}
