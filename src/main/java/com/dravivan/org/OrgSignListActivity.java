/*
 * Shows the sign-in entries for one date, either for an organization id or, if none is given, for
 * an enterprise id, and loads them page by page. Requests go out through ServiceManager with this
 * activity as the callback. callback() turns each result into a message for mUIHandler, and the
 * handler updates the adapter, the tip text and the pull mode. Pages that come back full are
 * recorded in mPagelist, which getNextPage uses to choose the page that pull-up loading asks for.
 * Nickname notifications and finished head-image downloads both just redraw the list.
 */
package com.dravivan.org;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dravivan.basePro.service.Interface.IFriendService;
import com.dravivan.basePro.service.Interface.IOrganizeService;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dravivan.basePro.SecondaryActivity;
import com.dravivan.basePro.service.JBusiCallback;
import com.dravivan.basePro.service.JBusiNotifier;
import com.dravivan.basePro.service.entity.orgnaize.SignEntry;
import com.dravivan.basePro.service.impl.ServiceManager;
import com.dravivan.basePro.util.MediaFileHelper;
import com.dravivan.component.TitleModule;
import com.lanmenix.android.SimpleAdapter;
import com.lanmenix.util.DateViewUtil;
import com.lanmenix.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 签到列表
 *
 */
public class OrgSignListActivity extends SecondaryActivity implements
        OnRefreshListener2<ListView>, JBusiCallback, JBusiNotifier {
    private static final String TAG = OrgSignListActivity.class
            .getSimpleName();
    /**
     * Intent extra keys shared by the two launch helpers and onCreate; ORGID and ENTERPRISEID are
     * alternatives, and every request path checks ORGID first.
     */
    private static final String DATE = "date";
    private static final String ORGID = "orgid";
    private static final String ENTERPRISEID = "enterpriseid";
    /**
     * Message codes for mUIHandler: MSG_REFRESH_DONE and MSG_REFRESH_ERROR are posted from
     * callback(), UPDATE_NAME from notify().
     */
    private static final int MSG_REFRESH_DONE = 10;
    private static final int MSG_REFRESH_ERROR = 11;
    private static final int UPDATE_NAME = 20;

    private TitleModule titlemodule;
    private PullToRefreshListView pullToRefreshListView;
    private ListView listView;
    private SignAdapter mSignAdapter;
    private TextView tv_tip;
    /**
     * Page numbers of pages that came back full (20 entries), appended in the order they arrive;
     * getNextPage expects them in ascending order.
     */
    private List<Integer> mPagelist = new ArrayList<>();
    private String mDate;
    private String mOrgId;
    private String mEnterpriseId;

    /**
     * Opens the list for an organization, so onCreate queries the organize service.
     */
    public static void actionLuanch(Activity ct, String date, String orgId) {
        ct.startActivity(new Intent(ct.getBaseContext(),
                OrgSignListActivity.class).putExtra(DATE, date).putExtra(
                ORGID, orgId));
    }

    /**
     * Opens the list for an enterprise, so onCreate queries the department service instead.
     */
    public static void actionLuanch2(Activity ct, String date, String entId) {
        ct.startActivity(new Intent(ct.getBaseContext(),
                OrgSignListActivity.class).putExtra(DATE, date).putExtra(
                ENTERPRISEID, entId));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_org_sign_list_layout);
        mDate = getIntent().getStringExtra(DATE);
        mOrgId = getIntent().getStringExtra(ORGID);
        mEnterpriseId = getIntent().getStringExtra(ENTERPRISEID);
        // The organization id wins when both are present; with neither set, no request is sent and
        // the list stays empty. The first request always asks for page 1.
        if (!TextUtils.isEmpty(mOrgId)) {
            ServiceManager.getInstance().getIOrganizeService()
                    .reqGetSignList(mDate, mOrgId, 1, this);
        } else if (!TextUtils.isEmpty(mEnterpriseId)) {
            ServiceManager.getInstance().getIDepartmentService()
                    .reqGetSignList(mDate, mEnterpriseId, 1, this);
        }
        initTitle();
        initView();
    }

    private void initTitle() {
        titlemodule = new TitleModule(findViewById(R.id.title_container));
        titlemodule.setActionTitle(getString(R.string.sign_label_title));
        titlemodule.setActionLeftIcon(R.drawable.icon_back);
        titlemodule.setEvent(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.left_img_event_layout:// 返回
                        finish();
                        break;
                }
            }
        });
    }

    private void initView() {
        tv_tip = (TextView) findViewById(R.id.tv_tip);
        // Tapping the tip text retries page 1, choosing the service the same way onCreate does.
        tv_tip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(mOrgId)) {
                    ServiceManager.getInstance().getIOrganizeService()
                            .reqGetSignList(mDate, mOrgId, 1, OrgSignListActivity.this);
                } else if (!TextUtils.isEmpty(mEnterpriseId)) {
                    ServiceManager.getInstance().getIDepartmentService()
                            .reqGetSignList(mDate, mEnterpriseId, 1, OrgSignListActivity.this);
                }
            }
        });
        pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.act_list);
        pullToRefreshListView.setShowIndicator(false);
        // Only pull-down refresh is enabled at first; the handler switches to BOTH after a full
        // page, which also enables pull-up loading.
        pullToRefreshListView.setMode(Mode.DISABLED);
        pullToRefreshListView.setOnRefreshListener(this);
        pullToRefreshListView.setMode(Mode.PULL_FROM_START);
        listView = pullToRefreshListView.getRefreshableView();
        mSignAdapter = new SignAdapter(this);
        listView.setAdapter(mSignAdapter);
        listView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

            }
        });
    }

    /**
     * Pull-down reloads page 1; when page 1 arrives the handler empties the adapter before adding
     * the new entries.
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        if (!TextUtils.isEmpty(mOrgId)) {
            ServiceManager.getInstance().getIOrganizeService()
                    .reqGetSignList(mDate, mOrgId, 1, this);
        } else if (!TextUtils.isEmpty(mEnterpriseId)) {
            ServiceManager.getInstance().getIDepartmentService()
                    .reqGetSignList(mDate, mEnterpriseId, 1, this);
        }
    }

    /**
     * Pull-up asks for the page chosen by getNextPage rather than simply the last page plus one.
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        if (!TextUtils.isEmpty(mOrgId)) {
            ServiceManager.getInstance().getIOrganizeService()
                    .reqGetSignList(mDate, mOrgId, getNextPage(), this);
        } else if (!TextUtils.isEmpty(mEnterpriseId)) {
            ServiceManager.getInstance().getIDepartmentService()
                    .reqGetSignList(mDate, mEnterpriseId, getNextPage(), this);
        }
    }

    // first page missing from the loaded pages, otherwise the one after the last loaded page
    private int getNextPage() {
        int last = mPagelist.isEmpty() ? 0 : mPagelist.get(0);
        // Worked examples: [1,2,4] fails the gap test at i=2 (4-2>1) and returns 3; [1,2,3] ends
        // with last=3 and returns 4; an empty list returns 0+1=1; [1] returns 2.
        for (int i = 1; i < mPagelist.size(); i++) {
            if ((mPagelist.get(i) - mPagelist.get(i - 1)) > 1) {
                return (mPagelist.get(i - 1) + 1);
            } else {
                last = mPagelist.get(i);
            }
        }
        return (last + 1);
    }

    @SuppressWarnings("unchecked")
    private Handler mUIHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_REFRESH_DONE) {
                if (pullToRefreshListView != null && pullToRefreshListView.isRefreshing()) {
                    pullToRefreshListView.onRefreshComplete();
                }
                dismissProgress();
                // For a successful sign list, the callback object is a pair of the page number and
                // that page's entries; the cast is unchecked.
                Pair<Integer, List<SignEntry>> result = (Pair<Integer, List<SignEntry>>) msg.obj;
                if (mSignAdapter != null && result.second != null) {
                    tv_tip.setVisibility(View.GONE);
                    // Only a page of exactly 20 entries is recorded and turns on pull-up loading.
                    // A shorter page is treated as the last one, so its number is not stored and
                    // pull-up loading is turned off.
                    if (result.second.size() == 20) {
                        mPagelist.add(result.first);
                        pullToRefreshListView.setMode(Mode.BOTH);
                    } else {
                        pullToRefreshListView.setMode(Mode.PULL_FROM_START);
                    }
                    // Page 1 replaces the whole list, while any other page is appended to the
                    // entries already shown.
                    if (result.first == 1) {
                        mSignAdapter.setData(new ArrayList<SignEntry>());
                    }
                    mSignAdapter.addObjects(result.second);
                } else {
                    // When the entry list is null, only the text changes; the tip's visibility is
                    // left as it was.
                    tv_tip.setText(R.string.no_date_error);
                }
            } else if (msg.what == MSG_REFRESH_ERROR) {
                if (pullToRefreshListView != null && pullToRefreshListView.isRefreshing()) {
                    pullToRefreshListView.onRefreshComplete();
                }
                dismissProgress();
                // The error text appears only when nothing is displayed yet, so a failed page load
                // keeps the rows already loaded.
                if (mSignAdapter == null || mSignAdapter.getCount() == 0) {
                    tv_tip.setVisibility(View.VISIBLE);
                    tv_tip.setText(R.string.get_date_error);
                }
            } else if (msg.what == UPDATE_NAME) {
                // Redraws the rows so that updateView reads the nicknames again; the message
                // object is not used.
                if (mSignAdapter != null) {
                    mSignAdapter.notifyDataSetChanged();
                }
            }
        }

    };

    @Override
    public void callback(Object object, int serviceId, int funcId,
                         int errorDesc) {
        LogUtil.printInfo(TAG, "callback  serviceId:" + serviceId + "  funcId:" + funcId);
        // Only service ids 32 and 33 with function id 43 or FUNC_ID_OGZ_SIGN_LIST are handled; an
        // errorDesc of 0 means success, and any other value is posted as an error.
        switch (serviceId) {
            case 32:
            case 33:
                switch (funcId) {
                    case 43:
                    case IOrganizeService.FUNC_ID_OGZ_SIGN_LIST: {
                        if (errorDesc == 0) {
                            Message msg = mUIHandler.obtainMessage();
                            msg.obj = object;
                            msg.what = MSG_REFRESH_DONE;
                            msg.sendToTarget();
                        } else {
                            Message msg = mUIHandler.obtainMessage();
                            // The error code travels in arg1, but the handler does not read it.
                            msg.arg1 = errorDesc;
                            msg.what = MSG_REFRESH_ERROR;
                            msg.sendToTarget();
                        }
                    }
                    break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void notify(Object object, int serviceId, int notifyId) {
        // Only notification FUNC_ID_QUERY_BASE from service 99 is acted on, and it becomes an
        // UPDATE_NAME message.
        switch (serviceId) {
            case 99:
                switch (notifyId) {
                    case IFriendService.FUNC_ID_QUERY_BASE:
                        mUIHandler.obtainMessage(UPDATE_NAME, object)
                                .sendToTarget();
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Row adapter for SignEntry items that supplies the row layout and view holder and fills each
     * row from its entry.
     */
    class SignAdapter extends SimpleAdapter {
        private MediaFileHelper mediaFileHelper;

        public SignAdapter(Context context) {
            super(context);
            mediaFileHelper = new MediaFileHelper(context);
            // mFileDownLoadCallback is a field initializer of the activity, so it already exists
            // when initView builds this adapter.
            mediaFileHelper.setFileDownLoadCallback(mFileDownLoadCallback);
        }

        @Override
        protected int getViewStyle() {
            return R.layout.org_sign_item;
        }

        @Override
        protected void updateView(ISimpleViewHolder viewHolder, int location) {
            ViewHolder holder = (ViewHolder) viewHolder;
            final SignEntry entry = (SignEntry) getItem(location);
            // The head image is fetched by the user id as a string, and ic_head is shown until the
            // download completes.
            mediaFileHelper.showUserHeadRoundDownload(String.valueOf(entry.getuId()), holder.head, location, R.drawable.ic_head);
            // The nickname is looked up from the friend service each time a row is bound, so a
            // later UPDATE_NAME redraw shows any newer value.
            holder.name.setText(ServiceManager.getInstance().getIFriendService().getUserNick(entry.getuId()));
            holder.address.setText(entry.getAddress());
            holder.time.setText(DateViewUtil.getTimeString(entry.getTime(), getResources()));
        }

        @Override
        protected ISimpleViewHolder getViewHolder(View view) {
            ViewHolder holder = new ViewHolder();
            holder.head = (ImageView) view.findViewById(R.id.org_sign_img_head);
            holder.name = (TextView) view.findViewById(R.id.org_sign_txt_name);
            holder.address = (TextView) view.findViewById(R.id.org_sign_txt_address);
            holder.time = (TextView) view.findViewById(R.id.org_sign_txt_time);
            return holder;
        }

        class ViewHolder implements ISimpleViewHolder {
            ImageView head;
            TextView name;
            TextView address;
            TextView time;
        }
    }

    /**
     * Every finished download redraws the whole list, because nothing here maps a download to a
     * single row.
     */
    private MediaFileHelper.FileDownLoadCallback mFileDownLoadCallback = new MediaFileHelper.FileDownLoadCallback() {
        @Override
        public void onFileDownload(MediaFileHelper.UiParams obj) {
            mSignAdapter.notifyDataSetChanged();
        }
    };
}
