/*
 * Shows one organization's content as a pull-to-refresh list, merging results from the organize
 * service into the shared list mData and redrawing through onDataLoadOk. Service callbacks and
 * push notifications never touch mData directly: they post Messages to UIHandler, which merges,
 * sorts and sets the pull mode on the handler's thread. setOrgParams, setInFrontPage and
 * addLogoHead must run before onCreateView, because title, views, pull mode and which list is
 * loaded are all chosen there from those flags. Subclasses provide the adapter, the file-download
 * handling and optional hooks for added data, bottom scrolling and item events.
 */
package com.dravivan.org;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dravivan.basePro.service.Interface.IOrganizeService;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dravivan.basePro.BaseFragment;
import com.dravivan.basePro.ProductConfig;
import com.dravivan.basePro.service.JBusiCallback;
import com.dravivan.basePro.service.JBusiNotifier;
import com.dravivan.basePro.service.database.org.OrganizeContentTable;
import com.dravivan.basePro.service.database.org.OrganizePopContentTable;
import com.dravivan.basePro.service.database.org.OrganizeTable;
import com.dravivan.basePro.service.entity.orgnaize.OrganizeContent;
import com.dravivan.basePro.service.entity.orgnaize.OrganizeEntry;
import com.dravivan.basePro.service.impl.ServiceManager;
import com.dravivan.basePro.util.ComponentUtil;
import com.dravivan.basePro.util.MediaFileHelper;
import com.dravivan.component.TitleModule;
import com.dravivan.org.publishedit.PublishEditActivity;
import com.lanmenix.util.DialogUtil;
import com.lanmenix.util.LogUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 内容列表， 机构
 */

public abstract class OrgContentListBaseFragment extends BaseFragment implements
        PullToRefreshBase.OnRefreshListener2<ListView>, JBusiNotifier, View.OnClickListener {
    private static final String TAG = OrgContentListBaseFragment.class.getSimpleName();
    protected ListView listView;
    protected PullToRefreshListView pullToRefreshListView;
    /**
     * Single list behind the adapter; UIHandler updates it and onDataLoadOk re-sorts it in place,
     * so positions change after every update.
     */
    protected List<OrganizeContent> mData = new ArrayList<>();
    public static final String PUB_TYPE = "PUB_TYPE";
    public static final String WORK_ID = "strWorkId";
    /**
     * Request codes share a number range with MOVE_BOTTOM (994), so keep all four distinct.
     */
    public static final int REQ_ORG_DETAIL = 993;
    public static final int REQ_CONTENT_DETAIL = 995;
    public static final int REQ_PUBLISH = 996;
    protected String orgId;
    protected String orgName;
    protected int orgType;
    protected View publishView;
    protected boolean canPub;
    /**
     * Read from the host activity's IS_POP_PUSH extra in onCreateView; it selects the pop-push
     * table, service call, title icon and disables pulling.
     */
    protected boolean mIsPopPush;
    protected TextView emptyView;
    protected View bottomButtons;
    protected View bottomDivider;
    protected View orgInteraction;
    protected View orgDeatil;
    protected View orgPublish;
    protected TitleModule titlemodule;
    /**
     * Set from setOrgParams' needReq argument; it selects index-based paging, the history notifier
     * and the sort order.
     */
    protected boolean mIsHistory;
    /**
     * Set by setInFrontPage before the view is built; hides the title bar, skips the permission
     * check and disables pulling.
     */
    protected boolean mIsInFrontPage = false;
    protected boolean homeLogo;

    public static final int MOVE_BOTTOM = 994;
    /**
     * Passed unchanged to every service load and pull call.
     */
    private int mDataType = 0;

    /**
     * Message code for any failed refresh callback; the handler then ends the refresh and redraws
     * the unchanged list.
     */
    protected static final int MSG_REFRESH_ERROR = 1015;


    /**
     * 删除已经删除的数据
     *
     * @param data
     */
    protected void removeDeleteData(List<OrganizeContent> data) {
        // Removes in place, moving i forward only when an item is kept, so the item shifted into
        // slot i is checked next. Example: [deleted a, b] removes a at 0, then keeps b at 0.
        if (null != data && !data.isEmpty()) {
            for (int i = 0; i < data.size(); ) {
                OrganizeContent content = data.get(i);
                if (!content.isDeleted()) {
                    i++;
                } else {
                    data.remove(i);
                }
            }
        }
    }

    protected void onDataAdd(List<OrganizeContent> result) {

    }

    protected void moveToBottom() {


    }

    /**
     * The no-argument Handler binds to the Looper of the thread that builds the fragment, so every
     * mData change below runs there and never overlaps another.
     */
    private Handler UIHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Messages that arrive after isInvalid() reports true are dropped without touching
            // mData or the views.
            if (isInvalid()) {
                return;
            }
            switch (msg.what) {
                case MSG_REFRESH_ERROR:
                    endRefresh();
                    onDataLoadOk(mData);
                    break;
                case IOrganizeService.FUNC_ID_OGZ_CONTENT_PUSH: {
                    // Removing any equal entry before appending keeps a single copy that carries
                    // the pushed fields; sorting in onDataLoadOk then places it.
                    int i = mData.indexOf(msg.obj);
                    if (-1 != i) {
                        mData.remove(i);
                    }
                    mData.add((OrganizeContent) msg.obj);
                    onDataLoadOk(mData);
                    break;
                }
                case IOrganizeService.FUNC_ID_OGZ_READ_COUND: {
                    List<OrganizeContent> result = (List<OrganizeContent>) msg.obj;
                    // Only items already in mData get updated; counts for unknown items are
                    // discarded, and read count, praise count and read-count time are copied
                    // together.
                    for (OrganizeContent con : result) {
                        int i = mData.indexOf(con);
                        if (-1 != i) {
                            OrganizeContent content = mData.get(i);
                            content.setReadCount(con.getReadCount());
                            content.setPariseCount(con.getPariseCount());
                            content.setReadCountTime(con.getReadCountTime());
                        }
                    }
                    onDataLoadOk(mData);
                    break;
                }
                // Unlike the push case above, an item already present is left as it was and no
                // redraw happens.
                case 2098689: {
                    int i = mData.indexOf(msg.obj);
                    if (-1 == i) {
                        mData.add((OrganizeContent) msg.obj);
                        onDataLoadOk(mData);
                    }
                    break;

                }
                case IOrganizeService.FUNC_ID_REFRESH_CONTENT_UP_DB: {
                    List<OrganizeContent> result = (List<OrganizeContent>) msg.obj;
                    LogUtil.d("FUNC_ID_REFRESH_CONTENT_UP_DB" + result.size());
                    // Drops incoming items already present (by equals) before prepending, so a
                    // repeated database page adds no duplicates.
                    checkMultiData(result);
                    onDataAdd(result);
                    mData.addAll(0, result);
                    onDataLoadOk(mData);
                    endRefresh();
                    break;
                }
                case IOrganizeService.FUNC_ID_REFRESH_CONTENT_DOWN_DB: {
                    List<OrganizeContent> result = (List<OrganizeContent>) msg.obj;
                    LogUtil.d("FUNC_ID_REFRESH_CONTENT_DOWN_DB" + result.size());
                    checkMultiData(result);
                    onDataAdd(result);
                    mData.addAll(result);
                    // Sets the pull mode from the last appended item before sorting; endRefresh
                    // then applies the same rule again to the sorted list, and that second result
                    // is what stays.
                    updateRefresh(mData);
                    onDataLoadOk(mData);
                    endRefresh();
                }
                break;
                case IOrganizeService.FUNC_ID_REFRESH_CONTENT_UP: {
                    List<OrganizeContent> result = (List<OrganizeContent>) msg.obj;
                    LogUtil.d("FUNC_ID_REFRESH_CONTENT_UP" + result.size());
                    // A full response of exactly 10 items replaces the whole list; fewer are
                    // prepended. Example: 10 results leave mData with those 10, while 3 results
                    // grow a 20-item list to 23.
                    if (result.size() == 10) {
                        mData.clear();
                    }
                    onDataAdd(result);
                    mData.addAll(0, result);
                    onDataLoadOk(mData);
                    endRefresh();
                    break;
                }
                case IOrganizeService.FUNC_ID_REFRESH_CONTENT_DOWN: {
                    List<OrganizeContent> result = (List<OrganizeContent>) msg.obj;
                    LogUtil.d("FUNC_ID_REFRESH_CONTENT_DOWN" + result.size());
                    // This network branch does no duplicate check, unlike the _DB branches above.
                    onDataAdd(result);
                    mData.addAll(result);
                    updateRefresh(mData);
                    onDataLoadOk(mData);
                    endRefresh();
                }
                break;
                case MOVE_BOTTOM:
                    // Sent 300 ms after onCreateView when not in history mode; the subclass's
                    // moveToBottom decides what happens.
                    moveToBottom();
                    break;

            }
        }
    };


    /**
     * Does nothing while mData is empty; otherwise removes from data every item mData already
     * contains, again advancing i only on a kept item.
     */
    private void checkMultiData(List<OrganizeContent> data) {
        if (null != data && !mData.isEmpty()) {
            for (int i = 0; i < data.size(); ) {
                OrganizeContent content = data.get(i);
                if (mData.contains(content)) {
                    data.remove(i);
                } else {
                    i++;
                }
            }
        }
    }


    protected abstract BaseAdapter obtainAdapter();

    private void updateRefresh(List<OrganizeContent> mData) {
        // The list is treated as finished when it is empty or its last item has index 1: only
        // pull-from-start stays enabled; otherwise both directions are allowed. Front-page and
        // pop-push modes override either choice with DISABLED.
        if (mData.isEmpty() || 1 == mData.get(mData.size() - 1).getIndex()) {
            if (null != pullToRefreshListView) {
                pullToRefreshListView.onRefreshComplete();
                pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            }
            if (isNotNeedRefresh()) {
                if (null != pullToRefreshListView) {
                    pullToRefreshListView.onRefreshComplete();
                    pullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
                }
            }
        } else {
            if (null != pullToRefreshListView) {
                pullToRefreshListView.onRefreshComplete();
                pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
            }
            if (isNotNeedRefresh() && null != pullToRefreshListView) {
                pullToRefreshListView.onRefreshComplete();
                pullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
            }
        }
    }

    private boolean isNotNeedRefresh() {
        return mIsInFrontPage || mIsPopPush;
    }

    private void endRefresh() {
        // Stops a running refresh animation first, then applies the same mode rule as
        // updateRefresh to the current, already sorted, mData.
        if (null != pullToRefreshListView && pullToRefreshListView.isRefreshing()) {
            LogUtil.d("onRefreshComplete");
            pullToRefreshListView.onRefreshComplete();
        }
        if (mData.isEmpty() || 1 == mData.get(mData.size() - 1).getIndex()) {
            if (null != pullToRefreshListView) {
                pullToRefreshListView.onRefreshComplete();
                pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            }
            if (isNotNeedRefresh() && null != pullToRefreshListView) {
                pullToRefreshListView.onRefreshComplete();
                pullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
            }
        } else {
            if (null != pullToRefreshListView) {
                pullToRefreshListView.onRefreshComplete();
                pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
            }
            if (isNotNeedRefresh() && null != pullToRefreshListView) {
                pullToRefreshListView.onRefreshComplete();
                pullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
            }
        }
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.org_conlist_base, container, false);
        // Must be read before initTitle and initViews, which both branch on it.
        mIsPopPush = getActivity().getIntent().getBooleanExtra("IS_POP_PUSH", false);
        initTitle(root);
        initViews(root, inflater);
        initData();
        // Every instance listens for content pushes; only history-mode instances also register for
        // 2098689, and onDestroy unregisters both.
        ServiceManager.getInstance().getIOrganizeService().registNotifier(IOrganizeService.FUNC_ID_OGZ_CONTENT_PUSH, this);
        if (!mIsHistory) {
            UIHandler.sendEmptyMessageDelayed(MOVE_BOTTOM, 300);
        } else {
            ServiceManager.getInstance().getIOrganizeService().registNotifier(2098689, this);
        }
        return root;
    }

    public void addLogoHead() {
        homeLogo = true;
    }


    private void initTitle(View rootView) {
        titlemodule = new TitleModule(rootView.findViewById(R.id.title_container));
        // The title module is still built and wired for front-page use; only its container is
        // hidden.
        if (mIsInFrontPage) {
            rootView.findViewById(R.id.title_container).setVisibility(View.GONE);
        }
        titlemodule.setActionTitle(orgName);
        titlemodule.setActionLeftIcon(R.drawable.icon_back);
        // Right icon: detail icon for a normal non-history list, the more icon for pop-push, none
        // for a history list.
        if (!mIsPopPush) {
            if (!mIsHistory) {
                titlemodule.setActionRightIcon(R.drawable.icon_org_to_detail);
            }
        } else {
            titlemodule.setActionRightIcon(R.drawable.more);
        }
        titlemodule.setEvent(this);
    }


    private void initViews(View rootView, LayoutInflater inflater) {
        pullToRefreshListView = (PullToRefreshListView) rootView.findViewById(R.id.act_list);
        pullToRefreshListView.setShowIndicator(false);
        // Starts with both pull directions; endRefresh narrows this after the first load.
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        pullToRefreshListView.setOnRefreshListener(this);
        listView = pullToRefreshListView.getRefreshableView();
        listView.setAdapter(obtainAdapter());
        // The logo header is added only when addLogoHead ran before this point.
        if (homeLogo) {
            View head = inflater.inflate(R.layout.layout_home_logo, null, false);
            listView.addHeaderView(head);
        }
        emptyView = (TextView) rootView.findViewById(R.id.empty_tip_txt);
        publishView = rootView.findViewById(R.id.next_item);
        publishView.setOnClickListener(this);
        rootView.findViewById(R.id.img_btn).setOnClickListener(this);
        bottomButtons = rootView.findViewById(R.id.bottom_buttons);
        bottomButtons.setOnClickListener(this);
        bottomDivider = rootView.findViewById(R.id.bottom_divider);
        orgPublish = rootView.findViewById(R.id.org_publish);
        orgPublish.setOnClickListener(this);
        orgInteraction = rootView.findViewById(R.id.org_interaction);
        orgInteraction.setOnClickListener(this);
        orgDeatil = rootView.findViewById(R.id.org_detail);
        orgDeatil.setOnClickListener(this);
        rootView.findViewById(R.id.img_btn).setOnClickListener(this);
        checkPublishPermission();

        setItemEvent();
        // Front-page and pop-push lists never allow pulling, from the first frame on.
        if (isNotNeedRefresh() && null != pullToRefreshListView) {
            pullToRefreshListView.onRefreshComplete();
            pullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
        }

    }


    /**
     * 初始化发布权限
     */
    private void checkPublishPermission() {
        updatePubPermission();

    }

    protected void updatePubPermission() {
        // Skipped for front-page and pop-push lists, so canPub keeps its previous value there
        // (false unless set earlier).
        if (!mIsInFrontPage && !mIsPopPush) {
            OrganizeEntry oe = OrganizeTable.getInstance().queryOrgainze(orgId);
            LogUtil.printInfo(TAG, "checkPublishPermission orgId:" + orgId + "  org:" + oe);
            if (null != oe) {
                // When no organization row exists, canPub is left unchanged rather than reset.
                canPub = oe.canPub();
            }
            // publishView ends hidden on every branch here; canPub is what the org_publish click
            // checks.
            if (ProductConfig.isKCB()) {
                if (canPub) {
                    publishView.setVisibility(View.GONE);
                } else {
                    publishView.setVisibility(View.GONE);
                }
            } else {
                publishView.setVisibility(View.GONE);
            }
        } else {
            LogUtil.d(TAG, "mIsInFrontPage " + mIsInFrontPage);
        }
    }

    private void initData() {
        // Marks this organization's rows with status 1 in whichever table the mode uses, then
        // starts the first load.
        if (mIsPopPush) {
            OrganizePopContentTable.getInstance().updateContentStatus(orgId, 1);
        } else {
            OrganizeContentTable.getInstance().updateContentStatus(orgId, 1);
        }
        loadData(true);
    }


    private void publishContent(int i) {
        try {
            // The publish screen is looked up by class name at runtime; if the class is absent the
            // error is logged and nothing starts.
            startActivity(new Intent(getActivity(), Class.forName("com.dravivan.mainPro.ui.pub.PublishActivity")).putExtra(PUB_TYPE, i).putExtra(WORK_ID, orgId));
        } catch (ClassNotFoundException e) {
            LogUtil.e(TAG, e);
        }
    }

    @Override
    public void onClick(View v) {
        // Back icon finishes the host activity when one is attached.
        if (v.getId() == R.id.left_img_event_layout) {
            Activity ack = getActivity();
            if (null != ack) {
                ack.finish();
            }
        } else if (v.getId() == R.id.right_img_event_layout) {
            if (!mIsPopPush) {
                // Opened for a result so onActivityResult can re-read the publish permission on
                // return.
                OrgDetailActivity.actionLuanch(getActivity(), orgId, REQ_ORG_DETAIL);
            } else {
                ComponentUtil.startChatboxSettingComponent(getActivity(), 11);
            }
        } else if (v.getId() == R.id.next_item || v.getId() == R.id.img_btn) {
            // Both the next_item view and img_btn open the same menu, whose item1 and item2 rows
            // call publishContent with 81 and 82 through mUserListener.
            DialogUtil.showMenuDialog(getActivity(), new DialogUtil.DialogParams(mUserListener,
                    getResources().getStringArray(R.array.org_detail_menu_shortcut)), true);
        } else if (v.getId() == R.id.org_publish) {
            if (canPub) {
                startActivity(new Intent(getActivity(), PublishEditActivity.class).putExtra(PUB_TYPE, 81).putExtra(WORK_ID, orgId));
            } else {
                Toast.makeText(getActivity(), R.string.no_publish_permission, Toast.LENGTH_SHORT).show();
            }
        } else if (v.getId() == R.id.org_interaction) {
            // Passes the organization's creator when the row exists, otherwise 0.
            OrganizeEntry mEntry = OrganizeTable.getInstance().queryOrgainze(orgId);
            if(null!=mEntry) {
                InviteOrgMemberUI.actionLaunch(this, orgId, null, InviteOrgMemberUI.ShowType.SHOW, mEntry.getCreater());
            }else{
                InviteOrgMemberUI.actionLaunch(this, orgId, null, InviteOrgMemberUI.ShowType.SHOW,0);
            }
        } else if (v.getId() == R.id.org_detail) {
            OrgDetailActivity.actionLuanch(getActivity(), orgId);
        }
    }

    /**
     * needReq is stored as mIsHistory; call this before the view is created so loadData and the
     * title see the right mode.
     */
    protected void setOrgParams(String orgId, int orgType, String orgName, boolean needReq, int dataType) {
        this.orgId = orgId;
        this.orgType = orgType;
        this.orgName = orgName;
        this.mIsHistory = needReq;
        this.mDataType = dataType;
    }


    View.OnClickListener mUserListener = new View.OnClickListener() {// 发布

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.item1) {
                publishContent(81);
            } else if (v.getId() == R.id.item2) {
                publishContent(82);
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the organization-detail request triggers a permission re-check; other results are
        // ignored.
        if (requestCode == REQ_ORG_DETAIL) {
            updatePubPermission();
        }
    }

    protected void setItemEvent() {

    }

    protected void showEmptyTip(boolean isShow) {
        // Needs emptyView, so only valid after initViews has run.
        emptyView.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    public void loadData(boolean isShowWait) {//加载数据
        // History mode loads by data type; otherwise pop-push and push lists use separate service
        // calls. All answers come back through mCallBack.
        if (mIsHistory) {
            ServiceManager.getInstance().getIOrganizeService().loadContentList(orgId, mDataType, mCallBack);
        } else {
            if (mIsPopPush) {
                ServiceManager.getInstance().getIOrganizeService().loadPopPushContentList(orgId, mCallBack);
            } else {
                ServiceManager.getInstance().getIOrganizeService().loadPushContentList(orgId, mDataType, mCallBack);
            }
        }
    }

    protected void onDataLoadOk(List<OrganizeContent> data) {
        // Sorts mData itself with the mode's comparator, then shows the empty tip only when
        // nothing remains.
        Collections.sort(mData, getCompare());
        if (mData.isEmpty()) {
            // getString needs an attached fragment, so the text is set only when isAdded() is
            // true; the tip is still toggled.
            if (isAdded()) {
                emptyView.setText(getString(R.string.str_article_empty));
            }
            showEmptyTip(true);
        } else {
            showEmptyTip(false);
        }

    }

    protected JBusiCallback mCallBack = new JBusiCallback() {
        @Override
        public void callback(Object object, int serviceId, int funcId, int errorDesc) {
            LogUtil.printInfo(TAG, "callback  serviceId:" + serviceId + "  funcId:" + funcId);
            // Only service 32 is handled. Refresh results are passed on with their funcId when
            // errorDesc is 0 and as MSG_REFRESH_ERROR otherwise; read-count errors post nothing.
            switch (serviceId) {
                case 32: {
                    Message msg;
                    switch (funcId) {
                        case IOrganizeService.FUNC_ID_REFRESH_CONTENT_DOWN_DB:
                        case IOrganizeService.FUNC_ID_REFRESH_CONTENT_DOWN:
                        case IOrganizeService.FUNC_ID_REFRESH_CONTENT_UP:
                        case IOrganizeService.FUNC_ID_REFRESH_CONTENT_UP_DB:
                        case IOrganizeService.FUNC_ID_OGZ_AL_HIS_CONT: {
                            if (0 == errorDesc) {
                                msg = UIHandler.obtainMessage(funcId);
                                msg.obj = object;
                            } else {
                                msg = UIHandler.obtainMessage(MSG_REFRESH_ERROR);
                                msg.obj = errorDesc;
                            }
                            msg.sendToTarget();
                        }
                        break;
                        case IOrganizeService.FUNC_ID_OGZ_READ_COUND: {
                            if (0 == errorDesc) {
                                msg = UIHandler.obtainMessage(funcId);
                                msg.obj = object;
                                msg.sendToTarget();
                            }
                        }
                        break;
                    }
                    break;
                }
            }
        }
    };

    @Override
    public void notify(Object object, int serviceId, int notifyId) {
        LogUtil.printInfo(TAG, "notify  serviceId:" + serviceId + "  notifyId:" + notifyId);
        switch (serviceId) {
            case 32: {
                // Every service-32 notification marks this organization's content status 1 before
                // its type and organization are checked.
                OrganizeContentTable.getInstance().updateContentStatus(this.orgId, 1);
                switch (notifyId) {
                    case IOrganizeService.FUNC_ID_OGZ_CONTENT_PUSH:
                    case 2098689: {
                        OrganizeContent content = (OrganizeContent) object;
                        // Content for another organization, or with no organization id on either
                        // side, is ignored.
                        if (null != content && null != this.orgId && this.orgId.equals(content.getOrgnizeId())) {
                            Message msg = UIHandler.obtainMessage(notifyId);
                            msg.obj = object;
                            msg.sendToTarget();
                        }
                    }
                    break;
                }
            }
        }
    }


    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        if (mIsHistory) {
            // History paging sends the smallest loaded index; other lists send the largest
            // timestamp.
            int startIndex = getMinIndex(mData);
            LogUtil.d(TAG, "onPullUpToRefresh old startIndex:" + startIndex);
            ServiceManager.getInstance().getIOrganizeService().onPullContentToRefreshDown(orgId, mDataType, startIndex, mCallBack);
        } else {
            long startIndex = getMaxTime(mData);
            LogUtil.d(TAG, "onPullUpToRefresh startIndex:" + startIndex);
            ServiceManager.getInstance().getIOrganizeService().onPullUpPushContentToRefresh(orgId, mDataType, startIndex, mCallBack);
        }

    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        if (mIsHistory) {
            // History paging sends the largest loaded index; other lists send the smallest
            // timestamp.
            int startIndex = getMaxIndex(mData);
            LogUtil.d(TAG, "onPullDownToRefresh new startIndex:" + startIndex);
            ServiceManager.getInstance().getIOrganizeService().onPullContentToRefreshUp(orgId, mDataType, startIndex, mCallBack);
        } else {
            long startIndex = getMinTime(mData);
            LogUtil.d(TAG, "onPullDownToRefresh startIndex:" + startIndex);
            ServiceManager.getInstance().getIOrganizeService().onPullDownPushContentToRefresh(orgId, mDataType, startIndex, mCallBack);
        }
    }

    private int getMaxIndex(List<OrganizeContent> mData) {
        // Starts at 0, so an empty list yields 0. Example: indexes 5, 3, 8 give 8.
        int i = 0;
        for (OrganizeContent entry : mData) {
            if (entry.getIndex() > i) {
                i = entry.getIndex();
            }
        }
        return i;
    }

    private int getMinIndex(List<OrganizeContent> mData) {
        // Starts at Integer.MAX_VALUE, which is what an empty list yields. Example: indexes 5, 3,
        // 8 give 3.
        int i = Integer.MAX_VALUE;
        for (OrganizeContent entry : mData) {
            if (entry.getIndex() < i) {
                i = entry.getIndex();
            }
        }
        return i;
    }

    private long getMaxTime(List<OrganizeContent> mData) {
        // Starts at 0, so an empty list yields 0.
        long i = 0;
        for (OrganizeContent entry : mData) {
            if (entry.getTimeStamp() > i) {
                i = entry.getTimeStamp();
            }
        }
        return i;
    }

    private long getMinTime(List<OrganizeContent> mData) {
        // Starts at Long.MAX_VALUE, which is what an empty list yields.
        long i = Long.MAX_VALUE;
        for (OrganizeContent entry : mData) {
            if (entry.getTimeStamp() < i) {
                i = entry.getTimeStamp();
            }
        }
        return i;
    }

    @Override
    public void onDestroy() {
        // Both notifier ids are removed and the shared callback is released so the service stops
        // delivering to this fragment.
        ServiceManager.getInstance().getIOrganizeService().unRegistNotifier(IOrganizeService.FUNC_ID_OGZ_CONTENT_PUSH, this);
        ServiceManager.getInstance().getIOrganizeService().unRegistNotifier(2098689, this);
        ServiceManager.getInstance().getIOrganizeService().cleanCallBack(mCallBack);
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // The adapter returned by obtainAdapter is cast to OrgConListCivilAdapter so its audio can
        // be stopped before pausing.
        OrgConListCivilAdapter adapter = (OrgConListCivilAdapter) obtainAdapter();
        if (null != adapter) {
            adapter.stopAudioPlay();
        }
        super.onPause();
    }

    public void setInFrontPage() {
        this.mIsInFrontPage = true;
    }

    protected abstract void onFileDownload(MediaFileHelper.UiParams params);

    private MediaFileHelper.FileDownLoadCallback mFileDownLoadCallback = new MediaFileHelper.FileDownLoadCallback() {
        @Override
        public void onFileDownload(MediaFileHelper.UiParams obj) {
            // Forwards download results to the subclass's abstract onFileDownload.
            OrgContentListBaseFragment.this.onFileDownload(obj);
        }
    };

    private Comparator getCompare() {
        // History lists use ascCompare and other lists descCompare; see each comparator for the
        // order it actually gives.
        return mIsHistory ? ascCompare : descCompare;
    }

    Comparator<OrganizeContent> descCompare = new Comparator<OrganizeContent>() {
        @Override
        public int compare(OrganizeContent lhs, OrganizeContent rhs) {
            // Puts the smaller timestamp first. Example: 300 and 100 sort as 100, 300.
            return lhs.getTimeStamp() < rhs.getTimeStamp() ? -1 : lhs.getTimeStamp() == rhs.getTimeStamp() ? 0 : 1;
        }
    };
    Comparator<OrganizeContent> ascCompare = new Comparator<OrganizeContent>() {
        @Override
        public int compare(OrganizeContent lhs, OrganizeContent rhs) {
            // Puts the larger timestamp first. Example: 100 and 300 sort as 300, 100.
            return rhs.getTimeStamp() < lhs.getTimeStamp() ? -1 : rhs.getTimeStamp() == lhs.getTimeStamp() ? 0 : 1;
        }
    };


}
