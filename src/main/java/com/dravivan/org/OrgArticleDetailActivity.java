/*
 * Shows one organization article in an embedded web view and surrounds it with native actions:
 * praise, favorite, share, a comment box, a report menu and a tipping dialog paid through Alipay.
 * initData reads the launch extras and the favorite state, and initView builds the views and the
 * web view. loadData then sets the icons, loads the page and fetches the comment count, so it
 * relies on both earlier steps having run. Service replies arrive on this activity's callback or
 * on small anonymous callbacks, and each is moved to the UI thread before it touches views. The
 * page calls back through two JavaScript bridges, and the activity pushes state into it by loading
 * javascript:Initialization(...) calls whose string values pass through escapeJsValue.
 */
package com.dravivan.org;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.applicationconfig.ApplicationConstants;
import com.dravivan.basePro.service.Interface.ICircleService;
import com.dravivan.basePro.service.Interface.IImService;
import com.dravivan.basePro.service.Interface.IOrganizeService;
import com.earhome.ShareUtil;
import com.google.gson.Gson;
import com.dravivan.MyBase.MyBaseActivity;
import com.dravivan.basePro.module.file.FileUpDownUtil;
import com.dravivan.basePro.module.photo.PhotoDisplayActivity;
import com.dravivan.basePro.service.ErrorCode;
import com.dravivan.basePro.service.JBusiCallback;
import com.dravivan.basePro.service.circle.CollectionEntity;
import com.dravivan.basePro.service.database.DatabaseManager;
import com.dravivan.basePro.service.database.UserTable;
import com.dravivan.basePro.service.database.org.OrganizeContentPariseStatusTable;
import com.dravivan.basePro.service.database.org.OrganizeTable;
import com.dravivan.basePro.service.entity.AlipayBillEntity;
import com.dravivan.basePro.service.entity.CommentsNumEntity;
import com.dravivan.basePro.service.entity.SendComEntity;
import com.dravivan.basePro.service.entity.UserEntity;
import com.dravivan.basePro.service.entity.orgnaize.OrganizeEntry;
import com.dravivan.basePro.service.impl.ServiceManager;
import com.dravivan.basePro.util.ComponentUtil;
import com.dravivan.basePro.util.ResourceUtil;
import com.dravivan.component.TitleModule;
import com.dravivan.config.ConfigRuntime;
import com.dravivan.org.article.ArticleReplayActivity;
import com.dravivan.org.article.ArticleToTopicActivity;
import com.dravivan.org.article.ArticleToTopicEntity;
import com.dravivan.org.entity.TopicPictureEntity;
import com.dravivan.org.sharefriend.ShareMainFriendActivity;
import com.dravivan.pay.AlipayUtils;
import com.dravivan.pay.PayResult;
import com.dravivan.widget.AddGuideUtils;
import com.lanmenix.coreBusi.contact.ContactInfoActivity;
import com.lanmenix.coreBusi.entity.ChatEntity;
import com.lanmenix.coreBusi.talk.WebViewActivity;
import com.lanmenix.coreBusi.utils.NetWorkUtil;
import com.lanmenix.util.DateUtil;
import com.lanmenix.util.DialogUtil;
import com.lanmenix.util.LogUtil;
import com.lanmenix.util.StringCommonUtil;
import com.lanmenix.util.ToastUtils;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 资讯详情
 */
public class OrgArticleDetailActivity extends MyBaseActivity implements View.OnClickListener, JBusiCallback, AlipayUtils.PayAlipayListener {
    public static final String TAG = OrgArticleDetailActivity.class.getSimpleName();

    /**
     * Intent extra keys. actionLaunch writes them and initData reads them back, so both sides must
     * use these same constants.
     */
    public static final String TITLE = "TITLE";//文章标题
    public static final String LOGO = "LOGO";//图标地址
    public static final String LINK_URL = "LINK_URL";//链接地址
    public static final String SRC_FROM_ID = "SRC_FROM_ID";//来源ID
    public static final String SRC_FROM_NAME = "SRC_FROM_NAME";//来源名称
    public static final String TITLEID = "TITLEID";//文章ID
    private static final int TYPE_ORG_DETAIL = 0; //跳转组织详情
    private static final int TYPE_ORG_LIKE = 1; //增加关注
    private static final int NO_USER_CODE = 0;//暂无服务人员
    private static final int MAX_WORD_INPUT_LEN = 100;   // 输入最大字数
    /**
     * Static, so one reference is shared by every instance of this activity. Each call to
     * initWebParams assigns a freshly created WebView to it.
     */
    private static WebView mWebView;
    private LinearLayout mDetailWebViewContain;
    private LinearLayout mDetailWebBottomLinear;
    private LinearLayout mDiscussSendLinear;
    private ProgressBar mDetailWebProgress;
    private TitleModule mTitleModule;
    private String mTitle;
    private String mLogo;
    private String mUrl;
    private String mOrgId;
    private String mOrgName;
    private String mArticleId;

    private EditText mEditDiscuss;
    private TextView mBtnSend;
    private ImageView mDetailImageWebZan;
    private ImageView mDetailImageWebFav;
    private ImageView mDetailImageWebShare;
    /**
     * Non-null while the link counts as favorited. Its favid is what the delete request needs, and
     * the favorite click chooses between collect and delete by testing this field.
     */
    private CollectionEntity mCollectionEntity;
    private RelativeLayout mRelativeRoot;
    private LinearLayout mDetailLinearDiscuss;
    private TextView mDetailTextWebAsk;
    private TextView mDetailTextWebDiscuss;
    private String mDiscussUrl;
    /**
     * Read once in initView. Visitors get no share guide and earn no points for sharing to
     * Moments.
     */
    private boolean mIsVisitor;
    /**
     * Built lazily by showMenu and set back to null when it is dismissed there, so each reopen
     * inflates it again.
     */
    private PopupWindow mPopupWindow;
    /**
     * Kept so the layout listener can tell when the tip dialog is up, and so a successful payment
     * can close it.
     */
    private Dialog mPayDialog;


    /**
     * Handles only the reply to a comment send started by sendDiscuss. The reply can come on any
     * thread, so all work is posted to the UI thread.
     */
    JBusiCallback mJBusiCallback = new JBusiCallback() {
        @Override
        public void callback(final Object object, final int serviceId, final int funcId, final int errorDesc) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (errorDesc == 0) {
                        SendComEntity _entity = (SendComEntity) object;
                        long _id = _entity.getC();
                        // A returned id of 0 counts as a failed send even when the call itself
                        // reported no error.
                        if (0L == _id) {
                            ToastUtils.showMessage(OrgArticleDetailActivity.this, getString(R.string.discuss_activity_send_failure));
                        } else {
                            // The box is cleared before the keyboard is hidden. With the box
                            // empty, the layout listener can restore the action bar once the
                            // keyboard closes.
                            mEditDiscuss.setText("");
                            if (isSoftShowing()) {
                                hideSoftKeyboard();
                            }
                            // Tells the page, with action '3', the id of the new comment so it can
                            // show it. The article id is escaped because it sits inside a quoted
                            // JS string that is itself inside a double-quoted argument.
                            mWebView.loadUrl("javascript:Initialization('3',\"{'content':'','pictures':'','mainkeyid':" + _id + ",'topicid':'" + escapeJsValue(mArticleId) + "'}\")");
                        }
                    } else {
                        ToastUtils.showMessage(OrgArticleDetailActivity.this, getString(R.string.discuss_activity_send_failure));
                    }
                }
            });
        }
    };

    /**
     * Starts this screen with every value it needs as string extras. Any failure, for example a
     * context that cannot start activities, is only logged.
     */
    public static void actionLaunch(Context _activity, String _title, String _logo, String _url, String _orgId, String _orgName, String _articleId) {
        try {
            Intent _intent = new Intent(_activity, OrgArticleDetailActivity.class);
            _intent.putExtra(TITLE, _title);
            _intent.putExtra(LOGO, _logo);
            _intent.putExtra(LINK_URL, _url);
            _intent.putExtra(SRC_FROM_ID, _orgId);
            _intent.putExtra(SRC_FROM_NAME, _orgName);
            _intent.putExtra(TITLEID, _articleId);
            _activity.startActivity(_intent);
        } catch (Exception _e) {
            LogUtil.e(TAG, _e);
        }
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        try {
            // If no intent is present, every field stays null. mUrl is then null for the favorite
            // lookup and for the later page load.
            Intent _intent = getIntent();
            if (_intent != null) {
                mTitle = _intent.getStringExtra(TITLE);
                mLogo = _intent.getStringExtra(LOGO);
                mUrl = _intent.getStringExtra(LINK_URL);
                mOrgId = _intent.getStringExtra(SRC_FROM_ID);
                mOrgName = _intent.getStringExtra(SRC_FROM_NAME);
                mArticleId = _intent.getStringExtra(TITLEID);
            }
            // A null result means the link is not in the favorites. loadData uses it to pick the
            // favorite icon.
            mCollectionEntity = ServiceManager.getInstance().getICircleService().isCollect(mUrl);
        } catch (Exception _e) {
            LogUtil.e(TAG, _e);
        }
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        try {
            setContentView(R.layout.activity_article_detail_web);
            getWindow().setFormat(PixelFormat.TRANSLUCENT);

            // Wires the title bar's left and right icons to onClick; they arrive there as
            // left_img_event_layout and right_img_event_layout.
            mTitleModule = new TitleModule(findViewById(R.id.title_container));
            mTitleModule.initActionMode(true, false, true, false, true);
            mTitleModule.setActionRightIcon(R.drawable.icon_publish);
            mTitleModule.setLeftEvent(this);
            mTitleModule.setRightEvent(this);
            mTitleModule.setActionTitle(getString(R.string.article_detail_title));
            mIsVisitor = ServiceManager.getInstance().getIAuthService().isVisitor();
            mDetailWebProgress = (ProgressBar) findViewById(R.id.detail_web_progress);
            mDetailWebViewContain = (LinearLayout) findViewById(R.id.detail_web_view_contain);
            mRelativeRoot = (RelativeLayout) findViewById(R.id.linear_root);
            mDetailWebBottomLinear = (LinearLayout) findViewById(R.id.detail_web_bottom_linear);
            mDiscussSendLinear = (LinearLayout) findViewById(R.id.bottom_discuss_send);

            mEditDiscuss = (EditText) findViewByIdImpl(R.id.et_discuss);
            mEditDiscuss.requestFocus();
            // The length filter caps the comment at MAX_WORD_INPUT_LEN characters; longer typing
            // or pasting is cut off at that limit.
            mEditDiscuss.setFilters(new InputFilter[]{new InputFilter.LengthFilter(MAX_WORD_INPUT_LEN)});
            mBtnSend = (TextView) findViewByIdImpl(R.id.btn_discuss_send);
            mBtnSend.setOnClickListener(this);
            mDetailImageWebZan = (ImageView) findViewById(R.id.detail_image_web_zan);
            mDetailImageWebZan.setOnClickListener(this);
            mDetailImageWebFav = (ImageView) findViewById(R.id.detail_image_web_fav);
            mDetailImageWebFav.setOnClickListener(this);
            mDetailImageWebShare = (ImageView) findViewById(R.id.detail_image_web_share);
            mDetailImageWebShare.setOnClickListener(this);
            mDetailTextWebAsk = (TextView) findViewById(R.id.detail_text_web_ask);
            mDetailTextWebAsk.setOnClickListener(this);
            mDetailLinearDiscuss = (LinearLayout) findViewById(R.id.detail_linear_discuss);
            mDetailTextWebDiscuss = (TextView) findViewById(R.id.detail_text_web_discuss);
            mDetailTextWebDiscuss.setOnClickListener(this);
            // Must run after mDetailWebViewContain is found, because initWebParams adds the new
            // WebView into that container.
            initWebParams();
            // Detects the soft keyboard from layout changes. While it is up, the action bar is
            // swapped for the comment send bar, and it is swapped back only once the keyboard is
            // gone and the box is empty.
            mRelativeRoot.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Skipped while the tip dialog is showing, so typing an amount there does not
                    // pop up the comment bar behind it.
                    if (!(mPayDialog != null && mPayDialog.isShowing())) {
                        Rect r = new Rect();
                        mRelativeRoot.getWindowVisibleDisplayFrame(r);
                        int _screenHeight = mRelativeRoot.getRootView().getHeight();
                        // Height hidden by the keyboard. Example: root height 1920 with a visible
                        // frame from 0 to 1100 gives 820, which is above 300, so the send bar is
                        // shown.
                        int _mainInvisibleHeight = _screenHeight - (r.bottom - r.top);
                        if (_mainInvisibleHeight > 300) {
                            mDetailWebBottomLinear.setVisibility(View.GONE);
                            mDiscussSendLinear.setVisibility(View.VISIBLE);
                            mEditDiscuss.requestFocus();
                            return;
                        } else if (!isHaveData()) {
                            mDetailWebBottomLinear.setVisibility(View.VISIBLE);
                            mDiscussSendLinear.setVisibility(View.GONE);
                        }
                    }
                }
            });

            // The share guide overlay is only for signed-in users.
            if (!mIsVisitor) {
                AddGuideUtils.addArticleShareGuide(this);
            }
        } catch (Exception _e) {
            LogUtil.e(TAG, _e);
        }
    }

    /**
     * True when the comment box holds text. Back handling uses it to ask before leaving, and the
     * layout listener uses it to keep the send bar showing.
     */
    public boolean isHaveData() {
        return !StringCommonUtil.isTextEmpte(mEditDiscuss);
    }

    @Override
    public void loadData(Bundle savedInstanceState) {
        try {
            // Only the filled icon is set here; the empty icon is assumed to be the layout
            // default.
            if (mCollectionEntity != null) {
                mDetailImageWebFav.setBackgroundResource(R.drawable.shoucanghou_xinxin);
            }
            // true means only the icon is set. The page is not told yet, because it has not been
            // loaded.
            loadZanStatus(true);
            loadWebView();
            // Without an article id there is nothing to count or comment on, so the whole comment
            // row is hidden.
            if (TextUtils.isEmpty(mArticleId)) {
                mDetailLinearDiscuss.setVisibility(View.GONE);
            } else {
                getCommentsNum(mArticleId);
            }
        } catch (Exception _e) {
            LogUtil.e(TAG, _e);
        }
    }


    @Override
    public void onClick(View v) {
        try {
            int _viewId = v.getId();
            if (_viewId == R.id.detail_image_web_zan) {
                // A praise key taken from the URL. When the URL yields none, the URL itself serves
                // as the key, the same fallback loadZanStatus uses.
                String fid = StringCommonUtil.getFidFormUrl(mUrl);
                boolean isPraised = OrganizeContentPariseStatusTable.getInstance().isPariseByMe(fid);
                if (!TextUtils.isEmpty(fid)) {
                    // Sends 2 when this user has already praised, which toggles it, and 1
                    // otherwise. The reply returns to callback, which refreshes the icon and the
                    // page.
                    ServiceManager.getInstance().getIOrganizeService().reqContentPraise(fid, isPraised ? 2 : 1, this);
                } else {
                    // No key in the URL, so the praise is toggled only in the local table, keyed
                    // by the full URL.
                    isPraised = OrganizeContentPariseStatusTable.getInstance().isPariseByMe(mUrl);
                    OrganizeContentPariseStatusTable.getInstance().updatePariseStatus(isPraised ? 2 : 1, mUrl);
                    // Hands a fixed non-zero code to callback, so the result goes through the same
                    // handling as a service reply.
                    callback(null, IOrganizeService.SERVICE_ID_ORGANIZE, IOrganizeService.FUNC_ID_OGZ_PRAISE, 15001);
                }
            } else if (_viewId == R.id.detail_image_web_fav) {
                // Collects when not favorited, otherwise deletes by the stored favid. Either reply
                // updates the icon and mCollectionEntity in callback.
                if (mCollectionEntity == null) {
                    ServiceManager.getInstance().getICircleService().collectJson(mTitle, mLogo, mOrgId, mUrl, this);
                } else {
                    List<Long> list = new ArrayList<>();
                    list.add(mCollectionEntity.getFavid());
                    ServiceManager.getInstance().getICircleService().delCollectJson(list, this);
                }
            } else if (_viewId == R.id.detail_image_web_share) {
                String _imageUrl = FileUpDownUtil.getDownloadUrl(mLogo, 1, "", 2);
                // The three click listeners feed the in-app targets: forwarding, sharing to a
                // friend, and posting as a topic. The last listener reacts to third-party platform
                // results.
                ShareUtil.showShare(this, mTitle, null, _imageUrl, mUrl, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        forwardContent();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        forwardFriend();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        forwardTopic();
                    }
                }, new PlatformActionListener() {
                    @Override
                    public void onComplete(Platform _platform, int _i, HashMap<String, Object> _hashMap) {
                        // Only a completed Moments share by a signed-in user can earn points, and
                        // at most once per calendar day.
                        if (_platform.getName().equals("WechatMoments")) {
                            if (!mIsVisitor) {
                                String _lastStringTime = ConfigRuntime.getInstance().getTopicToWeChatTime(OrgArticleDetailActivity.this);
                                if (!TextUtils.isEmpty(_lastStringTime)) {
                                    Date _lastDate = DateUtil.getStringToDate(_lastStringTime);
                                    Date _currentDate = DateUtil.getStringToDate(DateUtil.formatYMD(DateUtil.currentTime()));
                                    // Day gap between the stored date and today. 0 means points
                                    // were already requested today, so it returns. A missing
                                    // stored date skips this check.
                                    int _days = DateUtil.differentDays(_lastDate, _currentDate);
                                    if (_days == 0) {
                                        return;
                                    }
                                }
                                // Requests the points, then records today as the last award date
                                // so later shares today stop at the check above.
                                ServiceManager.getInstance().getIErHomeService().reqRegisterIntegral(8, OrgArticleDetailActivity.this);
                                ConfigRuntime.getInstance().configTopicToWeChatTime(OrgArticleDetailActivity.this, DateUtil.formatYMD(DateUtil.currentTime()));
                            }
                        }
                    }

                    @Override
                    public void onError(Platform _platform, int _i, Throwable _throwable) {
                    }

                    @Override
                    public void onCancel(Platform _platform, int _i) {

                    }
                });
            } else if (_viewId == R.id.detail_text_web_ask) {
                // The publish screen is looked up by class name at run time. If that class is
                // absent, the exception is caught below and only logged.
                Intent intent = new Intent(this, Class.forName("com.dravivan.mainPro.ui.pub.MyPublishActivity"));
                intent.putExtra("orgid", mOrgId);
                startActivity(intent);
            } else if (_viewId == R.id.detail_text_web_discuss) {
                // Makes the box focusable again before asking for focus, then opens the keyboard.
                // The layout listener then swaps in the send bar.
                mEditDiscuss.setFocusable(true);
                mEditDiscuss.setFocusableInTouchMode(true);
                mEditDiscuss.requestFocus();
                showSoftKeyboard();
            } else if (_viewId == R.id.btn_discuss_send) {
                sendWord();
            } else if (_viewId == R.id.left_img_event_layout) {
                onBackClick();
            } else if (_viewId == R.id.right_img_event_layout) {
                showMenu();
            }
        } catch (Exception _e) {
            LogUtil.e(TAG, _e);
        }
    }

    /**
     * Builds a new tip dialog on each call and stores it in mPayDialog. The text watcher keeps the
     * entry a well-formed amount, and the confirm button validates it and starts bill creation.
     */
    private void showDialogMoney() {
        mPayDialog = new Dialog(this, R.style.random_dialog);
        mPayDialog.setContentView(R.layout.dialog_article_new_money);
        final EditText _moneyEdit = (EditText) mPayDialog.findViewById(R.id.dialog_article_money_edit);
        _moneyEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //删除“.”后面超过2位后的数据
                if (s.toString().contains(".")) {
                    // Keeps at most two digits after the dot. Example: "12.345" has length 6 and
                    // its dot at 2, so 6-1-2=3 > 2 and the text becomes "12.34".
                    if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                        s = s.toString().subSequence(0,
                                s.toString().indexOf(".") + 3);
                        _moneyEdit.setText(s);
                        _moneyEdit.setSelection(s.length());
                    }
                }
                //如果"."在起始位置,则起始位置自动补0
                if (s.toString().trim().substring(0).equals(".")) {
                    s = "0" + s;
                    _moneyEdit.setText(s);
                    _moneyEdit.setSelection(2);
                }

                //如果起始位置为0并且第二位跟的不是"."则无法后续输入
                if (s.toString().startsWith("0")
                        && s.toString().trim().length() > 1) {
                    if (!s.toString().substring(1, 2).equals(".")) {
                        _moneyEdit.setText(s.subSequence(0, 1));
                        _moneyEdit.setSelection(1);
                        return;
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        ImageView _imageMoneySure = (ImageView) mPayDialog.findViewById(R.id.dialog_article_money_sure_button);
        _imageMoneySure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String _moneyString = _moneyEdit.getText().toString();
                if (!TextUtils.isEmpty(_moneyString)) {
                    // BigDecimal keeps the exact typed amount for the request. The range check
                    // uses its double value.
                    BigDecimal _money = new BigDecimal(_moneyString);
                    double _moneyDouble = _money.doubleValue();
                    // Allowed range is 2 to 200 inclusive. Example: "200.00" passes and "1.99"
                    // shows the error toast.
                    if (200 >= _moneyDouble && _moneyDouble >= 2) {
                        if (!NetWorkUtil.isNetworkAvailable(OrgArticleDetailActivity.this)) {
                            ToastUtils.showMessage("请检查网络！");
                        } else {
                            // Creates a bill for the article with the exact amount. The reply
                            // comes back to callback, which launches Alipay, and the progress
                            // stays up until a later step dismisses it.
                            ServiceManager.getInstance().getIAlipayService().reqCreateAlipayBill(_money, 1, String.valueOf(mArticleId), OrgArticleDetailActivity.this);
                            mDialogHelper.showProgress(OrgArticleDetailActivity.this, "正在支付请等待");
                        }
                    } else {
                        ToastUtils.showMessage(OrgArticleDetailActivity.this, "输入金额有误，请重输！");
                    }
                } else {
                    ToastUtils.showMessage(OrgArticleDetailActivity.this, "输入金额有误，请重输！");
                }
            }
        });
        ImageView _imageMoneyCancel = (ImageView) mPayDialog.findViewById(R.id.dialog_article_money_cancel_button);
        _imageMoneyCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPayDialog.dismiss();
            }
        });
        mPayDialog.show();
    }


    /**
     * Back is always consumed here and routed to onBackClick, so a typed comment triggers a
     * confirmation instead of closing at once.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean _result;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackClick();
            _result = true;
        } else {
            _result = super.onKeyDown(keyCode, event);
        }
        return _result;
    }


    /**
     * With a draft present, finishes only when the dialog's confirm button is pressed; any other
     * button just closes the dialog. Without a draft it finishes at once.
     */
    private void onBackClick() {
        try {
            if (isHaveData()) {
                DialogUtil.showTwoButtonDialog(OrgArticleDetailActivity.this, new DialogUtil.DialogParams(null,
                        getString(R.string.publish_exit_confirm), new View.OnClickListener() {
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
     * An empty box sends nothing and gives no feedback.
     */
    private void sendWord() {
        try {
            String _content = mEditDiscuss.getText().toString();
            if (!TextUtils.isEmpty(_content)) {
                sendDiscuss(_content);
            }
        } catch (Exception _e) {
            LogUtil.e(TAG, _e);
        }

    }

    /**
     * Sends only when the org id, article id, text and the user's own id (non-zero) are all
     * present; otherwise it returns without any message. The reply goes to mJBusiCallback, not to
     * this activity's callback.
     */
    public void sendDiscuss(String _content) {
        try {
            int _id = ServiceManager.getInstance().getIAuthService().getSelfId();
            if (!TextUtils.isEmpty(mOrgId) && !TextUtils.isEmpty(mArticleId) && !TextUtils.isEmpty(_content) && _id != 0) {
                ServiceManager.getInstance().getIErHomeService().reqDiscussServices(mOrgId, "", mArticleId, _content, _id, "", mJBusiCallback);
            }
        } catch (Exception _e) {
            LogUtil.e(TAG, _e);
        }
    }

    /**
     * Shared reply handler for praise, favorites, payment and chat sharing. It dispatches on the
     * service id and then the function id, all on the UI thread, and silently ignores ids it does
     * not list.
     */
    @Override
    public void callback(final Object object, final int serviceId, final int funcId, final int errorDesc) {
        try {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    switch (serviceId) {
                        case 32:
                            switch (funcId) {
                                case IOrganizeService.FUNC_ID_OGZ_PRAISE:
                                    if (errorDesc == 0) {
                                        // false means the page is told the new praise state as
                                        // well as the icon being updated.
                                        loadZanStatus(false);
                                    } else {
                                        DialogUtil.showTip(OrgArticleDetailActivity.this, ResourceUtil.getErrorString(errorDesc));
                                    }
                                    break;
                            }
                            break;
                        case 34:
                            switch (funcId) {
                                case ICircleService.FUNC_ID_COLLECT:
                                    if (errorDesc == 0) {
                                        // The returned entity replaces the old one, so its favid
                                        // is available for a later delete.
                                        mCollectionEntity = (CollectionEntity) object;
                                        mDetailImageWebFav.setBackgroundResource(R.drawable.shoucanghou_xinxin);
                                    } else if (ErrorCode.ORG_ERROR_NOT_BOUND_TEL == errorDesc) {
                                        ResourceUtil.goToBoundTel(OrgArticleDetailActivity.this);
                                    }
                                    break;
                                case ICircleService.FUNC_ID_COLLECTD:
                                    if (errorDesc == 0) {
                                        mDetailImageWebFav.setBackgroundResource(R.drawable.shoucang_xinxin);
                                        // Cleared so the next favorite click collects again.
                                        mCollectionEntity = null;
                                    }
                                    break;
                            }
                            break;
                        case 65:
                            switch (funcId) {
                                // On success, the bill entity's getC() text is the order string
                                // handed to AlipayUtils.payAlipay, whose outcome comes back in
                                // payAlipayResult.
                                case 4259844:
                                    if (errorDesc == 0) {
                                        AlipayBillEntity _alipayBillEntity = (AlipayBillEntity) object;
                                        if (_alipayBillEntity != null) {
                                            String _orderInfo = _alipayBillEntity.getC();
                                            if (!TextUtils.isEmpty(_orderInfo)) {
                                                AlipayUtils.payAlipay(OrgArticleDetailActivity.this, _orderInfo, OrgArticleDetailActivity.this);
                                            }
                                        }
                                    } else {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                mDialogHelper.dismissProgress();
                                                ToastUtils.showMessage("支付失败");
                                            }
                                        });
                                    }
                                    break;
                                case 4259845:
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (errorDesc == 0) {
                                                // The object is an Integer on success; a value above
                                                // 0 counts as paid.
                                                int _result = (Integer) object;
                                                if (_result > 0) {
                                                    // Closes the tip dialog only on success, so the user
                                                    // can retry on failure.
                                                    mPayDialog.dismiss();
                                                    ToastUtils.showMessage("支付成功");
                                                } else {
                                                    ToastUtils.showMessage("支付失败");
                                                }
                                            }
                                            // Dismissed whatever the outcome, ending the progress
                                            // shown since the confirm button.
                                            mDialogHelper.dismissProgress();
                                        }
                                    });
                                    break;
                            }
                            break;
                        case 97:
                            // funcId is masked before comparison, so several variants of the send
                            // function are treated the same.
                            if (IImService.FUNC_ID_SEND == (funcId & 0x610100)) {
                                if (errorDesc == 0) {
                                    Toast.makeText(OrgArticleDetailActivity.this, "分享成功", Toast.LENGTH_SHORT).show();
                                } else {
                                    showErrorToast(errorDesc);
                                }
                            }
                            break;
                    }
                }
            });
        } catch (Exception _e) {
            LogUtil.e(TAG, _e);
        }
    }

    /**
     * Result of the Alipay client. Any status other than "9000" just ends the progress. Otherwise
     * the trade fields are read from the bill info and reported to the server.
     */
    @Override
    public void payAlipayResult(PayResult _payResult) {
        if (_payResult != null) {
            String _resultStatus = _payResult.getResultStatus();
            if (!TextUtils.equals(_resultStatus, "9000")) {
                mDialogHelper.dismissProgress();
            } else {
                if (TextUtils.equals(_resultStatus, "6001")) {
                    mDialogHelper.dismissProgress();
                } else {
                    PayResult.BillInfo _billInfo = _payResult.getBillInfo();
                    if (_billInfo != null) {
                        String _billNum = _billInfo.getAlipay_trade_app_pay_response().getOut_trade_no();
                        String _tradeNum = _billInfo.getAlipay_trade_app_pay_response().getTrade_no();
                        String _appId = _billInfo.getAlipay_trade_app_pay_response().getApp_id();
                        String _sellerId = _billInfo.getAlipay_trade_app_pay_response().getSeller_id();
                        BigDecimal _money = new BigDecimal(_billInfo.getAlipay_trade_app_pay_response().getTotal_amount());
                        // All four identifiers must be non-empty; otherwise nothing is reported
                        // and the progress stays shown.
                        if (!TextUtils.isEmpty(_billNum) && !TextUtils.isEmpty(_tradeNum) && !TextUtils.isEmpty(_appId) && !TextUtils.isEmpty(_sellerId)) {
                            payBill(_billNum, _tradeNum, _appId, _money, _sellerId);
                        }
                    }
                }
            }
        }
    }

    /**
     * Reports the finished trade. The reply reaches callback, which shows the outcome and closes
     * the dialog on success.
     */
    private void payBill(String _billNumber, String _tradeNumber, String _appId, BigDecimal _money, String _sellerId) {
        try {
            ServiceManager.getInstance().getIAlipayService().reqPayAlipayBill(_billNumber, _tradeNumber, _appId, _money, _sellerId, this);
        } catch (Exception _e) {
            LogUtil.e(TAG, _e);
        }
    }

    /**
     * 将字符串值转义后嵌入 javascript: 调用中的参数
     */
    private static String escapeJsValue(String _value) {
        // A null value becomes the plain text null, so the surrounding call still forms a valid
        // string.
        if (_value == null) {
            return "null";
        }
        StringBuilder _builder = new StringBuilder(_value.length());
        for (int i = 0; i < _value.length(); i++) {
            char c = _value.charAt(i);
            // Quotes, backslash, angle brackets, percent, ampersand, control characters and the
            // two JS line separators are the characters that could end the string or the URL
            // early, so each is replaced by an escape.
            if (c < 0x20 || c == '\\' || c == '\'' || c == '"' || c == '<' || c == '>'
                    || c == '%' || c == '&' || c == '\u2028' || c == '\u2029') {
                String _hex = Integer.toHexString(c);
                _builder.append("\\\\u");
                // Pads to four hex digits. Example: an apostrophe is 0x27, hex "27", so the output
                // is the backslash pair, u, then "0027".
                for (int j = _hex.length(); j < 4; j++) {
                    _builder.append('0');
                }
                _builder.append(_hex);
            } else {
                _builder.append(c);
            }
        }
        return _builder.toString();
    }

    /**
     * True only when both URLs are non-empty and share a host, ignoring case. A URL with no host
     * never matches.
     */
    private boolean isArticleHost(String _url) {
        if (TextUtils.isEmpty(_url) || TextUtils.isEmpty(mUrl)) {
            return false;
        }
        String _host = Uri.parse(mUrl).getHost();
        return _host != null && _host.equalsIgnoreCase(Uri.parse(_url).getHost());
    }

    /**
     * Sends the praise state to the page with action '0': flag 1 for praised, 0 for not.
     */
    public void parseToJs(boolean _state) {
        if (mWebView != null) {
            int i = _state ? 1 : 0;
            mWebView.loadUrl("javascript:Initialization('0',\"{'flag':'" + i + "'}\")");
        }
    }

    /**
     * Creates the WebView, adds it into the container, registers the two bridges and the clients.
     * Same-host links stay in the view, other web links open outside, and the progress bar tracks
     * the first load.
     */
    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    private void initWebParams() {
        try {
            mWebView = new WebView(this);
            WebSettings webSettings = mWebView.getSettings();
            // JavaScript is enabled because the bridges and the Initialization calls depend on it.
            // LOAD_NO_CACHE makes every load fetch the page again.
            webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
            webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
            webSettings.setSupportZoom(true);
            webSettings.setJavaScriptEnabled(true);
            webSettings.setAllowFileAccess(true);
            webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
            webSettings.setBuiltInZoomControls(true);
            webSettings.setUseWideViewPort(true);
            webSettings.setSupportMultipleWindows(true);
            webSettings.setAppCacheEnabled(true);
            webSettings.setDomStorageEnabled(true);
            webSettings.setGeolocationEnabled(true);
            webSettings.setAppCacheMaxSize(Long.MAX_VALUE);
            webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);

            ViewParent parent = mWebView.getParent();

            if (null != parent && parent instanceof ViewGroup) {
                ViewGroup parentGroup = (ViewGroup) parent;
                parentGroup.removeView(mWebView);
            }

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            // Fills the container. releaseWebView later removes it from there.
            mDetailWebViewContain.addView(mWebView, params);

            // The page reaches these objects as window.organization and window.common.
            mWebView.addJavascriptInterface(new Organization(), "organization");
            mWebView.addJavascriptInterface(new Common(), "common");

            mWebView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Only web links are intercepted. Other schemes return false, so the view
                    // handles them itself.
                    if (url.startsWith("http:") || url.startsWith("https:") || url.startsWith("www") || url.startsWith("WWW")) {
                        // Same-host links load inside the view. Other hosts go to an external
                        // viewer, and a failure to find one is only logged.
                        if (isArticleHost(url)) {
                            view.loadUrl(url);
                        } else {
                            try {
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                            } catch (Exception _e) {
                                LogUtil.e(TAG, _e);
                            }
                        }
                        return true;
                    } else {
                        return false;
                    }
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    // Marks the org as followed on the page if the local table says the user
                    // follows it. This runs for every finished page, before the host check.
                    OrganizeEntry _organizeEntry = OrganizeTable.getInstance().queryOrgainze(mOrgId);
                    if (null != _organizeEntry && _organizeEntry.isSubed()) {
                        mWebView.loadUrl("javascript:editAttention()");
                    }
                    // User details are sent only to pages on the article's own host.
                    if (!isArticleHost(url)) {
                        return;
                    }
                    UserEntity _entity = ServiceManager.getInstance().getIAuthService().getSelfInfo();
                    String _userName = _entity.getUserNickName();
                    String _mobile = _entity.getCellPhone();
                    int _uid = _entity.getUserId();
                    // Sends name, phone, user id and org id with action '1'. String values are
                    // escaped, and the numeric uid is embedded as is.
                    mWebView.loadUrl("javascript:Initialization('1',\"{'userName':'" + escapeJsValue(_userName) + "','mobile':'" + escapeJsValue(_mobile) + "','uid':" + _uid + ",'orgId':'" + escapeJsValue(mOrgId) + "'}\")");
                }
            });
            mWebView.setWebChromeClient(new WebChromeClient() {

                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    // Progress is tracked only while the bar is visible. It is hidden at 100, so
                    // later page loads show no progress.
                    if (mDetailWebProgress.getVisibility() == View.VISIBLE) {
                        LogUtil.d("newProgress=" + newProgress);
                        mDetailWebProgress.setProgress(newProgress);
                        if (newProgress == 100) {
                            mDetailWebProgress.setVisibility(View.GONE);
                        }
                    }
                }
            });
        } catch (Exception _e) {
            LogUtil.e(TAG, _e);
        }
    }

    /**
     * 查看用户资料
     */
    private void talkAction(final int _id) {
        try {
            ServiceManager.getInstance().getIFriendService().getBaseMaterial(_id, new JBusiCallback() {
                @Override
                public void callback(Object object, int serviceId, int funcId, int errorDesc) {
                    if (errorDesc == 0) {
                        final UserEntity _un = (UserEntity) object;
                        final boolean exist = UserTable.getInstance().existInUser(_un.getUserId());
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (exist) {
                                    ContactInfoActivity.actionLuanch(OrgArticleDetailActivity.this, _un);
                                } else {
                                    ContactInfoActivity.actionLuanch(OrgArticleDetailActivity.this, _un.getUserId(), _un.getUserNickName());
                                }
                            }
                        });
                    }
                }
            });
        } catch (Exception _e) {
            LogUtil.e(TAG, _e);
        }
    }


    /**
     * 添加机构关注
     */
    public void addOrgLike(final String _orgId) {
        try {
            ServiceManager.getInstance().getIOrganizeService().reqSubOrganize(_orgId, new JBusiCallback() {
                @Override
                public void callback(final Object object, final int serviceId, final int funcId, final int errorDesc) {
                    // Only the matching follow reply is handled; any other reply on this callback
                    // is ignored.
                    if (serviceId == IOrganizeService.SERVICE_ID_ORGANIZE && funcId == IOrganizeService.FUNC_ID_OGZ_USER_ATTENTION) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (errorDesc == 0) {
                                    SQLiteDatabase _database = DatabaseManager.getInstance().getDatabase();
                                    OrganizeTable.getInstance().updateOrgRight(_database, _orgId, 1);
                                    showTip(getString(R.string.guanzhu_ok_hint));
                                    mWebView.loadUrl("javascript:editAttention()");
                                } else {
                                    showTip(ResourceUtil.getErrorString(errorDesc));
                                }
                            }
                        });
                    }
                }
            });
        } catch (Exception _e) {
            LogUtil.e(TAG, _e);
        }
    }

    /**
     * 获取评论数
     */
    public void getCommentsNum(String _articled) {
        try {
            ServiceManager.getInstance().getIErHomeService().reqNumServices(_articled, new JBusiCallback() {
                @Override
                public void callback(Object object, int serviceId, int funcId, final int errorDesc) {
                    if (errorDesc == 0) {
                        final CommentsNumEntity _entity = (CommentsNumEntity) object;
                        if (_entity != null) {
                            // Kept from the reply before the UI update is posted.
                            mDiscussUrl = _entity.getU();
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (_entity != null) {
                                        // Counts above 99 show a fixed "more" text. Otherwise the
                                        // count sits between two strings, e.g. 42 gives left text
                                        // + "42" + right text.
                                        if (_entity.getC() > 99) {
                                            mDetailTextWebDiscuss.setText(getString(R.string.orgContentDetailLink_comment_more));
                                        } else {
                                            mDetailTextWebDiscuss.setText(getString(R.string.orgContentDetailLink_comment_left) + _entity.getC() + getString(R.string.orgContentDetailLink_comment_right));
                                        }
                                    }
                                }
                            });
                        }
                    }
                }
            });
        } catch (Exception _e) {
            LogUtil.e(TAG, _e);
        }
    }

    /**
     * 转发好友
     */
    private void forwardContent() {
        try {
            ComponentUtil.startForwardComponent(OrgArticleDetailActivity.this, mTitle, mLogo, mUrl, mOrgId, mOrgName);
        } catch (Exception _e) {
            LogUtil.e(TAG, _e);
        }
    }

    /**
     * 分享好友
     */
    private void forwardFriend() {
        try {
            ShareMainFriendActivity.launch(this);
        } catch (Exception _e) {
            LogUtil.e(TAG, _e);
        }
    }

    /**
     * 转发话题
     */
    private void forwardTopic() {
        try {
            ArticleToTopicEntity _articleToTopicEntity = new ArticleToTopicEntity();
            _articleToTopicEntity.setLogo(mLogo);
            _articleToTopicEntity.setTile(mTitle);
            _articleToTopicEntity.setOrgName(mOrgName);
            _articleToTopicEntity.setLinkUrl(mUrl);
            _articleToTopicEntity.setOrgId(mOrgId);
            _articleToTopicEntity.setArticleId(mArticleId);
            ArticleToTopicActivity.launch(this, _articleToTopicEntity);
        } catch (Exception _e) {
            LogUtil.e(TAG, _e);
        }
    }

    /**
     * Acts only when both the request and result codes match the friend picker. A missing chat id,
     * or a chat type left at the default -1, shows a failure toast.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == ShareMainFriendActivity.SHARE_MAIN_FRIEND_RESULT_CODE
                && requestCode == ShareMainFriendActivity.SHARE_MAIN_FRIEND_REQUEST_CODE) {
            String _chatId = data.getStringExtra("SHARE_CHAT_ID");
            int _chatType = data.getIntExtra("SHARE_CHAT_TYPE", -1);
            if (!TextUtils.isEmpty(_chatId) && -1 != _chatType) {
                shareToFriend(_chatId, _chatType);
            } else {
                ToastUtils.showMessage("分享失败！");
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Shares the article as JSON to the chosen chat. The reply reaches callback, which shows a
     * success or error toast.
     */
    private void shareToFriend(String _chatId, int _chatType) {
        try {
            ServiceManager.getInstance().getIImService().reqShareOrgContentToChat(createShareContent(), 1, "", _chatId, _chatType, this);
        } catch (Exception _e) {
            LogUtil.e(TAG, _e);
        }
    }


    /**
     * Short keys a to f hold title, logo, link, org id, org name and article id. On a
     * JSONException the empty string is returned.
     */
    private String createShareContent() {
        String s = "";
        try {
            JSONObject msg = new JSONObject();
            msg.put("a", mTitle);
            msg.put("b", mLogo);
            msg.put("c", mUrl);
            msg.put("d", mOrgId);
            msg.put("e", mOrgName);
            msg.put("f", mArticleId);
            s = msg.toString();
        } catch (JSONException e) {
            LogUtil.e(TAG, e);
        }
        return s;
    }

    /**
     * Reads the praise state for the URL's key, falling back to the full URL, and sets the icon.
     * Outside init it also pushes the state to the page.
     */
    private void loadZanStatus(boolean _isInit) {
        try {
            String fid = StringCommonUtil.getFidFormUrl(mUrl);
            fid = TextUtils.isEmpty(fid) ? mUrl : fid;
            boolean isPraised = OrganizeContentPariseStatusTable.getInstance().isPariseByMe(fid);
            mDetailImageWebZan.setBackgroundResource(isPraised ? R.drawable.detail_dianzanhou_icon : R.drawable.detail_dianzan_icon);
            if (!_isInit) {
                if (isPraised) {
                    parseToJs(true);
                } else {
                    parseToJs(false);
                }
            }
        } catch (Exception _e) {
            LogUtil.e(TAG, _e);
        }
    }

    /**
     * Loads the article with the user id sent both as an iid header and in the query string.
     */
    private void loadWebView() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("iid", String.valueOf(ServiceManager.getInstance().getIAuthService().getSelfId()));
        // A null mUrl throws here. loadData's catch then skips the comment count too.
        String _url = new String(mUrl);
        // Parameters are added only if the URL already has a query. Example: "...?x=1" with user
        // id 7 becomes "...?x=1&iid=7&isInside=1", while a URL without "?" is loaded unchanged.
        if (_url.contains("?")) {
            if (!_url.contains("&iid=")) {
                _url += "&iid=" + String.valueOf(ServiceManager.getInstance().getIAuthService().getSelfId());
            }
            if (!_url.contains("&isInside=")) {
                _url += "&isInside=1";
            }
        }
        LogUtil.d("showLink  url->" + _url);
        mWebView.loadUrl(_url, map);
    }

    /**
     * Toggles the report menu under the title bar's right icon, building it when it is missing.
     */
    private void showMenu() {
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
     * Reuses a shared menu layout, turns its second row into a report entry and hides the other
     * rows and labels. A background drawable is set so touches outside can dismiss the window.
     */
    @SuppressLint("InflateParams")
    private void initPopuptWindow() {
        View popupWindow_view = LayoutInflater.from(this).inflate(
                R.layout.search_add_windown_layout, null, false);
        ImageView _reportIcon = (ImageView) popupWindow_view.findViewById(R.id.imageView2);
        _reportIcon.setImageResource(R.drawable.jubao);
        TextView _reportLabel = (TextView) popupWindow_view.findViewById(R.id.create_group);
        _reportLabel.setText("举报");

        View _relativeJuBao = popupWindow_view.findViewById(R.id.relayout2);
        _relativeJuBao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the report page for this article with its id, title and link. The menu is
                // then closed but not nulled, so the next showMenu reuses it.
                String _reportUrl = ApplicationConstants.Report.REPORT_URL_RELEASE;
                WebViewActivity.launch(OrgArticleDetailActivity.this, _reportUrl, mArticleId, mTitle, 0, mUrl);
                mPopupWindow.dismiss();
            }
        });

        popupWindow_view.findViewById(R.id.textView2).setVisibility(View.GONE);
        popupWindow_view.findViewById(R.id.relayout1).setVisibility(View.GONE);
        popupWindow_view.findViewById(R.id.textView1).setVisibility(View.GONE);
        popupWindow_view.findViewById(R.id.relayout3).setVisibility(View.GONE);
        popupWindow_view.findViewById(R.id.textView3).setVisibility(View.GONE);
        popupWindow_view.findViewById(R.id.relayout4).setVisibility(View.GONE);
        popupWindow_view.findViewById(R.id.textView4).setVisibility(View.GONE);
        mPopupWindow = new PopupWindow(popupWindow_view);
        mPopupWindow.setWindowLayoutMode(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setFocusable(false);
    }

    @Override
    protected void onPause() {
        // Pauses and resumes the page along with the activity.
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
     * Every exit goes through finish, so the WebView is released on back, on confirm and on any
     * direct finish call.
     */
    @Override
    public void finish() {
        releaseWebView();
        super.finish();
    }

    /**
     * Detaches the WebView from its container and replaces its content with a blank page.
     */
    private void releaseWebView() {
        LogUtil.d(TAG, "releaseWebView..");
        mDetailWebViewContain.removeAllViews();
        if (mWebView != null) {
            mWebView.loadData(" ", "text/html", "UTF-8");
            System.gc();
        }
        LogUtil.d(TAG, "releaseWebView end..");
    }

    /**
     * Bridge exposed as "organization". jump opens the org detail for type 0 or follows the org
     * for type 1; param carries the org id, and any other type is ignored.
     */
    private final class Organization {
        @JavascriptInterface
        public void jump(String param, int _type) {
            switch (_type) {
                case TYPE_ORG_DETAIL:
                    OrgDetailActivity.actionLuanch(OrgArticleDetailActivity.this, param);
                    break;
                case TYPE_ORG_LIKE:
                    addOrgLike(param);
                    break;
            }
        }
    }

    /**
     * Bridge exposed as "common". The page passes an action id and a JSON string, and unknown ids
     * are ignored. Each case catches its own errors so one bad payload only logs.
     */
    private class Common {
        @JavascriptInterface
        public void action(int _mid, String _json) {
            switch (_mid) {
                case 2://私聊
                    try {
                        if (_json != null) {
                            ChatEntity _chatEntity = new Gson().fromJson(_json, ChatEntity.class);
                            // The user id from the chat payload. NO_USER_CODE means no staff is
                            // available, so a toast is shown instead of a profile.
                            int _id = _chatEntity.getU();
                            if (_id == NO_USER_CODE) {
                                ToastUtils.showMessage(OrgArticleDetailActivity.this, getString(R.string.discuss_activity_no_user_toast));
                            } else {
                                talkAction(_id);
                            }
                        }
                    } catch (Exception _e) {
                        LogUtil.e(TAG, _e);
                    }
                    break;
                case 6://话题图片
                    try {
                        if (_json != null) {
                            TopicPictureEntity _pictureEntity = new Gson().fromJson(_json, TopicPictureEntity.class);
                            if (_pictureEntity != null) {
                                ArrayList<String> _list = (ArrayList<String>) _pictureEntity.getArr();
                                if (_list != null && _list.size() != 0) {
                                    // Opens the viewer at the current picture's position in the
                                    // list. If that picture is not in the list, nothing opens.
                                    int _index = _list.indexOf(_pictureEntity.getCurrent());
                                    if (-1 != _index) {
                                        PhotoDisplayActivity.actionLuanch(OrgArticleDetailActivity.this, _index, _list, String.valueOf(1), false, -1);
                                    }
                                }
                            }
                        }
                    } catch (Exception _e) {
                        LogUtil.e(TAG, _e);
                    }
                    break;
                case 12:  //社群备注名称
                    try {
                        JSONObject _jsonObject = new JSONObject(_json);
                        // A payload without "uid" queries with uid 0.
                        int _uid = 0;
                        if (_jsonObject.has("uid"))
                            _uid = _jsonObject.getInt("uid");
                        final int _uids = _uid;
                        // Only a non-empty remark name is sent back to the page, with action '6';
                        // the loadUrl is posted to the UI thread.
                        final String _remarkName = UserTable.getInstance().queryRemarkName(_uids);
                        if (!TextUtils.isEmpty(_remarkName)) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    mWebView.loadUrl("javascript:Initialization('6',\"{'remarks':'" + escapeJsValue(_remarkName) + "','uid':'" + _uids + "'}\")");
                                }
                            });
                        }
                    } catch (Exception _e) {
                        LogUtil.e(TAG, _e);
                    }
                    break;
                case 15:
                    try {
                        if (_json != null) {
                            JSONObject _jsonArticle = new JSONObject(_json);
                            String _articleUrl = null, _articleId = null, _articleCommentId = null;
                            if (_jsonArticle.has("url")) {
                                _articleUrl = _jsonArticle.getString("url");
                            }
                            if (_jsonArticle.has("commentId")) {
                                _articleCommentId = _jsonArticle.getString("commentId");
                            }
                            if (_jsonArticle.has("articleId")) {
                                _articleId = _jsonArticle.getString("articleId");
                            }
                            // Opens the reply screen only when url, commentId and articleId are
                            // all present and this article has an org id.
                            if (!TextUtils.isEmpty(_articleUrl) && !TextUtils.isEmpty(_articleCommentId) &&
                                    !TextUtils.isEmpty(_articleId) && !TextUtils.isEmpty(mOrgId)) {
                                ArticleReplayActivity.actionLaunch(OrgArticleDetailActivity.this, mOrgId, _articleUrl, _articleCommentId, _articleId);
                            }
                        }
                    } catch (Exception _e) {
                        LogUtil.e(TAG, _e);
                    }
                    break;
                case 16://文章打赏
                    try {
                        // Opens the tip dialog, which starts the Alipay flow handled in callback
                        // and payAlipayResult.
                        showDialogMoney();
                    } catch (Exception _e) {
                        LogUtil.e(TAG, _e);
                    }
                    break;
            }
        }
    }
}
