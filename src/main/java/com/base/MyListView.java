package com.base;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * A list view that shows all its rows, for lists placed inside a ScrollView.
 */
public class MyListView extends ListView
{

    public MyListView(Context context)
    {
        super(context);
    }

    public MyListView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public MyListView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    /**
     * The width spec passes through unchanged. Only the height is unbounded, so the list grows to
     * the height of its rows.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // The largest AT_MOST height makes the list measure every row.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        // MAX_VALUE >> 2 fits because a MeasureSpec keeps its size in the low 30 bits. A larger
        // size would spill into the mode bits.
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
