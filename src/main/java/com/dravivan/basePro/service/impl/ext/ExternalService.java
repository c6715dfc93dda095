/*
 * Fetches the top organisation content list over HTTP, keeps it in the local database, and reads
 * it back from there. reqGetBrowserOrgContentList builds the query URL, parses the reply with
 * ContentJsonParser, stores the rows and reports through the JBusiCallback with module 257.
 * loadTopContent and getTopDBContentCount read the same TopOrganizeContent table.
 */
package com.dravivan.basePro.service.impl.ext;

import com.dravivan.basePro.module.jhttp.JHttpCallback;
import com.dravivan.basePro.module.jhttp.JHttpUtil;
import com.dravivan.basePro.service.ErrorCode;
import com.dravivan.basePro.service.Interface.IExternalService;
import com.dravivan.basePro.service.JBusiCallback;
import com.dravivan.basePro.service.ReqTimeLogService;
import com.dravivan.basePro.service.Resource;
import com.dravivan.basePro.service.database.DatabaseManager;
import com.dravivan.basePro.service.impl.ServiceManager;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;
import com.lanmenix.util.LogUtil;
import com.lanmenix.util.ThreadPoolManager;

import java.util.List;

import org.json.JSONObject;

public class ExternalService implements IExternalService {

    @Override
    public void reqGetBrowserOrgContentList(final int sortId, long minTmp, int pageSize , final JBusiCallback callback) {

        StringBuilder sb = new StringBuilder();
        sb.append("http://");
        sb.append(Resource.WEB_SERVER_IP);
        sb.append(":");
        sb.append(Resource.WEB_SERVER_PORT);
        sb.append(Resource.ORGCONTENT_TOP_URL);
        sb.append("?a=" + sortId);
        // A pageSize of 0 or below leaves out the b parameter; for example sortId 0, pageSize 0
        // and minTmp 5 give ?a=0&c=5 followed by the kcb key.
        if(pageSize >0){
            sb.append("&b=" + pageSize);
        }
        sb.append("&c=" + minTmp);
        sb.append("&kcb="
                + ServiceManager.getInstance().getIAuthService().getDownLoadFileKey());
        // 日志中不输出下载密钥
        LogUtil.d("reqGetBrowserOrgContentList" + sb.substring(0, sb.indexOf("&kcb=")));
        JHttpUtil.getInstance().getUrl(sb.toString(), new JHttpCallback() {
            @Override
            public void callback(JSONObject response, int errorDesc) {
                List<TopOrganizeContent> list = ContentJsonParser.praserContent(response);
                if (list == null) {
                    // sortId 0 is reported as REQ_CONTENT_LIST_UP and any other sortId as
                    // REQ_CONTENT_LIST_DOWN; on this failure path the list is null and the code is
                    // ErrorCode.HTTP_GET_ERROR.
                    if(sortId ==0){
                        callback.callback(list, 257, REQ_CONTENT_LIST_UP , ErrorCode.HTTP_GET_ERROR);
                    }else{
                        callback.callback(list, 257, REQ_CONTENT_LIST_DOWN , ErrorCode.HTTP_GET_ERROR);
                    }
                } else {
                    LogUtil.d("list.size()=" + list.size());
                    try {
                        // 将数据插入到数据库中
                        if(sortId ==0){
                            // A sortId 0 reply replaces the whole table, while other sortIds are
                            // merged in by saveOrUpdateAll, which keeps earlier rows.
                            DatabaseManager.getInstance().getDbUtil().deleteAll(TopOrganizeContent.class);
                            DatabaseManager.getInstance().getDbUtil().saveOrUpdateAll(list);
                            callback.callback(list, 257, REQ_CONTENT_LIST_UP , errorDesc);
                            // 打时间标记点
                            ReqTimeLogService.getInstance().addLog((short) 257, (short) 1, null);
                        }else{
                            DatabaseManager.getInstance().getDbUtil().saveOrUpdateAll(list);
                            callback.callback(list, 257, REQ_CONTENT_LIST_DOWN , errorDesc);
                        }

                    } catch (DbException e) {
                        LogUtil.e("catch", e);
                    }
                }
            }
        });

    }

    @Override
    public void loadTopContent(final JBusiCallback mJBusiCallback) {
        // The query runs on the single-thread pool, so the callback is invoked from that thread
        // with error code 0; a DbException is logged and no callback follows.
        ThreadPoolManager.getIns().executeInSiglePool(new Runnable() {
            @Override
            public void run() {
                DbUtils db = DatabaseManager.getInstance().getDbUtil();
                try {
                    List<TopOrganizeContent> list = db.findAll(TopOrganizeContent.class);
                    mJBusiCallback.callback(list,257,LOAD_CONTENT_LIST_DB, 0);
                } catch (DbException e) {
                    LogUtil.e("catch", e);
                }
            }
        });
    }

    @Override
    public long getTopDBContentCount() {
        DbUtils db = DatabaseManager.getInstance().getDbUtil();
        long count = 0;
        try {
            // Runs on the caller's thread; a database error leaves count at 0, the same as an
            // empty table.
            count = db.count(TopOrganizeContent.class);
        } catch (DbException e) {
            LogUtil.e("catch", e);
        }
        return count;
    }
}
