/*
 * Walks the mock-test flow against the server's store. mockList copies a learner, its current
 * course and its course mapping from the store into local storage, then opens the dashboard's mock
 * card and waits for the list. start passes through the instruction screen's 30-second lock into
 * the test screen. tap sends raw touch events to option buttons, and okDialog accepts the latest
 * alert after checking its message. Answers are checked on the screen's tempResultList and, once
 * uploaded, as RESULT rows gathered by answers; home keeps the dashboard so its progress can be
 * checked again afterwards.
 */
package com.pridator.shikuyaa_letslearn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

/** Mock tests from the dashboard's mock card: the list, buying, the timed test, the result. */
public class MockTestTest extends AppTest {

    @Test
    public void purchasedMockIsTakenFromTheListToItsResult() throws Exception {
        // For learner 1, Test 1 is startable, Test 2 solved and Test 3 unbought; the bar shows 33
        // (one of three solved) and should reach 66 once Test 1 is done.
        ActivityController<MockTestActivity> list = mockList(1);
        ProgressBar solvedMocks = home.get().findViewById(R.id.pbNoOfMockTest);
        waitFor("the dashboard's mock figures", () -> solvedMocks.getProgress() == 33);
        assertEquals("Start\nTest", label(list.get(), "Bank Exams Mock Test 1"));
        assertEquals("View\nResult", label(list.get(), "Bank Exams Mock Test 2"));
        assertEquals("Buy\nNow", label(list.get(), "Bank Exams Mock Test 3"));

        TestMockActivity test = start(list.get(), "Bank Exams Mock Test 1", TestMockActivity.class);
        // Both section buttons are kept so their text colours can be checked as sections close.
        Button numerical = test.findViewById(R.id.btnPrograming), programming = test.findViewById(R.id.btnPrograming1);
        // Question 1 gets option 2 (B) and is then marked important, marked and reported; these
        // flags are read back later on its RESULT row.
        tap(test, R.id.btn_option2);
        click(test, R.id.btnImportant);
        assertEquals("Marked As Important", ShadowToast.getTextOfLatestToast());
        click(test, R.id.btn_mark);
        click(test, R.id.btn_report);
        click(test, R.id.btn_next);
        tap(test, R.id.btn_option1);
        click(test, R.id.btn_next);
        // Two questions per section: the second next of each section asks to complete it.
        okDialog("Do you want to complete Verbal Ability section ?");
        assertEquals(Color.BLACK, numerical.getCurrentTextColor());
        for (String section : new String[]{"Reasoning", "Numerical"}) {
            click(test, R.id.btn_next);
            click(test, R.id.btn_next);
            okDialog("Do you want to complete " + section + " Ability section ?");
        }
        assertEquals(Color.WHITE, programming.getCurrentTextColor());
        // In the last section one answer is given, and the final next ends the test and opens the
        // summary popup.
        tap(test, R.id.btn_option2);
        click(test, R.id.btn_next);
        click(test, R.id.btn_next);

        View popup = test.popupWindow1.getContentView();
        assertTrue(test.popupWindow1.isShowing());
        // Of 8 questions, 3 are answered and 5 are not, with 2 right and 1 wrong; 20.83 matches (2
        // × 3 − 1) / (8 × 3) = 5 / 24.
        assertEquals(": 8", text(popup, R.id.tv_totalQue));
        assertEquals(": 3", text(popup, R.id.tv_solveQue));
        assertEquals(": 5", text(popup, R.id.tv_notSolvQue));
        assertEquals(": 2", text(popup, R.id.tv_currecQue));
        assertEquals(": 1", text(popup, R.id.tv_incorrectQue));
        assertEquals(": 20.83", text(popup, R.id.tv_percentage));
        JSONObject mapping = server.store.find("MOCK_MAPPING", "ID", 1101);
        // The mapping row is polled until the upload marks it solved, and all eight answers, blank
        // ones included, must be stored.
        waitFor("the mock marked solved", () -> mapping.optString("IS_SOLVED").equals("Y"));
        waitFor("8 answers recorded", () -> answers("1", 1101, 1108).size() == 8);
        List<JSONObject> answers = answers("1", 1101, 1108);
        assertEquals("B", answers.get(0).getString("LEARNER_ANSWER1"));
        assertEquals("Y", answers.get(0).getString("IS_IMP_MARKED"));
        assertEquals("Y", answers.get(0).getString("IS_MARKED"));
        assertEquals("Y", answers.get(0).getString("IS_REPORT"));
        assertEquals(3, answers.get(0).getInt("MARKS"));
        // The second question, answered with option 1, is stored as incorrect.
        assertEquals("N", answers.get(1).getString("IS_CORRECT"));

        // Exit finishes the test; pausing and resuming the list and the dashboard must show Test 1
        // solved and the bar at 66.
        click(popup, R.id.btn_exit);
        assertTrue(test.isFinishing());
        list.pause().resume();
        waitFor("the list showing the mock solved", () -> "View\nResult".equals(label(list.get(), "Bank Exams Mock Test 1")));
        home.pause().resume();
        waitFor("the dashboard counting it", () -> solvedMocks.getProgress() == 66);
    }

    @Test
    public void solvedMockShowsTheAnswersAndTheSolution() throws Exception {
        ActivityController<MockTestActivity> list = mockList(1);
        // A solved mock's button opens ResultActivity with type MOCK instead of the instructions.
        click(row(list.get(), "Bank Exams Mock Test 2"), R.id.tvStart);
        Intent intent = nextStarted();
        assertEquals(ResultActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("MOCK", intent.getStringExtra("type"));
        ResultActivity result = launch(ResultActivity.class, intent);
        RecyclerView rv = result.findViewById(R.id.rv_result);
        // Measuring and laying out a tall recycler binds all four rows, so getChildAt can reach
        // the second by index.
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 10000);
        assertEquals(4, rv.getAdapter().getItemCount());
        View second = rv.getChildAt(1);
        assertEquals("Your Ans : A", text(second, R.id.tv_yourAns));
        assertEquals("Correct Ans : C", text(second, R.id.iv_currectAns));

        // The solution button opens the recorded-video player with the question's key and the
        // isMockResult flag.
        click(second, R.id.btnSolution);
        Intent video = nextStarted();
        assertEquals(PlayComplitedVideoActivity.class.getName(), video.getComponent().getClassName());
        assertEquals("bankMock2", video.getStringExtra("key"));
        assertTrue(video.getBooleanExtra("isMockResult", false));
    }

    @Test
    public void unpurchasedMockLeadsToBuyingTheCourseWithOrWithoutAPack() throws Exception {
        // Learner 110 has not bought the course, so the start button shows a buy popup and starts
        // no screen.
        MockTestActivity list = mockList(110).get();
        click(row(list, "Government Exams Mock Test 1"), R.id.tvStart);
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(list.popupWindow1.isShowing());
        assertEquals("Buy Course", text(list.customView1, R.id.my_textview));
        click(list.customView1, R.id.btn_checkOtp);
        Intent intent = nextStarted();
        assertEquals(MockSelectionActivity.class.getName(), intent.getComponent().getClassName());

        MockSelectionActivity packs = launch(MockSelectionActivity.class, intent);
        // Card then Buy Now puts one MOCK_PACKAGE row (item 103 at 175) in the cart; doing it
        // again removes every pack row and leaves one COURSE row for the learner.
        click(packs, R.id.cvM);
        click(packs, R.id.btnBuyNow);
        assertEquals(PayNowActivity.class.getName(), nextStarted().getComponent().getClassName());
        List<JSONObject> pack = server.store.filter("CART", r -> r.optInt("LEARNER_ID") == 110 && r.optString("ITEM_TYPE").equals("MOCK_PACKAGE"));
        assertEquals("103", pack.get(0).getString("ITEM_ID"));
        assertEquals(175, pack.get(0).getInt("ITEM_PRICE"));

        click(packs, R.id.cvM);
        click(packs, R.id.btnBuyNow);
        assertEquals(PayNowActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals(0, server.store.filter("CART", r -> r.optString("ITEM_TYPE").equals("MOCK_PACKAGE")).size());
        assertEquals(1, server.store.filter("CART", r -> r.optInt("LEARNER_ID") == 110 && r.optString("ITEM_TYPE").equals("COURSE")).size());
    }

    @Test
    public void singleAndTwoAnswerQuestionsAreScoredAsTheAppComputes() throws Exception {
        // Learner 4's placement mock runs on TestMockActivityOther, which scores both
        // single-answer and two-answer questions.
        TestMockActivityOther test = start(mockList(4).get(), "Placement Mock Test 1", TestMockActivityOther.class);
        click(test, R.id.btnImportant);
        assertEquals("Marked As Important", ShadowToast.getTextOfLatestToast());
        // Question 1: A scores −1 at −33.33; tapping A again clears it to an empty answer and 0
        // marks; after 20 seconds B scores 3, correct at 100 with performance 100.
        tap(test, R.id.btn_option1);
        assertScore(test, "N", "-33.33", -1, "0");
        tap(test, R.id.btn_option1);
        assertEquals("", test.tempResultList.get(0).getString("LEARNER_ANSWER1"));
        assertEquals(0, test.tempResultList.get(0).getInt("MARKS"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        tap(test, R.id.btn_option2);
        assertScore(test, "Y", "100", 3, "100");
        click(test, R.id.btn_next);

        // Question 2 takes two answers: D alone scores −1, a half-right pair 1 at 50, a fully
        // right pair 3 at 100, and the last tap leaves C first at 1 mark.
        tap(test, R.id.btn_option4);
        assertScore(test, "N", "-33.33", -1, "0");
        tap(test, R.id.btn_option1);
        assertScore(test, "Y", "50", 1, "25");
        tap(test, R.id.btn_option3);
        assertScore(test, "Y", "100", 3, "25");
        tap(test, R.id.btn_option2);
        assertEquals("C", test.tempResultList.get(1).getString("LEARNER_ANSWER1"));
        assertScore(test, "Y", "50", 1, "25");
        click(test, R.id.btn_next);
        // Both RESULT rows are uploaded on next: question 1 keeps its 3 marks and important flag,
        // and question 2 stores C and B.
        waitFor("both answers recorded", () -> answers("4", 1121, 1122).size() == 2);
        assertEquals(3, answers("4", 1121, 1122).get(0).getInt("MARKS"));
        assertEquals("Y", answers("4", 1121, 1122).get(0).getString("IS_IMP_MARKED"));
        assertEquals("C", answers("4", 1121, 1122).get(1).getString("LEARNER_ANSWER1"));
        assertEquals("B", answers("4", 1121, 1122).get(1).getString("LEARNER_ANSWER2"));
    }

    @Test
    public void submittingFromTheMenuSendsTheShownAnswer() throws Exception {
        TestMockActivityOther test = start(mockList(4).get(), "Placement Mock Test 1", TestMockActivityOther.class);
        // B is chosen and not yet confirmed with next; submitting from the menu must still record
        // it for question 1121.
        tap(test, R.id.btn_option2);
        click(test, R.id.ic_menu);
        okDialog("Are you sure you wish to submit");
        waitFor("the shown answer recorded", () -> answers("4", 1121, 1121).size() == 1);
        assertEquals("B", answers("4", 1121, 1121).get(0).getString("LEARNER_ANSWER1"));
    }

    @Test
    public void sectionsTimeOutOneAfterAnotherAndAFinishedSectionIsClosed() throws Exception {
        TestMockActivity test = start(mockList(1).get(), "Bank Exams Mock Test 1", TestMockActivity.class);
        Button numerical = test.findViewById(R.id.btnPrograming);
        // Each section runs out after 120 seconds; the dialog then moves counter to the next
        // section's first question, 3 after Verbal.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(120));
        okDialog("Please Attempt Next Section");
        assertEquals(3, test.counter);
        assertEquals(Color.BLACK, numerical.getCurrentTextColor());
        // Going back into the closed Verbal section only shows a dialog and leaves counter at 3.
        click(test, R.id.btn_previous);
        okDialog("Verbal Ability Section is Complited");
        assertEquals(3, test.counter);
        offline(); // the later sections still end on time
        for (int section = 2; section <= 3; section++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(120));
            okDialog("Please Attempt Next Section");
        }
        // Two more timeouts put counter at 7, the first question of the fourth section.
        assertEquals(7, test.counter);
        // The fourth timeout ends the test with nothing solved, and the mock is still marked
        // solved.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(120));
        assertTrue(test.popupWindow1.isShowing());
        assertEquals(": 0", text(test.popupWindow1.getContentView(), R.id.tv_solveQue));
        JSONObject mapping = server.store.find("MOCK_MAPPING", "ID", 1101);
        waitFor("the mock marked solved", () -> mapping.optString("IS_SOLVED").equals("Y"));
    }

    @Test
    public void aSectionEndsOnTimeWithoutAConnection() throws Exception {
        TestMockActivityOther test = start(mockList(4).get(), "Placement Mock Test 1", TestMockActivityOther.class);
        offline();
        // mySectionTiming and mySectionStartId are read off the screen, so the check holds for any
        // section length: after section 0's time, counter sits at section 1's start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(test.mySectionTiming[0]));
        okDialog("Please Attempt Next Section");
        assertEquals(test.mySectionStartId[1], test.counter);
    }

    private static void assertScore(TestMockActivityOther test, String correct, String percentage, int marks, String performance)
            throws Exception {
        // counter is 1-based, so the current question's row is at counter − 1.
        JSONObject answer = test.tempResultList.get(test.counter - 1);
        assertEquals(correct, answer.getString("IS_CORRECT"));
        assertEquals(percentage, answer.getString("PERCENTAGE"));
        assertEquals(marks, answer.getInt("MARKS"));
        assertEquals(performance, answer.getString("PERFORMANCE_PERCENTAGE"));
    }

    // ---- helpers

    /** The learner's locally stored sign-in (as the sign-in screens leave it), then the dashboard's mock card. */
    /** The dashboard that mockList opened the list from. */
    private ActivityController<DashboardActivity> home;

    /**
     * Reads the learner's row, then its CURRENT_COURSE and the mapping for that pair; a learner
     * with no such mapping makes get(0) throw.
     */
    private ActivityController<MockTestActivity> mockList(int learnerId) throws Exception {
        JSONObject l = server.store.find("LEARNER_MASTER", "ID", learnerId);
        int courseId = l.getInt("CURRENT_COURSE");
        new BO_LEARNER_MASTER(app, learnerId, l.getString("NAME"), l.getString("MOBILE_NUMBER"), "Y", l.getString("EMAIL_ID"),
                "Y", "", DEVICE_ID, "N", "Y", l.getString("MY_REF_CODE"), courseId, Float.parseFloat(l.getString("MY_WALLET")),
                1, "2026-01-05", "F", "N", "N").add();
        JSONObject c = server.store.find("COURSE_MASTER", "ID", courseId);
        new BO_COURSE_MASTER(app, courseId, c.getString("NAME"), c.getString("DESCRIPTION"), c.getString("START_DATE"),
                c.getString("END_DATE"), Float.parseFloat(c.getString("COURSE_FEE")), "Y", "", "", 1, "2026-01-01", "F", "N", "N",
                c.getString("IS_MOCK_AVAILABLE"), c.getString("IS_FREE_TRIAL_AVAILABLE"), c.getString("IS_MOCK_PURCHASABLE")).add();
        JSONObject m = server.store.filter("LEARENR_COURSE_MAPPING", r -> r.optInt("LEARNER_ID") == learnerId
                && r.optInt("COURSE_ID") == courseId).get(0);
        new BO_LEARENR_COURSE_MAPPING(app, m.getInt("ID"), learnerId, courseId, m.getString("IS_SUBSCRIBED"), 0, "",
                m.getString("IS_FREE_TRIAL_TAKEN"), "", 1, "2026-01-05", "F", "N", "N").add();
        home = Robolectric.buildActivity(DashboardActivity.class).setup();
        click(home.get(), R.id.cvMock);
        ActivityController<MockTestActivity> list = Robolectric.buildActivity(MockTestActivity.class, nextStarted()).setup();
        waitFor("the mock list", () -> list.get().list.size() > 0);
        return list;
    }

    private static String label(MockTestActivity list, String title) {
        // Null when no row has the title; otherwise the row is looked up again for its start
        // label.
        return row(list, title) == null ? null : text(row(list, title), R.id.tvStart);
    }

    private static View row(MockTestActivity list, String title) {
        // Laying out at 1000 × 5000 binds every row before the titles are matched; returns null
        // when none matches.
        RecyclerView rv = list.findViewById(R.id.rvMock);
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 5000);
        for (int i = 0; i < rv.getChildCount(); i++) {
            if (title.equals(text(rv.getChildAt(i), R.id.tvTitle))) {
                return rv.getChildAt(i);
            }
        }
        return null;
    }

    /** Start Test on the row, the 30-second wait, Start: the test screen of the type given. */
    private <T extends Activity> T start(MockTestActivity list, String title, Class<T> type) {
        // After 29 seconds the start button must still be disabled, and one more second enables
        // it.
        click(row(list, title), R.id.tvStart);
        Intent intent = nextStarted();
        assertEquals(MockInstructionActivity.class.getName(), intent.getComponent().getClassName());
        MockInstructionActivity instructions = launch(MockInstructionActivity.class, intent);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(29));
        assertFalse(instructions.findViewById(R.id.llstart).isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        click(instructions, R.id.llstart);
        Intent next = nextStarted();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return launch(type, next);
    }

    /** A short tap (down, up) on an option, once the screen has caught up. */
    private static void tap(Activity test, int option) {
        // Idles first so pending screen work is done, then drives the option with a down and an up
        // event instead of performClick.
        shadowOf(Looper.getMainLooper()).idle();
        View view = test.findViewById(option);
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    private static void okDialog(String messageStart) {
        // Fails unless the latest dialog is showing and its message starts with the given text;
        // then presses its positive button.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        String message = ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
        assertTrue(message, message.startsWith(messageStart));
        assertTrue(dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick());
    }

    private List<JSONObject> answers(String learnerId, int firstQuestion, int lastQuestion) {
        // Keeps MOCK rows of the learner (matched as a string) whose mapping ids fall in the
        // inclusive range, sorted so index 0 is the lowest id.
        List<JSONObject> rows = server.store.filter("RESULT", r -> r.optString("LEARNER_ID").equals(learnerId)
                && r.optString("TEST_TYPE").equals("MOCK") && r.optInt("MAPPING_ID") >= firstQuestion && r.optInt("MAPPING_ID") <= lastQuestion);
        rows.sort(java.util.Comparator.comparingInt(r -> r.optInt("MAPPING_ID")));
        return rows;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static void click(View parent, int id) {
        // performClick returns false when no click listener ran, so a view with no listener fails
        // here.
        assertTrue(parent.findViewById(id).performClick());
    }
}
