/*
 * Holds the leave messages shown in a list, merges each incoming batch into one list kept
 * newest-first by update time, and binds each row through a cached ViewHolder. setDataSource is
 * the only method that creates the list and the only one that calls notifyDataSetChanged. The
 * update and remove methods change entries in place and return early while the list is still null,
 * so callers refresh the view themselves. isShowDec picks the row layout and whether a reply
 * status is written.
 */
package com.dravivan.org.leavemsg;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravivan.basePro.service.database.UserTable;
import com.dravivan.basePro.service.entity.orgnaize.LeaveEntity;
import com.dravivan.basePro.service.impl.ServiceManager;
import com.dravivan.component.HeadView;
import com.dravivan.org.R;
import com.lanmenix.util.DateUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class LeaveMsgListAdapter extends BaseAdapter {

	protected Context context;

	/**
	 * Stays null until the first setDataSource call; getCount and isNoData treat null as an empty
	 * list.
	 */
	private List<LeaveEntity> diaryList;

	private boolean isShowDec;

	public LeaveMsgListAdapter(Context context,boolean isShowDec) {
		this.context = context;
		this.isShowDec =isShowDec;
	}

	/**
	 * The list is created before the empty check, so after any call getData returns a list. A null
	 * or empty batch returns before the clear, so isClear=true with no data keeps the old rows.
	 */
	public void setDataSource(List<LeaveEntity> data, boolean isClear) {
		if (diaryList == null) {
			diaryList = new ArrayList<>();
		}
		if (data == null || data.isEmpty()) {
			return;
		}
		if (isClear) {
			diaryList.clear();
		}
		// Merge first, then sort, then notify, so the view never sees an unsorted list.
		checkRepeatData(data);
		sortData();
		notifyDataSetChanged();
	}

	/**
	 * indexOf matches through LeaveEntity.equals. On a match only the update time is copied onto
	 * the stored object, and its other fields stay as they were. A second equal entry in the same
	 * batch is found once the first is added, so it only updates the time.
	 */
	private void checkRepeatData(List<LeaveEntity> data) {
		for (LeaveEntity entity : data) {
			int i = diaryList.indexOf(entity);
			if (-1 != i) {
				diaryList.get(i).setUpdateTime(entity.getUpdateTime());
			} else {
				diaryList.add(entity);
			}
		}
	}

	public List<LeaveEntity> getData() {
		return diaryList;
	}

	/**
	 * 排序顺序由时间戳的由大到小排序
	 */
	private void sortData() {
		// Descending order: update times 100 and 200 give the 200 entry first. A null on either
		// side compares as equal and keeps its place.
		Collections.sort(diaryList, new Comparator<LeaveEntity>() {
			@Override
			public int compare(LeaveEntity lhs, LeaveEntity rhs) {
				if (lhs == null || rhs == null) {
					return 0;
				}

				// The long values are compared directly, so gaps beyond the int range keep their
				// sign.
				return rhs.getUpdateTime() > lhs.getUpdateTime() ? 1 : (rhs.getUpdateTime() < lhs.getUpdateTime() ? -1 : 0);
			}
		});
	}

	/**
	 * 更新状态
	 */
	public void updateStatus(String id, int status) {
		// Changes only the first entry with this id and neither resorts nor notifies, since status
		// is not a sort key.
		if (TextUtils.isEmpty(id) || diaryList == null) {
			return;
		}
		for (int i = 0; i < diaryList.size(); i++) {
			LeaveEntity diary = diaryList.get(i);
			if (id.equals(diary.getId())) {
				diary.setStatus(status);
				break;
			}
		}
	}

	/**
	 * 更新添加时间
	 */
	public void updateTime(String id, long time) {
		if (TextUtils.isEmpty(id) || diaryList == null) {
			return;
		}
		for (int i = 0; i < diaryList.size(); i++) {
			LeaveEntity diary = diaryList.get(i);
			if (id.equals(diary.getId())) {
				diary.setUpdateTime(time);
				break;
			}
		}
		// The changed time is the sort key, so the list is reordered; the view is not notified
		// here.
		sortData();
	}

	/**
	 * 更新数据oid为删除的企业
	 */
	public void updateDataCauseOrgDel(String oid) {
		if (TextUtils.isEmpty(oid) || diaryList == null) {
			return;
		}

		// The i-- after a removal keeps the index on the element that shifted down. Removing index
		// 2 moves the next entry to 2, and the loop's i++ brings i back to 2.
		for (int i = 0; i < diaryList.size(); i++) {
			LeaveEntity diary = diaryList.get(i);
			if (oid.equals(diary.getOrgId())) {
				diaryList.remove(i);
				i--;
			}
		}

		sortData();
	}

	/**
	 * 删除数据更新UI
	 */
	public void remove(String id) {
		// id must be non-null because id.equals is called. Only the first match is removed, null
		// entries are skipped, and the view is not notified.
		if (diaryList != null) {
			int count = 0;

			for (count = 0; count < diaryList.size(); count++) {
				LeaveEntity item = diaryList.get(count);
				if (item != null) {
					if (id.equals(item.getId())) {
						diaryList.remove(count);
						break;
					}
				}
			}
		}
	}

	@Override
	public int getCount() {
		return diaryList == null ? 0 : diaryList.size();
	}

	@Override
	public LeaveEntity getItem(int position) {
		// A position past the end gives null rather than an exception.
		return position < diaryList.size() ? diaryList.get(position) : null;
	}

	public boolean isNoData() {
		return diaryList == null || diaryList.isEmpty();
	}

	@Override
	public long getItemId(int position) {
		// Positions double as ids, so ids are not stable across a resort.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Inflation happens only for a new row; recycled rows reuse the holder stored in the tag.
		// The two extra uid views and the month title are hidden once at creation.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					isShowDec?R.layout.leave_msg_list_item:R.layout.leave_msg_list_item_org_detail, parent, false);

			holder.content = (TextView) convertView.findViewById(R.id.item_diary_text);
			holder.time = (TextView) convertView.findViewById(R.id.item_diary_time);
			holder.diver = convertView.findViewById(R.id.diver);
			holder.msgStatus = (TextView) convertView.findViewById(R.id.msg_status);
			holder.msgUid = (TextView) convertView.findViewById(R.id.msg_uid);
			holder.msgUid1 = (TextView) convertView.findViewById(R.id.msg_uid1);
			holder.msgUid2 = (TextView) convertView.findViewById(R.id.msg_uid2);
			holder.msgUid1.setVisibility(View.GONE);
			holder.msgUid2.setVisibility(View.GONE);
			holder.bg = (LinearLayout) convertView.findViewById(R.id.item);
			holder.timeTitle = (TextView) convertView.findViewById(R.id.time_sort);
			holder.timeTitle.setVisibility(View.GONE);
			holder.head_view = (HeadView) convertView.findViewById(R.id.head_view);

			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Rebinding runs on every call because a recycled view still shows its previous row.
		loadItemData(position, holder);
		return convertView;
	}

	private void loadItemData(int position, ViewHolder holder) {
		holder.diver.setVisibility(View.VISIBLE);
		LeaveEntity item = getItem(position);

		formatMsgFromTo(item, holder);
		formatMsgStatus(item, holder.msgStatus);
		holder.time.setText(DateUtil.getDiaryDate(Long.valueOf(item.getUpdateTime())));

	}

	/**
	 * Shows a month header on the first row, or when this row's formatted month differs from the
	 * row above. Because the list is newest-first, rows from one month and the next are adjacent
	 * and get one header each.
	 */
	protected boolean isNeedShowTimeTitle(int p, TextView timeTitle) {
		if (p == 0) {
			String oldTimetile = DateUtil.formatYYYYMM2(getItem(p).getUpdateTime());
			timeTitle.setVisibility(View.VISIBLE);
			timeTitle.setText(oldTimetile);
			return true;
		}
		String newTimetile = DateUtil.formatYYYYMM2(getItem(p).getUpdateTime());
		String oldTimetile = DateUtil.formatYYYYMM2(getItem(p - 1).getUpdateTime());
		if (!oldTimetile.equals(newTimetile)) {
			timeTitle.setVisibility(View.VISIBLE);
			timeTitle.setText(newTimetile);
			return true;
		} else {
			timeTitle.setVisibility(View.GONE);
			timeTitle.setText("");
			return false;
		}
	}

	protected void formatMsgStatus(LeaveEntity item, TextView textView) {
		// When isShowDec is false the status view is left as the layout set it.
		if(isShowDec){
			if (item.isReplayed()) {
				textView.setText(context.getString(R.string.leavemsg_already));
				textView.setTextColor(context.getResources().getColor(R.color.color_333333));
				textView.setVisibility(View.VISIBLE);
			} else if(item.isIgnored()){
				textView.setText(context.getString(R.string.ignoreed_leave_messge));
				textView.setVisibility(View.VISIBLE);
			}else {
				textView.setText(context.getString(R.string.leavemsg_wait));
				textView.setTextColor(context.getResources().getColor(R.color.color_888888));
				textView.setVisibility(View.VISIBLE);
			}
		}
	}

	private void formatMsgFromTo(LeaveEntity item, ViewHolder holder) {
		// If someone else published the message, their avatar is shown with the remark name,
		// falling back to their nickname. Otherwise the organization's avatar and name are shown.
		// An empty title is replaced by a default string.
		int selfUid = ServiceManager.getInstance().getIAuthService().getSelfId();
		if (item.getPubId() != selfUid) {
			int otherUid = item.getPubId();
			holder.head_view.updateHead(otherUid, "", true, false);
			String _remarkName = UserTable.getInstance().queryRemarkName(otherUid);
			if (!TextUtils.isEmpty(_remarkName)) {
				holder.content.setText(_remarkName);
			} else {
				String _otherName = ServiceManager.getInstance().getIFriendService().getUserNick(otherUid);
				holder.content.setText(_otherName);
			}
			String diaryName = item.getTitle();
			holder.msgUid.setText(diaryName.equals("") ? context.getString(R.string.leavemsg_no_title_default) : diaryName);
		} else {
			holder.head_view.updateHead(item.getOrgId(), "", true, false);
			String _orgName = ServiceManager.getInstance().getIOrganizeService().queryOrgainzeName(item.getOrgId());
			holder.content.setText(_orgName);
			String _otherName = item.getTitle();
			holder.msgUid.setText(_otherName.equals("") ? context.getString(R.string.leavemsg_no_title_default) : _otherName);
		}
	}

	/**
	 * Caches the row's child views so getView calls findViewById only once per inflated row.
	 */
	private static final class ViewHolder {
		LinearLayout bg;
		TextView content;

		TextView msgUid;

		TextView msgUid1;
		TextView msgUid2;
		TextView time;
		TextView timeTitle;
		TextView msgStatus;
		View diver;
		HeadView head_view;
	}
}
