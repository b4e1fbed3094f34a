package com.calbedor.hezhou_android.Util;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Directories and new file names for captured pictures and videos. A directory that is not
 * available (storage not mounted, cannot be created) comes back as null.
 */
public class StorageUtil {

    private static final String APP_DIR = "HeZhou";

    public static File getAppExternalStorageDirectory() {
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return null;
        }
        return ensureDir(new File(Environment.getExternalStorageDirectory(), APP_DIR));
    }

    public static File getAppExternalCacheStorageDirectory(Context context) {
        return ensureDir(context.getExternalCacheDir());
    }

    public static File getExternalPublicPictureDirectory() {
        return ensureDir(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES));
    }

    public static File getExternalPublicVideoDirectory() {
        return ensureDir(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES));
    }

    /**
     * A not yet existing file in dir for a picture; a null name gives IMG_yyyyMMdd_HHmmss.jpg.
     */
    public static File getEmptyImageStorageFile(File dir, String name) {
        return new File(dir, name != null ? name : "IMG_" + timeStamp() + ".jpg");
    }

    /**
     * A not yet existing file in dir for a video; a null name gives VID_yyyyMMdd_HHmmss.mp4.
     */
    public static File getEmptyVideoStorageFile(File dir, String name) {
        return new File(dir, name != null ? name : "VID_" + timeStamp() + ".mp4");
    }

    private static String timeStamp() {
        return new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
    }

    private static File ensureDir(File dir) {
        if (dir == null) {
            return null;
        }
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return null;
        }
        return dir;
    }
}
