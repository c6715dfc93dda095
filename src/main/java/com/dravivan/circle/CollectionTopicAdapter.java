/*
 * Binds one collected topic to each list row. updateView reads a TopicEntity.A per position and
 * fills the avatar, nick, amount, badge, text, counters, an optional article block and up to three
 * attachments into the views that ViewHolder caches. Nick lookups can answer later through a
 * service callback. Each row therefore tags its nick view with the key it asked for and drops
 * replies that no longer match. getViewHolder must run on a row's view before updateView, because
 * updateView casts its holder to ViewHolder.
 */
package com.dravivan.circle;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.MySimpleAdapter;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.dravivan.basePro.module.file.FileParam;
import com.dravivan.basePro.module.file.FileUpDownUtil;
import com.dravivan.basePro.service.JBusiCallback;
import com.dravivan.basePro.service.database.UserTable;
import com.dravivan.basePro.service.entity.TopicEntity;
import com.dravivan.basePro.service.entity.UserEntity;
import com.dravivan.basePro.service.impl.ServiceManager;
import com.dravivan.basePro.util.HandlerUtil;
import com.dravivan.basePro.util.MediaFileHelper;
import com.dravivan.basePro.util.ResourceUtil;
import com.dravivan.component.AttacheViewHelper;
import com.dravivan.component.roundedimageview.GlideCircleTransform;
import com.lanmenix.util.LogUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class CollectionTopicAdapter extends MySimpleAdapter{

    /**
     * Both constants are 1. updateView compares getR() with TOPIC_JING_HUA and getQ() with
     * TOPIC_NI_MING, so a value of 1 in either field takes that branch.
     */
    public static final int TOPIC_JING_HUA = 1;
    public static final int TOPIC_NI_MING = 1;

    /**
     * updateView shows the article block only when getS() equals this value.
     */
    public static final int TYPE_ARTICLE = 1;

    public static final String TAG = CollectionTopicAdapter.class.getSimpleName();

    /**
     * One helper serves every row; it loads article logos and has mFileDownLoadCallback attached.
     */
    MediaFileHelper mediaFileHelper;
    Context context;
    /**
     * Shared by all rows; updateView hands it each row's file list and image frame.
     */
    AttacheViewHelper mAttachViewHelper;

    /**
     * The params argument is unused, so any finished download redraws every visible row, not only
     * the row that started it.
     */
    private MediaFileHelper.FileDownLoadCallback mFileDownLoadCallback = new MediaFileHelper.FileDownLoadCallback() {
        @Override
        public void onFileDownload(MediaFileHelper.UiParams params) {
            notifyDataSetChanged();
        }
    };

    /**
     * The download callback is attached before any row is bound, so downloads started from
     * updateView can already trigger a redraw.
     */
    public CollectionTopicAdapter(Context context) {
        super(context);
        mediaFileHelper = new MediaFileHelper(context);
        mediaFileHelper.setFileDownLoadCallback(mFileDownLoadCallback);
        this.context = context;
        mAttachViewHelper = new AttacheViewHelper(context);
    }

    @Override
    protected int getViewStyle() {
        return R.layout.collection_topic_list_item;
    }

    @Override
    protected void updateView(ISimpleViewHolder h, int location) {
        try {
            final ViewHolder holder = (ViewHolder) h;
            final TopicEntity.A _entity = (TopicEntity.A) getItem(location);
            if ( null != _entity ) {
                // The tag is cleared first. A late nick reply for the item this view showed before
                // then no longer matches and cannot overwrite the row.
                holder.mNick.setTag(null);
                int _niMing = _entity.getQ();
                // When getQ() equals TOPIC_NI_MING, the row gets the default avatar drawable and a
                // fixed label, and no lookup is made.
                if (TOPIC_NI_MING == _niMing) {
                    Glide.with(mContext)
                            .load(R.drawable.gerenmoren)
                            .transform(new BitmapTransformation[]{new GlideCircleTransform(mContext)})
                            .crossFade(1000)
                            .error(R.drawable.gerenmoren)
                            .into(holder.mHeadView);
                    holder.mNick.setText("匿名");
                } else {
                    // The avatar URL is built from getB(). On a load failure Glide falls back to
                    // the same default drawable the other branch uses.
                    String downloadUrl = FileUpDownUtil.getDownloadUrl(String.valueOf(_entity.getB()), 8, "", 3);
                    Glide.with(mContext)
                            .load(downloadUrl)
                            .transform(new BitmapTransformation[]{new GlideCircleTransform(mContext)})
                            .crossFade(1000)
                            .error(R.drawable.gerenmoren)
                            .into(holder.mHeadView);
                    // A locally stored remark name takes precedence; the friend service is asked
                    // only when it is empty.
                    String _remarkName = UserTable.getInstance().queryRemarkName(_entity.getB());
                    if (!TextUtils.isEmpty(_remarkName)) {
                        holder.mNick.setText(_remarkName);
                    } else {
                        final String _nickKey = String.valueOf(_entity.getB());
                        // Records which getB() value this view is waiting for, so the callback can
                        // tell whether the view still shows that user.
                        holder.mNick.setTag(_nickKey);
                        // The code handles both a direct return value and a later callback. A
                        // non-empty return is shown at once below, and a matching callback can
                        // overwrite it later.
                        String _nickName = ServiceManager.getInstance().getIFriendService().getUserNick(_entity.getB(), new JBusiCallback() {
                            @Override
                            public void callback(final Object object, int serviceId, int funcId, final int errorDesc) {
                                // The result is posted to the main handler because view text must
                                // be changed on the UI thread.
                                HandlerUtil.getMainHandler().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // A reply is applied only when errorDesc is 0 and its key
                                        // still equals the tag. For example, if the row was
                                        // rebound from user 5 to user 9, the tag is "9" and a
                                        // reply for "5" is dropped.
                                        if ( 0 == errorDesc && _nickKey.equals(holder.mNick.getTag()) ) {
                                            UserEntity _un = (UserEntity) object;
                                            // An empty nick in the reply clears the text instead
                                            // of leaving an earlier value.
                                            if (!TextUtils.isEmpty(_un.getUserNickName())) {
                                                holder.mNick.setText(_un.getUserNickName());
                                            } else {
                                                holder.mNick.setText("");
                                            }
                                        }
                                    }
                                });

                            }
                        });
                        // An empty return leaves the text to the callback.
                        if ( !TextUtils.isEmpty(_nickName)) {
                            holder.mNick.setText(_nickName);
                        }
                    }
                }
                BigDecimal _bigDecimal = _entity.getY();
                // A null amount hides mMoney.
                if ( null != _bigDecimal ) {
                    // BigDecimal.compareTo returns 1 only for an amount above zero. So 5.00 is
                    // shown as "5.00", while 0 or -2 hides the field just as null does.
                    int _resutl = _bigDecimal.compareTo(BigDecimal.ZERO);
                    if ( _resutl == 1 ) {
                        holder.mMoney.setText(String.valueOf(_bigDecimal));
                        holder.mMoney.setVisibility(View.VISIBLE);
                    } else {
                        holder.mMoney.setText("");
                        holder.mMoney.setVisibility(View.GONE);
                    }
                } else {
                    holder.mMoney.setText("");
                    holder.mMoney.setVisibility(View.GONE);
                }
                int _jingHua = _entity.getR();
                // Both branches set visibility, so a recycled row never keeps a badge from its
                // previous item.
                if ( TOPIC_JING_HUA == _jingHua ) {
                    holder.mJinghua.setVisibility(View.VISIBLE);
                } else {
                    holder.mJinghua.setVisibility(View.GONE);
                }
                if ( !TextUtils.isEmpty(_entity.getD())) {
                    holder.mContent.setText(_entity.getD());
                    holder.mContent.setVisibility(View.VISIBLE);
                } else {
                    holder.mContent.setVisibility(View.GONE);
                }
                // Each counter is the raw number with a fixed text suffix appended; no formatting
                // is applied.
                holder.mTextZan.setText(_entity.getJ() + "赞");
                holder.mTextComment.setText(_entity.getG() + "评论");
                // In the article block, logo, title and organisation name are written only when
                // their values are non-empty.
                if (TYPE_ARTICLE == _entity.getS()) {
                    if ( !TextUtils.isEmpty(_entity.getM())) {
                        // The logo goes through mediaFileHelper, the helper whose download
                        // callback redraws the list.
                        FileParam file = new FileParam();
                        file.setFileId(_entity.getM());
                        file.setFileType(1);
                        mediaFileHelper.showFileParamDownload(file, holder.mLogoView, 0, ResourceUtil.getOccupyRes(0), true);
                    }
                    if ( !TextUtils.isEmpty(_entity.getN()) ) {
                        holder.mLinkTitle.setText(_entity.getN());
                    }
                    if ( !TextUtils.isEmpty(_entity.getP()) ) {
                        holder.mLinkOrgName.setText(_entity.getP());
                    }
                    holder.mArticleLiner.setVisibility(View.VISIBLE);
                } else {
                    holder.mArticleLiner.setVisibility(View.GONE);
                }
                String _imageString = _entity.getF();
                //语音和视频暂时不处理
                if (!TextUtils.isEmpty(_imageString)) {
                    // The comma-separated ids are cut to at most three. For example, "a,b,c,d"
                    // yields a, b and c, and "a" yields only a. String.split drops trailing empty
                    // pieces, but an empty piece in the middle still becomes a file entry.
                    String[] _image = _imageString.split(",");
                    List<FileParam> _fileList = new ArrayList<>();
                    int _length = 3;
                    if ( _image.length <= _length ) _length = _image.length;
                    for (int i = 0; i < _length; i++) {
                        FileParam _param = new FileParam(_image[i], "", 1);
                        _fileList.add(_param);
                    }
                    // setNotClicked is called on the shared helper after each row's attachments
                    // are drawn.
                    mAttachViewHelper.viewAttaches(_fileList, holder.mImageFrame);
                    mAttachViewHelper.setNotClicked();
                    holder.mImageFrameLiner.setVisibility(View.VISIBLE);
                } else {
                    holder.mImageFrameLiner.setVisibility(View.GONE);
                }
            }
        }catch ( Exception _e ) {
            LogUtil.e(TAG, _e);
        }
    }

    /**
     * Looks up each child view once per inflated row so updateView can reuse them. mImageFrame
     * stays a plain View because it is only passed to AttacheViewHelper.
     */
    @Override
    protected ISimpleViewHolder getViewHolder(View view) {
        ViewHolder holder = new ViewHolder();
        holder.mHeadView = (ImageView) ResourceUtil.findViewById(view, R.id.topic_list_head_view);
        holder.mNick = (TextView) ResourceUtil.findViewById(view, R.id.topic_list_nick);
        holder.mMoney = (TextView) ResourceUtil.findViewById(view, R.id.topic_list_money);
        holder.mJinghua = (ImageView) ResourceUtil.findViewById(view, R.id.topic_list_jinghua);
        holder.mContent = (TextView) ResourceUtil.findViewById(view, R.id.topic_list_item_content);
        holder.mImageFrameLiner = (LinearLayout) ResourceUtil.findViewById(view, R.id.topic_list_item_linear_media_frame);
        holder.mImageFrame = ResourceUtil.findViewById(view, R.id.topic_list_item_media_frame);
        holder.mTextZan = (TextView) ResourceUtil.findViewById(view, R.id.topic_list_item_zan);
        holder.mTextComment = (TextView) ResourceUtil.findViewById(view, R.id.topic_list_item_comment);
        holder.mArticleLiner = (LinearLayout) ResourceUtil.findViewById(view, R.id.topic_list_item_linear_article);
        holder.mLogoView = (ImageView) ResourceUtil.findViewById(view, R.id.logo_img);
        holder.mLinkTitle = (TextView) ResourceUtil.findViewById(view, R.id.link_tilte);
        holder.mLinkOrgName = (TextView) ResourceUtil.findViewById(view, R.id.link_org_name);
        return holder;
    }

    /**
     * Holds one row's looked-up views; getViewHolder creates it and updateView casts back to it.
     */
    class ViewHolder implements ISimpleViewHolder {
        ImageView mHeadView;
        TextView mNick;
        ImageView mJinghua;
        TextView mMoney;
        TextView mContent;
        LinearLayout mImageFrameLiner;
        View mImageFrame;
        TextView mTextZan;
        TextView mTextComment;
        LinearLayout mArticleLiner;
        private ImageView mLogoView;
        private TextView mLinkTitle;
        private TextView mLinkOrgName;
    }
}
