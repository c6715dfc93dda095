/*
 * Single-chat screen: a title bar with the peer's name and a settings button above a chat
 * fragment, which reads the uid and search condition extras itself through BaseChatFragment's
 * keys. A close broadcast registered in onCreate and removed in onDestroy finishes the screen when
 * history is cleared or the friend deleted elsewhere. Subclasses can swap the fragment with
 * createChatFragment and the settings target with openSetting.
 */
package com.lanmenix.coreBusi.talk;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.dravivan.basePro.BaseActivity;
import com.dravivan.component.TitleModule;
import com.lanmenix.coreBusi.R;

/**
 * 单聊界面：标题栏加 ChatFragment。
 * extras: EXTRA_ID 对方的 uid（int），EXTRA_NAME 标题，EXTRA_CONDITION 搜索条件（可为空）。
 */
public class ChatUI extends BaseActivity {

	/** 清空聊天记录或删除好友后关闭聊天界面的广播 */
	public static final String ACTION_CLOSE_CHAT = "com.dravivan.basePro.module.chat.ACTION_CLOSE_CHAT";

	protected TitleModule titleModule;
	protected BaseChatFragment chatFragment;

	public static void actionLuanch(Activity activity, int userId, String name) {
		actionLuanch(activity, userId, name, null);
	}

	public static void actionLuanch(Activity activity, int userId, String name, String condition) {
		Intent intent = new Intent(activity.getBaseContext(), ChatUI.class);
		intent.putExtra(BaseChatFragment.EXTRA_ID, userId);
		// Plain key read back only by initTitle.
		intent.putExtra("EXTRA_NAME", name);
		intent.putExtra(BaseChatFragment.EXTRA_CONDITION, condition);
		activity.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat_ui);
		initTitle();
		Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
		if (fragment == null) {
			fragment = createChatFragment();
			getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, fragment).commit();
		}
		// Either the new or the restored fragment; the cast requires the container to hold a
		// BaseChatFragment.
		chatFragment = (BaseChatFragment) fragment;
		registerCloseReceiver(this, closeReceiver);
	}

	protected BaseChatFragment createChatFragment() {
		return new ChatFragment();
	}

	private void initTitle() {
		titleModule = new TitleModule(findViewById(R.id.title_container));
		titleModule.setActionTitle(getIntent().getStringExtra("EXTRA_NAME"));
		titleModule.showActionLeftIcon(true);
		titleModule.setLeftEvent(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		titleModule.setActionRightIcon(R.drawable.chat_setting);
		titleModule.setRightEvent(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openSetting();
			}
		});
	}

	/**
	 * 打开聊天设置
	 */
	protected void openSetting() {
		// The uid goes as a String because ChatSettingFragment reads a string id; a missing extra
		// gives "0".
		ChatSettingUI.actionLuanch(this, String.valueOf(getIntent().getIntExtra(BaseChatFragment.EXTRA_ID, 0)),
				ChatSettingUI.TYPE_SINGLE);
	}

	/**
	 * 注册关闭聊天的广播，只接收本应用发出的
	 */
	static void registerCloseReceiver(Context context, BroadcastReceiver receiver) {
		IntentFilter filter = new IntentFilter(ACTION_CLOSE_CHAT);
		// From API 33 the receiver is registered with RECEIVER_NOT_EXPORTED so only this app's
		// broadcasts reach it; older versions register without a flag.
		if (Build.VERSION.SDK_INT >= 33) {
			context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			context.registerReceiver(receiver, filter);
		}
	}

	private BroadcastReceiver closeReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}
	};

	@Override
	protected void onDestroy() {
		// Balances the registration in onCreate; without it the destroyed activity would stay
		// registered.
		unregisterReceiver(closeReceiver);
		super.onDestroy();
	}
}
