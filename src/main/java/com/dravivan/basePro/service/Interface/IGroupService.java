package com.dravivan.basePro.service.Interface;

import com.dravivan.basePro.service.JBusiCallback;
import com.dravivan.basePro.service.JTcpNotifier;
import com.dravivan.basePro.service.entity.GroupEntity;
import com.dravivan.basePro.service.entity.UserEntity;

import java.util.List;

/**
 * Service 0x62. Function ids start at 0x620000 and push ids at 0x621000.
 */
public interface IGroupService extends JTcpNotifier,INotifyHanlder{

    // 服务id
    int SERVICE_ID = 0x62;
    // 功能id基值
    int FUNC_ID_BASE = SERVICE_ID << 16;
    // 通知消息id基值
    int NOTIFY_ID_BASE = (SERVICE_ID << 16) + 0x1000;

    // 创建机构
    int FUNC_ID_CREATE_GROUP = FUNC_ID_BASE+0x01;
    //群主邀请群成员
    int FUNC_ID_INVITE_MEMBER = FUNC_ID_BASE+0x2;
    //群主退出群
    int FUNC_ID_EXIT_GROUP = FUNC_ID_BASE+0x3;
    //群主主动解散群
    int FUNC_ID_CLOSE_GROUP = FUNC_ID_BASE+0x4;
    //群主查询群成员
    int FUNC_ID_QUERY_MEMBER = FUNC_ID_BASE+0x5;
    //群主主动将群成员踢出群
    int FUNC_ID_KICK_MEMBER = FUNC_ID_BASE+0x6;
    //获取我加入的群组列表
    int FUNC_ID_MY_GROUPS = FUNC_ID_BASE+0x7;
    //获取群组基本信息新接口
    int FUNC_ID_QUERY_INFO = FUNC_ID_BASE+0x9;
    //修改群组基本信息
    int FUNC_ID_CHANGE_GROUP_INFO = FUNC_ID_BASE+0xa;


    // 接收到被邀请群
    int NOTIFY_ID_INVITE = NOTIFY_ID_BASE + 0x1;
    // 群成员变化通知
    int NOTIFY_ID_MEMBER_CHANGE = NOTIFY_ID_BASE + 0x2;
    // 群更新
    int NOTIFY_ID_GROUP_UPDATE = NOTIFY_ID_BASE + 0x3;
    //加入群，踢出群，主动退出和群人数变化通知使用



    void updateUserName(List<UserEntity> mUsers,JBusiCallback callback);

    /**
     * 群主创建自己的群
     * @param userId
     * @param userName
     * @param groupName
     * @param members（成员QQ号列表）
     * @param callback （）
     */
    void createGroup(int userId, String userName, String groupName, List<Integer> members, JBusiCallback callback);

    /**
     * An overload that takes the whole group entity instead of separate fields.
     */
    void createGroup(GroupEntity group, JBusiCallback callback);
    /**
     * 群主邀请群成员
     * @param userId
     * @param groupId (群号)
     * @param groupName
     * @param members (受邀者的qq号码列表)
     * @param callback
     */
    void inviteMembers(int userId, String groupId, String groupName, List<Integer> members, JBusiCallback callback);

    /**
     * @Description:  主动退出指定群
     * @param userId
     * @param groupId (群号)
     * @param callback    (如下)
     *             errorCode 结果代码
     *                      200000010001 群不存在
     *                      200000010003 你已经不再这个群
     *             00000000 操作成功
     */
    void exitGroup(int userId, String groupId, JBusiCallback callback);

    /**
     * @Description: 群主主动解散指定群
     * @param userId
     * @param groupId (群号)
     * @param callBack  (如下)
     *             errorCode 结果代码
     *                      200000010001 群不存在
     *                      200000010003 不是群主，无权解散群
     *                      00000000 成功
     */
    void closeGroup(int userId, String groupId, JBusiCallback callBack);


    /**
     * 群主查询群成员
     * @param groupId
     * @param callback  (如下)
     *              errorCode 结果代码
     *                          200000010001 群不存在
     *                          200000010003 你已经不再这个群
     *                          200000010005 无权查询该群成员信息
     *                      memberList 群成员列表
     *                          accountId（qq号）
     *                          nickname（昵称）
     *                          sex（0/1/2 未知/男/女）
     *                          avatar（头像）
     *                          account（手机号/邮箱）
     *                          city（地址）
     *                          remarkNick（备注昵称）
     *                          signature（个性签名）
     */
    void getGroupMembers(String groupId, JBusiCallback callback);

    /**
     * 群主主动踢群成员
     * @param groupId (群号)
     * @param userId
     * @param kickedId (被踢者qq号)
     * @param callback
     * errorCode 结果代码
     *                      200000010001 群不存在
     *                      200000010002 用户不是群成员
     *                      200000010003 你已经不再这个群
     *                      200000010004 不是群主，无权踢人
     *                      200000010005 无权踢群主
     *             00000000 成功
     */
    void kickGroupMember(String groupId, int userId,int kickedId, JBusiCallback callback);

    /**
     * 获取指定群信息
     * @param groupId
     * @param callback （如下）
     *
     *             errorCode 结果：00000000 表示群相关信息
     *                               unifiedVersion 群通话标识
     *             groupNO 群main id
     *             uid
     *             groupName 群名
     *             groupAvatar 群头像
     *             creatorDate 群创建日期 unix时间戳
     *             groupType 群类型(1: 临时群， 2：讨论组， 3：普通群, 4: 工作群)
     *             groupState  群状态(1: 有效/ 2: 已关闭)
     *             digest 群摘要
     *             url  群分享url
     *             sign 群二维码标志
     *             businessType 业务类型 [1:教师同行(组织群) 2:讨论组 3:普通群 4:二外讨论组]
     *             subject  项目名称
     *             groupNotice 公告
     *             members  (成员列表)
     *                 accountId  (qq号)
     *                 nickname (昵称)
     *                 sex    (性别 0/1/2 未知/男/女）
     *                 account  (手机号/邮箱)
     */
    void getGroupInfo(String groupId, JBusiCallback callback);

    /**
     * 获取指定群详细信息新接口
     * @param groupId
     * @param trigger 触发类型
     * @param msgId 关联消息id
     * @param callback
     */
    void getGroupInfo(String groupId, int trigger, String msgId, JBusiCallback callback);

    /**
     * Checks whether the group is marked deleted.
     */
    boolean isGroupDel(String groupId);

    /**
     * Deletes the group locally by id.
     */
    void delGroupById(String gid);

    /**
     * Checks whether the stored group info is the newest.
     */
    boolean isNewestInfo(String groupId);
    /**
     * @Description: 获取我的群列表
     */
    void getMyGroups(JBusiCallback callback);

    /**
     * 修改群基本信息
     * @param groupId
     * @param groupName
     * @param jBusiCallback
     */
    void changeGroupInfo(int groupId, String groupName, JBusiCallback jBusiCallback);


}
