/*
 * Records a short video while the record button is held, shown on a full-screen 640x480 camera
 * preview. The camera is reopened and previewed on every surfaceChanged and released on surface
 * destruction and in onPause, which also finishes the screen. Long click and touch release post
 * start and stop messages to one Handler. That Handler also ticks every 50 ms to advance
 * mRecordTime and the progress bar, and stops and confirms on its own once the counter passes 8000
 * ms. Recording goes through the RMMP4 singleton into the file named by the "path" extra, and
 * confirm returns that path with the duration.
 */
package com.dravivan.basePro.module.video;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dravivan.basePro.BaseFragment;
import com.dravivan.basePro.SecondaryActivity;
import com.dravivan.basePro.util.ResourceUtil;
import com.dravivan.baseui.R;
import com.lanmenix.util.LogUtil;
import com.rm.mp4.RMMP4;

import java.io.IOException;
import java.util.List;

public class RMVideoRecordActivity extends SecondaryActivity implements SurfaceHolder.Callback,
        View.OnLongClickListener, View.OnTouchListener {

    private static final int EVENT_RECORD_TIME = 100;
    private static final int EVENT_RECORD_START = 101;
    private static final int EVENT_RECORD_STOP = 102;
    /**
     * Times are milliseconds as counted by the ticks; progress is mRecordTime*100/MAX_RECORD_TIME,
     * so 4000 ms shows 50 on the bar's default 0–100 range.
     */
    protected static final int MAX_RECORD_TIME = 8000;
    protected static final int MIN_RECORD_TIME = 1000;
    /**
     * Each tick adds this fixed amount to mRecordTime, so the counter measures ticks handled
     * rather than wall-clock time.
     */
    protected static final int UPDATE_TIME = 50;
    private static final Point VIDEO_SIZE_BIG = new Point(640, 480);
    
    protected ImageButton btRecord;
    protected ImageButton ibtnOk;
    protected ImageButton ibtnSwitch;
    protected int mRecordTime;
    private boolean backMode = true;
    protected TextView recoredTip;

    /**
     * Both overloads start VideoRecordActivity, not this class, passing the output file in the
     * "path" extra.
     */
    public static void actionLuanch(BaseFragment ac, String path, int code) {
        ac.startActivityForResult(
                new Intent(ac.getActivity(), VideoRecordActivity.class).putExtra("path", path),
                code);
    }

    public static void actionLuanch(Activity ac, String path, int code) {
        ac.startActivityForResult(
                new Intent(ac, VideoRecordActivity.class).putExtra("path", path),
                code);
    }

    private SurfaceView surface;
    private SurfaceHolder holder;
    protected ProgressBar mProgressBar;
    private Camera mCamera;
    private int mPreviewWidth;
    private int mPreviewHeight;
    private boolean isLongCLick;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        disableSystemBarTint();
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_video_record);
        ResourceUtil.findViewById(this, R.id.ibtn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        recoredTip = (TextView) findViewById(R.id.txtrec);
        ibtnOk = (ImageButton) findViewById(R.id.ibtn_ok);
        ibtnOk.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Confirming needs strictly more than MIN_RECORD_TIME, so at exactly 1000 ms a tap
                // does nothing.
                if (mRecordTime > MIN_RECORD_TIME) {
                     confirm();
                }

            }
        });
        ibtnSwitch = (ImageButton) findViewById(R.id.ibtn_switch);
        if (hasMultiCameras()) {
            ibtnSwitch.setVisibility(View.VISIBLE);
            ibtnSwitch.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                     // Switching is refused while recording, because initCamera stops the recorder
                     // along with the camera.
                     if (!record) {
                    	 switchCamera();
                     } 
                   
                }
            });
        }else {
            ibtnSwitch.setVisibility(View.GONE);
        }

        surface = (SurfaceView) findViewById(R.id.surface);
        holder = surface.getHolder();
        holder.addCallback(this);
        holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        
        mProgressBar = (ProgressBar) findViewById(R.id.progress);
        mProgressBar.setIndeterminate(false);

        btRecord = (ImageButton) findViewById(R.id.btrecord);

        // A long press starts recording and the touch listener stops it on ACTION_UP; onTouch
        // returns false so the view still receives the events it needs to detect the long press.
        btRecord.setOnLongClickListener(this);
        btRecord.setOnTouchListener(this);

    }

    private boolean hasMultiCameras() {
        return Camera.getNumberOfCameras() > 1;
    }

    /**
     * initCamera closes the old camera before opening the other one. On failure it finishes the
     * activity and leaves mCamera null, in which case nothing more is done here.
     */
    private void switchCamera() {
        backMode = !backMode;

        initCamera();
        if (mCamera == null) {
            return;
        }
        try {
            mCamera.setPreviewDisplay(holder);
            startPreview();
        } catch (IOException e) {
            e.printStackTrace();

        }

    }

    private Camera openBack() {
        return Camera.open();
    }

    /**
     * Returns null when no front-facing camera exists, which makes initCamera finish the activity.
     */
    private Camera openFront() {
        Camera camera = null;
        int cameraCount = Camera.getNumberOfCameras();//得到摄像头的个数
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        for (int i = 0; i < cameraCount; i++) {
            Camera.getCameraInfo(i, cameraInfo);//得到每一个摄像头的信息
            if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) //代表前置摄像头
            {
                camera = Camera.open(i);//打开当前选中的摄像头
                break;
            }
        }
        return camera;
    }

    /**
     * The recorder is stopped before the camera it uses is released, and mCamera is nulled so
     * repeated calls leave the camera alone.
     */
    private void releaseCamera() {
        try {
            releaseRecorder();
        } catch (Exception e1) {
            e1.printStackTrace();
        }

        if (mCamera != null) {
            mCamera.stopPreview();
            mCamera.setPreviewCallback(null);
            mCamera.release();
            mCamera = null;
        }
    }

    /**
     * Always releases first, so at most one camera is held, and resets the time counter. Any
     * failure to open the camera or rotate its display shows a toast and finishes. Otherwise the
     * preview size is fixed at 640x480 for startPreview.
     */
    private void initCamera() {

        try {
            releaseCamera();
            releaseRecordTime();
            if (backMode)
                mCamera = openBack();
            else
                mCamera = openFront();

        } catch (Exception ex) {
            Toast.makeText(getBaseContext(), R.string.init_camera_error, Toast.LENGTH_SHORT).show();
            mCamera = null;

        }
        if (mCamera == null) {
            finish();
        } else {
            mPreviewWidth = VIDEO_SIZE_BIG.x;
            mPreviewHeight = VIDEO_SIZE_BIG.y;
            try {
                mCamera.setDisplayOrientation(90);
            } catch (Exception e) {
                Toast.makeText(getBaseContext(), R.string.init_camera_error, Toast.LENGTH_SHORT).show();
                mCamera = null;
                finish();
                LogUtil.e("catch", e);
            }
        }
    }

    /**
     * True only between a successful RMMP4 start and a stop. It makes repeated start or stop
     * messages have no effect and blocks camera switching.
     */
    boolean record = false;


    /**
     * Created during construction on the main thread, so every message here is handled on the UI
     * thread.
     */
    private Handler RecordTimeHandle = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case EVENT_RECORD_TIME:
                    // After 160 ticks mRecordTime is 8000, which is not yet over the limit. Tick
                    // 161 therefore raises it to 8050 (progress 100), and tick 162 stops and
                    // confirms.
                    if (mRecordTime > MAX_RECORD_TIME) {
                        removeMessages(EVENT_RECORD_TIME);
                        stopRecord(false);
                        confirm();
                        break;
                    }

                    if(mRecordTime > MIN_RECORD_TIME){
                        ibtnOk.setImageResource(R.drawable.icon_record_enable);
                    }else {
                        ibtnOk.setImageResource(R.drawable.icon_record_disable);
                    }
                    if (mRecordTime == 0) {
                    }
                    mRecordTime += UPDATE_TIME;
                    setProgressBar(mRecordTime * 100 / MAX_RECORD_TIME);
                    RecordTimeHandle.sendEmptyMessageDelayed(EVENT_RECORD_TIME, UPDATE_TIME);
                    break;
                case EVENT_RECORD_START:
                    if (!record) {
                        startRecord();
                    }

                    break;
                case EVENT_RECORD_STOP:
                    if (record) {
                        stopRecord(true);

                    }
                    break;
            }
        }
    };

    /**
     * Must run while mCamera is open. The frame rate is the middle entry of the supported list,
     * e.g. index 1 (24) of [15, 24, 30], or 15 when the list is empty. On success the counter and
     * progress restart and the first tick is queued; on failure the recorder is stopped and the
     * screen finished.
     */
    protected void startRecord() {

        RMMP4.getInstance().setCamera(mCamera);
        List<Integer> frameRate = mCamera.getParameters().getSupportedPreviewFrameRates();

        if (!backMode) {
            RMMP4.getInstance().setOrientationHint(270);
        } else {
            RMMP4.getInstance().setOrientationHint(90);
        }
        RMMP4.getInstance().setOutputFile(getIntent().getStringExtra("path"));
        RMMP4.getInstance().setVideoEncodingBitRate(800);
        RMMP4.getInstance().setVideoSize(VIDEO_SIZE_BIG.x, VIDEO_SIZE_BIG.y);
        if (frameRate.isEmpty()) {
            RMMP4.getInstance().setVideoFrameRate(15);
        } else {
            RMMP4.getInstance().setVideoFrameRate(frameRate.get(frameRate.size() / 2));
        }


        try {
            RMMP4.getInstance().start();
            record = true;
            mRecordTime = 0;
            setProgressBar(0);
            ibtnOk.setImageResource(R.drawable.icon_record_disable);

            if (isNeedLimitTime())
                RecordTimeHandle.sendEmptyMessageDelayed(EVENT_RECORD_TIME, UPDATE_TIME);

        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getBaseContext(), R.string.init_camera_error, Toast.LENGTH_SHORT).show();
            RMMP4.getInstance().stop();
            finish();
        }


    }

    /**
     * Removing pending ticks freezes mRecordTime at its last value, which confirm then reports.
     * record is cleared in the finally block, so even a stop that throws leaves the screen able to
     * start again.
     */
    protected void stopRecord(boolean preview) {
        if (record) {
            try {
                if (isNeedLimitTime())
                    RecordTimeHandle.removeMessages(EVENT_RECORD_TIME);
                RMMP4.getInstance().stop();
            } catch (Exception e) {
                e.printStackTrace();
                LogUtil.e(this.getClass().getName(), e);

            } finally{
            	RMMP4.getInstance().stop();
            	record=false;
            }
        }
    }

    private synchronized void releaseRecorder() throws Exception {
    	RMMP4.getInstance().stop();
        record = false;

    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {

    }

    /**
     * surfaceCreated does nothing, so this is where the camera is first opened. Each later surface
     * change reopens the camera, which also stops any recording in progress.
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        releaseCamera();
        initCamera();
        startPreview();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        releaseCamera();
        releaseRecordTime();
    }

    private void startPreview() {
        if (mCamera == null) {
            finish();
        } else {
            Camera.Parameters parameters = mCamera.getParameters();

            try {
                // The recorder's frame buffer is sized for the fixed 640x480 preview, so a camera
                // that refuses that size closes the screen like any other camera failure.
                parameters.setPreviewSize(mPreviewWidth, mPreviewHeight);
                mCamera.setParameters(parameters);
                // Has to be called before starting preview.
                mCamera.setPreviewDisplay(surface.getHolder());
                // Start the camera preview.
                mCamera.startPreview();
            } catch (Exception exception) {
                exception.printStackTrace();
                Toast.makeText(getBaseContext(), R.string.init_camera_error, Toast.LENGTH_SHORT).show();
                finish();
            }
        }

    }


    /**
     * Leaving the screen releases everything and finishes it; unless confirm already set a result,
     * the caller gets RESULT_CANCELED.
     */
    @Override
    protected void onPause() {
        super.onPause();
        releaseCamera();
        releaseRecordTime();
        RMMP4.getInstance().release();
        RMVideoRecordActivity.this.finish();
    }

    /**
     * The duration is clamped to MAX_RECORD_TIME: an automatic stop at 8050 ms reports 8000, while
     * a manual confirm at 3250 ms reports 3250.
     */
    protected void confirm() {
        RMMP4.getInstance().stop();
        RMMP4.getInstance().mp4Mudex();
        RMMP4.getInstance().release();
       
        Intent intent = new Intent();
        intent.putExtra("path", getIntent().getStringExtra("path"));

        if (mRecordTime > MAX_RECORD_TIME) {
            intent.putExtra("duration", (long) MAX_RECORD_TIME);
        } else {
            intent.putExtra("duration", (long) mRecordTime);
        }

        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public boolean onLongClick(View v) {
        if (v.getId() == R.id.btrecord) {
            // Pending start and stop messages are cleared first so a stale one cannot act after
            // this start.
            RecordTimeHandle.removeMessages(EVENT_RECORD_START);
            RecordTimeHandle.removeMessages(EVENT_RECORD_STOP);
            RecordTimeHandle.sendEmptyMessage(EVENT_RECORD_START);
        }
        return false;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (v.getId() == R.id.btrecord) {
            // A release before the long press fires posts a stop that has no effect because record
            // is still false.
            if (event.getAction() == MotionEvent.ACTION_UP) {
                RecordTimeHandle.sendEmptyMessage(EVENT_RECORD_STOP);
            }
        }
        return false;
    }

    private void setProgressBar(int preSecond) {
        mProgressBar.setProgress(preSecond);
        mProgressBar.invalidate();
    }

    private void releaseRecordTime() {
        LogUtil.d("releaseRecordTime");
        isLongCLick = false;
        mRecordTime = 0;
        setProgressBar(0);
        if (isNeedLimitTime())
            RecordTimeHandle.removeMessages(EVENT_RECORD_TIME);
    }

    /**
     * Gates the tick loop. With false, nothing in this class advances mRecordTime, so there is no
     * automatic stop, the OK button never passes its check, and confirm reports 0.
     */
    protected boolean isNeedLimitTime() {
        return true;
    }
}
