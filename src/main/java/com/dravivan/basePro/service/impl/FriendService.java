/*
 * Implements the friend and user-profile service. Local lookups read UserTable, StuffTable,
 * TmpUserTable and the signed-in user's cached info, and fall back to asynchronous server requests
 * when a value is missing. Each request method builds a small XML payload and sends it through
 * JBusiService.asyncRequest with this object as the reply handler. It files the caller's callback
 * and any context value under the returned sequence number. Replies come back through
 * callback(ResponseParam), which dispatches on the command id to a handler that reads that
 * context, updates local tables and answers the caller. Server pushes arrive through
 * notify(RspParam) and drive full and partial friend syncs, invites, online status and VIP
 * changes, ending in listener notifications.
 */
package com.dravivan.basePro.service.impl;

import android.text.TextUtils;

import com.dravivan.basePro.ProductConfig;
import com.dravivan.basePro.module.file.FileParam;
import com.dravivan.basePro.service.BaseService;
import com.dravivan.basePro.service.ErrorCode;
import com.dravivan.basePro.service.Interface.IFriendService;
import com.dravivan.basePro.service.JBusiCallback;
import com.dravivan.basePro.service.JBusiNotifier;
import com.dravivan.basePro.service.JBusiService;
import com.dravivan.basePro.service.JTcpNotifier;
import com.dravivan.basePro.service.database.ChatboxTable;
import com.dravivan.basePro.service.database.ConfigTable;
import com.dravivan.basePro.service.database.FriendInviteTable;
import com.dravivan.basePro.service.database.TmpUserTable;
import com.dravivan.basePro.service.database.UserTable;
import com.dravivan.basePro.service.database.department.StuffTable;
import com.dravivan.basePro.service.entity.FriendInvite;
import com.dravivan.basePro.service.entity.IUserEntity;
import com.dravivan.basePro.service.entity.UserEntity;
import com.dravivan.basePro.service.entity.UserRemarkEntity;
import com.dravivan.basePro.service.entity.pay.PayEntity;
import com.dravivan.basePro.service.json.PurseParser;
import com.dravivan.basePro.service.xml.BaseQueryParser;
import com.dravivan.basePro.service.xml.BatchPushParser;
import com.dravivan.basePro.service.xml.ExtraQueryParser;
import com.dravivan.basePro.service.xml.FriendInviteParser;
import com.dravivan.basePro.service.xml.FullSyncParser;
import com.dravivan.basePro.service.xml.MultiRequester;
import com.dravivan.basePro.service.xml.PartSyncParser;
import com.dravivan.basePro.service.xml.StatusParser;
import com.dravivan.basePro.service.xml.TimestampParser;
import com.dravivan.basePro.service.xml.msg.MessageParser;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lanmenix.network.IRequestCallback;
import com.lanmenix.network.ResponseParam;
import com.lanmenix.util.FileUtil;
import com.lanmenix.util.LogUtil;
import com.lanmenix.util.PinyinUtil;
import com.lanmenix.util.StringCommonUtil;
import com.lanmenix.util.XmlUtil;
import com.rm.sdk.ReqParam;
import com.rm.sdk.RspParam;
import com.rm.sdk.Sdk_define_friend;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Requests are sent with this instance as the IRequestCallback, so their replies land in
 * callback(ResponseParam). As a JTcpNotifier it receives unsolicited pushes in notify(RspParam).
 * Per-request state lives in the inherited callbacks and params maps, keyed by the int that
 * asyncRequest returns.
 */
class FriendService extends BaseService implements JTcpNotifier, IRequestCallback, IFriendService {

    /**
     * Ids of users currently reported online, kept as decimal strings with no duplicates. Only
     * handlePushStatus fills and drains it, and it starts empty, so every user reads as offline
     * until a status push arrives.
     */
    private List<String> onlines = new ArrayList<String>();

    /**
     * 本地是否已存在此Id
     */
    @Override
    public boolean userExist(int userId) {
        // Friends in UserTable are checked first and TmpUserTable only on a miss. StuffTable is
        // not consulted, so a user stored only there reports false.
        boolean exist = UserTable.getInstance().existInUser(userId);
        if (!exist) {
            exist = TmpUserTable.getInstance().existInUser(userId);
        }
        return exist;
    }

    @Override
    public String getUserNick(int userId) {
        LogUtil.d("getUserNick in");
        // Id 20 returns a fixed label without touching any table or the network. Every other id
        // goes through getUserNickImpl with ignoreId true, so an unknown user shows its numeric id
        // (for example 1234 becomes "1234") while a fetch starts in the background.
        return (20 == userId) ? "系统消息" : getUserNickImpl(userId, true);
    }

    @Override
    public String getUserNick(int userId, JBusiCallback callback) {
        // Returns an empty string, not the id, when nothing is known; the name then reaches only
        // the caller's callback once the base-info reply is handled. Unlike getUserNickImpl, this
        // path adds no TmpUserTable placeholder row.
        String nick = "";
        // For other users the lookup order is friends, then staff, then temporary users. The first
        // non-empty nick wins and later tables are not read.
        if (!isSelf(userId)) {
            nick = UserTable.getInstance().queryUserNick(userId);
            if (TextUtils.isEmpty(nick)) {
                nick = StuffTable.getInstance().queryNick(userId);

                if (TextUtils.isEmpty(nick)) {
                    nick = TmpUserTable.getInstance().queryUserNick(userId);

                    if (TextUtils.isEmpty(nick)) {
                        getBaseMaterial(userId, callback);
                    }
                }
            }
        } else {
            // For the signed-in user the nick comes from the auth service's cached self info. If
            // it is empty, getBaseMaterial stores "1" for this request, so the reply refreshes the
            // config row instead of the user tables.
            if (TextUtils.isEmpty(ServiceManager.getInstance().getIAuthService().getSelfInfo()
                    .getUserNickName())) {
                getBaseMaterial(userId, callback);
            } else {
                nick = ServiceManager.getInstance().getIAuthService().getSelfInfo().getUserNickName();
            }
        }

        return nick;
    }

    /**
     * @param userId   userId
     * @param ignoreId 若找不到用户名，是否返回user ID
     * @return
     */
    private String getUserNickImpl(int userId, boolean ignoreId) {
        // Uses the same three-table search as getUserNick(int, JBusiCallback). Misses are answered
        // through mJBusiCallback, which relays the result to listeners registered for
        // FUNC_ID_QUERY_BASE rather than to a single caller.
        String nick = "";
        if (!isSelf(userId)) {

            nick = UserTable.getInstance().queryUserNick(userId);

            if (TextUtils.isEmpty(nick)) {
                nick = StuffTable.getInstance().queryNick(userId);

                if (TextUtils.isEmpty(nick)) {
                    nick = TmpUserTable.getInstance().queryUserNick(userId);

                    if (TextUtils.isEmpty(nick)) {
                        // With ignoreId true, user 1234 with no stored nick yields "1234"; with
                        // false (getUserExNick) it yields "". In both cases the fetch below still
                        // runs.
                        if (ignoreId) {
                            nick = String.valueOf(userId);
                        }

                        // A placeholder row is added first so that handleQueryBaseRsp, which
                        // writes to TmpUserTable for any non-friend, has a row to update. The
                        // existence check keeps repeated lookups from inserting duplicates.
                        if (!TmpUserTable.getInstance().existInUser(userId)) {
                            TmpUserTable.getInstance().insertUser(userId);
                        }
                        getBaseMaterial(userId, mJBusiCallback);
                    }
                }
            }
        } else {
            if (TextUtils.isEmpty(ServiceManager.getInstance().getIAuthService().getSelfInfo()
                    .getUserNickName())) {
                getBaseMaterial(userId, mJBusiCallback);
                // The self branch creates no placeholder row, because the reply for self is
                // written to the config table.
                nick = ignoreId ? String.valueOf(userId) : "";
            } else {
                nick = ServiceManager.getInstance().getIAuthService().getSelfInfo().getUserNickName();
            }
        }

        return nick;
    }

    @Override
    public String queryUserNameFromDb(int userId) {
        // Reads only local data and never sends a request, so an unknown user comes back with
        // whatever empty value the tables return. A TmpUserTable placeholder is still created so
        // that a later fetch or batch sync has a row to fill.
        String name = "";
        if (!isSelf(userId)) {
            name = UserTable.getInstance().queryUserNick(userId);
            if (TextUtils.isEmpty(name)) {
                name = StuffTable.getInstance().queryNick(userId);
                if (TextUtils.isEmpty(name)) {
                    name = TmpUserTable.getInstance().queryUserNick(userId);
                    if (TextUtils.isEmpty(name) && !TmpUserTable.getInstance().existInUser(userId)) {
                        TmpUserTable.getInstance().insertUser(userId);
                    }
                }
            }
        } else {
            // For self there is no emptiness check and no fetch; an empty cached nick is returned
            // as is.
            name = ServiceManager.getInstance().getIAuthService().getSelfInfo().getUserNickName();
        }

        return name;
    }

    @Override
    public boolean isVip(int userId) {
        // Defaults to false when neither table has the user; otherwise the entity's own isViP flag
        // decides. No network fetch is started here.
        boolean isVip = false;
        if (!isSelf(userId)) {
            // The friend table's detail row is preferred; TmpUserTable supplies base info for
            // users not found there.
            UserEntity userEntity = UserTable.getInstance().queryUserDetail(userId);

            if (userEntity == null) {
                userEntity = TmpUserTable.getInstance().queryBaseInfo(userId);
            }

            if (userEntity != null) {
                isVip = userEntity.isViP();
            }
        } else {
            isVip = ServiceManager.getInstance().getIAuthService().getSelfInfo().isViP();
        }

        return isVip;
    }

    @Override
    public boolean isSelf(int user) {
        // Compares against the auth service's self id. getBaseMaterial decides self-ness with
        // JBusiService.getUid instead, so the two ids must agree for the self branches to line up.
        return user == ServiceManager.getInstance().getIAuthService().getSelfId();
    }

    @Override
    public String getUserPhoneNumer(int userId) {
        // Only the friend and temporary tables are searched; staff rows are skipped. On a miss it
        // returns the empty value at once, adds a placeholder row if needed, and requests base
        // info, whose result reaches listeners through mJBusiCallback.
        String cellPhone = UserTable.getInstance().queryUserPhoneNumber(userId);
        if (TextUtils.isEmpty(cellPhone)) {
            cellPhone = TmpUserTable.getInstance().queryUserPhoneNumber(userId);
            if (TextUtils.isEmpty(cellPhone)) {
                if (!TmpUserTable.getInstance().existInUser(userId)) {
                    TmpUserTable.getInstance().insertUser(userId);
                }
                getBaseMaterial(userId, mJBusiCallback);
            }
        }

        return cellPhone;
    }

    @Override
    public String getUserExNick(int userId) {
        LogUtil.d("getUserExNick in");
        // ignoreId is false here, so an unknown user yields an empty string instead of its id.
        // Unlike getUserNick(int), id 20 gets no fixed label.
        return getUserNickImpl(userId, false);
    }

    @Override
    public UserEntity getUserInfo(int userId) {
        UserEntity userEntity;
        // The self entity comes straight from the auth service and is returned without the pinyin
        // fill below.
        if (isSelf(userId)) {
            userEntity = ServiceManager.getInstance().getIAuthService().getSelfInfo();
        } else {
            userEntity = UserTable.getInstance().queryUserDetail(userId);
            if (userEntity == null) {
                userEntity = TmpUserTable.getInstance().queryBaseInfo(userId);
            }
            // Pinyin is derived only when it is missing and a nick exists; PinyinUtil.cn2py(nick)
            // is set on the returned object and this method writes nothing back to the tables. The
            // method returns null when neither table has the user, and starts no fetch.
            if (userEntity != null && TextUtils.isEmpty(userEntity.getPinyin()) && !TextUtils.isEmpty(userEntity.getUserNickName())) {
                userEntity.setPinyin(PinyinUtil.cn2py(userEntity.getUserNickName()));
            }
        }
        return userEntity;
    }

    @Override
    public UserEntity getUserInfoAsyncIfNeed(int userId) {
        // There is no isSelf check, so the signed-in user is looked up in the tables like anyone
        // else. Null is returned when both tables miss, and the data arrives later through
        // mJBusiCallback's listeners.
        UserEntity userEntity = UserTable.getInstance().queryUserDetail(userId);

        if (userEntity == null) {
            userEntity = TmpUserTable.getInstance().queryBaseInfo(userId);
            if (userEntity == null) {
                getBaseMaterial(userId, mJBusiCallback);
            }
        }

        return userEntity;
    }

    @Override
    public void addFriend(int userId, String nickname, JBusiCallback callback) {
        // The payload is an r element with the target id in a plain i node and the sender nickname
        // wrapped by createCDATANode in n.
        StringBuffer data = new StringBuffer(XmlUtil.createNodePre("r"));
        data.append(XmlUtil.createNode("i", String.valueOf(userId)));
        data.append(XmlUtil.createCDATANode("n", nickname));
        data.append(XmlUtil.createNodeSuf("r"));

        ReqParam param = new ReqParam();
        param.setMid(Sdk_define_friend.MID_FRIEND);
        param.setCid(Sdk_define_friend.CID_FRIEND_ADD);
        param.setReqType(-1);
        param.setParam(data.toString());
        param.setLen(0);

        // asyncRequest returns -1 or -2 on immediate failure; these map to NET_ERROR and
        // NORMAL_ERROR_INIT and are reported synchronously. Any other value is the sequence number
        // the reply will carry, so the callback is filed under it for handleAddFriendRsp. With a
        // null callback the request is still sent, but its outcome goes nowhere.
        int ret = JBusiService.getInstance().asyncRequest(param, this);
        if (callback != null) {
            if (ret == -1) {
                callback.callback(null, SERVICE_ID, FUNC_ID_ADD_FRIEND, ErrorCode.NET_ERROR);
            } else if (ret == -2) {
                callback.callback(null, SERVICE_ID, FUNC_ID_ADD_FRIEND, ErrorCode.NORMAL_ERROR_INIT);
            } else {
                callbacks.put(ret, callback);
            }
        }
    }

    @Override
    public void delFriend(int userId, JBusiCallback callback) {
        // The root tag here is rt, not r as in the other requests.
        StringBuffer data = new StringBuffer(XmlUtil.createNodePre("rt"));
        data.append(XmlUtil.createNode("i", String.valueOf(userId)));
        data.append(XmlUtil.createNodeSuf("rt"));

        ReqParam param = new ReqParam();
        param.setMid(Sdk_define_friend.MID_FRIEND);
        param.setCid(Sdk_define_friend.CID_FRIEND_DEL);
        param.setReqType(-1);
        param.setParam(data.toString());
        param.setLen(0);

        int ret = JBusiService.getInstance().asyncRequest(param, this);
        if (callback != null) {
            if (ret == -1) {
                callback.callback(null, SERVICE_ID, FUNC_ID_DEL_FRIEND, ErrorCode.NET_ERROR);
            } else if (ret == -2) {
                callback.callback(null, SERVICE_ID, FUNC_ID_DEL_FRIEND, ErrorCode.NORMAL_ERROR_INIT);
            } else {
                // The target id is kept as a String for handleDelFriendRsp, which deletes the chat
                // and the user row. It is stored only when a callback was given, and that handler
                // does nothing without one.
                callbacks.put(ret, callback);
                params.put(ret, String.valueOf(userId));
            }
        }
    }

    @Override
    public void searchFriend(String condition, JBusiCallback callback) {
        // The search condition goes in a plain x node, not CDATA. Results are parsed and handed
        // only to the callback, never stored.
        StringBuffer data = new StringBuffer(XmlUtil.createNodePre("r"));
        data.append(XmlUtil.createNode("x", condition));
        data.append(XmlUtil.createNodeSuf("r"));

        ReqParam param = new ReqParam();
        param.setMid(Sdk_define_friend.MID_FRIEND);
        param.setCid(Sdk_define_friend.CID_FRIEND_SEARCH);
        param.setReqType(-1);
        param.setParam(data.toString());
        param.setLen(0);

        int ret = JBusiService.getInstance().asyncRequest(param, this);
        if (callback != null) {
            if (ret == -1) {
                callback.callback(null, SERVICE_ID, FUNC_ID_SEARCH_FRIEND, ErrorCode.NET_ERROR);
            } else if (ret == -2) {
                callback.callback(null, SERVICE_ID, FUNC_ID_SEARCH_FRIEND, ErrorCode.NORMAL_ERROR_INIT);
            } else {
                callbacks.put(ret, callback);
            }
        }
    }

    @Override
    public void replyFriendInvite(boolean agree, int userId, String userNick, String myNick, JBusiCallback callback) {
        StringBuffer data = new StringBuffer(XmlUtil.createNodePre("r"));
        // Agreement is sent as f=1 and refusal as f=2. userNick goes in s and myNick in n, both as
        // CDATA.
        data.append(XmlUtil.createNode("f", agree ? "1" : "2"));
        data.append(XmlUtil.createNode("i", String.valueOf(userId)));
        data.append(XmlUtil.createCDATANode("s", userNick));
        data.append(XmlUtil.createCDATANode("n", myNick));
        data.append(XmlUtil.createNodeSuf("r"));

        ReqParam param = new ReqParam();
        param.setMid(Sdk_define_friend.MID_FRIEND);
        param.setCid(Sdk_define_friend.CID_FRIEND_ADDACK);
        param.setReqType(-1);
        param.setParam(data.toString());
        param.setLen(0);

        int ret = JBusiService.getInstance().asyncRequest(param, this);
        if (callback != null) {
            if (ret == -1) {
                callback.callback(null, SERVICE_ID, FUNC_ID_REPLY_FRIEND_INVITE, ErrorCode.NET_ERROR);
            } else if (ret == -2) {
                callback.callback(null, SERVICE_ID, FUNC_ID_REPLY_FRIEND_INVITE, ErrorCode.NORMAL_ERROR_INIT);
            } else {
                callbacks.put(ret, callback);
                // Stored as a String, which handleReplyInviteRsp casts and then parses with
                // Integer.parseInt, so both sides must keep that type.
                params.put(ret, String.valueOf(userId));
            }
        }
    }

    @Override
    public void addFriendPass(int userId, JBusiCallback callback) {
        StringBuffer data = new StringBuffer(XmlUtil.createNodePre("r"));
        data.append(XmlUtil.createNode("i", String.valueOf(userId)));
        data.append(XmlUtil.createNodeSuf("r"));

        ReqParam param = new ReqParam();
        param.setMid(Sdk_define_friend.MID_FRIEND);
        param.setCid(Sdk_define_friend.CID_FRIEND_ADD_PASS);
        param.setReqType(-1);
        param.setParam(data.toString());
        param.setLen(0);

        int ret = JBusiService.getInstance().asyncRequest(param, this);
        // Unlike the other senders, the id is stored as an Integer, before the return code is
        // checked and whether or not a callback exists. handleAddFriendPassResponse unboxes it
        // with an (Integer) cast, so it must stay a boxed Integer.
        params.put(ret, userId);

        if (callback != null) {
            if (ret == -1) {
                callback.callback(null, SERVICE_ID, FUNC_ID_ADD_FRIEND_PASS, ErrorCode.NET_ERROR);
            } else if (ret == -2) {
                callback.callback(null, SERVICE_ID, FUNC_ID_ADD_FRIEND_PASS, ErrorCode.NORMAL_ERROR_INIT);
            } else {
                callbacks.put(ret, callback);
            }
        }
    }

    private void handleAddFriendPassResponse(RspParam param) {
        // On success the handler persists the server timestamp and adds the new friend to
        // UserTable through partSync with no deletions. It then lets the IM service post a
        // new-friend message, fetches base info with no callback, answers the caller, marks the
        // local invite as status 1 and refreshes FUNC_ID_ADD_FRIEND listeners. Any non-zero
        // errcode is reported as NET_ERROR, whatever the actual code.
        JBusiCallback callback = getCallback(param.getSeq());

        if (param.getErrcode() == 0) {
            String timestamp = TimestampParser.parseTimestamp(param.getParam());

            int newFriendId = (Integer) params.get(param.getSeq());

            JBusiService.getInstance().storeFriendTimestamp(timestamp);
            List<String> addIds = new ArrayList<>();
            addIds.add(String.valueOf(newFriendId));
            // A one-element list such as ["1234"] is built because partSync and handleNewFriendMsg
            // both take id lists.
            UserTable.getInstance().partSync(addIds, null);
            ServiceManager.getInstance().getIImService().handleNewFriendMsg(addIds);
            getBaseMaterial(newFriendId, null);

            if (callback != null) {
                callback.callback(null, SERVICE_ID, FUNC_ID_ADD_FRIEND_PASS, 0);
            }

            //本地改状态
            int userId = (Integer) getParam(param.getSeq());
            FriendInviteTable.getInstance().updateInviteStatus(userId, 1);

            //通知请求列表刷新
            notifyUI(SERVICE_ID, null, FUNC_ID_ADD_FRIEND);
        } else {
            if (callback != null) {
                callback.callback(null, SERVICE_ID, FUNC_ID_ADD_FRIEND_PASS, ErrorCode.NET_ERROR);
            }
        }
    }

    @Override
    public void getBaseMaterial(int userId, JBusiCallback callback) {
        // Called for nick, phone and user-info misses elsewhere in this class; handleQueryBaseRsp
        // handles the reply. Bookkeeping goes through onReqSend with service id 99 rather than
        // SERVICE_ID, which matches the onReqHandle call in that handler.
        StringBuffer data = new StringBuffer(XmlUtil.createNodePre("r"));
        data.append(XmlUtil.createNode("i", String.valueOf(userId)));
        data.append(XmlUtil.createNodeSuf("r"));

        ReqParam param = new ReqParam();
        param.setMid(Sdk_define_friend.MID_FRIEND);
        param.setCid(Sdk_define_friend.CID_FRIEND_GETBASEINFO);
        param.setReqType(-1);
        param.setParam(data.toString());
        param.setLen(0);

        int ret = JBusiService.getInstance().asyncRequest(param, this);
        onReqSend(ret, 99, callback, FUNC_ID_QUERY_BASE);

        // The self marker is stored only when ret exceeds 1, so a ret of 0 or 1 leaves no entry
        // and the reply is then treated as not-self. "1" means userId equals JBusiService's uid
        // and "0" means any other user; for example, uid 500 querying 500 stores "1".
        if (ret > 1) {
            params.put(ret, JBusiService.getInstance().getUid() != userId ? "0" : "1");
        }
    }

    @Override
    public void getExtraMaterial(int userId, JBusiCallback callback) {
        StringBuffer data = new StringBuffer(XmlUtil.createNodePre("r"));
        data.append(XmlUtil.createNode("i", String.valueOf(userId)));
        data.append(XmlUtil.createNodeSuf("r"));

        ReqParam param = new ReqParam();
        param.setMid(Sdk_define_friend.MID_FRIEND);
        param.setCid(Sdk_define_friend.CID_FRIEND_GETEXPTINFO);
        param.setReqType(-1);
        param.setParam(data.toString());
        param.setLen(0);

        // No context is stored here; handleQueryExtraRsp decides where to save the result from the
        // user id inside the reply.
        int ret = JBusiService.getInstance().asyncRequest(param, this);
        if (callback != null) {
            if (ret == -1) {
                callback.callback(null, SERVICE_ID, FUNC_ID_QUERY_EXTRA, ErrorCode.NET_ERROR);
            } else if (ret == -2) {
                callback.callback(null, SERVICE_ID, FUNC_ID_QUERY_EXTRA, ErrorCode.NORMAL_ERROR_INIT);
            } else {
                callbacks.put(ret, callback);
            }
        }
    }

    @Override
    public void modifyBirthday(int userId, String birthday, JBusiCallback callback) {
        // modifyBirthday, modifySex and modifySignature share the EDITINFO command and
        // FUNC_ID_MODIFY_EXTRA. All their replies go through handleModifyExtraRsp and differ there
        // only in the stored context.
        StringBuffer data = new StringBuffer(XmlUtil.createNodePre("r"));
        data.append(XmlUtil.createNode("i", String.valueOf(userId)));
        data.append(XmlUtil.createNode("b", birthday));
        data.append(XmlUtil.createNodeSuf("r"));

        ReqParam param = new ReqParam();
        param.setMid(Sdk_define_friend.MID_FRIEND);
        param.setCid(Sdk_define_friend.CID_FRIEND_EDITINFO);
        param.setReqType(-1);
        param.setParam(data.toString());
        param.setLen(0);

        int ret = JBusiService.getInstance().asyncRequest(param, this);
        if (callback != null) {
            if (ret == -1) {
                callback.callback(null, SERVICE_ID, FUNC_ID_MODIFY_EXTRA, ErrorCode.NET_ERROR);
            } else if (ret == -2) {
                callback.callback(null, SERVICE_ID, FUNC_ID_MODIFY_EXTRA, ErrorCode.NORMAL_ERROR_INIT);
            } else {
                callbacks.put(ret, callback);
                // Only the birthday is kept as context, and it is handed back as the callback's
                // object on both success and failure. The sex and signature senders store nothing
                // under their sequence in this class.
                params.put(ret, birthday);
            }
        }
    }

    @Override
    public void modifySex(int userId, int sex, JBusiCallback callback) {
        StringBuffer data = new StringBuffer(XmlUtil.createNodePre("r"));
        data.append(XmlUtil.createNode("i", String.valueOf(userId)));
        data.append(XmlUtil.createNode("s", String.valueOf(sex)));
        data.append(XmlUtil.createNodeSuf("r"));

        ReqParam param = new ReqParam();
        param.setMid(Sdk_define_friend.MID_FRIEND);
        param.setCid(Sdk_define_friend.CID_FRIEND_EDITINFO);
        param.setReqType(-1);
        param.setParam(data.toString());
        param.setLen(0);

        int ret = JBusiService.getInstance().asyncRequest(param, this);
        if (callback != null) {
            if (ret == -1) {
                callback.callback(null, SERVICE_ID, FUNC_ID_MODIFY_EXTRA, ErrorCode.NET_ERROR);
            } else if (ret == -2) {
                callback.callback(null, SERVICE_ID, FUNC_ID_MODIFY_EXTRA, ErrorCode.NORMAL_ERROR_INIT);
            } else {
                callbacks.put(ret, callback);
            }
        }
    }

    @Override
    public void modifySignature(int userId, String signature, JBusiCallback callback) {
        StringBuffer data = new StringBuffer(XmlUtil.createNodePre("r"));
        data.append(XmlUtil.createNode("i", String.valueOf(userId)));
        // Of the EDITINFO fields, only the signature is sent as CDATA; birthday and sex use plain
        // nodes.
        data.append(XmlUtil.createCDATANode("d", signature));
        data.append(XmlUtil.createNodeSuf("r"));

        ReqParam param = new ReqParam();
        param.setMid(Sdk_define_friend.MID_FRIEND);
        param.setCid(Sdk_define_friend.CID_FRIEND_EDITINFO);
        param.setReqType(-1);
        param.setParam(data.toString());
        param.setLen(0);

        int ret = JBusiService.getInstance().asyncRequest(param, this);
        if (callback != null) {
            if (ret == -1) {
                callback.callback(null, SERVICE_ID, FUNC_ID_MODIFY_EXTRA, ErrorCode.NET_ERROR);
            } else if (ret == -2) {
                callback.callback(null, SERVICE_ID, FUNC_ID_MODIFY_EXTRA, ErrorCode.NORMAL_ERROR_INIT);
            } else {
                callbacks.put(ret, callback);
            }
        }
    }

    @Override
    public void modifyPassword(String newPassword, String oldPassword, JBusiCallback callback) {
        StringBuffer data = new StringBuffer(XmlUtil.createNodePre("r"));
        // The new password always goes through getMd5Password. The old one is sent unchanged when
        // it is longer than 15 characters and converted otherwise; for example, a 32-character
        // value is sent as is, while "abc123" is converted first.
        data.append(XmlUtil.createCDATANode("w", StringCommonUtil.getMd5Password(newPassword)));
        data.append(XmlUtil.createCDATANode("o", oldPassword.length() > 15 ? oldPassword
                : StringCommonUtil.getMd5Password(oldPassword)));
        data.append(XmlUtil.createNodeSuf("r"));

        ReqParam param = new ReqParam();
        param.setMid(Sdk_define_friend.MID_FRIEND);
        param.setCid(Sdk_define_friend.CID_FRIEND_EDITPASSWORD);
        param.setReqType(-1);
        param.setParam(data.toString());
        param.setLen(0);

        int ret = JBusiService.getInstance().asyncRequest(param, this);
        if (callback != null) {
            if (ret == -1) {
                callback.callback(null, SERVICE_ID, FUNC_ID_MODIFY_PWD, ErrorCode.NET_ERROR);
            } else if (ret == -2) {
                callback.callback(null, SERVICE_ID, FUNC_ID_MODIFY_PWD, ErrorCode.NORMAL_ERROR_INIT);
            } else {
                callbacks.put(ret, callback);
                // newPassword is kept exactly as passed in, not the converted form sent in w. On
                // success, handleModifyPwdRsp writes this value to ConfigTable and JBusiService.
                params.put(ret, newPassword);
            }
        }
    }

    @Override
    public void bindCellPhone(String cellPhone, String code, JBusiCallback callback) {
        StringBuffer data = new StringBuffer(XmlUtil.createNodePre("r"));
        // Phone and code both go in CDATA nodes. The reply carries nothing back but its errcode,
        // which handleBindPhoneRsp maps.
        data.append(XmlUtil.createCDATANode("m", cellPhone));
        data.append(XmlUtil.createCDATANode("c", code));
        data.append(XmlUtil.createNodeSuf("r"));

        ReqParam param = new ReqParam();
        param.setMid(Sdk_define_friend.MID_FRIEND);
        param.setCid(Sdk_define_friend.CID_FRIEND_BINDPHONE);
        param.setReqType(-1);
        param.setParam(data.toString());
        param.setLen(0);

        int ret = JBusiService.getInstance().asyncRequest(param, this);
        if (callback != null) {
            if (ret == -1) {
                callback.callback(null, SERVICE_ID, FUNC_ID_BIND_PHONE, ErrorCode.NET_ERROR);
            } else if (ret == -2) {
                callback.callback(null, SERVICE_ID, FUNC_ID_BIND_PHONE, ErrorCode.NORMAL_ERROR_INIT);
            } else {
                callbacks.put(ret, callback);
            }
        }
    }

    @Override
    public void modifyNickname(String newNick, JBusiCallback callback) {
        StringBuffer data = new StringBuffer(XmlUtil.createNodePre("r"));
        // Only the nick is sent, with no user id, unlike the EDITINFO requests. Neither this
        // method nor handleModifyNickRsp updates local tables.
        data.append(XmlUtil.createCDATANode("n", newNick));
        data.append(XmlUtil.createNodeSuf("r"));

        ReqParam param = new ReqParam();
        param.setMid(Sdk_define_friend.MID_FRIEND);
        param.setCid(Sdk_define_friend.CID_FRIEND_EDITNICK);
        param.setReqType(-1);
        param.setParam(data.toString());
        param.setLen(0);

        int ret = JBusiService.getInstance().asyncRequest(param, this);
        if (callback != null) {
            if (ret == -1) {
                callback.callback(null, SERVICE_ID, FUNC_ID_MODIFY_NICKNAME, ErrorCode.NET_ERROR);
            } else if (ret == -2) {
                callback.callback(null, SERVICE_ID, FUNC_ID_MODIFY_NICKNAME, ErrorCode.NORMAL_ERROR_INIT);
            } else {
                callbacks.put(ret, callback);
            }
        }
    }

    @Override
    public void getHeadFileParam(JBusiCallback callback) {
        // The payload is an empty string; handleGetHeadParam parses the reply into a FileParam.
        ReqParam param = new ReqParam();
        param.setMid(Sdk_define_friend.MID_FRIEND);
        param.setCid(Sdk_define_friend.CID_FRIEND_GETHEADPHOTOID);
        param.setReqType(-1);
        param.setParam("");
        param.setLen(0);

        int ret = JBusiService.getInstance().asyncRequest(param, this);
        if (callback != null) {
            if (ret == -1) {
                callback.callback(null, SERVICE_ID, FUNC_ID_GET_HEADID, ErrorCode.NET_ERROR);
            } else if (ret == -2) {
                callback.callback(null, SERVICE_ID, FUNC_ID_GET_HEADID, ErrorCode.NORMAL_ERROR_INIT);
            } else {
                callbacks.put(ret, callback);
            }
        }
    }

    @Override
    public void getValidateCode(String cellPhone, JBusiCallback callback) {
        StringBuffer data = new StringBuffer(XmlUtil.createNodePre("r"));
        // handleGetCode passes failure codes from the reply to the callback unchanged, without
        // mapping them to an ErrorCode constant.
        data.append(XmlUtil.createCDATANode("m", cellPhone));
        data.append(XmlUtil.createNodeSuf("r"));

        ReqParam param = new ReqParam();
        param.setMid(Sdk_define_friend.MID_FRIEND);
        param.setCid(Sdk_define_friend.CID_FRIEND_GETAUTHENCODE);
        param.setReqType(-1);
        param.setParam(data.toString());
        param.setLen(0);

        int ret = JBusiService.getInstance().asyncRequest(param, this);
        if (callback != null) {
            if (ret == -1) {
                callback.callback(null, SERVICE_ID, FUNC_ID_GET_CODE, ErrorCode.NET_ERROR);
            } else if (ret == -2) {
                callback.callback(null, SERVICE_ID, FUNC_ID_GET_CODE, ErrorCode.NORMAL_ERROR_INIT);
            } else {
                callbacks.put(ret, callback);
            }
        }
    }

    @Override
    public void refreshFriends(String timestamp) {
        // A stored timestamp of "0" is sent as an empty t node. handleQueryFriend handles the
        // reply and picks full or partial sync from its content.
        timestamp = "0".equals(timestamp) ? "" : timestamp;
        StringBuffer data = new StringBuffer(XmlUtil.createNodePre("r"));
        data.append(XmlUtil.createCDATANode("t", timestamp));
        data.append(XmlUtil.createNodeSuf("r"));

        ReqParam param = new ReqParam();
        param.setMid(Sdk_define_friend.MID_FRIEND);
        param.setCid(Sdk_define_friend.CID_FRIEND_POST);
        param.setReqType(-1);
        param.setParam(data.toString());
        param.setLen(0);

        int ret = JBusiService.getInstance().asyncRequest(param, this);
        // The timestamp is kept only for return values of 0 or more, so -1 and -2 leave no entry.
        // This request has no caller callback.
        if (ret >= 0)
            params.put(ret, timestamp);
    }

    @Override
    public void syscnContacts(String timesTamp) {

        // Applies the same "0"-to-empty mapping as refreshFriends, but the SYNCH reply is always
        // treated as a full sync with remark names.
        timesTamp = "0".equals(timesTamp) ? "" : timesTamp;

        StringBuffer data = new StringBuffer(XmlUtil.createNodePre("r"));
        data.append(XmlUtil.createCDATANode("t", timesTamp));
        data.append(XmlUtil.createNodeSuf("r"));

        ReqParam param = new ReqParam();
        param.setMid(Sdk_define_friend.MID_FRIEND);
        param.setCid(Sdk_define_friend.CID_FRIEND_SYNCH);
        param.setReqType(-1);
        param.setParam(data.toString());
        param.setLen(0);

        int ret = JBusiService.getInstance().asyncRequest(param, this);
        if (ret >= 0)
            params.put(ret, timesTamp);

    }

    @Override
    @Deprecated
    public int getUserInfoByBatch(List<String> userIds, boolean end) {
        // Sends every id in one request, with no 30-id split. The end flag stored under the
        // sequence tells handleBatchPush whether to fire NOTIFY_ID_FULL_SYNC after saving the
        // users.
        StringBuffer data = new StringBuffer(XmlUtil.createNodePre("r"));
        for (int i = 0; i < userIds.size(); i++) {
            data.append(XmlUtil.createNode("i", userIds.get(i)));
        }
        data.append(XmlUtil.createNodeSuf("r"));
        LogUtil.printInfo(getClass().getName(), data.toString());

        ReqParam param = new ReqParam();
        param.setMid(Sdk_define_friend.MID_FRIEND);
        param.setCid(Sdk_define_friend.CID_FRIEND_GETINFOS);
        param.setReqType(-1);
        param.setParam(data.toString());
        param.setLen(0);

        int ret = JBusiService.getInstance().asyncRequest(param, this);
        if (ret >= 0)
            params.put(ret, end);
        // Returns the raw sequence number or negative error code to the caller.
        return ret;
    }

    @Deprecated
    public int getUserInfoByBatch(List<String> userIds, IRequestCallback callback) {
        StringBuffer data = new StringBuffer(XmlUtil.createNodePre("r"));
        for (int i = 0; i < userIds.size(); i++) {
            data.append(XmlUtil.createNode("i", userIds.get(i)));
        }
        data.append(XmlUtil.createNodeSuf("r"));
        LogUtil.printInfo(getClass().getName(), data.toString());

        ReqParam param = new ReqParam();
        param.setMid(Sdk_define_friend.MID_FRIEND);
        param.setCid(Sdk_define_friend.CID_FRIEND_GETINFOS);
        param.setReqType(-1);
        param.setParam(data.toString());
        param.setLen(0);

        return JBusiService.getInstance().asyncRequest(param, callback);
    }

    @Override
    public void getUserInfoByBatch(List<String> userIds, boolean isfriend, JBusiCallback callback) {
        // Null or empty input sends nothing and never calls back.
        if (userIds == null || userIds.isEmpty()) {
            return;
        }

        // Ids are sent in chunks of 30; for example, 65 ids produce requests of 30, 30 and 5. When
        // the count is an exact multiple of 30, the final call after the loop sends an empty list.
        // The same list object is cleared after each call, and getUserInfoByBatchImpl reads it
        // synchronously to build the XML before returning.
        List<String> list = new ArrayList<String>();
        for (String userId : userIds) {
            list.add(userId);
            if (list.size() == 30) {
                getUserInfoByBatchImpl(list, isfriend, callback);
                list.clear();
            }
        }

        getUserInfoByBatchImpl(list, isfriend, callback);
    }

    @Override
    public List<? extends IUserEntity> getUserNames(List<? extends IUserEntity> users, JBusiCallback callback) {
        // Users found locally get their nick and phone copied onto the passed objects in place.
        // Only misses are fetched, with isfriend false, so their ids are registered in
        // TmpUserTable. The same list is returned, and names for the misses arrive later only
        // through the callback.
        if (users != null && !users.isEmpty()) {
            List<String> list = new ArrayList<String>();
            for (IUserEntity user : users) {
                UserEntity userEntity = getUserInfo(user.getUserId());
                if (userEntity != null) {
                    user.setUserNickName(userEntity.getUserNickName());
                    user.setCellPhone(userEntity.getCellPhone());
                } else {
                    list.add(String.valueOf(user.getUserId()));
                }

                // The size check runs after every user, found or not, so a chunk of 30 misses is
                // sent as soon as it fills.
                if (list.size() == 30) {
                    getUserInfoByBatchImpl(list, false, callback);
                    list.clear();
                }
            }

            // Runs even when every user was found, in which case the request has no i nodes.
            getUserInfoByBatchImpl(list, false, callback);
        }

        return users;
    }

    private void getUserInfoByBatchImpl(List<String> userIds, boolean isfriend, JBusiCallback callback) {
        // Ids are registered locally before sending, through UserTable.syncId for friends and
        // TmpUserTable.syncId otherwise, so handleBatchPush has rows to fill in.
        StringBuffer data = new StringBuffer(XmlUtil.createNodePre("r"));
        for (int i = 0; i < userIds.size(); i++) {
            data.append(XmlUtil.createNode("i", userIds.get(i)));
        }
        data.append(XmlUtil.createNodeSuf("r"));

        ReqParam param = new ReqParam();
        param.setMid(Sdk_define_friend.MID_FRIEND);
        param.setCid(Sdk_define_friend.CID_FRIEND_GETINFOS);
        param.setReqType(-1);
        param.setParam(data.toString());
        param.setLen(0);

        if (isfriend) {
            UserTable.getInstance().syncId(userIds, false);
        } else {
            TmpUserTable.getInstance().syncId(userIds);
        }

        int ret = JBusiService.getInstance().asyncRequest(param, this);
        // Storing false marks these replies as not the last batch, so handleBatchPush fires no
        // NOTIFY_ID_FULL_SYNC for them.
        if (ret >= 1) {
            params.put(ret, false);
        }
        if (callback != null) {
            callbacks.put(ret, callback);
        }
    }

    @Override
    public void buyVIP(String pid, int Amount, int targetUserId, int payType, JBusiCallback callback) {
        // Payload fields are pid in a, amount in b, target user in c and pay type in d, all as
        // plain nodes.
        StringBuffer data = new StringBuffer(XmlUtil.createNodePre("r"));
        data.append(XmlUtil.createNode("a", pid));
        data.append(XmlUtil.createNode("b", String.valueOf(Amount)));
        data.append(XmlUtil.createNode("c", String.valueOf(targetUserId)));
        data.append(XmlUtil.createNode("d", String.valueOf(payType)));
        data.append(XmlUtil.createNodeSuf("r"));

        // Command id 24 pairs with case 24 in callback(ResponseParam), which routes the reply to
        // handleBuyVIP.
        ReqParam param = getReqParam(24);
        param.setParam(data.toString());
        int ret = JBusiService.getInstance().asyncRequest(param, this);
        onReqSend(ret, SERVICE_ID, callback, FUNC_ID_FRIEND_BUY_VIP);
    }

    private ReqParam getReqParam(int cid) {
        // Fills the fields every request here shares: friend module id, reqType -1 and len 0. The
        // caller must still set the payload with setParam.
        ReqParam param = new ReqParam();
        param.setMid(Sdk_define_friend.MID_FRIEND);
        param.setCid(cid);
        param.setReqType(-1);
        param.setLen(0);
        return param;
    }

    private void handleBuyVIP(RspParam param) {
        // On error an empty PayEntity, not null, goes to onReqHandle, so receivers always get an
        // object.
        PayEntity purseEntity = new PayEntity();
        if (param.getErrcode() == 0) {
            purseEntity = PurseParser.parserBuyVIPInfo(param.getParam());
        }

        onReqHandle(SERVICE_ID, param, FUNC_ID_FRIEND_BUY_VIP, purseEntity);
    }

    @Override
    public void notify(RspParam param) {
        // Pushes for other modules are ignored. Invite and incremental-sync pushes are
        // acknowledged with ackMessage after their handler returns, even when the handler exits
        // early. The other pushes are not acknowledged here.
        if (param.getMid() == Sdk_define_friend.MID_FRIEND) {
            LogUtil.printInfo(getClass().getName(),
                    String.format(Locale.getDefault(), "module Id ==== %d, Commond Id ======== %d", param.getMid(),
                            param.getCid()));
            switch (param.getCid()) {
                case Sdk_define_friend.CID_FRIEND_PUSHINFO:
                    handleFullSync(param.getParam());
                    break;
                case Sdk_define_friend.CID_FRIEND_PUSH:
                    handleNewFullSync(param.getParam());
                    break;
                case Sdk_define_friend.CID_FRIEND_PUSHADD:
                    handleFriendInvite(param);
                    ackMessage(param);
                    break;
                case Sdk_define_friend.CID_FRIEND_INCPUSH:
                    handlePartSync(param.getParam(), true);
                    ackMessage(param);
                    break;
                case Sdk_define_friend.CID_FRIEND_PUSHSTATUS:
                    handlePushStatus(param.getParam());
                    break;
                // Command id 26 is matched as a literal; handleBuyVipPush parses its payload.
                case 26:
                    handleBuyVipPush(param.getParam());
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Unlike handleFullSync, this payload carries remark names along with ids. Rows are written
     * through syncRemarkName rather than syncId, and details are then fetched 20 users per
     * request.
     */
    private void handleNewFullSync(final String data) {
        if (!TextUtils.isEmpty(data)) {
            List<UserRemarkEntity> userRemarkList = new ArrayList<>();
            List<String> userIds = new ArrayList<>();

            String timestamp = FullSyncParser.parseUserIdsAndRemark(data, userRemarkList);

            for (UserRemarkEntity userRemarkEntity : userRemarkList) {
                userIds.add(String.valueOf(userRemarkEntity.getUserId()));
            }

            // Remarks are saved even when the timestamp is empty; only the timestamp writes depend
            // on it.
            UserTable.getInstance().syncRemarkName(userRemarkList, true);
            if (!TextUtils.isEmpty(timestamp)) {
                ConfigTable.getInstance().updateTimestamp(timestamp);
                JBusiService.getInstance().storeFriendTimestamp(timestamp);
            }

            if (userIds.isEmpty()) {
                notifyUI(SERVICE_ID, null, NOTIFY_ID_FULL_SYNC);
            } else {
                List<MultiRequester.IMultiReqParam> ids = new ArrayList<>();
                // 每页 20 个用户
                int page = (userIds.size() + 19) / 20;
                for (int i = 0; i < page; i++) {
                    SyncFriendParam param = new SyncFriendParam(i, userIds);
                    ids.add(param);
                }

                // Each page reply passed to singleCallback is saved through handleBatchPush. These
                // requests store nothing in params, so its end flag stays false and only
                // multiCallback posts the full-sync notice.
                MultiRequester multiRequester = new MultiRequester() {

                    @Override
                    public void singleCallback(ResponseParam rspParam) {
                        FriendService.this.handleBatchPush(new RspParam(rspParam));
                    }

                    @Override
                    public void multiCallback(ResponseParam rspParam) {
                        FriendService.this.notifyUI(SERVICE_ID, null, NOTIFY_ID_FULL_SYNC);
                    }

                    @SuppressWarnings("deprecation")
                    @Override
                    public int sendSingleReq(MultiRequester.IMultiReqParam param, IRequestCallback callback) {
                        // The cast holds because only SyncFriendParam objects are added to ids
                        // above. The deprecated overload sends the reply to MultiRequester's
                        // callback instead of this class.
                        SyncFriendParam syncParam = (SyncFriendParam) param;
                        return FriendService.this.getUserInfoByBatch(syncParam.userIds, callback);
                    }

                };
                multiRequester.sendRequest(ids);
            }
        }
    }

    private void handleFullSync(final String data) {
        if (!TextUtils.isEmpty(data)) {
            List<String> userIds = new ArrayList<String>();

            // This payload holds ids only, with no remarks; syncId(userIds, true) records them in
            // UserTable.
            String timestamp = FullSyncParser.parseUserIds(data, userIds);

            UserTable.getInstance().syncId(userIds, true);

            if (!TextUtils.isEmpty(timestamp)) {
                ConfigTable.getInstance().updateTimestamp(timestamp);
                JBusiService.getInstance().storeFriendTimestamp(timestamp);
            }

            // An empty id list still has its timestamp saved, and listeners are then told the sync
            // finished with no data.
            if (userIds.isEmpty()) {
                notifyUI(SERVICE_ID, null, NOTIFY_ID_FULL_SYNC);
            } else {
                List<MultiRequester.IMultiReqParam> ids = new ArrayList<>();
                // 每页 20 个用户
                int page = (userIds.size() + 19) / 20;
                for (int i = 0; i < page; i++) {
                    SyncFriendParam param = new SyncFriendParam(i, userIds);
                    ids.add(param);
                }

                MultiRequester multiRequester = new MultiRequester() {

                    @Override
                    public void singleCallback(ResponseParam rspParam) {
                        FriendService.this.handleBatchPush(new RspParam(rspParam));
                    }

                    @Override
                    public void multiCallback(ResponseParam rspParam) {
                        FriendService.this.notifyUI(SERVICE_ID, null, NOTIFY_ID_FULL_SYNC);
                    }

                    @SuppressWarnings("deprecation")
                    @Override
                    public int sendSingleReq(MultiRequester.IMultiReqParam param, IRequestCallback callback) {
                        SyncFriendParam syncParam = (SyncFriendParam) param;
                        return FriendService.this.getUserInfoByBatch(syncParam.userIds, callback);
                    }

                };
                multiRequester.sendRequest(ids);
            }
        }
    }

    /**
     * One page of a full sync: the ids at positions page*20 up to page*20+20, capped at the list
     * size. userIds is a subList view of the caller's list, so that list must not change
     * structurally while the pages are being sent.
     */
    class SyncFriendParam implements MultiRequester.IMultiReqParam {
        List<String> userIds;

        SyncFriendParam(int page, List<String> allUsers) {
            // For example, page 2 of 45 ids starts at 40 and its end of 60 is capped to 45, giving
            // 5 ids.
            int start = page * 20;
            int end = start + 20;
            if (end > allUsers.size()) {
                end = allUsers.size();
            }
            userIds = allUsers.subList(start, end);
        }

    }

    private void handlePartSync(String data, boolean isPush) {
        List<String> addIds = new ArrayList<String>();
        List<String> delIds = new ArrayList<String>();

        // The parser splits ids into added and deleted lists. If the payload has no timestamp,
        // nothing below runs and local data stays as it was.
        String timestamp = PartSyncParser.parseUserIds(data, addIds, delIds);
        if (!TextUtils.isEmpty(timestamp)) {
            ConfigTable.getInstance().updateTimestamp(timestamp);
            JBusiService.getInstance().storeFriendTimestamp(timestamp);

            // Tables, chats and invites are all updated before any notification, so listeners that
            // re-read them see the new state.
            UserTable.getInstance().partSync(addIds, delIds);

            // Chat boxes of removed friends are deleted with type 1, the same type
            // handleDelFriendRsp uses.
            syncDelChat(delIds, 1);

            // 更新邀请状态
            FriendInviteTable.getInstance().updateInviteStatus(addIds);

            // Only pushed changes produce a new-friend message; handleQueryFriend passes isPush
            // false.
            if (isPush) {
                ServiceManager.getInstance().getIImService().handleNewFriendMsg(addIds);
            }

            if (!delIds.isEmpty()) {
                notifyUI(SERVICE_ID, delIds, NOTIFY_ID_DEL_FRIEND);
            }

            // With no additions, full-sync listeners are told at once with null data. Otherwise
            // details are fetched with end true, and handleBatchPush fires the same notice with
            // the user list once the users are saved.
            if (addIds.isEmpty()) {
                List<JBusiNotifier> notifyList = getNotifierList(NOTIFY_ID_FULL_SYNC);
                if (notifyList != null) {
                    for (int i = 0; i < notifyList.size(); i++) {
                        notifyList.get(i).notify(null, SERVICE_ID, NOTIFY_ID_FULL_SYNC);
                    }
                }
            } else {
                getUserInfoByBatch(addIds, true);
            }
        }
    }

    /**
     * Public, so other code can drop the chats for a list of ids. Null entries are skipped, and
     * the refresh notice under id 97 is posted once, only for a non-empty list.
     */
    public void syncDelChat(List<String> delIds, int type) {
        if (delIds != null && !delIds.isEmpty()) {
            for (String chatId : delIds) {
                if (chatId != null) {
                    ServiceManager.getInstance().getChatBoxService().delChatById(chatId, type);
                }
            }
            notifyUI(97, null, FUNC_ID_DEL_FRIEND);
        }
    }

    private void handleBuyVipPush(String data) {
        // The parsed end time is written to ConfigTable and to the cached self info, then
        // listeners receive the whole parsed entity.
        UserEntity userEntity = PurseParser.parserBuyVIPPushInfo(data);
        ConfigTable.getInstance().updateVipTime(userEntity.getVipEndTime());
        ServiceManager.getInstance().getIAuthService().getSelfInfo().setVipEndTime(userEntity.getVipEndTime());

        notifyUI(SERVICE_ID, userEntity, NOTIFY_ID_VIP_ENDTIME);
    }

    private void handlePushStatus(String data) {
        // The parser fills the online and offline id lists and returns the per-user status map
        // that listeners receive.
        List<String> onIds = new ArrayList<String>();
        List<String> offIds = new ArrayList<String>();
        Map<Integer, Integer> userStatusChange = StatusParser.parseStatus(data, onIds, offIds);

        // The contains check keeps onlines free of duplicates, so the single remove below clears a
        // user completely. An id that appears in both lists ends up offline, because removals run
        // second.
        for (int i = 0; i < onIds.size(); i++) {
            if (!onlines.contains(onIds.get(i))) {
                onlines.add(onIds.get(i));
            }
        }

        for (int i = 0; i < offIds.size(); i++) {
            onlines.remove(offIds.get(i));
        }

        // Listeners receive only the changes parsed from this push, not the whole onlines list.
        List<JBusiNotifier> notifyList = getNotifierList(NOTIFY_ID_STATUS);
        if (notifyList != null) {
            for (int i = 0; i < notifyList.size(); i++) {
                notifyList.get(i).notify(userStatusChange, SERVICE_ID, NOTIFY_ID_STATUS);
            }
        }
    }

    @Override
    public boolean isUserOnline(int userId) {
        // Ids are compared as decimal strings; for example, 1234 matches "1234".
        return onlines.contains(String.valueOf(userId));
    }

    private void handleFriendInvite(RspParam param) {
        String data = param.getParam();
        // A payload the parser cannot turn into an invite is dropped, though notify still
        // acknowledges it through ackMessage.
        FriendInvite invite = FriendInviteParser.parseInvite(data);
        if (invite == null) {
            return;
        }

        //如果上一次邀请请求没有处理则不更新界面
        boolean isLastNotInviteProc = FriendInviteTable.getInstance().existNotProcRecord(invite.getUserId());

        // 扩展版本下若尚无系统通知会话，仍继续处理
        if (isLastNotInviteProc && (!ProductConfig.isKCBExt() ||
                ChatboxTable.getInstance().exist("SYSMSG_ID_NOTIFY", 13))) {
            // Returns here when an earlier invite from the same user is still unhandled. The
            // exception is an isKCBExt build whose ChatboxTable has no SYSMSG_ID_NOTIFY entry of
            // type 13; there the invite is processed again.
            return;
        }

        // Invites from users already in UserTable are dropped with no table write and no
        // acknowledgement from this method.
        boolean isMyFriend = UserTable.getInstance().existInUser(invite.getUserId());
        if (isMyFriend) {
            return;
        }


        // The invite is stored before the acknowledgement and the notification, so listeners
        // reading FriendInviteTable will find it.
        FriendInviteTable.getInstance().insertInvite(invite.getUserId(), invite.getUserName());

        ackFriendInviteMessage(param);

        List<JBusiNotifier> notifyList = getNotifierList(NOTIFY_ID_ADD_INVITE);
        if (notifyList != null) {
            for (int i = 0; i < notifyList.size(); i++) {
                notifyList.get(i).notify(invite, SERVICE_ID, NOTIFY_ID_ADD_INVITE);
            }
        }
    }

    private void ackFriendInviteMessage(RspParam param) {
        // Acknowledges the push by echoing its module, command and sequence with reqType 0 and an
        // empty payload. No callback is registered for any reply.
        ReqParam rparam = new ReqParam();
        rparam.setMid(param.getMid());
        rparam.setCid(param.getCid());
        rparam.setSeq(param.getSeq());
        rparam.setReqType(0);
        rparam.setParam(null);
        rparam.setLen(0);
        JBusiService.getInstance().asyncRequest(rparam, null);
    }

    private void handleQueryFriend(RspParam param) {
        // Replies with a non-zero errcode are ignored and no listener is told.
        if (param.getErrcode() == 0) {
            if (TextUtils.isEmpty(param.getParam())) {
                List<JBusiNotifier> notifyList = getNotifierList(NOTIFY_ID_FULL_SYNC);
                if (notifyList != null) {
                    for (int i = 0; i < notifyList.size(); i++) {
                        notifyList.get(i).notify(null, SERVICE_ID, NOTIFY_ID_FULL_SYNC);
                    }
                }

            } else {
                // isFullSync inspects the payload to choose full replacement or add/delete
                // handling. Partial syncs from here pass isPush false, so they create no
                // new-friend messages.
                if (FullSyncParser.isFullSync(param.getParam())) {
                    handleFullSync(param.getParam());
                } else {
                    handlePartSync(param.getParam(), false);
                }
            }
        }
    }

    private void handleBatchPush(RspParam param) {
        // end defaults to false. It becomes true only when a Boolean true was stored under this
        // sequence, which happens only through getUserInfoByBatch(List, boolean) called with end
        // true.
        boolean end = false;

        Object obj = getParam(param.getSeq());
        if (obj != null && obj instanceof Boolean) {
            end = (Boolean) obj;
        }

        // A failed or empty reply does nothing: no table write, no callback and no completion
        // notice.
        if (param.getErrcode() == 0 && !TextUtils.isEmpty(param.getParam())) {
            List<UserEntity> users = new ArrayList<UserEntity>();
            BatchPushParser.parseBatchUsers(param.getParam(), users);

            for (int i = 0; i < users.size(); i++) {
                UserEntity user = users.get(i);
                // Pinyin is recomputed from each user's nick before saving, overwriting whatever
                // the parser set.
                user.setPinyin(PinyinUtil.cn2py(user.getUserNickName()));
            }

            UserTable.getInstance().syncBaseInfo(users);

            //未同步的非朋友信息
            TmpUserTable.getInstance().updateBaseInfos(users);

            JBusiCallback callback = getCallback(param.getSeq());

            // The per-request callback, if any, is handled before the completion notice, so it
            // sees the saved users first.
            onReqHandle(SERVICE_ID, callback, param, FUNC_ID_FRIEND_GETINFOS, users);

            if (end) {
                List<JBusiNotifier> notifyList = getNotifierList(NOTIFY_ID_FULL_SYNC);
                if (notifyList != null) {
                    for (int i = 0; i < notifyList.size(); i++) {
                        notifyList.get(i).notify(users, SERVICE_ID, NOTIFY_ID_FULL_SYNC);
                    }
                }
            }
        }
    }

    /**
     * Shared callback for background base-info fetches started by the lookup methods. A successful
     * reply is relayed to every notifier registered under FUNC_ID_QUERY_BASE, with service id 99;
     * failures and other functions are dropped.
     */
    JBusiCallback mJBusiCallback = new JBusiCallback() {

        @Override
        public void callback(Object object, int serviceId, int funcId, int errorDesc) {
            if (errorDesc == 0 && SERVICE_ID == serviceId && FUNC_ID_QUERY_BASE == funcId) {
                List<JBusiNotifier> notifyList = FriendService.this.getNotifierList(FUNC_ID_QUERY_BASE);
                if (notifyList != null) {
                    for (int i = 0; i < notifyList.size(); i++) {
                        notifyList.get(i).notify(
                                object,
                                99,
                                FUNC_ID_QUERY_BASE);
                    }
                }
            }
        }

    };

    @Override
    public void callback(ResponseParam rspParam) {
        // Replies are dispatched by command id only; unlike notify, the module id is not checked.
        RspParam param = new RspParam(rspParam);
        switch (param.getCid()) {
            case Sdk_define_friend.CID_FRIEND_ADD:
                handleAddFriendRsp(param);
                break;
            case Sdk_define_friend.CID_FRIEND_DEL:
                handleDelFriendRsp(param);
                break;
            case Sdk_define_friend.CID_FRIEND_SEARCH:
                handleSearchFriendRsp(param);
                break;
            case Sdk_define_friend.CID_FRIEND_ADDACK:
                handleReplyInviteRsp(param);
                break;
            case Sdk_define_friend.CID_FRIEND_ADD_PASS:
                handleAddFriendPassResponse(param);
                break;
            case Sdk_define_friend.CID_FRIEND_GETBASEINFO:
                handleQueryBaseRsp(param);
                break;
            case Sdk_define_friend.CID_FRIEND_GETEXPTINFO:
                handleQueryExtraRsp(param);
                break;
            case Sdk_define_friend.CID_FRIEND_GETINFOS:
                handleBatchPush(param);
                break;
            case Sdk_define_friend.CID_FRIEND_EDITINFO:
                handleModifyExtraRsp(param);
                break;
            case Sdk_define_friend.CID_FRIEND_GETHEADPHOTOID:
                handleGetHeadParam(param);
                break;
            case Sdk_define_friend.CID_FRIEND_GETAUTHENCODE:
                handleGetCode(param);
                break;
            case Sdk_define_friend.CID_FRIEND_BINDPHONE:
                handleBindPhoneRsp(param);
                break;
            case Sdk_define_friend.CID_FRIEND_EDITPASSWORD:
                handleModifyPwdRsp(param);
                break;
            case Sdk_define_friend.CID_FRIEND_EDITNICK:
                handleModifyNickRsp(param);
                break;
            case Sdk_define_friend.CID_FRIEND_POST:
                handleQueryFriend(param);
                break;
            // The literal 24 matches getReqParam(24) in buyVIP.
            case 24:
                handleBuyVIP(param);
                break;
            case Sdk_define_friend.CID_FRIEND_SYNCH:
                // the answer to syscnContacts carries the same list as the full-sync push
                handleNewFullSync(param.getParam());
                break;
            default:
                break;
        }
    }

    private void handleAddFriendRsp(RspParam param) {
        // Nothing is stored locally; the new friend appears only after a later sync or push.
        JBusiCallback callback = getCallback(param.getSeq());
        if (callback != null) {
            if (param.getErrcode() == 0) {
                callback.callback(null, SERVICE_ID, FUNC_ID_ADD_FRIEND, 0);
            } else {
                callback.callback(null, SERVICE_ID, FUNC_ID_ADD_FRIEND, ErrorCode.ADD_FRIEND_ERROR);
            }
        }
    }

    private void handleDelFriendRsp(RspParam param) {
        // Both lookups are keyed by the reply's sequence, which is the value asyncRequest returned
        // in delFriend.
        JBusiCallback callback = getCallback(param.getSeq());
        //获取发送时保存的参数
        String userId = (String) getParam(param.getSeq());
        if (callback != null) {
            if (param.getErrcode() == 0) {
                // The chat is removed and the caller is answered with the id before the timestamp
                // check.
                ServiceManager.getInstance().getChatBoxService().delChatById(userId, 1);

                callback.callback(userId, SERVICE_ID, FUNC_ID_DEL_FRIEND, 0);

                String timestamp = TimestampParser.parseTimestamp(param.getParam());

                // The UserTable row and the timestamps are updated only when the reply carries a
                // timestamp. parseInt gets the String.valueOf of an int that delFriend stored.
                if (!TextUtils.isEmpty(timestamp) && !TextUtils.isEmpty(userId)) {
                    UserTable.getInstance().deleteUser(Integer.parseInt(userId));
                    ConfigTable.getInstance().updateTimestamp(timestamp);
                    JBusiService.getInstance().storeFriendTimestamp(timestamp);
                }
            } else {
                callback.callback(null, SERVICE_ID, FUNC_ID_DEL_FRIEND, ErrorCode.DEL_FRIEND_ERROR);
            }
        }
    }

    private void handleSearchFriendRsp(RspParam param) {
        JBusiCallback callback = getCallback(param.getSeq());
        if (callback != null) {
            if (param.getErrcode() == 0) {
                List<UserEntity> users = new ArrayList<UserEntity>();
                BatchPushParser.parseBatchUsers(param.getParam(), users);
                callback.callback(users, SERVICE_ID, FUNC_ID_SEARCH_FRIEND, 0);
            } else {
                callback.callback(null, SERVICE_ID, FUNC_ID_SEARCH_FRIEND, ErrorCode.SEARCH_FRIEND_ERROR);
            }
        }
    }

    private void handleReplyInviteRsp(RspParam param) {
        JBusiCallback callback = getCallback(param.getSeq());
        String userId = (String) getParam(param.getSeq());
        if (callback != null) {
            if (param.getErrcode() == 0) {
                // Success is reported to the caller even without a timestamp; only the local
                // updates depend on one.
                String timestamp = TimestampParser.parseTimestamp(param.getParam());

                if (!TextUtils.isEmpty(timestamp)) {
                    //本地改状态
                    FriendInviteTable.getInstance().updateInviteStatus(Integer.parseInt(userId), 1);
                    ConfigTable.getInstance().updateTimestamp(timestamp);
                    JBusiService.getInstance().storeFriendTimestamp(timestamp);

                    List<String> ids = new ArrayList<String>();
                    ids.add(userId);
                    // The id is registered in UserTable and details are fetched with end true, so
                    // handleBatchPush posts a second full-sync notice once they are saved. The
                    // notice just below fires immediately, with no data.
                    UserTable.getInstance().syncId(ids, false);
                    getUserInfoByBatch(ids, true);
                    //通知列表刷新
                    notifyUI(SERVICE_ID, null, NOTIFY_ID_FULL_SYNC);
                }
                callback.callback(userId, SERVICE_ID, FUNC_ID_REPLY_FRIEND_INVITE, 0);
            } else {
                callback.callback(null, SERVICE_ID, FUNC_ID_REPLY_FRIEND_INVITE, ErrorCode.REPLY_FRIEND_INVITE_ERROR);
            }
        }
    }

    private void handleQueryBaseRsp(RspParam param) {
        JBusiCallback callback = getCallback(param.getSeq());
        // "1" was stored by getBaseMaterial when the query was for the signed-in user; a missing
        // entry reads as not-self.
        boolean self = "1".equals((String) getParam(param.getSeq()));
        UserEntity user = null;
        if (param.getErrcode() == 0) {
            user = BaseQueryParser.parseUser(param.getParam());
            if (user != null) {
                if (self) {
                    // For self, the config row is rewritten and the cached self info is released,
                    // so the getSelfInfo call below reloads it.
                    ConfigTable.getInstance().updateUserInfo(user.getUserNickName(),
                            user.getHeadFlag(), user.getCellPhone(), user.getVipEndTime(), user.getIsExt());
                    //清除SelfCache
                    ServiceManager.getInstance().getIAuthService().releaseUserInfo();

                    // Head flag 1 clears both ImageLoader caches and deletes the locally stored
                    // photo named by the self id.
                    if (user.getHeadFlag() == 1) {
                        ImageLoader.getInstance().clearDiskCache();
                        ImageLoader.getInstance().clearMemoryCache();
                        int userId = ServiceManager.getInstance().getIAuthService().getSelfId();
                        if (FileUtil.photoExist(String.valueOf(userId))) {
                            FileUtil.delFileById(String.valueOf(userId));
                        }
                    }

                    //重新获取selfInfo
                    ServiceManager.getInstance().getIAuthService().getSelfInfo();
                } else {
                    user.setPinyin(PinyinUtil.cn2py(user.getUserNickName()));
                    // The row goes to UserTable for friends and to TmpUserTable otherwise. The
                    // chat title is updated with type 1 in both cases.
                    if (UserTable.getInstance().existInUser(user.getUserId())) {
                        UserTable.getInstance().updateBaseInfo(user);
                    } else {
                        TmpUserTable.getInstance().updateBaseInfo(user);
                    }

                    ChatboxTable.getInstance().updateChatTitle(user.getUserNickName(), String.valueOf(user.getUserId()),
                            1);

                    notifyUI(SERVICE_ID, user, NOTIFY_ID_UPDATE_USER_INFO);
                }
            }
        }

        // Runs on success, failure and a null parse alike, with service id 99 and the parsed user
        // or null.
        onReqHandle(99, callback, param, FUNC_ID_QUERY_BASE, user);
    }

    private void handleQueryExtraRsp(RspParam param) {
        LogUtil.print("handleQueryExtraRsp", param.getParam(), false);
        JBusiCallback callback = getCallback(param.getSeq());
        if (callback != null) {
            if (param.getErrcode() == 0) {
                // Friends are saved to UserTable, and the signed-in user to ConfigTable with its
                // cache released. Any other user is returned to the caller without being stored.
                UserEntity user = ExtraQueryParser.parseUser(param.getParam());
                if (user != null){
                    if (UserTable.getInstance().existInUser(user.getUserId()))
                        UserTable.getInstance().updateDetailInfo(user);
                    else if (user.getUserId() ==
                            ServiceManager.getInstance().getIAuthService().getSelfId()) {
                        ConfigTable.getInstance().updateExtraInfo(user.getBirthday(),
                                user.getSexFlag(), user.getSignature());
                        // 清除SelfCache
                        ServiceManager.getInstance().getIAuthService().releaseUserInfo();
                    }
                    callback.callback(user, SERVICE_ID, FUNC_ID_QUERY_EXTRA, 0);
                }else {
                    callback.callback(null, SERVICE_ID, FUNC_ID_QUERY_EXTRA, ErrorCode.QUERY_EXTRA_INFO_ERROR);
                }
            } else {
                callback.callback(null, SERVICE_ID, FUNC_ID_QUERY_EXTRA, ErrorCode.QUERY_EXTRA_INFO_ERROR);
            }
        }
    }

    private void handleModifyExtraRsp(RspParam param) {
        JBusiCallback callback = getCallback(param.getSeq());
        Object object = getParam(param.getSeq());
        if (callback != null) {
            if (param.getErrcode() == 0) {
                // The stored context is handed back in both branches: the birthday for
                // modifyBirthday, and whatever getParam yields for the sex and signature requests.
                callback.callback(object, SERVICE_ID, FUNC_ID_MODIFY_EXTRA, 0);
            } else {
                callback.callback(object, SERVICE_ID, FUNC_ID_MODIFY_EXTRA, ErrorCode.MODIFY_EXTRA_INFO_ERROR);
            }
        }
    }

    private void handleModifyPwdRsp(RspParam param) {
        JBusiCallback callback = getCallback(param.getSeq());
        String newpassword = (String) getParam(param.getSeq());
        if (callback != null) {
            if (param.getErrcode() == 0) {
                // Local copies change only after the server accepts the new password; on failure
                // both keep the old value.
                ConfigTable.getInstance().updatePassword(newpassword);
                //修改auth里的密码
                JBusiService.getInstance().modifyPassword(newpassword);
                callback.callback(null, SERVICE_ID, FUNC_ID_MODIFY_PWD, 0);
            } else {
                callback.callback(null, SERVICE_ID, FUNC_ID_MODIFY_PWD, ErrorCode.MODIFY_PASSWORD_ERROR);
            }
        }
    }

    private void handleBindPhoneRsp(RspParam param) {
        JBusiCallback callback = getCallback(param.getSeq());
        if (callback != null) {
            if (param.getErrcode() == 0) {
                callback.callback(null, SERVICE_ID, FUNC_ID_BIND_PHONE, 0);
            } else {
                callback.callback(null, SERVICE_ID, FUNC_ID_BIND_PHONE, ErrorCode.BIND_PHONE_ERROR);
            }
        }
    }

    private void handleModifyNickRsp(RspParam param) {
        JBusiCallback callback = getCallback(param.getSeq());
        if (callback != null) {
            if (param.getErrcode() == 0) {
                callback.callback(null, SERVICE_ID, FUNC_ID_MODIFY_NICKNAME, 0);
            } else {
                // The server errcode is passed through as is, rather than an ErrorCode constant.
                callback.callback(null, SERVICE_ID, FUNC_ID_MODIFY_NICKNAME, param.getErrcode());
            }
        }
    }

    private void handleGetCode(RspParam param) {
        JBusiCallback callback = getCallback(param.getSeq());
        if (callback != null) {
            if (param.getErrcode() == 0) {
                callback.callback(null, SERVICE_ID, FUNC_ID_GET_CODE, 0);
            } else {
                callback.callback(null, SERVICE_ID, FUNC_ID_GET_CODE, param.getErrcode());
            }
        }
    }

    private void handleGetHeadParam(RspParam param) {
        JBusiCallback callback = getCallback(param.getSeq());
        if (callback != null) {
            // The payload is parsed before errcode is checked. A success reply with no parsable
            // FileParam is reported through getErrorMsgRes of the errcode, which is 0 on that
            // path.
            FileParam fparam = MessageParser.parseFileParam(param.getParam());
            if (param.getErrcode() == 0) {
                if (fparam != null) {
                    callback.callback(fparam, SERVICE_ID, FUNC_ID_GET_HEADID, 0);
                } else {
                    callback.callback(null, SERVICE_ID, FUNC_ID_GET_HEADID, getErrorMsgRes(param.getErrcode()));
                }
            } else {
                callback.callback(null, SERVICE_ID, FUNC_ID_GET_HEADID, getErrorMsgRes(param.getErrcode()));
            }
        }
    }

    @Override
    public void loadUsersFromDb(List<UserEntity> users) {
        // The passed list is filled in place from UserTable, and no request is sent.
        UserTable.getInstance().queryUsers(users);
    }

    @Override
    public void addRemark(int uid, String remarkName) {
        // The payload carries uid in a and the remark name in a plain b node, not CDATA. No
        // callback is taken, and callback(ResponseParam) has no case for this command, so its
        // reply falls to the default branch.
        StringBuffer data = new StringBuffer(XmlUtil.createNodePre("r"));
        data.append(XmlUtil.createNode("a", String.valueOf(uid)));
        data.append(XmlUtil.createNode("b", remarkName));
        data.append(XmlUtil.createNodeSuf("r"));

        ReqParam param = getReqParam(Sdk_define_friend.CID_FRIEND_ADD_REMARK);
        param.setParam(data.toString());
        int ret = JBusiService.getInstance().asyncRequest(param, this);

        onReqSend(ret, SERVICE_ID, null, FUNC_ID_ADD_REMARK_NAME);
    }

}
