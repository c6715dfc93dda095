/*
 * Drives a hold-to-record voice button. Pressing it starts an MP3 recorder writing to a new file
 * and shows a popup, and a one-second timer counts the elapsed seconds. Dragging above the
 * button's top edge switches the popup to a cancel hint, and releasing either stops the recording
 * and reports the file through RecordCallback or cancels it. Level messages arriving on the
 * panel's handler are mapped onto volume bars. The recorder reference is the shared state that
 * guards the stop paths: once it is null, later stop or cancel calls do nothing, so an automatic
 * stop at the time limit is reported only once.
 */
package com.dravivan.basePro.module.audio;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dravivan.basePro.ProductConfig;
import com.dravivan.baseui.R;
import com.lanmenix.util.DateUtil;
import com.lanmenix.util.FileUtil;
import com.lanmenix.util.LogUtil;
import com.uraroji.garage.android.lame.RecMicToMp3;

import java.io.File;

/**
 * Mp3 录音面板
 */
public class Mp3RecorderPanel {
    protected static final String TAG = Mp3RecorderPanel.class.getSimpleName();
    protected static final long DEFAULT_MAX_RECORD_LENGTH = 30;
    /**
     * Level thresholds used by onVolumeChange: above 50 shows the second bar, above 60 the third,
     * above 65 the fourth.
     */
    protected static final int STEP_1 = 50;
    protected static final int STEP_2 = 60;
    protected static final int STEP_3 = 65;
    private Context mContext;
    private PopupWindow popRecorde;
    private LinearLayout mIndicator;
    private ImageView imgRecord1;
    private ImageView imgRecord2;
    private ImageView imgRecord3;
    private ImageView imgRecord4;
    private ImageView imgRecordDel;
    private LinearLayout mRecordVolume;
    private TextView txtCancel;

    private View container;
    private TextView tvTime;
    private ImageButton touchIcon;
    private int audioResId;
    private int audioPressedResId;
    /**
     * Limit in seconds, since the updater adds one per tick; the recording stops when duration
     * reaches it.
     */
    private int maxRecordLength = 30;
    /**
     * Seconds elapsed in the current recording, reset to 0 by beginRecord and release.
     */
    private long duration = 0;
    private RecordCallback callback;
    private File recordFile = null;
    /**
     * File name set by initFile and handed to the callback when recording ends.
     */
    private String localName;
    private RecMicToMp3 recorder;

    /**
     * @param touchIcon         按住录音按钮
     * @param audioResId        未按下图标
     * @param audioPressedResId 按下图标
     */
    public Mp3RecorderPanel(Context context, View container, TextView tvTime,
                            ImageButton touchIcon, int audioResId, int audioPressedResId) {
        LogUtil.d("Mp3RecorderPanel..");
        this.mContext = context;
        // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height, and false makes the popup not
        // focusable.
        popRecorde = new PopupWindow(container, -1, -2, false);
        this.container = container;
        this.tvTime = tvTime;
        this.touchIcon = touchIcon;
        this.audioResId = audioResId;
        this.audioPressedResId = audioPressedResId;
        // 录音控制
        mIndicator = (LinearLayout) container.findViewById(R.id.record_indicator);
        imgRecord1 = (ImageView) container.findViewById(R.id.record_volume1);
        imgRecord2 = (ImageView) container.findViewById(R.id.record_volume2);
        imgRecord3 = (ImageView) container.findViewById(R.id.record_volume3);
        imgRecord4 = (ImageView) container.findViewById(R.id.record_volume4);
        imgRecordDel =  (ImageView)container.findViewById(R.id.record_del);
        mRecordVolume = (LinearLayout) container.findViewById(R.id.record_volume);
        txtCancel =  (TextView)container.findViewById(R.id.txt_cacel);
        setTouchListener();
    }

    private PlayerWrapper mPlayWrapper;
    /**
     * Same setup as the other constructor, plus a player that the touch handler stops first.
     */
    public Mp3RecorderPanel(Context context, View container, TextView tvTime,
                            ImageButton touchIcon, int audioResId, int audioPressedResId,PlayerWrapper playWrapper) {
        this.mContext = context;
        this.mPlayWrapper = playWrapper;
        popRecorde = new PopupWindow(container, -1, -2, false);
        this.container = container;
        this.tvTime = tvTime;
        this.touchIcon = touchIcon;
        this.audioResId = audioResId;
        this.audioPressedResId = audioPressedResId;
        // 录音控制
        mIndicator = (LinearLayout) container.findViewById(R.id.record_indicator);
        imgRecord1 = (ImageView) container.findViewById(R.id.record_volume1);
        imgRecord2 = (ImageView) container.findViewById(R.id.record_volume2);
        imgRecord3 = (ImageView) container.findViewById(R.id.record_volume3);
        imgRecord4 = (ImageView) container.findViewById(R.id.record_volume4);
        imgRecordDel =  (ImageView)container.findViewById(R.id.record_del);
        mRecordVolume = (LinearLayout) container.findViewById(R.id.record_volume);
        txtCancel =  (TextView)container.findViewById(R.id.txt_cacel);
        setTouchListener();
    }

    /**
     * The callback always gets handleRecordEnd, and it is also told when recording starts if it
     * implements RecordStatusCallback.
     */
    public void setCallback(RecordCallback callback) {
        this.callback = callback;
    }

    /**
     * Read by the updater on every tick, so it is counted in seconds.
     */
    public void setMaxRecordLength(int maxRecordLength) {
        this.maxRecordLength = maxRecordLength;
    }

    private void setTouchListener() {
        touchIcon.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Runs on every touch event, not just the press.
                if (!ProductConfig.isKCB() && mPlayWrapper != null) {
                    mPlayWrapper.stopPlay();
                }
                LogUtil.d(TAG, " X=" + event.getX() + " Y=" + event.getY());
                // Negative Y means the finger is above the button's top edge. Releasing there
                // cancels, releasing inside stops and keeps the recording, and moves toggle the
                // cancel hint by the same test; a move with Y exactly 0 changes nothing.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    onStartRecord();
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (event.getY() < 0) {
                        onMoveOutDel();
                    } else {
                        LogUtil.print("YKBTAG", "up onStopRecord()",true);
                        onStopRecord();
                    }
                } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                    onMoveOutDel();
                } else if (event.getY() < 0) {
                    onMoveOut();
                } else if(event.getY()> 0) {
                    onMoveIn();
                }
                // Returning false leaves the event to the button's own onTouchEvent.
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
        // beginRecord resets duration to 0 before the first tick is posted one second later, so
        // the first tick sets it to 1.
        beginRecord();
        LogUtil.print("YKBTAG","duration = "+duration,true);
        handler.postDelayed(updater, 1000);
    }


    /**
     * While the finger is outside the button, the volume bars are hidden and the delete icon and
     * cancel tip are shown instead.
     */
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

    /**
     * Cancel path, which reports -1 instead of the elapsed seconds. The recorder check turns
     * repeated calls into no-ops once stopRecord has cleared it.
     */
    private synchronized void onMoveOutDel() {
        if(recorder != null) {
            LogUtil.d(TAG, "onMoveOutDel..");
            touchIcon.setImageResource(audioResId);
            handler.removeCallbacks(updater);
            stopRecord(-1);
            release();
        }
    }

    /**
     * Finish path, which reports the elapsed seconds. The updater also calls it at the limit, and
     * the later finger-up then finds recorder null and does nothing.
     */
    private synchronized void onStopRecord() {
        if(recorder != null) {
            LogUtil.d(TAG, "onStopRecord..");
            touchIcon.setImageResource(audioResId);
            handler.removeCallbacks(updater);
            stopRecord(duration);
            release();
        }
    }

    /**
     * Runs on the handler each second. With maxRecordLength 30, the text turns red when duration
     * hits 25, and at 30 the updater stops the recording instead of rescheduling, reporting 30
     * seconds.
     */
    private Runnable updater = new Runnable() {
        @Override
        public void run() {
            duration++;
            if (tvTime != null) {
                tvTime.setText(DateUtil.formatDurationColon(duration));
            }
            if (duration < maxRecordLength) {
                if(duration == maxRecordLength - 5) {
                    tvTime.setTextColor(Color.RED);
                }
                LogUtil.print("YKBTAG", "set duration = " + duration, true);
                handler.postDelayed(this, 1000);
            } else {
                onStopRecord();
            }

        }
    };


    /**
     * Created without a Looper, so it is bound to the thread that builds the panel; the updater
     * and any messages sent by the recorder it is given in beginRecord run there.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // 录音音量变化
                case 9:
                    // arg1 carries the level that is compared against the STEP thresholds.
                    onVolumeChange(msg.arg1);
                    break;
            }
        }
    };

    /**
     * 开始录音
     */
    private void beginRecord() {
        // Stops any recorder still running, so only one writes at a time.
        releaseAudioUtil();
        // Each recording gets a new file named from the current time.
        recorder = new RecMicToMp3(initFile().getAbsolutePath(),8000);
        recorder.setHandle(handler);
        recorder.start();
        mIndicator.setVisibility(View.VISIBLE);
        duration = 0;
        tvTime.setText(DateUtil.formatDurationColon(0));
        // The popup is centered on the window's root view and raised 100 pixels.
        popRecorde.showAtLocation(container.getRootView(), Gravity.CENTER, 0, -100);
    }


    private void onVolumeChange(int volume) {
        LogUtil.d(TAG, "v==" + volume);
        // For example, a level of 62 shows bars 2 and 3 and hides bar 4; bar 1 is never changed
        // here.
        if (volume > STEP_1) {
            imgRecord2.setVisibility(View.VISIBLE);
        } else {
            imgRecord2.setVisibility(View.INVISIBLE);
        }
        if (volume > STEP_2) {
            imgRecord3.setVisibility(View.VISIBLE);
        } else {
            imgRecord3.setVisibility(View.INVISIBLE);
        }
        if (volume > STEP_3) {
            imgRecord4.setVisibility(View.VISIBLE);
        } else {
            imgRecord4.setVisibility(View.INVISIBLE);
        }
    }

    private File initFile() {
        // localName is overwritten for each recording, so stopRecord reports the file of the
        // latest one.
        localName = FileUtil.getMP3AudioName("init"+DateUtil.currentTime());
        recordFile = FileUtil.newFileByName(localName);
        return recordFile;
    }

    /**
     * Stops the recorder before notifying the callback, then hides the popup; dur is the number of
     * seconds to report, or -1 on cancel.
     */
    private void stopRecord(long dur) {
        releaseAudioUtil();
        handler.removeCallbacks(updater);
        if(callback != null) {
            callback.handleRecordEnd(localName, dur);
        }
        popRecorde.dismiss();
    }

    /**
     * 重置录音界面并释放录音器
     */
    public void release() {
        // Public so callers can reset the panel; with no recorder it only resets the views,
        // because releaseAudioUtil checks for null.
        duration = 0;
        tvTime.setText(DateUtil.formatDurationColon(0));
        // Restores the normal colour after the red shown in the last five seconds.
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

    /**
     * Clearing recorder here is what the recorder != null checks in the stop paths rely on.
     */
    private void releaseAudioUtil() {
        if(recorder != null) {
            recorder.stop();
            recorder = null;
        }
    }
}
