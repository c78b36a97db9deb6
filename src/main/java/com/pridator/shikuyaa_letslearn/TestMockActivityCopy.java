/*
 * Runs a timed mock test over a question array passed in the launching intent. Each question is
 * numbered, grouped into up to three sections by chapter part, and paired with a result row at the
 * same list index. A section countdown limits each section, and a per-question countdown measures
 * time on the current question; leaving a question by Next, Previous, a page jump or submission
 * stores that time in the row and hands the row to uploadResult. Taps on the option views mark or
 * unmark answers and rescore the row at once. The 1-based counter and currentSection are shared by
 * the handlers, and setQuestion must run after counter changes so the view, section gate and
 * paging strip follow it. Submission or the last section's timeout marks the mock complete and
 * opens a result popup whose dismissal finishes the activity.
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
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Questions and result rows live in two lists that share indexes, and counter minus one is the
 * index of the question on screen in both. Almost every handler reads counter-1 from both lists,
 * so any change to counter must be followed by setQuestion, or by proced once tempQuestion and
 * tempResult are reset.
 */
public class TestMockActivityCopy extends AppCompatActivity {

    /**
     * Built once in onCreate around customView1; showPopupResult fills and shows it, and its
     * dismiss listener finishes the activity.
     */
    LayoutInflater inflater1;
    PopupWindow popupWindow1;
    UVModule uv;

    /**
     * The four option views render HTML and act as answer buttons through touch listeners; a
     * translucent background marks a chosen option and a transparent one means unchosen.
     */
    WebView btnOpt1;
    WebView btnOpt2;
    WebView btnOpt3;
    WebView btnOpt4;

    /**
     * Question text renders as HTML in a WebView; the image views show optional pictures from the
     * question's image fields and are hidden again for each new question.
     */
    WebView tvQuestion;
    ImageView ivQuestion, ivOption1, ivOption2, ivOption3, ivOption4;

    ImageView btnNext;
    ImageView btnPrevious;
    ImageView  btn_exit;
    ImageView btnMark;
    ImageView btnReport;
    ImageView btnImportant;
    ImageView ivBack;
    /**
     * Description and direction are separate WebViews, shown only when their field is non-empty.
     */
    WebView tvDescription;
    WebView tvDirection;

    ImageView ivExplanation;

    /**
     * tvTimer shows the section countdown as h:m:s without zero padding, and the section-timeout
     * message at the end.
     */
    TextView tvTimer, tvQuestionCount;

    /**
     * Fills with elapsed time on the current question; its maximum is the question budget in
     * milliseconds, so a 60-second budget gives a max of 60000.
     */
    ProgressBar mProgressBar;

    /**
     * Horizontal strip of question numbers; a new adapter is built on every proced call so it
     * reflects the current section, answers and counter.
     */
    RecyclerView rvPaging;
    RowNumberingAdapterMockTest pagingAdapter;
    /**
     * Views inside the result popup, looked up from customView1 only when showPopupResult runs.
     */
    TextView tv_totalQue, tv_solveQue, tv_notSolvQue, tv_currecQue, tv_incorrectQue, tv_percentage, tv_totalTime, tv_avarageTime, tv_coin_earned;
    LinearLayout ll_avrage, ll_totalTime, lldisable;
    PieChart piechart;

    /**
     * Section labels; when a section ends, the finished one gets the attempted background and
     * white text and the next one gets the boxed background.
     */
    Button btnQuant, btnCoding, btnEnglish;

    /**
     * Parsed from the queJsonArray intent extra; its objects are the same ones put into
     * jsonQueList after the numbering fields are added.
     */
    JSONArray jsonArray;
    /**
     * Questions in intent order, each with SR_NO, SR_PART_NO and TEMP added in onCreate.
     */
    List<JSONObject> jsonQueList = new ArrayList<>();
    /**
     * One result row per question at the same index, created with default values in onCreate and
     * edited in place by the answer and flag handlers before upload.
     */
    List<JSONObject> tempResultList = new ArrayList<>();

    /**
     * counter is the 1-based number of the question on screen; seconds is that question's
     * DIFFICULTY_LEVEL_SECONDS budget, which the question timer and the performance bands read.
     */
    int counter, seconds;

    /**
     * One section timer and one question timer are meant to run at a time; each replacement
     * cancels the old one first, since an uncancelled CountDownTimer keeps ticking.
     */
    MyCountDownTimer countDownTimer;
    MyQuestionCountDownTimer myQuestionCountDownTimer;

    /**
     * 1-based number of the section the learner may answer; it is compared with each question's
     * TEMP and only moves forward.
     */
    int currentSection = 1;
    /**
     * Section names, indexed by currentSection minus one, for the dialog messages.
     */
    String sec[] = {"Quantitative Aptitude", "English", "Programming Logic"};
    /**
     * Total seconds per section, the sum of its question budgets, filled by calculateTiming and
     * used as each section timer's length.
     */
    int mySectionTiming[] = {0, 0, 0};
    /**
     * SR_NO of the first question of sections 2 and 3 at indexes 1 and 2; index 0 stays 0. Next's
     * section-timeout branch jumps counter to these.
     */
    int mySectionStartId[] = {0, 0, 0};
    /**
     * Counts section-timer ticks plus one per section end; showPopupResult uses it as the total
     * time taken.
     */
    int completedSeconds;

    /**
     * Latest section dialog; the button handlers dismiss it themselves, because their listeners
     * replace the dialog's own.
     */
    AlertDialog alertDialog;
    /**
     * Question and result row that proced renders; setQuestion and the dialog handlers set them
     * from counter.
     */
    JSONObject tempQuestion;
    JSONObject tempResult;
    /**
     * Comes from the mockMappingId extra; finishMockTest sends it to mark this mock complete.
     */
    String mockMappingId = "";

    /**
     * Loads MathJax from the app assets and configures TeX input so formulas in the text render.
     * Every HTML body is wrapped as preBody, content, postBody and loaded with the asset base URL
     * so the script path resolves.
     */
    final String preBody = "<head>" +
            "<script src='file:///android_asset/MathJax/MathJax.js?config=TeX-MML-AM_CHTML'></script>" +
            "<script type='text/x-mathjax-config'>" +
            "MathJax.Hub.Config({messageStyle: 'none', showMathMenu: false, jax: ['input/TeX','output/HTML-CSS'], extensions: ['tex2jax.js'], " +
            "TeX: { extensions: ['AMSmath.js','AMSsymbols.js','noErrors.js','noUndefined.js'] } });" +
            "</script>" +
            "</head>" +
            "<body style='padding:4px'>";
    final String postBody = "<br/></body>";
    /**
     * Tells the Next handler what to do. Empty means move to the next question, sectionFinish
     * means a section timer ran out, and Finish means the last question or a final-section
     * timeout. preeProced and the section timer set it.
     */
    String testFinish = "";
    // True only while the section timer's timeout runs the Next handler, which then goes on
    // without a connection, so a section ends on time offline too.
    boolean timedOut = false;
    String partSectionChapterMock = "";
    int timing;
    Boolean solved;
    int incorrectQuestionId;

    /**
     * Whole seconds spent on the current question, counted from the question's start and including
     * time saved from earlier visits; stored as LEARNER_SECONDS when the question is answered or
     * left.
     */
    int solvedSeconds;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_mock);

        uv = new UVModule(this);
        solvedSeconds = 0;

        try {
            // On API 21 and later the layout also extends under the system bars with stable
            // insets; older versions only get the fullscreen flag. Any failure leaves the window
            // as it is.
            if ( Build.VERSION.SDK_INT >= 21) {
                View decorView = getWindow().getDecorView();
                int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
                decorView.setSystemUiVisibility(uiOptions);
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            } else {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        } catch (Exception exception) {}
        try {
            // FLAG_SECURE keeps the test screen out of screenshots and screen recordings.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,WindowManager.LayoutParams.FLAG_SECURE);
        } catch (Exception exception) {}

        inflater1 = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
        // The result popup is inflated here once; it is not focusable yet, which showPopupResult
        // changes before showing it.
        customView1 = inflater1.inflate(R.layout.popup_practice_for_result, null);
        popupWindow1 = new PopupWindow(customView1,LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT, false);
        // Elevation exists only from API 21.
        if(Build.VERSION.SDK_INT>=21){popupWindow1.setElevation(5.0f);}

        ivBack = (ImageView)findViewById(R.id.ic_menu);

        btnOpt1 = (WebView) findViewById(R.id.btn_option1);
        btnOpt2 = (WebView) findViewById(R.id.btn_option2);
        btnOpt3 = (WebView) findViewById(R.id.btn_option3);
        btnOpt4 = (WebView) findViewById(R.id.btn_option4);
        btnNext = (ImageView) findViewById(R.id.btn_next);
        btnPrevious = (ImageView) findViewById(R.id.btn_previous);
        btnMark = (ImageView) findViewById(R.id.btn_mark);
        btnReport = (ImageView) findViewById(R.id.btn_report);
        btnImportant = (ImageView) findViewById(R.id.btnImportant);
        tvQuestion = (WebView)findViewById(R.id.tv_question);
        tvDirection = (WebView)findViewById(R.id.tv_direction);
        tvDescription= (WebView)findViewById(R.id.tv_Description);
        tvTimer = (TextView) findViewById(R.id.tv_timer);
        rvPaging = (RecyclerView) findViewById(R.id.rv_paging);
        lldisable = (LinearLayout)findViewById(R.id.lldisable);
        // Each WebView gets JavaScript turned on for MathJax and a transparent background so
        // option highlights show through.
        tvDirection.getSettings().setJavaScriptEnabled(true);
        tvDirection.setBackgroundColor(Color.TRANSPARENT);

        // Consuming the long click keeps the WebView's default long-press handling, such as text
        // selection, from running.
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
        ivOption1  = (ImageView) findViewById(R.id.iv_option1);
        ivOption2  = (ImageView) findViewById(R.id.iv_option2);
        ivOption3  = (ImageView) findViewById(R.id.iv_option3);
        ivOption4  = (ImageView) findViewById(R.id.iv_option4);
        ivExplanation  = (ImageView) findViewById(R.id.iv_explanation);
        btnEnglish = (Button)findViewById(R.id.btnEnglish);
        btnQuant = (Button)findViewById(R.id.btnQuant);
        btnCoding = (Button)findViewById(R.id.btnPrograming);

        tvQuestion.getSettings().setJavaScriptEnabled(true);
        tvQuestion.setBackgroundColor(Color.TRANSPARENT);

        // Same long-press block as the direction and description views.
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

        mProgressBar = (ProgressBar)findViewById(R.id.progressbar);
        // The progress drawable is tinted red with SRC_IN, so only its drawn pixels change color.
        mProgressBar.getProgressDrawable().setColorFilter(
                Color.RED, PorterDuff.Mode.SRC_IN);

        try {
            // A missing or malformed extra throws here and the exception is swallowed, leaving
            // both lists empty.
            mockMappingId = getIntent().getStringExtra("mockMappingId");
            jsonArray = new JSONArray(getIntent().getStringExtra("queJsonArray"));

            // SR_NO counts all questions from 1. SR_PART_NO restarts at 1 whenever CHAPTER_PART_ID
            // differs from the previous question's, and TEMP rises by one at each such change.
            // Example: part ids 7, 7, 9, 9, 9 give SR_NO 1 to 5, SR_PART_NO 1, 2, 1, 2, 3 and TEMP
            // 1, 1, 2, 2, 2. Only adjacent questions are compared, so a part id that comes back
            // later starts a new TEMP.
            if(jsonArray!=null && jsonArray.length()>0){
                int mo =1;
                int pr =1;
                // TEMP numbers the section (chapter part) a question belongs to, starting at 1
                int w=0;
                int cpId=0;
                for (int i=0; i<jsonArray.length(); i++) {
                    JSONObject tempJ =  (JSONObject)jsonArray.get(i);
                    tempJ.put("SR_NO",mo);

                    mo++;
                    if(cpId!=tempJ.getInt("CHAPTER_PART_ID")){
                        pr=1;
                        cpId=tempJ.getInt("CHAPTER_PART_ID");
                        w++;
                    }else{
                        pr++;
                    }
                    tempJ.put("SR_PART_NO",pr);
                    tempJ.put("TEMP",w);

                    jsonQueList.add(i,tempJ);

                    // Default result row: no answers, zero seconds and marks, flags off, IS_UPLOAD
                    // N. IS_IMP_MARKED starts empty, which the Important toggle treats as
                    // unmarked.
                    JSONObject tempR = new JSONObject();
                    tempR.put("MAPPING_ID", tempJ.getInt("ID"));
                    // The learner id is read from a static field of DashboardActivity.
                    tempR.put("LEARNER_ID", DashboardActivity.lernerId);
                    tempR.put("LEARNER_SECONDS", 0);
                    tempR.put("LEARNER_ANSWER1", "");
                    tempR.put("LEARNER_ANSWER2", "");
                    tempR.put("IS_IMP_MARKED", "");
                    tempR.put("IS_CORRECT", "");
                    tempR.put("PERCENTAGE", "0");
                    tempR.put("PERFORMANCE_PERCENTAGE", "0");
                    tempR.put("IS_UPLOAD", "N");
                    tempR.put("TEST_TYPE", "MOCK");
                    tempR.put("MARKS", 0);
                    tempR.put("IS_REPORT", "N");
                    tempR.put("IS_MARKED", "N");

                    tempResultList.add(i,tempR);
                }
            }

        } catch (Exception e) {}

        tvTimer.setVisibility(View.VISIBLE);
        mProgressBar.setVisibility(View.VISIBLE);

        // Must follow the numbering loop, since it reads TEMP, and must precede the section timer,
        // which takes mySectionTiming[0].
        calculateTiming();

        try {
            // The first question's budget; if the list is empty or lacks the field, seconds stays
            // 0 and the question timer below runs for zero time.
            seconds = jsonQueList.get(0).getInt("DIFFICULTY_LEVEL_SECONDS");
        } catch (Exception e) {}

        mProgressBar.setProgress(0);
        mProgressBar.setMax(seconds *1000);

        // Ticks every 10 ms so the bar moves smoothly; MyQuestionCountDownTimer turns each tick
        // into solvedSeconds.
        myQuestionCountDownTimer = new MyQuestionCountDownTimer(seconds * 1000, 10);
        myQuestionCountDownTimer.start();

        // Section 1 timer with one tick per second; each tick redraws tvTimer and adds to
        // completedSeconds.
        countDownTimer = new MyCountDownTimer(mySectionTiming[0] * 1000, 1000);
        countDownTimer.start();

        completedSeconds = 0;

        // counter must be set before setQuestion, which reads counter-1 from both lists.
        counter = 1;
        setQuestion();

        // The back icon asks for confirmation with the same dialog as exitByBackKey; No does
        // nothing.
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                new AlertDialog.Builder(TestMockActivityCopy.this)
                        .setMessage("Are you sure you wish to submit this mock test ? You cannot revisit and resolve this mock test after submission.")
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which)
                                    {
                                        // The current question's row is stored and uploaded, then
                                        // the result popup is shown; both timers are then
                                        // cancelled so neither fires after submission.
                                        try {
                                            myQuestionCountDownTimer.cancel();
                                            tempResultList.get(counter-1).put("LEARNER_SECONDS", solvedSeconds);
                                            uploadResult(tempResultList.get(counter-1).toString());
                                        } catch (Exception e) {}
                                        finishTest();
                                        myQuestionCountDownTimer.cancel();
                                        countDownTimer.cancel();


                                    }
                                }
                        )
                        .setNegativeButton("No",new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        }
                        )

                        .show();
            }
        });

        btnImportant.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                try {


                    // Any value other than Y, including the initial empty one, becomes Y, and Y
                    // becomes N. Only the row in memory changes; it is uploaded when the question
                    // is left.
                    if(!tempResultList.get(counter-1).getString("IS_IMP_MARKED").equals("Y")){
                        tempResultList.get(counter-1).put("IS_IMP_MARKED", "Y");
                        Toast.makeText(getBaseContext(),"Marked As Important",Toast.LENGTH_SHORT).show();
                    }else{
                        tempResultList.get(counter-1).put("IS_IMP_MARKED", "N");
                        Toast.makeText(getBaseContext(),"Unmarked As Important",Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {}


            }
        });

        btnMark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                try {

                    // The reviewed flag toggles between N and Y; any value other than N becomes N.
                    if(tempResultList.get(counter-1).getString("IS_MARKED").equals("N")){
                        tempResultList.get(counter-1).put("IS_MARKED", "Y");
                        Toast.makeText(getBaseContext(),"Marked As Reviewed",Toast.LENGTH_SHORT).show();
                    }else{
                        tempResultList.get(counter-1).put("IS_MARKED", "N");
                        Toast.makeText(getBaseContext(),"Unmarked As Reviewed",Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {}

            }
        });

        btnReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                try {

                    // The report flag toggles the same way as the reviewed flag.
                    if(tempResultList.get(counter-1).getString("IS_REPORT").equals("N")){
                        tempResultList.get(counter-1).put("IS_REPORT", "Y");
                        Toast.makeText(getBaseContext(),"Marked As Reported",Toast.LENGTH_SHORT).show();
                    }else{
                        tempResultList.get(counter-1).put("IS_REPORT", "N");
                        Toast.makeText(getBaseContext(),"Unmarked As Reported",Toast.LENGTH_SHORT).show();
                    }

                } catch (Exception e) {}

            }
        });

        // Next has three outcomes chosen by testFinish. A section timeout moves to the next
        // section after a dialog. Finish saves the last row and submits. Otherwise the current row
        // is saved and uploaded, and counter advances by one.
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Without connectivity Next and Previous only show a toast, since every move
                // uploads the question being left. A section timeout goes on without one.
                if(uv.checkInternet(TestMockActivityCopy.this) || timedOut){


                    try {

                        if(testFinish.equals("sectionFinish")){
                            // Non-cancelable dialog; the OK listener is attached through getButton
                            // after show, which replaces the dialog's own dismiss, so the handler
                            // dismisses it at its end.
                            alertDialog = new AlertDialog.Builder(TestMockActivityCopy.this)
                                    .setPositiveButton("OK",null)
                                    .setCancelable(false)
                                    .setTitle("Section Timeout")
                                    .setMessage("Please Attempt Next Section")
                                    .show();

                            alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    try {
                                        myQuestionCountDownTimer.cancel();
                                        tempResultList.get(counter-1).put("LEARNER_SECONDS", solvedSeconds);
                                        //update api
                                        countDownTimer.cancel();
                                        uploadResult(tempResultList.get(counter-1).toString());

                                        // Read before currentSection is increased, so the 1-based
                                        // current section indexes the next section's start.
                                        // Example: with 20 questions in section 1,
                                        // mySectionStartId[1] is 21 and counter jumps to question
                                        // 21.
                                        counter = mySectionStartId[currentSection];

                                        // Same indexing for the timer: with currentSection still
                                        // 1, index 1 gives the English section's total.
                                        countDownTimer = new MyCountDownTimer(mySectionTiming[currentSection] * 1000, 1000);
                                        countDownTimer.start();

                                        // Increased only after both lookups; setQuestion then
                                        // finds TEMP equal to currentSection and shows the
                                        // question without a dialog.
                                        currentSection++;

                                        // Section 2 means Quant has ended; otherwise English has
                                        // ended and Programming begins.
                                        if(currentSection == 2){
                                            btnQuant.setBackgroundResource(R.drawable.question_attempted);
                                            btnEnglish.setBackgroundResource(R.drawable.double_box);
                                            btnQuant.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.colorWhite));
                                        }else {
                                            btnEnglish.setBackgroundResource(R.drawable.question_attempted);
                                            btnCoding.setBackgroundResource(R.drawable.double_box);
                                            btnEnglish.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.colorWhite));
                                        }

                                        // Resumes the question timer from the seconds already
                                        // stored for the new question. Example: a budget of 60
                                        // with 20 stored gives progress 20000 and a 40-second
                                        // timer; 60 or more stored starts no timer and pins
                                        // solvedSeconds at the budget.
                                        seconds = jsonQueList.get(counter-1).getInt("DIFFICULTY_LEVEL_SECONDS");
                                        if(tempResultList.get(counter-1).getInt("LEARNER_SECONDS") == 0){
                                            mProgressBar.setProgress(0);
                                            myQuestionCountDownTimer = new MyQuestionCountDownTimer(seconds * 1000, 10);
                                            myQuestionCountDownTimer.start();
                                        }else{
                                            if( tempResultList.get(counter-1).getInt("LEARNER_SECONDS") <seconds){
                                                mProgressBar.setProgress(tempResultList.get(counter-1).getInt("LEARNER_SECONDS")*1000);
                                                myQuestionCountDownTimer = new MyQuestionCountDownTimer((seconds-tempResultList.get(counter-1).getInt("LEARNER_SECONDS")) * 1000, 10);
                                                myQuestionCountDownTimer.start();
                                            }else{
                                                mProgressBar.setProgress(tempResultList.get(counter-1).getInt("LEARNER_SECONDS") *1000);
                                                solvedSeconds = seconds;
                                            }
                                        }

                                        setQuestion();
                                    } catch (Exception e) {}


                                    if(alertDialog.isShowing()){alertDialog.dismiss();}
                                }
                            });
                        }else if(testFinish.equals("Finish")){



                            // Last question or final-section timeout: both timers stop, the
                            // current row is saved and uploaded, then the mock is marked complete
                            // and the result popup opens.
                            myQuestionCountDownTimer.cancel();
                            tempResultList.get(counter-1).put("LEARNER_SECONDS", solvedSeconds);
                            //update api
                            countDownTimer.cancel();
                            uploadResult(tempResultList.get(counter-1).toString());
                            finishTest();

                        }
                        else {
                            // Stores the time on the question being left before uploading its row.
                            // counter then moves up and may land in the next section, in which
                            // case setQuestion shows the confirmation dialog.
                            myQuestionCountDownTimer.cancel();
                            tempResultList.get(counter-1).put("LEARNER_SECONDS", solvedSeconds);
                            //update api

                            uploadResult(tempResultList.get(counter-1).toString());

                            // preeProced sets testFinish to Finish on the last question, so this
                            // branch is not reached there.
                            counter= counter+1;

                            // Same resume logic as the section branch: a fresh full timer for an
                            // unvisited question, the remainder for a partly used one, and none
                            // once the budget is used up.
                            seconds = jsonQueList.get(counter-1).getInt("DIFFICULTY_LEVEL_SECONDS");
                            if(tempResultList.get(counter-1).getInt("LEARNER_SECONDS") == 0){
                                mProgressBar.setProgress(0);
                                myQuestionCountDownTimer = new MyQuestionCountDownTimer(seconds * 1000, 10);
                                myQuestionCountDownTimer.start();
                            }else{
                                if( tempResultList.get(counter-1).getInt("LEARNER_SECONDS") <seconds){
                                    mProgressBar.setProgress(tempResultList.get(counter-1).getInt("LEARNER_SECONDS")*1000);
                                    myQuestionCountDownTimer = new MyQuestionCountDownTimer((seconds-tempResultList.get(counter-1).getInt("LEARNER_SECONDS")) * 1000, 10);
                                    myQuestionCountDownTimer.start();
                                }else{
                                    mProgressBar.setProgress(tempResultList.get(counter-1).getInt("LEARNER_SECONDS") *1000);
                                    solvedSeconds = seconds;
                                }
                            }
                            setQuestion();
                        }
                    } catch (Exception e) {}

                }else{
                    uv.showToast("No Internet Connection.");
                }
            }
        });

        // Previous saves and uploads the row like Next, then moves counter down one; preeProced
        // hides it on question 1. Stepping back into a finished section makes setQuestion show the
        // completed-section dialog, whose OK steps forward again.
        btnPrevious.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {



                // There is no timedOut bypass here, since the section timer only clicks the Next
                // button.
                if(uv.checkInternet(TestMockActivityCopy.this)){

                    try {

                        myQuestionCountDownTimer.cancel();
                        tempResultList.get(counter-1).put("LEARNER_SECONDS", solvedSeconds);
                        //update api

                        uploadResult(tempResultList.get(counter-1).toString());

                        counter = counter-1;

                        seconds = jsonQueList.get(counter-1).getInt("DIFFICULTY_LEVEL_SECONDS");
                        if(tempResultList.get(counter-1).getInt("LEARNER_SECONDS") == 0){
                            mProgressBar.setProgress(0);
                            myQuestionCountDownTimer = new MyQuestionCountDownTimer(seconds * 1000, 10);
                            myQuestionCountDownTimer.start();
                        }else{
                            if( tempResultList.get(counter-1).getInt("LEARNER_SECONDS") <seconds){
                                mProgressBar.setProgress(tempResultList.get(counter-1).getInt("LEARNER_SECONDS")*1000);
                                myQuestionCountDownTimer = new MyQuestionCountDownTimer((seconds-tempResultList.get(counter-1).getInt("LEARNER_SECONDS")) * 1000, 10);
                                myQuestionCountDownTimer.start();
                            }else{
                                mProgressBar.setProgress(tempResultList.get(counter-1).getInt("LEARNER_SECONDS") *1000);
                                solvedSeconds = seconds;
                            }
                        }
                        setQuestion();

                    } catch (Exception e) {}
                }else{
                    uv.showToast("No Internet Connection.");
                }
            }
        });

        // ACTION_DOWN records the press time, and ACTION_UP counts as a tap only under
        // MAX_CLICK_DURATION, so drags and long presses choose nothing. Returning true for every
        // event keeps the WebView's own touch handling from running.
        btnOpt1.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction())
                {
                    case MotionEvent.ACTION_DOWN:
                    {
                        startClickTime = Calendar.getInstance().getTimeInMillis();
                        break;
                    }
                    case MotionEvent.ACTION_UP:
                    {
                        long clickDuration = Calendar.getInstance().getTimeInMillis() - startClickTime;
                        if(clickDuration < MAX_CLICK_DURATION)
                        {
                            try {
                                // QUE_TYPE_ID 1 takes one answer: tapping the chosen option clears
                                // it, and any other tap replaces it. Other types hold up to two
                                // answers, and tapping either chosen option unmarks it.
                                if(jsonQueList.get(counter-1).getInt("QUE_TYPE_ID")==1){
                                    if(tempResultList.get(counter-1).getString("LEARNER_ANSWER1").equals("A")){
                                        unmarkAnswer("A");

                                    }else{
                                        markAnswer("A");
                                    }
                                }else{

                                    if(tempResultList.get(counter-1).getString("LEARNER_ANSWER1").equals("A") || tempResultList.get(counter-1).getString("LEARNER_ANSWER2").equals("A")){
                                        unmarkAnswer("A");

                                    }else{
                                        markAnswer("A");
                                    }
                                }
                            } catch (Exception e) {}

                        }
                    }
                }
                return true;
            }

            // Per-listener state; each option view has its own press time and 200 ms limit.
            private long startClickTime;
            private static final int MAX_CLICK_DURATION = 200;

        });

        // Same tap handling as option A, for option B.
        btnOpt2.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction())
                {
                    case MotionEvent.ACTION_DOWN:
                    {
                        startClickTime = Calendar.getInstance().getTimeInMillis();
                        break;
                    }
                    case MotionEvent.ACTION_UP:
                    {
                        long clickDuration = Calendar.getInstance().getTimeInMillis() - startClickTime;
                        if(clickDuration < MAX_CLICK_DURATION)
                        {
                            try {
                                if(jsonQueList.get(counter-1).getInt("QUE_TYPE_ID")==1){
                                    if(tempResultList.get(counter-1).getString("LEARNER_ANSWER1").equals("B")){
                                        unmarkAnswer("B");

                                    }else{
                                        markAnswer("B");
                                    }
                                }else{

                                    if(tempResultList.get(counter-1).getString("LEARNER_ANSWER1").equals("B") || tempResultList.get(counter-1).getString("LEARNER_ANSWER2").equals("B")){
                                        unmarkAnswer("B");

                                    }else{
                                        markAnswer("B");
                                    }
                                }
                            } catch (Exception e) {}

                        }
                    }
                }
                return true;
            }

            private long startClickTime;
            private static final int MAX_CLICK_DURATION = 200;

        });
        // Same tap handling for option C.
        btnOpt3.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction())
                {
                    case MotionEvent.ACTION_DOWN:
                    {
                        startClickTime = Calendar.getInstance().getTimeInMillis();
                        break;
                    }
                    case MotionEvent.ACTION_UP:
                    {
                        long clickDuration = Calendar.getInstance().getTimeInMillis() - startClickTime;
                        if(clickDuration < MAX_CLICK_DURATION)
                        {
                            try {
                                if(jsonQueList.get(counter-1).getInt("QUE_TYPE_ID")==1){
                                    if(tempResultList.get(counter-1).getString("LEARNER_ANSWER1").equals("C")){
                                        unmarkAnswer("C");

                                    }else{
                                        markAnswer("C");
                                    }
                                }else{

                                    if(tempResultList.get(counter-1).getString("LEARNER_ANSWER1").equals("C") || tempResultList.get(counter-1).getString("LEARNER_ANSWER2").equals("C")){
                                        unmarkAnswer("C");

                                    }else{
                                        markAnswer("C");
                                    }
                                }
                            } catch (Exception e) {}

                        }
                    }
                }
                return true;
            }

            private long startClickTime;
            private static final int MAX_CLICK_DURATION = 200;

        });
        // Same tap handling for option D.
        btnOpt4.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction())
                {
                    case MotionEvent.ACTION_DOWN:
                    {
                        startClickTime = Calendar.getInstance().getTimeInMillis();
                        break;
                    }
                    case MotionEvent.ACTION_UP:
                    {
                        long clickDuration = Calendar.getInstance().getTimeInMillis() - startClickTime;
                        if(clickDuration < MAX_CLICK_DURATION)
                        {
                            try {
                                if(jsonQueList.get(counter-1).getInt("QUE_TYPE_ID")==1){
                                    if(tempResultList.get(counter-1).getString("LEARNER_ANSWER1").equals("D")){
                                        unmarkAnswer("D");

                                    }else{
                                        markAnswer("D");
                                    }
                                }else{

                                    if(tempResultList.get(counter-1).getString("LEARNER_ANSWER1").equals("D") || tempResultList.get(counter-1).getString("LEARNER_ANSWER2").equals("D")){
                                        unmarkAnswer("D");

                                    }else{
                                        markAnswer("D");
                                    }
                                }
                            } catch (Exception e) {}

                        }
                    }
                }
                return true;
            }

            private long startClickTime;
            private static final int MAX_CLICK_DURATION = 200;

        });

    }



    // Sums the question seconds of each section and records the number of each section's first question.
    public void calculateTiming(){
        int rem=0;
        int currrentSection =1;

        // Walks the questions in order; when TEMP changes, the running sum closes the previous
        // section and the new question's SR_NO is recorded as the next section's start. Example:
        // TEMP 1, 1, 2, 2, 3 with budgets 30, 60, 45, 45, 90 give timings 90, 90, 90 and start ids
        // 0, 3, 5. It expects TEMP values to arrive as 1, 2, 3 in order.
        for(int i=0; i<jsonQueList.size(); i++) {
            try {
                JSONObject jsonObject = jsonQueList.get(i);

                if (currrentSection == jsonObject.getInt("TEMP")) {
                    rem += jsonObject.getInt("DIFFICULTY_LEVEL_SECONDS");
                } else {
                    mySectionTiming[currrentSection - 1] = rem;
                    rem = jsonObject.getInt("DIFFICULTY_LEVEL_SECONDS");
                    mySectionStartId[currrentSection] = jsonObject.getInt("SR_NO");
                    currrentSection++;
                }
            } catch (Exception e) {}
        }
        // The last section has no later change to close it, so its sum is stored after the loop.
        mySectionTiming[currrentSection-1] = rem;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops both timers so that no tick updates views or clicks Next after the activity is
        // gone.
        if (myQuestionCountDownTimer != null) myQuestionCountDownTimer.cancel();
        if (countDownTimer != null) countDownTimer.cancel();
    }

    @Override
    public void onBackPressed() {

        // With the result popup showing, back closes it and finishes; the popup's dismiss listener
        // also calls finish.
        if(popupWindow1.isShowing()){
            popupWindow1.dismiss();
            finish();

        }else {
            exitByBackKey();
        }
    }

    /**
     * Reached from back when no popup is showing; the check is repeated so that direct calls
     * behave the same way.
     */
    protected void exitByBackKey() {

        if(popupWindow1.isShowing()){
            popupWindow1.dismiss();
            finish();

        }else {

            // Yes stores and uploads the current row, then submits; the timers are cancelled after
            // finishTest so none fires once the popup is up.
            new AlertDialog.Builder(this)
                    .setMessage("Are you sure you wish to submit this mock test ? You cannot revisit and resolve this mock test after submission.")
                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {

                                    try {
                                        myQuestionCountDownTimer.cancel();
                                        tempResultList.get(counter-1).put("LEARNER_SECONDS", solvedSeconds);
                                        uploadResult(tempResultList.get(counter-1).toString());
                                    } catch (Exception e) {}
                                    finishTest();
                                    myQuestionCountDownTimer.cancel();
                                    countDownTimer.cancel();

                                }
                            }
                    )
                    .setNegativeButton("No", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    }
                    )
                    .show();
        }
    }

    /**
     * Records a tap on an unchosen option for the question at counter and rescores the row; the
     * performance band compares solvedSeconds with the current question's seconds.
     */
    public void markAnswer(String answer){

        try {


            // Single answer: all highlights are cleared first so only the new choice shows.
            if (jsonQueList.get(counter - 1).getInt("QUE_TYPE_ID") == 1) {
                btnOpt1.setBackgroundColor(Color.TRANSPARENT);
                btnOpt2.setBackgroundColor(Color.TRANSPARENT);
                btnOpt3.setBackgroundColor(Color.TRANSPARENT);
                btnOpt4.setBackgroundColor(Color.TRANSPARENT);

                if (answer.equals("A")) {
                    btnOpt1.setBackgroundColor(Color.argb(100, 100, 100, 100));
                } else if (answer.equals("B")) {
                    btnOpt2.setBackgroundColor(Color.argb(100, 100, 100, 100));
                } else if (answer.equals("C")) {
                    btnOpt3.setBackgroundColor(Color.argb(100, 100, 100, 100));
                } else if (answer.equals("D")) {
                    btnOpt4.setBackgroundColor(Color.argb(100, 100, 100, 100));
                }
                // Each change sets IS_UPLOAD back to N.
                tempResultList.get(counter-1).put("LEARNER_ANSWER1",answer);
                tempResultList.get(counter-1).put("LEARNER_SECONDS",solvedSeconds);

                tempResultList.get(counter-1).put("IS_UPLOAD","N");

                // A right answer earns 3 marks and 100 percent; a wrong one costs 1 mark and
                // scores -33.33 percent with performance 0.
                if(jsonQueList.get(counter-1).getString("ANSWER1").equals(answer.trim())){
                    tempResultList.get(counter-1).put("IS_CORRECT","Y");
                    tempResultList.get(counter-1).put("PERCENTAGE","100");
                    tempResultList.get(counter-1).put("MARKS",3);

                    // Performance bands use integer quarters of the budget. Example: seconds 60
                    // gives a quarter of 15 and an upper bound of 30 + 15 = 45. Under 15 gives 25,
                    // 15 to 44 gives 100, and 45 and above gives 75.
                    if(solvedSeconds<seconds/2/2){
                        tempResultList.get(counter-1).put("PERFORMANCE_PERCENTAGE","25");
                    }else if(solvedSeconds>=seconds/2/2 && solvedSeconds<seconds/2+(seconds/2/2)){
                        tempResultList.get(counter-1).put("PERFORMANCE_PERCENTAGE","100");
                    }else{
                        tempResultList.get(counter-1).put("PERFORMANCE_PERCENTAGE","75");
                    }

                }else{
                    tempResultList.get(counter-1).put("IS_CORRECT","N");
                    tempResultList.get(counter-1).put("PERCENTAGE","-33.33");
                    tempResultList.get(counter-1).put("PERFORMANCE_PERCENTAGE","0");
                    tempResultList.get(counter-1).put("MARKS",-1);
                }
            } else {
                // Two-answer questions keep at most two choices. With none yet, the tap becomes
                // answer 1; with one, it becomes answer 2; with two, answer 2 moves to answer 1
                // and the tap takes slot 2. Example: with A and B chosen, tapping C leaves B and C
                // highlighted and A cleared.
                if(tempResultList.get(counter-1).getString("LEARNER_ANSWER1").equals("") || tempResultList.get(counter-1).getString("LEARNER_ANSWER1")==null){
                    btnOpt1.setBackgroundColor(Color.TRANSPARENT);
                    btnOpt2.setBackgroundColor(Color.TRANSPARENT);
                    btnOpt3.setBackgroundColor(Color.TRANSPARENT);
                    btnOpt4.setBackgroundColor(Color.TRANSPARENT);

                    tempResultList.get(counter-1).put("LEARNER_ANSWER1",answer);
                    tempResultList.get(counter-1).put("LEARNER_SECONDS",solvedSeconds);
                    // Each change is rescored through calculateQuePerformance, which reads both
                    // slots.
                    calculateQuePerformance();
                }else {
                    if(tempResultList.get(counter-1).getString("LEARNER_ANSWER2").equals("")){
                        tempResultList.get(counter-1).put("LEARNER_ANSWER2",answer);
                        tempResultList.get(counter-1).put("LEARNER_SECONDS",solvedSeconds);
                        calculateQuePerformance();
                    }else {
                        btnOpt1.setBackgroundColor(Color.TRANSPARENT);
                        btnOpt2.setBackgroundColor(Color.TRANSPARENT);
                        btnOpt3.setBackgroundColor(Color.TRANSPARENT);
                        btnOpt4.setBackgroundColor(Color.TRANSPARENT);
                        tempResultList.get(counter-1).put("LEARNER_ANSWER1",tempResultList.get(counter-1).getString("LEARNER_ANSWER2"));

                        if(tempResultList.get(counter-1).getString("LEARNER_ANSWER1").equals("A")){
                            btnOpt1.setBackgroundColor(Color.argb(100,100,100,100));
                        }else if(tempResultList.get(counter-1).getString("LEARNER_ANSWER1").equals("B")){
                            btnOpt2.setBackgroundColor(Color.argb(100,100,100,100));
                        }else if(tempResultList.get(counter-1).getString("LEARNER_ANSWER1").equals("C")){
                            btnOpt3.setBackgroundColor(Color.argb(100,100,100,100));
                        }else if (tempResultList.get(counter-1).getString("LEARNER_ANSWER1").equals("D")){
                            btnOpt4.setBackgroundColor(Color.argb(100,100,100,100));
                        }

                        tempResultList.get(counter-1).put("LEARNER_ANSWER2",answer);
                        tempResultList.get(counter-1).put("LEARNER_SECONDS",solvedSeconds);
                        calculateQuePerformance();

                    }
                }


                // In every two-answer case, the tapped option is highlighted last.
                if(answer.equals("A")){
                    btnOpt1.setBackgroundColor(Color.argb(100,100,100,100));
                }else if (answer.equals("B")){
                    btnOpt2.setBackgroundColor(Color.argb(100,100,100,100));
                }else if(answer.equals("C")){
                    btnOpt3.setBackgroundColor(Color.argb(100,100,100,100));
                }else if (answer.equals("D")){
                    btnOpt4.setBackgroundColor(Color.argb(100,100,100,100));
                }
            }

        } catch (Exception e) {}

    }

    /**
     * Scores a two-answer row in either order. Both slots matching ANSWER1 and ANSWER2 gives 3
     * marks, no slot matching either key gives -1, and anything in between gives 1 mark at 50
     * percent with IS_CORRECT Y. Example: with key A and C, learner A and B scores 1 mark, and
     * learner B and D scores -1.
     */
    public void calculateQuePerformance(){

        try {
            tempResultList.get(counter-1).put("IS_UPLOAD","N");

            if((tempResultList.get(counter-1).getString("LEARNER_ANSWER1").equals(jsonQueList.get(counter-1).getString("ANSWER1")) && tempResultList.get(counter-1).getString("LEARNER_ANSWER2").equals(jsonQueList.get(counter-1).getString("ANSWER2")) ) ||
                    (tempResultList.get(counter-1).getString("LEARNER_ANSWER1").equals(jsonQueList.get(counter-1).getString("ANSWER2")) && tempResultList.get(counter-1).getString("LEARNER_ANSWER2").equals(jsonQueList.get(counter-1).getString("ANSWER1")) )){
                tempResultList.get(counter-1).put("IS_CORRECT","Y");
                tempResultList.get(counter-1).put("PERCENTAGE","100");
                tempResultList.get(counter-1).put("MARKS",3);

                // Full and partial credit share the speed bands that markAnswer uses for
                // single-answer questions.
                if(solvedSeconds<seconds/2/2){
                    tempResultList.get(counter-1).put("PERFORMANCE_PERCENTAGE","25");
                }else if(solvedSeconds>=seconds/2/2 && solvedSeconds<seconds/2+(seconds/2/2)){
                    tempResultList.get(counter-1).put("PERFORMANCE_PERCENTAGE","100");
                }else{
                    tempResultList.get(counter-1).put("PERFORMANCE_PERCENTAGE","75");
                }

            }else if((! tempResultList.get(counter-1).getString("LEARNER_ANSWER1").equals(jsonQueList.get(counter-1).getString("ANSWER1"))  && ! tempResultList.get(counter-1).getString("LEARNER_ANSWER2").equals(jsonQueList.get(counter-1).getString("ANSWER2")) && ! tempResultList.get(counter-1).getString("LEARNER_ANSWER1").equals(jsonQueList.get(counter-1).getString("ANSWER2"))  && ! tempResultList.get(counter-1).getString("LEARNER_ANSWER2").equals(jsonQueList.get(counter-1).getString("ANSWER1"))  ) ){
                tempResultList.get(counter-1).put("IS_CORRECT","N");
                tempResultList.get(counter-1).put("PERCENTAGE","-33.33");
                tempResultList.get(counter-1).put("PERFORMANCE_PERCENTAGE","0");
                tempResultList.get(counter-1).put("MARKS",-1);
            }else{
                tempResultList.get(counter-1).put("IS_CORRECT","Y");
                tempResultList.get(counter-1).put("PERCENTAGE","50");
                tempResultList.get(counter-1).put("MARKS",1);

                if(solvedSeconds<seconds/2/2){
                    tempResultList.get(counter-1).put("PERFORMANCE_PERCENTAGE","25");
                }else if(solvedSeconds>=seconds/2/2 && solvedSeconds<seconds/2+(seconds/2/2)){
                    tempResultList.get(counter-1).put("PERFORMANCE_PERCENTAGE","100");
                }else{
                    tempResultList.get(counter-1).put("PERFORMANCE_PERCENTAGE","75");
                }
            }

        } catch (Exception e) {}

    }

    /**
     * Clears a tapped option that was chosen; single-answer rows reset fully to unanswered.
     */
    public void unmarkAnswer(String answer){

        try {


            if (jsonQueList.get(counter - 1).getInt("QUE_TYPE_ID") == 1) {
                btnOpt1.setBackgroundColor(Color.TRANSPARENT);
                btnOpt2.setBackgroundColor(Color.TRANSPARENT);
                btnOpt3.setBackgroundColor(Color.TRANSPARENT);
                btnOpt4.setBackgroundColor(Color.TRANSPARENT);

                tempResultList.get(counter-1).put("LEARNER_ANSWER1","");
                tempResultList.get(counter-1).put("MARKS",0);
                tempResultList.get(counter-1).put("IS_UPLOAD","N");
                tempResultList.get(counter-1).put("IS_CORRECT","");
                tempResultList.get(counter-1).put("PERCENTAGE","0");
                tempResultList.get(counter-1).put("PERFORMANCE_PERCENTAGE","0");
            } else {

                // Two-answer rows drop the tapped slot, and since an empty slot then clears both,
                // unmarking either of two choices leaves none. Example: with A and B chosen,
                // tapping A removes both and resets the score to 0. Slot 2 thus stays filled only
                // while slot 1 is.
                if(tempResultList.get(counter-1).getString("LEARNER_ANSWER1").equals(answer)){
                    tempResultList.get(counter-1).put("LEARNER_ANSWER1","");
                }else if (tempResultList.get(counter-1).getString("LEARNER_ANSWER2").equals(answer)){
                    tempResultList.get(counter-1).put("LEARNER_ANSWER2","");
                }

                if(tempResultList.get(counter-1).getString("LEARNER_ANSWER1").equals("") || tempResultList.get(counter-1).getString("LEARNER_ANSWER2").equals("")){
                    tempResultList.get(counter-1).put("LEARNER_ANSWER1","");
                    tempResultList.get(counter-1).put("LEARNER_ANSWER2","");
                    btnOpt1.setBackgroundColor(Color.TRANSPARENT);
                    btnOpt2.setBackgroundColor(Color.TRANSPARENT);
                    btnOpt3.setBackgroundColor(Color.TRANSPARENT);
                    btnOpt4.setBackgroundColor(Color.TRANSPARENT);
                    tempResultList.get(counter-1).put("IS_UPLOAD","N");
                    tempResultList.get(counter-1).put("IS_CORRECT","");
                    tempResultList.get(counter-1).put("PERCENTAGE","0");
                    tempResultList.get(counter-1).put("PERFORMANCE_PERCENTAGE","0");
                    tempResultList.get(counter-1).put("MARKS",0);
                }


                // The tapped option's highlight is cleared with a fully transparent color.
                if(answer.equals("A")){
                    btnOpt1.setBackgroundColor(Color.argb(0,0,0,0));
                }
                if (answer.equals("B")){
                    btnOpt2.setBackgroundColor(Color.argb(0,0,0,0));
                }
                if (answer.equals("C")){
                    btnOpt3.setBackgroundColor(Color.argb(0,0,0,0));
                }
                if (answer.equals("D")){
                    btnOpt4.setBackgroundColor(Color.argb(0,0,0,0));
                }
            }

        } catch (Exception e) {}

    }
    /**
     * Shows the question at counter after checking it against currentSection. A question in the
     * same section is rendered, one in an earlier section is refused with a notice, and one in a
     * later section prompts a question about closing the current section.
     */
    public void setQuestion(){

        // preeProced runs first, so highlights and images from the previous question are gone
        // before any dialog or render.
        preeProced();

        tempQuestion  = jsonQueList.get(counter-1);
        tempResult  = tempResultList.get(counter-1);


        try {

            // TEMP is the section number computed in onCreate.
            if(currentSection == tempQuestion.getInt("TEMP")){

                proced();

            }else if(currentSection > tempQuestion.getInt("TEMP")){

                // currentSection is larger than TEMP here, so it is at least 2, and
                // currentSection-2 names the section just left. Example: currentSection 2 gives
                // Quantitative Aptitude.
                alertDialog = new AlertDialog.Builder(TestMockActivityCopy.this)
                        .setPositiveButton("OK",null)
                        .setCancelable(false)
                        .setTitle("Complited Section")
                        .setMessage(sec[currentSection-2]+" Section is Complited, You Are Not Allowed To Re-Attend This Section.")
                        .show();


                alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // OK steps forward one question, restarts its question timer and shows
                        // it.
                        counter = counter+1;
                        restartQuestionTimer();

                        tempQuestion  = jsonQueList.get(counter-1);
                        tempResult  = tempResultList.get(counter-1);


                        preeProced();

                        proced();

                        if (alertDialog.isShowing()) {
                            alertDialog.dismiss();
                        }
                    }
                });
            }else if(currentSection < tempQuestion.getInt("TEMP")){

                // Entering a later section early, for instance through Next or a page jump, asks
                // for confirmation; the name shown is the section being closed.
                alertDialog = new AlertDialog.Builder(TestMockActivityCopy.this)
                        .setPositiveButton("OK",null)
                        .setNegativeButton("Cancel", null)
                        .setCancelable(false)
                        .setTitle("Complete This Section?")
                        .setMessage("Do you want to complete "+sec[currentSection-1]+" section ? , if yes, then you are not allowed to attend this section again.")
                        .show();


                alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        tempQuestion  = jsonQueList.get(counter-1);
                        tempResult  = tempResultList.get(counter-1);

                        // After the increment, currentSection-1 is the 0-based index of the new
                        // section, so its full time budget starts. Example: moving from section 1
                        // to 2 starts mySectionTiming[1].
                        currentSection++;

                        // The old section timer is stopped first, so only one keeps running.
                        countDownTimer.cancel();
                        countDownTimer = new MyCountDownTimer(mySectionTiming[currentSection-1] * 1000, 1000);
                        countDownTimer.start();

                        // proced renders without preeProced, which already ran in setQuestion.
                        proced();

                        if(currentSection == 2){
                            btnQuant.setBackgroundResource(R.drawable.question_attempted);
                            btnEnglish.setBackgroundResource(R.drawable.double_box);
                            btnQuant.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.colorWhite));

                        }else {
                            btnEnglish.setBackgroundResource(R.drawable.question_attempted);
                            btnCoding.setBackgroundResource(R.drawable.double_box);
                            btnEnglish.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.colorWhite));
                        }

                        if (alertDialog.isShowing()) {
                            alertDialog.dismiss();
                        }
                    }
                });

                alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // Cancel steps back one question into the current section and restarts
                        // that question's timer from its stored seconds.
                        counter = counter-1;
                        restartQuestionTimer();

                        tempQuestion  = jsonQueList.get(counter-1);
                        tempResult  = tempResultList.get(counter-1);


                        preeProced();
                        proced();

                        if (alertDialog.isShowing()) {
                            alertDialog.dismiss();
                        }
                    }
                });
            }

        } catch (Exception e) {}
    }

    /**
     * Resets the view for a new question and sets Previous visibility and the Next or Finish state
     * from counter.
     */
    public void preeProced(){
        btnOpt1.setBackgroundColor(Color.TRANSPARENT);
        btnOpt2.setBackgroundColor(Color.TRANSPARENT);
        btnOpt3.setBackgroundColor(Color.TRANSPARENT);
        btnOpt4.setBackgroundColor(Color.TRANSPARENT);
        ivQuestion.setVisibility(View.GONE);
        ivOption1.setVisibility(View.GONE);
        ivOption2.setVisibility(View.GONE);
        ivOption3.setVisibility(View.GONE);
        ivOption4.setVisibility(View.GONE);


        if(counter==1){
            btnPrevious.setVisibility(View.INVISIBLE);
        }else{
            btnPrevious.setVisibility(View.VISIBLE);
        }
        // On the last question Next turns into Finish via testFinish; elsewhere testFinish is
        // cleared, which also drops a pending sectionFinish.
        if(counter == jsonQueList.size()){
            testFinish = "Finish";
            btnNext.setPadding(0,0,16,0);
            btnNext.setImageResource(R.drawable.finish_);

        }else{
            testFinish = "";
            btnNext.setPadding(16,16,16,16);
            btnNext.setImageResource(R.drawable.next_);
        }
    }

    public void proced(){
        try {
            String direction = "";
            String description = "";
            String que = "";
            String options1 = "";
            String options2 = "";
            String options3 = "";
            String options4 = "";

            // An empty direction hides the view; otherwise it gets a bold HTML body.
            if (tempQuestion.getString("DIRECTION").equals("")) {
                tvDirection.setVisibility(View.GONE);
            } else {
                direction = preBody + "<b>" + tempQuestion.getString("DIRECTION") + "</b>" + postBody;
                tvDirection.loadDataWithBaseURL("file:///android_asset/", direction, "text/html", "UTF-8", "");
                tvDirection.setVisibility(View.VISIBLE);
            }

            if (tempQuestion.getString("DESCRIPTION").equals("")) {
                tvDescription.setVisibility(View.GONE);
            } else {
                description = preBody + "<b>" + tempQuestion.getString("DESCRIPTION") + "</b>" + postBody;
                tvDescription.loadDataWithBaseURL("file:///android_asset/", description, "text/html", "UTF-8", "");
                tvDescription.setVisibility(View.VISIBLE);
            }

            // Each non-empty image field shows its view and loads the URL with Picasso, falling
            // back to the error drawable on failure.
            if (!tempQuestion.getString("QUESTION_IMG").equals("")) {
                ivQuestion.setVisibility(View.VISIBLE);
                Picasso.with(this).load(tempQuestion.getString("QUESTION_IMG")).error(R.drawable.error).into(ivQuestion);
            }
            if (!tempQuestion.getString("OPTION1_IMG").equals("")) {
                ivOption1.setVisibility(View.VISIBLE);
                Picasso.with(this).load(tempQuestion.getString("OPTION1_IMG")).error(R.drawable.error).into(ivOption1);
            }
            if (!tempQuestion.getString("OPTION2_IMG").equals("")) {
                ivOption2.setVisibility(View.VISIBLE);
                Picasso.with(this).load(tempQuestion.getString("OPTION2_IMG")).error(R.drawable.error).into(ivOption2);
            }
            if (!tempQuestion.getString("OPTION3_IMG").equals("")) {
                ivOption3.setVisibility(View.VISIBLE);
                Picasso.with(this).load(tempQuestion.getString("OPTION3_IMG")).error(R.drawable.error).into(ivOption3);
            }
            if (!tempQuestion.getString("OPTION4_IMG").equals("")) {
                ivOption4.setVisibility(View.VISIBLE);
                Picasso.with(this).load(tempQuestion.getString("OPTION4_IMG")).error(R.drawable.error).into(ivOption4);
            }


            // These loads replace the bold ones above and convert newlines to br tags; visibility
            // stays as set above.
            description = preBody + tempQuestion.getString("DESCRIPTION").replace("\n", "<br/>") + postBody;
            tvDescription.loadDataWithBaseURL("file:///android_asset/", description, "text/html", "UTF-8", "");

            direction = preBody + tempQuestion.getString("DIRECTION").replace("\n", "<br/>") + postBody;
            tvDirection.loadDataWithBaseURL("file:///android_asset/", direction, "text/html", "UTF-8", "");

            que = preBody + tempQuestion.getString("QUESTION").replace("\n", "<br/>") + postBody;
            tvQuestion.loadDataWithBaseURL("file:///android_asset/", que, "text/html", "UTF-8", "");

            // An option with an image gets blank space so the image shown over it does not hide the text.
            String replaceView1 = "<br/><center><canvas height='120px' width='100%'></canvas></center>";
            // Example: an OPTION1 of x, newline, y becomes x<br/>y, plus the canvas spacer when
            // OPTION1_IMG is set.
            options1 = preBody + tempQuestion.getString("OPTION1").replace("\n", "<br/>") + (tempQuestion.getString("OPTION1_IMG").equals("")?"":replaceView1) + postBody;
            btnOpt1.loadDataWithBaseURL("file:///android_asset/", options1, "text/html", "UTF-8", "");

            String replaceView2 = "<br/><center><canvas height='120px' width='100%'></canvas></center>";
            options2 = preBody + tempQuestion.getString("OPTION2").replace("\n", "<br/>") + (tempQuestion.getString("OPTION2_IMG").equals("")?"":replaceView2) + postBody;
            btnOpt2.loadDataWithBaseURL("file:///android_asset/", options2, "text/html", "UTF-8", "");

            String replaceView3 = "<br/><center><canvas height='120px' width='100%'></canvas></center>";
            options3 = preBody + tempQuestion.getString("OPTION3").replace("\n", "<br/>") + (tempQuestion.getString("OPTION3_IMG").equals("")?"":replaceView3) + postBody;
            btnOpt3.loadDataWithBaseURL("file:///android_asset/", options3, "text/html", "UTF-8", "");

            String replaceView4 = "<br/><center><canvas height='120px' width='100%'></canvas></center>";
            options4 = preBody + tempQuestion.getString("OPTION4").replace("\n", "<br/>") + (tempQuestion.getString("OPTION4_IMG").equals("")?"":replaceView4) + postBody;
            btnOpt4.loadDataWithBaseURL("file:///android_asset/", options4, "text/html", "UTF-8", "");


            // Restores highlights from the saved answers, so revisited questions show earlier
            // choices.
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


        } catch (Exception e) {}

        rvPaging.setHasFixedSize(true);
        rvPaging.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL,false));
        // A new adapter each time carries the latest counter and section along with both lists.
        pagingAdapter = new RowNumberingAdapterMockTest(currentSection, getBaseContext(), this, jsonQueList, tempResultList, counter);

        rvPaging .setAdapter(pagingAdapter);
        pagingAdapter.notifyDataSetChanged();

        // Scrolls so the current number sits about three places from the start. Example: counter
        // 10 scrolls to position 6.
        rvPaging.scrollToPosition(counter-4);

    }


    /**
     * Section countdown; a new instance is made for each section.
     */
    public class MyCountDownTimer extends CountDownTimer {

        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {

            // completedSeconds counts ticks, not wall-clock time.
            completedSeconds++;
            long millis = millisUntilFinished;
            // Splits the remaining time into h:m:s. Example: 3725000 ms gives hours 1, then 125000
            // ms gives minutes 2, then 5000 ms gives seconds 5, shown as 1:2:5.
            long hours = TimeUnit.MILLISECONDS.toSeconds(millis)/3600;
            millis -= TimeUnit.HOURS.toMillis(hours);
            long minutes = TimeUnit.MILLISECONDS.toSeconds(millis)/60;
            millis -= TimeUnit.MINUTES.toMillis(minutes);
            long seconds = TimeUnit.MILLISECONDS.toSeconds(millis);

            // Minutes and seconds are already under 60 after the subtractions, so the modulo does
            // not change them.
            String hms = (hours+":"+(minutes%60)+":"+(seconds%60));

            tvTimer.setText(hms);
        }

        @Override
        public void onFinish() {
            String hms = ("Section Time out.");
            completedSeconds++;

            tvTimer.setText(hms);

            // Section 3's timeout ends the test; earlier sections move on to the next one.
            if (currentSection == 3) {
                testFinish = "Finish";

            } else {
                testFinish = "sectionFinish";
            }

            // performClick runs the Next handler, so the section switch or finish goes through
            // the same branch as a tap, with or without a connection.
            timedOut = true;
            btnNext.performClick();
            timedOut = false;
        }
    }

    /**
     * Per-question timer; its length is the remaining budget, but elapsed time is measured against
     * the full budget.
     */
    public class MyQuestionCountDownTimer extends CountDownTimer {

        public MyQuestionCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            mProgressBar.setProgress(0);
            mProgressBar.setMax(seconds *1000);
            // Elapsed time equals the full budget minus the time left, so a resumed timer counts
            // on from the stored seconds. Example: with a budget of 60 resumed with 40000 ms, a
            // tick at 39000 ms left gives 21000 ms of progress and solvedSeconds 21.
            solvedSeconds = ((seconds*1000)-(int)millisUntilFinished)/1000;
            int progress = (int) ((seconds *1000)-(int)millisUntilFinished);
            mProgressBar.setProgress(progress);

        }

        @Override
        public void onFinish() {
            // At the end solvedSeconds is capped at the budget; once saved, the resume logic
            // starts no timer for this question.
            solvedSeconds = seconds;

        }
    }

    /**
     * Resumes the question timer for counter without saving the previous row; the section dialogs
     * use it after they change counter.
     */
    private void restartQuestionTimer(){
        try {
            myQuestionCountDownTimer.cancel();
            seconds = jsonQueList.get(counter-1).getInt("DIFFICULTY_LEVEL_SECONDS");
            mProgressBar.setMax(seconds *1000);
            int stored = tempResultList.get(counter-1).getInt("LEARNER_SECONDS");
            if(stored == 0){
                mProgressBar.setProgress(0);
                myQuestionCountDownTimer = new MyQuestionCountDownTimer(seconds * 1000, 10);
                myQuestionCountDownTimer.start();
            }else if(stored < seconds){
                mProgressBar.setProgress(stored*1000);
                myQuestionCountDownTimer = new MyQuestionCountDownTimer((seconds-stored) * 1000, 10);
                myQuestionCountDownTimer.start();
            }else{
                mProgressBar.setProgress(stored*1000);
                solvedSeconds = seconds;
            }
        } catch (Exception e) {}
    }

    /**
     * poi is a 0-based list index, so poi 4 opens question 5. The row being left is saved and
     * uploaded first, with no connectivity check, and setQuestion applies the section gate to the
     * target.
     */
    public void jumpQuestion(int poi){

        try {

            myQuestionCountDownTimer.cancel();
            tempResultList.get(counter-1).put("LEARNER_SECONDS", solvedSeconds);
            uploadResult(tempResultList.get(counter-1).toString());

            counter= poi+1;

            seconds = jsonQueList.get(counter-1).getInt("DIFFICULTY_LEVEL_SECONDS");
            if(tempResultList.get(counter-1).getInt("LEARNER_SECONDS") == 0){
                mProgressBar.setProgress(0);
                myQuestionCountDownTimer = new MyQuestionCountDownTimer(seconds * 1000, 10);
                myQuestionCountDownTimer.start();
            }else{
                if( tempResultList.get(counter-1).getInt("LEARNER_SECONDS") <seconds){
                    mProgressBar.setProgress(tempResultList.get(counter-1).getInt("LEARNER_SECONDS")*1000);
                    myQuestionCountDownTimer = new MyQuestionCountDownTimer((seconds-tempResultList.get(counter-1).getInt("LEARNER_SECONDS")) * 1000, 10);
                    myQuestionCountDownTimer.start();
                }else{
                    mProgressBar.setProgress(tempResultList.get(counter-1).getInt("LEARNER_SECONDS") *1000);
                    solvedSeconds = seconds;
                }
            }
            setQuestion();
        } catch (Exception e) {}

    }


    /**
     * Result popup content, inflated in onCreate.
     */
    View customView1;
    /**
     * Each caller has already stopped the question timer and uploaded the current row; completion
     * is reported before the popup opens.
     */
    public void finishTest(){

        finishMockTest();
        showPopupResult(lldisable);

    }

    public void showPopupResult(LinearLayout ll) {

        // Example: 3725 completedSeconds give minute 62 and hour 1, shown as 1:2:5 after the
        // modulo steps.
        int seconds = completedSeconds;

        int minute = seconds/60;
        int hour = minute/60;
        String timeTaken = hour+":"+(minute%60)+":"+(seconds%60);


        int solved=0;
        int wrong=0;
        int currect=0;
        int notSolved=0;



        for(int i=0; i<jsonQueList.size(); i++) {
            JSONObject tempIsSolvedQue = jsonQueList.get(i);
            JSONObject tempIsSolvedAns = tempResultList.get(i);

            int queTypeId;
            try {
                queTypeId = tempIsSolvedQue.getInt("QUE_TYPE_ID");
            }catch (Exception e){
                continue;
            }

            // An answered question is counted (and, if right, added to currect); the rest count as not solved.
            try {
                // A single-answer question counts as correct only on an exact ANSWER1 match, and a
                // two-answer one only when both keys match in either order, so a half-right pair
                // counts as wrong here even though its row earned 1 mark.
                if (queTypeId == 1) {
                    if (!tempIsSolvedAns.getString("LEARNER_ANSWER1").trim().equals("")) {
                        if (tempIsSolvedQue.getString("ANSWER1").equals(tempIsSolvedAns.getString("LEARNER_ANSWER1").trim())) {
                            currect = currect + 1;
                        }
                        continue;
                    }
                } else if (!tempIsSolvedAns.getString("LEARNER_ANSWER1").trim().equals("") || !tempIsSolvedAns.getString("LEARNER_ANSWER2").trim().equals("")) {
                    if ((tempIsSolvedQue.getString("ANSWER1").equals(tempIsSolvedAns.getString("LEARNER_ANSWER1").trim()) && tempIsSolvedQue.getString("ANSWER2").equals(tempIsSolvedAns.getString("LEARNER_ANSWER2").trim()))
                            || (tempIsSolvedQue.getString("ANSWER1").equals(tempIsSolvedAns.getString("LEARNER_ANSWER2").trim()) && tempIsSolvedQue.getString("ANSWER2").equals(tempIsSolvedAns.getString("LEARNER_ANSWER1").trim()))) {
                        currect = currect + 1;
                    }
                    continue;
                }
            }catch (Exception e){

            }
            notSolved = notSolved + 1;

        }

        // solved is the total minus unanswered, and wrong is answered minus correct.
        solved = jsonQueList.size()-notSolved;
        wrong = jsonQueList.size()-notSolved-currect;

        int avrage = 0;

        // Average seconds per answered question by integer division, or 0 when nothing was
        // answered. Example: 600 seconds over 8 answered gives 75.
        if(solved!=0){

            avrage = completedSeconds/solved;
        }else{

            avrage =  0;

        }

        // Marks share: 3 per correct answer, minus 1 per wrong one, out of 3 per question.
        // Example: 10 questions with 6 right and 2 wrong give (18 - 2) / 30 * 100 = 53.33.
        float percentage = ((currect*3)-wrong)/(jsonQueList.size()*3f)*100f;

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
        ArrayList<PieEntry> yValues = new ArrayList<>();

        // The slices are correct, wrong and unanswered; the three colors below apply in that
        // order, and percent values show each slice's share.
        yValues.add(new PieEntry(currect, 0));
        yValues.add(new PieEntry(wrong, 1));
        yValues.add(new PieEntry(jsonQueList.size()-solved, 2));

        PieDataSet dataSet = new PieDataSet(yValues, "");

        int[] color = {
                Color.rgb(46,204,113),
                Color.rgb(236,112,99),
                Color.rgb(149,165,166),
        };

        ArrayList<Integer> colors = new ArrayList<>();

        for(int c : color){
            colors.add(c);
        }

        dataSet.setColors(colors);

        PieData data = new PieData();

        data.setDataSet(dataSet);
        data.setValueFormatter( new PercentFormatter());
        data.setValueTextSize(12f);
        data.setValueTextColor(Color.DKGRAY);
        piechart.setUsePercentValues(true);
        piechart.setData(data);
        piechart.setDrawHoleEnabled(true);
        piechart.setTransparentCircleRadius(25f);
        piechart.setHoleRadius(25f);


        piechart.animateXY(1400, 1400);

        Description description = piechart.getDescription();
        description.setEnabled(false);

        Legend legend = piechart.getLegend();
        legend.setEnabled(false);


        btn_exit = (ImageView) customView1.findViewById(R.id.btn_exit);

        tv_totalQue.setText(": "+String.valueOf(jsonQueList.size()));
        tv_solveQue.setText(": "+String.valueOf(solved));
        tv_notSolvQue.setText(": "+String.valueOf(jsonQueList.size()-solved));
        tv_currecQue.setText(": "+String.valueOf(currect));
        tv_incorrectQue.setText(": "+String.valueOf(wrong));
        tv_percentage.setText(": "+String.format("%.2f",percentage));
        tv_totalTime.setText(": "+timeTaken);
        tv_avarageTime.setText(": "+String.valueOf(avrage));
        tv_coin_earned.setText("0");


        btn_exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                popupWindow1.dismiss();

            }
        });
        // Focusable so the popup takes key events; closing it through the exit button or back runs
        // the dismiss listener, which finishes the activity.
        popupWindow1.setOutsideTouchable(false);
        popupWindow1.setFocusable(true);
        popupWindow1.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                finish();
            }
        });

        // Shown over the whole screen, anchored on lldisable's window.
        popupWindow1.showAtLocation(ll, Gravity.FILL, 0, 0);


    }

    /**
     * Sends one result row as the resultJson parameter of the addResultMock call; a new WebService
     * is made for each call, and the reply is ignored.
     */
    public void uploadResult(String resultJson){

        WebService w = new WebService(getBaseContext());
        w.params = new String[][]{{"resultJson", resultJson}};
        w.getString("addResultMock", new VolleyCallback() {
            @Override
            public void onSuccess(String res) {

            }
        });
    }

    /**
     * Sends the mock mapping id and the learner id to updateMockComplited; the reply is ignored.
     */
    public void finishMockTest(){

        WebService w = new WebService(getBaseContext());
        w.params = new String[][]{{"mockMappingId", mockMappingId}, {"lernerId", DashboardActivity.lernerId}};
        w.getString("updateMockComplited", new VolleyCallback() {
            @Override
            public void onSuccess(String res) {

            }
        });
    }
}
