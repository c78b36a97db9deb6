/*
 * Runs a timed multiple-choice battle. The questions arrive as a JSON array in the launching
 * Intent, and each question gets a blank result record in tempResultList at the same index;
 * counter, which starts at 1, picks the shown question for every method. Taps on the four option
 * WebViews go through markAnswer and unmarkAnswer, which update the current record's answer slots,
 * correctness, marks and speed band, with calculateQuePerformance scoring two-answer questions. A
 * per-question countdown keeps solvedSeconds current and presses Next when it expires; Next
 * uploads the current record, then either moves counter on and calls setQuestion or finishes. A
 * battle-wide countdown, built from the "date" extra, forces the finish path when it runs out, and
 * finishTest reports the end to the server and shows the result-declaration dialog.
 */
package com.pridator.shikuyaa_letslearn;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TestBattleActivity extends AppCompatActivity {

    /**
     * Every WebView page starts with this head. It loads MathJax from the app's assets and
     * configures TeX input with HTML-CSS output, and turns off its messages and context menu, so
     * question and option text may hold TeX markup. postBody closes the body opened here.
     */
    final String preBody = "<head><script src='file:///android_asset/MathJax/MathJax.js?config=TeX-MML-AM_CHTML'></script><script type='text/x-mathjax-config'>MathJax.Hub.Config({messageStyle: 'none', showMathMenu: false, jax: ['input/TeX','output/HTML-CSS'], extensions: ['tex2jax.js'], TeX: { extensions: ['AMSmath.js','AMSsymbols.js','noErrors.js','noUndefined.js'] } });</script></head><body style='padding:4px'>";
    final String postBody = "<br/></body>";

    TextView tvTimer, txtMainProgress;
    WebView tvQuestion, tvDirection, btnOpt1, btnOpt2, btnOpt3, btnOpt4, tvDescription;
    ImageView ivBack, btnNext, ivQuestion, ivOption1, ivOption2, ivOption3, ivOption4, ivExplanation;
    /**
     * jsonQueList holds the questions in Intent order, and tempResultList holds one result record
     * per question at the same index. The expression counter - 1 therefore addresses both lists at
     * once.
     */
    List<JSONObject> jsonQueList = new ArrayList<>();
    List<JSONObject> tempResultList = new ArrayList<>();
    /**
     * completedSeconds is increased once per tick, and once more at finish, by the battle-wide
     * timer.
     */
    int completedSeconds, incorrectQuestionId;
    /**
     * counter is the 1-based position of the shown question; with five questions it runs from 1 to
     * 5.
     */
    int voilationCount = 3, counter;
    /**
     * setQuestion points these at the shown question and its result record.
     */
    JSONObject tempQuestion, tempResult;
    UVModule uv;
    /**
     * seconds is the time allowed for the shown question, taken from its DIFFICULTY_LEVEL_SECONDS.
     * solvedSeconds is the time spent on it so far; the question timer writes it and it is stored
     * as LEARNER_SECONDS and used for the speed bands.
     */
    int seconds, solvedSeconds;
    long timing;
    ProgressBar mProgressBar;
    MyCountDownTimer countDownTimer;
    MyQuestionCountDownTimer myQuestionCountDownTimer;
    JSONArray jsonArray;
    /**
     * These hold the Intent extras. isNextVisible "Y" shows the Next button, positiveMarks and
     * negativeMarks are written as MARKS, date is the battle end time read by calculateTiming, and
     * resultDeclaration is shown in the finish dialog.
     */
    String date = "", resultDeclaration = "", isNextVisible = "", battleId = "", positiveMarks = "", negativeMarks = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_battle_tst);

        // uv must exist before any click handler or finishTest runs, because they call it.
        uv = new UVModule(TestBattleActivity.this);
        solvedSeconds = 0;

        //<---FULL SCREEN CODING-->
        try {
            // On API 21 and later the layout also extends behind the system bars; both branches
            // hide the status bar. A failure here is ignored, so the battle still opens with a
            // normal window.
            if (Build.VERSION.SDK_INT >= 21) {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            } else {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        }
        catch (Exception ex){}
        //<---FULL SCREEN CODING-->

        //<---NO SCREENSHOT CODING-->
        try { getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE); } catch (Exception ex) { }
        //<---NO SCREENSHOT CODING-->

        ivBack = (ImageView) findViewById(R.id.ic_menu);
        txtMainProgress = (TextView) findViewById(R.id.txtMainProgress);
        btnOpt1 = (WebView) findViewById(R.id.btn_option1);
        btnOpt2 = (WebView) findViewById(R.id.btn_option2);
        btnOpt3 = (WebView) findViewById(R.id.btn_option3);
        btnOpt4 = (WebView) findViewById(R.id.btn_option4);
        btnNext = (ImageView) findViewById(R.id.btn_next);
        tvQuestion = (WebView) findViewById(R.id.tv_question);
        tvDirection = (WebView) findViewById(R.id.tv_direction);
        tvDescription = (WebView) findViewById(R.id.tv_Description);
        tvTimer = (TextView) findViewById(R.id.tv_timer);

        // Each content WebView gets the same setup. JavaScript is enabled so the MathJax script in
        // preBody can typeset, and the background is transparent so the grey tint set on options
        // later stays visible. The long-click listener returns true, which consumes long presses
        // so the WebView's text selection does not start.
        tvDirection.getSettings().setJavaScriptEnabled(true);
        tvDirection.setBackgroundColor(Color.TRANSPARENT);
        tvDirection.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View arg0) {
                return true;
            }
        });

        ivQuestion = (ImageView) findViewById(R.id.iv_question);
        ivOption1 = (ImageView) findViewById(R.id.iv_option1);
        ivOption2 = (ImageView) findViewById(R.id.iv_option2);
        ivOption3 = (ImageView) findViewById(R.id.iv_option3);
        ivOption4 = (ImageView) findViewById(R.id.iv_option4);
        ivExplanation = (ImageView) findViewById(R.id.iv_explanation);

        // Same setup as the direction view.
        tvQuestion.getSettings().setJavaScriptEnabled(true);
        tvQuestion.setBackgroundColor(Color.TRANSPARENT);
        tvQuestion.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View arg0) {
                return true;
            }
        });

        // Same setup as the direction view.
        tvDescription.getSettings().setJavaScriptEnabled(true);
        tvDescription.setBackgroundColor(Color.TRANSPARENT);
        tvDescription.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View arg0) {
                return true;
            }
        });

        // The option views get the same setup; the taps on them are handled by the touch listeners
        // set further down.
        btnOpt1.getSettings().setJavaScriptEnabled(true);
        btnOpt1.setBackgroundColor(Color.TRANSPARENT);
        btnOpt1.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View arg0) {
                return true;
            }
        });

        btnOpt2.getSettings().setJavaScriptEnabled(true);
        btnOpt2.setBackgroundColor(Color.TRANSPARENT);
        btnOpt2.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View arg0) {
                return true;
            }
        });

        btnOpt3.getSettings().setJavaScriptEnabled(true);
        btnOpt3.setBackgroundColor(Color.TRANSPARENT);
        btnOpt3.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View arg0) {
                return true;
            }
        });

        btnOpt4.getSettings().setJavaScriptEnabled(true);
        btnOpt4.setBackgroundColor(Color.TRANSPARENT);
        btnOpt4.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View arg0) {
                return true;
            }
        });

        mProgressBar = (ProgressBar) findViewById(R.id.progressbar);

        // A missing extra or malformed question JSON throws here, and the catch ends the block. If
        // that happens, the question and result lists keep whatever was added before the throw,
        // possibly nothing. For example, an absent isNextVisible fails on equals before any
        // question is read.
        try {
            Intent i = getIntent();
            isNextVisible = i.getStringExtra("isNextVisible");
            positiveMarks = i.getStringExtra("positiveMarks");
            negativeMarks = i.getStringExtra("negativeMarks");
            battleId = i.getStringExtra("battleId");
            date = i.getStringExtra("date");
            resultDeclaration = i.getStringExtra("resultDeclaration");
            jsonArray = new JSONArray(i.getStringExtra("queJsonArray"));

            if (isNextVisible.equals("Y")) {
                btnNext.setVisibility(View.VISIBLE);
            } else {
                btnNext.setVisibility(View.GONE);
            }

            // Builds one blank result record per question. MAPPING_ID comes from the question's
            // ID, the answer slots are empty, the score fields are zero, IS_UPLOAD is "N" and
            // TEST_TYPE is "BATTLE". The Next handler checks the starting LEARNER_SECONDS of 0 to
            // decide whether to start a timer for a question.
            if (jsonArray != null && jsonArray.length() > 0) {
                for (int c = 0; c < jsonArray.length(); c++) {
                    JSONObject json = (JSONObject) jsonArray.get(c);
                    jsonQueList.add(json);

                    JSONObject jsonTemp = new JSONObject();
                    jsonTemp.put("MAPPING_ID", json.getInt("ID"));
                    jsonTemp.put("LEARNER_ID", DashboardActivity.lernerId);
                    jsonTemp.put("LEARNER_SECONDS", 0);
                    jsonTemp.put("LEARNER_ANSWER1", "");
                    jsonTemp.put("LEARNER_ANSWER2", "");
                    jsonTemp.put("IS_IMP_MARKED", "");
                    jsonTemp.put("IS_CORRECT", "");
                    jsonTemp.put("PERCENTAGE", "0");
                    jsonTemp.put("PERFORMANCE_PERCENTAGE", "0");
                    jsonTemp.put("IS_UPLOAD", "N");
                    jsonTemp.put("TEST_TYPE", "BATTLE");
                    jsonTemp.put("MARKS", 0);
                    jsonTemp.put("IS_REPORT", "N");
                    jsonTemp.put("IS_MARKED", "N");
                    tempResultList.add(jsonTemp);
                }
            }
        } catch (Exception ex) {}

        tvTimer.setVisibility(View.VISIBLE);
        mProgressBar.setVisibility(View.VISIBLE);

        // This reads the first question's time limit. With an empty list the exception is
        // swallowed and seconds stays 0, so the progress bar and the question timer start from
        // zero.
        try{
            seconds = jsonQueList.get(0).getInt("DIFFICULTY_LEVEL_SECONDS");
        }catch (Exception ex){}
        mProgressBar.setMax(seconds);
        mProgressBar.setProgress(seconds);
        // The timer runs seconds * 1000 ms and ticks every 1000 ms; a limit of 60 gives a 60000 ms
        // countdown with about 60 ticks.
        myQuestionCountDownTimer = new MyQuestionCountDownTimer(seconds * 1000, 1000);
        myQuestionCountDownTimer.start();

        // counter has to be 1 before setQuestion, which indexes both lists with counter - 1.
        completedSeconds = 0;
        counter = 1;

        setQuestion();

        // The back icon asks for confirmation. Yes uploads the current record with its time, shows
        // the finish dialog and cancels both timers; No leaves the battle running.
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder1 = new AlertDialog.Builder(TestBattleActivity.this);
                builder1.setMessage("Do you want to end this battale?");
                builder1.setPositiveButton(
                        "Yes",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                uploadCurrentResult();
                                finishTest();
                                myQuestionCountDownTimer.cancel();
                                countDownTimer.cancel();
                            }
                        });

                builder1.setNegativeButton(
                        "No",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                            }
                        });
                builder1.show();
            }
        });

        // The question timer's onFinish and the battle timer's onFinish call this handler through
        // performClick, as well as user taps. The handler goes on only when uv.checkInternet
        // returns true or a battle timeout is being handled. When the question timer runs out with
        // no connection, only the toast appears and no new question timer starts.
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(uv.checkInternet(TestBattleActivity.this) || timedOut) {
                    try {
                        // testFinish is "Finish" when the shown question is the last one, or after
                        // the battle timer has run out.
                        if (testFinish.equals("Finish")) {
                            myQuestionCountDownTimer.cancel();

                            //update Seconds
                            tempResultList.get(counter - 1).put("LEARNER_SECONDS", solvedSeconds);

                            countDownTimer.cancel();

                            // The record is sent as its JSON text, and then the finish dialog
                            // replaces the question screen.
                            uploadResult(tempResultList.get(counter-1).toString());

                            finishTest();
                        } else {
                            myQuestionCountDownTimer.cancel();

                            //update Seconds
                            tempResultList.get(counter - 1).put("LEARNER_SECONDS", solvedSeconds);

                            // The record is uploaded on every Next, whether or not an answer was
                            // chosen, so unanswered questions are sent too.
                            uploadResult(tempResultList.get(counter-1).toString());

                            // counter must move before seconds is read, because the speed bands
                            // and the new timer use the next question's limit. A fresh timer
                            // starts only when that question's record still has LEARNER_SECONDS 0.
                            counter = counter + 1;
                            seconds = jsonQueList.get(counter - 1).getInt("DIFFICULTY_LEVEL_SECONDS");
                            if (tempResultList.get(counter - 1).getInt("LEARNER_SECONDS") == 0) {
                                mProgressBar.setMax(seconds);
                                mProgressBar.setProgress(seconds);
                                myQuestionCountDownTimer = new MyQuestionCountDownTimer(seconds * 1000, 1000);
                                myQuestionCountDownTimer.start();
                            }
                            setQuestion();
                        }
                    } catch (Exception ex) {
                    }
                }else{
                    uv.showToast("No Internet Connection.");
                }
            }
        });

        // The option touch listener treats an ACTION_DOWN followed by an ACTION_UP within 200 ms
        // of wall-clock time as a tap; longer presses do nothing. Returning true consumes every
        // touch event, so the WebView's own touch handling does not run for this view.
        btnOpt1.setOnTouchListener(new View.OnTouchListener() {
            private static final int MAX_CLICK_DURATION = 200;
            private long startClickTime;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        startClickTime = Calendar.getInstance().getTimeInMillis();
                        break;
                    }
                    case MotionEvent.ACTION_UP: {
                        long clickDuration = Calendar.getInstance().getTimeInMillis() - startClickTime;
                        if(clickDuration < MAX_CLICK_DURATION) {
                            try {
                                // For type 1, tapping the chosen option clears it and tapping any
                                // other option replaces the choice. For other types, an option
                                // counts as chosen if it sits in either answer slot. For example,
                                // with slots A and C, tapping A calls unmarkAnswer("A") and
                                // tapping B calls markAnswer("B").
                                if (jsonQueList.get(counter - 1).getInt("QUE_TYPE_ID") == 1) {
                                    if (tempResultList.get(counter - 1).getString("LEARNER_ANSWER1").equals("A")) {
                                        unmarkAnswer("A");
                                    } else {
                                        markAnswer("A");
                                    }
                                } else {
                                    if (tempResultList.get(counter - 1).getString("LEARNER_ANSWER1").equals("A") || tempResultList.get(counter - 1).getString("LEARNER_ANSWER2").equals("A")) {
                                        unmarkAnswer("A");
                                    } else {
                                        markAnswer("A");
                                    }
                                }
                            }catch (Exception ex){}
                        }
                    }
                }
                return true;
            }
        });

        // Same tap handling as option A, for option B.
        btnOpt2.setOnTouchListener(new View.OnTouchListener() {
            private static final int MAX_CLICK_DURATION = 200;
            private long startClickTime;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        startClickTime = Calendar.getInstance().getTimeInMillis();
                        break;
                    }
                    case MotionEvent.ACTION_UP: {
                        long clickDuration = Calendar.getInstance().getTimeInMillis() - startClickTime;
                        if(clickDuration < MAX_CLICK_DURATION) {
                            try {
                                if (jsonQueList.get(counter - 1).getInt("QUE_TYPE_ID") == 1) {
                                    if (tempResultList.get(counter - 1).getString("LEARNER_ANSWER1").equals("B")) {
                                        unmarkAnswer("B");
                                    } else {
                                        markAnswer("B");
                                    }
                                } else {
                                    if (tempResultList.get(counter - 1).getString("LEARNER_ANSWER1").equals("B") || tempResultList.get(counter - 1).getString("LEARNER_ANSWER2").equals("B")) {
                                        unmarkAnswer("B");
                                    } else {
                                        markAnswer("B");
                                    }
                                }
                            }catch (Exception ex){}
                        }
                    }
                }
                return true;
            }
        });

        // Same tap handling as option A, for option C.
        btnOpt3.setOnTouchListener(new View.OnTouchListener() {
            private static final int MAX_CLICK_DURATION = 200;
            private long startClickTime;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        startClickTime = Calendar.getInstance().getTimeInMillis();
                        break;
                    }
                    case MotionEvent.ACTION_UP: {
                        long clickDuration = Calendar.getInstance().getTimeInMillis() - startClickTime;
                        if(clickDuration < MAX_CLICK_DURATION) {
                            try {
                                if (jsonQueList.get(counter - 1).getInt("QUE_TYPE_ID") == 1) {
                                    if (tempResultList.get(counter - 1).getString("LEARNER_ANSWER1").equals("C")) {
                                        unmarkAnswer("C");
                                    } else {
                                        markAnswer("C");
                                    }
                                } else {
                                    if (tempResultList.get(counter - 1).getString("LEARNER_ANSWER1").equals("C") || tempResultList.get(counter - 1).getString("LEARNER_ANSWER2").equals("C")) {
                                        unmarkAnswer("C");
                                    } else {
                                        markAnswer("C");
                                    }
                                }
                            }catch (Exception ex){}
                        }
                    }
                }
                return true;
            }
        });

        // Same tap handling as option A, for option D.
        btnOpt4.setOnTouchListener(new View.OnTouchListener() {
            private static final int MAX_CLICK_DURATION = 200;
            private long startClickTime;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        startClickTime = Calendar.getInstance().getTimeInMillis();
                        break;
                    }
                    case MotionEvent.ACTION_UP: {
                        long clickDuration = Calendar.getInstance().getTimeInMillis() - startClickTime;
                        if(clickDuration < MAX_CLICK_DURATION) {
                            try {
                                if (jsonQueList.get(counter - 1).getInt("QUE_TYPE_ID") == 1) {
                                    if (tempResultList.get(counter - 1).getString("LEARNER_ANSWER1").equals("D")) {
                                        unmarkAnswer("D");
                                    } else {
                                        markAnswer("D");
                                    }
                                } else {
                                    if (tempResultList.get(counter - 1).getString("LEARNER_ANSWER1").equals("D") || tempResultList.get(counter - 1).getString("LEARNER_ANSWER2").equals("D")) {
                                        unmarkAnswer("D");
                                    } else {
                                        markAnswer("D");
                                    }
                                }
                            }catch (Exception ex){}
                        }
                    }
                }
                return true;
            }
        });

        // The battle-wide timer starts last, after the first question and all the listeners are in
        // place.
        calculateTiming();
    }

    /**
     * This sets the battle countdown to the end time minus the current time from
     * TimerService.mCalendar. For example, an end at 10:30:00 read at 10:20:00 gives 600000 ms. A
     * zero or negative remainder makes CountDownTimer call onFinish at once, which ends the
     * battle. If parsing throws, no battle timer is created and countDownTimer stays null.
     */
    public void calculateTiming(){
        try{
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // A "T" between the date and time parts is replaced with a space so the value matches
            // the pattern above.
            Date entryDate = simpleDateFormat.parse(date.replace("T", " "));

            long timeLeft = entryDate.getTime() - TimerService.mCalendar.getTimeInMillis();

            countDownTimer = new MyCountDownTimer(timeLeft, 1000);
            countDownTimer.start();
        }catch (Exception ex) { }
    }

    @Override
    public void onBackPressed() {
        // The back key opens the same end-battle confirmation instead of closing the activity
        // directly.
        exitByBackKey();
    }

    @Override
    protected void onDestroy() {
        // Both timers are cancelled so neither calls performClick on a destroyed activity. The
        // null checks are there because countDownTimer is only set when calculateTiming parses the
        // date.
        if (myQuestionCountDownTimer != null) myQuestionCountDownTimer.cancel();
        if (countDownTimer != null) countDownTimer.cancel();
        super.onDestroy();
    }

    private void uploadCurrentResult() {
        try {
            // If the put fails the error is ignored and the record is still uploaded with its
            // earlier time.
            tempResultList.get(counter - 1).put("LEARNER_SECONDS", solvedSeconds);
        } catch (Exception ex) { }
        uploadResult(tempResultList.get(counter - 1).toString());
    }

    /**
     * This is the same confirmation as the back icon's: Yes uploads the current record, opens the
     * finish dialog and cancels both timers.
     */
    protected void exitByBackKey() {
        AlertDialog.Builder builder1 = new AlertDialog.Builder(TestBattleActivity.this);
        builder1.setMessage("Do you want to end this battale?");
        builder1.setPositiveButton(
                "Yes",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        uploadCurrentResult();
                        finishTest();
                        myQuestionCountDownTimer.cancel();
                        countDownTimer.cancel();
                    }
                });

        builder1.setNegativeButton(
                "No",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });
        builder1.show();
    }

    /**
     * Formats milliseconds as mm:ss within the current hour, dropping whole hours. For example,
     * 3725000 ms is 62 minutes minus 60, which gives 02, and 3725 seconds minus 3720, which gives
     * 05, so the result is "02:05".
     */
    private String msTimeFormatter(long miliSecons) {
        String hms = String.format("%02d:%02d",
                TimeUnit.MILLISECONDS.toMinutes(miliSecons) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(miliSecons)),
                TimeUnit.MILLISECONDS.toSeconds(miliSecons) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(miliSecons))
        );
        return hms;
    }

    public void markAnswer(String ans) {
        try {
            // A type 1 question holds a single answer. Every tint is cleared, only the chosen
            // option is tinted, and the choice is stored in LEARNER_ANSWER1 together with the time
            // spent.
            if (jsonQueList.get(counter - 1).getInt("QUE_TYPE_ID") == 1) {
                btnOpt1.setBackgroundColor(Color.TRANSPARENT);
                btnOpt2.setBackgroundColor(Color.TRANSPARENT);
                btnOpt3.setBackgroundColor(Color.TRANSPARENT);
                btnOpt4.setBackgroundColor(Color.TRANSPARENT);
                if (ans.equals("A")) {
                    btnOpt1.setBackgroundColor(Color.argb(100, 100, 100, 100));
                } else if (ans.equals("B")) {
                    btnOpt2.setBackgroundColor(Color.argb(100, 100, 100, 100));
                } else if (ans.equals("C")) {
                    btnOpt3.setBackgroundColor(Color.argb(100, 100, 100, 100));
                } else if (ans.equals("D")) {
                    btnOpt4.setBackgroundColor(Color.argb(100, 100, 100, 100));
                }

                tempResultList.get(counter - 1).put("LEARNER_ANSWER1", ans);

                tempResultList.get(counter - 1).put("LEARNER_SECONDS", solvedSeconds);
                tempResultList.get(counter - 1).put("IS_UPLOAD", "N");
                // Correct answers are rated by speed. With seconds 60, the limits are (60/2)/2 =
                // 15 and 30 + 15 = 45: under 15 seconds gives "25", 15 to 44 gives "100", and 45
                // or more gives "75". Integer division applies, so with seconds 7 the limits are 1
                // and 4.
                if (jsonQueList.get(counter - 1).getString("ANSWER1").equals(ans.trim())) {
                    tempResultList.get(counter - 1).put("IS_CORRECT", "Y");
                    tempResultList.get(counter - 1).put("PERCENTAGE", "100");
                    tempResultList.get(counter - 1).put("MARKS", positiveMarks);

                    if (solvedSeconds < (seconds / 2) / 2) {
                        tempResultList.get(counter - 1).put("PERFORMANCE_PERCENTAGE", "25");
                    } else if (solvedSeconds >= (seconds / 2) / 2 && solvedSeconds < (seconds / 2) + ((seconds / 2) / 2)) {
                        tempResultList.get(counter - 1).put("PERFORMANCE_PERCENTAGE", "100");
                    } else {
                        tempResultList.get(counter - 1).put("PERFORMANCE_PERCENTAGE", "75");
                    }
                } else {
                    // A wrong single answer is recorded as incorrect with -33.33 percent, zero
                    // speed score and negativeMarks.
                    tempResultList.get(counter - 1).put("IS_CORRECT", "N");
                    tempResultList.get(counter - 1).put("PERCENTAGE", "-33.33");
                    tempResultList.get(counter - 1).put("PERFORMANCE_PERCENTAGE", "0");
                    tempResultList.get(counter - 1).put("MARKS", negativeMarks);
                }
            } else {
                // For other types, an empty first slot means nothing is chosen yet. This holds
                // because unmarkAnswer always moves a remaining answer into slot 1. The tapped
                // option becomes slot 1 and is scored.
                if (tempResultList.get(counter - 1).getString("LEARNER_ANSWER1").equals("") || tempResultList.get(counter - 1).getString("LEARNER_ANSWER1") == null) {
                    btnOpt1.setBackgroundColor(Color.TRANSPARENT);
                    btnOpt2.setBackgroundColor(Color.TRANSPARENT);
                    btnOpt3.setBackgroundColor(Color.TRANSPARENT);
                    btnOpt4.setBackgroundColor(Color.TRANSPARENT);

                    tempResultList.get(counter - 1).put("LEARNER_ANSWER1", ans);

                    tempResultList.get(counter - 1).put("LEARNER_SECONDS", solvedSeconds);
                    calculateQuePerformance();
                } else {
                    // With one answer held, the tap fills slot 2. The earlier option keeps its
                    // tint and the new one is tinted below, so both show.
                    if(tempResultList.get(counter - 1).getString("LEARNER_ANSWER2").equals("")) {
                        tempResultList.get(counter - 1).put("LEARNER_ANSWER2", ans);

                        tempResultList.get(counter - 1).put("LEARNER_SECONDS", solvedSeconds);
                        calculateQuePerformance();
                    }else{
                        // both answers taken: drop the older one and keep the second as the first
                        btnOpt1.setBackgroundColor(Color.TRANSPARENT);
                        btnOpt2.setBackgroundColor(Color.TRANSPARENT);
                        btnOpt3.setBackgroundColor(Color.TRANSPARENT);
                        btnOpt4.setBackgroundColor(Color.TRANSPARENT);

                        // For example, slots A and B followed by a tap on C give B and C; the
                        // tints are redrawn for B here and for C below.
                        tempResultList.get(counter - 1).put("LEARNER_ANSWER1", tempResultList.get(counter - 1).getString("LEARNER_ANSWER2"));
                        if (tempResultList.get(counter - 1).getString("LEARNER_ANSWER1").equals("A")) {
                            btnOpt1.setBackgroundColor(Color.argb(100, 100, 100, 100));
                        } else if (tempResultList.get(counter - 1).getString("LEARNER_ANSWER1").equals("B")) {
                            btnOpt2.setBackgroundColor(Color.argb(100, 100, 100, 100));
                        } else if (tempResultList.get(counter - 1).getString("LEARNER_ANSWER1").equals("C")) {
                            btnOpt3.setBackgroundColor(Color.argb(100, 100, 100, 100));
                        } else if (tempResultList.get(counter - 1).getString("LEARNER_ANSWER1").equals("D")) {
                            btnOpt4.setBackgroundColor(Color.argb(100, 100, 100, 100));
                        }

                        tempResultList.get(counter - 1).put("LEARNER_ANSWER2", ans);

                        tempResultList.get(counter - 1).put("LEARNER_SECONDS", solvedSeconds);
                        calculateQuePerformance();
                    }
                }

                // Whichever branch ran above, the tapped option ends up tinted.
                if (ans.equals("A")) {
                    btnOpt1.setBackgroundColor(Color.argb(100, 100, 100, 100));
                } else if (ans.equals("B")) {
                    btnOpt2.setBackgroundColor(Color.argb(100, 100, 100, 100));
                } else if (ans.equals("C")) {
                    btnOpt3.setBackgroundColor(Color.argb(100, 100, 100, 100));
                } else if (ans.equals("D")) {
                    btnOpt4.setBackgroundColor(Color.argb(100, 100, 100, 100));
                }
            }
        } catch (Exception ex) { }
    }

    /**
     * Scores a two-answer question from both slots. Because && binds tighter than ||, the first
     * test is true when the slots match the two keys in either order, and that gives full marks.
     * If no slot equals either key, the answer is wrong. Any other outcome gets 50 percent and
     * MARKS 1. With keys A and C: slots C and A score full, B and D score wrong, and A with an
     * empty second slot scores half because A equals ANSWER1.
     */
    public void calculateQuePerformance() {
        try {
            // Each rescore sets IS_UPLOAD back to "N".
            tempResultList.get(counter - 1).put("IS_UPLOAD", "N");
            if (tempResultList.get(counter - 1).getString("LEARNER_ANSWER1").equals(jsonQueList.get(counter - 1).getString("ANSWER1"))
                    && tempResultList.get(counter - 1).getString("LEARNER_ANSWER2").equals(jsonQueList.get(counter - 1).getString("ANSWER2"))
                    || tempResultList.get(counter - 1).getString("LEARNER_ANSWER1").equals(jsonQueList.get(counter - 1).getString("ANSWER2"))
                    && tempResultList.get(counter - 1).getString("LEARNER_ANSWER2").equals(jsonQueList.get(counter - 1).getString("ANSWER1"))) {
                tempResultList.get(counter - 1).put("IS_CORRECT", "Y");
                tempResultList.get(counter - 1).put("PERCENTAGE", "100");
                tempResultList.get(counter - 1).put("MARKS", positiveMarks);
                // These speed bands use the same limits as in markAnswer, computed from the shown
                // question's seconds.
                if (solvedSeconds < (seconds / 2) / 2) {
                    tempResultList.get(counter - 1).put("PERFORMANCE_PERCENTAGE", "25");
                } else if (solvedSeconds >= (seconds / 2) / 2 && solvedSeconds < (seconds / 2) + ((seconds / 2) / 2)) {
                    tempResultList.get(counter - 1).put("PERFORMANCE_PERCENTAGE", "100");
                } else {
                    tempResultList.get(counter - 1).put("PERFORMANCE_PERCENTAGE", "75");
                }
            } else if (!tempResultList.get(counter - 1).getString("LEARNER_ANSWER1").equals(jsonQueList.get(counter - 1).getString("ANSWER1"))
                    && !tempResultList.get(counter - 1).getString("LEARNER_ANSWER2").equals(jsonQueList.get(counter - 1).getString("ANSWER2"))
                    && !tempResultList.get(counter - 1).getString("LEARNER_ANSWER1").equals(jsonQueList.get(counter - 1).getString("ANSWER2"))
                    && !tempResultList.get(counter - 1).getString("LEARNER_ANSWER2").equals(jsonQueList.get(counter - 1).getString("ANSWER1"))) {
                tempResultList.get(counter - 1).put("IS_CORRECT", "N");
                tempResultList.get(counter - 1).put("PERCENTAGE", "-33.33");
                tempResultList.get(counter - 1).put("PERFORMANCE_PERCENTAGE", "0");
                tempResultList.get(counter - 1).put("MARKS", negativeMarks);
            } else {
                // A partial answer counts as correct for IS_CORRECT and gets the fixed integer 1
                // as MARKS, not positiveMarks.
                tempResultList.get(counter - 1).put("IS_CORRECT", "Y");
                tempResultList.get(counter - 1).put("PERCENTAGE", "50");
                tempResultList.get(counter - 1).put("MARKS", 1);
                if (solvedSeconds < (seconds / 2) / 2) {
                    tempResultList.get(counter - 1).put("PERFORMANCE_PERCENTAGE", "25");
                } else if (solvedSeconds >= (seconds / 2) / 2 && solvedSeconds < (seconds / 2) + ((seconds / 2) / 2)) {
                    tempResultList.get(counter - 1).put("PERFORMANCE_PERCENTAGE", "100");
                } else {
                    tempResultList.get(counter - 1).put("PERFORMANCE_PERCENTAGE", "75");
                }
            }
        } catch (Exception ex) {}
    }

    /** The shown question's result as unanswered: no score, and to be sent again. */
    private void clearScore() throws JSONException {
        // LEARNER_SECONDS and both answer slots are left untouched; only the score fields are
        // reset.
        tempResultList.get(counter - 1).put("IS_UPLOAD", "N");
        tempResultList.get(counter - 1).put("IS_CORRECT", "");
        tempResultList.get(counter - 1).put("PERCENTAGE", "0");
        tempResultList.get(counter - 1).put("PERFORMANCE_PERCENTAGE", "0");
        tempResultList.get(counter - 1).put("MARKS", 0);
    }

    public void unmarkAnswer(String ans) {
        try {
            // For type 1, any unmark clears every tint and the single answer, then resets the
            // score.
            if (jsonQueList.get(counter - 1).getInt("QUE_TYPE_ID") == 1) {
                btnOpt1.setBackgroundColor(Color.TRANSPARENT);
                btnOpt2.setBackgroundColor(Color.TRANSPARENT);
                btnOpt3.setBackgroundColor(Color.TRANSPARENT);
                btnOpt4.setBackgroundColor(Color.TRANSPARENT);
                tempResultList.get(counter - 1).put("LEARNER_ANSWER1", "");
                clearScore();
            } else {
                // Slot 1 is checked first, so only one slot is emptied even if both hold the same
                // letter.
                if (tempResultList.get(counter - 1).getString("LEARNER_ANSWER1").equals(ans)) {
                    tempResultList.get(counter - 1).put("LEARNER_ANSWER1", "");
                } else if (tempResultList.get(counter - 1).getString("LEARNER_ANSWER2").equals(ans)) {
                    tempResultList.get(counter - 1).put("LEARNER_ANSWER2", "");
                }

                // If slot 1 is now empty, a remaining second answer moves down into it. markAnswer
                // depends on this order when it checks slot 1 for the first answer. For example,
                // slots A and C with a tap on A leave C in slot 1 and an empty slot 2.
                if (tempResultList.get(counter - 1).getString("LEARNER_ANSWER1").equals("")) {
                    tempResultList.get(counter - 1).put("LEARNER_ANSWER1", tempResultList.get(counter - 1).getString("LEARNER_ANSWER2"));
                    tempResultList.get(counter - 1).put("LEARNER_ANSWER2", "");
                }

                // With no answer left the score is reset; otherwise the remaining answer is
                // rescored, usually as half or wrong.
                if (tempResultList.get(counter - 1).getString("LEARNER_ANSWER1").equals("")) {
                    clearScore();
                } else {
                    calculateQuePerformance();
                }

                // Only the tapped option's tint is removed; argb with zero alpha is fully
                // transparent, so the other chosen option keeps its grey.
                if (ans.equals("A")) {
                    btnOpt1.setBackgroundColor(Color.argb(0, 0, 0, 0));
                }
                if (ans.equals("B")) {
                    btnOpt2.setBackgroundColor(Color.argb(0, 0, 0, 0));
                }
                if (ans.equals("C")) {
                    btnOpt3.setBackgroundColor(Color.argb(0, 0, 0, 0));
                }
                if (ans.equals("D")) {
                    btnOpt4.setBackgroundColor(Color.argb(0, 0, 0, 0));
                }
            }
        } catch (Exception ex) { }
    }

    /**
     * testFinish is "Finish" or empty; the Next handler picks its finish path by it.
     */
    String testFinish = "";
    // True only while the battle timer's timeout runs the Next handler, which then goes on
    // without a connection, so the battle ends on time offline too.
    boolean timedOut = false;
    /**
     * Redraws the screen for the question at counter. Tints are cleared, every image view is
     * hidden, and the Finish or Next state is set. The shown question and its result record are
     * then loaded from both lists. A missing key throws, and the catch skips the rest of the
     * setup.
     */
    public void setQuestion() {
        btnOpt1.setBackgroundColor(Color.TRANSPARENT);
        btnOpt2.setBackgroundColor(Color.TRANSPARENT);
        btnOpt3.setBackgroundColor(Color.TRANSPARENT);
        btnOpt4.setBackgroundColor(Color.TRANSPARENT);
        ivQuestion.setVisibility(View.GONE);
        ivOption1.setVisibility(View.GONE);
        ivOption2.setVisibility(View.GONE);
        ivOption3.setVisibility(View.GONE);
        ivOption4.setVisibility(View.GONE);

        // On the last question, such as counter 5 of 5, Next shows the finish icon with no padding
        // and takes the finish branch. Any other question shows the next icon with 32 pixels of
        // padding on each side.
        if (counter == jsonQueList.size()) {
            testFinish = "Finish";
            btnNext.setImageResource(R.drawable.finish_);
            int pl = 0;
            btnNext.setPadding(pl, pl, pl, pl);
        } else {
            testFinish = "";
            btnNext.setImageResource(R.drawable.next_);
            int pl = 32;
            btnNext.setPadding(pl, pl, pl, pl);
        }

        tempQuestion = jsonQueList.get(counter - 1);
        tempResult = tempResultList.get(counter - 1);
        try {
            // This step decides whether the direction and description views are visible; an empty
            // string hides them.
            if (tempQuestion.getString("DIRECTION").equals("")) {
                tvDirection.setVisibility(View.GONE);
            }else{
                tvDirection.loadDataWithBaseURL("file:///android_asset/", preBody + "<b>" + tempQuestion.getString("DIRECTION") + "</b>" + postBody, "text/html", "UTF-8", "");
                tvDirection.setVisibility(View.VISIBLE);
            }

            if (tempQuestion.getString("DESCRIPTION").equals("")) {
                tvDescription.setVisibility(View.GONE);
            }else{
                tvDescription.loadDataWithBaseURL("file:///android_asset/", preBody + "<b>" + tempQuestion.getString("DESCRIPTION") + "</b>" + postBody, "text/html", "UTF-8", "");
                tvDescription.setVisibility(View.VISIBLE);
            }

            // Each image view is shown only when its URL is non-empty. Picasso loads the URL and
            // puts the error drawable in place if loading fails.
            if (!tempQuestion.getString("QUESTION_IMG").equals("")) {
                ivQuestion.setVisibility(View.VISIBLE);
                Picasso.with(TestBattleActivity.this).load(tempQuestion.getString("QUESTION_IMG")).error(R.drawable.error).into(ivQuestion);
            }
            if (!tempQuestion.getString("OPTION1_IMG").equals("")) {
                ivOption1.setVisibility(View.VISIBLE);
                Picasso.with(TestBattleActivity.this).load(tempQuestion.getString("OPTION1_IMG")).error(R.drawable.error).into(ivOption1);
            }
            if (!tempQuestion.getString("OPTION2_IMG").equals("")) {
                ivOption2.setVisibility(View.VISIBLE);
                Picasso.with(TestBattleActivity.this).load(tempQuestion.getString("OPTION2_IMG")).error(R.drawable.error).into(ivOption2);
            }
            if (!tempQuestion.getString("OPTION3_IMG").equals("")) {
                ivOption3.setVisibility(View.VISIBLE);
                Picasso.with(TestBattleActivity.this).load(tempQuestion.getString("OPTION3_IMG")).error(R.drawable.error).into(ivOption3);
            }
            if (!tempQuestion.getString("OPTION4_IMG").equals("")) {
                ivOption4.setVisibility(View.VISIBLE);
                Picasso.with(TestBattleActivity.this).load(tempQuestion.getString("OPTION4_IMG")).error(R.drawable.error).into(ivOption4);
            }

            //load description
            tvDescription.loadDataWithBaseURL("file:///android_asset/", preBody + tempQuestion.getString("DESCRIPTION").replace("\n", "<br/>") + postBody, "text/html", "UTF-8", "");
            //load direction
            tvDirection.loadDataWithBaseURL("file:///android_asset/", preBody + tempQuestion.getString("DIRECTION").replace("\n", "<br/>") + postBody, "text/html", "UTF-8", "");
            //load question
            tvQuestion.loadDataWithBaseURL("file:///android_asset/", preBody + tempQuestion.getString("QUESTION").replace("\n", "<br/>") + postBody, "text/html", "UTF-8", "");
            //Load options
            btnOpt1.loadDataWithBaseURL("file:///android_asset/", preBody + tempQuestion.getString("OPTION1").replace("\n", "<br/>") + ((tempQuestion.getString("OPTION1_IMG").equals("")) ? "" : "<br/><center><canvas height='120px' width='100%'></canvas></center>") + postBody, "text/html", "UTF-8", "");
            // Like option 1, each option with an image gets an empty canvas 120px high below its
            // text.
            btnOpt2.loadDataWithBaseURL("file:///android_asset/", preBody + tempQuestion.getString("OPTION2").replace("\n", "<br/>") + ((tempQuestion.getString("OPTION2_IMG").equals("")) ? "" : "<br/><center><canvas height='120px' width='100%'></canvas></center>") + postBody, "text/html", "UTF-8", "");
            btnOpt3.loadDataWithBaseURL("file:///android_asset/", preBody + tempQuestion.getString("OPTION3").replace("\n", "<br/>") + ((tempQuestion.getString("OPTION3_IMG").equals("")) ? "" : "<br/><center><canvas height='120px' width='100%'></canvas></center>") + postBody, "text/html", "UTF-8", "");
            btnOpt4.loadDataWithBaseURL("file:///android_asset/", preBody + tempQuestion.getString("OPTION4").replace("\n", "<br/>") + ((tempQuestion.getString("OPTION4_IMG").equals("")) ? "" : "<br/><center><canvas height='120px' width='100%'></canvas></center>") + postBody, "text/html", "UTF-8", "");

            // Tints are restored from the stored record, so the choices already held for this
            // question show again when it is drawn.
            if (tempQuestion.getInt("QUE_TYPE_ID") == 1) {
                if (tempResult.getString("LEARNER_ANSWER1").equals("A")) {
                    btnOpt1.setBackgroundColor(Color.argb(100, 100, 100, 100));
                }
                if (tempResult.getString("LEARNER_ANSWER1").equals("B")) {
                    btnOpt2.setBackgroundColor(Color.argb(100, 100, 100, 100));
                }
                if (tempResult.getString("LEARNER_ANSWER1").equals("C")) {
                    btnOpt3.setBackgroundColor(Color.argb(100, 100, 100, 100));
                }
                if (tempResult.getString("LEARNER_ANSWER1").equals("D")) {
                    btnOpt4.setBackgroundColor(Color.argb(100, 100, 100, 100));
                }
            } else {
                if (tempResult.getString("LEARNER_ANSWER1").equals("A") || tempResult.getString("LEARNER_ANSWER2").equals("A")) {
                    btnOpt1.setBackgroundColor(Color.argb(100, 100, 100, 100));
                }
                if (tempResult.getString("LEARNER_ANSWER1").equals("B") || tempResult.getString("LEARNER_ANSWER2").equals("B")) {
                    btnOpt2.setBackgroundColor(Color.argb(100, 100, 100, 100));
                }
                if (tempResult.getString("LEARNER_ANSWER1").equals("C") || tempResult.getString("LEARNER_ANSWER2").equals("C")) {
                    btnOpt3.setBackgroundColor(Color.argb(100, 100, 100, 100));
                }
                if (tempResult.getString("LEARNER_ANSWER1").equals("D") || tempResult.getString("LEARNER_ANSWER2").equals("D")) {
                    btnOpt4.setBackgroundColor(Color.argb(100, 100, 100, 100));
                }
            }
        } catch (Exception ex) {
        }

    }

    /**
     * This battle-wide countdown runs from the "date" end time and shows the time left in tvTimer.
     * When it expires it forces the finish path.
     */
    public class MyCountDownTimer extends CountDownTimer {
        public MyCountDownTimer(long startTime, long interval) {
            super(startTime, interval);
        }

        @Override
        public void onFinish() {
            // testFinish is set before the click so the Next handler finishes instead of moving
            // on. performClick runs the listener at once, so timedOut is true only for that one
            // call and lets it continue with no connection.
            completedSeconds++;

            tvTimer.setText("Time out.");
            testFinish = "Finish";
            timedOut = true;
            btnNext.performClick();
            timedOut = false;
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // The label is h:m:s without zero padding; for example, 3725000 ms gives sec 3725,
            // mins 62 and hour 1, which shows as "1:2:5".
            completedSeconds++;
            long sec = millisUntilFinished / 1000;
            long mins = sec / 60;
            long hour = mins / 60;
            tvTimer.setText(hour + ":" + mins % 60 + ":" + sec % 60);
        }
    }

    /**
     * This countdown covers one question and is recreated for each new question by the Next
     * handler. It keeps solvedSeconds, the progress bar and the seconds label current.
     */
    public class MyQuestionCountDownTimer extends CountDownTimer {
        public MyQuestionCountDownTimer(long startTime, long interval) {
            super(startTime, interval);
        }

        @Override
        public void onFinish() {
            // On expiry the full limit counts as the time spent, and Next is pressed, so the
            // battle moves on or finishes with the question answered or not.
            solvedSeconds = seconds;
            btnNext.performClick();
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // The elapsed time is the limit minus the time left, in whole seconds. For example,
            // seconds 60 with 45300 ms left gives (60000 - 45300) / 1000 = 14.
            solvedSeconds = (seconds*1000 - (int)millisUntilFinished)/1000;

            txtMainProgress.setText("" + (millisUntilFinished/1000)); //visible time
            mProgressBar.setProgress((int)(millisUntilFinished/1000));
        }
    }

    /**
     * The end is reported to the server first. Then a dialog that cannot be cancelled shows the
     * result-declaration date formatted by uv.getD4.
     */
    public void finishTest(){
        finishedCombat();
        AlertDialog alertDialog = new AlertDialog.Builder(TestBattleActivity.this)
                .setPositiveButton("OK", null).setCancelable(false)
                .setTitle("Combat Finished.")
                .setMessage("Result Declaration Date:\n"+uv.getD4(resultDeclaration))
                .show();

        // The listener is set after show(), once the button exists; tapping OK closes the dialog
        // and finishes the activity.
        Button positive = (Button) alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        positive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    // notify the server that the combat is finished
    public void finishedCombat(){
        // Sends the learner id and battleId as combatId to the "battleFinished" call; the empty
        // onSuccess ignores the reply.
        WebService w = new WebService(getBaseContext());
        w.params = new String[][]{{"learnerId", DashboardActivity.lernerId}, {"combatId", battleId}};
        w.getString("battleFinished", new VolleyCallback() {
            public void onSuccess(String jsonResultString) { }
        });
    }

    //upload result
    public void uploadResult(String JsonResult){
        // Sends one result record's JSON text as the only parameter to the "addResultMock" call.
        // The reply is ignored and the record's IS_UPLOAD is left as it is.
        WebService w = new WebService(getBaseContext());
        w.params = new String[][]{{"resultJson", JsonResult}};
        w.getString("addResultMock", new VolleyCallback() {
            public void onSuccess(String jsonResultString) { }
        });
    }

}
