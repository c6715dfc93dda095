/*
 * Shows the current user's collected topics in a pull-to-refresh list, loading pages from the home
 * service and letting the user open or un-collect a topic. Loading starts with a zero cursor. Each
 * successful page is appended to mList, and the last entry's getE() becomes the cursor for the
 * next pull-up, while a pull-down clears the list and restarts from zero. Service replies are
 * moved onto the UI thread before the shared list and adapter are touched. Tapping a row opens the
 * detail screen and remembers the row so a returned amount can update it; long-pressing offers
 * removal, which is applied locally after the server reports success.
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
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dravivan.basePro.BaseFragment;
import com.dravivan.basePro.service.JBusiCallback;
import com.dravivan.basePro.service.entity.TopicEntity;
import com.dravivan.basePro.service.impl.ServiceManager;
import com.lanmenix.util.DialogUtil;
import com.lanmenix.util.LogUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 我的圈子 -- 我的收藏 -- 收藏的话题
 */

public class MyTopicCollectionFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2<ListView>, JBusiCallback, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
    private static final String TAG = MyTopicCollectionFragment.class.getSimpleName();

    /**
     * Request code for the detail screen; onActivityResult applies a result only when it carries
     * this code.
     */
    private static final int TYPE_TOPIC = 0;
    /**
     * Status the cancel-collection reply must carry before the row is removed locally.
     */
    private static final int RESULT_SUCCESS = 1;

    private View mRootView;

    private TextView nullHint;
    private Activity mActivity;
    private PullToRefreshListView pullToRefreshListView;
    private ListView listView;
    private CollectionTopicAdapter mAdapter;

    /**
     * Backing list handed to the adapter by setData; it is modified only from UI-thread code,
     * namely refresh listeners, posted runnables and onActivityResult.
     */
    private List<TopicEntity.A> mList = new ArrayList<>();
    /**
     * Paging cursor holding the getE() value of the last loaded entry, passed to the next pull-up
     * request. A pull-down does not reset it, but that request sends zero instead.
     */
    private long mTime;
    /**
     * Index into mList of the row last opened in the detail screen, used when its result comes
     * back.
     */
    private int mPosition;

    @Override
    public void onAttach(Activity activity) {
        // Stored for building views in code and for posting service replies onto the UI thread.
        this.mActivity = activity;
        super.onAttach(activity);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_topic_list_view, container, false);
        initView(mRootView);
        // The first page is requested with a zero cursor as soon as the view exists; the reply
        // arrives through callback.
        loadData(0);
        return mRootView;
    }

    private void initView(View _rootView) {
        // Built in code rather than taken from the layout, and registered below as the list's
        // empty view, so it appears whenever the adapter has no rows.
        nullHint = new TextView(mActivity);
        nullHint.setText(getString(R.string.my_collection_topic_null_hint));
        nullHint.setTextSize(18.0f);
        nullHint.setGravity(Gravity.CENTER);
        nullHint.setTextColor(getResources().getColor(R.color.color_b1b1b1));

        pullToRefreshListView = (PullToRefreshListView) _rootView.findViewById(R.id.fragment_pull_list_view);

        pullToRefreshListView.setShowIndicator(false);
        // BOTH lets the user pull down to reload from scratch and pull up to fetch the page after
        // mTime.
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        pullToRefreshListView.setOnRefreshListener(this);
        pullToRefreshListView.setOnItemClickListener(this);
        pullToRefreshListView.setEmptyView(nullHint);

        listView = pullToRefreshListView.getRefreshableView();
        // Long press is set on the inner ListView, while item click goes through the
        // pull-to-refresh wrapper.
        listView.setOnItemLongClickListener(this);
        // 初始化adapter
        mAdapter = new CollectionTopicAdapter(mActivity);
        listView.setAdapter(mAdapter);
        // The adapter receives the same list instance that callback and deleteCollection later
        // modify.
        mAdapter.setData(mList);
    }

    private void loadData(long _time) {
        // Zero asks for the first page; any other value is the cursor taken from the last loaded
        // entry.
        ServiceManager.getInstance().getIErHomeService().reqTopicCollectionList(_time, this);
    }

    @Override
    public void callback(final Object object, int serviceId, int funcId, final int errorDesc) {

        // The reply may arrive off the UI thread, so all list and view work is posted to it.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (errorDesc == 0) {
                    //返回处理
                    List<TopicEntity.A> _entityList = (List<TopicEntity.A>) object;
                    // A null or empty page leaves mList and mTime unchanged, so a later pull-up
                    // repeats the same cursor.
                    if (_entityList == null || _entityList.size() == 0) {
                        // 无更多数据
                        pullToRefreshListView.onRefreshComplete();
                        return;
                    }
                    mList.addAll(_entityList);
                    // For example, after a page whose last entry has getE() 1500, the next pull-up
                    // calls loadData(1500).
                    mTime = mList.get(mList.size() - 1).getE();
                    mAdapter.setData(mList);
                }
                // Reached on success and on error, so the refresh indicator stops either way.
                pullToRefreshListView.onRefreshComplete();
            }
        });
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
        // Cleared before the request returns; callback then refills the list from the first page.
        mList.clear();
        loadData(0);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
        loadData(mTime);
    }

    // 跳转话题详情页面
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions from the refreshable list are one higher than mList indexes, so position 1 is
        // mList entry 0.
        TopicEntity.A _entry = mList.get(position - 1);
        mPosition = position - 1;
        // Entries with no URL or a zero id cannot be opened and are ignored.
        if (TextUtils.isEmpty(_entry.getU()) || 0 == _entry.getA()) {
            return;
        }
        try {
            // The detail activity is resolved by class name at runtime; if the class is absent the
            // exception is only printed and nothing opens.
            Intent _intent = new Intent(mActivity, Class.forName("com.dravivan.mainPro.ui.topic.TopicDetailActivity"));
            _intent.putExtra("URL", _entry.getU());
            _intent.putExtra("TOPIC_ID", _entry.getA());
            _intent.putExtra("TOPIC_CONTENT", _entry.getD());
            // The amount is sent in string form; the detail screen may send an updated amount back
            // in TOPIC_DETAIL_RESULT.
            _intent.putExtra("TOPIC_PAY_MONEY", String.valueOf(_entry.getY()));
            _intent.putExtra("TOPIC_CREATE_ID", _entry.getB());
            startActivityForResult(_intent, TYPE_TOPIC);
        } catch (ClassNotFoundException _e) {
            _e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null) {
            return;
        }
        // Only replies to the topic request that carry result code 0 are applied.
        if (requestCode == TYPE_TOPIC && resultCode == 0) {
            String _money = data.getStringExtra("TOPIC_DETAIL_RESULT");
            if (!TextUtils.isEmpty(_money)) {
                // The returned text is parsed as a decimal amount, so "12.50" becomes BigDecimal
                // 12.50, and it replaces Y on the remembered row.
                BigDecimal _bigDecimal = new BigDecimal(_money);
                mList.get(mPosition).setY(_bigDecimal);
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    /*长按弹出菜单*/
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Same one-row offset as onItemClick.
        int index = position - 1;
        try {
            showItemMenu(index);
            // Returning true consumes the press; false is returned only if showItemMenu throws.
            return true;
        } catch (Exception _e) {
            LogUtil.e(TAG, _e);
        }

        return false;
    }

    /**
     * 弹出菜单
     *
     * @param _position
     */
    private void showItemMenu(final int _position) {
        try {

            DialogUtil.DialogParams _dialogParams = new DialogUtil.DialogParams(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Does nothing if the list has been emptied, for example by a pull-down,
                    // before the option is chosen.
                    if (mList == null || mList.size() == 0) {
                        return;
                    }
                    TopicEntity.A _entity = mList.get(_position);
                    if (_entity != null) {
                        // Passes the entry's topic id, which the reply handler later matches on.
                        deleteCollection(_entity.getA(), _position);
                    }
                }
            }, "取消收藏");

            DialogUtil.showMenuDialog(mActivity, _dialogParams, true);

        } catch (Exception _e) {
            LogUtil.e(TAG, _e);
        }
    }

    /**
     * 取消收藏
     *
     * @param _topicId
     */
    private void deleteCollection(final long _topicId, final int _position) {
        try {
            // The reply must have errorDesc 0 and then the status RESULT_SUCCESS before the row is
            // removed, and the removal is posted to the UI thread.
            ServiceManager.getInstance().getIErHomeService().reqCancelTopic(_topicId, 0, new JBusiCallback() {
                @Override
                public void callback(final Object object, int serviceId, int funcId, int errorDesc) {
                    if (errorDesc == 0) {
                        // The reply object is unboxed to an int status.
                        int _result = (int) object;
                        if (RESULT_SUCCESS == _result) {
                            mActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (mList != null) {
                                        // Removal is by topic id, not by the index captured at
                                        // long-press time.
                                        for (int i = 0; i < mList.size(); i++) {
                                            if (mList.get(i) != null && mList.get(i).getA() == _topicId) {
                                                mList.remove(i);
                                                // Only the first entry with this id is removed.
                                                break;
                                            }
                                        }
                                        // Re-set so the adapter redraws without the removed row.
                                        mAdapter.setData(mList);
                                    }
                                }
                            });
                        }
                    }
                }
            });
        } catch (Exception _e) {
            LogUtil.e(TAG, _e);
        }
    }
}
