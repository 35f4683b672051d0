/*
 * Pages over a caller-supplied list of fragments, one page per entry in list order.
 */
package com.edu.eduapp.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * 服务页热点资讯的分页（每个公众号一页 HotFragment）。HotFragment 靠 setUserVisibleHint 懒加载，
 * 所以用旧的构造（BEHAVIOR_SET_USER_VISIBLE_HINT）。
 */
public class ServicePagerAdapter extends FragmentPagerAdapter {

    private ArrayList<Fragment> fragments;

    public ServicePagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
        super(fm, BEHAVIOR_SET_USER_VISIBLE_HINT);
        // A null list becomes an empty one, so getCount returns 0. A non-null list is kept as the
        // same object, so the caller's later changes to it change the pages.
        this.fragments = fragments == null ? new ArrayList<>() : fragments;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
