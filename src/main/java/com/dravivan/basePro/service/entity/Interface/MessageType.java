package com.dravivan.basePro.service.entity.Interface;

public interface MessageType {
    int TYPE_CLIENT_UN_KNOW = -1;
    int TYPE_AUDIO          = 0x01;  // 音频
    int TYPE_PICTURE        = 0x02;  // 图片
    int TYPE_VIDEO          = 0x03;  // 视屏
    int TYPE_ATTACH         = 0x04;  // 附件
    int TYPE_LOCATION       = 0x05;  // 地理位置
    int TYPE_WORD           = 0x00;  // 文字

    /**
     * Codes from 0x2000 upward are app-defined kinds, kept apart from the media types 0x00 to
     * 0x05.
     */
    int TYPE_OTHER                = 0x2000; // 8192
    /**
     * 1000 is a client-side type that lies outside both the media range and the 0x2000 block.
     */
    int TYPE_CLIENT_AT            = 1000;   // client type
    int TYPE_CLIENT_GIF           = 0x2001; // 动画表情
    int TYPE_SHARE_TO_CHAT        = 0x2002; // 消息转发
    int TYPE_WIN_REWARD           = 0x2014; // 中奖消息
    int TYPE_WIN_ARTICLE_REWARD   = 0x2015; // 文章中奖消息

    /**
     * System messages use the 0x3000 block, and the numbering is out of order, for example
     * KICK_GROUP is 0x3003 and WELCOME_ADD_GROUP is 0x3004.
     */
    int TYPE_SYSTEM                  = 0x3000;
    int TYPE_SYSTEM_USER_EXIT_GROUP  = 0x3001; // 系统消息 退出群组
    int TYPE_SYSTEM_USER_ENTER_GROUP = 0x3002; // 系统消息　进入群组(keyevent更新组成员）
    int TYPE_SYSTEM_WELCOME_ADD_GROUP= 0x3004; // 系统消息 欢迎入群
    int TYPE_SYSTEM_USER_KICK_GROUP  = 0x3003; // 系统消息 用户被踢出群组
    int TYPE_SYSTEM_USER_INVITE_GROUP= 0x3005; // 系统消息 用户被邀至群组
    int TYPE_SYSTEM_USER_ENTER_MEETING   = 0x3007; // 邀请视频会议
    int TYPE_SYSTEM_USER_EXIT_MEETING = 0x3006;  // 推出会议
    int TYPE_SYSTEM_USER_KICK_MEETING = 0X3008;  // 用户被踢
    int TYPE_SYSTEM_WELCOME_ADD_MEETING = 0x3009; // 欢迎入会
    int TYPE_SYSTEM_USER_INVITE_MEETING = 0x300A; // 邀请入会

    int TYPE_GIFT_CHAT_LOG  = 0x300B; // 礼物log
}
