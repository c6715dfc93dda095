/*
 * Shows a list of organizations that starts as a recommendation list and becomes the result list
 * of a name search started from the keyboard's search key. Each request goes to the organize
 * service with a callback from seqCallback, which tags the reply with the search count it was sent
 * under. callback turns each reply into a message on mHandle. mHandle merges the entries into
 * mList, puts in the adapter for the current mode and turns pull-up paging on or off. Pull-up asks
 * for the page after those recorded in mViewPageIndex for strKeyWord, and the recommendation
 * adapter reports the start and end of its work back through handler.
 */
package com.dravivan.org;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dravivan.basePro.service.Interface.IOrganizeService;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dravivan.basePro.BaseFragment;
import com.dravivan.basePro.ProductConfig;
import com.dravivan.basePro.service.JBusiCallback;
import com.dravivan.basePro.service.JBusiNotifier;
import com.dravivan.basePro.service.database.simple.OrgCate;
import com.dravivan.basePro.service.entity.orgnaize.OrganizeEntry;
import com.dravivan.basePro.service.impl.ServiceManager;
import com.dravivan.basePro.util.ResourceUtil;
import com.dravivan.org.search.OrgBrowserCateActivity;
import com.dravivan.org.search.OrgCateAdapter;
import com.dravivan.org.search.RecomendOrgListAdapter2;
import com.dravivan.org.search.SearchOrgListAdapter;
import com.dravivan.search.SearchActivity;
import com.meetme.android.horizontallistview.HorizontalListView;
import com.lanmenix.android.SimpleAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SearchOrgFragment extends BaseFragment implements JBusiCallback, JBusiNotifier {

    /**
     * Shown instead of the list when a successful reply leaves mList empty.
     */
    protected TextView hit_text;
    protected PullToRefreshListView eListView;
    protected SimpleAdapter adapter;
    /**
     * Entries shown by whichever adapter is current; searchImpl clears it, and replies and cached
     * recommendations are merged in without duplicates.
     */
    List<OrganizeEntry> mList = new ArrayList<OrganizeEntry>();
    /**
     * Message what values for mHandle: UPDATE_DATA marks search replies and UPDATE_RE_DATA marks
     * recommendation replies.
     */
    private static final int UPDATE_DATA = 10000;
    private static final int UPDATE_RE_DATA = 10010;
    protected EditText keyword;
    protected TextView tv_title_text;
    protected View searchAction;
    private static final String TAG = SearchOrgFragment.class.getSimpleName();
    /**
     * Page numbers of successful replies, kept sorted and without repeats; getNextPageIndex reads
     * it for pull-up and searchImpl clears it.
     */
    private List<Integer> mViewPageIndex = new ArrayList<Integer>();

    /**
     * Trimmed keyword of the current search; pull-up sends it again with the next page number.
     */
    String strKeyWord;
    /**
     * Counts the searches started. Each reply carries the count its request was sent under, and
     * mHandle uses no entries or page of a reply to an earlier search or recommendation.
     */
    private int mSearchSeq;

    /**
     * Hidden as soon as a search reply is shown.
     */
    private LinearLayout cates_panel;
    /**
     * Optional category strip; a tap on an item opens the category browser at that category.
     */
    private HorizontalListView vp;
    private OrgCateAdapter vpAdapter;

    /**
     * True while the list shows recommendations; set by showRecommand or from the type of the last
     * handled reply.
     */
    private boolean isRecommondMode=false;
    /**
     * Pull-down does nothing; pull-up asks for the next page of the current keyword. The callback
     * is made at pull time, so its reply is dropped if another search starts before it arrives.
     */
    protected PullToRefreshBase.OnRefreshListener2 pullListener = new PullToRefreshBase.OnRefreshListener2() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase refreshView) {
            ServiceManager.getInstance().getIOrganizeService().searchOrgByName(strKeyWord, getNextPageIndex(), seqCallback());
        }
    };
    private TextView.OnEditorActionListener mOnEditorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

            switch (actionId) {
                // The keyboard's search key runs the search by name and is consumed, so the IME
                // does not fall back to its default handling.
                case EditorInfo.IME_ACTION_SEARCH:
                    searchImpl();
                    return true;
                default:
                    return false;
            }
        }
    };

    /**
     * The search button opens the separate SearchActivity rather than running searchImpl; the
     * category label opens the category browser with no category chosen.
     */
    View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            if (v.getId() == R.id.search_action) {
                showSearchView();
            }

            if (v.getId() == R.id.org_tv_cates) {
                OrgBrowserCateActivity.actionLuanch(getActivity());

            }
        }
    };
    protected TextView org_tv_cates;

    /**
     * Finds the views, wires the listeners and lets subclasses adjust the layout in initView, then
     * fills the list with recommendations. The search field and the category strip may be missing
     * from the layout and are then skipped. showRecommand runs last because it may replace the
     * adapter set here.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(getLayoutId(), container, false);
        this.keyword = (EditText) rootView.findViewById(R.id.search);
        if (keyword != null)
            keyword.setOnEditorActionListener(mOnEditorActionListener);

        this.searchAction = rootView.findViewById(R.id.search_action);
        this.searchAction.setOnClickListener(mOnClickListener);

        vp = (HorizontalListView) findViewByIdImpl(rootView, R.id.cates);
        vpAdapter = new OrgCateAdapter(getActivity());
        if (vp != null)
            vp.setAdapter(vpAdapter);
        // The strip starts with no categories.
        vpAdapter.setData(new ArrayList<OrgCate>());

        if (vp != null)
            vp.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    OrgCate cate = (OrgCate) vpAdapter.getItem(position);
                    OrgBrowserCateActivity.actionLuanch(getActivity(), cate.getCateId());
                }
            });

        this.eListView = (PullToRefreshListView) rootView.findViewById(R.id.msg_list_view);
        this.adapter = new SearchOrgListAdapter(getActivity(), this.eListView.getRefreshableView());
        this.eListView.setAdapter(this.adapter);
        this.eListView.setShowIndicator(false);
        // Paging stays off until a search reply with a full page turns it on.
        this.eListView.setMode(PullToRefreshBase.Mode.DISABLED);
        this.eListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                // the pull-to-refresh list counts its header as position 0
                OrganizeEntry entry = (OrganizeEntry) adapter.getItem(position - 1);
              OrgDetailActivity.actionLuanch(getActivity(),entry.getId());
            }
        });

        this.eListView.setOnRefreshListener(pullListener);

        hit_text = (TextView) rootView.findViewById(R.id.hit_text);

        this.tv_title_text = ((TextView) (rootView.findViewById(R.id.tv_title_text)));

        this.cates_panel = (LinearLayout) ResourceUtil.findViewById(rootView, R.id.org_cates_panel);
        org_tv_cates = (TextView) ResourceUtil.findViewById(rootView, R.id.org_tv_cates);

        if (org_tv_cates != null)
            org_tv_cates.setOnClickListener(mOnClickListener);

        initView(rootView);

        this.showRecommand();
        return rootView;
    }

    /**
     * Subclasses can supply another layout; it must still hold the ids used here without null
     * checks, such as search_action, msg_list_view and tv_title_text.
     */
    protected int getLayoutId() {
        return R.layout.search_org_front_page_fragment;
    }

    /**
     * Hook for subclasses; here it hides the search bar when ProductConfig.isKCBExt() is true.
     */
    protected void initView(View rootView) {

        if (ProductConfig.isKCBExt()) {
            rootView.findViewById(R.id.search_layout).setVisibility(View.GONE);

        }
    }

    /**
     * Uses the service's cached recommendations if there are any: they are merged into mList and
     * shown with the recommendation adapter, with paging off. With none cached it asks the server,
     * passing the product id string resource parsed as an int. That reply comes back to mHandle as
     * UPDATE_RE_DATA.
     */
    protected void showRecommand() {
        List<OrganizeEntry> list = ServiceManager.getInstance().getIOrganizeService().getRecommendOrg();
        if (list == null || list.size() == 0) {
            ServiceManager.getInstance().getIOrganizeService().reqGetRecommendOrg(Integer.parseInt(getString(R.string.product_id)), seqCallback());
        } else {
            addData(mList, list);
            isRecommondMode=true;
            adapter= new RecomendOrgListAdapter2(getActivity(),handler);
            eListView.setAdapter(adapter);
            eListView.setMode(PullToRefreshBase.Mode.DISABLED);
            adapter.setData(mList);
        }

    }

    /**
     * Returns one past a page chosen from mViewPageIndex. Each loop pass overwrites index, so only
     * the last two pages decide it: if they are consecutive the last one is used, else the one
     * before it. Examples: [] gives 1, [3] gives 4, [1,2,3] gives 4, [1,2,5] gives 3.
     */
    private int getNextPageIndex() {
        int index = 0;
        if (mViewPageIndex.size() > 1) {
            for (int i = 1; i < mViewPageIndex.size(); i++) {
                if (mViewPageIndex.get(i) - mViewPageIndex.get(i - 1) > 1) {
                    index = mViewPageIndex.get(i - 1);
                } else {
                    index = mViewPageIndex.get(i);
                }
            }
        } else if (mViewPageIndex.size() > 0) {
            index = mViewPageIndex.get(0);
        }
        return index + 1;
    }

    /**
     * Opens the full search screen; subclasses may override it.
     */
    protected void showSearchView() {
        SearchActivity.actionLuanch(getActivity());

    }


    /**
     * Starts a new name search. It resets the list and the page record and advances mSearchSeq, so
     * mHandle drops replies to earlier requests. A keyword shorter than two characters after
     * trimming only brings a warning and the recommendations again, with the count already
     * advanced. Otherwise page 1 is requested.
     */
    protected void searchImpl() {
        eListView.setMode(PullToRefreshBase.Mode.DISABLED);
        mList.clear();
        mViewPageIndex.clear();
        mSearchSeq++;
        this.isRecommondMode=false;

        adapter = new SearchOrgListAdapter(getActivity(), eListView.getRefreshableView());
        adapter.setData(mList);
        strKeyWord = keyword.getText().toString().trim();

            // Example: " a " trims to "a", which has length 1, so it is rejected.
            if (TextUtils.isEmpty(strKeyWord) || strKeyWord.length() < 2) {

                Toast.makeText(getActivity(),R.string.search_key_error,Toast.LENGTH_LONG).show();
                this.showRecommand();
                return;
            }
            hideSoftKeyboard();
            ServiceManager.getInstance().getIOrganizeService().searchOrgByName(strKeyWord, 1, seqCallback());

    }

    /**
     * Handles replies of both types. msg.arg1 is the error code, msg.arg2 the search count of the
     * request and msg.obj a pair of page number and entries.
     */
    Handler mHandle = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // A reply sent before the current search started only ends the pull.
            if (msg.arg2 != mSearchSeq) {
                eListView.onRefreshComplete();
                return;
            }

            // The title is shown only for recommendation replies.
            tv_title_text.setVisibility(View.GONE);

            switch (msg.what) {
                // There is no break here, so recommendation replies show the title and then fall
                // through into the shared handling below.
                case UPDATE_RE_DATA:
                    tv_title_text.setVisibility(View.VISIBLE);

                case UPDATE_DATA:
                    int errCode = msg.arg1;
                    // On a nonzero error code only the pull spinner is ended: the list, the mode
                    // and pull-up paging all stay as they were.
                    if (errCode == 0) {

                        Pair<Integer, List<OrganizeEntry>> pair = (Pair) msg.obj;
                        // Page numbers are kept unique and sorted because getNextPageIndex relies
                        // on that order.
                        if (!mViewPageIndex.contains(pair.first)) {
                            mViewPageIndex.add(pair.first);
                        }
                        Collections.sort(mViewPageIndex);
                        // Entries already in mList are skipped by addData.
                        addData(mList, pair.second);

                        // The mode follows the message type; a recommendation reply sent before
                        // the current search started was dropped above.
                        isRecommondMode=(msg.what==UPDATE_RE_DATA);


                        // A new adapter is made for each reply and given the whole mList, so
                        // earlier pages stay visible.
                        if (!isRecommondMode) {
                            cates_panel.setVisibility(View.GONE);

                            adapter = new SearchOrgListAdapter(getActivity(), eListView.getRefreshableView());
                        } else {
                            adapter= new RecomendOrgListAdapter2(getActivity(),handler);
                        }

                        eListView.setAdapter(adapter);
                        adapter.setData(mList);
                        if (mList.size() == 0) {
                            hit_text.setVisibility(View.VISIBLE);
                            eListView.setVisibility(View.GONE);
                        } else {
                            hit_text.setVisibility(View.GONE);
                            eListView.setVisibility(View.VISIBLE);

                        }
                        // Paging is first turned off; only a search reply can turn it back on.
                        eListView.onRefreshComplete();
                        eListView.setMode(PullToRefreshBase.Mode.DISABLED);

                        if (!isRecommondMode) {
                            // A page of fewer than 20 entries is treated as the last one. For
                            // example, 12 entries leave paging off, while 20 turn pull-up on.
                            if (pair.second.size() < 20) {
                                eListView.setMode(PullToRefreshBase.Mode.DISABLED);
                            } else {
                                eListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
                            }

                        }

                    } else {
                        eListView.onRefreshComplete();
                    }
                    break;
            }
        }
    };


    @Override
    public void onResume() {
        super.onResume();

        // Redraws the rows of the current adapter each time the fragment resumes.
        adapter.notifyDataSetChanged();
    }

    /** The callback of one request: it passes the reply on with the search count of the request. */
    private JBusiCallback seqCallback() {
        // The count is read when the callback is made, not when the reply arrives.
        final int seq = mSearchSeq;
        return new JBusiCallback() {
            @Override
            public void callback(Object object, int serviceId, int funcId, int errorDesc) {
                SearchOrgFragment.this.callback(object, serviceId, funcId, errorDesc, seq);
            }
        };
    }

    /**
     * Replies through this public form are tagged with the current count, so mHandle always treats
     * them as current.
     */
    @Override
    public void callback(Object object, int serviceId, int funcId, int errorDesc) {
        callback(object, serviceId, funcId, errorDesc, mSearchSeq);
    }

    /**
     * Drops replies once the fragment is no longer valid and hands the rest to mHandle as
     * messages, so the views are changed only in handleMessage. Other services and other function
     * ids are ignored.
     */
    private void callback(Object object, int serviceId, int funcId, int errorDesc, int seq) {

        if (isInvalid())
            return;

        // organize service
        if (serviceId == IOrganizeService.SERVICE_ID_ORGANIZE) {
            switch (funcId) {
                // organization search result
                case IOrganizeService.FUNC_ID_OGZ_SEARCH:
                    Message msg = this.mHandle.obtainMessage(UPDATE_DATA);
                    msg.arg1 = errorDesc;
                    msg.arg2 = seq;
                    msg.obj = object;
                    msg.sendToTarget();
                    break;
                // recommended organizations
                case IOrganizeService.FUNC_ID_OGZ_GET_RECOMMOND_ORG:
                    msg = this.mHandle.obtainMessage(UPDATE_RE_DATA);
                    msg.arg1 = errorDesc;
                    msg.arg2 = seq;
                    msg.obj = object;
                    msg.sendToTarget();

                    break;
            }
        }
    }

    @Override
    public void notify(Object arg1, int serviceId, int notifyId) {

    }

    /**
     * Appends each new entry that dataList does not already contain by equals, keeping the order
     * of arrival.
     */
    private void addData(List<OrganizeEntry> dataList, List<OrganizeEntry> newData) {

        for (OrganizeEntry entry : newData) {

            if (!dataList.contains(entry)) {
                dataList.add(entry);
            }

        }
    }

    /**
     * Message what values sent by the recommendation adapter: UPDATE_START shows a wait dialog,
     * and any other value closes it.
     */
    public static final int UPDATE_START = 1;
    public static final int UPDATE_END = 0;


    /**
     * Passed to RecomendOrgListAdapter2; when the adapter reports an end, the dialog is closed and
     * the current adapter redrawn.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {

            if (msg.what == UPDATE_START) {
                showProgress(getString(R.string.org_sub_wait));
            } else {
                dismissProgress();
                adapter.notifyDataSetChanged();
            }
        }
    };


}
