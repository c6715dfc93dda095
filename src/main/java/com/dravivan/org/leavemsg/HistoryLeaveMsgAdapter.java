/*
 * A history list adapter that reuses LeaveMsgListAdapter's data and supplies its own row layout.
 * getView inflates history_leave_msg_list_item once per recycled view, caches its child views in a
 * ViewHolder, and hands the holder to loadItemData. loadItemData binds the LeaveEntity at that
 * position: its title or a default string, its formatted update time, its status, its head, and a
 * display name. A MediaFileHelper download callback refreshes the whole list when a file arrives.
 */
package com.dravivan.org.leavemsg;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravivan.basePro.service.database.UserTable;
import com.dravivan.basePro.service.entity.orgnaize.LeaveEntity;
import com.dravivan.basePro.service.impl.ServiceManager;
import com.dravivan.basePro.util.MediaFileHelper;
import com.dravivan.component.HeadView;
import com.dravivan.org.R;
import com.lanmenix.util.DateUtil;

/**
 * 留言记录适配器
 * 
 */
public class HistoryLeaveMsgAdapter extends LeaveMsgListAdapter {
	protected MediaFileHelper mediaFileHelper;

	public HistoryLeaveMsgAdapter(Context context, boolean isShowDec) {
		super(context, isShowDec);
		mediaFileHelper = new MediaFileHelper(context);
		// The helper is given the refresh callback so that a completed download re-binds the
		// visible rows.
		mediaFileHelper.setFileDownLoadCallback(mFileDownLoadCallback);

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (null == convertView) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.history_leave_msg_list_item, parent, false);
			holder.content = (TextView) convertView.findViewById(R.id.item_diary_text);
			holder.time = (TextView) convertView.findViewById(R.id.item_diary_time);
			holder.diver = convertView.findViewById(R.id.diver);
			holder.msgStatus = (TextView) convertView.findViewById(R.id.msg_status);
			holder.msgUid = (TextView) convertView.findViewById(R.id.msg_uid);
			holder.msgUid1 = (TextView) convertView.findViewById(R.id.msg_uid1);
			holder.msgUid2 = (TextView) convertView.findViewById(R.id.msg_uid2);
			holder.bg = (LinearLayout) convertView.findViewById(R.id.item);
			holder.timeTitle = (TextView) convertView.findViewById(R.id.time_sort);
			// The time header is hidden only when the view is created; loadItemData never shows
			// it, so recycled rows keep it hidden.
			holder.timeTitle.setVisibility(View.GONE);
			holder.headView = (HeadView) convertView.findViewById(R.id.head_view);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// 数据加载
		loadItemData(position, holder);

		return convertView;
	}

	/**
	 * 文件下载回调
	 */
	private MediaFileHelper.FileDownLoadCallback mFileDownLoadCallback = new MediaFileHelper.FileDownLoadCallback() {

		@Override
		public void onFileDownload(MediaFileHelper.UiParams uiParams) {
			HistoryLeaveMsgAdapter.this.notifyDataSetChanged();
		}
	};

	/**
	 * 填充每行数据
	 */
	private void loadItemData(int position, ViewHolder holder) {
		// The visibility of the divider and of msgUid2 is reset on every bind, so a recycled view
		// cannot keep a hidden state from earlier use.
		holder.diver.setVisibility(View.VISIBLE);
		LeaveEntity item = getItem(position);
		String diaryName = item.getTitle();
		holder.msgUid2.setVisibility(View.VISIBLE);
		
		// An empty title is replaced by the leavemsg_no_title_default string; a non-empty title is
		// shown as is.
		holder.msgUid2.setText(diaryName.equals("") ? context.getString(R.string.leavemsg_no_title_default) : diaryName);
		// The update time goes through Long.valueOf before DateUtil.getDiaryDate formats it.
		holder.time.setText(DateUtil.getDiaryDate(Long.valueOf(item.getUpdateTime())));
		// Status formatting is done by formatMsgStatus, which this class inherits.
		formatMsgStatus(item, holder.msgStatus);
		holder.headView.updateHead(item.getPubId(), "", true, false);
		// A remark name stored locally takes priority; only when it is empty does the friend
		// service's nickname for the same pubId get used.
		String remarkName = UserTable.getInstance().queryRemarkName(item.getPubId());
		if (!TextUtils.isEmpty(remarkName)) {
			holder.content.setText(remarkName);
		} else {
			String otherName = ServiceManager.getInstance()
					.getIFriendService().getUserNick(item.getPubId());
			holder.content.setText(otherName);
		}

	}

	private static final class ViewHolder {
		TextView content;
		TextView time;
		TextView msgUid;
		TextView msgUid1;
		TextView msgUid2;
		TextView msgStatus;
		View diver;
		LinearLayout bg;
		TextView timeTitle;
		HeadView headView;
	}

}
