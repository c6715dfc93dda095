/*
 * Builds a new discussion topic from typed text, up to nine pictures and an anonymous checkbox,
 * sends it through the home service, and on a successful reply opens the topic detail screen and
 * closes the host activity. Pictures arrive through PhotoFragment callbacks (onCropComplete,
 * onChooseMultiPicPrepareOk, onActivityResult) and all land in the shared mFileList, which the
 * grid adapter displays and submitContent sends as attachments. mActivity is set in onAttach
 * before onCreateView runs and is cleared in onDetach. An Alipay result path passes a completed
 * bill to the Alipay service.
 */
package com.dravivan.mainPro.ui.topic;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dravivan.basePro.module.baseUI.MyPubImgAdapter;
import com.dravivan.basePro.module.file.FileParam;
import com.dravivan.basePro.module.photo.PhotoDisplayActivity;
import com.dravivan.basePro.module.photo.PhotoFragment;
import com.dravivan.basePro.service.JBusiCallback;
import com.dravivan.basePro.service.entity.orgnaize.TopicCreateEntity;
import com.dravivan.basePro.service.impl.ServiceManager;
import com.dravivan.component.TagsGridView;
import com.dravivan.component.TitleModule;
import com.dravivan.mainPro.R;
import com.dravivan.pay.AlipayUtils;
import com.dravivan.pay.PayResult;
import com.lanmenix.util.DateUtil;
import com.lanmenix.util.DialogUtil;
import com.lanmenix.util.FileUtil;
import com.lanmenix.util.LogUtil;
import com.lanmenix.util.StringCommonUtil;
import com.lanmenix.util.ToastUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click handler for the title bar and add-image button, as the service callback
 * for topic creation, and as the Alipay result listener.
 */
public class TopicCreateFragment extends PhotoFragment implements TopicCreateDelegate, View.OnClickListener,
        JBusiCallback, AlipayUtils.PayAlipayListener {

    private static final String TAG = TopicCreateFragment.class.getSimpleName();

    /**
     * Set in onAttach and cleared in onDetach; the adapter, toasts, dialogs and finish() all go
     * through it.
     */
    private Activity mActivity;
    public View mView;
    public TitleModule mTitleModule;
    public EditText mContentEdit;
    public TagsGridView mCreateGridView;
    public ImageButton mCreateAddImage;
    public TextView mCreateTextNum;
    public CheckBox mCheckBox;
    /**
     * Text passed to the detail screen as TOPIC_CONTENT; submitContent sets it and callback
     * requires it to be non-empty before navigating.
     */
    private String mContent = "";

    /**
     * 图片适配器
     */
    private MyPubImgAdapter mAdapter;

    /**
     * Pictures in the order they were added; capped at MAX_PHOTO_COUNT by dropping the oldest
     * entry, and sent ahead of any text file when submitting.
     */
    private List<FileParam> mFileList = new ArrayList<>();
    public static final int COMMON_CREATE_TOPIC = 0;//正常创建话题
    public static final int HIDE_CREATE_TOPIC = 1;//隐藏话题

    /**
     * Limits the input through the length filter and is the denominator of the character counter.
     */
    public static final int MAX_CONTENT_NUM = 2000;

    /**
     * 可放入的最大图片
     */
    public final static int MAX_PHOTO_COUNT = 9;

    /**
     * Split point for long text: the first 40 characters go into the topic content and the rest
     * into a txt attachment.
     */
    public final static int MAX_CONTENT = 40;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated first because initView finds every widget through mView.
        mView = inflater.inflate(R.layout.frag_topic_create, container, false);
        initData();
        initView();
        loadData();
        return mView;
    }

    private void initData() {
        if (mActivity != null) {
            mActivity.getIntent();
        }
    }

    /**
     * 初始化视图相关
     */
    private void initView() {
        mTitleModule = new TitleModule(mView.findViewById(R.id.title_container));
        mTitleModule.initActionMode(true, false, true, true, false);
        mTitleModule.setActionTitle("发起话题");
        mTitleModule.setActionRightText("发布");
        // Both title bar events route to onClick, which tells them apart by view id.
        mTitleModule.setLeftEvent(this);
        mTitleModule.setRightEvent(this);
        mContentEdit = (EditText) mView.findViewById(R.id.comment_edit);
        mCreateGridView = (TagsGridView) mView.findViewById(R.id.comment_grid_view);
        mCreateAddImage = (ImageButton) mView.findViewById(R.id.comment_add_image);
        mCreateAddImage.setOnClickListener(this);
        mCreateTextNum = (TextView) mView.findViewById(R.id.comment_text_num);
        mCheckBox = (CheckBox) mView.findViewById(R.id.check_ni_ming);
        //动态发表图片适配器
        mAdapter = new MyPubImgAdapter(mActivity, mCreateGridView);
        mCreateGridView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(mOnItemClickListener);

        mCreateTextNum.setText("0/" + MAX_CONTENT_NUM);
        // The length filter stops input at 2000 characters, so the counter reads at most
        // 2000/2000.
        InputFilter[] filters = {new InputFilter.LengthFilter(MAX_CONTENT_NUM)};
        mContentEdit.setFilters(filters);
        mContentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Updates the counter after each edit, for example 37 characters shows "37/2000".
                mCreateTextNum.setText(s.length() + "/" + MAX_CONTENT_NUM);
                if (s.length() > MAX_CONTENT_NUM) {
                    String newStr = s.toString().substring(0, MAX_CONTENT_NUM);
                    mContentEdit.setText(newStr);
                    mContentEdit.setSelection(mContentEdit.getText().length() - 1);
                }
            }
        });
    }

    /**
     * 加载图片点击事件
     */
    protected AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adp, View view, int pos, long arg3) {
            try {
                ArrayList<String> files = new ArrayList<>();
                // Each picture is identified by its file id, or by an id derived from its file
                // name when none exists yet; onActivityResult uses the same rule to match
                // pictures.
                for (FileParam param : mFileList) {
                    String fileId = param.getFileId();
                    if (fileId == null) {
                        fileId = FileUtil.getPhotoNameID(param.getFileName());
                    }
                    files.add(fileId);
                }
                // Opens the photo viewer at the tapped position with the ids of every current
                // picture.
                PhotoDisplayActivity.actionLuanch(TopicCreateFragment.this
                        , pos, files, String.valueOf(1), true, -1);
            } catch (Exception e) {
                LogUtil.e(TAG, e);
            }
        }
    };

    /**
     * 加载数据
     */
    private void loadData() {

    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Dispatches by view id: back button, publish button, or the add-image button.
        switch (id) {
            case R.id.left_img_event_layout:
                onBackClick();//点击显示对话框
                break;
            case R.id.right_txt_event_layout:
                submitContent();
                break;
            case R.id.comment_add_image:
                showItemMenu();
                break;

        }
    }

    /**显示选择对话框
     *
     */
    private void showItemMenu() {
        DialogUtil.showMenuDialog(getActivity(), new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first menu item picks pictures from the gallery, the second takes a photo,
                // and the third does nothing beyond closing the menu.
                if (v.getId() == R.id.item1) {
                    addPicture();
                } else if (v.getId() == R.id.item2) {
                    takePhotos();
                } else if (v.getId() == R.id.item3) {
                }
            }
        }, true, new String[]{getString(R.string.get_photo_choose), getString(R.string.paizhao), getString(R.string.cancel)});
    }

    /**裁剪图片完成后
     *
     */
    @Override
    public void onCropComplete() {
        // The cropped image path comes from PhotoFragment; the file type 1 is the same value used
        // for pictures chosen from the gallery.
        String path = getInitPath();
        FileParam file = new FileParam();
        file.setFileType(1);
        file.setFileName(path);
        // Width and height are read from the file on disk and stored with the attachment.
        int[] wh = FileUtil.getPictureSize(FileUtil.getFileByName(path)
                .getAbsolutePath());
        file.setPicW(wh[0]);
        file.setPicH(wh[1]);
        mFileList.add(file);
        //防止超过9张剪切的图片
        if (mFileList.size() > MAX_PHOTO_COUNT) {
            mFileList.remove(0);
        }
        mAdapter.updateData(mFileList);
    }

    /**提交内容
     *
     */
    private void submitContent() {
        try {
            // An empty text box with no pictures aborts the submit; the toast is shown only while
            // the fragment is still valid.
            if (!isHaveData()) {
                if (!isInvalid()) {
                    ToastUtils.showMessage(mActivity, "内容不能为空！");
                }
                return;
            }

            String content = mContentEdit.getText().toString();
            TopicCreateEntity mEntity = new TopicCreateEntity();

            //字数超过2000，提醒用户重新编写输入
            if (content.length() > MAX_CONTENT_NUM) {
                if (!isInvalid()) {
                    ToastUtils.showMessage(mActivity, "字数过多，请重试！");
                }
                return;
            } else if (content.length() > MAX_CONTENT) { // 大于40字，存储为txt类型文本
                FileParam mTextFile = new FileParam();
                String tempName = DateUtil.currentTime() + "init.txt";  // 准备txt类型文本文件名
                // The file name starts with the current time, and the file holds only the text
                // after the first 40 characters.
                FileUtil.createWriteFileContent(tempName, obtainFileContent(content).getBytes());  // 创建txt文件，存储剩余部分内容
                // In the long-text case mContent holds only that tail, not the full text.
                mContent = obtainFileContent(content);  //TopicDetailActivity页面使用
                mTextFile.setFileName(tempName);
                mTextFile.setFileType(7);  // 新建文件类型为txt类型文本
                // The txt file is added to the attachments of this request only, after the
                // pictures, and is not kept in mFileList.
                mEntity.getAttachs().add(mTextFile);
                mEntity.setContentFileId(mTextFile.getFileId());
                mEntity.setTopicContent(content.substring(0, MAX_CONTENT));  // 输入框内容第一部分：40字内容，存放进去
            } else {
                mEntity.setTopicContent(content);
                mContent = content;
            }

            //传进去值判断是否为匿名
            if(mCheckBox.isChecked()){
                mEntity.setHide(HIDE_CREATE_TOPIC);
            }else {
                mEntity.setHide(COMMON_CREATE_TOPIC);
            }
            mEntity.setTopicTitle("");
            // The title is always empty and the tag is always "ss" for topics created here.
            mEntity.setTopicTag("ss");
            // The chosen pictures in mFileList are sent ahead of the txt file for long text.
            mEntity.getAttachs().addAll(0, mFileList);
            // The progress dialog stays up until callback dismisses it.
            showProgress(R.string.pub_wait);
            // The reply comes back through callback on this fragment.
            ServiceManager.getInstance().getIErHomeService().reqTopicCreateWithGetFileId(mEntity, this);
        } catch (Exception e) {
            LogUtil.e(TAG, e.toString());
        }
    }

    @Override
    public void callback(final Object object,final int serviceId,final int funcId,final int errorDesc) {
        try {
            // Replies are ignored once the fragment is invalid; only service 81, function 5308437
            // is handled.
            if (!isInvalid()) {
                switch (serviceId) {
                    case 81:
                        switch (funcId) {
                            case 5308437:
                                // Parsing and UI work are posted to the UI thread because they
                                // dismiss progress, show toasts and start an activity.
                                mActivity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                    String result = (String) object;
                                    try {
                                        String link = "";
                                        long topicId = 0;
                                        //result不为空，声明一个JSONObject进行操作
                                        if (!TextUtils.isEmpty(result)) {
                                            // The reply is a JSON object whose "f" key holds the
                                            // topic id and "d" key the link; either may be
                                            // missing, leaving 0 or "".
                                            JSONObject jsonObject = new JSONObject(result);
                                            if (jsonObject.has("f")) {
                                                topicId = jsonObject.getLong("f");
                                            }
                                            if (jsonObject.has("d")) {
                                                link = jsonObject.getString("d");
                                            }
                                            //errorDesc进行判断执行操作
                                            if (errorDesc == 0 && !isInvalid() && topicId > 0) {
                                                dismissProgress();
                                                // The current user's id is sent to the detail screen
                                                // as the topic creator.
                                                int uid = ServiceManager.getInstance().getIAuthService().getSelfId();
                                                //话题内容外链地址不为空
                                                if (!TextUtils.isEmpty(link) && uid != 0
                                                        && !TextUtils.isEmpty(mContent)) {
                                                    try {
                                                        // The detail activity is looked up by class name; if
                                                        // that or startActivity throws, the error is logged
                                                        // and the activity still finishes.
                                                        Intent intent = new Intent(mActivity, Class.forName("com.dravivan.mainPro.ui.topic.TopicDetailActivity"));
                                                        intent.putExtra("URL", link);
                                                        intent.putExtra("TOPIC_ID", topicId);
                                                        intent.putExtra("TOPIC_CONTENT", mContent);
                                                        // A new topic is sent with a pay amount of "0" and
                                                        // the pay dialog flag set to 1.
                                                        intent.putExtra("TOPIC_PAY_MONEY", String.valueOf(0));
                                                        intent.putExtra("TOPIC_CREATE_ID", uid);
                                                        intent.putExtra("TOPIC_SHOW_PAY_DIALOG", 1);
                                                        mActivity.startActivity(intent);
                                                    } catch (Exception e) {
                                                        LogUtil.e(TAG, e);
                                                    }
                                                    mActivity.finish();
                                                }
                                            }
                                            //话题创建失败
                                            else {
                                                dismissProgress();
                                                ToastUtils.showMessage("发起话题失败");
                                            }
                                        } else {
                                            dismissProgress();
                                            ToastUtils.showMessage("发起话题失败");
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    }
                                });
                                break;
                        }
                }
            }
        } catch (Exception e) {
            LogUtil.e(TAG, e);
        }
    }

    /**
     * Forwards the trade details of a completed payment to the Alipay service, with this fragment
     * as the callback; errors are only logged.
     */
    private void payBill(String outTradeNo, String tradeNo, String appId, BigDecimal computeTime, String sellerId) {
        try {
            ServiceManager.getInstance().getIAlipayService().reqPayAlipayBill(outTradeNo, tradeNo, appId, computeTime, sellerId, this);
        } catch (Exception e) {
            LogUtil.e(TAG, e);
        }
    }

    @Override
    public void payAlipayResult(PayResult payResult) {
        if (payResult != null) {
            // Any status other than "9000" just dismisses the progress dialog; a null result does
            // nothing.
            if (!TextUtils.equals(payResult.getResultStatus(), "9000")) {
                dismissProgress();
            } else {
                PayResult.BillInfo billInfo = payResult.getBillInfo();
                if (billInfo != null) {
                    String outTradeNo = billInfo.getAlipay_trade_app_pay_response().getOut_trade_no();
                    String tradeNo = billInfo.getAlipay_trade_app_pay_response().getTrade_no();
                    String appId = billInfo.getAlipay_trade_app_pay_response().getApp_id();
                    String sellerId = billInfo.getAlipay_trade_app_pay_response().getSeller_id();
                    // The amount is parsed into a BigDecimal from the total amount string of the
                    // pay response.
                    BigDecimal computeTime = new BigDecimal(billInfo.getAlipay_trade_app_pay_response().getTotal_amount());
                    // The bill is sent only when all four ids are non-empty; otherwise the result
                    // is dropped silently.
                    if (!TextUtils.isEmpty(outTradeNo) && !TextUtils.isEmpty(tradeNo) && !TextUtils.isEmpty(appId)
                            && !TextUtils.isEmpty(sellerId)) {
                        payBill(outTradeNo, tradeNo, appId, computeTime, sellerId);
                    }
                }
            }
        }
    }

    @Override
    public void onPublishCommentSuccess() {
    }

    @Override
    public void onPublishCommentFailure() {
    }

    /**
     * Returns the text after the first 40 characters, so 100 characters yield the last 60; callers
     * use it only when the text is longer than 40.
     */
    protected String obtainFileContent(String value) {
        return value.substring(MAX_CONTENT);
    }

    /**
     * 返回时若已有内容则确认是否退出
     */
    public void onBackClick() {
        try {
            if (!isInvalid()) {
                if (isHaveData()) {
                    // Only the confirm button finishes the activity; any other button just closes
                    // the dialog.
                    DialogUtil.DialogParams dp = new DialogUtil.DialogParams(null, getString(R.string.publish_exit_confirm), new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (v.getId() == R.id.dialog_sure_btn) {
                                mActivity.finish();
                            }
                        }
                    });
                    DialogUtil.showTwoButtonDialog(mActivity, dp);
                } else {
                    // With nothing entered the activity closes without asking.
                    mActivity.finish();
                }
            }
        } catch (Exception e) {
            LogUtil.e(TAG, e);
        }
    }

    /**数据是否存在
     *
     */
    public boolean isHaveData() {
        // The screen counts as having data if the text box is non-empty or any picture exists.
        return (!StringCommonUtil.isTextEmpte(mContentEdit) || (mFileList.size() != 0));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            // For request code 100 the returned "files" list holds the ids of pictures that
            // remain, and every picture missing from it is removed.
            if (resultCode == Activity.RESULT_OK && requestCode == 100) {
                List<String> lastId = data.getStringArrayListExtra("files");
                // The index advances only when an entry is kept, because removal shifts the next
                // entry into the same slot.
                for (int i = 0; i < mFileList.size(); ) {
                    FileParam file = mFileList.get(i);
                    // An entry with a file id is matched on that id; one without is matched on the
                    // id derived from its file name.
                    if (file.getFileId() != null && !lastId.contains(file.getFileId())
                            || (file.getFileId() == null && !lastId.contains(FileUtil.getPhotoNameID(file.getFileName())))) {
                        LogUtil.d("rm fileid =" + file.getFileId());
                        mFileList.remove(i);
                    } else {
                        i++;
                    }
                }
                mAdapter.updateData(mFileList);
            }
            // The parent handler runs after the list is updated, for every request code.
            super.onActivityResult(requestCode, resultCode, data);
        } catch (Exception e) {
            LogUtil.e(TAG, e);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept so the adapter, toasts and finish() can reach the host activity.
        mActivity = activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // After this the callbacks that use mActivity would have no activity to use.
        mActivity = null;
    }

    private void takePhotos() {
        try {

            // Taking a photo is refused once MAX_PHOTO_COUNT entries exist in mFileList.
            if (mFileList.size() >= MAX_PHOTO_COUNT) {
                // The tip message is formatted with the maximum count of nine.
                showAlertConfirmTip(getResources().getString(R.string.img_max, MAX_PHOTO_COUNT), null);
            } else {
                // The photo goes through PhotoFragment and comes back through onCropComplete.
                takePhoto();//调用父类的拍照方法
            }

        } catch (Exception e) {
            LogUtil.e(TAG, e);
        }
    }

    /**添加图片
     *
     */
    private void addPicture() {
        try {
            if (mFileList.size() >= MAX_PHOTO_COUNT) {
                showAlertConfirmTip(getResources().getString(R.string.img_max, MAX_PHOTO_COUNT), null);
            } else {
                // The gallery picker is limited to the remaining slots, for example six pictures
                // leave three.
                chooseMutilPhoto(getAttSizeLimit());
            }
        } catch (Exception e) {
            LogUtil.e(TAG, e.toString());
        }
    }

    /**
     * 获取可放入图片的数量
     */
    protected int getAttSizeLimit() {
        // Remaining picture slots: nine when the list is null, otherwise nine minus the list size,
        // never below zero.
        int limit = 0;
        if (mFileList == null) {
            limit = MAX_PHOTO_COUNT;
        } else {
            limit = MAX_PHOTO_COUNT - mFileList.size();
            if (limit < 0) {
                limit = 0;
            }
        }
        return limit;
    }

    @Override
    public void onChooseMultiPicPrepareOk(List<String> list) {
        try {
            // Each chosen path is added in turn; errors are logged rather than thrown.
            conformMultiImageChoose(list);
        } catch (Exception e) {
            LogUtil.e(TAG, e);
        }
    }

    protected void conformMultiImageChoose(List<String> listPicPath) {
        try {
            for (int i = 0; i < listPicPath.size(); i++) {
                confirmImageChoose(listPicPath.get(i));
            }
            // Dismissed only after every path has been added.
            dismissProgress();
        } catch (Exception e) {
            LogUtil.e(TAG, e);
        }
    }

    /**选择图片后
     *
     */
    protected void confirmImageChoose(String pathFileName) {
        try {
            // The keyboard is hidden before each chosen picture is added to the grid.
            hideSoftKeyboard();
            FileParam file = new FileParam();
            file.setFileType(1);
            file.setFileName(pathFileName);
            int[] wh = FileUtil.getPictureSize(FileUtil.getFileByName(pathFileName).getAbsolutePath());
            file.setPicW(wh[0]);
            file.setPicH(wh[1]);
            mFileList.add(file);
            // Same cap as onCropComplete: a tenth picture pushes out the oldest one.
            if (mFileList.size() > MAX_PHOTO_COUNT) {
                mFileList.remove(0);
            }
            mAdapter.updateData(mFileList);
        } catch (Exception e) {
            LogUtil.e(TAG, e);
        }
    }
}
