/*
 * Lets the user create a shared folder for an organization, or change the visibility permissions
 * of an existing one. The launch extras choose the mode. An "orgId" extra means create mode, and a
 * "dir" extra alone means modify mode. Pressing the title's right action validates the name and
 * checkboxes, then sends a create or update request to the organize service with this activity as
 * the callback. On success the callback puts the folder into the result intent under "dir" and
 * finishes. Checking the self-only box clears and locks the member and VIP boxes.
 */
package com.dravivan.org.fileshare;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.dravivan.basePro.BaseActivity;
import com.dravivan.basePro.service.Interface.IOrganizeService;
import com.dravivan.basePro.service.JBusiCallback;
import com.dravivan.basePro.service.entity.sharefile.ShareFileDir;
import com.dravivan.basePro.service.impl.ServiceManager;
import com.dravivan.basePro.util.ResourceUtil;
import com.dravivan.component.TitleModule;
import com.dravivan.org.R;
import com.lanmenix.util.LogUtil;

public class ShareFileCreateActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, JBusiCallback {

    private static final String TAG = ShareFileCreateActivity.class.getSimpleName();

    private EditText editView;

    private View permissionTipLayout;
    private View permissionSelfItem;
    private View permissionMemItem;
    private View permissionVipItem;

    private CheckBox permissionSelfBox;
    private CheckBox permissionMemBox;
    private CheckBox permissionVipBox;

    private TitleModule titleModule;

    private String orgId;

    private ShareFileDir dir;

    /**
     * Set once in onCreate and read by initTitle, initViews and onClick, so it must be decided
     * before those run.
     */
    private boolean isModify = false;

    /**
     * Create mode: only "orgId" is passed, so the caller must handle the result under its own
     * request code.
     */
    public static void actionlunch(Activity context, String orgId, int requestCode){
        context.startActivityForResult(new Intent(context,
                ShareFileCreateActivity.class).putExtra("orgId",orgId),requestCode);
    }

    /**
     * Modify mode: the existing folder travels as a Serializable extra, and no orgId is passed.
     */
    public static void actionlunch(Activity context,ShareFileDir dir, int requestCode){
        context.startActivityForResult(new Intent(context, ShareFileCreateActivity.class).
                putExtra("dir",dir), requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        orgId = getIntent().getStringExtra("orgId");
        dir = (ShareFileDir) getIntent().getSerializableExtra("dir");
        // Modify mode needs orgId to be absent and dir to be present; if both extras were set, the
        // screen would stay in create mode.
        if(orgId == null && dir!=null){
            isModify = true;
        }
        // initTitle and initViews both read isModify, so the layout is set only after the mode is
        // known.
        setContentView(R.layout.activity_sharefilecreate_layout);
        initTitle();
        initViews();
    }

    private void initViews() {
        editView = (EditText) findViewById(R.id.edit_view);
        permissionTipLayout = findViewById(R.id.permission_tip_layout);
        permissionSelfItem = findViewById(R.id.item_subscribe);
        permissionMemItem = findViewById(R.id.item_mem);
        permissionVipItem = findViewById(R.id.item_vip);

        permissionTipLayout.setOnClickListener(this);
        permissionSelfItem.setOnClickListener(this);
        permissionMemItem.setOnClickListener(this);
        permissionVipItem.setOnClickListener(this);

        permissionSelfBox = (CheckBox) findViewById(R.id.check_subscribe);
        permissionMemBox = (CheckBox) findViewById(R.id.check_mem);
        permissionVipBox = (CheckBox) findViewById(R.id.check_vip);

        permissionSelfBox.setOnCheckedChangeListener(this);
        permissionMemBox.setOnCheckedChangeListener(this);
        permissionVipBox.setOnCheckedChangeListener(this);

        // Restores the saved permissions into the boxes, and locks the name so that only
        // permissions can change in modify mode.
        if(isModify){
            // Setting the self box here also fires onCheckedChanged, which repeats the disabling
            // below.
            if(dir.isSelfVisible()){
                permissionSelfBox.setChecked(true);
                permissionMemBox.setChecked(false);
                permissionVipBox.setChecked(false);

                permissionMemBox.setEnabled(false);
                permissionVipBox.setEnabled(false);

                permissionMemItem.setEnabled(false);
                permissionVipItem.setEnabled(false);
            }else{
                permissionSelfBox.setChecked(false);
                // Any positive stored value counts as checked: a stored 4 checks the box, and 0
                // leaves it clear.
                permissionMemBox.setChecked(dir.getPermissionMem() > 0);
                permissionVipBox.setChecked(dir.getPermissionVip() > 0);
            }
            editView.setText(dir.getName());
            editView.setEnabled(false);
        }
    }

    private void initTitle() {
        titleModule = new TitleModule(findViewById(R.id.title_container));
        titleModule.setActionTitle(getString(R.string.str_sharefile_title));
        if(!isModify){
            titleModule.setActionRightText(getString(R.string.str_create_dir));
        }else{
            titleModule.setActionRightText(getString(R.string.app_comple));
        }
        titleModule.setActionLeftIcon(R.drawable.icon_back);
        titleModule.setEvent(this);
    }

    @Override
    public void onClick(View v) {
        // The title module routes its left icon and right text clicks here through setEvent(this),
        // alongside the three permission rows.
        if(v.getId() == R.id.left_img_event_layout) {
            finish();
        }else if(v.getId() == R.id.right_txt_event_layout){
            if(isModify){
                sendModifyRequest();
            }else {
                sendCreateRequest();
            }
        }else if(v == permissionSelfItem){
            // Tapping a row toggles its checkbox, so the self row also goes through
            // onCheckedChanged.
            permissionSelfBox.setChecked(!permissionSelfBox.isChecked());
        }else if(v == permissionVipItem){
            permissionVipBox.setChecked(!permissionVipBox.isChecked());
        }else if(v == permissionMemItem){
            permissionMemBox.setChecked(!permissionMemBox.isChecked());
        }
    }

    private void sendCreateRequest() {
        String dirName = editView.getText().toString();
        // An empty name stops the request before any permission check.
        if(TextUtils.isEmpty(dirName)){
            showTip(getString(R.string.str_dir_name_empty));
            return;
        }else{
            if(!permissionMemBox.isChecked() && !permissionSelfBox.isChecked() && !permissionVipBox.isChecked()){
                showTip(getString(R.string.str_permission_please_choose));
                return;
            }else{
                // A checked member box is sent as 6 and a checked VIP box as 4; unchecked boxes
                // are sent as 0. The self box has no field of its own, so with only self checked
                // all three values are 0.
                int memPermission = permissionMemBox.isChecked() ? 6:0;
                int vipPermission = permissionVipBox.isChecked() ? 4:0;
                int subPermission = 0;
                // A new folder object carries only orgId, name and the three permission values;
                // the service returns the created folder in the callback.
                ShareFileDir dir = new ShareFileDir();
                dir.setOrgId(orgId);
                dir.setName(dirName);
                dir.setPermissionMem(memPermission);
                dir.setPermissionSub(subPermission);
                dir.setPermissionVip(vipPermission);
                ServiceManager.getInstance().getIOrganizeService().reqCreateFolder(dir,this);
            }
        }
    }

    private void sendModifyRequest(){
        // Guards against a missing dir extra, since this path mutates dir directly.
        if(dir == null){
            LogUtil.printInfo(TAG,"sendModifyRequest  dir is null");
            return;
        }
        // Unlike creation, no name check is needed because the name field is locked in modify
        // mode.
        if(!permissionMemBox.isChecked() && !permissionSelfBox.isChecked() && !permissionVipBox.isChecked()){
            showTip(getString(R.string.str_permission_please_choose));
            return;
        }else{
            // In modify mode each checked box maps to 4 and each unchecked box maps to 0; for
            // example, member plus VIP sends 4 and 4.
            int memPermission = permissionMemBox.isChecked() ? 4:0;
            int vipPermission = permissionVipBox.isChecked() ? 4:0;
            int subPermission = 0;
            // These calls mutate the activity's own dir, and the callback later returns that same
            // object as the result.
            dir.setPermissionMem(memPermission);
            dir.setPermissionSub(subPermission);
            dir.setPermissionVip(vipPermission);
            ServiceManager.getInstance().getIOrganizeService().reqUpdateFolderRight(dir,this);
        }
    }

    @Override
    public void callback(final Object object, int serviceId, final int funcId, final int errorDesc) {
        // The handler touches views and finishes the activity, so it is run on the UI thread.
        ShareFileCreateActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(errorDesc == 0){
                    // If funcId matches neither branch, the result intent carries a null dir.
                    ShareFileDir dir = null;
                    // folder created
                    if(funcId == IOrganizeService.FUNC_ID_OGZ_CREATE_FOLDER){
                        dir = (ShareFileDir) object;
                        showTip(getString(R.string.str_create_dir_ok));
                    // folder permission updated
                    }else if(funcId == IOrganizeService.FUNC_ID_OGZ_SET_FOLDER_RIGHT){
                        // The update response does not supply the folder, so the locally modified
                        // dir is returned instead.
                        dir = ShareFileCreateActivity.this.dir;
                        showTip(getString(R.string.str_update_dir_ok));
                    }
                    // Reuses the launching intent as the result; the list screen reads "dir" from
                    // it in onActivityResult.
                    Intent intent = getIntent();
                    intent.putExtra("dir",dir);
                    setResult(RESULT_OK,intent);
                    finish();
                }else{
                    // On failure the screen stays open so the user can retry.
                    showTip(ResourceUtil.getErrorString(errorDesc));
                }
            }
        });
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only the self box has side effects; the member and VIP boxes just hold their state.
        if(buttonView.getId() == R.id.check_subscribe){
            if(isChecked){
                permissionVipBox.setChecked(false);
                permissionMemBox.setChecked(false);
                permissionMemBox.setEnabled(false);
                permissionVipBox.setEnabled(false);
                permissionMemItem.setEnabled(false);
                permissionVipItem.setEnabled(false);
            }else{
                // Unchecking self re-enables the other boxes but leaves them unchecked, since
                // their earlier state was cleared.
                permissionMemItem.setEnabled(true);
                permissionVipItem.setEnabled(true);
                permissionMemBox.setEnabled(true);
                permissionVipBox.setEnabled(true);
            }
        }
    }
}
