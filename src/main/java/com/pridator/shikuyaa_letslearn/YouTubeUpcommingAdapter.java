/*
 * Binds upcoming live-lecture JSON records to list rows that show date, name, description and a
 * "Free" or "All" label; the rows have no click handling.
 */
package com.pridator.shikuyaa_letslearn;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import org.json.JSONObject;

public class  YouTubeUpcommingAdapter extends RecyclerView.Adapter<YouTubeUpcommingAdapter.MyViewHolderH> {
    private List<JSONObject> boList ;
    Activity activity;

    Intent intent;
    UVModule uv;

    public class MyViewHolderH extends RecyclerView.ViewHolder {
        TextView tvDate,tvName,tvDescription,tvFree;


        public MyViewHolderH(View itemView) {
            super(itemView);
            tvDate=(TextView) itemView.findViewById(R.id.tvDate);
            tvName=(TextView) itemView.findViewById(R.id.tvTitle);
            tvDescription=(TextView) itemView.findViewById(R.id.tvDescription);
            tvFree=(TextView) itemView.findViewById(R.id.tvFree);

        }
    }
    public YouTubeUpcommingAdapter(Activity activity, List<JSONObject> boList) {
        // The list is kept by reference; the fragment passes the shared static
        // YouTubeActivity.listUpcomming.
        this.boList = boList;
        this.activity=activity;
        uv=new UVModule(activity);
    }
    @Override
    public MyViewHolderH onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_upcomming, parent, false);
        return new MyViewHolderH(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolderH holder, int position) {
        // Views are cleared first because holders are recycled, so a row whose record is missing a
        // field never shows text left over from an earlier row.
        final JSONObject bo = boList.get(position);
        holder.tvDate.setText("");
        holder.tvName.setText("");
        holder.tvDescription.setText("");
        holder.tvFree.setText("");
        try {

            // If a field is missing, getString throws and the remaining views of this row stay
            // blank.
            holder.tvDate.setText(uv.getD3(bo.getString("START_DATE_TIME")));
            holder.tvName.setText(bo.getString("NAME"));
            holder.tvDescription.setText(bo.getString("DESCRIPTION"));

            String status=bo.getString("TYPE");
            // Only the exact value "F" shows "Free"; any other TYPE, including "f", shows "All".
            holder.tvFree.setText(status.equals("F")?"Free":"All");

        } catch (
                Exception e) {
            e.toString();
        }
    }

    @Override
    public int getItemCount() {
        return boList.size();
    }
}
