/*
 * A screen for writing a message to an organization, or a reply to one, with up to three photos
 * attached. When the view is created, it builds a MyPublishEngine that reads its extras from the
 * host activity. The header is then filled from the engine's cached organization entry, or the
 * engine is asked to fetch it and calls back through onGetOrgDetailSuccess or
 * onGetOrgDetailFailure. mFileList holds the chosen photos and is shared by the picker callback,
 * the photo viewer result, the back check and submit. Submit builds a LeaveEntity and sends it
 * through the organize service with mCallBack. mCallBack moves to the UI thread and hands the
 * result to callBackInUiImpl, which shows the outcome and may close the activity.
 */
package com.dravivan.mainPro.ui.pub;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravivan.TextUtil.DrawableCenterTextView;
import com.dravivan.basePro.module.baseUI.MyPubImgAdapter;
import com.dravivan.basePro.module.file.FileParam;
import com.dravivan.basePro.module.photo.PhotoDisplayActivity;
import com.dravivan.basePro.module.photo.PhotoFragment;
import com.dravivan.basePro.service.Interface.IOrganizeService;
import com.dravivan.basePro.service.JBusiCallback;
import com.dravivan.basePro.service.entity.orgnaize.LeaveEntity;
import com.dravivan.basePro.service.entity.orgnaize.OrganizeEntry;
import com.dravivan.basePro.service.impl.ServiceManager;
import com.dravivan.basePro.util.MediaFileHelper;
import com.dravivan.basePro.util.ResourceUtil;
import com.dravivan.component.TagsGridView;
import com.dravivan.mainPro.R;
import com.lanmenix.util.DateUtil;
import com.lanmenix.util.DialogUtil;
import com.lanmenix.util.FileUtil;
import com.lanmenix.util.LogUtil;
import com.lanmenix.util.StringCommonUtil;
import com.lanmenix.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class MyPublishFragment extends PhotoFragment implements View.OnClickListener,MyPublishDelegate {

    private static final String TAG = MyPublishFragment.class.getSimpleName() + "Catch";
    /**
     * Cap on photos in mFileList: addPicture refuses at this count, getAttSizeLimit passes the
     * remaining slots to the picker, and confirmImageChoose drops the oldest photo past it.
     */
    private static final int MAX_PHOTO_COUNT = 3;
    /**
     * Character cap for the body text, used by the input length filter, the "n/1000" counter and
     * the length check in submitContent.
     */
    private static final int MAX_CONTENT_FILE = 1000;
    /**
     * Text longer than this is split: the first 40 characters become the title and
     * obtainFileContent returns the rest.
     */
    private static final int TITLE_LENGTH = 40;
    /**
     * Text longer than this has its part after the title written to a text file attachment instead
     * of the content field.
     */
    private static final int MAX_CONTENT = 200;

    private Activity mActivity;
    private View mViewRoot;
    private ImageView mImageBack;
    private ImageView mImageHead;
    private DrawableCenterTextView mTextCompany;
    private TextView mTextAttention;
    private TextView mTextAnswer;
    private EditText mEdit;
    private TagsGridView mGridView;
    private ImageButton mButtonAddImage;
    private TextView mTextNum;
    private Button mButtonSubmit;
    /**
     * Set only in showView from the engine, so submitContent refuses to send until the header has
     * been shown with a loaded entry.
     */
    private String mOrgId ;
    /**
     * Organization details shown in the header; getCreater supplies the user id the message is
     * addressed to.
     */
    private OrganizeEntry mEntry;
    private MediaFileHelper mMediaFileHelper;
    private MyPublishEngine mEngine;
    //适配器
    private MyPubImgAdapter mAdapter;
    /**
     * A new entity is built on every submit, after the content checks pass.
     */
    private LeaveEntity mDiaryEntity;
    /**
     * Text file attachment for long content; it is replaced on each long submit and stays as the
     * last one otherwise.
     */
    protected FileParam mTextFile;
    /**
     * Photos picked by the user (file type 1); the long-content text file is only in it briefly
     * while a request is built.
     */
    protected List<FileParam> mFileList = new ArrayList<>();
    private int mUid;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            mViewRoot = inflater.inflate(R.layout.fragment_my_work_pub_layout,container,false);
            //HeadView
            mImageBack = (ImageView) findViewByIdImpl(mViewRoot,R.id.pub_ask_header_image_back);
            mImageBack.setOnClickListener(this);
            mImageHead = (ImageView) findViewByIdImpl(mViewRoot,R.id.pub_ask_header_image_head);
            mImageHead.setOnClickListener(this);
            mTextCompany  = (DrawableCenterTextView) findViewByIdImpl(mViewRoot,R.id.pub_ask_header_org_text);
            mTextAttention = (TextView) findViewByIdImpl(mViewRoot,R.id.pub_ask_head_attention_text);
            mTextAnswer = (TextView) findViewByIdImpl(mViewRoot,R.id.pub_ask_head_answer_text);
            //BodyView
            mEdit = (EditText) findViewByIdImpl(mViewRoot,R.id.pub_ask_content);
            mGridView = (TagsGridView) findViewByIdImpl(mViewRoot,R.id.pub_ask_img_gridview);
            mButtonAddImage = (ImageButton)findViewByIdImpl(mViewRoot,R.id.pub_ask_picture);
            mButtonAddImage.setOnClickListener(this);
            mTextNum = (TextView)findViewByIdImpl(mViewRoot,R.id.pub_ask_fontNum);
            mButtonSubmit  = (Button) findViewByIdImpl(mViewRoot,R.id.pub_ask_submit);
            mButtonSubmit.setOnClickListener(this);

            // The helper and engine need the attached activity; initHeadViewData reads mEngine
            // right after, so both must exist before it runs.
            if(!isInvalid()){
                mMediaFileHelper  = new MediaFileHelper(mActivity);
                mEngine = new MyPublishEngine(mActivity,this);
                mEngine.getExtra(mActivity);
            }
            initHeadViewData();
            initBodyViewData();
        } catch (Exception e){
            LogUtil.e(TAG,e);
        }
        return mViewRoot;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity  = activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mActivity = null;
    }

    //初始化头部数据
    private void initHeadViewData(){
        try{
            mEntry = mEngine.getmEntry();
            // A nonzero creator id is taken to mean the cached entry is complete enough to show;
            // otherwise the engine fetches it and showView runs from onGetOrgDetailSuccess.
            if(mEntry!=null&&mEntry.getCreater()!=0){
                showView();
            }else {
                //没有获取到数据，向服务器请求数据
                mEngine.getOrgDetail();
            }
        }catch (Exception e){
            LogUtil.e(TAG,e);
        }
    }

    //初始化Body信息
    private void initBodyViewData(){
        try{
            mTextNum.setText("0/1000");
            // The length filter stops typing or pasting past 1000 characters, so the truncation
            // branch in afterTextChanged is a fallback.
            InputFilter[] filters = {new InputFilter.LengthFilter(
                    MAX_CONTENT_FILE)};
            mEdit.setFilters(filters);
            //显示输入内容
            mEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Counter mirrors the current length, e.g. 37 characters gives "37/1000".
                    mTextNum.setText(s.length()+"/1000");
                    if(s.length() > MAX_CONTENT_FILE)
                    {
                        // Cuts the text to 1000 characters; setText fires this watcher again, and
                        // the second pass is within the limit so it does not loop.
                        String str = s.toString().substring(0, MAX_CONTENT_FILE);
                        mEdit.setText(str);
                        mEdit.setSelection(mEdit.getText().length() - 1);
                    }
                }
            });
            //初始化显示图片的样式
            if(!isInvalid()){
                // Tapping a photo in the grid goes to mOnItemClickListener, which opens the photo
                // viewer.
                mAdapter = new MyPubImgAdapter(mActivity,mGridView);
                mGridView.setAdapter(mAdapter);
                mAdapter.setOnItemClickListener(mOnItemClickListener);

            }
        }catch (Exception e){
            LogUtil.e(TAG,e);
        }

    }

    //显示信息
    protected void showView(){
        try {
            if (mEntry == null) {
                if (!isInvalid()) {
                    ToastUtils.showMessage(mActivity, "该页面加载失败，请重试！");
                }
            } else {
                // Both the cached path and the fetched path reach here, so this is the one place
                // mOrgId is filled before submit can use it.
                mOrgId = mEngine.getmOrgId();
                String _companyName = mEntry.getName();
                if (_companyName != null) {
                    // getOrgImage returns null for unknown types or when detached, in which case
                    // no icon is set; setBounds is required because setCompoundDrawables does not
                    // size the drawable itself.
                    Drawable _orgImage = getOrgImage(mEntry.getType());
                    if(_orgImage!=null){
                        _orgImage.setBounds(0, 0, _orgImage.getMinimumWidth(), _orgImage.getMinimumHeight());
                        mTextCompany.setCompoundDrawables(null, null, _orgImage, null);
                    }
                    mTextCompany.setText(_companyName);
                }else{
                    mTextCompany.setText("");
                }
                mTextAttention.setText("关注 "+ mEntry.getSubCount());
                mTextAnswer.setText("答复 " + mEntry.getLeaveCount());
                // Registered before the first draw, so that when the helper reports download
                // status 10 the header logo is drawn again from the same logo id.
                mMediaFileHelper.setFileDownLoadCallback(new MediaFileHelper.FileDownLoadCallback() {

                    @Override
                    public void onFileDownload(MediaFileHelper.UiParams obj) {
                        if (obj.downloadStatus == 10) {
                            mMediaFileHelper.showImgRoundDownload(mEntry.getLogoId(),
                                    mImageHead, 0,
                                    R.drawable.org_default_logo);
                        }
                    }
                });
                mMediaFileHelper.showImgRoundDownload(mEntry.getLogoId(),
                        mImageHead, 0,
                        R.drawable.org_default_logo);
            }
        }catch (Exception e){
            LogUtil.e(TAG,e);
        }
    }

    @Override
    public void onGetOrgDetailSuccess() {
        try{
            // mEngine is null if the fragment was not attached when the view was created.
            if(mEngine!=null){
                mEntry = mEngine.getmEntry();
                showView();
            }
        }catch (Exception e){
            LogUtil.e(TAG,e);
        }

    }

    @Override
    public void onGetOrgDetailFailure() {
        try{
            if(!isInvalid()){
                ToastUtils.showMessage(mActivity,"获取失败，请重试！");
            }
        }catch (Exception e){
            LogUtil.e(TAG,e);
        }
    }

    //点击事件处理函数
    @Override
    public void onClick(View v) {
        // Routes the four clickable views by id; other ids are ignored.
        int _id = v.getId();
        switch (_id){
            case R.id.pub_ask_header_image_back:
                onBackClick();
                break;
            case R.id.pub_ask_header_image_head:
                showBigHead();
                break;
            case R.id.pub_ask_picture:
                addPicture();
                break;
            case R.id.pub_ask_submit:
                submitContent();
                break;
            default:
                break;
        }
    }

    //返回按钮点击监听
    public void onBackClick(){
        try {
            if(!isInvalid()){
                // With typed text or photos, leaving needs confirmation, and only the dialog's
                // sure button closes the activity; with nothing entered it closes at once.
                if(isHaveData()){
                    DialogUtil.showTwoButtonDialog(mActivity,new DialogUtil.DialogParams(null, getString(R.string.publish_exit_confirm),new View.OnClickListener(){

                        @Override
                        public void onClick(View v) {
                            if(v.getId() == R.id.dialog_sure_btn){
                                mActivity.finish();
                            }
                        }
                    }));
                }else{
                    mActivity.finish();
                }
            }
        }catch (Exception e){
            LogUtil.e(TAG,e);
        }
    }

    //添加图片
    private void addPicture(){
        try{
            // Already at three photos: show the limit message instead of opening the picker.
            if(mFileList.size() >= MAX_PHOTO_COUNT){
                showAlertConfirmTip(getResources().getString(R.string.img_max,MAX_PHOTO_COUNT),null);
                return;
            }
            // The picker is limited to the slots still free, so a single pick cannot exceed the
            // cap.
            chooseMutilPhoto(getAttSizeLimit());
        }catch (Exception e){
            LogUtil.e(TAG,e);
        }
    }

    /**
     * Remaining photo slots, clamped at zero; e.g. with 1 photo chosen it returns 3 - 1 = 2.
     */
    protected int getAttSizeLimit(){
        int limit ;
        if(mFileList == null){
            limit = MAX_PHOTO_COUNT;
        }else{
            limit = MAX_PHOTO_COUNT - mFileList.size();
            if(limit < 0){
                limit = 0;
            }
        }
        return limit;
    }

    @Override
    public void onChooseMultiPicPrepareOk(List<String> dstPhotoNames) {
        try{
            conformMultiImageChoose(dstPhotoNames);
        }catch (Exception e){
            LogUtil.e(TAG,e);
        }
    }

    protected void conformMultiImageChoose(List<String> picPaths){
        try{
            // Each path is added in order through confirmImageChoose, and the progress indicator
            // is dismissed once after all of them.
            for(int i = 0;i<picPaths.size();i++){
                confirmImageChoose(picPaths.get(i));
            }
            dismissProgress();
        }catch (Exception e){
            LogUtil.e(TAG,e);
        }
    }

    /**
     * Builds a photo FileParam from a local path with its pixel size read from the file; no file
     * id is set, so later lookups use the photo name id taken from the file name.
     */
    protected void confirmImageChoose(String picPath){
        try{
            hideSoftKeyboard();
            FileParam file = new FileParam();
            file.setFileType(1);
            file.setFileName(picPath);
            int[] wh = FileUtil.getPictureSize(FileUtil.getFileByName(picPath).getAbsolutePath());
            file.setPicW(wh[0]);
            file.setPicH(wh[1]);
            mFileList.add(file);
            // Keeps the list at the cap by dropping the oldest; e.g. 3 photos plus a new one
            // leaves photos 2, 3 and the new one.
            if(mFileList.size()>MAX_PHOTO_COUNT){
                //移除第一个图片
                mFileList.remove(0);
            }
            mAdapter.updateData(mFileList);
        }catch (Exception e){
            LogUtil.e(TAG,e);
        }
    }

    //提交内容
    public void submitContent(){
        try{
            //判断内容是否合法
            if(isContentValidate()){
                String txtContent = mEdit.getText().toString();
                //判断内容是否超出范围
                if(txtContent.length() > MAX_CONTENT_FILE){
                    if(!isInvalid()){
                        ToastUtils.showMessage(mActivity, "字数过多，请重试！");
                    }
                    return;
                }
                mDiaryEntity = new LeaveEntity();
                // mOrgId is null until showView has run with a loaded entry.
                if(mOrgId == null){
                    if (!isInvalid()) {
                        ToastUtils.showMessage(mActivity, "该页面加载失败，请重试！");
                    }
                    return;
                }
                // The recipient is the organization's creator; a zero id is treated as a failed
                // page load.
                mUid = mEntry.getCreater();
                if (mUid == 0) {
                    if (!isInvalid()) {
                        ToastUtils.showMessage(mActivity, "该页面加载失败，请重试！");
                    }
                    return;
                }
                String strContent = mEdit.getText().toString();
                // Type 101 is the reply path and needs a reply id from the engine, returning
                // silently without one; every other type sends a new message.
                if (mEngine.getmType() == 101) {
                    if (TextUtils.isEmpty(mEngine.getmReplayId())){
                        return;
                    }
                    handleReplayContent(strContent);
                } else {
                    handleAskContent(strContent);
                }
                // Shown after the request is issued; mCallBack dismisses it when the service
                // answers.
                showProgress(R.string.pub_wait);
            }
        }catch (Exception e){
            LogUtil.e(TAG,e);
        }
    }

    /**
     * Splits content by length. E.g. 250 characters: title is chars 0-39 and chars 40-249 (210
     * chars) go to a text file; 100 characters: title is chars 0-39 and content the other 60; 30
     * characters: the whole text is the title.
     */
    public void handleAskContent(String _content){
        if (_content.length() > MAX_CONTENT) {
            mTextFile = new FileParam();
            // File name is built from the current time plus a fixed suffix.
            String _tem = DateUtil.currentTime() + "init.txt";
            FileUtil.createWriteFileContent(_tem, obtainFileContent(_content).getBytes());
            mTextFile.setFileName(_tem);
            mTextFile.setFileType(7);
            // The text file is appended to mFileList only while the attachments are gathered
            // below, and is taken out again right after.
            mFileList.add(mTextFile);
            mDiaryEntity.setContentFileId(mTextFile.getFileId());
            mDiaryEntity.setTitle(_content.substring(0, TITLE_LENGTH));
        } else if (_content.length() > TITLE_LENGTH) {
            mDiaryEntity.setTitle(_content.substring(0, TITLE_LENGTH));
            mDiaryEntity.setContent(obtainFileContent(_content));
        } else {
            mDiaryEntity.setTitle(_content);
        }
        // Attachments get every photo plus, for long content, the text file; removing mTextFile
        // afterwards keeps it out of the grid and the photo count.
        mDiaryEntity.getAttachs().addAll(mFileList);
        mFileList.remove(mTextFile);
        mDiaryEntity.setOrgId(mOrgId);
        mDiaryEntity.setToUserId(mUid);
        // The result arrives on mCallBack.
        ServiceManager.getInstance().getIOrganizeService().reqSendLeaveMsg(mDiaryEntity, mCallBack);
    }

    /**
     * Same length split as handleAskContent but fills the reply title and content, and identifies
     * the message by the engine's reply id instead of org and user ids.
     */
    public void handleReplayContent(String _content) {
        if (_content.length() > MAX_CONTENT) {
            mTextFile = new FileParam();
            String _tem = DateUtil.currentTime() + "init.txt";
            FileUtil.createWriteFileContent(_tem, obtainFileContent(_content).getBytes());
            mTextFile.setFileName(_tem);
            mTextFile.setFileType(7);
            mFileList.add(mTextFile);
            mDiaryEntity.setContentFileId(mTextFile.getFileId());
            mDiaryEntity.setReplayTitle(_content.substring(0, TITLE_LENGTH));
        } else if (_content.length() > TITLE_LENGTH) {
            mDiaryEntity.setReplayContent(obtainFileContent(_content));
            mDiaryEntity.setReplayTitle(_content.substring(0, TITLE_LENGTH));
        } else {
            mDiaryEntity.setReplayTitle(_content);
        }
        mDiaryEntity.getAttachs().addAll(mFileList);
        mFileList.remove(mTextFile);
        mDiaryEntity.setId(mEngine.getmReplayId());
        ServiceManager.getInstance().getIOrganizeService().reqReplayLeaveMsg(mDiaryEntity, mCallBack);
    }

    //这是检查内容为空时的提示信息
    protected boolean isContentValidate(){
        if(StringCommonUtil.isTextEmpte(mEdit) && mFileList.size()==0){
            showAlertConfirmTip(getResources().getString(R.string.no_content_leave_msg),null);
            return false;
        }
        return true;
    }

    /**
     * Returns everything after the first 40 characters; callers only use it when the content is
     * longer than TITLE_LENGTH, so substring stays in range.
     */
    protected String obtainFileContent(String content){
        return content.substring(TITLE_LENGTH);
    }

    /**
     * True when there is typed text or at least one photo; drives the exit confirmation in
     * onBackClick.
     */
    public boolean isHaveData(){
        if(!StringCommonUtil.isTextEmpte(mEdit) || mFileList.size()!=0)
            return true;
        return false;
    }

    /**
     * Runs on the UI thread via mCallBack with errorDesc 0 meaning success. For a new message,
     * success shows a tip and closes, anything else shows an error tip. For trace or reply,
     * success closes, error 75 shows its mapped message and also closes, other errors show their
     * message and stay.
     */
    protected void callBackInUiImpl(Object object, int serviceId, int funcId, int errorDesc) {
        try {
            if (funcId == IOrganizeService.NOTIFY_ID_OGZ_LEAVE_CREATE) {
                // The activity is only closed while attached; a detached success falls to the
                // error tip branch.
                if (errorDesc == 0 && !isInvalid()) {
                    showTip(getString(R.string.leave_msg_pub_consult_ok));
                    mActivity.finish();
                } else {
                    showTip(getString(R.string.leave_msg_pub_consult_error));
                }
            } else if ((funcId == IOrganizeService.FUNC_ID_OGZ_LEAVE_TRACE) || (funcId == IOrganizeService.FUNC_ID_OGZ_LEAVE_REPLAY)) {
                if (errorDesc == 0 && !isInvalid()) {
                    showTip(getString(R.string.leave_msg_replay_ok));
                    mActivity.finish();
                } else if (75 == errorDesc) {
                    showTip(ResourceUtil.getErrorString(errorDesc));
                    mActivity.finish();
                } else {
                    showTip(ResourceUtil.getErrorString(errorDesc));
                }
            }
        } catch (Exception e) {
            LogUtil.e(TAG, e);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            // Results with request code 100 carry the file ids still kept under "files"; chosen
            // photos not in that list are dropped.
            if (resultCode == Activity.RESULT_OK
                    && requestCode == 100) {
                List<String> lastId = data.getStringArrayListExtra("files");
                // The index only advances when a photo is kept, because remove shifts the next
                // item into the same slot.
                for (int i = 0; i < mFileList.size();) {
                    FileParam file = mFileList.get(i);
                    // 过滤出被删除了的图片
                    if ((file.getFileId() != null && !lastId.contains(file
                            .getFileId()))
                            || (file.getFileId() == null && !lastId
                            .contains(FileUtil.getPhotoNameID(file
                                    .getFileName())))) {
                        LogUtil.d("rm fileid =" + file.getFileId());
                        mFileList.remove(i);
                    } else {
                        i++;
                    }
                }
                mAdapter.updateData(mFileList);
            }
            // Called for every result so PhotoFragment can handle its own requests.
            super.onActivityResult(requestCode, resultCode, data);
        } catch (Exception e) {
            LogUtil.e(TAG, e);
        }
    }

    public void showBigHead(){
        try{
            if(!isInvalid()){
                ArrayList<String> files = new ArrayList<>();
                // The viewer is opened with only the organization logo id, and only once the entry
                // is loaded.
                if(mEntry != null){
                    files.add(mEntry.getLogoId());
                    PhotoDisplayActivity.actionLuanch(mActivity,0,files,String.valueOf(2));
                }
            }
        }catch (Exception e){
            LogUtil.e(TAG,e);
        }
    }



    /**
     * Builds the id list in the same order as mFileList, so the tapped grid position selects the
     * same photo in the viewer; local photos without a file id use their photo name id.
     */
    protected AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view,
                                int position, long id) {
            try {
                ArrayList<String> files = new ArrayList<>();

                for (FileParam param : mFileList) {
                    String fileId = param.getFileId();
                    if (fileId == null) {
                        fileId = FileUtil.getPhotoNameID(param.getFileName());
                    }
                    files.add(fileId);
                }

                PhotoDisplayActivity.actionLuanch(MyPublishFragment.this, position, files,
                        String.valueOf(1), true,
                        -1);

            }catch (Exception e){
                LogUtil.e(TAG,e);
            }
        }

    };

    /**
     * Maps the organization type to its icon; unknown types, a detached fragment or an exception
     * give null.
     */
    public Drawable getOrgImage(int _type){
        try{
            if(!isInvalid()){
                Resources _res = mActivity.getResources();
                switch (_type){
                    case 2:
                        return _res.getDrawable(R.drawable.qita);
                    case 8:
                        return _res.getDrawable(R.drawable.gongsi);
                    case 4:
                        return _res.getDrawable(R.drawable.mendian);
                    case 16:
                        return _res.getDrawable(R.drawable.jigou);
                    case 1:
                        return _res.getDrawable(R.drawable.yanpeishi);
                    default:
                        return null;
                }
            }
        }catch (Exception e){
            LogUtil.e(TAG,e);
        }
        return null;
    }

    /**
     * True when no activity is held or the fragment is not added; it gates every toast, resource
     * lookup and finish call on the activity.
     */
    @Override
    public boolean isInvalid() {
        try {
            if (mActivity == null || (!isAdded())) {
                LogUtil.d("fragment is Invalid");
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            LogUtil.e(TAG, e);
        }
        // Reached only after an exception, which counts as valid.
        return false;
    }

    /**
     * Service results may arrive off the UI thread; results after detach are dropped, otherwise
     * the progress is dismissed and callBackInUiImpl runs on the UI thread.
     */
    protected JBusiCallback mCallBack = new JBusiCallback() {

        @Override
        public void callback(final Object object, final int serviceId,
                             final int funcId, final int errorDesc) {
            try {
                if (isInvalid()) {
                    return;
                }
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgress();
                        callBackInUiImpl(object, serviceId, funcId,
                                errorDesc);
                    }
                });

            } catch (Exception e) {
                LogUtil.e(TAG, e);
            }
        }

    };


}
