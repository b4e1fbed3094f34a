/*
 * Shows one news channel as a pull-to-refresh RecyclerView that is filled page by page from POST
 * calls to a web service. onCreateView reads the channel id, channel name and banner lists from
 * the fragment arguments. initViewOper then wires the adapters, item-click routing and the refresh
 * and load-more handlers, and requests page 1. getNewsData serves ordinary channels and getCommend
 * serves the channel named 专题. Both append parsed items to mData, which the adapter reads, and
 * record the server's current page and page count so that later calls stop once the last page has
 * been reached.
 */
package com.calbedor.hezhou_android.View.Fragment;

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
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.android.volley.VolleyError;
import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.chanven.lib.cptr.PtrDefaultHandler;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.chanven.lib.cptr.recyclerview.RecyclerAdapterWithHF;
import com.google.gson.Gson;
import com.calbedor.hezhou_android.R;
import com.calbedor.hezhou_android.View.Activity.NewsDetailsActivity;
import com.calbedor.hezhou_android.View.Activity.PicsDetailsActivity;
import com.calbedor.hezhou_android.View.Activity.ServiceItemActivity;
import com.calbedor.hezhou_android.View.Activity.VideoDetailsActivity;
import com.calbedor.hezhou_android.View.Adapter.Home_Recycler_Adapter;
import com.calbedor.hezhou_android.View.GlideImageLoader;
import com.calbedor.hezhou_android.Volley.Beans.BannerBean;
import com.calbedor.hezhou_android.Volley.Beans.NewsListBean;
import com.calbedor.hezhou_android.Volley.VolleyInterface;
import com.calbedor.hezhou_android.Volley.VolleyRequest;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Fragment_Home_News extends BaseFragment {

    /**
     * Set to true in onCreateView. Together with isUIVisible it is read only by lazyLoad.
     */
    private boolean isViewCreated;
    private boolean isUIVisible;
    private View mRootView ;
    private Banner banner;
    private RecyclerView recyclerView ;
    private Home_Recycler_Adapter adapter ;
    private RecyclerAdapterWithHF mAdapter ;
    String channelid ;
    String bannerid;
    /**
     * Banner data for the channel. onCreateView replaces these lists with the ones from the
     * arguments, and initData either caches them in SharedPreferences or refills them from the
     * cache.
     */
    private List<String> picUrls=new ArrayList<>(),titles=new ArrayList<>(),puburls=new ArrayList<>(),docid=new ArrayList<>() ;
    /**
     * Scratch lists that are rebuilt from focusdata on each successful getNewsData response. They
     * are written to SharedPreferences only for page 1.
     */
    private List<String> picUrlsnew=new ArrayList<>(),titlesnew=new ArrayList<>(),puburlsnew=new ArrayList<>(),docidnew=new ArrayList<>() ;
    private int[] icons = {R.drawable.ad1,R.drawable.ad2,R.drawable.ad3,R.drawable.ad4,R.drawable.item_temp};
    PtrClassicFrameLayout ptrClassicFrameLayout;
    /**
     * Delays refresh and load-more work by 800 ms and 1000 ms so the pull-to-refresh animation can
     * show.
     */
    Handler handler=new Handler();
    /**
     * Index of the page to request next. It is set to 1 on the first load and on refresh, and
     * incremented on each load more.
     */
    int page=0 ;
    /**
     * The list shared with Home_Recycler_Adapter. Positions passed to the click listener index
     * directly into it.
     */
    private List<NewsListBean.dataBean> mData=new ArrayList<>() ;
    /**
     * -1 means the pager is not known yet. currpage and pagecount track getNewsData, and the zt
     * pair tracks getCommend. Each pair is copied from PAGER after a successful response.
     */
    private int currpage=-1,pagecount=-1,ztcurrpage=-1,ztpagecount=-1 ;
    String channlename ;
    /**
     * Reset to false before each news load. It is set to true after the first successful load on
     * the 推荐 channel.
     */
    private boolean isCommendOk=false ;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        mRootView = inflater.inflate(R.layout.fragment_home_news,container,false);
        // getArguments must not be null here, or the getString call below throws.
        Bundle args = getArguments();
         channelid = args.getString("channelid");
         bannerid = args.getString("bannerid");
        titles.clear();picUrls.clear();docid.clear();puburls.clear();
        // The lists cleared above are replaced by the argument lists, not filled.
        // Bundle.getStringArrayList returns null for a missing key, so every key must be supplied.
        titles = args.getStringArrayList("titles");
        picUrls = args.getStringArrayList("listd");
        docid = args.getStringArrayList("docid");
        puburls = args.getStringArrayList("puburls");
        channlename = args.getString("channelname");
        isViewCreated = true;

        // initView must run first because initViewOper uses the views it looks up.
        initView();
        initViewOper();
        return mRootView ;
    }

    /**
     * Clears both flags once both are true, and does nothing else.
     */
    private void lazyLoad(){
        if(isViewCreated && isUIVisible){
            isViewCreated = false;
            isUIVisible = false;
        }
    }

    /**
     * Requests page CurrPage of topic documents that match zhuantiWhere and appends them to mData.
     */
    private void getCommend(final String zhuantiWhere, final int pageSize, final int CurrPage){
        // Stops at the last page. For example, with ztcurrpage=3 and ztpagecount=3 it only ends
        // the refresh indicator and returns without a request. Because the counters start at -1,
        // the first call always goes through.
        if(ztcurrpage!=-1 && ztpagecount!=-1 && ztcurrpage==ztpagecount){
            if(ptrClassicFrameLayout!=null){
                ptrClassicFrameLayout.refreshComplete();
                ptrClassicFrameLayout.setLoadMoreEnable(true);
            }
            return ;
        }
        Map<String,String> map=new HashMap<String,String>() ;
        map.put("methodname","queryZhuanTiDoc");
        map.put("serviceid","nologin_appmetadata");
        map.put("zt_where",zhuantiWhere);
        map.put("isHandle","false");
        map.put("PageSize",pageSize+"");
        map.put("CurrPage",CurrPage+"");
        map.put("isOnlyMine","false");
        VolleyRequest.RequestPost(getActivity(),"http://www.news-portal.example/wcm/webappcenter.do","tag_getzhuanti",map ,new VolleyInterface(getActivity()) {

            @Override
            public void onMySuccess(String result) {
                Log.v("trs_hezhou获取专题",result);
                try {
                    Gson gson=new Gson();
                    NewsListBean newsListBean=gson.fromJson(result,NewsListBean.class);
                    // A code or status of -1 returns before the pager is updated. The finally
                    // block still ends the refresh.
                    if(newsListBean.getCode()!=null){
                        if(newsListBean.getCode().equals("-1") || newsListBean.getStatus().equals("-1")){
                            return ;
                        }
                    }
                    ztcurrpage=newsListBean.getPAGER().getCURRPAGE() ;
                    ztpagecount=newsListBean.getPAGER().getPAGECOUNT() ;
                    // Page 1 replaces the list, except on the 推荐 channel, where topic items are
                    // merged into the news already shown.
                    if(CurrPage==1 && !channlename.equals("推荐")){
                        mData.clear();
                    }
                    // On 推荐, a response with exactly one item puts it at index 5 if mData holds at
                    // least 5 items. For example, with 12 rows it becomes the sixth row; otherwise
                    // it is appended. All other cases append in server order.
                    for (int i = 0; i <newsListBean.getData().size() ; i++) {
                        if(channlename.equals("推荐") && newsListBean.getData().size()==1){
                            if(mData.size()>=5){
                                mData.add(5,newsListBean.getData().get(i));
                            }else {
                                mData.add(newsListBean.getData().get(i));
                            }
                        }else {
                            mData.add(newsListBean.getData().get(i));
                        }
                    }
                    // Both are notified because mAdapter wraps adapter to add header and footer
                    // rows.
                    adapter.notifyDataSetChanged();
                    mAdapter.notifyDataSetChanged();
                }catch (Exception e){
                    e.printStackTrace();
                    showToast(getActivity(),"专题获取失败！");
                }finally {
                    ptrClassicFrameLayout.refreshComplete();
                    ptrClassicFrameLayout.setLoadMoreEnable(true);
                    // A fresh page 1 resets the load-more footer so that paging can start again.
                    if(CurrPage==1){
                        ptrClassicFrameLayout.loadMoreComplete(true);
                    }
                }
            }

            @Override
            public void onMyError(VolleyError error) {
                // The error path only re-enables load more and shows no message.
                ptrClassicFrameLayout.refreshComplete();
                ptrClassicFrameLayout.setLoadMoreEnable(true);
            }
        });

    }


    @Override
    public void onResume() {
        super.onResume();
    }




    //存储arraylist
    public boolean saveArray(List<String> list, String arrayName) {
        // Each list is stored as arrayName_size plus one entry per index, arrayName_0 onward, in a
        // preference file named after the channel with "banner" appended.
        SharedPreferences sp = getActivity().getSharedPreferences(channlename+"banner", Context.MODE_PRIVATE);
        //获取编辑器
        SharedPreferences.Editor mEdit1 = sp.edit();
        //放入list大小
        mEdit1.putInt(arrayName + "_size", list.size());
        for (int i = 0; i < list.size(); i++) {
            // If a shorter list is saved over a longer one, the old higher-index keys stay in the
            // file. loadArray ignores them because it reads only _size entries.
            mEdit1.remove(arrayName + "_" + i);
            //放入list中的元素
            mEdit1.putString(arrayName + "_" + i, list.get(i));
        }
        // commit writes synchronously and returns whether the write succeeded.
        return mEdit1.commit();
    }
    //取出ArrayList
    public void loadArray(List<String> list, String arrayName) {
        // Clears the target list first. A missing _size key gives 0, so the list ends up empty,
        // and a missing element key adds null.
        SharedPreferences mSharedPreference1 = getActivity().getSharedPreferences(channlename+"banner", Context.MODE_PRIVATE);
        list.clear();
        int size = mSharedPreference1.getInt(arrayName + "_size", 0);
        for(int i=0;i<size;i++){
            list.add(mSharedPreference1.getString(arrayName + "_" + i, null));
        }
    }

    /**
     * Sets up the banner only for the 推荐 channel; other channels return at once.
     */
    private void initData() {
        if(!channlename.equals("推荐")){
            return ;
        }
        // When the arguments brought no pictures or titles, the cached lists are restored;
        // otherwise the fresh lists are cached for next time.
        if(picUrls.size()==0 || titles.size()==0){
            loadArray(titles,"title");
            loadArray(picUrls,"listd");
            loadArray(docid,"docid");
            loadArray(puburls,"puburls");
        }else {
            saveArray(titles,"title");
            saveArray(picUrls,"listd");
            saveArray(docid,"docid");
            saveArray(puburls,"puburls");
        }
        // The click position indexes docid, so docid must be at least as long as picUrls. The full
        // document is fetched before its doctype decides which screen opens.
        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                showProgressDialog(null,false);
                Map<String,String> map=new HashMap<String,String>() ;
                map.put("serviceid","nologin_appmetadata");
                map.put("methodname","getAPPNewsDoc");
                map.put("DocId",docid.get(position));
                VolleyRequest.RequestPost(getActivity(),"http://www.news-portal.example/wcm/webappcenter.do","tag_getappdocnews",map ,new VolleyInterface(getActivity()) {

                    @Override
                    public void onMySuccess(String result) {
                        Log.v("trs_hezhou轮播跳转",result);
                        try {
                            Gson gson=new Gson();
                            NewsListBean.dataBean dataBean=gson.fromJson(result,NewsListBean.dataBean.class);
                            // A doctype that matches none of the branches opens nothing, and the
                            // progress dialog is still dismissed.
                            if(dataBean.getDoctype().equals("新闻") || dataBean.getDoctype().equals("链接")){
                                Intent intent=new Intent(getActivity(), NewsDetailsActivity.class);
                                intent.putExtra("docid",dataBean.getDocid()+"");
                                intent.putExtra("publicurl",dataBean.getPublicurl());
                                intent.putExtra("title",dataBean.getTitle());
                                startActivity(intent);
                            }else if(dataBean.getDoctype().equals("图集")){
                                Intent intent=new Intent(getActivity(),PicsDetailsActivity.class);
                                intent.putExtra("databean",dataBean);
                                startActivity(intent);
                            }else if(dataBean.getDoctype().equals("视频")){
                                Intent intent=new Intent(getActivity(),VideoDetailsActivity.class);
                                intent.putExtra("databean",dataBean);
                                startActivity(intent);
                            }else if(dataBean.getDoctype().equals("专题")){
                                Intent intent=new Intent(getActivity(),ServiceItemActivity.class);
                                intent.putExtra("title",dataBean.getTitle()) ;
                                intent.putExtra("weburl",dataBean.getLink()) ;
                                startActivity(intent);
                            }
                        }catch (Exception e){
                            showToast(getActivity(),"获取新闻详情失败");
                            e.printStackTrace();
                        }finally {
                            // Dismissed in finally so the dialog closes after both successful and
                            // failed parsing.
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
        });
        WindowManager manager=(WindowManager)getActivity().getSystemService(Context.WINDOW_SERVICE);
        Display display=manager.getDefaultDisplay();
        // The banner height is one third of the display height. For example, a 1920-pixel display
        // gives a 640-pixel banner.
        int hight=display.getHeight();//高
        ViewGroup.LayoutParams layoutParams=banner.getLayoutParams();
        layoutParams.height=hight/3;
        banner.setLayoutParams(layoutParams);
        // The images and titles are paired by index, and the banner advances every 4000 ms.
        banner
                .setImages(picUrls)
                .setDelayTime(4000)
                .setBannerTitles(titles)
                .setBannerStyle(5)
                .setImageLoader(new GlideImageLoader())
                .start();
    }

    private void initView() {
        // Must run after mRootView is inflated, because every lookup goes through it.
        banner = (Banner) mRootView.findViewById(R.id.home_banner);
        recyclerView= (RecyclerView) mRootView.findViewById(R.id.home_recyclerview);
        ptrClassicFrameLayout = (PtrClassicFrameLayout) mRootView.findViewById(R.id.home_recycler_view_frame);
    }

    private void initViewOper() {

       // Horizontal drags are not taken as a pull, so sideways swipes inside the list do not start
       // a refresh.
       ptrClassicFrameLayout.disableWhenHorizontalMove(true);
        LinearLayoutManager linearLayoutManager=new LinearLayoutManager(getActivity()) ;
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));//添加分隔线
        adapter=new Home_Recycler_Adapter(getActivity(),mData);
        // The RecyclerView is given this wrapper, not the inner adapter, in the setAdapter call
        // further down.
        mAdapter = new RecyclerAdapterWithHF(adapter);


        // The banner view stays hidden. getNewsData instead puts a 轮播 item at position 0 of mData.
        banner.setVisibility(View.GONE);
        adapter.setOnItemClickListener(new Home_Recycler_Adapter.OnItemClickListener() {
            @Override
            public void onClick(int i) {
                // Routes by doctype. 新闻 and 链接 open NewsDetailsActivity with publicurl and
                // fromtype 0. The first list picture is passed only when the array is non-empty.
                if(mData.get(i).getDoctype().equals("新闻") || mData.get(i).getDoctype().equals("链接")){
                    Intent intent=new Intent(getActivity(), NewsDetailsActivity.class);
                    intent.putExtra("docid",mData.get(i).getDocid()+"");
                    intent.putExtra("publicurl",mData.get(i).getPublicurl());
                    intent.putExtra("title",mData.get(i).getTitle());
                    if(mData.get(i).getListpics().length>0){
                        intent.putExtra("listpics",mData.get(i).getListpics()[0]);
                    }
                    intent.putExtra("fromtype",0);
                    startActivity(intent);
                }else if(mData.get(i).getDoctype().equals("图集")){
                    Intent intent=new Intent(getActivity(),PicsDetailsActivity.class);
                    intent.putExtra("databean",mData.get(i));
                    startActivity(intent);
                }else if(mData.get(i).getDoctype().equals("视频")){
                    Intent intent=new Intent(getActivity(),VideoDetailsActivity.class);
                    intent.putExtra("databean",mData.get(i));
                    startActivity(intent);
                }else if(mData.get(i).getDoctype().equals("专题")){
                    // 专题 items also open NewsDetailsActivity, but pass the link as publicurl and
                    // set fromtype to 1.
                    Intent intent=new Intent(getActivity(),NewsDetailsActivity.class);
                    intent.putExtra("docid",mData.get(i).getDocid()+"");
                    intent.putExtra("title",mData.get(i).getTitle()) ;
                    intent.putExtra("publicurl",mData.get(i).getLink()) ;
                    intent.putExtra("fromtype",1);
                    startActivity(intent);
                }
            }

            @Override
            public void onLongClick(int i) {

            }
        });

        // Refresh starts when the header is released rather than while it is being pulled, and the
        // header stays visible until refreshComplete.
        ptrClassicFrameLayout.setLastUpdateTimeRelateObject(this);
        ptrClassicFrameLayout.setPullToRefresh(false);
        ptrClassicFrameLayout.setKeepHeaderWhenRefresh(true);
        ptrClassicFrameLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // All four counters go back to -1 before page 1 is requested. Otherwise
                        // the last-page guard in getNewsData or getCommend would block the refresh
                        // once the final page had been loaded.
                        page=1 ;
                        currpage=-1 ;
                        pagecount=-1;
                        ztcurrpage=-1;
                        ztpagecount=-1;
                        if(channlename.equals("专题")){
                            getCommend("zty",10,page);
                        }else{
                            isCommendOk=false ;
                            getNewsData(10,page);
                        }

                    }
                },800);
            }
        });

        ptrClassicFrameLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The request is asynchronous, so the checks below read the counters from
                        // the previous response, not from the page just requested.
                        page++;
                        if(channlename.equals("专题")){
                            getCommend("zty",10,page);
                        }else {
                            getNewsData(10,page);
                        }
                        if(channlename.equals("专题")){
                            // For example, after a response with currpage=3 and pagecount=3 the
                            // footer is switched to no-more-data; otherwise it is reset for the
                            // next load.
                            if(ztcurrpage!=-1 && ztpagecount!=-1 && ztcurrpage==ztpagecount){
                                ptrClassicFrameLayout.setNoMoreData();
                            }else {
                                if(ptrClassicFrameLayout!=null){
                                    ptrClassicFrameLayout.loadMoreComplete(true);
                                }
                            }
                        }else {
                            if(currpage!=-1 && pagecount!=-1 && currpage==pagecount){
                                ptrClassicFrameLayout.setNoMoreData();
                            }else {
                                ptrClassicFrameLayout.loadMoreComplete(true);
                            }
                        }

                    }
                },1000);
            }
        });
        recyclerView.setAdapter(mAdapter);
        // The first load uses the same reset and branch choice as a refresh.
        page=1 ;
        currpage=-1 ;
        pagecount=-1;
        ztcurrpage=-1 ;
        ztpagecount=-1;
        if(channlename.equals("专题")){
            getCommend("zty",10,page);
        }else {
            isCommendOk=false ;
            getNewsData(10,page);
        }

    }


    private void getNewsData(int pagesize,int currpageindex){
        // Same last-page guard as in getCommend: once currpage equals pagecount, the refresh ends
        // and no request is sent.
        if(currpage!=-1 && pagecount!=-1 && currpage==pagecount){
            if(ptrClassicFrameLayout!=null){
                ptrClassicFrameLayout.refreshComplete();
                ptrClassicFrameLayout.setLoadMoreEnable(true);
            }
            return ;
        }
            Map<String,String> map=new HashMap<String,String>() ;
            // 推荐 uses queryRecommendDoc without a channel id. Every other channel uses
            // querySignedDoc filtered by ChannelId.
            if(channlename.equals("推荐")){
                map.put("methodname","queryRecommendDoc");
            }else {
                map.put("methodname","querySignedDoc");
                map.put("ChannelId",channelid);
            }
            map.put("serviceid","nologin_appmetadata");
            map.put("DocStatus","");
            map.put("isHandle","false");
            map.put("timeType","");
            map.put("PageSize",pagesize+"");
            map.put("CurrPage",currpageindex+"");
            map.put("DocType","");
            map.put("isOnlyMine","false");
            Log.v("trs_hezhou获取新闻列表id",channelid+"111");
            // The request tag includes the channel id, so each channel's list request has its own
            // tag.
            VolleyRequest.RequestPost(getActivity(),"http://www.news-portal.example/wcm/webappcenter.do","tag_get"+channelid,map ,new VolleyInterface(getActivity()) {

                @Override
                public void onMySuccess(String result) {
                    Log.v("trs_hezhou获取新闻列表",result);
                    try {
                        Gson gson=new Gson();
                        NewsListBean newsListBean=gson.fromJson(result,NewsListBean.class);
                        if(newsListBean.getCode()!=null){
                            // Code 5000 or status -1 shows a failure toast and returns before the
                            // pager or the list changes. The finally block still closes the
                            // refresh.
                            if(newsListBean.getCode().equals("5000")){
                                showToast(getActivity(),"获取新闻列表失败");
                                return ;
                            }
                        }
                        if(newsListBean.getStatus()!=null){
                            if(newsListBean.getStatus().equals("-1")){
                                showToast(getActivity(),"获取新闻列表失败");
                                return ;
                            }
                        }
                        currpage=newsListBean.getPAGER().getCURRPAGE() ;
                        pagecount=newsListBean.getPAGER().getPAGECOUNT() ;
                        // Page 1 clears mData, so a refresh replaces the list instead of
                        // duplicating it.
                        if(currpageindex==1){
                            mData.clear();
                        }
                        picUrlsnew.clear();
                        titlesnew.clear();
                        docidnew.clear();
                        puburlsnew.clear();
                        for (int i = 0; i <newsListBean.getData().size() ; i++) {
                                mData.add(newsListBean.getData().get(i));
                        }
                        for (int i = 0; i <newsListBean.getFocusdata().size() ; i++) {
                            NewsListBean.focusDataBean focusDataBean=newsListBean.getFocusdata().get(i);
                            // Only focus entries whose isfocusimage equals "1" become banner
                            // slides. Their four lists stay aligned by index.
                            if(focusDataBean.getIsfocusimage().equals("1")){
                                picUrlsnew.add(focusDataBean.getFocusimage());
                                titlesnew.add(focusDataBean.getTitle());
                                docidnew.add(focusDataBean.getDocid()+"");
                                puburlsnew.add(focusDataBean.getPublicurl());
                            }
                        }
                        // On page 1 with at least one slide, a placeholder item with doctype 轮播
                        // and the channel name as title goes in front of the news. For example, 10
                        // news items plus slides give 11 rows.
                        NewsListBean.dataBean dataBean=new NewsListBean().new dataBean();
                        if(picUrlsnew.size()>0 && currpageindex==1){
                            dataBean.setDoctype("轮播");
                            dataBean.setTitle(channlename);
                            mData.add(0,dataBean);
                            saveArray(picUrlsnew,"listd");
                            saveArray(titlesnew,"titles");
                            saveArray(docidnew,"docid");
                            saveArray(puburlsnew,"puburls");
                        }
                        adapter.notifyDataSetChanged();
                        // Marks the first successful load of the 推荐 channel.
                        if(channlename.equals("推荐") && !isCommendOk){
                            isCommendOk=true ;
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                        showToast(getActivity(),"获取新闻列表失败");
                    }finally {
                        // Closes the progress dialog and the refresh indicator whether parsing
                        // succeeded, returned early or failed.
                        dismissProgressDialog();
                        ptrClassicFrameLayout.refreshComplete();
                        ptrClassicFrameLayout.setLoadMoreEnable(true);
                        if(currpageindex==1){
                            ptrClassicFrameLayout.loadMoreComplete(true);
                        }
                    }
                }

                @Override
                public void onMyError(VolleyError error) {
                    Log.v("trs_hezhou获取新闻列表",error.toString());
                    // The error goes to errorType, and the refresh is closed with load more still
                    // enabled.
                    errorType(error);
                    dismissProgressDialog();
                    ptrClassicFrameLayout.refreshComplete();
                    ptrClassicFrameLayout.setLoadMoreEnable(true);
                }
            });
        }

   private void initBanner(List<BannerBean> data){

   }

}
