/*
 * Shows a pull-to-refresh list of leave messages in one of two modes, chosen by whether an
 * organization id arrived in the launch intent. Without one, the user's own ask or answer messages
 * are read from the local push table. With one, the organization's messages are loaded through the
 * organize service and come back through mOrgLeaveCallback. Service notifications are registered
 * in onCreate and removed in onDestroy. Most of them pass through mJBusiNotifier into mHandler,
 * which patches single rows in the adapter; a new-message push instead reloads the whole list
 * through initData.
 */
package com.dravivan.org.leavemsg;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dravivan.basePro.service.Interface.IFriendService;
import com.dravivan.basePro.service.Interface.IOrganizeService;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dravivan.basePro.BaseActivity;
import com.dravivan.basePro.service.JBusiCallback;
import com.dravivan.basePro.service.JBusiNotifier;
import com.dravivan.basePro.service.database.org.LeaveMsgPushTable;
import com.dravivan.basePro.service.entity.orgnaize.ApplyEntry;
import com.dravivan.basePro.service.entity.orgnaize.LeaveEntity;
import com.dravivan.basePro.service.impl.ServiceManager;
import com.dravivan.basePro.util.ResourceUtil;
import com.dravivan.component.TitleModule;
import com.dravivan.org.R;
import com.lanmenix.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 留言列表
 */
public class LeaveMessageListActivity extends BaseActivity implements JBusiCallback, View.OnClickListener, JBusiNotifier {

    /**
     * Message codes for mHandler; each one selects which adapter update handleMessage applies to
     * the object attached to the message.
     */
    protected static final int UPDATE_NAME = 1;
    protected static final int UPDATE_STATUS = 2;
    protected static final int UPDATE_TIME = 3;
    protected static final int UPDATE_ORG_DEL = 4;

    /**
     * Intent extra keys read in onCreate; LEAVE_TYPE carries LEAVE_TYPE_ASK or LEAVE_TYPE_ANSWER,
     * which select both the title and the local table query.
     */
    private static final String ORG_ID = "ORG_ID";
    private static final String LEAVE_TYPE = "LEAVE_TYPE";
    private static final int LEAVE_TYPE_ASK = 1;
    private static final int LEAVE_TYPE_ANSWER = 2;

    /**
     * With no extras, mOrgId is null, so the own-message mode applies, and mLeaveType reads as 0,
     * so the title takes the default case and initData runs neither table query, leaving the list
     * empty.
     */
    public static void actionLuanch(Context context) {
        Intent intent = new Intent(context, LeaveMessageListActivity.class);
        context.startActivity(intent);
    }

    /**
     * Opens the own-message mode for the given type, since no organization id is set.
     */
    public static void actionLuanch(Context context, int leavemsgType) {
        Intent intent = new Intent(context, LeaveMessageListActivity.class);
        intent.putExtra(LEAVE_TYPE, leavemsgType);
        context.startActivity(intent);
    }

    /**
     * Opens the organization mode; any non-empty id makes isMyLeaveMsg return false.
     */
    public static void actionLuanch(Context context, String orgId) {
        Intent intent = new Intent(context, LeaveMessageListActivity.class);
        intent.putExtra(ORG_ID, orgId);
        context.startActivity(intent);
    }

    /**
     * Page length used by the organization callback to detect a short last page.
     */
    private static final int PAGE_SIZE = 10;
    private PullToRefreshListView listView;
    private LeaveMsgListAdapter adatper;
    private View emptyView;
    /**
     * Null or empty means own-message mode; every branch that picks a data source or adapter tests
     * this through isMyLeaveMsg.
     */
    private String mOrgId ;
    /**
     * The initial 3 never survives onCreate, which overwrites it with the extra, or with 0 when
     * the extra is absent.
     */
    private  int mLeaveType=3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leave_msg_list_layout);
        mOrgId = getIntent().getStringExtra(ORG_ID);
        mLeaveType= getIntent().getIntExtra(LEAVE_TYPE,0);
        // Order matters: initTitle reads mLeaveType set just above, and initData uses listView and
        // adatper, which only exist after initView.
        initTitle();
        initView();
        initData();
        //留言新消息
        ServiceManager.getInstance().getIOrganizeService().registNotifier(IOrganizeService.FUNC_ID_OGZ_LEAVE_PUSH, this);
        ServiceManager.getInstance().getIFriendService().registNotifier(IFriendService.FUNC_ID_QUERY_BASE, mJBusiNotifier);
        // 留言回复
        ServiceManager.getInstance().getIOrganizeService().registNotifier(IOrganizeService.NOTIFY_ID_OGZ_LEAVE_REPLAY, mJBusiNotifier);
        // 留言删除
        ServiceManager.getInstance().getIOrganizeService().registNotifier(IOrganizeService.NOTIFY_ID_OGZ_LEAVE_REPLAY_IGNORE, mJBusiNotifier);
        // 组织留言删除
        ServiceManager.getInstance().getIOrganizeService().registNotifier(IOrganizeService.FUNC_ID_OGZ_LEAVE_REPLAY_DETAIL, mJBusiNotifier);
        // 组织留言读取
        ServiceManager.getInstance().getIOrganizeService().registNotifier(IOrganizeService.FUNC_ID_OGZ_LEAVE_REPLAY_PUSH, mJBusiNotifier);
        ServiceManager.getInstance().getIOrganizeService().registNotifier(IOrganizeService.FUNC_ID_OGZ_DEL_PUSH, mJBusiNotifier);

    }

    private void initTitle() {
        TitleModule titlemodule = new TitleModule(findViewById(R.id.title_container));
        // 左侧图标及点击事件
        titlemodule.setActionLeftIcon(R.drawable.icon_back);
        // Title bar clicks are delivered to this activity's onClick, which handles the back and
        // right-side buttons.
        titlemodule.setEvent(LeaveMessageListActivity.this);
        String _stringTitle;
        // ANSWER and ASK get their own titles; any other value, including 0 in organization mode,
        // uses the organization title.
        switch (mLeaveType) {
            case LEAVE_TYPE_ANSWER:
                _stringTitle = getString(R.string.leavemsg_mes_list_title);
                break;
            case LEAVE_TYPE_ASK:
                _stringTitle = getString(R.string.leavemsg_list_title);
                break;
            default:
                _stringTitle = getString(R.string.leavemsg_org_list_title);
                break;
        }
        titlemodule.setActionTitle(_stringTitle);
    }


    private void initView() {
        emptyView = ResourceUtil.findViewById(this, R.id.empty_tip);
        listView = (PullToRefreshListView) ResourceUtil.findViewById(this, R.id.list);
        //设置刷新动画、视图
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setShowIndicator(false);
        // The field is declared as LeaveMsgListAdapter, so the organization-mode
        // HistoryLeaveMsgAdapter must be a subtype of it; both receive the mode flag.
        if (!isMyLeaveMsg()) {
            adatper = new HistoryLeaveMsgAdapter(this, isMyLeaveMsg());
        } else {
            adatper = new LeaveMsgListAdapter(this, isMyLeaveMsg());
        }

        listView.setAdapter(adatper);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                // Own mode asks the service for a timestamp derived from the loaded rows with
                // direction 1, then refreshes with that direction; results arrive in this
                // activity's callback.
                if (isMyLeaveMsg()) {
                    ServiceManager.getInstance().getIOrganizeService()
                    .refreshLeaveMsgListJson(ServiceManager.getInstance().getIOrganizeService()
                            .obtainTimeStamp(1, adatper.getData()), 1,
                            LeaveMessageListActivity.this, mLeaveType);
                } else {
                    // Organization pull-down always sends 0L as the timestamp, whatever rows are
                    // already loaded, and results go to mOrgLeaveCallback.
                    ServiceManager.getInstance().
                            getIOrganizeService().refreshOrgLeaveMsgListJson(mOrgId, 0L, 1, mOrgLeaveCallback);
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-up uses direction 2 in both modes; only the organization branch also passes
                // mOrgId.
                if (isMyLeaveMsg()) {
                    ServiceManager.getInstance().getIOrganizeService()
                            .refreshLeaveMsgListJson(ServiceManager.getInstance().getIOrganizeService()
                                    .obtainTimeStamp(2, adatper.getData()), 2,
                                    LeaveMessageListActivity.this, mLeaveType);
                } else {
                    ServiceManager.getInstance().
                            getIOrganizeService().refreshOrgLeaveMsgListJson(mOrgId, ServiceManager.getInstance().getIOrganizeService()
                                    .obtainTimeStamp(2, adatper.getData()), 2, mOrgLeaveCallback);
                }
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterview, View view, int position, long l) {
                // The position is reduced by one to get the adapter index, treating the first list
                // row as one the adapter does not supply; clicking position 3 opens item 2.
                LeaveEntity leav = adatper.getItem(position - 1);
                LeaveMsgDetailActivity.launch(LeaveMessageListActivity.this, leav.getId());
            }
        });
    }

    private void initData() {
        // Own messages come from the local table with pulling disabled; a DB-type refresh result
        // in callback is what sets the mode back to BOTH.
        if (isMyLeaveMsg()) {
            listView.setMode(PullToRefreshBase.Mode.DISABLED);
            List<LeaveEntity> leaveEntities = new ArrayList<LeaveEntity>();
            if (LEAVE_TYPE_ASK == mLeaveType) {
                // Both queries fill leaveEntities in place, filtered by the signed-in user's id.
                LeaveMsgPushTable.getInstance().queryListAsk(leaveEntities,
                        ServiceManager.getInstance().getIAuthService().getSelfId());
            }else if(LEAVE_TYPE_ANSWER==mLeaveType){
                LeaveMsgPushTable.getInstance().queryListAnswer(leaveEntities,
                        ServiceManager.getInstance().getIAuthService().getSelfId());
            }
            // Passes true as the clear flag; unlike setDataSource, this path does not call
            // notifyDataSetChanged itself.
            adatper.setDataSource(leaveEntities, true);
        } else {
            // Organization mode fetches through the service; the list fills only when
            // mOrgLeaveCallback receives a result.
            ServiceManager.getInstance().getIOrganizeService().loadOrgLeaveMsgListJson(mOrgId, mOrgLeaveCallback);
        }

    }

    private boolean isMyLeaveMsg() {
        // Evaluated on every call, so it tracks mOrgId as set in onCreate.
        return TextUtils.isEmpty(mOrgId) ? true : false;
    }

    /**
     * Hands the rows and clear flag to the adapter, then forces a redraw.
     */
    private void setDataSource(List<LeaveEntity> data, boolean isClear, boolean isFromLocal) {
        adatper.setDataSource(data, isClear);
        adatper.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        // The back icon closes the screen; the right-side title buttons open the publish screen
        // for this organization.
        if (v.getId() == R.id.left_img_event_layout) {
            finish();
        } else if (v.getId() == R.id.right_txt_event_layout || v.getId() == R.id.right_img_event_layout) {
            //组织留言
            try {
                // The target class is looked up by name at run time; if it cannot be found, the
                // exception is only logged and no screen opens.
                Intent intent = new Intent(this, Class.forName("com.dravivan.mainPro.ui.pub.MyPublishActivity"));
                intent.putExtra("PUB_TYPE", 100);
                intent.putExtra("uid", 0);
                intent.putExtra("orgid", mOrgId);
                startActivity(intent);
            } catch (ClassNotFoundException e1) {
                LogUtil.e("catch",e1);
            }
        }
    }


    @Override
    public void callback(Object object, int serviceId, final int funcId, final int errorDesc) {
        // Logs the function id in hexadecimal before switching threads.
        LogUtil.d(String.format("funcId =%x", funcId));
        // All list and adapter work is posted to the UI thread, because views may only be changed
        // there.
        LeaveMessageListActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // DB results stop the refresh animation, load rows on success, and restore BOTH
                // even on failure, with no error tip.
                if (funcId == IOrganizeService.FUNC_ID_REFRESH_LEAVE_OLD_DB || funcId == IOrganizeService.FUNC_ID_REFRESH_LEAVE_NEW_DB) {
                    listView.onRefreshComplete();
                    if (errorDesc == 0) {
                        List list = (List) object;
                        setDataSource(list, false, true);
                    }
                    listView.setMode(PullToRefreshBase.Mode.BOTH);
                } else if (funcId == IOrganizeService.FUNC_ID_REFRESH_LEAVE_OLD) {
                    listView.onRefreshComplete();
                    if (errorDesc == 0) {
                        List list = (List) object;
                        // A short page means there is nothing older to fetch, so pull-up is
                        // removed; for example, 7 rows sets PULL_FROM_START, while 10 rows leaves
                        // the mode as it was.
                        if (list.size() < 10) {
                            listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        }
                        setDataSource(list, false, false);
                    } else {
                        // A failure shows the message looked up for the error code and leaves the
                        // current rows unchanged.
                        showTip(ResourceUtil.getErrorString(errorDesc));
                    }
                } else if (funcId == IOrganizeService.FUNC_ID_REFRESH_LEAVE_NEW) {
                    listView.onRefreshComplete();
                    if (errorDesc == 0) {
                        List list = (List) object;
                        setDataSource(list, false, false);
                    } else {
                        showTip(ResourceUtil.getErrorString(errorDesc));
                    }
                } else if (funcId == IOrganizeService.FUNC_ID_REFRESH_LEAVE_NEW_CLEAN) {
                    listView.onRefreshComplete();
                    if (errorDesc == 0) {
                        List list = (List) object;
                        // Same handling as the NEW branch except for the third argument.
                        setDataSource(list, false, true);

                    } else {
                        showTip(ResourceUtil.getErrorString(errorDesc));
                    }
                }
            }
        });
    }

    @Override
    public void notify(Object object, int serviceId, int notifyId) {
        LogUtil.d("notifyId=" + notifyId);
        // Only the new-message push is handled here; it rebuilds the list from the local table,
        // which also disables pulling again in own-message mode.
        if (notifyId == IOrganizeService.FUNC_ID_OGZ_LEAVE_PUSH) {
            LeaveMessageListActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    initData();
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        // Removes exactly the listener pairs registered in onCreate, so the services stop calling
        // into this activity after it is destroyed.
        ServiceManager.getInstance().getIOrganizeService().unRegistNotifier(IOrganizeService.FUNC_ID_OGZ_LEAVE_PUSH, this);
        ServiceManager.getInstance().getIFriendService().unRegistNotifier(IFriendService.FUNC_ID_QUERY_BASE, mJBusiNotifier);
        // 留言回复
        ServiceManager.getInstance().getIOrganizeService().unRegistNotifier(IOrganizeService.NOTIFY_ID_OGZ_LEAVE_REPLAY, mJBusiNotifier);
        // 留言删除
        ServiceManager.getInstance().getIOrganizeService().unRegistNotifier(IOrganizeService.NOTIFY_ID_OGZ_LEAVE_REPLAY_IGNORE, mJBusiNotifier);
        // 组织留言删除
        ServiceManager.getInstance().getIOrganizeService().unRegistNotifier(IOrganizeService.FUNC_ID_OGZ_LEAVE_REPLAY_DETAIL, mJBusiNotifier);
        // 组织留言读取
        ServiceManager.getInstance().getIOrganizeService().unRegistNotifier(IOrganizeService.FUNC_ID_OGZ_LEAVE_REPLAY_PUSH, mJBusiNotifier);
        ServiceManager.getInstance().getIOrganizeService().unRegistNotifier(IOrganizeService.FUNC_ID_OGZ_DEL_PUSH, mJBusiNotifier);
        // The parent's teardown runs only after all notifiers are removed.
        super.onDestroy();
    }

    /**
     * 组织留言回调
     */
    JBusiCallback mOrgLeaveCallback = new JBusiCallback() {
        @Override
        public void callback(Object object, int serviceId, final int funcId, final int errorDesc) {
            LogUtil.d(String.format("funcId =%x", funcId));
            LeaveMessageListActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    // Mirrors callback above, with the organization function ids; this branch is
                    // the one that sets pulling back to BOTH.
                    if (funcId == IOrganizeService.FUNC_ID_REFRESH_ORG_LEAVE_OLD_DB || funcId == IOrganizeService.FUNC_ID_REFRESH_ORG_LEAVE_NEW_DB) {
                        listView.onRefreshComplete();
                        if (errorDesc == 0) {
                            List list = (List) object;
                            setDataSource(list, false, true);
                        }
                        listView.setMode(PullToRefreshBase.Mode.BOTH);
                    } else if (funcId == IOrganizeService.FUNC_ID_REFRESH_ORG_LEAVE_OLD) {
                        listView.onRefreshComplete();
                        if (errorDesc == 0) {
                            List list = (List) object;
                            // 不足一页时只保留下拉刷新
                            if (list.size() < PAGE_SIZE) {

                                // With PAGE_SIZE 10, a reply of 9 rows removes pull-up, while 10
                                // rows keeps the current mode.
                                listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                            }
                            setDataSource(list, false, false);
                        } else {
                            showTip(ResourceUtil.getErrorString(errorDesc));
                        }
                    } else if (funcId == IOrganizeService.FUNC_ID_REFRESH_ORG_LEAVE_NEW) {
                        listView.onRefreshComplete();
                        if (errorDesc == 0) {
                            List list = (List) object;
                            setDataSource(list, false, false);
                        } else {
                            showTip(ResourceUtil.getErrorString(errorDesc));
                        }
                    } else if (funcId == IOrganizeService.FUNC_ID_REFRESH_ORG_LEAVE_NEW_CLEAN) {
                        listView.onRefreshComplete();
                        if (errorDesc == 0) {
                            List list = (List) object;
                            setDataSource(list, false, true);

                        } else {
                            // As in the other branches, a failure leaves the rows unchanged and
                            // only shows the error text.
                            showTip(ResourceUtil.getErrorString(errorDesc));
                        }
                    }
                }
            });
        }

    };

    /**
     * 通用留言回调
     */
    JBusiNotifier mJBusiNotifier = new JBusiNotifier() {
        @Override
        public void notify(Object object, int serviceId, final int notifyId) {
            // Each branch checks the service id as well as the notify id, so an equal numeric id
            // from another service is ignored.
            if (serviceId == IFriendService.SERVICE_ID && notifyId == IFriendService.FUNC_ID_QUERY_BASE) {
                // Each notification becomes a Handler message, so the adapter is only changed on
                // the thread that owns mHandler.
                mHandler.obtainMessage(UPDATE_NAME, object).sendToTarget();
            } else if (serviceId == IOrganizeService.SERVICE_ID_ORGANIZE && notifyId == IOrganizeService.NOTIFY_ID_OGZ_LEAVE_REPLAY) {// 回复
                // 回复
                mHandler.obtainMessage(UPDATE_STATUS, object).sendToTarget();
            } else if (serviceId == IOrganizeService.SERVICE_ID_ORGANIZE && notifyId == IOrganizeService.NOTIFY_ID_OGZ_LEAVE_REPLAY_IGNORE) {// 删除
                // 删除
                mHandler.obtainMessage(UPDATE_STATUS, object).sendToTarget();
                // The status message is queued before the time message, so handleMessage applies
                // them in that order.
                mHandler.obtainMessage(UPDATE_TIME, object).sendToTarget();
            } else if (serviceId == IOrganizeService.SERVICE_ID_ORGANIZE && notifyId == IOrganizeService.FUNC_ID_OGZ_LEAVE_REPLAY_DETAIL) {// 删除
                mHandler.obtainMessage(UPDATE_TIME, object).sendToTarget();
            } else if (serviceId == IOrganizeService.SERVICE_ID_ORGANIZE && notifyId == IOrganizeService.FUNC_ID_OGZ_LEAVE_REPLAY_PUSH) {// 读取
                // 读取组织
                mHandler.obtainMessage(UPDATE_STATUS, object).sendToTarget();
                mHandler.obtainMessage(UPDATE_TIME, object).sendToTarget();
            } else if (serviceId == IOrganizeService.SERVICE_ID_ORGANIZE && notifyId == IOrganizeService.FUNC_ID_OGZ_DEL_PUSH) {//组织删除
                // The organization delete push carries an ApplyEntry rather than a LeaveEntity,
                // and handleMessage casts it that way.
                mHandler.obtainMessage(UPDATE_ORG_DEL, object).sendToTarget();
            }
        }
    };


    /**
     * Created during field initialization on the main thread, so the no-argument Handler is bound
     * to the main looper, and handleMessage runs there.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case UPDATE_NAME:
                    // The message object is not read here; the adapter is only asked to redraw.
                    adatper.notifyDataSetChanged();
                    break;
                case UPDATE_STATUS:
                    if (msg.obj != null) {
                        // Null objects are skipped; otherwise the row with this id gets the new
                        // status.
                        LeaveEntity entry = (LeaveEntity) msg.obj;
                        adatper.updateStatus(entry.getId(), entry.getStatus());
                        adatper.notifyDataSetChanged();
                    }
                    break;
                case UPDATE_TIME:
                    if (msg.obj != null) {
                        LeaveEntity entry = (LeaveEntity) msg.obj;
                        // Updates the row's time from the entity's reply time.
                        adatper.updateTime(entry.getId(), entry.getReplayTime());
                        adatper.notifyDataSetChanged();
                    }
                    break;
                case UPDATE_ORG_DEL:
                    if (msg.obj != null) {
                        // Rows belonging to the deleted organization are updated by organization
                        // id, then the list redraws.
                        ApplyEntry entry = (ApplyEntry) msg.obj;
                        adatper.updateDataCauseOrgDel(entry.getOrgId());
                        adatper.notifyDataSetChanged();
                    }
                    break;
                default:
                    break;
            }
        }
    };
}
