/*
 * Bridges Java to the native library "rmmp4", which is loaded once when the class is initialized.
 * The bridge is a single shared instance reachable only inside its package. MP4 and audio natives
 * are private and reached through camelCase protected wrappers, while the video encoder and
 * decoder natives are called directly by package classes. The return values are native status
 * codes passed back unchanged.
 */
package com.rm.mp4;

public class RMMP4Native {
    static {
        System.loadLibrary("rmmp4");
    }

    private RMMP4Native() {
    }

    private static class SingleToneHolder {
        private static final RMMP4Native INSTANCE = new RMMP4Native();
    }

    /**
     * Protected, so only classes in this package and subclasses can obtain the bridge.
     */
    protected static RMMP4Native getInstance() {
        return SingleToneHolder.INSTANCE;
    }

    protected native int VideoEncOpen(int isYuv, int fps, int width, int height, int bitrate);
    protected native int VideoEncEncode(byte[] src, long nTimestamp, byte[] out, int orientationHint);
    protected native int VideoEncClose();
    protected native int VideoEncGetSps(byte[] sps);
    protected native int VideoEncGetPps(byte[] pps);
    protected native int VideoDecOpen(int width, int height);
    protected native int VideoDecDecode(byte[] h264, int len, int[] outData);
    protected native int VideoDecClose();
    private native int Mp4Open(byte[] path, int size);
    private native int Mp4Muxer();
    private native int Mp4Close();
    private native int DemuxH264FromMp4();

    private native int AudioEncGetMaxInputBytes();
    private native int AudioEncOpen(int bitrate, int channels, int samplerate,
                                    int bitsPerSample);
    private native int AudioEncEncode(byte[] src, long nTimestamp, byte[] out);
    private native int AudioEncClose();

    protected int audioEncOpen(int bitrate, int channels, int samplerate,
                               int bitsPerSample) {
        return AudioEncOpen(bitrate, channels, samplerate, bitsPerSample);
    }

    protected int audioEncClose() {
        return AudioEncClose();
    }

    protected int audioEncEncode(byte[] src, long nTimestamp, byte[] out) {
        return AudioEncEncode(src, nTimestamp, out);
    }

    protected int audioEncGetMaxInputBytes() {
        return AudioEncGetMaxInputBytes();
    }

    protected int mp4Open(String path) {
        // The path is encoded with the platform's default charset, and its byte length is passed
        // separately; for example, "a.mp4" gives 5 bytes.
        byte[] fileName = path.getBytes();
        return Mp4Open(fileName, fileName.length);
    }

    protected int mp4Close() {
        return Mp4Close();
    }

    protected int mp4Muxer() {
        return Mp4Muxer();
    }

    protected int demuxH264FromMp4() {
        return DemuxH264FromMp4();
    }

}
