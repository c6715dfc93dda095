/*
 * Feeds the first-run guide pager caller-built views, each view serving as its own page key.
 */
package com.dravivan.mainPro.ui.login;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Pages of the first-run guide: one prepared view per page, shown in list order.
 */
public class BootPageAdapter extends PagerAdapter {

    private List<View> views;

    public BootPageAdapter(List<View> views) {
        this.views = views;
    }

    @Override
    public int getCount() {
        return views == null ? 0 : views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // A page matches only its own view, the object instantiateItem returned.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = views.get(position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removing the view lets it be added again later, as a view takes one parent at a time.
        container.removeView((View) object);
    }
}
