// Stand-in for the CommonPullToRefresh (cptr) library: wraps a RecyclerView adapter, adding header and footer views around its items.
package com.chanven.lib.cptr.recyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"rawtypes", "unchecked"})
public class RecyclerAdapterWithHF extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /** View types of headers and footers: one per view, far from the wrapped adapter's own. */
    private static final int TYPE_HEADER_BASE = -2000000;
    private static final int TYPE_FOOTER_BASE = -1000000;

    private final RecyclerView.Adapter mAdapter;
    private final List<View> mHeaders = new ArrayList<>();
    private final List<View> mFooters = new ArrayList<>();

    public RecyclerAdapterWithHF(RecyclerView.Adapter adapter) {
        mAdapter = adapter;
        // The wrapped adapters announce their changes with notifyDataSetChanged; the wrapper redraws.
        mAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }
        });
    }

    public void addHeader(View view) {
        if (!mHeaders.contains(view)) {
            mHeaders.add(view);
            notifyDataSetChanged();
        }
    }

    public void addFooter(View view) {
        if (!mFooters.contains(view)) {
            mFooters.add(view);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        return mHeaders.size() + mAdapter.getItemCount() + mFooters.size();
    }

    @Override
    public int getItemViewType(int position) {
        int inner = mAdapter.getItemCount();
        if (position < mHeaders.size()) {
            return TYPE_HEADER_BASE + position;
        }
        if (position >= mHeaders.size() + inner) {
            return TYPE_FOOTER_BASE + position - mHeaders.size() - inner;
        }
        return mAdapter.getItemViewType(position - mHeaders.size());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (isHeaderType(viewType) || isFooterType(viewType)) {
            FrameLayout base = new FrameLayout(parent.getContext());
            base.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new HeaderFooterHolder(base);
        }
        return mAdapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        if (isHeaderType(viewType)) {
            ((HeaderFooterHolder) holder).show(mHeaders.get(viewType - TYPE_HEADER_BASE));
        } else if (isFooterType(viewType)) {
            ((HeaderFooterHolder) holder).show(mFooters.get(viewType - TYPE_FOOTER_BASE));
        } else {
            mAdapter.onBindViewHolder(holder, position - mHeaders.size());
        }
    }

    private static boolean isHeaderType(int viewType) {
        return viewType >= TYPE_HEADER_BASE && viewType < TYPE_FOOTER_BASE;
    }

    private static boolean isFooterType(int viewType) {
        return viewType >= TYPE_FOOTER_BASE && viewType < TYPE_FOOTER_BASE + 1000000;
    }

    private static class HeaderFooterHolder extends RecyclerView.ViewHolder {
        private final FrameLayout base;

        HeaderFooterHolder(FrameLayout base) {
            super(base);
            this.base = base;
        }

        /** Puts the view in this row, taking it out of any layout it was in before. */
        void show(View view) {
            if (view.getParent() == base) {
                return;
            }
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            base.removeAllViews();
            base.addView(view);
        }
    }
}
