/*
 * Renders wallet transactions, held as JSON objects, into row_wallet_tras rows for a RecyclerView.
 * The list is the caller's own instance, so new items appear once the caller changes it and calls
 * notifyDataSetChanged, and getItemCount reads its current size.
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

public class WalletBalanceAdapter extends RecyclerView.Adapter<WalletBalanceAdapter.MyViewHolderH> {

    private List<JSONObject> boList;
    UVModule uv;
    Intent intent;
    Activity activity;

    public WalletBalanceAdapter(Activity activity,List<JSONObject> boList) {
        this.boList = boList;this.activity=activity;
        uv=new UVModule(activity);
    }

    public class MyViewHolderH extends RecyclerView.ViewHolder{
        TextView tvDate,tvPerticuler,tvAmount;
        public MyViewHolderH(View view) {
            super(view);
            tvDate=(TextView) view.findViewById(R.id.tvDate);
            tvPerticuler=(TextView) view.findViewById(R.id.tvperticuter);
            tvAmount=(TextView) view.findViewById(R.id.tvAmount);

        }
    }

    @Override
    public WalletBalanceAdapter.MyViewHolderH onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_wallet_tras, parent, false);
        return new WalletBalanceAdapter.MyViewHolderH(itemView);
    }

    @Override
    public void onBindViewHolder(final WalletBalanceAdapter.MyViewHolderH holder, final int position) {
        // Fields are cleared first because rows are recycled. If a key such as AMOUNT is missing,
        // getString throws: the fields after it stay blank rather than showing an earlier row's
        // values, while fields already set keep theirs.
        final JSONObject bo = boList.get(position);
        holder.tvDate.setText("");
        holder.tvPerticuler.setText("");
        holder.tvAmount.setText("");

        try {
            holder.tvDate.setText(uv.getD1(bo.getString("DATE")));
            holder.tvPerticuler.setText(bo.getString("PERTICULAR"));
            holder.tvAmount.setText(bo.getString("AMOUNT"));
        } catch (Exception ex) {
            ex.toString();
        }


    }

    @Override
    public int getItemCount() {
        return boList.size();
    }

}
