/*
 * Creates one PhotoView per page on demand in instantiateItem and removes it in destroyItem, so
 * only the pages the ViewPager keeps alive exist. Each view loads its url with Glide, showing
 * default_image_big while loading and on failure. Taps and long presses go to the listener set by
 * setOnItemClickListener. When no listener is set both are ignored, though the long press is still
 * consumed.
 */
package com.calbedor.hezhou_android.View.Adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.calbedor.hezhou_android.R;

import java.util.List;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * Pages of a picture set: one zoomable PhotoView per picture url, loaded with Glide. A tap and a
 * long press report the page's position.
 */
public class Home_Pics_Pager_Adapter extends PagerAdapter {

    private Context mContext;
    private List<String> mPics;
    private OnItemClickListener mOnItemClickListener;

    public Home_Pics_Pager_Adapter(Context context, List<String> pics, ViewPager viewPager) {
        mContext = context;
        mPics = pics;
    }

    @Override
    public int getCount() {
        return mPics.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the view itself as the page key, so an identity check is enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        PhotoView photoView = new PhotoView(mContext);
        // The tap arrives through the attacher's OnViewTapListener with its coordinates; the
        // coordinates are dropped and only the position is passed on.
        photoView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
            @Override
            public void onViewTap(View view, float x, float y) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onClick(position);
                }
            }
        });
        photoView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onLongClick(position);
                }
                // Returning true consumes the long press even when no listener is set.
                return true;
            }
        });
        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.default_image_big)
                .error(R.drawable.default_image_big);
        Glide.with(mContext).load(mPics.get(position)).apply(options).into(photoView);
        // MATCH_PARENT makes the picture fill the page, so zooming happens within the full page
        // area.
        container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return photoView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Undoes the addView of instantiateItem; object is the PhotoView returned there.
        container.removeView((View) object);
    }

    /**
     * item点击事件
     */
    public interface OnItemClickListener {
        // 单击图片
        void onClick(int position);
        // 长按图片
        void onLongClick(int position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }
}
