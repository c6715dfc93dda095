/*
 * Publishes a comment on a share, optionally as a reply to a user, using the base publish screen
 * with the title, class chooser and media chooser hidden. setViewVisiable reads three intent
 * extras: the share id, the reply target and whether to open the share detail afterwards. doSend
 * splits the typed text into title and content and calls reqComment with them. callBackInUiImpl
 * then handles the comment result, closing the screen on success.
 */
package com.dravivan.circle;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.dravivan.basePro.module.baseUI.PublishBaseFragment;
import com.dravivan.basePro.service.Interface.ICircleService;
import com.dravivan.basePro.service.impl.ServiceManager;
import com.dravivan.basePro.util.ResourceUtil;
import com.lanmenix.util.DialogUtil;
import com.lanmenix.util.StringCommonUtil;

public class CircleCommnetPubFragment extends PublishBaseFragment {
	
	/**	 输入框的最大长度   */
	private static final int CONTENT_INPUT_CONTEXT = 140;	
	
	/**	标题的极限长度 */
	public static final int SHARE_TITLE_MAX    = 50;
	/**	标题截取的长度 */
	public static final int SHARE_TITLE_LENGTH = 40;
	
	private String mShareId;

	private int mToUser;
	
	private boolean startDetail;
	
	@Override
	protected void setViewVisiable() {
		// 不需要标题输入
		mTitle.setVisibility(View.GONE);
		mChooseClass.setVisibility(View.GONE);

		Intent intent = getActivity().getIntent();

		mShareId = intent.getStringExtra("shareId");
        // A toUser of 0, also the default when the extra is missing, sends a plain comment rather
        // than a reply.
        mToUser = intent.getIntExtra("toUser", 0);

		startDetail = intent.getBooleanExtra("startDetail", false);
        
        mMediaChoose.setVisibility(View.GONE);
	}

	@Override
	public int getContentMaxInputLength() {
		return CONTENT_INPUT_CONTEXT;
	}

	@Override
	protected boolean isContentValidate() {
		// 判断内容
		boolean isValidate = true;
		if (StringCommonUtil.isTextEmpte(mContant)) {
			showAlertConfirmTip(getResources().getString(R.string.no_comment_content_share), null);
			isValidate = false;
		}
		return isValidate;
	}

	@Override
	public void doSend() {
		String strContent = mContant.getText().toString();
		String title = null;
		if (!TextUtils.isEmpty(strContent)) {
			// Text up to 50 characters goes as the title alone, with null content. Longer text is
			// passed to ResourceUtil.getTitleContentByLimit with a limit of 40, and its two parts
			// become title and content. If that returns null, the title stays null and the whole
			// text is sent as content.
			if (strContent.length() <= SHARE_TITLE_MAX) {
				title = strContent;
				strContent = null;
			} else {

				String[] rerults = ResourceUtil.getTitleContentByLimit(strContent,SHARE_TITLE_LENGTH);

				if (rerults != null) {
					title = rerults[0];
					strContent = rerults[1];
				}
			}
		}
		
		ServiceManager.getInstance().getICircleService().reqComment(mShareId, title, strContent, mToUser, mCallBack);
		
	}
	
	@Override
    protected String obtainFileContent(String content) {
        // Drops the first 40 characters, so content shorter than 40 throws
        // StringIndexOutOfBoundsException.
        return content.substring(SHARE_TITLE_LENGTH, content.length());
    }
	
	

	@Override
	protected void callBackInUiImpl(Object object, int serviceId, int funcId,
			int errorDesc) {

		switch (funcId) {
		//评论共享
		case ICircleService.FUNC_ID_CC_CIRCLE_COMM:
			if (errorDesc == 0) {
				Toast.makeText(getActivity(), R.string.share_comment_ok,
                        Toast.LENGTH_SHORT).show();

				// On success the activity closes and, when startDetail was set, the share detail
				// is opened for the same share id.
				getActivity().finish();
				if(startDetail){
				    ShareDetailActivity.actionLuanch(getActivity(), mShareId);
				}
			}else if(51==errorDesc){
				// Error 51 sets result code 9999 on the activity. The activity closes only once
				// the user taps the dialog's button.
				getActivity().setResult(9999, getActivity().getIntent());
				DialogUtil.showOneButtonDialog(getActivity(), new DialogUtil.DialogParams(null, ResourceUtil.getErrorString(errorDesc), new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						getActivity().finish();
					}
				}));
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
