/*
 * Horizontal row rebuilt from a SelectedUserAdapter: setAdapter and each data change remove all
 * children and add one freshly made view per adapter item. After each rebuild a message to
 * mHandler adjusts the width of the enclosing HorizontalScrollView, which must be this layout's
 * direct parent. The max_show attribute, -1 when absent, decides when that width is pinned.
 */
package com.dravivan.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.dravivan.basePro.module.baseUI.SelectedUserAdapter;
import com.dravivan.baseui.R;
import com.lanmenix.util.LogUtil;

public class SelectedUserLayout extends LinearLayout {

    protected static final String TAG = SelectedUserLayout.class.getSimpleName();
    public static final int MAX_SELECTED_SHOW = 5;
    private Context context;
    private SelectedUserAdapter adapter;
    private int mMax;

    public SelectedUserLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * defStyle is used only for the attribute lookup, not passed to the superclass.
     */
    public SelectedUserLayout(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs);
        this.context = context;
        TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.SelectedUserLayout, defStyle, 0);
        mMax = arr.getInt(R.styleable.SelectedUserLayout_max_show, -1);
    }

    /**
     * Builds the row at once and again on every onChanged from this adapter.
     */
    public void setAdapter(SelectedUserAdapter adapter) {
        this.adapter = adapter;
        adapter.registerDataSetObserver(observer);
        addView();
    }

    DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            addView();
        }

        @Override
        public void onInvalidated() {
            LogUtil.d(TAG, "onInvalidated");
        }
    };

    /**
     * getView gets no view to reuse and no parent, so each rebuild creates every child anew.
     */
    private void addView() {
        removeAllViews();
        for(int i = 0; i < adapter.getCount(); i++) {
            View view = adapter.getView(i, null, null);
            setOrientation(HORIZONTAL);
            addView(view);
        }
        // Sent as a message so the width check runs after this method returns, with the new
        // children already in place.
        mHandler.sendEmptyMessage(0);
    }

    // 达到最大显示数时固定父滚动视图宽度，否则自适应内容
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            HorizontalScrollView view = (HorizontalScrollView)getParent();
            // Example: with max_show 3, three or more children pin the scroll view to its current
            // width; two children, or no max_show at all, let it wrap its content again.
            if(mMax > 0 && getChildCount() >= mMax) {
                view.getLayoutParams().width = view.getWidth();
            } else {
                ViewGroup.LayoutParams lp = view.getLayoutParams();
                lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                view.getParent().requestLayout();
            }
        }
    };
}
