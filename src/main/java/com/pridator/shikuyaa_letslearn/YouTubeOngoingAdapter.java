/*
 * Binds ongoing live-lecture JSON records to list rows and opens a player when a row is tapped.
 * Each row shows date, name and description, plus a play or lock icon chosen from TYPE "F" or the
 * static YouTubeActivity.isCoursePaid flag. On tap, records with IS_VIMEO_PLAYER "Y" open
 * PlayComplitedVideoActivityNew directly. Other records open YouTubeLiveActivity only if they are
 * free or the course is paid, after the app subscribes to the lecture's messaging topic.
 */
package com.pridator.shikuyaa_letslearn;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.firebase.messaging.FirebaseMessaging;

import java.util.List;

import org.json.JSONObject;

public class  YouTubeOngoingAdapter extends RecyclerView.Adapter<YouTubeOngoingAdapter.MyViewHolderH> {
    /**
     * The list is kept by reference; the fragment passes the shared static list, so later changes
     * show up once the adapter is notified.
     */
    private List<JSONObject> boList ;
    Activity activity;

    Intent intent;
    UVModule uv;

    public class MyViewHolderH extends RecyclerView.ViewHolder {
        TextView tvDate,tvName,tvDescription;
        ImageView tvFree;
        LinearLayout cvSelect;


        public MyViewHolderH(View itemView) {
            super(itemView);
            tvDate=(TextView) itemView.findViewById(R.id.tvDate);
            tvName=(TextView) itemView.findViewById(R.id.tvTitle);
            tvDescription=(TextView) itemView.findViewById(R.id.tvDescription);
            tvFree=(ImageView) itemView.findViewById(R.id.tvFree);
            cvSelect=(LinearLayout) itemView.findViewById(R.id.llSelect);
        }
    }
    public YouTubeOngoingAdapter(Activity activity, List<JSONObject> boList) {
        this.boList = boList;
        this.activity=activity;
        uv=new UVModule(activity);
    }
    @Override
    public MyViewHolderH onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_ongoing, parent, false);
        return new MyViewHolderH(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolderH holder, int position) {
        // If a field is missing, getString throws and the catch skips the rest of this row's
        // binding, including its click listener, so the row is cleared first.
        final JSONObject bo = boList.get(position);
        holder.tvDate.setText("");
        holder.tvName.setText("");
        holder.tvDescription.setText("");
        holder.cvSelect.setOnClickListener(null);
        try {
            // The date text is uv.getD3 applied to START_DATE_TIME.
            holder.tvDate.setText(uv.getD3(bo.getString("START_DATE_TIME")));
            holder.tvName.setText(bo.getString("NAME"));
            holder.tvDescription.setText(bo.getString("DESCRIPTION"));

            // isCoursePaid is read at bind time, so if it changes, icons update only when rows are
            // bound again.
            if (bo.getString("TYPE").equals("F")|| YouTubeActivity.isCoursePaid) {
                holder.tvFree.setImageResource(R.drawable.play_arrow);
            }else{
                holder.tvFree.setImageResource(R.drawable.lock_white);
            }


            holder.cvSelect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Fields are read from the same JSONObject at tap time; a missing field or
                        // a non-integer ID goes to the outer catch, which shows a toast and opens
                        // nothing.
                        if(bo.getString("IS_VIMEO_PLAYER").equals("Y")){
                            // This branch skips the paid check, so Vimeo-flagged records open
                            // whatever their TYPE or isCoursePaid.
                            Intent intent =new Intent(activity, PlayComplitedVideoActivityNew.class);
                            intent.putExtra("key",bo.getString("VIDEO_KEY"));

                            intent.putExtra("lernerId",YouTubeActivity.lid);
                            intent.putExtra("liveId",""+bo.getInt("ID"));
                            activity. startActivity(intent);

                        }  else {


                            // Same rule as the icon: a record is locked unless its TYPE is "F" or
                            // the course is paid.
                            if(!YouTubeActivity.isCoursePaid&&!bo.getString("TYPE").equals("F")){

                                uv.showToast("This Live Lecture is only for paid course users.");
                            }else{

                                Intent intent;
                                intent = new Intent(activity, YouTubeLiveActivity.class);
                                intent.putExtra("isFrom", "O");
                                // Numbers are put as strings with "" +, so the receiving activity
                                // must read them as string extras.
                                intent.putExtra("liveSessionId", "" + bo.getInt("ID"));

                                intent.putExtra("userCount", "" + bo.getString("USER_COUNT"));
                                intent.putExtra("likeCount", "" + bo.getInt("LIKE_COUNT"));
                                intent.putExtra("DislikeCount", "" + bo.getInt("DISLIKE_COUNT"));
                                intent.putExtra("key", bo.getString("VIDEO_KEY"));
                                intent.putExtra("isHide", bo.getString("COMMENT_STATUS"));
                                try {
                                    // A failed subscription is ignored so the lecture still opens;
                                    // the topic is "Live-" plus the ID, for example "Live-42".
                                    FirebaseMessaging.getInstance().subscribeToTopic("Live-" + bo.getInt("ID"));
                                }catch (Exception e){

                                }
                                activity.startActivity(intent);
                            }
                        }
                    } catch (Exception e) {
                        uv.showToast("Unable to open this lecture.");
                    }
                }
            });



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
