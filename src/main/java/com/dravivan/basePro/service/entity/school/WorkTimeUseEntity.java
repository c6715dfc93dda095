/*
 * Plain data holder for how long one user took on one homework. The homework id is a string, and
 * the user id and time used are ints.
 */
package com.dravivan.basePro.service.entity.school;

/**
 * 描述 用户完成作业的用时
 *
 */
public class WorkTimeUseEntity {
	
	/**
	 * 作业id
	 */
	private String  homeworkId;
	
	/**
	 * 用户花费的时间
	 */
	private int useTime;
	
	/**
	 * 用户id
	 */
	private int userId;

	public String getHomeworkId() {
		return homeworkId;
	}

	public void setHomeworkId(String homeworkId) {
		this.homeworkId = homeworkId;
	}

	public int getUseTime() {
		return useTime;
	}

	public void setUseTime(int useTime) {
		this.useTime = useTime;
	}

	
	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	@Override
	public String toString() {
		return " id= " + homeworkId + " time =" + useTime + " userId=" + userId;
	}
	
	
	

}
