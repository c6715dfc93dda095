/*
 * Contract for user objects: an id, a nickname getter and setter, a display name, a phone setter,
 * and the online and offline status codes.
 */
package com.dravivan.basePro.service.entity;

public interface IUserEntity {

	public static final int STATUS_ONLINE = 1;
	public static final int STATUS_OFFLINE = 2;
	public int getUserId() ;
	public String getUserNickName();
	public void setUserNickName(String nickName);
	public String getRemarkNameOrUserName();
	
	public void setCellPhone(String cellPhone);
}
