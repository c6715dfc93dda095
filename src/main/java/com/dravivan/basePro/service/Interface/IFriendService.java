package com.dravivan.basePro.service.Interface;

import com.dravivan.basePro.service.JBusiCallback;
import com.dravivan.basePro.service.JTcpNotifier;
import com.dravivan.basePro.service.entity.IUserEntity;
import com.dravivan.basePro.service.entity.UserEntity;

import java.util.List;

/**
 * 好友接口定义
 */
public interface IFriendService extends JTcpNotifier, INotifyHanlder {

    // 服务id
    int SERVICE_ID = 99;

    // 功能id基值
    int FUNC_ID_BASE = SERVICE_ID << 16;

    // 同步id
    int NOTIFY_ID_BASE = (SERVICE_ID << 16) + 0x1000;

    // 搜索用户
    int FUNC_ID_SEARCH_FRIEND = FUNC_ID_BASE + 5;
    // 确认邀请
    int FUNC_ID_REPLY_FRIEND_INVITE = FUNC_ID_BASE + 7;
    //批量获取用户信息
    int FUNC_ID_FRIEND_GETINFOS = FUNC_ID_BASE + 0xA;
    // 查询用户基本资料
    int FUNC_ID_QUERY_BASE = FUNC_ID_BASE + 0xB;
    // 查询用户扩展资料
    int FUNC_ID_QUERY_EXTRA = FUNC_ID_BASE + 0xC;
    // 发送验证码
    int FUNC_ID_GET_CODE = FUNC_ID_BASE + 0xD;
    // 修改用户一组扩展资料
    int FUNC_ID_MODIFY_EXTRA = FUNC_ID_BASE + 0xE;
    // 修改用户密码
    int FUNC_ID_MODIFY_PWD = FUNC_ID_BASE + 0xF;
    // 获取文件参数
    int FUNC_ID_GET_HEADID = FUNC_ID_BASE + 0x10;
    // 绑定手机号
    int FUNC_ID_BIND_PHONE = FUNC_ID_BASE + 0x11;
    // 修改姓名
    int FUNC_ID_MODIFY_NICKNAME = FUNC_ID_BASE + 0x12;
    // 根据(微信)扫描后的信息关注某人
    int FUNC_ID_ADD_FRIEND = FUNC_ID_BASE + 0x1;
    // 删除好友
    int FUNC_ID_DEL_FRIEND = FUNC_ID_BASE + 0x2;
    // 新增好友/加入群组访问
    int FUNC_ID_ADD_FRIEND_PASS = FUNC_ID_BASE + 0x15;
    // 查询好友信息
    int FUNC_ID_QUERY_FRIEND = FUNC_ID_BASE + 0x13;

    //购买vip
    int FUNC_ID_FRIEND_BUY_VIP = FUNC_ID_BASE + 0x18;

    //添加好友备注名称
    int FUNC_ID_ADD_REMARK_NAME = FUNC_ID_BASE + 0x1d;



    // 好友批量通文件ID
    int NOTIFY_ID_FULL_SYNC = NOTIFY_ID_BASE + 0x01;
    // 好友被添加通知
    int NOTIFY_ID_ADD_INVITE = NOTIFY_ID_BASE + 0x02;
    // 修改好友信息（推送）
    int NOTIFY_ID_UPDATE_USER_INFO = NOTIFY_ID_BASE + 0x5;
    // 修改用户联系人(及其群组中用户）状态信息：主要用于显示用户在线/下线/等等
    int NOTIFY_ID_STATUS = NOTIFY_ID_BASE + 0x04;
    // 删除好友通知
    int NOTIFY_ID_DEL_FRIEND = NOTIFY_ID_BASE + 0x7;
    // 会员时间通知
    int NOTIFY_ID_VIP_ENDTIME = NOTIFY_ID_BASE + 0x6;

    /**好友批量获取用户信息(拉取通讯录的时候用)
      * @param timestamp 时间戳
     */
    void syscnContacts(String timestamp);


    /**
     * 获取自己的基础资料*/
    void getBaseMaterial(int userId, JBusiCallback callback);


    /**
     * 获取自己的详细资料*/
    void getExtraMaterial(int id, JBusiCallback callback);


    /**
     * 从本地数据库加载好友列表*/
    void loadUsersFromDb(List<UserEntity> users);


    /**
     * modify peopleInfo*/
    void modifyBirthday(int userId, String birthday, JBusiCallback callback);


    /**
     * modify peopleInfo*/
    void modifySex(int userId,int sex, JBusiCallback callback);


    /**
     * modifySignature*/
    void modifySignature(int userId, String signature, JBusiCallback callback);

    /**
     * 添加好友备注名称*/
    void addRemark( int accountId, String remark);


    /**
    *   获取验证码
     *   @param  phone
     *   @param callback
    * */
    void getValidateCode(String phone, JBusiCallback callback);

    /**
    * 修改密码
     * @param newPassword
     * @param oldPassword
     * @param callback
    **/
    void modifyPassword(String newPassword, String oldPassword, JBusiCallback callback);
    /**
    * 预取文件id get HeaderFile paramter
     * @param callback
    * */
    void getHeadFileParam( JBusiCallback callback);




    /**
     * 绑定手机号
     * @param phone
     * @param secretKey
     * @param callback
     * */
    void bindCellPhone(String phone, String secretKey, JBusiCallback callback);
    /**
     *
     *修改妮称
     * @param nickName
     * @param callback
     * */
    void modifyNickname(String nickName, JBusiCallback callback);

    /**
     * @param friendId
     * @param callback
     */
    void addFriend( final int friendId,  final String remark , JBusiCallback callback);

    /**
     * @param friendId
     * @param callback
     */
    void addFriendPass(int friendId,JBusiCallback callback);

    /**
     * @param friendId
     * callback
     */

    void delFriend( final int friendId, JBusiCallback callback);


    /**
     * 从本地查询用户信息
     */

    UserEntity getUserInfo(int userId);


    /** 获取好友组合名*/
    String getUserNick(int userId);

    /** 获取好友组合名*/
    String getUserNick(int friendId,JBusiCallback callback);
    /** 获取好友备注名*/
    String getUserExNick(int friendId);

    /**
     * 当用户摇过一摇后，这里会批量请求遇到的用户资料，这个使用次数未必有限制
     *
     * @param friendInfos
     * @param jBusiCallback
     * @return
     */
    List<? extends IUserEntity> getUserNames(List<? extends IUserEntity> friendInfos, JBusiCallback jBusiCallback);


    /**
     *
     * @param idList
     * @param callback
     */
    void getUserInfoByBatch(List<String> idList, boolean bFullInfo, JBusiCallback callback);


    /**
     * A synchronous variant that returns an int instead of using a callback.
     */
    int getUserInfoByBatch(List<String> idList, boolean bFullInfo);

    /**
     * Returns the local entity. Going by the name, it may start an async fetch when needed.
     */
    UserEntity getUserInfoAsyncIfNeed(int userId);

    /**
     * 是否是我自己
     *
     * @param accountId
     * @return
     */
    boolean isSelf(int accountId);


    /**
     * Checks whether the user is a VIP.
     */
    boolean isVip(int userId);



    /**
     * 同意 拒绝 加好友
     *
     * @param agree
     * @param friendId
     * @param callback
     */
    void replyFriendInvite(boolean agree, int friendId, String userNick, String myNick, JBusiCallback callback);


    /**
     *  模糊搜索
     * @param keywds
     * @param callback
     */
    void searchFriend(String keywds, JBusiCallback callback);

    /**
     * 查询是否存在
     *
     * @param imId
     * @return
     */
    boolean userExist(int imId);


    /**
     *  查询好友状态
     * @param userId
     * @return false 在线， true下线
     */
    boolean isUserOnline(int userId);



    /**
     * timestamp is passed on as a String, as in syscnContacts.
     */
    void refreshFriends(String timestamp);

    /**
     * Reads the user name from the local database only.
     */
    String queryUserNameFromDb(int userId);


    /**
     * Looks up the user's phone number by id.
     */
    String getUserPhoneNumer(int id);


    /**
     * price and payPrice are separate ints. type selects the VIP kind.
     */
    void buyVIP(String orderId, int price, int payPrice, int type, JBusiCallback callback);
}
