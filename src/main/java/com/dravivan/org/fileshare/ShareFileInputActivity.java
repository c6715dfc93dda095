/*
 * Gives the user a plain text editor and saves the typed text as a .txt file. The file is named
 * after the current time, and its name is returned to the caller under "fileName". Backing out
 * while the field holds text first asks for confirmation through a two-button dialog. An empty
 * field exits at once.
 */
package com.dravivan.org.fileshare;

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

public class ShareFileInputActivity extends BaseActivity implements View.OnClickListener{

    private EditText editView;

    private TitleModule titleModule;

    /**
     * Started for a result; the caller reads "fileName" from the returned intent.
     */
    public static void actionLunch(Activity context,int resCode){
        context.startActivityForResult(new Intent(context,ShareFileInputActivity.class),resCode);
    }

    public static void actionLunch(Activity context,int resCode,String orgId,String dirId){
        context.startActivityForResult(new Intent(context, ShareFileInputActivity.class).
                putExtra("org_id", orgId).
                putExtra("dir_id", dirId), resCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sharefileinput_layout);
        initTitle();
        // editView must be set before onBackPressed or complete can run.
        editView = (EditText) findViewById(R.id.txt_edit);
    }

    private void initTitle() {
        titleModule = new TitleModule(findViewById(R.id.title_container));
        titleModule.setActionTitle(getString(R.string.str_sharefile_title));
        titleModule.setActionRightText(getString(R.string.app_comple));
        titleModule.setActionLeftIcon(R.drawable.icon_back);
        titleModule.setEvent(this);
    }

    private void complete(){
        // The file name is the current time formatted by formatYMDHMS with ".txt" appended, so
        // saves made within the same formatted time get the same name.
        String tmp = DateUtil.formatYMDHMS(DateUtil.currentTime()) + ".txt";
        String txtContent = editView.getText().toString();
        // The text is encoded with the platform default charset; saving an empty field still
        // writes an empty file.
        FileUtil.createWriteFileContent(tmp, txtContent.getBytes());
        // The launching intent is reused as the result, so any launch extras return alongside
        // "fileName".
        Intent intent = getIntent();
        intent.putExtra("fileName", tmp);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.left_img_event_layout) {
            // The back icon goes through onBackPressed, so it gets the same unsaved-text
            // confirmation as the system back key.
            onBackPressed();
        }else if(v.getId() == R.id.right_txt_event_layout){
            complete();
        }
    }

    @Override
    public void onBackPressed() {
        if(!TextUtils.isEmpty(editView.getText().toString())){
            DialogUtil.showTwoButtonDialog(this,new DialogUtil.DialogParams(null,getString(R.string.str_exit_input_file),new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(v.getId() == R.id.dialog_sure_btn) {
                        // Calls the superclass directly to skip this override, which would
                        // otherwise show the dialog again. Other dialog buttons keep the screen
                        // open.
                        ShareFileInputActivity.super.onBackPressed();
                    }
                }
            }));
        }else{
            super.onBackPressed();
        }
    }
}
