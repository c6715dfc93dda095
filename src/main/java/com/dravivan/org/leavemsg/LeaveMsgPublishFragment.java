/*
 * Composes a new leave message for the organization and user named in the launching intent, on top
 * of the shared publish screen, which is cut down to text and at most three photos. doSend splits
 * the text into a title and a content part, attaches the chosen files and sends the entity through
 * the organize service. callBackInUiImpl handles only the create notification, closing the
 * activity on success. A counter shows the typed length against 200.
 */
package com.dravivan.org.leavemsg;

import android.view.View;
import android.widget.TextView;

import com.dravivan.basePro.module.baseUI.PublishBaseFragmentCache;
import com.dravivan.basePro.service.Interface.IOrganizeService;
import com.dravivan.basePro.service.entity.orgnaize.LeaveEntity;
import com.dravivan.basePro.service.impl.ServiceManager;
import com.dravivan.org.R;
import com.lanmenix.util.StringCommonUtil;

/**
 * 留言
 *
 */
public class LeaveMsgPublishFragment extends PublishBaseFragmentCache {
    private static final int TITLE_LENGTH = 40;

    public static final int CONTENT_INPUT_CONTEXT = 200;

    private static final int TITLE_MAX_LENGTH = 60;

    private LeaveEntity mDiaryEntity;

    private String mOrgId;

    private int mUid;

    @Override
    public int getLayoutRes() {
        return R.layout.fragment_publish_leave_msg;
    }

    @Override
    protected void setViewVisiable() {
        // Set here because getAttSizeLimit reads it when the base asks how many more photos may be
        // picked.
        MAX_PHOTO_COUNT = 3;
        mOrgId = getActivity().getIntent().getStringExtra("orgid");
        // Without a uid extra the recipient id is 0.
        mUid = getActivity().getIntent().getIntExtra("uid", 0);
		/*发布日记隐藏标题选择班级之类*/
        mTitle.setVisibility(View.GONE);
        mChooseClass.setVisibility(View.GONE);
        mChooseVedio.setVisibility(View.GONE);
        mChooseAudio.setVisibility(View.GONE);

        fontNumText = (TextView) mRootView.findViewById(R.id.fontNum);
        fontNumText.setText("0/200");
    }

    @Override
    public int getContentMaxInputLength() {
        return CONTENT_INPUT_CONTEXT;// 标题+内容的
    }

    @Override
    protected int getAttSizeLimit() {
        if (mFileList == null) { // 1.获取日记中最大值数
            return MAX_PHOTO_COUNT;
        } else {
            // With one file already chosen, 3 - 1 = 2 more may be picked; more files than the
            // limit gives 0, not a negative count.
            final int count = MAX_PHOTO_COUNT - mFileList.size();
            if (count < 0) {
                return 0;
            }
            return count;
        }
    }

    @Override
    protected boolean isContentValidate() {
        // Rejects only when the text and the attachments are both empty.
        if (StringCommonUtil.isTextEmpte(mContant) && mFileList.size() == 0) {
            showAlertConfirmTip(getResources().getString(R.string.no_content_leave_msg), null);
            return false;
        }
        return true;
    }

    @Override
    public void doSend() {
        mDiaryEntity = new LeaveEntity();
        mDiaryEntity.setOrgId(mOrgId);
        mDiaryEntity.setToUserId(mUid);

        final String strContent = mContant.getText().toString();
        // With a text file the first 40 characters become the title and the body goes by file id.
        if (null != mTextFile) { // 文件时将标题保存
            // 标题40字
            mDiaryEntity.setTitle(strContent.subSequence(0, TITLE_LENGTH).toString());
            mDiaryEntity.setContentFileId(mTextFile.getFileId());
        } else { // 非文件时
            // Over 60 characters, the first 40 become the title and the rest is the content: 75
            // characters give a 40-character title and 35 of content. Up to 60, the whole text is
            // the title and no content is set.
            if (mContant.length() > TITLE_MAX_LENGTH) {
                mDiaryEntity.setTitle(strContent.substring(0, TITLE_LENGTH));
                mDiaryEntity.setContent(obtainFileContent(strContent));
            } else {
                mDiaryEntity.setTitle(strContent);
            }
        }

        showProgress(R.string.pub_wait);
        mDiaryEntity.getAttachs().addAll(mFileList);
        ServiceManager.getInstance().getIOrganizeService()
                .reqSendLeaveMsg(mDiaryEntity, mCallBack);

    }

    @Override
    protected String obtainFileContent(String content) {
        return content.substring(TITLE_LENGTH);
    }

    @Override
    public boolean isCurrentService(int serviceId) {
        return serviceId == IOrganizeService.SERVICE_ID_ORGANIZE;
    }

    @Override
    protected void callBackInUiImpl(Object object, int serviceId, int funcId, int errorDesc) {
        // Other function ids are ignored. errorDesc 0 means success and closes the screen; any
        // other value leaves it open to retry.
        if (funcId == IOrganizeService.NOTIFY_ID_OGZ_LEAVE_CREATE) {
            dismissProgress();
            if (0 == errorDesc) {
                showTip(getString(R.string.leave_msg_pub_ok));
                getActivity().finish();
            } else {
                showTip(getString(R.string.leave_msg_pub_error));
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    protected TextView fontNumText;

    @Override
    protected void input_message(int num) {
        // Refreshes the counter, for example 37/200.
        fontNumText.setText(num+"/200");
    }
}
