/*
 * Binds each JSON comment in the activity's list to a row that shows either the left or the right
 * bubble. It picks the side by comparing the comment's LEARNER_ID with YouTubeActivity.lid. The
 * adapter keeps no copy of the data and reads activity.list on every bind and count, so whoever
 * changes that list must notify the adapter. Binding position 0 fires the load-more listener, and
 * loadedBelowId remembers which top comment already fired it.
 */
package com.pridator.shikuyaa_letslearn;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.json.JSONObject;

/**
 * The live chat of YouTubeLiveActivity, drawn from the activity's own list (oldest first): the
 * learner's own comments on the right, the others' on the left. Showing the oldest comment asks
 * the listener for older ones, once per oldest comment.
 */
public class ChatAppMsgAdapter extends RecyclerView.Adapter<ChatAppMsgAdapter.MyViewHolder> {

    YouTubeLiveActivity activity;
    OnLoadMoreListener onLoadMoreListener;
    /**
     * -1 until the first request, then the ID of the top comment that last triggered onLoadMore.
     */
    int loadedBelowId = -1;

    public ChatAppMsgAdapter(YouTubeLiveActivity activity) {
        this.activity = activity;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_chat_msg, parent, false));
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        JSONObject cmt = activity.list.get(position);
        try {
            // The int ID is turned into text so it can be compared with lid, e.g. 42 becomes "42".
            // A missing key throws into the empty catch and leaves the views as the recycled row
            // had them.
            boolean own = ("" + cmt.getInt("LEARNER_ID")).equals(YouTubeActivity.lid);
            holder.llLeft.setVisibility(own ? View.GONE : View.VISIBLE);
            holder.llRight.setVisibility(own ? View.VISIBLE : View.GONE);
            (own ? holder.tvRightName : holder.tvLeftName).setText(cmt.getString("LEARNER_NAME"));
            (own ? holder.tvRightMsg : holder.tvLeftMsg).setText(cmt.getString("COMMENT"));

            // Fires only for a new top ID. After older comments are put in front, the new top row
            // has a different ID and can ask for the next page, while scrolling back to the same
            // top row asks nothing.
            if (position == 0 && onLoadMoreListener != null && cmt.getInt("ID") != loadedBelowId) {
                loadedBelowId = cmt.getInt("ID");
                onLoadMoreListener.onLoadMore();
            }
        } catch (Exception e) {
        }
    }

    @Override
    public int getItemCount() {
        return activity.list.size();
    }

    static class MyViewHolder extends RecyclerView.ViewHolder {
        LinearLayout llLeft, llRight;
        TextView tvLeftName, tvLeftMsg, tvRightName, tvRightMsg;

        MyViewHolder(View itemView) {
            super(itemView);
            llLeft = itemView.findViewById(R.id.llLeft);
            llRight = itemView.findViewById(R.id.llRight);
            tvLeftName = itemView.findViewById(R.id.tvLeftName);
            tvLeftMsg = itemView.findViewById(R.id.tvLeftMsg);
            tvRightName = itemView.findViewById(R.id.tvRightName);
            tvRightMsg = itemView.findViewById(R.id.tvRightMsg);
        }
    }
}
