/*
 * One body item, a file when file is set and text otherwise; OrgContentPubEntity ignores the text
 * of file items.
 */
package com.dravivan.basePro.service.entity.orgnaize;

import com.dravivan.basePro.module.file.FileParam;

public class OrgContentPubSubEntry {

	String content;
	FileParam file;
	
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public FileParam getFile() {
		return file;
	}
	public void setFile(FileParam file) {
		this.file = file;
	}
}
