// Stand-in for the PictureSelector library (com.luck.picture.lib): the media kinds a gallery opens with.
package com.luck.picture.lib.config;

public final class PictureMimeType {
    private PictureMimeType() {
    }

    public static int ofImage() {
        return 1;
    }

    public static int ofVideo() {
        return 2;
    }
}
