/*
 * Runs a timed mock test split into sections. Questions arrive as a JSON array in the launching
 * Intent and are numbered. Each consecutive run of equal CHAPTER_PART_ID becomes one section, and
 * each question gets a result object in tempResultList at the same index. counter is 1-based and
 * selects the current question. Next, Previous and jumpQuestion each save the elapsed seconds into
 * the current result, upload it, move counter, restart the per-question timer from the stored
 * seconds and call setQuestion, which renders the question or asks first when it lies outside
 * currentSection. Option taps score answers into the result object through markAnswer,
 * unmarkAnswer and calculateQuePerformance. A per-section countdown forces Next when it expires,
 * and finishTest reports completion and shows a result popup whose dismissal finishes the
 * activity.
 */
package com.pridator.shikuyaa_letslearn;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.content.ContextCompat;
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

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
import org.json.JSONObject;

public class TestMockActivity extends AppCompatActivity {
    /**
     * The current question and its result object. setQuestion assigns both from the two lists at
     * index counter - 1, and proced reads them to draw text, images and the learner's earlier
     * picks.
     */
    JSONObject tempQuestion;
    JSONObject tempResult;
    UVModule uv;
    LayoutInflater inflater1;
    View customView1;
    PopupWindow popupWindow1;
    TextView tv_totalQue, tv_solveQue, tv_currecQue, tv_incorrectQue, tv_percentage, tv_coin_earned, tv_notSolvQue;
    ImageView ivBack, btn_exit;
    ImageView btnPrevious, btnMark, btnImportant, btnReport, btnNext;
    /**
     * The question, direction, description and four options are WebViews so their HTML, including
     * TeX, can be rendered. Each option WebView doubles as that option's answer button through a
     * touch listener in onCreate.
     */
    WebView btnOpt1, btnOpt2, btnOpt3, btnOpt4, tvQuestion, tvDirection, tvDescription;
    RecyclerView rvPaging;
    RowNumberingAdapterMockTest pagingAdapter;
    ProgressBar mProgressBar;
    ImageView ivQuestion, ivOption1, ivOption2, ivOption3, ivOption4, ivExplanation;
    LinearLayout lldisable;
    /**
     * Questions in test order. Index i holds the question whose SR_NO is i + 1, so the current
     * question sits at counter - 1.
     */
    List<JSONObject> jsonQueList = new ArrayList<JSONObject>();
    /**
     * Result objects in step with jsonQueList, one per question at the same index. Answers, flags,
     * scores and elapsed time are written here, and the whole object is uploaded each time the
     * learner leaves that question.
     */
    List<JSONObject> tempResultList = new ArrayList<JSONObject>();
    /**
     * Counts down the current question's allotted time, updating solvedSeconds and the progress
     * bar. A new instance is created for every question shown; the previous one is cancelled
     * first.
     */
    MyQuestionCountDownTimer myQuestionCountDownTimer;
    /**
     * Counts down the whole current section. Its onFinish forces the Next handler to end the
     * section or the test.
     */
    MyCountDownTimer countDownTimer;
    /**
     * seconds is the current question's DIFFICULTY_LEVEL_SECONDS. solvedSeconds is the time spent
     * on that question across all its visits, and it is pinned to seconds once the question timer
     * runs out.
     */
    int seconds, solvedSeconds;
    int timing;
    /**
     * 1-based position of the current question; every list lookup uses counter - 1.
     */
    int counter;
    Boolean solved;
    JSONArray jsonArray;
    final String preBody = "<head><script src='file:///android_asset/MathJax/MathJax.js?config=TeX-MML-AM_CHTML'></script><script type='text/x-mathjax-config'>MathJax.Hub.Config({messageStyle: 'none', showMathMenu: false, jax: ['input/TeX','output/HTML-CSS'], extensions: ['tex2jax.js'], TeX: { extensions: ['AMSmath.js','AMSsymbols.js','noErrors.js','noUndefined.js'] } });</script></head><body style='padding:4px'>";
    final String postBody = "<br/></body>";
    TextView tv_totalTime, tv_avarageTime, tv_marksQue;
    int incorrectQuestionId;
    PieChart piechart;
    int completedSeconds;
    TextView tvQuestionCount, tvTimer;
    LinearLayout ll_avrage, ll_totalTime;
    AlertDialog alertDialog;
    /**
     * 1-based number of the section the learner is in. A question is rendered only when its TEMP
     * equals this value, and the code only ever increases it.
     */
    int currentSection = 1;
    /**
     * Section titles for dialogs, indexed by section number minus 1. This array and the two below
     * have room for four sections.
     */
    String[] sec = {"Verbal Ability", "Reasoning Ability", "Numerical Ability", "Programming Logic"};
    /**
     * Filled by calculateTiming. mySectionTiming[k] is the total allotted seconds of section k +
     * 1. mySectionStartId[k] is the SR_NO of that section's first question, and
     * mySectionStartId[0] stays 0 because the first section starts where counter starts.
     */
    int[] mySectionTiming = {0, 0, 0, 0}, mySectionStartId = {0, 0, 0, 0};
    /**
     * Section indicator buttons. The button of the section just entered gets the
     * question_attempted background and white text, and the one before it gets double_box.
     */
    Button btnVerbal, btnReasoning, btnNumerical, btnProgramming;
    String mockMappingId = "";
    String partSectionChapterMock = "";
    /**
     * preeProced sets this to "Finish" on the last question and to "" elsewhere. The section timer
     * sets it to "sectionFinish", or to "Finish" in section 4, and the Next handler branches on
     * it.
     */
    String testFinish = "";
    // True only while the section timer's timeout runs the Next handler, which then goes on
    // without a connection, so a section ends on time offline too.
    boolean timedOut = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_mock);
        uv = new UVModule(this);

        // Starts at 0 before any timer tick, so an immediate Next stores 0 seconds for question 1.
        solvedSeconds = 0;
        try {
            // Lays the content out behind the system bars and hides the status bar. Any exception
            // is swallowed and the test simply runs without full screen.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            } else {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        } catch (Exception e) {
        }
        // block screenshots
        try {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        } catch (Exception e) {
        }

        // "layout_inflater" is the value of Context.LAYOUT_INFLATER_SERVICE. The result popup is
        // inflated once here and filled in later by showPopupResult.
        inflater1 = (LayoutInflater) getSystemService("layout_inflater");
        customView1 = inflater1.inflate(R.layout.popup_practice_for_result, null);
        // Created non-focusable; showPopupResult makes it focusable just before showing it.
        popupWindow1 = new PopupWindow(customView1, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        if (Build.VERSION.SDK_INT >= 21) {
            popupWindow1.setElevation(5.0f);
        }

        //Declaration
        ivBack = (ImageView) findViewById(R.id.ic_menu);
        btnOpt1 = (WebView) findViewById(R.id.btn_option1);
        btnOpt2 = (WebView) findViewById(R.id.btn_option2);
        btnOpt3 = (WebView) findViewById(R.id.btn_option3);
        btnOpt4 = (WebView) findViewById(R.id.btn_option4);
        btnNext = (ImageView) findViewById(R.id.btn_next);
        btnPrevious = (ImageView) findViewById(R.id.btn_previous);
        btnMark = (ImageView) findViewById(R.id.btn_mark);
        btnReport = (ImageView) findViewById(R.id.btn_report);
        btnImportant = (ImageView) findViewById(R.id.btnImportant);
        tvQuestion = (WebView) findViewById(R.id.tv_question);
        tvDirection = (WebView) findViewById(R.id.tv_direction);
        tvDescription = (WebView) findViewById(R.id.tv_Description);
        tvTimer = (TextView) findViewById(R.id.tv_timer);
        rvPaging = (RecyclerView) findViewById(R.id.rv_paging);
        lldisable = (LinearLayout) findViewById(R.id.lldisable);


        // JavaScript must be on for the MathJax script in preBody to run. Returning true from the
        // long-click listener consumes the long press, so the WebView's own long-press handling
        // does not run.
        tvDirection.getSettings().setJavaScriptEnabled(true);
        tvDirection.setBackgroundColor(Color.TRANSPARENT);
        tvDirection.setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View v) {
                return true;
            }
        });

        tvDescription.getSettings().setJavaScriptEnabled(true);
        tvDescription.setBackgroundColor(Color.TRANSPARENT);
        tvDescription.setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View v) {
                return true;
            }
        });

        ivQuestion = (ImageView) findViewById(R.id.iv_question);
        ivOption1 = (ImageView) findViewById(R.id.iv_option1);
        ivOption2 = (ImageView) findViewById(R.id.iv_option2);
        ivOption3 = (ImageView) findViewById(R.id.iv_option3);
        ivOption4 = (ImageView) findViewById(R.id.iv_option4);
        ivExplanation = (ImageView) findViewById(R.id.iv_explanation);

        // The view ids do not follow the field names. btnEnglish is Verbal, btnQuant is Reasoning,
        // btnPrograming is Numerical and btnPrograming1 is Programming, which matches sections 1
        // to 4 in order.
        btnVerbal = (Button) findViewById(R.id.btnEnglish);
        btnReasoning = (Button) findViewById(R.id.btnQuant);
        btnNumerical = (Button) findViewById(R.id.btnPrograming);
        btnProgramming = (Button) findViewById(R.id.btnPrograming1);

        // The question and the four option WebViews get the same three settings as the direction
        // and description views.
        tvQuestion.getSettings().setJavaScriptEnabled(true);
        tvQuestion.setBackgroundColor(Color.TRANSPARENT);
        tvQuestion.setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View v) {
                return true;
            }
        });

        btnOpt1.getSettings().setJavaScriptEnabled(true);
        btnOpt1.setBackgroundColor(Color.TRANSPARENT);
        btnOpt1.setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View v) {
                return true;
            }
        });


        btnOpt2.getSettings().setJavaScriptEnabled(true);
        btnOpt2.setBackgroundColor(Color.TRANSPARENT);
        btnOpt2.setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View v) {
                return true;
            }
        });

        btnOpt3.getSettings().setJavaScriptEnabled(true);
        btnOpt3.setBackgroundColor(Color.TRANSPARENT);
        btnOpt3.setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View v) {
                return true;
            }
        });


        btnOpt4.getSettings().setJavaScriptEnabled(true);
        btnOpt4.setBackgroundColor(Color.TRANSPARENT);
        btnOpt4.setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View v) {
                return true;
            }
        });


        mProgressBar = (ProgressBar) findViewById(R.id.progressbar);
        // Tints the per-question progress bar red.
        mProgressBar.getProgressDrawable().setColorFilter(Color.RED, PorterDuff.Mode.SRC_IN);

        try {
            // Both extras come from the launching Intent. If queJsonArray is missing or malformed,
            // the exception is swallowed and the lists stay empty or only partly filled.
            mockMappingId = getIntent().getStringExtra("mockMappingId");
            jsonArray = new JSONArray(getIntent().getStringExtra("queJsonArray"));
            if (jsonArray != null && jsonArray.length() > 0) {
                // This counter is a local that shadows the field and numbers SR_NO from 1.
                // counter2 counts runs of equal CHAPTER_PART_ID and becomes TEMP, the section
                // number. tempSum is the position inside the run, stored as SR_PART_NO. prvId
                // starts at 0, so the first question opens section 1 unless its CHAPTER_PART_ID is
                // 0.
                int counter = 1, counter2 = 0, tempSum = 1, prvId = 0;
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject je = (JSONObject) jsonArray.get(i);
                    je.put("SR_NO", counter);
                    counter++;
                    // Only consecutive runs matter. For example, ids 7, 7, 9 give TEMP 1, 1, 2 and
                    // SR_PART_NO 1, 2, 1. A later return to id 7 would open section 3 rather than
                    // rejoin section 1.
                    if (prvId != je.getInt("CHAPTER_PART_ID")) {
                        prvId = je.getInt("CHAPTER_PART_ID");
                        counter2 += 1;
                        tempSum = 1;
                    } else {
                        tempSum++;
                    }
                    je.put("SR_PART_NO", tempSum);
                    je.put("TEMP", counter2);
                    jsonQueList.add(je);
                    /*new result json*/
                    JSONObject temp = new JSONObject();
                    // Builds the default result for this question. Empty LEARNER_ANSWER strings
                    // mean unanswered. IS_IMP_MARKED starts as "" while IS_MARKED and IS_REPORT
                    // start as "N", and the toggle handlers below test against these start values.
                    temp.put("MAPPING_ID", je.getInt("ID"));
                    temp.put("LEARNER_ID", DashboardActivity.lernerId);
                    temp.put("LEARNER_SECONDS", 0);
                    temp.put("LEARNER_ANSWER1", "");
                    temp.put("LEARNER_ANSWER2", "");
                    temp.put("IS_IMP_MARKED", "");
                    temp.put("IS_CORRECT", "");
                    temp.put("PERCENTAGE", "0");
                    temp.put("PERFORMANCE_PERCENTAGE", "0");
                    temp.put("IS_UPLOAD", "N");
                    temp.put("TEST_TYPE", "MOCK");
                    temp.put("MARKS", 0);
                    temp.put("IS_REPORT", "N");
                    temp.put("IS_MARKED", "N");
                    tempResultList.add(temp);
                }
            }
        } catch (Exception e) {
        }
        tvTimer.setVisibility(View.VISIBLE);
        mProgressBar.setVisibility(View.VISIBLE);
        // Must run after the loop above, because it reads the TEMP and SR_NO values written there.
        calculateTiming();

        try {
            // With an empty list this throws and seconds stays 0, so the first question timer has
            // zero length.
            seconds = jsonQueList.get(0).getInt("DIFFICULTY_LEVEL_SECONDS");
        } catch (Exception e) {
        }

        mProgressBar.setProgress(0);
        mProgressBar.setMax(seconds * 1000);
        // Ticks every 10 ms so the bar moves smoothly. Both the bar's max and the timer length are
        // the question's allotted time in milliseconds.
        myQuestionCountDownTimer = new MyQuestionCountDownTimer(seconds * 1000, 10);
        myQuestionCountDownTimer.start();

        // The first section's timer lasts the summed seconds of that section's questions. Its
        // one-second ticks also drive completedSeconds.
        countDownTimer = new MyCountDownTimer(mySectionTiming[0] * 1000, 1000);
        countDownTimer.start();
        completedSeconds = 0;
        // counter must be set before setQuestion, which reads the question at counter - 1.
        counter = 1;
        setQuestion();


        // The back icon asks for confirmation. On Yes, the current question's time is saved and
        // uploaded, then finishTest reports completion and opens the result popup.
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                AlertDialog.Builder builder = new AlertDialog.Builder(TestMockActivity.this);
                builder.setMessage("Are you sure you wish to submit this mock test ? You cannot revisit and resolve this mock test after submission.")
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                try {
                                    // The save and upload sit inside the try, so a failure there
                                    // still lets finishTest run after the catch.
                                    myQuestionCountDownTimer.cancel();
                                    tempResultList.get(counter - 1).put("LEARNER_SECONDS", solvedSeconds);
                                    uploadResult(tempResultList.get(counter - 1).toString());
                                } catch (Exception e) {
                                }
                                finishTest();
                                // Both timers are stopped so neither keeps ticking or forces Next
                                // while the result popup is open.
                                myQuestionCountDownTimer.cancel();
                                countDownTimer.cancel();
                            }
                        })
                        .setNegativeButton("No", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // do nothing
                            }
                        }).show();


            }
        });

        // IS_IMP_MARKED starts as "", so the first tap sets "Y". Later taps alternate between "Y"
        // and "N".
        btnImportant.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    if (!tempResultList.get(counter - 1).getString("IS_IMP_MARKED").equals("Y")) {
                        tempResultList.get(counter - 1).put("IS_IMP_MARKED", "Y");
                        Toast.makeText(getBaseContext(), "Marked As Important", Toast.LENGTH_SHORT).show();
                    } else {
                        tempResultList.get(counter - 1).put("IS_IMP_MARKED", "N");
                        Toast.makeText(getBaseContext(), "Unmarked As Important", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                }
            }
        });

        // The check is for "N", so any other stored value becomes "N" on the next tap.
        btnMark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    if (tempResultList.get(counter - 1).getString("IS_MARKED").equals("N")) {
                        tempResultList.get(counter - 1).put("IS_MARKED", "Y");
                        Toast.makeText(getBaseContext(), "Marked As Reviewed", Toast.LENGTH_SHORT).show();
                    } else {
                        tempResultList.get(counter - 1).put("IS_MARKED", "N");
                        Toast.makeText(getBaseContext(), "Unmarked As Reviewed", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                }
            }
        });

        // These flag changes are only stored locally. They reach the server with the next upload
        // of this question's result, which happens when the learner leaves it.
        btnReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    if (tempResultList.get(counter - 1).getString("IS_REPORT").equals("N")) {
                        tempResultList.get(counter - 1).put("IS_REPORT", "Y");
                        Toast.makeText(getBaseContext(), "Marked As Reported", Toast.LENGTH_SHORT).show();
                    } else {
                        tempResultList.get(counter - 1).put("IS_REPORT", "N");
                        Toast.makeText(getBaseContext(), "Unmarked As Reported", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                }
            }
        });

        // Next is the single place that moves forward. The timeout, the end of the test and an
        // ordinary step all pass through here, chosen by testFinish.
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Runs only when uv.checkInternet returns true or the section timer has set
                // timedOut; otherwise it shows a toast and nothing moves.
                if (uv.checkInternet(TestMockActivity.this) || timedOut) {
                    try {
                        // "sectionFinish" is set only by the section timer's onFinish. The dialog
                        // cannot be cancelled, so OK is the only way out, and its handler performs
                        // the section change.
                        if (testFinish.equals("sectionFinish")) {
                            alertDialog = new AlertDialog.Builder(TestMockActivity.this)
                                    .setPositiveButton("OK", null)
                                    .setCancelable(false)
                                    .setTitle("Section Timeout")
                                    .setMessage("Please Attempt Next Section").show();
                            // getButton returns the button only after show(). Attaching the
                            // listener here replaces the default dismiss, so the dialog closes
                            // only when the code below dismisses it.
                            Button theButton = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
                            theButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    try {
                                        myQuestionCountDownTimer.cancel();
                                        tempResultList.get(counter - 1).put("LEARNER_SECONDS", solvedSeconds);
                                        countDownTimer.cancel();
                                        uploadResult(tempResultList.get(counter - 1).toString());
                                        // mySectionStartId and mySectionTiming are 0-based, so
                                        // before the increment the 1-based currentSection indexes
                                        // the next section. For example, leaving section 1 when
                                        // section 2 starts at SR_NO 13 sets counter to 13 and
                                        // starts a timer for section 2's total. Only after that is
                                        // currentSection advanced.
                                        counter = mySectionStartId[currentSection];
                                        countDownTimer = new MyCountDownTimer(mySectionTiming[currentSection] * 1000, 1000);
                                        countDownTimer.start();
                                        currentSection = currentSection + 1;
                                        // Only the indicator of the section just entered and the
                                        // one before it change. Section 1 needs no case because
                                        // this path runs only when leaving a section.
                                        if (currentSection == 2) {
                                            btnReasoning.setBackgroundResource(R.drawable.question_attempted);
                                            btnReasoning.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.colorWhite));
                                            btnVerbal.setBackgroundResource(R.drawable.double_box);
                                        }
                                        if (currentSection == 3) {
                                            btnNumerical.setBackgroundResource(R.drawable.question_attempted);
                                            btnNumerical.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.colorWhite));
                                            btnReasoning.setBackgroundResource(R.drawable.double_box);
                                        } else if (currentSection == 4) {
                                            btnProgramming.setBackgroundResource(R.drawable.question_attempted);
                                            btnNumerical.setBackgroundResource(R.drawable.double_box);
                                            btnProgramming.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.colorWhite));
                                        }
                                        // Resumes the question timer from the seconds already
                                        // stored for the target question. With seconds = 60 and 0
                                        // stored, a full 60000 ms timer runs. With 20 stored, the
                                        // bar starts at 20000 and a 40000 ms timer runs. With 60
                                        // or more stored, no timer starts and solvedSeconds is
                                        // pinned to 60.
                                        seconds = jsonQueList.get(counter - 1).getInt("DIFFICULTY_LEVEL_SECONDS");
                                        if (tempResultList.get(counter - 1).getInt("LEARNER_SECONDS") == 0) {
                                            mProgressBar.setProgress(0);
                                            myQuestionCountDownTimer = new MyQuestionCountDownTimer(seconds * 1000, 10);
                                            myQuestionCountDownTimer.start();
                                        } else if (tempResultList.get(counter - 1).getInt("LEARNER_SECONDS") < seconds) {
                                            mProgressBar.setProgress(tempResultList.get(counter - 1).getInt("LEARNER_SECONDS") * 1000);
                                            myQuestionCountDownTimer = new MyQuestionCountDownTimer(seconds * 1000 - tempResultList.get(counter - 1).getInt("LEARNER_SECONDS") * 1000, 10);
                                            myQuestionCountDownTimer.start();
                                        } else {
                                            mProgressBar.setProgress(tempResultList.get(counter - 1).getInt("LEARNER_SECONDS") * 1000);
                                            solvedSeconds = seconds;
                                        }
                                        // setQuestion calls preeProced, which also clears
                                        // "sectionFinish" from testFinish.
                                        setQuestion();
                                    } catch (Exception e) {

                                    }
                                    // Sits after the catch, so the dialog closes even if the move
                                    // fails part way.
                                    if (alertDialog.isShowing()) {
                                        alertDialog.dismiss();
                                    }

                                }
                            });

                        } else if (testFinish.equals("Finish")) {
                            // Reached on the last question, or when section 4's timer runs out.
                            // The current result is saved and uploaded and the test is closed
                            // without moving counter.
                            myQuestionCountDownTimer.cancel();
                            tempResultList.get(counter - 1).put("LEARNER_SECONDS", solvedSeconds);
                            countDownTimer.cancel();
                            uploadResult(tempResultList.get(counter - 1).toString());
                            finishTest();
                        } else {
                            // The question being left is saved and uploaded before counter moves,
                            // because uploadResult reads the object at counter - 1.
                            myQuestionCountDownTimer.cancel();
                            tempResultList.get(counter - 1).put("LEARNER_SECONDS", solvedSeconds);
                            uploadResult(tempResultList.get(counter - 1).toString());

                            // On the last question preeProced has set testFinish to "Finish", so
                            // this branch runs only when a later question exists. If that question
                            // is in the next section, setQuestion asks before showing it, while
                            // its question timer is already running.
                            counter++;
                            seconds = jsonQueList.get(counter - 1).getInt("DIFFICULTY_LEVEL_SECONDS");
                            if (tempResultList.get(counter - 1).getInt("LEARNER_SECONDS") == 0) {
                                mProgressBar.setProgress(0);
                                myQuestionCountDownTimer = new MyQuestionCountDownTimer(seconds * 1000, 10);
                                myQuestionCountDownTimer.start();
                            } else if (tempResultList.get(counter - 1).getInt("LEARNER_SECONDS") < seconds) {
                                mProgressBar.setProgress(tempResultList.get(counter - 1).getInt("LEARNER_SECONDS") * 1000);
                                myQuestionCountDownTimer = new MyQuestionCountDownTimer(seconds * 1000 - tempResultList.get(counter - 1).getInt("LEARNER_SECONDS") * 1000, 10);
                                myQuestionCountDownTimer.start();
                            } else {
                                mProgressBar.setProgress(tempResultList.get(counter - 1).getInt("LEARNER_SECONDS") * 1000);
                                solvedSeconds = seconds;
                            }

                            setQuestion();
                        }

                    } catch (Exception e) {
                    }

                } else {

                    uv.showToast("No Internet Connection.");
                }
            }
        });

        // Unlike Next, Previous has no timeout bypass. preeProced makes it invisible on question
        // 1, so it is clicked only when counter is at least 2.
        btnPrevious.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (uv.checkInternet(TestMockActivity.this)) {
                    try {
                        myQuestionCountDownTimer.cancel();
                        tempResultList.get(counter - 1).put("LEARNER_SECONDS", solvedSeconds);
                        uploadResult(tempResultList.get(counter - 1).toString());
                        // Stepping back from a section's first question lands in an earlier
                        // section. setQuestion then shows the completed-section dialog, and its OK
                        // moves forward again.
                        counter = counter - 1;
                        seconds = jsonQueList.get(counter - 1).getInt("DIFFICULTY_LEVEL_SECONDS");
                        if (tempResultList.get(counter - 1).getInt("LEARNER_SECONDS") == 0) {
                            mProgressBar.setProgress(0);
                            myQuestionCountDownTimer = new MyQuestionCountDownTimer(seconds * 1000, 10);
                            myQuestionCountDownTimer.start();
                        } else if (tempResultList.get(counter - 1).getInt("LEARNER_SECONDS") < seconds) {
                            mProgressBar.setProgress(tempResultList.get(counter - 1).getInt("LEARNER_SECONDS") * 1000);
                            myQuestionCountDownTimer = new MyQuestionCountDownTimer(seconds * 1000 - tempResultList.get(counter - 1).getInt("LEARNER_SECONDS") * 1000, 10);
                            myQuestionCountDownTimer.start();
                        } else {
                            mProgressBar.setProgress(tempResultList.get(counter - 1).getInt("LEARNER_SECONDS") * 1000);
                            solvedSeconds = seconds;
                        }

                        setQuestion();

                    } catch (Exception e) {
                    }

                } else {
                    uv.showToast("No Internet Connection.");
                }
            }
        });

        // A press released within MAX_CLICK_DURATION, 200 ms, counts as a tap; longer presses do
        // nothing. Returning true for every event means the WebView never handles these touches
        // itself.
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
                        if (clickDuration < MAX_CLICK_DURATION) {
                            try {
                                // QUE_TYPE_ID 1 takes one answer; any other type takes two.
                                // Tapping an option already chosen removes it through
                                // unmarkAnswer; otherwise markAnswer adds it. Options B, C and D
                                // below use the same logic with their own letters.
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
                            } catch (Exception e) {
                            }
                        }
                    }
                }
                return true;
            }
        });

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
                        if (clickDuration < MAX_CLICK_DURATION) {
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
                            } catch (Exception e) {
                            }

                        }
                    }
                }
                return true;
            }
        });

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
                        if (clickDuration < MAX_CLICK_DURATION) {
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
                            } catch (Exception e) {
                            }

                        }
                    }
                }
                return true;
            }
        });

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
                        if (clickDuration < MAX_CLICK_DURATION) {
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
                            } catch (Exception e) {
                            }
                        }
                    }
                }
                return true;
            }
        });


    }

    /**
     * Walks the questions in order and sums DIFFICULTY_LEVEL_SECONDS per section, relying on TEMP
     * values that start at 1 and rise by one, as onCreate assigns them. When TEMP moves past
     * counter2, the finished sum goes to mySectionTiming[counter2 - 1] and the new question's
     * SR_NO goes to mySectionStartId[counter2]. For example, seconds 60, 60, 90 with TEMP 1, 1, 2
     * give mySectionTiming {120, 90, 0, 0} and mySectionStartId {0, 3, 0, 0}.
     */
    public void calculateTiming() {
        int tempSum = 0, counter2 = 1;
        for (int i = 0; i < jsonQueList.size(); i++) {
            try {
                JSONObject tempObj = jsonQueList.get(i);
                if (counter2 == tempObj.getInt("TEMP")) {
                    tempSum += tempObj.getInt("DIFFICULTY_LEVEL_SECONDS");
                } else {
                    mySectionTiming[counter2 - 1] = tempSum;
                    tempSum = tempObj.getInt("DIFFICULTY_LEVEL_SECONDS");
                    mySectionStartId[counter2] = tempObj.getInt("SR_NO");
                    counter2 += 1;
                }
            } catch (Exception e) {
            }
        }
        // The last section is never followed by a change of TEMP, so its sum is stored here after
        // the loop.
        mySectionTiming[counter2 - 1] = tempSum;
    }

    /**
     * Cancels both timers so their callbacks stop updating views and forcing Next after the
     * activity is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (myQuestionCountDownTimer != null) myQuestionCountDownTimer.cancel();
        if (countDownTimer != null) countDownTimer.cancel();
    }

    /**
     * While the result popup shows, Back closes it and the activity. Otherwise it asks to submit,
     * like the back icon.
     */
    @Override
    public void onBackPressed() {
        if (popupWindow1.isShowing()) {
            popupWindow1.dismiss();
            finish();
        } else {
            exitByBackKey();
        }
    }


    /**
     * Repeats the popup check so it also behaves correctly when called directly. The confirmation
     * path matches the back icon's handler: save, upload, finishTest, stop timers.
     */
    protected void exitByBackKey() {
        if (popupWindow1.isShowing()) {
            popupWindow1.dismiss();
            finish();
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("Are you sure you wish to submit this mock test ? You cannot revisit and resolve this mock test after submission.")
                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            try {
                                myQuestionCountDownTimer.cancel();
                                tempResultList.get(counter - 1).put("LEARNER_SECONDS", solvedSeconds);
                                uploadResult(tempResultList.get(counter - 1).toString());
                            } catch (Exception e) {
                            }
                            finishTest();
                            myQuestionCountDownTimer.cancel();
                            countDownTimer.cancel();
                        }
                    })
                    .setNegativeButton("No", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // do nothing
                        }
                    }).show();
        }
    }

    //for mark answer
    public void markAnswer(String opt) {

        // Records opt for the current question and updates the option highlights. A single-answer
        // question is scored here against ANSWER1. A two-answer question keeps at most two picks
        // and leaves scoring to calculateQuePerformance.
        try {
            if (jsonQueList.get(counter - 1).getInt("QUE_TYPE_ID") == 1) {
                btnOpt1.setBackgroundColor(Color.TRANSPARENT);
                btnOpt2.setBackgroundColor(Color.TRANSPARENT);
                btnOpt3.setBackgroundColor(Color.TRANSPARENT);
                btnOpt4.setBackgroundColor(Color.TRANSPARENT);
                if (opt.equals("A")) {
                    btnOpt1.setBackgroundColor(Color.argb(100, 100, 100, 100));
                } else if (opt.equals("B")) {
                    btnOpt2.setBackgroundColor(Color.argb(100, 100, 100, 100));
                } else if (opt.equals("C")) {
                    btnOpt3.setBackgroundColor(Color.argb(100, 100, 100, 100));
                } else if (opt.equals("D")) {
                    btnOpt4.setBackgroundColor(Color.argb(100, 100, 100, 100));
                }


                // LEARNER_SECONDS is stored together with the answer, so the timing band below and
                // the later upload use the same value. IS_UPLOAD returns to "N" on every change.
                tempResultList.get(counter - 1).put("LEARNER_ANSWER1", opt);
                tempResultList.get(counter - 1).put("LEARNER_SECONDS", solvedSeconds);
                tempResultList.get(counter - 1).put("IS_UPLOAD", "N");
                // A correct pick earns 3 marks and PERCENTAGE 100. A wrong pick costs 1 mark and
                // records PERCENTAGE -33.33.
                if (jsonQueList.get(counter - 1).getString("ANSWER1").equals(opt.trim())) {
                    tempResultList.get(counter - 1).put("IS_CORRECT", "Y");
                    tempResultList.get(counter - 1).put("PERCENTAGE", "100");
                    tempResultList.get(counter - 1).put("MARKS", 3);
                    // The performance band uses integer halves of the allowance. With seconds = 60
                    // the bounds are 15 and 45: under 15 s gives 25, 15 to 44 s gives 100, and 45
                    // s or more gives 75.
                    if (solvedSeconds < (seconds / 2) / 2) {
                        tempResultList.get(counter - 1).put("PERFORMANCE_PERCENTAGE", "25");
                    } else if (solvedSeconds >= (seconds / 2) / 2 && solvedSeconds < ((seconds / 2) + ((seconds / 2) / 2))) {
                        tempResultList.get(counter - 1).put("PERFORMANCE_PERCENTAGE", "100");
                    } else {
                        tempResultList.get(counter - 1).put("PERFORMANCE_PERCENTAGE", "75");
                    }

                } else {
                    tempResultList.get(counter - 1).put("IS_CORRECT", "N");
                    tempResultList.get(counter - 1).put("PERCENTAGE", "-33.33");
                    tempResultList.get(counter - 1).put("PERFORMANCE_PERCENTAGE", "0");
                    tempResultList.get(counter - 1).put("MARKS", -1);
                }

            } else {
                // A first pick already exists. A second pick fills LEARNER_ANSWER2, and once both
                // slots are full a new pick drops the older one. For example, taps A, B, C leave
                // (A, B) and then (B, C), with only B and C highlighted.
                if (!tempResultList.get(counter - 1).getString("LEARNER_ANSWER1").equals("") && tempResultList.get(counter - 1).getString("LEARNER_ANSWER1") != null) {

                    if (tempResultList.get(counter - 1).getString("LEARNER_ANSWER2").equals("")) {
                        tempResultList.get(counter - 1).put("LEARNER_ANSWER2", opt);
                        tempResultList.get(counter - 1).put("LEARNER_SECONDS", solvedSeconds);
                        calculateQuePerformance();
                    } else {
                        btnOpt1.setBackgroundColor(Color.TRANSPARENT);
                        btnOpt2.setBackgroundColor(Color.TRANSPARENT);
                        btnOpt3.setBackgroundColor(Color.TRANSPARENT);
                        btnOpt4.setBackgroundColor(Color.TRANSPARENT);
                        // Moves the newer pick into slot 1 and re-highlights it after clearing
                        // every option.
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
                        tempResultList.get(counter - 1).put("LEARNER_ANSWER2", opt);
                        tempResultList.get(counter - 1).put("LEARNER_SECONDS", solvedSeconds);
                        calculateQuePerformance();
                    }
                } else {
                    // With no first pick, opt becomes LEARNER_ANSWER1 alone.
                    // calculateQuePerformance then scores it as partial if it matches either key
                    // answer, and as wrong otherwise.
                    btnOpt1.setBackgroundColor(Color.TRANSPARENT);
                    btnOpt2.setBackgroundColor(Color.TRANSPARENT);
                    btnOpt3.setBackgroundColor(Color.TRANSPARENT);
                    btnOpt4.setBackgroundColor(Color.TRANSPARENT);
                    tempResultList.get(counter - 1).put("LEARNER_ANSWER1", opt);
                    tempResultList.get(counter - 1).put("LEARNER_SECONDS", solvedSeconds);
                    calculateQuePerformance();
                }
                // The tapped option is highlighted last, so it stays visible after the clears
                // above.
                if (opt.equals("A")) {
                    btnOpt1.setBackgroundColor(Color.argb(100, 100, 100, 100));
                } else if (opt.equals("B")) {
                    btnOpt2.setBackgroundColor(Color.argb(100, 100, 100, 100));
                } else if (opt.equals("C")) {
                    btnOpt3.setBackgroundColor(Color.argb(100, 100, 100, 100));
                } else if (opt.equals("D")) {
                    btnOpt4.setBackgroundColor(Color.argb(100, 100, 100, 100));
                }


            }
        } catch (Exception e) {
        }

    }

    /**
     * Scores a two-answer question from both picks, in either order. If both are right, it gives 3
     * marks with the same timing band as markAnswer. If no pick matches either key answer, it
     * gives -1. Anything else, such as one right pick, gives PERCENTAGE 50 and 1 mark.
     */
    public void calculateQuePerformance() {
        try {
            tempResultList.get(counter - 1).put("IS_UPLOAD", "N");
            // For example, key (A, C) with picks (C, A) is fully correct. Picks (C, B) are partial
            // because C matches ANSWER2.
            if ((tempResultList.get(counter - 1).getString("LEARNER_ANSWER1").equals(jsonQueList.get(counter - 1).getString("ANSWER1")) && tempResultList.get(counter - 1).getString("LEARNER_ANSWER2").equals(jsonQueList.get(counter - 1).getString("ANSWER2")))
                    || (tempResultList.get(counter - 1).getString("LEARNER_ANSWER1").equals(jsonQueList.get(counter - 1).getString("ANSWER2")) && tempResultList.get(counter - 1).getString("LEARNER_ANSWER2").equals(jsonQueList.get(counter - 1).getString("ANSWER1")))) {
                tempResultList.get(counter - 1).put("IS_CORRECT", "Y");
                tempResultList.get(counter - 1).put("PERCENTAGE", "100");
                tempResultList.get(counter - 1).put("MARKS", 3);
                if (solvedSeconds < (seconds / 2) / 2) {
                    tempResultList.get(counter - 1).put("PERFORMANCE_PERCENTAGE", "25");
                } else if (solvedSeconds >= (seconds / 2) / 2 && solvedSeconds < ((seconds / 2) + ((seconds / 2) / 2))) {
                    tempResultList.get(counter - 1).put("PERFORMANCE_PERCENTAGE", "100");
                } else {
                    tempResultList.get(counter - 1).put("PERFORMANCE_PERCENTAGE", "75");
                }

            } else if (!(tempResultList.get(counter - 1).getString("LEARNER_ANSWER1").equals(jsonQueList.get(counter - 1).getString("ANSWER1")) || tempResultList.get(counter - 1).getString("LEARNER_ANSWER2").equals(jsonQueList.get(counter - 1).getString("ANSWER2"))
                    || tempResultList.get(counter - 1).getString("LEARNER_ANSWER1").equals(jsonQueList.get(counter - 1).getString("ANSWER2")) || tempResultList.get(counter - 1).getString("LEARNER_ANSWER2").equals(jsonQueList.get(counter - 1).getString("ANSWER1")))) {
                // Reached when the negated test above holds, meaning none of the four pick-to-key
                // comparisons matched.
                tempResultList.get(counter - 1).put("IS_CORRECT", "N");
                tempResultList.get(counter - 1).put("PERCENTAGE", "-33.33");
                tempResultList.get(counter - 1).put("PERFORMANCE_PERCENTAGE", "0");
                tempResultList.get(counter - 1).put("MARKS", -1);
            } else {
                tempResultList.get(counter - 1).put("IS_CORRECT", "Y");
                tempResultList.get(counter - 1).put("PERCENTAGE", "50");
                tempResultList.get(counter - 1).put("MARKS", 1);
                if (solvedSeconds < (seconds / 2) / 2) {
                    tempResultList.get(counter - 1).put("PERFORMANCE_PERCENTAGE", "25");
                } else if (solvedSeconds >= (seconds / 2) / 2 && solvedSeconds < ((seconds / 2) + ((seconds / 2) / 2))) {
                    tempResultList.get(counter - 1).put("PERFORMANCE_PERCENTAGE", "100");
                } else {
                    tempResultList.get(counter - 1).put("PERFORMANCE_PERCENTAGE", "75");
                }
            }
        } catch (Exception e) {
        }

    }


    //unmark answer
    public void unmarkAnswer(String opt) {
        // For a single-answer question, the answer and every scoring field return to their start
        // values. LEARNER_SECONDS keeps the time already spent.
        try {
            if (jsonQueList.get(counter - 1).getInt("QUE_TYPE_ID") == 1) {
                btnOpt1.setBackgroundColor(Color.TRANSPARENT);
                btnOpt2.setBackgroundColor(Color.TRANSPARENT);
                btnOpt3.setBackgroundColor(Color.TRANSPARENT);
                btnOpt4.setBackgroundColor(Color.TRANSPARENT);
                tempResultList.get(counter - 1).put("LEARNER_ANSWER1", "");
                tempResultList.get(counter - 1).put("IS_UPLOAD", "N");
                tempResultList.get(counter - 1).put("IS_CORRECT", "");
                tempResultList.get(counter - 1).put("PERCENTAGE", "0");
                tempResultList.get(counter - 1).put("PERFORMANCE_PERCENTAGE", "0");
                tempResultList.get(counter - 1).put("MARKS", 0);


            } else {
                /*two answer case*/

                if (tempResultList.get(counter - 1).getString("LEARNER_ANSWER1").equals(opt)) {
                    // The slot holding opt is cleared. When the call comes from an option tap, opt
                    // is always in one of the slots.
                    tempResultList.get(counter - 1).put("LEARNER_ANSWER1", "");
                } else if (tempResultList.get(counter - 1).getString("LEARNER_ANSWER2").equals(opt)) {
                    tempResultList.get(counter - 1).put("LEARNER_ANSWER2", "");
                }
                // If a slot is now empty, the whole answer and its score are reset. For example,
                // picks (A, B) followed by a tap on A clear both A and B.
                if (tempResultList.get((counter - 1)).getString("LEARNER_ANSWER1").equals("") || tempResultList.get((counter - 1)).getString("LEARNER_ANSWER2").equals("")) {
                    tempResultList.get(counter - 1).put("LEARNER_ANSWER1", "");
                    tempResultList.get(counter - 1).put("LEARNER_ANSWER2", "");
                    tempResultList.get(counter - 1).put("IS_UPLOAD", "N");
                    tempResultList.get(counter - 1).put("IS_CORRECT", "");
                    tempResultList.get(counter - 1).put("PERCENTAGE", "0");
                    tempResultList.get(counter - 1).put("PERFORMANCE_PERCENTAGE", "0");
                    tempResultList.get(counter - 1).put("MARKS", 0);
                    btnOpt1.setBackgroundColor(Color.TRANSPARENT);
                    btnOpt2.setBackgroundColor(Color.TRANSPARENT);
                    btnOpt3.setBackgroundColor(Color.TRANSPARENT);
                    btnOpt4.setBackgroundColor(Color.TRANSPARENT);
                }
                // Color.argb(0, 0, 0, 0) is fully transparent, which removes the tapped option's
                // highlight.
                if (opt.equals("A")) btnOpt1.setBackgroundColor(Color.argb(0, 0, 0, 0));
                if (opt.equals("B")) btnOpt2.setBackgroundColor(Color.argb(0, 0, 0, 0));
                if (opt.equals("C")) btnOpt3.setBackgroundColor(Color.argb(0, 0, 0, 0));
                if (opt.equals("D")) btnOpt4.setBackgroundColor(Color.argb(0, 0, 0, 0));
            }

        } catch (Exception e) {
        }


    }


    //show the current question, asking before leaving or re-entering a section
    public void setQuestion() {

        // preeProced runs first, so stale highlights and images are cleared even when a dialog
        // below stops the rendering.
        preeProced();
        // These lookups are outside the try, so a counter outside 1..size throws out of
        // setQuestion.
        tempQuestion = jsonQueList.get(counter - 1);
        tempResult = tempResultList.get(counter - 1);
        try {
            // TEMP is the 1-based section number from onCreate. Only questions of currentSection
            // are rendered straight away.
            if (currentSection == tempQuestion.getInt("TEMP")) {
                proced();
            } else {
                // The target lies in a finished section. The message names sec[currentSection -
                // 2], the section just before the current one.
                if (currentSection > tempQuestion.getInt("TEMP")) {
                    alertDialog = new AlertDialog.Builder(this)
                            .setPositiveButton("OK", null)
                            .setCancelable(false)
                            .setTitle("Complited Section")
                            .setMessage(sec[(currentSection - 1) - 1] + " Section is Complited, You Are Not Allowed To Re-Attend This Section.").show();
                    Button theButton = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
                    theButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                // solvedSeconds is reloaded from the blocked question's stored
                                // value. jumpQuestion saves solvedSeconds into the question at
                                // counter - 1, so it writes back the same number rather than time
                                // from that question's running timer. jumpQuestion(counter) then
                                // sets counter to counter + 1, one question forward.
                                solvedSeconds = tempResultList.get(counter - 1).getInt("LEARNER_SECONDS");
                            } catch (Exception e) {}
                            jumpQuestion(counter);
                            if (alertDialog.isShowing()) {
                                alertDialog.dismiss();
                            }
                        }
                    });
                } else if (currentSection < tempQuestion.getInt("TEMP")) {
                    // The target lies in a later section. OK enters that section; Cancel steps
                    // back to the question before it.
                    alertDialog = new AlertDialog.Builder(this)
                            .setPositiveButton("OK", null)
                            .setNegativeButton("Cancel", null)
                            .setCancelable(false)
                            .setTitle("Complete This Section?")
                            .setMessage("Do you want to complete " + sec[(currentSection - 1)] + " section ? , if yes, then you are not allowed to attend this section again.").show();
                    Button theButton = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
                    theButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The question timer is already running from Next, so only the section
                            // timer restarts. mySectionTiming[currentSection - 1] is the new
                            // section's total.
                            tempQuestion = jsonQueList.get(counter - 1);
                            tempResult = tempResultList.get(counter - 1);
                            currentSection += 1;
                            countDownTimer.cancel();
                            countDownTimer = new MyCountDownTimer(mySectionTiming[currentSection - 1] * 1000, 1000);
                            countDownTimer.start();
                            // proced is called here because setQuestion returned without rendering
                            // this question.
                            proced();
                            if (currentSection == 2) {
                                btnReasoning.setBackgroundResource(R.drawable.question_attempted);
                                btnVerbal.setBackgroundResource(R.drawable.double_box);
                                btnReasoning.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.colorWhite));

                            }
                            if (currentSection == 3) {
                                btnNumerical.setBackgroundResource(R.drawable.question_attempted);
                                btnReasoning.setBackgroundResource(R.drawable.double_box);
                                btnNumerical.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.colorWhite));

                            } else if (currentSection == 4) {
                                btnProgramming.setBackgroundResource(R.drawable.question_attempted);
                                btnNumerical.setBackgroundResource(R.drawable.double_box);
                                btnProgramming.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.colorWhite));
                            }

                            if (alertDialog.isShowing()) {
                                alertDialog.dismiss();
                            }
                        }
                    });
                    Button theButton2 = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
                    theButton2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Cancel returns to the question before the blocked one. counter drops
                            // by one, and jumpQuestion(counter - 1) sets counter back to that same
                            // value; for example, blocked at 13 ends at 12. The blocked question's
                            // timer is cancelled without its time being saved.
                            counter -= 1;
                            try {
                                solvedSeconds = tempResultList.get(counter - 1).getInt("LEARNER_SECONDS");
                            } catch (Exception e) {}
                            jumpQuestion(counter - 1);
                            if (alertDialog.isShowing()) {
                                alertDialog.dismiss();
                            }
                        }
                    });
                }
            }
        } catch (Exception e) {
        }
    }

    //preProced
    public void preeProced() {
        // Resets what proced draws over and sets up the Next button for this position.
        btnOpt1.setBackgroundColor(Color.TRANSPARENT);
        btnOpt2.setBackgroundColor(Color.TRANSPARENT);
        btnOpt3.setBackgroundColor(Color.TRANSPARENT);
        btnOpt4.setBackgroundColor(Color.TRANSPARENT);

        ivQuestion.setVisibility(View.GONE);
        ivOption1.setVisibility(View.GONE);
        ivOption2.setVisibility(View.GONE);
        ivOption3.setVisibility(View.GONE);
        ivOption4.setVisibility(View.GONE);

        if (counter == 1) {
            btnPrevious.setVisibility(View.INVISIBLE);
        } else {
            btnPrevious.setVisibility(View.VISIBLE);
        }

        // On the last question, Next shows the finish icon and testFinish becomes "Finish".
        // Elsewhere testFinish is cleared to "", which also drops a pending "sectionFinish".
        if (counter == jsonQueList.size()) {
            testFinish = "Finish";
            btnNext.setPadding(0, 0, 16, 0);
            btnNext.setImageResource(R.drawable.finish_);
        } else {
            testFinish = "";
            btnNext.setPadding(16, 16, 16, 16);
            btnNext.setImageResource(R.drawable.next_);
        }
    }

    //proceed
    public void proced() {
        // Renders tempQuestion into the WebViews and image views, restores highlights from
        // tempResult and rebuilds the paging strip. An empty DIRECTION or DESCRIPTION hides its
        // view.
        try {
            if (tempQuestion.getString("DIRECTION").equals("")) {
                tvDirection.setVisibility(View.GONE);
            } else {
                tvDirection.loadDataWithBaseURL("file:///android_asset/", preBody + "<b>" + tempQuestion.getString("DIRECTION") + "</b>" + postBody, "text/html", "UTF-8", "");
                tvDirection.setVisibility(View.VISIBLE);
            }
            if (tempQuestion.getString("DESCRIPTION").equals("")) {
                tvDescription.setVisibility(View.GONE);
            } else {
                tvDescription.loadDataWithBaseURL("file:///android_asset/", preBody + "<b>" + tempQuestion.getString("DESCRIPTION") + "</b>" + postBody, "text/html", "UTF-8", "");
                tvDescription.setVisibility(View.VISIBLE);
            }

            // Picasso loads each image asynchronously and shows R.drawable.error if the load
            // fails. Image views whose field is empty stay hidden from preeProced.
            if (!tempQuestion.getString("QUESTION_IMG").equals("")) {
                ivQuestion.setVisibility(View.VISIBLE);
                Picasso.with(this)
                        .load(tempQuestion.getString("QUESTION_IMG"))
                        .error(R.drawable.error)
                        .into(ivQuestion);
            }
            if (!tempQuestion.getString("OPTION1_IMG").equals("")) {
                ivOption1.setVisibility(View.VISIBLE);
                Picasso.with(this)
                        .load(tempQuestion.getString("OPTION1_IMG"))
                        .error(R.drawable.error)
                        .into(ivOption1);
            }
            if (!tempQuestion.getString("OPTION2_IMG").equals("")) {
                ivOption2.setVisibility(View.VISIBLE);
                Picasso.with(this)
                        .load(tempQuestion.getString("OPTION2_IMG"))
                        .error(R.drawable.error)
                        .into(ivOption2);
            }
            if (!tempQuestion.getString("OPTION3_IMG").equals("")) {
                ivOption3.setVisibility(View.VISIBLE);
                Picasso.with(this)
                        .load(tempQuestion.getString("OPTION3_IMG"))
                        .error(R.drawable.error)
                        .into(ivOption3);
            }
            if (!tempQuestion.getString("OPTION4_IMG").equals("")) {
                ivOption4.setVisibility(View.VISIBLE);
                Picasso.with(this)
                        .load(tempQuestion.getString("OPTION4_IMG"))
                        .error(R.drawable.error)
                        .into(ivOption4);
            }


            // These loads run after the bold ones above and replace their content, with newlines
            // turned into <br/>. Visibility still follows the checks above.
            tvDescription.loadDataWithBaseURL("file:///android_asset/", preBody + tempQuestion.getString("DESCRIPTION").replace("\n", "<br/>") + postBody, "text/html", "UTF-8", "");
            tvDirection.loadDataWithBaseURL("file:///android_asset/", preBody + tempQuestion.getString("DIRECTION").replace("\n", "<br/>") + postBody, "text/html", "UTF-8", "");
            tvQuestion.loadDataWithBaseURL("file:///android_asset/", preBody + tempQuestion.getString("QUESTION").replace("\n", "<br/>") + postBody, "text/html", "UTF-8", "");
            // When an option has an image, an empty 120px-high canvas is appended to its HTML,
            // reserving room inside that option's WebView.
            btnOpt1.loadDataWithBaseURL("file:///android_asset/", preBody + tempQuestion.getString("OPTION1").replace("\n", "<br/>") + (tempQuestion.getString("OPTION1_IMG").equals("") ? "" : "<br/><center><canvas height='120px' width='100%'></canvas></center>") + postBody, "text/html", "UTF-8", "");
            btnOpt2.loadDataWithBaseURL("file:///android_asset/", preBody + tempQuestion.getString("OPTION2").replace("\n", "<br/>") + (tempQuestion.getString("OPTION2_IMG").equals("") ? "" : "<br/><center><canvas height='120px' width='100%'></canvas></center>") + postBody, "text/html", "UTF-8", "");
            btnOpt3.loadDataWithBaseURL("file:///android_asset/", preBody + tempQuestion.getString("OPTION3").replace("\n", "<br/>") + (tempQuestion.getString("OPTION3_IMG").equals("") ? "" : "<br/><center><canvas height='120px' width='100%'></canvas></center>") + postBody, "text/html", "UTF-8", "");
            btnOpt4.loadDataWithBaseURL("file:///android_asset/", preBody + tempQuestion.getString("OPTION4").replace("\n", "<br/>") + (tempQuestion.getString("OPTION4_IMG").equals("") ? "" : "<br/><center><canvas height='120px' width='100%'></canvas></center>") + postBody, "text/html", "UTF-8", "");

            // Highlights come from the stored result, so returning to a question shows its earlier
            // picks.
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
        } catch (Exception e) {
        }
        // The adapter is recreated on every render and given currentSection, counter and both
        // lists.
        rvPaging.setHasFixedSize(true);
        rvPaging.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        pagingAdapter = new RowNumberingAdapterMockTest(currentSection, getBaseContext(), this, jsonQueList, tempResultList, counter);
        rvPaging.setAdapter(pagingAdapter);
        pagingAdapter.notifyDataSetChanged();
        // Scrolls so the strip starts three items before the current one; for example, counter 10
        // scrolls to position 6.
        rvPaging.scrollToPosition(counter - 4);

    }

    /**
     * Moves to the question at 0-based pos, so counter becomes pos + 1. The time of the question
     * being left is saved and uploaded first. The timer restart follows the same three cases as
     * Next and Previous.
     */
    public void jumpQuestion(int pos) {
        try {
            myQuestionCountDownTimer.cancel();
            tempResultList.get(counter - 1).put("LEARNER_SECONDS", solvedSeconds);
            uploadResult(tempResultList.get(counter - 1).toString());
            counter = pos + 1;
            seconds = jsonQueList.get(counter - 1).getInt("DIFFICULTY_LEVEL_SECONDS");
            if (tempResultList.get(counter - 1).getInt("LEARNER_SECONDS") == 0) {
                mProgressBar.setProgress(0);
                myQuestionCountDownTimer = new MyQuestionCountDownTimer(seconds * 1000, 10);
                myQuestionCountDownTimer.start();
            } else if (tempResultList.get(counter - 1).getInt("LEARNER_SECONDS") < seconds) {
                mProgressBar.setProgress(tempResultList.get(counter - 1).getInt("LEARNER_SECONDS") * 1000);
                myQuestionCountDownTimer = new MyQuestionCountDownTimer(seconds * 1000 - tempResultList.get(counter - 1).getInt("LEARNER_SECONDS") * 1000, 10);
                myQuestionCountDownTimer.start();
            } else {
                mProgressBar.setProgress(tempResultList.get(counter - 1).getInt("LEARNER_SECONDS") * 1000);
                solvedSeconds = seconds;
            }
            setQuestion();
        } catch (Exception e) {
        }
    }

    /**
     * Reports completion through finishMockTest, then shows the result popup over lldisable.
     * Dismissing that popup finishes the activity.
     */
    public void finishTest() {
        finishMockTest();
        showPopupResult(lldisable);

    }


    /**
     * Recounts answers from the lists rather than summing the stored MARKS. It then formats the
     * time and score, fills the pie chart and shows the popup over the whole window.
     */
    public void showPopupResult(LinearLayout linearLayout) {

        String time;
        int counterCorrect = 0, counterUnsolved = 0, solvedques, avgTime, incorrectQ;
        float obtMarks;

        // completedSeconds counts section-timer ticks. For example, 3725 gives 62 minutes, so hour
        // 1, rem_min 2 and rem_s 5, shown as 1:2:5 without zero padding.
        long rem_sec = completedSeconds / 60, hour = rem_sec / 60, rem_min = rem_sec % 60, rem_s = completedSeconds % 60;
        time = (hour + ":" + rem_min + ":" + rem_s);
        for (int i = 0; i < jsonQueList.size(); i++) {
            JSONObject tempq = jsonQueList.get(i);
            JSONObject tempr = tempResultList.get(i);
            int queTypeId;
            try {
                queTypeId = tempq.getInt("QUE_TYPE_ID");
            } catch (Exception e) {
                // questions without a type are not counted
                continue;
            }
            try {
                // Single answer: a blank pick is unsolved and a match with ANSWER1 is correct.
                // Anything else falls into incorrectQ below.
                if (queTypeId == 1) {
                    if (tempr.getString("LEARNER_ANSWER1").trim().equals("")) {
                        counterUnsolved += 1;
                    } else if (tempq.getString("ANSWER1").equals(tempr.getString("LEARNER_ANSWER1").trim())) {
                        counterCorrect += 1;
                    }
                } else {
                    // Two answers: unsolved only when both picks are blank, and correct only when
                    // both match in either order. A half-right pair therefore counts as incorrect
                    // here.
                    if (tempr.getString("LEARNER_ANSWER1").trim().equals("") && tempr.getString("LEARNER_ANSWER2").trim().equals("")) {
                        counterUnsolved += 1;
                    } else if (tempq.getString("ANSWER1").equals(tempr.getString("LEARNER_ANSWER1").trim()) && tempq.getString("ANSWER2").equals(tempr.getString("LEARNER_ANSWER2").trim())) {
                        counterCorrect += 1;
                    } else if (tempq.getString("ANSWER1").equals(tempr.getString("LEARNER_ANSWER2").trim()) && tempq.getString("ANSWER2").equals(tempr.getString("LEARNER_ANSWER1").trim())) {
                        counterCorrect += 1;
                    }

                }
            } catch (Exception e) {
                // A missing field counts the question as unsolved.
                counterUnsolved += 1;
            }
        }
        solvedques = jsonQueList.size() - counterUnsolved;
        // The average is taken over solved questions only, and is 0 when none are solved so there
        // is no division by zero.
        avgTime = (solvedques == 0) ? 0 : completedSeconds / solvedques;
        // incorrectQ is every question that is neither unsolved nor correct. The score divides
        // marks by the maximum of 3 per question. For example, 20 questions with 12 correct and 5
        // incorrect give (36 - 5) / 60 * 100 = 51.67. The score goes negative when wrong answers
        // outweigh right ones.
        incorrectQ = jsonQueList.size() - counterUnsolved - counterCorrect;
        // 3 marks per correct answer, -1 per incorrect answer
        obtMarks = (float) ((counterCorrect * 3) + (incorrectQ * -1)) / (jsonQueList.size() * 3) * 100;

        // Define ids
        tv_totalQue = (TextView) customView1.findViewById(R.id.tv_totalQue);
        tv_solveQue = (TextView) customView1.findViewById(R.id.tv_solveQue);
        tv_currecQue = (TextView) customView1.findViewById(R.id.tv_currecQue);
        tv_incorrectQue = (TextView) customView1.findViewById(R.id.tv_incorrectQue);
        tv_percentage = (TextView) customView1.findViewById(R.id.tv_percentage);
        tv_coin_earned = (TextView) customView1.findViewById(R.id.tv_coin_earned);
        tv_totalTime = (TextView) customView1.findViewById(R.id.tv_totalTime);
        tv_avarageTime = (TextView) customView1.findViewById(R.id.tv_avarageTime);
        tv_notSolvQue = (TextView) customView1.findViewById(R.id.tv_notSolvQue);
        ll_avrage = (LinearLayout) customView1.findViewById(R.id.ll_avrage);
        ll_totalTime = (LinearLayout) customView1.findViewById(R.id.ll_totalTime);
        piechart = (PieChart) customView1.findViewById(R.id.piechart);

        ArrayList<PieEntry> entries = new ArrayList<>();
        // The slices are the correct, incorrect and unsolved counts in that order, matching the
        // green, red and grey entries of color.
        entries.add(new PieEntry(counterCorrect, 0));
        entries.add(new PieEntry(jsonQueList.size() - counterUnsolved - counterCorrect, 1));
        entries.add(new PieEntry(jsonQueList.size() - solvedques, 2));

        PieDataSet dataset = new PieDataSet(entries, "");
        int color[] = {Color.rgb(46, 204, 113), Color.rgb(236, 112, 99), Color.rgb(149, 165, 166)};
        ArrayList<Integer> colors = new ArrayList<>();

        for (int c : color) colors.add(c);
        dataset.setColors(colors);

        PieData data = new PieData();
        data.setDataSet(dataset);
        data.setValueFormatter(new PercentFormatter());
        data.setValueTextSize(12f);
        data.setValueTextColor(Color.DKGRAY);
        // setUsePercentValues makes each slice show as a share of the total, formatted by
        // PercentFormatter.
        piechart.setUsePercentValues(true);
        piechart.setData(data);
        piechart.setDrawHoleEnabled(true);
        piechart.setTransparentCircleRadius(25f);
        piechart.setHoleRadius(25f);

        piechart.animateXY(1400, 1400);
        piechart.getDescription().setEnabled(false);
        piechart.getLegend().setEnabled(false);

        btn_exit = (ImageView) customView1.findViewById(R.id.btn_exit);
        // Set values
        tv_totalQue.setText(": " + String.valueOf(jsonQueList.size()));
        tv_solveQue.setText((": " + String.valueOf(solvedques)));
        tv_notSolvQue.setText((": " + String.valueOf(jsonQueList.size() - solvedques)));
        tv_currecQue.setText(": " + String.valueOf(counterCorrect));
        tv_incorrectQue.setText(": " + String.valueOf(jsonQueList.size() - counterUnsolved - counterCorrect));
        tv_percentage.setText(": " + String.format("%.2f", obtMarks));
        tv_totalTime.setText(": " + time);
        tv_avarageTime.setText(": " + String.valueOf(avgTime));
        tv_coin_earned.setText("0");
        //popup close button
        btn_exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow1.dismiss();
            }
        });

        // Focusable so the popup receives key events. Its dismiss listener finishes the activity,
        // so closing the result ends this screen whichever way the popup is closed.
        popupWindow1.setOutsideTouchable(false);
        popupWindow1.setFocusable(true);
        popupWindow1.setOnDismissListener(new PopupWindow.OnDismissListener() {
            public void onDismiss() {
                finish();
            }
        });

        // lldisable only supplies the window for showAtLocation; Gravity.FILL places the popup
        // over the whole window.
        popupWindow1.showAtLocation(linearLayout, Gravity.FILL, 0, 0);

    }


    //Timer
    public class MyQuestionCountDownTimer extends CountDownTimer {
        public MyQuestionCountDownTimer(long startTime, long interval) {
            super(startTime, interval);
        }

        @Override
        public void onFinish() {
            // On expiry the time is pinned to the full allowance. Nothing moves to another
            // question; the learner still has to press Next.
            solvedSeconds = seconds;
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Elapsed time is measured against the full allowance, not this timer's own length, so
            // a resumed timer keeps counting from the stored seconds. For example, with seconds =
            // 60 resumed after 20, millisUntilFinished 39000 gives solvedSeconds 21. Integer
            // division truncates to whole seconds.
            mProgressBar.setProgress(0);
            mProgressBar.setMax(seconds * 1000);
            solvedSeconds = (seconds * 1000 - (int) millisUntilFinished) / 1000;
            int count = (seconds * 1000) - (int) millisUntilFinished;
            mProgressBar.setProgress(count);
        }
    }

    public class MyCountDownTimer extends CountDownTimer {
        public MyCountDownTimer(long startTime, long interval) {
            super(startTime, interval);
        }

        @Override
        public void onFinish() {
            // Counts one more second for the final interval, then marks the section as over. In
            // section 4 this ends the whole test instead.
            completedSeconds += 1;
            tvTimer.setText("Section Time out.");
            if(currentSection==4){
                testFinish="Finish";
            }else{
                testFinish = "sectionFinish";
            }
            // performClick runs the Next listener synchronously, so resetting the flag straight
            // after limits it to this one call.
            timedOut = true;
            btnNext.performClick();
            timedOut = false;

        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Each one-second tick adds to completedSeconds. This is the total test time shown in
            // the result popup and used for the average, and it is never reset after onCreate, so
            // it keeps counting across sections.
            completedSeconds += 1;
            // Shows the remaining time as h:m:s without zero padding; for example, 3725000 ms left
            // shows 1:2:5.
            long sec = millisUntilFinished / 1000;
            long rem_sec = sec / 60;
            long hour = rem_sec / 60;
            long rem_min = rem_sec % 60;
            long rem_s = sec % 60;
            tvTimer.setText((hour + ":" + rem_min + ":" + rem_s));
        }
    }

    /**
     * Sends one question's result object as the resultJson parameter of addResultMock and ignores
     * the response. It is called each time the learner leaves a question, so the server receives
     * that question's latest state every time.
     */
    public void uploadResult(String json) {
        final WebService webService = new WebService(getBaseContext());
        String[][] params = {
                {"resultJson", json}
        };
        webService.params = params;
        webService.getString("addResultMock", new VolleyCallback() {
            @Override
            public void onSuccess(String result) {
            }
        });
    }

    /**
     * Reports the finished mock with mockMappingId and the learner id held in DashboardActivity,
     * and ignores the response.
     */
    public void finishMockTest() {
        final WebService webService = new WebService(getBaseContext());
        final String[][] params = {
                {"mockMappingId", mockMappingId},
                {"lernerId", DashboardActivity.lernerId}
        };
        webService.params = params;
        webService.getString("updateMockComplited", new VolleyCallback() {
            @Override
            public void onSuccess(String result) {
            }
        });
    }


}
