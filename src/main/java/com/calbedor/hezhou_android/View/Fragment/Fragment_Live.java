/*
 * Shows a paged list of live items fetched over HTTP, with pull-to-refresh and load-more. About
 * 150 ms after setup an automatic refresh starts the first load. The refresh handler resets page,
 * allCount and the list, then requests page 1, and load-more advances page and requests the next
 * one. initItemList sends the request; its callbacks append results to item_list, which the
 * wrapped adapter reads, store the server total in allCount, step page back on failure and end the
 * refresh and load-more states. Tapping a row opens ServiceItemActivity with that row's title, URL
 * and image.
 */
package com.calbedor.hezhou_android.View.Fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.VolleyError;
import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.chanven.lib.cptr.PtrDefaultHandler;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.chanven.lib.cptr.recyclerview.RecyclerAdapterWithHF;
import com.google.gson.Gson;
import com.calbedor.hezhou_android.R;
import com.calbedor.hezhou_android.View.Activity.ServiceItemActivity;
import com.calbedor.hezhou_android.View.Adapter.Live_List_Adapter;
import com.calbedor.hezhou_android.Volley.Beans.LiveBean;
import com.calbedor.hezhou_android.Volley.VolleyInterface;
import com.calbedor.hezhou_android.Volley.VolleyRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Fragment_Live extends BaseFragment {
    private View mRootView;
    private Live_List_Adapter adapter;
    /**
     * Header/footer wrapper around adapter; this wrapper is the one set on the RecyclerView, so
     * every data change is announced through it.
     */
    private RecyclerAdapterWithHF mAdapter;
    private RecyclerView recyclerView;
    PtrClassicFrameLayout ptrClassicFrameLayout;
    /**
     * Runs the delayed refresh and load-more work; onDestroyView clears it so pending loads do not
     * run after the view is gone.
     */
    Handler handler = new Handler();
    /**
     * Index of the last requested page; the refresh handler sets it to 1 before requesting, so
     * requested pages count from 1.
     */
    int page = 0;
    /**
     * Total item count reported by the server; -1 means unknown, and since a list size is never
     * negative the "all loaded" checks cannot match until a response has set it.
     */
    private int allCount = -1;
    /**
     * Same list object handed to Live_List_Adapter, so clear() and add() here change what it shows
     * once notifyDataSetChanged runs; the click handler reads it by position as well.
     */
    private List<LiveBean.dataBean> item_list = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_live, container, false);
        // Views must be looked up before initViewOper wires them; initData has an empty body.
        initView();
        initData();
        return mRootView;
    }

    private void initView() {
        recyclerView = (RecyclerView) mRootView.findViewById(R.id.live_recyclerview);
        ptrClassicFrameLayout = (PtrClassicFrameLayout) mRootView.findViewById(R.id.live_recycler_view_frame);
        initViewOper();
    }

    private void initViewOper() {
        ptrClassicFrameLayout.disableWhenHorizontalMove(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        DividerItemDecoration divider = new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL);//分割线
        recyclerView.addItemDecoration(divider);
        adapter = new Live_List_Adapter(item_list, getActivity());
        mAdapter = new RecyclerAdapterWithHF(adapter);
        adapter.setOnItemClickListener(new Live_List_Adapter.OnItemClickListener() {
            @Override
            public void onClick(int position) {
                // Extras pass the tapped row's title, web URL and image URL, plus a fixed "live"
                // type, to ServiceItemActivity.
                Intent intent = new Intent(getActivity(), ServiceItemActivity.class);
                intent.putExtra("title", item_list.get(position).getTitle());
                intent.putExtra("weburl", item_list.get(position).getUrl());
                intent.putExtra("type", "live");
                intent.putExtra("thumbimage", item_list.get(position).getPicUrl());
                startActivity(intent);
            }

            @Override
            public void onLongClick(int position) {

            }
        });
        ptrClassicFrameLayout.setLastUpdateTimeRelateObject(this);
        ptrClassicFrameLayout.setPullToRefresh(false);
        ptrClassicFrameLayout.setKeepHeaderWhenRefresh(true);
        // Starts the first load by running an automatic refresh, which ends up in onRefreshBegin
        // below.
        ptrClassicFrameLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                ptrClassicFrameLayout.autoRefresh(true);
            }
        }, 150);
        ptrClassicFrameLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // The reset runs 1500 ms after the pull; clearing and notifying first empties the
                // screen so page 1 is not appended after stale rows.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        page = 1;
                        // Needed because initItemList returns early when allCount equals the list
                        // size: if the last total was 0, the cleared list (size 0) would match it
                        // and block the reload.
                        allCount = -1;
                        item_list.clear();
                        mAdapter.notifyDataSetChanged();
                        initItemList(10, page);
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
                        // Page is advanced before the request; the failure paths in initItemList
                        // step it back when pageIndex is above 1, so a failed page 3 leaves page
                        // at 2 and the next load-more asks for 3 again.
                        page++;
                        initItemList(10, page);
                        // Runs right after the request is sent, before its response arrives, so it
                        // compares counts from earlier responses: with allCount 23 and 23 rows
                        // loaded, the footer switches to no more data.
                        if (allCount == item_list.size()) {
                            ptrClassicFrameLayout.setNoMoreData();
                        }
                    }
                }, 1000);
            }
        });
        recyclerView.setAdapter(mAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops refresh and load-more runnables still pending on handler so they cannot touch the
        // list or views after the view is destroyed.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Requests one page of pageSize items at pageIndex, unless every item is already loaded. With
     * allCount 23 and 23 rows there is no request and no dialog; with allCount -1 the request
     * always goes out.
     */
    private void initItemList(int pageSize, int pageIndex) {
        if (allCount == item_list.size()) {//总数等于当前数量时，不执行下一个方法
            return;
        }
        // Non-cancelable progress dialog; each callback path below dismisses it.
        showProgressDialog("获取直播列表中...", false);
        Map<String, String> params = new HashMap<>();
        params.put("serviceid", "nologin_lbpic");
        params.put("methodname", "getLiveList");
        params.put("nCurrPageIndex", pageIndex + "");
        params.put("nPageSize", pageSize + "");
        // Channel id comes from the "livechannelid" preference, with the literal fallback when
        // unset.
        params.put("chnlid", getActivity().getSharedPreferences("sp_liveid", Activity.MODE_PRIVATE).getString("livechannelid", "7775"));
        VolleyRequest.RequestPost(getActivity(), "http://www.portal.example/wcm/webappcenter.do", "tag_getlive", params, new VolleyInterface(getActivity()) {
            @Override
            public void onMySuccess(String result) {
                Log.v("trs_hezhou直播获取列表", result);
                try {
                    Gson gson = new Gson();
                    final LiveBean liveBean = gson.fromJson(result, LiveBean.class);
                    // Two failure shapes, status "-1" or code "5000", both toast, log the server
                    // message and undo the page advance for pages after the first.
                    if (liveBean.getStatus() != null && liveBean.getStatus().equals("-1")) {
                        showToast(getActivity(), "直播列表获取失败");
                        Log.e("trs_hezhou", liveBean.getMessage());
                        if (pageIndex > 1) {
                            page--;
                        }
                        dismissProgressDialog();
                        // Returning inside try still runs finally, so the refresh and load-more
                        // indicators are reset on this path too.
                        return;
                    } else if (liveBean.getCode() != null && liveBean.getCode().equals("5000")) {
                        showToast(getActivity(), "直播列表获取失败");
                        Log.e("trs_hezhou", liveBean.getMessage());
                        if (pageIndex > 1) {
                            page--;
                        }
                        dismissProgressDialog();
                        return;
                    } else {
                        // Appends this page after the existing rows; a refresh has already cleared
                        // the list, so page 1 starts from empty.
                        for (int i = 0; i < liveBean.getData().size(); i++) {
                            item_list.add(liveBean.getData().get(i));
                        }
                        // Taken from every successful page; this total is what the early return
                        // and the no-more-data check compare against.
                        allCount = liveBean.getAllNume();
                        mAdapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    // A body Gson cannot map to LiveBean lands here with a toast; finally still
                    // resets the UI.
                    showToast(getActivity(), "直播列表获取失败");
                    e.printStackTrace();
                } finally {
                    dismissProgressDialog();
                    ptrClassicFrameLayout.refreshComplete();
                    // Re-enables load-more after every response and marks the footer as able to
                    // load more.
                    ptrClassicFrameLayout.setLoadMoreEnable(true);
                    ptrClassicFrameLayout.loadMoreComplete(true);
                }
            }

            @Override
            public void onMyError(VolleyError error) {
                errorType(error);
                // Only load-more requests (page 2 and up) roll the counter back and close the
                // footer; a failed refresh keeps page at 1.
                if (pageIndex > 1) {
                    page--;
                    ptrClassicFrameLayout.loadMoreComplete(true);
                }
                mAdapter.notifyDataSetChanged();
                ptrClassicFrameLayout.refreshComplete();
                ptrClassicFrameLayout.setLoadMoreEnable(true);
                dismissProgressDialog();
            }
        });
    }

    private void initData() {
    }
}
