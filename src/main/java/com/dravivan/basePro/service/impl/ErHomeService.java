/*
 * Sends the community module's requests and turns the replies into entities for callers. The
 * requests cover comment counts, discussions, hot questions, orders, live sessions, messages,
 * contacts, articles, topics, collections, points, boot images, events and score exchange. Each
 * request method builds a ReqParam through getReqParam, writes a JSON body, passes it to the
 * JBusiService singleton with this object as listener, and reports the send result through
 * onReqSend under a function id. Replies arrive through notify or callback, are filtered by module
 * id and handed to invokeMethod; the @InjectHandle methods look up the caller's callback by
 * sequence number, parse the body on a zero error code, and finish with onReqHandle under the
 * function id the send used. Order and points pushes have no waiting caller and go out through
 * notifyUI, while topic creation and commenting with attachments upload files before sending.
 */
package com.dravivan.basePro.service.impl;

import android.annotation.TargetApi;
import android.os.Build;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.dravivan.basePro.module.file.FileParam;
import com.dravivan.basePro.service.ApiCallback;
import com.dravivan.basePro.service.BaseService;
import com.dravivan.basePro.service.Interface.IErHomeService;
import com.dravivan.basePro.service.JBusiCallback;
import com.dravivan.basePro.service.JBusiService;
import com.dravivan.basePro.service.earhome.entities.remote.reqparam.ReqExchangeGoodsSubmit;
import com.dravivan.basePro.service.earhome.entities.remote.rspparam.ExchangeGoods;
import com.dravivan.basePro.service.earhome.utils.GsonUtils;
import com.dravivan.basePro.service.earhome.utils.JsonUtils;
import com.dravivan.basePro.service.entity.AppointedEntity;
import com.dravivan.basePro.service.entity.BootImageEntity;
import com.dravivan.basePro.service.entity.CommentsNumEntity;
import com.dravivan.basePro.service.entity.ContactEntity;
import com.dravivan.basePro.service.entity.HotAskDetailEntity;
import com.dravivan.basePro.service.entity.HotAskEntity;
import com.dravivan.basePro.service.entity.IntegralDetailEntity;
import com.dravivan.basePro.service.entity.IntegralPushEntity;
import com.dravivan.basePro.service.entity.MessageEntity;
import com.dravivan.basePro.service.entity.MyLiveEntity;
import com.dravivan.basePro.service.entity.NearbyShopServiceEntry;
import com.dravivan.basePro.service.entity.NewsEventsEntity;
import com.dravivan.basePro.service.entity.RecomTopicEntity;
import com.dravivan.basePro.service.entity.SendComEntity;
import com.dravivan.basePro.service.entity.TopicEntity;
import com.dravivan.basePro.service.entity.orgnaize.IAttachPubEntity;
import com.dravivan.basePro.service.entity.orgnaize.TopicCreateEntity;
import com.dravivan.basePro.service.json.ErHomeParser;
import com.dravivan.basePro.service.json.ErzhijiaParser;
import com.dravivan.basePro.service.person.PersonOrganizeContent;
import com.dravivan.basePro.service.person.PersonTopContentJsonParser;
import com.dravivan.config.ConfigRuntime;
import com.lanmenix.network.ResponseParam;
import com.lanmenix.util.InjectHandle;
import com.lanmenix.util.LogUtil;
import com.rm.sdk.ReqParam;
import com.rm.sdk.RspParam;
import com.rm.sdk.Sdk_define_erhome;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements IErHomeService on top of BaseService; getCallback, onReqSend, onReqHandle, notifyUI
 * and invokeMethod are inherited and used by every request and handler here.
 */
public class ErHomeService extends BaseService implements IErHomeService{

    /**
     * Used only by the long reqExchangeGoodsSubmit overload to serialize its request object; every
     * other request body is assembled by hand with String.format.
     */
    private Gson gson = new Gson();

    public ErHomeService() {
    }

    /**
     * Entry for messages that already arrive as RspParam; anything whose module id is not
     * MID_ERHOME is dropped, so other modules' traffic never reaches invokeMethod through this
     * path.
     */
    @Override
    public void notify(RspParam param) {
        if (param.getMid() == Sdk_define_erhome.MID_ERHOME) {
            invokeMethod(param);
        }
    }

    /**
     * Same module filter as notify, but the network-layer ResponseParam is first wrapped in an
     * RspParam so both paths give invokeMethod the same type.
     */
    @Override
    public void callback(ResponseParam rspParam) {
        RspParam param = new RspParam(rspParam);
        if (param.getMid() == Sdk_define_erhome.MID_ERHOME) {
            invokeMethod(param);
        }
    }

    /**
     * Escapes a value for placement between the double quotes the format strings already write.
     * JSONObject.quote returns the value wrapped in quotes with special characters escaped, and
     * the substring drops those outer quotes. For example a"b becomes "a\"b" from quote and a\"b
     * after trimming, so the body stays valid JSON. An empty string stays empty, and a null value
     * returns null, which String.format then prints as the text null.
     */
    private static String escapeJson(String value) {
        if (value == null) {
            return null;
        }
        String quoted = JSONObject.quote(value);
        return quoted.substring(1, quoted.length() - 1);
    }

    /**
     * Common start of every request built here: it fixes the module id to MID_ERHOME and takes the
     * command id from the caller. The body is attached afterwards with setParam, and methods that
     * never call setParam send whatever ReqParam holds by default.
     */
    private ReqParam getReqParam(byte cid) {
        ReqParam param = new ReqParam();
        param.setMid(Sdk_define_erhome.MID_ERHOME);
        param.setCid(cid);
        param.setReqType(-1);
        param.setLen(0);
        return param;
    }

    @Override
    public void reqNumServices(String _articleId, JBusiCallback _callBack) {
        ReqParam _param = getReqParam(Sdk_define_erhome.CID_ERHOME_COMMEND_NUM);

        // The article id goes under "aid", so an article id of 12 gives {"aid":"12"}.
        _param.setParam(String.format(Locale.getDefault(),
                "{\"aid\":\"%s\"}",
                escapeJson(_articleId)));

        // asyncRequest returns an int that onReqSend receives along with the caller's callback and
        // a function id; the same two steps recur in the request methods below, and each handler
        // reports back under the matching function id.
        int _ret = JBusiService.getInstance().asyncRequest(_param, this);
        onReqSend(_ret, 81, _callBack, 5308417);
    }

    /**
     * Reply handler for the comment count. Only a zero error code is parsed. On any other code the
     * entity stays null, and onReqHandle still receives the response param with its error code.
     */
    @InjectHandle(cid = 1)
    private void handleForCallback(RspParam param) {
        JBusiCallback callback = getCallback(param.getSeq());
        CommentsNumEntity _commentsNumEntity = null;
        if (param.getErrcode() == 0) {
            _commentsNumEntity = ErHomeParser.parserCommentsNumEntity(param.getParam());
        }
        onReqHandle(81, callback, param, 5308417, _commentsNumEntity);
    }

    @Override
    public void reqDiscussServices(String _orgId, String _orgName, String _articleId, String _article, int _id, String _commentId, JBusiCallback _callBack) {
        ReqParam _param = getReqParam(Sdk_define_erhome.CID_ERHOME_DISCUSS);

        // Body keys are a org id, b org name, c article id, e article text, f the numeric id and g
        // comment id, with no "d". Every value is quoted, so an id of 7 goes out as "f":"7", a
        // string rather than a JSON number.
        _param.setParam(String.format(Locale.getDefault(),
                "{\"a\":\"%s\",\"b\":\"%s\",\"c\":\"%s\",\"e\":\"%s\",\"f\":\"%d\",\"g\":\"%s\"}",
                escapeJson(_orgId),
                escapeJson(_orgName),
                escapeJson(_articleId),
                escapeJson(_article),
                _id,
                escapeJson(_commentId)));

        int _ret = JBusiService.getInstance().asyncRequest(_param, this);
        onReqSend(_ret, 81, _callBack, 5308418);
    }

    /**
     * Reply handler for a posted discussion comment; on a zero error code the body becomes a
     * SendComEntity, otherwise null is reported.
     */
    @InjectHandle(cid = 2)
    private void handleForCallbackDiscuss(RspParam param) {
        JBusiCallback callback = getCallback(param.getSeq());
        SendComEntity _sendComEntity = null;
        if (param.getErrcode() == 0) {
            _sendComEntity = ErHomeParser.parserSendComEntity(param.getParam());
        }
        onReqHandle(81, callback, param, 5308418, _sendComEntity);
    }

    @Override
    public void reqHotAskServices(String _words, long _time, JBusiCallback _callBack) {
        ReqParam _param = getReqParam(Sdk_define_erhome.CID_ERHOME_HOT_ASK);

        // The search words go under "c" and the time under "i". %d sits inside quotes, so a time
        // of 1500 is sent as "i":"1500".
        _param.setParam(String.format(Locale.getDefault(),
                "{\"c\":\"%s\",\"i\":\"%d\"}",
                escapeJson(_words), _time));

        int _ret = JBusiService.getInstance().asyncRequest(_param, this);
        onReqSend(_ret, 81, _callBack, 5308421);
    }

    /**
     * The caller receives the list of HotAskEntity.A items taken from the parsed entity's getA,
     * not the wrapper entity itself.
     */
    @InjectHandle(cid = 5)
    private void handleForCallbackHotAsk(RspParam param) {
        JBusiCallback callback = getCallback(param.getSeq());
        List<HotAskEntity.A> _hotAskList = null;
        if (param.getErrcode() == 0) {
            HotAskEntity _hotAskEntity = ErHomeParser.parserHotAskEntity(param.getParam());
            if (_hotAskEntity == null) return;

            _hotAskList = _hotAskEntity.getA();
        }
        onReqHandle(81, callback, param, 5308421, _hotAskList);
    }

    /*获取热门详情请求*/
    @Override
    public void reqHotAskDetailServices(String _contentId, JBusiCallback _callBack) {
        ReqParam _param = getReqParam(Sdk_define_erhome.CID_ERHOME_HOT_ASK_DETAIL);

        // The content id is the only field, escaped under "i".
        _param.setParam(String.format(Locale.getDefault(),
                "{\"i\":\"%s\"}",
                escapeJson(_contentId)));

        int _ret = JBusiService.getInstance().asyncRequest(_param, this);
        onReqSend(_ret, 81, _callBack, 5308424);
    }


    /**
     * Reply handler for a hot question's detail; the whole body is parsed into a
     * HotAskDetailEntity when the error code is zero.
     */
    @InjectHandle(cid = 8)
        private void handleForCallbackHotAskDetail(RspParam param) {
        JBusiCallback callback = getCallback(param.getSeq());
        HotAskDetailEntity _hotAskEntityDetail = null;
        if (param.getErrcode() == 0) {
            _hotAskEntityDetail = ErHomeParser.parserHotAskDetailEntity(param.getParam());
        }
        onReqHandle(81, callback, param, 5308424, _hotAskEntityDetail);
    }


    @Override
    public void reqOrderDetail(int _page, long _phone, JBusiCallback _callBack) {
        ReqParam _param = getReqParam(Sdk_define_erhome.CID_ERHOME_ORDER_DETAIL);

        // Page and phone both go out as quoted decimal text, so page 2 and phone 42 give
        // {"i":"2","m":"42"}.
        _param.setParam(String.format(Locale.getDefault(),
                "{\"i\":\"%d\",\"m\":\"%d\"}",
                _page, _phone));

        int _ret = JBusiService.getInstance().asyncRequest(_param, this);
        onReqSend(_ret, 81, _callBack, 5308425);
    }

    /**
     * Reply handler for order detail; the body is parsed into an AppointedEntity on a zero error
     * code.
     */
    @InjectHandle(cid = 9)
    private void handleOrderDetail(RspParam param) {
        JBusiCallback callback = getCallback(param.getSeq());
        AppointedEntity _entity = null;
        if (param.getErrcode() == 0) {
            _entity = ErHomeParser.parserOrderDetailEntity(param.getParam());
        }
        onReqHandle(81, callback, param, 5308425, _entity);
    }

    /**
     * Handler not paired with a request method in this class, so there is no callback lookup and
     * no onReqHandle. The pushed time is compared with the time stored in ConfigRuntime under the
     * service manager's context.
     */
    @InjectHandle(cid = 6)
    private void handleOrderPush(RspParam param) {
        long _time = ErHomeParser.parserOrderTimeEntity(param.getParam());
        long _timeOld = ConfigRuntime.getInstance().getOrderPushTime(ServiceManager.getInstance().getContext());

        // The comparison is >= rather than >. With a stored time of 100, a push of 100 or 120
        // stores the new time, sets configOrderPush to true and notifies the UI with no payload,
        // while a push of 90 changes nothing.
        if (_time >= _timeOld) {
            ConfigRuntime.getInstance().configOrderPushTime(ServiceManager.getInstance().getContext(), _time);
            ConfigRuntime.getInstance().configOrderPush(ServiceManager.getInstance().getContext(), true);

            notifyUI(81, null, 5308422);
        }
    }

    @Override
    public void reqOrderAck(long _time, long _phone) {
        ReqParam _param = getReqParam(Sdk_define_erhome.CID_ERHOME_ORDER_ASK);

        // The acknowledgement carries the order time under "t" and the phone under "m". It is sent
        // with a null listener and without onReqSend, so this class tracks no callback for it.
        _param.setParam(String.format(Locale.getDefault(),
                "{\"t\":\"%d\",\"m\":\"%d\"}",
                _time, _phone));

        JBusiService.getInstance().asyncRequest(_param, null);
    }

    @Override
    public void reqLiveIsStart(String _chatId, JBusiCallback _callBack) {
        ReqParam _param = getReqParam(Sdk_define_erhome.CID_ERHOME_LIVE_IS_START);

        // The chat id is the only field, escaped under "i".
        _param.setParam(String.format(Locale.getDefault(),
                "{\"i\":\"%s\"}",
                escapeJson(_chatId)));

        int _ret = JBusiService.getInstance().asyncRequest(_param, this);
        onReqSend(_ret, 81, _callBack, 5308432);
    }

    /**
     * Reply handler for whether a live session started. The caller gets the -1 default when the
     * error code is non-zero, and otherwise whatever parserLiveIsStart returns.
     */
    @InjectHandle(cid = 16)
    private void handleReqLiveIsStart(RspParam param) {
        JBusiCallback callback = getCallback(param.getSeq());
        int _result = -1;
        if (param.getErrcode() == 0) {
            _result = ErHomeParser.parserLiveIsStart(param.getParam());
        }
        onReqHandle(81, callback, param, 5308432, _result);
    }

    @Override
    public void reqLiveList(long _time, JBusiCallback _callBack) {
        ReqParam _param = getReqParam(Sdk_define_erhome.CID_ERHOME_LIVE_LIST);

        // One quoted timestamp under "t", for example {"t":"0"} for a time of 0.
        _param.setParam(String.format(Locale.getDefault(),
                "{\"t\":\"%d\"}",
                _time));

        int _ret = JBusiService.getInstance().asyncRequest(_param, this);
        onReqSend(_ret, 81, _callBack, 5308433);
    }

    /**
     * Reply handler for the live list; the caller gets the MyLiveEntity.A list from getA, not the
     * wrapper.
     */
    @InjectHandle(cid = 17)
    private void handleReqLiveList(RspParam param) {
        JBusiCallback callback = getCallback(param.getSeq());
        List<MyLiveEntity.A> _list = null;
        if (param.getErrcode() == 0) {
            MyLiveEntity _entity = ErHomeParser.parserLiveList(param.getParam());
            if (_entity == null) {
                return;
            }

            _list = _entity.getA();
            if (_list == null) return;
        }
        onReqHandle(81, callback, param, 5308433, _list);
    }

    @Override
    public void reqMessageHome(long _time, JBusiCallback _callBack) {
        ReqParam _param = getReqParam(Sdk_define_erhome.CID_ERHOME_MESSAGE_HOME);

        // Same single-timestamp body as reqLiveList, sent under the message command id.
        _param.setParam(String.format(Locale.getDefault(),
                "{\"t\":\"%d\"}",
                _time));

        int _ret = JBusiService.getInstance().asyncRequest(_param, this);
        onReqSend(_ret, 81, _callBack, 5308434);
    }

    /**
     * Reply handler for the message home list; it reports the MessageEntity.A list taken from the
     * parsed entity.
     */
    @InjectHandle(cid = 18)
    private void handleReqMessageHome(RspParam param) {
        JBusiCallback _callBack = getCallback(param.getSeq());
        List<MessageEntity.A> _list = null;

        if (param.getErrcode() == 0) {
            MessageEntity _entity = ErHomeParser.parserMessageHome(param.getParam());
            if (_entity == null) {
                return;
            }

            _list = _entity.getA();
            if (_list == null) return;
        }

        onReqHandle(81, _callBack, param, 5308434, _list);
    }

    @Override
    public void reqAddContact(String _phone, JBusiCallback _callBack) {
        ReqParam _param = getReqParam(Sdk_define_erhome.CID_ERHOME_ADD_CONTACT);

        // The phone number is sent as escaped text under "phone", not as a number.
        _param.setParam(String.format(Locale.getDefault(),
                "{\"phone\":\"%s\"}",
                escapeJson(_phone)));

        int _ret = JBusiService.getInstance().asyncRequest(_param, this);
        onReqSend(_ret, 81, _callBack, 5308435);
    }

    /**
     * Reply handler for adding a contact; it reports the ContactEntity.A list from the parsed
     * entity.
     */
    @InjectHandle(cid = 19)
    private void hanldeReqAddContact(RspParam _param) {
        JBusiCallback _callBack = getCallback(_param.getSeq());
        List<ContactEntity.A> _list = null;

        if (_param.getErrcode() == 0) {
            ContactEntity _entity = ErHomeParser.parserContact(_param.getParam());
            if (_entity == null) {
                return;
            }

            _list = _entity.getA();
            if (_list == null) return;
        }

        onReqHandle(81, _callBack, _param, 5308435, _list);
    }

    @Override
    public void reqHomeArticle(long _time, String _words, int _searchType, int _index, JBusiCallback _callBack) {
        ReqParam _param = getReqParam(Sdk_define_erhome.CID_ERHOME_HOME_ARTICLE);

        // Only the words are escaped text; the time, search type and index are quoted decimals. A
        // time of 0, words x, type 1 and index 2 give {"t":"0","i":"x","a":"1","b":"2"}.
        _param.setParam(String.format(Locale.getDefault(),
                "{\"t\":\"%d\",\"i\":\"%s\",\"a\":\"%d\",\"b\":\"%d\"}",
                _time, escapeJson(_words), _searchType, _index));

        int _ret = JBusiService.getInstance().asyncRequest(_param, this);
        onReqSend(_ret, 81, _callBack, 5308436);
    }

    /**
     * Parses with PersonTopContentJsonParser rather than ErHomeParser. If that parser throws
     * JSONException, the trace is printed, the list stays null and null is still reported through
     * onReqHandle.
     */
    @InjectHandle(cid = 20)
    private void handleReqHomeArticle(RspParam _param) {
        JBusiCallback _callBack = getCallback(_param.getSeq());

        List<PersonOrganizeContent> list = null;

        if (_param.getErrcode() == 0) {
            try {
                list = PersonTopContentJsonParser.praserContent(_param.getParam());
                if (list == null) return;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        onReqHandle(81, _callBack, _param, 5308436, list);
    }

    @Override
    public void reqTopicCreateWithGetFileId(final TopicCreateEntity _entity, final JBusiCallback _callBack) {
        // Two-step topic creation: BackPubHelper first uploads the entity's attachments. Only
        // onFileUpLoadOver acts, and the name and status updates are ignored.
        BackPubHelper negativePub = new BackPubHelper();

        negativePub.uploadIAttachPubEntityFile(_entity, new BackPubHelper.IFileUploadCallBack() {
            @Override
            public void onFileNameUpdate(String fileId, String newName, String fileName) {

            }

            @Override
            public void onFileStatusUpdate(String fileId, int uploadOk) {

            }

            @Override
            public void onFileUpLoadOver(int code, IAttachPubEntity attachPubEntity) {
                // Code 0 leads to the topic request, built from the entity's title, content, file
                // id, tag and hide flag, plus the attachment file ids collected by
                // getAttachsPhoto.
                if (code == 0x00) {
                    reqCreateTopic(_entity.getTopicTitle(),
                            _entity.getTopicContent(),
                            _entity.getFileId(),
                            getAttachsPhoto(_entity.getAttachs()),
                            _entity.getTopicTag(),
                            _entity.getHide(),
                            _callBack
                    );
                } else {
                    // On any other code no topic request is sent. The caller gets a null result
                    // with -113 under the same function id reqCreateTopic uses; with no callback,
                    // only a debug line is logged.
                    if (_callBack != null) {
                        _callBack.callback(null, 81, 5308437, -113);
                    } else {
                        LogUtil.d("onFileUpLoadOver error");
                    }
                }
            }
        });
    }

    /**
     * The JSONArray constructor taking an array is available from API level 19 (KitKat), which
     * this annotation declares.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    @Override
    public void reqCreateTopic(String _title, String _describe, String _fileId, String[] _picArray, String _tag, int hide, JBusiCallback _callBack) {
        ReqParam _param = getReqParam(Sdk_define_erhome.CID_ERHOME_TOPIC_CREATE);

        try {
            // An empty or null title and file id are replaced by "", and a null picture array by
            // "[]", so those keys always hold text. The description and tag are not defaulted and
            // go through escapeJson as given.
            String titlt = "";
            String fileId = "";
            String _image = "[]";
            if (!TextUtils.isEmpty(_title)) {
                titlt = _title;
            }
            if (!TextUtils.isEmpty(_fileId)) {
                fileId = _fileId;
            }
            if (_picArray != null) {
                // JSONArray builds from the string array, so {"p1","p2"} becomes ["p1","p2"]. It
                // is written unquoted under "e", so the server gets a JSON array rather than a
                // string.
                _image = new JSONArray(_picArray).toString();
            }

            _param.setParam(String.format(Locale.getDefault(),
                    "{\"b\":\"%s\",\"c\":\"%s\",\"d\":\"%s\",\"e\":%s,\"f\":\"%s\",\"j\":\"%d\"}",
                    escapeJson(titlt),
                    escapeJson(_describe),
                    escapeJson(fileId),
                    _image,
                    escapeJson(_tag),
                    hide)
            );
        } catch (JSONException e) {
            e.printStackTrace();
        }

        int _ret = JBusiService.getInstance().asyncRequest(_param, this);
        onReqSend(_ret, 81, _callBack, 5308437);
    }

    /**
     * Reply handler for topic creation: the result is the object under "a", serialized back to a
     * string. It stays "" when the error code is non-zero, when "a" is absent, or when "a" is not
     * an object, because getJSONObject then throws and the exception is caught.
     */
    @InjectHandle(cid = 21)
    private void handleReqCreateTopic(RspParam _param) {
        JBusiCallback _callBack = getCallback(_param.getSeq());
        String _result = "";

        // 判断请求是否有错
        if (_param.getErrcode() == 0) {
            try {
                JSONObject _json = new JSONObject(_param.getParam());
                if (_json.has("a")) {
                    JSONObject _jsonS = _json.getJSONObject("a");
                    _result = _jsonS.toString();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        onReqHandle(81, _callBack, _param, 5308437, _result);
    }


    @Override
    public void reqTopicCommentWithGetFileId(final TopicCreateEntity _entity, final JBusiCallback _callBack, final UploadFileSuccess _callBacks) {
        // Comment counterpart of reqTopicCreateWithGetFileId: attachments are uploaded first, then
        // reqCommentTopic runs with the entity's topic id, content, file ids and parent id.
        BackPubHelper negativePub = new BackPubHelper();

        negativePub.uploadIAttachPubEntityFile(_entity, new BackPubHelper.IFileUploadCallBack() {
            @Override
            public void onFileNameUpdate(String fileId, String newName, String fileName) {

            }

            @Override
            public void onFileStatusUpdate(String fileId, int uploadOk) {

            }

            @Override
            public void onFileUpLoadOver(int code, IAttachPubEntity attachPubEntity) {
                if (code == 0x00) {
                    reqCommentTopic(_entity.getTopicId(),
                            _entity.getTopicContent(),
                            _entity.getFileId(),
                            getAttachsPhoto(_entity.getAttachs()),
                            _entity.getParentId(),
                            _callBack
                    );

                    // _callBacks hears about the upload right after the comment request is handed
                    // to asyncRequest, before any reply to that comment arrives.
                    _callBacks.upLoadFileSuccess(_entity);
                } else {
                    if (_callBack != null) {
                        // Same failure path as topic creation, but reported under the function id
                        // reqCommentTopic uses.
                        _callBack.callback(null, 81, 5308439, -113);
                    } else {
                        LogUtil.d("onFileUpLoadOver error");
                    }
                }
            }
        });
    }

    /**
     * Collects each FileParam's file id in list order, so two files with ids f1 and f2 give
     * {"f1","f2"}. An empty list gives null rather than an empty array. A null list throws inside
     * the try, is logged and also gives null, and both callers then send "[]".
     */
    public static String[] getAttachsPhoto(List<FileParam> _params) {
        String[] ss = null;

        try {
            List<String> _listFileId = new ArrayList<>();
            for (FileParam _param : _params) {
                _listFileId.add(_param.getFileId());
            }

            if (!_listFileId.isEmpty())
                ss = _listFileId.toArray(new String[_listFileId.size()]);
        } catch (Exception e) {
            LogUtil.e("error", e.toString());
        }

        return ss;
    }

    /**
     * Same API level 19 requirement as reqCreateTopic, for building the image array.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    @Override
    public void reqCommentTopic(long _topicId, String _comment, String _fileId, String[] _imageArray, long _parentId, JBusiCallback _callBack) {
        ReqParam _param = getReqParam(Sdk_define_erhome.CID_ERHOME_TOPIC_COMMENT);

        try {
            String fileId = "";
            String _image = "[]";
            if (!TextUtils.isEmpty(_fileId)) {
                fileId = _fileId;
            }
            if (_imageArray != null) {
                _image = new JSONArray(_imageArray).toString();
            }

            // The topic id "a" and parent id "e" are quoted decimals, "b" is the escaped comment,
            // "c" the file id ("" when empty) and "d" the unquoted image array. Topic 5, comment
            // hi, no file, no images and parent 0 give {"a":"5","b":"hi","c":"","d": [],"e":"0"}.
            _param.setParam(String.format(Locale.getDefault(),
                    "{\"a\":\"%d\",\"b\":\"%s\",\"c\":\"%s\",\"d\": %s,\"e\":\"%d\"}",
                    _topicId,
                    escapeJson(_comment),
                    escapeJson(fileId),
                    _image,
                    _parentId)
            );
        } catch (JSONException e) {
            e.printStackTrace();
        }

        int _ret = JBusiService.getInstance().asyncRequest(_param, this);
        onReqSend(_ret, 81, _callBack, 5308439);
    }

    /**
     * Reply handler for a topic comment; it reports the integer at a.c. The -2 default remains
     * when the error code is non-zero, or when "a" or "c" is absent or of the wrong type, since
     * both cases throw a JSONException that is caught here.
     */
    @InjectHandle(cid = 23)
    private void handleReqCommentTopic(RspParam _param) {
        JBusiCallback _callBack = getCallback(_param.getSeq());
        int _result = -2;

        if (_param.getErrcode() == 0) {
            try {
                JSONObject json = new JSONObject(_param.getParam());
                JSONObject jsonS = json.getJSONObject("a");
                _result = jsonS.getInt("c");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        onReqHandle(81, _callBack, _param, 5308439, _result);
    }

    @Override
    public void reqTopicList(long _time, String _words, JBusiCallback _callBack) {
        ReqParam _param = getReqParam(Sdk_define_erhome.CID_ERHOME_TOPIC_LIST);

        // The time is a quoted decimal under "t" and the search words are escaped under "i".
        _param.setParam(String.format(Locale.getDefault(),
                "{\"t\":\"%d\",\"i\":\"%s\"}",
                _time, escapeJson(_words)));

        int _ret = JBusiService.getInstance().asyncRequest(_param, this);
        onReqSend(_ret, 81, _callBack, 5308438);
    }

    /**
     * Reply handler for the topic list; it reports the TopicEntity.A list from parserTopic. The
     * published-topic and collected-topic handlers below repeat the same parsing.
     */
    @InjectHandle(cid = 22)
    private void handleReqListTopic(RspParam _param) {
        JBusiCallback _callBack = getCallback(_param.getSeq());
        List<TopicEntity.A> _topicList = null;

        if (_param.getErrcode() == 0) {
            TopicEntity _topicEntity = ErHomeParser.parserTopic(_param.getParam());
            if (_topicEntity == null) return;

            _topicList = _topicEntity.getA();
            if (_topicList == null) return;
        }

        onReqHandle(81, _callBack, _param, 5308438, _topicList);
    }


    @Override
    public void reqArticleToTopic(String _logo, String _title, String _orgName, String _linkUrl, String _sayContent, String _orgId, String _articleId, JBusiCallback _callback) {
        ReqParam _param = getReqParam(Sdk_define_erhome.CID_ERHOME_ARTICLE_SHARE_TOPIC);

        // Parameter order and key order differ: a is the logo, b the title, c the link URL, d the
        // accompanying text, e the org name, f the org id and g the article id. Keep these
        // pairings if parameters are reordered.
        _param.setParam(String.format(Locale.getDefault(),
                "{\"a\":\"%s\",\"b\":\"%s\",\"c\":\"%s\",\"d\":\"%s\",\"e\":\"%s\",\"f\":\"%s\",\"g\":\"%s\"}",
                escapeJson(_logo),
                escapeJson(_title),
                escapeJson(_linkUrl),
                escapeJson(_sayContent),
                escapeJson(_orgName),
                escapeJson(_orgId),
                escapeJson(_articleId)));

        int _ret = JBusiService.getInstance().asyncRequest(_param, this);
        onReqSend(_ret, 81, _callback, 5308441);
    }

    /**
     * Reply handler for sharing an article to a topic; it reports the int from
     * parserArticleToTpic, or -1 when the error code is non-zero.
     */
    @InjectHandle(cid = 25)
    private void handleReqArticleToTopic(RspParam _param) {
        JBusiCallback _callBack = getCallback(_param.getSeq());
        int _result = -1;

        if (_param.getErrcode() == 0) {
            _result = ErHomeParser.parserArticleToTpic(_param.getParam());
        }

        onReqHandle(81, _callBack, _param, 5308441, _result);
    }

    @Override
    public void reqRegisterIntegral(int _type, JBusiCallback _callback) {
        ReqParam _param = getReqParam(Sdk_define_erhome.CID_ERHOME_GET_INTEGRAL);

        // The integral type goes under "a" as a quoted decimal.
        _param.setParam(String.format(Locale.getDefault(),
                "{\"a\":\"%d\"}",
                _type));

        int _ret = JBusiService.getInstance().asyncRequest(_param, this);
        onReqSend(_ret, 81, _callback, 5308448);
    }

    /**
     * Passes the raw body string to the caller without parsing it and without checking the error
     * code.
     */
    @InjectHandle(cid = 32)
    private void handleRegisterIntegral(RspParam _param) {
        JBusiCallback _callBack = getCallback(_param.getSeq());

        String _result = _param.getParam();

        onReqHandle(81, _callBack, _param, 5308448, _result);
    }

    @Override
    public void reqGetTotalIntegral(JBusiCallback _callback) {
        // setParam is never called, so the request carries only what getReqParam set.
        ReqParam _param = getReqParam(Sdk_define_erhome.CID_ERHOME_GET_TOTAL_INTEGRAL);

        int _ret = JBusiService.getInstance().asyncRequest(_param, this);
        onReqSend(_ret, 81, _callback, 5308449);
    }

    /**
     * Reports the inner IntegralDetailEntity.A, which is null when the error code is non-zero or
     * the parser returns null.
     */
    @InjectHandle(cid = 33)
    private void handleReqGetTotalIntegral(RspParam _param) {
        JBusiCallback _callBack = getCallback(_param.getSeq());

        IntegralDetailEntity.A _detailA = null;

        if (_param.getErrcode() == 0) {
            IntegralDetailEntity _integralDetailEntity = ErHomeParser.parserIntegralDetail(_param.getParam());
            if (_integralDetailEntity != null) {
                _detailA = _integralDetailEntity.getA();
            }
        }

        onReqHandle(81, _callBack, _param, 5308449, _detailA);
    }

    /**
     * Points push handler with no callback: whatever parserIntegralPush returns, including null,
     * goes straight to notifyUI because nothing checks it.
     */
    @InjectHandle(cid = 34)
    private void handleIntegralPush(RspParam param) {
        IntegralPushEntity _integralPushEntity = ErHomeParser.parserIntegralPush(param.getParam());

        notifyUI(81, _integralPushEntity, 5308450);
    }

    @Override
    public void reqPublishTopic(long _time, int _uid, JBusiCallback _callback) {

        // The command id here is the literal 35 rather than a Sdk_define_erhome constant; the
        // handler below is annotated with cid 35.
        ReqParam _param = getReqParam((byte) 35);

        // Body keys are "t" for the time and "uId" for the user id, both quoted decimals.
        _param.setParam(String.format(Locale.getDefault(),
                "{\"t\":\"%d\",\"uId\":\"%d\"}",
                _time, _uid));

        int _ret = JBusiService.getInstance().asyncRequest(_param, this);
        onReqSend(_ret, 81, _callback, 5308451);
    }

    /**
     * Reply handler for published topics, with the same TopicEntity parsing as the topic list.
     */
    @InjectHandle(cid = 35)
    private void handleReqPublishTopic(RspParam _param) {

        JBusiCallback _callBack = getCallback(_param.getSeq());
        List<TopicEntity.A> _topicList = null;

        if (_param.getErrcode() == 0) {
            TopicEntity _topicEntity = ErHomeParser.parserTopic(_param.getParam());
            if (_topicEntity == null) return;

            _topicList = _topicEntity.getA();
            if (_topicList == null) return;
        }

        onReqHandle(81, _callBack, _param, 5308451, _topicList);
    }

    @Override
    public void reqCollectTopic(long _topicId, int _type, JBusiCallback _callback) {
        ReqParam _param = getReqParam(Sdk_define_erhome.CID_ERHOME_COLLECT_TOPIC);

        // Topic id and type as quoted decimals, so topic 9 with type 1 gives {"a":"9","b":"1"};
        // the judge and cancel requests below use the same shape.
        _param.setParam(String.format(Locale.getDefault(),
                "{\"a\":\"%d\",\"b\":\"%d\"}",
                _topicId, _type));

        int _ret = JBusiService.getInstance().asyncRequest(_param, this);
        onReqSend(_ret, 81, _callback, 5308452);
    }

    /**
     * Parses the reply with parserArticleToTpic without checking the error code, unlike most
     * handlers here; the judge and cancel handlers below do the same.
     */
    @InjectHandle(cid = 36)
    private void handleReqCollectTopic(RspParam _param) {

        JBusiCallback _callBack = getCallback(_param.getSeq());

        onReqHandle(81, _callBack, _param, 5308452,
                ErHomeParser.parserArticleToTpic(_param.getParam()));
    }

    @Override
    public void reqJudgeCollected(long _topicId, int _type, JBusiCallback _callback) {
        ReqParam _param = getReqParam(Sdk_define_erhome.CID_ERHOME_JUDGE_COLLECTED);

        _param.setParam(String.format(Locale.getDefault(),
                "{\"a\":\"%d\",\"b\":\"%d\"}",
                (_topicId), _type));

        int _ret = JBusiService.getInstance().asyncRequest(_param, this);
        onReqSend(_ret, 81, _callback, 5308453);
    }

    @InjectHandle(cid = 37)
    private void handleReqJudgeTopicCollected(RspParam _param) {
        JBusiCallback _callBack = getCallback(_param.getSeq());

        onReqHandle(81, _callBack, _param, 5308453,
                ErHomeParser.parserArticleToTpic(_param.getParam()));
    }

    @Override
    public void reqCancelTopic(long _topicId, int _type, JBusiCallback _callback) {
        ReqParam _param = getReqParam(Sdk_define_erhome.CID_ERHOME_CANCLE_COLLECT);

        _param.setParam(String.format(Locale.getDefault(),
                "{\"a\":\"%d\",\"b\":\"%d\"}",
                (_topicId), _type));

        int _ret = JBusiService.getInstance().asyncRequest(_param, this);
        onReqSend(_ret, 81, _callback, 5308454);
    }

    @InjectHandle(cid = 38)
    private void handleReqCancelTopic(RspParam _param) {
        JBusiCallback _callBack = getCallback(_param.getSeq());

        onReqHandle(81, _callBack, _param, 5308454,
                ErHomeParser.parserArticleToTpic(_param.getParam()));
    }

    @Override
    public void reqTopicCollectionList(long _time, JBusiCallback _callback) {
        ReqParam _param = getReqParam(Sdk_define_erhome.CID_ERHOME_COLLECTION_LIST);

        // One quoted timestamp under "t" for the collected-topic list.
        _param.setParam(String.format(Locale.getDefault(),
                "{\"t\":\"%d\"}",
                _time));

        int _ret = JBusiService.getInstance().asyncRequest(_param, this);
        onReqSend(_ret, 81, _callback, 5308455);
    }

    /**
     * Reply handler for collected topics, with the same TopicEntity parsing as the topic list.
     */
    @InjectHandle(cid = 39)
    private void handleReqCollectionTopicList(RspParam _param) {
        JBusiCallback _callBack = getCallback(_param.getSeq());
        List<TopicEntity.A> _topicList = null;

        if (_param.getErrcode() == 0) {

            TopicEntity _topicEntity = ErHomeParser.parserTopic(_param.getParam());
            if (_topicEntity == null) return;

            _topicList = _topicEntity.getA();
            if (_topicList == null) return;
        }

        onReqHandle(81, _callBack, _param, 5308455, _topicList);
    }

    @Override
    public void reqBootImage(int _deviceType, int _width, int _height, JBusiCallback _callback) {
        ReqParam _param = getReqParam(Sdk_define_erhome.CID_ERHOME_BOOT_IMAGE);

        // Device type, width and height as quoted decimals, so type 1 at 1080 by 1920 gives
        // {"a":"1","b":"1080","c":"1920"}.
        _param.setParam(String.format(Locale.getDefault(),
                "{\"a\":\"%d\",\"b\":\"%d\",\"c\":\"%d\"}",
                _deviceType, _width, _height));

        int _ret = JBusiService.getInstance().asyncRequest(_param, this);
        onReqSend(_ret, 81, _callback, 5308456);
    }

    /**
     * Reply handler for the boot image; it reports the inner BootImageEntity.A.
     */
    @InjectHandle(cid = 40)
    private void handleReqBootImage(RspParam _param) {
        JBusiCallback _callBack = getCallback(_param.getSeq());
        BootImageEntity.A _a = null;

        if (_param.getErrcode() == 0) {

            BootImageEntity _entity = ErHomeParser.parserBootImage(_param.getParam());
            if (_entity == null) return;

            _a = _entity.getA();
        }

        onReqHandle(81, _callBack, _param, 5308456, _a);
    }


    @Override
    public void reqOrgListRefresh(long _time, JBusiCallback callback) {
        ReqParam param = getReqParam(Sdk_define_erhome.CID_ERHOME_ORG_LIST);
        // The time goes under "i", not "t" as in the other timestamped requests.
        param.setParam(String.format(Locale.getDefault(),
                "{\"i\":\"%d\"}", _time));
        int ret = JBusiService.getInstance().asyncRequest(param, this);
        onReqSend(ret, 81, callback, 5308457);
    }

    /**
     * Uses ErzhijiaParser and reports getData() of its result on a zero error code, otherwise a
     * null list.
     */
    @InjectHandle(cid = 41)
    private void handleOrgList(RspParam param){
        JBusiCallback callback = getCallback(param.getSeq());
        List<NearbyShopServiceEntry.Data> _list = null;
        if (param.getErrcode() == 0) {
            _list = ErzhijiaParser.parserNearbyShopEntry(param.getParam()).getData();
        }

        onReqHandle(81, callback , param, 5308457, _list);
    }


    @Override
    public void reqGetEventsList(JBusiCallback _callback) {
        // No body is set; the request carries only the fields from getReqParam.
        ReqParam _param = getReqParam(Sdk_define_erhome.CID_ERHOME_EVENTS_LIST);

        int _ret = JBusiService.getInstance().asyncRequest(_param, this);
        onReqSend(_ret, 81, _callback, 5308464);
    }

    /**
     * Reply handler for the events list; on a zero error code it reports ErzhijiaParser's getA
     * list, otherwise null.
     */
    @InjectHandle(cid = 48)
    private void handleEventsList(RspParam param) {
        JBusiCallback callback = getCallback(param.getSeq());
        List<NewsEventsEntity.A> _list = null;
        if (param.getErrcode() == 0) {
            _list = ErzhijiaParser.parserNewsEventsEntry(param.getParam()).getA();
        }
        onReqHandle(81, callback , param, 5308464, _list);
    }

    @Override
    public void reqRecomTopic(int _page, JBusiCallback _callback) {
        ReqParam _param = getReqParam(Sdk_define_erhome.CID_ERHOME_RECOM_TOPIC);

        // The page number goes under "i" as a quoted decimal.
        _param.setParam(String.format(Locale.getDefault(),
                "{\"i\":\"%d\"}",
                _page));

        int _ret = JBusiService.getInstance().asyncRequest(_param, this);
        onReqSend(_ret, 81, _callback, 5308465);
    }

    /**
     * Reply handler for recommended topics; it reports the RecomTopicEntity.A list from the parsed
     * entity.
     */
    @InjectHandle(cid = 49)
    private void handleRecomTopic(RspParam param) {
        JBusiCallback _callBack = getCallback(param.getSeq());
        List<RecomTopicEntity.A> _recomTopicList = null;

        if (param.getErrcode() == 0) {
            RecomTopicEntity _recomTopicEntity = ErHomeParser.parserRecomTopic(param.getParam());
            if (_recomTopicEntity == null) return;

            _recomTopicList = _recomTopicEntity.getA();
            if (_recomTopicList == null) return;
        }

        onReqHandle(81, _callBack, param, 5308465, _recomTopicList);
    }


    @Override
    public void reqScoreExchangeList(long minTimestamp, ApiCallback<List<ExchangeGoods>> _callback) {
        ReqParam _param = getReqParam(Sdk_define_erhome.CID_GET_SCORE_EXCHANGE_LIST);

        // The timestamp goes under "i".
        _param.setParam(String.format(Locale.getDefault(),
                "{\"i\":\"%d\"}",
                minTimestamp));

        int _ret = JBusiService.getInstance().asyncRequest(_param, this);
        // Uses the named SERVICE_ID and FUNC_ID_ constants instead of the literals in the methods
        // above; each handler passes the same pair back.
        onReqSend(_ret, SERVICE_ID, _callback, FUNC_ID_SCORE_EXCHANGE);
    }

    /**
     * GsonUtils reads the list under "a" into ExchangeGoods objects, and the error code is not
     * checked first.
     */
    @InjectHandle(cid = 50)
    private void handleScoreExchangeList(RspParam param) {
        JBusiCallback _callBack = getCallback(param.getSeq());
        List<ExchangeGoods> exchangeGoodsList = GsonUtils.parseObjOutterList(param.getParam(), "a", ExchangeGoods.class);
        onReqHandle(SERVICE_ID, _callBack, param, FUNC_ID_SCORE_EXCHANGE, exchangeGoodsList);
    }

    @Override
    public void reqScoreDetail(String contentKey, ApiCallback<String> _callback) {
        ReqParam _param = getReqParam(Sdk_define_erhome.CID_SCORE_DETAIL);
        _param.setParam(String.format(Locale.getDefault(),
                "{\"a\":\"%s\"}", escapeJson(contentKey)));
        int _ret = JBusiService.getInstance().asyncRequest(_param, this);
        onReqSend(_ret, SERVICE_ID, _callback, FUNC_ID_SCORE_DETAIL);
    }

    @InjectHandle(cid = 51)
    private void handleScoreDetail(RspParam param) {
        JBusiCallback _callBack = getCallback(param.getSeq());
        // The reported content is the string under "a" of the reply body.
        String content = JsonUtils.parseString(param.getParam(), "a");
        onReqHandle(SERVICE_ID, _callBack, param, FUNC_ID_SCORE_DETAIL, content);
    }

    @Override
    public void reqExchangeGoodsSubmit(int type, String nick, long userPhoneNum, String receiverName, Long phoneNum, String address, String alipayAccount, String otherRemarks, int goodsScore, String goodsName, ApiCallback<Void> _callback) {
        ReqParam _param = getReqParam(Sdk_define_erhome.CID_EXCHANGE_GOODS_SUBMIT);
        // The body comes from a ReqExchangeGoodsSubmit object serialized by Gson, so key names and
        // escaping follow that class, not a format string.
        ReqExchangeGoodsSubmit param = new ReqExchangeGoodsSubmit(
                type, nick, userPhoneNum, receiverName, phoneNum, address, alipayAccount, otherRemarks, goodsScore, goodsName);
        _param.setParam(gson.toJson(param));
        int _ret = JBusiService.getInstance().asyncRequest(_param, this);
        onReqSend(_ret, SERVICE_ID, _callback, FUNC_ID_EXCHANGE_GOODS_SUBMIT);
    }

    @Override
    public void reqExchangeGoodsSubmit(int type, String receiverName, Long phoneNum, String address, String alipayAccount,
                                       String otherRemarks, int goodsScore, String goodsName, ApiCallback<Void> _callback) {
        // Fills the nick and phone from the signed-in user's info, then delegates to the full
        // overload. Long.parseLong throws NumberFormatException when the stored cell phone is not
        // decimal digits, and nothing here catches it, so no request is sent in that case.
        String userNick = ServiceManager.getInstance().getIAuthService().getSelfInfo().getUserNickName();
        Long userPhoneNum = Long.parseLong(ServiceManager.getInstance().getIAuthService().getSelfInfo().getCellPhone());
        reqExchangeGoodsSubmit(type, userNick, userPhoneNum, receiverName, phoneNum, address, alipayAccount, otherRemarks, goodsScore, goodsName, _callback);
    }

    /**
     * Nothing is parsed; the caller gets null together with the response param.
     */
    @InjectHandle(cid = 52)
    private void handleExchangeGoodsSubmit(RspParam param) {
        JBusiCallback _callBack = getCallback(param.getSeq());
        onReqHandle(SERVICE_ID, _callBack, param, FUNC_ID_EXCHANGE_GOODS_SUBMIT, null);
    }

    @Override
    public void reqMyScore(ApiCallback<Integer> _callback) {
        ReqParam _param = getReqParam(Sdk_define_erhome.CID_MY_SCORE);
        // The body is set to an empty string here, whereas reqGetTotalIntegral and
        // reqGetEventsList never call setParam.
        _param.setParam("");
        int _ret = JBusiService.getInstance().asyncRequest(_param, this);
        onReqSend(_ret, SERVICE_ID, _callback, FUNC_ID_MY_SCORE);
    }

    @InjectHandle(cid = 53)
    private void handleMyScore(RspParam param) {
        JBusiCallback _callBack = getCallback(param.getSeq());
        // The score is the integer under "c" of the reply body.
        Integer mySocre = JsonUtils.parseInt(param.getParam(), "c");
        onReqHandle(SERVICE_ID, _callBack, param, FUNC_ID_MY_SCORE, mySocre);
    }

    /**
     * reqTopicCommentWithGetFileId notifies this with its entity once the uploads finish and the
     * comment request has been handed to asyncRequest.
     */
    public interface UploadFileSuccess{
        void upLoadFileSuccess(TopicCreateEntity entity);
    }

}
