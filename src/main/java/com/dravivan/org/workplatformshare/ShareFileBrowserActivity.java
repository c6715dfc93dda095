/*
 * onCreate reads the launch extras, then builds the title and list, and registers three listeners
 * with the FileStatusController singleton before asking for page 1. onDestroy removes the same
 * three listeners. Listing replies come to callback on an unspecified thread and are merged into
 * files on the UI thread. Transfer events go through refresh, which redraws the whole list.
 * FileAdapter draws each row from files, using the status and progress the controller keeps under
 * the file's id. The dir extra has to be read first, because the title, the listing request and
 * the controller setup all use it.
 */
package com.dravivan.org.workplatformshare;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dravivan.basePro.BaseActivity;
import com.dravivan.basePro.module.fhttp.FHttpProgressor;
import com.dravivan.basePro.module.fhttp.FHttpRspCallback;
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
import java.util.ArrayList;
import java.util.List;

/**
 * 描述:企业共享文件夹内的文件列表
 * Lists the files of one folder of an enterprise's shared files. A tap downloads a file, or opens
 * it once downloaded; the title button adds a text file typed in ShareFileInputActivity. Transfer
 * states come from this package's FileStatusController.
 */
public class ShareFileBrowserActivity extends BaseActivity implements View.OnClickListener,
        PullToRefreshBase.OnRefreshListener2, JBusiCallback, AdapterView.OnItemClickListener,
        FHttpProgressor, FileStatusController.HttpWaitCallback {

    /**
     * Request code for ShareFileInputActivity; onActivityResult only handles results that carry
     * it.
     */
    public static final int REQ_CODE_INPUT = 10055;

    /**
     * File type given to each row that upload creates.
     */
    private static final int FILE_TYPE_TXT = 7;

    private PullToRefreshListView pullListView;

    private TitleModule titleModule;

    private ShareFileDir dir;

    /**
     * Defaults to 0 when the extra is missing; it is recorded as the uploader of new text files.
     */
    private int selfId;

    private String mEnterpriseId;

    /**
     * Last page that returned rows. A pull-up asks for page + 1, and page only moves on when a
     * reply is non-empty, so after an empty page the next pull-up asks for the same page again.
     */
    private int page = 1;

    /**
     * Backing list of the adapter. It is changed only inside the runOnUiThread body of callback
     * and in upload, both on the main thread.
     */
    private List<ShareFile> files = new ArrayList<ShareFile>();

    private FileAdapter adapter;

    /**
     * Created while the activity is constructed, so it is bound to the main looper; refresh can
     * therefore post to it from transfer threads.
     */
    private Handler uiHandler = new Handler();

    /**
     * Puts the three extras under the keys that onCreate reads back.
     */
    public static void actionlunch(Activity context, ShareFileDir dir, int selfId, String enterpriseId) {
        context.startActivity(new Intent(context, ShareFileBrowserActivity.class)
                .putExtra("dir", dir)
                .putExtra("selfId", selfId)
                .putExtra("enterpriseId", enterpriseId));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sharefilelist_layout);
        // The activity expects this extra; the title, listing and controller calls below all use
        // dir.
        dir = (ShareFileDir) getIntent().getSerializableExtra("dir");
        selfId = getIntent().getIntExtra("selfId", 0);
        mEnterpriseId = getIntent().getStringExtra("enterpriseId");
        initTitle();
        initViews();
        // Transfer results, progress and waiting events repaint the list; onDestroy removes these
        // same registrations.
        FileStatusController.getInstance().registerCallback(httpCallback);
        FileStatusController.getInstance().registerProgressor(this);
        FileStatusController.getInstance().registerWaitingCallback(this);
        FileStatusController.getInstance().initStatus(dir.getId());
        // The reply arrives later in callback as a Pair of page number and file list.
        syncData(1);
    }

    private void initTitle() {
        titleModule = new TitleModule(findViewById(R.id.title_container));
        titleModule.setActionTitle(dir.getName());
        titleModule.setActionLeftIcon(R.drawable.icon_back);
        titleModule.setActionRightText(getString(R.string.str_sharefile_upload));
        titleModule.setEvent(this);
    }

    private void initViews() {
        pullListView = (PullToRefreshListView) findViewById(R.id.file_list);
        // BOTH enables both gestures: pulling down reloads page 1, pulling up asks for the next
        // page.
        pullListView.setMode(PullToRefreshBase.Mode.BOTH);
        pullListView.setShowIndicator(false);
        pullListView.setOnRefreshListener(this);
        ListView listView = pullListView.getRefreshableView();
        adapter = new FileAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    private void syncData(int page) {
        // Passes this activity as the JBusiCallback, so the result comes back through callback.
        ServiceManager.getInstance().getIDepartmentService().reqListFile(mEnterpriseId, dir.getId(), page, this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.left_img_event_layout) {
            finish();
        } else if (v.getId() == R.id.right_txt_event_layout) {
            // The typed file name returns through onActivityResult under REQ_CODE_INPUT.
            ShareFileInputActivity.actionLunch(this, REQ_CODE_INPUT, mEnterpriseId, dir.getId());
        }
    }

    /**
     * A finished file opens; an idle or failed download starts again; rows in transfer and
     * upload rows do nothing.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ShareFile file = (ShareFile) parent.getAdapter().getItem(position);
        if (file == null) {
            return;
        }
        int status = FileStatusController.getInstance().getStatus(file.getId());
        // Status is checked before type, so a row of either type with status 2 opens. Only
        // download rows (type 1) restart, and only when they are not in status 4 or 5. For
        // example, type 1 with status 3 downloads again.
        if (status == 2) {
            openFile(file);
        } else if (file.getType() == 1 && status != 4 && status != 5) {
            FileStatusController.getInstance().startDownload(file);
            // Redraws right away so the row's label changes before the first progress event
            // arrives.
            adapter.notifyDataSetChanged();
        }
    }

    private void openFile(ShareFile shareFile) {
        // A file without a local path does nothing and shows no message.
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
            Toast.makeText(this, getString(R.string.str_not_install_open), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * ShareFileInputActivity saved the text under the app folder in enterprise-id/dir-id.
     */
    private void upload(String fileName) {
        // Builds the path as app root, then enterprise id, then dir id, then fileName.
        File local = new File(FileUtil.getAppRootDir() + "/" + mEnterpriseId + "/" + dir.getId() + "/" + fileName);
        ShareFile file = new ShareFile();
        // The file name doubles as the id, so this row's status and progress are looked up by its
        // name.
        file.setId(fileName);
        file.setName(fileName);
        file.setEnterpriseId(mEnterpriseId);
        file.setDirId(dir.getId());
        file.setLocalPath(local.getAbsolutePath());
        // File.length gives 0 if nothing exists at that path.
        file.setFileSize(local.length());
        file.setFileType(FILE_TYPE_TXT);
        file.setUploadTimeStamp(DateUtil.currentTime());
        file.setUploadUserId(selfId);
        // Type 2 marks an upload row; getStatusText and onItemClick both branch on it.
        file.setType(2);
        // The row is added only to the local list. A page-1 reply clears files, so the row stays
        // only if the server lists it.
        files.add(file);
        adapter.notifyDataSetChanged();
        FileStatusController.getInstance().startUpload(file);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled input, or one returning no data, is ignored.
        if (requestCode == REQ_CODE_INPUT && resultCode == RESULT_OK && data != null) {
            String fileName = data.getStringExtra("fileName");
            if (!TextUtils.isEmpty(fileName)) {
                upload(fileName);
            }
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        syncData(1);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        syncData(page + 1);
    }

    @Override
    public void callback(final Object object, int serviceId, int funcId, final int errorDesc) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (pullListView != null) {
                    // Stops the pull indicator on success and on error alike.
                    pullListView.onRefreshComplete();
                }
                if (errorDesc == 0) {
                    if (object instanceof Pair) {
                        Pair pair = (Pair) object;
                        List<ShareFile> data = (List<ShareFile>) pair.second;
                        // The reply carries its own page number. For example, from page 2 a
                        // pull-up asks for 3: a reply of (3, [a, b]) sets page to 3 and appends
                        // the rows, while (3, []) keeps page at 2.
                        int replyPage = (Integer) pair.first;
                        if (replyPage == 1) {
                            // A page-1 reply replaces the whole list, including upload rows added
                            // locally.
                            files.clear();
                        }
                        if (data != null && !data.isEmpty()) {
                            page = replyPage;
                            for (ShareFile file : data) {
                                // Skips entries equal, by equals, to ones already held, so
                                // overlapping pages do not add the same row twice.
                                if (!files.contains(file)) {
                                    files.add(file);
                                }
                            }
                        }
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    // Turns the error code into a message for the user.
                    showTip(ResourceUtil.getErrorString(errorDesc));
                }
            }
        });
    }

    // Transfer events may come from network threads; each only asks for a redraw.
    private FHttpRspCallback httpCallback = new FHttpRspCallback() {
        @Override
        public void callback(boolean upload, String fileId, int errorDesc) {
            // The file id is not used; every event redraws the whole list.
            refresh();
        }

        @Override
        public void onCancel(String field) {
            refresh();
        }
    };

    @Override
    public void publicProgress(String fileId, int progress) {
        refresh();
    }

    @Override
    public void onProgressWaiting(String fileId) {
        refresh();
    }

    private void refresh() {
        // Posting to uiHandler lets transfer threads trigger a redraw that runs on the main
        // thread.
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Removes the three registrations made in onCreate; removeWaitingCallback takes no
        // argument.
        FileStatusController.getInstance().removeCallback(httpCallback);
        FileStatusController.getInstance().removeProgressor(this);
        FileStatusController.getInstance().removeWaitingCallback();
        super.onDestroy();
    }

    class FileAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return files.size();
        }

        @Override
        public Object getItem(int position) {
            // An out-of-range position returns null, and onItemClick returns early on null.
            return position >= 0 && position < files.size() ? files.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(ShareFileBrowserActivity.this).inflate(R.layout.item_vip_share_layout, parent, false);
                holder = new ViewHolder();
                holder.typeView = (ImageView) convertView.findViewById(R.id.img);
                holder.txtName = (TextView) convertView.findViewById(R.id.file_title);
                holder.txtTime = (TextView) convertView.findViewById(R.id.file_time_stamp);
                holder.size = (TextView) convertView.findViewById(R.id.file_size);
                holder.look = (TextView) convertView.findViewById(R.id.look_up);
                holder.progressView = (ProgressBar) convertView.findViewById(R.id.progressbar);
                // Taps reach the list's item click, not the row's inner views.
                convertView.findViewById(R.id.item).setClickable(false);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            ShareFile file = files.get(position);
            // The icon is chosen from the suffix of the file name.
            holder.typeView.setBackgroundResource(getFileIcon(file.getName()));
            holder.txtName.setText(file.getName());
            holder.size.setText(FileUtil.getFielSizeView(file.getFileSize()));
            holder.txtTime.setText(getString(R.string.str_upload_time, DateUtil.formatMDHM(file.getUploadTimeStamp())));
            int status = FileStatusController.getInstance().getStatus(file.getId());
            // The progress bar shows only for status 4; its value below is set even while it is
            // hidden.
            holder.progressView.setVisibility(status == 4 ? View.VISIBLE : View.GONE);
            holder.progressView.setProgress(FileStatusController.getInstance().getProgress(file.getId()));
            holder.look.setText(getStatusText(file, status));
            return convertView;
        }

        private String getStatusText(ShareFile file, int status) {
            // Type 2 rows are uploads; all other types get the download wording.
            boolean upload = file.getType() == 2;
            if (status == 2) {
                return getString(R.string.str_status_open);
            } else if (status == 3) {
                return getString(upload ? R.string.str_status_failure_up : R.string.str_status_failure_down);
            } else if (status == 4) {
                return getString(upload ? R.string.str_status_going_up : R.string.str_status_going_down);
            } else if (status == 5) {
                return getString(R.string.str_status_waiting);
            }
            // Any other status, including one never set, shows the starting label.
            return upload ? getString(R.string.str_status_init_up) : getString(R.string.str_status_download);
        }

        private int getFileIcon(String name) {
            String suffix = FileUtil.getFileSuffixByRoute(name);
            // The suffix tests run in this order and the first match wins; a suffix that matches
            // none gets the unknown icon.
            return FileUtil.isDoc(suffix) ? R.drawable.word :
                    FileUtil.isAudio(suffix) ? R.drawable.music :
                    FileUtil.isExcel(suffix) ? R.drawable.excel :
                    FileUtil.isPdf(suffix) ? R.drawable.pdf :
                    FileUtil.isPhoto(suffix) ? R.drawable.img :
                    FileUtil.isPpt(suffix) ? R.drawable.ppt :
                    FileUtil.isZip(suffix) ? R.drawable.zip :
                    FileUtil.isTxt(suffix) ? R.drawable.txt :
                    FileUtil.isVideo(suffix) ? R.drawable.rm :
                    R.drawable.unknown;
        }

        /**
         * Caches the row's child views in the row tag, so recycled rows skip findViewById.
         */
        class ViewHolder {
            ImageView typeView;
            TextView txtName;
            TextView txtTime;
            TextView size;
            TextView look;
            ProgressBar progressView;
        }
    }
}
