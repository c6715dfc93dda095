/*
 * Shows the home feed of articles mixed with recommended topics in a pull-to-refresh list, with a
 * banner of top articles as its header. On creation it first shows articles cached in the local
 * database, then requests the first page. Article and topic requests run side by side, each
 * callback sets its own flag, and onCompleteRefresh merges both lists into the adapter only once
 * both flags are set. mLastTime, the publish time of the last loaded article, is the article
 * paging cursor, where zero means first page, while mIndex pages the topics. Pull-down resets both
 * cursors, and pull-up or scrolling near the bottom advances them.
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
import com.dravivan.basePro.service.database.DatabaseManager;
import com.dravivan.basePro.service.database.org.OrganizeContentTable;
import com.dravivan.basePro.service.entity.RecomTopicEntity;
import com.dravivan.basePro.service.impl.ServiceManager;
import com.dravivan.basePro.service.person.PersonOrganizeContent;
import com.dravivan.basePro.service.person.PersonTopOrganizeContent;
import com.dravivan.mainPro.R;
import com.dravivan.mainPro.ui.homelistener.HomeScrollListener;
import com.dravivan.mainPro.ui.topic.TopicDetailActivity;
import com.dravivan.org.OrgArticleDetailActivity;
import com.dravivan.org.homeadapter.HotArticleTopicAdapter;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.lanmenix.util.LogUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 首页热文片段
 */
public class HotArticleFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2,View.OnClickListener,AdapterView.OnItemClickListener,AbsListView.OnScrollListener{
    public final String TAG = HotArticleFragment.class.getSimpleName();
    private MyPullToRefreshListView mPulltoListView;
    private TextView mEmptyTextView;
    private HotArticleTopicAdapter mAdapter;
    private HomeHeadViewPager mHeadBanner;
    /**
     * Articles shown below the banner, excluding banner items; merged with mRecomTopicList on each
     * completed refresh.
     */
    private List<PersonOrganizeContent> mArticleList = new ArrayList<>();
    /**
     * Article paging cursor: publish time of the last article in mArticleList, or 0 to request,
     * cache and show the first page.
     */
    private long mLastTime = 0l;
    /**
     * Recommended topics of all pages loaded so far; each one's getH value places it among the
     * articles in mergeTowList.
     */
    private List<RecomTopicEntity.A> mRecomTopicList = new ArrayList<>();
    /**
     * Topic page number; 0 makes the topic callback replace mRecomTopicList instead of appending
     * to it.
     */
    private int mIndex = 0;
    private HomeScrollListener mHomeScrollListener;
    private int mLastVisibleItemPosition;//标记上次滚动位置
    /**
     * Only touch scrolling and flinging set this, so onScroll loads more only during user scrolls.
     */
    private boolean mScrollFlag = false;//标记是否滑动
    /**
     * Serializes the article callback bodies so two responses don't update mArticleList and
     * mLastTime at once; mLockTopic does the same for topic callbacks.
     */
    private Lock mLockArticle = new ReentrantLock();
    private Lock mLockTopic = new ReentrantLock();
    /**
     * Set once the article response for the current request has been applied; together with
     * mTopicFlag it gates the merge in onCompleteRefresh, which clears both after updating the
     * adapter.
     */
    private boolean mArticleFlag = false;
    private boolean mTopicFlag = false;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View _rootView = inflater.inflate(R.layout.fragment_pull_to_list_view,container,false);
        initViews(_rootView);
        // Cached rows from the database are shown before the network response arrives, so the list
        // is not blank while loading.
        showFirstData();
        // Starts the topic and article requests together; mLastTime and mIndex are still 0, so
        // both ask for the first page.
        getArticleData();
        return _rootView;
    }

    /**
     *初始化Views
     */

    private void initViews(View _view){
        mPulltoListView = (MyPullToRefreshListView)_view.findViewById(R.id.fragment_pull_list_view);
        // BOTH enables the pull-down (reload) and pull-up (next page) callbacks below.
        mPulltoListView.setMode(PullToRefreshBase.Mode.BOTH);
        mPulltoListView.setOnRefreshListener(this);
        mEmptyTextView = (TextView)_view.findViewById(R.id.fragment_empty_hint);
        mEmptyTextView.setOnClickListener(this);
        mAdapter = new HotArticleTopicAdapter(getActivity());
        mPulltoListView.setAdapter(mAdapter);
        //设置头部
        mHeadBanner = new HomeHeadViewPager(getActivity());
        // The banner is a list header, so list positions are offset in onItemClick.
        mPulltoListView.getRefreshableView().addHeaderView(mHeadBanner);

        mPulltoListView.setOnItemClickListener(this);
        mPulltoListView.setOnScrollListener(this);
    }

    /**
     * 列表Item点击事件
     * @param parent
     * @param view
     * @param position
     * @param id
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Shifts by two to map the list position to the adapter index, so list position 2 reads
        // adapter item 0; the banner header added in initViews sits ahead of the adapter rows.
        Object _entity = mAdapter.getItem(position -2);
        // View type 0 marks an article row and 1 a topic row, matching the two element types that
        // mergeTowList mixes.
        int _type = mAdapter.getItemViewType(position - 2);
        switch (_type){
            case 0:
                //文章
                PersonOrganizeContent urlEntry = (PersonOrganizeContent)_entity;
                if(urlEntry!=null){
                    OrgArticleDetailActivity.actionLaunch(this.getActivity(),urlEntry.getName(),urlEntry.getLogoId(),urlEntry.getLinkUrl(),
                            urlEntry.getOrgId(), urlEntry.getOrgName(), urlEntry.getContentId());
                    // Marks the content as read in the local table, keyed by org id; skipped when
                    // no org id is set.
                    if (!TextUtils.isEmpty(urlEntry.getOrgId())) {
                        OrganizeContentTable.getInstance().updateContentStatus(urlEntry.getOrgId(), 1);//0未读 1已读
                    }
                }
                break;
            case 1:
                //话题
                RecomTopicEntity.A _entityTopic = (RecomTopicEntity.A)_entity;
                // Opens the topic only when it has a non-empty getU value and a non-zero getA
                // value, both of which are passed to TopicDetailActivity.
                if (_entityTopic != null && !TextUtils.isEmpty(_entityTopic.getU()) && 0 != _entityTopic.getA()){
                    TopicDetailActivity.launch(this.getActivity(), _entityTopic.getU(), _entityTopic.getA(),_entityTopic.getD(),String.valueOf(_entityTopic.getY()),_entityTopic.getB());
                }
                break;
            default:
                break;
        }
    }

    private void showFirstData(){
        // Fills the banner and list from the database cache: index 0 of loadAllData holds banner
        // items and index 1 the regular articles. If both are empty the hint becomes the list's
        // empty view. Exceptions are only logged.
        try{
            final List<PersonOrganizeContent>[] _listArray = loadAllData();
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(_listArray[0].size()==0&&_listArray[1].size()==0){
                        mPulltoListView.setEmptyView(mEmptyTextView);
                    }else{
                        mHeadBanner.setInitPoint(_listArray[0].size());
                        mHeadBanner.setHomeHeadPageData(_listArray[0]);
                        mAdapter.setData(_listArray[1]);
                    }
                }
            });
        }catch(Exception _e){
            LogUtil.e(TAG,_e);
        }
    }


    /**
     * 获取资讯列表
     */
    private synchronized void getArticleData(){
        try{
            // Fires the topic request for mIndex and the article request from mLastTime together;
            // each callback records its outcome in a flag and calls onCompleteRefresh, which
            // refreshes the adapter only when both have succeeded.
            getRecomTopic(mIndex);
            ServiceManager.getInstance().getIErHomeService().reqHomeArticle(mLastTime,"",0,0,new JBusiCallback() {
                @Override
                public void callback(Object object, int serviceId, int funcId, int errorDesc) {
                    try{
                        mLockArticle.lock();
                        // First page: a successful response replaces the cache, and the list is
                        // then rebuilt from the cache, so a failed request still shows previously
                        // saved articles.
                        if(mLastTime==0){
                            if(errorDesc==0){
                                try{
                                    List<PersonOrganizeContent> list = (List<PersonOrganizeContent>)object;
                                    // Splits type 1 items into the banner table and the rest into
                                    // the article table, replacing both.
                                    savePersonData(list);
                                }catch(DbException _e){
                                    _e.printStackTrace();
                                }
                            }
                            final List<PersonOrganizeContent>[] _listArray = loadAllData();
                            final Activity _activity = getActivity();
                            // The fragment may be detached by the time the response arrives; then
                            // nothing is shown.
                            if(_activity==null){
                                return;
                            }
                            _activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if(_listArray[0].size()==0&&_listArray[1].size()==0){
                                        mPulltoListView.setEmptyView(mEmptyTextView);
                                    }else{
                                        mHeadBanner.setInitPoint(_listArray[0].size());
                                        mHeadBanner.setHomeHeadPageData(_listArray[0]);
                                        // Replaces the list and moves the cursor to the last
                                        // article's publish time, so the next page continues from
                                        // there.
                                        mArticleList = _listArray[1];
                                        if(!mArticleList.isEmpty()){
                                            mLastTime = mArticleList.get(mArticleList.size()-1).getPubTime();
                                        }
                                        mArticleFlag = true;
                                        onCompleteRefresh();
                                    }
                                }
                            });

                        }else{
                            // Next page: new articles are appended to the in-memory list only,
                            // without touching the cache, and the cursor moves to the new last
                            // item; with no new items it stays on the same article.
                            if(errorDesc==0){
                                List<PersonOrganizeContent> list = (List<PersonOrganizeContent>)object;
                                if(list != null && list.size() != 0)
                                    mArticleList.addAll(list);
                                mLastTime = mArticleList.get(mArticleList.size() - 1).getPubTime();
                                mArticleFlag = true;
                                onCompleteRefresh();
                            }else{
                                // A failed page leaves mArticleFlag false, so onCompleteRefresh
                                // only stops the refresh indicator and the adapter keeps its data.
                                mArticleFlag = false;
                                onCompleteRefresh();
                            }
                        }
                    }finally {
                        mLockArticle.unlock();
                    }
                }
            });
        }catch(Exception _e){
            LogUtil.e(TAG,_e);
        }
    }

    /**
     * 获取推荐话题
     */
    private synchronized void getRecomTopic(final int _index){
        try{
            // Requests page _index of recommended topics; the callback checks the field mIndex,
            // not _index, to choose between replacing and appending.
            ServiceManager.getInstance().getIErHomeService().reqRecomTopic(_index,new JBusiCallback() {
                @Override
                public void callback(Object object, int serviceId, int funcId, int errorDesc) {
                    try{
                        mLockTopic.lock();
                        if(errorDesc==0){
                            List<RecomTopicEntity.A> _topicList = (List<RecomTopicEntity.A>)object;
                            if(mIndex==0){
                                // Page 0 swaps in the received list as the whole topic list.
                                mRecomTopicList.clear();
                                mRecomTopicList = _topicList;
                                mTopicFlag = true;
                                onCompleteRefresh();
                            }else{
                                mRecomTopicList.addAll(_topicList);
                                mTopicFlag = true;
                                onCompleteRefresh();
                            }
                        }else {
                            // On failure the merge is skipped and only the refresh indicator is
                            // stopped.
                            mTopicFlag = false;
                            onCompleteRefresh();
                        }
                    }finally {
                        mLockTopic.unlock();
                    }
                }
            });
        }catch(Exception _e){
            LogUtil.e(TAG,_e);
        }
    }


    private synchronized void onCompleteRefresh(){
        try{
            // Called from both callbacks. The merged data is pushed only when both flags are set;
            // otherwise the refresh indicator just ends. The flags are cleared on the UI thread
            // after the adapter update, so the next merge waits for two new responses.
            if(mArticleFlag&&mTopicFlag){
                final List<Serializable> _list = mergeTowList(mArticleList, mRecomTopicList);;
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mAdapter.setData(_list);
                        mPulltoListView.onRefreshComplete();
                        mArticleFlag = false;
                        mTopicFlag = false;
                    }
                });
            }else{
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mPulltoListView.onRefreshComplete();
                    }
                });
            }
        }catch(Exception _e){
            LogUtil.e(TAG,_e);
        }
    }



    @Override
    public void onClick(View v) {
        // Tapping the empty hint retries from topic page 0; mLastTime keeps its value, so the
        // article request is a first page only if it is still 0.
        if(v.getId()==R.id.fragment_empty_hint){
              mIndex = 0;
              getArticleData();
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Resetting both cursors sends the article callback down the first-page path, which
        // replaces the cache and the list.
        mLastTime = 0l;
        mIndex = 0;
        getArticleData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Next topic page; the article page follows from mLastTime, which the last article
        // response already advanced.
        mIndex = mIndex+1;
        getArticleData();
    }


    /**
     * 首页头条信息保存到本地
     */
    public void savePersonData(List<PersonOrganizeContent> list)throws DbException {
        // A null list leaves the cache untouched; otherwise both tables are fully replaced by this
        // response, not merged with older rows.
        if(list!=null){
            List<PersonTopOrganizeContent> topList = new ArrayList<PersonTopOrganizeContent>();
            List<PersonOrganizeContent> otherList = new ArrayList<PersonOrganizeContent>();
            for(PersonOrganizeContent conent:list){
                // Type 1 items are the banner entries, stored in their own table.
                if(conent.getType()==1){
                    topList.add(new PersonTopOrganizeContent(conent));
                }else{
                    otherList.add(conent);
                }
            }
            DatabaseManager.getInstance().getDbUtil().deleteAll(PersonTopOrganizeContent.class);
            DatabaseManager.getInstance().getDbUtil().saveOrUpdateAll(topList);
            DatabaseManager.getInstance().getDbUtil().deleteAll(PersonOrganizeContent.class);
            DatabaseManager.getInstance().getDbUtil().saveOrUpdateAll(otherList);
        }
    }

    private List<PersonOrganizeContent>[] loadAllData(){
        // Returns banner items at index 0 and regular articles at index 1; neither list is null.
        List<PersonOrganizeContent> topList = getData(PersonTopOrganizeContent.class);
        List<PersonOrganizeContent> otherList = getData(PersonOrganizeContent.class);
        return new List[]{topList,otherList};
    }

    private List<PersonOrganizeContent> getData(Class<?> entityType){
        List<PersonOrganizeContent> list = null;
        // Reads every row of the given entity table; a null result or a DbException yields an
        // empty list, so callers can call size() directly.
        try {
            list = (List<PersonOrganizeContent>) DatabaseManager.getInstance().getDbUtil().findAll(Selector.from(entityType));
            if(list==null){
                list = new ArrayList<PersonOrganizeContent>();
            }
        } catch (DbException e) {
            LogUtil.e("catch ", e);
            list = new ArrayList<PersonOrganizeContent>();
        }
        return list;
    }

    public void setScrollListener(HomeScrollListener _scrollListener){
        this.mHomeScrollListener = _scrollListener;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Forwards every state change to the host listener, if one is set, before tracking whether
        // the user is scrolling.
        if(mHomeScrollListener!=null){
            mHomeScrollListener.onScrollStateChanged(view,scrollState);
        }
        if(scrollState == SCROLL_STATE_FLING||scrollState==SCROLL_STATE_TOUCH_SCROLL){
            mScrollFlag = true;
        }else{
            mScrollFlag = false;
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        try{
            // Loads the next page while the user scrolls downward and exactly two rows remain
            // below the visible ones: e.g. totalItemCount 20, firstVisibleItem 15 and
            // visibleItemCount 3 give 20 - 18 = 2. Because the test is an equality, it fires only
            // when the first visible row moves down onto that point.
            if(mScrollFlag){
                if(firstVisibleItem>mLastVisibleItemPosition){
                    if(totalItemCount-(firstVisibleItem+visibleItemCount)==2){
                        mIndex = mIndex+1;
                        getArticleData();
                    }
                }
                // Remembering the first visible row lets the next call tell downward from upward
                // scrolling.
                if(firstVisibleItem!=mLastVisibleItemPosition){
                    mLastVisibleItemPosition = firstVisibleItem;
                }
            }
        }catch(Exception _e){
            LogUtil.e(TAG,_e);
        }
    }

    /**
     * 合并两个list集合到一个新的Object集合中
     * @param _list1 PersonOrganizeContent类型的集合
     * @param _list2 RecomTopicEntity.A类型的集合
     * @return
     */
    public List<Serializable> mergeTowList(List<PersonOrganizeContent> _list1,List<RecomTopicEntity.A> _list2) {
        try{
            List<Serializable> _list = new ArrayList<Serializable>();
            // Returns null if either list is null; otherwise the merge is built in a new list and
            // the inputs are not changed.
            if(_list1 == null || _list2 == null){
                return null;
            }
            _list.addAll(_list1);
            // Each topic's getH value is its position among the articles, and adding i accounts
            // for the topics already inserted before it. E.g. five articles and topics with getH 2
            // and 3: the first goes to index 2 (size becomes 6), the second to 3 + 1 = 4.
            for (int i = 0;i<_list2.size();i++){
                int _index = _list2.get(i).getH();
                _index= _index+i;
                // A position past the end stops the merge and returns what has been built,
                // dropping this and all later topics; a position equal to the size appends. E.g.
                // three articles and a getH of 5 return just the three articles.
                if(_list.size()<_index){
                    return _list;
                }
                _list.add(_index,_list2.get(i));
            }
            return _list;
        }catch(Exception _e){
            // Any exception is logged and null is returned.
            LogUtil.e(TAG,_e);
        }
        return null;
    }
}
