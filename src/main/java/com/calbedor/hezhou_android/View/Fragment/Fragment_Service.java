/*
 * Shows five service entries and opens each entry's web page in ServiceItemActivity under a
 * matching title. onCreateView looks up the entry views and then binds each one to a fixed index
 * into the parallel titles and urls arrays.
 */
package com.calbedor.hezhou_android.View.Fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.calbedor.hezhou_android.R;
import com.calbedor.hezhou_android.View.Activity.ServiceItemActivity;

public class Fragment_Service extends BaseFragment {
    private View mRootView;
    private LinearLayout peccancy;
    private LinearLayout traffic;
    private LinearLayout express;
    private LinearLayout fund;
    private LinearLayout credentials;
    /**
     * urls and titles are parallel: index i of one belongs with index i of the other, and each
     * click handler passes both at the same index, so reordering one array means reordering the
     * other.
     */
    private String[] urls = {"http://gx.122.gov.cn/views/inquiry.html?winzoom=1", "http://zuoche.com/touch/", "http://m.kuaidi100.com/uc/index.html", "https://fwqd.zfgjj.gxhz.gov.cn/wt-web-gr/grlogin", "http://mp.weixin.qq.com/s/MknJZpIrFf5gdL9wpcxOIQ"};
    private String[] titles = {"违章查询", "交通查询", "快递查询", "公积金查询", "证件挂失"};

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_service, container, false);
        initView();
        initData();
        return mRootView;
    }

    /**
     * Must run before initData, which attaches click listeners to these views.
     */
    private void initView() {
        peccancy = (LinearLayout) mRootView.findViewById(R.id.service_layout_peccancy);
        traffic = (LinearLayout) mRootView.findViewById(R.id.service_layout_traffic);
        express = (LinearLayout) mRootView.findViewById(R.id.service_layout_express);
        fund = (LinearLayout) mRootView.findViewById(R.id.service_layout_fund);
        credentials = (LinearLayout) mRootView.findViewById(R.id.service_layout_credentials);

    }

    private void initData() {
        peccancy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startServiceItem(titles[0], urls[0]);
            }
        });

        traffic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startServiceItem(titles[1], urls[1]);
            }
        });

        express.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startServiceItem(titles[2], urls[2]);
            }
        });

        fund.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startServiceItem(titles[3], urls[3]);
            }
        });

        credentials.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startServiceItem(titles[4], urls[4]);
            }
        });
    }

    /**
     * Passes the page title and address as extras under the keys "title" and "weburl", which
     * ServiceItemActivity has to read under the same names.
     */
    private void startServiceItem(String title, String weburl) {
        Intent intent = new Intent(getActivity(), ServiceItemActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("weburl", weburl);
        startActivity(intent);
    }
}
