/*
 * TCP client channel built on Apache MINA. sendData keeps one cached session, reconnects when the
 * server address changes, and writes the serialized frame. Incoming bytes pass from
 * messageReceived to combainPacket, which cuts the stream into frames using the length field and
 * carries a partial frame in buffer between calls. Each whole frame is parsed by onReceivePackage
 * and given to the handle, which may request an ack. Opening a connection blocks the caller until
 * it connects or times out.
 */
package com.dravivan.basePro.module.ftcp;

import com.lanmenix.util.LogUtil;

import java.net.InetSocketAddress;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.Locale;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.future.ConnectFuture;
import org.apache.mina.core.service.IoConnector;
import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.core.session.IdleStatus;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.logging.LoggingFilter;
import org.apache.mina.transport.socket.nio.NioSocketConnector;

public class TcpNetChannelWithMina implements ITcpNetChannel {
    ByteBuffer mByteBuffer = ByteBuffer.allocate(1024 * 9);
    

    ITcpNetChannelHandle mHandle;

    @Override
    public void setHandle(ITcpNetChannelHandle handle) {
        mHandle = handle;
    }

    @Override
    public int initChannel(String serverIp, int serverPort,
            ITcpNetChannelHandle handle) {
        // The session opened here is not stored in mCurrentSession, so the first sendData connects
        // again.
        this.mHandle = handle;

        aSyncCreateSession(serverIp, serverPort);

        return 0;
    }

    @Override
    public boolean releaseChannel() {
        return false;
    }

    /**
     * The open connection and its address; it is replaced when sendData targets another server.
     */
    Session mCurrentSession;

    class Session {
        IoSession session;
        String ip;
        int port;
    }

    @Override
    public int sendData(String serverIp, int serverPort, HeadObject object) {
        // Reconnects when there is no session or the ip or port differ. Each session owns its own
        // connector, so the connector's service is disposed along with the session.
        if (mCurrentSession == null || !mCurrentSession.ip.equals(serverIp)
                || mCurrentSession.port != serverPort) {
            if (mCurrentSession != null) {
                LogUtil.d("session.close(true)");
                mCurrentSession.session.close(true);
                mCurrentSession.session.getService().dispose();
                mCurrentSession = null;
            }
            // If connecting fails, mCurrentSession stays null and doSendRequest returns -1.
            IoSession session = aSyncCreateSession(serverIp, serverPort);
            if (session != null) {
                mCurrentSession = new Session();
                mCurrentSession.session = session;
                mCurrentSession.ip = serverIp;
                mCurrentSession.port = serverPort;
            }
        }
        LogUtil.d("send object 0x" + Integer.toHexString(object.cmd & 0xFF)
                + " length " + object.packageLength + " status "
                + Integer.toHexString(object.status & 0xFF) + " seq "
                + object.seq);
        return doSendRequest(mCurrentSession == null ? null : mCurrentSession.session,
                object.toSendArray());
    }

    /**
     * MINA writes asynchronously, so 0 means the data was queued, not delivered.
     */
    private int doSendRequest(IoSession session, byte[] data) {
        if (session == null) {
            LogUtil.d("create send data error");
            return -1;
        }
        IoBuffer wbuf = IoBuffer.wrap(data);
        session.write(wbuf);
        LogUtil.datalog("write end");
        return 0;
    }

    /**
     * Builds a new connector per connection and blocks in awaitUninterruptibly for up to 5000 ms.
     * getSession throws on a failed connect; the catch then disposes the connector and returns
     * null.
     */
    private IoSession aSyncCreateSession(String serverIp, int serverPort) {
        IoSession session = null;
        IoConnector connector = null;

        try {
            // Create TCP/IP connection
            connector = new NioSocketConnector();

            // Set connect timeout.
            connector.setConnectTimeoutMillis(5000);
            connector.getFilterChain().addLast("logger", new LoggingFilter());
            connector.setHandler(new IoHandlerAdapter() {

                @Override
                public void inputClosed(IoSession session) throws Exception {
                    LogUtil.d(" inputClosed");
                    super.inputClosed(session);
                }

                @Override
                public void sessionIdle(IoSession session, IdleStatus status)
                        throws Exception {
                    LogUtil.d(" sessionIdle");
                    super.sessionIdle(session, status);
                }

                @Override
                public void sessionCreated(IoSession session) throws Exception {
                    LogUtil.d(" sessionCreated");
                    super.sessionCreated(session);
                }

                @Override
                public void sessionOpened(IoSession session) throws Exception {
                    LogUtil.d(" sessionOpened");
                    super.sessionOpened(session);
                }

                @Override
                public void sessionClosed(IoSession session) throws Exception {
                    LogUtil.d("sessionClosed");
                    super.sessionClosed(session);
                }

                @Override
                public void exceptionCaught(IoSession session, Throwable cause)
                        throws Exception {
                    LogUtil.e(cause);
                    super.exceptionCaught(session, cause);
                    // Tells the handle of the failure by passing a null frame.
                    mHandle.handleMessage(session, null);
                }

                @Override
                public void messageSent(IoSession session, Object message)
                        throws Exception {
                    LogUtil.datalog("messageSent");
                    super.messageSent(session, message);
                }

                @Override
                public void messageReceived(IoSession session, Object message)
                        throws Exception {
                    LogUtil.datalog("messageReceived");

                    // With only a logging filter in the chain, each message arrives as a raw
                    // IoBuffer.
                    IoBuffer msg = (IoBuffer) message;
                    ByteBuffer bf = msg.buf();

                    combainPacket(session, bf);

                    super.messageReceived(session, message);
                }

            });

            // Start communication.
            LogUtil.d("serverIp =" + serverIp + " serverPort:" + serverPort);
            ConnectFuture cf = connector.connect(new InetSocketAddress(
                    serverIp, serverPort));
            cf.awaitUninterruptibly();
            session = cf.getSession();
            LogUtil.d("Success Connect");
        } catch (Exception e) {
            LogUtil.e(e);
            session = null;
            if (connector != null) {
                connector.dispose();
            }
        }
        return session;
    }

    private void onReceivePackage(IoSession session, byte[] onePackage) {
        HeadObject object = new HeadObject();
        // onePackage is exactly one frame as cut by combainPacket, so fromArray consumes it whole.
        object.fromArray(onePackage);
        LogUtil.datalog("object " + Integer.toHexString(object.cmd & 0xFF)
                + " length " + object.packageLength + " status "
                + Integer.toHexString(object.status & 0xFF) + " seq "
                + object.seq + " body length" + object.body.length);
        if (FileTransfer.CMD_OPRATION == object.cmd) {
        }
        if (mHandle != null) {
            int rst = mHandle.handleMessage(session, object);
            // Acknowledges only when the handle asks for it.
            if (ITcpNetChannelHandle.HANDLE_OK_ACK == rst) {
                ackMessage(object);
            }
        }
    }

    /**
     * Leftover bytes of an incomplete frame kept between messageReceived calls; null when nothing
     * is pending.
     */
    private ByteBuffer buffer;

    /**
     * mark and reset let the length be peeked without consuming it, and 3 is added for the cmd and
     * length bytes. Example: 30 bytes with a length field of 15 give packageLen 18, so 18 bytes
     * are parsed and the other 12 recurse. Fewer than 3 bytes give packageLen 3 and are kept in
     * buffer.
     */
    private void combainPacket(IoSession session, ByteBuffer in) {
        int receivedLen = in.remaining();
        if (buffer == null) {
            ((Buffer) in).mark();
            int packageLen = getLength(in);
            packageLen += 3;
            ((Buffer) in).reset();
            // A frame shorter than its 8-byte header is invalid, so all received bytes are
            // dropped. A length field of 0x8000 or more reads as negative and is dropped here too.
            if (receivedLen >= 3 && packageLen < 8) {
                LogUtil.datalog(String.format(Locale.getDefault(),
                        "Invalid PackageLength:%d, ReceivedLength:%d",
                        packageLen,
                        receivedLen));
                ((Buffer) in).position(in.limit());
                return;
            }
            LogUtil.datalog(String.format(Locale.getDefault(),
                    "ReceivedLength:%d, PackageLength:%d",
                    receivedLen,
                    packageLen));
            if (packageLen == receivedLen) {
                
                LogUtil.datalog("1 正好是一个完整的包");
                byte[] p = new byte[packageLen];
                in.get(p);
                onReceivePackage(session, p);
            } else if (packageLen < receivedLen) {
                LogUtil.datalog("2 大于一个包");
                byte[] p = new byte[packageLen];
                in.get(p);
                onReceivePackage(session, p);
                byte[] remain = new byte[receivedLen - packageLen];
                in.get(remain);
                ByteBuffer remainNew = ByteBuffer.wrap(remain);
                combainPacket(session, remainNew);
            } else if (packageLen > receivedLen) {
                LogUtil.datalog("3 小于一个包");
                byte[] last = new byte[receivedLen];
                in.get(last);
                buffer = ByteBuffer.wrap(last);
            }
        } else {
            LogUtil.datalog("4 有缓存");
            // Joins the pending bytes with the new ones in arrival order; clear rewinds to
            // position 0 so the joined data is parsed as a fresh read.
            ByteBuffer newBuf = ByteBuffer.allocate(buffer.remaining()
                    + in.remaining());
            byte[] remain = new byte[buffer.remaining()];
            buffer.get(remain);
            newBuf.put(remain);
            buffer = null;
            byte[] thisIn = new byte[in.remaining()];
            in.get(thisIn);
            newBuf.put(thisIn);
            ((Buffer) newBuf).clear();
            combainPacket(session, newBuf);

        }

    }

    /**
     * Skips the cmd byte and reads the 2-byte package length; 0 if fewer than 3 bytes remain.
     */
    private short getLength(ByteBuffer data) {
        // Reads from the current position, so callers mark and reset around it.
        int len = data.remaining();
        if (len < 3) {
            return 0;
        }
        data.get();
        return data.getShort();
    }

    private void ackMessage(HeadObject object) {
        // Reuses the received frame, keeping its cmd and seq, and sends an 8-byte frame with
        // status 0 and no body.
        object.body = null;
        object.packageLength = 5;
        object.status = 0;
        LogUtil.datalog("ack " + Integer.toHexString(object.cmd & 0xFF)
                + " length " + object.packageLength + " status "
                + Integer.toHexString(object.status & 0xFF) + " seq "
                + object.seq);
        // Sent on the cached mCurrentSession, not on the session the frame arrived on.
        doSendRequest(mCurrentSession.session, object.toSendArray());
    }
}
