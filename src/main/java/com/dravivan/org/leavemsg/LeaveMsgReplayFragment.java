/*
 * Writes a reply to an existing leave message whose id comes from the "replayId" intent extra,
 * using the shared publish screen cut down to text and up to three photos. initViews caps typed
 * text at 200 characters and keeps a live counter. doSend fills only the reply fields of a new
 * LeaveEntity that carries just that id, then sends it with reqReplayLeaveMsg. callBackInUiImpl
 * reacts to the trace and reply function ids, closing the screen on success and on one specific
 * error code.
 */
package com.dravivan.org.leavemsg;

import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import com.dravivan.basePro.module.baseUI.PublishBaseFragmentCache;
import com.dravivan.basePro.service.Interface.IOrganizeService;
import com.dravivan.basePro.service.entity.orgnaize.LeaveEntity;
import com.dravivan.basePro.service.impl.ServiceManager;
import com.dravivan.basePro.util.ResourceUtil;
import com.dravivan.org.R;
import com.lanmenix.util.StringCommonUtil;

/**
 * 留言
 *
 */
public class LeaveMsgReplayFragment extends PublishBaseFragmentCache {
    private static final int CONTENT_INPUT_CONTEXT = 1000;

    private static final int CONTENT_CONTEXT = 200;

    private static final int TITLE_LENGTH = 40;

    private static final int TITLE_MAX_LENGTH = 60;

    private LeaveEntity mDiaryEntity;

    private String mLeaveId;

    /**
     * Counter view showing typed length against CONTENT_CONTEXT.
     */
    private TextView mTextFront;

    @Override
    public int getLayoutRes() {
        return R.layout.fragment_publish_leave_msg;
    }

    @Override
    protected void initViews(final View rootView) {
        super.initViews(rootView);
        mTextFront = (TextView) rootView.findViewById(R.id.fontNum);
        mTextFront.setText("0" + "/" + CONTENT_CONTEXT);
        // The length filter holds typed and set text to 200 characters, so the watcher below
        // mainly keeps the counter current.
        final InputFilter[] filters = {new InputFilter.LengthFilter(CONTENT_CONTEXT)};
        mContant.setFilters(filters);

        mContant.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(final CharSequence s, final int start, final int before,
                                      final int count) {
            }


            @Override
            public void beforeTextChanged(final CharSequence s, final int start, final int count,
                                          final int after) {
            }


            @Override
            public void afterTextChanged(final Editable s) {
                // The counter updates after every edit, for example 37/200.
                mTextFront.setText(s.length() + "/" + CONTENT_CONTEXT);
                int existLength = s.length();

                if (existLength > CONTENT_CONTEXT) {
                    String subStrTemp = s.toString().substring(0, CONTENT_CONTEXT);
                    mContant.setText(subStrTemp);
                    mContant.setSelection(mContant.getText().length() - 1);
                }
            }
        });
    }

    @Override
    public int getContentMaxInputLength() {
        // The base class is told 1000, while the filter set in initViews keeps what the field
        // accepts at 200.
        return CONTENT_INPUT_CONTEXT;// 标题+内容的
    }

    @Override
    protected void setViewVisiable() {
        // Set here because getAttSizeLimit reads it for the remaining photo slots.
        MAX_PHOTO_COUNT = 3;
        mLeaveId = getActivity().getIntent().getStringExtra("replayId");
		/*发布日记隐藏标题选择班级之类*/
        mTitle.setVisibility(View.GONE);
        mChooseClass.setVisibility(View.GONE);
        mChooseVedio.setVisibility(View.GONE);
        mChooseAudio.setVisibility(View.GONE);
    }

    @Override
    protected int getAttSizeLimit() {
        if (mFileList == null) { // 1.获取日记中最大值数
            return MAX_PHOTO_COUNT;
        } else {
            // With two files chosen, one more may be picked; a negative result is clamped to 0.
            final int count = MAX_PHOTO_COUNT - mFileList.size();
            if (count < 0) {
                return 0;
            }
            return count;
        }
    }


    @Override
    protected boolean isContentValidate() {
        // The reply is refused only when both the text and the attachments are empty.
        if (StringCommonUtil.isTextEmpte(mContant) && mFileList.size() == 0) {
            showAlertConfirmTip(getResources().getString(R.string.no_content_leave_msg), null);
            return false;
        }
        return true;
    }


    @Override
    public void doSend() {
        mDiaryEntity = new LeaveEntity();
        // Only the id is set, naming which message the reply belongs to.
        mDiaryEntity.setId(mLeaveId);

        final String strContent = mContant.getText().toString();
        if (null != mTextFile) // 文件时将标题保存
        {
            // 标题40字
            mDiaryEntity.setReplayTitle(strContent.subSequence(0, TITLE_LENGTH).toString());
            mDiaryEntity.setReplayTxtFileId(mTextFile.getFileId());
        } else // 非文件时
        {
            // Same split as a new message, but into the reply fields: over 60 characters gives a
            // 40-character title and the remainder as content. Otherwise the whole text is the
            // title.
            if (mContant.length() > TITLE_MAX_LENGTH) {
                mDiaryEntity.setReplayTitle(strContent.substring(0, TITLE_LENGTH));
                mDiaryEntity.setReplayContent(obtainFileContent(strContent));
            } else {
                mDiaryEntity.setReplayTitle(strContent);
            }

        }

        showProgress(R.string.pub_wait);
        mDiaryEntity.getAttachs().addAll(mFileList);
        ServiceManager.getInstance().getIOrganizeService()
                .reqReplayLeaveMsg(mDiaryEntity, mCallBack);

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
        // errorDesc 0 reports success and closes. Code 75 shows its error text, sets result 10086
        // for the calling activity and closes. Any other code shows its error text and leaves the
        // screen open to retry.
        if (funcId == IOrganizeService.FUNC_ID_OGZ_LEAVE_TRACE
                || funcId == IOrganizeService.FUNC_ID_OGZ_LEAVE_REPLAY) {
            dismissProgress();
            if (0 == errorDesc) {
                showTip(getString(R.string.leave_msg_replay_ok));
                getActivity().finish();
            } else if (75 == errorDesc) {
                showTip(ResourceUtil.getErrorString(errorDesc));
                getActivity().setResult(10086);
                getActivity().finish();
            } else {
                showTip(ResourceUtil.getErrorString(errorDesc));
            }

        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

}
