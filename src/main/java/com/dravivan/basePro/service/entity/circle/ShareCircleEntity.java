/*
 * Holds one shared circle post: author, time, content, source, attachments, like list, flags and a
 * local send status. compareTo sorts posts by sponsorTime, newest first, and equals matches on
 * circleId alone. getIndex and isDeleted expose shareIndex and flagDelete through IIndexBean.
 * updateTmpParise edits the local like list and relies on Parise equality by shareId and userId.
 * Every construction reads the current user's id from ServiceManager, so that service must be
 * ready before any instance is made.
 */
package com.dravivan.basePro.service.entity.circle;

import com.dravivan.basePro.module.file.FileParam;
import com.dravivan.basePro.service.entity.Interface.IIndexBean;
import com.dravivan.basePro.service.entity.orgnaize.OrganizeContent;
import com.dravivan.basePro.service.impl.ServiceManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ShareCircleEntity implements Serializable, IIndexBean {

    private static final long serialVersionUID = -9219446703726140315L;

    /**
     * These values are the same numbers as MessageStatus SEND_STEP_INIT (10), SEND_STEP_DELIVERING
     * (4) and SEND_STEP_FILE_UPLOADING_OK (17).
     */
    public static final int INIT = 10;
    public static final int GOING = 4;
    public static final int SENT = 17;

    /**
     * A new object starts at INIT; a deserialized one takes the value that was stored.
     */
    int status = INIT;

    private String circleId;              //  圈子id
    private int sponsorUserId;         //  发起人用户id
    private long sponsorTime;          //  发起时间
    private String title;              //  标题
    private String pContent;           //  预览内容
    private String fContnet;           //  完整内容
    private String link;               //  链接url

    /**
     * Takes the ShareFromType values; 2 covers both class activity and class work.
     */
    private int from;                  //  来源(1:组织关系动态 2:班级日常动态)
    /**
     * Stored as given; updateTmpParise does not change it.
     */
    private int zCount;                //  赞次数
    private String fromNo;             //  来源ID(组织关系ID 班级ID)
    private String fromName;           //  来源名称
    private int collected;             //  0:未收藏 1:已收藏
    /**
     * Takes the ReadStatus values and defaults to 0, unread.
     */
    private int readStatus = 0;
    private String forwardTitle;       //  转发标题

    private String srcContentId;       //  原文章ID

    /**
     * Read back through getIndex.
     */
    private int shareIndex;            //  排序
    private List<FileParam> attaths = new ArrayList<>();  // 附件

    private int flagContent;            //  0:文字分享 1:图文分享
    /**
     * isDeleted reads this field.
     */
    private int flagDelete;             //  0:正常    1:已删除
    /**
     * Takes the PariseStatus values; updateTmpParise does not set it.
     */
    private int flagPariseme;           //  0:未点赞更新 1:当前用户已点赞
    /**
     * Starts empty; updateTmpParise adds and removes entries, and setParises swaps in the caller's
     * list, which later updates then edit.
     */
    private List<Parise> parises = new ArrayList<>(); // 点赞列表

    private int commentMaxIndex;        // 评论中最大的序号

    private String logo;                // logo

    /**
     * Set from the auth service on each construction; a deserialized object keeps the stored id
     * instead. In this class it is only printed by toString.
     */
    private int selfUserId = ServiceManager.getInstance().getIAuthService().getSelfId();

    // 来源类型
    public static class ShareFromType {
        /**
         * Values for the from field; no type uses 3.
         */
        public static int TYPE_ORG_CONTENT = 1;
        /**
         * 2, the from value of a class activity (see the from field); TYPE_CLS_WORK is 2 as well.
         * These fields are non-final and could be reassigned.
         */
        public static int TYPE_CLS_ACT = 2;
        public static int TYPE_CLS_WORK = 2;

        public static int TYPE_ORG_ACT = 4;
        public static int TYPE_PERSON = 5;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getCircleId() {
        return circleId;
    }

    public void setCircleId(String circleId) {
        this.circleId = circleId;
    }

    public int getSponsorUserId() {
        return sponsorUserId;
    }

    public void setSponsorUserId(int sponsorUserId) {
        this.sponsorUserId = sponsorUserId;
    }

    public long getSponsorTime() {
        return sponsorTime;
    }

    public void setSponsorTime(long sponsorTime) {
        this.sponsorTime = sponsorTime;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getpContent() {
        return pContent;
    }

    public void setpContent(String pContent) {
        this.pContent = pContent;
    }

    public String getfContnet() {
        return fContnet;
    }

    public void setfContnet(String fContnet) {
        this.fContnet = fContnet;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public int getFrom() {
        return from;
    }

    public void setFrom(int from) {
        this.from = from;
    }

    public int getzCount() {
        return zCount;
    }

    public void setzCount(int zCount) {
        this.zCount = zCount;
    }

    public String getFromNo() {
        return fromNo;
    }

    public void setFromNo(String fromNo) {
        this.fromNo = fromNo;
    }

    public String getFromName() {
        return fromName;
    }

    public void setFromName(String fromName) {
        this.fromName = fromName;
    }

    /**
     * Returns the list itself, not a copy, so callers' changes show here.
     */
    public List<FileParam> getAttaths() {
        return attaths;
    }

    public void setAttaths(List<FileParam> attaths) {
        this.attaths = attaths;
    }

    /**
     * Returns the raw int, 0 or 1 per the field comment, not a boolean.
     */
    public int isCollected() {
        return collected;
    }

    public void setCollected(int collected) {
        this.collected = collected;
    }

    public String getForwardTitle() {
        return forwardTitle;
    }

    public void setForwardTitle(String forwardTitle) {
        this.forwardTitle = forwardTitle;
    }

    public String getSrcContentId() {
        return srcContentId;
    }

    public void setSrcContentId(String srcContentId) {
        this.srcContentId = srcContentId;
    }

    @Override
    public int getIndex() {
        return shareIndex;
    }

    public void setShareIndex(int shareIndex) {
        this.shareIndex = shareIndex;
    }

    public int getFlagContent() {
        return flagContent;
    }

    public void setFlagContent(int flagContent) {
        this.flagContent = flagContent;
    }

    @Override
    public boolean isDeleted() {
        // True only when flagDelete equals DeleteStatus.STATUS_DELETED, which is 1; 0, 2 or any
        // other value reads as not deleted.
        return DeleteStatus.STATUS_DELETED == flagDelete ? true : false;
    }

    public int getFlagDelete() {
        return flagDelete;
    }

    public void setFlagDelete(int flagDelete) {
        this.flagDelete = flagDelete;
    }

    public int getFlagPariseme() {
        return flagPariseme;
    }

    public void setFlagPariseme(int flagPariseme) {
        this.flagPariseme = flagPariseme;
    }

    /**
     * Returns the live list that updateTmpParise edits.
     */
    public List<Parise> getParises() {
        return parises;
    }

    public void setParises(List<Parise> parises) {
        this.parises = parises;
    }


    public int getReadStatus() {
        return readStatus;
    }

    public void setReadStatus(int readStatus) {
        this.readStatus = readStatus;
    }

    /**
     * Builds a probe Parise, which matches list entries on shareId and userId only, whatever their
     * type or count. Example: liking ("s1", 7) twice leaves one entry, and unliking ("s1", 7) then
     * empties the list. shareId is not checked against circleId, and zCount and flagPariseme stay
     * as they are.
     */
    public void updateTmpParise(String shareId, int userId, boolean isParise) {

        Parise parise = new Parise(shareId, userId);
        if(isParise) {
            // This check means this method adds at most one entry per shareId and userId pair.
            if(!parises.contains(parise)) {
                parises.add(parise);
            }
        } else {
            if(parises.contains(parise)) {
                parises.remove(parise);
            }
        }
    }

    // 点赞和删除状态定义
    public static class DeleteStatus {
        public static int STATUS_NORMAL = 0;
        public static int STATUS_DELETED= 1;
    }

    /**
     * Values for flagPariseme.
     */
    public static class PariseStatus {
        public static int STATUS_NO_PARISED = 0;
        public static int STATUS_PARISED = 1;
    }

    /**
     * Values for readStatus.
     */
    public static class ReadStatus {
        public static int STATUS_UNREAD = 0;
        public static int STATUS_READ = 1;
    }


    @Override
    public int compareTo(Object o) {
        // Subtracts this time from the other's, so the order is descending. Example: this 100,
        // other 200 gives 100, returns 1, and this post sorts after the newer one. An argument
        // that is not a ShareCircleEntity throws ClassCastException.
        long result = Long.valueOf(((ShareCircleEntity)o).sponsorTime) - Long.valueOf(this.sponsorTime);
        // Reducing the difference to 1, 0 or -1 keeps a large long gap from being cut short in the
        // int result.
        if(result > 0) {
            return 1;
        } else if(result < 0){
            return -1;
        }
        return 0;
    }

    public OrganizeContent convertToOrgContent() {
        return null;
    }

    public int getCommentMaxIndex() {
        return commentMaxIndex;
    }

    public void setCommentMaxIndex(int commentMaxIndex) {
        this.commentMaxIndex = commentMaxIndex;
    }

    @Override
    public boolean equals(Object obj) {
        // The same instance is always equal to itself, even when circleId is null.
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (obj instanceof ShareCircleEntity) {
            ShareCircleEntity other = (ShareCircleEntity) obj;
            // Distinct objects are equal only when both circleIds are non-null and match; if
            // either is null they never compare equal.
            if (circleId != null && other.circleId != null)
                return circleId.equals(other.circleId);
        }
        return false;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getLogo() {
        return logo;
    }

    @Override
    public String toString() {
        // Leaves out status, forwardTitle, attaths, parises, commentMaxIndex and logo.
        return "ShareCircleEntity{" +
                "circleId='" + circleId + '\'' +
                ", sponsorUserId=" + sponsorUserId +
                ", sponsorTime=" + sponsorTime +
                ", title='" + title + '\'' +
                ", pContent='" + pContent + '\'' +
                ", fContnet='" + fContnet + '\'' +
                ", link='" + link + '\'' +
                ", from=" + from +
                ", zCount=" + zCount +
                ", fromNo='" + fromNo + '\'' +
                ", fromName='" + fromName + '\'' +
                ", collected=" + collected +
                ", readStatus=" + readStatus +
                ", srcContentId='" + srcContentId + '\'' +
                ", shareIndex=" + shareIndex +
                ", flagContent=" + flagContent +
                ", flagDelete=" + flagDelete +
                ", flagPariseme=" + flagPariseme +
                ", selfUserId=" + selfUserId +
                '}';
    }
}
