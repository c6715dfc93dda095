/*
 * Stand-in for the Tencent X5 web view (com.tencent.smtt.sdk.WebView), which no registry serves.
 * Like X5's own view it is a FrameLayout that holds the real web view: here the platform
 * android.webkit.WebView, to which every call is passed on.
 */
package com.tencent.smtt.sdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.Map;

public class WebView extends FrameLayout {

    private final android.webkit.WebView mSystemWebView;
    private WebSettings mSettings;
    private WebViewClient mWebViewClient;
    private WebChromeClient mWebChromeClient;

    public WebView(Context context) {
        this(context, null);
    }

    public WebView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mSystemWebView = new android.webkit.WebView(context);
        // The inner view is added through the super class, since removeAllViews below is passed on
        // to the inner view as X5 does.
        super.addView(mSystemWebView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public WebSettings getSettings() {
        if (mSettings == null) {
            mSettings = new WebSettings(mSystemWebView.getSettings());
        }
        return mSettings;
    }

    public void loadUrl(String url) {
        mSystemWebView.loadUrl(url);
    }

    public void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
        mSystemWebView.loadUrl(url, additionalHttpHeaders);
    }

    public void loadData(String data, String mimeType, String encoding) {
        mSystemWebView.loadData(data, mimeType, encoding);
    }

    public void reload() {
        mSystemWebView.reload();
    }

    /**
     * The platform view has no clearView any more; an empty page clears what is shown.
     */
    public void clearView() {
        mSystemWebView.loadUrl("about:blank");
    }

    public boolean canGoBack() {
        return mSystemWebView.canGoBack();
    }

    public void goBack() {
        mSystemWebView.goBack();
    }

    public void onPause() {
        mSystemWebView.onPause();
    }

    public void onResume() {
        mSystemWebView.onResume();
    }

    public void destroy() {
        super.removeAllViews();
        mSystemWebView.destroy();
    }

    public void clearCache(boolean includeDiskFiles) {
        mSystemWebView.clearCache(includeDiskFiles);
    }

    public void clearFormData() {
        mSystemWebView.clearFormData();
    }

    public void clearHistory() {
        mSystemWebView.clearHistory();
    }

    public void addJavascriptInterface(Object object, String name) {
        mSystemWebView.addJavascriptInterface(object, name);
    }

    public void removeJavascriptInterface(String name) {
        mSystemWebView.removeJavascriptInterface(name);
    }

    @Override
    public void removeAllViews() {
        mSystemWebView.removeAllViews();
    }

    @Override
    public void removeAllViewsInLayout() {
        mSystemWebView.removeAllViewsInLayout();
    }

    public void setWebViewClient(WebViewClient client) {
        mWebViewClient = client;
        if (client == null) {
            mSystemWebView.setWebViewClient(new android.webkit.WebViewClient());
            return;
        }
        // Only these four callbacks reach the app's client in this stub, unlike X5, whose client
        // is also called for its other events; here those events keep the platform client's
        // default handling.
        mSystemWebView.setWebViewClient(new android.webkit.WebViewClient() {
            @SuppressWarnings("deprecation")
            @Override
            public boolean shouldOverrideUrlLoading(android.webkit.WebView view, String url) {
                return mWebViewClient.shouldOverrideUrlLoading(WebView.this, url);
            }

            @Override
            public void onPageStarted(android.webkit.WebView view, String url, Bitmap favicon) {
                mWebViewClient.onPageStarted(WebView.this, url, favicon);
            }

            @Override
            public void onPageFinished(android.webkit.WebView view, String url) {
                mWebViewClient.onPageFinished(WebView.this, url);
            }

            @SuppressWarnings("deprecation")
            @Override
            public void onReceivedError(android.webkit.WebView view, int errorCode,
                                        String description, String failingUrl) {
                mWebViewClient.onReceivedError(WebView.this, errorCode, description, failingUrl);
            }
        });
    }

    public void setWebChromeClient(WebChromeClient client) {
        mWebChromeClient = client;
        if (client == null) {
            mSystemWebView.setWebChromeClient(null);
            return;
        }
        // Only progress and title reach the app's chrome client in this stub, unlike X5, which
        // also passes on its other chrome events such as JavaScript dialogs; here those keep the
        // platform chrome client's default handling.
        mSystemWebView.setWebChromeClient(new android.webkit.WebChromeClient() {
            @Override
            public void onProgressChanged(android.webkit.WebView view, int newProgress) {
                mWebChromeClient.onProgressChanged(WebView.this, newProgress);
            }

            @Override
            public void onReceivedTitle(android.webkit.WebView view, String title) {
                mWebChromeClient.onReceivedTitle(WebView.this, title);
            }
        });
    }

    public void setDownloadListener(final DownloadListener listener) {
        if (listener == null) {
            mSystemWebView.setDownloadListener(null);
            return;
        }
        mSystemWebView.setDownloadListener(new android.webkit.DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition,
                                        String mimetype, long contentLength) {
                listener.onDownloadStart(url, userAgent, contentDisposition, mimetype,
                        contentLength);
            }
        });
    }
}
