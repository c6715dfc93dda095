/*
 * Captures camera preview frames through a buffer callback and queues a copy of each frame with
 * its capture time. A background EncodeThread drains that queue into the native video encoder.
 * startRecording and stopRecording are serialized on lock and guarded by mRecoding, and stop
 * blocks until the encoder thread has closed the encoder through the done flag and wait/notify.
 * While paused, the callback queues no frames. The callback also sleeps so that frames are queued
 * no faster than mFps per second.
 */
package com.rm.mp4;

import android.hardware.Camera;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class RMVideoRecoder {

    private final static String TAG = RMAudioRecoder.class.getSimpleName();
    private int mFps = 15;
    /**
     * Passed unchanged as the bitrate argument of VideoEncOpen.
     */
    private int mBitRate = 300;
    private int mPreviewWidth = 640;
    private int mPreviewHeight = 480;
    private SurfaceHolder mSurfaceHolder;
    private Camera mCamera;
    private boolean mRecoding;
    private EncodeThread mEncodeThread;
    private long startPrevTime = 0;
    private long endPrevTime;
    private long difPrevTime;
    private boolean isPausing = false;
    private int mOrientationHint;
    /**
     * Zero-length array used only as the monitor that serializes start and stop.
     */
    private byte[] lock = new byte[0];

    protected void setCamera(Camera camera) {
        mCamera = camera;
    }

    protected void setOrientationHint(int degree) {
        mOrientationHint = degree;
    }


    protected void setVideoSize(int width, int height) {
        mPreviewWidth = width;
        mPreviewHeight = height;
    }

    public void setPreviewDisplay(SurfaceHolder surfaceHolder) {
        mSurfaceHolder = surfaceHolder;
    }

    public RMVideoRecoder() {
        mEncodeThread = new EncodeThread();
    }

    protected void setVideoFrameRate(int fps) {
        mFps = fps;
    }

    protected void setVideoEncodingBitRate(int bitrate) {
        mBitRate = bitrate;
    }

    /**
     * Size, rate and bitrate must be set before this call, because the encoder thread reads them
     * when it opens the encoder.
     */
    protected void startRecording() throws IOException {
        synchronized (lock) {
            if (!mRecoding) {
                resumeRecording();
                startPreview();
                mEncodeThread.start();
                mRecoding = true;
            }
        }
    }

    protected void pauseRecording() {
        isPausing = true;
    }

    protected void resumeRecording() {
        isPausing = false;
    }

    protected void stopRecording() {
        synchronized (lock) {
            if (mRecoding) {
                stopPreview();
                mEncodeThread.stop();
                mRecoding = false;
            }
        }
    }

    private void stopPreview() {
        if (mCamera != null) {
            mCamera.stopPreview();
            mCamera.setPreviewCallbackWithBuffer(null);
        }
    }

    private void startPreview() throws IOException {
        if (mCamera != null) {
            mCamera.stopPreview();

            // one YUV420 frame
            final byte[] pData = new byte[mPreviewWidth * 3 * mPreviewHeight / 2];
            // A single buffer is registered and is returned to the camera only after the callback
            // finishes; with the buffered callback API, frames that arrive while no buffer is
            // queued are dropped.
            mCamera.addCallbackBuffer(pData);

            mCamera.setPreviewCallbackWithBuffer(new Camera.PreviewCallback() {

                @Override
                public void onPreviewFrame(byte[] data, Camera camera) {
                    System.out.println("onPreviewFrame");
                    doPreviewFrame(data, camera);
                    // Returning the buffer right away is possible because AddBuffer stores a
                    // clone, not this array.
                    mCamera.addCallbackBuffer(pData);
                }
            });

            mCamera.startPreview();
        }
    }

    private void doPreviewFrame(byte[] data, Camera camera) {
        // Pausing holds the callback for 20 ms and queues nothing, so paused frames are discarded.
        if (isPausing) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        } else {
            startPrevTime = System.currentTimeMillis();
            mEncodeThread.AddBuffer(data, startPrevTime);
            endPrevTime = System.currentTimeMillis();
            difPrevTime = endPrevTime - startPrevTime;

            // throttle to the configured frame rate
            if (difPrevTime < 1000 / mFps) {
                try {
                    Thread.sleep(1000 / mFps - difPrevTime);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * One copied preview frame with the wall-clock time at which it was queued.
     */
    private class Item {
        public byte[] data;
        public long timestamp;
    }

    private class EncodeThread implements Runnable {

        /**
         * Written by stop on the caller's thread and read in the encode loop, so it is volatile;
         * done is guarded by the thread object's monitor instead.
         */
        private volatile boolean running = false;
        private boolean done = false;
        private List<Item> datas = Collections
                .synchronizedList(new LinkedList<Item>());


        public void start() {
            // done is cleared before the thread starts, so a later stop waits for this run to
            // finish.
            done = false;
            running = true;
            Thread thread = new Thread(this);
            thread.start();
        }

        public void stop() {
            if (running) {
                running = false;
                _wait();
            }
            // Runs after the encoder thread has ended, discarding frames that were queued but not
            // yet encoded.
            datas.clear();
        }

        private synchronized void _wait() {
            try {
                while (!done) {
                    wait();
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        private synchronized void _notify() {
            done = true;
            notify();
        }

        public void AddBuffer(byte[] data, long timestamp) {
            // Frames are accepted only while the thread is running, and each is cloned because the
            // camera reuses the same buffer.
            if (running) {
                Item item = new Item();
                item.data = data.clone();
                item.timestamp = timestamp;
                datas.add(item);
            }
        }

        /**
         * Removes from the head, so frames are encoded oldest first; returns null when the queue
         * is empty.
         */
        public Item GetBuffer() {
            Item item = null;
            if (datas.size() > 0) {
                item = datas.remove(0);
            }
            return item;
        }

        @Override
        public void run() {
            // Output buffer of width*height bytes (640*480 = 307200); the encoder writes into it
            // and its contents are not read afterwards.
            byte[] temp = new byte[mPreviewWidth * mPreviewHeight];
            RMMP4Native.getInstance().VideoEncOpen(0, mFps, mPreviewWidth,
                    mPreviewHeight, mBitRate);
            while (running) {
                Item item = GetBuffer();
                // An empty queue is polled again every 1 ms until running turns false.
                if (item == null) {
                    try {
                        Thread.sleep(1);
                        continue;
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        continue;
                    }
                }
                long t1 = System.currentTimeMillis();
                RMMP4Native.getInstance().VideoEncEncode(item.data, item.timestamp,
                        temp, mOrientationHint);
                System.out.println("encode time ====== " + (System.currentTimeMillis() - t1));
            }
            // Frames still queued when running turns false are not encoded; the encoder is closed
            // before done is signalled, so stop returns only after closing.
            RMMP4Native.getInstance().VideoEncClose();
            _notify();
        }
    }

}
