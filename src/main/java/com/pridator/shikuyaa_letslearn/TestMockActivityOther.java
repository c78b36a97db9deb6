/*
 * Runs a timed two-section mock test. Questions arrive as a JSON array in the intent, are numbered
 * and grouped into sections, and are shown one at a time in WebViews that render MathJax. A
 * parallel list of result records, one per question at the same index, holds the learner's
 * answers, scores and time, and a record is uploaded whenever the learner leaves its question. A
 * per-section countdown forces a section switch or the end of the test, and a per-question
 * countdown feeds the elapsed seconds saved into the records. Every move stops the question timer,
 * saves and uploads the record being left, changes counter, restarts the timer from the saved time
 * and calls setQuestion, which can refuse or question the move by section; finishing reports
 * completion and shows a result popup whose dismissal closes the activity.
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

public class TestMockActivityOther extends AppCompatActivity {
    /**
     * The question, options, direction and description are WebViews so the HTML and MathJax markup
     * in the question data can render. The four option views also serve as the tap targets that
     * select answers.
     */
    WebView btnOpt1, btnOpt2, btnOpt3, btnOpt4, tvQuestion,tvDescription, tvDirection;
    /**
     * Picasso fills the question and option image views in proced when the matching image URL is
     * non-empty, and preeProced hides them all again before each question is drawn.
     */
    ImageView ivOption1, ivOption2, ivOption3, ivOption4, ivQuestion, ivExplanation, ivBack;

    ImageView btnNext , btnPrevious , btnReport ,btnMark , btnImportant;
    /**
     * The question object and result record for the current counter. setQuestion sets them and
     * proced reads them, so they must be refreshed before every render.
     */
    JSONObject tempQuestion;
    JSONObject tempResult;
    TextView tv_totalQue , tv_solveQue , tv_currecQue , tv_incorrectQue , tv_percentage ,
            tv_coin_earned,tv_totalTime , tv_marksQue , tv_avarageTime,tv_notSolvQue;

    ImageView btn_exit;

    /**
     * Questions in display order, each extended in onCreate with SR_NO, SR_PART_NO and TEMP. Index
     * i holds question number i + 1, which is why every lookup uses counter - 1.
     */
    List<JSONObject> jsonQueList = new ArrayList<JSONObject>();
    /**
     * Result records kept parallel to jsonQueList, one per question at the same index. All
     * scoring, toggles and timing writes go to the entry at counter - 1, and that entry's JSON
     * string is what uploadResult sends.
     */
    List<JSONObject> tempResultList = new ArrayList<JSONObject>();

    TextView tvTimer , tvQuestionCount;
    RecyclerView rvPaging;
    MyCountDownTimer countDownTimer;
    MyQuestionCountDownTimer myQuestionCountDownTimer;
    /**
     * counter is the 1-based number of the question on screen; seconds is that question's allotted
     * DIFFICULTY_LEVEL_SECONDS; completedSeconds grows by one per section-timer tick and becomes
     * the total and average time in the result popup.
     */
    int counter , seconds,incorrectQuestionId , completedSeconds;
    ProgressBar mProgressBar;
    RowNumberingAdapterMockTestOther pagingAdapter;
    Boolean solved;
    JSONArray jsonArray;
    /**
     * Elapsed seconds on the current question, written by the question timer and copied into
     * LEARNER_SECONDS on every move. It equals seconds once the timer has finished, or when a
     * question already at its limit is shown.
     */
    int solvedSeconds;
    Button  btnQuant,btnReasoning;
    AlertDialog alertDialog;
    int timing;
    LinearLayout ll_totalTime,ll_avrage,lldisable;

    View customView1;
    PopupWindow popupWindow1;
    LayoutInflater inflater;

    /**
     * Tells the Next handler what a tap means: "Finish" ends the test, "sectionFinish" switches
     * sections after a timeout, and an empty string pages forward. The section timer's onFinish
     * sets the first two, and preeProced rewrites the value for every question it draws.
     */
    String testFinish="";
    // True only while the section timer's timeout runs the Next handler, which then goes on
    // without a connection, so a section ends on time offline too.
    boolean timedOut = false;

    int currentSection = 1; ////1 for section 1 , 2 for Section 2
    /**
     * Section names for dialogs. Index currentSection - 1 names the section being left, and
     * currentSection - 2 names one that is already finished.
     */
    String[] sec = {"Quantitative Aptitude" , "Logical Reasoning"};

    /**
     * Filled by calculateTiming. mySectionTiming holds each section's total seconds, and
     * mySectionStartId[1] holds the SR_NO of the first question of section 2, while
     * mySectionStartId[0] stays 0. Both arrays have room for two sections only.
     */
    int[] mySectionTiming ={0 , 0};
    int[] mySectionStartId ={0 , 0};
    UVModule uv;

    /**
     * Taken from the intent and sent by finishMockTest when the test ends.
     */
    String mockMappingId="";

    PieChart piechart;
    String partSectionChapterMock = "";

    final String preBody = "<head><script src='file:///android_asset/MathJax/MathJax.js?config=TeX-MML-AM_CHTML'></script><script type='text/x-mathjax-config'>MathJax.Hub.Config({messageStyle: 'none', showMathMenu: false, jax: ['input/TeX','output/HTML-CSS'], extensions: ['tex2jax.js'], TeX: { extensions: ['AMSmath.js','AMSsymbols.js','noErrors.js','noUndefined.js'] } });</script></head><body style='padding:4px'>";
    final String postBody = "<br/></body>";


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_mock_other);
        uv = new UVModule(this);

        solvedSeconds =0;

        // Hides the status bar. On API 21 and up the layout flags also let the content extend
        // under it. Any failure is swallowed so that setup continues.
        try {
            if (Build.VERSION.SDK_INT >= 21) {
                View decorView = getWindow().getDecorView();
                int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
                decorView.setSystemUiVisibility(uiOptions);
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
            } else {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        }catch (Exception e){}

        // FLAG_SECURE keeps the window's content out of screenshots, screen recordings and
        // non-secure displays for the whole test.
        try {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                    WindowManager.LayoutParams.FLAG_SECURE);
        }catch (Exception e){}


        //Popup open work
        inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        // The result popup is inflated once here and filled in later by showPopupResult. It is
        // created non-focusable and made focusable just before it is shown.
        customView1 = inflater.inflate(R.layout.popup_practice_for_result, null);
        popupWindow1 = new PopupWindow(customView1, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        if(Build.VERSION.SDK_INT>=21){
            popupWindow1.setElevation(5.0f);
        }

        ivBack = (ImageView)findViewById(R.id.ic_menu);

        btnOpt1 = (WebView)findViewById(R.id.btn_option1);
        btnOpt2 = (WebView)findViewById(R.id.btn_option2);
        btnOpt3 = (WebView)findViewById(R.id.btn_option3);
        btnOpt4 = (WebView)findViewById(R.id.btn_option4);
        btnNext = (ImageView) findViewById(R.id.btn_next);
        btnPrevious = (ImageView)findViewById(R.id.btn_previous);
        btnMark = (ImageView)findViewById(R.id.btn_mark);
        btnReport = (ImageView)findViewById(R.id.btn_report);
        btnImportant= (ImageView)findViewById(R.id.btnImportant);
        tvQuestion = (WebView)findViewById(R.id.tv_question);
        tvDirection = (WebView)findViewById(R.id.tv_direction);
        tvDescription = (WebView)findViewById(R.id.tv_Description);
        tvTimer = (TextView) findViewById(R.id.tv_timer);
        rvPaging = (RecyclerView) findViewById(R.id.rv_paging);
        lldisable = (LinearLayout)findViewById(R.id.lldisable);


        // JavaScript must be on for the MathJax scripts in preBody to run. Consuming the long
        // press returns true before the WebView can start its text-selection action. The same
        // setup is repeated for the question and option WebViews below.
        tvDirection.getSettings().setJavaScriptEnabled(true);
        tvDirection.setBackgroundColor(Color.TRANSPARENT);
        tvDirection.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });

        tvDescription.getSettings().setJavaScriptEnabled(true);
        tvDescription.setBackgroundColor(Color.TRANSPARENT);
        tvDescription.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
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

        btnReasoning = (Button)findViewById(R.id.btnEnglish);
        btnQuant = (Button)findViewById(R.id.btnQuant);

        //To Disable LongPress
        tvQuestion.getSettings().setJavaScriptEnabled(true);
        tvQuestion.setBackgroundColor(Color.TRANSPARENT);
        tvQuestion.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
        btnOpt1.getSettings().setJavaScriptEnabled(true);
        btnOpt1.setBackgroundColor(Color.TRANSPARENT);
        btnOpt1.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
        btnOpt2.getSettings().setJavaScriptEnabled(true);
        btnOpt2.setBackgroundColor(Color.TRANSPARENT);
        btnOpt2.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
        btnOpt3.getSettings().setJavaScriptEnabled(true);
        btnOpt3.setBackgroundColor(Color.TRANSPARENT);
        btnOpt3.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
        btnOpt4.getSettings().setJavaScriptEnabled(true);
        btnOpt4.setBackgroundColor(Color.TRANSPARENT);
        btnOpt4.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });


        mProgressBar = (ProgressBar) findViewById(R.id.progressbar);
        // The bar shows the current question's elapsed time against its allotment, with max and
        // progress both in milliseconds. The question timer rewrites both values on every tick.
        mProgressBar.getProgressDrawable().setColorFilter(Color.RED, PorterDuff.Mode.SRC_IN);

        /////////////////////////append Question Json Array
        try {
            // Reads both intent extras. If a parse or key error occurs inside the loop, the catch
            // ends it and keeps only the questions added before the failing one, so the two lists
            // stay the same length.
            mockMappingId = (getIntent().getStringExtra("mockMappingId"));
            jsonArray = new JSONArray(getIntent().getStringExtra("queJsonArray"));
            if (jsonArray != null && jsonArray.length() > 0) {
                // ii numbers the questions from 1 as SR_NO. temp keeps the last CHAPTER_PART_ID
                // seen, and temp1 counts how often that ID has changed; this count becomes TEMP,
                // the section number used everywhere else. partNo restarts at 1 at each change.
                int ii=1; int partNo=1; int temp=0; int temp1=0;
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject tempJson = (JSONObject) jsonArray.get(i);


                    tempJson.put("SR_NO",ii);
                    ii++;

                    // For example, CHAPTER_PART_ID values 7, 7, 9 give SR_NO 1, 2, 3, SR_PART_NO
                    // 1, 2, 1 and TEMP 1, 1, 2.
                    if(temp!=tempJson.getInt("CHAPTER_PART_ID"))
                    {
                        partNo = 1;
                        temp = tempJson.getInt("CHAPTER_PART_ID");
                        temp1++;
                    }
                    else {
                        partNo++;
                    }
                    tempJson.put("SR_PART_NO",partNo);

                    tempJson.put("TEMP",temp1);

                    jsonQueList.add(tempJson);

                    // Each question gets a blank result record with no answers, zero seconds and
                    // zero marks. The Y/N flags start at N, except IS_IMP_MARKED, which starts
                    // empty and therefore reads as unmarked in the Important toggle.
                    JSONObject tempJsonResult = new JSONObject();
                    tempJsonResult.put("MAPPING_ID", tempJson.getInt("ID"));
                    // The learner ID is read from DashboardActivity at the moment the record is
                    // built.
                    tempJsonResult.put("LEARNER_ID", DashboardActivity.lernerId);
                    tempJsonResult.put("LEARNER_SECONDS", 0);
                    tempJsonResult.put("LEARNER_ANSWER1", "");
                    tempJsonResult.put("LEARNER_ANSWER2", "");
                    tempJsonResult.put("IS_IMP_MARKED", "");
                    tempJsonResult.put("IS_CORRECT", "");
                    tempJsonResult.put("PERCENTAGE", "0");
                    tempJsonResult.put("PERFORMANCE_PERCENTAGE", "0");
                    tempJsonResult.put("IS_UPLOAD", "N");
                    tempJsonResult.put("TEST_TYPE", "MOCK");
                    tempJsonResult.put("MARKS", 0);

                    tempJsonResult.put("IS_REPORT", "N");
                    tempJsonResult.put("IS_MARKED", "N");
                    tempResultList.add(tempJsonResult);
                }
            }
        } catch (Exception e) {
        }

        tvTimer.setVisibility(View.VISIBLE);
        mProgressBar.setVisibility(View.VISIBLE);

        // Must run after the lists are built, because it reads TEMP and SR_NO from them. It must
        // also run before the section timer below is created from mySectionTiming[0].
        calculateTiming();

        try{
            // Question 1's allotment seeds the first question timer. If the read fails, seconds
            // keeps its default of 0.
            seconds = jsonQueList.get(0).getInt("DIFFICULTY_LEVEL_SECONDS");
        }catch (Exception e){}

        mProgressBar.setProgress(0);
        mProgressBar.setMax(seconds * 1000);
        // The 10 ms interval keeps the progress bar moving smoothly. The section timer below ticks
        // once per second because each of its ticks adds one second to completedSeconds.
        myQuestionCountDownTimer = new MyQuestionCountDownTimer(seconds * 1000, 10);
        myQuestionCountDownTimer.start();

        // Section 1's timer runs for the summed allotment of all its questions.
        countDownTimer = new MyCountDownTimer(mySectionTiming[0]* 1000, 1000);
        countDownTimer.start();
        completedSeconds = 0;


        // counter must be set before setQuestion, which reads both lists at counter - 1.
        counter = 1;
        setQuestion();



        //////////////////////////Menu Item
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Submitting from the menu icon saves and uploads the current record first.
                // finishTest then reports completion and shows the result popup, and both timers
                // are cancelled so that neither fires after the test has ended.
                new AlertDialog.Builder(TestMockActivityOther.this)
                        .setMessage("Are you sure you wish to submit this mock test ? You cannot revisit and resolve this mock test after submission.")
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                myQuestionCountDownTimer.cancel();
                                try {
                                    tempResultList.get(counter - 1).put("LEARNER_SECONDS", solvedSeconds);
                                } catch (Exception e) {}
                                uploadResult(tempResultList.get(counter - 1).toString());
                                finishTest();
                                myQuestionCountDownTimer.cancel();
                                countDownTimer.cancel();
                            }
                        })
                        .setNegativeButton("No", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                //do nothing
                            }
                        }).show();
            }
        });

        //////////////////////////Important Work
        btnImportant.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{
                    // IS_IMP_MARKED becomes Y when it holds anything other than Y, including the
                    // initial empty value, and returns to N when it is Y. Only the record changes
                    // here; it is uploaded at the next move.
                    if(!tempResultList.get(counter-1).getString("IS_IMP_MARKED").equals("Y")) {
                        tempResultList.get(counter - 1).put("IS_IMP_MARKED", "Y");
                        Toast.makeText(getBaseContext(),"Marked As Important",Toast.LENGTH_SHORT).show();
                    }
                    else{
                        tempResultList.get(counter - 1).put("IS_IMP_MARKED", "N");
                        Toast.makeText(getBaseContext(),"Unmarked As Important",Toast.LENGTH_SHORT).show();
                    }
                }catch (Exception e){}
            }
        });

        //////////////////////////Mark Work
        btnMark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // IS_MARKED, and IS_REPORT below, start as N, so the first tap sets Y and the
                    // next tap resets N. Any value other than an exact N becomes N. Like the
                    // Important toggle, these change only the record until the next move uploads
                    // it.
                    if(tempResultList.get(counter-1).getString("IS_MARKED").equals("N")) {
                        tempResultList.get(counter - 1).put("IS_MARKED", "Y");
                        Toast.makeText(getBaseContext(),"Marked As Reviewed",Toast.LENGTH_SHORT).show();
                    }
                    else{
                        tempResultList.get(counter - 1).put("IS_MARKED", "N");
                        Toast.makeText(getBaseContext(),"Unmarked As Reviewed",Toast.LENGTH_SHORT).show();
                    }
                }catch (Exception e){}
            }
        });

        //////////////////////////Report Work
        btnReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if(tempResultList.get(counter-1).getString("IS_REPORT").equals("N")) {
                        tempResultList.get(counter - 1).put("IS_REPORT", "Y");
                        Toast.makeText(getBaseContext(),"Marked As Reported",Toast.LENGTH_SHORT).show();
                    }
                    else{
                        tempResultList.get(counter - 1).put("IS_REPORT", "N");
                        Toast.makeText(getBaseContext(),"Unmarked As Reported",Toast.LENGTH_SHORT).show();
                    }
                }catch (Exception e){}
            }
        });

        ///////////////////////////////////Next
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Moving to another question uploads the record of the question being left, so
                // paging needs a connection. A section timeout goes on without one.
                if (uv.checkInternet(TestMockActivityOther.this) || timedOut) {
                    try {
                        // sectionFinish is set only by the section timer's onFinish, so this
                        // branch runs only after a section timeout. The dialog cannot be
                        // cancelled, so the switch happens only through its OK button.
                        if (testFinish.equals("sectionFinish")) {
                            alertDialog=new AlertDialog.Builder(TestMockActivityOther.this)
                                    .setPositiveButton("OK", null).setCancelable(false)
                                    .setTitle("Section Timeout")
                                    .setMessage("Please Attempt Next Section").show();
                            // The buttons exist only after show(). A listener set directly on a
                            // button replaces the dialog's automatic dismiss, so the handler
                            // dismisses the dialog itself at the end.
                            Button pos = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                            pos.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    try {
                                        myQuestionCountDownTimer.cancel();
                                        tempResultList.get(counter - 1).put("LEARNER_SECONDS", solvedSeconds);
                                        countDownTimer.cancel();
                                        uploadResult(tempResultList.get(counter - 1).toString());
                                        // The order matters here. counter and the new section
                                        // timer are read while currentSection is still 1, giving
                                        // mySectionStartId[1], the first question of section 2,
                                        // and mySectionTiming[1], that section's time. Only then
                                        // is currentSection raised to 2. With sections of 90 and
                                        // 45 seconds and section 2 starting at SR_NO 3, counter
                                        // becomes 3 and the new timer runs for 45 seconds.
                                        counter = mySectionStartId[currentSection];

                                        countDownTimer = new MyCountDownTimer(mySectionTiming[currentSection] * 1000, 1000);
                                        countDownTimer.start();
                                        currentSection = currentSection + 1;
                                        // Restyles the two section buttons so the first section
                                        // shows as done and the second as active.
                                        if(currentSection==2)
                                        {
                                            btnQuant.setBackgroundResource(R.drawable.question_attempted);
                                            btnReasoning.setBackgroundResource(R.drawable.double_box);
                                            btnQuant.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.colorWhite));
                                        }

                                        // Restores the question timer from time already spent. No
                                        // time starts the full allotment. Partial time starts only
                                        // the remainder. At or over the limit no timer runs, and
                                        // solvedSeconds is pinned to the allotment so the next
                                        // save stores exactly that.
                                        seconds = jsonQueList.get(counter - 1).getInt("DIFFICULTY_LEVEL_SECONDS");

                                        if (tempResultList.get(counter - 1).getInt("LEARNER_SECONDS") == 0) {
                                            //Question is not Solved
                                            mProgressBar.setProgress(0);
                                            myQuestionCountDownTimer = new MyQuestionCountDownTimer(seconds * 1000, 10);
                                            myQuestionCountDownTimer.start();
                                        } else if (tempResultList.get(counter - 1).getInt("LEARNER_SECONDS") < seconds) {
                                            //Question is started solving but not get complete in time
                                            mProgressBar.setProgress(tempResultList.get(counter - 1).getInt("LEARNER_SECONDS") * 1000);
                                            // With seconds at 60 and 20 already spent, the timer
                                            // runs for 40000 ms and the bar starts at 20000.
                                            myQuestionCountDownTimer = new MyQuestionCountDownTimer((seconds - tempResultList.get(counter - 1).getInt("LEARNER_SECONDS"))*1000, 10);
                                            myQuestionCountDownTimer.start();
                                        } else {
                                            //Question is already Attempted
                                            mProgressBar.setProgress(tempResultList.get(counter - 1).getInt("LEARNER_SECONDS") * 1000);
                                            solvedSeconds = seconds;
                                        }
                                        setQuestion();
                                    }catch (Exception e){}
                                    if (alertDialog.isShowing()) {
                                        alertDialog.dismiss();
                                    }
                                }
                            });
                        } else if (testFinish.equals("Finish")) {
                            // Reached on the last question, or when section 2 times out. The
                            // current record is saved and uploaded before the test is closed.
                            myQuestionCountDownTimer.cancel();
                            tempResultList.get(counter - 1).put("LEARNER_SECONDS", solvedSeconds);
                            countDownTimer.cancel();
                            uploadResult(tempResultList.get(counter - 1).toString());
                            finishTest();
                        } else {
                            // Plain forward step. It cannot run past the end, because preeProced
                            // sets testFinish to Finish whenever counter equals the list size.
                            myQuestionCountDownTimer.cancel();
                            tempResultList.get(counter - 1).put("LEARNER_SECONDS", solvedSeconds);
                            uploadResult(tempResultList.get(counter - 1).toString());
                            counter++;
                            seconds = jsonQueList.get(counter - 1).getInt("DIFFICULTY_LEVEL_SECONDS");
                            // Same three-way timer restore as in the section switch above, applied
                            // to the next question.
                            if (tempResultList.get(counter - 1).getInt("LEARNER_SECONDS") == 0) {
                                //Question is not Solved
                                mProgressBar.setProgress(0);
                                myQuestionCountDownTimer = new MyQuestionCountDownTimer(seconds * 1000, 10);
                                myQuestionCountDownTimer.start();
                            } else if (tempResultList.get(counter - 1).getInt("LEARNER_SECONDS") < seconds) {
                                //Question is started solving but not get complete in time
                                mProgressBar.setProgress(tempResultList.get(counter - 1).getInt("LEARNER_SECONDS") * 1000);
                                myQuestionCountDownTimer = new MyQuestionCountDownTimer((seconds - tempResultList.get(counter - 1).getInt("LEARNER_SECONDS"))*1000, 10);
                                myQuestionCountDownTimer.start();
                            } else {
                                //Question is already Attempted
                                mProgressBar.setProgress(tempResultList.get(counter - 1).getInt("LEARNER_SECONDS") * 1000);
                                solvedSeconds = seconds;
                            }
                            // setQuestion decides whether the new question can be shown. If it
                            // lies in the next section, it asks before going on.
                            setQuestion();
                        }
                    }catch (Exception e){}
                } else {
                    uv.showToast("No Internet Connection.");
                }
            }
        });

        ///////////////////////////////////Previous
        btnPrevious.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Previous has no timeout bypass. No lower-bound check is needed, because
                // preeProced makes this button invisible on question 1.
                if (uv.checkInternet(TestMockActivityOther.this)) {
                    try {
                        myQuestionCountDownTimer.cancel();
                        tempResultList.get(counter - 1).put("LEARNER_SECONDS", solvedSeconds);
                        uploadResult(tempResultList.get(counter - 1).toString());
                        // Stepping back from the first question of section 2 lands in section 1.
                        // setQuestion then refuses that question and steps forward again.
                        counter = counter - 1;

                        seconds = jsonQueList.get(counter - 1).getInt("DIFFICULTY_LEVEL_SECONDS");
                        if (tempResultList.get(counter - 1).getInt("LEARNER_SECONDS") == 0) {
                            //Question is not Solved
                            mProgressBar.setProgress(0);
                            myQuestionCountDownTimer = new MyQuestionCountDownTimer(seconds * 1000, 10);
                            myQuestionCountDownTimer.start();
                        } else if (tempResultList.get(counter - 1).getInt("LEARNER_SECONDS") < seconds) {
                            //Question is started solving but not get complete in time
                            mProgressBar.setProgress(tempResultList.get(counter - 1).getInt("LEARNER_SECONDS") * 1000);
                            myQuestionCountDownTimer = new MyQuestionCountDownTimer((seconds - tempResultList.get(counter - 1).getInt("LEARNER_SECONDS"))*1000, 10);
                            myQuestionCountDownTimer.start();
                        } else {
                            //Question is already Attempted
                            mProgressBar.setProgress(tempResultList.get(counter - 1).getInt("LEARNER_SECONDS") * 1000);
                            solvedSeconds = seconds;
                        }
                        setQuestion();
                    }catch (Exception e){}
                } else {
                    uv.showToast("No Internet Connection.");
                }
            }
        });



        /////////////////////Opt1 TouchListener
        btnOpt1.setOnTouchListener(new View.OnTouchListener() {
            // A tap is told apart from a drag by the time between ACTION_DOWN and ACTION_UP; under
            // 200 ms it toggles option A. Returning true consumes every event, so the WebView
            // itself never scrolls or reacts to these touches.
            private long startClickTime;
            private static final int MAX_CLICK_DURATION = 200;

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
                                ///////If Question Type is MCQ
                                if (jsonQueList.get(counter - 1).getInt("QUE_TYPE_ID") == 1) {
                                    if (tempResultList.get(counter - 1).getString("LEARNER_ANSWER1").equals("A")) {
                                        unmarkAnswer("A");
                                    } else {
                                        markAnswer("A");
                                    }
                                }
                                ///////If Question Type is MSQ
                                else {
                                    if (tempResultList.get(counter - 1).getString("LEARNER_ANSWER1").equals("A") || tempResultList.get(counter - 1).getString("LEARNER_ANSWER2").equals("A")) {
                                        unmarkAnswer("A");
                                    } else {
                                        markAnswer("A");
                                    }
                                }
                            }catch (Exception e){}
                        }
                    }
                }
                return true;
            }
        });

        /////////////////////Opt2 TouchListener
        btnOpt2.setOnTouchListener(new View.OnTouchListener() {
            // Same tap detection and toggle as option A, here for option B.
            private long startClickTime;
            private  final int MAX_CLICK_DURATION = 200;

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
                                ///////If Question Type is MCQ
                                if (jsonQueList.get(counter - 1).getInt("QUE_TYPE_ID") == 1) {
                                    if (tempResultList.get(counter - 1).getString("LEARNER_ANSWER1").equals("B")) {
                                        unmarkAnswer("B");
                                    } else {
                                        markAnswer("B");
                                    }
                                }
                                ///////If Question Type is MSQ
                                else {
                                    if (tempResultList.get(counter - 1).getString("LEARNER_ANSWER1").equals("B") || tempResultList.get(counter - 1).getString("LEARNER_ANSWER2").equals("B")) {
                                        unmarkAnswer("B");
                                    } else {
                                        markAnswer("B");
                                    }
                                }
                            }catch (Exception e){}
                        }
                    }
                }
                return true;
            }
        });

        /////////////////////Opt3 TouchListener
        btnOpt3.setOnTouchListener(new View.OnTouchListener() {
            // Same tap detection and toggle as option A, here for option C.
            private long startClickTime;
            private  final int MAX_CLICK_DURATION = 200;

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
                                ///////If Question Type is MCQ
                                if (jsonQueList.get(counter - 1).getInt("QUE_TYPE_ID") == 1) {
                                    if (tempResultList.get(counter - 1).getString("LEARNER_ANSWER1").equals("C")) {
                                        unmarkAnswer("C");
                                    } else {
                                        markAnswer("C");
                                    }
                                }
                                ///////If Question Type is MSQ
                                else {
                                    if (tempResultList.get(counter - 1).getString("LEARNER_ANSWER1").equals("C") || tempResultList.get(counter - 1).getString("LEARNER_ANSWER2").equals("C")) {
                                        unmarkAnswer("C");
                                    } else {
                                        markAnswer("C");
                                    }
                                }
                            }catch (Exception e){}
                        }
                    }
                }
                return true;
            }
        });

        /////////////////////Opt4 TouchListener
        btnOpt4.setOnTouchListener(new View.OnTouchListener() {
            // Same tap detection and toggle as option A, here for option D.
            private long startClickTime;
            private  final int MAX_CLICK_DURATION = 200;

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
                                ///////If Question Type is MCQ
                                if (jsonQueList.get(counter - 1).getInt("QUE_TYPE_ID") == 1) {
                                    if (tempResultList.get(counter - 1).getString("LEARNER_ANSWER1").equals("D")) {
                                        unmarkAnswer("D");
                                    } else {
                                        markAnswer("D");
                                    }
                                }
                                ///////If Question Type is MSQ
                                else {
                                    if (tempResultList.get(counter - 1).getString("LEARNER_ANSWER1").equals("D") || tempResultList.get(counter - 1).getString("LEARNER_ANSWER2").equals("D")) {
                                        unmarkAnswer("D");
                                    } else {
                                        markAnswer("D");
                                    }
                                }
                            }catch (Exception e){}
                        }
                    }
                }
                return true;
            }
        });
    }

    /**
     * Section timer. It counts down the section's allotted seconds, shows the time left and drives
     * completedSeconds. A new instance is built for each section, so the one it replaces has to be
     * cancelled or finished first, or both would keep ticking.
     */
    public class MyCountDownTimer extends CountDownTimer {

        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long l) {
            // Adds one per 1-second tick, so the total reflects section time actually spent;
            // onFinish adds the final second.
            completedSeconds += 1;
            long millis = l;
            // Splits the milliseconds left into hours, minutes and seconds. With 3725000 ms left
            // the display is 1:2:5, because the parts are not zero-padded.
            long secs = millis / 1000;
            long mins = secs / 60;
            long hrs = mins / 60;
            secs = secs % 60;
            mins = mins % 60;
            String hms = hrs + ":" + mins + ":" + secs;
            tvTimer.setText(hms);
        }

        @Override
        public void onFinish() {
            completedSeconds += 1;
            tvTimer.setText("Section Time out.");
            // A timeout in section 2 ends the test, and a timeout in section 1 triggers a switch
            // to section 2.
            if(currentSection==2) {
                testFinish = "Finish";
            }
            else{
                testFinish = "sectionFinish";
            }
            // Simulates a Next tap so the timeout goes through the same section-switch or finish
            // branch, with or without a connection.
            timedOut = true;
            btnNext.performClick();
            timedOut = false;
        }
    }

    /**
     * Walks the questions in order, summing DIFFICULTY_LEVEL_SECONDS while TEMP matches the
     * current section number. When TEMP changes, the sum is stored, a new sum starts with this
     * question, and its SR_NO is recorded as the new section's start. The last sum is stored after
     * the loop. For TEMP 1, 1, 2 with 60, 30 and 45 seconds, mySectionTiming becomes {90, 45} and
     * mySectionStartId {0, 3}. It relies on TEMP rising by one between groups, as onCreate assigns
     * it.
     */
    public void calculateTiming()
    {
        int temp=1;;
        int timingSeconds=0;
        for(int i=0; i<jsonQueList.size(); i++)
        {

            try {
                JSONObject jsonTempQue = jsonQueList.get(i);
                if(temp==jsonTempQue.getInt("TEMP"))
                {
                    timingSeconds = timingSeconds + jsonTempQue.getInt("DIFFICULTY_LEVEL_SECONDS");
                }
                else{
                    mySectionTiming[temp-1] = timingSeconds;
                    timingSeconds = jsonTempQue.getInt("DIFFICULTY_LEVEL_SECONDS");
                    mySectionStartId[temp] = jsonTempQue.getInt("SR_NO");
                    temp++;
                }
            }catch (Exception e){}
        }
        mySectionTiming[temp-1] = timingSeconds;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling both timers stops their callbacks from touching the views of a destroyed
        // activity.
        if (myQuestionCountDownTimer != null) myQuestionCountDownTimer.cancel();
        if (countDownTimer != null) countDownTimer.cancel();
    }

    @Override
    public void onBackPressed() {
        // While the result popup is showing, Back closes it and the activity. Otherwise Back asks
        // before submitting.
        if (popupWindow1.isShowing()) {
            popupWindow1.dismiss();
            finish();
        } else {
            exitByBackKey();
        }
    }

    /**
     * Takes the same submit path as the menu icon: save and upload the current record, finish,
     * then cancel both timers.
     */
    protected void exitByBackKey() {
        if (popupWindow1.isShowing()) {
            popupWindow1.dismiss();
            finish();
        } else {

            new AlertDialog.Builder(this)
                    .setMessage("Are you sure you wish to submit this mock test ? You cannot revisit and resolve this mock test after submission.")
                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            myQuestionCountDownTimer.cancel();
                            try {
                                tempResultList.get(counter - 1).put("LEARNER_SECONDS", solvedSeconds);
                            } catch (Exception e) {}
                            uploadResult(tempResultList.get(counter - 1).toString());
                            finishTest();
                            myQuestionCountDownTimer.cancel();
                            countDownTimer.cancel();
                        }
                    })
                    .setNegativeButton("No", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            //do nothing
                        }
                    }).show();
        }
    }

    /////////////////////Mark answer Function
    public void markAnswer(String ans){
        // Records option ans for the current question, updates the highlights and scores the
        // record at once, so IS_CORRECT, PERCENTAGE, MARKS and PERFORMANCE_PERCENTAGE always
        // follow the current selection. An MCQ keeps a single answer in LEARNER_ANSWER1. An MSQ
        // keeps up to two answers and is scored by calculateQuePerformance. Errors are swallowed
        // and leave the record as it was at that point.
        try {
            //////////////If Question Type is MCQ
            if (jsonQueList.get(counter - 1).getInt("QUE_TYPE_ID") == 1) {
                // Only one MCQ option is highlighted at a time, so all four are cleared before the
                // new one is painted.
                btnOpt1.setBackgroundColor(Color.TRANSPARENT);
                btnOpt2.setBackgroundColor(Color.TRANSPARENT);
                btnOpt3.setBackgroundColor(Color.TRANSPARENT);
                btnOpt4.setBackgroundColor(Color.TRANSPARENT);
                if (ans.equals("A"))
                    btnOpt1.setBackgroundColor(Color.argb(100, 100, 100, 100));
                else if (ans.equals("B"))
                    btnOpt2.setBackgroundColor(Color.argb(100, 100, 100, 100));
                else if (ans.equals("C"))
                    btnOpt3.setBackgroundColor(Color.argb(100, 100, 100, 100));
                else if (ans.equals("D"))
                    btnOpt4.setBackgroundColor(Color.argb(100, 100, 100, 100));
                // The time of choosing is saved together with the answer, and the speed bucket
                // below is judged on that same value.
                tempResultList.get(counter - 1).put("LEARNER_ANSWER1",ans);
                tempResultList.get(counter - 1).put("LEARNER_SECONDS",solvedSeconds);
                tempResultList.get(counter - 1).put("IS_UPLOAD", "N");

                //Check for Correct Answer
                if(jsonQueList.get(counter - 1).getString("ANSWER1").equals(ans.trim()))
                {
                    tempResultList.get(counter - 1).put("IS_CORRECT", "Y");
                    tempResultList.get(counter - 1).put("PERCENTAGE", "100");
                    tempResultList.get(counter - 1).put("MARKS", 3);

                    // Speed buckets use integer halves of the allotted time. With seconds 60 the
                    // bounds are 15 and 30 + 15 = 45. Under 15 s gives "25", from 15 up to but not
                    // including 45 gives "100", and anything else gives "75". With seconds 10 the
                    // bounds become 2 and 7.
                    if(solvedSeconds<(seconds/2)/2){
                        tempResultList.get(counter - 1).put("PERFORMANCE_PERCENTAGE","25");
                    }
                    else{
                        if(solvedSeconds>=(seconds/2)/2 && solvedSeconds<(seconds/2)+(seconds/2)/2)
                        {
                            tempResultList.get(counter - 1).put("PERFORMANCE_PERCENTAGE","100");
                        }
                        else{
                            tempResultList.get(counter - 1).put("PERFORMANCE_PERCENTAGE","75");
                        }
                    }

                }
                //else of correct answer condition
                else{
                    tempResultList.get(counter - 1).put("IS_CORRECT", "N");
                    tempResultList.get(counter - 1).put("PERCENTAGE", "-33.33");
                    tempResultList.get(counter - 1).put("PERFORMANCE_PERCENTAGE", "0");
                    tempResultList.get(counter - 1).put("MARKS", -1);
                }
            }
            //////////////If Question Type is MSQ
            else {
                //Check whether a first answer is already marked or not
                if (!tempResultList.get(counter - 1).getString("LEARNER_ANSWER1").equals("") && tempResultList.get(counter - 1).getString("LEARNER_ANSWER1")!=null) {
                    //check for LEARNER_ANSWER2
                    //LEARNER_ANSWER2 value is empty
                    if (tempResultList.get(counter - 1).getString("LEARNER_ANSWER2").equals("")) {
                        tempResultList.get(counter - 1).put("LEARNER_ANSWER2", ans);
                        tempResultList.get(counter - 1).put("LEARNER_SECONDS",solvedSeconds);
                        calculateQuePerformance();
                    }
                    //LEARNER_ANSWER2 value is already marked
                    else {
                        // The highlights are rebuilt: all four are cleared, the kept answer is
                        // repainted here, and the new pick is painted after the branches.
                        btnOpt1.setBackgroundColor(Color.TRANSPARENT);
                        btnOpt2.setBackgroundColor(Color.TRANSPARENT);
                        btnOpt3.setBackgroundColor(Color.TRANSPARENT);
                        btnOpt4.setBackgroundColor(Color.TRANSPARENT);
                        tempResultList.get(counter - 1).put("LEARNER_ANSWER1", tempResultList.get(counter - 1).getString("LEARNER_ANSWER2"));
                        if (tempResultList.get(counter - 1).getString("LEARNER_ANSWER1").equals("A"))
                            btnOpt1.setBackgroundColor(Color.argb(100, 100, 100, 100));
                        else if (tempResultList.get(counter - 1).getString("LEARNER_ANSWER1").equals("B"))
                            btnOpt2.setBackgroundColor(Color.argb(100, 100, 100, 100));
                        else if (tempResultList.get(counter - 1).getString("LEARNER_ANSWER1").equals("C"))
                            btnOpt3.setBackgroundColor(Color.argb(100, 100, 100, 100));
                        else if (tempResultList.get(counter - 1).getString("LEARNER_ANSWER1").equals("D"))
                            btnOpt4.setBackgroundColor(Color.argb(100, 100, 100, 100));
                        tempResultList.get(counter - 1).put("LEARNER_ANSWER2", ans);
                        tempResultList.get(counter - 1).put("LEARNER_SECONDS",solvedSeconds);
                        calculateQuePerformance();
                    }
                }
                //LEARNER_ANSWER1 value not yet marked by user
                else {

                    // First pick of an MSQ, so all highlights are cleared and only this option
                    // will show.
                    btnOpt1.setBackgroundColor(Color.TRANSPARENT);
                    btnOpt2.setBackgroundColor(Color.TRANSPARENT);
                    btnOpt3.setBackgroundColor(Color.TRANSPARENT);
                    btnOpt4.setBackgroundColor(Color.TRANSPARENT);
                    tempResultList.get(counter - 1).put("LEARNER_ANSWER1", ans);
                    tempResultList.get(counter - 1).put("LEARNER_SECONDS",solvedSeconds);
                    calculateQuePerformance();
                }
                // Paints the newly picked option in every MSQ case, after whichever branch ran
                // above.
                if (ans.equals("A"))
                    btnOpt1.setBackgroundColor(Color.argb(100, 100, 100, 100));
                else if (ans.equals("B"))
                    btnOpt2.setBackgroundColor(Color.argb(100, 100, 100, 100));
                else if (ans.equals("C"))
                    btnOpt3.setBackgroundColor(Color.argb(100, 100, 100, 100));
                else if (ans.equals("D"))
                    btnOpt4.setBackgroundColor(Color.argb(100, 100, 100, 100));
            }
        }catch (Exception e){}
    }

    ///////////Calculate Performance of MSQ
    public void calculateQuePerformance()
    {
        // Scores an MSQ record by comparing both learner slots with ANSWER1 and ANSWER2 in either
        // order. Both matching gives 3 marks and 100 percent. No slot matching either key gives -1
        // and -33.33. Anything in between gives 1 mark and 50 percent, with IS_CORRECT still Y.
        // For keys A and C, picks A and B fall in the middle case. Full and partial answers get
        // the same speed buckets as an MCQ.
        try {
            //Check LEARNER_ANSWER1 and LEARNER_ANSWER2 is equals to Question ANSWER1 and ANSWER2
            tempResultList.get(counter - 1).put("IS_UPLOAD", "N");
            if ((tempResultList.get(counter - 1).getString("LEARNER_ANSWER1").equals(jsonQueList.get(counter - 1).getString("ANSWER1")) &&
                    tempResultList.get(counter - 1).getString("LEARNER_ANSWER2").equals(jsonQueList.get(counter - 1).getString("ANSWER2"))) ||
                    (tempResultList.get(counter - 1).getString("LEARNER_ANSWER1").equals(jsonQueList.get(counter - 1).getString("ANSWER2")) &&
                            tempResultList.get(counter - 1).getString("LEARNER_ANSWER2").equals(jsonQueList.get(counter - 1).getString("ANSWER1")))) {
                tempResultList.get(counter - 1).put("IS_CORRECT", "Y");
                tempResultList.get(counter - 1).put("PERCENTAGE", "100");
                tempResultList.get(counter - 1).put("MARKS", 3);

                if(solvedSeconds<(seconds/2)/2){
                    tempResultList.get(counter - 1).put("PERFORMANCE_PERCENTAGE","25");
                }
                else{
                    if(solvedSeconds>=(seconds/2)/2 && solvedSeconds<(seconds/2)+(seconds/2)/2)
                    {
                        tempResultList.get(counter - 1).put("PERFORMANCE_PERCENTAGE","100");
                    }
                    else{
                        tempResultList.get(counter - 1).put("PERFORMANCE_PERCENTAGE","75");
                    }
                }

            }
            //Check LEARNER_ANSWER1 or LEARNER_ANSWER2 is equals to Question ANSWER1 and ANSWER2
            else {
                //Not even one answer is correct
                if (!tempResultList.get(counter - 1).getString("LEARNER_ANSWER1").equals(jsonQueList.get(counter - 1).getString("ANSWER1")) &&
                        !tempResultList.get(counter - 1).getString("LEARNER_ANSWER2").equals(jsonQueList.get(counter - 1).getString("ANSWER2")) &&
                        !tempResultList.get(counter - 1).getString("LEARNER_ANSWER1").equals(jsonQueList.get(counter - 1).getString("ANSWER2")) &&
                        !tempResultList.get(counter - 1).getString("LEARNER_ANSWER2").equals(jsonQueList.get(counter - 1).getString("ANSWER1"))) {
                    tempResultList.get(counter - 1).put("IS_CORRECT", "N");
                    tempResultList.get(counter - 1).put("PERCENTAGE", "-33.33");
                    tempResultList.get(counter - 1).put("PERFORMANCE_PERCENTAGE", "0");
                    tempResultList.get(counter - 1).put("MARKS", -1);
                }
                // one answer of them both is correct
                else {
                    tempResultList.get(counter - 1).put("IS_CORRECT", "Y");
                    tempResultList.get(counter - 1).put("PERCENTAGE", "50");
                    tempResultList.get(counter - 1).put("MARKS", 1);


                    if(solvedSeconds<(seconds/2)/2){
                        tempResultList.get(counter - 1).put("PERFORMANCE_PERCENTAGE","25");
                    }
                    else{
                        if(solvedSeconds>=(seconds/2)/2 && solvedSeconds<(seconds/2)+(seconds/2)/2)
                        {
                            tempResultList.get(counter - 1).put("PERFORMANCE_PERCENTAGE","100");
                        }
                        else{
                            tempResultList.get(counter - 1).put("PERFORMANCE_PERCENTAGE","75");
                        }
                    }
                }
            }
        }catch (Exception e){}
    }

    //unmark Answer
    public void unmarkAnswer(String ans){
        // Removes option ans from the current record. For an MCQ, the whole answer and its score
        // are reset. For an MSQ, the matching slot is emptied. The tap handlers call this only for
        // an option that is held, so at least one slot is then empty, and that resets both slots
        // and the score; removing one of two picks clears both.
        try {
            //Question type is MCQ
            if (jsonQueList.get(counter - 1).getInt("QUE_TYPE_ID") == 1) {
                btnOpt1.setBackgroundColor(Color.TRANSPARENT);
                btnOpt2.setBackgroundColor(Color.TRANSPARENT);
                btnOpt3.setBackgroundColor(Color.TRANSPARENT);
                btnOpt4.setBackgroundColor(Color.TRANSPARENT);
                tempResultList.get(counter - 1).put("LEARNER_ANSWER1", "");

                tempResultList.get(counter - 1).put("IS_UPLOAD", "N");
                tempResultList.get(counter - 1).put("IS_CORRECT", "");
                tempResultList.get(counter - 1).put("PERCENTAGE","0");
                tempResultList.get(counter - 1).put("PERFORMANCE_PERCENTAGE","0");
                tempResultList.get(counter - 1).put("MARKS", 0);
            }
            //Question type is MSQ
            else {
                //The first selected answer is removed
                if (tempResultList.get(counter - 1).getString("LEARNER_ANSWER1").equals(ans))
                    tempResultList.get(counter - 1).put("LEARNER_ANSWER1", "");
                    //The second selected answer is removed
                else if (tempResultList.get(counter - 1).getString("LEARNER_ANSWER2").equals(ans))
                    tempResultList.get(counter - 1).put("LEARNER_ANSWER2", "");
                if(tempResultList.get(counter - 1).getString("LEARNER_ANSWER1").equals("") || tempResultList.get(counter - 1).getString("LEARNER_ANSWER2").equals(""))
                {
                    tempResultList.get(counter-1).put("LEARNER_ANSWER1","");
                    tempResultList.get(counter-1).put("LEARNER_ANSWER2","");
                    tempResultList.get(counter-1).put("IS_UPLOAD", "N");
                    tempResultList.get(counter-1).put("IS_CORRECT", "");
                    tempResultList.get(counter-1).put("PERCENTAGE","0");
                    tempResultList.get(counter-1).put("PERFORMANCE_PERCENTAGE","0");
                    tempResultList.get(counter-1).put("MARKS", 0);
                    btnOpt1.setBackgroundColor(Color.TRANSPARENT);
                    btnOpt2.setBackgroundColor(Color.TRANSPARENT);
                    btnOpt3.setBackgroundColor(Color.TRANSPARENT);
                    btnOpt4.setBackgroundColor(Color.TRANSPARENT);
                }
                // Makes the removed option's background fully transparent, since argb with alpha 0
                // draws nothing.
                if (ans.equals("A"))
                    btnOpt1.setBackgroundColor(Color.argb(0, 0, 0, 0));
                if (ans.equals("B"))
                    btnOpt2.setBackgroundColor(Color.argb(0, 0, 0, 0));
                if (ans.equals("C"))
                    btnOpt3.setBackgroundColor(Color.argb(0, 0, 0, 0));
                if (ans.equals("D"))
                    btnOpt4.setBackgroundColor(Color.argb(0, 0, 0, 0));
            }
        }catch (Exception e){}
    }

    ////////////////////////Set Question Function
    public void setQuestion()
    {
        // Shows the question at counter, guarded by section. preeProced resets the screen, then
        // the question's TEMP is compared with currentSection. Equal renders it through proced.
        // Lower means a finished section and forces a step forward. Higher asks whether to close
        // the current section. Callers must already have set counter and restarted the question
        // timer.
        preeProced();
        tempQuestion = jsonQueList.get(counter - 1);
        tempResult = tempResultList.get(counter - 1);
        try {
            if (currentSection == tempQuestion.getInt("TEMP")) {
                proced();
            } else if (currentSection > tempQuestion.getInt("TEMP")) {
                // The dialog can be closed only by OK, so the learner cannot stay on a question in
                // a finished section. sec[currentSection - 2] names the section that was left.
                alertDialog=new AlertDialog.Builder(TestMockActivityOther.this)
                        .setPositiveButton("OK", null).setCancelable(false)
                        .setTitle("Completed Section")
                        .setMessage(sec[currentSection - 2] +" Section is Complited, You Are Not Allowed To Re-Attend This Section.").show();
                Button pos = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                pos.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Moves one question forward, back into the current section, when the
                        // target was in a finished section, and restores that question's timer.
                        try {
                            // Loading the refused question's own LEARNER_SECONDS makes the save
                            // inside jumpQuestion write that stored value back. The time counted
                            // while the dialog was open is therefore not stored on it.
                            solvedSeconds = tempResultList.get(counter - 1).getInt("LEARNER_SECONDS");
                        } catch (Exception e) {}
                        // jumpQuestion(counter) moves to question counter + 1, the next question
                        // toward the current section.
                        jumpQuestion(counter);
                        if (alertDialog.isShowing()) {
                            alertDialog.dismiss();
                        }
                    }
                });
            } else if (currentSection < tempQuestion.getInt("TEMP")) {
                // Reached when paging forward from section 1's last question before its time is
                // up. The Next handler has already saved the leaving record and started the new
                // question's timer.
                alertDialog=new AlertDialog.Builder(TestMockActivityOther.this)
                        .setPositiveButton("OK", null)
                        .setNegativeButton("Cancel", null).setCancelable(false)
                        .setTitle("Complete This Section?")
                        .setMessage("Do you want to complete " + sec[currentSection - 1] + " section ? , if yes, then you are not allowed to attend this section again.").show();
                Button buttonOK = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                buttonOK.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        tempQuestion = jsonQueList.get(counter - 1);
                        tempResult = tempResultList.get(counter - 1);

                        // currentSection is raised before the new timer is built, so
                        // mySectionTiming[currentSection - 1] is the new section's time. The old
                        // section timer is cancelled first so it cannot still fire a timeout.
                        currentSection = currentSection + 1;
                        countDownTimer.cancel();
                        countDownTimer = new MyCountDownTimer(mySectionTiming[currentSection - 1] * 1000, 1000);
                        countDownTimer.start();
                        proced();
                        if(currentSection==2)
                        {
                            btnQuant.setBackgroundResource(R.drawable.question_attempted);
                            btnReasoning.setBackgroundResource(R.drawable.double_box);
                            btnQuant.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.colorWhite));
                        }
                        if (alertDialog.isShowing()) {
                            alertDialog.dismiss();
                        }
                    }
                });

                Button buttonCancel = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                buttonCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Declining returns to the last question of the current section and
                        // restores its timer.
                        counter = mySectionStartId[currentSection] - 1;
                        // Reading question 2's own stored seconds makes the save inside
                        // jumpQuestion write back that value instead of time counted on the
                        // refused question.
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
        }catch (Exception e){}
    }

    /**
     * Clears what the previous question left on screen: option highlights and all images. It also
     * hides Previous on question 1. On the last question it switches Next to the finish icon and
     * sets testFinish to Finish; on any other question it sets testFinish back to empty, which
     * also clears a pending sectionFinish.
     */
    public void preeProced()
    {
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

    /**
     * Renders tempQuestion. Direction and description appear only when non-empty, Picasso loads
     * the images whose URLs are non-empty, and each text field is wrapped in preBody and postBody.
     * Saved picks from tempResult are then repainted, so a revisited question shows its answers.
     * Finally the paging strip is rebuilt for the current section and counter. A JSON error stops
     * the content part, but the strip is still rebuilt.
     */
    public void proced()
    {
        try {

            if((tempQuestion.getString("DIRECTION")).equals("")){
                tvDirection.setVisibility(View.GONE);
            }
            else{
                tvDirection.loadDataWithBaseURL("file:///android_asset/", preBody + "<b>" +tempQuestion.getString("DIRECTION")+"</b>" + postBody, "text/html", "UTF-8", "");
                tvDirection.setVisibility(View.VISIBLE);
            }


            if((tempQuestion.getString("DESCRIPTION")).equals("")){
                tvDescription.setVisibility(View.GONE);
            }
            else{
                tvDescription.loadDataWithBaseURL("file:///android_asset/", preBody + "<b>" + tempQuestion.getString("DESCRIPTION") + "</b>" + postBody, "text/html", "UTF-8", "");
                tvDescription.setVisibility(View.VISIBLE);
            }


            if(!tempQuestion.getString("QUESTION_IMG").equals("")) {
                ivQuestion.setVisibility(View.VISIBLE);
                Picasso.with(this).load(tempQuestion.getString("QUESTION_IMG")).error(R.drawable.error).into(ivQuestion);
            }
            if(!tempQuestion.getString("OPTION1_IMG").equals("")) {
                ivOption1.setVisibility(View.VISIBLE);
                Picasso.with(this).load(tempQuestion.getString("OPTION1_IMG")).error(R.drawable.error).into(ivOption1);
            }
            if(!tempQuestion.getString("OPTION2_IMG").equals("")) {
                ivOption2.setVisibility(View.VISIBLE);
                Picasso.with(this).load(tempQuestion.getString("OPTION2_IMG")).error(R.drawable.error).into(ivOption2);
            }
            if(!tempQuestion.getString("OPTION3_IMG").equals("")) {
                ivOption3.setVisibility(View.VISIBLE);
                Picasso.with(this).load(tempQuestion.getString("OPTION3_IMG")).error(R.drawable.error).into(ivOption3);
            }
            if(!tempQuestion.getString("OPTION4_IMG").equals("")) {
                ivOption4.setVisibility(View.VISIBLE);
                Picasso.with(this).load(tempQuestion.getString("OPTION4_IMG")).error(R.drawable.error).into(ivOption4);
            }

            // These loads set the final content of each view, with newlines turned into <br/>. For
            // an option with an image, an empty canvas 120px high is appended after the text.
            tvDescription.loadDataWithBaseURL("file:///android_asset/", preBody + tempQuestion.getString("DESCRIPTION").replace("\n", "<br/>") + postBody, "text/html", "UTF-8", "");
            tvDirection.loadDataWithBaseURL("file:///android_asset/", preBody + tempQuestion.getString("DIRECTION").replace("\n", "<br/>") + postBody, "text/html", "UTF-8", "");
            tvQuestion.loadDataWithBaseURL("file:///android_asset/", preBody + tempQuestion.getString("QUESTION").replace("\n", "<br/>") + postBody, "text/html", "UTF-8", "");
            btnOpt1.loadDataWithBaseURL("file:///android_asset/", preBody + tempQuestion.getString("OPTION1").replace("\n", "<br/>") + (tempQuestion.getString("OPTION1_IMG").equals("") ? "" : "<br/><center><canvas height='120px' width='100%'></canvas></center>") + postBody, "text/html", "UTF-8", "");
            btnOpt2.loadDataWithBaseURL("file:///android_asset/", preBody + tempQuestion.getString("OPTION2").replace("\n", "<br/>") + (tempQuestion.getString("OPTION2_IMG").equals("") ? "" : "<br/><center><canvas height='120px' width='100%'></canvas></center>") + postBody, "text/html", "UTF-8", "");
            btnOpt3.loadDataWithBaseURL("file:///android_asset/", preBody + tempQuestion.getString("OPTION3").replace("\n", "<br/>") + (tempQuestion.getString("OPTION3_IMG").equals("") ? "" : "<br/><center><canvas height='120px' width='100%'></canvas></center>") + postBody, "text/html", "UTF-8", "");
            btnOpt4.loadDataWithBaseURL("file:///android_asset/", preBody + tempQuestion.getString("OPTION4").replace("\n", "<br/>") + (tempQuestion.getString("OPTION4_IMG").equals("") ? "" : "<br/><center><canvas height='120px' width='100%'></canvas></center>") + postBody, "text/html", "UTF-8", "");

            //To Set Recent Answer if jumped from Inner Question Numbers.
            //Question type is MCQ
            if (tempQuestion.getInt("QUE_TYPE_ID") == 1) {
                if (tempResult.getString("LEARNER_ANSWER1").equals("A"))
                    btnOpt1.setBackgroundColor(Color.argb(100, 100, 100, 100));
                if (tempResult.getString("LEARNER_ANSWER1").equals("B"))
                    btnOpt2.setBackgroundColor(Color.argb(100, 100, 100, 100));
                if (tempResult.getString("LEARNER_ANSWER1").equals("C"))
                    btnOpt3.setBackgroundColor(Color.argb(100, 100, 100, 100));
                if (tempResult.getString("LEARNER_ANSWER1").equals("D"))
                    btnOpt4.setBackgroundColor(Color.argb(100, 100, 100, 100));
            }
            //Question type is MSQ
            else {
                //Answer option A is already marked
                if (tempResult.getString("LEARNER_ANSWER1").equals("A") || tempResult.getString("LEARNER_ANSWER2").equals("A"))
                    btnOpt1.setBackgroundColor(Color.argb(100, 100, 100, 100));
                if (tempResult.getString("LEARNER_ANSWER1").equals("B") || tempResult.getString("LEARNER_ANSWER2").equals("B"))
                    btnOpt2.setBackgroundColor(Color.argb(100, 100, 100, 100));
                if (tempResult.getString("LEARNER_ANSWER1").equals("C") || tempResult.getString("LEARNER_ANSWER2").equals("C"))
                    btnOpt3.setBackgroundColor(Color.argb(100, 100, 100, 100));
                if (tempResult.getString("LEARNER_ANSWER1").equals("D") || tempResult.getString("LEARNER_ANSWER2").equals("D"))
                    btnOpt4.setBackgroundColor(Color.argb(100, 100, 100, 100));

            }

        }catch (Exception e){


        }

        rvPaging.setHasFixedSize(true);
        rvPaging.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));

        // The adapter is rebuilt on every render with the current section and counter.
        // scrollToPosition(counter - 4) brings into view the 0-based position three places before
        // the current question.
        pagingAdapter = new RowNumberingAdapterMockTestOther(currentSection,getBaseContext(), this, jsonQueList, tempResultList, counter);
        rvPaging.setAdapter(pagingAdapter);
        pagingAdapter.notifyDataSetChanged();
        rvPaging.scrollToPosition(counter - 4);
    }

    /**
     * Question timer. Each 10 ms tick turns the time left into elapsed seconds against the full
     * allotment, so a timer resumed with only the remainder still reports the total time. With
     * seconds at 60 and a 40000 ms resumed timer, the first tick gives solvedSeconds 20 and
     * progress 20000 of 60000. The max is reset on every tick because the bar is shared by all
     * questions. On finish solvedSeconds becomes the allotment, which the navigation code treats
     * as attempted.
     */
    public class MyQuestionCountDownTimer extends CountDownTimer {
        public MyQuestionCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            mProgressBar.setProgress(0);
            mProgressBar.setMax(seconds*1000);
            solvedSeconds = (seconds*1000-(int) millisUntilFinished)/1000;
            // progress shows the elapsed time of the question
            int progress = (seconds * 1000) - (int) millisUntilFinished;
            mProgressBar.setProgress(progress);
        }

        @Override
        public void onFinish() {
            solvedSeconds = seconds;
        }
    }

    /**
     * Moves to question couter + 1, so callers pass the target's 0-based index, and restores its
     * timer in the same three ways as the paging handlers before calling setQuestion. The record
     * saved is the one at the current counter, so a caller that changes counter first decides
     * which record gets saved and uploaded.
     */
    public void jumpQuestion(int couter)
    {
        try {
            // Saves and uploads the leaving question's record before switching.
            myQuestionCountDownTimer.cancel();
            tempResultList.get(counter - 1).put("LEARNER_SECONDS", solvedSeconds);
            uploadResult(tempResultList.get(counter - 1).toString());
            counter = couter+1;
            seconds = jsonQueList.get(counter - 1).getInt("DIFFICULTY_LEVEL_SECONDS");

            // Same three-way timer restore: no time, partial time, or time at the limit.
            if (tempResultList.get(counter - 1).getInt("LEARNER_SECONDS") == 0) {
                //Question is not Solved
                mProgressBar.setProgress(0);
                myQuestionCountDownTimer = new MyQuestionCountDownTimer(seconds * 1000, 10);
                myQuestionCountDownTimer.start();
            } else if (tempResultList.get(counter - 1).getInt("LEARNER_SECONDS") < seconds) {
                //Question is started solving but not get complete in time
                mProgressBar.setProgress(tempResultList.get(counter - 1).getInt("LEARNER_SECONDS") * 1000);
                myQuestionCountDownTimer = new MyQuestionCountDownTimer((seconds - tempResultList.get(counter - 1).getInt("LEARNER_SECONDS"))*1000, 10);
                myQuestionCountDownTimer.start();
            } else {
                //Question is already Attempted
                mProgressBar.setProgress(tempResultList.get(counter - 1).getInt("LEARNER_SECONDS") * 1000);
                solvedSeconds = seconds;
            }
            setQuestion();
        }catch (Exception e){}
    }

    /**
     * Reports completion to the server, then shows the result popup anchored to lldisable. Callers
     * save and upload the last record before calling it.
     */
    public void finishTest()
    {
        finishMockTest();
        showPopupResult(lldisable);
    }

    /**
     * Builds the result popup from the answers alone, not from the stored MARKS or IS_CORRECT.
     * Each question counts as unattempted, fully correct, or otherwise incorrect, so a half-right
     * MSQ counts as incorrect here. Totals, the score percentage, the times and a three-slice pie
     * chart fill the popup, and dismissing it finishes the activity.
     */
    public void showPopupResult(LinearLayout linearLayout) {
        // Inside this method the local named seconds holds hours and hides the field. For 3725
        // completed seconds: 62 minutes, so 1 hour, 2 minutes and 5 seconds, shown as 1:2:5.
        int minutes = completedSeconds;
        minutes = minutes / 60;
        long seconds = minutes / 60;
        long mins = minutes % 60;
        long sec = completedSeconds % 60;
        String finalTime = seconds + ":" + mins + ":" + sec;

        int correct = 0;
        int jsonSR_NO;
        int answeredControl = 0;

        for (int i = 0; i < jsonQueList.size(); i++) {
            JSONObject jsonQueTemp = jsonQueList.get(i);
            JSONObject jsonResultTemp = tempResultList.get(i);

            try {
                // A question whose type cannot be read is skipped without touching either counter,
                // so the totals below count it as solved and incorrect.
                jsonSR_NO = jsonQueTemp.getInt("QUE_TYPE_ID");
            } catch (Exception e) {
                continue;
            }
            //Check for MCQ
            try {
                if (jsonSR_NO == 1) {
                    //Question is not Attempt
                    if (jsonResultTemp.getString("LEARNER_ANSWER1").trim().equals("")) {
                        answeredControl += 1;
                    }
                    //Question is Attempted
                    else {
                        if (jsonQueTemp.getString("ANSWER1").equals(jsonResultTemp.getString("LEARNER_ANSWER1").trim())) {
                            correct += 1;
                        }
                    }
                } else {
                    //Check MSQ is Attempted or not
                    if (jsonResultTemp.getString("LEARNER_ANSWER1").trim().equals("") &&
                            jsonResultTemp.getString("LEARNER_ANSWER2").trim().equals("")) {
                        answeredControl += 1;
                    }
                    //Question is Attempted
                    else {
                        //Question is attempted Correctly
                        if ((jsonQueTemp.getString("ANSWER1").equals(jsonResultTemp.getString("LEARNER_ANSWER1").trim()) &&
                                jsonQueTemp.getString("ANSWER2").equals(jsonResultTemp.getString("LEARNER_ANSWER2").trim())) ||
                                (jsonQueTemp.getString("ANSWER1").equals(jsonResultTemp.getString("LEARNER_ANSWER2").trim()) &&
                                        jsonQueTemp.getString("ANSWER2").equals(jsonResultTemp.getString("LEARNER_ANSWER1").trim()))) {
                            correct += 1;
                        }
                    }
                }
            }catch (Exception e){
                // Any other read error counts the question as unattempted.
                answeredControl += 1;
            }
        }

        int totalSolved = jsonQueList.size() - answeredControl;
        // The average is whole seconds of section time per solved question, or 0 when none was
        // solved; 600 seconds over 8 solved gives 75.
        int avgTime = totalSolved != 0 ? completedSeconds / totalSolved : 0;

        int totalIncorrect = jsonQueList.size() - answeredControl - correct;
        // score: 3 marks per correct answer, -1 per incorrect answer
        float temp = (correct*3)+((totalIncorrect)*-1);
        float temp1 = ((jsonQueList.size()*3));

        // With 10 questions, 6 correct and 2 incorrect: (18 - 2) / 30 * 100 = 53.33, formatted to
        // two decimals.
        float tempPercent = (temp/temp1)*100;
        String correctPercent = String.format("%.2f", tempPercent);


        /////////////////////   Declaring variables for result popup.
        tv_totalQue = (TextView) customView1.findViewById(R.id.tv_totalQue);
        tv_solveQue = (TextView) customView1.findViewById(R.id.tv_solveQue);
        tv_currecQue = (TextView) customView1.findViewById(R.id.tv_currecQue);
        tv_incorrectQue = (TextView) customView1.findViewById(R.id.tv_incorrectQue);
        tv_percentage = (TextView) customView1.findViewById(R.id.tv_percentage);
        tv_coin_earned = (TextView) customView1.findViewById(R.id.tv_coin_earned);
        tv_totalTime = (TextView) customView1.findViewById(R.id.tv_totalTime);
        tv_avarageTime = (TextView) customView1.findViewById(R.id.tv_avarageTime);
        tv_notSolvQue = (TextView) customView1.findViewById(R.id.tv_notSolvQue);
        ll_avrage = (LinearLayout)customView1.findViewById(R.id.ll_avrage);
        ll_totalTime = (LinearLayout)customView1.findViewById(R.id.ll_totalTime);
        piechart = (PieChart)customView1.findViewById(R.id.piechart);

        ArrayList<PieEntry> pieEntries = new ArrayList<>();
        // The slices in order are correct, incorrect and unattempted, and the three colours below
        // follow the same order. With usePercentValues and PercentFormatter, each slice is
        // labelled with its share of the total.
        pieEntries.add(new PieEntry(correct,0));
        pieEntries.add(new PieEntry((jsonQueList.size() - answeredControl - correct),1));
        pieEntries.add(new PieEntry((jsonQueList.size() - totalSolved),2));

        PieDataSet pieDataSet = new PieDataSet(pieEntries,"");
        int colors[] = { Color.rgb(46,204,113),
                Color.rgb(236,112,99),
                Color.rgb(149,165,166)};
        ArrayList<Integer> colorList = new ArrayList<>();
        for (int c : colors)
            colorList.add(c);
        pieDataSet.setColors(colorList);

        PieData pieData = new PieData();
        pieData.setDataSet(pieDataSet);

        pieData.setValueFormatter(new PercentFormatter());
        pieData.setValueTextSize(12);
        pieData.setValueTextColor(Color.DKGRAY);
        piechart.setUsePercentValues(true);
        piechart.setData(pieData);


        piechart.setDrawHoleEnabled(true);
        piechart.setTransparentCircleRadius(25f);
        piechart.setHoleRadius(25f);

        piechart.animateXY(1400, 1400);
        piechart.getDescription().setEnabled(false);
        piechart.getLegend().setEnabled(false);


        btn_exit = (ImageView) customView1.findViewById(R.id.btn_exit);

        tv_totalQue.setText(": " + String.valueOf(jsonQueList.size()));
        tv_solveQue.setText(": " + String.valueOf(totalSolved));
        tv_notSolvQue.setText(": " + String.valueOf((jsonQueList.size()-totalSolved)));
        tv_currecQue.setText(": " + String.valueOf(correct));
        tv_incorrectQue.setText(": " + String.valueOf(jsonQueList.size() - answeredControl - correct));
        tv_percentage.setText(": " + correctPercent);
        tv_totalTime.setText(": " + finalTime);
        tv_avarageTime.setText(": " + String.valueOf(avgTime));
        // The coin count is set to 0 in every case.
        tv_coin_earned.setText("0");




        btn_exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow1.dismiss();
            }
        });


        // The popup becomes focusable only now that it is shown. Any dismissal, including from
        // btn_exit, finishes the activity through the listener below.
        popupWindow1.setOutsideTouchable(false);
        popupWindow1.setFocusable(true);
        popupWindow1.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                finish();
            }
        });
        // The anchor view only supplies the window token; Gravity.FILL with zero offsets places
        // the popup over the screen.
        popupWindow1.showAtLocation(linearLayout, Gravity.FILL, 0, 0);
    }
    /**
     * Sends one result record as the resultJson parameter of the addResultMock call. The callback
     * ignores the reply, so this code never learns whether the record was stored.
     */
    public void uploadResult(String resultJson){
        WebService ws = new WebService(getBaseContext());
        ws.params = new String[][]{
                {"resultJson", resultJson}
        };
        ws.getString("addResultMock", new VolleyCallback() {
            @Override
            public void onSuccess(String result) {
            }
        });
    }

    /**
     * Sends mockMappingId and the learner ID to the updateMockComplited call to mark this mock as
     * done. The reply is ignored.
     */
    public void finishMockTest(){
        WebService ws = new WebService(getBaseContext());
        ws.params = new String[][]{
                {"mockMappingId", mockMappingId},
                {"lernerId", DashboardActivity.lernerId}
        };
        ws.getString("updateMockComplited", new VolleyCallback() {
            @Override
            public void onSuccess(String result) {
            }
        });
    }

}
