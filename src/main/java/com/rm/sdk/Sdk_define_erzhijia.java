/*
 * Module id MID_ERZHIJIA (0x50) with command bytes 0x01 to 0x06, where 0x05 is not defined;
 * Sdk_define extends this interface.
 */
package com.rm.sdk;

public interface Sdk_define_erzhijia {
    /**
     * 二之家的服务ID
     */
    byte MID_ERZHIJIA = 0X50;

    /**
     * 组织服务
     */
    byte CID_ORG_SERVICE = 0X01;


    /**
     * 检测商店名称
     */
    byte CID_CHECK_ORG_NAME = 0X02;

    /**
     * 搜索城市
     */
    byte CID_SARCHE_CITY_ORG = 0X03;


    /**
     * 搜索附近店铺
     */
    byte CID_NEARBY_SHOP = 0X04;

    /**
     * 默认店铺
     */
    byte CID_DEFAULT_ORG = 0X06;
}
