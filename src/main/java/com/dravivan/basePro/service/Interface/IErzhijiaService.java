package com.dravivan.basePro.service.Interface;

import com.dravivan.basePro.service.JBusiCallback;
import com.dravivan.basePro.service.JTcpNotifier;
import com.lanmenix.network.IRequestCallback;

/**
 * Shares its id space with IErzhijiaCity. New CIDs must avoid the offsets used in both interfaces.
 */
public interface IErzhijiaService extends JTcpNotifier, IRequestCallback, INotifyHanlder {
    /**
     * Log tag taken from the interface name.
     */
    String TAG = IErzhijiaService.class.getSimpleName();

    /**
     * Service id 0x50.
     */
    int SERVICE_ID = 0x50;

    /**
     * 0x50 << 16 = 0x500000.
     */
    int FUNC_ID_BASE = SERVICE_ID << 16;

    /**
     * 0x500000 + 0x1000 = 0x501000.
     */
    int NOTIFY_ID_BASE = (SERVICE_ID << 16) + 0x1000;

    /**
     * 搜索商铺
     */
    int CID_ORG_SERVICE = FUNC_ID_BASE + 1;

    /**
     * The same action string as in IErzhijiaCity.
     */
    String ACTION_ERZHIJIA_NOTIFY = "com.erzhijia.basePro.service.ACTION";

    /**
     * Its value, 0x500002, matches IErzhijiaCity.CID_CHECK_ORG_NAME.
     */
    int CID_CHECK_ORG_NAME = FUNC_ID_BASE + 2;

    //城市id搜索机构
    int CID_SARCHE_CITY_ORG = FUNC_ID_BASE + 3;

    //附近的商店
    int CID_NEARBY_SHOP_SERVICE = FUNC_ID_BASE + 4;

    //推荐的商店
    int CID_DEFAULT_ORG_SERVICE = FUNC_ID_BASE + 6;


    /**
     * Key string for extras.
     */
    String ENTRY = "ENTRY";

    /**
     * Key string for extras.
     */
    String EXTRA_PRODUCTID = "EXTRA_PRODUCTID";


    /**
     * Org services for orgId; isHot and mobile are sent as given.
     */
    void reqOrgServices(String orgId, int isHot, String mobile,JBusiCallback callback);

    /**
     * Checks whether an org name exists.
     */
    void reqCheckOrgName(String name, JBusiCallback callback);

    /**
     * Paged org search by city id.
     */
    void reqSearchOrgByCity(int cityId, int page, JBusiCallback callback);

    /**
     * cityId is a String; page pages the shop list.
     */
    void reqNearbyShopServices(String cityId, int page, JBusiCallback callback);

    /**
     * Default org services for the user.
     */
    void reqDefaultOrgServices(int userId, JBusiCallback callback);
}
