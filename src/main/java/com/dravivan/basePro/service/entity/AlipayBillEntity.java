package com.dravivan.basePro.service.entity;

import java.io.Serializable;

/**
 * Gson answer to an Alipay bill request: c is the signed order string handed to Alipay.
 */
public class AlipayBillEntity implements Serializable {

    /**
     * Fixed so that serialised copies still read after fields change.
     */
    private static final long serialVersionUID = 1L;

    private String c;

    public String getC() {
        return c;
    }

    public void setC(String c) {
        this.c = c;
    }

}
