// Stand-in for the PictureSelector library (com.luck.picture.lib): selection constants.
package com.luck.picture.lib.config;

public final class PictureConfig {
    public static final int MULTIPLE = 2;

    private PictureConfig() {
    }
}
