/*
 * Pages through a list of image URLs, each page a zoomable PhotoView loaded by Glide.
 * instantiateItem inflates and adds the page, and destroyItem removes it. The page view itself
 * serves as the key object that isViewFromObject compares against.
 */
package com.calbedor.hezhou_android.View.Adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.calbedor.hezhou_android.R;

import java.util.List;

import uk.co.senab.photoview.PhotoView;

public class News_Plus_Image_ViewPager_Adapter extends PagerAdapter {

    private Context context;
    private List<String> imgList;

    public News_Plus_Image_ViewPager_Adapter(Context context, List<String> imgList) {
        this.context = context;
        this.imgList = imgList;
    }

    @Override
    public int getCount() {
        // The list must be non-null; it is read by reference on every call.
        return imgList.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = getItemView(R.layout.view_pager_img);
        PhotoView imageView = (PhotoView)view.findViewById(R.id.img_iv);
        Glide.with(context).load(imgList.get(position)).into(imageView);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View)object);
    }

    private View getItemView(int layoutId){
        return LayoutInflater.from(context).inflate(layoutId, null, false);
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes notifyDataSetChanged drop and recreate every page, so a change to
        // the list also shows at positions that already exist.
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The key returned by instantiateItem is the page view itself, so identity comparison is
        // enough.
        return view == object;
    }
}
