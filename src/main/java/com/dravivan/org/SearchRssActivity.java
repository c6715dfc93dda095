/*
 * Hosts the content search screen from layout activity_search_rss over a transparent background.
 */
package com.dravivan.org;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dravivan.basePro.BaseActivity;
import com.lanmenix.util.LogUtil;

public class SearchRssActivity extends BaseActivity {
    /**
     * Starts the screen from the given activity.
     */
    public static void actionLuanch(Activity activity){
        activity.startActivity(new Intent(activity.getBaseContext(), SearchRssActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LogUtil.d(getClass().getSimpleName(), " onCreate..");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_rss);
        getWindow().getDecorView().setBackgroundResource(R.color.transparent);

    }

    /**
     * Back closes the screen with no exit animation.
     */
    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(0, 0);
    }
}
