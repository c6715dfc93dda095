/*
 * Shows the cached files of one enterprise or circle group as a grid, using the id passed in by
 * ClearShareFileActivity, and opens or deletes single files. Each file's size is added to
 * totalSize, and each deletion removes both the file and its ShareFileTable row by path. After
 * everything is deleted, the screen finishes with RESULT_CODE and is_need_loaddata set to true, so
 * the list screen reloads.
 */
package com.dravivan.mainPro.ui.setting.clearcache;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.dravivan.basePro.service.database.org.ShareFileTable;
import com.dravivan.mainPro.R;
import com.lanmenix.util.FileSizeUtil;
import com.lanmenix.util.FileUtil;

import java.io.File;

public class ShareCacheDetailActivity extends BaseCacheDetailActivity {

    /**
     * Checked by ClearShareFileActivity.onActivityResult to decide whether to reload.
     */
    public static final int RESULT_CODE = 998;
    private String entOrOrgId;

    @Override
    protected void loadData() {

        // The enterprise id wins when both extras are set. With neither, loading stops before the
        // list is cleared or the adapter is created.
        String enterpriseId = getIntent().getStringExtra("enterprise_id");
        String orgId = getIntent().getStringExtra("org_id");
        
        if (!TextUtils.isEmpty(enterpriseId)) {
            entOrOrgId = enterpriseId;
        } else if (!TextUtils.isEmpty(orgId)) {
            entOrOrgId = orgId;
        } else {
            return;
        }

        mListData.clear();

        // Only files one level below the subfolders are listed; listFiles gives null when the
        // folder is missing, and then nothing is listed.
        File[] dirList = FileUtil.getFile(FileUtil.appendBase(entOrOrgId), false).listFiles();
        for (int j = 0; dirList != null && j < dirList.length; j++) {
            if (dirList[j].isDirectory()) {
                File[] fileList = dirList[j].listFiles();
                for (int k = 0; k < fileList.length; k++) {
                    if (!fileList[k].isDirectory()) {
                        CacheDetailItem cacheDetailItem = new CacheDetailItem();
                        cacheDetailItem.setFileLocalPath(fileList[k].getPath());
                        // Each size is cast to int before it is stored on the item and added to
                        // totalSize.
                        int fileSize = (int) FileSizeUtil.getFileOrDirSize(
                                fileList[k].getPath(), 1);
                        totalSize += fileSize;
                        cacheDetailItem.setFileSize(fileSize);
                        mListData.add(cacheDetailItem);
                    }
                }
            }
        }

        // The adapter is created and attached only on the first successful load.
        if (mCacheDetailListAdapter == null) {
            mCacheDetailListAdapter = new CacheDetailListAdapter();
            gridview.setAdapter(mCacheDetailListAdapter);
        }
    }

    @Override
    public void onCacheItemClick(AdapterView<?> parent, View view, int position, long id) {
        openFile(mCacheDetailListAdapter.getItem(position).getFileLocalPath());
    }

    @Override
    protected void afterDeleteAll() {

        Intent intent = new Intent();
        intent.putExtra("is_need_loaddata", true);
        setResult(ShareCacheDetailActivity.RESULT_CODE, intent);

        finish();
    }

    @Override
    protected void deleteCache(int i) {
        // The same local path drives both removals, matching the paths by which
        // ClearShareFileActivity deletes ShareFileTable rows.
        FileUtil.delFileOrFolder(mListData.get(i).getFileLocalPath());
        ShareFileTable.getInstance().delShareFileByLocalPath(mListData.get(i).getFileLocalPath());
    }

    @Override
    protected boolean isShowNoCacheTip() {
        return false;
    }

    /**
     * A null path shows str_del_path. Otherwise the file is opened with ACTION_VIEW, using a file
     * Uri, the MIME type from FileUtil and the NEW_TASK flag. When no app handles the type, the
     * ActivityNotFoundException becomes a str_not_install_open toast.
     */
    private void openFile(String filePath) {
        if (filePath == null) {
            Toast.makeText(this, getString(R.string.str_del_path),
                    Toast.LENGTH_SHORT).show();
            return;
        }
        File file = new File(filePath);
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);
        String type = FileUtil.getMIMEType(file);
        intent.setDataAndType(Uri.fromFile(file), type);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, getString(R.string.str_not_install_open),
                    Toast.LENGTH_SHORT).show();
        }
    }
}
