package com.dravivan.mainPro.ui.setting;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dravivan.basePro.service.impl.ServiceManager;
import com.dravivan.mainPro.R;

import java.util.Arrays;

/**
 * Builds the settings rows from the userinfo_info_edit_item string array, one inflated row per
 * call to getView. The update row shows a tip when the auth service reports an update, and rows
 * listed in NO_DIVERS swap which divider view is visible. Row positions match SettingActivity's
 * click handling.
 */
public class SettingAdapter extends BaseAdapter {

    /**
     * These positions must match the cases in SettingActivity's item click listener.
     */
    protected static final int POSITION_MSGRECORD = 0;
    protected static final int POSITION_CLEAR_MSGRECORD = 1;
    protected static final int POSITION_MODIFY_PWD = 2;
    protected static final int POSITION_UDPATE_VERSION = 3;
    protected static final int POSITION_ABOUT = 4;

    private Context context;
    private String[] list;
    /**
     * Must stay sorted ascending because hasNoDiver uses Arrays.binarySearch; it holds positions 0
     * and 3.
     */
    private static int[] NO_DIVERS = {0,POSITION_UDPATE_VERSION};
    public SettingAdapter(Context context) {
        this.context = context;
        list = context.getResources().getStringArray(
                R.array.userinfo_info_edit_item);
    }

    @Override
    public int getCount() {
        return list.length;
    }

    @Override
    public String getItem(int position) {
        return list[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call instead of reusing convertView, so each row's
        // visibility is set from the layout defaults.
        View view_ = LayoutInflater.from(context).inflate(
                R.layout.userinfo_listview_contentitem, parent, false);
        TextView view = (TextView) view_.findViewById(R.id.my_message_xiao);
        View tip = view_.findViewById(R.id.msg_tip);
        String string = getItem(position);
        view.setText(string);
        // hasUpdate is queried every time this row is bound, so notifyDataSetChanged after a
        // version check refreshes the tip; other rows keep the tip's layout default.
        if (position == POSITION_UDPATE_VERSION) {
            boolean isHaveUpdate = ServiceManager.getInstance().getIAuthService().hasUpdate(context);
            if(!isHaveUpdate){
                tip.setVisibility(View.GONE);
            }else{
                tip.setVisibility(View.VISIBLE);
            }
        }
        if(hasNoDiver(position)){
            view_.findViewById(R.id.diver_view).setVisibility(View.VISIBLE);
            view_.findViewById(R.id.diver).setVisibility(View.GONE);
        }else{
            view_.findViewById(R.id.diver_view).setVisibility(View.GONE);
            view_.findViewById(R.id.diver).setVisibility(View.VISIBLE);
        }
        return view_;
    }

    private boolean hasNoDiver(int curPos){
        // binarySearch returns the index when found and a negative value otherwise; position 3
        // gives 1 and returns true, position 2 gives -2 and returns false.
        int pos = Arrays.binarySearch(NO_DIVERS,curPos);
        if(pos >= 0){
            return true;
        }
        return false;
    }
}
