/*
 * Hosts the content list of one organization in a single fragment container. The static launchers
 * put the organization id and the request flag in the intent, and some also add the type, name, a
 * pop-push flag and a data type. initFragment reads these extras on creation and again on each new
 * intent. It looks up a missing name or type from the organize service and puts a fresh list
 * fragment into the container. Activity results are passed on to the visible fragments, and a
 * clear-chat broadcast closes the screen.
 */
package com.dravivan.org;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.dravivan.basePro.SecondaryActivity;
import com.dravivan.basePro.service.impl.ServiceManager;
import com.lanmenix.util.LogUtil;

import java.util.List;

/**
 * 机构的公告列表
 */
public class OrgContentListActivity extends SecondaryActivity {
    private static final String TAG = OrgContentListActivity.class.getSimpleName();

    /**
     * Extra keys shared by the launchers, which write them, and initFragment, which reads them
     * back.
     */
    public static final String ORG_ID = "ORG_ID";
    public static final String ORG_TYPE = "ORG_TYPE";
    public static final String ORG_NAME = "ORG_NAME";
    public static final String NEED_REQ = "NEED_REQ";
    public static final String IS_POP_PUSH = "IS_POP_PUSH";
    public static final String DATA_TYPE = "DATA_TYPE";

    public static void actionLuanch(Activity activity, String orgId,
                                    boolean needReq, boolean isFromPopPush) {
        Intent intent = new Intent(activity.getBaseContext(), OrgContentListActivity.class)
                .putExtra(ORG_ID, orgId)
                .putExtra(NEED_REQ, needReq)
                .putExtra(IS_POP_PUSH, isFromPopPush);
        activity.startActivity(intent);
    }

    /**
     * Sends no name or type, so initFragment gets both from the organize service.
     */
    public static void actionLuanch(Activity activity, String orgId, boolean needReq) {
        Intent intent = new Intent(activity.getBaseContext(), OrgContentListActivity.class)
                .putExtra(ORG_ID, orgId)
                .putExtra(NEED_REQ, needReq);
        activity.startActivity(intent);
    }

    public static void actionLuanch(Activity activity, String orgId, int orgType, String orgName, boolean needReq) {
        Intent intent = new Intent(activity.getBaseContext(), OrgContentListActivity.class)
                .putExtra(ORG_ID, orgId)
                .putExtra(ORG_TYPE, orgType)
                .putExtra(ORG_NAME, orgName)
                .putExtra(NEED_REQ, needReq);
        activity.startActivity(intent);
    }

    /**
     * receiveType travels as DATA_TYPE and reaches the fragment as its last parameter; launchers
     * that omit it give 0.
     */
    public static void actionLuanch(Activity activity, String orgId, int orgType, String orgName, boolean needReq, int receiveType) {
        Intent intent = new Intent(activity.getBaseContext(), OrgContentListActivity.class)
                .putExtra(ORG_ID, orgId)
                .putExtra(ORG_TYPE, orgType)
                .putExtra(ORG_NAME, orgName)
                .putExtra(NEED_REQ, needReq)
                .putExtra(DATA_TYPE, receiveType);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contentlist_layout);

        initFragment();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent makes initFragment read the new extras instead of those from
        // the first launch.
        setIntent(intent);
        initFragment();
    }

    private void initFragment() {
        boolean needReq = getIntent().getBooleanExtra(NEED_REQ, false);

        String orgId = getIntent().getStringExtra(ORG_ID);
        String orgName;
        // hasExtra decides the source, so only a missing name or type costs a service query, and a
        // name passed as null stays null.
        if (getIntent().hasExtra(ORG_NAME)) {
            orgName = getIntent().getStringExtra(ORG_NAME);
        } else {
            orgName = ServiceManager.getInstance().getIOrganizeService().queryOrgainzeName(orgId);
        }
        int orgType;
        if (getIntent().hasExtra(ORG_TYPE)) {
            orgType = getIntent().getIntExtra(ORG_TYPE, 0);
        } else {
            orgType = ServiceManager.getInstance().getIOrganizeService().queryOrgainzeType(orgId);
        }
        LogUtil.printInfo(TAG, "orgContentList orgId:" + orgId + "  type:" + orgType + " needReq:" + needReq);
        OrgContentListBaseFragment orgContentListFragment = null;
        // Every organization type gets the official list fragment; orgType is only handed on as a
        // parameter.
        orgContentListFragment = new OrgContentListOfficialFragment();

        if (orgContentListFragment == null) {
            showTip("orgtype " + orgType + " is not supported");
        } else {
            int type = getIntent().getIntExtra(DATA_TYPE, 0);
            orgContentListFragment.setOrgParams(orgId, orgType, orgName, needReq, type);
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            // replace removes the fragment built for an earlier intent, so a new intent swaps the
            // list in place.
            ft.replace(R.id.content_container, orgContentListFragment, String.valueOf(R.id.content_container)).commit();  // no back stack!
        }
    }

    /**
     * Skips the superclass and passes the result only to fragments visible at that moment.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        if (fragments != null) {
            for (Fragment fragment : fragments) {
                if (fragment.isVisible()) {
                    fragment.onActivityResult(requestCode, resultCode, data);
                }
            }
        }
    }

    @Override
    protected void addAction(IntentFilter filter) {
        // Adds the clear-chat action to the filter the base class supplies; doOtherAction finishes
        // this screen when that broadcast arrives.
        filter.addAction("com.dravivan.basePro.module.chat.ACTION_CLEAR_CHAT");
    }

    @Override
    protected void doOtherAction(Intent intent) {
        if ("com.dravivan.basePro.module.chat.ACTION_CLEAR_CHAT".equals(intent.getAction())) {
            finish();
        }
    }
}
