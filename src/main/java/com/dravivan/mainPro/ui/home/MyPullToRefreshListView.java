package com.dravivan.mainPro.ui.home;

import android.content.Context;
import android.util.AttributeSet;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

/**
 * Pull-to-refresh list of the home pages and the topic list, declared in their layouts by this
 * class name.
 */
public class MyPullToRefreshListView extends PullToRefreshListView {

    public MyPullToRefreshListView(Context context) {
        super(context);
    }

    /**
     * The layouts inflate this class by name, which needs this two-argument constructor.
     */
    public MyPullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
