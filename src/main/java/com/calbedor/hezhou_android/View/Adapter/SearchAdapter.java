/*
 * Binds each search result to an item_search row held by a SearchHolder. Results carry their
 * fields in one of two spellings: lower-case title, newssource and pubtime, or upper-case TITLE
 * and CHNLNAME with crtime. For each text view the first spelling is used when it is not null,
 * otherwise the second. Click and long-click listeners are set on every bind and forward to the
 * listener given to setOnItemClickListener, if any.
 */
package com.calbedor.hezhou_android.View.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calbedor.hezhou_android.R;
import com.calbedor.hezhou_android.Volley.Beans.SearchBean;

import java.util.List;

/**
 * Adapter for search results: title, channel or source, and publishing time. Click and
 * long-click callbacks report the adapter position.
 */
public class SearchAdapter extends RecyclerView.Adapter {

    private List<SearchBean.DataBean> mData;
    /**
     * Null until setOnItemClickListener is called; until then taps and long presses do nothing
     * beyond consuming the long press.
     */
    OnItemClickListener mOnItemClickListener;

    /**
     * Keeps the caller's list itself; later changes to it show up after a notify call.
     */
    public SearchAdapter(List<SearchBean.DataBean> data, Context context) {
        mData = data;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search, parent, false);
        return new SearchHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // Set anew on each bind, so a recycled row reports the item it now shows rather than the
        // one it showed before.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onClick(position);
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onLongClick(position);
                }
                // Consuming the long press keeps the view from also performing a click when the
                // finger lifts.
                return true;
            }
        });
        SearchBean.DataBean bean = mData.get(position);
        SearchHolder searchHolder = (SearchHolder) holder;
        // A bean with a null title and a TITLE of "X" shows "X"; if both are null, the view shows
        // no text.
        searchHolder.mTitle.setText(bean.getTitle() != null ? bean.getTitle() : bean.getTITLE());
        searchHolder.mSource.setText(bean.getNewssource() != null ? bean.getNewssource() : bean.getCHNLNAME());
        // pubtime is preferred, and crtime is the fallback when pubtime is null.
        searchHolder.mTime.setText(bean.getPubtime() != null ? bean.getPubtime() : bean.getCrtime());
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    private class SearchHolder extends RecyclerView.ViewHolder {

        TextView mTitle, mSource, mTime;

        public SearchHolder(View itemView) {
            super(itemView);
            mTitle = (TextView) itemView.findViewById(R.id.item_search_title);
            mSource = (TextView) itemView.findViewById(R.id.item_search_source);
            mTime = (TextView) itemView.findViewById(R.id.item_search_time);
        }
    }

    /**
     * item点击事件
     */
    public interface OnItemClickListener {
        // item点击事件
        void onClick(int position);
        // 长按事件
        void onLongClick(int position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }
}
