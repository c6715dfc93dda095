/*
 * Drives a hold-to-record voice panel: pressing the container starts a Recorder writing to a new
 * time-named file and a one-second timer that counts up in the time label. Releasing stops both,
 * hides the panel and reports the file name and elapsed seconds to the RecordCallback, while a
 * cancelled gesture stops without reporting. The open flag and the button icon track whether the
 * panel is shown, and release drops the view references and stops any recorder still running.
 */
package com.dravivan.basePro.module.audio;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dravivan.baseui.R;
import com.lanmenix.util.DateUtil;
import com.lanmenix.util.FileUtil;
import com.lanmenix.util.LogUtil;

import java.io.File;

/**
 * 语音录制控件包装类
 */

public class RecorderWrapper {
    // 录音时间
    private TextView tvTime;
    // 语音按钮
    private ImageButton touchView;
    // 语音按钮图片资源
    private int audioResId;
    private int audioPressedResId;
    // 容器
    private View container;
    /**
     * Created with the constructing thread's Looper, so the timer ticks run on that thread.
     */
    private Handler handler = new Handler();
    // 录制时长
    private long duration = 0;
    //录制文件
    private File recordFile = null;

    //录音时间计时器
    private Runnable updater = new Runnable() {
        @Override
        public void run() {
            if (tvTime != null) {
                // Counts whole seconds: the first tick fires one second after the press, so
                // holding for 3.5 s gives a duration of 3. Reposting itself keeps the count going
                // until removeCallbacks on up or cancel.
                duration++;
                tvTime.setText(DateUtil.formatDuration(duration));
                handler.postDelayed(this, 1000L);
            }
        }
    };

    private boolean open = false;
    private RecordCallback callback;
    private Recorder recorder;
    private String localName;
    public RecorderWrapper(View container, TextView tvTime, ImageButton touchView, int audioResId, int audioPressedResId){
        this.container = container;
        this.tvTime = tvTime;
        this.touchView = touchView;
        this.audioResId= audioResId;
        this.audioPressedResId = audioPressedResId;
        // Touch handling is wired at construction, so the container must already be non-null here.
        setTouchListener();
    }

    public void setCallback(RecordCallback callback) {
        this.callback = callback;
    }

    public void closeBoard(){
        container.setVisibility(View.GONE);
        touchView.setImageResource(R.drawable.icon_func_audio);
        open = false;
    }

    public void openBoard(){
        container.setVisibility(View.VISIBLE);
        touchView.setImageResource(R.drawable.icon_func_keyboard);
        tvTime.setText(DateUtil.formatDuration(0));
        open = true;
    }

    public void switchBoard(){
        if(open){
            closeBoard();
        }else {
            openBoard();
        }
    }

    public boolean isOpen(){
        return open;
    }

    private void setTouchListener(){
        container.setOnTouchListener(new View.OnTouchListener() {
            @Override
            @SuppressLint("ClickableViewAccessibility")
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    RecorderWrapper.this.beginRecord();
                    // The first tick is delayed a second because beginRecord has already shown
                    // zero.
                    handler.postDelayed( updater, 1000L );
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    handler.removeCallbacks( updater );
                    RecorderWrapper.this.stopRecord();
                } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                    // A cancelled gesture stops the timer and the recorder without reporting.
                    handler.removeCallbacks( updater );
                    RecorderWrapper.this.releaseAudioUtil();
                }
                LogUtil.d("action ====== " + (event.getAction() & 0xff));
                return false;
            }
        });
    }

    // 开始语音录制
    private void beginRecord( ){
        // Stops any recorder left from an earlier press so that only one records at a time.
        releaseAudioUtil();
        recorder = new Recorder();
        recorder.startRecord(initFile());
        // Reset after the new recorder starts so the reported duration counts only this press.
        duration = 0;
        tvTime.setText(DateUtil.formatDuration(duration));
    }

    private File initFile(){
        // The name is the current time plus a fixed suffix; the callback receives this name, while
        // recordFile keeps the File.
        localName = DateUtil.currentTime() + "dravivan.a";
        recordFile = FileUtil.newFileByName(localName);
        return recordFile;
    }

    // 结束语音录制
    private void stopRecord( ){
        // Hides the panel before reporting, so the callback sees isOpen() as false.
        closeBoard();
        releaseAudioUtil();
        if(callback != null){
            callback.handleRecordEnd(localName, duration);
        }
    }

    public void release(){
        // Once tvTime is null, a pending timer tick does nothing and stops reposting itself.
        container = null;
        tvTime = null;
        touchView = null;
        releaseAudioUtil();
    }

    // 释放音频录制控件相关
    private void releaseAudioUtil(){
        // The null check makes repeated calls harmless, for example a cancel followed by release.
        if(recorder != null){
            recorder.stopRecord();
            recorder = null;
        }
    }

}
