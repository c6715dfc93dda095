/*
 * Lists official organization content and decides, when a URL item is tapped, whether to open it,
 * fetch its URL through BuyHelper, or show a permission dialog. The base fragment feeds data in
 * two steps. onDataAdd asks the organize service for read counts of entries not refreshed in the
 * last minute. onDataLoadOk copies the data, removes deleted entries and hands the copy to the
 * adapter. A successful BuyHelper result stores the returned URL in the content table and on the
 * content, then opens OrgArticleDetailActivity. mBuyHelper is created in onCreateView and released
 * in onDestroy.
 */
package com.dravivan.org;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.dravivan.basePro.service.database.org.OrganizeContentTable;
import com.dravivan.basePro.service.entity.orgnaize.OrganizeContent;
import com.dravivan.basePro.service.entity.orgnaize.OrganizeEntry;
import com.dravivan.basePro.service.entity.orgnaize.PayReqEntry;
import com.dravivan.basePro.service.entity.orgnaize.UrlEntry;
import com.dravivan.basePro.service.entity.sharefile.ICommodity;
import com.dravivan.basePro.service.impl.ServiceManager;
import com.dravivan.basePro.util.MediaFileHelper;
import com.dravivan.basePro.util.ResourceUtil;
import com.dravivan.buy.BuyHelper;
import com.dravivan.pay.account.VipDetailActivity;
import com.lanmenix.util.DateUtil;
import com.lanmenix.util.DialogUtil;
import com.lanmenix.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class OrgContentListOfficialFragment extends OrgContentListBaseFragment implements AdapterView.OnItemClickListener {

    private OrgConListOfficialAdapter adapter;

    private BuyHelper mBuyHelper;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // A new helper is made each time the view is created; onDestroy relies on this having run
        // at least once.
        mBuyHelper = new BuyHelper(getActivity());

        //从消息跳转过来(组织弹出)，需要修改标题.
        if (getActivity().getIntent().getBooleanExtra("IS_POP_PUSH", false)) {
            titlemodule.setActionTitle(ResourceUtil.getString(R.string.str_msg_orgpop));
        }
        return view;
    }

    @Override
    protected void setItemEvent() {
        listView.setOnItemClickListener(this);
    }

    @Override
    protected void onDataAdd(List<OrganizeContent> result) {
        // Content opened from a push message skips the read-count request.
        if (!mIsPopPush) {
            List<OrganizeContent> list = new ArrayList<>();
            // Entries whose read count was fetched within the last 60 000 ms are left out: fetched
            // 30 s ago gives 30 000, not over 60 000, so it is skipped; 90 s ago gives 90 000 and
            // it is included.
            long currentTime = DateUtil.currentTime();
            for (OrganizeContent con: result) {
                if (currentTime - con.getReadCountTime() > 60 * 1000) {
                    list.add(con);
                }
            }
            // The filtered list is sent even when nothing passed the filter.
            ServiceManager.getInstance().getIOrganizeService().reqContentReadData(list, mCallBack);
        }
    }

    @Override
    protected void onDataLoadOk(List<OrganizeContent> data) {
        // The base handling runs first, then this class fills its own adapter.
        super.onDataLoadOk(data);
        if (null != adapter) {
            // removeDeleteData works on a new list, so the list passed in is not the one it is
            // given.
            List<OrganizeContent> list = new ArrayList<>();
            list.addAll(data);
            this.removeDeleteData(list);
            adapter.setDataSource(list);
        }
    }

    @Override
    protected void onFileDownload(MediaFileHelper.UiParams obj) {
        if (null != adapter) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroy() {
        LogUtil.d("onDestroy..");
        // Requires mBuyHelper from onCreateView; the callback field is cleared before the base
        // teardown runs.
        mBuyHelper.cleanCallBack();
        mBuyCallBack = null;
        super.onDestroy();
    }

    @Override
    protected BaseAdapter obtainAdapter() {
        if (null == adapter) {
            // Taps on URL items inside a row go to the onItemClick field below, not to the
            // AdapterView listener.
            adapter = new OrgConListOfficialAdapter(getActivity(), listView, orgName);
            adapter.setOnItemClick(onItemClick);
            if (mIsInFrontPage) {
                adapter.hideFirst = true;
            }
        }
        return adapter;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        OrganizeContent content = (OrganizeContent) parent.getAdapter().getItem(position);

        if (content != null) {

            int style = content.getStyle();
            if (style == 1 || style == 3) {
                content.getStyle();
                content.getPublishUserId();
            }
        }
    }

    /**
     * Only style 2 content is gated; any other style goes straight to openContent. For style 2
     * with scope 1, creators and members fetch a missing URL, VIP entries need a VIP end time at
     * or after the content timestamp, and anyone else gets a one-button dialog. For other scopes a
     * missing URL is fetched. Whenever a URL is already present and no dialog was shown, the
     * content opens directly.
     */
    OrgUrlConListWidget.ClickEvent onItemClick = new OrgUrlConListWidget.ClickEvent() {
        @Override
        public void onClickEvent(UrlEntry urlEntry, final OrganizeContent content) {
            // A null urlEntry ignores the tap entirely.
            if (urlEntry != null) {

                int style = content.getStyle();

                if (style == 2) {
                    if (content.getScope() == 1) {//个人付费内容

                        // A null entry, meaning the organization is not found locally, falls
                        // through to the final else and the organization-VIP dialog.
                        OrganizeEntry entry = ServiceManager.getInstance().getIOrganizeService().queryOrgainze(content.getOrgnizeId());

                        if (entry != null && (entry.isCreater() || entry.isUser())) {//如果是创建者或者组织成员

                            if (TextUtils.isEmpty(urlEntry.getUrl())) {
                                mBuyHelper.reqContentUrl(content, mBuyCallBack);
                                return;
                            }

                        } else if (entry != null && entry.isVip()) {//如果不是组织的在职或离职人员，看是否是KCBVIP用户

                            // For example, a VIP end time of 1000 against a content timestamp of
                            // 900 allows access; against 1100 it leads to one of the two dialogs
                            // below.
                            if (ServiceManager.getInstance().getIAuthService().getSelfInfo().getVipEndTime() >= content.getTimeStamp()) {

                                if (TextUtils.isEmpty(urlEntry.getUrl())) {
                                    mBuyHelper.reqContentUrl(content, mBuyCallBack);
                                    return;
                                }
                            } else {//不是KCBVIP.

                                if (ServiceManager.getInstance().getIAuthService().getSelfInfo().getVipEndTime() == 0) {//若非会员，但是当前组织为会员可查阅，提示用户开通会员

                                    DialogUtil.showTwoButtonDialog(getActivity(), new DialogUtil.DialogParams(null, getString(R.string.leavemsg_no_vip_permission),
                                            new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    if (v.getId() == R.id.dialog_sure_btn) {
                                                        VipDetailActivity.actionLuanch(getActivity());
                                                    }
                                                }
                                            }));
                                } else {//是会员，但无权查阅该内容

                                    DialogUtil.showTwoButtonDialog(getActivity(), new DialogUtil.DialogParams(null, getString(R.string.leavemsg_no_kcbvip_permission),
                                            new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    if (v.getId() == R.id.dialog_sure_btn) {
                                                        VipDetailActivity.actionLuanch(getActivity());
                                                    }
                                                }
                                            }));
                                }
                                // Returning here keeps the content closed while either dialog is
                                // shown.
                                return;
                            }
                        } else {//如果既不是组织成员，又不是KCBVIP，提示组织VIP.

                            DialogUtil.showOneButtonDialog(getActivity(), new DialogUtil.DialogParams(null, getString(R.string.leavemsg_no_orgvip_permission), null, new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                }
                            }));
                            // The dialog's dismiss listener does nothing, so the tap ends here.
                            return;
                        }
                    } else {
                        if (TextUtils.isEmpty(urlEntry.getUrl())) {
                            mBuyHelper.reqContentUrl(content, mBuyCallBack);
                            return;
                        }
                    }
                }

                // Reached for non-style-2 content and for permitted style 2 content whose URL is
                // already filled.
                openContent(urlEntry, content);
            }
        }
    };

    /**
     * Uses the fragment's orgName when the content carries no organization name.
     */
    private void openContent(UrlEntry urlEntry, OrganizeContent content) {
        OrgArticleDetailActivity.actionLaunch(getActivity(), urlEntry.getTitle(), urlEntry.getLogo(), urlEntry.getUrl(), content.getOrgnizeId(),
                TextUtils.isEmpty(content.getOrgnizeName()) ? orgName : content.getOrgnizeName(), urlEntry.getContentId());
    }

    /**
     * Handles the result of reqContentUrl; level 0 is treated as success and every other level is
     * ignored.
     */
    BuyHelper.BuyCallBack mBuyCallBack = new BuyHelper.BuyCallBack() {

        @Override
        public void resultCallback(int level, ICommodity commodity, PayReqEntry payReqEntry) {
            // The helper's callback is cleared first so it is released even when the fragment is
            // no longer valid and the method returns early.
            mBuyHelper.cleanCallBack();
            if (isInvalid()) {
                return;
            }
            if (level == 0) {
                // The URL is saved to the table and set on the content, so later loads and taps
                // already have it and skip the fetch.
                OrganizeContentTable.getInstance().updateContentUrl(payReqEntry.getContentId(), payReqEntry.getUrl());
                OrganizeContent content = (OrganizeContent) commodity;
                content.setLinkUrl(payReqEntry.getUrl());
                viewContentDetail((OrganizeContent) commodity, payReqEntry);
            }
        }
    };

    private void viewContentDetail(OrganizeContent content, PayReqEntry payReqEntry) {

        // The UrlEntry is looked up by the purchased content id; if none matches, nothing opens.
        UrlEntry urlEntry = content.findUrlEntry(payReqEntry.getContentId());
        if (urlEntry != null) {
            urlEntry.setUrl(payReqEntry.getUrl());

            if (content != null && getActivity() != null) {
                OrgArticleDetailActivity.actionLaunch(getActivity(), urlEntry.getTitle(), urlEntry.getLogo(), urlEntry.getUrl(), content.getOrgnizeId(),
                        TextUtils.isEmpty(content.getOrgnizeName()) ? orgName : content.getOrgnizeName(), urlEntry.getContentId());
            }

        }
    }

    @Override
    protected void moveToBottom() {
        if (adapter != null) {
            if (adapter.getCount() > 0) {
                // The adapter decides whether there is anything to show, but the selection uses
                // the refreshable list view's own count.
                pullToRefreshListView.getRefreshableView().setSelection(pullToRefreshListView.getRefreshableView().getCount());
            }
        }
    }
}
