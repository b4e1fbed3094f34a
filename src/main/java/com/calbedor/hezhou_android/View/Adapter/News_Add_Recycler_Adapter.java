/*
 * Shows the picked Bitmaps in a grid followed by an add tile, for choosing images to attach.
 * getItemCount adds the tile only while there are fewer than 9 images. onBindViewHolder draws the
 * add icon at any position past the last bitmap. Clicks and long presses go to an optional
 * listener with the raw position, so the caller can recognise the tile by comparing the position
 * with the list size.
 */
package com.calbedor.hezhou_android.View.Adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.calbedor.hezhou_android.R;

import java.util.List;

public class News_Add_Recycler_Adapter extends RecyclerView.Adapter {
    private Context mContext;
    private List<Bitmap> mData;
    OnItemClickListener mOnItemClickListener;

    public News_Add_Recycler_Adapter(Context context, List<Bitmap> data) {
        this.mContext = context;
        this.mData = data;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(parent.getContext(), R.layout.item_news_add, null);
        return new NewsAddViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // 图片数加一个添加按钮，满9张时不再显示添加按钮
        int count = 1;
        // For example, 3 bitmaps give 4 cells with the tile last, and a null list gives the tile
        // alone.
        if (null != mData) {
            count = mData.size() + 1;
        }

        // With 9 bitmaps the count is 10, which is cut back to 9, so the add tile disappears.
        if (count > 9){
            count = mData.size();
        }

        return count;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (null != mOnItemClickListener) {
            //为ItemView设置监听器
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnItemClickListener.onClick(position);
                }
            });
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    mOnItemClickListener.onLongClick(position);
                    // Returning true consumes the long press, so a click is not also delivered.
                    return true;
                }
            });
        }

        // A position past the last bitmap is the trailing tile; setting the add icon there also
        // replaces any bitmap left over from a recycled view.
        if (mData != null && position < mData.size()){
            ((NewsAddViewHolder)holder).mImage.setImageBitmap(mData.get(position));
        } else {
            ((NewsAddViewHolder) holder).mImage.setImageResource(R.drawable.ic_add_gray);
        }

    }

    public class NewsAddViewHolder extends RecyclerView.ViewHolder {

        private ImageView mImage;

        public NewsAddViewHolder(View itemView) {
            super(itemView);
            mImage = itemView.findViewById(R.id.news_add_item_img);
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
        this.mOnItemClickListener = listener;
    }

}
