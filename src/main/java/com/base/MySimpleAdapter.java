package com.base;

import android.content.Context;

import com.lanmenix.android.SimpleAdapter;

/**
 * The list adapter of the home and topic lists: the same contract as SimpleAdapter (a layout, a
 * view holder made once per row view, updateView per bind), which also gives its subclasses the
 * ISimpleViewHolder type.
 */
public abstract class MySimpleAdapter extends SimpleAdapter
{

    public MySimpleAdapter(Context context)
    {
        super(context);
    }
}
