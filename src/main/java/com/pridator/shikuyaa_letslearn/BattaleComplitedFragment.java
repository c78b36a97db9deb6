/*
 * Builds the completed-battles tab. It inflates a vertical list and backs it with a
 * BattaleComplitedAdapter over the activity's shared static listComplited. It stores that adapter
 * in BattaleActivity's static field, and only after that calls getComplited().
 */
package com.pridator.shikuyaa_letslearn;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class BattaleComplitedFragment extends Fragment {
    RecyclerView rv;
    BattaleActivity battaleActivity;

    public BattaleComplitedFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_battale_complited, container, false);
        battaleActivity = (BattaleActivity) getActivity();
        rv = (RecyclerView) view.findViewById(R.id.rvBattale);
        rv.setHasFixedSize(true);
        rv.setLayoutManager(new LinearLayoutManager(battaleActivity));
        // A new adapter replaces the static one each time this view is created, so the static
        // field always points at the adapter of the newest view.
        BattaleActivity.complitedAdapter = new BattaleComplitedAdapter(battaleActivity, BattaleActivity.listComplited);
        rv.setAdapter(BattaleActivity.complitedAdapter);
        BattaleActivity.getComplited();
        return view;
    }
}
