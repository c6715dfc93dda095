/*
 * Group chat screen body built on BaseChatFragment. The chat id is the group id read from the
 * launching intent, and the chat type is 2. Typing @ opens AtUI for a member list, with the result
 * routed back through GroupChatUI. Long-pressing a member's head inserts that member's nick
 * directly. The unsent draft is saved and restored under a key formed from "i" and the group id.
 */
package com.lanmenix.coreBusi.talk;

import android.view.View;

import com.dravivan.basePro.service.entity.ChatBox;
import com.dravivan.basePro.service.impl.ServiceManager;
import com.lanmenix.coreBusi.R;

/**
 * 群聊：会话 id 为群 id，会话类型 2。输入 @ 或长按成员头像时 @ 群成员。
 */
public class GroupChatFragment extends BaseChatFragment {

	private String groupId;

	@Override
	protected void initView(View view) {
		// The gift button is hidden in group chats.
		findViewByIdImpl(view, R.id.ibtn_gift).setVisibility(View.GONE);
		// Typing "@" opens the member list; the chosen nick comes back through GroupChatUI.
		setAtAction(new AtListener() {
			@Override
			public void atAction() {
				if (!isInvalid()) {
					AtUI.actionLaunch(getActivity(), getChatId(), GroupChatUI.REQUEST_AT);
				}
			}
		});
	}

	/**
	 * 长按成员头像，直接 @ 这个成员
	 */
	@Override
	protected void onAt(int id) {
		// Long-pressing your own head adds nothing.
		if (id == myId) {
			return;
		}
		String nick = ServiceManager.getInstance().getIFriendService().getUserNick(id);
		onAtBack("@" + nick);
	}

	@Override
	public String getChatId() {
		// The group id is read from the intent once and cached in groupId.
		if (groupId == null) {
			groupId = getActivity().getIntent().getStringExtra(EXTRA_ID);
		}
		return groupId;
	}

	@Override
	public int getChatType() {
		return 2;
	}

	@Override
	public int getGroupType() {
		return getActivity().getIntent().getIntExtra(GROUP_TYPE, 0);
	}

	@Override
	int getChatBoxChatType() {
		return ChatBox.getChatBoxType(getGroupType());
	}

	@Override
	String getBackgroundPhotoName() {
		// For example, myId 12 and group "g7" give "12g7_BG".
		// GroupChatSettingFragment.getBgFileName builds the same name from the self id.
		return myId + getChatId() + "_BG";
	}

	@Override
	public void onDestroyView() {
		// The draft is saved before super.onDestroyView, while etContent still holds the typed
		// text.
		ServiceManager.getInstance().getIImService().saveChatBuffer("i" + getChatId(),
				etContent.getText().toString());
		super.onDestroyView();
	}

	@Override
	protected void setInputBuffer() {
		// Reads the draft back with the same "i"-prefixed key that onDestroyView writes.
		etContent.setText(ServiceManager.getInstance().getIImService().getChatBuffer("i" + getChatId()));
	}
}
