/*
 * Backs a list of numbered question buttons for a test, pairing each question record in dataList
 * with the answer record at the same index in dataAnsList. A button is styled as current when its
 * SR_NO equals currentQuestion, as attempted when LEARNER_ANSWER1 is non-empty, and otherwise as
 * not attempted. A tap passes the position to the hosting TestActivity's jumpQuestion.
 */
package com.pridator.shikuyaa_letslearn;

import android.app.Activity;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import org.json.JSONObject;

public class RowNumberingAdapterTest extends RecyclerView.Adapter<RowNumberingAdapterTest.MyViewHolder> {

    public class MyViewHolder extends RecyclerView.ViewHolder {

        public TextView tvNumber;

        public MyViewHolder(View view) {
            super(view);
            tvNumber = (TextView) view.findViewById(R.id.tv_number);
        }
    }

    List<JSONObject> dataList;
    String response, who;
    Context ctx;
    TestActivity mActivity;
    List<JSONObject> dataAnsList;
    int currentQuestion=0;

    /**
     * activity is cast to TestActivity, so any other activity throws ClassCastException.
     * dataAnsList must be at least as long as dataList, because binding reads both by the same
     * position.
     */
    public RowNumberingAdapterTest(Context ctx, Activity activity, List<JSONObject> dataList,List<JSONObject> dataAnsList,int currentQuestion) {
        this.who = who;
        this.dataList = dataList;
        this.dataAnsList = dataAnsList;
        this.ctx = ctx;
        this.mActivity = (TestActivity) activity;
        this.currentQuestion=currentQuestion;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_numbering, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        String IS_AnsUpdate="N";
        final JSONObject json = dataList.get(position);
        final JSONObject ansJson = dataAnsList.get(position);


        // A missing LEARNER_ANSWER1 key leaves the flag at N, so that question shows as not
        // attempted.
        try{  if(!ansJson.getString("LEARNER_ANSWER1").equals(""))IS_AnsUpdate="Y";}catch(Exception ae){}

        try{
            int currentPos=json.getInt("SR_NO");

                // The current-question style wins over the attempted one. For example, with
                // currentQuestion 3, the record with SR_NO 3 gets question_current even if it has
                // an answer.
                if(currentPos==currentQuestion)
                {
                    holder.tvNumber.setBackgroundResource(R.drawable.question_current);
                    holder.tvNumber.setTextColor(ContextCompat.getColor(ctx, R.color.colorWhite));
                }
                else if(IS_AnsUpdate.equals("Y"))
                {
                    holder.tvNumber.setTextColor(ContextCompat.getColor(ctx, R.color.colorWhite));
                    holder.tvNumber.setBackgroundResource(R.drawable.question_attempted);
                } else {

                    holder.tvNumber.setTextColor(ContextCompat.getColor(ctx, R.color.colorBlack));
                    holder.tvNumber.setBackgroundResource(R.drawable.question_not_attempted);
                }



            // If SR_NO is missing, the catch below swallows the exception and the recycled holder
            // keeps its earlier label, style and listener.
            holder.tvNumber.setText(String.valueOf(json.getInt("SR_NO")));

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
