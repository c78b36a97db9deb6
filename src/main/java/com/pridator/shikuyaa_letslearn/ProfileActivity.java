/*
 * Builds a three-page ViewPager whose adapter serves fixed fragment instances from one array and
 * tab labels from a parallel array. TabLayout is tied to the pager, so tapping a tab and swiping
 * stay in step. The menu icon closes the activity.
 */
package com.pridator.shikuyaa_letslearn;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

/**
 * The learner's profile in three tabs: personal, contact and education details, each a fragment
 * that loads and saves its own part.
 */
public class ProfileActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);

        // pages and titles are parallel: index i of each belongs to the same tab, so they must
        // change together.
        final Fragment[] pages = {new PersonalInfoFragment(), new ContactInfoFragment(), new EducationInfoFragment()};
        final String[] titles = {"Personal", "Contact", "Education"};
        ViewPager viewPager = (ViewPager) findViewById(R.id.profile_pager);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Returns the prebuilt instance for the position; getCount bounds the positions to
                // the array's length.
                return pages[position];
            }

            @Override
            public int getCount() {
                return pages.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }
        });
        TabLayout tabLayout = (TabLayout) findViewById(R.id.profile_tabs);
        // Makes one tab per page, labelled with getPageTitle.
        tabLayout.setupWithViewPager(viewPager);

        findViewById(R.id.ic_menu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
