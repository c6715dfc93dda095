/*
 * Callback contract that hands an AbsListView and its new scroll state to an implementer.
 */
package com.dravivan.mainPro.ui.homelistener;

import android.widget.AbsListView;

public interface HomeScrollListener {

	void onScrollStateChanged(AbsListView view, int scrollState);
}
