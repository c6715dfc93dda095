/*
 * Names a homework and its publisher together with an operation type; the int constants for that
 * type are named like, comment and count query.
 */
package com.dravivan.basePro.service.entity.school;

public class HomeworkOperate {
	
	private String homeworkId;
	private int publisherId;
	
	/**操作方式*/
	private int oprateType = 0;
	/**赞*/
	public static final int OPRATE_TYPE_GREAT = 1;
	/**点评*/
	public static final int OPRATE_TYPE_COMMENT = 2;
	/**查询数目*/
	public static final int OPRATE_TYPE_COUNT = 3;

	

	@Override
	public String toString() {
		return "Homework [homeworkId=" + homeworkId + ", publisherId="
				+ publisherId + "]";
	}

	public int getOprateType() {
		return oprateType;
	}

	public void setOprateType(int oprateType) {
		this.oprateType = oprateType;
	}

	public String getHomeworkId() {
		return homeworkId;
	}
	
	public void setHomeworkId(String homeworkId) {
		this.homeworkId = homeworkId;
	}
	
	public int getPublisherId() {
		return publisherId;
	}
	
	public void setPublisherId(int publisherId) {
		this.publisherId = publisherId;
	}
	

}
