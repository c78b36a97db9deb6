/*
 * Fills the numbered boxes for a mock test from two JSON lists matched by index, one for questions
 * and one for the learner's answers. Boxes whose TEMP value differs from currentSection are
 * hidden, so one adapter covers all sections while showing only one. The background comes from a
 * series of checks where later ones win: reported beats marked, and marked beats current, done or
 * not attempted. Tapping a box asks TestMockActivity to jump to that position.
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

public class RowNumberingAdapterMockTest extends RecyclerView.Adapter<RowNumberingAdapterMockTest.MyViewHolder> {
    Context ctx;
    List<JSONObject> dataList, dataAnsList;
    TestMockActivity mActivity;
    int currentQuestion;
    int currentSection;
    String aResponse5,who;


    public class MyViewHolder extends RecyclerView.ViewHolder {

        public TextView tvNumber;
        public LinearLayout llNumber;

        public MyViewHolder(View view) {
            super(view);
            tvNumber = (TextView) view.findViewById(R.id.tv_number);
            llNumber = (LinearLayout)view.findViewById(R.id.llNumber);
        }
    }

    /**
     * The Activity is cast to TestMockActivity, and construction fails with ClassCastException for
     * any other type. dataAnsList must line up with dataList index by index.
     */
    public RowNumberingAdapterMockTest(int currentSection, Context ctx, Activity mActivity, List<JSONObject> dataList, List<JSONObject> dataAnsList, int currentQuestion) {
        this.who = who;
        this.dataList = dataList;
        this.dataAnsList = dataAnsList;
        this.ctx = ctx;
        this.mActivity = (TestMockActivity) mActivity;
        this.currentQuestion = currentQuestion;
        this.currentSection = currentSection;
    }

    @Override
    public RowNumberingAdapterMockTest.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_numbering, parent, false);
        return new RowNumberingAdapterMockTest.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RowNumberingAdapterMockTest.MyViewHolder holder, final int position) {
        JSONObject jsonObjectTest = dataList.get(position);
        // This read is outside both try blocks, so an answer list shorter than the question list
        // throws IndexOutOfBoundsException during binding.
        JSONObject jsonObjectAns = dataAnsList.get(position);
        // Each flag defaults to "N", so a row whose answer fields can't be read shows as plain not
        // attempted.
        String done = "N";
        String marked = "N";
        String report = "N";
        try {
            // "done" is only applied once all three flags were read without error
            String answered = jsonObjectAns.getString("LEARNER_ANSWER1").equals("") ? "N" : "Y";
            // Any IS_MARKED value other than "N", empty included, counts as marked. IS_REPORT
            // works the same way.
            marked = jsonObjectAns.getString("IS_MARKED").equals("N") ? "N" : "Y";
            if(!jsonObjectAns.getString("IS_REPORT").equals("N")){
                report = "Y";
            }
            done = answered;
        } catch (Exception e) {
            marked = "N";
        }
        try {
            // Hidden rows still count as adapter positions, so position always indexes the full
            // list across all sections.
            int curQuestion = jsonObjectTest.getInt("SR_NO");
            int question = jsonObjectTest.getInt("TEMP");
            if(currentSection != question){
                holder.tvNumber.setVisibility(View.GONE);
            }else{
                holder.tvNumber.setVisibility(View.VISIBLE);
            }
            // The marked and report checks below are separate ifs that overwrite this result. For
            // example, if currentQuestion is 5 and SR_NO is 5 with IS_MARKED "Y", the box is first
            // set to double_box and then to question_marked.
            if (curQuestion == (currentQuestion)) {
                holder.tvNumber.setBackgroundResource(R.drawable.double_box);
                holder.tvNumber.setTextColor(ContextCompat.getColor(ctx,R.color.colorBlack));
            }  else if (done.equals("Y")) {
                holder.tvNumber.setTextColor(ContextCompat.getColor(ctx,R.color.colorWhite));
                holder.tvNumber.setBackgroundResource(R.drawable.question_attempted);
            } else {
                holder.tvNumber.setTextColor(ContextCompat.getColor(ctx,R.color.colorBlack));
                holder.tvNumber.setBackgroundResource(R.drawable.question_not_attempted);
            }
            if (marked.equals("Y")) {
                holder.tvNumber.setTextColor(ContextCompat.getColor(ctx,R.color.colorWhite));
                holder.tvNumber.setBackgroundResource(R.drawable.question_marked);
            }
            if (report.equals("Y")) {
                holder.tvNumber.setTextColor(ContextCompat.getColor(ctx,R.color.colorWhite));
                holder.tvNumber.setBackgroundResource(R.drawable.question_repotred);
            }
            // The label is SR_PART_NO, the number within the part, not SR_NO, which is used only
            // to find the current question.
            final String te = String.valueOf(jsonObjectTest.getInt("SR_PART_NO"));
            holder.tvNumber.setText(te);
            holder.tvNumber.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Gives the full-list position, which also indexes dataAnsList.
                    mActivity.jumpQuestion(position);
                }
            });
        } catch (Exception ex) {
                ex.toString();
        }
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }
}
