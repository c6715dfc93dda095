/*
 * Callback that receives server push responses for one module, registered with JBusiService by
 * module id.
 */
package com.dravivan.basePro.service;

import com.rm.sdk.RspParam;

public interface JTcpNotifier {
    public static final int HEX = 0x00000004;
    public static final int CODE_STEP = 16;
    public static final int MOVE_HEX_FUNC = 256;

    public void notify(RspParam rspParam);
}
