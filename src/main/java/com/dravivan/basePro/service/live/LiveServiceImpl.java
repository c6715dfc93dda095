/*
 * Client-side service for live rooms, on-demand videos and microphone control in a live room. Each
 * request method builds a ReqParam for the live module, attaches a JSON body, sends it through
 * JBusiService.asyncRequest with this object as the responder, and registers the caller's callback
 * with onReqSend under a function id. Responses reach notify or callback, and both hand them to
 * invokeMethod. The handler methods carry @InjectHandle command ids; each parses the payload only
 * when the error code is 0 and passes the result, or null or a default, to onReqHandle. The list
 * requests keep their flag in a map keyed by request sequence, which the matching handler reads
 * and removes. Cached lists sit in a local LiveEntity table split by a type column, read by
 * getListFromDb and rewritten by updateLiveDb.
 */
package com.dravivan.basePro.service.live;

import android.util.Pair;
import android.util.SparseArray;

import com.dravivan.basePro.service.BaseService;
import com.dravivan.basePro.service.Interface.ILiveService;
import com.dravivan.basePro.service.JBusiCallback;
import com.dravivan.basePro.service.JBusiService;
import com.dravivan.basePro.service.ReqTimeLogService;
import com.dravivan.basePro.service.database.DatabaseManager;
import com.dravivan.basePro.service.entity.LiveEntity;
import com.dravivan.basePro.service.json.LivePackage;
import com.dravivan.basePro.service.json.LiveParser;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.lanmenix.network.ResponseParam;
import com.lanmenix.util.InjectHandle;
import com.lanmenix.util.LogUtil;
import com.rm.sdk.ReqParam;
import com.rm.sdk.RspParam;
import com.rm.sdk.Sdk_define_live;

import org.json.JSONObject;

import java.util.List;

public class LiveServiceImpl extends BaseService implements ILiveService {

    /**
     * Signature from the most recent successful sign response. It is null until one succeeds, and
     * a failed sign leaves the previous value in place.
     */
    private String mSig;

    // request seq -> list flag, read back when the response arrives
    protected SparseArray<Object> params = new SparseArray<>();

    @Override
    public Object getParam(int seq) {
        // The entry is read and then removed, so each sequence's flag is consumed exactly once; a
        // second lookup for the same seq returns null.
        Object object = params.get(seq);
        params.remove(seq);
        return object;
    }

    @Override
    public void cleanCallBack(JBusiCallback callback) {
    }

    @Override
    public void clearCallBack() {
    }

    @Override
    public void notify(RspParam param) {
        // Pushed responses and responses to requests go through the same invokeMethod path, so a
        // handler cannot tell which one delivered its data.
        invokeMethod(param);
    }

    @Override
    public void callback(ResponseParam rspParam) {
        // The network-layer response is wrapped in an RspParam first, so handlers only ever see
        // RspParam.
        RspParam param = new RspParam(rspParam);
        invokeMethod(param);
    }

    @Override
    public void getDemandList(String keywords, int flag, String id, JBusiCallback callback) {
        ReqParam param = getReqParam(Sdk_define_live.CID_LIVE_DEMAND_LIST);
        // The last argument is the page size of 10, the same size updateLiveDb checks for when it
        // decides whether a first page fully replaces the cache.
        String body = LivePackage.getDemandListBody(keywords, flag, id, 10);
        param.setParam(body);
        int seq = JBusiService.getInstance().asyncRequest(param, this);
        // Only sequence numbers above 1 get a flag entry; for any other returned value the map is
        // left unchanged.
        if (seq > 1)
            params.put(seq, flag);
        onReqSend(seq, SERVICE_ID, callback, FUNC_ID_LIVE_DEMAND_LIST);
    }

    @SuppressWarnings("unchecked")
    @InjectHandle(cid = 64)
    public void handleGetDemandList(RspParam param) {
        // The flag recorded at send time is recovered by the response's sequence number and
        // removed from the map in the same step.
        int flag = (Integer) getParam(param.getSeq());
        List<LiveEntity> demandList = null;
        if (0 == param.getErrcode()) {
            demandList = LiveParser.parserDemandList(param.getParam());
            // Logs a successful fetch under the same two byte keys that getListFromDb passes to
            // needReq for type values other than 1.
            ReqTimeLogService.getInstance().addLog((byte) -125, (byte) 64, "1");
        }

        // The pair is built even on error, with a null list, so the callback still learns which
        // flag the failed request used.
        Pair<Integer, List<LiveEntity>> pair = new Pair<Integer, List<LiveEntity>>(flag, demandList);
        onReqHandle(SERVICE_ID, param, FUNC_ID_LIVE_DEMAND_LIST, pair);
    }


    @Override
    public void getLiveList(String keywords, int flag, String id, int status, JBusiCallback callback) {
        ReqParam param = getReqParam(Sdk_define_live.CID_LIVE_ADVANCE_LIST);
        String body = LivePackage.getLiveListBody(keywords, flag, id, 10, status);
        param.setParam(body);
        int seq = JBusiService.getInstance().asyncRequest(param, this);
        if (seq > 1)
            params.put(seq, flag);
        // This request and its handler pass literal service and function ids instead of the named
        // constants the other methods use, and both sides use the same pair.
        onReqSend(seq, -125, callback, -8191952);
    }

    @SuppressWarnings("unchecked")
    @InjectHandle(cid = 48)
    public void handleGetLiveList(RspParam param) {
        int flag = (Integer) getParam(param.getSeq());
        List<LiveEntity> liveList = null;
        if (0 == param.getErrcode()) {
            liveList = LiveParser.parserLiveList(param.getParam());
            // Logs the fetch under the byte keys getListFromDb checks for type 1, with the string
            // "1" that String.valueOf(1) also produces there.
            ReqTimeLogService.getInstance().addLog((byte) -125, (byte) 48, "1");
        }

        Pair<Integer, List<LiveEntity>> pair = new Pair<Integer, List<LiveEntity>>(flag, liveList);
        onReqHandle(-125, param, -8191952, pair);
    }

    @Override
    public void getListFromDb(String keywords, int flag, String id, int type, int status, JBusiCallback callback) {
        DbUtils dbUtil = DatabaseManager.getInstance().getDbUtil();
        List<Object> resultBaks = null;
        try {
            // If the query throws, the error is only logged and resultBaks stays null. Null counts
            // as empty below, so a refresh request is sent and the callback receives null.
            resultBaks = dbUtil.findAll(Selector.from(LiveEntity.class).where("type", "=", type));
        } catch (DbException e) {
            LogUtil.d("getListFromDb", e);
        }

        // A refresh happens when the cache is empty or needReq reports one is due. Type 1 selects
        // the live-list command key and the live-list request; every other type selects the
        // on-demand ones.
        if (resultBaks == null || resultBaks.size() == 0 || ReqTimeLogService.getInstance().needReq((byte) -125,
                (type == 1) ? (byte) 48 : (byte) 64, String.valueOf(type))) {
            if (type == 1) {
                getLiveList(keywords, flag, id, status, callback);
            } else {
                getDemandList(keywords, flag, id, callback);
            }
        }

        if (callback != null) {
            // Runs whether or not a refresh was started, so callers always get the cached result
            // first, even when it is null or empty.
            callback.callback(resultBaks, SERVICE_ID,
                    type == 1 ? FUNC_ID_LIVE_DB_LIST : FUNC_ID_DEMAND_DB_LIST, 0);
        }
    }

    @Override
    public void updateLiveDb(List<LiveEntity> newLive, List<LiveEntity> oldLive, int flag, int type) {
        // With no new data the cache is left untouched, even for a flag that would otherwise clear
        // it.
        if (newLive == null) return;
        DbUtils dbUtil = DatabaseManager.getInstance().getDbUtil();
        if (flag == 1 && newLive.size() >= 10) {
            try {
                // Rows are deleted before the save. If saving then fails, the error is only logged
                // and the rows for this type are not restored.
                dbUtil.delete(LiveEntity.class, WhereBuilder.b("type", "=", type));
                dbUtil.saveAll(newLive);
            } catch (DbException e) {
                LogUtil.d("updateLiveDb <1>", e);
            }
        } else if (flag == 2) {
            try {
                dbUtil.saveAll(newLive);
            } catch (DbException e) {
                LogUtil.d("updateLiveDb <2>", e);
            }
        } else {
            // Mutates the caller's newLive list in place, so after this call it also holds the old
            // entries.
            newLive.addAll(oldLive);
            try {
                dbUtil.delete(LiveEntity.class, WhereBuilder.b("type", "=", type));
                dbUtil.saveAll(newLive);
            } catch (DbException e) {
                LogUtil.d("updateLiveDb <3>", e);
            }
        }
    }

    @Override
    public void getDemandVideoUrl(String id, JBusiCallback callback) {
        ReqParam param = getReqParam(Sdk_define_live.CID_LIVE_DEMAND_DETAIL);
        String body = LivePackage.getDemandVideoUrlBody(id);
        param.setParam(body);

        int seq = JBusiService.getInstance().asyncRequest(param, this);
        onReqSend(seq, SERVICE_ID, callback, FUNC_ID_LIVE_DEMAND_DETAIL);
    }

    @InjectHandle(cid = 65)
    public void handleGetDemandVideoUrl(RspParam param) {
        // On a non-zero error code the callback gets null instead of a parsed URL result.
        onReqHandle(SERVICE_ID, param, FUNC_ID_LIVE_DEMAND_DETAIL,
                param.getErrcode() == 0 ? LiveParser.parserDemandVideoUrl(param.getParam()) : null);
    }

    @Override
    public void sign(JBusiCallback callback) {
        ReqParam param = getReqParam(Sdk_define_live.CID_LIVE_SIGN);
        int seq = JBusiService.getInstance().asyncRequest(param, this);
        onReqSend(seq, SERVICE_ID, callback, FUNC_ID_LIVE_SIGN);
    }

    @InjectHandle(cid = 1)
    public void handlesign(RspParam param) {
        if (param.getErrcode() == 0) {
            // The signature is taken from the "sig" field of the response payload.
            mSig = LiveParser.parserString(param.getParam(), "sig");
        }
        // mSig is passed whatever the outcome, so a failed call reports the last good signature,
        // or null if none.
        onReqHandle(SERVICE_ID, param, FUNC_ID_LIVE_SIGN, mSig);
    }

    @Override
    public String getCurrentSign() {
        return mSig;
    }

    @Override
    public void reqRoomId(JBusiCallback callback) {
        ReqParam param = getReqParam(Sdk_define_live.CID_LIVE_REQ_ROOM_ID);
        int seq = JBusiService.getInstance().asyncRequest(param, this);
        onReqSend(seq, SERVICE_ID, callback, FUNC_ID_LIVE_REQ_ROOM_ID);
    }

    @InjectHandle(cid = 2)
    public void handleReqRoomId(RspParam param) {
        int[] roomList = null;
        if (param.getErrcode() == 0) {
            // Room ids are parsed into an int array; the array stays null on error.
            roomList = LiveParser.parserRoomList(param.getParam());
        }
        onReqHandle(SERVICE_ID, param, FUNC_ID_LIVE_REQ_ROOM_ID, roomList);
    }

    @Override
    public void uploadRoomInfo(int roomId, String title, String cover, String forecast_id, JBusiCallback callback) {
        ReqParam param = getReqParam(Sdk_define_live.CID_LIVE_UP_ROOM_INFO);
        String body = LivePackage.uploadRommBody(roomId, title, cover, forecast_id);
        param.setParam(body);
        int seq = JBusiService.getInstance().asyncRequest(param, this);
        onReqSend(seq, SERVICE_ID, callback, FUNC_ID_LIVE_UP_ROOM_INFO);
    }

    @InjectHandle(cid = 3)
    public void handleUploadRoomInfo(RspParam param) {
        onReqHandle(SERVICE_ID, param, FUNC_ID_LIVE_UP_ROOM_INFO, null);
    }

    @Override
    public void audienceEnteRoom(int roomId, int virRoomId, JBusiCallback callback) {
        ReqParam param = getReqParam(Sdk_define_live.CID_LIVE_AUDIENCE_ENTER);
        // Every value in this body is an integer formatted with %d, so the JSON needs no quoting.
        param.setParam(String.format("{\"room_id\":%d,\"virt_room_id\":%d}", roomId, virRoomId));
        int seq = JBusiService.getInstance().asyncRequest(param, this);
        onReqSend(seq, SERVICE_ID, callback, FUNC_ID_LIVE_AUDIENCE_ENTER);
    }

    @InjectHandle(cid = 5)
    public void handleAudienceEnteRoom(RspParam param) {
        onReqHandle(SERVICE_ID, param, FUNC_ID_LIVE_AUDIENCE_ENTER, null);
    }

    @Override
    public void audienceExitRoom(int roomId, int virRoomId, int type, JBusiCallback callback) {
        ReqParam param = getReqParam(Sdk_define_live.CID_LIVE_AUDIENCE_LEAVE);
        // The exit type travels as its own integer field next to both room ids.
        param.setParam(String.format("{\"room_id\":%d,\"virt_room_id\":%d,\"exit_type\":%d}", roomId, virRoomId, type));
        int seq = JBusiService.getInstance().asyncRequest(param, this);
        onReqSend(seq, SERVICE_ID, callback, FUNC_ID_LIVE_AUDIENCE_LEAVE);
    }

    @InjectHandle(cid = 6)
    public void handleAudienceExitRoom(RspParam param) {
        onReqHandle(SERVICE_ID, param, FUNC_ID_LIVE_AUDIENCE_LEAVE, null);
    }

    @Override
    public void anchorEnteRoom(int roomId, JBusiCallback callback) {
    }

    @Override
    public void anchorExitRoom(int roomId, JBusiCallback callback) {
        ReqParam param = getReqParam(Sdk_define_live.CID_LIVE_ANCHOR_LEAVE);
        // The single roomId parameter is sent as virt_room_id.
        param.setParam(String.format("{\"virt_room_id\":%d}", roomId));
        int seq = JBusiService.getInstance().asyncRequest(param, this);
        onReqSend(seq, SERVICE_ID, callback, FUNC_ID_LIVE_ANCHOR_LEAVE);
    }

    @InjectHandle(cid = 7)
    public void handleAnchorExitRoom(RspParam param) {
        onReqHandle(SERVICE_ID, param, FUNC_ID_LIVE_ANCHOR_LEAVE, null);
    }

    @Override
    public void reqRoomMicList(int roomId, JBusiCallback callback) {
        ReqParam param = getReqParam(Sdk_define_live.CID_LIVE_MIC_LIST);
        param.setParam(String.format("{\"virt_room_id\":%d}", roomId));
        int seq = JBusiService.getInstance().asyncRequest(param, this);
        onReqSend(seq, SERVICE_ID, callback, FUNC_ID_LIVE_MIC_LIST);
    }

    @InjectHandle(cid = 10)
    public void handleReqRoomMicList(RspParam param) {
        int[] mics = null;
        if (param.getErrcode() == 0) {
            // Mic entries are parsed into an int array, left null on error.
            mics = LiveParser.parserMicList(param.getParam());
        }
        onReqHandle(SERVICE_ID, param, FUNC_ID_LIVE_MIC_LIST, mics);
    }

    @Override
    public void reqMic(int roomId, JBusiCallback callback) {
        ReqParam param = getReqParam(Sdk_define_live.CID_LIVE_REQ_MIC);
        param.setParam(String.format("{\"virt_room_id\":%d}", roomId));
        int seq = JBusiService.getInstance().asyncRequest(param, this);
        onReqSend(seq, SERVICE_ID, callback, FUNC_ID_LIVE_REQ_MIC);
    }

    @InjectHandle(cid = 8)
    public void handleReqMic(RspParam param) {
        int seq = 0;
        if (param.getErrcode() == 0) {
            // Reads the "seq" field of the payload, which is separate from the request sequence
            // number, and falls back to 0 when the call failed.
            seq = LiveParser.parserInt(param.getParam(), "seq");
        }
        onReqHandle(SERVICE_ID, param, FUNC_ID_LIVE_REQ_MIC, seq);
    }

    @Override
    public void releaseMic(int roomId, JBusiCallback callback) {
        ReqParam param = getReqParam(Sdk_define_live.CID_LIVE_RELEASE_MIC);
        param.setParam(String.format("{\"virt_room_id\":%d}", roomId));
        int seq = JBusiService.getInstance().asyncRequest(param, this);
        onReqSend(seq, SERVICE_ID, callback, FUNC_ID_LIVE_RELEASE_MIC);
    }

    @InjectHandle(cid = 9)
    public void handleReleaseMic(RspParam param) {
        int seq = 0;
        if (param.getErrcode() == 0) {
            // Reports the payload's "next_up" value, or 0 on error.
            seq = LiveParser.parserInt(param.getParam(), "next_up");
        }
        onReqHandle(SERVICE_ID, param, FUNC_ID_LIVE_RELEASE_MIC, seq);
    }

    @Override
    public void kickMic(int roomId, int audience_iid, JBusiCallback callback) {
        ReqParam param = getReqParam(Sdk_define_live.CID_LIVE_KICK_MIC);
        param.setParam(String.format("{\"virt_room_id\":%d,\"audience_iid\":%d}", roomId, audience_iid));
        int seq = JBusiService.getInstance().asyncRequest(param, this);
        onReqSend(seq, SERVICE_ID, callback, FUNC_ID_LIVE_KICK_MIC);
    }

    @InjectHandle(cid = 11)
    public void handleKickMic(RspParam param) {
        int seq = 0;
        if (param.getErrcode() == 0) {
            // Like releaseMic, the result is "next_up" from the payload, or 0 on error.
            seq = LiveParser.parserInt(param.getParam(), "next_up");
        }
        onReqHandle(SERVICE_ID, param, FUNC_ID_LIVE_KICK_MIC, seq);
    }

    @Override
    public void openInteract(int roomId, JBusiCallback callback) {
        ReqParam param = getReqParam(Sdk_define_live.CID_LIVE_OPEN_INTERACT);
        param.setParam(String.format("{\"virt_room_id\":%d}", roomId));
        int seq = JBusiService.getInstance().asyncRequest(param, this);
        onReqSend(seq, SERVICE_ID, callback, FUNC_ID_LIVE_OPEN_INTERACT);
    }

    @InjectHandle(cid = 12)
    public void handleOpenInteract(RspParam param) {
        onReqHandle(SERVICE_ID, param, FUNC_ID_LIVE_OPEN_INTERACT, null);
    }

    @Override
    public void closeInteract(int roomId, JBusiCallback callback) {
        ReqParam param = getReqParam(Sdk_define_live.CID_LIVE_CLOSE_INTERACT);
        param.setParam(String.format("{\"virt_room_id\":%d}", roomId));
        int seq = JBusiService.getInstance().asyncRequest(param, this);
        onReqSend(seq, SERVICE_ID, callback, FUNC_ID_LIVE_CLOSE_INTERACT);
    }

    @InjectHandle(cid = 13)
    public void handleCloseInteract(RspParam param) {
        onReqHandle(SERVICE_ID, param, FUNC_ID_LIVE_CLOSE_INTERACT, null);
    }

    @Override
    public void reqRoomMemberList(int roomId, JBusiCallback callback) {
        ReqParam param = getReqParam(Sdk_define_live.CID_LIVE_AUDIENCE_LIST);
        // Always asks for the first page with 10 members; no other page can be requested through
        // this method.
        param.setParam(String.format("{\"virt_room_id\":%d,\"page\":0,\"count\":10}", roomId));
        int seq = JBusiService.getInstance().asyncRequest(param, this);
        onReqSend(seq, SERVICE_ID, callback, FUNC_ID_LIVE_AUDIENCE_LIST);
    }

    @InjectHandle(cid = 14)
    public void handleReqRoomMemberList(RspParam param) {
        List<Member> members = null;
        if (param.getErrcode() == 0) {
            // Members are parsed into a list of Member, null on error.
            members = LiveParser.parserMemberList(param.getParam());
        }
        onReqHandle(SERVICE_ID, param, FUNC_ID_LIVE_AUDIENCE_LIST, members);
    }

    @Override
    public void kickAudience(int roomId, int audienceId, JBusiCallback callback) {
        ReqParam param = getReqParam(Sdk_define_live.CID_LIVE_KICK_AUDIENCE);
        param.setParam(String.format("{\"virt_room_id\":%d,\"audience_iid\":%d}", roomId, audienceId));
        int seq = JBusiService.getInstance().asyncRequest(param, this);
        onReqSend(seq, SERVICE_ID, callback, FUNC_ID_LIVE_KICK_AUDIENCE);
    }

    @InjectHandle(cid = 15)
    public void handleKickAudience(RspParam param) {
        onReqHandle(SERVICE_ID, param, FUNC_ID_LIVE_KICK_AUDIENCE, null);
    }

    @Override
    public void addNewChannel(String forecast_id, JBusiCallback callback) {
        ReqParam param = getReqParam(Sdk_define_live.CID_LIVE_ADD_CHANNEL);
        // The forecast id is written inside a JSON string literal with %s.
        param.setParam(String.format("{\"forecast_id\":\"%s\"}", forecast_id));
        int seq = JBusiService.getInstance().asyncRequest(param, this);
        onReqSend(seq, SERVICE_ID, callback, FUNC_ID_LIVE_ADD_CHANNEL);
    }

    @InjectHandle(cid = 16)
    public void handleaddNewChannel(RspParam param) {
        LiveEntity entity = null;
        if (param.getErrcode() == 0) {
            // The parsed channel comes back as a LiveEntity, null on error.
            entity = LiveParser.parserAddChannel(param.getParam());
        }
        onReqHandle(SERVICE_ID, param, FUNC_ID_LIVE_ADD_CHANNEL, entity);
    }

    @Override
    public void closeChannel(String id, JBusiCallback callback) {
        ReqParam param = getReqParam(Sdk_define_live.CID_LIVE_CLOSE_CHANNEL);
        param.setParam(String.format("{\"channel_id\":\"%s\"}", id));
        int seq = JBusiService.getInstance().asyncRequest(param, this);
        // Like the live list, this uses the same literal ids on the send side and in its handler.
        onReqSend(seq, -125, callback, -8191983);
    }

    @InjectHandle(cid = 17)
    public void handleCloseChannel(RspParam param) {
        onReqHandle(-125, param, -8191983, null);
    }

    @Override
    public void reqAdvanceDetail(String id, JBusiCallback callback) {
        ReqParam param = getReqParam(Sdk_define_live.CID_LIVE_ADVANCE_DETAIL);
        param.setParam(String.format("{\"id\":\"%s\"}", id));
        int seq = JBusiService.getInstance().asyncRequest(param, this);
        onReqSend(seq, SERVICE_ID, callback, FUNC_ID_LIVE_ADVANCE_DETAIL);
    }

    @InjectHandle(cid = 49)
    public void handleReqChannelDetail(RspParam param) {
        LiveEntity entity = null;
        if (param.getErrcode() == 0) {
            // On success the entity also updates the cached list's status and is broadcast through
            // notifyUI before the requesting callback is called. A failed or unparsable response
            // skips both steps.
            entity = LiveParser.parserLeaveDetail(param.getParam());
            if (entity != null) {
                updateLiveListStatus(entity);
                notifyUI(SERVICE_ID, entity, NOTIFY_ID_LIVE_ADVANCE_DETAIL);
            }
        }
        onReqHandle(SERVICE_ID, param, FUNC_ID_LIVE_ADVANCE_DETAIL, entity);
    }

    @Override
    public void reqRoomInfo(int roomId, JBusiCallback callback) {
        ReqParam param = getReqParam(Sdk_define_live.CID_LIVE_ROOM_DETAIL);
        param.setParam(String.format("{\"virt_room_id\":%d}", roomId));
        int seq = JBusiService.getInstance().asyncRequest(param, this);
        onReqSend(seq, SERVICE_ID, callback, FUNC_ID_LIVE_ROOM_DETAIL);
    }

    @InjectHandle(cid = 18)
    public void handleReqRoomInfo(RspParam param) {
        LiveEntity entity = null;
        if (param.getErrcode() == 0) {
            entity = LiveParser.parserLeave(param.getParam());
        }
        onReqHandle(SERVICE_ID, param, FUNC_ID_LIVE_ROOM_DETAIL, entity);
    }

    @Override
    public void reqChannelStatus(String id, JBusiCallback callback) {
        ReqParam param = getReqParam(Sdk_define_live.CID_LIVE_CHANNEL_STATUS);
        param.setParam(String.format("{\"channel_id\":\"%s\"}", id));
        int seq = JBusiService.getInstance().asyncRequest(param, this);
        onReqSend(seq, SERVICE_ID, callback, FUNC_ID_LIVE_CHANNEL_STATUS);
    }

    @InjectHandle(cid = 19)
    public void handleReqChannelStatus(RspParam param) {
        int status = -1;
        if (param.getErrcode() == 0) {
            // -1 marks a failed request; otherwise the value is the payload's "status" field.
            status = LiveParser.parserInt(param.getParam(), "status");
        }
        onReqHandle(SERVICE_ID, param, FUNC_ID_LIVE_CHANNEL_STATUS, status);
    }

    @Override
    public void reportRoom(int virRoomId, String roomName, String content, JBusiCallback callback) {
        ReqParam param = getReqParam(Sdk_define_live.CID_LIVE_REPORT);
        // user text is quoted/escaped so it cannot break out of the JSON string
        param.setParam(String.format("{\"virtRoomId\":%d,\"content\":%s,\"roomName\":%s}", virRoomId,
                JSONObject.quote(content), JSONObject.quote(roomName)));
        int seq = JBusiService.getInstance().asyncRequest(param, this);
        onReqSend(seq, SERVICE_ID, callback, FUNC_ID_LIVE_REPORT);
    }

    @InjectHandle(cid = 80)
    public void handleReportRoom(RspParam param) {
        onReqHandle(SERVICE_ID, param, FUNC_ID_LIVE_REPORT, null);
    }

    @Override
    public void heartBeat(int virRoomId, JBusiCallback callback) {
        ReqParam param = getReqParam(Sdk_define_live.CID_LIVE_HEART_BEAT);
        param.setParam(String.format("{\"virt_room_id\":%d}", virRoomId));
        int seq = JBusiService.getInstance().asyncRequest(param, this);
        onReqSend(seq, SERVICE_ID, callback, FUNC_ID_LIVE_HEART_BEAT);
    }

    @InjectHandle(cid = 32)
    public void handleHeartBeat(RspParam param) {
        onReqHandle(SERVICE_ID, param, FUNC_ID_LIVE_HEART_BEAT, null);
    }


    /**
     * Updates only the status column of cached rows whose liveId equals the entity's. If no row
     * matches, nothing changes, and database errors are only logged.
     */
    private void updateLiveListStatus(LiveEntity entity) {
        DbUtils db = DatabaseManager.getInstance().getDbUtil();
        try {
            db.update(entity, WhereBuilder.b("liveId", "=", entity.getLiveId()), "status");
        } catch (DbException e) {
            LogUtil.d("updateLiveListStatus", e);
        }
    }

    /**
     * Common request header: the live module id, the given command id, request type -1 and length
     * 0. Callers attach any body afterwards with setParam.
     */
    private ReqParam getReqParam(int cid) {
        ReqParam param = new ReqParam();
        param.setMid(Sdk_define_live.MID_LIVE);
        param.setCid(cid);
        param.setReqType(-1);
        param.setLen(0);
        return param;
    }

}
