/*
 * Copies the questions from the extra into jsonQueList and pairs each, by index, with a fresh
 * result record in tempResultList. counter is the 1-based number of the question on screen, and
 * the methods index both lists with counter − 1. setQuestion renders a question into WebViews,
 * restores its chosen options and starts a countdown from the seconds already spent, and
 * jumpQuestion saves those seconds before it moves. Tapping an option updates the record through
 * chooseAnswer, which scores it. finishTest uploads every record and shows the result popup, whose
 * dismissal finishes the activity.
 */
package com.pridator.shikuyaa_letslearn;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Practice-question player for part, section and chapter questions and the pre-assessment. The
 * questions come in the "queJsonArray" extra; one result record per question (as the mock and
 * battle screens keep them, with TEST_TYPE = the "type" extra) is sent with addResultMock when the
 * test is submitted, and a result popup is shown; closing it closes the screen.
 */
public class TestActivity extends AppCompatActivity {
    /**
     * Used to check the connection and to show toasts.
     */
    UVModule uv;
    /**
     * Inflated once here and filled by showPopupResult at submission.
     */
    View customView1;
    PopupWindow popupWindow1;
    ImageView ivBack, btnPrevious, btnNext;
    ImageView ivQuestion;
    WebView tvQuestion, tvDirection, tvDescription;
    WebView[] btnOpt = new WebView[4];
    ImageView[] ivOption = new ImageView[4];
    /**
     * options[i] is the letter of btnOpt[i] and ivOption[i]. It is also the value stored in
     * LEARNER_ANSWER1/2 and compared with the question's ANSWER1/2.
     */
    String[] options = {"A", "B", "C", "D"};
    RecyclerView rvPaging;
    RowNumberingAdapterTest pagingAdapter;
    ProgressBar mProgressBar;
    LinearLayout lldisable;
    /**
     * Parallel lists: index i of tempResultList is the result record of question i in jsonQueList.
     */
    List<JSONObject> jsonQueList = new ArrayList<JSONObject>();
    List<JSONObject> tempResultList = new ArrayList<JSONObject>();
    MyQuestionCountDownTimer myQuestionCountDownTimer;
    /**
     * seconds is the current question's allotted time; solvedSeconds is how many of them have
     * passed, advanced by the timer.
     */
    int seconds, solvedSeconds;
    /**
     * 1-based; the list position is counter − 1.
     */
    int counter = 1;
    String type = "";
    /**
     * Each page starts by loading the bundled MathJax so TeX in questions renders. loadText uses
     * the asset folder as base URL, so this file: script path resolves.
     */
    final String preBody = "<head><script src='file:///android_asset/MathJax/MathJax.js?config=TeX-MML-AM_CHTML'></script><script type='text/x-mathjax-config'>MathJax.Hub.Config({messageStyle: 'none', showMathMenu: false, jax: ['input/TeX','output/HTML-CSS'], extensions: ['tex2jax.js'], TeX: { extensions: ['AMSmath.js','AMSsymbols.js','noErrors.js','noUndefined.js'] } });</script></head><body style='padding:4px'>";
    final String postBody = "<br/></body>";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);
        uv = new UVModule(this);
        try {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } catch (Exception e) {
        }
        // block screenshots
        try {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        } catch (Exception e) {
        }

        customView1 = getLayoutInflater().inflate(R.layout.popup_practice_for_result, null);
        // Not focusable when created; showPopupResult makes it focusable before showing it.
        popupWindow1 = new PopupWindow(customView1, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        if (Build.VERSION.SDK_INT >= 21) {
            popupWindow1.setElevation(5.0f);
        }

        ivBack = (ImageView) findViewById(R.id.ic_menu);
        btnNext = (ImageView) findViewById(R.id.btn_next);
        btnPrevious = (ImageView) findViewById(R.id.btn_previous);
        tvQuestion = (WebView) findViewById(R.id.tv_question);
        tvDirection = (WebView) findViewById(R.id.tv_direction);
        tvDescription = (WebView) findViewById(R.id.tv_Description);
        ivQuestion = (ImageView) findViewById(R.id.iv_question);
        rvPaging = (RecyclerView) findViewById(R.id.rv_paging);
        lldisable = (LinearLayout) findViewById(R.id.lldisable);
        mProgressBar = (ProgressBar) findViewById(R.id.progressbar);
        mProgressBar.getProgressDrawable().setColorFilter(Color.RED, PorterDuff.Mode.SRC_IN);
        int[] optionIds = {R.id.btn_option1, R.id.btn_option2, R.id.btn_option3, R.id.btn_option4};
        int[] imageIds = {R.id.iv_option1, R.id.iv_option2, R.id.iv_option3, R.id.iv_option4};
        for (int i = 0; i < 4; i++) {
            btnOpt[i] = (WebView) findViewById(optionIds[i]);
            ivOption[i] = (ImageView) findViewById(imageIds[i]);
            // Each option WebView gets its own listener, which knows that option's letter.
            btnOpt[i].setOnTouchListener(new OptionTouchListener(options[i]));
        }
        for (WebView webView : new WebView[]{tvQuestion, tvDirection, tvDescription, btnOpt[0], btnOpt[1], btnOpt[2], btnOpt[3]}) {
            // MathJax in preBody needs JavaScript to typeset.
            webView.getSettings().setJavaScriptEnabled(true);
            webView.setBackgroundColor(Color.TRANSPARENT);
            // long presses would select and copy the text
            webView.setOnLongClickListener(new View.OnLongClickListener() {
                public boolean onLongClick(View v) {
                    return true;
                }
            });
        }

        type = getIntent().getStringExtra("type");
        ((TextView) findViewById(R.id.tv_title)).setText(type + " Test");
        try {
            JSONArray jsonArray = new JSONArray(getIntent().getStringExtra("queJsonArray"));
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject je = (JSONObject) jsonArray.get(i);
                // Adds a 1-based SR_NO to each question object, in list order.
                je.put("SR_NO", i + 1);
                jsonQueList.add(je);
                /*new result json*/
                JSONObject temp = new JSONObject();
                // A fresh record is unsolved: IS_CORRECT "" (which the popup counts as unsolved),
                // empty answers, 0 marks and 0 seconds. A parse error ends the loop in the empty
                // catch, keeping what was read so far.
                temp.put("MAPPING_ID", je.getInt("ID"));
                temp.put("LEARNER_ID", DashboardActivity.lernerId);
                temp.put("LEARNER_SECONDS", 0);
                temp.put("LEARNER_ANSWER1", "");
                temp.put("LEARNER_ANSWER2", "");
                temp.put("IS_IMP_MARKED", "N");
                temp.put("IS_CORRECT", "");
                temp.put("PERCENTAGE", "0");
                temp.put("PERFORMANCE_PERCENTAGE", "0");
                temp.put("IS_UPLOAD", "N");
                temp.put("TEST_TYPE", type);
                temp.put("MARKS", 0);
                temp.put("IS_REPORT", "N");
                temp.put("IS_MARKED", "N");
                tempResultList.add(temp);
            }
        } catch (Exception e) {
        }
        rvPaging.setHasFixedSize(true);
        rvPaging.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // Needs the lists filled first; with counter at 1 it shows the first question.
        setQuestion();

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                exitByBackKey();
            }
        });
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // On the last question this button shows the finish icon and submits instead of
                // moving on.
                if (counter == jsonQueList.size()) {
                    finishTest();
                } else {
                    jumpQuestion(counter);
                }
            }
        });
        btnPrevious.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // counter − 2 is the list position of the previous question; the button is hidden
                // on question 1.
                jumpQuestion(counter - 2);
            }
        });
    }

    /** A short touch on an option chooses it, or takes it back when it is chosen. */
    class OptionTouchListener implements View.OnTouchListener {
        /**
         * Milliseconds; a longer touch, such as a drag, chooses nothing.
         */
        private static final int MAX_CLICK_DURATION = 200;
        private long startClickTime;
        private final String opt;

        OptionTouchListener(String opt) {
            this.opt = opt;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                startClickTime = Calendar.getInstance().getTimeInMillis();
            } else if (event.getAction() == MotionEvent.ACTION_UP
                    && Calendar.getInstance().getTimeInMillis() - startClickTime < MAX_CLICK_DURATION) {
                try {
                    chooseAnswer(opt);
                } catch (Exception e) {
                }
            }
            // Consumes every event, so the WebView does not handle the touches itself.
            return true;
        }
    }

    /**
     * A one-answer question holds the last option chosen; a two-answer question the last two, the
     * older one moving to LEARNER_ANSWER1.
     */
    public void chooseAnswer(String opt) throws JSONException {
        JSONObject tempQuestion = jsonQueList.get(counter - 1);
        JSONObject tempResult = tempResultList.get(counter - 1);
        String answer1 = tempResult.getString("LEARNER_ANSWER1");
        String answer2 = tempResult.getString("LEARNER_ANSWER2");
        // Example on a two-answer question holding A and C: choosing D moves C into answer1 and D
        // into answer2, dropping A, while choosing A again moves C up and empties answer2.
        if (opt.equals(answer1)) {
            answer1 = answer2;
            answer2 = "";
        } else if (opt.equals(answer2)) {
            answer2 = "";
        } else if (tempQuestion.getInt("QUE_TYPE_ID") == 1 || answer1.equals("")) {
            answer1 = opt;
        } else {
            if (!answer2.equals("")) {
                answer1 = answer2;
            }
            answer2 = opt;
        }
        tempResult.put("LEARNER_ANSWER1", answer1);
        tempResult.put("LEARNER_ANSWER2", answer2);
        // Stores the time spent so far with each choice, so the timing score reflects the moment
        // of the last choice.
        tempResult.put("LEARNER_SECONDS", solvedSeconds);
        calculateQuePerformance(tempQuestion, tempResult);
        showAnswer(tempResult);
        pagingAdapter.notifyDataSetChanged();
    }

    /**
     * As the mock screens mark it: all the right options give 3 marks and 100 %, a wrong option
     * only gives -1 and -33.33 %, one right option of two gives 1 and 50 %. The performance is
     * 100 for an answer in the middle half of the question's time, 25 before and 75 after it.
     */
    public void calculateQuePerformance(JSONObject tempQuestion, JSONObject tempResult) throws JSONException {
        // chosen counts the non-empty answers; right counts those equal to either of the
        // question's answers.
        int chosen = 0, right = 0;
        for (String answer : new String[]{tempResult.getString("LEARNER_ANSWER1"), tempResult.getString("LEARNER_ANSWER2")}) {
            if (!answer.equals("")) {
                chosen++;
                if (answer.equals(tempQuestion.getString("ANSWER1")) || answer.equals(tempQuestion.getString("ANSWER2"))) {
                    right++;
                }
            }
        }
        // A one-answer question needs one right option for full marks, any other type needs two.
        int needed = tempQuestion.getInt("QUE_TYPE_ID") == 1 ? 1 : 2;
        // Each recalculation marks the record as not uploaded.
        tempResult.put("IS_UPLOAD", "N");
        // Clearing every choice returns the question to unsolved.
        if (chosen == 0) {
            tempResult.put("IS_CORRECT", "");
            tempResult.put("PERCENTAGE", "0");
            tempResult.put("PERFORMANCE_PERCENTAGE", "0");
            tempResult.put("MARKS", 0);
            return;
        }
        if (right == 0) {
            tempResult.put("IS_CORRECT", "N");
            tempResult.put("PERCENTAGE", "-33.33");
            tempResult.put("PERFORMANCE_PERCENTAGE", "0");
            tempResult.put("MARKS", -1);
            return;
        }
        tempResult.put("IS_CORRECT", "Y");
        // E.g. on a two-answer question, one right and one wrong option gives right 1 and needed
        // 2, so 50 % and 1 mark, still with IS_CORRECT "Y".
        tempResult.put("PERCENTAGE", right == needed ? "100" : "50");
        tempResult.put("MARKS", right == needed ? 3 : 1);
        // With seconds 60: 60/2/2 = 15 and 30 + 15 = 45, so under 15 s gives 25, 15 to 44 s gives
        // 100, and 45 s or more gives 75. Integer division rounds down, e.g. 45 s gives limits 11
        // and 33.
        if (solvedSeconds < (seconds / 2) / 2) {
            tempResult.put("PERFORMANCE_PERCENTAGE", "25");
        } else if (solvedSeconds >= (seconds / 2) / 2 && solvedSeconds < ((seconds / 2) + ((seconds / 2) / 2))) {
            tempResult.put("PERFORMANCE_PERCENTAGE", "100");
        } else {
            tempResult.put("PERFORMANCE_PERCENTAGE", "75");
        }
    }

    public void showAnswer(JSONObject tempResult) throws JSONException {
        for (int i = 0; i < 4; i++) {
            boolean chosen = options[i].equals(tempResult.getString("LEARNER_ANSWER1")) || options[i].equals(tempResult.getString("LEARNER_ANSWER2"));
            // Chosen options get a translucent grey background; the rest are transparent.
            btnOpt[i].setBackgroundColor(chosen ? Color.argb(100, 100, 100, 100) : Color.TRANSPARENT);
        }
    }

    /** Shows the question numbered counter, and runs its timer on from the seconds it has had. */
    public void setQuestion() {
        // Previous is hidden on question 1, and the next button shows the finish icon on the last
        // question.
        btnPrevious.setVisibility(counter == 1 ? View.INVISIBLE : View.VISIBLE);
        btnNext.setImageResource(counter == jsonQueList.size() ? R.drawable.finish_ : R.drawable.next_);
        try {
            JSONObject tempQuestion = jsonQueList.get(counter - 1);
            JSONObject tempResult = tempResultList.get(counter - 1);
            loadText(tvDirection, tempQuestion.getString("DIRECTION"), true);
            loadText(tvDescription, tempQuestion.getString("DESCRIPTION"), true);
            loadText(tvQuestion, tempQuestion.getString("QUESTION"), false);
            loadImage(ivQuestion, tempQuestion.getString("QUESTION_IMG"));
            for (int i = 0; i < 4; i++) {
                loadText(btnOpt[i], options[i] + ". " + tempQuestion.getString("OPTION" + (i + 1)), false);
                loadImage(ivOption[i], tempQuestion.getString("OPTION" + (i + 1) + "_IMG"));
            }
            showAnswer(tempResult);

            seconds = tempQuestion.getInt("DIFFICULTY_LEVEL_SECONDS");
            // Capped at the allotted time, so a question whose time has run out shows a full bar
            // and starts no timer.
            solvedSeconds = Math.min(tempResult.getInt("LEARNER_SECONDS"), seconds);
            mProgressBar.setMax(seconds * 1000);
            mProgressBar.setProgress(solvedSeconds * 1000);
            if (solvedSeconds < seconds) {
                // Runs for the remaining time with 10 ms ticks, e.g. 60 s allotted with 20 spent
                // gives 40000 ms.
                myQuestionCountDownTimer = new MyQuestionCountDownTimer((seconds - solvedSeconds) * 1000, 10);
                myQuestionCountDownTimer.start();
            }
        } catch (Exception e) {
        }
        // A new adapter is built for each question with the current counter. It is scrolled so the
        // current number sits about fourth from the left: counter 10 scrolls to position 6.
        pagingAdapter = new RowNumberingAdapterTest(getBaseContext(), this, jsonQueList, tempResultList, counter);
        rvPaging.setAdapter(pagingAdapter);
        rvPaging.scrollToPosition(Math.max(counter - 4, 0));
    }

    /** An empty direction or description is hidden; they are shown in bold. */
    void loadText(WebView webView, String text, boolean bold) {
        // Only the bold fields hide when empty; the question and the options always show.
        webView.setVisibility(bold && text.equals("") ? View.GONE : View.VISIBLE);
        // HTML collapses plain newlines, so they become <br/>.
        text = text.replace("\n", "<br/>");
        webView.loadDataWithBaseURL("file:///android_asset/", preBody + (bold ? "<b>" + text + "</b>" : text) + postBody, "text/html", "UTF-8", "");
    }

    void loadImage(ImageView imageView, String url) {
        // Hidden when there is no URL; Picasso shows the error drawable if loading fails.
        imageView.setVisibility(url.equals("") ? View.GONE : View.VISIBLE);
        if (!url.equals("")) {
            Picasso.with(this).load(url).error(R.drawable.error).into(imageView);
        }
    }

    /** Moves to the question at that list position, keeping the seconds spent on this one. */
    public void jumpQuestion(int position) {
        try {
            stopQuestionTimer();
            // position is 0-based and counter is 1-based.
            counter = position + 1;
            setQuestion();
        } catch (Exception e) {
        }
    }

    /**
     * Must run before counter changes, so the seconds are saved on the question being left.
     */
    void stopQuestionTimer() throws JSONException {
        if (myQuestionCountDownTimer != null) {
            myQuestionCountDownTimer.cancel();
        }
        tempResultList.get(counter - 1).put("LEARNER_SECONDS", solvedSeconds);
    }

    @Override
    protected void onDestroy() {
        // Cancels the timer so its ticks do not keep updating the views after the activity is
        // destroyed.
        if (myQuestionCountDownTimer != null) {
            myQuestionCountDownTimer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back first closes the result popup, whose dismiss listener then finishes the activity.
        if (popupWindow1.isShowing()) {
            popupWindow1.dismiss();
        } else {
            exitByBackKey();
        }
    }

    protected void exitByBackKey() {
        new AlertDialog.Builder(this)
                .setMessage("Are you sure you wish to submit this test ?")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        finishTest();
                    }
                })
                .setNegativeButton("No", null).show();
    }

    /** Sends every question's record and shows the result; offline, the test stays open. */
    public void finishTest() {
        // Offline, nothing is uploaded, and the timer keeps running because it has not yet been
        // stopped.
        if (!uv.checkInternet(this)) {
            uv.showToast("No Internet Connection.");
            return;
        }
        try {
            // Saves the current question's seconds, so its record includes them.
            stopQuestionTimer();
        } catch (Exception e) {
        }
        for (JSONObject tempResult : tempResultList) {
            // Sends one request per question without waiting for replies; the replies are ignored.
            uploadResult(tempResult.toString());
        }
        // The popup is shown at once, without waiting for the uploads.
        showPopupResult(lldisable);
    }

    public void showPopupResult(LinearLayout linearLayout) {
        int counterCorrect = 0, counterIncorrect = 0, counterUnsolved = 0, marks = 0, completedSeconds = 0;
        for (JSONObject tempResult : tempResultList) {
            String isCorrect = tempResult.optString("IS_CORRECT");
            counterCorrect += isCorrect.equals("Y") ? 1 : 0;
            counterIncorrect += isCorrect.equals("N") ? 1 : 0;
            counterUnsolved += isCorrect.equals("") ? 1 : 0;
            marks += tempResult.optInt("MARKS");
            completedSeconds += tempResult.optInt("LEARNER_SECONDS");
        }
        int solvedques = jsonQueList.size() - counterUnsolved;
        // Percentage of the maximum of 3 marks per question: 10 questions and 18 marks give 18/30
        // × 100 = 60.00. Negative marks can take it below zero.
        float obtMarks = (float) marks / (jsonQueList.size() * 3) * 100;

        ArrayList<PieEntry> entries = new ArrayList<>();
        // Slices for correct, incorrect and unsolved, in the order of the green, red and grey
        // colours below.
        entries.add(new PieEntry(counterCorrect, 0));
        entries.add(new PieEntry(counterIncorrect, 1));
        entries.add(new PieEntry(counterUnsolved, 2));
        PieDataSet dataset = new PieDataSet(entries, "");
        ArrayList<Integer> colors = new ArrayList<>();
        colors.add(Color.rgb(46, 204, 113));
        colors.add(Color.rgb(236, 112, 99));
        colors.add(Color.rgb(149, 165, 166));
        dataset.setColors(colors);
        PieData data = new PieData();
        data.setDataSet(dataset);
        data.setValueFormatter(new PercentFormatter());
        data.setValueTextSize(12f);
        data.setValueTextColor(Color.DKGRAY);
        PieChart piechart = (PieChart) customView1.findViewById(R.id.piechart);
        // Each slice is shown as a percentage of all the questions.
        piechart.setUsePercentValues(true);
        piechart.setData(data);
        piechart.setDrawHoleEnabled(true);
        piechart.setTransparentCircleRadius(25f);
        piechart.setHoleRadius(25f);
        piechart.animateXY(1400, 1400);
        piechart.getDescription().setEnabled(false);
        piechart.getLegend().setEnabled(false);

        setText(R.id.tv_totalQue, jsonQueList.size());
        setText(R.id.tv_solveQue, solvedques);
        setText(R.id.tv_notSolvQue, counterUnsolved);
        setText(R.id.tv_currecQue, counterCorrect);
        setText(R.id.tv_incorrectQue, counterIncorrect);
        setText(R.id.tv_percentage, String.format("%.2f", obtMarks));
        // Hours, minutes and seconds without zero padding, e.g. 3725 s gives "1:2:5".
        setText(R.id.tv_totalTime, completedSeconds / 3600 + ":" + completedSeconds / 60 % 60 + ":" + completedSeconds % 60);
        // Average seconds per solved question, by integer division; 0 when none are solved, which
        // avoids dividing by zero.
        setText(R.id.tv_avarageTime, solvedques == 0 ? 0 : completedSeconds / solvedques);
        ((TextView) customView1.findViewById(R.id.tv_coin_earned)).setText("0");
        customView1.findViewById(R.id.btn_exit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismissing triggers the listener below, which finishes the activity.
                popupWindow1.dismiss();
            }
        });

        // Touches outside cannot close the popup; only the exit button or back key can.
        popupWindow1.setOutsideTouchable(false);
        popupWindow1.setFocusable(true);
        popupWindow1.setOnDismissListener(new PopupWindow.OnDismissListener() {
            public void onDismiss() {
                finish();
            }
        });
        // Shown over the window of lldisable at offset 0, 0.
        popupWindow1.showAtLocation(linearLayout, Gravity.FILL, 0, 0);
    }

    void setText(int id, Object value) {
        ((TextView) customView1.findViewById(id)).setText(": " + value);
    }

    //Timer
    public class MyQuestionCountDownTimer extends CountDownTimer {
        public MyQuestionCountDownTimer(long startTime, long interval) {
            super(startTime, interval);
        }

        @Override
        public void onFinish() {
            // The last tick can fall short of the full time, so the end sets it exactly.
            solvedSeconds = seconds;
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Elapsed time of the whole question in ms. With seconds 60 and 45000 ms left, count
            // is 15000 and solvedSeconds is 15. Because the timer started with only the remaining
            // time, this continues from the seconds spent earlier.
            int count = (seconds * 1000) - (int) millisUntilFinished;
            solvedSeconds = count / 1000;
            mProgressBar.setProgress(count);
        }
    }

    public void uploadResult(String json) {
        final WebService webService = new WebService(getBaseContext());
        // The record goes as the single parameter "resultJson".
        webService.params = new String[][]{{"resultJson", json}};
        // The success result is ignored, and this method does not retry a failed upload.
        webService.getString("addResultMock", new VolleyCallback() {
            @Override
            public void onSuccess(String result) {
            }
        });
    }
}
