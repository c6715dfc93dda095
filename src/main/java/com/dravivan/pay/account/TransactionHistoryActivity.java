/*
 * Shows the user's transaction history in a pull-to-refresh list, combining a local table with
 * syncs from the pay service. On create it loads rows from TransactionHistoryTable on a background
 * thread and also asks the service for records from the newest stored timestamp. Pulling down
 * repeats that request, and pulling up asks from the oldest stored timestamp with dataSide 2. The
 * service answers through callback, which stops the spinner. A pull-down reply re-reads the whole
 * table, while a pull-up reply appends the records it carries. isPullDownRefreshMode is set each
 * time a request is sent and decides which path a reply takes.
 */
package com.dravivan.pay.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dravivan.basePro.BaseActivity;
import com.dravivan.basePro.service.JBusiCallback;
import com.dravivan.basePro.service.database.payhistory.TransactionHistoryTable;
import com.dravivan.basePro.service.entity.pay.TransactionHistoryEntity;
import com.dravivan.basePro.service.impl.ServiceManager;
import com.dravivan.basePro.util.ResourceUtil;
import com.dravivan.component.TitleModule;
import com.dravivan.pay.R;
import com.lanmenix.util.DialogUtil;
import com.lanmenix.util.ThreadPoolManager;

import java.util.ArrayList;

public class TransactionHistoryActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView>, JBusiCallback{

    private TitleModule titleModule;
    private PullToRefreshListView listView;
    private TransactionAdapter transactionAdapter;
    final String TAG = "<TransactionHistoryActivity>";
    private TextView nullHint;
    /**
     * Holds the mode of the most recent request only. If a pull-down is sent before an earlier
     * pull-up reply arrives, that reply is handled as a pull-down.
     */
    boolean isPullDownRefreshMode = true;

    public static void actionLuanch(Activity activity) {
        activity.startActivity(new Intent(activity.getBaseContext(), TransactionHistoryActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transaction_history_layout);

        nullHint = (TextView) findViewById(R.id.null_hint);

        titleModule = new TitleModule(findViewById(R.id.title_container));
        titleModule.setActionTitle(getString(R.string.transaction_history));
        titleModule.showActionLeftIcon(true);
        titleModule.setLeftEvent(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        listView = (PullToRefreshListView) ResourceUtil.findViewById(this, R.id.list);
        // BOTH enables both gestures. Because this activity is set as the listener below, the
        // gestures route to onPullDownToRefresh and onPullUpToRefresh.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setShowIndicator(false);
        transactionAdapter = new TransactionAdapter(this);
        listView.setAdapter(transactionAdapter);
        listView.setOnRefreshListener(this);

        // The table load and the first network sync start together and run independently. The sync
        // reply later reloads or extends what the table load showed.
        loadDataFromDb();
        syncData(1);//默认第一次同步下拉
    }

    /**
     * dataSide 1 requests from the newest stored timestamp and any other value from the oldest.
     * The second argument is always 1, and the reply comes back to this activity's callback.
     */
    private void syncData(int dataSide) {
        if (dataSide == 1) {
            isPullDownRefreshMode = true;
            long timeMax = TransactionHistoryTable.getInstance().queryHistoryTimestampMAX();
            ServiceManager.getInstance().getIPayService().getPayHistory(timeMax, 1, dataSide, this);
        } else {
            isPullDownRefreshMode = false;
            long timeMin = TransactionHistoryTable.getInstance().queryHistoryTimestampMIN();
            ServiceManager.getInstance().getIPayService().getPayHistory(timeMin, 1, dataSide, this);
        }
    }

    private void loadDataFromDb() {

        dismissProgress();
        showProgress(getString(R.string.load_wait));

        // The table query runs on a pool thread, and the adapter and views are touched only inside
        // runOnUiThread.
        ThreadPoolManager.getIns().executeInSiglePool(new Runnable() {
            @Override
            public void run() {
                final ArrayList<TransactionHistoryEntity> data = new ArrayList<TransactionHistoryEntity>();
                TransactionHistoryTable.getInstance().queryTransactionHistory(data);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgress();
                        // Clearing before setDataRes makes this a full replace, since setDataRes
                        // only appends.
                        transactionAdapter.clearData();
                        transactionAdapter.setDataRes(data);
                        isNullHintShouldGone();
                    }
                });
            }
        });
    }

    /**
     * With no rows the list is hidden and null_hint is shown; with any rows it is the other way
     * round.
     */
    private void isNullHintShouldGone() {
        if (transactionAdapter.getDataRes().size() == 0) {
            nullHint.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        } else {
            nullHint.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Appends the service's records to the rows already shown without writing them to the table. A
     * null list leaves the adapter unchanged.
     */
    private void loadDataFromNet(ArrayList<TransactionHistoryEntity> historyEntity) {
        transactionAdapter.setDataRes(historyEntity);
        isNullHintShouldGone();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
        syncData(1);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
        syncData(2);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void callback(final Object object, int serviceId, int funcId, final int errorDesc) {

        // Only this one funcId is handled; replies with any other funcId are ignored.
        switch (funcId) {
            case 2490372://得到历史纪录

                // The view work is posted with runOnUiThread, so it runs on the UI thread
                // whichever thread the service replies on.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        // On error the refresh spinner is stopped before this returns.
                        if (errorDesc != 0) {
                            listView.onRefreshComplete();
                            DialogUtil.showTip(TransactionHistoryActivity.this, ResourceUtil.getErrorString(errorDesc));
                            return;
                        }

                        listView.onRefreshComplete();

                        if (isPullDownRefreshMode)//下拉
                            loadDataFromDb();
                        else {//上拉直接走网络
                            // The cast takes the reply object to be an ArrayList of
                            // TransactionHistoryEntity. A null object is dropped by setDataRes.
                            loadDataFromNet((ArrayList<TransactionHistoryEntity>) object);
                        }
                    }
                });

                break;
        }
    }
}
