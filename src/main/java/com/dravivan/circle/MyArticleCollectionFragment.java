/*
 * Lists the user's collected articles in a pull-to-refresh list and lets a long press remove one.
 * The first load calls syncQueryCollectList. Pulling down asks reqCollectList from a zero cursor,
 * and pulling up asks from mTime, the collect time of the last item held. Every service reply
 * arrives in the single JBusiCallback field, which picks a branch by serviceId and funcId, moves
 * to the UI thread through mActivity, and merges results into mList before handing mList to the
 * adapter. mActivity comes from onAttach and must be set before any reply arrives.
 */
package com.dravivan.circle;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.dravivan.basePro.service.Interface.ICircleService;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dravivan.basePro.BaseFragment;
import com.dravivan.basePro.service.JBusiCallback;
import com.dravivan.basePro.service.circle.CollectionEntityItem;
import com.dravivan.basePro.service.impl.ServiceManager;
import com.dravivan.basePro.util.ResourceUtil;
import com.lanmenix.util.DialogUtil;
import com.lanmenix.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的文章收藏
 */
public class MyArticleCollectionFragment extends BaseFragment implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {


    public static final String TAG = MyArticleCollectionFragment.class.getSimpleName();

    private Button deleteBt;
    private TextView nullHint;
    private PullToRefreshListView pullToRefreshListView;
    private ListView listView;
    private CollectionArticleAdapter mAdapter;
    /**
     * Accumulates rows across replies. Each successful reply either rebuilds it or adds to it, and
     * it is then passed to the adapter.
     */
    private List<CollectionEntityItem> mList = new ArrayList<>();
    private View mRootView;
    /**
     * Paging cursor holding the collect time of the last item in mList. It is 0 after a pull-down
     * reset, and pull-up passes it to reqCollectList.
     */
    private long mTime = 0;
    private Activity mActivity;

    @Override
    public void onAttach(Activity activity) {
        // initView and every callback branch use this field, so it has to be set before
        // onCreateView and before any service reply.
        mActivity = activity;
        super.onAttach(activity);
    }

    /**
     * Every service call in this fragment reports here. Replies whose serviceId and funcId match
     * no branch are ignored.
     */
    JBusiCallback callback = new JBusiCallback() {
        @Override
        public void callback(final Object object, int serviceId, int funcId, final int errorDesc) {
            // Clearing mList first means duplicateChecking compares only within the new reply.
            if ( ICircleService.SERVICE_ID == serviceId
                    && 2234625 == funcId ) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if ( 0 == errorDesc ) {
                            List<CollectionEntityItem> list = (List<CollectionEntityItem>)object;
                            mList.clear();
                            updateListView(list);
                            if (null != mList && 0 != mList.size() ) {
                                // After a refresh the list is replaced and the cursor is the last
                                // item's time, as in the paging branch below.
                                mTime = mList.get(mList.size()-1).getCollectTime();
                            }
                        } else {
                            DialogUtil.showTip(mActivity, ResourceUtil.getErrorString(errorDesc));
                        }
                        // Called on both success and failure, so the pull indicator always stops.
                        pullToRefreshListView.onRefreshComplete();
                    }
                });

            } else if ( ICircleService.SERVICE_ID == serviceId
                    && ICircleService.FUNC_ID_CC_GET_COLLECT_LIST == funcId ) {
                // Pages are appended: mList is not cleared here, and duplicateChecking skips items
                // already held, so an overlapping page adds only its new items.
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if ( 0 == errorDesc ) {
                            List<CollectionEntityItem> list = (List<CollectionEntityItem>)object;
                            updateListView(list);
                            if (null != mList && 0 != mList.size() ) {
                                // When nothing is held, mTime keeps its previous value.
                                mTime = mList.get(mList.size()-1).getCollectTime();
                            }
                        } else {
                            DialogUtil.showTip(mActivity, ResourceUtil.getErrorString(errorDesc));
                        }
                        pullToRefreshListView.onRefreshComplete();
                    }
                });
            } else if ( ICircleService.SERVICE_ID == serviceId
                    && 2234625 == funcId ) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if ( 0 == errorDesc ) {
                            List<CollectionEntityItem> list = (List<CollectionEntityItem>)object;
                            mList.clear();
                            updateListView(list);
                            if (null != mList && 0 != mList.size() ) {
                                mTime = mList.get(mList.size()-1).getCollectTime();
                            }
                        } else {
                            DialogUtil.showTip(mActivity, ResourceUtil.getErrorString(errorDesc));
                        }
                        pullToRefreshListView.onRefreshComplete();
                    }
                });
            } else if ( ICircleService.SERVICE_ID == serviceId
                    && ICircleService.FUNC_ID_COLLECTD == funcId ) {
                // This branch posts to the UI thread before touching mList and showing a tip.
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // On success the list is emptied and fetched again through loadData
                        // instead of removing the row locally.
                        if ( 0 == errorDesc ) {
                            mList.clear();
                            loadData();
                        } else {
                            DialogUtil.showTip(mActivity, ResourceUtil.getErrorString(errorDesc));
                        }
                    }
                });
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // initView must run before loadData, because the reply handler uses mAdapter and
        // pullToRefreshListView, which initView creates.
        mRootView = inflater.inflate(R.layout.fragment_my_article_collection_layout, container, false);
        initView(mRootView);
        loadData();
        return mRootView;
    }

    private void initView(View _rootView) {
        deleteBt = (Button) _rootView.findViewById(R.id.delete_btn);
        deleteBt.setOnClickListener(this);
        // The empty hint is built in code and set as the list's empty view, so it appears whenever
        // the adapter has no rows.
        nullHint = new TextView(mActivity);
        nullHint.setText(getString(R.string.my_collection_null_hint));
        nullHint.setTextSize(18);
        nullHint.setGravity(Gravity.CENTER);
        nullHint.setTextColor(getResources().getColor(R.color.color_b1b1b1));
        pullToRefreshListView = (PullToRefreshListView)_rootView.findViewById(R.id.list);
        pullToRefreshListView.setShowIndicator(false);
        // Mode.BOTH enables both gestures, which lead to onPullDownToRefresh and
        // onPullUpToRefresh.
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        pullToRefreshListView.setOnRefreshListener(this);
        pullToRefreshListView.setEmptyView(nullHint);
        // The listeners are attached to the inner ListView; both subtract 1 from its position
        // before reading the adapter.
        listView = pullToRefreshListView.getRefreshableView();
        listView.setOnItemClickListener(onItemClickListener);
        listView.setOnItemLongClickListener(onItemLongClickListener);
        mAdapter = new CollectionArticleAdapter(mActivity);
        mAdapter.setChooseModel(false);
        listView.setAdapter(mAdapter);
    }

    /**
     * The reply is handled by callback.
     */
    private void loadData() {
        ServiceManager.getInstance().getICircleService().syncQueryCollectList(callback);
    }

    @Override
    public void onClick(View view) {
        // The delete button does nothing, because deleteCollects is never called.
        view.getId();
    }

    /**
     * Collects the favid of each chosen position and sends one delete request for all of them.
     * Nothing is sent when no item is chosen or the id list is empty.
     */
    private void deleteCollects() {
        if ( mAdapter.isChoosed() ) {
            ArrayList<Integer> choosePositions = mAdapter.getchoosedItems();
            ArrayList<Long> favIds = new ArrayList<>();
            for ( int position : choosePositions ) {
                favIds.add(((CollectionEntityItem)mAdapter.getItem(position)).getFavid());
            }
            if ( true != favIds.isEmpty() ) {
                ServiceManager.getInstance().getICircleService().delCollectJson(favIds, callback);
            }

        }
    }


    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
        // Resetting mTime and passing 0 as the cursor restarts the list from the beginning.
        mTime = 0;
        ServiceManager.getInstance().getICircleService().reqCollectList(0L, 2, callback);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
        // Passes the current cursor, so the request continues from the last item held.
        ServiceManager
                .getInstance()
                .getICircleService()
                .reqCollectList(mTime, 1, callback);
    }

    AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
            // Subtracting 1 maps the ListView position, which counts the pull-to-refresh header
            // row, onto the adapter index.
            CollectionEntityItem item = (CollectionEntityItem) mAdapter.getItem(position - 1);
            if (null != item) {
                String _url = item.getUrl();
                if (!TextUtils.isEmpty(_url)) {
                    // Takes the text between "&fid=" and "&orgId". If either marker is missing,
                    // the content id is left empty.
                    int _start = _url.indexOf("&fid=");
                    int _end = _url.indexOf("&orgId");
                    String _contentId = "";
                    // The +5 skips the five characters of "&fid=". For "x?a=1&fid=42&orgId=7" the
                    // id is "42", while an "&orgId" that appears before "&fid=" fails the check.
                    if (_start >= 0 && _end >= _start + 5) {
                        _contentId = _url.substring(_start + 5, _end);
                    }
                    Intent intent = new Intent();
                    try {
                        // The detail screen is resolved by class name at run time. If it cannot be
                        // found or started, the exception is logged and nothing opens.
                        intent.setClass(mActivity, Class.forName("com.dravivan.org.OrgArticleDetailActivity"));
                        intent.putExtra("TITLE", item.getTitle());
                        intent.putExtra("LOGO", item.getLogo());
                        intent.putExtra("LINK_URL", item.getUrl());
                        intent.putExtra("SRC_FROM_ID", item.getOrgID());
                        intent.putExtra("SRC_FROM_NAME", "");
                        intent.putExtra("TITLEID", _contentId);
                        startActivity(intent);
                    } catch (Exception e) {
                        LogUtil.d("MyCollectionActivity", "toOrgLinkDetail e:" + e);
                    }
                }
            }
        }
    };

    AdapterView.OnItemLongClickListener onItemLongClickListener = new AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long l) {
            // Returns true only when the menu was shown, which tells the list the long press was
            // handled.
            boolean _result = false;
            final int _position = position - 1;
            try {
                showItemMenu(_position);
                _result = true;
            } catch ( Exception  _e ) {
                LogUtil.e(TAG, _e);
            }
            return _result;
        }
    };

    private void showItemMenu(final int _position) {
        try {
            // The single-entry menu deletes the row at the position captured when the long press
            // happened.
            DialogUtil.DialogParams _dialogParams = new DialogUtil.DialogParams(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deleteArticleCollection(_position);
                }
            }, "取消收藏");

            DialogUtil.showMenuDialog(mActivity, _dialogParams, true);
        } catch ( Exception _e ) {
            LogUtil.e(TAG, _e);
        }
    }

    private void deleteArticleCollection(int _position) {
        try {
            ArrayList<Long> _articleId = new ArrayList<>();
            // The single favid goes into a list because delCollectJson takes a list. A bad
            // position throws and is logged.
            _articleId.add(((CollectionEntityItem)mAdapter.getItem(_position)).getFavid());
            ServiceManager.getInstance().getICircleService().delCollectJson(_articleId, callback);
        } catch ( Exception  _e ) {
            LogUtil.e(TAG, _e);
        }
    }

    private void updateListView(List<CollectionEntityItem> list) {
        // A null or empty reply adds nothing, but the adapter still receives mList, so a cleared
        // list shows the empty hint.
        if (null != list && !list.isEmpty() ) {
            duplicateChecking(list);
        }
        mAdapter.setDataSource(mList);
    }

    /**
     * Appends, in order, only the items mList does not already contain, as judged by the items'
     * equals. For example, holding [A, B] and receiving [B, C] gives [A, B, C].
     */
    private void duplicateChecking(List<CollectionEntityItem> list) {
        for ( CollectionEntityItem item : list ) {
            if (!mList.contains(item)) {
                mList.add(item);
            }
        }
    }
}
