package com.dravivan.basePro.service.Interface;

import com.dravivan.basePro.service.JBusiCallback;
import com.dravivan.basePro.service.JTcpNotifier;
import com.lanmenix.network.IRequestCallback;

/**
 * Shop and gift service; ids take the form 0x27 << 16 = 0x270000.
 */
public interface IShopingService extends JTcpNotifier, IRequestCallback, INotifyHanlder {

    int SERVICE_ID                              = 0X27;

    int FUNC_ID_BASE                            = (SERVICE_ID << 16);
    int FUNC_ID_SHOPING_BUY                     = FUNC_ID_BASE+2;       /*!< buy gift */
    int FUNC_ID_SHOPING_GIFT_LIST               = FUNC_ID_BASE+6;
    int FUNC_ID_SHOPING_LIST                    = FUNC_ID_BASE+7;
    int FUNC_ID_SHOPING_SEND_GIFT              = FUNC_ID_BASE+8;   /*!< send gift */

    /**
     * Push ids begin at 0x271000.
     */
    int NOTIFY_ID_BASE                          = (SERVICE_ID<<16)+(1<<12);
    int NOTIFY_ID_SHOPING_PUSH_BUY_SUCCESS      = NOTIFY_ID_BASE+1;
    /**
     * Uses offset 8, the same offset as FUNC_ID_SHOPING_SEND_GIFT, but in the notify range
     * (0x271008).
     */
    int NOTIFY_ID_SHOPING_SEND_GIFT            = NOTIFY_ID_BASE+8; /*!< push userId gift successful　*/

    /**
     * buy gift
     * @param wareId
     * @param payType
     * @param price
     * @param count
     * @param callback
     */
    void buyPresents(int wareId, int payType, int price, int count, JBusiCallback callback);

    /**
     * send gift to people
     * @param wareId
     * @param price
     * @param usrId
     * @param tcpCallback
     */
    void sendGift(int wareId, int price, int usrId,JBusiCallback tcpCallback);

    /**
     * 获取赠送纪录
     * @param start
     * @param pageSize
     * @param tcpCallback
     */
    void getGiftList(int start, int pageSize, JBusiCallback tcpCallback);

    /**
     * 获取送出礼物的历史记录
     * @param start
     * @param pageSize
     * @param tcpCallback
     */
    void getGiftHistoryList(int start, long awId, int pageSize, JBusiCallback tcpCallback);
}
