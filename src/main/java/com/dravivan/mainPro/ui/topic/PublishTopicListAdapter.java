/*
 * Binds topic entries to rows of a list layout, one row per entry. getViewHolder looks up the
 * row's views once, and updateView fills them for each position: avatar and nickname, a positive
 * amount, the essence badge, text, like and comment counts, an optional article block, and up to
 * three attached images. The MediaFileHelper created in the constructor loads the article icon,
 * and its download callback refreshes the whole list so rows are bound again once a file arrives.
 * Any exception while binding is logged, not thrown.
 */
package com.dravivan.mainPro.ui.topic;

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
import com.dravivan.basePro.service.database.UserTable;
import com.dravivan.basePro.service.entity.TopicEntity;
import com.dravivan.basePro.util.MediaFileHelper;
import com.dravivan.basePro.util.ResourceUtil;
import com.dravivan.component.AttacheViewHelper;
import com.dravivan.component.roundedimageview.GlideCircleTransform;
import com.dravivan.mainPro.R;
import com.lanmenix.util.LogUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class PublishTopicListAdapter extends MySimpleAdapter
{

    /**
     * Loads article icons into row views and reports each finished download through
     * mFileDownLoadCallback.
     */
    private MediaFileHelper mediaFileHelper;
    private AttacheViewHelper mAttachViewHelper;

    public final static String TAG = PublishTopicListAdapter.class.getSimpleName();

    /**
     * Compared against the entity's S value; only rows with S equal to 1 show the article block.
     */
    public static final int TYPE_ARTICLE = 1;

    /**
     * Both flags are 1, but they are checked against different fields (Q for anonymous, R for
     * essence), so sharing a value causes no clash.
     */
    public static final int TOPIC_NI_MING =1;//匿名
    public static final int TOPIC_JING_HUA =1;//精华


    public PublishTopicListAdapter(Context context)
    {
        super(context);
        mediaFileHelper = new MediaFileHelper(context);
        // mFileDownLoadCallback is declared further down, but field initializers run before the
        // constructor body, so it is already set here.
        mediaFileHelper.setFileDownLoadCallback(mFileDownLoadCallback);
        mAttachViewHelper=new AttacheViewHelper(context);
    }

    private MediaFileHelper.FileDownLoadCallback mFileDownLoadCallback = new MediaFileHelper.
            FileDownLoadCallback()
    {
        @Override
        public void onFileDownload(MediaFileHelper.UiParams obj)
        {

            // Rebinds every visible row through updateView, so a finished download appears without
            // tracking which row asked for it.
            notifyDataSetChanged();//refresh after file download
        }
    };


    /**
     * One fallback name shared by all rows; it is used only for non-anonymous authors who have no
     * remark name.
     */
    private String mNickName;

    public void setNickName(String _nickName)
    {
        mNickName = _nickName;
    }



    @Override
    protected int getViewStyle()
    {
        return R.layout.publish_topic_list_item;
    }

    @Override
    protected void updateView(ISimpleViewHolder viewHolder, int location)
    {
        try {
            ViewHolder holder = (ViewHolder) viewHolder;

            // An item of another type throws ClassCastException, which is logged at the catch
            // below; a null item leaves the recycled row showing its old content.
            TopicEntity.A _entity  = (TopicEntity.A) getItem(location);

            if(_entity != null)
            {

                {
                    //  匿名        The person is anonymous 1 person is anonymous
                    int _niMing = _entity.getQ();
                    // Anonymous authors get the default avatar and a fixed label, and their author
                    // id is never used.
                    if (TOPIC_NI_MING == _niMing)
                    {

                        Glide.with(mContext).load(R.drawable.gerenmoren).transform(new BitmapTransformation[]{new GlideCircleTransform(mContext)}).crossFade(1000).error(R.drawable.gerenmoren).into(holder.mHeadView);

                        holder.mNick.setText("匿名");
                    }
                    else
                    {
                        // The avatar URL is built from the author id B; if loading fails, Glide
                        // shows the same default drawable as for anonymous authors.
                        String _url = FileUpDownUtil.getDownloadUrl(String.valueOf(_entity.getB()), 1, "", 3);

                        Glide.with(mContext).load(_url).transform(new BitmapTransformation[]{new GlideCircleTransform(mContext)}).crossFade(1000).error(R.drawable.gerenmoren).into(holder.mHeadView);

                        // A remark name stored for this author in UserTable wins over mNickName.
                        // For example, remark "Li" with mNickName "Tom" shows "Li", and an empty
                        // remark shows "Tom".
                        String _remarkName = UserTable.getInstance().queryRemarkName(_entity.getB());
                        if(!TextUtils.isEmpty(_remarkName))
                        {
                            holder.mNick.setText(_remarkName);

                        }
                        else
                        {
                            // The text is cleared rather than skipped so a recycled row does not
                            // keep the previous author's name.
                            if(TextUtils.isEmpty(mNickName))
                            {
                                holder.mNick.setText("");
                            }
                            else
                            {
                                holder.mNick.setText(mNickName);
                            }


                        }


                    }

                    BigDecimal _bigDecimal = _entity.getY();
                    // When the amount is null the money view is cleared and hidden.
                    if ( _bigDecimal!= null)
                    {
                        //余额
                        int _resutl = _bigDecimal.compareTo(BigDecimal.ZERO);
                        // compareTo returns -1, 0 or 1, so only amounts above zero pass. For
                        // example, 5.50 shows "5.50", while 0.00 and -2 hide the view.
                        if (_resutl == 1)
                        {
                            holder.mMoney.setText(String.valueOf(_bigDecimal));
                            holder.mMoney.setVisibility(View.VISIBLE);
                        }
                        else
                        {
                            holder.mMoney.setText("");
                            holder.mMoney.setVisibility(View.GONE);
                        }
                    }
                    else
                    {
                        holder.mMoney.setText("");
                        holder.mMoney.setVisibility(View.GONE);
                    }
                  //精华
                    {
                        int _jingHua = _entity.getR();

                        // Shows the essence badge only when R is 1; every other value hides it.
                        if (TOPIC_JING_HUA == _jingHua)
                        {
                            holder.mJinghua.setVisibility(View.VISIBLE);
                        }
                        else
                        {

                            holder.mJinghua.setVisibility(View.GONE);
                        }
                    }
                    //动态内容
                    if(!TextUtils.isEmpty(_entity.getD()))
                    {
                        holder.mContent.setText(_entity.getD());
                        holder.mContent.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        // Only visibility changes here, so the hidden view may still hold the text
                        // of the entry it showed before.
                        holder.mContent.setVisibility(View.GONE);
                    }



                    //赞
                    holder.mTextZan.setText(_entity.getJ()+"赞");
                    //评论
                    holder.mTextComment.setText(_entity.getG()+"评论");

                    //文章类显示
                    if(TYPE_ARTICLE==_entity.getS())
                    {
                        //渲染文章图标  M 文件ID
                        if(!TextUtils.isEmpty(_entity.getM()))
                        {
                            FileParam file = new FileParam();
                            file.setFileId(_entity.getM());
                            file.setFileType(1);
                            // File type 1 with the placeholder from getOccupyRes(0); when the
                            // download finishes, the callback above refreshes the list.
                            mediaFileHelper.showFileParamDownload(file, holder.mLogoView,0,ResourceUtil.getOccupyRes(0),true);


                        }
                        //渲染标题  // 文章N 文件标题
                        if(!TextUtils.isEmpty(_entity.getN()))
                        {
                            // When N is empty the title is not cleared, so the row keeps whatever
                            // text it already had.
                            holder.mLinkTitle.setText(_entity.getN());
                        }
                        // 所属俱乐部  P 俱乐部名称    文章的 P有值 则显示俱乐部名称
                        if(!TextUtils.isEmpty(_entity.getP()))
                        {
                            // As with the title, an empty P leaves the previous text in place.
                            holder.mLinkOrgName.setText(_entity.getP());
                        }
                        holder.mArticleLiner.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        holder.mArticleLiner.setVisibility(View.GONE);
                    }
                    // 图片  F 附件ID  多个为逗号分隔，最多显示3张

                    String _imageString=_entity.getF();
                    if (!TextUtils.isEmpty(_imageString))
                    {
                        // String.split drops trailing empty parts but keeps leading ones. For
                        // example, "a,b," gives 2 ids and ",a" gives an empty first id.
                        String[] _image=_imageString.split(",");
                        List<FileParam> _fileList=new ArrayList<>();
                        // Caps the list at three images. For example, "a,b,c,d" splits into 4
                        // parts and shows a, b and c; "a,b" gives length 2 and shows both.
                        int _length=3;
                        if(_image.length<=3){
                            _length=_image.length;
                        }
                        for(int i=0;i< _length;i++)
                        {
                            FileParam _param=new FileParam(_image[i],"", 1);
                            _fileList.add(_param);
                        }
                        // setNotClicked is called after the attachments are laid out in the frame,
                        // on every bind.
                        mAttachViewHelper.viewAttaches(_fileList,holder.mImageFrame);
                        mAttachViewHelper.setNotClicked();

                        holder.mImageFrameLiner.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        holder.mImageFrameLiner.setVisibility(View.GONE);
                    }



                }



            }
        }
        catch(Exception _e)
        {
            // The row is left as far as binding got before the failure; the list itself keeps
            // working.
            LogUtil.e(TAG,_e);
        }


    }

    /**
     * Runs once for each newly created row view; updateView then reuses these references each time
     * the row is recycled.
     */
    @Override
    protected ISimpleViewHolder getViewHolder(View view)
    {
        ViewHolder holder = new ViewHolder();
        holder.mHeadView = (ImageView) ResourceUtil.findViewById(view, R.id.topic_list_head_view);

        holder.mNick = (TextView) ResourceUtil.findViewById(view, R.id.topic_list_nick);

        holder.mMoney = (TextView) ResourceUtil.findViewById(view, R.id.topic_list_money);

        holder.mJinghua = (ImageView) ResourceUtil.findViewById(view, R.id.topic_list_jinghua);

        holder.mContent = (TextView) ResourceUtil.findViewById(view, R.id.topic_list_item_content);
        holder.mImageFrameLiner = (LinearLayout) ResourceUtil.findViewById(view, R.id.topic_list_item_linear_media_frame);
        // Kept as a plain View because it is only handed to AttacheViewHelper.viewAttaches.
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
     * Caches one row's views; mArticleLiner and mImageFrameLiner are the containers that
     * updateView shows or hides as whole blocks.
     */
    class ViewHolder implements ISimpleViewHolder
    {

        // 头像
        ImageView mHeadView;
        // 昵称
        TextView mNick;
        //余额
        TextView mMoney;
        //精华
        ImageView mJinghua;
        // 内容
        TextView mContent;

        //动态图片区域
        LinearLayout mImageFrameLiner;
        //动态图片
        View mImageFrame;

        //赞
        TextView mTextZan;
        //评论
        TextView mTextComment;




        //文章区域
        LinearLayout mArticleLiner;

        private ImageView mLogoView;// 文章图标
        private TextView mLinkTitle; // 文章标题
        private TextView mLinkOrgName; // 所属的俱乐部


    }



}
