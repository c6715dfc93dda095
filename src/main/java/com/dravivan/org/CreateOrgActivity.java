/*
 * Hosts the creation form fragment declared in the layout and ties the title bar to it. onCreate
 * sets the layout and builds the title module with a product-dependent heading, a cancel text on
 * the left and a completion text on the right. It then looks up the fragment. Left taps and the
 * system back key both go to the fragment's exit check, and right taps trigger its submit.
 */
package com.dravivan.org;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dravivan.basePro.ProductConfig;
import com.dravivan.basePro.SecondaryActivity;
import com.dravivan.component.TitleModule;

public class CreateOrgActivity extends SecondaryActivity {
    private TitleModule titlemodule;
    CreateOrgFragment createOrgFragment;

    public static void actionLuanch(Activity activity) {
        Intent intent = new Intent(activity.getBaseContext(), CreateOrgActivity.class);
        activity.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_org_create_layout);
        titlemodule = new TitleModule(findViewById(R.id.title_container));
        if(ProductConfig.isKCB()){

            titlemodule.setActionTitle(getString(R.string.create_org_title));
        }else {
            titlemodule.setActionTitle(getString(R.string.create_propaganda));
        }

        titlemodule.setActionLeftText(getString(R.string.cancel));
        titlemodule.setRightEvent(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onTitleRightClick(v);
            }
        });
        titlemodule.setActionRightText(getString(R.string.app_comple));

        titlemodule.setLeftEvent(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onTitleLeftClick(view);
            }
        });
        // This lookup has to follow setContentView, because the fragment only exists once the
        // layout is inflated. onTitleLeftClick and onBackPressed rely on this field being
        // non-null.
        createOrgFragment  = (CreateOrgFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_chat);
    }

    public void onTitleLeftClick(View view) {
        createOrgFragment.onTitleLeftClick(view);
    }

    public void onTitleRightClick(View view) {
        // This looks the fragment up again by the same id instead of using the cached field, so
        // both refer to the same instance.
        CreateOrgFragment pubFragment = (CreateOrgFragment) getSupportFragmentManager()
                .findFragmentById(R.id.fragment_chat);
        pubFragment.doSend();
    }

    /**
     * super is not called, so back never closes the screen by itself. The fragment decides whether
     * to finish or to ask first.
     */
    @Override
    public void onBackPressed() {
        createOrgFragment.onBackPressed();
    }
}
