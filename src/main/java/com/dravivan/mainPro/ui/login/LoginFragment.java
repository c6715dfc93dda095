/*
 * Login screen that signs a user in by name and password or by device, then opens the main screen
 * or a forced-update prompt. Before the view is built, onCreate reads the latest login record and,
 * if there is one, opens that user's database just long enough to read the saved config that
 * prefills the form. Login requests pass this fragment as their callback. callback filters the
 * replies and posts them to the UI thread, where handleLoginRsp dismisses the progress dialog and
 * acts on the returned VersionInfo. onResume reattaches to a login that is still running.
 */
package com.dravivan.mainPro.ui.login;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dravivan.basePro.BaseFragment;
import com.dravivan.basePro.MgrService;
import com.dravivan.basePro.ProductConfig;
import com.dravivan.basePro.service.Interface.IAuthService;
import com.dravivan.basePro.service.JBusiCallback;
import com.dravivan.basePro.service.database.ConfigTable;
import com.dravivan.basePro.service.database.DatabaseManager;
import com.dravivan.basePro.service.database.LoginRecordTable;
import com.dravivan.basePro.service.entity.ConfigEntity;
import com.dravivan.basePro.service.entity.LoginRecord;
import com.dravivan.basePro.service.impl.ServiceManager;
import com.dravivan.basePro.util.MediaFileHelper;
import com.dravivan.basePro.util.ResourceUtil;
import com.dravivan.component.roundedimageview.RoundedImageView;
import com.dravivan.mainPro.DravivanApplication;
import com.dravivan.mainPro.NetWorkUtils.NetWorkUtils;
import com.dravivan.mainPro.R;
import com.lanmenix.coreBusi.BaseApplication;
import com.lanmenix.networkbase.protocol.VersionInfo;
import com.lanmenix.util.DialogUtil;
import com.lanmenix.util.LogUtil;
import com.lanmenix.util.ToastUtils;

/**
 * A login screen that offers login via user name/password.
 */
public class LoginFragment extends BaseFragment implements View.OnClickListener, JBusiCallback {

    public static final String EXTRA_USERNAME = "EXTRA_USERNAME";
    private EditText etUsername;
    private EditText etPassword;

    private Dialog updateDialog;

    private MgrService mgrService;
    private static final String TAG = LoginFragment.class.getSimpleName();
    /**
     * Saved settings of the last user. Stays null when the login record gives -1.
     */
    private ConfigEntity config = null;
    /**
     * -1 means no previous login. Otherwise the value is passed as a string to initDatabase and to
     * the head-image lookup.
     */
    private int lastUserId = -1;
    private RoundedImageView imgHead;

    /**
     * Keeps the forced-update dialog from being built more than once by this instance.
     */
    private boolean isUpdateDone = false;

    /**
     * Holds the service reference while bound and clears it if the service disconnects.
     */
    ServiceConnection conn = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            mgrService = null;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            MgrService.MgrBinder mgrBinder = (MgrService.MgrBinder)service;
            mgrService = mgrBinder.getService();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LoginRecord record = LoginRecordTable.getInstance().queryLatestUserId();
        lastUserId = record.getId();
        if (lastUserId != -1) {
            // The current database is released before the last user's one is opened, and released
            // again once the config is read. This leaves no user database open on the login
            // screen.
            DatabaseManager.getInstance().releaseDatabase();
            DatabaseManager.getInstance().initDatabase(lastUserId + "");
            config = ConfigTable.getInstance().getConfig();
            DatabaseManager.getInstance().releaseDatabase();
        }
        // Bound here and unbound in onDestroy, so the two calls stay paired over the fragment's
        // life.
        getActivity().bindService(new Intent(getActivity(), MgrService.class), conn,
                Context.BIND_AUTO_CREATE);
    }

    @Override
    public void onDestroy() {
        getActivity().unbindService(conn);
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_login, container, false);
        // Set up the login form.
        view.findViewById(R.id.btn_login).setOnClickListener(this);
        etUsername = (EditText)view.findViewById(R.id.et_user_name);
        etPassword = (EditText)view.findViewById(R.id.et_password);
        imgHead = (RoundedImageView)view.findViewById(R.id.img_head);

        TextView txt = (TextView)view.findViewById(R.id.mis_pwd);
        txt.setOnClickListener(this);
        // The forgot-password link and the register button are wired only in this configuration.
        // Otherwise the link is hidden and the register view gets no listener.
        if (ProductConfig.isKCBExt()) {
            txt.setVisibility(View.VISIBLE);

            TextView registerBt = (TextView)view.findViewById(R.id.external_register);
            registerBt.setOnClickListener(this);
        } else {
            txt.setVisibility(View.GONE);
        }

        // Visitor configs are not prefilled. The password is filled, with focus moved to it, only
        // when the user chose to remember it.
        if (config != null && !config.isVisitor()) {
            etUsername.append(config.getLoginId());
            if (config.isRememberPwd()) {
                etPassword.requestFocus();
                etPassword.append(config.getPassword());
            }

            // The last user's head image is loaded only outside the KCBExt configuration.
            if (!ProductConfig.isKCBExt()) {
                MediaFileHelper mediaFileHelper = new MediaFileHelper(getActivity());
                mediaFileHelper.showImgFile(lastUserId + "", 1, imgHead, false);
            }
        }

        ResourceUtil.findViewById(view, R.id.btn_login_device).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Without a network, device login is not attempted and a generic error is shown.
                if (!NetWorkUtils.isNetworkAvailable(getActivity())) {
                    ToastUtils.showMessage(getActivity(), getString(R.string.unknown_error));
                } else {
                    showProgress(getActivity().getString(R.string.login_wait), listener);
                    // Passes this fragment as the callback, so the reply goes through the filter
                    // in callback.
                    ServiceManager.getInstance().getIAuthService().deviceLogin(LoginFragment.this);
                }
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtil.d("onResume");
        // If a login is still running, the progress dialog is shown again and the service's
        // callback is pointed at this instance.
        if (ServiceManager.getInstance().getIAuthService().isLoging()) {
            LogUtil.d("onResume..");
            showProgress(getActivity().getString(R.string.login_wait), listener);
            ServiceManager.getInstance().getIAuthService().setLoginCallBack(this);

        }
    }

    private void doLogin() {
        String userName = etUsername.getText().toString();
        String password = etPassword.getText().toString();

        // An empty name or password does nothing: no request and no message.
        if (!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(password)) {
            showProgress(getActivity().getString(R.string.login_wait), listener);
            ServiceManager.getInstance().getIAuthService().login(userName, password, true, true, this);
        }
    }

    /**
     * Its onCancel is empty, so cancelling the progress dialog triggers nothing here.
     */
    DialogInterface.OnCancelListener listener = new DialogInterface.OnCancelListener() {

        @Override
        public void onCancel(DialogInterface dialog) {

        }
    };

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_login) {
            doLogin();
        } else if (v.getId() == R.id.mis_pwd) {
            // Target activities are resolved by class name at run time. If one cannot be loaded or
            // started, the exception is only logged and the tap has no effect.
            Intent intent = new Intent();
            try {
                intent.setClass(getActivity(),
                        Class.forName("com.dravivan.mainPro.ui.login.ForgetAccountPwdActivity"));
                getActivity().startActivity(intent);
            } catch (Exception e) {
                LogUtil.d("catch", "launch ForgetAccountPwdActivity" + e);
            }
        } else if (v.getId() == R.id.external_register) {
            Intent intent = new Intent();
            try {
                intent.setClass(getActivity(),
                        Class.forName("com.dravivan.mainPro.ui.login.RegisterActivity"));
                getActivity().startActivity(intent);
            } catch (Exception e) {
                LogUtil.d("catch", "launch RegisterActivity" + e);
            }
        }
    }

    @Override
    public void callback(final Object object, int serviceId, int funcId, final int errorDesc) {
        LogUtil.d(TAG, "errorDesc  = " + errorDesc + " funcId=" + funcId + " serviceId=" + serviceId);

        // Replies are dropped when isInvalid reports true, before getActivity is used.
        if (isInvalid()) {
            return;
        }

        // Only function 1 of the auth service is handled. Every other reply to this callback is
        // ignored.
        if (serviceId != IAuthService.SERVICE_ID || funcId != 1) {
            return;
        }
        // Handling touches dialogs and views, so it is posted to the UI thread.
        getActivity().runOnUiThread(new Runnable() {

            @Override
            public void run() {
                handleLoginRsp(object, errorDesc);
            }
        });
    }

    private void handleLoginRsp(Object object, int errorDesc) {
        // The progress dialog is dismissed before any branch, so success, failure and an unknown
        // update state all end it.
        dismissProgress();
        if (errorDesc == 0) {
            VersionInfo vf = (VersionInfo)object;
            // A null VersionInfo is treated as no update.
            if (vf == null) {
                gotoMainAct();
                return;
            }
            LogUtil.printInfo(TAG, "url=" + vf.getUpgradeUrl());
            if (vf.noUpdate()) {
                gotoMainAct();
            } else if (vf.chooseUpdate()) {
                gotoMainAct();
            } else if (vf.forceUpdate()) {
                checkForceUpdate(vf);
            } else {
                LogUtil.d(TAG, "update error");
            }

        } else {
            // ResourceUtil.getErrorString turns the error code into the toast text.
            Toast.makeText(getActivity().getBaseContext(), ResourceUtil.getErrorString(errorDesc),
                    Toast.LENGTH_LONG).show();
        }
    }

    /**
     * MainActivity is looked up by name, and finish removes the login screen so Back does not
     * return to it. A ClassNotFoundException is only printed, which leaves the user here.
     */
    private void gotoMainAct() {
        try {
            Class<?> mainPro = Class.forName("com.dravivan.mainPro.ui.main.MainActivity");
            Intent intent = new Intent(getActivity(), mainPro);
            startActivity(intent);
            getActivity().finish();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

    }

    private void checkForceUpdate(final VersionInfo vf) {
        // A repeat forced-update reply after the dialog was built is ignored.
        if (null == vf || isUpdateDone) {
            return;
        }

        String _title = "发现新版本";
        String _mainVersion = vf.getMainVer();
        String _subVersion = vf.getSubVer();
        // The version is appended only when both parts are present. For example, main "2" and sub
        // "5" add "V2.5.0".
        if (!TextUtils.isEmpty(_mainVersion) && !TextUtils.isEmpty(_subVersion)) {
            _title += "V" + _mainVersion + "." + _subVersion + ".0";
        }

        showUpdateVersionDialog(true, _title, vf.getUpgradeDesc(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.dialog_sure_btn:
                        // Opens the upgrade URL with ACTION_VIEW and then releases application
                        // resources. The dialog itself is not dismissed.
                        Uri uri = Uri.parse(vf.getUpgradeUrl());
                        Intent it = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(it);
                        BaseApplication.getInstance().releaseResource();
                        break;
                    case R.id.dialog_cancel_btn:
                        // Reachable only when the cancel button is visible, and
                        // showUpdateVersionDialog hides it for forced updates.
                        updateDialog.dismiss();
                        break;
                    default:
                        break;
                }
            }
        }, new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Back on a forced update closes the activity and releases resources. Returning
                // false leaves the key event unconsumed.
                if (keyCode == KeyEvent.KEYCODE_BACK && vf.forceUpdate()) {
                    getActivity().finish();
                    DravivanApplication.getInstance().releaseResource();
                }
                return false;
            }
        });
        isUpdateDone = true;
    }

    public void showUpdateVersionDialog(boolean _isForceUpdate, String _title, String _content,
                                        View.OnClickListener _onClickListener, DialogInterface.OnKeyListener _onKeyListener) {
        // Any earlier update dialog is dismissed first, so only one exists at a time.
        if (updateDialog != null) {
            updateDialog.dismiss();
            updateDialog = null;
        }
        DialogUtil.DialogParams _dialogParams = new DialogUtil.DialogParams(_title, _content, _onClickListener);
        _dialogParams.setKeyListener(_onKeyListener);
        updateDialog = DialogUtil.showTwoButtonDialog(getActivity(), _dialogParams);
        TextView _titleText = (TextView)updateDialog.findViewById(R.id.dialog_title);
        _titleText.setTextColor(getResources().getColor(R.color.selector_btn_text));
        TextView _contentText = (TextView)updateDialog.findViewById(R.id.dialog_content);
        _contentText.setGravity(Gravity.CLIP_VERTICAL);
        _contentText.setPadding(20, 0, 20, 0);
        Button actionTipSure = (Button)updateDialog.findViewById(R.id.dialog_sure_btn);
        Button actionTipCancel = (Button)updateDialog.findViewById(R.id.dialog_cancel_btn);

        // A forced dialog cannot be cancelled and shows only the confirm button. The optional form
        // keeps both buttons.
        if (_isForceUpdate) {
            updateDialog.setCancelable(false);
            actionTipCancel.setVisibility(View.GONE);
            actionTipSure.setText(getString(R.string.update_action_tip));
        } else {
            updateDialog.setCancelable(true);
            actionTipSure.setText(getString(R.string.update_action_tip));
            actionTipCancel.setText(getString(R.string.update_action_tip_cancel));
        }
    }

}
