/*
 * Feeds a grid of question numbers with one cell per TestQuestion in arr, each inflated from
 * grid_menu and labeled with its position plus one. Cells are recycled through a ViewHolder kept
 * in the view tag.
 */
package com.pridator.shikuyaa_letslearn;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

public class CustomAdapter extends BaseAdapter {
   private Context context;
   /**
    * The cell count comes from this list's size on each call, so changes need a data-change
    * notification to show.
    */
   public  List<TestQuestion> arr;
    private LayoutInflater layoutinflater;
    Activity activity;

    public CustomAdapter(Activity activity,List<TestQuestion> arr) {
        this.activity = activity;
        context = activity.getBaseContext();
        layoutinflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.arr = arr;
    }

    @Override
    public int getCount() {
        return arr.size();
    }

    /**
     * Returns the position, boxed as an Integer, not the TestQuestion, so callers must index arr
     * themselves.
     */
    @Override
    public Object getItem(int position) {
        return  position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        // The holder is created and tagged only when a new cell is inflated; recycled cells reuse
        // it to skip findViewById.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = layoutinflater.inflate(R.layout.grid_menu, parent, false);
            holder.name = (TextView) convertView.findViewById(R.id.tv_text);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Each cell shows its one-based question number.
        holder.name.setText(String.valueOf(position + 1));


        return convertView;
    }

    static class ViewHolder {
        TextView name;
    }

}
