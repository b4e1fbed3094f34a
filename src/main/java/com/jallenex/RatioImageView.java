/*
 * An image view that can tie its height to its width and darkens its picture while pressed. The
 * ratio comes from the ratio XML attribute or from setRatio, and onMeasure divides the measured
 * width by it. Zero, the default, keeps normal measuring. onTouchEvent adds a gray multiply filter
 * on press and clears it on release or cancel.
 */
package com.jallenex;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.calbedor.hezhou_android.R;

public class RatioImageView extends AppCompatImageView {

    /**
     * Width divided by height; 0 means no ratio is enforced.
     */
    private float mRatio = 0.0F;

    public RatioImageView(Context context) {
        super(context);
    }

    public RatioImageView(Context context,AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RatioImageView);
        this.mRatio = typedArray.getFloat(R.styleable.RatioImageView_ratio, 0.0F);
        // Returns the attribute array to the system once the ratio has been read.
        typedArray.recycle();
    }

    /**
     * This constructor does not read the ratio attribute, so the ratio stays 0 until setRatio is
     * called.
     */
    public RatioImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Does not request a new layout, so the new ratio applies at the next measure pass.
     */
    public void setRatio(float ratio) {
        this.mRatio = ratio;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int measureWidth = MeasureSpec.getSize(widthMeasureSpec);
        if (this.mRatio != 0.0F) {
            // The height is forced from the width. For example, width 300 with ratio 1.5 gives
            // height 200.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec((int)((float)measureWidth / this.mRatio), MeasureSpec.EXACTLY);
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                final Drawable drawable = getDrawable();
                if (drawable != null) {
                    // mutate keeps the gray filter from reaching other views that share this
                    // drawable's state.
                    drawable.mutate().setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);

                }
                break;
            // Falls through so that both release and cancel clear the press filter.
            case MotionEvent.ACTION_UP:

            case MotionEvent.ACTION_CANCEL:
                final Drawable dra = getDrawable();
                if (dra != null) {
                    dra.mutate().clearColorFilter();

                }
                break;
        }
        // The superclass still gets every event, so normal click handling keeps working.
        return super.onTouchEvent(event);
    }
}
