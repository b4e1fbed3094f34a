/*
 * Shows a feed of posts, each with an author avatar, nickname, text, a nine-grid of photos and a
 * relative time. onCreateViewHolder inflates a PostViewHolder and onBindViewHolder hands it the
 * post at that position; its bind method fills every view. The default avatar is loaded first and
 * is then replaced by the user's photo when the post has one.
 */
package com.calbedor.hezhou_android.View.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bingoogolapple.photopicker.widget.BGANinePhotoLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.calbedor.hezhou_android.R;
import com.calbedor.hezhou_android.Util.TimeUtils;
import com.calbedor.hezhou_android.Volley.Beans.NewsDataBean;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class News_Recycler_Adapter extends RecyclerView.Adapter {
    private List<NewsDataBean.DataBean> mPostList;
    private LayoutInflater inflater;
    private Context mContext;

    public News_Recycler_Adapter(Context context, List<NewsDataBean.DataBean> list) {
        this.mContext = context;
        this.inflater = LayoutInflater.from(context);
        mPostList = list;
    }

    @Override
    public int getItemCount() {
        // The list must be non-null; because it is held by reference, changes to it appear only
        // after a notify call.
        return mPostList.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((PostViewHolder) holder).bind(mPostList.get(position));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new PostViewHolder(inflater.inflate(R.layout.item_news_recycleview, viewGroup, false));
    }

    public class PostViewHolder extends RecyclerView.ViewHolder {
        private TextView mTvContent;
        private BGANinePhotoLayout layout;
        private TextView mNickname, mTime;
        private ImageView head;

        public PostViewHolder(View itemView) {
            super(itemView);
            mTvContent = (TextView) itemView.findViewById(R.id.news_recycleview_context);
            layout = (BGANinePhotoLayout) itemView.findViewById(R.id.layout_nine_grid);
            mNickname = itemView.findViewById(R.id.news_item_title);
            head = itemView.findViewById(R.id.news_item_head);
            mTime = itemView.findViewById(R.id.news_item_time);
        }

        /**
         * Called on every bind, so each view is set again, including the avatar, to overwrite what
         * a recycled row showed before.
         */
        public void bind(NewsDataBean.DataBean bean) {
            // 先显示默认头像
            RequestOptions options = new RequestOptions()
                    .placeholder(R.drawable.ic_default_image)
                    .error(R.drawable.ic_default_image);
            // Loading the default avatar first means a recycled row does not keep showing the
            // previous author's photo.
            Glide.with(mContext).load(R.drawable.ic_default_image).apply(options).into(head);

            // 设置九宫格图片
            ArrayList<String> photos = new ArrayList<>(bean.getPhotos());
            // The nine-grid receives its own ArrayList copy of the post's photo URLs.
            layout.setData(photos);
            mTvContent.setText(bean.getContent());
            // 获取屏幕宽度
            WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
            // Display width in pixels, set as the exact width of the content text.
            int width = wm.getDefaultDisplay().getWidth();
            mTvContent.setWidth(width);
            mNickname.setText(bean.getUserNickName());
            // A null or empty photo URL falls back to the default image. Otherwise the URL is
            // stored as the avatar's tag and loaded with the same placeholder and error image.
            if (bean.getUserPhoto() != null && !bean.getUserPhoto().equals("")){
                head.setTag(bean.getUserPhoto());
                if (head.getTag()!=null && head.getTag().toString().equals(bean.getUserPhoto())) {
                    Glide.with(mContext).load(bean.getUserPhoto()).apply(options).into(head);
                }
            } else {
                Glide.with(mContext).load(R.drawable.ic_default_image).apply(options).into(head);
            }
            // Date reads crtime as milliseconds since the epoch, and TimeUtils turns it into the
            // text shown.
            mTime.setText(TimeUtils.getTimeFormatText(new Date(bean.getCrtime())));
        }
    }
}
