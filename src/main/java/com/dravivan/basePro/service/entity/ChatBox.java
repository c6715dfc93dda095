/*
 * Chat list entry holding a chat's id, type, title, last content, time, unread count and display
 * flags, and exposed through IChatBox. compareTo sets the order of boxes in the list. A static
 * sorted table, searched with a binary search, tells which chat types count as other types.
 */
package com.dravivan.basePro.service.entity;

import com.dravivan.basePro.service.entity.Interface.IChatBox;

import java.io.Serializable;
import java.util.Arrays;

public class ChatBox implements Comparable, Serializable, IChatBox {
    /**
     * Fixed serial id; changing it stops previously serialized boxes from being read back.
     */
    private static final long serialVersionUID = -2403319640487679661L;
    public static final int STATUS_ON_GOING = 0;
    public static final int STATUS_CLOSED = 1;
    private int chatType;
    private String chatId;
    private String chatTitle;
    private String chatContent;
    private long timestamp;
    private int unreadCounte;

    private int msgType;
    private boolean selected;

    private long topTimestamp;

    /**
     * Package-private, unlike the other fields, so code in the same package can read it directly.
     */
    int nobother;
    private boolean isShowItemHead;//是否显示格子的标题

    @Override
    public int getChatType() {
        return chatType;
    }

    public void setChatType(int chatType) {
        this.chatType = chatType;
    }


    private int meetingStatus;

    public ChatBox() {

    }

    public ChatBox(String chatId, String chatTitle, String content,
                   long timestamp, int msgType, int chatType) {
        this.chatId = chatId;
        this.chatTitle = chatTitle;
        this.chatContent = content;
        this.timestamp = timestamp;
        this.msgType = msgType;
        this.chatType = chatType;
    }


    public String getChatTitle() {
        return chatTitle;
    }

    public void setChatTitle(String chatTitle) {
        this.chatTitle = chatTitle;
    }

    public String getChatContent() {
        return chatContent;
    }

    public void setChatContent(String chatContent) {
        this.chatContent = chatContent;
    }

    @Override
    public String getChatId() {
        return chatId;
    }

    public void setChatId(String chatId) {
        this.chatId = chatId;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public int getUnreadCounte() {
        return unreadCounte;
    }

    public void setUnreadCounte(int unreadCounte) {
        this.unreadCounte = unreadCounte;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public long getTopTimestamp() {
        return topTimestamp;
    }

    public void setTopTimestamp(long topTimestamp) {
        this.topTimestamp = topTimestamp;
    }

    public int getNobother() {
        return nobother;
    }

    public void setNobother(int nobother) {
        this.nobother = nobother;
    }

    /**
     * Raw Comparable: an argument that is not a ChatBox returns 1, which ranks this box after it.
     */
    @Override
    public int compareTo(Object another) {

        int nRet = 1;

        if (another instanceof ChatBox) {

            ChatBox box = (ChatBox) another;
            if (box.getTopTimestamp() != this.getTopTimestamp()) {
                new Long(this.getTopTimestamp()).compareTo(new Long(
                        box.getTopTimestamp()));
            }
            // Boxes with unread messages come first. This box with 3 unread against one with 0
            // returns -1; the reverse case returns 1.
            if (this.getUnreadCounte() > 0 && box.getUnreadCounte() == 0) {
                return -1;
            } else if (box.getUnreadCounte() > 0 && this.getUnreadCounte() == 0) {
                return 1;
            } else {
                // When both boxes or neither have unread messages, the later timestamp sorts
                // first. This box at 100 against one at 200 gives Long(200).compareTo(100) = 1, so
                // this box goes after.
                nRet = new Long(box.getTimestamp()).compareTo(new Long(
                        this.getTimestamp()));
            }

        }

        return nRet;
    }

    @Override
    public String toString() {
        return "chatId=" + chatId
                + " chatType =" + chatType
                + " UnreadCounte =" + getUnreadCounte() +
                " chatTitle =" + chatTitle;
    }

    /**
     * 除了单聊或者群聊以外的聊天类型
     * 需要按顺序存放，供二分查找使用
     */
    static final int[] otherTypes = new int[]{EventCmd.OTHER_TYPE_FRIEND};

    /**
     * Returns the table itself, not a copy, so a caller that writes into it changes isOtherType
     * and must keep the table sorted.
     */
    public static int[] getOtherTypes() {
        return otherTypes;
    }

    public static boolean isOtherType(int chatType) {
        // binarySearch returns a non-negative index only on a hit, and its answer holds only while
        // otherTypes stays sorted.
        int nRet = Arrays.binarySearch(otherTypes, chatType);
        return nRet >= 0;
    }

    public boolean isShowItemHead() {
        return isShowItemHead;
    }

    public void setShowItemHead(boolean showItemHead) {
        isShowItemHead = showItemHead;
    }

    public int getMeetingStatus() {
        return meetingStatus;
    }

    public void setMeetingStatus(int meetingStatus) {
        this.meetingStatus = meetingStatus;
    }

    /**
     * Maps 100 to TYPE_MEETING, inherited from IChatBox, and every other value to 2.
     */
    public static int getChatBoxType(int type) {
        if (type == 100) {
            return TYPE_MEETING;
        }
        return 2;
    }
}
