/*
 * Carries one gift record: id, name, price, amount, image id, timestamp, and the user id and
 * nickname tied to it, each with a plain getter and setter. The public constants beside these
 * fields are not read anywhere in this class. They are plain int values for callers, named for
 * send and receive direction, a page size and new versus old updates.
 */
package com.dravivan.basePro.service.entity.pay;

/**
 * 礼物实体
 */
public class PresentsEntity {
	
	public static final int GIFT_SEND = 1;
	public static final int GIFT_RECEIVE = 2;
	
	/**
	 * Page size of 40 items; nothing in this class enforces or uses it.
	 */
	public static final int PAGECOUNT=40;
	
	//新数据
	public static final int UPDATE_NEW = 1;
	//旧数据
	public static final int UPDATE_OLD = 2;
	
	/**礼物ID*/
	private int presentsId;
	/**礼物名称*/
	private String presentsName;
	/**礼物价格*/
	private int presentsPrice;
	/**礼物数量*/
	private int presentsAmount;
	/**礼物图片ID*/
	private String presentsImageId;
	/**时间戳*/
	private long presentsTimestamp;
	/**用户ID*/
	private int userId;
	/**用户昵称*/
	private String userNick;
	
	
	public int getPresentsId() {
		return presentsId;
	}
	public void setPresentsId(int presentsId) {
		this.presentsId = presentsId;
	}
	public String getPresentsName() {
		return presentsName;
	}
	public void setPresentsName(String presentsName) {
		this.presentsName = presentsName;
	}
	public int getPresentsPrice() {
		return presentsPrice;
	}
	public void setPresentsPrice(int presentsPrice) {
		this.presentsPrice = presentsPrice;
	}
	public int getPresentsAmount() {
		return presentsAmount;
	}
	public void setPresentsAmount(int presentsAmount) {
		this.presentsAmount = presentsAmount;
	}
	public String getPresentsImageId() {
		return presentsImageId;
	}
	public void setPresentsImageId(String presentsImageId) {
		this.presentsImageId = presentsImageId;
	}
	public long getPresentsTimestamp() {
		return presentsTimestamp;
	}
	public void setPresentsTimestamp(long presentsTimestamp) {
		this.presentsTimestamp = presentsTimestamp;
	}
	public int getUserId() {
		return userId;
	}
	public void setUserId(int userId) {
		this.userId = userId;
	}
	public String getUserNick() {
		return userNick;
	}
	public void setUserNick(String userNick) {
		this.userNick = userNick;
	}
	
	
	
}
