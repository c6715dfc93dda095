/*
 * Shows a paged, pull-to-refresh list for one search category (article, topic or issue), chosen by
 * the type extra that launch puts into the intent. initData reads the type and words, initView
 * builds the title bar and the list, and loadData, which relies on both, picks the adapter and
 * backing list and requests the first page with time 0. Each loader switches to the UI thread,
 * appends results to its list and stores the last item's time in mLastTime, which pull-up sends as
 * the cursor for the next page. Pull-down clears the list and restarts from 0. Item taps open
 * detail screens, and a topic detail result updates the tapped topic's Y value.
 */
package com.dravivan.org.searchall;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.base.MySimpleAdapter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dravivan.MyBase.MyBaseActivity;
import com.dravivan.basePro.service.JBusiCallback;
import com.dravivan.basePro.service.entity.HotAskEntity;
import com.dravivan.basePro.service.entity.TopicEntity;
import com.dravivan.basePro.service.impl.ServiceManager;
import com.dravivan.basePro.service.person.PersonOrganizeContent;
import com.dravivan.component.TitleModule;
import com.dravivan.org.OrgArticleDetailActivity;
import com.dravivan.org.R;
import com.dravivan.org.homeadapter.FrontpageContentListAdapter;
import com.dravivan.org.homeadapter.FrontpageHotAskListAdapter;
import com.dravivan.org.homeadapter.FrontpageTopicListAdapter;
import com.dravivan.org.leavemsg.HotAskDetailActivity;
import com.lanmenix.util.LogUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class TotalSearchListViewActivity extends MyBaseActivity implements View.OnClickListener,
        PullToRefreshBase.OnRefreshListener2, AdapterView.OnItemClickListener {

    /**
     * These values travel in SEARCH_TYPE; any other value (0 by default) selects no branch, so no
     * adapter is set, the title stays empty, and pull and tap events do nothing.
     */
    public static final int TYPE_ARTICLE = 1;
    public static final int TYPE_TOPIC = 2;
    public static final int TYPE_ISSUE = 3;

    public static final String TAG = TotalSearchListViewActivity.class.getSimpleName();
    private PullToRefreshListView mPullToRefreshListView;
    private TextView mEmptyView;
    /**
     * Paging cursor: the time of the last loaded item, reset to 0 by pull-down and sent by
     * pull-up.
     */
    private long mLastTime;
    private int mType;
    private MySimpleAdapter mAdapter;
    private List<PersonOrganizeContent> mArticleList = new ArrayList<>();
    private List<TopicEntity.A> mTopicList = new ArrayList<>();
    public static String SEARCH_TYPE = "SEARCH_TYPE";
    public static String SEARCH_WORDS = "SEARCH_WORDS";
    public static String SEARCH_KEY_TYPE = "SEARCH_KEY_TYPE";
    private String mWords;
    private List<HotAskEntity.A> mAskList = new ArrayList<>();
    private TitleModule mTitle;
    /**
     * Index in mTopicList of the last tapped topic, read by onActivityResult to know which entry
     * to update.
     */
    private int mPosionItem;


    /**
     * Call this to open the screen; the type and words it puts in the intent are the only inputs
     * initData reads.
     */
    public static void launch(Context _context, int _type, String _words) {
        Intent _intent = new Intent(_context, TotalSearchListViewActivity.class);
        _intent.putExtra(SEARCH_TYPE, _type);
        _intent.putExtra(SEARCH_WORDS, _words);
        _context.startActivity(_intent);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        Intent _intent = getIntent();
        if (_intent != null) {
            if (_intent.hasExtra(SEARCH_TYPE)) {
                // With no type in the intent, mType stays 0, which matches no type constant.
                mType = _intent.getIntExtra(SEARCH_TYPE, 0);
            }
            if (_intent.hasExtra(SEARCH_WORDS)) {
                mWords = _intent.getStringExtra(SEARCH_WORDS);
            }
        }
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_home_total_search);
        mTitle = new TitleModule(findViewById(com.lanmenix.coreBusi.R.id.title_container));
        mTitle.initActionMode(true, false, true, false, false);
        // The title bar's left button reports to onClick, which closes the screen.
        mTitle.setLeftEvent(this);
        mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.activity_home_total_search_list_view);
        mEmptyView = (TextView) findViewById(R.id.activity_home_total_search_empty_text_view);
        // BOTH turns on pull-down to reload from the start and pull-up to fetch the next page.
        mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        mPullToRefreshListView.setOnRefreshListener(this);
        // The empty text is shown instead of the list while the adapter has no items.
        mPullToRefreshListView.setEmptyView(mEmptyView);
        // Reported positions count the list's header row, so onItemClick subtracts 1 to get the
        // adapter index.
        mPullToRefreshListView.setOnItemClickListener(this);

    }

    @Override
    public void loadData(Bundle savedInstanceState) {
        String _title = "";
        switch (mType) {
            case TYPE_ARTICLE:
                _title = "文章";
                mAdapter = new FrontpageContentListAdapter(this);
                mPullToRefreshListView.setAdapter(mAdapter);
                // The adapter is given the still-empty backing list before the first request, and
                // the loaders hand the same list back after each append.
                mAdapter.setData(mArticleList);
                // The first page is requested with time 0 and the other two arguments also 0;
                // pull-up later passes mLastTime instead.
                loadArticleList(mWords, 0, 0, 0);
                break;
            case TYPE_TOPIC:
                _title = "话题";
                mAdapter = new FrontpageTopicListAdapter(this);
                mPullToRefreshListView.setAdapter(mAdapter);
                mAdapter.setData(mTopicList);
                loadTopicList(mWords, 0);
                break;
            case TYPE_ISSUE:
                _title = "问答";
                mAdapter = new FrontpageHotAskListAdapter(this);
                mPullToRefreshListView.setAdapter(mAdapter);
                mAdapter.setData(mAskList);
                loadIssueList(mWords, 0);
                break;
        }
        mTitle.setActionTitle(_title);
    }

    private void loadArticleList(String _words, long _time, int _searchType, int _index) {
        try {
            ServiceManager.getInstance().getIErHomeService().reqHomeArticle(_time, _words, _searchType, _index, new JBusiCallback() {
                @Override
                public void callback(final Object object, int serviceId, int funcId, final int errorDesc) {
                    // The service callback's thread is not assumed; switching to the UI thread
                    // keeps list changes and view updates on one thread.
                    TotalSearchListViewActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A non-zero errorDesc or an empty result leaves the list unchanged,
                            // but onRefreshComplete below still runs so the refresh indicator
                            // stops.
                            if (errorDesc == 0) {
                                List<PersonOrganizeContent> _list = (List<PersonOrganizeContent>) object;
                                if (_list != null && _list.size() != 0) {
                                    List<PersonOrganizeContent> list2 = new ArrayList<>();
                                    for (PersonOrganizeContent _conent : _list) {
                                        // content of type 1 is left out of the article results
                                        if (_conent.getType() != 1) {
                                            list2.add(_conent);
                                        }
                                    }
                                    mArticleList.addAll(list2);
                                    if (mArticleList.size() != 0) {

                                        // The cursor is the pubTime of the last kept item; for
                                        // example, pubTimes 300, 200 and 100 leave mLastTime at
                                        // 100 for the next pull-up. If every new item is filtered
                                        // out, the cursor stays at its earlier value.
                                        mLastTime = mArticleList.get(mArticleList.size() - 1).getPubTime();
                                    }
                                    mAdapter.setData(mArticleList);
                                }
                            }
                            mPullToRefreshListView.onRefreshComplete();
                        }
                    });
                }
            });
        } catch (Exception _e) {
            LogUtil.e(TAG, _e);
        }
    }

    private void loadTopicList(String _words, long _time) {
        try {
            // Topic results are not filtered; every returned entry is appended.
            ServiceManager.getInstance().getIErHomeService().reqTopicList(_time, _words, new JBusiCallback() {
                @Override
                public void callback(final Object object, int serviceId, int funcId, final int errorDesc) {
                    TotalSearchListViewActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (errorDesc == 0) {
                                List<TopicEntity.A> _list = (List<TopicEntity.A>) object;
                                if (_list != null && _list.size() != 0) {
                                    mTopicList.addAll(_list);
                                    if (mTopicList.size() != 0) {

                                        // For topics the cursor comes from the last entry's E
                                        // value.
                                        mLastTime = mTopicList.get(mTopicList.size() - 1).getE();
                                    }
                                    mAdapter.setData(mTopicList);
                                }
                            }
                            mPullToRefreshListView.onRefreshComplete();
                        }
                    });
                }
            });
        } catch (Exception _e) {
            LogUtil.e(TAG, _e);
        }
    }

    private void loadIssueList(String _words, long _time) {
        try {
            // This service takes the words before the time, unlike the article and topic requests.
            ServiceManager.getInstance().getIErHomeService().reqHotAskServices(_words, _time, new JBusiCallback() {
                @Override
                public void callback(final Object object, int serviceId, int funcId, final int errorDesc) {
                    TotalSearchListViewActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (errorDesc == 0) {
                                List<HotAskEntity.A> _listEntity = (List<HotAskEntity.A>) object;
                                if (_listEntity != null && _listEntity.size() != 0) {
                                    mAskList.addAll(_listEntity);
                                    if (mAskList.size() != 0) {
                                        // For asks the cursor likewise comes from the last entry's
                                        // E value.
                                        mLastTime = mAskList.get(mAskList.size() - 1).getE();
                                    }
                                    mAdapter.setData(mAskList);
                                }
                            }
                            mPullToRefreshListView.onRefreshComplete();
                        }
                    });
                }
            });
        } catch (Exception _e) {
            LogUtil.e(TAG, _e);
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // The cursor and the backing list are reset together, so the request below fetches the
        // first page again and its results replace the old ones rather than being added to them.
        mLastTime = 0;
        switch (mType) {
            case TYPE_ARTICLE:
                mArticleList.clear();
                loadArticleList(mWords, 0, 0, 0);
                break;
            case TYPE_TOPIC:
                mTopicList.clear();
                loadTopicList(mWords, 0);
                break;
            case TYPE_ISSUE:
                mAskList.clear();
                loadIssueList(mWords, 0);
                break;
        }
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Pull-up keeps the current list and cursor, so new results are appended after the
        // existing items.
        switch (mType) {
            case TYPE_ARTICLE:
                loadArticleList(mWords, mLastTime, 0, 0);
                break;
            case TYPE_TOPIC:
                loadTopicList(mWords, mLastTime);
                break;
            case TYPE_ISSUE:
                loadIssueList(mWords, mLastTime);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        int _id = v.getId();
        // Only the title bar's left button is handled; it closes this screen.
        if (R.id.left_img_event_layout == _id) {
            finish();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (mType) {
            case TYPE_ARTICLE:
                // The article's name, logo, link, org id, org name and content id are passed to
                // the detail screen.
                PersonOrganizeContent _articleEntity = (PersonOrganizeContent) mAdapter.getItem(position - 1);
                OrgArticleDetailActivity.actionLaunch(this, _articleEntity.getName(), _articleEntity.getLogoId(), _articleEntity.getLinkUrl(), _articleEntity.getOrgId(), _articleEntity.getOrgName(), _articleEntity.getContentId());
                break;
            case TYPE_TOPIC:
                TopicEntity.A _topicEntry = (TopicEntity.A) mAdapter.getItem(position - 1);
                // The index is kept so a result from the topic detail screen can be written back
                // to this entry.
                mPosionItem = position - 1;
                // Only topics with a non-empty U and a non-zero A open a detail screen; a tap on
                // any other topic does nothing.
                if (!TextUtils.isEmpty(_topicEntry.getU()) && 0 != _topicEntry.getA()) {
                    try {
                        // The detail activity is resolved by class name at run time; if the class
                        // is not found, the stack trace is printed and nothing opens.
                        Intent _intent = new Intent(this, Class.forName("com.dravivan.mainPro.ui.topic.TopicDetailActivity"));
                        _intent.putExtra("URL", _topicEntry.getU());
                        _intent.putExtra("TOPIC_ID", _topicEntry.getA());
                        _intent.putExtra("TOPIC_CONTENT", _topicEntry.getD());
                        // Y is sent as a string; onActivityResult parses a string result back into
                        // a BigDecimal.
                        _intent.putExtra("TOPIC_PAY_MONEY", String.valueOf(_topicEntry.getY()));
                        _intent.putExtra("TOPIC_CREATE_ID", _topicEntry.getB());
                        // Request code 0 is the value onActivityResult checks for.
                        startActivityForResult(_intent, 0);
                    } catch (ClassNotFoundException _e) {
                        _e.printStackTrace();
                    }
                }
                break;
            case TYPE_ISSUE:
                HotAskEntity.A _askEntry = (HotAskEntity.A) mAdapter.getItem(position - 1);
                // An ask with an empty B is ignored; otherwise B is the only value passed to the
                // detail screen.
                if (!TextUtils.isEmpty(_askEntry.getB())) {
                    HotAskDetailActivity.launch(this, _askEntry.getB());
                }

                break;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result without an intent carries no value to apply, so nothing changes.
        if (data == null) {
            return;
        }
        // resultCode 0 equals Activity.RESULT_CANCELED, so the topic value is read only when the
        // detail screen finishes with that code and request code 0.
        if (requestCode == 0 && resultCode == 0) {
            String _money = data.getStringExtra("TOPIC_DETAIL_RESULT");
            if (!TextUtils.isEmpty(_money)) {
                // The string is parsed as a BigDecimal; for example, "12.50" sets the tapped
                // topic's Y to 12.50, and a non-numeric string throws NumberFormatException.
                BigDecimal _bigDecimal = new BigDecimal(_money);
                mTopicList.get(mPosionItem).setY(_bigDecimal);
                // The whole list is redrawn so the tapped topic's row shows the updated value.
                mAdapter.notifyDataSetChanged();
            }
        }
    }
}
