/*
 * Mutable holder for one server reply or push, filled by one of the two converting constructors or
 * by setters. Both constructors copy module, command, sequence and body, while len, uid and
 * session stay 0 until set.
 */
package com.rm.sdk;

import com.lanmenix.network.PushParam;
import com.lanmenix.network.ResponseParam;

/**
 * 服务器的一个应答或推送: 服务号 (mid) 与命令号 (cid) 是有符号字节, 如 0xFE 为 -2;
 * errcode 为 0 表示成功, 其他见 Define_Error_Code; 库送来的推送带 -1 (NetNativeImpl 据此分出推送),
 * 交给各服务时为 0, 因为推送处理只认 0。
 */
public class RspParam {
    private byte mid;
    private byte cid;
    private int errcode;
    private short seq;
    private String param;
    private int len;
    private int uid;
    private int session;

    public RspParam() {
    }

    /** 请求的应答 */
    public RspParam(ResponseParam rsp) {
        this.mid = rsp.getModuleId();
        this.cid = rsp.getCommondId();
        // Taken straight from the response code, so a failed reply keeps its non-zero value.
        this.errcode = rsp.getRspCode();
        this.seq = rsp.getRequestSequence();
        this.param = rsp.getReceiveBody();
    }

    /** 服务器推送 */
    public RspParam(PushParam push) {
        this.mid = push.getModuleId();
        this.cid = push.getCommondId();
        // Every push starts as success whatever it carried, though setErrcode can still change it.
        this.errcode = Define_Error_Code.ERRCODE_SUCCESS;
        this.seq = push.getSeq();
        this.param = push.getPushBody();
    }

    /**
     * Returns the raw signed byte, so compare it with signed values such as -2 or mask it with
     * 0xFF.
     */
    public byte getMid() {
        return mid;
    }

    public void setMid(byte mid) {
        this.mid = mid;
    }

    public byte getCid() {
        return cid;
    }

    public void setCid(byte cid) {
        this.cid = cid;
    }

    public int getErrcode() {
        return errcode;
    }

    public void setErrcode(int errcode) {
        this.errcode = errcode;
    }

    public short getSeq() {
        return seq;
    }

    public void setSeq(int seq) {
        // Narrowed to 16 bits: setSeq(40000) stores -25536.
        this.seq = (short) seq;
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

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public int getSession() {
        return session;
    }

    public void setSession(int session) {
        this.session = session;
    }

    @Override
    public String toString() {
        // Masks mid and cid so negative bytes print as two hex digits, for example -2 as 0xfe.
        return "RspParam [mid=0x" + Integer.toHexString(0xFF & mid) + ", cid=0x" + Integer.toHexString(0xFF & cid)
                + ", errcode=" + errcode + ", seq=" + seq + ", param=" + param + "]";
    }
}
