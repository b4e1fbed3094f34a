// Stand-in for the SwipeBackLayout library: wraps an activity's content; a drag from the left edge slides it away and finishes the activity.
package me.imid.swipebacklayout.lib;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SwipeBackLayout extends FrameLayout {
    public static final int EDGE_LEFT = 1;

    /** Share of the width the content must be dragged past for the activity to finish. */
    private static final float SCROLL_THRESHOLD = 0.3f;
    private static final int EDGE_SIZE_DP = 20;

    private Activity mActivity;
    private View mContentView;
    private boolean mEnable = true;
    private final int mEdgeSize;
    private final int mTouchSlop;
    private float mDownX;
    private float mDownY;
    private boolean mTracking;
    private boolean mDragging;

    public SwipeBackLayout(Context context) {
        this(context, null);
    }

    public SwipeBackLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mEdgeSize = (int) (EDGE_SIZE_DP * context.getResources().getDisplayMetrics().density + 0.5f);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setEnableGesture(boolean enable) {
        mEnable = enable;
    }

    /** Accepted; the callers track EDGE_LEFT, the only edge here. */
    public void setEdgeTrackingEnabled(int edgeFlags) {
    }

    /** Moves the window's content into this layout and puts this layout in its place. */
    public void attachToActivity(Activity activity) {
        mActivity = activity;
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        View decorChild = decor.getChildAt(0);
        decor.removeView(decorChild);
        addView(decorChild);
        mContentView = decorChild;
        decor.addView(this);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!mEnable) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mTracking = mDownX <= mEdgeSize;
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mTracking && !mDragging) {
                    float dx = ev.getX() - mDownX;
                    float dy = Math.abs(ev.getY() - mDownY);
                    if (dx > mTouchSlop && dx > dy) {
                        mDragging = true;
                    } else if (dy > mTouchSlop) {
                        mTracking = false;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mTracking = false;
                break;
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!mEnable) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Only reached when no child took the touch.
                mDownX = ev.getX();
                mDownY = ev.getY();
                mTracking = mDownX <= mEdgeSize;
                mDragging = false;
                return mTracking;
            case MotionEvent.ACTION_MOVE:
                if (!mTracking) {
                    return false;
                }
                float dx = ev.getX() - mDownX;
                if (!mDragging && dx > mTouchSlop) {
                    mDragging = true;
                }
                if (mDragging) {
                    mContentView.setTranslationX(Math.max(0, dx));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                boolean wasDragging = mDragging;
                mTracking = false;
                mDragging = false;
                if (!wasDragging) {
                    return false;
                }
                int width = getWidth();
                // Only the distance dragged counts here, so a quick flick that ends short of 30%
                // of the width slides back; the library also finishes the activity on a rightward
                // fling.
                if (ev.getActionMasked() == MotionEvent.ACTION_UP
                        && mContentView.getTranslationX() > width * SCROLL_THRESHOLD) {
                    mContentView.animate().translationX(width).setDuration(150).withEndAction(new Runnable() {
                        @Override
                        public void run() {
                            if (!mActivity.isFinishing()) {
                                mActivity.finish();
                                mActivity.overridePendingTransition(0, 0);
                            }
                        }
                    }).start();
                } else {
                    mContentView.animate().translationX(0).setDuration(150).start();
                }
                return true;
        }
        return super.onTouchEvent(ev);
    }
}
