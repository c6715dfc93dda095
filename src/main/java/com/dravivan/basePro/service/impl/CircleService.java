/*
 * Runs the client side of the circle feed: publishing shares with attachments, paging the share
 * and comment lists, praise, forwarding, reporting, collections and comments. Requests go out
 * through JBusiService.asyncRequest with this object as the response listener. The returned
 * sequence number is the key for the caller's callback in callbacks and for the request's context
 * in params, and callback() routes each reply by command id to a handler that reads that context
 * back. Server pushes arrive through notify() and are acknowledged after they are handled.
 * Publishing runs in stages: the share is stored in the temp table, each attachment gets a server
 * file id and is uploaded over HTTP, and the share body is sent once every attachment is marked
 * uploaded. The paging methods answer first from local tables, then ask the server for the index
 * ranges missing between local rows, and answer again.
 */
package com.dravivan.basePro.service.impl;

import android.text.TextUtils;
import android.util.Pair;

import com.dravivan.basePro.module.fhttp.FHttpCallback;
import com.dravivan.basePro.module.fhttp.FHttpUtil;
import com.dravivan.basePro.module.file.FileParam;
import com.dravivan.basePro.module.file.FileUpDownUtil;
import com.dravivan.basePro.service.BaseService;
import com.dravivan.basePro.service.ErrorCode;
import com.dravivan.basePro.service.Interface.ICircleService;
import com.dravivan.basePro.service.JBusiCallback;
import com.dravivan.basePro.service.JBusiNotifier;
import com.dravivan.basePro.service.JBusiService;
import com.dravivan.basePro.service.ReqTimeLogService;
import com.dravivan.basePro.service.circle.CollectionEntity;
import com.dravivan.basePro.service.circle.CollectionEntityItem;
import com.dravivan.basePro.service.database.DatabaseManager;
import com.dravivan.basePro.service.database.circle.CircleCommentTable;
import com.dravivan.basePro.service.database.circle.ShareAttachTable;
import com.dravivan.basePro.service.database.circle.SharePariseTable;
import com.dravivan.basePro.service.database.circle.ShareTable;
import com.dravivan.basePro.service.database.circle.ShareTmpTable;
import com.dravivan.basePro.service.entity.Interface.IIndexBean;
import com.dravivan.basePro.service.entity.circle.Parise;
import com.dravivan.basePro.service.entity.circle.ShareCircleEntity;
import com.dravivan.basePro.service.entity.circle.ShareComment;
import com.dravivan.basePro.service.json.CirclePackge;
import com.dravivan.basePro.service.json.CircleParser;
import com.dravivan.basePro.service.xml.MultiRequester;
import com.dravivan.config.ConfigRuntime;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.lanmenix.network.IRequestCallback;
import com.lanmenix.network.ResponseParam;
import com.lanmenix.util.DateUtil;
import com.lanmenix.util.FileUtil;
import com.lanmenix.util.InjectHandle;
import com.lanmenix.util.LogUtil;
import com.lanmenix.util.ThreadPoolManager;
import com.rm.sdk.ReqParam;
import com.rm.sdk.RspParam;
import com.rm.sdk.Sdk_define_circle;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The callbacks and params maps, getCallback, getParam, onReqSend, onReqHandle, notifyUI and the
 * notifier registry are inherited, since none is declared here. Because the class is an
 * IRequestCallback, passing this to asyncRequest sends replies to callback() below.
 */
class CircleService extends BaseService implements IRequestCallback, ICircleService {

    /**
     * Keyed by a share's circle id. The only value ever stored is 4, put by reUploadShares just
     * before it resends a share. The entry is removed when sendShareImpl cannot queue the request,
     * when an attachment upload fails, or when the server confirms the share, and each removal
     * lets a later reUploadShares try that share again.
     */
    private Map<String, Integer> circleStatus = new HashMap<String, Integer>();

    /**
     * Prefix for the placeholder file ids that shareJson gives attachments before the server
     * assigns real ids.
     */
    private static final String INIT = "initId_";
    /**
     * Sorts IIndexBean items by descending index. For lhs 3 and rhs 7 the result is 7 - 3 = 4,
     * which is positive, so 7 sorts before 3.
     */
    Comparator<IIndexBean> comparator = new Comparator<IIndexBean>() {
        @Override
        public int compare(IIndexBean lhs, IIndexBean rhs) {
            int i = rhs.getIndex() - lhs.getIndex();
            // This branch runs only when i is 0, so the two indexes are equal, the long
            // subtraction is also 0, and the result is 0.
            return i == 0 ? Long.valueOf(rhs.getIndex()).longValue() - Long.valueOf(lhs.getIndex()).longValue()
                    > 0 ? 1 : 0 : i;
        }
    };

    /**
     * reqShareJson passes this listener to getFileParam for each attachment that is not yet
     * uploaded. A FUNC_ID_QUERY_FID reply carries the FileParam on to handleGetFileParam, and any
     * other funcId is ignored.
     */
    private JBusiCallback mFileIdCallback = new JBusiCallback() {

        @Override
        public void callback(Object object, int serviceId, int funcId, int errorDesc) {
            // Only the file-id reply is acted on, so other notices that reach this listener do
            // nothing.
            switch (funcId) {
                case FUNC_ID_QUERY_FID:
                    handleGetFileParam(object, errorDesc);
                    break;
            }
        }
    };

    /**
     * FHttpUtil calls this after each attachment upload, and uploadFile calls it directly when the
     * local file is missing. The fileId is the server id that handleGetFileId stored in the
     * attachment.
     */
    FHttpCallback uploadCallback = new FHttpCallback() {
        @Override
        public void callback(boolean upload, String fileId, int errorDesc) {
            LogUtil.d(TAG, "FHttpCallback callback errorDesc =" + errorDesc);
            // On success the attachment is marked done, and then its share is checked to see
            // whether it can now be sent.
            if (errorDesc == 0) {
                FileParam fileParam = ShareAttachTable.getInstance().queryAttachById(fileId);
                if (fileParam != null) {
                    fileParam.setUpStatus(17);
                }
                // 17 is the status this listener writes on success and the value isAllUpload
                // checks for, so the table row must hold it before the share is re-read below.
                ShareAttachTable.getInstance().updateAttachStausById(fileId, 17);
                // queryActiveId maps the attachment's file id back to the circle id of the share
                // that owns it.
                String entryId = ShareAttachTable.getInstance().queryActiveId(fileId);

                // Only shares still in the temp table are considered. The share is re-read so that
                // its attachment statuses reflect every upload finished so far.
                ShareCircleEntity entry = ShareTmpTable.getInstance().queryShareById(entryId);
                if (entry != null) {
                    // Each finished upload checks all sibling attachments again, so the send fires
                    // from whichever upload finds every attachment at 17.
                    if (isAllUpload(entry.getAttaths())) {
                        // The callback is null here, so the original caller of shareJson hears of
                        // the result only through the notifyUI calls in handleShareRspJson.
                        sendShareImpl(entry, null);
                    }
                }
            } else {
                LogUtil.d(TAG, "find fileparam error" + fileId);
                // Removing the in-flight mark lets the next reUploadShares call start the whole
                // share again.
                circleStatus.remove(ShareAttachTable.getInstance().queryActiveId(fileId));
            }
        }
    };

    /**
     * Instances are not created with new from outside the package and subclasses; instances
     * elsewhere are reached through ServiceManager.getInstance().getICircleService().
     */
    protected CircleService() {
    }


    /**
     * Loads one user's share list of a given type. On the single-thread pool it delivers local
     * unsent shares (own list only), decides whether the server must be asked for newer rows, and
     * then delivers up to ten local rows, topped up from the server when too few are held locally.
     */
    @Override
    public void loadShareListShow(final int type, final int userId, final JBusiCallback callback) {

        // The push flag is read on the calling thread before the task is queued.
        // handlePushShareJson and handlePushComment set it when new activity arrives.
        final boolean hasNewPush = ConfigRuntime.getInstance().getCirclePush
                (ServiceManager.getInstance().getContext());

        // executeInSiglePool serialises this task with the other list and collection loaders that
        // use the same pool.
        ThreadPoolManager.getIns().executeInSiglePool(new Runnable() {
            @Override
            public void run() {
                //process local tmp circles<for self>
                if (userId == ServiceManager.getInstance().getIAuthService().getSelfId()) {
                    // Delivered first, with FUNC_ID_CIRCLE_CONTENT_FROM_LOCAL, so own shares that
                    // are still uploading appear before the server list.
                    loadLocalTmpShares(callback);
                }

                // Integer.MAX_VALUE as the start index makes the query begin from the newest row.
                // The up flag false and the limit 10 ask for at most ten rows going down.
                int sqlStartIndex = Integer.MAX_VALUE;
                List<IIndexBean> srcData = new ArrayList<IIndexBean>();
                List<IIndexBean> viewData = new ArrayList<IIndexBean>();
                ShareTable.getInstance().queryShares(srcData, userId, type, sqlStartIndex, false,
                        10);
                // Stays 0 when no rows are held locally, and the server request then starts from
                // 0.
                int reqStartIndex = 0;
                if (srcData.size() > 0) {
                    // The newest local index becomes the start of the server request, so only
                    // shares above it need to come back.
                    reqStartIndex = srcData.get(0).getIndex();
                    int c = getValidCount(srcData);
                    List<IIndexBean> srcTempData = new ArrayList<IIndexBean>();
                    while (srcTempData.size() > 0 && c < 10) {
                        ShareTable.getInstance().queryShares(srcTempData, userId, type, sqlStartIndex, false,
                                10);
                        c += getValidCount(srcTempData);
                        srcData.addAll(srcTempData);
                    }
                }

                //judge whethers there are latest datas
                if (isHaveNew(userId, type) || srcData.isEmpty() || hasNewPush) {
                    // The server is asked when the request log says a request is due, when nothing
                    // is held locally, or when a push has arrived. The up flag passed here is
                    // true.
                    refreshShareListWithComm(type, userId, reqStartIndex, 0, true, callback);
                } else {
                    // Otherwise the callback gets ErrorCode.NOT_NEED_REQ with funcId 23 instead of
                    // a server result.
                    callbackNotNeedReq(callback, 23);
                }

                // Local rows are delivered after the server request is sent and are not held back
                // for its reply. checkDataCompletion may fetch older ranges first when fewer than
                // ten rows are available.
                viewCcListData(srcData, viewData, type, userId, false, callback);
            }
        });

    }

    /**
     * Sends the unsent shares from the temp table to the callback. Nothing is sent when the list
     * is null or empty or the callback is null.
     */
    private void loadLocalTmpShares(JBusiCallback callback) {
        List<ShareCircleEntity> localShares = ShareTmpTable.getInstance().queryLocalShares();
        if (localShares != null && !localShares.isEmpty() && callback != null) {
            callback.callback(localShares, SERVICE_ID, FUNC_ID_CIRCLE_CONTENT_FROM_LOCAL, 0);
        }

    }

    /**
     * Counts the entries that are not marked as deleted.
     *
     * @param srcData
     * @return
     */
    private int getValidCount(List<IIndexBean> srcData) {
        int i = 0;
        for (IIndexBean bean : srcData) {
            if (!bean.isDeleted()) {
                i++;
            }
        }
        return i;
    }

    /**
     * Delivers viewData as FUNC_ID_REFRESH_WITH_COMMENT_DOWN_DB once checkDataCompletion says it
     * is complete. A false result means delivery was handed to that method's asynchronous
     * callback.
     */
    private void viewCcListData(final List<IIndexBean> srcData, final List<IIndexBean> viewData, final int type,
                                final int userId, final boolean up, final JBusiCallback callback) {

        // Without a callback there is no one to deliver to, and no server top-up is started
        // either.
        if (callback == null) {
            return;
        }

        if (checkDataCompletion(srcData, viewData, type, userId, up, callback)) {
            LogUtil.d(TAG, "viewData.size() = " + viewData.size());
            callback.callback(viewData, SERVICE_ID, FUNC_ID_REFRESH_WITH_COMMENT_DOWN_DB, 0);
        }
    }

    /**
     * Builds viewData from srcData and returns true when it can be delivered now. When fewer than
     * ten rows are available and older indexes remain, it asks the server for the missing range,
     * returns false, and resumes through viewCcListData once the reply arrives. srcData must be
     * sorted newest first.
     */
    private boolean checkDataCompletion(final List<IIndexBean> srcData, final List<IIndexBean> viewData,
                                        final int type, final int userId, final boolean up,
                                        final JBusiCallback callback) {
        // Empty source: true is returned, and the caller then delivers viewData without a server
        // request.
        if (callback == null || srcData.size() <= 0) {
            return true;
        }

        // Cleared on every pass because recursive calls reuse the same list, and stale rows would
        // otherwise be counted twice.
        viewData.clear();
        // getDownIndex fills viewData starting at the newest index. The first two entries of the
        // array it returns bound the range requested next.
        int[] indexs = getDownIndex(srcData, viewData, srcData.get(0).getIndex());

        // Fewer than ten rows with the oldest shown index above 1 means older shares can still
        // exist. For example, six rows ending at index 14 trigger a fetch, while six rows ending
        // at index 1 do not.
        if (viewData.size() < 10
                && viewData.get(viewData.size() - 1).getIndex() > 1) {

            int startIndex = indexs[0];
            int endIndex = indexs[1];
            // The up flag is passed through unchanged, so the reply's map in params carries the
            // same direction.
            refreshShareListWithComm(type, userId, startIndex, endIndex, up, new JBusiCallback() {
                        @Override
                        public void callback(Object object, int serviceId, int funcId, int errorDesc) {
                            if (errorDesc == 0) {
                                // refreshShareListWithComm reports
                                // FUNC_ID_REFRESHING_WITH_COMMENT_DOWN as soon as the request is
                                // queued, with a null object, and that notice must not restart the
                                // merge.
                                if (FUNC_ID_REFRESHING_WITH_COMMENT_DOWN != funcId) {
                                    if (object != null) {
                                        List<IIndexBean> results = (List<IIndexBean>) object;
                                        // Server rows are appended and the list is re-sorted
                                        // newest first, so that getDownIndex sees one ordered list
                                        // on the next pass.
                                        srcData.addAll(results);
                                        Collections.sort(srcData, comparator);
                                    }
                                    // The recursion repeats the check and stops once ten rows are
                                    // gathered, index 1 is reached, or an error arrives.
                                    viewCcListData(srcData, viewData, type, userId, up, callback);
                                }

                            } else {
                                LogUtil.d(TAG, "checkDataCompletion viewData.size() = " + viewData.size());
                                // On error, whatever was gathered so far is still delivered, with
                                // errorDesc 0, so the list view is not left empty.
                                callback.callback(viewData, SERVICE_ID, FUNC_ID_REFRESH_WITH_COMMENT_DOWN_DB, 0);
                            }
                        }
                    }
            );

            // False stops viewCcListData from delivering now, because the callback above will do
            // it.
            return false;
        }

        return true;
    }

    /**
     * Tells the callback that no server request was needed. The service id is the literal 34, the
     * funcId is whatever the caller passes, and the error code is NOT_NEED_REQ.
     */
    private void callbackNotNeedReq(final JBusiCallback callback, final int funcIdOgzDetail) {
        if (callback != null) {
            callback.callback(null, 34, funcIdOgzDetail,
                    ErrorCode.NOT_NEED_REQ);
        }
    }

    /**
     * The key combines user and list type, for example user 42 and type 2 give "42t2". This is the
     * same key format handleRefreshRspJson passes to addLog after a successful refresh.
     */
    private boolean isHaveNew(int userid, int type) {
        return ReqTimeLogService.getInstance()
                .needReq((byte) 34, (byte) 23, String.valueOf(userid) + "t" + type);
    }


    /**
     * Shows older shares below startIndex. It reads up to ten local rows, delivers the contiguous
     * run at once, requests every gap and the tail from the server in one MultiRequester batch,
     * and delivers the rebuilt run again when the batch completes.
     */
    @Override
    public void onPullToRefreshDown(final int type, final int userId, final int startIndex,
                                    final JBusiCallback callback) {

        //if 'up' is false ,it means ccView pull down to refresh from local-table or from network
        ThreadPoolManager.getIns().executeInSiglePool(new Runnable() {
            @Override
            public void run() {
                int sqlStartIndex = startIndex;
                List<IIndexBean> mData = new ArrayList<IIndexBean>();
                List<IIndexBean> cData = new ArrayList<IIndexBean>();

                // Reads at most ten rows at or below startIndex, going down. The gap checks below
                // expect the rows to be ordered by descending index.
                ShareTable.getInstance().queryShares(mData, userId, type, sqlStartIndex, false, 10);

                List<MultiRequester.IMultiReqParam> reqPs = new ArrayList<MultiRequester.IMultiReqParam>();

                // A gap between startIndex and the newest local row is fetched first. For example,
                // a start of 30 with a newest row of 25 requests the range from 30 to 25.
                if (mData.size() > 0 && startIndex > mData.get(0).getIndex() + 1) {
                    RefreshShareParam param = new RefreshShareParam(type, userId, startIndex, mData.get(0).getIndex(),
                            false);
                    reqPs.add(param);
                }

                // With no local rows, everything from startIndex down to 0 is requested.
                if (mData.isEmpty()) {
                    RefreshShareParam param = new RefreshShareParam(type, userId, startIndex, 0,
                            false);
                    reqPs.add(param);
                } else if (mData.size() == 1) {
                    // A single row is shown as is. It is requested below only if its index is
                    // above 1, since index 1 has nothing under it.
                    cData.addAll(mData);
                    if (mData.get(0).getIndex() > 1) {
                        RefreshShareParam param = new RefreshShareParam(type, userId, mData.get(0)
                                .getIndex(), 0, false);
                        reqPs.add(param);
                    }
                } else if (mData.size() > 1) {
                    // Walks neighbouring pairs. For rows 20, 19, 17, 16 the run becomes 20, 19,
                    // 16, and one request is made for the range from 19 to 17. Row 17 is left out
                    // because it follows a gap, while 16 is kept because it sits next to 17.
                    cData.add(mData.get(0));
                    for (int i = 1; i < mData.size(); i++) {
                        if (mData.get(i - 1).getIndex() - mData.get(i).getIndex() > 1) {
                            RefreshShareParam param = new RefreshShareParam(type, userId, mData.get(i - 1)
                                    .getIndex(), mData.get(i).getIndex(), false);
                            reqPs.add(param);
                        } else {
                            cData.add(mData.get(i));
                        }
                    }

                    // With fewer than ten contiguous rows and older indexes left, the range from
                    // the oldest local row down to 0 is also requested.
                    if (cData.size() < 10 && mData.get(mData.size() - 1)
                            .getIndex() > 1) {
                        RefreshShareParam param = new RefreshShareParam(type, userId, mData.get(mData.size() - 1)
                                .getIndex(), 0, false);
                        reqPs.add(param);
                    }
                }

                LogUtil.d(TAG, "onPullToRefreshDown cData.size() = " + cData.size());
                // The first delivery uses only table data, so the view updates before any reply
                // arrives.
                if (callback != null) {
                    callback.callback(cData, SERVICE_ID, FUNC_ID_REFRESH_WITH_COMMENT_DOWN_DB, 0);
                }

                // Each range becomes one request. Replies come back to this MultiRequester and not
                // to callback(), because sendSingleReq passes the MultiRequester's own listener.
                MultiRequester multiReq = new MultiRequester() {
                    @Override
                    public void singleCallback(ResponseParam rspParam) {
                        RspParam param = new RspParam(rspParam);
                        // Each reply is parsed and stored by handleRefreshRspJson. No callback is
                        // stored for these sequence numbers, so the view learns of the results
                        // only from multiCallback.
                        handleRefreshRspJson(param);
                    }

                    @Override
                    public void multiCallback(ResponseParam rspParam) {
                        if (callback != null) {
                            // The table is re-read from the same startIndex after the replies were
                            // stored, and the contiguous run is rebuilt the same way as in the
                            // first pass, this time without queuing new requests.
                            List<IIndexBean> mData = new ArrayList<IIndexBean>();
                            ShareTable.getInstance().queryShares(mData, userId, type, startIndex, false, 10);
                            List<IIndexBean> cData = new ArrayList<IIndexBean>();
                            if (mData.size() == 1) {
                                cData.addAll(mData);
                            } else if (mData.size() > 1) {
                                cData.add(mData.get(0));
                                for (int i = 1; i < mData.size(); i++) {
                                    if (mData.get(i - 1).getIndex() - mData.get(i).getIndex() <= 1) {
                                        cData.add(mData.get(i));
                                    }
                                }
                            }

                            callback.callback(cData, SERVICE_ID, FUNC_ID_REFRESH_WITH_COMMENT_DOWN_DB, 0);
                        }
                    }

                    @Override
                    public int sendSingleReq(MultiRequester.IMultiReqParam param, IRequestCallback callback) {
                        RefreshShareParam ref = (RefreshShareParam) param;
                        ReqParam reqParam = createRefreshReqParam(ref.type, ref.userId, ref.startIndex, ref
                                .endIndex, ref.up);
                        int ret = JBusiService.getInstance().asyncRequest(reqParam, callback);
                        Map<String, Object> map = new HashMap<String, Object>();
                        map.put("up", ref.up);
                        map.put("type", ref.type);
                        map.put("userId", ref.userId);
                        params.put(ret, map);
                        return ret;
                    }
                };

                multiReq.sendRequest(reqPs);
            }
        });
    }

    /**
     * The upward twin of onPullToRefreshDown. It reads up to ten rows above startIndex, delivers
     * their contiguous run, requests the gaps and the range beyond the last row, and delivers
     * again when the batch completes. All requests carry up=true.
     */
    @Override
    public void onPullToRefreshUp(final int type, final int userId, final int startIndex,
                                  final JBusiCallback callback) {

        //if 'up' is true ,it means ccView pull up to refresh from local-table or from network
        ThreadPoolManager.getIns().executeInSiglePool(new Runnable() {
            @Override
            public void run() {
                int sqlStartIndex = startIndex;
                List<IIndexBean> mData = new ArrayList<IIndexBean>();
                List<IIndexBean> cData = new ArrayList<IIndexBean>();

                // Reads at most ten rows above startIndex. The gap checks below expect them to be
                // ordered by ascending index, so the last row is the furthest from startIndex.
                ShareTable.getInstance().queryShares(mData, userId, type, sqlStartIndex, true, 10);
                List<MultiRequester.IMultiReqParam> reqPs = new ArrayList<MultiRequester.IMultiReqParam>();

                // A gap between startIndex and the nearest local row is requested first. For
                // example, a start of 4 and a first row of 9 request the range from 4 to 9.
                if (mData.size() > 0 && startIndex + 1 < mData.get(0).getIndex()) {
                    RefreshShareParam param = new RefreshShareParam(type, userId, startIndex, mData.get(0)
                            .getIndex(), true);
                    reqPs.add(param);
                }

                if (mData.isEmpty()) {
                    RefreshShareParam param = new RefreshShareParam(type, userId, startIndex, 0, true);
                    reqPs.add(param);
                } else if (mData.size() == 1) {
                    cData.addAll(mData);
                    // Unlike the downward pass, a single row always causes a request beyond it,
                    // since there is no fixed top index to stop at.
                    RefreshShareParam param = new RefreshShareParam(type, userId, mData.get(0).getIndex(), 0, true);
                    reqPs.add(param);
                } else if (mData.size() > 1) {
                    // Walks from the last row back toward startIndex. For rows 5, 6, 8, 9 the run
                    // becomes 9, 8, 5, and one request is made for the range from 8 to 6.
                    cData.add(mData.get(mData.size() - 1));
                    for (int i = mData.size() - 2; i > -1; i--) {
                        if ((mData.get(i + 1).getIndex() - mData.get(i).getIndex() > 1)) {
                            RefreshShareParam param = new RefreshShareParam(type, userId, mData.get(i + 1).getIndex(),
                                    mData.get(i).getIndex(), true);
                            reqPs.add(param);
                        } else {
                            cData.add(mData.get(i));
                        }
                    }

                    // With fewer than ten rows in the run, the range beyond the last local row is
                    // also requested. There is no index guard here, unlike the downward case.
                    if (cData.size() < 10) {
                        RefreshShareParam param = new RefreshShareParam(type, userId, mData.get(mData.size() - 1)
                                .getIndex(), 0, true);
                        reqPs.add(param);
                    }
                }

                LogUtil.d(TAG, "onPullContentToRefreshUp cData.size() = " + cData.size());
                if (callback != null) {
                    callback.callback(cData, SERVICE_ID, FUNC_ID_REFRESH_WITH_COMMENT_UP_DB,
                            0);
                }


                MultiRequester multiReq = new MultiRequester() {
                    @Override
                    public void singleCallback(ResponseParam rspParam) {
                        RspParam param = new RspParam(rspParam);
                        handleRefreshRspJson(param);
                    }

                    @Override
                    public void multiCallback(ResponseParam rspParam) {
                        if (callback != null) {
                            List<IIndexBean> mData = new ArrayList<IIndexBean>();
                            ShareTable.getInstance().queryShares(mData, userId, type, startIndex, true, 10);

                            List<IIndexBean> cData = new ArrayList<IIndexBean>();
                            if (mData.size() == 1) {
                                cData.addAll(mData);
                            } else if (mData.size() > 1) {
                                // Here the walk stops at the first gap. Rows 5, 6, 8, 9 now yield
                                // only 9, 8, so rows past a missing index are not delivered.
                                cData.add(mData.get(mData.size() - 1));
                                for (int i = mData.size() - 2; i > -1; i--) {
                                    if ((mData.get(i + 1).getIndex() - mData.get(i).getIndex() > 1)) {
                                        break;
                                    }
                                    cData.add(mData.get(i));
                                }
                            }

                            callback.callback(cData, SERVICE_ID, FUNC_ID_REFRESH_WITH_COMMENT_UP_DB,
                                    0);
                        }
                    }

                    @Override
                    public int sendSingleReq(MultiRequester.IMultiReqParam param, IRequestCallback callback) {
                        RefreshShareParam ref = (RefreshShareParam) param;
                        ReqParam reqParam = createRefreshReqParam(ref.type, ref.userId, ref.startIndex, ref
                                .endIndex, ref.up);
                        int ret = JBusiService.getInstance().asyncRequest(reqParam, callback);
                        Map<String, Object> map = new HashMap<String, Object>();
                        map.put("up", ref.up);
                        map.put("type", ref.type);
                        map.put("userId", ref.userId);
                        params.put(ret, map);
                        return ret;
                    }
                };

                multiReq.sendRequest(reqPs);

            }
        });
    }


    /**
     * Asks the server for a file id and key for one attachment. The reply goes to handleGetFileId,
     * which fills in initParam and hands it on to the callback.
     */
    @Override
    public void getFileParam(FileParam initParam, JBusiCallback callback) {
        ReqParam param = new ReqParam();
        param.setMid(Sdk_define_circle.MID_CIRCLE);
        param.setCid(Sdk_define_circle.CMD_CC_GET_SHARE_FID);
        param.setReqType(-1);
        // The request carries no body. Only the command id matters.
        param.setParam("");
        param.setLen(0);

        int ret = JBusiService.getInstance().asyncRequest(param, this);
        // initParam is stored only for sequence numbers above 1, the range handleGetFileId reads
        // back from params.
        if (ret > 1) {
            params.put(ret, initParam);
        }

        if (callback != null) {
            // Both -1 and -2 are reported as STR_MEDIA_UPLOAD_FAILURE, and the upload chain for
            // this attachment stops there.
            if (ret == -1) {
                callback.callback(initParam, SERVICE_ID, FUNC_ID_QUERY_FID,
                        ErrorCode.STR_MEDIA_UPLOAD_FAILURE);
            } else if (ret == -2) {
                callback.callback(initParam, SERVICE_ID, FUNC_ID_QUERY_FID,
                        ErrorCode.STR_MEDIA_UPLOAD_FAILURE);
            } else {
                callbacks.put(ret, callback);
            }
        }
    }

    /**
     * Copies the server's file id and key into the FileParam that was stored for this sequence. On
     * an error code, or when parsing yields null, the FileParam keeps its placeholder id and is
     * still passed on.
     */
    private void handleGetFileId(RspParam param) {
        JBusiCallback callback = getCallback(param.getSeq());
        FileParam initParam = (FileParam) getParam(param.getSeq());
        if (param.getErrcode() == 0) {
            FileParam fparam = CircleParser.parseFileParam(param.getParam());
            if (fparam != null) {
                initParam.setFileId(fparam.getFileId());
                initParam.setFileKey(fparam.getFileKey());
            }
        }
        // The funcId is FUNC_ID_QUERY_FID, which is the only case mFileIdCallback acts on.
        onReqHandle(SERVICE_ID, callback, param, FUNC_ID_QUERY_FID, initParam);
    }


    /**
     * Entry point for replies to requests sent with this object as the listener. Only module 34 is
     * handled, and each command id is routed to its handler.
     */
    @Override
    public void callback(ResponseParam rspParam) {
        LogUtil.printInfo(TAG, "callback  rspParam:" + rspParam);
        if (rspParam.getModuleId() == 34) {
            RspParam param = new RspParam(rspParam);
            switch (param.getCid()) {
                case Sdk_define_circle.CMD_CC_SED_SHARE:
                    handleShareRspJson(param);
                    break;
                case Sdk_define_circle.CMD_CC_DEL_SHARE:
                    handleCircleDelJson(param);
                    break;
                case Sdk_define_circle.CMD_CC_SHARE_CI:
                    handleRefreshRspJson(param);
                    break;
                case Sdk_define_circle.CMD_CC_SUBMIT_ZAN:
                    handlePraiseRspJson(param);
                    break;
                case Sdk_define_circle.CMD_CC_CANCEL_ZAN:
                    handleCancelPraiseRspJson(param);
                    break;
                case Sdk_define_circle.CMD_CC_RELAY_SEND:
                    handleForwardRspJson(param);
                    break;
                case Sdk_define_circle.CMD_CC_CO_SHARE_A:
                    handleCollectRspJson(param);
                    break;
                case Sdk_define_circle.CMD_CC_CO_SHARE_D:
                    handledelCollectRspJson(param);
                    break;
                case Sdk_define_circle.CMD_CC_GET_CONTENT:
                    handleCircleContent(param);
                    break;
                case Sdk_define_circle.CMD_CC_GET_SHARE_FID:
                    handleGetFileId(param);
                    break;
                case Sdk_define_circle.CMD_CC_REPORT:
                    handleReport(param);
                    break;
                case Sdk_define_circle.CMD_CC_CIRCLE_COMM:
                    handleReqComment(param);
                    break;
                case Sdk_define_circle.CMD_CC_COMM_DETAIL:
                    handleReqGetCommentAddtion(param);
                    break;
                case Sdk_define_circle.CMD_CC_COMM_LIST:
                    handleRefreshShareComm(param);
                    break;
                case Sdk_define_circle.CMD_CC_COMM_DELETE:
                    handleDelComment(param);
                    break;
                case Sdk_define_circle.CMD_CC_SHARE_CI_COMMENT:
                    // createRefreshReqParam builds its requests with this command. Like any
                    // unlisted command in default, the reply is passed to invokeMethod instead of
                    // a named handler.
                    invokeMethod(param);
                    break;
                case Sdk_define_circle.CMD_CC_CM_REPORT:
                    handleReportRspJson(param);
                    break;
                default:
                    invokeMethod(param);
                    break;
            }
        }

    }

    /**
     * Entry point for server pushes to the circle module. Each listed push is handled and then
     * acknowledged with ackMessage. Unlisted pushes go to invokeMethod and are not acknowledged
     * here.
     */
    @Override
    public void notify(RspParam param) {
        LogUtil.printInfo(TAG, "notify  rspParam:" + param);
        if (param.getMid() == Sdk_define_circle.MID_CIRCLE) {
            switch (param.getCid()) {
                case Sdk_define_circle.CMD_CC_PUSH_SHARE:
                    handlePushShareJson(param);
                    ackMessage(param);
                    break;
                case Sdk_define_circle.CMD_CC_PUSH_ZAN:
                    handlePushPraiseJson(param);
                    ackMessage(param);
                    break;
                case Sdk_define_circle.CMD_CC_PUSH_DEL_CIRCLE:
                    handleCircleDelPush(param);
                    ackMessage(param);
                    break;
                case Sdk_define_circle.CMD_CC_COMM_PUSH:
                    handlePushComment(param);
                    ackMessage(param);
                    break;
                case Sdk_define_circle.CMD_CC_COMM_DEL_PUSH:
                    handleDelCommentPush(param);
                    ackMessage(param);
                    break;
                default:
                    invokeMethod(param);
                    break;
            }
        }
    }

    /**
     * Sends the share body itself. It is called once every attachment is uploaded, or directly
     * when there are none. The entity is stored under the sequence number so that
     * handleShareRspJson can swap its temporary id.
     */
    public void sendShareImpl(ShareCircleEntity circleEntity, JBusiCallback callback) {
        ReqParam param = new ReqParam();
        param.setMid(Sdk_define_circle.MID_CIRCLE);
        param.setCid(Sdk_define_circle.CMD_CC_SED_SHARE);
        param.setReqType(-1);
        // The attachment list sent here holds the server file ids written during the upload stage.
        param.setParam(CirclePackge.getShareReqBody(circleEntity.getTitle(), circleEntity
                        .getpContent(), circleEntity.getfContnet(), circleEntity.getLink(),
                circleEntity.getAttaths
                        ()));

        int ret = JBusiService.getInstance().asyncRequest(param, this);
        if (ret > 1) {
            params.put(ret, circleEntity);
        } else {
            // When the request cannot be queued, the in-flight mark is dropped so reUploadShares
            // can retry.
            circleStatus.remove(circleEntity.getCircleId());
        }

        // Reported under service 34 with funcId 1, the same pair handleShareRspJson uses.
        onReqSend(ret, 34, callback, 1);
    }


    /**
     * Stores the share in the temp table and shows it at once. It then either starts the file-id
     * and upload chain for pending attachments or sends the share directly. reUploadShares reuses
     * this path for unsent shares.
     */
    public void reqShareJson(ShareCircleEntity circleEntity, JBusiCallback callback) {
        // The share is stored before any network step, so an interrupted publish stays in the temp
        // table, where queryUnSendShares can find it again.
        ShareTmpTable.getInstance().insertShare(circleEntity);

        notifyUI(SERVICE_ID, circleEntity, FUNC_ID_CIRCLE_CONTENT_PUB_NOTIFY);

        List<FileParam> list = circleEntity.getAttaths();
        // A null or empty list, or attachments that are all at 17, go straight to sendShareImpl.
        if (list != null && !list.isEmpty() && !isAllUpload(list)) {
            for (FileParam param : list) {
                // Attachments already at 17 are skipped, so a resend only repeats unfinished
                // uploads. The caller's callback is not kept on this path.
                if (param.getUpStatus() != 17) {
                    ServiceManager.getInstance().getICircleService().getFileParam(param, mFileIdCallback);
                }
            }
        } else {
            sendShareImpl(circleEntity, callback);
        }
    }

    /**
     * Builds a new share from user input, gives it and its attachments temporary ids, and passes
     * it to reqShareJson. files must not be null, because its size is read below.
     */
    @Override
    public void shareJson(String title, String pContent, String fContent,
                          String linkUrl, List<FileParam> files, JBusiCallback callback) {

        ShareCircleEntity circleEntity = new ShareCircleEntity();
        circleEntity.setTitle(title);
        circleEntity.setpContent(pContent);
        circleEntity.setfContnet(fContent);
        circleEntity.setLink(linkUrl);
        circleEntity.setAttaths(files);

        // flagContent is 1 when pContent has text and 0 when it is empty or null.
        circleEntity.setFlagContent(TextUtils.isEmpty(pContent) ? 0 : 1);

        // A random UUID stands in as the circle id until handleShareRspJson replaces it with the
        // server's id. It is also the key for circleStatus and the temp tables.
        circleEntity.setCircleId(UUID.randomUUID().toString());
        circleEntity.setSponsorUserId(ServiceManager.getInstance().getIAuthService().getSelfId());
        long time = DateUtil.currentTime();
        circleEntity.setSponsorTime(time);

        List<FileParam> list = circleEntity.getAttaths();
        for (int i = 0; i < list.size(); i++) {
            FileParam param = list.get(i);

            // Placeholder id built from the prefix, the time and the position. A time of 5000 and
            // i = 2 give "initId_50002".
            param.setFileId(INIT + time + i);
            // renameFile takes both the current name and the FileParam, and its result replaces
            // the stored file name.
            String paramName = FileUtil.renameFile(param.getFileName(), param);
            param.setFileName(paramName);
            // For an attachment of type 7, fContnet holds that attachment's file id instead of the
            // text given by the caller.
            if (param.getFileType() == 7) {
                circleEntity.setfContnet(param.getFileId());
            }
        }

        reqShareJson(circleEntity, callback);
    }


    /**
     * On success it replaces the temporary circle id with the server's id in both temp tables and
     * clears the in-flight mark. It always reports to the callback and tells the UI the old and
     * new ids.
     */
    private void handleShareRspJson(RspParam param) {
        Pair<String, ShareCircleEntity> pair = null;
        ShareCircleEntity circleEntity = (ShareCircleEntity) getParam(param.getSeq());
        if (param.getErrcode() == 0) {
            // The old id is read before parseCirclePublish overwrites the entity's fields, because
            // the table updates need both ids.
            String oldCircleId = circleEntity.getCircleId();
            CircleParser.parseCirclePublish(param.getParam(), circleEntity);

            pair = new Pair<String, ShareCircleEntity>(oldCircleId, circleEntity);
            // The temp row and its attachment rows are re-keyed together, so queryActiveId keeps
            // finding the share.
            ShareTmpTable.getInstance().updateEntryIdAndTime(oldCircleId, circleEntity.getCircleId(), circleEntity
                    .getSponsorTime());
            ShareAttachTable.getInstance().updateEntryId(oldCircleId, circleEntity.getCircleId());

            //activ req
            ReqTimeLogService.getInstance().setLog((byte) 34, (byte) 23, 0L);
            // The share is confirmed, so reUploadShares can no longer see it as in flight. This
            // matters because the temp row stays.
            circleStatus.remove(oldCircleId);
        }

        JBusiCallback callback = getCallback(param.getSeq());
        onReqHandle(34, callback, param, 1, null);

        // The pair is null when the server returned an error, so UI listeners must accept a null
        // object.
        notifyUI(SERVICE_ID, pair, FUNC_ID_CIRCLE_CONTENT_PUB_UPDATE_ID);

    }


    /**
     * Asks the server to delete a share. The body is {"f":"<shareId>"}, so "abc" becomes
     * {"f":"abc"}.
     */
    @Override
    public void delShareJson(String shareId, JBusiCallback callback) {
        ReqParam param = new ReqParam();
        param.setMid(Sdk_define_circle.MID_CIRCLE);
        param.setCid(Sdk_define_circle.CMD_CC_DEL_SHARE);
        param.setReqType(-1);
        param.setParam(String.format("{\"f\":\"%s\"}", shareId));

        int ret = JBusiService.getInstance().asyncRequest(param, this);

        if (callback != null) {
            if (ret == -1) {
                callback.callback(null, SERVICE_ID, FUNC_ID_DELSHARE,
                        ErrorCode.NET_ERROR);
            } else if (ret == -2) {
                callback.callback(null, SERVICE_ID, FUNC_ID_DELSHARE,
                        ErrorCode.NORMAL_ERROR_INIT);
            } else {
                // The share id is kept only when a callback is given. handleCircleDelJson likewise
                // does nothing without a callback, so no local rows are flagged then.
                callbacks.put(ret, callback);
                params.put(ret, shareId);
            }
        }
    }

    /**
     * On success it flags the share as deleted in both the list table and the temp table, then
     * returns the id. On failure it returns a mapped error message.
     */
    private void handleCircleDelJson(RspParam param) {
        JBusiCallback callback = getCallback(param.getSeq());
        if (callback != null) {
            if (param.getErrcode() == 0) {
                String circleId = (String) params.get(param.getSeq());
                if (!TextUtils.isEmpty(circleId)) {
                    ShareTable.getInstance().updateFlagDelete(circleId, ShareCircleEntity.DeleteStatus
                            .STATUS_DELETED);
                    ShareTmpTable.getInstance().updateFlagDelete(circleId, ShareCircleEntity.DeleteStatus
                            .STATUS_DELETED);
                }
                callback.callback(circleId, SERVICE_ID, FUNC_ID_DELSHARE, 0);
            } else {
                callback.callback(null, SERVICE_ID, FUNC_ID_DELSHARE, getErrorMsgRes(param.getErrcode()));
            }
        }
    }

    /**
     * A deletion pushed by the server flags only the list table, then passes the id to every
     * notifier registered for FUNC_ID_CC_PUSH_DEL_CIRCLE.
     */
    private void handleCircleDelPush(RspParam param) {
        String circleId = CircleParser.parseShareDelPushJson(param.getParam());
        if (!TextUtils.isEmpty(circleId)) {
            ShareTable.getInstance().updateFlagDelete(circleId, ShareCircleEntity.DeleteStatus
                    .STATUS_DELETED);
            List<JBusiNotifier> notifyList = getNotifierList(FUNC_ID_CC_PUSH_DEL_CIRCLE);
            if (notifyList != null) {
                for (int i = 0; i < notifyList.size(); i++) {
                    notifyList.get(i).notify(circleId, SERVICE_ID, FUNC_ID_CC_PUSH_DEL_CIRCLE);
                }
            }
        }
    }


    /**
     * A push about a new share. When another user is the sender, the push flag is set so the next
     * loadShareListShow queries the server. The request log for 34/23 is reset either way.
     */
    public void handlePushShareJson(RspParam param) {
        int userId = CircleParser.parseSharePushJson(param.getParam());
        if (userId != ServiceManager.getInstance().getIAuthService().getSelfId()) {
            ConfigRuntime.getInstance().configCirclePush(ServiceManager.getInstance().getContext(), true);
        }

        //activ req
        ReqTimeLogService.getInstance().setLog((byte) 34, (byte) 23, 0L);

        // The UI is told through service 34, notification 3, with no payload.
        notifyUI(34, null, 3);

    }

    /**
     * Builds an acknowledgement that echoes the push's module, command and sequence with request
     * type 0 and length 0. It is sent with no listener, so no reply is handled.
     */
    public void ackSharePushJson(String shareId, RspParam param) {
        ReqParam rparam = new ReqParam();
        rparam.setMid(param.getMid());
        rparam.setCid(param.getCid());
        rparam.setSeq(param.getSeq());
        rparam.setReqType(0);

        LogUtil.printInfo(TAG, "ackSeq = " + (int) param.getSeq());
        param.setParam(String.format("{\"f\":\"%s\"}", shareId));
        rparam.setLen(0);
        JBusiService.getInstance().asyncRequest(rparam, null);

    }


    /**
     * Sends one share-list range request and records its direction, type and user in params for
     * handleRefreshRspJson. It returns the sequence number, or 0 when no callback is given. A
     * queued request is announced at once with a REFRESHING funcId and a null object.
     */
    public int refreshShareListWithComm(final int type, final int userId, final int startIndex, final
    int endIndex, final boolean up, JBusiCallback callback) {
        ReqParam param = createRefreshReqParam(type, userId, startIndex, endIndex, up);
        int ret = JBusiService.getInstance().asyncRequest(param, this);
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("up", up);
        map.put("type", type);
        map.put("userId", userId);
        // The map is stored even when asyncRequest returned -1 or -2, so those keys can hold a
        // stale entry.
        params.put(ret, map);
        if (callback == null) {
            ret = 0;
        } else if (ret == -1) {
            callback.callback(null, SERVICE_ID, FUNC_ID_REFRESH_WITH_COMMENT_DOWN,
                    ErrorCode.NET_ERROR);
        } else if (ret == -2) {
            callback.callback(null, SERVICE_ID, FUNC_ID_REFRESH_WITH_COMMENT_DOWN,
                    ErrorCode.NORMAL_ERROR_INIT);
        } else {
            callbacks.put(ret, callback);
            // The interim notice tells the caller the request is in flight. checkDataCompletion
            // ignores the downward one.
            if (up) {
                callback.callback(null, SERVICE_ID, FUNC_ID_REFRESHING_WITH_COMMENT_UP, 0);
            } else {
                callback.callback(null, SERVICE_ID, FUNC_ID_REFRESHING_WITH_COMMENT_DOWN, 0);
            }
        }

        return ret;
    }

    /**
     * Fills the common request skeleton with CMD_CC_SHARE_CI_COMMENT and a body made from type,
     * user, range and direction.
     */
    private ReqParam createRefreshReqParam(int type, int userId, int startIndex, int endIndex, boolean up) {
        ReqParam param = getReqParam(Sdk_define_circle.CMD_CC_SHARE_CI_COMMENT);
        param.setParam(CirclePackge.getRefreshShareBody(type, userId, startIndex, endIndex, up));
        return param;
    }

    /**
     * Stores one share-list reply. The parsed shares go into ShareTable, the request log records
     * the time for this user and type, and the callback gets the rows under the funcId matching
     * the stored direction.
     */
    @InjectHandle(cid = 23)
    private void handleRefreshRspJson(RspParam param) {
        JBusiCallback callback = getCallback(param.getSeq());
        if (param.getErrcode() == 0) {
            List<ShareCircleEntity> results = CircleParser.parseRefreshRspJson(param.getParam());
            // A null parse result becomes an empty list, so the insert and the callback still run.
            if (results == null) {
                results = new ArrayList<ShareCircleEntity>();
            }

            // The params entry must be the map written by refreshShareListWithComm or
            // sendSingleReq, because the casts below expect Integer and Boolean values.
            Map<String, Object> p = (Map<String, Object>) getParam(param.getSeq());
            int type = (Integer) p.get("type");
            // For list types 2 and 3, deleted entries are stamped with the requested userId before
            // being stored.
            if (type == 2 || type == 3) {
                for (ShareCircleEntity entry : results) {
                    if (entry.isDeleted()) {
                        entry.setSponsorUserId((Integer) p.get("userId"));
                    }
                }
            }

            ShareTable.getInstance().insertShares(results, type);

            //record the request time for this user and type
            ReqTimeLogService.getInstance().addLog(param.getMid(), param.getCid(),
                    (Integer) p.get("userId") + "t" + (Integer) p.get("type"));

            boolean b = (Boolean) p.get("up");
            if (b) {
                if (callback != null) {
                    callback.callback(results, SERVICE_ID, FUNC_ID_REFRESH_WITH_COMMENT_UP, 0);
                }
            } else {
                if (callback != null) {
                    callback.callback(results, 34,
                            FUNC_ID_REFRESH_WITH_COMMENT_DOWN, 0);
                }
            }

        } else {
            if (callback != null) {
                // Errors are always reported as FUNC_ID_REFRESH_WITH_COMMENT_DOWN, whatever the
                // direction was.
                callback.callback(null, SERVICE_ID, FUNC_ID_REFRESH_WITH_COMMENT_DOWN,
                        getErrorMsgRes(param.getErrcode()));
            }
        }
    }

    /**
     * Sends a praise for a share. The share id is stored for every return value so that
     * handlePraiseRspJson can read it.
     */
    @Override
    public void praiseJson(String shareId, int senderId, JBusiCallback callback) {
        ReqParam param = new ReqParam();
        param.setMid(Sdk_define_circle.MID_CIRCLE);
        param.setCid(Sdk_define_circle.CMD_CC_SUBMIT_ZAN);
        param.setReqType(-1);
        param.setParam(CirclePackge.getPariseBody(shareId, senderId));

        int ret = JBusiService.getInstance().asyncRequest(param, this);
        params.put(ret, shareId);
        if (callback != null) {
            if (ret == -1) {
                callback.callback(shareId, SERVICE_ID, FUNC_ID_PRAISE,
                        ErrorCode.NET_ERROR);
            } else if (ret == -2) {
                callback.callback(shareId, SERVICE_ID, FUNC_ID_PRAISE,
                        ErrorCode.NORMAL_ERROR_INIT);
            } else {
                callbacks.put(ret, callback);
            }
        }
    }

    /**
     * On success it marks the share as praised by self, adds self to the praise table, raises the
     * stored count by one, and tells FUNC_ID_PUSH_PRAISE notifiers with a type 3 Parise. Nothing
     * is written when no callback was registered.
     */
    private void handlePraiseRspJson(RspParam param) {
        JBusiCallback callback = getCallback(param.getSeq());
        String shareId = (String) getParam(param.getSeq());
        if (callback != null) {
            if (param.getErrcode() == 0) {
                int selfId = ServiceManager.getInstance().getIAuthService().getSelfId();
                ShareTable.getInstance().updateFlagPariseme(shareId,
                        ShareCircleEntity.PariseStatus.STATUS_PARISED);
                SharePariseTable.getInstance().insertParise(shareId, selfId);

                // A read-then-write increment. For example, a stored count of 4 becomes 5, and 5
                // is both saved and sent in the Parise.
                int pariseCount = ShareTable.getInstance().queryPariseCount(shareId);
                pariseCount += 1;
                ShareTable.getInstance().updatePariseCount(shareId, pariseCount);

                Parise parise = new Parise();
                parise.setShareId(shareId);
                parise.setUserId(ServiceManager.getInstance().getIAuthService().getSelfId());
                // Type 3 is the same value handlePushPraiseJson treats as an added praise, so
                // listeners handle local and pushed praises alike.
                parise.setType(3);
                parise.setPariseCount(pariseCount);

                List<JBusiNotifier> notifyList = getNotifierList(FUNC_ID_PUSH_PRAISE);
                if (notifyList != null) {
                    for (int i = 0; i < notifyList.size(); i++) {
                        notifyList.get(i).notify(parise, SERVICE_ID, FUNC_ID_PUSH_PRAISE);
                    }
                }

                callback.callback(shareId, SERVICE_ID, FUNC_ID_PRAISE, 0);
            } else {
                callback.callback(shareId, SERVICE_ID, FUNC_ID_PRAISE,
                        getErrorMsgRes(param.getErrcode()));
            }
        }
    }


    /**
     * Sends a praise cancellation. Its reply is handled by handleCancelPraiseRspJson.
     */
    @Override
    public void cancelPraiseJson(String shareId, int senderId, JBusiCallback callback) {
        ReqParam param = new ReqParam();
        param.setMid(Sdk_define_circle.MID_CIRCLE);
        param.setCid(Sdk_define_circle.CMD_CC_CANCEL_ZAN);
        param.setReqType(-1);
        param.setParam(CirclePackge.getPariseBody(shareId, senderId));

        int ret = JBusiService.getInstance().asyncRequest(param, this);
        params.put(ret, shareId);
        if (callback != null) {
            if (ret == -1) {
                callback.callback(shareId, SERVICE_ID, FUNC_ID_CANCEL_PRAISE,
                        ErrorCode.NET_ERROR);
            } else if (ret == -2) {
                callback.callback(shareId, SERVICE_ID, FUNC_ID_CANCEL_PRAISE,
                        ErrorCode.NORMAL_ERROR_INIT);
            } else {
                callbacks.put(ret, callback);
            }
        }
    }

    /**
     * Reverses handlePraiseRspJson. The praised flag and own praise row are cleared and the count
     * drops by one, with a floor of 0. Listeners get a type 4 Parise.
     */
    private void handleCancelPraiseRspJson(RspParam param) {
        JBusiCallback callback = getCallback(param.getSeq());
        String shareId = (String) getParam(param.getSeq());
        if (callback != null) {
            if (param.getErrcode() == 0) {
                int selfId = ServiceManager.getInstance().getIAuthService().getSelfId();
                ShareTable.getInstance().updateFlagPariseme(shareId,
                        ShareCircleEntity.PariseStatus.STATUS_NO_PARISED);
                SharePariseTable.getInstance().deleteParise(shareId, selfId);

                // A stored count of 0 would become -1 and is clamped back to 0, so a stale count
                // never goes negative.
                int pariseCount = ShareTable.getInstance().queryPariseCount(shareId);
                pariseCount -= 1;
                pariseCount = pariseCount >= 0 ? pariseCount : 0;
                ShareTable.getInstance().updatePariseCount(shareId, pariseCount);

                Parise parise = new Parise();
                parise.setShareId(shareId);
                parise.setUserId(ServiceManager.getInstance().getIAuthService().getSelfId());
                parise.setType(4);
                parise.setPariseCount(pariseCount);

                List<JBusiNotifier> notifyList = getNotifierList(FUNC_ID_PUSH_PRAISE);
                if (notifyList != null) {
                    for (int i = 0; i < notifyList.size(); i++) {
                        notifyList.get(i).notify(parise, SERVICE_ID, FUNC_ID_PUSH_PRAISE);
                    }
                }

                callback.callback(shareId, SERVICE_ID, FUNC_ID_CANCEL_PRAISE, 0);
            } else {
                callback.callback(shareId, SERVICE_ID, FUNC_ID_CANCEL_PRAISE,
                        getErrorMsgRes(param.getErrcode()));
            }
        }
    }

    /**
     * A praise change pushed by the server. Type 3 adds the user's praise and raises the count,
     * and type 4 removes it and lowers the count with a floor of 0. Any other type leaves the
     * count as read but still writes it and notifies listeners.
     */
    private void handlePushPraiseJson(RspParam param) {
        Parise parise = CircleParser.parseParisePushJson(param.getParam());
        if (parise != null) {
            int pariseCount = ShareTable.getInstance().queryPariseCount(parise.getShareId());
            int type = parise.getType();
            if (type == 3) {
                SharePariseTable.getInstance().insertParise(parise.getShareId(), parise.getUserId());
                pariseCount += 1;
            } else if (type == 4) {
                SharePariseTable.getInstance().deleteParise(parise.getShareId(), parise.getUserId());
                pariseCount -= 1;
                pariseCount = pariseCount >= 0 ? pariseCount : 0;
            }
            parise.setPariseCount(pariseCount);
            ShareTable.getInstance().updatePariseCount(parise.getShareId(), pariseCount);

            List<JBusiNotifier> notifyList = getNotifierList(FUNC_ID_PUSH_PRAISE);
            if (notifyList != null) {
                for (int i = 0; i < notifyList.size(); i++) {
                    notifyList.get(i).notify(parise, SERVICE_ID, FUNC_ID_PUSH_PRAISE);
                }
            }
        }
    }


    /**
     * Forwards outside content as a new share. The local entity built here is filled in by
     * handleForwardRspJson once the server replies.
     */
    @Override
    public void forwardJson(final String selfTitle, final String title, final String logo, final String url,
                            int sourceFrom, String sourceNo, String sourceNmae, JBusiCallback callback) {
        ReqParam param = new ReqParam();
        param.setMid(Sdk_define_circle.MID_CIRCLE);
        param.setCid(Sdk_define_circle.CMD_CC_RELAY_SEND);
        param.setReqType(-1);
        param.setParam(CirclePackge.getForwardBody(selfTitle, title, logo, url, sourceFrom, sourceNo, sourceNmae));

        // The entity holds the forward details so that the reply handler can store a full row
        // without another query.
        ShareCircleEntity circleEntity = new ShareCircleEntity();
        circleEntity.setForwardTitle(selfTitle);
        circleEntity.setTitle(title);
        circleEntity.setLogo(logo);
        circleEntity.setLink(url);
        circleEntity.setFrom(sourceFrom);
        circleEntity.setFromNo(sourceNo);
        circleEntity.setFromName(sourceNmae);

        int ret = JBusiService.getInstance().asyncRequest(param, this);
        if (callback != null) {
            if (ret == -1) {
                callback.callback(null, SERVICE_ID, FUNC_ID_FORWARD,
                        ErrorCode.NET_ERROR);
            } else if (ret == -2) {
                callback.callback(null, SERVICE_ID, FUNC_ID_FORWARD,
                        ErrorCode.NORMAL_ERROR_INIT);
            } else {
                callbacks.put(ret, callback);
                // The entity is kept only when a callback is given, and the reply handler needs
                // both.
                params.put(ret, circleEntity);
            }
        }
    }

    /**
     * On success it takes the server's id and time into the stored entity, sets self as sponsor,
     * and inserts it as a type 1 row unless that id already exists. The UI is notified only when a
     * row is inserted.
     */
    private void handleForwardRspJson(RspParam param) {
        JBusiCallback callback = getCallback(param.getSeq());
        if (callback != null) {
            if (param.getErrcode() == 0) {
                ShareCircleEntity circleEntity = (ShareCircleEntity) getParam(param.getSeq());
                CircleParser.parseCirclePublish(param.getParam(), circleEntity);
                circleEntity.setSponsorUserId(ServiceManager.getInstance().getIAuthService().getSelfId());
                if (!ShareTable.getInstance().exist(circleEntity.getCircleId())) {
                    ShareTable.getInstance().insertShare(circleEntity, 1);
                    notifyUI(SERVICE_ID, circleEntity, FUNC_ID_CIRCLE_CONTENT_PUB_NOTIFY);
                }
                callback.callback(null, SERVICE_ID, FUNC_ID_FORWARD, 0);
            } else {
                callback.callback(null, SERVICE_ID, FUNC_ID_FORWARD,
                        getErrorMsgRes(param.getErrcode()));
            }
        }
    }


    /**
     * Reports a share with CMD_CC_CM_REPORT. handleReportRspJson only passes the result on.
     */
    @Override
    public void reportJson(String shareId, JBusiCallback callback) {
        ReqParam param = new ReqParam();
        param.setMid(Sdk_define_circle.MID_CIRCLE);
        param.setCid(Sdk_define_circle.CMD_CC_CM_REPORT);
        param.setReqType(-1);
        param.setParam(CirclePackge.getReportBody(shareId));
        int ret = JBusiService.getInstance().asyncRequest(param, this);
        if (callback != null) {
            if (ret == -1) {
                callback.callback(null, SERVICE_ID, FUNC_ID_REPORT,
                        ErrorCode.NET_ERROR);
            } else if (ret == -2) {
                callback.callback(null, SERVICE_ID, FUNC_ID_REPORT,
                        ErrorCode.NORMAL_ERROR_INIT);
            } else {
                callbacks.put(ret, callback);
                params.put(ret, shareId);
            }
        }
    }

    private void handleReportRspJson(RspParam param) {
        JBusiCallback callback = getCallback(param.getSeq());
        if (callback != null) {
            if (param.getErrcode() == 0) {
                callback.callback(null, SERVICE_ID, FUNC_ID_REPORT, 0);
            } else {
                callback.callback(null, SERVICE_ID, FUNC_ID_REPORT, getErrorMsgRes(param.getErrcode()));
            }
        }
    }

    /**
     * Adds a collection entry. Visitors are refused at once with ORG_ERROR_NOT_BOUND_TEL. The JSON
     * keys a, b, c and z carry title, logo, URL and org id.
     */
    @Override
    public void collectJson(String title, String contentLogo, String _orgId, String contentUrl,
                            JBusiCallback callback) {
        if (ServiceManager.getInstance().getIAuthService().isVisitor()){
            if (callback!=null){
                callback.callback(null, SERVICE_ID, FUNC_ID_COLLECT,
                        ErrorCode.ORG_ERROR_NOT_BOUND_TEL);

            }
            return;
        }
        ReqParam param = new ReqParam();
        param.setMid(Sdk_define_circle.MID_CIRCLE);
        param.setCid(Sdk_define_circle.CMD_CC_CO_SHARE_A);
        param.setReqType(-1);

        JSONObject object = new JSONObject();
        try {
            object.put("a", title);
            object.put("b", contentLogo);
            object.put("c", contentUrl);
            object.put("z", _orgId);
        } catch (JSONException e) {

            // A JSONException is only logged, and whatever was put before it is still sent.
            LogUtil.e(e);
        }

        param.setParam(object.toString());
        int ret = JBusiService.getInstance().asyncRequest(param, this);
        // The entity to save is kept only for sequence numbers above 1.
        if (ret > 1) {
            CollectionEntity collectionEntity = new CollectionEntity();
            collectionEntity.setLogo(contentLogo);
            collectionEntity.setUrl(contentUrl);
            collectionEntity.setTitle(title);
            collectionEntity.setOrgID(_orgId);
            params.put(ret, collectionEntity);
        }

        onReqSend(ret, SERVICE_ID, callback, FUNC_ID_COLLECT);
    }

    /**
     * Saves the collected entity once the server returns a nonzero favid. Otherwise nothing is
     * stored. The callback gets the entity, or null on an error code.
     */
    private void handleCollectRspJson(RspParam param) {
        CollectionEntity object = null;
        if (param.getErrcode() == 0) {
            long id = CircleParser.collect(param.getParam());
            object = (CollectionEntity) getParam(param.getSeq());
            // A favid of 0 from the parser is treated as no id, so no row is saved.
            if (id != 0) {
                object.setFavid(id);
                DbUtils db = DatabaseManager.getInstance().getDbUtil();
                try {
                    db.saveOrUpdate(object);
                } catch (DbException e) {
                    LogUtil.e(e);
                }
            }
        }

        onReqHandle(SERVICE_ID, param, FUNC_ID_COLLECT, object);
    }

    /**
     * Deletes collection entries. Each id becomes one object, so ids 5 and 7 give
     * [{"a":5},{"a":7}].
     */
    @Override
    public void delCollectJson(List<Long> favIds, JBusiCallback callback) {

        ReqParam param = getReqParam(Sdk_define_circle.CMD_CC_CO_SHARE_D);
        JSONArray array = new JSONArray();
        for (Long id : favIds) {
            JSONObject ob = new JSONObject();
            try {
                ob.put("a", id);
            } catch (JSONException e) {
                LogUtil.e(e);
            }
            array.put(ob);
        }

        param.setParam(array.toString());

        int ret = JBusiService.getInstance().asyncRequest(param, this);

        if (ret > 1) {
            params.put(ret, favIds);
        }
        onReqSend(ret, SERVICE_ID, callback, FUNC_ID_COLLECTD);
    }

    /**
     * On success it removes the deleted favids from both collection tables, using placeholder
     * objects that carry only the favid.
     */
    private void handledelCollectRspJson(RspParam param) {
        if (param.getErrcode() == 0) {
            List<Long> favIds = (List<Long>) getParam(param.getSeq());

            DbUtils db = DatabaseManager.getInstance().getDbUtil();
            try {
                List<CollectionEntity> entities = new ArrayList<CollectionEntity>();
                List<CollectionEntityItem> items = new ArrayList<CollectionEntityItem>();
                for (Long id : favIds) {
                    CollectionEntity entry = new CollectionEntity();
                    entry.setFavid(id);
                    entities.add(entry);
                    CollectionEntityItem item = new CollectionEntityItem();
                    item.setFavid(id);
                    items.add(item);
                }
                db.deleteAll(entities);
                db.deleteAll(items);
            } catch (DbException e) {
                LogUtil.e(e);
            }
        }

        onReqHandle(SERVICE_ID, param, FUNC_ID_COLLECTD, null);
    }

    /**
     * Looks a URL up in the CollectionEntity table, then in the CollectionEntityItem table. It
     * returns the first match, or null when neither matches or the database fails. The assignment
     * below compiles only because CollectionEntityItem is a CollectionEntity.
     */
    @Override
    public CollectionEntity isCollect(String contentUrl) {

        CollectionEntity entity = null;

        DbUtils db = DatabaseManager.getInstance().getDbUtil();
        try {
            entity = db.findFirst(Selector.from(CollectionEntity.class).
                    where("url", "=", contentUrl));

            if (entity == null) {
                entity = db.findFirst(Selector.from(CollectionEntityItem.class).
                        where("url", "=", contentUrl));
            }

        } catch (DbException e) {
            LogUtil.e(e);
            entity = null;
        }

        return entity;
    }

    /**
     * Delivers the stored collection list at once with funcId 2234625, then asks the server for
     * more. An empty table always triggers a full reload, and a non-empty one triggers a request
     * only when the request log says it is due. The callback must not be null, because it is
     * called unchecked.
     */
    @Override
    public void syncQueryCollectList(final JBusiCallback callback) {
        ThreadPoolManager.getIns().executeInSiglePool(new Runnable() {
            @Override
            public void run() {
                DbUtils db = DatabaseManager.getInstance().getDbUtil();
                List<CollectionEntityItem> list = null;
                try {
                    // The second argument to orderBy is the descending flag. list.get(0) below is
                    // the first row in that order.
                    list = db.findAll(Selector.from(CollectionEntityItem.class).
                            orderBy("collectTime",
                                    true));
                    callback.callback(list, 34, 2234625, 0);

                    if (list != null && !list.isEmpty()) {
                        //activ req
                        if (ReqTimeLogService.getInstance().needReq
                                ((byte) 34, (byte) 25, "")) {
                            // The first row's collectTime becomes the offset of an incremental
                            // request with type 1.
                            final long offset = list.get(0).getCollectTime();
                            final int type = 1;
                            reqCollectList(offset, type, callback);
                        }

                    } else {
                        // Offset 0 with type 1 is the pair that handleReqCollectList treats as a
                        // full reload.
                        final long offset = 0;
                        final int type = 1;
                        reqCollectList(offset, type, callback);
                    }

                } catch (DbException e) {
                    LogUtil.e(e);
                }
            }
        });
    }

    /**
     * Requests collection items from an offset. The body is {"f":<favId>,"t":<reqType>}, so 0 and
     * 1 give {"f":0,"t":1}. The pair is stored only for sequence numbers above 1.
     */
    @Override
    public void reqCollectList(final long favId, int reqType,
                               final JBusiCallback callback) {

        ReqParam param = getReqParam(Sdk_define_circle.CMD_CC_GET_COLLECT_LIST);
        param.setParam(String.format("{\"f\":%d,\"t\":%d}", favId, reqType));
        int ret = JBusiService.getInstance().asyncRequest(param, this);
        Pair<Long, Integer> pair = Pair.create(favId, reqType);
        if (ret > 1) {
            params.put(ret, pair);
        }
        onReqSend(ret, SERVICE_ID, callback, FUNC_ID_CC_GET_COLLECT_LIST);
    }

    @InjectHandle(cid = 25)
    private void handleReqCollectList(RspParam param) {
        List<CollectionEntityItem> circleResults = null;
        JBusiCallback callback = getCallback(param.getSeq());
        if (param.getErrcode() == 0) {
            circleResults = CircleParser.parseRefreshCollect(param.getParam());
            DbUtils db = DatabaseManager.getInstance().getDbUtil();
            Pair<Long, Integer> pair = (Pair<Long, Integer>) getParam(param.getSeq());
            try {
                // Only the full-reload pair wipes the table first, so incremental replies merge
                // into the rows already stored.
                if (pair.first == 0 && pair.second == 1) {
                    db.deleteAll(CollectionEntityItem.class);
                }

                db.saveOrUpdateAll(circleResults);
            } catch (DbException e) {
                LogUtil.e(e);
            }

            if (callback != null) {
                if (pair.first == 0 && pair.second == 1) {
                    // Returning here means onReqHandle is skipped for a full reload when a
                    // callback exists. Without a callback, the code falls through to it.
                    callback.callback(circleResults, 34, 2234625, param.getErrcode());
                    return;
                }
            }

        }
        onReqHandle(SERVICE_ID, callback, param, FUNC_ID_CC_GET_COLLECT_LIST, circleResults);
    }

    /**
     * Posts a comment. A local ShareComment is built and stored under the sequence number for any
     * return value, and handleReqComment completes it from the reply.
     */
    @Override
    public void reqComment(String shareId, String title, String pContent, int toUser, JBusiCallback callback) {
        ReqParam param = new ReqParam();
        param.setMid(Sdk_define_circle.MID_CIRCLE);
        param.setCid(Sdk_define_circle.CMD_CC_CIRCLE_COMM);
        param.setReqType(-1);
        param.setParam(CirclePackge.getComentReqBody(shareId, title, pContent, toUser));

        int ret = JBusiService.getInstance().asyncRequest(param, this);
        ShareComment comment = new ShareComment();
        comment.setContent(title);
        comment.setAddtion(pContent);
        comment.setShareId(shareId);
        comment.setToUser(toUser);

        // haveMore is 1 when there is addition text in pContent, and 0 when it is empty.
        comment.setHaveMore(TextUtils.isEmpty(pContent) ? 0 : 1);
        params.put(ret, comment);

        if (callback != null) {
            if (ret == -1) {
                callback.callback(null, SERVICE_ID, FUNC_ID_CC_CIRCLE_COMM,
                        ErrorCode.NET_ERROR);
            } else if (ret == -2) {
                callback.callback(null, SERVICE_ID, FUNC_ID_CC_CIRCLE_COMM,
                        ErrorCode.NORMAL_ERROR_INIT);
            } else {
                callbacks.put(ret, callback);
            }
        }
    }


    /**
     * On success the stored comment is filled with self as author and the server's fields, and
     * inserted as read if it is new. The share's comment index is raised by one and announced.
     * Nothing happens without a callback.
     */
    private void handleReqComment(RspParam param) {

        JBusiCallback callback = getCallback(param.getSeq());

        if (callback != null) {
            if (param.getErrcode() == 0) {
                ShareComment comment = (ShareComment) params.get(param.getSeq());
                comment.setUserId(ServiceManager.getInstance().getIAuthService().getSelfId());
                CircleParser.parseCommentPublish(param.getParam(), comment);

                // The existence check keeps a push that arrived first from being inserted twice.
                // The count is still raised below.
                if (!CircleCommentTable.getInstance().exist(comment.getCommentId())) {
                    comment.setReadStates(1);
                    CircleCommentTable.getInstance().insertComment(comment);
                    notifyUI(SERVICE_ID, comment, FUNC_ID_CIRCLE_COMMENT_NOTIFY);
                }

                // The max comment index is raised by one and sent as the new count. For example, a
                // stored 7 becomes 8.
                int i = ShareTable.getInstance().queryMaxCommnentIndex(comment.getShareId());
                i++;
                ShareTable.getInstance().updateMaxCommnentIndex(comment.getShareId(), i);

                Pair<String, Integer> pair = new Pair<String, Integer>(comment.getShareId(), i);
                notifyUI(SERVICE_ID, pair, FUNC_ID_CC_COMM_COUNT_CHANGE_PUSH);

                callback.callback(null, SERVICE_ID, FUNC_ID_CC_CIRCLE_COMM, 0);
            } else {
                callback.callback(null, SERVICE_ID, FUNC_ID_CC_CIRCLE_COMM,
                        getErrorMsgRes(param.getErrcode()));
            }
        }

    }

    /**
     * A comment pushed by the server. It raises the share's comment count, sets the push flag and
     * sends FUNC_ID_COMM_PUSH when the comment concerns self, stores it if new, and fetches the
     * addition text when it is flagged but missing.
     */
    private void handlePushComment(RspParam param) {
        boolean _referMe = false;
        final ShareComment parise = CircleParser.commentPushJson(param.getParam());
        if (parise != null) {
            // A comment counts as concerning self when its share is not stored locally, when it is
            // addressed to self, or when self posted the share.
            ShareCircleEntity _en = ShareTable.getInstance().queryShareById(parise.getShareId());
            if (_en == null) {
                _referMe = true;
            } else if (parise.getToUser() == ServiceManager.getInstance().getIAuthService().getSelfId()) {
                _referMe = true;
            } else if (_en.getSponsorUserId() == ServiceManager.getInstance().getIAuthService().getSelfId()) {
                _referMe = true;
            }

            // The count is raised for every pushed comment, even when the comment row already
            // exists.
            int i = ShareTable.getInstance().queryMaxCommnentIndex(parise.getShareId());
            i++;
            ShareTable.getInstance().updateMaxCommnentIndex(parise.getShareId(), i);

            Pair<String, Integer> pair = new Pair<String, Integer>(parise.getShareId(), i);
            notifyUI(SERVICE_ID, pair, FUNC_ID_CC_COMM_COUNT_CHANGE_PUSH);

            if (_referMe) {
                ConfigRuntime.getInstance().configCirclePush(ServiceManager.getInstance().getContext(), true);
                pair = new Pair<String, Integer>(parise.getShareId(), i);
                notifyUI(SERVICE_ID, pair, FUNC_ID_COMM_PUSH);
            }

            // A new comment that concerns self is stored as unread (0). Others keep the read state
            // they were parsed with.
            if (!CircleCommentTable.getInstance().exist(parise.getCommentId())) {
                if (_referMe) {
                    parise.setReadStates(0);
                }
                CircleCommentTable.getInstance().insertComment(parise);
            }

            // The addition request goes out only when the comment is flagged as having more and
            // the text is empty.
            if (parise.isHaveMore() && TextUtils.isEmpty(parise.getAddtion())) {
                // One-shot listener: it takes the addition notification for this comment, copies
                // the text into it, and unregisters itself.
                registNotifier(FUNC_ID_CC_COMM_DETAIL, new JBusiNotifier() {
                    @Override
                    public void notify(Object object, int serviceId, int notifyId) {
                        Pair<String, String> pair = (Pair<String, String>) object;
                        // Addition replies for other comments are ignored, so several listeners
                        // can wait at once.
                        if (!TextUtils.equals(pair.first, parise.getCommentId())) {
                            return;
                        }
                        final String addation = pair.second;
                        parise.setAddtion(addation);
                        notifyUI(SERVICE_ID, parise, FUNC_ID_CC_COMM_PUSH);
                        unRegistNotifier(FUNC_ID_CC_COMM_DETAIL, this);
                    }
                });
                // The request is sent after the listener is registered, so the listener is in
                // place when handleReqGetCommentAddtion announces the text.
                reqGetCommentAddtion(parise.getCommentId(), null);
            }

        }
    }


    private boolean isHaveNewComment() {
        return true;
    }


    /**
     * Shows a share's comments from startIndex. It delivers the contiguous run of local rows, asks
     * the server for the first gap or the range past the run when fewer than ten rows are
     * contiguous, and fetches missing addition texts.
     */
    @Override
    public void onPullToRefreshCommentDown(final String shareId, final int
            startIndex, final JBusiCallback callback) {
        ThreadPoolManager.getIns().executeInSiglePool(
                new Runnable() {
                    @Override
                    public void run() {
                        int sqlStartIndex = startIndex;
                        List<IIndexBean> mData = new ArrayList<IIndexBean>();
                        List<IIndexBean> cData = new ArrayList<IIndexBean>();

                        // queryComments returns the rows at startIndex for this share. The loop
                        // below expects ascending indexes.
                        CircleCommentTable.getInstance().queryComments(mData, shareId, sqlStartIndex, false);
                        int endIndex = 0;
                        // A gap between startIndex and the first local row sets that row's index
                        // as the request's end.
                        if (mData.size() > 0 && startIndex + 1 < mData.get(0).getIndex()) {
                            endIndex = startIndex;
                            endIndex = mData.get(0).getIndex();
                        }

                        int reqStartIndex;
                        if (mData.size() > 1) {
                            cData.clear();
                            cData.add(mData.get(0));
                            reqStartIndex = mData.get(mData.size() - 1).getIndex();
                            for (int i = 1; i < mData.size(); i++) {
                                // The first jump larger than one ends the run, and the request
                                // spans the gap. For rows 1, 2, 3, 5 the run is 1, 2, 3, with a
                                // start of 3 and an end of 5.
                                if (mData.get(i).getIndex() - mData.get(i - 1).getIndex() > 1) {
                                    reqStartIndex = mData.get(i - 1).getIndex();
                                    endIndex = mData.get(i).getIndex();
                                    break;
                                } else {
                                    cData.add(mData.get(i));
                                }
                            }
                        } else {
                            // With zero or one rows the list itself is shown. The request starts
                            // at that row's index, or at startIndex when the list is empty.
                            cData = mData;
                            if (cData.isEmpty()) {
                                reqStartIndex = startIndex;
                            } else {
                                reqStartIndex = mData.get(0).getIndex();
                            }
                        }


                        // Fewer than ten contiguous rows triggers a server request and a delivery
                        // marked FUNC_ID_CC_COMM_LIST_DB. A full run is delivered as
                        // FUNC_ID_CC_COMM_LIST with no request.
                        if (cData.size() < 10) {
                            refreshShareComm(shareId, reqStartIndex, endIndex, false, callback);
                            if (callback != null) {
                                callback.callback(cData, SERVICE_ID, FUNC_ID_CC_COMM_LIST_DB, 0);
                            }
                        } else {
                            LogUtil.d(TAG, "cData.size() = " + cData.size() + " reqStartIndex = " + reqStartIndex
                                    +
                                    " req ignore");
                            if (callback != null) {
                                callback.callback(cData, SERVICE_ID, FUNC_ID_CC_COMM_LIST, 0);
                            }
                        }

                        // Every live row flagged as having more but lacking text gets its own
                        // addition request, including rows outside the delivered run.
                        for (IIndexBean com : mData) {
                            ShareComment comment = (ShareComment) com;
                            if (!comment.isDeleted() && comment.isHaveMore() && TextUtils.isEmpty(comment
                                    .getAddtion())) {
                                reqGetCommentAddtion(comment.getCommentId(), null);
                            }
                        }

                        LogUtil.d(TAG, "onPullToRefreshCommentDown cData.size() = " + cData.size());
                    }
                });

    }


    /**
     * Sends one comment-list range request and stores the direction and share id for
     * handleRefreshShareComm under any return value. It returns the sequence number.
     */
    @Override
    public int refreshShareComm(final String shareId, final int startIndex, final int endIndex, final
    boolean up, JBusiCallback callback) {
        ReqParam param = new ReqParam();
        param.setMid(Sdk_define_circle.MID_CIRCLE);
        param.setCid(Sdk_define_circle.CMD_CC_COMM_LIST);
        param.setReqType(-1);
        param.setParam(CirclePackge.getRefreshCommentBody(shareId, startIndex, endIndex, up));

        int ret = JBusiService.getInstance().asyncRequest(param, this);
        Pair<Boolean, String> p = Pair.<Boolean, String>create(up, shareId);
        params.put(ret, p);

        if (callback != null) {
            if (ret == -1) {
                callback.callback(null, SERVICE_ID, FUNC_ID_CC_COMM_LIST,
                        ErrorCode.NET_ERROR);
            } else if (ret == -2) {
                callback.callback(null, SERVICE_ID, FUNC_ID_CC_COMM_LIST,
                        ErrorCode.NORMAL_ERROR_INIT);
            } else {
                callbacks.put(ret, callback);
            }
        }

        return ret;
    }

    /**
     * Stores a comment-list reply. New comments are inserted, with an addition request for those
     * flagged as having more. Known comments that come back deleted are flagged, and other known
     * ones are only logged. The sorted list then goes to the callback.
     */
    @InjectHandle(cid = 20)
    protected void handleRefreshShareComm(RspParam param) {

        JBusiCallback callback = getCallback(param.getSeq());

        if (callback != null) {
            if (param.getErrcode() == 0) {
                List<ShareComment> results = CircleParser.parseRefreshCommnentRspJson(param.getParam());
                if (results == null) {
                    results = new ArrayList<ShareComment>();
                }
                // Sorted by ShareComment's own ordering before storing and delivering.
                Collections.sort(results);

                Pair<Boolean, String> p = (Pair<Boolean, String>) getParam(param.getSeq());

                if (!results.isEmpty()) {
                    DatabaseManager.getInstance().getDatabase();

                    try {
                        for (ShareComment comment : results) {
                            // Each comment is looked up by id, so a reply overlapping rows already
                            // held does not insert duplicates. Any exception stops the rest of the
                            // loop and is logged.
                            ShareComment commentTemp = CircleCommentTable.getInstance().queryComment(comment.getCommentId());
                            if (commentTemp == null) {
                                if (comment.isHaveMore())
                                    reqGetCommentAddtion(comment.getCommentId(), null);
                                CircleCommentTable.getInstance().insertComment(comment);
                            } else if (comment.isDeleted()) {
                                CircleCommentTable.getInstance().updateDeleteFlag(comment.getCommentId());
                            } else {
                                LogUtil.d(TAG, "handleRefreshShareComm error " + comment.getCommentId());
                            }
                        }
                    } catch (Exception e) {
                        LogUtil.e(TAG, e);
                    }
                }
                // Both directions deliver the same funcId.
                boolean b = p.first;
                if (b) {
                    callback.callback(results, SERVICE_ID, FUNC_ID_CC_COMM_LIST, 0);
                } else {
                    callback.callback(results, SERVICE_ID, FUNC_ID_CC_COMM_LIST, 0);
                }

            } else {
                callback.callback(null, SERVICE_ID, FUNC_ID_CC_COMM_LIST,
                        getErrorMsgRes(param.getErrcode()));
            }
        }


    }


    /**
     * Asks for the addition text of one comment. The callback may be null, in which case the
     * result is only stored and announced by handleReqGetCommentAddtion.
     */
    private void reqGetCommentAddtion(String commentId, JBusiCallback callback) {
        ReqParam param = new ReqParam();
        param.setMid(Sdk_define_circle.MID_CIRCLE);
        param.setCid(Sdk_define_circle.CMD_CC_COMM_DETAIL);
        param.setReqType(-1);
        param.setParam(CirclePackge.getReqCommentAddtion(commentId));
        int ret = JBusiService.getInstance().asyncRequest(param, this);
        params.put(ret, commentId);

        onReqSend(ret, SERVICE_ID, callback, FUNC_ID_CC_COMM_DETAIL);
    }

    /**
     * On success it saves the addition text and announces the comment id and text pair under
     * FUNC_ID_CC_COMM_DETAIL, where the one-shot listener in handlePushComment waits. On an error
     * code nothing is stored or sent.
     */
    private void handleReqGetCommentAddtion(RspParam param) {
        final String comId = (String) getParam(param.getSeq());
        if (param.getErrcode() == 0) {
            String str = CircleParser.parseCommnentAddtion(param.getParam());
            CircleCommentTable.getInstance().updateAddtion(comId, str);
            Pair<String, String> pair = new Pair<String, String>(comId, str);
            notifyUI(SERVICE_ID, pair, FUNC_ID_CC_COMM_DETAIL);
        }

    }


    /**
     * Fetches the full content of one share. The body is {"f":"<circleId>"}.
     */
    @Override
    public void reqCircleContent(String circleId, JBusiCallback callback) {
        ReqParam param = getReqParam(Sdk_define_circle.CMD_CC_GET_CONTENT);
        param.setParam(String.format("{\"f\":\"%s\"}", circleId));
        int ret = JBusiService.getInstance().asyncRequest(param, this);
        params.put(ret, circleId);
        if (callback != null) {
            if (ret == -1) {
                callback.callback(null, SERVICE_ID, FUNC_ID_GET_CONTENT,
                        ErrorCode.NET_ERROR);
            } else if (ret == -2) {
                callback.callback(null, SERVICE_ID, FUNC_ID_GET_CONTENT,
                        ErrorCode.NORMAL_ERROR_INIT);
            } else {
                callbacks.put(ret, callback);
            }
        }
    }

    /**
     * On success it saves the content into ShareTable and returns the circle id and content pair.
     * On failure the bare circle id is returned with the error. Nothing happens without a
     * callback.
     */
    private void handleCircleContent(RspParam param) {
        final JBusiCallback callback = getCallback(param.getSeq());
        if (callback != null) {
            String circleId = (String) params.get(param.getSeq());
            if (param.getErrcode() == 0) {
                String content = CircleParser.parseCircleContent(param.getParam());
                if (!TextUtils.isEmpty(circleId)) {
                    ShareTable.getInstance().updateContent(circleId, content);
                }

                Pair<String, String> pair = new Pair<String, String>(circleId, content);
                callback.callback(pair, SERVICE_ID, FUNC_ID_GET_CONTENT, 0);
            } else {
                callback.callback(circleId, SERVICE_ID, FUNC_ID_GET_CONTENT,
                        getErrorMsgRes(param.getErrcode()));
            }
        }
    }

    /**
     * Deletes a comment. The body puts the comment id under m and the share id under f, for
     * example {"m":"c1","f":"s1"}.
     */
    @Override
    public void reqDelComment(String circleId, String commentId, JBusiCallback callback) {
        ReqParam param = getReqParam(Sdk_define_circle.CMD_CC_COMM_DELETE);
        param.setParam(String.format("{\"m\":\"%s\",\"f\":\"%s\"}", commentId, circleId));
        int ret = JBusiService.getInstance().asyncRequest(param, this);
        params.put(ret, new Pair<String, String>(commentId, circleId));

        if (callback != null) {
            if (ret == -1) {
                callback.callback(null, SERVICE_ID, FUNC_ID_CC_COMM_DELETE,
                        ErrorCode.NET_ERROR);
            } else if (ret == -2) {
                callback.callback(null, SERVICE_ID, FUNC_ID_CC_COMM_DELETE,
                        ErrorCode.NORMAL_ERROR_INIT);
            } else {
                callbacks.put(ret, callback);
            }
        }
    }

    /**
     * On success it flags the comment as deleted, answers the callback, then lowers the share's
     * comment count by one with a floor of 0 and announces it.
     */
    private void handleDelComment(RspParam param) {
        JBusiCallback callback = getCallback(param.getSeq());
        if (callback != null) {
            if (param.getErrcode() == 0) {
                Pair<String, String> pair = (Pair<String, String>) params.get(param.getSeq());
                String commentId = pair.first;
                String circleId = pair.second;
                if (!TextUtils.isEmpty(commentId)) {
                    CircleCommentTable.getInstance().updateDeleteFlag(commentId);
                }
                callback.callback(commentId, SERVICE_ID, FUNC_ID_CC_COMM_DELETE, 0);

                // For example, a stored index of 1 becomes 0, and 0 stays 0 instead of going to
                // -1.
                int vLienshu = ShareTable.getInstance().queryMaxCommnentIndex(circleId);
                vLienshu--;
                vLienshu = vLienshu >= 0 ? vLienshu : 0;
                ShareTable.getInstance().updateMaxCommnentIndex(circleId, vLienshu);

                Pair<String, Integer> pair1 = new Pair<String, Integer>(circleId, vLienshu);
                notifyUI(SERVICE_ID, pair1, FUNC_ID_CC_COMM_COUNT_CHANGE_PUSH);
            } else {
                callback.callback(null, SERVICE_ID, FUNC_ID_CC_COMM_DELETE,
                        getErrorMsgRes(param.getErrcode()));
            }
        }
    }

    /**
     * A comment deletion pushed by the server. The comment is flagged and the count lowered as in
     * handleDelComment, with no callback.
     */
    private void handleDelCommentPush(RspParam param) {
        if (param.getErrcode() == 0) {
            Pair pair = CircleParser.parseDelCommentPush(param.getParam());
            if (pair != null) {
                // The pair is untyped, so both ids are taken with toString.
                String commentId = pair.first.toString();
                String circleId = pair.second.toString();
                CircleCommentTable.getInstance().updateDeleteFlag(commentId);

                int vLienshu = ShareTable.getInstance().queryMaxCommnentIndex(circleId);
                vLienshu--;
                vLienshu = vLienshu >= 0 ? vLienshu : 0;
                ShareTable.getInstance().updateMaxCommnentIndex(circleId, vLienshu);

                Pair<String, Integer> pair1 = new Pair<String, Integer>(circleId, vLienshu);
                notifyUI(SERVICE_ID, pair1, FUNC_ID_CC_COMM_COUNT_CHANGE_PUSH);
            }
        }
    }


    /**
     * Sends an empty report command. handleReport calls it again whenever a report reply carries
     * an error.
     */
    @Deprecated
    private void reqReport(JBusiCallback callback) {
        ReqParam param = new ReqParam();
        param.setMid(Sdk_define_circle.MID_CIRCLE);
        param.setCid(Sdk_define_circle.CMD_CC_REPORT);
        param.setReqType(-1);
        int ret = JBusiService.getInstance().asyncRequest(param, this);
        onReqSend(ret, SERVICE_ID, callback, FUNC_ID_CMD_CC_REPORT);
    }

    /**
     * A failed report is sent again with the same callback before the current reply is passed to
     * onReqHandle, so the callback can hear about both attempts.
     */
    private void handleReport(RspParam param) {
        JBusiCallback callback = getCallback(param.getSeq());
        if (param.getErrcode() == 0) {

            LogUtil.d(TAG, "cc report ok");
        } else {
            reqReport(callback);
            LogUtil.d(TAG, "cc report error");
        }

        onReqHandle(SERVICE_ID, callback, param, FUNC_ID_CMD_CC_REPORT, null);
    }

    @Override
    public String getUserNick(int toUser) {
        return ServiceManager.getInstance().getIFriendService().getUserNick(toUser);
    }

    /**
     * Shared skeleton for circle requests: module, command, request type -1 and length 0. Callers
     * set the body.
     */
    private ReqParam getReqParam(int cid) {
        ReqParam param = new ReqParam();
        param.setMid(Sdk_define_circle.MID_CIRCLE);
        param.setCid(cid);
        param.setReqType(-1);
        param.setLen(0);
        return param;
    }

    /**
     * Sends again every share left unsent in the temp table. A share already marked 4 in
     * circleStatus is skipped, so shares still in flight are not sent twice.
     */
    @Override
    public void reUploadShares() {
        List<ShareCircleEntity> unSendShares = ShareTmpTable.getInstance().queryUnSendShares();
        if (unSendShares != null && !unSendShares.isEmpty()) {
            for (ShareCircleEntity share : unSendShares) {
                if ((!circleStatus.containsKey(share.getCircleId())
                        || (circleStatus.containsKey(share.getCircleId())
                        && circleStatus.get(share.getCircleId()) != 4))) {
                    // The mark is set before reqShareJson, so a second call made during the send
                    // sees it and skips the share.
                    circleStatus.put(share.getCircleId(), 4);
                    reqShareJson(share, null);
                }
            }
        }
    }

    /**
     * Continues the upload after a file id arrives. The file is renamed, the attachment row is
     * updated to the new id and name, a type 7 id is copied into the share row, and the upload
     * starts. On an error code nothing happens, and the share stays in flight.
     */
    private void handleGetFileParam(Object object, int errorMsg) {
        LogUtil.d(TAG, "handleGetFileParam errorMsg=" + errorMsg);
        FileParam fileParam = (FileParam) object;
        if (errorMsg == 0) {
            FileParam param = (FileParam) object;
            String oldName = param.getFileName();
            String newName = FileUtil.renameFile(oldName, param);
            // The attachment row is updated with the new file id and name. The name is still the
            // old one at this point, because setFileName runs below.
            ShareAttachTable.getInstance().updateAttachByName(param.getFileId(), newName, param.getFileName());

            // Type 7 attachments also write their file id into the share's row in the temp table,
            // matching what shareJson put in fContnet.
            if (param.getFileType() == 7) {
                String circleId = ShareAttachTable.getInstance().queryActiveId(param.getFileId());
                ShareTmpTable.getInstance().updateFileAttId(circleId, param.getFileId());
            }

            param.setFileName(newName);
            // Status 13 is set before the upload, and uploadCallback later writes 17 on success.
            param.setUpStatus(13);
            uploadFile(param, fileParam.getFileType(), newName);
        }
    }

    /**
     * Uploads one attachment over HTTP to the URL built from its file id, type, own id and file
     * key. A missing file is reported to uploadCallback as UPLOAD_FILE_ERROR.
     */
    private void uploadFile(FileParam param, int type, String newName) {
        File file = FileUtil.getFileByName(newName);
        if (file != null && file.exists()) {
            String path = FileUtil.getFileByName(newName).getAbsolutePath();
            int myId = ServiceManager.getInstance().getIAuthService().getSelfId();
            String url = FileUpDownUtil.
                    getUploadUrl(param.getFileId(), type, myId, param.getFileKey(),
                            2);
            FHttpUtil.getInstance().upload(param.getFileId(), path, url, null, uploadCallback);
        } else {
            ShareAttachTable.getInstance().queryAttachById(param.getFileId());
            // A missing local file is reported as a failed upload, which clears the send mark.
            uploadCallback.callback(true, param.getFileId(), ErrorCode.UPLOAD_FILE_ERROR);

        }
    }

    /**
     * True only when every attachment has status 17. An empty list returns true.
     */
    private boolean isAllUpload(List<FileParam> attachs) {
        for (FileParam param : attachs) {
            if (param.getUpStatus() != 17) {
                return false;
            }
        }
        return true;
    }

    /**
     * The temp table is checked first, so unsent and just-sent own shares are found before the
     * server-fed list table.
     */
    @Override
    public ShareCircleEntity queryShareById(String circleId) {
        ShareCircleEntity circle = ShareTmpTable.getInstance().queryShareById(circleId);
        if (circle == null) {
            circle = ShareTable.getInstance().queryShareById(circleId);
        }
        return circle;
    }

    /**
     * One range request for the MultiRequester batches in the pull-to-refresh methods.
     * sendSingleReq reads these fields to build the request and its params map.
     */
    class RefreshShareParam implements MultiRequester.IMultiReqParam {
        int startIndex;
        int endIndex;
        int type;
        boolean up;
        int userId;

        RefreshShareParam(int type, int userId, int startIndex, int endIndex, boolean up) {
            this.startIndex = startIndex;
            this.endIndex = endIndex;
            this.type = type;
            this.up = up;
            this.userId = userId;
        }
    }

}
