/*
 * Shows one shared-files folder as a pull-to-refresh list fed page by page from the organise
 * service, with this activity as the JBusiCallback. onCreate reads the folder, actor and creator
 * flag from the intent, builds the title and list, loads saved transfer states into
 * FileStatusController and asks for page 1. Row taps look up the controller's status for that file
 * to open or download it. The title's right action opens ShareFileInputActivity, whose result
 * becomes an upload row.
 */
package com.dravivan.org.fileshare;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dravivan.basePro.BaseActivity;
import com.dravivan.basePro.service.JBusiCallback;
import com.dravivan.basePro.service.entity.sharefile.ShareFile;
import com.dravivan.basePro.service.entity.sharefile.ShareFileDir;
import com.dravivan.basePro.service.impl.ServiceManager;
import com.dravivan.basePro.util.ResourceUtil;
import com.dravivan.component.TitleModule;
import com.dravivan.org.R;
import com.lanmenix.util.DateUtil;
import com.lanmenix.util.FileUtil;

import java.io.File;
import java.util.List;

/**
 * 描述:共享文件夹内的文件列表
 * Lists the files of one folder of an organization's shared files. A tap downloads a file, or
 * opens it once downloaded; members with upload rights add a text file typed in
 * ShareFileInputActivity. Transfer states come from FileStatusController.
 */
public class ShareFileBrowserActivity extends BaseActivity implements View.OnClickListener,
        PullToRefreshBase.OnRefreshListener2, JBusiCallback, ShareFileBrowserAdapter.OnShareFileClick {

    /**
     * Request code that ties the input screen's result back to onActivityResult.
     */
    public static final int REQ_CODE_INPUT = 10055;

    /**
     * File type given to every upload made here.
     */
    private static final int FILE_TYPE_TXT = 7;

    private PullToRefreshListView pullListView;

    private ShareFileBrowserAdapter adapter;

    private TitleModule titleModule;

    private ShareFileDir dir;

    /**
     * actor is passed on to the title and the adapter for the folder's permission checks.
     */
    private int actor;

    private boolean isCreator;

    /**
     * Pages start at 1; a pull-up asks for the next one.
     */
    private int page = 1;

    /**
     * Callers must pass a folder, since onCreate reads its id, name and org id at once.
     */
    public static void actionlunch(Activity context, ShareFileDir dir, int actor, boolean isCreator) {
        context.startActivity(new Intent(context, ShareFileBrowserActivity.class).
                putExtra("dir", dir).
                putExtra("actor", actor).
                putExtra("isCreator", isCreator));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sharefilelist_layout);
        dir = (ShareFileDir) getIntent().getSerializableExtra("dir");
        actor = getIntent().getIntExtra("actor", 0);
        isCreator = getIntent().getBooleanExtra("isCreator", false);
        initTitle();
        initViews();
        // Finished and failed transfers of this folder are known from the table before the list
        // comes in.
        FileStatusController.getInstance().initStatus(dir.getId());
        syncData(1);
    }

    private void initTitle() {
        titleModule = new TitleModule(findViewById(R.id.title_container));
        titleModule.setActionTitle(dir.getName());
        titleModule.setActionLeftIcon(R.drawable.icon_back);
        // The upload action shows for the folder's creator or for an actor the folder grants
        // upload rights; others get no right-hand action.
        if (isCreator || dir.hasUploadPermission(actor)) {
            titleModule.setActionRightText(getString(R.string.str_sharefile_upload));
        } else {
            titleModule.showActionRightText(false);
        }
        titleModule.setEvent(this);
    }

    private void initViews() {
        pullListView = (PullToRefreshListView) findViewById(R.id.file_list);
        // BOTH turns on pull-down for page 1 and pull-up for the next page.
        pullListView.setMode(PullToRefreshBase.Mode.BOTH);
        pullListView.setShowIndicator(false);
        pullListView.setOnRefreshListener(this);
        ListView listView = pullListView.getRefreshableView();
        adapter = new ShareFileBrowserAdapter(this, dir, actor, isCreator, dir.getOrgId(), listView);
        adapter.setmOnShareFileClick(this);
        // The adapter is handed no data until the first page arrives in callback.
        adapter.setDataSource(null);
        listView.setAdapter(adapter);
    }

    private void syncData(int page) {
        ServiceManager.getInstance().getIOrganizeService().reqListFile(dir.getOrgId(), dir.getId(), page, this);
    }

    @Override
    public void onClick(View v) {
        // The title's left and right action areas share this listener through
        // titleModule.setEvent.
        if (v.getId() == R.id.left_img_event_layout) {
            finish();
        } else if (v.getId() == R.id.right_txt_event_layout) {
            ShareFileInputActivity.actionLunch(this, REQ_CODE_INPUT, dir.getOrgId(), dir.getId());
        }
    }

    /**
     * A finished file opens; an upload row does nothing; any other download row starts (or
     * retries) the download.
     */
    @Override
    public void onClick(View v, ShareFile file) {
        int status = FileStatusController.getInstance().getStatus(file.getId());
        // Example: a download row with status 2 opens; the same row with any status other than 2,
        // 4 or 5 starts downloading and redraws so the new state shows.
        if (status == 2) {
            openFile(file);
        } else if (file.getType() == 1 && status != 4 && status != 5) {
            FileStatusController.getInstance().startDownload(file);
            adapter.notifyDataSetChanged();
        }
    }

    private void openFile(ShareFile shareFile) {
        if (TextUtils.isEmpty(shareFile.getLocalPath())) {
            return;
        }
        File file = new File(shareFile.getLocalPath());
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(Uri.fromFile(file), FileUtil.getMIMEType(file));
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // If no installed app can view that MIME type, a short toast is shown instead of a
            // crash.
            Toast.makeText(this, getString(R.string.str_not_install_open), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The typed text was saved by ShareFileInputActivity under the app folder; it is shown as an
     * upload row at once and sent through FileStatusController.
     */
    private void upload(String fileName) {
        File local = FileUtil.getFileByName(fileName);
        ShareFile file = new ShareFile();
        // The file name is also the row's id, the key FileStatusController tracks it under.
        file.setId(fileName);
        file.setName(fileName);
        file.setOrgId(dir.getOrgId());
        file.setDirId(dir.getId());
        file.setLocalPath(local.getAbsolutePath());
        file.setFileSize(local.length());
        file.setFileType(FILE_TYPE_TXT);
        file.setUploadTimeStamp(DateUtil.currentTime());
        file.setUploadUserId(ServiceManager.getInstance().getIAuthService().getSelfId());
        // Type 2 marks an upload row, which onClick(View, ShareFile) never downloads.
        file.setType(2);
        // The row appears in the list before the transfer is started.
        adapter.addUploadData(file);
        FileStatusController.getInstance().startUpload(file);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled input, a result with no data or an empty file name uploads nothing.
        if (requestCode == REQ_CODE_INPUT && resultCode == RESULT_OK && data != null) {
            String fileName = data.getStringExtra("fileName");
            if (!TextUtils.isEmpty(fileName)) {
                upload(fileName);
            }
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // A pull-down always goes back to page 1.
        syncData(1);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Example: after page 3 has been shown, a pull-up asks for page 4.
        syncData(page + 1);
    }

    @Override
    public void callback(final Object object, int serviceId, int funcId, final int errorDesc) {
        // Results may arrive off the main thread, so list and adapter work is posted to the UI
        // thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (pullListView != null) {
                    pullListView.onRefreshComplete();
                }
                if (errorDesc == 0) {
                    if (object instanceof Pair) {
                        Pair pair = (Pair) object;
                        List<ShareFile> data = (List<ShareFile>) pair.second;
                        if (data != null && !data.isEmpty()) {
                            // page takes the number returned in the pair only when that page had
                            // files, so after an empty reply the next pull-up asks for the same
                            // page number as before.
                            page = (Integer) pair.first;
                        }
                        adapter.setDataSource(data);
                    }
                } else {
                    // Errors show as a tip built from the error code, and the list keeps its rows.
                    showTip(ResourceUtil.getErrorString(errorDesc));
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // The controller keeps its listeners, so the adapter leaves before the screen goes.
        adapter.removeHttpCallback();
        super.onDestroy();
    }
}
