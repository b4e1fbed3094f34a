// Stand-in for the BGAPhotoPicker library: photo preview is handed to the platform's viewer (ACTION_VIEW of the current photo).
package cn.bingoogolapple.photopicker.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;
import java.util.ArrayList;

public class BGAPhotoPreviewActivity {

    public static class IntentBuilder {
        private final ArrayList<String> mPhotos = new ArrayList<>();
        private int mCurrentPosition;

        /**
         * The context is ignored here, unlike the library's builder, which uses it to target its
         * own preview activity.
         */
        public IntentBuilder(Context context) {
        }

        /** The viewer app saves pictures itself; the folder is not used. */
        public IntentBuilder saveImgDir(File saveImgDir) {
            return this;
        }

        public IntentBuilder previewPhoto(String photoPath) {
            mPhotos.clear();
            mPhotos.add(photoPath);
            mCurrentPosition = 0;
            return this;
        }

        public IntentBuilder previewPhotos(ArrayList<String> previewPhotos) {
            mPhotos.clear();
            mPhotos.addAll(previewPhotos);
            return this;
        }

        public IntentBuilder currentPosition(int currentPosition) {
            mCurrentPosition = currentPosition;
            return this;
        }

        public Intent build() {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            if (mCurrentPosition >= 0 && mCurrentPosition < mPhotos.size()) {
                String photo = mPhotos.get(mCurrentPosition);
                Uri uri = photo.contains("://") ? Uri.parse(photo) : Uri.fromFile(new File(photo));
                intent.setDataAndType(uri, "image/*");
            }
            return intent;
        }
    }
}
