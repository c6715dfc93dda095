/*
 * Gson model of an exchangeable item. @SerializedName binds the short wire keys "a" to "e" to
 * readable fields, so the fields can be renamed but the keys must match the payload. The TYPE_*
 * codes 1 to 4 name the values of type, and nothing enforces them.
 */
package com.dravivan.basePro.service.earhome.entities.remote.rspparam;

import com.google.gson.annotations.SerializedName;

/**
 * 兑换商品
 */

public class ExchangeGoods {
    //实物
    public static final int TYPE_DELIVER_GOODS = 1;
    //支付宝信息
    public static final int TYPE_ALIPAY_INFO = 2;
    //手机号码
    public static final int TYPE_PHONE_NUM = 3;
    //文本
    public static final int TYPE_TEXT = 4;
    public static final int PAGE_SIZE = 20;

    @SerializedName("a")
    private String key;
    @SerializedName("b")
    private String title;
    @SerializedName("c")
    private String logoFileId;
    /**
     * Plain int read from key "d". If the key is missing, Gson leaves the default 0.
     */
    @SerializedName("d")
    private int necessaryScore;
    @SerializedName("e")
    private int type;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLogoFileId() {
        return logoFileId;
    }

    public void setLogoFileId(String logoFileId) {
        this.logoFileId = logoFileId;
    }

    public int getNecessaryScore() {
        return necessaryScore;
    }

    public void setNecessaryScore(int necessaryScore) {
        this.necessaryScore = necessaryScore;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }


}
