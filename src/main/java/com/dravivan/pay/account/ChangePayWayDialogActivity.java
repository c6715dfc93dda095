/*
 * Shows a two-option payment picker and returns the chosen option to the caller as an activity
 * result. Either launcher starts it for a result with the caller's request code. onCreate attaches
 * both option layouts to onClick, which puts the matching TYPE_ constant under the "payType"
 * extra, sets RESULT_OK and finishes.
 */
package com.dravivan.pay.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.LinearLayout;

import com.dravivan.basePro.BaseActivity;
import com.dravivan.pay.R;

public class ChangePayWayDialogActivity extends BaseActivity implements View.OnClickListener {
    public static final int TYPE_PURSE = 0;
    public static final int TYPE_ZHIFUBAO = 1;

    public static void actionLuanchForResult(Activity context, int requestCode) {
        Intent intent = new Intent(context.getBaseContext(), ChangePayWayDialogActivity.class);
        context.startActivityForResult(intent, requestCode);
    }

    public static void actionLuanchForResult(Fragment context, int requestCode) {
        // The Fragment overload builds the intent from the host activity's context but starts it
        // through the fragment, so the result is delivered to the fragment's onActivityResult.
        Intent intent = new Intent(context.getActivity().getBaseContext(), ChangePayWayDialogActivity.class);
        context.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_change_pay_way_layout);
        LinearLayout pursePayerbtn = (LinearLayout) findViewById(R.id.layout_purse);
        LinearLayout zhifubaoPayerBtn = (LinearLayout) findViewById(R.id.layout_zhifubao);
        pursePayerbtn.setOnClickListener(this);
        zhifubaoPayerBtn.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        Intent intent = new Intent();
        // Starting from TYPE_ZHIFUBAO means any view id other than the purse layout also returns
        // that type.
        int payType = TYPE_ZHIFUBAO;
        if (i == R.id.layout_purse) {
            payType = TYPE_PURSE;

        } else if (i == R.id.layout_zhifubao) {
            payType = TYPE_ZHIFUBAO;
        }
        intent.putExtra("payType", payType);
        setResult(RESULT_OK, intent);
        finish();
    }
}
