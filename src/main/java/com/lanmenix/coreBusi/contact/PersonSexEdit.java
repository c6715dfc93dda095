/*
 * Lets the signed-in user choose male or female and save the choice. Two checkboxes form an
 * exclusive pair, and tapping the row around either box also selects it. Checking one box unchecks
 * the other, and the checked box is disabled so it cannot be unchecked directly. The confirm
 * action in the title bar, or onTitleRightClick, sends the choice to the friend service as 1 for
 * male or 2 for female, with this activity as the callback. On success the cached self info is
 * updated and the screen closes; on failure the screen stays open.
 */
package com.lanmenix.coreBusi.contact;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;

import com.dravivan.basePro.SecondaryActivity;
import com.dravivan.basePro.service.JBusiCallback;
import com.dravivan.basePro.service.JBusiNotifier;
import com.dravivan.basePro.service.impl.ServiceManager;
import com.dravivan.basePro.util.HandlerUtil;
import com.dravivan.component.TitleModule;
import com.lanmenix.coreBusi.R;

public class PersonSexEdit extends SecondaryActivity implements View.OnClickListener,JBusiCallback, JBusiNotifier {

    RelativeLayout ralaveFemale, ralaveMale;
    CheckBox checkFemale, checkMale;

    private TitleModule module;

    public static void actionLuanch(Activity activity) {
        activity.startActivity(new Intent(activity.getBaseContext(), PersonSexEdit.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sex_edit_layout);

        module = new TitleModule(this.findViewById(R.id.title_container));
        module.setActionTitle(getString(R.string.user_info_detail_sex));

        module.setActionRightText(getString(R.string.confirm));
        module.showActionLeftIcon(true);

        module.setLeftEvent(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PersonSexEdit.this.finish();
            }
        });
        module.setRightEvent(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditBasicInfo();
            }
        });
        initCompenent();
        ralaveMale.setOnClickListener(this);
        ralaveFemale.setOnClickListener(this);
    }

    public void onTitleRightClick(View view) {
        EditBasicInfo();
    }

    private void initCompenent() {
        ralaveMale = (RelativeLayout) findViewById(R.id.my_manRl);
        ralaveFemale = (RelativeLayout) findViewById(R.id.my_womanR2);
        checkMale = (CheckBox) findViewById(R.id.checkman);
        checkFemale = (CheckBox) findViewById(R.id.checkwoman);

        // Both boxes share this listener. CompoundButton calls back only when a box actually
        // changes state, so the setChecked calls here re-enter once, for the box being unchecked.
        // That call takes the else branch and re-enables it, while the box just checked stays
        // disabled until the other one is chosen.
        CompoundButton.OnCheckedChangeListener checkListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    if (buttonView == checkMale) {
                        checkMale.setChecked(true);
                        checkFemale.setChecked(false);
                    } else if (buttonView == checkFemale) {
                        checkMale.setChecked(false);
                        checkFemale.setChecked(true);
                    }
                    buttonView.setEnabled(false);

                } else {
                    buttonView.setEnabled(true);
                }
            }
        };

        checkMale.setOnCheckedChangeListener(checkListener);
        checkFemale.setOnCheckedChangeListener(checkListener);

        // Preselects the current sex from the cached self info. The listener is already attached
        // at this point, so the box checked here is disabled in the same way.
        boolean isMale =  ServiceManager.getInstance().getIAuthService().getSelfInfo().isMale();
        if (isMale) {
            checkMale.setChecked(true);
            checkFemale.setChecked(false);
        }else{
            checkFemale.setChecked(true);
            checkMale.setChecked(false);
        }

    }

    @Override
    public void onClick(View v) {
        // A row tap does nothing if its box is already checked. Otherwise it checks that box and
        // clears the other, going through the same listener.
        if (v == ralaveMale) {
            if (!checkMale.isChecked()) {
                checkMale.setChecked(true);
                checkFemale.setChecked(false);
            }
        }else if (v == ralaveFemale) {
            if (!checkFemale.isChecked()) {
                checkFemale.setChecked(true);
                checkMale.setChecked(false);
            }
        }
    }


    private void EditBasicInfo(){
        // The value sent depends only on the male box, so any state other than male being checked
        // is saved as female.
        int userId = ServiceManager.getInstance().getIAuthService().getSelfId();
        // 1 = male, 2 = female
        ServiceManager.getInstance().getIFriendService().modifySex(userId,checkMale.isChecked() ? 1 : 2,this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void notify(Object object, int serviceId, int notifyId) {

    }

    @Override
    public void callback(Object object, int serviceId, int funcId, int errorDesc) {
        // A non-zero errorDesc is ignored and the screen stays open. On success the cached sex
        // flag uses the same 1/2 mapping as the request, and finish is posted to the main handler
        // so it runs on the UI thread, whichever thread delivers the callback.
        if(errorDesc == 0) {
            ServiceManager.getInstance().getIAuthService().getSelfInfo().setSexFlag(checkMale.isChecked() ? 1 : 2);
            HandlerUtil.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    PersonSexEdit.this.finish();
                }
            });
        }
    }

}
