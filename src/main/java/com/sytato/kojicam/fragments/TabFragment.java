/*
 * Shows a set of child fragments as swipeable ViewPager pages; subclasses supply the fragments and
 * their titles. onCreateView inflates the layout, calls the setup hook, then builds a PageAdapter
 * on the child fragment manager and lets the subclass choose a start page. The current page index
 * is saved under "PagerCurrentPosition". It is restored in onActivityCreated, which the fragment
 * lifecycle runs after onCreateView, so mPager is already set by then.
 */
package com.sytato.kojicam.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sytato.kojicam.BaseFragment;
import com.sytato.kojicam.PageAdapter;
import com.sytato.kojicam.R;

import java.util.List;

public abstract class TabFragment extends BaseFragment {

    private View mainView;


    private ViewPager mPager;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Runs after selectDefaultPage, so a restored position overrides the subclass's default
        // page on recreation.
        if(savedInstanceState != null){
            mPager.setCurrentItem(savedInstanceState.getInt("PagerCurrentPosition"));
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mainView = inflater.inflate(R.layout.fragment_tab, container, false);

        // You may initialize stuff in here before the adapter and fragments are initialized
        setup();

        mPager = mainView.findViewById(R.id.pager);
        // Keeps one page on each side of the current one alive.
        mPager.setOffscreenPageLimit(1);

        mPager.setAdapter(new PageAdapter(getChildFragmentManager(), getFragments(), getTitles()));

        selectDefaultPage(mPager);

        return mainView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putInt("PagerCurrentPosition", mPager.getCurrentItem());
    }

    /**
     * Called before the pager exists; package-private, so only subclasses in this package can
     * override it.
     */
    void setup(){}

    protected abstract List<? extends BaseFragment> getFragments();

    protected abstract List<String> getTitles();

    void selectDefaultPage(ViewPager pager){}

}
