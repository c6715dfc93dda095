/*
 * Mutable holder for one outgoing request. Setters store values as given, except mid and cid,
 * which are narrowed to a byte. len is stored separately and never computed from param.
 */
package com.rm.sdk;

/**
 * 发给服务器的一个请求: 服务号 (mid), 命令号 (cid), 序号, 请求类型与请求体。
 * 请求类型 -1 为普通请求 (由 JBusiService 分配新序号), 0 为应答 (沿用被应答消息的序号)。
 */
public class ReqParam {
    private byte mid;
    private byte cid;
    private short seq;
    private int reqType = Sdk_define.REQ_TYPE_NORMAL;
    private String param;
    private int len;

    public ReqParam() {
    }

    /** 服务号, 只取低 8 位 */
    public int getMid() {
        // Returns the sign-extended byte: after setMid(0xFE), this gives -2, not 254.
        return mid;
    }

    public void setMid(int mid) {
        this.mid = (byte) mid;
    }

    /** 命令号, 只取低 8 位 */
    public int getCid() {
        return cid;
    }

    public void setCid(int cid) {
        this.cid = (byte) cid;
    }

    public short getSeq() {
        return seq;
    }

    public void setSeq(short seq) {
        this.seq = seq;
    }

    public int getReqType() {
        return reqType;
    }

    public void setReqType(int reqType) {
        this.reqType = reqType;
    }

    public String getParam() {
        return param;
    }

    public void setParam(String param) {
        this.param = param;
    }

    public int getLen() {
        return len;
    }

    public void setLen(int len) {
        this.len = len;
    }

    @Override
    public String toString() {
        // Masking with 0xFF prints the unsigned hex, so a mid of -2 shows as 0xfe.
        return "ReqParam [mid=0x" + Integer.toHexString(0xFF & mid) + ", cid=0x" + Integer.toHexString(0xFF & cid)
                + ", seq=" + seq + ", reqType=" + reqType + ", param=" + param + "]";
    }
}
