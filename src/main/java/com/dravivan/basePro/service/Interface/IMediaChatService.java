package com.dravivan.basePro.service.Interface;

import android.content.Context;
import android.view.SurfaceView;

import com.dravivan.basePro.service.JBusiCallback;
import com.dravivan.basePro.service.JTcpNotifier;
import com.dravivan.basePro.service.entity.mediachat.MediaChatEntry;
import com.lanmenix.network.IRequestCallback;

/**
 * Contract for the audio/video call service; it receives TCP pushes and request results and keeps
 * per-function notifier registrations.
 */
public interface IMediaChatService extends JTcpNotifier, IRequestCallback, INotifyHanlder {

    /**@{The flow as follows
     * 1:local request remote       send invite packet
     * 2:remote receive msg     then the remote reply
     * 3:local receive the result
     * if inviting-id is 2,then remote reject it
     * if inviting-id is 1,then the remote accept it
     * @}
     */

    String EXTRA_PRODUCTID          = "EXTRA_PRODUCTID";
    int SERVICE_ID                  = 0X24;
    String TAG                      = IMediaChatService.class.getSimpleName();

    /**
     * Function ids carry the service id in the high 16 bits: 0x24 << 16 = 0x240000, so
     * FUNC_ID_MEDIA_CHAT_INVITE is 0x240001.
     */
    int FUNC_ID_BASE                = ((SERVICE_ID) << 16);
    int FUNC_ID_MEDIA_CHAT_INVITE   = FUNC_ID_BASE+1;            /*!< send invite */
    int FUNC_ID_MEDIA_CHAT_END      = FUNC_ID_BASE+4;            /*!< end invite operator */
    int FUNC_ID_MEDIA_CHAT_STATES   = FUNC_ID_BASE + 6;

    int FUNC_ID_MEDIA_CHAT_APPLY   = FUNC_ID_BASE + 0X1002;

    /**
     * Notify ids set bit 12 on top of the service base: 0x240000 + 0x1000 = 0x241000, keeping
     * pushes apart from request ids 0x240001-0x240FFF.
     */
    int NOTIFY_ID_BASE              = ((SERVICE_ID) << 16)+(1<<12);
    /**
     * This sits on FUNC_ID_BASE, not NOTIFY_ID_BASE, and equals FUNC_ID_MEDIA_CHAT_APPLY
     * (0x241002), so a notifier registered under either id gets both.
     */
    int NOTIFY_ID_MEDIA_CHAT_INVITE       = FUNC_ID_BASE+0X1002;
    /**
     * Also built on FUNC_ID_BASE (0x240003), so it falls in the request-id range rather than the
     * notify range.
     */
    int NOTIFY_ID_MEDIA_CHAT_APPLY_INVITE = FUNC_ID_BASE+3;    /*!< recv invite */
    int NOTIFY_ID_MEDIA_CHAT_END_PUSH = NOTIFY_ID_BASE+0X5;
    int NOTIFY_ID_MEDIA_CHAT_STATES_PUSH = NOTIFY_ID_BASE + 7;

    /**
     * Paired flags, 1 for high and 0 for low; keep them distinct.
     */
    int HIGH_LIGHT = 1;
    int LOW_LIGHT = 0;

    /**
     * 对方接受邀请
     */
    int APPLY_AGREE = 1;
    /**
     * 对方拒绝邀请
     */
    int APPLY_REJECT = 2;

    /**
     *  初始化
     * @param localVideo
     * @param remoteVideo
     */
    void initUI(Context context, final SurfaceView localVideo, SurfaceView remoteVideo);

    /**
     * 获取通话宽高
     *
     * @param netState
     * @return
     */
    int [] getSuggetwh(int netState);

    /**
     * enable mic
     * @param callId
     * @param enable
     * @param tcpCallback
     */
    void updateMediaChatAudio(String callId, boolean enable, JBusiCallback tcpCallback);

    /**
     *  接听储存的通知用户
     * @param mediaContent
     * @param agressId
     * if agress-id is 1,then they can play,and stop it after done
     * if agress-id is 2,then they play the reject-tip
     * @param tcpCallback
     */
    void respInviteMediaChat(int agressId, MediaChatEntry mediaContent, JBusiCallback tcpCallback);

    /**
     * 可以播放通话
     */
    void resumeMedia();

    /**
     * 停止播放
     */
    void stopMedia();

    /**
     * 通知用户 通话结束
     * @param tcpCallback
     */
    void endMediaChat(JBusiCallback tcpCallback);

    /**
     * 释放通讯
     */
    void realseMedia();

    /**
     * 邀請通話
     * @param toUid
     * @param tcpCallback
     */
    void inviteMediaChat(String toUid,  JBusiCallback tcpCallback);

    /**
     * 获取当前通话信息
     * @return
     */
    MediaChatEntry getCurrentEntry();

    /**
     * enable video
     * @param callId
     * @param enable
     * @param tcpCallback
     */
    void updateMediaChatVideo(String callId, boolean enable, JBusiCallback tcpCallback);

    /**
     * clean invoker data
     */
    void cleanCurrentCall();
}
