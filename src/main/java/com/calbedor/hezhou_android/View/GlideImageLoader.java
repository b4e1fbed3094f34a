/*
 * Lets the banner widget load its images through Picasso; displayImage casts each path to String,
 * so a non-String item throws ClassCastException.
 */
package com.calbedor.hezhou_android.View;

import android.content.Context;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.youth.banner.loader.ImageLoader;

public class GlideImageLoader extends ImageLoader {
    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        Picasso.with(context).load((String) path).into(imageView);
    }
}
