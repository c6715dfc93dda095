package com.dravivan.basePro.service.entity;

/**
 * A message passed on from a third party: sender, receiver, product and body.
 */
public class ThPartMessageEntry {

    private String body;
    /**
     * Sender and receiver are numeric user ids, while the product id stays text.
     */
    private int fromid;
    private String productId;
    private int toId;

    public void setBody(String body) {
        this.body = body;
    }

    public void setFromid(int fromid) {
        this.fromid = fromid;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setToId(int toId) {
        this.toId = toId;
    }

}
