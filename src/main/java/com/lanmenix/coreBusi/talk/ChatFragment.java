package com.lanmenix.coreBusi.talk;

import android.view.View;

import com.dravivan.basePro.service.Interface.IFriendService;
import com.dravivan.basePro.service.impl.ServiceManager;
import com.lanmenix.coreBusi.R;

import java.util.ArrayList;

public class ChatFragment extends BaseChatFragment {

	int chatId;

	@Override
	protected void initView(View mView) {
		findViewByIdImpl(mView, R.id.ibtn_gift).setVisibility(View.GONE);
		//会话ID为20时，隐藏输入框相关布局
		if(20==Integer.parseInt(getChatId())){
			showLinearBottom(false);
		}
	}

	@Override
	public int getChatType() {
		return 1;
	}

	@Override
	public int getGroupType() {
		return 0;
	}

	@Override
	int getChatBoxChatType() {
		return 0;
	}

	@Override
	public String getChatId() {
		if (chatId == 0) {
			// Zero means not yet read, so a missing extra is looked up again on every call; the
			// fragment must be attached to an activity here.
			chatId = getActivity().getIntent().getIntExtra("EXTRA_ID", 0);
		}
		return String.valueOf(chatId);
	}

	@Override
	protected void registNotify() {
		super.registNotify();
		ServiceManager.getInstance().getIFriendService()
				.registNotifier(IFriendService.NOTIFY_ID_DEL_FRIEND, this);
	}

	@Override
	protected void unRegistNotifier() {
		super.unRegistNotifier();
		ServiceManager.getInstance().getIFriendService()
				.unRegistNotifier(IFriendService.NOTIFY_ID_DEL_FRIEND, this);
	}

	@Override
	public void notify(Object arg, int serviceId, int notifyId) {
		if (isInvalid()) {
			return;
		}
		if (IFriendService.SERVICE_ID == serviceId && notifyId == IFriendService.NOTIFY_ID_DEL_FRIEND) {
			ArrayList<String> userIds = (ArrayList<String>) arg;
			// The ids are compared as strings, so the chat id is the decimal form of the int
			// extra.
			if (userIds.contains(getChatId())) {
				if (getActivity() != null) {
					getActivity().finish();
				}
			}
		} else {
			super.notify(arg, serviceId, notifyId);
		}
	}

	@Override
	String getBackgroundPhotoName() {
		// With myId 7 and chat 42, this gives "742_BG".
		return myId + String.valueOf(getChatId() + "_BG");
	}

	// 当聊天页退出时，缓存用户输入
	@Override
	public void onDestroyView() {
		String inputContent = etContent.getText().toString();
		// Must match the key read in setInputBuffer; saved before super tears the view down.
		String inputBufferId = "i" + getChatId();
		ServiceManager.getInstance().getIImService().saveChatBuffer(inputBufferId, inputContent);
		super.onDestroyView();
	}

	@Override
	protected void setInputBuffer() {
		String inputBufferId = "i" + getChatId();
		String lastInput = ServiceManager.getInstance().getIImService().getChatBuffer(inputBufferId);
		etContent.setText(lastInput);
	}

	private void showLinearBottom(boolean _visibility) {
		if(mLinearBottom != null) {
			if(_visibility) {
				mLinearBottom.setVisibility(View.VISIBLE);
			} else {
				mLinearBottom.setVisibility(View.GONE);
			}
		}
	}
}
