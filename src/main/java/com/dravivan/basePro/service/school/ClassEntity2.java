/*
 * Describes one class record as a bean. The act field holds role bits, which isTeacher, isParent
 * and isStudent read back by masking. The string list in mList is handed out by reference.
 */
package com.dravivan.basePro.service.school;

import java.util.ArrayList;
import java.util.List;

public class ClassEntity2 {
	public static final int INVALIDATE_GROUPID = 0;
	private static final int STUDENT = 0x01;
	private static final int PARENT  = 0x02;
	private static final int TREACHER= 0x04;	
	private String classId;
	private String className;
	private List<String> mList = new ArrayList<String>();
	private int groupId;
	/**
	 * Tested only by the three is-methods below; for act=6, isParent and isTeacher return true and
	 * isStudent returns false.
	 */
	private int act; //1:学生 2:家长 4:老师, 可以相加,例如，既是学生，又是老师 act=5;
	private String schoolName;
	
	public String getClassId() {
		return classId;
	}
	
	public void setClassId(String classId) {
		this.classId = classId;
	}
	
	public String getClassName() {
		return className;
	}
	
	public void setClassName(String className) {
		this.className = className;
	}
	
	/**
	 * Returns the field itself rather than a copy, so a caller adding to this list changes the
	 * entity's own list.
	 */
	public List<String> getList() {
		return mList;
	}

	/**
	 * Replaces the list object, so a list fetched earlier through getList is no longer attached to
	 * this entity.
	 */
	public void setmList(List<String> mList) {
		this.mList = mList;
	}

	public int getGroupId() {
		return groupId;
	}

	public void setGroupId(int groupId) {
		this.groupId = groupId;
	}

	public int getAct() {
		return act;
	}

	public void setAct(int act) {
		this.act = act;
	}
	
	public boolean isTeacher(){
		return (act & TREACHER) != 0;
	}
	public boolean isParent(){
		return (act & PARENT) != 0;
	}
	public boolean isStudent(){
		return (act & STUDENT) != 0;
	}
	
	public String getSchoolName() {
		return schoolName;
	}

	public void setSchoolName(String schoolName) {
		this.schoolName = schoolName;
	}
	
}
