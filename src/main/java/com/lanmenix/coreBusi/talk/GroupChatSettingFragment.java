/*
 * Settings page for a group chat, driven by ChatSettingFragment hooks. The member list is filled
 * from the local member table, then replaced when the server query answers. Deleting means leaving
 * the group. Kicking a member is allowed only for the owner and only for others. Every server
 * reply arrives in callback, which moves to the UI thread and branches on funcId.
 */
package com.lanmenix.coreBusi.talk;

import android.content.Intent;
import android.widget.Toast;

import com.dravivan.basePro.service.Interface.IGroupService;
import com.dravivan.basePro.service.JBusiCallback;
import com.dravivan.basePro.service.database.GroupMemberTable;
import com.dravivan.basePro.service.database.GroupTable;
import com.dravivan.basePro.service.entity.UserEntity;
import com.dravivan.basePro.service.impl.ServiceManager;
import com.lanmenix.coreBusi.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 群聊设置：成员来自本地群成员表并向服务器更新；删除为退出群组，群主长按成员可移出群。
 */
public class GroupChatSettingFragment extends ChatSettingFragment implements JBusiCallback {

	public static final String BG_SUFFIX = "_BG";

	@Override
	protected void loadMembers() {
		// Local rows are shown at once; the server reply in callback replaces them when it
		// arrives.
		members.clear();
		GroupMemberTable.getInstance().queryMember(members, chatId);
		memberAdapter.notifyDataSetChanged();
		ServiceManager.getInstance().getIGroupService().getGroupMembers(chatId, this);
	}

	@Override
	protected void addMember() {
		// The ids of the current members are passed so the create screen knows who is already in
		// the group.
		ArrayList<Integer> ids = new ArrayList<Integer>();
		for (UserEntity user : members) {
			ids.add(user.getUserId());
		}
		CreateGroupActivity.actionLuanch(getActivity(), chatId, ids);
	}

	@Override
	protected void setDeleteButton() {
		btnDelete.setText(R.string.exit_group);
	}

	@Override
	protected void kickMember(int memberId) {
		int selfId = ServiceManager.getInstance().getIAuthService().getSelfId();
		// Only the owner removes members, and never himself.
		if (memberId == selfId || !GroupTable.getInstance().isGroupOwner(chatId, selfId)) {
			return;
		}
		showProgress(getString(R.string.kick_member_ing));
		ServiceManager.getInstance().getIGroupService().kickGroupMember(chatId, selfId, memberId, this);
	}

	@Override
	protected int getSettingType() {
		return 2;
	}

	@Override
	protected int adapterCount() {
		// The grid shows one cell more than there are members.
		return members.size() + 1;
	}

	@Override
	protected void clearChatRecord() {
		ServiceManager.getInstance().getChatBoxService().delChatByIdContent(chatId, 2);
		// Clears the group's chat content, then broadcasts ACTION_CLOSE_CHAT and finishes this
		// screen.
		getActivity().sendBroadcast(new Intent(ChatUI.ACTION_CLOSE_CHAT));
		getActivity().finish();
	}

	@Override
	protected String getBgFileName() {
		return ServiceManager.getInstance().getIAuthService().getSelfId() + chatId + BG_SUFFIX;
	}

	@Override
	protected void delete() {
		showProgress(getString(R.string.exit_group_ing));
		ServiceManager.getInstance().getIGroupService().exitGroup(
				ServiceManager.getInstance().getIAuthService().getSelfId(), chatId, this);
	}

	@Override
	protected String getDeleteTip() {
		return getString(R.string.exit_group_tip);
	}

	@Override
	public void callback(final Object object, int serviceId, final int funcId, final int errorDesc) {
		// Validity is checked before posting and again inside the runnable, because the fragment
		// can become invalid while the runnable waits.
		if (isInvalid()) {
			return;
		}
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (isInvalid()) {
					return;
				}
				// Progress is dismissed for every reply, including member queries that never
				// showed it.
				dismissProgress();
				if (funcId == IGroupService.FUNC_ID_QUERY_MEMBER) {
					// 群成员
					if (errorDesc == 0 && object != null) {
						members.clear();
						members.addAll((List<UserEntity>) object);
						memberAdapter.notifyDataSetChanged();
					}
				} else if (funcId == IGroupService.FUNC_ID_EXIT_GROUP) {
					// 退出群组
					if (errorDesc == 0) {
						// Leaving removes the chat box entry, closes any open chat through the
						// broadcast, and ends this screen.
						ServiceManager.getInstance().getChatBoxService().delChatById(chatId, 2);
						getActivity().sendBroadcast(new Intent(ChatUI.ACTION_CLOSE_CHAT));
						getActivity().finish();
					} else {
						Toast.makeText(getActivity(), R.string.exit_group_error, Toast.LENGTH_LONG).show();
					}
				} else if (funcId == IGroupService.FUNC_ID_KICK_MEMBER) {
					// 移出成员
					if (errorDesc == 0) {
						// After a kick the list is reloaded, so local rows show first and a fresh
						// server query follows.
						loadMembers();
					} else {
						Toast.makeText(getActivity(), R.string.kick_member_error, Toast.LENGTH_LONG).show();
					}
				}
			}
		});
	}
}
