package com.dravivan.org;

import android.view.View;
import android.widget.Toast;

import com.dravivan.basePro.module.baseUI.PublishBaseFragment;
import com.dravivan.basePro.service.Interface.IOrganizeService;
import com.dravivan.basePro.service.impl.ServiceManager;
import com.dravivan.basePro.util.ResourceUtil;
import com.lanmenix.util.StringCommonUtil;

/**
 * Publish screen for organisation content with media files (pictures, audio or video) on the
 * shared publish layout. PublishActivity opens it for PUB_TYPE 82 with the org id under WORK_ID.
 * The base class uploads the files as they are chosen, and the long text as an init file on send.
 */
public class PubOrgMediaContentFragment extends PublishBaseFragment {
    /** Text up to this length is sent whole as the content head. */
    public static final int CONTENT_HEAD_MAX = 45;
    /** Longer text keeps this many characters in the head, and the rest goes as the addition. */
    public static final int CONTENT_HEAD_LENGTH = 40;
    public static final String WORK_ID = "strWorkId";

    private String mOrgId;

    @Override
    protected void setViewVisiable() {
        // If the extra is missing, mOrgId is null and goes to the request as it is.
        mOrgId = getActivity().getIntent().getStringExtra(WORK_ID);
        // Organisation content has no class, so the class chooser is hidden.
        mChooseClass.setVisibility(View.GONE);
    }

    /**
     * A title is needed, and then some text or at least one uploaded file.
     */
    @Override
    protected boolean isContentValidate() {
        if (StringCommonUtil.isTextEmpte(mTitle)) {
            showAlertConfirmTip(getResources().getString(R.string.no_content_org_title), null);
            return false;
        } else if (StringCommonUtil.isTextEmpte(mContant) && mSendTempFileList.isEmpty()) {
            showAlertConfirmTip(getResources().getString(R.string.no_content_org), null);
            return false;
        }
        return true;
    }

    @Override
    public void doSend() {
        String strTitle = mTitle.getText().toString();
        String strContent = mContant.getText().toString();
        String head = strContent;
        String addition = null;
        String txtFileId = null;
        // When a text file exists, addition stays null even for long text, because the file
        // carries the full content.
        if (mTextFile != null) {
            // The whole text went up as the init file, so only its head is sent as text.
            head = strContent.substring(0, Math.min(CONTENT_HEAD_LENGTH, strContent.length()));
            txtFileId = mTextFile.getFileId();
        } else if (strContent.length() > CONTENT_HEAD_MAX) {
            // For example, 50 characters give a head of 40 and an addition of 10. Text of 41 to 45
            // characters is sent whole as the head.
            head = strContent.substring(0, CONTENT_HEAD_LENGTH);
            addition = strContent.substring(CONTENT_HEAD_LENGTH);
        }
        ServiceManager.getInstance().getIOrganizeService().reqPubOrgnizationContent(mOrgId, strTitle,
                head, addition, txtFileId, mSendTempFileList, mCallBack);
    }

    @Override
    public boolean isCurrentService(int serviceId) {
        return serviceId == IOrganizeService.SERVICE_ID_ORGANIZE;
    }

    @Override
    protected void callBackInUiImpl(Object object, int serviceId, int funcId, int errorDesc) {
        // Results for other functions of the organize service are ignored.
        if (funcId == IOrganizeService.FUNC_ID_OGZ_CONTENT_DIS) {
            if (errorDesc == 0) {
                Toast.makeText(getActivity(), R.string.org_content_pub_ok, Toast.LENGTH_SHORT).show();
                // The screen closes only on success. On an error it stays open with the content,
                // so the user can send again.
                getActivity().finish();
            } else {
                showAlertConfirmTip(ResourceUtil.getErrorString(errorDesc), null);
            }
        }
    }
}
