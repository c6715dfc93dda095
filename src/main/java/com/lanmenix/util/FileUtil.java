/*
 * Manages the app's files in external storage. sDirName, set by initDir, is shared state that
 * every name-based path and appendBase read, so initDir must run before files are created or the
 * default name is used. Ids map to file names by fixed suffixes, and lookups and deletes by id try
 * ID_SUFFIXES in order. Writing, reading, renaming and deleting resolve names under the app
 * directory or routes through routeFile. The image helpers measure, downsample, rotate and
 * JPEG-compress bitmaps before saving them here or copying them to the public camera folder.
 */
package com.lanmenix.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.widget.ImageView;

import com.dravivan.basePro.module.file.FileParam;
import com.dravivan.basePro.module.file.FileType;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 应用目录下的文件管理。
 * 所有文件都放在外部存储的应用目录 (initDir 设定目录名) 下; "name" 是相对这个目录的名字,
 * "route" 与 "path" 是绝对路径, 或相对外部存储根目录的路径 (如 appendBase 的结果)。按文件 id 命名的规则:
 * 图片 id.jpgt, 缩略图 id.zoom, 语音 id.a, mp3 语音 id.mp3, 视频 id.mp4, 文本 id.txt。
 */
public class FileUtil {
    private static final String TAG = FileUtil.class.getSimpleName();

    public static final String SUFFIX_PHOTO = ".jpgt";
    public static final String SUFFIX_ZOOM = ".zoom";
    public static final String SUFFIX_AUDIO = ".a";
    public static final String SUFFIX_MP3 = ".mp3";
    public static final String SUFFIX_VIDEO = ".mp4";
    public static final String SUFFIX_TXT = ".txt";

    /** 按 id 查找文件时依次试的后缀 (缩略图另算) */
    private static final String[] ID_SUFFIXES = {
            SUFFIX_PHOTO, SUFFIX_AUDIO, SUFFIX_MP3, SUFFIX_VIDEO, SUFFIX_TXT
    };

    /** 压缩后的图片不超过这个大小 (字节) */
    private static final int COMPRESS_MAX_BYTES = 200 * 1024;

    /**
     * Read on every call by getBaseRoutFile and appendBase; until initDir runs, this default name
     * is used.
     */
    private static String sDirName = "dravivan";

    // ------------------------------------------------------------------ 目录

    /** 设定应用目录名并建好目录 */
    public static void initDir(String dirName) {
        // The name must be set before getBaseRoutFile, which builds the root from it; a failed
        // mkdirs is only logged, and later writes then fail on their own.
        sDirName = dirName;
        File root = getBaseRoutFile();
        if (!root.exists() && !root.mkdirs()) {
            LogUtil.d(TAG, "cannot create " + root);
        }
    }

    /** 应用目录 */
    public static File getBaseRoutFile() {
        return new File(Environment.getExternalStorageDirectory(), sDirName);
    }

    /** 应用目录的绝对路径 */
    public static String getAppRootDir() {
        return getBaseRoutFile().getAbsolutePath();
    }

    /** 应用目录下 name 的路径, 相对外部存储根目录, 如 "com.dravivan.mainPro.new/SHAREFILE/" */
    public static String appendBase(String name) {
        // The result has no leading slash, so routeFile resolves it against external storage:
        // appendBase("SHARE") becomes <storage>/<dir>/SHARE, which is the same folder as
        // getFileByName("SHARE").
        return sDirName + "/" + name;
    }

    /** route 的文件: 绝对路径原样使用, 相对路径从外部存储根目录算起 */
    private static File routeFile(String route) {
        File f = new File(route);
        // isAbsolute decides the base, so "/sdcard/x" is used as is and "dir/x" is joined to
        // external storage.
        return f.isAbsolute() ? f : new File(Environment.getExternalStorageDirectory(), route);
    }

    /** 外部存储可写, 或应用目录已经可写 */
    public static boolean isStorageAvailable() {
        // When storage is mounted the app directory is not checked at all; otherwise an existing
        // writable app directory still counts.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return true;
        }
        File root = getBaseRoutFile();
        return root.isDirectory() && root.canWrite();
    }

    /**
     * 找出 ids 中在应用目录下有共享文件目录的那些, 目录加入 directories, 返回这些 id
     */
    public static List<String> getShareDirectory(List<String> ids, List<File> directories) {
        // directories is an output list filled in step with result, so index i of each refers to
        // the same id; an id with no folder is left out of both.
        List<String> result = new ArrayList<String>();
        for (String id : ids) {
            File dir = routeFile(appendBase(id));
            if (dir.isDirectory()) {
                result.add(id);
                directories.add(dir);
            }
        }
        return result;
    }

    // ------------------------------------------------------------------ 按 id 命名

    public static String getPhotoName(String fileId) {
        return fileId + SUFFIX_PHOTO;
    }

    public static String getZoomName(String fileId) {
        return fileId + SUFFIX_ZOOM;
    }

    public static String getAudioName(String fileId) {
        return fileId + SUFFIX_AUDIO;
    }

    public static String getMP3AudioName(String fileId) {
        return fileId + SUFFIX_MP3;
    }

    public static String getVideoName(String fileId) {
        return fileId + SUFFIX_VIDEO;
    }

    public static String getTxtName(String fileId) {
        return fileId + SUFFIX_TXT;
    }

    public static String getGifName(String prefix, String name) {
        // Locale.US keeps lowercasing fixed, so a Turkish default locale cannot turn "I" into a
        // dotless "ı".
        return (prefix + name).toLowerCase(Locale.US);
    }

    /**
     * 按服务器文件类型 (FileType) 得到文件名; 未知类型用 id 本身
     */
    public static String getFileName(String fileId, int fileType) {
        // Each listed type gets the suffix of its name method; any other type gets the bare id
        // with no suffix.
        switch (fileType) {
            case FileType.TYPE_PHOTO:
                return getPhotoName(fileId);
            case FileType.TYPE_AUDIO:
                return getAudioName(fileId);
            case FileType.TYPE_AUDIO_MP3:
                return getMP3AudioName(fileId);
            case FileType.TYPE_VIDEO:
                return getVideoName(fileId);
            case FileType.TYPE_WORD:
                return getTxtName(fileId);
            case FileType.TYPE_ZOOM:
                return getZoomName(fileId);
            default:
                return fileId;
        }
    }

    /** 文件名去掉目录和扩展名, 即文件 id: "a/b/123init.jpgt" 为 "123init" */
    public static String getPhotoNameID(String name) {
        // Only the last dot is removed, so "x/a.b.jpgt" gives "a.b"; a null name gives "".
        String fileName = getFileNameByRoute(name);
        int dot = fileName.lastIndexOf('.');
        return dot < 0 ? fileName : fileName.substring(0, dot);
    }

    /** 路径的最后一段 */
    public static String getFileNameByRoute(String route) {
        if (route == null) {
            return "";
        }
        // Only '/' counts as a separator, so a backslash path comes back whole.
        int slash = route.lastIndexOf('/');
        return slash < 0 ? route : route.substring(slash + 1);
    }

    /** 扩展名, 小写, 不带点; 没有时为 "" */
    public static String getFileSuffixByRoute(String route) {
        String name = getFileNameByRoute(route);
        int dot = name.lastIndexOf('.');
        // A name ending in a dot has no extension: "file." gives "", and "a.tar.gz" gives "gz".
        if (dot < 0 || dot == name.length() - 1) {
            return "";
        }
        return name.substring(dot + 1).toLowerCase(Locale.US);
    }

    // ------------------------------------------------------------------ 取文件

    /** 应用目录下的文件 (不创建) */
    public static File getFileByName(String name) {
        return new File(getBaseRoutFile(), name);
    }

    /** 应用目录下的新文件: 建好上级目录, 文件本身不创建 */
    public static File newFileByName(String name) {
        File file = getFileByName(name);
        makeParent(file);
        return file;
    }

    /** 路径的文件 (不创建) */
    public static File getFileByRoute(String route) {
        return routeFile(route);
    }

    /** 路径的新文件: 建好上级目录, 文件本身不创建 */
    public static File newFileByRoute(String route) {
        File file = routeFile(route);
        makeParent(file);
        return file;
    }

    /** 路径的文件; create 为 true 时建好上级目录和空文件 */
    public static File getFile(String path, boolean create) {
        File file = routeFile(path);
        // The parent directory is made before createNewFile, which cannot create it; an
        // IOException is logged and the file is still returned, possibly not existing.
        if (create && !file.exists()) {
            makeParent(file);
            try {
                file.createNewFile();
            } catch (IOException e) {
                LogUtil.e(TAG, e);
            }
        }
        return file;
    }

    /** 这个 id 在本地的文件 (图片, 语音, 视频或文本), 没有时为 null */
    public static File getFileById(String fileId) {
        if (fileId == null) {
            return null;
        }
        // Order sets priority: when both id.jpgt and id.mp4 exist, the photo is returned; the
        // .zoom thumbnail is never found here.
        for (String suffix : ID_SUFFIXES) {
            File f = getFileByName(fileId + suffix);
            if (f.exists()) {
                return f;
            }
        }
        return null;
    }

    /** 这个 id 的缩略图, 没有时为 null */
    public static File getZoomFileById(String fileId) {
        File f = getFileByName(getZoomName(fileId));
        return f.exists() ? f : null;
    }

    /** 这个 id 在本地的文件路径; 没有文件时为它的图片路径 */
    public static String getFilePathById(String fileId) {
        File f = getFileById(fileId);
        // Falls back to the photo path even though that file is absent, so callers always get a
        // path, e.g. to write a new photo to.
        if (f == null) {
            f = getFileByName(getPhotoName(fileId));
        }
        return f.getAbsolutePath();
    }

    private static void makeParent(File file) {
        File parent = file.getParentFile();
        // mkdirs failure is only logged; the write that follows will then fail and report it.
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            LogUtil.d(TAG, "cannot create " + parent);
        }
    }

    // ------------------------------------------------------------------ 是否存在

    /** 应用目录下的 name 是否存在 */
    public static boolean exist(String name) {
        return name != null && getFileByName(name).exists();
    }

    public static boolean exist(File file) {
        return file != null && file.exists();
    }

    /** 路径是否存在 */
    public static boolean existPath(String path) {
        return path != null && routeFile(path).exists();
    }

    /** 路径是否是一个存在的文件 */
    public static boolean isFileExist(String path) {
        return path != null && routeFile(path).isFile();
    }

    public static boolean photoExist(String fileId) {
        return exist(getPhotoName(fileId));
    }

    public static boolean zoomExist(String fileId) {
        return exist(getZoomName(fileId));
    }

    public static boolean audioExist(String fileId) {
        return exist(getAudioName(fileId));
    }

    public static boolean videoExist(String fileId) {
        return exist(getVideoName(fileId));
    }

    public static boolean txtExist(String fileId) {
        return exist(getTxtName(fileId));
    }

    // ------------------------------------------------------------------ 大小

    /** 文件长度, 文件不存在时为 0 */
    public static long getFileLen(File file) {
        return file == null ? 0 : file.length();
    }

    public static long getFileSize(File file) {
        return getFileLen(file);
    }

    /** 这个 id 在本地的文件大小, 没有时为 0 */
    public static long getFileSize(String fileId) {
        return getFileLen(getFileById(fileId));
    }

    /** 这个 id 的缩略图大小, 没有时为 0 */
    public static long getZoomFileSize(String fileId) {
        return getFileLen(getZoomFileById(fileId));
    }

    public static long getFileSizeByAbsPath(String path) {
        // Goes through routeFile, so a relative route works too; a missing file gives 0 from
        // File.length.
        return path == null ? 0 : routeFile(path).length();
    }

    /** 列表上显示的大小, 如 "1.50MB" */
    public static String getFielSizeView(long size) {
        return FileSizeUtil.toStringSize(size);
    }

    // ------------------------------------------------------------------ 读写

    /** 在应用目录下写一个文件, 原有内容被覆盖 */
    public static boolean createWriteFileContent(String name, byte[] content) {
        // The name is made absolute here so saveContentToFile's routeFile keeps it as is instead
        // of joining it to the storage root.
        return saveContentToFile(getFileByName(name).getAbsolutePath(), content);
    }

    /** 写到路径, 原有内容被覆盖 */
    public static boolean saveContentToFile(String path, byte[] content) {
        // The parent directories are made first, and FileOutputStream truncates any existing
        // content.
        File file = newFileByRoute(path);
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            fos.write(content);
            fos.flush();
            return true;
        } catch (IOException e) {
            LogUtil.e(TAG, e);
            return false;
        } finally {
            // close runs after success and failure alike, and its own errors are only logged.
            close(fos);
        }
    }

    /** 读应用目录下的文本文件 (UTF-8); 文件不存在时为 "" */
    public static String readTxtFileContent(String name) {
        byte[] data = readBytes(getFileByName(name));
        // readBytes gives null for a missing file, a directory or a read error, and all three
        // become "".
        if (data == null) {
            return "";
        }
        try {
            return new String(data, "UTF-8");
        } catch (IOException e) {
            // Only reached if UTF-8 were unsupported; the default charset is used then.
            return new String(data);
        }
    }

    /** 同上; trim 为 true 时去掉首尾的空白和换行 */
    public static String readTxtFileContent(String name, boolean trim) {
        String content = readTxtFileContent(name);
        return trim ? content.trim() : content;
    }

    /** assets 里的文本文件 (UTF-8); 读不到时为 null */
    public static String getFromAssets(String fileName, Context context) {
        InputStream in = null;
        try {
            in = context.getAssets().open(fileName);
            // The whole asset is read into memory before decoding, so multi-byte UTF-8 characters
            // are never split across buffer reads.
            return new String(readAll(in), "UTF-8");
        } catch (IOException e) {
            LogUtil.e(TAG, e);
            return null;
        } finally {
            close(in);
        }
    }

    private static byte[] readBytes(File file) {
        // isFile rejects both missing paths and directories before a stream is opened.
        if (file == null || !file.isFile()) {
            return null;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            return readAll(in);
        } catch (IOException e) {
            LogUtil.e(TAG, e);
            return null;
        } finally {
            close(in);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Reads in 4096-byte chunks until -1, holding the whole content in memory.
        byte[] buf = new byte[4096];
        int len;
        while ((len = in.read(buf)) != -1) {
            out.write(buf, 0, len);
        }
        return out.toByteArray();
    }

    private static boolean copy(File from, File to) {
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(from);
            // FileOutputStream replaces any existing destination content.
            out = new FileOutputStream(to);
            byte[] buf = new byte[4096];
            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
            out.flush();
            return true;
        } catch (IOException e) {
            LogUtil.e(TAG, e);
            return false;
        } finally {
            close(in);
            // Both streams are closed even when opening the second one failed, since close skips
            // null.
            close(out);
        }
    }

    private static void close(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
                LogUtil.d(TAG, "close " + e.getMessage());
            }
        }
    }

    // ------------------------------------------------------------------ 改名与删除

    /** 应用目录下改名, 目标已有时被替换 */
    public static boolean renameFile(String oldName, String newName) {
        // Both names are made absolute under the app directory before renameFileByRoute resolves
        // them.
        return renameFileByRoute(getFileByName(oldName).getAbsolutePath(),
                getFileByName(newName).getAbsolutePath());
    }

    /** 按 param 的 id 和类型改名, 返回新的文件名 */
    public static String renameFile(String oldName, FileParam param) {
        String newName = param.getFolderFileName();
        // The rename result is not checked; newName is returned either way.
        renameFile(oldName, newName);
        return newName;
    }

    /** 按路径改名, 目标已有时被替换 */
    public static boolean renameFileByRoute(String from, String to) {
        File src = routeFile(from);
        if (!src.exists()) {
            LogUtil.d(TAG, "rename: no file " + from);
            return false;
        }
        File dst = newFileByRoute(to);
        // When source and destination are the same file the rename is reported as done, which
        // stops the delete below from removing the source itself.
        if (src.equals(dst)) {
            return true;
        }
        if (dst.exists()) {
            // The existing target is deleted first because File.renameTo behaves differently
            // across platforms when the target exists.
            dst.delete();
        }
        return src.renameTo(dst);
    }

    /** 删除应用目录下的文件 */
    public static boolean delFile(String name) {
        File f = getFileByName(name);
        // A missing file gives false without trying delete.
        return f.exists() && f.delete();
    }

    /** 删除这个 id 在本地的所有文件 (缩略图除外) */
    public static void delFileById(String fileId) {
        if (fileId == null) {
            return;
        }
        // Each suffix is tried and a missing one is skipped; the thumbnail is kept, and
        // delZoomFileById removes it separately.
        for (String suffix : ID_SUFFIXES) {
            delFile(fileId + suffix);
        }
    }

    public static void delZoomFileById(String fileId) {
        if (fileId != null) {
            delFile(getZoomName(fileId));
        }
    }

    /** 删除文件, 或目录及其中的一切 */
    public static void delFileOrFolder(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        // Children are deleted first because File.delete only removes an empty directory;
        // listFiles gives null if the directory cannot be read.
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    delFileOrFolder(child);
                }
            }
        }
        file.delete();
    }

    public static void delFileOrFolder(String path) {
        if (path != null) {
            delFileOrFolder(routeFile(path));
        }
    }

    /** 清空目录, 目录本身保留 */
    public static void cleanDirectory(String path) {
        File dir = routeFile(path);
        // A path that is not a directory gives null from listFiles, so nothing is deleted.
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                delFileOrFolder(child);
            }
        }
    }

    // ------------------------------------------------------------------ 文件种类

    private static boolean suffixIn(String suffix, String... types) {
        if (suffix == null) {
            return false;
        }
        // A leading dot is dropped and case is ignored, so ".JPG", "JPG" and "jpg" all match
        // "jpg".
        String s = suffix.startsWith(".") ? suffix.substring(1) : suffix;
        s = s.toLowerCase(Locale.US);
        for (String t : types) {
            if (t.equals(s)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isDoc(String suffix) {
        return suffixIn(suffix, "doc", "docx", "wps", "rtf");
    }

    public static boolean isExcel(String suffix) {
        return suffixIn(suffix, "xls", "xlsx", "et", "csv");
    }

    public static boolean isPpt(String suffix) {
        return suffixIn(suffix, "ppt", "pptx", "pps", "dps");
    }

    public static boolean isPdf(String suffix) {
        return suffixIn(suffix, "pdf");
    }

    public static boolean isTxt(String suffix) {
        return suffixIn(suffix, "txt", "log", "xml", "html", "htm");
    }

    public static boolean isZip(String suffix) {
        return suffixIn(suffix, "zip", "rar", "7z", "tar", "gz");
    }

    public static boolean isPhoto(String suffix) {
        return suffixIn(suffix, "jpg", "jpeg", "png", "gif", "bmp", "webp", "jpgt");
    }

    public static boolean isAudio(String suffix) {
        return suffixIn(suffix, "mp3", "amr", "wav", "aac", "m4a", "ogg", "wma", "flac", "a");
    }

    public static boolean isVideo(String suffix) {
        return suffixIn(suffix, "mp4", "3gp", "avi", "mkv", "mov", "wmv", "flv", "rmvb", "rm");
    }

    /** 打开文件用的 MIME 类型 */
    public static String getMIMEType(File file) {
        String suffix = getFileSuffixByRoute(file.getName());
        // Order matters: html and htm are checked before isTxt, which also lists them and would
        // otherwise give text/plain.
        if (isDoc(suffix)) {
            return "application/msword";
        } else if (isExcel(suffix)) {
            return "application/vnd.ms-excel";
        } else if (isPpt(suffix)) {
            return "application/vnd.ms-powerpoint";
        } else if (isPdf(suffix)) {
            return "application/pdf";
        } else if (isZip(suffix)) {
            return "application/zip";
        } else if ("html".equals(suffix) || "htm".equals(suffix)) {
            return "text/html";
        } else if (isTxt(suffix)) {
            return "text/plain";
        } else if (isPhoto(suffix)) {
            return "image/*";
        } else if (isAudio(suffix)) {
            return "audio/*";
        } else if (isVideo(suffix)) {
            return "video/*";
        }
        return "*/*";
    }

    /** drawable 资源的 id, 没有时为 0 */
    public static int getDrawableId(String name, Context context) {
        // getIdentifier returns 0 for an unknown name.
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }

    // ------------------------------------------------------------------ 图片

    /** 图片的宽和高; 读不出时为 {0, 0} */
    public static int[] getPictureSize(String path) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // inJustDecodeBounds reads only the header and allocates no pixels; on failure the sizes
        // are -1, which the max below turns into 0.
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opts);
        return new int[] {
                Math.max(opts.outWidth, 0), Math.max(opts.outHeight, 0)
        };
    }

    /** 这个 id 的缩略图的宽和高, 没有缩略图时为 null */
    public static int[] getZoomSizeById(String fileId) {
        File zoom = getZoomFileById(fileId);
        if (zoom == null) {
            return null;
        }
        int[] size = getPictureSize(zoom.getAbsolutePath());
        // A zero side means the thumbnail could not be read, and that case also gives null.
        return size[0] == 0 || size[1] == 0 ? null : size;
    }

    /** 图片宽高比 (宽/高, 两位小数); 读不出时为 "" */
    public static String getPhotoRadio(String name) {
        int[] size = getPictureSize(getFileByName(name).getAbsolutePath());
        if (size[0] == 0 || size[1] == 0) {
            return "";
        }
        // 1920 by 1080 gives "1.78"; Locale.US keeps the dot as the separator.
        return String.format(Locale.US, "%.2f", (float) size[0] / size[1]);
    }

    /** 长图 (一边超过另一边两倍) 裁剪显示, 其他完整显示 */
    public static ImageView.ScaleType getPrepareType(int[] size) {
        // Only one side needs to reach twice the other: 2000 by 900 crops, 1000 by 600 fits.
        if (size != null && size[0] > 0 && size[1] > 0
                && (size[0] >= 2 * size[1] || size[1] >= 2 * size[0])) {
            return ImageView.ScaleType.CENTER_CROP;
        }
        return ImageView.ScaleType.FIT_CENTER;
    }

    /** 按采样比例 scale 解码图片 */
    public static Bitmap decodeBitmap(String path, int scale) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // The decoder uses powers of two, so other values round down; RGB_565 takes 2 bytes per
        // pixel against 4 for ARGB_8888, with no alpha.
        opts.inSampleSize = Math.max(scale, 1);
        opts.inPreferredConfig = Bitmap.Config.RGB_565;
        try {
            // Running out of memory while decoding is caught here, so a large image returns null
            // rather than ending the process.
            return BitmapFactory.decodeFile(path, opts);
        } catch (OutOfMemoryError e) {
            LogUtil.e(TAG, e);
            return null;
        }
    }

    /** 解码图片, 长边缩到不超过 maxSize (按 2 的幂采样) */
    public static Bitmap lessenUriImage(String path, int maxSize) {
        int[] size = getPictureSize(path);
        int longSide = Math.max(size[0], size[1]);
        int scale = 1;
        // Doubling continues while the long side is still too big: 4000 with maxSize 1000 goes 1,
        // 2, 4, ending at 4 because 1000 is not above 1000; maxSize of 0 or less means no
        // downscaling.
        while (maxSize > 0 && longSide / scale > maxSize) {
            scale *= 2;
        }
        return decodeBitmap(path, scale);
    }

    /** 照片 EXIF 里的旋转角度 */
    public static int readPictureDegree(String path) {
        try {
            ExifInterface exif = new ExifInterface(path);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            // Mirrored and transposed orientations fall to 0, so only pure rotations are reported.
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            LogUtil.e(TAG, e);
            return 0;
        }
    }

    /** 把图片转 degree 度; 不需要转或 bitmap 为 null 时原样返回 */
    public static Bitmap rotaingImageView(int degree, Bitmap bitmap) {
        // Any multiple of 360 returns the same object; -90 is not one, so it rotates.
        if (bitmap == null || degree % 360 == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        // A new bitmap is made through the matrix with filtering; the input bitmap is left as it
        // is.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * 按 JPEG 质量压缩到不超过 200KB (质量最低 30), 存为应用目录下的 name
     */
    public static boolean compressImageByQuality(Bitmap bitmap, String name) {
        if (bitmap == null) {
            return false;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 90;
        // Quality goes 90, 80 and on down to 30, so at most seven encodes; the buffer is reset
        // each time so encodes do not pile up, and a result still over 200KB at 30 is written
        // anyway.
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        while (out.size() > COMPRESS_MAX_BYTES && quality > 30) {
            quality -= 10;
            out.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        return createWriteFileContent(name, out.toByteArray());
    }

    /** 把图片存入相册 */
    public static void savePicture(Context context, String path, String fileId) {
        // The result code of saveToDCIM is discarded here.
        saveToDCIM(context, path, fileId, ".jpg");
    }

    /**
     * 把文件复制到相册目录 (DCIM/Camera) 并通知媒体库。
     * @return 0 成功, -1 源文件不存在, -2 写入失败
     */
    public static int saveToDCIM(Context context, String path, String fileId, String suffix) {
        File src = path == null ? null : new File(path);
        if (src == null || !src.isFile()) {
            return -1;
        }
        // The public DCIM folder is used, not the app directory, so the copy stays when the app's
        // files are removed.
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        if (!dir.exists() && !dir.mkdirs()) {
            return -2;
        }
        // A file of the same id and suffix already in the folder is overwritten.
        File dst = new File(dir, fileId + suffix);
        if (!copy(src, dst)) {
            return -2;
        }
        // The scan broadcast makes the media store index the new file so the gallery shows it.
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(dst)));
        return 0;
    }
}
