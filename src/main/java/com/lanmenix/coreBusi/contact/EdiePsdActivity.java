/*
 * Lets the user change the account password: the title's right side runs a local check of the
 * three entered fields against each other and against the password stored in ConfigTable. Only a
 * passing check sends the request to the friend service. Its reply comes back through callback,
 * which moves to the UI thread to hide the progress display and then either clears the fields on
 * error or sets the result code and closes. A notifier for the same function id is registered at
 * creation.
 */
package com.lanmenix.coreBusi.contact;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.dravivan.basePro.SecondaryActivity;
import com.dravivan.basePro.service.Interface.IFriendService;
import com.dravivan.basePro.service.JBusiCallback;
import com.dravivan.basePro.service.JBusiNotifier;
import com.dravivan.basePro.service.database.ConfigTable;
import com.dravivan.basePro.service.impl.ServiceManager;
import com.dravivan.component.TitleSecondModule;
import com.lanmenix.coreBusi.R;

public class EdiePsdActivity extends SecondaryActivity implements View.OnClickListener, JBusiCallback, JBusiNotifier {
    private static final String TAG = EdiePsdActivity.class.getSimpleName();
    private EditText oldPsdText;
    private String oldPsd;
    private EditText newPsdText;
    private String newPsd;
    private EditText ensureText;
    private String ensurePsd;
    /**
     * Result code handed to setResult after a successful change.
     */
    public static final int PWD_CHANGED_SUCC = 11;

    private TitleSecondModule titleModule;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_psd);
        titleModule = new TitleSecondModule(findViewById(R.id.title_container), this, null);
		titleModule.setActionTitle(getString(R.string.str_password_edit));
		titleModule.setRightLabel(getString(R.string.app_comple));
        // Fields must be found before anything reads them; initData only registers with the
        // service.
        initCompenent();
        initData();
    }

    public static void actionLuanch(Activity activity) {
        Intent intent = new Intent(activity.getBaseContext(), EdiePsdActivity.class);
        activity.startActivity(intent);
    }

    /**
     * Same as the one-argument launcher, but also puts the given value into the intent under the
     * key "old_pwd".
     */
    public static void actionLuanch(Activity activity, String oldPwd) {
        Intent intent = new Intent(activity.getBaseContext(), EdiePsdActivity.class).putExtra("old_pwd", oldPwd);
        activity.startActivity(intent);
    }

    /**
     * Registers this activity for the friend service's modify-password notifications, which arrive
     * in notify.
     */
    private synchronized void initData() {
        ServiceManager.getInstance().getIFriendService()
                .registNotifier(IFriendService.FUNC_ID_MODIFY_PWD, this);
    }

    private void initCompenent() {
        oldPsdText = (EditText) findViewById(R.id.login_psd_old);
        newPsdText = (EditText) findViewById(R.id.login_psd_new);
        ensureText = (EditText) findViewById(R.id.login_psd_sure);
        oldPsdText.addTextChangedListener(new PWDTextWatcher(oldPsdText));
        newPsdText.addTextChangedListener(new PWDTextWatcher(newPsdText));
        ensureText.addTextChangedListener(new PWDTextWatcher(ensureText));

    }

    /**
     * Checks run in order and stop at the first failure, each with its own toast: confirmation
     * equal to old, any field under six characters, old not matching the stored password,
     * confirmation not matching new. For example, an old value of "abc123" with new and
     * confirmation both "xyz789" passes every check and sends the request, while an old value of
     * "abc12" stops at the length check before the stored password is compared.
     */
    private void EditPwd() {
        oldPsd = oldPsdText.getText().toString();
        newPsd = newPsdText.getText().toString();
        ensurePsd = ensureText.getText().toString();
        if (ensurePsd.equals(oldPsd)) {
            Toast.makeText(getBaseContext(), R.string.new_psw_can_not_equals_old, Toast.LENGTH_LONG).show();
        } else if (oldPsd.length() < 6 || newPsd.length() < 6 || ensurePsd.length() < 6) {
            Toast.makeText(getBaseContext(), R.string.edit_psdlen_len, Toast.LENGTH_SHORT).show();
        } else if (oldPsd.equals(ConfigTable.getInstance().getConfig().getPassword())) {
            if (ensurePsd.equals(newPsd)) {
                if (ensurePsd.equals(oldPsd)) {
                    Toast.makeText(getBaseContext(), R.string.new_psw_can_not_equals_old, Toast.LENGTH_LONG).show();
                } else {
                    // This progress display is dismissed in callback once the service answers.
                    showProgress(getString(R.string.modify_password_ing));
                    // Arguments go new first, then old, with this activity as the callback.
                    ServiceManager.getInstance().getIFriendService()
                            .modifyPassword(newPsd, oldPsd, this);
                }
            } else {
                Toast.makeText(getBaseContext(), R.string.pass_len_unpro, Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(getBaseContext(), R.string.old_psd_wrong, Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Only the friend service's modify-password reply is handled; the work is posted with
     * runOnUiThread because it touches views and may finish the activity.
     */
    @Override
    public void callback(final Object object, int serviceId, int funcId, final int errorDesc) {
        if (serviceId == IFriendService.SERVICE_ID) {
            switch (funcId) {
                case IFriendService.FUNC_ID_MODIFY_PWD:
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dismissProgress();
                            showDiaLog(object, errorDesc);
                        }
                    });
                    break;
            }
        }
    }

    /**
     * A zero code means success, so the result is set and the activity closes. Any other code
     * shows a failure toast and empties all three fields so the user starts over. The object
     * argument is not read.
     */
    private void showDiaLog(Object object, int errorMsg) {
        if (errorMsg != 0) {
            Toast.makeText(getBaseContext(), R.string.edit_psdlen_tip, Toast.LENGTH_SHORT).show();
            oldPsdText.setText("");
            newPsdText.setText("");
            ensureText.setText("");
        } else {
            Toast.makeText(getBaseContext(), R.string.edit_psd_complete, Toast.LENGTH_SHORT).show();
            setResult(PWD_CHANGED_SUCC);
            finish();
        }
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void notify(Object object, int serviceId, int notifyId) {

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    public void onTitleRightClick(View v) {
    	EditPwd();
    }

}
