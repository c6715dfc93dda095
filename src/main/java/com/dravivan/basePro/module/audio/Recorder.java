/*
 * Records mono 16-bit PCM from the microphone at 8000 Hz and writes it to a file after encoding by
 * a Speex object. startRecord opens and starts an AudioRecord, then launches an EncodeThread that
 * reads, encodes and writes until stopRecord releases the AudioRecord; the thread then closes the
 * file and the Speex object. Because that object is closed and cleared after one recording, each
 * Recorder serves a single startRecord. stopRecord and isRecording share the lock, so the loop
 * sees the release.
 */
package com.dravivan.basePro.module.audio;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.dravivan.speex.Speex;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class Recorder {
	private AudioRecord recorder;
	private static final int REC_SIZE = 8000;


	private int recSize = 0;
	private int frameSize = 0;
	private int readSize = 0;
	/**
	 * Zero-length array used only as the monitor that guards recorder.
	 */
	private byte[] lock = new byte[0];

	/**
	 * A volume report is sent for one full read out of every VolumeCountMax.
	 */
	private int VolumeCountMax = 5;
	private int volumeCount = 0;

	private RecordVolumeCallBack mRecordVolumeCallBack;
	private Speex speex;

	public Recorder() {
		speex = new Speex();
		speex.open(8);
		frameSize = speex.getFrameSize();
	}

	public boolean startRecord(File file) {
		initRecorder();
		if (recorder != null) {
			try {
				recorder.startRecording();
			} catch (IllegalStateException e) {
				e.printStackTrace();
				return false;
			}
			return startRecThread(file);
		}
		return false;
	}

	private void initRecorder() {
		recSize = AudioRecord.getMinBufferSize(REC_SIZE,
				AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
		recorder = new AudioRecord(MediaRecorder.AudioSource.MIC, REC_SIZE,
				AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT,
				recSize);
		// Samples per read: six frames, capped at half the minimum buffer size, because that size
		// is in bytes and each sample takes two; e.g. with a frame size of 160 and a 640-byte
		// buffer, readSize is 320, or two frames.
		int temp = frameSize * 6;
		if (temp > (recSize / 2)) {
			temp = (recSize / 2);
		}
		readSize = temp;
		volumeCount = 0;
	}

	/**
	 * 停止录音
	 *
	 */
	public void stopRecord() {
		// Releasing under the lock makes isRecording return false, which ends the EncodeThread
		// loop.
		synchronized (lock) {
			if (recorder != null) {
				recorder.release();
			}
			recorder = null;
		}
	}

	private boolean startRecThread(File file) {
		EncodeThread ec = new EncodeThread();
		try {
			ec.fos = new FileOutputStream(file);
		} catch (FileNotFoundException e) {
			ec.fos = null;
			return false;
		}
		ec.start();
		return true;
	}

	private class EncodeThread extends Thread {
		FileOutputStream fos = null;

		@Override
		public void run() {
			while (isRecording()) {
				doRecord();
			}
			release();
		}

		private void release() {
			closeFile();
			closeSpeex();
		}

		private void closeSpeex() {
			if (speex != null) {
				speex.close();
				speex = null;
			}
		}

		private void doRecord() {
			int len;
			short[] buffer = new short[readSize];

			try {
				// stopRecord may null recorder between the loop check and this read; the
				// NullPointerException ends this pass and the loop then exits.
				len = recorder.read(buffer, 0, buffer.length);
			} catch (NullPointerException e) {
				e.printStackTrace();
				return;
			}
			// Short reads are discarded whole.
			if (len == buffer.length) {
                if (volumeCount++ % VolumeCountMax == 0) {
                    double v = getVolume(buffer, len);
                    if (mRecordVolumeCallBack != null) {
                        mRecordVolumeCallBack.onVolumeChange(v);
                    }
                }
				short[] de = new short[frameSize];

				// Only whole frames are encoded, so leftover samples are dropped, e.g. 500 samples
				// with 160-sample frames encode three frames and drop 20.
				for (int i = 0; i < readSize / frameSize; i++) {
					System.arraycopy(buffer, frameSize * i, de, 0, frameSize);
					byte[] en = new byte[38];
					int eLen = speex.encode(de, en);
					writeFile(en, eLen);
				}

			}
		}

		private void writeFile(byte[] bytes, int eLen) {
			if (eLen > 0 && fos != null) {
				try {
					// Each record is one length byte followed by that many encoded bytes;
					// write(int) keeps only the low eight bits, so only lengths up to 255 survive.
					fos.write(eLen);
					fos.write(bytes, 0, eLen);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		private void closeFile() {
			if (fos != null) {
				try {
					fos.flush();
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				fos = null;
			}
		}
	}


	public void setRecordVolumeCallBack(RecordVolumeCallBack recordVolumeCallBack) {
		this.mRecordVolumeCallBack = recordVolumeCallBack;
	}

	private boolean isRecording() {
		synchronized (lock) {
			return recorder != null
					&& recorder.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING;
		}
	}

	private double getVolume(short[] buffer, int length) {
		double v = 0;
		long sum = 0;
		// Mean power in decibels: e.g. every sample at 100 gives a mean square of 10000 and 40 dB;
		// an all-zero buffer gives log10(0), negative infinity.
		for (int i = 0; i < buffer.length; i++) {
			sum += buffer[i] * buffer[i];
		}
		double amplitude = (double) sum / length;
		v = 10 * Math.log10(amplitude);
		return v;
	}


	public interface RecordVolumeCallBack {
		void onVolumeChange(double v);
	}
}
