package com.dravivan.basePro.service.impl;

import android.text.TextUtils;

import com.dravivan.basePro.service.Interface.IMessageExternHandle;
import com.dravivan.basePro.service.database.ChatboxTable;
import com.dravivan.basePro.service.database.GroupTable;
import com.dravivan.basePro.service.entity.ChatBox;
import com.dravivan.basePro.service.entity.GroupEntity;
import com.dravivan.basePro.service.entity.Interface.IChatBox;
import com.dravivan.basePro.service.entity.Interface.IMessageInterface;
import com.lanmenix.util.DateUtil;
import com.lanmenix.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

class ChatBoxMessageExternHandle implements IMessageExternHandle {

    private Map<String, Long> mReqList = new HashMap<String, Long>();//request time

	@Override
	public void onReceiveMessage(IChatBox message) {

		LogUtil.d("onReceiveMessage ");
		IMessageInterface im = (IMessageInterface)message;
		
		String title = getMessageTitle(im);
		int chatType = 2;
		if(im.getChatType() == 2){
			int type = GroupTable.getInstance().queryGroupTpye(im.getChatId());
			if(type != -1){
			    chatType = ChatBox.getChatBoxType(type);
			}
		}else{
			chatType = im.getChatType();
		}
		
		ChatBox chatBox = new ChatBox(im.getChatId(),title,im.getMsgContent(), im.getTimestamp(), im.getMsgtype(), chatType);
		ChatboxTable.getInstance().insertChatbox(chatBox);
		if(TextUtils.isEmpty(title)){
			getChatTitleImpl(chatBox);
		}
	}

	@Override
	public void onSendMessage(IChatBox message) {
		
		IMessageInterface im = (IMessageInterface)message;
		String title = getMessageTitle(im);
		int chatType = 2;
		if(im.getChatType() == 2){
			int type = GroupTable.getInstance().queryGroupTpye(im.getChatId());
			if(type != -1){
			    chatType = ChatBox.getChatBoxType(type);
			}
		}else{
			chatType = im.getChatType();
		}
		
		ChatBox chatBox = new ChatBox(im.getChatId(),title,im.getMsgContent(), im.getTimestamp(), im.getMsgtype(), chatType);
		if(TextUtils.isEmpty(title)){
			getChatTitleImpl(chatBox);
		}else{
			ChatboxTable.getInstance().insertChatbox(chatBox);			
		}
	}

	@Override
	public void onReceiveMessages(List<? extends IChatBox> message) {

		if (message != null && !message.isEmpty()) {
			LogUtil.d("onReceiveMessages size = " + message.size());
			@SuppressWarnings("unchecked")
			List<IMessageInterface> msgList = (List<IMessageInterface>) message;
			Map<String, IMessageInterface> boxs = new HashMap<String, IMessageInterface>();
			for (int i = 0; i < msgList.size(); i++) {// 筛选列表
				IMessageInterface msg = msgList.get(i);
				String chatId = getMessageKey(msg);
				IMessageInterface tempMsg = boxs.get(chatId);
				if ((tempMsg == null) || tempMsg.getTimestamp() < msg.getTimestamp()) {
					boxs.put(chatId, msg);
				}
			}
			Set<Map.Entry<String, IMessageInterface>> set = boxs.entrySet();
			Iterator<Map.Entry<String, IMessageInterface>> iterator = set.iterator();
			List<ChatBox> noTitlelist = new ArrayList<ChatBox>();
			List<ChatBox> haveTitlelist = new ArrayList<ChatBox>();
			while (iterator.hasNext()) {
				Map.Entry<String, IMessageInterface> entry = iterator.next();
				IMessageInterface im = entry.getValue();
				String title = getMessageTitle(im);
				int chatType = 2;
				if (im.getChatType() == 2) {
					int type = GroupTable.getInstance().queryGroupTpye(im.getChatId());
					if (type != -1) {
						chatType = ChatBox.getChatBoxType(type);
					}
				} else {
					chatType = im.getChatType();
				}

				ChatBox chatBox = new ChatBox(im.getChatId(), title, im.getMsgContent(), im.getTimestamp(),
						im.getMsgtype(), chatType);
				if (TextUtils.isEmpty(title)) {
					noTitlelist.add(chatBox);
				} else {
					haveTitlelist.add(chatBox);
				}
			}
			ChatboxTable.getInstance().insertChatbox(haveTitlelist); //先插入
			getChatTitle(noTitlelist);
		}
	}

	private void getChatTitle(List<ChatBox> noTitlelist){

		for(int i=0;i<noTitlelist.size();i++){
			ChatBox box= noTitlelist.get(i);
			getChatTitleImpl(box);
		}
	}


	private void getChatTitleImpl(ChatBox box){
		if (1 == box.getChatType()) {//好友基础资料
			String key = "s"+box.getChatId();
			if (mReqList.containsKey(key) && (DateUtil.currentTime() - mReqList.get(key) <= 5 * 1000)) {
				LogUtil.d("ignore " + box.getChatId());
			}else {
				mReqList.put(key, DateUtil.currentTime());
				ChatboxTable.getInstance().insertChatbox(box);
				ServiceManager.getInstance().getIFriendService().getBaseMaterial(Integer.parseInt(box.getChatId()), null);
			}
		} else {
			//检查是否已删除
			if (ServiceManager.getInstance().getIGroupService().isGroupDel(box.getChatId())) {
				ServiceManager.getInstance().getChatBoxService().delChatById(box.getChatId(), 2);
				LogUtil.d("del chat " + box.getChatId());
			} else {//群基础信息
				String key = "g"+box.getChatId();
				if (mReqList.containsKey(key) && (DateUtil.currentTime() - mReqList.get(key) <= 5 * 1000)) {
					LogUtil.d("ignore " + box.getChatId());
				} else {
					mReqList.put(key, DateUtil.currentTime());
					GroupEntity gp = new GroupEntity();
					gp.setGroupId(box.getChatId());
					gp.setGroupName("");
					GroupTable.getInstance().insertGroup(gp);
					ChatboxTable.getInstance().insertChatbox(box);
					ServiceManager.getInstance().getIGroupService().getGroupInfo(gp.getGroupId(), 105,  "", null);
				}
			}
		}
	}

	private String getMessageKey(IChatBox msg) {
		return 2 == msg.getChatType() ? "g" + msg.getChatId() : "i" + msg.getChatId();
	}
	

	
	private String getMessageTitle(IChatBox chatBox){
		String title = "";
		if(2 == chatBox.getChatType() || 100 == chatBox.getChatType()){
			GroupEntity entry = GroupTable.getInstance().queryGroupEntry( chatBox.getChatId());
			if(entry != null && !TextUtils.isEmpty(entry.getGroupName())){
				title = entry.getGroupName();
			}
		}else{
			title = ServiceManager.getInstance().getIFriendService().getUserNick(Integer.parseInt(chatBox.getChatId()));
			if(title==null)
				title = "";
		}
		return title;
	}
	
	
	private List<GroupEntity> findNoDetailGroups(List<IMessageInterface> gmsgs){
		List<GroupEntity> groups = new ArrayList<GroupEntity>();
		
		for(int i=0; i<gmsgs.size(); i++){
			IMessageInterface message = gmsgs.get(i);
			if(!GroupTable.getInstance().groupExist(message.getChatId())){
				GroupEntity gp = new GroupEntity();
				gp.setGroupId(message.getChatId());
				groups.add(gp);
			}
		}
		
		return groups;
	}
}
