/*
 * Lists organization notifications and friend invitations as one merged, sorted list and keeps it
 * current while the screen is open. onCreate registers for service pushes, binds the list to a
 * NotifyAdapter, loads the data on a pool thread and marks both stores as read. Pushes arrive in
 * notify, which marks the stores read again and reloads without a dialog. Results of accept
 * actions started from the adapter arrive in callback, because this Activity is handed to the
 * adapter as its JBusiCallback. onDestroy removes the same registrations that initTitle makes.
 */
package com.lanmenix.coreBusi.contact;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dravivan.basePro.service.Interface.IFriendService;
import com.dravivan.basePro.service.Interface.IOrganizeService;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dravivan.basePro.SecondaryActivity;
import com.dravivan.basePro.service.JBusiCallback;
import com.dravivan.basePro.service.JBusiNotifier;
import com.dravivan.basePro.service.database.FriendInviteTable;
import com.dravivan.basePro.service.database.org.OrganizeNotifyTable;
import com.dravivan.basePro.service.entity.FriendInvite;
import com.dravivan.basePro.service.entity.Interface.INotifyEntry;
import com.dravivan.basePro.service.entity.orgnaize.ApplyEntry;
import com.dravivan.basePro.service.entity.orgnaize.NotifyEntry;
import com.dravivan.basePro.service.impl.ServiceManager;
import com.dravivan.basePro.util.ResourceUtil;
import com.dravivan.component.TitleSecondModule;
import com.lanmenix.coreBusi.R;
import com.lanmenix.util.LogUtil;
import com.lanmenix.util.ThreadPoolManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 通知中介
 */
public class NotifyActivity extends SecondaryActivity implements PullToRefreshBase.OnRefreshListener2<ListView>, JBusiNotifier,JBusiCallback {
    private static final String TAG = NotifyActivity.class.getSimpleName();
    protected static final int REQ_CODE_CONDETAIL = 994;
    protected static final int MSG_REFRESH_DONE = 1;

    private PullToRefreshListView pullToRefreshListView;
    private ListView listView;
    private NotifyAdapter adapter;
    private TitleSecondModule titleModule;



    public static void actionLuanch(Activity activity){
        activity.startActivity( new Intent(activity.getBaseContext(),
                NotifyActivity.class));
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notify_layout);
        initTitle();
        initView();
        loadData(true);
        updateMessageRead();
    }


    // 1 标题
    private void initTitle() {
        this.titleModule = new TitleSecondModule(findViewById(R.id.title_container),this, null);
        this.titleModule.setActionTitle(this.getString(R.string.str_orgnotify_title_ext));

        // Each push id registered here has a matching case in notify and a matching unregister in
        // onDestroy, so adding or removing an id means changing all three places.
        ServiceManager.getInstance().getIOrganizeService().registNotifier(IOrganizeService.FUNC_ID_OGZ_MEM_DEL_PUSH, this);
        ServiceManager.getInstance().getIOrganizeService().registNotifier(IOrganizeService.FUNC_ID_OGZ_APPLY_PUSH, this);
        ServiceManager.getInstance().getIOrganizeService().registNotifier(IOrganizeService.FUNC_ID_OGZ_PUSH_YAOQING, this);
        ServiceManager.getInstance().getIOrganizeService().registNotifier(IOrganizeService.FUNC_ID_OGZ_APPLY_ANS_PUSH, this);
        ServiceManager.getInstance().getIOrganizeService().registNotifier(IOrganizeService.FUNC_ID_OGZ_YAOOING_ANS_PUSH, this);
        ServiceManager.getInstance().getIOrganizeService().registNotifier(IOrganizeService.FUNC_ID_OGZ_DEL_PUSH, this);
        ServiceManager.getInstance().getIOrganizeService().registNotifier(IOrganizeService.FUNC_ID_OGZ_APPLY_ANS_PUSH_U, this);
        ServiceManager.getInstance().getIOrganizeService().registNotifier(2101332,this);

        ServiceManager.getInstance().getIFriendService().registNotifier(IFriendService.NOTIFY_ID_ADD_INVITE, this);
        ServiceManager.getInstance().getIFriendService().registNotifier(IFriendService.NOTIFY_ID_FULL_SYNC, this);
    }


    // 2 view
    private void initView() {
        pullToRefreshListView =  (PullToRefreshListView) findViewById(R.id.act_list);
        pullToRefreshListView.setShowIndicator(false);
        // Pull gestures are off, so the two refresh callbacks below do nothing; the list reloads
        // only through notify and callback.
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
        pullToRefreshListView.setOnRefreshListener(this);
        // Shown while the adapter count is 0, which also covers the time before the first load
        // finishes, since getCount returns 0 for null data.
        pullToRefreshListView.setEmptyView(findViewById(R.id.act_no_notification));
        listView =  pullToRefreshListView.getRefreshableView();
        // Passing this as the callback routes the results of accept buttons in the rows back to
        // callback below.
        adapter = new NotifyAdapter(this,this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The click position counts a header row ahead of the adapter's items, so one is
                // subtracted to get the adapter index.
                INotifyEntry entry = adapter.getItem(position - 1);
                if (entry instanceof NotifyEntry ){
                    onOrgNotifyClick((NotifyEntry)entry);
                }else{
                    // The list is built only from organization NotifyEntry items and FriendInvite
                    // items, so every other entry here is a FriendInvite.
                    FriendInvite invite = (FriendInvite)entry;
                    // Status 1 opens nothing; any other status opens ContactInfoActivity for the
                    // inviting user.
                    if (invite.getStatus() != 1){
                        ContactInfoActivity.actionLuanch(NotifyActivity.this,invite.getUserId(),invite.getUserName());
                    }
                }
            }
        });

    }

    // 3 loadData
    private void loadData(boolean isShowWaitDialog) {
        if(isShowWaitDialog){
            // Closes any dialog already shown before opening the wait dialog, so a new load does
            // not leave two on screen.
            dismissProgress();
            showProgress(getString(R.string.load_wait));
        }

        // The table queries run off the UI thread; only the inner runOnUiThread block touches
        // views.
        ThreadPoolManager.getIns().executeInSiglePool(new Runnable() {
            @Override
            public void run() {

                final List<INotifyEntry> contents = new ArrayList<INotifyEntry>();
                OrganizeNotifyTable.getInstance().queryNotifysAll(contents);
                List<INotifyEntry> friendInvite = new ArrayList<INotifyEntry>();
                FriendInviteTable.getInstance().queryInvitesNotify(friendInvite);
                contents.addAll(friendInvite);
                // Sorting uses the entries' natural ordering, so organization and friend items
                // interleave by their compareTo rather than by source.
                Collections.sort(contents);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Called even when the load started without a dialog (isShowWaitDialog
                        // false).
                        dismissProgress();
                        if (adapter != null) {
                            adapter.setDataSource(contents);
                        }
                    }
                });
            }
        });


    }

    /**
     * Writes status 1 to both tables; this runs at open and on every handled push, so entries that
     * arrive while the screen is visible are marked at once.
     */
    private void updateMessageRead(){
        OrganizeNotifyTable.getInstance().updateStatus(1);
        FriendInviteTable.getInstance().updateInviteReadStatus(1);
    }


    private void onOrgNotifyClick(NotifyEntry item){
        ApplyEntry data = item.getApplyEntry();
        if(data != null){
            // Only ack 1 together with type 90 opens the detail page; any other combination, or a
            // null ApplyEntry, does nothing.
            if(data.getAck() != 1 || data.getType() != 90){
                return;
            }
            try{
                // The class is resolved by name at run time; if it cannot be loaded, the exception
                // is printed and nothing opens.
                Intent intent = new Intent(this, Class.forName("com.dravivan.org.OrgDetailActivity"));
                intent.putExtra("ORG_ID",data.getOrgId());
                startActivity(intent);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }




    // 5 refresh
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

    }


    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

    }

    @Override
    public void notify(Object object, int serviceId, int notifyId) {
        LogUtil.d(TAG,"notify  serviceId:" + serviceId + "  notifyId:" + notifyId);
        // Pushes from other services are ignored before the id switch.
        if(serviceId != IOrganizeService.SERVICE_ID_ORGANIZE && serviceId != IFriendService.SERVICE_ID){
            return;
        }

        // Every listed id gets the same handling, and ids not listed fall through without effect.
        switch (notifyId){
            case IOrganizeService.FUNC_ID_OGZ_MEM_DEL_PUSH:
            case IOrganizeService.FUNC_ID_OGZ_APPLY_PUSH:
            case IOrganizeService.FUNC_ID_OGZ_PUSH_YAOQING:
            case IOrganizeService.FUNC_ID_OGZ_APPLY_ANS_PUSH:
            case IOrganizeService.FUNC_ID_OGZ_YAOOING_ANS_PUSH:
            case IOrganizeService.FUNC_ID_OGZ_DEL_PUSH:
            case IOrganizeService.FUNC_ID_OGZ_APPLY_ANS_PUSH_U:
            case 2101332:
            case IFriendService.NOTIFY_ID_ADD_INVITE:
            case IFriendService.NOTIFY_ID_FULL_SYNC:
                updateMessageRead();
                // false means reloads triggered by pushes run without a wait dialog.
                loadData(false);
                break;
        }
    }

    @Override
    public void callback(Object object, int serviceId, int funcId, int errorDesc) {
        LogUtil.d(TAG,"callback  serviceId:" + serviceId + "  funcId:" + funcId);
        if(serviceId != IOrganizeService.SERVICE_ID_ORGANIZE && serviceId != IFriendService.SERVICE_ID){
            return;
        }
        // Answers to organization invitations and applications reload whatever errorDesc is, while
        // a friend reply reloads only on 0 and otherwise shows the mapped error text.
        switch (funcId){
            case IOrganizeService.FUNC_ID_OGZ_YAOQING_ANS:
            case IOrganizeService.FUNC_ID_OGZ_APPLY_ANS:
                loadData(false);
                break;
            case IFriendService.FUNC_ID_REPLY_FRIEND_INVITE:
                if(errorDesc == 0){
                    loadData(false);
                }else{
                    showTip(ResourceUtil.getErrorString(errorDesc));
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Mirrors the registrations in initTitle one for one, so the services stop calling this
        // Activity once it is gone.
        ServiceManager.getInstance().getIOrganizeService().unRegistNotifier(IOrganizeService.FUNC_ID_OGZ_MEM_DEL_PUSH, this);
        ServiceManager.getInstance().getIOrganizeService().unRegistNotifier(IOrganizeService.FUNC_ID_OGZ_APPLY_PUSH, this);
        ServiceManager.getInstance().getIOrganizeService().unRegistNotifier(IOrganizeService.FUNC_ID_OGZ_PUSH_YAOQING, this);
        ServiceManager.getInstance().getIOrganizeService().unRegistNotifier(IOrganizeService.FUNC_ID_OGZ_APPLY_ANS_PUSH, this);
        ServiceManager.getInstance().getIOrganizeService().unRegistNotifier(IOrganizeService.FUNC_ID_OGZ_YAOOING_ANS_PUSH, this);
        ServiceManager.getInstance().getIOrganizeService().unRegistNotifier(IOrganizeService.FUNC_ID_OGZ_DEL_PUSH, this);
        ServiceManager.getInstance().getIOrganizeService().unRegistNotifier(IOrganizeService.FUNC_ID_OGZ_APPLY_ANS_PUSH_U, this);
        ServiceManager.getInstance().getIOrganizeService().unRegistNotifier(2101332,this);

        ServiceManager.getInstance().getIFriendService().unRegistNotifier(IFriendService.NOTIFY_ID_ADD_INVITE, this);
        ServiceManager.getInstance().getIFriendService().unRegistNotifier(IFriendService.NOTIFY_ID_FULL_SYNC, this);


        // super.onDestroy runs last, after every listener has been removed.
        super.onDestroy();
    }
}
