/*
 * Cache item for one chat whose display name is looked up on each read. Type 1 asks the friend
 * service for the user's nick, type 2 reads the group name from GroupTable, and any other type
 * returns the inherited displayName unchanged.
 */
package com.dravivan.basePro.service.entity;

import com.dravivan.basePro.service.database.GroupTable;
import com.dravivan.basePro.service.impl.ServiceManager;

import java.util.ArrayList;
import java.util.List;

public class ChatCacheItem extends CacheItem {

	private int chatId;
	private int chatType;
	protected List<String> cacheFileIds = new ArrayList<>();

	public int getChatId() {
		return chatId;
	}

	public void setChatId(int chatId) {
		this.chatId = chatId;
	}

	public int getChatType() {
		return chatType;
	}

	public void setChatType(int chatType) {
		this.chatType = chatType;
	}

	@Override
	public String getDisplayName() {
		// The value looked up replaces displayName, so later direct reads of the field see it too.
		if (chatType == 1) {
			displayName = ServiceManager.getInstance().getIFriendService()
					.getUserNick(chatId);
		} else if (chatType == 2) {
			// A missing group row keeps the previously stored displayName.
			if (GroupTable.getInstance().queryGroupEntry(String.valueOf(chatId)) != null) {
				displayName = GroupTable.getInstance()
						.queryGroupEntry(String.valueOf(chatId)).getGroupName();
			}
		}
		return displayName;
	}

	public List<String> getCacheFileIds() {
		return cacheFileIds;
	}

	public void setCacheFileIds(List<String> cacheFileIds) {
		this.cacheFileIds = cacheFileIds;
	}

}
