/*
 * Contract for the chat message list adapter used by BaseChatFragment. The fragment sets the click
 * handlers, its own id, the player, the message list and the bubble padding, then asks for redraws
 * and passes lifecycle calls.
 */
package com.lanmenix.coreBusi.talk;

import android.graphics.Rect;
import android.view.View;

import com.dravivan.basePro.module.audio.PlayerWrapper;
import com.dravivan.basePro.service.entity.Interface.IMessageInterface;

import java.util.List;

/**
 * 聊天消息列表适配器：BaseChatFragment 通过它设置点击、长按、播放器和消息列表
 */
public interface IChatAdapter {

	/** 头像、语音、图片、视频、位置、重发等控件的点击事件，控件的 tag 由适配器设置 */
	void setmOnClick(View.OnClickListener onClick);

	/** 对方头像的长按事件（@），tag 为对方的 Integer uid */
	void setmLongClick(View.OnLongClickListener longClick);

	/** 自己的 id，用来区分发出和收到的消息 */
	void setMyId(int myId);

	void setPlayWrapper(PlayerWrapper playWrapper);

	/** 界面显示的消息列表，适配器直接使用这个列表 */
	void setMessages(List<IMessageInterface> messages);

	/** 发出的文字气泡的内边距 */
	void setmSendWordPading(Rect padding);

	/** 收到的文字气泡的内边距 */
	void setmReceiveWordPading(Rect padding);

	/**
	 * Called after the shared message list changes, so the list view redraws it.
	 */
	void notifyDataSetChanged();

	void onPause();

	void onResume();
}
