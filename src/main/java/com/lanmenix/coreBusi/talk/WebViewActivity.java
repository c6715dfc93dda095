/*
 * Shows a web page passed in by Intent extras inside a Tencent smtt WebView, with a title bar, a
 * progress bar, an offline view and an optional share or forward button. The static launch
 * overloads pack the extras, and onCreate reads them in initData; initView then builds the views,
 * configures the WebView through initWebParams and loads the URL. The page and the app talk
 * through JavaScript: the page calls the bridge object named common with a numeric action code and
 * a JSON string, and the app answers by loading javascript:Initialization(code, json) URLs. These
 * answers carry user data, report data, an uploaded photo id or a remark name. Bridge actions run
 * only while the page being loaded has the same host as the launch URL.
 */
package com.lanmenix.coreBusi.talk;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.ProgressBar;

import com.dravivan.basePro.service.Interface.ICircleService;
import com.earhome.ShareUtil;
import com.google.gson.Gson;
import com.dravivan.basePro.DialogListener;
import com.dravivan.basePro.module.fhttp.FHttpCallback;
import com.dravivan.basePro.module.fhttp.FHttpProgressor;
import com.dravivan.basePro.module.fhttp.FHttpUtil;
import com.dravivan.basePro.module.file.FileParam;
import com.dravivan.basePro.module.file.FileType;
import com.dravivan.basePro.module.file.FileUpDownUtil;
import com.dravivan.basePro.module.photo.PhotoActivity;
import com.dravivan.basePro.service.JBusiCallback;
import com.dravivan.basePro.service.database.UserTable;
import com.dravivan.basePro.service.entity.UserEntity;
import com.dravivan.basePro.service.impl.ServiceManager;
import com.dravivan.basePro.util.ComponentUtil;
import com.dravivan.basePro.util.ResourceUtil;
import com.dravivan.basePro.util.SoundUtil;
import com.dravivan.component.TitleModule;
import com.dravivan.fileshare.FileStatusController;
import com.lanmenix.coreBusi.R;
import com.lanmenix.coreBusi.contact.ContactInfoActivity;
import com.lanmenix.coreBusi.entity.ChatEntity;
import com.lanmenix.coreBusi.entity.JoinLiveEntity;
import com.lanmenix.networkbase.protocol.LogoutCallback;
import com.lanmenix.util.DialogUtil;
import com.lanmenix.util.FileUtil;
import com.lanmenix.util.LogUtil;
import com.lanmenix.util.ToastUtils;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 通用h5页面
 */
public class WebViewActivity extends PhotoActivity implements DownloadListener {
    private static final String TAG = WebViewActivity.class.getName();

    /**
     * Intent extra keys shared by the launch overloads and initData; each value is read back under
     * the same constant it was written with.
     */
    private static final String URL    = "URL";
    private static final String ORG    = "ORG";
    private static final String TITLE  = "TITLE";
    private static final String SHARE  = "SHARE";
    private static final String SRC_ID = "SRC_ID";
    private static final String LOGO = "LOGO";
    /**
     * Value of WEBVIEW_TYPE that makes initView add a share-sheet button.
     */
    public static final int WEB_VIEW_EVENTS_SHARE = 1;
    /**
     * Static, so one value is shared by every instance; initData rewrites it on each create and
     * falls back to 0 when the extra is absent.
     */
    private static int mWebViewType        = 0;
    private static final String WEBVIEW_TYPE                     = "WEBVIEW_TYPE";
    private static final String CONTENT_TYPE = "CONTENT_TYPE";
    private static final String REPORT_URL = "REPORT_URL";
    private static final String NAME = "NAME";

    /**
     * Stores only the URL and the org id. Null arguments are skipped, but empty strings are still
     * stored, unlike the overloads below that test with TextUtils.isEmpty.
     */
    public static void launch(final Context _context, final String _url, final String _orgId) {
        Intent _intent = new Intent(_context, WebViewActivity.class);
        if (_url != null) {
            _intent.putExtra(URL, _url);
        }
        if (_orgId != null) {
            _intent.putExtra(ORG, _orgId);
        }
        _context.startActivity(_intent);

    }

    /**
     * 含有标题的呼叫
     *
     * @param _context
     * @param _url
     * @param _content
     * @param _type
     */
    public static void launch(final Context _context, final String _url, final String _content,int _type) {
        // _content becomes the TITLE extra, and _type is always stored; a _type equal to
        // WEB_VIEW_EVENTS_SHARE gives the page a share button.
        Intent _intent = new Intent(_context, WebViewActivity.class);
        if (_url != null) {
            _intent.putExtra(URL, _url);
        }
        if (_content != null) {
            _intent.putExtra(TITLE, _content);
        }
        _intent.putExtra(WEBVIEW_TYPE,_type);
        _context.startActivity(_intent);
    }

    public static void launch(final Context _context, final String _url, final String _contentId,
                              final String _contentTitle, final int _contentType, final String _reportUrl) {
        // Launches content that can be reported. _contentType is always stored, and any value
        // other than -1 makes onPageFinished push the source id, title, type and report URL to the
        // page.
        Intent _intent = new Intent(_context, WebViewActivity.class);
        if (!TextUtils.isEmpty(_url)) {
            _intent.putExtra(URL, _url);
        }
        if (!TextUtils.isEmpty(_contentId)) {
            _intent.putExtra(SRC_ID, _contentId);
        }
        if (!TextUtils.isEmpty(_contentTitle)) {
            _intent.putExtra(TITLE, _contentTitle);
        }
        if (!TextUtils.isEmpty(_reportUrl)) {
            _intent.putExtra(REPORT_URL, _reportUrl);
        }
        _intent.putExtra(CONTENT_TYPE, _contentType);
        _context.startActivity(_intent);
    }

    public static void launch(final Context _context, final String _url, final String _orgId,
                              final boolean _share, final String _title, final String _logo,
                              final String _srcId, final String _name) {
        // Launches a page that can be forwarded. The forward button appears when _share is true,
        // but a tap only acts when title, logo, URL, source id and name are all non-empty.
        Intent _intent = new Intent(_context, WebViewActivity.class);
        if (!TextUtils.isEmpty(_url)) {
            _intent.putExtra(URL, _url);
        }
        if (!TextUtils.isEmpty(_orgId)) {
            _intent.putExtra(ORG, _orgId);
        }
        _intent.putExtra(SHARE, _share);
        if (!TextUtils.isEmpty(_title)) {
            _intent.putExtra(TITLE, _title);
        }
        if(!TextUtils.isEmpty(_logo)){
            _intent.putExtra(LOGO, _logo);
        }
        if (!TextUtils.isEmpty(_srcId)) {
            _intent.putExtra(SRC_ID, _srcId);
        }
        if(!TextUtils.isEmpty(_name)){
            _intent.putExtra(NAME, _name);
        }
        _context.startActivity(_intent);
    }

    private WebView       webView;
    private ProgressBar   webProgress;
    private TitleModule   titlemodule;
    private String        mUrl;
    private String        mOrgId;
    private boolean       mShare;
    private String        mTitle;
    private String        mLogo;
    private String        mSrcId;
    private String        mName;
    /**
     * Offline view, shown by onReceivedError when neither mobile nor Wi-Fi is connected and hidden
     * again by onPageFinished.
     */
    private View          no_net_connectivity;
    private View          tv_loading;
    private View          tv_reload;
    /**
     * Last error code from onReceivedError, reset to 0 by the reload button; onPageFinished hides
     * the offline view only while this is zero or positive.
     */
    private int           loadErrorCode;
    /**
     * Labels of the photo source menu opened by bridge action 4.
     */
    private String []mItems = {"从手机相册选取","拍照"};
    /**
     * -1 means there is no report data; only the report-content launch overload stores another
     * value.
     */
    private int mContentType = -1;
    private String mReportUrl;
    /**
     * Starts true and stays true if initData fails before it reads the auth service; bridge action
     * 10 with type 0 sends visitors to phone binding.
     */
    private boolean mIsVisitor = true;
    /**
     * URL of the page now loading. It is written in onPageStarted and read by isLaunchHostPage
     * from the JavaScript bridge, which runs off the UI thread; volatile makes the latest write
     * visible there.
     */
    private volatile String mPageUrl;

    /**
     * Checked in bridge action 2 before any friend-service lookup is made.
     */
    private static final int NO_USER_CODE = 0;//没有该用户

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // initData must run first, because initView reads the mShare, mWebViewType, mTitle and
        // mUrl values it fills.
        initData(savedInstanceState);

        initView(savedInstanceState);

        loadData(savedInstanceState);

    }

    /**
     * Copies the Intent extras into fields. All reads share one try block, so an exception leaves
     * every later field at its default.
     */
    public void initData(Bundle savedInstanceState) {

        try {
            mUrl = getIntent().getStringExtra(URL);
            mOrgId = getIntent().getStringExtra(ORG);
            mShare = getIntent().getBooleanExtra(SHARE, false);
            mWebViewType = getIntent().getIntExtra(WEBVIEW_TYPE, 0);
            mTitle = getIntent().getStringExtra(TITLE);
            // Normalised to an empty string so the string building in onPageFinished never sees
            // null; the share checks still treat it as missing.
            if (TextUtils.isEmpty(mTitle)) {
                mTitle = "";
            }
            mLogo = getIntent().getStringExtra(LOGO);
            mSrcId = getIntent().getStringExtra(SRC_ID);
            mName = getIntent().getStringExtra(NAME);

            mContentType = getIntent().getIntExtra(CONTENT_TYPE,-1);
            mReportUrl = getIntent().getStringExtra(REPORT_URL);

            mIsVisitor = ServiceManager.getInstance().getIAuthService().isVisitor();
        } catch (Exception _e) {
            LogUtil.e(TAG, _e);
        }
    }

    /**
     * Builds the layout, wires the reload, back and optional share buttons, configures the WebView
     * and loads mUrl. A failure anywhere is only logged, and a failure before initWebParams leaves
     * webView null.
     */
    public void initView(Bundle savedInstanceState) {

        try {
            setContentView(R.layout.activity_webview);
            getWindow().setFormat(PixelFormat.TRANSLUCENT);

            webProgress = (ProgressBar) findViewById(R.id.web_progress);
            no_net_connectivity = findViewById(R.id.no_net_connectivity);
            tv_loading = findViewById(R.id.tv_loading);
            tv_reload = findViewById(R.id.tv_reload);
            // Reload clears the current view and reloads it. It also shows the progress bar again
            // so onProgressChanged resumes updating it, and it resets loadErrorCode so a
            // successful load can hide the offline view.
            tv_reload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    webView.clearView();
                    webView.reload();
                    webProgress.setVisibility(View.VISIBLE);
                    loadErrorCode = 0;
                }
            });

            titlemodule = new TitleModule(findViewById(R.id.title_container));
            titlemodule.showActionLeftIcon(true);
            // The back arrow closes through the overridden finish, which releases the WebView
            // first.
            titlemodule.setLeftEvent(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WebViewActivity.this.finish();
                }
            });
            if (mShare){
                titlemodule.setActionRightText(getString(R.string.my_live_activity_title_right));
                titlemodule.setRightEvent(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The forward component needs all five values; if any of them is empty the
                        // tap does nothing.
                        if(!TextUtils.isEmpty(mTitle)
                                && !TextUtils.isEmpty(mLogo)
                                && !TextUtils.isEmpty(mUrl)
                                && !TextUtils.isEmpty(mSrcId)
                                && !TextUtils.isEmpty(mName)){
                            ComponentUtil.startForwardComponent(WebViewActivity.this, mTitle, mLogo, mUrl, mSrcId, mName);
                        }
                    }
                });
            }

            // Set after the mShare branch, so when both apply, this text and this listener are
            // applied last.
            if(mWebViewType == WEB_VIEW_EVENTS_SHARE){
                titlemodule.setActionRightText(getString(R.string.my_live_activity_title_right));
                titlemodule.setRightEvent(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only the title and the URL are passed to the share sheet; the other
                        // arguments are null.
                        if(!TextUtils.isEmpty(mUrl)
                                && !TextUtils.isEmpty(mTitle)){
                            ShareUtil.showShare(WebViewActivity.this,null,mTitle,null,mUrl,null);
                        }
                    }
                });
            }
            // initWebParams assigns webView, so it must come before loadUrl; a null mUrl leaves
            // the view blank.
            initWebParams();
            if (mUrl != null) {
                webView.loadUrl(mUrl);
            }
        } catch (Exception _e) {
            LogUtil.e(TAG, _e);
        }

    }

    public void loadData(Bundle savedInstanceState) {
    }

    /**
     * 初始化网页参数
     */
    private void initWebParams() {
        try {
            webView = (WebView) findViewById(R.id.webview);

            WebSettings webSettings = webView.getSettings();
            webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
            webSettings.setBuiltInZoomControls(true);
            webSettings.setUseWideViewPort(true);
            webSettings.setSupportMultipleWindows(true);
            webSettings.setAppCacheEnabled(true); /*
             * 启用或禁用应用程序缓存。设置此WebView客户端的应用程序缓存启用状态。
			 */
            webSettings.setGeolocationEnabled(true);
            // Long.MAX_VALUE leaves the app cache size without a practical limit.
            webSettings.setAppCacheMaxSize(Long.MAX_VALUE);
            webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);
            webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
            // LOAD_NO_CACHE makes each load go to the network even though the app cache is enabled
            // above.
            webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

            webSettings.setSupportZoom(true);
            webSettings.setJavaScriptEnabled(true);
            webSettings.setAllowFileAccess(true);
            webSettings.setDomStorageEnabled(true);
            // Downloads go to onDownloadStart, which hands the URL to another app.
            webView.setDownloadListener(this);
            webView.requestFocus();


            // Exposes a Common instance to page scripts under the name common; its action method
            // is the only page-to-app channel.
            webView.addJavascriptInterface(new Common(),"common");


            webView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // tel: links go to the system through ACTION_VIEW. Every other URL is reloaded
                    // in this view with an iid header carrying the signed-in user id. Returning
                    // true in both cases means the WebView never follows a link by itself.
                    if (url.startsWith("tel:")) {
                        Intent _intent = new Intent(Intent.ACTION_VIEW, Uri
                                .parse(url));
                        startActivity(_intent);
                    }else {
                        Map<String, String> map = new HashMap<>();
                        map.put("iid",String.valueOf(ServiceManager.getInstance().getIAuthService().getSelfId()));
                        view.loadUrl(url,map);
                    }
                    return true;
                }

                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                    // Records the error, then picks what to show. With mobile or Wi-Fi connected,
                    // code -14 gets a small inline not-found page and any other code gets the
                    // bundled webview_error.html asset. With neither connected, the offline view
                    // is shown.
                    loadErrorCode = errorCode;
                    ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
                    NetworkInfo mobNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                    NetworkInfo wifiNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                    if ((mobNetInfo != null && mobNetInfo.isConnected()) || (wifiNetInfo != null && wifiNetInfo.isConnected())) {
                        if (errorCode == -14) {
                            String errorHtml = "<html><body><h1>Page not find!</h1></body></html>";
                            view.loadData(errorHtml, "text/html", "UTF-8");
                        } else {
                            view.loadUrl("file:///android_asset/webview_error.html");
                        }
                    }else {
                        no_net_connectivity.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                    // Stored for isLaunchHostPage; each page start updates it, so bridge checks
                    // follow the page now loading.
                    mPageUrl = url;
                    tv_loading.setVisibility(View.GONE);
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    // Runs after every finished load, so the user data below is pushed to the page
                    // again on each navigation.
                    super.onPageFinished(view, url);
                    if (loadErrorCode >= 0) {
                        no_net_connectivity.setVisibility(View.GONE);
                    }
                    UserEntity _entity = ServiceManager.getInstance().getIAuthService().getSelfInfo();
                    String _userName = _entity.getUserNickName();
                    String _mobile = _entity.getCellPhone();
                    int _uid = _entity.getUserId();
                    // Sends Initialization code '1' with user name, mobile, uid and org id. The
                    // string values go through escapeJs because they sit inside quoted literals of
                    // the javascript: URL, while uid is an int and is appended as is.
                    webView.loadUrl("javascript:Initialization('1',\"{'userName':'" + escapeJs(_userName) + "','mobile':'"
                            + escapeJs(_mobile) + "','uid':" + _uid + ",'orgId':'" + escapeJs(mOrgId) + "'}\")");

                    // 投诉所需要的数据
                    if(-1 != mContentType) {
                        // Code '5' adds the report fields. reporterId is the same uid, quoted this
                        // time, and contentType stays an unquoted number.
                        webView.loadUrl("javascript:Initialization('5',\"{'titleId':'" + escapeJs(mSrcId) + "','title':'" + escapeJs(mTitle) + "'," +
                                "'contentType':" + mContentType + ",'reporterId':'" + _uid + "','url':'" + escapeJs(mReportUrl) + "'}\")");
                    }
                }

            });

            webView.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onProgressChanged(WebView view, int newProgress) {

                    // Progress is only tracked while the bar is visible. The bar hides at 100 and
                    // stays hidden until the reload button shows it again.
                    if (webProgress.getVisibility() == View.VISIBLE) {
                        webProgress.setProgress(newProgress);
                        if (newProgress == 100) {
                            webProgress.setVisibility(View.GONE);
                        }
                    }

                }

                @Override
                public void onReceivedTitle(WebView view, String title) {
                    super.onReceivedTitle(view, title);

                    // The title bar follows the page title; a null title becomes an empty one.
                    if (title == null) {
                        titlemodule.setActionTitle("");
                    }else {
                        titlemodule.setActionTitle(title);
                    }
                }
            });
        } catch (Exception _e) {

            LogUtil.e(TAG, _e);
        }
    }

    /**
     * Bridge actions 9 and 10 both route here to the phone-binding screen.
     */
    private void verifyLogin() {
        ResourceUtil.goToBoundTel(WebViewActivity.this);
    }

    /**
     * Gate for every bridge call: true only when the host of the page now loading equals the host
     * of the launch URL, ignoring case. A null mUrl, no page start yet, or a launch URL without a
     * host all give false. For example, a launch host a.b and a page host A.B pass, while a page
     * on c.b does not.
     */
    private boolean isLaunchHostPage() {
        // Read once into a local so both checks use the same value even if onPageStarted writes a
        // new one meanwhile.
        String _page = mPageUrl;
        if (mUrl == null || _page == null) {
            return false;
        }
        String _host = Uri.parse(mUrl).getHost();
        return _host != null && _host.equalsIgnoreCase(Uri.parse(_page).getHost());
    }

    /**
     * Turns a value into text that can sit inside the quoted literals of the Initialization calls;
     * a null value becomes the four letters null through String.valueOf. Each pass replaces a
     * backslash, either quote, a percent sign, any control character below 0x20 and the two
     * Unicode line and paragraph separators with a backslash-u escape of four hex digits.
     */
    private static String escapeJs(String _value) {
        String _out = String.valueOf(_value);
        for (int _pass = 0; _pass < 2; _pass++) {
            StringBuilder _sb = new StringBuilder();
            for (int i = 0; i < _out.length(); i++) {
                char c = _out.charAt(i);
                if (c == '\\' || c == '\'' || c == '"' || c == '%' || c < 0x20 || c == '\u2028' || c == '\u2029') {
                    _sb.append(String.format("\\u%04x", (int) c));
                } else {
                    _sb.append(c);
                }
            }
            _out = _sb.toString();
        }
        return _out;
    }

    /**
     * Handler on the Looper of the thread that builds the activity, used by doExit to delay the
     * return to the login screen.
     */
    private Handler  handler  = new Handler();
    /**
     * Set once doExit has requested logout so that any later call does nothing.
     */
    private boolean  released = false;

    /**
     * Logs the user out: it calls setLastSerialLoged with false for the current user, shows a
     * progress dialog and calls logout. When logout reports back, it waits 1500 ms, dismisses the
     * dialog, broadcasts ACTION_FINISH, releases the service manager and the file-status
     * controller, then opens the login screen by class name. If that class is not found, the error
     * is only printed.
     */
    private void doExit() {
        if (!released) {
            ServiceManager.getInstance().getIAuthService().setLastSerialLoged(WebViewActivity.this,
                    ServiceManager.getInstance().getIAuthService().getSelfId(), false);
            showProgress(getResources().getString(R.string.app_isexit));
            ServiceManager.getInstance().getIAuthService().logout(new LogoutCallback() {
                @Override
                public void callback() {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dismissProgress();
                            WebViewActivity.this.sendBroadcast(new Intent().setAction(ACTION_FINISH));
                            ServiceManager.release();
                            FileStatusController.getInstance().release();
                            try {
                                Intent _intent = new Intent(WebViewActivity.this, Class.forName("com.dravivan.mainPro.ui.login.LoginUI"));
                                startActivity(_intent);
                            } catch ( ClassNotFoundException e) {
                                e.printStackTrace();
                            }
                        }
                    }, 1500);

                }
            });
            // Set right after logout is requested, not in the callback, so repeated calls made
            // before the callback arrives also skip.
            released = true;
            SoundUtil.ins.stopPlay();
        }
    }

    @Override
    protected void onChooseCropComplete() {
        FileParam fileParam = new FileParam();
        String str = getCropPath();
        fileParam.setFileType(FileType.TYPE_PHOTO);

        fileParam.setFileId(FileUtil.getPhotoNameID(str));
        fileParam.setFileName(str);
        UploadFileHelper _up = new UploadFileHelper(fileParam);
        // This call sends the parameter request; the rest of the chain continues in the helper's
        // callbacks.
        _up.getFileParam();
    }

    /**
     * 通过uid获取用户信息，并跳转到相应的页面
     *
     * @param _id
     */
    private void talkAction(int _id) {
        try {
            // On success the profile opens with the full entity when the user is already in the
            // local user table, otherwise with only the id and nickname, and the screen is started
            // on the UI thread. Any non-zero errorDesc shows a failure toast.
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
                                    ContactInfoActivity.actionLuanch(WebViewActivity.this, _un);
                                } else {
                                    ContactInfoActivity.actionLuanch(WebViewActivity.this, _un.getUserId(), _un.getUserNickName());
                                }
                            }
                        });
                    } else {
                        ToastUtils.showMessage(WebViewActivity.this, "获取失败");
                    }

                }
            });
        } catch (Exception _e) {
            LogUtil.e(TAG, _e);
        }
    }


    /**
     * Drives one photo upload. getFileParam asks the circle service for a file id and key, and
     * handleGetFileParam renames the local file to the id-based name and calls uploadFile. The
     * HTTP progress and result callbacks post messages to mHandler, which shows errors or, on
     * success, sends the file id to the page with Initialization code '2'.
     */
    class UploadFileHelper {

        /**
         * Message codes for mHandler; only GET_FILE_ID_ERROR, UPDATE_SUCCESS and UPDATE_FAILURE
         * have a case there, and the others match no case.
         */
        protected static final int GET_FILE_ID_ERROR = 10;
        static protected final int GET_FILE_ID_SUCCESS = 60;
        protected static final int UPDATE_PROGRESS = 20;
        protected static final int UPDATE_SUCCESS = 21;
        protected static final int UPDATE_FAILURE = 22;
        private boolean isUploadOK;
        /**
         * Reacts only to the result of the circle service's file-id query; callbacks for other
         * services or functions are ignored.
         */
        private JBusiCallback mCallBack = new JBusiCallback() {
            @Override
            public void callback(Object object, int serviceId, int funcId, int errorDesc) {
                if (serviceId == ICircleService.SERVICE_ID &&
                        funcId == ICircleService.FUNC_ID_QUERY_FID) {
                    handleGetFileParam(object, errorDesc);
                }
            }
        };
        /**
         * Upload progress is logged and forwarded as UPDATE_PROGRESS, carrying the file id and the
         * percent.
         */
        FHttpProgressor progressor = new FHttpProgressor() {
            @Override
            public void publicProgress(String fileId, int progress) {
                LogUtil.d(TAG, "FHttpProgressor publicProgress progress =" + progress);
                Message msg = mHandler.obtainMessage();
                msg.what = UPDATE_PROGRESS;
                msg.obj = fileId;
                msg.arg1 = progress;
                msg.sendToTarget();
            }
        };
        /**
         * errorDesc 0 counts as success. The result goes to mHandler with arg1 set to 100 on
         * success or -1 on failure.
         */
        FHttpCallback uploadCallback = new FHttpCallback() {
            @Override
            public void callback(boolean upload, String fileId, int errorDesc) {
                LogUtil.d(TAG, "FHttpCallback callback errorDesc =" + errorDesc);
                if (errorDesc == 0) {
                    isUploadOK = true;
                    Message msg = mHandler.obtainMessage();
                    msg.what = UPDATE_SUCCESS;
                    msg.obj = fileId;
                    msg.arg1 = 100;
                    msg.sendToTarget();
                } else {
                    Message msg = mHandler.obtainMessage();
                    msg.what = UPDATE_FAILURE;
                    msg.obj = fileId;
                    msg.arg1 = -1;
                    msg.sendToTarget();
                }
            }
        };
        /**
         * The helper's own FileParam; it is updated in place with the server id, key, type and new
         * name.
         */
        FileParam file;

        UploadFileHelper(FileParam file) {
            this.file = file;
        }

        /**
         * Resets isUploadOK and requests the server parameters; with a null file nothing is sent.
         */
        private void getFileParam() {
            if (file != null) {
                isUploadOK = false;
                ServiceManager.getInstance().getICircleService().getFileParam(file, mCallBack);
            }
        }

        /**
         * On error, the failure is shown with a retry dialog only when the service still returned
         * a FileParam. On success, the local file is renamed from its old name to the name derived
         * from the new id, and the upload then looks the file up by that new name.
         */
        private void handleGetFileParam(Object object, int errorMsg) {
            LogUtil.d(TAG, "handleGetFileParam errorMsg=" + errorMsg);
            FileParam param = (FileParam) object;
            if (errorMsg != 0) {
                if (param != null) {
                    Message msg = mHandler.obtainMessage();
                    msg.what = GET_FILE_ID_ERROR;
                    msg.arg1 = errorMsg;
                    msg.obj = param;
                    msg.sendToTarget();
                }
            } else {
                String oldName = param.getFileName();
                String newName = FileUtil.getPhotoName(param.getFileId());
                isUploadOK = false;
                file.setFileType(param.getFileType());
                file.setFileId(param.getFileId());
                file.setFileKey(param.getFileKey());
                file.setFileName(newName);
                LogUtil.d("oldName = " + oldName + " newName = " + newName);
                FileUtil.renameFile(oldName, newName);
                Message msg = mHandler.obtainMessage();
                msg.what = GET_FILE_ID_SUCCESS;
                msg.sendToTarget();
                // GET_FILE_ID_SUCCESS is posted before the upload starts.
                uploadFile(param, param.getFileType(), newName);
            }
        }

        /**
         * Resolves the renamed file's full path and builds the upload URL from the id, type, own
         * user id, key and a fixed 2. It then hands the upload to FHttpUtil with this helper's
         * progress and result callbacks.
         */
        private void uploadFile(FileParam param, int type, String newName) {
            String path = FileUtil.getFileByName(newName).getAbsolutePath();
            int myId = ServiceManager.getInstance().getIAuthService().getSelfId();
            String url = FileUpDownUtil.getUploadUrl(param.getFileId(), type, myId, param.getFileKey(), 2);
            FHttpUtil.getInstance().upload(param.getFileId(), path, url, progressor, uploadCallback);
        }

        /**
         * Retry from the error dialog, where fileParam is used only for the null check. If the
         * helper's file has no id yet, the id request is repeated; otherwise the upload restarts
         * with the stored id, type and folder file name.
         */
        private void reUpload(FileParam fileParam) {
            if (fileParam != null) {
                if (TextUtils.isEmpty(file.getFileId())) {
                    getFileParam();
                } else {
                    uploadFile(file, file.getFileType(), file.getFolderFileName());
                }
            }
        }

        /**
         * Handler() binds to the Looper of the thread that constructs the helper, so these cases
         * run there while they touch the WebView and show dialogs and toasts.
         */
        Handler mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                FileParam param;
                switch (msg.what) {
                    case GET_FILE_ID_ERROR:
                        param = (FileParam) (msg.obj);
                        showAlertTip(ResourceUtil.getErrorString(msg.arg1), new DialogListener() {
                            @Override
                            public void onDialogClick(View view) {
                                reUpload(param);
                            }
                        }, null);
                        break;
                    case UPDATE_SUCCESS:
                        // The page receives the uploaded photo's id, read from the helper's file
                        // that handleGetFileParam updated.
                        webView.loadUrl("javascript:Initialization('2',\"{'photoid':'"
                                + file.getFileId() + "'}\")");
                        break;
                    case UPDATE_FAILURE:
                        ToastUtils.showMessage(WebViewActivity.this, "上传失败，请重试！");
                        break;
                }
            }
        };
    }


    /**
     * Bridge object exposed to scripts as common. action dispatches on _mid and reads its
     * arguments from _json. Each case catches and logs its own exceptions, so a bad payload only
     * produces a log entry, and unknown codes do nothing. Bridge calls arrive on a background
     * thread, which is why case 12 posts its WebView call to the UI thread.
     */
    private class Common{

        @JavascriptInterface
        public void action(int _mid,String _json) {
            // Every action is dropped unless the page now loading is on the launch URL's host.
            if (!isLaunchHostPage()) {
                return;
            }
            switch (_mid){
                // Opens a chat contact: the JSON maps to ChatEntity and its u field is the user
                // id. NO_USER_CODE only shows a toast; any other id goes to talkAction.
                case 2:
                    try {
                        if (_json != null) {
                            ChatEntity _chatEntity = new Gson().fromJson(_json, ChatEntity.class);
                            int _id = _chatEntity.getU();
                            if(_id == NO_USER_CODE){
                                ToastUtils.showMessage(WebViewActivity.this,"该用户暂未注册");
                                return;
                            }
                            talkAction(_id);
                        }
                    }catch (Exception _e){
                        LogUtil.e(TAG,_e);
                    }
                    break;
                // Joins a live group chat. Fields a and b pass through unchanged, while c and d
                // are parsed as ints, so non-numeric values throw and are only logged.
                case 3:
                    try {
                        if (_json != null){
                            JoinLiveEntity _liveEntity = new Gson().fromJson(_json,JoinLiveEntity.class);
                            if(_liveEntity != null){
                                GroupChatUI.actionLuanch(WebViewActivity.this, _liveEntity.getA(),
                                        _liveEntity.getB(), Integer.parseInt(_liveEntity.getC()),Integer.parseInt(_liveEntity.getD()));
                            }
                        }
                    }catch (Exception _e){
                        LogUtil.e(TAG,_e);
                    }
                    break;
                // Shows the two-item photo source menu; item1 calls choosePhotoAndCrop and item2
                // calls takePhotoAndCrop.
                case 4:
                    try {
                        DialogUtil.showMenuDialog(WebViewActivity.this, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                final int _id = v.getId();
                                if (_id == R.id.item1) {
                                    choosePhotoAndCrop();
                                } else if (_id == R.id.item2) {
                                    takePhotoAndCrop();
                                }

                            }
                        }, true, mItems);
                    }catch (Exception _e){
                        LogUtil.e(TAG,_e);
                    }
                    break;
                // Opens an organisation detail screen found by class name. A missing orgId key
                // still starts it, with a null ORG_ID extra, while unparsable JSON throws and is
                // logged.
                case 5:
                    try {
                        Intent _intent = new Intent(WebViewActivity.this,Class.forName("com.dravivan.org.OrgDetailActivity"));
                        String _orgId = null;
                        JSONObject _jsons = new JSONObject(_json);
                        if(_jsons.has("orgId")){
                            _orgId = _jsons.getString("orgId");
                        }
                        _intent.putExtra("ORG_ID",_orgId);
                        startActivity(_intent);
                    }catch (Exception _e) {
                        LogUtil.e(TAG,_e);
                    }
                    break;
                case 9:
                    try {
                        verifyLogin();
                    }catch (Exception _e) {
                        LogUtil.e(TAG,_e);
                    }
                    break;
                // Type 0 sends visitors to phone binding and tells signed-up users they are done.
                // Types 1, 2 and 3 open the main, topic-creation and focus-creation screens by
                // class name. A missing type or any other value does nothing.
                case 10:
                    try{
                        JSONObject _jsonIntegral = new JSONObject(_json);
                        if (_jsonIntegral.has("type")) {
                            switch(_jsonIntegral.getInt("type")){
                                case 0:
                                    if (mIsVisitor) {
                                        verifyLogin();
                                    }else{
                                        ToastUtils.showMessage(WebViewActivity.this, "您已经完成注册！");
                                    }
                                    break;
                                case 1:
                                    Intent _intentMain = new Intent(WebViewActivity.this,Class.forName("com.dravivan.mainPro.ui.main.MainActivity"));
                                    startActivity(_intentMain);
                                    break;
                                case 2:
                                    Intent _intentCreateTopic = new Intent(WebViewActivity.this,Class.forName("com.dravivan.mainPro.ui.topic.TopicCreateActivity"));
                                    startActivity(_intentCreateTopic);
                                    break;
                                case 3:
                                    Intent _intentCreateFocus = new Intent(WebViewActivity.this,Class.forName("com.dravivan.org.CreateFocus.CreateFocusActivity"));
                                    startActivity(_intentCreateFocus);
                                    break;
                            }

                        }
                    }catch (Exception _e){
                        LogUtil.e(TAG,_e);
                    }
                    break;
                // Looks up the local remark name for uid, which is 0 when absent. If a remark
                // exists, it is returned with the uid through Initialization code '6'; otherwise
                // nothing is sent.
                case 12:
                    try {
                        JSONObject _jsonObject = new JSONObject(_json);
                        int _uid = 0;
                        if (_jsonObject.has("uid")) {
                            _uid = _jsonObject.getInt("uid");
                        }
                        final int finalUid = _uid;
                        String _remarkName = UserTable.getInstance().queryRemarkName(_uid);
                        if (!TextUtils.isEmpty(_remarkName)) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    webView.loadUrl("javascript:Initialization('6',\"{'remarks':'" + escapeJs(_remarkName) + "'," +
                                            "'uid':'" + finalUid + "'}\")");
                                }
                            });
                        }
                    }catch (Exception _e){
                        LogUtil.e(TAG,_e);
                    }
                    break;
                // Closes the page through finish, which releases the WebView first.
                case 13:
                    try {
                        finish();
                    }catch (Exception _e) {
                        LogUtil.e(TAG,_e);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        try {
            if (url != null) {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            } else {
                ToastUtils.showMessage(WebViewActivity.this, "有问题，请重试！");
            }
        } catch (Exception _e) {
            LogUtil.e(TAG, _e);
        }
    }

    @Override
    protected void onPause() {

        try {
            if (webView != null) {
                webView.onPause();
            }
            super.onPause();
        } catch (Exception _e) {
            LogUtil.e(TAG, _e);
        }
    }

    @Override
    protected void onResume() {
        try {
            if (webView != null) {
                webView.onResume();
            }
            super.onResume();
        } catch (Exception _e) {
            LogUtil.e(TAG, _e);
        }
    }

    @Override
    public void finish() {
        try {
            releaseWebView();
            super.finish();
        } catch (Exception _e) {
            LogUtil.e(TAG, _e);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        try {
            if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
                webView.goBack(); // goBack()表示返回WebView的上一页面
                return true;
            }
        } catch (Exception _e) {
            LogUtil.e(TAG, _e);
            return super.onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Empties the WebView before close. It removes child views, clears the cache including disk
     * files, form data and history, loads a blank page, then requests garbage collection.
     */
    private void releaseWebView() {
        try {
            LogUtil.d(TAG, "releaseWebView..");

            if (webView != null) {
                webView.removeAllViews();
                webView.clearCache(true);
                webView.clearFormData();
                webView.clearHistory();

                webView.loadData(" ", "text/html", "UTF-8");
                System.gc();
            }
            LogUtil.d(TAG, "releaseWebView end..");
        } catch (Exception _e) {
            LogUtil.e(TAG, _e);
        }
    }
}
