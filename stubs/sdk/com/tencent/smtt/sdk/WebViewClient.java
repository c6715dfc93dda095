/*
 * Stand-in for the Tencent X5 com.tencent.smtt.sdk.WebViewClient: the callbacks that the app
 * overrides, called by the stand-in WebView from the platform client.
 */
package com.tencent.smtt.sdk;

import android.graphics.Bitmap;

public class WebViewClient {

    /**
     * False lets the web view load the address itself, as the platform client does.
     */
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return false;
    }

    public void onPageStarted(WebView view, String url, Bitmap favicon) {
    }

    public void onPageFinished(WebView view, String url) {
    }

    public void onReceivedError(WebView view, int errorCode, String description,
                                String failingUrl) {
    }
}
