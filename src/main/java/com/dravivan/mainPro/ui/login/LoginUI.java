/*
 * Activity that hosts LoginFragment; it stops the JBusiService protocol first and shows a notice
 * when started with the "kicked" extra.
 */
package com.dravivan.mainPro.ui.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dravivan.basePro.BaseActivity;
import com.dravivan.basePro.service.JBusiService;
import com.dravivan.mainPro.R;
import com.lanmenix.util.DialogUtil;

/**
 * A login screen that offers login via user name/password.
 */
public class LoginUI extends BaseActivity {

    /**
     * Starts the login screen with the user name stored under LoginFragment.EXTRA_USERNAME.
     */
    public static void actionLaunch(Activity activity, String userName) {
        activity.startActivity(new Intent(activity.getBaseContext(), LoginUI.class)
                .putExtra(LoginFragment.EXTRA_USERNAME, userName));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        JBusiService.getInstance().getProtocol().stop();
        disableSystemBarTint();
        setContentView(R.layout.activity_login);

        // On recreation the fragment manager restores the existing fragment, so adding it only on
        // a first start avoids a duplicate.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, new LoginFragment()).commit();
        }

        // Defaults to false, so the notice appears only when the launcher sets this extra.
        if (getIntent().getBooleanExtra("kicked", false)) {
            DialogUtil.showOneButtonDialog(this,
                    new DialogUtil.DialogParams(null, getString(R.string.kicked), null));
        }
    }

}
