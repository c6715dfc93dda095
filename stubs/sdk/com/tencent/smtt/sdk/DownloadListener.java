/*
 * Stand-in for the Tencent X5 com.tencent.smtt.sdk.DownloadListener, fed by the platform
 * android.webkit.DownloadListener of the stand-in WebView.
 */
package com.tencent.smtt.sdk;

public interface DownloadListener {

    void onDownloadStart(String url, String userAgent, String contentDisposition,
                         String mimetype, long contentLength);
}
