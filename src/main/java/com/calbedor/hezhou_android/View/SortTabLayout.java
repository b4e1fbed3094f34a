/*
 * Creates one TextView per entry of the list passed to setShowData and lays them out in rows of
 * four equal-width tabs. refreshTabs repaints text and backgrounds from mData, mSelected and
 * mMarked after each change. The tabs get no listeners: this layout intercepts every touch, passes
 * it to a GestureDetector for taps and long presses, and tracks drags itself in onTouchEvent.
 * Moves reorder mData, not the views, and refreshTabs then relabels the tabs in place. The
 * selection is kept by name, so it survives reordering, and tabs with duplicate names would all
 * show the selected colour.
 */
package com.calbedor.hezhou_android.View;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * The channel tabs of the sort popup, four to a row. A tap selects a tab. A long press reports
 * onLongSelect; the owner then turns on move mode (setIsMoveList), in which a tab is moved by
 * dragging it onto another place, or by tapping it and then tapping the place it should go to.
 * getAndFinishSortData ends move mode and gives the selected tab's new index; getmData the order.
 */
public class SortTabLayout extends ViewGroup {

    private static final int COLUMNS = 4;
    private static final int COLOR_TEXT = Color.parseColor("#333333");
    private static final int COLOR_SELECTED = Color.parseColor("#E53935");
    private static final int COLOR_BG = Color.parseColor("#F2F2F2");
    private static final int COLOR_MARKED = Color.parseColor("#FDE0DC");
    private static final int COLOR_MOVE_STROKE = Color.parseColor("#BBBBBB");

    public interface onSelectListener {
        void onLongSelect(View view);

        void onSelect(View view, int postion);
    }

    /**
     * Stays empty until setShowData replaces it with the caller's list.
     */
    private List<String> mData = new ArrayList<String>();
    private String mSelected;
    /**
     * In move mode taps mark and move tabs instead of selecting them, and drags are tracked only
     * in this mode.
     */
    private boolean mIsMove;
    private onSelectListener mListener;

    private final GestureDetector mDetector;
    private final int mTouchSlop;
    private final int mItemHeight;
    private final int mSpacing;
    /**
     * Computed in onMeasure and used by onLayout and slotAt, so both depend on a measure pass
     * having run.
     */
    private int mItemWidth;

    /**
     * Index of the tab under the finger since ACTION_DOWN, -1 if none.
     */
    private int mDownIndex = -1;
    private float mDownX, mDownY;
    /**
     * Set once the finger travels past the touch slop in move mode; it suppresses taps and draws
     * the dragged tab on top.
     */
    private boolean mDragging;
    /**
     * Tab picked by a tap in move mode, waiting for the tap on its new place; -1 if none.
     */
    private int mMarked = -1;

    public SortTabLayout(Context context) {
        this(context, null);
    }

    public SortTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mItemHeight = dp(36);
        mSpacing = dp(10);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // The dragged tab is drawn last, above the others.
        setChildrenDrawingOrderEnabled(true);
        mDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // mDetector sees ACTION_UP before onTouchEvent clears mDragging, so the lift at
                // the end of a drag is never taken as a tap.
                if (!mDragging) {
                    onTap(indexAt(e.getX(), e.getY()));
                }
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                // Fires in either mode, but only when the press is over a tab.
                int index = indexAt(e.getX(), e.getY());
                if (index >= 0 && mListener != null) {
                    mListener.onLongSelect(getChildAt(index));
                }
            }
        });
    }

    public void setOnSelectListener(onSelectListener listener) {
        mListener = listener;
    }

    /**
     * Shows data and sorts that list itself; the tab at selected (if in range) is marked as the current one.
     */
    public void setShowData(List<String> data, int selected) {
        mData = data;
        // An out-of-range selected value, such as -1, leaves no tab selected, and
        // getAndFinishSortData then returns 0.
        mSelected = selected >= 0 && selected < mData.size() ? mData.get(selected) : null;
        mIsMove = false;
        mMarked = -1;
        // The views are rebuilt, one per entry; their text and colours are set by refreshTabs
        // below.
        removeAllViews();
        for (int i = 0; i < mData.size(); i++) {
            TextView tab = new TextView(getContext());
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine(true);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            addView(tab);
        }
        refreshTabs();
    }

    public void setIsMoveList(boolean isMove) {
        mIsMove = isMove;
        // Leaving move mode drops a pending mark, so the next move mode starts with no tab picked.
        if (!isMove) {
            mMarked = -1;
        }
        refreshTabs();
    }

    /**
     * Ends move mode and returns the new index of the selected tab (0 when none was selected).
     */
    public int getAndFinishSortData() {
        setIsMoveList(false);
        // Example: with [A, B, C] and C selected, dropping C on A's place gives [C, A, B], so this
        // returns 0.
        int index = mSelected == null ? -1 : mData.indexOf(mSelected);
        return index < 0 ? 0 : index;
    }

    public List<String> getmData() {
        return mData;
    }

    private void onTap(int index) {
        if (index < 0) {
            return;
        }
        // The first tap marks a tab, a second tap on the same tab unmarks it, and a tap on another
        // tab moves the marked one there. For example, with [A, B, C, D], marking 0 and then
        // tapping 2 gives [B, C, A, D].
        if (mIsMove) {
            if (mMarked < 0) {
                mMarked = index;
            } else if (mMarked == index) {
                mMarked = -1;
            } else {
                moveItem(mMarked, index);
                mMarked = -1;
            }
            refreshTabs();
        } else {
            // Outside move mode a tap selects the tab and reports its view and index.
            mSelected = mData.get(index);
            refreshTabs();
            if (mListener != null) {
                mListener.onSelect(getChildAt(index), index);
            }
        }
    }

    private void moveItem(int from, int to) {
        // Removes the tab first and then inserts it at to, counted in the shortened list; every to
        // passed in is at most size - 1, which is a valid insert index after the removal.
        mData.add(to, mData.remove(from));
    }

    private void refreshTabs() {
        // Both bounds keep the loop in range if the list and the child count ever differ.
        for (int i = 0; i < getChildCount() && i < mData.size(); i++) {
            TextView tab = (TextView) getChildAt(i);
            String name = mData.get(i);
            tab.setText(name);
            tab.setTextColor(name.equals(mSelected) ? COLOR_SELECTED : COLOR_TEXT);
            // Each tab gets its own drawable; in move mode a dashed outline (3dp dashes, 2dp gaps)
            // shows that tabs can be moved.
            GradientDrawable bg = new GradientDrawable();
            bg.setCornerRadius(dp(4));
            bg.setColor(mIsMove && i == mMarked ? COLOR_MARKED : COLOR_BG);
            if (mIsMove) {
                bg.setStroke(dp(1), COLOR_MOVE_STROKE, dp(3), dp(2));
            }
            tab.setBackground(bg);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Example at density 3 with no padding: a width of 1080 minus three 30px gaps gives (1080
        // - 90) / 4 = 247px per tab.
        mItemWidth = Math.max(0, (width - getPaddingLeft() - getPaddingRight() - (COLUMNS - 1) * mSpacing) / COLUMNS);
        int rows = (getChildCount() + COLUMNS - 1) / COLUMNS;
        // Example at density 3: 9 tabs give 3 rows, so the height is 3 * 108 + 2 * 30 = 384px plus
        // padding.
        int height = getPaddingTop() + getPaddingBottom() + rows * mItemHeight + Math.max(0, rows - 1) * mSpacing;
        int childW = MeasureSpec.makeMeasureSpec(mItemWidth, MeasureSpec.EXACTLY);
        int childH = MeasureSpec.makeMeasureSpec(mItemHeight, MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(childW, childH);
        }
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            // Index 5 lands in column 1 of row 1.
            int left = getPaddingLeft() + (i % COLUMNS) * (mItemWidth + mSpacing);
            int top = getPaddingTop() + (i / COLUMNS) * (mItemHeight + mSpacing);
            getChildAt(i).layout(left, top, left + mItemWidth, top + mItemHeight);
        }
    }

    @Override
    protected int getChildDrawingOrder(int childCount, int i) {
        // The dragged child is drawn last and the others keep their order. For example, with 5
        // children and index 1 dragged, draw steps 0..4 map to children 0, 2, 3, 4, 1.
        if (!mDragging || mDownIndex < 0 || mDownIndex >= childCount) {
            return i;
        }
        if (i == childCount - 1) {
            return mDownIndex;
        }
        return i >= mDownIndex ? i + 1 : i;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The tabs have no listeners of their own: every touch is handled here.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        mDetector.onTouchEvent(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mDownIndex = indexAt(mDownX, mDownY);
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Drags start only in move mode and only from a press that began on a tab.
                if (mIsMove && mDownIndex >= 0) {
                    float dx = ev.getX() - mDownX;
                    float dy = ev.getY() - mDownY;
                    if (!mDragging && Math.hypot(dx, dy) > mTouchSlop) {
                        mDragging = true;
                        // Keeps a scrolling parent from taking over the gesture once the drag has
                        // started.
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                    if (mDragging) {
                        View dragged = getChildAt(mDownIndex);
                        dragged.setTranslationX(dx);
                        dragged.setTranslationY(dy);
                        // Translation moves only the drawn tab; its layout box and mDownIndex stay
                        // fixed until the drop.
                        dragged.setAlpha(0.7f);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A cancel only puts the tab back; only a lift moves it, and the move also clears
                // any pending mark.
                if (mDragging) {
                    View dragged = getChildAt(mDownIndex);
                    dragged.setTranslationX(0);
                    dragged.setTranslationY(0);
                    dragged.setAlpha(1f);
                    if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
                        mMarked = -1;
                        // Dropping a tab on its own place calls moveItem(i, i), which leaves the
                        // order unchanged.
                        moveItem(mDownIndex, slotAt(ev.getX(), ev.getY()));
                        refreshTabs();
                    }
                }
                mDragging = false;
                mDownIndex = -1;
                break;
        }
        // Always true, so this view receives the rest of every gesture it sees.
        return true;
    }

    /**
     * The tab whose box holds (x, y), or -1.
     */
    private int indexAt(float x, float y) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Tests the layout boxes, ignoring translation, so a point in the gap between tabs
            // gives -1.
            if (x >= child.getLeft() && x < child.getRight() && y >= child.getTop() && y < child.getBottom()) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The place nearest to (x, y) among the existing tabs, for a drop.
     */
    private int slotAt(float x, float y) {
        // Example: a 247px tab plus a 30px gap is a 277px pitch, so x = 600 is column 2; points in
        // a gap count toward the tab on their left or above.
        int column = (int) ((x - getPaddingLeft()) / (mItemWidth + mSpacing));
        int row = (int) ((y - getPaddingTop()) / (mItemHeight + mSpacing));
        column = Math.max(0, Math.min(COLUMNS - 1, column));
        row = Math.max(0, row);
        // Example: row 1 and column 2 give slot 6, which is clamped to 4 when there are 5 tabs;
        // points above or left of the grid clamp to 0.
        return Math.max(0, Math.min(mData.size() - 1, row * COLUMNS + column));
    }

    private int dp(float value) {
        // The cast truncates, so fractional pixel sizes are rounded down.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
