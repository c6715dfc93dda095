/*
 * Scans a user's share-file folder on external storage and keeps only files that ShareFileTable
 * records as finished downloads, turning each into a ShareFile for the list screen. Each file's
 * name, minus its extension, is looked up as a record id. Files that match get their display name
 * from the database, and their time and size from the file. The class also deletes a file together
 * with its database and status records, and formats times and sizes for display.
 */
package com.dravivan.org.localfile;

import android.os.Environment;

import com.dravivan.basePro.service.database.org.ShareFileTable;
import com.dravivan.basePro.service.entity.sharefile.ShareFile;
import com.dravivan.org.fileshare.FileStatusController;
import com.lanmenix.util.DateUtil;
import com.lanmenix.util.FileUtil;
import com.lanmenix.util.LogUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;

public class LocalFileUtils {
    /**
     * Read once when the class loads, as the external storage root that getBasePath builds on.
     */
    public static final String SCANPATH = Environment.getExternalStorageDirectory().getAbsolutePath();

    /**
     * These codes line up with the icon order in LocalFileListAtivity.fileTypeImageIds.
     */
    public static final int TYPE_UNKNOWN = 0;
    public static final int TYPE_AUDIO = 1;
    public static final int TYPE_IMG = 2;
    public static final int TYPE_VIDEO = 3;
    public static final int TYPE_EXCEL = 4;
    public static final int TYPE_PDF = 5;
    public static final int TYPE_WORD = 6;
    public static final int TYPE_ZIP = 7;


    /**
     * loadData keeps a record only when its type is TYPE_DOWNLOAD and its status is
     * TYPE_DOWNLOAD_OK.
     */
    public static final int TYPE_DOWNLOAD = 1;
    public static final int TYPE_DOWNLOAD_OK = 2;

    /**
     * 查找目录下所有的文件
     */
    public static ArrayList<ShareFile> findFile(String str, ArrayList<ShareFile> datas) {

        // list() gives null when the path is not a readable directory. Subfolders are walked
        // recursively into the same datas list, so matches at any depth end up in it.
        String[] fileName = new File(str).list();
        if (fileName == null) {
            datas = null;
        } else {
            for (int j = 0; j < fileName.length; j++) {

                File fileTemp = new File(str + "/" + fileName[j]);
                if (fileTemp.isFile()) {
                    ShareFile data = new ShareFile();
                    boolean success = loadData(fileTemp, fileName[j], data);
                    if (success) {
                        datas.add(data);
                    }
                } else if (fileTemp.isDirectory()) {
                    findFile(str + "/" + fileName[j], datas);
                }
            }
        }
        return datas;
    }

    public static String getBasePath(int uid) {
        return SCANPATH + "/" + FileUtil.appendBase("SHAREFILE/") + uid;
    }

    private static boolean loadData(File file, String fileName, ShareFile data) {
        boolean success = false;
        // The file name without its last extension is used as the share file id, so "abc.pdf" is
        // looked up as "abc"; a name with no dot is looked up by its whole name.
        int free_id = fileName.lastIndexOf(".");
        String id = free_id < 0 ? fileName : fileName.substring(0, free_id);
        // A file with no record, or with a record that is not a finished download, returns false
        // and leaves data untouched.
        if (ShareFileTable.getInstance().exist(id)) {
            ShareFile shareFile = ShareFileTable.getInstance().queryInfoByFileId(id);
            if (shareFile != null && shareFile.getType() == TYPE_DOWNLOAD && shareFile.getStatus() == TYPE_DOWNLOAD_OK) {
                // The display name comes from the database record, because the name on disk is the
                // id.
                data.setName(shareFile.getName());
                data.setId(shareFile.getId());
                data.setFile(file);
                long time = file.lastModified();
                data.setUploadTimeStamp(time);
                long len = 0;
                if (file.exists()) {
                    FileInputStream fis = null;
                    try {
                        fis = new FileInputStream(file);
                        // The size is taken from available() on a freshly opened stream, and falls
                        // back to 0 on an IOException.
                        len = fis.available();
                        fis.close();
                    } catch (IOException e) {
                        len = 0;
                        LogUtil.d("catch", "" + e.getMessage());
                    } finally {
                        if (fis != null) {
                            try {
                                fis.close();
                            } catch (IOException e) {
                                LogUtil.d("catch", "" + e.getMessage());
                            }
                        }
                    }
                }
                data.setFileSize(len);
                success = true;
            }
        }
        return success;
    }

    /**
     * The database and status entries keyed by the file's id are removed even when the file is
     * already gone from disk.
     */
    public static void deleteFile(ShareFile data) {
        File file = data.getFile();
        if (file.exists()) {
            if (file.isFile()) {
                file.delete();
            }
            file.delete();
        }
        ShareFileTable.getInstance().deleteShareFile(data.getId());
        FileStatusController.getInstance().deleteFile(data.getId());
    }

    public static String formatTime(long timeMillis) {
        return DateUtil.formatYMDHMA(timeMillis);
    }

    /**
     * Uses 1024-based steps with two decimals: 1536 gives "1.50K" and 3145728 gives "3.00M".
     * Values below one show no leading digit, so 0 gives ".00B".
     */
    public static String formatSize(long fileSize) {
        DecimalFormat df = new DecimalFormat("#.00");
        String fileSizeString = "";
        if (fileSize < 1024) {
            fileSizeString = df.format((double) fileSize) + "B";
        } else if (fileSize < 1048576) {
            fileSizeString = df.format((double) fileSize / 1024) + "K";
        } else if (fileSize < 1073741824) {
            fileSizeString = df.format((double) fileSize / (1048576)) + "M";
        } else {
            fileSizeString = df.format((double) fileSize / (1073741824)) + "G";
        }
        return fileSizeString;
    }
}
