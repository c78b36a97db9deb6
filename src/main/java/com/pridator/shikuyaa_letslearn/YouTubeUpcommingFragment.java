/*
 * Shows the upcoming lectures list the same way as the ongoing fragment. Each view creation builds
 * a new YouTubeUpcommingAdapter over the static YouTubeActivity.listUpcomming, stores it in
 * YouTubeActivity.upcommingAdapter, draws it at once and then calls
 * YouTubeActivity.getUpcomming(). The host activity must be a YouTubeActivity, or the cast fails.
 */
package com.pridator.shikuyaa_letslearn;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class YouTubeUpcommingFragment extends Fragment {
    RecyclerView rv;
    YouTubeActivity youTubeActivity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v=inflater.inflate(R.layout.fragment_you_tube_upcomming, container, false);
        youTubeActivity=(YouTubeActivity) getActivity();

        rv=(RecyclerView) v.findViewById(R.id.rvUpcomming);
        rv.setHasFixedSize(true);
        rv.setLayoutManager(new LinearLayoutManager(youTubeActivity));

        YouTubeActivity.upcommingAdapter=new YouTubeUpcommingAdapter( youTubeActivity, YouTubeActivity.listUpcomming);
        rv.setAdapter(YouTubeActivity.upcommingAdapter);

        // Draws the list's current contents before getUpcomming runs.
        YouTubeActivity.upcommingAdapter.notifyDataSetChanged();
        YouTubeActivity.getUpcomming();

        return  v;
    }

}
