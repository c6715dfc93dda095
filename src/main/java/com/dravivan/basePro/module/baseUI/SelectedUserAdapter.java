/*
 * Shows the users picked so far as a row of head icons and lets the caller read or change that
 * selection. Users are added or removed through addObject, addObjects and removeObject, and each
 * of these redraws. getIds and getData expose the selection in list order. A tap on an icon goes
 * to the registered item listener with the position taken from the icon's tag.
 */
package com.dravivan.basePro.module.baseUI;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.dravivan.basePro.service.entity.IUserEntity;
import com.dravivan.basePro.service.entity.UserEntity;
import com.dravivan.basePro.util.MediaFileHelper;
import com.dravivan.baseui.R;
import com.dravivan.component.HeadView;

import java.util.ArrayList;
import java.util.List;

public class SelectedUserAdapter extends BaseAdapter {

	private Context mContext;

	MediaFileHelper mediaFileHelper;

	private List<IUserEntity> list;

	private AdapterView.OnItemClickListener mOnItemClickListener;

	private View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (mOnItemClickListener != null) {
				// The item id passed on is the icon view's id, not a user id, so callers map the
				// position back through getItem.
				mOnItemClickListener.onItemClick(null, v, (Integer) v.getTag(), v.getId());
			}
		}

	};

	public SelectedUserAdapter(Context context) {
		mContext = context;
		mediaFileHelper = new MediaFileHelper(mContext);
		list = new ArrayList<IUserEntity>();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	/** 取得选择用户的id */
	public List<Integer> getIds() {
		// One id per entry in list order, duplicates included. An empty selection gives an empty
		// list.
		List<Integer> listId = new ArrayList<Integer>();
		for (int i = 0; i < list.size(); i++) {
			listId.add(list.get(i).getUserId());
		}
		return listId;
	}

	@Override
	public IUserEntity getItem(int location) {
		return list.get(location);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void addObject(UserEntity map) {
		list.add(map);
		notifyDataSetChanged();
	}

	public void addObjects(List<UserEntity> map) {
		list.addAll(map);
		notifyDataSetChanged();
	}

	@Override
	public View getView(int location, View contentView, ViewGroup parent) {
		ViewHolder holder;
		if (contentView == null) {
			holder = new ViewHolder();
			// Inflated against the parent without attaching, so the layout params from the XML are
			// kept.
			contentView = LayoutInflater.from(mContext).inflate(R.layout.selected_user_icon, parent, false);
			holder.head = (HeadView) contentView.findViewById(R.id.user_icon);
			contentView.setTag(holder);
		} else {
			holder = (ViewHolder) contentView.getTag();
		}

		IUserEntity user = getItem(location);
		holder.head.updateHead(user.getUserId(), user.getUserNickName(), true, false);

		holder.head.setOnClickListener(mOnClickListener);
		holder.head.setTag(location);

		return contentView;
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
		mOnItemClickListener = onItemClickListener;
	}

	public void removeObject(UserEntity u) {
		// remove(Object) drops only the first entry equal to u. If none matches, nothing is
		// removed but the view still refreshes.
		list.remove(u);
		notifyDataSetChanged();
	}

	private class ViewHolder {
		HeadView head;
	}

	public List<IUserEntity> getData() {
		// Returns the adapter's own list, not a copy, so changes made through it skip
		// notifyDataSetChanged.
		return list;
	}

}
