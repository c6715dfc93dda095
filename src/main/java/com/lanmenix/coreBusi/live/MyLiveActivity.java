/*
 * Shows the user's live sessions in a pull-to-refresh list that loads pages from the home service.
 * initData requests the first page with time 0. Pulling down clears mList and asks again from 0,
 * while pulling up passes mLastTime, which is read from the last item of the previous page.
 * Replies arrive in callback, which moves to the UI thread, appends the page to mList, gives it to
 * MyLiveAdapter and ends the refresh animation in every branch. Tapping a row whose j value is
 * non-empty opens that entry in WebViewActivity.
 */
package com.lanmenix.coreBusi.live;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.facebook.stetho.common.LogUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dravivan.basePro.service.JBusiCallback;
import com.dravivan.basePro.service.entity.MyLiveEntity;
import com.dravivan.basePro.service.impl.ServiceManager;
import com.dravivan.component.TitleModule;
import com.lanmenix.coreBusi.R;
import com.lanmenix.coreBusi.mybase.MyBaseActivity;
import com.lanmenix.coreBusi.talk.WebViewActivity;

import java.util.ArrayList;
import java.util.List;

public class MyLiveActivity extends MyBaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener,
		JBusiCallback, PullToRefreshBase.OnRefreshListener2 {
	private static final String TAG = MyLiveActivity.class.getSimpleName();
	private TitleModule mTitle;
	private PullToRefreshListView mListView;
	private TextView mTextEmptyView;
	private MyLiveAdapter mAdapter;
	private List<MyLiveEntity.A> mList = new ArrayList<>();
	/**
	 * Paging cursor. It is 0 before any data arrives, and callback sets it from getG of the last
	 * item in each non-empty page.
	 */
	private long mLastTime = 0;

	/**
	 * Status codes that MyLiveAdapter turns into its state labels and colors.
	 */
	public static final int LIVE_NOT_START = 0;
	public static final int LIVE_ING = 1;
	public static final int LIVE_OVER = 2;

	public static void launch(Context _context) {
		Intent _intent = new Intent(_context, MyLiveActivity.class);
		_context.startActivity(_intent);
	}

	@Override
	public void loadData(Bundle savedInstanceState) {

	}

	@Override
	public void initData(Bundle savedInstanceState) {
		loadData(0);
	}

	@Override
	public void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_my_live);
		mTitle = new TitleModule(findViewById(R.id.title_container));
		mTitle.initActionMode(true, false, true, false, false);
		mTitle.setActionTitle(getString(R.string.my_live_activity_title));
		mTitle.setLeftEvent(this);
		mTextEmptyView = (TextView) findViewById(R.id.my_live_empty_text_view);
		mListView = (PullToRefreshListView) findViewById(R.id.my_message_square_list_view);
		mListView.setOnItemClickListener(this);
		mListView.setMode(PullToRefreshBase.Mode.BOTH);
		mListView.setOnRefreshListener(this);
		mAdapter = new MyLiveAdapter(this);
		mListView.setAdapter(mAdapter);
		mListView.setEmptyView(mTextEmptyView);
	}

	/**
	 * Exceptions thrown while sending the request are logged and not rethrown.
	 */
	private void loadData(long _time) {
		try {
			ServiceManager.getInstance().getIErHomeService().reqLiveList(_time, this);
		} catch (Exception _e) {
			LogUtil.e(TAG, _e);
		}
	}

	@Override
	public void onClick(View v) {
		int _id = v.getId();
		if (R.id.left_img_event_layout == _id) {
			finish();
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		// The list is cleared before the request from 0, so the reply replaces the old items
		// instead of extending them.
		mList.clear();
		loadData(0);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		loadData(mLastTime);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Positions from the refreshable list are offset by one header row, so 1 is subtracted.
		// For example, tapping the first item gives position 1 and adapter index 0.
		MyLiveEntity.A _entity = (MyLiveEntity.A)mAdapter.getItem(position - 1);
		if (_entity != null && !TextUtils.isEmpty(_entity.getJ())) {
			WebViewActivity.launch(this, _entity.getJ(), _entity.getK(), true, _entity.getC(), _entity.getB(),
					_entity.getK(), _entity.getA());
		}
	}

	@Override
	public void callback(final Object object, int serviceId, int funcId, final int errorDesc) {
		// View updates are posted with runOnUiThread, so they run on the UI thread whatever thread
		// the service calls back on.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// A non-zero errorDesc, or a null or empty page, only stops the refresh indicator
				// and leaves mList and mLastTime unchanged.
				if (errorDesc == 0) {
					List<MyLiveEntity.A> _listEntity = (List<MyLiveEntity.A>)object;
					if ( _listEntity != null && _listEntity.size() != 0) {
						// For example, a page of 10 items sets the cursor from item index 9, and
						// the next pull-up sends that value.
						mLastTime = _listEntity.get(_listEntity.size() - 1).getG();
						mList.addAll(_listEntity);
						mAdapter.setData(mList);
						mListView.onRefreshComplete();
					} else {
						mListView.onRefreshComplete();
					}
				} else {
					mListView.onRefreshComplete();
				}
			}
		});

	}
}
