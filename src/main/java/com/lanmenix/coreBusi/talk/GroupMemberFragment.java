/*
 * Lists a group's members. Local rows from the member table are shown first, then replaced by the
 * server's answer. The group id comes from EXTRA_GROUP_ID, or from EXTRA_ID when that is empty.
 * doItemClick, handleResult and setCheck are protected hooks that subclasses can override, for
 * example to add selection checkboxes. Server replies arrive in callback and are moved to the UI
 * thread.
 */
package com.lanmenix.coreBusi.talk;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.dravivan.basePro.BaseFragment;
import com.dravivan.basePro.service.Interface.IGroupService;
import com.dravivan.basePro.service.JBusiCallback;
import com.dravivan.basePro.service.database.GroupMemberTable;
import com.dravivan.basePro.service.entity.UserEntity;
import com.dravivan.basePro.service.impl.ServiceManager;
import com.dravivan.component.HeadView;
import com.lanmenix.coreBusi.R;
import com.lanmenix.coreBusi.contact.ContactInfoActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 群成员列表：先显示本地的群成员，再向服务器查询最新的成员。
 * 群 id 取启动 Intent 的 EXTRA_GROUP_ID，没有时取 EXTRA_ID。
 */
public class GroupMemberFragment extends BaseFragment implements JBusiCallback {

	/**
	 * Backing list for the adapter; it is only changed through handleResult, so the rows and the
	 * count stay in step.
	 */
	protected List<UserEntity> mGroupMembers = new ArrayList<UserEntity>();
	protected GroupMemberAdapter mGroupMemberAdapter;
	protected ListView lvMembers;
	protected String groupId;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_group_member, container, false);
		Intent intent = getActivity().getIntent();
		groupId = intent.getStringExtra("EXTRA_GROUP_ID");
		if (TextUtils.isEmpty(groupId)) {
			groupId = intent.getStringExtra("EXTRA_ID");
		}
		lvMembers = (ListView) view.findViewById(R.id.lv_members);
		mGroupMemberAdapter = new GroupMemberAdapter();
		lvMembers.setAdapter(mGroupMemberAdapter);
		lvMembers.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// The clicked row's position indexes the same list the adapter draws from.
				doItemClick(mGroupMembers.get(position));
			}
		});
		loadMembers();
		return view;
	}

	private void loadMembers() {
		List<UserEntity> local = new ArrayList<UserEntity>();
		GroupMemberTable.getInstance().queryMember(local, groupId);
		// Local rows go through handleResult too, so the list shows something before the server
		// answers.
		handleResult(local);
		ServiceManager.getInstance().getIGroupService().getGroupMembers(groupId, this);
	}

	/**
	 * 点击成员：打开成员资料
	 */
	protected void doItemClick(UserEntity at) {
		ContactInfoActivity.actionLuanch(getActivity(), at);
	}

	/**
	 * 显示查询到的成员
	 */
	protected void handleResult(List<UserEntity> result) {
		// A null result leaves the current list untouched, which keeps the local rows when the
		// server sends nothing.
		if (result == null) {
			return;
		}
		mGroupMembers.clear();
		mGroupMembers.addAll(result);
		mGroupMemberAdapter.notifyDataSetChanged();
	}

	/**
	 * 每行的选择框，默认不显示
	 */
	protected void setCheck(UserEntity at, CheckBox checkView) {
		checkView.setVisibility(View.GONE);
	}

	@Override
	public void callback(final Object object, int serviceId, final int funcId, final int errorDesc) {
		if (isInvalid()) {
			return;
		}
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Checked again on the UI thread, because the fragment can become invalid after
				// the first check.
				if (isInvalid()) {
					return;
				}
				if (funcId == IGroupService.FUNC_ID_QUERY_MEMBER) {
					// 群成员查询结果
					if (errorDesc == 0) {
						handleResult((List<UserEntity>) object);
					}
				} else {
					// 成员昵称更新
					mGroupMemberAdapter.notifyDataSetChanged();
				}
			}
		});
	}

	protected class GroupMemberAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mGroupMembers.size();
		}

		@Override
		public Object getItem(int position) {
			return mGroupMembers.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_group_member, parent, false);
			}
			UserEntity user = mGroupMembers.get(position);
			HeadView head = (HeadView) convertView.findViewById(R.id.head_view);
			TextView name = (TextView) convertView.findViewById(R.id.name);
			CheckBox check = (CheckBox) convertView.findViewById(R.id.cb_select);
			String nick = user.getUserNickName();
			// An empty nick is looked up through the friend service, unless the user id is 0.
			if (TextUtils.isEmpty(nick) && user.getUserId() != 0) {
				nick = ServiceManager.getInstance().getIFriendService().getUserNick(user.getUserId());
			}
			name.setText(nick);
			// Id 0 marks a row that is not a real user. INVISIBLE keeps the head's space, so the
			// names stay aligned.
			if (user.getUserId() != 0) {
				head.setVisibility(View.VISIBLE);
				head.updateHead(user.getUserId(), nick, true, true);
			} else {
				// The "all members" row of the @ list has no head.
				head.setVisibility(View.INVISIBLE);
			}
			// Every bind goes through setCheck, so a subclass can set the checkbox for each row;
			// the default hides it.
			setCheck(user, check);
			return convertView;
		}
	}
}
