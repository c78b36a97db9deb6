/*
 * Binds completed battles, held as JSON objects, into rows that show the battle's details, a
 * countdown to its result time and a leaderboard that can be toggled. Each row holder owns a
 * CountDownTimer, a pool list and a nested poolAdapter over that list. getRvData refills the list
 * from the getPoolWinners service and copies the current learner's own entry into the row's
 * summary fields. Every holder created is kept in holders so destroy can cancel running timers.
 * The constructor casts its activity to BattaleActivity, which a row may later finish.
 */
package com.pridator.shikuyaa_letslearn;

import android.app.Activity;
import android.content.Intent;
import android.os.CountDownTimer;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BattaleComplitedAdapter extends RecyclerView.Adapter<BattaleComplitedAdapter.MyViewHolderH> {
    private List<JSONObject> boList;
    UVModule uv;
    BattaleActivity activity;
    Intent intent;

    /**
     * Holders are added on creation and kept for the adapter's lifetime; destroy walks them to
     * stop timers that would otherwise keep ticking.
     */
    private final List<MyViewHolderH> holders = new ArrayList<>();

    public void destroy() {
        for (MyViewHolderH h : holders) {
            if (h.CombatRemainingTimer != null) {
                h.CombatRemainingTimer.cancel();
            }
        }
    }


    public class MyViewHolderH extends RecyclerView.ViewHolder {
        TextView tvName, tvRemainingTime, tvDescription, tvParticipants, tvMaxParticipents, tvNoOfQue, tvTotalTime;
        RecyclerView rvPool;
        TextView llPool;
        LinearLayout rlPool;
        ProgressBar progressBar;
        TextView tvRank, tvLearName, tvMarks, tvAmount;
        poolAdapter adapter;
        /**
         * Counts down to the result time of the battle currently bound; a new timer replaces it on
         * each bind.
         */
        CountDownTimer CombatRemainingTimer;
        /**
         * Backing list of this holder's poolAdapter. getRvData clears and refills this same
         * object, so the nested adapter sees the new data.
         */
        List<JSONObject> poolList = new ArrayList<>();

        public MyViewHolderH(View view) {
            super(view);
            tvName = (TextView) view.findViewById(R.id.tvName);
            tvRemainingTime = (TextView) view.findViewById(R.id.tvRemainingTime);
            tvDescription = (TextView) view.findViewById(R.id.tvDescription);
            tvParticipants = (TextView) view.findViewById(R.id.tvParticipants);
            tvMaxParticipents = (TextView) view.findViewById(R.id.tvMaxParticipents);
            tvNoOfQue = (TextView) view.findViewById(R.id.tvNoOfQue);
            tvTotalTime = (TextView) view.findViewById(R.id.tvTotalTime);
            rvPool = (RecyclerView) view.findViewById(R.id.rvPool);
            llPool = (TextView) view.findViewById(R.id.llPool);
            rlPool = (LinearLayout) view.findViewById(R.id.rlPool);
            progressBar = (ProgressBar) view.findViewById(R.id.pb_progress);
            tvRank = (TextView) view.findViewById(R.id.tvRank);
            tvLearName = (TextView) view.findViewById(R.id.tvLearnerName);
            tvMarks = (TextView) view.findViewById(R.id.tvMarks);
            tvAmount = (TextView) view.findViewById(R.id.tvAmount);
        }
    }


    public BattaleComplitedAdapter(Activity activity, List<JSONObject> moviesList) {
        this.boList = moviesList;
        this.activity = (BattaleActivity) activity;
        uv = new UVModule(activity);
    }

    @Override
    public MyViewHolderH onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_complited_combat, parent, false);

        MyViewHolderH holder = new MyViewHolderH(itemView);
        holders.add(holder);
        return holder;
    }

    @Override
    public void onBindViewHolder(final MyViewHolderH holder, int position) {
        final JSONObject pojo = boList.get(position);

        try {

            // Rows are recycled, so the previous battle's timer, click listener, open leaderboard,
            // pool data and summary values are reset before the new battle is shown.
            if (holder.CombatRemainingTimer != null)
                holder.CombatRemainingTimer.cancel();
            holder.llPool.setOnClickListener(null);
            holder.rlPool.setVisibility(View.GONE);
            holder.poolList.clear();
            holder.tvRank.setText("-");
            holder.tvLearName.setText("-");
            holder.tvMarks.setText("-");
            holder.tvAmount.setText("-");
            // From here on, any missing field throws into the outer catch and leaves the rest of
            // this row unbound.
            holder.tvName.setText(pojo.getString("NAME"));
            holder.tvDescription.setText(pojo.getString("DESCRIPTION"));
            holder.tvNoOfQue.setText(pojo.getString("NO_OF_QUESTIONS"));
            holder.tvRemainingTime.setText(uv.getD4(pojo.getString("COMBAT_START_TIME")));

            // Splits the duration into hours, minutes and seconds; 3725 seconds gives 1, 2 and 5
            // and shows " 01:02:05".
            int seconds = Integer.parseInt(pojo.getString("TIME_IN_SECONDS"));
            int s = seconds % 60;
            int m = (seconds / 60) % 60;
            int h = (seconds / 60) / 60;
            holder.tvTotalTime.setText(" " + twoDigit(h) + ":" + twoDigit(m) + ":" + twoDigit(s));

            holder.tvMaxParticipents.setText("Max " + pojo.getString("MAX_PARTICIPANTS"));
            holder.tvParticipants.setText("Participants " + pojo.getString("ENROLLED_PARTICIPANTS"));

            // Parsed separately, so a non-numeric count leaves the bar as it was and the rest of
            // the row still binds.
            try {
                holder.progressBar.setMax(Integer.parseInt(pojo.getString("MAX_PARTICIPANTS")));
                holder.progressBar.setProgress(Integer.parseInt(pojo.getString("ENROLLED_PARTICIPANTS")));
            } catch (Exception e) {
            }


            // A T between date and time is replaced with a space to fit the pattern. The value is
            // parsed in the device's default time zone.
            String combatEndTime = pojo.getString("RESULT_DECLARATION_TIME");
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date combatEndDate = dateFormat.parse(combatEndTime.replace("T", " "));
            long combatEndTimeInMilliSeconds = combatEndDate.getTime();

            try {
                // Remaining time is measured against TimerService.mCalendar rather than the system
                // clock. A positive value starts a one-second countdown, a negative one shows
                // Leaderboard at once, and exactly zero leaves the label untouched.
                long remaningTime = (combatEndTimeInMilliSeconds - TimerService.mCalendar.getTimeInMillis());
                if (remaningTime > 0) {
                    if (holder.CombatRemainingTimer != null)
                        holder.CombatRemainingTimer.cancel();
                    holder.CombatRemainingTimer = new CountDownTimer(remaningTime, 1000) {
                        public void onTick(long millisUntilFinished) {
                            // 3,725,000 ms left shows (01:02:05). Hours are not wrapped, so more
                            // than a day left shows a count above 24.
                            long hr = (millisUntilFinished / 1000) / 3600;
                            long mi = ((millisUntilFinished / 1000) / 60) % 60;
                            long s = (millisUntilFinished / 1000) % 60;
                            holder.llPool.setText("Result Declared in (" + twoDigit(hr) + ":" + twoDigit(mi) + ":" + twoDigit(s) + ")");
                        }

                        @Override
                        public void onFinish() {
                            try {
                                holder.llPool.setText("Leaderboard");
                            } catch (Exception e) {
                            }
                        }
                    }.start();
                } else if (remaningTime < 0) {
                    holder.llPool.setText("Leaderboard");
                }
            } catch (Exception e) {
            }


            // The label doubles as state. Only when it reads Leaderboard, after the result time,
            // does a tap toggle the pool panel, and each opening fetches the winners again.
            holder.llPool.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (holder.llPool.getText().toString().equals("CLOSE")) {
                        activity.finish();
                        return;
                    }
                    if (!uv.checkInternet(activity)) {
                        uv.showToast("No Internet Connection.");
                        return;
                    }

                    if (holder.llPool.getText().toString().equals("Leaderboard")) {
                        if (holder.rlPool.getVisibility() == View.VISIBLE) {
                            holder.rlPool.setVisibility(View.GONE);
                        } else {
                            holder.rlPool.setVisibility(View.VISIBLE);
                            try {
                                getRvData(holder.tvRank, holder.tvLearName, holder.tvMarks, holder.tvAmount,
                                        holder.poolList, holder.adapter, pojo.getInt("ID") + "");
                            } catch (Exception e) {
                            }
                        }
                    }
                }
            });

            // The nested list gets a new LinearLayoutManager on each bind. Its adapter is created
            // once per holder over holder.poolList and then reused.
            holder.rvPool.setHasFixedSize(true);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
            holder.rvPool.setLayoutManager(linearLayoutManager);

            if (holder.adapter == null) {
                holder.adapter = new poolAdapter(holder.poolList);
            }
            holder.rvPool.setAdapter(holder.adapter);


        } catch (Exception e) {
        }

    }

    /**
     * Pads to at least two digits: 5 becomes 05 and 123 stays 123. The int overload below does the
     * same.
     */
    public String twoDigit(long s) {
        DecimalFormat decimalFormat = new DecimalFormat("00");
        return decimalFormat.format(s);
    }

    public String twoDigit(int s) {
        DecimalFormat decimalFormat = new DecimalFormat("00");
        return decimalFormat.format(s);
    }


    /**
     * Lists the winners of one battle, one row per JSON object in the list it shares with its
     * holder.
     */
    public class poolAdapter extends RecyclerView.Adapter<poolAdapter.MyViewHolderH> {
        private List<JSONObject> poolList;

        public class MyViewHolderH extends RecyclerView.ViewHolder {
            TextView tvRank, tvName, tvMarks, tvAmount;
            LinearLayout ll;

            public MyViewHolderH(View view) {
                super(view);
                tvRank = (TextView) view.findViewById(R.id.tvRank);
                tvName = (TextView) view.findViewById(R.id.tvName);
                tvMarks = (TextView) view.findViewById(R.id.tvMarks);
                tvAmount = (TextView) view.findViewById(R.id.tvAmount);
                ll = (LinearLayout) view.findViewById(R.id.llLayout);
            }
        }


        public poolAdapter(List<JSONObject> moviesList) {
            this.poolList = moviesList;
        }

        @Override
        public MyViewHolderH onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.row_pool_complited, parent, false);

            return new MyViewHolderH(itemView);
        }

        @Override
        public void onBindViewHolder(MyViewHolderH holder, int position) {
            final JSONObject pojo = poolList.get(position);
            try {
                holder.tvRank.setText("# " + pojo.getString("RANK"));
                holder.tvName.setText(pojo.getString("LEARNER_NAME"));
                // Marks shown are the sum of POSITIVE_MARKS and NEGATIVE_MARKS, followed by the
                // time; 7 and 1 with 45 show "8 (45s)".
                holder.tvMarks.setText((pojo.getInt("POSITIVE_MARKS") + pojo.getInt("NEGATIVE_MARKS")) + " (" + pojo.getString("TIME_REQUIRED_SECONDS") + "s)");
                holder.tvAmount.setText("\u20B9 " + pojo.getString("PRICE_AMOUNT"));
                // The current learner's own row is hidden here because getRvData shows that entry
                // in the holder's summary fields.
                if (DashboardActivity.lernerId.equals("" + pojo.getInt("LEARNER_ID"))) {
                    holder.ll.setVisibility(View.GONE);
                } else {
                    holder.ll.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                e.toString();
            }

        }

        @Override
        public int getItemCount() {
            return poolList.size();
        }
    }

    @Override
    public int getItemCount() {
        return boList.size();
    }

    /**
     * Fetches the winners for battleId and refills list, the holder's poolList, so the given
     * adapter can redraw it. While copying records, it writes the entry whose LEARNER_ID matches
     * DashboardActivity.lernerId into the four summary views; with no match they keep the "-" set
     * at bind. A reply that is not an array of objects leaves the list as it was, and a failed
     * parse keeps any records added before the failure.
     */
    private void getRvData(TextView rank, TextView name, TextView mark, TextView amt, List<JSONObject> list,
                           poolAdapter adapter, String battleId) {
        WebService webService = new WebService(activity);
        webService.params = new String[][]{{"battleId", battleId}};
        webService.getString("getPoolWinners", new VolleyCallback() {
            @Override
            public void onSuccess(String response) {
                if (response.startsWith("[{")) {
                    list.clear();
                    try {
                        JSONArray jsonArray = new JSONArray(response);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject pojo = (JSONObject) jsonArray.get(i);
                            list.add(pojo);
                            if (DashboardActivity.lernerId.equals("" + pojo.getInt("LEARNER_ID"))) {
                                rank.setText("# " + pojo.getString("RANK"));
                                name.setText(pojo.getString("LEARNER_NAME"));
                                mark.setText((pojo.getInt("POSITIVE_MARKS") + pojo.getInt("NEGATIVE_MARKS")) + " (" + pojo.getString("TIME_REQUIRED_SECONDS") + "s)");
                                amt.setText("\u20B9 " + pojo.getString("PRICE_AMOUNT"));
                            }
                        }
                        adapter.notifyDataSetChanged();
                    } catch (Exception e) {
                    }
                }
                // Notified again for every response, including ones that did not change the list.
                adapter.notifyDataSetChanged();
            }
        });
    }


}
