/*
 * Shows either the about page, for type 0, or the personal-app page, for any other type, under a
 * title bar whose left icon finishes the activity. After the layout is chosen, onCreate attaches a
 * five-tap dialog to imageView1 when that view exists. It then writes the installed package's
 * versionName into product_version through initVersionDate.
 */
package com.dravivan.mainPro.ui.setting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.dravivan.basePro.ProductConfig;
import com.dravivan.basePro.SecondaryActivity;
import com.dravivan.basePro.util.ResourceUtil;
import com.dravivan.component.TitleModule;
import com.dravivan.mainPro.R;
import com.lanmenix.util.DialogUtil;

public class AboutActivity extends SecondaryActivity {
    private TitleModule titleModule;
    public static void actionLuanch(Activity ac,int type){
        ac.startActivity(new Intent(ac.getBaseContext(),AboutActivity.class).putExtra("type",type));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra gives 0, so the plain launch shows the about page.
        int type = getIntent().getIntExtra("type",0);
        if(type == 0){
            setContentView(R.layout.activity_about);
            // Builds where ProductConfig.isKCB() is true hide the support line.
            if(ProductConfig.isKCB()){
                findViewById(R.id.product_support_line).setVisibility(View.GONE);
            }
            titleModule = new TitleModule(findViewById(R.id.title_container));
            titleModule.setActionTitle(getString(R.string.str_about_info));
            // The operate line is shown only when the operate_cp string resource is non-empty, so
            // a build can drop it through resources alone.
            if(!TextUtils.isEmpty(getString(R.string.operate_cp))){
                findViewById(R.id.product_operate_line).setVisibility(View.VISIBLE);
            }
        }else{
            setContentView(R.layout.activity_make_app);
            titleModule = new TitleModule(findViewById(R.id.title_container));
            titleModule.setActionTitle(getString(R.string.create_person_app));
        }
        titleModule.showActionLeftIcon(true);
        titleModule.setLeftEvent(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //返回键
                finish();
            }
        });
        openMultiTouchTip();
        TextView product_verson = (TextView) ResourceUtil.findViewById(this, R.id.product_version);
        // Only the about page gets the version_name string appended.
        if(type == 0){
            product_verson.append(" " + getString(R.string.version_name));
        }
        initVersionDate();
    }

    private TextView product_tect,product_version;
    /**
     * Reads versionName from PackageManager and prefixes it with the fixed label before setting it
     * on product_version.
     */
    private void initVersionDate() {
        product_tect =(TextView) this
                .findViewById(R.id.product_tect);

        product_version = (TextView) this
                .findViewById(R.id.product_version);
        PackageInfo mPackageInfo = getPackageInfo(this);

        product_version.setText("版本号：" + mPackageInfo.versionName );
    }

    /**
     * The lookup uses this app's own package name; if it throws, the stack trace is printed and
     * null is returned.
     */
    private PackageInfo getPackageInfo(Context context) {
        PackageInfo pi = null;

        try {
            PackageManager pm = context.getPackageManager();
            pi = pm.getPackageInfo(context.getPackageName(),
                    PackageManager.GET_CONFIGURATIONS);

            return pi;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return pi;
    }

    /**
     * The tap count lives in the anonymous listener, so it restarts when the activity is
     * recreated; taps 1 to 4 do nothing, tap 5 shows the fixed-text dialog and resets, so tap 10
     * shows it again.
     */
    private void openMultiTouchTip(){
        View iconView = findViewById(R.id.imageView1);
        if(iconView != null){
            iconView.setOnClickListener(new View.OnClickListener() {
                int clickCount = 0;
                @Override
                public void onClick(View view) {
                    clickCount++;
                    if(clickCount == 5){
                        clickCount = 0;
                        DialogUtil.showOneButtonDialog(AboutActivity.this,new DialogUtil.DialogParams(null,
                                "relese_time:ver_relese_time", null));
                    }
                }
            });
        }
    }
}
