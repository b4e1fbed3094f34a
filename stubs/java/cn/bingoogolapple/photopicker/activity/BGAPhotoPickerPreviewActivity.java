// Stand-in for the BGAPhotoPicker library: only the helper that reads the selected photos from a preview result is used here.
package cn.bingoogolapple.photopicker.activity;

import android.content.Intent;

import java.util.ArrayList;

public class BGAPhotoPickerPreviewActivity {

    public static ArrayList<String> getSelectedPhotos(Intent intent) {
        return BGAPhotoPickerActivity.getSelectedPhotos(intent);
    }
}
