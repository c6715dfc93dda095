/*
 * Shows a topic page inside an embedded web view and adds native features around it: a comment
 * composer with photos, and a popup menu for sharing, collecting, reporting and paying a reward.
 * Java and the page talk both ways. Java calls the page's Initialization function through
 * javascript: URLs, and the page calls back through the "common" interface object, which
 * dispatches on a numeric action id. Network work goes through ServiceManager services, and
 * results come back through the JBusiCallback methods. Those results update shared fields such as
 * mTopicCollected, mFileList, mEntity and mCommentId, and UI work is posted with runOnUiThread. A
 * reward runs in a fixed order: create a bill, pay through the Alipay SDK, verify the result with
 * the server, then mark the topic as rewarded and reload the page.
 */
package com.dravivan.mainPro.ui.topic;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.webkit.JavascriptInterface;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.applicationconfig.ApplicationConstants;
import com.earhome.ShareUtil;
import com.google.gson.Gson;
import com.dravivan.basePro.module.baseUI.MyPubImgAdapter;
import com.dravivan.basePro.module.file.FileParam;
import com.dravivan.basePro.module.photo.PhotoDisplayActivity;
import com.dravivan.basePro.service.JBusiCallback;
import com.dravivan.basePro.service.database.UserTable;
import com.dravivan.basePro.service.entity.AlipayBillEntity;
import com.dravivan.basePro.service.entity.ArticleDetailEntity;
import com.dravivan.basePro.service.entity.UserEntity;
import com.dravivan.basePro.service.entity.orgnaize.TopicCreateEntity;
import com.dravivan.basePro.service.impl.ErHomeService;
import com.dravivan.basePro.service.impl.ServiceManager;
import com.dravivan.basePro.util.ResourceUtil;
import com.dravivan.basePro.util.SoundUtil;
import com.dravivan.component.TagsGridView;
import com.dravivan.component.TitleModule;
import com.dravivan.mainPro.R;
import com.dravivan.mainPro.ui.contact.AddContactFriendsActivity;
import com.dravivan.mainPro.ui.login.LoginUI;
import com.dravivan.mainPro.ui.main.ConstantFields;
import com.dravivan.mainPro.ui.topicreplay.TopicReplayActivity;
import com.dravivan.org.OrgArticleDetailActivity;
import com.dravivan.org.entity.TopicPictureEntity;
import com.dravivan.org.fileshare.FileStatusController;
import com.dravivan.pay.AlipayUtils;
import com.dravivan.pay.PayResult;
import com.lanmenix.coreBusi.contact.ContactInfoActivity;
import com.lanmenix.coreBusi.entity.ChatEntity;
import com.lanmenix.coreBusi.talk.WebViewActivity;
import com.lanmenix.coreBusi.utils.NetWorkUtil;
import com.lanmenix.networkbase.protocol.LogoutCallback;
import com.lanmenix.util.DateUtil;
import com.lanmenix.util.DialogUtil;
import com.lanmenix.util.FileUtil;
import com.lanmenix.util.LogUtil;
import com.lanmenix.util.StringCommonUtil;
import com.lanmenix.util.ToastUtils;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.umeng.analytics.MobclickAgent;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity for one topic's detail page. It is also the JBusiCallback for collect, pay and accept
 * requests, and the Alipay listener for the client-side payment result. Photo picking and cropping
 * reach it through the onCropComplete and onChooseMultiPicPrepareOk hooks it overrides. Comment
 * submission uses two separate callbacks, mUploadSuccessCallBack and mCallBack, rather than this
 * class's own callback.
 */
public class TopicDetailActivity extends MyPhotoActivity implements View.OnClickListener, JBusiCallback, AlipayUtils.PayAlipayListener {
    /**
     * Longest comment text sent inline. In submitContent, any characters past this count go into
     * an attached text file instead.
     */
    public static final int MAX_CONTENT = 200;
    /**
     * Upper bound on attached photos. When an add pushes the list past it, the oldest file is
     * dropped.
     */
    public static final int MAX_PHOTO_COUNT = 9;
    /**
     * Value in the 5308452 response that marks a successful collect; only then does the collected
     * icon show.
     */
    private static final int RESULT_SUCCESS = 1;
    public static final String TAG = TopicDetailActivity.class.getSimpleName();

    /**
     * Intent extra keys. The same names are also read as query parameters from a deep-link Uri in
     * initData.
     */
    public static final String URL = "URL";
    public static final String TOPIC_ID = "TOPIC_ID";
    public static final String TOPIC_CREATE_ID = "TOPIC_CREATE_ID";
    public static final String TOPIC_CONTENT = "TOPIC_CONTENT";
    public static final String TOPIC_PAY_MONEY = "TOPIC_PAY_MONEY";
    public static final String TOPIC_DETAIL_RESULT = "TOPIC_DETAIL_RESULT";
    /**
     * Read as an int extra, and only the value 1 opens the reward dialog once the views are built.
     */
    public static final String TOPIC_SHOW_PAY_DIALOG = "TOPIC_SHOW_PAY_DIALOG";

    private TitleModule mTitleModule;
    private WebView mWebView;
    private LinearLayout mWebViewContainer;
    private ProgressBar mProgress;

    private String mUrl;
    private long mTopicId;
    /**
     * Topic text used as the share body and passed to the report page. It starts empty so those
     * calls never get an unset value from the intent path.
     */
    private String mContent = "";
    /**
     * Full comment text before truncation. mUploadSuccessCallBack restores it into mEntity, so the
     * text echoed to the page is complete.
     */
    private String mAllContent;
    /**
     * Reward amount as a decimal string. It comes from the intent and is overwritten by whatever
     * is entered in the pay dialog; onBackClick and the reward menu item both parse it with
     * BigDecimal.
     */
    private String mStringMoney;
    private BigDecimal mMoney;

    private LinearLayout mLinearShow;
    private LinearLayout mLinearHint;
    private LinearLayout mLinearRoot;

    private TagsGridView mTagGridView;
    /**
     * Photos attached to the draft comment, in the order they were added. The grid adapter, the
     * counter text, the viewer launch and the submit all read this list, and it is cleared after a
     * successful comment.
     */
    private List<FileParam> mFileList = new ArrayList<>();
    private MyPubImgAdapter mAdapter;
    private ImageView mImageAdd;
    private TextView mTextNum;
    private EditText mEditComment;
    private TextView mTextSend;
    private PopupWindow mPopupWindow;
    private ImageView mImageCollection;
    /**
     * Whether the current user has collected this topic. It decides whether the collect item sends
     * a cancel or a collect request, and which icon the popup shows when it is built.
     */
    private boolean mTopicCollected = false;
    /**
     * Creator's user id. The reward item is shown only when it equals the signed-in user's id.
     */
    private int mCreaterId;
    private TextView mPayMoneyTextView;
    private RelativeLayout mPayMoneyRelativeLayout;
    /**
     * Set only by a positive verification result. onBackClick returns the amount to the caller
     * only when this is true.
     */
    private boolean mIsPaySuccess = false;
    /**
     * Topic entity returned after attachments upload. It is read when the comment result arrives,
     * to echo content and pictures to the page.
     */
    private TopicCreateEntity mEntity;
    private boolean mIsShowPayDialog = false;
    private Dialog mPayDialog;
    /**
     * Comment being accepted. acceptPay sets it from the page's JSON, and the 4259847 response
     * sends it back to the page.
     */
    private long mCommentId;
    private String mPid;
    private boolean released = false;
    private Handler handler = new Handler();
    /**
     * The two collect-status codes are reversed in meaning from RESULT_SUCCESS. In the 5308453
     * response 0 means collected, while 1 in the 5308454 response means not collected.
     */
    private static final int NO_COLLECTED = 1;
    private static final int HAVE_COLLECTED = 0;
    /**
     * Target type passed to the collect, cancel, judge and bill requests; every request in this
     * class uses it.
     */
    private static final int TYPE_TOPIC = 0;
    private static final int TYPE_COMMENT = 1;

    private static final int NO_USER_CODE = 0;
    /**
     * Starts the page for a result, with request code 0. The money is passed as a string and
     * parsed later with BigDecimal. On back, onBackClick may return TOPIC_DETAIL_RESULT holding
     * the paid amount.
     */
    public static void launch(Activity _context, String _url, long _topicId, String _content, String _bigDecimal, int _createrId) {
        Intent _intent = new Intent(_context, TopicDetailActivity.class);
        _intent.putExtra(URL, _url);
        _intent.putExtra(TOPIC_ID, _topicId);
        _intent.putExtra(TOPIC_CONTENT, _content);
        _intent.putExtra(TOPIC_PAY_MONEY, _bigDecimal);
        _intent.putExtra(TOPIC_CREATE_ID, _createrId);
        _context.startActivityForResult(_intent, 0);
    }

    /**
     * Starts the page with no extras. initData then takes URL, TOPIC_ID and TOPIC_CONTENT from the
     * static ConstantFields.mUri, if it is set.
     */
    public static void launchWithUri(Context _context) {
        Intent _intent = new Intent(_context, TopicDetailActivity.class);
        _context.startActivity(_intent);
    }

    /**
     * Fills fields from the intent extras, then lets a pending deep-link Uri override URL, id and
     * content. If a topic id results, it starts the collected-state check.
     */
    @Override
    public void initData(Bundle savedInstanceState) {
        Intent _intent = getIntent();
        if (_intent != null) {
            if (_intent.hasExtra(URL)) {
                mUrl = _intent.getStringExtra(URL);
            }
            if (_intent.hasExtra(TOPIC_ID)) {
                mTopicId = _intent.getLongExtra(TOPIC_ID, 0);
            }
            if (_intent.hasExtra(TOPIC_CONTENT)) {
                mContent = _intent.getStringExtra(TOPIC_CONTENT);
            }
            if (_intent.hasExtra(TOPIC_PAY_MONEY)) {
                mStringMoney = _intent.getStringExtra(TOPIC_PAY_MONEY);
            }
            if (_intent.hasExtra(TOPIC_CREATE_ID)) {
                mCreaterId = _intent.getIntExtra(TOPIC_CREATE_ID, 0);
            }
            if (_intent.hasExtra(TOPIC_SHOW_PAY_DIALOG)) {
                // Any value other than 1 leaves the dialog off.
                mIsShowPayDialog = _intent.getIntExtra(TOPIC_SHOW_PAY_DIALOG, 0) == 1 ? true : false;
            }

            // The deep link is a shared static. It wins over intent extras for these three fields
            // but leaves money, creator and dialog flag from the intent.
            if (null != ConstantFields.mUri) {
                mUrl = ConstantFields.mUri.getQueryParameter(URL);
                // If TOPIC_ID is missing or not numeric, Long.parseLong throws here, and nothing
                // in this method catches it.
                mTopicId = Long.parseLong(ConstantFields.mUri.getQueryParameter(TOPIC_ID));
                mContent = ConstantFields.mUri.getQueryParameter(TOPIC_CONTENT);
                // Cleared after one use, so a later launch without a deep link does not reuse
                // these values.
                ConstantFields.mUri = null;
            }

            // A zero id means no topic is known, so no collect-status request is sent.
            if (0 != mTopicId) {
                judgeIsCollected(mTopicId);
            }
        }
    }

    /**
     * Builds the title bar, the bottom comment area, the photo grid, the web view and the popup
     * menu. It also watches layout changes to swap between the hint bar and the full composer.
     */
    @Override
    public void initView(Bundle savedInstanceState) {

        setContentView(R.layout.activity_topic_detail);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        mLinearRoot = ((LinearLayout) findViewById(R.id.linear_root));
        mTitleModule = new TitleModule(findViewById(R.id.title_container));
        mTitleModule.initActionMode(true, false, true, false, true);
        mTitleModule.setActionRightIcon(R.drawable.icon_publish);
        mTitleModule.setLeftEvent(this);
        mTitleModule.setRightEvent(this);

        mProgress = (ProgressBar) findViewById(R.id.topic_detail_web_progress);
        mWebViewContainer = (LinearLayout) findViewById(R.id.topic_detail_web_view_contain);

        //底部
        mLinearHint = (LinearLayout) findViewById(R.id.bottom_topic_comment_hint);
        mLinearHint.setOnClickListener(this);
        mLinearShow = (LinearLayout) findViewById(R.id.bottom_topic_comment_show);
        mImageAdd = (ImageView) findViewById(R.id.topic_detail_add_picture);
        mImageAdd.setOnClickListener(this);
        mTagGridView = (TagsGridView) findViewById(R.id.topic_detail_grid_view);
        mTextNum = (TextView) findViewById(R.id.topic_detail_picture_num);
        mEditComment = (EditText) findViewById(R.id.et_topic_comment);
        mTextSend = (TextView) findViewById(R.id.btn_topic_comment_send);
        mTextSend.setOnClickListener(this);

        mAdapter = new MyPubImgAdapter(this, mTagGridView);
        mTagGridView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(mOnItemClickListener);

        // Runs on every layout pass of the root view. This is how the code detects the soft
        // keyboard, since the keyboard shrinks the visible window frame.
        mLinearRoot.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                mLinearRoot.getWindowVisibleDisplayFrame(r);
                // Example: a root view 1920 px tall with a visible frame from 0 to 1100 gives 820.
                // That is above 300, so the keyboard counts as shown and the full composer
                // appears.
                int heightDiff = mLinearRoot.getRootView().getHeight() - (r.bottom - r.top);
                if (heightDiff > 300) {//软键盘弹起
                    mLinearHint.setVisibility(View.GONE);
                    mLinearShow.setVisibility(View.VISIBLE);
                    mEditComment.requestFocus();

                } else {
                    // When the keyboard hides, the composer stays open while there is draft text
                    // or a photo, so an unsent draft is not hidden.
                    if (!isHaveData()) {
                        mLinearHint.setVisibility(View.VISIBLE);
                        mLinearShow.setVisibility(View.GONE);
                    }
                }
            }
        });

        // The popup must exist before showDialogMoney, because a successful payment response
        // updates mPayMoneyRelativeLayout and mPayMoneyTextView, which the popup creates.
        initWebViewParams();
        initPopuptWindow();
        if(mIsShowPayDialog){
            showDialogMoney();
        }
    }

    /**
     * Loads the page only when a URL is known; otherwise the web view stays blank.
     */
    @Override
    public void loadData(Bundle savedInstanceState) {
        if (!TextUtils.isEmpty(mUrl)) {
            // isInside=1 is appended as the query string of the page URL.
            String _url = mUrl + "?isInside=1";
            mWebView.loadUrl(_url);
        }

    }

    /**
     * 判断话题是否被收藏
     *
     * @param _topicId
     */
    private void judgeIsCollected(long _topicId) {
        // Asks the server whether this topic is collected. The answer arrives in callback under
        // service 81, and any exception thrown while sending is logged.
        try {
            ServiceManager.getInstance().getIErHomeService().reqJudgeCollected(_topicId, TYPE_TOPIC, this);
        } catch (Exception _e) {
            LogUtil.e(TAG, _e);
        }
    }

    /**
     * Shared result handler for payment (service 65) and collection (service 81) requests. It may
     * be called off the UI thread, so every view change is posted with runOnUiThread. An errorDesc
     * of 0 means success.
     */
    @Override
    public void callback(Object object, int serviceId, int funcId, int errorDesc) {
        switch (serviceId) {
            // Payment service: bill creation, payment verification and comment acceptance.
            case 65:
                switch (funcId) {
                    // A bill was created. Its order string is handed to the Alipay SDK, and
                    // payAlipayResult gets the outcome. The progress dialog stays up on success;
                    // it is closed by later steps.
                    case 4259844:
                        if (errorDesc == 0) {
                            AlipayBillEntity _alipayBillEntity = (AlipayBillEntity) object;
                            if (_alipayBillEntity != null){
                                String _orderInfo = _alipayBillEntity.getC();
                                if(!TextUtils.isEmpty(_orderInfo)){
                                    // The order string comes from getC of the bill entity. An
                                    // empty value starts no payment.
                                    AlipayUtils.payAlipay(this, _orderInfo, this);
                                }
                            }
                        } else {
                            // Bill creation failed. Close the progress dialog and show a failure
                            // toast.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    mDialogHelper.dismissProgress();
                                    ToastUtils.showMessage("\u652f\u4ed8\u5931\u8d25");
                                }
                                });
                        }
                        break;

                    // Server verification of the payment. A positive int result closes the pay
                    // dialog, disables the reward item and reloads the page; zero or less only
                    // shows a failure toast.
                    case 4259845:
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (errorDesc == 0) {
                                    // The service returns an Integer for this function, unboxed
                                    // here.
                                    int _result = (int) object;
                                    if (_result > 0) {
                                        mIsPaySuccess = true;
                                        mPayDialog.dismiss();
                                        mPayMoneyRelativeLayout.setEnabled(false);
                                        mPayMoneyTextView.setText("\u5df2\u60ac\u8d4f");
                                        ToastUtils.showMessage("\u652f\u4ed8\u6210\u529f");
                                        // Reload so the page shows the new reward state.
                                        mWebView.reload();
                                    } else {
                                        mIsPaySuccess = false;
                                        ToastUtils.showMessage("\u652f\u4ed8\u5931\u8d25");
                                    }
                                }
                                mDialogHelper.dismissProgress();
                            }
                        });

                        break;

                        // Accept result. Only a positive result together with a known mCommentId
                        // tells the page, through action '7', which comment was accepted.
                        case 4259847:
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if(errorDesc == 0){
                                        int _topicAcceptResult = (int) object;
                                        if(_topicAcceptResult > 0 && mCommentId > 0){
                                            // mCommentId is a long, so it needs no escaping inside
                                            // the JSON-like argument.
                                            mWebView.loadUrl("javascript:Initialization('7',\"{'commentId':'" + mCommentId + "'}\")");
                                            ToastUtils.showMessage("\u91c7\u7eb3\u6210\u529f");
                                        }
                                    }
                                    mDialogHelper.dismissProgress();
                                }
                            });
                            break;
                }
            break;

            // Collection service: collect, cancel and status responses.
            case 81:
                switch (funcId){

                    // Collect response. Only RESULT_SUCCESS (1) sets the flag and switches the
                    // popup icon to its collected drawable.
                    case 5308452:
                        if (errorDesc == 0) {
                            int _result = (int) object;
                            if (RESULT_SUCCESS == _result) {
                                mTopicCollected = true;
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        mImageCollection.setImageResource(R.drawable.shoucanghou_xinxin);
                                    }
                                });
                            }
                        }
                        break;

                    // Cancel response. A result equal to NO_COLLECTED (1) clears the flag and
                    // restores the plain icon; this branch does not look at errorDesc.
                    case 5308454: {
                        int _result = (int) object;
                        if(NO_COLLECTED == _result){
                            mTopicCollected = false;
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    mImageCollection.setImageResource(R.drawable.topic_shoucang);
                                }
                            });
                        }

                        break;
                    }

                    // Status response. Only the flag changes here; the icon is read from the flag
                    // the next time initPopuptWindow builds the popup.
                    case 5308453:
                        if (errorDesc == 0) {
                            int _result = (int) object;
                            if(HAVE_COLLECTED == _result){
                                mTopicCollected = true;
                            }else{
                                mTopicCollected = false;
                            }
                        }
                        break;
                }
        }

    }

    /**
     * Handles the Alipay SDK's client-side result. Only status "9000" with complete bill info goes
     * on to server verification in payBill. Every other path that stops here closes the progress
     * dialog.
     */
    @Override
    public void payAlipayResult(PayResult _payResult) {
        if(_payResult != null){
            String _resultStatus = _payResult.getResultStatus();
            // "6001" records the topic_alipay_cancel analytics event before closing the progress
            // dialog.
            if (TextUtils.equals(_resultStatus, "6001")) {
                MobclickAgent.onEvent(this, "topic_alipay_cancel");
                mDialogHelper.dismissProgress();
            } else {
                // Any status other than 6001 and 9000 just closes the progress dialog.
                if (!TextUtils.equals(_resultStatus, "9000")){
                    mDialogHelper.dismissProgress();
                } else {
                    // 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
                    PayResult.BillInfo _billInfo = _payResult.getBillInfo();
                    if (_billInfo != null) {
                        String _billNum = _billInfo.getAlipay_trade_app_pay_response().getOut_trade_no();
                        String _tradeNum = _billInfo.getAlipay_trade_app_pay_response().getTrade_no();
                        String _appId = _billInfo.getAlipay_trade_app_pay_response().getApp_id();
                        String _sellerId = _billInfo.getAlipay_trade_app_pay_response().getSeller_id();
                        // The SDK reports total_amount as a decimal string. BigDecimal keeps it
                        // exact; for example "2.50" keeps scale 2.
                        BigDecimal _money = new BigDecimal(_billInfo.getAlipay_trade_app_pay_response().getTotal_amount());
                        // All four ids must be non-empty, otherwise verification is skipped and
                        // the progress dialog stays up.
                        if (!TextUtils.isEmpty(_billNum) && !TextUtils.isEmpty(_tradeNum) && !TextUtils.isEmpty(_appId) && !TextUtils.isEmpty(_sellerId)) {
                            payBill(_billNum, _tradeNum, _appId, _money, _sellerId);

                        }
                    }
                }
            }
        }

    }

    /**
     * 支付结果向服务端校验
     *
     * @param _billNumber
     * @param _tradeNumber
     * @param _appId
     * @param _money
     * @param _sellerId
     */
    private void payBill(String _billNumber, String _tradeNumber, String _appId, BigDecimal _money, String _sellerId) {
        // Sends the trade data to the server. The answer comes back to callback as service 65,
        // function 4259845.
        try {
            ServiceManager.getInstance().getIAlipayService().reqPayAlipayBill(_billNumber, _tradeNumber, _appId, _money, _sellerId, this);
        } catch (Exception _e) {
            LogUtil.e(TAG, _e);
        }
    }

    /**
     * Creates the web view in code, adds it to its container, enables scripting and storage, and
     * exposes the "common" bridge. It also keeps same-host links inside and hands other links to
     * the system. Any failure is logged, and mWebView may then be set but not attached.
     */
    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    private void initWebViewParams() {
        try {
            mWebView = new WebView(this);
            WebSettings _setting = mWebView.getSettings();
            _setting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
            _setting.setBuiltInZoomControls(true);
            _setting.setUseWideViewPort(true);
            _setting.setSupportMultipleWindows(true);
            _setting.setAppCacheEnabled(true);
            _setting.setGeolocationEnabled(true);
            _setting.setAppCacheMaxSize(Long.MAX_VALUE);
            _setting.setPluginState(WebSettings.PluginState.ON_DEMAND);
            _setting.setJavaScriptCanOpenWindowsAutomatically(true);
            // Caching is disabled, so each load fetches fresh page data.
            _setting.setCacheMode(WebSettings.LOAD_NO_CACHE);
            _setting.setSupportZoom(true);
            _setting.setJavaScriptEnabled(true);
            _setting.setAllowFileAccess(true);
            _setting.setDomStorageEnabled(true);

            // A freshly created view has no parent. The removal only matters if this view was
            // already attached somewhere.
            ViewParent _viewParent = mWebView.getParent();
            if (_viewParent != null && _viewParent instanceof ViewGroup) {
                ViewGroup _parentGroup = (ViewGroup) _viewParent;
                _parentGroup.removeView(mWebView);
            }
            LinearLayout.LayoutParams _params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            mWebViewContainer.addView(mWebView, _params);
            mWebView.requestFocus();

            // Exposes Common to page scripts as window.common, with action(id, json) as the single
            // entry point.
            mWebView.addJavascriptInterface(new Common(), "common");
            // Returning true below means the web view never navigates on its own. Same-host URLs
            // are reloaded here, and every other URL goes to an ACTION_VIEW intent.
            mWebView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    if (isTopicHost(url)) {
                        mWebView.loadUrl(url);
                    } else {
                        try {
                            // If no app can open the URL, the exception is logged and the click
                            // does nothing.
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                        } catch (Exception _e) {
                            LogUtil.e(TAG, _e);
                        }
                    }
                    return true;
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    // After each page load, sends the user's name, phone and id to the page as
                    // action '1'. The name and phone go through escapeJsValue because they sit
                    // inside quoted literals.
                    UserEntity _entity = ServiceManager.getInstance().getIAuthService().getSelfInfo();
                    String _userName = _entity.getUserNickName();
                    String _mobile = _entity.getCellPhone();
                    int _uid = _entity.getUserId();
                    mWebView.loadUrl("javascript:Initialization('1',\"{'userName':'" + escapeJsValue(_userName) + "','mobile':'" + escapeJsValue(_mobile) + "','uid':" + _uid + ",'orgId':''}\")");
                }
            });

            // Drives the progress bar and the title bar from page events.
            mWebView.setWebChromeClient(new WebChromeClient() {

                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    // The bar is updated only while visible. At 100 it hides, and nothing here
                    // shows it again for later loads.
                    if (mProgress.getVisibility() == View.VISIBLE) {
                        mProgress.setProgress(newProgress);
                        if (100 == newProgress) {
                            mProgress.setVisibility(View.GONE);
                        }
                    }
                    super.onProgressChanged(view, newProgress);
                }

                @Override
                public void onReceivedTitle(WebView view, String title) {
                    super.onReceivedTitle(view, title);
                    if (!TextUtils.isEmpty(title)) {
                        mTitleModule.setActionTitle(title);
                    } else {
                        mTitleModule.setActionTitle("\u8bdd\u9898");
                    }
                }
            });
        } catch (Exception _e) {
            LogUtil.e(TAG, _e.toString());
        }
    }

    /**
     * One handler for the hint bar, the add-picture button, send, and the title bar's left and
     * right areas. Visitor accounts cannot open the composer or the menu.
     */
    @Override
    public void onClick(View v) {
        int _id = v.getId();
        switch (_id) {
            case R.id.bottom_topic_comment_hint://未评论
                // Makes the editor focusable again before asking for focus and the keyboard. The
                // layout listener then swaps in the full composer.
                if (!ServiceManager.getInstance().getIAuthService().isVisitor()) {
                    mEditComment.setFocusable(true);
                    mEditComment.setFocusableInTouchMode(true);
                    mEditComment.requestFocus();
                    showSoftKeyboard();
                }

                break;

            case R.id.topic_detail_add_picture:
                showItemMenu();
                break;

            case R.id.btn_topic_comment_send:
                submitContent();

                break;
            // The right title icon toggles the share and collect popup.
            case R.id.right_img_event_layout:
                if (!ServiceManager.getInstance().getIAuthService().isVisitor()) {
                    showMenu();

                }
                break;

            case R.id.left_img_event_layout:
                onBackClick();
                break;
        }

    }

    /**
     * Builds a new reward dialog each call and stores it in mPayDialog. The stored reference lets
     * the verification response close it. The amount is checked and a bill is requested only on
     * confirm.
     */
    private void showDialogMoney() {
        mPayDialog = new Dialog(this, R.style.random_dialog);
        mPayDialog.setContentView(R.layout.dialog_topic_money);
        final EditText _moneyEdit = (EditText) mPayDialog.findViewById(R.id.dialog_topic_money_edit);
        // Normalises the typed amount on each change. Each setText fires this watcher again, and
        // the second pass leaves already-normal text as it is.
        _moneyEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.toString().contains(".")) {
                    // Keeps at most two decimals. Example: "12.345" has its dot at index 2, and 6
                    // - 1 - 2 = 3 > 2, so it is cut to subSequence(0, 5), giving "12.34".
                    if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                        s = s.toString().subSequence(0, s.toString().indexOf(".") + 3);
                        _moneyEdit.setText(s);
                        _moneyEdit.setSelection(s.length());
                    }
                }
                // A lone "." becomes "0." with the cursor after the dot.
                if (s.toString().trim().substring(0).equals(".")) {
                    s = "0" + s;
                    _moneyEdit.setText(s);
                    _moneyEdit.setSelection(2);
                }

                // A leading zero may be followed only by a dot. Example: "05" is cut back to "0",
                // while "0.5" is kept.
                if (s.toString().startsWith("0") && s.toString().trim().length() > 1) {
                    if (!s.toString().substring(1, 2).equals(".")) {
                        _moneyEdit.setText(s.subSequence(0, 1));
                        _moneyEdit.setSelection(1);
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        ImageView _imageMoneySure = (ImageView) mPayDialog.findViewById(R.id.dialog_topic_money_sure_button);
        _imageMoneySure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String _moneyString = _moneyEdit.getText().toString();
                // The entered text is kept even when invalid, so mStringMoney always matches the
                // last confirmed input.
                mStringMoney = _moneyString;
                if (!TextUtils.isEmpty(_moneyString)) {

                    mMoney = new BigDecimal(_moneyString);
                    double _money = mMoney.doubleValue();
                    // Accepted range is 2 to 200 inclusive. "0." parses to 0 and is rejected, and
                    // so is 200.01.
                    if (200 < _money || _money < 2) {
                        ToastUtils.showMessage(TopicDetailActivity.this, "\u8f93\u5165\u91d1\u989d\u6709\u8bef\uff0c\u8bf7\u91cd\u8f93\uff01");
                    } else {
                        // Without a topic id nothing happens and the dialog stays open.
                        if(mTopicId > 0 ){
                            if (!NetWorkUtil.isNetworkAvailable(TopicDetailActivity.this)) {
                                ToastUtils.showMessage("\u8bf7\u68c0\u67e5\u7f51\u7edc\uff01");
                            } else {
                                MobclickAgent.onEvent(TopicDetailActivity.this, "topic_paydialog_confirm");
                                // Requests a bill for this topic. The progress dialog opened next
                                // stays up until the payment flow ends in callback or
                                // payAlipayResult.
                                ServiceManager.getInstance().getIAlipayService().reqCreateAlipayBill(mMoney, TYPE_TOPIC, String.valueOf(mTopicId), TopicDetailActivity.this);
                                mDialogHelper.showProgress(TopicDetailActivity.this, "\u6b63\u5728\u652f\u4ed8\u8bf7\u7b49\u5f85");
                            }
                        }

                    }
                } else {
                    ToastUtils.showMessage(TopicDetailActivity.this, "\u8f93\u5165\u91d1\u989d\u6709\u8bef\uff0c\u8bf7\u91cd\u8f93\uff01");

                }
            }
        });
        ImageView _imageMoneyCancel = (ImageView) mPayDialog.findViewById(R.id.dialog_topic_money_cancel_button);
        _imageMoneyCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(TopicDetailActivity.this, "topic_paydialog_cancel");
                mPayDialog.dismiss();
            }
        });
        mPayDialog.show();
    }

    /**
     * Three-item menu: item1 picks from the gallery, item2 takes a photo, item3 (cancel) does
     * nothing.
     */
    private void showItemMenu() {
        DialogUtil.showMenuDialog(this, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.item1) {

                    addPicture();
                } else if (v.getId() == R.id.item2) {
                    takePhotos();

                } else if (v.getId() == R.id.item3) {

                }
            }
        }, true, new String[]{getString(R.string.get_photo_choose), getString(R.string.paizhao), getString(R.string.cancel)});
    }

    /**
     * Adds the cropped photo at getInitPath to the draft. The file type is 1, and the width and
     * height are read from the image file. The adapter gets only the newest file, while the
     * counter shows the total count.
     */
    @Override
    public void onCropComplete() {


        String _path = getInitPath();

        FileParam file = new FileParam();
        file.setFileType(1);
        file.setFileName(_path);
        // getPictureSize returns {width, height}, which are stored as picW and picH.
        int[] wh = FileUtil.getPictureSize(FileUtil.getFileByName(_path).getAbsolutePath());

        file.setPicW(wh[0]);
        file.setPicH(wh[1]);
        mFileList.add(file);
        // Keeps the list at nine or fewer by dropping the oldest. Example: adding a tenth photo
        // removes index 0, leaving nine.
        if (mFileList.size() > MAX_PHOTO_COUNT) {
            mFileList.remove(0);
        }
        // A one-element list holding only the file just added is passed to the adapter.
        List<FileParam> _param = new ArrayList<>();
        if (mFileList.size() != 0) {
            _param.add(mFileList.get(mFileList.size() - 1));
        }

        mAdapter.updateData(_param);
        if (mFileList.size() != 0) {
            mTextNum.setText(String.format(getString(R.string.topic_pic_num_left), mFileList.size()));
            mTextNum.setVisibility(View.VISIBLE);
        } else {
            mTextNum.setVisibility(View.GONE);
        }
    }

    /**
     * Refuses with a tip once nine photos are attached; otherwise opens the camera.
     */
    private void takePhotos() {
        try {
            if (mFileList.size() >= MAX_PHOTO_COUNT) {
                showAlertConfirmTip(getResources().getString(R.string.img_max, MAX_PHOTO_COUNT), null);
            } else {

                takePhoto();
            }
        } catch (Exception _e) {
            LogUtil.e(TAG, _e);
        }
    }

    /**
     * Same limit check as takePhotos, then opens multi-select capped at the remaining slots.
     */
    private void addPicture() {
        try {
            if (mFileList.size() >= MAX_PHOTO_COUNT) {
                showAlertConfirmTip(getResources().getString(R.string.img_max, MAX_PHOTO_COUNT), null);
            } else {
                chooseMutilPhoto(getAttSizeLimit());
            }
        } catch (Exception _e) {
            LogUtil.e(TAG, _e.toString());
        }
    }


    /**
     * Free photo slots, never negative. Example: four attached gives 9 - 4 = 5.
     */
    protected int getAttSizeLimit() {
        if (mFileList == null)
            return MAX_PHOTO_COUNT;

        int limit = MAX_PHOTO_COUNT - mFileList.size();
        if (limit < 0)
            limit = 0;
        return limit;
    }

    /**
     * Receives the chosen gallery paths after the picker finishes and adds each one to the draft.
     */
    @Override
    public void onChooseMultiPicPrepareOk(List<String> dstPhotoNames) {
        try {
            conformMultiImageChoose(dstPhotoNames);
        } catch (Exception _e) {
            LogUtil.e(TAG, _e);
        }

    }

    /**
     * Adds each path in order, then closes the progress dialog. An exception stops the loop, and
     * photos after the failing one are not added.
     */
    protected void conformMultiImageChoose(List<String> picPaths) {
        try {
            for (int i = 0; i < picPaths.size(); i++) {
                confirmImageChoose(picPaths.get(i));
            }

            dismissProgress();
        } catch (Exception _e) {
            LogUtil.e(TAG, _e);
        }
    }

    /**
     * Adds one gallery photo, using the same steps and nine-item cap as onCropComplete, after
     * hiding the keyboard.
     */
    protected void confirmImageChoose(String picPath) {
        try {
            hideSoftKeyboard();
            FileParam file = new FileParam();
            file.setFileType(1);
            file.setFileName(picPath);
            int[] wh = FileUtil.getPictureSize(FileUtil.getFileByName(picPath).getAbsolutePath());
            file.setPicW(wh[0]);
            file.setPicH(wh[1]);
            mFileList.add(file);
            if (mFileList.size() > MAX_PHOTO_COUNT) {
                mFileList.remove(0);
            }

            List<FileParam> _param = new ArrayList<>();
            if (mFileList.size() != 0) {
                _param.add(mFileList.get(mFileList.size() - 1));
            }

            mAdapter.updateData(_param);
            if (mFileList.size() != 0) {
                mTextNum.setText(String.format(getString(R.string.topic_pic_num_left), mFileList.size()));
                mTextNum.setVisibility(View.VISIBLE);
            } else {
                mTextNum.setVisibility(View.GONE);
            }
        } catch (Exception _e) {
            LogUtil.e(TAG, _e);
        }
    }

    /**
     * Opens the photo viewer on the tapped photo, using ids for the whole list in list order.
     */
    protected AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            try {
                ArrayList<String> files = new ArrayList<>();
                for (FileParam param : mFileList) {
                    String fileId = param.getFileId();
                    // Photos not yet uploaded have no file id, so an id derived from the local
                    // file name is used instead. onActivityResult matches on the same two forms.
                    if (fileId == null)
                        fileId = FileUtil.getPhotoNameID(param.getFileName());
                    files.add(fileId);
                }

                // The viewer is opened with editing enabled. Its returned "files" list is handled
                // in onActivityResult with request code 100.
                PhotoDisplayActivity.actionLuanch(TopicDetailActivity.this, position, files, String.valueOf(1), true, -1);
            } catch (Exception _e) {
                LogUtil.e(TAG, _e);
            }

        }
    };

    /**
     * For request 100, keeps only the photos whose id is still in the viewer's returned list, then
     * refreshes the grid and the counter. The base class gets every result afterwards.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            if (resultCode == Activity.RESULT_OK) {
                if (requestCode == 100) {
                    List<String> lastId = data.getStringArrayListExtra("files");
                    FileParam file;
                    // The index moves on only when a file is kept, because removal shifts the next
                    // item into slot i. Example: [A,B,C] with returned [A,C] removes B, and then
                    // checks C at index 1.
                    for (int i = 0; i < mFileList.size(); ) {
                        file = mFileList.get(i);
                        // Uses the server id when present; otherwise uses the id derived from the
                        // file name, matching what mOnItemClickListener sent.
                        if ((file.getFileId() != null && !lastId.contains(file.getFileId())) || (file.getFileId() == null && !lastId.contains(FileUtil.getPhotoNameID(file.getFileName())))) {
                            LogUtil.d("rm fileid =" + file.getFileId());
                            mFileList.remove(i);
                            continue;
                        } else {
                            i++;
                        }
                    }
                    // As after an add, the adapter receives only the last remaining file.
                    List<FileParam> _param = new ArrayList<>();
                    if (mFileList.size() != 0) {
                        _param.add(mFileList.get(mFileList.size() - 1));
                    }

                    mAdapter.updateData(_param);
                    if (mFileList.size() != 0) {
                        mTextNum.setText(String.format(getString(R.string.topic_pic_num_left), mFileList.size()));
                        mTextNum.setVisibility(View.VISIBLE);
                    } else {
                        mTextNum.setVisibility(View.GONE);
                    }
                }
            }
            // Called for every result, including request 100.
            super.onActivityResult(requestCode, resultCode, data);
        } catch (Exception _e) {
            LogUtil.e(TAG, _e);
        }
    }

    /**
     * 提交评论的内容
     */
    private void submitContent() {
        // Sends the draft only when there is text or a photo and the topic id is known. Photos
        // come first in the attachment list, then an overflow text file if there is one. Upload
        // runs before posting, and each step reports to its own callback.
        try {
            if (isHaveData() && 0 != mTopicId) {
                String _content = mEditComment.getText().toString();
                mAllContent = _content;
                // This local entity is separate from the mEntity field. The field is set only by
                // mUploadSuccessCallBack.
                final TopicCreateEntity mEntity = new TopicCreateEntity();
                // Splits long text. Example: 250 characters sends the first 200 inline, and the
                // last 50 are written to a file attached with type 7.
                if (_content.length() > MAX_CONTENT) {
                    FileParam mTextFile = new FileParam();
                    // The overflow file is named with the current time plus "init.txt", so two
                    // sends get different names only if currentTime differs between them.
                    String _tem = DateUtil.currentTime() + "init.txt";
                    FileUtil.createWriteFileContent(_tem, obtainFileContent(_content).getBytes());
                    mTextFile.setFileName(_tem);
                    mTextFile.setFileType(7);
                    mEntity.getAttachs().add(mTextFile);
                    mEntity.setContentFileId(mTextFile.getFileId());
                    mEntity.setTopicContent(_content.substring(0, MAX_CONTENT));
                } else {
                    mEntity.setTopicContent(_content);
                }
                mEntity.setTopicId(mTopicId);
                // Inserted at index 0, so photos come before the overflow text file.
                mEntity.getAttachs().addAll(0, mFileList);
                ServiceManager.getInstance().getIErHomeService().reqTopicCommentWithGetFileId(mEntity, mCallBack, mUploadSuccessCallBack);
            }

        } catch (Exception _e) {
            LogUtil.e(TAG, _e.toString());
        }
    }

    /**
     * 获取存储到文本的内容
     *
     * @param content
     */
    protected String obtainFileContent(String content) {
        // Returns the text past the first MAX_CONTENT characters. It is only called when the
        // content is longer than that.
        return content.substring(MAX_CONTENT);
    }

    /**
     * Called by the service once attachments are uploaded. It keeps the entity and puts back the
     * untruncated text, so the page echo is complete.
     */
    ErHomeService.UploadFileSuccess mUploadSuccessCallBack = new ErHomeService.UploadFileSuccess() {
        @Override
        public void upLoadFileSuccess(final TopicCreateEntity _entity) {
            mEntity = _entity;
            if (!TextUtils.isEmpty(mAllContent)) {
                mEntity.setTopicContent(mAllContent);
            }
        }
    };


    /**
     * Result of posting the comment. It switches to the UI thread, closes any progress dialog,
     * then handles the result there.
     */
    JBusiCallback mCallBack = new JBusiCallback() {
        @Override
        public void callback(final Object object, final int serviceId, final int funcId, final int errorDesc) {
            try {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgress();
                        callBackInUiImpl(object, serviceId, funcId, errorDesc);

                    }
                });
            } catch (Exception _e) {
                LogUtil.e(TAG, _e);
            }
        }

        @TargetApi(Build.VERSION_CODES.KITKAT)
        protected void callBackInUiImpl(Object object, int serviceId, int funcId, int errorDesc) {
            // Only the comment-post result is handled; other function ids are ignored.
            if (funcId == 5308439) {
                try {
                    int _result = (int) object;
                    // A non-zero int result is the new comment's key. The page gets it as
                    // mainkeyid.
                    if (0 == errorDesc && _result != 0) {

                        String _photoString = "";
                        // Collects the picture names from the uploaded attachments and joins them
                        // with AddContactFriendsActivity.listToString.
                        String[] _photos = ErHomeService.getAttachsPhoto(mEntity.getAttachs());
                        if (_photos != null) {
                            _photoString = AddContactFriendsActivity.listToString(_photos);
                        }
                        // Newlines become <br/> before escaping. The tags' punctuation is then
                        // escaped too, and the page decodes it back.
                        String _content = mEntity.getTopicContent().replace("\n", "<br/>");
                        // Action '3' adds the new comment to the page without a reload. If mEntity
                        // was never set, the exception is caught and logged, and the draft is not
                        // cleared.
                        mWebView.loadUrl("javascript:Initialization('3',\"{'content':'" + escapeJsValue(_content) + "','pictures':'" + escapeJsValue(_photoString) + "','mainkeyid':" + _result + ",'topicid':'" + mEntity.getTopicId() + "'}\")");
                        showTip("\u8bc4\u8bba\u6210\u529f");
                        hideSoftKeyboard();
                        // Clears the draft only after success, so a failed post keeps the text and
                        // photos for a retry.
                        mEditComment.setText("");
                        mFileList.clear();
                        mAdapter.updateData(mFileList);
                        mTextNum.setVisibility(View.GONE);
                    } else {
                        showTip("\u8bc4\u8bba\u5931\u8d25");
                    }
                } catch (Exception _e) {
                    LogUtil.e(TAG, _e);
                }
            }
        }

    };

    /**
     * Asks for confirmation, then reads topicId and commentId from the page's JSON. An accept
     * request is sent only when both are non-zero, and its answer arrives as service 65, function
     * 4259847.
     */
    private void acceptPay(final String _json) {
        DialogUtil.showTwoButtonDialog(this, new DialogUtil.DialogParams(null, getString(R.string.dialog_accept_comment_pay),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (v.getId() == R.id.dialog_sure_btn) {
                            mDialogHelper.showProgress(TopicDetailActivity.this,"\u91c7\u7eb3\u4e2d\uff0c\u8bf7\u7a0d\u540e\uff01");
                            if (_json != null) {
                                try {
                                    JSONObject _object = new JSONObject(_json);
                                    long _topicid = 0;
                                    if (_object.has("topicId")) {
                                        _topicid = _object.getLong("topicId");

                                    }
                                    if (_object.has("commentId")) {
                                        // Stored in the field, because the response handler needs
                                        // it to tell the page which comment was accepted.
                                        mCommentId = _object.getLong("commentId");
                                    }
                                    if (_topicid != 0 && mCommentId != 0) {
                                        ServiceManager.getInstance().getIAlipayService().reqTopicAccept(_topicid, mCommentId, TopicDetailActivity.this);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                    }
                }));
    }

    private void doExit() {
        if (!released) {
            ServiceManager.getInstance().getIAuthService().setLastSerialLoged(this, ServiceManager.getInstance().getIAuthService().getSelfId(), false);
            showProgress(getResources().getString(R.string.app_isexit));
            ServiceManager.getInstance().getIAuthService().logout(new LogoutCallback() {

                @Override
                public void callback() {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dismissProgress();
                            sendBroadcast(new Intent().setAction(ACTION_FINISH));
                            ServiceManager.release();
                            FileStatusController.getInstance().release();
                            startActivity(new Intent(getBaseContext(), LoginUI.class));
                        }
                    },1500);
                }
            });
            released = true;
            SoundUtil.ins.stopPlay();
        }
    }

    /**
     * 验证登录
     */
    private void verifyLogin() {
        // Page action 9 opens the phone-binding flow.
        ResourceUtil.goToBoundTel(this);
    }

    /**
     * 聊天
     *
     * @param _id
     */
    private void talkAction(int _id) {
        // Fetches the user's profile, then opens the contact page. A user already in the local
        // table is opened with the full entity; otherwise only the id and nickname are passed.
        try {
            ServiceManager.getInstance().getIFriendService().getBaseMaterial(_id, new JBusiCallback() {
                @Override
                public void callback(Object object, int serviceId, final int funcId, int errorDesc) {
                    if (0 == errorDesc) {
                        final UserEntity _un = (UserEntity) object;
                        // The database check runs on the callback thread, before switching to the
                        // UI thread.
                        final boolean exist = UserTable.getInstance().existInUser(_un.getUserId());
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (exist) {
                                    ContactInfoActivity.actionLuanch(TopicDetailActivity.this, _un);
                                } else {
                                    ContactInfoActivity.actionLuanch(TopicDetailActivity.this, _un.getUserId(), _un.getUserNickName());
                                }
                            }
                        });
                    } else {
                        ToastUtils.showMessage(TopicDetailActivity.this, "\u83b7\u53d6\u5931\u8d25");
                    }
                }
            });

        } catch (Exception _e) {
            LogUtil.e(TAG, _e);
        }
    }

    /**
     * Bridge object for page scripts. action's first argument picks the feature and the second is
     * a JSON string; ids without a case are ignored.
     */
    private class Common {

        /**
         * Every case catches and logs its own exceptions, so bad JSON from the page cannot break
         * later calls.
         */
        @JavascriptInterface
        public void action(int _mid, String _json) {
            switch (_mid) {
                case 2://聊天调用
                    try {
                        if (_json != null) {
                            ChatEntity _chatEntity = new Gson().fromJson(_json, ChatEntity.class);
                            int _id = _chatEntity.getU();
                            // A user id of 0 gets a toast and no lookup.
                            if (_id == 0) {
                                ToastUtils.showMessage(TopicDetailActivity.this, "\u8be5\u7528\u6237\u6682\u672a\u6ce8\u518c");
                                return;
                            } else {
                                talkAction(_id);
                            }
                        }
                    } catch (Exception _e) {
                        LogUtil.e(TAG, _e);
                    }

                    break;

                case 6://查看图片
                    try {
                        if (_json != null) {
                            TopicPictureEntity _pictureEntity = new Gson().fromJson(_json, TopicPictureEntity.class);
                            if (_pictureEntity != null) {
                                ArrayList<String> _list = (ArrayList<String>) _pictureEntity.getArr();
                                if (_list != null && _list.size() != 0) {
                                    // Opens the viewer at the current picture's position in arr. A
                                    // current value that is not in the list opens nothing.
                                    int _index = _list.indexOf(_pictureEntity.getCurrent());
                                    if (-1 != _index) {
                                        PhotoDisplayActivity.actionLuanch(TopicDetailActivity.this, _index, _list, String.valueOf(1), false, -1);
                                    }
                                }
                            }
                        }
                    } catch (Exception _e) {
                        LogUtil.e(TAG, _e);
                    }

                    break;

                case 8://回复

                    try {
                        if (_json != null) {
                            JSONObject _jsons = new JSONObject(_json);
                            String _url = null;
                            long _topicId = 0;
                            long _commentId = 0;
                            if (_jsons.has("url")) {
                                _url = _jsons.getString("url");
                            }
                            if (_jsons.has("commentId")) {
                                _commentId = _jsons.getLong("commentId");
                            }
                            if (_jsons.has("topicId")) {
                                _topicId = _jsons.getLong("topicId");
                            }
                            // Opens the reply page only when url, commentId and topicId are all
                            // present and non-zero.
                            if (!TextUtils.isEmpty(_url) && 0 != _commentId && 0 != _topicId) {
                                TopicReplayActivity.actionLaunch(TopicDetailActivity.this, _url, _commentId, _topicId);
                            }
                        }
                    } catch (Exception _e) {
                        LogUtil.e(TAG, _e);
                    }

                    break;

                case 9://跳转到验证
                    try {
                        verifyLogin();
                    } catch (Exception _e) {
                        LogUtil.e(TAG, _e);
                    }
                    break;

                case 11: //跳转到话题的组织条目
                    try {
                        // Maps the page's JSON to an article entity and opens its organization
                        // article page.
                        ArticleDetailEntity _articleDetailEntity = new Gson().fromJson(_json, ArticleDetailEntity.class);
                        if (_articleDetailEntity != null) {
                            OrgArticleDetailActivity.actionLaunch(TopicDetailActivity.this, _articleDetailEntity.getTitle(), _articleDetailEntity.getLogo(), _articleDetailEntity.getUrl(), _articleDetailEntity.getOrgId(), _articleDetailEntity.getOrgName(), _articleDetailEntity.getArticleId());
                        }
                    } catch (Exception _e) {
                        LogUtil.e(TAG, _e);
                    }
                    break;

                case 12: //获取备注的姓名
                    try {
                        JSONObject _jsonObject = new JSONObject(_json);
                        int _uid = 0;
                        if (_jsonObject.has("uid")) {
                            _uid = _jsonObject.getInt("uid");

                        }
                        final int finaluid = _uid;

                        // Looks up the local remark name for the uid. The reply to the page,
                        // action '6', is sent only when one exists.
                        final String _remarkName = UserTable.getInstance().queryRemarkName(_uid);
                        if (!TextUtils.isEmpty(_remarkName)) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Posted to the UI thread before calling into the web view.
                                    mWebView.loadUrl("javascript:Initialization('6',\"{'remarks':'" + escapeJsValue(_remarkName) + "','uid':'" + finaluid + "'}\")");
                                }
                            });
                        }
                    } catch (Exception _e) {
                        LogUtil.e(TAG, _e);
                    }
                    break;

                case 14:     //采纳支付
                    try {
                        acceptPay(_json);

                    } catch (Exception _e) {
                    LogUtil.e(TAG, _e);
                    }
                    break;
            }


        }
    }

    /**
     * Routes the hardware back key through the same logic as the title bar's back button.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackClick();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Returns the paid amount to the caller when a reward was paid in this session. Asks for
     * confirmation before discarding a draft; otherwise finishes at once.
     */
    public void onBackClick() {
        try {
            // All three conditions are needed: a non-empty amount, an amount above zero, and a
            // successful verification in this session.
            if (!TextUtils.isEmpty(mStringMoney) && new BigDecimal(mStringMoney).compareTo(BigDecimal.ZERO) > 0 && mIsPaySuccess) {
                Intent _intent = new Intent();
                _intent.putExtra(TOPIC_DETAIL_RESULT, mStringMoney);
                // The amount travels with RESULT_CANCELED, so a caller must read the extra
                // whatever the result code.
                setResult(RESULT_CANCELED, _intent);
            }

            // An unsent draft, either text or a photo, brings up the discard confirmation;
            // cancelling it keeps the page open.
            if (isHaveData()) {
                DialogUtil.showTwoButtonDialog(this, new DialogUtil.DialogParams(null, getString(R.string.publish_exit_confirm), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (v.getId() == R.id.dialog_sure_btn) {
                            finish();
                        }
                    }
                }));
            } else {
                finish();
            }
        } catch (Exception _e) {
            LogUtil.e(TAG, _e);
        }
    }

    /**
     * True when the editor has text or any photo is attached. The layout listener, submitContent
     * and onBackClick all use it.
     */
    public boolean isHaveData() {
        return !StringCommonUtil.isTextEmpte(mEditComment) || 0 != mFileList.size();
    }

    /**
     * Compares hosts case-insensitively, so hosts that differ only in letter case match. A missing
     * topic URL or null link always counts as a different host.
     */
    private boolean isTopicHost(String _url) {
        if (TextUtils.isEmpty(mUrl) || _url == null) {
            return false;
        }
        String _host = Uri.parse(mUrl).getHost();
        return _host != null && _host.equalsIgnoreCase(Uri.parse(_url).getHost());
    }

    /**
     * Makes a value safe to put inside the single-quoted fields of the Initialization argument.
     * ASCII letters, digits and spaces stay, as do characters at or above 0x80 except U+2028 and
     * U+2029. A null value becomes the text "null".
     */
    private static String escapeJsValue(String _value) {
        String _text = String.valueOf(_value);
        StringBuilder _builder = new StringBuilder(_text.length());
        for (int i = 0; i < _text.length(); i++) {
            char _c = _text.charAt(i);
            // Example: in "a'b" only the apostrophe (0x27) is outside the kept set.
            if ((_c < 0x80 && !Character.isLetterOrDigit(_c) && _c != ' ') || _c == 0x2028 || _c == 0x2029) {
                _builder.append(String.format("\\\\u%04x", (int) _c));
            } else {
                _builder.append(_c);
            }
        }
        return _builder.toString();
    }

    /**
     * 分享收藏等菜单
     */
    private void showMenu() {
        // Toggles the popup. Closing it through this button drops the instance, so the next open
        // rebuilds it and reads the current collected flag and reward state.
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
            mPopupWindow = null;
        } else {
            if (mPopupWindow == null) {
                initPopuptWindow();
            }
            mPopupWindow.showAsDropDown(findViewById(R.id.right_img_event_layout));
        }
    }

    /**
     * Builds the four-item popup: share, collect, report and reward. Each item closes the popup
     * after acting, and visitor accounts are sent to phone binding instead of sharing, collecting
     * or paying.
     */
    @SuppressLint("InflateParams")
    private void initPopuptWindow() {
        View popupWindow_view = LayoutInflater.from(this).inflate(
                R.layout.search_add_windown_layout, null, false);
        ((ImageView) popupWindow_view.findViewById(R.id.imageView2)).setImageResource(R.drawable.huatifenxiang);
        ((TextView) popupWindow_view.findViewById(R.id.create_group)).setText("\u5206\u4eab");
        (popupWindow_view.findViewById(R.id.relayout2)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ServiceManager.getInstance().getIAuthService().isVisitor()) {
                    ResourceUtil.goToBoundTel(TopicDetailActivity.this);
                } else {
                    ShareUtil.showShare(TopicDetailActivity.this, null, mContent, null, mUrl, null);

                }
                mPopupWindow.dismiss();
            }
        });
        mImageCollection = ((ImageView) popupWindow_view.findViewById(R.id.imageView1));
        // The icon reflects mTopicCollected at build time; later collect and cancel responses swap
        // it directly.
        if (mTopicCollected) {
            mImageCollection.setImageResource(R.drawable.shoucanghou_xinxin);
        } else {
            mImageCollection.setImageResource(R.drawable.topic_shoucang);
        }
        ((TextView) popupWindow_view.findViewById(R.id.add_friend)).setText("\u6536\u85cf");
        (popupWindow_view.findViewById(R.id.relayout1)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ServiceManager.getInstance().getIAuthService().isVisitor()) {
                    ResourceUtil.goToBoundTel(TopicDetailActivity.this);
                } else {
                    // The current flag picks cancel or collect. The response updates the flag and
                    // the icon.
                    if(mTopicCollected){
                        ServiceManager.getInstance().getIErHomeService().reqCancelTopic(mTopicId, TYPE_TOPIC, TopicDetailActivity.this);
                    }else{

                        ServiceManager.getInstance().getIErHomeService().reqCollectTopic(mTopicId, TYPE_TOPIC, TopicDetailActivity.this);
                    }

                }
                mPopupWindow.dismiss();
            }
        });
        ((ImageView) popupWindow_view.findViewById(R.id.imageView3)).setImageResource(R.drawable.jubao);
        ((TextView) popupWindow_view.findViewById(R.id.create_qr)).setText("\u4e3e\u62a5");
        (popupWindow_view.findViewById(R.id.relayout3)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String _reportUrl = ApplicationConstants.Report.REPORT_URL_RELEASE;
                WebViewActivity.launch(TopicDetailActivity.this, _reportUrl, String.valueOf(mTopicId), mContent, 1, mUrl);
                mPopupWindow.dismiss();
            }
        });
        ImageView _payMoneyImageView = ((ImageView) popupWindow_view.findViewById(R.id.imageView4));
        popupWindow_view.findViewById(R.id.textView4).setVisibility(View.GONE);
        _payMoneyImageView.setImageResource(R.drawable.xuanshang);
        mPayMoneyTextView = ((TextView) popupWindow_view.findViewById(R.id.create_search_org));
        mPayMoneyRelativeLayout = ((RelativeLayout) popupWindow_view.findViewById(R.id.relayout4));
        int _uid = ServiceManager.getInstance().getIAuthService().getSelfId();

        // The reward row shows only when an amount string is known and the current user created
        // the topic.
        if (!TextUtils.isEmpty(mStringMoney)) {
            BigDecimal _bigDecimal = new BigDecimal(mStringMoney);
            if(_uid == mCreaterId){
                // Zero or less means no reward yet, so the row is enabled. A positive amount
                // disables it and shows the already-rewarded label.
                if (_bigDecimal.compareTo(BigDecimal.ZERO) <= 0) {
                    mPayMoneyRelativeLayout.setEnabled(true);
                    mPayMoneyTextView.setText("\u60ac\u8d4f");
                } else {
                    mPayMoneyRelativeLayout.setEnabled(false);
                    mPayMoneyTextView.setText("\u5df2\u60ac\u8d4f");
                }
                mPayMoneyRelativeLayout.setVisibility(View.VISIBLE);
            }else {
                mPayMoneyRelativeLayout.setVisibility(View.GONE);
            }
        } else {
            mPayMoneyRelativeLayout.setVisibility(View.GONE);
        }
        mPayMoneyRelativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ServiceManager.getInstance().getIAuthService().isVisitor()) {
                    ResourceUtil.goToBoundTel(TopicDetailActivity.this);
                } else {

                 // Opens a new reward dialog; amount checks and the bill request happen on its
                 // confirm button.
                 showDialogMoney();
                }
                mPopupWindow.dismiss();
            }
        });

        mPopupWindow = new PopupWindow(popupWindow_view);
        mPopupWindow.setWindowLayoutMode(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // A background drawable is set so that outside touches can dismiss the popup.
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setOutsideTouchable(true);
        // The popup does not take focus, so the back key still reaches onKeyDown in this activity.
        mPopupWindow.setFocusable(false);
    }

    /**
     * Pauses and resumes the web view together with the activity's lifecycle.
     */
    @Override
    protected void onPause() {
        if (mWebView != null) {
            mWebView.onPause();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        if (mWebView != null) {
            mWebView.onResume();
        }
        super.onResume();
    }

    /**
     * Tears down the web view before every finish, including the finish calls inside onBackClick.
     */
    @Override
    public void finish() {
        releaseWebView();
        super.finish();
    }


    /**
     * Detaches the web view and clears its cache, form data and history.
     */
    private void releaseWebView() {
        mWebViewContainer.removeAllViews();
        if (mWebView != null) {
            mWebView.removeAllViews();
            mWebView.clearCache(true);
            mWebView.clearFormData();
            mWebView.clearHistory();
            // Loads a one-space HTML document in place of the topic page.
            mWebView.loadData(" ", "text/html", "UTF-8");
            System.gc();
        }
    }
}
