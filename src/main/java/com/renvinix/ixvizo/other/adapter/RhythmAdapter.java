package com.renvinix.ixvizo.other.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pages of the rhythm light: one fragment a page, in the order of the list.
 */
public class RhythmAdapter extends FragmentPagerAdapter {
    private final List<Fragment> fragments;

    public RhythmAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
