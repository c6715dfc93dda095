package com.dravivan.MyBase;

import android.os.Bundle;

import com.dravivan.basePro.SecondaryActivity;

/**
 * Base activity that fixes the start-up order: initData, then initView, then loadData, all inside
 * onCreate.
 */
public abstract class MyBaseActivity extends SecondaryActivity
{

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The order matters: views may read fields set in initData, and loadData may fill views
        // built in initView. Reordering these calls changes what each step can rely on.
        initData(savedInstanceState);
        initView(savedInstanceState);
        loadData(savedInstanceState);
    }

    /**
     * @method initData
     * @Description 初始化数据
     * 
     * @param savedInstanceState
     */
    public abstract void initData(Bundle savedInstanceState);

    /**
     * @method initView
     * @Description 初始化View
     * 
     * @param savedInstanceState
     */
    public abstract void initView(Bundle savedInstanceState);

    /**
     * @method loadData
     * @Description 加载数据
     * 
     * @param savedInstanceState
     */
    public abstract void loadData(Bundle savedInstanceState);

}
