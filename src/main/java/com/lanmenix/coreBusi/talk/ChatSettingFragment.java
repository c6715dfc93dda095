/*
 * Base of the chat settings screen: it wires a member grid, a do-not-disturb switch, a
 * clear-history row and a delete button, and leaves what each does to subclasses through the
 * abstract methods. onCreateView reads the chat id, wires every view, then loads members. The grid
 * adapter asks adapterCount for its size and treats every position past the member list as the add
 * tile. Clearing and deleting both pass through a confirm dialog before the subclass method runs.
 */
package com.lanmenix.coreBusi.talk;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.TextView;

import com.dravivan.basePro.BaseFragment;
import com.dravivan.basePro.DialogListener;
import com.dravivan.basePro.service.entity.UserEntity;
import com.dravivan.basePro.service.impl.ServiceManager;
import com.dravivan.component.HeadView;
import com.lanmenix.coreBusi.R;
import com.lanmenix.coreBusi.contact.ContactInfoActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天设置的共通部分：成员格子（最后一格为添加成员）、消息免打扰、清空聊天记录、删除按钮。
 * 会话 id 从启动的 Intent 的 EXTRA_ID 读取。
 */
public abstract class ChatSettingFragment extends BaseFragment {

	public static final String EXTRA_ID = "EXTRA_ID";

	protected String chatId;
	/**
	 * Read by the grid adapter and both grid listeners, so a subclass that changes it must call
	 * memberAdapter.notifyDataSetChanged.
	 */
	protected List<UserEntity> members = new ArrayList<UserEntity>();
	protected Button btnDelete;
	protected GridView gvMembers;
	protected MemberAdapter memberAdapter;
	private CheckBox cbNoBother;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		chatId = getActivity().getIntent().getStringExtra(EXTRA_ID);
		View view = inflater.inflate(R.layout.fragment_chat_setting, container, false);
		gvMembers = (GridView) view.findViewById(R.id.gv_members);
		memberAdapter = new MemberAdapter();
		gvMembers.setAdapter(memberAdapter);
		gvMembers.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// Any position past the member list, normally just the last tile, starts adding
				// members.
				if (position < members.size()) {
					onMemberClick(members.get(position));
				} else {
					addMember();
				}
			}
		});
		gvMembers.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View v, int position, long id) {
				if (position < members.size()) {
					kickMember(members.get(position).getUserId());
					// Returning true consumes the long press so the item click doesn't also fire;
					// on the add tile false lets it pass through.
					return true;
				}
				return false;
			}
		});

		cbNoBother = (CheckBox) view.findViewById(R.id.cb_no_bother);
		// The stored state is set before the listener is attached, so loading it doesn't write it
		// straight back.
		cbNoBother.setChecked(ServiceManager.getInstance().getChatBoxService().isNobother(chatId, getSettingType()));
		cbNoBother.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Each toggle is saved at once, keyed by chat id and the subclass's setting type.
				ServiceManager.getInstance().getChatBoxService().updateNobother(isChecked, chatId, getSettingType());
			}
		});

		view.findViewById(R.id.layout_clear_record).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showAlertTip(getString(R.string.clear_chat_record_tip), new DialogListener() {
					@Override
					public void onDialogClick(View view) {
						clearChatRecord();
					}
				}, null);
			}
		});

		btnDelete = (Button) view.findViewById(R.id.btn_delete);
		// Runs before the click listener is added, letting subclasses set up the button first.
		setDeleteButton();
		btnDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showAlertTip(getDeleteTip(), new DialogListener() {
					@Override
					public void onDialogClick(View view) {
						delete();
					}
				}, null);
			}
		});
		// Loaded last, after memberAdapter exists, because loadMembers notifies it.
		loadMembers();
		return view;
	}

	/**
	 * 载入成员。单聊只有对方一人。
	 */
	protected void loadMembers() {
		members.clear();
		UserEntity user = new UserEntity();
		// The default treats chatId as the other user's numeric uid; Integer.parseInt throws
		// NumberFormatException for a null or non-numeric id.
		user.setUserId(Integer.parseInt(chatId));
		user.setUserNickName(ServiceManager.getInstance().getIFriendService().getUserNick(user.getUserId()));
		members.add(user);
		memberAdapter.notifyDataSetChanged();
	}

	protected void onMemberClick(UserEntity user) {
		ContactInfoActivity.actionLuanch(getActivity(), user);
	}

	/**
	 * 点击最后的添加格子：和当前成员一起发起群聊
	 */
	protected void addMember() {
		ArrayList<Integer> ids = new ArrayList<Integer>();
		for (UserEntity user : members) {
			ids.add(user.getUserId());
		}
		// A null group id opens the picker in create mode, and passing the current ids keeps those
		// users out of its list.
		CreateGroupActivity.actionLuanch(getActivity(), null, ids);
	}

	protected abstract void setDeleteButton();

	protected abstract void kickMember(int memberId);

	/** 会话类型：1 单聊，2 群聊 */
	protected abstract int getSettingType();

	/** 成员格子的数量（含添加格子） */
	protected abstract int adapterCount();

	protected abstract void clearChatRecord();

	protected abstract String getBgFileName();

	protected abstract void delete();

	protected abstract String getDeleteTip();

	class MemberAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return adapterCount();
		}

		@Override
		public Object getItem(int position) {
			// The add tile has no item and gives null.
			return position < members.size() ? members.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_chat_setting_member, parent, false);
			}
			HeadView head = (HeadView) convertView.findViewById(R.id.head_view);
			TextView name = (TextView) convertView.findViewById(R.id.name);
			if (position < members.size()) {
				UserEntity user = members.get(position);
				head.updateHead(user.getUserId(), user.getUserNickName(), true, true);
				name.setText(user.getUserNickName());
			} else {
				// convertView may be a recycled member tile, so the add tile sets both head and
				// name.
				head.setImageHeadRes(R.drawable.add);
				name.setText(R.string.add_member);
			}
			return convertView;
		}
	}
}
