/*
 * Shows a list of tests as RecyclerView rows and turns each row's flags into a button label, a
 * status text and icon, and for time-bound tests a live countdown. A click on a row's button
 * branches on the button's current text, so the label set during binding is the row's state.
 * Clicking stores the chosen test in gTest, which showPracticePopup and getQuestions read later.
 * Starting a test follows this path: the practice popup, then a web request for the questions,
 * then storing them locally, then a count check, then TestQuestionActivity. Both popups are built
 * once and shared by every row.
 */
package com.pridator.shikuyaa_letslearn;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.CountDownTimer;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TestAdapterMatpo extends RecyclerView.Adapter<TestAdapterMatpo.MyViewHolderH> {

    /**
     * Backing list for the rows; getItemCount and onBindViewHolder read it directly, so its size
     * and order set the rows.
     */
    private List<Test> testsList;
    Context context;
    Activity activity;
    LayoutInflater inflater1; //inflater-> its use to get the layout view
    View customView1; //View class represent abstraction layout of an app UI
    PopupWindow popupWindow1; //PopupWindow class... to get view from other layout xml like a popup window
    LinearLayout ll;
    /**
     * The test whose button was last clicked; showPracticePopup, getQuestions and
     * checkTestQuestion all act on this value, so it must be set before they run.
     */
    Test gTest;
    Button btnStartPractice;
    TestQuestion questionAnswer;
    List<TestQuestion> questionAnswerList;
    UVModule uv;
    LayoutInflater inflater11;
    View customView11;
    PopupWindow popupWindow11;

    /**
     * Sent as the student parameter in web requests and intents, and hashed for the result page.
     */
    String student_id = "0";

    SharedPreferences pref;
    SharedPreferences.Editor editor;

    String startTestInfo = "how to start information is bla bla bla";
    String viewResultInfo = "result information is bla bla bla";

    /**
     * Holds one row's views plus that row's countdown timer, which must be cancelled before the
     * row is bound again.
     */
    public class MyViewHolderH extends RecyclerView.ViewHolder {
        public TextView tvTestName;
        public TextView disableTime;
        public TextView tvStatus;



        ImageView ivStatus;
        public Button llSelectTest;
        /**
         * At most one live timer per holder; it is cancelled in every binding branch and in
         * onViewRecycled, so a reused row never shows another test's countdown.
         */
        CountDownTimer CombatRemainingTimer;
        /**
         * Saved on creation so binding can restore it after a row was given the disabled
         * background.
         */
        Drawable defaultBackground;

        public MyViewHolderH(View itemView) {
            super(itemView);
            tvTestName = itemView.findViewById(R.id.tv_test_name);
            disableTime = itemView.findViewById(R.id.disableTime);
            tvStatus = itemView.findViewById(R.id.tvstatus);
            ivStatus = itemView.findViewById(R.id.ivStatus);
            llSelectTest = itemView.findViewById(R.id.ll_select_test);
            // This adapter-level field is overwritten by each new holder, so it points at the most
            // recently created row's layout.
            ll = (LinearLayout) itemView.findViewById(R.id.ll_ss);
            defaultBackground = llSelectTest.getBackground();

            // The popups are created only by the first holder and then reused by every row;
            // context must already be set, which the constructor does before any holder exists.
            if (popupWindow1 == null) {
                inflater1 = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                customView1 = inflater1.inflate(R.layout.popup_assignment, null);
                popupWindow1 = new PopupWindow(customView1, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, false);
                if(Build.VERSION.SDK_INT>=21) {
                    popupWindow1.setElevation(5.0f);
                }

                inflater11 = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                customView11 = inflater11.inflate(R.layout.popup_matpo_into, null);
                popupWindow11 = new PopupWindow(customView11, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, false);
                if(Build.VERSION.SDK_INT>=21) {
                    popupWindow11.setElevation(5.0f);
                }
            }

            // Reassigned for every holder, but always to the same preferences file and an editor
            // on it.
            pref = context.getSharedPreferences("MatpoSharedPref", Context.MODE_PRIVATE);
            editor = pref.edit();
        }
    }

    /**
     * Keeps the list, context, activity and student id that binding and the click flow use later.
     */
    public TestAdapterMatpo(Context context, Activity activity, List<Test> testsList, String student_id) {
        this.testsList = testsList;
        this.context = context;
        this.activity = activity;
        this.student_id = student_id;
        // Local question store used for counting a test's questions after download.
        questionAnswer = new TestQuestion(context);
        uv = new UVModule(context);
    }

    @Override
    public MyViewHolderH onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_tests_new, parent, false);
        return new MyViewHolderH(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolderH holder, int position) {
        // Binding resets the label, background, status and icon for this test, because a recycled
        // row may still hold another test's values.
        final Test test = testsList.get(position);
        holder.tvTestName.setText(test.getName());
        // Undoes the disabled background that the result-wait case may have set on this view
        // earlier.
        holder.llSelectTest.setBackgroundDrawable(holder.defaultBackground);

        final int sdkVersion = Build.VERSION.SDK_INT;

        String tdTime = test.getDisableTime();
        // Expects a value shaped like yyyy-MM-ddTHH:mm:ss: characters 8-10 are the day, 5-7 the
        // month and 0-4 the year, giving day/Mon/year; a shorter string throws here, since nothing
        // catches it.
        final String disTime = tdTime.substring(8, 10) + "/" + getMonth(tdTime.substring(5, 7)) + "/" + tdTime.substring(0, 4);
        // The part from index 11 on is the clock time, e.g. "14:30:00" becomes "2:30 PM" through
        // getTime.
        final String tdtimeData = getTime(tdTime.substring(11));

        // Stays 0 if the start time can't be parsed, which makes the countdown check below
        // negative, so no timer starts.
        long endTime = 0;

        try {
            String startDate = test.getStartTime();
            SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // The format expects a space between date and time, so the ISO-style T separator is
            // replaced first.
            String dateString = startDate.replace("T", " ");
            Date date = dateFormatter.parse(dateString);
            endTime = date.getTime();
        } catch (Exception ec) {

        }

        // The branches are tried in order and the first match wins: a finished or terminated test
        // that is not yet updated asks for submission ahead of the result view.
        if (test.getIsUpdated().equals("N") && ((test.getIsCompleted().equals("Y")) || (test.getIsTerminated().equals("Y")))) {
            if(holder.CombatRemainingTimer != null)
            {
                holder.CombatRemainingTimer.cancel();
            }
            holder.llSelectTest.setText("SUBMIT YOUR TEST");
            holder.disableTime.setVisibility(View.GONE);
            holder.tvStatus.setText("Completed");
            if (sdkVersion < 16) {
                holder.ivStatus.setImageResource(R.drawable.ic_completed);
            } else {
                holder.ivStatus.setImageResource(R.drawable.ic_completed);
            }
        } else if (test.getIsStarted().equals("Y") && ((test.getIsCompleted().equals("Y")) || (test.getIsTerminated().equals("Y")))) {
            // Reached by a started test that is completed or terminated and was not caught by the
            // submit case.
            if(holder.CombatRemainingTimer != null) {
                holder.CombatRemainingTimer.cancel();
            }
            holder.llSelectTest.setText("VIEW RESULT");
            holder.disableTime.setVisibility(View.VISIBLE);
            try {
                String rs_date_time = test.getResultSharingTime();
                Date date1;
                SimpleDateFormat dateV1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Calendar rsdate = Calendar.getInstance();
                try {
                    rsdate.setTime(dateV1.parse(rs_date_time.replace("T", " ")));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                SimpleDateFormat destDf = new SimpleDateFormat("dd-MMM-yyyy hh:mm a");
                rs_date_time = destDf.format(rsdate.getTime());
                holder.disableTime.setText("Result Display Time\n" + rs_date_time);
                // Formatting and parsing again drops the milliseconds; if the earlier parse
                // failed, rsdate is still the current time, so difference is at most zero and the
                // plain label stays.
                date1 = dateV1.parse(dateV1.format(rsdate.getTime()));
                long difference = date1.getTime() - System.currentTimeMillis();
                // While the result time is still ahead, the label gets surrounding spaces; the
                // click handler tests for that padded text to show a wait message instead of
                // opening results.
                if (difference > 0) {
                    holder.llSelectTest.setText(" VIEW RESULT ");
                    holder.llSelectTest.setBackgroundResource(R.drawable.button_new_dis);
                }
            } catch (Exception e) {
                // Any failure here, such as a null result time, hides the time line rather than
                // showing a partial value.
                holder.disableTime.setVisibility(View.GONE);
            }
            holder.tvStatus.setText("Completed");
            if (sdkVersion < 16) {
                holder.ivStatus.setImageResource(R.drawable.ic_completed);
            } else {
                holder.ivStatus.setImageResource(R.drawable.ic_completed);
            }
        } else if (test.getIsActive().equals("N") && test.getIsStarted().equals("N")) {
            // An inactive test that was never started counts as missed.
            if(holder.CombatRemainingTimer != null)
            {
                holder.CombatRemainingTimer.cancel();
            }
            holder.llSelectTest.setText("MISSED TEST");
            holder.disableTime.setVisibility(View.VISIBLE);
            holder.disableTime.setText("Test Disable Time\n" + disTime + " " + tdtimeData);
            holder.tvStatus.setText("Missed");
            if (sdkVersion < 16) {
                holder.ivStatus.setImageResource(R.drawable.ic_missed);
            } else {
                holder.ivStatus.setImageResource(R.drawable.ic_missed);
            }
        } else {
            // Everything else, such as an active test that has not been finished, is open to
            // start.
            if(holder.CombatRemainingTimer != null)
            {
                holder.CombatRemainingTimer.cancel();
            }
            holder.llSelectTest.setText("START TEST");
            holder.disableTime.setText("Test Disable Time\n" + disTime + " " + tdtimeData);
            holder.tvStatus.setText("Started");
            holder.disableTime.setVisibility(View.VISIBLE);
            if (sdkVersion < 16) {
                holder.ivStatus.setImageResource(R.drawable.ic_started);
            } else {
                holder.ivStatus.setImageResource(R.drawable.ic_started);
            }
        }

        // A countdown is set up only for time-bound tests whose start lies in the future and that
        // are neither completed nor terminated; it overrides the labels set above, including a
        // missed row's.
        if (test.getIsTimeBound().equals("Y")) {
            long mills = endTime - System.currentTimeMillis();
            if (mills > 0) {
                if (test.getIsCompleted().equals("N") && test.getIsTerminated().equals("N")) {
                    if(holder.CombatRemainingTimer != null)
                    {
                        holder.CombatRemainingTimer.cancel();
                    }
                    // Ticks each second; e.g. 3,725,000 ms left gives 3725 s, which is 1 h, 2 min
                    // and 5 s, shown as "01:02:05". Hours are not wrapped at 24, so 90,000 s shows
                    // "25:00:00".
                    holder.CombatRemainingTimer = new CountDownTimer(mills, 1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            long seconds = millisUntilFinished / 1000;
                            long diffSeconds = seconds % 60;
                            long diffMinutes = seconds / 60 % 60;
                            long diffHours = seconds / (60 * 60);

                            holder.llSelectTest.setText(twoDigit(diffHours) + ":" + twoDigit(diffMinutes) + ":" + twoDigit(diffSeconds));
                            holder.tvStatus.setText("Scheduled");
                            // The disable-time line is hidden while counting and shown again by
                            // onFinish.
                            holder.disableTime.setVisibility(View.GONE);
                            if (sdkVersion < 16) {
                                holder.ivStatus.setImageResource(R.drawable.ic_clocked);
                            } else {
                                holder.ivStatus.setImageResource(R.drawable.ic_clocked);
                            }
                        }

                        @Override
                        public void onFinish() {
                            // On expiry the row switches to the same startable state as the last
                            // binding branch, so a click now opens the practice popup.
                            holder.llSelectTest.setText("START TEST");
                            holder.tvStatus.setText("Started");
                            holder.disableTime.setVisibility(View.VISIBLE);
                            if (sdkVersion < 16) {
                                holder.ivStatus.setImageResource(R.drawable.ic_started);
                            } else {
                                holder.ivStatus.setImageResource(R.drawable.ic_started);
                            }
                        }
                    }.start();
                }
            }
        }

        // The handler closes over this test and holder, so it reads the label at click time, which
        // the timer may have changed since binding.
        holder.llSelectTest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set first so the popup and question download that may follow act on this row's
                // test.
                gTest = test;
                // Opens the submission screen with the test id, the student id and the flag flag
                // marking this flow.
                if (holder.llSelectTest.getText().toString().startsWith("SUBMIT YOUR TEST")) {
                    if (DashboardActivityMatpo.isDashboardActivityMatpoRunning)
                        DashboardActivityMatpo.addLog("Submit Test Button Clicked." + " Test Name-" + gTest.getName());

                    Intent intent = new Intent(activity, TestResultSubmeetPageActivity.class);
                    intent.putExtra("testId", test.getId());
                    intent.putExtra("studentId", student_id);
                    intent.putExtra("isMatpo", true);
                    activity.startActivity(intent);

                } else if (holder.llSelectTest.getText().toString().startsWith(" VIEW RESULT ")) {
                    // The padded label means the result time is still ahead; the toast repeats the
                    // time text shown on the row.
                    uv.showToastLong("Please wait,\n" + holder.disableTime.getText());
                } else if (holder.llSelectTest.getText().toString().startsWith("VIEW RESULT")) {
                    // The result page is addressed by the uppercase MD5 hex of the student id plus
                    // the test id.
                    studentMd = getMd5(student_id + "").toUpperCase();
                    Intent intent = new Intent(activity, MatpoResultActivity.class);
                    intent.putExtra("link", "http://results.example/studentReport/" + studentMd + "?tId=" + test.getId());
                    activity.startActivity(intent);
                } else if (holder.llSelectTest.getText().toString().startsWith("MISSED TEST")) {
                    uv.showToast("Test is Disabled . You cant not Start This Test Now");
                }

                else if(holder.llSelectTest.getText().toString().startsWith("START TEST")){
                    // Opens the instructions popup for gTest, from which the test is started or
                    // resumed.
                    showPracticePopup();
                }
                else {
                    // Reached by countdown labels such as "01:02:05", since none of the prefixes
                    // above match them.
                    uv.showToast("Wait for start test.");
                }
            }
        });
    }
    /**
     * Holds the last hashed student id built for a result link.
     */
    String studentMd;

    /**
     * Fills the shared intro popup from entry 1 (true) or 2 (false) of the dashboard's text and
     * video lists, so both lists need at least three entries or get throws.
     */
    public void showIntroVideo(final boolean which)
    {
        TextView tvIntro = customView11.findViewById(R.id.tvIntro);
        TextView tvIntro1 = customView11.findViewById(R.id.tvIntro1);
        Button btnStart = customView11.findViewById(R.id.btnStart);

        if(which)
        {
            tvIntro.setText(""+DashboardActivityMatpo.textList.get(1));
            tvIntro1.setText("Wait a moment!");
        }
        else
        {
            tvIntro.setText(""+DashboardActivityMatpo.textList.get(2));
            tvIntro1.setText("Knock Knock!");
        }

        // Each call replaces the earlier click listener, so the button always plays the video
        // matching the latest call.
        btnStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, PopupVideoActivity.class);
                if(which)
                {
                    intent.putExtra("key", ""+DashboardActivityMatpo.videoList.get(1));
                }
                else {
                    intent.putExtra("key", ""+DashboardActivityMatpo.videoList.get(2));
                }
                activity.startActivity(intent);
                popupWindow11.dismiss();
            }
        });

        popupWindow11.setOutsideTouchable(false);
        popupWindow11.setFocusable(true);
        // Shown over the whole window, anchored on the activity's decor view, and focusable so it
        // takes input until dismissed.
        popupWindow11.showAtLocation(activity.getWindow().getDecorView(), Gravity.FILL, 0, 0);
    }

    /**
     * Pads to at least two digits: 7 gives "07", while 123 stays "123".
     */
    public String twoDigit(long val) {
        DecimalFormat formatter = new DecimalFormat("00");
        return formatter.format(val);
    }

    @Override
    public int getItemCount() {
        return testsList.size();
    }

    /**
     * Cancelling here stops a running timer from writing into this view after it is reused for a
     * different test.
     */
    @Override
    public void onViewRecycled(MyViewHolderH holder) {
        super.onViewRecycled(holder);
        if (holder.CombatRemainingTimer != null) {
            holder.CombatRemainingTimer.cancel();
        }
    }

    /**
     * Reuses the single practice popup, so texts and listeners are set again for gTest on every
     * call.
     */
    public void showPracticePopup() {
        ImageButton btnClose = (ImageButton) customView1.findViewById(R.id.ib_close);
        TextView tvInstructions = (TextView) customView1.findViewById(R.id.tv_instructions);
        btnStartPractice = (Button) customView1.findViewById(R.id.btn_start_practice);

        questionAnswer.getTestQuestions(gTest.getId());

        // Any started value other than "N" means the test was begun before, so the button offers
        // to resume.
        if (!gTest.getIsStarted().equals("N"))
            btnStartPractice.setText("Resume Test");
        else
            btnStartPractice.setText("Start Test");

        tvInstructions.setText(gTest.getInstruction().toString());

        btnStartPractice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button text chosen above decides the action: a fresh start downloads
                // questions, while a resume opens the question screen straight away.
                if (btnStartPractice.getText().equals("Start Test")) {
                    getQuestions();
                } else {
                    // Records the resume on the test before opening the question screen.
                    gTest.markResumed();
                    Intent intent = new Intent(activity, TestQuestionActivity.class);
                    intent.putExtra("testId", gTest.getId());
                    intent.putExtra("testName", gTest.getId()+"-"+gTest.getName());
                    intent.putExtra("studentId", student_id);
                    intent.putExtra("isMatpo", true);
                    activity.startActivity(intent);
                    popupWindow1.dismiss();
                }
            }
        });

        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow1.dismiss();
            }
        });
        popupWindow1.setOutsideTouchable(false);
        popupWindow1.setFocusable(true);
        popupWindow1.showAtLocation(activity.getWindow().getDecorView(), Gravity.FILL, 0, 0);
    }

    /**
     * Blocks the screen with a non-cancelable dialog while it downloads the questions, replaces
     * the local copy, and opens the test only when the stored count matches the test's total.
     */
    public void getQuestions() {
        final ProgressDialog pd1 = new ProgressDialog(activity);
        pd1.setCancelable(false);
        pd1.setMessage("Heavy system load at our end + Some Network Issues at your end Patience please!\n" +
                "Test Preparation may take upto 5 minutes.");
        pd1.setTitle("Oops, Couple Challenge!");
        pd1.show();

        WebService ws = new WebService(context);
        // Request parameters as name/value pairs: the test id and the student id.
        ws.params = new String[][] {{"test_id", gTest.getId()+""}, {"student_id", student_id}};

        ws.getString("getTestQuestionsNewSP", new VolleyCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    // Any reply not starting like a JSON array of objects, an empty "[]" included,
                    // is treated as a server message and shown as a toast.
                    if(!result.startsWith("[{")) {
                        uv.showToast(result);
                        if (pd1.isShowing())
                            pd1.dismiss();
                        return;
                    }

                    try {
                        JSONArray jsonArray = new JSONArray(result);
                        // Old local questions for this test are removed first, so a retry replaces
                        // them instead of adding duplicates.
                        new TestQuestion(context).deleteData(gTest.getId());
                        TestQuestion testQuestion;
                        for(int i = 0; i < jsonArray.length(); i++) {
                            JSONObject object = (JSONObject) jsonArray.get(i);
                            // A USER_ANSWER that is empty or a single space counts as unanswered
                            // ("N"); any other value gives "Y", and that result fills both flag
                            // arguments.
                            testQuestion = new TestQuestion(context, object.getInt("QUESTION_ID"), object.getInt("TEST_ID"), object.getString("DIRECTION"), object.getString("DESCRIPTION"), object.getString("QUESTION"), object.getString("QUESTION_ATTACHMENT"),
                                    object.getString("OPTION1"), object.getString("OPTION1_ATTACHMENT"), object.getString("OPTION2"), object.getString("OPTION2_ATTACHMENT"), object.getString("OPTION3"), object.getString("OPTION3_ATTACHMENT"), object.getString("OPTION4"),
                                    object.getString("OPTION4_ATTACHMENT"), object.getString("ANSWER"), object.getString("EXPLANATION"), (object.getString("USER_ANSWER").equals("") || object.getString("USER_ANSWER").equals(" ")) ? "N" : "Y", object.getString("USER_ANSWER"), object.getInt("SECONDS"),
                                    object.getInt("QUESTION_TIME"),  (object.getString("USER_ANSWER").equals("") || object.getString("USER_ANSWER").equals(" ")) ? "N" : "Y", object.getInt("PART_ID"), object.getString("PART_NAME"), "N", object.getInt("SR_NO"), object.getInt("CHAPTER_ID"));
                            testQuestion.addDirectTestQuestion();
                        }

                        final int questionCount1 = gTest.getTotalQuestions();
                        final int questionCount2 = questionAnswer.getTestQuestionCount(gTest.getId());

                        // A mismatch with the test's total question count, for example 48 stored
                        // out of 50, keeps the popup open and shows the alert instead of starting.
                        if (questionCount2 == questionCount1) {
                            gTest.markStarted();
                            popupWindow1.dismiss();
                            Intent intent = new Intent(activity, TestQuestionActivity.class);
                            intent.putExtra("testId", gTest.getId());
                            intent.putExtra("testName", gTest.getId()+"-"+ gTest.getName());
                            intent.putExtra("studentId", student_id);
                            intent.putExtra("isMatpo", true);

                            // The progress dialog is dismissed before leaving so it doesn't stay
                            // over the activity's window.
                            if (pd1.isShowing())
                                pd1.dismiss();

                            activity.startActivity(intent);
                        } else {
                            if (pd1.isShowing())
                                pd1.dismiss();

                            new android.app.AlertDialog.Builder(activity).setTitle("All questions from your test are unable to load.").
                                    setMessage("Please recheck your internet connection and restart the test. Or Please Contact On \n +91 9000000000").
                                    setPositiveButton("OK", null).show();
                        }
                    } catch(Exception e) {
                        if (pd1.isShowing())
                            pd1.dismiss();
                        uv.showToast(e.toString());
                    }
                } catch (Exception er) {

                }
            }
        });
    }

    /**
     * Asks the server how many questions this student has and starts the test only if the local
     * count is equal.
     */
    public void checkTestQuestion() {
        final ProgressDialog progressDialog = new ProgressDialog(activity);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Checking test questions");
        progressDialog.setTitle("Please Wait...");
        progressDialog.show();
        WebService ws = new WebService(context);
        ws.params = new String[][]{{"testId", gTest.getId() + ""}, {"studentId", student_id}};
        ws.getString("getMyQuestionCount", new VolleyCallback() {
            public void onSuccess(String result) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                if (result.startsWith("OK")) {
                    // Skips "OK" and one separator character, so "OK:25" gives 25; a non-numeric
                    // rest throws NumberFormatException, which nothing catches here.
                    int studentQuestionCount = Integer.parseInt(result.substring(3));
                    int currentQuestionCount = questionAnswer.getTestQuestionCount(gTest.getId());
                    if (currentQuestionCount == studentQuestionCount) {
                        gTest.markStarted();
                        popupWindow1.dismiss();
                        Intent intent = new Intent(activity, TestQuestionActivity.class);
                        intent.putExtra("testId", gTest.getId());
                        intent.putExtra("testName", gTest.getId() + "-" + gTest.getName());
                        intent.putExtra("studentId", student_id);
                        intent.putExtra("isMatpo", true);
                        activity.startActivity(intent);
                    } else {
                        uv.showToastLong("All questions from your test are unable to load.\nPlease recheck your internet connection and restart the test.");
                    }
                } else {
                    uv.showToastLong("unable to get question count");
                }
            }
        });
    }

    /**
     * Maps a two-digit month to its short name, e.g. "03" gives "Mar"; any other input, such as
     * "3" or "13", gives "".
     */
    public String getMonth(String month) {
        String getMonth = "";

        switch (month) {
            case "01":
                getMonth = "Jan";
                break;

            case "02":
                getMonth = "Feb";
                break;

            case "03":
                getMonth = "Mar";
                break;

            case "04":
                getMonth = "Apr";
                break;

            case "05":
                getMonth = "May";
                break;

            case "06":
                getMonth = "Jun";
                break;

            case "07":
                getMonth = "Jul";
                break;

            case "08":
                getMonth = "Aug";
                break;

            case "09":
                getMonth = "Sep";
                break;

            case "10":
                getMonth = "Oct";
                break;

            case "11":
                getMonth = "Nov";
                break;

            case "12":
                getMonth = "Dec";
                break;
        }

        return getMonth;
    }

    /**
     * Turns 24-hour "HH:mm[:ss]" into 12-hour form: "14:30:00" gives "2:30 PM", "00:05" gives
     * "12:05 AM", "12:00" gives "12:00 PM", and "09:15" keeps its zero as "09:15 AM". Input that
     * fails to parse gives "".
     */
    public String getTime(String dateTime) {
        String getDate = "";
        try {
            String[] date = dateTime.split(":");
            if (Integer.parseInt(date[0]) < 12) {
                getDate = (Integer.parseInt(date[0]) == 0 ? "12" : date[0]) + ":" + date[1] + " AM";
            } else if (Integer.parseInt(date[0]) == 12) {
                getDate = date[0] + ":" + date[1] + " PM";
            } else {
                getDate = (Integer.parseInt(date[0]) - 12) + ":" + date[1] + " PM";
            }
        } catch (Exception e) {

        }
        return getDate;
    }

    /**
     * Returns lowercase 32-character MD5 hex; callers uppercase it themselves. A missing MD5
     * provider is rethrown unchecked.
     */
    public String getMd5(String s) {
        try {
            // Create MD5 Hash
            MessageDigest digest = java.security.MessageDigest
                    .getInstance("MD5");
            // getBytes uses the platform default charset, so the hash depends on it for non-ASCII
            // input.
            digest.update(s.getBytes());
            byte messageDigest[] = digest.digest();

            // Create Hex String
            BigInteger bigInt = new BigInteger(1, messageDigest);
            // BigInteger drops leading zero digits, so the loop below pads back to 32 characters.
            String hashtext = bigInt.toString(16);
            while (hashtext.length() < 32) {
                hashtext = "0" + hashtext;
            }
            return hashtext;
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Same lowercase MD5 hex built byte by byte, but returns "" instead of throwing if MD5 is
     * unavailable.
     */
    public static String md5(String s) {
        try {
            // Create MD5 Hash
            MessageDigest digest = java.security.MessageDigest.getInstance("MD5");
            digest.update(s.getBytes());
            byte messageDigest[] = digest.digest();

            // Create Hex String, two digits per byte
            StringBuilder hexString = new StringBuilder();
            for (byte aMessageDigest : messageDigest) {
                // Masking with 0xFF turns the signed byte into 0-255, so -1 gives "ff" and not a
                // long negative hex value.
                String h = Integer.toHexString(0xFF & aMessageDigest);
                while (h.length() < 2)
                    h = "0" + h;
                hexString.append(h);
            }
            return hexString.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }
}
