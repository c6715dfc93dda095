package com.dravivan.basePro.service.school;

/**
 * One school of the current user: id ("d" in the user info reply) and name ("n").
 */
public class SchoolEntity2 {
	/**
	 * An int here, unlike the String schoolId of SchoolEntity, so ids move between the two only by
	 * converting.
	 */
	private int schoolId;
	private String schoolName;

	public int getSchoolId() {
		return schoolId;
	}

	public void setSchoolId(int schoolId) {
		this.schoolId = schoolId;
	}

	public String getSchoolName() {
		return schoolName;
	}

	public void setSchoolName(String schoolName) {
		this.schoolName = schoolName;
	}
}
