/*
 * Edits the signed-in user's nickname, starting from the cached one. When ProductConfig.isKCB is
 * true, input is capped at 10 characters with a live n/10 counter. Otherwise input is capped at 24
 * bytes on a single line, and any edit that goes over the cap is undone. Saving rejects an empty
 * name and the reserved visitor name, writes the new name into the cached self info, and asks the
 * friend service to change it, with this activity as the callback. The callback then saves the
 * name to ConfigTable and closes on success, or restores the previous name and shows an error on
 * failure.
 */
package com.lanmenix.coreBusi.contact;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dravivan.basePro.ProductConfig;
import com.dravivan.basePro.SecondaryActivity;
import com.dravivan.basePro.service.Interface.IFriendService;
import com.dravivan.basePro.service.JBusiCallback;
import com.dravivan.basePro.service.JBusiNotifier;
import com.dravivan.basePro.service.database.ConfigTable;
import com.dravivan.basePro.service.impl.ServiceManager;
import com.dravivan.component.TitleModule;
import com.lanmenix.coreBusi.R;
import com.lanmenix.util.ToastUtils;

public class PersonalDetailEdit extends SecondaryActivity implements View.OnClickListener ,JBusiCallback,JBusiNotifier{
    private EditText  detailText;
    private String userdetailText;
    private String oldNickName;

    private TitleModule titleModule;

    private TextView fontNumText;            //字数出现

    private final static int MAX_NAME_LEN = 10;
    private final static int NICK_NAME_MAX_LEN = 24;

    public static void actionLuanch(Activity activity) {
        activity.startActivity(new Intent(activity.getBaseContext(), PersonalDetailEdit.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_detail_edit);
        titleModule = new TitleModule(this.findViewById(R.id.title_container));
        titleModule.setActionTitle(getString(R.string.set_nick));

        titleModule.setActionRightText(getString(R.string.app_comple));

        titleModule.setRightEvent(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditBasicInfo();
            }
        });

        titleModule.showActionLeftIcon(true);

        titleModule.setLeftEvent(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PersonalDetailEdit.this.finish();
            }
        });

        initCompenent();

    }

    public void onTitleRightClick(View v) {
    EditBasicInfo();
    }

    @Override
    public void notify(Object object, int serviceId, int notifyId) {

    }

    @Override
    public void callback(Object object, int serviceId, int funcId, int errorDesc) {
        // Results from other services are ignored; only the friend service's nickname function is
        // handled below.
        if (serviceId != IFriendService.SERVICE_ID) {
            return;
        }
        // These are copied into final locals so the anonymous Runnable can capture them. The work
        // then runs on the UI thread because it shows a toast and finishes the activity.
        final int fId = funcId;
        final int errorMsg = errorDesc;

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                switch (fId) {
                    case IFriendService.FUNC_ID_MODIFY_NICKNAME:
                        boolean result = errorMsg == 0;
                        if (result) {
                            ServiceManager.getInstance().getIAuthService().getSelfInfo().setUserNickName(userdetailText);
                            ConfigTable.getInstance().updateUsername(userdetailText);
                            PersonalDetailEdit.this.finish();
                        } else {
                            ServiceManager.getInstance().getIAuthService().getSelfInfo().setUserNickName(oldNickName);
                            ToastUtils.showMessage(PersonalDetailEdit.this, R.string.modify_nickname_error);
                        }
                        break;
                }
            }
        });


    }

    private void showToast(Object object, String errorMsg) {

        if(TextUtils.isEmpty(errorMsg)) {
            ServiceManager.getInstance().getIAuthService().getSelfInfo().setUserNickName(userdetailText);
            ConfigTable.getInstance().updateUsername(userdetailText);
            PersonalDetailEdit.this.finish();
        }

    }

    private void initCompenent() {
        detailText = (EditText) findViewById(R.id.info_detail_edit);
        detailText.setHint(getString(R.string.user_info_detail_name));
        detailText.setText("");

        // The nickname is captured here, before any edit, so that a failed save can roll the
        // cached self info back to it.
        oldNickName = ServiceManager.getInstance().getIAuthService().getSelfInfo().getUserNickName();
        detailText.append(oldNickName);

        fontNumText = (TextView) findViewById(R.id.fontNum);

        if(ProductConfig.isKCB()) {
            // LengthFilter counts characters, not bytes; its 10 matches the MAX_NAME_LEN shown in
            // the counter.
            InputFilter[] filters = {new InputFilter.LengthFilter(10)};//限制最多输入10个字符
            detailText.setFilters(filters);
            // The counter is set once here because the watcher runs only on later edits.
            fontNumText.setText(detailText.getText().length() + "/" + MAX_NAME_LEN);

            detailText.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    int number = s.length();
                    fontNumText.setText(number + "/" + MAX_NAME_LEN);
                }
            });
        }else {
            fontNumText.setVisibility(View.GONE);
            // This branch limits bytes rather than characters, so the character counter is hidden.
            detailText.setSingleLine();
            detailText.addTextChangedListener(new TextWatcher() {
                private int editStart;//起始下标
                private int editEnd;//结束下标
                private CharSequence charSequence;
                private String oldString = new String();

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    charSequence = s; //记录改变前的文本内容
                    oldString = s.toString();

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    editStart = detailText.getSelectionStart();
                    editEnd = detailText.getSelectionEnd();
                    // 超过字节上限时恢复为改变前的文本
                    int outOfBytes = s.toString().getBytes().length - NICK_NAME_MAX_LEN;
                    // getBytes uses the default charset, which on Android is UTF-8. So 24 ASCII
                    // letters fit, or 8 three-byte CJK characters. A ninth CJK character makes 27
                    // bytes, giving an outOfBytes of 3, and the field is reset.
                    if (outOfBytes > 0) {
                        Toast.makeText(PersonalDetailEdit.this, PersonalDetailEdit.this.getString(R.string.out_of_max_len), Toast.LENGTH_SHORT).show();
                        // replace re-enters this watcher, and beforeTextChanged records the
                        // over-long text as oldString. The restored text is within the cap, so the
                        // nested call ends without another replace.
                        s.replace(0, s.length(), oldString);
                    }

                }
            });
        }

    }

    @Override
    public void onClick(View v) {

    }

    private void EditBasicInfo() {
        userdetailText = detailText.getText().toString();

        // An empty field does nothing: no request is sent, no message is shown, and the screen
        // stays open.
        if (userdetailText.length() > 0) {
            // 不允许使用游客作为昵称
            if ("游客".equals(userdetailText)) {
                // Only an exact match is rejected, and the text is checked as typed, without
                // trimming.
                ToastUtils.showMessage(this, this.getString(R.string.search_key_visitor_error));
                return;
            }

            // The nickname is set locally before the request; the callback sets it again on
            // success and restores the previous nickname on failure. A request that cannot be sent
            // calls back at once, so the local value must be set first.
            ServiceManager.getInstance().getIAuthService().getSelfInfo().setUserNickName(userdetailText);

            ServiceManager.getInstance().getIFriendService().modifyNickname(userdetailText, this);

        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater();
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        return super.onOptionsItemSelected(item);
    }

}
