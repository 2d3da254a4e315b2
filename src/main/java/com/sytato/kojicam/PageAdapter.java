/*
 * Feeds a view pager from two parallel lists: page i shows fragments.get(i) under the title
 * titles.get(i), and the page count comes from the fragment list alone.
 */
package com.sytato.kojicam;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

/**
 * Pager adapter over a fixed list of fragments and their titles.
 */
public class PageAdapter extends FragmentStatePagerAdapter {

    /**
     * Both lists are stored as passed in, so changes the caller makes to them later show up in the
     * pager.
     */
    private final List<? extends BaseFragment> fragments;
    private final List<String> titles;

    public PageAdapter(FragmentManager fragmentManager, List<? extends BaseFragment> fragments, List<String> titles) {
        super(fragmentManager);
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // titles must hold at least as many entries as fragments, or this get throws for the last
        // pages.
        return titles.get(position);
    }
}
