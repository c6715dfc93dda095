/*
 * Shows one enterprise's shared-file directories in a pull-to-refresh list and opens a browser
 * screen for the tapped directory. The launching intent supplies the enterprise id and self id,
 * the title bar and list are built, and the department service is asked for the directory list;
 * every pull repeats that request. The service answers through callback, which stops the refresh
 * indicator and then either replaces the adapter's data or shows an error tip. Directories
 * returned from other screens under the two request codes update or append one entry in the
 * adapter without a refetch.
 */
package com.dravivan.org.workplatformshare;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Pair;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dravivan.basePro.BaseActivity;
import com.dravivan.basePro.service.JBusiCallback;
import com.dravivan.basePro.service.entity.sharefile.ShareFileDir;
import com.dravivan.basePro.service.impl.ServiceManager;
import com.dravivan.basePro.util.ResourceUtil;
import com.dravivan.component.TitleModule;
import com.dravivan.org.R;

import java.util.List;

/**
 * 描述:共享文件列表
 * 调用actionlunch接口跳转
 */
public class ShareFileListActiviity extends BaseActivity implements View.OnClickListener,PullToRefreshBase.OnRefreshListener2,JBusiCallback
        ,AdapterView.OnItemClickListener,AdapterView.OnItemLongClickListener {

    /**
     * Request codes matched in onActivityResult: a result for this one appends the returned
     * directory, and a result for REQ_CODE_UPDATE merges its permissions into the existing entry.
     */
    public static final int REQ_CODE_CREATE = 10035;
    public static final int REQ_CODE_UPDATE = 10045;

    private TitleModule titleModule;
    private PullToRefreshListView pullListView;

    // 企业Id
    private String mEnterpriseId;
    private int     selfId;
    private ShareFileListAdapter adapter;

    /**
     * The extra keys must match the ones initParams reads; selfId is forwarded unchanged to the
     * browser screen on item tap.
     */
    public static void actionlunch(Context context, String enterpriseId, int selfId){
        context.startActivity(new Intent(context, ShareFileListActiviity.class)
                .putExtra("enterpriseId",enterpriseId)
                .putExtra("selfId",selfId));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sharefilelist_layout);
        // initParams has to run before syncData because the request is keyed by mEnterpriseId, and
        // initViews before it so the reply has a list and adapter to fill.
        initParams();
        initTitle();
        initViews();
        syncData();
    }

    private void initViews() {
        pullListView = (PullToRefreshListView)findViewById(R.id.file_list);
        // Only pulling down from the top is enabled, yet onPullUpToRefresh also reloads in case
        // the mode is changed.
        pullListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        pullListView.setShowIndicator(false);
        pullListView.setOnRefreshListener(this);
        ListView listView = pullListView.getRefreshableView();
        adapter = new ShareFileListAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);
    }

    private void initTitle() {
        titleModule = new TitleModule(findViewById(R.id.title_container));
        titleModule.setActionTitle(getString(R.string.str_sharefile_title));
        titleModule.setActionLeftIcon(R.drawable.icon_back);
        titleModule.showActionRightText(false);
        titleModule.setEvent(this);
    }

    private void initParams(){
        mEnterpriseId = getIntent().getStringExtra("enterpriseId");
        // Falls back to 0 when the launcher did not pass selfId.
        selfId = getIntent().getIntExtra("selfId",0);
    }

    /**
     * Asynchronous: the reply arrives in callback. The first load and every refresh fetch the
     * whole list again.
     */
    public void syncData(){
        ServiceManager.getInstance().getIDepartmentService()
                .reqListDir(mEnterpriseId,this);
    }

    @Override
    public void onClick(View v) {
        // The right-hand title text is hidden in initTitle, and its branch does nothing.
        if(v.getId() == R.id.left_img_event_layout){
            finish();
        }else if(v.getId() == R.id.right_txt_event_layout){

        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ShareFileDir dir = (ShareFileDir)parent.getAdapter().getItem(position);
        ShareFileBrowserActivity.actionlunch(this,dir,selfId,mEnterpriseId);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
    {
        // Returning true consumes the long press, so no item click follows it; nothing else
        // happens.
        return true;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        syncData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        syncData();
    }

    @Override
    public void callback(final Object object,int serviceId,int funcId,final int errorDesc){
        // runOnUiThread keeps view and adapter changes on the main thread, whichever thread the
        // service calls back on.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(pullListView != null){
                    // Stopped on both success and error so the spinner never stays visible.
                    pullListView.onRefreshComplete();
                }
                // Zero means success; the list is taken from the second element of a Pair, and any
                // other payload leaves the current list unchanged.
                if(errorDesc == 0){
                    if(object instanceof Pair) {
                        Pair pair = (Pair) object;
                        List<ShareFileDir> data = (List<ShareFileDir>) pair.second;
                        if (adapter != null) {
                            adapter.setDataSource(data);
                        }
                    }
                }else{
                    showTip(ResourceUtil.getErrorString(errorDesc));
                }
            }
        });
    }

    private void procUpdateResult(ShareFileDir dir){
        if(dir != null) {
            if (adapter != null) {
                adapter.procUpdateDir(dir);
            }
        }
    }

    private void procCreateResult(ShareFileDir dir){
        if(dir != null) {
            if (adapter != null) {
                adapter.addDir(dir);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {

        // resultCode is not checked, so any returned intent carrying a "dir" extra is applied; a
        // null intent skips the update.
        if(requestCode == REQ_CODE_UPDATE)
        {
            if(data != null)
            {
                ShareFileDir dir = (ShareFileDir)data.getSerializableExtra("dir");
                procUpdateResult(dir);
            }
        }else if(requestCode == REQ_CODE_CREATE){
            if(data != null){
                ShareFileDir dir = (ShareFileDir)data.getSerializableExtra("dir");
                procCreateResult(dir);
            }
        }
        // Called after local handling.
        super.onActivityResult(requestCode,resultCode,data);
    }
}
