/*
 * Shows a pull-to-refresh, paged list of user-submitted news posts fetched by a POST request. Each
 * row shows the author's name, avatar, time and text, plus a nine-cell grid that mixes photos and
 * video links. onCreateView wires the views, the adapter and the refresh and load-more handlers.
 * Each refresh or load-more goes through getNewsData, whose callback fills the shared mDataList
 * that the nested adapter reads; page and refreshType decide how results and failures are applied.
 * Tapping a grid cell opens an external video player or an image preview, and the add button leads
 * to the post form or the login screen depending on stored login state.
 */
package com.calbedor.hezhou_android.View.Fragment;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bingoogolapple.photopicker.activity.BGAPhotoPreviewActivity;
import cn.bingoogolapple.photopicker.widget.BGANinePhotoLayout;
import cn.jzvd.JZVideoPlayer;
import cn.jzvd.JZVideoPlayerManager;
import cn.jzvd.JZVideoPlayerStandard;

import com.android.volley.VolleyError;
import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.chanven.lib.cptr.PtrDefaultHandler;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.chanven.lib.cptr.recyclerview.RecyclerAdapterWithHF;
import com.google.gson.Gson;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.squareup.picasso.Picasso;
import com.calbedor.hezhou_android.R;
import com.calbedor.hezhou_android.Util.TimeUtils;
import com.calbedor.hezhou_android.View.Activity.LoginActivity;
import com.calbedor.hezhou_android.View.Activity.NewsAddActivity;
import com.calbedor.hezhou_android.Volley.Beans.NewsDataBean;
import com.calbedor.hezhou_android.Volley.VolleyInterface;
import com.calbedor.hezhou_android.Volley.VolleyRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

public class Fragment_News extends BaseFragment implements BGANinePhotoLayout.Delegate, EasyPermissions.PermissionCallbacks {
    private View mRootView;
    protected final int REQUEST_GALLERY = 0X00;
    /**
     * Grid whose cell was tapped last; it is set by onClickNinePhotoItem and read by
     * photoPreviewWrapper, which returns early while it is still null.
     */
    private BGANinePhotoLayout mCurrentClickNpl;
    private News_Recycler_Adapter adapter;
    /**
     * Backing list shared by reference with News_Recycler_Adapter, so getNewsData changes it in
     * place and then notifies the wrapper instead of building a new list.
     */
    private List<NewsDataBean.DataBean> mDataList = new ArrayList<>();
    /**
     * Wrapper around adapter and the adapter actually attached to the RecyclerView, so change
     * notifications are sent to this one.
     */
    private RecyclerAdapterWithHF mAdapter;
    private static final int PRC_PHOTO_PREVIEW = 1;
    RecyclerView mRecyclerView;
    PtrClassicFrameLayout ptrClassicFrameLayout;
    private ImageView add;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_news, container, false);
        // initView must run before initData, because initData sets a listener on the add view that
        // initView looks up.
        initView();
        initData();
        return mRootView;
    }

    private void initView() {
        ptrClassicFrameLayout = (PtrClassicFrameLayout) mRootView.findViewById(R.id.news_recycler_view_frame);
        mRecyclerView = (RecyclerView) mRootView.findViewById(R.id.news_recycler_view);
        add = (ImageView) mRootView.findViewById(R.id.news_add);

        init();
    }

    private void init() {
        adapter = new News_Recycler_Adapter(getActivity(), mDataList);
        mAdapter = new RecyclerAdapterWithHF(adapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.setAdapter(mAdapter);

        mRecyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));

        // Releases the video player when the row holding the currently playing video is detached.
        // The detached view is cast to ViewGroup, so each row's root has to be a ViewGroup.
        mRecyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {

            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
                if (JZVideoPlayerManager.getCurrentJzvd() != null) {
                    JZVideoPlayerStandard jzvd = (JZVideoPlayerStandard) JZVideoPlayerManager.getCurrentJzvd();
                    // 正在播放的视频所在条目移出屏幕时释放播放器
                    if (((ViewGroup) view).indexOfChild(jzvd) != -1 && jzvd.currentState == JZVideoPlayer.CURRENT_STATE_PLAYING) {
                        JZVideoPlayer.releaseAllVideos();
                    }
                }
            }
        });

        ptrClassicFrameLayout.setLastUpdateTimeRelateObject(this);
        ptrClassicFrameLayout.setPullToRefresh(false);
        ptrClassicFrameLayout.setKeepHeaderWhenRefresh(true);
        // Starts the first load 150 ms after setup through the same path a user pull takes, so
        // onRefreshBegin fetches page 1.
        ptrClassicFrameLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                ptrClassicFrameLayout.autoRefresh(true);
            }
        }, 150);

        ptrClassicFrameLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // After a 1.5 s delay a refresh resets paging to page 1 and sets refreshType to 0,
                // so the callback clears mDataList and enables load-more again. The task is queued
                // on handler, whose pending tasks are dropped in onDestroyView.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        page = 1;
                        refreshType = 0;
                        getNewsData(10, page);
                        ptrClassicFrameLayout.refreshComplete();
                        ptrClassicFrameLayout.setLoadMoreEnable(true);
                    }
                }, 1500);
            }
        });
        ptrClassicFrameLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                // Load-more advances page before fetching, for example from 1 to 2. If that
                // request fails, the callbacks decrement page back to 1, so the next attempt asks
                // for page 2 again.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshType = 1;
                        page++;
                        getNewsData(10, page);
                    }
                }, 1000);
            }
        });
    }


    /**
     * Main-thread handler for the delayed refresh and load-more tasks; onDestroyView clears it so
     * queued tasks do not run against a destroyed view.
     */
    Handler handler = new Handler();

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        handler.removeCallbacksAndMessages(null);
    }

    private void initData() {
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logged-in users go to the post form and others go to the login screen; in the
                // second case isLogin has already shown its own toast.
                if (isLogin()) {
                    Intent intent = new Intent(getActivity(), NewsAddActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                }

            }
        });

    }

    /**
     * Current page number: 0 until the first refresh sets it to 1, then one higher for each
     * load-more.
     */
    int page = 0;
    /**
     * 0 marks a refresh and 1 a load-more, with -1 before either has run. The response callbacks
     * read it when the response arrives, not when the request is sent, to decide whether to roll
     * back page and which completion call to make on the layout.
     */
    private int refreshType = -1;// 刷新类型

    /**
     * Posts one page request with pageSize and currPage sent as string form fields, and shows a
     * progress dialog that a callback dismisses. currPage is fixed per request, while page and
     * refreshType are read from the fields.
     */
    private void getNewsData(int pageSize, final int currPage) {
        showProgressDialog("获取报料中...", false);
        Map<String, String> map = new HashMap<>();
        map.put("pageSize", pageSize + "");
        map.put("currPage", currPage + "");
        VolleyRequest.RequestPost(getActivity(), "http://news.example/wcm/webappcenter.do?methodname=queryBLDocs&serviceid=nologin_zxtgsource", "tag_getnewsdata", map, new VolleyInterface(getActivity()) {
                    @Override
                    public void onMySuccess(String result) {
                        Log.v("trs_hezhou报料页面获取报料", result);
                        // Rewrites an empty video object as an empty array so Gson can map it to
                        // the list that bind iterates; a non-empty object is left unchanged.
                        String jsonString = result.replace("\"video\":{}", "\"video\":[]");
                        boolean hasData = true;
                        try {
                            NewsDataBean bean = new Gson().fromJson(jsonString, NewsDataBean.class);
                            // A status of "-1" or a code of "5000" counts as a failed fetch: the
                            // list is left as it is and a load-more rolls page back. The return
                            // still runs the finally block below.
                            if (bean.getStatus() != null && bean.getStatus().equals("-1")) {
                                showToast(getActivity(), "报料获取失败");
                                Log.v("trs_hezhou报料获取失败", bean.getMessage());
                                if (refreshType == 1) {
                                    page--;
                                }
                                dismissProgressDialog();
                                return;
                            }
                            if (bean.getCode() != null && bean.getCode().equals("5000")) {
                                showToast(getActivity(), "报料获取失败");
                                Log.v("trs_hezhou报料获取失败", bean.getMessage());
                                if (refreshType == 1) {
                                    page--;
                                }
                                dismissProgressDialog();
                                return;
                            }
                            // Page 1 replaces the list contents; later pages append to them.
                            if (currPage == 1) {// 下拉刷新
                                mDataList.clear();
                            }
                            for (NewsDataBean.DataBean data : bean.getData()) {
                                mDataList.add(data);
                            }
                            // An empty page stops further load-more; with refreshType 1 the
                            // finally block also takes its setNoMoreData branch.
                            if (bean.getData().size() == 0) {
                                hasData = false;
                            }
                            if (bean.getData().size() == 0) {
                                ptrClassicFrameLayout.setNoMoreData();
                            }
                            mAdapter.notifyDataSetChanged();

                        } catch (Exception e) {
                            // Any parse error or missing field ends here with a toast, and the
                            // finally block still settles the layout's refresh and load-more
                            // state.
                            showToast(getActivity(), "报料获取失败");
                            e.printStackTrace();
                        } finally {
                            dismissProgressDialog();
                            if (refreshType == 0) {
                                ptrClassicFrameLayout.refreshComplete();
                                ptrClassicFrameLayout.setLoadMoreEnable(true);// 刷新后可以加载更多
                            } else if (refreshType == 1) {
                                if (hasData) {
                                    ptrClassicFrameLayout.loadMoreComplete(true);
                                } else {//请求数据返回为空，没有更多
                                    ptrClassicFrameLayout.setNoMoreData();
                                }
                            }
                            // After page 1 arrives, the load-more state is closed as well,
                            // whichever path started the request.
                            if (currPage == 1) {
                                ptrClassicFrameLayout.loadMoreComplete(true);
                            }
                        }
                    }

                    @Override
                    public void onMyError(VolleyError error) {
                        errorType(error);
                        if (refreshType == 1) {
                            page--;
                            ptrClassicFrameLayout.loadMoreComplete(true);
                        }
                        dismissProgressDialog();
                        ptrClassicFrameLayout.refreshComplete();
                        ptrClassicFrameLayout.setLoadMoreEnable(true);
                        dismissProgressDialog();
                    }
                }
        );
    }

    private boolean isLogin() {
        // Treats the user as logged in when the "sp_userinfo" preferences hold an "id"; -100 is
        // the default returned when the key is absent.
        SharedPreferences userSp = getActivity().getSharedPreferences("sp_userinfo", Context.MODE_PRIVATE);
        if (userSp == null || userSp.getInt("id", -100) == -100) {
            showToast(getActivity(), "您还未登录！");
            return false;
        }
        return true;
    }

    @Override
    public void onClickNinePhotoItem(BGANinePhotoLayout ninePhotoLayout, View view, int position, String model, List<String> models) {
        mCurrentClickNpl = ninePhotoLayout;
        // File type is judged by substring, so a URL that contains ".mp4" or ".wmv" anywhere is
        // played as a video through PictureSelector.
        if (model.contains(".mp4") || model.contains(".wmv")) {
            PictureSelector.create(getActivity()).externalPictureVideo(model);
        } else {
            // Keeps only the image entries for the preview. Because bind puts all photos before
            // the video URLs, a tapped image's position in the full grid equals its index here.
            // For example, with 2 photos and 1 video, tapping the second photo passes position 1,
            // and that is also its index in selectList.
            List<LocalMedia> selectList = new ArrayList<>();
            for (String data : mCurrentClickNpl.getData()) {
                if (!data.contains(".mp4") && !data.contains(".wmv")) {
                    LocalMedia media = new LocalMedia(data, 0, 1, "image/jpeg");
                    selectList.add(media);
                }
            }
            PictureSelector.create(getActivity())
                    .themeStyle(R.style.picture_default_style)
                    .openExternalPreview(position, selectList);
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {

    }

    /**
     * Entered again by EasyPermissions after the storage permission for PRC_PHOTO_PREVIEW is
     * granted. It previews the last tapped grid with BGAPhotoPreviewActivity, using a folder on
     * external storage as the save location.
     */
    @AfterPermissionGranted(PRC_PHOTO_PREVIEW)
    private void photoPreviewWrapper() {
        if (mCurrentClickNpl == null) {
            return;
        }

        String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (EasyPermissions.hasPermissions(getActivity(), perms)) {
            // 保存的文件夹
            File downloadDir = new File(Environment.getExternalStorageDirectory(), "HZRBPhoto");

            BGAPhotoPreviewActivity.IntentBuilder photoPreviewIntentBuilder = new BGAPhotoPreviewActivity.IntentBuilder(getActivity())
                    .saveImgDir(downloadDir); // 保存图片的目录

            // One item previews that single clicked photo, and more than one previews the whole
            // grid starting at the clicked index. With zero items the builder is started with no
            // photos set.
            if (mCurrentClickNpl.getItemCount() == 1) {
                // 预览单张图片
                photoPreviewIntentBuilder.previewPhoto(mCurrentClickNpl.getCurrentClickItem());
            } else if (mCurrentClickNpl.getItemCount() > 1) {
                // 预览多张图片
                photoPreviewIntentBuilder.previewPhotos(mCurrentClickNpl.getData())
                        .currentPosition(mCurrentClickNpl.getCurrentClickItemPosition()); // 当前预览图片的索引
            }
            startActivity(photoPreviewIntentBuilder.build());
        } else {
            EasyPermissions.requestPermissions(this, "图片预览需要以下权限:\n\n1.访问设备上的照片",
                    PRC_PHOTO_PREVIEW, perms);
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        if (requestCode == PRC_PHOTO_PREVIEW) {
            showToast(getActivity(), "您拒绝了「图片预览」所需要的相关权限!");
        }
    }

    /**
     * Binds each post in the fragment's shared list to a row holding text, avatar, time and a
     * nine-grid. Taps on the grid are delegated back to the fragment.
     */
    public class News_Recycler_Adapter extends RecyclerView.Adapter {
        private List<NewsDataBean.DataBean> mPostList;
        private Context mContext;
        private LayoutInflater inflater;

        public News_Recycler_Adapter(Context context, List<NewsDataBean.DataBean> mPostList) {
            this.mContext = context;
            inflater = LayoutInflater.from(mContext);
            this.mPostList = mPostList;
        }

        @Override
        public int getItemCount() {
            // Size of the shared mDataList, so new rows appear only after the wrapper is notified.
            return mPostList.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            PostViewHolder postViewHolder = (PostViewHolder) holder;
            NewsDataBean.DataBean post = mPostList.get(position);
            postViewHolder.bind(post);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new PostViewHolder(inflater.inflate(R.layout.item_news_recycleview, parent, false));
        }

        @Override
        public long getItemId(int position) {
            // Ids equal the row position, so an item's id changes when the list is cleared and
            // refilled.
            return position;
        }


        public class PostViewHolder extends RecyclerView.ViewHolder {
            private TextView mTvContent;
            private BGANinePhotoLayout layout;
            private TextView mTitle;
            private ImageView head;
            private TextView mTime;
            private JZVideoPlayerStandard videoView;

            public PostViewHolder(View view) {
                super(view);


                mTvContent = (TextView) view.findViewById(R.id.news_recycleview_context);
                layout = (BGANinePhotoLayout) view.findViewById(R.id.layout_nine_grid);
                mTitle = (TextView) view.findViewById(R.id.news_item_title);
                head = (ImageView) view.findViewById(R.id.news_item_head);
                mTime = (TextView) view.findViewById(R.id.news_item_time);
                videoView = (JZVideoPlayerStandard) view.findViewById(R.id.news_item_videoview);
            }

            public void bind(NewsDataBean.DataBean post) {
                // Resets the recycled row before filling it: the video view stays hidden, and the
                // nine-grid gets every media item, photos first and then video URLs, and reports
                // taps to the fragment.
                videoView.setVisibility(View.GONE);
                layout.setVisibility(View.VISIBLE);
                ArrayList<String> data = new ArrayList<>(post.getPhotos());
                for (NewsDataBean.DataBean.VideoBean video : post.getVideo()) {
                    data.add(video.getUrl());
                }
                layout.setData(data);
                layout.setDelegate(Fragment_News.this);

                mTvContent.setText(post.getContent());
                // Forces the text width to the full screen width on each bind.
                WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
                int width = wm.getDefaultDisplay().getWidth();
                mTvContent.setWidth(width);

                mTitle.setText(post.getUserNickName());
                // A null or empty avatar URL falls back to the default drawable; otherwise Picasso
                // loads the URL with the default drawable as placeholder and error image.
                if (post.getUserPhoto() != null && !post.getUserPhoto().equals("")) {
                    //以头像地址作为标记，防止图片错位
                    head.setTag(post.getUserPhoto());
                    if (head.getTag() != null && head.getTag().toString().equals(post.getUserPhoto())) {
                        Picasso.with(mContext).load(post.getUserPhoto()).placeholder(R.drawable.head_default).error(R.drawable.head_default).into(head);
                    }

                } else {
                    Picasso.with(mContext).load(R.drawable.head_default).placeholder(R.drawable.head_default).error(R.drawable.head_default).into(head);
                }

                // crtime is turned into a Date as epoch milliseconds and formatted by TimeUtils.
                mTime.setText(TimeUtils.getTimeFormatText(new Date(post.getCrtime())));

            }
        }

        @Override
        public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
            super.onViewDetachedFromWindow(holder);
        }

        @Override
        public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
            super.onViewAttachedToWindow(holder);
        }


    }
}
