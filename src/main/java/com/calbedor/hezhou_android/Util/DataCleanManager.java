/*
 * Both public operations walk the same two directories. The size path adds up File.length of every
 * regular file below them and hands the long total to a base-1024 formatter. The clear path
 * removes everything below each directory but leaves the directories themselves in place.
 */
package com.calbedor.hezhou_android.Util;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.math.BigDecimal;

/**
 * Size and clearing of the app's caches: the internal cache dir and, when mounted, the external
 * one.
 */
public class DataCleanManager {

    /**
     * Total cache size as text, e.g. "0.0B", "512.0B", "1.2KB", "3.5MB".
     */
    public static String getTotalCacheSize(Context context) throws Exception {
        long size = getFolderSize(context.getCacheDir());
        // When storage is not MEDIA_MOUNTED, the external cache is not read at all and adds
        // nothing to the total.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            size += getFolderSize(context.getExternalCacheDir());
        }
        return getFormatSize(size);
    }

    public static void clearAllCache(Context context) {
        deleteDir(context.getCacheDir());
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            deleteDir(context.getExternalCacheDir());
        }
    }

    /**
     * Deletes the contents of dir; dir itself is kept.
     */
    private static void deleteDir(File dir) {
        if (dir == null || !dir.isDirectory()) {
            return;
        }
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                // A subdirectory is emptied first because File.delete removes only empty
                // directories. The top directory is never passed to delete.
                deleteDir(child);
            }
            child.delete();
        }
    }

    private static long getFolderSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (!file.isDirectory()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        // listFiles returns null for a folder it cannot read, and such a folder then counts as
        // zero bytes.
        if (children != null) {
            for (File child : children) {
                size += getFolderSize(child);
            }
        }
        return size;
    }

    private static String getFormatSize(double size) {
        String[] units = {"B", "KB", "MB", "GB", "TB"};
        int unit = 0;
        // The size is divided by 1024 until it is below 1024 or the unit reaches TB, then rounded
        // half-up to one decimal: 1536 bytes becomes 1.5 and gives "1.5KB", while 1023 bytes stays
        // "1023.0B".
        while (size >= 1024 && unit < units.length - 1) {
            size /= 1024;
            unit++;
        }
        return new BigDecimal(size).setScale(1, BigDecimal.ROUND_HALF_UP).toPlainString() + units[unit];
    }
}
