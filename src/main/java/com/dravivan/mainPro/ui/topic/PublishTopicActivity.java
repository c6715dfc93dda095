/*
 * Lists the topics published by the user whose id comes in the "UID" extra, paging by the
 * timestamp of the last loaded item. loadData asks for the first page with time 0 and for the
 * user's nickname. Pulling down clears the list and starts over, and pulling up asks for the page
 * after mTime. Service callbacks switch to the UI thread and append to mList, which the adapter
 * shares. Tapping a row opens the topic's detail, and a returned amount is written back into the
 * row at mPosition.
 */
package com.dravivan.mainPro.ui.topic;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.dravivan.MyBase.MyBaseActivity;
import com.dravivan.basePro.service.JBusiCallback;
import com.dravivan.basePro.service.entity.TopicEntity;
import com.dravivan.basePro.service.entity.UserEntity;
import com.dravivan.basePro.service.impl.ServiceManager;
import com.dravivan.component.TitleModule;
import com.dravivan.mainPro.R;
import com.dravivan.mainPro.ui.home.MyPullToRefreshListView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class PublishTopicActivity extends MyBaseActivity implements JBusiCallback,
		View.OnClickListener, PullToRefreshBase.OnRefreshListener2,AdapterView.OnItemClickListener {

	public static final String TAG = PublishTopicActivity.class.getSimpleName();
	public static final String UID = "UID";
	public static final String MY_TOPIC = "MY_TOPIC";
	private TitleModule mTitle;
	private TextView mEmptyView;
	private MyPullToRefreshListView mMyPullToRefreshListView;
	private PublishTopicListAdapter mTopicListAdapterMy;
	private List<TopicEntity.A> mList =new ArrayList<>();
	/**
	 * 0 means no user; getTopic and getName then send nothing.
	 */
	private int mUid;
	/**
	 * getE() of the last item in mList, sent as the cursor for the next page.
	 */
	private long mTime;
	/**
	 * Index into mList of the last tapped row, used when the detail screen returns.
	 */
	private int mPosition;
	public static void launch(Context _context,int _uid) {
		Intent _intent = new Intent(_context,PublishTopicActivity.class);
		_intent.putExtra(UID, _uid);
		_context.startActivity(_intent);
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		Intent _intent = getIntent();
		// Without the extra, mUid stays 0 and nothing is requested.
		if (_intent.hasExtra(UID)){
			mUid = _intent.getIntExtra(UID,0);
		}
	}

	@Override
	public void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_my_publish_topic);
		initTitle();
		mEmptyView = (TextView) findViewById(R.id.fragment_empty_hint);
		mMyPullToRefreshListView = (MyPullToRefreshListView) findViewById(R.id.fragment_pull_list_view);
		mMyPullToRefreshListView.setOnRefreshListener(this);
		mMyPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		mMyPullToRefreshListView.setOnItemClickListener(this);
		mTopicListAdapterMy = new PublishTopicListAdapter(this);
		mMyPullToRefreshListView.setAdapter(mTopicListAdapterMy);
		// The adapter gets the same list instance that the callback appends to.
		mTopicListAdapterMy.setData(mList);
	}

	@Override
	public void loadData(Bundle savedInstanceState) {
		if (mUid != 0){
			getName(mUid);
		}
		getTopic(0);
	}

	private void getName(int _uid){
		if (_uid != 0){
			ServiceManager.getInstance().getIFriendService().getBaseMaterial(_uid, new JBusiCallback() {
				@Override
				public void callback(final Object object, int serviceId, int funcId, final int errorDesc) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (errorDesc == 0 && object != null){
								UserEntity _un = (UserEntity) object;
								mTopicListAdapterMy.setNickName(_un.getUserNickName());
								mTopicListAdapterMy.notifyDataSetChanged();
							}
						}
					});
				}
			});
		}
	}

	public void getTopic(final long time){
		if (mUid != 0){
			ServiceManager.getInstance().getIErHomeService().reqPublishTopic(time,mUid,this);
		}
	}

	private void initTitle() {
		mTitle = new TitleModule(findViewById(R.id.title_container));
		mTitle.initActionMode(true,false,true,false,false);
		String _stringTitle ;
		// The title reads "my topics" for the logged-in user's own id and "his topics" otherwise,
		// so mUid must already be set when initView runs.
		if (mUid == ServiceManager.getInstance().getIAuthService().getSelfId()){
			_stringTitle = "我的话题";
		}else {
			_stringTitle = "他的话题";
		}
		mTitle.setActionTitle(_stringTitle);
		mTitle.setLeftEvent(this);
	}

	@Override
	public void onClick(View v) {
		int _id = v.getId();
		if (R.id.left_img_event_layout == _id){
			finish();
		}
	}

	@Override
	public void callback(final Object object, int serviceId, int funcId, final int errorDesc) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (errorDesc == 0){
					List<TopicEntity.A> _list = (List<TopicEntity.A>) object;
					// An empty or null page ends the refresh without touching mList or mTime, so
					// the next pull-up repeats the same request.
					if (_list == null || _list.size()==0){
						mMyPullToRefreshListView.onRefreshComplete();
						return;
					}
					mList.addAll(_list);
					// If the last loaded item has getE() 1500, the next pull-up calls
					// getTopic(1500).
					mTime = mList.get(mList.size()-1).getE();
					mTopicListAdapterMy.setData(mList);
					if (mList.size()==0){
						mEmptyView.setVisibility(View.VISIBLE);
						mMyPullToRefreshListView.setVisibility(View.GONE);
					}
				}
				// On an error code the list is left unchanged and only the refresh indicator
				// stops.
				mMyPullToRefreshListView.onRefreshComplete();
			}
		});

	}


	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		// The list is cleared before the new first page is requested, so the reload replaces the
		// old rows instead of appending to them.
		mList.clear();
		getTopic(0);
		getName(mUid);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		getTopic(mTime);
		getName(mUid);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Positions are offset by one for the list's header row, so a tap at position 1 reads
		// mList.get(0).
		TopicEntity.A _entry = mList.get(position-1);
		mPosition = position -1;
		// Entries with an empty getU() or a getA() of 0 do not open a detail screen.
		if (TextUtils.isEmpty(_entry.getU())||0l == _entry.getA()) {
			return;
		}
		TopicDetailActivity.launch(this, _entry.getU(),_entry.getA(),_entry.getD(),
				String.valueOf(_entry.getY()),_entry.getB());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 0 with result code 0 (the value of RESULT_CANCELED) is handled, and
		// only when the data carries "TOPIC_DETAIL_RESULT".
		if (data != null && requestCode == 0 && resultCode ==0){
			String _money = data.getStringExtra("TOPIC_DETAIL_RESULT");
			if(!TextUtils.isEmpty(_money)){
				// A numeric string such as "12.50" becomes 12.50; a non-numeric string makes
				// BigDecimal throw NumberFormatException.
				BigDecimal _bigDecimal = new BigDecimal(_money);
				mList.get(mPosition).setY(_bigDecimal);
				mTopicListAdapterMy.notifyDataSetChanged();
			}
		}
	}
}
