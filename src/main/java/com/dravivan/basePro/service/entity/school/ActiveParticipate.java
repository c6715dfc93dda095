/*
 * Describes one entry in a school activity: school, class, activity and entry ids, the
 * participant's name and user id, text content, a link and a list of attachments. compareTo orders
 * entries by disposeTime from largest to smallest, so sorting a list puts the largest disposeTime
 * first. toString dumps most fields as one line for logging.
 */
package com.dravivan.basePro.service.entity.school;

import com.dravivan.basePro.module.file.FileParam;

import java.util.ArrayList;
import java.util.List;

public class ActiveParticipate  implements Comparable{

	private String schoolId;
	private String classId;
	private String activeId;
	private String partakeId;
	/** 参与人名称*/
	private String particName;
	private String contentName;
	/** 参加者用户ID */
	private int user;
	private long disposeTime;

	private String wordContent;

	private String fileId;
	
	private String link;

	/**
	 * Starts as an empty list; setAttachs can set it to null, and addAttach repairs that before
	 * adding.
	 */
	private List<FileParam> attachs = new ArrayList<FileParam>();

	public String getSchoolId() {
		return schoolId;
	}

	public void setSchoolId(String schoolId) {
		this.schoolId = schoolId;
	}

	public String getClassId() {
		return classId;
	}

	public void setClassId(String classId) {
		this.classId = classId;
	}

	public String getActiveId() {
		return activeId;
	}

	public void setActiveId(String activeId) {
		this.activeId = activeId;
	}

	public String getPartakeId() {
		return partakeId;
	}

	public void setPartakeId(String partakeId) {
		this.partakeId = partakeId;
	}
	
	public String getParticName() {
		return particName;
	}

	public void setParticName(String particName) {
		this.particName = particName;
	}

	public String getContentName() {
		return contentName;
	}

	public void setContentName(String contentName) {
		this.contentName = contentName;
	}

	public int getUser() {
		return user;
	}

	public void setUser(int user) {
		this.user = user;
	}

	public long getDisposeTime() {
		return disposeTime;
	}

	public void setDisposeTime(long disposeTime) {
		this.disposeTime = disposeTime;
	}

	public String getWordContent() {
		return wordContent;
	}

	public void setWordContent(String wordContent) {
		this.wordContent = wordContent;
	}

	public String getFileId() {
		return fileId;
	}

	public void setFileId(String fileId) {
		this.fileId = fileId;
	}
	
	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public List<FileParam> getAttachs() {
		return attachs;
	}

	public void setAttachs(List<FileParam> attachs) {
		this.attachs = attachs;
	}
	
	public void addAttach(FileParam sf) {
		// Recreates the list only when it was nulled through setAttachs, so addAttach still works
		// after setAttachs(null).
		if (null == attachs) attachs = new ArrayList<FileParam>();
		attachs.add(sf);
	}

	@Override
	public String toString() {
		return "ActiveParticipate [schoolId=" + schoolId + ", classId="
				+ classId + ", activeId=" + activeId + ", contentId="
				+ partakeId + ", contentName=" + contentName + ", user="
				+ user + ", disposeTime=" + disposeTime + ", wordContent="
				+ wordContent + ", fileId=" + fileId + ", link=" + link
				+ ", attachs=" + attachs + "]";
	}

	@Override
	public int compareTo(Object another) {
		// The raw Comparable accepts any object, but this cast means only ActiveParticipate
		// arguments compare; anything else throws ClassCastException.
		ActiveParticipate a=(ActiveParticipate) another;
		// The arguments are swapped to sort in descending order: with this.disposeTime 100 and the
		// other's 200, Long.compare(200, 100) is positive, so this entry sorts after the other
		// one.
		return Long.compare(a.disposeTime, disposeTime);
	}
	
	
}
