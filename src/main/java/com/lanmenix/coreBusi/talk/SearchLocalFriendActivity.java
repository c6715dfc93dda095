/*
 * A search screen for local friends, started for a result with request code 211, the same value
 * SearchActivity2 uses. The activity_search_local_friend layout provides all its content. Back
 * closes it without a transition.
 */
package com.lanmenix.coreBusi.talk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dravivan.basePro.BaseActivity;
import com.lanmenix.coreBusi.R;
import com.lanmenix.util.LogUtil;

public class SearchLocalFriendActivity extends BaseActivity {

    public static final int REQ_CODE_SEARCH = 211;

    public static void actionLuanch(Activity activity){
        activity.startActivityForResult(new Intent(activity.getBaseContext(), SearchLocalFriendActivity.class), REQ_CODE_SEARCH);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LogUtil.d(getClass().getSimpleName(), " onCreate..");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_local_friend);
    }

    @Override
    public void onBackPressed() {
        finish();
        // Zero enter and exit animations make the back-close instant.
        overridePendingTransition(0, 0);
    }

}
