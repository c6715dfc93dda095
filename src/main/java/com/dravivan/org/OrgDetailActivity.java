/*
 * Starts the organization detail screen with the organization id in ORG_ID, either plainly or for
 * a result. The third launcher also attaches a NotifyEntry under ORG_NOTIFY and sets IS_AGREE to
 * true. On creation the screen sets its layout and, unless ProductConfig.isKCB() is true, asks the
 * organize service for the organization's service data with no callback.
 */
package com.dravivan.org;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dravivan.basePro.ProductConfig;
import com.dravivan.basePro.SecondaryActivity;
import com.dravivan.basePro.service.entity.orgnaize.NotifyEntry;
import com.dravivan.basePro.service.impl.ServiceManager;

public class OrgDetailActivity extends SecondaryActivity {

    /**
     * Intent extra keys; only ORG_ID is read in this class.
     */
    public static final String ORG_ID = "ORG_ID";
    public static final String ORG_NOTIFY = "ORG_NOTIFY";
    public static final String IS_AGREE = "IS_AGREE";

    public static void actionLuanch(Context context, String orgId) {
        context.startActivity(new Intent(context, OrgDetailActivity.class).putExtra(ORG_ID, orgId));
    }

    public static void actionLuanch(Activity context, String orgId, int requetCode) {
        context.startActivityForResult(new Intent(context, OrgDetailActivity.class).putExtra(ORG_ID, orgId), requetCode);
    }

    public static void actionLuanch(Activity context, String orgId, NotifyEntry milepostEntity, int requetCode) {
        context.startActivityForResult(new Intent(context, OrgDetailActivity.class).putExtra(ORG_ID, orgId)
                .putExtra(ORG_NOTIFY, milepostEntity).putExtra(IS_AGREE, true), requetCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_org_detail_layout);

        if (!ProductConfig.isKCB()) {
            // Without an ORG_ID extra, getStringExtra returns null and that null is what the
            // request receives.
            ServiceManager.getInstance().getIOrganizeService().reqOrgService(getIntent().getStringExtra(ORG_ID), null);
        }
    }
}
