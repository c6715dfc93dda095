/*
 * Binds forum topics (TopicEntity.A) to rows of the front_topic_list_item layout. Each row shows
 * the author's avatar and name, a reward amount, a featured badge, text, like and comment counts,
 * an optional linked article and up to three attached images. updateView takes the author name
 * from the local UserTable remark, or else from the friend service, whose late answers are matched
 * to the row through the nick view's tag. Tapping the header calls talkAction, which fetches the
 * user's profile and opens the contact screen. One MediaFileHelper and one AttacheViewHelper serve
 * all rows, and finished downloads trigger notifyDataSetChanged.
 */
package com.dravivan.org.homeadapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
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
import com.dravivan.org.R;
import com.lanmenix.coreBusi.contact.ContactInfoActivity;
import com.lanmenix.util.LogUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class FrontpageTopicListAdapter extends MySimpleAdapter {

    public static final String TAG = FrontpageTopicListAdapter.class.getSimpleName();

    /**
     * Both flags equal 1, but they are compared against different fields: this one against getQ,
     * the anonymous marker, and TOPIC_JING_HUA against getR.
     */
    public static final int TOPIC_NI_MING = 1;
    public static final int TOPIC_JING_HUA = 1;

    /**
     * Compared against getS to decide whether the article link block is shown.
     */
    public static final int TYPE_ARTICLE = 1;


    MediaFileHelper mediaFileHelper;
    Context context;
    private MediaFileHelper.FileDownLoadCallback mFileDownLoadCallback = new MediaFileHelper.FileDownLoadCallback() {

        @Override
        public void onFileDownload(MediaFileHelper.UiParams obj) {
            notifyDataSetChanged();
        }
    };
    AttacheViewHelper mAttachViewHelper;
    Drawable addFriendDrawable;

    public FrontpageTopicListAdapter(Context context) {
        super(context);
        mediaFileHelper = new MediaFileHelper(context);
        mediaFileHelper.setFileDownLoadCallback(mFileDownLoadCallback);
        this.context = context;

        mAttachViewHelper = new AttacheViewHelper(context);

        // setCompoundDrawables draws with the drawable's current bounds, so they are set once here
        // to its minimum size; without them the icon beside the nickname would not appear.
        addFriendDrawable = mContext.getResources().getDrawable(R.drawable.topic_add_friend);
        addFriendDrawable.setBounds(0, 0, addFriendDrawable.getMinimumWidth(), addFriendDrawable.getMinimumHeight());
    }

    @Override
    protected int getViewStyle() {
        return R.layout.front_topic_list_item;
    }

    @Override
    protected void updateView(ISimpleViewHolder h, int location) {
        // Any exception while binding is logged and ends the binding early, so the later views
        // keep whatever a previous item left in them.
        try {
            final ViewHolder holder = (ViewHolder) h;
            final TopicEntity.A _entity = (TopicEntity.A) getItem(location);

            if (_entity != null) {
                // The tag records which topic this holder currently shows, and the nickname
                // callback compares against it by reference before writing.
                holder.mNick.setTag(_entity);

                holder.mHeadClickLinear.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int _id = _entity.getB();
                        // An id of 0 is treated as no user, so the tap does nothing.
                        if (_id != 0) {
                            talkAction(_id);
                        }
                    }
                });

                int _niMing = _entity.getQ();
                if (TOPIC_NI_MING == _niMing) {
                    Glide.with(mContext)
                            .load(Integer.valueOf(R.drawable.gerenmoren))
                            .transform(new BitmapTransformation[]{new GlideCircleTransform(mContext)})
                            .crossFade(1000)
                            .error(R.drawable.gerenmoren)
                            .into(holder.mHeadView);
                    // While the header is disabled it does not dispatch clicks, so the listener
                    // set above stays attached but anonymous authors cannot be opened.
                    holder.mHeadClickLinear.setEnabled(false);
                    holder.mNick.setText("匿名");
                    // The add-friend icon is removed because a reused row may still carry it from
                    // a named topic.
                    holder.mNick.setCompoundDrawables(null, null, null, null);
                } else {
                    // The avatar URL is built from the author's id, and the remaining arguments
                    // are passed as they stand.
                    String downloadUrl = FileUpDownUtil.getDownloadUrl(String.valueOf(_entity.getB()), 8, "", 3);
                    Glide.with(mContext)
                            .load(downloadUrl)
                            .transform(new BitmapTransformation[]{new GlideCircleTransform(mContext)})
                            .crossFade(1000)
                            .error(R.drawable.gerenmoren)
                            .into(holder.mHeadView);
                    holder.mHeadClickLinear.setEnabled(true);

                    // A locally stored remark name takes priority over the nickname.
                    String _remarkName = UserTable.getInstance().queryRemarkName(_entity.getB());
                    if (!TextUtils.isEmpty(_remarkName)) {
                        holder.mNick.setText(_remarkName);
                    } else {
                        // getUserNick may return a cached nickname at once and also answer later
                        // through the callback. That later answer is written on the main thread,
                        // and only while the holder is still bound to this post.
                        String _nickName = ServiceManager.getInstance().getIFriendService().getUserNick(_entity.getB(), new JBusiCallback() {
                            @Override
                            public void callback(final Object object, int serviceId, int funcId, final int errorDesc) {
                                HandlerUtil.getMainHandler().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (errorDesc == 0 && holder.mNick.getTag() == _entity) {
                                            UserEntity _un = (UserEntity) object;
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
                        // An empty immediate result leaves the previous text in place until the
                        // callback answers.
                        if(!TextUtils.isEmpty(_nickName)){
                            holder.mNick.setText(_nickName);
                        }
                    }

                    // Named authors get the add-friend icon on the right, using the bounds set in
                    // the constructor.
                    holder.mNick.setCompoundDrawables(null, null, addFriendDrawable, null);
                }


                // The amount is shown only when greater than zero; a null amount hides it.
                BigDecimal _bigDecimal = _entity.getY();
                if (_bigDecimal != null) {
                    int _resutl = _bigDecimal.compareTo(BigDecimal.ZERO);
                    // BigDecimal.compareTo ignores scale and returns 1 only when the amount is
                    // above zero. For example, 12.50 is shown as "12.50", while 0.00 compares
                    // equal to ZERO and hides the view, just as a negative amount does.
                    if (_resutl == 1) {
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
                if (TOPIC_JING_HUA == _jingHua) {
                    holder.mJinghua.setVisibility(View.VISIBLE);
                } else {
                    holder.mJinghua.setVisibility(View.GONE);
                }


                if (!TextUtils.isEmpty(_entity.getD())) {
                    holder.mContent.setText(_entity.getD());
                    holder.mContent.setVisibility(View.VISIBLE);
                } else {
                    holder.mContent.setVisibility(View.GONE);
                }


                // Counts are shown raw with a suffix, so 5 likes become "5赞".
                holder.mTextZan.setText(_entity.getJ() + "赞");

                holder.mTextComment.setText(_entity.getG() + "评论");

                if (TYPE_ARTICLE == _entity.getS()) {

                    if (!TextUtils.isEmpty(_entity.getM())) {
                        FileParam file = new FileParam();
                        file.setFileId(_entity.getM());
                        file.setFileType(1);
                        // The logo request is made only when a file id exists, and it passes
                        // position 0 with the occupy resource for 0 as the placeholder.
                        mediaFileHelper.showFileParamDownload(file, holder.mLogoView, 0, ResourceUtil.getOccupyRes(0), false);
                    }
                    // Link title and organization name are cleared when empty, so a reused row
                    // does not show another topic's text.
                    if (!TextUtils.isEmpty(_entity.getN())) {
                        holder.mLinkTitle.setText(_entity.getN());
                    } else {
                        holder.mLinkTitle.setText("");
                    }

                    if (!TextUtils.isEmpty(_entity.getP())) {
                        holder.mLinkOrgName.setText(_entity.getP());
                    } else {
                        holder.mLinkOrgName.setText("");
                    }

                    holder.mArticleLiner.setVisibility(View.VISIBLE);
                } else {
                    holder.mArticleLiner.setVisibility(View.GONE);
                }


                String _imageString = _entity.getF();

                if (!TextUtils.isEmpty(_imageString)) {
                    // getF holds image ids separated by commas, and at most the first three become
                    // attachments. For example, "a,b,c,d" yields four parts and shows a, b and c,
                    // and "a,b" shows both. split drops trailing empty parts, so "a,b," also gives
                    // two.
                    String[] _image = _imageString.split(",");
                    List<FileParam> _fileList = new ArrayList<>();
                    int _length = 3;
                    if (_image.length <= 3) {
                        _length = _image.length;
                    }
                    for (int i = 0; i < _length; i++) {
                        FileParam _param = new FileParam(_image[i], "", 1);
                        _fileList.add(_param);
                    }
                    // The attachment helper is shared by every row and fills the frame of this
                    // holder, and setNotClicked is called right after each fill.
                    mAttachViewHelper.viewAttaches(_fileList, holder.mImageFrame);
                    mAttachViewHelper.setNotClicked();
                    holder.mImageFrameLiner.setVisibility(View.VISIBLE);
                } else {
                    // With no images the whole frame wrapper is hidden, so attachments left over
                    // in a reused row stay out of sight.
                    holder.mImageFrameLiner.setVisibility(View.GONE);
                }
            }

        } catch (Exception _e) {
            LogUtil.e(TAG, _e);
        }
    }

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

        holder.mHeadClickLinear = (LinearLayout)ResourceUtil.findViewById(view, R.id.linear_header_click);
        return holder;
    }

    private void talkAction(int _id) {
        try {
            // The profile is fetched on every tap, so the screen opens only after the service
            // answers successfully; a non-zero errorDesc ends the tap without any visible effect.
            ServiceManager.getInstance().getIFriendService().getBaseMaterial(_id, new JBusiCallback() {
                @Override
                public void callback(Object object, int serviceId, int funcId, int errorDesc) {
                    if (errorDesc == 0) {
                        final UserEntity _un = (UserEntity) object;
                        // The local-user lookup runs in the callback before posting, and only its
                        // boolean result crosses to the main thread.
                        final boolean exist = UserTable.getInstance().existInUser(_un.getUserId());
                        HandlerUtil.getMainHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                // A user already in UserTable is opened with the full entity;
                                // otherwise only the id and nickname are passed. Both paths cast
                                // mContext to Activity, so the adapter needs an Activity context,
                                // and this cast runs in the posted Runnable outside the try block.
                                if (exist) {
                                    ContactInfoActivity.actionLuanch((Activity) mContext, _un);
                                } else {
                                    ContactInfoActivity.actionLuanch((Activity) mContext, _un.getUserId(), _un.getUserNickName());
                                }
                            }
                        });
                    }
                }
            });
        } catch (Exception _e) {
            LogUtil.e(TAG, _e);
        }
    }

    class ViewHolder implements ISimpleViewHolder {
        ImageView mHeadView;  // 头像
        TextView mNick;   // 昵称
        TextView mMoney;    // 金额
        ImageView mJinghua;     // 精华
        TextView mContent;    // 内容

        LinearLayout mImageFrameLiner;     // 附件图片
        /**
         * The view handed to AttacheViewHelper, while mImageFrameLiner is the wrapper whose
         * visibility is toggled.
         */
        View mImageFrame;

        TextView mTextZan;     // 赞
        TextView mTextComment;     // 评论

        LinearLayout mArticleLiner;  // 文章链接
        private ImageView mLogoView;
        private TextView mLinkTitle;
        private TextView mLinkOrgName;

        /**
         * Clickable header area around the avatar and name, whose enabled state separates
         * anonymous from named authors.
         */
        private LinearLayout mHeadClickLinear;
    }
}
