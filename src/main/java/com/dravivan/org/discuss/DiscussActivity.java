/*
 * Comment screen: a WebView shows an article's comment page, and an input box with a send button
 * posts a new comment through DiscussEngine. initData creates the engine, which copies the launch
 * extras. initWebView loads the engine's URL only when that engine already exists. After each page
 * load, Java calls the page's Initialization function through javascript: URLs. The page calls
 * back through the "common" bridge object, either to open a user's contact page or to ask for a
 * remark name. The result of a send arrives through the DiscussEngineDelegate methods.
 */
package com.dravivan.org.discuss;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.dravivan.MyBase.MyBaseActivity;
import com.dravivan.basePro.service.JBusiCallback;
import com.dravivan.basePro.service.database.UserTable;
import com.dravivan.basePro.service.entity.UserEntity;
import com.dravivan.basePro.service.impl.ServiceManager;
import com.dravivan.component.TitleModule;
import com.dravivan.org.R;
import com.lanmenix.coreBusi.contact.ContactInfoActivity;
import com.lanmenix.coreBusi.entity.ChatEntity;
import com.lanmenix.util.LogUtil;
import com.lanmenix.util.ToastUtils;

import org.json.JSONObject;

public class DiscussActivity extends MyBaseActivity implements View.OnClickListener, DiscussEngineDelegate {
    private static final String TAG = DiscussActivity.class.getSimpleName() + "Catch";
    /**
     * User id in a page message that means no user. It produces a toast instead of opening a
     * contact page.
     */
    private static final int NO_USER_CODE = 0;
    private TitleModule mTitleModule;
    private LinearLayout mLinearSend;
    private EditText mEditDiscuss;
    private TextView mBtnSend;
    private WebView mWebView;
    private ProgressBar mWebViewProgress;
    /**
     * Maximum number of characters in the input, enforced by a LengthFilter.
     */
    private static final int MAX_WORD_INPUT_LEN = 100;
    private DiscussEngine mEngine;

    /**
     * The four values go in under DiscussEngine's keys, and DiscussEngine.setExtra reads them
     * back.
     */
    public static void actionLaunch(Context _context, String _url, String _titleId, String _orgId, String _orgName) {
        _context.startActivity(new Intent(_context, DiscussActivity.class).putExtra(DiscussEngine.COM_RUL, _url).putExtra(DiscussEngine.ARTICLE_ID, _titleId).putExtra(DiscussEngine.ARTICLE_ORG_ID, _orgId).putExtra(DiscussEngine.ARTICLE_ORG_NAME, _orgName));
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // The activity serves as both context and delegate, so send results come back to
        // onSendDiscussSuccess and onSendDiscussFailure.
        mEngine = new DiscussEngine<DiscussEngineDelegate>(this, this);
        mEngine.setExtra(this);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_discuss_layout);
        initTitle();
        initWebView();
        mEditDiscuss = (EditText) findViewByIdImpl(R.id.et_discuss);
        mEditDiscuss.requestFocus();
        mEditDiscuss.setFilters(new InputFilter[]{new InputFilter.LengthFilter(MAX_WORD_INPUT_LEN)});
        mBtnSend = (TextView) findViewByIdImpl(R.id.btn_discuss_send);
        mBtnSend.setOnClickListener(this);
    }

    @Override
    public void loadData(Bundle savedInstanceState) {

    }

    /**
     * A failure while building the title is logged and leaves mTitleModule possibly unset.
     */
    private void initTitle() {
        try {
            mTitleModule = new TitleModule(findViewById(R.id.title_container));
            mTitleModule.setActionTitle(getString(R.string.discuss_activity_title));
            mTitleModule.setActionLeftIcon(R.drawable.icon_back);
            mTitleModule.setLeftEvent(this);
            mTitleModule.setRightEvent(this);
        } catch (Exception _e) {
            LogUtil.e(TAG, _e);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The title's left area closes the screen, and the send button submits the typed text.
        // Other ids do nothing.
        if (id == R.id.left_img_event_layout) {
            finish();
        } else if (id == R.id.btn_discuss_send) {
            sendWord();
        }
    }

    private void initWebView() {
        try {
            mWebViewProgress = (ProgressBar) findViewByIdImpl(R.id.web_progress);
            mWebView = (WebView) findViewByIdImpl(R.id.discuss_web_view);
            mWebView.requestFocus();
            WebSettings _webSetting = mWebView.getSettings();
            // JavaScript must be enabled for the common bridge and the Initialization calls.
            // LOAD_NO_CACHE makes the page load from the network each time.
            _webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
            _webSetting.setCacheMode(WebSettings.LOAD_NO_CACHE);
            _webSetting.setSupportZoom(true);
            _webSetting.setJavaScriptEnabled(true);
            _webSetting.setAllowFileAccess(true);
            _webSetting.setDomStorageEnabled(true);

            // Exposes a Common instance to page scripts as the global "common", so the page can
            // call common.action(mid, json).
            mWebView.addJavascriptInterface(new Common(), "common");
            mWebView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    String _articleId = mEngine.getmArticleId();
                    int _id = mEngine.getmId();
                    mWebView.loadUrl("javascript:Initialization('" + escapeJsString(String.valueOf(_articleId)) + "'," + _id + ")");
                }
            });
            mWebView.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    super.onProgressChanged(view, newProgress);
                    // The bar is updated only while visible. Once progress reaches 100 it is
                    // hidden and stays hidden for later loads.
                    if (mWebViewProgress.getVisibility() == View.VISIBLE) {
                        mWebViewProgress.setProgress(newProgress);
                        if (100 == newProgress) {
                            mWebViewProgress.setVisibility(View.GONE);
                        }
                    }
                }
            });
            // The URL comes from the intent extras that setExtra copied into the engine.
            if (mEngine != null) {
                String _url = mEngine.getmUrl();
                mWebView.loadUrl(_url);
            }
        } catch (Exception _e) {
            LogUtil.e(TAG, _e);
        }
    }

    private class Common {
        @JavascriptInterface
        public void action(int _mid, String _json) {
            // mid 2 carries a ChatEntity JSON whose u field is a user id. mid 12 carries a JSON
            // object with an optional uid. Every other mid is ignored.
            switch (_mid) {
                case 2:
                    if (_json != null) {
                        try {
                            // Bad JSON and lookup errors are caught and logged, so the page gets
                            // no reply.
                            ChatEntity _chatEntity = new Gson().fromJson(_json, ChatEntity.class);
                            int _id = _chatEntity.getU();
                            if (_id == NO_USER_CODE) {
                                ToastUtils.showMessage(DiscussActivity.this, getString(R.string.discuss_activity_no_user_toast));
                            } else {
                                talkAction(_id);
                            }
                        } catch (Exception _e) {
                            LogUtil.e(TAG, _e);
                        }
                    }
                    break;
                case 12:
                    try {
                        JSONObject _jsonObject = new JSONObject(_json);
                        // A missing uid key leaves the uid at 0 for the remark lookup.
                        int _uids = 0;
                        if (_jsonObject.has("uid")) {
                            _uids = _jsonObject.getInt("uid");
                        }
                        final int _uid = _uids;
                        // The page gets a reply only when a non-empty remark name is stored
                        // locally for that uid.
                        final String _remarkName = UserTable.getInstance().queryRemarkName(_uid);
                        if (!TextUtils.isEmpty(_remarkName)) {
                            final String _remarkLiteral = escapeJsString(_remarkName).replace("\\", "\\\\");
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    mWebView.loadUrl("javascript:Initialization('6',\"{'remarks':'" + _remarkLiteral + "','uid':'" + _uid + "'}\")");
                                }
                            });
                        }
                    } catch (Exception _e) {
                        LogUtil.e(TAG, _e);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    private static String escapeJsString(String _value) {
        StringBuilder _sb = new StringBuilder(_value.length());
        for (int i = 0; i < _value.length(); i++) {
            char c = _value.charAt(i);
            if (c == '\'' || c == '"' || c == '\\' || c == '%' || c == '<' || c == '>' || c == '&'
                    || c < 0x20 || c == 0x2028 || c == 0x2029) {
                _sb.append(String.format("\\u%04x", (int) c));
            } else {
                _sb.append(c);
            }
        }
        return _sb.toString();
    }

    /**
     * Fetches the user's base profile, then opens the contact page on the UI thread. Users already
     * in the local UserTable are opened with the full entity, others with only their id and
     * nickname. A nonzero errorDesc opens nothing.
     */
    private void talkAction(int _id) {
        try {
            ServiceManager.getInstance().getIFriendService().getBaseMaterial(_id, new JBusiCallback() {
                @Override
                public void callback(Object object, int serviceId, int funcId, int errorDesc) {
                    if (errorDesc == 0) {
                        final UserEntity _un = (UserEntity) object;
                        // The local table is queried on the callback's thread, before the switch
                        // to the UI thread.
                        final boolean exist = UserTable.getInstance().existInUser(_un.getUserId());
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (exist) {
                                    ContactInfoActivity.actionLuanch(DiscussActivity.this, _un);
                                } else {
                                    ContactInfoActivity.actionLuanch(DiscussActivity.this, _un.getUserId(),
                                            _un.getUserNickName());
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
            String _content = mEditDiscuss.getText().toString();
            // Empty text, or a missing engine, sends nothing. The input is cleared only in
            // onSendDiscussSuccess.
            if (!TextUtils.isEmpty(_content) && mEngine != null) {
                mEngine.sendDiscuss(_content);
            }
        } catch (Exception _e) {
            LogUtil.e(TAG, _e);
        }
    }

    @Override
    public void onSendDiscussSuccess() {
        mEditDiscuss.setText("");
        if (isSoftShowing()) {
            hideSoftKeyboard();
        }
        ToastUtils.showMessage(this, getString(R.string.discuss_activity_send_success));
    }

    @Override
    public void onSendDiscussFailure() {
        ToastUtils.showMessage(this, getString(R.string.discuss_activity_send_failure));
    }

    @Override
    protected void onPause() {
        // Pausing and resuming follow the activity lifecycle so page scripts and timers pause and
        // resume with the screen.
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
            // The WebView is cleared on every call to finish, whether from the title's back area
            // or from the default back-key handling.
            releaseWebView();
            super.finish();
        } catch (Exception _e) {
            LogUtil.e(TAG, _e);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        try {
            // The back key first steps back through the WebView history. The default handling runs
            // only when there is no page to go back to.
            if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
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
            if (mWebView != null) {
                mWebView.removeAllViews();
                // true also clears the disk cache. The blank page then replaces the current
                // content, but the WebView itself is not destroyed.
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

}
