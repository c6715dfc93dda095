/*
 * Declares the payment module's contract: command ids for module 0x41, built by adding small
 * offsets to a shared base, and request methods that each report their result through a
 * JBusiCallback. Because it extends JTcpNotifier, IRequestCallback and INotifyHanlder, an
 * implementation both issues these requests and receives the network replies and notifications for
 * them.
 */
package com.dravivan.basePro.service.Interface;

import com.dravivan.basePro.service.JBusiCallback;
import com.dravivan.basePro.service.JTcpNotifier;
import com.lanmenix.network.IRequestCallback;

import java.math.BigDecimal;

public interface IAlipayService extends JTcpNotifier, IRequestCallback, INotifyHanlder{
    /** 模块号 */
    public static final int SERVICE_ID = 0x41;
    /** 命令码起始值 */
    public final static int FUNC_ID_BASE = (SERVICE_ID << 16);

    /**
     * Each command id is FUNC_ID_BASE plus an offset; 0x41 << 16 gives 0x410000, so this one is
     * 0x410002.
     */
    public final static int CID_ALIPAY_BAN = FUNC_ID_BASE + 2;

    public final static int CID_ALIPAY_INFO_GET = FUNC_ID_BASE + 3;

    public final static int CID_ALIPAY_PARAM_INIT = FUNC_ID_BASE + 1;

    public final static int CID_ALIPAY_INFO_CREATE = FUNC_ID_BASE + 4;

    public final static int CID_ALIPAY_PAY = FUNC_ID_BASE + 5;

    public final static int CID_ALIPAY_AUTH = FUNC_ID_BASE + 6;

    public final static int CID_TOPIC_ACCEPT = FUNC_ID_BASE + 7;

    public final static int CID_ALIPAY_UN_BAN = FUNC_ID_BASE + 8;

    public final static int CID_REWARD_TOPIC_GET_MONEY = FUNC_ID_BASE + 9;

    /**
     * The offset here is decimal 16, so the id is 0x410010.
     */
    public final static int CID_REWARD_ARTICLE_GET_MONEY = FUNC_ID_BASE + 16;

    /**
     * Notification ids start at 0x411000, where the 0x1000 bit keeps them apart from the command
     * ids 0x410001 to 0x410010.
     */
    public final static int NOTIFY_ID_BASE = (SERVICE_ID << 16) | 0x1000;

    public static final int TYPE_CREATE_BILL_TOPIC = 0;

    public static final int TYPE_CREATE_BILL_ARTICLE = 1;

    public void reqAlipayParamInit(JBusiCallback callback);

    public void reqBanAlipay(String alipay, String userName, JBusiCallback callback);

    public void reqGetAlipayInfo(JBusiCallback callback);

    public void reqCreateAlipayBill(BigDecimal bonus, int topicId, String questTitle, JBusiCallback callback);

    public void reqPayAlipayBill(String billNo, String buyerId, String sellerId, BigDecimal bonus, String questTitle, JBusiCallback callback);

    public void reqAuthInfo(JBusiCallback callback);

    public void reqTopicAccept(long answerIdm, long topicId, JBusiCallback callback);

    public void reqUnBanAlipay(int selectItem, JBusiCallback callback);

    /**
     * 问答打赏
     * @param topicId 问答id
     * @param questTitle 问题标题
     * @param callback 回调函数
     */
    void reqRewardTopicGetMoney(long topicId, String questTitle, JBusiCallback callback);

    void reqRewardArticleGetMoney(String articleId, String questTitle, String remark, JBusiCallback callback);
}
