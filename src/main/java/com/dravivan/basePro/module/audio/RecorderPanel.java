/*
 * Runs a press-and-hold voice recording on an ImageButton and shows its state in a popup built
 * from the container view. A press creates a new Recorder that writes to a timestamped file. The
 * updater runnable then ticks once a second, checking that the file has data, counting duration
 * and stopping at maxRecordLength. Lifting the finger on the button reports the file name and
 * duration to the RecordCallback; lifting above it or a cancelled gesture reports -1. Volume
 * levels arrive from the Recorder's thread and go through uiUpdatehandler to toggle three volume
 * bars.
 */
package com.dravivan.basePro.module.audio;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dravivan.basePro.DialogHelper;
import com.dravivan.basePro.ProductConfig;
import com.dravivan.baseui.R;
import com.lanmenix.util.DateUtil;
import com.lanmenix.util.FileUtil;
import com.lanmenix.util.LogUtil;

import java.io.File;

public class RecorderPanel {
	protected static final String TAG = RecorderPanel.class.getSimpleName();
	/**
	 * Decibel thresholds: a level above STEP_1 shows the second bar, above STEP_2 the third and
	 * above STEP_3 the fourth.
	 */
	protected static final int STEP_1 = 50;
	protected static final int STEP_2 = 60;
	protected static final int STEP_3 = 65;
	/**
	 * In seconds, since the updater adds one per 1000 ms tick.
	 */
	protected static final long DEFAULT_MAX_RECORD_LENGTH = 30;
	private RecordCallback callback;
	private String localName;
	private Recorder recorder;
	private int maxRecordLength = (int) DEFAULT_MAX_RECORD_LENGTH;
	private Handler handler = new Handler();
	private Context mContext;

	private View container;
	private PopupWindow popRecorde;
	private TextView tvTime;
	private ImageButton touchIcon;
	private int audioResId;
	private int audioPressedResId;

	private LinearLayout mIndicator;
	private LinearLayout mRecordVolume;
	private ImageView imgRecord1, imgRecord2, imgRecord3, imgRecord4;
	private ImageView imgRecordDel;
	private TextView txtCancel;

	/**
	 * Whole seconds counted by the updater and passed to the callback on a normal stop.
	 */
	private long duration = 0;
	private File recordFile = null;

	private PlayerWrapper mPlayWrapper;

	/**
	 *
	 * @param context
	 * @param container
	 *            录音显示frame的container，获取到root view后用于展示录音的frame
	 * @param tvTime
	 *            用于显示录音时间的文本
	 */
	public RecorderPanel(Context context, View container, TextView tvTime,
			ImageButton touchIcon, int audioResId, int audioPressedResId) {
		mContext = context;
		popRecorde = new PopupWindow(container,
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, false);
		this.container = container;

		this.tvTime = tvTime;
		this.touchIcon = touchIcon;
		this.audioResId = audioResId;
		this.audioPressedResId = audioPressedResId;

		mIndicator = (LinearLayout) container
				.findViewById(R.id.record_indicator);
		imgRecord1 = (ImageView) container.findViewById(R.id.record_volume1);
		imgRecord2 = (ImageView) container.findViewById(R.id.record_volume2);
		imgRecord3 = (ImageView) container.findViewById(R.id.record_volume3);
		imgRecord4 = (ImageView) container.findViewById(R.id.record_volume4);
		imgRecordDel = (ImageView) container.findViewById(R.id.record_del);
		mRecordVolume = (LinearLayout) container.findViewById(R.id.record_volume);
		txtCancel = (TextView) container.findViewById(R.id.txt_cacel);


		setTouchListener();

	}

	public RecorderPanel(Context context, View container, TextView tvTime,
			ImageButton touchIcon, int audioResId, int audioPressedResId,PlayerWrapper playerWrapper) {
		mContext = context;
		// Only this constructor sets mPlayWrapper; with the other one, touches never stop
		// playback.
		mPlayWrapper =  playerWrapper;
		popRecorde = new PopupWindow(container,
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, false);
		this.container = container;

		this.tvTime = tvTime;
		this.touchIcon = touchIcon;
		this.audioResId = audioResId;
		this.audioPressedResId = audioPressedResId;

		mIndicator = (LinearLayout) container
				.findViewById(R.id.record_indicator);
		imgRecord1 = (ImageView) container.findViewById(R.id.record_volume1);
		imgRecord2 = (ImageView) container.findViewById(R.id.record_volume2);
		imgRecord3 = (ImageView) container.findViewById(R.id.record_volume3);
		imgRecord4 = (ImageView) container.findViewById(R.id.record_volume4);
		imgRecordDel = (ImageView) container.findViewById(R.id.record_del);
		mRecordVolume = (LinearLayout) container.findViewById(R.id.record_volume);
		txtCancel = (TextView) container.findViewById(R.id.txt_cacel);


		setTouchListener();

	}

	public void setCallback(RecordCallback callback) {
		this.callback = callback;
	}

	public void setMaxRecordLength(int length) {
		this.maxRecordLength = length;
	}

	private void setTouchListener() {
		touchIcon.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
                // Outside the KCB configuration, every touch event on the button first stops the
                // shared player.
                if (!ProductConfig.isKCB()) {
                    if (mPlayWrapper != null) {
                        mPlayWrapper.stopPlay();
                    }
                }
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					onStartRecord();
				}
				else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
					onMoveOutDel();
				}
				else if (event.getAction() == MotionEvent.ACTION_UP) {
					// Lifting above the button's top edge (negative y) cancels; lifting anywhere
					// else keeps the recording.
					if (event.getY() < 0) {
						onMoveOutDel();
					} else {
						onStopRecord();
					}
				} else {
					// Dragging above the top shows the cancel hint and dragging back below
					// restores the normal hint; a y of exactly 0 changes nothing.
					if (event.getY() < 0) {
						onMoveOut();
					}
					if (event.getY() > 0) {
						onMoveIn();
					}
				}

				// Returning false leaves the event to the button's own touch handling.
				return false;
			}
		});

	}

	private void onStartRecord() {
		LogUtil.d(TAG, "onStartRecord..");
		if (callback != null && callback instanceof RecordStatusCallback) {
			((RecordStatusCallback) callback).onRecordStart();
		}
		touchIcon.setImageResource(audioPressedResId);
		mIndicator.setVisibility(View.VISIBLE);
		mRecordVolume.setVisibility(View.VISIBLE);
		beginRecord();
		// The first tick comes one second after the press.
		handler.postDelayed(updater, 1000);
	}

	private void onMoveOut() {
		LogUtil.d(TAG, "onMoveOut..");
		mRecordVolume.setVisibility(View.GONE);
		imgRecordDel.setVisibility(View.VISIBLE);

		txtCancel.setText(R.string.publish_audio_cancel_tip);
	}

	private void onMoveIn() {
		LogUtil.d(TAG, "onMoveIn..");
		mRecordVolume.setVisibility(View.VISIBLE);
		imgRecordDel.setVisibility(View.GONE);

		txtCancel.setText(R.string.publish_audio_tip);
	}

	private void onMoveOutDel() {
		// A recording the time limit already ended is not reported again as cancelled.
		if (recorder == null) {
			return;
		}
		LogUtil.d(TAG, "onMoveOutDel..");
		touchIcon.setImageResource(audioResId);
		handler.removeCallbacks(updater);
		// A duration of -1 tells the callback the recording was cancelled; it is still reported if
		// the file has data.
		stopRecord(-1);
		release();
	}

	/**
	 * The null check makes a second stop do nothing, e.g. when the updater stopped at the limit
	 * before the finger lifted.
	 */
	private synchronized void onStopRecord() {
		if (recorder != null) {
			LogUtil.d(TAG, "onStopRecord..");
			touchIcon.setImageResource(audioResId);
			handler.removeCallbacks(updater);
			stopRecord(duration);
			release();
		}
	}

	private void beginRecord() {
		releaseAudioUtil();
		recorder = new Recorder();
		// The result of startRecord is ignored; a recording that never writes is caught by the
		// updater's empty-file check one second later.
		recorder.startRecord(initFile());
        // The callback is set after the thread starts; reads before this see null and skip the
        // report.
        recorder.setRecordVolumeCallBack(mRecordVolumeCallBack);
		mIndicator.setVisibility(View.VISIBLE);
		duration = 0;
		tvTime.setText(DateUtil.formatDurationColon(0));
		popRecorde.showAtLocation(container.getRootView(), Gravity.CENTER, 0,
				-100);
	}

	private File initFile() {
		// Only the name, not the file path, reaches the callback.
		localName = DateUtil.currentTime() + "dravivan.a";
		recordFile = FileUtil.newFileByName(localName);
		return recordFile;
	}

	private void stopRecord(long dur) {
		releaseAudioUtil();

		handler.removeCallbacks(updater);

		// The callback fires only for a file that exists and holds data, whatever the duration.
		if (callback != null && FileUtil.exist(recordFile) && FileUtil.getFileSize(recordFile)>0) {
			callback.handleRecordEnd(localName, dur);
		}
		popRecorde.dismiss();
	}


	public void release() {
		duration = 0;
		tvTime.setText(DateUtil.formatDurationColon(0));
		// Restores the time colour that the updater may have turned red.
		tvTime.setTextColor(mContext.getResources().getColor(R.color.color_pub_recode_time_color));
		releaseAudioUtil();
		txtCancel.setText(R.string.publish_audio_tip);
		mRecordVolume.setVisibility(View.GONE);
		mIndicator.setVisibility(View.INVISIBLE);
		imgRecordDel.setVisibility(View.GONE);
		mIndicator.setVisibility(View.INVISIBLE);
		imgRecord2.setVisibility(View.INVISIBLE);
		imgRecord3.setVisibility(View.INVISIBLE);
	}

	private void releaseAudioUtil() {
		if (recorder != null) {
			recorder.stopRecord();
			recorder = null;
		}
	}


	private Runnable updater = new Runnable() {
		@Override
		public void run() {
			// No data after a tick means recording is not working; the panel stops without
			// reporting and shows the check_voice_record_permission alert.
			if (!FileUtil.exist(recordFile) || FileUtil.getFileSize(recordFile) <= 0) {
				stopRecord(0);
				new DialogHelper().showAlertConfirmTip(mContext,mContext.getString(R.string.check_voice_record_permission),null);
				return;
			}

			duration++;
			if (tvTime != null) {
				tvTime.setText(DateUtil.formatDurationColon(duration));
			}
			if (duration < maxRecordLength) {
                // With the default of 30, the text turns red at 25 seconds, and the tick that
                // reaches 30 stops the recording and reports 30.
                if (duration == maxRecordLength - 5){
                    tvTime.setTextColor(Color.RED);
                }
				handler.postDelayed(this, 1000);
			} else {
				onStopRecord();
			}
		}
	};

	private Handler uiUpdatehandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The level arrives as the message code; e.g. 62 shows bars two and three and hides
			// four, while negative infinity casts to Integer.MIN_VALUE and hides all three.
			int v = msg.what;
			LogUtil.d(TAG, "v==" + v);
			if (v > STEP_1) {
				imgRecord2.setVisibility(View.VISIBLE);
			} else {
				imgRecord2.setVisibility(View.INVISIBLE);
			}

			if (v > STEP_2) {
				imgRecord3.setVisibility(View.VISIBLE);
			} else {
				imgRecord3.setVisibility(View.INVISIBLE);
			}

			if (v > STEP_3) {
				imgRecord4.setVisibility(View.VISIBLE);
			} else {
				imgRecord4.setVisibility(View.INVISIBLE);
			}
		}
	};

	private Recorder.RecordVolumeCallBack mRecordVolumeCallBack = new Recorder.RecordVolumeCallBack() {

		@Override
		public void onVolumeChange(double v) {
			// Runs on the Recorder's thread; the message hands the truncated level to the thread
			// whose looper built uiUpdatehandler.
			uiUpdatehandler.sendEmptyMessage((int) v);
		}
	};
}
