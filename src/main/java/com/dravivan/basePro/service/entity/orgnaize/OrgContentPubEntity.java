/*
 * Builds an organisation content post from a title, logo, head text and an ordered list of sub
 * entries, each holding either text or a file. For upload tracking it searches the logo, bodyFile
 * and sub-entry files by id. toBodyJson turns the sub entries into the compact JSON body. The body
 * file's upload state is reported separately through isBodyFileUpload.
 */
package com.dravivan.basePro.service.entity.orgnaize;

import com.dravivan.basePro.module.file.FileParam;
import com.dravivan.basePro.module.file.FileType;
import com.lanmenix.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrgContentPubEntity implements IAttachPubEntity {

	String title;
	
	String orgId;
	
	int scope;
	
	FileParam logo;
	
	String contentHead;
	List<OrgContentPubSubEntry> subEntrys = new ArrayList<OrgContentPubSubEntry>();
	
	private FileParam bodyFile;

	int price;
	
	public String getOrgId() {
		return orgId;
	}
	public void setOrgId(String orgId) {
		this.orgId = orgId;
	}
	public int getScope() {
		return scope;
	}
	public void setScope(int scope) {
		this.scope = scope;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public FileParam getLogo() {
		return logo;
	}
	public void setLogo(FileParam logo) {
		this.logo = logo;
	}
	public String getContentHead() {
		return contentHead;
	}
	public void setContentHead(String contentHead) {
		this.contentHead = contentHead;
	}
	public List<OrgContentPubSubEntry> getSubEntrys() {
		return subEntrys;
	}
	public void setSubEntrys(List<OrgContentPubSubEntry> subEntrys) {
		this.subEntrys = subEntrys;
	}
	@Override
	public List<FileParam> getFiles() {
		// The logo goes first and is added even when null. Sub entries add only their non-null
		// files, and bodyFile is not included.
		List<FileParam> files = new ArrayList<FileParam>();
		files.add(logo);
		for(OrgContentPubSubEntry pubSubEntry : subEntrys){
			if(null != pubSubEntry.getFile()){
				files.add(pubSubEntry.getFile());
			}
		}
		return files;
	}
	public int getPrice() {
		return price;
	}
	public void setPrice(int price) {
		this.price = price;
	}
	public FileParam getBodyFile() {
		return bodyFile;
	}
	public void setBodyFile(FileParam bodyFile) {
		this.bodyFile = bodyFile;
	}
	
	/**
	 * Produces {"a":[{"b":type,"d":fileId,"e":duration},{"b":7,"c":text}]}, with one object per
	 * sub entry in list order. The result is logged and then returned as a string.
	 */
	public String toBodyJson() throws JSONException {
		JSONArray a = new JSONArray();
		
		for(OrgContentPubSubEntry entry:subEntrys){
			JSONObject subBody = new JSONObject();
			if(null !=entry.getFile()){
				//真实内容类型
				int trueType;
				// MP3 files are reported under the general audio type, and every other file type
				// passes through unchanged.
				if(FileType.TYPE_AUDIO_MP3 ==entry.getFile().getFileType()){
					trueType = FileType.TYPE_AUDIO ; 
				}else{
					trueType = entry.getFile().getFileType();
				}
				subBody.put("b", trueType);
                subBody.put("d", entry.getFile().getFileId());
				subBody.put("e", entry.getFile().getDuration());

				
			}else{
				// A sub entry without a file is sent as its text under type code 7.
				subBody.put("b", 7);
				subBody.put("c", entry.getContent());
			}
			
			a.put(subBody);
		}
		JSONObject object = new JSONObject();
		object.put("a", a);
		LogUtil.d(object.toString());
		return object.toString();
		
	}
	
	@Override
	public void updateFileStatusById(String strId, int status) {
		// strId must not be null because equals is called on it. A logo or bodyFile match returns
		// at once, but every sub entry sharing the id is updated.
		if(logo != null && strId.equals(logo.getFileId())){
			logo.setUpStatus(status);
			return;
		}
		if(bodyFile != null && strId.equals(bodyFile.getFileId())){
			bodyFile.setUpStatus(status);
			return;
		}
		for(OrgContentPubSubEntry subEntry: subEntrys){
			if(subEntry.getFile() != null && strId.equals(subEntry.getFile().getFileId())){
				subEntry.getFile().setUpStatus(status);
			}
		}
	}

	@Override
	public boolean isAllFileUpload() {
		// 17: 上传完成
		if(logo != null && FileParam.UPLOAD_OK != logo.getUpStatus()){
			return false;
		}
		for(OrgContentPubSubEntry subEntry: subEntrys){
			if(subEntry.getFile() != null && FileParam.UPLOAD_OK != subEntry.getFile().getUpStatus()){
				return false;
			}
		}
		return true;
	}
	
	/**
	 * 正文是否上传完
	 * @return
     */
	public boolean isBodyFileUpload(){
		// Stays false while bodyFile is unset.
		return   (bodyFile != null && bodyFile.getUpStatus()== FileParam.UPLOAD_OK);
	}
	
	@Override
	public FileParam findAttachById(String strId) {
		// Searches in the same order as updateFileStatusById: logo, then bodyFile, then the first
		// matching sub-entry file, and null if none match.
		if(logo !=null && strId.equals(logo.getFileId())){
			return logo;
		}
		if(bodyFile != null && strId.equals(bodyFile.getFileId())){
			return bodyFile;
		}
		for(OrgContentPubSubEntry fileParam : subEntrys){
			if(fileParam.getFile() == null){
				continue;
			}
			if(strId.equals(fileParam.getFile().getFileId())){
				return fileParam.getFile();
			}
		}
		return null;
	}
	
	@Override
	public void setContentFileId(String fileId) {

		
	}


}
