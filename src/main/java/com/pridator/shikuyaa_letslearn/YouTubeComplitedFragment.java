/*
 * Builds the Completed tab as a vertical list. Its adapter wraps YouTubeActivity.listComplited and
 * is stored in YouTubeActivity.complitedAdapter, so the activity's fetch callbacks and receiver
 * can notify it. It then requests a fresh Completed list. The host must be YouTubeActivity,
 * because getActivity is cast to it.
 */
package com.pridator.shikuyaa_letslearn;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class YouTubeComplitedFragment extends Fragment {
    RecyclerView rv;
    YouTubeActivity youTubeActivity;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view =  inflater.inflate(R.layout.fragment_you_tube_complited, container, false);
        youTubeActivity = (YouTubeActivity) getActivity();

        rv = (RecyclerView) view.findViewById(R.id.rvComplited);
        rv.setHasFixedSize(true);
        rv.setLayoutManager(new LinearLayoutManager(youTubeActivity));
        // Each new view replaces the static adapter, so later callbacks notify the adapter
        // attached to the newest RecyclerView.
        com.pridator.shikuyaa_letslearn.YouTubeActivity.complitedAdapter = new com.pridator.shikuyaa_letslearn.YouTubeComplitedAdapter(youTubeActivity,com.pridator.shikuyaa_letslearn.YouTubeActivity.listComplited);
        rv.setAdapter(com.pridator.shikuyaa_letslearn.YouTubeActivity.complitedAdapter);
        com.pridator.shikuyaa_letslearn.YouTubeActivity.complitedAdapter.notifyDataSetChanged();
        // Runs after the static adapter is set, because the reply callback notifies it.
        com.pridator.shikuyaa_letslearn.YouTubeActivity.getComplited();
        return view;
    }
}
