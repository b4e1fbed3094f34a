/*
 * Keyword search against a remote search service, with results listed in a RecyclerView through
 * SearchAdapter. The submit key and the separate search button both lead to searchText, which
 * fills the shared data list and switches between the tips text and the list. Tapping a result
 * fetches the full document by its docid and opens a detail screen chosen by the document type.
 */
package com.calbedor.hezhou_android.View.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.calbedor.hezhou_android.R;
import com.calbedor.hezhou_android.View.Adapter.SearchAdapter;
import com.calbedor.hezhou_android.Volley.Beans.NewsListBean;
import com.calbedor.hezhou_android.Volley.Beans.SearchBean;
import com.calbedor.hezhou_android.Volley.VolleyInterface;
import com.calbedor.hezhou_android.Volley.VolleyRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchActivity extends BaseActivity {
    private ImageView back;
    private TextView searchButton, tips;
    private RecyclerView recyclerView;
    /**
     * Given to SearchAdapter once at creation and afterwards only cleared and refilled in place,
     * each time followed by notifyDataSetChanged.
     */
    private List<SearchBean.DataBean> data = new ArrayList<>();
    private SearchView searchView;
    private SearchAdapter adapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        initView();
        initData();
    }

    private void initView() {
        searchView = (SearchView) findViewById(R.id.searchview);
        back = (ImageView) findViewById(R.id.title_back);
        searchButton = (TextView) findViewById(R.id.my_search_button);
        tips = (TextView) findViewById(R.id.search_tips);
        recyclerView = (RecyclerView) findViewById(R.id.search_recycle);
        // Starts with the tips shown and the list hidden until a search returns items.
        tips.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
    }

    private void initData() {
        // Opens the query field at once. The built-in submit button is off because the separate
        // searchButton view starts the search.
        searchView.setIconified(false);
        searchView.setSubmitButtonEnabled(false);
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                searchText(searchView.getQuery().toString());
            }
        });
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returns true when a request was sent, which marks the submit as handled; false
                // on an empty query leaves the SearchView's default handling in place.
                return searchText(query);
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Typing alone never starts a search.
                return false;
            }
        });
        searchView.setQueryHint("请输入关键字");
        searchView.setFocusable(true);
        searchView.requestFocusFromTouch();
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SearchActivity.this.finish();
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(SearchActivity.this));
        recyclerView.addItemDecoration(new DividerItemDecoration(SearchActivity.this, DividerItemDecoration.VERTICAL));
        adapter = new SearchAdapter(data, this);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new SearchAdapter.OnItemClickListener() {
            @Override
            public void onClick(int position) {
                // A result without a docid cannot be fetched, so it is refused before any dialog
                // or request.
                if (data.get(position).getDocid() == null) {
                    showToast(SearchActivity.this, "文章不存在");
                    return;
                }
                showProgressDialog(null, false);
                Map<String, String> map = new HashMap<String, String>();
                map.put("serviceid", "nologin_appmetadata");
                map.put("methodname", "getAPPNewsDoc");
                map.put("DocId", data.get(position).getDocid());
                VolleyRequest.RequestPost(SearchActivity.this, "http://www.portal.example/wcm/webappcenter.do", "tag_getappdocnews", map, new VolleyInterface(SearchActivity.this) {
                    @Override
                    public void onMySuccess(String result) {
                        Log.v(SearchActivity.this.TAG + "搜索跳转", result);
                        try {
                            Gson gson = new Gson();
                            NewsListBean.dataBean bean = gson.fromJson(result, NewsListBean.dataBean.class);
                            // The document type picks the target screen. A type that matches no
                            // branch opens nothing, and a null type throws and is reported by the
                            // catch block.
                            if (bean.getDoctype().equals("新闻") || bean.getDoctype().equals("链接")) {
                                Intent intent = new Intent(SearchActivity.this, NewsDetailsActivity.class);
                                intent.putExtra("docid", bean.getDocid() + "");
                                intent.putExtra("publicurl", bean.getPublicurl());
                                intent.putExtra("title", bean.getTitle());
                                SearchActivity.this.startActivity(intent);
                            } else if (bean.getDoctype().equals("图集")) {
                                Intent intent = new Intent(SearchActivity.this, PicsDetailsActivity.class);
                                // Passed whole as an extra, so NewsListBean.dataBean has to be
                                // Serializable or Parcelable for this putExtra call to compile.
                                intent.putExtra("databean", bean);
                                SearchActivity.this.startActivity(intent);
                            } else if (bean.getDoctype().equals("视频")) {
                                Intent intent = new Intent(SearchActivity.this, VideoDetailsActivity.class);
                                intent.putExtra("databean", bean);
                                SearchActivity.this.startActivity(intent);
                            } else if (bean.getDoctype().equals("专题")) {
                                // Topic documents open their link as a web page, together with the
                                // title.
                                Intent intent = new Intent(SearchActivity.this, ServiceItemActivity.class);
                                intent.putExtra("title", bean.getTitle());
                                intent.putExtra("weburl", bean.getLink());
                                SearchActivity.this.startActivity(intent);
                            }

                        } catch (Exception e) {
                            showToast(SearchActivity.this, "文章详情获取失败！");
                            e.printStackTrace();
                        } finally {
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

            @Override
            public void onLongClick(int position) {

            }
        });
    }

    /**
     * Returns true only when a request was actually issued; an empty query resets the screen to
     * its tips state.
     */
    private boolean searchText(String query) {
        if (TextUtils.isEmpty(query)) {
            showToast(this, "请输入搜索内容");
            tips.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            return false;
        }
        showProgressDialog(null, false);
        Map<String, String> map = new HashMap<String, String>();
        map.put("serviceid", "nologin_elasticsearch");
        map.put("methodname", "queryAPP");
        Map<String, String> searchParams = new HashMap<String, String>();
        // Only the first page of 20 results is requested, and no later pages are ever fetched.
        searchParams.put("PAGESIZE", "20");
        searchParams.put("PAGEINDEX", "1");
        searchParams.put("esIndex", "es_app");
        searchParams.put("esType", "es_app");
        searchParams.put("keyWord", query);
        // The nested parameters travel as one JSON string inside the outer map, such as
        // {"keyWord":"news",...}; field order follows the HashMap.
        map.put("searchParams", new Gson().toJson(searchParams));
        // RequestGet takes the map before the tag, the reverse of RequestPost's argument order.
        VolleyRequest.RequestGet(SearchActivity.this, "http://www.portal.example/wcm/webappcenter.do", map, "tag_search", new VolleyInterface(SearchActivity.this) {
            @Override
            public void onMySuccess(String result) {
                Log.v(SearchActivity.this.TAG + "搜索内容", result);
                try {
                    Gson gson = new Gson();
                    SearchBean bean = gson.fromJson(result, SearchBean.class);
                    // Cleared only after parsing succeeds; if fromJson throws, the old items stay
                    // in the list while the list view is hidden.
                    data.clear();
                    if (bean != null) {
                        for (SearchBean.DataBean item : bean.getDATA()) {
                            data.add(item);
                        }
                        // A response that parses but holds no items shows the tips text again.
                        if (data.size() == 0) {
                            showToast(SearchActivity.this, "没有搜索到内容！");
                            tips.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.GONE);
                        } else {
                            tips.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.VISIBLE);
                        }
                        adapter.notifyDataSetChanged();
                    } else {
                        showToast(SearchActivity.this, "没有搜索到内容！");
                        adapter.notifyDataSetChanged();
                        tips.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                        dismissProgressDialog();
                    }

                } catch (Exception e) {
                    showToast(SearchActivity.this, "没有搜索到内容！");
                    tips.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                    e.printStackTrace();
                } finally {
                    // Runs after every success-callback path, so the dialog closes and the query
                    // field loses focus once results arrive.
                    dismissProgressDialog();
                    searchView.clearFocus();
                }
            }

            @Override
            public void onMyError(VolleyError error) {
                // A failed request leaves the previous results and the visibility of the views
                // unchanged.
                errorType(error);
                dismissProgressDialog();
            }
        });
        return true;
    }

}
