/*
 * Records microphone audio into a timestamp-named MP3 through RecMicToMp3 and returns the file
 * name and elapsed seconds to the caller as an activity result. The recorder reports back through
 * the handler field. Its start message sets isRecord and starts a one-second ticker, volume
 * messages pick a level image, and its stop message ends the ticker, fills the result and
 * finishes. The start button starts recording and then toggles pause, while the stop button and
 * the title's right text stop it. Back while recording asks for confirmation and then leaves
 * without setting a result.
 */
package com.dravivan.basePro.module.audio;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravivan.basePro.BaseActivity;
import com.dravivan.baseui.R;
import com.dravivan.component.TitleModule;
import com.lanmenix.util.DateUtil;
import com.lanmenix.util.DialogUtil;
import com.lanmenix.util.FileUtil;
import com.lanmenix.util.LogUtil;
import com.uraroji.garage.android.lame.RecMicToMp3;

import java.io.File;

public class AudioRecordActivity extends BaseActivity implements View.OnClickListener {

	private static final String TAG = AudioRecordActivity.class.getSimpleName();

	/**
	 * Every launcher starts the screen for a result, which carries the path and duration extras.
	 */
	public static void actionLunch(Activity context,int reqCode) {
        context.startActivityForResult(new Intent(context, AudioRecordActivity.class),reqCode);
    }

    public static void actionLunch(Fragment f,int reqCode) {
        f.startActivityForResult(new Intent(f.getActivity(), AudioRecordActivity.class),reqCode);
    }

    /**
     * These two extras go back to the caller unchanged, because setCallbackData writes its result
     * into this same starting intent.
     */
    public static void actionLunch(Activity context,int reqCode,String entOrOrgId,String dirId) {
        context.startActivityForResult(new Intent(context, AudioRecordActivity.class)
                .putExtra("entororg_id", entOrOrgId)
                .putExtra("dir_id", dirId), reqCode);
    }

	/**
	 * Volume thresholds for onVolumeChange: once the reported volume reaches STEPn, level image n
	 * is shown.
	 */
	private static final int STEP1 = 30;
	private static final int STEP2 = 40;
	private static final int STEP3 = 45;
	private static final int STEP4 = 50;
	private static final int STEP5 = 55;
	private static final int STEP6 = 60;
	private static final int STEP7 = 65;
	private static final int STEP8 = 70;
	private static final int STEP9 = 75;
	private static final int STEP10 = 80;

	private TitleModule titleModule;
	private boolean hasPermission;
	/**
	 * Set only when the recorder's start message arrives, not when start() is called; it drives
	 * the button behaviour, the back confirmation and the ticker.
	 */
	private boolean isRecord;
	private String localName;

	private RecMicToMp3 mRecMicToMp3;
	/**
	 * Seconds counted by updater while recording and not paused, returned as the duration extra.
	 */
	private long duration = 0;
	private File recordFile = null;
	private ImageView recordStart, recordStop, recordShow;
	private TextView tvTime;

	/**
	 * Level images chosen by onVolumeChange, with index 0 used below STEP1.
	 */
	private int[] volResIds = new int[] { R.drawable.icon_record_animate_00,
			R.drawable.icon_record_animate_01,
			R.drawable.icon_record_animate_02,
			R.drawable.icon_record_animate_03,
			R.drawable.icon_record_animate_04,
			R.drawable.icon_record_animate_05,
			R.drawable.icon_record_animate_06,
			R.drawable.icon_record_animate_07,
			R.drawable.icon_record_animate_08,
			R.drawable.icon_record_animate_09,
			R.drawable.icon_record_animate_10,
			R.drawable.icon_record_animate_11 };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs before the layout is set, so the recorder and its target file exist before any
		// click can reach onClick.
		initParams();
		setContentView(R.layout.activity_audio_record);
		initTitle();
		initViews();
	}

	private void initTitle() {
		titleModule = new TitleModule(findViewById(R.id.title_container));
		titleModule.setActionTitle(getString(R.string.str_record_audio));
		titleModule.setActionRightText(getString(R.string.app_comple));
		titleModule.setActionLeftIcon(R.drawable.icon_back);
		titleModule.setEvent(this);
	}

	private void initViews() {
		recordStart = (ImageView) findViewById(R.id.record_start);
		recordStop = (ImageView) findViewById(R.id.record_stop);
		recordShow = (ImageView) findViewById(R.id.record_show);
		tvTime = (TextView) findViewById(R.id.tv_time);
		recordStart.setOnClickListener(this);
		recordStop.setOnClickListener(this);
		recordShow.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Until the start message arrives, isRecord is false and the button calls start(); after
		// that each press flips the recorder's pause state. The icon then follows that state: the
		// start icon while paused, the pause icon while running.
		if (v.getId() == R.id.record_start) {
			// 开始录音
			if (!isRecord) {
				mRecMicToMp3.start();
			} else {
				// 暂停
				if (!mRecMicToMp3.isPause()) {
					mRecMicToMp3.pause(true);
				} else if (mRecMicToMp3.isPause()) {
					// 开启
					mRecMicToMp3.pause(false);
				}
			}
			// 调整暂停继续的图片显示
			if (mRecMicToMp3.isPause()) {
				recordStart.setImageResource(R.drawable.icon_button_start);
			} else {
				recordStart.setImageResource(R.drawable.icon_button_pause);
			}
		} else if (v.getId() == R.id.record_stop
				|| v.getId() == R.id.right_txt_event_layout) {
			// Stopping only asks the recorder to stop; the result is delivered once its stop
			// message reaches onStopRecord.
			stopRecord();
		} else if (v.getId() == R.id.left_img_event_layout) {
			onBackPressed();
		}
	}

	private void onRecordStart() {
		LogUtil.printInfo(TAG, "onRecordStart start recording...");
		tvTime.setTextColor(getResources().getColor(
				R.color.color_pub_recode_time_color));
		// Resets the counter and schedules the first tick one second out, so the display reads
		// 00:00 until a full second has passed.
		duration = 0;
		tvTime.setText("00:00");
		handler.postDelayed(updater, 1000);
		isRecord = true;
	}

	private void onStopRecord() {
		handler.removeCallbacks(updater);
		LogUtil.printInfo(TAG, "onRecordStart end recording...");
		// A null name skips renaming, so the file keeps the timestamp name from initParams.
		setCallbackData(null);
	}

	private void stopRecord() {
		// With no recording started there is nothing to return, so the screen closes without
		// setting a result.
		if (isRecord) {
			mRecMicToMp3.stop();
		}else{
			finish();
		}
	}

	private void onPauseRecord() {
	}

	// 显示重命名弹窗
	private void showRenameDialog() {
		DialogUtil.showInputDialog(this, new DialogUtil.DialogParams(
				getString(R.string.str_rename), localName, this), true,
				24);
	}

	// 设置录音文件信息
	private void setCallbackData(String newFileName) {
		// The rename happens only if the old file exists; otherwise the original name is returned.
		// The result reuses the starting intent, so extras from actionLunch go back alongside
		// path, which holds the name given to FileUtil rather than an absolute path, and duration
		// in seconds.
		String fileName = localName;
		if (!TextUtils.isEmpty(newFileName)) {
			File newFile = FileUtil.newFileByName(newFileName);
			File file = FileUtil.getFileByName(localName);
			if (file != null && file.exists()) {
				file.renameTo(newFile);
				fileName = newFileName;
			}
		}

		Intent intent = getIntent();
		intent.putExtra("path", fileName);
		intent.putExtra("duration", duration);
		setResult(Activity.RESULT_OK, intent);
		finish();
	}

	private void onVolumeChange(int vol) {
		LogUtil.printInfo(TAG, "onVolumeChange vol->" + vol);
		// Example: vol 62 passes STEP6 (60) but not STEP7 (65), so image 6 is shown, and anything
		// under 30 keeps image 0. Volume messages are ignored until isRecord is set.
		if (isRecord) {
			int resId = volResIds[0];
			if (vol >= STEP10) {
				resId = volResIds[10];
			} else if (vol >= STEP9) {
				resId = volResIds[9];
			} else if (vol >= STEP8) {
				resId = volResIds[8];
			} else if (vol >= STEP7) {
				resId = volResIds[7];
			} else if (vol >= STEP6) {
				resId = volResIds[6];
			} else if (vol >= STEP5) {
				resId = volResIds[5];
			} else if (vol >= STEP4) {
				resId = volResIds[4];
			} else if (vol >= STEP3) {
				resId = volResIds[3];
			} else if (vol >= STEP2) {
				resId = volResIds[2];
			} else if (vol >= STEP1) {
				resId = volResIds[1];
			}
			recordShow.setImageResource(resId);
		}
	}

	// Messages sent by RecMicToMp3: started, stopped, volume change, pause
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Codes come from RecMicToMp3. Pause (10) needs no work here because the ticker itself
			// checks isPause().
			switch (msg.what) {
			case 0:
				onRecordStart();
				break;
			case 1:
				onStopRecord();
				break;
			case 9:
				onVolumeChange(msg.arg1);
				break;
			case 10:
				onPauseRecord();
				break;
			default:
				break;
			}
		}
	};

	private Runnable updater = new Runnable() {
		public void run() {
			// The ticker keeps rescheduling every second even while paused, only skipping the
			// count; for example, 75 seconds shows 01:15. onStopRecord removes it.
			if (isRecord && !mRecMicToMp3.isPause()) {
				duration += 1;
				if (tvTime != null) {
					tvTime.setText(String.format("%02d:%02d", duration / 60,
							duration % 60));
				}
			}
			handler.postDelayed(this, 1000);
		}
	};

	private void initParams() {
		// The target file is named from the current time plus .mp3, and setCallbackData returns
		// that same name unless it renames the file.
		localName = DateUtil.formatYMDHMS(DateUtil.currentTime()) + ".mp3";
		recordFile = FileUtil.newFileByName(localName);
		// The handler is a field initializer, so it already exists when it is passed here; 8000 is
		// the sample rate given to the recorder.
		mRecMicToMp3 = new RecMicToMp3(recordFile.getAbsolutePath(), 8000);
		mRecMicToMp3.setHandle(handler);
	}

	@Override
	protected void onDestroy() {
		// Called whether or not recording ever began or has already stopped.
		mRecMicToMp3.stop();
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// Only the dialog's confirm button leaves. Calling the superclass directly avoids showing
		// this dialog again, and no result is set, so the recording is not returned.
		if (isRecord) {
			DialogUtil.showTwoButtonDialog(this, new DialogUtil.DialogParams(null,
					getString(R.string.str_audio_record_giveup),
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (v.getId() == R.id.dialog_sure_btn) {
								AudioRecordActivity.super.onBackPressed();
							}
						}
					}));
		} else {
			super.onBackPressed();
		}
	}
}
