/*
 * Shows a pull-to-refresh list of topics paged by time, plus a button for creating a topic.
 * getTopic sends a request whose reply arrives in callback, which appends the page to mList, moves
 * mLastTime to the last item's E value and refreshes the adapter on the UI thread. Pull-down
 * clears mList and asks again from time 0, while pull-up and scrolling near the end ask from
 * mLastTime. Opening a topic records its index in mPosition, so onActivityResult can write a
 * returned amount back to that item. On creation the fragment also fetches Alipay info and stores
 * the first non-empty pid in ConfigRuntime.
 */
package com.dravivan.mainPro.ui.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.dravivan.basePro.BaseFragment;
import com.dravivan.basePro.service.JBusiCallback;
import com.dravivan.basePro.service.entity.AlipayAuthListEntity;
import com.dravivan.basePro.service.entity.TopicEntity;
import com.dravivan.basePro.service.impl.ServiceManager;
import com.dravivan.basePro.util.ResourceUtil;
import com.dravivan.config.ConfigRuntime;
import com.dravivan.mainPro.R;
import com.dravivan.mainPro.ui.homelistener.HomeScrollListener;
import com.dravivan.mainPro.ui.topic.TopicCreateActivity;
import com.dravivan.mainPro.ui.topic.TopicDetailActivity;
import com.dravivan.org.homeadapter.FrontpageTopicListAdapter;
import com.dravivan.widget.AddGuideUtils;
import com.lanmenix.util.LogUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 话题
 */
public class TopicFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2,
                                                            View.OnClickListener,
                                                                JBusiCallback,
                                                                    AdapterView.OnItemClickListener,
                                                                        AbsListView.OnScrollListener{
    public static final String TAG = TopicFragment.class.getSimpleName();
    private MyPullToRefreshListView mPullListView;
    private FrontpageTopicListAdapter mFrontpageTopicListAdapter;
    /**
     * Shared with the adapter by reference through setData, so appends here appear after setData
     * or notifyDataSetChanged.
     */
    private List<TopicEntity.A> mList = new ArrayList<>();
    private TextView mEmptyView;
    /**
     * Time cursor for the next page; set from the last item's E after each non-empty reply.
     */
    private long mLastTime = 0;
    private int mFlag = 0;
    private ImageView mCreateTopic;
    /**
     * Updated only in setUserVisibleHint; until that runs it stays false, and the create button
     * opens the creation screen.
     */
    private boolean mIsVisitor;
    /**
     * Adapter index of the topic opened last, read in onActivityResult.
     */
    private int mPosition;
    private HomeScrollListener mHomeScrollListener;
    private int mLastVisibleItemPosition;
    private boolean mScrollFlag = false;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The visitor state is read on every visibility change, so the create button follows the
        // current account.
        mIsVisitor = ServiceManager.getInstance().getIAuthService().getSelfInfo().isVisitor();
        if (!mIsVisitor && isVisibleToUser) {
            Activity _activity = getActivity();
            if (_activity != null) {
                // The create-topic guide is shown only to non-visitors when the page becomes
                // visible and the fragment is attached.
                AddGuideUtils.addCreateTopicGuide(_activity);
            }
        }
    }

    /**
     * Serializes reply handling; it is held while the UI Runnable is posted, and the list changes
     * themselves run later on the UI thread.
     */
    private Lock mLock = new ReentrantLock();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View _rootView = inflater.inflate(R.layout.fragment_pull_to_list_view, container, false);
        initViews(_rootView);
        // Time 0 requests the first page.
        getTopic(0);
        ServiceManager.getInstance().getIAlipayService().reqGetAlipayInfo(new JBusiCallback() {
            @Override
            public void callback(final Object object, int serviceId, int funcId, final int errorDesc) {
                final Activity _activity = getActivity();
                if (errorDesc == 0 && _activity != null){
                    _activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            AlipayAuthListEntity _alipayAuthListEntity = (AlipayAuthListEntity)object;
                            // Only the first entry's A value is used as the pid; an empty list or
                            // an empty pid leaves the stored config as it is.
                            if (_alipayAuthListEntity.getA().size() > 0){
                                String _pid = _alipayAuthListEntity.getA().get(0).getA();
                                if (!TextUtils.isEmpty(_pid)){
                                    ConfigRuntime.getInstance().configUserAlipayPid(_activity, _pid);
                                }
                            }
                        }
                    });
                }
            }
        });
        return _rootView;
    }
    /**
     * 初始化view
     */
    private void initViews(View _view){
        mCreateTopic = (ImageView) _view.findViewById(R.id.create_topic_action);
        mCreateTopic.setVisibility(View.VISIBLE);
        mCreateTopic.setOnClickListener(this);
        mPullListView = (MyPullToRefreshListView) _view.findViewById(R.id.fragment_pull_list_view);
        mFrontpageTopicListAdapter = new FrontpageTopicListAdapter(getActivity());
        mPullListView.setAdapter(mFrontpageTopicListAdapter);
        // The adapter receives the same mList instance that callback later appends to.
        mFrontpageTopicListAdapter.setData(mList);
        mPullListView.setMode(PullToRefreshBase.Mode.BOTH);
        mPullListView.setOnRefreshListener(this);
        mEmptyView = (TextView) _view.findViewById(R.id.fragment_empty_hint);
        mEmptyView.setOnClickListener(this);
        mPullListView.setOnItemClickListener(this);
        mPullListView.setOnScrollListener(this);
    }
    /**
     * 获取话题接口
     * @param _time 时间戳
     */
    public void getTopic(long _time){
        ServiceManager.getInstance().getIErHomeService().reqTopicList(_time, "", this);
    }
    /**
     * 话题列表请求的回调
     */
    @Override
    public void callback(final Object object, int serviceId, int funcId, final int errorDesc) {
        final Activity _activity = getActivity();
        // A detached fragment drops the reply, since there is no activity to post UI work to.
        if (_activity == null) {
            return;
        }
        mLock.lock();
        try {
            if (errorDesc == 0){
                final List<TopicEntity.A> _list = (List<TopicEntity.A>)object;
                // An empty page only ends the refresh and keeps mLastTime, so the next pull-up
                // sends the same cursor.
                if (_list.size() == 0){
                    _activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mPullListView.onRefreshComplete();
                        }
                    });
                }else {
                    _activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mList.addAll(_list);
                            // Example: if the page ends with an item whose E is 1500, the next
                            // pull-up calls getTopic(1500).
                            mLastTime = mList.get(mList.size()-1).getE();
                            mFrontpageTopicListAdapter.setData(mList);
                            mPullListView.onRefreshComplete();
                        }
                    });
                }
            }else {
                // Failed replies leave the list unchanged and only dismiss the pull indicator.
                _activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mPullListView.onRefreshComplete();
                    }
                });
            }
        }finally {
            mLock.unlock();
        }
    }

    /**
     * 空布局图加载数据或者创建新话题
     */
    @Override
    public void onClick(View v) {
        int _id = v.getId();
        switch (_id){
            case R.id.fragment_empty_hint:
                getTopic(0);
                break;
            case R.id.create_topic_action:
                // Visitors are sent to ResourceUtil.goToBoundTel instead of the creation screen.
                if (!mIsVisitor) {
                    TopicCreateActivity.launch(getActivity());
                } else {
                    ResourceUtil.goToBoundTel(getActivity());
                }
                break;
            default:break;
        }
    }

    /**
     * 下拉刷新
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Clearing first means the first-page reply fills an empty list instead of adding to old
        // items; mLastTime is then reset by that reply.
        mList.clear();
        getTopic(0);
    }
    /**
     * 上拉加载
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        getTopic(mLastTime);
    }

    /**
     * 跳转到话题明细页面
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The clicked position is reduced by one to get the adapter index, and the same index is
        // kept in mPosition for the returned result.
        TopicEntity.A _entry = (TopicEntity.A) mFrontpageTopicListAdapter.getItem(position - 1);
        mPosition = position - 1;
        // Topics with an empty U or an A of 0 do not open the detail screen.
        if (!TextUtils.isEmpty(_entry.getU()) && 0 != _entry.getA()) {
            TopicDetailActivity.launch(getActivity(), _entry.getU(), _entry.getA(), _entry.getD(), String.valueOf(_entry.getY()), _entry.getB());
        }
    }
    /**
     * 接收话题返回的值
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (null == data){return;}
        switch (requestCode){
            case 0:
                // Only request code 0 with result code 0 and a non-empty TOPIC_DETAIL_RESULT extra
                // changes the list.
                if (resultCode == 0){
                    String _money = data.getStringExtra("TOPIC_DETAIL_RESULT");
                    if (!TextUtils.isEmpty(_money)){
                        BigDecimal _bigDecimal = new BigDecimal(_money);
                        if (null != mList && mList.size() != 0)
                            if(mList.size() >= (mPosition+1)){
                                // The amount is stored as Y on the opened topic, and the adapter
                                // redraws it without a new request.
                                mList.get(mPosition).setY(_bigDecimal);
                                mFrontpageTopicListAdapter.notifyDataSetChanged();
                            }
                    }
                }
                break;
        }
    }
    /**
     * 根据子项的高度计算并设置ListView的高度
     * @param listView
     */
    public void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        if (listAdapter != null) {
            int totalHeight = 0;
            for (int i = 0; i < listAdapter.getCount(); i++) {
                View view = listAdapter.getView(i, null, listView);
                // Each row is measured at the exact screen width, with an unspecified height mode,
                // so its measured height is its natural height.
                int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(getScreenWidth(getActivity()), View.MeasureSpec.EXACTLY);
                int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(widthMeasureSpec, View.MeasureSpec.UNSPECIFIED);
                view.measure(widthMeasureSpec, heightMeasureSpec);
                totalHeight += view.getMeasuredHeight();
            }
            // Example: three rows of 100 px with a 2 px divider give 300 + 2 * 2 = 304 px.
            params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
            listView.setLayoutParams(params);
        }
    }

    /**
     * 获取屏幕的宽度
     * @param context
     * @return
     */
    public int getScreenWidth(Context context) {
        WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        // Returns the width in pixels of the default display, taken from the WindowManager.
        return display.getWidth();
    }

    /**
     * 设置外部的列表滚动监听
     * @param _scrollListener
     */
    public void setScrollListener(HomeScrollListener _scrollListener) {
        mHomeScrollListener = _scrollListener;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (mHomeScrollListener != null) {
            mHomeScrollListener.onScrollStateChanged(view, scrollState);
        }
        // Only drag and fling set the flag, so onScroll ignores calls made while the list is idle.
        if (scrollState == SCROLL_STATE_FLING || scrollState == SCROLL_STATE_TOUCH_SCROLL) {
            mScrollFlag = true;
        }else{
            mScrollFlag = false;
        }
    }
    @Override
    public void onScroll(AbsListView view, final int firstVisibleItem, final int visibleItemCount, final int totalItemCount) {
        try {
            if (!mScrollFlag) {
                return;
            }
            if (firstVisibleItem > mLastVisibleItemPosition) {
                // Example: with 30 items, first visible 20 and 8 visible, 30 - 28 = 2, so the next
                // page is requested from mLastTime.
                if (totalItemCount - (firstVisibleItem + visibleItemCount) == 2) {
                    getTopic(mLastTime);
                }
            }
            // Stored so the next call can tell forward scrolling (a larger first position) from
            // backward scrolling.
            if (firstVisibleItem != mLastVisibleItemPosition) {
                mLastVisibleItemPosition = firstVisibleItem;
            }
        }catch (Exception _e){
            LogUtil.e(TAG, _e);
        }
    }
}
