package com.calbedor.hezhou_android.View.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calbedor.hezhou_android.R;
import com.calbedor.hezhou_android.Volley.Beans.CollectBean;

import java.util.List;

/**
 * Adapter for the user's collections: title and collection time of each document. Click and
 * long-click callbacks report the adapter position.
 */
public class Collect_Recycler_Adapter extends RecyclerView.Adapter {

    private List<CollectBean.mapBean> mData;
    Context context;
    OnItemClickListener mOnItemClickListener;

    /**
     * Keeps the caller's list itself; later changes to it show up after a notify call.
     */
    public Collect_Recycler_Adapter(List<CollectBean.mapBean> data, Context context) {
        mData = data;
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_collect, parent, false);
        return new CollectHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // The bound position is reported: with the header/footer wrapper around this adapter,
        // the holder's own adapter position would count the header.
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
                return true;
            }
        });
        CollectBean.mapBean bean = mData.get(position);
        CollectHolder collectHolder = (CollectHolder) holder;
        collectHolder.mTitle.setText(bean.getTitle());
        collectHolder.mTime.setText(bean.getCrtime() != null ? bean.getCrtime() : "");
    }

    @Override
    public int getItemCount() {
        return mData != null ? mData.size() : 0;
    }

    private class CollectHolder extends RecyclerView.ViewHolder {

        TextView mTitle, mTime;

        public CollectHolder(View itemView) {
            super(itemView);
            mTitle = (TextView) itemView.findViewById(R.id.item_collect_title);
            mTime = (TextView) itemView.findViewById(R.id.item_collect_time);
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
