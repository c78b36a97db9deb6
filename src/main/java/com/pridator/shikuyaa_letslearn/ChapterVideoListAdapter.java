/*
 * Binds each video JSON object in the activity's list to a row_video card showing title,
 * description, duration, watch progress, a play or lock background and a bookmark icon. Tapping a
 * card opens YouTubeLiveActivity_video when the video is free or the course is paid, and otherwise
 * shows a buy-now popup built once in the constructor. The bookmark icon flips IS_IMPORTANT in the
 * row's own JSON object and sends the new value through setBooked. The list belongs to
 * ChapterVideoListActivity, which refills it and calls notifyDataSetChanged.
 */
package com.pridator.shikuyaa_letslearn;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import org.json.JSONObject;

public class ChapterVideoListAdapter extends RecyclerView.Adapter<ChapterVideoListAdapter.MyViewHolderH> {
    private List<JSONObject> list;
    String chapterId = "";
    ChapterVideoListActivity activity;
    UVModule uv;
    /**
     * Assigned in every view holder constructor, so it holds the "ll" view of the row created most
     * recently. The buy-now popup is anchored on it.
     */
    LinearLayout ll;
    TextView btnCancle, btnOk, title, msg;
    LayoutInflater inflater;
    View customView;
    PopupWindow popupWindow;
    
    /**
     * Throws ClassCastException unless activity is a ChapterVideoListActivity. The popup is
     * inflated once here and reused for every locked row.
     */
    public ChapterVideoListAdapter(Activity activity, List<JSONObject> list, String chapterId) {
        this.list = list;
        this.activity = (ChapterVideoListActivity) activity;
        this.chapterId = chapterId;
        uv = new UVModule(activity);

        inflater = (LayoutInflater) activity.
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        customView = inflater.inflate(R.layout.popup_text_otp, null);
        popupWindow = new PopupWindow(
                customView,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                false
        );
        if (Build.VERSION.SDK_INT >= 21) {
            popupWindow.setElevation(5.0f);
        }
    }

    @Override
    public MyViewHolderH onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_video, parent, false);
        return new MyViewHolderH(v);
    }

    @Override
    public void onBindViewHolder(final MyViewHolderH holder, int position) {
        // Captured as final so the listeners below change the same object the list holds. A
        // bookmark toggle therefore survives rebinding and scrolling.
        final JSONObject jo = list.get(position);

        // A missing or mistyped key throws to the outer catch, which skips the rest of this row's
        // binding, including its icons and click listeners.
        try {
            holder.tvTitle.setText(jo.getString("VIDEO_NAME"));
            holder.tvDescription.setText(jo.getString("VIDEO_DESCRIPTION"));

            try {
                // VIDEO_DURATION is in seconds, as a string. For example, 125 gives "2:05" because
                // seconds are zero-padded. A value that is not numeric leaves the text
                // unchanged.
                int ti = Integer.parseInt(jo.getString("VIDEO_DURATION"));
                int m = ti / 60;
                int s = ti % 60;

                holder.tvDuration.setText(m + ":" + (s < 10 ? "0" : "") + s);
            } catch (Exception e) {
            }

            // A completed video shows 100. SECONDS of 0 shows 0. Otherwise the bar shows SECONDS /
            // VIDEO_DURATION * 100, truncated: 90 of 360 seconds gives 25. If either value fails
            // to parse, sec stays 0 and the bar ends at 0.
            if (jo.getString("IS_COMPLETED").equals("Y")) {
                holder.pbProgress.setProgress(100);
            } else {
                if (jo.getInt("SECONDS") == 0) {
                    holder.pbProgress.setProgress(0);
                } else {
                    holder.pbProgress.setProgress(100);
                    float sec = 0;
                    try {
                        float total = Float.parseFloat(jo.getString("VIDEO_DURATION"));
                        float completed = Float.parseFloat(jo.getString("SECONDS"));
                        sec = (completed / total) * 100;
                    } catch (Exception e) {
                    }
                    holder.pbProgress.setProgress((int) sec);
                }
            }
            
            // The same test is repeated in the click listener, so the lock shown here matches what
            // a tap does unless isCoursePaid changes in between.
            if (jo.getString("IS_FREE").equals("Y") || DashboardActivity.isCoursePaid) {
                holder.rvImage.setBackgroundResource(R.drawable.play_video_new);
            } else {
                holder.rvImage.setBackgroundResource(R.drawable.lock_video_new);
            }

            if (jo.getString("IS_IMPORTANT").equals("Y")) {
                holder.ivBookmark.setImageResource(R.drawable.bookmarked);
            } else {
                holder.ivBookmark.setImageResource(R.drawable.bookmark);
            }

            holder.cv_select.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        String name = "" + jo.getString("VIDEO_NAME");
                        // isCoursePaid is read at tap time, not at bind time.
                        if (jo.getString("IS_FREE").equals("Y") || DashboardActivity.isCoursePaid) {
                            if (uv.checkInternet(activity)) {
                                Intent i = new Intent(activity, YouTubeLiveActivity_video.class);
                                // ID and SECONDS are passed as strings. SECONDS is the point the
                                // player receives, read from this row's JSON.
                                i.putExtra("id", "" + jo.getInt("ID"));
                                i.putExtra("key", jo.getString("VIDEO_URL_KEY"));
                                i.putExtra("seconds", "" + jo.getInt("SECONDS"));
                                i.putExtra("name", jo.getString("VIDEO_NAME"));
                                activity.startActivity(i);
                            } else {
                                uv.showToast("No Internet Connection.");
                            }
                        } else {
                            viewBuyNowPopup("This Video Is Not free, Please buy the course.", "Buy Course", name);
                        }
                    } catch (Exception e) {
                        uv.showToast(e.toString());
                    }
                }
            });

            // The icon and the JSON flag change at once, without waiting for the server reply.
            holder.ivBookmark.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        if (jo.getString("IS_IMPORTANT").equals("Y")) {
                            setBooked("" + jo.getInt("ID"), "N");
                            jo.put("IS_IMPORTANT", "N");
                            holder.ivBookmark.setImageResource(R.drawable.bookmark);
                        } else {
                            setBooked("" + jo.getInt("ID"), "Y");
                            jo.put("IS_IMPORTANT", "Y");
                            holder.ivBookmark.setImageResource(R.drawable.bookmarked);
                        }
                    } catch (Exception e) {
                    }
                }
            });

        } catch (Exception ex) {
            ex.toString();
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Looks up the row's views once per holder. Its constructor also writes the adapter's ll
     * field.
     */
    public class MyViewHolderH extends RecyclerView.ViewHolder {
        TextView tvTitle, tvDescription, tvDuration;
        ImageView ivIcon, ivBookmark;
        CardView cv_select;
        ProgressBar pbProgress;
        RelativeLayout rvImage;

        public MyViewHolderH(View view) {
            super(view);
            tvTitle = (TextView) view.findViewById(R.id.tvTitle);
            tvDescription = (TextView) view.findViewById(R.id.tvDescription);
            // ivIcon is looked up but nothing in onBindViewHolder sets it.
            ivIcon = (ImageView) view.findViewById(R.id.ivIcon);
            cv_select = (CardView) view.findViewById(R.id.cv_select);
            pbProgress = (ProgressBar) view.findViewById(R.id.pb_progress);
            ivBookmark = (ImageView) view.findViewById(R.id.ivBookmark);
            tvDuration = (TextView) view.findViewById(R.id.tvDuration);
            rvImage = (RelativeLayout) view.findViewById(R.id.rvImage);
            ll = (LinearLayout) view.findViewById(R.id.ll);
        }
    }

    /**
     * Same flow as the activity's viewBuyNowPopup, but on this adapter's own popup, anchored on
     * the most recent row's ll.
     */
    public void viewBuyNowPopup(String massage, String buttonTitle, String name) {
        btnCancle = (TextView) customView.findViewById(R.id.btn_resendOtp);
        btnOk = (TextView) customView.findViewById(R.id.btn_checkOtp);
        title = (TextView) customView.findViewById(R.id.my_textview);
        msg = (TextView) customView.findViewById(R.id.tv_message);
        msg.setText(massage);
        title.setText(buttonTitle);
        btnCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
            }
        });
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DashboardActivity.buyNow();
                popupWindow.dismiss();
            }
        });

        popupWindow.setOutsideTouchable(false);
        popupWindow.setFocusable(true);
        popupWindow.showAtLocation(ll, Gravity.FILL, 0, 0);
    }

    /**
     * Sends the video id and the new flag to markVideoIsImportant. A toast appears only when
     * marking "Y". The reply text is not examined, so the row keeps its toggled state whatever the
     * server returns.
     */
    public void setBooked(String videoId, final String isImportant) {
        WebService ws = new WebService(activity.getBaseContext());
        ws.params = new String[][]{
                {"id", videoId},
                {"isImportant", isImportant}};
        ws.getString("markVideoIsImportant", new VolleyCallback() {
            @Override
            public void onSuccess(String result) {
                if (isImportant.equals("Y")) {
                    uv.showToast("Bookmarked");
                }
            }
        });
    }
}
