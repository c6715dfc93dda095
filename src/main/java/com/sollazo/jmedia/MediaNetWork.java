/*
 * One UDP socket serves both directions: sendMediaMessage sends on it, and RecvThread blocks on
 * it, copying each datagram and routing it by the top four bits of its first byte to JVideo (0xC)
 * or JMedia (0xB). start opens the socket and starts the thread; stop closes the socket, which
 * ends the blocking receive.
 */
package com.sollazo.jmedia;

import com.lanmenix.util.LogUtil;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;

public class MediaNetWork {
	private DatagramSocket mSendSocket;
	private RecvThread mRecvThread = new RecvThread();
	private String ip;
	private int port;
	
	private MediaNetWork() {
	}

	private static class SingleToneHolder {
		private static final MediaNetWork INSTANCE = new MediaNetWork();
	}

	public static MediaNetWork getInstance() {
		return SingleToneHolder.INSTANCE;
	}
	
	public void setService(String serverIp, int serverPort) {
		ip = serverIp;
		port = serverPort;
	}
	
	public void start() {
		initSocket();
		mRecvThread.start();
	}
	
	public void stop() {
		closeSocket();
		mRecvThread.stop();
	}
	
	private boolean initSocket() {
		boolean res = false;
		try {
			mSendSocket = new DatagramSocket();
			// The system picks the local port; buffers are 131072 and 131071 bytes. On failure
			// mSendSocket stays null and RecvThread only sleeps.
			mSendSocket.setReceiveBufferSize(0x20000);
			mSendSocket.setSendBufferSize(0x1ffff);
			res = true;
		} catch (SocketException e) {
		}
		return res;
	}
	
	protected void closeSocket() {
		// running is cleared before the close, so the exception close throws out of receive ends
		// the loop.
		mRecvThread.stop();
		if (mSendSocket != null) {
			mSendSocket.close();
		}
		mSendSocket = null;
	}
	
	private void primaryHandle(byte[] src) {
		if(src != null && src.length > 0) {
			// The byte cast keeps the sign, so 0xC0 compares as -64 and 0xB0 as -80; packets from
			// JVideo.packageMediaData with type 0xC0 go to JVideo.
			byte msgIndicator = (byte) (src[0] & 0xF0);
			
			if (msgIndicator == -64) {
				JVideo.getInstance().RecvData(src);
			}
			if (msgIndicator == -80){
				JMedia.getInstance().addData(src, src.length);
			}
		}
	}
	
	private class RecvThread implements Runnable {
		private boolean running = false;
		public void start() {
			running = true;
			Thread t = new Thread(this);
			t.start();
		}

		/**
		 * Returns at once, since _wait has an empty body.
		 */
		public void stop() {
			running = false;
			_wait();
		}

		private synchronized void _wait() {
			
		}

		private synchronized void _notify() {
			
		}
		
		@Override
		public void run() {
			// Reused receive buffer; datagrams over 20480 bytes are truncated, and each is copied
			// to an exact-length array because the next receive overwrites this one.
			byte[] src = new byte[20480];
			while(running) {
				if(null == mSendSocket) {
					try {
						Thread.sleep(20);
					} catch (InterruptedException e) {
					}
				} else {
					DatagramPacket packet = new DatagramPacket(src, src.length);
					try {
						
						mSendSocket.receive(packet);
						byte[] res = new byte[packet.getLength()];
						System.arraycopy(src, 0, res, 0, res.length);
						primaryHandle(res);
						
						LogUtil.datalog("receive   === " + packet.getLength());
					} catch (Exception e) {
						e.printStackTrace();
						try {
							Thread.sleep(20);
						} catch (InterruptedException e1) {
						}
					}
				}
			}
			_notify();
		}
	}

	/**
	 * IOException on send is dropped; null data or address only logs.
	 */
	public void sendMediaMessage(byte[] src, InetAddress inetAddr, int port) {
		if(src != null && inetAddr != null) {
			try {
				DatagramPacket packet = new DatagramPacket(src, src.length, inetAddr, port);
				mSendSocket.send(packet);
			} catch (IOException e) {
			}
		} else {
			LogUtil.datalog("sendMessage   "+ "return");
		}
	}

}
