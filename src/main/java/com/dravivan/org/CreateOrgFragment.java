/*
 * Collects a name, a subject, a logo image and invited members, then asks the organise service to
 * create the entry. Picking a logo starts a chain: the crop result gets a provisional id, the
 * circle service is asked for file parameters, the cropped file is renamed to the returned id, and
 * the file is uploaded over HTTP. Service and upload callbacks do not touch views. They post codes
 * to mHandler, whose handleMessage shows alerts, refreshes the logo or finishes the activity.
 * doSend only submits when the logo's file id is set and isUploadOK shows that the latest upload
 * succeeded.
 */
package com.dravivan.org;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dravivan.basePro.DialogListener;
import com.dravivan.basePro.ProductConfig;
import com.dravivan.basePro.module.fhttp.FHttpCallback;
import com.dravivan.basePro.module.fhttp.FHttpProgressor;
import com.dravivan.basePro.module.fhttp.FHttpUtil;
import com.dravivan.basePro.module.file.FileParam;
import com.dravivan.basePro.module.file.FileUpDownUtil;
import com.dravivan.basePro.module.photo.PhotoFragment;
import com.dravivan.basePro.service.Interface.ICircleService;
import com.dravivan.basePro.service.Interface.IOrganizeService;
import com.dravivan.basePro.service.JBusiCallback;
import com.dravivan.basePro.service.entity.orgnaize.OrganizeEntry;
import com.dravivan.basePro.service.impl.ServiceManager;
import com.dravivan.basePro.util.MediaFileHelper;
import com.dravivan.basePro.util.ResourceUtil;
import com.lanmenix.util.DialogUtil;
import com.lanmenix.util.FileUtil;
import com.lanmenix.util.LogUtil;
import com.lanmenix.util.StringCommonUtil;

import java.util.ArrayList;

public class CreateOrgFragment extends PhotoFragment {

    private static final String TAG = CreateOrgFragment.class.getSimpleName();

    /**
     * Message codes for mHandler. Callbacks post these instead of touching views directly, so the
     * UI work happens in handleMessage on the handler's thread.
     */
    protected static final int SHOW_ERROR = 10;
    protected static final int UPDATE_PROGRESS = 20;
    protected static final int UPLOAD_TXT_FILE_ERROR = 30;
    protected static final int SHOW_CREATE_ERROR = 40;
    protected static final int CREATE_OK = 50;
    protected final static int GET_FILE_ID = 60;
    /**
     * Created in onCreateView because it needs the activity. It draws the round logo both right
     * after cropping and again after the server reply.
     */
    private MediaFileHelper mediaFileHelper;

    private View mRootView;
    private ImageView mImg_logo;
    private EditText mTitle, mContant;
    private RelativeLayout mInviteMember;
    private CheckBox mCheck_org_is_private;
    /**
     * Logo state shared by the crop, file-parameter and upload steps. Its file id also serves as
     * the "has a logo" test in doSend and onTitleLeftClick.
     */
    private FileParam mLogoFile = new FileParam();
    /**
     * True only after uploadCallback reports error 0. getFileParam resets it to false, so doSend
     * refuses a logo whose upload is still running or has failed.
     */
    private boolean isUploadOK;
    private TextView txtMax;
    /**
     * Passed to the member picker on each launch and replaced wholesale by the list the picker
     * returns.
     */
    private ArrayList<Integer> mInviteMemberIds = new ArrayList<Integer>();
    /**
     * Labels for the logo menu dialog, filled in onCreateView because getString needs the fragment
     * to be attached.
     */
    String[] mItems;
    /**
     * One listener serves the logo view, the invite row and the menu dialog's items, dispatching
     * on view id. The logo tap opens the menu with this same listener, so choosing an item comes
     * back here to pick or shoot a photo that is then cropped.
     */
    View.OnClickListener mListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.item1) {
                choosePhotoAndCrop();
            }

            if (v.getId() == R.id.item2) {
                takePhotoAndCrop();
            }

            if (v.getId() == R.id.img_logo) {
                DialogUtil.showMenuDialog(getActivity(), mListener, true, mItems);
            }
            if (v.getId() == R.id.invite_member) {
                // The picker's result returns through onActivityResult under REQ_SELETE_USER.
                InviteOrgMemberUI.actionLaunch(CreateOrgFragment.this, null, mInviteMemberIds,
                        InviteOrgMemberUI.ShowType.CREATE_ADD, ServiceManager.getInstance().getIAuthService().getSelfId());
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        mediaFileHelper=new MediaFileHelper(getActivity());
        mItems = new String[]
                {getString(R.string.get_photo_choose), getString(R.string.paizhao)};
        LogUtil.d(getClass().getSimpleName(), "onCreateView..");
        mRootView = inflater.inflate(R.layout.org_create, container, false);
        mImg_logo = (ImageView) mRootView.findViewById(R.id.img_logo);
        mTitle = (EditText) mRootView.findViewById(R.id.org_title);
        mContant = (EditText) mRootView.findViewById(R.id.org_subject);
        txtMax = (TextView) mRootView.findViewById(R.id.org_member_max);
        mInviteMember = (RelativeLayout) mRootView.findViewById(R.id.invite_member);
        mImg_logo.setOnClickListener(mListener);
        mInviteMember.setOnClickListener(mListener);
        mCheck_org_is_private = (CheckBox) mRootView.findViewById(R.id.check_org_is_private);
        // KCB shows the private checkbox and its hint; other builds relabel the form and hide the
        // private option.
        if(ProductConfig.isKCB()){

            mRootView.findViewById(R.id.frame_org_private).setVisibility(View.VISIBLE);
            mRootView.findViewById(R.id.proptip).setVisibility(View.GONE);
            mRootView.findViewById(R.id.org_create_hint).setVisibility(View.VISIBLE);
        }else {

            TextView title= (TextView) mRootView.findViewById(R.id.textView1);
            title.setText(R.string.create_propaganda_icon);
            mTitle.setHint(R.string.create_propaganda_t);
            mContant.setHint(R.string.create_propaganda_content);
            mRootView.findViewById(R.id.frame_org_private).setVisibility(View.GONE);
            // Among non-KCB builds, only isStd96186 swaps the tip text.
            if(ProductConfig.isStd96186()){
                TextView ptip = (TextView) mRootView.findViewById(R.id.proptip);
                ptip.setText(R.string.create_propaganda_96186_tip);
            }
        }

        return mRootView;
    }



    /**
     * Checks the name, then the subject, then the logo, and stops at the first failure with an
     * alert. If all pass it builds the entry and sends the create request, whose result arrives in
     * mCallBack.
     */
    public void doSend() {
        // The two-character minimum below applies to the value after replaceBlank, and that same
        // value is sent as the name.
        String strTitle = StringCommonUtil.replaceBlank(mTitle.getText().toString());
        if (StringCommonUtil.isTextEmpte(mTitle)) {
            if(ProductConfig.isKCB()){
                showAlertConfirmTip(getResources().getString(R.string.error_tip_input_org_title), null);

            }else {
                showAlertConfirmTip(getResources().getString(R.string.error_tip_input_propaganda_title), null);

            }
            return;
        }
        if (strTitle.length() < 2) {
            showAlertConfirmTip(getResources().getString(R.string.str_org_name_short), null);
            return;
        }
        // The subject is checked and sent as typed, so its eight-character minimum counts every
        // character. A seven-character subject such as "abcdefg" is rejected.
        String strContent = mContant.getText().toString();
        if (StringCommonUtil.isTextEmpte(mContant)) {
            showAlertConfirmTip(getResources().getString(R.string.error_tip_input_org_content), null);
            return;
        }
        if (strContent.length() < 8) {
            showAlertConfirmTip(getResources().getString(R.string.str_org_subject_short), null);
            return;
        }
        // Both a file id and a finished upload are needed. Right after cropping the id is already
        // set, but isUploadOK stays false until uploadCallback reports success, so an early tap
        // still gets this alert.
        if ((TextUtils.isEmpty(mLogoFile.getFileId())) || !isUploadOK) {
            showAlertConfirmTip(getResources().getString(R.string.error_tip_input_org_logo), null);
            return;
        }
        OrganizeEntry entry = new OrganizeEntry();
        entry.setName(strTitle);
        entry.setSubject(strContent);
        entry.setActor(5);
        entry.setLogoId(mLogoFile.getFileId());
        entry.setCreater(ServiceManager.getInstance().getIAuthService().getSelfId());
        entry.setType(0);

        // The progress dialog is dismissed in mCallBack when the create result arrives, and again
        // in the CREATE_OK case.
        showProgress(R.string.pub_wait);
        // Only KCB builds take the private flag from the checkbox; other builds always pass true.
        if(ProductConfig.isKCB()) {
            ServiceManager.getInstance().getIOrganizeService().reqCreateOrganize(entry, mCheck_org_is_private.isChecked(), mCallBack);
        }else {
            ServiceManager.getInstance().getIOrganizeService().reqCreateOrganize(entry, true, mCallBack);
        }
    }

    @Override
    protected void onCropComplete() {
        String str = getCropPath();
        mLogoFile.setFileType(1);
        mLogoFile.setFileId(FileUtil.getPhotoNameID(str));
        mLogoFile.setFileKey(null);
        mLogoFile.setFileName(str);
        mLogoFile.setFileName(str);
        mediaFileHelper.showImgFileRound(mLogoFile.getFileId(),1, mImg_logo,false);
        getFileParam(mLogoFile);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than OK is dropped, and the superclass does not see it either, so
        // cancelling the picker keeps the previous member list and count.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == InviteOrgMemberUI.REQ_SELETE_USER) {
                mInviteMemberIds = data.getIntegerArrayListExtra("KEY_CREATE_ADD");
                // The count label is refreshed from the size of the list the picker returned.
                txtMax.setText(getString(R.string.str_count_part, mInviteMemberIds.size()));
            }
            // Every OK result, including the picker's, also reaches the superclass implementation.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }


    /**
     * Clearing the flag first stops an earlier upload from satisfying doSend for a new logo. The
     * reply goes to mCallBack and then on to handleGetFileParam.
     */
    private void getFileParam(FileParam file) {
        isUploadOK = false;
        ServiceManager.getInstance().getICircleService().getFileParam(file, mCallBack);
    }
    /**
     * On error with a param, SHOW_ERROR carries that param so the alert can retry through
     * reUpload. On success, the cropped file is renamed to the name derived from the server file
     * id and mLogoFile takes the returned type, id and key. The logo is then redrawn through
     * GET_FILE_ID and the upload starts.
     */
    private void handleGetFileParam(Object object, int errorMsg) {
        LogUtil.d(TAG, "handleGetFileParam errorMsg=" + errorMsg);
        FileParam param = (FileParam) object;
        // On error with a null param the error is shown without a prompt to retry.
        if (0 != errorMsg) {
            if (param != null) {
                if (!isInvalid()) {
                    Message msg = mHandler.obtainMessage();
                    msg.what = SHOW_ERROR;
                    msg.arg1 = errorMsg;
                    msg.obj = param;
                    msg.sendToTarget();
                }
            } else if (!isInvalid()) {
                Message msg = mHandler.obtainMessage();
                msg.what = SHOW_CREATE_ERROR;
                msg.arg1 = errorMsg;
                msg.sendToTarget();
            }
        } else {

            String oldName = param.getFileName();
            String newName = FileUtil.getPhotoName(param.getFileId());
            isUploadOK = false;
            mLogoFile.setFileType(param.getFileType());
            mLogoFile.setFileId(param.getFileId());
            mLogoFile.setFileKey(param.getFileKey());
            mLogoFile.setFileName(newName);
            LogUtil.d(TAG, "oldName = " + oldName + " newName = " + newName);
            // The rename has to come before uploadFile, which resolves the file path from newName.
            FileUtil.renameFile(oldName, newName);

            Message msg = mHandler.obtainMessage();
            msg.what = GET_FILE_ID;
            msg.sendToTarget();

            uploadFile(param, param.getFileType(), newName);
        }
    }

    /**
     * Builds the upload URL from the file id, file type, own user id, file key and mode 2, then
     * uploads the file found by name. The file id is passed as the first argument, progress goes
     * to progressor and the outcome goes to uploadCallback.
     */
    private void uploadFile(FileParam param, int fileType, String newName) {
        final String path = FileUtil.getFileByName(newName).getAbsolutePath();
        int myId = ServiceManager.getInstance().getIAuthService().getSelfId();
        int mode = 2;
        final String url = FileUpDownUtil.getUploadUrl(param.getFileId(), fileType, myId, param.getFileKey(), mode);
        FHttpUtil.getInstance().upload(param.getFileId(), path, url, progressor, uploadCallback);
    }

    /**
     * Retry path: with no file id or key the parameters are requested again, otherwise only the
     * upload is repeated.
     */
    private void reUpload(FileParam fileParam) {
        // Nothing to retry without parameters.
        if (fileParam == null) {
            return;
        }
        if (TextUtils.isEmpty(fileParam.getFileId()) || TextUtils.isEmpty(fileParam.getFileKey())) {
            getFileParam(fileParam);
        } else {
            uploadFile(fileParam, fileParam.getFileType(), fileParam.getFolderFileName());
        }
    }



    /**
     * Back runs through the same exit check as the cancel button.
     */
    public void onBackPressed() {
        onTitleLeftClick(null);
    }

    /**
     * Finishes at once only when name, subject and logo id are all empty. If any one is filled in,
     * for example just a typed name, a confirm dialog appears and the screen closes only when its
     * sure button is tapped.
     */
    public void onTitleLeftClick(View view) {
        boolean isCreated = false;
        if (TextUtils.isEmpty(mTitle.getText())) {
            if (TextUtils.isEmpty(mContant.getText())) {
                if (TextUtils.isEmpty(mLogoFile.getFileId())) {
                    getActivity().finish();
                    return;
                } else {
                    isCreated = true;
                }
            } else {
                isCreated = true;
            }
        } else {
            isCreated = true;
        }
        if (isCreated) {
            DialogUtil.showTwoButtonDialog(getActivity(),
                    new DialogUtil.DialogParams(null, getString(R.string.exit_create_org),
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (v.getId() == R.id.dialog_sure_btn) {
                                        getActivity().finish();
                                    }
                                }
                            }));
        }

    }

    /**
     * Shared by the create request and the file-parameter query, which are told apart by
     * serviceType and functionType. Once the fragment is invalid it returns early, so late replies
     * do nothing.
     */
    JBusiCallback mCallBack = new JBusiCallback() {
        @Override
        public void callback(Object object, int serviceType, int functionType, int errorMsg) {
            if (isInvalid()) {
                return;
            }
            // Only FUNC_ID_OGZ_CREATE is acted on under service type 32, and only
            // FUNC_ID_QUERY_FID under 34; other combinations are ignored.
            if (serviceType == 32) {
                switch (functionType) {
                    case IOrganizeService.FUNC_ID_OGZ_CREATE:
                        // The progress dialog is dismissed for both outcomes, before the result
                        // message is posted.
                        dismissProgress();
                        if (errorMsg == 0) {
                            Message msg = mHandler.obtainMessage();
                            msg.what = CREATE_OK;
                            msg.sendToTarget();
                        } else {
                            Message msg = mHandler.obtainMessage();
                            msg.what = SHOW_CREATE_ERROR;
                            msg.arg1 = errorMsg;
                            msg.sendToTarget();
                        }
                        break;

                    default:
                        break;
                }
            } else if (serviceType == 34) {
                if (functionType == ICircleService.FUNC_ID_QUERY_FID) {
                    handleGetFileParam(object, errorMsg);
                }
            }
        }
    };

    /**
     * Forwards upload progress as UPDATE_PROGRESS, with the id in obj and the percentage in arg1,
     * but only while the fragment is valid.
     */
    FHttpProgressor progressor = new FHttpProgressor() {
        @Override
        public void publicProgress(String msgId, int progress) {
            LogUtil.d(TAG, "FHttpProgressor publicProgress progress =" + progress);
            if (!isInvalid()) {
                Message msg = mHandler.obtainMessage();
                msg.what = UPDATE_PROGRESS;
                msg.obj = msgId;
                msg.arg1 = progress;
                msg.sendToTarget();
            }
        }
    };
    /**
     * isUploadOK is set before the validity check, so a success is recorded even when no message
     * is posted. A failure posts progress -1 and then the error alert, in that order.
     */
    FHttpCallback uploadCallback = new FHttpCallback() {
        @Override
        public void callback(boolean isRequset, String msgId, int errorMsg) {
            LogUtil.d(TAG, "FHttpCallback callback errorDesc =" + errorMsg);
            if (errorMsg == 0) {
                isUploadOK = true;
                if (!isInvalid()) {
                    Message msg = mHandler.obtainMessage();
                    msg.what = UPDATE_PROGRESS;
                    msg.obj = msgId;
                    msg.arg1 = 100;
                    msg.sendToTarget();
                }

            } else {
                if (!isInvalid()) {
                    Message msg = mHandler.obtainMessage();
                    msg.what = UPDATE_PROGRESS;
                    msg.obj = msgId;
                    msg.arg1 = -1;
                    msg.sendToTarget();
                    msg = mHandler.obtainMessage();
                    msg.what = SHOW_CREATE_ERROR;
                    msg.arg1 = errorMsg;
                    msg.sendToTarget();
                }
            }

        }
    };
    /**
     * Built with the no-argument constructor, so messages run on the looper of the thread that
     * constructs the fragment. All view and dialog work from the callbacks lands here.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SHOW_CREATE_ERROR:
                    showAlertConfirmTip(ResourceUtil.getErrorString(msg.arg1), null);
                    break;
                case CREATE_OK:
                    dismissProgress();
                    if(ProductConfig.isKCB()) {
                        Toast.makeText(getActivity(), R.string.create_org_ok, Toast.LENGTH_SHORT).show();
                    }else {
                        Toast.makeText(getActivity(), R.string.create_propaganda_ok, Toast.LENGTH_SHORT).show();
                    }
                    getActivity().finish();
                    break;
                case SHOW_ERROR:
                    // The captured param lets the alert's button retry either the parameter query
                    // or the upload through reUpload.
                    final FileParam param = (FileParam) msg.obj;
                    showAlertTip(ResourceUtil.getErrorString(msg.arg1), new DialogListener() {
                        @Override
                        public void onDialogClick(View view) {
                            reUpload(param);
                        }
                    }, null);
                    break;
                case UPLOAD_TXT_FILE_ERROR:
                    showAlertConfirmTip(getString(R.string.net_error), null);
                    break;
                case GET_FILE_ID:
                    // Redraws the logo from the id that handleGetFileParam copied from the server
                    // reply into mLogoFile.
                    mediaFileHelper.showImgFileRound(mLogoFile.getFileId(),1,mImg_logo,false);
                    break;
                default:
                    break;
            }
        }
    };
}
