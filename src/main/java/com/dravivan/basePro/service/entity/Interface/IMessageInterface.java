/*
 * Describes one chat message: sender, content, read and audio-read state, send status, picture
 * size and ratio, progress, duration, timestamp and the chat it belongs to. It inherits the
 * constants of MessageType, MessageStatus and IChatBox.
 */
package com.dravivan.basePro.service.entity.Interface;

import java.io.Serializable;

public interface IMessageInterface extends Serializable, MessageType, MessageStatus, IChatBox {

    /**
     * These have the same values as in IChatBox and hide the inherited fields, so TYPE_INIT,
     * TYPE_NORMAL and TYPE_S still give 0, 1 and 2 here.
     */
    int TYPE_INIT = 0;
    int TYPE_NORMAL = 1;
    int TYPE_S = 2;

    int getSenderId();
    String getSenderName();
    void setSenderName(String name);
    int getMsgtype();
    int getReadStatus(); // 0 未读 1 已读
    void setReadStatus(int readStatus);

    int getStatus();
    void setStatus(int status);

    long getTimestamp();

    String getMessageId();
    String getMsgContent();
    void setMsgContent(String msgContent);

    void setPhotoRadio(String photoRadio); // 设置ui用于适配的图片长宽比

    void setPicWidth(int picWdith);
    int getPicWidth();

    void setPicHeight(int picHeight);
    int getPicHeight();

    void setProgress(int progress);
    int getProgress();

    int getAudioReadStatus();
    void setAudioReadStatus(int audioReadStatus);

    String getPhotoRadio();

    int getDuration();
    void setDuration(int duration);

    void setTimestamp(long timestamp);

    String getChatId();

    void setChatId(String chatId);

    int getChatType();

    void setChatType(int chatType);

    /**
     * Read-state values, matching the 0 unread and 1 read noted at getReadStatus.
     */
    int RED = 1;
    int UNRED = 0;

}
