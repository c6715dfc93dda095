/*
 * Offers one shared facade over an audio recorder, a video recorder and the native MP4 file. The
 * setters forward video settings to the video recorder, and setOutputFile keeps the path for later
 * use. start opens the MP4 at that path, then starts video and then audio. stop stops both
 * recorders, each blocking until its encoder closes, and only then muxes and closes the file.
 * setOutputFile must come before start, because a null path fails when it is converted to bytes.
 */
package com.rm.mp4;

import android.hardware.Camera;

import java.io.IOException;

public class RMMP4 {

    public static final int SIZE_MP4_SMALL = 1;
    public static final int SIZE_MP4_MEDIUM = 2;
    private String mPath;

    private RMAudioRecoder mRMAudioRecoder;
    private RMVideoRecoder mRMVideoRecoder;



    /**
     * Holder class: the instance is created on first use of getInstance, and class initialization
     * makes that creation happen once.
     */
    private static class SingleToneHolder {
        private static final RMMP4 INSTANCE = new RMMP4();
    }

    private RMMP4() {
        mRMAudioRecoder = new RMAudioRecoder();
        mRMVideoRecoder = new RMVideoRecoder();
    }

    public static RMMP4 getInstance() {
        return SingleToneHolder.INSTANCE;
    }

    /**
     * Any value other than SIZE_MP4_SMALL selects 640x480.
     */
    public void setMP4Size(int size){
        if (size == SIZE_MP4_SMALL) {
            mRMVideoRecoder.setVideoSize(320, 240);
        } else {
            mRMVideoRecoder.setVideoSize(640, 480);
        }
    }

    public void setCamera(Camera camera) {
        mRMVideoRecoder.setCamera(camera);
    }

    public void setOrientationHint(int degree) {
        mRMVideoRecoder.setOrientationHint(degree);
    }

    public void setOutputFile(String mp4Path) {
        mPath = mp4Path;
    }

    public void setVideoEncodingBitRate(int bitrate) {
        mRMVideoRecoder.setVideoEncodingBitRate(bitrate);
    }

    public void setVideoSize(int width, int height) {
        mRMVideoRecoder.setVideoSize(width, height);
    }

    public void setVideoFrameRate(int frameRate) {
        mRMVideoRecoder.setVideoFrameRate(frameRate);
    }

    /**
     * The return code of MP4Open is not checked, so recording starts even if opening the file
     * fails.
     */
    public void start() throws IOException {
        MP4Open(mPath);
        mRMVideoRecoder.startRecording();
        mRMAudioRecoder.startRecording();
    }

    public void stop() {
        mRMVideoRecoder.stopRecording();
        mRMAudioRecoder.stopRecording();
        // Muxing runs after both encoders have closed, because each stopRecording call waits for
        // its worker thread.
        MP4Mudex();
        MP4Close();
    }

    public void MP4Pause(){
        mRMVideoRecoder.pauseRecording();
        mRMAudioRecoder.pauseRecording();
    }

    public void MP4Resume(){
        mRMVideoRecoder.resumeRecording();
        mRMAudioRecoder.resumeRecording();
    }

    public void mp4Mudex() {
        MP4Mudex();
    }

    /**
     * Only closes the native file; it does not stop either recorder.
     */
    public void release() {
        MP4Close();
    }

    public int MP4Open(String path) {
        return RMMP4Native.getInstance().mp4Open(path);
    }

    private int MP4Close() {
        return RMMP4Native.getInstance().mp4Close();
    }

    private int MP4Mudex() {
        return RMMP4Native.getInstance().mp4Muxer();
    }

    private int demuxH264FromMp4() {
        return RMMP4Native.getInstance().demuxH264FromMp4();
    }
}
