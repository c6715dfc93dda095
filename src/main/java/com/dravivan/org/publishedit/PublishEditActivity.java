/*
 * Hosts the publish editor screen under a title bar. The left icon closes the activity, and the
 * right action asks the embedded fragment to send its content. The hardware back key is swallowed,
 * so the user leaves through the left icon.
 */
package com.dravivan.org.publishedit;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.dravivan.basePro.SecondaryActivity;
import com.dravivan.basePro.module.baseUI.PublishBaseFragmentCache;
import com.dravivan.component.TitleModule;
import com.dravivan.org.R;

public class PublishEditActivity extends SecondaryActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish_edit);
        // The title bar of PublishActivity's type 81; the right text reaches onTitleRightClick.
        TitleModule titleModule = new TitleModule(findViewById(R.id.title_container));
        titleModule.setActionTitle(getString(R.string.myinfo_orgnization_title));
        titleModule.setActionRightText(getString(R.string.app_write));
        titleModule.setActionLeftIcon(R.drawable.icon_back);
        titleModule.setLeftEvent(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * The fragment in publish_edit_fragment must be a PublishBaseFragmentCache; any other
     * fragment, or none, makes the cast or the send call fail.
     */
    public void onTitleRightClick(View v) {
        ((PublishBaseFragmentCache) getSupportFragmentManager().findFragmentById(R.id.publish_edit_fragment)).send();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true for back consumes the key so the activity stays open; all other keys get
        // default handling.
        return keyCode == KeyEvent.KEYCODE_BACK ? true : super.onKeyDown(keyCode, event);
    }
}
