/*
 * Binds one ExchangeGoods item to a row of the item_goods layout. Glide loads the logo from a
 * download URL built from the item's logo file id, and the title and required score are shown as
 * text. Taps on the details text are forwarded to a listener together with a position.
 * refreshHolderView uses the views looked up in initHolderView, and it attaches the tap handler
 * only if setMoreDetailClick was called beforehand.
 */
package com.dravivan.earhome.ui.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dravivan.basePro.module.file.FileType;
import com.dravivan.basePro.module.file.FileUpDownUtil;
import com.dravivan.basePro.module.file.FileUsage;
import com.dravivan.basePro.service.earhome.entities.remote.rspparam.ExchangeGoods;
import com.dravivan.earhome.common.AbsViewHolder;
import com.dravivan.earhome.common.YLog;
import com.dravivan.earhome.common.YueyunClient;
import com.dravivan.org.R;

public class WalletCenterHolder extends AbsViewHolder<ExchangeGoods> {

    private ImageView iv_goods_pic;
    private TextView tv_goods_title;
    private TextView tv_goods_score;
    private TextView tv_more_details;
    private OnSubViewClickListener moreDetailClick;

    public void setMoreDetailClick(OnSubViewClickListener moreDetailClick) {
        this.moreDetailClick = moreDetailClick;
    }

    public WalletCenterHolder(View itemView) {
        super(itemView);
    }

    /**
     * Layout to inflate for the rows that this holder binds.
     */
    public static int returnHolderLayout() {
        return R.layout.item_goods;
    }

    @Override
    public void initHolderView(View rootView) {
        iv_goods_pic = (ImageView) rootView.findViewById(R.id.iv_goods_pic);
        tv_goods_title = (TextView) rootView.findViewById(R.id.tv_goods_title);
        tv_goods_score = (TextView) rootView.findViewById(R.id.tv_goods_score);
        tv_more_details = (TextView) rootView.findViewById(R.id.tv_more_details);
    }

    @Override
    public void refreshHolderView(ExchangeGoods data) {
        String picUrl = FileUpDownUtil.getDownloadUrl(data.getLogoFileId(),
                                                      FileType.TYPE_PHOTO, "",
                                                      FileUsage.USAGE_KEEP);
        YLog.d("picUrl:" + picUrl);
        Glide.with(YueyunClient.getAppContext()).load(picUrl).into(iv_goods_pic);
        tv_goods_title.setText(data.getTitle());
        tv_goods_score.setText(String.valueOf(data.getNecessaryScore()));
        // With no listener set, any handler attached earlier to this reused view stays in place.
        if (moreDetailClick != null) {
            tv_more_details.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reports the adapter position minus one, so the row at adapter position 3 is
                    // reported as 2; the position is read when the tap happens, not when the row
                    // is bound.
                    moreDetailClick.onClick(v, getAdapterPosition() - 1);
                }
            });
        }

    }

    public interface OnSubViewClickListener {
        public void onClick(View v, int position);
    }
}
