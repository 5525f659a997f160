/*
 * Creates the fragment for each pager position: 0 gives FragmentAlarm, 1 gives FragmentTimer, and
 * every other position gives FragmentCount.
 */
package com.norsadex.timer.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.norsadex.timer.fragment.FragmentAlarm;
import com.norsadex.timer.fragment.FragmentCount;
import com.norsadex.timer.fragment.FragmentTimer;

/**
 * The three pages, in the order of TabViewPager's icons: alarms, stopwatch, countdowns.
 */
public class AdapterViewPager extends FragmentPagerAdapter {

    public AdapterViewPager(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        // Any position other than 0 or 1 falls to the default, so getCount's 3 is what keeps the
        // pager from asking for a fourth FragmentCount.
        switch (position) {
            case 0:
                return new FragmentAlarm();
            case 1:
                return new FragmentTimer();
            default:
                return new FragmentCount();
        }
    }

    @Override
    public int getCount() {
        return 3;
    }
}
