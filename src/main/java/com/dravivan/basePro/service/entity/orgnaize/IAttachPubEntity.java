/*
 * Contract for a publishable entity with attachments: list its files, update or find one by id,
 * check that all are uploaded.
 */
package com.dravivan.basePro.service.entity.orgnaize;

import com.dravivan.basePro.module.file.FileParam;

import java.util.List;

/**
 * 有附件发布Entity 接口
 */
public interface IAttachPubEntity {

	public List<FileParam> getFiles();

	public void updateFileStatusById(String clientId, int status);

	public boolean isAllFileUpload();

	public FileParam findAttachById(String fileId);
	
	public void setContentFileId(String fileId);
}
