/*
 * Hosts one publishing form, chosen by the integer type in the launch intent, inside
 * fragment_pub_container, and connects a title bar and an options menu to it. Cancel paths (left
 * title button, home item, back key) all go through onTitleLeftClick, and send paths (right title
 * button, send menu item) go through onTitleRightClick. Both handlers look the fragment up again
 * from the fragment manager each time and cast it to PublishBaseFragmentCache, so any fragment put
 * in the container must be of that type. Leaving asks for confirmation only when the fragment
 * reports data.
 */
package com.dravivan.mainPro.ui.pub;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.dravivan.basePro.SecondaryActivity;
import com.dravivan.basePro.module.baseUI.PublishBaseFragmentCache;
import com.dravivan.circle.CircleCommnetPubFragment;
import com.dravivan.circle.CirclePubFragment;
import com.dravivan.component.TitleModule;
import com.dravivan.mainPro.R;
import com.dravivan.org.CreateOrgFragment;
import com.dravivan.org.PubOrgContentFragment;
import com.dravivan.org.PubOrgMediaContentFragment;
import com.dravivan.org.leavemsg.LeaveMsgPublishFragment;
import com.dravivan.org.leavemsg.LeaveMsgReplayFragment;
import com.lanmenix.util.DialogUtil;

public class PublishActivity extends SecondaryActivity {
    /**
     * Intent extra key for the form type; onCreate recognises 70, 71, 80, 81, 82, 100 and 101.
     */
    public static final String PUB_TYPE = "PUB_TYPE";

    public static void actionLuanch(Activity activity, int type) {
        activity.startActivity(new Intent(activity.getBaseContext(), PublishActivity.class).putExtra(
                PUB_TYPE, type));
    }

    /**
     * Same as the two-argument launcher but also puts workId under WORK_ID; onCreate does not read
     * it, so it stays on the intent for whatever reads the activity's extras.
     */
    public static void actionLuanch(Activity activity, int type, String workId) {
        activity.startActivity(new Intent(activity.getBaseContext(), PublishActivity.class).putExtra(
                PUB_TYPE, type).putExtra(WORK_ID, workId));
    }


    int mPubType = 0;
    private TitleModule titleModule;
    PublishBaseFragmentCache pubFragment;
    public static final String WORK_ID = "strWorkId";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The current value 0 is the fallback, so an intent without PUB_TYPE reaches the default
        // branch and gets no fragment.
        mPubType = getIntent().getIntExtra(PUB_TYPE, mPubType);
        setContentView(R.layout.activity_work_pub_layout);
        titleModule = new TitleModule(findViewById(R.id.title_container));
        titleModule.setActionLeftText(getString(R.string.cancel));
        titleModule.setActionRightText(getString(R.string.app_write));
        titleModule.setEvent(mOnClickListener);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // Each recognised type replaces the container content with a new fragment and sets the
        // title; 70 and 80 share one title, 81 and 82 share another, and 100 and 101 share a
        // third.
        switch (mPubType) {
            case 70:
                ft.replace(R.id.fragment_pub_container, new CirclePubFragment());
                titleModule.setActionTitle(getString(R.string.myinfo_item_title));
                break;
            case 71:
                ft.replace(R.id.fragment_pub_container, new CircleCommnetPubFragment());
                titleModule.setActionTitle(getString(R.string.str_comment));
                break;
            case 80:
                ft.replace(R.id.fragment_pub_container, new CreateOrgFragment());
                titleModule.setActionTitle(getString(R.string.myinfo_item_title));
                break;
            case 81:
                ft.replace(R.id.fragment_pub_container, new PubOrgContentFragment());
                titleModule.setActionTitle(getString(R.string.myinfo_orgnization_title));
                break;
            case 82:
                ft.replace(R.id.fragment_pub_container, new PubOrgMediaContentFragment());
                titleModule.setActionTitle(getString(R.string.myinfo_orgnization_title));
                break;
            case 100:
                ft.replace(R.id.fragment_pub_container, new LeaveMsgPublishFragment());
                titleModule.setActionTitle(getString(R.string.publish_type_leave_msg));
                break;
            case 101:
                ft.replace(R.id.fragment_pub_container, new LeaveMsgReplayFragment());
                titleModule.setActionTitle(getString(R.string.publish_type_leave_msg));
                break;
            // No fragment is added here, so later lookups of fragment_pub_container return null
            // and the left/right title handlers must allow for a missing fragment.
            default:
                break;
        }
        // commit schedules the transaction rather than running it at once, so findFragmentById
        // sees the fragment only after it has run.
        ft.commit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The send menu supplies action_send, which onOptionsItemSelected sends down the same path
        // as the right title button.
        getMenuInflater().inflate(R.menu.send, menu);
        return true;
    }

    /**
     * One listener serves both title buttons and picks the action by view id; clicks from any
     * other id are ignored.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            if (v.getId() == R.id.right_txt_event_layout) {
                onTitleRightClick();
            } else if (v.getId() == R.id.left_txt_event_layout) {
                onTitleLeftClick();
            }
        }
    };

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // home and action_send are consumed by returning true; any other item goes to the
        // superclass.
        switch (item.getItemId()) {
            case android.R.id.home:
                onTitleLeftClick();
                break;

            case R.id.action_send:
                onTitleRightClick();
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    public void onTitleLeftClick() {
        // A ClassCastException is thrown here if the container holds a fragment that is not a
        // PublishBaseFragmentCache.
        PublishBaseFragmentCache pubFragment = (PublishBaseFragmentCache)getSupportFragmentManager().findFragmentById(R.id.fragment_pub_container);
        // A missing fragment or one without data finishes at once; otherwise the dialog finishes
        // only when its sure button is the clicked view.
        if(pubFragment != null && pubFragment.isHaveData()){
            DialogUtil.showTwoButtonDialog(this,new DialogUtil.DialogParams(null,getString(R.string.publish_exit_confirm),new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(view.getId() == R.id.dialog_sure_btn){
                        finish();
                    }
                }
            }));
        }else{
            finish();
        }
    }

    public void onTitleRightClick() {
        // Sending is left entirely to the fragment; with no fragment in the container the click
        // does nothing.
        PublishBaseFragmentCache pubFragment = (PublishBaseFragmentCache)getSupportFragmentManager().findFragmentById(R.id.fragment_pub_container);
        if (pubFragment != null) {
            pubFragment.send();
        }
    }

    /**
     * 退出键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK)) { //监控/拦截/屏蔽返回键
            // Returning true stops the default back handling, so the back key can only leave
            // through the same data check as the cancel button.
            onTitleLeftClick();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
