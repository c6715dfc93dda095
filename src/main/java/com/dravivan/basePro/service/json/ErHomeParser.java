/*
 * Converts JSON response strings into objects. Most methods hand the whole string to Gson with a
 * target entity class, so the field names in each entity must match the response keys. A few
 * methods use org.json to pull a single number out of a fixed key. All methods are static and
 * share no state. A null input gives null for the entity methods, and 0 or -1 for the numeric
 * ones.
 */
package com.dravivan.basePro.service.json;

import com.google.gson.Gson;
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
import com.dravivan.basePro.service.entity.RecomTopicEntity;
import com.dravivan.basePro.service.entity.SendComEntity;
import com.dravivan.basePro.service.entity.TopicEntity;

import org.json.JSONException;
import org.json.JSONObject;

public class ErHomeParser {
    //获取评论数量
    public static CommentsNumEntity parserCommentsNumEntity(String param) {
        // Stays null for null input; otherwise Gson fills the fields whose names match JSON keys,
        // leaves the rest at their defaults, and returns null for an empty string.
        CommentsNumEntity _entity;
        if(param == null) {
            _entity = null;
        }else{
            Gson gson = new Gson();
            // Malformed JSON makes Gson throw an unchecked JsonSyntaxException, which is not
            // caught here and reaches the caller.
            _entity = gson.fromJson(param, CommentsNumEntity.class);
            if(_entity == null) {
                _entity = null;
            }
        }
        return _entity;
    }


    public static SendComEntity parserSendComEntity(String param) {
        SendComEntity _entity;
        if(param == null) {
            _entity = null;
        }else{
            Gson gson = new Gson();
            // Same pattern as the comment-count parser; only the target class differs.
            _entity = gson.fromJson(param, SendComEntity.class);
            if(_entity == null) {
                _entity = null;
            }
        }
        return _entity;

    }

    public static HotAskEntity parserHotAskEntity(String param) {
        HotAskEntity _entity;
        if(param == null) {
            _entity = null;
        }else{
            Gson gson = new Gson();
            // Same Gson pattern; a syntax error still propagates to the caller as an unchecked
            // exception.
            _entity = gson.fromJson(param, HotAskEntity.class);
            if(_entity == null) {
                _entity = null;
            }
        }
        return _entity;
    }

    public static HotAskDetailEntity parserHotAskDetailEntity(String param) {
        HotAskDetailEntity _entity;
        if(param == null) {
            _entity = null;
        }else{
            Gson gson = new Gson();
            _entity = gson.fromJson(param, HotAskDetailEntity.class);
            if(_entity == null) {
                _entity = null;
            }
        }
        return _entity;
    }

    public static AppointedEntity parserOrderDetailEntity(String param) {
        AppointedEntity _entity;
        if(param == null) {
            _entity = null;
        }else{
            Gson gson = new Gson();
            // Maps the response onto AppointedEntity; its field names, not this method's name,
            // decide which keys are read.
            _entity = gson.fromJson(param, AppointedEntity.class);
            if(_entity == null) {
                _entity = null;
            }
        }
        return _entity;
    }

    public static long parserOrderTimeEntity(String param) {
        // The result is 0 for null input, unparseable JSON, an absent or null "t", or a
        // non-numeric "t", so callers cannot tell these cases from a real time of 0.
        long _time = 0;
        if(param != null){
            try {
                JSONObject _object = new JSONObject(param);
                if(!_object.isNull("t")) {
                    // optLong also converts a numeric string, so {"t":"1700"} and {"t":1700} both
                    // give 1700.
                    _time = _object.optLong("t");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return _time;
    }

    /**
     * 返回字段 a 的值，无法解析时为 -1
     * @param param 返回的json
     * @return 字段 a 的值
     */
    public static int parserLiveIsStart(String param) {
        int _int = -1;
        if(param != null){
            try {
                JSONObject _object = new JSONObject(param);
                // A missing or null "a" keeps -1; getInt throws on a non-numeric string, which
                // also leaves -1, while a numeric string such as "1" is converted to 1.
                if(!_object.isNull("a")) {
                    _int = _object.getInt("a");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return _int;
    }

    public static MyLiveEntity parserLiveList(String param) {
        MyLiveEntity _entity;
        if(param == null) {
            _entity = null;
        }else{
            Gson gson = new Gson();
            // Same Gson pattern as the other entity parsers; a null input gives null without
            // calling Gson.
            _entity = gson.fromJson(param, MyLiveEntity.class);
            if(_entity == null) {
                _entity = null;
            }
        }
        return _entity;
    }

    public static MessageEntity parserMessageHome(String param) {
        MessageEntity _entity;
        if(param == null) {
            _entity = null;
        }else{
            Gson gson = new Gson();
            _entity = gson.fromJson(param, MessageEntity.class);
            if(_entity == null) {
                _entity = null;
          }
        }
        return _entity;
    }

    public static ContactEntity parserContact(String param) {
        ContactEntity _entity;
        if(param == null) {
            _entity = null;
        }else{
            Gson gson = new Gson();
            _entity = gson.fromJson(param, ContactEntity.class);
            if(_entity == null) {
                _entity = null;
            }
        }
        return _entity;
    }




    public static TopicEntity parserTopic(String param) {
        TopicEntity _entity;
        if(param == null) {
            _entity = null;
        }else{
            Gson gson = new Gson();
            _entity = gson.fromJson(param, TopicEntity.class);
            if(_entity == null) {
                _entity = null;
            }
        }
        return _entity;
    }

    public static RecomTopicEntity parserRecomTopic(String param) {
        RecomTopicEntity _entity;
        if(param == null) {
            _entity = null;
        }else{
            Gson gson = new Gson();
            _entity = gson.fromJson(param, RecomTopicEntity.class);
            if(_entity == null) {
                _entity = null;
            }
        }
        return _entity;
    }

    /**
     * 返回 a.c 的值，解析出错时为 -1
     * @param param 返回的json
     * @return a.c 的值
     */
    public static int parserArticleToTpic(String param) {
        // The result is -1 when the input is null, "a" or "c" is missing or null, or parsing
        // fails; {"a":{"c":12}} gives 12, and {"a":{}} gives -1.
        int _id = -1;
        if(param == null) {

        }else{
            try {
                JSONObject _objectParent = new JSONObject(param);
                if(!_objectParent.isNull("a")){
                    // getJSONObject throws when "a" is not an object, which lands in the catch and
                    // gives -1.
                    JSONObject _object  = _objectParent.getJSONObject("a");
                    if(!_object.isNull("c")){
                        _id = _object.getInt("c");
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
                _id = -1;
            }
        }
        return _id;
    }

    public static IntegralDetailEntity parserIntegralDetail(String param) {
        IntegralDetailEntity _entity;
        if(param == null) {
            _entity = null;
        }else{
            Gson gson = new Gson();
            _entity = gson.fromJson(param, IntegralDetailEntity.class);
            if(_entity == null) {
                _entity = null;
            }
        }
        return _entity;
    }

    public static IntegralPushEntity parserIntegralPush(String param) {
        IntegralPushEntity _integralPushEntity;
        if(param == null) {
            _integralPushEntity = null;
        }else{
            Gson gson = new Gson();
            // Same Gson pattern; the key names come from IntegralPushEntity's fields.
            _integralPushEntity = gson.fromJson(param, IntegralPushEntity.class);
            if(_integralPushEntity == null) {
                _integralPushEntity = null;
            }
        }
        return _integralPushEntity;
    }

    public static BootImageEntity parserBootImage(String param) {
        BootImageEntity _bootImageEntity;
        if(param == null) {
            _bootImageEntity = null;
        }else{
            Gson gson = new Gson();
            // Same Gson pattern; the key names come from BootImageEntity's fields.
            _bootImageEntity = gson.fromJson(param, BootImageEntity.class);
            if(_bootImageEntity == null) {
                _bootImageEntity = null;
            }
        }
        return _bootImageEntity;
    }

}
