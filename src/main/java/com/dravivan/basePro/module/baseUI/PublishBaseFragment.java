/*
 * Base fragment for publishing text with attached pictures, audio or video, or with a text body
 * too long to send inline. send works out which files are ready, validates, and then either calls
 * doSend or first writes the text to a file and uploads it. Each upload takes two asynchronous
 * steps. A file-parameter request to the circle service returns an id, and the local file is
 * renamed after that id. An HTTP upload then goes to a URL built from the id and key. The
 * callbacks post progress, completion and errors to mHandler, and handleMessage applies them to
 * the grid adapter, the audio or video bar, or a retry dialog. mUploadErrorList holds each file
 * whose upload has started but not yet succeeded.
 */
package com.dravivan.basePro.module.baseUI;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.dravivan.basePro.DialogListener;
import com.dravivan.basePro.ProductConfig;
import com.dravivan.basePro.module.fhttp.FHttpCallback;
import com.dravivan.basePro.module.fhttp.FHttpProgressor;
import com.dravivan.basePro.module.fhttp.FHttpUtil;
import com.dravivan.basePro.module.file.FileParam;
import com.dravivan.basePro.module.file.FileType;
import com.dravivan.basePro.module.file.FileUpDownUtil;
import com.dravivan.basePro.module.file.FileUsage;
import com.dravivan.basePro.service.Interface.ICircleService;
import com.dravivan.basePro.service.JBusiCallback;
import com.dravivan.basePro.service.impl.ServiceManager;
import com.dravivan.basePro.util.ResourceUtil;
import com.dravivan.baseui.R;
import com.lanmenix.util.DateUtil;
import com.lanmenix.util.FileUtil;
import com.lanmenix.util.LogUtil;
import com.lanmenix.util.StringCommonUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 发表的fragment基类
 */
public abstract class PublishBaseFragment extends PublishBaseFragmentCache {

	private static final String TAG = PublishBaseFragment.class.getSimpleName();

	public static final class PubType {
		public static final int TYPE_HWORK = 10; // 课程作业发表
		public static final int TYPE_HWORK_COMMENT = 11; // 课程作业评论
		public static final int TYPE_HWORK_GOOD = 12; // 课程作业赞
		public static final int TYPE_NOTICE_SCHOOL = 20; // 学校通知
		public static final int TYPE_NOTICE_CLASS = 21; // 班级通知
		public static final int TYPE_FOOT = 30; // 足迹
		public static final int TYPE_ACTIVE = 40; // 活动
		public static final int TYPE_IMG = 50; // 相册
		public static final int TYPE_MILEPOST = 60; // 里程碑
		public static final int TYPE_SHARE = 70; // 发现里面的分享
		public static final int TYPE_SHARE_COMMENT = 71; // 发现里面的评论
		public static final int TYPE_ORG = 80; // 机构上课
		public static final int TYPE_ORG_CONTENT_PUB = 81; // 机构上课内容发表
		public static final int TYPE_ORG_CONTENT_MEDIA_PUB = 82; // 机构上课内容发表媒体文件
		public static final int TYPE_DIARY = 90; // 日记
		public static final int TYPE_WORK_DIARY_PUB = 91; // 周报日报
		public static final int TYPE_LEAVE_MSG_PUB = 100; //留言箱发表
		public static final int TYPE_LEAVE_MSG_REPLAY = 101; //留言箱回复
	}


	/**
	 * Incremented on every successful upload callback, the long-text file included.
	 */
	protected int uploadedCount; // 在多图片上传中，已经成功上传的个数统计
	protected List<FileParam> mSendTempFileList = new ArrayList<FileParam>(); // 记录发表时已发表上传的FileList
	protected List<FileParam> mUploadErrorList = new ArrayList<FileParam>();// 记录上传失败的FileParam

	/**
	 * 检查内容
	 */
	@Override
	protected abstract boolean isContentValidate();

	/**
	 * 是否有填写的数据
	 */
	@Override
	public boolean isHaveData() {
		// Any non-empty content, any attached file or a non-empty title counts as entered data.
		if (!StringCommonUtil.isTextEmpte(mContant) || mFileList.size() != 0 || !StringCommonUtil.isTextEmpte(mTitle)) {
			return true;
		}
		return false;
	}

	/**
	 * 发表主流程：选择文件--->生成文件参数--->上传文件--->组包--->发请求
	 */
	@Override
	public void send() {
		mSendTempFileList.clear(); // 防重复操作，导致上传的文件和要发表的文件数量不等
		mSendTempFileList.addAll(mFileList);
		// Removing the error list leaves out files that are still uploading or have failed.
		mSendTempFileList.removeAll(mUploadErrorList);

		if (isContentValidate()) {
			showProgress(R.string.pub_wait);
			String txtContent = mContant.getText().toString();
			LogUtil.d(TAG, "bytes = " + txtContent.getBytes().length);
			// The length is counted in bytes of the platform default charset, not in characters.
			// The long text then follows the same file-parameter and upload path as media, and
			// doSend runs only after the UPLOAD_TXT_FILE_END message arrives.
			if (txtContent.getBytes().length > getMaxConentCount()) { // 超过最大字节数，作为文本文件发送
				mTextFile = new FileParam();
				String tmp = DateUtil.currentTime() + "init.txt";
				FileUtil.createWriteFileContent(tmp, obtainFileContent(txtContent).getBytes());
				mTextFile.setFileName(tmp);
				mTextFile.setFileType(FileType.TYPE_WORD);
				mTextFile.setFileName(tmp);
				getFileParam(mTextFile);
			} else {
				doSend();
			}

		}
	}

	@Override
	protected String obtainFileContent(String content) {
		return content;
	}

	@Override
	protected int getMaxConentCount() {
		return MAX_CONTEXT;
	}

	/* 停止语音播放并隐藏录音弹出框 */
	@Override
	public void onPause() {
		super.onPause();
		stopAudioPlay();
		hidRecordPanel();
	}

	/**
	 * 重新上传
	 * 
	 * @param fileParam
	 */
	protected void reUpload(FileParam fileParam) {
		// A file without a file id never got its parameters, so it starts again at getFileParam.
		// One with an id has already been renamed and only needs the HTTP upload again, using its
		// folder file name.
		if (fileParam != null) {
			if (TextUtils.isEmpty(fileParam.getFileId())) {
				getFileParam(fileParam);
			} else {
				uploadFile(fileParam, fileParam.getFileType(), fileParam.getFolderFileName());
			}
		}
	}

	/** 从失败队列中移除 */
	@Override
	public void removeFailurePics(FileParam failureFile) {
		// Entries queued before their parameter request returns have no id yet, so they are
		// matched by the photo name id derived from both file names. Entries that have an id are
		// matched by that id. The index only advances when nothing is removed, so consecutive
		// matches are all dropped.
		if (mUploadErrorList.isEmpty()) {
			return;
		}
		for (int i = 0; i < mUploadErrorList.size();) {
			FileParam file = mUploadErrorList.get(i);
			if (file.getFileId() != null && file.getFileId().equals(failureFile.getFileId())
					|| file.getFileId() == null
					&& FileUtil.getPhotoNameID(file.getFileName()).equals(
							FileUtil.getPhotoNameID(failureFile.getFileName()))) {
				mUploadErrorList.remove(i);
			} else {
				i++;
			}
		}
	}

	/**
	 * GridView是否显示
	 */
	@Override
	protected void setImageVisiable() {
		if (mFileList.size() > 0) {
			if (mGridView != null) {
				mGridView.setVisibility(View.VISIBLE);
			}
		} else {
			if (mGridView != null) {
				mGridView.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 部分模块的发表不支持视频或语音等，所以在此需要设置哪些view不可见,回复的发表需要视频语音等
	 */
	@Override
	protected abstract void setViewVisiable();

	/**
	 * 是否只包含图片文件
	 */
	protected boolean isOnlyImgFile(List<FileParam> fileList) {
		// An empty list gives true.
		boolean flag = true;
		for (FileParam file : fileList) {
			if (file.getFileType() != FileType.TYPE_PHOTO) {
				flag = false;
				break;
			}
		}
		return flag;
	}

	@Override
	/** 发表流程中的第一个接口，参数：FileParam,结果在mJBusiCallback中处理 */
	public void getFileParam(FileParam fileParam) {
		// The file counts as failed from the moment the request goes out. It leaves the error list
		// only when uploadCallback reports success, so an interrupted upload is never treated as
		// done.
		addToUploadErrorList(fileParam);
		getFileParamImpl(fileParam, mJBusiCallback);
	}

	private void getFileParamImpl(FileParam param, JBusiCallback callback) {
		ServiceManager.getInstance().getICircleService().getFileParam(param, mJBusiCallback);
	}

	private void addToUploadErrorList(FileParam fileParam) {
		if (!mUploadErrorList.contains(fileParam)) {
			mUploadErrorList.add(fileParam);
		}
	}

	private JBusiCallback mJBusiCallback = new JBusiCallback() {

		@Override
		public void callback(Object object, int serviceId, int funcId, int errorDesc) {

			// Results that arrive after isInvalid reports the fragment unusable are dropped, and
			// only the file-id query is handled.
			if (!isInvalid()) {
				switch (funcId) {
				case ICircleService.FUNC_ID_QUERY_FID: // 获取文件参数
					handleGetFileParam(object, errorDesc);
					break;
				}
			}
		}
	};

	/** 处理获取文件参数的结果，成功后重命名文件并上传 */
	private void handleGetFileParam(Object object, int errorMsg) {
		LogUtil.d(TAG, "handleGetFileParam errorMsg=" + errorMsg);
		// fileParam and response are the same object cast twice. On error the file is queued as
		// failed, a -1 progress and an error dialog are posted, and its status is set to 10.
		FileParam fileParam = (FileParam) object;
		if (errorMsg != 0) {
			if (fileParam != null) {
				addToUploadErrorList(fileParam);
				updateErrorProgress(errorMsg, fileParam);
				fileParam.setUpStatus(10);
			}
			return;
		}
		/* 获取文件参数后，对文件重命名 */
		FileParam response = (FileParam) object;
		String oldName = response.getFileName();
		FileParam newFile = null;
		String newName = null;
		if (fileParam.getFileType() == FileType.TYPE_AUDIO) {
			/* 文件名字 */
			if (ProductConfig.isKCB()) {
				newName = FileUtil.getAudioName(response.getFileId());
			} else {
				// Outside the KCB product, audio gets an MP3 name only when the hosting activity's
				// simple class name is PublishEditActivity.
				if(getActivity().getClass().getSimpleName().equals("PublishEditActivity")) {
					newName = FileUtil.getMP3AudioName(response.getFileId());
				} else {
					newName = FileUtil.getAudioName(response.getFileId());
				}
			}
			/*
			 * mFileList保存的FileParam可能跟mUploadErrorList只是同等内容，但不是同样的 对象。所以要查找一下。
			 */
			newFile = findFileParam(oldName, mFileList);
		} else if (fileParam.getFileType() == FileType.TYPE_PHOTO) {
			newName = FileUtil.getPhotoName(response.getFileId());
			newFile = findFileParam(oldName, mFileList);
		} else if (fileParam.getFileType() == FileType.TYPE_VIDEO) {
			newName = FileUtil.getVideoName(response.getFileId());
			/*
			 * mFileList保存的FileParam可能跟mUploadErrorList只是同等内容，但不是同样的 对象。所以要查找一下。
			 */
			newFile = findFileParam(oldName, mFileList);
			/* 视频缩略图,获取视频大参数之后，对文件名重命名 */
			String oldZoomName = FileUtil.getZoomName(oldName);
			String newZoomName = FileUtil.getZoomName(response.getFileId());
			FileUtil.renameFile(oldZoomName, newZoomName);
		} else if (fileParam.getFileType() == FileType.TYPE_WORD) {
			newName = FileUtil.getTxtName(response.getFileId());
			// The long-text file is taken from mTextFile first, since it is not part of mFileList.
			newFile = mTextFile;
			if (newFile == null) {
				newFile = findFileParam(oldName, mFileList);
			}
		}
		// These values go onto the mFileList entry, so the grid and doSend see the new name, id
		// and key. The file on disk is renamed to match before uploadFile reads it by that name.
		newFile.setFileType(response.getFileType());
		newFile.setDuration(fileParam.getDuration());
		newFile.setFileId(fileParam.getFileId());
		newFile.setFileKey(response.getFileKey());
		newFile.setFileName(newName);

		LogUtil.d(TAG, "oldName = " + oldName + " newName = " + newName);

		FileUtil.renameFile(oldName, newName);
		fileParam.setUpStatus(13);
		uploadFile(response, fileParam.getFileType(), newName);
	}

	/** 查找文件 */
	private FileParam findFileParam(String oldName, List<FileParam> fileList) {
		// Linear search by exact file name that returns the first match, or null.
		Iterator<FileParam> iterator = fileList.iterator();
		while (iterator.hasNext()) {
			FileParam param = iterator.next();
			if (oldName.equals(param.getFileName())) {
				return param;
			}
		}
		return null;
	}

	/** 查找文件 */
	private FileParam findFileParamById(String id, List<FileParam> fileList) {
		Iterator<FileParam> iterator = fileList.iterator();
		while (iterator.hasNext()) {
			FileParam param = iterator.next();
			if (id.equals(param.getFileId())) {
				return param;
			}
		}
		return null;
	}

	private void uploadFile(FileParam param, int fileType, String newName) {
		// The path is resolved from the new name, so the rename on disk in handleGetFileParam must
		// happen first. The URL combines the file id, the type, the user's own id, the file key
		// and the keep usage.
		String path = FileUtil.getFileByName(newName).getAbsolutePath();

		int myId = ServiceManager.getInstance().getIAuthService().getSelfId();

		String url = getUploadUrl(param.getFileId(), fileType, myId, param.getFileKey(), FileUsage.USAGE_KEEP);
		FHttpUtil.getInstance().upload(param.getFileId(), path, url, progressor, uploadCallback);
	}

	/**
	 * 获取上传路径
	 * 
	 * @param fileId
	 * @param fileType
	 * @param myId
	 * @param key
	 * @param fileUsage
	 * @return
	 */
	protected String getUploadUrl(String fileId, int fileType, int myId, String key, int fileUsage) {
		return FileUpDownUtil.getUploadUrl(fileId, fileType, myId, key, fileUsage);

	}

	FHttpProgressor progressor = new FHttpProgressor() {

		@Override
		public void publicProgress(String fileId, int progress) {

			LogUtil.d(TAG, "FHttpProgressor publicProgress progress =" + progress);

			if (!isInvalid()) {
				Message msg = mHandler.obtainMessage();
				msg.what = UPDATE_PROGRESS;
				msg.obj = fileId;
				// 100只在上传回调成功后设置
				if (progress == 100)
					msg.arg1 = progress - 1;
				else
					msg.arg1 = progress;
				msg.sendToTarget();
			}
		}
	};

	FHttpCallback uploadCallback = new FHttpCallback() {

		@Override
		public void callback(boolean upload, String fileId, int errorDesc) {

			LogUtil.d(TAG, "FHttpCallback callback errorDesc =" + errorDesc);

			// Success and failure each split two ways. The long-text file, matched by mTextFile's
			// id and word type, drives the send. Media files, found by id in mFileList, update the
			// grid.
			if (errorDesc == 0) {
				uploadedCount++;

				if (mTextFile != null && fileId.equals(mTextFile.getFileId())
						&& FileType.TYPE_WORD == mTextFile.getFileType()) {
					Message msg = mHandler.obtainMessage();
					msg.what = UPLOAD_TXT_FILE_END;
					Bundle bundle = new Bundle();
					bundle.putString("txt_file_id", fileId);
					msg.setData(bundle);
					msg.sendToTarget();
				} else {
					FileParam param = findFileParamById(fileId, mFileList);
					if (param != null) {
						// Taking the file off the error list is what lets the next send include
						// it.
						mUploadErrorList.remove(param);
						param.setUpStatus(17);
					}

					// 进度更新为上传完成
					if (!isInvalid()) {
						Message msg = mHandler.obtainMessage();
						msg.what = UPDATE_PROGRESS;
						msg.obj = fileId;
						msg.arg1 = 100;
						msg.sendToTarget();
					}
				}
			} else {
				if (mTextFile != null && fileId.equals(mTextFile.getFileId())
						&& FileType.TYPE_WORD == mTextFile.getFileType()) {
					/* 长内容上传失败，交给mHandler处理 */
					Message msg = mHandler.obtainMessage();
					msg.what = UPLOAD_TXT_FILE_ERROR;
					Bundle bundle = new Bundle();
					bundle.putString("txt_file_id", fileId);
					msg.setData(bundle);
					msg.sendToTarget();
				} else {
					FileParam param = findFileParamById(fileId, mFileList);
					if (param != null) {
						addToUploadErrorList(param);
						updateErrorProgress(errorDesc, param);
					} else {
						LogUtil.d(TAG, "find fileparam error" + fileId);
					}
				}
			}
		}
	};

	/**
	 * Built with no looper argument, so it handles messages on the thread that created the
	 * fragment. All upload callbacks post here so the view changes run on that thread.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			PublishBaseFragment.this.handleMessage(msg);
		}
	};

	/**
	 * Posts -1, which the grid draws as the tappable error icon, and then a SHOW_ERROR message
	 * that carries the error code and the file for the retry dialog.
	 */
	private void updateErrorProgress(int errorDesc, FileParam param) {
		if (!isInvalid()) {
			Message msg = mHandler.obtainMessage();
			msg.what = UPDATE_PROGRESS;
			msg.obj = param.getFileId();
			msg.arg1 = -1;
			msg.sendToTarget();

			// 显示错误提示
			Message msgErrorCode = mHandler.obtainMessage();
			msgErrorCode.what = SHOW_ERROR;
			msgErrorCode.arg1 = errorDesc;
			msgErrorCode.obj = param;
			msgErrorCode.sendToTarget();
		}
	}

	@Override
	protected void handleMessage(Message msg) {
		switch (msg.what) {
		case UPDATE_PROGRESS:
			// Only one target gets the progress: the grid if it is visible, otherwise the audio
			// item, otherwise the video item. The audio and video bars hide once they reach 100.
			if (mGridView != null && mGridView.getVisibility() == View.VISIBLE) {
				mAdapter.updateProgress((String) msg.obj, msg.arg1);
			} else if (mAudioItem != null && mAudioItem.getVisibility() == View.VISIBLE) {
				mProgressAudio.setProgress(msg.arg1);
				if (msg.arg1 == 100) {
					mProgressAudio.setVisibility(View.GONE);
				}
			} else if (mVideoItem != null && mVideoItem.getVisibility() == View.VISIBLE) {
				mProgressVedio.setProgress(msg.arg1);
				if (msg.arg1 == 100) {
					mProgressVedio.setVisibility(View.GONE);
				}
			}
			break;
		case UPLOAD_TXT_FILE_END: // 长内容发表，接口回调到这儿来
			if (getActivity() != null) {
				doSend();
			}
			break;
		case UPLOAD_TXT_FILE_ERROR:
			showAlertConfirmTip(getString(R.string.system_error), null);
			break;
		case REFRESH:
			mAdapter.notifyDataSetChanged();
			break;
		case SHOW_ERROR:
			mAdapter.notifyDataSetChanged();
			final FileParam param = (FileParam) msg.obj;
			// Confirm retries the file through reUpload. The cancel button is relabelled as
			// cancelling the publish, and for audio or video it finishes the activity. For other
			// types it does nothing more.
			Dialog dialog = showAlertTip(
					ResourceUtil.getErrorString(msg.arg1), new DialogListener() {

						@Override
						public void onDialogClick(View view) {

							reUpload(param);
						}
					}, new DialogListener() {
						@Override
						public void onDialogClick(View view) {

							if (FileType.TYPE_AUDIO == param.getFileType()
									|| FileType.TYPE_VIDEO == param.getFileType()) {
								getActivity().finish();
							}
						}
					}, false);
			TextView cancelBtn = (TextView) dialog.findViewById(R.id.dialog_cancel_btn);
			cancelBtn.setText(R.string.canel_pub);
			break;
		}
	}

	@Override
	protected abstract void callBackInUiImpl(Object object, int serviceId, int funcId, int errorDesc);

	@Override
	public abstract void doSend();

	@Override
	public abstract boolean isCurrentService(int serviceId);

	@Override
	protected void saveCallBackData(Object object, int serviceId, int funcId, String errorDesc) {

	}



	/**
	 * Drops results for other services. It passes each result to saveCallBackData, a no-op here,
	 * with its error text. Unless the fragment is invalid, it then switches to the UI thread,
	 * dismisses the progress shown by send and hands the raw result to callBackInUiImpl.
	 */
	protected JBusiCallback mCallBack = new JBusiCallback() {
		@Override
		public void callback(final Object object, final int serviceId, final int funcId, final int errorDesc) {
			if (isCurrentService(serviceId)) {
				saveCallBackData(object, serviceId, funcId, ResourceUtil.getErrorString(errorDesc));
				if (!isInvalid()) {
					getActivity().runOnUiThread(new Runnable() {

						@Override
						public void run() {
							dismissProgress();
							callBackInUiImpl(object, serviceId, funcId, errorDesc);
						}
					});
				}
			}
		}
	};

}
