/*
 * Feeds a ViewPager with section cards built by ItemFragmentSection and, as its page-change
 * listener, scales the card leaving and the card arriving during a swipe. The page count is
 * SectionActivity.count times 1000, and each page is folded back onto the list by a modulo, so
 * that static count must match the list handed in. Neighbouring cards are located through the
 * fragment tags that FragmentPagerAdapter assigns, built from the pager owned by the
 * SectionActivity.
 */
package com.pridator.shikuyaa_letslearn;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import java.util.List;

import org.json.JSONObject;

public class CarouselPagerAdapterSection extends FragmentPagerAdapter
        implements ViewPager.OnPageChangeListener {
 
    /**
     * Used both to find attached pages by tag and to remove pages when the pager drops them.
     */
    private FragmentManager fragmentManager;
    private SectionActivity context;
    /**
     * This value is overwritten on every getItem call and read right after by the new fragment.
     */
    private float scale;
    public static final float BIG_SCALE = 1.0f;
    public static final float SMALL_SCALE = 0.7f;
    public static final float DIFF_SCALE = BIG_SCALE - SMALL_SCALE;
    List<JSONObject> list;
    int height ;
    int width;
    public CarouselPagerAdapterSection(SectionActivity context, FragmentManager fm,List<JSONObject> list,int height, int width) {
        super(fm);
        this.fragmentManager = fm;
        this.context = context;
        this.list = list;
        this.height = height;
        this.width = width;

    }
 
    @Override
    public Fragment getItem(int position) {
        // make the first pager bigger than others
        try {
             // A card starts large only when its raw position is FIRST_PAGE, and every other card
             // starts at 0.7.
             if (position == SectionActivity.FIRST_PAGE)
                scale = BIG_SCALE;
              else
                scale = SMALL_SCALE;
            // Maps a looped page to a section: with 3 sections, page 10 becomes 10 % 3 = 1.
            position = position % SectionActivity.count;
        }catch (Exception e){
            e.printStackTrace();
        }
        return ItemFragmentSection.newInstance(context, position, scale,list.get(position),height,width);
    }
    @Override
    public int getCount() {
        int no = 0;
        try {
            // 1000 repeats here: 6 sections give 6000 pages.
            no =  SectionActivity.count * 1000;
        }catch (Exception e){
            e.printStackTrace();
        }
        return no;
    }
 
    @Override
    public void onPageScrollStateChanged(int state) {

    }
 
    @Override
    public void onPageScrolled(int position, float positionOffset,
            int positionOffsetPixels) {
         // At offset 0.25 the leaving card is 1.0 - 0.075 = 0.925 and the arriving card is 0.7 +
         // 0.075 = 0.775.
         if (positionOffset >= 0f && positionOffset <= 1f) {
        try {
            // A position with no attached fragment throws in the lookup, and that frame's scaling
            // is skipped by the catch.
            CarouselLinearLayout cur = getRootView(position);
            CarouselLinearLayout next = getRootView(position + 1);
            // scale the first (left) view out
            cur.setScaleBoth(BIG_SCALE - positionOffset * DIFF_SCALE);
            // next is the rightmost view, scaling back in
            next.setScaleBoth(SMALL_SCALE + positionOffset * DIFF_SCALE);
        }catch (Exception e){
            e.printStackTrace();
        }
        }
    }
    private CarouselLinearLayout getRootView(int position)
    {
        return (CarouselLinearLayout)fragmentManager.findFragmentByTag(this.getFragmentTag(position))
                .getView().findViewById(R.id.root_container);
    }
    private String getFragmentTag(int position)
    {
        // This is the tag format FragmentPagerAdapter uses when adding a page, with the position
        // as the item id.
        return "android:switcher:" + context.pager.getId() + ":" + position;
    }
 
    @Override
    public void onPageSelected(int position) { }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The card is removed rather than kept detached, so that the adapter of a later reply makes
        // it again from that reply instead of showing this one's figures.
        fragmentManager.beginTransaction().remove((Fragment) object).commitNowAllowingStateLoss();
    }
}
