// Stand-in for the PictureSelector library (com.luck.picture.lib): one picked picture or video.
package com.luck.picture.lib.entity;

public class LocalMedia {
    private final String path;

    /** Duration and types are accepted; callers read only the path. */
    public LocalMedia(String path, long duration, int mimeType, String pictureType) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    /** Nothing is compressed here: the picked file is used as it is. */
    public boolean isCompressed() {
        return false;
    }

    public String getCompressPath() {
        return null;
    }
}
