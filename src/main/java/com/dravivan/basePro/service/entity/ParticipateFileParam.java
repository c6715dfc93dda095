/*
 * Extends FileParam with the time, name and id of whoever published the file, and can be built by
 * copying an existing FileParam.
 */
package com.dravivan.basePro.service.entity;

import com.dravivan.basePro.module.file.FileParam;

/**
 * 参与者file
 */
public class ParticipateFileParam extends FileParam {

	private long pubTime;
	private String pubUser;
	private int pubUserId;

	public ParticipateFileParam() {

	}

	/**
	 * Copies id, key, name, local name, duration and type from the given FileParam; pubTime,
	 * pubUser and pubUserId stay at 0, null and 0, and a null argument throws
	 * NullPointerException.
	 */
	public ParticipateFileParam(FileParam fileParam) {
		setFileId(fileParam.getFileId());
		setFileKey(fileParam.getFileKey());
		setFileName(fileParam.getFileName());
		setLocalName(fileParam.getLocalName());
		setDuration(fileParam.getDuration());
		setFileType(fileParam.getFileType());
	}

	public long getPubTime() {
		return pubTime;
	}

	public void setPubTime(long pubTime) {
		this.pubTime = pubTime;
	}

	public String getPubUser() {
		return pubUser;
	}

	public void setPubUser(String pubUser) {
		this.pubUser = pubUser;
	}

	public int getPubUserId() {
		return pubUserId;
	}

	public void setPubUserId(int pubUserId) {
		this.pubUserId = pubUserId;
	}

}
