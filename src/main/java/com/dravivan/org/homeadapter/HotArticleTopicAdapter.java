/*
 * A list adapter that mixes two row kinds in one list. PersonOrganizeContent items become article
 * rows with a downloaded logo, name, read count and organization name. RecomTopicEntity.A items
 * become topic rows with text and up to three image attachments. getItemViewType picks the kind by
 * the item's class, and getView inflates or reuses the matching layout through its holder. When
 * MediaFileHelper reports a finished download, the callback calls notifyDataSetChanged so the rows
 * re-bind and show the image.
 */
package com.dravivan.org.homeadapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravivan.basePro.module.file.FileParam;
import com.dravivan.basePro.service.entity.RecomTopicEntity;
import com.dravivan.basePro.service.person.PersonOrganizeContent;
import com.dravivan.basePro.util.MediaFileHelper;
import com.dravivan.basePro.util.ResourceUtil;
import com.dravivan.component.AttacheViewHelper;
import com.dravivan.org.R;

import java.util.ArrayList;
import java.util.List;

public class HotArticleTopicAdapter extends BaseAdapter {
	public static final int TYPE_ARTICLE = 0;
	public static final int TYPE_TOPIC = 1;

	private static class ViewHolderTopic {
		TextView mTopicContent;
		View mTopicView;
		TextView mZan;
		TextView mComment;
		LinearLayout mTopicLayout;
	}

	private static class ViewHolderArticle {
		ImageView icon;
		TextView title;
		TextView time;
		TextView orgName;
	}

	private MediaFileHelper mediaFileHelper;
	private Context context;
	private List<Object> list = new ArrayList<Object>();
	private AttacheViewHelper mAttachViewHelper;

	public HotArticleTopicAdapter(Context context) {

		mediaFileHelper = new MediaFileHelper(context);
		// Instance field initializers run before the constructor body, so mFileDownLoadCallback,
		// declared further down, is already assigned here.
		mediaFileHelper.setFileDownLoadCallback(mFileDownLoadCallback);
		this.context = context;
		mAttachViewHelper = new AttacheViewHelper(context);
		mAttachViewHelper.setPicsWidthPadding(10);
	}

	/**
	 * Replaces the contents rather than keeping the caller's list, so later changes to the
	 * caller's list do not reach the adapter until setData is called again; a null argument makes
	 * ArrayList.addAll throw.
	 */
	public void setData(List<? extends Object> data) {

		list.clear();
		list.addAll(data);
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {

		return list.size();
	}

	@Override
	public Object getItem(int position) {

		return list.get(position);
	}

	@Override
	public long getItemId(int position) {

		// The id is just the position, so ids are not stable across setData calls.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolderArticle holderArticle = null;
		ViewHolderTopic viewHolderTopic = null;
		int type = getItemViewType(position);
		// Both holders are created, but only the one matching the row type is filled and set as
		// the view's tag.
		if (convertView == null) {
			holderArticle = new ViewHolderArticle();
			viewHolderTopic = new ViewHolderTopic();
			switch (type) {
			case TYPE_ARTICLE:
				convertView = View.inflate(context, R.layout.front_content_list_item, null);
				holderArticle.icon = (ImageView) ResourceUtil.findViewById(convertView, R.id.img_head);
				holderArticle.title = (TextView) ResourceUtil.findViewById(convertView, R.id.content_tv_name);
				holderArticle.time = (TextView) ResourceUtil.findViewById(convertView, R.id.content_tv_time);
				holderArticle.orgName = (TextView) ResourceUtil.findViewById(convertView, R.id.org_tv_name);
				convertView.setTag(holderArticle);
				break;
			case TYPE_TOPIC:
				convertView = View.inflate(context, R.layout.recom_topic_list_item, null);
				viewHolderTopic.mTopicContent = (TextView) ResourceUtil.findViewById(convertView,
						R.id.recom_topic_content);
				viewHolderTopic.mTopicLayout = (LinearLayout) ResourceUtil.findViewById(convertView,
						R.id.recommend_topic_list_item_linear_media_frame);
				viewHolderTopic.mTopicView = ResourceUtil.findViewById(convertView,
						R.id.recommend_topic_list_item_media_frame);
				convertView.setTag(viewHolderTopic);
				break;
			}
		} else {
			// Reuse depends on ListView returning a convertView of the same type, which
			// getViewTypeCount and getItemViewType make possible; the tag is then the matching
			// holder class.
			switch (type) {
			case TYPE_ARTICLE:
				holderArticle = (ViewHolderArticle) convertView.getTag();
				break;
			case TYPE_TOPIC:
				viewHolderTopic = (ViewHolderTopic) convertView.getTag();
				break;
			}
		}
		Object data = list.get(position);
		switch (type) {
		case TYPE_ARTICLE:
			PersonOrganizeContent entityArticle = (PersonOrganizeContent) data;
			if (entityArticle != null) {
				FileParam param = new FileParam();
				param.setFileId(entityArticle.getLogoId());
				param.setFileType(1);
				param.setUsage(2);
				// The position and the icon_pic_load placeholder go to the helper with the logo
				// id; a finished download comes back through mFileDownLoadCallback.
				mediaFileHelper.showFileParamDownload(param, holderArticle.icon, position,
						R.drawable.icon_pic_load, false);
				if (!TextUtils.isEmpty(entityArticle.getName())) {
					holderArticle.title.setText(entityArticle.getName());
				} else {
					holderArticle.title.setText("");
				}
				// The read count is concatenated with "" to get a String, and is shown in the view
				// held as time.
				holderArticle.time.setText(entityArticle.getReadCount() + "");
				if (!TextUtils.isEmpty(entityArticle.getOrgName())) {
					holderArticle.orgName.setText(entityArticle.getOrgName());
				} else {
					
					holderArticle.orgName.setText("");
				}
			}
			break;
		case TYPE_TOPIC:
			RecomTopicEntity.A recomTopicEntity = (RecomTopicEntity.A) data;
			String content = recomTopicEntity.getD();
			if (!TextUtils.isEmpty(content)) {
				viewHolderTopic.mTopicContent.setText(content);
			} else {
				viewHolderTopic.mTopicContent.setText("");
			}
			String imageString = recomTopicEntity.getF();
			if (!TextUtils.isEmpty(imageString)) {
				// Comma-separated ids: for "a,b,c,d" the array has 4 entries and length stays 3,
				// so only a, b and c are shown; for "a" length becomes 1.
				String[] images = imageString.split(",");
				List<FileParam> fileList = new ArrayList<FileParam>();
				// show at most three images
				int length = 3;
				if (images.length <= 3) {
					length = images.length;
				}
				for (int i = 0; i < length; i++) {
					FileParam param = new FileParam(images[i], "", 1);
					fileList.add(param);
				}
				mAttachViewHelper.viewAttaches(fileList, viewHolderTopic.mTopicView);
				mAttachViewHelper.setNotClicked();
				viewHolderTopic.mTopicLayout.setVisibility(View.VISIBLE);

			} else {
				// Hiding the frame when there are no ids stops a recycled row from still showing
				// the images of an earlier item.
				viewHolderTopic.mTopicLayout.setVisibility(View.GONE);
			}
			break;
		}

		return convertView;
	}

	@Override
	public int getItemViewType(int position) {

		// Any item that is neither class falls through to TYPE_ARTICLE.
		int result = TYPE_ARTICLE;
		if (list.get(position) instanceof PersonOrganizeContent) {
			result = TYPE_ARTICLE;
		} else if (list.get(position) instanceof RecomTopicEntity.A) {
			result = TYPE_TOPIC;
		}
		return result;
	}

	@Override
	public int getViewTypeCount() {

		// Must stay equal to the number of type constants, because ListView expects
		// getItemViewType to return values from 0 to this count minus one.
		return 2;
	}
	private MediaFileHelper.FileDownLoadCallback mFileDownLoadCallback = new MediaFileHelper.FileDownLoadCallback() {
		
		@Override
		public void onFileDownload(MediaFileHelper.UiParams uiParams) {
			HotArticleTopicAdapter.this.notifyDataSetChanged();
		}
	};

}
