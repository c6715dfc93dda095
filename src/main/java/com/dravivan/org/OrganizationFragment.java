/*
 * Shows the locally stored organization push contents in a list, with opening, deleting and
 * searching from it. loadData reads either the pop-push table or the regular content table, chosen
 * by the activity's isPopPush extra. It reads on a single-thread pool and then fills the adapter
 * on the UI thread. The list is reloaded on creation, on each resume after the first, and when the
 * organize service reports either of the two push ids registered in onCreate. The registrations in
 * onCreate and the unregistrations in onDestroy must stay paired so the service never keeps a
 * notifier for a destroyed fragment.
 */
package com.dravivan.org;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.dravivan.basePro.service.Interface.IOrganizeService;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dravivan.basePro.BaseFragment;
import com.dravivan.basePro.service.JBusiNotifier;
import com.dravivan.basePro.service.database.org.OrganizeContentTable;
import com.dravivan.basePro.service.database.org.OrganizePopContentTable;
import com.dravivan.basePro.service.entity.orgnaize.OrganizeContent;
import com.dravivan.basePro.service.impl.BaseDataService;
import com.dravivan.basePro.service.impl.ServiceManager;
import com.dravivan.basePro.util.ResourceUtil;
import com.lanmenix.util.DialogUtil;
import com.lanmenix.util.LogUtil;
import com.lanmenix.util.ThreadPoolManager;

import java.util.List;

public class OrganizationFragment extends BaseFragment
        implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView>, JBusiNotifier {

    private static final String TAG = OrganizationFragment.class.getSimpleName();

    private PullToRefreshListView pullToRefreshListView;
    private TextView emptyView;
    private ListView listView;
    private OrganizationAdatper adapter;
    /**
     * Starts false so the first onResume, which follows the load already done in onCreateView,
     * does not load the list a second time.
     */
    private boolean isNeedUpdate = false;
    /**
     * Set once in onCreate from the activity's intent and read by loadData and by item clicks.
     */
    private boolean mIsPopPush = false;
    protected static final int MSG_REFRESH_DONE = 1;

    protected static final int REQ_CODE_CONLIST = 0x03E3;

    private Handler UIHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_REFRESH_DONE:
                    if (pullToRefreshListView != null && pullToRefreshListView.isRefreshing()) {
                        pullToRefreshListView.onRefreshComplete();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before onCreateView, because loadData reads this flag to pick its table.
        mIsPopPush = getActivity().getIntent().getBooleanExtra("isPopPush", false);
        // The same two ids are unregistered in onDestroy; the notify method reloads the list for
        // both.
        ServiceManager.getInstance().getIOrganizeService().registNotifier(IOrganizeService.FUNC_ID_OGZ_CONTENT_PUSH, this);
        ServiceManager.getInstance().getIOrganizeService().registNotifier(2098689, this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.fragment_orgnization, container, false);
        initView(mView);
        // Loads without a wait dialog; later reloads from onResume and notify also skip the
        // dialog.
        loadData(false);
        return mView;
    }


    private void initView(View view) {

        emptyView = ResourceUtil.findViewById(view, R.id.empty_tip_txt);
        pullToRefreshListView = (PullToRefreshListView) view.findViewById(R.id.act_list);
        pullToRefreshListView.setShowIndicator(false);
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
        pullToRefreshListView.setOnRefreshListener(this);
        listView = pullToRefreshListView.getRefreshableView();
        adapter = new OrganizationAdatper(getActivity());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The code treats list position 0 as a row that comes before the adapter's items,
                // so it subtracts 1 before the lookup; a null item does nothing.
                final OrganizeContent data = adapter.getItem(position - 1);
                if (data != null) {
                    // Opens the content list for the tapped item's organization and passes on the
                    // pop-push flag so that screen knows which source the item came from.
                    OrgContentListActivity.actionLuanch(
                            getActivity(), data.getOrgnizeId(), false , mIsPopPush);
                }
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Uses the same position shift as the click handler; returning true consumes the
                // long press even when no item matches.
                final OrganizeContent data = adapter.getItem(position - 1);
                if(data != null) {
                    DialogUtil.showMenuDialog(getActivity(), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The row is removed from the adapter right away, and the deletion is
                            // sent to the organize service separately.
                            adapter.deletePushContent(data.getContentId());
                            ServiceManager.getInstance().getIOrganizeService().deletePushContent(
                                    data.getContentId());
                        }
                    }, true, new String[]{getString(R.string.delete)});
                }
                return true;
            }
        });
        view.findViewById(R.id.search_view).setOnClickListener(this);
    }

    /**
     * With isShowWaitDialog true, any open progress dialog is dismissed before a new one is shown,
     * so repeated calls leave only one dialog.
     */
    private void loadData(boolean isShowWaitDialog) {
        if (isShowWaitDialog) {
            dismissProgress();
            showProgress(getString(R.string.load_wait));
        }
        // The table query runs off the UI thread on a single-thread pool, so overlapping reloads
        // run one after another.
        ThreadPoolManager.getIns().executeInSiglePool(new Runnable() {
            @Override
            public void run() {
                final List<OrganizeContent> contents = mIsPopPush ?
                        OrganizePopContentTable.getInstance().queryPushContents() :
                        OrganizeContentTable.getInstance().queryPushContents();
                final Activity ack = getActivity();
                // A fragment already detached from its activity drops the result instead of
                // touching its views.
                if (ack != null) {
                    ack.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dismissProgress();
                            if (adapter != null) {
                                adapter.setDataSource(contents);
                            }
                            // The empty tip is shown or hidden from the adapter's state after the
                            // new data is set.
                            if (adapter.isEmpty()) {
                                emptyView.setVisibility(View.VISIBLE);
                            } else {
                                emptyView.setVisibility(View.GONE);
                            }
                        }
                    });
                }
            }
        });
    }

    public void refreshSubscribe() {
        loadData(false);
    }

    /***
     * 点击事件
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.right_txt_event_layout) {
            createOrganization();
        } else if (v.getId() == R.id.left_img_event_layout) {
            toOrganizationNotifyList();
        } else if (v.getId() == R.id.search_view) {
            SearchRssActivity.actionLuanch(getActivity());
        }
    }

    /**
     * 创建订阅号
     */
    private void createOrganization() {
        CreateOrgActivity.actionLuanch(getActivity());
    }

    /**
     * 订阅号通知列表
     */
    private void toOrganizationNotifyList() {
        OrgNotifyActivity.actionLuanch(getActivity());
    }

    /**
     * Refreshes offline data only while the service reports a connection; otherwise the refresh
     * indicator is closed at once.
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        if (ServiceManager.getInstance().isConnected()) {
            new RefreshTask().execute();
        } else {
            pullToRefreshListView.onRefreshComplete();
        }
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
    }

    BaseDataService.StatusListener listener = new BaseDataService.StatusListener() {

        @Override
        public void onStatusChanged(final int curStatus) {
            // Status changes are ignored once isInvalid() reports true; otherwise setStatusTitle
            // runs on the UI thread.
            if (!isInvalid()) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setStatusTitle(curStatus);
                    }
                });
            }
        }
    };

    class RefreshTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            // Runs the offline refresh on the AsyncTask background thread and passes the status
            // listener along.
            BaseDataService.getInstance().refreshOfflineData(listener);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Closes the pull indicator on the UI thread after the background refresh returns.
            pullToRefreshListView.onRefreshComplete();
            super.onPostExecute(result);
        }

    }

    @Override
    public void notify(Object object, int serviceId, int notifyId) {
        LogUtil.printInfo(TAG, "notify  serviceId:" + serviceId + "  notifyId:" + notifyId);
        // Only notifications from the organize service are handled; others are just logged.
        if (serviceId == IOrganizeService.SERVICE_ID_ORGANIZE) {
            switch (notifyId) {
                // Both registered push ids trigger the same silent reload of the content list.
                case 2098689:
                    loadData(false);
                    break;
                case IOrganizeService.FUNC_ID_OGZ_CONTENT_PUSH:
                    loadData(false);
                    break;
                case IOrganizeService.FUNC_ID_OGZ_PUSH_YAOQING:
                case IOrganizeService.FUNC_ID_OGZ_APPLY_PUSH:
                case IOrganizeService.FUNC_ID_OGZ_APPLY_ANS_PUSH:
                case IOrganizeService.FUNC_ID_OGZ_APPLY_ANS_PUSH_U:
                case IOrganizeService.FUNC_ID_OGZ_MEM_DEL_PUSH:
                case IOrganizeService.FUNC_ID_OGZ_DEL_PUSH:
                case IOrganizeService.FUNC_ID_OGZ_YAOOING_ANS_PUSH:
                case 2101332:
                    final Activity ack = getActivity();
                    if (ack != null) {
                        ack.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                            }
                        });
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onDestroy() {
        ServiceManager.getInstance().getIOrganizeService().unRegistNotifier(IOrganizeService.FUNC_ID_OGZ_CONTENT_PUSH, this);
        ServiceManager.getInstance().getIOrganizeService().unRegistNotifier(2098689, this);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The first resume only sets the flag, and every later resume reloads the list, so content
        // changed while another screen was in front shows up on return.
        if (isNeedUpdate) {
            loadData(false);
        }
        if (!isNeedUpdate) {
            isNeedUpdate = true;
        }
    }

    private void setStatusTitle(int curStatus) {
        if (ServiceManager.getInstance().isConnected()) {
        }
    }

}
