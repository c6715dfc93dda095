/*
 * Lets the user forward a shared link to the circle with an optional note. onCreate reads the
 * link's title, logo file id, URL and source id and name from intent extras, and shows the logo
 * and title. The right title action calls forwardContent, which shows progress and sends
 * everything through forwardJson. The service callback moves to the UI thread to hide progress,
 * then either closes with a success tip or shows the error. Cancel and back both go through
 * onTitleLeftClick, which asks for confirmation when a note has been typed.
 */
package com.dravivan.circle;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravivan.basePro.BaseActivity;
import com.dravivan.basePro.module.file.FileParam;
import com.dravivan.basePro.service.Interface.ICircleService;
import com.dravivan.basePro.service.JBusiCallback;
import com.dravivan.basePro.service.impl.ServiceManager;
import com.dravivan.basePro.util.MediaFileHelper;
import com.dravivan.basePro.util.ResourceUtil;
import com.dravivan.component.TitleModule;
import com.lanmenix.util.DialogUtil;
import com.lanmenix.util.LogUtil;

public class CircleForwardActivity extends BaseActivity {
    protected static final String TAG = CircleForwardActivity.class.getSimpleName();

    private EditText editView;

    private TextView linkContent;

    private ImageView          logoView;
    /**
     * Loads and shows the link's logo image.
     */
    private MediaFileHelper    mediaFileHelper;
    /**
     * These fields come from the starting intent and are null when the matching extra is absent.
     */
    protected String           title;
    protected String           logo;
    protected String           linkUrl;
    protected String           orgId;
    protected String           orgName;
    private   TitleModule      titleModule;


    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_circle_forward);
        // Must be created before showLinkContent runs, since that method uses it to load the logo.
        mediaFileHelper = new MediaFileHelper(this);
        initTitle();
        editView = (EditText) findViewById(R.id.content);
        logoView = (ImageView) findViewById(R.id.logo_img);
        linkContent = (TextView) findViewById(R.id.link_content);
        Intent intent = getIntent();
        title = intent.getStringExtra("TITLE");
        logo = intent.getStringExtra("LOGO");
        linkUrl = intent.getStringExtra("LINK_URL");
        orgId = intent.getStringExtra("SRC_FROM_ID");
        orgName =intent.getStringExtra("SRC_FROM_NAME");
        // Runs only after the extras are read, because it depends on logo and title.
        showLinkContent();


	}

    private void initTitle() {
        titleModule = new TitleModule(findViewById(R.id.title_container));

        titleModule.setActionLeftText(getString(R.string.cancel));
        titleModule.setActionRightText(getString(R.string.app_write));
        // One listener serves both title actions, which are told apart by view id.
        titleModule.setEvent(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if(v.getId() == R.id.right_txt_event_layout){
                    forwardContent();
                }
                else if(v.getId() == R.id.left_txt_event_layout){
                    onTitleLeftClick();
                }
            }
        });
    }


    private void showLinkContent() {
        // Without a logo extra the image view keeps its layout default. Otherwise the logo is
        // loaded as file type 1, with ResourceUtil.getOccupyRes(0) as placeholder.
        if (logo != null) {
            FileParam file = new FileParam();
            file.setFileId(logo);
            file.setFileType(1);
            mediaFileHelper.showFileParamDownload(file, logoView, 0,
                    ResourceUtil.getOccupyRes(0), false);
        }
        // An empty or missing title leaves the text view as the layout set it.
        if (!TextUtils.isEmpty(title)) {
            linkContent.setText(title);
        }
    }

    private void forwardContent() {
        // The note may be empty and is sent as typed.
        String selfTitle = editView.getText().toString();
        showProgress(R.string.pub_wait);
        // The user's note is sent together with the shared title, logo, link and source; 1 is
        // passed as the source type (sourceFrom).
        ServiceManager.getInstance().getICircleService().forwardJson(selfTitle, title, logo, linkUrl, 1, orgId,orgName,
                new JBusiCallback() {

                    @Override
                    public void callback(Object object, int serviceId, int funcId, final int errorDesc) {
                        LogUtil.printInfo(TAG, "callback  serviceId:" + serviceId + "  funcId:" + funcId);
                        // Only callbacks for the circle service are handled. The result is applied
                        // through runOnUiThread so the view changes run on the main thread.
                        if (serviceId == ICircleService.SERVICE_ID) {
                            runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    dismissProgress();

                                    // Success shows a tip and closes. An error shows its message
                                    // and keeps the screen open with the note intact.
                                    if (errorDesc == 0) {
                                        showTip(getString(R.string.str_shared_forward_ok));
                                        finish();
                                    }else{
                                        showTip(ResourceUtil.getErrorString(errorDesc));
                                    }

                                }
                            });

                        }
                    }
                });

    }

    public void onTitleLeftClick() {
        String content = editView.getText().toString();

        // An empty note closes at once. Otherwise the exit dialog closes the activity only when
        // its confirm button is pressed.
        if(!TextUtils.isEmpty(content)){
            DialogUtil.showTwoButtonDialog(this, new DialogUtil.DialogParams(null, getString(R.string.publish_exit_confirm), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(v.getId() == R.id.dialog_sure_btn){
                        finish();
                    }
                }
            }));
        }else{
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Back runs the same check as the cancel action, so a typed note is not dropped without
        // confirmation.
        onTitleLeftClick();
    }
}
