/*
 * Binds a list of upcoming battles, each a JSONObject, to rows showing name, description, limits,
 * duration, enrolment progress and entry fee. Each row can open a prize-pool panel whose rows are
 * fetched from the server. Each row also runs countdown timers measured against
 * TimerService.mCalendar. The row's action label is itself the state: "Join Now" leads through
 * check and addCartItem to payment, and "Start Combat" leads through getQuestion to the test
 * screen. Every holder is remembered so destroy() can stop its timers. Server callbacks check the
 * holder's bound battle id, so late replies are dropped once a holder has been recycled.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BattaleUpcommingAdapter extends RecyclerView.Adapter<BattaleUpcommingAdapter.MyViewHolderH> {

    /**
     * Read by position on each bind and for the item count. The adapter keeps the list it is
     * given, so changes to it need a notify call to show.
     */
    private List<JSONObject> boList;
    BattaleActivity activity;
    UVModule uv;
    Intent intent;

    /**
     * Every holder ever created is kept here so destroy() can reach its timers. Holders are never
     * removed.
     */
    private final List<MyViewHolderH> holders = new ArrayList<>();

    /**
     * Cancels both countdowns of every holder. Without this, the timers keep running and writing
     * to their rows after the list is gone.
     */
    public void destroy() {
        for (MyViewHolderH h : holders) {
            if (h.registrationRemainingTimer != null) {
                h.registrationRemainingTimer.cancel();
            }
            if (h.CombatRemainingTimer != null) {
                h.CombatRemainingTimer.cancel();
            }
        }
    }

    public class MyViewHolderH extends RecyclerView.ViewHolder {
        TextView tvName, tvRemainingTime,
                tvDescription, tvMaxParticipents,tvParticipants, tvNoOfQue,
                tvTotalTime,tvJoinNow;
        RecyclerView rvPool;
        /**
         * Each row owns its pool list and pool adapter. Both are created once and reused across
         * rebinds, so getRvData can fill the list in place.
         */
        List<JSONObject> poolList = new ArrayList<>();
        poolAdapter adapter;
        LinearLayout llPool;
        RelativeLayout rlPool;
        ProgressBar progressBar;

        CountDownTimer registrationRemainingTimer,CombatRemainingTimer;
        /**
         * Id of the battle this holder currently shows. Server callbacks compare against it to
         * ignore replies that arrive after the holder was rebound to another battle.
         */
        String boundBattleId;


        public MyViewHolderH(View view) {
            super(view);
            this.tvName = (TextView) view.findViewById(R.id.tvName);
            this.tvRemainingTime = (TextView) view.findViewById(R.id.tvRemainingTime);
            this.tvDescription = (TextView) view.findViewById(R.id.tvDescription);
            this.tvMaxParticipents = (TextView) view.findViewById(R.id.tvMaxParticipents);
            this.tvParticipants = (TextView) view.findViewById(R.id.tvParticipants);
            this.tvNoOfQue = (TextView) view.findViewById(R.id.tvNoOfQue);
            this.tvTotalTime = (TextView) view.findViewById(R.id.tvTotalTime);
            this.tvJoinNow = (TextView) view.findViewById(R.id.tvJoinNow);
            rvPool = (RecyclerView) view.findViewById(R.id.rvPool);
            llPool = (LinearLayout) view.findViewById(R.id.llPool);
            rlPool = (RelativeLayout) view.findViewById(R.id.rlPool);
            progressBar = (ProgressBar) view.findViewById(R.id.pb_progress);
        }
    }

    public BattaleUpcommingAdapter(Activity activity, List<JSONObject> boList) {
        this.boList = boList;
        this.activity = (BattaleActivity) activity;
        uv = new UVModule(activity);
    }

    @Override
    public MyViewHolderH onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_upcoming_combat, parent, false);

        MyViewHolderH holder = new MyViewHolderH(itemView);
        holders.add(holder);
        return holder;
    }

    @Override
    public void onBindViewHolder(final MyViewHolderH holder, int position) {
        final JSONObject bo = boList.get(position);
        try {
          // If ID is missing or not an int, getInt throws and the outer catch skips the whole
          // bind, leaving whatever the recycled holder showed last.
          final String battleId = "" +  bo.getInt("ID");
            // The pool panel is hidden only when the holder now shows a different battle, so
            // rebinding the same battle keeps an open panel open.
            if (!battleId.equals(holder.boundBattleId)) {
                holder.rlPool.setVisibility(View.GONE);
            }
            holder.boundBattleId = battleId;
            // A recycled holder may still be running the previous battle's timers. They are
            // cancelled before new ones start, so two timers never write to the same label.
            if (holder.registrationRemainingTimer != null) {
                holder.registrationRemainingTimer.cancel();
            }
            if (holder.CombatRemainingTimer != null) {
                holder.CombatRemainingTimer.cancel();
            }

            // Toggles the pool panel. Each opening fetches this battle's pool rows again.
            holder.llPool.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (holder.rlPool.getVisibility() == View.VISIBLE) {
                        holder.rlPool.setVisibility(View.GONE);
                    } else {
                        holder.rlPool.setVisibility(View.VISIBLE);
                        try {
                            getRvData(holder.poolList, holder.adapter, "" + bo.getInt("ID"));
                        } catch (Exception e) {

                        }

                    }
                }
            });

            holder.tvName.setText(bo.getString("NAME"));
            holder.tvDescription.setText(bo.getString("DESCRIPTION"));
            holder.tvMaxParticipents.setText("Max " + bo.getString("MAX_PARTICIPANTS"));
            holder.tvNoOfQue.setText(bo.getString("NO_OF_QUESTIONS") + " Que.");

            // Splits the duration into hours, minutes and seconds. For example, 3725 gives 5
            // seconds, then 62 minutes gives 2 minutes, then 1 hour, shown as " 01:02:05".
            int timeInSeconds = Integer.parseInt(bo.getString("TIME_IN_SECONDS"));
            int hours, minutes, seconds;
            seconds = timeInSeconds % 60;
            timeInSeconds = timeInSeconds / 60;
            minutes = timeInSeconds % 60;
            timeInSeconds = timeInSeconds / 60;
            hours = timeInSeconds;

            holder.tvTotalTime.setText(" " + twoDigit(hours) + ":" + twoDigit(minutes) + ":" + twoDigit(seconds));
            holder.tvParticipants.setText("Participants " + bo.getString("ENROLLED_PARTICIPANTS"));
            // If either count is not numeric, the bar keeps its previous max or progress.
            try {
                holder.progressBar.setMax(Integer.parseInt(bo.getString("MAX_PARTICIPANTS")));
                holder.progressBar.setProgress(Integer.parseInt(bo.getString("ENROLLED_PARTICIPANTS")));
            } catch (Exception e) {

            }
            double entryFee = bo.getDouble("ENTRY_FEE");

            // The fee is printed through double-to-string, so 50 shows as "Entry Fee ₹ 50.0".
            holder.tvRemainingTime.setText("Entry Fee ₹ " + entryFee);

            final String combatStartTime = bo.getString("COMBAT_START_TIME");
            // The "T" separator is replaced so the text fits the pattern, and SimpleDateFormat
            // parses it in the device's default time zone. A parse failure jumps to the outer
            // catch, which ends the bind before the button listener and pool adapter are set.
            final long startTimeMilis = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(combatStartTime.replace("T", " ")).getTime();


            final String registrationStartTime = bo.getString("REGISTRATION_START_TIME");
            final long registerationStartMillis = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(registrationStartTime.replace("T", " ")).getTime();
            try {
                 /*
                ##########################################
                # registration remaining time counter    #
                ##########################################
                  */
                long remainingTimeMillis = registerationStartMillis - TimerService.mCalendar.getTimeInMillis();
                if (remainingTimeMillis > 0) {
                    if (holder.registrationRemainingTimer != null) {
                        holder.registrationRemainingTimer.cancel();
                    }
                    holder.registrationRemainingTimer = new CountDownTimer(remainingTimeMillis, 1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            long millis = millisUntilFinished;
                            // Hours are not wrapped at 24. For example, 90061000 ms shows as
                            // 25:01:01.
                            long second = (millis / 1000) % 60;
                            long minute = (millis / (1000 * 60)) % 60;
                            long hour = (millis / (1000 * 60 * 60));
                            holder.tvJoinNow.setText("Registration start in (" + twoDigit(hour) + ":" + twoDigit(minute) + ":" + twoDigit(second) + ")");
                        }
                        @Override
                        public void onFinish() {
                            // The click handler reads this text back to decide what a tap does.
                            holder.tvJoinNow.setText("Join Now");
                        }
                    }.start();
                }else if (remainingTimeMillis < 0) {
                    WebService service = new WebService(activity);
                    service.params = new String[][]{{"LearnerId", DashboardActivity.lernerId}, {"battleId", "" + bo.getInt("ID")}};
                    service.getString("checkBattaleLearner", new VolleyCallback() {
                        @Override
                        public void onSuccess(String result) {
                            // Ignores the reply if this holder has been rebound to another battle
                            // in the meantime.
                            if (!battleId.equals(holder.boundBattleId)) {
                                return;
                            }
                            // "Paid" leads to a combat countdown or "Start Combat", and "Not"
                            // leads to "Join Now". Network error strings give a toast, and any
                            // other reply leaves the label unchanged.
                            if (result.startsWith("Paid")) {
                               /*
                              ###########################################
                               # combat remaining time                   #
                               ###########################################
                            */
                                try {
                                long remainginTime = startTimeMilis - TimerService.mCalendar.getTimeInMillis();
                                // The same three-way split as for registration applies: with
                                // exactly zero remaining, no text is set.
                                if (remainginTime > 0) {
                                    if (holder.CombatRemainingTimer != null) {
                                        holder.CombatRemainingTimer.cancel();
                                    }
                                    holder.CombatRemainingTimer = new CountDownTimer(remainginTime, 1000) {


                                        @Override
                                        public void onTick(long millisUntilFinished) {
                                            long millis = millisUntilFinished;
                                            long second = (millis / 1000) % 60;
                                            long minute = (millis / (1000 * 60)) % 60;
                                            long hour = (millis / (1000 * 60 * 60));
                                            holder.tvJoinNow.setText("Combat start in (" + twoDigit(hour) + ":" + twoDigit(minute) + ":" + twoDigit(second) + ")");
                                        }

                                        @Override
                                        public void onFinish() {
                                            holder.tvJoinNow.setText("Start Combat");
                                        }
                                    }.start();
                                } else if (remainginTime < 0) {
                                    holder.tvJoinNow.setText("Start Combat");
                                }
                                }catch (Exception e){

                                }
                            } else if (result.startsWith("Not")) {
                                holder.tvJoinNow.setText("Join Now");
                            } else if (result.contains("NoConnectionError")) {
                                uv.showToastLong("Cannot connect to Internet...Please check your connection!");
                            } else if (result.contains("TimeoutError")) {
                                uv.showToastLong("Connection TimeOut! Please check your internet connection.");
                            } else if (result.contains("ServerError")) {
                                uv.showToastLong("The server could not be found. Please try again after some time!!");
                            }
                        }
                    });
                }


            }catch (Exception e){

            }



            holder.tvJoinNow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The label is disabled before any work so repeated taps do not start repeated
                    // requests. It is re-enabled in the callbacks of check and getQuestion, at
                    // once when offline, or at once when the label matches no action, such as
                    // during a countdown.
                    holder.tvJoinNow.setEnabled(false);
                    holder.tvJoinNow.setClickable(false);
                    if (holder.tvJoinNow.getText().toString().equals("CLOSE")) {
                        activity.finish();
                    } else {
                        if (!uv.checkInternet(activity)) {
                            uv.showToast("No Internet Connection.");
                            holder.tvJoinNow.setEnabled(true);
                            holder.tvJoinNow.setClickable(true);

                        } else {
                            // "Join Now" is matched with startsWith, while "Start Combat" and
                            // "CLOSE" must match exactly.
                            if (holder.tvJoinNow.getText().toString().startsWith("Join Now")) {
                                try {
                                    check("" + bo.getInt("ID"), bo.getString("NAME"), "" + bo.getDouble("ENTRY_FEE"), holder.tvJoinNow);
                                } catch (Exception e) {
                                }
                            } else if (holder.tvJoinNow.getText().toString().equals("Start Combat")) {
                                try {
                                    getQuestion(holder.tvJoinNow, battleId, bo.getString("NEXT_ALLOWED"),
                                            "" + bo.getInt("POSITIVE_MARKS"),"" + bo.getInt("NEGATIVE_MARKS"),
                                            bo.getString("COMBAT_END_TIME"), bo.getString("RESULT_DECLARATION_TIME"));
                                } catch (Exception e) {
                                }
                            } else {
                                holder.tvJoinNow.setEnabled(true);
                                holder.tvJoinNow.setClickable(true);
                            }
                        }
                    }
                }
            });
            holder.rvPool.setHasFixedSize(true);
            holder.rvPool.setLayoutManager(new LinearLayoutManager(activity));
            // The pool adapter is made once per holder and tied to that holder's list, which
            // getRvData fills later.
            if (holder.adapter == null) {
                holder.adapter = new poolAdapter(holder.poolList);
            }
            holder.rvPool.setAdapter(holder.adapter);
        } catch (Exception e) {
            String ex = e.toString();
        }
    }

    public String twoDigit(int n) {
        return (new DecimalFormat("00")).format(n);
    }

    public String twoDigit(long n) {
        return (new DecimalFormat("00")).format(n);
    }


    /**
     * Fetches one battle's pool rows into the given list. Only a reply starting with "[{" replaces
     * the rows. Any other reply keeps the old rows, and the adapter is notified in both cases.
     */
    private void getRvData(final List<JSONObject> list, final poolAdapter adapter, String battleId) {
        WebService service = new WebService(activity);
        service.params = new String[][]{{"battleId", battleId}};
        service.getString("getPoolRecords", new VolleyCallback() {
            @Override
            public void onSuccess(String result) {
                if (result.startsWith("[{")) {
                    list.clear();
                    try {
                        JSONArray jArray = new JSONArray(result);
                        for (int i = 0; i < jArray.length(); i++) {
                            JSONObject bo = (JSONObject) jArray.get(i);
                            list.add(bo);
                        }
                        adapter.notifyDataSetChanged();
                    } catch (Exception e) {
                    }
                }
                adapter.notifyDataSetChanged();
            }
        });
    }
    /**
     * Asks the server whether the learner may join. Only a reply starting with "OK" goes on to
     * addCartItem with type "BATTLE" and flag "Y". Network errors and other replies show a toast,
     * and the label is re-enabled in every case.
     */
    public void check(final String id, final String name, final String price,final TextView tvJoinNow) {
        try {
            WebService service = new WebService(activity);
            service.params = new String[][]{{"LearnerId", DashboardActivity.lernerId}, {"battleId", id}};
            service.getString("checkBattaleStatus", new VolleyCallback() {
                @Override
                public void onSuccess(String result) {
                    if (result.startsWith("OK")) {
                        addCartItem(id, name, price, "BATTLE", "Y");
                    } else if (result.contains("NoConnectionError")) {
                        uv.showToastLong("Cannot connect to Internet...Please check your connection!");
                    } else if (result.contains("TimeoutError")) {
                        uv.showToastLong("Connection TimeOut! Please check your internet connection.");
                    } else if (result.contains("ServerError")) {
                        uv.showToastLong("The server could not be found. Please try again after some time!!");
                    } else {
                        uv.showToast(result);
                    }
                    tvJoinNow.setEnabled(true);
                    tvJoinNow.setClickable(true);

                }
            });
        } catch (Exception e) {

        }
    }
    /**
     * Loads the battle's questions. A reply starting with "[{" is passed whole to
     * TestBattleActivity as string extras, together with the marking and time values, and this
     * activity then finishes. Other replies show a toast, and the label is re-enabled either way.
     */
    public void getQuestion(final TextView tvJoinNow, final String battleId,
                            final String isNext, final String positiveMarks,final String negativeMarks,
                            final String date,final String resultDeclaration) {
        WebService service = new WebService(activity.getBaseContext());
        service.params = new String[][]{{"id", "" + battleId}, {"typeId", "6"}, {"learnerId", DashboardActivity.lernerId}, {"noOfQue", "0"}};
        service.getString("getQuestions", new VolleyCallback() {
            @Override
            public void onSuccess(String result) {
                if (result.startsWith("[{")) {
                    Intent i = new Intent(activity, TestBattleActivity.class);
                    i.putExtra("queJsonArray", result);
                    i.putExtra("battleId", battleId);
                    i.putExtra("isNextVisible", isNext);
                    i.putExtra("positiveMarks", positiveMarks);
                    i.putExtra("negativeMarks", negativeMarks);
                    i.putExtra("date", date);
                    i.putExtra("resultDeclaration", resultDeclaration);

                    activity.startActivity(i);
                    activity.finish();
                } else if (result.contains("NoConnectionError")) {
                    uv.showToastLong("Cannot connect to Internet...Please check your connection!");
                } else if (result.contains("TimeoutError")) {
                    uv.showToastLong("Connection TimeOut! Please check your internet connection.");
                } else if (result.contains("ServerError")) {
                    uv.showToastLong("The server could not be found. Please try again after some time!!");
                } else {
                    uv.showToast(result);
                }
                tvJoinNow.setEnabled(true);
                tvJoinNow.setClickable(true);

            }
        });
    }

    @Override
    public int getItemCount() {
        return boList.size();
    }



    /**
     * Adds the battle to the learner's cart on the server. On a reply starting with "OK", it opens
     * PayNowActivity marked as a battle payment with this item id, then finishes the current
     * activity. Other replies only show a toast.
     */
    public void addCartItem(final String itemId, final String itemName, final String itemPrice,
                            final String itemType, final String isDelete) {
        WebService service = new WebService(activity.getBaseContext());
        service.params = new String[][]{{"learnerId", "" + DashboardActivity.lernerId},
                {"itemId", itemId}, {"itemName", itemName}, {"itemPrice", itemPrice},
                {"itemType", itemType}, {"isDelete", isDelete},

        };
        service.getString("addCartItem", new VolleyCallback() {
            @Override
            public void onSuccess(String result) {
                if (result.startsWith("OK")) {
                    uv.showToast("added");
                    Intent intent = new Intent(activity,PayNowActivity.class);
                    intent.putExtra("isBattale",true);
                    intent.putExtra("battleId",itemId);
                    activity.startActivity(intent);
                    activity.finish();

                } else if (result.contains("NoConnectionError")) {
                    uv.showToastLong("Cannot connect to Internet...Please check your connection!");
                } else if (result.contains("TimeoutError")) {
                    uv.showToastLong("Connection TimeOut! Please check your internet connection.");
                } else if (result.contains("ServerError")) {
                    uv.showToastLong("The server could not be found. Please try again after some time!!");
                } else {
                    uv.showToast("fail to add");
                }
            }
        });
    }

    /**
     * Shows a battle's prize pool, one row per rank band with its per-winner price and winner
     * count. For example, MIN_INDEX 1 and MAX_INDEX 10 show as "1-10".
     */
    public class poolAdapter extends RecyclerView.Adapter<poolAdapter.MyViewHolderH> {

        private List<JSONObject> poolList;

        public class MyViewHolderH extends RecyclerView.ViewHolder {
            TextView tvRenge, tvAmount, tvTotal;

            public MyViewHolderH(View view) {
                super(view);
                this.tvRenge = (TextView) view.findViewById(R.id.tvRenge);
                this.tvAmount = (TextView) view.findViewById(R.id.tvPrice);
                this.tvTotal = (TextView) view.findViewById(R.id.tvTotal);
            }
        }

        public poolAdapter(List<JSONObject> poolList) {
            this.poolList = poolList;
        }

        @Override
        public MyViewHolderH onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.row_pool, parent, false);
            return new MyViewHolderH(itemView);
        }

        @Override
        public void onBindViewHolder(final MyViewHolderH holder, int position) {
            final JSONObject bo = poolList.get(position);
            try {
                // A missing key stops the row partway: fields already set keep their new text, and
                // the rest keep their recycled text.
                holder.tvRenge.setText(bo.getString("MIN_INDEX") + "-" + bo.getString("MAX_INDEX"));
                holder.tvAmount.setText(bo.getString("INDIVIDUAL_PRICE"));
                holder.tvTotal.setText(bo.getString("TOTAL_WINNER"));
            } catch (Exception e) {
                String ex = e.toString();
            }
        }

        @Override
        public int getItemCount() {
            return poolList.size();
        }
    }
}
