package com.dravivan.basePro.service.Interface;

import com.dravivan.basePro.service.ApiCallback;
import com.dravivan.basePro.service.JBusiCallback;
import com.dravivan.basePro.service.JTcpNotifier;
import com.dravivan.basePro.service.earhome.entities.remote.rspparam.ExchangeGoods;
import com.dravivan.basePro.service.entity.orgnaize.TopicCreateEntity;
import com.dravivan.basePro.service.impl.ErHomeService;
import com.lanmenix.network.IRequestCallback;

import java.util.List;

/**
 * 二次元接口定义
 */

public interface IErHomeService extends JTcpNotifier, IRequestCallback, INotifyHanlder {

    /**
     * Service id 0x51. It is shifted into the high 16 bits, so every command id below carries it.
     */
    int SERVICE_ID = 0x51;

    /**
     * 0x51 << 16 = 0x510000. Function ids are this base plus a small offset, so different services
     * never collide.
     */
    int FUNC_ID_BASE = SERVICE_ID << 16;

    /**
     * 0x510000 + 0x1000 = 0x511000. Server push ids sit in a separate 0x1000 window above the
     * function ids.
     */
    int NOTIFY_ID_BASE = (SERVICE_ID << 16) + 0x1000;

    // 精选主题回复数量
    int CID_ERHOME_NUM = FUNC_ID_BASE + 1;
    // 提问
    int CID_ERHOME_ORDER_ASK = FUNC_ID_BASE + 0xFF;
    // 评论
    int CID_ERHOME_DISCUSS = FUNC_ID_BASE + 2;
    // 展开
    int CID_ERHOME_EXPAND = FUNC_ID_BASE + 3;
    // 展开离线
    int CID_ERHOME_EXPAND_OFFLINE = FUNC_ID_BASE + 4;
    // 热门问答
    int CID_ERHOME_HOT_ASK = FUNC_ID_BASE + 5;
    // 主动提问
    int CID_ERHOME_ORDER_PUSH = FUNC_ID_BASE + 6;
    // 热门提问详情
    int CID_ERHOME_HOT_ASK_DETAIL = FUNC_ID_BASE + 8;
    // 可约服务详情
    int CID_ERHOME_ORDER_DETAIL = FUNC_ID_BASE + 9;
    // 直播是否开始
    int CID_ERHOME_LIVE_IS_START = FUNC_ID_BASE + 0x10;
    // 直播列表
    int CID_ERHOME_LIVE_LIST = FUNC_ID_BASE + 0x11;
    // 消息主页
    int CID_ERHOME_MESSAGE_HOME = FUNC_ID_BASE + 0x12;
    // 二次元首页文章列表
    int CID_ERHOME_HOME_ARTICLE = FUNC_ID_BASE + 0x14;
    // 主题创建
    int CID_ERHOME_TOPIC_CREATE = FUNC_ID_BASE + 0x15;
    // 主题列表
    int CID_ERHOME_TOPIC_LIST = FUNC_ID_BASE + 0x16;
    // 主题评论
    int CID_ERHOME_TOPIC_COMMENT = FUNC_ID_BASE + 0x17;
    // 文章分享至圈子
    int CID_ERHOME_ARTICLE_SHARE_TOPIC = FUNC_ID_BASE + 0x19;
    // 收藏
    int CID_ERHOME_COLLECT_TOPIC = FUNC_ID_BASE + 0x24;
    // 取消收藏
    int CID_ERHOME_CANCLE_COLLECT = FUNC_ID_BASE + 0x26;
    // 收藏列表
    int CID_ERHOME_COLLECTION_LIST = FUNC_ID_BASE + 0x27;
    // 启动图片
    int CID_ERHOME_BOOT_IMAGE = FUNC_ID_BASE + 0x28;
    // 机构列表刷新
    int CID_ERHOME_ORG_LIST = FUNC_ID_BASE + 0x29;
    // 圈子种子
    int CID_ERHOME_PUBLISH_TOPIC = FUNC_ID_BASE + 0x23;
    // 圈子判断是否被收藏
    int CID_ERHOME_JUDGE_COLLECTED = FUNC_ID_BASE + 0x25;

    // 添加为成员
    int CID_ERHOME_ADD_CONTACT = FUNC_ID_BASE + 0x13;

    // 新闻列表
    int CID_ERHOME_RECOM_TOPIC = FUNC_ID_BASE + 0x31;

    // 积分兑换
    int FUNC_ID_SCORE_EXCHANGE = FUNC_ID_BASE + 0x32;

    // 积分详情
    int FUNC_ID_SCORE_DETAIL = FUNC_ID_BASE + 0x33;

    // 积分商品兑换
    int FUNC_ID_EXCHANGE_GOODS_SUBMIT = FUNC_ID_BASE + 0x34;

    // 我的积分
    int FUNC_ID_MY_SCORE = FUNC_ID_BASE + 0x35;

    //添加积分
    int CID_ERHOME_GET_INTEGRAL = FUNC_ID_BASE + 0x20;
    //总积分
    int CID_ERHOME_GET_TOTAL_INTEGRAL = FUNC_ID_BASE + 0x21;
    //类型注册
    int TYPE_REGISTER = 0;
    //签到
    int TYPE_SIGN    = 1;
    //推送成功
    int TYPE_TOPIC_TO_WECHAT = 8;
    //一次性活动
    int CID_ERHOME_PUSH_INTEGRAL = FUNC_ID_BASE + 0x22;

    //获取活动列表
    int CID_ERHOME_EVENTS_LIST = FUNC_ID_BASE + 0x30;

    /**
     * Requests the reply count for the given article. The result arrives through the callback.
     */
    void reqNumServices(String articleId, JBusiCallback callback);

    /**
     * Posts or pages a discussion on an article.
     */
    void reqDiscussServices(String orgId, String orgName, String articleId, String article, int id, String commentId, JBusiCallback callback);

    /**
     * words is the search text; time is a long.
     */
    void reqHotAskServices(String words, long time, JBusiCallback callback);

    /**
     * Sends no callback, so the caller gets no result through this call.
     */
    void reqOrderAck(long time, long phone);

    /**
     * Loads the details of one hot question.
     */
    void reqHotAskDetailServices(String contentId, JBusiCallback callback);

    /**
     * Order details for the phone number, one page at a time.
     */
    void reqOrderDetail(int page, long phone, JBusiCallback callback);

    // 直播相关接口
    void reqLiveIsStart(String chatId, JBusiCallback callback);

    /**
     * Takes a time as a long.
     */
    void reqLiveList(long time, JBusiCallback callback);

    /**
     * Adds the contact with this phone number.
     */
    void reqAddContact(String phone, JBusiCallback callback);

    /**
     * Loads the message home page.
     */
    void reqMessageHome(long time, JBusiCallback callback);

    /**
     * Article list. words is the search text; time, searchType and index are sent as given.
     */
    void reqHomeArticle(long time, String words, int searchType, int index, JBusiCallback callback);

    /**
     * Shares an article, with its logo, title, link and comment, to a circle.
     */
    void reqArticleToTopic(String logo, String title, String orgName, String linkUrl, String sayContent, String orgId, String articleId, JBusiCallback callback);

    /**
     * Creates a topic. Judging by its name, a file id is obtained first for any attachment.
     */
    void reqTopicCreateWithGetFileId(TopicCreateEntity entity, JBusiCallback callback);

    /**
     * Sends the create-topic request once the attachments are uploaded.
     */
    void reqCreateTopic(String title, String describe, String fileId, String[] picArray, String tag, int hide, JBusiCallback callBack);

    /**
     * words is the search text.
     */
    void reqTopicList(long time, String words, JBusiCallback callback);

    /**
     * callbackSucc is a second hook, separate from callback, that reports the file upload result.
     */
    void reqTopicCommentWithGetFileId(TopicCreateEntity entity, JBusiCallback callback, ErHomeService.UploadFileSuccess callbackSucc);

    /**
     * Sends the topic comment request once the attachments are uploaded.
     */
    void reqCommentTopic(long topicId, String comment, String fileId, String[] imageArray, long parentId, JBusiCallback callBack);

    /**
     * itemId with type identifies what is collected. The same pair is passed to reqCancelTopic to
     * undo it.
     */
    void reqCollectTopic(long itemId, int type, JBusiCallback callback);

    /**
     * Undoes reqCollectTopic for the same itemId and type pair.
     */
    void reqCancelTopic(long itemId, int type, JBusiCallback callback);

    /**
     * Collection list, from the given time.
     */
    void reqTopicCollectionList(long time, JBusiCallback callback);

    /**
     * Checks whether the topic of this type is already collected.
     */
    void reqJudgeCollected(long topicId, int type,JBusiCallback callback);

    /**
     * deviceType, width and height are sent as given to fetch the boot image.
     */
    void reqBootImage(int deviceType, int width, int height, JBusiCallback callback);

    /**
     * Refreshes the org list.
     */
    void reqOrgListRefresh(long time, JBusiCallback callback);

    /**
     * Paged list of circle seed topics.
     */
    void reqPublishTopic(long time, int uid, JBusiCallback callback);

    /**
     * type takes TYPE_REGISTER, TYPE_SIGN or TYPE_TOPIC_TO_WECHAT.
     */
    void reqRegisterIntegral(int type,JBusiCallback callback);

    /**
     * Fetches the total score of the current user.
     */
    void reqGetTotalIntegral(JBusiCallback callback);
    /**
     * Paged recommended topics, tied to CID_ERHOME_RECOM_TOPIC.
     */
    void reqRecomTopic(int page, JBusiCallback callback);

    // 积分当前兑换商品列表
    void reqScoreExchangeList(long minTimestamp, ApiCallback<List<ExchangeGoods>> callback);

    // 积分详情
    void reqScoreDetail(String contentKey, ApiCallback<String> callback);

    // 商品兑换提交
    void reqExchangeGoodsSubmit(
            int type,
            String nick,
            long userPhoneNum,
            String receiverName,
            Long phoneNum,
            String address,
            String alipayAccount,
            String otherRemarks,
            int goodsScore,
            String goodsName,
            ApiCallback<Void> callback
    );

    // 商品兑换提交 不带 nick 和 userPhoneNum
    void reqExchangeGoodsSubmit(
            int type,
            String receiverName,
            Long phoneNum,
            String address,
            String alipayAccount,
            String otherRemarks,
            int goodsScore,
            String goodsName,
            ApiCallback<Void> callback
    );
    /**
     * The result is delivered as an Integer through ApiCallback.
     */
    void reqMyScore(ApiCallback<Integer> callback);

    /**
     * Fetches the event list, tied to CID_ERHOME_EVENTS_LIST.
     */
    void reqGetEventsList(JBusiCallback callback);
}
