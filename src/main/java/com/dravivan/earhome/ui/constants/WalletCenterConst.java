/*
 * Holds one shared string constant, used as the key for saving points.
 */
package com.dravivan.earhome.ui.constants;

public class WalletCenterConst {

    //保存我的积分的Save key
    public static final String MY_SOCRE = "MY_SOCRE";
}
