/*
 * A mutable data holder with no logic. Fields are filled through setters and read back through
 * getters, so the object only carries a pay request answer between the code that builds it and the
 * code that reads it. No field depends on another inside this class, and any link between payed,
 * url and the order fields is kept by the callers.
 */
package com.dravivan.basePro.service.entity.orgnaize;

/**
 * The answer to a content url request: the url when the content is paid (payed 1), else the
 * order and the Alipay data to pay for it.
 */
public class PayReqEntry {

    private String contentId;
    private String orderId;
    private String partner;
    private String payCallBackUrl;
    private int payType;
    /**
     * payed is an int, not a boolean, so it reads as 0 on a new instance until a setter writes it.
     */
    private int payed;
    /**
     * price is an int, so it holds whole numbers only. A value such as 9.99 cannot be stored until
     * it is scaled to a whole number.
     */
    private int price;
    private String rsaPrivate;
    private String seller;
    private String url;

    public String getContentId() {
        return contentId;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getPartner() {
        return partner;
    }

    public void setPartner(String partner) {
        this.partner = partner;
    }

    public String getPayCallBackUrl() {
        return payCallBackUrl;
    }

    public void setPayCallBackUrl(String payCallBackUrl) {
        this.payCallBackUrl = payCallBackUrl;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    public int getPayed() {
        return payed;
    }

    public void setPayed(int payed) {
        this.payed = payed;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public String getRsaPrivate() {
        return rsaPrivate;
    }

    public void setRsaPrivate(String rsaPrivate) {
        this.rsaPrivate = rsaPrivate;
    }

    public String getSeller() {
        return seller;
    }

    public void setSeller(String seller) {
        this.seller = seller;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

}
