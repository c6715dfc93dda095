/*
 * Holds one instance of every business service and is where other code gets them. All services are
 * created when the manager is built, some by field initializers and the rest in the constructor,
 * which also exposes the chat-box service a second time as its message-extension handler.
 * registeNotify subscribes each service with JBusiService under a module id, and init starts the
 * IM service and the SDK once. release frees shared resources and drops the singleton, so the next
 * getInstance builds a fresh manager with new service objects.
 */
package com.dravivan.basePro.service.impl;

import android.content.Context;

import com.dravivan.basePro.service.ConnectObserver;
import com.dravivan.basePro.service.Interface.IAlipayService;
import com.dravivan.basePro.service.Interface.IAuthService;
import com.dravivan.basePro.service.Interface.IChatBoxService;
import com.dravivan.basePro.service.Interface.ICircleService;
import com.dravivan.basePro.service.Interface.IDepartmentService;
import com.dravivan.basePro.service.Interface.IErHomeSearch;
import com.dravivan.basePro.service.Interface.IErHomeService;
import com.dravivan.basePro.service.Interface.IErzhijiaCity;
import com.dravivan.basePro.service.Interface.IErzhijiaService;
import com.dravivan.basePro.service.Interface.IExternalService;
import com.dravivan.basePro.service.Interface.IFriendService;
import com.dravivan.basePro.service.Interface.IGroupService;
import com.dravivan.basePro.service.Interface.IImService;
import com.dravivan.basePro.service.Interface.ILiveService;
import com.dravivan.basePro.service.Interface.IMediaChatService;
import com.dravivan.basePro.service.Interface.IMessageExternHandle;
import com.dravivan.basePro.service.Interface.IOrganizeService;
import com.dravivan.basePro.service.Interface.IPayService;
import com.dravivan.basePro.service.Interface.IPersonService;
import com.dravivan.basePro.service.Interface.IShopingService;
import com.dravivan.basePro.service.JBusiService;
import com.dravivan.basePro.service.ReqTimeLogService;
import com.dravivan.basePro.service.database.DatabaseManager;
import com.dravivan.basePro.service.impl.ext.ExternalService;
import com.dravivan.basePro.service.live.LiveServiceImpl;
import com.dravivan.basePro.service.person.PersonService;

public class ServiceManager
{
    /**
     * Created eagerly when the class loads; getInstance recreates it only after release has set it
     * to null.
     */
    private static ServiceManager instance = new ServiceManager();

    private IAuthService mIAuthService = new AuthService();

    private ICircleService mICircleService = new CircleService();

    private IImService mIImService = new ImService();

    private IOrganizeService iOrganizeService = new OrganizeService();

    private IFriendService mIFriendService = new FriendService();

    private IGroupService mIGroupService = new GroupService();

    /**
     * Registered in registeNotify under module 38, the same module PayService puts on every
     * request.
     */
    private IPayService mIPayService = new PayService();

    private IShopingService mShopingService = new ShopingService();

    private IDepartmentService mIDepartmentService = new DepartmentService();

    private IMediaChatService mediaChatService = new MediaChatService();

    /**
     * chatBoxService and messageExternHandle refer to the same object, assigned in the
     * constructor.
     */
    private IChatBoxService chatBoxService;
    private IMessageExternHandle messageExternHandle;

    private IExternalService mExternalService = new ExternalService();

    private ILiveService mILiveService;

    private IPersonService mIPersonService = new PersonService();

    private IErzhijiaService mIErzhijiaService;

    private IErzhijiaCity mIErzhijiaCity;

    private IErHomeService mIErHomeService;

    private IErHomeSearch mIErHomeSearch;

    private IAlipayService mIAlipayService;


    /**
     * Static, so it outlives release. A manager built after release returns the old context until
     * its own init runs.
     */
    private static Context mContext;

    /**
     * Per instance, so a manager rebuilt after release must be initialized again.
     */
    private boolean isInited = false;

    public static void setContext(Context context)
    {
    }

    private ServiceManager()
    {
        chatBoxService = new ChatBoxService();
        // The cast requires ChatBoxService to implement IMessageExternHandle; otherwise building
        // the manager throws ClassCastException.
        messageExternHandle = (IMessageExternHandle) chatBoxService;
        mILiveService = new LiveServiceImpl();
        mIErzhijiaService = new ErzhijiaService();
        mIErzhijiaCity = new ErzhijiaCityService();
        mIErHomeService = new ErHomeService();
        mIErHomeSearch = new ErHomeSearch();
        mIAlipayService = new AlipayService();
    }


    public synchronized static ServiceManager getInstance()
    {
        // Only true after release, because the field is otherwise set at class load.
        if (null == instance)
        {
            instance = new ServiceManager();
        }

        return instance;
    }

    /**
     * @Description: 注册各个service的回调方法
     */
    public void registeNotify()
    {
        // 注册auth的回调方法
        JBusiService.getInstance().registNotifier(mIAuthService, 96);

        // 注册Live的回调方法
        JBusiService.getInstance().registNotifier(mILiveService, -125);

        // 注册friend的回调方法
        JBusiService.getInstance()
                .registNotifier(mIFriendService, 99);

        // 注册group的回调方法
        JBusiService.getInstance()
                .registNotifier(mIGroupService, 98);

        // 注册IM的回调方法
        JBusiService.getInstance().registNotifier(mIImService, 97);

        // 注册PushInfo的回调方法
        JBusiService.getInstance().registNotifier(PushInfoService.getInstance(),
                PushInfoService.SERVICE_ID);

        // PushInfoService is registered a second time, for module -2, so its notify receives
        // messages of that module as well as its own.
        JBusiService.getInstance().registNotifier(PushInfoService.getInstance(),
                -2);

        // 注册circle的回调方法
        JBusiService.getInstance().registNotifier(mICircleService, 34);

        // 注册organization的回调方法
        JBusiService.getInstance().registNotifier(iOrganizeService, 32);

        // 注册shop的回调方法
        JBusiService.getInstance().registNotifier(mShopingService, 39);

        // 注册pay的回调方法
        JBusiService.getInstance().registNotifier(mIPayService, 38);

        // 注册部门通讯录的回调方法
        JBusiService.getInstance().registNotifier(mIDepartmentService, 33);

        // 注册mediaChatService的回调方法
        JBusiService.getInstance().registNotifier(mediaChatService, 36);

        // 注册person的回调方法
        JBusiService.getInstance().registNotifier(mIPersonService, 50);

        // 注册二之家的回调方法
        JBusiService.getInstance().registNotifier(mIErzhijiaService, 80);

        // 注册Erhome的回调方法
        JBusiService.getInstance().registNotifier(mIErHomeService, 81);

        // 注册ErHomeSearch的回调方法
        JBusiService.getInstance().registNotifier(mIErHomeSearch, 64);

        // 注册支付宝的回调方法
        JBusiService.getInstance().registNotifier(mIAlipayService, 65);

    }

    /**
     * Each getter returns the object created when this manager was built; none creates or
     * registers anything.
     */
    public ICircleService getICircleService()
    {
        return mICircleService;
    }

    public IImService getIImService()
    {
        return mIImService;
    }

    public IOrganizeService getIOrganizeService()
    {
        return iOrganizeService;
    }

    public IPayService getIPayService()
    {
        return mIPayService;
    }

    public IShopingService getIShopingService()
    {
        return mShopingService;
    }

    /**
     * @return the iFriendService
     */
    public IFriendService getIFriendService()
    {
        return mIFriendService;
    }

    /**
     * @return the iGroupService
     */
    public IGroupService getIGroupService()
    {
        return mIGroupService;
    }

    /**
     * @return the iAuthService
     */
    public IAuthService getIAuthService()
    {
        return mIAuthService;
    }

    public IDepartmentService getIDepartmentService()
    {
        return mIDepartmentService;
    }

    public IPersonService getIPersonService()
    {
        return mIPersonService;
    }

    public ILiveService getILiveService()
    {
        return mILiveService;
    }

    public IErzhijiaService getIErzhijiaService()
    {
        return mIErzhijiaService;
    }

    public IErzhijiaCity getIErzhijiaCity()
    {
        return mIErzhijiaCity;
    }

    public IErHomeService getIErHomeService()
    {
        return mIErHomeService;
    }


    public IErHomeSearch getIErHomeSearch()
    {
        return mIErHomeSearch;
    }

    public  IAlipayService getIAlipayService() {
        return mIAlipayService;
    }

    public synchronized void init(Context context)
    {
        if (!isInited)
        {
            // The context is stored first because initSdk receives it through getContext.
            mContext = context;
            // Guarded by isInited and synchronized, so any call after the first does nothing, even
            // with a different context.
            mIImService.init(context);

            // 启动SDK
            JBusiService.getInstance().initSdk(getContext());

            isInited = true;
        }
    }

    public Context getContext()
    {
        return mContext;
    }

    public IChatBoxService getChatBoxService()
    {
        return chatBoxService;
    }

    protected IMessageExternHandle getMessageExternHandle()
    {
        return messageExternHandle;
    }

    /**
     * @return void
     * @Title: release
     * @Description: 释放资源
     */
    public static void release()
    {
        // 清理回调路径
        JBusiService.getInstance().cleanCallBack();


        ReqTimeLogService.release();
        // 清理本地缓存
        BaseDataService.releaseInstance();

        // 关闭数据库
        DatabaseManager.getInstance().releaseDatabase();

        // The next getInstance builds a new manager with new, unregistered services. registeNotify
        // and init must run again for it, and services fetched earlier are not touched here.
        instance = null;
    }

    public boolean isConnected()
    {
        // Connection state lives in JBusiService; this and the next two methods only delegate to
        // it.
        return JBusiService.getInstance().isConnected();
    }

    public void setNetStatus(boolean status)
    {
        JBusiService.getInstance().setNetStatus(status);

    }

    public void setConnectObser(ConnectObserver observer)
    {
        JBusiService.getInstance().setConnectObser(observer);
    }

    public IMediaChatService getMediaChatService()
    {
        return mediaChatService;
    }

}
