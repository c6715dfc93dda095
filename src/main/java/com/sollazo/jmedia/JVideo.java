/*
 * Captures front-camera preview frames, encodes them through H264, cuts each encoded frame into
 * numbered datagrams and sends them through JMedia. On the receive side it reassembles datagrams
 * into frames, decodes them and draws them on the remote SurfaceView. The preview callback queues
 * copies of camera buffers for EncodeThread, which encodes each one and calls sendFrame; sendFrame
 * uses subPacket and packageMediaData. Incoming datagrams reach RecvData, wait in DecodeThread's
 * queue, and pass through parseVideoMediaData, putPacket and getFrame before being decoded into
 * bmpBuffer and drawn. setVideoParam and the SurfaceView setters must run before
 * startFrontPreview, startSend or startRecv, because buffer sizes, codec sizes and pacing all read
 * mWidth, mHeight and mFps.
 */
package com.sollazo.jmedia;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ImageFormat;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.os.Build;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.nio.ByteBuffer;
import java.nio.IntBuffer;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Registered as callback on the local holder, so surface changes reopen the camera and restart the
 * preview.
 */
public final class JVideo implements SurfaceHolder.Callback {

	/**
	 * Header bytes before each payload: two for type and length, then media index, frame number,
	 * and one byte packing packet index, end flag and frame type.
	 */
	private final static int HEAD_LENGTH = 5;
	/**
	 * Largest payload per datagram; subPacket splits encoded frames at this size.
	 */
	private final static int PACKET_SIZE = 1280;
	/**
	 * Most frames putPacket keeps under assembly at once.
	 */
	private final static int LIST_SIZE = 4;
	private final static int VIDEO_CACHE_SIZE = 30;

	/**
	 * Passed to encOpen together with size, fps and bitrate.
	 */
	private final int KEYFRAME_TIME = 2;

	private SurfaceView mLocalView;
	private SurfaceView mRemoteView;
	private SurfaceHolder mLocalHolder;
	private SurfaceHolder mRemoteHolder;

	private int mWidth;
	private int mHeight;
	private int mFps;
	private int mBitrate;

	private boolean isStartSend;
	private boolean isStartRecv;
	/**
	 * Set by stopSend and cleared by startSend; while true the preview callback drops frames
	 * instead of queuing them, but the encoder thread keeps running.
	 */
	private boolean isStopSend;
	private boolean isStopRecv;
	/**
	 * Stops startFrontPreview from registering the holder callback twice; destroyedCamera resets
	 * it only when it releases an open camera.
	 */
	private boolean isStartPrev;

	private int selfId;

	/**
	 * False until getFrame hands out a key frame after the decoder starts; until then complete
	 * non-key frames are removed and dropped.
	 */
	private boolean hasKeyFrame;

	/**
	 * Serializes startSend, closeSend, startRecv and closeRecv so the start flags stay in step
	 * with the worker threads.
	 */
	private ReentrantLock lock = new ReentrantLock();

	private Camera mCamera;

	private EncodeThread mEncodeThread = new EncodeThread();
	private DecodeThread mDecodeThread = new DecodeThread();

	private boolean mPreviewRunning = false;
	private Paint paint = null;

    /**
     * INSTANCE is built when getInstance first loads this class, and JVM class initialization runs
     * that only once.
     */
    private static class SingleToneHolder{
        private static final JVideo INSTANCE = new JVideo();
    }

	protected static JVideo getInstance() {
		return SingleToneHolder.INSTANCE;
	}

	private JVideo() {

	}
	
	/**
	 * pixelBuffer wraps bmpBuffer, so the pixels the decoder writes into bmpBuffer are what draw
	 * copies into videoBit.
	 */
	private IntBuffer pixelBuffer;
	private Bitmap videoBit;
	private int[] bmpBuffer;

	protected void setSelfId(int selfId) {
		this.selfId = selfId;
	}

	/**
	 * Any videoMode other than 1 selects the smaller size; fps must be positive, since the decoder
	 * loop and the preview callback pace by 1000 / mFps.
	 */
	protected void setVideoParam(int videoMode, int fps, int bitrate) {
		if (videoMode == 1) {// 640*480
			mWidth = 640;
			mHeight = 480;
		} else {// 320*240
			mWidth = 320;
			mHeight = 240;
		}
		this.mFps = fps;

		this.mBitrate = bitrate;
	}

	protected int getVideoWidth() {
		return mWidth;
	}

	protected int getVideoHeight() {
		return mHeight;
	}

	protected void setLocalSurfaceView(SurfaceView localView) {
		this.mLocalView = localView;
	}

	protected void setRemoteSurfaceView(SurfaceView remoteView) {
		this.mRemoteView = remoteView;
	}

	/** 开启前置摄像头预览*/
	protected void startFrontPreview() {
		if (!isStartPrev) {
			isStartPrev = true;
			if (mLocalView != null) {
				// The camera is opened later in surfaceChanged on this holder; this only registers
				// for that event.
				mLocalHolder = mLocalView.getHolder();
				mLocalHolder.addCallback(this);
				mLocalHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
			}
			
			initRemoteSurface();
			
			// Render buffers are sized from the current mWidth and mHeight, so setVideoParam must
			// come first.
			initRenderBuffer();
		}
	}

	/** 后置摄像头预览，暂未实现*/
	protected void startBackPreview() {
		
	}

	/** 停止预览*/
	protected void stopPreview() {
		// Releases the camera first, then recycles the bitmap under the same monitor that draw
		// holds.
		destroyedCamera();
		
		clearData();
	}

	/** 初始化远程视频展示SurfaceView*/
	private int initRemoteSurface() {
		int res = 0;
		if (mRemoteView == null) {
			res = -1;
		} else {
			mRemoteHolder = mRemoteView.getHolder();
			mRemoteHolder.setFormat(PixelFormat.RGBA_8888);
		}
		return res;
	}

	private void initRenderBuffer() {
		if(paint == null) {
			paint = new Paint();
		}
		if(bmpBuffer == null) {
			// Made only once: later calls keep this array even if setVideoParam has changed the
			// size since.
			bmpBuffer = new int[mWidth * mHeight];
		}
		pixelBuffer = IntBuffer.wrap(bmpBuffer);
		if(videoBit == null) {
			// Width and height are swapped here, but the pixel count still equals bmpBuffer's
			// length.
			videoBit = Bitmap.createBitmap(mHeight, mWidth, Bitmap.Config.ARGB_8888);
		}
	}

	/** 开始发送本地视频数据*/
	protected int startSend() {
		lock.lock();
		try {
			// Cleared even when already started, so startSend after stopSend resumes feeding
			// frames without starting a second thread.
			isStopSend = false;
			if (isStartSend) {
				return 0;
			}
			// 启动压缩线程
			mEncodeThread.start();

			isStartSend = true;
		} finally {
			lock.unlock();
		}
		return 0;
	}

	/** 停止发送本地视频数据*/
	protected void stopSend() {
		isStopSend = true;
	}

	/** 关闭视频发送，视频压缩线程*/
	protected int closeSend() {
		lock.lock();
		try {
			if (isStartSend) {
				// Blocks until the encoder thread has closed the encoder and left its loop.
				mEncodeThread.stop();
				isStartSend = false;
			}
		} finally {
			lock.unlock();
		}
		return 0;
	}

	/** 开始接收视频数据*/
	protected int startRecv() {
		lock.lock();
		try {
			if (isStartRecv) {
				return 0;
			}

			// 启动解码线程
			if (bmpBuffer != null) {
				initRenderBuffer();
			}
			mDecodeThread.start();
			isStartRecv = true;

		} finally {
			lock.unlock();
		}
		return 0;
	}

	protected int stopRecv() {
		return 0;
	}

	protected int closeRecv() {
		lock.lock();
		try {
			if (isStartRecv) {
				// stop waits for run to finish, so the clearing below can't race the decoder
				// thread over frameList.
				mDecodeThread.stop();
				isStartRecv = false;

				frameList.clear();
				clearData();
			}
		} finally {
			lock.unlock();
		}
		return 0;
	}

	protected void RecvData(byte[] data) {
		mDecodeThread.AddBuffer(data);
	}

	/**
	 * RecvData appends raw datagrams from the network thread to a synchronized list, and run
	 * drains one per loop pass.
	 */
	private class DecodeThread implements Runnable {
		private volatile boolean running = false;
		private boolean finished = false;
		private List<byte[]> datas = Collections
				.synchronizedList(new LinkedList<byte[]>());
		public void start() {
			running = true;
			// stop must only follow start, as closeRecv ensures with isStartRecv, because _wait
			// returns only after run calls _notify.
			finished = false;
			Thread t = new Thread(this);
			t.start();
		}
		public void stop() {
			running = false;
			_wait();
			datas.clear();
		}

		public void AddBuffer(byte[] data) {
			datas.add(data);
		}

		public byte[] GetBuffer() {
			byte[] data = null;
			if (!datas.isEmpty()) {
				data = datas.remove(0);
			}
			return data;
		}

		// 同步线程
		private synchronized void _wait() {
			try {
				while (!finished) {
					wait();
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

		private synchronized void _notify(){
			finished = true;
			notify();
		}

		@Override
		public void run() {
			H264.getInstance().decOpen(mWidth, mHeight);
			// Reset at each start so frames and key-frame state from an earlier session never
			// carry over.
			hasKeyFrame = false;
			frameList.clear();
			while (running) {
				long startPrevTime = System.currentTimeMillis();
				
				byte[] data = GetBuffer();
				if (data != null) {
					
					long t1 = System.currentTimeMillis();
					// A datagram shorter than HEAD_LENGTH parses to null and is skipped, but
					// getFrame still runs in case a frame is already complete.
					MidiPacket packet = parseVideoMediaData(data);
					if (packet != null) {
						putPacket(packet);
					}
					byte[] frame = null;
					try {
						// Exceptions from getFrame are swallowed so the decoder thread keeps
						// running.
						frame = getFrame();
					} catch (Exception e) {
					}

					if (frame != null) {
						System.out.println("getFrame time ====== " + (System.currentTimeMillis()-t1));
						// 解码一帧数据
						int res = H264.getInstance().decDecode(frame,
								frame.length, bmpBuffer);
						
						System.out.println("dec res ====== " + res);
						
						if (res >= 0) {
							// 绘制解码后的图像
							draw();
						}
						
						long difPrevTime = System.currentTimeMillis() - startPrevTime;
						
						// Paces to one frame per 1000 / mFps ms: at 15 fps the budget is 66 ms, so
						// a pass that took 20 ms sleeps 46 ms.
						if(difPrevTime < 1000 / mFps) {
							try {
								Thread.sleep((1000 / mFps) - difPrevTime);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						} else {
							Thread.yield();
						}
						
					} else {
						Thread.yield();
					}
				} else {
					try {
						Thread.sleep(20);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
			// The decoder is closed on this thread before _notify, so stop returns only after the
			// close.
			H264.getInstance().decClose();
			_notify();
		}

	}

	/**
	 * Fed by the preview callback through AddBuffer; frames are encoded one at a time in arrival
	 * order.
	 */
	private class EncodeThread implements Runnable {
		private volatile boolean running = false;
		private boolean finished = false;
		private List<byte[]> datas = Collections
				.synchronizedList(new LinkedList<byte[]>());
		public void start() {
			running = true;
			finished = false;
			Thread t = new Thread(this);
			t.start();
		}
		public void stop() {
			running = false;
			_wait();
			datas.clear();
		}

		private synchronized void _wait() {
			try {
				while (!finished) {
					wait();
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

		private synchronized void _notify() {
			finished = true;
			notify();
		}

		public void AddBuffer(byte[] data) {
			// Frames arriving before start or after stop are dropped, so the queue can't grow
			// while nothing encodes.
			if (running) {
				datas.add(data);
			}
		}

		public byte[] GetBuffer() {
			byte[] data = null;
			if (datas.size() > 0) {
				data = datas.remove(0);
			}
			return data;
		}

		@Override
		public void run() {
			// Output buffer of width*height*4 bytes reused for every frame; each result is copied
			// out before the next encode overwrites it.
			byte[] nal = new byte[mWidth * mHeight * 4];
			boolean keyFlag = true;// True,I帧；False，P或B帧

			H264.getInstance().encOpen(mWidth, mHeight, mFps, KEYFRAME_TIME, mBitrate);
			while (running) {
				byte[] data = GetBuffer();
				if (data == null) {
					try {
						Thread.sleep(20);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				} else {
					long t1 = System.currentTimeMillis();
					
					// As used below, info[0] is the byte count written into nal and info[1] the
					// frame type stamped into each packet header.
					int[] info = H264.getInstance().encEncode(keyFlag ? 1 : 0,
							data, nal);
					
					System.out.println("encode time ====== " + (System.currentTimeMillis()-t1));
					
					if (info != null && info[0] > 0) {

						// Only calls up to the first successful encode pass 1; later frames pass
						// 0.
						keyFlag = false;
						byte[] frame = new byte[info[0]];
						System.arraycopy(nal, 0, frame, 0, info[0]);

						long t2 = System.currentTimeMillis();
						
						sendFrame(frame, selfId, false, info[1]);//info[1]帧类型
						
						System.out.println("sendFame time ====== " + (System.currentTimeMillis()-t2));
					}
				}
			}
			H264.getInstance().encClose();
			_notify();
		}
	}

	/**
	 * Frame number stamped on every packet of one frame; counts 0 to 126, then wraps.
	 */
	private byte frameSequence = 0;

	/**
	 * Every datagram of the frame carries the same frame number and a rising packet index, and
	 * only the last sets the end flag. The 10 ms sleep after each send spaces them out, so a
	 * 5-packet frame holds the encoder thread for at least 50 ms.
	 */
	private void sendFrame(byte[] frame, int id, boolean isFront, int ofc) {
		byte[][] pkts = subPacket(frame, frame.length);
		int cnt = pkts.length;

		int endFlag;
		for (int i = 0; i < cnt; i++) {
			if (i == cnt - 1) {
				endFlag = 1;
			} else {
				endFlag = 0;
			}
			byte[] buff = packageMediaData(pkts[i], 0xC0, endFlag, i,
					(short)frameSequence, id, ofc);

			JMedia.getInstance().send(buff, buff.length);

			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		frameSequence++;
		// 126 becomes 127, and 127 % 127 returns it to 0.
		frameSequence %= 127;
	}

	/**
	 * The last piece holds the remainder: 3000 bytes gives 1280, 1280 and 440; 2560 gives two full
	 * pieces; a length of 0 gives one empty piece.
	 */
	protected byte[][] subPacket(byte[] buf, int length) {
		if (length > PACKET_SIZE) {
			int pkts;
			if (length % PACKET_SIZE == 0) {
				pkts = length / PACKET_SIZE;
			} else {
				pkts = length / PACKET_SIZE + 1;
			}
			byte[][] tmp = new byte[pkts][];
			for (int p = 0; p < pkts; p++) {
				if (p < pkts - 1) {
					tmp[p] = new byte[PACKET_SIZE];
					System.arraycopy(buf, p * PACKET_SIZE, tmp[p], 0, PACKET_SIZE);
				} else {
					tmp[p] = new byte[length - p * PACKET_SIZE];
					System.arraycopy(buf, p * PACKET_SIZE, tmp[p], 0, tmp[p].length);
				}
			}
			return tmp;
		} else {
			byte[][] tmp = new byte[1][];
			tmp[0] = new byte[length];
			System.arraycopy(buf, 0, tmp[0], 0, length);
			return tmp;
		}
	}

	/**
	 * ByteBuffer writes big-endian by default. The first short keeps mediaType's top nibble and
	 * src.length + 3 in its low 12 bits: a 1280-byte payload with type 0xC0 gives 0xC503. Byte
	 * four puts packetIdx's low four bits on top, 0x08 for the end flag and frameType below: index
	 * 2, last packet, type 5 gives 0x2D. Only packet indices 0 to 15 and frame types 0 to 7 read
	 * back unchanged in parseVideoMediaData.
	 */
	private byte[] packageMediaData(byte[] src, int mediaType, int endFlag,
			int packetIdx, short frameIdx, int idx, int frameType) {
		ByteBuffer buffer;
		buffer = ByteBuffer.allocate(src.length + HEAD_LENGTH);
		buffer.putShort((short) (((mediaType << 8) & 0xF000) | (src.length + 3)));
		buffer.put((byte) idx); //媒体索引值
		buffer.put((byte) frameIdx);//数据帧号
		byte b = 0;
		if (1 == endFlag) {
			b |= 0x08;
		} else {
			b &= ~0x08;
		}
		b |= (byte) ((packetIdx << 4) & 0xF0);
		b |= (byte) frameType;

		buffer.put(b);
		buffer.put(src);
		return buffer.array();
	}

	/**
	 * Reverses packageMediaData: the type nibble from byte 0, the length is skipped, then media
	 * index, frame number and the packed byte four; the payload is everything after the header.
	 * Bytes are read signed, but frame numbers stay positive because the sender counts only 0 to
	 * 126.
	 */
	private MidiPacket parseVideoMediaData(byte[] src) {
		if (src == null || src.length < HEAD_LENGTH) {
			return null;
		}
		MidiPacket packet = new MidiPacket();
		packet.mediaType = src[0] & 0xF0;

		packet.mirroFlag = 0;

		packet.curMediaIdx = src[2];

		packet.frameIdx = (short) src[3];

		packet.packetIdx = (src[4] >> 4) & 0x0F;

		if ((src[4] & 0x08) == 0) {
			packet.packetEndFlag = 0;
		} else {
			packet.packetEndFlag = 1;
		}

		packet.frameType = (src[4] & 0x07);

		packet.src = new byte[src.length - HEAD_LENGTH];
		System.arraycopy(src, HEAD_LENGTH, packet.src, 0, packet.src.length);

		return packet;
	}

	/**
	 * Frames under assembly keyed by frame number, each a map from packet index to packet; both
	 * TreeMaps keep the oldest frame and the lowest packet index first.
	 */
	private TreeMap<Short, TreeMap<Integer, MidiPacket>> frameList = new TreeMap<Short, TreeMap<Integer, MidiPacket>>();

	/**
	 * A packet joins its frame if that frame is held; otherwise it opens a new frame when fewer
	 * than LIST_SIZE are held. When full, a higher frame number than the oldest evicts through
	 * removeFrame and then opens its frame if room appeared; any other packet is dropped. Example:
	 * frames 3 to 6 held, a packet of frame 7 drops frame 3 and opens 7.
	 */
	private void putPacket(MidiPacket packet) {
		if (frameList.containsKey(packet.frameIdx)) {
			TreeMap<Integer, MidiPacket> frame = frameList.get(packet.frameIdx);
			frame.put(packet.packetIdx, packet);
		} else {
			if (frameList.size() < LIST_SIZE) {
				TreeMap<Integer, MidiPacket> frame = new TreeMap<Integer, MidiPacket>();
				frame.put(packet.packetIdx, packet);
				frameList.put(packet.frameIdx, frame);
			} else {
				// 说明第一帧需要丢弃，从关键帧重新开始
				if (packet.frameIdx > frameList.firstKey()) {
					removeFrame();
					// 丢弃第一帧数据中的一帧
					if (frameList.size() < LIST_SIZE) {
						TreeMap<Integer, MidiPacket> frame = new TreeMap<Integer, MidiPacket>();
						frame.put(packet.packetIdx, packet);
						frameList.put(packet.frameIdx, frame);
					}
				}
			}
		}
	}

	/**
	 * Drops the oldest frame, then each following frame up to the first whose lowest-index packet
	 * has key type, so assembly restarts at a key frame. Example: after dropping 3, with 4 and 5
	 * non-key and 6 key, 4 and 5 go too; with no key frame held, all go.
	 */
	private void removeFrame() {
		if (!frameList.isEmpty()) {
			frameList.remove(frameList.firstKey());
		} else {
			return;
		}
		short waitforKey = 0;
		Set<Short> keySet = frameList.keySet();
		Iterator<Short> iter = keySet.iterator();
		while (iter.hasNext()) {
			Short key = iter.next();
			TreeMap<Integer, MidiPacket> tmp = frameList.get(key);
			MidiPacket data = tmp.get(tmp.firstKey());
			if (MidiPacket.ORG_TYPE_KEY == data.frameType) {
				break;
			}
			waitforKey++;
		}

		for (int i = 0; i < waitforKey; i++) {
			frameList.remove(frameList.firstKey());
		}
	}

	/**
	 * Scratch space for joining payloads, 1280*4*4*4 = 81920 bytes, reused by every combainPacket
	 * call on the decoder thread.
	 */
	private byte[] tempComb = new byte[PACKET_SIZE * LIST_SIZE * LIST_SIZE * LIST_SIZE];
	protected byte[] getFrame() throws Exception {
		if (!frameList.isEmpty()) {
			TreeMap<Integer, MidiPacket> frame = frameList.get(frameList
					.firstKey());

			// Complete when the last packet has the end flag and the count equals its index + 1,
			// so indices 0 to last are all present: packets 0, 1 and 3 with 3 ending make 3
			// packets, not 4, so it waits. An incomplete oldest frame holds back later ones until
			// putPacket evicts it.
			if (frame.get(frame.lastKey()).packetEndFlag == 1 && frame.size() == frame.get(frame.lastKey()).packetIdx + 1) {

				frame = frameList.remove(frameList.firstKey());
				// The frame is already removed, so a non-key frame seen before any key frame is
				// discarded here.
				if (frame.get(frame.firstKey()).frameType == MidiPacket.ORG_TYPE_KEY) {
					hasKeyFrame = true;
					return combainPacket(frame);
				} else if (hasKeyFrame) {
					return combainPacket(frame);
				}
			} else {
				return null;
			}
		} else {
			return null;
		}
		return null;
	}

	/**
	 * Joins payloads in packet-index order; returns null when they total zero bytes.
	 */
	private byte[] combainPacket(TreeMap<Integer, MidiPacket> frame) {
		int packlen = 0;

		Set<Integer> fkeys = frame.keySet();
		Iterator<Integer> fiter = fkeys.iterator();
		while (fiter.hasNext()) {
			Integer tmpKey = fiter.next();
			MidiPacket data = frame.get(tmpKey);
			System.arraycopy(data.src, 0, tempComb, packlen, data.src.length);
			packlen += data.src.length;
		}

		if (packlen <= 0) {
			return null;
		}
		byte[] b = new byte[packlen];
		System.arraycopy(tempComb, 0, b, 0, packlen);
		return b;
	}

	/**
	 * Synchronized with clearData so the bitmap can't be recycled while it is drawn.
	 */
	private synchronized void draw() {
		if (mRemoteHolder != null && pixelBuffer != null && videoBit != null && paint != null) {
			Canvas c = null;
			
			try {
				c = mRemoteHolder.lockCanvas();
				
				if(c != null) {
					videoBit.copyPixelsFromBuffer(pixelBuffer);
					
					c.drawBitmap(videoBit, 0, 0, paint);
					
				}
			} finally {
				if (c != null) {
					mRemoteHolder.unlockCanvasAndPost(c);
				}
				
				if(pixelBuffer != null)
				{
					// copyPixelsFromBuffer advances the buffer's position; rewinding lets the next
					// frame copy from the start.
					pixelBuffer.rewind();
				}
			}
			
		}
	}

	/**
	 * The holder callback goes first so no surface event reopens the camera, and the preview is
	 * stopped and its callback cleared before release.
	 */
	private synchronized void destroyedCamera() {
		if (mCamera != null) {
			mLocalHolder.removeCallback(this);

			mPreviewRunning = false;

			mCamera.stopPreview();

			mCamera.setPreviewCallback(null);
			
			mCamera.release();

			mCamera = null;
			
			isStartPrev = false;
		}
	}

	/** 获取前置摄像头实例*/
	public Camera openFront() {

		// This local shadows the field; cameraCreate stores the result. Opens the first
		// front-facing camera and returns null when there is none.
		Camera mCamera = null;
		int numCams = Camera.getNumberOfCameras();
		Camera.CameraInfo info = new Camera.CameraInfo();
		for (int i = 0; i < numCams; i++) {
			Camera.getCameraInfo(i, info);
			if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
				mCamera = Camera.open(i);
				return mCamera;
			}
		}
		return mCamera;
	}

	/** 获取后置摄像头实例*/
	public void openBack() {
		// Camera.open() with no id opens the first back-facing camera.
		mCamera = Camera.open();
	}

	private void cameraCreate() {
		if (mCamera == null) {
			mCamera = openFront();
			
		}
	}

	/**
	 * Front cameras get the mirrored angle: orientation 270 gives (360 - 270) % 360 = 90; a back
	 * camera with 90 gives 90. On FROYO or earlier this returns 0.
	 */
	private int determineDisplayOrientation(int defaultCameraId) {
		// Determine the rotation angle of the camera
		int rotation = 0;

		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
			Camera.CameraInfo info = new Camera.CameraInfo();
			Camera.getCameraInfo(defaultCameraId, info);
			if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
				rotation = (info.orientation) % 360;
				rotation = (360 - rotation) % 360; // compensate the mirror
			} else { // back-facing
				rotation = (info.orientation + 360) % 360;
			}
		}

		return rotation;
	}
	
	private void startPreview() {
		if (!mPreviewRunning && mCamera != null) {
			Log.i("fpsRange", "start");

			// Camera Parameter Setting
			Camera.Parameters p = mCamera.getParameters();
			p.setPreviewSize(mWidth, mHeight);
			List<Integer> formatsList = p.getSupportedPreviewFormats();
			// NV21 is set only when supported; otherwise the camera's default format stays.
			if(formatsList.contains(ImageFormat.NV21)) {
				p.setPreviewFormat(ImageFormat.NV21);
			}
			
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
				// Reads the info of camera id 0.
				mCamera.setDisplayOrientation(determineDisplayOrientation(0));
			} else {
				mCamera.setDisplayOrientation(90);
			}
			
			mCamera.setParameters(p);

			// 1.5 bytes per pixel, the NV21 frame size: 640*480 gives 460800 bytes.
			final byte[] pData = new byte[mWidth * 3 * mHeight / 2];
			// The one buffer is handed back after each callback, so doPreviewFrame must clone it
			// before the camera writes the next frame into the same array.
			mCamera.addCallbackBuffer(pData);
			mCamera.setPreviewCallbackWithBuffer(new Camera.PreviewCallback() {
				private long startPrevTime = 0;
				private long endPrevTime;
				private long difPrevTime;
				
				@Override
				public void onPreviewFrame(byte[] data, Camera camera) {
					startPrevTime = System.currentTimeMillis();
					if (!isStopSend) {
						doPreviewFrame(data, camera);
					}
					mCamera.addCallbackBuffer(pData);
					
					endPrevTime = System.currentTimeMillis();
					
					difPrevTime = endPrevTime - startPrevTime;
					
					// Same pacing as the decoder: each callback is stretched to 1000 / mFps ms.
					if(difPrevTime < (1000 / mFps)) {
						try {
							Thread.sleep((1000 / mFps) - difPrevTime);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					} else {
						Thread.yield();
					}
					
				}
			});

			try {
				mCamera.setPreviewDisplay(mLocalHolder); 
			} catch (Exception ex) {
			}
			
			mCamera.startPreview();
			mPreviewRunning = true;
		}
	}

	private void doPreviewFrame(byte[] data, Camera camera) {
		
			mEncodeThread.AddBuffer(data.clone());
	}

	/**
	 * Recycles the bitmap; initRenderBuffer makes a new one on its next call.
	 */
	private synchronized void clearData() {
		if (videoBit != null && !videoBit.isRecycled()) {
			videoBit.recycle();
			videoBit = null;
		}

	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		Log.i("iiii", "surfaceChanged");
		// Camera is released and reopened on every surface change; destroyedCamera removed this
		// callback, so it is added back.
		destroyedCamera();
		mLocalHolder.addCallback(this);
		
		cameraCreate();

		startPreview();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Releases the camera when the local surface goes away.
		destroyedCamera();
	}

}
