/*
 * Drives a live search screen: every edit to the text box sends a search request, and the matching
 * reply goes to a child HomeTotalSearchFragment while the hot-keyword tags are hidden. Clearing
 * the text passes an empty result to the child and requests hot keywords again, and that reply
 * rebuilds the tag layout. Both kinds of reply reach the shared jBusiCallback, which dispatches on
 * service and function ids and moves view work to the UI thread. The condition field is shared
 * state between the text watcher and the callbacks, and it decides whether a reply is still
 * current. RssAdapter shows OrganizeContent items from the data list as message-style rows.
 */
package com.dravivan.org;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.dravivan.basePro.BaseFragment;
import com.dravivan.basePro.ProductConfig;
import com.dravivan.basePro.service.JBusiCallback;
import com.dravivan.basePro.service.entity.HomeTotalSearchEntity;
import com.dravivan.basePro.service.entity.orgnaize.OrganizeContent;
import com.dravivan.basePro.service.impl.ServiceManager;
import com.dravivan.basePro.util.ResourceUtil;
import com.dravivan.component.FlowLayout;
import com.dravivan.component.HeadView;
import com.dravivan.component.SelecteAbleFlowLayout;
import com.dravivan.org.searchall.HomeTotalSearchFragment;
import com.lanmenix.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class SearchOrgContentFragment extends BaseFragment implements View.OnClickListener {

    private static final String TAG = SearchOrgContentFragment.class
            .getSimpleName();

    private HomeTotalSearchFragment mHomeTotalSearchFragment;

    public SearchOrgContentFragment() {
        // Required empty public constructor
    }


    private SelecteAbleFlowLayout mSelecteAbleFlowLayout;
    private EditText etCondition;
    private String condition = null;
    /**
     * Only serviceId 64 is handled, and within it two funcIds; other ids and any non-zero
     * errorDesc are ignored. No view is touched when isInvalid() reports true.
     */
    JBusiCallback jBusiCallback = new JBusiCallback() {
        @Override
        public void callback(final Object object, int serviceId, int funcId, int errorDesc) {
            switch (serviceId) {
                case 64:
                    switch (funcId) {
                        case 4194308://根据输入的条件去搜索内容
                            if (errorDesc == 0) {
                                if (!isInvalid()) {
                                    getActivity().runOnUiThread((new Runnable() {
                                        @Override
                                        public void run() {
                                            HomeTotalSearchEntity _entity = (HomeTotalSearchEntity) object;
                                            // A reply without an entity is ignored. An entity with
                                            // empty lists is passed on, so the child fragment hides
                                            // the results of earlier text.
                                            if (_entity != null
                                                    && mHomeTotalSearchFragment != null && !TextUtils.isEmpty(condition)) {
                                                mHomeTotalSearchFragment.setData(_entity, condition);
                                                // The hot keywords stay hidden until the text is
                                                // cleared and a new hot-keyword reply makes them
                                                // visible again in addHotKeywords.
                                                mSelecteAbleFlowLayout.setVisibility(View.GONE);
                                            }
                                        }
                                    }));
                                }
                            }

                            break;
                        case 4194309://热门的关键词
                            if (errorDesc == 0) {
                                if (!isInvalid()) {
                                    getActivity().runOnUiThread((new Runnable() {
                                        @Override
                                        public void run() {
                                            String[] _hotKeywords = (String[]) object;
                                            // An empty or null keyword list leaves the current
                                            // tags unchanged.
                                            if (_hotKeywords == null || _hotKeywords.length == 0) {
                                                return;
                                            }
                                            addHotKeywords(_hotKeywords);
                                        }
                                    }));
                                }
                            }
                            break;
                    }
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home_search, container, false);
        initView(view);
        initData();
        return view;
    }

    /**
     * Wires the cancel button, the background tap and the text watcher, then finds the child
     * fragment declared in the layout. An exception at any step is logged, and the steps after it
     * are skipped.
     */
    private void initView(View _view) {
        try {
            /*取消搜索*/
            _view.findViewById(R.id.tv_cancel).setOnClickListener(this);
            _view.findViewById(R.id.bg).setOnClickListener(this);
            /*热词布局*/
            mSelecteAbleFlowLayout = (SelecteAbleFlowLayout) _view.findViewById(R.id.home_article_hot_keywords);
            /*输入框*/
            etCondition = (EditText) _view.findViewById(R.id.et_condition);
            etCondition.setTag(0);
            etCondition.setHint(R.string.search_org_content);
            etCondition.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count,
                                              int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // condition is rewritten on every edit before the branch, so it always holds
                    // the latest trimmed text that the reply wrapper below compares against.
                    condition = s.toString().trim();//输入框当前的字符
                    // s.length() >= 1 is already implied when the trimmed text is non-empty. A
                    // search is sent on every edit; a reply for older text is dropped.
                    if (s.length() >= 1 && !TextUtils.isEmpty(condition)) {
                        // query keeps the text this request was sent for. For example, typing "ab"
                        // then "abc" sends two requests; if the "ab" reply arrives after the
                        // second edit, "ab" no longer equals "abc", so it is not forwarded.
                        final String query = condition;
                        ServiceManager.getInstance().getIErHomeSearch().reqHomeSearch(condition, 0, new JBusiCallback() {
                            @Override
                            public void callback(Object object, int serviceId, int funcId, int errorDesc) {
                                if (query.equals(condition)) {
                                    jBusiCallback.callback(object, serviceId, funcId, errorDesc);
                                }
                            }
                        });
                    } else {
                        // For blank or whitespace-only text, an empty entity clears the child's
                        // results, and initData asks again for hot keywords so the tag layout can
                        // reappear.
                        HomeTotalSearchEntity _homeEntityData = new HomeTotalSearchEntity();
                        mHomeTotalSearchFragment.setData(_homeEntityData, condition);
                        initData();
                    }
                }
            });
            // The lookup runs after the watcher is added; the watcher reads this field only on
            // later edits, by which time it is set.
            mHomeTotalSearchFragment = (HomeTotalSearchFragment) getChildFragmentManager().findFragmentById(R.id.fragment_home_total_search);
        } catch (Exception _e) {
            LogUtil.e(TAG, _e);
        }
    }

    /**
     * Requests hot keywords. The reply goes through jBusiCallback's 4194309 branch to
     * addHotKeywords, and an exception while sending is only logged.
     */
    private void initData() {
        try {
            /*热门关键词*/
            ServiceManager.getInstance().getIErHomeSearch().reqHotKeywords(jBusiCallback);
        } catch (Exception _e) {
            LogUtil.e(TAG, _e);
        }
    }

    @Override
    public void onClick(View v) {
        // Cancel closes the host activity with no exit animation; tapping the background only
        // hides the keyboard.
        if (v.getId() == R.id.tv_cancel) {
            getActivity().finish();
            getActivity().overridePendingTransition(0, 0);
        } else if (v.getId() == R.id.bg) {
            hideSoftKeyboard();
        }
    }

    /**
     * 添加热门关键词
     *
     * @param _strings
     */
    private void addHotKeywords(String[] _strings) {
        final Activity _activity = getActivity();
        // Old tags are removed first, because this runs again each time the text is cleared and a
        // new reply arrives.
        mSelecteAbleFlowLayout.removeAllViews();
        if (_strings.length > 0) {
            int maxViewCount = _strings.length;
            // The cap applies only when ProductConfig.isKCBExt() is true: 15 keywords give 10 tags
            // there and 15 otherwise.
            if (maxViewCount > 10 && ProductConfig.isKCBExt())
                maxViewCount = 10;
            for (int i = 0; i < maxViewCount; i++) {
                // With no activity no tags are added, but the layout is still made visible below.
                if (_activity != null) {
                    View view = LayoutInflater.from(_activity).inflate(R.layout.org_browser_th_cate_item, null);
                    TextView tv = (TextView) ResourceUtil.findViewById(view, R.id.tv_cate_name);
                    final String _text = _strings[i];
                    tv.setText(_text);
                    final FlowLayout.LayoutParams layoutParams = new FlowLayout.LayoutParams(FlowLayout.LayoutParams.WRAP_CONTENT, FlowLayout.LayoutParams.WRAP_CONTENT);
                    // Spacing between tags comes only from these 9dp top and left margins.
                    layoutParams.topMargin = dp2px(9);
                    layoutParams.leftMargin = dp2px(9);
                    mSelecteAbleFlowLayout.addView(tv, layoutParams);
                    tv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!TextUtils.isEmpty(_text)) {
                                // Setting the text fires afterTextChanged, which starts a search
                                // for the keyword. The cursor is then moved to the end of the
                                // text.
                                etCondition.setText(_text);
                                etCondition.setSelection(etCondition.getText().length());
                            }
                        }
                    });
                }

            }
            mSelecteAbleFlowLayout.setVisibility(View.VISIBLE);
        } else {
            mSelecteAbleFlowLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Row source for RssAdapter; it starts empty, so the adapter reports zero rows until items are
     * added.
     */
    private List<OrganizeContent> data = new ArrayList<>();

    /**
     * Adapter over data that reuses row views through a ViewHolder2 kept in each view's tag; each
     * item id is simply its position.
     */
    class RssAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public OrganizeContent getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }


        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // getItemViewType is not overridden, so BaseAdapter returns 0 for every position.
            // loadConvertView2 takes the value but inflates msg_item regardless.
            int viewtype = getItemViewType(position);
            ViewHolder2 holder2;

            // A new holder is created only for a new row; recycled rows get theirs back from the
            // tag set in loadConvertView2, and every row is then rebound.
            if (convertView == null) {
                holder2 = new ViewHolder2();
                convertView = loadConvertView2(convertView, holder2, viewtype, parent);
            } else
                holder2 = (ViewHolder2) convertView.getTag();

            loadHolderData2(holder2, position, parent);

            return convertView;
        }

        /**
         * Inflates msg_item against the parent without attaching it, stores its child views in the
         * holder, and saves the holder as the view's tag. The new-rss badge is hidden for both new
         * and reused views.
         */
        private View loadConvertView2(View convertView, ViewHolder2 holder, int type, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity().getBaseContext()).inflate(R.layout.msg_item, parent, false);

                holder.headView = (HeadView) convertView.findViewById(R.id.head_view);
                holder.tvDivider = (TextView) convertView.findViewById(R.id.tv_divider);
                holder.title = (TextView) convertView.findViewById(R.id.title);
                holder.txtChatTime = (TextView) convertView.findViewById(R.id.chat_time);
                holder.textInfo = (TextView) convertView.findViewById(R.id.title_desc);
                holder.tvUnread = (TextView) convertView.findViewById(R.id.tv_unread);
                holder.tvUnreadRss = (TextView) convertView.findViewById(R.id.tv_new_rss);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder2) convertView.getTag();
            }
            holder.tvUnreadRss.setVisibility(View.GONE);

            return convertView;
        }

        private void loadHolderData2(ViewHolder2 holder, int position, ViewGroup parent) {
            // Binds one OrganizeContent: the title from getSubName, the body from getContent, and
            // the avatar from getSubLogoId with a fixed fallback name. The unread markers, divider
            // and time all end up hidden.
            OrganizeContent data = getItem(position);
            holder.tvUnreadRss.setVisibility(View.GONE);
            holder.tvUnread.setVisibility(View.GONE);

            holder.txtChatTime.setVisibility(View.VISIBLE);
            holder.textInfo.setVisibility(View.VISIBLE);
            holder.title.setText(data.getSubName());
            holder.tvDivider.setVisibility(View.GONE);
            holder.txtChatTime.setVisibility(View.GONE);
            holder.textInfo.setText(data.getContent());
            holder.headView.updateHead(data.getSubLogoId(),"没有名字",false,false);
        }

        /**
         * Holds a row's child views so that rebinding a recycled row needs no findViewById calls.
         */
        public final class ViewHolder2 {
            public HeadView headView;
            public TextView tvDivider;
            public TextView title;
            public TextView txtChatTime;
            public TextView textInfo;
            public TextView tvUnread;
            public TextView tvUnreadRss;
        }

    }

}
