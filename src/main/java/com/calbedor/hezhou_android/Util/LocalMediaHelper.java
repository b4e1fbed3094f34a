package com.calbedor.hezhou_android.Util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The device's pictures or videos from MediaStore, grouped by folder (bucket), newest first, and
 * the files the user has selected. The bucket "AllPictures" holds every file of the loaded type.
 */
public class LocalMediaHelper {

    private static final String BUCKET_ALL = "AllPictures";

    private static LocalMediaHelper sInstance;

    private final Context mContext;
    private final Map<String, List<LocalFile>> mBuckets = new LinkedHashMap<String, List<LocalFile>>();
    private final List<LocalFile> mSelected = new ArrayList<LocalFile>();
    /**
     * 0 = images, 1 = videos; -1 before any init call.
     */
    private int mMediaType = -1;

    public static synchronized LocalMediaHelper getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new LocalMediaHelper(context.getApplicationContext());
        }
        return sInstance;
    }

    private LocalMediaHelper(Context context) {
        mContext = context;
    }

    public void initImageMedia() {
        load(0, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.DATE_ADDED);
    }

    public void initVideoMedia() {
        load(1, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, MediaStore.Video.Media.DATA,
                MediaStore.Video.Media.BUCKET_DISPLAY_NAME, MediaStore.Video.Media.DATE_ADDED);
    }

    private synchronized void load(int mediaType, Uri contentUri, String dataColumn, String bucketColumn,
                                   String dateColumn) {
        mMediaType = mediaType;
        mBuckets.clear();
        mBuckets.put(BUCKET_ALL, new ArrayList<LocalFile>());
        Cursor cursor = null;
        try {
            cursor = mContext.getContentResolver().query(contentUri,
                    new String[]{dataColumn, bucketColumn}, null, null, dateColumn + " DESC");
            if (cursor == null) {
                return;
            }
            while (cursor.moveToNext()) {
                String path = cursor.getString(0);
                if (path == null) {
                    continue;
                }
                String bucket = cursor.getString(1);
                if (bucket == null) {
                    bucket = "";
                }
                LocalFile file = new LocalFile(mediaType, null, path, bucket);
                mBuckets.get(BUCKET_ALL).add(file);
                bucketList(bucket).add(file);
            }
        } catch (SecurityException e) {
            // No storage permission yet: the lists stay empty.
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    private List<LocalFile> bucketList(String bucketName) {
        List<LocalFile> list = mBuckets.get(bucketName);
        if (list == null) {
            list = new ArrayList<LocalFile>();
            mBuckets.put(bucketName, list);
        }
        return list;
    }

    public int getInitializedMediaType() {
        return mMediaType;
    }

    /**
     * The live list of the bucket (changes through addNewLocalFile show in it); empty when unknown.
     */
    public synchronized List<LocalFile> getBuckedFileList(String bucketName) {
        return bucketList(bucketName);
    }

    /**
     * Inserts file at index of the bucket, and at the head of "AllPictures" for another bucket.
     */
    public synchronized void addNewLocalFile(String bucketName, int index, LocalFile file) {
        bucketList(bucketName).add(index, file);
        if (!BUCKET_ALL.equals(bucketName)) {
            bucketList(BUCKET_ALL).add(0, file);
        }
    }

    public synchronized void setSelection(LocalFile file, boolean selected) {
        int index = indexOfSelected(file.getPath());
        if (selected && index < 0) {
            mSelected.add(file);
        } else if (!selected && index >= 0) {
            mSelected.remove(index);
        }
    }

    public synchronized boolean checkSelected(String path) {
        return indexOfSelected(path) >= 0;
    }

    public synchronized List<LocalFile> getSelectedFileList() {
        return new ArrayList<LocalFile>(mSelected);
    }

    public synchronized void clearSelection() {
        mSelected.clear();
    }

    private int indexOfSelected(String path) {
        for (int i = 0; i < mSelected.size(); i++) {
            if (mSelected.get(i).getPath().equals(path)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * One local picture (mediaType 0) or video (mediaType 1). The callers read only its type and
     * path, so the uri and bucket name it is made with are not kept.
     */
    public static class LocalFile {
        private final int mediaType;
        private final String path;

        public LocalFile(int mediaType, Uri uri, String path, String bucketName) {
            this.mediaType = mediaType;
            this.path = path;
        }

        public int getMediaType() {
            return mediaType;
        }

        public String getPath() {
            return path;
        }
    }
}
