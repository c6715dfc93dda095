/*
 * Edits an organization's introduction, capped at MAX_SIGNATURE_LEN characters. The launcher
 * passes the organization id and the current text as extras. initData fills the editor and the
 * remaining-character counter, a TextWatcher keeps the counter current and trims input past the
 * cap, and the title's right label sends the text to the organize service. The result returns
 * through callback, which shows a toast on the UI thread and closes the screen only on success.
 */
package com.dravivan.org;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dravivan.basePro.SecondaryActivity;
import com.dravivan.basePro.service.Interface.IOrganizeService;
import com.dravivan.basePro.service.JBusiCallback;
import com.dravivan.basePro.service.impl.ServiceManager;
import com.dravivan.component.TitleSecondModule;

/**
 * 组织介绍
 */

public class OrgIntroduceEditActivity extends SecondaryActivity implements View.OnClickListener, JBusiCallback {

    private TitleSecondModule titleModule;
    private EditText detailText;
    private TextView fontNumText;
    private String orgId;
    /**
     * Extra keys are private, so only actionLuanch supplies them.
     */
    private final static String ORG_ID = "ord_id";
    private final static String ORG_INTRO = "org_intro";

    private String orgIntro;

    /**
     * One cap shared by the counter, the watcher's trimming and the check before saving.
     */
    private final static int MAX_SIGNATURE_LEN = 300;

    public static void actionLuanch(Activity activity, String ordId, String subject) {
        Intent i = new Intent(activity.getBaseContext(), OrgIntroduceEditActivity.class);
        i.putExtra(ORG_ID, ordId);
        i.putExtra(ORG_INTRO, subject);
        activity.startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_org_subject_edit);

        titleModule = new TitleSecondModule(findViewById(R.id.title_container), this, null);
        titleModule.setActionTitle(getString(R.string.str_org_introduce));
        titleModule.setRightLabel(getString(R.string.app_comple));

        initCompenent();
        initData();
    }

    private void initCompenent() {

        detailText = (EditText) findViewById(R.id.info_detail_edit);
        fontNumText = (TextView) findViewById(R.id.fontNum);
        detailText.addTextChangedListener(new TextWatcher() {
            // onTextChanged stores the latest text so afterTextChanged can test its length.
            private CharSequence temp;
            private int selectionStart;
            private int selectionEnd;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                temp = s;
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The counter shows characters left: 120 typed gives "180/300", and text past the
                // cap gives a negative number until it is trimmed.
                int number = MAX_SIGNATURE_LEN - s.length();
                fontNumText.setText(number + "/" + MAX_SIGNATURE_LEN);
                selectionStart = detailText.getSelectionStart();
                selectionEnd = detailText.getSelectionEnd();
                // Over the cap, the range from one character before the selection start to the
                // selection end is deleted and the text is set back into the editor with the
                // cursor at the old selection end.
                if (temp.length() > MAX_SIGNATURE_LEN) {
                    s.delete(selectionStart - 1, selectionEnd);
                    int tempSelection = selectionEnd;
                    detailText.setText(s);
                    detailText.setSelection(tempSelection);
                }
            }

        });
    }

    private synchronized void initData() {
        int siglen = 0;
        Intent i = getIntent();
        orgId = i.getStringExtra(ORG_ID);
        orgIntro = i.getStringExtra(ORG_INTRO);
        // With no intro passed in, the editor shows a hint and the counter reads 300/300.
        if (TextUtils.isEmpty(orgIntro)) {
            detailText.setHint(getResources().getString(R.string.create_org_content));
        } else {
            siglen = orgIntro.length();
            detailText.setText(orgIntro);
            detailText.setSelection(detailText.length());
        }
        // For example, an intro of 50 characters gives "250/300".
        fontNumText.setText(MAX_SIGNATURE_LEN - siglen + "/" + MAX_SIGNATURE_LEN);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public void callback(final Object object, int service, int signlId, final int errorDesc) {
        // Only the update-subject result from service 32 is handled; every other service or id is
        // ignored.
        if (service == 32) {
            switch (signlId) {
                case IOrganizeService.FUNC_ID_OGZ_UPDATE_SUBJECT:
                    // The toast and finish are posted with runOnUiThread, so they run on the UI
                    // thread wherever the callback arrives.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showToast(object, errorDesc);
                        }
                    });
                    break;
            }
        }
    }

    private void showToast(Object object, int errorMsg) {
        // A non-zero code means failure; the screen stays open so the text can be changed and sent
        // again.
        if (errorMsg != 0) {
            Toast.makeText(getBaseContext(), R.string.str_edit_org_intro_failed, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(getBaseContext(), R.string.str_edit_org_intro_success, Toast.LENGTH_SHORT).show();
            finish();
        }
    }


    public void onTitleRightClick(View v) {
        EditBasicInfo();
    }

    @Override
    public void onClick(View v) {

    }

    private void EditBasicInfo() {
        orgIntro = detailText.getText().toString();
        // Text of 2 to 300 characters is sent: one character is rejected, two is accepted. A
        // rejected text shows the create_org_content string as a toast.
        if (orgIntro.length() >= 2 && orgIntro.length() <= MAX_SIGNATURE_LEN) {
            ServiceManager.getInstance().getIOrganizeService().reqUpdteOrgSubject(orgId, orgIntro, this);
        } else {
            Toast.makeText(getBaseContext(), R.string.create_org_content, Toast.LENGTH_SHORT).show();
        }

    }
}
