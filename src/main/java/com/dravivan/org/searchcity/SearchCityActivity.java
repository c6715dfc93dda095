/*
 * Shows a list of entries for the user's city: the current location's city name is matched against
 * a province and city table read from the assets file area.txt, and the matching numeric code is
 * sent to the service layer one page at a time. initView builds the title bar, a SearchCityHeader
 * (whose getCityCode callback also starts a lookup) and a pull-to-refresh list. loadData relies on
 * those views, reads the location and attaches a SearchCityAdapter. mCallBack replaces
 * mSearchDataList with page 1, while the pull-up handler appends later pages; mCityCode and mPage
 * are the state the two share.
 */
package com.dravivan.org.searchcity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dravivan.MyBase.MyBaseActivity;
import com.dravivan.basePro.DialogHelper;
import com.dravivan.basePro.DialogListener;
import com.dravivan.basePro.service.JBusiCallback;
import com.dravivan.basePro.service.entity.SearchCityServiceEntry;
import com.dravivan.basePro.service.impl.ServiceManager;
import com.dravivan.component.TitleModule;
import com.dravivan.org.OrgDetailActivity;
import com.dravivan.org.R;
import com.dravivan.org.area.ProvincesEnty;
import com.dravivan.org.ui.SearchCityHeader;
import com.lanmenix.bdmap.RMLocation;
import com.lanmenix.bdmap.RMLocationManager;
import com.lanmenix.util.FileUtil;
import com.lanmenix.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class SearchCityActivity extends MyBaseActivity implements
        SearchCityHeader.CityCodeInterface, View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {
    private static final String TAG = SearchCityActivity.class.getSimpleName() + "Catch";
    private TitleModule titlemodule;
    private SearchCityHeader mSearchCityHeader;
    private PullToRefreshListView pullToRefreshListView;
    private SearchCityAdapter mAdapter;
    private DialogHelper mDialogHelper;
    private LinearLayout mLinearSearch;
    /**
     * Rows on screen; mCallBack replaces this list outright while pull-up grows it in place, and
     * because the adapter keeps its own copy, a change shows only after setData is called again.
     */
    ArrayList<SearchCityServiceEntry.Data> mSearchDataList = new ArrayList<>();
    /**
     * Code of the last city requested, kept as a string so pull-up can ask for further pages of
     * the same city.
     */
    private String mCityCode;
    /**
     * Page last requested; each new city lookup resets it to 1 and pull-up pre-increments it, so
     * after page 1 the next pull asks for page 2.
     */
    private int mPage = 1;

    /**
     * Starts this screen from the given activity with no extras, since the city is worked out here
     * from the location or the header.
     */
    public static void actionLuanch(Activity activity) {
        Intent intent = new Intent(activity.getBaseContext(), SearchCityActivity.class);
        activity.startActivity(intent);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
    }


    @Override
    public void initView(Bundle savedInstanceState) {
        try {

            setContentView(R.layout.activity_search_city_layout);
            mLinearSearch = (LinearLayout) findViewById(R.id.search_city_linear);
            initTitle();
            mDialogHelper = new DialogHelper();
            mSearchCityHeader = new SearchCityHeader(this);
            mSearchCityHeader.setGetCityCodeListener(this);
            pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.list);
            pullToRefreshListView.setShowIndicator(false);
            // BOTH enables pull-down, which repeats the location lookup, and pull-up, which loads
            // the next page.
            pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
            pullToRefreshListView.setOnRefreshListener(this);
            // The header sits inside the list, so header taps arrive at the item listener with id
            // -1, which it skips.
            pullToRefreshListView.getRefreshableView().addHeaderView(mSearchCityHeader);
            pullToRefreshListView.setOnItemClickListener(onItemClickListener);

        } catch (Exception _e) {
            LogUtil.e(TAG, _e);

        }
    }


    @Override
    public void loadData(Bundle savedInstanceState) {
        try {
            // Uses whatever location the manager currently holds; a null or address-less result
            // leads to the settings prompt in loadLocation.
            RMLocation _RMLocation = RMLocationManager.getInstance().getCurrentLocation();
            loadLocation(_RMLocation);
            mAdapter = new SearchCityAdapter(this);
            pullToRefreshListView.setAdapter(mAdapter);
            // Binds the current list, which is empty unless a response has already replaced it.
            mAdapter.setData(mSearchDataList);
        } catch (Exception _e) {
            LogUtil.e(TAG, _e);
        }
    }

    @Override
    public void getCityCode(int _cityCode) {
        try {
            getCityOrg(_cityCode);
        } catch (Exception _e) {
            LogUtil.e(TAG, _e);
        }
    }

    /**
     * 加载定位
     */
    public void loadLocation(RMLocation _rmLocation) {
        try {
            // A location counts only if it has a non-empty address; otherwise the user is sent to
            // the location settings and the pull spinner is stopped, since no request will be made
            // to end it.
            if (_rmLocation != null && !TextUtils.isEmpty(_rmLocation.getAddress())) {

                String _cityName = _rmLocation.getCity();
                if (_cityName != null) {
                    mSearchCityHeader.setCityName(_cityName);
                }

                // A name missing from the table yields 0, which is not -1, so a request for code 0
                // is still sent; -1 comes only from an exception in the lookup, and then no
                // request is made.
                int _cityCode = getCitiesCode(_cityName);
                if (-1 != _cityCode) {

                    getCityOrg(_cityCode);
                }
            } else {
                showAlertConfirmTip("请检查定位是否开启", new DialogListener() {
                    @Override
                    public void onDialogClick(View view) {
                        Intent _intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        // Request code 0 is the value onActivityResult checks before re-reading
                        // the location.
                        startActivityForResult(_intent, 0);
                    }
                });
                pullToRefreshListView.onRefreshComplete();
            }
        } catch (Exception _e) {
            LogUtil.e(TAG, _e);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            super.onActivityResult(requestCode, resultCode, data);
            // The settings screen answers no result code, so any return from it triggers a new
            // lookup.
            if (requestCode == 0) {
                //重新获取定位
                RMLocation _location = RMLocationManager.getInstance().getCurrentLocation();
                loadLocation(_location);
            }
        } catch (Exception _e) {
            LogUtil.e(TAG, _e);
        }
    }

    /*
    *
    * 获取城市code
    * */
    public int getCitiesCode(String _cityName) {
        // Returns the matching city's id on a hit, 0 when the whole table is scanned without a
        // match, and -1 when anything throws, such as a missing asset, unparsable JSON or a null
        // name reaching the comparison.
        int _cityCode = 0;
        try {
            Gson _gson = new Gson();
            // The table is read and parsed again on every call; nothing is cached.
            ProvincesEnty _provinces = _gson.fromJson(FileUtil.getFromAssets("area.txt", this), ProvincesEnty.class);
            List<ProvincesEnty.Province> _listProvinces = _provinces.getProvinces();
            for (ProvincesEnty.Province _province : _listProvinces) {
                List<ProvincesEnty.City> _cities = _province.getCities();
                for (ProvincesEnty.City _city : _cities) {
                    // Exact, case-sensitive match on the full name, and the first match in file
                    // order wins.
                    if (_cityName.equals(_city.getName())) {
                        _cityCode = _city.getId();
                        return _cityCode;
                    }
                }
            }
        } catch (Exception _e) {
            LogUtil.e(TAG, _e);
            _cityCode = -1;
        }
        return _cityCode;
    }

    /**
     * 根据城市code获取公司列表
     */
    public void getCityOrg(int _cityCode) {
        try {
            // Each lookup resets paging so that pull-up continues from the new city's first page.
            mCityCode = String.valueOf(_cityCode);
            mPage = 1;
            if (!TextUtils.isEmpty(mCityCode)) {
                // The progress dialog is dismissed by mCallBack on both success and error.
                mDialogHelper.showProgress(SearchCityActivity.this, "获取中，请稍后！");
                ServiceManager.getInstance().getIErzhijiaCity().reqCityServices(mCityCode, mPage, mCallBack);
            }
        } catch (Exception _e) {
            LogUtil.e(TAG, _e);
        }
    }

    private void initTitle() {
        try {
            titlemodule = new TitleModule(findViewById(R.id.title_container));
            titlemodule.setActionTitle("搜索同城");
            titlemodule.setActionLeftIcon(R.drawable.icon_back);
            titlemodule.setLeftEvent(this);
        } catch (Exception _e) {
            LogUtil.e(TAG, _e);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Only the title's back area finishes the screen; other clicks are ignored.
        if (id == R.id.left_img_event_layout) {
            finish();
        }
    }


    /**
     * 下拉刷新
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        try {
            // Pull-down repeats the whole location lookup, which resets mPage again in getCityOrg
            // and replaces the list through mCallBack.
            RMLocation _location = RMLocationManager.getInstance().getCurrentLocation();
            mPage = 1;

            loadLocation(_location);
        } catch (Exception _e) {
            LogUtil.e(TAG, _e);
        }
    }

    /**
     * 上拉加载
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        try {
            // ++mPage advances the shared counter before the call, for example from 1 to 2 after
            // the first page, and the request uses the city code stored by getCityOrg.
            ServiceManager.getInstance().getIErzhijiaCity().reqCityServices(mCityCode, ++mPage, new JBusiCallback() {
                @Override
                public void callback(Object object, int serviceId, int funcId, final int errorDesc) {
                    // An errorDesc of 0 means success; any other value only stops the spinner and
                    // leaves the rows unchanged.
                    if (errorDesc == 0) {
                        final SearchCityServiceEntry _searchCityEntry = (SearchCityServiceEntry) object;
                        final ArrayList<SearchCityServiceEntry.Data> _searchDataList = _searchCityEntry == null ? null : (ArrayList<SearchCityServiceEntry.Data>) _searchCityEntry.getData();

                        // A successful response with no data appends nothing but still ends the
                        // refresh spinner.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (_searchDataList != null && mSearchDataList != null) {
                                    // New rows are appended to the shared list and the whole list
                                    // is rebound, because the adapter copies rather than
                                    // references it.
                                    mSearchDataList.addAll(_searchDataList);
                                    mAdapter.setData(mSearchDataList);
                                }
                                pullToRefreshListView.onRefreshComplete();
                            }
                        });
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                pullToRefreshListView.onRefreshComplete();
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
     * 根据业务层的回调，设置数据，刷新ui
     */
    JBusiCallback mCallBack = new JBusiCallback() {
        // Only page-1 requests use this callback; later pages use the separate callback in
        // onPullUpToRefresh, which appends instead of replacing.
        @Override
        public void callback(Object object, int serviceId, int funcId, final int errorDesc) {
            try {
                if (errorDesc == 0) {
                    SearchCityServiceEntry _searchCityEntry = (SearchCityServiceEntry) object;
                    // The field is reassigned on the callback thread, not the UI thread; an answer
                    // without data is a city with no entries, so the list empties and the waits end.
                    mSearchDataList = _searchCityEntry != null && _searchCityEntry.getData() != null
                            ? (ArrayList<SearchCityServiceEntry.Data>) _searchCityEntry.getData()
                            : new ArrayList<SearchCityServiceEntry.Data>();
                    if (mSearchDataList != null) {
                        // Both the pull spinner and the progress dialog are ended here, because a
                        // page-1 request can come from pull-down, from the header or from the
                        // location lookup.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mAdapter.setData(mSearchDataList);
                                pullToRefreshListView.onRefreshComplete();
                                mDialogHelper.dismissProgress();
                            }
                        });
                    }
                } else {
                    // On error the current rows stay, but both waits still end so the screen is
                    // not left showing the spinner or the dialog.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            pullToRefreshListView.onRefreshComplete();
                            mDialogHelper.dismissProgress();
                        }
                    });
                }
            } catch (Exception _e) {
                LogUtil.e(TAG, _e);
            }
        }
    };

    /**
     * 条目点击事件
     */
    AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            if (-1 != l) {
                // Row views carry the ViewHolder that SearchCityAdapter.getView set as their tag,
                // and its id is the value copied from that row's data.
                SearchCityAdapter.ViewHolder entry = (SearchCityAdapter.ViewHolder) view.getTag();
                if (entry != null) {
                    OrgDetailActivity.actionLuanch(SearchCityActivity.this, entry.id);
                }
            }
        }

    };
}
