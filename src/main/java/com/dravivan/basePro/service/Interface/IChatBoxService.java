package com.dravivan.basePro.service.Interface;

import com.dravivan.basePro.service.entity.ChatBox;

import java.util.List;

public interface IChatBoxService {

    public static final String TAG = IChatBoxService.class.getSimpleName();

    /** 即时消息的通知 */
    public static final String ACTION_INSTANTMESSAGE = "com.dravivan.basePro.service.ACTION_MESSAGE";

    public static final String EXTRA_INSTANTMESSAGE = "EXTRA_INSTANTMESSAGE";

    public int getChatBoxUnReadCount();

    public void delChatById(String chatId, int chatType);

    /**
     *
     * @param chatId  聊天Id
     * @param type 类型 int
     */
    public void delChatByIdContent(String chatId, int type);

    /**
     * 删除聊天框通过聊天类型
     * @param chatType
     */
    public void delChatByType(int chatType);

    /**
     * 清空会话框
     */
    public void cleanChats();

    /**
     *
     * @param nobother 是否免打扰
     * @param chatId chatId
     * @param chatType type
     */
    void updateNobother(boolean nobother, String chatId, int chatType);

    /**
     *
     * @param chatId
     * @param chatType
     * @return
     */
    boolean isNobother(String chatId, int chatType);

    /**
     * This fills the caller's datas list in place instead of returning a new list.
     */
    void queryChatbox(List<ChatBox> datas, int chatType);

    /**
     * 获取所有的会话
     */
    void queryChatboxWithoutStatus(List<ChatBox> datas, int withoutStatus);

    /**
     * 根据聊天类型跟新数据库 时间戳
     * @param topTimestamp
     * @param chatType
     */
    void updateTopTimestamp(String topTimestamp, int chatType);

    /**
     * 跟新数据库 时间戳
     * @param topTimestamp
     * @param chatId
     */
    void updateTopTimestamp(String topTimestamp, String chatId);

    /**
     * 判断聊天框是否置顶
     * @param chatId
     * @param type
     * @return
     */
    boolean isChatTop(String chatId, int type);
}
