/*
 * Classifies a path as picture or video by lower-casing the text after its last dot and comparing
 * it against two fixed extension lists.
 */
package com.calbedor.hezhou_android.Util;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Tells pictures from videos by the file name's extension.
 */
public class MediaUtils {

    private static final List<String> IMAGE_EXTS = Arrays.asList("jpg", "jpeg", "png", "gif", "bmp", "webp");
    private static final List<String> VIDEO_EXTS = Arrays.asList("mp4", "3gp", "mkv", "webm", "avi", "mov", "wmv", "flv", "m4v");

    public static boolean isImageFile(String path) {
        return IMAGE_EXTS.contains(getExtension(path));
    }

    public static boolean isVideoFile(String path) {
        return VIDEO_EXTS.contains(getExtension(path));
    }

    private static String getExtension(String path) {
        if (path == null) {
            return "";
        }
        int dot = path.lastIndexOf('.');
        // A null path, or one without a dot, gives "", which neither list contains;
        // "DCIM/Clip.MP4" gives "mp4".
        return dot < 0 ? "" : path.substring(dot + 1).toLowerCase(Locale.US);
    }
}
