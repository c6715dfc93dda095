/*
 * Decodes a Speex file of length-prefixed frames on a background thread. It either plays the
 * samples through a mono 16-bit AudioTrack or collects them as PCM bytes for a listener.
 * startPlay, startDecode and startDecodeToFile each estimate totalFrame as the file size divided
 * by 39, then start a thread that skips curFrame*39 bytes and decodes frame by frame, advancing
 * curFrame. Playback reports progress and a decibel level for each frame and ends when stopPlay
 * releases the track. Each thread closes and clears the shared codec when it finishes, so one
 * Player serves one run.
 */
package com.dravivan.basePro.module.audio;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import com.dravivan.speex.Speex;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * @note Speex解码播放
 */
public class Player {
	// 采样率
	private static final int REC_SIZE = 8000;

	private Speex speex;
	private AudioTrack track;
	private int frameSize;
	/**
	 * Guards track between stopPlay and the isPlaying check in the playback loop.
	 */
	private byte[] lock = new byte[0];
	private PlayerCallback callback;
	private String fileName;

	/**
	 * Frame to start from and, during a run, the count of frames decoded; it is shared with the
	 * worker thread.
	 */
	private int curFrame;
	private int totalFrame;
	private OnDecodeCompleteListener decodeCompleteListener;
	private PlayVolumeCallBack mPlayVolumeCallBack;

	/**
	 * curFrame sets where decoding starts; for example, 10 skips the first 390 bytes.
	 */
	public Player(int curFrame) {
		this.curFrame = curFrame;
		speex = new Speex();
		speex.open(8);
		// Samples per decoded frame; a frame counts only when decode returns this many.
		frameSize = speex.getFrameSize();
	}

	public void setProgressCallback(PlayerCallback callback) {
		this.callback = callback;
	}

	private void initAudioTrack() {
		// Uses the smallest buffer the device allows for 8000 Hz mono 16-bit streaming.
		int bufferSize = AudioTrack.getMinBufferSize(REC_SIZE,
				AudioFormat.CHANNEL_OUT_MONO,
				AudioFormat.ENCODING_PCM_16BIT);

		track = new AudioTrack(AudioManager.STREAM_MUSIC, REC_SIZE,
				AudioFormat.CHANNEL_OUT_MONO,
				AudioFormat.ENCODING_PCM_16BIT, bufferSize,
				AudioTrack.MODE_STREAM);

	}

	public void startPlay(File file) {
		this.fileName = file.getName();
		initAudioTrack();
		if (track != null) {
			track.play();
			DecodeThread playThread = new DecodeThread();
			try {
				playThread.fis = new FileInputStream(file);

				totalFrame = playThread.fis.available() / 39;
			} catch (Exception e) {
				e.printStackTrace();
				return;
			}
			playThread.start();
		}
	}

	/**
	 * Releasing and clearing the track under the lock makes the loop's next isPlaying check return
	 * false, which ends the thread.
	 */
	public void stopPlay() {
		synchronized (lock) {
			if (track != null) {
				track.release();
				track = null;
			}
		}
	}

	private boolean isPlaying() {
		synchronized (lock) {
			return track != null && track.getPlayState() == AudioTrack.PLAYSTATE_PLAYING;
		}
	}

	public void startDecode(File file) {
		DecodeToStreamThread decodeToFileThread = new DecodeToStreamThread();
		try {
			decodeToFileThread.fis = new FileInputStream(file);
			decodeToFileThread.bos = new ByteArrayOutputStream();

			totalFrame = decodeToFileThread.fis.available() / 39;
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		decodeToFileThread.start();
	}

	public void setDecodeCompleteListener(OnDecodeCompleteListener l) {
		decodeCompleteListener = l;
	}

	public void startDecodeToFile(File file) {
		DecodeToFileThread decodeToFileThread = new DecodeToFileThread();
		try {
			decodeToFileThread.fis = new FileInputStream(file);

			totalFrame = decodeToFileThread.fis.available() / 39;
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		decodeToFileThread.start();
	}

	private class DecodeThread extends Thread {
		FileInputStream fis = null;

		public void run() {
			doPlay();
			release();
		}

		private void release() {
			closeFile();
			closeSpeex();
		}

		private void closeSpeex() {
			// Closes the codec shared by every thread of this Player, which is why a Player serves
			// only one run.
			if (speex != null) {
				speex.close();
			}
			speex = null;
		}

		private void doPlay() {
			try {
				// Resumes at curFrame. Each pass reads a one-byte length and then that many
				// encoded bytes, so a length byte of 20 reads 20 bytes; the loop ends at end of
				// file, on a short read, or once stopPlay runs.
				fis.skip(curFrame * 39);
				while (isPlaying()) {
					int encLen = fis.read();
					if (-1 == encLen) {
						return;
					}

					byte[] encData = new byte[encLen];
					int readLen = fis.read(encData);

					if (encLen != readLen) {
						return;
					}

					short[] lin = new short[frameSize];
					int len = speex.decode(encData, lin, encData.length);
					// Frames that decode to fewer samples are dropped and do not advance curFrame.
					if (len == frameSize) {
						/**
						 * 记录分贝值
						 */
						double volume = getVolume(lin,readLen);
						if(mPlayVolumeCallBack != null){
							// The progress fraction is taken before curFrame advances for this
							// frame.
							mPlayVolumeCallBack.onVolumeChange(volume, (float)curFrame/(float)totalFrame);
						}

						try {
							track.write(lin, 0, len);
							curFrame++;
							if (callback != null) {
								callback.onProgressCallback(curFrame, totalFrame);
							}
						} catch (Exception e) {
							e.printStackTrace();
							return;
						}
					}
					
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		private void closeFile() {
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				fis = null;
			}
		}
	}

	private class DecodeToStreamThread extends Thread {
		FileInputStream fis = null;
		ByteArrayOutputStream bos;

		public void run() {
			doDecode();
			release();
		}

		private void release() {
			closeFile();
			closeSpeex();
		}

		private void closeSpeex() {
			if (speex != null) {
				speex.close();
			}
			speex = null;
		}

		private void doDecode() {
			try {
				fis.skip(curFrame * 39);
				// Stops after totalFrame frames or at end of file; unless an IOException is
				// thrown, the PCM gathered so far still goes to the listener.
				while (totalFrame > curFrame) {
					int encLen = fis.read();
					fis.available();

					if (-1 == encLen) {
						break;
					}

					byte[] encData = new byte[encLen];
					int readLen = fis.read(encData);

					if (encLen != readLen) {
						break;
					}

					short[] lin = new short[frameSize];
					int len = speex.decode(encData, lin, encData.length);

					if (len == frameSize) {
						BytesTransUtils bytesTransUtils = new BytesTransUtils();

						byte[] bytes = bytesTransUtils.Shorts2Bytes(lin);

						bos.write(bytes, 0, bytes.length);
						curFrame++;
					}
				}

				if (decodeCompleteListener != null) {
					// Called on the decode thread with the PCM of the whole stream.
					decodeCompleteListener.onDecodeComplete(bos.toByteArray());
				}

			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		private void closeFile() {
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				fis = null;
			}

		}
	}

	private class DecodeToFileThread extends Thread {
		FileInputStream fis = null;
		FileOutputStream fos;

		public void run() {
			doDecode();
			release();
		}

		private void release() {
			closeFile();
			closeSpeex();
		}

		private void closeSpeex() {
			if (speex != null) {
				speex.close();
			}
			speex = null;
		}

		private void doDecode() {
			try {
				fis.skip(curFrame * 39);
				// Same frame loop as DecodeToStreamThread, but each frame's PCM is written as soon
				// as it is decoded.
				while (totalFrame > curFrame) {
					int encLen = fis.read();
					fis.available();

					if (-1 == encLen) {
						break;
					}

					byte[] encData = new byte[encLen];
					int readLen = fis.read(encData);

					if (encLen != readLen) {
						break;
					}

					short[] lin = new short[frameSize];
					int len = speex.decode(encData, lin, encData.length);

					if (len == frameSize) {
						BytesTransUtils bytesTransUtils = new BytesTransUtils();

						byte[] bytes = bytesTransUtils.Shorts2Bytes(lin);

						// bytes holds two bytes per sample, so the whole PCM buffer is written.
						fos.write(bytes, 0, bytes.length);
						curFrame++;
					}
				}

			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		private void closeFile() {
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				fis = null;
			}

		}
	}

	public interface OnDecodeCompleteListener {
		public void onDecodeComplete(byte[] pcmData);
	}

	public void setPlayVolumeCallBack(PlayVolumeCallBack playVolumeCallBack){
		this.mPlayVolumeCallBack = playVolumeCallBack;
	}


	private double getVolume(short[] buffer,int readSize)
	{
		// Sums the squared samples, divides by readSize and converts the result to decibels; an
		// all-zero frame gives log10(0), which is negative infinity.
		long v = 0;
		// 平方和
		for(int i=0;i<buffer.length;i++)
		{
			// Each square is at most 32768 squared, which fits in an int; the sum is kept in a
			// long.
			v+=buffer[i]*buffer[i];
		}
		// 均方(mean of square)
		double mean = v / (double)readSize;
		//分贝(volume)
		double volume = 10 * Math.log10(mean);
		return volume;
	}
}
