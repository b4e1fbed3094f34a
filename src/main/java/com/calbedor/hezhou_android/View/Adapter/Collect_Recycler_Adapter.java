package com.calbedor.hezhou_android.View.Adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.calbedor.hezhou_android.R;
import com.calbedor.hezhou_android.Volley.Beans.CollectBean;
import com.calbedor.hezhou_android.Volley.Beans.CommentBean;

import java.util.List;

/**
 * Adapter for the user's collections: title and collection time of each document, with the
 * click and long-click callbacks of Comment_Recycler_Adapter.
 */
public class Collect_Recycler_Adapter extends Comment_Recycler_Adapter {

    public Collect_Recycler_Adapter(List<CollectBean.mapBean> data, Context context) {
        super(data, context);
    }

    @Override
    protected int itemLayout() {
        return R.layout.item_collect;
    }

    @Override
    protected void bind(View item, CommentBean.mapBean bean) {
        ((TextView) item.findViewById(R.id.item_collect_title)).setText(bean.getTitle());
        ((TextView) item.findViewById(R.id.item_collect_time)).setText(bean.getCrtime());
    }
}
