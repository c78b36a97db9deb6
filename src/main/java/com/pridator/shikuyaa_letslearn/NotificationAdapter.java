/*
 * Binds a list of notification JSON objects to rows of row_notification and uses each row's TYPE
 * code to pick which media control is shown. Each bind reads TITLE, DESCRIPTION,
 * CREATED_MODIFIED_DATE, TYPE and URL from the row's object. Tapping the video control or the
 * document button starts LoadDocActivity, or MatpoResultActivity for link rows, and passes the URL
 * in the intent. The list is held by reference, and lid is used only to fill the student
 * placeholder in link URLs.
 */
package com.pridator.shikuyaa_letslearn;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.MyViewHolderH> {
    UVModule uv;
    /**
     * Text put in place of every "$STUDENT_ID$" in a link row's URL when that row's button is
     * tapped.
     */
    String lid;
    private List<JSONObject> list;
    Activity activity;

    /**
     * Caches the views of one row, found once when the row is inflated, so each rebind only sets
     * their text, visibility and listeners.
     */
    public class MyViewHolderH extends RecyclerView.ViewHolder {
        TextView tvTitle, tvDate, tvDescription;
        ImageView ivImage,ivVideo;
        Button ivDoc;

        public MyViewHolderH(View view) {
            super(view);
            tvTitle = (TextView) view.findViewById(R.id.tvTitle);
            tvDate = (TextView) view.findViewById(R.id.tvDate);
            tvDescription = (TextView) view.findViewById(R.id.tv_description);
            ivImage = (ImageView) view.findViewById(R.id.iv_image);
            ivVideo = (ImageView) view.findViewById(R.id.ivVideo);
            ivDoc = (Button) view.findViewById(R.id.ivDoc);
        }
    }


    /**
     * The list is kept by reference, so its size and contents at bind time decide what is shown.
     */
    public NotificationAdapter(Activity activity, List<JSONObject> list, String lid) {
        this.list = list;
        this.activity = activity;
        this.lid=lid;
        uv = new UVModule(activity);
    }

    @Override
    public MyViewHolderH onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with the parent so the row gets its layout params, but not attached, because
        // RecyclerView attaches the row itself.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_notification, parent, false);

        return new MyViewHolderH(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolderH holder, int position) {
        // Final so the click listeners made below capture this row's object; each rebind replaces
        // them with listeners that capture the new row's object.
        final JSONObject js = list.get(position);
        // Any exception, such as a missing key, ends the bind at that point, and views not yet set
        // keep what they showed for their previous row.
        try {
            holder.tvTitle.setText(js.getString("TITLE"));
            holder.tvDescription.setText(js.getString("DESCRIPTION"));
            // Every '-' is removed from the stored date text before it is passed to
            // uv.getDateFromTimestamp, and the returned text is shown.
            holder.tvDate.setText(uv.getDateFromTimestamp(js.getString("CREATED_MODIFIED_DATE").replace("-", "")));
            if (js.getString("TYPE").equals("T")) {
                holder.ivDoc.setVisibility(View.GONE);
                holder.ivVideo.setVisibility(View.GONE);
                holder.ivImage.setVisibility(View.GONE);
            } else if (js.getString("TYPE").equals("V")) {
                holder.ivDoc.setVisibility(View.GONE);
                holder.ivVideo.setVisibility(View.VISIBLE);
                holder.ivImage.setVisibility(View.GONE);
            } else if(js.getString("TYPE").equals("I")){
                holder.ivDoc.setVisibility(View.GONE);
                holder.ivVideo.setVisibility(View.GONE);
                holder.ivImage.setVisibility(View.VISIBLE);
                try{
                    // An empty URL is replaced by a fixed non-empty address before loading. A
                    // failed load shows the error drawable, and any exception here is ignored so
                    // the listeners below are still attached.
                    Picasso.with(activity.getBaseContext()).load((js.getString("URL").equals("") ? "http://www.google.com" : js.getString("URL"))).error(R.drawable.error).into(holder.ivImage);

                }catch (Exception e){

                }
            } else if(js.getString("TYPE").equals("L")){
                holder.ivDoc.setVisibility(View.VISIBLE);
                holder.ivVideo.setVisibility(View.GONE);
                holder.ivImage.setVisibility(View.GONE);
            } else {
                holder.ivDoc.setVisibility(View.VISIBLE);
                holder.ivVideo.setVisibility(View.GONE);
                holder.ivImage.setVisibility(View.GONE);
            }

            // Attached on every bind, even when the button is hidden, so a tap always reads the
            // current row's object.
            holder.ivDoc.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        if(js.getString("TYPE").equals("L")){
                            Intent intent = new Intent(activity, MatpoResultActivity.class);
                            // For example, with lid "42", a URL ending in id=$STUDENT_ID$ is sent
                            // as one ending in id=42.
                            intent.putExtra("link",js.getString("URL").replace("$STUDENT_ID$",lid));
                            activity.startActivity(intent);
                        }else{
                            try {
                                Intent intent = new Intent(activity, LoadDocActivity.class);
                                intent.putExtra("url", js.getString("URL"));
                                // Type "D" tells LoadDocActivity this is a document, as opposed to
                                // "V" for the video listener below.
                                intent.putExtra("type", "D");
                                activity.startActivity(intent);
                            } catch (Exception e) {

                            }
                        }
                    } catch (JSONException e) {

                        e.printStackTrace();
                    }

                }
            });

            holder.ivVideo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        Intent intent = new Intent(activity, LoadDocActivity.class);
                        intent.putExtra("url", js.getString("URL"));
                        intent.putExtra("type", "V");
                        activity.startActivity(intent);
                    } catch (Exception e) {

                    }

                }
            });
        } catch (Exception e) {

        }
    }

    @Override
    public int getItemCount() {

        return list.size();
    }

}
