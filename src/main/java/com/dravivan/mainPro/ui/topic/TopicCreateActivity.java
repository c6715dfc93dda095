/*
 * Hosts the topic publishing screen, and launch opens it from any Context. initView sets a layout
 * that holds the topic fragment. The back key is passed to that fragment's onBackClick instead of
 * closing the activity directly.
 */
package com.dravivan.mainPro.ui.topic;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.dravivan.MyBase.MyBaseActivity;
import com.dravivan.mainPro.R;

/**
 * 发布话题页面
 * */

public class TopicCreateActivity extends MyBaseActivity
{

    public static void launch(Context _context)
    {
        Intent _intent = new Intent(_context, TopicCreateActivity.class);
        _context.startActivity(_intent);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
    }

    @Override
    public void initView(Bundle savedInstanceState)
    {
        setContentView(R.layout.activity_topic_create);
    }

    @Override
    public void loadData(Bundle savedInstanceState)
    {
    }




    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        boolean flag;
        // Returning true consumes the back key, so the activity closes only if the fragment's
        // onBackClick closes it; all other keys get the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            TopicCreateFragment _topicFragment = (TopicCreateFragment) getSupportFragmentManager().findFragmentById(R.id.topic_fragment);
            _topicFragment.onBackClick();
            flag = true;
        }
        else
        {
            flag = super.onKeyDown(keyCode, event);
        }

        return flag;
    }
}
