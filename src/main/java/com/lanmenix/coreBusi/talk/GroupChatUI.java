/*
 * Group chat activity that hosts a GroupChatFragment and passes it the group's extras. All public
 * launch overloads reach one private builder, which defaults the group type to 0 and the condition
 * to null. The @ picker result comes back here and is handed to the fragment's onAtBack. The
 * settings button opens ChatSettingUI in group mode.
 */
package com.lanmenix.coreBusi.talk;

import android.app.Activity;
import android.content.Intent;

/**
 * 群聊界面：标题栏加 GroupChatFragment，输入 @ 时打开 AtUI 选择群成员。
 * extras: EXTRA_ID 群 id（String），EXTRA_NAME 群名，EXTRA_SPONSOR 群主 id，
 * GROUP_TYPE 群类型，EXTRA_CONDITION 搜索条件（可为空）。
 */
public class GroupChatUI extends ChatUI {

	/**
	 * Intent key for the sponsor id.
	 */
	public static final String EXTRA_SPONSOR = "EXTRA_SPONSOR";
	/** 选择 @ 成员的请求码 */
	static final int REQUEST_AT = 301;

	/**
	 * Shortest form: group type 0 and no search condition.
	 */
	public static void actionLuanch(Activity activity, String groupId, String groupName, int sponsorId) {
		actionLuanch(activity, groupId, groupName, sponsorId, 0, null);
	}

	public static void actionLuanch(Activity activity, String groupId, String groupName, int sponsorId,
									String condition) {
		actionLuanch(activity, groupId, groupName, sponsorId, 0, condition);
	}

	public static void actionLuanch(Activity activity, String groupId, String groupName, int sponsorId,
									int groupType) {
		actionLuanch(activity, groupId, groupName, sponsorId, groupType, null);
	}

	/**
	 * The only place the intent is built. GroupMemberFragment also reads EXTRA_ID when
	 * EXTRA_GROUP_ID is empty.
	 */
	private static void actionLuanch(Activity activity, String groupId, String groupName, int sponsorId,
									 int groupType, String condition) {
		Intent intent = new Intent(activity.getBaseContext(), GroupChatUI.class);
		intent.putExtra(BaseChatFragment.EXTRA_ID, groupId);
		// The name key is a plain string literal, not a shared constant.
		intent.putExtra("EXTRA_NAME", groupName);
		intent.putExtra(EXTRA_SPONSOR, sponsorId);
		intent.putExtra(BaseChatFragment.GROUP_TYPE, groupType);
		intent.putExtra(BaseChatFragment.EXTRA_CONDITION, condition);
		activity.startActivity(intent);
	}

	@Override
	protected BaseChatFragment createChatFragment() {
		return new GroupChatFragment();
	}

	@Override
	protected void openSetting() {
		ChatSettingUI.actionLuanch(this, getIntent().getStringExtra(BaseChatFragment.EXTRA_ID),
				ChatSettingUI.TYPE_GROUP);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The base class handles the result first; only the @ request is handled here.
		super.onActivityResult(requestCode, resultCode, data);
		// Needs the @ request, RESULT_OK, result data and a live fragment; any other result is
		// ignored.
		if (requestCode == REQUEST_AT && resultCode == RESULT_OK && data != null && chatFragment != null) {
			chatFragment.onAtBack(data.getStringExtra("nick"));
		}
	}
}
