/*
 * Shows a list of comment beans as rows: onCreateViewHolder inflates the layout named by
 * itemLayout, and onBindViewHolder wires the click handlers, then fills the row through bind.
 * Subclasses override these two hooks to reuse the listener wiring with a different row. Both
 * click kinds go to the one listener set through setOnItemClickListener.
 */
package com.calbedor.hezhou_android.View.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calbedor.hezhou_android.R;
import com.calbedor.hezhou_android.Volley.Beans.CommentBean;

import java.util.List;

/**
 * Adapter for the user's own comments: the comment, the title of its document and the time. Click and
 * long-click callbacks report the adapter position.
 */
public class Comment_Recycler_Adapter extends RecyclerView.Adapter {

    private List<CommentBean.mapBean> mData;
    /**
     * Null until setOnItemClickListener runs; until then, taps and long presses on rows do
     * nothing.
     */
    OnItemClickListener mOnItemClickListener;

    public Comment_Recycler_Adapter(List<CommentBean.mapBean> data, Context context) {
        // The caller's list is kept, not copied, so getItemCount and binding read it live; changes
        // need a notify call.
        mData = data;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(itemLayout(), parent, false);
        // RecyclerView.ViewHolder is abstract, hence the empty subclass; bind looks the views up
        // on every bind.
        return new RecyclerView.ViewHolder(view) {
        };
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
                // True consumes the long press even with no listener, so no click follows it.
                return true;
            }
        });
        bind(holder.itemView, mData.get(position));
    }

    protected int itemLayout() {
        return R.layout.item_comment;
    }

    /**
     * A null title shows as "原文：" alone.
     */
    protected void bind(View item, CommentBean.mapBean bean) {
        ((TextView) item.findViewById(R.id.item_comment_content)).setText(bean.getComments());
        ((TextView) item.findViewById(R.id.item_comment_title)).setText("原文：" + (bean.getTitle() != null ? bean.getTitle() : ""));
        ((TextView) item.findViewById(R.id.item_comment_time)).setText(bean.getCrtime());
    }

    @Override
    public int getItemCount() {
        return mData.size();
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
