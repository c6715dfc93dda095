/*
 * Measures files and directory trees in bytes and converts the total to a chosen unit, or to a
 * short label. getFileOrDirSize walks directories through getDirSize and then scales with
 * formatFileSize.
 */
package com.lanmenix.util;

import java.io.File;
import java.text.DecimalFormat;

/**
 * 文件与目录大小的计算和显示
 */
public class FileSizeUtil {
    /** 以字节为单位 */
    public static final int SIZETYPE_B = 1;
    /** 以 KB 为单位 */
    public static final int SIZETYPE_KB = 2;
    /** 以 MB 为单位 */
    public static final int SIZETYPE_MB = 3;
    /** 以 GB 为单位 */
    public static final int SIZETYPE_GB = 4;

    private static final String TAG = FileSizeUtil.class.getSimpleName();

    /**
     * 文件或目录 (含所有子目录) 的大小, 按 sizeType 换算; 路径不存在时为 0
     */
    public static double getFileOrDirSize(String filePath, int sizeType) {
        long size = 0;
        if (filePath != null) {
            File file = new File(filePath);
            // A path that does not exist is neither a directory nor a file with length, so
            // File.length returns 0 and the result is 0.
            size = file.isDirectory() ? getDirSize(file) : file.length();
        }
        return formatFileSize(size, sizeType);
    }

    private static long getDirSize(File dir) {
        long size = 0;
        // listFiles returns null when the directory cannot be read, and that subtree then counts
        // as 0 instead of failing the whole sum.
        File[] files = dir.listFiles();
        if (files == null) {
            LogUtil.d(TAG, "cannot list " + dir);
            return 0;
        }
        for (File f : files) {
            // Recursion adds every nested file; directory entries themselves add no bytes.
            size += f.isDirectory() ? getDirSize(f) : f.length();
        }
        return size;
    }

    private static double formatFileSize(long size, int sizeType) {
        // Units are powers of 1024, e.g. 1536 bytes in SIZETYPE_KB gives 1.5; any unknown type
        // returns plain bytes.
        switch (sizeType) {
            case SIZETYPE_KB:
                return size / 1024.0;
            case SIZETYPE_MB:
                return size / 1048576.0;
            case SIZETYPE_GB:
                return size / 1073741824.0;
            default:
                return size;
        }
    }

    /**
     * 把字节数转成便于阅读的文字, 如 "512B", "1.50KB", "3.20MB", "1.00GB"
     */
    public static String toStringSize(long size) {
        // DecimalFormat follows the default locale, so the decimal separator may be a comma, and
        // it rounds half-even.
        DecimalFormat df = new DecimalFormat("0.00");
        if (size < 0) {
            size = 0;
        }
        if (size < 1024) {
            return size + "B";
        } else if (size < 1048576) {
            return df.format(size / 1024.0) + "KB";
        } else if (size < 1073741824) {
            return df.format(size / 1048576.0) + "MB";
        }
        return df.format(size / 1073741824.0) + "GB";
    }
}
