/*
 * Lets the user type text and saves it as a time-named .txt file under the app root, in a
 * subfolder built from the org_id and dir_id extras, then returns the file name to the caller. The
 * title's right action saves. The left action and the back key leave, asking for confirmation
 * first when text has been typed.
 */
package com.dravivan.org.workplatformshare;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.dravivan.basePro.BaseActivity;
import com.dravivan.component.TitleModule;
import com.dravivan.org.R;
import com.lanmenix.util.DateUtil;
import com.lanmenix.util.DialogUtil;
import com.lanmenix.util.FileUtil;

/**
 * 创建txt文件输入页<p/>
 */
public class ShareFileInputActivity extends BaseActivity implements View.OnClickListener {

    private TitleModule titleModule;

    private EditText editView;

    public static void actionLunch(Activity context, int reqCode) {
        context.startActivityForResult(new Intent(context, ShareFileInputActivity.class), reqCode);
    }

    /**
     * The org and dir extras set here build the save path in complete; the shorter launcher sets
     * neither.
     */
    public static void actionLunch(Activity context, int reqCode, String orgId, String dirId) {
        context.startActivityForResult(new Intent(context, ShareFileInputActivity.class)
                .putExtra("org_id", orgId).putExtra("dir_id", dirId), reqCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sharefileinput_layout);
        initTitle();
        editView = (EditText) findViewById(R.id.txt_edit);
    }

    private void initTitle() {
        titleModule = new TitleModule(findViewById(R.id.title_container));
        titleModule.setActionTitle(getString(R.string.str_sharefile_title));
        titleModule.setActionRightText(getString(R.string.app_comple));
        titleModule.setActionLeftIcon(R.drawable.icon_back);
        titleModule.setEvent(this);
    }

    private void complete() {
        // The name is the current time formatted by DateUtil plus .txt, and only this name, not
        // the full path, is returned.
        String tmp = DateUtil.formatYMDHMS(DateUtil.currentTime()) + ".txt";
        String txtContent = editView.getText().toString();
        String path = FileUtil.getAppRootDir() + "/" + getIntent().getStringExtra("org_id") + "/" + getIntent().getStringExtra("dir_id") + "/" + tmp;
        // The text is encoded with the platform default charset by getBytes().
        FileUtil.saveContentToFile(path, txtContent.getBytes());
        // The launching intent is returned with fileName added, so the caller also gets back any
        // extras it sent.
        Intent intent = getIntent();
        intent.putExtra("fileName", tmp);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.left_img_event_layout) {
            onBackPressed();
        } else if (v.getId() == R.id.right_txt_event_layout) {
            complete();
        }
    }

    @Override
    public void onBackPressed() {
        if (!TextUtils.isEmpty(editView.getText().toString())) {
            DialogUtil.showTwoButtonDialog(this, new DialogUtil.DialogParams(null, getString(R.string.str_exit_input_file), new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    if(v.getId() == R.id.dialog_sure_btn) {
                        // Calls the superclass directly, because calling onBackPressed here would
                        // reenter this override and show the dialog again; other buttons leave the
                        // activity open.
                        ShareFileInputActivity.super.onBackPressed();
                    }
                }
            }));
        } else {
            super.onBackPressed();
        }
    }
}
