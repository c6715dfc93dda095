/*
 * Shows a pull-to-refresh list of hot questions, paged by mIndex. Each request goes to the home
 * service with the shared callback mCallBack, which on the UI thread appends the received entries
 * to mList and hands it to the adapter. The first page also replaces the local HotAskTable cache,
 * and a failed first page falls back to that cache. Pull-down resets the page and the list, while
 * pull-up requests the next page.
 */
package com.dravivan.mainPro.ui.home;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.dravivan.basePro.BaseFragment;
import com.dravivan.basePro.service.JBusiCallback;
import com.dravivan.basePro.service.database.HotAskTable;
import com.dravivan.basePro.service.entity.HotAskEntity;
import com.dravivan.basePro.service.impl.ServiceManager;
import com.dravivan.mainPro.R;
import com.dravivan.mainPro.ui.homelistener.HomeScrollListener;
import com.dravivan.org.homeadapter.FrontpageHotAskListAdapter;
import com.dravivan.org.leavemsg.HotAskDetailActivity;
import com.lanmenix.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页热问片段
 */
public class HotAskFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2,View.OnClickListener,AdapterView.OnItemClickListener,AbsListView.OnScrollListener{
    public static final String TAG = HotAskFragment.class.getSimpleName();
    private MyPullToRefreshListView mPullListView;
    private FrontpageHotAskListAdapter mHotAskAdapter;
    private TextView mEmptyView;
    private int mIndex = 0;
    /**
     * All entries loaded so far across pages; the adapter is given this list on each update.
     */
    private List<HotAskEntity.A> mList = new ArrayList<HotAskEntity.A>();
    private HomeScrollListener mHomeScrollListener;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View _rootView = inflater.inflate(R.layout.fragment_pull_to_list_view,container,false);
        initViews(_rootView);
        getHotAsk();
        return _rootView;
    }

    /**
     * 初始化view
     * @param _view
     */
    private void initViews(View _view){
        mPullListView = (MyPullToRefreshListView)_view.findViewById(R.id.fragment_pull_list_view);
        mPullListView.setOnRefreshListener(this);
        mPullListView.setMode(PullToRefreshBase.Mode.BOTH);
        mHotAskAdapter = new FrontpageHotAskListAdapter(getActivity());
        mPullListView.setAdapter(mHotAskAdapter);
        mPullListView.setOnItemClickListener(this);
        mEmptyView = (TextView)_view.findViewById(R.id.fragment_empty_hint);
        mEmptyView.setOnClickListener(this);
        mPullListView.setOnScrollListener(this);
        // The hint shows when the adapter is empty and, when tapped, repeats the request.
        mPullListView.setEmptyView(mEmptyView);
    }

    /**
     * 获取数据
     */
    public void getHotAsk(){
        try{
            // Requests page mIndex; the response arrives in mCallBack.
            ServiceManager.getInstance().getIErHomeService().reqHotAskServices("",mIndex,mCallBack);
        }catch(Exception _e){
            LogUtil.e(TAG,_e);
        }
    }

    @Override
    public void onClick(View v) {
        int _id = v.getId();
        if(R.id.fragment_empty_hint==_id){
            // Retries the current page without resetting mIndex or mList.
            getHotAsk();
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        mIndex = 0;
        // mList is cleared here rather than in the callback, so the first page's entries are
        // appended to an empty list.
        mList.clear();
        getHotAsk();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // The next page is appended in mCallBack; mIndex stays advanced even if that request
        // fails.
        mIndex = mIndex+1;
        getHotAsk();
    }

    /**
     * Item点击事件
     * @param parent
     * @param view
     * @param position
     * @param id
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Subtracts one to map the list position to the adapter index; the question opens only if
        // getB is non-empty.
        HotAskEntity.A _entry = (HotAskEntity.A)mHotAskAdapter.getItem(position-1);
        if(!TextUtils.isEmpty(_entry.getB())){
            HotAskDetailActivity.launch(getActivity(),_entry.getB());
        }
    }

    public void setScrollListener(HomeScrollListener _scrollListener){
        this.mHomeScrollListener = _scrollListener;
    }
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Scroll states are only forwarded; this list loads more only through pull-up, since
        // onScroll does nothing.
        if(mHomeScrollListener!=null){
            mHomeScrollListener.onScrollStateChanged(view,scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }
    JBusiCallback mCallBack = new JBusiCallback() {
        @Override
        public void callback(Object object, int serviceId, int funcId, int errorDesc) {
            // Only the response whose funcId matches the case below is handled; any other funcId
            // is ignored.
            switch (funcId){
                case 5308421:
                    Activity _activity = getActivity();
                    // A detached fragment has no activity, so the response is dropped.
                    if(_activity==null){
                        break;
                    }
                    _activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if(errorDesc==0){
                                List<HotAskEntity.A> _listEntity = (List<HotAskEntity.A>)object;
                                // A null or empty page changes nothing but still ends the refresh
                                // below.
                                if(_listEntity==null||_listEntity.size()==0){

                                }else{
                                    if(mIndex==0){//第一页数据
                                        // The cache holds only the latest first page: it is
                                        // cleared and refilled with these entries.
                                        HotAskTable.getInstance().clear();
                                        HotAskTable.getInstance().insertHotAskEntityList(_listEntity);
                                    }
                                    mList.addAll(_listEntity);
                                    mHotAskAdapter.setData(mList);
                                }
                            }else{
                                // On error, the cache is read into mList only for the first page;
                                // a failed later page just stops the indicator.
                                if(mIndex==0){
                                    HotAskTable.getInstance().queryHotAskEntityList(mList);
                                    mHotAskAdapter.setData(mList);
                                }
                            }
                            // Runs for every handled response, success or failure, so the pull
                            // indicator stops either way.
                            mPullListView.onRefreshComplete();
                        }
                    });
                    break;
                default:
                    break;
            }
        }
    };
}
