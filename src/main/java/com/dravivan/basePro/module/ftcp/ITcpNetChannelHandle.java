/*
 * Receives each parsed frame; returning HANDLE_OK_ACK makes the channel send an ack frame, and a
 * null object signals a session exception.
 */
package com.dravivan.basePro.module.ftcp;

import org.apache.mina.core.session.IoSession;

public interface ITcpNetChannelHandle {
    public static final int HANDLE_ERROR = -1;
    public static final int HANDLE_OK = 0;
    public static final int HANDLE_OK_ACK = 1;

    int handleMessage(IoSession session, HeadObject object);
}
