/*
 * Robolectric tests for the campus-test dashboards, run on a tall screen so every list row is laid
 * out. Each test stores a learner, a course and a STUDENT row whose id is "9999" followed by the
 * learner id, launches a dashboard, and drives it through clicks and touches. The results are then
 * checked in the fake server's store, where answers, test states, results, coding entries and logs
 * land. Static dashboard flags are cleared before each test, and any code-execution server started
 * is stopped after it.
 */
package com.pridator.shikuyaa_letslearn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Timer;

import codeexec.CodeExecServer;

/** Campus tests: passkey and assigned tests, taking and submitting them, the coding section. */
@Config(qualifiers = "w400dp-h2400dp")
public class CampusTestTest extends AppTest {

    /**
     * Started only by the coding test, so it stays null in the others and the teardown skips it.
     */
    private CodeExecServer codeService;

    /** A fresh process: no dashboard has run yet. */
    @Before
    public void noDashboardRunning() {
        // These are static, so a dashboard launched by an earlier test in the same JVM would still
        // have them set.
        DashboardActivity1.DashboardActivity1IsRunning = false;
        DashboardActivityMatpo.isDashboardActivityMatpoRunning = false;
        DashboardActivityPP.isDashboardActivityPPRunning = false;
    }

    @After
    public void stopCodeService() {
        if (codeService != null) {
            codeService.stop();
        }
    }

    @Test
    public void passkeyReleasesTheTestIntoTheList() throws Exception {
        DashboardActivity1 dashboard = dashboard(DashboardActivity1.class, 71, 3);
        // A wrong six-digit passkey must leave the assigned list empty and only raise a toast.
        passkey(dashboard, "111111");
        waitForToast("Invalid Passkey");
        assertEquals(0, list(dashboard).getAdapter().getItemCount());

        passkey(dashboard, "482913");
        waitFor("the test in the list", () -> list(dashboard).getAdapter().getItemCount() == 1);
        assertEquals("Campus Drive Round 1", local(705).getName());
        // Learner 71 maps to student 999971 through the "9999" prefix used by dashboard(); the
        // server must record this device for that student.
        assertEquals(DEVICE_ID, state(705, 999971).getString("DEVICE_ID"));
    }

    @Test
    public void assignedTestsShowTheirStateStatsAndIntroVideo() {
        DashboardActivityMatpo dashboard = dashboard(DashboardActivityMatpo.class, 70, 4);
        waitFor("the intro video", () -> dashboard.findViewById(R.id.ivPlay).getVisibility() == View.VISIBLE);
        // No result has been submitted yet, so the overall rank shows a dash.
        assertEquals("-", ((TextView) dashboard.findViewById(R.id.tvOverallRank)).getText().toString());

        row(dashboard, "Missed Test").performClick();
        waitForToast("Test is Disabled . You cant not Start This Test Now");
        Button scheduled = row(dashboard, "Scheduled Test");
        // The scheduled test's button shows a countdown such as 0:12:05 instead of a start label.
        assertTrue(scheduled.getText().toString(), scheduled.getText().toString().matches("\\d+:\\d\\d:\\d\\d"));
        scheduled.performClick();
        waitForToast("Wait for start test.");

        // The introduction popup only appears once the main looper has run four seconds of delayed
        // work.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        View intro = shadowOf(app).getLatestPopupWindow().getContentView();
        assertEquals("Introduction", ((TextView) intro.findViewById(R.id.tvIntro)).getText().toString());
        intro.findViewById(R.id.btnStart).performClick();
        Intent video = nextStarted();
        assertEquals(PopupVideoActivity.class.getName(), video.getComponent().getClassName());
        assertEquals("matpoIntro1", video.getStringExtra("key"));
    }

    @Test
    public void assignedTestIsTakenSubmittedAndItsResultShown() throws Exception {
        DashboardActivityMatpo dashboard = dashboard(DashboardActivityMatpo.class, 70, 4);
        // Answering the coding round first puts its answer for question 7022 into the server,
        // checked further down.
        TestQuestionActivity coding = start(dashboard, "Coding Round").get();
        tap(coding.btnOpt3);
        coding.finish();

        TestQuestionActivity test = start(dashboard, "Aptitude Check").get();
        assertEquals("Aptitude Check", test.toolBarTitle.getText().toString());
        // Option buttons map to letters in order, so option 2 is stored as B and option 3 as C.
        tap(test.btnOpt2);
        test.btnNext.performClick();
        tap(test.btnOpt1);
        test.btnMark.performClick();
        laidOut(test.rvPaging).getChildAt(0).findViewById(R.id.tv_number).performClick();
        assertEquals(1, test.counter);
        test.btnNext.performClick();
        tap(test.btnOpt3);
        // Once the last question of the first section is reached, the Next button turns into a
        // section switch.
        assertEquals("Next Section", test.btnNext.getText().toString());
        test.btnNext.performClick();
        assertEquals("Reasoning", test.sectionList.get(test.currSection).getName());
        tap(test.btnOpt3);
        submit(test);

        assertEquals("B", answer(701, 7011).getString("ANSWER"));
        assertEquals("C", answer(701, 7012).getString("ANSWER"));
        assertEquals("C", answer(701, 7013).getString("ANSWER"));
        assertEquals("C", answer(702, 7022).getString("ANSWER"));
        assertEquals("Y", state(701, 999970).getString("IS_COMPLETED"));
        // The server must score three of the submitted answers as correct.
        assertEquals(3, server.store.find("TEST_RESULT", "STUDENT_ID", 999970).getInt("CORRECT"));

        // A second dashboard reloads the stats and the row, which now offers the submitted result.
        DashboardActivityMatpo again = dashboard(DashboardActivityMatpo.class, 70, 4);
        waitFor("the stats", () -> ((TextView) again.findViewById(R.id.tvOverallRank)).getText().toString().equals("1"));
        Button result = row(again, "Aptitude Check");
        assertEquals("VIEW RESULT", result.getText().toString());
        result.performClick();
        assertEquals("http://results.example/studentReport/687E4ACBD74327E81474959F6F870398?tId=701",
                nextStarted().getStringExtra("link"));
    }

    @Test
    public void testStartsOnlyWithAllItsQuestions() throws Exception {
        DashboardActivityMatpo dashboard = dashboard(DashboardActivityMatpo.class, 70, 4);
        // Deleting one question of test 701 on the server means the download is incomplete.
        server.store.table("CAMPUS_QUESTION").remove(server.store.find("CAMPUS_QUESTION", "ID", 7013));
        row(dashboard, "Aptitude Check").performClick();
        startButton().performClick();
        waitFor("the alert", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // The test must not be marked started and no question screen may open.
        assertEquals("N", local(701).getIsStarted());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void leavingTheTestWindowWarnsThenEndsTheTestOnce() throws Exception {
        DashboardActivityMatpo dashboard = dashboard(DashboardActivityMatpo.class, 70, 4);
        ActivityController<TestQuestionActivity> controller = start(dashboard, "Aptitude Check");
        View popup = controller.get().customView;

        // A pause followed by a resume counts as leaving the test window.
        controller.pause().resume();
        assertEquals("Warning", ((TextView) popup.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(1, local(701).getUserViolationCount());
        popup.findViewById(R.id.btn_verifyOTP).performClick();

        // The second departure ends the test instead of warning again.
        controller.pause().resume();
        assertEquals("Test Terminated", ((TextView) popup.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("Y", local(701).getIsTerminated());
        popup.findViewById(R.id.btn_verifyOTP).performClick();
        assertEquals(TestResultSubmeetPageActivity.class.getName(), nextStarted().getComponent().getClassName());

        // Four minutes of pending delayed work must not start the submit screen a second time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(4));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void programIsCompiledAndRunAtMostFiveTimes() throws Exception {
        // The code-execution server listens at the address held in the code_service string
        // resource.
        codeService = new CodeExecServer().start(app.getString(R.string.code_service));
        DashboardActivityMatpo dashboard = dashboard(DashboardActivityMatpo.class, 70, 4);
        TestQuestionActivity test = start(dashboard, "Coding Round").get();
        // The coding question follows the first question of the Coding Round.
        test.btnNext.performClick();
        assertEquals(View.VISIBLE, test.llCoding.getVisibility());

        for (int run = 1; run <= 5; run++) {
            test.run.performClick();
            ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
            // The loop variable changes on each pass, so a final copy is needed for the lambda to
            // capture.
            int runs = run;
            waitFor("run " + run, () -> server.store.table("CODING_ENTRY").size() == runs);
        }
        assertEquals("Sum of x+y = 35", test.editorOutput.getText());
        // TRYS is stored as text, so the fifth run is found by the string "5".
        JSONObject entry = server.store.find("CODING_ENTRY", "TRYS", "5");
        assertEquals(test.C_CODE, entry.getString("CODE"));
        assertEquals(7021, entry.getInt("QUESTION_ID"));

        // A sixth run only shows the limit message; the entry count stays at five.
        test.run.performClick();
        Dialog max = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) max.findViewById(android.R.id.message)).getText().toString().startsWith("You used your max try limit."));
        assertEquals(5, server.store.table("CODING_ENTRY").size());
    }

    @Test
    public void pendingAnswersAndStepsAreUploadedInTheBackground() throws Exception {
        DashboardActivityMatpo dashboard = dashboard(DashboardActivityMatpo.class, 70, 4);
        // Option 4 is chosen without submitting, so the answer stays pending on the phone until a
        // background upload sends it.
        tap(start(dashboard, "Aptitude Check").get().btnOpt4);

        // Creating the services starts their timers, which perform the uploads the waits below
        // look for.
        MyNotificationService uploads = Robolectric.buildService(MyNotificationService.class).create().get();
        TimerService logs = Robolectric.buildService(TimerService.class).create().get();
        try {
            waitFor("the answer", () -> answer(701, 7011) != null && answer(701, 7011).optString("ANSWER").equals("D"));
            waitFor("the test state", () -> state(701, 999970).optString("TEST_STATUS").equals("S"));
            waitFor("the log", () -> server.store.find("MATPO_LOG", "TEXT", "Matpo Dashboard Opened") != null);
        } finally {
            // The timers are cancelled even when a wait fails, so they cannot keep posting into
            // later tests.
            uploads.mTimer.cancel();
            // The log service's timer is read through reflection, whereas the notification
            // service's timer is reached directly.
            Field upload = TimerService.class.getDeclaredField("mTimer1");
            upload.setAccessible(true);
            ((Timer) upload.get(logs)).cancel();
        }
        assertEquals("999970", server.store.find("MATPO_LOG", "TEXT", "Matpo Dashboard Opened").getString("STUDENT_ID"));
        // Once uploaded, the local answer must drop out of the pending list.
        waitFor("the answer marked uploaded", () -> new TestQuestion(app).getTestQuestionsPendingUpload().isEmpty());
    }

    @Test
    public void companyDashboardShowsItsMessageAndFollowsTheDashboardBroadcast() {
        DashboardActivity2 dashboard = dashboard(DashboardActivity2.class, 72, 7);
        waitFor("the message", () -> dashboard.tvMsg.getText().toString().startsWith("Welcome to dealer training."));

        // Rewriting the learner row under the same id with a new name, then sending the Dashboard
        // broadcast, must refresh the navigation header.
        learner(72, "Farah Q Khan", 7);
        app.sendBroadcast(new Intent("Dashboard"));
        waitFor("the new name", () -> dashboard.tvNavName.getText().toString().equals("Farah Q Khan"));
    }

    // ---- helpers ----

    private <T extends Activity> T dashboard(Class<T> type, int learnerId, int course) {
        learner(learnerId, "Learner " + learnerId, course);
        new BO_COURSE_MASTER(app, course, "Course " + course, "", "2026-01-01", "2027-12-31", 0f, "Y", "", "", 1,
                "2026-01-01 09:00:00", "F", "N", "N", "N", "Y", "N").add();
        new DBHandler(app).getWritableDatabase().execSQL("insert or replace into STUDENT values (?,?,?,'S','')",
                new Object[]{"9999" + learnerId, "Learner " + learnerId, "l" + learnerId + "@example.com"});
        // For DashboardActivityMatpo the method only returns once all four assigned tests are in
        // the list; the other dashboards return as soon as they launch.
        T activity = launch(type);
        if (activity instanceof DashboardActivityMatpo) {
            waitFor("the assigned tests", () -> list(activity).getAdapter().getItemCount() == 4);
        }
        return activity;
    }

    private void learner(int id, String name, int course) {
        // Each field derives from the id, so the mobile number for learner 70 ends in 70, and the
        // referral code is SHK1070.
        new BO_LEARNER_MASTER(app, id, name, "90123456" + id, "Y", "l" + id + "@example.com", "Y", "tok", DEVICE_ID,
                "N", "Y", "SHK10" + id, course, 0f, 1, "2026-02-01", "N", "F", "N").add();
    }

    private static RecyclerView list(Activity dashboard) {
        // Idles first so the rows exist before the caller reads them.
        return laidOut(dashboard.findViewById(R.id.rv_assignments));
    }

    /** The list with its rows made and bound, as on a screen (a tall one, see @Config). */
    private static RecyclerView laidOut(RecyclerView list) {
        // Pending layout and binding posted to the main looper run here, so getChildAt sees real
        // rows.
        shadowOf(Looper.getMainLooper()).idle();
        return list;
    }

    /** The button of the list row of the named test. */
    private static Button row(Activity dashboard, String name) {
        RecyclerView list = list(dashboard);
        // Only rows already laid out as children are searched, which is why the screen is tall.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (((TextView) row.findViewById(R.id.tv_test_name)).getText().toString().equals(name)) {
                return row.findViewById(R.id.ll_select_test);
            }
        }
        // Failing here names the missing test instead of surfacing as a null pointer later.
        throw new AssertionError("no row " + name);
    }

    private Button startButton() {
        // Reads the latest popup window, so a row must have been clicked first to open it.
        return shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.btn_start_practice);
    }

    /** Opens the named test from the dashboard's list, as the row's START TEST and the popup's Start Test do. */
    private ActivityController<TestQuestionActivity> start(Activity dashboard, String name) {
        row(dashboard, name).performClick();
        startButton().performClick();
        // The intent that the popup's start button fired is launched by hand, and setup takes the
        // activity through create, start and resume.
        return Robolectric.buildActivity(TestQuestionActivity.class, nextStarted()).setup();
    }

    private void passkey(DashboardActivity1 dashboard, String digits) {
        int[] boxes = {R.id.et_passkey1, R.id.et_passkey2, R.id.et_passkey3, R.id.et_passkey4, R.id.et_passkey5, R.id.et_passkey6};
        // digits needs at least six characters, one per box, or substring throws.
        for (int i = 0; i < 6; i++) {
            type(dashboard, boxes[i], digits.substring(i, i + 1));
        }
    }

    /** A short touch on an option, which the screen takes as choosing it. */
    private static void tap(View option) {
        // Down and up share one timestamp at a point inside the view, so the gesture counts as a
        // short tap and not a long press.
        long now = SystemClock.uptimeMillis();
        option.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        option.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 10, 0));
    }

    /** Finish Test, Yes, then the submit screen's upload, until it closes. */
    private void submit(TestQuestionActivity test) {
        assertEquals("Finish Test", test.btnNext.getText().toString());
        // The AlertDialog that Finish Test opens is confirmed with its positive button on the next
        // line.
        test.btnNext.performClick();
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        TestResultSubmeetPageActivity page = launch(TestResultSubmeetPageActivity.class, nextStarted());
        click(page, R.id.btnUpload);
        // The submit page finishes itself once its upload has gone through.
        waitFor("the submission", page::isFinishing);
    }

    /** The test as the phone stores it. */
    private com.pridator.shikuyaa_letslearn.Test local(int id) {
        // Reads the phone's local copy of the test, not the server's.
        return new com.pridator.shikuyaa_letslearn.Test(app).getDetails(id);
    }

    private JSONObject answer(int testId, int questionId) {
        // Answers are looked up by question first, then narrowed to the test; null means no answer
        // has reached the server.
        for (JSONObject a : server.store.where("TEST_STUDENT_MAPPING_NEW", "QUESTION_ID", questionId)) {
            if (a.optInt("TEST_ID") == testId) {
                return a;
            }
        }
        return null;
    }

    private JSONObject state(int testId, int studentId) {
        for (JSONObject s : server.store.where("CAMPUS_TEST_STUDENT", "TEST_ID", testId)) {
            if (s.optInt("STUDENT_ID") == studentId) {
                return s;
            }
        }
        // An empty object rather than null lets optString return "" inside the polling waits;
        // getString on it throws instead.
        return new JSONObject();
    }
}
