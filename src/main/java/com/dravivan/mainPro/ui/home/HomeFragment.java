/*
 * Home screen fragment that hosts a four-tab pager of feed fragments, a search bar, a daily
 * sign-in button and a floating event image. onCreateView builds the views. It then registers for
 * the server push that carries default search words, requests those words, and requests the events
 * list. The push handler stores the words in ConfigRuntime, and onResume copies them into the
 * search bar. Sign-in state lives in ConfigRuntime as the last sign date and a streak count:
 * todayIsSignIn reads them when the view is built, and callback updates them after a successful
 * sign-in response. Visitors get a login icon instead; tapping it logs out through doExit and
 * opens LoginUI.
 */
package com.dravivan.mainPro.ui.home;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.anim.AnimationView;
import com.bumptech.glide.Glide;
import com.dravivan.basePro.BaseFragment;
import com.dravivan.basePro.module.file.FileUpDownUtil;
import com.dravivan.basePro.service.JBusiCallback;
import com.dravivan.basePro.service.JBusiNotifier;
import com.dravivan.basePro.service.entity.NewsEventsEntity;
import com.dravivan.basePro.service.impl.ServiceManager;
import com.dravivan.basePro.util.SoundUtil;
import com.dravivan.config.ConfigRuntime;
import com.dravivan.mainPro.R;
import com.dravivan.mainPro.ui.homelistener.HomeScrollListener;
import com.dravivan.mainPro.ui.login.LoginUI;
import com.dravivan.mainPro.ui.main.ConstantFields;
import com.dravivan.mainPro.ui.topic.TopicDetailActivity;
import com.dravivan.org.SearchOrgContentActivity;
import com.dravivan.org.fileshare.FileStatusController;
import com.dravivan.widget.AddGuideUtils;
import com.lanmenix.coreBusi.talk.WebViewActivity;
import com.lanmenix.networkbase.protocol.LogoutCallback;
import com.lanmenix.util.DateUtil;
import com.lanmenix.util.LogUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.Date;
import java.util.List;

/**
 *
 * 首页
 */
public class HomeFragment extends BaseFragment implements View.OnClickListener, JBusiCallback,
        AbsListView.OnScrollListener, HomeScrollListener, JBusiNotifier {
    public static final String TAG = HomeFragment.class.getSimpleName() + "Catch";

    /** 新闻活动类型 */
    public final static int NEWS_EVENT_SHOW = 2;

    /**
     * Visitor flag, refreshed from the auth service only in setUserVisibleHint; initViews and
     * onClick read whatever value it holds at that moment, which is false until the first refresh.
     */
    private boolean mIsVisitor;

    private LinearLayout mSearchLinear;
    private Activity mActivity;
    private ImageView mLeftIcon;
    private TextView mSearchText;
    private TabLayout mTabLayout;
    private ViewPager mViewPager;

    private HomePagerAdapter mHomePagerAdapter;

    /**
     * Floating event image: getEventsList shows or hides it, onScrollStateChanged moves it, and
     * onClick opens the chosen event from it.
     */
    private ImageView mRedImageView;

    /** 标题ICON id图床 */
    private int[] mBgId = {R.drawable.home_top_icon_article,
            R.drawable.home_top_icon_topic,
            R.drawable.home_top_icon_guanzhuhao,
            R.drawable.home_top_icon_wenda};

    /**
     * Event picked by getEventsList; stays null until an entry of type NEWS_EVENT_SHOW arrives,
     * and while it is null a tap on the event image does nothing.
     */
    private NewsEventsEntity.A mShowEvent = null;

    private Handler handler = new Handler();


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Stored for inflating tab views, launching activities, reading ConfigRuntime and posting
        // sign-in results to the UI thread.
        mActivity = activity;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Visitor status is re-read on every visibility change; for a signed-in user becoming
        // visible, the sign guide is added to the host activity, which is skipped when the
        // fragment has no activity yet.
        mIsVisitor = ServiceManager.getInstance().getIAuthService().getSelfInfo().isVisitor();

        if (!mIsVisitor && isVisibleToUser) {

            final Activity _activity = getActivity();
            if (_activity != null) {
                AddGuideUtils.addSignGuide(_activity);
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        final View _rootView = inflater.inflate(R.layout.frontpage_layout, container,
                false);
        initViews(_rootView);
        //当ConstantFields.mUri 不等于空 转到话题界面
        if(ConstantFields.mUri != null) {
            TopicDetailActivity.launchWithUri(mActivity);
        }

        //注册服务器推送消息
        registerPush();

        //获取搜索栏默认搜索词
        getSearchWords();

        //获取新闻活动列表
        getEventsList();

        return _rootView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 0 is forwarded to pager position 1, which HomePagerAdapter.getItem maps to
        // TopicFragment (creating it if needed); other codes reach only the superclass.
        if(requestCode == 0) {
            mHomePagerAdapter.getItem(1).onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * 初始化相关的view
     *
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void initViews(View _view) {
        mLeftIcon = (ImageView) _view.findViewById(R.id.home_fragment_icon_left);

        mLeftIcon.setOnClickListener(this);
        // Three states: a visitor sees the login icon and the button stays clickable; a user
        // already signed in today sees the signed icon and a disabled button, so no second request
        // can be sent; anyone else sees the enabled sign icon.
        if (mIsVisitor) {
            mLeftIcon.setImageResource(R.drawable.denglu);
        } else if (todayIsSignIn()) {
            mLeftIcon.setImageResource(R.drawable.qiandaoguo);
            mLeftIcon.setEnabled(false);
        } else {
            mLeftIcon.setImageResource(R.drawable.qiandao);
            mLeftIcon.setEnabled(true);
        }

        mSearchLinear = (LinearLayout) _view.findViewById(R.id.home_fragment_linear_search);
        mSearchLinear.setOnClickListener(this);
        mSearchText = (TextView) _view.findViewById(R.id.home_fragment_search_text);

        mTabLayout = (TabLayout) _view.findViewById(R.id.home_tab_layout);
        mViewPager = (ViewPager) _view.findViewById(R.id.home_tab_view_page);
        // The child fragment manager makes the tab fragments belong to this fragment rather than
        // to the activity.
        mHomePagerAdapter = new HomePagerAdapter(getChildFragmentManager());
        mViewPager.setAdapter(mHomePagerAdapter);
        mHomePagerAdapter.setOnScrollListener(this);
        // With four pages, a limit of 3 keeps every page alive whichever one is current, so
        // switching tabs does not destroy tab fragments.
        mViewPager.setOffscreenPageLimit(3);
        mTabLayout.setupWithViewPager(mViewPager);

        // Each tab gets a custom view whose background is the matching icon; mBgId must not hold
        // more entries than the adapter's four pages, since getTabAt returns null for an index
        // past the last tab.
        for (int i = 0; i < mBgId.length; i++) {
            View view = LayoutInflater.from(mActivity).inflate(
                    R.layout.view_home_icon, null);
            TextView _textView = (TextView) view.findViewById(R.id.view_home_text);
            _textView.setBackgroundResource(mBgId[i]);
            mTabLayout.getTabAt(i).setCustomView(view);
        }

        //默认显示首页-扩展
        mViewPager.setCurrentItem(1);
        mTabLayout.getTabAt(0).select();

        mRedImageView = (ImageView) _view.findViewById(R.id.show_red_packet);
        mRedImageView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        final int _id = v.getId();
        switch (_id) {
            case R.id.home_fragment_icon_left:
                // Visitors are logged out and sent to login through verifyLogin. A signed-in user
                // sends a sign-in request only when the auth service also reports non-visitor and
                // a cell phone number is on record; otherwise the tap does nothing.
                if (mIsVisitor) {
                    verifyLogin();
                } else {
                    if (!ServiceManager.getInstance().getIAuthService().isVisitor()
                            && !TextUtils.isEmpty(ServiceManager.getInstance()
                            .getIAuthService().getSelfInfo().getCellPhone())) {

                        //上报签到信息
                        ServiceManager.getInstance().getIErHomeService()
                                .reqRegisterIntegral(1, this);
                    }
                }
                break;
            case R.id.home_fragment_linear_search:
                SearchOrgContentActivity.actionLuanch(mActivity);
                break;
            case R.id.show_red_packet:
                // Opens the chosen event in WebViewActivity only when an event exists and its _url
                // string is non-empty; the title is passed unchecked.
                if(mShowEvent != null) {
                    final String _url = mShowEvent.getD();
                    final String _title = mShowEvent.getA();
                    if(!TextUtils.isEmpty(_url)) {
                        WebViewActivity.launch(getActivity(), _url, _title, 1);

                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                         int totalItemCount) {
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Fling and touch scroll pass -100 to AnimationView.translate for the event image; any
        // other state, such as idle, passes 0. Both calls pass 500 as the second argument.
        switch (scrollState) {
            case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
            case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                AnimationView.translate(mRedImageView, 500, -100);
                break;
            default:
                AnimationView.translate(mRedImageView, 500, 0);
                break;
        }
    }

    /**
     * 获取新闻活动列表
     */
    private void getEventsList() {
        try {
            // Only issuing the request is covered by the try/catch; the response is handled later
            // in the anonymous callback below.
            ServiceManager.getInstance().getIErHomeService().reqGetEventsList(new JBusiCallback() {
                @Override
                public void callback(final Object object, int serviceId, int funcId, int errorDesc) {
                    final Activity _activity = getActivity();
                    // A response that arrives after the fragment has left its activity is dropped,
                    // because there is no activity to post UI work to.
                    if (_activity == null) {
                        return;
                    }
                    if(errorDesc == 0) {
                        // The object is cast unchecked to an event list; a null or empty list
                        // hides the event image.
                        final List<NewsEventsEntity.A> _newsEventsEntityList = (List<NewsEventsEntity.A>)object;

                        //如果没活动 隐藏item
                        if(_newsEventsEntityList == null || _newsEventsEntityList.size() == 0) {
                            _activity.runOnUiThread(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    mRedImageView.setVisibility(View.GONE);
                                }
                            });

                        } else {

                            // The loop does not stop at a match, so the last entry whose getB()
                            // parses to NEWS_EVENT_SHOW wins; if none match, mShowEvent keeps any
                            // value it held before.
                            for(NewsEventsEntity.A _newsEventsEntity : _newsEventsEntityList) {
                                if(Integer.parseInt(_newsEventsEntity.getB()) == NEWS_EVENT_SHOW) {
                                    mShowEvent = _newsEventsEntity;
                                }
                            }

                            _activity.runOnUiThread(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    // The image is loaded only when an event was chosen, but the
                                    // view is made visible either way.
                                    if(mShowEvent != null) {
                                        String _imageUrl = FileUpDownUtil.getDownloadUrl(
                                                mShowEvent.getC(),
                                                1,
                                                "", 2);

                                        // Glide is bound to the activity captured when the
                                        // response arrived and cross-fades the download into the
                                        // event image.
                                        Glide.with(_activity)
                                                .load(_imageUrl)
                                                .crossFade(1000)
                                                .into(mRedImageView);
                                    }
                                    mRedImageView.setVisibility(View.VISIBLE);
                                }
                            });

                        }

                    } else {
                        // Any non-zero errorDesc hides the event image.
                        _activity.runOnUiThread(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                mRedImageView.setVisibility(View.GONE);
                            }
                        });


                    }


                }
            });
        } catch (Exception _e) {
            LogUtil.e(TAG, _e);
        }

    }

    @Override
    public void callback(Object object, int serviceId, int funcId, int errorDesc) {

        // Only serviceId 81 with funcId 5308448 and errorDesc 0 is acted on; every other response
        // to this callback is ignored. The streak update is posted to the UI thread because it
        // also changes mLeftIcon.
        switch (serviceId) {

            case 81:
                switch (funcId) {
                    case 5308448:
                        if (errorDesc == 0) {
                            mActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    int _signNum = ConfigRuntime.getInstance()
                                            .getSignNumber(mActivity);
                                    final String _lastStringTime = ConfigRuntime.getInstance()
                                            .getSignTime(mActivity);

                                    // Streak rule, traced: no stored date gives 1; a stored date
                                    // of yesterday (differentDays 1) with a stored count of 4
                                    // gives 5; a date two or more days back resets to 1; the same
                                    // day (0) keeps the stored count. Today's YMD date and the new
                                    // count are then saved, so todayIsSignIn returns true for the
                                    // rest of the day.
                                    if (TextUtils.isEmpty(_lastStringTime)) {
                                        _signNum = 1;
                                    } else {

                                        Date _lastDate = DateUtil
                                                .getStringToDate(_lastStringTime);
                                        Date _currentDate = DateUtil.getStringToDate(DateUtil
                                                .formatYMD(DateUtil.currentTime()));

                                        if (2 <= DateUtil
                                                .differentDays(_lastDate, _currentDate)) {

                                            _signNum = 1;
                                        } else if (1 == DateUtil.differentDays(_lastDate,
                                                _currentDate)) {

                                            _signNum = _signNum + 1;
                                        }
                                    }

                                    ConfigRuntime.getInstance().configSignTime(mActivity,
                                            DateUtil.formatYMD(DateUtil.currentTime()));
                                    ConfigRuntime.getInstance().configSignNumber(mActivity,
                                            _signNum);

                                    // Disabling the button after success stops a second sign-in
                                    // request today.
                                    mLeftIcon.setImageResource(R.drawable.qiandaoguo);
                                    mLeftIcon.setEnabled(false);

                                    Toast.makeText(mActivity, "已连续签到" + _signNum + "天",
                                            Toast.LENGTH_LONG).show();

                                }
                            });
                        }
                        break;
                }
                break;
        }
    }

    /**
     * Tapping the login icon as a visitor runs the full logout in doExit, which ends at LoginUI.
     */
    private void verifyLogin() {
        doExit();
    }

    /**
     * 今天是否已签到
     */
    private boolean todayIsSignIn() {

        // Returns true only when a stored sign date exists and lies less than one day before
        // today; an empty stored date or any exception while parsing gives false.
        boolean isSignIn = false;

        try {
            final String _time = ConfigRuntime.getInstance().getSignTime(mActivity);

            if (!TextUtils.isEmpty(_time)) {

                Date _lastDate = DateUtil.getStringToDate(_time);
                Date _currentDate = DateUtil.getStringToDate(DateUtil.formatYMD(DateUtil
                        .currentTime()));

                // The stored date is saved in YMD form and today is reduced to YMD before parsing,
                // so only calendar days are compared and the time of day drops out.
                if (DateUtil.differentDays(_lastDate, _currentDate) < 1) {

                    isSignIn = true;
                }
            }
        } catch (Exception _e) {
            LogUtil.e(TAG, _e);
        }

        return isSignIn;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page analytics start here and end in onPause under the same page name.
        MobclickAgent.onPageStart("HomeFragment");

        // Search words saved by the push handler appear here on the next resume; an empty saved
        // value leaves the current text in place.
        final String _searchWords = ConfigRuntime.getInstance().getSearchWords(getActivity());
        if (!TextUtils.isEmpty(_searchWords)) {

            mSearchText.setText(_searchWords);
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("HomeFragment");
    }

    /** ---------------------------------------- 获取默认搜索词汇 ---------------------------------------- */
    @Override
    public void onDestroy() {

        // The push listener added in onCreateView is removed before the superclass teardown.
        unRegisterPush();
        super.onDestroy();
    }

    /**
     * 获取默认搜索关键词
     */
    private void getSearchWords() {

        try {

            // No callback is passed; this fragment receives search words only through notify.
            ServiceManager.getInstance().getIErHomeSearch().reqDefaultWords();
        } catch (Exception _e) {
            LogUtil.e(TAG, _e);
        }
    }

    /**
     * 注册服务器推送消息
     */
    private void registerPush() {

        // The same id is handled in notify and removed in unRegisterPush.
        ServiceManager.getInstance().getIErHomeSearch()
                .registNotifier(4194311, this);
    }

    /**
     * 注销服务器推送消息
     */
    private void unRegisterPush() {

        ServiceManager.getInstance().getIErHomeSearch()
                .unRegistNotifier(4194311, this);
    }

    @Override
    public void notify(Object object, int serviceId, int notifyId) {

        // Acts only on serviceId 64 with notifyId 4194311. A non-empty string is saved to
        // ConfigRuntime rather than written to the view, so it shows after the next onResume.
        switch (serviceId) {

            case 64:
                switch (notifyId) {

                    case 4194311:
                        final String _resultWords = (String) object;

                        if (!TextUtils.isEmpty(_resultWords)) {
                            ConfigRuntime.getInstance().configSearchWords(getActivity(),
                                    _resultWords);
                        }
                        break;
                }
                break;
        }
    }

    /**
     * 此处一般用于退出登录
     */
    private boolean released = false;

    private void doExit() {
        // released limits the logout to one run per fragment instance. It is set right after the
        // logout request is issued, not in the callback, so repeated taps while waiting are
        // ignored.
        if (!released) {

            ServiceManager.getInstance()
                    .getIAuthService()
                    .setLastSerialLoged(getActivity(),
                            ServiceManager.getInstance().getIAuthService().getSelfId(),
                            false);

            showProgress(getResources().getString(R.string.app_isexit));

            ServiceManager.getInstance().getIAuthService().logout(new LogoutCallback() {
                @Override
                public void callback() {

                    // When logout completes, these steps run in order: the progress dialog is
                    // closed, the finish-action broadcast is sent, the service manager and the
                    // download controller are released, and LoginUI is started.
                    dismissProgress();
                    // 发送退出广播
                    getActivity().sendBroadcast(
                            new Intent()
                                    .setAction("com.dravivan.basePro.activity.action.finish"));
                    // 释放service
                    ServiceManager.release();
                    // 停止下载管理
                    FileStatusController.getInstance().release();

                    startActivity(new Intent(getActivity(), LoginUI.class));
                }
            });
            released = true;

            // Sound playback stops at once, without waiting for the logout callback.
            SoundUtil.ins.stopPlay();
        }
    }
}
