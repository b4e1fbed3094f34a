/*
 * Shows the signed-in user's own comments in a pull-to-refresh list with load-more paging, and
 * opens the commented document when a row is tapped. initViewOper wraps the row adapter in a
 * header/footer adapter and schedules an automatic refresh 150 ms after setup. A refresh resets
 * the page to 1 and clears mData, while a load-more increments the page; both then call
 * getMyComment with a page size of 10 after a handler delay. getMyComment appends the returned
 * entries to mData, which the row adapter shares, and uses refreshType to choose which completion
 * call the refresh frame receives. A token code that verifyToken rejects wipes the stored user
 * info and opens the login screen.
 */
package com.calbedor.hezhou_android.View.Activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.chanven.lib.cptr.PtrDefaultHandler;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.chanven.lib.cptr.recyclerview.RecyclerAdapterWithHF;
import com.google.gson.Gson;
import com.calbedor.hezhou_android.R;
import com.calbedor.hezhou_android.View.Adapter.Comment_Recycler_Adapter;
import com.calbedor.hezhou_android.Volley.Beans.CommentBean;
import com.calbedor.hezhou_android.Volley.Beans.NewsListBean;
import com.calbedor.hezhou_android.Volley.VolleyInterface;
import com.calbedor.hezhou_android.Volley.VolleyRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommentActivity extends BaseActivity {
    /**
     * Created while the activity is constructed on the main thread, so the delayed runnables below
     * run there and can touch views and mData directly.
     */
    Handler handler = new Handler();
    private Comment_Recycler_Adapter adapter;
    private ImageView back;
    private RecyclerView recyclerView;
    /**
     * Shared by reference with Comment_Recycler_Adapter; it is only changed in place (clear, add)
     * and then announced through mAdapter, so it must never be reassigned.
     */
    private List<CommentBean.mapBean> mData;
    /**
     * This is the adapter actually set on recyclerView, so change notifications go through it
     * rather than through the inner adapter.
     */
    private RecyclerAdapterWithHF mAdapter;
    PtrClassicFrameLayout ptrClassicFrameLayout;
    private TextView tips;
    /**
     * 0 means the latest request came from pull-refresh and 1 from load-more; -1 holds until the
     * first refresh runs. The response callbacks read it to decide which completion call to make.
     */
    private int refreshType = -1;//刷新类型
    /**
     * Becomes 1 on every refresh and is incremented before each load-more request; a failed
     * request in onMyError rolls it back.
     */
    int page = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment);
        // initView must run first because initData and initViewOper use the views it looks up and
        // the list it creates.
        initView();
        initData();
    }

    private void initView() {
        recyclerView = (RecyclerView) findViewById(R.id.comment_recycleview);
        // Created before initViewOper builds the adapter, so both share this single list instance.
        mData = new ArrayList<>();
        back = (ImageView) findViewById(R.id.title_back);
        ptrClassicFrameLayout = (PtrClassicFrameLayout) findViewById(R.id.comment_recycler_view_frame);
        tips = (TextView) findViewById(R.id.mycomment_tips);
    }

    private void initData() {
        // Resets the empty state: the list is shown and the tip hidden; getMyComment reverses this
        // when the user has no comments.
        tips.setVisibility(View.GONE);
        ptrClassicFrameLayout.setVisibility(View.VISIBLE);
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                finish();
            }
        });
        initViewOper();
    }

    private void initViewOper() {
        ptrClassicFrameLayout.disableWhenHorizontalMove(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        adapter = new Comment_Recycler_Adapter(mData, this);
        adapter.setOnItemClickListener(new Comment_Recycler_Adapter.OnItemClickListener() {

            @Override
            public void onClick(int position) {

                // On a tap, the document behind the tapped comment is fetched by its doc id; the
                // position is used as an index into mData.
                Map<String, String> params = new HashMap<>();
                params.put("serviceid", "nologin_appmetadata");
                params.put("methodname", "getAPPNewsDoc");
                params.put("DocId", mData.get(position).getDocid());
                VolleyRequest.RequestPost(CommentActivity.this, "http://www.news.example/wcm/webappcenter.do", "tag_getappdocnews", params, new VolleyInterface(CommentActivity.this) {
                    @Override
                    public void onMySuccess(String result) {
                        Log.v(TAG + "我的评论跳转", result);
                        try {
                            // The doc type picks one of four detail screens, and any other type
                            // does nothing. A null doc type throws on equals and ends up in the
                            // catch below.
                            NewsListBean.dataBean dataBean = new Gson().fromJson(result, NewsListBean.dataBean.class);
                            if (dataBean.getDoctype().equals("新闻") || dataBean.getDoctype().equals("链接")) {
                                Intent intent = new Intent(CommentActivity.this, NewsDetailsActivity.class);
                                // Appending "" turns the id into a String extra whatever its
                                // declared type.
                                intent.putExtra("docid", dataBean.getDocid() + "");
                                intent.putExtra("publicurl", dataBean.getPublicurl());
                                intent.putExtra("title", dataBean.getTitle());
                                startActivity(intent);
                            } else if (dataBean.getDoctype().equals("图集")) {
                                Intent intent = new Intent(CommentActivity.this, PicsDetailsActivity.class);
                                // The whole bean travels as an extra, which compiles only because
                                // it is Serializable or Parcelable.
                                intent.putExtra("databean", dataBean);
                                startActivity(intent);
                            } else if (dataBean.getDoctype().equals("视频")) {
                                Intent intent = new Intent(CommentActivity.this, VideoDetailsActivity.class);
                                intent.putExtra("databean", dataBean);
                                startActivity(intent);
                            } else if (dataBean.getDoctype().equals("专题")) {
                                Intent intent = new Intent(CommentActivity.this, ServiceItemActivity.class);
                                intent.putExtra("title", dataBean.getTitle());
                                intent.putExtra("weburl", dataBean.getLink());
                                startActivity(intent);

                            }

                        } catch (Exception e) {
                            showToast(CommentActivity.this, "获取新闻详情失败！");
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onMyError(VolleyError error) {
                        // Network and HTTP failures are left to BaseActivity's errorType.
                        errorType(error);
                    }
                });
            }

            @Override
            public void onLongClick(int position) {

            }
        });
        mAdapter = new RecyclerAdapterWithHF(adapter);

        ptrClassicFrameLayout.setLastUpdateTimeRelateObject(this);
        ptrClassicFrameLayout.setPullToRefresh(false);
        ptrClassicFrameLayout.setKeepHeaderWhenRefresh(true);
        // Starts the first load with no user gesture; autoRefresh ends up in onRefreshBegin below.
        ptrClassicFrameLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                ptrClassicFrameLayout.autoRefresh(true);
            }
        }, 150);
        ptrClassicFrameLayout.setPtrHandler(new PtrDefaultHandler() {

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // State is reset inside the delayed runnable, so it changes only just
                        // before the request is sent.
                        refreshType = 0;
                        page = 1;
                        // Notifying right after the clear removes the old rows at once, so the
                        // adapter never holds a stale item count while the request is pending.
                        mData.clear();
                        mAdapter.notifyDataSetChanged();
                        // First refresh example: page 1 with 10 items per page.
                        getMyComment(10, page);
                    }
                }, 1500);
            }
        });
        ptrClassicFrameLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshType = 1;
                        // Incremented before the request, e.g. 1 becomes 2; if that request fails,
                        // onMyError sets it back to 1, so the next load-more asks for page 2
                        // again.
                        page++;
                        getMyComment(10, page);
                    }
                }, 1000);
            }
        });
        // The adapter is attached only after the frame's handlers are set up.
        recyclerView.setAdapter(mAdapter);
    }


    /**
     * @param count 个数
     * @param page  页码
     */
    private void getMyComment(int count, int page) {
        // Inside the callback, the name page refers to this method's parameter, which shadows the
        // field; only onMyError writes the field, through CommentActivity.this.page.
        Map<String, String> params = new HashMap<>();
        params.put("serviceid", "nologin_grxx");
        params.put("methodname", "PersonalComments");
        params.put("nPageSize", "" + count);
        params.put("nCurrPageIndex", "" + page);
        params.put("type", "app");
        // The request carries the token held by BaseActivity; the server's reply code is checked
        // against it below.
        params.put("token", getUserToken());
        VolleyRequest.RequestPost(CommentActivity.this, "https://www.news.example/wcm/tokencenter.do", "tag_getcollect", params, new VolleyInterface(CommentActivity.this) {
            @Override
            public void onMySuccess(String result) {
                Log.v(TAG + "我的评论获取", result);
                // 是否可能还有更多数据
                boolean hasMore = true;
                try {
                    CommentBean comentBean = new Gson().fromJson(result, CommentBean.class);
                    // A status of "-1" ends the refresh and re-enables load-more before returning;
                    // the finally block still runs after this return.
                    if (comentBean.getStatus() != null && comentBean.getStatus().equals("-1")) {
                        showToast(CommentActivity.this, "评论获取错误" + comentBean.getMessage());
                        if (ptrClassicFrameLayout != null) {
                            ptrClassicFrameLayout.refreshComplete();
                            ptrClassicFrameLayout.setLoadMoreEnable(true);
                        }
                        return;
                    }
                    if (comentBean.getCode() != null && comentBean.getCode().equals("5000")) {
                        showToast(CommentActivity.this, "评论获取错误" + comentBean.getMessage());
                        if (ptrClassicFrameLayout != null) {
                            ptrClassicFrameLayout.refreshComplete();
                            ptrClassicFrameLayout.setLoadMoreEnable(true);
                        }
                        return;
                    }
                    if (comentBean.getCode() != null && comentBean.getCode().equals("5000")) {
                        showToast(CommentActivity.this, "评论获取错误" + comentBean.getMessage());
                        if (ptrClassicFrameLayout != null) {
                            ptrClassicFrameLayout.refreshComplete();
                            ptrClassicFrameLayout.setLoadMoreEnable(true);
                        }
                        return;
                    }
                    // Any other non-null code that verifyToken rejects is treated as a lost login.
                    // commit() writes synchronously, so the preferences are cleared before the
                    // login screen starts.
                    if (comentBean.getCode() != null && !verifyToken(comentBean.getCode())) {
                        Intent intent = new Intent(CommentActivity.this,
                                LoginActivity.class);
                        //清空用户信息
                        SharedPreferences userSp = getSharedPreferences("sp_userinfo", Context.MODE_PRIVATE);
                        userSp.edit().clear().commit();
                        delUserToken();
                        startActivity(intent);
                        mAdapter.notifyDataSetChanged();
                        ptrClassicFrameLayout.refreshComplete();
                        ptrClassicFrameLayout.setLoadMoreEnable(true);
                        return;
                    }
                    // Entries are appended in server order; after a refresh mData was already
                    // cleared, so it then holds only this page.
                    for (CommentBean.mapBean bean : comentBean.getMap()) {
                        mData.add(bean);
                    }
                    // The test uses the whole list, so an empty load-more page after earlier
                    // results keeps the list visible; the tip appears only when the user has no
                    // comments at all.
                    if (mData.size() == 0) {
                        tips.setVisibility(View.VISIBLE);
                        ptrClassicFrameLayout.setVisibility(View.GONE);
                    }
                    // Example: with exactly 10 comments, page 1 returns 10 and page 2 returns 0,
                    // so the second load-more marks the footer as having no more data.
                    if (comentBean.getMap().size() == 0) {
                        hasMore = false;
                    }
                    mAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    showToast(CommentActivity.this, "评论获取错误");
                    e.printStackTrace();
                } finally {
                    // A refresh closes the header and re-enables load-more; a load-more either
                    // marks the end or completes the footer so that more can be requested.
                    if (refreshType == 0) {
                        ptrClassicFrameLayout.refreshComplete();
                        ptrClassicFrameLayout.setLoadMoreEnable(true);
                    } else if (refreshType == 1) {
                        if (!hasMore)
                            ptrClassicFrameLayout.setNoMoreData();
                        else
                            ptrClassicFrameLayout.loadMoreComplete(true);
                    }
                    // When the first page is requested, the footer is also completed with more
                    // allowed, whatever hasMore says.
                    if (page == 1) {
                        ptrClassicFrameLayout.loadMoreComplete(true);
                    }
                }
            }

            @Override
            public void onMyError(VolleyError error) {
                // A failed refresh only closes the header; any other refreshType, including -1,
                // rolls the page field back and completes the footer.
                errorType(error);
                if (refreshType == 0) {
                    ptrClassicFrameLayout.refreshComplete();
                } else {
                    CommentActivity.this.page--;
                    ptrClassicFrameLayout.loadMoreComplete(true);
                }
            }

        });
    }

}
