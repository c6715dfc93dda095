/*
 * Shows an organization's shared folders in a pull-to-refresh list. The list is loaded through the
 * organize service on create and on every pull, and the callback expects a Pair whose second
 * element is the folder list. For creators outside the KCB product config, the title action opens
 * the create screen under REQ_CODE_CREATE. Folder edits are started from the adapter under
 * REQ_CODE_UPDATE. onActivityResult adds new folders to the adapter, or patches the permissions of
 * updated ones, without reloading. Tapping a folder opens the browser only if the permission check
 * in onItemClick allows it.
 */
package com.dravivan.org.fileshare;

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
import com.dravivan.basePro.ProductConfig;
import com.dravivan.basePro.service.JBusiCallback;
import com.dravivan.basePro.service.entity.sharefile.ShareFileDir;
import com.dravivan.basePro.service.impl.ServiceManager;
import com.dravivan.basePro.util.ResourceUtil;
import com.dravivan.component.TitleModule;
import com.dravivan.org.R;

import java.util.List;

public class ShareFileListActiviity extends BaseActivity implements View.OnClickListener,
        PullToRefreshBase.OnRefreshListener2, JBusiCallback, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

    private PullToRefreshListView pullListView;

    private ShareFileListAdapter adapter;

    private TitleModule titleModule;

    private String orgId;

    /**
     * Defaults to true here and in initParams, so a launch without the extra gives full creator
     * rights.
     */
    private boolean isCreator = true;

    /**
     * The viewer's role, passed to hasDownloadPermission and on to the browser screen.
     */
    private int actor = 0;

    /**
     * Request codes let onActivityResult tell a create result from an update result; the adapter
     * also uses REQ_CODE_UPDATE when it launches the edit screen.
     */
    public static final int REQ_CODE_CREATE = 10035;

    public static final int REQ_CODE_UPDATE = 10045;

    public static void actionlunch(Context context,String orgId,boolean isCreator,int actor){
        context.startActivity(new Intent(context, ShareFileListActiviity.class).
                putExtra("orgId",orgId).
                putExtra("isCreator",isCreator).
                putExtra("actor",actor));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sharefilelist_layout);
        // initParams must run first, because initTitle reads isCreator and syncData reads orgId.
        initParams();
        initTitle();
        initViews();
        syncData();
    }

    private void initViews() {
        pullListView = (PullToRefreshListView) findViewById(R.id.file_list);
        // Only pull-down is enabled, although the pull-up handler would also reload.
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
        if(ProductConfig.isKCBFuture()){
            titleModule.setActionTitle(getString(R.string.vip_share_title_future));
        }else {
            titleModule.setActionTitle(getString(R.string.vip_share_title));
        }
        titleModule.setActionLeftIcon(R.drawable.icon_back);
        // The create action is shown only to creators, and never under the KCB product config.
        if(isCreator && !ProductConfig.isKCB()){
            titleModule.setActionRightText(getString(R.string.str_create_dir));
        }else{
            titleModule.showActionRightText(false);
        }
        titleModule.setEvent(this);
    }

    private void initParams() {
        orgId = getIntent().getStringExtra("orgId");
        isCreator = getIntent().getBooleanExtra("isCreator",true);
        actor = getIntent().getIntExtra("actor",0);
    }

    private void syncData() {
        ServiceManager.getInstance().getIOrganizeService().reqListDir(orgId,this);
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.left_img_event_layout) {
            finish();
        }else if(v.getId() == R.id.right_txt_event_layout){
            ShareFileCreateActivity.actionlunch(this, orgId, REQ_CODE_CREATE);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ShareFileDir dir = (ShareFileDir) parent.getAdapter().getItem(position);
        // Opens the folder if the user is its creator, if the folder grants download permission to
        // the actor, or if the KCB product config is active.
        if(isCreator || dir.hasDownloadPermission(actor) || ProductConfig.isKCB()){
            ShareFileBrowserActivity.actionlunch(this,dir,actor,isCreator);
        }else{
            showTip(getString(R.string.str_permission_you_no));
            return;
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Returning true consumes the long press, so it does not also trigger the item click.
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
    public void callback(final Object object, int serviceId, int funcId, final int errorDesc) {
        ShareFileListActiviity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Ends the refresh spinner whether the request succeeded or failed.
                if(pullListView != null){
                    pullListView.onRefreshComplete();
                }
                if(errorDesc == 0){
                    // A successful result that is not a Pair is ignored, and the list stays as it
                    // was.
                    if(object instanceof Pair){
                        Pair pair = (Pair)object;
                        // The second element replaces the whole adapter list, so the refresh drops
                        // any local additions.
                        List<ShareFileDir> data = (List<ShareFileDir>) pair.second;
                        if(adapter != null){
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
        if(dir != null && adapter != null){
            adapter.procUpdateDir(dir);
        }
    }

    private void procCreateResult(ShareFileDir dir){
        if(dir != null && adapter != null){
            adapter.addDir(dir);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode is not checked; a screen closed without setResult returns null data, which
        // the checks below skip.
        if(requestCode == REQ_CODE_UPDATE){
            if(data != null){
                ShareFileDir dir = (ShareFileDir) data.getSerializableExtra("dir");
                procUpdateResult(dir);
            }
        }else if(requestCode == REQ_CODE_CREATE){
            if(data != null){
                ShareFileDir dir = (ShareFileDir) data.getSerializableExtra("dir");
                procCreateResult(dir);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
