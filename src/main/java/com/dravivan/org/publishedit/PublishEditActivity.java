package com.dravivan.org.publishedit;

import android.os.Bundle;
import android.view.KeyEvent;

import com.dravivan.basePro.SecondaryActivity;
import com.dravivan.org.R;

/**
 * Screen that hosts the publish-edit layout.
 */
public class PublishEditActivity extends SecondaryActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish_edit);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the back key so it never closes this screen; other keys go to the default
        // handling.
        return keyCode == KeyEvent.KEYCODE_BACK ? true : super.onKeyDown(keyCode, event);
    }
}
