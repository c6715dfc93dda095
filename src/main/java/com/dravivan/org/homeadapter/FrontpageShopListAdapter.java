/*
 * Binds nearby-shop entries (NearbyShopServiceEntry.Data) to rows of the front_shop_list_item
 * layout, each showing a logo, a company name and a follow button. updateView hides the button
 * when the local OrganizeTable reports that the organization in getZ is already subscribed. Its
 * click handler calls subOrg, which sends a subscribe request and sets the button's visibility on
 * the main thread when the service answers. Logos load through an owned MediaFileHelper whose
 * download callback triggers notifyDataSetChanged.
 */
package com.dravivan.org.homeadapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.MySimpleAdapter;
import com.dravivan.basePro.service.JBusiCallback;
import com.dravivan.basePro.service.database.org.OrganizeTable;
import com.dravivan.basePro.service.entity.NearbyShopServiceEntry;
import com.dravivan.basePro.service.impl.ServiceManager;
import com.dravivan.basePro.util.HandlerUtil;
import com.dravivan.basePro.util.MediaFileHelper;
import com.dravivan.basePro.util.ResourceUtil;
import com.dravivan.org.R;
import com.lanmenix.util.LogUtil;

public class FrontpageShopListAdapter extends MySimpleAdapter {

    public static String TAG = FrontpageShopListAdapter.class.getSimpleName();

    MediaFileHelper mediaFileHelper;
    Context context;
    private MediaFileHelper.FileDownLoadCallback mFileDownLoadCallback = new MediaFileHelper.FileDownLoadCallback() {

        @Override
        public void onFileDownload(MediaFileHelper.UiParams obj) {
            notifyDataSetChanged();
        }
    };

    public FrontpageShopListAdapter(Context context) {
        super(context);
        mediaFileHelper = new MediaFileHelper(context);
        mediaFileHelper.setFileDownLoadCallback(mFileDownLoadCallback);
        this.context = context;
    }

    @Override
    protected int getViewStyle() {
        return R.layout.front_shop_list_item;
    }

    @Override
    protected void updateView(ISimpleViewHolder h, int location) {
        final ViewHolder holder = (ViewHolder) h;
        // Both locals are final because the click listener below captures them.
        final NearbyShopServiceEntry.Data entry = (NearbyShopServiceEntry.Data) getItem(location);

        if (entry != null) {
            mediaFileHelper.showImgRoundDownload(entry.getL(), holder.mIcon, location, R.drawable.org_default_logo, true);

            if (!TextUtils.isEmpty(entry.getA())) {
                holder.mCompany.setText(entry.getA());
            } else {
                holder.mCompany.setText("");
            }

            if (!TextUtils.isEmpty(entry.getZ())) {
                // The subscription state is read from the local OrganizeTable, not requested from
                // the server.
                boolean _orgIsSub = OrganizeTable.getInstance().queryOrgIsSub(entry.getZ());
                if (_orgIsSub) {
                    holder.mAddAttention.setVisibility(View.GONE);
                } else {
                    holder.mAddAttention.setVisibility(View.VISIBLE);
                }
            }


            // A new listener is set on every bind, so after a row is reused a click always
            // subscribes the organization of the item now shown.
            holder.mAddAttention.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    subOrg(entry.getZ(), holder);
                }
            });
        }
    }

    @Override
    protected ISimpleViewHolder getViewHolder(View view) {
        ViewHolder holder = new ViewHolder();
        holder.mIcon = (ImageView) ResourceUtil.findViewById(view, R.id.shop_img_head);
        holder.mCompany = (TextView) ResourceUtil.findViewById(view, R.id.shop_company);
        holder.mAddAttention = (ImageView) ResourceUtil.findViewById(view, R.id.shop_add_attention);
        return holder;
    }

    public void subOrg(String _orgId, final ViewHolder _viewHolder) {
        try {
            ServiceManager.getInstance().getIOrganizeService().reqSubOrganize(_orgId, new JBusiCallback() {
                @Override
                public void callback(Object object, int serviceId, int funcId, final int errorDesc) {
                    // Views must be changed on the main thread, so the result is posted to the
                    // main handler rather than applied inside the callback.
                    HandlerUtil.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            // An errorDesc of 0 counts as success and hides the button, and any
                            // other code makes it visible again.
                            if (errorDesc == 0) {
                                _viewHolder.mAddAttention.setVisibility(View.GONE);
                            } else {
                                _viewHolder.mAddAttention.setVisibility(View.VISIBLE);
                            }
                        }
                    });
                }
            });

        } catch (Exception _e) {
            // Only exceptions thrown while issuing the request are caught here, because the answer
            // itself is handled in the callback.
            LogUtil.e(TAG, _e);
        }
    }


    class ViewHolder implements ISimpleViewHolder {
        ImageView mIcon;  // 头像
        TextView mCompany;   // 公司名称
        ImageView mAddAttention;   // 添加关注
    }
}
