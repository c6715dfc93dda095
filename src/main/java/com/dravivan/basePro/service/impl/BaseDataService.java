package com.dravivan.basePro.service.impl;

import com.dravivan.basePro.ProductConfig;
import com.dravivan.basePro.service.Interface.IDepartmentService;
import com.dravivan.basePro.service.Interface.IFriendService;
import com.dravivan.basePro.service.Interface.IOrganizeService;
import com.dravivan.basePro.service.JBusiCallback;
import com.dravivan.basePro.service.JBusiNotifier;
import com.dravivan.basePro.service.JBusiService;
import com.dravivan.basePro.service.ReqTimeLogService;
import com.dravivan.basePro.service.entity.department.EnterprisePostEntity;
import com.lanmenix.networkbase.protocol.impl.StateHandler;
import com.lanmenix.util.LogUtil;

import java.util.Timer;
import java.util.TimerTask;

/**
 * <p>Title: BaseDataService.java</p>
 * <p>Description: 本地基础数据重新获取</p>
 *
 */
public class BaseDataService implements JBusiCallback,JBusiNotifier{


    private static BaseDataService instance;
    private int curStatus = STATUS_INIT;
    private Timer resetTimer;
    public static final int  STATUS_INIT = 0;
    public static final int  STATUS_REFRESHING = 10;
    public static final int  STATUS_REFRESHING_GET_BASE_INFO = 11;
    public static final int  STATUS_REFRESHING_SYNC_FRIENDS = 12;
    public static final int  STATUS_REFRESHING_SYNC_DEPARTMENTS = 14;
    public static final int  STATUS_REFRESHING_REPORT_AUTO_SUB = 15;
    public static final int  STATUS_REFRESHING_SYNC_ORG_LIST = 16;
    public static final int  STATUS_RECEIVING = 20;
    private StatusListener statusListener;

    private boolean success = false;

    private int refreshCount = 0;

    private BaseDataService(){
        ServiceManager.getInstance().getIFriendService().registNotifier(IFriendService.NOTIFY_ID_FULL_SYNC,this);
        if(ServiceManager.getInstance().getIDepartmentService()!=null){
            ServiceManager.getInstance().getIDepartmentService().registNotifier(1,this);
        }

    }


    public synchronized static BaseDataService getInstance(){

        if(instance==null)
            instance = new BaseDataService();

        return instance;
    }

    /**
     *
     * <p>Description: 更新本地数据</p>
     *
     * @param statusListener void
     */
    public synchronized void refreshOfflineData(StatusListener statusListener){

        if(STATUS_INIT != curStatus)
            return;
        if(null != statusListener)
            this.statusListener = statusListener;
        curStatus = STATUS_REFRESHING;
        postStatus();
        callNextStep(curStatus);
        refreshCount++;
    }

    /**
     *
     * <p>Description: 同一设备登陆成功</p>
     *
     */
    public synchronized  void onSameDeviceLoginOk() {

        postOfflineMessage(true);
        tryUploadMyNote();
    }


    /**
     * <p>Description: 状态流转机</p>
     *
     * @param currentStep void
     */
    private void callNextStep(int currentStep){

        LogUtil.d("currentStep="+currentStep);
        switch(currentStep){
            case STATUS_REFRESHING:
                queryBaseInfo();
                break;
        case STATUS_REFRESHING_GET_BASE_INFO:
            syncFriends();
            break;
        case STATUS_REFRESHING_SYNC_FRIENDS:
            reportOrg();
        case STATUS_REFRESHING_REPORT_AUTO_SUB:
            syncOrganizeList();
            break;
        case STATUS_REFRESHING_SYNC_DEPARTMENTS:
            syncOrganizeList();
            break;
        case STATUS_REFRESHING_SYNC_ORG_LIST:
            postOfflineMessage(false);
            tryUploadMyNote();
            //增加网络延时统计
            ReqTimeLogService.getInstance().addLog((byte) 101,(byte) 127,"");
            break;
        default:
            break;
        }

    }

    private void reportOrg() {
        //默认
        ServiceManager.getInstance().getIErzhijiaService().reqDefaultOrgServices(ServiceManager.getInstance().getIAuthService().getSelfId(),this);
    }

    public interface StatusListener{
        void onStatusChanged(int status);
    }

    public void setStatusListener(StatusListener statusListener){
        this.statusListener = statusListener;
    }

    public int getCurStatus(){
        return this.curStatus;
    }

    /**
     *
     * <p>Description: 查询基础信息</p>
     *
     *  void
     */
    private void queryBaseInfo() {

        int myId = JBusiService.getInstance().getUid();
        LogUtil.print(this.getClass().getName(),"Query Base Material",false);
        scheduleReset(10*1000);
        ServiceManager.getInstance().getIFriendService().getBaseMaterial(myId, this);
    }

    /**
     *
     * <p>Description: 同步好友列表</p>
     *
     */
    private synchronized  void  syncFriends(){
        if(!isRefreshing())
            return;
        LogUtil.print(this.getClass().getName(),"Query Friend List",false);
        scheduleReset(10*1000);
        ServiceManager.getInstance().getIFriendService().syscnContacts("0");
    }

    private boolean isRefreshing() {

        return 1 == curStatus/10;
    }

    private synchronized void syncDepartments() {
        if(!isRefreshing())
            return;
        LogUtil.print(this.getClass().getName(),"Query Department List",false);
        scheduleReset(10*1000);
        EnterprisePostEntity enterprisePostEntity = new EnterprisePostEntity();
        enterprisePostEntity.setProductId(ProductConfig.getProductId());
        ServiceManager.getInstance().getIDepartmentService().reqEnterprisePost(enterprisePostEntity,this);
    }

    /**
     *
     * <p>Description: 获取离线消息</p>
     *
     */
    public synchronized  void postOfflineMessage(boolean force){
        if(!isRefreshing()&&!force)
            return;
        curStatus = STATUS_RECEIVING;
        postStatus();
        LogUtil.print(this.getClass().getName(),"Query Offline Message",false);
        ServiceManager.getInstance().getIImService().postIm();
        success = true;
        scheduleReset(2*1000);
        afterPostOffline();
    }

    public void afterPostOffline(){

    }

    private synchronized void syncOrganizeList() {

        if(!isRefreshing())
            return;

        LogUtil.d(this.getClass().getName(),"syncOrganizeList", false);

        ServiceManager.getInstance().getIOrganizeService().syncOrganizeList(this);
    }

    private void postStatus(){

        if(null != statusListener)
            statusListener.onStatusChanged(curStatus);

    }


    /**
     *
     * <p>Description: 状态复位机制定时器</p>
     *
     * @param time void
     */
    private void scheduleReset(long time){

        cancelReset();
        resetTimer = new Timer();
        resetTimer.schedule(new TimerTask() {

            @Override
            public void run() {
                resetStatus();
            }
        }, time);

    }

    public void  resetStatus(){

        curStatus = 0;
        postStatus();
        if(!success&&refreshCount<3){
            refreshOfflineData(statusListener);
        }
    }

    private void cancelReset(){

        if(null != resetTimer){

            resetTimer.cancel();
            resetTimer = null;
        }
    }

    public static void releaseInstance() {

        if (null != instance) {
            instance.realase();
            instance = null;
        }

    }



    private void realase() {

        cancelReset();

    }

    @Override
    public void callback(Object object, int serviceId, int funcId, int errorDesc) {
        LogUtil.d(BaseDataService.class.getSimpleName(), " serviceId=" + Integer.toHexString(serviceId&0xFF) + " funcId="+Integer.toHexString(funcId));
        if(0!=errorDesc)
            return;

        //联系人
        if(IFriendService.SERVICE_ID==serviceId&&IFriendService.FUNC_ID_QUERY_BASE==funcId){

            callNextStep(STATUS_REFRESHING_GET_BASE_INFO);
        }
        //自动订阅到默认组织
        else if(80==serviceId&&5242886==funcId){

            callNextStep(STATUS_REFRESHING_REPORT_AUTO_SUB);
        }
        //组织内容推送列表同步
        else if(IOrganizeService.SERVICE_ID_ORGANIZE==serviceId&&IOrganizeService.FUNC_ID_OGZ_MY_LIST==funcId){
            callNextStep(STATUS_REFRESHING_SYNC_ORG_LIST);
        }
        //部门列表
        else if(IDepartmentService.SERVICE_ID_DEPARTMENT==serviceId&&39==funcId){
            callNextStep(STATUS_REFRESHING_SYNC_ORG_LIST);
        }

    }

    @Override
    public void notify(Object object, int serviceId, int notifyId) {
        LogUtil.d(BaseDataService.class.getSimpleName(), " serviceId=" + Integer.toHexString(serviceId&0xFF) + " notifyId="+Integer.toHexString(notifyId));

        if(IFriendService.SERVICE_ID==serviceId){
            if(IFriendService.NOTIFY_ID_FULL_SYNC==notifyId)
                callNextStep(STATUS_REFRESHING_SYNC_FRIENDS);
        }
        else if(IDepartmentService.SERVICE_ID_DEPARTMENT==serviceId&&1==notifyId){
            callNextStep(STATUS_REFRESHING_SYNC_DEPARTMENTS);
        }

    }

    /**
     * 进入持续上传流程
     */
    private void tryUploadMyNote() {

        if (StateHandler.PROTOCOL_STATE.STATE_WIFI_CONNECTED == JBusiService.getInstance().getProtocolStatus()) {
            ServiceManager.getInstance().getICircleService().reUploadShares();
        }
    }
}
