package com.lanmenix.coreBusi.mybase;

import android.os.Bundle;

import com.dravivan.basePro.SecondaryActivity;

/**
 * Runs initData, initView, then loadData, once each, after the superclass onCreate, so views can
 * use data prepared in initData.
 */
public abstract class MyBaseActivity extends SecondaryActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData(savedInstanceState);
        initView(savedInstanceState);
        loadData(savedInstanceState);
    }

    public abstract void initData(Bundle savedInstanceState);
    public abstract void initView(Bundle savedInstanceState);
    public abstract void loadData(Bundle savedInstanceState);
}
