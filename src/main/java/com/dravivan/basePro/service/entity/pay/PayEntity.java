/*
 * A mutable holder for a payment order. Most fields have a getter and a setter, but pid, pname and
 * uid have setters only, so this class never hands those three back itself. No method checks or
 * combines fields.
 */
package com.dravivan.basePro.service.entity.pay;

/**
 * A payment order from the server: order id, amount, pay type and the third-party pay data.
 */
public class PayEntity {

    private String key;
    private String orderId;
    private String payAccount;
    /**
     * payAmount is an int, so it holds whole numbers only. An amount such as 12.50 cannot be
     * stored without first being scaled, for instance to 1250.
     */
    private int payAmount;
    private String payId;
    /**
     * payType reads as 0 on a new instance, and this class gives no meaning to any of its values.
     */
    private int payType;
    private String payUrl;
    private int pid;
    private String pname;
    private int uid;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getPayAccount() {
        return payAccount;
    }

    public void setPayAccount(String payAccount) {
        this.payAccount = payAccount;
    }

    public int getPayAmount() {
        return payAmount;
    }

    public void setPayAmount(int payAmount) {
        this.payAmount = payAmount;
    }

    public String getPayId() {
        return payId;
    }

    public void setPayId(String payId) {
        this.payId = payId;
    }

    public int getPayType() {
        return payType;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    public String getPayUrl() {
        return payUrl;
    }

    public void setPayUrl(String payUrl) {
        this.payUrl = payUrl;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }

    public void setPname(String pname) {
        this.pname = pname;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

}
