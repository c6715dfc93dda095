/*
 * Builds the JSON request bodies for school features: homework, notices, class activities,
 * footprints, roll call, notes and exams. Each static method puts its arguments into a fresh
 * JSONObject under one-letter keys. Some methods also build a JSONArray with one small object per
 * non-null FileParam. The method then serializes the object with toString. If a JSONException is
 * thrown, it is logged under TAG and the method returns the empty string it started with. No state
 * is shared between calls, so the methods can be called in any order.
 */
package com.dravivan.basePro.service.school;

import android.text.TextUtils;

import com.dravivan.basePro.module.file.FileParam;
import com.lanmenix.util.LogUtil;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SchoolPackge {

    public static final String TAG = SchoolPackge.class.getSimpleName();

    /**
     * Yields for example {"i":12,"d":1500,"t":1} for classId 12, timeSec 1500 and flag 1.
     */
    public static String getWorkRefreshBody(int classId , long timeSec , int flag){
        // Left empty when put throws, so failure is signalled by "" rather than null.
        String body = "";
        try {
            JSONObject obj = new JSONObject();
            obj.put("i" , classId);
            obj.put("d" , timeSec);
            obj.put("t" , flag);
            body = obj.toString();
        } catch (JSONException e) {
            LogUtil.d(TAG, "getWorkRefreshBody exp:" + e.toString());
        }
        return body;
    }
    
    /**
     * @param classId
     * @param wordContent
     * @param pubUserName
     * @param files 需要json化的attach列表
     * @return
     */
    public static String getWorkPublishBody(String classId,String wordContent,String pubUserName,List<FileParam> files,String homeworkTitle,int willFinishTime){
        String body = "";
        try {
            JSONObject obj = new JSONObject();
            // Integer.valueOf throws NumberFormatException for a non-numeric classId; the catch
            // below handles only JSONException, so that error reaches the caller.
            obj.put("c", Integer.valueOf(classId));
            obj.put("n", pubUserName);
            obj.put("p", wordContent);
            
            // A null or empty files list leaves the "f" key out entirely instead of sending an
            // empty array.
            if(files != null && !files.isEmpty()){
                JSONArray array = new JSONArray();
                for(int i=0;i<files.size();i++){
                    FileParam sf = files.get(i);
                    // Null entries are skipped, so the array can be shorter than the list: three
                    // entries with one null produce two objects.
                    if(sf != null){
                        JSONObject temp = new JSONObject();
                        temp.put("t", sf.getFileType());
                        temp.put("l", sf.getDuration());
                        temp.put("a", sf.getFileId());
                        array.put(temp);
                    }
                }
                obj.put("f", array);
            }
            // homeworkTitle is written after the attachments; the key's position in the string is
            // decided by JSONObject, not by this order.
            obj.put("k", homeworkTitle);
            body = obj.toString();
        } catch (JSONException e) {
            LogUtil.d(TAG, "getWorkPublishBody exp:" + e.toString());
        }
        return body;
    }
    
    /**
     * @param homeworkId 作业id;
     * @param classId    班级id;
     * @param wordContent
     * @param files 需要json化的attach列表
     * @return
     */
    public static String getWorkCommentBody(String homeworkId,String classId, String wordContent,List<FileParam> files){
        String body = "";
        try {
            JSONObject obj = new JSONObject();
            // Both ids are parsed as long, so non-numeric text throws NumberFormatException, which
            // escapes the JSONException handler.
            obj.put("d", Long.parseLong(homeworkId));
            obj.put("c", Long.parseLong(classId));
            obj.put("p",wordContent);
            
            // files is read without a null check, so it must not be null; an empty list still
            // sends "s":[].
            JSONArray array = new JSONArray();
            for(int i=0;i<files.size();i++){
                FileParam sf = files.get(i);
                if(sf != null){
                    // Comment attachments carry only the file id, unlike the publish body, which
                    // also sends type and duration.
                    JSONObject temp = new JSONObject();
                    temp.put("a", sf.getFileId());
                    array.put(temp);
                }
            }
            obj.put("s", array);
            
            body = obj.toString();
        } catch (JSONException e) {
            LogUtil.d(TAG, "getWorkCommentBody exp:" + e.toString());
        }
        return body;
    }
    
    
    /**
     * @param schoolId
     * @param workId
     * @param readFlag
     * @param time　==0时刷新最新，　>0 是取所有该ｔｉｍｅ之前的数据
     * @return
     */
    public static String refreshWorkCommentBody(String schoolId,String workId,int readFlag,long time){
        String body = "";
        try {
            JSONObject obj = new JSONObject();
            // schoolId and workId are sent as the given strings, with no parsing into numbers.
            obj.put("x", schoolId);
            obj.put("d", workId);
            obj.put("r",readFlag);
            // Per the doc comment, 0 asks for the newest entries and a positive time pages back to
            // older ones.
            obj.put("t", time);
            
            body = obj.toString();
        } catch (JSONException e) {
            LogUtil.d(TAG, "getWorkGreatBody exp:" + e.toString());
        }
        
        return body;
    }
    
    /**
     * @param homeworkId
     * @param classId
     * @param userId
     * @param type   1:从不戳一戳      2:老师都戳一戳     4:家长都戳一戳     8:家，老师都戳一戳
     * @return 
     */
    public static String getUploadWorkAccountingBody(String homeworkId,String classId,int userId,int type) {
    	String body = "";
    	try {
    		JSONObject obj = new JSONObject();
    		// The ids stay strings here; type is forwarded unchanged, so the combination rules in
    		// the doc comment are up to the caller.
    		obj.put("d",homeworkId);
    		obj.put("c",classId);
    		obj.put("i", userId);
    		obj.put("t",type);
    		body = obj.toString();
		} catch (JSONException e) {
			  LogUtil.d(TAG, "getUploadWorkAccountingBody exp:" + e.toString());
		}
    	
    	return body;
    }
    /**
     * @param homeworkId
     * @param userId
     * @return 
     */
    public static String getWorkAccountingBody(String homeworkId,String userId) {
    	String body = "";
    	try {
    		JSONObject obj = new JSONObject();
    		obj.put("d",homeworkId);
    		// userId is a String parameter here, so it serializes as JSON text, whereas the upload
    		// body above sends it as a number.
    		obj.put("i", userId);
    		body = obj.toString();
		} catch (JSONException e) {
			  LogUtil.d(TAG, "getWorkAccountingBody exp:" + e.toString());
		}
    	
    	return body;
    }
    
    /**
     * @param schoolId
     * @param classId
     * @param noticeName
     * @param noticeType
     * @param pubName
     * @return
     */
    public static String getNoticePublishBody(String schoolId,String classId,String noticeName, int noticeType, String noticeContent,
    		String fileId,String linkUrl,String payAccount,List<FileParam> attachment,String pubName){
        String body = "";
        try {
            JSONObject obj = new JSONObject();
            
            // Always 0, whatever schoolId is passed.
            obj.put("x", 0);//接口没用上
                    
            // classId is optional: null or "" omits "b", while "23" is parsed and sent as the
            // number 23; non-numeric text throws NumberFormatException.
            if(!TextUtils.isEmpty(classId))
            	obj.put("b", Integer.parseInt(classId));//班级id
            
            obj.put("n", noticeName);//公告title

            obj.put("d", pubName);//发布人名称
            
            JSONArray array = new JSONArray();
            // attachment must not be null; each non-null entry sends picture width, height and
            // file id, the id under "d" inside the entry object.
            for(int i=0;i<attachment.size();i++){
                FileParam sf = attachment.get(i);
                if(sf != null){
                	JSONObject temp = new JSONObject();
                	temp.put("w", sf.getPicW());
                	temp.put("h", sf.getPicH());
                	temp.put("d", sf.getFileId());
                	array.put(temp);
                }
            }
            obj.put("f", array);//附件id
           
            obj.put("c", noticeType);//公告内容类型：1：文本，2：图片，4：语音，8：视频
            
            obj.put("a", noticeContent);//公告内容
            
            body = obj.toString();
        } catch (JSONException e) {
            LogUtil.d(TAG, "getNoticePublishBody exp:" + e.toString());
        }
        return body;
    }

    /**
     * @param noticeId   公告id
     * @param schoolId  学校id
     * @param classId  班级id
     * @return
     */
    public static String getNoticeReceiptBody(String noticeId,String schoolId,String classId){
    	String body = "";
    	try {
    		JSONObject obj = new JSONObject();
    		 obj.put("g", noticeId);
    		 obj.put("x", schoolId);
    		 // Unlike getNoticePublishBody, classId is kept as a string and only added when
    		 // non-empty.
    		 if(!TextUtils.isEmpty(classId))
    		     obj.put("b", classId);
    		 body = obj.toString();
		} catch (JSONException e) {
			  LogUtil.d(TAG, "getNoticeReceiptBody exp:" + e.toString());
		}
    	
    	return body;
    }
    
    /**
     * @param userId
     * @param type
     * @param time
     * @return
     */
    public static String getClassActivesListBody(int userId,int type,long time){
        String body = "";
        try {
            JSONObject obj = new JSONObject();
            // A plain three-field paging request: userId, the list type and the time cursor.
            obj.put("i", userId);
            obj.put("r", type);
            obj.put("t", time);
            body = obj.toString();
        } catch (JSONException e) {
            LogUtil.d(TAG, "getClassActivesListBody exp:" + e.toString());
        }
        return body;
    }
    
    /**
     * @return
     */
    public static String getClassActivesPublishBody(String schoolId,int classId,String activeName,long ativeTime,
    		long endTime,String activeContent,String fileId,String url,List<FileParam> attachment){
        String body = "";
        try {
            JSONObject obj = new JSONObject();
            obj.put("x", 0);//接口没用上
           
            obj.put("b", classId);//班级id
            // Only the first attachment is read: a list of three files sends just the first file
            // id under "l", and a null or empty list omits "l".
            if(attachment!=null&&attachment.size()!=0)
              obj.put("l", attachment.get(0).getFileId());//首个附件的文件id
            obj.put("n", activeName);//活动名称
            obj.put("p", activeContent);//活动
              body = obj.toString();
        } catch (JSONException e) {
            LogUtil.d(TAG, "getClassActivesPublishBody exp:" + e.toString());
        }
        return body;
    }

    /**
     * @param schoolId  学校
     * @param classId   班级id
     * @param activeId  活动id
     * @return
     */
    public static String getClassActiveDetailBody(String schoolId,String classId,String activeId){
    	String body ="";
    	try {
    		JSONObject obj = new JSONObject();
    		obj.put("x", schoolId);
    		obj.put("b", classId);
    		obj.put("g", activeId);
    		 body = obj.toString();
		} catch (JSONException e) {
			 LogUtil.d(TAG, "getClassActiveDetailBody exp:" + e.toString());
		}
    	return body;
    }
    
    /**
     * @param schoolId
     * @param classId
     * @param actId       活动id
     * @param attachs     附件列表
     * @return
     */
    public static String getActiveParticipateBody(String schoolId,String classId,String actId,List<FileParam> attachs){
        String body = "";
        try {
            JSONObject obj = new JSONObject();
            obj.put("x", 0);   //schoolid
            // String.valueOf leaves a non-null String unchanged but turns a null classId into the
            // text "null".
            obj.put("b", String.valueOf(classId));
            // actId must be numeric; Long.parseLong throws NumberFormatException otherwise, and
            // that error is not caught here.
            obj.put("g", Long.parseLong(actId));
            
            JSONArray array = new JSONArray();
            // attachs must not be null; each non-null entry sends its file type and file id.
            for(int i=0;i<attachs.size();i++){
                FileParam sf = attachs.get(i);
                if(sf != null){
                	JSONObject temp = new JSONObject();
                	temp.put("t", sf.getFileType());      //文件类型
                	temp.put("a", sf.getFileId());         //fileid
                	array.put(temp);
                }
            }
            obj.put("s", array);//附件列表
            body = obj.toString();
        } catch (JSONException e) {
            LogUtil.d(TAG, "getActiveParticipateBody exp:" + e.toString());
        }
        return body;
    }
    /**
     * @param type
     * @param actId
     * @param time
     * @return
     */
    public static String getActiveParticipateListBody(int type,String actId,long time){
        String body = "";
        try {
            JSONObject obj = new JSONObject();
            obj.put("r", type);
            // actId is parsed the same way as in getActiveParticipateBody, so both requests carry
            // the activity id as a number.
            obj.put("g", Long.parseLong(actId));
            obj.put("t", time);
            body = obj.toString();
        } catch (JSONException e) {
            LogUtil.d(TAG, "getActiveParticipateListBody exp:" + e.toString());
        }
        return body;
    }


    /**
     * @param userId      用户id
     * @param footName    足迹title
     * @param longlatitude   位置
     * @param location       地点
     *
     * @param content      文字
     * @param fileId       文件id
     * @param attachs      附件列表
     * @return
     */
    public static String getFootMilepostNewBody(int userId, String footName, String longlatitude, String location,
                                                String content,String fileId,List<FileParam> attachs){
        String body = "";
        try {
            JSONObject obj = new JSONObject();
            obj.put("i", userId);
            obj.put("n", footName);
            // The coordinates and place name are optional and are left out when null or "", while
            // title, content and fileId are always put.
            if(!TextUtils.isEmpty(longlatitude))
             obj.put("d", longlatitude);
            if(!TextUtils.isEmpty(location))
              obj.put("c",location);
            obj.put("p", content);
            obj.put("f", fileId);
            
            JSONArray array = new JSONArray();
            // attachs must not be null; an empty list still sends "s":[], and each entry carries
            // type, duration and file id.
            for(int i=0;i<attachs.size();i++){
                FileParam sf = attachs.get(i);
                if(sf != null){
                	JSONObject temp = new JSONObject();
                	temp.put("t", sf.getFileType());
                	temp.put("l", sf.getDuration());
                	temp.put("a", sf.getFileId());
                	array.put(temp);
                }
            }
            obj.put("s", array);
           
            
            body = obj.toString();
        } catch (JSONException e) {
            LogUtil.d(TAG, "getFootMilepostNewBody exp:" + e.toString());
        }
        return body;
    }


    /**
     * 得到家长足迹列表  老师足迹列表 个人足迹列表  公共足迹列表
     * @param userId   家长访问时为 0 ，登陆用户id是，老师访问 为 班级id
     * @param listType 1、家长访问老师  2、老师访问家长  3、个人访问自己的 4、公共的
     * @param time  时间   时间为0是刷新，这条数据的时间比小，是旧数据
     * @return
     */
    public static String getFootMilePostListBody(int userId, int listType, long time){
        String body = "";
        try {
            JSONObject obj = new JSONObject();
            // The meaning of userId depends on listType, as the doc comment describes, so the pair
            // must be chosen together.
            obj.put("i", userId);
            obj.put("r",listType);
            obj.put("t", time);
            body = obj.toString();
        } catch (JSONException e) {
            LogUtil.d(TAG, "getFootMilePostListBody exp:" + e.toString());
        }
        return body;
    }
    
    /**
     * 删除足迹post 帖子
     * @param postId   帖子的id
     * @param author   拥有者的用户id
     * @return
     */
    public static String getFootMilePostDeleteBody(String postId,int author){
    	String body = "";
    	try {
    		JSONObject obj = new JSONObject();
    		// postId goes out as a string and the author as a number.
    		obj.put("e", postId);
    		obj.put("i", author);
    		body = obj.toString();
		} catch (JSONException e) {
			  LogUtil.d(TAG, "getFootMilePostDeleteBody exp:" + e.toString());
		}
    	return body;
    }
    
    public static String getCallRoll(String schoolId,String classId,List<Integer>ids,String title) {
    	String body = "";
    	try {
			JSONObject obj = new JSONObject();
			obj.put("x", schoolId);
			obj.put("b", classId);
			// title is parsed as a long, so it must be numeric text; otherwise
			// NumberFormatException propagates.
			obj.put("p", Long.parseLong(title));

			// A non-empty ids list selects mode 1 with an "a" array; null or empty selects mode 3
			// and sends no "a" key.
			if(ids!=null&&ids.size()!=0){
				obj.put("c", 1);    //点名方式
				JSONArray array  = new JSONArray();
				for (int id : ids) {
					 // Each id becomes its own object: ids [7, 9] produce [{"i":7},{"i":9}]; a
					 // null element in ids throws NullPointerException when unboxed to int.
					 array.put(new JSONObject(String.format("{\"i\":%d}",id)));
				}
				obj.put("a", array);
			  }else{
				obj.put("c", 3);    //无人到校
			  }
		    	body = obj.toString();
		} catch (JSONException e) {
			 LogUtil.d(TAG, "getCallRoo exp:" + e.toString());
		}
    	
    	return body;
    }
    public static String getParentList(String schoolId,String classId) {
    	String body = "";
    	try {
			JSONObject obj = new JSONObject();
			// Sends only the school and class ids as strings, the same shape as the first two
			// fields of getCallRoll.
			obj.put("x", schoolId);
			obj.put("b", classId);
			body = obj.toString();
		} catch (JSONException e) {
			LogUtil.d(TAG, "reqStudentList exp:" + e.toString());
		}
    	return body;
    }
    
    /**
     * 刷新学校公告列表  班级公告时 type 为0
     * @param schoolId 学校id
     * @param type     公告类型 0 最新消息(学校公告)   1 班级公告  2 置顶消息
     * @param upDown   1 表示上拉  0 表示下拉
     * @param timeSec  没数据刷新时为0
     * @return
     */
    public static String refreshSchoolNoticeList(String schoolId,int type,int upDown,long timeSec){
    	String body = "";
    	try {
    		JSONObject obj = new JSONObject();
    		obj.put("x", schoolId);
    		// Both paging fields are sent as-is; timeSec is 0 when there is no data yet, per the
    		// doc comment.
    		obj.put("c", type);
    		obj.put("b", upDown);
    		obj.put("t", timeSec);
    		body = obj.toString();
		} catch (JSONException e) {
			 LogUtil.d(TAG, "refreshSchoolNoticeList exp:" + e.toString());
		}
    	return body;
    }
    
    /**
     * The same school and type fields as refreshSchoolNoticeList, without the direction and time
     * paging values.
     */
    public static String refreshSchoolNotices(String schoolId,int type) {
    	String body = "";
    	try {
    		JSONObject obj = new JSONObject();
    		obj.put("x", schoolId);
    		obj.put("c", type);
    		body = obj.toString();
		} catch (JSONException e) {
			 LogUtil.d(TAG, "refreshSchoolNoticeList exp:" + e.toString());
		}
    	return body;
    }
    
    /**
     * 新建我叨用的
     * @param title 标题
     * @param location 位置
     * @param address 地址
     * @param content  文字
     * @param fileId   文件id
     * @param attachs  附件列表
     * @return
     */
    public static String createMyNoteBody(String title,String location,String address,String content,String fileId,List<FileParam> attachs){

        String body = "";
        try {
            JSONObject obj = new JSONObject();
            obj.put("n", title);
            // location, address and content are each optional and are skipped when null or "";
            // title and fileId are always put.
            if(!TextUtils.isEmpty(location))
              obj.put("d", location);
            if(!TextUtils.isEmpty(address))
              obj.put("c",address);
          if(!TextUtils.isEmpty(content))
            obj.put("p", content);
            obj.put("f", fileId);
            // The attachment list may be null here: null or empty omits "s".
            if(attachs!=null&&!attachs.isEmpty()){
          	  JSONArray array = new JSONArray();
                for(int i=0;i<attachs.size();i++){
                    FileParam sf = attachs.get(i);
                    if(sf != null){
                    	// The fullest attachment form in this class: type, duration, file id,
                    	// width and height.
                    	JSONObject temp = new JSONObject();
                    	temp.put("t", sf.getFileType());
                    	temp.put("l", sf.getDuration());
                    	temp.put("a", sf.getFileId());
                    	temp.put("w", sf.getPicW());
                    	temp.put("h", sf.getPicH());
                    	array.put(temp);
                    }
                }
                obj.put("s", array);
            }

            
            body = obj.toString();
        } catch (JSONException e) {
            LogUtil.d(TAG, "getMyNoteBody exp:" + e.toString());
        }
        
        return body;
    }

    public static String createExamList(String classId, int upDown, long timeStamp){
        String body = "";
        try {
            JSONObject obj = new JSONObject();

            // classId must be decimal int text, or Integer.parseInt throws NumberFormatException;
            // note the keys follow a different order from the parameters, with "b" holding
            // timeStamp and "c" holding upDown.
            obj.put("a", Integer.parseInt(classId));
            obj.put("b", timeStamp);
            obj.put("c" , upDown);

            body = obj.toString();
        } catch (JSONException e) {
            LogUtil.d(TAG, "createExamList exp:" + e.toString());
        }

        return body;
    }

    public static String createExamResultPublish(String classId , int flagInfo , String examNo){
        String body = "";
        try {
            JSONObject obj = new JSONObject();

            // classId is sent as a string here, while createExamList sends it as an int.
            obj.put("a" , classId);
            obj.put("b" , flagInfo);
            obj.put("c" ,examNo);

           body = obj.toString();
        } catch (JSONException e) {
            LogUtil.d(TAG, "createExamResultPublish exp:" + e.toString());
        }
        return body;
    }
}
