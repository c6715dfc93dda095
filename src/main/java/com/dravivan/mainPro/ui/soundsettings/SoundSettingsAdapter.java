package com.dravivan.mainPro.ui.soundsettings;

import android.content.Context;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravivan.mainPro.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Rows of the sound settings list: row 0 is the bundled sound, row n is system notification
 * ringtone n-1, in the order of the RingtoneManager cursor that the activity plays from. map holds
 * the one selected row, whose tick is shown.
 */
public class SoundSettingsAdapter extends BaseAdapter {

    /**
     * The activity moves the single true entry; a row with no entry or with false hides its tick.
     */
    public Map<Integer, Boolean> map = new HashMap<Integer, Boolean>();
    private Context context;
    private List<String> names = new ArrayList<String>();

    public SoundSettingsAdapter(Context context, int checkedPosition) {
        this.context = context;
        // Added before the ringtones, so row 0 is the bundled sound and row n is ringtone n-1.
        names.add("默认提示音");
        loadRingtoneNames();
        // A position outside the rows puts no tick on any row.
        map.put(checkedPosition, true);
    }

    private void loadRingtoneNames() {
        RingtoneManager rm = new RingtoneManager(context);
        rm.setType(RingtoneManager.TYPE_NOTIFICATION);
        Cursor cursor = rm.getCursor();
        // Without a ringtone provider only the bundled sound is offered.
        if (cursor == null) {
            return;
        }
        try {
            while (cursor.moveToNext()) {
                names.add(cursor.getString(RingtoneManager.TITLE_COLUMN_INDEX));
            }
        } finally {
            // Closed in finally, so the cursor is released even if a read fails.
            cursor.close();
        }
    }

    @Override
    public int getCount() {
        return names.size();
    }

    @Override
    public String getItem(int position) {
        return names.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_sound_setting,
                    parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.name.setText(getItem(position));
        Boolean checked = map.get(position);
        // Set on every bind, because a recycled row may still show another row's tick; INVISIBLE
        // keeps the row's layout.
        holder.iv.setVisibility(checked != null && checked ? View.VISIBLE : View.INVISIBLE);
        return convertView;
    }

    /**
     * Views of one row, looked up inside the given view.
     */
    public static class ViewHolder {
        public ImageView iv;
        public TextView name;

        public ViewHolder(View view) {
            iv = (ImageView) view.findViewById(R.id.sound_check);
            name = (TextView) view.findViewById(R.id.sound_name);
        }
    }
}
