/*
 * Lazily created singleton that drives native audio playback and recording, delegates video
 * control to JVideo, and sends media packets through MediaNetWork to the server set by setService.
 * init starts the network and native engine once, and a reentrant lock serialises it with the
 * native player, recorder and channel calls. The audio start methods initialise on demand, then
 * open and start the device, closing it if the open fails. Before the first outgoing packet, send
 * emits one registration packet built from selfid and key; unInit clears that so the next send
 * registers again.
 */
package com.sollazo.jmedia;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.SurfaceView;

import com.lanmenix.util.CharacterUtil;
import com.lanmenix.util.LogUtil;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.concurrent.locks.ReentrantLock;

public final class JMedia {
	/**
	 * Codec codes stored in AudioParam.cEncType; the audio start methods use AUDIOCODEC_G729.
	 */
	public static final int AUDIOCODEC_NONE = 0;
	public static final int AUDIOCODEC_SPEEX = 1;
	public static final int AUDIOCODEC_ILBC = 2;
	public static final int AUDIOCODEC_SILK8 = 3;
	public static final int AUDIOCODEC_G729 = 4;

	private volatile boolean isInit = false;
	private Context mContext;
	/**
	 * True once the registration packet has gone out; unInit resets it so the next send
	 * re-registers.
	 */
	private boolean isNat;
	private String key;
	private int selfid;
	private int port;
	private String ip;

	private byte[] emptyBytes = new byte[0];

	/**
	 * Runs once, on the first getInstance, loading both native libraries before any native method
	 * here is called.
	 */
	private JMedia() {
		super();
		System.loadLibrary("audioprocess");
		System.loadLibrary("JMediaEngineApm");
	}

	public void closeVideoSend() {
		JVideo.getInstance().closeSend();
	}

	public void closeVideoRecv() {
		JVideo.getInstance().closeRecv();
	}

	public static JMedia getInstance() {
		return SingleToneHolder.INSTANCE;
	}

	// 分配资源
	private native int Init(Context context, int port);

	// 释放资源
	private native int UnInit();

	private native int Add(byte[] pData, int nLen, long sessionID);

	// 设置通道
	private native int SetSessionChannel(long port, int sessionID);

	private native int OpenPlayer(AudioParam audioParam);

	private native int StartPlay();

	private native int StopPlay();

	private native int ClosePlayer();

	private native int OpenRecorder(AudioParam audioParam);

	private native int StartRecord();

	private native int StopRecorder();

	private native int CloseRecorder();

	private native int SetLoudspeakerStatus(boolean enable);

	/**
	 * Message code HANDLER_UNINIT (100) tears down the native engine if it is still initialised;
	 * other codes fall through to the default handling.
	 */
	private static Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case HANDLER_UNINIT:
					if (JMedia.getInstance().isInit()) {
						JMedia.getInstance().UnInit();
					}
					break;
			}
			super.handleMessage(msg);
		};
	};
	/**
	 * Reentrant, so init can call isInit while already holding it without deadlocking.
	 */
	private ReentrantLock lock = new ReentrantLock();

	/**
	 * Packet is len+4 bytes: bytes 0-1 carry len+2 from CharacterUtil.getBytes with the first byte
	 * ORed with 0xA0, byte 2 the low 8 bits of idx, byte 3 the value 1, then the key bytes in the
	 * default charset. For key "abc": 7 bytes, length field 5.
	 */
	private byte[] createNatReg(int idx, String key) {

		LogUtil.d("idx" + idx);
		byte[] sendDataByte = key.getBytes();
		int len = sendDataByte.length;
		byte[] packet = new byte[len + 4];
		packet[2] = (byte) idx;
		packet[3] = 1;

		byte[] temp = CharacterUtil.getBytes((short) (len + 2));
		packet[0] = (byte) (temp[0] | 0xffffffa0);
		packet[1] = temp[1];
		System.arraycopy(sendDataByte, 0, packet, 4, len);
		return packet;
	}

	public void setKey(String key) {
		this.key = key;
	}

	private void sendNat() {
		try {
			if (!isNat) {

				// isNat is set only after this send returns, so an UnknownHostException leaves it
				// false and the next call retries.
				byte[] d = createNatReg(selfid, key);
				MediaNetWork.getInstance().sendMediaMessage(d, InetAddress.getByName(ip), port);
				isNat = true;
			}
		} catch (UnknownHostException e1) {
			e1.printStackTrace();
		}

	}

	/**
	 * Sends a separate copy of the first len bytes; a len beyond data.length throws
	 * IndexOutOfBoundsException. The host name is resolved again on every call.
	 */
	protected void send(byte[] data, int len) {
		try {
			sendNat();
			byte[] d = new byte[len];
			System.arraycopy(data, 0, d, 0, len);
			MediaNetWork.getInstance().sendMediaMessage(d, InetAddress.getByName(ip), port);
		} catch (UnknownHostException e1) {
			e1.printStackTrace();
		}
	}

	private void doSend(byte[] data, int len) {
		send(data, len);
	}

	private boolean isInit() {
		lock.lock();
		try {
			return isInit;
		} finally {
			lock.unlock();
		}
	}


	/**
	 * Returns 0 only when this call initialised the engine; an earlier successful init leaves ret
	 * at -1, and any exception is swallowed as -1. The network is started before native Init and
	 * stays started if Init fails.
	 */
	public int init(Context context) {
		lock.lock();
		int ret = -1;
		try {
			if (!isInit()) {
				mContext = context;
				MediaNetWork.getInstance().start();
				ret = Init(context, 12356);
				if (ret == 0) {
					isInit = true;
				}

				
			}
		} catch (Exception e) {

		} finally {
			lock.unlock();
		}
		return ret;

	}

	/**
	 * Resets registration and stops preview and network even when not initialised; native UnInit
	 * runs only if init had succeeded.
	 */
	public int unInit() {
		lock.lock();
		int ret = -1;
		try {
			isNat =false;
			JVideo.getInstance().stopPreview();
			MediaNetWork.getInstance().stop();
			if (isInit()) {
				UnInit();
			}
			isInit = false;
		} catch (Exception e) {

		} finally {
			lock.unlock();
		}

		return ret;

	}

	/**
	 * selfid becomes the idx byte of the registration packet and the audio session channel id.
	 */
	public void setSelfId(int selfId) {
		selfid = selfId;
		JVideo.getInstance().setSelfId(selfid);
	}

	/**
	 * ip and port are read by send and sendNat, so set them before any packet is sent.
	 */
	public void setService(String ip, int port) {
		this.ip = ip;
		this.port = port;
		MediaNetWork.getInstance().setService(ip,port);
	}

	public void startVideoSend() {
		JVideo.getInstance().startSend();
	}

	public void stopVideoSend() {
		JVideo.getInstance().stopSend();
	}

	public void startVideoRecv() {
		JVideo.getInstance().startRecv();
	}

	public void stopVideoRecv() {
		JVideo.getInstance().stopRecv();
	}

	public void setVideoParam(int videoMode) {
		JVideo.getInstance().setVideoParam(videoMode, 20, 200);
	}

	public int getVideoWidth() {
		return JVideo.getInstance().getVideoWidth();
	}

	public int getVideoHeight() {
		return JVideo.getInstance().getVideoHeight();
	}

	public void setLocalSurfaceView(SurfaceView surfaceView) {
		JVideo.getInstance().setLocalSurfaceView(surfaceView);
	}

	public void setRemoteSurfaceView(SurfaceView surfaceView) {
		JVideo.getInstance().setRemoteSurfaceView(surfaceView);
	}

	public void startPreview() {
		JVideo.getInstance().startFrontPreview();
	}

	private int openPlayer(AudioParam audioParam) {
		lock.lock();
		int ret = -1;
		try {
			ret = OpenPlayer(audioParam);

		} catch (Exception e) {

		} finally {
			lock.unlock();
		}
		return ret;
	}

	private int startPlay() {
		lock.lock();
		int ret = -1;
		try {
			ret = StartPlay();
		} catch (Exception e) {

		} finally {
			lock.unlock();
		}
		return ret;
	}

	private int stopPlay() {
		lock.lock();
		int ret = -1;
		try {
			ret = StopPlay();
		} catch (Exception e) {

		} finally {
			lock.unlock();
		}
		return ret;
	}

	/**
	 * Stops playback before closing; only ClosePlayer's result is returned, and StopPlay's result
	 * is ignored.
	 */
	private int closePlayer() {
		System.out.println("JMedia closePlayer Enter");
		lock.lock();
		int ret = -1;
		try {
			StopPlay();
			ret = ClosePlayer();
		} catch (Exception e) {

		} finally {
			lock.unlock();
		}
		System.out.println("JMedia closePlayer Leave");
		return ret;
	}

	private int openRecorder(AudioParam audioParam) {
		lock.lock();
		int ret = -1;
		try {
			ret = OpenRecorder(audioParam);
		} catch (Exception e) {

		} finally {
			lock.unlock();
		}
		return ret;
	}

	private int startRecord() {
		lock.lock();
		int ret = -1;
		try {
			ret = StartRecord();
		} catch (Exception e) {

		} finally {
			lock.unlock();
		}
		return ret;
	}

	private int stopRecord() {
		lock.lock();
		int ret = -1;
		try {
			ret = StopRecorder();
		} catch (Exception e) {

		} finally {
			lock.unlock();
		}
		return ret;
	}

	/**
	 * Stops recording before closing; only CloseRecorder's result is returned.
	 */
	private int closeRecorder() {
		System.out.println("JMedia closeRecorder Enter");
		lock.lock();
		int ret = -1;
		try {
			StopRecorder();
			ret = CloseRecorder();
		} catch (Exception e) {

		} finally {
			lock.unlock();
		}
		System.out.println("JMedia closePlayer Leave");
		return ret;
	}

	/**
	 * Initialises on demand with the context kept from an earlier init (null if init never ran); a
	 * failed init is followed by unInit, and then nothing is opened.
	 */
	public void startAudioSend() {

		if (!isInit()) {
			if (init(mContext) != 0) {

				unInit();
			}
		}
		if (isInit()) {
			AudioParam param = new AudioParam();
			param.sSampleFrequency = 8000;
			param.sBitRate = 15;
			// AUDIOCODEC_G729 is a compile-time constant 4, so it narrows to byte without a cast.
			param.cEncType = AUDIOCODEC_G729;
			if (openRecorder(param) == 0) {
				startRecord();
			} else {
				// A failed open is followed by closeRecorder, which also stops recording.
				closeRecorder();

			}
		}
	}

	public void stopAudioSend() {

		stopRecord();
	}

	public void closeAudioSend() {

		closeRecorder();
	}

	/**
	 * Same on-demand init and open-or-close sequence as startAudioSend, but for the player.
	 */
	public void startAudioRecv() {

		if (!isInit()) {
			if (init(mContext) != 0) {

				unInit();
			}
		}
		if (isInit()) {
			AudioParam param = new AudioParam();
			param.sSampleFrequency = 8000;
			param.sBitRate = 15;
			param.cEncType = AUDIOCODEC_G729;
			if (openPlayer(param) == 0) {
				startPlay();
			} else {
				closePlayer();

			}
		}
		// Runs whether or not the engine initialised, binding the channel to selfid.
		setSessionChannel(selfid);
	}

	public void stopAudioRecv() {

		stopPlay();
	}

	public void closeAudioRecv() {

		closePlayer();
	}

	/**
	 * Rejects null data or len <= 0 with -1; otherwise hands a copy of the first len bytes to
	 * native Add with session id 0.
	 */
	protected int addData(byte[] data, int len) {
		System.out.println("addData len ====== " + len);
		if (data == null || len <= 0) {
			return -1;
		}
		byte[] d = new byte[len];
		System.arraycopy(data, 0, d, 0, len);
		return Add(d, len, 0);
	}

	/**
	 * The long id is narrowed to int, so values beyond int range wrap; the channel is bound on
	 * 12356, the same port passed to native Init.
	 */
	private int setSessionChannel(long nSessionId) {
		lock.lock();
		int ret = -1;
		int nMonitorId = (int) nSessionId;

		try {
			ret = SetSessionChannel(12356, nMonitorId);
		} catch (Exception e) {

		} finally {
			lock.unlock();
		}
		return ret;
	}

	/**
	 * Returns -1 if the native call throws; otherwise its own result.
	 */
	public int setSpeakerphoneOn(boolean enable) {
		lock.lock();
		int ret = -1;

		try {
			ret = SetLoudspeakerStatus(enable);
		} catch (Exception e) {

		} finally {
			lock.unlock();
		}
		return ret;
	}

	private static final int HANDLER_UNINIT = 100;

	private static class SingleToneHolder {
		private static final JMedia INSTANCE = new JMedia();
	}

}
