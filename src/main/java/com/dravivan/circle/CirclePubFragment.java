/*
 * Publishes a new share with text and attached files, using the cached publish screen with the
 * title and class chooser hidden. isContentValidate requires text or at least one file. doSend
 * splits the text into title and content, calls shareJson and closes the screen at once.
 * callBackInUiImpl reports the result of function 1.
 */
package com.dravivan.circle;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.dravivan.basePro.module.baseUI.PublishBaseFragmentCache;
import com.dravivan.basePro.service.Interface.ICircleService;
import com.dravivan.basePro.service.impl.ServiceManager;
import com.dravivan.basePro.util.ResourceUtil;
import com.lanmenix.util.StringCommonUtil;

public class CirclePubFragment extends PublishBaseFragmentCache  {

	/**	 标题的极限长度  默认是45 */
	public static final int SHARE_TITLE_MAX    = 45;
	/**	标题截取的长度 */
	public static final int SHARE_TITLE_LENGTH = 40;

	@Override
	protected void setViewVisiable() {
		// 不需要标题输入
		mTitle.setVisibility(View.GONE);
        mChooseClass.setVisibility(View.GONE);
	}

	@Override
	protected boolean isContentValidate() {
		// 判断文件接和内容
		boolean isValidate = true;
		// Fails only when the text is empty and no file is attached.
		if (StringCommonUtil.isTextEmpte(mContant) && mFileList.size() ==0) {
			showAlertConfirmTip(getResources().getString(R.string.no_content_share), null);
			isValidate = false;
		}
		return isValidate;
	}


	@Override
    protected int getMaxConentCount() {
        // Text may run to 512 characters here.
        return 512;
    }

    @Override
	public void doSend() {
		String  strContent = mContant.getText().toString();
		String title = null;
		if(!TextUtils.isEmpty(strContent)) {
            // Up to 45 characters become the title alone. Longer text gives its first 40
            // characters as the title. For example, 100 characters give a 40-character title and,
            // when there is no text file, the remaining 60 as content.
            if(strContent.length() <= SHARE_TITLE_MAX){
                title = strContent;
                strContent = null;
            }else{
                title = strContent.substring(0, SHARE_TITLE_LENGTH);
                if(mTextFile == null){
                    strContent = strContent.substring(SHARE_TITLE_LENGTH, strContent.length());
                }
            }
        }

        // With mTextFile set, the content is sent as that file's id and the content argument is
        // null.
        if(mTextFile != null){
            ServiceManager.getInstance().getICircleService()
                    .shareJson(title, null, mTextFile.getFileId(), null,mFileList, mCallBack);
        }else{
            ServiceManager.getInstance().getICircleService().shareJson(title, strContent, null,null, mFileList, mCallBack);
        }
		// The activity closes right after the request is made, without waiting for
		// callBackInUiImpl.
		getActivity().finish();
	}
	
	@Override
	protected String obtainFileContent(String content) {
		// Makes the same 40-character cut as doSend, so content must be at least 40 characters
		// long.
		return content.substring(SHARE_TITLE_LENGTH, content.length());
	}


	@Override
	protected void callBackInUiImpl(Object object, int serviceId, int funcId,
			int errorDesc) {

		switch (funcId) {
		case 1:
			if (errorDesc == 0) {
				Toast.makeText(getActivity(), R.string.share_pub_ok,
						Toast.LENGTH_SHORT).show();

				getActivity().finish();
			} else {
				showAlertConfirmTip(
						ResourceUtil.getErrorString(errorDesc), null);
			}
			break;
		default:
			break;
		}

	}

	@Override
	public boolean isCurrentService(int serviceId) {
		return serviceId == ICircleService.SERVICE_ID;
	}

}
