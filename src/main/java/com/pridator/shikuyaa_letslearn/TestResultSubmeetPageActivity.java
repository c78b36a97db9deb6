/*
 * Submits a finished test's state and answers to the server, then closes. Tapping upload runs
 * checkInternet, which on a connected network clears isresultSubmited and calls updateTestState.
 * That method posts the test's stored status fields, and only after an "OK" reply does
 * AsyncsubmitResult send the pending answers as one batch. Any failure or non-OK reply loops back
 * to checkInternet, which either restarts the chain or shows a Retry dialog that does the same. On
 * success updateStat runs, which first posts a result statistic when isMatpo is set, and the
 * activity finishes.
 */
package com.pridator.shikuyaa_letslearn;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

public class TestResultSubmeetPageActivity extends AppCompatActivity {
    Button btnUpload;
    UVModule uv;
    /**
     * Starts true, so a back press before any upload attempt, while connected, starts the
     * submission instead of leaving. checkInternet sets it false once the chain begins, and after
     * that back behaves normally.
     */
    boolean isresultSubmited = true;
    int testId = 0;
    List<TestQuestion> questionList1 = new ArrayList<>();
    Test test;
    String studentId = "";
    CustomAdapter customAdapter;
    boolean isMatpo = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_result_submeet_page);
        uv = new UVModule(this);
        test = new Test(getBaseContext());
        try {
            // Both branches set FLAG_FULLSCREEN. API 21 and later also lays content out behind the
            // system bars. Any exception from the window calls is ignored.
            if (Build.VERSION.SDK_INT >= 21) {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                getWindow().setFlags(
                        WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
            } else
                getWindow().setFlags(
                        WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } catch (Exception e) {
        }

        // Missing extras fall back to 0 and false, and studentId becomes null when absent.
        testId = getIntent().getIntExtra("testId", 0);
        studentId = getIntent().getStringExtra("studentId");
        isMatpo = getIntent().getBooleanExtra("isMatpo",false);

        btnUpload = (Button) findViewById(R.id.btnUpload);
        btnUpload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkInternet();
            }
        });
    }

    /**
     * Uses the stricter check, which needs mobile or wifi to be fully connected. With
     * setCancelable(false) the Retry button is the only way out of the dialog, so the user stays
     * in this loop until a connection appears.
     */
    public void checkInternet() {
        if (uv.checkInternet2(this)) {
            isresultSubmited = false;
            updateTestState();
        } else {
            final AlertDialog builder = new AlertDialog.Builder(this)
                    .setPositiveButton("Retry", null)
                    .setCancelable(false)
                    .setTitle("CONNECTIVITY ERROR\n")
                    .setMessage("Dear Candidate,\n\nIt seems there is something wrong with your internet connection.\n\nKindly fix it and try again.\n")
                    .show();

            // getButton only returns the button once the dialog is shown, so the listener is set
            // after show(). A listener passed to the builder would always dismiss; this one
            // dismisses and then recurses into checkInternet.
            builder.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    builder.dismiss();
                    checkInternet();
                }
            });
        }
    }

    /**
     * If no upload has started yet and the device is connected, back starts the submission instead
     * of leaving. In every other case the activity closes normally.
     */
    @Override
    public void onBackPressed() {
        if (isresultSubmited && uv.checkInternet2(this))
            checkInternet();
        else super.onBackPressed();
    }

    /**
     * First step of the submission: shows a blocking progress dialog, reloads the Test for testId
     * and posts its status, counters and start/end times to updateTestDetailsNew. The reply must
     * start with "OK" before answers are sent. Otherwise the dialog is dismissed and checkInternet
     * restarts the whole chain.
     */
    public void updateTestState() {
        final ProgressDialog progressDialog1 = new ProgressDialog(this);
        progressDialog1.setCancelable(false);
        progressDialog1.setMessage("Submitting Test Result");
        progressDialog1.setTitle("Please Wait...");
        // The dialog is shown only while the activity is not finishing, and any error from show()
        // is swallowed so a closing window cannot crash the submission.
        if (!isFinishing()) {
            try {
                progressDialog1.show();
            } catch (Exception e) {
            }
        }

        // Replaces the field with the loaded details, so later markCompleted calls act on this
        // object.
        test = test.getDetails(testId);

        WebService webService = new WebService(getBaseContext());
        // Numeric values go through String.valueOf so every parameter is a pair of strings.
        webService.params = new String[][]{
                {"test_id", String.valueOf(testId)},
                {"student_id", studentId},
                {"is_started", test.getIsStarted()},
                {"is_completed", test.getIsCompleted()},
                {"is_terminated", test.getIsTerminated()},
                {"test_status", test.getTestStatus()},
                {"violation_count", String.valueOf(test.getUserViolationCount())},
                {"resume_count", String.valueOf(test.getResumeCount())},
                {"startedTime", String.valueOf(test.getStartedTime())},
                {"endedTime", String.valueOf(test.getEndedTime())},
        };

        webService.getString("updateTestDetailsNew", new VolleyCallback() {
            @Override
            public void onSuccess(String xx) {
                if (xx.startsWith("OK")) {
                    if (progressDialog1.isShowing()) {
                        progressDialog1.dismiss();
                    }
                    new AsyncsubmitResult().execute();
                } else {
                    if (progressDialog1.isShowing()) {
                        progressDialog1.dismiss();
                    }
                    checkInternet();
                }
            }
        });
    }

    /**
     * Alternative upload path that sends every pending answer as one delimited list to
     * addStudentTestResultNewAllAtTime. With nothing pending it calls markCompleted and finishes
     * at once, without a network call.
     */
    public void submitResult() {
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Submitting Test Result");
        progressDialog.setTitle("Please Wait...");
        if (!isFinishing()) {
            try {
                progressDialog.show();
            } catch (Exception e) {
            }
        }
        TestQuestion testQuestion = new TestQuestion(getBaseContext());
        List<TestQuestion> testQuestions = testQuestion.getTestQuestionsPendingUpload();

        if (testQuestions.size() > 0) {

            String list = "";
            for (int i = 0; i < testQuestions.size(); i++) {

                TestQuestion testQuestion1 = testQuestions.get(i);
                // Each answer becomes a "$"-prefixed record of test id, student id, question id,
                // answer and seconds. For questions 5 and 7 of test 12 the loop gives
                // "$12,S,5,A,30$12,S,7,B,45", and substring(1) below drops the leading "$".
                list = list + "$" + testId + "," + studentId + "," + testQuestion1.getId() + "," + testQuestion1.getUserAnswer() + "," + testQuestion1.getSeconds();
            }

            WebService webService = new WebService(getBaseContext());
            webService.params = new String[][]{
                    {"list", list.substring(1)},
            };

            webService.getString("addStudentTestResultNewAllAtTime",true, new VolleyCallback() {
                @Override
                public void onSuccess(String xx) {
                    // On OK the completion and toast mirror AsyncsubmitResult's success path. On
                    // failure, checkInternet restarts from updateTestState, not from this method.
                    if (xx.startsWith("OK")) {

                        test.markCompleted();
                        Toast toast = Toast.makeText(getBaseContext(), "Test Result Submitted Successfully", Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 100);
                        toast.show();

                        updateStat();
                    } else {
                        Toast toast = Toast.makeText(getBaseContext(), "Test Result Submission Failed", Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 100);
                        toast.show();
                        checkInternet();
                    }
                }
            });

        } else {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            test.markCompleted();
            Toast toast = Toast.makeText(getBaseContext(), "Test Result Submitted Successfully", Toast.LENGTH_LONG);
            toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 100);
            toast.show();
            finish();
        }

    }

    // Doubles single quotes so a value cannot end the SQL string literal it is placed in
    private static String escapeSql(Object value) {
        return String.valueOf(value).replace("'", "''");
    }

    /**
     * Sends pending answers off the main thread. onPreExecute shows a dialog, doInBackground
     * builds and posts the batch, and onPostExecute reads the result string back on the main
     * thread. Any result starting with "OK" in any letter case counts as success, and "-1" marks
     * an exception.
     */
    private class AsyncsubmitResult extends AsyncTask<String, Integer, String> {
        ProgressDialog dialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            dialog = new ProgressDialog(TestResultSubmeetPageActivity.this);
            dialog.setCancelable(false);
            dialog.setMessage("Submitting Test Result");
            dialog.setTitle("Please Wait...");
            if (!isFinishing()) {
                try {
                    dialog.show();
                } catch (Exception e) {
                }
            }
        }

        protected String doInBackground(String... urls) {
            // ids collects exactly the question ids included in this batch, and only those are
            // passed to updateUploaded5 after an OK reply.
            String xx, ids = "";
            try {
                WebserviceCall webserviceCall = new WebserviceCall(getBaseContext(), "");
                TestQuestion testQuestion = new TestQuestion(getBaseContext());
                List<TestQuestion> testQuestions = testQuestion.getTestQuestionsPendingUpload();
                if(testQuestions.size()>0) {
                    String sql = "";
                    for (int i = 0; i < testQuestions.size(); i++) {
                        TestQuestion testQuestion1 = testQuestions.get(i);
                        ids = ids + "," + testQuestion1.getId();
                        // Builds one UPDATE statement per answer, each closed with ";", and
                        // concatenates them into the single string sent as updateQuery. The answer
                        // and studentId go through escapeSql, so an answer of it's is written as
                        // it''s.
                        sql = sql + "UPDATE TEST_STUDENT_MAPPING_NEW SET ANSWER='" + escapeSql(testQuestion1.getUserAnswer()) + "',SECONDS='" + testQuestion1.getSeconds() + "' WHERE TEST_ID='" + testQuestion1.getTestId() + "' AND STUDENT_ID='" + escapeSql(studentId) + "' AND QUESTION_ID='" + testQuestion1.getId() + "';";
                    }

                    xx = webserviceCall.getStringWithoutActivity("addStudentTestResultBulkNew", new String[][]{
                            {"student_id", studentId},
                            {"updateQuery", sql}
                    });

                    if (xx.startsWith("OK")) {
                        TestQuestion testQuestion1 = new TestQuestion(getBaseContext());
                        // The ids string starts with a comma, e.g. ",5,7", so substring(1) yields
                        // "5,7". The size check above guarantees at least one id.
                        testQuestion1.updateUploaded5(ids.substring(1));
                    }
                    return xx;
                } else {
                    // With nothing pending the task reports success, so the test is still marked
                    // completed.
                    return "OK";
                }
            } catch (Exception e) {
                // Any exception, including one from a null reply reaching startsWith, becomes
                // "-1", which onPostExecute treats as failure.
                return "-1";
            }
        }

        @Override
        protected void onPostExecute(String cx) {
            super.onPostExecute(cx);
            if (dialog.isShowing()) {
                dialog.dismiss();
            }

            // toUpperCase makes this check case-insensitive, unlike the OK checks on the Volley
            // replies.
            if (cx.toUpperCase().startsWith("OK")) {
                test.markCompleted();
                Toast toast = Toast.makeText(getBaseContext(), "Test Result Submitted Successfully", Toast.LENGTH_LONG);
                toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 100);
                toast.show();
                updateStat();
            } else {
                Toast toast = Toast.makeText(getBaseContext(), "Test Result Submission Failed", Toast.LENGTH_LONG);
                toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 100);
                toast.show();
                checkInternet();
            }

        }
    }

    /**
     * Last step. When isMatpo is set, it posts the test and student ids to updateStudentResultStat
     * and finishes inside the callback, whatever the reply string. Otherwise it finishes at once.
     */
    public void updateStat() {
        if(isMatpo) {
            WebService webService = new WebService(getBaseContext());
            webService.params = new String[][]{
                    {"test_id", String.valueOf(testId)},
                    {"student_id", studentId},
            };

            webService.getString("updateStudentResultStat",new VolleyCallback() {
                @Override
                public void onSuccess(String xx) {
                    finish();
                }
            });
        } else {
            finish();
        }
    }
}
