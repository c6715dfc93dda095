/*
 * Holds statistics for one notice or activity: two counts and a percentage. The percentage is kept
 * as a ready-made string; nothing here works it out from the counts.
 */
package com.dravivan.basePro.service.entity.school;

/**
 * 通知、活动 统计
 */
public class NoticeActiveAccounting {
	
	/**通知、活动id*/
	private String noticeId;
	/**孩子人数*/
	private int count1;
	/**人数*/
	private int count2;
	/**百分比*/
	private String percentAge;
	
	
	
	public String getNoticeId() {
		return noticeId;
	}
	public void setNoticeId(String noticeId) {
		this.noticeId = noticeId;
	}
	
	
	public int getCount1() {
		return count1;
	}
	public void setCount1(int count1) {
		this.count1 = count1;
	}
	public int getCount2() {
		return count2;
	}
	public void setCount2(int count2) {
		this.count2 = count2;
	}
	public String getPercentAge() {
		return percentAge;
	}
	
	public void setPercentAge(String percentAge) {
		this.percentAge = percentAge;
	}
	
	
	@Override
	public String toString() {
		// The output labels count1 as studentCount and count2 as parentCount.
		return "NoticeAccounting [noticeId=" + noticeId + ", studentCount="
				+ count1 + ", parentCount=" + count2 + ", percentAge="
				+ percentAge + "]";
	}
	
}
