/*
 * Chat-type codes, plus the chat id and chat type getters that place an object in a chat box;
 * IMessageInterface extends this interface.
 */
package com.dravivan.basePro.service.entity.Interface;

import java.io.Serializable;

public interface IChatBox extends Serializable {
    int TYPE_INIT = 0;
    int TYPE_NORMAL = 1;
    int TYPE_S = 2;
    int TYPE_T = 3;
    int TYPE_RSS = 4;
    int TYPE_LEAVE_MESSAGE = 5;

    /**
     * 作业本
     */
    int TYPE_HOMEWORK = 6;
    /**
     * 通知
     */
    int TYPE_NOTICE = 7;
    /**
     * 活动
     */
    int TYPE_ACTIVE = 8;
    /**
     * 提醒消息
     */
    int TYPE_REMIND = 9;
    /**
     * 成就
     */
    int TYPE_ACHIEVEMENT = 10;
    /**
     * 组织弹窗
     */
    int TYPE_ORG_POP = 11;
    /**
     * APP帮助
     */

    int TYPE_APP_HELP = 12;

    /**
     * 系统通知
     */
    int TYPE_SYS_NOTICE = 13;
    /**
     * 通知中心
     */
    int TYPE_NOTICE_CENTER = 14;
    /**
     * 我的提问
     */
    int TYPE_MY_QUESTION = 15;
    /**
     * 我的回答
     */
    int TYPE_MY_ANSWER = 16;

    /**
     * TYPE_MEETING sits at 100, apart from the run 0 to 16 above.
     */
    int TYPE_MEETING = 100;

    /**
     * Groups the six codes 6 to 11; codes 12 to 16 and 100 are not in it.
     */
    int[] otherTypes = new int[]{TYPE_HOMEWORK, TYPE_NOTICE, TYPE_ACTIVE, TYPE_REMIND, TYPE_ACHIEVEMENT, TYPE_ORG_POP};

    String getChatId();
    int getChatType();
}
