/*
 * Settings screen listing SettingAdapter rows with an exit button in a list footer. The item
 * listener dispatches by position to message settings, chat clearing after confirmation, password
 * editing, an update check and the about page. The update check asks the auth service with this
 * activity as JBusiCallback, and callback handles the reply. Exit clears the last-login flag, logs
 * out, and after a delay broadcasts ACTION_FINISH, releases ServiceManager and
 * FileStatusController and opens LoginUI. It also offers Alipay authorization, which on success
 * sends the returned user id to the Alipay service.
 */
package com.dravivan.mainPro.ui.setting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.dravivan.basePro.DialogHelper;
import com.dravivan.basePro.SecondaryActivity;
import com.dravivan.basePro.service.JBusiCallback;
import com.dravivan.basePro.service.database.ChatboxTable;
import com.dravivan.basePro.service.impl.ServiceManager;
import com.dravivan.basePro.util.ResourceUtil;
import com.dravivan.basePro.util.SoundUtil;
import com.dravivan.component.TitleModule;
import com.dravivan.mainPro.R;
import com.dravivan.mainPro.ui.login.LoginUI;
import com.dravivan.org.fileshare.FileStatusController;
import com.dravivan.pay.AlipayUtils;
import com.dravivan.pay.AuthResult;
import com.lanmenix.coreBusi.contact.EdiePsdActivity;
import com.lanmenix.coreBusi.talk.MessageVoiceLayout;
import com.lanmenix.networkbase.protocol.LogoutCallback;
import com.lanmenix.util.DialogUtil;
import com.lanmenix.util.ToastUtils;

public class SettingActivity extends SecondaryActivity implements
        JBusiCallback {
    private static ListView listView;
    private SettingAdapter mAdapter;
    private static Button exitBtn;
    private View footerView;
    /**
     * Created when the activity is constructed on the main thread, so the delayed exit step runs
     * there.
     */
    private Handler handler = new Handler();
    /**
     * Set once logout has been requested, so repeated exit taps do not log out again.
     */
    private boolean released = false;
    private TitleModule titleModule;
    private String mPid;

    public static void actionLuanch(Activity activity) {
        activity.startActivity(new Intent(activity.getBaseContext(),
                SettingActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_user_info_edit);
        titleModule = new TitleModule(findViewById(R.id.title_container));
        titleModule.setActionTitle(getString(R.string.app_edit));
        titleModule.showActionLeftIcon(true);
        titleModule.setLeftEvent(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Assigns listView, footerView and exitBtn, so it must run before any of them is used
        // below.
        initCompenent();
        mAdapter = new SettingAdapter(this);
        // The footer is added before setAdapter because older Android versions reject
        // addFooterView after an adapter has been set.
        listView.addFooterView(footerView);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions match the SettingAdapter POSITION_ constants; any other position does
                // nothing.
                switch (position) {
                    case 0:
                        MessageVoiceLayout.actionLuanch(SettingActivity.this);
                        break;
                    case 1:
                        clearChat();
                        break;
                    case 2:
                        EdiePsdActivity.actionLuanch(SettingActivity.this);
                        break;
                    case 3:
                        // If an update is already known, isHaveUpdate opens its download page;
                        // only otherwise is the server asked, and its answer arrives in callback.
                        if (!isHaveUpdate()) {
                            ServiceManager.getInstance().getIAuthService()
                                    .checkVersion(SettingActivity.this);
                        }
                        break;
                    case 4:
                        AboutActivity.actionLuanch(SettingActivity.this, 0);
                        break;
                    default:
                        break;
                }
            }
        });
        exitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.btn_exit) {
                    doExit();
                }
            }
        });
    }

    /**
     * 有新版本时打开下载地址
     *
     * @return 是否有新版本
     */
    private boolean isHaveUpdate() {
        // Returns true even when the update URL is empty, in which case nothing is opened.
        boolean isHaveUpdate = ServiceManager.getInstance().getIAuthService().hasUpdate(getBaseContext());
        if (isHaveUpdate) {
            String url = ServiceManager.getInstance().getIAuthService().getUpdateUrl(getBaseContext());
            if (!TextUtils.isEmpty(url)) {
                Uri uri = Uri.parse(url);
                Intent it = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(it);
            }
        }
        return isHaveUpdate;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private synchronized void clearChat() {
        // Deletion happens only when the clicked dialog view is the sure button.
        DialogUtil.showTwoButtonDialog(this, new DialogUtil.DialogParams(null, getString(R.string.delete_chat_tip), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (view.getId() == R.id.dialog_sure_btn) {
                    delete();
                }
            }

        }));
    }

    private void initCompenent() {
        listView = (ListView) findViewById(R.id.drawer2);
        footerView = ((LayoutInflater) this
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.listview_footer, listView, false);
        exitBtn = (Button) footerView.findViewById(R.id.btn_exit);
    }

    @Override
    public void callback(Object obj, int serviceId, int subId, int errorDesc) {
        switch (serviceId) {
            case 96:
                // Only a reply with subId 1 and errorDesc 0 is acted on; the work is posted with
                // runOnUiThread so the views are touched on the UI thread whatever thread the
                // service calls from.
                if (1 == subId && 0 == errorDesc) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Rebinding the rows lets the update row re-query hasUpdate and show
                            // or hide its tip.
                            mAdapter.notifyDataSetChanged();
                            // If the check found an update, isHaveUpdate opens its download page
                            // instead of showing the no-new-version tip.
                            if (!isHaveUpdate()) {
                                DialogHelper.showTip(SettingActivity.this, getString(R.string.no_new_version));
                            }
                        }
                    });
                }
                break;
            default:
                break;
        }
    }

    private void doExit() {
        if (!released) {
            // 1、清除上次登录标记
            ServiceManager.getInstance().getIAuthService()
                    .setLastSerialLoged(this,
                            ServiceManager.getInstance().getIAuthService().getSelfId(),
                            false);
            // 2、执行退出操作
            showProgress(getResources().getString(R.string.app_isexit));
            ServiceManager.getInstance().getIAuthService()
                    .logout(new LogoutCallback() {
                        @Override
                        public void callback() {
                            // 3、退出回调后延迟关闭页面并返回登录页
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    dismissProgress();
                                    sendBroadcast((new Intent()).setAction(ACTION_FINISH));
                                    ServiceManager.release();
                                    FileStatusController.getInstance().release();
                                    startActivity(new Intent(getBaseContext(), LoginUI.class));
                                }
                            }, 1500);
                        }
                    });
            // released is set as soon as logout is requested, before its callback arrives, so a
            // second tap during the wait is ignored.
            released = true;
            SoundUtil.ins.stopPlay();
        }
    }

    private void delete() {
        ServiceManager.getInstance().getIImService().delMessages();
        // Removes both the stored messages and the chat box content table's rows.
        ChatboxTable.getInstance().deleteChatBoxContent("", null);
    }

    /**
     * 支付宝授权
     */
    public void authAlipay(String _authAlipayString) {
        AlipayUtils.authAlipay(this, _authAlipayString, new AlipayUtils.AuthAlipayListener() {
            @Override
            public void authAlipayResult(AuthResult authResult) {
                // Success needs both status 9000 and code 200; any other pair shows the failure
                // toast.
                if (TextUtils.equals(authResult.getResultStatus(), "9000") && TextUtils.equals(authResult.getResultCode(), "200")) {
                    //授权成功
                    SettingActivity.this.mPid = authResult.getUserId();
                    // A blank user id skips the binding request, which reports back to this
                    // activity.
                    if (!TextUtils.isEmpty(mPid))
                        ServiceManager.getInstance().getIAlipayService().reqBanAlipay(mPid, "", SettingActivity.this);
                } else {
                    //授权失败
                    ToastUtils.showMessage("授权失败请重试");
                }
            }
        });
    }

    private void verifyLogin() {
        ResourceUtil.goToBoundTel(this);
    }
}
