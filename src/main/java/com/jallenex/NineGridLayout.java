package com.jallenex;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import java.util.List;

/**
 * Base of a nine-picture grid: a subclass says how a picture loads and what a click does. Its only
 * subclass, NineGridTestLayout, is used by no screen or layout (the 报料 feed uses
 * BGANinePhotoLayout), so this holds just what that subclass builds on and lays out nothing.
 */
public abstract class NineGridLayout extends ViewGroup {

    protected Context mContext;

    public NineGridLayout(Context context) {
        this(context, null);
    }

    public NineGridLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    protected abstract void displayImage(RatioImageView imageView, String url);

    protected abstract boolean displayOneImage(RatioImageView imageView, String url, int parentWidth);

    protected abstract void onClickImage(int i, String url, List<String> urlList);

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
    }
}
