/*
 * Hosts a chat settings fragment under a title bar. The type extra picks the group or single
 * fragment; the chat id extra is read by the fragment itself under ChatSettingFragment.EXTRA_ID.
 */
package com.lanmenix.coreBusi.talk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.dravivan.basePro.BaseActivity;
import com.dravivan.component.TitleModule;
import com.lanmenix.coreBusi.R;

/**
 * 聊天设置页，单聊放 SingleChatSettingFragment，群聊放 GroupChatSettingFragment
 */
public class ChatSettingUI extends BaseActivity {

	public static final int TYPE_SINGLE = 1;
	public static final int TYPE_GROUP = 2;
	private static final String EXTRA_TYPE = "EXTRA_TYPE";

	public static void actionLuanch(Activity activity, String chatId, int type) {
		Intent intent = new Intent(activity.getBaseContext(), ChatSettingUI.class);
		intent.putExtra(ChatSettingFragment.EXTRA_ID, chatId);
		intent.putExtra(EXTRA_TYPE, type);
		activity.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat_ui);
		TitleModule titleModule = new TitleModule(findViewById(R.id.title_container));
		titleModule.setActionTitle(getString(R.string.chat_setting));
		titleModule.showActionLeftIcon(true);
		titleModule.showActionRightIcon(false);
		titleModule.setLeftEvent(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Adds a fragment only when the container is empty, so after recreation the restored
		// fragment stays and no second one is stacked; a missing type extra counts as single chat.
		if (getSupportFragmentManager().findFragmentById(R.id.fragment_container) == null) {
			Fragment fragment = getIntent().getIntExtra(EXTRA_TYPE, TYPE_SINGLE) == TYPE_GROUP
					? new GroupChatSettingFragment() : new SingleChatSettingFragment();
			getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, fragment).commit();
		}
	}
}
