/*
 * Read-only accessors for an item's id, name, org id, integer price and type code.
 */
package com.dravivan.basePro.service.entity.sharefile;

public interface ICommodity {

    String getId();
    String getName();
    String getOrgId();
    int getPrice();
    //商品的类型
    int getCommodityType();
}
