package com.dravivan.basePro.service.live;

/**
 * One member of a live room as the member list reply gives it: id ("iid"), type and name.
 */
public class Member {

    /**
     * Holds the reply's "iid" value; the field name differs from that key.
     */
    private int id;

    private int type;

    private String name;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
