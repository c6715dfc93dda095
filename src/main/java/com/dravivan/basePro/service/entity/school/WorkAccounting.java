/*
 * Plain data holder for one user's time statistics on one work item: the total, maximum, minimum
 * and average time, each an int. It has only getters and setters. toString prints the user id and
 * the timing fields but leaves out workId.
 */
package com.dravivan.basePro.service.entity.school;

public class WorkAccounting {
	/**
	 * 用户ID
	 */
	private String userId;
	
	/**
	 * 所有用时时长
	 */
	private int comsumTime;
	
	/**
	 * 所有用时最大时长
	 */
	private int maxConsumTime;
	
	/**
	 * 所有用时最小时长
	 */
	private int minConsumTime;
	
	/**
	 * 所有用时平均时长
	 */
	private int averageConsumeTime;
	
	/**
	 * 作业VO id
	 */
	private String workId;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public int getComsumTime() {
		return comsumTime;
	}

	public void setComsumTime(int comsumTime) {
		this.comsumTime = comsumTime;
	}

	public int getMaxConsumTime() {
		return maxConsumTime;
	}

	public void setMaxConsumTime(int maxConsumTime) {
		this.maxConsumTime = maxConsumTime;
	}

	public int getMinConsumTime() {
		return minConsumTime;
	}

	public void setMinConsumTime(int minConsumTime) {
		this.minConsumTime = minConsumTime;
	}

	public int getAverageConsumeTime() {
		return averageConsumeTime;
	}

	public void setAverageConsumeTime(int averageConsumeTime) {
		this.averageConsumeTime = averageConsumeTime;
	}


	public String getWorkId() {
		return workId;
	}

	public void setWorkId(String workId) {
		this.workId = workId;
	}

	@Override
	public String toString() {
		return "workAccounting [userId=" + userId + ", comsumTime=" + comsumTime 
				+ ", maxConsumTime=" + maxConsumTime
				+ ", minConsumTime=" + minConsumTime
				+ ", averageConsumeTime=" + averageConsumeTime + "]";
	}
	
	
	
	

}
