/*
 * Pairs a user's own SchoolUser with lists of classes, schools and child users, and builds display
 * text from them. getAllClassName joins the class names. getSchoolName returns the first school's
 * name, filling it from the school table when only the id is known.
 */
package com.dravivan.basePro.service.entity.school;

import android.text.TextUtils;

import com.dravivan.basePro.service.database.school.SchoolTable;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述次类为用户额外信息的扩展
 */
public class SchoolUserExtrasInfo {
	
	/**
	 * 描述用户自己的信息
	 */
	private SchoolUser self;
	
	/**
	 * 班级信息
	 */
	private List<ClassEntity> classes = new ArrayList<ClassEntity>();
	
	/**
	 * 学校信息
	 */
	private List<SchoolEntity> schools = new ArrayList<SchoolEntity>();
	
	/**
	 * 孩子的信息
	 */
	private List<SchoolUser> children = new ArrayList<SchoolUser>();

	
	public SchoolUser getSelf() {
		return self;
	}

	public void setself(SchoolUser self) {
		this.self = self;
	}

	public List<ClassEntity> getClasses() {
		return classes;
	}

	public void setClasses(List<ClassEntity> classes) {
		this.classes = classes;
	}

	public List<SchoolEntity> getSchools() {
		return schools;
	}

	public void setSchools(List<SchoolEntity> schools) {
		this.schools = schools;
	}

	public List<SchoolUser> getChildren() {
		return children;
	}

	public void setChildren(List<SchoolUser> children) {
		this.children = children;
	}
	
	
	/**
	 * Each non-empty name is followed by two tabs, so names "A", "", "B" give "A\t\tB\t\t".
	 * Returns null for no classes and an empty string when every name is empty.
	 */
	public String getAllClassName(){
		
		if(classes == null || classes.isEmpty()){
			return null;
		}
		String all = null;
		
		StringBuffer sb = new StringBuffer();
		for(int i = 0; i <classes.size();i++ ){
			String name = getClassName(i);
			if(!TextUtils.isEmpty(name)){
				sb.append(name);
				sb.append("\t\t");
			}
		}
		
		all = sb.toString();
		
		return all;
	}
	
	private String getClassName(int i){
		
		if(classes == null || classes.isEmpty()){
			return null;
		}
		
		ClassEntity entry = classes.get(i);
		
		if(entry != null){
			return entry.getClassName();
		}
		return null;
	}
	
	public String getSchoolName(){
		if(schools == null || schools.isEmpty()){
			return null;
		}
		
		// Only the first school is used.
		SchoolEntity entry = schools.get(0);
		
		if(entry != null){
			// A name looked up here is stored back into the entity, so later calls skip the table
			// query.
			if(!TextUtils.isEmpty(entry.getSchoolId()) && TextUtils.isEmpty(entry.getSchoolName())){
				String schoolName = SchoolTable.getInstance().querySchoolName(entry.getSchoolId());
				entry.setSchoolName(schoolName);
			}
			
			return entry.getSchoolName();
		}
		return null;
		
	}

}
