/*
 * Shows one organization content item: the entity comes from the local content table by id, or, if
 * absent, from an organize-service request that hides the page behind a progress dialog until the
 * result arrives. Service results come back through callback, which hops to the UI thread and
 * routes them either to detail handling or to report handling. The body text is assembled in
 * showContent from the base content plus an extra part that is fetched once from the service, or
 * plus a text file that is downloaded and cached. The static launchers either open this screen by
 * content id or open the link detail screen.
 */
package com.dravivan.org;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.dravivan.basePro.module.fhttp.FHttpCallback;
import com.dravivan.basePro.module.fhttp.FHttpUtil;
import com.dravivan.basePro.module.file.FileUpDownUtil;
import com.dravivan.basePro.service.Interface.IOrganizeService;
import com.dravivan.basePro.service.JBusiCallback;
import com.dravivan.basePro.service.database.org.OrganizeContentTable;
import com.dravivan.basePro.service.entity.orgnaize.OrganizeContent;
import com.dravivan.basePro.service.impl.ServiceManager;
import com.dravivan.basePro.util.ResourceUtil;
import com.dravivan.component.DetailBaseActivitiy;
import com.dravivan.component.MediaViewFragment;
import com.dravivan.component.TextLinkHelper;
import com.lanmenix.util.DateUtil;
import com.lanmenix.util.DialogUtil;
import com.lanmenix.util.FileUtil;
import com.lanmenix.util.LogUtil;

/**
 * 组织详情
 */
public class OrgContentDetailActivitiy extends DetailBaseActivitiy implements
		JBusiCallback, View.OnClickListener {
	/**
	 * Extra key names used by the launchers below.
	 */
	public static final String TITLE = "TITLE";
	public static final String TITLEID = "TITLEID";
	public static final String LINK_URL = "LINK_URL";
	public static final String UID = "UID";
	public static final String LOGO = "LOGO";
	public static final String REID = "REID";
	public static final String TYPE = "TYPE";
	public static final String ISSHOW = "ISSHOW";
	public static final String FORWORD = "FORWORD";
	public static final String SRC_FROM_ID = "SRC_FROM_ID";
	public static final String SRC_FROM_NAME = "SRC_FROM_NAME";
	protected static final String TAG = OrgContentDetailActivitiy.class
			.getSimpleName();
	/**
	 * Loaded content entity, null until the local table or the service provides it; the rendering
	 * methods and both download callbacks read it.
	 */
	private OrganizeContent noticeEntity;
	protected String title;
	protected String linkUrl;
	protected int uid;
	protected String logo;
	protected int type;
	protected String titleId;
	protected String orgId;
	protected String orgName;
	private View rootView;
	/**
	 * Caps the extra detail requests made by showContent: it starts at 1 and a request is only
	 * sent while it is below 2, so each activity instance asks at most once.
	 */
	private int contentDetailReqLimit = 1;

	/**
	 * Type values carried in the TYPE extra; initTitle only checks MEMBER and FAV.
	 */
	public static final int TYPE_NORMAL = 0;
	public static final int TYPE_MEMBER = 1;
	public static final int TYPE_ARTICLE = 2;
	public static final int TYPE_FAV = 3;
	public static final int TYPE_LEAVE = 4;

	/**
	 * 组织文章详情
	 * 
	 * @param context
	 * @param title
	 * @param logo
	 * @param linkUrl
	 */
	public static void actionLuanch(Context context, String title, String logo,
			String linkUrl, String sourceFromId, String sourceFromName) {
		// The launchers with a link URL all open OrgArticleDetailActivity, the link detail screen,
		// not this class. It reads the same extra names; the ones it has no use for are ignored.
		LogUtil.d("actionLuanch");
		context.startActivity(new Intent(context,
				OrgArticleDetailActivity.class).putExtra(TITLE, title)
				.putExtra(LOGO, logo).putExtra(LINK_URL, linkUrl)
				.putExtra(SRC_FROM_ID, sourceFromId)
				.putExtra(SRC_FROM_NAME, sourceFromName));
	}

	/**
	 * 组织文章详情
	 * 
	 * @param context
	 * @param title
	 * @param logo
	 * @param linkUrl
	 */
	public static void actionLuanch(Context context, String title, String logo,
			String linkUrl, String sourceFromId, String sourceFromName,
			boolean canForword) {
		LogUtil.d("actionLuanch");
		context.startActivity(new Intent(context,
				OrgArticleDetailActivity.class).putExtra(TITLE, title)
				.putExtra(LOGO, logo).putExtra(LINK_URL, linkUrl)
				.putExtra(SRC_FROM_ID, sourceFromId)
				.putExtra(SRC_FROM_NAME, sourceFromName)
				.putExtra(FORWORD, canForword));
	}

	/**
	 * 组织文章详情
	 * 
	 * @param context
	 * @param title
	 * @param logo
	 * @param linkUrl
	 */
	public static void actionLuanch(Context context, String title, String logo,
			String linkUrl, String sourceFromId, String sourceFromName,
			boolean canForword, int type, String contentId) {
		LogUtil.d("actionLuanch");
		context.startActivity(new Intent(context,
				OrgArticleDetailActivity.class).putExtra(TITLE, title)
				.putExtra(LOGO, logo).putExtra(LINK_URL, linkUrl)
				.putExtra(SRC_FROM_ID, sourceFromId)
				.putExtra(SRC_FROM_NAME, sourceFromName)
				.putExtra(FORWORD, canForword).putExtra(TYPE, type)
				.putExtra(TITLEID, contentId));
	}

	/**
	 * 加入组织用详情
	 * 
	 * @param context
	 * @param linkUrl
	 * @param uid
	 * @param orgId
	 * @param type
	 */
	public static void actionLuanch(Context context, String linkUrl,
			int uid, String orgId, int type) {
		LogUtil.d("actionLuanch");
		context.startActivity(new Intent(context,
				OrgArticleDetailActivity.class).putExtra(LINK_URL, linkUrl)
				.putExtra(UID, uid).putExtra(SRC_FROM_ID, orgId)
				.putExtra(TYPE, type));
	}

	/**
	 * 加入组织用详情
	 * 
	 * @param context
	 * @param linkUrl
	 * @param reid
	 * @param orgId
	 * @param type
	 * @param isShow
	 */
	public static void actionLuanch(Context context, String linkUrl,
			String reid, String orgId, int type, boolean isShow) {
		LogUtil.d("actionLuanch");
		context.startActivity(new Intent(context,
				OrgArticleDetailActivity.class).putExtra(LINK_URL, linkUrl)
				.putExtra(REID, reid).putExtra(SRC_FROM_ID, orgId)
				.putExtra(TYPE, type).putExtra(ISSHOW, isShow));
	}

	/**
	 * 组织文章详情
	 * 
	 * @param context
	 * @param contentId
	 */
	public static void actionLuanch(Context context, String contentId,
			String orgName, int style, int publisherId,int type) {
		// Opens this activity itself. The id, style and publisher keys here are plain literals
		// rather than the constants above.
		LogUtil.d("actionLuanch");
		context.startActivity(new Intent(context,
				OrgContentDetailActivitiy.class).putExtra("notice_Id", contentId)
				.putExtra(SRC_FROM_NAME, orgName).putExtra("style", style).putExtra("publisher_id", publisherId)
				.putExtra(TYPE, type));
	}

	/**
	 * 组织文章详情
	 * 
	 * @param context
	 * @param contentId
	 */
	public static void actionLuanch(Context context, String contentId,
			String orgName, int style,int publisherId) {
		// Same as the previous launcher but without TYPE, so initTitle falls back to 0,
		// TYPE_NORMAL.
		LogUtil.d("actionLuanch");
		context.startActivity(new Intent(context,
				OrgContentDetailActivitiy.class).putExtra("notice_Id", contentId)
				.putExtra(SRC_FROM_NAME, orgName).putExtra("style", style).putExtra("publisher_id", publisherId));
	}

	@Override
	protected void initTitle() {
		// type is read from the intent here, before it is compared.
		type = getIntent().getIntExtra(TYPE, 0);
		// Member type gets its own title and never shows the right-hand menu.
		if (type == TYPE_MEMBER) {
			titleModule.setActionTitle(getString(R.string.org_member_detail));
		} else {
			titleModule.setActionTitle("\u8033\u4e4b\u5bb6");

			// For every type except FAV, the menu icon appears only when publisherId differs from
			// the signed-in user's id, so nobody gets the report menu on their own content; this
			// activity receives the click.
			if (getIntent().getIntExtra(TYPE, 0) != TYPE_FAV) {
				int selfUserId = ServiceManager.getInstance().getIAuthService()
						.getSelfId();
				if (publisherId != selfUserId) {
					titleModule.setActionRightIcon(R.drawable.icon_menu_selector);
					titleModule.setActionRightListener(this);
				}
			}
		}
	}

	@Override
	protected int obtainLayoutRes() {
		return R.layout.activity_orgcon_detail_layout;
	}

	@Override
	protected void viewData() {
		// rootView must be found before showOrgContentDetail runs, because the not-found path
		// hides it.
		rootView = findViewById(R.id.root_view);
		// An organization name passed in the intent wins; showOrgContentDetail only uses the
		// entity's name when this one is empty.
		orgName = getIntent().getStringExtra(SRC_FROM_NAME);
		showOrgContentDetail();
	}

	private void showOrgContentDetail() {
		// Cached entity first, then the local table; if both are missing, the page is hidden and
		// the service is asked, and procQueryDetail calls this method again once the request
		// succeeds.
		if (noticeEntity == null) {
			noticeEntity = OrganizeContentTable.getInstance()
					.queryContentsByContentId(noticeId);
			if (noticeEntity == null) {
				rootView.setVisibility(View.GONE);
				showProgress(getString(R.string.load_wait));
				ServiceManager.getInstance().getIOrganizeService()
						.reqGetContentDetail(noticeId, this);
				return;
			}
		} 
		
		// orgId is set only here; both the publisher link in onClick and reportContent use it.
		orgId = noticeEntity.getOrgnizeId();
		if (TextUtils.isEmpty(orgName)) {			
			orgName = noticeEntity.getOrgnizeName();
		}

		LogUtil.printInfo(TAG, "viewData content Id ->" + noticeId + " orgName:" + orgName + " entity:" + noticeEntity);

		mTitle.setText(noticeEntity.getName());
		String contentFrom = getString(R.string.content_from, orgName);
		SpannableString ss = new SpannableString(contentFrom);
		// Colors characters 0 to 5 of the formatted text, so that text must be at least five
		// characters long or setSpan throws IndexOutOfBoundsException.
		ss.setSpan(
				new ForegroundColorSpan(getResources().getColor(
						R.color.bind_cancel)), 0, 5,
				Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		mPublisher.setText(ss);
		mPublisher.setOnClickListener(this);

		mTime.setText(DateUtil.getDateByteTime(noticeEntity.getTimeStamp()));
		
		// 附件处理
		mFileList = noticeEntity.getAttachs();
		// Style 3 stops here: no attachments are passed on and no body text is set.
		if (noticeEntity.getStyle() != 3) {
			if (mFileList != null && !mFileList.isEmpty()) {
				// Attachments go to the media fragment first; both branches then render the text.
				MediaViewFragment f = (MediaViewFragment) getSupportFragmentManager()
						.findFragmentById(R.id.fragment_media);
				f.setFileList(mFileList);
				
				showContent();
			} else {
				showContent();
			}
		}
	}

	public OrganizeContent getNoticeEntity(){
		return noticeEntity;
	}

	@Override
	public void onClick(View v) {
		// The publisher line opens the organization detail; item1 sends a report; img_right opens
		// a one-item menu dialog.
		if (v == mPublisher) {
			OrgDetailActivity.actionLuanch(this, orgId);
		}else if(v.getId() == R.id.item1){ //举报文章
			reportContent();
		}else if(v.getId() == R.id.img_right){
			String[] items = new String[] { getString(R.string.str_share_contextmenu2) };
			DialogUtil.showMenuDialog(this, new DialogUtil.DialogParams(this, items), true);
		}
	}

	/**
	 * 内容显示
	 * 
	 */
	private void showContent() {
		// Example: haveMore is 1, the addition is empty and the limit is 1, so the detail is
		// requested and the limit becomes 2. The callback stores the reply as the addition, or an
		// empty string if the reply is null, and calls this method again. If the addition is still
		// empty, the limit blocks any further request and the text view is left unset.
		int flagContent = noticeEntity.getHaveMore();
		String fContent = noticeEntity.getfContent();
		String content = noticeEntity.getContent();
		String addtionContent = noticeEntity.getAddtion();
		StringBuilder contentBuilder = new StringBuilder(content);
		// 文本显示
		if (flagContent == 1) {
			if (TextUtils.isEmpty(addtionContent)) {
				// 一次
				if (contentDetailReqLimit < 2) {
					downloadContent(noticeEntity.getContentId());
					contentDetailReqLimit++;
				}
			} else {
				mTextConent.setText(TextLinkHelper
						.obtainShowText(content + addtionContent));
			}
		} else {
			// With haveMore not equal to 1, fContent names a text file; a cached copy is appended
			// to the content, otherwise it is downloaded and this method runs again.
			if (!TextUtils.isEmpty(noticeEntity.getfContent())) {
				if (FileUtil.txtExist((fContent))) {
					mTextConent.setText(TextLinkHelper.obtainShowText(content
							+ FileUtil.readTxtFileContent(
									FileUtil.getTxtName(fContent), true)));
				} else {
					downloadContentFile(fContent);
				}
			} else {
				mTextConent.setText(TextLinkHelper.obtainShowText(content));
			}
		}
	}

	/**
	 * 下载文章
	 * 
	 * @param circleId
	 */
	private void downloadContent(String circleId) {
		ServiceManager.getInstance().getIOrganizeService()
				.reqGetContentDetail(circleId, new JBusiCallback() {

					@Override
					public void callback(final Object object, int serviceId, int funcId, int errorDesc){
						// A failed request is ignored, so the text stays as it was.
						if (errorDesc == 0) {
							runOnUiThread(new Runnable() {
								@Override
								public void run() {

									// Runs later on the UI thread; the entity is checked again
									// before the addition is written to it.
									if (noticeEntity != null) {
										String s = object == null ? ""
												: object.toString();
										noticeEntity.setAddtion(s);
										showContent();
									}

								}
							});

						}
					}
				});
	}

	/**
	 * 下载二进制文件文章
	 * 
	 * @param fileId
	 */
	private void downloadContentFile(final String fileId) {
		// The file is saved under the getTxtName path of the file id, which showContent reads back
		// after the download.
		String url = FileUpDownUtil.getDownloadUrl(fileId, 7, "", 2);
		String path = FileUtil.getFileByName(FileUtil.getTxtName(fileId))
				.getAbsolutePath();
		FHttpUtil.getInstance().download(fileId, path, url, null,
				new FHttpCallback() {

					@Override
					public void callback(boolean upload, String fileId,
							int errorDesc) {
						// Only a successful download re-renders; on failure nothing changes, so
						// showContent does not start another download.
						if (errorDesc == 0) {
							runOnUiThread(new Runnable() {

								@Override
								public void run() {
									showContent();

								}
							});

						}

					}
				}, false);
	}

	@Override
	protected boolean isCurrentTextFile(String fileId) {
		// Tells the base class whether a text file id belongs to the shown content; it is false
		// while no entity is loaded.
		return noticeEntity != null && fileId.equals(noticeEntity.getfContent());
	}

	@Override
	protected void uploadReadReport() {

	}
	
	//举报文章
	protected void reportContent(){
		// Reports the content using orgId and noticeId; the result returns through callback under
		// the report function id.
		ServiceManager.getInstance().getIOrganizeService().reqOrgContnetJubao(orgId, noticeId, this);
	}

	@Override
	public void callback(Object object, final int serviceId, final int funcId, final int errorDesc) {
		// Results may arrive off the UI thread; only organize-service detail and report results
		// are handled, others are dropped.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {	
				// 组织服务
				if(serviceId == IOrganizeService.SERVICE_ID_ORGANIZE){
					if(funcId == IOrganizeService.FUNC_ID_OGZ_CONTENT_DET){ // 查询文章详情
						procQueryDetail(errorDesc);
					}else if(funcId == IOrganizeService.FUNC_ID_OGZ_OGZ_CONTENET_JUBAO){ // 举报文章
						procContentJubao(errorDesc);
					}
				}
			}
		});
	}
	
	private void procQueryDetail(int errorDesc){
		// After a successful request the entity is re-read from the local table. If it is still
		// missing, showOrgContentDetail sends the request again.
		if(null == noticeEntity && 0 == errorDesc){
			noticeEntity = OrganizeContentTable.getInstance()
					.queryContentsByContentId(noticeId);
		}
		
		dismissProgress();
		if(0 == errorDesc){
			rootView.setVisibility(View.VISIBLE);
			showOrgContentDetail();
			uploadReadReport();
		}else {
			// On failure a one-button dialog is shown, and dismissing it closes the activity.
			DialogUtil.showOneButtonDialog(this, new DialogUtil.DialogParams(null, getString(R.string.str_orgdetail_failure), null, new DialogInterface.OnDismissListener() {
				
				@Override
				public void onDismiss(DialogInterface dialog) {
					finish();
				}
			}));
		}
	}
	
	/**
	 * 处理文章举报
	 * @param errorDesc
	 */
	private void procContentJubao(int errorDesc){
		// A zero code means success; any other code is turned into an error message by
		// ResourceUtil.
		if(0 == errorDesc){
			showTip(getString(R.string.str_share_report_ok));
		}else {
			showTip(ResourceUtil.getErrorString(errorDesc));
		}
	}

}
