/*
 * Defines module id MID_ERHOME (0x51) and its byte command ids for counts, article actions,
 * expansion lists, hot questions, orders, live streams, home messages and articles, topics,
 * collections, boot images, organisation lists, points and exchanges. Declaration order does not
 * follow value order, and no value appears twice.
 */
package com.rm.sdk;

/**
 * Values are written in hex, so the points group uses 0X20 to 0X22 (32 to 34) and the exchange
 * group uses 0X30 to 0X35 (48 to 53). CID_ERHOME_ORDER_ASK is -0X01, which is -1 as a byte or 0xFF
 * (255) read unsigned. The values 0x07, 0x0A to 0x0F, 0x18, 0x1A to 0x1F, 0x23 and 0x2A to 0x2F
 * have no name here.
 */
public interface Sdk_define_erhome {
    /**
     * ErhomeSDK的服务ID
     */
    byte MID_ERHOME = 0X51;


    /**
     * 回答数、点赞数、粉丝数
     */
    byte CID_ERHOME_COMMEND_NUM = 0X01;

    /**
     * 文章点赞、评论、收藏
     */
    byte CID_ERHOME_DISCUSS = 0X02;


    /**
     * 拓展移动端服务--获取拓展业务列表
     */
    byte CID_ERHOME_EXPAND = 0X03;

    /**
     * 拓展移动端服务--更新拓展业务列表
     */
    byte CID_ERHOME_EXPAND_OFFLINE = 0X04;

    /**
     * 获取热门问题列表
     */
    byte CID_ERHOME_HOT_ASK = 0X05;

    /**
     * 热门问题对应的文章详情
     */
    byte CID_ERHOME_HOT_ASK_DETAIL = 0X08;

    /**
     * 需要的服务微信和电话订单
     */
    byte CID_ERHOME_ORDER_PUSH = 0X06;

    /**
     * 订单详情
     */
    byte CID_ERHOME_ORDER_DETAIL = 0X09;

    /**
     * 订单询价、报价、生成和历史订单
     */
    byte CID_ERHOME_ORDER_ASK = -0X01;


    /**
     * 直播流
     */
    byte CID_ERHOME_LIVE_LIST = 0X11;

    /**
     * 直播流是否开启和切换状态
     */
    byte CID_ERHOME_LIVE_IS_START = 0X10;


    /**
     * 首页消息
     */
    byte CID_ERHOME_MESSAGE_HOME = 0X12;

    /**
     * 添加销售联系人
     */
    byte CID_ERHOME_ADD_CONTACT = 0X13;

    /**
     * 主页文章列表
     */
    byte CID_ERHOME_HOME_ARTICLE = 0X14;

    /**
     * 社区分享到话题
     */
    byte CID_ERHOME_ARTICLE_SHARE_TOPIC = 0X19;


    /**
     * 创建话题
     */
    byte CID_ERHOME_TOPIC_CREATE = 0X15;

    /**
     * 话题列表
     */
    byte CID_ERHOME_TOPIC_LIST = 0X16;

    /**
     * 话题评论
     */
    byte CID_ERHOME_TOPIC_COMMENT = 0X17;

    /**
     * 话题收藏
     */
    byte CID_ERHOME_COLLECT_TOPIC = 0X24;

    /**
     * 判断是否收藏
     */
    byte CID_ERHOME_JUDGE_COLLECTED = 0X25;

    /**
     * 取消收藏
     */
    byte CID_ERHOME_CANCLE_COLLECT = 0X26;

    /**
     * 收藏列表
     */
    byte CID_ERHOME_COLLECTION_LIST = 0X27;

    /**
     * 开机图库返回
     */
    byte CID_ERHOME_BOOT_IMAGE = 0X28;

    /**
     * 首页组织列表
     */
    byte CID_ERHOME_ORG_LIST = 0X29;


    /**
     * 推送开机后积分信息
     */
    byte CID_ERHOME_PUSH_INTEGRAL = 0X22;

    /**
     * 查询积分信息
     */
    byte CID_ERHOME_GET_INTEGRAL = 0X20;

    /**
     * 获取累计积分
     */
    byte CID_ERHOME_GET_TOTAL_INTEGRAL = 0X21;

    /**
     * 获取个人事件记录<br/>
     */
    byte CID_ERHOME_EVENTS_LIST = 0X30;

    /**
     * 获取热门推荐文章列表<br/>
     */
    byte CID_ERHOME_RECOM_TOPIC = 0X31;

    /**
     * 获取积分兑换列表<br/>
     */
    byte CID_GET_SCORE_EXCHANGE_LIST = 0X32;

    /**
     * 获取积分兑换规则<br/>
     */
    byte CID_SCORE_DETAIL = 0X33;

    /**
     * 提交兑换申请<br/>
     */
    byte CID_EXCHANGE_GOODS_SUBMIT = 0X34;
    /**
     * 我的积分<br/>
     */
    byte CID_MY_SCORE = 0X35;

}
