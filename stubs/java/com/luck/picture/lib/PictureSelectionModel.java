// Stand-in for the PictureSelector library (com.luck.picture.lib): the options chain; options the platform picker has no use for are only accepted.
package com.luck.picture.lib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.List;

public class PictureSelectionModel {
    private final Activity activity;
    final Context appContext;
    final int mimeType;
    int maxSelectNum = 9;

    PictureSelectionModel(Activity activity, int mimeType) {
        this.activity = activity;
        this.appContext = activity.getApplicationContext();
        this.mimeType = mimeType;
    }

    /**
     * The theme id is ignored here; the real library uses it to style its own gallery screens.
     */
    public PictureSelectionModel theme(int themeStyleId) {
        return this;
    }

    public PictureSelectionModel maxSelectNum(int maxSelectNum) {
        this.maxSelectNum = maxSelectNum;
        return this;
    }

    /**
     * The minimum is ignored here; the real library keeps the user from finishing with fewer
     * picks.
     */
    public PictureSelectionModel minSelectNum(int minSelectNum) {
        return this;
    }

    /** Accepted; the callers pick PictureConfig.MULTIPLE. */
    public PictureSelectionModel selectionMode(int selectionMode) {
        return this;
    }

    public PictureSelectionModel previewImage(boolean enable) {
        return this;
    }

    public PictureSelectionModel previewVideo(boolean enable) {
        return this;
    }

    public PictureSelectionModel isCamera(boolean isCamera) {
        return this;
    }

    /**
     * Cropping and compression never happen here, unlike the real library, so LocalMedia reports
     * no compressed path.
     */
    public PictureSelectionModel enableCrop(boolean enableCrop) {
        return this;
    }

    public PictureSelectionModel compress(boolean compress) {
        return this;
    }

    public PictureSelectionModel glideOverride(int width, int height) {
        return this;
    }

    public PictureSelectionModel previewEggs(boolean previewEggs) {
        return this;
    }

    public PictureSelectionModel cropCompressQuality(int quality) {
        return this;
    }

    public PictureSelectionModel minimumCompressSize(int size) {
        return this;
    }

    public PictureSelectionModel videoQuality(int quality) {
        return this;
    }

    public PictureSelectionModel videoMaxSecond(int second) {
        return this;
    }

    public PictureSelectionModel recordVideoSecond(int second) {
        return this;
    }

    /** Opens the platform's picker; its result comes back to the activity under requestCode. */
    public void forResult(int requestCode) {
        // This starts the platform's document picker, not the real library's own gallery activity,
        // so it offers no camera or in-gallery preview.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType(mimeType == PictureMimeType.ofVideo() ? "video/*" : "image/*");
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, maxSelectNum > 1);
        PictureSelector.sLastSelection = this;
        activity.startActivityForResult(intent, requestCode);
    }

    /** Shows the picture at position in a viewer app. */
    public void openExternalPreview(int position, List<LocalMedia> medias) {
        // An out-of-range position does nothing here; the real library opens its own preview
        // screen over the whole list.
        if (position >= 0 && position < medias.size()) {
            PictureSelector.view(activity, medias.get(position).getPath(), "image/*");
        }
    }
}
