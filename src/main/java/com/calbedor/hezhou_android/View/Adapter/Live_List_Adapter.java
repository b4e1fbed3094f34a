/*
 * Shows a list of live entries in a RecyclerView, one row per element of the list given to the
 * constructor. Each row is inflated from item_live_list and bound to a Glide-loaded cover image
 * with rounded corners, a title fixed to the screen width, a publish time and a source label.
 * Click and long-press callbacks go to an optional listener, which is attached only to rows bound
 * after setOnItemClickListener has been called.
 */
package com.calbedor.hezhou_android.View.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.calbedor.hezhou_android.R;
import com.calbedor.hezhou_android.Util.GlideRoundTransform;
import com.calbedor.hezhou_android.Volley.Beans.LiveBean;

import java.util.List;

public class Live_List_Adapter extends RecyclerView.Adapter {

    /**
     * Held by reference and read by index on every bind; a null list simply shows zero rows.
     */
    private List<LiveBean.dataBean> mData;
    Context context;
    /**
     * Optional; when it is null at bind time, the row gets no click or long-press handlers at all.
     */
    OnItemClickListener mOnItemClickListener;

    public Live_List_Adapter(List<LiveBean.dataBean> data, Context context) {
        mData = data;
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View view = layoutInflater.inflate(R.layout.item_live_list, parent, false);
        return new LiveHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        // Both handlers report the position passed to this bind call, so the index the caller
        // receives is the index into the backing list.
        if (mOnItemClickListener != null) {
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
                    // Returning true consumes the long press, so the click callback does not also
                    // fire when the finger lifts.
                    return true;
                }
            });
        }

        // 加载圆角封面图
        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.default_image_big)
                .error(R.drawable.default_image_big)
                .transform(new GlideRoundTransform(context,10));

        // The default image is shown while the cover downloads and again if the download fails, so
        // a recycled row does not keep the previous item's cover.
        Glide.with(context)
                .load(mData.get(position).getPicUrl())
                .apply(options)
                .into(((LiveHolder)holder).mImageView);
        // 获取屏幕宽度
        WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        // Display width in pixels, read on every bind; it is applied to the title below as an
        // exact width rather than letting the view size itself to its text.
        int width = wm.getDefaultDisplay().getWidth();

        ((LiveHolder)holder).mTitle.setText(mData.get(position).getTitle());
        ((LiveHolder)holder).mTime.setText(mData.get(position).getPubtime());
        // A null newssource clears the text, so a recycled row does not keep another item's source.
        if (mData.get(position).getNewssource() != null) {
            ((LiveHolder)holder).mAddress.setText(mData.get(position).getNewssource());
        } else {
            ((LiveHolder)holder).mAddress.setText("");
        }
        // 设置标题宽度
        ((LiveHolder)holder).mTitle.setWidth(width);
    }

    @Override
    public int getItemCount() {
        // Returns zero for a null list instead of throwing.
        return mData != null ? mData.size() : 0;
    }

    /**
     * Caches the four views of one row, so binding does not repeat the findViewById lookups.
     */
    private class LiveHolder extends RecyclerView.ViewHolder {

        ImageView mImageView;
        TextView mTitle, mTime, mAddress;

        public LiveHolder(View itemView) {
            super(itemView);
            mImageView = (ImageView) itemView.findViewById(R.id.live_list_item_image);
            mTitle = (TextView) itemView.findViewById(R.id.live_list_item_title);
            mTime = (TextView) itemView.findViewById(R.id.live_list_item_time);
            mAddress = (TextView) itemView.findViewById(R.id.live_list_item_address);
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

    /**
     * Rows that are already bound keep the handlers they had, so the listener reaches every row
     * only if it is set before the list is first laid out.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }
}
