/*
 * Builds a screen where the user writes a text report, attaches images and videos in a sortable
 * grid, and submits it to a server. Submitting with no media sends the text straight through
 * addNews; otherwise the handler starts toUploadFile, which uploads the images, or first
 * compresses every video and then uploads images and compressed videos together through
 * UploadUtil. UploadUtil reports back through onUploadDone and onUploadProcess, which post
 * messages to the handler. The handler splits the returned paths into image and video strings and
 * passes them to addNews. mPicList and mVideoPathList mirror the grid's contents and decide which
 * upload path is taken.
 */
package com.calbedor.hezhou_android.View.Activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.bingoogolapple.photopicker.activity.BGAPhotoPickerActivity;
import cn.bingoogolapple.photopicker.activity.BGAPhotoPickerPreviewActivity;
import cn.bingoogolapple.photopicker.widget.BGASortableNinePhotoLayout;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.calbedor.hezhou_android.R;
import com.calbedor.hezhou_android.Util.UploadUtil;
import com.calbedor.hezhou_android.View.Adapter.News_Add_Recycler_Adapter;
import com.calbedor.hezhou_android.View.Constants;
import com.calbedor.hezhou_android.Volley.Beans.NewsAddBean;
import com.calbedor.hezhou_android.Volley.Beans.UploadImgBean;
import com.calbedor.hezhou_android.Volley.VolleyInterface;
import com.calbedor.hezhou_android.Volley.VolleyRequest;
import com.vincent.videocompressor.VideoCompress;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * Receives upload progress from UploadUtil, permission results from EasyPermissions and grid
 * clicks from BGASortableNinePhotoLayout, so all three callback sources report to this one
 * activity.
 */
public class NewsAddActivity extends BaseActivity implements UploadUtil.OnUploadProcessListener,
        EasyPermissions.PermissionCallbacks,BGASortableNinePhotoLayout.Delegate{
    /**
     * Request codes for activity results; RC_CHOOSE_PHOTO and PRC_PHOTO_PICKER share the value 1
     * without clashing, because one is an activity result code and the other a permission request
     * code. The video picker uses the literal 188.
     */
    private static final int RC_CHOOSE_PHOTO = 1;
    private static final int RC_PHOTO_PREVIEW = 2;
    private static final int PRC_PHOTO_PICKER = 1;
    private static final int PRC_VIDEO_PICKER = 3;
    private BGASortableNinePhotoLayout mPhotosSnpl;
    /**
     * Values kept in uploadtype and carried in a handler message's arg2 into addNews's type
     * argument.
     */
    private static final int UPLOAD_NEWS=101;
    private static final int UPLOAD_NEWSIMAGE=102;
    private static final int UPLOAD_NEWSVIDEO=103;
    /**
     * Handler message codes: UPLOADING carries a progress value in arg1, and UPLOADHEADINFO
     * carries the server code in arg1, the returned paths in obj and the upload type in arg2.
     */
    private static final int UPLOADING = 998;
    protected static final int UPDATE_ERROE = 999;
    protected static final int TO_UPLOAD_FILE = 1;
    protected static final int TO_UPLOAD_VIDEO = 2;
    protected static final int COMPRESSVIDOE = 3;
    private static final int UPLOADHEADINFO = 987;
    private ArrayList<String> mMediaList = new ArrayList<>();
    private News_Add_Recycler_Adapter adapter;
    private ImageView back;
    private EditText text;
    private TextView textCount;
    private Button next;
    private RecyclerView recyclerView;
    /**
     * Total size reported by initUpload.
     */
    private int filesize;
    /**
     * Image paths shown in the grid; onClickDeleteNinePhotoItem relies on every grid path being in
     * this list or in mVideoPathList.
     */
    private ArrayList<String> mPicList=new ArrayList<>();
    private ArrayList<Bitmap> mVideoList=new ArrayList<>();
    /**
     * Video paths shown in the grid; a non-empty list makes toUploadFile compress before
     * uploading.
     */
    private ArrayList<String> mVideoPathList=new ArrayList<>();
    private LinearLayout videolayout;
    private ImageView thump, deletethump;
    private List<LocalMedia> selectList = new ArrayList<>();
    /**
     * Starts as UPLOAD_NEWS and is set by the submit button before each upload, then forwarded
     * through onUploadDone.
     */
    private int uploadtype = UPLOAD_NEWS;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_add);
        // Allows every operation on the main thread under StrictMode, so disk or network calls
        // made there are not flagged.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                .permitAll().build();
        StrictMode.setThreadPolicy(policy);
        // Views must be looked up before initData attaches listeners to them.
        initView();
        initData();
    }
    private void initView() {
        videolayout = (LinearLayout) findViewById(R.id.linearlayout_video);
        thump = (ImageView) findViewById(R.id.video_thump);
        deletethump = (ImageView) findViewById(R.id.video_delete);
        back = (ImageView) findViewById(R.id.title_back);
        text = (EditText) findViewById(R.id.news_add_text);
        textCount = (TextView) findViewById(R.id.news_add_text_count);
        next = (Button) findViewById(R.id.news_add_next);
        recyclerView = (RecyclerView) findViewById(R.id.news_add_recycleview);
        mPhotosSnpl = (BGASortableNinePhotoLayout) findViewById(R.id.snpl_moment_add_photos);
    }

    /**
     * Created while the activity is built, so it runs messages on the main thread; upload and
     * compression callbacks post here to reach the views.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case TO_UPLOAD_FILE:
                    // Passes the grid's full path list, but toUploadFile only uses it when no
                    // video is selected.
                    toUploadFile(mPhotosSnpl.getData());
                    break;
                case TO_UPLOAD_VIDEO:
                    toUploadVideo(mVideoPathList);
                    break;
                case COMPRESSVIDOE:

                    break;
                case UPDATE_ERROE:
                    showToast(NewsAddActivity.this, "上传失败！");
                    dismissProgressDialog();
                    break;
                case UPLOADHEADINFO:
                // The server code in arg1 is checked by verifyToken first; a failed check ends the
                // session instead of reporting an upload error.
                if(verifyToken(msg.arg1+"")){
                    if(msg.arg1==1){
                        // 按扩展名把返回的路径拆分为视频和图片
                        String[] split=msg.obj.toString().split(";");
                        String picpath="";
                        String videopath="";
                        // Example: "a.jpg;b.mp4;c.jpg" gives picpath "a.jpg;c.jpg;" and videopath
                        // "b.mp4;" before the trailing separators are cut.
                        for (int i=0;i<split.length;i++){
                            if(split[i].contains(".mp4")){
                                videopath+=split[i]+";";
                            }else{
                                picpath+=split[i]+";";
                            }
                        }
                        // Strips the last ";" only when something was appended, so an empty string
                        // stays empty.
                        if(!picpath.equals("")){
                            picpath=picpath.substring(0,picpath.length() - 1);
                        }
                        if(!videopath.equals("")){
                            videopath=videopath.substring(0,videopath.length() - 1);
                        }
                        addNews(picpath,videopath,msg.arg2);
                    }else{
                        showToast(NewsAddActivity.this, "上传失败！");
                        dismissProgressDialog();
                    }
                }else {
                    // Clears the stored user info and token before opening the login screen, so
                    // the old session is not reused.
                    Intent intent = new Intent(NewsAddActivity.this, LoginActivity.class);
                    SharedPreferences sp = getSharedPreferences("sp_userinfo", Context.MODE_PRIVATE);
                    sp.edit().clear().commit();
                    delUserToken();
                    startActivity(intent);
                    dismissProgressDialog();
                }
                    break;
                case UPLOADING:
                    // Shows the value UploadUtil sent to onUploadProcess as a percentage in the
                    // open progress dialog.
                    getmProgressDialog().setMessage("上传中..."+msg.arg1+"%");
                    break;
            }
            super.handleMessage(msg);
        }
    };
    private void initData() {
        // The grid accepts at most nine items, while the pickers below apply their own limits of
        // six images and three videos.
        mPhotosSnpl.setMaxItemCount(9);
        mPhotosSnpl.setDelegate(this);
        deletethump.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only swaps which view is visible; neither path list is changed.
                videolayout.setVisibility(View.GONE);
                mPhotosSnpl.setVisibility(View.VISIBLE);
            }
        });


        //返回键
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NewsAddActivity.this.finish();
            }
        });

        //编辑框变化监听
        text.addTextChangedListener(new TextWatcher() {
            // Holds the latest text from onTextChanged, which runs before afterTextChanged, so it
            // is set before it is read.
            private CharSequence wordNum;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                wordNum = s;

            }

            @Override
            public void afterTextChanged(Editable s) {
                //刷新字数后设置颜色
                if(wordNum.length()>300){
                    textCount.setTextColor(getResources().getColor(R.color.cF25657));
                }else{
                    textCount.setTextColor(getResources().getColor(R.color.black_alp));
                }
                textCount.setText(wordNum.length() + "/300");

            }
        });
        //初始化RecycleView
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));

        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks the trimmed text, so input that is only whitespace is rejected, and
                // whitespace at either end does not count toward the 300-character limit.
                String content = text.getText().toString().trim();
                //非空判断
                if (TextUtils.isEmpty(content)) {
                    showToast(NewsAddActivity.this, "请输入报料内容!");
                    return;
                }else if(content.length()>300){
                    showToast(NewsAddActivity.this, "字数超出限制！");
                    dismissProgressDialog();
                    return;
                }

                //新建或上传图片视频
                if (mPicList.size() <= 0&&mVideoPathList.size()<=0) {
                    showProgressDialog("报料上传中", false);
                    uploadtype=UPLOAD_NEWS;
                    addNews("","",UPLOAD_NEWS);
                    } else {
                    // Set to the image type even when videos are present; toUploadFile chooses the
                    // video branch itself.
                    uploadtype=UPLOAD_NEWSIMAGE;
                    handler.sendEmptyMessage(TO_UPLOAD_FILE);
                    }
            }
        });
    }

    /**
     * Sends the report as a GET request. The response is checked in order: status "-1", then code
     * "5000", then the token check, then ISSUCCESS "true"; the first match decides the outcome.
     */
    private void addNews(String picpath,String videopath,int type) {
        // Turns each real newline into the two characters backslash and n before the text goes
        // into the request parameters.
        String content = text.getText().toString().replace("\n","\\n");
        Map<String, String> params = new HashMap<>();
        params.put("channel","2");
        params.put("CONTENT", content);
        params.put("token", getUserToken());
        // Author and creator both come from the stored username, or the empty string when none is
        // stored.
        params.put("AUTHOR", getSharedPreferences("sp_userinfo", Context.MODE_PRIVATE).getString("username", ""));
        params.put("CRUSER", getSharedPreferences("sp_userinfo", Context.MODE_PRIVATE).getString("username", ""));
        params.put("PICPATH", picpath);
        params.put("Video", videopath);
        // Writes the JVM system properties to standard output.
        System.getProperties().list(System.out);
        VolleyRequest.RequestGet(NewsAddActivity.this, "https://www.portal.example/wcm/tokencenter.do?methodname=addZXTGDoc&serviceid=nologin_zxtgsource", params, "tag_addnews", new VolleyInterface(NewsAddActivity.this) {
            @Override
            public void onMySuccess(String result) {
                Log.v(TAG+"报料新建",result);
                try {
                    NewsAddBean bean=new Gson().fromJson(result,NewsAddBean.class);
                    if(bean.getStatus()!=null){
                        if(bean.getStatus().equals("-1")){
                            showToast(NewsAddActivity.this,"添加报料失败!");
                            dismissProgressDialog();
                            return;
                        }

                    }
                    if(bean.getCode()!=null) {
                        if(bean.getCode().equals("5000")){
                            showToast(NewsAddActivity.this,"添加报料失败!");
                            dismissProgressDialog();
                            return;
                        }
                        if(!verifyToken(bean.getCode())) {
                            Intent intent = new Intent(NewsAddActivity.this, LoginActivity.class);
                            SharedPreferences sp = getSharedPreferences("sp_userinfo", Context.MODE_PRIVATE);
                            sp.edit().clear().commit();
                            delUserToken();
                            startActivity(intent);
                            return;
                        }
                    }
                    // A null ISSUCCESS throws here, and the catch block then shows the failure
                    // toast.
                    if(bean.getISSUCCESS().equals("true")) {
                        showToast(NewsAddActivity.this, "报料提交成功！等待审核后发布");
                        dismissProgressDialog();
                        finish();
                        return;
                    }
                    showToast(NewsAddActivity.this, "报料提交失败！");
                    dismissProgressDialog();
                }catch (Exception e){
                    showToast(NewsAddActivity.this, "报料提交失败！");
                    e.printStackTrace();
                }finally {
                    dismissProgressDialog();
                }
            }

            @Override
            public void onMyError(VolleyError error) {
                // errorType handles network failures; the dialog is closed afterwards.
                errorType(error);
                dismissProgressDialog();
            }

        });

    }

    /**
     * Compresses each video into the public Downloads folder as VID_<yyyyMMdd_HHmmss><index>.mp4.
     * It then uploads the pictures and the compressed files in one request once every video has
     * finished. A failure posts UPDATE_ERROE; after that the success count can no longer reach the
     * total, so that batch is never uploaded.
     */
    private void compressVideo(final ArrayList<String> picPaths, final ArrayList<String> videoPaths) {
        showProgressDialog("视频压缩中,请稍后", false);
        final ArrayList<String> compressedPaths=new ArrayList<>();
        for (final String url:
                videoPaths) {
            // The index comes from indexOf, so two equal paths get the same index and, within the
            // same second, the same output file.
            final String destPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + File.separator + "VID_" + new SimpleDateFormat("yyyyMMdd_HHmmss", getLocale()).format(new Date())+videoPaths.indexOf(url) + ".mp4";
            VideoCompress.compressVideoLow(url, destPath, new VideoCompress.CompressListener() {
                @Override
                public void onStart() {

                }

                @Override
                public void onSuccess() {
                    // Success callbacks may finish in any order, so compressed paths are added in
                    // the order they complete, not in the input order.
                    compressedPaths.add(destPath);
                    // 全部视频压缩完成后与图片一起上传
                    if(compressedPaths.size()==videoPaths.size()) {
                        dismissProgressDialog();
                        showProgressDialog("图片上传中", false);

                        UploadUtil uploadUtil = UploadUtil.getInstance();
                        uploadUtil.setOnUploadProcessListener(NewsAddActivity.this);
                        Map<String, String> params = new HashMap<>();
                        params.put("token", getUserToken());
                        ArrayList<String> allPaths=new ArrayList<String>();
                        allPaths.addAll(picPaths);
                        allPaths.addAll(compressedPaths);
                        // Sends all files under the "img" field; the result arrives in
                        // onUploadDone.
                        uploadUtil.uploadFiles(allPaths, "img", "https://www.portal.example/wcm/zxlogin/uploadDisclosePhoto", params);
                    }
                }

                @Override
                public void onFail() {
                    handler.sendEmptyMessage(UPDATE_ERROE);
                }

                @Override
                public void onProgress(float percent) {

                }
            });
        }
    }


    /**
     * Compresses only the first entry of the list, so the list must not be empty. It uploads the
     * result under the "video" field through uploadVideo.
     */
    private void toUploadVideo(final ArrayList<String> list) {
        showProgressDialog("视频压缩中", false);
        final String destPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + File.separator + "VID_" + new SimpleDateFormat("yyyyMMdd_HHmmss", getLocale()).format(new Date()) + ".mp4";
        VideoCompress.compressVideoLow(list.get(0), destPath, new VideoCompress.CompressListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess() {
                ArrayList<String> videolist=new ArrayList<>();
                videolist.add(destPath);
                UploadUtil uploadUtil = UploadUtil.getInstance();
                uploadUtil.setOnUploadProcessListener(NewsAddActivity.this);
                Map<String, String> params = new HashMap<>();
                params.put("token", getUserToken());
                uploadUtil.uploadVideo(videolist, "video", "https://www.portal.example/wcm/zxlogin/uploadDisclosePhoto", params);
            }


            @Override
            public void onFail() {
                // Reports a failed compression through the handler, which closes the dialog and
                // shows the failure toast.
                handler.sendEmptyMessage(UPDATE_ERROE);
            }

            @Override
            public void onProgress(float percent) {

            }
        });
    }

    private void toUploadFile(ArrayList<String> data) {
        // Videos take the compress-then-upload path; mPicList, not the grid data, supplies the
        // images for that path.
        if(mVideoPathList.size()>0){
            compressVideo(mPicList,mVideoPathList);
        }else {
            // Closes any dialog that is already open, so only the new "uploading" dialog is shown.
            if (getmProgressDialog() != null) {
                dismissProgressDialog();
            }
            showProgressDialog("上传中", false);
            UploadUtil uploadUtil = UploadUtil.getInstance();
            uploadUtil.setOnUploadProcessListener(this);
            Map<String, String> params = new HashMap<>();
            params.put("token", getUserToken());
            uploadUtil.uploadFiles(data, "img", "https://www.portal.example/wcm/zxlogin/uploadDisclosePhoto", params);
        }
    }


    /**
     * Opens PlusImageActivity with mPicList and the tapped index; the edited list comes back in
     * the REQUEST_CODE_MAIN branch of onActivityResult.
     */
    private void viewPluImg(int position) {
        Intent photoPickerPreviewIntent = new Intent(this, PlusImageActivity.class);
        photoPickerPreviewIntent.putStringArrayListExtra("img_list", mPicList);
        photoPickerPreviewIntent.putExtra("position", position);
        startActivityForResult(photoPickerPreviewIntent, Constants.REQUEST_CODE_MAIN);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode==RESULT_OK){
            switch (requestCode){
                // Video picker result: each compressed path is used when one exists, otherwise the
                // original path, and it is added to both the grid and mVideoPathList.
                case 188:
                    selectList = PictureSelector.obtainMultipleResult(data);
                    ArrayList<String> selectListString=new ArrayList<>();
                    for (LocalMedia bean:
                            selectList) {
                        if(bean.isCompressed()){
                            selectListString.add(bean.getCompressPath());
                        }else {
                            selectListString.add(bean.getPath());
                        }
                    }
                    mPhotosSnpl.addMoreData(selectListString);
                    mVideoPathList.addAll(selectListString);
                    break;
                // Image picker result: handled the same way as videos, but the paths are added to
                // mPicList.
                case RC_CHOOSE_PHOTO:
                    // 图片拾取结果回调
                    selectList = PictureSelector.obtainMultipleResult(data);
                    ArrayList<String> selectListString_Pre=new ArrayList<>();
                    for (LocalMedia bean:
                            selectList) {
                        if(bean.isCompressed()){
                            selectListString_Pre.add(bean.getCompressPath());
                        }else {
                            selectListString_Pre.add(bean.getPath());
                        }
                    }
                    mPhotosSnpl.addMoreData(selectListString_Pre);
                    mPicList.addAll(selectListString_Pre);
                    break;
                // Replaces both the grid contents and mPicList with the preview's selection.
                case RC_PHOTO_PREVIEW:
                    mPhotosSnpl.setData(BGAPhotoPickerPreviewActivity.getSelectedPhotos(data));
                    mPicList.clear();
                    mPicList.addAll(BGAPhotoPickerActivity.getSelectedPhotos(data));
                    break;
            }
        }

        // Checked even when the result is not RESULT_OK; only RESULT_CODE_VIEW_IMG replaces
        // mPicList with the returned "img_list".
        if (requestCode == Constants.REQUEST_CODE_MAIN) {
            if (resultCode == Constants.RESULT_CODE_VIEW_IMG) {
                ArrayList<String> stringArrayListExtra = data.getStringArrayListExtra("img_list");
                mPicList.clear();
                mPicList.addAll(stringArrayListExtra);
                adapter.notifyDataSetChanged();
            }

        }

    }

    @Override
    public void onUploadDone(int responseCode, String message) {
        Log.v("dda",message);
        if(message.contains("失败")){
            dismissProgressDialog();
            handler.sendEmptyMessage(UPDATE_ERROE);
            return;
        }
        UploadImgBean bean =new Gson().fromJson(message,UploadImgBean.class);
        if(bean.getError()!=null){
            dismissProgressDialog();
            handler.sendEmptyMessage(UPDATE_ERROE);
            return;
        }
        Message msg = handler.obtainMessage();
        msg.arg1 = bean.getCode();
        msg.what = UPLOADHEADINFO;
        msg.obj = bean.getPath();
        msg.arg2=uploadtype;
        handler.sendMessage(msg);
    }

    @Override
    public void onUploadProcess(int uploadSize) {
        Message msg = Message.obtain();
        msg.what = UPLOADING;
        msg.arg1 = uploadSize;
        handler.sendMessage(msg);
    }

    @Override
    public void initUpload(int fileSize) {
        Message msg = Message.obtain();
        msg.what = 0;
        msg.arg1 = fileSize;
        filesize=fileSize;
    }

    @Override
    public void onClickAddNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, ArrayList<String> models) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("上传");
        builder.setItems(R.array.arrs_avatar_source, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        choicePhotoWrapper();
                        break;
                    case 1:
                        navigateToVideo();
                        break;
                }
            }
        });
        builder.show();
    }

    @Override
    public void onClickDeleteNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, String model, ArrayList<String> models) {
        mPhotosSnpl.removeItem(position);
        if(mVideoPathList.indexOf(model)!=-1){
            mVideoPathList.remove(mVideoPathList.indexOf(model));
        }else{
            mPicList.remove(mPicList.indexOf(model));
        }
    }

    @Override
    public void onClickNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, String model, ArrayList<String> models) {
        // A path containing ".mp4" or ".wmv" plays as a video; any other path opens an image
        // preview built from the grid's non-video paths.
        if(model.contains(".mp4")||model.contains(".wmv")){
            PictureSelector.create(NewsAddActivity.this).externalPictureVideo(model);
        }else {
            List<LocalMedia> images = new ArrayList<>();
            for (String string:
                    models) {
                if(string.contains(".mp4")||string.contains(".wmv")) {
                    continue;
                }
                images.add(new LocalMedia(string, 0, 1, "image/jpeg"));
            }
            PictureSelector.create(NewsAddActivity.this)
                    .themeStyle(R.style.picture_default_style)
                    .openExternalPreview(position, images);
        }
    }

    /**
     * Reordering changes only the grid; mPicList and mVideoPathList keep their own order.
     */
    @Override
    public void onNinePhotoItemExchanged(BGASortableNinePhotoLayout sortableNinePhotoLayout, int fromPosition, int toPosition, ArrayList<String> models) {

    }

    /**
     * Reruns automatically once PRC_PHOTO_PICKER permissions are granted.
     */
    @AfterPermissionGranted(PRC_PHOTO_PICKER)
    private void choicePhotoWrapper() {
        String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.CAMERA};
        if (EasyPermissions.hasPermissions(this, perms)) {
            // 已经申请过权限，做想做的事
            int max=6-mPicList.size();
            if(max==0){
                Toast.makeText(this,"你最多可以选择6张图片",Toast.LENGTH_SHORT).show();
                return;
            }
            PictureSelector.create(this)
                    .openGallery(PictureMimeType.ofImage())
                    .theme(R.style.picture_default_style)
                    .maxSelectNum(max)
                    .minSelectNum(0)
                    .selectionMode(PictureConfig.MULTIPLE)
                    .previewImage(true)
                    .isCamera(true)
                    .compress(true)
                    .glideOverride(160,160)
                    .previewEggs(false)
                    .cropCompressQuality(10)
                    .minimumCompressSize(100)
                    .videoQuality(0)
                    .videoMaxSecond(30)
                    .recordVideoSecond(30)
                    .forResult(RC_CHOOSE_PHOTO);



        } else {
            // Do not have permissions, request them now
            EasyPermissions.requestPermissions(this, "图片选择需要以下权限:\n\n1.访问设备上的照片\n\n2.拍照", PRC_PHOTO_PICKER, perms);
        }
    }
    /**
     * Passes the results to EasyPermissions, which calls the callbacks below and reruns the
     * matching annotated method.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Only a denied photo permission shows a message; a denied video permission shows nothing.
        if (requestCode == PRC_PHOTO_PICKER) {
            Toast.makeText(this, "您拒绝了「图片选择」所需要的相关权限!", Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * @return The locale of the current configuration.
     */
    @SuppressWarnings("deprecation")
    private Locale getLocale() {
        // On Android N and later this takes the first entry of the locale list, and on older
        // versions the single legacy locale; it formats the timestamps in compressed video file
        // names.
        Configuration config = getResources().getConfiguration();
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? getSystemLocale(config) : getSystemLocaleLegacy(config);
    }

    @SuppressWarnings("deprecation")
    public static Locale getSystemLocaleLegacy(Configuration config) {
        return config.locale;
    }

    @TargetApi(Build.VERSION_CODES.N)
    public static Locale getSystemLocale(Configuration config) {
        return config.getLocales().get(0);
    }

    /**
     * Reruns automatically once PRC_VIDEO_PICKER permissions are granted.
     */
    @AfterPermissionGranted(PRC_VIDEO_PICKER)
    private void navigateToVideo() {

        String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.CAMERA};
        if (EasyPermissions.hasPermissions(this, perms)) {
            // 已经申请过权限，做想做的事
            int max=3-mVideoPathList.size();
            if(max==0){
                Toast.makeText(this,"你最多可以选择3个视频",Toast.LENGTH_SHORT).show();
                return;
            }
            PictureSelector.create(this)
                    .openGallery(PictureMimeType.ofVideo())
                    .theme(R.style.picture_default_style)
                    .maxSelectNum(max)
                    .minSelectNum(1)
                    .selectionMode(PictureConfig.MULTIPLE)
                    .previewVideo(true)
                    .isCamera(true).enableCrop(true)
                    .compress(true)
                    .glideOverride(160,160)
                    .minimumCompressSize(100)
                    .videoQuality(0)
                    .videoMaxSecond(30)
                    .recordVideoSecond(30)
                    .forResult(188);



        } else {
            // Do not have permissions, request them now
            EasyPermissions.requestPermissions(this, "视频选择需要以下权限:\n\n1.访问设备上的照片\n\n2.拍照", PRC_VIDEO_PICKER, perms);
        }
    }

}
