/*
 * Shows one leave message, meaning a question someone posted to an organization, together with the
 * organization's reply, and lets the viewer answer it, open the poster's contact page or subscribe
 * to the organization. The message id comes in through launch and is loaded from local tables in
 * onCreate. updateDetail draws the poster's part and hands off to updateReplayDetail for the reply
 * part. When data is missing, it is requested from the organize service. Results arrive through
 * callback, the notifier/Handler pair or a file download, and each path reloads mLeave and calls
 * updateDetail again. The three notifier ids registered in onCreate are unregistered in onDestroy.
 */
package com.dravivan.org.leavemsg;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravivan.basePro.BaseActivity;
import com.dravivan.basePro.service.Interface.IOrganizeService;
import com.dravivan.basePro.service.JBusiCallback;
import com.dravivan.basePro.service.JBusiNotifier;
import com.dravivan.basePro.service.database.UserTable;
import com.dravivan.basePro.service.database.org.LeaveMsgPushTable;
import com.dravivan.basePro.service.database.org.LeaveMsgTable;
import com.dravivan.basePro.service.entity.UserEntity;
import com.dravivan.basePro.service.entity.orgnaize.LeaveEntity;
import com.dravivan.basePro.service.entity.orgnaize.OrganizeEntry;
import com.dravivan.basePro.service.impl.ServiceManager;
import com.dravivan.basePro.util.MediaFileHelper;
import com.dravivan.basePro.util.ResourceUtil;
import com.dravivan.component.AttacheViewHelper;
import com.dravivan.component.ExpandableText;
import com.dravivan.component.HeadView;
import com.dravivan.component.TitleModule;
import com.dravivan.org.R;
import com.lanmenix.coreBusi.contact.ContactInfoActivity;
import com.lanmenix.util.DateUtil;
import com.lanmenix.util.LogUtil;

/**
 * 留言详情界面：显示留言内容及公众号的回复
 */
public class LeaveMsgDetailActivity extends BaseActivity implements View.OnClickListener, JBusiCallback {

    private static final String TAG = LeaveMsgDetailActivity.class.getSimpleName();
    /**
     * Intent extra key; launch writes the message id under it and onCreate reads it back.
     */
    private static final String LEAVE_ID = "LEAVE_ID";

    /**
     * 留言更新
     */
    protected static final int UPDATE_STATUS = 1;

    //消息详情
    protected static final int UPDATE_STATUS_DETAIL = 2;

    private HeadView mPubHead;/**发表问话人头像*/
    private ImageView mReplayHead;/**回复人头像*/

    private TextView mPubName;/**发表问话人*/
    private TextView mReplayName;/**回复人*/

    private ExpandableText mPubContent;/**发表问话内容*/
    private ExpandableText mReplayContent; /**回复内容*/

    //附件，目前指图片
    private AttacheViewHelper mPubAttachView; /**发表时图片*/
    private AttacheViewHelper mReplayAttachView;/**回复时图片*/

    private TextView mPubTime;/**发表时间*/
    private TextView mReplayTime;/**回复时间*/
    private TextView mBtnReplay;

    private View mPubImgs ;/**发表时图片*/
    private View mReplayImgs;/**回复时图片*/
    /**
     * Fixed for the activity's lifetime and used by every reload through queryLeaveMsg and by the
     * content and reply requests.
     */
    private String mLeaveId;
    private MediaFileHelper mediaFileHelper;//文件下载帮助类

    private TextView sub_count;//关注
    private TextView answer_count;//回答
    private TextView sub_bt;//关注
    private String mOrgId;//公众号ID
    private LinearLayout commentView;
    /**
     * Poster's user info cached by updateDetail; onClick falls back to an empty nickname when it
     * is null.
     */
    UserEntity entity;
    ImageView mIconReplay;
    private LinearLayout mReplayLinear;//当前用户不是游客显示这个view
    private LinearLayout mReplayTextLinear;//当前用户是游客显示这个view

    /**
     * Current message. It stays null when neither table holds the id, and then updateDetail draws
     * nothing. Every reload path replaces this object rather than mutating it.
     */
    private LeaveEntity mLeave;
    /**
     * Starts this screen for one message id; the id is the only input the activity needs.
     */
    public static void launch(Context context, final String id) {
        final Intent intent = new Intent(
                context,
                LeaveMsgDetailActivity.class);

        intent.putExtra(LEAVE_ID, id);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leave_msg_detail_layout);

        mLeaveId = getIntent().getStringExtra(LEAVE_ID);
        // The org id is taken from the locally stored message, so mOrgId stays null if the message
        // is not stored yet.
        mLeave = queryLeaveMsg(mLeaveId);
        if(mLeave != null) {
            mOrgId = mLeave.getOrgId();
        }
        mediaFileHelper = new MediaFileHelper(this);
        // Every finished download redraws the whole detail, so images fetched by the attach views
        // or logo appear without further wiring.
        mediaFileHelper.setFileDownLoadCallback(new MediaFileHelper.FileDownLoadCallback() {
            @Override
            public void onFileDownload(MediaFileHelper.UiParams obj) {
                updateDetail();
            }});

        // The attach helpers and mediaFileHelper must exist before updateDetail runs, because it
        // calls into them on the first draw.
        mPubAttachView = new AttacheViewHelper(this);
        mReplayAttachView = new AttacheViewHelper(this);

        // initView must run before updateDetail, since updateDetail writes to the views it looks
        // up.
        initTitle();
        initView();
        updateDetail();
        // The organization detail only fills the follower and answer counts, so it is skipped
        // without an org id.
        if (mOrgId!=null){
            getOrgnizationDetail();
        }

        // Registered with the same ids that onDestroy unregisters; adding an id here needs a
        // matching removal there.
        ServiceManager.getInstance().getIOrganizeService().registNotifier(
                IOrganizeService.NOTIFY_ID_OGZ_LEAVE_REPLAY, this.mJBusiNotifier);

        ServiceManager.getInstance().getIOrganizeService().registNotifier(
                IOrganizeService.FUNC_ID_OGZ_LEAVE_REPLAY_PUSH, this.mJBusiNotifier);

        ServiceManager.getInstance().getIOrganizeService().registNotifier(
                IOrganizeService.NOTIFY_ID_OGZ_LEAVE_TRACE, this.mJBusiNotifier);
    }
    /**
     * Looks in LeaveMsgTable first and falls back to LeaveMsgPushTable, returning null only if
     * both miss.
     */
    private LeaveEntity queryLeaveMsg(String leaveId){
        LeaveEntity entity = null;
        entity = LeaveMsgTable.getInstance().queryActive(leaveId);
        if(entity == null){
            entity = LeaveMsgPushTable.getInstance().queryActive(leaveId);
        }
        return entity;
    }

    /**
     * The follow/answer comment strip is hidden when the viewer is the poster; for example, self
     * id 7 and creator 7 gives GONE.
     */
    private void checkAuth(int creatorId){
        int uid = ServiceManager.getInstance().getIAuthService().getSelfId();
        if (creatorId != uid) {
            commentView.setVisibility(View.VISIBLE);
        }
        else {
            commentView.setVisibility(View.GONE);
        }
    }

    /**
     * 初始化标题栏
     */
    private void initTitle() {
        TitleModule titlemodule = new TitleModule(findViewById(R.id.title_container));
        titlemodule.setActionTitle(getString(R.string.answer_detail_title));
        titlemodule.setActionLeftIcon(R.drawable.icon_back);
        // Title clicks reach onClick, where left_img_event_layout closes the screen.
        titlemodule.setEvent(this);
    }


    /**
     * 初始化界面
     */
    private void initView(){

        // Only looks up views and sets listeners on the reply button and follow button; the poster
        // head listener is set later in updateDetail.
        mPubHead = (HeadView) ResourceUtil.findViewById(this, R.id.leave_pub_head);
        mReplayHead = (ImageView) ResourceUtil.findViewById(this, R.id.leave_replay_head);

        mPubName = (TextView) ResourceUtil.findViewById(this, R.id.leave_pub_name);
        mReplayName = (TextView) ResourceUtil.findViewById(this, R.id.leave_replay_name);

        mPubContent = (ExpandableText) ResourceUtil.findViewById(this, R.id.leave_content);//发表问题
        mReplayContent = (ExpandableText) ResourceUtil.findViewById(this, R.id.replay_content);//回话

        mPubTime = (TextView) ResourceUtil.findViewById(this, R.id.txt_time);
        mReplayTime = (TextView) ResourceUtil.findViewById(this, R.id.replay_txt_time);

        mBtnReplay = (TextView) ResourceUtil.findViewById(this, R.id.leave_tv_replay);
        mPubImgs = ResourceUtil.findViewById(this, R.id.leave_media_frame);
        mReplayImgs = ResourceUtil.findViewById(this, R.id.replay_media_frame);

        mIconReplay = (ImageView) ResourceUtil.findViewById(this, R.id.replay_flag);
        mBtnReplay.setOnClickListener(this);
        commentView = (LinearLayout)ResourceUtil.findViewById(this, R.id.comment_view);
        answer_count =  (TextView) ResourceUtil.findViewById(this, R.id.answer_count);//回答数
        sub_count = (TextView) ResourceUtil.findViewById(this, R.id.sub_count);//关注数
        sub_bt = (TextView) ResourceUtil.findViewById(this, R.id.sub_bt);//关注
        sub_bt.setOnClickListener(this);
        mReplayLinear = (LinearLayout) ResourceUtil.findViewById(this, R.id.replay_linear_layout);
        mReplayTextLinear = (LinearLayout) ResourceUtil.findViewById(this, R.id.replay_linear_layout_text);
    }

    /**
     * 更新留言内容
     */

    private void updateDetail(){

        // Does nothing while mLeave is null, which also guarantees the non-null mLeave that
        // updateReplayDetail relies on.
        if(mLeave != null){

            //发布人
            entity = ServiceManager.getInstance().getIFriendService().getUserInfo(mLeave.getPubId());

            checkAuth(mLeave.getPubId());
            if (entity != null) {
                mPubHead.updateHead(mLeave.getPubId(),entity.getUserNickName(), false, false, false, entity.isViP());
            }else {
                mPubHead.updateHead(
                        mLeave.getPubId(),ServiceManager.getInstance().getIFriendService().getUserNick(mLeave.getPubId()), false, false, false, false);
            }
            mPubHead.setOnClickListener(this);
            //前面userinfo已经更新了，这里直接显示即可
            String remarkName = UserTable.getInstance().queryRemarkName(mLeave.getPubId());
            if (!TextUtils.isEmpty(remarkName)){
                mPubName.setText(remarkName);
            }else {
                mPubName.setText(ServiceManager.getInstance().getIFriendService()
                        .getUserNick(mLeave.getPubId()));
            }

            mPubTime.setText(DateUtil.formatYMD(mLeave.getDisposeTime()));


            // Extra content is fetched only when there is neither inline text nor a text file id
            // and the message says more exists. The current, possibly empty, content is still
            // shown right away, and the answer comes back through callback.
            if(TextUtils.isEmpty(mLeave.getContent()) && TextUtils.isEmpty(mLeave.getFileId()) && mLeave.isHaveMore()) {
                ServiceManager.getInstance().getIOrganizeService().reqLeaveMsgContent(mLeaveId, this);
            }
            mPubContent.showContent(mLeave.getTitle(),mLeave.getContent(),mLeave.getFileId(),false);

            mPubAttachView.viewAttaches(mLeave.getAttachs(),mPubImgs);

            // An ignored message keeps its reply button visible but greyed, while a replied
            // message hides the button entirely.
            if (mLeave.isIgnored()) {
                mBtnReplay.setTextColor(getResources().getColor(R.color.color_pub_recode_time_color));
            }else if(mLeave.isReplayed()){//己回复
                mBtnReplay.setVisibility(View.GONE);
                mBtnReplay.setText(R.string.leavemsg_already);
                mBtnReplay.setTextColor(getResources().getColor(R.color.color_pub_recode_time_color));
            }

            updateReplayDetail();
        }
    }

    /**
     * 更新回复内容
     */
    private void updateReplayDetail(){

        // Handles three states: not replied hides the reply block; replied without reply data
        // requests it and leaves the block as it is; replied with data fills and shows it.
        if(!mLeave.isReplayed()){
            ResourceUtil.findViewById(this, R.id.replay_layout).setVisibility(View.GONE);
        }
        else if(!mLeave.isHaveReplayData()){
            ServiceManager.getInstance().getIOrganizeService().reqLeaveMsgReplay(mLeaveId, this);
        }
        else{
            ResourceUtil.findViewById(this, R.id.replay_layout).setVisibility(View.VISIBLE);
            UserEntity myInfo = ServiceManager.getInstance().getIAuthService().getSelfInfo();
            // Visitors see only the text-only reply layout; the reply details, counts and follow
            // button are not filled for them.
            if (myInfo.isVisitor()){
                mReplayLinear.setVisibility(View.GONE);
                mReplayTextLinear.setVisibility(View.VISIBLE);
            }else {
                ServiceManager.getInstance().getIFriendService().getUserInfo(mLeave.getReplayUid());
                OrganizeEntry organizeEntry = ServiceManager.getInstance().getIOrganizeService().queryOrgainze(mLeave.getOrgId());
                if (organizeEntry != null) {
                    // The logo is drawn only when the organization is known locally; otherwise the
                    // reply head keeps whatever it showed before.
                    mediaFileHelper.showImgRoundDownload(organizeEntry.getLogoId(), mReplayHead, 0, R.drawable.org_default_logo);
                }
                mReplayName.setText(ServiceManager.getInstance().getIOrganizeService().queryOrgainzeName(mLeave.getOrgId()));
                // A reply time of 0 means none was stored, so the message update time is shown
                // instead.
                if (mLeave.getReplayTime() != 0){
                    mReplayTime.setText(DateUtil.formatYMD(mLeave.getReplayTime()));
                }else {
                    mReplayTime.setText(DateUtil.formatYMD(mLeave.getUpdateTime()));
                }

                mReplayContent.showContent(mLeave.getReplayTitle(),mLeave.getReplayContent(),mLeave.getReplayTxtFileId(),false);
                mReplayAttachView.viewAttaches(mLeave.getReplayAttachs(),mReplayImgs);

                if (organizeEntry != null) {
                    // Counts are concatenated into strings and put into localized format
                    // resources.
                    sub_count.setText(String.format(getString(R.string.guanzhu_split), "" +organizeEntry.getSubCount()));
                    answer_count.setText(String.format(getString(R.string.da_split), "" +organizeEntry.getLeaveCount()));
                }
                //订阅按钮控制
                if(organizeEntry != null && organizeEntry.isSubed()){
                    //己订阅，订阅按钮「关注」取消
                    sub_bt.setVisibility(View.GONE);
                }
                else{
                    // The follow button shows when the organization is unknown locally or not yet
                    // subscribed.
                    sub_bt.setVisibility(View.VISIBLE);
                }
                mReplayLinear.setVisibility(View.VISIBLE);
                mReplayTextLinear.setVisibility(View.GONE);
            }
        }
    }
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.left_img_event_layout){
            finish();
        } else if (v.getId() == R.id.leave_tv_replay){
            // Answering is offered only for messages that are neither replied nor ignored. The
            // publishing screen is loaded by class name, so a missing class is only logged and
            // nothing opens.
            if (mLeave != null && !mLeave.isReplayed() && !mLeave.isIgnored()) {
                try {
                    Intent itent = new Intent(this, Class.forName("com.dravivan.mainPro.ui.pub.MyPublishActivity"));
                    itent.putExtra("orgid", mLeave.getOrgId());
                    itent.putExtra("PUB_TYPE", 101);
                    itent.putExtra("uid", ServiceManager.getInstance().getIAuthService().getSelfId());
                    itent.putExtra("replayId", mLeave.getId());
                    startActivity(itent);
                } catch (ClassNotFoundException e) {
                    LogUtil.d("catch",e);
                }
            }
        } else if (v.getId() == R.id.leave_pub_head){
            // Opens the poster's contact page, passing the cached nickname or an empty string when
            // no user info was found.
            ContactInfoActivity.actionLuanch(LeaveMsgDetailActivity.this,mLeave.getPubId(),entity==null? "": entity.getUserNickName());
        }else if(v.getId() ==R.id.sub_bt){//订阅公众号
            // The progress dialog shown here is dismissed in subJBusiCallback whatever the result.
            ServiceManager.getInstance().getIOrganizeService().reqSubOrganize(mLeave.getOrgId(), subJBusiCallback);
            showProgress(getString(R.string.org_sub_wait));
        }
    }


    /**
     * Handles only the attention result of the organize service; on error code 0 it hides the
     * follow button, otherwise it shows the mapped error text.
     */
    private JBusiCallback subJBusiCallback = new JBusiCallback() {
        @Override
        public void callback(Object object, int serviceId, int funcId, int errorDesc) {
            if (IOrganizeService.SERVICE_ID_ORGANIZE == serviceId
                    && IOrganizeService.FUNC_ID_OGZ_USER_ATTENTION == funcId) {
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        dismissProgress();
                        if (errorDesc == 0) {
                            sub_bt.setVisibility(View.GONE);
                            showTip(getString(R.string.guanzhu_ok_hint));
                        }else {//失败
                            showTip(ResourceUtil.getErrorString(errorDesc));
                        }
                    }
                });
            }
        }
    };

    /**
     * Receives the content and reply requests made in updateDetail and updateReplayDetail. Both
     * func ids are handled the same way: on success the message is reloaded from the tables and
     * redrawn, and on failure an error tip is shown. Work moves to the UI thread because the views
     * are touched.
     */
    @Override
    public void callback(Object object, int serviceId, int funcId, int errorDesc) {
        //获取详细信息
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (IOrganizeService.SERVICE_ID_ORGANIZE == serviceId
                        && funcId == IOrganizeService.FUNC_ID_OGZ_LEAVE_REPLAY_DETAIL) {
                    if (errorDesc == 0) {
                        mLeave = queryLeaveMsg(mLeaveId);
                        updateDetail();
                    } else {
                        showTip(ResourceUtil.getErrorString(errorDesc));
                    }
                }
                //获取回复
                if (IOrganizeService.SERVICE_ID_ORGANIZE == serviceId
                        && funcId == IOrganizeService.FUNC_ID_OGZ_LEAVE_DETAIL) {
                    if (errorDesc == 0) {
                        mLeave = queryLeaveMsg(mLeaveId);
                        updateDetail();
                    } else {
                        showTip(ResourceUtil.getErrorString(errorDesc));
                    }
                }
            }
        });
    }

    /**
     * Forwards service notifications into mHandler so the redraw runs on the handler's thread
     * rather than the notifier's.
     */
    JBusiNotifier mJBusiNotifier = new JBusiNotifier() {

        @Override
        public void notify(Object object, int serviceId, int notifyId) {
            if (IOrganizeService.SERVICE_ID_ORGANIZE == serviceId
                    && notifyId == IOrganizeService.NOTIFY_ID_OGZ_LEAVE_REPLAY) {
                mHandler.obtainMessage(UPDATE_STATUS, object).sendToTarget();
            }
            else if ((IOrganizeService.SERVICE_ID_ORGANIZE == serviceId
                    && notifyId == IOrganizeService.FUNC_ID_OGZ_LEAVE_REPLAY_PUSH) || notifyId == IOrganizeService.NOTIFY_ID_OGZ_LEAVE_TRACE){
                // The trace notify id matches here regardless of serviceId, unlike the other two
                // ids.
                mHandler.obtainMessage(UPDATE_STATUS_DETAIL, object).sendToTarget();
            }

        }
    };

    /**
     * Built with the default constructor, so messages are handled on the looper of the thread that
     * created the activity.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case UPDATE_STATUS:
                    if(msg.obj != null){
                        // A reply notification carries the updated entity itself, which is used
                        // directly without a table reload; a null object is ignored.
                        mLeave = (LeaveEntity) msg.obj;
                        updateDetail();
                    }
                    break;
                case UPDATE_STATUS_DETAIL:
                    // Push and trace notifications carry no usable entity here, so the message is
                    // reloaded by id.
                    mLeave = queryLeaveMsg(mLeaveId);
                    updateDetail();
                break;

            }
        }
    };

    @Override
    protected void onDestroy() {

        // Removes the same three registrations made in onCreate so the service stops calling into
        // a destroyed activity.
        ServiceManager.getInstance().getIOrganizeService().unRegistNotifier(IOrganizeService.NOTIFY_ID_OGZ_LEAVE_REPLAY,
                mJBusiNotifier);
        ServiceManager.getInstance().getIOrganizeService().unRegistNotifier(IOrganizeService.FUNC_ID_OGZ_LEAVE_REPLAY_PUSH,
                mJBusiNotifier);
        ServiceManager.getInstance().getIOrganizeService().unRegistNotifier(IOrganizeService.NOTIFY_ID_OGZ_LEAVE_TRACE,
                mJBusiNotifier);
        super.onDestroy();
    }
    /**
     * Requests the organization detail only to refresh the two count labels.
     */
    private void getOrgnizationDetail() {
        try {
            ServiceManager.getInstance().getIOrganizeService().reqGetOrganizeDetail(mOrgId, new JBusiCallback() {
                @Override
                public void callback(Object object, int serviceId, int funcId, int errorDesc) {
                    // A failed request is ignored and the labels keep whatever updateReplayDetail
                    // set, if anything.
                    if (errorDesc == 0) {

                        final OrganizeEntry entry = (OrganizeEntry) object;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                sub_count.setText(String.format(getString(R.string.guanzhu_split), "" + entry.getSubCount()));
                                answer_count.setText(String.format(getString(R.string.da_split), "" + entry.getLeaveCount()));

                            }
                        });

                    }
                }
            });
        } catch (Exception e) {
                // Only exceptions thrown while issuing the request are caught here; errors inside
                // the async callback are not.
                LogUtil.e(TAG,e);

        }

    }

}
