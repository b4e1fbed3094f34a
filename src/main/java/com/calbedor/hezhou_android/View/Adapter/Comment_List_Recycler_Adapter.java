/*
 * Binds each comment to an item_comment_list row through a CommentHolder that looks up its four
 * views once, when the row is created. Rows show the nickname, or "匿名用户" when it is empty, then
 * the comment text, the time, and the commenter's avatar cropped round by Picasso. head_default is
 * used when there is no url, while loading and on failure. The list is read on every bind, so the
 * caller must call a notify method after changing it.
 */
package com.calbedor.hezhou_android.View.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calbedor.hezhou_android.R;
import com.calbedor.hezhou_android.Util.CircleTransform;
import com.calbedor.hezhou_android.Volley.Beans.NewsCommentBean;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * Adapter for the published comments of a document: round avatar, nickname, comment and time.
 */
public class Comment_List_Recycler_Adapter extends RecyclerView.Adapter {

    private List<NewsCommentBean.mapBean> mData;
    /**
     * Used only to start the Picasso loads in onBindViewHolder.
     */
    Context context;

    /**
     * Keeps the caller's list itself; later changes to it show up after a notify call.
     */
    public Comment_List_Recycler_Adapter(Context context, List<NewsCommentBean.mapBean> data) {
        this.context = context;
        mData = data;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent without attaching, so the row root's layout params are
        // applied and RecyclerView does the attaching itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_comment_list, parent, false);
        return new CommentHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        NewsCommentBean.mapBean bean = mData.get(position);
        CommentHolder commentHolder = (CommentHolder) holder;
        // TextUtils.isEmpty treats null and "" alike, so both cases show the anonymous name.
        commentHolder.mNickname.setText(TextUtils.isEmpty(bean.getNickname()) ? "匿名用户" : bean.getNickname());
        commentHolder.mContent.setText(bean.getComments());
        commentHolder.mTime.setText(bean.getCrtime());
        // Every bind starts a load into mHead, and Picasso cancels any earlier request for the
        // same view, so a recycled row never keeps the previous commenter's avatar.
        if (TextUtils.isEmpty(bean.getHeadPicture())) {
            Picasso.with(context).load(R.drawable.head_default).transform(new CircleTransform()).into(commentHolder.mHead);
        } else {
            Picasso.with(context).load(bean.getHeadPicture()).placeholder(R.drawable.head_default)
                    .error(R.drawable.head_default).transform(new CircleTransform()).into(commentHolder.mHead);
        }
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    private class CommentHolder extends RecyclerView.ViewHolder {

        ImageView mHead;
        TextView mNickname, mContent, mTime;

        public CommentHolder(View itemView) {
            super(itemView);
            mHead = (ImageView) itemView.findViewById(R.id.item_comment_list_head);
            mNickname = (TextView) itemView.findViewById(R.id.item_comment_list_nickname);
            mContent = (TextView) itemView.findViewById(R.id.item_comment_list_content);
            mTime = (TextView) itemView.findViewById(R.id.item_comment_list_time);
        }
    }
}
