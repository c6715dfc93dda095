package com.dravivan.basePro.service.Interface;

import com.dravivan.basePro.module.file.FileParam;
import com.dravivan.basePro.service.JBusiCallback;
import com.dravivan.basePro.service.JTcpNotifier;
import com.dravivan.basePro.service.entity.UserEntity;
import com.dravivan.basePro.service.entity.orgnaize.LeaveEntity;
import com.dravivan.basePro.service.entity.orgnaize.OrgContentPubEntity;
import com.dravivan.basePro.service.entity.orgnaize.OrganizeContent;
import com.dravivan.basePro.service.entity.orgnaize.OrganizeEntry;
import com.dravivan.basePro.service.entity.orgnaize.OrganizeMemberEntry;
import com.dravivan.basePro.service.entity.orgnaize.SearchOrgEntry;
import com.dravivan.basePro.service.entity.sharefile.ShareFile;
import com.dravivan.basePro.service.entity.sharefile.ShareFileDir;
import com.dravivan.basePro.service.impl.OrganizeService;
import com.lanmenix.network.IRequestCallback;

import java.util.List;

/**
 * Organization/subscription service; every id below shares the 0x20 << 16 = 0x200000 prefix unless
 * built otherwise.
 */
public interface IOrganizeService extends JTcpNotifier, IRequestCallback, INotifyHanlder {
    /**
     * Declared as byte; 0x20 widens to int before the shift, giving 0x200000.
     */
    public static final byte SERVICE_ID_ORGANIZE = 0X20;
    public static final String TAG = OrganizeService.class.getSimpleName();
    public static final int FUNC_ID_BASE = (SERVICE_ID_ORGANIZE << 16);
    public static final int FUNC_ID_OGZ_MY_LIST = FUNC_ID_BASE + 0X1; /*!< 查询自己的列表 */
    public static final int FUNC_ID_OGZ_LIST_INFO = FUNC_ID_BASE + 0X2;
    public static final int FUNC_ID_OGZ_DETAIL = FUNC_ID_BASE + 0X3;
    public static final int FUNC_ID_OGZ_CUS_ROLE = FUNC_ID_BASE + 0X4;
    public static final int FUNC_ID_OGZ_CONTENT_DIS = FUNC_ID_BASE + 0X5;
    public static final int FUNC_ID_OGZ_CONTENT_PUSH = FUNC_ID_BASE + 0X6;

    public static final int FUNC_ID_OGZ_VIP_HIS_CONT = FUNC_ID_BASE + 0X9;
    public static final int FUNC_ID_OGZ_AL_HIS_CONT = FUNC_ID_BASE + 0X8;
    public static final int FUNC_ID_OGZ_CONTENT_DET = FUNC_ID_BASE+0X7;
    public static final int FUNC_ID_OGZ_PUSH_YAOQING = FUNC_ID_BASE+0XB;
    public static final int FUNC_ID_OGZ_YAOQING_ADD  = FUNC_ID_BASE+0XA;
    public static final int FUNC_ID_OGZ_YAOQING_ANS  = FUNC_ID_BASE+0XC;
    public static final int FUNC_ID_OGZ_APPLY_ADD  = FUNC_ID_BASE+0XD;
    public static final int FUNC_ID_OGZ_APPLY_PUSH  = FUNC_ID_BASE+0XE;
    public static final int FUNC_ID_OGZ_APPLY_ANS  = FUNC_ID_BASE+0XF;
    public static final int FUNC_ID_OGZ_APPLY_ANS_PUSH  = FUNC_ID_BASE+0X10;
    public static final int FUNC_ID_OGZ_APPLY_ANS_PUSH_U  = FUNC_ID_BASE+0X11;

    public final static int FUNC_ID_OGZ_SEARCHWITH_CATE = FUNC_ID_BASE + 0X30;
    public final static int FUNC_ID_OGZ_GET_PRICE = FUNC_ID_BASE + 0X3B;

    /**
     * Same value (0x200016) as FUNC_ID_OGZ_HUMBER; a notifier keyed on one also receives the
     * other.
     */
    public static final int FUNC_ID_ORG_SERVICE = FUNC_ID_BASE + 0X16;


    public final static int FUNC_ID_OGZ_YAOOING_ANS_PUSH = FUNC_ID_BASE + 0X1D;
    public final static int FUNC_ID_OGZ_MEM_INNER = FUNC_ID_BASE + 0X15;
    public static final int FUNC_ID_OGZ_HUMBER = FUNC_ID_BASE+0X16;


    public static final int FUNC_ID_OGZ_MEM_DEL = FUNC_ID_BASE + 0X18;
    public static final int FUNC_ID_OGZ_MEM_DEL_PUSH = FUNC_ID_BASE + 0X19;
    public static final int FUNC_ID_OGZ_CREATE = FUNC_ID_BASE + 0X1A;
    public static final int FUNC_ID_OGZ_UPDATE_SUBJECT = FUNC_ID_BASE + 0X1F;
    public static final int FUNC_ID_OGZ_DELETE = FUNC_ID_BASE + 0X1B;
    public static final int FUNC_ID_OGZ_DEL_PUSH = FUNC_ID_BASE + 0X1C;
    /**
     * Uses service prefix 0x40 instead of 0x20: (0x40 << 16) + 0x1B = 0x40001B, so it is not
     * inside this service's id range.
     */
    public static final int FUNC_ID_OGZ_DEL_NOTIFY = (0X40 << 16) + 0X1B;
    /**
     * Also under the 0x40 prefix: 0x400001.
     */
    public static final int FUNC_ID_OGZ_LIST_CHANGE = (0X40 << 16) + 0X1;
    /**
     * 0x200101 lies between the request ids and the notify base 0x201000.
     */
    public static final int FUNC_ID_OGZ_MY_SUB_LIST_NOTIFY = FUNC_ID_BASE + 0X101;

    public static final int CMD_OGZ_APPLY_CREATE_ORG = FUNC_ID_BASE + 0X53;

    //获取群组员的详细信息
    public static final int FUNC_ID_OGZ_MEMBER_DETAIL = FUNC_ID_BASE + 0X21;
    /**
     * 0x200020 follows 0x20 in order; MEMBER_DETAIL is 0x21 and MEMBER_TITLE 0x22.
     */
    public static final int FUNC_ID_OGZ_OGZ_CONTENET_JUBAO = FUNC_ID_BASE + 0X20;
    //获取群组员的头衔
    public static final int FUNC_ID_OGZ_MEMBER_TITLE = FUNC_ID_BASE + 0X22;


    public static final int FUNC_ID_OGZ_SEARCH = FUNC_ID_BASE + 0X12;
    public static final int FUNC_ID_OGZ_USER_ATTENTION = FUNC_ID_BASE + 0X13;
    public static final int FUNC_ID_OGZ_CONTENT_SEARCH = FUNC_ID_BASE + 0X52;
    /**
     * 0x201201 is above NOTIFY_ID_BASE (0x201000), so it shares the push-id range.
     */
    public static final int FUNC_ID_OGZ_SEARCH_DB = FUNC_ID_BASE + 0X1201;

    /**
     * These three ids all equal 0x200601; registering for any one receives callbacks fired for all
     * three.
     */
    public static final int FUNC_ID_OGZ_CONTENT_PUB_NOTIFY = FUNC_ID_BASE + 0X601;
    public static final int FUNC_ID_OGZ_CONTENT_RELOAD_DB = FUNC_ID_BASE + 0X601;
    public static final int FUNC_ID_OGZ_POP_CONTENT_PUSH = FUNC_ID_BASE + 0X601;

    //创建文件夹
    public static final int FUNC_ID_OGZ_CREATE_FOLDER = FUNC_ID_BASE + 0X23;
//获取文件夹列表
    public static final int FUNC_ID_OGZ_LIST_FOLDER = FUNC_ID_BASE + 0X25;
//设置文件夹权限
    public static final int FUNC_ID_OGZ_SET_FOLDER_RIGHT = FUNC_ID_BASE + 0X24;

//  获取文件key
    public static final int FUNC_ID_OGZ_GET_FILE_DOWN_KEY = FUNC_ID_BASE + 0X2A;
    public static final int FUNC_ID_OGZ_GET_FILE_UP_KEY = FUNC_ID_BASE + 0X26;

    public static final int FUNC_ID_OGZ_LIST_FILE = FUNC_ID_BASE + 0X28;


    //删除文件夹
    public static final int FUNC_ID_OGZ_DEL_FOLDER = FUNC_ID_BASE + 0X27;
    public static final int FUNC_ID_OGZ_SIGN = FUNC_ID_BASE + 0X2C;
    public static final int FUNC_ID_OGZ_SIGN_LIST = FUNC_ID_BASE + 0X2D;
    public static final int FUNC_ID_OGZ_SIGN_HISTORY_LIST = FUNC_ID_BASE + 0X2E;
    public static final int FUNC_ID_OGZ_DEL_FILE = FUNC_ID_BASE + 0X29;
    public static final int FUNC_ID_OGZ_PAY_CHECK = FUNC_ID_BASE + 0X31;
    public static final int FUNC_ID_OGZ_LEAVE_PUSH = FUNC_ID_BASE + 0X33;
    //新增留言接口
    public static final int FUNC_ID_OGZ_LEAVE_TRACE = FUNC_ID_BASE + 0X45;
    public static final int FUNC_ID_OGZ_LEAVE_DETAIL = FUNC_ID_BASE + 0X36;
    //回复之留言
    public static final int FUNC_ID_OGZ_LEAVE_REPLAY_DETAIL = FUNC_ID_BASE + 0X37;
    //get-replay
    public static final int FUNC_ID_OGZ_LEAVE_REPLAY = FUNC_ID_BASE + 0X38;
    public static final int FUNC_ID_OGZ_LEAVE_REPLAY_PUSH = FUNC_ID_BASE + 0X39;
    public static final int FUNC_ID_OGZ_LEAVE_LIST = FUNC_ID_BASE + 0X47;
    //获取群内未读的已读人数
    public static final int FUNC_ID_OGZ_READ_COUND = FUNC_ID_BASE + 0X41;

    //发布组织内容3C
    public static final int FUNC_ID_OGZ_PUB_CONTENT_3C = FUNC_ID_BASE + 0X3C;

    /**
     * Quit ids 0x1401-0x1403 give 0x201401-0x201403, inside the notify-id range.
     */
    public static final int FUNC_ID_OGZ_QUITE = FUNC_ID_BASE + 0X1402;
    //VIP 退订部分
    public static final int FUNC_ID_OGZ_QUITE_VIP =FUNC_ID_BASE + 0X1403;
    //===========================

    //===========================共用的退订
    public static final int FUNC_ID_OGZ_UN_SUB =FUNC_ID_BASE + 0X1401;
    /**
     * Unsubscribe kind codes, 1 to 3, which tell subscription, VIP and user apart.
     */
    public static final int UN_SUB_TYPE_SUB = 1;
    public static final int UN_SUB_TYPE_VIP = 2;
    public static final int UN_SUB_TYPE_USER =3;
    public static final int FUNC_ID_OGZ_NEW_CONTENT_PUB =FUNC_ID_BASE + 0X3F;
    /**
     * Content kind starts at 0 for subscription, while the MY_TYPE codes start at 1; the sets are
     * not interchangeable.
     */
    public static final int CONTENT_TYPE_SUB = 0;
    public static final int CONTENT_TYPE_VIP = 1;
    public static final int CONTENT_PUB_NORMAL = 0;
    public static final int CONTENT_PUB_VIP = 1;
    public static final int MY_TYPE_SUB = 1;
    public static final int MY_TYPE_VIP = 2;
    public static final int MY_TYPE_ORG = 3;
    public static final int FUNC_ID_OGZ_PRAISE = FUNC_ID_BASE+0X40;
    public static final int PRAISE_TYPE = 1; /*!< 赞 */
    public static final int UN_PRAISE_TYPE = 2; /*!< 取消赞 */
    //================刷新内容信息
    public static final int FUNC_ID_REFRESH_CONTENT_DOWN_DB = (FUNC_ID_BASE + (0X20<<6))+1;
    public static final int FUNC_ID_REFRESH_CONTENT_UP_DB   = (FUNC_ID_BASE + (0X20<<6))+2;
    public static final int FUNC_ID_REFRESH_CONTENT_DOWN    = (FUNC_ID_BASE + (0X20<<6))+3;
    public static final int FUNC_ID_REFRESH_CONTENT_UP      = (FUNC_ID_BASE + (0X20<<6))+4;
    /**
     * Paging is 1-based with START_INDEX 1 and 10 items a page.
     */
    public static final int PAGE_SIZE                       = 10;
    public static final int START_INDEX                     = 1;
    /**
     * Direction codes: 1 pulls up, 2 pulls down.
     */
    public static final int REFRESH_UP                      = 1;
    public static final int REFRESH_DOWN                    = 2;

    /**
     * Org-leave ids use 0x45 << 8 = 0x4500: base + 0x4500 + 1 = 0x204501 through 0x204505; they
     * exceed NOTIFY_ID_BASE, so they fall in the push range.
     */
    public static final int FUNC_ID_REFRESH_ORG_LEAVE_NEW_DB    = (FUNC_ID_BASE + (0X45<<8))+2;
    public static final int FUNC_ID_REFRESH_ORG_LEAVE_OLD_DB   = (FUNC_ID_BASE + (0X45<<8))+1;
    public static final int FUNC_ID_REFRESH_ORG_LEAVE_NEW      = (FUNC_ID_BASE + (0X45<<8))+4;
    public static final int FUNC_ID_REFRESH_ORG_LEAVE_OLD      = (FUNC_ID_BASE + (0X45<<8))+3;
    public static final int FUNC_ID_REFRESH_ORG_LEAVE_NEW_CLEAN  = (FUNC_ID_BASE + (0X45<<8))+5;
    //====================================
    public final static int NOTIFY_ID_BASE                      = (0X20<<16)+(1<<12);
    public final static int NOTIFY_ID_OGZ_LEAVE_LIST             = NOTIFY_ID_BASE + 0X35;//成功后的推送
    //get-push refresh list
    public final static int NOTIFY_ID_OGZ_LEAVE_TRACE_PUSH          = NOTIFY_ID_BASE + 0X46;
    public final static int NOTIFY_ID_OGZ_LEAVE_TRACE                =  NOTIFY_ID_BASE + 0X45;

    /**
     * Built on FUNC_ID_BASE (0x200032) although named as a notify id.
     */
    public final static int NOTIFY_ID_OGZ_LEAVE_CREATE             = FUNC_ID_BASE + 0X32;//创建成功后的推送

    public final static int NOTIFY_ID_OGZ_PAY_OK_PUSH              = NOTIFY_ID_BASE + 0X3D;

    public final static int CMD_OGZ_APPLY_CREATE_ORG_PUSH          = NOTIFY_ID_BASE + 0X54;

    public final static int FUNC_ID_OGZ_GET_RECOMMOND_ORG          =  FUNC_ID_BASE+0X3A;
    //更新留言-最新回复
    public final static int NOTIFY_ID_OGZ_LEAVE_REPLAY             =  NOTIFY_ID_BASE+0X3801;

    //最新-忽略通知
    public final static int NOTIFY_ID_OGZ_LEAVE_REPLAY_IGNORE    =  NOTIFY_ID_BASE+0X3802;
    //一个包ids
    public static final int ONE_PACKGE_IDS = 30;
    /**
     * Leave types: 1 asks, 2 answers, 3 covers both.
     */
    public static final int LEAVE_TYPE_ALL        = 3;
    public static final int LEAVE_TYPE_ASK        = 1;
    public static final int LEAVE_TYPE_ANSWER     =   2;
    public static final int LEAVE_LIST_PAGE_SIZE = 10;
    
    /**
     * Leave ids use 0x35 << 8 = 0x3500: 0x203501 through 0x203505, numbered the same way as the
     * org-leave set.
     */
    public static final int FUNC_ID_REFRESH_LEAVE_NEW_DB    = (FUNC_ID_BASE + (0X35<<8))+2;
    public static final int FUNC_ID_REFRESH_LEAVE_OLD_DB   = (FUNC_ID_BASE + (0X35<<8))+1;
    public static final int FUNC_ID_REFRESH_LEAVE_NEW      = (FUNC_ID_BASE + (0X35<<8))+4;
    public static final int FUNC_ID_REFRESH_LEAVE_OLD      = (FUNC_ID_BASE + (0X35<<8))+3;
    public static final int FUNC_ID_REFRESH_LEAVE_NEW_CLEAN  = (FUNC_ID_BASE + (0X35<<8))+5;

    /**
     * Returns a timestamp picked from the given leave list for the direction upOrDown.
     */
    long obtainTimeStamp(int upOrDown, List<LeaveEntity> leaveEntries);

    int queryOrgainzeType(String orgId);

    String queryOrgainzeName(String orgId);

    String getSelfNick();

    boolean hasUnReadContent();

    OrganizeContent queryLastPopPushContent();

    OrganizeContent queryLastPushContent();

    void deletePushContent(String contentId);

    /**
     * PRIVATE METHOD only exit for example orgId and my_union
     *
     * @param orgId
     * @param type
     * @param startTime
     * @param tcpCallback
     */
    void onPullDownPushContentToRefresh(String orgId, int type, long startTime, JBusiCallback tcpCallback);

    /**
     * same as param functin
     * @param orgId
     * @param type
     * @param startTime
     * @param tcpCallback
     */
    void onPullUpPushContentToRefresh(String orgId, int type, long startTime, JBusiCallback tcpCallback);

    String queryOrgainzeLogo(String orgId);

    void ignoreLeave(String leaveId);

    int queryOrgainzeMoneyId(String orgId);

    //搜索本地组织信息
    List<SearchOrgEntry> searchLocalOrgContentByKeyword(String keyword);

    /**
     * 搜索组织的内容
     * @param keyword
     * @param timeStamp 刷新时间
     * @param tcpCallback
     */
    void searchOrgContentByKeyword(String keyword,long timeStamp, JBusiCallback tcpCallback);

    /**
     *
     * @param orgId
     * @param type
     * @param startIndex
     * @param endIndex
     * @param up
     * @param tcpCallback
     */
    void reqGetOrgContentList(String orgId, int type, int startIndex, int endIndex, boolean up, JBusiCallback tcpCallback);

    /**
     * 查询组织列表
     * @param type
     * @param tcpCallback
     */
    void reqGetRecommendOrg(int type, JBusiCallback tcpCallback);

    List<OrganizeEntry> getRecommendOrg();

    /**
     * 获取自媒体详细内容并更新
     * @param orgId
     * @param tcpCallback
     */
    void reqGetOrganizeDetail(String orgId, JBusiCallback tcpCallback);

    /**
     * 通过分类查询组织
     * @param cateId
     * @param rootId
     * @param subCate
     * @param thCate
     * @param tcpCallback
     */
    void searchWithCate(int cateId,int rootId, int subCate, int thCate, JBusiCallback tcpCallback);

    /**
     * 获取价格列表
     * @param orgId
     * @param tcpCallback
     * @return
     */
    List<Integer> getPriceList(String orgId, JBusiCallback tcpCallback);

    /**
     * 查询系统组织列表
     * @param type :0为订阅的系统列表，1为会员列表
     * @param tcpCallback
     */
    void reqGetRecommendOrg2B(int type, JBusiCallback tcpCallback);

    /**
     * 获取推荐组织的详细信息
     * @param orgId
     * @param subType
     * @param tcpCallback
     */
    void reqGetOrganizeDetail(String orgId,int subType, JBusiCallback tcpCallback);

    /**
     * 请求推广信息
     * @param orgId
     * @param tcpCallback
     */
    void reqOrgService(String orgId, JBusiCallback tcpCallback);

    /**
     *  获取组织内的人员列表
     * @param orgId
     * @param tcpCallback
     */
    void reqGetOrganizeUserList(String orgId, int page,  JBusiCallback tcpCallback);

    /**
     * 请求发布自媒体内容
     * @param orgId          自媒体号码
     * @param title          主题
     * @param pContentHead        内容
     * @param tcpCallback     网络请求回调,网络请求成功,未必一定是操作成功
     */
    void reqPubOrgnizationContent(String orgId, String title, String pContentHead, String contentAddition, String fContent, List<FileParam> files, JBusiCallback tcpCallback);

    /**
     * 获取内容的摘要信息
     * @param tcpCallback
     */
    void reqGetContentDetail(String orgContentId, JBusiCallback tcpCallback);

    /**
     * 发布全新的自媒体内容自动
     * @param xcontent
     * @param tcpCallback
     */
    void reqNewPubOrgnizationContent(OrganizeContent xcontent, JBusiCallback tcpCallback);

    /**
     * 同步订阅的自媒体列表
     * @param payCallback
     */
    void syncOrganizeList(JBusiCallback payCallback);

      /**
      * 从本地数据库查询群成员
      * @param orgId
       */
    List<OrganizeMemberEntry>  loadMemberFromDB(String orgId, JBusiCallback callback);

    void  delOrgPopContent();

    /**
     * 查询本地数据库
     * @param unitId 订阅号或者会员号或者组织id
     * @param sourceType 订阅为0，会员为1，其他组织为2
     * @param callback
     */
  void  loadContentList(String unitId, int sourceType, JBusiCallback callback);

    void loadPopPushContentList(String unionNo,  JBusiCallback callback);

    void loadPushContentList(String unionNo, int sourceType, JBusiCallback callback);

    //获取本地组织
    List<OrganizeEntry> getALLVelidateOrgainzes();

    /**
     *获取用户信息根据组织id,
     * 本地如果没有的话,则获取之
     * @param orgId
     */
  UserEntity getServiceUser(String orgId);

    //是否是自己
    boolean isSelf(int userId);

    int queryPopPushContentUnReadCount();

    void handlePopPushOrgContent(String strBody);

    //同步群内容
    void onPullUpPushContentToRefresh(String orgId, int type,int startIndex, JBusiCallback tcpCallback);

    void onPullDownPushContentToRefresh(String orgId, int type,int startIndex, JBusiCallback tcpCallback);

    void onPullContentToRefreshUp(String orgId, int type, int startIndex, JBusiCallback tcpCallback);

    void onPullContentToRefreshDown(String orgId, int type, int startIndex, JBusiCallback tcpCallback);

    void reqContentReadData(List<OrganizeContent> organizeContents, JBusiCallback tcpCallback);

    /**
     * 阅读上报
     * @param orgId
     * @param contentId
     * @param tcpCallback
     */
    void reqReadReport(String orgId, String contentId, JBusiCallback tcpCallback);

    /**
     * 取消订阅的流程
     * @param orgId
     * @param tcpCallback
     */
    void reqUnsubscribeOrganize(String orgId, JBusiCallback tcpCallback);

    void reqReport();


    /**
     * 点赞
     * @param contentId
     * @param state
     * @param tcpCallback
     */
    void reqContentPraise(String contentId, int state, JBusiCallback tcpCallback);

    /**
     * 获取内容的链接地址
     * @param contentId
     * @param orgId
     * @param type
     * @param tcpCallback
     */
    void reqContentUrl(String contentId, String orgId, int type, JBusiCallback tcpCallback);
    

    /**
     * refreshNew takes REFRESH_UP or REFRESH_DOWN, and time marks where the page begins.
     */
    void refreshLeaveMsgListJson(long time, int refreshNew, JBusiCallback tcpCallback, int leaveType);

    void loadLeaveMsgListJson(JBusiCallback tcpCallback, int leaveType);

    void refreshOrgLeaveMsgListJson(String orgId,long time,int refreshNew, JBusiCallback tcpCallback);

    void loadOrgLeaveMsgListJson(String orgId,JBusiCallback tcpCallback);

    /**
     * 回复留言
     * @param leaveId
     * @param tcpCallback
     */
    void reqLeaveMsgReplay(String leaveId, JBusiCallback tcpCallback);


    /**
     * 忽悠之
     * @param leaveEntry
     * @param tcpCallback
     */
    void  reqReLeaveOrgMsg(LeaveEntity leaveEntry, JBusiCallback tcpCallback);
    /**
     * 回复
     * @param leaveEntry
     * @param tcpCallback
     */
    void reqReplayLeaveMsg(LeaveEntity leaveEntry, JBusiCallback tcpCallback);

    /**
     * 留言详情
     * @param leaveId
     * @param tcpCallback
     */
    void reqLeaveMsgContent(String leaveId, JBusiCallback tcpCallback);
    /**
     * 发送留言集合
     * @param leaveEntry
     * @param tcpCallback
     */
    void reqSendLeaveMsg(LeaveEntity leaveEntry, JBusiCallback tcpCallback);

    /**
     * 邀请加入自媒体号
     * @param orgId
     * @param orgName
     * @param userName
     * @param joinType
     * @param logoId
     * @param ids
     * @param tcpCallback
     */
    void reqInviteOrganize(String orgId,String orgName,String userName,int joinType,String logoId, List<Integer> ids, JBusiCallback tcpCallback);

    /**
     * 对邀请或者申请进行应答
     * @param notificationId
     * @param orgId         组织id
     * @param createrId     邀请或者申请的用户id
     * @param proc          应答类型
     * @param joinType      1:普通成员 2或者5:管理员权限
     * @param tcpCallback
     */
    void reqAnsInviteOrganize(int notificationId, String orgId, int createrId, int proc, int joinType, JBusiCallback tcpCallback);
    /**
     * 请求申请加入自媒体
     * @param orgId
     * @param orgName
     * @param tcpCallback
     */
    void reqApplyOrganize(String orgId, String orgName, int joinType, JBusiCallback tcpCallback);
    /**
     * 退出申请
     * @param orgId
     * @param tcpCallback
     */
    void reqQuitOrganize(String orgId, JBusiCallback tcpCallback);


    void  reqQuitOrganizeVip(String oId, JBusiCallback tcpCallback);
    /**
     * 处理申请
     * @param notificationId
     * @param orgId
     * @param userId
     * @param proc
     * @param joinType
     * @param tcpCallback
     */
    void reqProcOrganize(int notificationId, String orgId, int userId, int proc, int joinType, JBusiCallback tcpCallback);
    /**
     * @param keyWord
     * @param tcpCallback
     */
    void searchOrgByName(String keyWord, int page, JBusiCallback tcpCallback);
    /**
     * 修改组名称
     * @param orgId
     * @param subject
     * @param tcpCallback
     */
    void  reqUpdteOrgSubject(String orgId, String subject, JBusiCallback tcpCallback);

    /**  创建组织
     * @param orgEntry
     * @param tcpCallback
     */
    void  reqApplyCreateOrganize(OrganizeEntry orgEntry, JBusiCallback tcpCallback);
    /**
     * 共有功能参数
     * @param orgId
     * @param tcpCallback
     */
    void  reqSubOrganize(String orgId, JBusiCallback tcpCallback);

    /**
     *  创建VIP和订阅号
     * @param orgEntry
     * @param isVip
     * @param tcpCallback
     */
    void reqCreateOrganize(OrganizeEntry orgEntry,boolean isVip, JBusiCallback tcpCallback);

    /**
     * Requests the user's actor (right) in the org; initRight is kept with the request.
     * @param orgId
     * @param initRight
     * @param tcpCallback
     */
    void reqGetActor(String orgId, int initRight, JBusiCallback tcpCallback);

    /**
     * 删除用户
     * @param orgId
     * @param userId
     * @param role
     * @param tcpCallback
     */
    void reqDeleteOrganizeUser(String orgId, int userId, int role, JBusiCallback tcpCallback);

    /**
     * 获取联系人信息
     * @param orgId
     * @param userId
     * @param tcpCallback
     */
    void reqGetOrgMemberDetail(String orgId, int userId, JBusiCallback tcpCallback);

    void reqGetOrgMemberTitle(String orgId, List<Integer> userIds, JBusiCallback tcpCallback);


    /**
     * 删除自媒体
     * @param orgId
     * @param orgName
     * @param adminNick
     * @param tcpCallback
     */
    void reqDelOrg(String orgId, String orgName, String adminNick, JBusiCallback tcpCallback);

    void reqOrgContnetJubao(String orgId, String contentId, JBusiCallback tcpCallback);

    /**
     *
     * @param orgId
     * @param title
     * @param attachs
     * @param fileId
     * @param callback
     */
    void reqTempletePubOrgnizationContent(String orgId, String title, List<FileParam> attachs, String fileId, JBusiCallback callback);

    /**
     *
     * @param pEntity
     * @param tcpCallback
     */
    void reqPubOrgnizationContentNew(OrgContentPubEntity pEntity, JBusiCallback tcpCallback);

    /**
     * 申请创建文件夹
     *
     * @param dirEntity
     * @param tcpCallback
     */
    void reqCreateFolder(ShareFileDir dirEntity, JBusiCallback tcpCallback);

    /**
     * 获取上传的key
     *
     * @param fileEntity
     * @param tcpCallback
     */
    void reqGetShareFileUpId(ShareFile fileEntity, JBusiCallback tcpCallback);

    /**
     * 获取下载的key
     *
     * @param fileEntity
     * @param tcpCallback
     */
    void reqGetShareFileDownId(ShareFile fileEntity, JBusiCallback tcpCallback);

    /**
     * 删除文件夹
     *
     * @param dirId
     * @param tcpCallback
     */
    void reqDelDir(String oId, String dirId, JBusiCallback tcpCallback);

    /**
     * 删除文件
     *
     * @param fileEntity
     * @param tcpCallback
     */
    void reqDelFile(ShareFile fileEntity, JBusiCallback tcpCallback);

    /**
     * 查询文件列表
     *
     * @param dirId
     * @param tcpCallback
     */
    void reqListFile(String orgId, String dirId, int page, JBusiCallback tcpCallback);

    /**
     * 查询文件夹
     *
     * @param orgId
     * @param tcpCallback
     */
    void reqListDir(String orgId, JBusiCallback tcpCallback);

    /**
     * 修改文件夹权限
     *
     * @param dirEntity
     * @param tcpCallback
     */
    void reqUpdateFolderRight(ShareFileDir dirEntity, JBusiCallback tcpCallback);

    /**
     * 申领奖励
     * @param orgId
     * @param location
     * @param address
     * @param tcpCallback
     */
    void reqSign(String orgId, String location, String address, JBusiCallback tcpCallback);

    /**
     *  获取奖励名单
     * @param date
     * @param orgId
     * @param page
     * @param tcpCallback
     */
    void reqGetSignList(String date, String orgId, int page, JBusiCallback tcpCallback);

    /**
     * 查询本地群
     * @param orgId
     * @return
     */
    OrganizeEntry  queryOrgainze(String orgId);
}
