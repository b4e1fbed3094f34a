package com.calbedor.hezhou_android.View.Adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

/**
 * Pages of the home tab: one channel fragment each. The caller's list is kept and may be cleared,
 * refilled and reordered; every page is rebuilt on notifyDataSetChanged.
 */
public class Fragment_Pager_Adapter extends FragmentStatePagerAdapter {

    private List<Fragment> mFragments;

    public Fragment_Pager_Adapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        mFragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
