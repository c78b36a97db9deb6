/*
 * Supplies the battle screen's pager with a new fragment per page: position 0 builds the upcoming
 * fragment and position 1 the completed one. The page count is the tab count passed in.
 */
package com.pridator.shikuyaa_letslearn;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

public class BattaleAdapter extends FragmentStatePagerAdapter {
    int mNumOfTabs;
    TabLayout tabLayout;

    public BattaleAdapter(FragmentManager fm, int NumOfTabs, TabLayout tabLayout) {
        super(fm);
        this.mNumOfTabs = NumOfTabs;
        this.tabLayout = tabLayout;
    }

    @Override
    public Fragment getItem(int position) {

        // Any position beyond 1 returns null, so the count given to the constructor must not
        // exceed two.
        switch (position) {
            case 0:
                BattaleUpcommingFragment battaleUpcommingFragment = new BattaleUpcommingFragment();
                return battaleUpcommingFragment;
            case 1:
                BattaleComplitedFragment battaleComplitedFragment = new BattaleComplitedFragment();
                return battaleComplitedFragment;
            default:
                return null;
        }
    }

    @Override
    public int getCount() {
        return mNumOfTabs;
    }
}
