/*
 * Shows the add_send_name_fragment layout for the user id passed as USER_ID, which initData reads
 * into mId. callback reacts to a service reply on the UI thread: errorDesc 0 closes the screen,
 * and any other value shows the mapped error text in a long toast.
 */
package com.lanmenix.coreBusi.contact;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.dravivan.basePro.SecondaryActivity;
import com.dravivan.basePro.service.JBusiCallback;
import com.dravivan.basePro.util.ResourceUtil;
import com.lanmenix.coreBusi.R;
import com.lanmenix.util.LogUtil;

public class SendNameContactActivity extends SecondaryActivity implements JBusiCallback {
    private static final String TAG = SendNameContactActivity.class.getSimpleName();

    public static final String USER_ID = "USER_ID";
    int mId;

    /**
     * The int is stored as the USER_ID extra.
     */
    public static void actionLuanch(Activity act, int strKey) {
        act.startActivity(new Intent(act.getBaseContext(), SendNameContactActivity.class).putExtra(
                SendNameContactActivity.USER_ID, strKey));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_send_name_fragment);
        initData();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating anything, so the options menu has no items.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        item.getItemId();

        return super.onOptionsItemSelected(item);
    }

    private synchronized void initData() {
        // Defaults to 0 when the extra is missing.
        mId = getIntent().getIntExtra(USER_ID, 0);
        LogUtil.d(TAG, "initData id = " + mId);
    }

    @Override
    public void callback(Object object, int serviceId, int funcId, final int errorDesc) {
        LogUtil.d(TAG, "callback errorDesc " + errorDesc);
        // The toast and finish are posted to the UI thread, so the reply is handled there
        // whichever thread delivers it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (errorDesc == 0) {
                    finish();
                } else {
                    Toast.makeText(SendNameContactActivity.this, ResourceUtil.getErrorString(errorDesc),
                            Toast.LENGTH_LONG).show();
                }
            }
        });
    }
}
