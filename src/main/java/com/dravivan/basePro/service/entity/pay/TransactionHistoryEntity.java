/*
 * A mutable holder for one history line. It has five fields, each with a getter and a setter, and
 * nothing is checked.
 */
package com.dravivan.basePro.service.entity.pay;

/**
 * One line of the purse transaction history.
 */
public class TransactionHistoryEntity {

    private int amount;
    private String content;
    private int payType;
    /**
     * time is a long while amount, payType and type are ints, so only time can hold values past
     * 2147483647, such as a millisecond clock reading.
     */
    private long time;
    private int type;

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getPayType() {
        return payType;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

}
