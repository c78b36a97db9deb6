/*
 * A background service that, one second after creation and then every five minutes, resolves the
 * current student id from whichever dashboard activity is running and uploads locally stored test
 * progress. Each tick starts AsyncsubmitResult, which sends all pending answers as one batch of
 * UPDATE statements, and separately sends one updateTestDetailsNew request per changed Test.
 * Records are marked as uploaded only when the server replies "OK". The service returns
 * START_STICKY, sets an alarm to restart itself ten seconds after its task is removed, and calls
 * startService on itself from onDestroy. The Timer thread writes studentId and testList, and the
 * AsyncTask and the callbacks read them.
 */
package com.pridator.shikuyaa_letslearn;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.IBinder;
import android.os.SystemClock;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class MyNotificationService extends Service {
    DBHandler db;
    /**
     * Starts empty and keeps the last resolved id between ticks. It is set to "0" only if
     * resolving throws.
     */
    String studentId = "";
    Timer mTimer;
    Test test;
    List<Test> testList;
    /**
     * Runs on the Timer's own background thread, not the main thread. A TimerTask can be scheduled
     * only once, so this instance is tied to the single Timer created in onCreate.
     */
    TimerTask timerTask = new TimerTask() {
        @Override
        public void run() {
            myNotify();
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        db = new DBHandler(getBaseContext());
        test = new Test(getBaseContext());
        mTimer = new Timer();
        // First run after 1000 ms, then a 300000 ms (five-minute) delay between runs.
        mTimer.schedule(timerTask, 1000, 300000);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Asks the system to recreate the service after it is killed; the incoming intent is not
        // used.
        return START_STICKY;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        Intent restartServiceIntent = new Intent(getApplicationContext(), this.getClass());
        restartServiceIntent.setPackage(getPackageName());
        // Request code 1 with FLAG_ONE_SHOT gives a PendingIntent that can fire only once.
        PendingIntent restartServicePendingIntent = PendingIntent.getService(getApplicationContext(), 1, restartServiceIntent, PendingIntent.FLAG_ONE_SHOT);
        AlarmManager alarmService = (AlarmManager) getApplicationContext().getSystemService(Context.ALARM_SERVICE);
        // The alarm fires 10000 ms (ten seconds) later on the elapsed-time clock. Below KitKat,
        // set() was exact. From KitKat it became inexact, hence setExact. From M,
        // setExactAndAllowWhileIdle lets the alarm fire during Doze. ELAPSED_REALTIME does not
        // wake a sleeping device.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                alarmService.setExact(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + 10000, restartServicePendingIntent);
            } else {
                alarmService.set(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + 10000, restartServicePendingIntent);
            }
        } else {
            alarmService.setExactAndAllowWhileIdle(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + 10000, restartServicePendingIntent);
        }
        super.onTaskRemoved(rootIntent);
    }

    @Override
    public void onDestroy() {
        // Stops this instance's timer first, so a restarted instance does not run alongside the
        // old schedule.
        mTimer.cancel();
        try {
            // Exceptions from starting the service again, such as background-start restrictions on
            // newer Android versions, are ignored.
            startService(new Intent(getBaseContext(), MyNotificationService.class));
        } catch (Exception e) {
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * The id comes from DashboardActivity1 if it reports running, otherwise from
     * DashboardActivityPP if that one does, otherwise always from DashboardActivityMatpo. The
     * upload runs whatever the outcome.
     */
    public void myNotify() {
        try {
            if (DashboardActivity1.DashboardActivity1IsRunning) {
                String dbStudentId = String.valueOf(DashboardActivity1.studentId);
                if (dbStudentId != null)
                    studentId = dbStudentId;
            } else {
                if (DashboardActivityPP.isDashboardActivityPPRunning) {
                    String dbStudentId = String.valueOf(DashboardActivityPP.studentId);
                    if (dbStudentId != null)
                        studentId = dbStudentId;
                } else {
                    String dbStudentId = String.valueOf(DashboardActivityMatpo.studentId);
                    if (dbStudentId != null)
                        studentId = dbStudentId;
                }
            }

        } catch (Exception e) {
            studentId = "0";
        }

        uploadResult();
    }

    public void uploadResult() {
        // The answer batch runs on the AsyncTask executor while the per-test requests below are
        // queued at the same time, so their order on the server is not fixed.
        new AsyncsubmitResult().execute();
        testList = test.getUpdatedTests();
        if (testList.size() > 0) {
            // The loop variable hides the field test; being final, it lets each callback mark its
            // own Test record.
            for (final Test test : testList) {
                WebService ws = new WebService(getBaseContext());
                ws.params = new String[][]{
                        {"test_id", String.valueOf(test.getId())},
                        {"student_id", studentId},
                        {"is_started", test.getIsStarted()},
                        {"is_completed", test.getIsCompleted()},
                        {"is_terminated", test.getIsTerminated()},
                        {"test_status", test.getTestStatus()},
                        {"violation_count", String.valueOf(test.getUserViolationCount())},
                        {"resume_count", String.valueOf(test.getResumeCount())},
                        {"startedTime", String.valueOf(test.getStartedTime())},
                        {"endedTime", String.valueOf(test.getEndedTime())}
                };
                ws.getString("updateTestDetailsNew", new VolleyCallback() {
                    @Override
                    public void onSuccess(String result) {
                        // Only an exact "OK" marks the record. Any other reply leaves it unmarked
                        // locally.
                        if (result.equals("OK"))
                            test.markUpdatedOverServer();
                    }
                });
            }
        }
    }


    /**
     * Uploads every pending answer in one request and, when the reply starts with "OK", marks all
     * of them uploaded in a single call. It returns the server reply, "OK" when nothing is
     * pending, or "-1" on any exception.
     */
    private class AsyncsubmitResult extends AsyncTask<String, Integer, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }


        @Override
        protected String doInBackground(String... params) {
            String result = "";
            try {
                WebserviceCall resultload = new WebserviceCall(getBaseContext(), "");
                TestQuestion tq = new TestQuestion(getBaseContext());
                List<TestQuestion> testQuestionList = tq.getTestQuestionsPendingUpload();


                if (testQuestionList.size() > 0) {
                    String ids = "";

                    String query = "";

                    // Quotes in values are doubled so they stay inside the SQL string literals
                    String safeStudentId = String.valueOf(studentId).replace("'", "''");
                    for (int i = 0; i < testQuestionList.size(); i++) {
                        TestQuestion t = testQuestionList.get(i);
                        // Each id is appended with a leading comma, so ids 4 and 9 give ",4,9".
                        // The substring(1) below turns that into "4,9", and the list is never
                        // empty there because size > 0.
                        ids += "," + t.getId();
                        // Builds one statement per question and joins them with ';'. For example,
                        // question 9 of test 3, answer B, 42 seconds, student 7 gives UPDATE
                        // TEST_STUDENT_MAPPING_NEW SET ANSWER='B',SECONDS='42' WHERE TEST_ID='3'
                        // AND STUDENT_ID='7' AND QUESTION_ID='9';
                        query += "UPDATE TEST_STUDENT_MAPPING_NEW SET ANSWER='" + String.valueOf(t.getUserAnswer()).replace("'", "''") + "',SECONDS='" + t.getSeconds() + "' WHERE TEST_ID='" + t.getTestId() + "' AND STUDENT_ID='" + safeStudentId + "' AND QUESTION_ID='" + t.getId() + "';";
                    }
                    String serverResult = resultload.getStringWithoutActivity("addStudentTestResultBulkNew",
                            new String[][]{
                                    {"student_id", studentId},
                                    {"updateQuery", query}
                            });
                    // Any reply that begins with "OK" counts as success here, unlike the exact
                    // equals checks used elsewhere.
                    if (serverResult.startsWith("OK")) {
                        new TestQuestion(getBaseContext()).updateUploaded5(ids.substring(1));
                    }
                    return serverResult;
                } else {
                    // With nothing pending, no request is made.
                    return "OK";
                }
            } catch (Exception e) {
                result = "-1";
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

        }

    }

    /**
     * A per-row form of the upload: each pending answer is sent in its own addStudentTestResultNew
     * request and marked with updateUploaded on an exact "OK". Test details are then sent without
     * start or end times.
     */
    private class AsyncCallerNotification extends AsyncTask<String, Integer, String> {
        String type, data1, data2, data3, data4, data5;


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }


        @Override
        protected String doInBackground(String... params) {
            String result = "";
            try {
                WebserviceCall resultload = new WebserviceCall(getBaseContext(), "");
                TestQuestion tq = new TestQuestion(getBaseContext());
                List<TestQuestion> testQuestionList = tq.getTestQuestionsPendingUpload();
                if (testQuestionList.size() > 0) {
                    for (TestQuestion t : testQuestionList) {
                        String serverResult = resultload.getStringWithoutActivity("addStudentTestResultNew",
                                new String[][]{
                                        {"test_id", String.valueOf(t.getTestId())},
                                        {"student_id", studentId},
                                        {"question_id", String.valueOf(t.getId())},
                                        {"answer", String.valueOf(t.getUserAnswer())},
                                        {"seconds", String.valueOf(t.getSeconds())},
                                });

                        if (serverResult.equals("OK")) {
                            new TestQuestion(getBaseContext()).updateUploaded(String.valueOf(t.getId()));
                        }
                    }
                }

                // Overwrites the shared testList field, which uploadResult also assigns from the
                // Timer thread.
                testList = test.getUpdatedTests();
                if (testList.size() > 0) {
                    for (Test test : testList) {

                        String serverResult = resultload.getStringWithoutActivity("updateTestDetailsNew",
                                new String[][]{
                                        {"test_id", String.valueOf(test.getId())},
                                        {"student_id", studentId},
                                        {"is_started", test.getIsStarted()},
                                        {"is_completed", test.getIsCompleted()},
                                        {"is_terminated", test.getIsTerminated()},
                                        {"test_status", test.getTestStatus()},
                                        {"violation_count", String.valueOf(test.getUserViolationCount())},
                                        {"resume_count", String.valueOf(test.getResumeCount())}
                                });

                        if (serverResult.equals("OK")) {

                        }
                    }
                }
                return "OK";
            } catch (Exception e) {
                result = "-1";
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

        }

    }
}
