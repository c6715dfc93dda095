/*
 * Records a short video while the user holds the record button, then returns the output path and
 * duration to the caller. onResume opens the back or front camera according to backMode and picks
 * a preview size by aspect ratio. The surface callbacks then attach the camera and start the
 * preview. Pressing the button posts EVENT_RECORD_START to the Handler, and releasing it posts
 * EVENT_RECORD_STOP. While recording, the Handler ticks every 50 ms, advancing mRecordTime and the
 * progress bar, and it stops and confirms by itself once 8000 ms is passed. The encoder comes from
 * shared preferences, and a failed start replaces it with the device default.
 */
package com.dravivan.basePro.module.video;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dravivan.basePro.BaseFragment;
import com.dravivan.basePro.SecondaryActivity;
import com.dravivan.basePro.util.ResourceUtil;
import com.dravivan.baseui.R;
import com.dravivan.component.RotateTextView;
import com.lanmenix.util.LogUtil;

import java.io.IOException;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class VideoRecordActivity extends SecondaryActivity implements SurfaceHolder.Callback, View.OnLongClickListener, View.OnTouchListener {
    /**
     * All three values are in milliseconds. Each tick adds UPDATE_TIME to mRecordTime, and MIN and
     * MAX are compared against that running total.
     */
    protected static final int UPDATE_TIME = 50;
    protected static final int MIN_RECORD_TIME = 1000;
    protected static final int MAX_RECORD_TIME = 8000;

    protected RotateTextView txtClose;
    protected RotateTextView txtCancel;
    protected ImageView btChange;
    protected ImageButton btRecord;
    protected int mRecordTime;
    private SurfaceView surface;
    private SurfaceHolder holder;
    private Camera mCamera;
    private MediaRecorder recorder;
    private boolean backMode = true;
    private List<Camera.Size> mSupportedPreviewSizes;
    private Camera.Size mPreviewSize;
    private boolean isLongCLick;
    protected ProgressBar mProgressBar;
    protected ImageButton ibtnOk;
    protected ImageButton ibtnSwitch;
    protected TextView recoredTip;

    /**
     * Both sizes are 4:3, so getOptimalPreviewSize targets a ratio of about 1.333 whichever one is
     * chosen.
     */
    private static final Point VIDEO_SIZE_BIG = new Point(640, 480);
    private static final Point VIDEO_SIZE_SMALL = new Point(320, 240);

    /**
     * @param path        视频文件路径
     * @param requestCode 接收返回时的请求码
     */
    public static void actionLuanch(BaseFragment ac, String path, int requestCode) {
        ac.startActivityForResult(new Intent(ac.getActivity(), RMVideoRecordActivity.class).putExtra("path", path), requestCode);
    }

    /**
     * @param path        视频文件路径
     * @param requestCode 接收返回时的请求码
     */
    public static void actionLuanch(Activity ac, String path, int requestCode) {
        ac.startActivityForResult(new Intent(ac, RMVideoRecordActivity.class).putExtra("path", path), requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        disableSystemBarTint();
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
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
            @Override
            public void onClick(View v) {
                // The comparison is strict, so a recording of exactly 1000 ms is still rejected as
                // too short.
                if (mRecordTime > MIN_RECORD_TIME) {
                    confirm();
                } else {
                    Toast.makeText(getBaseContext(), R.string.video_record_too_short, Toast.LENGTH_LONG).show();
                }
            }
        });

        ibtnSwitch = (ImageButton) findViewById(R.id.ibtn_switch);
        if (hasMultiCameras()) {
            ibtnSwitch.setVisibility(View.VISIBLE);
            ibtnSwitch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicks are ignored while recording, because initCamera releases the recorder
                    // and camera before it reopens one.
                    if (!record) {
                        switchCamera();
                    }
                }
            });
        } else {
            ibtnSwitch.setVisibility(View.GONE);
        }

        surface = (SurfaceView) findViewById(R.id.surface);
        holder = surface.getHolder();
        holder.addCallback(this);
        holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

        mProgressBar = (ProgressBar) findViewById(R.id.progress);
        mProgressBar.setIndeterminate(false);

        btRecord = (ImageButton) findViewById(R.id.btrecord);
        btRecord.setOnLongClickListener(this);
        btRecord.setOnTouchListener(this);
    }

    private boolean hasMultiCameras() {
        return Camera.getNumberOfCameras() > 1;
    }

    /**
     * The surface already exists when this runs, so surfaceCreated will not fire again; the
     * preview display is reattached here by hand. If initCamera fails, it leaves mCamera null and
     * finishes the activity.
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

    /**
     * Opens the first front-facing camera found, or returns null when there is none.
     */
    public Camera openFront() {
        int cammeraCount = 0;
        Camera cam = null;
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        cammeraCount = Camera.getNumberOfCameras();
        for (int camIdx = 0; camIdx < cammeraCount; camIdx++) {
            Camera.getCameraInfo(camIdx, cameraInfo);
            if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                cam = Camera.open(camIdx);
                return cam;
            }
        }
        return cam;
    }

    private void initCamera() {
        try {
            // The old recorder and camera are released first, because a camera can be held by only
            // one open handle.
            releaseCamera();
            if (backMode) {
                mCamera = Camera.open();
            } else {
                mCamera = openFront();
            }

            // A null size list leaves supportBig unchanged. A null camera from openFront fails at
            // getParameters and is caught below.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                List<Camera.Size> sizes = mCamera.getParameters().getSupportedVideoSizes();
                if (sizes != null) {
                    for (int i = 0; i < sizes.size(); i++) {
                        Camera.Size size = sizes.get(i);
                        if (size.width == VIDEO_SIZE_BIG.x && size.height == VIDEO_SIZE_BIG.y) {
                            supportBig = true;
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any failure while opening the camera ends with mCamera null, which makes the check
            // below finish the activity.
            Toast.makeText(getBaseContext(), R.string.init_camera_error, Toast.LENGTH_SHORT).show();
            mCamera = null;
        }

        if (mCamera == null) {
            finish();
        } else {
            mSupportedPreviewSizes = mCamera.getParameters().getSupportedPreviewSizes();
            mPreviewSize = null;

            if (supportBig) {
                mPreviewSize = getOptimalPreviewSize(mSupportedPreviewSizes, VIDEO_SIZE_BIG.x, VIDEO_SIZE_BIG.y);
            } else {
                mPreviewSize = getOptimalPreviewSize(mSupportedPreviewSizes, VIDEO_SIZE_SMALL.x, VIDEO_SIZE_SMALL.y);
            }
            // Rotates only the on-screen preview by 90 degrees for portrait display; it does not
            // change the orientation of the recorded frames.
            mCamera.setDisplayOrientation(90);
        }
    }

    /**
     * Sorts the list in place by descending width, then keeps the size whose width/height ratio is
     * closest to w/h. Because the comparison is strict, ties keep the earlier, wider size. An
     * empty list returns null. For example, with a 640x480 target (ratio 1.333) and sizes 1280x720
     * (1.778), 800x480 (1.667) and 640x480 (1.333), the result is 640x480.
     */
    private Camera.Size getOptimalPreviewSize(List<Camera.Size> sizes, int w, int h) {
        Collections.sort(sizes, new Comparator<Camera.Size>() {
            @Override
            public int compare(Camera.Size lhs, Camera.Size rhs) {
                return rhs.width - lhs.width;
            }
        });

        Camera.Size optimalSize = null;
        float ratio = w * 1.0f / h;
        float optimumRatio = 0.0f;
        for (int i = 0; i < sizes.size(); i++) {
            if (optimalSize == null) {
                optimalSize = sizes.get(0);
                optimumRatio = optimalSize.width * 1.0f / optimalSize.height;
            } else {
                Camera.Size curSize = sizes.get(i);
                float curRatio = curSize.width * 1.0f / curSize.height;
                if (Math.abs(curRatio - ratio) < Math.abs(optimumRatio - ratio)) {
                    optimalSize = curSize;
                    optimumRatio = optimalSize.width * 1.0f / optimalSize.height;
                }
            }
        }

        return optimalSize;
    }

    /**
     * True from a successful recorder start until stopRecord or releaseRecorder. It gates the
     * start and stop messages and camera switching.
     */
    boolean record = false;

    protected void startRecord() {
        // The preview is stopped and the camera unlocked so MediaRecorder can take the camera
        // over; stopRecord locks it again afterwards.
        mCamera.stopPreview();
        // the recording always uses the small video size
        boolean supportBig = false;

        List<Integer> preivewFPS = mCamera.getParameters().getSupportedPreviewFrameRates();
        mCamera.unlock();
        recorder = new MediaRecorder();
        recorder.setCamera(mCamera);

        recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);

        // Only front-camera recordings carry a 180-degree orientation hint.
        if (!backMode) {
            recorder.setOrientationHint(180);
        }

        recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        recorder.setVideoEncoder(getVideoEncodeCodec());
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        recorder.setOutputFile(getIntent().getStringExtra("path"));
        recorder.setPreviewDisplay(holder.getSurface());


        if (supportBig) {
            recorder.setVideoEncodingBitRate(1 * 256 * 1024);
            recorder.setVideoSize(VIDEO_SIZE_BIG.x, VIDEO_SIZE_BIG.y);
        } else {
            recorder.setVideoEncodingBitRate(1 * 128 * 1024);
            recorder.setVideoSize(VIDEO_SIZE_SMALL.x, VIDEO_SIZE_SMALL.y);
        }

        // Uses the middle entry of the supported preview frame rates, or 10 fps when the list is
        // empty. For example, [15, 24, 30] gives index 1, which is 24.
        if (preivewFPS.isEmpty()) {
            recorder.setVideoFrameRate(10);
        } else {
            recorder.setVideoFrameRate(preivewFPS.get(preivewFPS.size() / 2));
        }

        try {
            recorder.prepare();
            recorder.start();
            record = true;
            mRecordTime = 0;
            setProgressBar(0);
            // The OK button shows as disabled until the tick handler sees more than
            // MIN_RECORD_TIME.
            ibtnOk.setImageResource(R.drawable.icon_record_disable);
            if (isNeedLimitTime()) {
                RecordTimeHandle.sendEmptyMessageDelayed(EVENT_RECORD_TIME, UPDATE_TIME);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getBaseContext(), R.string.init_camera_error, Toast.LENGTH_SHORT).show();
            // Stores DEFAULT as the codec, so the next attempt uses the device's default encoder
            // instead of the stored one.
            resetVideoEncodeCodec();
            finish();
        }
    }

    /**
     * startPreview is true when the finger is lifted. It is false for the automatic stop at the
     * time limit, because confirm then finishes the activity. The early return makes repeated
     * calls do nothing.
     */
    protected void stopRecord(boolean startPreview) {
        if (recorder == null || !record) {
            return;
        }
        try {
            if (isNeedLimitTime()) {
                RecordTimeHandle.removeMessages(EVENT_RECORD_TIME);
            }
            recorder.stop();
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e(getClass().getName(), e);
        } finally {
            if (recorder != null) {
                recorder.release();
            }
            recorder = null;
            record = false;
            // The camera is locked back for this activity's own preview use once the recorder has
            // let it go.
            mCamera.lock();
            if (startPreview) {
                mCamera.startPreview();
            }
        }
    }

    /**
     * Called on pause through releaseCamera. Unlike stopRecord, it neither relocks the camera nor
     * clears timer messages. An exception from stop still releases the recorder in finally and is
     * then rethrown.
     */
    private synchronized void releaseRecorder() throws Exception {
        if (recorder != null) {
            try {
                if (record) {
                    recorder.stop();
                }
            } finally {
                recorder.release();
                recorder = null;
                record = false;
            }
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            if (mCamera != null) {
                mCamera.setPreviewDisplay(holder);
            }
        } catch (IOException exception) {
            exception.printStackTrace();
            Toast.makeText(getBaseContext(), R.string.init_camera_error, Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // The preview starts only once a camera is open and the surface has a non-zero size;
        // mPreviewSize comes from initCamera.
        if (mCamera != null && width != 0 && height != 0) {
            startPreview();
        }
    }

    private void startPreview() {
        Camera.Parameters parameters = mCamera.getParameters();
        parameters.setPreviewSize(mPreviewSize.width, mPreviewSize.height);

        mCamera.setParameters(parameters);
        mCamera.startPreview();
    }

    private void autoFocus() {
        mCamera.autoFocus(new Camera.AutoFocusCallback() {
            @Override
            public void onAutoFocus(boolean success, Camera camera) {
                LogUtil.d("onAutoFocus success: " + success);
            }
        });
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (mCamera != null) {
            mCamera.stopPreview();
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // The camera is reopened on every resume and released on every pause; the surface
        // callbacks attach it and start the preview whenever it exists.
        initCamera();
    }

    @Override
    protected void onPause() {
        // Pausing mid-recording stops and releases the recorder and camera, then resets the timer
        // and the progress bar to zero.
        super.onPause();
        releaseCamera();
        releaseRecordTime();
    }

    private void releaseCamera() {
        try {
            releaseRecorder();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (mCamera != null) {
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    protected void confirm() {
        Intent intent = new Intent();
        intent.putExtra("path", getIntent().getStringExtra("path"));
        // The duration is capped because the tick handler only stops once mRecordTime exceeds the
        // limit. For example, a stop at 8050 ms reports 8000.
        if (mRecordTime > MAX_RECORD_TIME) {
            intent.putExtra("duration", (long) MAX_RECORD_TIME);
        } else {
            intent.putExtra("duration", (long) mRecordTime);
        }
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    public boolean onLongClick(View v) {

        if (v.getId() == R.id.btrecord) {

        }
        return false;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning false lets the button keep handling its own events and the long-click
        // listener. Button down clears any pending start or stop and queues a start; button up
        // queues a stop.
        if (v.getId() == R.id.btrecord) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                RecordTimeHandle.sendEmptyMessage(EVENT_RECORD_STOP);
            } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
                RecordTimeHandle.removeMessages(EVENT_RECORD_START);
                RecordTimeHandle.removeMessages(EVENT_RECORD_STOP);
                RecordTimeHandle.sendEmptyMessage(EVENT_RECORD_START);
            }
        }
        return false;
    }

    private boolean supportBig;
    private static final int EVENT_RECORD_TIME = 100;
    private static final int EVENT_RECORD_START = 101;
    private static final int EVENT_RECORD_STOP = 102;

    private Handler RecordTimeHandle = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case EVENT_RECORD_TIME:
                    // Past 8000 ms, recording stops without restarting the preview and the result
                    // is confirmed. Otherwise the first tick, at 0 ms, triggers autofocus once.
                    // Each tick adds 50 ms and sets progress to mRecordTime*100/8000; for example,
                    // 4000 ms shows 50. The next tick is then re-posted.
                    if (mRecordTime > MAX_RECORD_TIME) {
                        removeMessages(EVENT_RECORD_TIME);
                        stopRecord(false);
                        confirm();
                    } else {
                        if (mRecordTime > MIN_RECORD_TIME) {
                            ibtnOk.setImageResource(R.drawable.icon_record_enable);
                        } else {
                            ibtnOk.setImageResource(R.drawable.icon_record_disable);
                        }
                        if (mRecordTime == 0) {
                            autoFocus();
                        }
                        mRecordTime += UPDATE_TIME;
                        setProgressBar((mRecordTime * 100) / MAX_RECORD_TIME);
                        RecordTimeHandle.sendEmptyMessageDelayed(EVENT_RECORD_TIME, UPDATE_TIME);
                    }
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

    private void setProgressBar(int progress) {
        mProgressBar.setProgress(progress);
        mProgressBar.invalidate();
    }

    private void releaseRecordTime() {
        LogUtil.d("releaseRecordTime");
        isLongCLick = false;
        mRecordTime = 0;
        setProgressBar(0);
        if (isNeedLimitTime()) {
            RecordTimeHandle.removeMessages(EVENT_RECORD_TIME);
        }
    }

    /**
     * Protected so it can be overridden. When it returns false, no ticks are sent, so mRecordTime
     * stays 0 from startRecord and the OK check never passes.
     */
    protected boolean isNeedLimitTime() {
        return true;
    }

    /**
     * Read from private preferences. It is H264 until resetVideoEncodeCodec stores DEFAULT.
     */
    private int getVideoEncodeCodec() {
        return getSharedPreferences("VIDEO_CODE_CSP", MODE_PRIVATE).getInt("codec", MediaRecorder.VideoEncoder.H264);
    }

    private void resetVideoEncodeCodec() {
        getSharedPreferences("VIDEO_CODE_CSP", MODE_PRIVATE).edit().putInt("codec", MediaRecorder.VideoEncoder.DEFAULT).commit();
    }
}
