/*
 * Holds a topic being created (title, content, tag, parent id, hide flag and attachment list) and
 * exposes that list through the attachment interface so upload progress can be tracked file by
 * file. updateFileStatusById and findAttachById look files up by id in the same list that
 * isAllFileUpload checks. getFiles and getAttachs both return that list itself, not a copy, so
 * changes made through either show up in the other.
 */
package com.dravivan.basePro.service.entity.orgnaize;

import android.text.TextUtils;

import com.dravivan.basePro.module.file.FileParam;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class TopicCreateEntity implements IAttachPubEntity{
	
	private long topicId;
	private String topicTitle;
	private String topicContent;
	
	private String topicTag;
	
	private String fileId;
	/**
	 * Starts as an empty list, but setAttachs may replace it with null; the attachment methods
	 * below treat null the same as an empty list.
	 */
	private List<FileParam> attachs = new ArrayList<FileParam>();
	private long parentId;

	
	public long getTopicId() {
		return topicId;
	}

	public void setTopicId(long topicId) {
		this.topicId = topicId;
	}

	public String getTopicContent() {
		return topicContent;
	}

	public void setTopicContent(String topicContent) {
		this.topicContent = topicContent;
	}

	public String getFileId() {
		return fileId;
	}

	public List<FileParam> getAttachs() {
		return attachs;
	}

	public void setAttachs(List<FileParam> attachs) {
		this.attachs = attachs;
	}

	public long getParentId() {
		return parentId;
	}

	public void setParentId(long parentId) {
		this.parentId = parentId;
	}

	
	public String getTopicTitle() {
		return topicTitle;
	}

	public void setTopicTitle(String topicTitle) {
		this.topicTitle = topicTitle;
	}
	
	
	
	public String getTopicTag() {
		return topicTag;
	}
	

	public void setTopicTag(String topicTag) {
		this.topicTag = topicTag;
	}

	private int hide;
	
	public int getHide() {
		return hide;
	}

	public void setHide(int hide) {
		this.hide = hide;
	}

	@Override
	public boolean equals(Object o) {
		if(null != o){
			// Two entities are equal only when both carry the same non-zero topicId, so a topic
			// still at id 0 equals nothing, not even itself.
			if(0!=getTopicId()&&getTopicId()==((TopicCreateEntity) o).getTopicId()) return true;
		}
		return false;
	}

	@Override
	public List<FileParam> getFiles() {
		return attachs;
	}

	@Override
	public void updateFileStatusById(String fileId, int flag) {
		if (null == attachs || attachs.isEmpty()) return;
		if (TextUtils.isEmpty(fileId)) return;
		for (FileParam file : attachs) {
			if (fileId.equals(file.getFileId())) {
				file.setUpStatus(flag);
				// Stops at the first match, so if two attachments share an id, only the earlier
				// one gets the new status.
				return;
			}
		}
	}

	@Override
	public boolean isAllFileUpload() {
		// With no attachments there is nothing to wait for, so an empty or null list counts as
		// fully uploaded.
		if (attachs == null || attachs.isEmpty()) return true;
		// only upload status 17 counts as uploaded
		for (FileParam file : attachs) {
			if (FileParam.UPLOAD_OK != file.getUpStatus()) return false;
		}
		return true;
	}

	@Override
	public FileParam findAttachById(String fileId) {
		if (null == attachs || attachs.isEmpty()) return null;
		if (TextUtils.isEmpty(fileId)) return null;
		for (FileParam f : attachs) {
			if (fileId.equals(f.getFileId())) return f;
		}
		return null;
	}

	@Override
	public void setContentFileId(String fileId) {
		this.fileId = fileId;
	}
}
