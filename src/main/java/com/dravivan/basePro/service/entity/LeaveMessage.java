/*
 * Mutable bean for one left message, filled through setters. Every field starts null or 0 until it
 * is set.
 */
package com.dravivan.basePro.service.entity;

/**
 * A message left to the user in an enterprise, with its reply and status.
 */
public class LeaveMessage {

    private String messageContent;
    private String messageId;
    /**
     * A plain int with no named values in this class, so it reads 0 until it is set.
     */
    private int messageStatus;
    /**
     * Null until a reply is set.
     */
    private String replyContent;
    private String senderName;
    /**
     * Held as a String, so sorting messages by it as text matches time order only when all stamps
     * share one format and length.
     */
    private String timestamp;

    public String getMessageContent() {
        return messageContent;
    }

    public void setMessageContent(String messageContent) {
        this.messageContent = messageContent;
    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public int getMessageStatus() {
        return messageStatus;
    }

    public void setMessageStatus(int messageStatus) {
        this.messageStatus = messageStatus;
    }

    public String getReplyContent() {
        return replyContent;
    }

    public void setReplyContent(String replyContent) {
        this.replyContent = replyContent;
    }

    public String getSenderName() {
        return senderName;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

}
