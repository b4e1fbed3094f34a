/*
 * Lets the user pick local images (media type 0) or videos (type 1) from a three-column grid, or
 * shoot a new one with the camera, and returns RESULT_OK when confirmed. The chosen files are not
 * put into the result Intent. The selection lives in the LocalMediaHelper singleton, which
 * MediaLoadTask fills off the UI thread, which is handed to MediaSelectAdapter, and which Back
 * clears. The adapter exists only after loading finishes, so a camera result that arrives earlier
 * is parked with mCapturePending and added in onPostExecute. mCaptureFile goes into the saved
 * instance state so a capture survives the activity being recreated while the camera is open.
 */
package com.calbedor.hezhou_android.View.Activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.calbedor.hezhou_android.R;
import com.calbedor.hezhou_android.Util.LocalMediaHelper;
import com.calbedor.hezhou_android.Util.StorageUtil;
import com.calbedor.hezhou_android.View.Adapter.MediaSelectAdapter;
import com.calbedor.hezhou_android.View.GridSpaceItemDecoration;

import java.io.File;

/**
 * 从本地获取图像或视频
 */

public class AllMediaSelectActivity extends BaseActivity {
    /**
     * Intent extras read in onCreate. EXTRA_MEDIA_TYPE selects images (0, the default) or videos
     * (1); EXTRA_SINGLETON_SELECT is passed on to the adapter.
     */
    public static final String EXTRA_MEDIA_TYPE = "MediaType";
    public static final String EXTRA_WITH_CAPTURE = "WithCapture";
    public static final String EXTRA_SINGLETON_SELECT = "SingletonSelect";

    /**
     * Request codes for startActivityForResult. REQUEST_CODE_CAPTURE shares the value 1 with the
     * storage permission request, but that request comes back through onRequestPermissionsResult,
     * so the two do not clash.
     */
    private final int REQUEST_CODE_PREVIEW_ALL = 0;
    private final int REQUEST_CODE_CAPTURE = 1;

    private Button mConfirmButton = null;
    private Button mBuckedListButton = null;
    private Button mSelectPreviewButton = null;
    private RecyclerView mRecyclerView = null;
    private MediaSelectAdapter mMediaSelectAdapter = null;
    private boolean mSingletonSelect = false;
    /**
     * Bucket shown by the grid. It is set to AllPictures once loading finishes and is passed to
     * navigateToPreview.
     */
    private String mCurrentBuckedName = null;
    /**
     * File the camera writes into; it is created in onCaptureClick and read back in
     * onActivityResult.
     */
    private File mCaptureFile = null;
    /**
     * Set when a capture result arrives before MediaLoadTask has built the adapter.
     */
    private boolean mCapturePending = false;
    private int mType = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_media_select);
        // After recreation, for example while the camera app was in front, the capture target
        // comes back from onSaveInstanceState.
        if (savedInstanceState != null) {
            mCaptureFile = (File) savedInstanceState.getSerializable("CaptureFile");
        }

        mType =  getIntent().getIntExtra(EXTRA_MEDIA_TYPE, 0);
        // Any type other than 0 gets the video title.
        if (mType == 0) {
            setTitle(R.string.prompt_select_image);
        }else {
            setTitle(R.string.prompt_select_video);
        }
        mSingletonSelect = getIntent().getBooleanExtra(EXTRA_SINGLETON_SELECT, false);

        mConfirmButton = (Button) findViewById(R.id.all_media_confirm_btn);
        mConfirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selection is not put into the result; it stays in LocalMediaHelper.
                setResult(RESULT_OK);
                finish();
            }
        });

        mSelectPreviewButton = (Button) findViewById(R.id.all_media_preview_btn);
        mSelectPreviewButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigateToPreview(true, mCurrentBuckedName, 0);
            }
        });

        // Starts the confirm label at 0 without reading LocalMediaHelper; later updates read the
        // real count from it.
        updateUIBySelection(0);

        mRecyclerView = (RecyclerView) findViewById(R.id.all_media_rcv);
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        mRecyclerView.addItemDecoration(new GridSpaceItemDecoration(3, 20, true));

        MediaLoadTask task = new MediaLoadTask();
        task.execute(mType);
    }


    @Override
    public void onBackPressed() {
        // Clears the singleton selection, so a cancelled pick does not carry over into the next
        // use of the picker.
        LocalMediaHelper.getInstance(AllMediaSelectActivity.this).clearSelection();
        super.onBackPressed();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("CaptureFile", mCaptureFile);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 授权后重新加载本地媒体
        if (requestCode == 1 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            new MediaLoadTask().execute(mType);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_PREVIEW_ALL) {
            if (resultCode == RESULT_OK) {
                setResult(RESULT_OK);
                finish();
            }else {
                updateUIBySelection();
                // Preview returned without confirming. Selections may have changed there, so the
                // count is recomputed and every cell is rebound with payload 1.
                mMediaSelectAdapter.notifyItemRangeChanged(0, mMediaSelectAdapter.getItemCount(), 1);
            }
        }else if (REQUEST_CODE_CAPTURE == requestCode) {
            if (resultCode == RESULT_OK) {
                // Sends the new file to the media scanner before adding it to the grid.
                galleryAddPic(mCaptureFile);

                // 界面重建后列表仍在加载：加载完成后再加入
                if (mMediaSelectAdapter == null) {
                    mCapturePending = true;
                    return;
                }
                mMediaSelectAdapter.addCaptureMedia(mCaptureFile.getPath());
                updateUIBySelection();
            }
        }

    }

    private class MediaLoadTask extends AsyncTask<Integer, Void, Integer> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Integer doInBackground(Integer... type) {
            // Only the first argument is used: 0 loads images, 1 loads videos, and any other value
            // loads nothing but is still returned.
            int currentType = type[0];
            LocalMediaHelper helper = LocalMediaHelper.getInstance(AllMediaSelectActivity.this);

            if (currentType == 0) {
                String[] PERMISSIONS_STORAGE = {
                        "android.permission.READ_EXTERNAL_STORAGE",
                        "android.permission.WRITE_EXTERNAL_STORAGE"};
                // Missing storage permission is requested here, but the image load below still
                // runs at once; onRequestPermissionsResult loads again after a grant.
                if (ActivityCompat.checkSelfPermission(AllMediaSelectActivity.this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(AllMediaSelectActivity.this,
                            PERMISSIONS_STORAGE,
                            1);
                }
                helper.initImageMedia();
            } else if (currentType == 1){
                helper.initVideoMedia();
            }
            return currentType;
        }

        @Override
        protected void onPostExecute(Integer type) {
            super.onPostExecute(type);

            initBuckedPopupWindow();
            // 默认为全部图片
            mMediaSelectAdapter = changeBuckedAdapter("AllPictures");
            mCurrentBuckedName = "AllPictures";
            mRecyclerView.setAdapter(mMediaSelectAdapter);
            // Applies a capture result that onActivityResult parked while the adapter was missing.
            if (mCapturePending) {
                mCapturePending = false;
                mMediaSelectAdapter.addCaptureMedia(mCaptureFile.getPath());
                updateUIBySelection();
            }

            dismissProgressDialog();

        }
    }

    private void playVideo(Uri uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "video/*");
        startActivity(intent);
    }

    /**
     * Asks the media scanner to index the file, so it shows up in MediaStore queries.
     */
    private void galleryAddPic(File file) {
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri contentUri = Uri.fromFile(file);
        mediaScanIntent.setData(contentUri);
        sendBroadcast(mediaScanIntent);
    }
    private void initBuckedPopupWindow() {
    }

    /**
     * Reads the count from LocalMediaHelper and updates the confirm label and the preview button.
     * The preview button shows only for images with at least one selection and stays hidden for
     * videos. Returns whether the count is within the limit of 10; with 11 selected it returns
     * false, and onCheckedChanged unchecks the box just ticked.
     */
    private boolean updateUIBySelection() {
        int count = LocalMediaHelper.getInstance(this).getSelectedFileList().size();

        mConfirmButton.setText(String.format("%s  (%d)", getString(R.string.action_confirm), count));
        if (mType == 0) {
            mSelectPreviewButton.setVisibility(count > 0 ? View.VISIBLE : View.INVISIBLE);
        } else if (mType == 1){
            mSelectPreviewButton.setVisibility(View.INVISIBLE);
        }

        return count <= 10;
    }

    /**
     * Same as the method above, but with a count supplied by the caller. It is called only from
     * onCreate, before the adapter exists, and its label format has no spaces before the count.
     */
    private boolean updateUIBySelection(int count) {
        mConfirmButton.setText(String.format("%s(%d)", getString(R.string.action_confirm), count));
        if (mType == 0) {
            mSelectPreviewButton.setVisibility(count > 0 ? View.VISIBLE : View.INVISIBLE);
        } else if (mType == 1){
            mSelectPreviewButton.setVisibility(View.INVISIBLE);
        }

        return count <= 10;
    }


    private void navigateToPreview(boolean onlySelected, String bucketName, int position) {

    }

    /**
     * Builds an adapter over bucketName that shares the LocalMediaHelper singleton. Item taps, the
     * camera cell and checkbox changes are routed back to this activity.
     */
    private MediaSelectAdapter changeBuckedAdapter(String bucketName) {
        LocalMediaHelper helper = LocalMediaHelper.getInstance(this);
        MediaSelectAdapter adapter = new MediaSelectAdapter(this, bucketName, helper, mSingletonSelect);
        adapter.setEventListener(new MediaSelectAdapter.EventListener() {
            @Override
            public void OnItemClick(MediaSelectAdapter adapter1, int position, LocalMediaHelper.LocalFile file) {
                // Images open the preview at their position; videos play in an external app
                // through a file Uri.
                if (file.getMediaType() == 0) {
                    navigateToPreview(false, mCurrentBuckedName, position);
                }else if (file.getMediaType() == 1) {
                    playVideo(Uri.fromFile(new File(file.getPath())));
                }
            }

            @Override
            public void onCaptureClick(MediaSelectAdapter adapter1, File path) {

                // Falls back from the adapter's path to the app's external storage, then to the
                // external cache. If neither is available, the capture is silently dropped.
                if (path == null) {
                    path = StorageUtil.getAppExternalStorageDirectory();
                    if (path == null) {
                        path = StorageUtil.getAppExternalCacheStorageDirectory(AllMediaSelectActivity.this);
                    }

                    if (path == null) {
                        return;
                    }
                }

                // The camera app gets the file through the FileProvider: a file:// Uri would be refused.
                if (mType == 0) {
                    // mCaptureFile is set before the camera launches, so onActivityResult and
                    // onSaveInstanceState know where the camera wrote. The authority string must
                    // match the app's FileProvider declaration.
                    mCaptureFile = StorageUtil.getEmptyImageStorageFile(path, null);
                    Intent capture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    capture.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(AllMediaSelectActivity.this, "com.calbedor.hezhou_android.fileprovider", mCaptureFile));
                    startActivityForResult(capture, REQUEST_CODE_CAPTURE);
                } else if (mType == 1) {
                    mCaptureFile = StorageUtil.getEmptyVideoStorageFile(path, null);
                    Intent capture = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
                    capture.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(AllMediaSelectActivity.this, "com.calbedor.hezhou_android.fileprovider", mCaptureFile));
                    startActivityForResult(capture, REQUEST_CODE_CAPTURE);
                }
            }

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // A false return means the selection went over 10, so the change is undone on the
                // checkbox.
                if (!updateUIBySelection()) {
                    buttonView.setChecked(false);
                }
            }
        });
        return adapter;
    }

    private void changeStatusBarColor() {
        // 当FLAG_TRANSLUCENT_STATUS设置时，整个View会被顶到状态栏下
        // 解决这个要设置fitsSystemWindow这个属性，或者用两个背景，一个位于状态栏下，一个位于窗口顶部
            Window window = getWindow();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

                //取消状态栏透明
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                //添加Flag把状态栏设为可绘制模式
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    // 设置状态栏颜色
                    window.setStatusBarColor(ContextCompat.getColor(this, R.color.c33000000));

            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

                // 创建一个占位的View来显示状态栏
                //设置透明显示，存在一个状态栏的高度问题
                window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                //Activity布局是从状态栏下开始的，就算content View设置fitSystemWindow也不能改变这一点，所以需要自己设置一个与状态栏等高的占位视图
                int statusBarHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 25, Resources.getSystem().getDisplayMetrics());
                //动态生成一个View来显示Status Bar区域的色块
                View statusBarView = new View(this);
                statusBarView.setLayoutParams(new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                statusBarView.getLayoutParams().height = statusBarHeight;
                ViewGroup contentView = (ViewGroup)window.getDecorView();
                contentView.addView(statusBarView);

                // 设置状态栏颜色
                statusBarView.setBackgroundColor(ContextCompat.getColor(this, R.color.c33000000));
        }
    }

}
