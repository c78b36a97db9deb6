/*
 * Shows a scrollable review of answered questions, one row per JSON object in the list. Each row
 * shows the question, directions, description and four options in WebViews, with optional images
 * loaded by Picasso, the correct and chosen answers as text, and red or green highlights on the
 * options. The view holder looks up and sets up its views once, and onBindViewHolder fills them
 * for each position. When the type is "MOCK", a solution button appears; it opens a video screen
 * if UVModule reports a network connection.
 */
package com.pridator.shikuyaa_letslearn;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.List;

import org.json.JSONObject;

public class ResultAdapterNew extends RecyclerView.Adapter<ResultAdapterNew.MyViewHolder> {
    Context ctx;
    List<JSONObject> questionAnswerList;
    Activity mActivity;
    final String postBody = "<br/>" + "</body>";
    final String preBody = "<head><script src='file:///android_asset/MathJax/MathJax.js?config=TeX-MML-AM_CHTML'></script>" +
           "<script type='text/x-mathjax-config'>MathJax.Hub.Config({messageStyle: 'none', showMathMenu: false, jax: ['input/TeX','output/HTML-CSS'], extensions: ['tex2jax.js'], TeX: { extensions: ['AMSmath.js','AMSsymbols.js','noErrors.js','noUndefined.js'] } });</script></head>" +
            "<body style='padding:4px;color:white' >";
    /**
     * Defaults to an empty string so the equals("MOCK") test in onBindViewHolder never runs on
     * null.
     */
    String type = "";
    UVModule uv;
    /**
     * The list is kept by reference, so the caller's later changes to it show up on the next bind
     * or notify. A single UVModule built here serves every row's solution button.
     */
    public ResultAdapterNew(Activity activity, List<JSONObject> dataList, String type) {
        questionAnswerList = dataList;
        mActivity = activity;
        ctx = mActivity.getBaseContext();
        if (type == null) {
            this.type = "";
        } else {
            this.type = type;
        }
        uv = new UVModule(activity);
    }
    @Override
    public ResultAdapterNew.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
       // attachToRoot is false because RecyclerView attaches the row itself.
       View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_result_new, parent, false);
        return new ResultAdapterNew.MyViewHolder(itemView);
    }
    @Override
    public void onBindViewHolder(ResultAdapterNew.MyViewHolder holder, final int position) {
        final JSONObject questionAnswer = questionAnswerList.get(position);
        // The match is exact and case-sensitive: any other type, including the empty default,
        // hides the button.
        if (type.equals("MOCK")) {
            holder.btnSolution.setVisibility(View.VISIBLE);
        } else {
            holder.btnSolution.setVisibility(View.GONE);
        }
        // Rows are recycled, so these resets clear red or green highlights left by an earlier
        // question before this one's answers are applied.
        holder.tv_op1.setBackgroundColor(Color.TRANSPARENT);
        holder.tv_op2.setBackgroundColor(Color.TRANSPARENT);
        holder.tv_op3.setBackgroundColor(Color.TRANSPARENT);
        holder.tv_op4.setBackgroundColor(Color.TRANSPARENT);
        // getString throws if a key is absent. The catch then skips every later step, so views not
        // yet set keep whatever an earlier bind left in them.
        try {
            // An empty image string hides the ImageView. A non-empty one is loaded as a URL, and
            // the error drawable is shown if loading fails.
            if (!questionAnswer.getString("QUESTION_IMG").equals("")) {
                holder.ivQuestion.setVisibility(View.VISIBLE);
                Picasso.with(mActivity).load(questionAnswer.getString("QUESTION_IMG")).error(R.drawable.error).into(holder.ivQuestion);
            } else {
                holder.ivQuestion.setVisibility(View.GONE);
            }
            if (!questionAnswer.getString("OPTION1_IMG").equals("")) {
                holder.ivOption1.setVisibility(View.VISIBLE);
                Picasso.with(mActivity).load(questionAnswer.getString("OPTION1_IMG")).error(R.drawable.error).into(holder.ivOption1);
            } else {
                holder.ivOption1.setVisibility(View.GONE);
            }
            if (!questionAnswer.getString("OPTION2_IMG").equals("")) {
                holder.ivOption2.setVisibility(View.VISIBLE);
                Picasso.with(mActivity).load(questionAnswer.getString("OPTION2_IMG")).error(R.drawable.error).into(holder.ivOption2);
            } else {
                holder.ivOption2.setVisibility(View.GONE);
            }
            if (!questionAnswer.getString("OPTION3_IMG").equals("")) {
                holder.ivOption3.setVisibility(View.VISIBLE);
                Picasso.with(mActivity).load(questionAnswer.getString("OPTION3_IMG")).error(R.drawable.error).into(holder.ivOption3);
            } else {
                holder.ivOption3.setVisibility(View.GONE);
            }
            if (!questionAnswer.getString("OPTION4_IMG").equals("")) {
                holder.ivOption4.setVisibility(View.VISIBLE);
                Picasso.with(mActivity).load(questionAnswer.getString("OPTION4_IMG")).error(R.drawable.error).into(holder.ivOption4);
            } else {
                holder.ivOption4.setVisibility(View.GONE);
            }
            // Trimming means text with only whitespace or newlines also hides the view, though its
            // HTML is still loaded further down.
            if (questionAnswer.getString("DIRECTION").toString().trim().equals("")) {
                holder.tvDirection.setVisibility(View.GONE);
            } else {
                holder.tvDirection.setVisibility(View.VISIBLE);
            }
            if (questionAnswer.getString("DESCRIPTION").toString().trim().equals("")) {
                holder.tv_description.setVisibility(View.GONE);
            } else {
                holder.tv_description.setVisibility(View.VISIBLE);
            }
            holder.tvNo.setText("Question - " + questionAnswer.getString("NO"));
            // Newlines become <br/> because HTML collapses them into spaces. Direction and
            // description are wrapped in bold; the question and options are not.
            holder.tvDirection.loadDataWithBaseURL("file:///android_asset/", preBody + "<b>"+questionAnswer.getString("DIRECTION").replace("\n","<br/>") + "</b>" + postBody, "text/html", "UTF-8", "");
            holder.tv_description.loadDataWithBaseURL("file:///android_asset/", preBody + "<b>"+questionAnswer.getString("DESCRIPTION").replace("\n","<br/>") + "</b>" + postBody, "text/html", "UTF-8", "");
            holder.tvQuestion.loadDataWithBaseURL("file:///android_asset/", preBody + questionAnswer.getString("QUESTION").replace("\n","<br/>") + postBody, "text/html", "UTF-8", "");
            // The letters A to D added here are the same codes that the answer fields are compared
            // against below.
            holder.tv_op1.loadDataWithBaseURL("file:///android_asset/", preBody + "A. " + questionAnswer.getString("OPTION1").replace("\n","<br/>") + postBody, "text/html", "UTF-8", "");
            holder.tv_op2.loadDataWithBaseURL("file:///android_asset/", preBody + "B. " + questionAnswer.getString("OPTION2").replace("\n","<br/>") + postBody, "text/html", "UTF-8", "");
            holder.tv_op3.loadDataWithBaseURL("file:///android_asset/", preBody + "C. " + questionAnswer.getString("OPTION3").replace("\n","<br/>") + postBody, "text/html", "UTF-8", "");
            holder.tv_op4.loadDataWithBaseURL("file:///android_asset/", preBody + "D. " + questionAnswer.getString("OPTION4").replace("\n","<br/>") + postBody, "text/html", "UTF-8", "");
            // Joins two answer fields with a comma only when the second is non-blank. For example,
            // ANSWER1 "B" and ANSWER2 "D" give "Correct Ans : B,D", and ANSWER1 "B" with ANSWER2
            // "" gives "Correct Ans : B".
            holder.tv_ans.setText("Correct Ans : "+questionAnswer.getString("ANSWER1")+((questionAnswer.getString("ANSWER2").trim().equals("")? "" : ","+questionAnswer.getString("ANSWER2"))));
            holder.tv_your.setText("Your Ans : "+questionAnswer.getString("USER_ANSWER1")+((questionAnswer.getString("USER_ANSWER2").trim().equals("")? "" : ","+questionAnswer.getString("USER_ANSWER2"))));

            // User's choices are marked red; correct answers are then marked green on top.
            if (questionAnswer.getString("USER_ANSWER1").equals("A") || (questionAnswer.getString("USER_ANSWER2").equals("A"))) {
                holder.tv_op1.setBackgroundColor(Color.parseColor("#ff4040"));
            }
            if (questionAnswer.getString("USER_ANSWER1").equals("B") || (questionAnswer.getString("USER_ANSWER2").equals("B"))) {
                holder.tv_op2.setBackgroundColor(Color.parseColor("#ff4040"));
            }
            if (questionAnswer.getString("USER_ANSWER1").equals("C") || (questionAnswer.getString("USER_ANSWER2").equals("C"))) {
                holder.tv_op3.setBackgroundColor(Color.parseColor("#ff4040"));
            }
            if (questionAnswer.getString("USER_ANSWER1").equals("D") || (questionAnswer.getString("USER_ANSWER2").equals("D"))) {
                holder.tv_op4.setBackgroundColor(Color.parseColor("#ff4040"));
            }
            // These green passes must run after the red ones. For example, a user who chose A when
            // B is correct gets op1 red and op2 green, while a user who chose B sees op2 first set
            // red and then overwritten green.
            if (questionAnswer.getString("ANSWER1").equals("A") || (questionAnswer.getString("ANSWER2").equals("A"))) {
                holder.tv_op1.setBackgroundColor(Color.parseColor("#40ff40"));
            }
            if (questionAnswer.getString("ANSWER1").equals("B") || (questionAnswer.getString("ANSWER2").equals("B"))) {
                holder.tv_op2.setBackgroundColor(Color.parseColor("#40ff40"));
            }
            if (questionAnswer.getString("ANSWER1").equals("C") || (questionAnswer.getString("ANSWER2").equals("C"))) {
                holder.tv_op3.setBackgroundColor(Color.parseColor("#40ff40"));
            }
            if (questionAnswer.getString("ANSWER1").equals("D") || (questionAnswer.getString("ANSWER2").equals("D"))) {
                holder.tv_op4.setBackgroundColor(Color.parseColor("#40ff40"));
            }
            // A new listener is bound on every bind and captures this row's JSON, so a recycled
            // holder opens the right video. It is set even while the button is hidden.
            holder.btnSolution.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Without a connection, a toast is shown and no activity starts.
                    if(uv.checkInternet(mActivity)) {
                        Intent intent = new Intent(mActivity, PlayComplitedVideoActivity.class);
                        // A missing VIDEO_SOLUTION_URL still passes a "key" extra, a single space,
                        // so the video screen always receives the extra.
                        try {
                            intent.putExtra("key", questionAnswer.getString("VIDEO_SOLUTION_URL"));
                        } catch (Exception e) {
                            intent.putExtra("key", " ");
                        }
                        // Tells the video screen it was opened from a mock result.
                        intent.putExtra("isMockResult", true);
                        mActivity.startActivity(intent);
                    }else{
                        uv.showToast("No Internet Connection.");
                    }
                }
            });
        }catch (Exception ex){
            ex.toString();
        }
    }

    @Override
    public int getItemCount() {
        // The row count is read live from the shared list; a null list would throw here.
        return questionAnswerList.size();
    }



    /**
     * Holds one row's views. It also switches on JavaScript for the WebViews this adapter fills,
     * so MathJax can run.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        WebView tv_op1, tv_op2, tv_op3, tv_op4, tvQuestion, tv_description, tv_exp, tvDirection;
        ImageView ivQuestion, ivOption1, ivOption2, ivOption3, ivOption4;
        Button btnSolution;
        TextView tvNo, tv_your, tv_ans;

        public MyViewHolder(View view) {
            super(view);
            tv_op1 = (WebView) view.findViewById(R.id.tv_op1);
            tv_op2 = (WebView)view.findViewById(R.id.tv_op2);
            tv_op3 = (WebView)view.findViewById(R.id.tv_op3);
            tv_op4 = (WebView)view.findViewById(R.id.tv_op4);
            tvQuestion = (WebView)view.findViewById(R.id.tv_question);
            tv_description = (WebView)view.findViewById(R.id.tv_description);
            tv_exp = (WebView)view.findViewById(R.id.tv_Exp);
            tvDirection = (WebView)view.findViewById(R.id.tvDirection);
            ivQuestion = view.findViewById(R.id.iv_question);
            ivOption1 = view.findViewById(R.id.iv_op1);
            ivOption2 = view.findViewById(R.id.iv_op2);
            ivOption3 = view.findViewById(R.id.iv_op3);
            ivOption4 = view.findViewById(R.id.iv_op4);
            btnSolution = view.findViewById(R.id.btnSolution);
            tvNo = view.findViewById(R.id.tvNo);
            tv_your = view.findViewById(R.id.tv_yourAns);
            tv_ans = view.findViewById(R.id.iv_currectAns);
            // JavaScript lets the MathJax script in preBody typeset content. A transparent
            // background lets the row layout show under the white text until bind sets a highlight
            // colour.
            tvDirection.getSettings().setJavaScriptEnabled(true);
            tvDirection.setBackgroundColor(Color.TRANSPARENT);
            // Returning true consumes the long press, so the WebView's default long-press
            // handling, such as text selection, does not start.
            tvDirection.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    return true;
                }
            });
            tv_description.getSettings().setJavaScriptEnabled(true);
            tv_description.setBackgroundColor(Color.TRANSPARENT);
            tv_description.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    return true;
                }
            });
            tvQuestion.getSettings().setJavaScriptEnabled(true);
            tvQuestion.setBackgroundColor(Color.TRANSPARENT);
            tvQuestion.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    return true;
                }
            });
            tv_op1.getSettings().setJavaScriptEnabled(true);
            tv_op1.setBackgroundColor(Color.TRANSPARENT);
            tv_op1.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    return true;
                }
            });
            tv_op2.getSettings().setJavaScriptEnabled(true);
            tv_op2.setBackgroundColor(Color.TRANSPARENT);
            tv_op2.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    return true;
                }
            });

            tv_op3.getSettings().setJavaScriptEnabled(true);
            tv_op3.setBackgroundColor(Color.TRANSPARENT);
            tv_op3.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    return true;
                }
            });

            tv_op4.getSettings().setJavaScriptEnabled(true);
            tv_op4.setBackgroundColor(Color.TRANSPARENT);
            tv_op4.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    return true;
                }
            });
        }
    }
}
