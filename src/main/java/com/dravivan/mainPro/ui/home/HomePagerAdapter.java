/*
 * Supplies the four home tab fragments to a ViewPager: positions 0 to 3 map to HotArticleFragment,
 * TopicFragment, OrgNumFragment and HotAskFragment. Each fragment is created on first request,
 * given the scroll listener, and cached in a field, so later requests for that position return the
 * same instance.
 */
package com.dravivan.mainPro.ui.home;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.dravivan.basePro.BaseFragment;
import com.dravivan.mainPro.ui.homelistener.HomeScrollListener;

public class HomePagerAdapter extends FragmentPagerAdapter {

    private TopicFragment mTopicFragment;
    private HotArticleFragment mHotArticleFragment;
    private HotAskFragment mHotAskFragment;
    private OrgNumFragment mOrgNumFragment;

    /**
     * Position constants; getCount is derived from the last one, so 3 gives four pages.
     */
    private int FRAGMENT_ONE = 0;
    private int FRAGMENT_TWO = 1;
    private int FRAGMENT_THREE = 2;
    private int FRAGMENT_FOUR = 3;
    private HomeScrollListener mHomeScrollListener;

    public HomePagerAdapter(FragmentManager fm) {
        super(fm);
    }


    @Override
    public int getCount() {
        return FRAGMENT_FOUR + 1;
    }

    /**
     * The listener is applied only when getItem creates a fragment, so it must be set before a
     * position is first requested; fragments created earlier keep the listener they were given.
     */
    public void setOnScrollListener(HomeScrollListener _onScrollListener) {
        mHomeScrollListener = _onScrollListener;
    }

    @Override
    public Fragment getItem(int position) {

        BaseFragment fragment = null;
        if (FRAGMENT_ONE == position) {
            if (mHotArticleFragment == null) {
                mHotArticleFragment = new HotArticleFragment();
                mHotArticleFragment.setScrollListener(mHomeScrollListener);
            }
            fragment = mHotArticleFragment;

        } else if (FRAGMENT_TWO == position) {
            if (mTopicFragment == null) {

                mTopicFragment = new TopicFragment();
                mTopicFragment.setScrollListener(mHomeScrollListener);

            }

            fragment = mTopicFragment;
        } else if (FRAGMENT_THREE == position) {
            if (mOrgNumFragment == null) {

                mOrgNumFragment = new OrgNumFragment();
                mOrgNumFragment.setScrollListener(mHomeScrollListener);

            }

            fragment = mOrgNumFragment;
        } else if (FRAGMENT_FOUR == position) {
            if (mHotAskFragment == null) {

                mHotAskFragment = new HotAskFragment();
                mHotAskFragment.setScrollListener(mHomeScrollListener);

            }

            fragment = mHotAskFragment;
        }
        // Any position outside 0 to 3 returns null.
        return fragment;
    }
}
