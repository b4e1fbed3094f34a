/*
 * Shows the home news feed in a RecyclerView, using five row layouts. getItemViewType turns each
 * item's doctype and liststyle into a code from 0 to 4. onCreateViewHolder inflates the layout and
 * holder for that code, and onBindViewHolder fills the holder from the item at the same position
 * in mData. Carousel rows read their picture, title and id lists from SharedPreferences through
 * loadArray. Tapping a carousel slide posts a request for that document and opens a detail screen
 * chosen by the returned doctype. An optional OnItemClickListener receives the position of each
 * click and long press.
 */
package com.calbedor.hezhou_android.View.Adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.calbedor.hezhou_android.R;
import com.calbedor.hezhou_android.Util.TimeUtils;
import com.calbedor.hezhou_android.View.Activity.NewsDetailsActivity;
import com.calbedor.hezhou_android.View.Activity.PicsDetailsActivity;
import com.calbedor.hezhou_android.View.Activity.ServiceItemActivity;
import com.calbedor.hezhou_android.View.Activity.VideoDetailsActivity;
import com.calbedor.hezhou_android.View.GlideImageLoader;
import com.calbedor.hezhou_android.Volley.Beans.NewsListBean;
import com.calbedor.hezhou_android.Volley.VolleyInterface;
import com.calbedor.hezhou_android.Volley.VolleyRequest;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Extends the untyped RecyclerView.Adapter, so every holder arrives as a plain
 * RecyclerView.ViewHolder and is cast after an instanceof check in onBindViewHolder.
 */
public class Home_Recycler_Adapter extends RecyclerView.Adapter {
    /**
     * Used for Glide requests, SharedPreferences lookups, the WindowManager and starting detail
     * activities, so it has to stay valid while rows are bound or clicked.
     */
    private Context mContext;
    /**
     * The caller's list is stored by reference and not copied. Changes the caller makes to it
     * reach the adapter, and show on screen after the matching notify call.
     */
    private List<NewsListBean.dataBean> mData;
    /**
     * data may be null: getItemCount then reports zero rows, so no other method reads the list.
     */
    public Home_Recycler_Adapter(Context context, List<NewsListBean.dataBean> data){
        mContext=context;
        mData=data;
    }

    @Override//创建不同的holder
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // These codes must match the values returned by getItemViewType: 0 topic, 1 single or
        // large picture, 2 three pictures, 3 video, 4 carousel.
        if(viewType==0){
            //适用于专题banner类型
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_recyclerview_topic,parent,false);
            return new PullImageHolder(view);
        }else if(viewType==1){
            //适用于右侧有图类型
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_recyclerview_pic1,parent,false);
            return new RightImageHolder(view);
        }else if(viewType==2){
            //适用于下方有多张图片类型
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_recyclerview_pic3,parent,false);
            return new ThreeImageHolder(view);
        }else if(viewType==3){
            //适用于视频类
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_recyclerview_video,parent,false);
            return new VideoHolder(view);
        }else if(viewType==4){
            //适用于轮播类
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_recyclerview_banner,parent,false);
            return new BannerHolder(view);
        }
        // getItemViewType only returns 0 to 4, so this line is reached only if a new code is added
        // there without a branch here.
        return null;
    }

    @Override//对上下文设置图片等信息
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int i) {
        // Each option set uses one drawable as both the placeholder and the error image, so a slow
        // or failed load shows the same default. The small set goes to thumbnails and the big set
        // to full-width images.
        RequestOptions options = new RequestOptions().placeholder(R.drawable.ic_default_image).error(R.drawable.ic_default_image);//占位图片
        RequestOptions bigoptions= new RequestOptions().placeholder(R.drawable.default_image_big).error(R.drawable.default_image_big);
        // The listener is read at bind time. Rows bound before setOnItemClickListener is called
        // get no click handlers until they are bound again.
        if(mOnItemClickListener!=null){
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // i is the position captured when the row was bound, not the holder's current
                    // adapter position.
                    mOnItemClickListener.onClick(i);
                }
            });
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    mOnItemClickListener.onLongClick(i);
                    // Returning true consumes the long press, so no normal click follows when the
                    // finger lifts.
                    return true;
                }
            });
        }
        // A topic row with no pictures passes a string made from the big default drawable's id
        // instead of a picture address; bigoptions shows that drawable while loading or on error.
        // The time text is the raw pubtime value, not the TimeUtils form the other rows use.
        if(holder instanceof PullImageHolder){//专题类型（一张大图+时间）
            Glide.with(mContext)
                    .load(mData.get(i).getListpics().length==0? "" + R.drawable.default_image_big :mData.get(i).getListpics()[0])
                    .apply(bigoptions)
                    .into(((PullImageHolder) holder).mImageView);
            ((PullImageHolder) holder).time.setText(mData.get(i).getPubtime());
        }else if(holder instanceof RightImageHolder){//一张小图（标题+tag）&大图（新闻）
            // One holder serves three list styles. 文字 (and any unknown style) hides the thumbnail,
            // 图文 shows it, and 大图 swaps to the bigpicture layout. Each branch sets every
            // visibility it depends on because recycled holders keep the previous row's state.
            if (!mData.get(i).getListstyle().equals("图文") && !mData.get(i).getListstyle().equals("大图")){
                ((RightImageHolder) holder).mImageView.setVisibility(View.GONE);
                ((RightImageHolder) holder).mTitle.setTextSize(17);
                ((RightImageHolder) holder).bigpicture.setVisibility(View.GONE);
                ((RightImageHolder) holder).onepicture.setVisibility(View.VISIBLE);

                ((RightImageHolder) holder).mTitle.setText(mData.get(i).getTitle());
                ((RightImageHolder) holder).mSource.setText(mData.get(i).getNewssource());
                ((RightImageHolder) holder).mTime.setText(TimeUtils.getTimeFormatText(new Date(mData.get(i).getPubtime())));

                // A count of zero uses INVISIBLE rather than GONE, so the view keeps its space and
                // the source and time beside it do not move. For pnum 12 the label becomes "12评论".
                if (mData.get(i).getPnum()==0){
                    ((RightImageHolder) holder).mComment.setText("");
                    ((RightImageHolder) holder).mComment.setVisibility(View.INVISIBLE);
                }else{
                    ((RightImageHolder) holder).mComment.setVisibility(View.VISIBLE);
                    ((RightImageHolder) holder).mComment.setText(mData.get(i).getPnum()+"评论");
                }

                // Only the exact string "1" shows the original badge; null or any other value
                // hides it with GONE.
                if (mData.get(i).getOriginal()!=null && mData.get(i).getOriginal().equals("1")){
                    ((RightImageHolder) holder).mOriginal.setVisibility(View.VISIBLE);
                }else {
                    ((RightImageHolder) holder).mOriginal.setVisibility(View.GONE);
                }
                // The top badge needs the exact string "true", so "True" or "1" hide it. The null
                // check comes first so equals is never called on null.
                if (mData.get(i).getIstop()!=null && mData.get(i).getIstop().equals("true")){
                    ((RightImageHolder) holder).mTop.setVisibility(View.VISIBLE);
                }else {
                    ((RightImageHolder) holder).mTop.setVisibility(View.GONE);
                }
            }else if(mData.get(i).getListstyle().equals("图文")){
                ((RightImageHolder) holder).mTitle.setTextSize(17);

                ((RightImageHolder) holder).mImageView.setVisibility(View.VISIBLE);
                ((RightImageHolder) holder).bigpicture.setVisibility(View.GONE);
                ((RightImageHolder) holder).onepicture.setVisibility(View.VISIBLE);

                // Only the first entry of listpics is used for the right-hand thumbnail; any
                // further pictures are ignored.
                Glide.with(mContext)
                        .load(mData.get(i).getListpics().length==0? "" + R.drawable.ic_default_image :mData.get(i).getListpics()[0])
                        .apply(options)
                        .into(((RightImageHolder) holder).mImageView);

                ((RightImageHolder) holder).mTitle.setText(mData.get(i).getTitle());
                ((RightImageHolder) holder).mSource.setText(mData.get(i).getNewssource());
                ((RightImageHolder) holder).mTime.setText(TimeUtils.getTimeFormatText(new Date(mData.get(i).getPubtime())));

                // Same zero-count rule as the text-only branch. The small comment view sits inside
                // onepicture, which this branch has just made visible.
                if (mData.get(i).getPnum()==0){
                    ((RightImageHolder) holder).mComment.setText("");
                    ((RightImageHolder) holder).mComment.setVisibility(View.INVISIBLE);
                }else{
                    ((RightImageHolder) holder).mComment.setVisibility(View.VISIBLE);
                    ((RightImageHolder) holder).mComment.setText(mData.get(i).getPnum()+"评论");
                }

                // Same rule as the text-only branch: the badge shows only for the exact string
                // "1".
                if (mData.get(i).getOriginal()!=null && mData.get(i).getOriginal().equals("1")){
                    ((RightImageHolder) holder).mOriginal.setVisibility(View.VISIBLE);
                }else {
                    ((RightImageHolder) holder).mOriginal.setVisibility(View.GONE);
                }
                // Same rule: the top badge needs the exact string "true".
                if (mData.get(i).getIstop()!=null && mData.get(i).getIstop().equals("true")){
                    ((RightImageHolder) holder).mTop.setVisibility(View.VISIBLE);
                }else {
                    ((RightImageHolder) holder).mTop.setVisibility(View.GONE);
                }
            }else if(mData.get(i).getListstyle().equals("大图")){
                ((RightImageHolder) holder).mImageView.setVisibility(View.GONE);
                ((RightImageHolder) holder).bigpicture.setVisibility(View.VISIBLE);
                ((RightImageHolder) holder).onepicture.setVisibility(View.GONE);

                ((RightImageHolder) holder).mBigTitle.setText(mData.get(i).getTitle());

                // The large style loads into mBigImageView with bigoptions, so its fallback is the
                // big default drawable, not the small one used by 图文.
                Glide.with(mContext)
                        .load(mData.get(i).getListpics().length==0? "" + R.drawable.default_image_big : mData.get(i).getListpics()[0])
                        .apply(bigoptions)
                        .into(((RightImageHolder) holder).mBigImageView);

                ((RightImageHolder) holder).mBigSource.setText(mData.get(i).getNewssource());
                ((RightImageHolder) holder).mBigTime.setText(TimeUtils.getTimeFormatText(new Date(mData.get(i).getPubtime())));

                // The large style writes to the mBig* views inside bigpicture; the small views in
                // the hidden onepicture are left as they were.
                if (mData.get(i).getPnum()==0){
                    ((RightImageHolder) holder).mBigComment.setVisibility(View.INVISIBLE);
                    ((RightImageHolder) holder).mBigComment.setText("");
                }else{
                    ((RightImageHolder) holder).mBigComment.setVisibility(View.VISIBLE);
                    ((RightImageHolder) holder).mBigComment.setText(mData.get(i).getPnum()+"评论");
                }

                // Same badge rule, applied to the large layout's own badge.
                if (mData.get(i).getOriginal()!=null && mData.get(i).getOriginal().equals("1")){
                    ((RightImageHolder) holder).mBigOriginal.setVisibility(View.VISIBLE);
                }else {
                    ((RightImageHolder) holder).mBigOriginal.setVisibility(View.GONE);
                }
                // Same top rule, applied to the large layout's own badge.
                if (mData.get(i).getIstop()!=null && mData.get(i).getIstop().equals("true")){
                    ((RightImageHolder) holder).mBigTop.setVisibility(View.VISIBLE);
                }else {
                    ((RightImageHolder) holder).mBigTop.setVisibility(View.GONE);
                }
            }
            // Runs for every style of this holder after its branch, including 大图 where onepicture
            // is hidden. It sets the small comment view from pnum in the same way the 文字 and 图文
            // branches do.
            if (mData.get(i).getPnum()==0){
                ((RightImageHolder) holder).mComment.setText("");
                ((RightImageHolder) holder).mComment.setVisibility(View.INVISIBLE);
            }else{
                ((RightImageHolder) holder).mComment.setVisibility(View.VISIBLE);
                ((RightImageHolder) holder).mComment.setText(mData.get(i).getPnum()+"评论");
            }
        }else if(holder instanceof ThreeImageHolder){//一排三个等大小图片+标题
            // Each of the three slots checks listpics length on its own. With two pictures, slots
            // one and two load listpics[0] and listpics[1], and slot three gets the default
            // drawable.
            Glide.with(mContext)
                    .load(mData.get(i).getListpics().length==0? "" + R.drawable.ic_default_image : mData.get(i).getListpics()[0])
                    .apply(options)
                    .into(((ThreeImageHolder) holder).mImageView1);
            // length <= 1 means there is no second picture, so the default is loaded in its place.
            Glide.with(mContext)
                    .load(mData.get(i).getListpics().length<=1? "" + R.drawable.ic_default_image : mData.get(i).getListpics()[1])
                    .apply(options)
                    .into(((ThreeImageHolder) holder).mImageView2);
            // length <= 2 means there is no third picture. A fourth or later picture is never
            // shown.
            Glide.with(mContext)
                    .load(mData.get(i).getListpics().length<=2? "" + R.drawable.ic_default_image : mData.get(i).getListpics()[2])
                .apply(options)
                    .into(((ThreeImageHolder) holder).mImageView3);
            ((ThreeImageHolder) holder).mTitle.setText(mData.get(i).getTitle());
            // INVISIBLE keeps the comment slot's space in the row, as in the single-picture
            // layouts.
            if (mData.get(i).getPnum()==0){
                ((ThreeImageHolder) holder).mComment.setVisibility(View.INVISIBLE);
                ((ThreeImageHolder) holder).mComment.setText("");
            }else{
                ((ThreeImageHolder) holder).mComment.setVisibility(View.VISIBLE);
                ((ThreeImageHolder) holder).mComment.setText(mData.get(i).getPnum()+"评论");
            }
            ((ThreeImageHolder) holder).mTime.setText(TimeUtils.getTimeFormatText(new Date(mData.get(i).getPubtime())));
            ((ThreeImageHolder) holder).mSource.setText(mData.get(i).getNewssource());

            // The three-picture holder names its badges original and top, but applies the same
            // exact-string rules as the other rows.
            if (mData.get(i).getOriginal()!=null && mData.get(i).getOriginal().equals("1")){
                ((ThreeImageHolder) holder).original.setVisibility(View.VISIBLE);
            }else {
                ((ThreeImageHolder) holder).original.setVisibility(View.GONE);
            }
            // Only the exact string "true" shows the top badge here, as in the other rows.
            if (mData.get(i).getIstop()!=null && mData.get(i).getIstop().equals("true")){
                ((ThreeImageHolder) holder).top.setVisibility(View.VISIBLE);
            }else {
                ((ThreeImageHolder) holder).top.setVisibility(View.GONE);
            }
        }else if(holder instanceof VideoHolder){//一张大图（标题+视频tag）
            // The video row shows only a cover picture from listpics[0], with the big default
            // drawable as fallback.
            Glide.with(mContext)
                    .load(mData.get(i).getListpics().length==0? "" + R.drawable.default_image_big : mData.get(i).getListpics()[0])
                    .apply(bigoptions)
                    .into(((VideoHolder) holder).image);

            ((VideoHolder) holder).mTitle.setText(mData.get(i).getTitle());
            ((VideoHolder) holder).mSource.setText(mData.get(i).getNewssource());
            ((VideoHolder) holder).mTime.setText(TimeUtils.getTimeFormatText(new Date(mData.get(i).getPubtime())));

            // Same zero-count rule as the news rows.
            if (mData.get(i).getPnum()==0){
                ((VideoHolder) holder).mComment.setText("");
                ((VideoHolder) holder).mComment.setVisibility(View.INVISIBLE);
            }else{
                ((VideoHolder) holder).mComment.setVisibility(View.VISIBLE);
                ((VideoHolder) holder).mComment.setText(mData.get(i).getPnum()+"评论");
            }

            // Same rule for the original badge.
            if (mData.get(i).getOriginal()!=null && mData.get(i).getOriginal().equals("1")){
                ((VideoHolder) holder).mOriginal.setVisibility(View.VISIBLE);
            }else {
                ((VideoHolder) holder).mOriginal.setVisibility(View.GONE);
            }
            // Same rule for the top badge.
            if (mData.get(i).getIstop()!=null && mData.get(i).getIstop().equals("true")){
                ((VideoHolder) holder).mTop.setVisibility(View.VISIBLE);
            }else {
                ((VideoHolder) holder).mTop.setVisibility(View.GONE);
            }
        }else if(holder instanceof BannerHolder){

            // The item's title is the only value read from the data list here. Everything else the
            // carousel shows comes from preferences keyed by this title.
            String title=mData.get(i).getTitle();


            // final so that the anonymous click listener below can capture it.
            final ArrayList<String> picUrls = new ArrayList<>() ;//图片url
            ArrayList<String> titles = new ArrayList<>() ;//标题
            ArrayList<String> puburls = new ArrayList<>() ;//发布url
            // docid is a raw List so loadArray can fill it; each entry is cast back to String when
            // a slide is tapped.
            final List docid=new ArrayList();//docid
            // All four lists come from the preferences file named title + "banner". For a title
            // "A" the file is "Abanner", and the keys are "listd_size" then "listd_0", "listd_1",
            // and so on. The click handler indexes docid by image position, so docid needs at
            // least as many entries as picUrls.
            loadArray(picUrls,"listd",title);
            // The title text under each slide is matched to the picture at the same index.
            loadArray(titles,"titles",title);
            // puburls is filled but not read anywhere in the code shown here.
            loadArray(puburls,"puburls",title);
            // These four loads run on every bind, so rebinding a recycled carousel row reloads its
            // lists from preferences.
            loadArray(docid,"docid",title);

            ((BannerHolder)holder).banner.setOnBannerListener(new OnBannerListener() {
                @Override
                public void OnBannerClick(int position) {//轮播跳转
                    // The three params form the body of the lookup request: a fixed service id, a
                    // fixed method name and the tapped slide's docid.
                    Map<String,String> params=new HashMap<String,String>();
                    params.put("serviceid","nologin_appmetadata");
                    params.put("methodname","getAPPNewsDoc");
                    // position is the index of the tapped slide in picUrls, and it is used
                    // directly as an index into docid.
                    params.put("DocId",(String) docid.get(position));

                    // The request is asynchronous. Navigation happens later in onMySuccess, on the
                    // callback, and only if a response arrives.
                    VolleyRequest.RequestPost(mContext, "http://www.news-portal.example/wcm/webappcenter.do", "tag_getappdocnews", params, new VolleyInterface(mContext) {
                        @Override
                        public void onMySuccess(String result) {
                            // The raw response is logged in full before parsing.
                            Log.v("newsapp轮播跳转",result);
                            try{
                                Gson gson=new Gson();
                                // The response body is parsed as one dataBean, not as a list.
                                NewsListBean.dataBean item=gson.fromJson(result,NewsListBean.dataBean.class);
                                // The doctype of the fetched item picks the target screen. A
                                // doctype that matches none of the four branches does nothing.
                                if(item.getDoctype().equals("新闻")||item.getDoctype().equals("链接")){
                                    Intent intent = new Intent(mContext, NewsDetailsActivity.class);
                                    // docid is passed as a String built by concatenation, whatever
                                    // type getDocid returns.
                                    intent.putExtra("docid",""+item.getDocid());
                                    intent.putExtra("publicurl",item.getPublicurl());
                                    intent.putExtra("title",item.getTitle());
                                    mContext.startActivity(intent);
                                }else if(item.getDoctype().equals("图集")){
                                    Intent intent = new Intent(mContext, PicsDetailsActivity.class);
                                    // Passing the bean itself as an extra requires dataBean to be
                                    // Serializable or Parcelable, since those are the only object
                                    // putExtra overloads.
                                    intent.putExtra("databean",item);
                                    mContext.startActivity(intent);
                                }else if(item.getDoctype().equals("视频")){
                                    Intent intent = new Intent(mContext, VideoDetailsActivity.class);
                                    intent.putExtra("databean",item);
                                    mContext.startActivity(intent);
                                }else if(item.getDoctype().equals("专题")){
                                    // A topic opens ServiceItemActivity with the item's link as
                                    // the web address and its title as the heading.
                                    Intent intent = new Intent(mContext, ServiceItemActivity.class);
                                    intent.putExtra("title",item.getTitle());
                                    intent.putExtra("weburl",item.getLink());
                                    mContext.startActivity(intent);
                                }
                            }catch (Exception e) {
                                // Parse errors, and a null doctype that throws on equals, both end
                                // here: the stack trace is printed and no screen opens.
                                e.printStackTrace();
                            }
                        }
                        @Override
                        public void onMyError(VolleyError error) { }
                    });
                }
            });

            // The carousel height is set from the display size on every bind, not from the layout
            // file.
            WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
            int screenHeight = wm.getDefaultDisplay().getHeight();
            ViewGroup.LayoutParams layoutParams=((BannerHolder)holder).banner.getLayoutParams();
            // One third of the display height, rounded down by integer division. A 1920-pixel
            // screen gives 640 and a 1000-pixel screen gives 333.
            layoutParams.height=screenHeight/3;
            ((BannerHolder)holder).banner.setLayoutParams(layoutParams);
            ((BannerHolder)holder).banner.setImages(picUrls).setDelayTime(4000).setBannerTitles(titles)
                    .setBannerStyle(5)
                    .setImageLoader(new GlideImageLoader())
                    .start();

        }
    }
    /**
     * Refills staff from the preferences file named name + "banner". It reads key + "_size" as the
     * count, then key + "_0" up to key + "_" + (count - 1). With listd_size = 3 it reads listd_0,
     * listd_1 and listd_2.
     */
    public void loadArray(List<String> staff,String key,String name) {
        SharedPreferences sharedPreferences= mContext.getSharedPreferences(name+"banner", Context.MODE_PRIVATE);
        // Clearing first means a rebind replaces the list instead of appending a second copy.
        staff.clear();
        // If the size key is missing the count is 0 and the list stays empty.
        int size = sharedPreferences.getInt(key+"_size", 0);
        for(int i=0;i<size;i++)
        {
            // A missing entry key adds null, so the list length always equals the stored size even
            // when entries are missing.
            staff.add(sharedPreferences.getString(key+"_" + i, null));
        }
    }

    /**
     * Holds the topic row's picture and time views.
     */
    private class PullImageHolder extends RecyclerView.ViewHolder {
        ImageView mImageView;
        TextView time;
        public PullImageHolder(View v) {
            super(v);
            // The id recycleview_item_img1 also appears in other item layouts. Each holder looks
            // it up in its own inflated view, so the ids do not clash.
            mImageView = (ImageView) v.findViewById(R.id.recycleview_item_img1);
            time=(TextView) v.findViewById(R.id.live_list_item_time);
        }
    }
    /**
     * Holds the views of two layouts inside one item: onepicture for text and right-picture rows,
     * and bigpicture for large-picture rows. onBindViewHolder shows one group and hides the other.
     */
    private class RightImageHolder extends RecyclerView.ViewHolder {
        ImageView mImageView;
        TextView mTitle;
        TextView mComment;
        TextView mSource;
        TextView mTime;

        /**
         * The mBig* fields belong to the bigpicture group and mirror the small group's title,
         * comment, source and time.
         */
        ImageView mBigImageView;
        TextView mBigTitle;
        TextView mBigComment;
        TextView mBigSource;
        TextView mBigTime;
        /**
         * These two containers are the ones whose visibility onBindViewHolder switches for each
         * liststyle.
         */
        LinearLayout onepicture;
        LinearLayout bigpicture;

        /**
         * Original and top badges exist once per group, so each layout can show its own.
         */
        ImageView mOriginal;
        ImageView mBigOriginal;
        ImageView mTop;
        ImageView mBigTop;

        /**
         * Every view of both groups is found once, when the holder is created, and reused while
         * the holder is recycled.
         */
        public RightImageHolder(View v) {
            super(v);
            mBigImageView = (ImageView) v.findViewById(R.id.recycleview_item_bigimg1);
            mBigTitle=(TextView) v.findViewById(R.id.recycleview_item_bigpicture_title);
            onepicture=v.findViewById(R.id.layout_onepicture);
            bigpicture=v.findViewById(R.id.layout_bigpicture);

            mImageView = (ImageView) v.findViewById(R.id.recycleview_item_img1);
            mTitle = (TextView) v.findViewById(R.id.recycleview_item_title);
            mComment=(TextView) v.findViewById(R.id.recycleview_item_comment);
            mSource =(TextView) v.findViewById(R.id.recycleview_item_source);
            mTime =(TextView) v.findViewById(R.id.recycleview_item_time);
            mBigComment=(TextView) v.findViewById(R.id.recycleview_item_bigcomment);
            mBigSource =(TextView) v.findViewById(R.id.recycleview_item_bigsource);
            mBigTime =(TextView) v.findViewById(R.id.recycleview_item_bigtime);

            mOriginal=v.findViewById(R.id.recycleview_item_original);
            mBigOriginal=v.findViewById(R.id.recycleview_item_bigpicture_original);
            mTop=v.findViewById(R.id.recycleview_item_top);
            mBigTop=v.findViewById(R.id.recycleview_item_bigpicture_top);
        }
    }
    /**
     * Holds three equal picture slots plus the same title, comment, source, time and badge views
     * as the news rows.
     */
    private class ThreeImageHolder extends RecyclerView.ViewHolder {
        ImageView mImageView1;
        ImageView mImageView2;
        ImageView mImageView3;
        TextView mTitle;
        TextView mComment;
        TextView mTime;
        TextView mSource;

        ImageView original;
        ImageView top;
        public ThreeImageHolder(View v) {
            super(v);
            mImageView1 = (ImageView) v.findViewById(R.id.recycleview_item_img1);
            mImageView2 = (ImageView) v.findViewById(R.id.recycleview_item_img2);
            mImageView3 = (ImageView) v.findViewById(R.id.recycleview_item_img3);
            mTitle = (TextView) v.findViewById(R.id.recycleview_item_title);
            mComment =(TextView) v.findViewById(R.id.recycleview_item_comment);
            mTime=(TextView) v.findViewById(R.id.recycleview_item_time);
            mSource=(TextView) v.findViewById(R.id.recycleview_item_source);

            original=v.findViewById(R.id.recycleview_item_original);
            top=v.findViewById(R.id.recycleview_item_top);
        }
    }
    /**
     * Holds the video row's cover picture, its text views and its badges.
     */
    private class VideoHolder extends RecyclerView.ViewHolder {
        ImageView image;
        TextView mTitle;
        TextView mComment;
        TextView mTime;
        TextView mSource;

        /**
         * The video row's badges use the same ids as the news rows, but inside the video layout.
         */
        ImageView mOriginal;
        ImageView mTop;

        public VideoHolder(View v) {
            super(v);
            image = (ImageView) v.findViewById(R.id.item_video_imageview);
            mTitle = (TextView) v.findViewById(R.id.recycleview_item_title);
            mComment=(TextView) v.findViewById(R.id.recycleview_item_comment);
            mTime =(TextView) v.findViewById(R.id.recycleview_item_time);
            mSource =(TextView) v.findViewById(R.id.recycleview_item_source);

            mOriginal=v.findViewById(R.id.recycleview_item_original);
            mTop=v.findViewById(R.id.recycleview_item_top);
        }
    }
    /**
     * Holds only the carousel widget. All of its content is set in onBindViewHolder.
     */
    private class BannerHolder extends RecyclerView.ViewHolder {
        private  Banner banner;

        public BannerHolder(View v) {
            super(v);
            // home_banner must be a Banner widget in item_home_recyclerview_banner, or this cast
            // fails when the holder is created.
            banner=(Banner)v.findViewById(R.id.home_banner);
        }
    }


    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so no bind or type lookup runs.
        return mData!=null?mData.size():0;
    }

    /**
     * The view type comes from doctype first and then liststyle. For news, 图集 and 链接, the styles
     * 文字, 图文 and 大图 all map to 1, because RightImageHolder switches layouts itself. 多图 maps to 2.
     * Any unmatched combination also returns 1, and is shown as a 文字 row.
     */
    @Override
    public int getItemViewType(int position) {
        // doctype is compared before liststyle. Types 0, 3 and 4 ignore liststyle completely.
        NewsListBean.dataBean item=mData.get(position);
        if(item.getDoctype().equals("专题")){
            //专题banner
            return 0;
        }else if(item.getDoctype().equals("新闻")){
            //新闻专题（普通类型）
            if(item.getListstyle().equals("文字")){
                //纯文字类型
                return 1;
            }else if(item.getListstyle().equals("多图")){
                //多张图片类型
                return 2;
            }else if(item.getListstyle().equals("图文")){
                //右侧一张图片类型
                return 1;
            }else if (item.getListstyle().equals("大图")){
                //单张大图类型
                return 1;
            }
        }else if(item.getDoctype().equals("图集")){
            //图集（同新闻）
            if(item.getListstyle().equals("文字")){
                //纯文字类型
                return 1;
            }else if(item.getListstyle().equals("多图")){
                //多张图片类型
                return 2;
            }else if(item.getListstyle().equals("图文")){
                //右侧一张图片类型
                return 1;
            }else if (item.getListstyle().equals("大图")){
                //单张大图类型
                return 1;
            }
        }else if(item.getDoctype().equals("视频")){
            //视频（单张大图类型）
            return 3;
        }else if(item.getDoctype().equals("链接")){
            //链接（同新闻）
            if(item.getListstyle().equals("文字")){
                //纯文字类型
                return 1;
            }else if(item.getListstyle().equals("多图")){
                //多张图片类型
                return 2;
            }else if(item.getListstyle().equals("图文")){
                //右侧一张图片类型
                return 1;
            }else if (item.getListstyle().equals("大图")){
                //单张大图类型
                return 1;
            }
        }else if(item.getDoctype().equals("轮播")){
            //轮播
            return 4;
        }
        // Reached by any doctype outside the six handled here, and by handled doctypes whose
        // liststyle matches none of the four styles.
        return 1;
    }

    @Override
    public long getItemId(int i) {
        // The id is just the position, so an item's id changes whenever rows are inserted or
        // removed above it.
        return i;
    }

    //定义接口
    public interface OnItemClickListener {
        /**
         * Called with the position that was captured when the row was bound.
         */
        void onClick(int i);
        /**
         * Called on long press. The handler in onBindViewHolder then returns true, so no plain
         * click follows.
         */
        void onLongClick(int i);
    }
    /**
     * Package-private and null until set. While it is null, onBindViewHolder attaches no click
     * handlers.
     */
    OnItemClickListener mOnItemClickListener;
    /**
     * Affects only rows bound after this call; rows already on screen pick it up when they are
     * bound again.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    /**
     * Opens the media at url and returns one frame as a Bitmap, or null if opening or reading
     * throws a RuntimeException. width and height are not read.
     */
    private Bitmap createVideoThumbnail(String url, int width, int height) {
        Bitmap bitmap = null;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            // The overload with a header map is used from ICE_CREAM_SANDWICH onward; here it gets
            // an empty map, so no extra headers are sent.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                retriever.setDataSource(url, new HashMap());
            } else {
                retriever.setDataSource(url);
            }
            // getFrameAtTime with no argument lets the retriever choose the frame; it does not
            // promise the first one.
            bitmap = retriever.getFrameAtTime();
        } catch(RuntimeException ex) {

        } finally {
            // release is always attempted, even after a failure, and any exception it throws is
            // dropped so the method still returns the bitmap or null.
            try {
                retriever.release();
            } catch(Exception ex) {

            }
        }
        return bitmap;
    }


}
