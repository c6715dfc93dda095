/*
 * Classifies a path as audio, video or image purely by its extension. The extension is lowercased
 * and matched exactly against three fixed lists, and a path without a usable extension matches
 * none of them.
 */
package com.lanmenix.util;

import java.util.Locale;

/**
 * 按扩展名判断媒体文件的种类
 */
public class MediaFileUtil {
    private static final String[] AUDIO_TYPES = {
            "mp3", "amr", "wav", "aac", "m4a", "ogg", "spx", "pcm", "mid", "wma", "flac"
    };
    private static final String[] VIDEO_TYPES = {
            "mp4", "3gp", "3gpp", "avi", "mkv", "mov", "wmv", "flv", "rmvb", "rm", "webm", "mpeg", "mpg"
    };
    private static final String[] IMAGE_TYPES = {
            "jpg", "jpeg", "png", "gif", "bmp", "webp", "zoom"
    };

    public static boolean isAudioFileType(String path) {
        return hasType(path, AUDIO_TYPES);
    }

    public static boolean isVideoFileType(String path) {
        return hasType(path, VIDEO_TYPES);
    }

    public static boolean isImageFileType(String path) {
        return hasType(path, IMAGE_TYPES);
    }

    /**
     * Only '/' counts as a separator. "/sdcard/Clip.MP4" gives "mp4", while "/a.b/file", "name."
     * and a null path give "".
     */
    private static String getExtension(String path) {
        if (path == null) {
            return "";
        }
        int slash = path.lastIndexOf('/');
        int dot = path.lastIndexOf('.');
        // dot <= slash also covers a path with no dot at all, where dot is -1.
        if (dot <= slash || dot == path.length() - 1) {
            return "";
        }
        // Locale.US keeps lowercasing independent of the device language.
        return path.substring(dot + 1).toLowerCase(Locale.US);
    }

    private static boolean hasType(String path, String[] types) {
        String ext = getExtension(path);
        for (String t : types) {
            if (t.equals(ext)) {
                return true;
            }
        }
        return false;
    }
}
