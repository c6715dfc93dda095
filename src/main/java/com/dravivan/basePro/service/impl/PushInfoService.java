/*
 * Handles pushed profile changes and organization changes. notify routes module 0x64 command 1 to
 * handlePushInfo, and routes command 2 of the pop module to the organize service and acknowledges
 * it. A nickname change is written to UserTable and announced at once. A head-image change starts
 * a download with this object as callback, and callback announces it only after the file has
 * arrived. Both the start and the end of the head-image path clear the image loader caches.
 */
package com.dravivan.basePro.service.impl;

import android.text.TextUtils;

import com.dravivan.basePro.module.fhttp.FHttpCallback;
import com.dravivan.basePro.module.fhttp.FHttpUtil;
import com.dravivan.basePro.module.file.FileUpDownUtil;
import com.dravivan.basePro.service.BaseService;
import com.dravivan.basePro.service.JBusiNotifier;
import com.dravivan.basePro.service.JTcpNotifier;
import com.dravivan.basePro.service.database.UserTable;
import com.dravivan.basePro.service.entity.PushInfoEntity;
import com.dravivan.basePro.service.xml.PushInfoParser;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lanmenix.util.FileUtil;
import com.lanmenix.util.LogUtil;
import com.rm.sdk.RspParam;
import com.rm.sdk.Sdk_define_push;

import java.util.List;

public class PushInfoService extends BaseService implements JTcpNotifier, FHttpCallback {

    /**
     * Module id 0x64 (100); also passed to listeners as the source id of every notification.
     */
    public static final int SERVICE_ID = 0x64;

    /**
     * Event ids given to listeners: 1 for a nickname change and 2 for a new head image. They equal
     * the notifier list numbers each event is sent to.
     */
    public final static int NOTIFY_ID_NICK = 1;

    public final static int NOTIFY_ID_HEAD = 2;


    private static PushInfoService instance = null;

    /**
     * 构造方法
     */
    private PushInfoService() {

    }

    /**
     * @return 对象
     * @Title: getInstance
     * @Description: 获取对象的实例
     */
    public synchronized static PushInfoService getInstance() {
        // Created lazily on first call; getInstance is synchronized, so concurrent first calls
        // share one instance.
        if (null == instance) {
            instance = new PushInfoService();
        }
        return instance;
    }

    @Override
    public void notify(RspParam rspParam) {

        // The two module checks are separate ifs, so each message is tested against both.
        if (rspParam.getMid() == SERVICE_ID) {
            switch (rspParam.getCid()) {
                case 0x01:
                    handlePushInfo(rspParam.getParam());
                    break;
            }

        }

        if (rspParam.getMid() == Sdk_define_push.MID_POP) {
            switch (rspParam.getCid()) {
                case 0x2://组织架构变化
                    ServiceManager.getInstance().getIOrganizeService().handlePopPushOrgContent(rspParam.getParam());
                    // The acknowledgement is sent after the organize service has handled the
                    // content.
                    ackMessage(rspParam);
                    break;

            }
        }
    }

    private void handlePushInfo(String param) {
        LogUtil.d("YKBTAG", "handlePushInfo: " + param);
        // Empty or null payloads, and payloads the parser turns into null, are dropped without
        // notifying anyone.
        if (TextUtils.isEmpty(param)) {
            return;
        }
        PushInfoEntity entity = PushInfoParser.parseUser(param);
        if (entity == null) {
            return;
        }
        if (entity.getType() == 1)// 修改昵称
        {
            UserTable.getInstance().updateNickname(entity.getUserId(), entity.getNickname());
            List<JBusiNotifier> notifiers = getNotifierList(1);
            if (notifiers != null) {
                for (int j = 0; j < notifiers.size(); j++) {
                    notifiers.get(j).notify(entity, SERVICE_ID, NOTIFY_ID_NICK);
                }
            }
        } else if (entity.getType() == 2)// 修改头像
        {

            // 下载图片
            String url = FileUpDownUtil.getDownloadUrl(String.valueOf(entity.getUserId()), 1, "", 3);
            // The image is saved to the user's local photo file. download receives the user id
            // string as its first argument and this service as callback, and that callback is
            // where listeners are told.
            String photoName = FileUtil.getPhotoName(String.valueOf(entity.getUserId()));
            String filePath = FileUtil.getFileByName(photoName).getAbsolutePath();
            FHttpUtil.getInstance().download(String.valueOf(entity.getUserId()), filePath, url, null, this, true);
            // The caches are cleared now and again in callback, so anything cached while the
            // download runs is dropped once it finishes.
            ImageLoader.getInstance().clearDiskCache();
            ImageLoader.getInstance().clearMemoryCache();
        }
    }


    @Override
    public void callback(boolean type, String token, int errcode) {
        // A failed download notifies no one.
        if (errcode == 0)
        // 下载图片成功，更新头像缓存
        {
            FileUtil.getPhotoName(token);
            //将缓存中的图片清除
            ImageLoader.getInstance().clearDiskCache();
            ImageLoader.getInstance().clearMemoryCache();

            List<JBusiNotifier> notifiers = getNotifierList(2);
            if (notifiers != null) {
                for (int j = 0; j < notifiers.size(); j++) {
                    // Each listener in list 2 receives the download token with NOTIFY_ID_HEAD.
                    notifiers.get(j).notify(token, SERVICE_ID, NOTIFY_ID_HEAD);
                }
            }

        }

    }

}
