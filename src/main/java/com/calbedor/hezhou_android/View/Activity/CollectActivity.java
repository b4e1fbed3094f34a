/*
 * Shows the signed-in user's saved articles in a list that refreshes on pull and loads more pages
 * at the bottom. onCreate binds the views, and initViewOper wires the list: a tap fetches the
 * article's details and opens a screen picked by its document type, while a long press asks for
 * confirmation and then deletes the saved item on the server. A refresh clears mData and requests
 * page 1, and load-more advances page and requests the next one. getMyCollect appends each
 * response to mData and reads refreshType to decide whether to close the refresh header or the
 * load-more footer. Because page and refreshType are shared between the listeners and the network
 * callbacks, the latest refresh or load-more decides how a response is handled.
 */
package com.calbedor.hezhou_android.View.Activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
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
import com.calbedor.hezhou_android.View.Adapter.Collect_Recycler_Adapter;
import com.calbedor.hezhou_android.Volley.BaseBean;
import com.calbedor.hezhou_android.Volley.Beans.CollectBean;
import com.calbedor.hezhou_android.Volley.Beans.NewsListBean;
import com.calbedor.hezhou_android.Volley.VolleyInterface;
import com.calbedor.hezhou_android.Volley.VolleyRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CollectActivity extends BaseActivity {

    private RecyclerView recyclerView;
    PtrClassicFrameLayout ptrClassicFrameLayout;
    private ImageView back;
    /**
     * Handler created with the activity; it delays the refresh and load-more requests, and its
     * runnables run on the thread the handler was created on.
     */
    Handler handler = new Handler();
    /**
     * The same list instance is handed to the adapter, so changing it only shows on screen after a
     * notifyDataSetChanged call; click positions index straight into it.
     */
    private List<CollectBean.mapBean> mData;
    private Collect_Recycler_Adapter adapter;
    private RecyclerAdapterWithHF mAdapter;
    /**
     * tips is added as the list header and shown once data exists; tips_none replaces the whole
     * list frame when there are no saved items.
     */
    private TextView tips, tips_none;
    /**
     * Page number of the most recent request, starting at 1 after a refresh; a failed load-more
     * steps it back so the same page is asked for again.
     */
    int page = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collect);
        initView();
        initData();
    }

    private void initView() {
        recyclerView = (RecyclerView) findViewById(R.id.collect_trecycleview);//收藏列表
        mData = new ArrayList<>();
        back = (ImageView) findViewById(R.id.title_back);//返回
        ptrClassicFrameLayout = (PtrClassicFrameLayout) findViewById(R.id.collect_recycler_view_frame);
        tips = (TextView) findViewById(R.id.collect_tips);
        tips_none = (TextView) findViewById(R.id.my_collect_tips_none);
        // The header text stays hidden until a non-empty page has arrived.
        tips.setVisibility(View.GONE);
    }

    private void initData() {
        // The list starts visible and the empty message hidden, so the automatic first refresh can
        // show its header.
        tips_none.setVisibility(View.GONE);
        ptrClassicFrameLayout.setVisibility(View.VISIBLE);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        initViewOper();
    }

    /**
     * Mode of the request in flight: -1 before the first refresh, 0 for a refresh and 1 for a
     * load-more; set just before getMyCollect is called and read in its callbacks.
     */
    private int refreshType = -1;

    private void initViewOper() {
        // Horizontal swipes are ignored so they do not start a pull.
        ptrClassicFrameLayout.disableWhenHorizontalMove(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(CollectActivity.this));
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        // The adapter reads mData directly, so the removals and appends below must be followed by
        // a notify call.
        adapter = new Collect_Recycler_Adapter(mData, this);

        adapter.setOnItemClickListener(new Collect_Recycler_Adapter.OnItemClickListener() {
            @Override
            public void onClick(final int position) {
                showProgressDialog(null,false);
                HashMap<String, String> params = new HashMap<>();
                params.put("serviceid", "nologin_appmetadata");
                params.put("methodname", "getAPPNewsDoc");
                // The tapped row's docid is the only thing sent; the full document comes back in
                // the response.
                params.put("DocId", mData.get(position).getDocid());
                VolleyRequest.RequestPost(CollectActivity.this, "http://www.news-app.example/wcm/webappcenter.do", "tag_getappdocnews", params, new VolleyInterface(CollectActivity.this) {
                    @Override
                    public void onMySuccess(String result) {
                        Log.v(TAG+"我的收藏跳转",result);
                        try {
                            // A malformed response or a null doctype throws here, and the catch
                            // shows a failure toast instead of crashing.
                            NewsListBean.dataBean databean = new Gson().fromJson(result, NewsListBean.dataBean.class);
                            // The doctype string picks the target screen: 新闻 and 链接 both open the
                            // article detail with docid, publicurl and title; a type not listed
                            // opens nothing.
                            if (databean.getDoctype().equals("新闻") || databean.getDoctype().equals("链接")) {
                                Intent intent = new Intent(CollectActivity.this, NewsDetailsActivity.class);
                                intent.putExtra("docid", "" + databean.getDocid());
                                intent.putExtra("publicurl", databean.getPublicurl());
                                intent.putExtra("title", databean.getTitle());
                                startActivity(intent);
                            } else if (databean.getDoctype().equals("图集")) {
                                Intent intent = new Intent(CollectActivity.this, PicsDetailsActivity.class);
                                // The parsed bean is passed whole as an extra, so this putExtra
                                // compiles only because the bean type is Parcelable or
                                // Serializable.
                                intent.putExtra("databean", databean);
                                startActivity(intent);
                            } else if (databean.getDoctype().equals("视频")) {
                                Intent intent = new Intent(CollectActivity.this, VideoDetailsActivity.class);
                                intent.putExtra("databean", databean);
                                startActivity(intent);
                            } else if (databean.getDoctype().equals("专题")) {
                                Intent intent = new Intent(CollectActivity.this, ServiceItemActivity.class);
                                intent.putExtra("title", databean.getTitle());
                                intent.putExtra("weburl", databean.getLink());
                                startActivity(intent);
                            }
                        } catch (Exception e) {
                            showToast(CollectActivity.this,"新闻详情获取失败");
                            e.printStackTrace();
                        } finally {
                            // Runs on every path, so the progress dialog closes after success,
                            // after a parse error and after an unmatched doctype.
                            dismissProgressDialog();
                        }
                    }

                    @Override
                    public void onMyError(VolleyError error) {
                        // On a network failure, errorType handles the error and the dialog is
                        // closed.
                        errorType(error);
                        dismissProgressDialog();
                    }
                });

            }

            @Override
            public void onLongClick(final int position) {
                // A long press only opens a confirmation; nothing is deleted until the positive
                // button is pressed.
                new AlertDialog.Builder(CollectActivity.this)
                        .setMessage("确定要删除此收藏吗？")
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                showProgressDialog(null,false);
                                HashMap<String, String> params = new HashMap<String, String>();
                                params.put("serviceid", "nologin_grxx");
                                params.put("methodname", "deleteUserCollection");
                                // position was captured when the long press happened, and the same
                                // index is removed from mData after the server confirms.
                                params.put("DocId", mData.get(position).getDocid());
                                // Deletion goes to the token endpoint and needs the stored user
                                // token.
                                params.put("token", getUserToken());
                                VolleyRequest.RequestPost(CollectActivity.this, "https://www.news-app.example/wcm/tokencenter.do", "tag_deletecollect", params, new VolleyInterface(CollectActivity.this) {
                                    @Override
                                    public void onMySuccess(String result) {
                                        Log.v(TAG+"我的收藏删除收藏",result);
                                        try {
                                            BaseBean baseBean = new Gson().fromJson(result, BaseBean.class);
                                            // Code 1 means the server removed the item.
                                            if (baseBean.getCode()== 1) {
                                                // The removed bean is kept so the tracking call
                                                // below can still report its docid and title after
                                                // it leaves the list.
                                                CollectBean.mapBean removedBean = mData.remove(position);
                                                adapter.notifyDataSetChanged();
                                                showToast(CollectActivity.this,baseBean.getMsg());
                                                // When the last item is deleted, the list frame is
                                                // hidden and the empty message shown.
                                                if (mData.size()==0){
                                                    tips.setVisibility(View.GONE);
                                                    ptrClassicFrameLayout.setVisibility(View.GONE);
                                                    tips_none.setVisibility(View.VISIBLE);
                                                }
                                                WMNews("文章评论页", removedBean.getDocid(), removedBean.getTitle(), "取消收藏", "取消收藏", "A0124");
                                            } else {
                                                // A code that verifyToken rejects means the session
                                                // is invalid: stored user info and the token are
                                                // cleared and the login screen opens; any other code
                                                // only shows a failure toast.
                                                if (!verifyToken(baseBean.getCode()+"")) {
                                                    Intent loginintent = new Intent(CollectActivity.this, LoginActivity.class);
                                                    getSharedPreferences("sp_userinfo", MODE_PRIVATE).edit().clear().commit();
                                                    delUserToken();
                                                    startActivity(loginintent);
                                                }else{
                                                    showToast(CollectActivity.this,"删除收藏失败！");
                                                }
                                            }
                                        } catch (Exception e) {
                                            showToast(CollectActivity.this,"删除收藏失败！");
                                            e.printStackTrace();
                                        }finally {
                                            dismissProgressDialog();
                                        }
                                    }

                                    @Override
                                    public void onMyError(VolleyError error) {
                                        errorType(error);
                                        dismissProgressDialog();
                                    }
                                });
                            }
                        })
                        .create()
                        .show();
            }
        });
        // The wrapper adds header support, and tips is placed as that header above the saved
        // items.
        mAdapter = new RecyclerAdapterWithHF(adapter);
        mAdapter.addHeader(tips);
        ptrClassicFrameLayout.setLastUpdateTimeRelateObject(this);
        ptrClassicFrameLayout.setPullToRefresh(false);
        ptrClassicFrameLayout.setKeepHeaderWhenRefresh(true);
        // Starts the first load 150 ms after setup by triggering the refresh handler as if the
        // user had pulled.
        ptrClassicFrameLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                ptrClassicFrameLayout.autoRefresh(true);
            }
        }, 150);
        ptrClassicFrameLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // After 1.5 s the list is cleared and page 1 is requested with 10 items, so the
                // response replaces the old contents instead of adding to them.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshType = 0;
                        page = 1;
                        mData.clear();
                        mAdapter.notifyDataSetChanged();
                        getMyCollect(10, page);
                    }
                }, 1500);
            }
        });
        ptrClassicFrameLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                // Each load-more requests the next page: after a refresh page is 1, so the first
                // load-more asks for page 2, items 11 to 20.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshType = 1;
                        page++;
                        getMyCollect(10, page);
                    }
                }, 1000);
            }
        });
        recyclerView.setAdapter(mAdapter);
    }

    /**
     * Posts the paged collection request and handles four outcomes: status -1, code 5000, a
     * rejected token, or data to append.
     */
    private void getMyCollect(final int pagesize, final int currentpage) {
        //获取收藏
        Map<String, String> params = new HashMap<String, String>();
        params.put("serviceid", "nologin_grxx");
        params.put("methodname", "getUserCollection");
        params.put("nPageSize", "" + pagesize);
        params.put("nCurrPageIndex", "" + currentpage);
        params.put("token", getUserToken());
        VolleyRequest.RequestPost(CollectActivity.this, "https://www.news-app.example/wcm/tokencenter.do", "tag_getcollect", params, new VolleyInterface(CollectActivity.this) {
            @Override
            public void onMySuccess(String result) {
                Log.v("我的收藏", result);
                 CollectBean collectBean = new Gson().fromJson(result, CollectBean.class);
                // Both error forms show the server message, close the refresh header and leave
                // load-more enabled, without touching mData.
                if (collectBean.getStatus() != null && collectBean.getStatus().equals("-1")) {
                    showToast(CollectActivity.this,"评论获取错误" + collectBean.getMessage());
                    if (ptrClassicFrameLayout != null) {
                        ptrClassicFrameLayout.refreshComplete();
                        ptrClassicFrameLayout.setLoadMoreEnable(true);
                    }
                }else if (collectBean.getCode() != null && collectBean.getCode().equals("5000")) {
                    showToast(CollectActivity.this,"评论获取错误" + collectBean.getMessage());
                    if (ptrClassicFrameLayout != null) {
                        ptrClassicFrameLayout.refreshComplete();
                        ptrClassicFrameLayout.setLoadMoreEnable(true);
                    }
                }else if (collectBean.getCode() != null && !verifyToken(collectBean.getCode())){
                    Intent loginintent = new Intent(CollectActivity.this, LoginActivity.class);
                    getSharedPreferences("sp_userinfo", MODE_PRIVATE).edit().clear().commit();
                    delUserToken();
                    startActivity(loginintent);
                    mAdapter.notifyDataSetChanged();
                    ptrClassicFrameLayout.refreshComplete();
                    ptrClassicFrameLayout.setLoadMoreEnable(true);
                }else {
                    // Items are appended to whatever mData holds; after a refresh it was just
                    // cleared, so only page 1 remains.
                    for (CollectBean.mapBean mapBean : collectBean.getMap()) {
                        mData.add(mapBean);
                    }
                    // An empty result, counted across all loaded pages, switches to the empty
                    // message, otherwise the list and its header are shown.
                    if (mData.size()==0){
                        tips.setVisibility(View.GONE);
                        ptrClassicFrameLayout.setVisibility(View.GONE);
                        tips_none.setVisibility(View.VISIBLE);
                    }else{
                        tips.setVisibility(View.VISIBLE);
                        ptrClassicFrameLayout.setVisibility(View.VISIBLE);
                        tips_none.setVisibility(View.GONE);
                    }
                    mAdapter.notifyDataSetChanged();
                    // A refresh closes the header and re-enables load-more; a load-more that
                    // returns no items marks the end of the data, otherwise it signals that more
                    // may follow.
                    if (refreshType == 0) {
                        ptrClassicFrameLayout.refreshComplete();
                        ptrClassicFrameLayout.setLoadMoreEnable(true);
                    } else if (refreshType == 1) {
                        if (collectBean.getMap().size() == 0) {
                            ptrClassicFrameLayout.setNoMoreData();
                        } else {
                            ptrClassicFrameLayout.loadMoreComplete(true);
                        }
                    }
                    // A page 1 response also resets the load-more footer, so it is usable again
                    // after a refresh.
                    if (currentpage == 1)
                        ptrClassicFrameLayout.loadMoreComplete(true);
                }
            }

            @Override
            public void onMyError(VolleyError error) {
                errorType(error);
                // A failed refresh only closes the header; a failed load-more steps page back,
                // e.g. from 3 to 2, so the next load-more asks for page 3 again.
                if (refreshType == 0) {
                    ptrClassicFrameLayout.refreshComplete();
                } else {
                    page--;
                    ptrClassicFrameLayout.loadMoreComplete(true);
                }
            }
        });
    }
}
