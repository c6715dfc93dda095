/*
 * Shows the message-square screen: a title bar with a back action, a MessageSquareHeadView as the
 * list header, and a list backed by MyMessageAdapter. initView binds the adapter to the initially
 * empty _list, and initData then asks the home service for message data, passing the current time.
 * A successful callback replaces _list with the returned list on the UI thread and gives it to the
 * adapter; a failed one changes nothing.
 */
package com.lanmenix.coreBusi.message;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dravivan.basePro.service.JBusiCallback;
import com.dravivan.basePro.service.entity.MessageEntity;
import com.dravivan.basePro.service.impl.ServiceManager;
import com.dravivan.component.TitleModule;
import com.lanmenix.coreBusi.R;
import com.lanmenix.coreBusi.mybase.MyBaseActivity;
import com.lanmenix.util.DateUtil;

import java.util.ArrayList;
import java.util.List;

public class MyMessageSquareActivity extends MyBaseActivity implements View.OnClickListener,JBusiCallback{
	private TitleModule mTitle;
	private MessageSquareHeadView mHeadView;
	private PullToRefreshListView mListView;
	private MyMessageAdapter mAdapter;
	private List<MessageEntity> _list = new ArrayList<>();

	public static void launch(Context _context) {
		Intent _intent = new Intent(_context, MyMessageSquareActivity.class);
		_context.startActivity(_intent);
	}

	@Override
	public void loadData(Bundle savedInstanceState) {

	}

	@Override
	public void initData(Bundle savedInstanceState) {
		loadMessageHome();
	}

	@Override
	public void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_message_square);
		mTitle = new TitleModule(findViewById(R.id.title_container));
		mTitle.initActionMode(true, false, true, false, false);
		mTitle.setActionTitle(getString(R.string.my_square_activity_title));
		mTitle.setLeftEvent(this);
		// The header is added before setAdapter below, an order that older Android ListView
		// versions require for header views.
		mHeadView = new MessageSquareHeadView(this);
		mListView = (PullToRefreshListView) findViewById(R.id.my_message_square_list_view);
		mListView.getRefreshableView().addHeaderView(mHeadView);
		mAdapter = new MyMessageAdapter(this);
		mListView.setAdapter(mAdapter);
		mAdapter.setData(_list);
	}

	private void loadMessageHome() {
		long _current = DateUtil.currentTime();
		// A non-positive time sends no request, so the list stays empty.
		if (_current > 0) {
			ServiceManager.getInstance().getIErHomeService().reqMessageHome(_current, this);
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
	public void callback(final Object object, int serviceId, int funcId, int errorDesc) {
		// The error check runs on the calling thread, and only the list swap is posted to the UI
		// thread.
		if (errorDesc == 0) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// The reference is replaced rather than appended to, so each reply shows only
					// its own items.
					_list = (List<MessageEntity>)object;
					mAdapter.setData(_list);
				}
			});
		}
	}
}
