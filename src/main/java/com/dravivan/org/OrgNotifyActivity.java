/*
 * Shows the organization notification list. onCreate builds the title and a list whose pulling is
 * turned off, loads the stored notifications on a background pool thread, hands them to
 * OrgNotifyAdapter on the UI thread, and sets the stored notification status to 1. The activity
 * registers itself for eight organize push ids in onCreate and removes the same eight in
 * onDestroy. Each matching push, each answer callback and each return from a detail screen reloads
 * the list from the local table. Tapping an unanswered row opens a contact or organization detail
 * screen for a result.
 */
package com.dravivan.org;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.dravivan.basePro.service.Interface.IOrganizeService;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dravivan.basePro.SecondaryActivity;
import com.dravivan.basePro.service.JBusiCallback;
import com.dravivan.basePro.service.JBusiNotifier;
import com.dravivan.basePro.service.database.org.OrganizeNotifyTable;
import com.dravivan.basePro.service.database.org.OrganizeTable;
import com.dravivan.basePro.service.entity.orgnaize.ApplyEntry;
import com.dravivan.basePro.service.entity.orgnaize.NotifyEntry;
import com.dravivan.basePro.service.impl.ServiceManager;
import com.dravivan.basePro.util.ResourceUtil;
import com.dravivan.component.TitleSecondModule;
import com.lanmenix.util.DeviceHelper;
import com.lanmenix.util.LogUtil;
import com.lanmenix.util.ThreadPoolManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own refresh listener, push notifier and service callback, so the adapter and the
 * organize service both report back to this same instance.
 */
public class OrgNotifyActivity extends SecondaryActivity
        implements PullToRefreshBase.OnRefreshListener2<ListView>, JBusiNotifier, JBusiCallback {

    private final static String TAG = OrgNotifyActivity.class.getSimpleName();

    private PullToRefreshListView pullToRefreshListView;
    private ListView listView;
    private OrgNotifyAdapter adapter;
    private TextView emptyView;

    private TitleSecondModule titleModule;

    /**
     * Starts the screen from the caller's base context with no extras; onCreate then fills the
     * list from the local notification table.
     */
    public static void actionLuanch(Activity activity){
        activity.startActivity(new Intent(activity.getBaseContext(), OrgNotifyActivity.class));
    }

    protected static final int MSG_REFRESH_DONE = 0x01;
    /**
     * Both detail screens opened from a row use this one request code, so onActivityResult reloads
     * after either of them.
     */
    protected static final int REQ_CODE_CONDETAIL = 0x3E2;

    /**
     * Created while the activity is being constructed on the main thread, so messages run there. A
     * MSG_REFRESH_DONE message ends a running refresh animation, and any other what value is
     * ignored.
     */
    private Handler UIHandler = new Handler(){
        @Override
        public void handleMessage(Message msg){
            switch (msg.what){
                case MSG_REFRESH_DONE:
                    // The checks stop onRefreshComplete from running before initView has built the
                    // list or when no refresh is in progress.
                    if (pullToRefreshListView != null && pullToRefreshListView.isRefreshing()){
                        pullToRefreshListView.onRefreshComplete();
                    }
                    break;

            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_orgnotify_layout);
        initTitle();
        initView();
        // The query runs off the UI thread, so onCreate goes on to the registrations below before
        // the list is filled.
        loadData(true);
        // mark notifications as read
        OrganizeNotifyTable.getInstance().updateStatus(1);

        // Each id registered here has a matching unRegistNotifier in onDestroy and a case in
        // notify. A new id must be added in all three places, or its push is ignored or its
        // registration stays behind.
        ServiceManager.getInstance().getIOrganizeService().registNotifier(IOrganizeService.FUNC_ID_OGZ_MEM_DEL_PUSH, this);
        ServiceManager.getInstance().getIOrganizeService().registNotifier(IOrganizeService.FUNC_ID_OGZ_APPLY_PUSH, this);
        ServiceManager.getInstance().getIOrganizeService().registNotifier(IOrganizeService.FUNC_ID_OGZ_PUSH_YAOQING, this);
        ServiceManager.getInstance().getIOrganizeService().registNotifier(IOrganizeService.FUNC_ID_OGZ_APPLY_ANS_PUSH, this);
        ServiceManager.getInstance().getIOrganizeService().registNotifier(IOrganizeService.FUNC_ID_OGZ_YAOOING_ANS_PUSH, this);
        ServiceManager.getInstance().getIOrganizeService().registNotifier(IOrganizeService.FUNC_ID_OGZ_DEL_PUSH, this);
        ServiceManager.getInstance().getIOrganizeService().registNotifier(IOrganizeService.FUNC_ID_OGZ_APPLY_ANS_PUSH_U, this);
        ServiceManager.getInstance().getIOrganizeService().registNotifier(2101332, this);

    }

    private void initTitle() {
        titleModule = new TitleSecondModule(findViewById(R.id.title_container),this,null);
        titleModule.setActionTitle(getString(R.string.str_orgnotify_title));
    }

    private void initView() {
        emptyView = (TextView) ResourceUtil.findViewById(this,R.id.empty_tip_txt);
        pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.act_list);
        pullToRefreshListView.setShowIndicator(false);
        // With pulling disabled, the user cannot start a refresh. Reloads come from onCreate,
        // pushes, answer callbacks and returns from the detail screens.
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
        pullToRefreshListView.setOnRefreshListener(this);
        listView = pullToRefreshListView.getRefreshableView();

        // The activity is passed as the adapter's JBusiCallback, so answers sent from a row's
        // label arrive in callback below.
        adapter = new OrgNotifyAdapter(this,this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position is offset by the list header
                NotifyEntry item = adapter.getItem(position-1);
                // Only rows that have an ApplyEntry with ack 0 react. Type 11 opens the contact
                // screen, type 20 opens the organization detail, and any other type or ack does
                // nothing.
                ApplyEntry data = item.getApplyEntry();
                if(data != null && data.getAck() == 0) {
                    if(data.getType() == 11) {
                        try {
                            // The contact screen is looked up by class name, so a missing class
                            // throws and is only logged. The NotifyEntry is sent whole as an
                            // extra, which the putExtra overloads allow only for Serializable or
                            // Parcelable values.
                            Intent intent = new Intent(OrgNotifyActivity.this, Class.forName("com.lanmenix.coreBusi.contact.ContactInfoActivity"))
                                    .putExtra("INVITE_ID", data.getUserId())
                                    .putExtra("INVITE_NAME", data.getNickName())
                                    .putExtra("ORG_NOTIFY", item);
                            startActivityForResult(intent, REQ_CODE_CONDETAIL);
                        } catch (Exception e) {
                            LogUtil.e(TAG, "to personInfoActivity error:", e);
                        }
                    } else if(data.getType() == 20) {
                        // The detail screen opens when the organization is already stored locally
                        // or the network is connected. Otherwise a system error tip is shown and
                        // nothing opens.
                        if(OrganizeTable.getInstance().exist(data.getOrgId())
                                || DeviceHelper.isNetConnect(getApplicationContext())){
                            OrgDetailActivity.actionLuanch(
                                    OrgNotifyActivity.this, data.getOrgId(), item, REQ_CODE_CONDETAIL);
                        } else {
                            showTip(getString(R.string.system_error));
                        }

                    }
                }

            }
        });
    }

    /**
     * Fills a new list from OrganizeNotifyTable on a pool thread, then on the UI thread swaps it
     * into the adapter and shows or hides the empty tip. Passing true dismisses any current dialog
     * before showing the loading one, so two dialogs do not stack. Reloads from pushes, callbacks
     * and results pass false.
     */
    private void loadData(boolean isShowWaitDialog) {
        if(isShowWaitDialog) {
            dismissProgress();
            showProgress(getString(R.string.load_wait));
        }
        ThreadPoolManager.getIns().executeInSiglePool(new Runnable() {
            @Override
            public void run() {
                // Each load makes its own list, so the adapter never holds a list that the worker
                // is still filling.
                final List<NotifyEntry> contents = new ArrayList<NotifyEntry>();
                OrganizeNotifyTable.getInstance().queryNotifys(contents);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgress();
                        if(adapter != null){
                            adapter.setDataSource(contents);
                        }
                        // The empty tip is shown when the query returned zero rows and hidden
                        // otherwise.
                        if(adapter.isEmpty()){
                            emptyView.setVisibility(View.VISIBLE);
                        } else {
                            emptyView.setVisibility(View.GONE);
                        }

                    }
                });
            }
        });

    }


    /**
     * Left empty because initView sets the mode to DISABLED, so the user cannot pull the list.
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

    }

    /**
     * Pushes from any other service are dropped after logging. Each listed organize push sets the
     * stored status to 1 again while this screen is open, then reloads without a dialog.
     */
    @Override
    public void notify(Object object, int serviceId, int notifyId) {
        LogUtil.printInfo(TAG, "notify  serviceId:" + serviceId + "  notifyId:" + notifyId);
        if(serviceId != IOrganizeService.SERVICE_ID_ORGANIZE){
            return;
        }

        // organize notifications registered in onCreate
        switch (notifyId){
            case IOrganizeService.FUNC_ID_OGZ_PUSH_YAOQING:
            case IOrganizeService.FUNC_ID_OGZ_APPLY_PUSH:
            case IOrganizeService.FUNC_ID_OGZ_APPLY_ANS_PUSH:
            case IOrganizeService.FUNC_ID_OGZ_APPLY_ANS_PUSH_U:
            case IOrganizeService.FUNC_ID_OGZ_MEM_DEL_PUSH:
            case IOrganizeService.FUNC_ID_OGZ_DEL_PUSH:
            case IOrganizeService.FUNC_ID_OGZ_YAOOING_ANS_PUSH:
            case 2101332:

                OrganizeNotifyTable.getInstance().updateStatus(1);
                loadData(false);

                break;

        }
    }

    /**
     * Receives the results of answer requests sent by the adapter's PosListener. Only the
     * invite-answer and apply-answer ids reload the list, so the row shows its new ack. errorDesc
     * is not read, so the reload happens whatever it holds.
     */
    @Override
    public void callback(Object object, int serviceId, int funcId, int errorDesc) {
        LogUtil.printInfo(TAG, "callback  serviceId:" + serviceId + "  funcId:" + funcId);
        if(serviceId != IOrganizeService.SERVICE_ID_ORGANIZE){
            return;
        }
        switch (funcId){
            case IOrganizeService.FUNC_ID_OGZ_YAOQING_ANS: // answer to an invite
            case IOrganizeService.FUNC_ID_OGZ_APPLY_ANS: // result of processing an apply
                loadData(false);
                break;
        }

    }

    @Override
    protected void onDestroy() {
        // Removes the same eight ids registered in onCreate, before the base class is torn down,
        // so the service stops holding this activity for them.
        ServiceManager.getInstance().getIOrganizeService().unRegistNotifier(IOrganizeService.FUNC_ID_OGZ_MEM_DEL_PUSH, this);
        ServiceManager.getInstance().getIOrganizeService().unRegistNotifier(IOrganizeService.FUNC_ID_OGZ_APPLY_PUSH, this);
        ServiceManager.getInstance().getIOrganizeService().unRegistNotifier(IOrganizeService.FUNC_ID_OGZ_PUSH_YAOQING, this);
        ServiceManager.getInstance().getIOrganizeService().unRegistNotifier(IOrganizeService.FUNC_ID_OGZ_APPLY_ANS_PUSH, this);
        ServiceManager.getInstance().getIOrganizeService().unRegistNotifier(IOrganizeService.FUNC_ID_OGZ_YAOOING_ANS_PUSH, this);
        ServiceManager.getInstance().getIOrganizeService().unRegistNotifier(IOrganizeService.FUNC_ID_OGZ_DEL_PUSH, this);
        ServiceManager.getInstance().getIOrganizeService().unRegistNotifier(IOrganizeService.FUNC_ID_OGZ_APPLY_ANS_PUSH_U, this);
        ServiceManager.getInstance().getIOrganizeService().unRegistNotifier(2101332, this);
        super.onDestroy();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Reloads for REQ_CODE_CONDETAIL whatever the resultCode, so coming back from a detail
        // screen without acting also refreshes the list.
        if (requestCode == REQ_CODE_CONDETAIL){
            loadData(false);
        }
    }
}
