package com.dravivan.basePro.service.earhome.entities.remote.reqparam;

import com.google.gson.annotations.SerializedName;

/**
 * 商品兑换提交
 * Request body of the goods exchange, serialised by Gson. Wire names are single letters a to j in
 * the order of the constructor, like the ExchangeGoods reply.
 */
public class ReqExchangeGoodsSubmit {
    /**
     * One of the ExchangeGoods TYPE_ constants, telling which of the fields below are filled.
     */
    @SerializedName("a")
    private int type;
    @SerializedName("b")
    private String nick;
    @SerializedName("c")
    private long userPhoneNum;
    @SerializedName("d")
    private String receiverName;
    /**
     * Boxed so it can be null. By default Gson leaves null fields out of the body, while the
     * primitive userPhoneNum is always sent, as 0 if unset.
     */
    @SerializedName("e")
    private Long phoneNum;
    @SerializedName("f")
    private String address;
    @SerializedName("g")
    private String alipayAccount;
    @SerializedName("h")
    private String otherRemarks;
    @SerializedName("i")
    private int goodsScore;
    @SerializedName("j")
    private String goodsName;

    /**
     * Arguments come in wire order a to j. Swapping two of the same type still compiles but sends
     * each value under the other's letter.
     */
    public ReqExchangeGoodsSubmit(int type, String nick, long userPhoneNum, String receiverName, Long phoneNum,
                                  String address, String alipayAccount, String otherRemarks, int goodsScore,
                                  String goodsName) {
        this.type = type;
        this.nick = nick;
        this.userPhoneNum = userPhoneNum;
        this.receiverName = receiverName;
        this.phoneNum = phoneNum;
        this.address = address;
        this.alipayAccount = alipayAccount;
        this.otherRemarks = otherRemarks;
        this.goodsScore = goodsScore;
        this.goodsName = goodsName;
    }
}
