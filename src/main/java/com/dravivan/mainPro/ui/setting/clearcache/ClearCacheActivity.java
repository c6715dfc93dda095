/*
 * Shows a storage screen with a three-slice pie chart and text sizes for app data, other used
 * space and free space on external storage, plus entries for clearing caches. Chat and shared-file
 * cleaning open their own list screens, while circle cleaning deletes every attachment recorded in
 * ShareAttachTable right here after a confirmation. When ProductConfig.isKCB() is true, the
 * shared-file entry instead offers a full wipe. It starts a logout, and the logout callback
 * releases services, empties the app root directory and opens the login screen.
 */
package com.dravivan.mainPro.ui.setting.clearcache;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.view.View;
import android.widget.TextView;

import com.dravivan.basePro.BaseActivity;
import com.dravivan.basePro.DialogListener;
import com.dravivan.basePro.ProductConfig;
import com.dravivan.basePro.module.file.FileParam;
import com.dravivan.basePro.service.database.circle.ShareAttachTable;
import com.dravivan.basePro.service.impl.ServiceManager;
import com.dravivan.basePro.util.ResourceUtil;
import com.dravivan.basePro.util.SoundUtil;
import com.dravivan.component.TitleModule;
import com.dravivan.mainPro.R;
import com.dravivan.mainPro.ui.login.LoginUI;
import com.dravivan.org.fileshare.FileStatusController;
import com.lanmenix.networkbase.protocol.LogoutCallback;
import com.lanmenix.util.DialogUtil;
import com.lanmenix.util.FileSizeUtil;
import com.lanmenix.util.FileUtil;
import com.lanmenix.util.LogUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import lecho.lib.hellocharts.model.PieChartData;
import lecho.lib.hellocharts.model.SliceValue;
import lecho.lib.hellocharts.view.PieChartView;

public class ClearCacheActivity extends BaseActivity {

    private TitleModule titlemodule;

    private PieChartView chart;
    private PieChartData data;

    private TextView app_size;
    private TextView other_size;
    private TextView remaining_size;

    /**
     * Chart display switches; initPieChart sets them all false, so loadPieChatData draws plain
     * slices with no labels, no centre circle and no slice spacing.
     */
    private boolean hasLabels = false;
    private boolean hasLabelsOutside = false;
    private boolean hasCenterCircle = false;
    private boolean hasCenterText1 = false;
    private boolean hasCenterText2 = false;
    private boolean isExploded = false;
    private boolean hasLabelForSelected = false;

    /**
     * 剩余空间
     */
    private long availableSpace;
    /**
     * 其它缓存
     */
    private long otherSpace;
    /**
     * 应用空间
     */
    private long appSpace;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clear_cache);
        initView();
    }

    /**
     * Wires the title bar and the three cleaning entries. The size labels are looked up before
     * initPieChart and loadPieChatData run, because loadPieChatData writes into those labels and
     * would hit null views if it ran first.
     */
    private void initView() {
        //actionbar
        titlemodule = new TitleModule(findViewById(R.id.title_container));
        titlemodule.setActionTitle(getString(R.string.clean_up_storage_space));

        titlemodule.showActionLeftIcon(true);
        titlemodule.setLeftEvent(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //点击事件
        findViewById(R.id.clear_chat_cache).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ClearCacheActivity.this, ClearChatCacheActivity.class));
            }
        });

        findViewById(R.id.clear_circle_cache).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener passed here does the deletion, so nothing is removed until the user
                // acts on the confirmation.
                showAlertConfirmTip(getString(R.string.clean_up_circle), new DialogListener() {
                    @Override
                    public void onDialogClick(View view) {
                        DialogUtil dialogUtil = new DialogUtil();
                        dialogUtil.showProgressDialog(ClearCacheActivity.this);
                        // 删除所有的动态缓存
                        List<FileParam> attaches = new ArrayList<>();
                        // queryAllAttachs fills the list passed in; an empty result leaves
                        // totolSize at 0 and the success message reports that zero size.
                        ShareAttachTable.getInstance().queryAllAttachs(attaches);
                        long totolSize = 0;
                        File delFile;
                        for (int i = 0; i < attaches.size(); i++) {

                            // Both the full file and its zoom copy are measured before they are
                            // deleted, so the sum reflects what was removed. For example, a
                            // 300-byte file with a 100-byte zoom copy adds 400. A null lookup
                            // skips only the measuring; the delete call still runs.
                            delFile = FileUtil.getFileById(attaches.get(i).getFileId());
                            if (delFile != null) {
                                totolSize += FileSizeUtil.getFileOrDirSize(delFile.getPath(), 1);
                            }
                            FileUtil.delFileById(attaches.get(i).getFileId());

                            delFile = FileUtil.getZoomFileById(attaches.get(i).getFileId());
                            if (delFile != null) {
                                totolSize += FileSizeUtil.getFileOrDirSize(delFile.getPath(), 1);
                            }
                            FileUtil.delZoomFileById(attaches.get(i).getFileId());
                        }

                        // The summed byte count is formatted by FileSizeUtil and placed into the
                        // clean_up_success format string shown when the progress dialog completes.
                        String stringSize = FileSizeUtil.toStringSize(totolSize);
                        dialogUtil.progressComplete(
                                String.format(getString(R.string.clean_up_success), stringSize));
                    }
                });
            }
        });


        // In KCB builds the same entry is relabelled and, when tapped, wipes everything instead of
        // opening the shared-file list.
        TextView tv = (TextView) ResourceUtil.findViewById(this, R.id.clear_share_file_cache);
        if (ProductConfig.isKCB()) {
            tv.setText(R.string.del_all_cache);
        }

        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ProductConfig.isKCB()) {
                    // The first listener runs the wipe; the second listener is empty and does
                    // nothing.
                    showAlertTip(getString(R.string.clean_up_all_cache), new DialogListener() {
                        @Override
                        public void onDialogClick(View view) {
                            LogUtil.d("view dialog");
                            // This progress is dismissed in logoutCallback once logout finishes,
                            // or in onDestroy if the screen is destroyed first.
                            showProgress(getResources().getString(R.string.app_clean_exit));
                            // Called before logout with the current self id and false, so it runs
                            // while ServiceManager still holds the auth service; the callback
                            // releases ServiceManager only afterwards.
                            ServiceManager.getInstance().getIAuthService()
                                    .setLastSerialLoged(ClearCacheActivity.this,
                                            ServiceManager.getInstance().getIAuthService()
                                                    .getSelfId(), false);
                            // 结束所有与界面相关的音乐播放
                            SoundUtil.ins.stopPlay();
                            ServiceManager.getInstance().getIAuthService().logout(logoutCallback);
                            LogUtil.d("view dialog ui end");
                        }
                    }, new DialogListener() {
                        @Override
                        public void onDialogClick(View view) {
                        }
                    });
                } else {
                    startActivity(new Intent(ClearCacheActivity.this, ClearShareFileActivity.class));
                }
            }
        });

        app_size = (TextView) findViewById(R.id.app_size);
        other_size = (TextView) findViewById(R.id.other_size);
        remaining_size = (TextView) findViewById(R.id.remaining_size);

        initPieChart();
        loadPieChatData();
    }

    /**
     * Runs when logout completes. The work is posted with runOnUiThread because it dismisses a
     * dialog and starts an activity, which must happen on the main thread. Services and the file
     * status controller are released before the app root directory is emptied. Only then is
     * ACTION_FINISH broadcast and the login screen started.
     */
    LogoutCallback logoutCallback = new LogoutCallback() {
        @Override
        public void callback() {
            ClearCacheActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ServiceManager.release();
                    FileStatusController.getInstance().release();
                    FileUtil.cleanDirectory(FileUtil.getAppRootDir());
                    dismissProgress();
                    sendBroadcast(new Intent().setAction(ACTION_FINISH));
                    startActivity(new Intent(getBaseContext(), LoginUI.class));
                }
            });
        }
    };

    @Override
    protected void onDestroy() {
        // Dismissing here keeps a progress dialog shown during the wipe from outliving the
        // activity window.
        dismissProgress();
        super.onDestroy();
    }

    private void initPieChart() {
        chart = (PieChartView) findViewById(R.id.chart);
        // A fill ratio of 1.0 lets the pie take the full size of the chart view.
        chart.setCircleFillRatio(1.0f);

        hasLabels = false;
        hasLabelsOutside = false;
        hasCenterCircle = false;
        hasCenterText1 = false;
        hasCenterText2 = false;
        isExploded = false;
        hasLabelForSelected = false;
    }

    /**
     * Reads the storage figures first, so the three labels and the three slices show the same
     * values; slice order is app, other, free. If external storage is not mounted, the fields keep
     * their previous values, which are zero on the first load.
     */
    private void loadPieChatData() {
        loadSDCardInfo();
        app_size.setText(FileSizeUtil.toStringSize(appSpace));
        other_size.setText(FileSizeUtil.toStringSize(otherSpace));
        remaining_size.setText(FileSizeUtil.toStringSize(availableSpace));
        List<SliceValue> values = new ArrayList<SliceValue>();
        SliceValue value = new SliceValue(appSpace, 0xFF17B611);
        values.add(value);

        value = new SliceValue(otherSpace, 0xFF87CEF2);
        values.add(value);

        value = new SliceValue(availableSpace, 0xFFE9E9E9);
        values.add(value);

        data = new PieChartData(values);
        data.setHasLabels(hasLabels);
        data.setHasLabelsOnlyForSelected(hasLabelForSelected);
        data.setHasLabelsOutside(hasLabelsOutside);
        data.setHasCenterCircle(hasCenterCircle);

        if (isExploded) {
            data.setSlicesSpacing(24);
        }
        chart.setPieChartData(data);
    }

    /**
     * Works from StatFs block counts on the primary external storage. Total is blockSize ×
     * blockCount, free is blockSize × availableBlocks, app is the size of the app root directory,
     * and other is the used space that remains. Example: 4096-byte blocks, 1,000,000 blocks,
     * 250,000 free and a 100,000,000-byte app folder give 4,096,000,000 total, 1,024,000,000 free
     * and 2,972,000,000 other. The products are computed in long, since the operands are long
     * locals.
     */
    void loadSDCardInfo() {
        long totalSapce;
        long availCount;
        long blockSize;
        long blockCount;
        File sdcardDir;
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            sdcardDir = Environment.getExternalStorageDirectory();
            StatFs sf = new StatFs(sdcardDir.getPath());
            blockSize = sf.getBlockSize();
            blockCount = sf.getBlockCount();
            availCount = sf.getAvailableBlocks();
            //获取SDCard总空间
            totalSapce = blockSize * blockCount;
            //获取SDCard剩余空间
            availableSpace = blockSize * availCount;
            appSpace = (long) FileSizeUtil.getFileOrDirSize(FileUtil.getAppRootDir(), 1);
            otherSpace = totalSapce - availableSpace - appSpace;

        }
    }

}
