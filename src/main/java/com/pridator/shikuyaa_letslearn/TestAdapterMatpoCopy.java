/*
 * Lists tests in a RecyclerView. Each row shows a test's details and schedule, and an action
 * button whose text decides what a click does. For a time-bound test whose start is still ahead, a
 * CountDownTimer kept on the holder rewrites the button text every second. A click opens the
 * submit page, or opens one adapter-wide instructions popup. The popup's start path downloads the
 * questions, stores them locally, and compares the local count with the server's count before
 * opening the question screen. The clicked test is kept in a shared field that the popup and the
 * network callbacks read later, so the last row clicked is the one they act on.
 */
package com.pridator.shikuyaa_letslearn;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.CountDownTimer;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TestAdapterMatpoCopy extends RecyclerView.Adapter<TestAdapterMatpoCopy.MyViewHolderH> {
    /**
     * The test from the last button click; showPracticePopup, getQuestions and checkTestQuestion
     * read it instead of taking a parameter.
     */
    Test gTest;
    /**
     * Each holder constructor overwrites this, so it ends up pointing at the view of the newest
     * row created.
     */
    LinearLayout ll;
    Context context;
    Activity activity;
    UVModule uv;
    Button btnStartPractice;
    /**
     * Shared local-question helper, used to fetch a test's questions before the popup shows and to
     * count stored questions after a download.
     */
    TestQuestion questionAnswer;
    /**
     * The popup view and window below stay null until the first holder is built; a click always
     * comes from a built row, so they exist by the time showPracticePopup runs.
     */
    View customView1;
    LayoutInflater inflater1;
    PopupWindow popupWindow1;
    List<TestQuestion> questionAnswerList;
    private List<Test> testsList;

    /**
     * Placeholder until the constructor replaces it with the caller's id, which is sent with every
     * request and intent.
     */
    String student_id = "0";

    /**
     * Inner (non-static) class, so its constructor can reach the adapter's context and popup
     * fields.
     */
    public class MyViewHolderH extends RecyclerView.ViewHolder {
        public TextView tvTestName;
        public TextView tvTestTime;
        public TextView tvTestQuestionsCount;
        public TextView tvTestDescription;
        public TextView tvtestTimebound;
        public Button llSelectTest;
        /**
         * Null when no countdown is running; bind, recycle and detach all cancel it so a reused
         * holder does not keep writing a stale countdown onto a row that now shows another test.
         */
        CountDownTimer CombatRemainingTimer;

        public MyViewHolderH(View view) {
            super(view);
            tvTestName = view.findViewById(R.id.tv_test_name);
            tvTestTime = view.findViewById(R.id.tv_test_time);
            tvTestQuestionsCount = view.findViewById(R.id.tv_test_questions_count);
            tvtestTimebound = view.findViewById(R.id.tv_test_timebound);
            tvTestDescription = view.findViewById(R.id.tv_test_description);
            llSelectTest = view.findViewById(R.id.ll_select_test);

            // Only the first holder builds the adapter-wide inflater, popup view and popup window,
            // so the one showing is the one its buttons dismiss.
            ll = (LinearLayout) view.findViewById(R.id.ll_ss);
            if (popupWindow1 != null) return;
            // Uses the adapter's context from the constructor, not the row view's context.
            inflater1 = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            customView1 = inflater1.inflate(R.layout.popup_assignment,null);
            // Created non-focusable; showPracticePopup turns focus on just before showing it.
            popupWindow1 = new PopupWindow(customView1,ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT,false);

            // PopupWindow.setElevation exists only from API 21, hence the guard.
            if(Build.VERSION.SDK_INT>=21){
                popupWindow1.setElevation(5.0f);
            }

        }
    }


    /**
     * The list is kept by reference, so later changes to it need a notify call to reach the
     * screen. The activity is needed for startActivity, its window's decor view, and the progress
     * dialogs.
     */
    public TestAdapterMatpoCopy(Context context, Activity activity, List<Test> _testsList, String student_id) {
        this.testsList = _testsList;
        this.context = context;
        this.activity = activity;
        this.student_id = student_id;
        questionAnswer = new TestQuestion(this.context);
        uv = new UVModule(this.context);
    }

    @Override
    public MyViewHolderH onCreateViewHolder(final ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_tests, parent, false);

        return new MyViewHolderH(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolderH holder, int position) {
        // Final so the click listener below captures the test for this position.
        final Test test = testsList.get(position);
        holder.tvTestName.setText(test.getName());
        holder.tvTestTime.setText(String.valueOf(test.getTotalTime()));
        holder.tvTestQuestionsCount.setText(String.valueOf(test.getTotalQuestions()));
        holder.tvTestDescription.setText(test.getDescription());

        // A holder can come back from the pool with an old timer, which must stop before this row
        // gets new text.
        if(holder.CombatRemainingTimer != null)
        {
            holder.CombatRemainingTimer.cancel();
            holder.CombatRemainingTimer = null;
        }
        // Resets the default text, because a reused holder may still show countdown or submit
        // text.
        holder.llSelectTest.setText("Open Test Instructions");

        if(test.getIsTimeBound().equals("Y")){


            String startDateTime = test.getStartTime();
            // Expects a "yyyy-MM-ddTHH:mm:ss" shape: the day, month and year are cut by fixed
            // offsets, and the time starts at index 11. A shorter string throws here.
            String startDate = startDateTime.substring(8,10) +"/"+ getMonth(startDateTime.substring(5,7)) +"/"+ startDateTime.substring(0,4);
            String startTime = getTime(startDateTime.substring(11));

            String disableDateTime = test.getDisableTime();
            String disableDate = disableDateTime.substring(8,10) +"/"+ getMonth(disableDateTime.substring(5,7)) +"/"+ disableDateTime.substring(0,4);
            String disableTime = getTime(disableDateTime.substring(11));

            // If the test starts and ends on the same day, the range shows the end as a time only;
            // otherwise the end date goes in front of it.
            if (!startDate.equals(disableDate))
            {
                disableTime = disableDate+" "+disableTime;
            }

            holder.tvtestTimebound.setText(startDate+" "+startTime+" - "+disableTime);

            // Stays 0 if parsing fails, which makes diff negative, so no countdown is started.
            long startDate_f = 0;
            try {
                String StartDateTime = test.getStartTime();
                // The 'T' is swapped for a space to match the pattern; SimpleDateFormat parses in
                // the device's default time zone.
                StartDateTime = StartDateTime.replace("T"," ");
                startDate_f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(StartDateTime).getTime();
            }
            catch (Exception ignored){}

            long curDate = System.currentTimeMillis();

            // Milliseconds until the start, e.g. 3,725,000 gives 3725 s in onTick, then sec 5,
            // mins 2, hours 1 and the text "Test Start In (01:02:05)".
            final long diff = startDate_f - curDate;

            // Count down on the button until the scheduled start time
            if (diff > 0)
            {
                if(holder.CombatRemainingTimer != null)
                {
                    holder.CombatRemainingTimer.cancel();
                }
                // Ticks every 1000 ms for the remaining diff, then onFinish restores the default
                // text so the click path opens.
                holder.CombatRemainingTimer = new CountDownTimer(diff,1000) {
                    @Override
                    public void onTick(long l) {
                        long seconds = l / 1000;
                        long sec = seconds % 60;
                        long mins = seconds / 60 % 60;
                        // Hours are not wrapped at 24, so a start two days away shows 48 or more
                        // hours.
                        long hours = seconds / (60 * 60);
                        String message = "Test Start In (" + twoDigit(hours) + ":" + twoDigit(mins) + ":" + twoDigit(sec) + ")";
                        holder.llSelectTest.setText(message);
                    }

                    @Override
                    public void onFinish() {
                        holder.llSelectTest.setText("Open Test Instructions");
                    }
                }.start();
            }

        }
        else
        {
            holder.tvtestTimebound.setText("You can solve this test anytime");
        }

        if(test.getIsCompleted().equals("Y") || test.getIsTerminated().equals("Y"))
            holder.llSelectTest.setVisibility(View.VISIBLE);

        // Submit text replaces any countdown, and the timer is cancelled so a tick cannot
        // overwrite it.
        if(test.getIsUpdated().equals("N") && (test.getIsCompleted().equals("Y") || test.getIsTerminated().equals("Y"))) {
            if(holder.CombatRemainingTimer != null) {
                holder.CombatRemainingTimer.cancel();
            }
            holder.llSelectTest.setText("SUBMIT YOUR TEST");
        }

        holder.llSelectTest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The choice rests on the button's current text, so a click during the countdown
                // only shows a toast.
                if(holder.llSelectTest.getText().toString().startsWith("Test Start"))
                    uv.showToast("wait for start test");
                else
                {
                    // Must be set before showPracticePopup, which reads gTest.
                    gTest = test;
                    if(test.getIsUpdated().equals("N") && (test.getIsCompleted().equals("Y") || test.getIsTerminated().equals("Y")))
                    {
                        Intent intent = new Intent(activity, TestResultSubmeetPageActivity.class);
                        intent.putExtra("testId",test.getId());
                        intent.putExtra("studentId", student_id);
                        // Marks the launch as coming from this adapter; the question screen is
                        // started with the same extra after a fresh download.
                        intent.putExtra("isMatpo",true);
                        activity.startActivity(intent);
                    }
                    else
                        showPracticePopup();
                }
            }
        });

    }

    /**
     * DecimalFormat "00" pads to at least two digits and never truncates: 5 gives "05", 123 gives
     * "123".
     */
    public String twoDigit(long num) {
        return new DecimalFormat("00").format(num);
    }

    @Override
    public int getItemCount() {
        return testsList.size();
    }

    /**
     * Runs when a holder goes to the pool; the field is not nulled here, and the next bind cancels
     * and clears it.
     */
    @Override
    public void onViewRecycled(MyViewHolderH holder) {
        super.onViewRecycled(holder);
        if (holder.CombatRemainingTimer != null) {
            holder.CombatRemainingTimer.cancel();
        }
    }

    /**
     * Only holders still attached are reached here; holders already in the pool had their timers
     * cancelled in onViewRecycled.
     */
    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            MyViewHolderH holder = (MyViewHolderH) recyclerView.getChildViewHolder(recyclerView.getChildAt(i));
            if (holder.CombatRemainingTimer != null) {
                holder.CombatRemainingTimer.cancel();
            }
        }
    }


    /**
     * Reuses the one shared popup view. Each call sets new listeners, which replace the old ones,
     * and fills the view from gTest.
     */
    public void showPracticePopup()
    {
        ImageButton ib_close =  customView1.findViewById(R.id.ib_close);
        TextView tv_instructions = customView1.findViewById(R.id.tv_instructions);
        btnStartPractice = customView1.findViewById(R.id.btn_start_practice);

        questionAnswer.getTestQuestions(gTest.getId());


        // Any value other than "N" counts as started and offers Resume.
        if (!gTest.getIsStarted().equals("N"))
        {
            btnStartPractice.setText("Resume Test");
        }
        else
        {
            btnStartPractice.setText("Start Test");
        }


        tv_instructions.setText(gTest.getInstruction().toString());

        btnStartPractice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Branches on the text set above. Start downloads fresh questions; Resume marks
                // the test resumed and opens the question screen without downloading.
                if (btnStartPractice.getText().equals("Start Test"))
                getQuestions();
                else {
                    gTest.markResumed();
                    Intent intent = new Intent(activity, TestQuestionActivity.class);
                    intent.putExtra("testId",gTest.getId());
                    intent.putExtra("studentId", student_id);
                    activity.startActivity(intent);
                    popupWindow1.dismiss();
                }
            }
        });


        ib_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow1.dismiss();
            }
        });
        // Outside touches do not close the popup, and focus lets it take input; it fills the
        // activity's decor view.
        popupWindow1.setOutsideTouchable(false);
        popupWindow1.setFocusable(true);
        popupWindow1.showAtLocation(activity.getWindow().getDecorView(), Gravity.FILL, 0,0);
    }


    /**
     * Shows a non-cancelable progress dialog while the question request runs; every branch below
     * that handles a response closes it.
     */
    public void getQuestions()
    {

        final ProgressDialog dialog = new ProgressDialog(activity);
        dialog.setCancelable(false);
        dialog.setMessage("Preparing Test For You");
        dialog.setTitle("Please Wait...");
        dialog.show();

        WebService service = new WebService(context);
        service.params = new String[][] {{"test_id",""+gTest.getId()},{"student_id",student_id}};
        service.getString("getTestQuestionsNew", new VolleyCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    // Only a response that begins as a JSON array of objects counts as success;
                    // any other text, including "[]", is shown to the user as it is.
                    if(result.startsWith("[{")){
                        try {
                            JSONArray array = new JSONArray(result);
                            TestQuestion testQuestion = new TestQuestion(context);
                            // Stored questions for this test are deleted first, so a second start
                            // replaces rows instead of adding duplicates.
                            testQuestion.deleteData(gTest.getId());

                            for(int j = 0; j < array.length(); j++){
                                JSONObject object = (JSONObject) array.get(j);
                                // Both "Y"/"N" flags are "Y" only when USER_ANSWER is neither
                                // empty nor a single space, e.g. "B" gives "Y". A missing key
                                // throws JSONException and takes the catch path below.
                                TestQuestion ct = new TestQuestion(context,
                                        object.getInt("QUESTION_ID"),
                                        object.getInt("TEST_ID"),
                                        object.getString("DIRECTION"),
                                        object.getString("DESCRIPTION"),
                                        object.getString("QUESTION"),
                                        object.getString("QUESTION_ATTACHMENT"),
                                        object.getString("OPTION1"),
                                        object.getString("OPTION1_ATTACHMENT"),
                                        object.getString("OPTION2"),
                                        object.getString("OPTION2_ATTACHMENT"),
                                        object.getString("OPTION3"),
                                        object.getString("OPTION3_ATTACHMENT"),
                                        object.getString("OPTION4"),
                                        object.getString("OPTION4_ATTACHMENT"),
                                        object.getString("ANSWER"),
                                        object.getString("EXPLANATION"),
                                        (object.getString("USER_ANSWER").equals("") || object.getString("USER_ANSWER").equals(" ")) ? "N":"Y",
                                        object.getString("USER_ANSWER"),
                                        object.getInt("SECONDS"),
                                        object.getInt("QUESTION_TIME"),
                                        (object.getString("USER_ANSWER").equals("") || object.getString("USER_ANSWER").equals(" ")) ? "N":"Y",
                                        object.getInt("PART_ID"),
                                        object.getString("PART_NAME"),
                                        "N",
                                        object.getInt("SR_NO"),
                                        object.getInt("CHAPTER_ID")
                                );
                                ct.addDirectTestQuestion();
                            }

                            if(dialog.isShowing())
                                dialog.dismiss();

                            // Runs only after every row is stored, so the count check sees the
                            // whole download.
                            checkTestQuestion();
                        }
                        catch (Exception e){
                            if(dialog.isShowing())
                                dialog.dismiss();

                            uv.showToast(e.toString());
                        }
                    }else{
                        uv.showToast(result);
                        if(dialog.isShowing())
                            dialog.dismiss();
                    }
                }
                catch (Exception ignored){}
            }
        });
    }

    /**
     * Asks the server how many questions this student's test has. Note the camelCase parameter
     * keys, unlike the keys in getQuestions.
     */
    public void checkTestQuestion()
    {
        final ProgressDialog dialog = new ProgressDialog(activity);
        dialog.setCancelable(false);
        dialog.setMessage("Checking test questions");
        dialog.setTitle("Please Wait...");
        dialog.show();

        WebService service = new WebService(context);
        service.params = new String[][] {{"testId",gTest.getId()+""},{"studentId",student_id}};
        service.getString("getMyQuestionCount", new VolleyCallback() {
            @Override
            public void onSuccess(String result) {

                if(dialog.isShowing())
                    dialog.dismiss();

                if (result.startsWith("OK"))
                {
                    // Reads everything after the first three characters as the count, e.g. "OK,25"
                    // gives 25.
                    int testQuestion = Integer.parseInt(result.substring(3));
                    int testQuestionLocal = questionAnswer.getTestQuestionCount(gTest.getId());
                    // The question screen opens only when the local stored count equals the
                    // server's count; otherwise the user is told to retry.
                    if(testQuestionLocal == testQuestion)
                    {
                        // The test is marked started and the popup closed before the question
                        // screen launches.
                        gTest.markStarted();
                        popupWindow1.dismiss();

                        Intent intent = new Intent(activity, TestQuestionActivity.class);
                        intent.putExtra("testId",gTest.getId());
                        intent.putExtra("studentId", student_id);
                        intent.putExtra("isMatpo",true);
                        activity.startActivity(intent);
                    }
                    else
                    {
                        uv.showToastLong("All questions from your test are unable to load.\nPlease recheck your internet connection and restart the test.");
                    }
                }
                else
                {
                    uv.showToastLong("unable to get question count");
                }

            }
        });

    }

    /**
     * Maps a two-digit month to its short name; any other input, such as "1" without the leading
     * zero, gives "".
     */
    public String getMonth(String month)
    {
        String m = "";
        switch (month)
        {
            case "01":
                m = "Jan";
                break;
            case "02":
                m = "Feb";
                break;
            case "03":
                m = "Mar";
                break;
            case "04":
                m = "Apr";
                break;
            case "05":
                m = "May";
                break;
            case "06":
                m = "Jun";
                break;
            case "07":
                m = "Jul";
                break;
            case "08":
                m = "Aug";
                break;
            case "09":
                m = "Sep";
                break;
            case "10":
                m = "Oct";
                break;
            case "11":
                m = "Nov";
                break;
            case "12":
                m = "Dec";
                break;
        }
        return m;
    }

    /**
     * Converts a 24-hour "HH:mm..." string to 12-hour form and drops the seconds. "00:30:00" gives
     * "12:30 AM", "09:15" keeps its zero as "09:15 AM", "12:05" gives "12:05 PM", and "14:05:00"
     * gives "2:05 PM". Input with no colon, or a non-numeric hour, returns "".
     */
    public String getTime(String time)
    {
        String t = "";
        try {
            String[] arr = time.split(":");
            if (Integer.parseInt(arr[0])<12)
            {
                t = (Integer.parseInt(arr[0])==0 ? "12" : arr[0])+":"+arr[1]+" AM";
            }
            else if(Integer.parseInt(arr[0])==12)
            {
                t = arr[0]+":"+arr[1]+" PM";
            }
            else
            {
                t = (Integer.parseInt(arr[0])-12)+":"+arr[1]+" PM";
            }
        }
        catch (Exception e) {
            return "";
        }
        return t;
    }


}
