/*
 * Shows one organization's details: its name with a type icon, logo, follower and reply counts,
 * introduction, an unread-article dot, a grid of services and a follow button. initData creates an
 * OrganizationDetailEngine with this fragment as its delegate and asks it for the service list.
 * onCreateView binds the views, draws any entry the engine already holds, and then requests fresh
 * details. The engine answers through the delegate callbacks, which redraw the views from the
 * shared fields mEntry, mOrgId and mIsSubed. Most steps first check isInvalid, so they are skipped
 * once the fragment has no attached activity.
 */
package com.dravivan.org;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravivan.Base.MyBaseFragment;
import com.dravivan.TextUtil.DrawableCenterTextView;
import com.dravivan.basePro.module.photo.PhotoDisplayActivity;
import com.dravivan.basePro.service.Interface.IOrganizeService;
import com.dravivan.basePro.service.JBusiNotifier;
import com.dravivan.basePro.service.database.DatabaseManager;
import com.dravivan.basePro.service.database.org.OrganizeContentTable;
import com.dravivan.basePro.service.database.org.OrganizeTable;
import com.dravivan.basePro.service.entity.OrgServiceEntry;
import com.dravivan.basePro.service.entity.orgnaize.OrganizeEntry;
import com.dravivan.basePro.service.impl.ServiceManager;
import com.dravivan.basePro.util.MediaFileHelper;
import com.dravivan.org.dedicated.DedicatedAdapter;
import com.dravivan.org.dedicated.DedicatedServiceActivity;
import com.dravivan.org.leavemsg.LeaveMessageListActivity;
import com.dravivan.org.ui.MyGridView;
import com.lanmenix.coreBusi.contact.MyQRCodeActivity;
import com.lanmenix.coreBusi.talk.WebViewActivity;
import com.lanmenix.coreBusi.utils.NetWorkUtil;
import com.lanmenix.util.DialogUtil;
import com.lanmenix.util.LogUtil;
import com.lanmenix.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能说明:组织机构详细信息界面
 */
public class OrgnizationDetailFragment extends MyBaseFragment implements View.OnClickListener, OrgnizationDelegate, JBusiNotifier {

    /**
     * Tag for every error logged from the catch blocks in this class.
     */
    private static final String TAG = OrgDetailFragment.class.getSimpleName() + "Catch";
    private View mRootView;
    private ImageView mImageBack;
    private ImageView mImageMore;
    private DrawableCenterTextView mTextCompany;
    private ImageView mHeadImage;
    private TextView mTextAttention;
    private TextView mTextAnswer;
    private TextView mTextIntroduction;
    private RelativeLayout mRArticle;
    private ImageView mImageRed;
    private RelativeLayout mRAsk;
    private TextView mTextMore;
    private MyGridView mGridView;
    /**
     * Built in the constructor and attached to the service grid in onCreateView; it opens the
     * tapped service's page in a web view.
     */
    AdapterView.OnItemClickListener mOnItemClick;
    private LinearLayout mLinearAsk;
    private LinearLayout mLinearAttention;
    private ImageView mAttentionImage;
    private TextView mButtonAsk;
    private TextView mButtonAttention;
    /**
     * Copied from the engine in showView and null until then, so navigation that checks it does
     * nothing before the first draw.
     */
    private String mOrgId;
    /**
     * Follow state read from the engine; it sets the follow button's look and decides which menu
     * showMenu opens.
     */
    private boolean mIsSubed = false;
    private MediaFileHelper mMediaFileHelper;
    private OrganizeEntry mEntry;
    private DedicatedAdapter mDedicatedApdater;
    private OrganizationDetailEngine mEngine;
    /**
     * Set in onAttach and cleared in onDetach; isInvalid treats null here as a detached fragment.
     */
    private Activity mActivity;

    public OrgnizationDetailFragment() {
        mOnItemClick = new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The adapter item at the tapped position holds the target URL and a
                // comma-separated list of parameter names.
                OrgServiceEntry.Data entry = (OrgServiceEntry.Data) mDedicatedApdater.getItem(position);

                if (!isInvalid()) {
                    // The user's own cell phone fills any "mobile" parameter.
                    String phone = ServiceManager.getInstance().getIAuthService().getSelfInfo().getCellPhone();
                    // A phone that parses to zero counts as missing, so the stored user name from
                    // shared preferences is used instead. A non-numeric phone is kept as it
                    // is.
                    if (TextUtils.isEmpty(phone) || isZeroPhone(phone)) {
                        phone = getActivity().getSharedPreferences("EZJ_SHARE_NAME_PROTOCOL", Context.MODE_PRIVATE).getString("SHARE_KEY_USERNAME", "");
                    }
                    String url = entry.getUrl();
                    String params = entry.getParams();
                    // With no parameter names the URL is opened as it is.
                    if (params == null || "".equals(params)) {

                    } else {
                        // Only the name "mobile" adds a value; with url "U", params "name,mobile"
                        // and phone "P" the result is "U?mobile=P", and the "?" is added even when
                        // no name matches.
                        url += "?";
                        String[] strs = params.split(",");
                        for (int i = 0; i < strs.length; i++) {
                            if ("mobile".equals(strs[i])) {
                                url += "mobile=" + phone;
                            }
                        }
                    }
                    // The org id goes along with the URL to the web view.
                    WebViewActivity.launch(mActivity, url, mOrgId);
                }
            }
        };
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        try {
            if (!isInvalid() && !NetWorkUtil.isNetworkAvailable(mActivity)) {
                ToastUtils.showMessage(mActivity, "网络异常");
            }

            if (!isInvalid()) {
                mEngine = new OrganizationDetailEngine(mActivity, this);
                mEngine.getExtra(mActivity);
                mEngine.getOrgService();
            }
        } catch (Exception e) {
            LogUtil.e(TAG, e);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            // Passing false inflates against the container's layout params without adding the view
            // to it; the fragment system adds it later.
            mRootView = inflater.inflate(R.layout.orgnization_detail, container, false);
            mImageBack = findViewByIdImpl(mRootView, R.id.header_image_back);
            mImageMore = findViewByIdImpl(mRootView, R.id.header_image_more);
            mImageBack.setOnClickListener(this);
            mImageMore.setOnClickListener(this);
            mHeadImage = findViewByIdImpl(mRootView, R.id.header_image_head);
            mHeadImage.setOnClickListener(this);

            if (!isInvalid()) {
                // The helper is created only for a valid fragment; showView uses it without a
                // check, so a missing helper ends in the caught exception.
                mMediaFileHelper = new MediaFileHelper(mActivity);
            }

            mTextCompany = findViewByIdImpl(mRootView, R.id.header_org_text);
            mTextAttention = findViewByIdImpl(mRootView, R.id.head_attention_text);
            mTextAnswer = findViewByIdImpl(mRootView, R.id.head_answer_text);
            mTextIntroduction = findViewByIdImpl(mRootView, R.id.body_org_introduction);
            mRArticle = findViewByIdImpl(mRootView, R.id.body_article_relative);
            mRArticle.setOnClickListener(this);
            mImageRed = findViewByIdImpl(mRootView, R.id.body_article_relative_red);
            mRAsk = findViewByIdImpl(mRootView, R.id.body_ask_relative);
            mRAsk.setOnClickListener(this);
            mTextMore = findViewByIdImpl(mRootView, R.id.body_more_server);
            mTextMore.setOnClickListener(this);
            mGridView = findViewByIdImpl(mRootView, R.id.body_services);

            if (!isInvalid()) {
                // The adapter starts empty and is filled by onLoadOrgnizationSuccess.
                mDedicatedApdater = new DedicatedAdapter(mActivity);
                mGridView.setAdapter(mDedicatedApdater);
                mGridView.setOnItemClickListener(mOnItemClick);
            }

            mLinearAsk = findViewByIdImpl(mRootView, R.id.linear_ask);
            mLinearAsk.setOnClickListener(this);

            mLinearAttention = findViewByIdImpl(mRootView, R.id.linear_attention);
            mLinearAttention.setOnClickListener(this);
            mAttentionImage = findViewByIdImpl(mRootView, R.id.attention_image);

            mButtonAsk = findViewByIdImpl(mRootView, R.id.bottom_ask);
            mButtonAttention = findViewByIdImpl(mRootView, R.id.bottom_attention);
            // Runs only after every view is bound, because showView writes to them; initNotify
            // registers the push listener that onDestroy removes.
            loadData();
            initNotify();
        } catch (Exception e) {
            LogUtil.e(TAG, e);
        }
        // The root view is returned even if a later step threw, so the screen may be only partly
        // wired.
        return mRootView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mActivity = null;
    }

    /**
     * Draws the engine's entry right away when it already holds one, then always asks for fresh
     * details; their arrival calls onGetOrgDetailSuccess, which draws again.
     */
    protected void loadData() {
        try {
            mEntry = mEngine.getmEntry();
            if (mEntry != null) {
                showView();
            }
            mEngine.getOrgDetail();
        } catch (Exception e) {
            LogUtil.e(TAG, e);
        }
    }

    public void showView() {
        // Needs mEntry to be non-null; it is called only after that is checked or after the engine
        // reports success.
        try {
            mOrgId = mEngine.getmOrgId();
            mIsSubed = mEngine.isSubed();
            String companyName = mEntry.getName();
            if (companyName != null) {
                Drawable drawable = getOrgImage(mEntry.getType());

                if (drawable != null) {
                    // setCompoundDrawables uses the drawable's own bounds, so without them the
                    // icon has zero size; the icon goes to the right of the name.
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    mTextCompany.setCompoundDrawables(null, null, drawable, null);
                }

                mTextCompany.setText(companyName);
            } else {
                mTextCompany.setText("");
            }
            // The labels are prefixed with "关注" (follow) and "答复" (reply); the counts are written
            // as they are.
            mTextAttention.setText("关注 " + mEntry.getSubCount());
            mTextAnswer.setText("答复 " + mEntry.getLeaveCount());

            if (!TextUtils.isEmpty(mEntry.getSubject())) {
                mTextIntroduction.setText("简介：" + mEntry.getSubject());
            } else {
                mTextIntroduction.setText("简介：");
            }
            // The callback draws the logo again once a download reports status 10; the call below
            // draws at once, with the default logo as its placeholder resource.
            mMediaFileHelper.setFileDownLoadCallback(new MediaFileHelper.FileDownLoadCallback() {

                @Override
                public void onFileDownload(MediaFileHelper.UiParams uiParams) {
                    if (uiParams.downloadStatus == 10) {
                        mMediaFileHelper.showImgRoundDownload(mEntry.getLogoId(), mHeadImage, 0, R.drawable.org_default_logo);
                    }
                }
            });
            mMediaFileHelper.showImgRoundDownload(mEntry.getLogoId(), mHeadImage, 0, R.drawable.org_default_logo);

            if (!isInvalid()) {
                // The dot is only ever shown here; it is hidden when the article row is clicked.
                int count = OrganizeContentTable.getInstance().queryContentUnReadCount(mOrgId);
                if (count > 0) {
                    mImageRed.setVisibility(View.VISIBLE);
                }
            }
            // Runs last, after mIsSubed was refreshed at the top of this method.
            updateAttentionButton();
        } catch (Exception e) {
            LogUtil.e(TAG, e);
        }
    }

    public void updateAttentionButton() {
        // Once followed, the follow row is disabled, so unfollowing is offered only through the
        // header menu.
        try {
            if (mIsSubed) {
                mButtonAttention.setText("已关注");
                mAttentionImage.setImageResource(R.drawable.guanzhuhou);
                mButtonAttention.setTextColor(getResources().getColor(R.color.color_666666));
                mLinearAttention.setEnabled(false);
            } else {
                mButtonAttention.setText("关注");
                mAttentionImage.setImageResource(R.drawable.guanzhu_moren);
                mLinearAttention.setEnabled(true);
                mButtonAttention.setTextColor(getResources().getColor(R.color.color_ff9c00));
            }
        } catch (Exception e) {
            LogUtil.e(TAG, e);
        }
    }

    @Override
    public void onGetOrgDetailSuccess() {
        // Takes the engine's new entry before drawing, because showView reads mEntry.
        try {
            if (mEngine != null) {
                mEntry = mEngine.getmEntry();
                showView();
            }
        } catch (Exception e) {
            LogUtil.e(TAG, e);
        }
    }

    @Override
    public void onGetOrgDetailFailure() {
    }

    @Override
    public void onLoadOrgnizationSuccess(OrgServiceEntry orgServiceEntry) {
        try {
            List<OrgServiceEntry.Data> datas = null;
            int count = 0;
            if (orgServiceEntry != null) {
                datas = orgServiceEntry.getData();
                count = orgServiceEntry.getC();
            }

            if (datas != null) {
                mDedicatedApdater.setData(datas);
            }

            if (count > 0) {
                mTextMore.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            LogUtil.e(TAG, e);
        }
    }

    @Override
    public void onLoadOrgnizationFailure() {

    }

    @Override
    public void onAttentionSuccess() {
        try {
            SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();

            OrganizeTable.getInstance().updateOrgRight(database, mEntry.getId(),
                    (byte) 1);
            mEntry.setActor(mEntry.getActor() | 1);
            mIsSubed = mEngine.isSubed();
            updateAttentionButton();
            dismissProgress();
        } catch (Exception e) {
            LogUtil.e(TAG, e);
        }
    }

    @Override
    public void onAttentionFailure() {
        dismissProgress();
    }

    @Override
    public void onCancelAttentionSuccess() {
        try {
            SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();

            OrganizeTable.getInstance().updateOrgRight(database, mEntry.getId(),
                    (byte) 0);
            // Clears bit 0 of the actor flags and keeps the rest, e.g. 7 becomes 6, and stores
            // right 0 locally.
            mEntry.setActor(mEntry.getActor() & ~1);
            mIsSubed = mEngine.isSubed();
            updateAttentionButton();
            dismissProgress();
        } catch (Exception e) {
            LogUtil.e(TAG, e);
        }
    }

    @Override
    public void onCancelAttentionFailure() {
        dismissProgress();
    }

    @Override
    public void onClick(View v) {
        // View ids are compared in an if-chain rather than a switch; the result is the same.
        int viewId = v.getId();
        if (viewId == R.id.header_image_back) {
            if (!isInvalid()) {
                mActivity.finish();
            }
        } else if (viewId == R.id.header_image_more) {
            showMenu();
        } else if (viewId == R.id.header_image_head) {
            showBigHead();
        } else if (viewId == R.id.body_article_relative) {
            toArticle();
            // Opening the articles hides the unread dot and sets the org's content rows to status
            // 1 so the dot stays off on the next draw.
            mImageRed.setVisibility(View.GONE);
            if (!isInvalid()) {
                OrganizeContentTable.getInstance().updateContentStatus(mOrgId, (short) 1);
            }
        } else if (viewId == R.id.body_ask_relative) {
            toHotAsk();
        } else if (viewId == R.id.body_more_server) {
            toServer();
        } else if (viewId == R.id.linear_ask) {
            toBottomAsk();
        } else if (viewId == R.id.linear_attention) {
            // The progress dialog opened here stays up until one of the follow callbacks closes
            // it.
            if (mEngine != null) {
                showProgress(getString(R.string.org_sub_wait));
                mEngine.subOrg();
            }
        }
    }

    /**
     * 对话框菜单
     */
    private void showMenu() {
        // The followed and unfollowed menus differ in item1 (unfollow or follow) and in their
        // string array; item2 in both opens a QR code made of a fixed string resource followed by
        // the org id.
        try {
            if (!isInvalid()) {
                if (mIsSubed) {
                    DialogUtil.showMenuDialog(mActivity, new DialogUtil.DialogParams(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							if (v.getId() == R.id.item1) {
								if (mEngine != null) {
									showProgress(getString(R.string.org_un_sub_wait));
									mEngine.unSubOrg();
								}
							}else if (v.getId() == R.id.item2) {

								if (mEntry != null && mOrgId != null) {
									MyQRCodeActivity.actionLuanch(
											mActivity,
											mEntry.getLogoId(),
											mEntry.getName(),
											getString(R.string.str_qrcode_org_sub)
													+ mOrgId);
								}
							}
						}

					}, getResources().getStringArray(R.array.org_detail_menu_unsub_er)), true);
				} else {
					DialogUtil.showMenuDialog(mActivity, new DialogUtil.DialogParams(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							if (v.getId() == R.id.item1) {
								if (mEngine != null) {
									showProgress(getString(R.string.org_sub_wait));
									mEngine.subOrg();
								}
							}else if (v.getId() == R.id.item2) {

								if (mEntry != null && mOrgId != null) {
									MyQRCodeActivity.actionLuanch(
											mActivity,
											mEntry.getLogoId(),
											mEntry.getName(),
											getString(R.string.str_qrcode_org_sub)
													+ mOrgId);
								}
							}
						}

					}, getResources().getStringArray(R.array.org_detail_menu_sub_er)), true);
				}
			}
        } catch (Exception e) {
            LogUtil.e(TAG, e);
        }
    }

    /**
     * 弹出大头像
     */
    public void showBigHead() {
        try {
            // The viewer gets a one-item list holding the logo id and starts at index 0.
            ArrayList<String> files = new ArrayList<String>();

            if (mEntry != null) {
                files.add(mEntry.getLogoId());
                if (!isInvalid()) {
                    PhotoDisplayActivity.actionLuanch(
                            mActivity, 0, files, String
                                    .valueOf(2));
                }
            }
        } catch (Exception e) {
            LogUtil.e(TAG, e);
        }
    }

    /**
     * 到文章列表
     */
    private void toArticle() {
        try {
            if (mEntry != null && mOrgId != null) {
                // mEntry is already known to be non-null here, so radio is always the entry's
                // type.
                int radio = mEntry == null ? 0 : mEntry.getType();
                String title = "文章列表";

                if (!isInvalid()) {
                    OrgContentListActivity.actionLuanch(
                            mActivity, mOrgId, radio, title, true);
                }
            }
        } catch (Exception e) {
            LogUtil.e(TAG, e);
        }
    }

    /**
     * 到热门问答列表
     */
    private void toHotAsk() {
        try {
            if (!isInvalid() && mOrgId != null) {
                LeaveMessageListActivity.actionLuanch(
                        mActivity, mOrgId);
            }
        } catch (Exception e) {
            LogUtil.e(TAG, e);
        }
    }

    /**
     * 到客服列表
     */
    private void toServer() {
        try {
            if (!isInvalid() && mOrgId != null) {
                DedicatedServiceActivity.launch(mActivity, mOrgId);
            }
        } catch (Exception e) {
            LogUtil.e(TAG, e);
        }
    }

    /**
     * 到底部发布留言界面
     */
    private void toBottomAsk() {
        try {
            if (mEntry != null) {
                if (!isInvalid()) {
                    try {
                        // The publish screen is found by class name at run time; a missing class
                        // only prints a stack trace and any other error is logged.
                        Intent intent = new Intent(mActivity, Class.forName("com.dravivan.mainPro.ui.pub.MyPublishActivity"));
                        intent.putExtra("uid", mEntry.getCreater());
                        intent.putExtra("orgid", mEntry.getId());
                        startActivity(intent);
                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            LogUtil.e(TAG, e);
        }
    }

    /**
     * 基于组织机构类型获取组织机构的图标
     */
    public Drawable getOrgImage(int TalkType) {
        // Maps the org type values 1, 2, 4, 8 and 16 to icons; any other type, or an invalid
        // fragment, returns null, and showView then draws no icon.
        Drawable drawable = null;
        try {
            if (!isInvalid()) {
                Resources res = mActivity.getResources();
                switch (TalkType) {
                    case 8:
                        drawable = res.getDrawable(R.drawable.gongsi);
                        break;
                    case 4:
                        drawable = res.getDrawable(R.drawable.mendian);
                        break;
                    case 1:
                        drawable = res.getDrawable(R.drawable.yanpeishi);
                        break;
                    case 16:
                        drawable = res.getDrawable(R.drawable.jigou);
                        break;
                    case 2:
                        drawable = res.getDrawable(R.drawable.qita);
                        break;
                }
            }
        } catch (Exception e) {
            LogUtil.e(TAG, e);
        }

        return drawable;
    }

    private void initNotify() {
        try {
            // Registers this fragment for content pushes; notify ignores what it receives.
            ServiceManager.getInstance().getIOrganizeService().registNotifier(IOrganizeService.FUNC_ID_OGZ_CONTENT_PUSH, this);
        } catch (Exception e) {
            LogUtil.e(TAG, e);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration in initNotify so the service stops calling a destroyed
        // fragment.
        ServiceManager.getInstance().getIOrganizeService()
                .unRegistNotifier(IOrganizeService.FUNC_ID_OGZ_CONTENT_PUSH, this);
    }

    @Override
    public void notify(Object obj, int serviceid, int notifyid) {

    }

    /**
     * Numeric phones equal to zero, such as "0" or "000", count as missing; text that is not a
     * number, or a number outside the long range, makes parseLong throw and returns false.
     */
    private static boolean isZeroPhone(String phone) {
        try {
            return 0 == Long.parseLong(phone);
        } catch (NumberFormatException e) {
            return false;
        }
    }

    @Override
    public boolean isInvalid() {
        // The fragment counts as usable only while it is added and onAttach has stored an
        // activity; each false check is logged at debug level.
        if (mActivity == null || !isAdded()) {
            LogUtil.d("fragment is Invalid");
            return true;
        }
        return false;
    }
}
