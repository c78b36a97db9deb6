package com.pridator.shikuyaa_letslearn;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * The live chat of YouTubeLiveActivity.
 */
public class ChatAppMsgAdapter extends RecyclerView.Adapter<ChatAppMsgAdapter.MyViewHolder> {

    YouTubeLiveActivity activity;
    OnLoadMoreListener onLoadMoreListener;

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
    }

    @Override
    public int getItemCount() {
        return activity.list.size();
    }

    static class MyViewHolder extends RecyclerView.ViewHolder {
        MyViewHolder(View itemView) {
            super(itemView);
        }
    }
}
