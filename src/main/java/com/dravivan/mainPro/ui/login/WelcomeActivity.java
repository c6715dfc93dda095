/*
 * Shows a boot image while waiting for the auth service to send a startup notification, then opens
 * one next screen. initView binds MgrService, registers this activity for auth notifications 4 and
 * 3, and posts an 8-second fallback that goes to login. A notification cancels that fallback.
 * notifyId 4 from service 96, with auto login stored as true, opens the main screen at once; any
 * other notification opens login after 2 seconds. EnterLoginUI opens the guide page instead
 * whenever the stored boot version differs from the app version, and its isEnterLoginUI flag lets
 * only the first call navigate.
 */
package com.dravivan.mainPro.ui.login;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.dravivan.basePro.MgrService;
import com.dravivan.basePro.service.JBusiNotifier;
import com.dravivan.basePro.service.database.ConfigFile;
import com.dravivan.basePro.service.impl.ServiceManager;
import com.dravivan.mainPro.R;
import com.dravivan.mainPro.ui.main.ConstantFields;
import com.dravivan.mainPro.ui.main.MainActivity;
import com.lanmenix.util.DeviceHelper;
import com.lanmenix.util.FileUtil;
import com.lanmenix.util.LogUtil;

import java.io.File;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 欢迎界面，显示启动图片后进入引导页、主界面或登陆界面
 */
public class WelcomeActivity extends Activity implements JBusiNotifier {
    private static final String TAG = WelcomeActivity.class.getSimpleName();
    private MgrService mgrService;
    private Handler mHandler = new Handler();
    private Runnable mRunnable;
    private File mImageFile;
    private ReentrantLock lock = new ReentrantLock();
    /**
     * Set by the first EnterLoginUI call; later calls from the fallback, a notification or its
     * delayed runnable then do nothing.
     */
    private boolean isEnterLoginUI = false;

    ServiceConnection conn = new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mgrService = null;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mgrService = ((MgrService.MgrBinder) service).getService();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData(savedInstanceState);
        initView(savedInstanceState);
        loadData(savedInstanceState);
    }

    /**
     * 初始化数据
     */
    public void initData(Bundle savedInstanceState) {
        try {
            // The stored boot image id is turned into a file. On any exception mImageFile stays
            // null, and Glide shows its error drawable, R.drawable.welcome_qidongye, as it does
            // for a missing or unloadable file.
            String bootImageId = (String) ConfigFile.getData(getApplicationContext(),
                    "boot_image_name", "");
            String fileName = FileUtil.getPhotoName(bootImageId);
            mImageFile = FileUtil.getFileByName(fileName);
        } catch (Exception e) {
            LogUtil.e(TAG, e);
        }

    }

    /**
     * 初始化布局
     */
    public void initView(Bundle savedInstanceState) {
        LogUtil.d("onCreate.....");
        isEnterLoginUI = false;
        setContentView(R.layout.activity_welcome_layout);
        ImageView bootImage = (ImageView) findViewById(R.id.welcome_image);
        Glide.with(this).load(mImageFile).error(R.drawable.welcome_qidongye).into(bootImage);

        Intent mIntent = new Intent(WelcomeActivity.this, MgrService.class);
        bindService(mIntent, conn, Context.BIND_AUTO_CREATE);

        ServiceManager.getInstance().getIAuthService().registNotifier(4
                , this);

        ServiceManager.getInstance().getIAuthService().registNotifier(3,
                this);
        // Fallback: if no notification arrives within 8000 ms, the app goes on with flag false.
        // The runnable is kept in mRunnable so notify can cancel it.
        mHandler.postDelayed(mRunnable = new Runnable() {

            @Override
            public void run() {
                EnterLoginUI(false);
            }
        }, 8000);
        Intent intent = this.getIntent();
        // A launch by ACTION_VIEW keeps its data URI in the static ConstantFields.mUri.
        if (intent != null && Intent.ACTION_VIEW.equals(intent.getAction())) {
            ConstantFields.mUri = intent.getData();
        }
    }

    /**
     * 加载数据
     */
    public void loadData(Bundle savedInstanceState) {

    }

    @Override
    protected void onDestroy() {
        isEnterLoginUI = false;
        // Drops the fallback and any delayed runnable posted by notify, so neither one runs after
        // the activity is destroyed.
        mHandler.removeCallbacksAndMessages(null);
        unbindService(conn);
        ServiceManager.getInstance().getIAuthService().unRegistNotifier(4, this);
        ServiceManager.getInstance().getIAuthService().unRegistNotifier(3, this);
        super.onDestroy();
    }

    @Override
    public void notify(final Object object, final int serviceId, final int notifyId) {

        runOnUiThread(new Runnable() {
            // Starts false for each notification; only notifyId 4 from service 96 with auto login
            // stored as true sets it.
            boolean flag = false;

            @Override
            public void run() {
                // A notification that reaches the screen after it is left opens nothing.
                if (isFinishing()) return;
                // Any notification cancels the 8-second fallback.
                if (mRunnable != null) mHandler.removeCallbacks(mRunnable);
                if (96 == serviceId && 4 == notifyId) {
                    SharedPreferences sp = getSharedPreferences("EZJ_SHARE_NAME_PROTOCOL",
                            MODE_PRIVATE);
                    boolean isAutoLogin = sp.getBoolean("SHARE_KEY_IS_AUTO_LOGIN", false);
                    if (isAutoLogin) {
                        flag = true;
                    }
                }
                if (flag) {
                    EnterLoginUI(flag);
                } else {
                    // Other notifications, or auto login turned off, wait 2000 ms and then
                    // navigate with flag false.
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            EnterLoginUI(flag);
                        }
                    }, 2000);

                }
            }
        });
    }

    /**
     * 进入引导页、主界面或登陆界面
     */
    private void EnterLoginUI(boolean flag) {
        // The boot version check comes first: an app version name that differs from the stored
        // boot_version opens BootPageActivity whatever flag is. Otherwise flag true opens
        // MainActivity and false opens LoginUI. The welcome screen finishes after any of these.
        lock.lock();
        if (!isEnterLoginUI) {
            try {
                isEnterLoginUI = true;
                String bootVersion = (String) ConfigFile.getData(getApplicationContext(),
                        "boot_version", "");
                if (!DeviceHelper.getAppVersionName(getApplication()).equals(bootVersion)) {
                    startActivity(new Intent(getBaseContext(), BootPageActivity.class));
                } else {
                    if (flag) {
                        startActivity(new Intent(getBaseContext(), MainActivity.class));
                    }else{
                        startActivity(new Intent(getBaseContext(), LoginUI.class));
                    }
                }
                finish();
            } finally {
                lock.unlock();
            }

        }
    }
}
