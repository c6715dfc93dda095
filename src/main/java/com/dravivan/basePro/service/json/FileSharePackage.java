/*
 * Builds the JSON request bodies for the file-share calls: listing directories, listing files,
 * deleting, and requesting upload or download keys. Each static method puts its arguments under
 * one-letter keys — "e" enterprise, "d" directory, "f" file, "n" name, "c" file type, "p" page —
 * and returns the serialized string. On JSONException the error is logged and an empty string is
 * returned, so callers receive "" rather than an exception. No state is kept between calls.
 */
package com.dravivan.basePro.service.json;

import com.lanmenix.util.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 文件分享相关
 */
public class FileSharePackage {
    public static final String TAG = FileSharePackage.class.getSimpleName();

    /**
     * 获取企业下目录列表
     * @param enterpriseId
     * @return
     */
    public static String getListDir(String enterpriseId)
    {
        // Starts as "" so a JSONException leaves the method returning an empty body; with
        // enterpriseId "42" the result is {"e":"42"}.
        String result = "";
        try
        {
            JSONObject jsonObject = new JSONObject();
            // org.json's put with a null value removes the key, so a null enterpriseId yields "{}"
            // rather than an "e" entry.
            jsonObject.put("e", enterpriseId);
            result = jsonObject.toString();
        } catch (JSONException e)
        {
            LogUtil.print(TAG,"getListDir exp:" + e.toString(),true);
        }
        return result;
    }

    /**
     * 获取目录下所有文件列表
     * @param enterpriseId
     * @param dirId
     * @return
     */
    public static String getListFile(String enterpriseId, String dirId, int page)
    {
        String result = "";
        try
        {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("e", enterpriseId);
            jsonObject.put("d", dirId);
            // The page number is sent as a JSON number under "p", while the ids are strings; for
            // ("42","7",2) the body holds "e":"42", "d":"7" and "p":2.
            jsonObject.put("p", page);
            result = jsonObject.toString();
        } catch (JSONException e)
        {
            LogUtil.print(TAG,"getListDir exp:" + e.toString(),true);
        }
        return result;
    }

    /**
     * 删除文件
     * @param enterpriseId
     * @param dirId
     * @return
     */
    public static String getDelFile(String enterpriseId, String dirId, String fileId)
    {
        String result = "";
        try
        {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("e", enterpriseId);
            jsonObject.put("d", dirId);
            // Delete and download-key bodies carry the same three keys e, d and f, so only the
            // request they are sent with tells them apart.
            jsonObject.put("f",fileId);
            result = jsonObject.toString();
        } catch (JSONException e)
        {
            LogUtil.print(TAG,"getDelFile exp:" + e.toString(),true);
        }
        return result;
    }

    /**
     * 获取上传文件key
     * @param enterpriseId
     * @param dirId
     * @return
     */
    public static String getUploadShareFileKey(String enterpriseId, String dirId, String fileName, int fileType)
    {
        String result = "";
        try
        {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("e", enterpriseId);
            jsonObject.put("d", dirId);
            jsonObject.put("n", fileName);
            // The file type is written as a number under "c", the same key the share-file parser
            // reads the type from.
            jsonObject.put("c", fileType);
            result = jsonObject.toString();
        } catch (JSONException e)
        {
            LogUtil.print(TAG,"getUploadShareFileKey exp:" + e.toString(),true);
        }
        return result;
    }

    /**
     * 获取下载文件key
     * @param enterpriseId
     * @param dirId
     * @return
     */
    public static String getDownloadShareFileKey(String enterpriseId, String dirId, String fileId)
    {
        String result = "";
        try
        {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("e", enterpriseId);
            jsonObject.put("d", dirId);
            // For ("42","7","9") the body holds "e":"42", "d":"7" and "f":"9".
            jsonObject.put("f", fileId);
            result = jsonObject.toString();
        } catch (JSONException e)
        {
            LogUtil.print(TAG,"getDownloadShareFileKey exp:" + e.toString(),true);
        }
        return result;
    }
}
