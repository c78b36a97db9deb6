/*
 * Shows the ongoing lectures list. Each time its view is created it builds a new
 * YouTubeOngoingAdapter over the shared static YouTubeActivity.listOngoing, stores it in the
 * static YouTubeActivity.ongoingAdapter and calls YouTubeActivity.getOngoing(). It must be hosted
 * by YouTubeActivity, because getActivity() is cast to that type.
 */
package com.pridator.shikuyaa_letslearn;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class YouTubeOngoingFragment extends Fragment {
    RecyclerView rv;
    YouTubeActivity youTubeActivity;
     UVModule uv;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v=inflater.inflate(R.layout.fragment_you_tube_ongoing, container, false);
        youTubeActivity=(YouTubeActivity) getActivity();
        uv=new UVModule(youTubeActivity);
        rv=(RecyclerView) v.findViewById(R.id.rvOngpong);
        rv.setHasFixedSize(true);
        rv.setLayoutManager(new LinearLayoutManager(youTubeActivity));

        YouTubeActivity.ongoingAdapter=new YouTubeOngoingAdapter( youTubeActivity, YouTubeActivity.listOngoing);
        rv.setAdapter(YouTubeActivity.ongoingAdapter);

        // Draws whatever the list already holds, before getOngoing runs.
        YouTubeActivity.ongoingAdapter.notifyDataSetChanged();
        YouTubeActivity.getOngoing();

        return  v;
    }

}
