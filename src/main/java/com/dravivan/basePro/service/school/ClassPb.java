/*
 * Extends ClassEntity2 with two lists of UserEntity. Each list is exposed without a setter, so
 * callers fill it through the returned reference.
 */
package com.dravivan.basePro.service.school;

import com.dravivan.basePro.service.entity.UserEntity;

import java.util.ArrayList;
import java.util.List;

public class ClassPb extends ClassEntity2 {
	
	List<UserEntity> userTeacher = new ArrayList<UserEntity>();
	List<UserEntity> userParent = new ArrayList<UserEntity>();
	
	public List<UserEntity> getUserTeacher() {
		return userTeacher;
	}
	
	public List<UserEntity> getUserParent() {
		return userParent;
	}
}
