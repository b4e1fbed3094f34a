/*
 * Builds the home screen's channel tabs, with one news fragment per tab in a ViewPager that stays
 * in step with a TabLayout. On creation it posts a channel query and keeps each visible channel
 * name and its id. It reuses the user's saved tab order ("mychild") while the server's joined
 * channel names equal the stored "serverchild". Otherwise it stores the server order and uses
 * that. A full-screen popup with a SortTabLayout lets the user reorder the tabs, and its submit
 * button rebuilds tabs and fragments from the new order. initView must run before initData, whose
 * callbacks use the views and the pager adapter.
 */
package com.calbedor.hezhou_android.View.Fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.calbedor.hezhou_android.R;
import com.calbedor.hezhou_android.Util.SharedPrefsStrListUtil;
import com.calbedor.hezhou_android.View.Activity.SearchActivity;
import com.calbedor.hezhou_android.View.Adapter.Fragment_Pager_Adapter;
import com.calbedor.hezhou_android.View.SortTabLayout;
import com.calbedor.hezhou_android.Volley.Beans.BannerBean;
import com.calbedor.hezhou_android.Volley.Beans.TabBean;
import com.calbedor.hezhou_android.Volley.VolleyInterface;
import com.calbedor.hezhou_android.Volley.VolleyRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Fragment_Home extends BaseFragment implements View.OnClickListener {

    private View mRootView;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private ImageView tabChoose;
    private ImageView search;
    private List<String> tabList;
    private Fragment_Pager_Adapter pagerAdapter;
    /**
     * Handed to the pager adapter. The code adds to this list or clears it and then calls
     * notifyDataSetChanged.
     */
    private List<Fragment> fragments = new ArrayList<>();

    private SortTabLayout sortTabLayout;
    private TextView poputSubmit;
    private PopupWindow popupWindow;

    /**
     * The tab names given to the sort popup. After a load they are the server's visible channels
     * or the stored order.
     */
    List<String> data = new ArrayList<>();
    /**
     * Maps every channel name in the response to its id, including the names left out of the tabs.
     * It is saved as "mychildid" and read back by name when fragments are built.
     */
    private Map<String, String> channel = new HashMap<>();

    /**
     * These four banner lists are put into the arguments of every news fragment. initBanner fills
     * them in parallel, so index i in each one describes the same banner.
     */
    private ArrayList<String> picUrls = new ArrayList<>();
    private ArrayList<String> titles = new ArrayList<>();
    private ArrayList<String> puburls = new ArrayList<>();
    private ArrayList<String> docid = new ArrayList<>();
    private String bannerid;
    boolean isfirst = true;

    //记住旧的选中的tab下标
    private int oldselect = 0;

    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // initView runs first because initData uses the views it finds.
        mRootView = inflater.inflate(R.layout.fragment_home, container, false);
        initView();

        initData();

        return mRootView;
    }

    private void initView() {
        // The popup setup calls getActivity() and getResources(), which works here because the
        // fragment is attached during onCreateView.
        initPopuptWindow();
        tabList = new ArrayList<>();
        // Fields outlive the view, so a new view begins with empty fragment and name lists and not
        // with the pages of the old one.
        fragments.clear();
        data.clear();
        tabLayout = (TabLayout) mRootView.findViewById(R.id.home_tablayout);
        tabChoose = (ImageView) mRootView.findViewById(R.id.home_tab_choose);
        viewPager = (ViewPager) mRootView.findViewById(R.id.home_viewpager);
        search = (ImageView) mRootView.findViewById(R.id.home_search);
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), SearchActivity.class);
                startActivity(intent);
            }
        });

    }

    private void initData() {
        // Non-cancelable. Each callback path dismisses it, except a callback that finds the
        // activity already gone.
        showProgressDialog("栏目获取中", false);
        Map<String, String> hashMap = new HashMap<String, String>();
        hashMap.put("platform", "1");//接口来源
        hashMap.put("WHICH_PANNEL", "1");//接口参数
        hashMap.put("methodname", "queryAppChnls");//接口名
        hashMap.put("serviceid", "nologin_appsite");//服务名
        VolleyRequest.RequestPost(getActivity(), "http://news.example/wcm/webappcenter.do",
                "tag_child", hashMap, new VolleyInterface(getActivity()) {
                    @Override
                    public void onMySuccess(String result) {
                        Log.v("trs_hezhou栏目获取",result);
                        // The answer can come after the fragment has left its activity (the
                        // phone turned while the channels were loading): there is nothing to fill.
                        if (getActivity() == null) {
                            return;
                        }
                        Gson gson = new Gson();
                        // TabBean gives the status code and the CHILDREN list. Each child has a
                        // CHNLNAME and a CHANNELID.
                        TabBean childBean = gson.fromJson(result, TabBean.class);
                        // A code of -1 means the query failed, and an empty channel list has
                        // nothing to show. The method returns with no tabs added.
                        if (childBean.getCode() == -1 || childBean.getCHILDREN().isEmpty()) {
                            showToast(getActivity(), "栏目查询错误！");
                            dismissProgressDialog();
                            return;
                        }
                        // tabList is cleared before it is refilled so that only this response's
                        // visible channels remain.
                        tabList.clear();

                        // channelNames joins all channel names into one string, e.g. "A" and "B" give
                        // "AB". It is compared with the stored "serverchild" value to tell whether
                        // the server's channel list changed.
                        String channelNames="";
                        for (int i = 0; i < childBean.getCHILDREN().size(); i++) {

                            String chnlname = childBean.getCHILDREN().get(i).getCHNLNAME();
                            channelNames=channelNames+chnlname;
                            channel.put(chnlname, childBean.getCHILDREN().get(i).getCHANNELID());
                            // Three channels never become tabs. "直播" is not a tab either, but its
                            // id is saved as "livechannelid" in "sp_liveid". Every other channel
                            // becomes a tab in server order. All of them still count toward
                            // channelNames and the channel map.
                            if (chnlname.equals("辅助栏目") || chnlname.equals("专题栏目") || chnlname.equals("新闻")) {
                            } else {
                                if (chnlname.equals("直播")) {
                                    getActivity().getSharedPreferences("sp_liveid", Context.MODE_PRIVATE)
                                            .edit()
                                            .putString("livechannelid", childBean.getCHILDREN().get(i).getCHANNELID())
                                            .commit();
                                } else {
                                    tabList.add(chnlname);
                                    data.add(chnlname);
                                }
                            }
                        }
                        // Example: the stored "serverchild" equals this response's joined names,
                        // so the stored "mychild" order is shown. If the server adds a channel,
                        // the strings differ, and the new names, tab list and id map replace the
                        // stored ones.
                        String savedChannelNames = SharedPrefsStrListUtil.getStringValue(getActivity(), "serverchild", "");
                        List<String> strListValue = SharedPrefsStrListUtil.getStrListValue(getActivity(), "mychild");
                        SharedPrefsStrListUtil.getMap(getActivity(), "mychildid");
                        if(savedChannelNames.equals(channelNames)){
                            addTabs(strListValue);
                            data.clear();
                            // data now holds the stored order, so the sort popup opens with the
                            // same order the tabs show.
                            data.addAll(strListValue);
                        }else {
                            SharedPrefsStrListUtil.putStringValue(getActivity(),"serverchild",channelNames);
                            SharedPrefsStrListUtil.putStrListValue(getActivity(),"mychild",tabList);
                            SharedPrefsStrListUtil.setMap(getActivity(),"mychildid",channel);
                            addTabs(tabList);
                        }
                        // This tells the pager about the pages initFragment appended.
                        pagerAdapter.notifyDataSetChanged();
                        dismissProgressDialog();
                    }

                    @Override
                    public void onMyError(VolleyError error) {
                        if (getActivity() == null) {
                            return;
                        }
                        errorType(error);
                        // On failure the last saved tab order is used. If none was stored, no tabs
                        // are added and only the error toast shows.
                        List<String> strListValue = SharedPrefsStrListUtil.getStrListValue(getActivity(), "mychild");
                        if (strListValue != null) {
                            addTabs(strListValue);
                            data.clear();
                            data.addAll(strListValue);
                        }
                        dismissProgressDialog();
                    }
                });

        // The adapter is assigned before the request's callbacks can run. Volley delivers them on
        // the main thread after this method has returned.
        pagerAdapter = new Fragment_Pager_Adapter(getChildFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
        // Swipes move the tab strip through this listener, and the tab listener below moves the
        // pager on taps, so each follows the other.
        viewPager.addOnPageChangeListener(
                new TabLayout.TabLayoutOnPageChangeListener(tabLayout));

        tabChoose.setOnClickListener(this);

        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The second argument is true, so the page scrolls to the tapped tab.
                viewPager.setCurrentItem(tab.getPosition(), true);
                Log.v("ddd",tab.getText().toString().trim());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    /**
     * Appends tabs and fragments without removing the existing ones. On the first load both are
     * still empty.
     */
    private void addTabs(List<String> list) {
        initFragment(list, titles, puburls, docid, picUrls);
    }

    private void initFragment(List<String> list, ArrayList<String> titles, ArrayList<String> puburls, ArrayList<String> docid, ArrayList<String> picUrls) {
        // Ids are looked up by tab name in the stored map. A name missing from the map gets a null
        // "channelid".
        Map<String, String> map = SharedPrefsStrListUtil.getMap(getActivity(), "mychildid");
        for (int i = 0; i < list.size(); i++) {
            // Tab i and fragment i are added together, so tab positions match pager positions.
            tabLayout.addTab(tabLayout.newTab().setText(list.get(i)));
            Fragment_Home_News home_news = new Fragment_Home_News();
            Bundle bundle = new Bundle();
            bundle.putString("channelid", map.get(list.get(i)));
            bundle.putString("channelname", list.get(i));
            // Every fragment gets the same four banner lists under these keys.
            bundle.putStringArrayList("titles", titles);
            bundle.putStringArrayList("puburls", puburls);
            bundle.putStringArrayList("docid", docid);
            bundle.putStringArrayList("listd", picUrls);
            home_news.setArguments(bundle);
            fragments.add(home_news);
        }
        if (isfirst) {
            pagerAdapter.notifyDataSetChanged();
            isfirst = false;
        } else {
            pagerAdapter.notifyDataSetChanged();
        }
    }

    private void delTableData() {
        fragments.clear();
        tabLayout.removeAllTabs();
    }

    @Override
    public void onClick(View view) {
        // The popup gets the current names and the selected tab index. It is shown over the
        // activity's main_container view, which the host layout must contain.
        if (view.getId() == R.id.home_tab_choose) {
            sortTabLayout.setShowData(data, tabLayout.getSelectedTabPosition());
            popupWindow.showAtLocation((View) getActivity().findViewById(R.id.main_container), Gravity.TOP, 0, 0);
        }
    }

    protected void initPopuptWindow() {
        // 获取栏目排序弹窗布局的视图
        View popupWindow_view = getActivity().getLayoutInflater().inflate(R.layout.news_classify_choose, null,
                false);
        // 创建PopupWindow实例,宽高均为MATCH_PARENT
        popupWindow = new PopupWindow(popupWindow_view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        // 设置动画效果
        popupWindow.setAnimationStyle(R.style.anim_popup_top);
        // The background drawable is set together with outside touchability so that a tap outside
        // the content can dismiss the popup.
        popupWindow.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.gray_02)));
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        poputSubmit = (TextView) popupWindow_view.findViewById(R.id.popup_submit);
        poputSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Submit removes the tabs and the fragments first, then rebuilds both from the
                // sorted names in order, so tab i and page i stay aligned.
                tabLayout.removeAllTabs();
                fragments.clear();
                oldselect = sortTabLayout.getAndFinishSortData();
                popupWindow.dismiss();
                // The sorted order is stored as "mychild", so the next load shows it while the
                // server's channel list is unchanged.
                SharedPrefsStrListUtil.putStrListValue(getActivity(), "mychild", sortTabLayout.getmData());
                // The ids come from the stored name-to-id map and not from the fields, so the
                // rebuild works the same after the view is recreated.
                Map<String, String> map = SharedPrefsStrListUtil.getMap(getActivity(), "mychildid");
                for (int i = 0; i < sortTabLayout.getmData().size(); i++) {
                    tabLayout.addTab(tabLayout.newTab().setText(sortTabLayout.getmData().get(i)));
                    Fragment_Home_News home_news = new Fragment_Home_News();

                    Bundle bundle = new Bundle();
                    bundle.putString("channelid", map.get(sortTabLayout.getmData().get(i)));
                    bundle.putString("channelname", sortTabLayout.getmData().get(i));
                    bundle.putStringArrayList("titles", titles);
                    bundle.putStringArrayList("puburls", puburls);
                    bundle.putStringArrayList("docid", docid);
                    bundle.putStringArrayList("listd", picUrls);
                    home_news.setArguments(bundle);
                    fragments.add(home_news);
                }
                // Setting the adapter again makes the pager drop its old pages and read the
                // rebuilt fragment list.
                viewPager.setAdapter(pagerAdapter);
                pagerAdapter.notifyDataSetChanged();
                viewPager.addOnPageChangeListener(
                        new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
                viewPager.setCurrentItem(oldselect);
                // This guards against an index beyond the tab count. Selecting the tab fires
                // onTabSelected, which also scrolls the pager.
                if (tabLayout.getTabAt(oldselect) !=null)
                tabLayout.getTabAt(oldselect).select();//选中当前的tab<onTabSelected回调>
            }
        });
        // The submit listener uses sortTabLayout only when clicked, after this assignment has run.
        sortTabLayout = (SortTabLayout) popupWindow_view.findViewById(R.id.popup_layout);
        sortTabLayout.setOnSelectListener(new SortTabLayout.onSelectListener() {
            @Override
            public void onLongSelect(View view) {
                // A long press turns on move mode, so the user can drag channels into a new order.
                sortTabLayout.setIsMoveList(true);
            }

            @Override
            public void onSelect(View view, int postion) {

            }
        });

    }

    private void getBannerList(final List<String> list, final String tag) {
        initFragment(list, titles, puburls, docid, picUrls);
    }

    private void initBanner(List<BannerBean> documents) {
        // All four lists are cleared before they are refilled, so entries from an earlier banner
        // set do not remain.
        titles.clear();
        picUrls.clear();
        puburls.clear();
        docid.clear();
        for (BannerBean bean : documents) {
            titles.add(bean.getTitle());
            // The focus image is used when isfocusimage is "1". Otherwise the ordinary picture URL
            // is used, so each banner adds exactly one image entry.
            if (bean.getIsfocusimage().equals("1")) {
                picUrls.add(bean.getFocusimage());
            } else {
                picUrls.add(bean.getPicUrl());
            }
            puburls.add(bean.getPubUrl());
            docid.add(bean.getDocid());
        }
    }
}
