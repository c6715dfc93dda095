/*
 * Shows one circle share with its comment thread. onCreate reads the share id from the intent,
 * loads the entity from the circle service, fills a header ViewHolder, and then asks for comments
 * starting at index 0. Service replies arrive through callback and pushes through notify, and both
 * move onto the UI thread with runOnUiThread before touching views. Comments are kept twice: mData
 * holds every comment received, appended in index order, and drives paging and duplicate checks;
 * mDataView holds only comments not marked deleted and is what the adapter shows. Praise, delete,
 * report, comment and text-download requests pass this activity as their callback and come back
 * through the same callback method.
 */
package com.dravivan.circle;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Pair;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dravivan.basePro.service.Interface.ICircleService;
import com.dravivan.basePro.service.Interface.IFriendService;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dravivan.basePro.BaseActivity;
import com.dravivan.basePro.module.baseUI.PicsGridAdapter;
import com.dravivan.basePro.module.fhttp.FHttpCallback;
import com.dravivan.basePro.module.fhttp.FHttpUtil;
import com.dravivan.basePro.module.file.FileParam;
import com.dravivan.basePro.module.file.FileUpDownUtil;
import com.dravivan.basePro.service.JBusiCallback;
import com.dravivan.basePro.service.JBusiNotifier;
import com.dravivan.basePro.service.database.UserTable;
import com.dravivan.basePro.service.database.circle.ShareTmpTable;
import com.dravivan.basePro.service.entity.UserEntity;
import com.dravivan.basePro.service.entity.circle.ShareCircleEntity;
import com.dravivan.basePro.service.entity.circle.ShareComment;
import com.dravivan.basePro.service.impl.ServiceManager;
import com.dravivan.basePro.util.ComponentUtil;
import com.dravivan.basePro.util.MediaFileHelper;
import com.dravivan.basePro.util.MediaFileHelper.FileDownLoadCallback;
import com.dravivan.basePro.util.MediaFileHelper.UiParams;
import com.dravivan.basePro.util.ResourceUtil;
import com.dravivan.circle.CircleMainAdapter.ViewHolder;
import com.dravivan.component.HeadView;
import com.dravivan.component.LinkHelperMethod;
import com.dravivan.component.MaxGridView;
import com.dravivan.component.TextLinkHelper;
import com.dravivan.component.TitleModule;
import com.lanmenix.coreBusi.talk.WebViewActivity;
import com.lanmenix.util.DateUtil;
import com.lanmenix.util.DateViewUtil;
import com.lanmenix.util.DialogUtil;
import com.lanmenix.util.DialogUtil.DialogParams;
import com.lanmenix.util.FileUtil;
import com.lanmenix.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own click listener for the title, header and action bar, and as JBusiNotifier and
 * JBusiCallback for the circle and friend services, so every service reply funnels into notify or
 * callback below.
 */
public class ShareDetailActivity extends BaseActivity implements OnClickListener,JBusiNotifier,JBusiCallback{
	
	protected static final String TAG = ShareDetailActivity.class.getSimpleName();
	/**
	 * Intent extra key for the share id. Both actionLuanch overloads write it and onCreate reads
	 * it.
	 */
	public static final String SHAREDATA = "share_id";
	private TitleModule titleModule;
	private PullToRefreshListView pullListView;
	private ListView refreshListView;
	private String shareId;
	private TextView emptyTip ;
	private ShareCircleEntity shareEntity;
	/**
	 * Header views of the share, reusing CircleMainAdapter's holder type. initViews fills it once,
	 * and showCircleDetail redraws into it.
	 */
	private CircleMainAdapter.ViewHolder holder;
	/**
	 * Lines shown while collapsed. showContent also hides the expand toggle when the text fits in
	 * this many lines.
	 */
	private static final int MAX_LINES = 3;
	/**
	 * Passed to PicsGridAdapter when the multi-image grid adapter is first created.
	 */
	private  int picsWidthPadding = 90;
	private CircleCommentAdapter commentAdapter;
	/**
	 * Every comment received, deleted ones included, in the order pages and pushes append them.
	 * The index of its last element is the paging cursor.
	 */
	private List<ShareComment> mData = new ArrayList<ShareComment>();
	/**
	 * The entries of mData that are not deleted. This is the only list handed to commentAdapter.
	 */
	private List<ShareComment> mDataView = new ArrayList<ShareComment>();
	/**
	 * Whether the share text is shown in full. It is toggled on each expand click and set back to
	 * false when fetching the full text fails.
	 */
	private boolean expand = false;
	private MediaFileHelper mMediaFileHelper;
	/**
	 * True while no praise request is in flight. procPariseEvent clears it and updateFlagPariseMe
	 * sets it back on either praise reply, so repeated taps send only one request.
	 */
	private boolean isPariseEventProc = true;

	/**
	 * Request code used by the two-argument actionLuanch.
	 */
	protected static final int MSG_SHARE_DETAIL = 10001;

	/**
	 * Starts this screen for a result, so the caller receives the 9999 result that is set when the
	 * share is deleted or when the publish screen returns data.
	 */
	public static void actionLuanch(Activity activity,String shareId)
	{
		activity.startActivityForResult(new Intent(activity, ShareDetailActivity.class).putExtra(SHAREDATA, shareId), MSG_SHARE_DETAIL);
	}
	
	/**
	 * Same as the overload above, but with a request code chosen by the caller.
	 */
	public static void actionLuanch(Activity context,String shareId, int reqCode)
	{
		context.startActivityForResult(new Intent(context, ShareDetailActivity.class).putExtra(SHAREDATA, shareId), reqCode);
	}

	/**
	 * The order of steps matters. The holder and list exist only after initViews; showCircleDetail
	 * needs the holder; loadCommentsData needs refreshListView with its header already added. If
	 * the query returns null, showCircleDetail leaves the header unfilled.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_circle_detail);
		shareId = getIntent().getStringExtra(SHAREDATA);
		shareEntity = ServiceManager.getInstance().getICircleService().queryShareById(shareId);
		mMediaFileHelper = new MediaFileHelper(this);
		// Every finished media download redraws the whole header through mFileDownLoadCallback.
		mMediaFileHelper.setFileDownLoadCallback(mFileDownLoadCallback);
		initTitle();
		initViews();
		showCircleDetail();
		loadCommentsData();
		registerPushReciver();
	}
	
	private void initTitle(){
		titleModule = new TitleModule(findViewById(R.id.title_container));
		titleModule.initActionMode(true, false, true, false, false);
		titleModule.setActionTitle(getString(R.string.share_content_title));
		titleModule.setActionLeftIcon(R.drawable.icon_back);
		titleModule.setEvent(this);
	}
	
	/**
	 * Long-press handler shared by the header root, text, image frame and link card.
	 * TYPE_ORG_CONTENT shares offer copy only when they have a forward title; other shares only
	 * when they have a title. It returns true in every case, so the press is consumed even when no
	 * dialog opens.
	 */
	OnLongClickListener onLongClickListener = new OnLongClickListener() {
		
		@Override
		public boolean onLongClick(View v) {
			int shareFrom = shareEntity.getFrom();
			if( shareFrom == ShareCircleEntity.ShareFromType.TYPE_ORG_CONTENT){
				if(!TextUtils.isEmpty(shareEntity.getForwardTitle())){
					showCopyDialog(shareEntity);
				}
			}else{
				if(!TextUtils.isEmpty(shareEntity.getTitle())){
					showCopyDialog(shareEntity);
				}	
			}
			return true;
		}
	};
	
	private void initViews(){
		pullListView = (PullToRefreshListView) findViewById(R.id.detail_list);
		// The header is inflated without a parent and added as a list header view, so it scrolls
		// together with the comments.
		View circleView = getLayoutInflater().inflate(R.layout.circle_detail_header, null);
		// The divider under the header doubles as the label that checkEmptyTip switches between
		// the no-comment text and the comment text.
		emptyTip = (TextView)circleView.findViewById(R.id.detail_comment_diver);

		holder = new ViewHolder();
		holder.root = circleView.findViewById(R.id.item_root);
		holder.root.setOnLongClickListener(onLongClickListener);
		holder.iconPhoto = (HeadView)circleView.findViewById(R.id.icon_list_photo);
		holder.name = (TextView) circleView.findViewById(R.id.txt_name);
		holder.time = (TextView) circleView
				.findViewById(R.id.txt_time);
		holder.deleteView =(ImageView) circleView.findViewById(R.id.delete);
		holder.shareTypePersonLayout = circleView
				.findViewById(R.id.share_type_person);
		holder.exp_text_view = (LinearLayout) circleView
				.findViewById(R.id.exp_text_view);
		holder.exp_text_view.setOnLongClickListener(onLongClickListener);
		holder.imgsView = (MaxGridView) circleView.findViewById(R.id.imgs);
		holder.img_layout = (FrameLayout) circleView.findViewById(R.id.img_layout);
		holder.img_layout.setOnLongClickListener(onLongClickListener);
		holder.img = (ImageView) circleView.findViewById(R.id.img);
		holder.play = (ImageView) circleView.findViewById(R.id.play);
		holder.audio_panel = (LinearLayout) circleView.findViewById(R.id.audio_panel);
		holder.ibtn_play_pause = (ImageButton) circleView.findViewById(R.id.ibtn_play_pause);
		holder.tv_duration = (TextView)circleView.findViewById(R.id.tv_duration);
		holder.audioPro = (ProgressBar)circleView.findViewById(R.id.seek);
		holder.shareTypeOrgLayout = circleView.findViewById(R.id.share_type_org);
		holder.shareTypeOrgLayout.setOnLongClickListener(onLongClickListener);
		holder.zoomLayout = circleView.findViewById(R.id.zoom_layout);
		holder.logoZoomView =(ImageView)circleView.findViewById(R.id.logo_zoom);
		holder.logoTypeView =(ImageView)circleView.findViewById(R.id.logo);
		holder.contentView = (TextView) circleView.findViewById(R.id.content_link);
		// The praise, comment and forward buttons are looked up on the activity layout rather than
		// the header, so they stay outside the scrolling list.
		holder.pariseView =(LinearLayout) findViewById(R.id.parise_view);
		holder.commentView =(LinearLayout) findViewById(R.id.comment_view);
		holder.forwordView = (LinearLayout) findViewById(R.id.forward_view);
		holder.pariseView.setOnClickListener(this);
		holder.commentView.setOnClickListener(this);
		holder.forwordView.setOnClickListener(this);
		holder.deleteView.setOnClickListener(this);

		// Only pull-up is enabled. It loads the next page of comments after the last index held.
		pullListView.setMode(Mode.PULL_FROM_END);
		pullListView.setOnRefreshListener(mOnPullFeresh);
		pullListView.setShowIndicator(false);
		refreshListView = pullListView.getRefreshableView();
		refreshListView.addHeaderView(circleView);
	}
	
	/**
	 * Offers a single copy item. A non-empty forward title is copied as is. Otherwise the title,
	 * the inline content and, if the linked text file is already on disk, its contents are joined
	 * in that order.
	 */
	private void showCopyDialog(final ShareCircleEntity shareEntity){
		String[] strs = new String[]{
				getString(R.string.str_copy)
		};
		DialogUtil.showMenuDialog(this, new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(v.getId() == R.id.item1){
					ClipboardManager cm = (ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);
					String forwardTitle = shareEntity.getForwardTitle();
					if( TextUtils.isEmpty(forwardTitle)){
						String content = shareEntity.getTitle() + (shareEntity.getpContent() == null ? "":shareEntity.getpContent());
						if(shareEntity.getfContnet() != null && FileUtil.txtExist(shareEntity.getfContnet())){
							content += FileUtil.readTxtFileContent(FileUtil.getTxtName(shareEntity.getfContnet()));
						}
						cm.setText(content);
					}else{
						cm.setText(forwardTitle);
					}
					Toast.makeText(ShareDetailActivity.this, getString(R.string.str_copy_ok), Toast.LENGTH_SHORT).show();
				}
			}
		}, true, strs);	
	}
	
	private void showDeleteStatus(){
		UserEntity selfInfo = ServiceManager.getInstance()
				.getIAuthService().getSelfInfo();
		if (selfInfo != null
				&& selfInfo.getUserId() == shareEntity.getSponsorUserId()) {

			holder.deleteView.setVisibility(View.VISIBLE);
		} else {
			holder.deleteView.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * Initial page request with index 0, meaning nothing is loaded yet; later pages pass
	 * getMaxCommentIndex. The header was added in initViews before this setAdapter call, which
	 * older ListView versions require.
	 */
	private void loadCommentsData(){
		commentAdapter = new CircleCommentAdapter(this, menuListener,this);
		refreshListView.setAdapter(commentAdapter);		
		
		ServiceManager.getInstance().getICircleService().onPullToRefreshCommentDown(shareId, 0,  this);
	}

	/**
	 * Renders the header from shareEntity and runs again after each media download.
	 * TYPE_ORG_CONTENT and TYPE_ORG_ACT shares get the link card; any other from-type gets text
	 * plus attachments. Nothing happens when shareEntity is null.
	 */
	private void showCircleDetail(){
		if (shareEntity != null) {		
			holder.iconPhoto.updateHead(shareEntity.getSponsorUserId(), ServiceManager.getInstance().getIFriendService().getUserNick(shareEntity.getSponsorUserId()), true, false);
			holder.time.setText(DateViewUtil.getCommonTime2(shareEntity.getSponsorTime(), getResources()));
			
			// A remark name stored for the sponsor takes precedence over the nickname from the
			// friend service.
			String showTitle = UserTable.getInstance().queryRemarkName(shareEntity.getSponsorUserId());
			if(TextUtils.isEmpty(showTitle)){
				showTitle = ServiceManager.getInstance().getIFriendService().getUserNick(shareEntity.getSponsorUserId());			
			}
			holder.name.setText(showTitle);
			
			int shareType = shareEntity.getFrom();
			if (shareType == ShareCircleEntity.ShareFromType.TYPE_ORG_CONTENT
					|| shareType == ShareCircleEntity.ShareFromType.TYPE_ORG_ACT) {
				//非个人分享
				holder.shareTypeOrgLayout.setVisibility(View.VISIBLE);
				holder.shareTypePersonLayout.setVisibility(View.GONE);
				holder.shareTypeOrgLayout.setOnClickListener(this);
				// The name is wrapped in the share_type_link format and tinted from the first
				// occurrence of the str_dialog_capture text to the end. If that text is absent,
				// the plain name set above stays.
				showTitle = getString(R.string.share_type_link,showTitle);
				SpannableString ss = new SpannableString(showTitle);  
				int startIndex = ss.toString().indexOf(getString(R.string.str_dialog_capture));
				if(startIndex != -1){
					ForegroundColorSpan fs1 = new ForegroundColorSpan(getResources().getColor(R.color.pub_title_bg));  
					ss.setSpan(fs1, startIndex, showTitle.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
					holder.name.setText(ss);
				}
				showOrgContent(holder,shareEntity, 0);
				loadOrganizeShareData();
				showForwardViewStatus(false);
			} else {
				showContent();
				holder.shareTypeOrgLayout.setVisibility(View.GONE);
				holder.shareTypePersonLayout.setVisibility(View.VISIBLE);
				showPersonCircleDetail();
				showForwardViewStatus(false);
			}
			showPariseStatus();
		}
	}
	
	private void showForwardViewStatus(boolean isShow){
		holder.forwordView.setVisibility(isShow ? View.VISIBLE : View.GONE);
	}
	
	/**
	 * Picks the filled or the outline praise icon from the flag that updateFlagPariseMe last
	 * stored.
	 */
	private void showPariseStatus(){
		int flagPariseMe = shareEntity.getFlagPariseme();
		ImageView pariseIcon = (ImageView) holder.pariseView.findViewById(R.id.parise_icon);
		if(flagPariseMe == ShareCircleEntity.PariseStatus.STATUS_PARISED){
			pariseIcon.setImageResource(R.drawable.circle_dianzaned_icon);
		}else{
			pariseIcon.setImageResource(R.drawable.circle_dianzan_icon);
		}
	}
	
	/**
	 * Chooses the attachment view from the first attachment's type. Type 2 opens the audio panel;
	 * type 1 with more than one attachment fills the grid; anything else, such as a single type 1
	 * or a type 3, goes to the single image frame. Example: three type 1 attachments give the
	 * grid, and one type 3 gives a single image with the play overlay.
	 */
	private void showPersonCircleDetail(){
		holder.audio_panel.setTag(null);
		holder.img_layout.setTag(null);
		FileParam file = getFirstFile(shareEntity);

		if (file == null) {
			holder.audio_panel.setVisibility(View.GONE);
			holder.img_layout.setVisibility(View.GONE);
			holder.imgsView.setVisibility(View.GONE);
		} else {
			if (2 == file.getFileType()) {
				showAudioItem(file);
			} else {
				int fileType = file.getFileType();
				int fileCount = shareEntity.getAttaths().size();
				if (fileType == 1 && fileCount > 1) {
					showMultiPicItem(shareEntity.getAttaths());
				} else {
					showSigalPicItem(file);
				}
			}
		}
	}
	
	/**
	 * Fills the link card with the title as text. When the share has a logo id, that file is
	 * downloaded into the zoom image; without one, the card shows the text icons and hides the
	 * zoom area.
	 */
	private void loadOrganizeShareData(){
		holder.zoomLayout.setVisibility(View.VISIBLE);
		holder.logoTypeView.setImageResource(R.drawable.icon_attach_logo);
		holder.logoTypeView.setVisibility(View.VISIBLE);
		String content = shareEntity.getTitle();
		holder.contentView.setText(content);
		FileParam file = null;
     	// 封面取自新闻的封面
 		String logo = shareEntity.getLogo();
 		if (!TextUtils.isEmpty(logo)) {
 			file = new FileParam();
 			file.setFileType(1);
 			file.setFileId(logo);
 		}
 		
		if(file == null){
			holder.logoTypeView.setImageResource(R.drawable.icon_txt);
			holder.logoZoomView.setImageResource(R.drawable.pic_txt_default);
			holder.zoomLayout.setVisibility(View.GONE);
		}else{
			holder.contentView.setText(content);
			if (1 == file.getFileType()) {
				holder.logoTypeView.setVisibility(View.GONE);
				mMediaFileHelper.showFileParamDownload(file, holder.logoZoomView,
						0, ResourceUtil.getOccupyRes(0), false);
			} 
		}		
	}
	
	/**
	 * Shows the forward title in full with every whitespace run removed, so "a b\n c" becomes
	 * "abc", and links handled by LinkHelperMethod. The expand toggle is always hidden on this
	 * path. Without a forward title the whole text block is hidden.
	 */
	private void showOrgContent(ViewHolder holder, ShareCircleEntity milepostEntity, int position) {
		final TextView textView = (TextView) holder.exp_text_view.findViewById(R.id.expandable_text);
		TextView expandView = (TextView) holder.exp_text_view.findViewById(R.id.expand_collapse);

		textView.setTag(null);
		String forwardTitle = milepostEntity.getForwardTitle();

		if (!TextUtils.isEmpty(forwardTitle)) {
			
			textView.setText(TextLinkHelper.obtainShowText(forwardTitle.replaceAll("\\s+","")));
			
			holder.exp_text_view.setVisibility(View.VISIBLE);
			textView.setVisibility(View.VISIBLE);
			expandView.setVisibility(View.GONE);
			textView.setMovementMethod(LinkHelperMethod.getInstance());
		} else {
			holder.exp_text_view.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Builds the share text as the title followed by either the inline content (flagContent 1) or
	 * the downloaded file's text, then applies the current expand state. The text block is hidden
	 * only when the title, the flag and the file id are all empty.
	 */
	private void showContent() {
		final TextView textView = (TextView) holder.exp_text_view.findViewById(R.id.expandable_text);
		final TextView expandView = (TextView) holder.exp_text_view.findViewById(R.id.expand_collapse);
		int flagContent = shareEntity.getFlagContent();
		String fContent = shareEntity.getfContnet();
		if (flagContent == 1 || !TextUtils.isEmpty(fContent)) {
			expandView.setVisibility(View.VISIBLE);
		} else {
			expandView.setVisibility(View.GONE);
		}
		String title = shareEntity.getTitle();
		if (TextUtils.isEmpty(title) && flagContent != 1
				&& TextUtils.isEmpty(fContent)) {
			holder.exp_text_view.setVisibility(View.GONE);
		} else {
			textView.setVisibility(View.VISIBLE);
			textView.setMovementMethod(LinkHelperMethod.getInstance());
			holder.exp_text_view.setVisibility(View.VISIBLE);
			// A null title starts the text as empty, so the appended content does not begin with
			// "null".
			StringBuilder showContent = new StringBuilder(title == null ? "" : title);
			if (flagContent == 1) {
				if (!TextUtils.isEmpty(shareEntity.getpContent())) {
					showContent.append(shareEntity.getpContent());
				}
			} else if (!TextUtils.isEmpty(fContent) && FileUtil.txtExist(fContent)) {
				showContent.append(FileUtil.readTxtFileContent(FileUtil.getTxtName(fContent)));
			}
			//去掉空格并且替换链接
			textView.setText(TextLinkHelper.obtainShowText(showContent.toString().trim()));

			expandView.setOnClickListener(new ExpandEventListener());
			// 检查内容是否显示全文
			if (!TextUtils.isEmpty(shareEntity.getpContent())
					&& flagContent == 1
					|| !TextUtils.isEmpty(fContent)
					&& FileUtil.txtExist(fContent)) {
				textView.setMaxLines(Integer.MAX_VALUE);
				textView.getViewTreeObserver().addOnPreDrawListener(
						new ViewTreeObserver.OnPreDrawListener() {
							@SuppressWarnings("deprecation")
							@Override
							public boolean onPreDraw() {
								if (textView.getLineCount() <= MAX_LINES) {
									expandView.setVisibility(View.GONE);
								}
								return true;
							}
						});
			}

			// Applied last, so the expand state overrides the unlimited line count set for the
			// check above.
			if (expand) {
				textView.setMaxLines(Integer.MAX_VALUE);
				expandView.setText(getString(R.string.str_shrink));
			} else {

				textView.setMaxLines(MAX_LINES);
				expandView.setText(getString(R.string.str_more));
			}
		}
	}
	
	/**
	 * Takes the content id between "&fid=" and "&orgId" in the link; the +5 skips the five
	 * characters of "&fid=". Example: "...&fid=42&orgId=7" yields "42". If "&orgId" is missing,
	 * substring throws, the catch logs it and no activity starts. The target class is looked up by
	 * name at run time.
	 */
	private void toOrgLinkDetail(ShareCircleEntity circleEntity) {
		Intent intent = new Intent();
		String _linkUrl = "";
		String _contentId = "";
		try {
			if (circleEntity != null && !TextUtils.isEmpty(circleEntity.getLink())) {
				_linkUrl = circleEntity.getLink();
				int _iStart = _linkUrl.indexOf("&fid=");
				int _iEnd = _linkUrl.indexOf("&orgId");
				_contentId = _linkUrl.substring(_iStart + 5, _iEnd);
				intent.setClass(this,	
						Class.forName("com.dravivan.org.OrgArticleDetailActivity"));
				intent.putExtra("TITLE", circleEntity.getTitle())
						.putExtra("LOGO", circleEntity.getLogo())
						.putExtra("LINK_URL", circleEntity.getLink())
						.putExtra("SRC_FROM_ID", circleEntity.getFromNo())
						.putExtra("SRC_FROM_NAME", circleEntity.getFromName())
						.putExtra("TITLEID", _contentId);
				startActivity(intent);
			}
		} catch (Exception e) {
			LogUtil.d(TAG, "toOrgLinkDetail e:"+e);
		}

	}

	/**
	 * Toggles expand first, then either shows text already at hand or fetches it: inline content
	 * through reqCircleContent, file content through an HTTP download. Both fetch paths end in
	 * showContent, which reads the already toggled state.
	 */
	class ExpandEventListener implements OnClickListener{
		boolean needReShow = false;
	
		@SuppressWarnings("deprecation")
		@Override
		public void onClick(View v) {
			TextView textView = (TextView) holder.exp_text_view.findViewById(R.id.expandable_text);
			if(textView == null)return;
			String title = shareEntity.getTitle();
			int flagContent = shareEntity.getFlagContent();
			String fContent = shareEntity.getfContnet();
			StringBuilder showContent = new StringBuilder(title == null ? "" : title);
			expand = !expand;
			if (flagContent == 1) {
				if (!TextUtils.isEmpty(shareEntity.getpContent())) {
					showContent();
				} else {
					downloadContent(shareEntity.getCircleId());
				}
			} else if (!TextUtils.isEmpty(fContent)) {
				if (FileUtil.txtExist(fContent)) {
					showContent();
				} else {
					downloadContentFile(fContent);
				}
			}
		}
		
	}
	
	private void downloadContent(String circleId){
		ServiceManager.getInstance().getICircleService().reqCircleContent(circleId, this);
	}

	/**
	 * Saves the file under the local name from FileUtil.getTxtName. showContent and the copy
	 * dialog read back that same name, so after a successful download FileUtil.txtExist finds it.
	 */
	private void downloadContentFile(String fileId) {
		String url = FileUpDownUtil.getDownloadUrl(fileId,
				7, "", 2);

		String path = FileUtil.getFileByName(FileUtil.getTxtName(fileId))
				.getAbsolutePath();
		FHttpUtil instance = FHttpUtil.getInstance();
		instance.download(fileId, path, url, null, new ContentHttpCallback(),
				false);
	}
	
	/**
	 * On success, showContent runs through runOnUiThread. Any nonzero errcode sets expand back to
	 * false.
	 */
	class ContentHttpCallback implements FHttpCallback {

		@Override
		public void callback(boolean upload, String fileid, int errcode) {
			if (errcode == 0) {
				runOnUiThread(new Runnable() {
					public void run() {
						showContent();
					}
				});
			} else {
				expand = false;
			}
		}
	}
	
	/**
	 * Starts the audio download if the file is not on disk yet and shows the duration. getDuration
	 * is scaled by 1000 before formatting as mm:ss, so 75 shows "01:15". The play button carries
	 * the panel under the tab_mine tag key so mOnclickListener can find its views.
	 */
	private void showAudioItem(FileParam file) {
		holder.imgsView.setVisibility(View.GONE);
		holder.img_layout.setVisibility(View.GONE);
		holder.audio_panel.setVisibility(View.VISIBLE);
		if (!FileUtil.audioExist(file.getFileId())) {
			mMediaFileHelper.downloadFile(file.getFileId(),
					file.getFileType(), 0, true);
		}
		holder.tv_duration.setText(DateUtil.format(file.getDuration() * 1000, "mm:ss"));
		holder.ibtn_play_pause.setOnClickListener(mOnclickListener);
		holder.ibtn_play_pause.setTag(Integer.valueOf(0));
		holder.ibtn_play_pause.setTag(R.string.tab_mine, holder.audio_panel);
	}

	/**
	 * Type 1 hides the play overlay; type 3 shows it and passes true as the last flag. Other types
	 * get neither image call, but the frame still becomes visible.
	 */
	private void showSigalPicItem(FileParam file) {
		holder.audio_panel.setVisibility(View.GONE);
		holder.imgsView.setVisibility(View.GONE);
		holder.img_layout.setVisibility(View.VISIBLE);
		if (1 == file.getFileType()) {
			holder.play.setVisibility(View.GONE);
			mMediaFileHelper.showFileParamDownload(file, holder.img,0,
					R.drawable.icon_pic_load,false);
		} else if (3 == file.getFileType()) {
			holder.play.setVisibility(View.VISIBLE);
			mMediaFileHelper.showFileParamDownload(file, holder.img,0,
					R.drawable.icon_pic_load,true);
		}

		holder.img_layout.setOnClickListener(mOnclickListener);
		holder.img_layout.setTag(Integer.valueOf(0));
	}

	/**
	 * Reuses the grid's adapter if one is already set. A tap previews all attachments starting
	 * from the tapped position.
	 */
	private void showMultiPicItem(List<FileParam> files) {
		holder.audio_panel.setVisibility(View.GONE);
		holder.img_layout.setVisibility(View.GONE);
		holder.imgsView.setVisibility(View.VISIBLE);
		PicsGridAdapter picsAdapter = (PicsGridAdapter) holder.imgsView
				.getAdapter();
		if (picsAdapter == null) {
			picsAdapter = new PicsGridAdapter(this, picsWidthPadding);
		}
		holder.imgsView.setAdapter(picsAdapter);

		holder.imgsView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View arg1,
					int position, long arg3) {
				mMediaFileHelper.imgPreview(shareEntity.getAttaths(), position, 2);
			}
		});
		picsAdapter.setDataSource(files);
	}
	
	/**
	 * Handles the audio button and the single-image frame, each reading the first attachment again
	 * from shareEntity. The audio branch takes its progress bar, button and duration label from
	 * the panel stored on the button's tab_mine tag. The frame previews images for type 1 and
	 * plays video for any other type.
	 */
	private OnClickListener mOnclickListener = new OnClickListener() {
		@Override
		public void onClick(View view) {
			if (view.getId() == R.id.ibtn_play_pause) {
				FileParam file = getFirstFile(shareEntity);
				LinearLayout audio_panel = (LinearLayout) view
						.getTag(R.string.tab_mine);
				mMediaFileHelper.onAudioPlayClick(file.getFileId(),
						(ProgressBar) audio_panel.findViewById(R.id.seek),
						(ImageButton) audio_panel
								.findViewById(R.id.ibtn_play_pause), false,
						R.drawable.audio_play, R.drawable.audio_pause,
						(TextView) audio_panel.findViewById(R.id.tv_duration));
			} else if (view.getId() == R.id.img_layout) {
				FileParam file = getFirstFile(shareEntity);
				if (1 == file.getFileType()) {
					mMediaFileHelper.imgPreview(shareEntity.getAttaths(),
							0, 2);
				}else {
					mMediaFileHelper.onVideoPlayClick(file.getFileId());
				}
			}
		}
	};

	/**
	 * Menu choices from a comment: item1 replies, item2 copies, item3 deletes. pos is passed on to
	 * commentAdapter.getItem.
	 */
	private CircleCommentAdapter.MenuListener menuListener = new CircleCommentAdapter.MenuListener() {
		@Override
		public void onMenuEvent(int viewId, int pos) {
			if(viewId == R.id.item1){
				procReplyEvent(pos);
			}else if(viewId == R.id.item2){
				procCopyEvent(pos);
			}else if(viewId == R.id.item3){
				procDelCommentEvent(pos);
			}
		}
	};
	
	private OnRefreshListener2<ListView> mOnPullFeresh = new OnRefreshListener2<ListView>() {

		// Left empty because the list is set to PULL_FROM_END in initViews, so only pull-up
		// refreshes occur.
		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			// Continues from the index of the last comment held in mData, deleted ones included.
			int i = getMaxCommentIndex();
			ServiceManager.getInstance().getICircleService().onPullToRefreshCommentDown(shareId, i, ShareDetailActivity.this);
		}
		
	};
	
	/**
	 * Handles the title back button, the action bar and the header. A share_type_org tap opens the
	 * in-app article screen when the link contains "&fid=", and the web view otherwise.
	 */
	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		if(viewId == R.id.left_img_event_layout){
			finish();
		}else if(viewId == R.id.parise_view){
			procPariseEvent();
		}else if(viewId == R.id.comment_view){
			procCommentEvent();
		}else if(viewId == R.id.forward_view){
			procForwardEvent();
		}else if (v.getId() == R.id.delete) {
			showDelReportDialog();
		}else if(v.getId() == R.id.share_type_org){
			if(-1 != shareEntity.getLink().indexOf("&fid=")){
				toOrgLinkDetail(shareEntity);
			}else{
				toMyLiveWebView(shareEntity);
			}
		}
	}
	
	private void toMyLiveWebView(ShareCircleEntity _entity) {
		if(_entity!=null){
			WebViewActivity.launch(ShareDetailActivity.this, _entity.getLink(), 
					_entity.getFromNo(), true, _entity.getTitle(), _entity.getLogo(), _entity.getFromNo(), _entity.getFromName());
		}
		
	}
	
	/**
	 * The sponsor sees report and delete; others see report only. item1 always reports, and item2,
	 * which exists only for the sponsor, deletes.
	 */
	private void showDelReportDialog(){
		String[] menus;
		if(ServiceManager.getInstance().getIAuthService().getSelfId() == shareEntity.getSponsorUserId()){
			menus = new String[]{
					getString(R.string.str_share_contextmenu2),
					getString(R.string.str_del)
			};		
		}else{
			menus = new String[]{
					getString(R.string.str_share_contextmenu2)
			};	
		}
		DialogParams params = new DialogParams(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(v.getId() == R.id.item1){
					ServiceManager.getInstance().getICircleService().reportJson(shareEntity.getCircleId(), ShareDetailActivity.this);
				}else if(v.getId() == R.id.item2){
					ServiceManager.getInstance().getICircleService().delShareJson(shareEntity.getCircleId(), ShareDetailActivity.this);
				}
			}
		}, menus);
		DialogUtil.showMenuDialog(this, params, true);		
	}
	
	/**
	 * Opens the publish screen with PUB_TYPE 71, the share id, and the commenter's user id as the
	 * reply target. Unlike procCommentEvent, it does not wait for a result.
	 */
	private void procReplyEvent(int pos){
		try {
			ShareComment comment = commentAdapter.getItem(pos);
			if(comment != null){
				int replyUserId = comment.getUserId();
				Intent intent = new Intent(this, Class.forName("com.dravivan.mainPro.ui.pub.PublishActivity"));
				intent.putExtra("PUB_TYPE", 71);
				intent.putExtra("shareId", shareEntity.getCircleId());
				intent.putExtra("toUser", replyUserId);
				startActivity(intent);
			}
		} catch (ClassNotFoundException e) {
			LogUtil.printInfo(TAG, e.toString());
		}
	}
	
	/**
	 * Copies the comment text with any addition appended after it.
	 */
	private void procCopyEvent(int pos){
		ShareComment comment = commentAdapter.getItem(pos);
		if(comment != null){
			ClipboardManager cm = (ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);
			cm.setText(comment.getContent() == null ? "" : comment.getContent()+(comment.getAddtion() == null ? "" : comment.getAddtion()));
			showTip(getString(R.string.str_copy_ok));
		}
	}
	
	/**
	 * Deletion is confirmed later in callback under FUNC_ID_CC_COMM_DELETE, which removes the
	 * comment from the view list.
	 */
	private void procDelCommentEvent(int pos){
		ShareComment comment = commentAdapter.getItem(pos);
		if(comment != null && shareEntity != null){
			ServiceManager.getInstance().getICircleService().reqDelComment(shareEntity.getCircleId(), comment.getCommentId(),this);
		}else{
			LogUtil.printInfo(TAG, "procDelCommentEvent comment is "+comment+"  circleEntity is "+shareEntity);
		}
	}
	
	/**
	 * Sends cancel when the share is already praised, and praise otherwise. The flag changes only
	 * in updateFlagPariseMe after a successful reply, so each tap acts on the last confirmed
	 * state.
	 */
	private void procPariseEvent(){
		int flag = shareEntity.getFlagPariseme();
		if(isPariseEventProc){
			isPariseEventProc = false;
			if(flag == ShareCircleEntity.PariseStatus.STATUS_PARISED){
				ServiceManager.getInstance().getICircleService().cancelPraiseJson(shareEntity.getCircleId(), ServiceManager.getInstance().getIAuthService().getSelfId(), this);
			}else{
				ServiceManager.getInstance().getICircleService().praiseJson(shareEntity.getCircleId(), ServiceManager.getInstance().getIAuthService().getSelfId(), this);
			}			
		}
	}
	
	private void procForwardEvent(){
		ComponentUtil.startForwardComponent(this, shareEntity.getTitle(), shareEntity.getLogo(),
				shareEntity.getLink(), shareEntity.getFromNo(), shareEntity.getFromName() );
	}
	
	private void procCommentEvent(){
		// A comment can be written only once ShareTmpTable has the share sent (or holds no row for
		// it); while it is still being sent, a tip says so.
		if(!ShareTmpTable.getInstance().isShareDone(shareEntity.getCircleId())){
			DialogUtil.showTip(this, ResourceUtil.getString(R.string.share_content_going));
		}else{
			try {
				Intent intent = new Intent(this, Class.forName("com.dravivan.mainPro.ui.pub.PublishActivity"));
				intent.putExtra("PUB_TYPE", 71);
				intent.putExtra("shareId", shareEntity.getCircleId());
				startActivityForResult(intent, 9999);
			} catch (ClassNotFoundException e) {
				LogUtil.printInfo(TAG, e.toString());
			}
		}		
	}
	
	/**
	 * Registers for comment pushes, praise pushes, comment notifications, comment detail updates
	 * and friend base-info queries. unRegisterPushReciver removes the same five.
	 */
	private void registerPushReciver(){
		ServiceManager.getInstance().getICircleService().registNotifier(ICircleService.FUNC_ID_CC_COMM_PUSH, this);
		ServiceManager.getInstance().getICircleService().registNotifier(ICircleService.FUNC_ID_PUSH_PRAISE, this);
		ServiceManager.getInstance().getICircleService().registNotifier(ICircleService.FUNC_ID_CIRCLE_COMMENT_NOTIFY, this);
		ServiceManager.getInstance().getICircleService().registNotifier(ICircleService.FUNC_ID_CC_COMM_DETAIL, this);
		ServiceManager.getInstance().getIFriendService().registNotifier(IFriendService.FUNC_ID_QUERY_BASE, this);
	}
	
	private void unRegisterPushReciver(){
		ServiceManager.getInstance().getICircleService().unRegistNotifier(ICircleService.FUNC_ID_CC_COMM_PUSH, this);
		ServiceManager.getInstance().getIFriendService().unRegistNotifier(IFriendService.FUNC_ID_QUERY_BASE, this);
		ServiceManager.getInstance().getICircleService().unRegistNotifier(ICircleService.FUNC_ID_PUSH_PRAISE, this);
		ServiceManager.getInstance().getICircleService().unRegistNotifier(ICircleService.FUNC_ID_CIRCLE_COMMENT_NOTIFY, this);
		ServiceManager.getInstance().getICircleService().unRegistNotifier(ICircleService.FUNC_ID_CC_COMM_DETAIL, this);
	}
	
	/**
	 * Stops audio so it does not keep playing after the screen leaves the foreground.
	 */
	@Override
	protected void onPause() {
		if(mMediaFileHelper != null){
			mMediaFileHelper.stopAudioPlay();
		}
		super.onPause();
	}

	/**
	 * Drops the notifiers and pending callbacks so the services stop calling into a destroyed
	 * activity.
	 */
	@Override
	protected void onDestroy() {
		unRegisterPushReciver();
		ServiceManager.getInstance().getICircleService().cleanCallBack(this);
		super.onDestroy();
	}

	/**
	 * A friend info update only refreshes the adapter so names redraw. A pushed comment is added
	 * only if it belongs to this share, is not already in mData, and its index is exactly one past
	 * the last one held. Example: with last index 5, a push with index 6 is appended, while 8 or a
	 * repeated 5 is dropped.
	 */
	@Override
	public void notify(final Object object, int serviceId, final int notifyId) {	
		LogUtil.printInfo(TAG, "notify  serviceId:"+serviceId+"  notifyId:"+notifyId);
		if(serviceId == IFriendService.SERVICE_ID &&  notifyId == IFriendService.FUNC_ID_QUERY_BASE){
			runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					commentAdapter.notifyDataSetChanged();
				}
			});			
		}else if(serviceId == ICircleService.SERVICE_ID){
			runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					if(notifyId == ICircleService.FUNC_ID_CC_COMM_PUSH
							|| notifyId == ICircleService.FUNC_ID_CIRCLE_COMMENT_NOTIFY){
						ShareComment comment = (ShareComment) object;
						if(comment.getShareId().equals(shareEntity.getCircleId()) && !isCommentExist(comment.getCommentId())){
							int max = getMaxCommentIndex();
							if(comment.getIndex() == max + 1){
								mData.add(comment);								
								if(isCommentCanShow(comment)){
									mDataView.add(comment);
									commentAdapter.setDataSource(mDataView);	
									checkEmptyTip();
								}								
								// When the new comment is the user's own, the list is scrolled
								// toward the end.
								if(comment.getUserId() == ServiceManager.getInstance().getIAuthService().getSelfId()){
									pullListView.getRefreshableView().setSelection(pullListView.getBottom());
								}
							}
						}
					}else if(notifyId == ICircleService.FUNC_ID_CC_COMM_DETAIL){
						procCommnetDetailCallback(object);
					}
				}
			});			
		}
	}

	/**
	 * Every circle reply is handled on the UI thread. Network and database comment pages both
	 * append, but only the network one ends the pull-to-refresh spinner.
	 */
	@Override
	public void callback(final Object object, int serviceId, final int funcId, final int errorDesc) {
		LogUtil.printInfo(TAG, "callback  serviceId:"+serviceId+"  funcId:"+funcId);
		if(serviceId == ICircleService.SERVICE_ID){
			runOnUiThread(new Runnable() {				
				@Override
				public void run() {
					if(funcId == ICircleService.FUNC_ID_CC_COMM_LIST
							||funcId == ICircleService.FUNC_ID_CC_COMM_LIST_DB){
						if(funcId == ICircleService.FUNC_ID_CC_COMM_LIST){
							pullListView.onRefreshComplete();
						}
						if(errorDesc == 0){
							// Every comment goes into mData for paging; only undeleted ones go
							// into mDataView.
							List<ShareComment> list = (List)object;
							mData.addAll(list);
							List<ShareComment> listViewTmp = new ArrayList<ShareComment>();
							for(ShareComment comment : list){
								if(isCommentCanShow(comment)){
									listViewTmp.add(comment);
								}
							}
							mDataView.addAll(listViewTmp);
							commentAdapter.setDataSource(mDataView);
							checkEmptyTip();
						}else{
							showTip(ResourceUtil.getErrorString(errorDesc));
						}
					}else if(funcId == ICircleService.FUNC_ID_GET_CONTENT){
						if(errorDesc == 0){
							@SuppressWarnings("unchecked")
							Pair<String, Object> pair = (object == null ? null : (Pair<String, Object>) object);
							String s = (pair == null || pair.second == null ? null : pair.second.toString());
							if(shareEntity != null){
								shareEntity.setpContent(s);
								showContent();
							}
						}else{
							expand = false;					
						}
					}else if(funcId == ICircleService.FUNC_ID_PRAISE){
						updateFlagPariseMe(object, ShareCircleEntity.PariseStatus.STATUS_PARISED, errorDesc);
					}else if(funcId == ICircleService.FUNC_ID_CANCEL_PRAISE){
						updateFlagPariseMe(object, ShareCircleEntity.PariseStatus.STATUS_NO_PARISED, errorDesc);
					}else if(funcId == ICircleService.FUNC_ID_CC_COMM_DELETE){
						procCommnetDelCallback(object, errorDesc);
					}else if(funcId == ICircleService.FUNC_ID_DELSHARE){
						String circleId = object == null ? null : object.toString();
						processDelCircle(circleId, errorDesc);
					}else if(funcId == ICircleService.FUNC_ID_REPORT){
						
						processCircleJuBao(errorDesc);
					}else if(funcId == ICircleService.FUNC_ID_FORWARD){
						int errcode = errorDesc;
						if(errcode == 0){
							showTip(getString(R.string.str_share_forward_ok));
						}else{
							showTip(ResourceUtil.getErrorString(errcode));
						}
					}
				}
			});
		}
	}
	
	/**
	 * On success, reports the deleted id with result code 9999, the same shape onActivityResult
	 * forwards, and closes the screen.
	 */
	private void processDelCircle(String circleId, int errcode){
		if(errcode == 0){
			showTip(getString(R.string.str_del_ok));
			Intent intent = new Intent();
			intent.putExtra("shareId", circleId);
			setResult(9999, intent);
			finish();
		}else{
			showTip(ResourceUtil.getErrorString(errcode));
		}
	}
	
	/**
	 * Re-enables praise taps before checking the result, so a failed request can be retried.
	 */
	private void updateFlagPariseMe(Object circleId,int flag, int errorDesc){
		isPariseEventProc = true;
		if(errorDesc == 0){
			if(shareEntity != null){
				shareEntity.setFlagPariseme(flag);
				showPariseStatus();
			}
		}else{
			showTip(ResourceUtil.getErrorString(errorDesc));
		}
	}
	
	private boolean isCommentCanShow(ShareComment comment){
		return !comment.isDeleted();
	}
	
	/**
	 * The Pair holds the comment id first and its addition second. Only the first matching comment
	 * in mDataView is updated, and the adapter is refreshed only when one matched.
	 */
	private void procCommnetDetailCallback(Object obj){
		if(obj != null){
			@SuppressWarnings("unchecked")
			Pair<String, Object> pair = (Pair<String, Object>) obj;
			String commentId = pair.first.toString();
			String addation = pair.second.toString();
			if(commentId != null){
				boolean isNeedNotify = false;
				for (int i = 0 ; i < mDataView.size() ; i ++) {
					ShareComment comment = mDataView.get(i);
					if(commentId.equals(comment.getCommentId())){
						comment.setAddtion( addation);
						isNeedNotify = true;
						break;
					}						
				}
				if(isNeedNotify){
					commentAdapter.setDataSource(mDataView);
				}
			}
		}	
	}
	
	/**
	 * Removes the first match from mDataView only. mData keeps the comment, so getMaxCommentIndex
	 * and isCommentExist still count it.
	 */
	private void procCommnetDelCallback(Object obj,int errorDesc){
		if(errorDesc == 0){
			String commentId = (String)obj;
			if(commentId != null){
				for (int i = 0 ; i < mDataView.size() ; i ++) {
					ShareComment comment = mDataView.get(i);
					if(commentId.equals(comment.getCommentId())){
						mDataView.remove(i);
						break;
					}						
				}
				commentAdapter.setDataSource(mDataView);
				checkEmptyTip();
			}
		}else{
			showTip(ResourceUtil.getErrorString(errorDesc));
		}
	}
	
	private void processCircleJuBao(final int errcode){
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				if(errcode == 0){
					showTip(getString( R.string.str_share_report_ok));
				}else{
					showTip(ResourceUtil.getErrorString(errcode));
				}
			}
		});
	}
	
	/**
	 * Relies on mData being in index order, since pages and pushes only append to it. Returns 0
	 * when nothing is loaded, matching the first request.
	 */
	private int getMaxCommentIndex(){
		if(!mData.isEmpty()){
			return mData.get(mData.size() - 1).getIndex();
		}else{
			return 0;
		}
	}
	
	/**
	 * Linear scan of mData by comment id, deleted comments included, so a comment already removed
	 * from view is still treated as existing.
	 */
	private boolean isCommentExist(String commtentId){
		boolean b = false;
		for ( int i = 0 ; i < mData.size() ; i ++ ) {
			if(commtentId.equals(mData.get(i).getCommentId())){
				b = true;
				break;
			}			
		}
		return b;
	}
	
	/**
	 * Uses the adapter's own count, so the label follows mDataView rather than mData.
	 */
	private void checkEmptyTip(){
		if(commentAdapter.isEmpty()){
			emptyTip.setText(getString(R.string.str_comment_no));
		}else{
			emptyTip.setText(getString(R.string.str_comment));
		}
	}
	
	/**
	 * Request 9999 is the comment publish screen. If it returns data, the share id it carries is
	 * passed on to this screen's caller with result 9999, and this screen closes; super is called
	 * in every case.
	 */
	@Override
	protected void onActivityResult(int requestCode,
			int resultCode, Intent data) {
		if (requestCode == 9999) {
			if(data != null){
				String circleId = data.getStringExtra("shareId");
				Intent intent = new Intent();
				intent.putExtra("shareId", circleId);
				this.setResult(9999, intent);
				finish();
			}
		}  
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Returns the first attachment, or null when the list is null or empty.
	 */
	private FileParam getFirstFile(ShareCircleEntity work) {
		List<FileParam> att = work.getAttaths();
		if (att != null && !att.isEmpty()) {
			return att.get(0);
		}
		return null;
	}
	
	/**
	 * Any finished media download triggers a full header redraw, which picks up the newly
	 * available file.
	 */
	FileDownLoadCallback mFileDownLoadCallback = new FileDownLoadCallback() {
		
		@Override
		public void onFileDownload(UiParams obj) {			
			showCircleDetail();
		}
	};
}
