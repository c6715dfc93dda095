package com.dravivan.basePro.service.Interface;

import com.dravivan.basePro.service.JBusiCallback;

/**
 * cid cmd 定义类
 *
 */
public interface IExternalService {


    //service id
    short SERVICE_ID = 0x0101;

    //function customer id
    int FUNC_ID_BASE = 0x01010000;
    //notify id
    int NOTIFY_ID_BASE = SERVICE_ID << 16 | 0x00001000;

    /**
     * FUNC_ID_BASE equals SERVICE_ID << 16 (0x0101 << 16). This id is 0x01010101, for paging
     * upward.
     */
    int REQ_CONTENT_LIST_UP = FUNC_ID_BASE + 0x101;
    /**
     * 0x01010102, for paging downward.
     */
    int REQ_CONTENT_LIST_DOWN = FUNC_ID_BASE + 0x102;

    /**
     * Local database load. It still takes an id from the function range.
     */
    int LOAD_CONTENT_LIST_DB = FUNC_ID_BASE + 0x103;

    //cmd
    byte REQ_CONTENT_LIST   = 1;

    /**
     * sortId, minTmp and pageSize select the slice of the org content list to fetch.
     */
    void reqGetBrowserOrgContentList(int sortId, long minTmp, int pageSize, JBusiCallback callback);
    //加载top 内容
    void loadTopContent(JBusiCallback callback);
    //获取缓存记录数量
    long getTopDBContentCount();
}
