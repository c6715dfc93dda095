/*
 * Drives the personal-center tab: a header with the signed-in user's avatar, nickname and
 * signature (or a login prompt for visitors), a score line, and a fixed list of feature entries.
 * onCreateView binds the views and starts an asynchronous score request. It then builds the entry
 * list before the header, asks once per user for extra profile material, and registers service
 * notifiers that onDestroy removes. Service callbacks and pushes are applied through the host
 * activity's runOnUiThread and are dropped while the fragment is detached. Visitors who tap gated
 * entries or the login text are logged out and sent to the login screen.
 */
package com.dravivan.mainPro.ui.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dravivan.basePro.BaseFragment;
import com.dravivan.basePro.DialogListener;
import com.dravivan.basePro.module.fhttp.FHttpCallback;
import com.dravivan.basePro.module.photo.PhotoDisplayActivity;
import com.dravivan.basePro.service.Interface.ICircleService;
import com.dravivan.basePro.service.JBusiCallback;
import com.dravivan.basePro.service.JBusiNotifier;
import com.dravivan.basePro.service.database.ConfigFile;
import com.dravivan.basePro.service.database.UserTable;
import com.dravivan.basePro.service.database.org.OrganizeTable;
import com.dravivan.basePro.service.entity.IntegralDetailEntity;
import com.dravivan.basePro.service.entity.IntegralPushEntity;
import com.dravivan.basePro.service.entity.UserEntity;
import com.dravivan.basePro.service.entity.orgnaize.OrganizeEntry;
import com.dravivan.basePro.service.impl.ServiceManager;
import com.dravivan.basePro.util.ComponentUtil;
import com.dravivan.basePro.util.ResourceUtil;
import com.dravivan.basePro.util.SoundUtil;
import com.dravivan.circle.MyCollectionActivity;
import com.dravivan.component.HeadView;
import com.dravivan.config.ConfigRuntime;
import com.dravivan.earhome.ui.activity.WalletCenterActivity;
import com.dravivan.mainPro.R;
import com.dravivan.mainPro.ui.contact.PhoneBookActivity;
import com.dravivan.mainPro.ui.login.LoginUI;
import com.dravivan.mainPro.ui.topic.PublishTopicActivity;
import com.dravivan.org.CreateFocus.CreateFocusActivity;
import com.dravivan.org.OrgDetailActivity;
import com.dravivan.org.fileshare.FileStatusController;
import com.dravivan.widget.AddGuideUtils;
import com.lanmenix.android.SimpleAdapter;
import com.lanmenix.coreBusi.contact.ContactInfoActivity;
import com.lanmenix.coreBusi.contact.PersonalInfoActivity;
import com.lanmenix.networkbase.protocol.LogoutCallback;
import com.lanmenix.util.LogUtil;
import com.lanmenix.util.StringCommonUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements FHttpCallback through callback(boolean, String, int), JBusiCallback through
 * callback(Object, int, int, int), and JBusiNotifier through notify, so this instance is handed
 * straight to services as the listener.
 */
public class PersonalCenterFragment extends BaseFragment implements
        FHttpCallback, View.OnClickListener, JBusiCallback, JBusiNotifier {

    private HeadView mHeadView;
    private LinearLayout mPersonalInfoLinear;
    private TextView textNick;
    private TextView mDec;
    private ImageView mImagePen;
    private TextView mScore;
    private TextView mScoreDetail;
    private ListView myModlus;
    private ModluAdapter mAdapter;
    private LinearLayout mVisitorLinear;
    private TextView mTextLogin;
    /**
     * Starts true and is refreshed only in setUserVisibleHint, so until that runs the header uses
     * the visitor layout and every gated entry leads to logout.
     */
    private boolean mIsVisitor = true;

    /**
     * Backs the list adapter; updateRule rebuilds it and updateCircleTip writes index 0, so the
     * circle entry must stay first.
     */
    private List<Model> models = new ArrayList<Model>();

    private Handler handler = new Handler();

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        mIsVisitor = ServiceManager.getInstance().getIAuthService()
                .getSelfInfo().isVisitor();
        if (!mIsVisitor && isVisibleToUser) {
            Activity _activity = getActivity();
            if (_activity != null) {
                AddGuideUtils.addCreateOrgGuide(_activity);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_personal_center,
                container, false);

        mHeadView = ResourceUtil.findViewById(view, R.id.head_view);
        mPersonalInfoLinear = ResourceUtil.findViewById(view,
                R.id.personal_info_linear);
        textNick = ResourceUtil.findViewById(view, R.id.renzheng);
        mDec = ResourceUtil.findViewById(view, R.id.dec);
        mImagePen = ResourceUtil.findViewById(view, R.id.edit);
        // The edit pen, the login text and the score detail all share onClick, which dispatches on
        // view id.
        mImagePen.setOnClickListener(this);

        mVisitorLinear = ResourceUtil.findViewById(view, R.id.visitor_linear);
        mTextLogin = ResourceUtil.findViewById(view, R.id.text_login);
        mTextLogin.setOnClickListener(this);

        mScore = ResourceUtil.findViewById(view, R.id.personal_scores);
        mScoreDetail = ResourceUtil.findViewById(view, R.id.personal_score_detail);
        mScoreDetail.setOnClickListener(this);

        myModlus = ResourceUtil.findViewById(view, R.id.list);
        mAdapter = new ModluAdapter(getActivity());
        myModlus.setAdapter(mAdapter);
        myModlus.setOnItemClickListener(mItemClick);

        // The score request is asynchronous; its callback is dropped when the fragment has already
        // detached.
        getIntegralDetail();

        // updateRule must run before updateView, because updateView ends in updateCircleTip, which
        // reads models.get(0) and would throw on an empty list.
        updateRule();
        updateView();

        // initData needs an attached activity for its SharedPreferences, which holds here during
        // onCreateView.
        initData();
        initRegister();

        return view;

    }

    /**
     * Fetches the total score. On errorDesc 0 the result is cast to IntegralDetailEntity.A, getC()
     * becomes the score text and getD() is kept under INTEGRAL_URL in ConfigFile.
     */
    private void getIntegralDetail() {
        ServiceManager.getInstance().getIErHomeService().reqGetTotalIntegral(new JBusiCallback() {
            @Override
            public void callback(Object object, int serviceId, int funcId, int errorDesc) {
                final Object finalObject = object;
                final int finalErrorDesc = errorDesc;
                // The activity is captured once, so the UI update and the ConfigFile save use the
                // same instance even if the fragment detaches before the Runnable runs.
                final Activity _activity = getActivity();
                if (_activity == null) {
                    return;
                }
                _activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (finalErrorDesc == 0) {
                            IntegralDetailEntity.A detail = (IntegralDetailEntity.A) finalObject;
                            if (detail != null) {
                                PersonalCenterFragment.this.mScore.setText(String.valueOf(detail.getC()));
                                String integralUrl = detail.getD();
                                // An empty URL is not saved, so a previously stored INTEGRAL_URL
                                // survives a reply without one.
                                if (!TextUtils.isEmpty(integralUrl)) {
                                    ConfigFile.save(_activity,"INTEGRAL_URL", integralUrl);
                                }
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * Clears and refills the shared list, so repeated calls never duplicate entries. Six entries
     * are added in display order, with the circle entry first and its unread badge taken from the
     * circle push flag.
     */
    private void updateRule() {
        models.clear();
        Model modelCircle = new Model(Model.ID_PYQ, R.drawable.pengyouquan,
                R.string.circle_title);

        if (ConfigRuntime.getInstance().getCirclePush(getActivity())) {
            modelCircle.unRead = true;
        } else {
            modelCircle.unRead = false;
        }
        models.add(modelCircle);
        models.add(new Model(Model.ID_ADDRESS_BOOK, R.drawable.tongxunlu,
                R.string.address_book));
        models.add(new Model(Model.ID_FAV, R.drawable.shoucang, R.string.org_member_collect));
        models.add(new Model(Model.ID_MY_TOPIC, R.drawable.wofadehuati, R.string.org_member_my_topic));
        models.add(new Model(Model.ID_REN_ZHENG, R.drawable.shenqingrenzheng, R.string.shenqingrenzheng));

        models.add(new Model(Model.ID_SETTING, R.drawable.shezhi, R.string.app_edit));

        mAdapter.setData(models);
    }

    /**
     * The header is refreshed only when self info exists, while the circle badge is refreshed on
     * every call.
     */
    private void updateView() {
        UserEntity info = ServiceManager.getInstance().getIAuthService()
                .getSelfInfo();
        if (info != null) {
            updateHeaderView(info);
        }


        updateCircleTip();
    }

    /**
     * 根据userId 加载用户的头像
     */
    public void updateHeaderView(final UserEntity user) {

        // Avatar and name are drawn in both branches; the VIP flag is read from the current self
        // info, not from the user argument.
        mHeadView.updateHead(user.getUserId(), user.getUserNickName(),
                1, false, ServiceManager.getInstance().getIAuthService()
                        .getSelfInfo().isViP());

        // Visitor mode hides the profile block and edit pen and shows the login prompt; the
        // signed-in branch reverses this and also makes the avatar clickable.
        if (mIsVisitor) {
            mPersonalInfoLinear.setVisibility(View.GONE);
            mVisitorLinear.setVisibility(View.VISIBLE);
            mImagePen.setVisibility(View.GONE);
        } else {
            mVisitorLinear.setVisibility(View.GONE);
            // Tapping the avatar opens the photo viewer with a one-element list holding the user
            // id as a string, for example "1024".
            mHeadView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    ArrayList<String> files = new ArrayList<String>();
                    files.add(String.valueOf(user.getUserId()));
                    PhotoDisplayActivity.actionLuanch(getActivity(), 0, files,
                            String.valueOf(3));
                }
            });

            // A null nickname is shown as an empty string instead of leaving the previous text in
            // place.
            if (user.getUserNickName() != null) {
                textNick.setText(user.getUserNickName());
            } else {
                textNick.setText("");
            }
            mDec.setText(String.format(getString(R.string.personal_dec), user.getSignature()));
            mPersonalInfoLinear.setVisibility(View.VISIBLE);
            mImagePen.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Requests extra profile material once per user. The flag lives in a preferences file named
     * after the id plus EZJ_EXTRA, under a key equal to the id: id 1024 reads key "1024" from file
     * "1024EZJ_EXTRA".
     */
    private void initData() {
        int myId = ServiceManager.getInstance().getIAuthService().getSelfId();
        SharedPreferences sp = getActivity().getSharedPreferences(myId + "EZJ_EXTRA", Context.MODE_PRIVATE);
        boolean idc = sp.getBoolean(myId + "", false);

        // While the flag is false, the request is sent with this fragment as callback. The flag
        // becomes true only after a successful callback, so a failed request is retried on the
        // next onCreateView.
        if (!idc) {
            ServiceManager.getInstance().getIFriendService()
                    .getExtraMaterial(myId, this);
        }
    }

    /**
     * Requires models to be non-empty with the circle entry at index 0; notifyDataSetChanged
     * redraws the badge without rebuilding the list.
     */
    private void updateCircleTip() {
        boolean hasUnread = ConfigRuntime.getInstance().getCirclePush(getActivity());
        models.get(0).unRead = hasUnread;
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onResume() {
        // Refreshes the header on each resume, so changes made in PersonalInfoActivity (opened by
        // the edit pen) appear when the user returns.
        updateView();

        super.onResume();
        // Page timing started here is ended in onPause, so each resume/pause pair records one
        // visit.
        MobclickAgent.onPageStart("PersonalCenterFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("PersonalCenterFragment");
    }

    @Override
    public void callback(boolean upload, String fileId, int errorDesc) {
        if (getActivity() != null) {
            if (errorDesc == 0) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        updateView();
                    }
                });
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The three ids are distinct, so at most one branch runs per click.
        if (v.getId() == R.id.edit) {
            PersonalInfoActivity.actionLuanch(getActivity());
        }
        if (v.getId() == R.id.text_login) {
            verifyLogin();
        }

        if (v.getId() == R.id.personal_score_detail) {
            startActivity(new Intent(getActivity(), WalletCenterActivity.class));
        }
    }

    /**
     * Dispatches on the entry's id rather than its position, so reordering updateRule does not
     * change what a tap does. Settings always opens; every other entry calls verifyLogin and
     * returns for visitors.
     */
    AdapterView.OnItemClickListener mItemClick = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            Model m = (Model) parent.getAdapter().getItem(position);
            switch (m.id) {

                case Model.ID_SETTING:
                    // Settings and the circle screen are started by class name through
                    // ComponentUtil instead of by class reference.
                    ComponentUtil.startForwardComponent(getActivity(), "com.dravivan.mainPro.ui.setting.SettingActivity");
                    break;
                case Model.ID_ADDRESS_BOOK:
                    if (mIsVisitor) {
                        verifyLogin();
                        return;
                    }
                    PhoneBookActivity.actionLuanch(getActivity());
                    break;
                case Model.ID_FAV:
                // ID_CONLLECTION shares the collection branch with ID_FAV; updateRule adds only
                // ID_FAV.
                case Model.ID_CONLLECTION:
                    if (mIsVisitor) {
                        verifyLogin();
                        return;
                    }
                    MyCollectionActivity.actionLaunch(getActivity());
                    break;
                case Model.ID_REN_ZHENG:
                    if (mIsVisitor) {
                        verifyLogin();
                        return;
                    }
                    CreateFocusActivity.launch(getActivity());
                    break;
                case Model.ID_PYQ:
                    if (mIsVisitor) {
                        verifyLogin();
                        return;
                    }
                    ComponentUtil.startForwardComponent(getActivity(), "com.dravivan.circle.ShareMainActivity");
                    break;
                case Model.ID_MY_TOPIC:
                    if (mIsVisitor) {
                        verifyLogin();
                        return;
                    }
                    PublishTopicActivity.launch(getActivity(), ServiceManager.getInstance().getIAuthService().getSelfInfo().getUserId());
                    break;
            }

        }
    };

    /**
     * Renders one row per Model: getViewHolder binds the row views once, and updateView fills them
     * for each position.
     */
    class ModluAdapter extends SimpleAdapter {

        public ModluAdapter(Context context) {
            super(context);
        }

        @Override
        protected int getViewStyle() {
            return R.layout.item_module_img_tv;
        }

        @Override
        protected void updateView(ISimpleViewHolder viewHolder, int position) {
            ViewHolder holder = (ViewHolder) viewHolder;
            Model model = (Model) getItem(position);

            // An icon id of 0 marks a blank row, clearing both image and label so a recycled row
            // shows nothing from its earlier use.
            if (model.iconId == 0) {
                holder.img.setImageDrawable(null);
                holder.textView.setText("");
            } else {
                holder.img.setImageResource(model.iconId);
                holder.textView.setText(model.name);
            }

            // The new-content badge follows unRead, which updateCircleTip keeps current for the
            // circle entry.
            if (model.unRead) {
                holder.img_new.setVisibility(View.VISIBLE);
            } else {
                holder.img_new.setVisibility(View.GONE);
            }
        }

        @Override
        protected ISimpleViewHolder getViewHolder(View view) {
            ViewHolder holder = new ViewHolder();
            holder.img = ResourceUtil.findViewById(view, R.id.img);
            holder.textView = ResourceUtil.findViewById(view, R.id.name_txt);
            holder.img_new = ResourceUtil.findViewById(view, R.id.img_new);
            holder.image_right = ResourceUtil.findViewById(view, R.id.image_right);

            return holder;
        }

    }

    class ViewHolder implements SimpleAdapter.ISimpleViewHolder {
        ImageView img;
        TextView textView;
        ImageView img_new;
        ImageView image_right;
    }

    /**
     * Describes one list entry: id selects the click action, iconId and name are drawable and
     * string resource ids, and unRead toggles the badge. Only six of the id constants are placed
     * in the list by updateRule.
     */
    class Model {

        static final int ID_MYR_CODE = 6;

        /**
         * 设置
         */
        static final int ID_SETTING = 7;
        /**
         * 通讯录
         */
        static final int ID_ADDRESS_BOOK = 8;
        /**
         * 收藏
         */
        static final int ID_FAV = 9;

        /**
         * 优惠券
         */
        static final int ID_YOU_HUI = 10;

        /**
         * 认证身份
         */
        static final int ID_REN_ZHENG = 11;

        /**
         * 老师绑定
         */
        static final int ID_TEACHER_PB = 12;

        static final int ID_ACCOUNT = 13;

        /**
         * 购物
         */
        static final int ID_SHOP = 14;

        //文件管理
        static final int ID_FILEMANAGER = 15;

        /**
         * 留言板
         */
        static final int ID_LEAVE_MSG = 16;

        //我的收藏
        static final int ID_CONLLECTION = 17;

        /**
         * 朋友圈
         */
        static final int ID_PYQ = 18;

        /**
         * 绑定电话号码
         */
        static final int ID_BOUND_TEL = 19;

        static final int ID_MY_TOPIC = 20;

        int id;

        int iconId;

        /**
         * Holds a string resource id that setText(int) resolves, not literal text.
         */
        int name;// 标签
        boolean unRead;

        Model(int id, int iconId, int name) {
            this.id = id;
            this.iconId = iconId;
            this.name = name;
        }
    }

    /**
     * Registers this fragment with three services for four push ids. onDestroy must unregister the
     * same service and id pairs so the services stop calling a destroyed fragment.
     */
    private void initRegister() {

        ServiceManager.getInstance().getIAuthService().registNotifier(5, this);

        ServiceManager.getInstance().getICircleService().registNotifier(3, this);
        ServiceManager.getInstance().getICircleService().registNotifier(ICircleService.FUNC_ID_COMM_PUSH, this);
        ServiceManager.getInstance().getIErHomeService().registNotifier(5308450, this);

    }

    @Override
    public void onDestroy() {
        // Each unregister mirrors one registration in initRegister and runs before
        // super.onDestroy.
        ServiceManager.getInstance().getIAuthService().unRegistNotifier(5, this);

        ServiceManager.getInstance().getICircleService().unRegistNotifier(3, this);
        ServiceManager.getInstance().getICircleService().unRegistNotifier(ICircleService.FUNC_ID_COMM_PUSH, this);
        ServiceManager.getInstance().getIErHomeService().unRegistNotifier(5308450, this);

        super.onDestroy();
    }

    @Override
    public void notify(Object object, int serviceId, int notifyId) {

        LogUtil.d("serviceId=" + serviceId + "  " + notifyId);

        switch (serviceId) {
            case 101:
                switch (notifyId) {
                    // Refreshes the header and drops any ID_BOUND_TEL entry before handing the
                    // list back to the adapter.
                    case 5:
                        final Activity acks = getActivity();
                        if (acks != null) {
                            acks.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    updateView();

                                    for (Model model : models) {
                                        if (model.id == Model.ID_BOUND_TEL) {
                                            models.remove(model);
                                        }
                                    }
                                    mAdapter.setData(models);
                                }
                            });
                        }
                        break;
                }
                break;

            case 34:
                switch (notifyId) {
                    // Both circle push ids lead to the same badge refresh.
                    case 3:
                        final Activity ack = getActivity();
                        if (ack != null) {
                            ack.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    updateCircleTip();
                                }
                            });
                        }
                        break;

                    case ICircleService.FUNC_ID_COMM_PUSH:
                        final Activity acks = getActivity();
                        if (acks != null) {
                            acks.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    updateCircleTip();
                                }
                            });
                        }
                        break;
                }
                break;
            case 81:
                switch (notifyId) {
                    case 5308450:
                        // The pushed entity's getC() replaces the score text; a null payload
                        // leaves the current score in place.
                        final IntegralPushEntity _integralPushEntity = (IntegralPushEntity) object;
                        final Activity ac = getActivity();
                        if (ac != null) {
                            ac.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (_integralPushEntity != null) {
                                        mScore.setText(_integralPushEntity.getC() + "");
                                    }
                                }
                            });
                        }
                        break;
                }
                break;
        }
    }

    /**
     * A visitor logs in by ending the visitor session, so every login entry point goes through
     * doExit.
     */
    private void verifyLogin() {
        doExit();
    }

    private void doExit() {
        // released makes logout run at most once per fragment instance. It is set right after
        // logout is requested, not in the callback, so repeated taps while the progress dialog
        // shows are ignored.
        if (released) {
            return;
        }
        ServiceManager.getInstance().getIAuthService().setLastSerialLoged(
                getActivity(),
                ServiceManager.getInstance().getIAuthService().getSelfId(),
                false);

        showProgress(getResources().getString(R.string.app_isexit));

        final Activity _activity = getActivity();
        ServiceManager.getInstance().getIAuthService().logout(new LogoutCallback() {
            @Override
            public void callback() {
                dismissProgress();
                // Order matters: other activities are finished through the broadcast, services are
                // released, and then the login screen is started. After release the fragment may
                // be detached, so the activity captured before logout is used.
                _activity.sendBroadcast(new Intent().setAction("com.dravivan.basePro.activity.action.finish"));
                ServiceManager.release();
                FileStatusController.getInstance().release();
                _activity.startActivity(new Intent(_activity, LoginUI.class));
            }
        });
        released = true;
        // Sound playback stops immediately, without waiting for the logout callback.
        SoundUtil.ins.stopPlay();

    }

    private boolean released = false;

    /**
     * Interprets the "result" extra by trying, in turn, a friend id, an organization id and a URL,
     * and finally shows the raw text; the request code is only logged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtil.d("onActivityResult requestCode " + requestCode);
        if (data != null) {
            String text = data.getStringExtra("result");
            if (TextUtils.isEmpty(text))
                return;
            int id = ResourceUtil.getFriendId(getActivity(), text);

            // A positive friend id opens the contact when it is stored locally. Otherwise visitors
            // are sent to bind a phone number, and signed-in users send a friend request with this
            // fragment as callback.
            if (id > 0) {
                UserEntity user = UserTable.getInstance().queryUserDetail(id);
                if (user != null) {
                    ContactInfoActivity.actionLuanch(getActivity(), user);
                } else {
                    if (ServiceManager.getInstance().getIAuthService().isVisitor()) {
                        ResourceUtil.goToBoundTel(getActivity());
                        return;
                    }
                    ServiceManager.getInstance().getIFriendService().addFriendPass(id, this);
                }
            } else {
                String orgId = ResourceUtil.getOrgId(getActivity(), text);
                // A known organization opens directly; an unknown one is requested from the
                // service, and the reply arrives in callback.
                if (!TextUtils.isEmpty(orgId)) {
                    OrganizeEntry entry = OrganizeTable.getInstance().queryOrgainze(orgId);
                    if (entry != null) {
                        OrgDetailActivity.actionLuanch(getActivity(), orgId);
                    } else {
                        ServiceManager.getInstance().getIOrganizeService().reqSubOrganize(orgId, this);
                    }
                } else {
                    boolean isUrl = StringCommonUtil.isUrl(text);
                    if (isUrl) {
                        Uri uri = Uri.parse(text);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(intent);
                    } else {
                        // Plain text is shown in a confirmation dialog whose listener does nothing
                        // on click.
                        showAlertConfirmTip(text, new DialogListener() {
                            @Override
                            public void onDialogClick(View view) {
                            }
                        });
                    }
                }

            }
        }
    }

    /**
     * Shared by every request that passes this fragment: getExtraMaterial, addFriendPass and
     * reqSubOrganize. serviceId and funcId are not checked, so success from any of them marks
     * extra material as loaded and refreshes the header.
     */
    @Override
    public void callback(Object object, int serviceId, int funcId, int errorDesc) {

        if (errorDesc == 0) {
            if (getActivity() == null) {
                return;
            }
            int myId = ServiceManager.getInstance().getIAuthService().getSelfId();
            SharedPreferences sp = getActivity().getSharedPreferences(myId + "EZJ_EXTRA", Context.MODE_PRIVATE);
            // commit writes synchronously, so the flag is stored before the refresh is posted, and
            // a later initData skips the request.
            sp.edit().putBoolean(myId + "", true)
                    .commit();

            if (getActivity() != null) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        updateView();
                    }
                });
            }
        }
    }
}
