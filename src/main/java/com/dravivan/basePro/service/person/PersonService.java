/*
 * Fetches, stores and serves content lists for module 50. Responses come in through callback or
 * notify and go to invokeMethod. The handlers carry @InjectHandle cid values 3 (server push), 4
 * and 5, the last two matching the command ids in createReqParam(50, 4) and createReqParam(50, 5).
 * Each handler parses the JSON and splits the items between the top table and the general table.
 * loadAllData then reads back up to 4 top and 10 general rows, newest sortTime first, deleting
 * older rows. Requests carry the product id and the highest syncTimestamp stored in the top table.
 */
package com.dravivan.basePro.service.person;

import android.database.Cursor;

import com.dravivan.basePro.ProductConfig;
import com.dravivan.basePro.service.BaseService;
import com.dravivan.basePro.service.Interface.IPersonService;
import com.dravivan.basePro.service.JBusiCallback;
import com.dravivan.basePro.service.JBusiService;
import com.dravivan.basePro.service.database.DatabaseManager;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.lanmenix.network.ResponseParam;
import com.lanmenix.util.InjectHandle;
import com.lanmenix.util.LogUtil;
import com.lanmenix.util.ThreadPoolManager;
import com.rm.sdk.ReqParam;
import com.rm.sdk.RspParam;
import com.rm.sdk.Sdk_define_person;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class PersonService extends BaseService implements IPersonService {

    private static final String INIT              = "initId_";
    private static final int    MAX_SAVE_COUNT    = 150;
    private List<RspParam>      cachePush         = new ArrayList<>();

    private long mNeedDelTime = 0;

    @Override
    public void callback(ResponseParam resp) {
        // Only module 50 responses are wrapped and dispatched; any other module id is ignored
        // here.
        if (resp.getModuleId() == 50) {
            RspParam param = new RspParam(resp);
            invokeMethod(param);
        }
    }

    @Override
    public void notify(RspParam resp) {
        // Server notifications are dispatched only for MID_PERSON; others are dropped.
        if (resp.getMid() == Sdk_define_person.MID_PERSON) {
            invokeMethod(resp);
        }
    }

    @InjectHandle(cid = 3)
    private void handleTopPush(RspParam param) {
        try {
            List<PersonOrganizeContent> push = PersonTopContentJsonParser.praserContent(param.getParam());
            // A failed save is only logged, so the items are still acknowledged and sent to the
            // UI.
            try {
                savePersonData(push);
            } catch (DbException e) {
               LogUtil.e("catch ", e);
            }
            if (push != null) {
                for (PersonOrganizeContent content : push) {
                    // One acknowledgement per item. Example: contentId abc gives the payload
                    // "a":"abc"}.
                    ackMessage(param, String.format("\"a\":\"%s\"}", content.getContentId()));
                }
            }
            // Runs even when the parser returned null for an empty body, so the UI then receives
            // null.
            notifyUI(50, push,
                    NOTIFY_ID_PERSON_TOP);
        } catch (JSONException e) {
            LogUtil.e("catch ", e);
        }
    }

    @Override
    public void loadTopListDB(final JBusiCallback callback) {
        ThreadPoolManager.getIns().executeInSiglePool(new Runnable() {
            @Override
            public void run() {
                DbUtils db = DatabaseManager.getInstance().getDbUtil();
                int sizeData = 0;
                try {
                    sizeData = (int)db.count(PersonTopOrganizeContent.class);
                } catch (DbException e) {
                    LogUtil.e("catch", e);
                }
                // Only the top table is counted; a failed count leaves 0. In both cases a network
                // refresh runs, and handleRefreshTopListJson answers the callback instead of this
                // cache path.
                if (sizeData == 0) {
                    refreshReqTopListJson(null, callback);
                } else {
                    List<PersonOrganizeContent>[] allData = loadAllData();
                    callback.callback(allData, 50,
                            FUNC_ID_PERSON_TOP_LIST_DB, 0);
                }
            }
        });
    }

    @Override
    public void autoReqTopListJson(List<PersonOrganizeContent> firstPageList, JBusiCallback callback) {
        ReqParam param = createReqParam(50, 4);
        long maxTime = getMaxTime(firstPageList);
        // Example: product id 7 and stored maximum 12345 give {"p":7,"a":12345}.
        param.setParam(String.format("{\"p\":%d,\"a\":%s}", ProductConfig.getProductId(), maxTime));
        int seq = JBusiService.getInstance().asyncRequest(param, this);
        // Registers the callback under the returned seq; the response handler retrieves it with
        // getCallback(param.getSeq()).
        onReqSend(seq, SERVICE_ID, callback, FUNC_ID_PERSON_AUTO_REFRESH);
    }

    /**
     * Auto-refresh responses reuse the manual handler, so their callback is answered with
     * FUNC_ID_PERSON_GET_LIST, not FUNC_ID_PERSON_AUTO_REFRESH.
     */
    @InjectHandle(cid = 4)
    private void handleReqAutoListJson(RspParam param){
        handleRefreshTopListJson(param);
    }

    @Override
    public void refreshReqTopListJson(List<PersonOrganizeContent> firstPageList, JBusiCallback callback) {
        ReqParam param = createReqParam(50, 5);
        long maxTime = getMaxTime(firstPageList);
        param.setParam(String.format("{\"p\":%d,\"a\":%s}", ProductConfig.getProductId(), maxTime));
        int seq = JBusiService.getInstance().asyncRequest(param, this);
        onReqSend(seq, SERVICE_ID, callback, FUNC_ID_PERSON_GET_LIST);
    }

    @InjectHandle(cid = 5)
    private void handleRefreshTopListJson(RspParam param) {
        JBusiCallback callback = getCallback(param.getSeq());
        // A nonzero errcode reports null. A database failure reports an empty list instead of the
        // two-list array. A JSONException is only logged, and the callback gets no answer.
        if (param.getErrcode() == 0) {
            try {
                // An empty body yields null; savePersonData skips it, and the cached rows are
                // still returned.
                List<PersonOrganizeContent> push = PersonTopContentJsonParser.praserContent(param.getParam());
                try {
                    savePersonData(push);
                    List<PersonOrganizeContent>[] allData = loadAllData();
                    onReqHandle(50, callback, param,
                            FUNC_ID_PERSON_GET_LIST, allData);
                } catch (DbException e) {
                    LogUtil.e("catch ", e);
                    onReqHandle(50, callback, param,
                            FUNC_ID_PERSON_GET_LIST, new ArrayList<PersonOrganizeContent>());
                }
            } catch (JSONException e) {
                LogUtil.e("catch ", e);
            }
        } else {
            onReqHandle(50, callback, param,
                    FUNC_ID_PERSON_GET_LIST, null);
        }
    }

    @SuppressWarnings("unchecked")
    private void savePersonData(List<PersonOrganizeContent> items) throws DbException {
        if (items != null) {
            List<PersonTopOrganizeContent> personTopList = new ArrayList<>();
            List<PersonOrganizeContent> personList = new ArrayList<>();
            for (PersonOrganizeContent rec : items) {
                if (rec.getType() == PersonOrganizeContent.Type.CONTENT_TYPE_TOP) {
                    personTopList.add(new PersonTopOrganizeContent(rec));
                } else {
                    personList.add(rec);
                }
            }
            DatabaseManager.getInstance().getDbUtil().saveOrUpdateAll(personTopList);
            DatabaseManager.getInstance().getDbUtil().saveOrUpdateAll(personList);
        }
    }

    @SuppressWarnings("unchecked")
    private List<PersonOrganizeContent>[] loadAllData() {
        List<PersonOrganizeContent> top = tryCleanData(4, PersonTopOrganizeContent.class);
        List<PersonOrganizeContent> all = tryCleanData(10, PersonOrganizeContent.class);
        // Index 0 holds up to 4 top rows and index 1 up to 10 general rows, each newest first.
        return new List[] { top, all };
    }

    @SuppressWarnings("unchecked")
    private List<PersonOrganizeContent> tryCleanData(int leaveCount, Class<?> entityType) {

        int topCount = getTopDBContentCount(entityType);
        LogUtil.d("db data top count=" + topCount);
        List<PersonOrganizeContent> recs;
        try {
            Selector selector = Selector.from(entityType).orderBy("sortTime",
                    true);
            recs = (List<PersonOrganizeContent>) DatabaseManager.getInstance().getDbUtil()
                    .findAll(selector.limit(leaveCount));
            if (topCount > leaveCount) {
                // 删除保留条数之外的较旧数据
                DatabaseManager.getInstance().getDbUtil()
                        .delete(
                                entityType,
                                WhereBuilder.b("sortTime", "<",
                                        recs.get(recs.size() - 1).getSortTime()));
            }
            // Keeps the return value non-null when the query result is null.
            if (recs == null) {
                recs = new ArrayList<PersonOrganizeContent>();
            }
        } catch (DbException e) {
            LogUtil.e("catch ", e);
            recs = new ArrayList<PersonOrganizeContent>();
        }
        return recs;
    }

    /**
     * Returns 0 when counting fails, which tryCleanData treats as nothing to trim.
     */
    private int getTopDBContentCount(Class<?> entityType) {
        int count = 0;
        try {
            count = (int) DatabaseManager.getInstance().getDbUtil().count(entityType);
        } catch (DbException e) {
            LogUtil.e("catch", e);
        }
        return count;
    }

    private long getMaxTime(List<PersonOrganizeContent> firstPageList) {

        // SQLite matches table names without regard to case, so this lowercase name reaches the
        // PersonTopOrganizeContent table.
        String maxSql = String.format("select max(%s) from %s ",
                "syncTimestamp", "persontoporganizecontent");
        Cursor cursor = null;
        // Stays 0 when the query fails or returns no row; the cursor is closed in finally on every
        // path.
        long timestamp = 0;
        DbUtils dbUtils = DatabaseManager.getInstance().getDbUtil();
        try {
            cursor = dbUtils.execQuery(maxSql);
            if (cursor != null && cursor.moveToFirst()) {
                timestamp = cursor.getLong(0);
            }
        } catch (DbException e) {
            LogUtil.d(PersonTopOrganizeContent.class.getSimpleName(), "select max " + e.getMessage());
        } finally {
            if (cursor != null){
                cursor.close();
            }
        }
        return timestamp;
    }

}
