/*
 * Runs a timed test screen that shows one question at a time from the current section, renders
 * text in WebViews or, for the section named "Coding", in a code editor, and saves answers, review
 * marks and time spent through TestQuestion's update methods. Two countdown timers run together:
 * MyCountDownTimer counts down the whole test or the current section and then moves on or calls
 * finishTest, while MyQuestionCountDownTimer keeps solvedSeconds for the question on screen. Every
 * path that changes counter first cancels the question timer, saves solvedSeconds for the question
 * at counter - 1, then calls setQuestion. Leaving the window raises a warning popup, and reaching
 * the test's termination count ends the test.
 */
package com.pridator.shikuyaa_letslearn;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Calendar;
import java.util.List;

import me.testica.codeeditor.Editor;
import me.testica.codeeditor.SyntaxHighlightRule;

import org.json.JSONObject;

public class TestQuestionActivity extends AppCompatActivity {
    TextView toolBarTitle, toolBarTimer;
    /**
     * questionAnswer serves as the loader for question lists and time totals, while tempQuestion
     * is the question on screen; setQuestion sets it and runProgram compares against it.
     */
    TestQuestion questionAnswer, tempQuestion;
    Test test;

    /**
     * Holds only the current section's questions once onCreate or jumpSection has loaded them, so
     * every index here is local to that section.
     */
    List<TestQuestion> questionAnswerList;
    /**
     * 1-based position of the question on screen, so the list entry is always read as counter - 1;
     * counter 1 is the first question of the section.
     */
    int counter;
    Button btnNext, btnPrevious, run;
    ImageButton btnMark;
    WebView btnOpt1, btnOpt2, btnOpt3, btnOpt4, tvQuestion, tvDirection, tvDescription;
    RecyclerView rvPaging, rvSections;
    /**
     * Time limit in seconds of the question on screen, taken from getQuestionTime; the progress
     * bar maximum and both question timer calculations depend on it.
     */
    int seconds;
    RowNumberingAdapter pagingAdapter;
    SectionNumberingAdapter sectionPagingAdapter;
    ProgressBar mProgressBar;
    MyQuestionCountDownTimer myQuestionCountDownTimer;
    MyCountDownTimer countDownTimer;
    RelativeLayout relativeLayout;
    View customView;
    final String preBody = "<head><script src='file:///android_asset/MathJax/MathJax.js?config=TeX-MML-AM_CHTML'></script><script type='text/x-mathjax-config'>MathJax.Hub.Config({messageStyle: 'none', showMathMenu: false, jax: ['input/TeX','output/HTML-CSS'], extensions: ['tex2jax.js'], TeX: { extensions: ['AMSmath.js','AMSsymbols.js','noErrors.js','noUndefined.js'] } });</script></head><body style='padding:4px'>";
    final String postBody = "<br/></body>";
    PopupWindow popupWindow;
    LayoutInflater inflater;
    /**
     * timing is the budget in seconds left for the running main timer, sectionStartIndex is the
     * SrNo offset of the current section's first question, and currViolationCount is compared with
     * totalViolationCount in showOTPPopup.
     */
    int testId, timing, completedSeconds, currSection = 0, totalSection = 0, currViolationCount, totalViolationCount, incorrectQuestionId, sectionStartIndex;
    /**
     * Boxed flags and counters below are read by setQuestion and the timers to choose which
     * buttons to show and where a time-out leads.
     */
    Boolean solved;
    /**
     * sectionSufflingEnabled and sectionWiseTimer are true only when the test details hold "Y" for
     * them; isMatpo is only passed on to the result screen.
     */
    boolean sectionSufflingEnabled = false, sectionWiseTimer = false, isMatpo = false;
    /**
     * Holds the test's force-completion flag as text; setQuestion compares it with "Y" and "T" to
     * choose the section buttons, so other values act as neither.
     */
    String sectionChangingSubmissionEnabled = "", testName, student_id = "";
    List<Section> sectionList;
    /**
     * Seconds already spent on the question on screen, written by MyQuestionCountDownTimer.onTick
     * and pinned to the limit when that timer finishes or the limit is already used up.
     */
    int solvedSeconds;

    //information for coding
    Editor editor,editorInput,editorOutput;
    Spinner spinner;
    LinearLayout llCoding,llOptions;
    /**
     * Starter programs put into the editor when a language is picked in the spinner, or when a
     * coding question has no saved language yet.
     */
    String C_CODE = "#include<stdio.h>\n" +
            "\n" +
            "int main() {\n" +
            "int x=10;\n" +
            "int y=25;\n" +
            "int z=x+y;\n" +
            "printf(\"Sum of x+y = %i\", z);\n" +
            "}";
    String JAVA_CODE = "public class MyClass {\n" +
            "public static void main(String args[]) {\n" +
            "int x=10;\n" +
            "int y=25;\n" +
            "int z=x+y;\n" +
            "\n" +
            "System.out.println(\"Sum of x+y = \" + z);\n" +
            "}\n" +
            "}";
    String CPP_CODE = "#include <iostream>\n" +
            "\n" +
            "using namespace std;\n" +
            "\n" +
            "int main() {\n" +
            "int x=10;\n" +
            "int y=25;\n" +
            "int z=x+y;\n" +
            "\n" +
            "cout<<\"Sum of x+y = \" << z;\n" +
            "}";
    String PY_CODE = "x=10;\n" +
            "y=25;\n" +
            "z=x+y;\n" +
            "\n" +
            "print (\"sum of x+y =\", z);";
    /**
     * Language key sent with each run and saved into a coding question's option1; it must be one
     * of the values in languages for setQuestion to restore it.
     */
    String lang = "c";
    /**
     * Runs used for the current coding question; the Run button stops at 5, and the value is saved
     * into the question's explanation field as text.
     */
    int tryes = 0;
    /**
     * Order must match the spinner positions, because SpinnerInteractionListener maps position 0
     * to C_CODE, 1 to CPP_CODE, 2 to JAVA_CODE and 3 to PY_CODE.
     */
    final String[] languages = {"c", "cpp", "java", "python3"};
    UVModule uv;
    ArrayAdapter aa;


    /**
     * Builds the views, loads the test and its first section, starts both timers and wires every
     * button; all later navigation relies on the state set up here.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_question);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolBarTitle = findViewById(R.id.toolbar_title);
        toolBarTimer = findViewById(R.id.toolbar_timer);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        uv = new UVModule(this);

        try {
            // FLAG_SECURE stops screenshots and blanks the window in the recent apps list; a
            // failure is swallowed so the test still opens.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        } catch (Exception e) {
        }

        try {
            // On Lollipop and later the layout also extends under the system bars; both branches
            // make the window fullscreen.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                getWindow().getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
            } else {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        } catch (Exception e) {
        }

        llCoding = findViewById(R.id.llCoding);
        llOptions = findViewById(R.id.lloptions);
        editor = findViewById(R.id.editor);
        editorInput = findViewById(R.id.editorInput);
        editorOutput = findViewById(R.id.editorOutput);
        spinner = findViewById(R.id.spinner);

        // aa backs the language spinner, and setQuestion later calls aa.getPosition to turn a
        // saved language key back into a spinner position.
        aa = new ArrayAdapter(this, android.R.layout.simple_spinner_item, languages);
        aa.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(aa);
        // One listener object is registered for touch and for selection so it can tell a user's
        // pick apart from a setSelection call made by setQuestion.
        SpinnerInteractionListener listener = new SpinnerInteractionListener();
        spinner.setOnTouchListener(listener);
        spinner.setOnItemSelectedListener(listener);

        editorOutput.getEditText().setPadding(10, 0, 0, 0);
        editorOutput.getEditText().setHint("Output Will Be shown Here");
        // The output pane is disabled so that only a run result fills it.
        editorOutput.getEditText().setEnabled(false);

        editorInput.getEditText().setPadding(10, 0, 0, 0);
        editorInput.getEditText().setHint("Please enter Input here");

        // Highlights digit runs, and block or line comments; the (?<!:) lookbehind stops a // that
        // follows a colon from being coloured as a comment.
        editor.setSyntaxHighlightRules(new SyntaxHighlightRule("[0-9]*", "#00838f"), new SyntaxHighlightRule("/\\*(?:.|[\\n\\r])*?\\*/|(?<!:)//.*", "#9ea7aa"));
        editor.getNumLinesView().setBackgroundColor(Color.BLACK);
        editor.getNumLinesView().setTextColor(Color.WHITE);
        editor.getEditText().setPadding(10, 0, 0, 0);


        run = findViewById(R.id.btnRun);
        // The label shows runs used out of 5 and is rewritten whenever tryes changes.
        run.setText("Compile\nAnd Run\n(" + 0 + "/5)");
        run.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                final String code = editor.getText();
                final String input = editorInput.getText();

                // A run needs a connection and a non-empty program; with 5 runs used maxAlert
                // refuses, otherwise tryAlert asks before a run is charged.
                if (uv.checkInternet2(TestQuestionActivity.this)) {

                    if (code.equals("")) {
                        Toast.makeText(TestQuestionActivity.this, "Write Program First", Toast.LENGTH_SHORT).show();
                    } else {
                        if (tryes == 5) {
                            maxAlert();
                        } else {
                            tryAlert(lang, code, input, editorOutput);
                        }

                    }
                } else {
                    Toast.makeText(TestQuestionActivity.this, "No Internet Connection...", Toast.LENGTH_SHORT).show();
                }

            }
        });

        btnOpt1 = findViewById(R.id.btn_option1);
        btnOpt2 = findViewById(R.id.btn_option2);
        btnOpt3 = findViewById(R.id.btn_option3);
        btnOpt4 = findViewById(R.id.btn_option4);
        btnNext = findViewById(R.id.btn_next);
        btnMark = findViewById(R.id.btn_mark);
        btnPrevious = findViewById(R.id.btn_previous);
        tvQuestion = findViewById(R.id.tv_question);
        tvDirection = findViewById(R.id.tv_direction);
        tvDescription = findViewById(R.id.tv_description);
        questionAnswer = new TestQuestion(getBaseContext());
        test = new Test(getBaseContext());
        relativeLayout = findViewById(R.id.content_test_question);
        rvPaging = findViewById(R.id.rv_paging);
        rvSections = findViewById(R.id.rv_sections);

        // Each WebView gets JavaScript for MathJax and a transparent background, and a long-click
        // listener that returns true, consuming the long press so no text selection or context
        // menu opens.
        tvDirection.getSettings().setJavaScriptEnabled(true);
        tvDirection.setBackgroundColor(0x00000000);
        tvDirection.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                return true;
            }
        });

        tvDescription.getSettings().setJavaScriptEnabled(true);
        tvDescription.setBackgroundColor(0x00000000);
        tvDescription.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                return true;
            }
        });

        tvQuestion.getSettings().setJavaScriptEnabled(true);
        tvQuestion.setBackgroundColor(0x00000000);
        tvQuestion.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                return true;
            }
        });

        // The option views get the same setup; their transparent background is what markAnswer and
        // setQuestion later replace with a grey tint to show the chosen answer.
        btnOpt1.getSettings().setJavaScriptEnabled(true);
        btnOpt1.setBackgroundColor(0x00000000);
        btnOpt1.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                return true;
            }
        });

        btnOpt2.getSettings().setJavaScriptEnabled(true);
        btnOpt2.setBackgroundColor(0x00000000);
        btnOpt2.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                return true;
            }
        });

        btnOpt3.getSettings().setJavaScriptEnabled(true);
        btnOpt3.setBackgroundColor(0x00000000);
        btnOpt3.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                return true;
            }
        });

        btnOpt4.getSettings().setJavaScriptEnabled(true);
        btnOpt4.setBackgroundColor(0x00000000);
        btnOpt4.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                return true;
            }
        });

        // The red bar shows how much of the current question's time limit has been used.
        mProgressBar = (ProgressBar) findViewById(R.id.progressbar);
        mProgressBar.getProgressDrawable().setColorFilter(
                Color.RED, PorterDuff.Mode.SRC_IN);

        // Without extras testId stays 0 and student_id keeps its empty default; testName falls
        // back to an empty string if its extra is absent.
        Bundle extras = getIntent().getExtras();
        if (extras == null) {
            testId = 0;
        } else {
            testId = extras.getInt("testId");
            student_id = extras.getString("studentId");
            testName = extras.getString("testName");
            if (testName == null)
                testName = "";
            isMatpo = extras.getBoolean("isMatpo", false);
        }

        getSupportActionBar().setTitle("Assignment Test");
        // The full question list is loaded here only to check that the test has any questions; it
        // is replaced by the first section's questions below.
        questionAnswerList = questionAnswer.getTestQuestions(testId);

        test = test.getDetails(testId);

        // Section flags come from the stored test details and decide button labels, timer scope
        // and the order sections are visited in.
        sectionSufflingEnabled = test.getSectionShufflingEnabled().equals("Y");
        sectionChangingSubmissionEnabled = test.getForceCompletionEnbled().toString();
        sectionWiseTimer = test.getSectionwiseTimer().equals("Y");


        if (questionAnswerList.size() <= 0) {
            Toast.makeText(getBaseContext(), "No question found in this test...", Toast.LENGTH_LONG).show();
            this.finish();
        } else {
            sectionList = questionAnswer.getTestSections(testId);
            // Section 0 is loaded first, so counter and sectionStartIndex start out relative to
            // it.
            questionAnswerList = questionAnswer.getTestQuestionsSectionWise(testId, sectionList.get(currSection).getName().toString());
            rvSections.setHasFixedSize(true);
            rvSections.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
            sectionPagingAdapter = new SectionNumberingAdapter(getBaseContext(), this, sectionList, currSection, sectionSufflingEnabled, sectionChangingSubmissionEnabled);
            rvSections.setAdapter(sectionPagingAdapter);
            sectionPagingAdapter.notifyDataSetChanged();
            rvSections.scrollToPosition(currSection);

            toolBarTimer.setVisibility(View.VISIBLE);
            mProgressBar.setVisibility(View.VISIBLE);
            seconds = questionAnswerList.get(0).getQuestionTime();
            int completedSections = 0;
            // With a section-wise timer the budget and used time are those of the current section;
            // otherwise they cover the whole test.
            if (sectionWiseTimer) {
                timing = questionAnswer.getSectionTotalSeconds(testId, sectionList.get(currSection).getName().toString());
                completedSections = questionAnswer.getSectionCompletedSeconds(testId, sectionList.get(currSection).getName().toString());
            } else {
                timing = questionAnswer.getTestTotalSeconds(testId);
                completedSections = questionAnswer.getTestCompletedSeconds(testId);
            }

            mProgressBar.setProgress(0);
            mProgressBar.setMax(seconds * 1000);
            // The question timer runs only for the time left: with a 60 s limit and 20 s already
            // spent it runs 40000 ms, ticking every 10 ms, and the bar starts at 20000 of 60000.
            myQuestionCountDownTimer = new MyQuestionCountDownTimer(1000 * (seconds - questionAnswerList.get(0).getSeconds()), 10);
            myQuestionCountDownTimer.start();
            mProgressBar.setProgress(questionAnswerList.get(0).getSeconds() * 1000);

            // Subtracting time already used means a reopened test resumes its clock; for example a
            // 1800 s budget with 600 s used starts a 1,200,000 ms timer.
            timing -= completedSections;
            countDownTimer = new MyCountDownTimer(1000 * timing, 1000);
            countDownTimer.start();
            completedSeconds = 0;
            counter = 1;
            setQuestion();
        }
        // The termination popup is inflated once here and reused; showOTPPopup rewrites its text
        // and listeners on every call.
        inflater = (LayoutInflater) getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        customView = inflater.inflate(R.layout.popup_termination, null);
        popupWindow = new PopupWindow(customView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);

        toolBarTitle.setText(test.getName());

        totalViolationCount = test.getTerminationCount();

        // Toggles the review mark: "N" becomes "Y", any other value becomes "N", and updateMarked
        // persists the result.
        btnMark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (questionAnswerList.get(counter - 1).getMarked().equals("N")) {
                    questionAnswerList.get(counter - 1).setMarked("Y");
                    btnMark.setImageResource(R.drawable.marked);
                    Toast.makeText(getBaseContext(), "Marked For Review", Toast.LENGTH_SHORT).show();
                } else {
                    questionAnswerList.get(counter - 1).setMarked("N");
                    btnMark.setImageResource(R.drawable.mark);
                    Toast.makeText(getBaseContext(), "Unmarked", Toast.LENGTH_SHORT).show();
                }
                questionAnswerList.get(counter - 1).updateMarked();


            }
        });

        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The action depends on the label setQuestion gave the button, so these text
                // literals must stay identical to the ones set there.
                if (btnNext.getText().equals("Finish Test")) {
                    new AlertDialog.Builder(TestQuestionActivity.this)
                            .setMessage("Are you sure you want to submit the test now?")
                            .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Time on the open question is saved before finishing, because
                                    // finishTest itself does not save it.
                                    myQuestionCountDownTimer.cancel();
                                    questionAnswerList.get(counter - 1).setSeconds(solvedSeconds);
                                    questionAnswerList.get(counter - 1).updateTimeOnly();

                                    countDownTimer.cancel();
                                    finishTest();
                                }
                            })
                            .setNegativeButton("No", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // do nothing
                                }
                            })
                            .show();
                } else if (btnNext.getText().equals("Next Section")) {
                    // Moves forward without blocking the section, so it can still be reopened.
                    currSection++;
                    jumpSection(currSection, false);
                } else if (btnNext.getText().equals("Submit & Next Section")) {
                    new AlertDialog.Builder(TestQuestionActivity.this)
                            .setMessage("Are you sure you want to submit this section now, You can't open this section again?")
                            .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Passing true blocks the section being left, which the
                                    // section-wise timer logic then skips in jumpSection.
                                    jumpSection(currSection + 1, true);
                                }
                            })
                            .setNegativeButton("No", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // do nothing
                                }
                            })
                            .show();
                } else {
                    // Because counter is 1-based, counter here is the 0-based index of the next
                    // question, so its limit is read before counter is incremented.
                    seconds = questionAnswerList.get(counter).getQuestionTime();

                    myQuestionCountDownTimer.cancel();
                    questionAnswerList.get(counter - 1).setSeconds(solvedSeconds);
                    questionAnswerList.get(counter - 1).updateTimeOnly();

                    // Coding answers are kept in the option fields: option1 language, option2
                    // code, option3 input, option4 output and explanation the run count;
                    // setQuestion reads them back in that layout.
                    if (sectionList.get(currSection).getName().equals("Coding")) {
                        questionAnswerList.get(counter - 1).setOption1(lang);
                        questionAnswerList.get(counter - 1).setOption2(editor.getText());
                        questionAnswerList.get(counter - 1).setOption3(editorInput.getText());
                        questionAnswerList.get(counter - 1).setOption4(editorOutput.getText());
                        questionAnswerList.get(counter - 1).setExplanation("" + tryes);
                    }

                    counter++;

                    // Three cases: a question never timed starts a full timer; a partly used one
                    // runs only the remainder; one at or past its limit starts no timer and pins
                    // solvedSeconds to the limit, so saving it again keeps it there.
                    if (questionAnswerList.get(counter - 1).getSeconds() == 0) {
                        mProgressBar.setProgress(0);
                        myQuestionCountDownTimer = new MyQuestionCountDownTimer(1000 * seconds, 10);
                        myQuestionCountDownTimer.start();
                    } else if (questionAnswerList.get(counter - 1).getSeconds() < seconds) {
                        mProgressBar.setProgress(questionAnswerList.get(counter - 1).getSeconds() * 1000);
                        myQuestionCountDownTimer = new MyQuestionCountDownTimer(1000 * (seconds - questionAnswerList.get(counter - 1).getSeconds()), 10);
                        myQuestionCountDownTimer.start();
                    } else {
                        mProgressBar.setProgress(questionAnswerList.get(counter - 1).getSeconds() * 1000);
                        solvedSeconds = seconds;
                    }

                    setQuestion();
                }
            }
        });


        // Goes back one question, or to the previous section when setQuestion has labelled the
        // button "Previous Section".
        btnPrevious.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                if (btnPrevious.getText().equals("Previous Section")) {
                    currSection--;
                    jumpSection(currSection, false);
                } else {
                    myQuestionCountDownTimer.cancel();
                    questionAnswerList.get(counter - 1).setSeconds(solvedSeconds);
                    questionAnswerList.get(counter - 1).updateTimeOnly();

                    if (sectionList.get(currSection).getName().equals("Coding")) {
                        questionAnswerList.get(counter - 1).setOption1(lang);
                        questionAnswerList.get(counter - 1).setOption2(editor.getText());
                        questionAnswerList.get(counter - 1).setOption3(editorInput.getText());
                        questionAnswerList.get(counter - 1).setOption4(editorOutput.getText());
                        questionAnswerList.get(counter - 1).setExplanation("" + tryes);
                    }

                    counter--;

                    // The limit is read after counter is decremented, since counter - 1 now points
                    // at the earlier question.
                    seconds = questionAnswerList.get(counter - 1).getQuestionTime();

                    if (questionAnswerList.get(counter - 1).getSeconds() == 0) {
                        mProgressBar.setProgress(0);
                        myQuestionCountDownTimer = new MyQuestionCountDownTimer(1000 * seconds, 10);
                        myQuestionCountDownTimer.start();
                    } else if (questionAnswerList.get(counter - 1).getSeconds() < seconds) {
                        mProgressBar.setProgress(questionAnswerList.get(counter - 1).getSeconds() * 1000);
                        myQuestionCountDownTimer = new MyQuestionCountDownTimer(1000 * (seconds - questionAnswerList.get(counter - 1).getSeconds()), 10);
                        myQuestionCountDownTimer.start();
                    } else {
                        mProgressBar.setProgress(questionAnswerList.get(counter - 1).getSeconds() * 1000);
                        solvedSeconds = seconds;
                    }
                    setQuestion();
                }

            }
        });


        // A tap counts as choosing A only when press and release are under 200 ms apart, so longer
        // presses are ignored; tapping the answer already chosen clears it. Returning true
        // consumes every event, so the WebView's own touch handling never runs.
        btnOpt1.setOnTouchListener(new View.OnTouchListener() {
            private static final int MAX_CLICK_DURATION = 200;
            private long startClickTime;

            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        startClickTime = Calendar.getInstance().getTimeInMillis();
                        break;
                    }
                    case MotionEvent.ACTION_UP: {
                        long clickDuration = Calendar.getInstance().getTimeInMillis() - startClickTime;
                        if (clickDuration < MAX_CLICK_DURATION) {
                            if (questionAnswerList.get(counter - 1).getUserAnswer().equals("A")) {
                                unmarkAnswer();
                            } else {
                                markAnswer("A");
                            }
                        }
                    }
                }

                return true;
            }
        });

        // Same quick-tap rule as the first option, for answer B.
        btnOpt2.setOnTouchListener(new View.OnTouchListener() {
            private static final int MAX_CLICK_DURATION = 200;
            private long startClickTime;

            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        startClickTime = Calendar.getInstance().getTimeInMillis();
                        break;
                    }
                    case MotionEvent.ACTION_UP: {
                        long clickDuration = Calendar.getInstance().getTimeInMillis() - startClickTime;
                        if (clickDuration < MAX_CLICK_DURATION) {
                            if (questionAnswerList.get(counter - 1).getUserAnswer().equals("B")) {
                                unmarkAnswer();
                            } else {
                                markAnswer("B");
                            }
                        }
                    }
                }

                return true;
            }
        });

        // Same quick-tap rule as the first option, for answer C.
        btnOpt3.setOnTouchListener(new View.OnTouchListener() {
            private static final int MAX_CLICK_DURATION = 200;
            private long startClickTime;

            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        startClickTime = Calendar.getInstance().getTimeInMillis();
                        break;
                    }
                    case MotionEvent.ACTION_UP: {
                        long clickDuration = Calendar.getInstance().getTimeInMillis() - startClickTime;
                        if (clickDuration < MAX_CLICK_DURATION) {
                            if (questionAnswerList.get(counter - 1).getUserAnswer().equals("C")) {
                                unmarkAnswer();
                            } else {
                                markAnswer("C");
                            }
                        }
                    }
                }

                return true;
            }
        });

        // Same quick-tap rule as the first option, for answer D.
        btnOpt4.setOnTouchListener(new View.OnTouchListener() {
            private static final int MAX_CLICK_DURATION = 200;
            private long startClickTime;

            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        startClickTime = Calendar.getInstance().getTimeInMillis();
                        break;
                    }
                    case MotionEvent.ACTION_UP: {
                        long clickDuration = Calendar.getInstance().getTimeInMillis() - startClickTime;
                        if (clickDuration < MAX_CLICK_DURATION) {
                            if (questionAnswerList.get(counter - 1).getUserAnswer().equals("D")) {
                                unmarkAnswer();
                            } else {
                                markAnswer("D");
                            }
                        }
                    }
                }

                return true;
            }
        });


    }

    /**
     * Shows a non-cancelable notice that all 5 runs are used; the button listener is attached
     * after show() because getButton only returns the button once the dialog is shown.
     */
    public void maxAlert() {
        final AlertDialog alertDialog = new AlertDialog.Builder(TestQuestionActivity.this)
                .setPositiveButton("Close", null)
                .setCancelable(false)
                .setTitle("Max try reached")
                .setMessage("You used your max try limit. You are not able to compile and run this program now.")
                .show();

        Button positiveButton = (Button) alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.cancel();
            }
        });
    }

    /**
     * Asks before charging a run; the text uses the ordinal from t and the runs left after this
     * one, so with tryes 2 it reads "3rd" try and 2 remaining.
     */
    public void tryAlert(String language, String code, String input, Editor output) {
        final AlertDialog alertDialog = new AlertDialog.Builder(TestQuestionActivity.this)
                .setPositiveButton("Run", null)
                .setNegativeButton("Close", null)
                .setCancelable(false)
                .setTitle("Compile and Run Program")
                .setMessage("This is your " + t(tryes) + " try. Remaining trays " + (5 - (tryes + 1)))
                .show();

        Button positiveButton = (Button) alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The run is counted before the request is sent, so it is charged even if the
                // request later fails; Close leaves tryes unchanged.
                tryes++;

                run.setText("Compile\nAnd Run\n(" + tryes + "/5)");
                runProgram(language, code, input, output);

                alertDialog.cancel();
            }
        });

        Button negativeButton = (Button) alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.cancel();
            }
        });
    }

    /**
     * Captures the question on screen and the run count at call time, so a late response is still
     * credited to the question it was run for.
     */
    public void runProgram(String language, String code, String input, Editor output) {

        CodingExe exe = new CodingExe(this);
        final TestQuestion question = tempQuestion;
        final int tries = tryes;
        exe.getOutput(language, code, input, new OutputCallBack() {
            @Override
            public void onSuccess(JSONObject result) {

                try {
                    int statusCode = result.getInt("statusCode");
                    if (statusCode == 200) {
                        // If the user is still on the same question the output goes to the editor
                        // pane; otherwise it is stored in the captured question's option4 so
                        // setQuestion shows it on return.
                        if (question == tempQuestion) {
                            output.setText(result.getString("output"));
                        } else {
                            question.setOption4(result.getString("output"));
                        }
                        // Each answered run is also reported to the server through
                        // updateCodingTry, with the full JSON result as text.
                        updateCodingTry(question, tries, language, code, input, result.toString());
                    } else {
                        if (question == tempQuestion) {
                            output.setText(result.getString("output"));
                        } else {
                            question.setOption4(result.getString("output"));
                        }
                        updateCodingTry(question, tries, language, code, input, result.toString());
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onError(String result) {
                // Errors from the run request are only shown as a long toast; the run already
                // counted stays counted.
                Toast.makeText(TestQuestionActivity.this, result, Toast.LENGTH_LONG).show();
            }
        });

    }

    //Dialog funtion to termination popup
    public void showOTPPopup() {
        // Each call counts one more time the user left the window; at or above the test's
        // termination count the test is marked terminated, otherwise it shows a warning and
        // records a violation if the test is not yet completed. With a count of 3 the first two
        // calls warn and the third terminates; with a count of 0 the first call terminates.
        ImageButton ibClose = (ImageButton) customView.findViewById(R.id.ib_close);
        Button btnVerify = (Button) customView.findViewById(R.id.btn_verifyOTP);
        TextView tvBody = (TextView) customView.findViewById(R.id.tv_body);
        TextView tvTitle = (TextView) customView.findViewById(R.id.tv_title);

        currViolationCount++;

        if (currViolationCount >= totalViolationCount) {
            tvBody.setText("Your test is discontinued as you have crossed the permissible limit to go outside the test window.\n Click ok to submit test result.");
            tvTitle.setText("Test Terminated");
            test.markTerminated2();

        } else {
            tvBody.setText("During the test you are not allowed to go outside test window.\nYour test will be discontinued if you try to leave the test window again.");
            tvTitle.setText("Warning");
            // Test details are reloaded so the completion check uses the stored state.
            test = test.getDetails(testId);
            if (test.getIsCompleted().equals("N")) {
                test.markViolated();
            }

        }

        btnVerify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {
                // Both popup buttons decide by the title text set above: a warning only closes the
                // popup, a termination submits the test.
                if (tvTitle.getText().equals("Warning")) {
                    popupWindow.dismiss();
                } else {
                    finishTest();
                }
            }
        });

        ibClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {
                if (tvTitle.getText().equals("Warning")) {
                    popupWindow.dismiss();
                } else {
                    finishTest();
                }
            }
        });

        // The popup takes focus, ignores outside touches and fills the layout, so the test cannot
        // be used until a button is pressed.
        popupWindow.setOutsideTouchable(false);
        popupWindow.setFocusable(true);
        popupWindow.showAtLocation(relativeLayout, Gravity.FILL, 0, 0);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Timers are cancelled so their callbacks do not touch views after destruction; they are
        // null when onCreate found no questions.
        if (myQuestionCountDownTimer != null) {
            myQuestionCountDownTimer.cancel();
        }
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {

        //app will go in background
        try {
            // Every pause that is not part of finishing counts as leaving the test window; the
            // isFinishing check keeps finishTest's own finish() from counting. Exceptions are
            // swallowed so super.onPause still runs.
            if (!isFinishing()) {
                showOTPPopup();
            }
        } catch (Exception e) {
        }
        super.onPause();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed and replaced by a submit confirmation.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitByBackKey();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    protected void exitByBackKey() {

        // Confirms before submitting; finishTest also cancels both timers itself.
        new AlertDialog.Builder(this)
                .setMessage("Are you sure you want to submit the test now?")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finishTest();
                        myQuestionCountDownTimer.cancel();
                        countDownTimer.cancel();
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // do nothing
                    }
                })
                .show();

    }

    //Marks user answer
    public void markAnswer(String str) {
        // All four backgrounds are cleared first so that only one option is ever highlighted; a
        // value other than A to D clears them all but is still stored.
        btnOpt1.setBackgroundColor(0x00000000);
        btnOpt2.setBackgroundColor(0x00000000);
        btnOpt3.setBackgroundColor(0x00000000);
        btnOpt4.setBackgroundColor(0x00000000);
        if (str.equals("A")) {
            btnOpt1.setBackgroundColor(Color.argb(100, 100, 100, 100));
        } else if (str.equals("B")) {
            btnOpt2.setBackgroundColor(Color.argb(100, 100, 100, 100));
        } else if (str.equals("C")) {
            btnOpt3.setBackgroundColor(Color.argb(100, 100, 100, 100));
        } else if (str.equals("D")) {
            btnOpt4.setBackgroundColor(Color.argb(100, 100, 100, 100));
        }

        // The answer is persisted together with the current solvedSeconds through
        // updateCompletedIntermediate.
        questionAnswerList.get(counter - 1).setUserAnswer(str);
        questionAnswerList.get(counter - 1).setIsDone("Y");
        questionAnswerList.get(counter - 1).setSeconds(solvedSeconds);
        questionAnswerList.get(counter - 1).updateCompletedIntermediate();
    }

    //unmark answer
    public void unmarkAnswer() {
        // Clears the highlight and the stored answer and sets done back to "N"; the time spent is
        // not written here.
        btnOpt1.setBackgroundColor(0x00000000);
        btnOpt2.setBackgroundColor(0x00000000);
        btnOpt3.setBackgroundColor(0x00000000);
        btnOpt4.setBackgroundColor(0x00000000);
        questionAnswerList.get(counter - 1).setUserAnswer("");
        questionAnswerList.get(counter - 1).setIsDone("N");
        questionAnswerList.get(counter - 1).updateUnMarkedIntermediate();
    }


    //set all question details
    public void setQuestion() {

        // Both buttons are made visible first, then hidden below by position, so a button hidden
        // for one question reappears on the next.
        btnNext.setVisibility(View.VISIBLE);
        btnPrevious.setVisibility(View.VISIBLE);

        btnOpt1.setBackgroundColor(0x00000000);
        btnOpt2.setBackgroundColor(0x00000000);
        btnOpt3.setBackgroundColor(0x00000000);
        btnOpt4.setBackgroundColor(0x00000000);

        // On a section's first question Previous is only shown, as "Previous Section", when
        // sections may be shuffled, the force-completion flag is not "Y", and there is a section
        // before this one.
        if (counter == 1) {
            if (currSection > 0) {
                if (sectionSufflingEnabled) {
                    if (sectionChangingSubmissionEnabled.equals("Y")) {
                        btnPrevious.setVisibility(View.INVISIBLE);
                    } else {
                        btnPrevious.setText("Previous Section");
                    }
                } else {
                    btnPrevious.setVisibility(View.INVISIBLE);
                }
            } else {
                btnPrevious.setVisibility(View.INVISIBLE);
            }
        } else {
            btnPrevious.setText("Previous");
            btnPrevious.setVisibility(View.VISIBLE);
        }
        // On the last question Next becomes a section change when more sections follow and
        // shuffling is on, or "Finish Test" on the last section unless the flag is "T"; without
        // shuffling it is hidden and only the timer moves on.
        if (counter == questionAnswerList.size()) {
            if (currSection + 1 < sectionList.size()) {
                if (sectionSufflingEnabled) {
                    if (sectionChangingSubmissionEnabled.equals("Y")) {
                        btnNext.setText("Submit & Next Section");
                    } else {
                        btnNext.setText("Next Section");
                    }
                } else {
                    btnNext.setVisibility(View.INVISIBLE);
                }
            } else {
                if (sectionSufflingEnabled) {
                    if (sectionChangingSubmissionEnabled.equals("T")) {
                        btnNext.setVisibility(View.INVISIBLE);
                    } else {
                        btnNext.setText("Finish Test");
                    }
                } else {
                    btnNext.setVisibility(View.INVISIBLE);
                }
            }
        } else {
            btnNext.setText("Next");
        }

        // tempQuestion tracks the question on screen; runProgram compares against it to decide
        // where output goes.
        tempQuestion = questionAnswerList.get(counter - 1);

        String sectionName = sectionList.get(currSection).getName();
        // The section named "Coding" swaps the option views for the editor panel.
        if (sectionName.equals("Coding")) {
            llOptions.setVisibility(View.GONE);
            llCoding.setVisibility(View.VISIBLE);
        } else {
            llOptions.setVisibility(View.VISIBLE);
            llCoding.setVisibility(View.GONE);
        }

        if (sectionName.equals("Coding")) {
            String language = tempQuestion.getOption1();
            String code = tempQuestion.getOption2();
            String input = tempQuestion.getOption3();
            String output = tempQuestion.getOption4();
            String tryes2 = tempQuestion.getExplanation();

            // Saved coding state is restored only when option1 holds a known language; otherwise
            // the C starter program and zero runs are loaded. Integer.parseInt throws if the saved
            // explanation is not a number.
            if (language.equals("c") || language.equals("cpp") || language.equals("java") || language.equals("python3")) {
                int pos = aa.getPosition(language);
                spinner.setSelection(pos);
                lang = language;
                editor.setText(code);
                editorInput.setText(input);
                editorOutput.setText(output);
                tryes = Integer.parseInt(tryes2);
                run.setText("Compile\nAnd Run\n(" + tryes + "/5)");
            } else {
                spinner.setSelection(0);
                lang = "c";
                editor.setText(C_CODE);
                editorInput.setText("");
                editorOutput.setText("");
                tryes = 0;
                run.setText("Compile\nAnd Run\n(" + tryes + "/5)");
            }
        }

        // Direction and description are hidden when empty; otherwise they are wrapped in preBody
        // and postBody, the direction in bold and the description in grey.
        if (tempQuestion.getDirection().equals("")) {
            tvDirection.setVisibility(View.GONE);
        } else {
            tvDirection.loadDataWithBaseURL("file:///android_asset/", preBody + "<b>" + tempQuestion.getDirection() + "</b>" + postBody, "text/html", "UTF-8", "");
            tvDirection.setVisibility(View.VISIBLE);
        }

        if (tempQuestion.getDescription().equals("")) {
            tvDescription.setVisibility(View.GONE);
        } else {
            tvDescription.loadDataWithBaseURL("file:///android_asset/", preBody + "<div style='color:#999'>" + tempQuestion.getDescription() + "</div>" + postBody, "text/html", "UTF-8", "");
            tvDescription.setVisibility(View.VISIBLE);
        }

        // Question and option bodies get an image only when their attachment field is not empty;
        // the image address is built from the question id, a part tag (Q, O1 to O4) and the
        // attachment value.
        tvQuestion.loadDataWithBaseURL("file:///android_asset/", preBody + tempQuestion.getQuestion() + (tempQuestion.getQuestionAttachment().equals("") ? "" : "<br/><center><img src='http://files.example/shared/QuestionFile/Q" + tempQuestion.getId() + "Q" + tempQuestion.getQuestionAttachment() + "' alt='not found' height='120px' width='100%'></img></center>") + postBody, "text/html", "UTF-8", "");
        btnOpt1.loadDataWithBaseURL("file:///android_asset/", preBody + tempQuestion.getOption1() + (tempQuestion.getOption1Attachment().equals("") ? "" : "<br/><center><img src='http://files.example/shared/QuestionFile/Q" + tempQuestion.getId() + "O1" + tempQuestion.getOption1Attachment() + "' alt='not found' height='120px' width='100%'></img></center>") + postBody, "text/html", "UTF-8", "");
        btnOpt2.loadDataWithBaseURL("file:///android_asset/", preBody + tempQuestion.getOption2() + (tempQuestion.getOption2Attachment().equals("") ? "" : "<br/><center><img src='http://files.example/shared/QuestionFile/Q" + tempQuestion.getId() + "O2" + tempQuestion.getOption2Attachment() + "' alt='not found' height='120px' width='100%'></img></center>") + postBody, "text/html", "UTF-8", "");
        btnOpt3.loadDataWithBaseURL("file:///android_asset/", preBody + tempQuestion.getOption3() + (tempQuestion.getOption3Attachment().equals("") ? "" : "<br/><center><img src='http://files.example/shared/QuestionFile/Q" + tempQuestion.getId() + "O3" + tempQuestion.getOption3Attachment() + "' alt='not found' height='120px' width='100%'></img></center>") + postBody, "text/html", "UTF-8", "");
        btnOpt4.loadDataWithBaseURL("file:///android_asset/", preBody + tempQuestion.getOption4() + (tempQuestion.getOption4Attachment().equals("") ? "" : "<br/><center><img src='http://files.example/shared/QuestionFile/Q" + tempQuestion.getId() + "O4" + tempQuestion.getOption4Attachment() + "' alt='not found' height='120px' width='100%'></img></center>") + postBody, "text/html", "UTF-8", "");

        // The stored answer is highlighted again when a question is shown.
        if (tempQuestion.getUserAnswer().equals("A")) {
            btnOpt1.setBackgroundColor(Color.argb(100, 100, 100, 100));
        }

        if (tempQuestion.getUserAnswer().equals("B")) {
            btnOpt2.setBackgroundColor(Color.argb(100, 100, 100, 100));
        }

        if (tempQuestion.getUserAnswer().equals("C")) {
            btnOpt3.setBackgroundColor(Color.argb(100, 100, 100, 100));
        }

        if (tempQuestion.getUserAnswer().equals("D")) {
            btnOpt4.setBackgroundColor(Color.argb(100, 100, 100, 100));
        }

        if (tempQuestion.getMarked().equals("Y")) {
            btnMark.setImageResource(R.drawable.marked);
        } else {
            btnMark.setImageResource(R.drawable.mark);
        }

        // The numbering strip is rebuilt on every call; counter + sectionStartIndex passes the
        // test-wide number, and scrolling to counter - 4 keeps the current number in view, for
        // example position 6 for question 10.
        rvPaging.setHasFixedSize(true);
        rvPaging.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        pagingAdapter = new RowNumberingAdapter(getBaseContext(), this, questionAnswerList, counter + sectionStartIndex);
        rvPaging.setAdapter(pagingAdapter);
        pagingAdapter.notifyDataSetChanged();
        rvPaging.scrollToPosition(counter - 4);
    }

    //function to finish test
    public void finishTest() {
        // Cancels both timers, marks the test completed, then opens the result screen with the
        // test id, student id and isMatpo and closes this screen.
        myQuestionCountDownTimer.cancel();
        countDownTimer.cancel();
        test.markCompleted2();
        Intent i = new Intent(TestQuestionActivity.this, TestResultSubmeetPageActivity.class);
        i.putExtra("testId", testId);
        i.putExtra("studentId", student_id);
        i.putExtra("isMatpo", isMatpo);
        startActivity(i);
        finish();
    }

    //jump to selected question
    public void jumpQuestion(int id) {
        // id is the 0-based index within the current section; the target's limit is read before
        // the open question's time is saved.
        seconds = questionAnswerList.get(id).getQuestionTime();

        myQuestionCountDownTimer.cancel();
        questionAnswerList.get(counter - 1).setSeconds(solvedSeconds);
        questionAnswerList.get(counter - 1).updateTimeOnly();

        if (sectionList.get(currSection).getName().equals("Coding")) {
            questionAnswerList.get(counter - 1).setOption1(lang);
            questionAnswerList.get(counter - 1).setOption2(editor.getText());
            questionAnswerList.get(counter - 1).setOption3(editorInput.getText());
            questionAnswerList.get(counter - 1).setOption4(editorOutput.getText());
            questionAnswerList.get(counter - 1).setExplanation("" + tryes);
        }

        // counter is set to id + 1 to keep it 1-based; the timer choice then follows the same
        // three cases as Next.
        counter = id + 1;
        if (questionAnswerList.get(counter - 1).getSeconds() == 0) {
            mProgressBar.setProgress(0);
            myQuestionCountDownTimer = new MyQuestionCountDownTimer(1000 * seconds, 10);
            myQuestionCountDownTimer.start();
        } else if (questionAnswerList.get(counter - 1).getSeconds() < seconds) {
            mProgressBar.setProgress(questionAnswerList.get(counter - 1).getSeconds() * 1000);
            myQuestionCountDownTimer = new MyQuestionCountDownTimer(1000 * (seconds - questionAnswerList.get(counter - 1).getSeconds()), 10);
            myQuestionCountDownTimer.start();
        } else {
            mProgressBar.setProgress(questionAnswerList.get(counter - 1).getSeconds() * 1000);
            solvedSeconds = seconds;
        }
        setQuestion();
    }

    /**
     * Switches to section id, first blocking the section being left when isCurrentBlocked is true.
     */
    public void jumpSection(int id, boolean isCurrentBlocked) {
        if (isCurrentBlocked) {
            sectionList.get(currSection).setIsBlocked("Y");
        }

        seconds = questionAnswerList.get(0).getQuestionTime();

        myQuestionCountDownTimer.cancel();
        questionAnswerList.get(counter - 1).setSeconds(solvedSeconds);
        questionAnswerList.get(counter - 1).updateTimeOnly();

        // The main timer is cancelled because a new one is started for the target section's budget
        // below.
        countDownTimer.cancel();

        currSection = id;

        // With a section-wise timer a blocked or completed target is skipped: if it is the last
        // section, the first section in list order that is neither is chosen and the target is
        // marked completed; if none exists the test finishes; otherwise the next index is tried
        // recursively. For example, with three sections and section 1 blocked, jumping to 1 goes
        // on to 2.
        if (sectionWiseTimer) {
            if (sectionList.get(id).getIsBlocked().equals("Y") || sectionList.get(currSection).getIsCompleted().equals("Y")) {
                if (currSection + 1 == sectionList.size()) {
                    int tempId = 0;
                    for (Section se : sectionList) {
                        if (!se.getIsBlocked().equals("Y") && !se.getIsCompleted().equals("Y")) {
                            sectionList.get(currSection).setIsCompleted("Y");
                            currSection = tempId;
                            jumpSection(currSection, false);
                            return;
                        }
                        tempId++;
                    }
                    finishTest();
                    return;
                } else {
                    jumpSection(++currSection, false);
                    return;
                }
            }
        }

        // Reloads the target section's questions; a section with no questions would make get(0)
        // throw.
        questionAnswerList = questionAnswer.getTestQuestionsSectionWise(testId, sectionList.get(id).getName().toString());
        // The offset turns local numbers into test-wide ones: a first SrNo of 11 gives 10, so the
        // section's first question shows as 11.
        sectionStartIndex = questionAnswerList.get(0).getSrNo() - 1;

        rvSections.setHasFixedSize(true);
        rvSections.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        sectionPagingAdapter = new SectionNumberingAdapter(getBaseContext(), this, sectionList, currSection, sectionSufflingEnabled, sectionChangingSubmissionEnabled);
        rvSections.setAdapter(sectionPagingAdapter);
        sectionPagingAdapter.notifyDataSetChanged();
        rvSections.scrollToPosition(currSection);

        toolBarTimer.setVisibility(View.VISIBLE);
        mProgressBar.setVisibility(View.VISIBLE);
        seconds = questionAnswerList.get(0).getQuestionTime();

        int completedSections = 0;
        // The budget and both timers are set up as in onCreate, starting at the section's first
        // question.
        if (sectionWiseTimer) {
            timing = questionAnswer.getSectionTotalSeconds(testId, sectionList.get(currSection).getName().toString());
            completedSections = questionAnswer.getSectionCompletedSeconds(testId, sectionList.get(currSection).getName().toString());
        } else {
            timing = questionAnswer.getTestTotalSeconds(testId);
            completedSections = questionAnswer.getTestCompletedSeconds(testId);
        }

        mProgressBar.setProgress(0);
        mProgressBar.setMax(seconds * 1000);
        myQuestionCountDownTimer = new MyQuestionCountDownTimer(1000 * (seconds - questionAnswerList.get(0).getSeconds()), 10);
        myQuestionCountDownTimer.start();
        mProgressBar.setProgress(questionAnswerList.get(0).getSeconds() * 1000);

        timing -= completedSections;
        countDownTimer = new MyCountDownTimer(1000 * timing, 1000);
        countDownTimer.start();
        completedSeconds = 0;
        counter = 1;
        setQuestion();
    }

    //countdown timer for time limit of test
    public class MyCountDownTimer extends CountDownTimer {
        /**
         * Counts down the test or section budget with one tick per second; completedSeconds counts
         * those ticks.
         */
        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            completedSeconds++;
            // Splits the remaining time without zero padding, so 3,725,000 ms shows as 1:2:5.
            long seconds = millisUntilFinished / (1000);
            long minutes = seconds / 60;
            seconds = seconds % 60;
            long hours = minutes / 60;
            minutes = minutes % 60;
            toolBarTimer.setText(hours + ":" + minutes + ":" + seconds);
        }

        @Override
        public void onFinish() {
            // On time-out the choice depends on the flags: with shuffling and a section-wise timer
            // the last section hands over to the first section neither blocked nor completed, or
            // finishes the test if none is left, and an earlier section is marked completed and
            // followed by the next; shuffling without a section-wise timer finishes; without
            // shuffling the test finishes on the last section and otherwise moves to the next.
            if (sectionSufflingEnabled) {
                if (sectionWiseTimer) {
                    if (currSection + 1 == sectionList.size()) {
                        int tempId = 0;
                        boolean markedNextSection = false;
                        for (Section se : sectionList) {
                            if (!se.getIsBlocked().equals("Y") && !se.getIsCompleted().equals("Y")) {
                                sectionList.get(currSection).setIsCompleted("Y");
                                currSection = tempId;
                                jumpSection(currSection, false);
                                markedNextSection = true;
                                break;
                            }
                            tempId++;
                        }
                        if (markedNextSection) {
                        } else {
                            completedSeconds++;
                            toolBarTimer.setText("Time's up!");
                            // Time on the open question is saved before finishTest, which does not
                            // save it.
                            myQuestionCountDownTimer.cancel();
                            questionAnswerList.get(counter - 1).setSeconds(solvedSeconds);
                            questionAnswerList.get(counter - 1).updateTimeOnly();

                            countDownTimer.cancel();
                            finishTest();
                        }
                    } else {
                        sectionList.get(currSection).setIsCompleted("Y");
                        currSection++;
                        jumpSection(currSection, false);
                    }
                } else {
                    completedSeconds++;
                    toolBarTimer.setText("Time's up!");
                    myQuestionCountDownTimer.cancel();
                    questionAnswerList.get(counter - 1).setSeconds(solvedSeconds);
                    questionAnswerList.get(counter - 1).updateTimeOnly();

                    countDownTimer.cancel();
                    finishTest();
                }
            } else {
                if (currSection + 1 == sectionList.size()) {
                    completedSeconds++;
                    toolBarTimer.setText("Time's up!");
                    myQuestionCountDownTimer.cancel();
                    questionAnswerList.get(counter - 1).setSeconds(solvedSeconds);
                    questionAnswerList.get(counter - 1).updateTimeOnly();

                    countDownTimer.cancel();
                    finishTest();
                } else {
                    currSection++;
                    jumpSection(currSection, false);
                }
            }
        }
    }

    //countdown timer for each question timer limit
    public class MyQuestionCountDownTimer extends CountDownTimer {
        /**
         * Tracks the current question with 10 ms ticks; it is built with only the time left, while
         * the calculations use the full limit.
         */
        public MyQuestionCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            mProgressBar.setProgress(0);
            mProgressBar.setMax(1000 * seconds);
            // Elapsed seconds are the full limit minus the time left: a 60 s limit with 40000 ms
            // started, at 39990 ms left, gives (60000 - 39990) / 1000 = 20. It is stored on the
            // question in memory only; navigation persists it through updateTimeOnly.
            solvedSeconds = (int) (1000 * seconds - millisUntilFinished) / 1000;
            questionAnswerList.get(counter - 1).setSeconds(solvedSeconds);
            int currentProgress = 1000 * seconds - (int) millisUntilFinished;
            mProgressBar.setProgress(currentProgress);
        }

        @Override
        public void onFinish() {
            // When the limit runs out, solvedSeconds is pinned to the limit.
            solvedSeconds = seconds;
        }
    }

    //to handle back arrow of activity
    @Override
    public boolean onSupportNavigateUp() {
        // The toolbar up arrow asks for the same submit confirmation as the back key and returns
        // true to consume it.
        new AlertDialog.Builder(this)
                .setMessage("Are you sure you want to submit the test now?")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finishTest();
                        myQuestionCountDownTimer.cancel();
                        countDownTimer.cancel();
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // do nothing
                    }
                })
                .show();
        return true;
    }

    /**
     * Sends one coding attempt with question id, test id, student id, run count, language, and the
     * code, input and result encoded with Uri.encode; the response is not used.
     */
    public void updateCodingTry(TestQuestion question, int tries, String language, String code, String input, String result) {
        WebService service = new WebService(this.getBaseContext());
        service.params = new String[][]{{"id", question.getId() + ""}, {"test_id", question.getTestId() + ""}, {"student_id", student_id}, {"trys", tries + ""}, {"language", language}, {"code", Uri.encode(code)}, {"input", Uri.encode(input)}, {"result", Uri.encode(result)}};
        service.getString("addEntryCoding", new VolleyCallback() {
            @Override
            public void onSuccess(String result) {

            }
        });
    }

    // ordinal label for the given try number, starting at 0
    public String t(int no) {
        // Turns a 0-based run count into an ordinal label: 0 to 3 give 1st to 4th, and any other
        // value gives 5th.
        String tryName;
        if (no == 0) {
            tryName = "1st";
        } else if (no == 1) {
            tryName = "2nd";
        } else if (no == 2) {
            tryName = "3rd";
        } else if (no == 3) {
            tryName = "4th";
        } else {
            tryName = "5th";
        }
        return tryName;
    }

    /**
     * Reacts only to selections that follow a touch, so setSelection calls from setQuestion do not
     * replace restored code.
     */
    public class SpinnerInteractionListener implements AdapterView.OnItemSelectedListener, View.OnTouchListener {

        boolean userSelect = false;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Returning false lets the spinner still handle the touch and open its list.
            userSelect = true;
            return false;
        }

        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
            // The flag is cleared at once so only one selection is taken per touch; the editor
            // gets the starter program for the position, input and output are cleared, and lang
            // follows the choice.
            if (userSelect) {
                userSelect = false;
                if (i == 0) {
                    editor.setText(C_CODE);
                } else if (i == 1) {
                    editor.setText(CPP_CODE);
                } else if (i == 2) {
                    editor.setText(JAVA_CODE);
                } else if (i == 3) {
                    editor.setText(PY_CODE);
                }
                editorInput.setText("");
                editorOutput.setText("");
                lang = languages[i];
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {

        }
    }
}
