/*
 * Pairs a child's user id with one ClassEntity; both are set only through setters, so classEntity
 * stays null until someone sets it.
 */
package com.dravivan.basePro.service.entity.school;

public class ChildUserEntity {
	private int userId;
	private ClassEntity classEntity;

	public ClassEntity getClassEntity() {
		return classEntity;
	}

	public void setClassEntity(ClassEntity classEntity) {
		this.classEntity = classEntity;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

}
