/*
 * Collects an account string from a text field and hands it to CashPwdDialogActivity in bind mode,
 * started for a result, so the password entered there confirms the account. onCreate wires the
 * title's back arrow to finish and the commit button to onClick, which rejects an empty entry
 * before launching the dialog. When that dialog replies RESULT_OK under CODE_REQUEST, this screen
 * closes as well.
 */
package com.dravivan.pay.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.dravivan.basePro.BaseActivity;
import com.dravivan.component.TitleModule;
import com.dravivan.pay.R;

public class BindZhifubaoActivity extends BaseActivity implements View.OnClickListener{

    private TitleModule titleModule;

    /**
     * Starts the screen from the caller's base context with no extras, so the field always opens
     * empty.
     */
    public static void actionLuanch(Activity activity) {
        activity.startActivity(new Intent(activity.getBaseContext(),
                BindZhifubaoActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_zhifubao_layout);
        initTitle();
        Button btnCommit = (Button) findViewById(R.id.commit);
        btnCommit.setOnClickListener(this);
        // Must be assigned here before any click arrives, because onClick reads the field without
        // a check.
        zhifubaoAccount = (EditText) findViewById(R.id.zhifubao_name);
    }

    private void ShowDialog(String account) {
        // TYPE_BIND makes the dialog show the account and submit it with the typed password;
        // CODE_REQUEST lets onActivityResult recognise the reply.
        CashPwdDialogActivity.actionLuanchForResult(this, CashPwdDialogActivity.TYPE_BIND , account, CODE_REQUEST);
    }

    private void initTitle(){
        titleModule = new TitleModule(findViewById(R.id.title_container));
        titleModule.setActionTitle(getString(R.string.bind_zhifubao));
        titleModule.showActionLeftIcon(true);
        titleModule.setLeftEvent(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onClick(View view) {
        String account = zhifubaoAccount.getText().toString();
        // An empty entry only shows a toast and opens nothing; whitespace such as " " is not
        // trimmed and is sent on.
        if (account == null || account.equals("")) {
            Toast.makeText(this, "支付宝账户为空", Toast.LENGTH_SHORT).show();
        } else {
            ShowDialog(account);
        }
    }

    private EditText zhifubaoAccount;


    public final int CODE_REQUEST = 0;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other outcome, such as the user backing out of the dialog, leaves this screen open
        // for another try.
        if (resultCode == Activity.RESULT_OK && requestCode == CODE_REQUEST) {
            finish();
        }
    }
}
