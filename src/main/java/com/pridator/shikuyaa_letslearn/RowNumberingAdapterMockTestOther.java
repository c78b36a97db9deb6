/*
 * Backs a grid of numbered question buttons for a mock test. Each position pairs a question
 * JSONObject from dataList with the answer JSONObject at the same index in dataAnsList, and
 * onBindViewHolder turns the answer's fields into a background and text colour. Buttons outside
 * currentSection are hidden, and the one whose SR_NO equals currentQuestion gets a boxed style. A
 * tap hands the row's position to the hosting TestMockActivityOther through jumpQuestion.
 */
package com.pridator.shikuyaa_letslearn;

import android.app.Activity;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import org.json.JSONObject;

public class RowNumberingAdapterMockTestOther extends RecyclerView.Adapter<RowNumberingAdapterMockTestOther.MyViewHolder> {

    public class MyViewHolder extends RecyclerView.ViewHolder {

        public TextView tvNumber;
        public LinearLayout llNumber;

        public MyViewHolder(View view) {
            super(view);
            tvNumber = (TextView) view.findViewById(R.id.tv_number);
            llNumber = (LinearLayout) view.findViewById(R.id.llNumber);
        }
    }

    List<JSONObject> dataList;
    String response, who;
    Context ctx;
    TestMockActivityOther mActivity;
    List<JSONObject> dataAnsList;
    int currentQuestion=0,currentSection=0;

    /**
     * The activity must be a TestMockActivityOther or the cast throws ClassCastException.
     * dataAnsList must hold at least as many entries as dataList, since binding reads both lists
     * by the same position.
     */
    public RowNumberingAdapterMockTestOther(int currentSection,Context ctx, Activity activity, List<JSONObject> dataList,List<JSONObject> dataAnsList,int currentQuestion) {
        this.who = who;
        this.dataList = dataList;
        this.dataAnsList = dataAnsList;
        this.ctx = ctx;
        this.mActivity = (TestMockActivityOther) activity;
        this.currentQuestion =currentQuestion;
        this.currentSection=currentSection;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_numbering, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        String IS_AnsUpdate = "N",IS_Marked="N",IS_Reported="N";
        final JSONObject json = dataList.get(position);
        final JSONObject ansJson = dataAnsList.get(position);


        // If any of the three keys is missing, getString throws and all three flags fall back to
        // N, so a partial answer record shows as unattempted, unmarked and unreported.
        try{
            if(!ansJson.getString("LEARNER_ANSWER1").equals(""))IS_AnsUpdate="Y";
            if(!ansJson.getString("IS_MARKED").equals("N"))IS_Marked="Y";
            if(!ansJson.getString("IS_REPORT").equals("N"))IS_Reported="Y";
        }catch(Exception ae){IS_AnsUpdate="N";IS_Marked="N";IS_Reported="N";}

        try{
            int currentPos = json.getInt("SR_NO");

            // TEMP in the question record is compared with currentSection, so only that section's
            // buttons stay visible; GONE also removes the hidden ones from the layout.
            if (currentSection != json.getInt("TEMP")) {
                holder.tvNumber.setVisibility(View.GONE);
            }else{
                holder.tvNumber.setVisibility(View.VISIBLE);
            }

            if (currentPos == currentQuestion) {
                holder.tvNumber.setBackgroundResource(R.drawable.double_box);
                holder.tvNumber.setTextColor(ContextCompat.getColor(ctx, R.color.colorBlack));
            }else if (IS_AnsUpdate.equals("Y")) {
                holder.tvNumber.setTextColor(ContextCompat.getColor(ctx, R.color.colorWhite));
                holder.tvNumber.setBackgroundResource(R.drawable.question_attempted);
            } else {
                holder.tvNumber.setTextColor(ContextCompat.getColor(ctx, R.color.colorBlack));
                holder.tvNumber.setBackgroundResource(R.drawable.question_not_attempted);
            }

            // The marked and reported checks run after the base style, so they override it in that
            // order. A question that is both marked and reported, or the current question once
            // marked, ends with the later look.
            if(IS_Marked.equals("Y")){  holder.tvNumber.setTextColor(ContextCompat.getColor(ctx, R.color.colorWhite)); holder.tvNumber.setBackgroundResource(R.drawable.question_marked);}

            if(IS_Reported.equals("Y")){holder.tvNumber.setTextColor(ContextCompat.getColor(ctx, R.color.colorWhite)); holder.tvNumber.setBackgroundResource(R.drawable.question_repotred);}


            // The label is SR_PART_NO, while the current-question test above uses SR_NO. A missing
            // key lands in the catch below and leaves the recycled holder with its earlier text,
            // style and listener.
            holder.tvNumber.setText(String.valueOf(json.getInt("SR_PART_NO")));

            holder.tvNumber.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the adapter position captured at bind time, not SR_NO.
                    mActivity.jumpQuestion(position);
                }
            });

        }catch(Exception ae){ae.toString();}
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

}
