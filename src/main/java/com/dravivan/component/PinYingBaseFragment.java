/*
 * Shows a pull-to-refresh list of pinyin-indexed entries beside a letter index bar. Dragging on
 * the bar shows the touched letter in an overlay and scrolls the list to that letter's first row
 * through the adapter's index lookups; lifting hides the overlay. The adapter must be given with
 * setPinyingAdapter after onCreateView and before setData, isEmpty or any letter touch, since all
 * of them use it. setData switches between the data list and the tip text depending on whether the
 * adapter holds any rows.
 */
package com.dravivan.component;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dravivan.basePro.BaseFragment;
import com.dravivan.baseui.R;
import com.lanmenix.util.HavePinEntry;

import java.util.List;

public class PinYingBaseFragment extends BaseFragment {


	protected static final String TAG = PinYingBaseFragment.class
			.getSimpleName();
	public AssortView assortView;
	protected TextView tvTip;

	private TextView dialog;

	private RelativeLayout dataList;
	public PullToRefreshListView eListView;
	private AdapterView.OnItemClickListener onItemClickListener;

	/**
	 * 手动滑动首字母 触发事件
	 */
	private AssortView.OnTouchAssortListener mOnTouchAssortListener = new AssortView.OnTouchAssortListener() {

		@Override
		public void onTouchAssortListener(String key) {
			dialog.setVisibility(View.VISIBLE);
			// The overlay shows the key's first character upper-cased, but the lookup uses it as
			// given; e.g. key "b" shows "B" and searches 'b'.
			dialog.setText(String.valueOf(key.toUpperCase().charAt(0)));
			int pyIndex = mPinyingAdapter.indexOfKey(key.charAt(0));
			int dataIndex = mPinyingAdapter.getDataIndexByPYIndex(pyIndex);

			// When the adapter maps the letter to -1 the overlay stays visible but the list does
			// not move.
			if (-1 == dataIndex) {
				return;
			}

			eListView.getRefreshableView().setSelection(dataIndex);
		}

		@Override
		public void onTouchAssortUP() {
			dialog.setVisibility(View.GONE);
		}
	};

	protected GroupListStyleAdapter mPinyingAdapter;




	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_pinying_list,
				container, false);
		assortView = (AssortView) view.findViewById(R.id.assort);
		tvTip = (TextView) view.findViewById(R.id.tv_tip);
		dialog = (TextView) view.findViewById(R.id.dialog);
		dataList = (RelativeLayout) view.findViewById(R.id.data_list);

		eListView = (PullToRefreshListView) view.findViewById(R.id.list);
		// Refresh stays off until enableRefresh turns it on.
		eListView.setMode(PullToRefreshBase.Mode.DISABLED);
		eListView.setShowIndicator(false);
		assortView.setOnTouchAssortListener(mOnTouchAssortListener);
		return view;
	}

	public void hideAssortView() {
		if (assortView != null) {
			assortView.setVisibility(View.GONE);
		}
	}

	public void setEmptyView(View view) {
		eListView.setEmptyView(view);
	}

	/**
	 * descs needs at least three entries, used in order as the pull, release and refreshing
	 * labels.
	 */
	public void enableRefresh(String [] descs, PullToRefreshBase.OnRefreshListener<ListView> listener) {
		eListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		eListView.getLoadingLayoutProxy().setPullLabel(descs [0]);
		eListView.getLoadingLayoutProxy().setReleaseLabel(descs[1]);
		eListView.getLoadingLayoutProxy().setRefreshingLabel(descs[2]);
		eListView.setOnRefreshListener(listener);
	}

	public void endRefresh() {
		eListView.onRefreshComplete();
	}

	public void setTipText(int resId) {
		tvTip.setText(resId);
	}

	public void setTipVisibility(int visibility) {
		tvTip.setVisibility(visibility);
	}

	public void setDataListVisibility(int visibility) {
		dataList.setVisibility(visibility);
	}

	public GroupListStyleAdapter getPinyingAdapter() {
		return mPinyingAdapter;
	}

	public void setData(List<? extends HavePinEntry> userList) {
		mPinyingAdapter.setData(userList);
		mPinyingAdapter.notifyDataSetChanged();

		// Example: an empty list hides the data list and shows the tip; one or more rows do the
		// reverse.
		if (mPinyingAdapter.getCount() == 0) {
			setDataListVisibility(View.GONE);
			setTipVisibility(View.VISIBLE);
		} else {
			setDataListVisibility(View.VISIBLE);
			setTipVisibility(View.GONE);
		}
	}

	public void setPinyingAdapter(GroupListStyleAdapter pinyingAdapter) {
		this.mPinyingAdapter = pinyingAdapter;
		eListView.setAdapter(mPinyingAdapter);
	}

	/**
	 * The caller's listener is kept and wrapped, so it can be swapped or cleared with null later
	 * without reinstalling anything on the list.
	 */
	public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
		eListView.getRefreshableView().setOnItemClickListener(mOnItemClickListener);
	}

	/**
	 * 添加头View
	 * @param headView
	 */
	public void addHeadView(View headView) {
		eListView.getRefreshableView().addHeaderView(headView);
	}

	public PullToRefreshListView getListView() {
		return eListView;
	}

	/**
	 * Forwards each click with the position lowered by one, e.g. a tap reported at 3 reaches the
	 * caller as 2; the views and id pass through unchanged.
	 */
	private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
			if (null != onItemClickListener) {
				onItemClickListener.onItemClick(adapterView, view, position - 1, id);
			}
		}
	};

	public boolean isEmpty() {
		return mPinyingAdapter.getCount() == 0;
	}
}
