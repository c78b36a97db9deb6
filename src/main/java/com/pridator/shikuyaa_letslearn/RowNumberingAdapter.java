/*
 * Fills a grid of numbered boxes, one per TestQuestion, for moving around a test. Each box's
 * background and text colour show its state, checked in this order: current question, marked,
 * done, or not attempted. Tapping a box logs the jump if the dashboard's static flag is set, then
 * asks TestQuestionActivity to jump to that adapter position.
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

public class RowNumberingAdapter extends RecyclerView.Adapter<RowNumberingAdapter.MyViewHolder> {
    Context ctx;
    List<TestQuestion> dataList;
    TestQuestionActivity mActivity;
    int currentQuestion;
    TestQuestion testQuestion;
    String aResponse5;

    public class MyViewHolder extends RecyclerView.ViewHolder {

        public TextView tvNumber;

        public MyViewHolder(View view) {
            super(view);
            tvNumber = (TextView) view.findViewById(R.id.tv_number);
        }
    }

    /**
     * The Activity is cast to TestQuestionActivity here, so any other activity throws
     * ClassCastException on construction. currentQuestion is compared with getSrNo(), not with the
     * position.
     */
    public RowNumberingAdapter(Context ctx, Activity mActivity, List<TestQuestion> dataList, int currentQuestion) {
        this.dataList = dataList;
        this.ctx = ctx;
        this.mActivity = (TestQuestionActivity) mActivity;
        this.currentQuestion = currentQuestion;
    }

    @Override
    public RowNumberingAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_numbering, parent, false);
        return new RowNumberingAdapter.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RowNumberingAdapter.MyViewHolder holder, final int position) {
        TestQuestion testQuestion = dataList.get(position);
        try {
            // Both flags are compared with "Y". A null marked flag throws on a non-current row,
            // and the catch then leaves that box unbound.
            String done = testQuestion.getIsDone();
            String marked = testQuestion.getMarked();
            // The checks go from highest priority down. For example, a question that is both
            // current and marked shows question_current, and one that is marked and done shows
            // question_marked.
            if (testQuestion.getSrNo() == (currentQuestion)) {
                holder.tvNumber.setBackgroundResource(R.drawable.question_current);
                holder.tvNumber.setTextColor(ContextCompat.getColor(ctx, R.color.colorWhite));
            } else if (marked.equals("Y")) {
                holder.tvNumber.setBackgroundResource(R.drawable.question_marked);
                holder.tvNumber.setTextColor(ContextCompat.getColor(ctx, R.color.colorWhite));
            } else if (done.equals("Y")) {
                holder.tvNumber.setTextColor(ContextCompat.getColor(ctx, R.color.colorWhite));
                holder.tvNumber.setBackgroundResource(R.drawable.question_attempted);
            } else {
                holder.tvNumber.setTextColor(ContextCompat.getColor(ctx, R.color.colorBlack));
                holder.tvNumber.setBackgroundResource(R.drawable.question_not_attempted);
            }
            // Number shown relative to the first question in the list
            final String te = String.valueOf(testQuestion.getSrNo() + 1 - dataList.get(0).getSrNo());
            holder.tvNumber.setText(te);
            holder.tvNumber.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (DashboardActivityMatpo.isDashboardActivityMatpoRunning) {
                        DashboardActivityMatpo.addLog("Jump Question " + te);
                    }
                    // Passes the adapter position, not the SrNo or the displayed label.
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
