/*
 * Application subclass that sets up process-wide services at start-up and tears the process down
 * on request. attachBaseContext installs multidex first; onCreate then registers the crash handler
 * and sets up foreground tracking, the YueyunClient, analytics, the file directory, server
 * settings from string resources, the image loader, the main handler, ProductConfig and FHttpUtil,
 * and finally starts MgrService. The static instance is set only near the end of onCreate, so
 * getInstance returns null before that point. releaseResource clears image caches, stops the
 * service and kills the process.
 */
package com.lanmenix.coreBusi;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.multidex.MultiDex;

import com.dravivan.basePro.MgrService;
import com.dravivan.basePro.ProductConfig;
import com.dravivan.basePro.module.fhttp.FHttpUtil;
import com.dravivan.basePro.service.Resource;
import com.dravivan.basePro.util.HandlerUtil;
import com.dravivan.earhome.common.YueyunClient;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.lanmenix.util.FileUtil;
import com.lanmenix.util.Foreground;
import com.lanmenix.util.LogUtil;
import com.umeng.analytics.MobclickAgent;

public class BaseApplication extends Application {

    protected static BaseApplication instance;
    /**
     * Cell phone number kept in memory only; setUserName stores it and getUserName returns it.
     */
    private String mCellPhone;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installing the secondary dex files here, before onCreate runs, lets classes outside the
        // main dex load during start-up.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        //初始化异常捕获..
        MyCrashHandler _crashHandler = MyCrashHandler.getInstance();
        // Registered first so that failures in the initialisation steps below are written to the
        // crash log.
        _crashHandler.init(this);

        Foreground.init(this);
        YueyunClient.init(this);
        //初始化友盟
        initMobClickAgent();
        //设置目录
        String _fileDir = this.getPackageName() + ".new";
        FileUtil.initDir(_fileDir);

        LogUtil.d("realme_app_start");

        if (LogUtil.DEBUG && Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
        }

        // Fills the Resource fields before ProductConfig, the HTTP helper and the service are set
        // up.
        this.initServerIp();
        // Lists, heads and chat pictures all load through the one image loader, configured here.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        HandlerUtil.getMainHandler();
        ProductConfig.init(this);
        FHttpUtil.getInstance();
        this.startService();
        BaseApplication.instance = this;
        LogUtil.d("realme_app_start end");
    }

    /**
     * <br>功能简述:初始化友盟
     * <br>
     */
    private void initMobClickAgent() {
        //初始化友盟
        String UMENG_APPKEY =  "YOUR_UMENG_APPKEY";
        String UMENG_CHANNEL =  "custom";

        MobclickAgent.UMAnalyticsConfig _umConfig = new MobclickAgent.UMAnalyticsConfig(this, UMENG_APPKEY, UMENG_CHANNEL);
        MobclickAgent.startWithConfigure(_umConfig);

        MobclickAgent.openActivityDurationTrack(false);
    }

    /**
     * Copies server addresses, ports, version strings, product ids and URLs from string resources
     * into static Resource fields; being protected, a subclass can override it to supply other
     * values.
     */
    protected void initServerIp() {
        LogUtil.d("外网模式");
        Resource.SERVER_IP = this.getString(R.string.server_ip);
        Resource.FILE_SERVER_IP = this.getString(R.string.file_server_ip);
        Resource.DOWNLOAD_URL = this.getString(R.string.download_url);
        Resource.MAIN_VER = this.getString(R.string.main_ver);
        Resource.SUB_VER = this.getString(R.string.sub_ver);
        Resource.FILE_SERVER_DOWN_PORT = this.getString(R.string.file_server_down_port);
        Resource.FILE_SERVER_UP_PORT = this.getString(R.string.file_server_up_port);
        Resource.WEB_SERVER_IP=this.getString(R.string.web_server_ip);
        Resource.WEB_SERVER_PORT=this.getString(R.string.web_server_port);
        Resource.SERVER_PORT = this.getString(R.string.server_port);
        Resource.PRODUCT_ID = this.getString(R.string.product_id);
        Resource.BUSINESS_PRODUCT_ID  = this.getString(R.string.business_product_id);
        Resource.SHOP_REQUEST_URL = getString(R.string.shop_request_url);
    }
    public static BaseApplication getInstance() {
        return instance;
    }

    private void startService() {
        LogUtil.d("Application startService");
        //启动服务
        Intent intent = new Intent(this.getBaseContext(), MgrService.class);
        this.startService(intent);
    }

    private void stopService() {
        LogUtil.d("Application stopService");
        Intent intent = new Intent(this.getBaseContext(), MgrService.class);
        this.stopService(intent);
    }

    /**
     * 释放资源
     */
    public void releaseResource() {
        // Caches are cleared and the service stopped first, then analytics is notified and the
        // process is killed.
        ImageLoader.getInstance().clearDiskCache();
        ImageLoader.getInstance().clearMemoryCache();
        this.stopService();

        // 友盟
        MobclickAgent.onKillProcess(this);
        // 退出程序
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }

    public void setUserName(String cellPhone) {
            mCellPhone = cellPhone;
    }

    public String getUserName(){
        return mCellPhone;
    }
}
