/*
 * Declares a single paged request, reqCityServices, which takes a city string and a page number
 * and answers through a JBusiCallback. Its numeric ids, action and extra keys have the same values
 * as those in IErzhijiaService.
 */
package com.dravivan.basePro.service.Interface;

import com.dravivan.basePro.service.JBusiCallback;
import com.dravivan.basePro.service.JTcpNotifier;
import com.lanmenix.network.IRequestCallback;

public interface IErzhijiaCity extends JTcpNotifier, IRequestCallback, INotifyHanlder {
    String TAG = IErzhijiaCity.class.getSimpleName();

    int SERVICE_ID = 0x50;

    /**
     * 0x50 << 16 gives 0x500000.
     */
    int FUNC_ID_BASE = SERVICE_ID << 16;

    int NOTIFY_ID_BASE = (SERVICE_ID << 16) + 0x1000;

    /**
     * 搜索商铺
     */
    int CID_ORG_SERVICE = FUNC_ID_BASE + 1;

    String ACTION_ERZHIJIA_NOTIFY = "com.erzhijia.basePro.service.ACTION";

    int CID_CHECK_ORG_NAME = FUNC_ID_BASE + 2;

    //城市id搜索机构
    int CID_SARCHE_CITY_ORG = FUNC_ID_BASE + 3;


    String ENTRY = "ENTRY";

    String EXTRA_PRODUCTID = "EXTRA_PRODUCTID";


    void reqCityServices(String city, int page, JBusiCallback callback);
}
