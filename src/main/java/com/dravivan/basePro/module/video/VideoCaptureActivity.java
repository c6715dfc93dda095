/*
 * Turns the inherited recording screen into a tap-to-start, tap-to-stop recorder. onCreate hides
 * the switch, tip, progress and OK controls and routes btRecord clicks to onClick, while onTouch
 * and isNeedLimitTime both return false. Stopping hands the output path and mRecordTime back to
 * the caller.
 */
package com.dravivan.basePro.module.video;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import com.dravivan.baseui.R;
import com.lanmenix.util.FileUtil;

import java.io.File;

public class VideoCaptureActivity extends VideoRecordActivity implements View.OnClickListener {

    public static void actionLuanch(Activity ac, String path, int code) {
        ac.startActivityForResult(
                new Intent(ac, VideoCaptureActivity.class).putExtra("path", path),
                code);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ibtnSwitch.setVisibility(View.GONE);
        recoredTip.setVisibility(View.GONE);
        mProgressBar.setVisibility(View.GONE);
        ibtnOk.setVisibility(View.GONE);
        btRecord.setOnClickListener(this);
        btRecord.setBackgroundResource(R.drawable.video_rec_pressed);
    }

    /**
     * The record flag picks the branch: the first tap starts recording and swaps in the stop
     * image, and the next tap stops and confirms with no new name.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btrecord) {
            if (!record) {
                startRecord();
                btRecord.setBackgroundResource(R.drawable.video_rec_pressed_stop);
            } else {
                stopRecord(true);
                confirm(null);
            }
        }
    }

    /**
     * With a non-empty newFileName and an existing output file, the file is renamed and the new
     * name returned. With null, as onClick passes, the original "path" extra is returned
     * unchanged.
     */
    protected void confirm(String newFileName) {
        String fileName = getIntent().getStringExtra("path");
        if(!TextUtils.isEmpty(newFileName)) {
            File newFile = FileUtil.newFileByName(newFileName);
            File file = FileUtil.getFileByName(fileName);
            if(file != null && file.exists()) {
                file.renameTo(newFile);
                fileName = newFileName;
            }
        }
        Intent intent = new Intent();
        intent.putExtra("path", fileName);
        intent.putExtra("duration", (long) mRecordTime);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }

    @Override
    protected boolean isNeedLimitTime() {
        return false;
    }

}
