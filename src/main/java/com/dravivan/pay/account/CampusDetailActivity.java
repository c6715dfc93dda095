/*
 * Hosts one WebView, held in a static field and reused by later instances, that loads the
 * "link_url" extra under a title chosen by the integer "type" extra. Types 5 and 6 act as a store:
 * they also request a shop URL over HTTP and load it when it arrives, record visited URLs on a
 * static stack for back navigation, and expose an AndroidShop object only to pages on linkUrl's
 * host. A purchase runs from the page's buyButton call to PayDialogActivity, then buyPresents in
 * the service layer; its callback either finishes or, through doPay, asks for a purse password via
 * CashPwdDialogActivity or hands the order to ZhifubaoPayUtils. Service and HTTP replies switch to
 * the UI thread before touching views.
 */
package com.dravivan.pay.account;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.JavascriptInterface;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.dravivan.basePro.BaseActivity;
import com.dravivan.basePro.module.jhttp.JHttpCallback;
import com.dravivan.basePro.module.jhttp.JHttpPraser;
import com.dravivan.basePro.module.jhttp.JHttpUtil;
import com.dravivan.basePro.service.JBusiCallback;
import com.dravivan.basePro.service.entity.pay.PayEntity;
import com.dravivan.basePro.service.impl.ServiceManager;
import com.dravivan.basePro.util.ResourceUtil;
import com.dravivan.component.TitleModule;
import com.dravivan.pay.R;
import com.dravivan.pay.ZhifubaoPayUtils;
import com.lanmenix.util.DialogUtil;
import com.lanmenix.util.LogUtil;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.util.HashMap;
import java.util.Map;
import java.util.Stack;

import org.json.JSONObject;

public class CampusDetailActivity extends BaseActivity implements View.OnClickListener, JBusiCallback, ZhifubaoPayUtils.PayCallBack{

    protected static final String TAG = CampusDetailActivity.class.getSimpleName();
    /**
     * Static, so it is shared by every instance; only types 5 and 6 push onto it, and onDestroy
     * clears it.
     */
    private static Stack<String> goBackStack = new Stack<String>();
    private WebChromeClient mWebChromeClient;

    /**
     * Static so the same WebView carries over to the next instance; initWebParams creates it only
     * while it is null, and onDestroy destroys it only when this instance's container holds it.
     */
    private static WebView webView;
    /**
     * Values 1, 2, 4, 5, 6 and 7 each pick a title in onCreate, any other value gets the
     * teacher-student title, and a missing extra reads as 1.
     */
    private int type;

    private String linkUrl;
    private LinearLayout webViewParent;

    private ProgressBar webProgress;

    /**
     * Request codes for onActivityResult; buyButton launches the pay dialog with the literal 3,
     * the same value as REQUEST_BUYNOW, and the result branch also tests the literal 3.
     */
    private final int REQUEST_CHOOSE = 1;
    private final int REQUEST_PAY = 2;
    private final int REQUEST_BUYNOW = 3;
    private final int REQUEST_PAYOUT = 4;

    private void pushGoback(String link) {

        if (type == 5 || type == 6) {
            goBackStack.push(link);
        }
    }

    /**
     * Returns true only when the stack held at least two entries: the top is dropped so the
     * previous URL becomes the new top, e.g. [A, B] becomes [A] and the caller goes back to A.
     * With zero or one entry it clears the stack and returns false, which makes the callers
     * finish. Non-store types always return false.
     */
    private boolean popGoback() {

        boolean status = false;
        if (type == 5 || type == 6) {

            if (!goBackStack.isEmpty() && goBackStack.size() != 1) {
                goBackStack.pop();
                status = true;
            } else {
                goBackStack.clear();
            }
        }

        return status;
    }

    /**
     * The extra keys "link_url" and "type" must match the ones onCreate reads.
     */
    public static void actionLunch(Context context , String linkUrl , int type){

        context.startActivity(new Intent(context , CampusDetailActivity.class)
            .putExtra("link_url" , linkUrl)
            .putExtra("type" , type));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_campusdetail_layout);
        linkUrl = getIntent().getStringExtra("link_url");
        type = getIntent().getIntExtra("type", 1);
        TitleModule titleModule = new TitleModule(findViewById(R.id.title_container) , false);
        titleModule.initActionMode(true, false, true, false, false);
        if (type == 1) {
            titleModule.setActionTitle(getString(R.string.str_schoolmsg_content_details));
        } else if (type == 2) {
            titleModule.setActionTitle(getString(R.string.str_schoolmsg_content_details));
        } else if (type == 4) {
            titleModule.setActionTitle(getString(R.string.str_schoolmsg_headline));
        } else if (type == 5) {
            titleModule.setActionTitle(getString(R.string.present_store_title));
        } else if (type == 6) {
            titleModule.setActionTitle(getString(R.string.present_store_title));
        } else if (type == 7) {
            titleModule.setActionTitle(getString(R.string.org_auth_lab));
        } else {
            titleModule.setActionTitle(getString(R.string.str_schoolmsg_teacherstudent));
        }

        titleModule.setActionLeftIcon(R.drawable.icon_back);
        titleModule.setEvent(this);

        webViewParent = (LinearLayout) ResourceUtil.findViewById(this, R.id.webview_contaner);
        webProgress = (ProgressBar) ResourceUtil.findViewById(this, R.id.web_progress);

        // initWebParams must run before the parent lookup, because it creates the WebView when
        // none exists yet.
        initWebParams();
        ViewParent parent = webView.getParent();

        // the shared WebView may still be attached to a previous instance's layout
        if (parent != null && parent instanceof ViewGroup) {
            ViewGroup vpParent =(ViewGroup)parent;
            vpParent.removeView(webView);
        }
        LinearLayout.LayoutParams params = new LinearLayout
            .LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        webViewParent.addView(webView, params);

        showLink();

    }

    /**
     * Created only for types 5 and 6; while it stays null, updateShopBridge does nothing.
     */
    private AndroidShop androidShop  = null;

    private PayEntity purseEntity =  null;

    /**
     * Compares hosts ignoring letter case, so hosts differing only in capitals still match. It
     * returns false when either string is empty or when the url has no host.
     */
    private boolean isShopPage(String url) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(linkUrl)) {
            return false;
        }
        String host = Uri.parse(url).getHost();
        return host != null && host.equalsIgnoreCase(Uri.parse(linkUrl).getHost());
    }

    /**
     * Called before each load so the bridge is present exactly when the target page shares
     * linkUrl's host. Because the HTTP callback replaces linkUrl, the reference host can change
     * once the shop URL arrives.
     */
    private void updateShopBridge(String url) {
        if (androidShop == null) {
            return;
        }
        if (isShopPage(url)) {
            webView.addJavascriptInterface(androidShop, "AndroidShop");
        } else {
            webView.removeJavascriptInterface("AndroidShop");
        }
    }
    /**
     * For store types it shows a progress indicator and requests the shop URL; the current linkUrl
     * is still loaded right away, and that first load is not pushed onto the back stack.
     */
    private void showLink() {
        if (type == 5 || type == 6) {
            showProgress(getString(R.string.load_wait));
            JHttpUtil.getInstance().getShopUrl(linkUrl , jHttpCallback);
        }
        LogUtil.printInfo(TAG, "showLink  url->" + linkUrl);
        webView.loadUrl(linkUrl);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebParams() {

        // Settings are applied only when a new WebView is built; a reused one keeps the settings
        // from when it was created.
        if (webView == null) {
            webView = new WebView(this);
            WebSettings webSettings = webView.getSettings();
            webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
            webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
            webSettings.setSupportZoom(true);
            webSettings.setJavaScriptEnabled(true);
            webSettings.setAllowFileAccess(true);
            webSettings.setDomStorageEnabled(true);
        }
        // The client is replaced on every onCreate so its callbacks reach this instance's fields
        // rather than a finished one.
        webView.setWebViewClient(new WebViewClient(){

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                // Each in-page navigation is reloaded here with an "iid" header holding the user's
                // own id, and returning true stops WebView from loading the URL itself. The bridge
                // is synced before the load and the URL is pushed after it.
                Map<String, String> map = new HashMap<String, String>();
                map.put("iid", String.valueOf(
                    ServiceManager.getInstance().getIAuthService().getSelfId()));
                updateShopBridge(url);
                webView.loadUrl(url, map);
                pushGoback(url);
                return true;
            }
        });

        // When the WebView is reused, this registers a bridge bound to the new instance under the
        // same "AndroidShop" name.
        if (type == 5 || type == 6) {
            androidShop = new AndroidShop(this);
            webView.addJavascriptInterface(
                androidShop, "AndroidShop");
        }

        mWebChromeClient = new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Progress is shown only while the bar is visible; it is hidden at 100, and this
                // class never makes it visible again.
                if (webProgress.getVisibility() == View.VISIBLE) {
                    webProgress.setProgress(newProgress);
                    if (newProgress == 100) {
                        webProgress.setVisibility(View.GONE);
                    }
                }
            }
        };
        webView.setWebChromeClient(mWebChromeClient);

    }

    @Override
    public void onClick(View view) {

        int vId = view.getId();
        if (vId == R.id.left_img_event_layout) {
            doGoback();
        }
    }

    /**
     * Goes back in the WebView only for store types, and only when popGoback succeeds; the bridge
     * is synced with the new top URL first. Because popGoback is checked last, the stack changes
     * only when the other conditions hold. Every other case finishes the screen.
     */
    private void doGoback(){
        if (webView != null && webView.canGoBack() && (type == 5 || type == 6) && popGoback()) {
            updateShopBridge(goBackStack.peek());
            webView.goBack();
        } else {
            finish();
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        boolean flag = false;
        // Short-circuiting keeps popGoback from touching the stack unless the other conditions
        // pass. True is returned only after an in-page back; a plain back finishes and returns
        // false, and other keys return false without calling super.
        if (webView.canGoBack()
            && keyCode == KeyEvent.KEYCODE_BACK
            && event.getRepeatCount() == 0
            && (type == 5 || type == 6)
            && popGoback()) {
            updateShopBridge(goBackStack.peek());
            webView.goBack();
            flag = true;
        } else {
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                finish();
            }
        }
        return flag;
    }

    @Override
    protected void onPause() {
        if (webView != null) {
            webView.onPause();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        if (webView != null) {
            webView.onResume();
        }
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // The back stack is static, so it is cleared here to keep a later instance from inheriting
        // stale URLs.
        goBackStack.clear();
        super.onDestroy();
        // Computed before removeAllViews detaches the WebView; false means a newer instance has
        // already moved the shared WebView into its own container.
        boolean ownsWebView = webView != null && webView.getParent() == webViewParent;
        webViewParent.removeAllViews();
        if (webView != null) {
            webView.removeAllViews();
            webView.clearCache(true);
            webView.clearFormData();

            webView.clearHistory();
            webView.removeJavascriptInterface("AndroidShop");
            webView.loadData(" ", "text/html", "UTF-8");
            webView.removeAllViewsInLayout();
            // Only the owning instance destroys the WebView and nulls the field, so the next
            // initWebParams builds a fresh one.
            if (ownsWebView) {
                webView.destroy();
                webView = null;
            }
            System.gc();

            LogUtil.printInfo(TAG, "onDestroy webView destoryed");
        }
    }

    JHttpCallback jHttpCallback = new JHttpCallback() {

        // Replaces linkUrl with the parsed shop URL. A non-empty value is loaded on the UI thread
        // with the bridge synced and the URL pushed; the null check covers a WebView already
        // destroyed before the reply. dismissProgress runs in every case, including an empty
        // result.
        @Override
        public void callback(JSONObject josn , int errorDesc) {

            linkUrl = JHttpPraser.praserShopUrl(josn);

            if (!TextUtils.isEmpty(linkUrl)) {
                CampusDetailActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (webView == null) {
                            return;
                        }
                        LogUtil.printInfo(TAG, "showLink  url->" + linkUrl);
                        updateShopBridge(linkUrl);
                        webView.loadUrl(linkUrl);
                        pushGoback(linkUrl);
                    }
                });
            }

            dismissProgress();

        }
    };

    /**
     * A null from getPurseInfo(null) counts as no purse: it shows a two-button dialog on the UI
     * thread whose confirm button opens ModifyPwdActivity with 0, then returns false. Any non-null
     * result returns true. The dialog is posted because JavaScript bridge calls arrive off the UI
     * thread.
     */
    private boolean isPurseOpen(){
        boolean status = false;
        if (ServiceManager.getInstance().getIPayService().getPurseInfo(null) == null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
            DialogUtil.showTwoButtonDialog(CampusDetailActivity.this, new DialogUtil.DialogParams(null, getString(R.string.open_purse_now), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int vId = v.getId();
                    if (vId == R.id.dialog_sure_btn) {
                        ModifyPwdActivity.actionLuanch(CampusDetailActivity.this, 0);
                    }
                }
            }));
                }
            });
            status = false;
        } else {
            status = true;
        }

        return status;
    }


    /**
     * Exposed to store pages as "AndroidShop"; it keeps the last bought item's payType and pid so
     * onActivityResult can read them after the pay dialog returns.
     */
    public class AndroidShop {

        private String payType;
        private String pid;
        private String imageId;
        private Context context;

        public AndroidShop(Context context){
            this.context = context;
        }



        @JavascriptInterface
        public void buyButton(String name, String pid, String price, String payType ,String imageId) {

            // purse payment (type 0) needs an opened purse
            if (!(Integer.valueOf(payType) == 0 && !isPurseOpen())) {

                LogUtil.d(TAG , " " + name + "  " + pid + " " + price + "  " + payType + " " + imageId);
                this.payType = payType;
                this.pid = pid;
                this.imageId = imageId;
                int priceInt = Integer.valueOf(price);
                PayDialogActivity.actionLuanchForResult(CampusDetailActivity.this ,
                    1, name, priceInt , imageId, 3);
            }
        }

        @JavascriptInterface
        public void showChooseDialog(){
            // The cast relies on the object being built with this activity; the choice comes back
            // under REQUEST_CHOOSE.
            ChangePayWayDialogActivity.actionLuanchForResult((Activity)context, REQUEST_CHOOSE);

        }

        /**
         * Falls back to 0 when buyButton has not run yet, so the parse never sees null.
         */
        public int getPayType(){
            String temp = payType;
            if (payType == null) {
                temp = "0";
            }
            return Integer.valueOf(temp);
        }

        public int getPid(){
            String temp = pid;
            if (pid == null) {
                temp = "0";
            }
            return Integer.valueOf(temp);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results are ignored; every branch below assumes data is non-null.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == REQUEST_CHOOSE) {
            int payType = data.getIntExtra("payType", 1);
            // A returned payType of 0 calls callPayWay('0') in the page, and any other value,
            // including the default of 1, calls callPayWay('1').
            String typeStr = "javascript:callPayWay('0')";
            if (payType != 0) {
                typeStr = "javascript:callPayWay('1')";
            }
            webView.loadUrl(typeStr);
        } else if (requestCode == 3) {
            // Buys the pid saved by the last buyButton call for the user's own id, using the
            // amount from the pay dialog (1 when missing) and the saved pay type.
            int amount = data.getIntExtra("amount", 1);
            int target = ServiceManager.getInstance().getIAuthService().getSelfId();
            showProgress(getString(R.string.load_wait));
            ServiceManager.getInstance().getIShopingService().buyPresents(androidShop.getPid(), amount, target, androidShop.getPayType(), this);
        } else if (requestCode == REQUEST_PAYOUT) {
            String pwd = data.getStringExtra("pwd");
            // Uses the PayEntity saved by the 2555906 callback and the password returned by
            // CashPwdDialogActivity.
            ServiceManager.getInstance().getIPayService().payOut(purseEntity.getOrderId(), purseEntity.getPayAmount(),getString(R.string.shopbuy), pwd, 2, this);
        }
    }

    @Override
    public void callback(final Object object, int serviceId, final int funcId, final int errorDesc) {
        CampusDetailActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                switch (funcId) {
                    case 2490370:
                        if (errorDesc == 0) {
                            DialogUtil.showTip(CampusDetailActivity.this, getString(R.string.present_buy_ok));
                            doGoback();
                        } else if (errorDesc == 70 ){
                            Toast.makeText(CampusDetailActivity.this, ResourceUtil.getErrorString(errorDesc), Toast.LENGTH_SHORT).show();
                            doPay(purseEntity);
                        } else if (errorDesc == 71){

                            DialogUtil.showOneButtonDialog(CampusDetailActivity.this, new DialogUtil.DialogParams(null,
                                ResourceUtil.getErrorString(errorDesc), null, new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialogInterface) {
                                }
                            }));
                        } else {
                            DialogUtil.showTip(CampusDetailActivity.this, ResourceUtil.getErrorString(errorDesc));
                        }
                        break;
                    case 2555906:
                        dismissProgress();
                        if (errorDesc == 0) {
                            // Stored in the field so a later payout or a 70 retry can reuse the
                            // same order.
                            purseEntity = (PayEntity) object;
                            doPay(purseEntity);
                        } else if (errorDesc == 70) {
                            Toast.makeText(CampusDetailActivity.this, ResourceUtil.getErrorString(errorDesc), Toast.LENGTH_SHORT).show();
                        } else {
                            DialogUtil.showTip(CampusDetailActivity.this, ResourceUtil.getErrorString(errorDesc));
                        }
                        break;
                }
            }
        });
    }

    /**
     * Ignores null. Pay type 0 opens the password dialog in payout mode with the order amount, and
     * the reply comes back under REQUEST_PAYOUT; any other type passes the order to
     * ZhifubaoPayUtils together with this activity, which implements PayCallBack.
     */
    private void doPay(PayEntity purseEntity) {
        if (purseEntity != null) {
            if (purseEntity.getPayType() == 0) {
                CashPwdDialogActivity.actionLuanchForResult(CampusDetailActivity.this, purseEntity.getPayAmount()
                    , REQUEST_PAYOUT);
            } else {
                ZhifubaoPayUtils.getInstance().payByZhifubao(getString(R.string.present_store_title),
                    getString(R.string.shopbuy_dec), purseEntity.getOrderId(),
                    purseEntity.getPayUrl(), purseEntity.getPayAmount(), this, this, purseEntity.getPayId(), purseEntity.getPayAccount(), purseEntity.getKey());
            }
        }
    }

    @Override
    public void callback(int code) {
        // Only code 0 acts, going back on the UI thread; other codes leave the page as it is.
        if (code == 0) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    doGoback();
                }
            });
        }
    }
}
