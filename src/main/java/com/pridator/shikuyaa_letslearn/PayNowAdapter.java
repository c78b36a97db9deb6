/*
 * Shows cart items from a list of JSON objects as read-only rows: it picks an icon by ITEM_TYPE
 * and shows ITEM_NAME and ITEM_PRICE. getTotal sums the prices. The list is held by reference, so
 * both the rows and the total follow its current contents.
 */
package com.pridator.shikuyaa_letslearn;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import org.json.JSONObject;

public class PayNowAdapter extends RecyclerView.Adapter<PayNowAdapter.MyViewHolderH> {
    private static final String TAG = "RPAY";
    UVModule uv;
    private List<JSONObject> boList;
    Activity activity;
    Intent intent;

    public class MyViewHolderH extends RecyclerView.ViewHolder {
        TextView tvTitle, tvPrice;
        ImageView ivDelete,ivNinja;

        public MyViewHolderH(View view) {
            super(view);
            tvTitle = (TextView) view.findViewById(R.id.tvName);
            tvPrice = (TextView) view.findViewById(R.id.tvTotal);
            ivDelete = (ImageView) view.findViewById(R.id.ivDelete);
            ivNinja = (ImageView) view.findViewById(R.id.ivNinja);
        }
    }


    public PayNowAdapter(Activity activity, List<JSONObject> layouts) {
        this.boList = layouts;
        this.activity = activity;
        uv = new UVModule(activity);
    }

    @Override
    public MyViewHolderH onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_cart, parent, false);

        return new MyViewHolderH(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolderH holder, int position) {
        // Icon and texts are cleared first, so a recycled row whose object lacks a key shows
        // blanks instead of the previous item.
        JSONObject js = boList.get(position);
        holder.ivNinja.setImageDrawable(null);
        holder.tvTitle.setText("");
        holder.tvPrice.setText("");
        try {
            // Prefix match: an ITEM_TYPE starting with COURSE gets the ninja image, one starting
            // with PROMO_CODE gets the voucher, and any other gets the exam icon.
            if(js.getString("ITEM_TYPE").startsWith("COURSE")){
                holder.ivNinja.setImageResource(R.drawable.ninja_image);
            }else if(js.getString("ITEM_TYPE").startsWith("PROMO_CODE")){
                holder.ivNinja.setImageResource(R.drawable.voucher);
            }else{
                holder.ivNinja.setImageResource(R.drawable.exam);
            }
            holder.tvTitle.setText(js.getString("ITEM_NAME"));
            // The double is shown in Java's default text form, so a price of 499 appears as 499.0.
            holder.tvPrice.setText(js.getDouble("ITEM_PRICE") + "");
            // Reached only when every key was read; a row that failed earlier keeps whatever
            // visibility its delete icon already had.
            holder.ivDelete.setVisibility(View.GONE);
        } catch (Exception e) {

            Log.w(TAG, e.toString());
        }
    }


    @Override
    public int getItemCount() {

        return boList.size();
    }


    /**
     * Adds each ITEM_PRICE as a float and skips items without a readable price. Prices 100 and
     * 49.5 give 149.5, and an empty list gives 0.
     */
    public float getTotal() {
        float f = 0;
        for (int g = 0; g < boList.size(); g++) {
            try {
                // The double is turned into text and then parsed as a float, so any precision
                // beyond float's is lost.
                f = f + Float.parseFloat(boList.get(g).getDouble("ITEM_PRICE") + "");
            } catch (Exception e) {

            }
        }
        return f;
    }
}
