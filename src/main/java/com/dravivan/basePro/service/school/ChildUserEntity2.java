/*
 * Plain mutable holder that ties a numeric user id to one ClassEntity2 record through paired
 * getters and setters.
 */
package com.dravivan.basePro.service.school;

public class ChildUserEntity2 {

	private int userId;
	private ClassEntity2 classEntity;


	public ClassEntity2 getClassEntity() {
		return classEntity;
	}

	public void setClassEntity(ClassEntity2 classEntity) {
		this.classEntity = classEntity;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

}
