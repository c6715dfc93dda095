package com.dravivan.basePro.service.Interface;

import com.dravivan.basePro.service.entity.Interface.IChatBox;

import java.util.List;

/**
 * Hook for extra handling whenever a chat message is sent or received; group receipts arrive as
 * one list call.
 */
public interface IMessageExternHandle {

    /**
     * send chat messsage
     * @param chatBox
     */
    void onSendMessage(IChatBox chatBox);

    /**
     * 接受单项聊天的消息
     * @param chatBox
     */
    void onReceiveMessage(IChatBox chatBox);

    /**
     * 接受群聊消息
     * @param chatBoxList
     */
    void onReceiveMessages(List<? extends IChatBox> chatBoxList);
}
