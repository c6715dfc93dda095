/*
 * Manages group chats on the client. Each public operation builds a small XML body, sends it with
 * JBusiService.asyncRequest using this object as the response handler, and stores the caller's
 * callback and any request context under the returned sequence value. callback(ResponseParam)
 * routes each team response by command id to a handle method, which recovers that callback and
 * context by the response's sequence number. It then updates the local group, member, chat box and
 * message tables. Server pushes arrive in notify, are turned into system messages and follow-up
 * queries, and are acknowledged with the group id. mDelGroupList records groups whose local data
 * was wiped, until a new invite arrives for them.
 */
package com.dravivan.basePro.service.impl;

import android.text.TextUtils;

import com.dravivan.basePro.service.BaseService;
import com.dravivan.basePro.service.ErrorCode;
import com.dravivan.basePro.service.Interface.IGroupService;
import com.dravivan.basePro.service.JBusiCallback;
import com.dravivan.basePro.service.JBusiService;
import com.dravivan.basePro.service.ReqTimeLogService;
import com.dravivan.basePro.service.database.ChatboxTable;
import com.dravivan.basePro.service.database.GroupMemberTable;
import com.dravivan.basePro.service.database.GroupTable;
import com.dravivan.basePro.service.database.MessageTable;
import com.dravivan.basePro.service.database.UserTable;
import com.dravivan.basePro.service.entity.ChatBox;
import com.dravivan.basePro.service.entity.GroupEntity;
import com.dravivan.basePro.service.entity.GroupStatus;
import com.dravivan.basePro.service.entity.ImMessage;
import com.dravivan.basePro.service.entity.Interface.IMessageInterface;
import com.dravivan.basePro.service.entity.Interface.MessageType;
import com.dravivan.basePro.service.entity.UserEntity;
import com.dravivan.basePro.service.xml.group.CreateGroupParser;
import com.dravivan.basePro.service.xml.group.GroupInviteParser;
import com.dravivan.basePro.service.xml.group.GroupMemberParser;
import com.dravivan.basePro.service.xml.group.GroupParser;
import com.dravivan.basePro.service.xml.group.GroupStatusParser;
import com.lanmenix.network.IRequestCallback;
import com.lanmenix.network.ResponseParam;
import com.lanmenix.securiety.Base64;
import com.lanmenix.util.DateUtil;
import com.lanmenix.util.LogUtil;
import com.lanmenix.util.XmlUtil;
import com.rm.sdk.ReqParam;
import com.rm.sdk.RspParam;
import com.rm.sdk.Sdk_define_team;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves as the IRequestCallback passed to every asyncRequest in this class, so all responses to
 * these requests come back through callback(ResponseParam), while server pushes come in through
 * notify(RspParam).
 */
class GroupService extends BaseService implements IGroupService, IRequestCallback {

    /**
     * 触发行为
     */
    public static final int TRIGGER_IGNORE = 0;
    /**
     * Trigger values travel inside GroupInfoRequest from getGroupInfo to handleGetGroupInfo, where
     * they choose the system message type and any side effects on the group. TRIGGER_IGNORE skips
     * that step entirely.
     */
    public static final int TRIGGER_INVITE = 100;
    public static final int TRIGGER_CREATE = 101;
    public static final int TRIGGER_EXIT = 102;
    public static final int TRIGGER_ENTER = 103;
    public static final int TRIGGER_KICK = 104;
    public static final int TRIGGER_CHATBOX = 105;

    /**
     * 系统用户id
     */
    private static final int SYSTEM_USER_ID = 0;

    //被删除的群列表
    private List<String> mDelGroupList = new ArrayList<>();

    /**
     * 创建群聊
     * @param userId 群主id
     * @param members 用户列表
     */
    @Override
    public void createGroup(int userId, String userName, String groupName, List<Integer> members, JBusiCallback callback){
        // The body is an r element holding the group name as a CDATA g node, then one u node per
        // member id in list order. For example, members [5, 9] give two u nodes after the name,
        // and an empty list sends only the name. A null list throws NullPointerException at
        // members.size().
        StringBuffer data = new StringBuffer(XmlUtil.createNodePre("r"));
        data.append(XmlUtil.createCDATANode("g", groupName));
        for(int i = 0; i < members.size(); i++){
            data.append(XmlUtil.createNode("u", String.valueOf(members.get(i))));
        }
        data.append(XmlUtil.createNodeSuf("r"));

        // Request header for the team module: the create command id, request type -1 and length 0.
        // getReqParam builds the same header for the other commands.
        ReqParam param = new ReqParam();
        param.setMid(Sdk_define_team.MID_TEAM);
        param.setCid(Sdk_define_team.CID_TEAM_CREATE);
        param.setReqType(-1);
        param.setParam(data.toString());
        param.setLen(0);

        // asyncRequest returns -1 or -2 for failures, reported at once as NET_ERROR or
        // NORMAL_ERROR_INIT. Any other value is used as the key for the pending callback and
        // context. With a null callback nothing is stored, so handleCreateGroupRsp later skips the
        // response, including the local insert.
        int ret = JBusiService.getInstance().asyncRequest(param, this);
        if(callback != null){
            if(ret == -1){
                callback.callback(null, SERVICE_ID, FUNC_ID_CREATE_GROUP, ErrorCode.NET_ERROR);
            }else if(ret == -2){
                callback.callback(null, SERVICE_ID, FUNC_ID_CREATE_GROUP, ErrorCode.NORMAL_ERROR_INIT);
            }else{
                callbacks.put(ret, callback);
                // This pending entity carries the name and sponsor so that handleCreateGroupRsp
                // can add the server-assigned id and insert the group locally. Its type is not set
                // here.
                GroupEntity group = new GroupEntity();
                group.setGroupName(groupName);
                group.setSponsorId(userId);
                group.setSponsorName(userName);

                params.put(ret, group);
            }
        }
    }

    /**
     * 邀请成员
     * @param userId 邀请人id
     * @param groupId 群id
     * @param groupName 群名称
     * @param members 成员账号列表
     */
    @Override
    public void inviteMembers(int userId, String groupId, String groupName, List<Integer> members, JBusiCallback callback){
        // Invite body: group id in g, inviter id in i, group name as CDATA in n, then one u node
        // per invited user id.
        StringBuffer data = new StringBuffer(XmlUtil.createNodePre("r"));
        data.append(XmlUtil.createNode("g", groupId));
        data.append(XmlUtil.createNode("i", String.valueOf(userId)));
        data.append(XmlUtil.createCDATANode("n", groupName));
        for(int i = 0; i < members.size(); i++){
            data.append(XmlUtil.createNode("u", String.valueOf(members.get(i))));
        }
        data.append(XmlUtil.createNodeSuf("r"));

        ReqParam param = new ReqParam();
        param.setMid(Sdk_define_team.MID_TEAM);
        param.setCid(Sdk_define_team.CID_TEAM_INVITE);
        param.setReqType(-1);
        param.setParam(data.toString());
        param.setLen(0);

        // Only the callback is stored on success, because handleInviteMemberRsp needs no request
        // context.
        int ret = JBusiService.getInstance().asyncRequest(param, this);
        if(callback != null){
            if(ret == -1){
                callback.callback(null, SERVICE_ID, FUNC_ID_INVITE_MEMBER, ErrorCode.NET_ERROR);
            }else if(ret == -2){
                callback.callback(null, SERVICE_ID, FUNC_ID_INVITE_MEMBER, ErrorCode.NORMAL_ERROR_INIT);
            }else{
                callbacks.put(ret, callback);
            }
        }
    }

    /**
     * 退群
     * @param userId 当前用户id
     * @param groupId 退出群id
     */
    @Override
    public void exitGroup(int userId, String groupId, JBusiCallback callback){
        // Exit body: group id in g and the leaving user's id in i.
        StringBuffer data = new StringBuffer(XmlUtil.createNodePre("r"));
        data.append(XmlUtil.createNode("g", groupId));
        data.append(XmlUtil.createNode("i", String.valueOf(userId)));
        data.append(XmlUtil.createNodeSuf("r"));

        ReqParam param = new ReqParam();
        param.setMid(Sdk_define_team.MID_TEAM);
        param.setCid(Sdk_define_team.CID_TEAM_LOGOUT);
        param.setReqType(-1);
        param.setParam(data.toString());
        param.setLen(0);

        // The request is sent before the callback check, so it goes out even when the caller
        // passes no callback.
        int ret = JBusiService.getInstance().asyncRequest(param, this);
        if(callback != null){
            // The local group type is read now so that even immediate failures can report it as
            // the callback's data. handleExitGroupRsp repeats this lookup when the response
            // arrives.
            int groupType = GroupTable.getInstance().queryGroupTpye(groupId);
            if(ret == -1){
                callback.callback(groupType, SERVICE_ID, FUNC_ID_EXIT_GROUP, ErrorCode.NET_ERROR);
            }else if(ret == -2){
                callback.callback(groupType, SERVICE_ID, FUNC_ID_EXIT_GROUP, ErrorCode.NORMAL_ERROR_INIT);
            }else{
                callbacks.put(ret, callback);
                // The group id is kept as context so handleExitGroupRsp knows which local group to
                // delete or mark closed.
                params.put(ret, groupId);
            }
        }
    }

    /**
     * 解散群
     */
    @Override
    public void closeGroup(int userId, String groupId, JBusiCallback callback){
        // Dismiss body has the same shape as the exit body (g and i nodes) but is sent with the
        // dismiss command id.
        StringBuffer data = new StringBuffer(XmlUtil.createNodePre("r"));
        data.append(XmlUtil.createNode("g", groupId));
        data.append(XmlUtil.createNode("i", String.valueOf(userId)));
        data.append(XmlUtil.createNodeSuf("r"));

        ReqParam param = new ReqParam();
        param.setMid(Sdk_define_team.MID_TEAM);
        param.setCid(Sdk_define_team.CID_TEAM_DISMISS);
        param.setReqType(-1);
        param.setParam(data.toString());
        param.setLen(0);

        int ret = JBusiService.getInstance().asyncRequest(param, this);
        if(callback != null){
            // As in exitGroup, the type is looked up before the response so that failures can
            // carry it as the callback's data.
            int groupType = GroupTable.getInstance().queryGroupTpye(groupId);
            if(ret == -1){
                callback.callback(groupType, SERVICE_ID, FUNC_ID_CLOSE_GROUP, ErrorCode.NET_ERROR);
            }else if(ret == -2){
                callback.callback(groupType, SERVICE_ID, FUNC_ID_CLOSE_GROUP, ErrorCode.NORMAL_ERROR_INIT);
            }else{
                callbacks.put(ret, callback);
                // handleCloseGroupRsp casts this context back to a String group id.
                params.put(ret, groupId);
            }
        }
    }

    /**
     * 获取群成员
     */
    @Override
    public void getGroupMembers(String groupId, JBusiCallback callback){
        // Member query body: only the group id in g.
        StringBuffer data = new StringBuffer(XmlUtil.createNodePre("r"));
        data.append(XmlUtil.createNode("g", groupId));
        data.append(XmlUtil.createNodeSuf("r"));

        // getReqParam fills the header, so only the body is set here.
        ReqParam param = getReqParam(Sdk_define_team.CID_TEAM_GETMEMBERS);
        param.setParam(data.toString());

        int ret = JBusiService.getInstance().asyncRequest(param, this);
        // The raw return value, the group id as payload and the function id are passed to
        // onReqSend together with the callback.
        onReqSend(groupId, ret, SERVICE_ID, callback, FUNC_ID_QUERY_MEMBER);

        // Context is stored only when ret is greater than 1. handleQueryMembers reads it as the
        // String group id to clear and refill in the member table.
        if(ret > 1){
            params.put(ret, groupId);
        }
    }

    /**
     * 修改群名称
     */
    @Override
    public void changeGroupInfo(int groupId, String groupName, JBusiCallback callback){
        // The int group id is written as text; the new name goes in a CDATA n node.
        StringBuffer data = new StringBuffer(XmlUtil.createNodePre("r"));
        data.append(XmlUtil.createNode("g", String.valueOf(groupId)));
        data.append(XmlUtil.createCDATANode("n", groupName));
        data.append(XmlUtil.createNodeSuf("r"));

        ReqParam param = getReqParam(Sdk_define_team.CID_TEAM_CHANGE_GROUP_INFO);
        param.setParam(data.toString());

        int ret = JBusiService.getInstance().asyncRequest(param, this);
        onReqSend(groupId, ret, SERVICE_ID, callback, FUNC_ID_CHANGE_GROUP_INFO);

        // Here the context is the int id, boxed as an Integer, unlike the String ids stored by the
        // other requests.
        if(ret > 1){
            params.put(ret, groupId);
        }
    }

    /**
     * 修改群信息回调
     */
    private void handleChangeGroupInfo(RspParam param){

    }

    /**
     * 查询群信息
     * @param trigger 触发类型
     * @param msgId 关联消息id
     */
    @Override
    public void getGroupInfo(String groupId, int trigger, String msgId, JBusiCallback callback){
        // Info query body: only the group id in g.
        StringBuffer data = new StringBuffer(XmlUtil.createNodePre("r"));
        data.append(XmlUtil.createNode("g", groupId));
        data.append(XmlUtil.createNodeSuf("r"));

        ReqParam param = getReqParam(Sdk_define_team.CID_TEAM_GET_GROUP_INFO);
        param.setParam(data.toString());

        int ret = JBusiService.getInstance().asyncRequest(param, this);

        // Bundles the group id, the trigger and the linked message id so the response handler
        // knows why the query was made and which stored system message to retype.
        GroupInfoRequest reqestParam = new GroupInfoRequest(groupId, trigger, msgId);
        onReqSend(reqestParam, ret, SERVICE_ID, callback, FUNC_ID_QUERY_INFO);

        if(ret > 1){
            params.put(ret, reqestParam);
        }
    }

    /**
     * 查询群信息
     */
    @Override
    public void getGroupInfo(String groupId, JBusiCallback callback){
        // Plain refresh with TRIGGER_IGNORE and an empty message id. The response then only
        // updates the group table and chat title, answers the callback and notifies the UI.
        getGroupInfo(groupId, TRIGGER_IGNORE, "", callback);
    }

    /**
     * Central handler for info responses. On success it stores the parsed group, picks a system
     * message type from the trigger and group type, and retypes and reprocesses the linked
     * message. When parsing yields nothing, or the server returns an error, it removes the pending
     * message or the local group data instead.
     */
    private void handleGetGroupInfo(RspParam param){
        // Both the callback and the GroupInfoRequest context are recovered by the response's
        // sequence number. The context is used below without a null check.
        JBusiCallback callback = getCallback(param.getSeq());
        GroupInfoRequest reqestParam = (GroupInfoRequest) getParam(param.getSeq());
        if (param.getErrcode() == 0) {
            GroupEntity groupEntity = GroupMemberParser.parseInfo(param.getParam());
            if(groupEntity != null){
                // The group id comes from the request context, not from the parsed response, so
                // the stored row always uses the id that was queried.
                groupEntity.setGroupId(reqestParam.getGroupId());
                GroupTable.getInstance().insertGroup(groupEntity);
                // msgType stays 0 for cases that assign no type, such as TRIGGER_CHATBOX, or an
                // invite into a group of type 20000.
                int msgType = 0;
                int groupType = groupEntity.getType();
                if(groupEntity.getType() == 0 || groupEntity.getType() != 100){

                }
                //需要插入群动态消息
                if(reqestParam.getTrigger() != TRIGGER_IGNORE){
                    // For an invite, type 100 selects the meeting invite message and sets the
                    // meeting status to 0. Type 20000 deletes the pending invite message and
                    // clears msgId, so the retype step below is skipped. Any other type selects
                    // the group invite message.
                    if(reqestParam.getTrigger() == TRIGGER_INVITE){
                        if(groupType == 100){
                            msgType = MessageType.TYPE_SYSTEM_USER_INVITE_MEETING;
                            ChatboxTable.getInstance().updateMeetingStatus(reqestParam.getGroupId(), 0);
                        }else if(groupType == 20000){
                            ServiceManager.getInstance().getIImService().delMessageByMsgId(reqestParam.getMsgId());
                            reqestParam.setMsgId(null);
                        }else{
                            msgType = MessageType.TYPE_SYSTEM_USER_INVITE_GROUP;
                        }
                    }else if(reqestParam.getTrigger() == TRIGGER_CREATE){
                        // Creation picks the meeting welcome message for type 100 and the group
                        // welcome message for every other type.
                        if(groupType == 100){
                            msgType = MessageType.TYPE_SYSTEM_WELCOME_ADD_MEETING;
                        }else{
                            msgType = MessageType.TYPE_SYSTEM_WELCOME_ADD_GROUP;
                        }
                    }else if(reqestParam.getTrigger() == TRIGGER_EXIT){
                        // Exit has a single message type, whatever the group type.
                        msgType = MessageType.TYPE_SYSTEM_USER_EXIT_GROUP;
                    }else if(reqestParam.getTrigger() == TRIGGER_ENTER){
                        // Entering picks the meeting or group variant by type 100, the same way
                        // creation does.
                        if(groupType == 100){
                            msgType = MessageType.TYPE_SYSTEM_USER_ENTER_MEETING;
                        }else{
                            msgType = MessageType.TYPE_SYSTEM_USER_ENTER_GROUP;
                        }
                    }else if(reqestParam.getTrigger() == TRIGGER_KICK){
                        // An empty msgId with TRIGGER_KICK comes from handleMemberChange when the
                        // current user was the one removed. For type 100 the meeting chat is then
                        // marked with status 1, its messages are marked read, and the UI gets a
                        // close notice.
                        if(groupType == 100){
                            msgType = MessageType.TYPE_SYSTEM_USER_KICK_MEETING;
                            if (TextUtils.isEmpty(reqestParam.getMsgId())) {
                                //标记群为已关闭
                                ChatboxTable.getInstance().updateMeetingStatus(reqestParam.getGroupId(), 1);
                                //标记消息已读
                                new MessageTable().setMessageReadByChatId(reqestParam.getGroupId(), 2);

                                notifyUI(SERVICE_ID, reqestParam.getGroupId(), FUNC_ID_CLOSE_GROUP);
                            }
                        }else{
                            // For other group types, a self-kick wipes all local data for the
                            // group through delGroupDataById, which also records it in
                            // mDelGroupList, before the close notice.
                            msgType = MessageType.TYPE_SYSTEM_USER_KICK_GROUP;
                            if(TextUtils.isEmpty(reqestParam.getMsgId())){
                                delGroupDataById(reqestParam.getGroupId());
                                notifyUI(SERVICE_ID, reqestParam.getGroupId(), FUNC_ID_CLOSE_GROUP);
                            }
                        }
                    }else if(reqestParam.getTrigger() == TRIGGER_CHATBOX){
                        // The chat box trigger only changes the chat type of type 100 groups. No
                        // message type is chosen.
                        if(groupType == 100){
                            ChatboxTable.getInstance().updateChatType(reqestParam.getGroupId(), 2, 100);
                        }
                    }
                    // The stored message is loaded by id, given the chosen type and handed to the
                    // IM service's handleMessage. This turns the placeholder inserted by the push
                    // handlers into its final form.
                    if(!TextUtils.isEmpty(reqestParam.getMsgId())){
                        ImMessage gMsg = (ImMessage)new MessageTable().queryMessageByMsgId(reqestParam.getMsgId());
                        gMsg.setMsgType(msgType);
                        ServiceManager.getInstance().getIImService().handleMessage(gMsg);
                    }
                }
                //更新群聊天名称
                if(ChatboxTable.getInstance().isGroupExist(groupEntity.getGroupId())){
                    ChatboxTable.getInstance().updateChatTitle(groupEntity.getGroupName(), groupEntity.getGroupId(), ChatBox.getChatBoxType(groupType));
                }

                // The callback is optional, but the UI group-update notice below is sent in every
                // success case.
                if(callback != null){
                    callback.callback(groupEntity, SERVICE_ID, FUNC_ID_QUERY_INFO, 0);
                }
                notifyUI(SERVICE_ID, groupEntity, NOTIFY_ID_GROUP_UPDATE);
                // Records the time for key (98, 15), one of the two keys that isNewestInfo checks.
                ReqTimeLogService.getInstance().addLog((byte) 98, (byte) 15, reqestParam.getGroupId());
            }else{
                // Parsing gave no entity, so the pending message is dropped. If the response body
                // itself is empty, all local data for the group is deleted as well, and the caller
                // receives code 33.
                if(!TextUtils.isEmpty(reqestParam.getMsgId())){
                    ServiceManager.getInstance().getIImService().delMessageByMsgId(reqestParam.getMsgId());
                }
                //返回内容为空则删除本地群数据
                if(TextUtils.isEmpty(param.getParam())){
                    delGroupDataById(reqestParam.getGroupId());
                }
                if(callback != null){
                    callback.callback(null, SERVICE_ID, FUNC_ID_QUERY_INFO, 33);
                }
            }
        }else{
            // Error path. For codes 33 or 19, a group stored with type 0 loses all local data,
            // while a type 100 group keeps its rows and only drops the pending message. For any
            // other code, only the pending message is dropped.
            int groupType = 0;
            if((param.getErrcode() == 33)
                    || (param.getErrcode() == 19)){
                groupType = GroupTable.getInstance().queryGroupTpye(reqestParam.getGroupId());
                if(groupType == 0){
                    delGroupDataById(reqestParam.getGroupId());
                }else if(groupType == 100){
                    if(!TextUtils.isEmpty(reqestParam.getMsgId())){
                        ServiceManager.getInstance().getIImService().delMessageByMsgId(reqestParam.getMsgId());
                    }
                }
            }else{
                if(!TextUtils.isEmpty(reqestParam.getMsgId())){
                    ServiceManager.getInstance().getIImService().delMessageByMsgId(reqestParam.getMsgId());
                }
            }
            // Unlike most handlers here, this passes the raw error code rather than
            // getErrorMsgRes's mapping.
            if(callback != null){
                callback.callback(null, SERVICE_ID, FUNC_ID_QUERY_INFO,  param.getErrcode());
            }
        }
    }

    /**
     * 踢群成员
     * @param userId 踢人者
     * @param kickedId 被踢者
     */
    @Override
    public void kickGroupMember(String groupId, int userId, int kickedId, JBusiCallback callback){
        // Kick body: group id in g, the kicker's id in i and the kicked user's id in t.
        StringBuffer data = new StringBuffer(XmlUtil.createNodePre("r"));
        data.append(XmlUtil.createNode("g", groupId));
        data.append(XmlUtil.createNode("i", String.valueOf(userId)));
        data.append(XmlUtil.createNode("t", String.valueOf(kickedId)));
        data.append(XmlUtil.createNodeSuf("r"));

        ReqParam param = new ReqParam();
        param.setMid(Sdk_define_team.MID_TEAM);
        param.setCid(Sdk_define_team.CID_TEAM_TICKOUT);
        param.setReqType(-1);
        param.setParam(data.toString());
        param.setLen(0);

        int ret = JBusiService.getInstance().asyncRequest(param, this);
        // The context map is stored whenever ret is greater than 1, even without a callback.
        // handleTickMemberRsp returns early when it finds no map, so the member row is removed
        // only if this context exists.
        if(ret > 1){
            Map<String, String> p = new HashMap<>();
            p.put("gid", groupId);
            p.put("kid", String.valueOf(kickedId));
            params.put(ret, p);
        }
        if(callback != null){
            if(ret == -1){
                callback.callback(null, SERVICE_ID, FUNC_ID_KICK_MEMBER, ErrorCode.NET_ERROR);
            }else if(ret == -2){
                callback.callback(null, SERVICE_ID, FUNC_ID_KICK_MEMBER, ErrorCode.NORMAL_ERROR_INIT);
            }else{
                callbacks.put(ret, callback);
            }
        }
    }

    /**
     * 获取自己加的群
     */
    @Override
    public void getMyGroups(JBusiCallback callback){
        // My-groups query: same header with an empty body.
        ReqParam param = new ReqParam();
        param.setMid(Sdk_define_team.MID_TEAM);
        param.setCid(Sdk_define_team.CID_TEAM_MY_GROUPS);
        param.setReqType(-1);
        param.setParam("");
        param.setLen(0);

        int ret = JBusiService.getInstance().asyncRequest(param, this);
        // Only the callback is stored; handleGetMyGroups needs no context.
        if(callback != null){
            if(ret == -1){
                callback.callback(null, SERVICE_ID, FUNC_ID_MY_GROUPS, ErrorCode.NET_ERROR);
            }else if(ret == -2){
                callback.callback(null, SERVICE_ID, FUNC_ID_MY_GROUPS, ErrorCode.NORMAL_ERROR_INIT);
            }else{
                callbacks.put(ret, callback);
            }
        }
    }

    /**
     * Parses the group list, writes it to the local table, then passes the same list to the
     * callback. Failures are reported through getErrorMsgRes.
     */
    private void handleGetMyGroups(RspParam param){
        JBusiCallback callback = getCallback(param.getSeq());
        if (param.getErrcode() == 0) {
            List<GroupEntity> data = GroupParser.parseGetMyGroups(param.getParam());
            // stored before the caller re-reads the local table
            GroupTable.getInstance().insertGroups(data);
            if(callback != null){
                callback.callback(data, SERVICE_ID, FUNC_ID_MY_GROUPS, 0);
            }
        } else {
            if(callback != null){
                callback.callback(null, SERVICE_ID, FUNC_ID_MY_GROUPS, getErrorMsgRes(param.getErrcode()));
            }
        }
    }

    /**
     * 根据id删除群信息
     */
    @Override
    public void delGroupById(String chatId){
        // Removes only the group table row. delGroupDataById also removes the chat box and members
        // and records the id in mDelGroupList.
        GroupTable.getInstance().delGroupById(chatId);
    }

    @Override
    public void notify(RspParam param) {
        // Only the team module is handled. Invite pushes and broadcasts are each acknowledged with
        // their group id; other command ids are ignored without an acknowledgement.
        if(param.getMid() == Sdk_define_team.MID_TEAM){
            switch (param.getCid()) {
                case Sdk_define_team.CID_TEAM_PUSHINVITE:
                    // The handler returns the parsed group id so that it can go into the
                    // acknowledgement.
                    String groupId = handleInvitePush(param.getParam());
                    ackMessage(param, groupId);
                break;
                case Sdk_define_team.CID_TEAM_BROADCAST:
                    // The parser result can be null; handleMemberChange then does nothing.
                    GroupStatus status = GroupStatusParser.parseGroup(param.getParam());
                    handleMemberChange(status);
                    // status may be null here, as handleMemberChange also allows; the ack then
                    // carries an empty group id.
                    ackMessage(param, status != null ? status.getGroupId() : "");
                break;
            }
        }
    }

    /**
     * 处理邀请进群接口
     */
    private String handleInvitePush(String data){
        // Inserts an unread system invite message (chat type 2) whose content is the inviter's
        // nickname. It then queries group info with TRIGGER_INVITE and that message's id, so the
        // response handler can set the final message type, or delete the message for type 20000.
        GroupStatus group = GroupInviteParser.parseGroupInvite(data);
        String chatContent = ServiceManager.getInstance().getIFriendService().getUserNick(group.getUserId());
        ImMessage gMsg = new ImMessage(SYSTEM_USER_ID, group.getGroupId(), MessageType.TYPE_SYSTEM_USER_INVITE_GROUP, chatContent, group.getTime());
        gMsg.setReadStatus(0);
        gMsg.setChatType(2);
        new MessageTable().insertMessage(gMsg);
        // The group is being joined again, so it is removed from the deleted list first, and
        // isGroupDel then returns false for it.
        LogUtil.d("mDelGroupList remove " + group.getGroupId());
        mDelGroupList.remove(group.getGroupId());
        getGroupInfo(group.getGroupId(), TRIGGER_INVITE, gMsg.getMessageId(), null);
        return group.getGroupId();
    }

    /**
     * 处理群成员信息
     */
    private void handleMemberChange(GroupStatus status){
        // A null status causes no table changes and no UI notice.
        if(status != null){
            //群解散
            if(status.getStatus() == 5){
                int groupType = GroupTable.getInstance().queryGroupTpye(status.getGroupId());
                //音视频群聊天被解散
                if(groupType == 100){
                    ChatboxTable.getInstance().updateMeetingStatus(status.getGroupId(), 1);
                    //标记消息已读
                    new MessageTable().setMessageReadByChatId(status.getGroupId(), 2);
                }else if(groupType == 0){
                    delGroupDataById(status.getGroupId());
                }
            }else if(status.getStatus() == 1){//有人创建群回调
                // Status 1 means a group was created. A welcome message is inserted first so its
                // id can go with the info query, which may change it to the meeting welcome for
                // type 100. The member list is fetched as well.
                ImMessage gMsg = new ImMessage(SYSTEM_USER_ID, status.getGroupId(),  MessageType.TYPE_SYSTEM_WELCOME_ADD_GROUP, "", status.getTime());
                gMsg.setReadStatus(0);
                gMsg.setChatType(2);
                //插入消息
                new MessageTable().insertMessage(gMsg);

                //查群信息
                getGroupInfo(status.getGroupId(), TRIGGER_CREATE, gMsg.getMessageId(), null);
                getGroupMembers(status.getGroupId(), null);
            }else if(status.getStatus() == 2){//有人退群回调
                //有人退群
                GroupMemberTable.getInstance().deleteMember(status.getUserId(), status.getGroupId());
                GroupEntity group = GroupTable.getInstance().queryGroupEntry(status.getGroupId());
                if(group != null && UserTable.getInstance().existInUser(status.getUserId())){
                    String nick = ServiceManager.getInstance().getIFriendService().getUserNick(status.getUserId());
                    IMessageInterface gMsg = new ImMessage(SYSTEM_USER_ID, status.getGroupId(),  MessageType.TYPE_SYSTEM_USER_EXIT_GROUP, nick, status.getTime());
                    gMsg.setReadStatus(0);
                    gMsg.setChatType(2);
                    new MessageTable().insertMessage(gMsg);
                    getGroupInfo(status.getGroupId(), TRIGGER_EXIT, gMsg.getMessageId(), null);
                }
            }else if(status.getStatus() == 3){//有人进群回调
                // Status 3 means users joined. Every new id is saved as a member, but only ids
                // present in UserTable count toward the enter message. Its content joins all
                // nicknames with commas: ids 7 and 8 with nicknames A and B give "A,B".
                GroupEntity group = GroupTable.getInstance().queryGroupEntry(status.getGroupId());
                if(group != null){
                    List<UserEntity> users = new ArrayList<UserEntity>();
                    List<UserEntity> members = new ArrayList<UserEntity>();
                    String nick = "";
                    for(int i = 0; i < status.users().size(); i++){
                        UserEntity member = new UserEntity();
                        member.setUserId(status.users().get(i));
                        // The comma goes before every name except the first, so there is no
                        // leading or trailing separator.
                        if(!TextUtils.isEmpty(nick)){
                            nick += ",";
                        }
                        nick += ServiceManager.getInstance().getIFriendService().getUserNick(member.getUserId());

                        if(UserTable.getInstance().existInUser(status.users().get(i))){
                            users.add(member);
                        }
                        members.add(member);
                    }
                    GroupMemberTable.getInstance().insertMembers(members, status.getGroupId());
                    // This return also skips the notifyUI call at the end of the method, so a join
                    // made up only of unknown users sends no member-change notice.
                    if(users.isEmpty()){
                        return;
                    }
                    ImMessage gMsg = new ImMessage(SYSTEM_USER_ID, status.getGroupId(), MessageType.TYPE_SYSTEM_USER_ENTER_GROUP, nick, status.getTime());
                    gMsg.setReadStatus(0);
                    gMsg.setChatType(2);
                    new MessageTable().insertMessage(gMsg);
                    getGroupInfo(status.getGroupId(), TRIGGER_ENTER, gMsg.getMessageId(), null);
                }
            }else if(status.getStatus() == 4){//有人被踢回调
                // When the kicked user is the current user, no message is inserted. The empty
                // msgId makes handleGetGroupInfo close or wipe the group and notify the UI.
                if(status.getUserId() == ServiceManager.getInstance().getIAuthService().getSelfId()){
                    getGroupInfo(status.getGroupId(), TRIGGER_KICK, "", null);
                }else{
                    // When another user is kicked, the steps match the exit case but use the kick
                    // message type.
                    GroupMemberTable.getInstance().deleteMember(status.getUserId(), status.getGroupId());
                    GroupEntity group = GroupTable.getInstance().queryGroupEntry(status.getGroupId());
                    if(group != null && UserTable.getInstance().existInUser(status.getUserId())){
                        String nick = ServiceManager.getInstance().getIFriendService().getUserNick(status.getUserId());
                        ImMessage gMsg = new ImMessage(SYSTEM_USER_ID, status.getGroupId(), MessageType.TYPE_SYSTEM_USER_KICK_GROUP, nick, status.getTime());
                        gMsg.setReadStatus(0);
                        gMsg.setChatType(2);
                        new MessageTable().insertMessage(gMsg);
                        getGroupInfo(status.getGroupId(), TRIGGER_KICK, gMsg.getMessageId(), null);
                    }
                }
            }else if(status.getStatus() == 6){//更新群信息
                // Status 6 only refreshes the group info, with no message.
                getGroupInfo(status.getGroupId(), null);
            }
            // The raw status object goes to the UI for every non-null status, except after the
            // early return in the join case.
            notifyUI(SERVICE_ID, status, NOTIFY_ID_MEMBER_CHANGE);
        }
    }

    /**
     * 更新群成员名称
     */
    @Override
    public void updateUserName(List<UserEntity> result, JBusiCallback callback){
        // Fills nicknames in place from the local store. Ids with no stored name are collected as
        // strings and requested in one batch.
        List<String> noNameList = new ArrayList<String>();
        if(result != null && !result.isEmpty()){
            for(int i = 0; i < result.size(); i++){
                UserEntity entry = result.get(i);
                String temp = ServiceManager.getInstance().getIFriendService().queryUserNameFromDb(entry.getUserId());
                if(!TextUtils.isEmpty(temp)){
                    entry.setUserNickName(temp);
                }else{
                    noNameList.add(String.valueOf(entry.getUserId()));
                }
            }
        }
        // The caller's callback goes to the batch lookup, which is called even when every name was
        // found locally and the list is empty.
        ServiceManager.getInstance().getIFriendService().getUserInfoByBatch(noNameList, false, callback);
    }

    /**
     * 判断群时间是否过期
     */
    @Override
    public boolean isNewestInfo(String groupId){
        // Returns true only when needReq reports true for both (98, 7), logged after member
        // queries, and (98, 15), logged after info queries.
        return  ReqTimeLogService.getInstance().needReq((byte) 98, (byte) 7, groupId) //判断群成员是否为最新
                && ReqTimeLogService.getInstance().needReq((byte) 98, (byte) 15, groupId); //判断群基本信息是否为最新
    }

    @Override
    public void callback(ResponseParam rspParam) {
        // The raw response is wrapped in RspParam and routed by command id. Responses for other
        // modules or command ids are ignored, and their stored callbacks are not looked up.
        RspParam param = new RspParam(rspParam);
        if(param.getMid() == Sdk_define_team.MID_TEAM){
            switch (param.getCid()) {
                case Sdk_define_team.CID_TEAM_CREATE://创建群回调
                    handleCreateGroupRsp(param);
                break;
                case Sdk_define_team.CID_TEAM_INVITE://邀请进群回调
                    handleInviteMemberRsp(param);
                break;
                case Sdk_define_team.CID_TEAM_LOGOUT://主动退群回调
                    handleExitGroupRsp(param);
                break;
                case Sdk_define_team.CID_TEAM_DISMISS://关闭群
                    handleCloseGroupRsp(param);
                break;
                case Sdk_define_team.CID_TEAM_GETMEMBERS://查询成员
                    handleQueryMembers(param);
                break;
                case Sdk_define_team.CID_TEAM_TICKOUT://踢群回调
                    handleTickMemberRsp(param);
                break;
                case Sdk_define_team.CID_TEAM_MY_GROUPS://获取自己的群回调
                    handleGetMyGroups(param);
                break;
                case Sdk_define_team.CID_TEAM_GET_GROUP_INFO://查群信息
                    handleGetGroupInfo(param);
                break;
                case Sdk_define_team.CID_TEAM_CHANGE_GROUP_INFO://修改群信息回调
                    handleChangeGroupInfo(param);
                break;
            }
        }
    }

    @Override
    public void createGroup(GroupEntity request, JBusiCallback callback) {
        // Same body as the other createGroup, plus a p node holding the Base64 form of the extra
        // properties. String.getBytes() uses the platform default charset. The given entity itself
        // becomes the context, so its type and sponsor fields are used by the local insert.
        StringBuffer data = new StringBuffer(XmlUtil.createNodePre("r"));
        data.append(XmlUtil.createCDATANode("g", request.getGroupName()));
        for(int i = 0; i < request.getMembers().size(); i++){
            data.append(XmlUtil.createNode("u", String.valueOf(request.getMembers().get(i))));
        }
        data.append(XmlUtil.createNode("p", Base64.encode(request.getExtraProperties().getBytes())));
        data.append(XmlUtil.createNodeSuf("r"));

        ReqParam param = new ReqParam();
        param.setMid(Sdk_define_team.MID_TEAM);
        param.setCid(Sdk_define_team.CID_TEAM_CREATE);
        param.setReqType(-1);
        param.setParam(data.toString());
        param.setLen(0);

        int ret = JBusiService.getInstance().asyncRequest(param, this);
        if(callback != null){
            if(ret == -1){
                callback.callback(null, SERVICE_ID, FUNC_ID_CREATE_GROUP, ErrorCode.NET_ERROR);
            }else if(ret == -2){
                callback.callback(null, SERVICE_ID, FUNC_ID_CREATE_GROUP, ErrorCode.NORMAL_ERROR_INIT);
            }else{
                callbacks.put(ret, callback);
                params.put(ret, request);
            }
        }
    }

    /**
     * 创建群聊回调
     */
    private void handleCreateGroupRsp(RspParam param){
        // Does nothing without a callback. On success, the parsed id is set on the context entity
        // and the group is inserted. The callback runs before the welcome message is built. Type
        // 100 switches the message to the meeting welcome; every other type keeps the group
        // welcome set by the constructor. The message then goes through the IM service rather than
        // being inserted directly.
        JBusiCallback callback = getCallback(param.getSeq());
        GroupEntity group = (GroupEntity) getParam(param.getSeq());
        if(callback != null){
            if(param.getErrcode() == 0){
                String groupId = CreateGroupParser.parseGroupId(param.getParam());
                group.setGroupId(groupId);
                //插入本地群信息
                GroupTable.getInstance().insertGroup(groupId, group.getGroupName(),
                        group.getSponsorId(), group.getSponsorName(), group.getType());
                callback.callback(group, SERVICE_ID, FUNC_ID_CREATE_GROUP, 0);

                ImMessage gMsg = new ImMessage(SYSTEM_USER_ID, groupId,  MessageType.TYPE_SYSTEM_WELCOME_ADD_GROUP, "", DateUtil.currentTime());
                gMsg.setReadStatus(0);
                gMsg.setChatType(2);
                if(group.getType() == 100){
                    gMsg.setMsgType(MessageType.TYPE_SYSTEM_WELCOME_ADD_MEETING);
                }else if(group.getType() == 0){
                    gMsg.setMsgType(MessageType.TYPE_SYSTEM_WELCOME_ADD_GROUP);
                }
                ServiceManager.getInstance().getIImService().handleMessage(gMsg);
            }else{
                callback.callback(null, SERVICE_ID, FUNC_ID_CREATE_GROUP, param.getErrcode());
            }
        }
    }

    /**
     * 主动退群回调
     */
    private void handleExitGroupRsp(RspParam param){
        // On success, a type 0 group loses its group row and chat box, but its members stay and it
        // is not added to mDelGroupList. A type 100 group is marked closed and read. Error 33 on a
        // type 0 group instead wipes all local data through delGroupDataById. The group type is
        // always the callback's data.
        JBusiCallback callback = getCallback(param.getSeq());
        String groupId = (String) getParam(param.getSeq());
        if(callback != null){
            int groupType = GroupTable.getInstance().queryGroupTpye(groupId);
            if(param.getErrcode() == 0){
                if(groupType == 0){
                    //删除群和对应会话
                    GroupTable.getInstance().delGroupById(groupId);
                    ServiceManager.getInstance().getChatBoxService().delChatById(groupId, 2);
                }else if(groupType == 100){
                    //标记群为已关闭
                    ChatboxTable.getInstance().updateMeetingStatus(groupId, 1);
                    //标记消息已读
                    new MessageTable().setMessageReadByChatId(groupId, 2);
                }
                callback.callback(groupType, SERVICE_ID, FUNC_ID_EXIT_GROUP, 0);
            }else{
                if((param.getErrcode() == 33)
                        && (groupType == 0)){
                    delGroupDataById(groupId);
                }
                callback.callback(groupType, SERVICE_ID, FUNC_ID_EXIT_GROUP, getErrorMsgRes(param.getErrcode()));
            }
        }
    }

    /**
     * 邀请进群回调
     */
    private void handleInviteMemberRsp(RspParam param){
        // The invite result carries no data; errors pass the raw code rather than getErrorMsgRes's
        // mapping.
        JBusiCallback callback = getCallback(param.getSeq());
        if(callback != null){
            if(param.getErrcode() == 0){
                callback.callback(null, SERVICE_ID, FUNC_ID_INVITE_MEMBER, 0);
            }else{
                callback.callback(null, SERVICE_ID, FUNC_ID_INVITE_MEMBER, param.getErrcode());
            }
        }
    }

    /**
     * 关闭群回调
     */
    private void handleCloseGroupRsp(RspParam param){
        // Mirrors handleExitGroupRsp for a dismissed group, including the different cleanup for
        // success and for error 33.
        JBusiCallback callback = getCallback(param.getSeq());
        String groupId = (String) getParam(param.getSeq());
        if(callback != null){
            int groupType = GroupTable.getInstance().queryGroupTpye(groupId);
            if(param.getErrcode() == 0){
                if(groupType == 0){
                    //删除群和对应会话
                    GroupTable.getInstance().delGroupById(groupId);
                    ServiceManager.getInstance().getChatBoxService().delChatById(groupId, 2);
                }else if(groupType == 100){
                    //标记群为已关闭
                    ChatboxTable.getInstance().updateMeetingStatus(groupId, 1);
                    //标记消息已读
                    new MessageTable().setMessageReadByChatId(groupId, 2);
                }
                callback.callback(groupType, SERVICE_ID, FUNC_ID_CLOSE_GROUP, 0);
            }else{
                if((param.getErrcode() == 33)
                        && (groupType == 0)){
                    delGroupDataById(groupId);
                }
                callback.callback(groupType, SERVICE_ID, FUNC_ID_CLOSE_GROUP, getErrorMsgRes(param.getErrcode()));
            }
        }
    }

    /**
     * Parses the member list and fills nicknames from the local store, skipping the current user.
     * Missing names are fetched in a batch with no callback. The member table is then cleared and
     * refilled, so it matches this response exactly. On success, key (98, 7) is logged for
     * isNewestInfo.
     */
    private void handleQueryMembers(RspParam param){
        JBusiCallback callback = getCallback(param.getSeq());
        String groupId = (String) getParam(param.getSeq());
        if(param.getErrcode() == 0){
            List<UserEntity> users = new ArrayList<UserEntity>();
            GroupEntity groupEntity = new GroupEntity();
            GroupMemberParser.parseMember(param.getParam(), groupEntity, users);

            List<String> noNameList = new ArrayList<String>();
            for(int i = 0; i < users.size(); i++){
                int userId = users.get(i).getUserId();
                if(userId != ServiceManager.getInstance().getIAuthService().getSelfId()){
                    String str = ServiceManager.getInstance().getIFriendService().queryUserNameFromDb(userId);
                    if(TextUtils.isEmpty(str)){
                        noNameList.add(String.valueOf(userId));
                    }else{
                        users.get(i).setUserNickName(str);
                    }
                }
            }
            ServiceManager.getInstance().getIFriendService().getUserInfoByBatch(noNameList, false, null);
            GroupMemberTable.getInstance().clearMember(groupId);
            GroupMemberTable.getInstance().insertMembers(users, groupId);
            if(callback != null){
                callback.callback(users, SERVICE_ID, FUNC_ID_QUERY_MEMBER, 0);
            }
            ReqTimeLogService.getInstance().addLog((byte) 98, (byte) 7, groupId);
        }else{
            // Codes 33 or 19 wipe all local data only for groups stored with type 0. Every error
            // is still reported to the callback.
            if(param.getErrcode() == 33
                    || param.getErrcode() == 19){
                int groupType = GroupTable.getInstance().queryGroupTpye(groupId);
                if(groupType == 0){
                    delGroupDataById(groupId);
                }
            }
            if(callback != null){
                callback.callback(null, SERVICE_ID, FUNC_ID_QUERY_MEMBER, getErrorMsgRes(param.getErrcode()));
            }
        }
    }

    /**
     * 踢群回调
     */
    private void handleTickMemberRsp(RspParam param){
        // Returns without calling the callback if no context map was stored, which happens when
        // the request returned a value of 1 or less.
        JBusiCallback callback = getCallback(param.getSeq());
        Map<String, String> p = (HashMap<String, String>)getParam(param.getSeq());
        if(p == null){
            return;
        }
        // The kicked id was written with String.valueOf(int), so it parses back to the same value.
        int userId = Integer.parseInt(p.get("kid"));
        if(param.getErrcode() == 0){
            GroupMemberTable.getInstance().deleteMember(userId, p.get("gid"));
            if(callback != null){
                callback.callback(String.valueOf(userId), SERVICE_ID, FUNC_ID_KICK_MEMBER, 0);
            }
        }else{
            if(callback != null){
                callback.callback(String.valueOf(userId), SERVICE_ID, FUNC_ID_KICK_MEMBER, getErrorMsgRes(param.getErrcode()));
            }
        }
    }

    /**
     * 删除群所有本地数据
     */
    private void delGroupDataById(String groupId){
        // The id is added at most once, since contains is checked first. It stays listed until
        // handleInvitePush removes it. The group row, its type 2 chat box and its members are then
        // removed.
        if(!mDelGroupList.contains(groupId)){
            mDelGroupList.add(groupId);
            LogUtil.d("mDelGroupList add " + groupId);
        }
        //删除群和对应会话
        GroupTable.getInstance().delGroupById(groupId);
        ServiceManager.getInstance().getChatBoxService().delChatById(groupId, 2);
        GroupMemberTable.getInstance().clearMember(groupId);
    }

    /**
     * Shared header for the simpler requests; callers must still set the body with setParam.
     */
    private ReqParam getReqParam(int cid){
        ReqParam param = new ReqParam();
        param.setMid(Sdk_define_team.MID_TEAM);
        param.setCid(cid);
        param.setReqType(-1);
        param.setLen(0);
        return param;
    }

    @Override
    protected void ackMessage(RspParam param, String groupId) {
        // The acknowledgement body is an s element with the group id in g. A null broadcast status
        // gives an empty g node.
        StringBuffer ackData = new StringBuffer(XmlUtil.createNodePre("s"));
        ackData.append(XmlUtil.createNode("g", groupId));
        ackData.append(XmlUtil.createNodeSuf("s"));
        super.ackMessage(param, ackData.toString());
    }

    @Override
    public boolean isGroupDel(String chatId) {
        // True only for groups wiped through delGroupDataById and not re-invited since. The list
        // lives in this instance's field.
        LogUtil.d("mDelGroupList.size=" + mDelGroupList.size());
        return mDelGroupList.contains(chatId);
    }

    /**
     * Mutable context for info queries. The message id is set to null during the invite handling
     * for type 20000 groups, so the later retype step skips it.
     */
    private class GroupInfoRequest {
        private String groupId;
        private int trigger;
        private String msgId;

        public GroupInfoRequest(String groupId, int trigger, String msgId) {
            this.groupId = groupId;
            this.trigger = trigger;
            this.msgId = msgId;
        }

        public String getGroupId() {
            return groupId;
        }

        public void setGroupId(String groupId) {
            this.groupId = groupId;
        }

        public int getTrigger() {
            return trigger;
        }

        public void setTrigger(int trigger) {
            this.trigger = trigger;
        }

        public String getMsgId() {
            return msgId;
        }

        public void setMsgId(String msgId) {
            this.msgId = msgId;
        }
    }
}
