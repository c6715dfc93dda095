/*
 * Shows one hot question and its reply, loaded by the id that launch puts in the intent. onCreate
 * hides both sections, then initData requests the detail asynchronously. The callback keeps the
 * first record in mDetail, parses its two attachment JSON strings into mLeave, starts a separate
 * request for organization counts when an org id is present, and then fills both sections on the
 * UI thread. A failed or empty response hides the whole container. The subscribe button sends a
 * request whose result, handled by subJBusiCallback, hides the button and shows a tip.
 */
package com.dravivan.org.leavemsg;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravivan.basePro.service.Interface.IOrganizeService;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dravivan.basePro.BaseActivity;
import com.dravivan.basePro.module.file.FileParam;
import com.dravivan.basePro.service.JBusiCallback;
import com.dravivan.basePro.service.database.UserTable;
import com.dravivan.basePro.service.entity.HotAskDetailAttachEntity;
import com.dravivan.basePro.service.entity.HotAskDetailEntity;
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
import com.dravivan.org.OrgDetailActivity;
import com.dravivan.org.R;
import com.lanmenix.coreBusi.contact.ContactInfoActivity;
import com.lanmenix.util.DateUtil;
import com.lanmenix.util.LogUtil;

import java.util.List;

/**
 * 热门提问详情
 */
public class HotAskDetailActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = HotAskDetailActivity.class.getSimpleName();
    /**
     * Intent extra key shared by launch, which writes it, and initData, which reads it back.
     */
    private static final String LEAVE_ID = "LEAVE_ID";
    private LinearLayout mLinear;
    private HeadView mPubHead;
    private TextView mPubName, mReplayName;
    private ExpandableText mPubContent;
    private TextView mPubTime, mReplayTime;
    private View mPubImgs;//提问图片
    private View mReplayImgs;//回复图片
    private MediaFileHelper mediaFileHelper;
    private AttacheViewHelper mPubAttachView;
    private AttacheViewHelper mReplayAttachView;
    /**
     * Collects the question and reply attachment lists parsed by getLeaveEntity; updateDetail and
     * updateReplayDetail then render them.
     */
    private LeaveEntity mLeave = new LeaveEntity();
    private String mLeaveId;
    /**
     * Null until the detail request succeeds; set in the request callback before the UI updates
     * that read it are posted.
     */
    private HotAskDetailEntity.A mDetail;
    private LinearLayout mAskLayout;
    private LinearLayout mReplayLayout;
    private ExpandableText mReplayContent;
    private LinearLayout mReplayTextLayout;
    private TextView answer_count, sub_count, sub_bt;
    private String mOrgId;
    private ImageView mIconReplay;
    private ImageView mReplayHead;

    public static void launch(Context context, String id) {
        Intent intent = new Intent(context, HotAskDetailActivity.class);
        intent.putExtra(LEAVE_ID, id);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters here: initView must find and hide the views before initData's callback can
        // touch them.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hot_ask_detail_layout);
        initView();
        initData();
        loadData();
    }

    private void loadData() {


    }

    private void initData() {
        mLeaveId = getIntent().getStringExtra(LEAVE_ID);

        // The result arrives through the callback, not as a return value, so everything that
        // depends on the detail happens inside it.
        ServiceManager.getInstance().getIErHomeService().reqHotAskDetailServices(mLeaveId, new JBusiCallback() {
            @Override
            public void callback(Object object, int serviceId, int funcId, int errorDesc) {
                // The error code and the null check come before the cast and before getA(), so the
                // cast is reached only with a non-null result.
                if (errorDesc == 0 && object != null && !((HotAskDetailEntity) object).getA().isEmpty()) {
                    HotAskDetailEntity entity = (HotAskDetailEntity) object;
                    // Only the first detail record is used. An empty list is handled by the
                    // else branch below.
                    final HotAskDetailEntity.A detailItem = entity.getA().get(0);

                    if (detailItem != null) {
                        mDetail = detailItem;
                        // The attachments are parsed into mLeave before the UI runnable is posted,
                        // so updateDetail and updateReplayDetail see the filled lists.
                        getLeaveEntity(detailItem);
                        mOrgId = detailItem.getM();
                        // The organization request is made only when getM() is non-null; otherwise
                        // the count views keep their layout text.
                        if (mOrgId != null) {
                            getOrgnizationDetail();
                        }

                        final String askFileId = detailItem.getO();
                        final String repFileId = detailItem.getP();
                        // View changes are posted with runOnUiThread, because widgets must be
                        // changed on the UI thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                updateDetail(askFileId);//更新留言详情
                                updateReplayDetail(repFileId);
                            }
                        });


                    }

                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A failed request or an empty list hides the main container, so no
                            // half-filled page is shown.
                            mLinear.setVisibility(View.GONE);
                        }
                    });

                }

            }
        });
    }

    private void initView() {
        TitleModule titlemodule = new TitleModule(findViewById(R.id.title_container));
        titlemodule.setActionTitle(getString(R.string.answer_detail_title));
        titlemodule.setActionLeftIcon(R.drawable.icon_back);
        // The title bar's left icon click reaches onClick, where left_img_event_layout ends the
        // activity.
        titlemodule.setEvent(this);
        mLinear = (LinearLayout) findViewById(R.id.hot_ask_linear);
        mPubHead = (HeadView) ResourceUtil.findViewById(this, R.id.leave_pub_head);
        mReplayHead = (ImageView) ResourceUtil.findViewById(this, R.id.leave_replay_head);
        mReplayHead.setOnClickListener(this);
        mPubName = (TextView) ResourceUtil.findViewById(this, R.id.leave_pub_name);
        mReplayName = (TextView) ResourceUtil.findViewById(this, R.id.leave_replay_name);
        mPubContent = (ExpandableText) ResourceUtil.findViewById(this, R.id.leave_content);
        mReplayContent = (ExpandableText) ResourceUtil.findViewById(this, R.id.replay_content);
        mPubTime = (TextView) ResourceUtil.findViewById(this, R.id.txt_time);
        mReplayTime = (TextView) ResourceUtil.findViewById(this, R.id.replay_txt_time);
        mPubImgs = ResourceUtil.findViewById(this, R.id.leave_media_frame);
        mReplayImgs = ResourceUtil.findViewById(this, R.id.replay_media_frame);
        mIconReplay = (ImageView) ResourceUtil.findViewById(this, R.id.replay_flag);
        answer_count = (TextView) ResourceUtil.findViewById(this, R.id.answer_count);
        sub_count = (TextView) ResourceUtil.findViewById(this, R.id.sub_count);
        sub_bt = (TextView) ResourceUtil.findViewById(this, R.id.sub_bt);
        sub_bt.setOnClickListener(this);
        mediaFileHelper = new MediaFileHelper(this);
        mPubAttachView = new AttacheViewHelper(this);
        mReplayAttachView = new AttacheViewHelper(this);
        mAskLayout = (LinearLayout) ResourceUtil.findViewById(this, R.id.ask_detail_linear);
        mReplayLayout = (LinearLayout) ResourceUtil.findViewById(this, R.id.replay_layout);
        mReplayTextLayout = (LinearLayout) ResourceUtil.findViewById(this, R.id.replay_linear_layout_text);
        // Both sections start hidden and become visible only after their data is bound.
        mAskLayout.setVisibility(View.GONE);
        mReplayLayout.setVisibility(View.GONE);
    }

    /**
     * 更新提问详情
     */
    private void updateDetail(String fileId) {

        if (mLeave != null) {
            mPubHead.updateHead(mDetail.getE(), mDetail.getD(), false, false, false, false);
            // The head click listener is set only after mDetail is filled, because onClick reads
            // mDetail.getE() and getD() for this view.
            mPubHead.setOnClickListener(this);
            // A local remark name for the poster takes priority over the getD() value.
            String remarkName = UserTable.getInstance().queryRemarkName(mDetail.getE());
            if (!TextUtils.isEmpty(remarkName)) {
                mPubName.setText(remarkName);
            } else {
                mPubName.setText(mDetail.getD());
            }


            mPubTime.setText(DateUtil.formatYMD(mDetail.getC()));
            mPubContent.showContent(mDetail.getA(), "", fileId, true);
            // The attachment list comes from the getB() JSON parsed in getLeaveEntity; an empty
            // list gives the helper nothing to show.
            mPubAttachView.viewAttaches(mLeave.getAttachs(), mPubImgs);

            mAskLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 更新回复详情
     */
    private void updateReplayDetail(String fileId) {
        UserEntity myInfo = ServiceManager.getInstance().getIAuthService().getSelfInfo();
        // Visitors get the text layout instead of the reply block, and none of the reply fields
        // are bound for them.
        if (myInfo.isVisitor()) {
            mReplayLayout.setVisibility(View.GONE);
            mReplayTextLayout.setVisibility(View.VISIBLE);
        } else {
            // Loads the getK() image into the reply head as a round image, with org_default_logo
            // as the placeholder.
            mediaFileHelper.showImgRoundDownload(mDetail.getK(), mReplayHead, 0, R.drawable.org_default_logo);
            mReplayName.setText(mDetail.getJ());
            mReplayTime.setText(DateUtil.formatYMD(mDetail.getH()));
            mReplayContent.showContent(mDetail.getF(), "", fileId, true);

            mReplayAttachView.viewAttaches(mLeave.getReplayAttachs(), mReplayImgs);
            // getN() equal to 1 hides the subscribe button; any other value shows it.
            if (mDetail.getN() == 1) {
                sub_bt.setVisibility(View.GONE);
            } else {
                sub_bt.setVisibility(View.VISIBLE);
            }
            mReplayLayout.setVisibility(View.VISIBLE);
            mReplayTextLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.left_img_event_layout) {
            finish();
        } else if (v.getId() == R.id.leave_pub_head) {
            //跳转到个人信息
            ContactInfoActivity.actionLuanch(this, mDetail.getE(),mDetail.getD());
        } else if (v.getId() == R.id.sub_bt) {
            // The request uses mDetail.getM() as the organization id, and its result is handled by
            // subJBusiCallback.
            ServiceManager.getInstance().getIOrganizeService().reqSubOrganize(mDetail.getM(), subJBusiCallback);
            // The progress dialog opened here is closed by dismissProgress in subJBusiCallback.
            showProgress(getString(R.string.org_sub_wait));
        } else if (v.getId() == R.id.leave_replay_head) {
            // When no org id arrived with the detail, tapping the reply head does nothing.
            if (!TextUtils.isEmpty(mOrgId)) {
                OrgDetailActivity.actionLuanch(this, mOrgId);
            }
        }
    }

    private void getOrgnizationDetail() {
        try {
            ServiceManager.getInstance().getIOrganizeService().reqGetOrganizeDetail(mOrgId, new JBusiCallback() {

                @Override
                public void callback(Object object, int serviceId, int funcId, int errorDesc) {
                    // Counts are updated only when errorDesc is 0; otherwise the count views are
                    // left unchanged.
                    if (0 == errorDesc) {
                        final OrganizeEntry entry = (OrganizeEntry) object;

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                // Both counts are turned into strings and put into localized
                                // format strings, for example a subscriber count of 12 fills
                                // guanzhu_split with "12".
                                sub_count.setText(String.format(getString(R.string.guanzhu_split), entry.getSubCount() + ""));
                                answer_count.setText(String.format(getString(R.string.da_split), entry.getLeaveCount() + ""));
                            }
                        });

                    }


                }
            });

        } catch (Exception e) {
            // Exceptions thrown while making the request are logged instead of propagated, so the
            // page still opens.
            LogUtil.e(TAG, e);
        }

    }

    /**
     * Parses the getB() JSON into question attachments and the getG() JSON into reply attachments.
     * Each parsed item gives one FileParam, with the file type from getT() and the file id from
     * getA(). For example, a JSON array of two objects adds two FileParams. The lists are appended
     * to and never cleared.
     */
    public void getLeaveEntity(HotAskDetailEntity.A entity) {
        try {
                if (entity.getB() != null) {
                    List<HotAskDetailAttachEntity> list = (List<HotAskDetailAttachEntity>) new Gson().fromJson(entity.getB(), new TypeToken<List<HotAskDetailAttachEntity>>() {
                    }.getType());
                    for (int i = 0; i < list.size(); i++) {
                        FileParam param = new FileParam();
                        param.setFileType(list.get(i).getT());
                        param.setFileId(list.get(i).getA());
                        mLeave.getAttachs().add(param);
                    }
                }

            if (entity.getG() != null) {
                List<HotAskDetailAttachEntity> list = (List<HotAskDetailAttachEntity>) new Gson().fromJson(entity.getG(), new TypeToken<List<HotAskDetailAttachEntity>>() {
                }.getType());
                for (int i = 0; i < list.size(); i++) {
                    FileParam param = new FileParam();
                    param.setFileType(list.get(i).getT());
                    param.setFileId(list.get(i).getA());
                    mLeave.getReplayAttachs().add(param);
                }
            }
        } catch (Exception e) {
            // A parse failure is only logged. If getB() fails, getG() is never parsed and the
            // reply attachments stay empty; the items already added are kept.
            LogUtil.e(TAG, e);
        }

    }

    private JBusiCallback subJBusiCallback = new JBusiCallback() {

        @Override
        public void callback(Object object, int serviceId, int funcId, final int errorDesc) {
            // Only the answer to the organization-attention request is handled; any other service
            // or function pair is ignored.
            if (serviceId == IOrganizeService.SERVICE_ID_ORGANIZE && funcId == IOrganizeService.FUNC_ID_OGZ_USER_ATTENTION) {

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The progress dialog is closed first, whether the result is success or
                        // failure.
                        dismissProgress();
                        if (errorDesc == 0) {
                            // On success the button is hidden so the user cannot subscribe again
                            // from this screen.
                            sub_bt.setVisibility(View.GONE);
                            showTip(getString(R.string.guanzhu_ok_hint));
                        } else {
                            // A failure code is turned into a readable message by
                            // ResourceUtil.getErrorString.
                            showTip(ResourceUtil.getErrorString(errorDesc));
                        }
                    }
                });

            }
        }
    };
}
