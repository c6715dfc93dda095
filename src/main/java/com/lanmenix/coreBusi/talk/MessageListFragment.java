/*
 * Shows the recent conversations that the chat box service returns and routes a tapped row to the
 * right screen by its chat type. The list reloads on every resume, after a delete and whenever the
 * instant-message broadcast arrives, and each reload also rechecks the network for the optional
 * status title. The receiver is registered in onCreateView and unregistered in onDestroyView, so
 * those two callbacks must stay paired.
 */
package com.lanmenix.coreBusi.talk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.dravivan.basePro.BaseFragment;
import com.dravivan.basePro.DialogListener;
import com.dravivan.basePro.service.Interface.IChatBoxService;
import com.dravivan.basePro.service.database.GroupTable;
import com.dravivan.basePro.service.entity.ChatBox;
import com.dravivan.basePro.service.impl.ServiceManager;
import com.lanmenix.coreBusi.R;
import com.lanmenix.coreBusi.contact.NotifyActivity;
import com.lanmenix.coreBusi.utils.NetWorkUtil;
import com.lanmenix.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息页的会话列表：显示最近的会话，点击进入单聊、群聊或通知，长按删除会话。
 * 收到新消息的广播时重新载入。
 */
public class MessageListFragment extends BaseFragment {

	private static final String TAG = MessageListFragment.class.getSimpleName();

	/** 机构推送的会话类型 */
	private static final int CHAT_TYPE_ORG_PUSH = 11;
	/** 好友邀请和机构通知的会话类型 */
	private static final int CHAT_TYPE_NOTIFY = 13;

	private ListView lvChatBox;
	private TextView tvEmpty;
	private MsgAdapter adapter;
	private List<ChatBox> boxes = new ArrayList<ChatBox>();
	private TextView statusView;
	private CharSequence statusTitle;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_message_list, container, false);
		lvChatBox = (ListView) view.findViewById(R.id.lv_chat_box);
		tvEmpty = (TextView) view.findViewById(R.id.tv_empty);
		// The adapter keeps its own copy of the rows, so refresh() has to hand it the new list
		// each time.
		adapter = new MsgAdapter(getActivity());
		lvChatBox.setAdapter(adapter);
		lvChatBox.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// The list position counts any title rows, so the adapter's title count is
				// subtracted to reach the data index. With getTitleCount() at 0, position 3 is
				// data index 3.
				openChat(adapter.getData(position - adapter.getTitleCount()));
			}
		});
		lvChatBox.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View v, int position, long id) {
				final ChatBox box = adapter.getData(position - adapter.getTitleCount());
				showAlertTip(getString(R.string.delete_chat_tip), new DialogListener() {
					@Override
					public void onDialogClick(View view) {
						// The row is deleted by both its id and its chat type. The list is then
						// reloaded from the service rather than edited in place.
						ServiceManager.getInstance().getChatBoxService().delChatById(box.getChatId(), box.getChatType());
						refresh();
					}
				}, null);
				// Returning true consumes the long press, so the normal item click does not also
				// fire for the same touch.
				return true;
			}
		});
		IntentFilter filter = new IntentFilter(IChatBoxService.ACTION_INSTANTMESSAGE);
		// From API 33 the receiver is registered with the not-exported flag. Older levels lack
		// that flag and use the two-argument form.
		if (Build.VERSION.SDK_INT >= 33) {
			getActivity().registerReceiver(messageReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			getActivity().registerReceiver(messageReceiver, filter);
		}
		return view;
	}

	/**
	 * 标题栏显示连接状态的控件：无网络时在标题后加“未连接”
	 */
	public void setStatusView(TextView view) {
		statusView = view;
		// The plain title is kept so each update rebuilds the text from it. Without it, every
		// update while offline would add the disconnected suffix again.
		statusTitle = view.getText();
		updateStatus();
	}

	private void updateStatus() {
		// Returns early until a status view has been set, and whenever isInvalid() is true.
		if (statusView == null || isInvalid()) {
			return;
		}
		if (NetWorkUtil.isNetworkAvailable(getActivity())) {
			statusView.setText(statusTitle);
		} else {
			statusView.setText(getString(R.string.msg_status_disconnect, statusTitle));
		}
	}

	/**
	 * 重新载入会话列表
	 */
	public void refresh() {
		if (isInvalid()) {
			return;
		}
		// The shared list is cleared and then filled in place by queryChatbox.
		boxes.clear();
		ServiceManager.getInstance().getChatBoxService().queryChatbox(boxes, 0);
		// setData copies the entries, so boxes can be refilled on the next refresh without
		// touching rows already shown.
		adapter.setData(boxes);
		adapter.notifyDataSetChanged();
		// The empty hint is shown only when the query returned no rows.
		tvEmpty.setVisibility(boxes.isEmpty() ? View.VISIBLE : View.GONE);
		updateStatus();
	}

	/**
	 * 打开会话
	 */
	void openChat(ChatBox box) {
		LogUtil.d(TAG, "open chat " + box);
		int type = box.getChatType();
		// Type 1 is a one-to-one chat whose id must parse as an int, or parseInt throws. Types 2
		// and 100 open the group screen and pass 100 through for type 100 and 0 for type 2. Any
		// type without a branch does nothing.
		if (type == 1) {
			ChatUI.actionLuanch(getActivity(), Integer.parseInt(box.getChatId()), box.getChatTitle());
		} else if (type == 2 || type == 100) {
			GroupChatUI.actionLuanch(getActivity(), box.getChatId(), box.getChatTitle(),
					GroupTable.getInstance().queryGroupOwner(box.getChatId()), type == 100 ? 100 : 0);
		} else if (type == CHAT_TYPE_NOTIFY) {
			NotifyActivity.actionLuanch(getActivity());
		} else if (type == CHAT_TYPE_ORG_PUSH) {
			// The target is named by a string rather than a class, so the compiler does not check
			// that the name exists.
			startActivity(new Intent().setClassName(getActivity(), "com.dravivan.org.OrgPushListActivity"));
		}
	}

	private BroadcastReceiver messageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Any broadcast matching the filter triggers a full reload; the intent's contents are
			// not read.
			refresh();
		}
	};

	@Override
	public void onResume() {
		super.onResume();
		refresh();
	}

	@Override
	public void onDestroyView() {
		// Unregistering a receiver that was never registered throws, so this must run only for
		// views created by onCreateView.
		getActivity().unregisterReceiver(messageReceiver);
		super.onDestroyView();
	}
}
