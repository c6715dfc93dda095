/*
 * Keeps the signed-in user's departments, staff, enterprises, leave messages, demands, attendance,
 * shared files and sign-ins in step with a server reached through JBusiService. Each request
 * method builds a ReqParam, sends it with asyncRequest, and files the request data and any
 * JBusiCallback under the returned sequence number. The matching @InjectHandle(cid = …) method
 * later reads these back by the response's sequence, parses the body, writes local tables or
 * SharedPreferences, and then calls back or notifies listeners. Handlers that call ackMessage deal
 * with messages the server sends unasked. The login setup runs as a chain (loginPost, then
 * getDepartment, then user-info queries in groups of at most 20) that ends in notifyEnd, while one
 * kind of leave message is buffered in cacheMessages and written by the poster runnable under the
 * service's own monitor.
 */
package com.dravivan.basePro.service.impl;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Pair;

import com.dravivan.basePro.service.BaseService;
import com.dravivan.basePro.service.Interface.IDepartmentService;
import com.dravivan.basePro.service.JBusiCallback;
import com.dravivan.basePro.service.JBusiNotifier;
import com.dravivan.basePro.service.JBusiService;
import com.dravivan.basePro.service.JTcpNotifier;
import com.dravivan.basePro.service.Resource;
import com.dravivan.basePro.service.database.LeaveMessageTable;
import com.dravivan.basePro.service.database.department.DemandAttachTable;
import com.dravivan.basePro.service.database.department.DemandHandlePushTable;
import com.dravivan.basePro.service.database.department.DemandPushTable;
import com.dravivan.basePro.service.database.department.DepartmentTable;
import com.dravivan.basePro.service.database.department.EnterpriseTable;
import com.dravivan.basePro.service.database.department.StuffTable;
import com.dravivan.basePro.service.database.org.OrganizeContentTable;
import com.dravivan.basePro.service.entity.LeaveMessage;
import com.dravivan.basePro.service.entity.UserEntity;
import com.dravivan.basePro.service.entity.department.AppEntity;
import com.dravivan.basePro.service.entity.department.AttendanceClassifyEntry;
import com.dravivan.basePro.service.entity.department.AttendanceHistoryEntry;
import com.dravivan.basePro.service.entity.department.AttendancePunchEntry;
import com.dravivan.basePro.service.entity.department.AttendanceSummaryEntry;
import com.dravivan.basePro.service.entity.department.AttendanceTheDayEntry;
import com.dravivan.basePro.service.entity.department.DemandEntry;
import com.dravivan.basePro.service.entity.department.DemandHandleEntry;
import com.dravivan.basePro.service.entity.department.DemandHandlePushEntry;
import com.dravivan.basePro.service.entity.department.DemandPushEntry;
import com.dravivan.basePro.service.entity.department.DemandUnandleBatchEntry;
import com.dravivan.basePro.service.entity.department.DemandUnhandlePushEntry;
import com.dravivan.basePro.service.entity.department.DepartEmployeeAddEntity;
import com.dravivan.basePro.service.entity.department.DepartEmployeeDelEntity;
import com.dravivan.basePro.service.entity.department.DepartEmployeeSyncEntity;
import com.dravivan.basePro.service.entity.department.DepartmentAddEntity;
import com.dravivan.basePro.service.entity.department.DepartmentDelEntity;
import com.dravivan.basePro.service.entity.department.DepartmentEntity;
import com.dravivan.basePro.service.entity.department.DepartmentSyncEntity;
import com.dravivan.basePro.service.entity.department.EnterpriseAuthEntity;
import com.dravivan.basePro.service.entity.department.EnterprisePostEntity;
import com.dravivan.basePro.service.entity.department.NameIdPair;
import com.dravivan.basePro.service.entity.orgnaize.OrganizeContent;
import com.dravivan.basePro.service.entity.orgnaize.SignEntry;
import com.dravivan.basePro.service.entity.sharefile.ShareFile;
import com.dravivan.basePro.service.entity.sharefile.ShareFileDir;
import com.dravivan.basePro.service.json.AttendancePackage;
import com.dravivan.basePro.service.json.AttendanceParser;
import com.dravivan.basePro.service.json.DemandPackage;
import com.dravivan.basePro.service.json.DemandParser;
import com.dravivan.basePro.service.json.DepartmentPackage;
import com.dravivan.basePro.service.json.DepartmentParser;
import com.dravivan.basePro.service.json.FileSharePackage;
import com.dravivan.basePro.service.json.FileShareParser;
import com.dravivan.basePro.service.xml.BatchPushParser;
import com.dravivan.basePro.util.HandlerUtil;
import com.lanmenix.network.IRequestCallback;
import com.lanmenix.network.ResponseParam;
import com.lanmenix.util.DateUtil;
import com.lanmenix.util.InjectHandle;
import com.lanmenix.util.LogUtil;
import com.lanmenix.util.PinyinUtil;
import com.lanmenix.util.XmlUtil;
import com.rm.sdk.ReqParam;
import com.rm.sdk.RspParam;
import com.rm.sdk.Sdk_define_department;
import com.rm.sdk.Sdk_define_friend;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 部门服务
 */
class DepartmentService extends BaseService implements JTcpNotifier, IRequestCallback,
        IDepartmentService {

    /**
     * Suffix for the saved enterprise id. Every key in these preferences is the user id followed
     * by a suffix, so user 42 gives "42SHARE_SUFF_ENTERPRISE", and several accounts on one device
     * keep separate values in the same file.
     */
    private final static String SHARE_SUFF_ENTERPRISE = "SHARE_SUFF_ENTERPRISE";

    /**
     * Longitude saved by handlePostResponse from the reply's "g" field, under the user id plus
     * this suffix.
     */
    private final static String SHARE_SUFF_LONGITUDE = "SHARE_SUFF_LONGITUDE";

    /**
     * Latitude saved by handlePostResponse from the reply's "l" field, under the user id plus this
     * suffix.
     */
    private final static String SHARE_SUFF_LATITUDE = "SHARE_SUFF_LATITUDE";

    /**
     * Department timestamp taken from the last department reply's "t" field. getDepartment sends
     * it back as "t"; it is an empty string before the first reply has been stored.
     */
    private final static String SHARE_SUFF_TIMESTAMP = "SHARE_SUFF_TIMESTAMP";

    /**
     * Leave messages from the cid 13 push that are waiting for the poster to write them. They are
     * only read or changed while holding the service's monitor, because both the push handler and
     * the poster's main-handler runs touch this list.
     */
    private List<LeaveMessage> cacheMessages = new ArrayList<LeaveMessage>();

    /**
     * True from the moment startBatchHanlder schedules the poster until the poster stops itself.
     * While it is true, no second chain of poster runs is scheduled.
     */
    private boolean batched = false;

    /**
     * Count of back-to-back poster runs that found the cache empty. It goes back to 0 when
     * messages are flushed or when the loop stops.
     */
    private int batchTime = 0;

    /**
     * Flush loop for cached leave messages. Each run drains the cache, stores and announces any
     * messages, then reposts itself 1500 ms later, until ten empty runs in a row.
     */
    private Runnable poster = new Runnable() {

        @Override
        public void run() {
            // The copy and the clear happen under the same lock as every add, so each cached
            // message is drained by exactly one run and is written once.
            List<LeaveMessage> msgs = new ArrayList<LeaveMessage>();
            synchronized (DepartmentService.this) {
                msgs.addAll(cacheMessages);
                cacheMessages.clear();
                // An empty drain counts toward the idle limit, and any non-empty drain resets the
                // count. A steady trickle of messages therefore keeps the loop running.
                if(msgs.isEmpty()) {
                    batchTime ++;
                }else {
                    batchTime = 0;
                    // The whole batch goes in one insert followed by one listener notice, so
                    // twenty pushes in one window cost one write and one UI refresh.
                    LeaveMessageTable.getInstance().insertMessage(msgs);
                    notifyLeaveMessage();
                }

                // Traced: after a flush batchTime is 0 and the run reposts. Runs 1 to 9 find
                // nothing and repost. Run 10 raises batchTime to 10 and falls through, so the loop
                // ends about 15 seconds after the last flush.
                if (batchTime < 10) {
                    HandlerUtil.getMainHandler().postDelayed(poster, 1500);
                    return;
                }
                // batched is cleared under the same monitor that startBatchHanlder takes, so the
                // next cached message starts a fresh loop rather than being left in the cache.
                batched = false;
                batchTime = 0;
            }
        }
    };

    /**
     * Reads the enterprise id that handlePostResponse or handleEnterprisePost stored for this
     * user. It returns an empty string when none has been saved.
     */
    @Override
    public String getEnterpriseId(int userId) {
        return getShare().getString(userId + SHARE_SUFF_ENTERPRISE, "");
    }

    /**
     * Reads from a different preferences file than getEnterpriseId. handleEnterprisePost sets this
     * value to the first listed enterprise only while it is empty, and blanks it when the server
     * lists no enterprises.
     */
    public String getCurrentEnterpriseId(int userId) {
        return getShareCurEnterprise().getString(userId + "SHARE_CURRENT_ENTERPRISE_ID", "");
    }

    /**
     * Asks for the user's enterprise list, tagged with the product id. The reply goes to
     * handlePostResponse, which saves the first enterprise and then calls getDepartment,
     * continuing the setup chain.
     */
    @Override
    public void loginPost(int userId) {
        ReqParam param = getReqParam(Sdk_define_department.CID_DEPARTMENT_POST);
        JSONObject jc = new JSONObject();
        // Integer.parseInt throws NumberFormatException if PRODUCT_ID is not numeric, and only
        // JSONException is caught here.
        try {
            jc.put("p",Integer.parseInt(Resource.PRODUCT_ID));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        param.setParam(jc.toString());
        // The results -1 and -2 are treated as send failures here. For any other result the user
        // id is filed as a string so handlePostResponse can rebuild the preference keys.
        int ret = JBusiService.getInstance().asyncRequest(param, this);
        if (ret != -1 && ret != -2) {
            params.put(ret, String.valueOf(userId));
        }
        // This runs right after the send, not after the reply, so unapproved demand rows are
        // cleared whether or not the send worked.
        DemandPushTable.getInstance().clearUnapprovedData();
    }

    /**
     * If queryNotFullStuffs reports staff ids for the saved enterprise, their details are fetched.
     * Only when it reports none is the department list itself requested again.
     */
    @Override
    public void refreshDepartment(int userId) {
        String enterpriseId = getShare().getString(userId + SHARE_SUFF_ENTERPRISE, "");
        List<String> users = new ArrayList<String>();
        // The list is filled in place and starts empty, so only ids returned for this enterprise
        // are queried.
        StuffTable.getInstance().queryNotFullStuffs(users, enterpriseId);
        if(!users.isEmpty()) {
            batchQueryInfo(users);
        }else {
            getDepartment(userId);
        }
    }

    /**
     * With no saved enterprise it falls back to loginPost, whose reply saves one and calls back
     * here. The department request is only ever sent with a non-empty enterprise id.
     */
    @Override
    public void getDepartment(int userId) {
        String enterpriseId = getShare().getString(userId + SHARE_SUFF_ENTERPRISE, "");
        if (TextUtils.isEmpty(enterpriseId)) {
            loginPost(userId);
        } else {
            // On the first call the stored timestamp is empty and is sent as is.
            // handleGetDepartmentResponse saves the new "t" for the next call.
            String timestamp = getShare().getString(userId + SHARE_SUFF_TIMESTAMP, "");
            JSONObject msg = new JSONObject();
            try {
                msg.put("t", timestamp);
                msg.put("e", enterpriseId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            ReqParam param = getReqParam(Sdk_define_department.CID_DEPARTMENT_GET);
            param.setParam(msg.toString());
            // The user id is filed as a string because handleGetDepartmentResponse uses it to
            // build the timestamp and enterprise keys.
            int ret = JBusiService.getInstance().asyncRequest(param, this);
            if (ret != -1 && ret != -2) {
                params.put(ret, String.valueOf(userId));
            }
        }
    }

    // 分批查询人员信息,每批最多20个
    private void batchQueryInfo(List<String> userIds) {
        // An empty id list still sends the completion notice to listeners waiting on the chain.
        if (userIds.isEmpty()) {
            notifyEnd();
            return;
        }
        // Ceiling of size / 20: 1 to 20 ids give 1 batch, 21 to 40 give 2, and 45 gives (44 / 20)
        // + 1 = 3.
        int batchTimes = ((userIds.size() - 1) / 20) + 1;

        // A single batch goes out with end set, so its reply sends notifyEnd and the sync-complete
        // UI notice.
        if (batchTimes == 1) {
            batchQueryInfoImpl(userIds, true);
            return;
        }
        if (batchTimes > 1) {
            List<String> ids = null;
            // Traced for 45 ids. At i = 0 a new list starts. At i = 20 and i = 40 the full group
            // of 20 is sent with end false, because i is not 44, and a new group begins. After the
            // loop the remaining 5 are sent with end true.
            for (int i = 0; i < userIds.size(); i++) {
                if ((i % 20) == 0) {
                    if (ids != null)
                        batchQueryInfoImpl(ids, i == (userIds.size() - 1));
                    ids = new ArrayList<String>();
                }
                ids.add(userIds.get(i));
            }

            // The group still open when the loop ends is always sent with end set, so the reply to
            // that group closes the chain.
            if (ids.size() > 0) {
                batchQueryInfoImpl(ids, true);
            }
        }
    }

    /**
     * Builds an XML body from XmlUtil nodes: an "r" node holding one "i" node per user id. The end
     * flag is filed under the sequence number for handleBatchResponse to read.
     */
    private void batchQueryInfoImpl(List<String> userIds, boolean end) {
        StringBuffer data = new StringBuffer(XmlUtil.createNodePre("r"));
        for (int i = 0; i < userIds.size(); i++) {
            data.append(XmlUtil.createNode("i", userIds.get(i)));
        }

        data.append(XmlUtil.createNodeSuf("r"));
        LogUtil.printInfo(getClass().getName(), data.toString());
        ReqParam param = getReqParam(99, 10);
        param.setParam(data.toString());
        int ret = JBusiService.getInstance().asyncRequest(param, this);
        // Any negative send result counts as a failure here, and then nothing is filed for this
        // batch.
        if (ret >= 0) {
            params.put(ret, end);
        }
    }

    /**
     * Sends a reply to a leave message. The message id and reply text are kept in a LeaveMessage
     * so that handleReplyResponse can update the local row once the server answers.
     */
    @Override
    public void replyLeaveMessage(String messageId, String replyContent, JBusiCallback callback) {
        JSONObject jc = new JSONObject();
        try {
            jc.put("d", messageId);
            jc.put("c", replyContent);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LogUtil.printInfo(getClass().getName(), jc.toString());
        ReqParam param = getReqParam(Sdk_define_department.CID_DEPARTMENT_REPLY_LEAVE_MESSAGE);
        param.setParam(jc.toString());
        int ret = JBusiService.getInstance().asyncRequest(param, this);
        if (ret >= 0) {
            LeaveMessage msg = new LeaveMessage();
            msg.setMessageId(messageId);
            msg.setReplyContent(replyContent);
            params.put(ret, msg);
            callbacks.put(ret, callback);
        } else {
            // On a failed send, onReqSend gets the message id, the send result and function id 3
            // at once, since no reply will come.
            onReqSend(messageId, ret, 33, callback,
                    3);
        }
    }

    /**
     * Entry point for replies to requests sent with this service as the callback. Only replies
     * whose mid is the department or friend module are passed to invokeMethod.
     */
    @Override
    public void callback(ResponseParam rspParam) {
        LogUtil.printInfo(TAG, "callback  rspParam:" + rspParam);
        RspParam param = new RspParam(rspParam);
        if (param.getMid() == Sdk_define_department.MID_DEPARTMENT || param.getMid() == Sdk_define_friend.MID_FRIEND) {
            invokeMethod(param);
        }
    }

    /**
     * Reads the department reply, shaped {"t": timestamp, "d": [{"d": id, "n": name, "u": [{"i":
     * userId}]}]}. The opt methods turn missing keys into empty values rather than exceptions.
     */
    @InjectHandle(cid = 4)
    private void handleGetDepartmentResponse(final RspParam param) {
        // Only a zero error code is processed. On any other code nothing is stored and no listener
        // is notified.
        if (param.getErrcode() == 0) {
            String data = param.getParam();
            String userId = (String) getParam(param.getSeq());
            if (TextUtils.isEmpty(data)) {
                notifyEnd();
            } else {
                String timestamp = null;
                List<DepartmentEntity> departments = new ArrayList<DepartmentEntity>();
                List<String> users = new ArrayList<String>();
                try {
                    JSONObject obj = new JSONObject(data);
                    JSONArray depts = obj.optJSONArray("d");
                    timestamp = obj.optString("t");
                    if (depts != null) {
                        for (int i = 0; i < depts.length(); i++) {
                            JSONObject dept = depts.getJSONObject(i);
                            DepartmentEntity department = new DepartmentEntity();
                            department.setDepartmentId(dept.optString("d"));
                            department
                                    .setDepartmentName(dept.optString("n"));
                            JSONArray us = dept.optJSONArray("u");
                            if (us != null) {
                                for (int j = 0; j < us.length(); j++) {
                                    JSONObject u = us.getJSONObject(j);
                                    int uid = u.optInt("i");

                                    UserEntity user = new UserEntity();
                                    user.setUserId(uid);
                                    // A user who belongs to several departments is added once to
                                    // the lookup list but to every department's staff list. For
                                    // example, user 7 in two departments gives users ["7"] and two
                                    // UserEntity objects.
                                    if (!users.contains(String.valueOf(user.getUserId()))) {
                                        users.add(String.valueOf(uid));
                                    }
                                    department.getStuffs().add(user);
                                }
                            }
                            departments.add(department);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The timestamp is saved before the empty check, so a reply with no departments
                // still moves the timestamp forward.
                if (!TextUtils.isEmpty(timestamp)) {
                    getShare().edit()
                            .putString(userId + SHARE_SUFF_TIMESTAMP, timestamp)
                            .commit();
                }

                // With no departments there are no users to fetch, so the chain ends here.
                if (departments.isEmpty()) {
                    notifyEnd();
                    return;
                } else {
                    // Departments are stored under the enterprise saved for this user, and then
                    // their deduplicated members are fetched in groups of up to 20.
                    String enterpriseId = getShare().getString(userId + SHARE_SUFF_ENTERPRISE,"");
                    DepartmentTable.getInstance().insertDepartments(departments, enterpriseId);
                    batchQueryInfo(users);
                }
            }
        }
    }

    /**
     * Reads the enterprise reply: "e" is a comma-separated list of enterprise ids, and "g" and "l"
     * are the longitude and latitude.
     */
    @InjectHandle(cid = 1)
    private void handlePostResponse(final RspParam param) {
        if (param.getErrcode() == 0) {
            String data = param.getParam();
            String userId = (String) getParam(param.getSeq());
            if (TextUtils.isEmpty(data)) {
                notifyEnd();
            } else {
                String enterpriseIds = null;
                float longitude = 0.0f;
                float latitude = 0.0f;
                try {
                    JSONObject obj = new JSONObject(data);
                    enterpriseIds = obj.optString("e");
                    // If "g" or "l" is missing, optDouble returns NaN, and that NaN is saved as
                    // the float.
                    longitude = (float) obj.optDouble("g");
                    latitude = (float) obj.optDouble("l");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Only a non-empty id list continues the chain. Otherwise nothing is saved, and
                // neither getDepartment nor notifyEnd is called.
                if (!TextUtils.isEmpty(enterpriseIds)) {
                    // Only the first id is kept, so "12,34" saves "12".
                    String enterpriseId = enterpriseIds.split(",")[0];
                    // Three separate commits are made, and each one is a synchronous write to
                    // disk.
                    getShare().edit()
                            .putString(userId + SHARE_SUFF_ENTERPRISE, enterpriseId)
                            .commit();
                    getShare().edit()
                            .putFloat(userId + SHARE_SUFF_LONGITUDE, longitude)
                            .commit();
                    getShare().edit()
                            .putFloat(userId + SHARE_SUFF_LATITUDE, latitude)
                            .commit();
                    // The user id was filed with String.valueOf in loginPost, so parseInt turns it
                    // back into the int that getDepartment expects.
                    getDepartment(Integer.parseInt(userId));
                }
            }
        }
    }

    /**
     * Department preferences. Every key in this file starts with the user id.
     */
    private SharedPreferences getShare() {
        return   ServiceManager.getInstance().getContext().
                getSharedPreferences("EZJ_SHARE_NAME_DEPARTMENT", Context.MODE_PRIVATE);
    }

    /**
     * Holds the current enterprise's fields and the default org id for each user.
     * getCurrentEnterpriseId and reqEnterprisePost read from it.
     */
    private SharedPreferences getShareCurEnterprise() {
        return ServiceManager.getInstance().getContext().
                getSharedPreferences("EZJ_SHARE_FILE_CURRENT_ENTERPRISE", Context.MODE_PRIVATE);
    }

    /**
     * Holds each user's enterprise authority key and the time it was saved.
     */
    private SharedPreferences getShareEnterpriseAuth() {
        return ServiceManager.getInstance().getContext().
                getSharedPreferences("EZJ_SHARE_FILE_ENTERPRISE_AUTH", Context.MODE_PRIVATE);
    }

    /**
     * Handles the reply for each user-info batch. The Boolean end flag filed by batchQueryInfoImpl
     * decides whether this reply closes the sync.
     */
    @InjectHandle(cid = 10)
    private void handleBatchResponse(final RspParam param) {
        if (param.getErrcode() == 0) {
            // Unboxing throws NullPointerException if no flag was filed for this sequence.
            boolean end = (Boolean) getParam(param.getSeq());
            String data = param.getParam();
            if (TextUtils.isEmpty(data)) {
                // An empty body on the last batch still ends the chain, but the sync-complete UI
                // notice sent below is not sent.
                if(end) notifyEnd();
            } else {
                List<UserEntity> users = new ArrayList<UserEntity>();
                BatchPushParser.parseBatchUsers(data, users);
                for (int i = 0; i < users.size(); i++) {
                    UserEntity user = users.get(i);
                    // The pinyin of each nickname is computed here so that StuffTable receives it
                    // together with the other user fields.
                    user.setPinyin(PinyinUtil.cn2py(user.getUserNickName()));
                }
                StuffTable.getInstance().updateStuffs(users);
                // Only the batch flagged end sends notifyEnd and
                // FUNC_ID_DEPARTMENT_AND_EMPLOYEE_SYNC_COMPLETE. Earlier batches only update rows.
                if(end) {
                    notifyEnd();
                    notifyUI(33, null, FUNC_ID_DEPARTMENT_AND_EMPLOYEE_SYNC_COMPLETE);
                }
            }
        }
    }

    /**
     * On success, the local row for the message gets status 1 and the reply text. The callback
     * gets the filed message and an error resource, which is 0 on success.
     */
    @InjectHandle(cid = 12)
    private void handleReplyResponse(RspParam rsp) {
        // The filed LeaveMessage is read even on failure, because it is what the callback
        // receives.
        LeaveMessage message = (LeaveMessage) getParam(rsp.getSeq());
        JBusiCallback callback = getCallback(rsp.getSeq());
        int error = 0;
        if (rsp.getErrcode() == 0) {
            LeaveMessageTable.getInstance().updateMessageStatus(1,
                    message.getReplyContent(), message.getMessageId());
        } else {
            error = this.getErrorMsgRes(rsp.getErrcode());
        }
        if (callback != null) {
            callback.callback(message, 33,
                    3, error);
        }
    }

    /**
     * Tells every notifier registered under 1 that a department refresh chain has finished. No
     * data is passed.
     */
    private void notifyEnd() {
        List<JBusiNotifier> notifyList = getNotifierList(1);
        if (notifyList != null) {
            for (int i = 0; i < notifyList.size(); i++) {
                notifyList.get(i).notify(null, 33,
                        1);
            }
        }
    }

    /**
     * Messages arriving here go straight to invokeMethod, without the mid check that callback
     * applies.
     */
    @Override
    public void notify(RspParam param) {
        invokeMethod(param);
    }

    /**
     * Each leave-message push is handled on its own: acknowledged, stored and announced at once.
     * An empty or malformed body is neither acknowledged nor stored.
     */
    @InjectHandle(cid = 11)
    private void handleLeaveMessagePush(final RspParam param) {
        LeaveMessage message = parseMessage(param.getParam());
        if (message != null) {
            ackMessage(param);
            LeaveMessageTable.getInstance().insertMessage(message);
            notifyLeaveMessage();
        }
    }

    /**
     * This leave-message push is queued rather than stored directly, and no ack is sent here. The
     * poster writes the queue in bulk, so a burst of pushes leads to one insert and one notice per
     * flush.
     */
    @InjectHandle(cid = 13)
    private void handleLeaveMessagePushUnderline(final RspParam param) {
        LeaveMessage message = parseMessage(param.getParam());
        if (message != null) {
            synchronized (this) {
                cacheMessages.add(message);
            }
            // startBatchHanlder takes the same monitor itself, so the add and the start check do
            // not need to share one block.
            startBatchHanlder();
        }
    }

    /**
     * Returns null for an empty body or one that is not a JSON object. Fields missing from valid
     * JSON become empty strings through optString.
     */
    private LeaveMessage parseMessage(String data) {
        if (TextUtils.isEmpty(data)) {
            return null;
        }
        LeaveMessage message = new LeaveMessage();
        try {
            JSONObject obj = new JSONObject(data);
            message.setMessageId(obj.optString("d"));
            message.setSenderName(obj.optString("n"));
            message.setTimestamp(obj.optString("t"));
            message.setMessageContent(obj.optString("c"));
            return message;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Schedules the first poster run 2000 ms out, but only when no loop is running. Later pushes
     * just add to the cache, and the running loop picks them up.
     */
    private synchronized void startBatchHanlder() {
        if (!batched) {
            batched = true;
            HandlerUtil.getMainHandler().postDelayed(poster, 2000);
        }
    }

    /**
     * Tells every notifier registered under 2 that the stored leave messages changed.
     */
    private void notifyLeaveMessage() {
        List<JBusiNotifier> notifyList = getNotifierList(2);
        if (notifyList != null) {
            for (int i = 0; i < notifyList.size(); i++) {
                notifyList.get(i).notify(null, 33,
                        2);
            }
        }
    }

    /**
     * Builds a request for the department mid with reqType -1 and len 0. The caller then sets the
     * body.
     */
    private ReqParam getReqParam(int cid) {
        ReqParam param = new ReqParam();
        param.setMid(Sdk_define_department.MID_DEPARTMENT);
        param.setCid(cid);
        param.setReqType(-1);
        param.setLen(0);
        return param;
    }

    private ReqParam getReqParam(int mid, int cid) {
        ReqParam param = new ReqParam();
        param.setMid(mid);
        param.setCid(cid);
        param.setReqType(-1);
        param.setLen(0);
        return param;
    }

    /**
     * Acknowledges a push by echoing its mid, cid and seq with reqType 0 and an empty body. No
     * callback is registered, so no reply to the ack is handled.
     */
    protected void ackMessage(RspParam param) {
        ReqParam rparam = new ReqParam();
        rparam.setMid(param.getMid());
        rparam.setCid(param.getCid());
        rparam.setSeq(param.getSeq());
        LogUtil.d(TAG, "ackSeq" + (int) param.getSeq());
        rparam.setReqType(0);
        StringBuffer buffer = new StringBuffer();

        rparam.setParam(buffer.toString());
        rparam.setLen(0);
        JBusiService.getInstance().asyncRequest(rparam, null);
    }

    /**
     * Requests one month's attendance summary page. The request is filed under the sequence
     * number, and onReqSend gets function id 18, the same id handleAttendanceSummary reports back.
     */
    @Override
    public void reqAttendanceSummary(AttendanceSummaryEntry request, JBusiCallback callback) {
        ReqParam param = new ReqParam();
        param.setMid(Sdk_define_department.MID_DEPARTMENT);
        param.setCid(Sdk_define_department.CID_ATTENDANCE_SUMMARY);
        param.setReqType(-1);
        param.setParam(AttendancePackage.getSummaryBody(request.getEnterPriseId(),
                request.getUserId(), request.getYearAndMonth(), request.getPage()));
        int ret = JBusiService.getInstance().asyncRequest(param, this);
        params.put(ret, request);
        onReqSend(ret, 33, callback, 18);
    }

    /**
     * The callback is called without a null check here and in the other attendance handlers, so
     * callers of these requests must pass a callback.
     */
    @InjectHandle(cid = 18)
    private void handleAttendanceSummary(final RspParam param) {
        JBusiCallback callback = getCallback(param.getSeq());
        if (param.getErrcode() == 0) {
            List<AttendanceSummaryEntry> dataList = AttendanceParser.parseAttendanceSummary(param
                    .getParam());
            callback.callback(dataList, 33,
                    18, 0);
        } else {
            callback.callback(null, 33,
                    18, getErrorMsgRes(param.getErrcode()));
        }
    }

    /**
     * Follows the same pattern as the summary request, adding the classify type and using function
     * id 19.
     */
    @Override
    public void reqAttendanceClassify(AttendanceClassifyEntry request, JBusiCallback callback) {
        ReqParam param = new ReqParam();
        param.setMid(Sdk_define_department.MID_DEPARTMENT);
        param.setCid(Sdk_define_department.CID_ATTENDANCE_CLASSIFY);
        param.setReqType(-1);
        param.setParam(AttendancePackage.getClassifyBody(request.getEnterPriseId(),
                request.getUserId(), request.getYearAndMonth(), request.getType()));
        int ret = JBusiService.getInstance().asyncRequest(param, this);
        params.put(ret, request);
        onReqSend(ret, 33, callback, 19);
    }

    @InjectHandle(cid = 19)
    private void handleAttendanceClassify(final RspParam param) {
        JBusiCallback callback = getCallback(param.getSeq());
        if (param.getErrcode() == 0) {
            List<AttendanceClassifyEntry> dataList = AttendanceParser
                    .parseAttendanceClassify(param.getParam());
            callback.callback(dataList, 33,
                    19, 0);
        } else {
            callback.callback(null, 33,
                    19, getErrorMsgRes(param.getErrcode()));
        }
    }

    /**
     * Asks for the attendance history of one day of a month, by page, using function id 17.
     */
    @Override
    public void reqAttendanceHistory(AttendanceHistoryEntry request, JBusiCallback callback) {
        ReqParam param = new ReqParam();
        param.setMid(Sdk_define_department.MID_DEPARTMENT);
        param.setCid(Sdk_define_department.CID_ATTENDANCE_HISTORY);
        param.setReqType(-1);
        param.setParam(AttendancePackage.getHistoryBody(request.getEnterPriseId(),
                request.getUserId(), request.getYearAndMonth(), request.getDay(), request.getPage()));
        int ret = JBusiService.getInstance().asyncRequest(param, this);
        params.put(ret, request);
        onReqSend(ret, 33, callback, 17);
    }

    @InjectHandle(cid = 17)
    private void handleAttendanceHistory(final RspParam param) {
        JBusiCallback callback = getCallback(param.getSeq());
        if (param.getErrcode() == 0) {
            List<AttendanceHistoryEntry> dataList = AttendanceParser.parseAttendanceHistory(param
                    .getParam());
            callback.callback(dataList, 33,
                    17, 0);
        } else {
            callback.callback(null, 33,
                    17, getErrorMsgRes(param.getErrcode()));
        }
    }

    /**
     * Sends a punch with enterprise, punch type, coordinates and device id. handleAttendancePunch
     * returns one parsed AttendancePunchEntry under function id 15.
     */
    @Override
    public void reqAttendancePunch(AttendancePunchEntry request, JBusiCallback callback) {
        ReqParam param = new ReqParam();
        param.setMid(Sdk_define_department.MID_DEPARTMENT);
        param.setCid(Sdk_define_department.CID_ATTENDANCE_PUNCH);
        param.setReqType(-1);
        param.setParam(AttendancePackage.getPunchBody(request.getEnterPriseId(),
                request.getPunchType(), request.getLongitude(), request.getLatitude(),
                request.getDeviceId()));
        int ret = JBusiService.getInstance().asyncRequest(param, this);
        params.put(ret, request);
        onReqSend(ret, 33, callback, 15);
    }

    @InjectHandle(cid = 15)
    private void handleAttendancePunch(final RspParam param) {
        JBusiCallback callback = getCallback(param.getSeq());
        if (param.getErrcode() == 0) {
            AttendancePunchEntry data = AttendanceParser.parseAttendancePunch(param.getParam());
            callback.callback(data, 33, 15, 0);
        } else {
            callback.callback(null, 33, 15,
                    getErrorMsgRes(param.getErrcode()));
        }
    }

    /**
     * A punch variant that also sends an explicit time, day and month. Replies go to
     * handleAttendancePunchForTest under function id 29.
     */
    @Override
    public void reqAttendancePunchForTest(AttendancePunchEntry request, JBusiCallback callback) {
        ReqParam param = new ReqParam();
        param.setMid(Sdk_define_department.MID_DEPARTMENT);
        param.setCid(Sdk_define_department.CID_ATTENDANCE_PUNCH_FOR_TEST);
        param.setReqType(-1);
        param.setParam(AttendancePackage.getPunchBodyForTest(request.getEnterPriseId(),
                request.getPunchType(), request.getLongitude(), request.getLatitude(),
                request.getDeviceId(),request.getTime(),request.getDay(),request.getMonth()));

        int ret = JBusiService.getInstance().asyncRequest(param, this);
        params.put(ret, request);
        onReqSend(ret, 33, callback, 29);
    }

    @InjectHandle(cid = 29)
    private void handleAttendancePunchForTest(final RspParam param) {
        JBusiCallback callback = getCallback(param.getSeq());
        if (param.getErrcode() == 0) {
            AttendancePunchEntry data = AttendanceParser.parseAttendancePunchForTest(param.getParam());
            callback.callback(data, 33, 29, 0);
        } else {
            callback.callback(null, 33, 29,
                    getErrorMsgRes(param.getErrcode()));
        }
    }

    /**
     * Requests the attendance entries for the user by page, using function id 16.
     */
    @Override
    public void reqAttendanceTheDay(AttendanceTheDayEntry request, JBusiCallback callback) {
        ReqParam param = new ReqParam();
        param.setMid(Sdk_define_department.MID_DEPARTMENT);
        param.setCid(Sdk_define_department.CID_ATTENDANCE_THE_DAY);
        param.setReqType(-1);
        param.setParam(AttendancePackage.getTheDayBody(request.getEnterPriseId(),
                request.getUserId(), request.getPage()));
        int ret = JBusiService.getInstance().asyncRequest(param, this);
        params.put(ret, request);
        onReqSend(ret, 33, callback, 16);
    }

    @InjectHandle(cid = 16)
    private void handleAttendanceTheDay(final RspParam param) {
        JBusiCallback callback = getCallback(param.getSeq());
        if (param.getErrcode() == 0) {
            List<AttendanceTheDayEntry> dataList = AttendanceParser.parseAttendanceTheDay(param
                    .getParam());
            callback.callback(dataList, 33,
                    16, 0);
        } else {
            callback.callback(null, 33,
                    16, getErrorMsgRes(param.getErrcode()));
        }
    }

    /**
     * Submits a demand with its type, description, handler and attachments. handleDemand passes
     * the parsed DemandEntry to the callback, which must not be null.
     */
    @Override
    public void reqDemand(DemandEntry request, JBusiCallback callback) {
        ReqParam param = getReqParam(Sdk_define_department.CID_DEMAND);
        param.setParam(DemandPackage.getDemandBody(request.getEnterPriseId(), request.getType(),
                request.getDesc(), request.getHandler(), request.getAttaths()));
        int ret = JBusiService.getInstance().asyncRequest(param, this);
        params.put(ret, request);
        onReqSend(ret, 33, callback, 20);
    }

    @InjectHandle(cid = 20)
    private void handleDemand(final RspParam param) {
        JBusiCallback callback = getCallback(param.getSeq());
        if (param.getErrcode() == 0) {
            DemandEntry data = DemandParser.parseDemand(param.getParam());
            callback.callback(data, 33, 20, 0);
        } else {
            callback.callback(null, 33, 20,
                    getErrorMsgRes(param.getErrcode()));
        }
    }

    /**
     * Push of a demand for this user to approve. It is acknowledged whenever it parses, but stored
     * only when another user started it.
     */
    @InjectHandle(cid = 21)
    private void handleDemandPush(final RspParam param) {
        DemandPushEntry entry = DemandParser.parseDemandPush(param.getParam());
        if (entry != null) {
            ackMessage(param);
            int selfId = ServiceManager.getInstance().getIAuthService().getSelfId();
            // 自己发起的需求不加入待审批表
            if(entry.getOriginator() != selfId) {
                // The handler id is set to the current user before the insert, so the pending row
                // carries this account's id.
                entry.setHandlerId(selfId);
                DemandPushTable.getInstance().insertToMyApproved(entry);
                notifyUI(33, entry, 21);
            }
        }
    }

    /**
     * Sends this user's decision on a demand. The filed request supplies the demand id and result
     * that are written locally on success.
     */
    @Override
    public void reqDemandHandle(DemandHandleEntry request, JBusiCallback callback) {
        ReqParam param = getReqParam(Sdk_define_department.CID_DEMAND_HANDLE);
        param.setParam(DemandPackage.getDemandHandleBody(request.getEnterPriseId(),
                request.getHandleId(), request.getHandleResult()));
        int ret = JBusiService.getInstance().asyncRequest(param, this);
        params.put(ret, request);
        onReqSend(ret, 33, callback, 22);
    }

    @InjectHandle(cid = 22)
    private void handleDemandHandle(final RspParam param) {
        JBusiCallback callback = getCallback(param.getSeq());
        if (param.getErrcode() == 0) {
            DemandHandleEntry data = DemandParser.parseDemandHandle(param.getParam());

            // The local row is updated from the filed request, not from the parsed reply, so it
            // records the choice this user sent.
            DemandHandleEntry requsetParam = (DemandHandleEntry) getParam(param.getSeq());
            DemandPushTable.getInstance().updateHandleResult(requsetParam.getHandleId(), requsetParam.getHandleResult());

            callback.callback(data, 33, 22, 0);
        } else {
            callback.callback(null, 33, 22,
                    getErrorMsgRes(param.getErrcode()));
        }
    }

    /**
     * Push saying that a demand this user started has been handled. An unknown demand is inserted
     * and its full details requested; a known one is marked unread (0) and given the new result
     * and time.
     */
    @InjectHandle(cid = 23)
    private void handleDemandPushHandle(final RspParam param) {
        DemandHandlePushEntry entry = DemandParser.parseDemandHandledPush(param.getParam());
        if (entry != null) {
            ackMessage(param);

            if(!DemandHandlePushTable.getInstance().exist(entry.getDemandId())) {
                DemandHandlePushTable.getInstance().insertToILaunched(entry);
                List<String> request = new ArrayList<>();
                request.add(entry.getDemandId());
                // No callback is passed, so this detail fetch only shows up through
                // handleDemandUnhandleBatch's table writes and UI notices.
                reqDemandUnhandleBatch(request ,null);
            }else {
                DemandHandlePushTable.getInstance().updateIsRead(entry.getDemandId(), 0);
                DemandHandlePushTable.getInstance().updateHandleResult(entry.getDemandId(), entry.getHandleResult());
                DemandHandlePushTable.getInstance().updateDemandTime(entry.getDemandId(),entry.getHandleTime());
            }
            notifyUI(33, entry, 23);
        }
    }

    @InjectHandle(cid = 30)
    private void handleDemandUnhandlePush(final RspParam param) {
        // The pending demand ids carried by the push are fetched in one batch request with no
        // callback.
        DemandUnhandlePushEntry entry = DemandParser.parseDemandUnhandlePush(param.getParam());
        if (entry != null) {
            ServiceManager.getInstance().getIDepartmentService().reqDemandUnhandleBatch(entry.getDemandUnhandle(),null);
        }
    }

    /**
     * Requests full details for a list of demand ids. Callers in this class pass null as the
     * callback, which is why the handler checks it before each use.
     */
    @Override
    public void reqDemandUnhandleBatch(List<String> request,JBusiCallback callback) {
        ReqParam param = getReqParam(Sdk_define_department.CID_DEMAND_UNHANDLE_BATCH);
        param.setParam(DemandPackage.getDemandUnhandleBatchBody(request));
        int ret = JBusiService.getInstance().asyncRequest(param, this);
        params.put(ret, request);
        onReqSend(ret, 33, callback, 31);
    }

    /**
     * Sorts each returned demand by this user's role. If the user is the handler of someone else's
     * demand, it becomes a pending approval row. If the user is the originator, its
     * launched-demand row is updated. If the user is both, it is skipped, and any other demand is
     * ignored.
     */
    @InjectHandle(cid = 31)
    private void handleDemandUnhandleBatch(final RspParam param) {
        JBusiCallback callback = getCallback(param.getSeq());
        if (param.getErrcode() == 0) {
            DemandUnandleBatchEntry data = DemandParser.parseDemandUnhandleBatch(param.getParam());
            // A body that does not parse still reaches the callback, with null data and error 0.
            if(data == null) {
                if(callback != null) {
                    callback.callback(data, 33, 31, 0);
                }
                return;
            }
            int selfId = ServiceManager.getInstance().getIAuthService().getSelfId();

            // Each entry is checked on its own, so one batch can both add pending approvals and
            // update launched demands.
            for(int i = 0; i < data.getDemandUnhandle().size(); i++) {
                if(selfId == data.getDemandUnhandle().get(i).getHandler()) {

                    if(data.getDemandUnhandle().get(i).getOriginator() == selfId) {
                        // When this user is both handler and originator, this demand is skipped.
                        // Later items are still processed and the callback is still invoked.
                        continue;
                    }else {
                        //添加到未批准表
                        DemandPushEntry demandPushEntry = new DemandPushEntry();
                        demandPushEntry.setDemandId(data.getDemandUnhandle().get(i).getDemandId());
                        demandPushEntry.setEnterPriseId(data.getDemandUnhandle().get(i).getEnterpriseId());
                        demandPushEntry.setDemandType(data.getDemandUnhandle().get(i).getDemandType());
                        demandPushEntry.setDesc(data.getDemandUnhandle().get(i).getContentDesc());
                        demandPushEntry.setOriginator(data.getDemandUnhandle().get(i).getOriginator());
                        demandPushEntry.setLunchTime(data.getDemandUnhandle().get(i).getLaunchTime());
                        demandPushEntry.setHandleResult(0);
                        demandPushEntry.setHandlerId(data.getDemandUnhandle().get(i).getHandler());
                        // New pending rows start with result 0, and their attachments are stored
                        // in DemandAttachTable under the same demand id.
                        DemandPushTable.getInstance().insertToMyApproved(demandPushEntry);
                        DemandAttachTable.getInstance()
                                .insertAttachs(data.getDemandUnhandle().get(i).getDemandId(), data.getDemandUnhandle().get(i).getAttaths());
                        // The UI notice carries the whole batch object, not just this entry, and
                        // is sent once for each demand stored.
                        notifyUI(33, data, 21);
                    }
                }else if(selfId  == data.getDemandUnhandle().get(i).getOriginator()){
                    //更新自己发起的需求
                    DemandHandlePushTable.getInstance().updateOriginator(data.getDemandUnhandle().get(i).getDemandId(),data.getDemandUnhandle().get(i).getOriginator());
                    // The launched-demand row is refreshed field by field from the entry, and then
                    // its attachments are inserted.
                    DemandHandlePushTable.getInstance().updateDesc(data.getDemandUnhandle().get(i).getDemandId(),data.getDemandUnhandle().get(i).getContentDesc());
                    DemandHandlePushTable.getInstance().updateHandlerId(data.getDemandUnhandle().get(i).getDemandId(),data.getDemandUnhandle().get(i).getHandler());
                    DemandHandlePushTable.getInstance().updateDemandType(data.getDemandUnhandle().get(i).getDemandId(),data.getDemandUnhandle().get(i).getDemandType());
                    DemandHandlePushTable.getInstance().updateLaunchTime(data.getDemandUnhandle().get(i).getDemandId(),data.getDemandUnhandle().get(i).getLaunchTime());
                    DemandAttachTable.getInstance()
                            .insertAttachs(data.getDemandUnhandle().get(i).getDemandId(), data.getDemandUnhandle().get(i).getAttaths());
                    // Sends the whole batch under function id 23, the same id the handled-demand
                    // push uses, once for each demand updated.
                    notifyUI(33, data, 23);
                }
            }

            if(callback != null) {
                callback.callback(data, 33, 31, 0);
            }
        } else {
            if(callback != null) {
                callback.callback(null, 33, 31,
                        getErrorMsgRes(param.getErrcode()));
            }
        }
    }

    /**
     * Lists an enterprise's shared-file directories. The enterprise id is filed so that the reply
     * can be tagged with it.
     */
    @Override
    public void reqListDir(String enterpriseId, JBusiCallback callback) {
        ReqParam param = getReqParam(Sdk_define_department.CID_DIR_LIST);
        param.setParam(FileSharePackage.getListDir(enterpriseId));
        int ret = JBusiService.getInstance().asyncRequest(param, this);
        params.put(ret, enterpriseId);
        onReqSend(ret, 33, callback, 24);
    }

    @InjectHandle(cid = 24)
    private void handleReqListDir(final RspParam param) {
        JBusiCallback callback = getCallback(param.getSeq());
        String enterpriseId = (String) getParam(param.getSeq());
        List<ShareFileDir> list = null;
        if (param.getErrcode() == 0) {
            list = FileShareParser.parseShareFileDir(enterpriseId, param.getParam());
        }

        // On error the list is null, but the pair still carries the enterprise id. onReqHandle
        // also receives the raw response.
        Pair<String, List<ShareFileDir>> p = Pair.create(enterpriseId, list);
        onReqHandle(33, callback, param, 24, p);
    }

    /**
     * Lists one page of files in a directory. The three arguments are filed as a nested pair
     * (enterpriseId, (dirId, page)), which handleReqListFile unpacks.
     */
    @Override
    public void reqListFile(String enterpriseId, String dirId, int page, JBusiCallback callback) {
        ReqParam param = getReqParam(Sdk_define_department.CID_FILE_LIST);
        param.setParam(FileSharePackage.getListFile(enterpriseId, dirId, page));
        int ret = JBusiService.getInstance().asyncRequest(param, this);

        Pair<String, Integer> secPair = new Pair(dirId, page);
        Pair<String, Pair> firstPair = new Pair<>(enterpriseId, secPair);
        params.put(ret, firstPair);
        onReqSend(ret, 33, callback, 26);
    }

    @InjectHandle(cid = 26)
    private void handleReqListFile(final RspParam param) {
        JBusiCallback callback = getCallback(param.getSeq());
        // Unpacks the nested pair filed by reqListFile; a different filed type would fail at the
        // cast.
        Pair<String, Pair> firstPair = (Pair<String, Pair>) getParam(param.getSeq());
        String enterpriseId = firstPair.first.toString();
        Pair<String, Integer> secPair = firstPair.second;
        String dirId = secPair.first.toString();
        Integer page = secPair.second;

        List<ShareFile> list = null;
        if (param.getErrcode() == 0) {
            list = FileShareParser.parseShareFile(enterpriseId, dirId, param.getParam());
        }

        // The callback gets (page, files), for example page 2 with its list, so the caller can
        // tell which page arrived. The files are null on error.
        Pair<Integer, List<ShareFile>> data = Pair.create(page, list);
        onReqHandle(33, callback, param, 26, data);
    }

    /**
     * Deletes a shared file. Only the file id is filed, and that id is passed back through
     * onReqHandle.
     */
    @Override
    public void reqDelFile(ShareFile file, JBusiCallback callback) {
        ReqParam param = getReqParam(Sdk_define_department.CID_FILE_DELETE);
        param.setParam(FileSharePackage.getDelFile(file.getEnterpriseId(), file.getDirId(), file.getId()));
        int ret = JBusiService.getInstance().asyncRequest(param, this);
        params.put(ret, file.getId());
        onReqSend(ret, 33, callback, 27);
    }

    @InjectHandle(cid = 27)
    private void handleReqDelFile(final RspParam param) {
        JBusiCallback callback = getCallback(param.getSeq());
        String id = (String) getParam(param.getSeq());
        onReqHandle(33, callback, param, 27, id);
    }

    /**
     * Asks for an upload key for a shared file. The same ShareFile object is filed and later
     * filled in from the reply.
     */
    @Override
    public void reqGetShareFileUpId(ShareFile file, JBusiCallback callback) {
        ReqParam param = getReqParam(Sdk_define_department.CID_FILE_UPLOAD);
        param.setParam(FileSharePackage.getUploadShareFileKey(file.getEnterpriseId(), file.getDirId(), file.getName(), file.getFileType()));
        int ret = JBusiService.getInstance().asyncRequest(param, this);
        params.put(ret, file);
        onReqSend(ret, 33, callback, 25);
    }

    @InjectHandle(cid = 25)
    private void handleReqGetShareFileUpId(final RspParam param) {
        JBusiCallback callback = getCallback(param.getSeq());
        ShareFile file = (ShareFile) getParam(param.getSeq());
        if (param.getErrcode() == 0) {
            // Changes the filed ShareFile in place. On error it is passed back unchanged.
            FileShareParser.parserGetUpFileKey(file, param.getParam());
        }
        onReqHandle(33, callback, param, 25, file);
    }

    /**
     * Asks for a download key for an existing shared file. The filed ShareFile is filled in and
     * passed back through onReqHandle under function id 28.
     */
    @Override
    public void reqGetShareFileDownId(ShareFile file, JBusiCallback callback) {
        ReqParam param = getReqParam(Sdk_define_department.CID_FILE_DOWNLOAD);
        param.setParam(FileSharePackage.getDownloadShareFileKey(file.getEnterpriseId(), file.getDirId(), file.getId()));
        int ret = JBusiService.getInstance().asyncRequest(param, this);
        params.put(ret, file);
        onReqSend(ret, 33, callback, 28);
    }

    @InjectHandle(cid = 28)
    private void handleReqGetShareFileDownId(final RspParam param) {
        JBusiCallback callback = getCallback(param.getSeq());
        ShareFile file = (ShareFile) getParam(param.getSeq());
        if (param.getErrcode() == 0) {
            // Fills the file from the reply using parserGetUpFileKey, the same parser the upload
            // path uses.
            FileShareParser.parserGetUpFileKey(file, param.getParam());
        }
        onReqHandle(33, callback, param, 28, file);
    }

    /**
     * Passes straight through to DemandPushTable, which fills dataSearch in place.
     */
    @Override
    public void queryByConditions(List<DemandPushEntry> dataSearch, String keyword, int status, int type, int order,int userId, String enterpriseId) {
        DemandPushTable.getInstance().queryByConditions(dataSearch,keyword, status, type, order, userId, enterpriseId);
    }

    /**
     * Clears userNames and refills it with one entry for each user id stored under the status.
     * Each entry's name comes from the friend service's nickname for that id.
     */
    @Override
    public void queryUserNamesByStatus(List<NameIdPair> userNames, int status,String enterpriseId) {
        List<Integer> userIds = new ArrayList<Integer>();
        DemandPushTable.getInstance().queryUserIdsByStatus(userIds, status, enterpriseId);
        userNames.clear();
        for (int i = 0; i < userIds.size(); i++) {
            NameIdPair item = new NameIdPair();
            item.setUserId(userIds.get(i));
            item.setName(ServiceManager.getInstance()
                    .getIFriendService().getUserNick(userIds.get(i)));
            userNames.add(item);
        }
    }

    /**
     * Syncs the staff of one department. The filed request supplies the department and enterprise
     * ids used to replace the local rows.
     */
    @Override
    public void reqDepartEmployeeSync(DepartEmployeeSyncEntity request, JBusiCallback callback) {
        ReqParam param = getReqParam(Sdk_define_department.CID_SYNC_DEPARTMENT_EMPLOYEE);
        param.setParam(DepartmentPackage.getDepartEmployeeSyncBody(request.getSyncTime(), request
                .getDepartmentId(), request.getEnterpriseId()));
        int ret = JBusiService.getInstance().asyncRequest(param, this);
        params.put(ret, request);
        onReqSend(ret, 33, callback, 33);
    }

    @InjectHandle(cid = 33)
    private void handleDepartEmployeeSync(final RspParam param) {
        JBusiCallback callback = getCallback(param.getSeq());
        if (param.getErrcode() == 0) {
            List<UserEntity> entityList = DepartmentParser.parseDepartEmployeeSync(param
                    .getParam());
            DepartEmployeeSyncEntity request = (DepartEmployeeSyncEntity) getParam(param.getSeq());
            String departmentId = request.getDepartmentId();
            String enterpriseId = request.getEnterpriseId();
            //数据库操作
            StuffTable.getInstance().clearAndinsertStuffs(entityList,departmentId, enterpriseId);
            //拉取用户详细信息
            List<String> userIds = new ArrayList<String>();
            // Duplicate user ids are skipped, so [5, 5, 8] gives ["5", "8"]. Their details are
            // then fetched in groups of up to 20.
            for (int i = 0; i < entityList.size(); i++) {
                if (!userIds.contains(String.valueOf(entityList.get(i).getUserId()))) {
                    userIds.add(String.valueOf(entityList.get(i).getUserId()));
                }
            }
            batchQueryInfo(userIds);
            // The callback runs right after the detail requests are sent, before their replies
            // update the staff rows.
            if (callback != null) {
                callback.callback(entityList, 33,
                        33, 0);
            }
        } else {
            if (callback != null) {
                callback.callback(null, 33, 33,
                        getErrorMsgRes(param.getErrcode()));
            }
        }
    }

    /**
     * Creates a department. On success the local row takes its id from the reply and its name from
     * the filed request.
     */
    @Override
    public void reqDepartmentAdd(DepartmentAddEntity request, JBusiCallback callback) {
        ReqParam param = getReqParam(Sdk_define_department.CID_ADD_DEPARTMENT);
        param.setParam(DepartmentPackage.getDepartmentAddBody(request.getEnterpriseId(), request
                .getDepartmentName(), request.getKey()));
        int ret = JBusiService.getInstance().asyncRequest(param, this);
        params.put(ret, request);
        onReqSend(ret, 33, callback, 34);
    }

    /**
     * This and the other department and staff edit handlers call the callback without a null
     * check, so the matching requests must pass one.
     */
    @InjectHandle(cid = 34)
    private void handleDepartmentAdd(final RspParam param) {
        JBusiCallback callback = getCallback(param.getSeq());
        if (param.getErrcode() == 0) {
            DepartmentAddEntity data = DepartmentParser.parseDepartmentAdd(param.getParam());
            DepartmentAddEntity requset = (DepartmentAddEntity) getParam(param.getSeq());
            DepartmentEntity entity = new DepartmentEntity();
            entity.setDepartmentId(data.getDepartmentId());
            entity.setDepartmentName(requset.getDepartmentName());
            DepartmentTable.getInstance().insertDepartment(entity, requset.getEnterpriseId());
            callback.callback(data, 33, 34, 0);
        } else {
            callback.callback(null, 33, 34,
                    getErrorMsgRes(param.getErrcode()));
        }
    }

    /**
     * Adds an employee to a department. On success a staff row holding only the user id is
     * inserted for the department and enterprise.
     */
    @Override
    public void reqDepartEmployeeAdd(DepartEmployeeAddEntity request, JBusiCallback callback) {
        ReqParam param = getReqParam(Sdk_define_department.CID_ADD_DEPARTMENT_EMPLOYEE);
        param.setParam(DepartmentPackage.getDepartEmployeeAddBody(request.getEnterpriseId(),
                request.getDepartmentId(), request.getEmployeeId(), request.getKey()));
        int ret = JBusiService.getInstance().asyncRequest(param, this);
        params.put(ret, request);
        onReqSend(ret, 33, callback, 35);
    }

    @InjectHandle(cid = 35)
    private void handleDepartEmployeeAdd(final RspParam param) {
        JBusiCallback callback = getCallback(param.getSeq());
        if (param.getErrcode() == 0) {
            DepartEmployeeAddEntity data = DepartmentParser.parseDepartEmployeeAdd(param.getParam());
            DepartEmployeeAddEntity request = (DepartEmployeeAddEntity) getParam(param.getSeq());
            List<UserEntity> users = new ArrayList<>();
            UserEntity user = new UserEntity();
            user.setUserId(request.getEmployeeId());
            users.add(user);
            StuffTable.getInstance().insertStuffs(users, request.getDepartmentId(), request.getEnterpriseId());
            callback.callback(data, 33, 35, 0);
        } else {
            callback.callback(null, 33, 35,
                    getErrorMsgRes(param.getErrcode()));
        }
    }

    /**
     * Deletes a department. On success the local row is removed by the enterprise and department
     * ids from the filed request.
     */
    @Override
    public void reqDepartmentDel(DepartmentDelEntity request, JBusiCallback callback) {
        ReqParam param = getReqParam(Sdk_define_department.CID_DELETE_DEPARTMENT);
        param.setParam(DepartmentPackage.getDepartmentDelBody(request.getEnterpriseId(), request
                .getDepartmentId(), request.getKey()));
        int ret = JBusiService.getInstance().asyncRequest(param, this);
        params.put(ret, request);
        onReqSend(ret, 33, callback, 36);
    }

    @InjectHandle(cid = 36)
    private void handleDepartmentDel(final RspParam param) {
        JBusiCallback callback = getCallback(param.getSeq());
        if (param.getErrcode() == 0) {
            DepartmentDelEntity data = DepartmentParser.parseDepartmentDel(param.getParam());
            DepartmentDelEntity entity = (DepartmentDelEntity) getParam(param.getSeq());
            DepartmentTable.getInstance().deleteDepartment(entity.getEnterpriseId(),
                    entity.getDepartmentId());
            callback.callback(data, 33, 36, 0);
        } else {
            callback.callback(null, 33, 36,
                    getErrorMsgRes(param.getErrcode()));
        }
    }

    /**
     * Removes an employee from a department. On success the staff row for that employee,
     * enterprise and department is deleted locally.
     */
    @Override
    public void reqDepartEmployeeDel(DepartEmployeeDelEntity request, JBusiCallback callback) {
        ReqParam param = getReqParam(Sdk_define_department.CID_DELETE_DEPARTMENT_EMPLOYEE);
        param.setParam(DepartmentPackage.getDepartEmployeeDelBody(request.getEnterpriseId(),
                request.getDepartmentId(), request.getEmployeeId(), request.getKey()));
        int ret = JBusiService.getInstance().asyncRequest(param, this);
        params.put(ret, request);
        onReqSend(ret, 33, callback, 37);
    }

    @InjectHandle(cid = 37)
    private void handleDepartEmployeeDel(final RspParam param) {
        JBusiCallback callback = getCallback(param.getSeq());
        if (param.getErrcode() == 0) {
            DepartEmployeeDelEntity data = DepartmentParser.parseDepartEmployeeDel(param.getParam());
            DepartEmployeeDelEntity entity = (DepartEmployeeDelEntity) getParam(param.getSeq());
            StuffTable.getInstance().deleteStuff(entity.getEmployeeId(), entity.getEnterpriseId()
                    , entity.getDepartmentId());
            callback.callback(data, 33, 37, 0);
        } else {
            callback.callback(null, 33, 37,
                    getErrorMsgRes(param.getErrcode()));
        }
    }

    /**
     * Authenticates against an enterprise with a user name and password. The key in the reply is
     * saved per user and per current enterprise.
     */
    @Override
    public void reqEnterpriseAuth(EnterpriseAuthEntity request, JBusiCallback callback) {
        ReqParam param = getReqParam(Sdk_define_department.CID_ENTERPRISE_AUTH);
        param.setParam(DepartmentPackage.getEnterpriseAuthBody(request.getUserName(), request
                .getPassword(), request.getEnterpriseId()));
        int ret = JBusiService.getInstance().asyncRequest(param, this);
        params.put(ret, request);
        onReqSend(ret, 33, callback, 38);
    }

    @InjectHandle(cid = 38)
    private void handleEnterpriseAuth(final RspParam param) {
        JBusiCallback callback = getCallback(param.getSeq());
        if (param.getErrcode() == 0) {
            EnterpriseAuthEntity data = DepartmentParser.parseEnterpriseAuth(param.getParam());
            int userId = ServiceManager.getInstance().getIAuthService().getSelfId();

            // Keys combine the user, a fixed infix and the current enterprise, so user 42 in
            // enterprise "E1" gives "42_SHARE_AUTHORITY_KEY_E1". An empty current enterprise
            // leaves the key ending in the infix.
            String enterpriseId = this.getCurrentEnterpriseId(userId);

            //请求返回后,保存 key 与当前时间
            getShareEnterpriseAuth().edit()
                    .putString(userId + "_SHARE_AUTHORITY_KEY_" + enterpriseId, data.getKey())
                    .commit();
            // The save time sits next to the key, so both describe the same authentication.
            getShareEnterpriseAuth().edit()
                    .putLong(userId + "_SHARE_AUTHORITY_TIME_" + enterpriseId, DateUtil.currentTime())
                    .commit();

            callback.callback(data, 33, 38, 0);
        } else {
            callback.callback(null, 33, 38,
                    getErrorMsgRes(param.getErrcode()));
        }
    }

    /**
     * Requests the enterprise list. It sends hasData = 1 when the user has no default org id or no
     * stored web-push content for it, and 0 otherwise.
     */
    @Override
    public void reqEnterprisePost(EnterprisePostEntity request, JBusiCallback callback) {
        ReqParam param = getReqParam(Sdk_define_department.CID_ENTERPRISE_POST);
        int userId = ServiceManager.getInstance().getIAuthService().getSelfId();
        String defaultOrgId = getShareCurEnterprise().getString(userId + "SHARE_DEFAULT_ORG_ID","");
        int hasData = 0;
        if(TextUtils.isEmpty(defaultOrgId)) {
            hasData = 1;
        }else {
            List<OrganizeContent> defaultOrgContentList = new ArrayList<>();
            OrganizeContentTable.getInstance()
                    .queryWebPushContents(defaultOrgContentList, defaultOrgId, 1);
            // For example, a saved default org with no matching rows in OrganizeContentTable still
            // sends hasData = 1.
            if(defaultOrgContentList.isEmpty()) {
                hasData = 1;
            }
        }
        param.setParam(DepartmentPackage.getEnterprisePostBody(request.getProductId(),hasData));
        int ret = JBusiService.getInstance().asyncRequest(param, this);
        params.put(ret, request);
        onReqSend(ret, 33, callback, 39);
    }

    /**
     * Handles the enterprise list reply. It saves the default org, stores the enterprises, picks a
     * current enterprise if none is set, and sends completion notices; an empty list instead
     * clears the current-enterprise fields.
     */
    @InjectHandle(cid = 39)
    private void handleEnterprisePost(final RspParam param) {
        JBusiCallback callback = getCallback(param.getSeq());
        if (param.getErrcode() == 0) {
            EnterprisePostEntity entity = DepartmentParser.parseEnterprisePost(param.getParam());
            int userId = ServiceManager.getInstance().getIAuthService().getSelfId();

            // The default org id is saved whenever the reply has one, even when the enterprise
            // list turns out to be empty.
            if(entity != null && !TextUtils.isEmpty(entity.getDefaultOrgId())){
                getShareCurEnterprise().edit()
                        .putString(userId + "SHARE_DEFAULT_ORG_ID", entity.getDefaultOrgId())
                        .commit();
            }

            if (entity != null && !entity.getEnterpriseList().isEmpty()) {
                EnterpriseTable.getInstance().insertEnterprises(entity.getEnterpriseList());
                String currentId = getShareCurEnterprise().getString(userId + "SHARE_CURRENT_ENTERPRISE_ID", "");
                // An existing current enterprise is kept. Only when none is set does the first
                // listed enterprise, with its coordinates, manager flag and sync time, become
                // current.
                if (TextUtils.isEmpty(currentId)){

                    getShareCurEnterprise().edit()
                            .putString(userId + "SHARE_CURRENT_ENTERPRISE_ID",entity.getEnterpriseList().get(0).getEnterpriseId())
                            .putString(userId + "SHARE_CURRENT_ENTERPRISE_NAME", entity.getEnterpriseList().get(0).getEnterpriseName())
                            .putFloat(userId + "SHARE_ENTERPRISE_LONGITUDE", entity.getEnterpriseList().get(0).getLongitude())
                            .putFloat(userId + "SHARE_ENTERPRISE_LATITUDE", entity.getEnterpriseList().get(0).getLatitude())
                            .putInt(userId + "SHARE_IS_ENTERPRISE_MANAGER", entity.getEnterpriseList().get(0).getEnterpriseManager())
                            .putLong(userId + "SHARE_CURRENT_ENTERPRISE_DEPARTMENT_SYNCTIME", entity.getEnterpriseList().get(0).getDepartmentSyncTime())
                            .putString(userId + "SHARE_DEFAULT_ORG_ID", entity.getDefaultOrgId())
                            .commit();
                }
                // Two UI notices are sent, the enterprise-post-complete id and 41, and the same
                // pair is sent on the empty path below.
                notifyUI(33, null, FUNC_ID_ENTERPRISE_POST_COMPLETE);
                notifyUI(33, null, 41);
                // The department preferences always get the first listed enterprise, even if a
                // different current enterprise was kept above.
                getShare().edit().putString(userId + SHARE_SUFF_ENTERPRISE, entity.getEnterpriseList().get(0).getEnterpriseId()).commit();
                notifyEnd();
                // Pending and unhandled demand rows are cleared after each successful list reply.
                DemandPushTable.getInstance().clearUnapprovedData();
                DemandHandlePushTable.getInstance().clearUnhandledData();
                if (callback != null) {
                    callback.callback(entity, 33, 39, 0);
                }
            } else {
                // When no enterprise is listed, or the body does not parse, every
                // current-enterprise field is blanked and the enterprise table is emptied. The
                // default org id is left as it is.
                notifyEnd();
                getShareCurEnterprise().edit()
                        .putString(userId + "SHARE_CURRENT_ENTERPRISE_ID", "")
                        .putString(userId + "SHARE_CURRENT_ENTERPRISE_NAME", "")
                        .putFloat(userId + "SHARE_ENTERPRISE_LONGITUDE", 0)
                        .putFloat(userId + "SHARE_ENTERPRISE_LATITUDE", 0)
                        .putInt(userId + "SHARE_IS_ENTERPRISE_MANAGER", 0)
                        .putLong(userId + "SHARE_CURRENT_ENTERPRISE_DEPARTMENT_SYNCTIME", 0)
                        .commit();
                EnterpriseTable.getInstance().clearEnterprises();
                notifyUI(33, null, FUNC_ID_ENTERPRISE_POST_COMPLETE);
                notifyUI(33, null, 41);
                if (callback != null) {
                    callback.callback(null, 33, 39, 0);
                }
            }
        } else {
            if (callback != null) {
                callback.callback(null, 33, 39,
                        getErrorMsgRes(param.getErrcode()));
            }
        }
    }

    /**
     * With no enterprise id this requests the enterprise list instead, and the callback is not
     * used on that path. Otherwise it syncs the department list from the given sync time.
     */
    @Override
    public void reqDepartmentSync(DepartmentSyncEntity request, JBusiCallback callback) {
        ServiceManager.getInstance().getIAuthService().getSelfId();
        // 没有企业id时先请求企业列表
        if(TextUtils.isEmpty(request.getEnterpriseId())) {
            EnterprisePostEntity entity = new EnterprisePostEntity();
            entity.setProductId(Integer.parseInt(Resource.PRODUCT_ID));
            ServiceManager.getInstance().getIDepartmentService().reqEnterprisePost(entity, null);
        }else {
            ReqParam param = getReqParam(Sdk_define_department.CID_SYNC_DEPARTMENT);
            param.setParam(DepartmentPackage.getSyncDepartmentBody(request.getSyncTime(), request
                    .getEnterpriseId()));
            int ret = JBusiService.getInstance().asyncRequest(param, this);
            params.put(ret, request);
            onReqSend(ret, 33, callback, 40);
        }
    }

    /**
     * An empty department list only sends notifyEnd, and the callback is not called.
     */
    @InjectHandle(cid = 40)
    private void handleDepartmentSync(final RspParam param) {
        JBusiCallback callback = getCallback(param.getSeq());
        if (param.getErrcode() == 0) {
            DepartmentSyncEntity entity = DepartmentParser.parseSyncDepartment(param.getParam());
            if (entity.getDepartmentList().isEmpty()) {
                notifyEnd();
            } else {
                // 逐个部门异步同步员工
                String enterpriseId = ((DepartmentSyncEntity) getParam(param.getSeq()))
                        .getEnterpriseId();
                // Departments are stored under the enterprise from the filed request, and the
                // reply's sync time is saved for the current user.
                DepartmentTable.getInstance().insertDepartments(entity.getDepartmentList(), enterpriseId);

                int userId = ServiceManager.getInstance().getIAuthService().getSelfId();

                getShareCurEnterprise().edit()
                        .putLong(userId + "SHARE_CURRENT_ENTERPRISE_DEPARTMENT_SYNCTIME",entity.getSyncTime())
                        .commit();

                // One employee sync is sent per department, each with sync time 0 and no callback,
                // so 3 departments send 3 requests.
                for (int i = 0; i < entity.getDepartmentList().size(); i++) {
                    DepartEmployeeSyncEntity departEmployeeSyncEntity = new DepartEmployeeSyncEntity();
                    departEmployeeSyncEntity.setSyncTime(0);
                    departEmployeeSyncEntity.setDepartmentId(entity.getDepartmentList().get(i).getDepartmentId());
                    departEmployeeSyncEntity.setEnterpriseId(enterpriseId);
                    reqDepartEmployeeSync(departEmployeeSyncEntity,null);
                }
                // notifyEnd runs as soon as the employee requests are sent, before their replies
                // arrive.
                notifyEnd();
                if (callback != null) {
                    callback.callback(entity, 33, 40, 0);
                }
            }
        } else {
            if (callback != null) {
                callback.callback(null, 33, 40,
                        getErrorMsgRes(param.getErrcode()));
            }
        }
    }

    /**
     * Push saying that the user's enterprises changed. The enterprise list is requested again with
     * no callback, and then the push is acknowledged.
     */
    @InjectHandle(cid = 41)
    private void handleUserEnterpriseChangePush(final RspParam param) {
        //重新请求企业列表
        EnterprisePostEntity entity = new EnterprisePostEntity();
        entity.setProductId(Integer.parseInt(Resource.PRODUCT_ID));
        ServiceManager.getInstance().getIDepartmentService().reqEnterprisePost(entity, null);
        ackMessage(param);
    }

    /**
     * Sends a sign-in for an org with a location and address. The address is filed and handed back
     * on success.
     */
    @Override
    public void reqSign(String orgid, String location, String address, JBusiCallback callback) {
        ServiceManager.getInstance().getIAuthService().getSelfId();
        ReqParam param = getReqParam(Sdk_define_department.CID_ENTERPRISE_SIGN);
        param.setParam(DepartmentPackage.getSign(orgid, location, address));
        int ret = JBusiService.getInstance().asyncRequest(param, this);
        params.put(ret, address);
        onReqSend(ret, 33, callback, 42);
    }

    @InjectHandle(cid = 42)
    private void handleReqSign(final RspParam param) {
        JBusiCallback callback = getCallback(param.getSeq());
        String address = null;
        if (param.getErrcode() == 0) {
            address = (String) getParam(param.getSeq());
            DepartmentParser.parserSign(param.getParam());
        }
        // The callback gets the filed address only on success and null otherwise. The result of
        // parserSign is not passed on.
        onReqHandle(33, callback, param, 42, address);
    }

    /**
     * A non-empty date selects the history list, and an empty date selects the current list. Both
     * replies report function id 43 and carry the filed page.
     */
    @Override
    public void reqGetSignList(String date,String orgid, int page, JBusiCallback callback) {
        ReqParam param ;
        if(!TextUtils.isEmpty(date)) {
            param  = getReqParam(Sdk_define_department.CID_ENTERPRISE_SIGN_HISTORY_LIST);
        }else {
            param  = getReqParam(Sdk_define_department.CID_ENTERPRISE_SIGN_LIST);
        }

        param.setParam(DepartmentPackage.getSignList(date,orgid, page));
        int ret = JBusiService.getInstance().asyncRequest(param, this);
        params.put(ret, page);
        onReqSend(ret, 33, callback, 43);
    }

    @InjectHandle(cid = 43)
    private void handleReqGetSignList(final RspParam param) {
        JBusiCallback callback = getCallback(param.getSeq());
        Pair<Integer, List<SignEntry>> p = null;
        if (param.getErrcode() == 0) {
            List<SignEntry> list = DepartmentParser.parseSignList(param.getParam());
            p = Pair.create((Integer) getParam(param.getSeq()), list);
        }
        onReqHandle(33, callback, param, 43, p);
    }

    /**
     * History replies are reported under function id 43, the same as the current list, so callers
     * handle both in one case.
     */
    @InjectHandle(cid = 44)
    private void handleReqGetSignHistoryList(final RspParam param) {
        JBusiCallback callback = getCallback(param.getSeq());
        Pair<Integer, List<SignEntry>> p = null;
        if (param.getErrcode() == 0) {
            List<SignEntry> list = DepartmentParser.parseSignList(param.getParam());
            p = Pair.create((Integer) getParam(param.getSeq()), list);
        }
        onReqHandle(33, callback, param, 43, p);
    }

    /**
     * Requests the app list for a product. The parsed AppEntity goes to the callback, which must
     * not be null.
     */
    @Override
    public void reqAppList(AppEntity request, JBusiCallback callback) {
        ReqParam param = getReqParam(Sdk_define_department.CID_APP_LIST);
        param.setParam(DepartmentPackage.getAppListBody(request.getProductId()));
        int ret = JBusiService.getInstance().asyncRequest(param, this);
        params.put(ret, param);
        onReqSend(ret, 33, callback, 45);
    }

    @InjectHandle(cid = 45)
    private void handleAppList(final RspParam param) {
        JBusiCallback callback = getCallback(param.getSeq());
        if (param.getErrcode() == 0) {
            AppEntity data = DepartmentParser.parseAppList(param.getParam());
            callback.callback(data, 33, 45, 0);
        } else {
            callback.callback(null, 33, 45,
                    getErrorMsgRes(param.getErrcode()));
        }
    }

    /**
     * Requests the default org ids for a product. The parsed list of ids goes to the callback,
     * which must not be null.
     */
    @Override
    public void reqDefaultOrgs(int productId, JBusiCallback callback) {
        ReqParam param = getReqParam(Sdk_define_department.CID_DEFAULT_ORGS);
        param.setParam(DepartmentPackage.getDefaultOrgsBody(productId));
        int ret = JBusiService.getInstance().asyncRequest(param, this);
        params.put(ret, param);
        onReqSend(ret, 33, callback, 46);
    }

    @InjectHandle(cid = 46)
    private void handleDefaultOrgs(final RspParam param) {
        JBusiCallback callback = getCallback(param.getSeq());
        if (param.getErrcode() == 0) {
            List<String> data = DepartmentParser.parseDefaultOrgs(param.getParam());
            callback.callback(data, 33, 46, 0);
        }else {
            callback.callback(null, 33, 46,
                    getErrorMsgRes(param.getErrcode()));
        }
    }

}
