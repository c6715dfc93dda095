package com.dravivan.earhome.common;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A list row of AbsListActivity: it finds its views once, then shows one item each time it is bound.
 */
public abstract class AbsViewHolder<T> extends RecyclerView.ViewHolder {

    public AbsViewHolder(View itemView) {
        super(itemView);
        // This runs from the super constructor. Subclass field initialisers run afterwards and
        // overwrite what it assigns.
        initHolderView(itemView);
    }

    public abstract void initHolderView(View rootView);

    public abstract void refreshHolderView(T data);
}
