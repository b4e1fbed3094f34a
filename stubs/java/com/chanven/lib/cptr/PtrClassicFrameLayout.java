// Stand-in for the CommonPullToRefresh (cptr) library: PtrFrameLayout with the classic text header (state and last update time).
package com.chanven.lib.cptr;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class PtrClassicFrameLayout extends PtrFrameLayout {
    private static final String PREFS = "cube_ptr_classic_last_update";

    private final ProgressBar mProgress;
    private final TextView mTitle;
    private final TextView mLastUpdate;
    private String mLastUpdateKey;

    public PtrClassicFrameLayout(Context context) {
        this(context, null);
    }

    public PtrClassicFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        // The header holds only a spinner and two texts, without the rotating arrow of the
        // library's classic header.
        LinearLayout header = new LinearLayout(context);
        header.setOrientation(LinearLayout.HORIZONTAL);
        header.setGravity(Gravity.CENTER);
        header.setPadding(pad, pad, pad, pad);
        mProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        mProgress.setVisibility(View.GONE);
        header.addView(mProgress);
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(LinearLayout.VERTICAL);
        texts.setGravity(Gravity.CENTER_HORIZONTAL);
        texts.setPadding(pad, 0, 0, 0);
        mTitle = new TextView(context);
        mTitle.setText("下拉刷新");
        mLastUpdate = new TextView(context);
        mLastUpdate.setTextSize(12);
        mLastUpdate.setVisibility(View.GONE);
        texts.addView(mTitle);
        texts.addView(mLastUpdate);
        header.addView(texts);
        setHeaderView(header);
    }

    /** The last update time is kept per class of this object. */
    public void setLastUpdateTimeRelateObject(Object object) {
        mLastUpdateKey = object.getClass().getName();
    }

    @Override
    protected void onHeaderChange(int status, boolean overThreshold) {
        SharedPreferences prefs = getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        if (status == STATUS_COMPLETE) {
            mProgress.setVisibility(View.GONE);
            mTitle.setText("刷新完成");
            if (mLastUpdateKey != null) {
                prefs.edit().putLong(mLastUpdateKey, System.currentTimeMillis()).apply();
            }
            return;
        }
        boolean loading = status == STATUS_LOADING;
        mProgress.setVisibility(loading ? View.VISIBLE : View.GONE);
        mTitle.setText(loading ? "正在刷新..." : overThreshold ? "释放刷新" : "下拉刷新");
        long last = mLastUpdateKey == null ? 0 : prefs.getLong(mLastUpdateKey, 0);
        if (last > 0) {
            // The last update is always shown as a month-day date and time. The library's classic
            // header shows how many seconds, minutes or hours ago the update was when it is within
            // a day, and a date only beyond that.
            mLastUpdate.setText("上次更新: " + new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date(last)));
            mLastUpdate.setVisibility(View.VISIBLE);
        } else {
            mLastUpdate.setVisibility(View.GONE);
        }
    }
}
