/*
 * Binds each completed lecture, a JSONObject from the shared Completed list, to a row that shows
 * date, name, description and a play or lock icon. Tapping a row picks a destination from the
 * row's fields and the paid status held by YouTubeActivity: lectures with IS_VIMEO_PLAYER "Y" open
 * PlayComplitedVideoActivityNew, free or paid ones open YouTubeLiveActivity, and the rest get a
 * message. The row count equals the list size, so the list must only change together with a notify
 * call.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.firebase.messaging.FirebaseMessaging;

import java.util.List;

import org.json.JSONObject;

public class YouTubeComplitedAdapter extends RecyclerView.Adapter<com.pridator.shikuyaa_letslearn.YouTubeComplitedAdapter.MyViewHolderH> {

    /**
     * The same list object as YouTubeActivity.listComplited, so refills there show up after a
     * notify without passing in a new list.
     */
    private List<JSONObject> boList;
    Intent i;
    UVModule uv;
    Activity activity;

    public class MyViewHolderH extends RecyclerView.ViewHolder {
        TextView tvName,tvDescription,tvDate;
         ImageView tvFree;
          LinearLayout cvSelect;

        public MyViewHolderH(View view) {
            super(view);

            tvDate = (TextView) view.findViewById(R.id.tvDate);
            tvName = (TextView) view.findViewById(R.id.tvTitle);
            tvDescription = (TextView) view.findViewById(R.id.tvDescription);
            tvFree = (ImageView) view.findViewById(R.id.tvFree);
            cvSelect = (LinearLayout) view.findViewById(R.id.llSelect);
        }
    }


    public YouTubeComplitedAdapter(Activity activity,List<JSONObject> boList) {
        this.boList = boList;
        this.activity = activity;
        uv = new UVModule(activity);
    }

    @Override
    public com.pridator.shikuyaa_letslearn.YouTubeComplitedAdapter.MyViewHolderH onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_complited, parent, false);

        return new com.pridator.shikuyaa_letslearn.YouTubeComplitedAdapter.MyViewHolderH(itemView);
    }

    @Override
    public void onBindViewHolder(com.pridator.shikuyaa_letslearn.YouTubeComplitedAdapter.MyViewHolderH holder, int position) {
        // Rows are recycled, so the text and click listener are reset before binding. If any field
        // below is missing, getString throws, the rest is skipped, and the row stays blank and not
        // clickable.
        final JSONObject bo = boList.get(position);
        holder.tvDate.setText("");
        holder.tvName.setText("");
        holder.tvDescription.setText("");
        holder.cvSelect.setOnClickListener(null);
        try {
            holder.tvDate.setText(uv.getD3(bo.getString("START_DATE_TIME")));
        holder.tvName.setText(bo.getString("NAME"));
        holder.tvDescription.setText(bo.getString("DESCRIPTION"));
        // Play icon when the lecture TYPE is "F" or the course is paid, otherwise lock; the click
        // handler below checks the same two conditions.
        if(bo.getString("TYPE").equals("F") || YouTubeActivity.isCoursePaid)
            holder.tvFree.setImageResource(R.drawable.play_arrow);
        else
            holder.tvFree.setImageResource(R.drawable.lock_white);
        holder.cvSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Extras are read when the row is tapped, not when it is bound. A missing key
                    // lands in the catch below and shows a message instead of opening anything.
                    if(bo.getString("IS_VIMEO_PLAYER").equals("Y")) {
                        i= new Intent(activity,PlayComplitedVideoActivityNew.class);
                        i.putExtra("key",bo.getString("VIDEO_KEY"));
                        i.putExtra("lernerId",YouTubeActivity.lid);
                        i.putExtra("liveId",bo.getInt("ID")+"");
                        i.putExtra("isCompleted",true);
                        activity.startActivity(i);
                    }else if(YouTubeActivity.isCoursePaid || bo.getString("TYPE").equals("F")) {
                        i= new Intent(activity,YouTubeLiveActivity.class);
                        i.putExtra("isFrom","C");
                        i.putExtra("liveSessionId",bo.getInt("ID")+"");
                        i.putExtra("userCount",bo.getString("USER_COUNT"));
                        i.putExtra("likeCount",String.valueOf(bo.getInt("LIKE_COUNT")));
                        i.putExtra("DislikeCount",String.valueOf(bo.getInt("DISLIKE_COUNT")));
                        i.putExtra("key",bo.getString("VIDEO_KEY"));
                        i.putExtra("isHide",bo.getString("COMMENT_STATUS"));
                        try
                        {
                            // Subscribes to the lecture's topic; for example, ID 42 gives
                            // "Live-42". A failure is ignored so the screen still opens.
                            FirebaseMessaging.getInstance().subscribeToTopic("Live-"+bo.getInt("ID"));
                        } catch (Exception e) {}
                        activity.startActivity(i);
                    } else {
                        uv.showToast("This Completed Lecture is only for paid course users.");
                    }
                } catch (Exception e) {
                    uv.showToast("Unable to open this lecture.");
                }
            }
        });
        } catch (Exception e){Log.e("YouTubeComplitedAdapter", "Unable to bind lecture", e);}
    }

    @Override
    public int getItemCount() {
        return boList.size();
    }

}
