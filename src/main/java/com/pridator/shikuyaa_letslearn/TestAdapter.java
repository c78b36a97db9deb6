/*
 * Shows a list of tests as rows in a RecyclerView, each with a button that either opens the
 * result-submission screen or an instructions popup. From the popup, starting a test downloads its
 * questions through WebService, replaces the questions stored locally for that test, and opens
 * TestQuestionActivity only if the stored count matches the expected total. Resuming skips the
 * download and opens the question screen directly. The test last clicked is kept in gTest, and a
 * single shared popup view is reused. The popup handlers, download callbacks and count checks all
 * read these fields, so a row must be clicked before any of them run.
 */
package com.pridator.shikuyaa_letslearn;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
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
import android.widget.Toast;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TestAdapter extends RecyclerView.Adapter<TestAdapter.MyViewHolderH> {
    /**
     * The list passed to the constructor; rows read it by position, so its size is the item count.
     */
    private List<Test> testsList;
    LinearLayout ll;
    LayoutInflater inflater1;
    View customView1;
    PopupWindow popupWindow1;
    Context context;
    Button btnStartPractice;
    Activity activity;
    /**
     * Sent as the student id in every request and intent extra; the constructor overwrites the
     * default.
     */
    String student_id= "0";
    TestQuestion questionAnswer;
    UVModule uv;
    List<TestQuestion> questionAnswerList;

    /**
     * The test whose button was clicked last. showPracticePopup, getQuestions and
     * checkTestQuestion all act on it, so it must be set before any of them run.
     */
    Test gTest;

    /**
     * Holds the views of one row. The first holder also builds the adapter-wide popup.
     */
    public class MyViewHolderH extends RecyclerView.ViewHolder {
        public TextView tvTestName, tvTestTime, tvTestQuestionsCount, tvtestTimebound, tvTestDescription;;

        public Button llSelectTest;
        public CharSequence llSelectTestLabel;

        public MyViewHolderH(View view) {
            super(view);
            tvTestName = (TextView) view.findViewById(R.id.tv_test_name);
            tvTestTime = (TextView) view.findViewById(R.id.tv_test_time);
            tvTestQuestionsCount = (TextView) view.findViewById(R.id.tv_test_questions_count);
            tvtestTimebound = (TextView) view.findViewById(R.id.tv_test_timebound);
            tvTestDescription = (TextView) view.findViewById(R.id.tv_test_description);
            llSelectTest = (Button) view.findViewById(R.id.ll_select_test);
            // Saves the button's label from the layout so onBindViewHolder can restore it when a
            // recycled row no longer needs the submit label.
            llSelectTestLabel = llSelectTest.getText();
            // ll, customView1 and popupWindow1 are adapter-wide fields. Only the first holder
            // builds the popup, so the one showing is the one its buttons dismiss.
            ll = (LinearLayout) view.findViewById(R.id.ll_ss);
            if (popupWindow1 != null) return;

            // Uses the adapter's context rather than the row's, so the popup layout does not
            // depend on which row created it.
            inflater1 = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            customView1 = inflater1.inflate(R.layout.popup_assignment, null);

            // Created non-focusable here; showPracticePopup makes it focusable just before showing
            // it.
            popupWindow1 = new PopupWindow(
                    customView1,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    false
            );

            // Set an elevation value for popup window
            // Call requires API level 21
            if(Build.VERSION.SDK_INT>=21){
                popupWindow1.setElevation(5.0f);
            }
        }
    }

    /**
     * Stores the collaborators used by later clicks. questionAnswer is only used to query and
     * count stored questions, and uv is used to show toasts.
     */
    public TestAdapter(Context c,Activity a, List<Test> moviesList,String s) {
        this.testsList = moviesList;
        this.context=c;
        this.activity=a;
        this.student_id = s;
        questionAnswer =  new TestQuestion(context);
        uv = new UVModule(context);
    }

    @Override
    public MyViewHolderH onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.row_tests, parent, false);

        return new MyViewHolderH(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolderH holder, int position) {
       // The test is captured as final so the click listener below acts on this row's test even
       // after the holder is rebound.
       final Test test = testsList.get(position);
        holder.tvTestName.setText(test.getName());
        holder.tvTestTime.setText(String.valueOf(test.getTotalTime()));
        holder.tvTestQuestionsCount.setText(String.valueOf(test.getTotalQuestions()));
        holder.tvTestDescription.setText(test.getDescription());

        // For a time-bound test, the window is shown as start, then end with the first 12
        // characters of the start time removed wherever they occur. When both times share that
        // prefix, only the differing tail of the end time appears. The start time must have at
        // least 12 characters, or substring throws.
        if(test.getIsTimeBound().equals("Y")){
            holder.tvtestTimebound.setText(test.getStartTime() + " - " +
                    test.getDisableTime().replace(test.getStartTime().substring(0,12),""));
        } else{
            holder.tvtestTimebound.setText("You can solve this test anytime");
        }

        // A completed or terminated test makes the button visible.
        if(test.getIsCompleted().equals("Y") || test.getIsTerminated().equals("Y")){
            holder.llSelectTest.setVisibility(View.VISIBLE);
        }

        // Uses the same condition as the click handler: finished (completed or terminated) but not
        // yet updated means the results still need submitting, so the label changes to match.
        if(test.getIsUpdated().equals("N") && (test.getIsCompleted().equals("Y") || test.getIsTerminated().equals("Y"))){
            holder.llSelectTest.setText("SUBMIT YOUR TEST");
        } else {
            holder.llSelectTest.setText(holder.llSelectTestLabel);
        }

        // The branch is re-evaluated at click time from the captured test. It either opens the
        // submission screen or shows the practice popup.
        holder.llSelectTest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Publishes the clicked test to the adapter-wide field before showPracticePopup
                // reads it.
                gTest=test;
                if(test.getIsUpdated().equals("N") && (test.getIsCompleted().equals("Y") || test.getIsTerminated().equals("Y"))){
                    Intent intent;
                    intent = new Intent(activity, TestResultSubmeetPageActivity.class);
                    intent.putExtra("testId",test.getId());
                    intent.putExtra("studentId",student_id);
                    activity.startActivity(intent);

                } else{
                    showPracticePopup();
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return testsList.size();
    }

    /**
     * Fills the shared popup with gTest's instructions, sets the start or resume label, attaches
     * handlers and shows it over the whole activity window. Because the handlers are reattached on
     * every call, they always act on the current gTest.
     */
    public void showPracticePopup(){
        ImageButton btnClosePopup= (ImageButton) customView1.findViewById(R.id.ib_close);
        TextView tvInsdtructions = (TextView) customView1.findViewById(R.id.tv_instructions);
        btnStartPractice = (Button) customView1.findViewById(R.id.btn_start_practice);

        questionAnswer.getTestQuestions(gTest.getId());

        // Any value other than "N" counts as started, so the button offers to resume. The label
        // chosen here later decides the click branch.
        if(!gTest.getIsStarted().equals("N")) {
            btnStartPractice.setText("Resume Test");
        } else{
            btnStartPractice.setText("Start Test");
        }

        // Shows the test's instructions in the popup.
        tvInsdtructions.setText(gTest.getInstruction().toString());

        btnStartPractice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Chooses by the label set above. "Start Test" downloads the questions first,
                // while any other label resumes directly with the questions already stored on the
                // device.
                if (btnStartPractice.getText().equals("Start Test")) {
                    getQuestions();

                } else{
                    // Resuming sends no request; the question screen relies on questions stored by
                    // an earlier start.
                    gTest.markResumed();
                    Intent intent = new Intent(activity, TestQuestionActivity.class);
                    intent.putExtra("testId",gTest.getId());
                    intent.putExtra("studentId",student_id);
                    activity.startActivity(intent);
                    // Dismissed after startActivity so the popup does not stay over the next
                    // screen.
                    popupWindow1.dismiss();

                }
            }
        });

        btnClosePopup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow1.dismiss();
            }
        });

        // Finally, show the popup window filling the root layout
        popupWindow1.setOutsideTouchable(false);
        // Focusable lets the popup take touches and the back key. With outside touches off, only
        // the close button, back, or a successful start or resume dismisses it.
        popupWindow1.setFocusable(true);
        // Gravity.FILL makes the popup fill the activity's window.
        popupWindow1.showAtLocation(activity.getWindow().getDecorView(), Gravity.FILL, 0, 0);
    }

    /**
     * Requests gTest's questions from getTestQuestionsNewSP and stores each returned row locally.
     * It then opens the test only if the number stored for the test equals gTest's total question
     * count; otherwise it shows an alert.
     */
    public void getQuestions(){
        if (DashboardActivity1.DashboardActivity1IsRunning) {
            DashboardActivity1.addLog("Start Test Clicked test id- " + gTest.getId());
        }
        // The dialog cannot be cancelled, so each path of the callback below must dismiss it.
        final ProgressDialog dialog = new ProgressDialog(activity);
        dialog.setCancelable(false);
        dialog.setMessage("Preparing Test For You");
        dialog.setTitle("Please Wait...");
        dialog.show();

        final WebService webService = new WebService(context);
        String[][] params = new String[][]{
                {"test_id", "" + gTest.getId()},
                {"student_id",student_id}
        };
        webService.params=params;
        // The reply arrives in onSuccess. A reply that is not a JSON array of objects is shown as
        // a toast and stops the flow.
        webService.getString("getTestQuestionsNewSP", new VolleyCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    // A reply that does not start with "[{" is treated as a message, not data; an
                    // empty array "[]" also lands here.
                    if (!result.startsWith("[{")) {
                        uv.showToast(result);
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        return;
                    }
                    try {
                        JSONArray arr = new JSONArray(result);
                        TestQuestion testQuestion=new TestQuestion(context);
                        // Deletes the test's old questions before inserting, so a restarted
                        // download does not add duplicates to the count compared below.
                        testQuestion.deleteData(gTest.getId());
                        for (int i = 0; i < arr.length(); i++) {
                            JSONObject json_data = (JSONObject) arr.get(i);
                            // Each answer flag is "Y" unless USER_ANSWER is empty or a single
                            // space. For example, "B" gives "Y" for both flags, while " " gives
                            // "N". Marked always starts as "N".
                            testQuestion = new TestQuestion(context, json_data.getInt("QUESTION_ID"),
                                    json_data.getInt("TEST_ID"), json_data.getString("DIRECTION"),
                                    json_data.getString("DESCRIPTION"), json_data.getString("QUESTION"),
                                    json_data.getString("QUESTION_ATTACHMENT"), json_data.getString("OPTION1"),
                                    json_data.getString("OPTION1_ATTACHMENT"), json_data.getString("OPTION2"),
                                    json_data.getString("OPTION2_ATTACHMENT"), json_data.getString("OPTION3"),
                                    json_data.getString("OPTION3_ATTACHMENT"), json_data.getString("OPTION4"),
                                    json_data.getString("OPTION4_ATTACHMENT"), json_data.getString("ANSWER"),
                                    json_data.getString("EXPLANATION"),!(json_data.getString("USER_ANSWER").equals("")
                                    || json_data.getString("USER_ANSWER").equals(" "))?"Y":"N",json_data.getString("USER_ANSWER"),
                                    json_data.getInt("SECONDS"), json_data.getInt("QUESTION_TIME"), !(json_data.getString("USER_ANSWER").equals("")
                                    || json_data.getString("USER_ANSWER").equals(" "))?"Y":"N",
                                    json_data.getInt("PART_ID"), json_data.getString("PART_NAME"), "N",
                                    json_data.getInt("SR_NO"), json_data.getInt("CHAPTER_ID"));
                            // Stores the question row. A failure in any row jumps to the catch
                            // below, so the count check is skipped.
                            testQuestion.addDirectTestQuestion();
                        }

                            //get total questions count
                            int totalQestionduringTest = gTest.getTotalQuestions();
                            //get the number of questions stored for this test; start only if all were inserted
                            int countOfQestions = questionAnswer.getTestQuestionCount(gTest.getId());
                            //compare the count

                            if (countOfQestions == totalQestionduringTest) {
                                // Marked started only after every expected question is stored, so
                                // the next popup offers Resume.
                                gTest.markStarted();
                                popupWindow1.dismiss();
                                Intent intent = new Intent(activity, TestQuestionActivity.class);
                                intent.putExtra("testId", gTest.getId());
                                intent.putExtra("studentId", student_id);
                                // Dismissed before startActivity so the dialog does not outlive
                                // its activity.
                                if (dialog.isShowing()) {
                                    dialog.dismiss();
                                }
                                activity.startActivity(intent);
                            } else {
                                if (dialog.isShowing()) {
                                    dialog.dismiss();
                                }
                                // Reached when fewer or more questions are stored than the test's
                                // total. The test is not marked started, so the popup will still
                                // offer Start.
                                AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                                        .setTitle("All questions from your test are unable to load.")
                                        .setMessage("Please recheck your internet connection and restart the test. Or Please Contact On \n +91 5550100100").setPositiveButton("OK", null);
                                builder.show();

                            }
                    } catch (Exception e) {
                        // Covers JSON errors and storage errors: the dialog is closed and the
                        // exception text is shown.
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        uv.showToast(e.toString());
                    }

                } catch (Exception e) {
                }


            }
        });


    }

    /**
     * Downloads questions from getTestQuestionsNew on a background thread with WebserviceCall. It
     * parses the camel-case fields, whose numbers arrive as strings, stores them, and on success
     * hands over to checkTestQuestion.
     */
    private class AsyncStartTest extends AsyncTask<String, Integer, String> {
        private ProgressDialog dialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new ProgressDialog(activity);
            dialog.setCancelable(false);
            dialog.setMessage("Preparing Test For You");
            dialog.setTitle("Please Wait...");
            dialog.show();
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            // Sets the dialog's progress to the first value passed to publishProgress.
            int progress = values[0];
            dialog.setProgress(progress);
        }
        @Override
        protected String  doInBackground(String... params) {
            // Every outcome is returned as a string: "OK" on success, otherwise the server message
            // or exception text, which onPostExecute shows in a toast.
            try{
                WebserviceCall webServiceCall = new WebserviceCall(context,activity);
                String result = webServiceCall.getString("getTestQuestionsNew", new String[][]{ {"test_id", "" + gTest.getId()},{"student_id",student_id}});
                // A non-array reply is returned unchanged as the message to display.
                if (!result.startsWith("[{")) {
                    return result;
                }

            try{
                JSONArray arr = new JSONArray(result);
                TestQuestion testQuestion=new TestQuestion(context);
                // Clears the test's old questions first, so the count checked afterwards covers
                // only this download.
                testQuestion.deleteData(gTest.getId());
                for(int i = 0; i < arr.length(); i++){
                    JSONObject json_data = (JSONObject) arr.get(i);
                    testQuestion = new TestQuestion(context,
                            Integer.parseInt(json_data.getString("id")),
                            Integer.parseInt(json_data.getString("testId")),
                            json_data.getString("direction"),
                            json_data.getString("description"),
                            json_data.getString("question"),
                            json_data.getString("questionAttachment"),
                            json_data.getString("option1"),
                            json_data.getString("option1Attachment"),
                            json_data.getString("option2"),
                            json_data.getString("option2Attachment"),
                            json_data.getString("option3"),
                            json_data.getString("option3Attachment"),
                            json_data.getString("option4"),
                            json_data.getString("option4Attachment"),
                            json_data.getString("answer"),
                            json_data.getString("explanation"),
                            json_data.getString("isDone"),
                            json_data.getString("userAnswer"),
                            Integer.parseInt(json_data.getString("seconds")),
                            Integer.parseInt(json_data.getString("questionTime")),
                            json_data.getString("isDone"),
                            Integer.parseInt(json_data.getString("partId")),
                            json_data.getString("partName"),
                            json_data.getString("marked"),
                            Integer.parseInt(json_data.getString("srNo")),
                            Integer.parseInt(json_data.getString("chapterId"))
                    );
                    testQuestion.addDirectTestQuestion();
                }
                // Sentinel checked by onPostExecute. Error texts are expected not to begin with
                // "OK".
                return "OK";
            } catch (Exception e){
                return e.toString();
            }
            } catch (Exception e){
                return e.toString();
            }
        }
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if(dialog.isShowing()){
                dialog.dismiss();
            }
            // Runs on the UI thread after the dialog closes. Success goes on to the server-side
            // count check, and anything else is shown for a long duration near the top of the
            // screen.
            if(result.startsWith("OK")){
                checkTestQuestion();
            } else {
                Toast toast = Toast.makeText(context, result, Toast.LENGTH_LONG);
                toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 100);
                toast.show();
            }
        }
    }

    /**
     * Asks the server how many questions the test has for this student and compares that with the
     * number stored locally. It starts the test only on an exact match.
     */
    public void checkTestQuestion() {
        if (DashboardActivity1.DashboardActivity1IsRunning) {
            DashboardActivity1.addLog("Checking Question Count. test id " + gTest.getId());
        }
        final ProgressDialog dialog = new ProgressDialog(activity);
        dialog.setCancelable(false);
        dialog.setMessage("Checking test questions");
        dialog.setTitle("Please Wait...");
        dialog.show();

        final WebService webService = new WebService(context);
        String[][] params = new String[][]{
                {"testId","" + gTest.getId()},
                {"studentId", student_id}
        };

        webService.params = params;

        // A successful reply is expected as "OK" plus one separator character and the count. For
        // example, "OK:40" gives 40 through substring(3).
        webService.getString("getMyQuestionCount", new VolleyCallback() {
            @Override
            public void onSuccess(String result) {
                if(dialog.isShowing()){
                    dialog.dismiss();
                }
                if (result.startsWith("OK")) {
                    // Throws NumberFormatException if the text after the third character is not a
                    // plain integer, such as a bare "OK".
                    int qtestIdcount = Integer.parseInt(result.substring(3));
                    int countOfQestions = questionAnswer.getTestQuestionCount(gTest.getId());
                    if (DashboardActivity1.DashboardActivity1IsRunning) {
                        DashboardActivity1.addLog("Got Question Count. test id " + gTest.getId());
                    }
                    // On a match the test is marked started and the popup closed before the
                    // question screen opens; on a mismatch nothing changes, so the user can retry
                    // Start.
                    if (countOfQestions == qtestIdcount) {
                        gTest.markStarted();
                        popupWindow1.dismiss();
                        Intent intent = new Intent(activity, TestQuestionActivity.class);
                        intent.putExtra("testId", gTest.getId());
                        intent.putExtra("studentId", student_id);
                        activity.startActivity(intent);
                    } else{
                        uv.showToastLong("All questions from your test are unable to load.\nPlease recheck your internet connection and restart the test.");
                    }
                } else {
                    // Any reply not starting with "OK" leaves the test unstarted and the popup
                    // open.
                    uv.showToastLong("unable to get question count");
                }
            }
        });

    }
}
