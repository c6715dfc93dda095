/*
 * Declares the instant-messaging contract: protocol ids derived from service 0x61, intent string
 * keys, and methods to send, resend, delete, query and download chat messages. Send requests
 * report back through a JBusiCallback argument. The message and picture queries fill
 * caller-supplied lists instead of returning new ones. Most per-chat methods take both a chatId
 * and a chat type.
 */
package com.dravivan.basePro.service.Interface;

import android.content.Context;

import com.dravivan.basePro.module.file.FileParam;
import com.dravivan.basePro.service.JBusiCallback;
import com.dravivan.basePro.service.JTcpNotifier;
import com.dravivan.basePro.service.entity.Interface.IMessageInterface;
import com.dravivan.basePro.service.entity.MessageSearchResult;

import java.util.List;

/**
 * im接口定义
 *
 */
public interface IImService extends JTcpNotifier,INotifyHanlder {
    String TAG = IImService.class.getSimpleName();
    int SERVICE_ID = 0x61;

    /**
     * Shifting service 0x61 left by 16 bits gives 0x610000, so each function id is this base plus
     * an offset. For example, FUNC_ID_SEND is 0x610100.
     */
    int FUNC_ID_BASE = SERVICE_ID << 16;

    /**
     * Notify ids start 0x1000 above the function base, at 0x611000. So NOTIFY_MESSAGE is 0x611300
     * and NOTIFY_ID_FILE_UDPROGRESS is 0x611009, both above the request ids declared here.
     */
    int NOTIFY_ID_BASE = (SERVICE_ID << 16) + 0x1000;

    int FUNC_ID_SEND = FUNC_ID_BASE + 0x100;
    /**
     * 机构动态转发至聊天
     */
    int FUNC_ID_SEND_CALLBACK = FUNC_ID_BASE + 0x200;

    /**
     * 在线消息推送
     */
    int NOTIFY_MESSAGE = NOTIFY_ID_BASE + 0x300;

    // 离线消息推送
    int NOTIFY_ID_OFFLINE_MSG = NOTIFY_ID_BASE+0x400;

    /**
     * 发送状态返回
     */
    int NOTIFY_ID_MSG_SEND_STATUS = NOTIFY_ID_BASE + 0x500;
    /**
     * 上传文件进度监听
     */
    int NOTIFY_ID_FILE_UDPROGRESS = NOTIFY_ID_BASE + 0x9;

    /**
     * The intent action and extra key names are plain string constants, so senders and receivers
     * must use exactly these values to match.
     */
    String ACTION_INSTANTMESSAGE = "com.dravivan.basePro.service.ACTION_MESSAGE";

    String EXTRA_INSTANTMESSAGE = "EXTRA_INSTANTMESSAGE";

    String EXTRA_PACKAGE_NAME = "EXTRA_PACKAGE_NAME";

    String ACTION_EXCHANGE_GOODS_SUCCESS = "com.dravivan.intent.action.EXCHANGE_GOODS_SUCCESS";

    String EXTRA_PRODUCTID = "EXTRA_PRODUCTID";


    /**
     * Interface fields are implicitly static and final, so this 300 is one fixed value shared by
     * every implementer.
     */
    int MAX_WORD_SEND_LEN = 300;

    void postIm();

    /**
     * 通过会话id删除消息
     *
     * @param chatId
     */
    void delMessageByChatId(String chatId, int type);

    /**
     * 通过消息id删除消息
     *
     * @param msgId
     */
    void delMessageByMsgId(String msgId);

    /**
     * 删除所有
     */
    void delMessages();

    /**
     * Paired with getChatBuffer, and both are keyed only by chatId, without a chat type.
     */
    void saveChatBuffer(String chatId, String text);


    void sendMediaMessage(FileParam fileParam, String chatId, int type, JBusiCallback jBusiCallback);

    void sendWordMessage(String content, String chatId, int chatType, JBusiCallback jBusiCallback);

    /**
     * content and vNo identify the gif.
     */
    void sendGifMessage(String content, int vNo, String tipContent, String chatId, int chatType, JBusiCallback jBusiCallback);


    void sendLocationMessage(String content, String chatId, int chatType, JBusiCallback jBusiCallback);

    /**
     * chatType is the chat kind.
     */
    void sendGiftMessage(String chatId, int chatType, JBusiCallback jBusiCallback);

    String getChatBuffer(String chatId);

    void reSendMessage(IMessageInterface message, JBusiCallback jBusiCallback);

    int queryUnreadMessageCountByChatId(String chatId, int type);

    void setMessageReadByChatId(String chatId, int type);

    /**
     * Fills container with messages of the chat that match condition, starting at offset.
     */
    void queryMessageByChatId(String chatId,
                              List<IMessageInterface> container,
                              int offset,
                              String condition,
                              int messageType,
                              int chatType);

    /**
     * Search results are added to container.
     */
    void queryMessageByCondition(String condition, List<MessageSearchResult> container, int messageType);

    /**
     * Fills container with messages of the chat, starting at offset.
     */
    void queryMessageByChatId(String chatId,
                              List<IMessageInterface> container,
                              int offset,
                              int chatType);

    /**
     * Adds strings for the chat to the caller's container rather than returning a list, so the
     * caller creates and owns the list.
     */
    void queryPicturesByChatId(String chatId,
                               List<String> container,
                               int chatType);

    void init(Context context);

    void downloadFile(IMessageInterface message);

    boolean isDownloading(String fileId);

    /**
     * 查询所有未读消息数
     */
    int queryUnreadmessageCount();

    void handleMessage(IMessageInterface message);

    /**
     * 处理新朋友消息
     * @param list
     */
    void handleNewFriendMsg(List<String> list);


    /**
     * Takes the same content, vNo, tipContent, chatId and chatType parameters as sendGifMessage,
     * in the same order.
     */
    void reqShareOrgContentToChat(
            String content,
            int vNo,
            String tipContent,
            String chatId,
            int chatType,
            JBusiCallback callback);
}
