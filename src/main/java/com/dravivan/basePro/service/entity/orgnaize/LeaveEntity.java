/*
 * Models a leave request together with its approval reply, each with its own text, text-file id
 * and attachment list. Review state is packed as bit flags into status and read back through
 * isReplayed, isIgnored and isRed. Through IAttachPubEntity it exposes the request attachments for
 * upload tracking: callers set each file's upload status by id and can ask isAllFileUpload before
 * sending. Reply fields count as present once replayTime is nonzero.
 */
package com.dravivan.basePro.service.entity.orgnaize;

import android.text.TextUtils;

import com.dravivan.basePro.module.file.FileParam;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 请假实体类
 */
public final class LeaveEntity implements IAttachPubEntity {
	public static final int SOURCE_PHONE = 2;
	public static final int SOURCE_WEB = 2;
	
	public static final int FROM_OTHER = 0;
	public static final int FROM_RERESH = 1;
	
	public static final int STATUS_INIT = 0;

	public static final int TYPE_CREATE = 0;
	public static final int TYPE_REPLAY = 1;

	/**
	 * haveMore starts at 0, which matches neither constant, so isHaveMore stays false until the
	 * field is set to HAVE_MORE.
	 */
	public static final int HAVE_MORE = 2;// 有更多数据
	public static final int NO_MORE = 1;// 无数据

	private String id;
	private String orgId;
	// 目标人员id
	private int toUserId;
	// 请假主题
	private String title;
	private int pubId;
	private int source=STATUS_INIT;
	private long disposeTime;
	// 内容
	private String content="";
	// 内容文件id
	private String fileId;
	// 附件列表
	private List<FileParam> attachs = new ArrayList<FileParam>();
	// 状态
	private int status = STATUS_INIT;

	public final static int STATUS_CREATE_UPLOADFILES = 0x000000001;
	/**
	 * The flags below shift STATUS_CREATE_SENT (2): UNREAD is 16, RED 32, REPLAYED 256 and IGNORED
	 * 512. They can be OR-ed into status without overlapping each other or the create bits 1 and
	 * 2.
	 */
	public final static int STATUS_CREATE_SENT = 0x000000002;

	// 状态：未读
	public final static int STATUS_UNREAD = STATUS_CREATE_SENT << 3;
	// 状态：审核红点
	public final static int STATUS_RED = STATUS_CREATE_SENT << 4;
	// 状态：已批复
	public final static int STATUS_REPLAYED = STATUS_CREATE_SENT << 7;
	// 状态：已驳回
	public final static int STATUS_IGNORED = STATUS_CREATE_SENT << 8;
	// 是否需要刷新
	private int from=FROM_OTHER;
	
	// 发布时间
	private long updateTime;
	// 是否有更多数据
	private int haveMore;

	
	
	// ==============审批回复数据=================
	private String replayTitle;
	private String replayContent;
	private String replayTxtFileId;
	private List<FileParam> replayAttachs = new ArrayList<FileParam>();
	//回复者 
	private int replayUid;
	//回复时间
	private long replayTime; 
	
	
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getOrgId() {
		return orgId;
	}

	public void setOrgId(String orgId) {
		this.orgId = orgId;
	}

	public int getToUserId() {
		return toUserId;
	}

	public void setToUserId(int toUserId) {
		this.toUserId = toUserId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getPubId() {
		return pubId;
	}

	public void setPubId(int pubId) {
		this.pubId = pubId;
	}

	public long getDisposeTime() {
		return disposeTime;
	}

	public void setDisposeTime(long disposeTime) {
		this.disposeTime = disposeTime;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getFileId() {
		return fileId;
	}

	/**
	 * Stores the id of the uploaded content text file in fileId, which getFileId reads back.
	 */
	@Override
	public void setContentFileId(String fileId) {
		this.fileId=fileId;	
	}

	public List<FileParam> getAttachs() {
		return attachs;
	}

	public void setAttachs(List<FileParam> attachs) {
		this.attachs = attachs;
	}
	
	/**
	 * Each check masks a single bit, so the other flags don't matter. With status 272 (256|16),
	 * isReplayed is true and isRed is false.
	 */
	public boolean isReplayed() {
		return (status & LeaveEntity.STATUS_REPLAYED) == LeaveEntity.STATUS_REPLAYED;
	}
	public boolean isIgnored() {
		return (status & LeaveEntity.STATUS_IGNORED) == LeaveEntity.STATUS_IGNORED;
	}

	public boolean isRed() {
		return (status & LeaveEntity.STATUS_RED) == LeaveEntity.STATUS_RED;
	}
	

	public void setStatus(int status) {
		this.status = status;
	}

	public int getStatus() {
		return status;
	}

	public int getHaveMore() {
		return haveMore;
	}
	
	public boolean isHaveMore(){
		return haveMore == HAVE_MORE;		
	}

	public void setHaveMore(int haveMore) {
		this.haveMore = haveMore;
	}

	/**
	 * Equality uses id only, and a null id or null argument gives false. The argument must be a
	 * LeaveEntity because it is cast directly.
	 */
	@Override
	public boolean equals(Object o) {
		if (o != null && getId() != null) {
			return getId().equals(((LeaveEntity) o).getId());
		} else {
			return false;
		}
	}

	/**
	 * Returns the same list object as getAttachs, so upload-status changes made through it show up
	 * in attachs.
	 */
	@Override
	public List<FileParam> getFiles() {
		return attachs;
	}

	@Override
	public void updateFileStatusById(String clientId, int status) {
		// Does nothing when there are no attachments or clientId is empty. Otherwise only the
		// first attachment whose file id equals clientId is updated.
		if (attachs == null || attachs.isEmpty()
				|| TextUtils.isEmpty(clientId)) {
			return;
		}
		for (FileParam fileParam : attachs) {
			if (clientId.equals(fileParam.getFileId())) {
				fileParam.setUpStatus(status);
				break;
			}
		}
	}

	@Override
	public boolean isAllFileUpload() {

		// No attachments counts as all uploaded. Otherwise a single file whose upStatus is not
		// UPLOAD_OK makes the result false.
		if (attachs == null || attachs.isEmpty()) {
			return true;
		}
		for (FileParam fileParam : attachs) {
			// 17: 上传完成
			if (FileParam.UPLOAD_OK != fileParam.getUpStatus()) {
				return false;
			}
		}
		return true;
	}

	@Override
	public FileParam findAttachById(String clientId) {
		// Returns the first attachment whose file id matches. It returns null for an empty id, no
		// attachments or no match.
		if (attachs != null && !attachs.isEmpty()
				&& !TextUtils.isEmpty(clientId)) {
			for (FileParam fileParam : attachs) {
				if (clientId.equals(fileParam.getFileId())) {
					return fileParam;
				}
			}
		}
		return null;
	}

	public long getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(long updateTime) {
		this.updateTime = updateTime;
	}

	public String getReplayTitle() {
		return replayTitle;
	}

	public void setReplayTitle(String replayTitle) {
		this.replayTitle = replayTitle;
	}

	public String getReplayContent() {
		return replayContent;
	}

	public void setReplayContent(String replayContent) {
		this.replayContent = replayContent;
	}

	public String getReplayTxtFileId() {
		return replayTxtFileId;
	}

	public void setReplayTxtFileId(String replayTxtFileId) {
		this.replayTxtFileId = replayTxtFileId;
	}

	public int getReplayUid() {
		return replayUid;
	}

	public void setReplayUid(int replayUid) {
		this.replayUid = replayUid;
	}

	public long getReplayTime() {
		return replayTime;
	}

	public void setReplayTime(long replayTime) {
		this.replayTime = replayTime;
	}

	public List<FileParam> getReplayAttachs() {
		return replayAttachs;
	}

	public void setReplayAttachs(List<FileParam> replayAttachs) {
		this.replayAttachs = replayAttachs;
	}

	public int getFrom() {
		return from;
	}

	public void setFrom(int from) {
		this.from = from;
	}

	/**
	 * replayTime defaults to 0, so any nonzero reply time marks the reply data as present.
	 */
	public boolean isHaveReplayData() {
		return replayTime != 0;
	}

}
