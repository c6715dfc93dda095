/*
 * Shows a topic's reply page in a WebView and lets the user post a reply from a native text box
 * under it. The page URL and the topic and comment ids come from the launch Intent through
 * TopicReplayEngine. When a page from the launch URL's host finishes loading, the signed-in user's
 * details are pushed into it through its Initialization function, and links to other hosts open
 * outside the app. Sending goes through the engine, whose delegate callbacks echo the posted text
 * into the page. The page can call back through the common bridge to open a user's contact screen.
 */
package com.dravivan.mainPro.ui.topicreplay;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.dravivan.MyBase.MyBaseActivity;
import com.dravivan.basePro.service.JBusiCallback;
import com.dravivan.basePro.service.database.UserTable;
import com.dravivan.basePro.service.entity.UserEntity;
import com.dravivan.basePro.service.entity.orgnaize.TopicCreateEntity;
import com.dravivan.basePro.service.impl.ServiceManager;
import com.dravivan.component.TitleModule;
import com.dravivan.mainPro.R;
import com.lanmenix.coreBusi.contact.ContactInfoActivity;
import com.lanmenix.coreBusi.entity.ChatEntity;
import com.lanmenix.util.LogUtil;
import com.lanmenix.util.ToastUtils;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

public class TopicReplayActivity extends MyBaseActivity implements View.OnClickListener, TopicReplayEngineDelegate {

    private static final String TAG = TopicReplayActivity.class.getSimpleName() + "Catch";

    private TopicReplayEngine mEngine;
    private WebView mWebView;
    private TitleModule mTitleModule;
    private ProgressBar mWebViewProgress;

    private EditText mEditTopicReplay;
    private TextView mBtnSend;
    private LinearLayout mLinearSend;

    /**
     * Page-supplied user id that means no user exists; Common.action shows a toast for it instead
     * of opening a contact.
     */
    private static final int NO_USER_CODE = 0;

    /**
     * Text from the latest sendWord call, kept so onSendTopicReplaySuccess can echo it into the
     * page once the server answers.
     */
    private String mContentString = "";

    /**
     * Maximum reply length in characters; the edit box's LengthFilter stops input beyond it.
     */
    private static final int MAX_WORD_INPUT_LEN = 200;

    /**
     * Starts this screen with the three extras that TopicReplayEngine.setExtra reads back; a
     * missing or zero id later makes sendWord return without sending.
     */
    public static void actionLaunch(Context _context, String _url, long _commentId, long _topicId) {
        _context.startActivity(new Intent(_context, TopicReplayActivity.class).putExtra(TopicReplayEngine.COM_RUL, _url)
                .putExtra(TopicReplayEngine.COMMENT_ID, _commentId).putExtra(TopicReplayEngine.TOPIC_ID, _topicId));
    }

    public TopicReplayActivity() {
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // The engine must exist before initView, or initWebView skips loading the page.
        mEngine = new TopicReplayEngine(this, this);
        mEngine.setExtra(this);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_topic_replay_layout);
        initTitle();
        initWebView();
        mEditTopicReplay = (EditText) findViewByIdImpl(R.id.et_topic_replay);
        mEditTopicReplay.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(MAX_WORD_INPUT_LEN)
        });
        mBtnSend = (TextView) findViewByIdImpl(R.id.btn_topic_replay_send);
        mBtnSend.setOnClickListener(this);
    }

    @Override
    public void loadData(Bundle savedInstanceState) {

    }

    private void initTitle() {
        try {
            mTitleModule = new TitleModule(findViewById(R.id.title_container));
            mTitleModule.setActionLeftIcon(R.drawable.icon_back);
            // Both title events go to onClick, where only the left icon's layout finishes the
            // screen.
            mTitleModule.setLeftEvent(this);
            mTitleModule.setRightEvent(this);
        } catch (Exception _e) {
            LogUtil.e(TAG, _e);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_img_event_layout:
                finish();
                break;
            case R.id.btn_topic_replay_send:
                sendWord();
                break;
        }
    }

    private void initWebView() {
        try {
            mWebViewProgress = (ProgressBar) findViewByIdImpl(R.id.web_progress);
            mWebView = (WebView) findViewByIdImpl(R.id.topic_replay_web_view);

            mWebView.requestFocus();
            WebSettings _webSetting = mWebView.getSettings();
            _webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
            _webSetting.setBuiltInZoomControls(true);
            _webSetting.setUseWideViewPort(true);
            _webSetting.setSupportMultipleWindows(true);
            _webSetting.setAppCacheEnabled(true);
            _webSetting.setGeolocationEnabled(true);
            _webSetting.setAppCacheMaxSize(Long.MAX_VALUE);
            _webSetting.setPluginState(WebSettings.PluginState.ON_DEMAND);
            _webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
            _webSetting.setCacheMode(WebSettings.LOAD_NO_CACHE);
            _webSetting.setSupportZoom(true);
            // JavaScript must be on for the javascript: URLs that call Initialization and for the
            // common bridge.
            _webSetting.setJavaScriptEnabled(true);
            _webSetting.setAllowFileAccess(true);
            _webSetting.setDomStorageEnabled(true);
            // Exposes Common to page scripts under the name common; only message id 2 is acted on.
            mWebView.addJavascriptInterface(new Common(), "common");

            mWebView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Links on the launch host load in this WebView; any other URL goes to an
                    // ACTION_VIEW Intent, and a missing handler is only logged.
                    if (isAppHost(url)) {
                        return false;
                    }
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (Exception _e) {
                        LogUtil.e(TAG, _e);
                    }
                    return true;
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    // Only pages on the launch host receive the user's nickname, phone and id.
                    if (!isAppHost(url)) {
                        return;
                    }
                    UserEntity _entity = ServiceManager.getInstance().getIAuthService().getSelfInfo();
                    String _userName = _entity.getUserNickName();
                    String _mobile = _entity.getCellPhone();
                    int _uid = _entity.getUserId();

                    // Mode '1' passes a JSON-like object whose strings sit in single quotes inside
                    // a double-quoted JS literal, hence escapeJsString; uid goes in as a bare
                    // number and orgId is always empty.
                    mWebView.loadUrl("javascript:Initialization('1',\"{'userName':'" + escapeJsString(_userName) + "','mobile':'"
                            + escapeJsString(_mobile) + "','uid':" + _uid + ",'orgId':''}\")");
                }
            });

            mWebView.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    super.onProgressChanged(view, newProgress);
                    // Progress is applied only while the bar is visible; once hidden at 100 it
                    // stays hidden for later page loads on this screen.
                    if (mWebViewProgress.getVisibility() != View.VISIBLE) {
                        return;
                    }
                    mWebViewProgress.setProgress(newProgress);
                    if (100 == newProgress) {
                        mWebViewProgress.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onReceivedTitle(WebView view, String title) {
                    super.onReceivedTitle(view, title);
                    // A page with no title gets a fixed fallback title instead.
                    if (!TextUtils.isEmpty(title)) {
                        mTitleModule.setActionTitle(title);
                    } else {
                        mTitleModule.setActionTitle("耳之家");
                    }
                }
            });
            if (null != mEngine) {
                String _url = mEngine.getmUrl();
                mWebView.loadUrl(_url);
            }
        } catch (Exception _e) {
            LogUtil.e(TAG, _e);
        }
    }

    /**
     * Case-insensitive host match against the launch URL: with launch host Foo, a URL with host
     * foo matches and one with host bar does not. Any null engine, launch URL, argument or launch
     * host gives false.
     */
    private boolean isAppHost(String _url) {
        if (null == mEngine || null == mEngine.getmUrl() || null == _url) {
            return false;
        }
        String _home = Uri.parse(mEngine.getmUrl()).getHost();
        return _home != null && _home.equalsIgnoreCase(Uri.parse(_url).getHost());
    }

    /**
     * Escapes text for use inside a single-quoted string that is itself embedded
     * in a double-quoted JavaScript string literal of a javascript: URL.
     */
    private static String escapeJsString(String _text) {
        // Null passes through, and the callers' string concatenation then writes the text null.
        if (_text == null) {
            return null;
        }
        String _inner = _text.replace("\\", "\\\\").replace("'", "\\'").replace("\r", "\\r").replace("\n", "\\n");
        // The second pass escapes for the outer double-quoted literal and turns % into %25 so the
        // javascript: URL's percent-decoding keeps it; e.g. a'b becomes a\'b, then a\\'b, which
        // the two JS literals decode back to a'b.
        return _inner.replace("\\", "\\\\").replace("\"", "\\\"").replace("%", "%25");
    }

    private void talkAction(int _id) {
        try {
            // Fetches the user's profile by id; on success the local UserTable decides which
            // ContactInfoActivity entry point is used, and a nonzero errorDesc does nothing.
            ServiceManager.getInstance().getIFriendService().getBaseMaterial(_id, new JBusiCallback() {
                @Override
                public void callback(Object object, int serviceId, int funcId, int errorDesc) {
                    if (errorDesc == 0) {
                        final UserEntity _un = (UserEntity) object;
                        final boolean exist = UserTable.getInstance().existInUser(_un.getUserId());
                        // Posted with runOnUiThread so the screen is opened on the main thread
                        // whatever thread delivers the callback.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (exist) {
                                    ContactInfoActivity.actionLuanch(TopicReplayActivity.this, _un);
                                } else {
                                    ContactInfoActivity.actionLuanch(TopicReplayActivity.this, _un.getUserId(), _un.getUserNickName());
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

    private void sendWord() {
        try {
            String _content = mEditTopicReplay.getText().toString();
            // Stored before validation, so an empty or rejected attempt still replaces the
            // previously kept text.
            mContentString = _content;
            // Returns silently for empty text or when either id is 0, the value setExtra leaves
            // when an extra is missing.
            if (null == _content || TextUtils.isEmpty(_content) || null == mEngine || 0 == mEngine.getmCommentId()
                    || 0 == mEngine.getmTopicId()) {
                return;
            }
            TopicCreateEntity mEntity = new TopicCreateEntity();
            // The LengthFilter normally keeps text within the limit, so this branch only shows a
            // toast.
            if (_content.length() > MAX_WORD_INPUT_LEN) {
                ToastUtils.showMessage(this, "字数过多，请重试！");
            } else {
                mEntity.setTopicContent(_content);
                // The reply targets the topic, with the comment being answered as its parent.
                mEntity.setTopicId(mEngine.getmTopicId());
                mEntity.setParentId(mEngine.getmCommentId());
                if (null != mEngine) {
                    mEngine.sendDiscuss(mEntity);
                }
            }
        } catch (Exception _e) {
            LogUtil.e(TAG, _e);
        }
    }

    @Override
    public void onSendTopicReplaySuccess(int _result) {
        // Line breaks become HTML breaks before escaping, e.g. "hi\nyo" is sent as "hi<br/>yo".
        mContentString = mContentString.replace("\n", "<br/>");
        // Mode '4' hands the just-posted text to the page's Initialization function.
        mWebView.loadUrl("javascript:Initialization('4',\"{'content':'" + escapeJsString(mContentString) + "'}\")");
        ToastUtils.showMessage(this, "回复成功");
        // The box is cleared and the keyboard closed only after success; on failure the text stays
        // for another try.
        mEditTopicReplay.setText("");
        if (isSoftShowing()) {
            hideSoftKeyboard();
        }
    }

    @Override
    public void onSendTopicReplayFailure() {
        ToastUtils.showMessage(this, "回复失败");
    }

    @Override
    protected void onPause() {
        try {
            if (mWebView != null) {
                mWebView.onPause();
            }
            super.onPause();
        } catch (Exception _e) {
            LogUtil.e(TAG, _e);
        }
    }

    @Override
    protected void onResume() {
        try {
            if (mWebView != null) {
                mWebView.onResume();
            }
            super.onResume();
        } catch (Exception _e) {
            LogUtil.e(TAG, _e);
        }

    }

    @Override
    public void finish() {
        try {
            // The WebView is cleared before the Activity finishes, whether via the back icon or
            // system back.
            releaseWebView();
            super.finish();
        } catch (Exception _e) {
            LogUtil.e(TAG, _e);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        try {
            // Back steps through the page history first and leaves the screen only when there is
            // none.
            if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) {
                mWebView.goBack();
                return true;
            }
        } catch (Exception _e) {
            LogUtil.e(TAG, _e);
            return super.onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }

    private void releaseWebView() {
        try {
            if (null != mWebView) {
                // Drops child views, cache, form data and history, then replaces the page with a
                // blank document.
                mWebView.removeAllViews();
                mWebView.clearCache(true);
                mWebView.clearFormData();
                mWebView.clearHistory();
                mWebView.loadData(" ", "text/html", "UTF-8");
                System.gc();
            }
        } catch (Exception _e) {
            LogUtil.e(TAG, _e);
        }
    }

    /**
     * Bridge for page scripts: action takes a message id and a JSON payload, and only id 2 is
     * handled, reading a user id from field u of a ChatEntity.
     */
    private class Common {
        @JavascriptInterface
        public void action(int _mid, String _json) {
            switch (_mid) {
                case 2:
                    if (_json != null) {
                        try {
                            ChatEntity _chatEntity = new Gson().fromJson(_json, ChatEntity.class);
                            int _id = _chatEntity.getU();
                            // An id of 0 means no user and shows a toast; any other id opens that
                            // user's contact screen through talkAction.
                            if (_id == NO_USER_CODE) {
                                ToastUtils.showMessage(TopicReplayActivity.this,
                                        TopicReplayActivity.this.getString(R.string.discuss_activity_no_user_toast));
                            } else {
                                talkAction(_id);
                            }
                        } catch (Exception _e) {
                            LogUtil.e(TAG, _e);
                        }
                    }
                    break;
            }
        }

    }

}
