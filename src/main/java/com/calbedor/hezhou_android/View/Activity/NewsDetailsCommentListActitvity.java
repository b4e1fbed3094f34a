/*
 * Shows a paged comment list for the news item whose id arrives in the "docid" intent extra. A
 * pull-to-refresh frame starts one refresh automatically. Its refresh handler clears the list and
 * asks for page 1, and its load-more listener asks for the next page; both go through
 * getNewsCommentList. The response callback appends to mData, the list the adapter renders.
 * refreshType records which gesture started the request, so the callback knows which indicator to
 * stop.
 */
package com.calbedor.hezhou_android.View.Activity;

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
import com.calbedor.hezhou_android.View.Adapter.Comment_List_Recycler_Adapter;
import com.calbedor.hezhou_android.Volley.Beans.NewsCommentBean;
import com.calbedor.hezhou_android.Volley.VolleyInterface;
import com.calbedor.hezhou_android.Volley.VolleyRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewsDetailsCommentListActitvity extends BaseActivity {
	private ImageView backImage;
	private RecyclerView recyclerView;
	private Comment_List_Recycler_Adapter adapter;
	private RecyclerAdapterWithHF mAdapter;
	/**
	 * The same list instance is handed to the inner adapter, so items added or cleared here appear
	 * after mAdapter.notifyDataSetChanged().
	 */
	private List<NewsCommentBean.mapBean> mData = new ArrayList<>();
	PtrClassicFrameLayout ptrClassicFrameLayout;
	private TextView tips;
	Handler handler = new Handler();
	/**
	 * Current page index: set to 1 by refresh, raised by load more, and lowered again when a
	 * load-more request fails.
	 */
	int page = 0;
	/**
	 * -1 until the first request, 0 for a refresh and 1 for a load more; set just before each
	 * request and read in its callbacks.
	 */
	private int refreshType = -1;
	private String docid;
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_news_details_comment_list);
		docid = getIntent().getStringExtra("docid");
		initView();
		// initView must run first because initData attaches listeners to the views it looks up.
		initData();
	}

	private void initView() {
		backImage = (ImageView) findViewById(R.id.title_back);
		recyclerView = (RecyclerView) findViewById(R.id.comment_list_recycle);
		ptrClassicFrameLayout = (PtrClassicFrameLayout) findViewById(R.id.comment_list_recycler_view_frame);
		tips = (TextView) findViewById(R.id.comment_tips);
	}

	private void initData()
	{
		// Starts with the list shown and the tips hidden; the success callback swaps them when no
		// comments exist.
		ptrClassicFrameLayout.setVisibility(View.VISIBLE);
		tips.setVisibility(View.GONE);
		backImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				NewsDetailsCommentListActitvity.this.finish();
			}
		});
		initViewOper();

	}

	private void initViewOper() {
		//解决嵌套滚动问题
		ptrClassicFrameLayout.disableWhenHorizontalMove(true);
		LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
		recyclerView.setLayoutManager(mLayoutManager);
		recyclerView.addItemDecoration(
				new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
		adapter=new Comment_List_Recycler_Adapter(this,mData);
		// The inner adapter is wrapped, so every change notification in this class goes through
		// mAdapter.
		mAdapter = new RecyclerAdapterWithHF(adapter);
		ptrClassicFrameLayout.setLastUpdateTimeRelateObject(this);
		ptrClassicFrameLayout.setPullToRefresh(false);
		ptrClassicFrameLayout.setKeepHeaderWhenRefresh(true);
		// The automatic refresh calls onRefreshBegin below, so the first page loads through the
		// same path as a manual pull.
		ptrClassicFrameLayout.postDelayed(new Runnable() {
			@Override
			public void run() {
				ptrClassicFrameLayout.autoRefresh(true);
			}
		}, 150);
		//刷新 加载监听
		ptrClassicFrameLayout.setPtrHandler(new PtrDefaultHandler() {
			@Override
			public void onRefreshBegin(final PtrFrameLayout frame) {
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						// Clearing happens inside the delayed runnable, so old comments stay on
						// screen for the 1.5 s wait.
						refreshType = 0;
						page = 1;
						mData.clear();
						mAdapter.notifyDataSetChanged();
						getNewsCommentList(10, page);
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
						// Incremented before the request; onMyError undoes it, so a failed page 2
						// leaves page at 1 and the next load more asks for page 2 again.
						page++;
						getNewsCommentList(10, page);
					}
				}, 1000);
			}
		});
		recyclerView.setAdapter(mAdapter);
	}

	/**
	 * Posts the paging parameters. pageIndex is final because the callback reads it to handle
	 * first-page responses.
	 */
	private void getNewsCommentList(int pageSize,final int pageIndex)
	{
		Map<String,String> params = new HashMap<String,String>();
		params.put("serviceid","nologin_appComments");
		params.put("methodname","appCommentsPublish");
		params.put("docid",docid);
		//当前页码.
		params.put("nCurrPageIndex",pageIndex+"");
		//每页的记录数
		params.put("nPageSize",pageSize+"");
		VolleyRequest.RequestPost(this,"http://www.news-portal.example/wcm/webappcenter.do","tag_getcommentlist",params,new VolleyInterface(this) {
			@Override
			public void onMySuccess(String result) {
				Log.v(TAG+"新闻详情评论列表",result);
				// Starts at 1 and drops to 0 only when the server returns an empty page; the
				// finally block uses it to end load more with "no more data".
				int listSize = 1;
				try
				{
					NewsCommentBean bean = new Gson().fromJson(result, NewsCommentBean.class);
					List<NewsCommentBean.mapBean> list = bean.getMap();
					for(int i = 0;i<list.size();i++) {
						NewsCommentBean.mapBean listBean = list.get(i);
						mData.add(listBean);
					}
					if(bean.getMap().size()==0)
					{
						listSize = 0;
					}
					// Refresh cleared mData beforehand, so an empty list after appending means the
					// first page had nothing. The frame is then replaced by the tips text.
					if(mData.size()==0) {
						tips.setVisibility(View.VISIBLE);
						ptrClassicFrameLayout.setVisibility(View.GONE);
					}
					mAdapter.notifyDataSetChanged();
				}
				catch (Exception e)
				{
					// Any parse failure, including a missing map, lands here; the finally block
					// below still stops the indicators.
					showToast(NewsDetailsCommentListActitvity.this,"评论获取失败！");
					e.printStackTrace();
				}
				finally {
					// Runs after success or a caught failure, so the refresh header or load-more
					// footer is always released.
					if (refreshType == 0) {
						ptrClassicFrameLayout.refreshComplete();
						ptrClassicFrameLayout.setLoadMoreEnable(true);
					} else if (refreshType == 1) {
						if (listSize == 0) {
							ptrClassicFrameLayout.setNoMoreData();
						} else {
							ptrClassicFrameLayout.loadMoreComplete(true);
						}
					}
					// After any first-page response, the load-more footer is also marked complete,
					// whatever refreshType says.
					if (pageIndex == 1) {
						ptrClassicFrameLayout.loadMoreComplete(true);
					}
				}
			}

			@Override
			public void onMyError(VolleyError error) {
				// On refresh, only the header is stopped; otherwise the page counter steps back so
				// the same page is requested next time.
				errorType(error);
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
