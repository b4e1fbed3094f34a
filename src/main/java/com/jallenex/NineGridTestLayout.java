/*
 * Fills in the hooks of NineGridLayout for this app. Every cell loads its URL through Picasso with
 * a default placeholder image. The single-image hook just returns true without touching the view,
 * and tapping an image does nothing.
 */
package com.jallenex;

import android.content.Context;
import android.util.AttributeSet;

import com.squareup.picasso.Picasso;
import com.calbedor.hezhou_android.R;

import java.util.List;

public class NineGridTestLayout extends NineGridLayout {
    public NineGridTestLayout(Context context) {
        super(context);
    }

    public NineGridTestLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    protected static final int MAX_W_H_RATIO = 3;

    @Override
    protected void displayImage(RatioImageView imageView, String url) {
        // 这里使用Picasso加载图片
        Picasso.with(mContext).load(url).placeholder(R.drawable.ic_default_image).into(imageView);
    }

    @Override
    protected boolean displayOneImage(RatioImageView imageView,String url, int parentWidth) {
        return true;
    }



    @Override
    protected void onClickImage(int i, String url, List<String> urlList) {
    }


}
