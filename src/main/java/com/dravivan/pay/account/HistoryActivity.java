/*
 * Lists gift history of one type in a pull-to-refresh list backed by a local table and synced
 * through the shopping service. The "type" extra picks the title: 1 for sent, 2 for received,
 * otherwise the general title. onCreate shows stored rows loaded on a background pool thread, then
 * requests records newer than the table's latest timestamp. Pull-down repeats that request;
 * pull-up asks for records older than the earliest one. A successful pull-down rebuilds the list
 * from the table, and a pull-up appends the returned rows. Nicknames are looked up as rows are
 * added and patched later through a friend-service notifier registered in onCreate and
 * unregistered in onDestroy.
 */
package com.dravivan.pay.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dravivan.basePro.BaseActivity;
import com.dravivan.basePro.service.JBusiCallback;
import com.dravivan.basePro.service.JBusiNotifier;
import com.dravivan.basePro.service.database.payhistory.PresentsHistoryTable;
import com.dravivan.basePro.service.entity.UserEntity;
import com.dravivan.basePro.service.entity.pay.PresentsEntity;
import com.dravivan.basePro.service.impl.ServiceManager;
import com.dravivan.basePro.util.ResourceUtil;
import com.dravivan.component.TitleModule;
import com.dravivan.pay.R;
import com.lanmenix.android.SimpleAdapter;
import com.lanmenix.util.DateUtil;
import com.lanmenix.util.DialogUtil;
import com.lanmenix.util.ThreadPoolManager;

import java.util.ArrayList;

public class HistoryActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView>, JBusiCallback {
    private PullToRefreshListView pullToRefreshListView;
    private ListView listView;
    private HistoryAdapter mAdapter;
    /**
     * Selects which table rows and service records are requested, the title, and the minus or plus
     * prefix shown before gift names.
     */
    int currentType;
    private TextView nullHint;
    private TitleModule titleModule;
    /**
     * Set by syncData before each request and read in callback to choose how a reply is applied. A
     * single flag, so the most recently issued request decides.
     */
    boolean isPullDownRefreshMode = true;

    public static void actionLuanch(Activity context, int type) {
        Intent intent = new Intent(context, HistoryActivity.class).putExtra("type", type);
        context.startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        ServiceManager.getInstance().getIFriendService().unRegistNotifier(6488075, mJBusiNotifier);
        super.onDestroy();
    }

    // user info updates from the friend service
    JBusiNotifier mJBusiNotifier = new JBusiNotifier() {
        @Override
        public void notify(Object data, int serviceid, int funcid) {
            if (serviceid == 99 && funcid == 6488075) {
                mHandler.obtainMessage(UPDATE_NAME, data).sendToTarget();
            }
        }
    };

    protected static final int UPDATE_NAME = 10;
    /**
     * Created during field initialisation on the main thread, so it handles messages on the main
     * looper.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case UPDATE_NAME:
                    UserEntity entry = (UserEntity) msg.obj;
                    // Every row with the updated user's id gets the new nick, since several gifts
                    // can involve the same user.
                    for (PresentsEntity p : mAdapter.getDataRes()) {
                        if (p.getUserId() == entry.getUserId()) {
                            p.setUserNick(entry.getUserNickName());
                        }
                    }
                    mAdapter.notifyDataSetChanged();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history_layout);
        ServiceManager.getInstance().getIFriendService().registNotifier(6488075, mJBusiNotifier);
        nullHint = (TextView) findViewById(R.id.null_hint);
        currentType = getIntent().getIntExtra("type", 0);
        initTitle();
        pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.list);
        pullToRefreshListView.setShowIndicator(false);
        // BOTH enables both gestures: pull-down calls syncData(1) and pull-up calls syncData(2).
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        pullToRefreshListView.setOnRefreshListener(this);
        listView = pullToRefreshListView.getRefreshableView();
        mAdapter = new HistoryAdapter(this);
        listView.setAdapter(mAdapter);
        dismissProgress();
        showProgress(getString(R.string.load_wait));
        // Stored rows appear while the network request for newer records runs; the progress dialog
        // is closed in callback.
        loadDataFromDb();
        syncData(1);
    }

    /**
     * itemGetType 1 requests records after the newest stored timestamp for currentType. Any other
     * value requests records before the oldest. The value itself is passed on to the service as
     * the direction.
     */
    private void syncData(int itemGetType) {

        if (itemGetType == 1) {
            isPullDownRefreshMode = true;
            long timeMax = PresentsHistoryTable.getInstance().queryHistoryTimestampMAX(currentType);
            ServiceManager.getInstance().getIShopingService().getGiftHistoryList(currentType, timeMax, itemGetType, this);
        } else {
            isPullDownRefreshMode = false;
            long timeMin = PresentsHistoryTable.getInstance().queryHistoryTimestampMIN(currentType);
            ServiceManager.getInstance().getIShopingService().getGiftHistoryList(currentType, timeMin, itemGetType, this);
        }
    }

    /**
     * The table query runs on a pool thread. The adapter is then cleared and refilled on the UI
     * thread, so repeated loads replace rows instead of duplicating them.
     */
    private void loadDataFromDb() {
        ThreadPoolManager.getIns().executeInSiglePool(new Runnable() {
            @Override
            public void run() {
                final ArrayList<PresentsEntity> data = new ArrayList<>();
                PresentsHistoryTable.getInstance().queryTransactionHistory(data, currentType);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mAdapter.clearData();
                        mAdapter.setDataRes(data);
                    }
                });
            }
        });

    }


    /**
     * Appends without clearing, so each pull-up page is added after the rows already shown.
     */
    private void loadDataFromNet(ArrayList<PresentsEntity> data) {
        mAdapter.setDataRes(data);

    }


    private void initTitle() {
        titleModule = new TitleModule(findViewById(R.id.title_container));
        if (currentType == 1) {
            titleModule.setActionTitle(getString(R.string.history_purse_send));
        } else if (currentType == 2) {
            titleModule.setActionTitle(getString(R.string.history_purse_receive));
        } else {
            titleModule.setActionTitle(getString(R.string.history_purse));
        }
        titleModule.showActionLeftIcon(true);
        titleModule.setLeftEvent(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finish();
            }
        });
    }

    class HistoryAdapter extends SimpleAdapter {
        ArrayList<PresentsEntity> data = new ArrayList<>();

        public HistoryAdapter(Context context) {
            super(context);
        }

        /**
         * A null list leaves the data unchanged but still updates the empty hint. Otherwise each
         * item's nick is looked up from the friend service before the items are appended and the
         * list is refreshed.
         */
        public void setDataRes(ArrayList<PresentsEntity> list) {
            if (null == list) {
                isNullHintShouldGone();
                return;
            }
            for (PresentsEntity item : list) {
                String nick = ServiceManager.getInstance().getIFriendService().getUserNick(item.getUserId());
                item.setUserNick(nick);
            }
            data.addAll(list);
            isNullHintShouldGone();
            notifyDataSetChanged();
        }

        /**
         * When no rows are held, the hint is shown and the whole list view is hidden. This also
         * hides the pull gestures until data arrives.
         */
        private void  isNullHintShouldGone() {
            if (data.size() == 0) {
                nullHint.setVisibility(View.VISIBLE);
                pullToRefreshListView.setVisibility(View.GONE);
            } else {
                nullHint.setVisibility(View.GONE);
                pullToRefreshListView.setVisibility(View.VISIBLE);
            }
        }

        public void clearData() {
            data.clear();
        }

        public ArrayList<PresentsEntity> getDataRes() {
            return data;
        }

        @Override
        public int getCount() {
            return data == null ? 0 : data.size();
        }

        @Override
        public Object getItem(int location) {
            return data == null ? null : data.get(location);
        }

        @Override
        protected int getViewStyle() {
            return R.layout.item_history_layout;
        }

        @Override
        protected void updateView(ISimpleViewHolder h, int location) {
            PresentsEntity p = (PresentsEntity) getItem(location);
            ViewHolder viewHolder = (ViewHolder) h;
            viewHolder.leftTop.setText(p.getUserNick());
            // The gift's timestamp is formatted through DateUtil.formatYMDHMA.
            viewHolder.leftBottom.setText(DateUtil.formatYMDHMA(p.getPresentsTimestamp()));
            viewHolder.rightTop.setText(formatPresentNameByType(p.getPresentsName()));
            viewHolder.rightBottom.setText(formatPresentCount(p.getPresentsAmount()));
        }

        @Override
        protected ISimpleViewHolder getViewHolder(View rootView) {
            ViewHolder viewHolder = new ViewHolder();
            viewHolder.leftTop = (TextView) rootView.findViewById(R.id.left_top);
            viewHolder.leftBottom = (TextView) rootView.findViewById(R.id.left_bottom);
            viewHolder.rightTop = (TextView) rootView.findViewById(R.id.right_top);
            viewHolder.rightBottom = (TextView) rootView.findViewById(R.id.right_bottom);
            return viewHolder;
        }

        class ViewHolder implements ISimpleViewHolder {
            TextView leftTop;
            TextView leftBottom;
            TextView rightTop;
            TextView rightBottom;
        }
    }

    /**
     * Example: an amount of 3 becomes the count prefix string, then "3", then the single-unit
     * suffix string.
     */
    private String formatPresentCount(int presentsAmount) {
        return getString(R.string.history_purse_count) + presentsAmount + getString(R.string.history_purse_count_single);
    }

    /**
     * Type 1 gets the cut prefix; every other type gets the plus prefix.
     */
    private String formatPresentNameByType(String name) {
        return currentType == 1 ? getString(R.string.history_purse_cut) + name : getString(R.string.history_purse_plus) + name;
    }

    @Override
    public void callback(final Object data, int serviceid, final int funcid, final int desc) {
        // gift history list result
        if (funcid == 2555910) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // On error the refresh indicator is completed and the progress dialog
                    // is still dismissed.
                    if (desc != 0) {
                        pullToRefreshListView.onRefreshComplete();
                        DialogUtil.showTip(HistoryActivity.this, ResourceUtil.getErrorString(desc));
                    } else {
                        pullToRefreshListView.onRefreshComplete();
                        // A pull-down success reloads the whole list from the table instead of
                        // using the reply. A pull-up success casts the reply to a PresentsEntity
                        // list and appends it.
                        if (isPullDownRefreshMode) {
                            loadDataFromDb();
                        } else {
                            loadDataFromNet((ArrayList<PresentsEntity>) data);
                        }
                    }

                    // The dialog is dismissed after both success and error, including after the
                    // initial sync started in onCreate.
                    dismissProgress();
                }
            });
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        syncData(1);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        syncData(2);
    }
}
