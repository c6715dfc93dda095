/*
 * Loads the user-agreement URL from ApplicationConstants into a Tencent X5 WebView kept in a
 * static field, so successive openings reuse one instance. onCreate creates or reuses it in
 * initWebParams, detaches it from any earlier container, adds it to this activity's container and
 * loads the URL. onPause and onResume forward to the WebView. onDestroy clears it, and destroys
 * and nulls it only if this activity's container is still its parent.
 */
package com.dravivan.mainPro.ui.setting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.applicationconfig.ApplicationConstants;
import com.dravivan.basePro.BaseActivity;
import com.dravivan.basePro.util.ResourceUtil;
import com.dravivan.component.TitleModule;
import com.dravivan.mainPro.R;
import com.lanmenix.util.LogUtil;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * Shows the registration agreement in a WebView held statically while an opening shows it.
 */
public class RegisterProtocol extends BaseActivity implements View.OnClickListener {


    protected final static String TAG = RegisterProtocol.class.getSimpleName();
    /**
     * Static so a later opening can take it over; destroyed by the activity that holds it.
     */
    private static WebView webView;
    /**
     * Container this instance adds the shared WebView to; onDestroy compares the WebView's parent
     * with it to decide ownership.
     */
    private LinearLayout webViewParent;
    /**
     * Advanced by the chrome client and hidden once a load reaches 100.
     */
    private ProgressBar webProgress;
    private WebChromeClient mWebChromeClient;

    public static void actionLaunch(Activity context) {
        context.startActivity(new Intent(context, RegisterProtocol.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_campusdetail_layout);
        TitleModule titleModule = new TitleModule(findViewById(R.id.title_container), false);
        titleModule.initActionMode(true, false, true, false, false);
        titleModule.setActionTitle(getString(R.string.user_protocol_title));
        titleModule.setActionLeftIcon(R.drawable.icon_back);
        // This activity's onClick reacts only to left_img_event_layout.
        titleModule.setEvent(this);
        webViewParent = ResourceUtil.findViewById(this, R.id.webview_contaner);
        webProgress = ResourceUtil.findViewById(this, R.id.web_progress);
        initWebParams();
        // A view can have only one parent, and addView throws IllegalStateException if the shared
        // WebView is still attached to an earlier instance's container, so it is removed first;
        // the earlier activity then no longer owns it.
        ViewParent parent = webView.getParent();
        if (parent != null && parent instanceof ViewGroup) {
            ViewGroup parentGroup = (ViewGroup) parent;
            parentGroup.removeView(webView);
        }
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        webViewParent.addView(webView, params);
        showLink();
    }

    private void showLink() {
        LogUtil.printInfo(TAG, "showLink  url->" + getUrl());
        // The URL is loaded on every opening, including when a live WebView is reused.
        webView.loadUrl(getUrl());
    }

    private String getUrl() {
        return ApplicationConstants.UserAgreement.USER_REGISTER_PROTOCOL_RELEASE;
    }

    private void initWebParams() {
        // Settings are applied only when the WebView is created; a launch that takes over a live
        // one reuses them.
        if(webView == null){
            webView = new WebView(this);
            WebSettings webSettings = webView.getSettings();
            webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
            webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
            webSettings.setSupportZoom(true);
            webSettings.setJavaScriptEnabled(true);
            webSettings.setAllowFileAccess(true);
            webSettings.setDomStorageEnabled(true);
        }

        // The clients are set again on every onCreate so their callbacks update this instance's
        // progress bar rather than an earlier activity's views.
        webView.setWebViewClient(new WebViewClient() {
            @SuppressWarnings("deprecation")
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link navigates inside the same WebView, and returning true marks the URL
                // as handled.
                view.loadUrl(url, null);
                return true;
            }
        });

        mWebChromeClient = new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Progress is applied only while the bar is visible; once a load reaches 100 the
                // bar is hidden, so later navigations in the same activity show no progress.
                if (webProgress.getVisibility() == View.VISIBLE) {
                    webProgress.setProgress(newProgress);
                    if (newProgress == 100) {
                        webProgress.setVisibility(View.GONE);
                    }
                }
            }
        };
        webView.setWebChromeClient(mWebChromeClient);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.left_img_event_layout) {
            finish();
        }
    }

    @Override
    protected void onPause() {
        // The null check covers an owning instance's onDestroy having already cleared the static
        // field.
        if (webView != null) {
            webView.onPause();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        if (webView != null) {
            webView.onResume();
        }
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Detaches the WebView; the activity that still holds it destroys it.
        super.onDestroy();
        // Ownership is read before removeAllViews detaches the WebView. Example: A opens, B opens
        // and takes the WebView into its container; when A is destroyed the parent is B's
        // container, so A only clears the WebView's cache, form data and history; when B is
        // destroyed it owns the WebView and destroys and nulls it.
        boolean ownsWebView = webView != null && webView.getParent() == webViewParent;
        webViewParent.removeAllViews();
        if(webView != null){
            webView.removeAllViews();
            webView.clearCache(true);
            webView.clearFormData();
            webView.clearHistory();
            webView.removeAllViewsInLayout();
            if (ownsWebView) {
                webView.destroy();
                webView = null;
            }
            System.gc();
            LogUtil.printInfo(TAG, "onDestroy webView destoryed");
        }

    }
}
