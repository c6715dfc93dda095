package com.dravivan.basePro.service.impl;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.util.Pair;

import com.dravivan.basePro.module.fhttp.FHttpCallback;
import com.dravivan.basePro.module.fhttp.FHttpProgressor;
import com.dravivan.basePro.module.fhttp.FHttpUtil;
import com.dravivan.basePro.module.fhttp.FileProgress;
import com.dravivan.basePro.module.file.FileParam;
import com.dravivan.basePro.module.file.FileType;
import com.dravivan.basePro.module.file.FileUpDownUtil;
import com.dravivan.basePro.service.BaseService;
import com.dravivan.basePro.service.ErrorCode;
import com.dravivan.basePro.service.Interface.IGroupService;
import com.dravivan.basePro.service.Interface.IImService;
import com.dravivan.basePro.service.Interface.IMessageExternHandle;
import com.dravivan.basePro.service.JBusiCallback;
import com.dravivan.basePro.service.JBusiNotifier;
import com.dravivan.basePro.service.JBusiService;
import com.dravivan.basePro.service.JTcpNotifier;
import com.dravivan.basePro.service.Resource;
import com.dravivan.basePro.service.database.ChatboxTable;
import com.dravivan.basePro.service.database.DatabaseManager;
import com.dravivan.basePro.service.database.GroupTable;
import com.dravivan.basePro.service.database.MessageTable;
import com.dravivan.basePro.service.database.UserTable;
import com.dravivan.basePro.service.database.simple.ChatBuffer;
import com.dravivan.basePro.service.entity.GroupEntity;
import com.dravivan.basePro.service.entity.ImMessage;
import com.dravivan.basePro.service.entity.Interface.IMessageInterface;
import com.dravivan.basePro.service.entity.Interface.MessageType;
import com.dravivan.basePro.service.entity.MessageSearchResult;
import com.dravivan.basePro.service.xml.msg.MessagePackage;
import com.dravivan.basePro.service.xml.msg.MessageParser;
import com.dravivan.basePro.util.HandlerUtil;
import com.dravivan.component.emoji.EmotionManager;
import com.dravivan.component.emoji.GifEmotion;
import com.dravivan.component.emoji.IEmotion;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.lanmenix.network.IRequestCallback;
import com.lanmenix.network.ResponseParam;
import com.lanmenix.util.CharacterUtil;
import com.lanmenix.util.DateUtil;
import com.lanmenix.util.FileUtil;
import com.lanmenix.util.LogUtil;
import com.rm.sdk.ReqParam;
import com.rm.sdk.RspParam;
import com.rm.sdk.Sdk_define_im;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 即时通信
 */
public class ImService extends BaseService implements JTcpNotifier,IRequestCallback,FHttpProgressor,FHttpCallback,IImService {

    /**
     * Values of the "t" field inside the JSON body of "other" messages; the first three are also
     * passed to creatOtherMessageBody when sending, while the reward values are only read on
     * receipt in updateMessageType.
     */
    private static final int TYPE_GIF = 1;
    private static final int TYPE_ORG_SHARE_TO_CHAT = 2;
    private static final int TYPE_ORG_GIFT_CHAT_LOG = 3;

    private static final int TYPE_GET_REWARD = 20;
    private static final int TYPE_GET_ARTICLE_REWARD = 21;

    /**
     * Incoming messages waiting for the batch writer; every read and write happens while holding
     * this object's monitor, the same lock startBatchHanlder and poster use.
     */
    private List<IMessageInterface> cacheMsgs = new ArrayList<IMessageInterface>();

    /**
     * Every stored, sent or batch-written message is passed to each handler in this list, in list
     * order; the constructor puts a ChatBoxMessageExternHandle in it.
     */
    private List<IMessageExternHandle> mMssageExternHandles = new ArrayList<IMessageExternHandle>();

    /**
     * True while a poster chain is scheduled on the main handler, so startBatchHanlder schedules
     * at most one chain at a time.
     */
    private boolean batched = false;

    /**
     * Static list of GIF emotion vids, filled on the first isSupportId call and not rebuilt after
     * that.
     */
    private static List<Integer> suportv = null;

    /**
     * Counts consecutive poster runs that found the cache empty; at 10 the chain stops, which is
     * about 20 seconds of quiet at 2000 ms per run.
     */
    private int batchTime = 0;

    /**
     * File ids whose download failed; downloadFile skips any id found here, and this class only
     * adds entries.
     */
    Map<String, Integer> mErrorFileDownIds = new HashMap<>();

    /**
     * 消息落地
     */
    MessageTable mMessageTable;

    /**
     * The message table is created here, so every method can use mMessageTable straight after
     * construction, before init is called.
     */
    public ImService() {
        mMessageTable = new MessageTable();
        mMssageExternHandles.add(new ChatBoxMessageExternHandle());
    }

    /**
     * Registers a receiver on the application context for the exchange-goods action, so a
     * broadcast of that action becomes a stored local message in the chat with id "20".
     */
    @Override
    public void init(Context appContext) {
        BroadcastReceiver handleMessageReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                LogUtil.d("handleMessageReceiver: action:"+action);
                if (action.equals("com.dravivan.intent.action.EXCHANGE_GOODS_SUCCESS")){
                    // The message comes from sender 20 into chat "20" with message type 0 and
                    // carries a fixed notice text; its timestamp is the wall-clock time when the
                    // broadcast arrives.
                    ImMessage message = new ImMessage(20,
                            String.valueOf(20), 0,
                            "您的积分兑换申请已提交，客服会在指定日期内处理，请耐心等待",
                            System.currentTimeMillis());
                    message.setChatType(1);
                    message.setReadStatus(0);
                    LogUtil.d("handleMessageReceiver: "+message.toString());
                    handleLocalMessage(message);
                }
            }
        };
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.dravivan.intent.action.EXCHANGE_GOODS_SUCCESS");
        LogUtil.d("ykb","registerReceiver");
        appContext.registerReceiver(handleMessageReceiver,intentFilter);
    }

    /**
     * Unlike handleMessage, this inserts without checking whether the message id already exists,
     * then runs the extern handlers and notifies listeners and the package broadcast.
     */
    public void handleLocalMessage(IMessageInterface message){
        LogUtil.d("ykb","handleLocalMessage "+message.toString());
        this.mMessageTable.insertMessage(message);
        this.externaHandleMessage(message);
        this.notifyMessage(message, 6361856);
    }

    /**
     * This method and the ones down to queryUnreadmessageCount hand their arguments straight to
     * MessageTable with no extra logic.
     */
    @Override
    public void delMessageByChatId(String toChatId,int chatType) {
        mMessageTable.delMessageByChatId(toChatId,chatType);
    }

    @Override
    public void queryMessageByChatId(String chatId, List<IMessageInterface> msgs,
                                     int offset,
                                     int chatType) {
        mMessageTable.queryMessageByChatId(chatId, msgs, offset, chatType);
    }

    @Override
    public void queryMessageByChatId(String chatId, List<IMessageInterface> msgs, int offset, String condition, int messageType,
                                     int chatType) {
        mMessageTable.queryMessageByChatId(chatId,msgs,offset,condition,messageType,chatType);
    }

    @Override
    public void queryPicturesByChatId(String chatId, List<String> files,int chatType) {
        mMessageTable.queryPicturesByChatId(chatId, files,chatType);
    }

    @Override
    public void setMessageReadByChatId(String chatId,int chatType){
        mMessageTable.setMessageReadByChatId(chatId,chatType);
    }

    @Override
    public void queryMessageByCondition(String condition, List<MessageSearchResult> rt,int messageType) {
        mMessageTable.queryMessageByCondition(condition, rt, messageType);
    }

    //清空聊天记录
    @Override
    public void delMessages() {
        mMessageTable.delMessage();
    }

    @Override
    public int queryUnreadmessageCount() {
        return this.mMessageTable.queryUnreadmessageCount();
    }

    /**
     * Cuts the text into chunks of at most 300 characters and sends each one as its own word
     * message. For example, 650 characters give (650-1)/300+1 = 3 chunks of 300, 300 and 50. An
     * empty string gives (0-1)/300+1 = 1, because Java integer division truncates toward zero, so
     * one empty message is still sent. A null content throws on length().
     */
    @Override
    public void sendWordMessage(String content, String chatId, int chatType, JBusiCallback callback) {
        long timestamp = DateUtil.currentTime();

        int MaxLen = 300;
        int count = (content.length() - 1) / MaxLen + 1;
        for (int i = 0; i < count; i++) {
            // The timestamp goes up by one before each chunk, so chunks sent from the same base
            // time still get distinct, increasing timestamps and keep their order.
            timestamp += 1;

            int slen = MaxLen;
            // Only the last chunk is shorter; its length is what is left after the full chunks,
            // for example 650 - 2*300 = 50.
            if (i == count - 1) {
                slen = content.length() - i * MaxLen;
            }

            String sc = content.substring(i * MaxLen, i * MaxLen + slen);
            IMessageInterface msg = new ImMessage(ServiceManager.getInstance().getIAuthService().getSelfId(),
                    chatId, 0, sc, timestamp);
            msg.setChatType(chatType);
            this.sendWordMessageImpl(msg, callback, false);
        }
    }

    /**
     * Shared send path for text-like messages. When message receipts are on it hands the whole job
     * to sendReceiptWordMessageImpl. Otherwise it picks a command id from the chat type and
     * message type, builds the XML body and marks the message 10. A first send stores the message
     * through onSendMessage and gives the result to onReqSendMsg. A resend (reSend true) does the
     * same bookkeeping inline, without the callback. Both paths end by writing the status to the
     * table.
     */
    public void sendWordMessageImpl(IMessageInterface msg, JBusiCallback callback, boolean reSend) {
        if (Resource.hasMessageReceipt()){
            sendReceiptWordMessageImpl(msg, callback, reSend);
            return;
        }

        // Chat type 2 is the group case (cleanGroupData deletes groups under that type). A message
        // type not listed in either switch leaves cid at 0, and the request is still sent with it.
        int cid = 0;
        if (2 == msg.getChatType()) {
            switch (msg.getMsgtype()) {
                case MessageType.TYPE_WORD:
                case MessageType.TYPE_SYSTEM_WELCOME_ADD_GROUP:
                    cid = 5;
                    break;
                case MessageType.TYPE_LOCATION:
                    cid = 23;
                    break;
                case MessageType.TYPE_OTHER:
                case MessageType.TYPE_CLIENT_GIF:
                case MessageType.TYPE_SHARE_TO_CHAT:
                    cid = 45;
                    break;
            }
        } else {
            switch (msg.getMsgtype()) {
                case MessageType.TYPE_WORD:
                    cid = 1;
                    break;
                case MessageType.TYPE_LOCATION:
                    cid = 22;
                    break;
                case MessageType.TYPE_OTHER:
                case MessageType.TYPE_CLIENT_GIF:
                case MessageType.TYPE_SHARE_TO_CHAT:
                case MessageType.TYPE_GIFT_CHAT_LOG:
                    cid = 43;
                    break;
            }
        }

        ReqParam param = getReqParam(cid);
        // GIF messages use their own XML builder, which also gets the "msg_tip_gif_notfiy"
        // resource string; every other type uses createSendXml.
        if (msg.getMsgtype() == MessageType.TYPE_CLIENT_GIF) {
            param.setParam(MessagePackage.createSendGifXml(msg,
                    CharacterUtil.getStringWithName(ServiceManager.getInstance().getContext(), "msg_tip_gif_notfiy")));
        } else {
            param.setParam(MessagePackage.createSendXml(msg));
        }

        msg.setStatus(10);
        // Only a first send inserts the row; a resend reuses the row already stored, so inserting
        // again would create a duplicate.
        if(!reSend){
            this.onSendMessage(msg);
        }
        // A return above 1 is treated as a request sequence number. It is the key the reply
        // handlers use to find this message again through getParam.
        int ret = JBusiService.getInstance().asyncRequest(param, this);
        if(!reSend){
            // The function id joins a base with the command id, for example cid 5 gives 0x610100 |
            // 5 = 0x610105; replies use the 0x610200 base instead.
            this.onReqSendMsg(msg, ret, 97, callback, 0x610100 | cid);
        }else{
            // For a resend, a sequence above 1 stores the message under that key so the reply can
            // find it; any other return marks it 2 at once, and listeners are told in both cases.
            if (ret > 1) {
                msg.setStatus(4);
                params.put(ret, msg);
            } else {
                msg.setStatus(2);
            }

            this.notifyMessageStatus(msg);
        }
        // Runs for both first sends and resends, so the stored status always matches the one just
        // set in memory.
        this.mMessageTable.setMessageStatusbyMsgId(msg.getMessageId(), msg.getStatus(), DateUtil.currentTime());
    }

    /**
     * Same steps as sendWordMessageImpl, but with the receipt command ids (47/51, 64/65, 70/71 for
     * single/group). Replies to these ids are routed in callback(ResponseParam) through the
     * RECEIPT constants.
     */
    public void sendReceiptWordMessageImpl(IMessageInterface msg, JBusiCallback callback, boolean reSend) {
        int cid = 0;
        if (2 == msg.getChatType()) {
            switch (msg.getMsgtype()) {
                case MessageType.TYPE_WORD:
                case MessageType.TYPE_SYSTEM_WELCOME_ADD_GROUP:
                    cid = 51;
                    break;
                case MessageType.TYPE_LOCATION:
                    cid = 65;
                    break;
                case MessageType.TYPE_OTHER:
                case MessageType.TYPE_CLIENT_GIF:
                case MessageType.TYPE_SHARE_TO_CHAT:
                    cid = 71;
                    break;
            }
        } else {
            switch (msg.getMsgtype()) {
                case MessageType.TYPE_WORD:
                    cid = 47;
                    break;
                case MessageType.TYPE_LOCATION:
                    cid = 64;
                    break;
                case MessageType.TYPE_OTHER:
                case MessageType.TYPE_CLIENT_GIF:
                case MessageType.TYPE_SHARE_TO_CHAT:
                case MessageType.TYPE_GIFT_CHAT_LOG:
                    cid = 70;
                    break;
            }
        }

        ReqParam param = getReqParam(cid);
        if (msg.getMsgtype() == MessageType.TYPE_CLIENT_GIF) {
            param.setParam(MessagePackage.createSendGifXml(msg,
                    CharacterUtil.getStringWithName(ServiceManager.getInstance().getContext(), "msg_tip_gif_notfiy")));
        } else {
            param.setParam(MessagePackage.createSendXml(msg));
        }

        msg.setStatus(10);
        if(!reSend){
            this.onSendMessage(msg);
        }
        int ret = JBusiService.getInstance().asyncRequest(param, this);
        if(!reSend){
            this.onReqSendMsg(msg, ret, 97, callback, 0x610100 | cid);
        }else{
            if (ret > 1) {
                msg.setStatus(4);
                params.put(ret, msg);
            } else {
                msg.setStatus(2);
            }

            this.notifyMessageStatus(msg);
        }
        this.mMessageTable.setMessageStatusbyMsgId(msg.getMessageId(), msg.getStatus(), DateUtil.currentTime());
    }

    /**
     * Builds a message of type 5 from the given content; sendWordMessageImpl then picks the
     * location command id for it through its switch.
     */
    @Override
    public void sendLocationMessage(String content, String chatId, int chatType,
                                    JBusiCallback callback) {
        long timestamp = DateUtil.currentTime();

        IMessageInterface msg = new ImMessage(ServiceManager.getInstance().getIAuthService().getSelfId(), chatId,
                5, content, timestamp);
        msg.setChatType(chatType);
        this.sendWordMessageImpl(msg, callback, false);
    }

    /**
     * The GIF body is built with TYPE_GIF. The local file name is "<content>_<vNo>.gif", for
     * example "smile" and 3 give "smile_3.gif", which is the same pattern updateMessageType builds
     * from a received body, so both sides point at the same file.
     */
    @Override
    public void sendGifMessage(String content, int vNo, String tipContent, String chatId, int chatType, JBusiCallback callback) {
        long timestamp = DateUtil.currentTime();

        IMessageInterface msg = new ImMessage(ServiceManager.getInstance().getIAuthService().getSelfId(), chatId,
                MessageType.TYPE_CLIENT_GIF, MessagePackage.creatOtherMessageBody(ImService.TYPE_GIF, vNo, content, tipContent), timestamp);
        msg.setPhotoRadio(content + "_" + vNo + ".gif");
        msg.setChatType(chatType);

        this.sendWordMessageImpl(msg, callback, false);
    }

    /**
     * The body holds only the gift-log type marker with value 0; the message takes the normal text
     * send path.
     */
    @Override
    public void sendGiftMessage(String chatId, int chatType, JBusiCallback callback) {
        long timestamp = DateUtil.currentTime();

        IMessageInterface msg = new ImMessage(ServiceManager.getInstance().getIAuthService().getSelfId(), chatId,
                MessageType.TYPE_GIFT_CHAT_LOG, MessagePackage.creatOtherMessageBody(ImService.TYPE_ORG_GIFT_CHAT_LOG, 0), timestamp);
        msg.setChatType(chatType);

        this.sendWordMessageImpl(msg, callback, false);
    }

    /**
     * First phase of a media send. The message is created with the file name up to its first dot
     * as a temporary id, for example "abc.jpg" gives "abc", so the name must contain a dot or
     * substring throws. It is stored with status 12 and then a server file id is requested. The
     * upload and the real send happen later, in handleGetFileId and
     * handleInstantMessageFileUploadResult.
     */
    @Override
    public void sendMediaMessage(FileParam initParam, String chatId, int chatType, JBusiCallback callback) {
        String initPath = initParam.getFileName();
        String initId = initPath.substring(0, initPath.indexOf("."));
        IMessageInterface msg = new ImMessage(ServiceManager.getInstance().getIAuthService().getSelfId(), chatId,
                convertFileTypeMessageType(initParam.getFileType()), initId, DateUtil.currentTime());
        msg.setChatType(chatType);
        // File type 1 takes the picture branch, which needs the aspect ratio and dimensions; every
        // other type keeps only a duration.
        if (initParam.getFileType() == 1) {
            String photoRadio = FileUtil.getPhotoRadio(initParam.getFileName());
            msg.setPhotoRadio(photoRadio);
            msg.setPicWidth(initParam.getPicW());
            msg.setPicHeight(initParam.getPicH());
        } else {
            msg.setDuration(initParam.getDuration());
        }

        msg.setStatus(12);
        this.onSendMessage(msg);

        // When the request goes out and a callback is present, the callback is called at once and
        // the flow continues. With no callback the method returns here, before onReqSend and the
        // status write.
        int ret = getMediaFileId(initParam, msg, callback);
        if (ret > 1) {
            msg.setStatus(12);
            if (callback != null) {
                callback.callback(msg, 97, 6357257, 0);
            } else {
                return;
            }
        } else {
            msg.setStatus(2);
        }
        this.onReqSend(msg, ret, 97, callback, 6357257);
        this.mMessageTable.setMessageStatusbyMsgId(msg.getMessageId(), msg.getStatus(), DateUtil.currentTime());
    }

    /**
     * Sends the file-id request and, when a sequence number comes back, stores the message
     * together with its FileParam as a Pair under that key. handleGetFileId depends on that Pair
     * to continue the upload, and the callback is stored under the same key.
     */
    private int getMediaFileId(FileParam initParam, IMessageInterface msg, JBusiCallback callback) {
        ReqParam param = getReqParam(Sdk_define_im.CID_IM_GETUPFILEID);

        String str = MessagePackage.createGetFileId();
        param.setParam(str);

        int ret = JBusiService.getInstance().asyncRequest(param, this);
        if (ret > 1) {
            Pair<IMessageInterface, FileParam> pair = Pair.create(msg, initParam);
            this.params.put(ret, pair);
            this.callbacks.put(ret, callback);
        }
        return ret;
    }

    /**
     * Last phase of a media send, after the upload has finished. It picks a command id and body by
     * chat type (2 group, 1 single) and media type; video reuses the audio body builder. Any other
     * chat or message type falls back to cid 2 with an empty body. When a sequence number comes
     * back and there is no callback, which is how the upload handler calls it, the method returns
     * before onReqSend and notifyMessageStatus.
     */
    public void sendMediaMessageImpl(IMessageInterface msg, JBusiCallback callback) {
        int cid = 2;
        String senddata = "";
        if (2 == msg.getChatType()) {
            switch (msg.getMsgtype()) {
                case MessageType.TYPE_PICTURE:
                    cid = 6;
                    senddata = MessagePackage.createPhotoSendData(msg);
                    break;
                case MessageType.TYPE_AUDIO:
                    cid = 7;
                    senddata = MessagePackage.createAudioSendData(msg);
                    break;
                case MessageType.TYPE_VIDEO:
                    cid = 8;
                    senddata = MessagePackage.createAudioSendData(msg);
                    break;
            }
        } else if (1 == msg.getChatType()) {
            switch (msg.getMsgtype()) {
                case MessageType.TYPE_PICTURE:
                    cid = 2;
                    senddata = MessagePackage.createPhotoSendData(msg);
                    break;
                case MessageType.TYPE_AUDIO:
                    cid = 3;
                    senddata = MessagePackage.createAudioSendData(msg);
                    break;
                case MessageType.TYPE_VIDEO:
                    cid = 4;
                    senddata = MessagePackage.createAudioSendData(msg);
                    break;
            }
        }

        ReqParam param = getReqParam(cid);
        param.setParam(senddata);

        int ret = JBusiService.getInstance().asyncRequest(param, this);
        if (ret > 1) {
            msg.setStatus(4);
            this.params.put(ret, msg);
            if (callback != null) {
                callback.callback(msg, 97, 0x610100 | cid, 0);
            } else {
                return;
            }
        } else {
            msg.setStatus(2);
        }
        this.onReqSend(msg, ret, 97, callback, 0x610100 | cid);

        this.notifyMessageStatus(msg);
    }

    /**
     * Stamps the message with the current time and sends it again. Text-like types go through
     * sendWordMessageImpl with reSend true, so no second row is inserted. Pictures, audio and
     * video start over at the file-id request, so they are renamed and uploaded again. Any other
     * type is ignored.
     */
    @Override
    public void reSendMessage(IMessageInterface msg, JBusiCallback callback) {
        msg.setTimestamp(DateUtil.currentTime());
        switch (msg.getMsgtype()) {
            case MessageType.TYPE_WORD:
            case MessageType.TYPE_LOCATION:
            case MessageType.TYPE_CLIENT_GIF:
            case MessageType.TYPE_SHARE_TO_CHAT:
            case MessageType.TYPE_SYSTEM_WELCOME_ADD_GROUP:
            case MessageType.TYPE_OTHER:
                this.sendWordMessageImpl(msg, callback, true);
                break;
            case MessageType.TYPE_PICTURE:
            case MessageType.TYPE_AUDIO:
            case MessageType.TYPE_VIDEO:
                FileParam param = new FileParam();
                param.setFileType(convertMessageTypeFileType(msg.getMsgtype()));
                param.setDuration(msg.getDuration());
                // The message content is passed as the id, so the file name is rebuilt from
                // whatever id the content holds at this point.
                param.setFileName(getFileNameByMessageType(msg.getMsgtype(), msg.getMsgContent()));

                getMediaFileId(param, msg, callback);
                break;
            default:
                break;
        }
    }

    /**
     * Handles the reply to the file-id request, using the Pair stored under the reply's sequence
     * number. On success with a parsable body it saves the file id and key, renames the local file
     * to its id-based name, and makes the file id the message content with status 13. It then
     * updates the table and starts the upload, with this object receiving both progress and
     * result. A non-zero error or an unparsable body only reports NET_ERROR to the callback; the
     * message status is left as it was.
     */
    private void handleGetFileId(RspParam param) {
        JBusiCallback callback = getCallback(param.getSeq());
        // The cast matches the Pair that getMediaFileId stored under this same sequence number.
        @SuppressWarnings("unchecked")
        Pair<IMessageInterface, FileParam> pair = (Pair<IMessageInterface, FileParam>) this.getParam(param.getSeq());
        FileParam initParam = pair.second;
        if (param.getErrcode() == 0) {
            FileParam fparam = MessageParser.parseFileParam(param.getParam());
            if (fparam != null) {
                initParam.setFileId(fparam.getFileId());
                initParam.setFileKey(fparam.getFileKey());
                FileUtil.renameFile(initParam.getFileName(), initParam.getFileNameByFileId());
                pair.first.setMsgContent(fparam.getFileId());
                pair.first.setStatus(13);

                this.mMessageTable.updateFileId(pair.first.getMessageId(), initParam.getFileId());

                String uploadUrl = FileUpDownUtil.getUploadUrl(initParam.getFileId(), initParam.getFileType(), ServiceManager
                        .getInstance().getIAuthService().getSelfId(), initParam.getFileKey(), 1);
                String path = FileUtil.getFileByName(initParam.getFileNameByFileId()).getAbsolutePath();
                // The file is renamed before this line, so the path built from the id-based name
                // points at the file that now exists.
                FHttpUtil.getInstance().upload(initParam.getFileId(), path, uploadUrl, this, this);
                if (callback != null) {
                    callback.callback(pair.first, 97,
                            param.getCid() | 0x610200, 0);
                }
                return;
            }
        }

        if (callback != null) {
            callback.callback(pair.first, 97, param.getCid() | 0x610200, ErrorCode.NET_ERROR);
        }
    }

    @Override
    public void postIm() {
        ReqParam rparam = getReqParam(Sdk_define_im.CID_IM_POST);
        JBusiService.getInstance().asyncRequest(rparam, null);
    }

    /**
     * Only pushes whose module id is the IM module are handled; every other module is ignored
     * here.
     */
    @Override
    public void notify(RspParam param) {
        if (param.getMid() == Sdk_define_im.MID_IM) {
            this.handleIncomingMessage(param);
        }
    }

    /**
     * Turns a server push into a message. Command ids come in pairs that are parsed the same way
     * (1/10, 2/11, 3/12, 4/13, 22/24, 43/44, and the group forms 5/14, 6/15, 7/16, 8/17, 23/25,
     * 45/46). Group forms parse with true, drop one leading "0" from the chat id and set chat type
     * 2. Only group text (5/14) can also produce an @-mention notice, and 43–46 decide the real
     * type from the JSON body. An unknown cid or a body that fails to parse leaves message null,
     * so nothing is stored and no ack is sent.
     */
    private void handleIncomingMessage(RspParam param) {
        IMessageInterface notifyMsg = null;
        ImMessage message = null;
        int cid = param.getCid();
        switch (cid) {
            case 1:
            case 10:
                message = MessageParser.parseWordMessage(param.getParam(), false);
                break;
            case 2:
            case 11:
                message = MessageParser.parsePhotoMessage(param.getParam(), false);
                break;
            case 3:
            case 12:
                message = MessageParser.parseAudioMessage(param.getParam(), false);
                break;
            case 4:
            case 13:
                message = MessageParser.parseVideoMessage(param.getParam(), false);
                break;
            case 5:
            case 14:
                message = MessageParser.parseWordMessage(param.getParam(), true);
                if (message != null) {
                    message.setChatId(rmIdHead(message.getChatId()));
                    message.setChatType(2);

                    notifyMsg = this.createInstenceNotifyMsg(message);
                }
                break;
            case 6:
            case 15:
                message = MessageParser.parsePhotoMessage(param.getParam(), true);
                if (message != null) {
                    message.setChatId(rmIdHead(message.getChatId()));
                    message.setChatType(2);
                }
                break;
            case 7:
            case 16:
                message = MessageParser.parseAudioMessage(param.getParam(), true);
                if (message != null) {
                    message.setChatId(rmIdHead(message.getChatId()));
                    message.setChatType(2);
                }
                break;
            case 8:
            case 17:
                message = MessageParser.parseVideoMessage(param.getParam(), true);
                if (message != null) {
                    message.setChatId(rmIdHead(message.getChatId()));
                    message.setChatType(2);
                }
                break;
            case 22:
            case 24:
                message = MessageParser.parseLocationMessage(param.getParam(), false);
                break;
            case 23:
            case 25:
                message = MessageParser.parseLocationMessage(param.getParam(), true);
                if (message != null) {
                    message.setChatId(rmIdHead(message.getChatId()));
                    message.setChatType(2);
                }
                break;
            case 43:
            case 44:
                message = MessageParser.parseWordMessage(param.getParam(), false);
                if (message != null) {
                    this.updateMessageType(message);
                }
                break;
            case 45:
            case 46:
                message = MessageParser.parseWordMessage(param.getParam(), true);
                if (message != null) {
                    message.setChatId(rmIdHead(message.getChatId()));
                    message.setChatType(2);
                    this.updateMessageType(message);
                }
                break;
        }
        if (message != null) {
            // Every parsed push is stored with status 100, whether it is written now or by the
            // batch writer.
            message.setStatus(100);
            if (message != null) {

                // These cids are stored right away; all others are cached and stored in batches
                if (cid == 1 || cid == 2 || cid == 3 || cid == 4 || cid == 22 || cid == 43 ||
                        cid == 5 || cid == 6 || cid == 7 || cid == 8 || cid == 45 || cid == 23){

                    // The immediate path goes through handleMessage, which skips duplicate ids and
                    // notifies per message. Batched messages are only announced once, through the
                    // first message of each batch.
                    this.handleMessage(message);
                    if (notifyMsg != null) {
                        this.handleMessage(notifyMsg);
                    }

                } else {
                    // The lock is this object, the same one poster holds while it drains the cache
                    // on the main handler, so no message is lost between copying the list and
                    // clearing it.
                    synchronized (this) {
                        cacheMsgs.add(message);
                        if (notifyMsg != null) {
                            cacheMsgs.add(notifyMsg);
                        }
                    }
                    // Called after the lock is released; startBatchHanlder takes the same monitor
                    // itself and only schedules a chain if none is running.
                    startBatchHanlder();
                }


                // The ack is sent for every parsed push, whether stored now or cached. With
                // receipts on it also carries the receiver id and the send timestamp; both forms
                // echo the push's sequence number.
                if (Resource.hasMessageReceipt()){
                    this.ackMessage(param, message.getSenderId(), ServiceManager.getInstance().getIAuthService().getSelfId(), message.getTimestamp());
                }else{
                    this.ackMessage(param, message.getSenderId());
                }
            }
        }
    }

    /**
     * Reads "t", "v" and "w" from the JSON body. Type 1 with a vid known to EmotionManager becomes
     * a client GIF with file "<e.k>_<v>.gif", while an unknown vid falls through to TYPE_OTHER.
     * Type 2 becomes a share entity, type 3 takes the "g" text as content, and 20/21 become reward
     * entities. Content that is not JSON, or a reward body without "e", throws JSONException; this
     * is logged and the type stays as parsed.
     */
    private void updateMessageType(ImMessage message) {
        try{
            JSONObject jsonObject = new JSONObject(message.getMsgContent());
            int type = jsonObject.optInt("t");
            int vId = jsonObject.optInt("v");
            String w = jsonObject.optString("w");
            if (TYPE_GIF == type && isSupportId(vId)) {
                JSONObject obj = jsonObject.optJSONObject("e");
                message.setPhotoRadio(obj.optString("k") + "_" + vId + ".gif");
                message.setMsgType(MessageType.TYPE_CLIENT_GIF);
            } else if (TYPE_ORG_SHARE_TO_CHAT == type) {
                message.setShareToChatEntity(MessageParser.parseShareContent(jsonObject.optJSONObject("e").optString("k"), w));
                message.setMsgType(MessageType.TYPE_SHARE_TO_CHAT);
            } else if (ImService.TYPE_ORG_GIFT_CHAT_LOG == type){
                message.setMsgContent(jsonObject.optString("g"));
                message.setMsgType(MessageType.TYPE_GIFT_CHAT_LOG);
            } else if (TYPE_GET_REWARD == type){
                message.setRewardTopicEntity(MessageParser.parseRewardTopicContent(jsonObject.getJSONObject("e").optString("k")));
                message.setMsgType(MessageType.TYPE_WIN_REWARD);
            } else if (TYPE_GET_ARTICLE_REWARD == type){
                message.setRewardArticleEntity(MessageParser.parseRewardArticleContent(jsonObject.getJSONObject("e").optString("k")));
                message.setMsgType(MessageType.TYPE_WIN_ARTICLE_REWARD);

            } else {
                message.setMsgType(MessageType.TYPE_OTHER);
            }
        }catch(JSONException e){
            LogUtil.d(TAG, e);
        }
    }

    /**
     * Removes only one leading zero, for example "012" gives "12" and "0012" gives "012"; a null
     * id throws.
     */
    private String rmIdHead(String chatId) {
        return chatId.startsWith("0") ? chatId.substring(1) : chatId;
    }

    /**
     * The first call fills the static list from the GifEmotion entries of
     * EmotionManager.getGiflist(); later calls only search that list.
     */
    private boolean isSupportId(int vId) {
        if (suportv == null) {
            suportv = new ArrayList<Integer>();
            List<IEmotion> list = EmotionManager.getGiflist();
            for (IEmotion iEmotion : list) {
                if (iEmotion instanceof GifEmotion){
                    GifEmotion emotion = (GifEmotion) iEmotion;
                    suportv.add(emotion.getVid());
                }
            }
        }
        return suportv.contains(vId);
    }

    private IMessageInterface createInstenceNotifyMsg(IMessageInterface message) {
        IMessageInterface notifyMsg = null;

        if ((message.getMsgContent().contains("@all") || message.getMsgContent().contains("@" + ServiceManager.getInstance().getIAuthService().getSelfName()))) {
            if (UserTable.getInstance().existInUser(message.getSenderId())) {
                String content;
                GroupEntity group = GroupTable.getInstance().queryGroupEntry(message.getChatId());
                if (group != null && !TextUtils.isEmpty(group.getGroupName())) {
                    content = String.format(Locale.getDefault(), "%s:%s", group.getGroupName(), message.getMsgContent());
                }else{
                    content = String.format(Locale.getDefault(), "%s", message.getMsgContent());
                }

                notifyMsg = new ImMessage(message.getSenderId(), String.valueOf(message.getSenderId()),
                        0, content, DateUtil.currentTime());
                ((ImMessage)notifyMsg).setReadStatus(0);
                notifyMsg.setStatus(100);
                ((ImMessage)notifyMsg).setMsgType(MessageType.TYPE_CLIENT_AT);
            }
        }

        return notifyMsg;
    }

    /**
     * An ack reuses the push's module id, command id and sequence number, with request type 0
     * rather than the -1 that getReqParam sets, and is sent with no callback.
     */
    private void ackMessage(RspParam param, int fromId) {
        ReqParam rparam = new ReqParam();
        rparam.setMid(param.getMid());
        rparam.setCid(param.getCid());
        rparam.setSeq(param.getSeq());
        LogUtil.d(TAG, "ackSeq" + (int) param.getSeq());
        rparam.setReqType(0);
        rparam.setParam(MessagePackage.createAck(fromId));
        rparam.setLen(0);

        JBusiService.getInstance().asyncRequest(rparam, null);
    }

    private void ackMessage(RspParam param, int fromId, int receiverId, long sendTimestamp) {
        ReqParam rparam = new ReqParam();
        rparam.setMid(param.getMid());
        rparam.setCid(param.getCid());
        rparam.setSeq(param.getSeq());
        LogUtil.d(TAG, "ackSeq" + (int) param.getSeq());
        rparam.setReqType(0);
        rparam.setParam(MessagePackage.createAck(fromId, receiverId, sendTimestamp));
        rparam.setLen(0);

        JBusiService.getInstance().asyncRequest(rparam, null);
    }

    /**
     * Routes replies to requests this class sent: single-chat sends, group sends and the file-id
     * request each have their own handler, and other command ids are ignored.
     */
    @Override
    public void callback(ResponseParam rspParam) {
        RspParam param = new RspParam(rspParam);
        if (param.getMid() == Sdk_define_im.MID_IM) {
            switch (param.getCid()) {
                case Sdk_define_im.CID_IM_TEXTMSG:
                case Sdk_define_im.CID_IM_PICMSG:
                case Sdk_define_im.CID_IM_VOICEMSG:
                case Sdk_define_im.CID_IM_VIDEOMSG:
                case Sdk_define_im.CID_IM_LOCATION:
                case Sdk_define_im.CID_IM_PUSH_OTHER_MSG:
                case Sdk_define_im.CID_IM_RECEIPT_TEXTMSG:
                case Sdk_define_im.CID_IM_RECEIPT_LOCATION:
                case Sdk_define_im.CID_IM_RECEIPT_PUSH_OTHER_MSG:
                    this.handleInstanceMsgRsp(param);
                    break;
                case Sdk_define_im.CID_IM_GTEXTMSG:
                case Sdk_define_im.CID_IM_GPICMSG:
                case Sdk_define_im.CID_IM_GVOICEMSG:
                case Sdk_define_im.CID_IM_GVIDEOMSG:
                case Sdk_define_im.CID_IM_GLOCATION:
                case Sdk_define_im.CID_IM_PUSH_G_OTHER_MSG:
                case Sdk_define_im.CID_IM_RECEIPT_GTEXTMSG:
                case Sdk_define_im.CID_IM_RECEIPT_GLOCATION:
                case Sdk_define_im.CID_IM_RECEIPT_PUSH_G_OTHER_MSG:
                    this.handleGMsgRsp(param);
                    break;
                case Sdk_define_im.CID_IM_GETUPFILEID:
                    this.handleGetFileId(param);
                    break;
            }
        }
    }

    /**
     * The reply is matched to its message through the sequence number stored at send time. Error
     * code 0 gives status 1 and anything else gives 2, in memory and in the table, before
     * listeners and the stored callback are told.
     */
    private void handleInstanceMsgRsp(RspParam param) {
        JBusiCallback callback = this.getCallback(param.getSeq());
        IMessageInterface msg = (IMessageInterface) this.getParam(param.getSeq());
        if (param.getErrcode() == 0) {
            msg.setStatus(1);
            this.mMessageTable.setMessageStatusbyMsgId(msg.getMessageId(), 1, DateUtil.currentTime());
        } else {
            msg.setStatus(2);
            this.mMessageTable.setMessageStatusbyMsgId(msg.getMessageId(), 2, DateUtil.currentTime());
        }
        this.notifyMessageStatus(msg);

        this.onReqHandle(97, callback, param, 0x610200
                | param.getCid(), msg);
    }

    /**
     * Error codes 33 and 19 mean the group is handled as closed. For group type 0 the group, its
     * chat box entry and its messages are deleted; for type 100 the meeting status is set to 1 and
     * its messages are marked read. The UI close-group notice goes out for any group type. The
     * message status is then updated, and the callback receives the message id instead of the
     * message.
     */
    private void handleGMsgRsp(RspParam param) {
        JBusiCallback callback = this.getCallback(param.getSeq());
        IMessageInterface msg = (IMessageInterface) this.getParam(param.getSeq());

        if (param.getErrcode() == 33 || param.getErrcode() == 19){
            int groupType = GroupTable.getInstance().queryGroupTpye(msg.getChatId());
            if(groupType == 0){
                this.cleanGroupData(msg.getChatId());
            }else if(groupType == 100){
                ChatboxTable.getInstance().updateMeetingStatus(msg.getChatId(), 1);
                (new MessageTable()).setMessageReadByChatId(msg.getChatId(), 100);
            }
            this.notifyUI(IGroupService.SERVICE_ID, msg.getChatId(), IGroupService.FUNC_ID_CLOSE_GROUP);
        }

        this.updateMessageStatus(msg, param);
        this.notifyMessageStatus(msg);
        this.onReqHandle(97, callback, param,
                0x610200 | param.getCid(), msg.getMessageId());
    }

    /**
     * Same status rule as the single-chat reply: error code 0 gives 1 and anything else gives 2,
     * written to both the message and the table.
     */
    private void updateMessageStatus(IMessageInterface msg, RspParam param) {
        if (param.getErrcode() == 0) {
            msg.setStatus(1);
            this.mMessageTable.setMessageStatusbyMsgId(msg.getMessageId(), 1, DateUtil.currentTime());
        } else {
            msg.setStatus(2);
            this.mMessageTable.setMessageStatusbyMsgId(msg.getMessageId(), 2, DateUtil.currentTime());
        }
    }

    /**
     * Deletes the group record, then its chat box entry and its messages, both under chat type 2.
     */
    private void cleanGroupData(String groupId) {
        GroupTable.getInstance().delGroupById(groupId);
        ServiceManager.getInstance().getChatBoxService().delChatById(groupId, 2);
        this.mMessageTable.delMessageByChatId(groupId, 2);
    }

    @Override
    public int queryUnreadMessageCountByChatId(String chatId, int chatType) {
        return this.mMessageTable.queryUnreadMessageCountByChatId(chatId, chatType);
    }

    /**
     * True for the single and group text, picture, audio, video and location command ids; 43 and
     * 45 are left out, although handleIncomingMessage stores them at once.
     */
    public boolean isMsgNotify(byte cid) {
        return (cid == 1
                || cid == 2
                || cid == 3
                || cid == 4
                || cid == 22
                || cid == 5
                || cid == 6
                || cid == 7
                || cid == 8
                || cid == 23);
    }

    @Override
    public void publicProgress(String fileId, int progress) {
        this.notifyFileUploadProgress(fileId, progress);
    }

    /**
     * Downloads the file whose server id is in the message content. Ids recorded in
     * mErrorFileDownIds are skipped, so a failed file is not fetched again while this instance
     * lives. The result arrives in callback(boolean, String, int) with upload false.
     */
    @Override
    public void downloadFile(IMessageInterface msg) {
        if (!mErrorFileDownIds.containsKey(msg.getMsgContent())) {
            String url = FileUpDownUtil.getDownloadUrl(msg.getMsgContent(),
                    convertMessageTypeFileType(msg.getMsgtype()), "", 1);
            String fileName = getFileNameByMessageType(msg.getMsgtype(), msg.getMsgContent());
            String path = FileUtil.getFileByName(fileName).getAbsolutePath();

            FHttpUtil.getInstance().download(msg.getMsgContent(), path, url, this, this, false);
        }
    }

    @Override
    public boolean isDownloading(String fileid) {
       return FHttpUtil.getInstance().isDownloading(fileid);
    }

    /**
     * Result of an upload or download, matched to its message by file id; if no message is found,
     * nothing happens. A finished upload goes on to the send step. For downloads, a missing file
     * and any other error record the id as failed; a missing file only writes 103 to the table,
     * while other errors set 102 and notify. Success sets 104 in memory and notifies without a
     * table write.
     */
    @Override
    public void callback(boolean upload, String fileId, int errorDesc) {
        IMessageInterface message = mMessageTable.queryMessageByFileId(fileId);
        if (message != null){
            if(upload) {
                if (message != null) {
                    this.handleInstantMessageFileUploadResult(message, errorDesc);
                }
            } else {
                if (message != null) {
                    if (ErrorCode.DOWNLOAD_FILE_NOT_EXIST == errorDesc) {
                        mErrorFileDownIds.put(fileId, 1);
                        this.mMessageTable.setMessageStatusbyMsgId(fileId, 103,
                                DateUtil.currentTime());
                    } else if (errorDesc == 0) {
                        message.setStatus(104);
                        this.notifyMessageStatus(message);
                    } else {
                        mErrorFileDownIds.put(fileId, 1);
                        message.setStatus(102);
                        this.notifyMessageStatus(message);
                    }
                }
            }
        }
    }

    /**
     * On a good upload the table status becomes 17, progress 101 (past the normal 0–100) is sent
     * and the media message goes out with no callback. On failure progress -1 is sent and the
     * message is set to 2 in memory and in the table.
     */
    private void handleInstantMessageFileUploadResult(IMessageInterface message, int errorMsg) {
        if (errorMsg == 0) {
            this.mMessageTable.setMessageStatusbyMsgId(message.getMessageId(), 17, DateUtil.currentTime());
            LogUtil.d(message.getMsgContent() +" p=101");
            this.notifyFileUploadProgress(message.getMsgContent(), 101);
            this.sendMediaMessageImpl(message, null);
        } else {
            LogUtil.d(TAG, message.getMsgContent() + " errorMsg =" + Integer.toHexString(errorMsg));
            this.notifyFileUploadProgress(message.getMsgContent(), -1);
            message.setStatus(2);
            this.mMessageTable.setMessageStatusbyMsgId(message.getMessageId(), 2, DateUtil.currentTime());
            this.notifyMessageStatus(message);
        }
    }

    private void notifyFileUploadProgress(String fileId, int progress) {
        FileProgress fp = new FileProgress();
        fp.setFileId(fileId);
        fp.setProgress(progress);
        this.notifyUI(SERVICE_ID, fp, NOTIFY_ID_FILE_UDPROGRESS);
    }

    /**
     * Stores draft text for a chat through xUtils saveOrUpdate; a DbException is only logged, so
     * the caller never learns that the save failed.
     */
    @Override
    public void saveChatBuffer(String chatTo, String content) {
        DbUtils db = DatabaseManager.getInstance().getDbUtil();
        try {
            ChatBuffer chatBuffer = new ChatBuffer();
            chatBuffer.setContent(content);
            chatBuffer.setChatto(chatTo);
            db.saveOrUpdate(chatBuffer);
        } catch (DbException e) {
            LogUtil.d(TAG, "saveChatBuffer", e);
        }
    }

    /**
     * Returns the content of the first draft row whose chatto matches; with no row or a database
     * error it returns "", never null.
     */
    @Override
    public String getChatBuffer(String chatTo) {
        DbUtils db = DatabaseManager.getInstance().getDbUtil();
        try {
            ChatBuffer dbLog = db.findFirst(Selector.from(ChatBuffer.class)
                    .where("chatto", "=", chatTo));
            if (dbLog != null) {
                return dbLog.getContent();
            }
        } catch (DbException e) {
            LogUtil.e(TAG, "getChatBuffer", e);
        }

        return "";
    }

    /**
     * Maps the three media message types to their file types; any other message type becomes
     * FileType.TYPE_WORD.
     */
    public static int convertMessageTypeFileType(int msgType) {
        int fileType;
        switch (msgType) {
            case MessageType.TYPE_AUDIO:
                fileType = FileType.TYPE_AUDIO;
                break;
            case MessageType.TYPE_PICTURE:
                fileType = FileType.TYPE_PHOTO;
                break;
            case MessageType.TYPE_VIDEO:
                fileType = FileType.TYPE_VIDEO;
                break;
            default:
                fileType = FileType.TYPE_WORD;
                break;
        }

        return fileType;
    }

    /**
     * Reverse of convertMessageTypeFileType for the three media types; any other file type becomes
     * MessageType.TYPE_WORD.
     */
    public static int convertFileTypeMessageType(int fileType) {
        int msgType;
        switch (fileType) {
            case FileType.TYPE_AUDIO:
                msgType = MessageType.TYPE_AUDIO;
                break;
            case FileType.TYPE_PHOTO:
                msgType = MessageType.TYPE_PICTURE;
                break;
            case FileType.TYPE_VIDEO:
                msgType = MessageType.TYPE_VIDEO;
                break;
            default:
                msgType = MessageType.TYPE_WORD;
                break;
        }

        return msgType;
    }

    /**
     * Returns the local file name for an audio, picture or video id, and null for any other
     * message type.
     */
    public static String getFileNameByMessageType(int msgType, String fileId) {
        String audioName = null;
        switch (msgType) {
            case MessageType.TYPE_AUDIO:
                audioName = FileUtil.getAudioName(fileId);
                break;
            case MessageType.TYPE_PICTURE:
                audioName = FileUtil.getPhotoName(fileId);
                break;
            case MessageType.TYPE_VIDEO:
                audioName = FileUtil.getVideoName(fileId);
                break;
            default:
                break;
        }

        return audioName;
    }

    /**
     * Every outgoing request except acks starts here: IM module id, the given command id, request
     * type -1 and length 0.
     */
    private ReqParam getReqParam(int cid) {
        ReqParam param = new ReqParam();
        param.setMid(Sdk_define_im.MID_IM);
        param.setCid(cid);
        param.setReqType(-1);
        param.setLen(0);

        return param;
    }

    /**
     * 将收发的消息发送出去
     */
    private void sendMessageBroadcast(IMessageInterface message) {
        // Each stored or notified message is also broadcast within the app's own package, with the
        // product id and package name as extras; nothing is sent while the context is null.
        Context context = ServiceManager.getInstance().getContext();
        if (context != null) {
            Intent intent = new Intent("com.dravivan.basePro.service.ACTION_MESSAGE");

            intent.putExtra("EXTRA_PRODUCTID", Resource.PRODUCT_ID);
            intent.putExtra("EXTRA_INSTANTMESSAGE", message);
            intent.putExtra("EXTRA_PACKAGE_NAME", context.getPackageName());
            intent.setPackage(context.getPackageName());
            context.sendBroadcast(intent);
        }
    }

    /**
     * Synchronized on this object, like the cache, so two pushes arriving at once cannot start two
     * chains.
     */
    private synchronized void startBatchHanlder() {
        if (!batched) {
            batched = true;
            HandlerUtil.getMainHandler().postDelayed(poster, 2000);
        }
    }

    /**
     * Runs every 2000 ms on the main handler. It copies and clears the cache under the lock and
     * reschedules itself until 10 runs in a row find nothing. It then clears batched, and the next
     * cached push starts a new chain. The table write, the extern handlers and the notification
     * run after the lock is released, so new pushes can be cached meanwhile.
     */
    private Runnable poster = new Runnable() {
        @Override
        public void run() {
            List<IMessageInterface> imsgs = new ArrayList<IMessageInterface>();
            synchronized (ImService.this) {
                imsgs.addAll(cacheMsgs);
                cacheMsgs.clear();

                if (imsgs.isEmpty()) {
                    batchTime += 1;
                } else {
                    // Any run that finds messages resets the idle count, so the chain only ends
                    // after 10 empty runs in a row.
                    batchTime = 0;
                }

                if (batchTime < 10) {
                    HandlerUtil.getMainHandler().postDelayed(poster, 2000);
                } else {
                    batched = false;
                    batchTime = 0;
                }
            }

            // Called even with an empty list, so MessageTable.insertMessages and the handlers'
            // onReceiveMessages must accept one.
            mMessageTable.insertMessages(imsgs);
            externaHandleMessages(imsgs);
            if (!imsgs.isEmpty()) {
                // A whole batch causes one listener notification and one broadcast, both for its
                // first message only, using NOTIFY_ID_OFFLINE_MSG.
                notifyMessage(imsgs.get(0), NOTIFY_ID_OFFLINE_MSG);
            }
        }
    };

    /**
     * A message id that is already stored only gets its type updated, so a repeated push does not
     * add a second row; handlers and listeners are told in both cases.
     */
    @Override
    public void handleMessage(IMessageInterface message) {
        if (this.mMessageTable.isExist(message.getMessageId())) {
            mMessageTable.updateMsgType(message.getMessageId(), message.getMsgtype());
        } else {
            mMessageTable.insertMessage(message);
        }

        this.externaHandleMessage(message);
        this.notifyMessage(message, 6361856);
    }

    /**
     * Inserts the outgoing message and calls each handler's onSendMessage; both send paths call
     * this before the request goes out.
     */
    private void onSendMessage(IMessageInterface message) {
        mMessageTable.insertMessage(message);
        this.externaHandleSendMessage(message);
    }

    private void externaHandleMessage(IMessageInterface message) {
        for (int i = 0; i < mMssageExternHandles.size(); i++) {
            this.mMssageExternHandles.get(i).onReceiveMessage(message);
        }
    }

    private void externaHandleSendMessage(IMessageInterface message) {
        for (int i = 0; i < mMssageExternHandles.size(); i++) {
            this.mMssageExternHandles.get(i).onSendMessage(message);
        }
    }

    private void externaHandleMessages(List<IMessageInterface> msgs) {
        for (int i = 0; i < mMssageExternHandles.size(); i++) {
            this.mMssageExternHandles.get(i).onReceiveMessages(msgs);
        }
    }

    /**
     * Tells every notifier registered for NOTIFY_ID_MSG_SEND_STATUS; send paths, reply handlers
     * and download results use this after changing a message's status.
     */
    private void notifyMessageStatus(IMessageInterface message) {
        List<JBusiNotifier> notifierList = this.getNotifierList(NOTIFY_ID_MSG_SEND_STATUS);
        if (notifierList != null) {
            for (int i = 0; i < notifierList.size(); i++) {
                notifierList.get(i).notify(message, SERVICE_ID, NOTIFY_ID_MSG_SEND_STATUS);
            }
        }
    }

    /**
     * The listener list is always the one registered under 6361856, whatever notifyId is; notifyId
     * is only passed on to the listeners.
     */
    private void notifyMessage(IMessageInterface message, int notifyId) {
        List<JBusiNotifier> notifyList = this.getNotifierList(6361856);
        if (notifyList != null) {
            for (int i = 0; i < notifyList.size(); i++) {
                notifyList.get(i).notify(message, 97, notifyId);
            }
        }

        this.sendMessageBroadcast(message);
    }

    /**
     * When the request got a sequence number, the message is stored under it with status 4; a
     * callback is then called at once and onReqSend follows, while with no callback the method
     * returns. Otherwise the status is 2 and onReqSend still runs.
     */
    private void onReqSendMsg(IMessageInterface msg, int ret, int serviceId, JBusiCallback callback, int funcIdCcCommDetail) {
        if (ret > 1) {
            msg.setStatus(4);
            this.params.put(ret, msg);
            if (callback != null) {
                callback.callback(msg, 97, funcIdCcCommDetail, 0);
            } else {
                return;
            }
        } else {
            msg.setStatus(2);
        }

        this.onReqSend(msg, ret, serviceId, callback, funcIdCcCommDetail);
    }

    /**
     * For each id, stores a message from that user in that user's chat, with the text of the
     * "add_friend_agree_tip" string resource looked up by name. Integer.valueOf throws for an id
     * that is not a number, and nothing happens when the list is null or empty or the context is
     * null.
     */
    @Override
    public void handleNewFriendMsg(List<String> addIds) {
        if (addIds != null && !addIds.isEmpty()) {
            Context context = ServiceManager.getInstance().getContext();
            if (context != null) {

                int resId = context.getResources().getIdentifier("add_friend_agree_tip", "string",
                        context.getPackageName());
                String msgContent = context.getString(resId);

                for (int i = 0; i < addIds.size(); i++) {
                    String chatId = addIds.get(i);

                    ImMessage msg = new ImMessage(Integer.valueOf(chatId),
                            chatId, 0, msgContent, DateUtil.currentTime());
                    msg.setReadStatus(0);

                    this.handleMessage(msg);
                }
            }
        }
    }

    /**
     * The body uses the share type 2, which a receiving client's updateMessageType turns into
     * TYPE_SHARE_TO_CHAT; it goes out on the normal text send path.
     */
    @Override
    public void reqShareOrgContentToChat(String content, int vNo, String tipContent, String chatId, int chatType, JBusiCallback callback) {
        long timestamp = DateUtil.currentTime();

        IMessageInterface msg = new ImMessage(ServiceManager.getInstance().getIAuthService().getSelfId(), chatId,
                MessageType.TYPE_SHARE_TO_CHAT, MessagePackage.creatOtherMessageBody(ImService.TYPE_ORG_SHARE_TO_CHAT, vNo, content, tipContent), timestamp);
        msg.setChatType(chatType);

        this.sendWordMessageImpl(msg, callback, false);
    }

    @Override
    public void delMessageByMsgId(String msgId) {
        mMessageTable.delMessageById(msgId);
    }
}
