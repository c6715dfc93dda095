/*
 * Shows combined search results in three sections: M entries in the article list, N entries in the
 * topic list and O entries in the issue list. onCreateView inflates the layout and binds all views
 * through initView, so setData only works once the view exists. setData gives each non-empty
 * section a fresh adapter and shows it, hides empty sections, and keeps the search words. Tapping
 * a section's right-hand label opens TotalSearchListViewActivity for that section's type with the
 * kept words.
 */
package com.dravivan.org.searchall;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dravivan.basePro.BaseFragment;
import com.dravivan.basePro.service.entity.HomeTotalSearchEntity;
import com.dravivan.org.R;
import com.dravivan.org.ui.HomeSearchViewAdapter;
import com.lanmenix.util.LogUtil;

import java.util.List;

public class HomeTotalSearchFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Tag for the log entries written when initView, setData or their lookups throw.
     */
    private static final String TAG = HomeTotalSearchFragment.class.getSimpleName();
    private TextView mArticleLeft;
    private TextView mArticleRight;
    private TextView mTopicLeft;
    private TextView mTopicRight;
    private TextView mIssueLeft;
    private TextView mIssueRight;
    /**
     * The last non-empty search words passed to setData; they are forwarded to the full list
     * screen on click and stay null if none were ever given.
     */
    private String mWords;
    private LinearLayout mArticleLine;
    private LinearLayout mTopicLine;
    private LinearLayout mIssueLine;
    private ListView mArticleListView;
    private ListView mTopicListView;
    private ListView mIssueListView;

    /**
     * These two views are shown and hidden together with the article and topic header rows; the
     * issue section has no such view.
     */
    private View mArticleEmptyView;
    private View mTopicEmptyView;








    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework attaches the returned view itself.
        View _view = inflater.inflate(R.layout.fragment_home_total_search, container, false);
        initView(_view);
        return _view;
    }

    private void initView(View _view) {
        // A failed lookup or cast is caught and logged, which skips the remaining lookups and
        // leaves their fields null.
        try {
            mArticleLine = (LinearLayout) _view.findViewById(R.id.view_home_search_article_line);
            mArticleLeft = (TextView) _view.findViewById(R.id.view_home_search_left_text_article);
            mArticleRight = (TextView) _view.findViewById(R.id.view_home_search_right_text_article);
            // Only the right-hand labels get this fragment as click listener; the left-hand labels
            // are looked up but have no listener.
            mArticleRight.setOnClickListener(this);
            mArticleListView = (ListView) _view.findViewById(R.id.view_home_search_list_view_article);
            mArticleEmptyView = _view.findViewById(R.id.fragment_home_total_search_article_view);
            mTopicLine = (LinearLayout) _view.findViewById(R.id.view_home_search_topic_line);
            mTopicLeft = (TextView) _view.findViewById(R.id.view_home_search_left_text_topic);
            mTopicRight = (TextView) _view.findViewById(R.id.view_home_search_right_text_topic);
            mTopicRight.setOnClickListener(this);
            mTopicListView = (ListView) _view.findViewById(R.id.view_home_search_list_view_topic);
            mTopicEmptyView = _view.findViewById(R.id.fragment_home_total_search_topic_view);
            mIssueLine = (LinearLayout) _view.findViewById(R.id.view_home_search_issue_line);
            mIssueLeft = (TextView) _view.findViewById(R.id.view_home_search_left_text_issue);
            mIssueRight = (TextView) _view.findViewById(R.id.view_home_search_right_text_issue);
            mIssueRight.setOnClickListener(this);
            mIssueListView = (ListView) _view.findViewById(R.id.view_home_search_list_view_issue);
        } catch (Exception _e) {
            LogUtil.e(TAG, _e);
        }
    }


    /**
     * A null _data leaves all three sections as they were, but the words are still stored. Each
     * call replaces every non-empty section's adapter, so results are never appended to earlier
     * ones.
     */
    public void setData(HomeTotalSearchEntity _data, String _words) {
        try {
            if (_data != null) {
                List<HomeTotalSearchEntity.M> _m = _data.getM();
                // A null or empty list hides the section; for example, M with 2 entries shows the
                // article header and view, while an empty N hides the topic section.
                if (_m != null && _m.size() != 0) {
                    HomeSearchViewAdapter _homeSearchViewAdapter = new HomeSearchViewAdapter(getActivity());
                    mArticleListView.setAdapter(_homeSearchViewAdapter);
                    _homeSearchViewAdapter.setData(_m);
                    mArticleLine.setVisibility(View.VISIBLE);
                    mArticleEmptyView.setVisibility(View.VISIBLE);
                } else {
                    mArticleLine.setVisibility(View.GONE);
                    mArticleEmptyView.setVisibility(View.GONE);
                }
                // The N entries feed the topic section through the same adapter class.
                List<HomeTotalSearchEntity.N> _n = _data.getN();
                if (_n != null && _n.size() != 0) {
                    HomeSearchViewAdapter _homeSearchViewAdapter = new HomeSearchViewAdapter(getActivity());
                    mTopicListView.setAdapter(_homeSearchViewAdapter);
                    _homeSearchViewAdapter.setData(_n);
                    mTopicLine.setVisibility(View.VISIBLE);
                    mTopicEmptyView.setVisibility(View.VISIBLE);
                } else {
                    mTopicLine.setVisibility(View.GONE);
                    mTopicEmptyView.setVisibility(View.GONE);
                }
                // The O entries feed the issue section; only its header row is toggled here.
                List<HomeTotalSearchEntity.O> _o = _data.getO();
                if (_o != null && _o.size() != 0) {
                    HomeSearchViewAdapter _homeSearchViewAdapter = new HomeSearchViewAdapter(getActivity());
                    mIssueListView.setAdapter(_homeSearchViewAdapter);
                    _homeSearchViewAdapter.setData(_o);
                    mIssueLine.setVisibility(View.VISIBLE);
                } else {
                    mIssueLine.setVisibility(View.GONE);
                }
            }
            // Null or empty words keep the earlier mWords, so a later call with "" does not clear
            // the query used by the click handlers.
            if (!TextUtils.isEmpty(_words)) {
                mWords = _words;
            }
        } catch (Exception _e) {
            LogUtil.e(TAG, _e);
        }
    }

    @Override
    public void onClick(View v) {
        // Each right-hand label maps to one type constant of the full list screen; other ids are
        // ignored.
        int _id = v.getId();

        if (_id == R.id.view_home_search_right_text_article) {
            // mWords goes through as is, so the list screen receives null if setData never stored
            // any words.
            TotalSearchListViewActivity.launch(getActivity(), TotalSearchListViewActivity.TYPE_ARTICLE, mWords);
        } else if (_id == R.id.view_home_search_right_text_topic) {
            TotalSearchListViewActivity.launch(getActivity(), TotalSearchListViewActivity.TYPE_TOPIC, mWords);
        } else if (_id == R.id.view_home_search_right_text_issue) {
            TotalSearchListViewActivity.launch(getActivity(), TotalSearchListViewActivity.TYPE_ISSUE, mWords);
        }
    }
}
