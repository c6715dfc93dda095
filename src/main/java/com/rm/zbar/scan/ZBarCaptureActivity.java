/*
 * Runs a camera preview and passes its frames, one at a time, to a ZXing reader on a background
 * thread, and finishes with the text of the first QR code read. The camera opens on resume and is
 * released on pause. startPreview runs from onResume and from the surface callbacks, so the
 * preview starts only once there is both an open camera and a valid surface. onPreviewFrame drops
 * frames while a decode is running, and decoded text is posted back to the main thread, where
 * onDecoded sets the result once and finishes.
 */
package com.rm.zbar.scan;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Toast;

import com.dravivan.baseui.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.lanmenix.util.LogUtil;

import java.io.IOException;
import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;

/**
 * 二维码扫描界面: 打开相机预览, 逐帧解码 (ZXing), 读到二维码后以 "result" 返回其文本并关闭。
 * 调用者用 startActivityForResult 打开, 在 onActivityResult 中交给 QRCodeResultHelp 处理。
 */
public class ZBarCaptureActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {
    private static final String TAG = ZBarCaptureActivity.class.getSimpleName();
    public static final String EXTRA_RESULT = "result";

    private Camera mCamera;
    private SurfaceHolder mHolder;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /** 正在解码一帧时不再取新帧 */
    private volatile boolean mDecoding = false;
    /**
     * Set when the result is set; after that, later frames and late decodes are ignored.
     */
    private volatile boolean mFinished = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zbar_capture);
        findViewById(R.id.zbar_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back button ends with RESULT_CANCELED and no data.
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        SurfaceView preview = (SurfaceView) findViewById(R.id.zbar_preview);
        mHolder = preview.getHolder();
        mHolder.addCallback(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        openCamera();
    }

    @Override
    protected void onPause() {
        // Releasing here means each resume opens the camera afresh through openCamera.
        releaseCamera();
        super.onPause();
    }

    private void openCamera() {
        if (mCamera != null) {
            return;
        }
        try {
            // Camera.open throws a RuntimeException when the camera can't be opened and returns
            // null when the device has no back-facing camera; both cases end in the toast below.
            mCamera = Camera.open();
        } catch (RuntimeException e) {
            LogUtil.e(TAG, e);
            mCamera = null;
        }
        if (mCamera == null) {
            Toast.makeText(this, R.string.zbar_capture_no_camera, Toast.LENGTH_SHORT).show();
            return;
        }
        startPreview();
    }

    private void startPreview() {
        // Needs both an open camera and a valid surface; whichever of onResume or the surface
        // callbacks comes last starts the preview.
        if (mCamera == null || mHolder.getSurface() == null || !mHolder.getSurface().isValid()) {
            return;
        }
        try {
            mCamera.setPreviewDisplay(mHolder);
            mCamera.setPreviewCallback(this);
            mCamera.startPreview();
        } catch (IOException e) {
            LogUtil.e(TAG, e);
        }
    }

    private void releaseCamera() {
        if (mCamera != null) {
            // The callback is cleared first so that no frame arrives for a camera being released.
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        startPreview();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Only the preview stops here; the camera stays open until onPause, and surfaceCreated
        // starts the preview again.
        if (mCamera != null) {
            mCamera.stopPreview();
        }
    }

    @Override
    public void onPreviewFrame(final byte[] data, Camera camera) {
        // Frames that arrive while a decode runs, or after a result, are dropped, so at most one
        // decode thread works at a time.
        if (mDecoding || mFinished || data == null) {
            return;
        }
        Camera.Size size;
        try {
            size = camera.getParameters().getPreviewSize();
        } catch (RuntimeException e) {
            LogUtil.e(TAG, e);
            return;
        }
        final int width = size.width;
        final int height = size.height;
        // Set before the thread starts, so the next frame is dropped even if the thread hasn't
        // begun yet.
        mDecoding = true;
        new Thread("zbar-decode") {
            @Override
            public void run() {
                final String text = decodeFrame(data, width, height);
                // Cleared before posting, so the next frame may start decoding before onDecoded
                // runs; mFinished then keeps the result from being set twice.
                mDecoding = false;
                if (text != null) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            onDecoded(text);
                        }
                    });
                }
            }
        }.start();
    }

    /** 读到二维码: 返回其文本并关闭 */
    protected void onDecoded(String text) {
        if (mFinished) {
            return;
        }
        mFinished = true;
        Intent data = new Intent();
        data.putExtra(EXTRA_RESULT, text);
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * 从一帧 YUV (NV21) 预览图中读二维码, 没有时为 null
     */
    public static String decodeFrame(byte[] yuv, int width, int height) {
        // The NV21 luminance plane is the first width*height bytes, so 640x480 needs at least
        // 307200 bytes; a shorter buffer gives null.
        if (yuv == null || width <= 0 || height <= 0 || yuv.length < width * height) {
            return null;
        }
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(yuv, width, height, 0, 0,
                width, height, false);
        BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));
        Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
        // Only QR codes are tried, and their text is read as UTF-8.
        hints.put(DecodeHintType.POSSIBLE_FORMATS, Collections.singletonList(BarcodeFormat.QR_CODE));
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        MultiFormatReader reader = new MultiFormatReader();
        try {
            Result result = reader.decode(bitmap, hints);
            return result.getText();
        } catch (NotFoundException e) {
            return null;
        } finally {
            reader.reset();
        }
    }
}
