/*
 * Implements the client side of the organization service. Each req* method packs a request for the
 * organize module and sends it with JBusiService.asyncRequest, storing its argument in params
 * under the returned sequence number. callback() routes replies and notify() routes server pushes
 * by command id to a handle* method, which reads that argument back with getParam(param.getSeq()),
 * updates the local SQLite tables and reports through the stored JBusiCallback or the registered
 * notifiers. Membership is kept as a bitmask (1, 2 and 4) in each OrganizeTable row.
 * syncOrganizeList rebuilds it from three id lists, and the subscribe, quit, invite and push
 * handlers change it. Commands missing from both switches fall to invokeMethod, and the methods
 * marked @InjectHandle carry the cid each one serves.
 */
package com.dravivan.basePro.service.impl;

import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Pair;

import com.dravivan.basePro.ProductConfig;
import com.dravivan.basePro.module.fhttp.FHttpCallback;
import com.dravivan.basePro.module.fhttp.FHttpUtil;
import com.dravivan.basePro.module.file.FileParam;
import com.dravivan.basePro.module.file.FileUpDownUtil;
import com.dravivan.basePro.service.BaseService;
import com.dravivan.basePro.service.ErrorCode;
import com.dravivan.basePro.service.Interface.IOrganizeService;
import com.dravivan.basePro.service.JBusiCallback;
import com.dravivan.basePro.service.JBusiNotifier;
import com.dravivan.basePro.service.JBusiService;
import com.dravivan.basePro.service.ReqTimeLogService;
import com.dravivan.basePro.service.database.DatabaseManager;
import com.dravivan.basePro.service.database.TmpUserTable;
import com.dravivan.basePro.service.database.org.LeaveMsgPushTable;
import com.dravivan.basePro.service.database.org.LeaveMsgTable;
import com.dravivan.basePro.service.database.org.OrgAttachTable;
import com.dravivan.basePro.service.database.org.OrganizeContentPariseStatusTable;
import com.dravivan.basePro.service.database.org.OrganizeContentSubTable;
import com.dravivan.basePro.service.database.org.OrganizeContentTable;
import com.dravivan.basePro.service.database.org.OrganizeNotifyTable;
import com.dravivan.basePro.service.database.org.OrganizePopContentTable;
import com.dravivan.basePro.service.database.org.OrganizeTable;
import com.dravivan.basePro.service.database.org.OrganizeTmpTable;
import com.dravivan.basePro.service.database.org.OrganizeUserTable;
import com.dravivan.basePro.service.entity.Interface.IIndexBean;
import com.dravivan.basePro.service.entity.UserEntity;
import com.dravivan.basePro.service.entity.orgnaize.ApplyEntry;
import com.dravivan.basePro.service.entity.orgnaize.IAttachPubEntity;
import com.dravivan.basePro.service.entity.orgnaize.LeaveEntity;
import com.dravivan.basePro.service.entity.orgnaize.NotifyEntry;
import com.dravivan.basePro.service.entity.orgnaize.OrgContentPubEntity;
import com.dravivan.basePro.service.entity.orgnaize.OrganizeContent;
import com.dravivan.basePro.service.entity.orgnaize.OrganizeEntry;
import com.dravivan.basePro.service.entity.orgnaize.OrganizeMemberEntry;
import com.dravivan.basePro.service.entity.orgnaize.PayReqEntry;
import com.dravivan.basePro.service.entity.orgnaize.SearchOrgEntry;
import com.dravivan.basePro.service.entity.orgnaize.SignEntry;
import com.dravivan.basePro.service.entity.orgnaize.TmpNotifyData;
import com.dravivan.basePro.service.entity.sharefile.ShareFile;
import com.dravivan.basePro.service.entity.sharefile.ShareFileDir;
import com.dravivan.basePro.service.json.OrganizePackge;
import com.dravivan.basePro.service.json.OrganizeParser;
import com.dravivan.basePro.service.xml.MultiRequester2;
import com.dravivan.config.ConfigRuntime;
import com.lanmenix.network.ResponseParam;
import com.lanmenix.util.DateUtil;
import com.lanmenix.util.FileUtil;
import com.lanmenix.util.InjectHandle;
import com.lanmenix.util.LogUtil;
import com.lanmenix.util.PinyinUtil;
import com.lanmenix.util.ThreadPoolManager;
import com.rm.sdk.ReqParam;
import com.rm.sdk.RspParam;
import com.rm.sdk.Sdk_define_organize;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds on BaseService, whose params and callbacks stores, onReqSend, onReqHandle, getCallback
 * and getParam carry per-request state from a req* call to its handler, keyed by sequence number.
 * The protected constructor limits who can create the service to this package and subclasses.
 */
public class OrganizeService extends BaseService implements IOrganizeService {

    /**
     * Largest number of contents that reqContentReadData puts into one read-count request. Longer
     * lists are split into batches of this size; for example, 65 contents go out as requests of
     * 30, 30 and 5.
     */
    private static final int CONTENT_READ_COUNT_PAGE_SIZE = 30;

    /**
     * Holds one entry per org id during a syncOrganizeList run. The actor bits from the three
     * id-list replies are OR-ed into the entry. The list is cleared when a run starts and is read
     * in that run's multiCallback to rewrite OrganizeTable.
     */
    private ArrayList<OrganizeEntry> mSyncOrgTempList;

    protected OrganizeService() {}

    /**
     * Sends the create command with the entry's name, subject and logo plus the own nick. The
     * OrganizeEntry itself is stored under the sequence number so that handleCreateOrganize can
     * fill in the id and creation time the server returns.
     */
    @Override
    public void reqCreateOrganize(OrganizeEntry org, boolean isPrivate, final JBusiCallback callback) {
        ReqParam param = new ReqParam();
        param.setMid(Sdk_define_organize.MID_ORGANIZE);
        param.setCid(Sdk_define_organize.CMD_OGZ_CREATE);
        // Request type -1 and length 0 are the same settings that getReqParam applies for the
        // requests built with it further down.
        param.setReqType(-1);
        param.setParam(OrganizePackge.createOrganize(org.getName(), org.getSubject(), org.getLogoId(), ServiceManager.getInstance().getIAuthService().getSelfName(), isPrivate));
        param.setLen(0);
        int ret = JBusiService.getInstance().asyncRequest(param, this);
        // The value asyncRequest returns is the sequence number the reply carries in getSeq().
        // That is why the entry is stored under it and why the handler can find it again.
        params.put(ret, org);
        onReqSend(ret, SERVICE_ID_ORGANIZE, callback, FUNC_ID_OGZ_CREATE);
    }

    /**
     * On success, takes the id and creation time from the two-element array parsed from the reply.
     * The new org is marked with actor 5, which is bits 1 and 4, and type 6. It is stored with its
     * pinyin, and list listeners are told. The callback receives the entry whether or not the
     * server accepted the request, and receives it without an id on failure.
     */
    private void handleCreateOrganize(RspParam param) {
        JBusiCallback callback = getCallback(param.getSeq());
        OrganizeEntry org = (OrganizeEntry)getParam(param.getSeq());
        if (param.getErrcode() == 0) {
            String[] id = OrganizeParser.parseCreateOrganize(param.getParam());
            if (id != null) {
                org.setId(id[0]);
                // id[1] must be a decimal string, because Long.parseLong throws
                // NumberFormatException otherwise. That exception would escape before onReqHandle
                // runs.
                org.setCreateTime(Long.parseLong(id[1]));
                org.setActor(5);
                org.setType(6);

                org.setPinyin(PinyinUtil.cn2py(org.getName()));

                OrganizeTable.getInstance().insertOrgainze(org,true);
                notifyUI(org, FUNC_ID_OGZ_LIST_CHANGE);
            }
        }
        onReqHandle(SERVICE_ID_ORGANIZE, callback, param, FUNC_ID_OGZ_CREATE,org);
    }

    /**
     * Goes to the server when no detail is stored for the org, or when detail is stored and
     * ReqTimeLogService reports key (32, 3, orgid) as due. The condition reduces to "due or not
     * stored". Example: detail is stored and the log is not due, so the callback gets NOT_NEED_REQ
     * at once and no request is sent. flag is only logged.
     */
    @Override
    public void reqGetOrganizeDetail(String orgid, int flag,final JBusiCallback callback) {

        boolean isOrgDetailExisted = OrganizeTable.getInstance().isOrgDetailExisted(orgid);
        //和数据库中数据做对比
        if((ReqTimeLogService.getInstance().needReq((byte) 32, (byte) 3, orgid) && isOrgDetailExisted)||!isOrgDetailExisted){
            ReqParam param = new ReqParam();
            param.setMid(Sdk_define_organize.MID_ORGANIZE);
            param.setCid(Sdk_define_organize.CMD_OGZ_DETAIL);
            param.setReqType(-1);
            param.setParam(OrganizePackge.getOrganizeDetail(orgid));
            param.setLen(0);

            int ret = JBusiService.getInstance().asyncRequest(param, this);
            LogUtil.d(TAG,"put ret="+ret+" flag ="+flag);
            params.put(ret, orgid);
            onReqSend(ret, SERVICE_ID_ORGANIZE, callback, FUNC_ID_OGZ_DETAIL);
        }else{
            callbackNotNeedReq(callback, FUNC_ID_OGZ_DETAIL);
        }

    }

    /**
     * Same detail request as the three-argument overload, but without the stored-detail and
     * time-log check, so it sends a request on every call.
     */
    @Override
    public void reqGetOrganizeDetail(String orgid, JBusiCallback callback) {

        ReqParam param = new ReqParam();
        param.setMid(Sdk_define_organize.MID_ORGANIZE);
        param.setCid(Sdk_define_organize.CMD_OGZ_DETAIL);
        param.setReqType(-1);
        param.setParam(OrganizePackge.getOrganizeDetail(orgid));
        param.setLen(0);

        int ret = JBusiService.getInstance().asyncRequest(param, this);
        params.put(ret, orgid);
        onReqSend(ret, SERVICE_ID_ORGANIZE, callback, FUNC_ID_OGZ_DETAIL);
    }

    /**
     * Reports ErrorCode.NOT_NEED_REQ with service id 32 and a null object. The second parameter is
     * passed through as the function id, so it does not have to be the detail function. A null
     * callback means nothing happens.
     */
    private void callbackNotNeedReq(JBusiCallback callback,int funcIdOgzDetail) {
        if(callback!=null){
            callback.callback(null, 32,funcIdOgzDetail, ErrorCode.NOT_NEED_REQ);
        }
    }

    /**
     * Handles the detail reply. Orgs already in OrganizeTable get their detail, member list and
     * the (32, 3) time log updated and list listeners told. An org not in OrganizeTable has its
     * detail written to OrganizeTmpTable instead, so the query* fallbacks can still find its name,
     * type and logo. The callback gets the parsed entry, which may be null, with code 0.
     */
    private void handleGetOrganizeDetail(RspParam param) {        
        JBusiCallback callback = getCallback(param.getSeq());
        String orgId = (String)getParam(param.getSeq());
        if (param.getErrcode() == 0) {
            LogUtil.print(TAG, "get param ="+param.getSeq(),true);
            OrganizeEntry org = OrganizeParser.parseOrganizeEntry(param.getParam());
            if (org != null) {
                org.setPinyin(PinyinUtil.cn2py(org.getName()));

                // Writing the (32, 3) time log here is what lets the three-argument
                // reqGetOrganizeDetail skip later requests for this org. Orgs kept only in
                // OrganizeTmpTable get no log, so they are requested again each time.
                if (OrganizeTable.getInstance().exist(orgId)) {
                    OrganizeTable.getInstance().updateDetailInfo(org);
                    OrganizeUserTable.getInstance().insertOrgainzeUsers(orgId, org.getUserEntrys());
                    ReqTimeLogService.getInstance().addLog((byte) 32, (byte) 3, org.getId());
                    notifyUI(org, FUNC_ID_OGZ_LIST_CHANGE);
                } else {
                    OrganizeTmpTable.getInstance().updateDetailInfo(org);
                }
            }
            if (callback != null) {
                callback.callback(org, SERVICE_ID_ORGANIZE, FUNC_ID_OGZ_DETAIL, 0);
            }
        } else {
            // Error 52 is handled as the org no longer existing. onOrgdelete removes its org,
            // content, sub-content, member and leave-message rows, and list listeners refresh
            // before the callback gets the mapped error.
            if(param.getErrcode() == 52){
                onOrgdelete(orgId);
                notifyUI(null, FUNC_ID_OGZ_LIST_CHANGE);
            }
            if (callback != null) {
                callback.callback(null, SERVICE_ID_ORGANIZE, FUNC_ID_OGZ_DETAIL, getErrorMsgRes(param.getErrcode()));
            }
        }
    }

    /**
     * Rebuilds the membership bits. Three id-list requests, for types 3, 2 and 1, run through one
     * MultiRequester2, and each reply OR-s its bit into mSyncOrgTempList. multiCallback then
     * writes the merged bits to OrganizeTable, and checkOrgInfo fetches names for rows that lack
     * info. The callback passed in is used only at the end of checkOrgInfo, with
     * FUNC_ID_OGZ_MY_LIST.
     */
    @Override
    public void syncOrganizeList(final JBusiCallback callback) {
        LogUtil.d("syncOrganizeList..");
        if(mSyncOrgTempList == null){
            mSyncOrgTempList = new ArrayList<OrganizeEntry>();
        }else{
            mSyncOrgTempList.clear();
        }

        // One retry counter per list type, indexed by type minus 1. They are reset for each sync,
        // so every type can be resent up to three times after error -2.
        mTryTimeCount = new int[]{0,0,0};
        List<MultiRequester2.IMultiReqParam> reqPs = new ArrayList<MultiRequester2.IMultiReqParam>();
        reqPs.add(new SyncOrgParam(3));
        reqPs.add(new SyncOrgParam(2));
        reqPs.add(new SyncOrgParam(1));

        MultiRequester2 requester = new MultiRequester2() {
            @Override
            public void singleCallback(Object object, int serviceId, int funcId, int errorDesc) {
                LogUtil.d("singleCallback..");

            }

            @Override
            public void multiCallback() {
                LogUtil.d("multiCallback.." + mSyncOrgTempList.size());

                // All three table steps run inside one transaction. The bits are cleared, each
                // synced org is updated or created with its merged bits, and orgs left without
                // bits are removed. If any step throws, setTransactionSuccessful is skipped and
                // endTransaction rolls everything back, so the earlier bits stay.
                SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();

                try {
                    database.beginTransaction();
                    // Clearing comes before the per-org writes. An org the server no longer lists
                    // in any of the three id lists therefore receives no bits here and is a
                    // candidate for cleanNoRightOrg.
                    OrganizeTable.getInstance().cleanAllOrgRight(database);
                    if(mSyncOrgTempList != null && !mSyncOrgTempList.isEmpty()){
                        for(OrganizeEntry entry : mSyncOrgTempList){
                            if(OrganizeTable.getInstance().exist(database, entry.getId())){
                                OrganizeTable.getInstance().updateOrgRight(database, entry.getId(), entry.getActor());
                            }else{
                                OrganizeTable.getInstance().initOrgainze(database, entry.getId(), entry.getActor());
                            }
                        }
                    }
                    OrganizeTable.getInstance().cleanNoRightOrg(database);
                    database.setTransactionSuccessful();
                } catch (Exception e) {
                    LogUtil.e("catch", e);
                } finally {
                    database.endTransaction();
                }
                // Runs after endTransaction whether or not the transaction succeeded, so the name
                // fetch and the final callback happen in either case.
                checkOrgInfo(callback);
            }

            @Override
            public int sendSingleReq(MultiRequester2.IMultiReqParam param,JBusiCallback callback) {
                // Each SyncOrgParam's list type goes to reqGetOrganizeIdList together with the
                // callback that MultiRequester2 passes for that single request, not with the
                // caller's callback.
                SyncOrgParam syncParam = (SyncOrgParam)param;
                reqGetOrganizeIdList(syncParam.reqType, callback);
                return 2;
            }

        };
        requester.sendRequest(reqPs);
    }

    /**
     * Requests one id list of the given type, starting at time 0. The type is stored as the
     * argument because handleGetOrganizeIds needs it both to pick the bit and to index the retry
     * counter.
     */
    private void reqGetOrganizeIdList(int type, JBusiCallback callback) {
        ReqParam param = new ReqParam();
        param.setMid(Sdk_define_organize.MID_ORGANIZE);
        param.setCid(Sdk_define_organize.CMD_OGZ_MY_LIST);
        param.setReqType(-1);
        param.setParam(OrganizePackge.getOrganizeList(type, 0L));
        param.setLen(0);

        int ret = JBusiService.getInstance().asyncRequest(param, this);
        params.put(ret, type);

        // Besides whatever onReqSend does with it, the per-request callback is put into callbacks
        // directly for any non-negative sequence number. handleGetOrganizeIds reads it from there
        // with callbacks.get.
        if (ret >= 0) {
            callbacks.put(ret, callback);
        }
        onReqSend(ret, SERVICE_ID_ORGANIZE, callback, FUNC_ID_OGZ_MY_LIST);
    }

    /**
     * Resend counters for the three list types of the current sync, created by syncOrganizeList.
     * handleGetOrganizeIds indexes them with type minus 1.
     */
    private int[] mTryTimeCount;
    /**
     * Error -2 resends the same type and returns before onReqHandle, so the MultiRequester2
     * callback only sees the final outcome. Success maps type 1, 2 and 3 to bits 1, 2 and 4 and
     * merges the ids into mSyncOrgTempList. Type 1 lists are also broadcast to
     * FUNC_ID_OGZ_MY_SUB_LIST_NOTIFY listeners.
     */
    private void handleGetOrganizeIds(RspParam param) {
        int type = (Integer) getParam(param.getSeq());

        JBusiCallback callback = callbacks.get(param.getSeq());
        if(param.getErrcode() == -2){
            // Up to three resends per type. Example: the fourth -2 reply for type 2 finds
            // mTryTimeCount[1] equal to 3, skips the resend and falls through to onReqHandle with
            // the error.
            if(mTryTimeCount[type-1] < 3){
                reqGetOrganizeIdList(type, callback);
                mTryTimeCount[type-1]++;
                return;
            }
        } else if (param.getErrcode() == 0) {
            List<String> list = new ArrayList<String>();
            OrganizeParser.parseOrganizesIds(param.getParam(), list);

            // A type outside 1 to 3 leaves newRight at 0, so its ids are added to the sync list
            // without any bit.
            int newRight = 0;
            switch(type) {
                case 1:newRight = 1;break;
                case 2:newRight = 2;break;
                case 3:newRight = 4; break;
                default:break;
            }

            OrganizeEntry organizeEntry;
            int i = 0;
            for (String orgId : list) {
                organizeEntry = new OrganizeEntry();
                organizeEntry.setId(orgId);
                // indexOf compares through OrganizeEntry.equals against a probe that carries only
                // the id. On a match the new bit is OR-ed in. Example: an id that appears in the
                // type 3 list and then in the type 1 list ends with actor 4 | 1 = 5.
                if((i= mSyncOrgTempList.indexOf(organizeEntry)) != -1){
                    OrganizeEntry entry = mSyncOrgTempList.get(i);
                    entry.setActor(entry.getActor() | newRight);
                }else{
                    organizeEntry.setActor(newRight);
                    mSyncOrgTempList.add(organizeEntry);
                }
            }

            if(1 == type){
                notifyUI(SERVICE_ID_ORGANIZE, list, FUNC_ID_OGZ_MY_SUB_LIST_NOTIFY);
            }
        }
        onReqHandle(SERVICE_ID_ORGANIZE, callback, param, FUNC_ID_OGZ_MY_LIST,null);
    }

    /**
     * Collects the ids whose OrganizeTable rows lack info and requests them in batches of up to
     * 30; for example, 65 ids become requests of 30, 30 and 5. With nothing to fetch, the callback
     * and list listeners are told immediately. Otherwise they are told from multiCallback after
     * every batch reply has been handled.
     */
    private void checkOrgInfo(JBusiCallback callback) {
        List<String> mNoInfoIds = new ArrayList<String>();
        OrganizeTable.getInstance().queryNoInfoOrg(mNoInfoIds);
        List<MultiRequester2.IMultiReqParam> reqPs = new ArrayList<MultiRequester2.IMultiReqParam>();
        List<String> getIds = new ArrayList<String>(); //每次30个
        if (!mNoInfoIds.isEmpty()) {
            for (String str : mNoInfoIds) {
                getIds.add(str);
                if (getIds.size() == 30) {
                    reqPs.add(new GetOrgInfoParam(getIds));
                    // A new list is started after each full batch because GetOrgInfoParam keeps
                    // the list object it is given. That same object later becomes the stored
                    // argument that handleReqBatchGetOrgInfo removes ids from.
                    getIds = new ArrayList<String>();
                }
            }
        }

        if (!getIds.isEmpty()) {
            reqPs.add(new GetOrgInfoParam(getIds));
        }

        if (reqPs.isEmpty()) {
            if(callback != null){
                callback.callback(null, SERVICE_ID_ORGANIZE, FUNC_ID_OGZ_MY_LIST, 0);
            }
            notifyUI(null, FUNC_ID_OGZ_LIST_CHANGE);
        }else{
            MultiRequester2 requester = new MultiRequester2() {
                @Override
                public void singleCallback(Object object, int serviceId, int funcId, int errorDesc) {
                    LogUtil.d("singleCallback..");
                }

                @Override
                public void multiCallback() {
                    LogUtil.d("check multiCallback..");
                    if(callback != null){
                        callback.callback(null, SERVICE_ID_ORGANIZE, FUNC_ID_OGZ_MY_LIST, 0);
                    }
                    notifyUI(null, FUNC_ID_OGZ_LIST_CHANGE);
                }

                @Override
                public int sendSingleReq(MultiRequester2.IMultiReqParam param,JBusiCallback callback) {
                    GetOrgInfoParam orgInfoParam = (GetOrgInfoParam)param;
                    reqBatchGetOrgName(orgInfoParam.getIds, callback);
                    return 2;
                }

            };
            requester.sendRequest(reqPs);
        }
    }

    /**
     * Sends one batch-info request for a non-empty id list. Unlike most requests in this class, it
     * does not call onReqSend. The id list and the callback are stored directly, and only when the
     * sequence number is at least 1.
     */
    private void reqBatchGetOrgName(List<String> getIds,JBusiCallback callback) {
        if(getIds.size() >0) {
            ReqParam param = new ReqParam();
            param.setMid(Sdk_define_organize.MID_ORGANIZE);
            param.setCid(Sdk_define_organize.CMD_OGZ_LIST_INFO);
            param.setReqType(-1);
            param.setParam(OrganizePackge.getOrganizeInfos(getIds));
            param.setLen(0);

            int ret = JBusiService.getInstance().asyncRequest(param, this);
            if(ret>=1){
                params.put(ret, getIds);
                callbacks.put(ret, callback);
            }
        }
    }

    /**
     * Stores the info and pinyin for each returned org inside one transaction, removing each
     * returned id from the requested list. Ids left in the list were not returned, so they are
     * deleted locally and 2098689 listeners are told. Example: asked for A, B and C, got A and C,
     * so B's rows go. A null parse result leaves every requested id in the list.
     */
    private void handleReqBatchGetOrgInfo(RspParam param) {
        JBusiCallback callback = getCallback(param.getSeq());
        List<String> reqIds = (List<String>)getParam(param.getSeq());
        List<OrganizeEntry> list = null;
        if (param.getErrcode() == 0) {
            list = OrganizeParser.parseBatchGetOrgInfo(param.getParam());
            if (list != null) {

                SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();

                // There is no catch block here. An exception from the loop rolls the transaction
                // back in endTransaction and then propagates out of callback().
                try {
                    database.beginTransaction();

                    for (OrganizeEntry entry : list) {
                        reqIds.remove(entry.getId());
                        entry.setPinyin(PinyinUtil.cn2py(entry.getName()));
                        OrganizeTable.getInstance().updateOrgInfo(entry);
                    }

                    database.setTransactionSuccessful();
                } finally {
                    database.endTransaction();
                }
            }

            if(!reqIds.isEmpty()){
                for(String str : reqIds){
                    onOrgdelete(str);
                }
                notifyUI(null, 2098689);
            }
        }
        onReqHandle(SERVICE_ID_ORGANIZE, callback, param, FUNC_ID_OGZ_LIST_INFO, list);
    }

    /**
     * Asks the server to add the user to the org as a follower. On success, handleSubOrganize sets
     * bit 1 for the org.
     */
    @Override
    public void reqSubOrganize(String id, JBusiCallback callback) {
        ReqParam param = new ReqParam();
        param.setMid(Sdk_define_organize.MID_ORGANIZE);
        param.setCid(Sdk_define_organize.CMD_OGZ_USER_ATTENTION);
        param.setReqType(-1);
        param.setParam(OrganizePackge.addOrganize(id));
        param.setLen(0);
        int ret = JBusiService.getInstance().asyncRequest(param, this);
        params.put(ret, id);
        onReqSend(ret, SERVICE_ID_ORGANIZE, callback, FUNC_ID_OGZ_USER_ATTENTION);
    }

    /**
     * On success, ORs bit 1 into an existing row. If there is no row, it inserts one with actor 1
     * and sends a checked detail request to fill in name and type. List listeners get the entry in
     * both cases, and the callback gets the id.
     */
    private void handleSubOrganize(RspParam param) {
        JBusiCallback callback = getCallback(param.getSeq());
        String id = (String) getParam(param.getSeq());
        if (param.getErrcode() == 0) {
            OrganizeEntry org = OrganizeTable.getInstance().queryOrgainze(id);
            if (org != null) {
                int r = org.getActor() | 1;
                OrganizeTable.getInstance().updateOrgRight(id, r);
            } else {
                org = new OrganizeEntry();
                org.setId(id);
                org.setActor(1);

                OrganizeTable.getInstance().insertOrgainze(org,false);
                reqGetOrganizeDetail(id,0,null);
            }
            notifyUI(org, FUNC_ID_OGZ_LIST_CHANGE);
        }
        onReqHandle(SERVICE_ID_ORGANIZE, callback, param, FUNC_ID_OGZ_USER_ATTENTION, id);
    }

    /**
     * The three relieve requests share CMD_OGZ_RELIEVE and differ only in the mode sent (1, 2 or
     * 3). The mode is stored with the id in a Pair so that handleQuitOrganize knows which bit to
     * clear and which function id to report.
     */
    @Override
    public void reqUnsubscribeOrganize(String id, final JBusiCallback callback) {
        ReqParam param = getReqParam(Sdk_define_organize.CMD_OGZ_RELIEVE);
        param.setParam(OrganizePackge.unSubOrganize(id, 1));
        int ret = JBusiService.getInstance().asyncRequest(param, this);
        Pair<String, Integer> p = Pair.create(id, 1);
        params.put(ret, p);
        onReqSend(ret, SERVICE_ID_ORGANIZE, callback, FUNC_ID_OGZ_UN_SUB);
    }

    @Override
    public void reqQuitOrganize(String id, JBusiCallback callback) {
        ReqParam param = getReqParam(Sdk_define_organize.CMD_OGZ_RELIEVE);
        param.setParam(OrganizePackge.unSubOrganize(id,3));
        int ret = JBusiService.getInstance().asyncRequest(param, this);
        Pair<String, Integer> p = Pair.create(id, 3);
        params.put(ret, p);
        onReqSend(ret, SERVICE_ID_ORGANIZE, callback, FUNC_ID_OGZ_QUITE);
    }

    @Override
    public void reqQuitOrganizeVip(String id, JBusiCallback callback) {
        ReqParam param = getReqParam(Sdk_define_organize.CMD_OGZ_RELIEVE);
        param.setParam(OrganizePackge.unSubOrganize(id, 2));
        int ret = JBusiService.getInstance().asyncRequest(param, this);
        Pair<String, Integer> p = Pair.create(id, 2);
        params.put(ret, p);
        onReqSend(ret, SERVICE_ID_ORGANIZE, callback, FUNC_ID_OGZ_QUITE_VIP);
    }

    /**
     * Maps mode 1, 2 and 3 to clearing bit 1, 2 and 4, reported as FUNC_ID_OGZ_UN_SUB,
     * FUNC_ID_OGZ_QUITE_VIP and FUNC_ID_OGZ_QUITE. Example: actor 5 with mode 3 gives 5 & ~4 = 1,
     * so the bits are updated and the own member row is removed because bit 4 is gone. Actor 4
     * with mode 3 gives 0, so the org is moved out.
     */
    private void handleQuitOrganize(RspParam param) {
        JBusiCallback callback = getCallback(param.getSeq());
        Pair<String, Integer> p = (Pair<String, Integer>)getParam(param.getSeq());
        int delRight = 0;
        int func = FUNC_ID_OGZ_QUITE;
        switch(p.second) {
            case 1:
                delRight = 1;
                func = FUNC_ID_OGZ_UN_SUB;
                break;
            case 2:
                delRight = 2;
                func = FUNC_ID_OGZ_QUITE_VIP;
                break;
            case 3:
                delRight = 4;
                func = FUNC_ID_OGZ_QUITE;
                break;
            // An unknown mode leaves delRight at 0, so the stored bits are unchanged and
            // FUNC_ID_OGZ_QUITE is reported.
            default:
                break;
        }
        if (param.getErrcode() == 0) {
            int i = OrganizeTable.getInstance().queryOrgainzeRight(p.first);
            i = i & ~delRight;
            if(i == 0){
                OrganizeEntry entry = OrganizeTable.getInstance().queryOrgainze(p.first);
                // The row is copied into OrganizeTmpTable before it is deleted, so queryOrgainze,
                // queryOrgainzeName and the other query* fallbacks still find the org after the
                // user leaves it.
                OrganizeTmpTable.getInstance().insertOrgainze(entry);
                OrganizeTable.getInstance().deleteOrgainze(p.first);
                OrganizeContentTable.getInstance().delteOrgContents(p.first);
                OrganizeUserTable.getInstance().deleteOrgainzeUsers(p.first);
                ReqTimeLogService.getInstance().setLog((byte) 32, (byte) 3, 0L);

            }else{
                if(!OrganizeEntry.haveRight(i, 4)){
                    OrganizeUserTable.getInstance().deleteOrgainze(p.first,ServiceManager.getInstance().getIAuthService().getSelfId());
                }
                OrganizeTable.getInstance().updateOrgRight(p.first, i);
            }

            notifyUI(null, FUNC_ID_OGZ_LIST_CHANGE);
            // On success the callback gets (orgId, own user id) instead of (orgId, mode). On
            // failure it still gets the mode pair.
            p = Pair.create(p.first, ServiceManager.getInstance().getIAuthService().getSelfId());
        }
        onReqHandle(32, callback, param, func, p);
    }

    /**
     * Removes one member of an org. (orgId, userId) is stored so that the handler can delete
     * exactly that member row and hand the pair back to the callback.
     */
    @Override
    public void reqDeleteOrganizeUser(String id, int userId, int userType, JBusiCallback callback) {
        ReqParam param = new ReqParam();
        param.setMid(Sdk_define_organize.MID_ORGANIZE);
        param.setCid(Sdk_define_organize.CMD_OGZ_MEM_DEL);
        param.setReqType(-1);
        String str = OrganizePackge.deleteOrganizeUser(id, userId,userType);
        param.setParam(str);
        param.setLen(0);
        int ret = JBusiService.getInstance().asyncRequest(param, this);
        Pair<String, Integer> p = new Pair<String, Integer>(id, userId);
        params.put(ret, p);
        onReqSend(ret, SERVICE_ID_ORGANIZE, callback, FUNC_ID_OGZ_MEM_DEL);
    }

    private void handleDeleteOrganizeUser(RspParam param) {
        JBusiCallback callback = getCallback(param.getSeq());
        Pair<String, Integer> delPackage = (Pair<String, Integer>)getParam(param.getSeq());
        if (param.getErrcode() == 0) {
            OrganizeUserTable.getInstance().deleteOrgainze(delPackage.first,delPackage.second);
        }
        onReqHandle(SERVICE_ID_ORGANIZE, callback, param, FUNC_ID_OGZ_MEM_DEL, delPackage);
    }

    /**
     * Handles the push that a user was removed from an org, and only for orgs present in
     * OrganizeTable. Join type 3 clears bit 4 and any other join type clears bit 2; for example,
     * actor 7 with join type 3 becomes 3. With no bits left, the org's content, sub-content and
     * that user's member row are deleted. A type-50 notice carrying the org's name and logo is
     * then stored and broadcast.
     */
    private void handleDelOrganizeUserPush(RspParam param) {
        if (param.getErrcode() == 0) {
            ApplyEntry entity = OrganizeParser.parserDelOrganizeUserPush(param.getParam());

            if(entity != null){
                entity.setTimeStamp(String.valueOf(DateUtil.currentTime()));
                entity.setType(50);

                OrganizeEntry orgEntry = OrganizeTable.getInstance().queryOrgainze(entity.getOrgId());
                if(orgEntry != null){
                    entity.setOrgName(orgEntry.getName());
                    entity.setLogoId(orgEntry.getLogoId());
                    int right;
                    if(3 == entity.getJoinType()){
                        right = orgEntry.getActor() & ~4;
                    }else{
                        right = orgEntry.getActor() & ~2;
                    }

                    if(right == 0){
                        OrganizeTable.getInstance().deleteOrgainze(entity.getOrgId());
                        OrganizeContentTable.getInstance().delteOrgContents(entity.getOrgId());
                        OrganizeContentSubTable.getInstance().delteOrgSubContents(entity.getOrgId());
                        OrganizeUserTable.getInstance().deleteOrgainze(entity.getOrgId(), entity.getUserId());
                    }else{
                        OrganizeTable.getInstance().updateOrgRight(entity.getOrgId(), right);
                    }

                    OrganizeNotifyTable.getInstance().insertApply(entity);
                    notifyUI(entity, FUNC_ID_OGZ_MEM_DEL_PUSH);
                }
            }
        }
    }

    /**
     * Returns the stored member list only when the (32, 21) time log says no request is due.
     * Otherwise it starts a member request for page 0 and returns an empty list, and the ids
     * arrive later through the callback. The handler deletes stored members only for page 1, so
     * the page 0 reply is added to what is already stored.
     */
    @Override
    public List<OrganizeMemberEntry> loadMemberFromDB(String orgId, JBusiCallback callback) {
        List<OrganizeMemberEntry> mMembers = new ArrayList<OrganizeMemberEntry>();
        if(isNeedReq(orgId)){
            reqGetOrganizeUserList(orgId,0,callback);
        }else{
            OrganizeUserTable.getInstance().queryOrgainzeMembers(orgId, mMembers);
        }
        return mMembers;
    }

    private boolean isNeedReq(String orgId) {
        return ReqTimeLogService.getInstance().needReq((byte) 32, (byte) 21, String.valueOf(orgId));
    }

    /**
     * Requests one page of member ids. (orgId, page) is stored because the handler needs the page
     * both to decide on clearing and to report back.
     */
    @Override
    public void reqGetOrganizeUserList(String id, int page, JBusiCallback callback) {
        ReqParam param = new ReqParam();
        param.setMid(Sdk_define_organize.MID_ORGANIZE);
        param.setCid(Sdk_define_organize.CMD_OGZ_MEM_INNER);
        param.setReqType(-1);
        String str = OrganizePackge.getOrganizeUserList(id,page);
        param.setParam(str);
        param.setLen(0);
        int ret = JBusiService.getInstance().asyncRequest(param, this);
        Pair<String, Integer> p = new Pair<String, Integer>(id, page);
        params.put(ret, p);
        onReqSend(ret, SERVICE_ID_ORGANIZE, callback, FUNC_ID_OGZ_MEM_INNER);
    }

    /**
     * On success, inserts the parsed user ids for the org and writes the (32, 21) time log, so
     * that loadMemberFromDB reads from the table until the log is due again. The callback gets
     * (page, ids), with an empty id list on failure.
     */
    private void handleGetOrganizeUserList(RspParam param) {
        JBusiCallback callback = getCallback(param.getSeq());
        Pair<String, Integer> delPackage = (Pair<String, Integer>)getParam(param.getSeq());
        List<Integer> list = new ArrayList<Integer>();
        if (param.getErrcode() == 0) {
            OrganizeParser.parserGetOrganizeUserList(param.getParam(),list);
            if(1 == delPackage.second) { //每次从头开始拉去
                OrganizeUserTable.getInstance().deleteOrgainzeUsers(delPackage.first);
            }
            OrganizeUserTable.getInstance().insertOrgainzeUserIds(delPackage.first, list);
            ReqTimeLogService.getInstance().addLog((byte) 32, (byte) 21, delPackage.first);
        }
        Pair<Integer, List<Integer>> pair = new Pair<Integer, List<Integer>>(delPackage.second, list);
        onReqHandle(SERVICE_ID_ORGANIZE, callback, param, FUNC_ID_OGZ_MEM_INNER, pair);
    }

    /**
     * Sends a join request with the own nick and the requested join type. The handler only passes
     * the org id back to the callback.
     */
    @Override
    public void reqApplyOrganize(String id, String orgName, int joinType, JBusiCallback callback) {
        ReqParam param = new ReqParam();
        param.setMid(Sdk_define_organize.MID_ORGANIZE);
        param.setCid(Sdk_define_organize.CMD_OGZ_APPLY_ADD);
        param.setReqType(-1);
        String str = OrganizePackge.applyOrganize(id, orgName,ServiceManager.getInstance().getIAuthService().getSelfName(),joinType);
        param.setParam(str);
        param.setLen(0);
        int ret = JBusiService.getInstance().asyncRequest(param, this);
        params.put(ret, id);
        onReqSend(ret, SERVICE_ID_ORGANIZE, callback, FUNC_ID_OGZ_APPLY_ADD);
    }

    private void handleApplyOrganize(RspParam param) {
        JBusiCallback callback = getCallback(param.getSeq());
        String id = (String) getParam(param.getSeq());
        onReqHandle(SERVICE_ID_ORGANIZE, callback, param, FUNC_ID_OGZ_APPLY_ADD,id);
    }

    /**
     * Stores an incoming join request as a type-11 notice stamped with the local time and notifies
     * FUNC_ID_OGZ_APPLY_PUSH listeners. Requests whose user id is the own id are neither stored
     * nor announced.
     */
    private void handleApplyOrganizePush(RspParam param) {
        if (param.getErrcode() == 0) {
            ApplyEntry entry = OrganizeParser.parserApplyOrganizePush(param.getParam());
            if(entry != null){
                if(entry.getUserId() != ServiceManager.getInstance().getIAuthService().getSelfId()){
                    entry.setTimeStamp(String.valueOf(DateUtil.currentTime()));
                    entry.setType(11);
                    OrganizeNotifyTable.getInstance().insertApply(entry);
                    notifyUI(entry, FUNC_ID_OGZ_APPLY_PUSH);
                }
            }
        }

    }

    /**
     * Answers a join request and reports send failures itself: ret -1 gives NET_ERROR, ret -2
     * gives NORMAL_ERROR_INIT, and any other value registers the callback. TmpNotifyData keeps the
     * notice id and the answer sent so that the handler can mark that notice. With a null
     * callback, nothing is registered.
     */
    @Override
    public void reqProcOrganize(int notificationId, String orgId, int userID, int proc, int joinType, JBusiCallback callback) {
        ReqParam param = new ReqParam();
        param.setMid(Sdk_define_organize.MID_ORGANIZE);
        param.setCid(Sdk_define_organize.CMD_OGZ_APPLY_ANS);
        param.setReqType(-1);
        String str = OrganizePackge.procApplyOrganize(orgId,userID,proc,joinType);
        param.setParam(str);
        param.setLen(0);
        int ret = JBusiService.getInstance().asyncRequest(param, this);
        params.put(ret, new TmpNotifyData(orgId, proc,notificationId));
        if(callback!=null){
            if(ret == -1){
                callback.callback(orgId,  SERVICE_ID_ORGANIZE, FUNC_ID_OGZ_APPLY_ANS, ErrorCode.NET_ERROR);
            }else  if(ret == -2){
                callback.callback(orgId,  SERVICE_ID_ORGANIZE, FUNC_ID_OGZ_APPLY_ANS, ErrorCode.NORMAL_ERROR_INIT);
            }else{
                callbacks.put(ret, callback);
            }

        }
    }

    /**
     * Asks for the org's service user with the body {"z": orgId}. The reply is cached in users for
     * getServiceUser. Send failures are reported under function id 2097174, which is also the id
     * handleReqOrgService reports with; the org id is stored only for a successful send.
     */
    @Override
    public void reqOrgService(String orgId, JBusiCallback callback){
        ReqParam param = new ReqParam();
        param.setMid(Sdk_define_organize.MID_ORGANIZE);
        param.setCid(Sdk_define_organize.CMD_OGZ_HUMBER);
        param.setReqType(-1);
        JSONObject msg = new JSONObject();
        try {
            msg.put("z", orgId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        param.setParam(msg.toString());
        param.setLen(0);

        int ret = JBusiService.getInstance().asyncRequest(param, this);
        if(ret == -1){
            if(callback!=null) {
                callback.callback(orgId, 32,2097174, ErrorCode.NET_ERROR);
            }
        }else if(ret == -2){
            if(callback!=null) {
                callback.callback(orgId, 32,2097174, ErrorCode.NORMAL_ERROR_INIT);
            }
        }else{
            if(callback!=null) {
                callbacks.put(ret, callback);
            }
            params.put(ret, orgId);
        }
    }

    /**
     * On success, marks the notice with the answer that was sent. On error 52, marks it with the
     * value 50 instead. Both writes happen only when a callback was registered and the stored data
     * exists, so an answer sent without a callback leaves the notice row unchanged.
     */
    private void handleProcOrganize(RspParam param) {
        JBusiCallback callback = getCallback(param.getSeq());
        TmpNotifyData data = (TmpNotifyData)getParam(param.getSeq());
        if (param.getErrcode() == 0) {
            if(callback != null && data != null) {
                int agree = data.getAgree();
                OrganizeNotifyTable.getInstance().updateAck(data.getNotificationId(), agree);
                callback.callback(data.getNotificationId(), SERVICE_ID_ORGANIZE, FUNC_ID_OGZ_APPLY_ANS, 0);
            }
        }else{
            if(callback != null && data != null) {
                int errorCode = param.getErrcode();
                if(errorCode == 52){
                    int agree = 50;
                    OrganizeNotifyTable.getInstance().updateAck(data.getNotificationId(), agree);
                }
                callback.callback(data.getNotificationId(), SERVICE_ID_ORGANIZE, FUNC_ID_OGZ_APPLY_ANS, getErrorMsgRes(errorCode));
            }
        }
    }

    /**
     * Invites the listed users to the org. Send failures are reported directly, as in
     * reqProcOrganize, and the callback is registered only for other return values.
     */
    @Override
    public void reqInviteOrganize(String orgId,String orgName, String userName, int joinType, String logoId, List<Integer> list, JBusiCallback callback){
        ReqParam param = new ReqParam();
        param.setMid(Sdk_define_organize.MID_ORGANIZE);
        param.setCid(Sdk_define_organize.CMD_OGZ_YAOQING_ADD);
        param.setReqType(-1);
        String str = OrganizePackge.inviteOrganize(orgId,orgName, userName,joinType, logoId, list);
        param.setParam(str);
        param.setLen(0);
        int ret = JBusiService.getInstance().asyncRequest(param, this);
        params.put(ret, orgId);
        if(callback!=null) {
            if (ret == -1) {
                callback.callback(orgId, SERVICE_ID_ORGANIZE, FUNC_ID_OGZ_YAOQING_ADD, ErrorCode.NET_ERROR);
            } else if (ret == -2) {
                callback.callback(orgId, SERVICE_ID_ORGANIZE, FUNC_ID_OGZ_YAOQING_ADD, ErrorCode.NORMAL_ERROR_INIT);
            } else {
                callbacks.put(ret, callback);
            }
        }
    }

    /**
     * Passes the org id back with 0 on success, or with the mapped error code otherwise. Nothing
     * is stored locally.
     */
    private void handleInviteOrganize(RspParam param) {
        JBusiCallback callback = getCallback(param.getSeq());
        String id = (String)getParam(param.getSeq());
        if (param.getErrcode() == 0) {
            if(callback != null) {
                callback.callback(id, SERVICE_ID_ORGANIZE, FUNC_ID_OGZ_YAOQING_ADD, 0);
            }
        } else {
            if(callback != null) {
                callback.callback(id, SERVICE_ID_ORGANIZE, FUNC_ID_OGZ_YAOQING_ADD, getErrorMsgRes(param.getErrcode()));
            }
        }
    }

    /**
     * Stores a pushed content item as unread (status 0) together with its sub-URLs. For a known
     * org, a stored type of 0 triggers a detail request, bit 1 is added when missing, and
     * listeners are told. For an unknown org, a row with actor 1 is created and detail and role
     * requests are sent. Listeners are told only once the detail callback arrives with a value
     * other than 52; with 52 the org is deleted.
     */
    private synchronized void handleContentOrganizePush(RspParam param) {
        final OrganizeContent entry = OrganizeParser.parserContentPush(param.getParam());
        if (entry != null) {
            entry.setStatus(0);
            OrganizeContentTable.getInstance().insertOrgContent(entry);
            OrganizeContentSubTable.getInstance().insertContentSub(entry.getUrlList(), entry.getOrgnizeId());
            OrganizeEntry orgEntry = OrganizeTable.getInstance().queryOrgainze(entry.getOrgnizeId());
            if (orgEntry != null) {
                int orgType = orgEntry.getType();
                if(orgType ==0 ){
                    reqGetOrganizeDetail(entry.getOrgnizeId(), -1, null);
                }
                // Adds bit 1 only when it is missing. Example: stored actor 4 gives 4 & 1 = 0, so
                // the row is updated to 5.
                if(1 != (orgEntry.getActor() & 1)){
                    int right = orgEntry.getActor() | 1;
                    OrganizeTable.getInstance().updateOrgRight(entry.getOrgnizeId(),right);
                }
                notifyUI(entry, FUNC_ID_OGZ_CONTENT_PUSH);

            } else {
                OrganizeTable.getInstance().initOrgainze(entry.getOrgnizeId(),1);
                reqGetOrganizeDetail(entry.getOrgnizeId(), -1, new JBusiCallback() {
                    @Override
                    public void callback(Object object, int serviceId, int funcId, int errorDesc) {
                        if(errorDesc == 52){
                            onOrgdelete(entry.getOrgnizeId());
                        }else{
                            notifyUI(entry, FUNC_ID_OGZ_CONTENT_PUSH);
                        }
                    }
                });
                // reqGetActor gets initRight 1, so handleGetActor stores bit 1 OR-ed with whatever
                // role the server reports.
                reqGetActor(entry.getOrgnizeId(), 1, null);
            }
        }
    }

    /**
     * Parses the body with the template parser, then stores the result through the OrganizeContent
     * overload. That overload returns without action when the parse yields null.
     */
    private synchronized void handleTempleteContentOrganizePush(RspParam param) {
        final OrganizeContent entry = OrganizeParser.parserTempleteContentPush(param.getParam());
        handleContentOrganizePush(entry);
    }

    /**
     * Downloads the file with the given id into a local text file named after that id. When the
     * download reports 0, the content is stored and announced through handleContentOrganizePush.
     * On any other result the content is not stored.
     */
    private void downloadContentFile(String fileId, final OrganizeContent entry) {
        String url = FileUpDownUtil.getDownloadUrl(fileId, 7,"",2);
        String path = FileUtil.getFileByName(FileUtil.getTxtName(fileId)).getAbsolutePath();

        FHttpUtil.getInstance().download(fileId, path,  url,
                null, new FHttpCallback() {
                    @Override
                    public void callback(boolean upload, String fileId, int errorDesc) {
                        if(errorDesc == 0){
                            handleContentOrganizePush(entry);
                        }
                    }

        }, false);
    }

    /**
     * Same storing and org-creation path as the RspParam overload, with two differences: it is not
     * synchronized, and when ProductConfig.isKCB() is false it also notifies 2098689 listeners
     * after FUNC_ID_OGZ_CONTENT_PUSH. That second notify also happens inside the detail callback.
     */
    private void handleContentOrganizePush(final OrganizeContent entry) {
        if (entry != null) {
            entry.setStatus(0);
            OrganizeContentTable.getInstance().insertOrgContent(entry);
            OrganizeContentSubTable.getInstance().insertContentSub(entry.getUrlList(), entry.getOrgnizeId());
            OrganizeEntry orgEntry = OrganizeTable.getInstance().queryOrgainze(entry.getOrgnizeId());
            if (orgEntry != null) {
                int orgType = orgEntry.getType();
                if(orgType ==0 ){
                    reqGetOrganizeDetail(entry.getOrgnizeId(), -1, null);
                }
                if(1 != (orgEntry.getActor() & 1)){
                    int right = orgEntry.getActor() | 1;
                    OrganizeTable.getInstance().updateOrgRight(entry.getOrgnizeId(),right);
                }
                notifyUI(entry, FUNC_ID_OGZ_CONTENT_PUSH);
                if(!ProductConfig.isKCB()){
                    notifyUI(entry, 2098689);
                }
            } else {
                OrganizeTable.getInstance().initOrgainze(entry.getOrgnizeId(),1);
                reqGetOrganizeDetail(entry.getOrgnizeId(), -1, new JBusiCallback() {
                    @Override
                    public void callback(Object object, int serviceId, int funcId, int errorDesc) {
                        if(errorDesc == 52){
                            onOrgdelete(entry.getOrgnizeId());
                        }else{
                            notifyUI(entry, FUNC_ID_OGZ_CONTENT_PUSH);
                            if(!ProductConfig.isKCB()){
                                notifyUI(entry, 2098689);
                            }
                        }

                    }
                });
                reqGetActor(entry.getOrgnizeId(), 1, null);
            }
        }
    }

    /**
     * Deletes an org's rows from the org, content, sub-content, member and leave-message tables in
     * one transaction. An exception is logged and the transaction rolls back in endTransaction.
     * Being synchronized keeps two deletions on this service from interleaving their transactions.
     */
    private synchronized void onOrgdelete(String orgnizeId) {
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();

        try {
            database.beginTransaction();

            OrganizeTable.getInstance().deleteOrgainze(orgnizeId);
            OrganizeContentTable.getInstance().delteOrgContents(database, orgnizeId);
            OrganizeContentSubTable.getInstance().delteOrgSubContents(database, orgnizeId);
            OrganizeUserTable.getInstance().deleteOrgainze(database, orgnizeId);
            LeaveMsgTable.getInstance().delOrgLeave(database,orgnizeId);

            database.setTransactionSuccessful();
        } catch (Exception e) {
            LogUtil.e("catch", e);
        } finally {
            database.endTransaction();
        }

    }

    /**
     * Stores an invitation as a type-20 notice, but only when the user is not already in the org.
     * If the org's name is not known locally, a detail request runs first and
     * FUNC_ID_OGZ_PUSH_YAOQING listeners are told from its callback, whatever error value it
     * carries. Otherwise they are told at once.
     */
    private void handleInviteOrganizePush(RspParam param) {
        if (param.getErrcode() == 0) {
            final ApplyEntry entry = OrganizeParser.parserInviteOrganizePush(param.getParam());
            if(entry != null){
                if(!OrganizeTable.getInstance().isUserInOrg(entry.getOrgId())){
                    entry.setTimeStamp(String.valueOf(DateUtil.currentTime()));
                    entry.setType(20);
                    OrganizeNotifyTable.getInstance().insertApply(entry);

                    String orgName = queryOrgainzeName(entry.getOrgId());
                    if(TextUtils.isEmpty(orgName)){
                        reqGetOrganizeDetail(entry.getOrgId(), -1, new JBusiCallback() {
                            @Override
                            public void callback(Object object, int serviceId, int funcId,
                                                 int errorDesc) {
                                List<JBusiNotifier> notifyList = getNotifierList(FUNC_ID_OGZ_PUSH_YAOQING);
                                if (notifyList != null) {
                                    for (int i = 0; i < notifyList.size(); i++) {
                                        notifyList.get(i).notify(entry, SERVICE_ID_ORGANIZE, FUNC_ID_OGZ_PUSH_YAOQING);
                                    }
                                }
                            }
                        });
                    }else{
                        List<JBusiNotifier> notifyList = getNotifierList(FUNC_ID_OGZ_PUSH_YAOQING);
                        if (notifyList != null) {
                            for (int i = 0; i < notifyList.size(); i++) {
                                notifyList.get(i).notify(entry, SERVICE_ID_ORGANIZE, FUNC_ID_OGZ_PUSH_YAOQING);
                            }
                        }
                    }
                }
            }
        }

    }

    /**
     * Answers an invitation. TmpNotifyData keeps the org id, the answer and the notice id so that
     * the handler can create or update the org row and mark the notice.
     */
    @Override
    public void reqAnsInviteOrganize(int notificationId,String orgId, int createrId, int proc, int joinType, JBusiCallback callback) {
        ReqParam param = new ReqParam();
        param.setMid(Sdk_define_organize.MID_ORGANIZE);
        param.setCid(Sdk_define_organize.CMD_OGZ_YAOQING_ANS);
        param.setReqType(-1);
        String str = OrganizePackge.ansInviteOrganize(orgId,createrId,proc,joinType);
        param.setParam(str);
        param.setLen(0);
        int ret = JBusiService.getInstance().asyncRequest(param, this);
        params.put(ret, new TmpNotifyData(orgId, proc,notificationId));
        onReqSend(ret, SERVICE_ID_ORGANIZE, callback, FUNC_ID_OGZ_YAOQING_ANS);
    }

    /**
     * On success with answer 2, the user gains bit 4. An unknown org gets a new row with actor 5
     * (1 | 4) and a detail request. A known org has bit 4 OR-ed in; for example, actor 1 becomes
     * 5. Marking the notice and handling error 52 follow handleProcOrganize, including the
     * condition that a callback was registered.
     */
    private void handleAnsInviteOrganize(RspParam param) {
        JBusiCallback callback = getCallback(param.getSeq());
        TmpNotifyData data = (TmpNotifyData)getParam(param.getSeq());
        if (param.getErrcode() == 0) {
            if(data!=null && 2 == data.getAgree()){
                OrganizeEntry entry = OrganizeTable.getInstance().queryOrgainze(data.getOrgId());
                if(entry == null){
                    OrganizeEntry newEntry = new OrganizeEntry();
                    newEntry.setId(data.getOrgId());
                    newEntry.setActor(5);
                    OrganizeTable.getInstance().insertOrgainze(newEntry,false);

                    reqGetOrganizeDetail(data.getOrgId(), 0, null);
                }else{
                    int right = entry.getActor() | 4;
                    LogUtil.printInfo(TAG,"handleAnsInviteOrganize: update right:"+entry.getActor()+"->"+right);
                    OrganizeTable.getInstance().updateOrgRight(data.getOrgId(), right);
                }
            }

            if(callback != null && data != null) {
                int agree = data.getAgree();
                OrganizeNotifyTable.getInstance().updateAck(data.getNotificationId(), agree);
                callback.callback(data.getNotificationId(), SERVICE_ID_ORGANIZE, FUNC_ID_OGZ_YAOQING_ANS, 0);
            }
        }else{
            if(callback != null && data != null) {
                int errorCode = param.getErrcode();
                if(errorCode == 52){
                    int agree = 50;
                    OrganizeNotifyTable.getInstance().updateAck(data.getNotificationId(), agree);
                }
                callback.callback(data.getNotificationId(), SERVICE_ID_ORGANIZE, FUNC_ID_OGZ_YAOQING_ANS, getErrorMsgRes(errorCode));
            }
        }
    }

    @Override
    public void reqDelOrg(String orgId,String orgName, String adminNick, JBusiCallback callback){
        ReqParam param = new ReqParam();
        param.setMid(Sdk_define_organize.MID_ORGANIZE);
        param.setCid(Sdk_define_organize.CMD_OGZ_DELETE);
        param.setReqType(-1);
        param.setParam(OrganizePackge.delOrg(orgId,orgName,adminNick));

        param.setLen(0);
        int ret = JBusiService.getInstance().asyncRequest(param, this);
        params.put(ret, orgId);
        onReqSend(ret, SERVICE_ID_ORGANIZE, callback, FUNC_ID_OGZ_DELETE);
    }

    /**
     * Deletes the org locally only on success. Listeners of FUNC_ID_OGZ_LIST_CHANGE and
     * FUNC_ID_OGZ_DEL_NOTIFY are told after the callback in every case, including failure.
     */
    private void handleDelOrg(RspParam param) {
        JBusiCallback callback = getCallback(param.getSeq());
        String id = (String) getParam(param.getSeq());
        if(param.getErrcode() == 0) {
            onOrgdelete(id);
        }
        onReqHandle(SERVICE_ID_ORGANIZE, callback, param, FUNC_ID_OGZ_DELETE, id);
        notifyUI(null, FUNC_ID_OGZ_LIST_CHANGE);
        notifyUI(id, FUNC_ID_OGZ_DEL_NOTIFY);

    }

    /**
     * Updates only the subject; the third field passed to OrganizePackge.updateOrg is null.
     * (orgId, subject) is stored so that the handler can write the new subject without another
     * query.
     */
    @Override
    public void reqUpdteOrgSubject(String orgId, String subject, JBusiCallback callback) {
        ReqParam param = new ReqParam();
        param.setMid(Sdk_define_organize.MID_ORGANIZE);
        param.setCid(Sdk_define_organize.CMD_OGZ_UPDATE_SUBJECT);
        param.setReqType(-1);
        param.setParam(OrganizePackge.updateOrg(orgId, subject,null));
        param.setLen(0);
        int ret = JBusiService.getInstance().asyncRequest(param, this);
        Pair<String,String> p = new Pair<String, String>(orgId, subject);
        params.put(ret, p);
        onReqSend(ret, SERVICE_ID_ORGANIZE, callback, FUNC_ID_OGZ_UPDATE_SUBJECT);
    }

    /**
     * On success, writes the subject to OrganizeTable and notifies FUNC_ID_OGZ_UPDATE_SUBJECT
     * listeners with it. The callback gets the subject in both outcomes.
     */
    private void handleUpdteOrgSubject(RspParam param) {
        JBusiCallback callback = getCallback(param.getSeq());
        Pair<String,String> p = (Pair<String,String>)getParam(param.getSeq());
        if(param.getErrcode() == 0) {
            OrganizeTable.getInstance().updateOrgSubject(p.first, p.second);
            notifyUI(p.second, FUNC_ID_OGZ_UPDATE_SUBJECT);
        }
        onReqHandle(SERVICE_ID_ORGANIZE, callback, param, FUNC_ID_OGZ_UPDATE_SUBJECT, p.second);
    }

    /**
     * Builds a local OrganizeContent with style 1, haveMore 1 when the addition text is non-empty,
     * the own user id and the current time. handlePubOrgnizationContent stores this copy once the
     * server returns a content id. The request body carries the same fields plus the file list.
     */
    @Override
    public void reqPubOrgnizationContent(String orgId, String title, final String pContentHead, final String conetentAddtion, String fContent, final List<FileParam> files, JBusiCallback callback) {
        ReqParam param = new ReqParam();
        param.setMid(Sdk_define_organize.MID_ORGANIZE);
        param.setCid(Sdk_define_organize.CMD_OGZ_CONTENT_DIS);
        param.setReqType(-1);

        OrganizeContent content = new OrganizeContent();
        content.setOrgnizeId(orgId);
        content.setName(title);
        content.setContent(pContentHead);
        content.setAddtion(conetentAddtion);
        content.setfContent(fContent);
        content.setStyle(1);
        content.setHaveMore(TextUtils.isEmpty(conetentAddtion)?0:1);
        content.setAttachs(files);
        content.setPublishUserId(ServiceManager.getInstance().getIAuthService().getSelfId());
        content.setTimeStamp(DateUtil.currentTime());

        param.setParam(OrganizePackge.getContentReqBody(1, 0, 1, orgId, title, pContentHead, conetentAddtion, fContent, files));
        int ret = JBusiService.getInstance().asyncRequest(param, this);
        params.put(ret, content);
        onReqSend(ret, SERVICE_ID_ORGANIZE, callback, FUNC_ID_OGZ_CONTENT_DIS);
    }

    /**
     * On success, gives the stored copy the server's content id and the index from
     * queryMaxInexByOrgId. The copy is inserted and announced to 2098689 listeners only if no
     * content with that id is stored yet, so an id already present is not stored twice. The
     * callback gets 0 as its object.
     */
    private synchronized void handlePubOrgnizationContent(RspParam param) {
        JBusiCallback callback = getCallback(param.getSeq());
        if (param.getErrcode() == 0) {
            String strContentId = OrganizeParser.parserPubContent(param.getParam());
            OrganizeContent content = (OrganizeContent)getParam(param.getSeq());
            content.setContentId(strContentId);
            content.setIndex(OrganizeContentTable.getInstance().queryMaxInexByOrgId(content.getOrgnizeId()));
            if(!OrganizeContentTable.getInstance().isOrgContentExist(strContentId)){
                OrganizeContentTable.getInstance().insertOrgContent(content);
                notifyUI(content, 2098689);

            }

        }
        onReqHandle(SERVICE_ID_ORGANIZE, callback, param, FUNC_ID_OGZ_CONTENT_DIS,0);
    }

    /**
     * Builds a style-3 content that refers to the text body by fileId. The reply is reported under
     * FUNC_ID_OGZ_CONTENT_DIS, the same function id that reqPubOrgnizationContent uses.
     */
    @Override
    public void reqTempletePubOrgnizationContent(String orgId, String title, List<FileParam> attachs, final String fileId, final JBusiCallback callback) {
        ReqParam param = new ReqParam();
        param.setMid(Sdk_define_organize.MID_ORGANIZE);
        param.setCid(Sdk_define_organize.CMD_OGZ_TEMPLETE_CONTENT_DIS);
        param.setReqType(-1);

        OrganizeContent content = new OrganizeContent();
        content.setOrgnizeId(orgId);
        content.setName(title);
        content.setStyle(3);
        content.setAttachs(attachs);
        content.setPublishUserId(ServiceManager.getInstance().getIAuthService().getSelfId());
        content.setTimeStamp(DateUtil.currentTime());
        content.setTxtBodyId(fileId);

        param.setParam(OrganizePackge.getTempleteContentReqBody(0, orgId,title,attachs,fileId));
        int ret = JBusiService.getInstance().asyncRequest(param, this);
        params.put(ret, content);
        onReqSend(ret, SERVICE_ID_ORGANIZE, callback, FUNC_ID_OGZ_CONTENT_DIS);
    }

    private synchronized void handleTempletePubOrgnizationContent(RspParam param) {
        JBusiCallback callback = getCallback(param.getSeq());
        if (param.getErrcode() == 0) {

        }
        onReqHandle(SERVICE_ID_ORGANIZE, callback, param, FUNC_ID_OGZ_CONTENT_DIS,0);
    }

    @Override
    public void reqNewPubOrgnizationContent(OrganizeContent request, JBusiCallback callback){
        ReqParam param = new ReqParam();
        param.setMid(Sdk_define_organize.MID_ORGANIZE);
        param.setCid(Sdk_define_organize.CMD_OGZ_NEW_CONTENT_PUB);
        param.setReqType(-1);

        param.setParam(OrganizePackge.getNewContentReqBody(request));
        int ret = JBusiService.getInstance().asyncRequest(param, this);
        params.put(ret, request);
        onReqSend(ret, SERVICE_ID_ORGANIZE, callback, FUNC_ID_OGZ_NEW_CONTENT_PUB);
    }

    private synchronized void handleNewPubOrgnizationContent(RspParam param) {
        JBusiCallback callback = getCallback(param.getSeq());
        if (param.getErrcode() == 0) {

        }
        onReqHandle(SERVICE_ID_ORGANIZE, callback, param, FUNC_ID_OGZ_NEW_CONTENT_PUB,0);
    }

    /**
     * The body is {"c": contentId}, built with String.format, so contentId is inserted as it is.
     * The id is stored so that the handler can update that content's addition text.
     */
    @Override
    public void reqGetContentDetail(String contentId, final JBusiCallback callback){
        ReqParam param = new ReqParam();
        param.setMid(Sdk_define_organize.MID_ORGANIZE);
        param.setCid(Sdk_define_organize.CMD_OGZ_CONTENT_DET);
        param.setReqType(-1);
        param.setParam(String.format("{\"c\":\"%s\"}", contentId));

        int ret = JBusiService.getInstance().asyncRequest(param, this);
        params.put(ret, contentId);
        onReqSend(ret, SERVICE_ID_ORGANIZE, callback, FUNC_ID_OGZ_CONTENT_DET);
    }

    /**
     * On success, stores the detail text as the content's addition and hands it to the callback.
     * On failure the callback gets null.
     */
    private void handleReqGetContentDetail(RspParam param) {
        JBusiCallback callback = getCallback(param.getSeq());
        String contendId = (String)params.get(param.getSeq());
        String content = null;
        if (param.getErrcode() == 0) {
            content = OrganizeParser.parserContentDetail(param.getParam());
            OrganizeContentTable.getInstance().updateAddtionByOrgId(contendId, content);
        }
        onReqHandle(SERVICE_ID_ORGANIZE, callback, param, FUNC_ID_OGZ_CONTENT_DET,content);
    }

    /**
     * Type 1 is sent with cid 9 and any other type with cid 8. (up, type) is stored because the
     * handler parses with the type and reports under UP or DOWN depending on up.
     */
    @Override
    public void reqGetOrgContentList(String orgId, int type, int startIndex, int endIndex, boolean up, JBusiCallback callback) {
        ReqParam param = new ReqParam();
        param.setMid(Sdk_define_organize.MID_ORGANIZE);
        int cid = 8;
        if(type == 1){
            cid = 9;
        }
        param.setCid(cid);
        param.setReqType(-1);
        String str = OrganizePackge.getOrgContentList(orgId, startIndex, endIndex, up);
        param.setParam(str);
        param.setLen(0);
        int ret = JBusiService.getInstance().asyncRequest(param, this);
        Pair<Boolean, Integer> p = Pair.create(up, type);
        params.put(ret, p);
        onReqSend(ret, SERVICE_ID_ORGANIZE, callback, FUNC_ID_OGZ_AL_HIS_CONT);
    }

    /**
     * Parses the page with the requested type, stores the contents and their sub-URLs, and sets
     * each item's org name through queryOrgainzeName, which falls back to OrganizeTmpTable.
     * Reports FUNC_ID_REFRESH_CONTENT_UP when up was true and FUNC_ID_REFRESH_CONTENT_DOWN
     * otherwise, with an empty list on failure.
     */
    private void handleGetOrgContentList(RspParam param) {
        JBusiCallback callback = getCallback(param.getSeq());
        Pair<Boolean, Integer> p = (Pair<Boolean, Integer>)getParam(param.getSeq());
        List<OrganizeContent> list = new ArrayList<OrganizeContent>();
        if (param.getErrcode() == 0) {
            OrganizeParser.parserOrgContentList(param.getParam(), list, p.second);
            if(list != null){
                OrganizeContentTable.getInstance().insertOrgContents(list);
                for(OrganizeContent content : list){
                    OrganizeContentSubTable.getInstance().insertContentSub(content.getUrlList(), content.getOrgnizeId());
                    content.setOrgnizeName(queryOrgainzeName(content.getOrgnizeId()));
                }
            }
        }
        if(p.first) {
            onReqHandle(SERVICE_ID_ORGANIZE, callback, param, FUNC_ID_REFRESH_CONTENT_UP, list);
        } else {
            onReqHandle(SERVICE_ID_ORGANIZE, callback, param, FUNC_ID_REFRESH_CONTENT_DOWN, list);
        }

    }

    @Override
    public void reqReadReport(String orgID, String contentID, JBusiCallback callback) {
    }


    private void handleReadReport(RspParam param) {
    }

    /**
     * Asks for the user's role in the org. initRight is stored with the id and is OR-ed into the
     * reply's role by handleGetActor.
     */
    @Override
    public void reqGetActor(String orgID, int initRight, JBusiCallback callback) {
        ReqParam param = new ReqParam();
        param.setMid(Sdk_define_organize.MID_ORGANIZE);
        param.setCid(Sdk_define_organize.CMD_OGZ_CUS_ROLE);
        param.setReqType(-1);
        param.setParam(OrganizePackge.getActor(orgID));
        param.setLen(0);
        int ret = JBusiService.getInstance().asyncRequest(param, this);
        Pair<String, Integer> p = Pair.create(orgID, initRight);
        params.put(ret, p);
        onReqSend(ret, SERVICE_ID_ORGANIZE, callback, FUNC_ID_OGZ_CUS_ROLE);
    }

    /**
     * Writes initRight | role as the org's bits, replacing the stored value instead of merging
     * with it. Example: initRight 1 and role 4 store 5. The callback gets the role, or 0 on
     * failure.
     */
    private void handleGetActor(RspParam param) {
        JBusiCallback callback = getCallback(param.getSeq());
        int act = 0;
        if (param.getErrcode() == 0) {
            Pair<String, Integer> p = (Pair<String, Integer>) getParam(param.getSeq());
            act = OrganizeParser.parserOrgActor(param.getParam());
            OrganizeTable.getInstance().updateOrgRight(p.first, p.second | act);
        }
        onReqHandle(SERVICE_ID_ORGANIZE, callback, param, FUNC_ID_OGZ_CUS_ROLE, act);
    }

    /**
     * Updates the ack of the stored join request for this org and user, then notifies
     * FUNC_ID_OGZ_APPLY_ANS_PUSH listeners. Listeners are told even when parsing yields null, and
     * then they receive null.
     */
    private void handleOrgResultPush(RspParam param) {
        if (param.getErrcode() == 0) {
            ApplyEntry applyEntry = OrganizeParser.parserOrgResultPush(param.getParam());
            if(applyEntry != null){
                OrganizeNotifyTable.getInstance().updateApplyAck(applyEntry.getOrgId(), applyEntry.getUserId(), applyEntry.getAck());
            }
            List<JBusiNotifier> notifyList = getNotifierList(FUNC_ID_OGZ_APPLY_ANS_PUSH);
            if (notifyList != null) {
                for (int i = 0; i < notifyList.size(); i++) {
                    notifyList.get(i).notify(applyEntry, SERVICE_ID_ORGANIZE, FUNC_ID_OGZ_APPLY_ANS_PUSH);
                }
            }
        }
    }

    /**
     * Writes the push's ack into every unanswered type-11 notice for this org and user, then
     * stores the push itself as a new notice with the local time and, when known, the org's name.
     * Listeners are told even when parsing yields null.
     */
    private void handleOrgInviteAnsResultPush(RspParam param) {
        if (param.getErrcode() == 0) {
            final ApplyEntry applyEntry = OrganizeParser.parserOrgInviteAnsResultPush(param.getParam());
            if(applyEntry != null){
                List<NotifyEntry> data = OrganizeNotifyTable.getInstance().
                        queryNotAckNotify(11,
                                applyEntry.getOrgId(),
                                applyEntry.getUserId());
                if((data !=null) && !data.isEmpty()){
                    for(NotifyEntry entry:data){
                        OrganizeNotifyTable.getInstance().updateAck(
                                entry.getId(),
                                applyEntry.getAck());
                    }
                }

                applyEntry.setTimeStamp(String.valueOf(DateUtil.currentTime()));
                OrganizeEntry orgEntry = OrganizeTable.getInstance().queryOrgainze(applyEntry.getOrgId());
                if(orgEntry != null){
                    applyEntry.setOrgName(orgEntry.getName());
                }
                OrganizeNotifyTable.getInstance().insertApply(applyEntry);
            }

            List<JBusiNotifier> notifyList = getNotifierList(FUNC_ID_OGZ_YAOOING_ANS_PUSH);
            if (notifyList != null) {
                for (int i = 0; i < notifyList.size(); i++) {
                    notifyList.get(i).notify(applyEntry, SERVICE_ID_ORGANIZE, FUNC_ID_OGZ_YAOOING_ANS_PUSH);
                }
            }
        }
    }

    /**
     * Writes the ack into the unanswered type-20 notices for this org and user. Only a push with
     * type 70 and ack 2 changes bits. With a local org, join type 2 adds bit 2, join type 3 adds
     * bit 4, and bit 1 is written as well; for example, stored 1 with join type 3 becomes 5.
     * Listeners get (orgId, currentRight).
     */
    private void handleOrgApplyAnsResultPush(RspParam param) {
        if (param.getErrcode() == 0) {
            ApplyEntry applyEntry = OrganizeParser.parserOrgApplyAnsResultPush(param.getParam());
            if(applyEntry != null){
                List<NotifyEntry> data = OrganizeNotifyTable.getInstance().
                        queryNotAckNotify(20,
                                applyEntry.getOrgId(),
                                applyEntry.getUserId());
                if((data !=null) && !data.isEmpty()){
                    for(NotifyEntry entry:data){
                        OrganizeNotifyTable.getInstance().updateAck(
                                entry.getId(),
                                applyEntry.getAck());
                    }
                }
                int currentRight = OrganizeTable.getInstance().queryOrgainzeRight(applyEntry.getOrgId());
                if(70 == applyEntry.getType()
                        &&
                            2 == applyEntry.getAck()){

                    if(currentRight != 0){
                        if(2 == applyEntry.getJoinType()){
                            currentRight |= 2;
                        }else if(3 == applyEntry.getJoinType()){
                            currentRight |= 4;
                        }
                        OrganizeTable.getInstance().updateOrgRight(applyEntry.getOrgId(),currentRight | 1);
                    }else{
                        // With no local org, join type 2 gives 1|2 = 3 and any other gives 1|4 =
                        // 5. The org is inserted using the push timestamp, or the current time
                        // when the push has none.
                        currentRight = 1 | (2 == applyEntry.getJoinType() ? 2 : 4);
                        OrganizeEntry entry = new OrganizeEntry();
                        entry.setId(applyEntry.getOrgId());
                        entry.setCreateTime(TextUtils.isEmpty(applyEntry.getTimeStamp()) ? DateUtil.currentTime() : Long.parseLong(applyEntry.getTimeStamp()));
                        entry.setLogoId(applyEntry.getLogoId());
                        entry.setActor(currentRight);
                        OrganizeTable.getInstance().insertOrgainze(entry,true);
                        reqGetOrganizeDetail(applyEntry.getOrgId(), 0,null);
                    }
                }
                // Pushes without a timestamp are stamped with the local time before being stored,
                // so the notice table receives a time in every case.
                if(TextUtils.isEmpty(applyEntry.getTimeStamp())){
                    applyEntry.setTimeStamp(String.valueOf(DateUtil.currentTime()));
                }

                OrganizeNotifyTable.getInstance().insertApply(applyEntry);
                Pair<String, Integer> p = Pair.create(applyEntry.getOrgId(), currentRight);
                notifyUI(p, FUNC_ID_OGZ_APPLY_ANS_PUSH_U);
            }
        }

    }

    /**
     * Deletes the org locally and notifies for every parsed push. A type-80 notice is stored
     * first, and only when the push is not about the own user, no such notice exists yet, and the
     * org is still in OrganizeTable. The notice is built before onOrgdelete because its name and
     * logo come from the row that onOrgdelete removes.
     */
    private void handleOrgDelPush(RspParam param) {
        if (param.getErrcode() == 0) {
            ApplyEntry applyEntry = OrganizeParser.parserOrgDelPush(param.getParam());
            if(applyEntry != null){
                boolean isMsgExist = OrganizeNotifyTable.getInstance().existNofify(80, applyEntry.getOrgId(), applyEntry.getUserId());
                boolean isSelfMsg = ServiceManager.getInstance().getIAuthService().getSelfId() == applyEntry.getUserId();
                if(!isSelfMsg && !isMsgExist){
                    applyEntry.setType(80);
                    applyEntry.setTimeStamp(String.valueOf(DateUtil.currentTime()));
                    OrganizeEntry orgEntry = OrganizeTable.getInstance().queryOrgainze(applyEntry.getOrgId());
                    if(orgEntry != null){
                        applyEntry.setOrgName(orgEntry.getName());
                        applyEntry.setLogoId(orgEntry.getLogoId());
                        OrganizeNotifyTable.getInstance().insertApply(applyEntry);
                    }
                }

                onOrgdelete(applyEntry.getOrgId());
                notifyUI(applyEntry, FUNC_ID_OGZ_DEL_PUSH);
            }
        }
    }

    @Override
    public OrganizeContent queryLastPushContent() {
        return OrganizeContentTable.getInstance().queryLastPushContent();
    }

    @Override
    public int queryPopPushContentUnReadCount() {
        return OrganizePopContentTable.getInstance().queryContentUnReadCount(null);
    }

    @Override
    public OrganizeContent queryLastPopPushContent() {
        return OrganizePopContentTable.getInstance().queryLastPushContent();
    }

    /**
     * Reads the stored pop contents for the org on the single-thread pool and hands them to the
     * callback as FUNC_ID_REFRESH_CONTENT_DOWN_DB. No server request is made.
     */
    @Override
    public void loadPopPushContentList(final String orgId, final JBusiCallback callback) {
        ThreadPoolManager.getIns().executeInSiglePool(new Runnable() {
            @Override
            public void run() {
                List<IIndexBean> mData = new ArrayList<IIndexBean>();
                OrganizePopContentTable.getInstance().queryContents(orgId, mData);
                LogUtil.d(TAG, "mData.size() = " + mData.size());
                if(callback != null) {
                    callback.callback(mData, SERVICE_ID_ORGANIZE, FUNC_ID_REFRESH_CONTENT_DOWN_DB, 0);
                }
            }
        });
    }

    /**
     * Parses a pop content body and stamps it with the local time, unread status 0 and style 2. It
     * is stored with its sub-URLs and passed to the message extern handle before 2098689 listeners
     * are told. A null parse result is ignored.
     */
    @Override
    public void handlePopPushOrgContent(String strBody) {
        OrganizeContent entry = OrganizeParser.parserPopContentPush(strBody);
        if (entry != null) {
            entry.setTimeStamp(DateUtil.currentTime());
            entry.setStatus(0);
            entry.setStyle(2);
            OrganizePopContentTable.getInstance().insertOrgContent(entry);
            OrganizeContentSubTable.getInstance().insertContentSub(entry.getUrlList(), entry.getOrgnizeId());
            //消息推送通知
            ServiceManager.getInstance().getMessageExternHandle().onReceiveMessage(entry);
            notifyUI(entry, 2098689);
        }
    }

    /**
     * A null or blank keyword returns an empty list without querying. Otherwise the matches from
     * the content table come first, followed by the matches from the sub-content table.
     */
    @Override
    public List<SearchOrgEntry> searchLocalOrgContentByKeyword(String keyword) {
        LogUtil.d(TAG, "searchLocalOrgContentByKeyword start");
        List<SearchOrgEntry> list = new ArrayList<SearchOrgEntry>();
        if(keyword != null && !TextUtils.isEmpty(keyword.trim())){
            list.addAll(OrganizeContentTable.getInstance().queryOrgByKeyWord(keyword));
            list.addAll(OrganizeContentSubTable.getInstance().queryOrgByKeyWord(keyword));
        }
        LogUtil.d(TAG, "searchLocalOrgContentByKeyword start end size = " + list.size());

        return list;
    }

    @Override
    public boolean hasUnReadContent() {
        return OrganizeContentTable.getInstance().queryContentUnReadCount(null) > 0;
    }

    /**
     * Falls back to OrganizeTmpTable, where handleGetOrganizeDetail puts detail for orgs the user
     * is not in and handleQuitOrganize puts orgs the user has left.
     */
    @Override
    public OrganizeEntry queryOrgainze(String id) {
        OrganizeEntry org = OrganizeTable.getInstance().queryOrgainze(id);
        if(org == null){
            org = OrganizeTmpTable.getInstance().queryOrgainze(id);
        }
        return org;
    }

    /**
     * An empty name, or the literal string "null", in OrganizeTable falls back to
     * OrganizeTmpTable.
     */
    @Override
    public String queryOrgainzeName(String orgId) {
        String orgName = OrganizeTable.getInstance().queryOrgainzeName(orgId);
        if(TextUtils.isEmpty(orgName) || "null".equals(orgName)){
            orgName = OrganizeTmpTable.getInstance().queryOrgainzeName(orgId);
        }
        return orgName;
    }

    /**
     * A stored type of 0 is treated as missing and read from OrganizeTmpTable instead, so the
     * temporary table's value wins for such orgs.
     */
    @Override
    public int queryOrgainzeType(String orgId) {
        int type = OrganizeTable.getInstance().queryOrgainzeType(orgId);
        if(type == 0){
            type = OrganizeTmpTable.getInstance().queryOrgainzeType(orgId);
        }
        return type;
    }

    /**
     * Same fallback as queryOrgainzeType, applied to the beneficiary value: 0 in OrganizeTable
     * means OrganizeTmpTable is asked.
     */
    @Override
    public int queryOrgainzeMoneyId(String orgId) {
        int type = OrganizeTable.getInstance().queryOrgainzeBeneficiary(orgId);
        if(type == 0){
            type = OrganizeTmpTable.getInstance().queryOrgainzeBeneficiary(orgId);
        }
        return type;
    }

    @Override
    public String queryOrgainzeLogo(String orgId) {
        String logo = OrganizeTable.getInstance().queryOrgainzeLogo(orgId);
        if(TextUtils.isEmpty(logo)){
            logo = OrganizeTmpTable.getInstance().queryOrgainzeLogo(orgId);
        }
        return logo;
    }



    /**
     * Dispatches replies for the organize module by command id; replies for other modules are
     * ignored. Cid 32 is matched by its literal value and goes to handleOrgContnetJubao, the
     * handler for the literal cid 32 that reqOrgContnetJubao sends.
     */
    @Override
    public void callback(ResponseParam rspParam) {
        RspParam param = new RspParam(rspParam);
        if(param.getMid() == Sdk_define_organize.MID_ORGANIZE){
            switch (param.getCid()) {
                case Sdk_define_organize.CMD_OGZ_REPORT_LOGIN:
                    handleReport(param);
                    break;
                case Sdk_define_organize.CMD_OGZ_MY_LIST:
                    handleGetOrganizeIds(param);
                    break;
                case Sdk_define_organize.CMD_OGZ_LIST_INFO:
                    handleReqBatchGetOrgInfo(param);
                    break;
                case Sdk_define_organize.CMD_OGZ_DETAIL:
                    handleGetOrganizeDetail(param);
                    break;
                case Sdk_define_organize.CMD_OGZ_CUS_ROLE:
                    handleGetActor(param);
                    break;
                case Sdk_define_organize.CMD_OGZ_CONTENT_DIS:
                    handlePubOrgnizationContent(param);
                    break;
                case Sdk_define_organize.CMD_OGZ_CONTENT_DET:
                    handleReqGetContentDetail(param);
                    break;
                case Sdk_define_organize.CMD_OGZ_AL_HIS_CONT:
                case Sdk_define_organize.CMD_OGZ_VIP_HIS_CONT:
                    handleGetOrgContentList(param);
                    break;
                case Sdk_define_organize.CMD_OGZ_YAOQING_ADD:
                    handleInviteOrganize(param);
                    break;
                case Sdk_define_organize.CMD_OGZ_YAOQING_ANS:
                    handleAnsInviteOrganize(param);
                    break;
                case Sdk_define_organize.CMD_OGZ_APPLY_ADD:
                    handleApplyOrganize(param);
                    break;
                case Sdk_define_organize.CMD_OGZ_APPLY_ANS:
                    handleProcOrganize(param);
                    break;
                case Sdk_define_organize.CMD_OGZ_SEARCH:
                    handleReqSearchOrgByName(param);
                    break;
                case Sdk_define_organize.CMD_OGZ_USER_ATTENTION:
                    handleSubOrganize(param);
                    break;
                case Sdk_define_organize.CMD_OGZ_RELIEVE:
                    handleQuitOrganize(param);
                    break;
                case Sdk_define_organize.CMD_OGZ_MEM_INNER:
                    handleGetOrganizeUserList(param);
                    break;
                case Sdk_define_organize.CMD_OGZ_HUMBER:
                    handleReqOrgService(param);
                    break;
                case Sdk_define_organize.CMD_OGZ_MEM_DEL:
                    handleDeleteOrganizeUser(param);
                    break;
                case Sdk_define_organize.CMD_OGZ_CREATE:
                    handleCreateOrganize(param);
                    break;
                case Sdk_define_organize.CMD_OGZ_DELETE:
                    handleDelOrg(param);
                    break;
                case Sdk_define_organize.CMD_OGZ_UPDATE_SUBJECT:
                    handleUpdteOrgSubject(param);
                    break;
                case 32:
                    handleOrgContnetJubao(param);
                    break;
                case Sdk_define_organize.CMD_OGZ_MEMBER_DETAIL:
                    handleReqGetOrgMemberDetail(param);
                    break;
                case Sdk_define_organize.CMD_OGZ_MEMBER_TITLE:
                    handleReqGetOrgMemberTitle(param);
                    break;

                case Sdk_define_organize.CMD_OGZ_CREATE_FOLDER:
                    handleReqCreateFolder(param);
                    break;
                case Sdk_define_organize.CMD_OGZ_SET_FOLDER_RIGHT:
                    handleReqUpdateFolderRight(param);
                    break;
                case Sdk_define_organize.CMD_OGZ_LIST_FOLDER:
                    handleReqListDir(param);
                    break;
                case Sdk_define_organize.CMD_OGZ_DEL_FOLDER:
                    handleReqDelDir(param);
                    break;
                case Sdk_define_organize.CMD_OGZ_LIST_FILE:
                    handleReqListFile(param);
                    break;
                case Sdk_define_organize.CMD_OGZ_DEL_FILE:
                    handleReqDelFile(param);
                    break;
                case Sdk_define_organize.CMD_OGZ_GET_FILE_UP_KEY:
                    handleReqGetShareFileUpId(param);
                    break;
                case Sdk_define_organize.CMD_OGZ_GET_FILE_DOWN_KEY:
                    handleReqGetShareFileDownId(param);
                    break;
                case Sdk_define_organize.CMD_OGZ_GET_RECOMMOND_ORG_2B:
                    handleReqGetRecommendOrg2B(param);
                    break;
                case Sdk_define_organize.CMD_ORZ_SIGN:
                    handleReqSign(param);
                    break;
                case Sdk_define_organize.CMD_ORZ_SIGN_LIST:
                case Sdk_define_organize.CMD_ORZ_SIGN_HISTORY_LIST:
                    handleReqGetSignList(param);
                    break;
                case Sdk_define_organize.CMD_OGZ_TEMPLETE_CONTENT_DIS:
                    handleTempletePubOrgnizationContent(param);
                    break;
                case Sdk_define_organize.CMD_OGZ_GET_RECOMMOND_ORG:
                    handleReqGetRecommendOrg(param);
                    break;
                case Sdk_define_organize.CMD_OGZ_NEW_CONTENT_PUB:
                    handleNewPubOrgnizationContent(param);
                    break;
                default:
                    invokeMethod(param);
                    break;
            }
        }
    }

    /**
     * Dispatches pushes for the organize module. Each listed case is acknowledged with ackMessage
     * only after its handler has written its data. Other cids go to invokeMethod; among the
     * annotated handlers, only handleReqLeaveMsgPush and handleReqLeaveReplayPush call ackMessage
     * themselves.
     */
    @Override
    public void notify(RspParam param) {
        LogUtil.d("YKBTAG", "notify");
        if(param.getMid() == Sdk_define_organize.MID_ORGANIZE){
            switch (param.getCid()) {
                case Sdk_define_organize.CMD_OGZ_CONTENT_PUSH:
                    handleContentOrganizePush(param);
                    ackMessage(param);
                    break;
                case Sdk_define_organize.CMD_OGZ_PUSH_YAOQING:
                    handleInviteOrganizePush(param);
                    ackMessage(param);
                    break;
                case Sdk_define_organize.CMD_OGZ_APPLY_PUSH:
                    handleApplyOrganizePush(param);
                    ackMessage(param);
                    break;
                case Sdk_define_organize.CMD_OGZ_APPLY_ANS_PUSH:
                    handleOrgResultPush(param);
                    ackMessage(param);
                    break;
                case Sdk_define_organize.CMD_OGZ_APPLY_ANS_PUSH_U:
                    handleOrgApplyAnsResultPush(param);
                    ackMessage(param);
                    break;
                case Sdk_define_organize.CMD_OGZ_MEM_DEL_PUSH:
                    handleDelOrganizeUserPush(param);
                    ackMessage(param);
                    break;
                case Sdk_define_organize.CMD_OGZ_DEL_PUSH:
                    handleOrgDelPush(param);
                    ackMessage(param);
                    break;
                case Sdk_define_organize.CMD_OGZ_YAOOING_ANS_PUSH:
                    handleOrgInviteAnsResultPush(param);
                    ackMessage(param);
                    break;
                default:
                    invokeMethod(param);
                    break;
            }

        }
    }

    @Override
    public boolean isSelf(int user) {
        return user == ServiceManager.getInstance().getIAuthService().getSelfId();
    }

    @Override
    public String getSelfNick() {
        return ServiceManager.getInstance().getIAuthService().getSelfName();
    }

    @Override
    public void reqReport() {
    }

    private void handleReport(RspParam param) {
        if(param.getErrcode() == 0){
            LogUtil.d(TAG, "org report ok");
        }else{
            reqReport();
            LogUtil.d(TAG, "org report error");
        }
    }

    /**
     * Starts a full membership sync with no callback, so its end is visible only through the
     * FUNC_ID_OGZ_LIST_CHANGE notifiers that checkOrgInfo triggers.
     */
    private void onAutoLoginOK() {
        syncOrganizeList(null);
    }

    /**
     * Sends obj to every notifier registered for funcId, with service id 32. Nothing happens when
     * getNotifierList returns null.
     */
    private void notifyUI(Object obj, int funcId) {
        List<JBusiNotifier> notifyList = getNotifierList(funcId);
        if (notifyList != null) {
            for (int i = 0; i < notifyList.size(); i++) {
                notifyList.get(i).notify(obj, 32, funcId);
            }
        }
    }

    /**
     * Price list filled in place by handleGetPriceList and returned by getPriceList. Once it holds
     * entries it is served from memory, and this class does not request it again.
     */
    private List<Integer> mListPrice= new ArrayList<>();

    /**
     * Returns the stored orgs whose name is non-empty. Rows created with only an id, such as those
     * from syncOrganizeList or handleSubOrganize, stay hidden until their names arrive.
     */
    @Override
    public synchronized List<OrganizeEntry> getALLVelidateOrgainzes() {
        LogUtil.d("getALLVelidateOrgainzes in");
        List<OrganizeEntry> list = new ArrayList<OrganizeEntry>();
        List<OrganizeEntry> listTmp = new ArrayList<OrganizeEntry>();
        OrganizeTable.getInstance().queryOrgainzes(listTmp);
        for(OrganizeEntry entry : listTmp){
            if(!TextUtils.isEmpty(entry.getName())){
                list.add(entry);
            }
        }
        LogUtil.d("getALLVelidateOrgainzes end");
        return list;
    }

    /**
     * One id-list request of syncOrganizeList. reqType is the list type, 1 to 3, which
     * handleGetOrganizeIds turns into bit 1, 2 or 4.
     */
    private class SyncOrgParam implements MultiRequester2.IMultiReqParam {
        int reqType;

        SyncOrgParam(int reqType) {
            this.reqType = reqType;
        }
    }

    /**
     * One batch of up to 30 ids from checkOrgInfo. The same list object becomes the stored request
     * argument, and handleReqBatchGetOrgInfo removes the ids that were returned from it.
     */
    private class GetOrgInfoParam implements MultiRequester2.IMultiReqParam {
        List<String> getIds;

        GetOrgInfoParam(List<String> getIds) {
            this.getIds = getIds;
        }
    }

    /**
     * Reads up to 20 stored push contents of the given type on the single-thread pool, with
     * Long.MAX_VALUE as the start and the down direction. No server request is made. The result
     * goes to the callback as FUNC_ID_REFRESH_CONTENT_DOWN_DB.
     */
    @Override
    public void loadPushContentList(final String orgId,final int type, final JBusiCallback callback) {

        ThreadPoolManager.getIns().executeInSiglePool(new Runnable() {
            @Override
            public void run() {

                long sqlStartIndex = Long.MAX_VALUE ;
                List<IIndexBean> mData = new ArrayList<IIndexBean>();
                OrganizeContentTable.getInstance().queryPushContentsByOrgId(orgId, mData,
                        type, sqlStartIndex, false, 20);

                LogUtil.d(TAG, "mData.size() = " + mData.size());
                if(callback != null) {
                    callback.callback(mData, SERVICE_ID_ORGANIZE, FUNC_ID_REFRESH_CONTENT_DOWN_DB, 0);
                }
            }
        });
    }

    /**
     * Reads up to 10 stored push contents in the down direction from startIndex. The result goes
     * to the callback unsorted, in the order the query returns.
     */
    @Override
    public void onPullDownPushContentToRefresh(final String orgId,final int type, final int startIndex,final JBusiCallback callback) {

        ThreadPoolManager.getIns().executeInSiglePool(new Runnable() {
            @Override
            public void run() {
                int sqlStartIndex = startIndex;
                List<IIndexBean> mData = new ArrayList<IIndexBean>();
                OrganizeContentTable.getInstance().queryPushContentsByOrgId(orgId, mData, type, sqlStartIndex, false, 10);

                LogUtil.d(TAG, "onPullToRefreshDown mData.size() = " + mData.size());
                if(callback != null) {
                    callback.callback(mData, SERVICE_ID_ORGANIZE, FUNC_ID_REFRESH_CONTENT_DOWN_DB, 0);
                }
            }
        });
    }

    /**
     * Reads up to 10 stored push contents in the up direction from startIndex and sorts them with
     * Collections.sort, using the IIndexBean ordering, before the callback gets them as
     * FUNC_ID_REFRESH_CONTENT_UP_DB.
     */
    @Override
    public void onPullUpPushContentToRefresh(final String orgId,final int type, final int startIndex,final JBusiCallback callback) {
        ThreadPoolManager.getIns().executeInSiglePool(new Runnable() {
            @Override
            public void run() {

                int sqlStartIndex = startIndex;
                List<IIndexBean> mData = new ArrayList<IIndexBean>();
                OrganizeContentTable.getInstance().queryPushContentsByOrgId(orgId, mData,
                        type, sqlStartIndex, true, 10);

                LogUtil.d(TAG, "onPullContentToRefreshUp cData.size() = " + mData.size());
                Collections.sort(mData);
                if(callback != null) {
                    callback.callback(mData, SERVICE_ID_ORGANIZE, FUNC_ID_REFRESH_CONTENT_UP_DB, 0);
                }
            }
        });
    }

    /**
     * Same as the int overload, but the start value is a long time. The down query is unsorted and
     * limited to 10 items.
     */
    @Override
    public void onPullDownPushContentToRefresh(final String orgId,final int type, final long startTime,final JBusiCallback callback) {

        ThreadPoolManager.getIns().executeInSiglePool(new Runnable() {
            @Override
            public void run() {
                long sqlStartIndex = startTime;
                List<IIndexBean> mData = new ArrayList<IIndexBean>();
                OrganizeContentTable.getInstance().queryPushContentsByOrgId(orgId, mData,
                        type, sqlStartIndex, false, 10);

                LogUtil.d(TAG, "onPullToRefreshDown mData.size() = " + mData.size());
                if(callback != null) {
                    callback.callback(mData, SERVICE_ID_ORGANIZE, FUNC_ID_REFRESH_CONTENT_DOWN_DB, 0);
                }
            }
        });
    }

    /**
     * Same as the int overload of the up refresh, with a long start time. The result is sorted
     * before it is handed to the callback.
     */
    @Override
    public void onPullUpPushContentToRefresh(final String orgId,final int type, final long startTime,final JBusiCallback callback) {
        ThreadPoolManager.getIns().executeInSiglePool(new Runnable() {
            @Override
            public void run() {

                long sqlStartIndex = startTime;
                List<IIndexBean> mData = new ArrayList<IIndexBean>();
                OrganizeContentTable.getInstance().queryPushContentsByOrgId(orgId, mData,
                        type, sqlStartIndex, true, 10);

                LogUtil.d(TAG, "onPullContentToRefreshUp cData.size() = " + mData.size());
                Collections.sort(mData);
                if(callback != null) {
                    callback.callback(mData, SERVICE_ID_ORGANIZE, FUNC_ID_REFRESH_CONTENT_UP_DB, 0);
                }

            }
        });

    }

    /**
     * Reads up to 20 stored contents and drops those with index 0. getLoadIndex then fills cData
     * and returns the index for the newer-content request, which is sent on every call because
     * isHaveNew returns true. When the local page has only 1 or 2 usable items, older items below
     * the smallest index are also requested. The same callback receives the local page and later
     * the server replies.
     */
    @Override
    public void loadContentList(final String orgId,final int type, final JBusiCallback callback) {

        ThreadPoolManager.getIns().executeInSiglePool(new Runnable() {
            @Override
            public void run() {

                int sqlStartIndex = Integer.MAX_VALUE ;
                List<IIndexBean> mData = new ArrayList<IIndexBean>();
                List<IIndexBean> cData = new ArrayList<IIndexBean>();
                OrganizeContentTable.getInstance().queryContentsByOrgId(orgId, mData,
                        type, sqlStartIndex, false, 20);

                //结合服务器过滤
                checkContentEffective(mData);
                int reqStartIndex = getLoadIndex(mData, cData);
                if(isHaveNew()){
                    reqGetOrgContentList(orgId, type, reqStartIndex, 0, true, callback);
                }
                LogUtil.d(TAG, "cData.size() = " + cData.size());
                if(callback != null && !cData.isEmpty()) {
                    callback.callback(cData, SERVICE_ID_ORGANIZE, FUNC_ID_REFRESH_CONTENT_DOWN_DB, 0);
                    if(cData.size()<3){
                        reqStartIndex = getMinIndex(cData);
                        reqGetOrgContentList(orgId, type, reqStartIndex, 0, false, callback);
                    }
                }
            }
        });
    }

    /**
     * Removes entries with index 0 in place. i advances only when nothing was removed, because a
     * removal shifts the next item into slot i. Example: indexes [5, 0, 0, 3] become [5, 3].
     */
    private void checkContentEffective(List<IIndexBean> mData) {
        if(mData != null && !mData.isEmpty()){
            IIndexBean indexBean;
            for(int i =0; i<mData.size(); ){
                indexBean = mData.get(i);
                if(indexBean != null && indexBean.getIndex() == 0){
                    mData.remove(i);
                }else{
                    i++;
                }
            }
        }
    }

    /**
     * Returns the smallest index, or Integer.MAX_VALUE for an empty list. loadContentList calls it
     * only with a non-empty cData.
     */
    private int getMinIndex(List<IIndexBean> cData) {
        int min = Integer.MAX_VALUE;
        for(IIndexBean entry : cData){
            if(entry.getIndex()<min){
                min = entry.getIndex();
            }
        }
        return min;
    }

    private boolean isHaveNew() {
        return true;
    }

    /**
     * Reads up to 10 stored contents below startIndex, and getDownIndex fills cData and returns
     * the server range. The server is asked only when fewer than 10 usable items were found and
     * the start index is above 1. Example: 4 items with reqStartIndex 16 sends a request, while 10
     * items, or a reqStartIndex of 1, only logs.
     */
    @Override
    public void onPullContentToRefreshDown(final String orgId,final int type, final int startIndex,final JBusiCallback callback) {

        ThreadPoolManager.getIns().executeInSiglePool(new Runnable() {
            @Override
            public void run() {

                int sqlStartIndex = startIndex;
                List<IIndexBean> mData = new ArrayList<IIndexBean>();
                List<IIndexBean> cData = new ArrayList<IIndexBean>();
                OrganizeContentTable.getInstance().queryContentsByOrgId(orgId, mData,
                        type, sqlStartIndex, false, 10);
                int[]indexs = getDownIndex(mData, cData, startIndex);
                int reqStartIndex = indexs[0];
                int endIndex = indexs[1];

                if(cData.size() < 10 && reqStartIndex>1){
                    reqGetOrgContentList(orgId, type, reqStartIndex, endIndex,false, callback);
                } else{
                    LogUtil.d(TAG, "cData.size() = " + cData.size()+" reqStartIndex = "+reqStartIndex + " req ignore");
                }

                LogUtil.d(TAG, "onPullToRefreshDown cData.size() = " + cData.size());
                if(callback != null) {
                    callback.callback(cData, SERVICE_ID_ORGANIZE, FUNC_ID_REFRESH_CONTENT_DOWN_DB, 0);
                }
            }
        });
    }

    /**
     * Reads up to 10 stored contents above startIndex, and getUpIndex fills cData and returns the
     * range. Unlike the down refresh, this one requests whenever fewer than 10 usable items were
     * found, without checking the start index.
     */
    @Override
    public void onPullContentToRefreshUp(final String orgId,final int type, final int startIndex,final JBusiCallback callback) {
        ThreadPoolManager.getIns().executeInSiglePool(new Runnable() {
            @Override
            public void run() {

                int sqlStartIndex = startIndex;
                List<IIndexBean> mData = new ArrayList<IIndexBean>();
                List<IIndexBean> cData = new ArrayList<IIndexBean>();
                OrganizeContentTable.getInstance().queryContentsByOrgId(orgId, mData, type, sqlStartIndex, true, 10);

                int []indexs = getUpIndex(mData, cData,startIndex);
                int reqStartIndex = indexs[0];
                int endIndex = indexs[1];

                if(cData.size() < 10){
                    reqGetOrgContentList(orgId, type, reqStartIndex, endIndex,true, callback);
                } else{
                    LogUtil.d(TAG, "cData.size() = " + cData.size()+" reqStartIndex = "+reqStartIndex + " req ignore");
                }

                LogUtil.d(TAG, "onPullContentToRefreshUp cData.size() = " + cData.size());
                if(callback != null) {
                    callback.callback(cData, SERVICE_ID_ORGANIZE, FUNC_ID_REFRESH_CONTENT_UP_DB, 0);
                }
            }
        });
    }

    /**
     * On the pool thread, page 1 first hands the local name matches to the callback as (0, list)
     * under FUNC_ID_OGZ_SEARCH_DB. Every page, including page 1, then queries the server, which
     * reports as (page, list) under FUNC_ID_OGZ_SEARCH.
     */
    @Override
    public void searchOrgByName(final String keyWord,final int page,final JBusiCallback callback){
        ThreadPoolManager.getIns().executeInSiglePool(new Runnable() {
            @Override
            public void run() {
                if(1 == page) {
                    List<OrganizeEntry> mData = OrganizeTable.getInstance().searchOrgainzeBName(keyWord);
                    Pair<Integer, List<OrganizeEntry>> pair = Pair.create(0, mData);
                    if(callback != null) {
                        callback.callback(pair, SERVICE_ID_ORGANIZE, FUNC_ID_OGZ_SEARCH_DB, 0);
                    }
                }
                reqSearchOrgByName(keyWord, page, callback);
            }
        });
    }

    private void reqSearchOrgByName(String keyWord,int page,JBusiCallback callback){
        ReqParam param = new ReqParam();
        param.setMid(Sdk_define_organize.MID_ORGANIZE);
        param.setCid(Sdk_define_organize.CMD_OGZ_SEARCH);
        param.setReqType(-1);
        param.setParam(OrganizePackge.getSearchOrg(keyWord, page));
        param.setLen(0);
        int ret = JBusiService.getInstance().asyncRequest(param, this);
        params.put(ret, page);
        onReqSend(ret, SERVICE_ID_ORGANIZE, callback, FUNC_ID_OGZ_SEARCH);
    }

    /**
     * Reports (page, list) to the callback. The list is empty when parsing yields null and null
     * when the request failed, so receivers must tell these two cases apart.
     */
    private void handleReqSearchOrgByName(RspParam param){
        JBusiCallback callback = getCallback(param.getSeq());
        int page = (Integer)getParam(param.getSeq());
        List<OrganizeEntry> list = null;
        if (param.getErrcode() == 0) {
            list = OrganizeParser.parseBatchGetOrgInfo(param.getParam());
            if(list == null){
                list = new ArrayList<OrganizeEntry>();
            }
        }
        Pair<Integer, List<OrganizeEntry>> pair = Pair.create(page, list);
        onReqHandle(SERVICE_ID_ORGANIZE, callback, param, FUNC_ID_OGZ_SEARCH, pair);
    }

    /**
     * Searches content on the server, sending only the keyword and maxTime. maxTime is stored
     * under the sequence number, but the cid 82 handler does not read it.
     */
    @Override
     public void searchOrgContentByKeyword(String keyword, long maxTime, JBusiCallback callback){
        ReqParam param = getReqParam(Sdk_define_organize.CMD_OGZ_CONTENT_SEARCH);
        param.setParam(OrganizePackge.getSearchOrgContent(keyword, maxTime));
        int ret = JBusiService.getInstance().asyncRequest(param, this);
        params.put(ret, maxTime);
        onReqSend(ret, SERVICE_ID_ORGANIZE, callback, FUNC_ID_OGZ_CONTENT_SEARCH);
    }

    @InjectHandle(cid = 82)
    private void searchOrgContentByKeyword(RspParam param){
        List<OrganizeContent> list = null;
        if (param.getErrcode() == 0) {
            list = OrganizeParser.parseSearchOrgContent(param.getParam());
            if(list == null){
                list = new ArrayList<OrganizeContent>();
            }
            LogUtil.d("list.size =" + list.size());
        }
        onReqHandle(SERVICE_ID_ORGANIZE, param, FUNC_ID_OGZ_CONTENT_SEARCH, list);
    }

    /**
     * Sends the literal cid 32 with the body {"z": orgId, "c": contentId}. Nothing is stored in
     * params, and handleOrgContnetJubao only reports the result code.
     */
    @Override
    public void reqOrgContnetJubao(String orgId, String contentId, JBusiCallback callback) {
        ReqParam param = new ReqParam();
        param.setMid(Sdk_define_organize.MID_ORGANIZE);
        param.setCid(32);
        param.setReqType(-1);
        param.setParam(String.format("{\"z\":\"%s\",\"c\":\"%s\"}",orgId,contentId));
        param.setLen(0);
        int ret = JBusiService.getInstance().asyncRequest(param, this);
        onReqSend(ret, SERVICE_ID_ORGANIZE, callback, FUNC_ID_OGZ_OGZ_CONTENET_JUBAO);
    }

    private void handleOrgContnetJubao(RspParam param) {
        JBusiCallback callback = getCallback(param.getSeq());
        onReqHandle(SERVICE_ID_ORGANIZE, callback, param, FUNC_ID_OGZ_OGZ_CONTENET_JUBAO,null);
    }

    @Override
    public void reqGetOrgMemberDetail(String orgId, int userId, final JBusiCallback callback) {
        ReqParam param = new ReqParam();
        param.setMid(Sdk_define_organize.MID_ORGANIZE);
        param.setCid(Sdk_define_organize.CMD_OGZ_MEMBER_DETAIL);
        param.setReqType(-1);
        param.setParam(OrganizePackge.getOrgMemberDetail(orgId, userId));
        param.setLen(0);
        int ret = JBusiService.getInstance().asyncRequest(param, this);
        Pair<String, Integer> p = Pair.create(orgId, userId);
        params.put(ret, p);
        onReqSend(ret, SERVICE_ID_ORGANIZE, callback, FUNC_ID_OGZ_MEMBER_DETAIL);
    }

    /**
     * On success, parses the reply with parserPubContent and stores the text as that member's
     * detail. The callback gets (userId, detail), with null detail on failure.
     */
    private void handleReqGetOrgMemberDetail(RspParam param) {
        JBusiCallback callback = getCallback(param.getSeq());
        Pair<String, Integer> p = (Pair<String, Integer>)getParam(param.getSeq());
        String orgMemberDetail = null;
        if (param.getErrcode() == 0) {
            orgMemberDetail = OrganizeParser.parserPubContent(param.getParam());
            OrganizeUserTable.getInstance().updateOrgainzeUserDetail(p.first,p.second,orgMemberDetail);
        }
        Pair<Integer,String> pair = Pair.create(p.second, orgMemberDetail);
        onReqHandle(SERVICE_ID_ORGANIZE, callback, param, FUNC_ID_OGZ_MEMBER_DETAIL,pair);
    }

    @Override
    public void reqGetOrgMemberTitle(String orgId, List<Integer> userIds, final JBusiCallback callback) {
        ReqParam param = new ReqParam();
        param.setMid(Sdk_define_organize.MID_ORGANIZE);
        param.setCid(Sdk_define_organize.CMD_OGZ_MEMBER_TITLE);
        param.setReqType(-1);
        param.setParam(OrganizePackge.getOrgMembersSubject(orgId, userIds));
        param.setLen(0);
        int ret = JBusiService.getInstance().asyncRequest(param, this);
        params.put(ret, orgId);
        onReqSend(ret, SERVICE_ID_ORGANIZE, callback, FUNC_ID_OGZ_MEMBER_TITLE);
    }

    /**
     * Hands the parsed member infos to updateOrgainzeUserInfos whatever the result code, so on
     * failure that call receives null. The callback gets (orgId, list).
     */
    private void handleReqGetOrgMemberTitle(RspParam param) {
        JBusiCallback callback = getCallback(param.getSeq());
        String orgId = (String)getParam(param.getSeq());
        List<OrganizeMemberEntry> list = null;
        if (param.getErrcode() == 0) {
            list = OrganizeParser.parseBatchGetMemberInfo(param.getParam());
        }
        OrganizeUserTable.getInstance().updateOrgainzeUserInfos(orgId, list);
        Pair<String, List<OrganizeMemberEntry>> pair = Pair.create(orgId, list);
        onReqHandle(SERVICE_ID_ORGANIZE, callback, param, FUNC_ID_OGZ_MEMBER_TITLE, pair);
    }

    /**
     * Sends the folder name and its three permission values. The ShareFileDir is stored so that
     * the handler can fill in what the reply returns and pass the same object back.
     */
    @Override
    public void reqCreateFolder(ShareFileDir dir, JBusiCallback callback) {
        ReqParam param = getReqParam(Sdk_define_organize.CMD_OGZ_CREATE_FOLDER);
        param.setParam(OrganizePackge.getCreateShareFolder(dir.getOrgId(),dir.getName(),
                dir.getPermissionMem(),dir.getPermissionVip(),dir.getPermissionSub()));
        int ret = JBusiService.getInstance().asyncRequest(param, this);
        params.put(ret, dir);
        onReqSend(ret, SERVICE_ID_ORGANIZE, callback, FUNC_ID_OGZ_CREATE_FOLDER);
    }

    private void handleReqCreateFolder(RspParam param) {
        JBusiCallback callback = getCallback(param.getSeq());
        ShareFileDir shareFile = (ShareFileDir)getParam(param.getSeq());
        if (param.getErrcode() == 0) {
            OrganizeParser.parserCreateFolder(shareFile, param.getParam());
        }
        onReqHandle(SERVICE_ID_ORGANIZE, callback, param, FUNC_ID_OGZ_CREATE_FOLDER, shareFile);
    }

    @Override
    public void reqUpdateFolderRight(ShareFileDir dir, JBusiCallback callback) {
        ReqParam param = getReqParam(Sdk_define_organize.CMD_OGZ_SET_FOLDER_RIGHT);
        param.setParam(OrganizePackge.getUpdateFolderRight(dir.getOrgId(),dir.getId(),
                dir.getPermissionMem(),dir.getPermissionVip(),dir.getPermissionSub()));
        int ret = JBusiService.getInstance().asyncRequest(param, this);
        params.put(ret, dir);
        onReqSend(ret, SERVICE_ID_ORGANIZE, callback, FUNC_ID_OGZ_SET_FOLDER_RIGHT);
    }

    /**
     * Passes the stored ShareFileDir back unchanged; the local object already holds the
     * permissions that were sent.
     */
    private void handleReqUpdateFolderRight(RspParam param) {
        JBusiCallback callback = getCallback(param.getSeq());
        ShareFileDir shareFile = (ShareFileDir)getParam(param.getSeq());
        onReqHandle(SERVICE_ID_ORGANIZE, callback, param, FUNC_ID_OGZ_SET_FOLDER_RIGHT, shareFile);
    }

    @Override
    public void reqListDir(String orgId, JBusiCallback callback) {
        ReqParam param = getReqParam(Sdk_define_organize.CMD_OGZ_LIST_FOLDER);
        param.setParam(OrganizePackge.getListDir(orgId));
        int ret = JBusiService.getInstance().asyncRequest(param, this);
        params.put(ret, orgId);
        onReqSend(ret, SERVICE_ID_ORGANIZE, callback, FUNC_ID_OGZ_LIST_FOLDER);
    }

    /**
     * Parses the folder list for the stored org id and reports (orgId, list). The list is null on
     * failure.
     */
    private void handleReqListDir(RspParam param) {
        JBusiCallback callback = getCallback(param.getSeq());
        String orgId = (String)getParam(param.getSeq());
        List<ShareFileDir> list = null;
        if (param.getErrcode() == 0) {
            list = OrganizeParser.parseShareFileDir(orgId, param.getParam());
        }
        Pair<String, List<ShareFileDir>> p = Pair.create(orgId, list);
        onReqHandle(SERVICE_ID_ORGANIZE, callback, param, FUNC_ID_OGZ_LIST_FOLDER, p);
    }

    @Override
    public void reqDelDir(String orgId, String dirId, JBusiCallback callback) {
        ReqParam param = getReqParam(Sdk_define_organize.CMD_OGZ_DEL_FOLDER);
        param.setParam(OrganizePackge.getDelDir(orgId, dirId));
        int ret = JBusiService.getInstance().asyncRequest(param, this);
        params.put(ret, dirId);
        onReqSend(ret, SERVICE_ID_ORGANIZE, callback, FUNC_ID_OGZ_DEL_FOLDER);
    }

    private void handleReqDelDir(RspParam param) {
        JBusiCallback callback = getCallback(param.getSeq());
        String dirID = (String)getParam(param.getSeq());
        onReqHandle(SERVICE_ID_ORGANIZE, callback, param, FUNC_ID_OGZ_DEL_FOLDER, dirID);
    }

    /**
     * orgId, dirId and page are kept as strings in a map, and the map is stored only when ret is
     * above 1. The handler parses page back with Integer.parseInt to report (page, files).
     */
    @Override
    public void reqListFile(String orgId, String dirId, int page, JBusiCallback callback) {
        ReqParam param = getReqParam(Sdk_define_organize.CMD_OGZ_LIST_FILE);
        param.setParam(OrganizePackge.getListFile(orgId, dirId, page));
        int ret = JBusiService.getInstance().asyncRequest(param, this);
        Map<String,String> map = new HashMap<String,String>();
        map.put("orgId", orgId);
        map.put("dirId",dirId);
        map.put("page", ""+page);
        if(ret >1){
            params.put(ret, map);
        }
        onReqSend(ret, SERVICE_ID_ORGANIZE, callback, FUNC_ID_OGZ_LIST_FILE);
    }

    private void handleReqListFile(RspParam param) {
        JBusiCallback callback = getCallback(param.getSeq());
        Map<String,String> map = (Map<String,String>)getParam(param.getSeq());
        String orgId = map.get("orgId");
        String dirId = map.get("dirId");
        int page = Integer.parseInt(map.get("page"));
        List<ShareFile> list = null;
        if (param.getErrcode() == 0) {
            list = OrganizeParser.parseShareFile(orgId, dirId, param.getParam());
        }
        Pair<Integer, List<ShareFile>> data = Pair.create(page, list);
        onReqHandle(SERVICE_ID_ORGANIZE, callback, param, FUNC_ID_OGZ_LIST_FILE, data);
    }

    @Override
    public void reqDelFile(ShareFile file, JBusiCallback callback) {
        ReqParam param = getReqParam(Sdk_define_organize.CMD_OGZ_DEL_FILE);
        param.setParam(OrganizePackge.getDelFiel(file.getOrgId(), file.getDirId(), file.getId()));
        int ret = JBusiService.getInstance().asyncRequest(param, this);
        params.put(ret,  file.getId());
        onReqSend(ret, SERVICE_ID_ORGANIZE, callback, FUNC_ID_OGZ_DEL_FILE);
    }

    private void handleReqDelFile(RspParam param) {
        JBusiCallback callback = getCallback(param.getSeq());
        String id = (String)getParam(param.getSeq());
        onReqHandle(SERVICE_ID_ORGANIZE, callback, param, FUNC_ID_OGZ_DEL_FILE, id);
    }

    @Override
    public void reqGetShareFileUpId(ShareFile file, JBusiCallback callback) {
        ReqParam param = getReqParam(Sdk_define_organize.CMD_OGZ_GET_FILE_UP_KEY);
        param.setParam(OrganizePackge.getShareFileKey(file.getOrgId(), file.getDirId(), file.getName(), file.getFileType()));
        int ret = JBusiService.getInstance().asyncRequest(param, this);
        params.put(ret, file);
        onReqSend(ret, SERVICE_ID_ORGANIZE, callback, FUNC_ID_OGZ_GET_FILE_UP_KEY);
    }

    /**
     * On success, fills the stored ShareFile from the reply with parserGetUpFileKey and hands the
     * same object back, so the caller reads the key from its own instance.
     */
    private void handleReqGetShareFileUpId(RspParam param) {
        JBusiCallback callback = getCallback(param.getSeq());
        ShareFile file = (ShareFile)getParam(param.getSeq());
        if (param.getErrcode() == 0) {
            OrganizeParser.parserGetUpFileKey(file, param.getParam());
        }
        onReqHandle(SERVICE_ID_ORGANIZE, callback, param, FUNC_ID_OGZ_GET_FILE_UP_KEY, file);
    }

    @Override
    public void reqGetShareFileDownId(ShareFile file, JBusiCallback callback) {
        ReqParam param = getReqParam(Sdk_define_organize.CMD_OGZ_GET_FILE_DOWN_KEY);
        param.setParam(OrganizePackge.getDownloadShareFileKey(file.getOrgId(), file.getDirId(), file.getId()));
        int ret = JBusiService.getInstance().asyncRequest(param, this);
        params.put(ret, file);
        onReqSend(ret, SERVICE_ID_ORGANIZE, callback, FUNC_ID_OGZ_GET_FILE_DOWN_KEY);
    }

    /**
     * Uses the same parserGetUpFileKey on the download reply to fill the stored ShareFile before
     * handing it back.
     */
    private void handleReqGetShareFileDownId(RspParam param) {
        JBusiCallback callback = getCallback(param.getSeq());
        ShareFile file = (ShareFile)getParam(param.getSeq());
        if (param.getErrcode() == 0) {
            OrganizeParser.parserGetUpFileKey(file, param.getParam());
        }
        onReqHandle(SERVICE_ID_ORGANIZE, callback, param, FUNC_ID_OGZ_GET_FILE_DOWN_KEY, file);
    }

    /**
     * Service user per org id, filled by handleReqOrgService and read by getServiceUser. It lives
     * only in memory and returns null for orgs not fetched since the service was created.
     */
    private Map<String, UserEntity> users = new HashMap<String, UserEntity>();

    @Override
    public UserEntity getServiceUser(String orgId) {
        return users.get(orgId);
    }

    /**
     * On success, records the parsed user in TmpUserTable, inserting the id first and then its
     * base info, and caches it under the org id. The callback gets a null object under function id
     * 2097174.
     */
    private void handleReqOrgService(RspParam param) {
        JBusiCallback callback = getCallback(param.getSeq());
        String orgId = (String)getParam(param.getSeq());
        if (param.getErrcode() == 0) {
            UserEntity user = OrganizeParser.parseOrgService(param.getParam());
            if(user != null){
                TmpUserTable.getInstance().insertUser(user.getUserId());
                TmpUserTable.getInstance().updateBaseInfo(user);
                users.put(orgId, user);
            }
        }
        onReqHandle(32, callback, param, 2097174, null);
    }

    /**
     * Sends {"p": porductId} with the 2B command. The reply is reported under
     * FUNC_ID_OGZ_GET_RECOMMOND_ORG, the same function id as reqGetRecommendOrg.
     */
    @Override
    public void reqGetRecommendOrg2B(int porductId, JBusiCallback callback) {
        ReqParam param = getReqParam(Sdk_define_organize.CMD_OGZ_GET_RECOMMOND_ORG_2B);
        JSONObject obj = new JSONObject();
        try {
            obj.put("p", porductId);
        } catch (JSONException e) {
            LogUtil.d(TAG, "reqGetRecommendOrg", e);
        }
        param.setParam(obj.toString());
        int ret = JBusiService.getInstance().asyncRequest(param, this);
        onReqSend(ret, SERVICE_ID_ORGANIZE, callback, FUNC_ID_OGZ_GET_RECOMMOND_ORG);
    }

    @Override
    public void reqGetRecommendOrg(int porductId, JBusiCallback callback) {
        ReqParam param = getReqParam(Sdk_define_organize.CMD_OGZ_GET_RECOMMOND_ORG);
        JSONObject obj = new JSONObject();
        try {
            obj.put("p", porductId);
        } catch (JSONException e) {
            LogUtil.d(TAG, "reqGetRecommendOrg", e);
        }
        param.setParam(obj.toString());
        int ret = JBusiService.getInstance().asyncRequest(param, this);
        onReqSend(ret, SERVICE_ID_ORGANIZE, callback, FUNC_ID_OGZ_GET_RECOMMOND_ORG);
    }

    /**
     * Last recommended list from either recommendation handler. It is null until one of them
     * succeeds and is replaced on each success.
     */
    private List<OrganizeEntry> mRecommendOrgs;

    @Override
    public List<OrganizeEntry> getRecommendOrg() {
        return mRecommendOrgs;
    }

    /**
     * On success, reports (0, list) and keeps the list for getRecommendOrg, using an empty list
     * when parsing yields null. On failure the pair is null and mRecommendOrgs is left as it was.
     */
    private void handleReqGetRecommendOrg2B(RspParam param) {
        JBusiCallback callback = getCallback(param.getSeq());
        Pair<Integer,List<OrganizeEntry>> pair = null;
        if (param.getErrcode() == 0) {
            List<OrganizeEntry> list = OrganizeParser.parseRecommandOrgInfo(param.getParam());
            if(list == null){
                list = new ArrayList<OrganizeEntry>();
            }
            pair = Pair.create(0, list);
            mRecommendOrgs = list;
        }
        onReqHandle(SERVICE_ID_ORGANIZE, callback, param, FUNC_ID_OGZ_GET_RECOMMOND_ORG, pair);
    }

    private void handleReqGetRecommendOrg(RspParam param) {
        JBusiCallback callback = getCallback(param.getSeq());
        Pair<Integer,List<OrganizeEntry>> pair = null;
        if (param.getErrcode() == 0) {
            List<OrganizeEntry> list = OrganizeParser.parseRecommandOrgInfo(param.getParam());
            if(list == null){
                list = new ArrayList<OrganizeEntry>();
            }
            pair = Pair.create(0, list);
            mRecommendOrgs = list;
        }
        onReqHandle(SERVICE_ID_ORGANIZE, callback, param, FUNC_ID_OGZ_GET_RECOMMOND_ORG, pair);
    }

    /**
     * Subscribes to each recommended org that is missing locally, or that is stored but not
     * subscribed according to isSubed. With no local orgs, every recommended org gets a request.
     * The requests go through ServiceManager's organize service with no callback.
     */
    private void autoSubRecommandOrgs(List<OrganizeEntry> list){
        List<OrganizeEntry> orgs = new ArrayList<OrganizeEntry>();
        OrganizeTable.getInstance().queryOrgainzes(orgs);
        if(orgs.isEmpty()){
            for(int i=0; i<list.size(); i++){
                ServiceManager.getInstance().getIOrganizeService().reqSubOrganize(list.get(i).getId(), null);
            }
        }else{
            for(int i=0; i<list.size(); i++){
                boolean isExist = false;
                for(int j=0;j<orgs.size();j++){
                    if(list.get(i).getId().equals(orgs.get(j).getId())){
                        isExist =  true;
                        if(!orgs.get(j).isSubed()){
                            ServiceManager.getInstance().getIOrganizeService().reqSubOrganize(list.get(i).getId(), null);
                        }
                    }
                }
                if (!isExist){
                    ServiceManager.getInstance().getIOrganizeService().reqSubOrganize(list.get(i).getId(), null);
                }
            }
        }
    }

    /**
     * Sends a sign-in with the location and address. The address is stored and handed back to the
     * callback on success; on failure the callback gets null.
     */
    @Override
    public void reqSign(String orgid, String location, String address, JBusiCallback callback) {
        ReqParam param = getReqParam(Sdk_define_organize.CMD_ORZ_SIGN);
        param.setParam(OrganizePackge.getSign(orgid, location, address));
        int ret = JBusiService.getInstance().asyncRequest(param, this);
        params.put(ret, address);
        onReqSend(ret, SERVICE_ID_ORGANIZE, callback, FUNC_ID_OGZ_SIGN);
    }
    
    private void handleReqSign(RspParam param){
        JBusiCallback callback = getCallback(param.getSeq());
        String address = null;
        if (param.getErrcode() == 0) {
            address = (String)getParam(param.getSeq());
            OrganizeParser.parserSign(param.getParam());
        }
        onReqHandle(SERVICE_ID_ORGANIZE, callback, param, FUNC_ID_OGZ_SIGN,address);
    }

    /**
     * A non-empty date selects the history-list command and an empty one the current list.
     * handleReqGetSignList handles both and reports (page, list), or null on failure.
     */
    @Override 
    public void reqGetSignList(String date, String orgid, int page, JBusiCallback callback) {

        ReqParam param ;
        if(!TextUtils.isEmpty(date)){
            param = getReqParam(Sdk_define_organize.CMD_ORZ_SIGN_HISTORY_LIST);
        }else{
            param = getReqParam(Sdk_define_organize.CMD_ORZ_SIGN_LIST);
        }

        param.setParam(OrganizePackge.getSignList(date, orgid, page));
        int ret = JBusiService.getInstance().asyncRequest(param, this);
        params.put(ret, page);
        onReqSend(ret, SERVICE_ID_ORGANIZE, callback, FUNC_ID_OGZ_SIGN_LIST);
    }

    private void handleReqGetSignList(RspParam param) {
        JBusiCallback callback = getCallback(param.getSeq());
        Pair<Integer, List<SignEntry>> p = null;
        if (param.getErrcode() == 0) {
            List<SignEntry> list = OrganizeParser.parseSignList(param.getParam());
            p = Pair.create((Integer)getParam(param.getSeq()), list);
        }
        onReqHandle(SERVICE_ID_ORGANIZE, callback, param, FUNC_ID_OGZ_SIGN_LIST, p);
    }

    /**
     * Common request header for the organize module: the given cid, request type -1 and length 0.
     * Callers set the body afterwards.
     */
    private ReqParam getReqParam(byte cid){
        ReqParam param = new ReqParam();
        param.setMid(Sdk_define_organize.MID_ORGANIZE);
        param.setCid(cid);
        param.setReqType(-1);
        param.setLen(0);
        return param;
    }

    /**
     * Calls updatePushFlag for the content instead of removing its row, so the content remains in
     * OrganizeContentTable.
     */
    @Override
    public void deletePushContent(String contentId) {
        OrganizeContentTable.getInstance().updatePushFlag(contentId);
    }

    @Override
    public void delOrgPopContent() {
        OrganizePopContentTable.getInstance().clear();
    }

    /**
     * The body {"p", "a", "b", "c"} carries the page and three category ids formatted as integers.
     * The page is stored only when ret is above 1, because handleSearchWithCate unboxes it into
     * (page, list).
     */
    @Override
    public void searchWithCate(int p, int rootId, int subCate, int thCate, JBusiCallback callback) {
        ReqParam param = getReqParam(Sdk_define_organize.CMD_OGZ_SEARCHWITH_CATE);
        param.setParam(String.format(Locale.getDefault(), "{\"p\":%d,\"a\":%d,\"b\":%d,\"c\":%d}",
                p,
                rootId,
                subCate,
                thCate));
        int ret = JBusiService.getInstance().asyncRequest(param, this);
        if(ret>1){
            params.put(ret, p);
        }
        onReqSend(ret, SERVICE_ID_ORGANIZE, callback, FUNC_ID_OGZ_SEARCHWITH_CATE);
    }

    @InjectHandle(cid = 48)
    private void handleSearchWithCate(RspParam param){
        Pair<Integer,List<OrganizeEntry>> data = null;
        if(param.getErrcode() == 0 ){
            int p = (Integer)params.get(param.getSeq());
            List<OrganizeEntry> list = new ArrayList<OrganizeEntry>();
            OrganizeParser.parserSearchCate(param.getParam(), list);
            data = Pair.create(p, list);
        }
        onReqHandle(SERVICE_ID_ORGANIZE, param, FUNC_ID_OGZ_SEARCHWITH_CATE, data);
    }

    /**
     * Returns the cached list at once when it has entries. Otherwise it sends cid 59 with {"z":
     * orgId} and returns the same list while it is still empty. handleGetPriceList fills that list
     * in place, so a caller holding the reference sees the prices after the reply.
     */
    @Override
    public List<Integer> getPriceList(String orgId, JBusiCallback callBack) {
        if(mListPrice.size()>0){
            return mListPrice;
        }else{
            ReqParam param = getReqParam((byte) 59);
            param.setParam(String.format(Locale.getDefault(), "{\"z\":%s}", orgId));
            int ret = JBusiService.getInstance().asyncRequest(param,this);
            onReqSend(ret,SERVICE_ID_ORGANIZE,callBack,FUNC_ID_OGZ_GET_PRICE);
            return mListPrice;
        }

    }

    @InjectHandle(cid = 59)
    private void handleGetPriceList(RspParam param){
        if(param.getErrcode() == 0){
            OrganizeParser.parserPrices(param.getParam(),mListPrice);
        }
        onReqHandle(SERVICE_ID_ORGANIZE,param,FUNC_ID_OGZ_GET_PRICE,mListPrice);
    }

    /**
     * Uploads the entry's attachments through BackPubHelper, writing name and status changes to
     * OrgAttachTable. When uploading ends with code 0, the content is published if its body file
     * is already uploaded. Otherwise a body text file is written from toBodyJson and given to the
     * helper to upload. A non-zero code reports -113 to the callback.
     */
    @Override
    public void reqPubOrgnizationContentNew(final OrgContentPubEntity entry, final JBusiCallback callback) {
        final BackPubHelper backPubHelper = new BackPubHelper();
        backPubHelper.uploadIAttachPubEntityFile(entry, new BackPubHelper.IFileUploadCallBack() {
            @Override
            public void onFileNameUpdate(String fileId, String newName, String fileName) {
                OrgAttachTable.getInstance().updateAttachByName(fileId, newName, fileName);
            }

            @Override
            public void onFileStatusUpdate(String fileId, int uploadOk) {
                OrgAttachTable.getInstance().updateAttachStausById(fileId,uploadOk);
            }

            @Override
            public void onFileUpLoadOver(int code, IAttachPubEntity attachPubEntity) {
                if(code == 0) {
                    if (entry.isBodyFileUpload()) {
                        pubOrgnizationContentNewImpl(entry, callback);
                    } else {
                        FileParam fileParam = createGetBodyFile(entry);
                        entry.setBodyFile(fileParam);
                        backPubHelper.getGetFileIdAndUpload(entry.getBodyFile());
                    }
                }else{
                    if(callback != null) {
                        callback.callback(null,SERVICE_ID_ORGANIZE,FUNC_ID_OGZ_PUB_CONTENT_3C, -113);
                    }else{
                        LogUtil.d("onFileUpLoadOver error");
                    }
                }
            }
        });
    }

    /**
     * Writes the entry's body JSON to a file named from the current time followed by init.txt,
     * marks it with file type 7 and attaches it to the entry. A JSONException yields null, which
     * the caller still sets as the body file.
     */
    private FileParam createGetBodyFile(OrgContentPubEntity mEntry) {
        FileParam mTextFile = new FileParam();
        String tmp =DateUtil.currentTime() + "init.txt";
        try {
            FileUtil.createWriteFileContent(tmp,
					mEntry.toBodyJson().getBytes());
            mTextFile.setFileName(tmp);
            mTextFile.setFileType(7);
            mEntry.setBodyFile(mTextFile);
        } catch (JSONException e) {
            LogUtil.e("catch", e);
            mTextFile = null;
        }
        return  mTextFile;
    }

    private void pubOrgnizationContentNewImpl(OrgContentPubEntity entry, JBusiCallback callback) {
        ReqParam param = getReqParam(Sdk_define_organize.CMD_OGZ_PUB_CONTENT_3C);
        param.setParam(OrganizePackge.getPubContentBody(entry));
        int ret = JBusiService.getInstance().asyncRequest(param,this);
        if(ret>1){
            params.put(ret, entry);
        }
        onReqSend(ret, SERVICE_ID_ORGANIZE, callback, FUNC_ID_OGZ_PUB_CONTENT_3C);
    }

    @InjectHandle(cid = 60)
    private void handlePubOrgnizationContentNewImpl(RspParam param){
        onReqHandle(SERVICE_ID_ORGANIZE,param,FUNC_ID_OGZ_PUB_CONTENT_3C,null);
    }

    /**
     * The body {"a", "b", "d", "z"} carries the type, the content id, a fixed 0 and the org id.
     * The content id is stored only when ret is above 1. The result is reported under
     * FUNC_ID_OGZ_PAY_CHECK.
     */
    @Override
    public void reqContentUrl(String contentId,String orgId,int type, JBusiCallback callback) {
        ReqParam param = getReqParam((byte) 49);
        param.setParam(String.format("{\"a\":%d,\"b\":\"%s\",\"d\":%d,\"z\":\"%s\"}",
                type,
                contentId,
                0,
                orgId
                ));
        int ret = JBusiService.getInstance().asyncRequest(param,this);
        if(ret>1){
            params.put(ret, contentId);
        }
        onReqSend(ret, SERVICE_ID_ORGANIZE, callback, FUNC_ID_OGZ_PAY_CHECK);
    }

    /**
     * On success, writes the URL from the reply to the content row. The entry always carries the
     * stored content id, and it is handed to the callback whatever the result.
     */
    @InjectHandle(cid = 49)
    private void handleReqContentUrl(RspParam param){
        PayReqEntry entry = new PayReqEntry();
        entry.setContentId((String)getParam(param.getSeq()));
        if(param.getErrcode() == 0){
            OrganizeParser.parserPayReq(param.getParam(),entry);
            OrganizeContentTable.getInstance().updateContentUrl(entry.getContentId(),entry.getUrl());
        }
        onReqHandle(SERVICE_ID_ORGANIZE,param,FUNC_ID_OGZ_PAY_CHECK,entry);
    }

    /**
     * Notifies NOTIFY_ID_OGZ_PAY_OK_PUSH listeners even on error, and then with null. This push is
     * not acknowledged here.
     */
    @InjectHandle(cid = 61)
    private void handleContentBuyPush(RspParam param){
        PayReqEntry entry = null;
        if(param.getErrcode() == 0){
            entry = OrganizeParser.parserPayOkPush(param.getParam());
        }
        notifyUI(entry,NOTIFY_ID_OGZ_PAY_OK_PUSH);
    }

    /**
     * Uploads the message's attachments first, ignoring the name and status updates. The message
     * is sent only when the upload ends with code 0; otherwise -113 is reported under
     * NOTIFY_ID_OGZ_LEAVE_CREATE.
     */
    @Override
    public void reqSendLeaveMsg(final LeaveEntity mDiaryEntity, final JBusiCallback mCallBack){
        BackPubHelper backPubHelper = new BackPubHelper();
        backPubHelper.uploadIAttachPubEntityFile(mDiaryEntity, new BackPubHelper.IFileUploadCallBack() {
            @Override
            public void onFileNameUpdate(String fileId, String newName, String fileName) {

            }

            @Override
            public void onFileStatusUpdate(String fileId, int uploadOk) {

            }

            @Override
            public void onFileUpLoadOver(int code, IAttachPubEntity attachPubEntity) {
                if(code == 0) {
                    sendLeaveMsgImpl(mDiaryEntity, mCallBack);
                }else{
                    if(mCallBack != null) {
                        mCallBack.callback(null,SERVICE_ID_ORGANIZE,NOTIFY_ID_OGZ_LEAVE_CREATE, -113);
                    }else{
                        LogUtil.d("onFileUpLoadOver error");
                    }
                }
            }
        });
    }

    private void sendLeaveMsgImpl(LeaveEntity entity, JBusiCallback mCallBack) {
        ReqParam param = getReqParam(Sdk_define_organize.CMD_OGZ_LEAVE_CREATE);
        param.setParam(OrganizePackge.getLeaveMsgBody(entity.getOrgId(),
                entity.getTitle(),
                entity.getToUserId(),
                entity.getContent(),
                entity.getFileId(),
                entity.getAttachs()));
        int ret = JBusiService.getInstance().asyncRequest(param, this);
        params.put(ret, entity);
        onReqSend(ret, SERVICE_ID_ORGANIZE, mCallBack, NOTIFY_ID_OGZ_LEAVE_CREATE);

    }

    /**
     * On success, copies the id and dispose time from the reply into the stored entity and uses
     * the dispose time as its update time. It sets the own id as publisher before storing it in
     * LeaveMsgPushTable.
     */
    @InjectHandle(cid = 50)
    private void handlePubLeaveContent(RspParam param){
        if(param.getErrcode() == 0){
            LeaveEntity respLeave = OrganizeParser.parserPubLeave(param.getParam());
            LeaveEntity entity = (LeaveEntity)params.get(param.getSeq());
            entity.setId(respLeave.getId());
            entity.setDisposeTime(respLeave.getDisposeTime());
            entity.setUpdateTime(entity.getDisposeTime());
            entity.setPubId(ServiceManager.getInstance().getIAuthService().getSelfId());
            LeaveMsgPushTable.getInstance().insertLeave(entity);
        }
        onReqHandle(SERVICE_ID_ORGANIZE,param,NOTIFY_ID_OGZ_LEAVE_CREATE,null);
    }

    /**
     * Reads the 10 newest stored leave messages, starting from Long.MAX_VALUE in the older
     * direction. The server is asked for newer ones when nothing is stored or the (32, 53, "1")
     * time log is due. That request starts from obtainTimeStamp(1, list), which is 0 when the list
     * is empty.
     */
    @Override
    public void loadLeaveMsgListJson(final JBusiCallback callback, final int leaveType) {

        ThreadPoolManager.getIns().executeInSiglePool(new Runnable() {
            @Override
            public void run() {

                List<LeaveEntity> list = new ArrayList<LeaveEntity>();
                LeaveMsgTable.getInstance().queryList(Long.MAX_VALUE, list, 10, false);

                LogUtil.d(TAG, "list.size() = " + list.size());
                if(list.isEmpty() || ReqTimeLogService.getInstance().needReq((byte) 32, (byte) 53,"1")){
                    reqLeaveMsgListImpl(obtainTimeStamp(1, list), 1, callback, leaveType);
                }
                if(callback != null && !list.isEmpty()) {
                    callback.callback(list, SERVICE_ID_ORGANIZE, FUNC_ID_REFRESH_LEAVE_NEW_DB, 0);
                }
            }
        });
    }

    /**
     * Time 0 with refreshNew 1 goes straight to the server without reading the table, and the
     * handler then clears the table before inserting. Any other call reads 10 stored items from
     * time in the requested direction and also asks the server when fewer than 10 were found.
     */
    @Override
    public void refreshLeaveMsgListJson(final long time, final int refreshNew, final JBusiCallback callback,final int leaveType) {
        if(0 ==time && 1==refreshNew){
            reqLeaveMsgListImpl(time, refreshNew, callback, leaveType);
        } else {
            ThreadPoolManager.getIns().executeInSiglePool(new Runnable() {
                @Override
                public void run() {

                    List<LeaveEntity> list = new ArrayList<LeaveEntity>();
                    LeaveMsgTable.getInstance().queryList(time, list, 10, 1 == refreshNew);

                    LogUtil.d(TAG, "list.size() = " + list.size());
                    if (list.size() < 10) {
                        reqLeaveMsgListImpl(time, refreshNew, callback, leaveType);
                    }
                    if (callback != null && !list.isEmpty()) {
                        if (1 == refreshNew) {
                            callback.callback(list, SERVICE_ID_ORGANIZE, FUNC_ID_REFRESH_LEAVE_NEW_DB, 0);
                        } else {
                            callback.callback(list, SERVICE_ID_ORGANIZE, FUNC_ID_REFRESH_LEAVE_OLD_DB, 0);
                        }
                    }
                }
            });
        }
    }

    /**
     * The body puts time and refreshUp as numbers and orgType as a quoted string in field c.
     * (time, refreshUp) is stored only when ret is above 1, because the handler needs both to
     * decide between clearing and reporting NEW or OLD.
     */
    private void reqLeaveMsgListImpl(long time, int refreshUp, JBusiCallback callback,int orgType) {
        ReqParam param = getReqParam(Sdk_define_organize.CMD_OGZ_MY_LEAVE_LIST);
        param.setParam(String.format("{\"a\":%s,\"c\":\"%d\",\"b\":%d}",
                time,
                orgType,
                refreshUp));
        int ret = JBusiService.getInstance().asyncRequest(param, this);
        if(ret > 1){
            Pair<Long, Integer> pair = Pair.create(time, refreshUp);
            params.put(ret, pair);
        }

        if(1 == refreshUp) {
            onReqSend(ret, SERVICE_ID_ORGANIZE, callback, FUNC_ID_REFRESH_LEAVE_NEW);
        } else {
            onReqSend(ret, SERVICE_ID_ORGANIZE, callback, FUNC_ID_REFRESH_LEAVE_OLD);
        }
    }

    /**
     * For time 0 with refresh-new, the table is cleared before the insert and
     * FUNC_ID_REFRESH_LEAVE_NEW_CLEAN is reported first, so a full reload replaces the local data.
     * The result is then reported as NEW or OLD according to the refresh flag, also on failure
     * with an empty list.
     */
    @InjectHandle(cid = 53)
    private void handleReqLeaveMsgList(RspParam param){
        List<LeaveEntity> list = new ArrayList<LeaveEntity>();
        Pair<Long, Integer> pair = (Pair<Long, Integer>)getParam(param.getSeq());
        if(param.getErrcode() == 0){
            OrganizeParser.parserLeaveList(param.getParam(), list);
            if(0 == pair.first && 1 == pair.second){
                LeaveMsgTable.getInstance().clear();
            }
            LeaveMsgTable.getInstance().insertLeaves(list);
            if(0 == pair.first && 1 == pair.second) {
                onReqHandle(SERVICE_ID_ORGANIZE, param, FUNC_ID_REFRESH_LEAVE_NEW_CLEAN, list);
            }
        }

        if(1 == pair.second) {
            onReqHandle(SERVICE_ID_ORGANIZE, param, FUNC_ID_REFRESH_LEAVE_NEW, list);
        } else {
            onReqHandle(SERVICE_ID_ORGANIZE, param, FUNC_ID_REFRESH_LEAVE_OLD, list);
        }
    }

    /**
     * Works like loadLeaveMsgListJson, but for one org. It reads with queryListWithOrgId and uses
     * time-log key (32, 71, "1" + orgId), so each org has its own refresh timing.
     */
    @Override
    public void loadOrgLeaveMsgListJson(final String orgId, final JBusiCallback callback) {
        ThreadPoolManager.getIns().executeInSiglePool(new Runnable() {
            @Override
            public void run() {

                List<LeaveEntity> list = new ArrayList<LeaveEntity>();
                LeaveMsgTable.getInstance().queryListWithOrgId(Long.MAX_VALUE, list, 10, false,orgId);

                LogUtil.d(TAG, "list.size() = " + list.size());
                if(list.isEmpty() || ReqTimeLogService.getInstance().needReq((byte) 32, (byte) 71,"1"+orgId)){
                    reqOrgLeaveMsgListImpl(orgId, obtainTimeStamp(1, list), 1, callback);
                }
                if(callback != null && !list.isEmpty()) {
                    callback.callback(list, SERVICE_ID_ORGANIZE, FUNC_ID_REFRESH_ORG_LEAVE_NEW_DB, 0);
                }
            }
        });
    }

    @Override
    public void refreshOrgLeaveMsgListJson(final String orgId,final long time, final int refreshNew, final JBusiCallback callback) {
        if(0 ==time && 1==refreshNew){
            reqOrgLeaveMsgListImpl(orgId, time, refreshNew, callback);
        }else {
            ThreadPoolManager.getIns().executeInSiglePool(new Runnable() {
                @Override
                public void run() {

                    List<LeaveEntity> list = new ArrayList<LeaveEntity>();
                    // Reads with queryListWithOrgId, so the local page here is filtered by
                    // orgId.
                    LeaveMsgTable.getInstance().queryListWithOrgId(time, list, 10, 1 == refreshNew, orgId);

                    LogUtil.d(TAG, "list.size() = " + list.size());
                    if (list.size() < 10) {
                        reqOrgLeaveMsgListImpl(orgId, time, refreshNew, callback);
                    }
                    if (callback != null && !list.isEmpty()) {
                        if (1 == refreshNew) {
                            callback.callback(list, SERVICE_ID_ORGANIZE, FUNC_ID_REFRESH_ORG_LEAVE_NEW_DB, 0);
                        } else {
                            callback.callback(list, SERVICE_ID_ORGANIZE, FUNC_ID_REFRESH_ORG_LEAVE_OLD_DB, 0);
                        }
                    }
                }
            });
        }
    }

    /**
     * Logs its arguments and, through a new Exception, the calling stack. It then sends cid
     * CMD_OGZ_LEAVE_LIST with the body {"a": time, "z": orgId, "b": refreshUp}. (time, refreshUp)
     * is stored only when ret is above 1.
     */
    public void reqOrgLeaveMsgListImpl(String orgId,long time,int refreshUp,JBusiCallback callback){
        LogUtil.d("reqOrgLeaveMsgListImpl "+orgId+" time "+time+" refreshUp "+refreshUp);
        LogUtil.e(new Exception());
        ReqParam param = getReqParam(Sdk_define_organize.CMD_OGZ_LEAVE_LIST);
        param.setParam(String.format("{\"a\":%d,\"z\":\"%s\",\"b\":%d}",
                time,
                orgId,
                refreshUp
        ));
        int ret = JBusiService.getInstance().asyncRequest(param, this);
        if(ret > 1){
            Pair<Long, Integer> pair = Pair.create(time, refreshUp);
            params.put(ret, pair);
        }

        if(1 == refreshUp) {
            onReqSend(ret, SERVICE_ID_ORGANIZE, callback, FUNC_ID_REFRESH_ORG_LEAVE_NEW);
        } else {
            onReqSend(ret, SERVICE_ID_ORGANIZE, callback, FUNC_ID_REFRESH_ORG_LEAVE_OLD);
        }
    }

    /**
     * Follows handleReqLeaveMsgList with the org-specific function ids. A full reload (time 0,
     * refresh-new) calls LeaveMsgTable.clear() before inserting, and each entry's title and
     * formatted update time are logged.
     */
    @InjectHandle(cid = 71)
    private void handleReqOrgLeaveMsgList(RspParam param){
        List<LeaveEntity> list = new ArrayList<LeaveEntity>();
        Pair<Long, Integer> pair = (Pair<Long, Integer>)getParam(param.getSeq());
        if(param.getErrcode() == 0){
            OrganizeParser.parserLeaveList(param.getParam(), list);
            if(0 == pair.first && 1 == pair.second){
                LeaveMsgTable.getInstance().clear();
            }
            for (LeaveEntity entity : list) {
                LogUtil.d(entity.getTitle());
                LogUtil.d(DateUtil.formatYMDHM(entity.getUpdateTime()));
            }
            LeaveMsgTable.getInstance().insertLeaves(list);
            if(0 == pair.first && 1 == pair.second) {
                onReqHandle(SERVICE_ID_ORGANIZE, param, FUNC_ID_REFRESH_ORG_LEAVE_NEW_CLEAN, list);
            }
        }

        if(1 == pair.second) {
            onReqHandle(SERVICE_ID_ORGANIZE, param, FUNC_ID_REFRESH_ORG_LEAVE_NEW, list);
        } else {
            onReqHandle(SERVICE_ID_ORGANIZE, param, FUNC_ID_REFRESH_ORG_LEAVE_OLD, list);
        }
    }

    /**
     * Uploads attachments first and sends the follow-up only when the upload ends with code 0;
     * otherwise -113 is reported under FUNC_ID_OGZ_LEAVE_TRACE.
     */
    @Override
    public void reqReLeaveOrgMsg(final LeaveEntity entity, final JBusiCallback mCallBack) {
        BackPubHelper backPubHelper = new BackPubHelper();
        backPubHelper.uploadIAttachPubEntityFile(entity, new BackPubHelper.IFileUploadCallBack() {
            @Override
            public void onFileNameUpdate(String fileId, String newName, String fileName) {

            }

            @Override
            public void onFileStatusUpdate(String fileId, int uploadOk) {

            }

            @Override
            public void onFileUpLoadOver(int code, IAttachPubEntity attachPubEntity) {
                if(code == 0) {
                    sendReqReLeaveOrgMsgImpl(entity, mCallBack);
                }else{
                    if(mCallBack != null) {
                        mCallBack.callback(null,SERVICE_ID_ORGANIZE,FUNC_ID_OGZ_LEAVE_TRACE, -113);
                    }else{
                        LogUtil.d("onFileUpLoadOver error");
                    }
                }
            }
        });
    }

    /**
     * Moves the entity's attachments and text file id into its reply fields, leaves an empty
     * attachment list, and sets the own id as replier. The same object then describes the reply
     * that the handler writes to LeaveMsgPushTable.
     */
    private void sendReqReLeaveOrgMsgImpl(LeaveEntity entity, JBusiCallback mCallBack) {
        ReqParam param = getReqParam(Sdk_define_organize.CMD_OGZ_LEAVE_TRACE);

        entity.setReplayUid(ServiceManager.getInstance().getIAuthService().getSelfId());
        entity.setReplayAttachs(entity.getAttachs());
        entity.setAttachs(new ArrayList<FileParam>());
        entity.setReplayTxtFileId(entity.getFileId());

        /*{"a":0,"b":0,"c":"","d":"","e":0,"g":[],"h":[]}*/
        param.setParam(OrganizePackge.getLeaveReplayBodyFuture(entity));
        int ret = JBusiService.getInstance().asyncRequest(param, this);
        if(ret > 1){
            params.put(ret, entity);
        }
        onReqSend(ret, SERVICE_ID_ORGANIZE, mCallBack, FUNC_ID_OGZ_LEAVE_TRACE);
    }

    /**
     * On success, ORs 0x100 into the stored status, so a status of 16 becomes 0x110 = 272. The
     * reply time is set to now, the row in LeaveMsgPushTable is updated, and
     * NOTIFY_ID_OGZ_LEAVE_TRACE listeners are told.
     */
    @InjectHandle(cid = 69)
    private void handleReqReLeaveOrgMsgImpl(RspParam param) {
        if(param.getErrcode() == 0) {
            LeaveEntity entity = (LeaveEntity)getParam(param.getSeq());
            int status = LeaveMsgTable.getInstance().queryStatus(entity.getId());
            entity.setStatus(status | 0x100);
            entity.setReplayTime(DateUtil.currentTime());
            LeaveMsgPushTable.getInstance().updateReplay(entity);

            notifyUI(entity,NOTIFY_ID_OGZ_LEAVE_TRACE);
        }
        onReqHandle(SERVICE_ID_ORGANIZE, param, FUNC_ID_OGZ_LEAVE_TRACE, null);
    }

    /**
     * Marks a pushed leave message with status 16, uses its dispose time as its update time and
     * sets the own id as recipient. It is stored, the runtime flag is set and the push is
     * acknowledged, and only then are listeners notified.
     */
    @InjectHandle(cid = 51)
    private void handleReqLeaveMsgPush(RspParam param){
        LeaveEntity entity = OrganizeParser.parserLeavePush(param.getParam());
        entity.setStatus(16);
        entity.setUpdateTime(entity.getDisposeTime());
        entity.setToUserId(ServiceManager.getInstance().getIAuthService().getSelfId());
        LeaveMsgPushTable.getInstance().insertLeave(entity);
        ConfigRuntime.getInstance().configLeaveMsgPush(ServiceManager.getInstance().getContext(), true);
        ackMessage(param);
        notifyUI(entity,FUNC_ID_OGZ_LEAVE_PUSH);
    }

    /**
     * Only sets the leave-message runtime flag and notifies NOTIFY_ID_OGZ_LEAVE_TRACE_PUSH
     * listeners with null; this push is not acknowledged here.
     */
    @InjectHandle(cid = 70)
    private void handleReqMsgPush(RspParam param) {
        ConfigRuntime.getInstance().configLeaveMsgPush(ServiceManager.getInstance().getContext(),
                true);

        notifyUI(null,NOTIFY_ID_OGZ_LEAVE_TRACE_PUSH);
    }

    @Override
    public void reqLeaveMsgContent(final String leaveId, final JBusiCallback mCallBack){
        ReqParam param = getReqParam(Sdk_define_organize.CMD_OGZ_LEAVE_DETAIL);
        param.setParam(String.format("{\"d\":\"%s\"}", leaveId));
        int ret = JBusiService.getInstance().asyncRequest(param, this);
        if(ret > 1){
            params.put(ret, leaveId);
        }
        onReqSend(ret, SERVICE_ID_ORGANIZE, mCallBack, FUNC_ID_OGZ_LEAVE_DETAIL);
    }

    /**
     * On success, stores the content for the stored leave id. An empty or null parse result is
     * stored and reported as a single space, so only a failed request gives the callback null.
     */
    @InjectHandle(cid = 54)
    private void handleReqLeaveContent(RspParam param){
        String strContent = null;
        if(param.getErrcode() == 0){
            strContent = OrganizeParser.parserLeaveContent(param.getParam());
            if(TextUtils.isEmpty(strContent)){
                strContent = " ";
            }
            String leaveId = (String)getParam(param.getSeq());
            LeaveMsgTable.getInstance().updateContent(leaveId, strContent);
        }
        onReqHandle(SERVICE_ID_ORGANIZE, param, FUNC_ID_OGZ_LEAVE_DETAIL, strContent);
    }

    /**
     * Sends {"d": leaveId} without storing anything. The handler takes the message id from the
     * parsed reply instead.
     */
    @Override
    public void reqLeaveMsgReplay(String leaveId, final JBusiCallback mCallBack){
        ReqParam param = getReqParam(Sdk_define_organize.CMD_OGZ_LEAVE_REPLAY_DETAIL);
        param.setParam(String.format("{\"d\":\"%s\"}", leaveId));
        int ret = JBusiService.getInstance().asyncRequest(param, this);
        onReqSend(ret, SERVICE_ID_ORGANIZE, mCallBack, FUNC_ID_OGZ_LEAVE_REPLAY_DETAIL);
    }

    /**
     * On success, ORs 0x100 into the stored status of the parsed message and updates its reply in
     * LeaveMsgTable. Listeners are notified even when parsing yields null.
     */
    @InjectHandle(cid = 55)
    private void handleReqLeaveReplay(RspParam param){
        LeaveEntity entry = null;
        if(param.getErrcode() == 0){
            entry = OrganizeParser.parserLeaveReplay(param.getParam());
            if(entry != null){
                int status = LeaveMsgTable.getInstance().queryStatus(entry.getId());
                entry.setStatus(status | 0x100);
                LeaveMsgTable.getInstance().updateReplay(entry);
            }
            notifyUI(entry,FUNC_ID_OGZ_LEAVE_REPLAY_DETAIL);
        }
        onReqHandle(SERVICE_ID_ORGANIZE, param, FUNC_ID_OGZ_LEAVE_REPLAY_DETAIL, entry);
    }

    /**
     * Sets 0x100 on the message's status from LeaveMsgTable and writes the reply to
     * LeaveMsgPushTable. It sets the reply runtime flag and acknowledges the push, then notifies
     * both the listeners and the stored callback.
     */
    @InjectHandle(cid = 57)
    private void handleReqLeaveReplayPush(RspParam param){
        LeaveEntity entry = OrganizeParser.parserLeaveReplay(param.getParam());
        int status = LeaveMsgTable.getInstance().queryStatus(entry.getId());
        entry.setStatus(status | 0x100);
        LeaveMsgPushTable.getInstance().updateReplay(entry);

        ConfigRuntime.getInstance().configLeaveMsgReplayPush(ServiceManager.getInstance().getContext(), true);
        ackMessage(param);
        notifyUI(entry,FUNC_ID_OGZ_LEAVE_REPLAY_PUSH);
        onReqHandle(SERVICE_ID_ORGANIZE, param, FUNC_ID_OGZ_LEAVE_REPLAY_PUSH, null);
    }

    /**
     * Uploads attachments first and sends the reply only when the upload ends with code 0;
     * otherwise -113 is reported under FUNC_ID_OGZ_LEAVE_REPLAY.
     */
    @Override
    public void reqReplayLeaveMsg(final LeaveEntity entity, final JBusiCallback mCallBack) {
        BackPubHelper backPubHelper = new BackPubHelper();
        backPubHelper.uploadIAttachPubEntityFile(entity, new BackPubHelper.IFileUploadCallBack() {
            @Override
            public void onFileNameUpdate(String fileId, String newName, String fileName) {

            }

            @Override
            public void onFileStatusUpdate(String fileId, int uploadOk) {

            }

            @Override
            public void onFileUpLoadOver(int code, IAttachPubEntity attachPubEntity) {
                if(code == 0) {
                    sendReplayMsgImpl(entity, mCallBack);
                }else{
                    if(mCallBack != null) {
                        mCallBack.callback(null,SERVICE_ID_ORGANIZE,FUNC_ID_OGZ_LEAVE_REPLAY, -113);
                    }else{
                        LogUtil.d("onFileUpLoadOver error");
                    }
                }
            }
        });
    }

    /**
     * Prepares the entity the same way as sendReqReLeaveOrgMsgImpl but builds the body with
     * getLeaveReplayBody and sends CMD_OGZ_LEAVE_REPLAY.
     */
    private void sendReplayMsgImpl(final LeaveEntity entity, JBusiCallback mCallBack){
        ReqParam param = getReqParam(Sdk_define_organize.CMD_OGZ_LEAVE_REPLAY);

        entity.setReplayUid(ServiceManager.getInstance().getIAuthService().getSelfId());
        entity.setReplayAttachs(entity.getAttachs());
        entity.setAttachs(new ArrayList<FileParam>());
        entity.setReplayTxtFileId(entity.getFileId());

        /*{"a":0,"b":0,"c":"","d":"","e":0,"g":[],"h":[]}*/
        param.setParam(OrganizePackge.getLeaveReplayBody(entity));
        int ret = JBusiService.getInstance().asyncRequest(param, this);
        if(ret > 1){
            params.put(ret, entity);
        }
        onReqSend(ret, SERVICE_ID_ORGANIZE, mCallBack, FUNC_ID_OGZ_LEAVE_REPLAY);
    }

    /**
     * Matches handleReqReLeaveOrgMsgImpl: 0x100 is OR-ed into the status, the reply time is set to
     * now, and NOTIFY_ID_OGZ_LEAVE_TRACE listeners are told. The callback result is reported under
     * FUNC_ID_OGZ_LEAVE_REPLAY.
     */
    @InjectHandle(cid = 56)
    private void handleSendReplayMsgImpl(RspParam param){
        if(param.getErrcode() == 0){
            LeaveEntity entity = (LeaveEntity)getParam(param.getSeq());

            int status = LeaveMsgTable.getInstance().queryStatus(entity.getId());
            entity.setStatus(status | 0x100);
            entity.setReplayTime(DateUtil.currentTime());
            LeaveMsgPushTable.getInstance().updateReplay(entity);

            notifyUI(entity,NOTIFY_ID_OGZ_LEAVE_TRACE);
        }
        onReqHandle(SERVICE_ID_ORGANIZE, param, FUNC_ID_OGZ_LEAVE_REPLAY, null);
    }

    /**
     * Considers only entries whose from is 1. Mode 1 returns their largest update time and mode 2
     * their smallest. A null or empty list, any other mode, or mode 1 with no such entry gives 0,
     * while mode 2 with no such entry gives Long.MAX_VALUE. Example: (from, time) pairs (1, 100),
     * (2, 300) and (1, 200) give 200 for mode 1 and 100 for mode 2.
     */
    @Override
    public long obtainTimeStamp(int upOrDown,List<LeaveEntity> list) {
        long refTime = 0;
        if(list == null || list.size() == 0 ){
        } else if(1==upOrDown){
            for(LeaveEntity entry : list){
                if(entry.getFrom() == 1 && entry.getUpdateTime() > refTime){
                    refTime = entry.getUpdateTime();
                }
            }
        } else if(2==upOrDown){
            refTime = Long.MAX_VALUE;
            for(LeaveEntity entry : list){
                if(entry.getFrom() == 1 && entry.getUpdateTime() < refTime){
                    refTime = entry.getUpdateTime();
                }
            }
        }

        return refTime;
    }

    /**
     * ORs 0x200 into the stored status, so 0x100 becomes 0x300 = 768. The same status and the
     * current time as reply time go through updateUpdateTime, and
     * NOTIFY_ID_OGZ_LEAVE_REPLAY_IGNORE listeners are told. No server request is made.
     */
    @Override
    public void ignoreLeave(String mLeaveId) {
        int status = LeaveMsgTable.getInstance().queryStatus(mLeaveId);
        LeaveMsgTable.getInstance().updateStatus(mLeaveId, status | 0x200);
        LeaveEntity entity = new LeaveEntity();
        entity.setId(mLeaveId);
        entity.setStatus(status | 0x200);
        entity.setReplayTime(DateUtil.currentTime());
        LeaveMsgTable.getInstance().updateUpdateTime(entity);
        notifyUI(entity,NOTIFY_ID_OGZ_LEAVE_REPLAY_IGNORE);
    }

    /**
     * An empty id sends nothing and never calls the callback. (id, praiseType) is stored only when
     * ret is above 1, for the handler's status update.
     */
    @Override
    public void reqContentPraise(String leaveId, final int praiseType, final JBusiCallback mCallBack) {
        if(!TextUtils.isEmpty(leaveId)){
            ReqParam param = getReqParam(Sdk_define_organize.CMD_OGZ_PRAISE);
            //{"a":36,"b":1}    "b"为0取消赞，1为赞
            param.setParam(String.format("{\"a\":\"%s\",\"b\":%d}",
                    leaveId,
                    praiseType));
            int ret = JBusiService.getInstance().asyncRequest(param, this);
            if(ret > 1){
                Pair<String,Integer> p = Pair.create(leaveId, praiseType);
                params.put(ret, p);
            }
            onReqSend(ret, SERVICE_ID_ORGANIZE, mCallBack, FUNC_ID_OGZ_PRAISE);
        }
    }

    /**
     * On success, a praise type of 1 is stored as status 1 and any other value as status 2 for the
     * content id.
     */
    @InjectHandle(cid = 64)
    private void handleReqContentPraise(RspParam param){
        if(param.getErrcode() == 0){
            Pair<String,Integer> p = (Pair<String,Integer>)getParam(param.getSeq());
            OrganizeContentPariseStatusTable.getInstance().updatePariseStatus(
                    (p.second == 1 ? 1 : 2),
                    p.first);
        }
        onReqHandle(SERVICE_ID_ORGANIZE, param, FUNC_ID_OGZ_PRAISE, null);
    }

    /**
     * Splits the list into requests of at most 30. Exactly 30 contents go out as one request,
     * because only sizes above 30 are split. A null or empty list sends nothing.
     */
    @Override
    public void reqContentReadData(final List<OrganizeContent> contentIds, final JBusiCallback mCallBack) {

        if(contentIds != null && !contentIds.isEmpty()){
            if(contentIds.size()> CONTENT_READ_COUNT_PAGE_SIZE){
                List<OrganizeContent> ids = new ArrayList<OrganizeContent>();
                for(OrganizeContent content : contentIds){
                    ids.add(content);
                    if(ids.size()==CONTENT_READ_COUNT_PAGE_SIZE){
                        reqContentReadDataImpl(ids,mCallBack);
                        ids = new ArrayList<OrganizeContent>();
                    }
                }

                if(!ids.isEmpty()){
                    reqContentReadDataImpl(ids,mCallBack);
                }
            }else{
                reqContentReadDataImpl(contentIds,mCallBack);
            }
        }
    }

    /**
     * Builds the id body with OrganizePackge.contentIds. An empty result sends nothing and does
     * not call the callback.
     */
    public void reqContentReadDataImpl(final List<OrganizeContent> contentIds, final JBusiCallback mCallBack) {

        if(contentIds != null && !contentIds.isEmpty()){
            String str = OrganizePackge.contentIds(contentIds);
            if(!TextUtils.isEmpty(str)){
                ReqParam param = getReqParam(Sdk_define_organize.CMD_OGZ_READ_COUND);
                //{"c":[3,6,1,5,7,8]}
                param.setParam(str);
                int ret = JBusiService.getInstance().asyncRequest(param, this);
                onReqSend(ret, SERVICE_ID_ORGANIZE, mCallBack, FUNC_ID_OGZ_READ_COUND);
            }
        }
    }

    /**
     * Writes the praise and read counts for each returned content, all with the same current time
     * taken once before the loop. The callback gets the list, which is empty on failure.
     */
    @InjectHandle(cid = 65)
    private void handleReqContentReadData(RspParam param){
        List<OrganizeContent> list = new ArrayList<OrganizeContent>();
        if(param.getErrcode() == 0){
            OrganizeParser.parseContentReadCount(param.getParam(), list);
            long time = DateUtil.currentTime();
            for(OrganizeContent con : list){
                OrganizeContentTable.getInstance().updatePariseReadCount(con.getContentId(), con.getPariseCount(), con.getReadCount(), time);
            }
        }
        onReqHandle(SERVICE_ID_ORGANIZE, param, FUNC_ID_OGZ_READ_COUND, list);
    }

    /**
     * Sends the application to create an org with its phone, name, subject, logo, category,
     * location, tags and pictures. It is reported under service 32 and function id 2097235, and
     * the entry is stored under the sequence number.
     */
    @Override
    public void reqApplyCreateOrganize(final OrganizeEntry org,final JBusiCallback callback){
        ReqParam param = getReqParam(Sdk_define_organize.CMD_OGZ_APPLY_CREATE_ORG);
        param.setParam(OrganizePackge.applyCreateOrganize(org.getTel(),
                org.getName(),
                org.getSubject(),
                org.getLogoId(),
                org.getContentType(),
                org.getCityCode(),
                org.getProvice(),
                org.getStreet(),
                org.getContentTag(),
                org.getPics()
        ));
        param.setLen(0);
        int ret = JBusiService.getInstance().asyncRequest(param, this);
        params.put(ret,org);
        onReqSend(ret,32,callback,2097235);
    }

    /**
     * On success, stores the parsed application as a notice stamped with the local time. No
     * listener is notified; only the callback result is reported.
     */
    @InjectHandle(cid = 83)
    private void handleReqApplyCreateOrganize(RspParam param){
        if(param.getErrcode() == 0){
            LogUtil.d("handleReqApplyCreateOrganize success");
            ApplyEntry applyEntry = OrganizeParser.parserApplyCreateOrganizePush(param.getParam());
            if(applyEntry != null){
                applyEntry.setTimeStamp(String.valueOf(DateUtil.currentTime()));
                OrganizeNotifyTable.getInstance().insertApply(applyEntry);
            }
        }
        onReqHandle(32,param,2097235,null);
    }

    /**
     * Stores the pushed application result as a notice with the local time and notifies 2101332
     * listeners. This push is neither acknowledged nor reported through onReqHandle.
     */
    @InjectHandle(cid = 84)
    private void handleReqApplyCreateOrganizePush(RspParam param){
        if(param.getErrcode() == 0){
            LogUtil.d("handleReqApplyCreateOrganize success");
            ApplyEntry applyEntry = OrganizeParser.parserApplyCreateOrganizePush(param.getParam());
            if(applyEntry != null){
                applyEntry.setTimeStamp(String.valueOf(DateUtil.currentTime()));
                OrganizeNotifyTable.getInstance().insertApply(applyEntry);
                notifyUI(applyEntry,2101332);
            }
        }
    }
}
