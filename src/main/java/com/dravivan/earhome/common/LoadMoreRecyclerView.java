package com.dravivan.earhome.common;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * The list of AbsListActivity: a vertical RecyclerView that asks for the next page once its last
 * row shows, while loading more is enabled and no page is on its way.
 */
public class LoadMoreRecyclerView extends RecyclerView {

    public interface LoadingListener {
        void onLoadMore();
    }

    private boolean mLoadingMoreEnabled = true;
    private boolean mLoading;
    private LoadingListener mListener;

    public LoadMoreRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context));
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                LinearLayoutManager manager = (LinearLayoutManager) getLayoutManager();
                // Only downward scrolls ask for more. A list too short to scroll therefore never
                // asks.
                if (mListener != null && mLoadingMoreEnabled && !mLoading && dy > 0
                        && manager.findLastVisibleItemPosition() >= manager.getItemCount() - 1) {
                    // The flag is set before the call, so scroll events during the load don't ask
                    // again. It stays set until loadMoreComplete().
                    mLoading = true;
                    mListener.onLoadMore();
                }
            }
        });
    }

    public void setLoadingListener(LoadingListener listener) {
        mListener = listener;
    }

    /**
     * Disabling stops new requests but does not clear a pending load.
     */
    public void setLoadingMoreEnabled(boolean enabled) {
        mLoadingMoreEnabled = enabled;
    }

    public void loadMoreComplete() {
        mLoading = false;
    }
}
