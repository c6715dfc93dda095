/*
 * Lets the user pick a notification sound from a list, playing a preview on each tap and saving
 * the checked row index under "ring" in the private preferences "EZJ_SOUND_RING" when the right
 * title action is pressed. Row 0 stands for a sound bundled with the app and played through
 * SoundUtil, and row n stands for the system notification ringtone at index n-1 in
 * RingtoneManager. The listener uses the RingtoneManager field, which onCreate creates only after
 * attaching the listener.
 */
package com.dravivan.mainPro.ui.soundsettings;

import android.content.SharedPreferences;
import android.database.Cursor;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dravivan.basePro.BaseActivity;
import com.dravivan.basePro.util.SoundUtil;
import com.dravivan.component.TitleModule;
import com.dravivan.mainPro.R;

public class SoundSettingsActivity extends BaseActivity {

    ListView listView;
    private SoundSettingsAdapter mAdapter;
    private TitleModule titlemodule;
    private RingtoneManager rm;
    SharedPreferences sp;
    SharedPreferences.Editor spe;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sound_settings);
        sp = getSharedPreferences("EZJ_SOUND_RING",MODE_PRIVATE);
        spe = sp.edit();
        titlemodule = new TitleModule(findViewById(R.id.title_container));
        titlemodule.setActionTitle(getString(R.string.alert_sound));
        titlemodule.showActionLeftIcon(true);
        titlemodule.setLeftEvent(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titlemodule.showActionRightText(true);
        titlemodule.setActionRightText(getString(R.string.save));
        titlemodule.setRightEvent(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // commit writes synchronously before finish, and the value is the single checked
                // row the list tracks in CHOICE_MODE_SINGLE.
                spe.putInt("ring",listView.getCheckedItemPosition()).commit();
                finish();
            }
        });
        listView = (ListView) findViewById(R.id.ring_lv);
        // The adapter gets the saved index, or 0 (the bundled sound) when nothing has been saved
        // yet.
        mAdapter = new SoundSettingsAdapter(this, sp.getInt("ring",0));
        listView.setAdapter(mAdapter);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        // The saved row starts checked, so saving without a new tap keeps it instead of storing -1.
        listView.setItemChecked(sp.getInt("ring",0), true);
        listView.setOnItemClickListener(mOnItemClickListener);
        rm = new RingtoneManager(this);
        rm.setType(RingtoneManager.TYPE_NOTIFICATION);
        // With this flag, the manager stops the ringtone it handed out last when it hands out
        // another one.
        rm.setStopPreviousRingtone(true);
    }

    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            SoundSettingsAdapter.ViewHolder mHolder = new SoundSettingsAdapter.ViewHolder(parent);
            mHolder.iv.setClickable(false);

            // Clearing the map before marking the tapped row keeps exactly one row flagged for the
            // adapter to draw as selected.
            mAdapter.map.clear();
            mAdapter.map.put(position, true);
            mAdapter.notifyDataSetChanged();
            // Both players are stopped first, so a new preview never overlaps the previous one,
            // whichever player made it.
            SoundUtil.ins.stopPlay();
            rm.stopPreviousRingtone();
            if (position == 0) {
                SoundUtil.ins.playDefault(getBaseContext(), R.raw.notify);
            } else {
                // The cursor is kept in a field so onDestroy can close it; a tap on row 3 plays
                // rm.getRingtone(2).
                cursor = rm.getCursor();
                Ringtone ringtone = rm.getRingtone(position - 1);
                ringtone.play();
            }
        }
    };
    private Cursor cursor;

    @Override
    protected void onPause() {
        super.onPause();
        // Stops any ringtone preview when the screen is left.
        rm.stopPreviousRingtone();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (cursor != null) {
            cursor.close();
        }
    }
}
