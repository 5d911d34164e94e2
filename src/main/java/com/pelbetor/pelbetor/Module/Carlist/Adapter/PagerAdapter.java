package com.pelbetor.pelbetor.Module.Carlist.Adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * Pages of the car-list tabs. The titles array is the caller's own: getPageTitle reads it each
 * time, so titles rewritten in place show after notifyDataSetChanged.
 */
public class PagerAdapter extends FragmentPagerAdapter {
    private String[] titles;
    private ArrayList<Fragment> pages;

    public PagerAdapter(FragmentManager fm, String[] titles, ArrayList<Fragment> pages) {
        super(fm);
        this.titles = titles;
        this.pages = pages;
    }

    @Override
    public Fragment getItem(int position) {
        return pages.get(position);
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }
}
