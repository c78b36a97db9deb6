/*
 * Feeds a ViewPager with item fragments built from a JSONObject list. It reports a thousand copies
 * of DashboardActivity.count pages and wraps each virtual position back onto the list, so swiping
 * seems endless. While the pager scrolls, it finds the current and next fragments by the tag
 * FragmentPagerAdapter gives them. It then scales their root layouts between 1.0 and 0.7.
 */
package com.pridator.shikuyaa_letslearn;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import java.util.List;

import org.json.JSONObject;

public class CarouselPagerAdapter extends FragmentPagerAdapter implements ViewPager.OnPageChangeListener {

	public static final float BIG_SCALE = 1.0f;
	public static final float SMALL_SCALE = 0.7f;
	public static final float DIFF_SCALE = BIG_SCALE - SMALL_SCALE;

	private DashboardActivity context;
	private FragmentManager fragmentManager;
	private float scale;
	int H, W;
	List<JSONObject> list;

	public CarouselPagerAdapter(DashboardActivity context, FragmentManager fm, List<JSONObject> list, int H, int W) {
		super(fm);
		this.fragmentManager = fm;
		this.context = context;
		this.list = list;
		this.H = H;
		this.W = W;
	}


	@Override
	public Fragment getItem(int position) {
		// make the first pager bigger than others

		try {

			// The scale is chosen from the raw position before wrapping, so only the exact
			// FIRST_PAGE position starts large and every other copy starts at 0.7.
			if (position == DashboardActivity.FIRST_PAGE)
				scale = BIG_SCALE;
			else
				scale = SMALL_SCALE;

			// Wraps the virtual position onto the list. For example, count 5 and position 7 give
			// item 2. If count is 0 the division throws, the catch prints it, and the raw position
			// is passed on.
			position = position % DashboardActivity.count;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ItemFragment.newInstance(context, position, scale, list.get(position), H, W);

	}

	@Override
	public int getCount() {
		/* Repeat the items so the pager appears endless */
		int count=0;
		try {
			// A count of 0 gives 0 pages.
			count = DashboardActivity.count*1000;
		}catch (Exception e){
			e.printStackTrace();
		}
		return count;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		if (positionOffset >= 0f && positionOffset <= 1f) {
			try {

				// If either fragment is not attached yet, the lookup throws and the catch only
				// prints it, leaving both scales unchanged.
				CarouselLinearLayout cur = getRootView(position);
				CarouselLinearLayout next = getRootView(position + 1);

				// The page being left shrinks as the next one grows. For example, an offset of 0.5
				// gives both pages 0.85.
				cur.setScaleBoth(BIG_SCALE - DIFF_SCALE * positionOffset);
				next.setScaleBoth(SMALL_SCALE + DIFF_SCALE * positionOffset);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onPageSelected(int position) {

	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	private CarouselLinearLayout getRootView(int position) {
		return (CarouselLinearLayout) this.fragmentManager.findFragmentByTag(this.getFragmentTag(position)).getView()
				.findViewById(R.id.root_container);
	}

	private String getFragmentTag(int position) {
		return "android:switcher:" + context.pager.getId() + ":" + position;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// The card is removed rather than kept detached, so that the adapter of a later reply makes
		// it again from that reply instead of showing this one's figures.
		fragmentManager.beginTransaction().remove((Fragment) object).commitNowAllowingStateLoss();
	}
}
