/*
 * Adapts an in-memory list of TransactionHistoryEntity records to list rows. Each row inflates
 * item_transaction_history_layout and keeps its views in a ViewHolder stored as the row's tag.
 * Callers add records with setDataRes, which refreshes the list, and empty it with clearData,
 * which does not. getView then fills four text views from the record at that position through the
 * format helpers.
 */
package com.dravivan.pay.account;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravivan.basePro.module.baseUI.BaseFileListAdapter;
import com.dravivan.basePro.service.entity.pay.TransactionHistoryEntity;
import com.dravivan.basePro.util.MediaFileHelper;
import com.dravivan.basePro.util.ResourceUtil;
import com.dravivan.pay.R;
import com.lanmenix.util.DateUtil;

import java.util.ArrayList;
import java.util.List;

public class TransactionAdapter extends BaseFileListAdapter {

    private Context context;
    /**
     * The list only grows by appending, because setDataRes never replaces it. A caller that wants
     * a fresh list calls clearData first, as the history screen does.
     */
    private List<TransactionHistoryEntity> data = new ArrayList<TransactionHistoryEntity>();

    public TransactionAdapter(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Appends rather than replaces, so passing the same records twice shows them twice. A null
     * list is ignored and triggers no redraw.
     */
    public void setDataRes(ArrayList<TransactionHistoryEntity> data) {
        if (data != null) {
            this.data.addAll(data);
            notifyDataSetChanged();
        }
    }

    /**
     * Returns the backing list itself, so the caller sees the same rows the adapter draws.
     */
    public List<TransactionHistoryEntity> getDataRes() {
        return data;
    }

    /**
     * Does not notify the view. The screen redraws only when a later setDataRes call with a
     * non-null list calls notifyDataSetChanged.
     */
    public void clearData() {
        data.clear();
    }

    @Override
    protected void onFileDownload(MediaFileHelper.UiParams obj) {

    }

    @Override
    public int getCount() {

        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int i) {
        return data == null ? null : data.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // Each row is inflated once and then recycled. The holder travels with the view through
        // its tag, so a reused row skips the findViewById lookups.
        if (convertView == null) {
            holder = new ViewHolder();

            convertView = LayoutInflater.from(context)
                    .inflate(R.layout.item_transaction_history_layout, parent, false);

            holder.findViewForHolder(holder, convertView);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        loadItemData(holder, position);

        return convertView;
    }

    private void loadItemData(ViewHolder holder, int position) {

        TransactionHistoryEntity historyEntity = (TransactionHistoryEntity) getItem(position);

        // history gets the signed amount, content gets the type label plus the record's text, date
        // gets the payment channel label, and time gets the formatted timestamp.
        holder.history.setText(formatTitle(historyEntity));
        holder.content.setText(formatContent(historyEntity));
        holder.date.setText(formatPayType(historyEntity.getPayType()));
        holder.time.setText(DateUtil.formatYMDHMA(historyEntity.getTime()));

    }

    private String formatContent(Object obj) {
        if (null == obj) {
            return "";
        }
        TransactionHistoryEntity historyEntity = (TransactionHistoryEntity) obj;

        StringBuffer buffer = new StringBuffer();

        // Types 1 and 5 share the recharge label, and types 3 and 4 share org_title. Any other
        // type adds no label, so the text starts with letter_of_history.
        switch (historyEntity.getType()){
            case 1:case 5:
                buffer.append(context.getString(R.string.recharge));
                break;
            case 2:
                buffer.append(context.getString(R.string.buy_gift));
                break;
            case 3:case 4:
                buffer.append(context.getString(R.string.org_title));
                break;
            case 6:
                buffer.append(context.getString(R.string.cash));
                break;
        }

        buffer.append(context.getString(R.string.letter_of_history));
        buffer.append(historyEntity.getContent());

        return buffer.toString();
    }

    private String formatPayType(int i) {

        // Only 0 maps to pay_purse. Every other value, including 1, shows change_way_to_zhifubao.
        return i==0?context.getString(R.string.pay_purse):context.getString(R.string.change_way_to_zhifubao);
    }

    private String formatTitle(Object obj) {
        if (null == obj) {
            return "";
        }
        TransactionHistoryEntity historyEntity = (TransactionHistoryEntity) obj;

        // Type 5 gets the history_purse_plus prefix and every other type gets history_purse_cut.
        // Either prefix is followed by the amount that ResourceUtil formats with the
        // money_unit_china unit.
        return historyEntity.getType()==5?context.getString(R.string.history_purse_plus)+ResourceUtil.getPriceViewForPurse(mContext, historyEntity.getAmount(), R.string.money_unit_china):
                context.getString(R.string.history_purse_cut)+ResourceUtil.getPriceViewForPurse(mContext, historyEntity.getAmount(), R.string.money_unit_china);
    }

    class ViewHolder {

        ImageView titleImage;
        TextView history;
        TextView content;
        TextView date;
        TextView time;

        /**
         * Writes into the holder passed in rather than this, so getView passes the same new
         * instance it calls the method on.
         */
        public void findViewForHolder(ViewHolder holder, View view) {

            holder.titleImage = (ImageView) view.findViewById(R.id.image_title);
            holder.history = (TextView) view.findViewById(R.id.history_title);
            holder.content = (TextView) view.findViewById(R.id.content);
            holder.date = (TextView) view.findViewById(R.id.date);
            holder.time = (TextView) view.findViewById(R.id.time);
        }

    }

}
