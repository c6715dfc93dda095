/*
 * Maps a chat key to one stored text in the xUtils-managed ChatBuffer table; the class only holds
 * and exposes these two columns.
 */
package com.dravivan.basePro.service.database.simple;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

@Table(name = "ChatBuffer")
public class ChatBuffer extends DbEntryBase{
	public static final String CHAT_FLAG = "i";
	public static final String GROUP_CHAT_FLAG = "g";
	
	@Id
	@Column(column = "chatto")
	public String chatto;
	@Column(column = "content")
	private String content;
		
	
	public String getChatto() {
		return chatto;
	}
	public void setChatto(String chatto) {
		this.chatto = chatto;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	
	@Override
	public String toString() {
		return "chatto = " + chatto + "content = " + content;
	}

	
}
