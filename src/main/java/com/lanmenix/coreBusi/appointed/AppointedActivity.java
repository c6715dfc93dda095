/*
 * Screen listing the user's appointments page by page in a pull-to-refresh list, with a back
 * button and a QR-code scan button in the title bar. initData resolves the phone number and
 * requests page 0; replies arrive in mCallBack, which replaces the list, while pulling up requests
 * the next page and appends to it. Both paths save the returned time through ConfigRuntime, then
 * update the adapter and stop the refresh indicator on the UI thread. Tapping a row opens its URL
 * in WebViewActivity, and a scan result comes back through onActivityResult.
 */
package com.lanmenix.coreBusi.appointed;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dravivan.basePro.service.JBusiCallback;
import com.dravivan.basePro.service.entity.AppointedEntity;
import com.dravivan.basePro.service.impl.ServiceManager;
import com.dravivan.component.TitleModule;
import com.dravivan.config.ConfigRuntime;
import com.lanmenix.coreBusi.R;
import com.lanmenix.coreBusi.mybase.MyBaseActivity;
import com.lanmenix.coreBusi.talk.WebViewActivity;
import com.lanmenix.util.LogUtil;
import com.rm.zbar.scan.QRCodeResultHelp;
import com.rm.zbar.scan.ZBarCaptureActivity;

import java.util.ArrayList;
import java.util.List;

public class AppointedActivity extends MyBaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2 {

    public static final String TAG = AppointedActivity.class.getSimpleName();

    private TitleModule mTitle;

    private PullToRefreshListView mListView;
    private TextView mEmptyView;

    private AppointedAdapter mAdapter;

    /**
     * Phone number sent as the numeric account id in every order request; when it is empty,
     * initData sends no request.
     */
    private String mPhone;

    /**
     * Rows currently shown; a page-0 reply replaces it and each later page is appended.
     */
    private List<AppointedEntity.A> mList = new ArrayList<>();

    /**
     * Last page requested by pulling up; reset to 0 on pull-down.
     */
    private int mPage = 0;

    public static void launch(Context _context) {
        Intent _intent = new Intent(_context, AppointedActivity.class);
        _context.startActivity(_intent);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // The phone comes from the auth service's self info first; when that is null, empty or
        // zero it falls back to the value saved in shared preferences.
        mPhone = ServiceManager.getInstance().getIAuthService().getSelfInfo().getCellPhone();
        if (mPhone == null || TextUtils.isEmpty(mPhone) || 0 == Long.parseLong(mPhone)) {
            SharedPreferences _sp = getSharedPreferences("EZJ_SHARE_NAME_PROTOCOL", Context.MODE_PRIVATE);
            mPhone = _sp.getString("SHARE_KEY_USERNAME", "");
        }
        if (!TextUtils.isEmpty(mPhone)) {
            getOrderDetail(0, mPhone);
        }
    }

    @Override
    public void initView(Bundle savedInstanceState) {

        setContentView(R.layout.activity_appointed);

        mTitle = new TitleModule(findViewById(R.id.title_container));
        mTitle.initActionMode(true, false, true, false, true);
        mTitle.setActionRightIcon(R.drawable.saoyisao);
        mTitle.setActionTitle(getString(R.string.appointed_activity_title));
        mTitle.setLeftEvent(this);
        mTitle.setRightEvent(this);

        mEmptyView = (TextView) findViewById(R.id.appointed_empty_text_view);

        mListView = (PullToRefreshListView) findViewById(R.id.appointed_list_view);
        mListView.setOnItemClickListener(this);
        // BOTH enables pull-down to reload and pull-up to load more, driving the two refresh
        // callbacks below.
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        mListView.setOnRefreshListener(this);
        mAdapter = new AppointedAdapter(this);
        mListView.setAdapter(mAdapter);
        // The empty text view is shown in place of the list while the adapter has no rows.
        mListView.setEmptyView(mEmptyView);

    }

    @Override
    public void loadData(Bundle savedInstanceState) {

    }


    /**
     * Handles page-0 replies; errorDesc 0 means success, and any other value only ends the refresh
     * animation.
     */
    JBusiCallback mCallBack = new JBusiCallback() {
        @Override
        public void callback(Object object, int serviceId, int funcId, int errorDesc) {
            if(errorDesc==0){
                AppointedEntity _entity = (AppointedEntity) object;//获取数组
                if(_entity!=null){
                    long _time = _entity.getT();//获取时间
                    //保存当前的消息时间
                    ConfigRuntime.getInstance().configOrderPushTime(AppointedActivity.this, _time);
                    mList = _entity.getA();
                    // Views are touched only on the UI thread, whichever thread delivers the
                    // callback.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mAdapter.setData(mList);
                            mListView.onRefreshComplete();
                        }
                    });
                }
            }else{
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mListView.onRefreshComplete();
                    }
                });

            }
        }
    };

    public void getOrderDetail(int _page, String _phone) {
        // The phone string is parsed to a long for the request, so it must hold digits only.
        ServiceManager.getInstance().getIErHomeService().reqOrderDetail(_page, Long.parseLong(_phone), mCallBack);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        try {
            if (mPhone != null) {
                // Pull-down reloads from the first page and resets the paging counter.
                getOrderDetail(0, mPhone);
                mPage = 0;
            }
        } catch (Exception _e) {
            LogUtil.e(TAG, _e);
        }
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        try {
            if (mPhone != null) {
                // mPage is incremented before the request, so after a fresh load the first pull-up
                // asks for page 1, then 2, and so on.
                ServiceManager.getInstance().getIErHomeService().reqOrderDetail(++mPage, Long.parseLong(mPhone), new JBusiCallback() {
                    @Override
                    public void callback(Object object, int serviceId, int funcId, int errorDesc) {
                        if(errorDesc==0){
                            AppointedEntity _entity = (AppointedEntity) object;//获取数组
                            if(_entity!=null){
                                long _time = _entity.getT();//获取时间
                                //保存当前的消息时间
                                ConfigRuntime.getInstance().configOrderPushTime(AppointedActivity.this, _time);
                                List<AppointedEntity.A> _list = _entity.getA();
                                // Appends to the list being shown, then hands the whole list to
                                // the adapter again.
                                mList.addAll(_list);
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        mAdapter.setData(mList);
                                        mListView.onRefreshComplete();
                                    }
                                });
                            }
                        }else{
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    mListView.onRefreshComplete();
                                }
                            });

                        }
                    }
                });
            }
        } catch (Exception _e) {
            LogUtil.e(TAG, _e);
        }
    }

    @Override
    public void onClick(View v) {
        int _id = v.getId();
        if (R.id.left_img_event_layout == _id) {
            finish();
        }else if (R.id.right_img_event_layout == _id) {//调用二维码
            Intent intent = new Intent(this, ZBarCaptureActivity.class);
            // Request code 200 marks the scan result that onActivityResult handles.
            startActivityForResult(intent, 200);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The clicked position is reduced by one before indexing the adapter, so position 1 maps
        // to item 0.
        AppointedEntity.A _entity = (AppointedEntity.A)mAdapter.getItem(position - 1);
        if (_entity != null) {
            String _url = _entity.getK();
            // Rows without a URL are ignored.
            if(_url != null) {
                WebViewActivity.launch(this, _url, _entity.getB());
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A null result goes to the default handling, and only request 200 with data is passed to
        // QRCodeResultHelp.
        if(data == null){
            super.onActivityResult(requestCode, resultCode, data);
        }else if (requestCode == 200) {//二维码扫描结果
            new QRCodeResultHelp(this).onQRCodeResult(data);
        }else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
