package com.dravivan.earhome.common;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import com.dravivan.basePro.BaseActivity;
import com.dravivan.component.TitleModule;
import com.dravivan.org.R;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.util.HashMap;
import java.util.Map;

/**
 * Shows a web page in an activity built on the X5 WebView SDK. Callers start it through jump,
 * which packs the title, the URL and an optional class name into the Intent. onCreate reads these
 * back, builds the title bar and the web view, and then loads the URL with an id header. When a
 * class name is given, an instance of that class is created by reflection and exposed to page
 * scripts. The web view is destroyed together with the activity.
 */
public class X5BrowserActivity extends BaseActivity {

    /**
     * Intent extra keys written by jump and read back in onCreate.
     */
    public static final String EXTRA_TITLE = "EXTRA_TITLE";
    public static final String EXTRA_URL = "EXTRA_URL";
    public static final String EXTRA_JS_CALL_JAVA_CLASS_NAME = "EXTRA_JS_CALL_JAVA_CLASS_NAME";

    private String title;
    private String url;
    private String jsCallJavaClassName;
    private X5WebView x5WebView;
    private ProgressBar webProgress;

    public static void jump(Activity activity, String title, String url) {
        Intent intent = new Intent(activity, X5BrowserActivity.class);
        intent.putExtra(EXTRA_TITLE, title).putExtra(EXTRA_URL, url);
        activity.startActivity(intent);
    }

    /**
     * The named class needs a public no-argument constructor, because initWebParams creates it
     * with newInstance.
     */
    public static void jump(Activity activity, String title, String url, String jsCallJavaClassName) {
        Intent intent = new Intent(activity, X5BrowserActivity.class);
        intent.putExtra(EXTRA_TITLE, title).putExtra(EXTRA_JS_CALL_JAVA_CLASS_NAME, jsCallJavaClassName).putExtra(EXTRA_URL, url);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_x5_browser);
        // Each extra may be null. A missing class name only skips the script bridge.
        title = getIntent().getStringExtra(EXTRA_TITLE);
        url = getIntent().getStringExtra(EXTRA_URL);
        jsCallJavaClassName = getIntent().getStringExtra(EXTRA_JS_CALL_JAVA_CLASS_NAME);
        initView();
        loadData();
    }

    @Override
    protected void onDestroy() {
        if (x5WebView != null) {
            // Releases the web view before the activity itself tears down.
            x5WebView.destroy();
        }
        super.onDestroy();
    }

    private void loadData() {
        Map<String, String> header = new HashMap<>();
        // Header iid carries the id from YueyunClient.getSelfId. It goes only with this first
        // load.
        header.put("iid", String.valueOf(YueyunClient.getSelfId()));
        x5WebView.loadUrl(url, header);
    }

    private void initView() {
        // Uses TitleModule from the component package, not TitleModule2. Tapping the left side
        // closes the page.
        TitleModule titleModule = new TitleModule(findViewById(R.id.title_container));
        titleModule.setActionTitle(title);
        titleModule.showActionLeftIcon(true);
        titleModule.setLeftEvent(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        webProgress = (ProgressBar) findViewById(R.id.web_progress);
        x5WebView = (X5WebView) findViewById(R.id.x5webview);
        initWebParams();
    }

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    private void initWebParams() {
        x5WebView.getSettings();
        if (jsCallJavaClassName != null) {
            try {
                // Page scripts reach the object under the name jsCallJava. A failure to find or
                // create the class is only printed, and the page then loads without the bridge.
                x5WebView.addJavascriptInterface(Class.forName(jsCallJavaClassName).newInstance(), "jsCallJava");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        x5WebView.setWebViewClient(new WebViewClient() {


            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading in the same view and returning true keeps followed links inside this
                // activity. These loads carry no iid header.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
                super.onPageStarted(webView, s, bitmap);
            }

            @Override
            public void onPageFinished(WebView webView, String s) {
                super.onPageFinished(webView, s);
            }
        });
        x5WebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView webView, int newProgress) {
                // Checks the bar's current value, not newProgress. For callbacks of 40, 90 and
                // then 100, the bar stays visible and fills to 100; only the next callback after
                // that hides it.
                if (webProgress != null && webProgress.getProgress() != 100) {
                    webProgress.setVisibility(View.VISIBLE);
                    webProgress.setProgress(newProgress);
                } else if (webProgress != null) {
                    webProgress.setVisibility(View.GONE);
                }
            }
        });
    }
}
