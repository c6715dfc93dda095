package com.dravivan.basePro.service.impl;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.dravivan.basePro.service.Interface.IChatBoxService;
import com.dravivan.basePro.service.Interface.IMessageExternHandle;
import com.dravivan.basePro.service.Resource;
import com.dravivan.basePro.service.database.ChatboxTable;
import com.dravivan.basePro.service.database.FriendInviteTable;
import com.dravivan.basePro.service.database.org.OrganizeNotifyTable;
import com.dravivan.basePro.service.entity.ChatBox;
import com.dravivan.basePro.service.entity.Interface.IChatBox;
import com.dravivan.basePro.service.entity.orgnaize.OrganizeContent;
import com.dravivan.basePro.service.entity.school.ActiveEntity;
import com.dravivan.basePro.service.entity.school.ExamResultNotify;
import com.dravivan.basePro.service.entity.school.Homework;
import com.dravivan.basePro.service.entity.school.NoticeEntity;
import com.dravivan.basePro.service.entity.school.RemindEntity;

import java.util.Iterator;
import java.util.List;

/*
 * <p>Description: 最近聊天实现</p>
 */
 class ChatBoxService implements IChatBoxService,IMessageExternHandle {

	protected ChatBoxService() {
	}


	@Override
	public boolean isChatTop(String ChatId, int ChatType) {
		return ChatboxTable.getInstance().isTop(ChatId, ChatType);
	}


	@Override
	public boolean isNobother(String chatId, int chatType) {
		return ChatboxTable.getInstance().isNobother(chatId, chatType);
	}


	@Override
	public void updateNobother(boolean isNobother, String chatId, int chatType) {
		ChatboxTable.getInstance().updateNobother(isNobother, chatId, chatType);
	}


	@Override
	public void updateTopTimestamp(String topTimestamp, String chatId) {
		ChatboxTable.getInstance().updateTopTimestamp(topTimestamp, chatId);
	}


	@Override
	public void updateTopTimestamp(String topTimestamp, int chatType) {
		ChatboxTable.getInstance().updateTopTimestamp(topTimestamp, chatType);
	}


	@Override
	public void delChatById(String ChatId, int ChatType) {
		ServiceManager.getInstance().getIImService().delMessageByChatId(ChatId, ChatType);
		ChatboxTable.getInstance().delChatboxById(ChatId, ChatType);
	}


	@Override
	public void delChatByIdContent(String ChatId, int ChatType) {
		ServiceManager.getInstance().getIImService().delMessageByChatId(ChatId, ChatType);
		ChatboxTable.getInstance().deleteChatBoxContent("", ChatId);
	}


	@Override
	public void queryChatbox(List<ChatBox> boxes, int chatType) {
		ChatboxTable.getInstance().queryChatbox(boxes, chatType);
		Iterator<ChatBox> it = boxes.iterator();
		while (it.hasNext()) {
			ChatBox chatbox = it.next();

            if(chatbox.getChatType() == 11){
                int unReadCount = ServiceManager.getInstance().getIOrganizeService().queryPopPushContentUnReadCount();
                chatbox.setUnreadCounte(unReadCount);
            }else if(chatbox.getChatType() == 13){
                int unReadCount = FriendInviteTable.getInstance().queryInviteCount();
                unReadCount += OrganizeNotifyTable.getInstance().queryUnReadNotifys(0);
                chatbox.setUnreadCounte(unReadCount);
            }
            else {
                if (ChatBox.isOtherType(chatbox.getChatType())) {
                    chatbox.setUnreadCounte(0);
                } else {
                    int unReadCount = ServiceManager.getInstance()
                            .getIImService()
                            .queryUnreadMessageCountByChatId(chatbox.getChatId(), chatbox.getChatType());
                    chatbox.setUnreadCounte(unReadCount);
                }
            }
		}
	}

	@Override
	public void queryChatboxWithoutStatus(List<ChatBox> boxes, int withoutStatus) {
		ChatboxTable.getInstance().queryChatboxWithoutStatus(boxes, withoutStatus);
		Iterator<ChatBox> it = boxes.iterator();
		while (it.hasNext()) {
			ChatBox chatbox = it.next();

			if(chatbox.getChatType() == 11){
				int unReadCount = ServiceManager.getInstance().getIOrganizeService().queryPopPushContentUnReadCount();
				chatbox.setUnreadCounte(unReadCount);
			}
			else {
				if (ChatBox.isOtherType(chatbox.getChatType())) {
					chatbox.setUnreadCounte(0);
				} else {
					int chatType = chatbox.getChatType();
					chatType = chatType == 100 ? 2 : chatType;
					int unReadCount = ServiceManager.getInstance().getIImService()
							.queryUnreadMessageCountByChatId(chatbox.getChatId(), chatType);
					chatbox.setUnreadCounte(unReadCount);
				}
			}
		}
	}

	@Override
	public void onReceiveMessage(IChatBox msg) {
		ChatBox chatBox = createChatBox(msg);
		if(chatBox !=null){
			ChatboxTable.getInstance().insertChatbox(chatBox);
            sendMessageBroadcast(chatBox);
		}



	}




	@Override
	public void onReceiveMessages(List<? extends IChatBox> message) {

	}

	@Override
	public void onSendMessage(IChatBox message) {

	}




	//创建chatbox基础信息
	private ChatBox createChatBox(IChatBox chatBox){
		ChatBox box = null;
		switch (chatBox.getChatType()){
			case 6://作业
				Homework homework = (Homework) chatBox;
				box = new ChatBox(homework.getChatId(), "", homework.getSubject(), Long.parseLong(homework.getPublishTimestamp()), homework.getChatType(), homework.getChatType());
				break;
			case 7:
				NoticeEntity notice = (NoticeEntity) chatBox;
				box = new ChatBox(notice.getChatId(), "", notice.getNoticeName(), Long.parseLong(notice.getNoticeTimestamp()), notice.getChatType(), notice.getChatType());
				break;
			case 8:
				ActiveEntity awardsEntity = (ActiveEntity) chatBox;
				box = new ChatBox(awardsEntity.getChatId(), "", awardsEntity.getActiveName(), awardsEntity.getPubTime(), awardsEntity.getChatType(), awardsEntity.getChatType());
				break;
			case 9:
				RemindEntity remindEntity = (RemindEntity) chatBox;
				String titile =ServiceManager.getInstance().getIFriendService().getUserNick(remindEntity.getUserId());
				box = new ChatBox(remindEntity.getChatId(), "", titile, remindEntity.getTimeStamp(), remindEntity.getType(), remindEntity.getChatType());
				break;
			case 10:
				ExamResultNotify resultNotify = (ExamResultNotify) chatBox;
				box = new ChatBox(resultNotify.getChatId(), "", resultNotify.getExamName(), resultNotify.getTimestamp(), resultNotify.getChatType(), resultNotify.getChatType());
				break;
			case 11:
				OrganizeContent entry = (OrganizeContent)chatBox;
				String contentName = entry.getName();
				if(TextUtils.isEmpty(contentName)&&!entry.getUrlList().isEmpty()){
					contentName = entry.getUrlList().get(0).getTitle();
				}
				box = new ChatBox("ORGMSG_ID_POP", "",contentName, entry.getTimeStamp(), 11, 11);
				break;
		}
		return box;
	}

    /**
     * 发送广播,更新聊天列表
     */
    private void sendMessageBroadcast(ChatBox chatBox) {
        Context context = ServiceManager.getInstance().getContext();
        if (null != context) {
            Intent intent = new Intent("com.erzhijia.basePro.service.ACTION");
            intent.putExtra("EXTRA_PRODUCTID", Resource.PRODUCT_ID);
            intent.putExtra("ENTRY", chatBox);
            context.sendBroadcast(intent);
        }

    }

	/**
	 *
	 * <p>Description: 获取聊天界面所有Tab未读数</p>
	 *
	 */
	@Override public int getChatBoxUnReadCount() {
		int count = 0;
		int unreadCount = ServiceManager.getInstance().getIImService().queryUnreadmessageCount();
		count +=unreadCount;
		ChatBox chatBox = ChatboxTable.getInstance().queryChatboxByType(11);
		if(chatBox!=null){
			unreadCount = ServiceManager.getInstance().getIOrganizeService().queryPopPushContentUnReadCount();
			count+=unreadCount;
		}
		return count;
	}

	@Override public void delChatByType(int chatType) {
		ChatboxTable.getInstance().delChatboxById("", chatType);
		if (chatType == 11) {
			ServiceManager.getInstance().getIOrganizeService().delOrgPopContent();
		}

	}

	    @Override
	    public void cleanChats() {
	        ChatboxTable.getInstance().clearChatbox();
	    }
}
