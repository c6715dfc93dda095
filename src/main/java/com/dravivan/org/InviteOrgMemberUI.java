/*
 * Hosts the screens for picking and showing organization members. The two actionLaunch overloads
 * pack the org id, creator, preselected user ids and mode into an intent and start this activity
 * for a result, keyed by REQ_SELETE_USER. onCreate reads the mode back and places the matching
 * fragment in R.id.fragment_pub_container.
 */
package com.dravivan.org;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.dravivan.basePro.SecondaryActivity;

import java.util.ArrayList;

public class InviteOrgMemberUI extends SecondaryActivity{
    
    /**
     * Request code the launching fragment matches in onActivityResult; a CREATE_ADD result carries
     * the picked ids under KEY_CREATE_ADD.
     */
    public static final int REQ_SELETE_USER = 1000;
    
    public static final class ShowType {
        /**
         * Modes are 1, 2 and 3 and are passed as the KEY_CREATE_ADD int extra.
         */
        public static final int CREATE_ADD = 1;
        public static final int INVITE = CREATE_ADD + 1;
        public static final int SHOW = CREATE_ADD + 2;
    }
    
    public static void actionLaunch(Fragment fragment, String groupId, ArrayList<Integer> users, int type, int creater) {
        Intent intent = new Intent(fragment.getActivity().getBaseContext(), InviteOrgMemberUI.class);
        intent.putExtra("EXTRA_ORG_ID", groupId);
        intent.putExtra("EXTRA_ORG_CREATER", creater);
        intent.putIntegerArrayListExtra("KEY_CREATE_SELETED_USERS", users);
        intent.putExtra("KEY_CREATE_ADD", type);
        fragment.startActivityForResult(intent, REQ_SELETE_USER);
    }
    
    /**
     * Same as the other overload, plus a show-invite flag and a title for the hosted screen.
     */
    public static void actionLaunch(Fragment fragment, String groupId, ArrayList<Integer> users, int type, int creater, boolean isShowInvite, String title) {
        Intent intent = new Intent(fragment.getActivity().getBaseContext(), InviteOrgMemberUI.class);
        intent.putExtra("EXTRA_ORG_ID", groupId);
        intent.putExtra("EXTRA_ORG_CREATER", creater);
        intent.putIntegerArrayListExtra("KEY_CREATE_SELETED_USERS", users);
        intent.putExtra("KEY_CREATE_ADD", type);
        intent.putExtra("EXTRA_SHOW_INVITE", isShowInvite);
        intent.putExtra("EXTRA_TITLE", title);
        fragment.startActivityForResult(intent, REQ_SELETE_USER);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_org_memeber);
        
        // The default of 0 matches no mode, so an intent without the extra commits an empty
        // transaction and the container stays empty.
        int type = getIntent().getIntExtra("KEY_CREATE_ADD", 0);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        switch (type) {
            case ShowType.CREATE_ADD:
            case ShowType.INVITE:
                ft.replace(R.id.fragment_pub_container, new InviteOrgMemberFragment());
                break;
            case ShowType.SHOW:
                ft.replace(R.id.fragment_pub_container, new OrgMemberShowTitleFragment());
                break;
        default:
            break;
        }
        ft.commit();
    }
    
    @Override
    public void onBackPressed() {
        // super.onBackPressed already finishes; the explicit finish and overridePendingTransition
        // then set the exit to push_right_out with no enter animation.
        super.onBackPressed();
        finish();
        overridePendingTransition(0,R.anim.push_right_out);
    } 
}
