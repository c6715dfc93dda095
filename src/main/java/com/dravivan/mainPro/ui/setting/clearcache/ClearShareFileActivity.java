/*
 * Lists shared-file cache per enterprise and per circle group, one row for each whose local folder
 * holds data. Deleting a row removes its folder and its ShareFileTable records. The ids of all
 * stored enterprises and groups go through FileUtil.getShareDirectory, whose result selects the
 * entities to list. For each one, the folder size is stored, along with the paths of files one
 * level below its subfolders. Tapping a row opens ShareCacheDetailActivity for that id, and the
 * list reloads when that screen reports deletions.
 */
package com.dravivan.mainPro.ui.setting.clearcache;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.dravivan.basePro.service.database.department.EnterpriseTable;
import com.dravivan.basePro.service.database.org.OrganizeTable;
import com.dravivan.basePro.service.database.org.ShareFileTable;
import com.dravivan.basePro.service.entity.ShareFileCacheItem;
import com.dravivan.basePro.service.entity.department.EnterpriseEntity;
import com.dravivan.basePro.service.entity.orgnaize.OrganizeEntry;
import com.dravivan.basePro.util.MediaFileHelper;
import com.dravivan.mainPro.R;
import com.lanmenix.util.FileSizeUtil;
import com.lanmenix.util.FileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ClearShareFileActivity extends BaseCacheListActivity<ShareFileCacheItem> {

    protected MediaFileHelper mediaFileHelper;
    /**
     * Refreshes the list when a logo requested in loadItemHeader finishes downloading, so the row
     * can show it.
     */
    private MediaFileHelper.FileDownLoadCallback mFileDownLoadCallback = new MediaFileHelper.FileDownLoadCallback() {
        @Override
        public void onFileDownload(MediaFileHelper.UiParams obj) {
            mCacheListAdapter.notifyDataSetChanged();
        }
    };

    /**
     * Request code for the detail screen; onActivityResult checks only the result code.
     */
    public static final int REQ_CODE = 999;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mediaFileHelper = new MediaFileHelper(this);
        mediaFileHelper.setFileDownLoadCallback(mFileDownLoadCallback);
    }

    @Override
    protected void initView() {
        super.initView();
        titlemodule.setActionTitle(getString(R.string.clean_up_share_cache));
    }

    @Override
    protected void loadData() {

        // Clearing first means a reload after returning from the detail screen rebuilds the rows
        // rather than appending to them.
        mListData.clear();

        // 读取树结构本地的文件存储目录，为了添加企业名称以及圈组名称
        List<String> entOrOrgIds = new ArrayList<String>();
        List<EnterpriseEntity> enterpriseList = new ArrayList<EnterpriseEntity>();
        EnterpriseTable.getInstance().queryEnterprises(enterpriseList);
        for (int i = 0; i < enterpriseList.size(); i++) {
            entOrOrgIds.add(enterpriseList.get(i).getEnterpriseId());
        }
        List<OrganizeEntry> orgList = new ArrayList<OrganizeEntry>();
        OrganizeTable.getInstance().queryOrgainzes(orgList);
        for (int i = 0; i < orgList.size(); i++) {
            entOrOrgIds.add(orgList.get(i).getId());
        }

        // 获取本地存在企业列表和圈组列表以及存储目录
        List<File> shareDirectory = new ArrayList<File>();
        // queryEnterprisesByIds and queryOrgsByIds look up the ids returned by getShareDirectory.
        // getShareDirectory receives every enterprise and group id gathered above.
        enterpriseList = EnterpriseTable.getInstance().queryEnterprisesByIds(
                FileUtil.getShareDirectory(entOrOrgIds, shareDirectory));
        orgList.clear();
        orgList = OrganizeTable.getInstance().queryOrgsByIds(
                FileUtil.getShareDirectory(entOrOrgIds, shareDirectory));

        for (int i = 0; i < enterpriseList.size(); i++) {
            ShareFileCacheItem shareFileCacheItem = new ShareFileCacheItem();
            String orgId = enterpriseList.get(i).getEnterpriseId();
            shareFileCacheItem.setOrgId(orgId);
            // 企业目前显示就是企业名称
            shareFileCacheItem.setDisplayName(enterpriseList.get(i).getEnterpriseName());
            // The size is measured on the same FileUtil.appendBase folder that the files are
            // listed from, and cast to int for the item.
            int dirSize = (int) FileSizeUtil.getFileOrDirSize(
                    FileUtil.getFile(FileUtil.appendBase(orgId), false).getPath(),
                    1);
            // An enterprise with an empty folder is skipped; later enterprises are still listed.
            if (dirSize == 0) {
                continue;
            }
            shareFileCacheItem.setFileSize(dirSize);

            // Only regular files directly inside each subfolder are recorded; files at the top of
            // the folder and at deeper levels are not. Example: base/id/a/x.jpg is recorded, while
            // base/id/y.jpg and base/id/a/b/z.jpg are not. These paths are what deleteCache later
            // removes from ShareFileTable.
            File[] dirList = FileUtil.getFile(FileUtil.appendBase(orgId), false).listFiles();
            for (int j = 0; j < dirList.length; j++) {
                if (dirList[j].isDirectory()) {
                    File[] fileList = dirList[j].listFiles();
                    for (int k = 0; k < fileList.length; k++) {
                        if (!fileList[k].isDirectory()) {
                            shareFileCacheItem.getFileLoaclPath().add(fileList[k].getPath());
                        }
                    }
                }
            }
            mListData.add(shareFileCacheItem);
        }

        // Groups are built the same way as enterprises, and they also carry the logo id that
        // loadItemHeader downloads.
        for (int i = 0; i < orgList.size(); i++) {
            ShareFileCacheItem shareFileCacheItem = new ShareFileCacheItem();
            String orgId = orgList.get(i).getId();
            shareFileCacheItem.setOrgId(orgId);
            // 圈组目前显示就是圈组名称
            shareFileCacheItem.setDisplayName(orgList.get(i).getName());

            int dirSize = (int) FileSizeUtil.getFileOrDirSize(
                    FileUtil.getFile(FileUtil.appendBase(orgId), false).getPath(),
                    1);
            // As above, an empty group folder is skipped.
            if (dirSize == 0) {
                continue;
            }
            shareFileCacheItem.setFileSize(dirSize);
            File[] dirList = FileUtil.getFile(FileUtil.appendBase(orgId), false).listFiles();
            for (int j = 0; j < dirList.length; j++) {
                if (dirList[j].isDirectory()) {
                    File[] fileList = dirList[j].listFiles();
                    for (int k = 0; k < fileList.length; k++) {
                        if (!fileList[k].isDirectory()) {
                            shareFileCacheItem.getFileLoaclPath().add(fileList[k].getPath());
                        }
                    }
                }
            }
            shareFileCacheItem.setOrgLogoId(orgList.get(i).getLogoId());
            mListData.add(shareFileCacheItem);
        }

        // The adapter is created and attached once; later loads reuse it over the refilled
        // mListData.
        if (mCacheListAdapter == null) {
            mCacheListAdapter = new CacheListAdapter();
            listview.setAdapter(mCacheListAdapter);
        }
    }

    @Override
    protected boolean isShowNoCacheTip() {
        return true;
    }

    @Override
    protected void afterDeleteAll() {

    }

    @Override
    protected void deleteCache(int i) {
        // isOrgCache decides which id names the folder handed to FileUtil.getFileByName. The
        // folder is deleted first, then the ShareFileTable rows for the recorded paths are
        // removed.
        ShareFileCacheItem shareFileCacheItem = mCacheListAdapter.getItem(i);
        if (shareFileCacheItem.isOrgCache()) {
            FileUtil.delFileOrFolder(FileUtil.getFileByName(shareFileCacheItem.getOrgId()));
        } else {
            FileUtil.delFileOrFolder(FileUtil.getFileByName(shareFileCacheItem.getEnterpriseId()));
        }
        for (int j = 0; j < shareFileCacheItem.getFileLoaclPath().size(); j++) {
            ShareFileTable.getInstance().delShareFileByLocalPath(
                    shareFileCacheItem.getFileLoaclPath().get(j));
        }
    }

    @Override
    protected void onCacheItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Passes both ids and the display name; ShareCacheDetailActivity uses the enterprise id
        // when it is set and falls back to the group id.
        startActivityForResult(
                new Intent(ClearShareFileActivity.this, ShareCacheDetailActivity.class)
                        .putExtra("enterprise_id", mCacheListAdapter.getItem(position).getEnterpriseId())
                        .putExtra("org_id", mCacheListAdapter.getItem(position).getOrgId())
                        .putExtra("title_string",
                                mCacheListAdapter.getItem(position).getDisplayName()),
                ClearShareFileActivity.REQ_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads only when the detail screen finished with its RESULT_CODE and set
        // is_need_loaddata, which it does after deleting all of its files.
        if (resultCode == ShareCacheDetailActivity.RESULT_CODE) {
            boolean isNeedLoadData = data.getBooleanExtra("is_need_loaddata", false);
            if (isNeedLoadData) {
                loadData();
            }
        }
    }

    @Override
    protected void loadItemHeader(ViewHolder holder, int position,
                                  CacheListAdapter adapter) {
        // Rows here use the plain image view instead of the head view. Group rows download a round
        // logo with org_default_logo as placeholder; enterprise rows get a fixed icon.
        holder.head_view.setVisibility(View.GONE);
        holder.img_head.setVisibility(View.VISIBLE);

        if (adapter.getItem(position).isOrgCache()) {
            mediaFileHelper.showImgRoundDownload(
                    mCacheListAdapter.getItem(position).getOrgLogoId(), holder.img_head,
                    position, R.drawable.org_default_logo, true);
        } else {
            holder.img_head.setImageResource(R.drawable.icon_enterprise);
        }
    }
}
