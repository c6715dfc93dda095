/*
 * Declares the contract for the share-feed module (0x22): posting, deleting, praising, forwarding,
 * reporting, commenting on and collecting shares, paging feeds and comment lists up and down, and
 * syncing a collection list. Most operations report asynchronously through a JBusiCallback, while
 * getUserNick, queryShareById, isCollect and refreshShareComm return a value to the caller
 * directly. Command ids mix two styles: bare offsets such as FUNC_ID_SHARE (0x0001), and full ids
 * under FUNC_ID_BASE, which is (byte) 0x22 widened to int and shifted to 0x220000, with
 * notifications based at 0x221000.
 */
package com.dravivan.basePro.service.Interface;

import com.dravivan.basePro.module.file.FileParam;
import com.dravivan.basePro.service.JBusiCallback;
import com.dravivan.basePro.service.JTcpNotifier;
import com.dravivan.basePro.service.circle.CollectionEntity;
import com.dravivan.basePro.service.entity.circle.ShareCircleEntity;

import java.util.List;

public interface ICircleService extends JTcpNotifier, INotifyHanlder {

    public static final int START_INDEX = 1;

    /**
     * TAG resolves to the simple name "ICircleService".
     */
    public static final String TAG = ICircleService.class.getSimpleName();

    /**
     * DEFAULT_INDEX (0) is one below START_INDEX (1).
     */
    public static final int DEFAULT_INDEX = 0;

    /**
     * The three list types run from 1 to 3, so 0 matches none of them.
     */
    public static final int TYPE_SHARE = 1;

    public static final int TYPE_MINE = 2;

    public static final int TYPE_FAV = 3;

    /**
     * Feed pages hold 10 items while comment pages hold 30, so paging code must use the constant
     * that matches the list it pages.
     */
    public static final int PAGE_SIZE = 10;

    public static final int COMMNET_PAGE_SIZE = 30;

    /** 模块号 */
    public static final byte SERVICE_ID = (byte) 0x22;

    /** 命令码起始值 */
    public final static int FUNC_ID_BASE = SERVICE_ID << 16;

    /** 命令码 - 分享 */
    public final static int FUNC_ID_SHARE = 0x0001;

    /** 命令码-刷新分享 */
    public final static int FUNC_ID_REFRESH = FUNC_ID_BASE + 0x0004;

    /**
     * 23 is 0x17, the second-lowest byte of the 0x2217xx ids below: each is FUNC_ID_BASE | (0x17
     * << 8) | sub, with subs 0 and 1 for up, 2 for up from the database, 3 and 4 for down and 5
     * for down from the database; the decimal 2234116 and 2234113 below are 0x221704 and 0x221701.
     */
    public final static int FUNC_ID_REFRESH_WITH_COMMENT = 23;
    /**
     * 查询动态
     */
    public final static int FUNC_ID_REFRESH_WITH_COMMENT_DOWN = 0x00221703;

    /**
     * Database variant of the downward query, 0x221705.
     */
    public final static int FUNC_ID_REFRESH_WITH_COMMENT_DOWN_DB = 0x00221705;

    /**
     * 0x221700 starts the 0x17 family as the upward query.
     */
    public final static int FUNC_ID_REFRESH_WITH_COMMENT_UP = 0x00221700;

    /**
     * 0x221702, the upward query from the database.
     */
    public final static int FUNC_ID_REFRESH_WITH_COMMENT_UP_DB = 0x00221702;

    /**
     * 2233345 equals 0x221401, that is FUNC_ID_BASE | (0x14 << 8) | 1, built on 0x14, the offset
     * of FUNC_ID_CC_COMM_LIST.
     */
    public final static int FUNC_ID_CC_COMM_LIST_DB = 2233345;
    /**
     * 刷新下拉
     */
    public final static int FUNC_ID_REFRESHING_WITH_COMMENT_DOWN = 2234116;
    /**
     * 刷新上拉
     */
    public final static int FUNC_ID_REFRESHING_WITH_COMMENT_UP = 2234113;
    /** 命令码-分享推送 */
    public final static int FUNC_ID_PUSHSHARE = 3;

    /** 命令码-删除分享 */
    public final static int FUNC_ID_DELSHARE = FUNC_ID_BASE + 0x0002;

    /** 命令码-显示点赞列表 */
    public final static int FUNC_ID_PRAISE = FUNC_ID_BASE + 0x0006;

    /** 取消点赞 */
    public final static int FUNC_ID_CANCEL_PRAISE = FUNC_ID_BASE + 0x0007;

    /** 推送点赞列表 */
    public final static int FUNC_ID_PUSH_PRAISE = FUNC_ID_BASE + 0x0008;

    /**zhuanfa*/
    public final static int FUNC_ID_FORWARD = FUNC_ID_BASE + 0x0009;

    /**分享动态收藏接口*/
    public final static int FUNC_ID_COLLECT = FUNC_ID_BASE + 0x000c;

    /**取消分享动态收藏接口*/
    public final static int FUNC_ID_COLLECTD = FUNC_ID_BASE + 0x000d;

    /**
     * 0x22000E; FUNC_ID_QUERY_FID follows at 0x22000F.
     */
    public final static int FUNC_ID_GET_CONTENT = FUNC_ID_BASE + 0x000e;

    public final static int FUNC_ID_QUERY_FID = FUNC_ID_BASE + 0x000f;

    /**上报邻里公告*/
    public final static int FUNC_ID_CMD_CC_REPORT = FUNC_ID_BASE + 0x0010;

    /**邻里公告评论接口*/
    public final static int FUNC_ID_CC_CIRCLE_COMM = FUNC_ID_BASE + 0x0011;
    /**邻里公告评论推送接口*/
    public final static int FUNC_ID_CC_COMM_PUSH = FUNC_ID_BASE + 0x0012;
    /**邻里公告评论详情接口*/
    public final static int FUNC_ID_CC_COMM_DETAIL = FUNC_ID_BASE + 0x0013;
    /**邻里公告评论列表接口*/
    public final static int FUNC_ID_CC_COMM_LIST = FUNC_ID_BASE + 0x0014;
    /**邻里公告评论删除接口*/
    public final static int FUNC_ID_CC_COMM_DELETE = FUNC_ID_BASE + 0x0015;

    /******************************邻里公告评论删除推送接口*************************************/
    public final static int FUNC_ID_CC_COMM_DEL_PUSH = FUNC_ID_BASE + 0x0016;
    /******************************本地推送*****************************************/
    /** 本地缓存的动态内容id更新 */
    public final static int FUNC_ID_CIRCLE_CONTENT_PUB_UPDATE_ID = FUNC_ID_BASE + 0x1363;

    /********************************本地推送******************************************/
    /** 发布动态 */
    public final static int FUNC_ID_CIRCLE_CONTENT_PUB_NOTIFY = FUNC_ID_BASE + 0x1301;

    /** 评论动态 */
    public final static int FUNC_ID_CIRCLE_COMMENT_NOTIFY = FUNC_ID_BASE + 0x2101;

    /********************************操作结果推送(删除动态成功、取消收藏成功等) ******************************/
    /** 邻里公告删除成功 */
    public final static int FUNC_ID_CC_PUSH_DEL_CIRCLE = FUNC_ID_BASE + 0xA;
    /***************************** 收藏列表查询较新的数据(来着服务器推送) *****************************************************/
    public final static int FUNC_ID_CC_GET_COLLECT_LIST = FUNC_ID_BASE + 0x0019;
    /***************************** 查询收藏列表(来着容器) *****************************************************/
    public final static int FUNC_ID_CC_QUERY_COLLECT_LIST = FUNC_ID_BASE + 0x1901;

    /*****************************查询收藏列表(来着数据库) *****************************************************/
    public final static int FUNC_ID_CC_GET_COLLECT_NEW_LIST = FUNC_ID_BASE + 0X1901;

    /**
     * 0x222601; with FUNC_ID_COMM_PUSH at 0x222602 it sits well above the base-plus-small-offset
     * ids, which stop at 0x220019.
     */
    public final static int FUNC_ID_CC_COMM_COUNT_CHANGE_PUSH = FUNC_ID_BASE + 0x2601;

    /**
     * FUNC_ID_REPORT is 0x220018, a different id from FUNC_ID_CMD_CC_REPORT (0x220010).
     */
    public final static int FUNC_ID_REPORT = FUNC_ID_BASE + 0x18;

    /**
     * 0x221364, one past FUNC_ID_CIRCLE_CONTENT_PUB_UPDATE_ID.
     */
    public final static int FUNC_ID_CIRCLE_CONTENT_FROM_LOCAL = FUNC_ID_BASE + 0x1364;


    public final static int FUNC_ID_COMM_PUSH = FUNC_ID_BASE + 0x2602;

    /** 通知码起始值 */
    public final static int NOTIFY_ID_BASE = SERVICE_ID << 16 | (0x1000);
    ////////////////////////////////////////////////////////////分享动态操作


    public void loadShareListShow(final int type, final int userId, JBusiCallback callback);

    /**
     * 往服务器发送分享数据
     *
     * @param title
     * @param pContent
     *            内容
     * @param fContent
     * @param linkUrl
     */
    public void shareJson(String title, String pContent, String fContent, String linkUrl, List<FileParam> fileParams, JBusiCallback callback);

    /**
     * Takes neither data nor a callback, so whatever it re-sends must already be held by the
     * implementation.
     */
    public void reUploadShares();
    /////////////////////////////////////////////////////////////////分享删除

    public void delShareJson(String id, JBusiCallback callback);

    /////////////////////////////////////////////////////////////////////分享取消点赞

    public void cancelPraiseJson(final String shareId, final int senderId, JBusiCallback callback);

    /////////////////////////点赞操作

    public void praiseJson(final String shareId, final int senderId, JBusiCallback callback);

    /**
     * Returns the nick directly rather than through a callback.
     */
    public String getUserNick(final int userId);

    /******************
     * 转发
     ***************************/
    public void forwardJson(String selfTitle, String title, String logo, String url, int sourceFrom, String sourceNo, String sourceName, JBusiCallback callback);

    //////////////////////////////////////////////////////////////////////分享下拉刷新
    public void onPullToRefreshDown(int type, int userId, int startIndex, JBusiCallback callback);

    //////////////////////////////////////////////////////////////////////分享上啦刷新

    public void onPullToRefreshUp(int type, int userId, int startIndex, JBusiCallback callback);

    /**
     * Synchronous lookup of one share by its string id.
     */
    public ShareCircleEntity queryShareById(String shareId);

    /**
     * 拉取分享评论上拉
     *
     * @param shareId
     * @param currentStartIndex
     * @return
     */
    public int refreshShareComm(String shareId, int currentStartIndex, int startIndex, boolean isQuery, JBusiCallback callback);

    ////////////////////////////////////////////////////////////////分享评论下拉刷新
    public void onPullToRefreshCommentDown(String shareId, int startId, JBusiCallback callback);

    /////////////////////////////////////////////////////////////////分享举报

    public void reportJson(String shareId, JBusiCallback callback);
    ////////////////////////////////////////////////////////////分享收藏

    public void collectJson(String title, String contentLogo, String orgId, String contentUrl, JBusiCallback callback);

    ////////////////////////////////////////////////////////////删除收藏
    public void delCollectJson(List<Long> ids, JBusiCallback callback);

    /**
     * favId is the collect time to page from (0 for a full reload); reqType is sent as given.
     */
    public void reqCollectList(long favId, int reqType, JBusiCallback callback);

    /**
     * Comment request carrying the share id, a title and content, and an int target user id.
     */
    public void reqComment(String shareId, String title, String pContent, int toUser, JBusiCallback callback);

    /**
     * Fetches one share's content by id asynchronously, the counterpart of the synchronous
     * queryShareById.
     */
    public void reqCircleContent(String contentId, JBusiCallback callBack);
    ///////////////////////////////////////////////////////判断是否收藏过
    public CollectionEntity isCollect(String contentUrl);

    /**
     * 删除评论
     *
     * @param circleId
     * @param commentId
     * @param callback
     */
    public void reqDelComment(String circleId, String commentId, JBusiCallback callback);

    void getFileParam(FileParam fileParam, JBusiCallback callback);

    /**
     * 同步收藏列表
     * @param callback
     */
    void syncQueryCollectList(JBusiCallback callback);
}
