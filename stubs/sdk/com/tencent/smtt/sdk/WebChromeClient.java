/*
 * Stand-in for the Tencent X5 com.tencent.smtt.sdk.WebChromeClient: the callbacks that the app
 * overrides, called by the stand-in WebView from the platform chrome client.
 */
package com.tencent.smtt.sdk;

public class WebChromeClient {

    public void onProgressChanged(WebView view, int newProgress) {
    }

    public void onReceivedTitle(WebView view, String title) {
    }
}
