/*
 * Serves a fixed list of fragments and their titles by index. Both arrays are kept as passed, and
 * a page without a matching title gets a null title.
 */
package com.edu.eduapp.adapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * 动态详情的评论 / 点赞 / 转发三页，标题给 TabLayout。
 */
public class DetailsPagerAdapter extends FragmentPagerAdapter {

    private final ArrayList<Fragment> fragments;
    private final String[] titles;

    public DetailsPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments, String[] titles) {
        // BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT lets only the current page reach RESUMED; the
        // other pages stop at STARTED.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.fragments = fragments == null ? new ArrayList<>() : fragments;
        this.titles = titles == null ? new String[0] : titles;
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

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        // Example: three fragments with two titles give the third page a null title instead of
        // throwing.
        return position < titles.length ? titles[position] : null;
    }
}
