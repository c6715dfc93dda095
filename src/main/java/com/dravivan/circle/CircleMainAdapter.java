/*
 * Binds a list of circle shares to list rows, filtering and sorting the entities it is given and
 * then drawing each row's avatar, name, time, text, media and like, comment and delete controls.
 * Each row shows either a forwarded organization item or a personal share with audio, a single
 * picture or video, or a picture grid. Expansion state, the per-share visibility of the "more"
 * control and the like-request guard are kept in maps keyed by circle id, so they survive view
 * recycling. Click listeners capture the row position and start service requests, downloads,
 * dialogs or activities, and most results come back through a list refresh.
 */
package com.dravivan.circle;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.text.ClipboardManager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dravivan.basePro.ProductConfig;
import com.dravivan.basePro.module.baseUI.BaseFileListAdapter;
import com.dravivan.basePro.module.baseUI.PicsGridAdapter;
import com.dravivan.basePro.module.fhttp.FHttpCallback;
import com.dravivan.basePro.module.fhttp.FHttpUtil;
import com.dravivan.basePro.module.file.FileParam;
import com.dravivan.basePro.module.file.FileUpDownUtil;
import com.dravivan.basePro.module.video.VideoUtil;
import com.dravivan.basePro.service.JBusiCallback;
import com.dravivan.basePro.service.database.UserTable;
import com.dravivan.basePro.service.database.circle.ShareTmpTable;
import com.dravivan.basePro.service.entity.UserEntity;
import com.dravivan.basePro.service.entity.circle.ShareCircleEntity;
import com.dravivan.basePro.service.impl.ServiceManager;
import com.dravivan.basePro.util.AdapterPlayerWrapper;
import com.dravivan.basePro.util.ComponentUtil;
import com.dravivan.basePro.util.MediaFileHelper;
import com.dravivan.basePro.util.ResourceUtil;
import com.dravivan.component.HeadView;
import com.dravivan.component.LinkHelperMethod;
import com.dravivan.component.MaxGridView;
import com.dravivan.component.TextLinkHelper;
import com.lanmenix.coreBusi.talk.WebViewActivity;
import com.lanmenix.util.DateUtil;
import com.lanmenix.util.DateViewUtil;
import com.lanmenix.util.DialogUtil;
import com.lanmenix.util.FileUtil;
import com.lanmenix.util.LogUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CircleMainAdapter extends BaseFileListAdapter {
	/**
	 * Sizes in raw pixels used only by resetPicParams; unlike PIC_HEIGHT_MAX and PIC_MARGIN they
	 * are never scaled by screen density.
	 */
	private static int PIC_WIDTH_INIT = 300;
	private static int PIC_HEIGHT_INIT = 300;
	/**
	 * Start as dp-like values and are multiplied by the density in the constructor, once per
	 * adapter instance.
	 */
	private int PIC_HEIGHT_MAX = 150;
	private int PIC_MARGIN = 10;
	/**
	 * Passed to each picture grid adapter it creates.
	 */
	private int picsWidthPadding = 70;
	/**
	 * Collapsed text rows show this many lines, and hasMultiWrapSymbol uses it as the newline
	 * threshold.
	 */
	private static final int MAX_LINES = 3;
	
	private AdapterPlayerWrapper playWrapper = new AdapterPlayerWrapper();
	private Activity context;
	private JBusiCallback callBack;
	private List<ShareCircleEntity> data;
	private ListView parentListView;
	private Handler uiHandler;
	/**
	 * Expanded flag per circle id; an absent id reads as collapsed through getStatus.
	 */
	private Map<String, Boolean> status = new HashMap<String, Boolean>();
	/**
	 * Like-request guard per circle id; false means a like or unlike was already sent, and an
	 * absent id reads as allowed.
	 */
	private Map<String, Boolean> pariseStatus = new HashMap<String, Boolean>();
	/**
	 * Holds false for circle ids whose text fits in MAX_LINES lines, written by LineCountListener;
	 * an absent id means the "more" control may be shown.
	 */
	private Map<String, Boolean> moreVisibleStatus = new HashMap<String, Boolean>();
	private OnCircleShowChangeListener onCircleListener;
	private static final String TAG = CircleMainAdapter.class.getSimpleName();
	interface OnCircleShowChangeListener{
		void OnCircleShowDataChange(int cnt);
	}
	
	public CircleMainAdapter(Activity context, ListView parentList, JBusiCallback callBack) {
		super(context);
		this.context = context;
		this.callBack = callBack;
		uiHandler = new Handler();
		this.parentListView = parentList;
		// The cast truncates the density before multiplying, so a density of 2.75 gives 2 * 150 =
		// 300 pixels.
		PIC_HEIGHT_MAX = (int) context.getResources().getDisplayMetrics().density * PIC_HEIGHT_MAX;
		PIC_MARGIN = (int) context.getResources().getDisplayMetrics().density * PIC_MARGIN;
	}
	
	/**
	 * 设置圈子内容改变监听
	 * @param _listener
	 */
	public void setOnCircleSizeListener(OnCircleShowChangeListener _listener){
		this.onCircleListener = _listener;
	}
	
	/**
	 * 动态数据源对外赋值接口
	 * @param data
	 */
	public void setDataSource(List<ShareCircleEntity> data) {
		// A null argument keeps the current list but still filters, sorts, refreshes and reports
		// the size.
		if (this.data == null) {
			this.data = new ArrayList<ShareCircleEntity>();
		}
		if (data != null) {
			this.data.clear();
			this.data.addAll(data);
		}
		// Filtering runs on the adapter's own copy, so the caller's list is left as it was.
		checkCircleResults(this.data);
		// Sorts by the entity's natural ordering.
		Collections.sort(this.data);
		notifyDataSetChanged();
		// 回调圈子内容更新
		if(null != onCircleListener){
			// The count reported is the size after filtering.
			onCircleListener.OnCircleShowDataChange(this.data.size());
		}
	}
	
	/**
	 * 圈子内容过滤（排除已删除的、发布人不在用户表中且不是自己的）
	 * @param results
	 */
	private void checkCircleResults(List<ShareCircleEntity> results) {
		LogUtil.printInfo(TAG, "checkCircleResults start");
		if (results != null) {
			// The index only advances when nothing is removed, because removal shifts the next
			// entry into slot i.
			for (int i = 0; i < results.size();) {
				ShareCircleEntity circleEntity = results.get(i);
				// Drops an entry when it is marked deleted, or when its sponsor is absent from the
				// user table and is not the current user; && binds tighter than ||, so these form
				// the two alternatives.
				if (circleEntity != null
						&& circleEntity.getFlagDelete() == ShareCircleEntity.DeleteStatus.STATUS_DELETED
						|| !UserTable.getInstance().existInUser(circleEntity.getSponsorUserId())
								&& circleEntity.getSponsorUserId() != ServiceManager
										.getInstance().getIAuthService()
										.getSelfId()) {
					results.remove(i);
				} else {
					i++;
				}
			}
		}
	}

	@Override
	public int getCount() {
		return data == null ? 0 : data.size();
	}

	@Override
	public ShareCircleEntity getItem(int position) {
		// Positions come from the list views, so they are expected to lie within 0 to getCount() -
		// 1.
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Views are looked up once per inflated row and kept in a ViewHolder stored as the tag, so
		// recycled rows skip findViewById.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_circle_main, parent, false);
			holder.root = convertView.findViewById(R.id.item_root);
			holder.iconPhoto = (HeadView) convertView.findViewById(R.id.icon_list_photo);
			holder.name = (TextView) convertView.findViewById(R.id.txt_name);
			holder.time = (TextView) convertView.findViewById(R.id.txt_time);
			holder.deleteView = (ImageView) convertView.findViewById(R.id.delete);
			holder.shareTypePersonLayout = convertView.findViewById(R.id.share_type_person);
			holder.exp_text_view = (LinearLayout) convertView.findViewById(R.id.exp_text_view);
			holder.imgsView = (MaxGridView) convertView.findViewById(R.id.imgs);
			holder.img_layout = (FrameLayout) convertView.findViewById(R.id.img_layout);
			holder.img = (ImageView) convertView.findViewById(R.id.img);
			holder.play = (ImageView) convertView.findViewById(R.id.play);
			//布局音频播放所需布局
			holder.audio_panel = (LinearLayout) convertView.findViewById(R.id.audio_panel);
			holder.ibtn_play_pause = (ImageButton) convertView.findViewById(R.id.ibtn_play_pause);
			holder.tv_duration = (TextView) convertView.findViewById(R.id.tv_duration);
			holder.audioPro = (ProgressBar) convertView.findViewById(R.id.seek);
			//组织类型分享所需
			holder.shareTypeOrgLayout = convertView.findViewById(R.id.share_type_org);
	    	holder.zoomLayout = convertView.findViewById(R.id.zoom_layout);
	    	holder.logoZoomView = (ImageView) convertView.findViewById(R.id.logo_zoom);
	    	holder.logoTypeView = (ImageView) convertView.findViewById(R.id.logo);
	    	holder.contentView = (TextView) convertView.findViewById(R.id.content_link);
	    	//底部数据（赞/评论/转发）
	    	holder.pariseView = (LinearLayout) convertView.findViewById(R.id.parise_view);
			holder.commentView = (LinearLayout) convertView.findViewById(R.id.comment_view);
			holder.forwordView = (LinearLayout) convertView.findViewById(R.id.forward_view);
			holder.delView = (LinearLayout) convertView.findViewById(R.id.del_view);
			holder.divider = convertView.findViewById(R.id.divider);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// All data binding happens on every call, because a recycled row still holds the previous
		// entity's state.
		this.loadItemData(position, holder);
		return convertView;
	}

	@Override
	public void onFileDownload(MediaFileHelper.UiParams obj) {
		// Any finished file download redraws every row, so rows waiting for that file can show it.
		notifyDataSetChanged();
	}
	
	/**
	 * 数据加载
	 * @param position
	 * @param holder
	 */
	private void loadItemData(int position, ViewHolder holder) {
		ShareCircleEntity milepostEntity = getItem(position);
		//头像
		holder.iconPhoto.updateHead(milepostEntity.getSponsorUserId(), ServiceManager.getInstance().getIFriendService().getUserNick(milepostEntity.getSponsorUserId()), true, false);
		holder.iconPhoto.setOnClickListener(new PosClickListener(position));
		//user的时间戳
		holder.time.setText(DateViewUtil.getCommonTime2(milepostEntity.getSponsorTime(), context.getResources()));
		holder.name.setTextColor(context.getResources().getColor(R.color.color_2bb5f6));
		// 优先显示备注名，没有备注时显示昵称
		String showTitle = UserTable.getInstance().queryRemarkName(milepostEntity.getSponsorUserId());
		if(TextUtils.isEmpty(showTitle)){
			showTitle = ServiceManager.getInstance().getIFriendService().getUserNick(milepostEntity.getSponsorUserId());
		}
		holder.name.setText(showTitle);
		int shareType = milepostEntity.getFrom();//分享的来源
		if (shareType == ShareCircleEntity.ShareFromType.TYPE_ORG_CONTENT) {
			holder.shareTypeOrgLayout.setVisibility(View.VISIBLE);
			holder.shareTypePersonLayout.setVisibility(View.GONE);//组织类型不显示文字标题内容
			//组织内容分享点击事件
			holder.shareTypeOrgLayout.setOnClickListener(new PosClickListener(position));
			showTitle = context.getString(R.string.share_type_link, showTitle);
			SpannableString ss = new SpannableString(showTitle);
			// The part of the formatted title from the start of this string resource to its end is
			// colored; without that string the plain title set above stays.
			int startIndex =  ss.toString().indexOf(context.getString(R.string.str_dialog_capture));
			if (startIndex != -1) {
				ForegroundColorSpan fs1 = new ForegroundColorSpan(context.getResources().getColor(R.color.pub_title_bg));
	        	ss.setSpan(fs1, startIndex, showTitle.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
	    		holder.name.setText(ss);
			}
			showOrgContent(holder, milepostEntity, position);
			loadOrganizeShareData(position, holder);
			//隐藏转发按钮
			showForwardViewStatus(holder, false);
		} else {
			showContent(holder, milepostEntity, position);
			//组织分享方式隐藏
			holder.shareTypeOrgLayout.setVisibility(View.GONE);
			loadPersonShareData(position, holder);
			//隐藏转发按钮
			showForwardViewStatus(holder, false);
		}
		
		//长按事件
		holder.root.setOnLongClickListener(new LongEventListener(position));
		//赞view
		holder.pariseView.setOnClickListener(new PosClickListener(position));
		//评论view
		holder.commentView.setOnClickListener(new PosClickListener(position));
		//转发view
		holder.forwordView.setOnClickListener(new PosClickListener(position));
		if (holder.deleteView != null) {
			holder.deleteView.setOnClickListener(new PosClickListener(position));
		}
		//删除view
		if (holder.delView != null) {
			holder.delView.setOnClickListener(new PosClickListener(position));
		}
		
		//赞、评论
		showPariseStatus(holder, milepostEntity);
		//显示删除状态
		showDeleteStatus(holder, milepostEntity);
		// 显示评论数
		showComments(holder, milepostEntity);
	}

	private void showForwardViewStatus(ViewHolder holder, boolean isShow) {
		holder.forwordView.setVisibility(isShow ? View.VISIBLE : View.GONE);
	}

	//显示组织资讯类型的内容
	private void showOrgContent(ViewHolder holder, ShareCircleEntity milepostEntity, int position) {
		//下面的获取展开的logo
        TextView textView = (TextView) holder.exp_text_view.findViewById(R.id.expandable_text);
        TextView expandView = (TextView) holder.exp_text_view.findViewById(R.id.expand_collapse);
		// Clearing the tag first stops a recycled view from still matching the tag of the share it
		// showed before.
		textView.setTag(null);
		String forwardTitle = milepostEntity.getForwardTitle();
		if(!TextUtils.isEmpty(forwardTitle)){
			// The line count must be measured on the full text; the collapsed limit is applied
			// further down, before the first draw.
			textView.setMaxLines(Integer.MAX_VALUE);//先不限制行数，以便统计实际行数
			textView.getViewTreeObserver().addOnPreDrawListener(new LineCountListener(milepostEntity.getCircleId()));
			textView.setText(TextLinkHelper.obtainShowText(forwardTitle));
			holder.exp_text_view.setVisibility(View.VISIBLE);
			textView.setVisibility(View.VISIBLE);
			textView.setMovementMethod(LinkHelperMethod.getInstance());
			//长按事件
			holder.exp_text_view.findViewById(R.id.expandable_text).setOnLongClickListener(new LongEventListener(position));
			// The "contxt" and "expand" tags let LineCountListener and OrgExpandEventListener find
			// these two views later through parentListView.
			String tag = "contxt" + milepostEntity.getCircleId();
			textView.setTag(tag);
			expandView.setOnClickListener(new OrgExpandEventListener(position, tag));
			expandView.setTag("expand" + milepostEntity.getCircleId());
			boolean expand = getStatus(milepostEntity.getCircleId());
			if(expand){
				// 展开
				textView.setMaxLines(Integer.MAX_VALUE);
				expandView.setText(context.getString(R.string.str_shrink));
			}else{
				//不展开
				textView.setMaxLines(MAX_LINES);
				expandView.setText(context.getString(R.string.str_more));
			}
		}else{
			textView.setVisibility(View.GONE);
		}
		// The control is shown only when there is text and LineCountListener has not found that it
		// fits in MAX_LINES lines.
		if (TextUtils.isEmpty(forwardTitle) || !isShowMoreContent(milepostEntity.getCircleId())) {
			expandView.setVisibility(View.GONE);
		} else {
			expandView.setVisibility(View.VISIBLE);
		}
	}

	//普通个人、组织、系统分享主要内容显示(需要进行展开/收缩处理)
	private void showContent(ViewHolder holder, ShareCircleEntity milepostEntity, int position) {
        TextView textView = (TextView) holder.exp_text_view.findViewById(R.id.expandable_text);
        TextView expandView = (TextView) holder.exp_text_view.findViewById(R.id.expand_collapse);
		textView.setTag(null);
		int flagContent = milepostEntity.getFlagContent();
		String fContent = milepostEntity.getfContnet();
		// The "more" control is a candidate when only part of the content is present (flagContent
		// 1), when there is a content file, or when the title alone has at least three newlines.
		if((flagContent == 1 || !TextUtils.isEmpty(fContent)) || (flagContent == 0 && TextUtils.isEmpty(fContent) && hasMultiWrapSymbol(milepostEntity.getTitle()))){
			if(isShowMoreContent(milepostEntity.getCircleId())){
				expandView.setVisibility(View.VISIBLE);
			}else{
				expandView.setVisibility(View.GONE);
			}
		}else{
			expandView.setVisibility(View.GONE);
		}
		String title = milepostEntity.getTitle();
		// When there is no title and no further content to load, the whole text block is hidden.
		if(TextUtils.isEmpty(title) && flagContent != 1 && TextUtils.isEmpty(fContent)){
			holder.exp_text_view.setVisibility(View.GONE);
		}else{
			textView.setMovementMethod(LinkHelperMethod.getInstance());
			textView.setVisibility(View.VISIBLE);
	        holder.exp_text_view.setVisibility(View.VISIBLE);
	        holder.exp_text_view.findViewById(R.id.expandable_text).setOnLongClickListener(new LongEventListener(position));
	        //获取真实的已加载的内容（可能头部就显示一部分、剩余部分需要下载回来后才能加载完成）
	        StringBuilder showContent = new StringBuilder(title == null ? "" : title);
	        if(flagContent == 1){
	        	if(!TextUtils.isEmpty(milepostEntity.getpContent())){
					showContent.append(milepostEntity.getpContent());
				}
	        }else{
	        	if(!TextUtils.isEmpty(fContent)){
					if(FileUtil.txtExist(fContent)){
						showContent.append(FileUtil.readTxtFileContent(FileUtil.getTxtName(fContent)));
					}
				}
	        }
	        textView.setText(TextLinkHelper.obtainShowText(showContent.toString().trim()));//去掉首尾的空白字符
            String tag  = "contxt"+ milepostEntity.getCircleId();
            textView.setTag(tag);//打tag
            expandView.setOnClickListener(new ExpandEventListener(position, tag));
            expandView.setTag("expand" + milepostEntity.getCircleId());
			//内容已加载时先不限制行数，绘制前统计实际行数
			if(!TextUtils.isEmpty(milepostEntity.getpContent()) && flagContent == 1 || (!TextUtils.isEmpty(fContent) && FileUtil.txtExist(fContent))){
				textView.setMaxLines(Integer.MAX_VALUE);
				textView.getViewTreeObserver().addOnPreDrawListener(new LineCountListener(milepostEntity.getCircleId()));
	        }
            // The remembered state sets the final line limit, so a recycled row keeps its own
            // expanded or collapsed look.
            boolean expand = getStatus(milepostEntity.getCircleId());//获取记忆的展开状态
            if(expand){
            	// 展开
            	textView.setMaxLines(Integer.MAX_VALUE);
            	expandView.setText(context.getString(R.string.str_shrink));
            }else{
            	//不展开
            	textView.setMaxLines(MAX_LINES);
            	expandView.setText(context.getString(R.string.str_more));
            }
		}
	}
	
	/**
	 * 检测换行符个数是否不少于3个
	 * @param content
	 * @return
	 */
	private boolean hasMultiWrapSymbol(String content){
		if (!TextUtils.isEmpty(content)) {
			// Counts each '\n' in the text, for example "a\nb\nc\nd" has 3 and returns true while
			// "a\nb\nc" has 2 and returns false.
			Pattern pattern = Pattern.compile("\\n");
			Matcher matcher = pattern.matcher(content);
			int cnt = 0;
			while (matcher.find()) {
				cnt++;
			}
			return cnt >= MAX_LINES;
		}
		return false;
	}

	/**
	 * 是否展示更多
	 * @param circleId
	 * @return
	 */
	private boolean isShowMoreContent(String circleId) {
		// Defaults to true, so "more" may show until a line count has been measured for this id.
		return moreVisibleStatus.containsKey(circleId) ?moreVisibleStatus.get(circleId) : true;
	}
	
	/**
	 * 请求圈子内容
	 * @param circleId
	 */
	private void downloadContent(String circleId){
		// The result goes to callBack, not to this adapter.
		ServiceManager.getInstance().getICircleService().reqCircleContent(circleId, callBack);
	}
	
	/**
	 * 下载txt文件
	 * @param fileId
	 * @param circleId
	 */
	private void downloadContentFile(String fileId, String circleId){
		String url = FileUpDownUtil.getDownloadUrl(fileId,
				7, "", 2);
		// The file is saved under the local text-file name for the id, the same location that
		// FileUtil.txtExist and readTxtFileContent are given in showContent.
		String path = FileUtil.getFileByName(FileUtil.getTxtName(fileId)).getAbsolutePath();
		// ContentHttpCallback refreshes the list when the download finishes.
		FHttpUtil.getInstance().download(fileId, path, url, 
				null, new ContentHttpCallback(circleId), false);
	}

	private void showPariseStatus(ViewHolder holder, ShareCircleEntity milepostEntity) {
		int flagPariseMe = milepostEntity.getFlagPariseme();
		ImageView pariseIcon = (ImageView) holder.pariseView
				.findViewById(R.id.parise_icon);
		if (flagPariseMe == ShareCircleEntity.PariseStatus.STATUS_PARISED) {
			pariseIcon.setImageResource(R.drawable.circle_dianzaned_icon);
		} else {
			pariseIcon.setImageResource(R.drawable.circle_dianzan_icon);
		}

		TextView pariseTip = (TextView) holder.pariseView
				.findViewById(R.id.parise_tip);
		TextView pariseCountView = (TextView) holder.pariseView
				.findViewById(R.id.parise_count);
		int pariseCount = milepostEntity.getzCount();
		// A count of zero shows the tip text in place of a number.
		if (pariseCount != 0) {
			pariseTip.setVisibility(View.GONE);
			pariseCountView.setText(String.valueOf(pariseCount));
			pariseCountView.setVisibility(View.VISIBLE);
		} else {
			pariseTip.setVisibility(View.VISIBLE);
			pariseCountView.setVisibility(View.GONE);
		}
	}

	// show评论数
	private void showComments(ViewHolder holder, ShareCircleEntity milepostEntity) {
		TextView commentTip = (TextView) holder.commentView.findViewById(R.id.comment_tip);
		TextView commentCountView = (TextView) holder.commentView.findViewById(R.id.comment_count);
		// The comment count shown is the entity's comment max index.
		int commentCount = milepostEntity.getCommentMaxIndex();
		if (commentCount != 0) {
			commentTip.setVisibility(View.GONE);
			commentCountView.setText(String.valueOf(commentCount));
			commentCountView.setVisibility(View.VISIBLE);
		} else {
			commentTip.setVisibility(View.VISIBLE);
			commentCountView.setVisibility(View.GONE);
		}
	}

	private void showDeleteStatus(ViewHolder holder, ShareCircleEntity milepostEntity) {
		UserEntity selfInfo = ServiceManager.getInstance().getIAuthService()
				.getSelfInfo();
		// INVISIBLE, not GONE, keeps the delete control's space in the row for other users'
		// shares.
		if (selfInfo != null && selfInfo.getUserId() == milepostEntity.getSponsorUserId()) {
			holder.delView.setVisibility(View.VISIBLE);
		} else {
			holder.delView.setVisibility(View.INVISIBLE);
		}
	}

	private void loadPersonShareData(int position, ViewHolder holder) {
		ShareCircleEntity milepostEntity = getItem(position);
		// Tags are cleared because a recycled row may carry the previous share's position or
		// circle id.
		holder.img_layout.setOnLongClickListener(new LongEventListener(position));
		holder.audio_panel.setTag(null);
		holder.img_layout.setTag(null);
		FileParam file = getFirstFile(milepostEntity);
		// No usable first attachment hides every media view of the personal layout.
		if (file == null) {
			holder.shareTypePersonLayout.setVisibility(View.GONE);
			holder.audio_panel.setVisibility(View.GONE);
			holder.img_layout.setVisibility(View.GONE);
			holder.imgsView.setVisibility(View.GONE);
		} else {
			holder.shareTypePersonLayout.setVisibility(View.VISIBLE);
			// 显示音频
			if (2 == file.getFileType()) {
				showAudioItem(holder, position, file, milepostEntity);
			} else {
				int fileType = file.getFileType();
				// The attachment list is non-empty here, since getFirstFile returned an element of
				// it.
				int fileCount = milepostEntity.getAttaths().size();
				// file类型为图片，并且图片数大于1张时显示九宫格图片
				if (fileType == 1 && fileCount > 1) {
					showMultiPicItem(holder, milepostEntity.getAttaths(), position);
				} else {
					// 显示图片或视频
					showSigalPicItem(holder, file, position);
				}
			}
		}
	}

	//显示音频条
	private void showAudioItem(ViewHolder holder, int position,
			FileParam file, ShareCircleEntity milepostEntity) {
		holder.img_layout.setVisibility(View.GONE);
		holder.imgsView.setVisibility(View.GONE);
		holder.audio_panel.setVisibility(View.VISIBLE);
		// Starts a download when the audio is not stored locally.
		if (!FileUtil.audioExist(file.getFileId())) {
			downloadAudioFile(file.getFileId(), file.getFileType(), position);
		}
		// Progress and icon are reset only when this share is not the one playing, so the row of
		// the playing clip keeps its live state.
		if (!playWrapper.isPlaying(milepostEntity.getCircleId())) {
			holder.audioPro.setProgress(0);
			holder.ibtn_play_pause.setImageResource(R.drawable.audio_play);
		}

		// Duration is held in seconds and formatted as minutes and seconds, for example 75 gives
		// "00:00-01:15".
		holder.tv_duration.setText("00:00-" + DateUtil.format(file.getDuration() * 1000, "mm:ss"));
		holder.ibtn_play_pause.setOnClickListener(new MyOnClickListener(position));
		// MyOnClickListener reads the position from this tag, and the panel tag holds the circle
		// id used as the playing key.
		holder.ibtn_play_pause.setTag(position);
		holder.audio_panel.setTag(milepostEntity.getCircleId());
	}

	//显示单张图片、视频位置
	private void showSigalPicItem(ViewHolder holder, FileParam file, int position) {
		holder.audio_panel.setVisibility(View.GONE);
		holder.imgsView.setVisibility(View.GONE);
		holder.img_layout.setVisibility(View.VISIBLE);
		// Only under this product configuration is the image resized to the picture's real
		// proportions.
		if (ProductConfig.isKCB()) {
			resetPicParams(holder.img, file);
		} else {
			holder.img.setImageResource(R.drawable.icon_pic_load);
		}
		if (1 == file.getFileType()) {
			holder.play.setVisibility(View.GONE);
			showFileParamDownload(file, holder.img, position, R.drawable.icon_pic_load, false, MediaFileHelper.SCALE_DISPLAY_OPTIONS);
		} else if (3 == file.getFileType()) {
			holder.img.setScaleType(ImageView.ScaleType.FIT_START);
			showFileParamDownload(file, holder.img, position, R.drawable.icon_pic_load, true);
			// The play overlay is shown only once the video thumbnail exists.
			if (FileUtil.zoomExist(file.getFileId())) {
				holder.play.setVisibility(View.VISIBLE);
			} else {
				holder.play.setVisibility(View.GONE);
			}
		}
		holder.img_layout.setOnClickListener(new MyOnClickListener(position));
		holder.img_layout.setTag(position);
	}

	private void resetPicParams(ImageView iv, FileParam picFile) {
		// Assumes the image sits inside a FrameLayout, as the cast needs.
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) iv.getLayoutParams();
		// 默认按图片原始大小显示（WRAP_CONTENT）
		params.width = -2;
		params.height = -2;
		params.setMargins(PIC_MARGIN, PIC_MARGIN, PIC_MARGIN, PIC_MARGIN);
		if (picFile.getFileType() == 1
				&& FileUtil.photoExist(picFile.getFileId())) {
			File localFile = FileUtil.getFileByName(FileUtil.getPhotoName(picFile.getFileId()));
			if (localFile != null) {
				String picPath = localFile.getAbsolutePath();
				int[] picSize = FileUtil.getPictureSize(picPath);
				ImageView.ScaleType scaleType = FileUtil.getPrepareType(picSize);

				// The picture size is read as width then height, for example a 400x900 photo under
				// CENTER_CROP gets 150 by 300 and a 900x400 one gets 300 by 150; a square one
				// keeps WRAP_CONTENT.
				if (scaleType == ImageView.ScaleType.CENTER_CROP) {
					if (picSize[0] < picSize[1]) {
						params.height = PIC_HEIGHT_INIT;
						params.width = PIC_HEIGHT_INIT / 2;
					} else if (picSize[0] > picSize[1]) {
						params.width = PIC_WIDTH_INIT;
						params.height = PIC_WIDTH_INIT / 2;
					}
				} else {
					// Otherwise a tall picture is capped at PIC_HEIGHT_MAX with its aspect kept,
					// for example 800x1200 with a cap of 300 gives 200 by 300; multiplying before
					// dividing keeps integer precision.
					if (picSize[1] > PIC_HEIGHT_MAX) {
						params.height = PIC_HEIGHT_MAX;
						params.width = picSize[0] * params.height / picSize[1];
					}
				}
				iv.setScaleType(scaleType);
			}
			params.setMargins(0, 0, 0, 0);
		} else {
			if (picFile.getFileType() == 3
					&& FileUtil.videoExist(picFile.getFileId())) {
				// A missing video thumbnail is created from the local video before its size is
				// read.
				if (!FileUtil.zoomExist(picFile.getFileId())) {
					String path = FileUtil.getFileByName(FileUtil.getVideoName(picFile.getFileId())).getAbsolutePath();
					VideoUtil.createThumbs(path, FileUtil.getZoomName(picFile.getFileId()));
				}

				File localFile = FileUtil.getFileByName(FileUtil.getZoomName(picFile.getFileId()));
				if (localFile != null) {
					String picPath = localFile.getAbsolutePath();
					int[] picSize = FileUtil.getPictureSize(picPath);
					if (picSize[1] > PIC_HEIGHT_MAX) {
						params.height = PIC_HEIGHT_MAX;
						params.width = picSize[0] * params.height / picSize[1];
					}
				}
				params.setMargins(0, 0, 0, 0);
			}
			// Videos and pictures not yet stored locally draw from the top-left corner.
			iv.setScaleType(ImageView.ScaleType.FIT_START);
		}

		iv.setLayoutParams(params);
	}

	private void showMultiPicItem(ViewHolder holder, List<FileParam> files, int position) {
		holder.audio_panel.setVisibility(View.GONE);
		holder.img_layout.setVisibility(View.GONE);
		// The grid's adapter is reused across recycled rows and only its file list is replaced.
		PicsGridAdapter picsAdapter = (PicsGridAdapter) holder.imgsView.getAdapter();
		if (picsAdapter == null) {
			picsAdapter = new PicsGridAdapter(context, picsWidthPadding);
		}
		picsAdapter.setDataSource(files);
		holder.imgsView.setAdapter(picsAdapter);
		// The listener captures this row's position so the preview opens the right share's
		// attachments.
		holder.imgsView.setOnItemClickListener(new PicsItemListener(position));
		holder.imgsView.setVisibility(View.VISIBLE);
	}
	
	/*
	 * 以下是加载组织的转发内容时的显示
	 */
	private void loadOrganizeShareData(int position, ViewHolder holder) {
		ShareCircleEntity milepostEntity = getItem(position);
		// 转发内容
    	holder.zoomLayout.setVisibility(View.VISIBLE);
    	holder.logoTypeView.setImageResource(R.drawable.icon_attach_logo);
    	holder.logoTypeView.setVisibility(View.VISIBLE);
		String content = milepostEntity.getTitle();
    	holder.contentView.setText(content);
    	// 转发文件
		FileParam file = null;
		// The logo, when present, is treated as an image file id.
		String logo = milepostEntity.getLogo();
		if (!TextUtils.isEmpty(logo)) {
			file = new FileParam();
			file.setFileType(1);
			file.setFileId(logo);
		}
		// Without a logo the thumbnail block is hidden and text icons are set.
		if (file == null) {
			holder.logoTypeView.setImageResource(R.drawable.icon_txt);
			holder.logoZoomView.setImageResource(R.drawable.pic_txt_default);
			holder.zoomLayout.setVisibility(View.GONE);
		} else {
			//处理内容的显示（根据内容的有无图片、语音、视频进行提示）
			holder.contentView.setText(obtainEmptyTip(content, file.getFileType()));
			// 根据转发文件类型对logo及内容做处理
			if (2 == file.getFileType()) {
				holder.logoZoomView.setImageResource(R.drawable.pic_audio_default);
				if (!FileUtil.audioExist(file.getFileId())) {
					downloadAudioFile(file.getFileId(),
							file.getFileType(), position);
				} else {
					holder.logoTypeView.setImageResource(R.drawable.icon_sound);
				}
			} else if (1 == file.getFileType()
					|| 3 == file.getFileType()) {
				if (1 == file.getFileType()) {
					holder.logoTypeView.setVisibility(View.GONE);
					// Image thumbnails hide the type icon; video thumbnails show a play icon only
					// once the thumbnail exists.
					showFileParamDownload(file, holder.logoZoomView, position, R.drawable.icon_pic_load, false);
				} else if (3 == file.getFileType()) {
					showFileParamDownload(file, holder.logoZoomView, position, R.color.color_timer_txt, true);
					if (FileUtil.zoomExist(file.getFileId())) {
						holder.logoTypeView.setImageResource(R.drawable.play);
					} else {
						holder.logoTypeView.setVisibility(View.GONE);
					}
				}
			}
		}

		// 转发内容点击事件
		holder.shareTypeOrgLayout.setOnClickListener(new PosClickListener(position));
		holder.shareTypeOrgLayout.setOnLongClickListener(new LongEventListener(position));

	}
	
	/**
	 * 获取展开状态
	 * @param circleId
	 */
	public boolean getStatus(String circleId) {
		// Defaults to collapsed for ids never toggled.
		return status.containsKey(circleId) ? status.get(circleId) : false;
	}

	/**
	 * 记录展开状态
	 * @param circleId
	 * @param isExpand
	 */
	public void setStatus(String circleId, boolean isExpand) {
		status.put(circleId, isExpand);
	}

	/**
	 * 内容为空时根据文件类型给出提示文字
	 * @param content
	 * @param type
	 * @return
	 */
	private String obtainEmptyTip(String content, int type) {
		// Only empty content is replaced, and only for types 1, 2 and 3; any other type returns
		// the empty content as given.
		if (TextUtils.isEmpty(content)) {
			if (ProductConfig.isKCB()) {
				if (type == 2) {
					content = context.getString(R.string.str_share_type_audio);
				} else if (type == 1) {
					content = context.getString(R.string.str_share_type_image);
				} else if (type == 3) {
					content = context.getString(R.string.str_share_type_video);
				}
			} else if (type == 2) {
				content = context.getString(R.string.yueyun_share_type_audio);
			} else if (type == 1) {
				content = context.getString(R.string.yueyun_share_type_image);
			} else if (type == 3) {
				content = context.getString(R.string.yueyun_share_type_video);
			}
		}
		return content;
	}

	// 外部链接用网页打开
	private void toMyLiveWebView(ShareCircleEntity entity) {
		if (entity != null) {
			WebViewActivity.launch(mContext, entity.getLink(), entity.getFromNo(), true, entity.getTitle(),
					entity.getLogo(), entity.getFromNo(), entity.getFromName());
		}
	}

	// 打开组织文章详情
	private void toOrgLinkDetail(ShareCircleEntity circleEntity) {
		if (circleEntity != null && !TextUtils.isEmpty(circleEntity.getLink())) {
			// The article id is the text between "&fid=" and "&orgId". For example,
			// "...&fid=123&orgId=9" gives "123", and the 5 skips the length of "&fid=". If either
			// marker is missing, the id is left empty.
			int start = circleEntity.getLink().indexOf("&fid=");
			int end = circleEntity.getLink().indexOf("&orgId");
			String contentId = start >= 0 && end >= start + 5 ? circleEntity.getLink().substring(start + 5, end) : "";
			Intent intent = new Intent();
			try {
				// The activity is looked up by name at run time; if the lookup or start fails, the
				// exception is caught and only logged.
				intent.setClass(context, Class.forName("com.dravivan.org.OrgArticleDetailActivity"));
				intent.putExtra("TITLE", circleEntity.getTitle()).putExtra("LOGO", circleEntity.getLogo())
						.putExtra("LINK_URL", circleEntity.getLink()).putExtra("SRC_FROM_ID", circleEntity.getFromNo())
						.putExtra("SRC_FROM_NAME", circleEntity.getFromName()).putExtra("TITLEID", contentId);
				context.startActivity(intent);
			} catch (Exception e) {
				LogUtil.d(TAG, "toOrgLinkDetail e:" + e);
			}
		}
	}

	// 举报/删除菜单（自己发布的才显示删除）
	private void showDelReportDialog(int pos) {
		ShareCircleEntity comment = getItem(pos);
		if (comment != null) {
			String[] menus;
			// Only the share's author gets the delete item in addition to report.
			if (ServiceManager.getInstance().getIAuthService().getSelfId() == comment.getSponsorUserId()) {
				menus = new String[]{context.getString(R.string.str_share_contextmenu2),
						context.getString(R.string.str_del)};
			} else {
				menus = new String[]{context.getString(R.string.str_share_contextmenu2)};
			}
			// The menu's clicks go to a PosClickListener for the same position, where item1 sends
			// a report and item2 opens the delete confirmation.
			DialogUtil.DialogParams params = new DialogUtil.DialogParams(new PosClickListener(pos), menus);
			DialogUtil.showMenuDialog(context, params, true);
		}
	}

	// 复制内容菜单
	private void showCopyDialog(final ShareCircleEntity shareEntity) {
		String[] strs = {mContext.getString(R.string.str_copy)};
		DialogUtil.showMenuDialog(mContext, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (v.getId() == R.id.item1) {
					ClipboardManager cm = (ClipboardManager) context.getSystemService("clipboard");
					String forwardTitle = shareEntity.getForwardTitle();
					// Without a forward title the copied text is the title, any partial content,
					// and the local content file when it exists.
					if (TextUtils.isEmpty(forwardTitle)) {
						String content = shareEntity.getTitle()
								+ (shareEntity.getpContent() == null ? "" : shareEntity.getpContent());
						if (shareEntity.getfContnet() != null && FileUtil.txtExist(shareEntity.getfContnet())) {
							content = content
									+ FileUtil.readTxtFileContent(FileUtil.getTxtName(shareEntity.getfContnet()));
						}
						cm.setText(content);
					} else {
						cm.setText(forwardTitle);
					}
					Toast.makeText(context, context.getString(R.string.str_copy_ok), Toast.LENGTH_SHORT).show();
				}
			}
		}, true, strs);
	}

	/**
	 * 删除分享
	 * 
	 * @param delShare
	 */
	private void deleteShare(ShareCircleEntity delShare) {
		// Playback stops first so no audio keeps playing for a share that is being deleted.
		stopPlay();
		ServiceManager.getInstance().getICircleService().delShareJson(delShare.getCircleId(), callBack);
	}
	
	
	/**
	 * Holds one row's views so getView looks them up only when a row is first inflated.
	 */
	public static class ViewHolder {
		// 以下用于分享条目数据的显示
		HeadView iconPhoto;
		TextView name;
		TextView time;
		ImageView deleteView;
		// 单张和九宫格图片显示tag
		View shareTypePersonLayout;
		
		LinearLayout exp_text_view;

		//个人九宫格显示图片
		MaxGridView imgsView;
		//单张图片
		FrameLayout img_layout;
		//设置遮罩显示播放器来判断是视频还是图片
		ImageView img;
		ImageView play;
		
		// 音频显示tag
		LinearLayout audio_panel;
		ImageButton ibtn_play_pause;
		TextView tv_duration;
		ProgressBar audioPro;

		// 下面是组织类型分享界面显示的内容
		View shareTypeOrgLayout;
		// 转发内容缩略图布局
		View zoomLayout;
		ImageView logoZoomView;
		ImageView logoTypeView;
		TextView contentView;

		LinearLayout pariseView;
		LinearLayout commentView;
		LinearLayout forwordView;
		LinearLayout delView;
		View divider;
		//根View对象
		View root;
	}


	/**
	 * 9个宫格图示点击监听
	 */
	class PicsItemListener implements AdapterView.OnItemClickListener {

		/**
		 * Row position captured at bind time.
		 */
		int pos;

		public PicsItemListener(int pos) {
			this.pos = pos;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			ShareCircleEntity milepostEntity = getItem(pos);
			// Opens a preview of all the share's attachments starting at the tapped grid cell.
			imgPreview(milepostEntity.getAttaths(), position, 2);
		}

	}

	private class MyOnClickListener implements View.OnClickListener {

		int pos;

		public MyOnClickListener(int pos) {
			this.pos = pos;
		}

		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.ibtn_play_pause) {
				// The position comes from the clicked view's tag, set when the row was bound.
				ShareCircleEntity milepostEntity = getItem((Integer)v.getTag());
				FileParam file = getFirstFile(milepostEntity);
				String tag = milepostEntity.getCircleId();
				// The circle id is the key the player uses to tell which clip is playing.
				playClick(file.getFileId(), tag);
			} else if (v.getId() == R.id.img_layout) {
				ShareCircleEntity milepostEntity = getItem((Integer)v.getTag());
				FileParam file = getFirstFile(milepostEntity);
				// Images open the preview at the first picture; anything else is played as video.
				if (1 == file.getFileType()) {
					imgPreview(milepostEntity.getAttaths(), 0, 2);
				} else {
					onVideoPlayClick(file.getFileId());
				}
			}
		}

	}
	
	/**
	 * 条目中各控件的点击监听
	 */
	class PosClickListener implements View.OnClickListener {

		int pos;

		private PosClickListener(int pos) {
			this.pos = pos;
		}

		@Override
		public void onClick(View v) {
			ShareCircleEntity shareItem = getItem(pos);
			// Dispatches by the clicked view's id, so one listener class serves the row controls
			// and the menu and dialog buttons.
			if (v.getId() == R.id.icon_list_photo) {// 头像点击事件
				ShareListActivity.actionLunch(context, shareItem.getSponsorUserId());
			} else if (v.getId() == R.id.parise_view) {// 点赞
				// The guard is set to false before the request, and only setPariseProcStatus sets
				// it back to true; nothing in this class does so.
				boolean isNeedProc = getPariseProcStatus(shareItem.getCircleId());
				if(isNeedProc){//赞请求没有结束，不允许重复操作
					pariseStatus.put(shareItem.getCircleId(), false);
					int flag = shareItem.getFlagPariseme();// 是否点赞的标记
					if (flag == ShareCircleEntity.PariseStatus.STATUS_PARISED) {
						cancelParise(shareItem);
					} else {
						parise(shareItem);
					}
				}
			} else if (v.getId() == R.id.comment_view) {// 评论
				//增加评论的权限控制
				if(ShareTmpTable.getInstance().isShareDone(shareItem.getCircleId())){
					// With existing comments the detail screen opens; with none the publish screen
					// opens directly for this share.
					if(shareItem.getCommentMaxIndex() > 0){
						ShareDetailActivity.actionLuanch(context, shareItem.getCircleId(), ShareMainActivity.REQ_CODE_DELETEED);
					}else{
						//跳转发布界面
						try {
							Intent intent = new Intent(context, Class.forName("com.dravivan.mainPro.ui.pub.PublishActivity"));
							intent.putExtra("PUB_TYPE", 71);
							intent.putExtra("shareId", shareItem.getCircleId());
							intent.putExtra("startDetail", true);
							context.startActivityForResult(intent, ShareMainActivity.REQ_CODE_DELETEED);
						} catch (ClassNotFoundException e) {
							e.printStackTrace();
						}
					}
				}else{
					DialogUtil.showTip(context, ResourceUtil.getString(R.string.share_content_going));
				}
			} else if (v.getId() == R.id.forward_view) {// 转发
				forword(shareItem);
			} else if (v.getId() == R.id.delete) {
				showDelReportDialog(pos);
			} else if (v.getId() == R.id.item1) {
				ServiceManager.getInstance().getICircleService().reportJson(shareItem.getCircleId(), callBack);
			} else if (v.getId() == R.id.del_view || v.getId() == R.id.item2) {
				// Passing this listener to the dialog brings the confirm click back here with the
				// same position, where dialog_sure_btn deletes.
				DialogUtil.showTwoButtonDialog(context, new DialogUtil.DialogParams(null,
						context.getString(R.string.str_circle_del_prompt), this));
			} else if (v.getId() == R.id.dialog_sure_btn) {
				deleteShare(shareItem);
			} else if (v.getId() == R.id.share_type_org) { // 组织分享点击事件
				//区分组织文章链接和外部链接
				if (-1 != shareItem.getLink().indexOf("&fid=")) {
					toOrgLinkDetail(shareItem);
				} else {
					toMyLiveWebView(shareItem);
				}
			}
		}

	}

	// 内容文件下载回调
	class ContentHttpCallback implements FHttpCallback{
		/**
		 * Circle id whose content file is being downloaded.
		 */
		String circleId;
		public ContentHttpCallback(String circleId){
			this.circleId = circleId;
		}
		@Override
		public void callback(boolean upload, String taskId, int errorDesc) {
			// A non-zero error resets the share to collapsed without a refresh, so the next bind
			// shows it collapsed.
			if(errorDesc != 0){
				setStatus(circleId, false);
			}else{
				// The refresh is posted to uiHandler, created on the thread that built the
				// adapter, so notifyDataSetChanged runs there.
				uiHandler.post(new Runnable() {
					
					@Override
					public void run() {
						notifyDataSetChanged();
					}
				});
			}
		}
	}
	
	
	class ExpandEventListener implements View.OnClickListener{
		boolean isNeedNotify = false;
		int pos;
		String tag;
		public ExpandEventListener(int pos, String tag) {
			this.pos = pos;
			this.tag = tag;
		}
		
		@Override
		public void onClick(View v) {
			// If the row's text view is no longer in the list, the click changes nothing, not even
			// the stored state.
			TextView textView = (TextView) parentListView.findViewWithTag(tag);
			if(textView != null){
				ShareCircleEntity milepostEntity = getItem(pos);
				String title = milepostEntity.getTitle();
				//判断是否已经加载，也要判断加载的类型(全部、部分、文件内容)
				int flagContent = milepostEntity.getFlagContent();
				String fContent = milepostEntity.getfContnet();
				StringBuilder showContent = new StringBuilder(title == null ? "" : title);
				// The state is toggled before any loading, so the refresh or later content arrival
				// draws the new state.
				setStatus(milepostEntity.getCircleId(), !getStatus(milepostEntity.getCircleId()));//记录展开状态，刷新时按此状态显示
				if(flagContent == 1 || !TextUtils.isEmpty(fContent)){
					//部分内容
					if(flagContent == 1){
						if(!TextUtils.isEmpty(milepostEntity.getpContent())){
							// Partial content already present only needs a redraw; missing content
							// is requested and drawn after it arrives.
							notifyDataSetChanged();
						}else{
							//请求内容（返回后刷新即可）
							downloadContent(milepostEntity.getCircleId());
						}
					}else{
						//文件内容
						if(!TextUtils.isEmpty(fContent)){
							if(FileUtil.txtExist(fContent)){
								// A stored content file only needs a redraw; otherwise it is
								// downloaded and ContentHttpCallback redraws.
								notifyDataSetChanged();
							}else{
								downloadContentFile(fContent, milepostEntity.getCircleId());
							}
						}
					}
				}else if(hasMultiWrapSymbol(milepostEntity.getTitle())){//若标题中包含多行回车符
					// Title-only text with enough newlines only needs a redraw to change its line
					// limit.
					notifyDataSetChanged();
				}
			}
		
		}
		
	}
	
	class OrgExpandEventListener implements View.OnClickListener{
		int pos;
		String tag;
		public OrgExpandEventListener(int pos, String tag) {
			this.pos = pos;
			this.tag = tag;
		}
		
		@Override
		public void onClick(View v) {
			// Only toggles and redraws, since forwarded organization text is always fully present.
			TextView textView = (TextView) parentListView.findViewWithTag(tag);
			if(textView != null){
				ShareCircleEntity milepostEntity = getItem(pos);
				setStatus(milepostEntity.getCircleId(), !getStatus(milepostEntity.getCircleId()));//记录展开状态，刷新时按此状态显示
				notifyDataSetChanged();
			}
		
		}
		
	}
	
	class LineCountListener implements ViewTreeObserver.OnPreDrawListener{
		String circleId;
		public LineCountListener(String _circleId){
			this.circleId = _circleId;
		}

		@Override
		public boolean onPreDraw() {
			// Finds the row's views by the tags set when it was bound, so it works only while the
			// row is attached to the list.
			TextView contentView = (TextView) parentListView.findViewWithTag("contxt" + circleId);
			TextView expandView = (TextView) parentListView.findViewWithTag("expand" + circleId);
			if(null != contentView && null != expandView){
				// 这里可以获取点击的textView的行数
				int lineCount = contentView.getLineCount();
				// 根据点击的textView的行数设定点击的textView的状态
				if (lineCount <= MAX_LINES) {
					expandView.setVisibility(View.GONE);
					moreVisibleStatus.put(circleId, false);
				}
				// 当此监听执行后，移除
				contentView.getViewTreeObserver().removeOnPreDrawListener(this);	
			}
			// Returning true lets the draw go ahead.
			return true;
		}
	}
	
	//长按复制监听
	class LongEventListener implements View.OnLongClickListener{
		int pos;
		private LongEventListener(int position) {
			pos = position;
		}
		
		@Override
		public boolean onLongClick(View v) {
			ShareCircleEntity share = getItem(pos);
			int shareFrom = share.getFrom();//分享的来源
			//组织类型和普通类型分开处理
			if(shareFrom == ShareCircleEntity.ShareFromType.TYPE_ORG_CONTENT){
				if(!TextUtils.isEmpty(share.getForwardTitle())){
					showCopyDialog(share);
				}
			}else{
				if(!TextUtils.isEmpty(share.getTitle())){
					showCopyDialog(share);
				}
			}
			// The long press is always consumed, even when no dialog is shown, so no normal click
			// follows it.
			return true;
		}
		
	}


	
	class OrgTitleSpan extends ClickableSpan {

		int pos;

		private OrgTitleSpan(int position) {
			this.pos = position;
		}

		@Override
		public void onClick(View widget) {
			ShareCircleEntity shareItem = getItem(pos);
		}

		@Override
		public void updateDrawState(TextPaint ds) {
			super.updateDrawState(ds);
			// Keeps the span's color styling but drops the underline.
			ds.setUnderlineText(false);
		}
	}

	/**
	 * 按赞
	 * 
	 * @param delShare
	 */
	private void parise(ShareCircleEntity delShare) {
		// Sends a like for the current user; the result goes to callBack.
		ServiceManager
				.getInstance()
				.getICircleService()
				.praiseJson(delShare.getCircleId(), ServiceManager.getInstance().getIAuthService().getSelfId(), callBack);
	}

	/**
	 * 转发
	 * 
	 * @param forwardShare
	 */
	private void forword(ShareCircleEntity forwardShare) {
		// Forwards the share's title, logo, link and source fields to the forward component.
		ComponentUtil.startForwardComponent(context, forwardShare.getTitle(),
				forwardShare.getLogo(), forwardShare.getLink(),
				forwardShare.getFromNo(), forwardShare.getFromName());
	}

	/**
	 * 取消赞
	 * 
	 * @param delShare
	 */
	private void cancelParise(ShareCircleEntity delShare) {
		// Sends the unlike for the current user; the result goes to callBack.
		ServiceManager.getInstance().getICircleService()
				.cancelPraiseJson(delShare.getCircleId(), ServiceManager.getInstance().getIAuthService().getSelfId(), callBack);
	}

	private void showPhoto(int userId, ImageView img, int index, int defaultRes) {
		img.setOnClickListener(new PosClickListener(index));
		// The user id as a string is the head image id.
		String photoId = String.valueOf(userId);
		showUserHeadRoundDownload(photoId, img, index,defaultRes);
	}

	private FileParam getFirstFile(ShareCircleEntity work) {
		FileParam param = null;
		List<FileParam> att = work.getAttaths();
		// Any attachment of type 7 makes the result null; otherwise the first attachment is
		// returned, for example [1, 7] gives null and [1, 1] gives the first.
		if (att != null && !att.isEmpty()) {
			for (FileParam attachment : att) {
				// 含有类型7的附件时不返回附件
				if (attachment.getFileType() == 7) {
					return param;
				}
			}
			param = att.get(0);
		}
		return param;
	}

	public List<ShareCircleEntity> getData() {
		// Returns the adapter's own list, so changes to it show after the next refresh.
		return data;
	}
	
	/**
	 * 点击播放语音
	 * 
	 * @param audioId
	 *            文件ID
	 */
	private void playClick(String audioId, String audioViewTag) {
		String fname = FileUtil.getAudioName(audioId);
		String path = FileUtil.getFileByName(fname).getAbsolutePath();
		// A clip not stored locally shows a toast and does not play.
		if (!FileUtil.isFileExist(path)) {
			Toast.makeText(mContext, R.string.audio_not_exist,
					Toast.LENGTH_SHORT).show();
			return;
		}

		// Tapping the playing clip stops it and redraws to reset the row; any other tap stops the
		// current clip first, so only one plays at a time.
		if (playWrapper.isPlaying(audioViewTag)) {
			stopPlay();
			notifyDataSetChanged();
		} else {
			stopPlay();
			playWrapper.updateContent(fname, 0, "", audioViewTag);
			// The player is given the progress, button and duration view ids and the list to
			// search for the row showing this clip.
			playWrapper.updateContentView(R.id.seek,
					R.id.ibtn_play_pause, false, R.drawable.audio_play,
					R.drawable.audio_pause, R.id.tv_duration, parentListView);
			playWrapper.startPlay();
		}
	}

	/**
	 * 停止声音播放
	 */
	public void stopPlay() {
		playWrapper.stopPlay();
	}
	
	public boolean isPlaying(String circleId){
		// A null id reads as not playing.
		return circleId == null ? false : playWrapper.isPlaying(circleId);
	}
	
	//true表示允许点赞请求
	public boolean getPariseProcStatus(String circleId) {
		// Defaults to true, so the first like on a share is always allowed.
		return pariseStatus.containsKey(circleId) ? pariseStatus.get(circleId) : true;
	}

	public void setPariseProcStatus(String circleId, boolean status) {
		pariseStatus.put(circleId, status);
	}

}
