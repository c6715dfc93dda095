/*
 * Wraps one child in a pull-to-refresh gesture. onInterceptTouchEvent watches each touch and
 * claims it once the finger moves down past the touch slop while the child is at its top. After
 * that, onTouchEvent drags the child at half the finger's speed and decides what happens on
 * release. An upward move past the slop instead checks whether the child is at its end for
 * load-more. isRefreshing and isLoadingMore stay set until finishRefresh and
 * finishRefreshLoadMore, and while a refresh runs no new pull starts.
 */
package com.dravivan.refreshlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.FrameLayout;

/**
 * Pull-to-refresh frame around one scrolling child: pulling the child down from its top by more
 * than the refresh height and letting go starts a refresh; reaching the end of a list starts a
 * load-more when that is enabled. The owner ends them with finishRefresh and
 * finishRefreshLoadMore.
 */
public class MaterialRefreshLayout extends FrameLayout {

    /**
     * At a density of 3 this is 210 px, the distance the child must be pulled before a release
     * refreshes.
     */
    private static final int REFRESH_HEIGHT_DP = 70;

    private MaterialRefreshListener refreshListener;
    private MaterialHeadListener headListener;
    private View childView;
    private float touchStartY;
    /**
     * Current drag in px: half the finger's travel since ACTION_DOWN, never below 0, and reset to
     * 0 on each release.
     */
    private float pulled;
    private int touchSlop;
    private int refreshHeight;
    private boolean isRefreshing;
    private boolean isLoadingMore;
    private boolean loadMoreEnabled;
    /**
     * Set once this layout has claimed the gesture; onTouchEvent ignores events until then.
     */
    private boolean pulling;

    public MaterialRefreshLayout(Context context) {
        this(context, null);
    }

    public MaterialRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MaterialRefreshLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        refreshHeight = (int) (REFRESH_HEIGHT_DP * getResources().getDisplayMetrics().density);
    }

    public void setMaterialRefreshListener(MaterialRefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }

    public void setMaterialHeadListener(MaterialHeadListener headListener) {
        this.headListener = headListener;
    }

    public void setLoadMore(boolean loadMoreEnabled) {
        this.loadMoreEnabled = loadMoreEnabled;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (getChildCount() > 0) {
            childView = getChildAt(0);
        }
    }

    private View getChild() {
        // Also covers a child added in code after inflation.
        if (childView == null && getChildCount() > 0) {
            childView = getChildAt(0);
        }
        return childView;
    }

    private boolean canChildScrollUp() {
        View child = getChild();
        // True while the child can still scroll toward its top, so a downward move then scrolls
        // the content instead of pulling.
        return child != null && child.canScrollVertically(-1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (isRefreshing) {
            return super.onInterceptTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touchStartY = ev.getY();
                pulling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - touchStartY;
                // Returning true here steals the rest of the gesture from the child.
                if (dy > touchSlop && !canChildScrollUp()) {
                    pulling = true;
                    if (headListener != null) {
                        headListener.onBegin(this);
                    }
                    return true;
                }
                // Runs on every upward move past the slop; isLoadingMore keeps it from firing
                // twice.
                if (dy < -touchSlop) {
                    checkLoadMore();
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!pulling || isRefreshing) {
            return super.onTouchEvent(ev);
        }
        View child = getChild();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // Half of the finger's way, so the pull feels heavy.
                pulled = Math.max(0, (ev.getY() - touchStartY) / 2);
                if (child != null) {
                    child.setTranslationY(pulled);
                }
                if (headListener != null) {
                    // The fraction passed is pulled / refreshHeight, e.g. 105 / 210 = 0.5. It
                    // reaches 1 at the point where a release would refresh.
                    headListener.onPull(this, pulled / refreshHeight);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                pulling = false;
                if (headListener != null) {
                    headListener.onRelease(this, pulled / refreshHeight);
                }
                // With refreshHeight 210, a finger travel of 500 px gives pulled 250 and
                // refreshes, leaving the child parked 210 px down. A travel of 300 px gives 150
                // and the child springs back.
                if (pulled >= refreshHeight) {
                    if (child != null) {
                        child.animate().translationY(refreshHeight).setDuration(200).start();
                    }
                    startRefresh();
                } else if (child != null) {
                    child.animate().translationY(0).setDuration(200).start();
                }
                pulled = 0;
                return true;
            default:
                // Other actions are still consumed so the claimed gesture stays here.
                return true;
        }
    }

    private void startRefresh() {
        isRefreshing = true;
        if (headListener != null) {
            headListener.onRefreshing(this);
        }
        if (refreshListener != null) {
            refreshListener.onRefresh(this);
        }
    }

    /**
     * Starts a refresh as if the user had pulled.
     */
    public void autoRefresh() {
        // The child is not moved; only the head and refresh listeners hear of the refresh.
        if (!isRefreshing) {
            startRefresh();
        }
    }

    private void checkLoadMore() {
        View child = getChild();
        if (!loadMoreEnabled || isLoadingMore || child == null) {
            return;
        }
        boolean atEnd;
        if (child instanceof AbsListView) {
            AbsListView list = (AbsListView) child;
            // A count of 20 with position 19 visible counts as the end.
            atEnd = list.getLastVisiblePosition() >= list.getCount() - 1;
        } else {
            // Other views are at their end once they can no longer scroll down.
            atEnd = !child.canScrollVertically(1);
        }
        if (atEnd) {
            isLoadingMore = true;
            if (refreshListener != null) {
                refreshListener.onRefreshLoadMore(this);
            }
        }
    }

    public void finishRefresh() {
        if (!isRefreshing) {
            // A call with no refresh running does nothing, so repeated calls do not replay the
            // listeners.
            return;
        }
        isRefreshing = false;
        View child = getChild();
        if (child != null) {
            child.animate().translationY(0).setDuration(200).start();
        }
        if (headListener != null) {
            headListener.onComlete(this);
        }
        if (refreshListener != null) {
            refreshListener.onfinish();
        }
    }

    public void finishRefreshLoadMore() {
        // Until this is called, no further load-more is started.
        isLoadingMore = false;
    }
}
