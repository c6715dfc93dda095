/*
 * Fragment base that runs the subclass's initData hook right after BaseFragment.onCreate has set
 * up dialogs and the receiver.
 */
package com.dravivan.Base;

import android.os.Bundle;

import com.dravivan.basePro.BaseFragment;

public abstract class MyBaseFragment extends BaseFragment
{

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        initData(savedInstanceState);
    }

    protected abstract void initData(Bundle savedInstanceState);

}
