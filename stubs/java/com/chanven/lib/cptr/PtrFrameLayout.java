// Stand-in for the CommonPullToRefresh (cptr) library: pull-down past the top refreshes through the handler; reaching the list's end loads more.
package com.chanven.lib.cptr;

import android.animation.ValueAnimator;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.chanven.lib.cptr.recyclerview.RecyclerAdapterWithHF;

public class PtrFrameLayout extends FrameLayout {
    protected static final int STATUS_INIT = 1;
    protected static final int STATUS_LOADING = 3;
    protected static final int STATUS_COMPLETE = 4;

    /** The pull is divided by this, so the header moves slower than the finger. */
    private static final float RESISTANCE = 1.7f;
    /** Pulling past header height times this starts a refresh. */
    private static final float RATIO_TO_REFRESH = 1.2f;

    private View mHeaderView;
    private View mContent;
    private PtrDefaultHandler mPtrHandler;
    /**
     * The library also has a prepare status (2), entered as soon as a pull starts. Here the status
     * goes straight from INIT to LOADING, so onHeaderChange never sees that step.
     */
    private int mStatus = STATUS_INIT;
    private int mOffset;
    private boolean mDisableWhenHorizontalMove;
    private ValueAnimator mAnimator;

    private final int mTouchSlop;
    private float mDownX;
    private float mDownY;
    private float mLastY;
    private boolean mDragging;
    private boolean mPreventForHorizontal;
    private boolean mOverThreshold;

    private OnLoadMoreListener mLoadMoreListener;
    private boolean mLoadMoreEnable;
    private boolean mHasMore = true;
    private boolean mLoadingMore;
    private TextView mFooterView;
    private boolean mScrollListenerAdded;

    public PtrFrameLayout(Context context) {
        this(context, null);
    }

    public PtrFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /** Sets the header that shows above the content while it is pulled. */
    protected void setHeaderView(View header) {
        mHeaderView = header;
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /** Called when the refresh state or the crossing of the refresh threshold changes. */
    protected void onHeaderChange(int status, boolean overThreshold) {
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) != mHeaderView) {
                mContent = getChildAt(i);
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int l = getPaddingLeft();
        int t = getPaddingTop();
        if (mHeaderView != null) {
            int h = mHeaderView.getMeasuredHeight();
            mHeaderView.layout(l, t + mOffset - h, l + mHeaderView.getMeasuredWidth(), t + mOffset);
        }
        if (mContent != null) {
            mContent.layout(l, t + mOffset, l + mContent.getMeasuredWidth(), t + mOffset + mContent.getMeasuredHeight());
        }
    }

    private int headerHeight() {
        return mHeaderView == null ? 0 : mHeaderView.getMeasuredHeight();
    }

    private void setOffset(int offset) {
        int delta = offset - mOffset;
        if (delta == 0) {
            return;
        }
        mOffset = offset;
        if (mHeaderView != null) {
            mHeaderView.offsetTopAndBottom(delta);
        }
        if (mContent != null) {
            mContent.offsetTopAndBottom(delta);
        }
        invalidate();
        boolean over = mOffset >= headerHeight() * RATIO_TO_REFRESH && mOffset > 0;
        if (over != mOverThreshold) {
            mOverThreshold = over;
            onHeaderChange(mStatus, over);
        }
    }

    private void animateTo(int target) {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        if (target == mOffset) {
            return;
        }
        mAnimator = ValueAnimator.ofInt(mOffset, target);
        mAnimator.setDuration(200);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setOffset((Integer) animation.getAnimatedValue());
            }
        });
        mAnimator.start();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        if (!isEnabled() || mContent == null || mHeaderView == null) {
            return super.dispatchTouchEvent(e);
        }
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = e.getX();
                mDownY = e.getY();
                mLastY = mDownY;
                mDragging = false;
                mPreventForHorizontal = false;
                super.dispatchTouchEvent(e);
                return true;
            case MotionEvent.ACTION_MOVE: {
                float dy = e.getY() - mLastY;
                mLastY = e.getY();
                if (!mDragging) {
                    float totalX = e.getX() - mDownX;
                    float totalY = e.getY() - mDownY;
                    if (mDisableWhenHorizontalMove && Math.abs(totalX) > mTouchSlop && Math.abs(totalX) > Math.abs(totalY)) {
                        mPreventForHorizontal = true;
                    }
                    boolean pullDown = totalY > mTouchSlop && mStatus == STATUS_INIT && mPtrHandler != null
                            && mPtrHandler.checkCanDoRefresh(this, mContent, mHeaderView);
                    if (mPreventForHorizontal || !pullDown) {
                        return super.dispatchTouchEvent(e);
                    }
                    mDragging = true;
                    MotionEvent cancel = MotionEvent.obtain(e);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.dispatchTouchEvent(cancel);
                    cancel.recycle();
                    onHeaderChange(mStatus, mOverThreshold);
                }
                setOffset(Math.max(0, (int) (mOffset + dy / RESISTANCE)));
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    mDragging = false;
                    if (mOverThreshold && mStatus == STATUS_INIT) {
                        startRefresh();
                    } else {
                        animateTo(0);
                    }
                    return true;
                }
                return super.dispatchTouchEvent(e);
        }
        return super.dispatchTouchEvent(e);
    }

    private void startRefresh() {
        mStatus = STATUS_LOADING;
        onHeaderChange(mStatus, mOverThreshold);
        animateTo(headerHeight());
        if (mPtrHandler != null) {
            mPtrHandler.onRefreshBegin(this);
        }
    }

    /** Shows the header at once and starts a refresh, as if pulled; the handler is called from a posted task. */
    public void autoRefresh(final boolean atOnce) {
        if (mStatus != STATUS_INIT) {
            return;
        }
        // atOnce is not read, and the header is set in place without animation. In the library the
        // header always scrolls in, and the flag only decides whether the refresh starts at once
        // or when the header arrives.
        post(new Runnable() {
            @Override
            public void run() {
                if (mStatus != STATUS_INIT) {
                    return;
                }
                setOffset(headerHeight());
                startRefresh();
            }
        });
    }

    /** Ends a refresh: the header slides away and paging starts over (more data may be loaded). */
    public void refreshComplete() {
        // The header starts closing at once, over the same 200 ms as a cancelled pull. The library
        // keeps a refreshing header for a minimum time and closes it over a longer duration.
        if (mStatus == STATUS_LOADING) {
            mStatus = STATUS_COMPLETE;
            onHeaderChange(mStatus, mOverThreshold);
            mStatus = STATUS_INIT;
            mHasMore = true;
            mLoadingMore = false;
            updateFooter();
        }
        animateTo(0);
    }

    public void setPtrHandler(PtrDefaultHandler ptrHandler) {
        mPtrHandler = ptrHandler;
    }

    /** Accepted; the callers pass false: the refresh starts on release. */
    public void setPullToRefresh(boolean pullToRefresh) {
    }

    /** Accepted; the callers pass true: the header stays in view while refreshing. */
    public void setKeepHeaderWhenRefresh(boolean keepOrNot) {
    }

    public void disableWhenHorizontalMove(boolean disable) {
        mDisableWhenHorizontalMove = disable;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        mLoadMoreListener = listener;
    }

    /** Turns loading more on (the callers pass true): adds the footer of the content's RecyclerAdapterWithHF and watches its scrolling. */
    public void setLoadMoreEnable(boolean enable) {
        mLoadMoreEnable = enable;
        if (!(mContent instanceof RecyclerView)) {
            return;
        }
        RecyclerView recyclerView = (RecyclerView) mContent;
        if (!mScrollListenerAdded) {
            mScrollListenerAdded = true;
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView rv, int newState) {
                    if (newState == RecyclerView.SCROLL_STATE_IDLE && !rv.canScrollVertically(1)) {
                        startLoadMore();
                    }
                }

                @Override
                public void onScrolled(RecyclerView rv, int dx, int dy) {
                    if (dy > 0 && !rv.canScrollVertically(1)) {
                        startLoadMore();
                    }
                }
            });
        }
        if (recyclerView.getAdapter() instanceof RecyclerAdapterWithHF) {
            ((RecyclerAdapterWithHF) recyclerView.getAdapter()).addFooter(footerView());
        }
        updateFooter();
    }

    public void loadMoreComplete(boolean hasMore) {
        mLoadingMore = false;
        mHasMore = hasMore;
        updateFooter();
    }

    public void setNoMoreData() {
        mLoadingMore = false;
        mHasMore = false;
        updateFooter();
    }

    private void startLoadMore() {
        if (!mLoadMoreEnable || !mHasMore || mLoadingMore || mStatus == STATUS_LOADING || mLoadMoreListener == null) {
            return;
        }
        mLoadingMore = true;
        updateFooter();
        mLoadMoreListener.loadMore();
    }

    private TextView footerView() {
        if (mFooterView == null) {
            mFooterView = new TextView(getContext());
            int pad = (int) (12 * getResources().getDisplayMetrics().density);
            mFooterView.setPadding(pad, pad, pad, pad);
            mFooterView.setGravity(Gravity.CENTER);
            mFooterView.setTextColor(0xff999999);
            mFooterView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            mFooterView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    startLoadMore();
                }
            });
        }
        return mFooterView;
    }

    private void updateFooter() {
        if (mFooterView != null) {
            mFooterView.setText(mLoadingMore ? "正在加载..." : mHasMore ? "点击加载更多" : "没有更多数据了");
        }
    }
}
