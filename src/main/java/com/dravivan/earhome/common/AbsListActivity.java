/*
 * Builds the title bar and the list in onCreate, then hands control to the subclass through
 * initView and loadData. The adapter shifts every position by one for a zero-height header row.
 * Row binding therefore reads listData at the position minus one, and clicks report the item
 * index. Scrolling to the end calls onLoadMore through the list's listener. The subclass must call
 * loadMoreComplete when a page arrives, or no further page is requested.
 */
package com.dravivan.earhome.common;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dravivan.basePro.BaseActivity;
import com.dravivan.component.TitleModule;
import com.dravivan.org.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A screen with a title bar and a paged list: the subclass gives its layout, list id, title, row
 * layout and row holder, loads the pages into listData and is told when more rows are wanted.
 * Row 0 of the list is an empty header, so a holder's item is at its adapter position minus one.
 */
public abstract class AbsListActivity<T> extends BaseActivity {

    protected LoadMoreRecyclerView mRecyclerView;
    protected RecyclerView.Adapter mAdapter;
    /**
     * The adapter reads this list directly, so a subclass that changes it has to notify mAdapter
     * before the rows update.
     */
    protected List<T> listData = new ArrayList<T>();
    protected long pageTimestamp;

    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view is set first so the title container and list ids can be found.
        setContentView(returnContentView());
        TitleModule titleModule = new TitleModule(findViewById(R.id.title_container));
        titleModule.setActionTitle(returnTitleString());
        titleModule.showActionLeftIcon(true);
        titleModule.setLeftEvent(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The list id must name a LoadMoreRecyclerView, or the cast fails.
        mRecyclerView = (LoadMoreRecyclerView) findViewById(returnRecyclerView());
        mAdapter = new ListAdapter();
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setLoadingListener(new LoadMoreRecyclerView.LoadingListener() {
            @Override
            public void onLoadMore() {
                AbsListActivity.this.onLoadMore();
            }
        });
        // initView runs after the list is wired up, and loadData runs last, so a first page can go
        // straight into the adapter.
        initView();
        loadData();
    }

    /**
     * Takes an item index, not an adapter position.
     */
    protected T getListData(int position) {
        return listData.get(position);
    }

    protected void loadMoreComplete() {
        mRecyclerView.loadMoreComplete();
    }

    protected abstract int returnContentView();

    protected abstract int returnRecyclerView();

    protected abstract String returnTitleString();

    protected abstract void initView();

    protected abstract void loadData();

    protected abstract int returnHolderLayout();

    protected abstract AbsViewHolder<T> createHolder(View view);

    protected abstract void onRefresh();

    protected abstract void onLoadMore();

    protected abstract void onItemClick(int position);

    private class ListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public int getItemViewType(int position) {
            // Only position 0 is the header.
            return position == 0 ? TYPE_HEADER : TYPE_ITEM;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == TYPE_HEADER) {
                View header = new View(parent.getContext());
                // Zero height keeps the header invisible while it still takes up position 0.
                header.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
                return new RecyclerView.ViewHolder(header) {
                };
            }
            View view = LayoutInflater.from(parent.getContext()).inflate(returnHolderLayout(), parent, false);
            return createHolder(view);
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
            if (position == 0) {
                return;
            }
            ((AbsViewHolder<T>) holder).refreshHolderView(listData.get(position - 1));
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time, so clicks stay correct after rows move.
                    // With three items, adapter position 2 reports item 1.
                    onItemClick(holder.getAdapterPosition() - 1);
                }
            });
        }

        @Override
        public int getItemCount() {
            // One extra row for the header: three items give four rows.
            return listData.size() + 1;
        }
    }
}
