/*
 * Shows an article's reply page in a WebView and lets the user post a text reply to one comment on
 * it. The launch intent carries the org, URL, comment and article ids, and ArticleReplayEngine
 * reads them back. The activity loads the URL and, for pages on the same host, passes the
 * signed-in user's details to the page through a javascript: call. Typed replies go out through
 * the engine. On success the delegate callback pushes the HTML-encoded reply into the page and
 * clears the input. The page calls back through the "common" JavaScript object to open the contact
 * screen for a user id.
 */
package com.dravivan.org.article;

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
import com.dravivan.basePro.service.impl.ServiceManager;
import com.dravivan.component.TitleModule;
import com.dravivan.org.R;
import com.lanmenix.coreBusi.contact.ContactInfoActivity;
import com.lanmenix.coreBusi.entity.ChatEntity;
import com.lanmenix.util.LogUtil;
import com.lanmenix.util.ToastUtils;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.util.Locale;

public class ArticleReplayActivity extends MyBaseActivity implements View.OnClickListener, ArticleReplayEngineDelegate{

    private static final String TAG = ArticleReplayActivity.class.getSimpleName()+"Catch";

    //限制字数
    private static final int MAX_WORD_INPUT_LEN = 200;

    //无此用户
    private static final int NO_USER_CODE = 0;


    //限制输入及编辑文本
    private EditText mEditArticleReplay;

    private LinearLayout mLinearSend;
    private TextView mBtnSend;

    private TitleModule mTitleModule;
    private WebView mWebView;
    private ProgressBar mWebViewProgress;

    private ArticleReplayEngine mEngine;

    /**
     * Last text read by sendWord, kept so onSendArticleReplaySuccess can echo the same reply into
     * the page. Every send attempt overwrites it, including attempts that are never sent.
     */
    private String mContentString = "";

    /**
     * Puts the four extras that ArticleReplayEngine.setExtra reads back. The URL is the page
     * initWebView loads, and its host decides which links count as the app's own.
     */
    public static void actionLaunch(Context _context,String _orgId,String _url,String _commentId,String _articleId){
        _context.startActivity(new Intent(_context,ArticleReplayActivity.class)
                .putExtra(ArticleReplayEngine.ARTICLE_ORGID,_orgId)
                .putExtra(ArticleReplayEngine.COM_RUL,_url).putExtra(ArticleReplayEngine.COMMENT_ID,_commentId)
                .putExtra(ArticleReplayEngine.ARTICLE_ID,_articleId));
    }


    @Override
    public void initData(Bundle savedInstanceState) {
        // The activity is both context and delegate, so engine results arrive in
        // onSendArticleReplaySuccess and onSendArticleReplayFailure. The engine must exist and
        // hold the extras before initWebView asks it for the URL, or no page is loaded.
        mEngine = new ArticleReplayEngine<ArticleReplayEngineDelegate>(this,this);
        mEngine.setExtra(this);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_article_replay_layout);
        initTitle();
        initWebView();
        mEditArticleReplay = (EditText) findViewByIdImpl(R.id.et_topic_replay);
        // Caps typed and pasted text at MAX_WORD_INPUT_LEN characters.
        mEditArticleReplay.setFilters(new InputFilter[]{new InputFilter.LengthFilter(MAX_WORD_INPUT_LEN)});
        mBtnSend = (TextView) findViewByIdImpl(R.id.btn_topic_replay_send);
        mBtnSend.setOnClickListener(this);
    }

    @Override
    public void loadData(Bundle savedInstanceState) {

    }


    private void initTitle(){
        try{
            mTitleModule = new TitleModule(findViewById(R.id.title_container));
            mTitleModule.setActionLeftIcon(R.drawable.icon_back);
            mTitleModule.setLeftEvent(this);
            mTitleModule.setRightEvent(this);
        }catch(Exception _e){
            LogUtil.e(TAG,_e);
        }
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // The left title icon finishes the activity (which also releases the WebView); the send
        // button posts the reply.
        if(viewId == R.id.left_img_event_layout){
            finish();
        }else if(viewId == R.id.btn_topic_replay_send){//回复
            sendWord();
        }
    }

    /*
    加载web
     */
    private void initWebView(){
        try{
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
            _webSetting.setJavaScriptEnabled(true);
            _webSetting.setAllowFileAccess(true);
            _webSetting.setDomStorageEnabled(true);
            // Page scripts reach Common as the object named common and call common.action(mid,
            // json) to ask the activity for native actions.
            mWebView.addJavascriptInterface(new Common(),"common");
            mWebView.setWebViewClient(new WebViewClient(){
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Links on the same host as the start URL load inside this WebView. Any other
                    // link goes to the system as an ACTION_VIEW intent, and returning true stops
                    // the WebView from loading it. If no app can open it, startActivity throws and
                    // the link is only logged.
                    if(isAppHost(url)){
                        return false;
                    }
                    try{
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    }catch(Exception _e){
                        LogUtil.e(TAG,_e);
                    }
                    return true;
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    // Pages from other hosts never receive the user's details.
                    if(!isAppHost(url)){
                        return;
                    }
                    UserEntity _entity = ServiceManager.getInstance().getIAuthService().getSelfInfo();
                    String _userName = _entity.getUserNickName();
                    String _mobile = _entity.getCellPhone();
                    int _uid = _entity.getUserId();
                    // Mode '1' hands the page the signed-in user's name, mobile and uid once each
                    // page of its own host finishes loading. The uid is an int and is inserted
                    // unquoted. orgId is always sent empty here.
                    mWebView.loadUrl("javascript:Initialization('1',\"{'userName':'"+toScriptValue(_userName)+"','mobile':'"+toScriptValue(_mobile)+"','uid':"+_uid+",'orgId':''}\")");
                }
            });

            mWebView.setWebChromeClient(new WebChromeClient(){
                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    super.onProgressChanged(view, newProgress);
                    // The bar is only updated while visible. Once it is hidden at 100, nothing
                    // here shows it again, so later page loads show no progress.
                    if(mWebViewProgress.getVisibility() == View.VISIBLE){
                        mWebViewProgress.setProgress(newProgress);
                        if(100 == newProgress){
                            mWebViewProgress.setVisibility(View.GONE);
                        }
                    }
                }

                @Override
                public void onReceivedTitle(WebView view, String title) {
                    super.onReceivedTitle(view, title);
                    // Falls back to a fixed app title when the page gives none.
                    if(!TextUtils.isEmpty(title)){
                        mTitleModule.setActionTitle(title);
                    }else{
                        mTitleModule.setActionTitle("耳之家");
                    }
                }
            });

            //加载web
            if(mEngine != null){
                // The URL comes from the launch extras read by the engine.
                String _url = mEngine.getmUrl();
                mWebView.loadUrl(_url);
            }

        }catch(Exception _e){
            LogUtil.e(TAG,_e);
        }
    }

    private boolean isAppHost(String _url){
        // A null engine, start URL or link gives false, so such links open externally. Hosts are
        // compared ignoring case, so hosts differing only in letter case match. A URL with no host
        // never matches.
        if(null == mEngine || null == mEngine.getmUrl() || null == _url){
            return false;
        }
        String _home = Uri.parse(mEngine.getmUrl()).getHost();
        return _home != null && _home.equalsIgnoreCase(Uri.parse(_url).getHost());
    }


    /*
    立即对话后的方法
     */
    private void talkAction(int _id){
        // Looks up the user's base material by id; with errorDesc 0 the result object is a
        // UserEntity. Users already in the local UserTable open the contact screen with the full
        // entity, others with just id and nickname. The launch is posted with runOnUiThread so it
        // runs on the main thread whichever thread delivers the callback. A nonzero errorDesc does
        // nothing.
        try{
            ServiceManager.getInstance().getIFriendService().getBaseMaterial(_id, new JBusiCallback() {
                @Override
                public void callback(Object object, int serviceId, int funcId, int errorDesc) {
                    if(errorDesc == 0){
                        UserEntity _un = (UserEntity) object;
                        boolean exist = UserTable.getInstance().existInUser(_un.getUserId());
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if(exist){
                                    ContactInfoActivity.actionLuanch(ArticleReplayActivity.this, _un);
                                }
                                else{
                                    ContactInfoActivity.actionLuanch(ArticleReplayActivity.this, _un.getUserId(), _un.getUserNickName());
                                }
                            }
                        });
                    }
                }
            });
        }catch(Exception _e){
            LogUtil.e(TAG,_e);
        }
    }

    //发送回复
    private void sendWord(){
        try{
            // Sends only when the text is non-empty and both article and comment ids are set;
            // otherwise it returns without any message. The engine also needs a non-empty org id
            // and skips the request, with no callback, when it is empty.
            String _content = mEditArticleReplay.getText().toString();     //读取
            mContentString = _content;
            if(!TextUtils.isEmpty(_content) && mEngine != null){
                String _articleId = mEngine.getArticleId();
                String _commentId = mEngine.getmCommentId();
                if(!TextUtils.isEmpty(_articleId) && !TextUtils.isEmpty(_commentId)){
                    if(_content.length() > MAX_WORD_INPUT_LEN){
                        ToastUtils.showMessage(this,"字数过多，请重试！");
                    }else{
                        if(mEngine != null){
                            mEngine.sendDiscussReplay(_content);
                        }
                    }
                }
            }
        }catch(Exception _e){
            LogUtil.e(TAG,_e);
        }
    }


    @Override
    public void onSendArticleReplaySuccess(int _result) {
        // The reply is HTML-encoded so markup typed by the user shows as text, and newlines become
        // br tags. For example, a<b followed by a newline becomes a&lt;b<br/>. Mode '4' then hands
        // it to the page.
        mContentString = TextUtils.htmlEncode(mContentString).replace("\n","<br/>");//换行转为网页换行
        mWebView.loadUrl("javascript:Initialization('4',\"{'content':'"+toScriptValue(mContentString)+"'}\")");
        ToastUtils.showMessage(this,"回复成功");
        mEditArticleReplay.setText("");
        if(isSoftShowing()){
            hideSoftKeyboard();
        }
    }

    /**
     * Escapes a value twice for a JavaScript string nested inside another. The inner pass doubles
     * each backslash and turns each quote, apostrophe or control character into a backslash-u
     * escape of four hex digits, for the single-quoted text the page receives. The outer pass
     * escapes for the double-quoted literal in the javascript: URL: any character outside
     * printable ASCII, plus backslash, quotes, percent, < and >, gets the same kind of escape. For
     * example, a'b becomes a, backslash, u0027, b; the outer pass then writes that backslash as
     * u005c, so the literal decodes back to the inner form. A null value is written as the text
     * null.
     */
    private static String toScriptValue(String _value){
        String _text = String.valueOf(_value);
        StringBuilder _inner = new StringBuilder();
        for(int i = 0; i < _text.length(); i++){
            char c = _text.charAt(i);
            if(c == '\\'){
                _inner.append("\\\\");
            }else if(c == '\'' || c == '"' || c < 0x20){
                _inner.append(String.format(Locale.US, "\\u%04x", (int) c));
            }else{
                _inner.append(c);
            }
        }
        StringBuilder _outer = new StringBuilder();
        for(int i = 0; i < _inner.length(); i++){
            char c = _inner.charAt(i);
            if(c < 0x20 || c > 0x7e || c == '\\' || c == '"' || c == '\'' || c == '%' || c == '<' || c == '>'){
                _outer.append(String.format(Locale.US, "\\u%04x", (int) c));
            }else{
                _outer.append(c);
            }
        }
        return _outer.toString();
    }

    @Override
    public void onSendArticleReplayFailure() {
        ToastUtils.showMessage(this,"回复失败");
    }


    @Override
    protected void onPause() {
        // The WebView is paused and resumed together with the activity.
        try{
            if(mWebView != null){
                mWebView.onPause();
            }
            super.onPause();
        }catch(Exception _e){
            LogUtil.e(TAG,_e);
        }
    }

    @Override
    protected void onResume() {
        try{
            if(mWebView != null){
                mWebView.onResume();
            }
            super.onResume();
        }catch(Exception _e){
            LogUtil.e(TAG,_e);
        }
    }

    @Override
    public void finish() {
        try{
            // The WebView is cleared before every finish, whether from the title icon or
            // elsewhere.
            releaseWebView();
            super.finish();
        }catch(Exception _e){
            LogUtil.e(TAG,_e);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        try{
            // Back first steps through the WebView's history. Only when there is no page to go
            // back to does the key reach the default handling.
            if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) {
                mWebView.goBack();
                return true;
            }
        }catch(Exception _e){
            LogUtil.e(TAG,_e);
            return super.onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }

    private void releaseWebView(){
        try{
            if(mWebView != null){
                // Clears cache, form data and history, then replaces the current page with a
                // one-space blank page.
                mWebView.removeAllViews();
                mWebView.clearCache(true);
                mWebView.clearFormData();
                mWebView.clearHistory();
                mWebView.loadData(" ","text/html","UTF-8");
                System.gc();
            }
        }catch(Exception _e){
            LogUtil.e(TAG,_e);
        }
    }

    /**
     * 提供给界面回调的接口
     */
    private class Common{
        /**
         * Only mid 2 is handled. The JSON is read as a ChatEntity whose u value is the user id to
         * talk to; NO_USER_CODE (0) shows a toast, and any other id goes to talkAction. Other mid
         * values and a null JSON are ignored, and JSON that Gson cannot parse is logged.
         */
        @JavascriptInterface
        public void action(int _mid,String _json){

            switch (_mid){

                case 2:{//与TA立即对话
                    if(_json != null){
                        try{
                            ChatEntity _chatEntity = new Gson().fromJson(_json, ChatEntity.class);
                            int _id = _chatEntity.getU();
                            if(_id == NO_USER_CODE){
                                ToastUtils.showMessage(ArticleReplayActivity.this,getString(R.string.discuss_activity_no_user_toast));
                            }else{
                                talkAction(_id);
                            }

                        }catch(Exception _e){
                            LogUtil.e(TAG,_e);
                        }

                    }
                }break;

            }
        }
    }

}
