/*
 * Base screen for detail pages that show a title, time, publisher and a text body. onCreate reads
 * the intent extras before inflating the subclass layout, then builds the title bar from the
 * title_container view. It then calls initTitle, initViews, viewData and uploadReadReport in that
 * order, so extras are read and views found before subclass data code runs. Text bodies stored as
 * files are fetched by downTxtLoadFile. The shared callback shows the file's text on success and
 * retries a failed download once.
 */
package com.dravivan.component;

import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.dravivan.basePro.BaseActivity;
import com.dravivan.basePro.module.fhttp.FHttpCallback;
import com.dravivan.basePro.module.fhttp.FHttpProgressor;
import com.dravivan.basePro.module.fhttp.FHttpUtil;
import com.dravivan.basePro.module.file.FileParam;
import com.dravivan.basePro.module.file.FileType;
import com.dravivan.basePro.module.file.FileUpDownUtil;
import com.dravivan.basePro.module.file.FileUsage;
import com.dravivan.baseui.R;
import com.lanmenix.util.DialogUtil;
import com.lanmenix.util.FileUtil;

import java.util.List;

/**
 * 详情界面的基类
 */

public abstract class DetailBaseActivitiy extends BaseActivity {
    protected static final String TAG = DetailBaseActivitiy.class.getSimpleName();

    /**
     * Intent extra keys read by initArgs; missing int extras default to 0 and a missing notice id
     * gives null.
     */
    public static final String NOTICE_ID = "notice_Id";
    protected static final String PUBLISHER_ID = "publisher_id";
    public static final String STYLE = "style";

    protected TextView mTitle;
    protected TextView mTime;
    protected TextView mPublisher;
    protected TextView mTextConent;
    protected String noticeId;
    protected int style;
    protected int publisherId;
    protected List<FileParam> mFileList;

    protected TitleSecondModule titleModule;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initArgs();
        setContentView(obtainLayoutRes());
        // The subclass layout must contain title_container, because TitleSecondModule is built
        // from it right after inflation.
        View titleView = findViewById(R.id.title_container);
        titleModule = new TitleSecondModule(titleView, this, null);
        initTitle();


        initViews();
        viewData();
        //上报阅读状态
        uploadReadReport();
    }

    protected abstract void uploadReadReport();

    protected void initViews() {

        // A subclass layout may lack any of these views; only mTextConent is checked for null
        // here.
        mTitle = (TextView) findViewById(R.id.notice_title);
        mTime = (TextView) findViewById(R.id.notice_time);
        mPublisher = (TextView) findViewById(R.id.notice_publisher);
        mTextConent = (TextView) findViewById(R.id.notice_txt);
        if (mTextConent != null) {
            mTextConent.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Copies the text as it is shown at the moment of the long press.
                    DialogUtil.showCopyDialog(DetailBaseActivitiy.this, mTextConent.getText()
                            .toString(), true);
                    return true;
                }
            });
        }

        if (mTextConent != null) {
            //支持超连接跳转
            mTextConent.setMovementMethod(LinkMovementMethod.getInstance());

        }
    }

    // //////////////////////////////////////配置信息//////////////////////////////////////

    public void initArgs() {

        noticeId = getIntent().getStringExtra(NOTICE_ID);
        style = getIntent().getIntExtra(STYLE, 0);
        publisherId = getIntent().getIntExtra(PUBLISHER_ID, 0);

    }


    /**
     * Download progress is ignored; this empty progressor only fills the download call's argument.
     */
    FHttpProgressor mProgress = new FHttpProgressor() {
        @Override
        public void publicProgress(String fileId, int progress) {

        }
    };

    protected String readTxt(String fileId) {
        // Reads the local copy stored under the name that FileUtil.getTxtName gives this id, the
        // same path downTxtLoadFile writes to.
        return FileUtil.readTxtFileContent(FileUtil.getTxtName(fileId));
    }

    protected void downTxtLoadFile(String fileId) {
        String url = FileUpDownUtil.getDownloadUrl(fileId, FileType.TYPE_WORD,
                "", FileUsage.USAGE_KEEP);
        String path = FileUtil.getFileByName(FileUtil.getTxtName(fileId)).getAbsolutePath();
        // The result is reported through mFileCallBack.
        FHttpUtil.getInstance().download(fileId, path, url, mProgress, mFileCallBack, false);
    }


    /**
     * 判断是否是当前txt文件
     *
     * @param fileId
     * @return
     */
    protected abstract boolean isCurrentTextFile(String fileId);

    private FHttpCallback mFileCallBack = new FHttpCallback() {
        // Id of the last file retried. A second failure for that id ends the retries, while a
        // failure for another id replaces it and gets its own retry.
        private String retriedFileId;

        @Override
        public void callback(boolean upload, final String fileId, int errorDesc) {
            // Callbacks for files that the subclass does not recognise as its current text file
            // are ignored.
            if (isCurrentTextFile(fileId)) {
                if (0 == errorDesc) {
                    // The text view is updated through runOnUiThread, so the update runs on the UI
                    // thread whichever thread delivers the download result.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (mTextConent != null) {
                                mTextConent.setVisibility(View.VISIBLE);
                                mTextConent.setText(readTxt(fileId));
                            }
                        }
                    });
                } else if (!fileId.equals(retriedFileId)) {
                    // A failed download is retried once for the same file.
                    retriedFileId = fileId;
                    downTxtLoadFile(fileId);
                }
            }
        }
    };

    protected abstract void viewData();

    protected abstract int obtainLayoutRes();

    protected abstract void initTitle();

    // ////////////////////////////////点击事件////////////////////////////////////

    public void onTitleLeftClick(View v) {
        finish();
    }


    /**
     * Does nothing by default; subclasses with a right title action override it.
     */
    public void onTitleRightClick(View v) {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The back key goes through onTitleLeftClick, so a subclass that overrides that method
            // changes both the title button and the back key; returning true marks the key as
            // handled.
            onTitleLeftClick(null);
            flag = true;
        } else {
            flag = super.onKeyDown(keyCode, event);
        }

        return flag;
    }


}
