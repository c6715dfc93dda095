/*
 * Shows a pull-to-refresh list of service entries. It reads the RecommendOrgTable cache first and
 * requests a recommended list from the network only when the cache is empty. A recommended reply
 * goes to mJBusiCallback, which replaces mList, rewrites the cache and switches between the list
 * and the empty hint. A load-more reply goes to callback, which appends to mList, moves the mTime
 * cursor and shows a de-duplicated copy. Pull-down resets mList and mTime and requests the
 * recommended list again, while pull-up and scrolling near the end request the next page from
 * mTime.
 */
package com.dravivan.mainPro.ui.home;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.dravivan.basePro.service.Interface.IErHomeService;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.dravivan.basePro.BaseFragment;
import com.dravivan.basePro.service.JBusiCallback;
import com.dravivan.basePro.service.database.RecommendOrgTable;
import com.dravivan.basePro.service.entity.NearbyShopServiceEntry;
import com.dravivan.basePro.service.impl.ServiceManager;
import com.dravivan.mainPro.R;
import com.dravivan.mainPro.ui.homelistener.HomeScrollListener;
import com.dravivan.org.OrgDetailActivity;
import com.dravivan.org.homeadapter.FrontpageShopListAdapter;
import com.lanmenix.util.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 服务号
 */
public class OrgNumFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2,
                                                                    View.OnClickListener,
                                                                        AdapterView.OnItemClickListener,
                                                                            JBusiCallback,
                                                                                AbsListView.OnScrollListener{
    private static final String TAG = OrgNumFragment.class.getSimpleName();
    private FrontpageShopListAdapter mAdapter;
    private MyPullToRefreshListView mPullListView;
    private TextView mEmptyView;
    /**
     * Backing data for the adapter; load-more results are appended here, while a recommended reply
     * replaces the whole reference with the returned list.
     */
    private List<NearbyShopServiceEntry.Data> mList = new ArrayList<>();
    /**
     * Paging cursor sent with each load-more request; it holds the T value of the last item in
     * mList and is reset to 0 on pull-down.
     */
    private long mTime;
    private HomeScrollListener mHomeScrollListener;
    /**
     * First visible position seen by the previous onScroll call, used to tell forward scrolling
     * from backward.
     */
    private int mLastVisibleItemPosition;
    /**
     * True only while the user drags or flings, so onScroll calls caused by layout cannot start a
     * load.
     */
    private boolean mScrollFlag = false;

    /**
     * Guards the load-more callback; it is held only while the UI work is posted, not while the
     * posted Runnable runs.
     */
    private Lock mLock = new ReentrantLock();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View _rootView = inflater.inflate(R.layout.fragment_pull_to_list_view, container, false);
        initViews(_rootView);
        // Data is requested only after the views exist, since the reply handlers write into
        // mAdapter, mPullListView and mEmptyView.
        getRecommendData();
        return _rootView;
    }
    /**
     * 初始化view
     */
    private void initViews(View _view){
        mPullListView = (MyPullToRefreshListView) _view.findViewById(R.id.fragment_pull_list_view);
        // BOTH enables pull-down (onPullDownToRefresh) and pull-up (onPullUpToRefresh).
        mPullListView.setMode(PullToRefreshBase.Mode.BOTH);
        mPullListView.setOnRefreshListener(this);
        mAdapter = new FrontpageShopListAdapter(getActivity());
        mPullListView.setAdapter(mAdapter);
        mPullListView.setOnItemClickListener(this);
        mPullListView.setOnScrollListener(this);
        mEmptyView = (TextView) _view.findViewById(R.id.fragment_empty_hint);
        // Tapping the empty hint retries the cache-then-network load through onClick.
        mEmptyView.setOnClickListener(this);
    }
    /**
     * 获取服务号数据,先从数据库中取,如果没有,就再请求网络
     */
    private void getRecommendData(){
        try {
            // mList is passed to the table to be filled; when it comes back empty, the network
            // path runs instead.
            RecommendOrgTable.getInstance().queryRecommendEntityList(mList);
            if (null == mList || mList.size() == 0){
                getRecommendOrg();
            } else {
                mAdapter.setData(mList);
            }
        }catch (Exception _e){
            LogUtil.e(TAG, _e.toString());
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
            // Clearing the list and zeroing the cursor makes paging start over from the
            // recommended list.
            mList.clear();
            mTime = 0;
            getRecommendOrg();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        getRefreshOrgList();
    }

    /**
     * 获取推荐服务号
     */
    private void getRecommendOrg() {
        try {
            // The reply goes to mJBusiCallback, not to this fragment's own callback, which handles
            // only load-more replies.
            ServiceManager.getInstance().getIErzhijiaService().reqNearbyShopServices("", 1, mJBusiCallback);
        }catch (Exception _e){
            LogUtil.e(TAG, _e);
        }
    }

    /**
     * 再次加载服务号列表
     */
    private void getRefreshOrgList(){
        try {
            // Passes the last item's time as the cursor; the reply arrives in callback.
            ServiceManager.getInstance().getIErHomeService().reqOrgListRefresh(mTime, this);
        } catch (Exception _e){
            LogUtil.e(TAG, _e);
        }
    }

    /**
     * 跳转到服务号详情页面
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The clicked position is reduced by one before indexing the adapter, so position 1 opens
        // item 0; entries with a null or empty Z do nothing.
        NearbyShopServiceEntry.Data _entry = (NearbyShopServiceEntry.Data) mAdapter.getItem(position-1);
        if (null != _entry.getZ() && !_entry.getZ().equals("")) {
            OrgDetailActivity.actionLuanch(getActivity(), _entry.getZ());
        }
    }

    /**
     * 重新加载数据
     */
    @Override
    public void onClick(View v) {
        int _id = v.getId();
        switch (_id){
            case R.id.fragment_empty_hint:
                getRecommendData();
                break;
        }
    }

    /**
     * 处理加载更多服务号的返回结果
     */
    @Override
    public void callback(final Object object, int serviceId, int funcId, final int errorDesc) {
        mLock.lock();
        // Only replies with the matching service and function ids are handled; any other reply
        // just releases the lock.
        if (IErHomeService.SERVICE_ID == serviceId && 5308457 == funcId) {
            try {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (errorDesc == 0){
                            List<NearbyShopServiceEntry.Data> _list = (List<NearbyShopServiceEntry.Data>)object;
                            if (_list.size() != 0){
                                mList.addAll(_list);
                                // The cursor is taken from the last appended item before
                                // de-duplication, so the next request continues after this page.
                                mTime = mList.get(mList.size()-1).getT();
                                // The adapter gets a de-duplicated copy while mList keeps every
                                // appended item; a null result returns at once, before
                                // onRefreshComplete.
                                List<NearbyShopServiceEntry.Data> _resultList = checkDataRepeat(mList);
                                if (null == _resultList){
                                    return;
                                } else {
                                    mAdapter.setData(_resultList);
                                }
                            }
                        }
                        // Also runs for failed and empty replies, so the pull indicator is
                        // dismissed in those cases too.
                        mPullListView.onRefreshComplete();
                    }
                });
            }catch (Exception _e){
                LogUtil.e(TAG, _e);
            } finally {
                mLock.unlock();
            }
        } else {
            mLock.unlock();
        }
    }
    /**
     * Handles the recommended-list reply; the reply is dropped when getActivity() is null, since
     * there is no activity to post UI work to.
     */
    public JBusiCallback mJBusiCallback = new JBusiCallback() {
        @Override
        public void callback(final Object object, int serviceId, int funcId, final int errorDesc) {
            final Activity _activity = getActivity();
            if (80 == serviceId && 5242884 == funcId && null != _activity) {
                _activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (errorDesc == 0){
                            // The reply list replaces mList outright, so earlier pages are
                            // dropped.
                            mList = (List<NearbyShopServiceEntry.Data>)object;
                            if (null != mList && mList.size() !=0){
                                // The cache is cleared before inserting, so it holds just the
                                // latest non-empty recommended list; an empty reply leaves the old
                                // cache as it is.
                                RecommendOrgTable.getInstance().clear();
                                RecommendOrgTable.getInstance().insertRecommendEntityList(mList);
                            }
                            if  (null != mList){
                                mAdapter.setData(mList);
                                // An empty reply hides the list and shows the hint, which can be
                                // tapped to retry.
                                if (mList.size() == 0){
                                    mPullListView.setVisibility(View.GONE);
                                    mEmptyView.setVisibility(View.VISIBLE);
                                } else {
                                    mPullListView.setVisibility(View.VISIBLE);
                                    mEmptyView.setVisibility(View.GONE);
                                }
                            }
                        }
                        mPullListView.onRefreshComplete();
                    }
                });
            }
        }
    };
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
        // Idle and any other state clear the flag, so onScroll ignores changes the user did not
        // drive.
        if (scrollState == SCROLL_STATE_FLING || scrollState == SCROLL_STATE_TOUCH_SCROLL) {
            mScrollFlag = true;
        }else{
            mScrollFlag = false;
        }
    }
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (!mScrollFlag){
            return;
        }
        if (firstVisibleItem > mLastVisibleItemPosition) {
            // Example: with 20 items, first visible 10 and 8 visible, 20 - 18 = 2, so the next
            // page is requested while scrolling forward.
            if (totalItemCount - (firstVisibleItem + visibleItemCount) == 2) {
                getRefreshOrgList();
            }
        }
        if (firstVisibleItem != mLastVisibleItemPosition) {
            mLastVisibleItemPosition = firstVisibleItem;
        }
    }
    /**
     * 去除列表中的重复数据,出错时返回null
     * @param _dataList
     * @return
     */
    private List<NearbyShopServiceEntry.Data> checkDataRepeat(List<NearbyShopServiceEntry.Data> _dataList) {
        // Duplicates are found with indexOf, which relies on the entries' equals; the first
        // occurrence is kept and order is preserved, so A, B, A gives A, B.
        List<NearbyShopServiceEntry.Data> _resultList = new ArrayList<>();
        if (null == _dataList) {
            // Null input and any exception during the scan both give null, which the caller treats
            // as leaving the adapter unchanged.
            _resultList = null;
        } else {
            try {
                for (NearbyShopServiceEntry.Data _entity : _dataList) {
                    int i = _resultList.indexOf(_entity);
                    if (-1 == i) {
                        _resultList.add(_entity);
                    }
                }
            } catch (Exception _e) {
                LogUtil.e(TAG, _e);
                _resultList = null;
            }
        }
        return _resultList;
    }
}
