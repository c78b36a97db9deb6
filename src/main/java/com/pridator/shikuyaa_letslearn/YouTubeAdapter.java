/*
 * Supplies one fragment per live-class tab, making a new instance whenever the pager asks for a
 * page, while FragmentStatePagerAdapter saves and restores the state of pages that leave and
 * return.
 */
package com.pridator.shikuyaa_letslearn;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

/**
 * Pager source for the live-class tabs. Position 0 is Upcoming, 1 Ongoing and 2 Completed,
 * matching the tab order added in YouTubeActivity.
 */
public class YouTubeAdapter extends FragmentStatePagerAdapter {
    int mNumOfTabs;

    public YouTubeAdapter(FragmentManager fm, int NumOfTabs, TabLayout tabLayout) {
        super(fm);
        this.mNumOfTabs = NumOfTabs;
    }

    @Override
    public Fragment getItem(int position) {
        // Positions past 2 get null, so the tab count passed in is kept at 3 or fewer.
        switch (position) {
            case 0:
                return new YouTubeUpcommingFragment();
            case 1:
                return new YouTubeOngoingFragment();
            case 2:
                return new YouTubeComplitedFragment();
            default:
                return null;
        }
    }

    @Override
    public int getCount() {
        return mNumOfTabs;
    }
}
