/*
 * Command byte ids for module MID_ALIPAY; like the other definition interfaces, this one is
 * extended by Sdk_define.
 */
package com.rm.sdk;

public interface Sdk_define_alipay {
    /**
     * Module id 0x41; the command ids run 1 to 9 and then 16, leaving 10 to 15 unnamed.
     */
    byte MID_ALIPAY = 0x41;

    /**
     * 参数初始化
     */
    byte CID_ALIPAY_PARAM_INIT = 1;
    /**
     * 禁言
     */
    byte CID_ALIPAY_BAN = 2;
    /**
     * 信息获取
     */
    byte CID_ALIPAY_INFO_GET = 3;
    /**
     * 信息创建
     */
    byte CID_ALIPAY_INFO_CREATE = 4;

    /**
     * 快速支付接口
     */
    byte CID_ALIPAY_PAY = 5;
    /**
     * 授权接口
     */
    byte CID_ALIPAY_AUTH = 6;

    /**
     * 话题回答接口调用结束收费
     */
    byte CID_TOPIC_ACCEPT = 7;
    /**
     * 解禁
     */
    byte CID_ALIPAY_UN_BAN = 8;

    /**
     * 话题提问结束收费
     */
    byte CID_REWARD_TOPIC_GET_MONEY = 9;
    /**
     * 文章提问结束收费
     */
    byte CID_REWARD_ARTICLE_GET_MONEY = 16;

}
