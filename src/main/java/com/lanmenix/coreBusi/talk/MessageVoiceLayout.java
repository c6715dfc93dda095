/*
 * Settings screen with two check boxes for the sound and vibration reminders and a row that opens
 * the ring choice screen. Each check box reads its boolean shared setting on create and writes it
 * back the moment it changes, so there is no save step. The keys are public constants so that code
 * reading the settings elsewhere uses the same strings.
 */
package com.lanmenix.coreBusi.talk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.dravivan.basePro.BaseActivity;
import com.dravivan.component.TitleModule;
import com.lanmenix.coreBusi.R;
import com.lanmenix.util.ConstantDefine;

/**
 * 新消息提醒设置：声音、震动（关闭声音时是否震动），以及提示音的选择。
 * 设置保存在 user_setting_voice 和 user_setting_shake，由 SoundUtil 播放提醒时读取。
 */
public class MessageVoiceLayout extends BaseActivity {

	public static final String KEY_VOICE = "user_setting_voice";
	public static final String KEY_SHAKE = "user_setting_shake";

	private CheckBox cbVoice;
	private CheckBox cbShake;

	public static void actionLuanch(Activity activity) {
		// Only starts the screen; no result is expected back.
		activity.startActivity(new Intent(activity.getBaseContext(), MessageVoiceLayout.class));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_voice);
		TitleModule titleModule = new TitleModule(findViewById(R.id.title_container));
		titleModule.setActionTitle(getString(R.string.message_voice_title));
		titleModule.showActionLeftIcon(true);
		// The title's left icon simply closes this screen. The settings need no saving because
		// each change is written as it happens.
		titleModule.setLeftEvent(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		cbVoice = (CheckBox) findViewById(R.id.cb_voice);
		cbShake = (CheckBox) findViewById(R.id.cb_shake);
		// Both default to on, the same defaults SoundUtil reads with.
		cbVoice.setChecked(ConstantDefine.getSharedBooleanData(this, KEY_VOICE, true));
		cbShake.setChecked(ConstantDefine.getSharedBooleanData(this, KEY_SHAKE, true));
		// Listeners are attached only after setChecked has loaded the stored values, so loading
		// does not write them straight back.
		cbVoice.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Each toggle writes its own key at once, so leaving the screen by any route keeps
				// the last choice.
				ConstantDefine.setSharedBooleanData(MessageVoiceLayout.this, KEY_VOICE, isChecked);
			}
		});
		cbShake.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				ConstantDefine.setSharedBooleanData(MessageVoiceLayout.this, KEY_SHAKE, isChecked);
			}
		});
		// The ring row does no work itself; it opens another screen by class name.
		findViewById(R.id.layout_ring).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The ring list is the app's sound settings screen.
				startActivity(new Intent().setClassName(MessageVoiceLayout.this,
						"com.dravivan.mainPro.ui.soundsettings.SoundSettingsActivity"));
			}
		});
	}
}
