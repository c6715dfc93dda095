package com.dravivan.earhome.common;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.WebView;

/**
 * The web view of X5BrowserActivity, with JavaScript on for the pages it opens.
 */
public class X5WebView extends WebView {

    public X5WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // JavaScript is on for every page this view loads.
        getSettings().setJavaScriptEnabled(true);
    }
}
