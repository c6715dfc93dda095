/*
 * Shows the detail screen for one organization whose id arrives in the hosting activity's intent.
 * It renders the organization's logo, title, certification, subject, member preview and counts,
 * and offers subscribe, VIP-service, sign-in, shared-file, contact and invitation-answer actions.
 * The screen first draws from the local tables, then asks the organize service for fresh detail.
 * Service replies reach mCallBack, which turns each one into a message for mHandler, and mHandler
 * updates mEntry and the views. Pushes arrive through mNotify, which is registered in onCreateView
 * and unregistered in onDestroy. mEntry's actor bitmask (bit 1 for subscription, bit 2 cleared on
 * VIP quit, bit 4 for membership) decides the buttons, menus and permissions.
 */
package com.dravivan.org;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.dravivan.TextUtil.TextUtil;
import com.dravivan.basePro.BaseFragment;
import com.dravivan.basePro.DialogListener;
import com.dravivan.basePro.ProductConfig;
import com.dravivan.basePro.module.photo.PhotoDisplayActivity;
import com.dravivan.basePro.service.ErrorCode;
import com.dravivan.basePro.service.Interface.IFriendService;
import com.dravivan.basePro.service.Interface.IOrganizeService;
import com.dravivan.basePro.service.JBusiCallback;
import com.dravivan.basePro.service.JBusiNotifier;
import com.dravivan.basePro.service.database.org.OrganizeNotifyTable;
import com.dravivan.basePro.service.database.org.OrganizeTable;
import com.dravivan.basePro.service.database.org.OrganizeUserTable;
import com.dravivan.basePro.service.entity.UserEntity;
import com.dravivan.basePro.service.entity.orgnaize.ApplyEntry;
import com.dravivan.basePro.service.entity.orgnaize.NotifyEntry;
import com.dravivan.basePro.service.entity.orgnaize.OrganizeEntry;
import com.dravivan.basePro.service.entity.orgnaize.OrganizeMemberEntry;
import com.dravivan.basePro.service.impl.ServiceManager;
import com.dravivan.basePro.util.HandlerUtil;
import com.dravivan.basePro.util.MediaFileHelper;
import com.dravivan.basePro.util.ResourceUtil;
import com.dravivan.component.HeadView;
import com.dravivan.component.TitleModule;
import com.dravivan.org.dedicated.DedicatedServiceActivity;
import com.dravivan.org.fileshare.ShareFileListActiviity;
import com.dravivan.org.leavemsg.LeaveMessageListActivity;
import com.dravivan.pay.account.CampusDetailActivity;
import com.dravivan.pay.account.VipDetailActivity;
import com.lanmenix.bdmap.RMLocation;
import com.lanmenix.bdmap.RMLocationListener;
import com.lanmenix.bdmap.RMLocationManager;
import com.lanmenix.coreBusi.contact.MyQRCodeActivity;
import com.lanmenix.coreBusi.talk.ChatUI;
import com.lanmenix.util.DateUtil;
import com.lanmenix.util.DialogUtil;
import com.lanmenix.util.DialogUtil.DialogParams;
import com.lanmenix.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment for one organization. It listens for location fixes so sign-in can send coordinates,
 * and its own click handler serves only the views registered with `this`; most other views go
 * through mOnClickListener.
 */
public class OrgDetailFragment extends BaseFragment implements RMLocationListener, View.OnClickListener {

    private static final String TAG = OrgDetailFragment.class.getSimpleName();
    /**
     * Intent extra key for the publish type. publishContent passes 81 or 82 under it, and the
     * consult button passes 100.
     */
    public static final String PUB_TYPE = "PUB_TYPE";
    /**
     * Intent extra key that carries mOrgId to the publish activity in publishContent.
     */
    public static final String WORK_ID = "strWorkId";
    private View mRootView;
    /**
     * Id of the displayed organization, read from the "ORG_ID" extra. Every service request and
     * table query on this screen is keyed by it.
     */
    private String mOrgId;
    /**
     * Current organization record, shared by the view code, the menus and the permission checks.
     * It is replaced by the local-table copy, by the detail response and by apply/invite pushes,
     * so any reference to an older copy can go stale.
     */
    private OrganizeEntry mEntry;
    private ImageView mImg_logo;
    private TextView mTitle;
    private TextView mContant;
    private UserImgAdapter mUserImgAdapter;
    private TextView mAuth;
    private LinearLayout org_auth_layout;
    private GridView mGridView;
    private LinearLayout mLinOrgMember;
    private Button mButAdd;
    private RelativeLayout mRelOrgShowHistory;
    /**
     * Notification passed in as "ORG_NOTIFY" when the screen is opened to answer an application or
     * invitation. When it is non-null, updateMenus hides the subscribe button, and processOrgAgree
     * reads the request from it.
     */
    private NotifyEntry milepostEntity;
    private View orgAgreelayout;
    /**
     * True when the screen is opened to accept or reject a request, from the "IS_AGREE" extra. It
     * swaps the normal action buttons for the agree/reject layout.
     */
    private boolean isAgree = false;
    private View orgSubBtn;
    private ImageView orgVipIcon;
    private TextView orgSubTv;
    private TextView orgVipTv;
    private ImageView orgSubIcon;
    private View orgVipBtn;
    private View orgCreateNotNeed;
    private TextView orgSubCount;
    private View vipSign;
    private RelativeLayout vipShareDir;
    private TextView leaveMsgCount;
    private TextView leaveMsgCountTitle;
    private TextView commonNum;
    private TextView vipNum;
    private TitleModule titlemodule;
    /**
     * Latest location fix. onResume seeds it and onReceiveLocation replaces it; sign-in is refused
     * while it is null or has no address.
     */
    protected RMLocation rmLocation;

    /**
     * Builds the view hierarchy in dependency order: intent extras, local data, title bar, view
     * lookups, product-specific tweaks, then the first render, the network refresh and the push
     * registrations.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // The extras are read from the activity's intent, not from fragment arguments, so this
        // fragment only works inside an activity launched with them.
        mOrgId = getActivity().getIntent().getStringExtra("ORG_ID");
        isAgree = getActivity().getIntent().getBooleanExtra("IS_AGREE", false);
        milepostEntity = (NotifyEntry) getActivity().getIntent().getSerializableExtra("ORG_NOTIFY");
        // Loads mEntry and mUsers from the local tables before inflation. If the organization was
        // cached, the render at the end of this method can show data before the detail request
        // returns.
        loadUserFromDB(mOrgId);
        mRootView = inflater.inflate(R.layout.org_detail, container, false);
        initTitle(mRootView);

        orgSubCount = (TextView) ResourceUtil.findViewById(mRootView, R.id.org_sub_count);
        vipSign = mRootView.findViewById(R.id.vip_file_mem);

        // In the KCB-future product the VIP file marker is hidden; in every other product it is
        // shown.
        if (ProductConfig.isKCBFuture()) {
            vipSign.setVisibility(View.GONE);
        }else {
            vipSign.setVisibility(View.VISIBLE);
        }

        vipShareDir = (RelativeLayout)mRootView.findViewById(R.id.rel_org_show_vip_file);
        vipShareDir.setOnClickListener(onClickListener);
        leaveMsgCount = (TextView) mRootView.findViewById(R.id.org_leave_count);
        leaveMsgCountTitle = (TextView)mRootView.findViewById(R.id.org_leave_count_title);
        commonNum = (TextView)mRootView.findViewById(R.id.common_mem);
        vipNum = (TextView)mRootView.findViewById(R.id.vip_mem);

        // Must be created before viewData runs below, because viewData loads the logo through this
        // helper.
        mediaFileHelper = new MediaFileHelper(getActivity());
        LogUtil.d(this.getClass().getSimpleName(), "onCreateView..");

        mRootView.findViewById(R.id.img_org_code).setOnClickListener(mOnClickListener);

        mImg_logo = (ImageView) mRootView.findViewById(R.id.img_org_logo);
        mImg_logo.setOnClickListener(mOnClickListener);
        mTitle = (TextView) mRootView.findViewById(R.id.txt_org_title);
        //公司认证
        org_auth_layout = (LinearLayout)mRootView.findViewById(R.id.org_auth_layout);
        mAuth = (TextView) mRootView.findViewById(R.id.txt_org_auth);

        mContant = (TextView) mRootView.findViewById(R.id.txt_org_subject);

        mGridView = (GridView) mRootView.findViewById(R.id.img_org_users);
        // Tapping the member grid background opens the member list in SHOW mode, passing the
        // creator id from mEntry.
        mRootView.findViewById(R.id.gridview_bg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InviteOrgMemberUI.actionLaunch(OrgDetailFragment.this, mOrgId, null, InviteOrgMemberUI.ShowType.SHOW,mEntry.getCreater());
            }
        });

        mLinOrgMember = (LinearLayout) mRootView.findViewById(R.id.lin_org_member);
        mButAdd = (Button) mRootView.findViewById(R.id.but_org_sub);

        orgCreateNotNeed = ResourceUtil.findViewById(mRootView, R.id.creater_not_need_ui);
        orgSubBtn = ResourceUtil.findViewById(mRootView, R.id.org_sub_btn);
        orgSubBtn.setOnClickListener(this);
        orgVipBtn = ResourceUtil.findViewById(mRootView, R.id.org_vip_btn);
        orgVipBtn.setOnClickListener(this);

        orgVipIcon = (ImageView) ResourceUtil.findViewById(mRootView, R.id.org_vip_icon);
        orgSubIcon = (ImageView) ResourceUtil.findViewById(mRootView, R.id.org_sub_icon);
        orgSubTv = (TextView) ResourceUtil.findViewById(mRootView, R.id.org_sub_tv);
        orgVipTv = (TextView) ResourceUtil.findViewById(mRootView, R.id.org_vip_tv);

        // Agree and reject both go to mOnClickListener, which falls through to processOrgAgree for
        // these two ids.
        orgAgreelayout = mRootView.findViewById(R.id.org_layout);
        orgAgreelayout.findViewById(R.id.btn_argee).setOnClickListener(mOnClickListener);
        orgAgreelayout.findViewById(R.id.btn_reject).setOnClickListener(mOnClickListener);

        mRelOrgShowHistory = (RelativeLayout) mRootView.findViewById(R.id.rel_org_show_history);

        // The VIP history row gets a click handler but is always hidden here.
        RelativeLayout relOrgShowVipHistory = (RelativeLayout) ResourceUtil.findViewById(mRootView, R.id.rel_org_show_vip_history);
        relOrgShowVipHistory.setOnClickListener(mOnClickListener);
        relOrgShowVipHistory.setVisibility(View.GONE);

        mUserImgAdapter = new UserImgAdapter(getActivity());
        mLinOrgMember.setOnClickListener(mOnClickListener);
        mRelOrgShowHistory.setOnClickListener(mOnClickListener);

        orgShareLayout = mRootView.findViewById(R.id.org_share_layout);
        orgContactsLayout = mRootView.findViewById(R.id.org_contact_layout);
        orgSignLayout = mRootView.findViewById(R.id.org_sign_layout);
        orgShareLayout.setOnClickListener(this);
        orgContactsLayout.setOnClickListener(this);
        orgSignLayout.setOnClickListener(this);
        mRootView.findViewById(R.id.tv_org_share_file).setOnClickListener(mOnClickListener);
        mRootView.findViewById(R.id.tv_org_refer).setOnClickListener(mOnClickListener);
        mRootView.findViewById(R.id.tv_org_sign).setOnClickListener(mOnClickListener);
        mButAdd.setOnClickListener(mOnClickListener);
        mRootView.findViewById(R.id.zixun).setOnClickListener(mOnClickListener);
        mRootView.findViewById(R.id.my_answer).setOnClickListener(mOnClickListener);
        mRootView.findViewById(R.id.my_question).setOnClickListener(mOnClickListener);

        // Runs after leaveMsgCount and leaveMsgCountTitle are bound, because it hides them in the
        // KCB-future product.
        initFutureView();

        // Answer mode: the subscribe button, the creator-only area and the title's right menu icon
        // are hidden, and only agree/reject are shown. titlemodule must already exist, which
        // initTitle ensures.
        if (isAgree) {
            mButAdd.setVisibility(View.GONE);
            orgAgreelayout.setVisibility(View.VISIBLE);
            orgCreateNotNeed.setVisibility(View.GONE);
            titlemodule.showActionRightIcon(false);
        }

        // Renders the cached copy right away. updateMenus(true) can also ask the server for the
        // user's role when the cached actor is 0.
        if (null != mEntry) {
            viewData(mEntry);
            updateMenus(true);
        }

        // Fetches fresh detail from the server. The result arrives as UPDATE_INFO or
        // UPDATE_INFO_ERROR on mHandler, which also dismisses the progress dialog this call opens.
        getOrgDetail();

        // Subscribes mNotify to the organization pushes and the friend base-info push. onDestroy
        // unregisters exactly the same seven ids; any id added here needs a matching removal
        // there.
        ServiceManager.getInstance().getIOrganizeService().registNotifier(IOrganizeService.FUNC_ID_OGZ_APPLY_ANS_PUSH_U,
                mNotify);
        ServiceManager.getInstance().getIOrganizeService().registNotifier(2101332,
                mNotify);
        ServiceManager.getInstance().getIOrganizeService().registNotifier(IOrganizeService.FUNC_ID_OGZ_UPDATE_SUBJECT,
                mNotify);
        ServiceManager.getInstance().getIOrganizeService().registNotifier(IOrganizeService.FUNC_ID_OGZ_APPLY_ANS_PUSH,
                mNotify);
        ServiceManager.getInstance().getIOrganizeService().registNotifier(IOrganizeService.FUNC_ID_OGZ_YAOOING_ANS_PUSH,
                mNotify);
        ServiceManager.getInstance().getIFriendService().registNotifier(IFriendService.FUNC_ID_QUERY_BASE,
                mNotify);
        ServiceManager.getInstance().getIOrganizeService().registNotifier(IOrganizeService.FUNC_ID_OGZ_MEM_DEL_PUSH,
                mNotify);
        // Runs after the first viewData call, so this adapter-refresh callback replaces the logo
        // callback viewData installed. Later viewData calls install the logo callback again.
        mediaFileHelper.setFileDownLoadCallback(mFileDownLoadCallback);

        return mRootView;
    }

    /**
     * Product-specific override for KCB-future: the VIP button becomes a leave-message button and
     * the leave-message counters are hidden.
     */
    private void initFutureView() {
        if (ProductConfig.isKCBFuture()) {
            orgVipIcon.setImageResource(R.drawable.future_leave_icon);
            orgVipTv.setText(getString(R.string.title_leave_msg));
            leaveMsgCount.setVisibility(View.GONE);
            leaveMsgCountTitle.setVisibility(View.GONE);
        }
    }

    /**
     * Sets up the title bar. The right icon opens the action menu via showMemu and the left icon
     * finishes the activity.
     */
    private void initTitle(View rootView) {
        titlemodule = new TitleModule(rootView.findViewById(R.id.title_cont));
        titlemodule.setActionTitle(getString(R.string.org_label_title));
        titlemodule.setActionLeftIcon(R.drawable.icon_back);
        titlemodule.setActionRightIcon(R.drawable.more);
        titlemodule.setEvent(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.right_img_event_layout) {
                    showMemu();
                }else if (v.getId() == R.id.left_img_event_layout) {
                    getActivity().finish();
                }
            }
        });
    }

    /**
     * Undoes what onCreateView and onResume set up: the push subscriptions, the pending service
     * callbacks, the download callback and the location listener. super.onDestroy is called last.
     */
    @Override
    public void onDestroy() {
        ServiceManager.getInstance().getIOrganizeService().unRegistNotifier(IOrganizeService.FUNC_ID_OGZ_APPLY_ANS_PUSH_U,
                mNotify);
        ServiceManager.getInstance().getIOrganizeService().unRegistNotifier(2101332,
                mNotify);
        ServiceManager.getInstance().getIOrganizeService().unRegistNotifier(IOrganizeService.FUNC_ID_OGZ_UPDATE_SUBJECT,
                mNotify);
        ServiceManager.getInstance().getIOrganizeService().unRegistNotifier(IOrganizeService.FUNC_ID_OGZ_APPLY_ANS_PUSH,
                mNotify);
        ServiceManager.getInstance().getIOrganizeService().unRegistNotifier(IOrganizeService.FUNC_ID_OGZ_YAOOING_ANS_PUSH,
                mNotify);
        ServiceManager.getInstance().getIFriendService().unRegistNotifier(IFriendService.FUNC_ID_QUERY_BASE,
                mNotify);
        ServiceManager.getInstance().getIOrganizeService().unRegistNotifier(IOrganizeService.FUNC_ID_OGZ_MEM_DEL_PUSH,
                mNotify);
        ServiceManager.getInstance().getIOrganizeService().cleanCallBack(mCallBack);
        ServiceManager.getInstance().getIFriendService().cleanCallBack(mCallBack);

        mediaFileHelper.setFileDownLoadCallback(null);
        RMLocationManager.getInstance().removeListener(this);
        RMLocationManager.getInstance().stop();
        super.onDestroy();
    }

    /**
     * Reloads members from the local table only when no organization record is loaded yet. Zero-id
     * members are dropped before the adapter is fed.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mEntry == null) {
            loadUserFromDB(mOrgId);
            reMoveInvaMember(mUsers);
            mUserImgAdapter.setData(mUsers);
        }
    }

    /**
     * Receives server pushes. Each branch is matched on service id and notify id, and UI work is
     * moved to the main thread.
     */
    private JBusiNotifier mNotify = new JBusiNotifier() {

        @Override
        public void notify(final Object object, int serviceId, int notifyId) {
            // Ignores pushes once the fragment is no longer valid, so the views and getActivity
            // are not touched after teardown.
            if (!isInvalid()) {
                // A subject update replaces the displayed text, trimmed, and keeps mEntry's
                // subject in sync when a record is loaded.
                if (serviceId == IOrganizeService.SERVICE_ID_ORGANIZE && notifyId == IOrganizeService.FUNC_ID_OGZ_UPDATE_SUBJECT) {

                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            String subject = (String) object;
                            mContant.setText(obtainSubject(subject));
                            if (mEntry != null) {
                                mEntry.setSubject(subject);
                            }
                        }

                    });

                } else if (serviceId == IOrganizeService.SERVICE_ID_ORGANIZE
                        && (notifyId == IOrganizeService.FUNC_ID_OGZ_APPLY_ANS_PUSH_U
                        || notifyId == 2101332)) {

                    // These two pushes carry a Pair of organization id and new actor. The actor is
                    // stored right away and the menus are refreshed on the main handler without
                    // asking the server for the role again.
                    @SuppressWarnings("unchecked")
                    Pair<String, Integer> p = (Pair) object;
                    if (mOrgId.equals(p.first)) {
                        mEntry.setActor(p.second);
                        HandlerUtil.getMainHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                updateMenus(false);
                            }
                        });


                    }
                } else if (serviceId == IOrganizeService.SERVICE_ID_ORGANIZE
                        && (notifyId == IOrganizeService.FUNC_ID_OGZ_APPLY_ANS_PUSH
                        || notifyId == IOrganizeService.FUNC_ID_OGZ_YAOOING_ANS_PUSH)) {

                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            // The entry is re-read from the local table when the event names this
                            // org, so it replaces whatever mEntry held before.
                            ApplyEntry org = (ApplyEntry) object;
                            // Pushes for other organizations are ignored.
                            if (!mOrgId.equals(org.getOrgId())) {
                                return;
                            }
                            // The record is re-read from the local table because the push payload
                            // holds only the request, not the updated organization.
                            mEntry = OrganizeTable.getInstance().queryOrgainze(org.getOrgId());
                            updateMenus(false);
                        }
                    });
                } else if (serviceId == IFriendService.SERVICE_ID
                        && notifyId == IFriendService.FUNC_ID_QUERY_BASE) {
                    // A friend base-info push may bring nicknames, so the member grid is redrawn
                    // to pick them up.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mUserImgAdapter.notifyDataSetChanged();
                        }
                    });
                } else if (serviceId == IOrganizeService.SERVICE_ID_ORGANIZE && notifyId == IOrganizeService.FUNC_ID_OGZ_MEM_DEL_PUSH) {

                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            // Member removal. Join type 3 clears membership bit 4 and takes the
                            // current user out of the member lists; any other join type clears bit
                            // 2. Example: actor 6 (binary 110) becomes 2 for join type 3, and 4
                            // otherwise.
                            int actor = 0;
                            ApplyEntry org = (ApplyEntry) object;
                            if (!mOrgId.equals(org.getOrgId())) {
                                return;
                            }
                            if (3 == org.getJoinType()) {
                                actor = mEntry.getActor() & ~4;
                                reMoveMeber(ServiceManager.getInstance().getIAuthService().getSelfId());
                                mUserImgAdapter.setData(mUsers);
                            } else {
                                actor = mEntry.getActor() & ~2;
                            }
                            mEntry.setActor(actor);
                            updateMenus(false);
                        }
                    });
                }
            }
        }
    };

    /**
     * Trims surrounding whitespace from a non-empty subject. Null or empty input is returned
     * unchanged.
     */
    private String obtainSubject(String subject) {

        if (!TextUtils.isEmpty(subject)) {
            return subject.trim();
        }

        return subject;
    }

    /**
     * Asks for organization detail and shows a waiting dialog.
     */
    private void getOrgDetail() {

        // The second argument is 0 when the organization already has a local row and -1 when it
        // does not.
        boolean exist = OrganizeTable.getInstance().exist(mOrgId);

        ServiceManager.getInstance().getIOrganizeService()
                .reqGetOrganizeDetail(mOrgId, exist ? 0 : -1, mCallBack);
        showProgress(getString(R.string.org_detail_wait));
    }
    /**
     * Message codes for mHandler. Each operation has a success code and, mostly, an error code one
     * higher; NOTIFY_USER_IOCN is also used as the ack value written to the notify table.
     */
    protected static final int UPDATE_INFO = 10;
    protected static final int UPDATE_INFO_ERROR = 11;
    protected static final int UPDATE_SUBSCRIPTION = 20;
    protected static final int UPDATE_SUBSCRIPTION_ERROR = 21;
    protected static final int UPDATE_UN_SUBSCRIPTION = 22;
    protected static final int UPDATE_UN_SUBSCRIPTION_ERROR = 23;
    protected static final int UPDATE_APPLY = 30;
    protected static final int UPDATE_APPLY_ERROR = 31;
    protected static final int UPDATE_QUIT = 32;
    protected static final int UPDATE_QUIT_ERROR = 33;
    protected static final int UPDATE_QUIT_VIP = 35;
    protected static final int UPDATE_QUIT_VIP_ERROR = 36;
    protected static final int UPDATE_DEL_ORG = 40;
    protected static final int UPDATE_DEL_ORG_ERROR = 41;
    protected static final int NOTIFY_USER_IOCN = 50;
    protected static final int UPDATE_ORG_ACTOR = 60;
    protected static final int GET_ORG_MEMBER_OK = 80;

    protected static final int ANSER_ORG_OK = 70;
    protected static final int ANSER_ORG_ERROR = 71;
    protected static final int SIGN_OK = 90;
    protected static final int SIGN_ERROR = 91;

    /**
     * Menu listener for a non-subscriber: the first item subscribes.
     */
    View.OnClickListener mInitListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.item1) {
                subOrg();
            }
        }
    };

    /**
     * Menu listener whose only item quits VIP service.
     */
    View.OnClickListener mVipListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.item1) {
                quitOrgVip();
            }
        }
    };

    /**
     * Menu listener for a subscribed VIP member: unsubscribe, publish type 81, publish type 82,
     * quit VIP, matched by item id.
     */
    View.OnClickListener mSubUserVipListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.item1) {
                unSubOrg();
            }
            else if (v.getId() == R.id.item2) {
                publishContent(81);
            } else if (v.getId() == R.id.item3) {
                publishContent(82);
            }else if (v.getId() == R.id.item4) {
                quitOrgVip();
            }
        }
    };

    /**
     * Menu listener for a subscribed VIP: unsubscribe or quit VIP.
     */
    View.OnClickListener mSubVipListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.item1) {
                unSubOrg();
            }else if (v.getId() == R.id.item2) {
                quitOrgVip();
            }

        }
    };

    /**
     * Menu listener for an unsubscribed VIP member: the two publish types, subscribe and quit VIP.
     */
    View.OnClickListener mUserVipListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.item1) {
                publishContent(81);
            } else if (v.getId() == R.id.item2) {
                publishContent(82);
            } else if (v.getId() == R.id.item3) {
                subOrg();
            }
            else if (v.getId() == R.id.item4) {
                quitOrgVip();
            }
        }
    };

    /**
     * Menu listener for a subscribed member: unsubscribe or one of the two publish types.
     */
    View.OnClickListener mSubUserListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.item1) {
                unSubOrg();
            } else if (v.getId() == R.id.item2) {
                publishContent(81);
            } else if (v.getId() == R.id.item3) {
                publishContent(82);
            }
        }
    };

    /**
     * Menu listener for a subscriber: the first item unsubscribes.
     */
    View.OnClickListener mSubListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.item1) {
                unSubOrg();
            }
        }
    };

    /**
     * Menu listener for an unsubscribed member: the two publish types or subscribe.
     */
    View.OnClickListener mUserListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.item1) {
                publishContent(81);
            } else if (v.getId() == R.id.item2) {
                publishContent(82);
            } else if (v.getId() == R.id.item3) {
                subOrg();
            }
        }
    };

    /**
     * Redraws the member grid whenever the helper reports a download, so avatars appear once
     * fetched. It is installed at the end of onCreateView and cleared in onDestroy.
     */
    private MediaFileHelper.FileDownLoadCallback mFileDownLoadCallback = new MediaFileHelper.FileDownLoadCallback() {
        @Override
        public void onFileDownload(MediaFileHelper.UiParams obj) {
            mUserImgAdapter.notifyDataSetChanged();
        }
    };
    private MediaFileHelper mediaFileHelper;
    /**
     * Click handler for most views on the screen, dispatched by view id. Any id not listed falls
     * through to processOrgAgree, which ignores everything except agree and reject.
     */
    View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.my_question) {
                LeaveMessageListActivity.actionLuanch(getActivity(), mOrgId);
            }else if (v.getId() == R.id.my_answer) {
                LeaveMessageListActivity.actionLuanch(getActivity(),mOrgId);
            }else if (v.getId() == R.id.img_org_code) {
                if (mEntry != null) {
                    MyQRCodeActivity.actionLuanch(getActivity(),
                            mEntry.getLogoId(),
                            mEntry.getName(),
                            getString(R.string.str_qrcode_org_sub) + mOrgId);
                }
            }else if (v.getId() == R.id.zixun) {
                if (mEntry != null) {
                    try {
                       // The target activity is looked up by class name at runtime. If it cannot
                       // be found, the exception is logged and nothing opens.
                       Intent intent = new Intent(getActivity(), Class.forName("com.dravivan.mainPro.ui.pub.MyPublishActivity"));
                       intent.putExtra(PUB_TYPE, 100);
                       intent.putExtra("uid", mEntry.getCreater());
                       intent.putExtra("orgid", mEntry.getId());
                       startActivity(intent);
                    } catch (ClassNotFoundException e) {
                        LogUtil.e("catch", e);
                    }
                }
            } else if (v.getId() == R.id.tv_org_share_file) {
                // The second argument is true only when the current user created the organization;
                // the actor bitmask is passed along as well.
                ShareFileListActiviity.actionlunch(getActivity(), mOrgId,
                        ServiceManager.getInstance().getIAuthService().getSelfId() != mEntry.getCreater() ? false : true
                        , mEntry.getActor());
            } else if (v.getId() == R.id.tv_org_refer) {
                // Opens a chat with the organization's service user when one is known. Otherwise,
                // outside the KCB product, it asks the server for one with no callback, so nothing
                // on this screen reacts to that reply.
                UserEntity user = ServiceManager.getInstance().getIOrganizeService().getServiceUser(mOrgId);
                if (user != null) {
                    ChatUI.actionLuanch(getActivity(), user.getUserId(), user.getUserNickName());
                } else {
                    if (!ProductConfig.isKCB()) {
                        ServiceManager.getInstance().getIOrganizeService().reqOrgService(mOrgId, null);
                    }
                }
            } else if (v.getId() == R.id.tv_org_sign) {

                // Sign-in needs the creator or a member (actor bit 4) and a location with an
                // address. The position is sent as "latitude,longitude", e.g. "31.2,121.4", and
                // the result arrives as SIGN_OK or SIGN_ERROR.
                if (!isCreater() && !isUser()) {

                    showAlertConfirmTip(getString(R.string.no_right_sign), null);
                } else if (rmLocation == null || TextUtils.isEmpty(rmLocation.getAddress())) {

                    showAlertConfirmTip(getString(R.string.no_location), null);
                } else {

                    ServiceManager.getInstance().getIOrganizeService().reqSign(mOrgId,
                            rmLocation.getLatitude() + "," + rmLocation.getLongitude(), rmLocation.getAddress(),
                            mCallBack);

                }
            } else if (v.getId() == R.id.but_org_sub) {

                // The same button toggles: it unsubscribes when already subscribed and subscribes
                // otherwise.
                if (isSubed()) {
                    unSubOrg();
                } else {
                    subOrg();
                }
            } else if (v.getId() == R.id.rel_org_show_history) {

                // The article list title is this fixed literal, not the organization name; the VIP
                // branch below passes the name instead.
                String orgName = "\u6587\u7ae0\u5217\u8868";
                int orgType = 0;
                // Falls back to type 0 when no record is loaded.
                if (mEntry == null) {
                    orgType = 0;
                } else {
                    orgType = mEntry.getType();
                }

                OrgContentListActivity.actionLuanch(getActivity(), mOrgId, orgType, orgName, true);
            } else if (v.getId() == R.id.rel_org_show_vip_history) {
                int orgType = 0;
                if (mEntry == null) {
                    orgType = 0;
                } else {
                    orgType = mEntry.getType();
                }
                // The VIP history list is opened with the organization name (empty without a
                // record) and an extra argument of 1.
                String orgName = mEntry == null ? "" : mEntry.getName();
                OrgContentListActivity.actionLuanch(getActivity(), mOrgId, orgType, orgName,
                        true, 1);
            } else if (v.getId() == R.id.lin_org_member) {
                InviteOrgMemberUI.actionLaunch(OrgDetailFragment.this, mOrgId, null, InviteOrgMemberUI.ShowType.SHOW, mEntry.getCreater());
            }
            else if(v.getId() == R.id.iv_org_mber_picture){
                    inviteMber();
            }else if (v.getId() == R.id.img_org_logo) {
                if (mEntry != null) {
                    ArrayList<String> files = new ArrayList<String>();
                    files.add(mEntry.getLogoId());
                    // Shows the organization logo full screen as a one-item list starting at index
                    // 0.
                    PhotoDisplayActivity.actionLuanch(getActivity(), 0, files,String.valueOf(2));
                }
            } else {
                // Agree and reject are sent to processOrgAgree.
                processOrgAgree(v);
            }
        }
    };

    /**
     * Receives service replies and turns each one into a message for mHandler. An errorDesc of 0
     * means success; any other value travels in arg1 to be mapped to an error string.
     */
    JBusiCallback mCallBack = new JBusiCallback() {

        @Override
        public void callback(final Object object, int serviceId, int funcId, int errorDesc) {

            // Replies that arrive after the fragment becomes invalid are dropped.
            if (!isInvalid()) {

                if (serviceId == IOrganizeService.SERVICE_ID_ORGANIZE) {
                    switch (funcId) {
                        // A successful detail reply carries the new OrganizeEntry in msg.obj for
                        // UPDATE_INFO.
                        case IOrganizeService.FUNC_ID_OGZ_DETAIL: {

                            if (errorDesc == 0) {
                                Message msg = mHandler.obtainMessage();
                                msg.what = UPDATE_INFO;
                                msg.obj = object;
                                msg.sendToTarget();
                            } else {
                                Message msg = mHandler.obtainMessage();
                                msg.what = UPDATE_INFO_ERROR;
                                msg.arg1 = errorDesc;
                                msg.sendToTarget();
                            }
                        }
                        break;
                        case IOrganizeService.FUNC_ID_OGZ_USER_ATTENTION:

                            if (errorDesc == 0) {
                                mHandler.sendEmptyMessage(UPDATE_SUBSCRIPTION);
                            } else {
                                Message msg = mHandler.obtainMessage();
                                msg.what = UPDATE_SUBSCRIPTION_ERROR;
                                msg.arg1 = errorDesc;
                                msg.sendToTarget();
                            }

                            break;
                        case IOrganizeService.FUNC_ID_OGZ_UN_SUB:
                            if (errorDesc == 0) {

                                Message msg = mHandler.obtainMessage();
                                msg.what = UPDATE_UN_SUBSCRIPTION;
                                msg.sendToTarget();
                            } else {
                                Message msg = mHandler.obtainMessage();
                                msg.what = UPDATE_UN_SUBSCRIPTION_ERROR;
                                msg.arg1 = errorDesc;
                                msg.sendToTarget();
                            }
                            break;
                        case IOrganizeService.FUNC_ID_OGZ_APPLY_ADD:
                            if (errorDesc == 0) {
                                mHandler.sendEmptyMessage(UPDATE_APPLY);
                            } else {
                                Message msg = mHandler.obtainMessage();
                                msg.what = UPDATE_APPLY_ERROR;
                                msg.arg1 = errorDesc;
                                msg.sendToTarget();
                            }
                            break;
                        case IOrganizeService.FUNC_ID_OGZ_SIGN:
                            if (errorDesc == 0) {
                                Message msg = mHandler.obtainMessage();
                                msg.what = SIGN_OK;
                                msg.obj = object;
                                msg.sendToTarget();
                            } else {
                                Message msg = mHandler.obtainMessage();
                                msg.what = SIGN_ERROR;
                                msg.arg1 = errorDesc;
                                msg.sendToTarget();
                            }
                            break;
                        // A successful quit reply carries a Pair in msg.obj; UPDATE_QUIT reads its
                        // second element as the user id to remove.
                        case IOrganizeService.FUNC_ID_OGZ_QUITE:
                            if (errorDesc == 0) {

                                Message msg = mHandler.obtainMessage();
                                msg.what = UPDATE_QUIT;
                                msg.obj = object;
                                msg.sendToTarget();
                            } else {
                                Message msg = mHandler.obtainMessage();
                                msg.what = UPDATE_QUIT_ERROR;
                                msg.arg1 = errorDesc;
                                msg.sendToTarget();
                            }
                            break;

                        case IOrganizeService.FUNC_ID_OGZ_QUITE_VIP:
                            if (errorDesc == 0) {

                                Message msg = mHandler.obtainMessage();
                                msg.what = UPDATE_QUIT_VIP;
                                msg.obj = object;
                                msg.sendToTarget();
                            } else {
                                Message msg = mHandler.obtainMessage();
                                msg.what = UPDATE_QUIT_VIP_ERROR;
                                msg.arg1 = errorDesc;
                                msg.sendToTarget();
                            }
                            break;

                        case IOrganizeService.FUNC_ID_OGZ_YAOQING_ANS:
                        case IOrganizeService.FUNC_ID_OGZ_APPLY_ANS:
                            if (errorDesc == 0) {
                                Message msg = mHandler.obtainMessage();
                                msg.what = ANSER_ORG_OK;
                                msg.sendToTarget();
                            } else {
                                Message msg = mHandler.obtainMessage();
                                msg.what = ANSER_ORG_ERROR;
                                msg.arg1 = errorDesc;
                                msg.sendToTarget();
                            }
                            break;

                        case IOrganizeService.FUNC_ID_OGZ_DELETE:
                            if (errorDesc == 0) {

                                Message msg = mHandler.obtainMessage();
                                msg.what = UPDATE_DEL_ORG;
                                msg.sendToTarget();
                            } else {
                                Message msg = mHandler.obtainMessage();
                                msg.what = UPDATE_DEL_ORG_ERROR;
                                msg.arg1 = errorDesc;
                                msg.sendToTarget();
                            }
                            break;
                        // A role reply sends UPDATE_ORG_ACTOR only on success. On failure no
                        // message is sent, so the actor stays as it was.
                        case IOrganizeService.FUNC_ID_OGZ_CUS_ROLE:

                            if (errorDesc == 0) {

                                Message msg = mHandler.obtainMessage();
                                msg.what = UPDATE_ORG_ACTOR;
                                msg.obj = object;
                                msg.sendToTarget();
                            }
                            break;
                        default:
                            break;
                    }
                } else if (IFriendService.SERVICE_ID == serviceId
                        && IFriendService.FUNC_ID_FRIEND_GETINFOS == funcId && errorDesc == 0) {

                    // Friend info requested by UserImgAdapter.setData comes back here, and the
                    // list is applied on the UI thread through updateUserName.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            mUserImgAdapter.updateUserName((List<UserEntity>) object);
                        }
                    });


                }
            }
        }
    };

    /**
     * Runs the UI updates for service replies. It uses the looper of the thread that constructs
     * the fragment.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            // Every reply closes the progress dialog, including replies to calls that never opened
            // one, such as the role request.
            dismissProgress();

            switch (msg.what) {
                case UPDATE_INFO: {

                    // The actor is saved before the record is replaced and restored after, so a
                    // role learned earlier survives the detail refresh. Without a previous record
                    // it becomes 0, which makes isUnKnow true and leads updateMenus(true) to
                    // request the role.
                    int cachActor = 0;
                    if (mEntry != null) {

                        cachActor = mEntry.getActor();
                    }
                    mEntry = (OrganizeEntry) msg.obj;

                    // The member list is rebuilt from the response, zero-id entries are dropped,
                    // and the adapter then keeps at most three of them.
                    mUsers.clear();
                    mUsers.addAll(mEntry.getUserEntrys());
                    reMoveInvaMember(mUsers);
                    mUserImgAdapter.setData(mUsers);

                    mEntry.setActor(cachActor);

                    viewData(mEntry);
                    updateMenus(true);
                    break;
                }

                case UPDATE_INFO_ERROR: {

                    if (msg.arg1 == ErrorCode.ERRCODE_ORG_NOT_EXIST) {

                        // When the screen was opened from a notification about an organization
                        // that no longer exists, that notification's ack is set to
                        // NOTIFY_USER_IOCN. The dialog that follows finishes the activity on
                        // dismiss.
                        if (milepostEntity != null) {

                            OrganizeNotifyTable.getInstance().updateAck(milepostEntity.getId(), NOTIFY_USER_IOCN);
                        }

                        DialogUtil.showOneButtonDialog(
                                getActivity(),
                                new DialogParams(null, getString(R.string.errcode_org_not_exist), null,
                                        new OnDismissListener() {

                                            @Override
                                            public void onDismiss(DialogInterface dialog) {

                                                Activity ack = getActivity();
                                                if (ack != null) {
                                                    ack.finish();
                                                }
                                            }
                                        }));
                    } else if (msg.arg1 == ErrorCode.NOT_NEED_REQ) {

                        // NOT_NEED_REQ is only logged; the cached data stays on screen.
                        LogUtil.d(TAG, getString(R.string.not_need_req));
                    } else {

                        showTip(ResourceUtil.getErrorString(msg.arg1));
                    }

                    break;
                }

                case UPDATE_SUBSCRIPTION: {

                    // Subscription succeeded: bit 1 is set locally. For example, actor 4 becomes
                    // 5.
                    mEntry.setActor(mEntry.getActor() | 1);
                    updateMenus(false);
                    break;
                }

                case UPDATE_SUBSCRIPTION_ERROR: {

                    showAlertConfirmTip(ResourceUtil.getErrorString(msg.arg1), null);
                    break;
                }

                case UPDATE_UN_SUBSCRIPTION: {

                    // Unsubscription succeeded: bit 1 is cleared, so actor 5 becomes 4.
                    mEntry.setActor(mEntry.getActor() & ~1);
                    updateMenus(false);
                    break;
                }

                case UPDATE_UN_SUBSCRIPTION_ERROR: {

                    showAlertConfirmTip(ResourceUtil.getErrorString(msg.arg1), null);
                    break;
                }

                case UPDATE_APPLY: {

                    showAlertConfirmTip(getString(R.string.org_apply_ok), null);
                    break;
                }

                case UPDATE_APPLY_ERROR: {

                    showAlertConfirmTip(ResourceUtil.getErrorString(msg.arg1), null);
                    break;
                }

                case UPDATE_QUIT: {

                    // Leaving the organization clears membership bit 4 and removes the user id
                    // carried in the reply's Pair from both member lists.
                    mEntry.setActor(mEntry.getActor() & ~4);
                    updateMenus(false);
                    Pair<String, Integer> p = (Pair) msg.obj;
                    reMoveMeber(p.second);
                    showTip(getString(R.string.org_quit_ok));
                    break;
                }

                case UPDATE_QUIT_ERROR: {

                    showAlertConfirmTip(ResourceUtil.getErrorString(msg.arg1), null);
                    break;
                }

                case UPDATE_QUIT_VIP: {

                    // Quitting VIP clears bit 2. For example, actor 7 becomes 5.
                    mEntry.setActor(mEntry.getActor() & ~2);
                    updateMenus(false);
                    showTip(getString(R.string.org_quit_ok));
                    break;
                }

                case UPDATE_QUIT_VIP_ERROR: {

                    showAlertConfirmTip(ResourceUtil.getErrorString(msg.arg1), null);
                    break;
                }

                // The organization was deleted, so the activity is finished and a confirmation tip
                // is shown.
                case UPDATE_DEL_ORG: {
                    getActivity().finish();
                    showTip(getString(R.string.org_del_ok));
                    break;
                }

                case UPDATE_DEL_ORG_ERROR: {

                    showAlertConfirmTip(ResourceUtil.getErrorString(msg.arg1), null);
                    break;
                }

                // Stores the role returned by reqGetActor and re-renders through viewData. This
                // path does not call updateMenus.
                case UPDATE_ORG_ACTOR: {
                    if (msg.obj != null) {
                        mEntry.setActor((Integer) msg.obj);
                        viewData(mEntry);
                    }
                    break;
                }

                // After a successful answer to an application or invitation, the confirmation
                // dialog finishes the activity when dismissed.
                case ANSER_ORG_OK: {
                    DialogUtil.showOneButtonDialog(
                            getActivity(),
                            new DialogParams(null, getString(R.string.org_anser_ok), null,
                                    new OnDismissListener() {

                                        @Override
                                        public void onDismiss(DialogInterface dialog) {

                                            Activity ack = getActivity();
                                            if (ack != null) {
                                                ack.finish();
                                            }
                                        }
                                    }));
                    break;
                }

                // Only this one error code gets a dialog that closes the screen; every other error
                // gets a plain alert.
                case ANSER_ORG_ERROR: {
                    if (msg.arg1 == R.string.errcode_org_not_exist) {
                        DialogUtil.showOneButtonDialog(
                                getActivity(),
                                new DialogParams(null, ResourceUtil.getErrorString(msg.arg1), null,
                                        new OnDismissListener() {

                                            @Override
                                            public void onDismiss(DialogInterface dialog) {

                                                Activity ack = getActivity();
                                                if (ack != null) {
                                                    ack.finish();
                                                }
                                            }
                                        }));
                    } else {
                        showAlertConfirmTip(ResourceUtil.getErrorString(msg.arg1), null);
                    }
                    break;
                }
                // Sign-in results are shown as long toasts. On success the message is the server's
                // string from msg.obj.
                case SIGN_ERROR: {
                    Toast.makeText(getActivity(), ResourceUtil.getErrorString(msg.arg1), Toast.LENGTH_LONG).show();
                    break;
                }
                case SIGN_OK: {
                    Toast.makeText(getActivity(), (String) msg.obj, Toast.LENGTH_LONG).show();
                    break;
                }

            }
        }
    };

    /**
     * Click handler for the VIP shared-file row; it applies the same access rules as
     * org_share_layout.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            viewShareFile();
        }
    };

    /**
     * Replaces mEntry with the local-table record, which may be null, and refills mUsers in place.
     * This works before any view exists because mUsers is initialized at construction.
     */
    private void loadUserFromDB(String orgId) {

        mEntry = OrganizeTable.getInstance().queryOrgainze(orgId);

        mUsers.clear();
        OrganizeUserTable.getInstance().queryOrgainzeMembers(orgId, mUsers);

        if (mUsers.isEmpty()) {

            if (!isCreater() && isUser()) {
            }
        }
    }

    /**
     * Fills the header and summary views from a record. It expects mediaFileHelper and all view
     * fields to be set, which onCreateView does before its first call.
     */
    private void viewData(final OrganizeEntry entity) {

        // Redraws the logo once its download reports status 10, so a logo that was not cached
        // still shows when it arrives.
        mediaFileHelper.setFileDownLoadCallback(new MediaFileHelper.FileDownLoadCallback() {
            @Override
            public void onFileDownload(MediaFileHelper.UiParams obj) {
                if (obj.downloadStatus == 10) {
                    mediaFileHelper.showImgRoundDownload(entity.getLogoId(), mImg_logo, 0, R.drawable.org_default_logo);
                }
            }
        });

        mediaFileHelper.showImgRoundDownload(entity.getLogoId(), mImg_logo, 0, R.drawable.org_default_logo);

        String _orgTitle = entity.getName();
        Drawable _orgImage = getOrgImage(entity.getType());

        // The organization name is drawn with a type icon from getOrgImage; for an unmapped type
        // the icon is null.
        TextUtil.addImage(getActivity(), mTitle, _orgTitle, _orgImage, 3);

        // An empty certification hides the certification row. A non-empty one shows it, and
        // tapping it opens the certification page from onClick.
        if (TextUtils.isEmpty(entity.getAuth())){
            mAuth.setText(R.string.org_un_auth);
            org_auth_layout.setVisibility(View.GONE);
        }else {
            org_auth_layout.setVisibility(View.VISIBLE);
            org_auth_layout.setOnClickListener(this);
            mAuth.setText(mEntry.getAuth());
        }

        // A null subject is shown as an empty string.
        String str = TextUtils.isEmpty(entity.getSubject()) ? "" : entity.getSubject();
        str = obtainSubject(str);
        mContant.setText(str);
        if(mUsers.isEmpty()){
            mLinOrgMember.setVisibility(View.GONE);
        }else {
            mLinOrgMember.setVisibility(View.VISIBLE);
            reMoveInvaMember(mUsers);
            mUserImgAdapter.setData(mUsers);
        }

        mLinOrgMember.setVisibility(View.GONE);
        mGridView.setAdapter(mUserImgAdapter);

        // The counts come straight from the record. The member counts use getPersonCountString, so
        // 12 subscribers become left_brace + "12" + person + right_brace.
        leaveMsgCount.setText(String.valueOf(entity.getLeaveCount()));
        orgSubCount.setText(getString(R.string.org_sub_count) + entity.getSubCount());

        commonNum.setText(getPersonCountString(entity.getSubCount()));
        vipNum.setText(getPersonCountString(entity.getVipCount()));
    }

    /**
     * Wraps a count in the brace and unit strings from resources.
     */
    private String getPersonCountString(int subCount) {
        return getString(R.string.left_brace) + String.valueOf(subCount)
        + getString(R.string.person) + getString(R.string.right_brace);
    }

    /**
     * Picks which action controls are shown. reqRight lets updateButton ask the server for the
     * role when it is unknown; pushes and local updates pass false to avoid that extra request.
     */
    private void updateMenus(boolean reqRight) {

        // When opened from a notification, only the subscribe button is hidden and nothing else
        // changes.
        if (milepostEntity != null) {
            mButAdd.setVisibility(View.GONE);
        } else if (mEntry != null && 5 == mEntry.getType()) {

            // Type 5 shows the title menu icon and the button set.
            titlemodule.showActionRightIcon(true);
            updateButton(reqRight);
        } else if (mEntry != null && 4 == mEntry.getType()) {

            // Type 4 uses the single subscribe button: it is hidden, with the menu icon shown,
            // once subscribed, and visible with subscribe text otherwise.
            if (isSubed()) {

                titlemodule.showActionRightIcon(true);
                mButAdd.setText(R.string.org_but_unsub);
                mButAdd.setVisibility(View.GONE);
            } else {

                titlemodule.showActionRightIcon(false);
                mButAdd.setText(R.string.org_but_sub);
                mButAdd.setVisibility(View.VISIBLE);
            }
        } else {

            updateButton(reqRight);
        }
    }
    /**
     * Updates the subscribe and VIP controls from the current role, then may request the role from
     * the server.
     */
    private void updateButton(boolean reqRight) {
        mButAdd.setVisibility(View.GONE);
        // For the creator, the subscribe button is hidden in KCB-future and the creator-only area
        // is hidden in other products.
        if (isCreater()) {
            mButAdd.setVisibility(View.GONE);
            if (ProductConfig.isKCBFuture()) {
                orgSubBtn.setVisibility(View.GONE);
            } else {
                orgCreateNotNeed.setVisibility(View.GONE);
            }
        }

        // When subscribed, the subscribe button is hidden and its label becomes the subscribed
        // text in the hint color.
        if (isSubed()) {
            orgSubBtn.setVisibility(View.GONE);
            orgSubTv.setText(R.string.subed);
            orgSubTv.setTextColor(getResources().getColor(R.color.text_hit));
        } else {
            orgSubBtn.setVisibility(View.VISIBLE);
            orgSubTv.setText(R.string.sub);
            orgSubTv.setTextColor(getResources().getColor(R.color.white));
        }

        // Outside KCB-future the VIP label follows isVip; in KCB-future initFutureView has already
        // turned this button into leave-messages.
        if (!ProductConfig.isKCBFuture()) {
            if (isVip()) {
                orgVipIcon.setImageResource(R.drawable.zhuanshufuwu);
                orgVipTv.setText(R.string.is_vip);
                orgVipTv.setTextColor(getResources().getColor(R.color.text_hit));
            } else {
                orgVipIcon.setImageResource(R.drawable.zhuanshufuwu);
                orgVipTv.setTextColor(getResources().getColor(R.color.text_hit));
                orgVipTv.setText(R.string.req_vip);
            }
        }

        // Actor 0 is treated as unknown and triggers reqGetActor; its reply comes back as
        // UPDATE_ORG_ACTOR.
        if (reqRight) {
            if (isUnKnow()) {
                ServiceManager.getInstance().getIOrganizeService().reqGetActor(mOrgId, 0, mCallBack);
            }

        }
    }
    /**
     * Opens the title-bar action menu. Each menu's string array is paired with the listener that
     * knows its item ids.
     */
    public void showMemu() {

        LogUtil.d(TAG, "showMemu " + (mEntry == null ? -1 : mEntry.getActor()));
        // With erzhijia set to true, the menu shown depends only on isSubed: the subscriber menu
        // with mSubListener or the initial menu with mInitListener.
        boolean erzhijia = true;
        if (erzhijia) {

            if (isSubed()) {
                DialogUtil.showMenuDialog(
                        getActivity(),
                        new DialogParams(mSubListener, getResources().getStringArray(
                                R.array.org_detail_menu_sub)), true);
            } else {
                DialogUtil.showMenuDialog(
                        getActivity(),
                        new DialogParams(mInitListener, getResources().getStringArray(
                                R.array.org_detail_menu_init)), true);
            }

        } else if (isUser() && isSubed() && isVip()) {

            DialogUtil.showMenuDialog(
                    getActivity(),
                    new DialogParams(mSubUserVipListener, getResources().getStringArray(
                            R.array.org_detail_menu_sub_user_vip)), true);
        } else if (isUser() && isVip()) {

            DialogUtil.showMenuDialog(
                    getActivity(),
                    new DialogParams(mUserVipListener, getResources().getStringArray(
                            R.array.org_detail_menu_user_vip)), true);
        } else if (isSubed() && isVip()) {

            DialogUtil.showMenuDialog(
                    getActivity(),
                    new DialogParams(mSubListener, getResources().getStringArray(
                            R.array.org_detail_menu_sub)), true);
        } else if (isVip()) {

            DialogUtil.showMenuDialog(
                    getActivity(),
                    new DialogParams(mVipListener, getResources().getStringArray(
                            R.array.org_detail_menu_vip)), true);
        } else if (isUser() && isSubed()) {

            DialogUtil.showMenuDialog(
                    getActivity(),
                    new DialogParams(mSubUserListener, getResources().getStringArray(
                            R.array.org_detail_menu_sub_user)), true);
        } else if (isSubed()) {

            DialogUtil.showMenuDialog(
                    getActivity(),
                    new DialogParams(mSubListener, getResources().getStringArray(
                            R.array.org_detail_menu_sub)), true);
        } else if (isUser()) {

            DialogUtil.showMenuDialog(
                    getActivity(),
                    new DialogParams(mUserListener, getResources().getStringArray(
                            R.array.org_detail_menu_user)), true);
        } else {

            DialogUtil.showMenuDialog(
                    getActivity(),
                    new DialogParams(mInitListener, getResources().getStringArray(
                            R.array.org_detail_menu_init)), true);
        }
    }

    /**
     * Each request helper below sends its call with mCallBack and opens a progress dialog;
     * mHandler closes it when the reply arrives.
     */
    private void quitOrgVip() {

        ServiceManager.getInstance().getIOrganizeService().reqQuitOrganizeVip(mOrgId, mCallBack);
        showProgress(getString(R.string.org_quit_wait));
    }

    /**
     * Starts the publish activity, found by class name, with the publish type and the organization
     * id. A missing class is logged and ignored.
     */
    private void publishContent(int type) {

        try {
            startActivity(new Intent(getActivity(), Class.forName("com.dravivan.mainPro.ui.pub.PublishActivity"))
                    .putExtra(PUB_TYPE, type).putExtra(WORK_ID, mOrgId));
        } catch (ClassNotFoundException e) {
            LogUtil.e(TAG, e);
        }
    }

    private void subOrg() {

        ServiceManager.getInstance().getIOrganizeService().reqSubOrganize(mOrgId, mCallBack);
        showProgress(getString(R.string.org_sub_wait));
    }

    private void unSubOrg() {

        ServiceManager.getInstance().getIOrganizeService().reqUnsubscribeOrganize(mOrgId, mCallBack);
        showProgress(getString(R.string.org_un_sub_wait));
    }

    /**
     * Sends a join application with the organization name, taken from mEntry or, when no record is
     * loaded, from the service's name lookup. Success shows org_apply_ok.
     */
    private void applyOrg(int type) {

        String orgName;
        if (mEntry != null) {
            orgName = mEntry.getName();
        } else {
            orgName = ServiceManager.getInstance().getIOrganizeService().queryOrgainzeName(mOrgId);
        }

        ServiceManager.getInstance().getIOrganizeService().reqApplyOrganize(mOrgId, orgName, type, mCallBack);
        showProgress(getString(R.string.org_apply_wait));

    }

    private void quitOrg() {

        ServiceManager.getInstance().getIOrganizeService().reqQuitOrganize(mOrgId, mCallBack);
        showProgress(getString(R.string.org_quit_wait));
    }

    /**
     * Dialog item handler by position: 0 edits the subject, 1 asks to confirm and then deletes the
     * organization, 2 and 3 publish types 81 and 82.
     */
    DialogInterface.OnClickListener mCreaterListener = new DialogInterface.OnClickListener() {

        public void onClick(DialogInterface dialog, int which) {

            switch (which) {
                case 0:
                    OrgIntroduceEditActivity.actionLuanch(getActivity(), mOrgId, mEntry.getSubject());
                    break;
                case 1:
                    showAlertTip(getString(R.string.del_org_tip), new DialogListener() {
                        @Override
                        public void onDialogClick(View view) {
                            delOrg();
                        }
                    }, null);
                    break;
                case 2:
                    publishContent(81);
                    break;
                case 3:
                    publishContent(82);
                    break;
                default:
                    break;
            }

        }
    };

    /**
     * The delete request carries the organization name and the current user's nickname, so it
     * needs mEntry to be loaded.
     */
    private void delOrg() {

        ServiceManager
                .getInstance()
                .getIOrganizeService()
                .reqDelOrg(mOrgId, mEntry.getName(),
                        ServiceManager.getInstance().getIOrganizeService().getSelfNick(), mCallBack);
        showProgress(getString(R.string.org_del_wait));
    }

    /**
     * Collects the ids of the listed members and opens the member UI in INVITE mode with them.
     */
    private void inviteMber() {
        ArrayList<Integer> list = new ArrayList<Integer>();
        for (int i = 0; i < mUsers.size(); i++) {
            list.add(mUsers.get(i).getUserId());
        }

        InviteOrgMemberUI.actionLaunch(OrgDetailFragment.this, mOrgId, list, InviteOrgMemberUI.ShowType.INVITE,mEntry.getCreater());
    }

    /**
     * Answers the request carried by milepostEntity: proc 2 agrees, proc 3 rejects, and any other
     * view returns without doing anything.
     */
    private void processOrgAgree(View v) {
        int proc = 2;
        if (v.getId() == R.id.btn_reject) {
            proc = 3;
        } else if (v.getId() != R.id.btn_argee) {
            return;
        }

        // Relies on milepostEntity, which only the "ORG_NOTIFY" extra sets.
        ApplyEntry itemEntity = milepostEntity.getApplyEntry();
        int type = itemEntity.getType();
        // Request type 20 is answered as an invitation and type 11 as an application; any other
        // type sends nothing. The reply comes back as ANSER_ORG_OK or ANSER_ORG_ERROR.
        if (type == 20) {
            ServiceManager
                    .getInstance()
                    .getIOrganizeService()
                    .reqAnsInviteOrganize(milepostEntity.getId(), itemEntity.getOrgId(), itemEntity.getUserId(),
                            proc, 3, mCallBack);
        } else if (type == 11) {
            ServiceManager
                    .getInstance()
                    .getIOrganizeService()
                    .reqProcOrganize(milepostEntity.getId(), itemEntity.getOrgId(), itemEntity.getUserId(), proc, 3,
                            mCallBack);
        }
    }

    /**
     * Removes the first member with this user id from mUsers and from mEntry's own list, then
     * re-filters and redraws the grid. The member row is hidden when no one is left.
     */
    private void reMoveMeber(Integer second) {
        {
            for (OrganizeMemberEntry entry : mUsers) {
                if (second.intValue() == entry.getUserId()) {
                    mUsers.remove(entry);
                    break;
                }
            }

            List<OrganizeMemberEntry> list = mEntry.getUserEntrys();
            if (list != null) {
                for (OrganizeMemberEntry entry : list) {
                    if (second.intValue() == entry.getUserId()) {
                        list.remove(entry);
                        break;
                    }
                }
            }

            reMoveInvaMember(mUsers);
            mUserImgAdapter.setData(mUsers);

            if (mUsers == null || mUsers.isEmpty()) {
                mLinOrgMember.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Removes every entry whose user id is 0, working in place. The index only advances when
     * nothing was removed, so neighboring zero ids are all caught: [5, 0, 0, 7] becomes [5, 7].
     */
    private void reMoveInvaMember(ArrayList<OrganizeMemberEntry> mUsers) {
        int i = 0;
        while (i < mUsers.size()) {
            if (mUsers.get(i).getUserId() == 0) {
                mUsers.remove(i);
                continue;
            }
            i++;
        }
    }

    /**
     * Each location fix replaces rmLocation, which sign-in reads.
     */
    @Override
    public void onReceiveLocation(BDLocation bdLocation) {
        rmLocation = new RMLocation(bdLocation);
    }

    /**
     * Starts location updates while the screen is visible and seeds rmLocation with the last known
     * fix, so sign-in can work before a new fix arrives.
     */
    @Override
    public void onResume() {
        super.onResume();
        rmLocation = RMLocationManager.getInstance().getCurrentLocation();
        RMLocationManager.getInstance().addListener(this);
        RMLocationManager.getInstance().start();
    }

    private View orgShareLayout;
    private View orgContactsLayout;
    private View orgSignLayout;

    /**
     * Handles the views registered with `this`: share, contact, sign, certification, subscribe and
     * VIP. Share, contact and sign follow the same rules as their counterparts in
     * mOnClickListener.
     */
    @Override
    public void onClick(View v) {

        int id = v.getId();
        if (id == R.id.org_share_layout) {
            viewShareFile();
        } else if (id == R.id.org_contact_layout) {

            UserEntity user = ServiceManager.getInstance().getIOrganizeService().getServiceUser(mOrgId);
            if (user != null) {
                ChatUI.actionLuanch(getActivity(), user.getUserId(), user.getUserNickName());
            } else {
                if (!ProductConfig.isKCB()) {
                    ServiceManager.getInstance().getIOrganizeService().reqOrgService(mOrgId, null);
                }
            }
        } else if (id == R.id.org_sign_layout) {

            if (!isCreater() && !isUser()) {

                showAlertConfirmTip(getString(R.string.no_right_sign), null);
            } else if (rmLocation == null || TextUtils.isEmpty(rmLocation.getAddress())) {

                showAlertConfirmTip(getString(R.string.no_location), null);
            } else {

                ServiceManager.getInstance().getIOrganizeService().reqSign(mOrgId,
                        rmLocation.getLatitude() + "," + rmLocation.getLongitude(), rmLocation.getAddress(),
                        mCallBack);

            }
        } else if (id == R.id.org_auth_layout) {
            // Opens the certification page at the record's URL. The row is only made clickable
            // when the record has certification text.
            CampusDetailActivity.actionLunch(getActivity(),mEntry.getAuthUrl(),7);
        } else if (id == R.id.org_sub_btn) {
            // This button only subscribes; unsubscribing is done through the title menu.
            if (!isSubed()) {
                subOrg();
            }
        } else if (id == R.id.org_vip_btn) {
            // The VIP button opens the dedicated-service screen for this organization.
            DedicatedServiceActivity.launch(getActivity(), mOrgId);
        }
    }

    /**
     * Checks the current user's own VIP end time. 0 prompts to open VIP details, a time already
     * past prompts with the expired message, and anything else returns true.
     */
    private boolean checkAhth() {
        boolean result = false;
        long time = ServiceManager.getInstance().getIAuthService().getSelfInfo().getVipEndTime();
        if (time == 0) {
            DialogUtil.showTwoButtonDialog(getActivity(), new DialogParams(null,
                    getString(R.string.leavemsg_no_vip_permission), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (v.getId() == R.id.dialog_sure_btn) {
                        VipDetailActivity.actionLuanch(getActivity());
                    }
                }
            }));
        } else if (time < DateUtil.currentTime()) {
            DialogUtil.showTwoButtonDialog(getActivity(), new DialogParams(null,
                    getString(R.string.leavemsg_no_kcbvip_permission), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (v.getId() == R.id.dialog_sure_btn) {
                        VipDetailActivity.actionLuanch(getActivity());
                    }
                }
            }));
        } else{
            result = true;
        }
        return result;
    }
    /**
     * Opens the shared-file list if the user may see it. KCB-future always allows it; other
     * products check the user's VIP status and role first.
     */
    private void viewShareFile() {
        if (ProductConfig.isKCBFuture()) {
            ShareFileListActiviity.actionlunch(getActivity(), mOrgId,
                    ServiceManager.getInstance().getIAuthService().getSelfId() != mEntry.getCreater() ? false : true
                    , mEntry.getActor());
        } else {
            long time = ServiceManager.getInstance().getIAuthService().getSelfInfo().getVipEndTime();
            // Operator precedence groups this as (time != 0 && isVip()) || isUser() ||
            // isCreater(), so members and the creator get in even without VIP time.
            if (time != 0 && isVip() || isUser() || isCreater()) {
                ShareFileListActiviity.actionlunch(getActivity(), mOrgId,
                        ServiceManager.getInstance().getIAuthService().getSelfId() != mEntry.getCreater() ? false : true
                        , mEntry.getActor());
            }else if (time == 0) {
                // With no VIP time at all, the user is offered the VIP details page.
                DialogUtil.showTwoButtonDialog(getActivity(), new DialogParams(null,
                        getString(R.string.leavemsg_no_vip_permission), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (v.getId() == R.id.dialog_sure_btn) {
                            VipDetailActivity.actionLuanch(getActivity());
                        }
                    }
                }));
            } else {
                // With VIP time but not the organization's VIP, member or creator, an information
                // dialog is shown whose dismiss does nothing.
                DialogUtil.showOneButtonDialog(getActivity(),
                        new DialogParams(null, getString(R.string.leavemsg_no_orgvip_permission), null,
                                new DialogInterface.OnDismissListener() {

                                    @Override
                                    public void onDismiss(DialogInterface dialog) {

                                    }
                                }));

            }
        }
    }

    /**
     * True when the member has a name that is neither empty nor the one literal name excluded
     * here; getView then shows that name instead of the nickname.
     */
    private boolean meberDataReady(OrganizeMemberEntry entry) {
        return entry != null && !TextUtils.isEmpty(entry.getName()) && !"委员".equals(entry.getName());
    }

    /**
     * Each role check below returns false while mEntry is null. The creator check compares the
     * current user id with the record's creator id.
     */
    private boolean isCreater() {
        return mEntry == null ? false : ServiceManager.getInstance().getIAuthService().getSelfId() == mEntry
                .getCreater();
    }

    /**
     * Membership is bit 4 of the actor: actor 5 (101) is a member, actor 3 (011) is not.
     */
    private boolean isUser() {
        return mEntry == null ? false : (4 == (mEntry.getActor() & 4));
    }

    private boolean isVip() {
        return mEntry == null ? false : mEntry.isVip();
    }

    private boolean isSubed() {
        return mEntry == null ? false : mEntry.isSubed();
    }

    /**
     * Unknown means a record is loaded but its actor is still 0.
     */
    private boolean isUnKnow() {
        return mEntry != null && mEntry.getActor() == 0;
    }

    /**
     * Maps the organization type to the icon drawn after the title: types 1, 2, 4, 8 and 16 each
     * have a drawable, and any other value gives null.
     */
    public Drawable getOrgImage(int _type) {

        Drawable _imageDrawable;
        Resources _res = getResources();
        switch (_type) {
            case 1:
                _imageDrawable = _res.getDrawable(R.drawable.yanpeishi);
                break;
            case 2:
                _imageDrawable = _res.getDrawable(R.drawable.qita);
                break;
            case 4:
                _imageDrawable = _res.getDrawable(R.drawable.mendian);
                break;
            case 8:
                _imageDrawable = _res.getDrawable(R.drawable.gongsi);
                break;
            case 16:
                _imageDrawable = _res.getDrawable(R.drawable.jigou);
                break;
            default:
                _imageDrawable = null;
        }

        return _imageDrawable;
    }

    /**
     * Full member list for this organization, shared by the loading code, the removal code and
     * inviteMber. The adapter copies at most three of its entries.
     */
    private ArrayList<OrganizeMemberEntry> mUsers = new ArrayList<OrganizeMemberEntry>();

    /**
     * Member preview for the grid. setData copies a capped slice and asks the friend service for
     * missing nicknames; the replies reach updateUserName through mCallBack.
     */
    public class UserImgAdapter extends BaseAdapter {

        private Context mContext;
        /**
         * Caches an item's views so a recycled row does not look them up again.
         */
        private class ViewHolder {
            HeadView head;
            TextView name;
            TextView sub;
            View line;
        }

        /**
         * Only the first three members of the list are shown.
         */
        private int MAX_USER_SHOW = 3;
        private AdapterView.OnItemClickListener mOnItemClickListener;
        private ArrayList<OrganizeMemberEntry> mList = new ArrayList<OrganizeMemberEntry>();

        public UserImgAdapter(Context context) {
            mContext = context;
        }

        /**
         * Rebuilds the list from the first MAX_USER_SHOW entries. Each entry's display name is set
         * from the friend cache; when the user is not cached, the id string is used until the
         * batch reply arrives.
         */
        private void setData(List<OrganizeMemberEntry> list) {
            mList.clear();
            for (int i = 0; i < list.size() && i < MAX_USER_SHOW; i++) {

                OrganizeMemberEntry netry = list.get(i);

                List<String> ids = new ArrayList<String>();
                // An id is queued when the user is not cached or the cached nickname is empty.
                // Each entry gets its own request, so up to three requests go out per call.
                UserEntity userEntity = ServiceManager.getInstance().getIFriendService().getUserInfo(netry.getUserId());
                if (userEntity != null) {
                    netry.setActUserName(userEntity.getUserNickName());
                    if (TextUtils.isEmpty(userEntity.getUserNickName())) {
                        ids.add(String.valueOf(userEntity.getUserId()));
                    }
                } else {
                    String strId = String.valueOf(netry.getUserId());
                    netry.setActUserName(strId);
                    ids.add(strId);
                }

                mList.add(netry);

                if (!ids.isEmpty()) {

                    ServiceManager.getInstance().getIFriendService().getUserInfoByBatch(ids, false,
                            mCallBack);
                }
            }
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public OrganizeMemberEntry getItem(int location) {
            return mList.get(location);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Applies fetched nicknames to every listed member with a matching id, then redraws.
         * Entries with no match keep their current name.
         */
        public void updateUserName(List<UserEntity> users) {
            for (UserEntity entry : users) {
                for (OrganizeMemberEntry user : mList) {
                    if (user.getUserId() == entry.getUserId()) {
                        user.setActUserName(entry.getUserNickName());
                    }
                }
            }
            notifyDataSetChanged();
        }

        /**
         * Binds one member row: avatar, then the name from meberDataReady or the nickname, then
         * the title or a no-label text.
         */
        @Override
        public View getView(int location, View contentView, ViewGroup parent) {

            ViewHolder holder;
            if (contentView == null) {

                holder = new ViewHolder();
                contentView = LayoutInflater.from(mContext).inflate(R.layout.org_user_item_layout, null);
                holder.head = (HeadView) contentView.findViewById(R.id.iv_org_mber_picture);
                holder.name = (TextView) contentView.findViewById(R.id.txt_org_meber_title);
                holder.sub = (TextView) contentView.findViewById(R.id.txt_org_mber_subject);
                holder.line = contentView.findViewById(R.id.iv_org_mber_line);
                contentView.setTag(holder);

            } else {
                holder = (ViewHolder) contentView.getTag();
            }

            // Rows after the first show the divider line above them.
            if (location > 0) {

                holder.line.setVisibility(View.VISIBLE);
            }

            if (location < mList.size()) {

                OrganizeMemberEntry netry = getItem(location);

                // The avatar is looked up by user id, with the display name passed along.
                holder.head.updateHead(netry.getUserId(), netry.getActUserName(), false, false);
                if (meberDataReady(netry)) {
                    holder.name.setText(netry.getName());
                } else {
                    holder.name.setText(netry.getActUserName());
                }
                holder.sub.setText(TextUtils.isEmpty(netry.getTitle()) ? getString(R.string.org_mber_no_label)
                        : netry.getTitle());
            } else {

                holder.head.setImageHeadRes(R.drawable.org_add_meber);
            }
            return contentView;
        }

        /**
         * Stores an item listener on the adapter; getView does not attach it to the rows.
         */
        public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
            mOnItemClickListener = onItemClickListener;
        }
    }

}
