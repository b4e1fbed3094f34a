package com.jallenex;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows up to nine pictures in a grid: one picture at two thirds of the width, four in two
 * columns, otherwise three columns. Subclasses load the pictures and handle clicks.
 */
public abstract class NineGridLayout extends ViewGroup {

    private static final int MAX_COUNT = 9;

    protected Context mContext;
    private final int mSpacing;
    private final List<String> mUrlList = new ArrayList<String>();
    /**
     * Set by setUrlList: the pictures are handed to the subclass at the next layout, when the
     * width is known.
     */
    private boolean mNeedDisplay;

    public NineGridLayout(Context context) {
        this(context, null);
    }

    public NineGridLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        mSpacing = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getResources().getDisplayMetrics());
    }

    /**
     * Loads url into imageView.
     */
    protected abstract void displayImage(RatioImageView imageView, String url);

    /**
     * Called for a single picture. Return true to have it shown the default way (a square at two
     * thirds of parentWidth, loaded through displayImage); false when the subclass showed it.
     */
    protected abstract boolean displayOneImage(RatioImageView imageView, String url, int parentWidth);

    protected abstract void onClickImage(int i, String url, List<String> urlList);

    public void setUrlList(List<String> urlList) {
        mUrlList.clear();
        if (urlList != null) {
            mUrlList.addAll(urlList.subList(0, Math.min(MAX_COUNT, urlList.size())));
        }
        removeAllViews();
        for (int i = 0; i < mUrlList.size(); i++) {
            final int index = i;
            RatioImageView imageView = new RatioImageView(mContext);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClickImage(index, mUrlList.get(index), mUrlList);
                }
            });
            addView(imageView);
        }
        mNeedDisplay = true;
        requestLayout();
    }

    private int columns() {
        int count = getChildCount();
        return count == 1 ? 1 : count == 4 ? 2 : 3;
    }

    private int cellSize(int width) {
        int count = getChildCount();
        if (count == 1) {
            return width * 2 / 3;
        }
        // Cells keep the three-column size also with two columns.
        return (width - 2 * mSpacing) / 3;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int count = getChildCount();
        if (count == 0) {
            setMeasuredDimension(width, 0);
            return;
        }
        int innerWidth = width - getPaddingLeft() - getPaddingRight();
        int cell = Math.max(0, cellSize(innerWidth));
        int spec = MeasureSpec.makeMeasureSpec(cell, MeasureSpec.EXACTLY);
        for (int i = 0; i < count; i++) {
            getChildAt(i).measure(spec, spec);
        }
        int height;
        if (count == 1) {
            height = getChildAt(0).getMeasuredHeight();
        } else {
            int rows = (count + columns() - 1) / columns();
            height = rows * cell + (rows - 1) * mSpacing;
        }
        setMeasuredDimension(width, height + getPaddingTop() + getPaddingBottom());
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int count = getChildCount();
        int columns = columns();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            int left = getPaddingLeft() + (i % columns) * (child.getMeasuredWidth() + mSpacing);
            int top = getPaddingTop() + (i / columns) * (child.getMeasuredHeight() + mSpacing);
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
        }
        if (mNeedDisplay) {
            mNeedDisplay = false;
            display(r - l - getPaddingLeft() - getPaddingRight());
        }
    }

    private void display(int parentWidth) {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            RatioImageView imageView = (RatioImageView) getChildAt(i);
            String url = mUrlList.get(i);
            if (count == 1 && !displayOneImage(imageView, url, parentWidth)) {
                continue;
            }
            displayImage(imageView, url);
        }
    }
}
