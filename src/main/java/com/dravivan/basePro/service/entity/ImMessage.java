/*
 * Holds one chat message as a mutable bean behind IMessageInterface: sender, chat, type, content,
 * time, media size and duration, transfer progress and status, plus optional share and reward
 * attachments. Both constructors pass through the no-argument one, which assigns a random UUID
 * string as messageId. Equality rests only on messageId and accepts any IMessageInterface, so
 * copying an id with setMessageId makes two objects equal. Fields never set keep the defaults
 * written at their declarations.
 */
package com.dravivan.basePro.service.entity;

import com.dravivan.basePro.service.entity.Interface.IMessageInterface;
import com.dravivan.basePro.service.entity.orgnaize.RewardTopicEntity;
import com.dravivan.basePro.service.entity.orgnaize.ShareToChatEntity;

import java.util.UUID;

public class ImMessage implements IMessageInterface {

    private static final long serialVersionUID = -2403319640487678661L;

    /**
     * Replaced by a UUID in every constructor, so the empty default is only seen after
     * setMessageId("").
     */
    private String messageId = "";
    private String senderName = "";
    /**
     * Starts at 1; set through setMsgType and read through getMsgtype, whose names differ in case.
     */
    private int mtype = 1;

    private String msgContent = "";

    private String fName = "";


    private int read_Status = 0;

    /**
     * Starts at -1 and status at 10 until the setters change them.
     */
    private int progress = -1;
    private int status = 10;

    private int chatType = 1;

    /**
     * Both ints default to 0 when the five-argument constructor is not used.
     */
    private int senderId, audioReadStatus;

    private String chatId;

    private long timestamp;
    private int duration;
    private String photoRadio;
    private int picWidth;
    private String groupName;
    private int picHeight;
    @Override
    public int getPicWidth() {
        return picWidth;
    }

    @Override
    public void setPicWidth(int picWidth) {
        this.picWidth = picWidth;
    }

    @Override
    public int getPicHeight() {
        return picHeight;
    }

    @Override
    public void setPicHeight(int picHeight) {
        this.picHeight = picHeight;
    }

    public ShareToChatEntity getShareToChatEntity() {
        return shareToChatEntity;
    }

    public void setShareToChatEntity(ShareToChatEntity shareToChatEntity) {
        this.shareToChatEntity = shareToChatEntity;
    }

    /**
     * Declared after its accessors; like the two reward entities it stays null until a setter
     * runs.
     */
    private ShareToChatEntity shareToChatEntity;

    private RewardTopicEntity mRewardTopicEntity;

    public RewardTopicEntity getRewardTopicEntity() {
        return mRewardTopicEntity;
    }

    public void setRewardTopicEntity(RewardTopicEntity _rewardTopicEntity) {
        mRewardTopicEntity = _rewardTopicEntity;
    }

    public RewardArticleEntity getRewardArticleEntity() {
        return mRewardArticleEntity;
    }

    public void setRewardArticleEntity(RewardArticleEntity _rewardArticleEntity) {
        mRewardArticleEntity = _rewardArticleEntity;
    }

    private RewardArticleEntity mRewardArticleEntity;


    public ImMessage() {
        super();
        // A fresh random UUID per object means two separately built messages are never equal until
        // one id is copied onto the other.
        messageId = UUID.randomUUID().toString();
    }

    /**
     * 发送状态
     */
    private boolean sendFlag;

    public ImMessage(int senderId, String chatId, int msgType,
                     String msgContent, long timestamp) {
        // Must run first so the UUID is assigned before the core fields are filled in.
        this();
        this.senderId = senderId;
        this.chatId = chatId;
        this.mtype = msgType;
        this.msgContent = msgContent;
        this.timestamp = timestamp;
        // Read status becomes 1 here, while the no-argument path leaves it at 0.
        read_Status = 1;
    }

    @Override
    public int getAudioReadStatus() {
        return audioReadStatus;
    }

    @Override
    public void setAudioReadStatus(int audioReadStatus) {
        this.audioReadStatus = audioReadStatus;
    }

    @Override
    public String getMessageId() {
        return messageId;
    }

    @Override
    public int getMsgtype() {
        return mtype;
    }

    @Override
    public void setMsgContent(String content) {
        this.msgContent = content;
    }

    @Override
    public int getChatType() {
        return chatType;
    }

    @Override
    public void setChatType(int chatType) {
        this.chatType = chatType;
    }

    @Override
    public String getChatId() {
        return chatId;
    }

    @Override
    public void setChatId(String chatId) {
        this.chatId = chatId;
    }

    @Override
    public String getMsgContent() {
        return msgContent;
    }

    @Override
    public long getTimestamp() {
        return timestamp;
    }

    @Override
    public int getSenderId() {
        return senderId;
    }

    @Override
    public String getSenderName() {
        return senderName;
    }

    @Override
    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    @Override
    public int getProgress() {
        return progress;
    }

    @Override
    public int getDuration() {
        return duration;
    }

    @Override
    public void setProgress(int progress) {
        this.progress = progress;
    }

    @Override
    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public int getStatus() {
        return status;
    }

    @Override
    public String getPhotoRadio() {
        return photoRadio;
    }

    @Override
    public int getReadStatus() {
        return read_Status;
    }

    @Override
    public void setReadStatus(int readStatus) {
        this.read_Status = readStatus;
    }

    @Override
    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }


    public void setMsgType(int msgType) {
        mtype = msgType;
    }

    public void setSenderId(int senderId) {
        this.senderId = senderId;
    }

    @Override
    public void setPhotoRadio(String photoRadio) {
        this.photoRadio = photoRadio;
    }

    @Override
    public void setDuration(int duration) {
        this.duration = duration;
    }

    /**
     * Overwrites the generated UUID; equals and toString follow the new value, and equals expects
     * it to be non-null.
     */
    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    @Override
    public String toString() {
        // Shows only id, chat type, message type and content, e.g. "messageId= x chatType=1
        // mtype=1 msgContent=hi".
        StringBuffer buffer = new StringBuffer();
        buffer.append("messageId= ").append(this.messageId)
                .append(" chatType=").append(this.chatType)
                .append(" mtype=").append(this.mtype)
                .append(" msgContent=").append(this.msgContent);
        return buffer.toString();
    }

    @Override
    public boolean equals(Object o) {
        boolean r = false;

        // Any IMessageInterface counts, not just ImMessage, so a different implementation with the
        // same id compares equal.
        if (o instanceof IMessageInterface) {

            IMessageInterface msg = (IMessageInterface) o;

            // The reference check short-circuits first; otherwise ids are compared, so
            // this.messageId must not be null.
            if (msg == this || this.messageId.equals(msg.getMessageId())) {

                r = true;

            }

        }

        return r;

    }

}
