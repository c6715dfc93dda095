/*
 * An abstract publishing screen that collects a title, body text and attachments in mFileList:
 * photos, or a single recorded audio clip or video, plus word entries. onCreateView inflates the
 * layout and then runs initCommonViews, initViews, initAdapter and setViewVisiable in that order.
 * Button taps go through onButtonClick. Picking a different media kind while other items are
 * listed asks for confirmation, then clears the list before continuing. Recorder callbacks,
 * activity results and the PhotoFragment crop and multi-pick hooks each turn a result into a
 * FileParam, append it, and pass it to the getFileParam hook. Background progress comes back
 * through mHandler messages and mCallBack, which moves to the UI thread before calling
 * callBackInUiImpl.
 */
package com.dravivan.basePro.module.baseUI;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dravivan.basePro.DialogListener;
import com.dravivan.basePro.ProductConfig;
import com.dravivan.basePro.module.audio.PlayerWrapper;
import com.dravivan.basePro.module.audio.RecordCallback;
import com.dravivan.basePro.module.audio.RecorderPanel;
import com.dravivan.basePro.module.file.FileParam;
import com.dravivan.basePro.module.file.FileType;
import com.dravivan.basePro.module.file.OrgPublishFileParam;
import com.dravivan.basePro.module.photo.PhotoDisplayActivity;
import com.dravivan.basePro.module.photo.PhotoFragment;
import com.dravivan.basePro.module.video.VideoPlayActivity;
import com.dravivan.basePro.module.video.VideoRecordActivity;
import com.dravivan.basePro.module.video.VideoUtil;
import com.dravivan.basePro.service.JBusiCallback;
import com.dravivan.basePro.util.MediaFileHelper;
import com.dravivan.basePro.util.ResourceUtil;
import com.dravivan.baseui.R;
import com.lanmenix.util.DateUtil;
import com.lanmenix.util.FileUtil;
import com.lanmenix.util.LogUtil;
import com.lanmenix.util.StringCommonUtil;

import java.util.ArrayList;
import java.util.List;

public abstract class PublishBaseFragmentCache extends PhotoFragment {
	/**
	 * Default byte threshold returned by getMaxConentCount: in send(), body text longer than this
	 * in bytes is also written to a text file attachment.
	 */
	protected static final int MAX_CONTEXT = 1000;
	protected static final int ALL_RENAME_COMPLETE = 2010;
	protected static final int SHOW_COVER = 2000;

	/**
	 * Progress message: arg1 is a percentage and obj is the item key passed to the adapter;
	 * reaching 100 hides the audio or video progress bar.
	 */
	protected static final int UPDATE_PROGRESS = 1000;
	/**
	 * Error message: obj must be the failed FileParam and arg1 an error code that
	 * ResourceUtil.getErrorString turns into text.
	 */
	protected static final int SHOW_ERROR = 1050;
    protected static final int UPDATE_SHOW = 1010;
	/**
	 * Only asks the adapter to redraw the attachment grid.
	 */
	protected static final int REFRESH = 1030;
	
    protected static final int UPLOAD_TXT_FILE_END=1060;//上传初始化文件到服务完成
    protected static final int UPLOAD_TXT_FILE_ERROR=1070;//上传初始化文件到服务出错
    
    /**
     * Reassigned in onCreateView to the runtime subclass name, so log lines show the concrete
     * screen.
     */
    protected String TAG = PublishBaseFragmentCache.class
			.getSimpleName();

	protected RecorderPanel recordWrapper;
	protected PlayerWrapper playWrapper;

	protected View mRootView;

	protected LinearLayout mMediaChoose, mAudioItem, mVideoItem,
			mSelectMediaPanel;

	protected LinearLayout mRecordIndicate;
	protected LinearLayout mRecordPanel;
	
	protected View mChooseImg, mChooseCamera, mChooseVedio, mChooseAudio,
			mChooseTime, mPubline;
	protected LinearLayout mPubTopPanel;

	protected ProgressBar mProgressAudio, mProgressVedio, mAudioSeek;

	protected EditText mTitle, mContant;

	protected ImageView audioDelImg, mImgVideobg;

	protected ImageButton mAudioPlayPause, mVedioPlay;
	protected TextView mVideoDuration, mSubjectChoose, mClassChoose,
			mTimeSuggest, mAudioDuration;
	protected RelativeLayout mChooseClass, mChooseSubject;
	protected GridView mGridView;
	protected PubBaseAdapter mAdapter;
	protected final int CONTENT_MAX_LENGTH=140;
	private static final String DURATION = "DURATION";
	private static final String FILE_NAME = "FILE_NAME";
	/**
	 * Request code for VideoRecordActivity; onActivityResult also handles the literal codes 100
	 * (photo preview) and 200 (word edit).
	 */
	private static final int REQUEST_VIDEO = 1020;
	/**
	 * Shared attachment list that every confirm and delete path changes; the audio and video
	 * handlers read element 0, relying on the replace prompts that empty the list before a
	 * recording is added.
	 */
	protected List<FileParam> mFileList = new ArrayList<FileParam>();
	
	/**
	 * Photo cap checked by the picture and camera buttons and enforced in confirmImageChoose by
	 * dropping the oldest entry; getAttSizeLimit uses its own literal 9.
	 */
	protected int MAX_PHOTO_COUNT=9;
    /**
     * Default character limit for the body, read only through getContentMaxInputLength so
     * subclasses can change it.
     */
    private static final int CONTENT_MAX_INPUT_LENGTH=10000;

	/**
	 * Set only by send() when long body text is spilled into a file.
	 */
	protected FileParam mTextFile;
	/**
	 * Tracks the record panel so the audio button can toggle it; kept in step by showRecordPanel
	 * and hidRecordPanel.
	 */
	protected boolean isRecordPanelShow=false;
	  /**
	   * Order matters: playWrapper must exist before initCommonViews hands it to RecorderPanel,
	   * mRecordIndicate is inflated for the same constructor, and initViews must set mGridView
	   * before initAdapter binds to it.
	   */
	  @Override
	    public View onCreateView(LayoutInflater inflater, ViewGroup container,
	            Bundle savedInstanceState) {
	        TAG=getClass().getSimpleName();
	        LogUtil.d(TAG, "onCreateView..");
	        mRootView = inflater.inflate(getLayoutRes(), container, false);
	        playWrapper = new PlayerWrapper();
	        playWrapper.setOnlyShowFrame(true);
			mRecordIndicate = (LinearLayout) inflater.inflate(R.layout.include_audio_record_panel,null);
	        
	        initCommonViews(mRootView);
            initViews(mRootView);
            initAdapter();
            setViewVisiable();
	        return mRootView;
	    }
	  
    /**
     * Subclasses may return another layout, but it must contain every id looked up in
     * initCommonViews and initViews, or those casts and listener calls fail.
     */
    public int getLayoutRes(){
        return R.layout.base_publish;
    }
    
    /**
     * Called last in onCreateView, so implementations can rely on every view field already being
     * bound.
     */
    protected abstract void setViewVisiable();

	/**
	 * Hides the record panel when an edit field is touched; returning false lets the EditText
	 * still take focus and place the cursor.
	 */
	protected View.OnTouchListener editTouchListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {

			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				hidRecordPanel();
			}

			return false;
		}
	};
	
	/**
	 * Hook run on the callback's own thread before any UI hop, even when the fragment is no longer
	 * valid, with the error code already turned into text.
	 */
	protected void saveCallBackData(Object object, int serviceId, int funcId,
			 String errorDesc){}

	/**
	 * Binds the title and the four media buttons to the shared click listener and builds the
	 * recorder. The timer view is looked up but given no listener here.
	 */
	protected void initCommonViews(View rootView) {
		mTitle = (EditText) rootView.findViewById(R.id.pub_title);
		mTitle.setOnTouchListener(editTouchListener);
			
		mChooseImg = rootView.findViewById(R.id.btn_picture);
		mChooseCamera = rootView.findViewById(R.id.btn_camera);
		mChooseVedio = rootView.findViewById(R.id.btn_vcamera);
		mChooseAudio = rootView.findViewById(R.id.btn_audio);
		mChooseTime = rootView.findViewById(R.id.btn_timer);

		mChooseImg.setOnClickListener(mBtnClickListener);
		mChooseCamera.setOnClickListener(mBtnClickListener);
		mChooseVedio.setOnClickListener(mBtnClickListener);
		mChooseAudio.setOnClickListener(mBtnClickListener);

        mRecordPanel = (LinearLayout) rootView.findViewById(R.id.record_panel);
        // The KCB variant builds the recorder without playWrapper; the other variant shares the
        // same player used for attachment playback.
        if (ProductConfig.isKCB()) {
            recordWrapper = new RecorderPanel(getActivity(),
                    mRecordIndicate,
                    (TextView) mRecordPanel.findViewById(R.id.tv_time),
                    (ImageButton) mRecordPanel
                            .findViewById(R.id.record_icon), R.drawable.audio_pop, R.drawable.audio_press);
        } else {
            recordWrapper = new RecorderPanel(getActivity(),
                    mRecordIndicate,
                    (TextView) mRecordPanel.findViewById(R.id.tv_time),
                    (ImageButton) mRecordPanel
                            .findViewById(R.id.record_icon), R.drawable.audio_pop, R.drawable.audio_press, playWrapper);
        }
		recordWrapper.setCallback(mRecordCallBack);
	}
	
	public abstract boolean isCurrentService(int serviceId);

	/**
	 * Default grid adapter for photo thumbnails; relies on mGridView already set by initViews.
	 */
	protected void initAdapter() {
		mAdapter = new PubImgAdapter(getActivity(), mGridView);
		mGridView.setAdapter(mAdapter);
		mAdapter.setOnItemClickListener(mOnItemClickListener);
	}

	/**
	 * Binds the body field, media previews, progress bars and class/subject pickers, and wires
	 * playback and audio-delete buttons to mBtnClickListener.
	 */
	protected void initViews(View rootView) {
		
	    mContant = (EditText) rootView.findViewById(R.id.pub_content);
		mContant.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}


			@Override
			public void afterTextChanged(Editable s) {
				// Truncates overlong input, e.g. pasting up to 10005 characters with a limit of
				// 10000 keeps the first 10000; the nested setText re-enters this watcher with
				// exactly the limit, which does not truncate again, and the cursor lands before
				// the last character.
				if (s.length() > getContentMaxInputLength()) {
					String str = s.toString().substring(0,
							getContentMaxInputLength());
					mContant.setText(str);
					Editable edt = mContant.getText();
					mContant.setSelection(edt.length() - 1);
				}
				// Hook for subclasses, e.g. to show a counter, given the current length after any
				// truncation.
				input_message(s.length());
			}
		});
		mTimeSuggest = (TextView) rootView.findViewById(R.id.txt_time_suggest);

		mPubTopPanel = (LinearLayout) rootView.findViewById(R.id.pub_top_panel);
		mPubline = ResourceUtil.findViewById(rootView, R.id.pub_line);

		mGridView = (GridView) rootView.findViewById(R.id.img_gridview);

		mAudioItem = (LinearLayout) rootView.findViewById(R.id.audio_item);
		mVideoItem = (LinearLayout) rootView.findViewById(R.id.video_item);
		
		mProgressVedio = (ProgressBar) rootView.findViewById(R.id.progress_video);
		mProgressAudio = (ProgressBar) rootView.findViewById(R.id.progress_audio);
		
		audioDelImg = (ImageView) ResourceUtil.findViewById(
				mAudioItem, R.id.audio_del_img);

		mAudioPlayPause = (ImageButton) mAudioItem
				.findViewById(R.id.ibtn_play_pause);
		mAudioSeek = (ProgressBar) mAudioItem.findViewById(R.id.seek);
		mAudioDuration = (TextView) mAudioItem.findViewById(R.id.tv_duration);

		mVedioPlay = (ImageButton) mVideoItem.findViewById(R.id.ibtn_play);
		mImgVideobg = (ImageView) mVideoItem.findViewById(R.id.video_bg);
		mVideoDuration = (TextView) mVideoItem.findViewById(R.id.tv_duration);

		mSelectMediaPanel = (LinearLayout) rootView
				.findViewById(R.id.selected_media_panel);
		mMediaChoose = (LinearLayout) rootView.findViewById(R.id.media_choose);
		
		mChooseClass = (RelativeLayout) rootView
				.findViewById(R.id.choose_class);
		mChooseSubject = (RelativeLayout) rootView
				.findViewById(R.id.choose_subject);
		mClassChoose = (TextView) rootView.findViewById(R.id.class_choose);
		mSubjectChoose = (TextView) rootView.findViewById(R.id.subject_choose);
        mContant.setOnTouchListener(editTouchListener);
        
        mAudioPlayPause.setOnClickListener(mBtnClickListener);
		mVedioPlay.setOnClickListener(mBtnClickListener);
		audioDelImg.setOnClickListener(mBtnClickListener);
	}

	/**
	 * Override point for the body limit enforced by the text watcher above.
	 */
	protected int getContentMaxInputLength() {
		return CONTENT_MAX_INPUT_LENGTH;
	}

	protected void input_message(int length) {
	}

	/**
	 * Only taps on a picture view open the preview; taps on the upload view are ignored.
	 */
	protected AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			if (R.id.img_picture == view.getId()) {
				onImgClick(position);
			} else if (R.id.img_upload == view.getId()) {
				
			}
		}

	};
	
	/**
	 * Stops playback and closes the record panel so neither continues while the screen is not in
	 * front.
	 */
	@Override
	public void onPause() {
		super.onPause();
		stopAudioPlay();
		hidRecordPanel();
	}
	
    /**
     * Remaining photo slots out of a fixed 9, never negative: 7 attachments give 2, 12 give 0, and
     * a null list gives 9.
     */
    protected int getAttSizeLimit() {
        if(mFileList==null){
            return 9;
        }
        int limit=9-mFileList.size();
        if(limit<0){
            limit=0;
        }

        return limit;
    }
    
	protected View.OnClickListener mBtnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(final View v) {
			onButtonClick(v);	
		}
	};
	
	/**
	 * Picture and camera refuse once the photo cap is reached and ask to replace only if non-photo
	 * items are present. Video and audio ask to replace whenever anything is attached, since each
	 * is a single attachment. Each confirm path hides previews, clears the list and stops playback
	 * before starting the new choice.
	 */
	protected void onButtonClick(View v) {
		if (v.getId() == R.id.ibtn_play_pause) {
			onAudioPlayClick(v);
		} else if (v.getId() == R.id.ibtn_play) {
			onVideoPlayClick(v);
		}else if (v.getId() == R.id.btn_picture) {
			if(mFileList.size() >= MAX_PHOTO_COUNT){
			    showAlertConfirmTip(getResources().getString(
                        R.string.img_max, MAX_PHOTO_COUNT),null);
			} else if(mFileList.size() > 0 && !isOnlyImgFile(mFileList)) {
			    checkNeedReplay(new DialogListener() {
                    @Override
                    public void onDialogClick(View view) {
                        goneMediaPreview();
                        mFileList.clear();
                        stopAudioPlay();
                        chooseMutilPhoto(getAttSizeLimit());
                    }
                });
			} else {
			    chooseMutilPhoto(getAttSizeLimit());
			}
		} else if (v.getId() == R.id.btn_camera) {
			if(mFileList.size() >= MAX_PHOTO_COUNT){
                showAlertConfirmTip(getResources().getString(
                        R.string.img_max, MAX_PHOTO_COUNT),null);
            } else if(mFileList.size() > 0 && !isOnlyImgFile(mFileList)) {
                checkNeedReplay(new DialogListener() {
                    @Override
                    public void onDialogClick(View view) {
                        goneMediaPreview();
                        mFileList.clear();
                        stopAudioPlay();
                        takePhoto();
                    }
                });
            } else {
                takePhoto();
            }
		} else if (v.getId() == R.id.btn_vcamera) {
		    if (mFileList.size() > 0) {
		        showAlertTip(getString(R.string.str_replace_confirm),
                        new DialogListener() {
                            @Override
                            public void onDialogClick(View view) {
                                goneMediaPreview();
                          	    mFileList.clear();
                          	    stopAudioPlay();
                          	    vcameraClick();
                            }
                        }, null);
		    } else {
		    	vcameraClick();
		    }
		} else if (v.getId() == R.id.btn_audio) {
		    if (mFileList.size() > 0) {
		        showAlertTip(getString(R.string.str_replace_confirm),
                        new DialogListener() {
                            @Override
                            public void onDialogClick(View view) {
                                goneMediaPreview();
                          	    mFileList.clear();
                          	    stopAudioPlay();
                          	    showRecordPanel(); 
                            }
                        }, null);
		    } else {
		        // With an empty list, the audio button toggles the record panel instead of always
		        // opening it.
		        if(isRecordPanelShow){
		            hidRecordPanel();
		        }else{
		            showRecordPanel();
		        }
		    }
		} else if(v.getId() == R.id.audio_del_img){
		    String audioName = null;
            if (mFileList.get(0).getFileId() != null) {
                audioName = FileUtil.getAudioName(mFileList.get(0).getFileId());
            } else {
                audioName = mFileList.get(0).getFileName();
            }
            if (playWrapper.isPlaying(audioName)) {
                playWrapper.stopPlay();
            }
            mFileList.clear();
		    mAudioItem.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Hides the soft keyboard so the record panel is not covered; the flag is set even when the
	 * panel view is absent.
	 */
	protected void showRecordPanel() {
	    isRecordPanelShow=true;
	    hideSoftKeyboard();
	    if(mRecordPanel!=null){
	        mRecordPanel.setVisibility(View.VISIBLE);
	    }
	}
	
	protected void hidRecordPanel(){
	    isRecordPanelShow=false;
	    if(mRecordPanel!=null){
            mRecordPanel.setVisibility(View.GONE);
        }
    }
	
    /**
     * A duration of -1 is ignored. Durations are in seconds, as confirmAudioChoose multiplies by
     * 1000, so 0 shows the too-short toast and 1 or more confirms the clip.
     */
    protected RecordCallback mRecordCallBack = new RecordCallback() {

        @Override
        public void handleRecordEnd(String fileName, long dur) {
            if (-1 != dur) {
                if (dur < 1) {
                    // 录音时间太短，给出提示
                    Toast.makeText(getActivity().getBaseContext(),
                            R.string.audio_record_too_short,
                            Toast.LENGTH_LONG).show();
                    return;
                } else {
                    confirmAudioChoose(fileName, dur);
                }

            }
        }
    };
    
	/**
	 * KCB shows seconds only, e.g. 7 becomes 7000 ms and is shown as "07s". Otherwise the label is
	 * the "00:00\" prefix followed by mm:ss, e.g. 75 gives 01:15 after the prefix. The clip is
	 * added to both the list and the adapter, the record panel is hidden and the audio preview
	 * shown.
	 */
	protected void confirmAudioChoose(String fileName, long dur) {
	    hideSoftKeyboard();
		FileParam initParam=new FileParam();
		initParam.setFileName(fileName);
		if(ProductConfig.isKCB()){
			mAudioDuration.setText(DateUtil.format(1000 * dur, "ss") + "s");
        } else if(mAudioDuration != null) {
        	mAudioDuration.setText("00:00\\"
                    + DateUtil.format(1000 * dur, "mm:ss"));
        }
	
		mFileList.add(initParam);
		if(mAdapter!=null){
			mAdapter.addObject(initParam);
		}

		if (mRecordPanel != null) {
			mRecordPanel.setVisibility(View.GONE);
		}

		if (mAudioItem != null) {
			mAudioItem.setVisibility(View.VISIBLE);
		}
		
		// Type and duration are set after the item is already in the list but before the
		// getFileParam hook sees it.
		initParam.setFileType(FileType.TYPE_AUDIO);
		initParam.setFileName(fileName);
		initParam.setDuration((int) (dur));
		getFileParam(initParam);
	}
	
	/**
	 * Hook called with each new audio, video or photo attachment once its fields are filled; word
	 * entries do not pass through it.
	 */
	protected void getFileParam(FileParam fileParam){
		
	}

	/**
	 * Builds ids in the same order as mFileList, deriving one from the file name when no server id
	 * exists. The preview's result under request code 100 is matched against ids made the same
	 * way, so both places must derive them identically.
	 */
	protected void onImgClick(int position) {
	    if(!isInvalid()){
	        ArrayList<String> files=new ArrayList<String>();
	        for(FileParam param:mFileList){
	            String fileId=param.getFileId();
	            if(fileId==null){
	                fileId=FileUtil.getPhotoNameID(param.getFileName());
	            }
	            files.add(fileId);
	        }
	        PhotoDisplayActivity.actionLuanch(this, position, files,String.valueOf(1),true,-1);
	    }
	}
	
	/**
	 * Plays element 0's local file if it exists. The video counts as square when its zoom size has
	 * equal sides, e.g. 480x480 gives true; an unknown size gives false.
	 */
	protected void onVideoPlayClick(View v) {
	    stopAudioPlay();
	    LogUtil.d(TAG, "FileName= "+mFileList.get(0).getFileName());
	    String vedioName=mFileList.get(0).getFileName();
	    String path=FileUtil.getFileByName(vedioName).getAbsolutePath();
	    if(!FileUtil.isFileExist(path)){
	    	Toast.makeText(getActivity().getBaseContext(),
                    R.string.video_not_exist,
                    Toast.LENGTH_SHORT).show();
	    } else {
	        int[] size=FileUtil.getZoomSizeById(mFileList.get(0).getFileId());
            boolean isSquare = false;
            if(size != null) {
                isSquare = size[0] == size[1] ? true : false;
            }
	    	VideoPlayActivity.actionLuanch(getActivity(), path,isSquare);
	    }
    }

	/**
	 * Uses the same key rule as the delete button. Tapping the loaded clip toggles play and stop;
	 * a different clip is loaded from position 0, bound to the seek bar, button and duration
	 * label, and started.
	 */
	protected void onAudioPlayClick(View v) {
	    LogUtil.d(TAG, "FileName= "+mFileList.get(0).getFileName());
	    String fileName=mFileList.get(0).getFileName();
	    String path=FileUtil.getFileByName(fileName).getAbsolutePath();
	    if(!FileUtil.isFileExist(path)){
	        Toast.makeText(getActivity().getBaseContext(),
                    R.string.audio_not_exist,
                    Toast.LENGTH_SHORT).show();
	    } else {
	        String audioName=null;
	        if(mFileList.get(0).getFileId()!=null){
	            audioName= FileUtil.getAudioName(mFileList.get(0).getFileId());
	        }else{
	            audioName=mFileList.get(0).getFileName();
	        }
	        if(playWrapper.sameFile(audioName)) {
	            if(playWrapper.isPlaying(audioName)){
	                playWrapper.stopPlay();
	            } else {
	                playWrapper.startPlay();
	            }
	        } else {
	            playWrapper.updateContent(audioName, 0, 0L);
	            playWrapper.updateContentView(mAudioSeek, mAudioPlayPause, false,
	                    R.drawable.audio_play, R.drawable.audio_pause,
	                    mAudioDuration);
	            playWrapper.startPlay();
	        }
        }
	}

	protected void stopAudioPlay() {
        if (playWrapper != null) {
            playWrapper.stopPlay();
        }
    }

	/**
	 * The output name is built from the current time, and the result returns to onActivityResult
	 * under REQUEST_VIDEO.
	 */
	protected void vcameraClick() {
		String fname = FileUtil.getVideoName(String.valueOf(DateUtil.currentTime()));
		String path = FileUtil.getFileByName(fname).getAbsolutePath();
		VideoRecordActivity.actionLuanch(this, path, REQUEST_VIDEO);
	}
	
	/**
	 * Only RESULT_OK results are handled here; super runs afterwards in every case so
	 * PhotoFragment still sees its own request codes.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	    LogUtil.d("onActivityResult requestCode="+requestCode+" resultCode="+resultCode);
	    if (resultCode == Activity.RESULT_OK) {
	        if(requestCode == REQUEST_VIDEO){
	            long dura = data.getLongExtra("duration", 0);
	            String path = data.getStringExtra("path");
	            handleVideoRecordBack(dura, path);
	        } else if(requestCode == 100) {
	        	List<String> lastId = data.getStringArrayListExtra("files");
	            // 移除在预览页中被删掉的图片
	            for(int i =0 ;i < mFileList.size();){
	                FileParam file = mFileList.get(i);
	                if((file.getFileId() != null && !lastId.contains(file.getFileId()))
	                        || (file.getFileId() == null && !lastId
                                .contains(FileUtil.getPhotoNameID(file.getFileName())))) {
                    	LogUtil.d("rm fileid ="+file.getFileId());
	                    mFileList.remove(i);
	                    // Hook for each photo dropped in the preview, so subclasses can clean up
	                    // related state.
	                    removeFailurePics(file);
	                } else {
	                    i++;
	                }
	            }
	            // The adapter gets the whole pruned list, then the grid is hidden if nothing
	            // remains.
	            mAdapter.updateData(mFileList);
	            setImageVisiable();
	        } else if(requestCode==200){
	        	String wordContent=data.getStringExtra("EDIT_CONTENT");
	        	handleInputWordBack(wordContent);
	        }
	    }
	
	    super.onActivityResult(requestCode, resultCode, data);
	}
	
	protected void removeFailurePics(FileParam file) {
	}

	private void handleVideoRecordBack(long duration, String path) {
	    confirmVideoChoose(path, duration);
	}
	
	/**
	 * The file id is the name without its extension, e.g. "v123.mp4" gives "v123", so the name
	 * must contain a dot or substring throws. A thumbnail is generated next to the video and then
	 * loaded into the preview.
	 */
	@SuppressLint("NewApi")
	protected void confirmVideoChoose(String path, long duration) {
	    hideSoftKeyboard();
	    LogUtil.d(TAG, "path ="+path+" duration= "+duration);
	    FileParam initParam=new FileParam();
	    initParam.setFileName(FileUtil.getFileNameByRoute(path));
	    initParam.setFileId(initParam.getFileName().substring(0, initParam.getFileName().lastIndexOf(".")));
	    initParam.setPath(path);
	    mFileList.add(initParam);
	    mAdapter.addObject(initParam);
	    if(mVideoItem!=null){
	    	mVideoItem.setVisibility(View.VISIBLE);
	    }
        if (mImgVideobg != null) {
        	String dirPath=FileUtil.getFileNameByRoute(path);
            VideoUtil.createThumbs(path, FileUtil.getZoomName(dirPath));
            new MediaFileHelper(getActivity()).showImgFile(dirPath, FileType.TYPE_VIDEO,
                    mImgVideobg, false);
        }
        if(mVideoDuration!=null){
        	// Converts milliseconds to whole seconds rounded up: 1000 gives 1, 1001 gives 2, and 0
        	// gives 1 because Java integer division truncates -1/1000 to 0.
        	mVideoDuration.setText(""+(int)((duration - 1)/1000+1));
        }
	    
        initParam.setFileType(FileType.TYPE_VIDEO);
        initParam.setDuration((int) ((duration-1)/1000+1));
        initParam.setFileName(FileUtil.getFileNameByRoute(path));
        getFileParam(initParam);
	}
	
	private void handleInputWordBack(String wordContent) {
	    confirmInputWord(wordContent);
	
	}

	/**
	 * Appends a word entry without a replace prompt, without clearing the list and without calling
	 * getFileParam.
	 */
	private void confirmInputWord(String wordContent) {
		hideSoftKeyboard();
	    LogUtil.d(TAG, "wordContent ="+wordContent);
	    OrgPublishFileParam initParam=new OrgPublishFileParam();
		initParam.setWord(wordContent);
	    initParam.setFileType(FileType.TYPE_WORD);
	    mFileList.add(initParam);
	    mAdapter.addObject(initParam);
	}
	
	/**
	 * Single cropped photo: if the replace prompt is shown, imageConfirmListener clears the list
	 * and adds the photo; otherwise it is added at once.
	 */
	@Override
	protected void onCropComplete() {
	    if(!checkNeedReplay(imageConfirmListener)){
	        confirmImageChoose(getInitPath());
	    }
	}
	
	DialogListener imageConfirmListener = new DialogListener() {
	    @Override
	    public void onDialogClick(View view) {
	        goneMediaPreview();
	        mFileList.clear();
	        confirmImageChoose(getInitPath());
	    }
	};
	
	/**
	 * The local listener captures dstPhotoNames and hides the field of the same name, so the
	 * confirm path adds these pictures rather than the crop path's single image.
	 */
	@Override
	public void onChooseMultiPicPrepareOk(final List<String> dstPhotoNames){
	    DialogListener imageConfirmListener = new DialogListener() {
            @Override
            public void onDialogClick(View view) {
                goneMediaPreview();
                mFileList.clear();
                conformMultiImageChoose(dstPhotoNames);
            }
        };
        if(!checkNeedReplay(imageConfirmListener)){
            conformMultiImageChoose(dstPhotoNames);
        }
    
	}
	
	/**
	 * Adds each path in order, then dismisses the progress shown for the multi-pick only once,
	 * after the last one.
	 */
	protected void conformMultiImageChoose(List<String> picPaths)  {
		for(int i=0;i<picPaths.size();i++){
			confirmImageChoose(picPaths.get(i));
		}
		dismissProgress();
	}
	
	/**
	 * Width and height come from the decoded picture as index 0 and 1. With 9 photos already
	 * listed, adding one makes 10 and the oldest, index 0, is dropped. The adapter is refreshed
	 * from the full list rather than appended to.
	 */
	protected void confirmImageChoose(String picPath) {
	    hideSoftKeyboard();
        LogUtil.d(TAG, "getInitPath ="+picPath);
        FileParam file = new FileParam();
        file.setFileType(FileType.TYPE_PHOTO);
        file.setFileName(picPath);
        int[] wh=FileUtil.getPictureSize(FileUtil.getFileByName(picPath).getAbsolutePath());
        file.setPicW(wh[0]);
        file.setPicH(wh[1]);
        mFileList.add(file);
        if (mFileList.size() > MAX_PHOTO_COUNT ) {
            mFileList.remove(0);
        }
        
        mAdapter.updateData(mFileList);
        scrollToIndex(mFileList.size()-1);
        setImageVisiable();
        
        getFileParam(file);
	}

    protected void scrollToIndex(int index) {
    	
	}

	/**
	 * Grid visibility follows whether any attachment remains.
	 */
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
	 * Hides every preview but leaves mFileList alone; callers clear it themselves.
	 */
	protected void goneMediaPreview() {
	    if (mGridView != null) {
	        mGridView.setVisibility(View.GONE);
	        mGridView.setVisibility(View.GONE);
	    }
	    if (mAudioItem != null)
	        mAudioItem.setVisibility(View.GONE);
	    if (mVideoItem != null)
	        mVideoItem.setVisibility(View.GONE);
    }
	
	/**
	 * @return true 需要重新选择，检测图片是否已经导入处理。
	 * 		false 不需要重新选择
	 *    
	 */
	protected boolean checkNeedReplay(DialogListener confirmListener) {
	    // Returns true only after showing the replace prompt, when the list holds any non-photo
	    // item; the caller must then stop, since confirmListener does the work. An empty or
	    // photo-only list returns false.
	    boolean needReplay=false;
        if (mFileList.size() > 0 && !isOnlyImgFile(mFileList)) {
            showAlertTip(getString(R.string.str_replace_confirm), confirmListener,
                    null);
            needReplay=true;
        } 
        return needReplay;
	}
	
	/**
	 * An empty list counts as photo-only and returns true.
	 */
	private boolean isOnlyImgFile(List<FileParam> files){
		boolean ret=true;
		for(FileParam file:files){
			if(file.getFileType()!=FileType.TYPE_PHOTO){
				ret=false;
				break;
			}
		}
		return ret;
	}
	
	 /**
	  * Runs on the handler's thread. Progress goes to the grid when it is visible, otherwise to
	  * the audio bar, otherwise to the video bar.
	  */
	 protected void handleMessage(Message msg) {
	       switch (msg.what) {
	       case UPDATE_PROGRESS:
	           if (mGridView != null && View.VISIBLE == mGridView.getVisibility()) {
	               mAdapter.updateProgress((String) msg.obj, msg.arg1);
	           } else if (View.VISIBLE == mAudioItem.getVisibility()) {
	               mProgressAudio.setProgress(msg.arg1);
	               if(msg.arg1 == 100){
	                   mProgressAudio.setVisibility(View.GONE);
	               }
	           } else if (View.VISIBLE == mVideoItem.getVisibility()) {
	               mProgressVedio.setProgress(msg.arg1);
	               if(msg.arg1 == 100){
	                   mProgressVedio.setVisibility(View.GONE);
	               }
	           }
	           break;
	       case UPDATE_SHOW:
	    	   
	           break;
	       // Builds a dialog with two listeners and relabels its cancel button: one listener does
	       // nothing, the other finishes the activity when the failed item is audio or video.
	       case SHOW_ERROR:
	           mAdapter.notifyDataSetChanged();
	           FileParam param = (FileParam) msg.obj;
	           Dialog dialog=showAlertTip(ResourceUtil.getErrorString(msg.arg1),
	                   new DialogListener() {
                       public void onDialogClick(View view) {
                       }
                   }, new DialogListener() {
                       public void onDialogClick(View view) {
                           if(FileType.TYPE_AUDIO == param.getFileType()
                                   || FileType.TYPE_VIDEO == param.getFileType()){
                               getActivity().finish();
                           }
                       }
                   },false);
	            TextView tvCancel=(TextView)dialog.findViewById(R.id.dialog_cancel_btn);
	            tvCancel.setText(R.string.canel_pub);
	           break;
	       case REFRESH:
	           mAdapter.notifyDataSetChanged();
	           break;
	       // Sends only while still attached, since doSend may need the activity.
	       case UPLOAD_TXT_FILE_END:{
	           if(getActivity()!=null){
	               doSend();
	           }
	           break;
	       }	           
	       case UPLOAD_TXT_FILE_ERROR:{
	           showAlertConfirmTip(getString(R.string.system_error), null);
	           break;
	       }
	       }
	   }
	 
	   /**
	    * Created without a Looper argument, so it uses the looper of the thread that builds the
	    * fragment and forwards every message to the overridable handleMessage.
	    */
	   Handler mHandler=new Handler(){
	        @Override
	        public void handleMessage(Message msg) {
	            PublishBaseFragmentCache.this.handleMessage(msg);
	        }
	    };
	    
	    /**
	     * Returns false only when title, body and attachment list are all empty.
	     */
	    public boolean isHaveData(){
	        if(StringCommonUtil.isTextEmpte(mContant)
	                && mFileList.size()==0 && StringCommonUtil.isTextEmpte(mTitle)){
	            return false;
	        }
	        return true;
	    }
	
	/**
	 * Length is counted in bytes of the default charset, UTF-8 on Android, so 400 Chinese
	 * characters, about 1200 bytes, pass the 1000 default. The content from obtainFileContent is
	 * written to a timestamped init.txt file and appended as a word attachment before doSend; the
	 * body field keeps its text.
	 */
	public void send(){
	    if(isContentValidate()){
            String txtContent=mContant.getText().toString();
            LogUtil.d(TAG,"bytes = "+txtContent.getBytes().length);
            if(txtContent.getBytes().length>getMaxConentCount()){
                //生成初始化文件
                mTextFile=new FileParam();
    	        String fname=DateUtil.currentTime()+"init.txt";
                FileUtil.createWriteFileContent(fname, obtainFileContent(txtContent).getBytes());
                mTextFile.setFileName(fname);
                mTextFile.setFileType(FileType.TYPE_WORD);
                mTextFile.setFileName(fname);
            	mFileList.add(mTextFile);
            }
	        doSend();
	    }
	}
	//写入init文件的内容，子类可覆盖
	protected String obtainFileContent(String content){
		
		return content;
	}
	//内容字节数超过此值就生成init文件
	protected int getMaxConentCount(){
	    return MAX_CONTEXT;
    }
	
	public abstract void doSend();
	
	protected abstract boolean isContentValidate();
    
    protected abstract void callBackInUiImpl(Object object, int serviceId, int funcId,
            int errorDesc);
    
    /**
     * Ignores other services. Data is saved on the calling thread; then, if the fragment is still
     * valid, progress is dismissed and callBackInUiImpl runs on the UI thread with the raw error
     * code rather than its text.
     */
    protected JBusiCallback mCallBack = new JBusiCallback() {

        @Override
        public void callback(final Object object, final int serviceId,
                final int funcId, final int errorDesc) {
            if (isCurrentService(serviceId)) {
                saveCallBackData(object, serviceId, funcId,
                        ResourceUtil.getErrorString(errorDesc));
                if (!isInvalid()) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dismissProgress();
                            PublishBaseFragmentCache.this.callBackInUiImpl(object, serviceId, funcId,
                                    errorDesc);
                        }   
                    });
                   
                }
            }

        }

    };
}
