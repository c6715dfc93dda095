/*
 * Converts file-share responses into ShareFileDir and ShareFile lists and fills a ShareFile with
 * its upload id and key. Directory and file lists are read from the "m" and "f" arrays, and the
 * enterprise and directory ids passed in are copied onto every item, since the response items do
 * not carry them. Each parsed file is joined to its locally recorded path through ShareFileTable,
 * so a listing shows which files are already on the device. Empty or unparseable responses are
 * logged and yield null or leave the entity unchanged.
 */
package com.dravivan.basePro.service.json;

import android.text.TextUtils;

import com.dravivan.basePro.service.database.org.ShareFileTable;
import com.dravivan.basePro.service.entity.sharefile.ShareFile;
import com.dravivan.basePro.service.entity.sharefile.ShareFileDir;
import com.lanmenix.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 文件分享JSON解析
 */
public class FileShareParser {
    private static final String TAG = FileShareParser.class.getSimpleName();

    /**
     * 获取企业下目录列表
     * @param resp
     * @return
     */
    public static List<ShareFileDir> parseShareFileDir(String enterpriseId, String resp)
    {
        List<ShareFileDir> list  =  null;
        if (TextUtils.isEmpty(resp))
        {
            LogUtil.printInfo(TAG, "parseShareFileDir resp is null");
        } else
        {
            try
            {
                // If "m" is absent the list stays null; it is allocated only once the array is
                // found, so callers must tell null from empty.
                JSONArray jsonArray = new JSONObject(resp).optJSONArray("m");
                if (null != jsonArray)
                {
                    list = new ArrayList<ShareFileDir>();
                    for(int i = 0; i < jsonArray.length(); i ++ )
                    {
                        ShareFileDir fileDir = new ShareFileDir();
                        JSONObject object = jsonArray.getJSONObject(i);
                        fileDir.setId(object.optString("d"));
                        fileDir.setName(object.optString("a"));
                        // The enterprise id is not in the response and is stamped from the
                        // argument so each directory can be tied back to its enterprise.
                        fileDir.setEnterpriseId(enterpriseId);
                        list.add(fileDir);
                    }
                }
            } catch (JSONException e)
            {
                LogUtil.printInfo(TAG, "parseShareFileDir exp:" + e.toString());
            }
        }
        return list;
    }

    /**
     * 同步制定目录下本地文件路径
     * @param enterpriseId
     * @param dirId
     * @param resp
     * @return
     */
    public static List<ShareFile> parseShareFile(String enterpriseId, String dirId, String resp)
    {
        List<ShareFile> list  =  null;
        if (TextUtils.isEmpty(resp))
        {
            LogUtil.printInfo(TAG, "parseShareFile resp is null");
        } else
        {
            try
            {
                // Unlike parseShareFileDir, the list exists before parsing, so a response without
                // "f" gives an empty list and a JSONException resets it to null.
                list = new ArrayList<ShareFile>();
                JSONArray jsonArray = new JSONObject(resp).optJSONArray("f");
                if (null != jsonArray){
                    for(int i = 0; i < jsonArray.length(); i ++ )
                    {
                        JSONObject object = jsonArray.getJSONObject(i);
                        ShareFile shareFile = new ShareFile();
                        shareFile.setId(object.optString("f"));
                        shareFile.setName(object.optString("n"));
                        // Uploader id, timestamp and file type are read with optInt, so a missing
                        // key becomes 0.
                        shareFile.setUploadUserId(object.optInt("i"));
                        shareFile.setUploadTimeStamp(object.optInt("t"));
                        shareFile.setFileType(object.optInt("c"));
                        shareFile.setEnterpriseId(enterpriseId);
                        shareFile.setDirId(dirId);
                        // Every file coming from this server listing is given type 1.
                        shareFile.setType(1);
                        // One lookup per entry in the local share-file table by the server file
                        // id; this must follow setId, since the query uses getId().
                        shareFile.setLocalPath(ShareFileTable.getInstance().queryPath(shareFile.getId()));
                        list.add(shareFile);
                    }
                }
            } catch (JSONException e)
            {
                LogUtil.printInfo(TAG, "parseShareFile exp:" + e.toString());
                list = null;
            }
        }
        return list;
    }

    /**
     * 解析获取上传文件key
     * @param resp
     * @return
     */
    public static String parserGetUpFileKey(ShareFile file, String resp)
    {
        if(TextUtils.isEmpty(resp)){
            LogUtil.printInfo(TAG, "parserGetUpFileKey resp is null");
        } else{
            try{
                JSONObject object = new JSONObject(resp);
                // The upload response's "i" and "k" overwrite the passed file's id and key in
                // place; an empty or malformed response leaves the file untouched.
                file.setId(object.optString("i"));
                file.setKey(object.optString("k"));
            }catch (JSONException e){
                LogUtil.printInfo(TAG, "parserGetUpFileKey exp:" + e.toString());
            }
        }
        return null;
    }

}
