/*
 * Hosts the publish screen's fragment and hands the hardware back key to it, so the fragment
 * decides what back does; other keys keep the base handling.
 */
package com.dravivan.mainPro.ui.pub;

import android.os.Bundle;
import android.view.KeyEvent;

import com.dravivan.MyBase.MyBaseActivity;
import com.dravivan.mainPro.R;

public class MyPublishActivity extends MyBaseActivity {

    @Override
    public void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_my_work_pub_layout);
    }

    @Override
    public void initData(Bundle savedInstanceState) {

    }

    @Override
    public void loadData(Bundle savedInstanceState) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isHandler = false;

        // Only the back key is taken over; every other key code falls through to super.onKeyDown.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            MyPublishFragment _pubFragment = (MyPublishFragment) getSupportFragmentManager().findFragmentById(
                    R.id.my_publish_fragment);
            _pubFragment.onBackClick();
            // Returning true consumes the event, so the default back handling in super.onKeyDown
            // does not run.
            isHandler = true;
        } else {
            isHandler = super.onKeyDown(keyCode, event);
        }

        return isHandler;
    }

}
