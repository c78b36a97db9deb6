/*
 * Exercises the video-course home, its part, section and chapter carousels, the video list and
 * player, and the practice and pre-assessment tests, all against the seeded server store. home
 * copies a learner, its current course and its course mappings from server rows into local tables,
 * then launches the dashboard. tapCard and open walk down one level at a time by clicking a
 * carousel card and building the Activity from the Intent it started. Screens fill in after server
 * replies, so cards, popups and figures are polled with waitFor before they are read.
 */
package com.pridator.shikuyaa_letslearn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

/** The video-course home, its parts, sections, chapters and videos, and the practice tests. */
public class VideoCourseTest extends AppTest {

    @Test
    public void homeIsFilledFromTheServerAndASecondBackExits() throws Exception {
        // the seed gives course 1 three mocks; learner 1 solved mock 2 and answered 3 of its questions, 2 right
        DashboardActivity home = home(1);
        // The navigation name comes from the stored learner, so it is set at launch without
        // waiting.
        assertEquals("Asha Rao", text(home.tvNavName));
        assertEquals("Bank Exams", text(home, R.id.tvCourseName));
        assertEquals(View.GONE, home.btnBuyNow.getVisibility());
        // isCoursePaid is static on DashboardActivity and reflects the last dashboard opened;
        // learner 1 holds a subscribed mapping for course 1.
        assertTrue(DashboardActivity.isCoursePaid);
        // The figures arrive with the server's reply, so this one is awaited and the others,
        // filled by the same reply, are read after it.
        waitFor("the figures", () -> text(home, R.id.tvPractice).equals("0/8\nPractice"));
        assertEquals("0%\nAccuracy", text(home, R.id.tvAccurecy));
        assertEquals("2\nRank", text(home, R.id.tvRank));
        assertEquals("1/7", text(home, R.id.tvAllVideo));
        // One watched video out of seven gives 100 × 1 / 7 = 14.28, so the bar shows 14.
        assertEquals(14, home.pbOverallVideo.getProgress(), 0);
        assertEquals("3", text(home, R.id.noOfMockTest));
        // Two right answers out of three answered gives 2 / 3 = 66.67% at two decimals.
        assertEquals("66.67%", text(home, R.id.tvMockPerformance));
        assertEquals("66.67%", text(home, R.id.tvAccurecyMock));
        View card = card(home, home.pager, 0);
        assertEquals("Quantitative", text(card, R.id.partName1));
        assertEquals("0/6\nPractice", text(card, R.id.tvPractice));
        assertEquals("1/5\nVideos", text(card, R.id.tvVideos));

        // The first Back only shows a toast; the second finishes the home and records a usage row
        // with the course id on the server.
        home.onBackPressed();
        waitForToast("Press Again To Exit");
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());
        waitFor("the exit recorded", () -> server.store.find("USAGE_STAT", "LEARNER_ID", 1) != null);
        assertEquals("1", server.store.find("USAGE_STAT", "LEARNER_ID", 1).getString("COURSE_ID"));
    }

    @Test
    public void drawerAndIconsOpenTheirScreens() throws Exception {
        DashboardActivity home = home(4);
        // Learner 4 holds no paid subscription to its current course, so Buy Now stays visible and
        // the static paid flag is false.
        assertEquals(View.VISIBLE, home.btnBuyNow.getVisibility());
        assertFalse(DashboardActivity.isCoursePaid);
        home.cvWallet.performClick();
        started(WalletBalanceActivity.class);
        home.cvAboutUs.performClick();
        started(AboutUsActivity.class);
        home.cvTermsAndCondition.performClick();
        // PolicyActivity is told which text to show through the "which" extra: "T" for terms and
        // "P" for privacy.
        assertEquals("T", started(PolicyActivity.class).getStringExtra("which"));
        home.cvPrivacyPolicy.performClick();
        assertEquals("P", started(PolicyActivity.class).getStringExtra("which"));
        home.cvHelpDesk.performClick();
        // The help desk opens an alert dialog rather than an Activity; its message carries the
        // support number.
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("+91 9000000000"));
        home.cvChangeCourse.performClick();
        started(SelectCourseActivity.class);
        home.btnReferAndErn.performClick();
        started(RefreAndErnActivity.class);
        home.btnBuyNow.performClick();
        assertTrue(started(PayNowActivity.class).getBooleanExtra("isCourse", false));

        // mockStat is filled by the server reply and passed on as the mock screen's "json" extra,
        // so the click must wait until it is non-empty.
        waitFor("the figures", () -> !home.mockStat.isEmpty());
        click(home, R.id.cvMock);
        assertEquals(home.mockStat, started(MockTestActivity.class).getStringExtra("json"));
        click(home, R.id.ic_battle);
        started(BattaleActivity.class);
        click(home, R.id.ic_live);
        Intent live = started(YouTubeActivity.class);
        // The live screen gets learner 4's current course as the string "2" and the unpaid flag.
        assertEquals("2", live.getStringExtra("cid"));
        assertFalse(live.getBooleanExtra("isCoursePaid", true));
        click(home, R.id.ic_Notification);
        assertEquals("4", started(NotificationActivity.class).getStringExtra("lid"));
    }

    @Test
    public void partSectionChapterAndVideoListWalk() throws Exception {
        // open checks the Intent's class first and setup runs the activity through create, start
        // and resume, so get returns a shown screen.
        SectionActivity part = open(SectionActivity.class, tapCard(home(1), 0)).get();
        assertEquals("1", part.partId);
        waitFor("the part figures", () -> text(part, R.id.tvPractice).equals("0/6\nPractice"));
        assertEquals("1/5", text(part, R.id.tvAllVideo));
        assertEquals("Arithmetic", text(card(part, part.pager, 0), R.id.partName1));

        // Each card click passes its id on as a string extra, here partId "1", which the next
        // level uses to load its figures and cards.
        ChapterActivity section = open(ChapterActivity.class, tapCard(part, part.pager, 0)).get();
        waitFor("the section figures", () -> text(section, R.id.tvPractice).equals("0/5\nPractice"));
        assertEquals("1/4", text(section, R.id.tvAllVideo));
        assertEquals("Profit and Loss", text(card(section, section.pager, 1), R.id.partName1));

        // a chapter without a pre-assessment opens at once
        ActivityController<ChapterVideoListActivity> chapterScreen = open(ChapterVideoListActivity.class, tapCard(section, section.pager, 1));
        ChapterVideoListActivity chapter = chapterScreen.get();
        RecyclerView videos = chapter.findViewById(R.id.rvVideo);
        waitFor("the videos", () -> videos.getChildCount() == 2);
        waitFor("the chapter figures", () -> text(chapter, R.id.tvPractice).equals("0/2\nPractice"));
        View row = videos.getChildAt(0);
        assertEquals("Cost price and selling price", text(row, R.id.tvTitle));
        assertEquals("8:00", text(row, R.id.tvDuration));
        // The server row is fetched once; the later assertions rely on the store updating this
        // same object in place.
        JSONObject watch = server.store.find("VIDEO_MAPPING", "VIDEO_ID", 3);
        row.findViewById(R.id.ivBookmark).performClick();
        waitForToast("Bookmarked");
        assertEquals("Y", watch.getString("IS_IMPORTANT"));
        row.findViewById(R.id.cv_select).performClick();
        Intent play = started(YouTubeLiveActivity_video.class);
        // The player receives the mapping row's id, the video key and the seconds already watched,
        // 0 at this point.
        assertEquals("" + watch.getInt("ID"), play.getStringExtra("id"));
        assertEquals("Zc8Yd2WmnBq", play.getStringExtra("key"));
        assertEquals("0", play.getStringExtra("seconds"));

        // 48 seconds of the 8-minute video watched: back on the list its bar shows 10 %
        ActivityController<YouTubeLiveActivity_video> video = open(YouTubeLiveActivity_video.class, play);
        // Advancing the main looper by 48 simulated seconds lets the player count playback; pause,
        // stop and destroy then send the position.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(48));
        video.pause().stop().destroy();
        waitFor("the watched seconds", () -> watch.optInt("SECONDS") == 48);
        chapterScreen.pause().resume();
        // 48 watched seconds of an 8:00 video gives 100 × 48 / 480 = 10 on the row's bar.
        waitFor("the progress", () -> ((ProgressBar) videos.getChildAt(0).findViewById(R.id.pb_progress)).getProgress() == 10);
    }

    @Test
    public void practiceTestIsAnsweredSubmittedAndCounted() throws Exception {
        ActivityController<SectionActivity> control = open(SectionActivity.class, tapCard(home(1), 0));
        SectionActivity part = control.get();
        // Waiting for the rank means the part's figures have loaded before the practice card is
        // tapped.
        waitFor("the part figures", () -> text(part, R.id.tvRank).equals("2\nRank"));
        click(part, R.id.cvSolveQuestion);
        View popup = popup("Practice Test");
        popup.findViewById(R.id.btn_checkOtp).performClick();
        // Submitting with no question count is refused with a toast and starts nothing.
        waitForToast("Plese enter number of question first");
        ((TextView) popup.findViewById(R.id.et_otp)).setText("3");
        popup.findViewById(R.id.btn_checkOtp).performClick();
        Intent start = started(TestActivity.class);
        // The extra names the level the test was started from, here a part.
        assertEquals("part", start.getStringExtra("partSectionChapterMock"));

        TestActivity test = launch(TestActivity.class, start);
        assertEquals("Practice Test", text(test, R.id.tv_title));
        // Tapping B and then C on a one-answer question leaves C as the first answer, so a later
        // tap replaces an earlier one.
        tap(test.btnOpt[1]);
        tap(test.btnOpt[2]);
        assertEquals("C", test.tempResultList.get(0).getString("LEARNER_ANSWER1"));
        click(test, R.id.btn_next);
        tap(test.btnOpt[1]);
        RecyclerView strip = test.findViewById(R.id.rv_paging);
        waitFor("the number strip", () -> strip.findViewHolderForAdapterPosition(2) != null);
        // Position 2 in the number strip jumps to the third question, and counter becomes 3.
        strip.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.tv_number).performClick();
        assertEquals(3, test.counter);
        tap(test.btnOpt[0]);
        // On this question A and C are both kept, as answer 1 and answer 2 of mapping 6003, so it
        // takes two answers.
        tap(test.btnOpt[2]);
        // Next on the last question ends the test and shows the result popup instead of another
        // question.
        click(test, R.id.btn_next);
        View result = resultPopup();
        assertEquals(": 3", text(result, R.id.tv_currecQue));
        // Exactly three practice rows for learner 1 must be saved, one per question answered.
        waitFor("the answers stored", () -> server.store.filter("RESULT", r -> r.optString("LEARNER_ID").equals("1")
                && r.optString("TEST_TYPE").equals("Practice")).size() == 3);
        JSONObject both = server.store.filter("RESULT", r -> r.optString("LEARNER_ID").equals("1") && r.optInt("MAPPING_ID") == 6003).get(0);
        assertEquals("A", both.getString("LEARNER_ANSWER1"));
        assertEquals("C", both.getString("LEARNER_ANSWER2"));
        result.findViewById(R.id.btn_exit).performClick();
        assertTrue(test.isFinishing());

        // Pausing and resuming the part makes it refetch, so 3 of 6 answered, 100% accuracy, rank
        // 1 and the first card's 3 of 5 show up.
        control.pause().resume();
        waitFor("the new figures", () -> text(part, R.id.tvPractice).equals("3/6\nPractice"));
        assertEquals("100%\nAccuracy", text(part, R.id.tvAccurecy));
        waitFor("the new rank", () -> text(part, R.id.tvRank).equals("1\nRank"));
        waitFor("the new card", () -> text(card(part, part.pager, 0), R.id.tvPractice).equals("3/5\nPractice"));
    }

    @Test
    public void preAssessmentGatesAChapterUntilItIsDone() throws Exception {
        SectionActivity part = open(SectionActivity.class, tapCard(home(1), 0)).get();
        ActivityController<ChapterActivity> control = open(ChapterActivity.class, tapCard(part, part.pager, 0));
        ChapterActivity section = control.get();
        View chapterCard = card(section, section.pager, 0);
        chapterCard.findViewById(R.id.cv_select).performClick();
        // The first chapter has a pre-assessment, so its card opens this popup; the cancel button
        // starts nothing.
        View popup = popup("Pre-Assessment Test");
        popup.findViewById(R.id.btn_resendOtp).performClick();
        assertNull(shadowOf(app).getNextStartedActivity());

        chapterCard.findViewById(R.id.cv_select).performClick();
        popup("Pre-Assessment Test").findViewById(R.id.btn_checkOtp).performClick();
        TestActivity test = launch(TestActivity.class, started(TestActivity.class));
        assertEquals("Pre-Assessment Test", text(test, R.id.tv_title));
        tap(test.btnOpt[0]);
        click(test, R.id.btn_next);
        // The second question is skipped, yet two Pre-Assessment rows are awaited, so an
        // unanswered question is saved too.
        click(test, R.id.btn_next);
        resultPopup().findViewById(R.id.btn_exit).performClick();
        waitFor("the answers stored", () -> server.store.filter("RESULT", r -> r.optString("TEST_TYPE").equals("Pre-Assessment")).size() == 2);

        control.pause().resume();
        // Resuming rebuilds the pager's fragments; waiting for a new card view keeps the click off
        // the old, detached one.
        waitFor("the chapter card again", () -> card(section, section.pager, 0) != chapterCard);
        card(section, section.pager, 0).findViewById(R.id.cv_select).performClick();
        // Once the pre-assessment is done, the same card opens chapter 1's video list directly.
        assertEquals("1", started(ChapterVideoListActivity.class).getStringExtra("chapterId"));

        // a chapter's reply that comes after the list is closed opens nothing
        card(section, section.pager, 1).findViewById(R.id.cv_select).performClick();
        // The chapter's reply is still pending when the screen is destroyed; after a second,
        // nothing may have been started.
        control.pause().stop().destroy();
        long closed = System.currentTimeMillis();
        waitFor("a second for the reply", () -> System.currentTimeMillis() > closed + 1000);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void solvedQuestionsShowTheLearnersAndTheRightAnswers() throws Exception {
        // A wrong practice answer for mapping 6001 is stored before the part opens, so the review
        // lists exactly that question.
        server.store.insert("RESULT", new JSONObject("{LEARNER_ID:'1',MAPPING_ID:6001,TEST_TYPE:'Practice',LEARNER_ANSWER1:'A',"
                + "LEARNER_ANSWER2:'',IS_CORRECT:'N',MARKS:-1}"));
        SectionActivity part = open(SectionActivity.class, tapCard(home(1), 0)).get();
        click(part, R.id.cvViewSOlved);
        ResultActivity review = launch(ResultActivity.class, started(ResultActivity.class));
        RecyclerView rows = review.findViewById(R.id.rv_result);
        waitFor("the solved question", () -> rows.getChildCount() == 1);
        assertEquals("Your Ans : A", text(rows.getChildAt(0), R.id.tv_yourAns));
        assertEquals("Correct Ans : C", text(rows.getChildAt(0), R.id.iv_currectAns));
    }

    @Test
    public void unpaidCourseLocksAllButItsFreeChaptersAndVideos() throws Exception {
        // the pre-assessment of the free chapter is done
        server.store.insert("RESULT", new JSONObject("{LEARNER_ID:'4',MAPPING_ID:6013,TEST_TYPE:'Pre-Assessment',LEARNER_ANSWER1:'C'}"));
        SectionActivity part = open(SectionActivity.class, tapCard(home(4), 0)).get();
        click(part, R.id.cvSolveQuestion);
        // On an unpaid course, both part-level actions show the buy popup, which is then closed.
        closeBuyPopup("This Part Is Not free, Please buy the course.");
        click(part, R.id.cvViewSOlved);
        closeBuyPopup("This Part Is Not free, Please buy the course.");

        ChapterActivity section = open(ChapterActivity.class, tapCard(part, part.pager, 0)).get();
        card(section, section.pager, 1).findViewById(R.id.cv_select).performClick();
        View buy = popup("Buy Course");
        assertEquals("This Chapter Is Not free, Please buy the course.", text(buy, R.id.tv_message));
        // The popup's confirm button leads to the payment screen.
        buy.findViewById(R.id.btn_checkOtp).performClick();
        started(PayNowActivity.class);

        ChapterVideoListActivity chapter = open(ChapterVideoListActivity.class, tapCard(section, section.pager, 0)).get();
        RecyclerView videos = chapter.findViewById(R.id.rvVideo);
        waitFor("the videos", () -> videos.getChildCount() == 2);
        // In the free chapter only the first video plays; the second and the chapter's own
        // practice test still ask for payment.
        videos.getChildAt(1).findViewById(R.id.cv_select).performClick();
        closeBuyPopup("This Video Is Not free, Please buy the course.");
        videos.getChildAt(0).findViewById(R.id.cv_select).performClick();
        assertEquals("Bn7Wc5RzqTy", started(YouTubeLiveActivity_video.class).getStringExtra("key"));
        click(chapter, R.id.cvSolveQuestion);
        closeBuyPopup("This Chapter Is Not free, Please buy the course.");
    }

    /** Stores the learner, the current course and its mapping as sign-in does, and opens the home. */
    DashboardActivity home(int learnerId) throws Exception {
        JSONObject l = server.store.find("LEARNER_MASTER", "ID", learnerId);
        // The fixed flags, token and this device's id stand where sign-in would put the server's
        // session values.
        new BO_LEARNER_MASTER(app, learnerId, l.getString("NAME"), l.getString("MOBILE_NUMBER"), "Y",
                l.getString("EMAIL_ID"), "Y", "tok", DEVICE_ID, "N", "Y", l.getString("MY_REF_CODE"),
                l.getInt("CURRENT_COURSE"), (float) l.getDouble("MY_WALLET"), 1, "", "N", "F", "N").add();
        // The raw CURRENT_COURSE value is passed as found, so the lookup uses whatever type the
        // seed stored.
        JSONObject c = server.store.find("COURSE_MASTER", "ID", l.get("CURRENT_COURSE"));
        new BO_COURSE_MASTER(app, c.getInt("ID"), c.getString("NAME"), "", "", "", (float) c.getDouble("COURSE_FEE"),
                "Y", "", "", 1, "", "F", "N", "N", c.getString("IS_MOCK_AVAILABLE"), "Y",
                c.getString("IS_MOCK_PURCHASABLE")).add();
        // Every course mapping of the learner is copied, so the paid state comes from each row's
        // IS_SUBSCRIBED.
        for (JSONObject m : server.store.where("LEARENR_COURSE_MAPPING", "LEARNER_ID", learnerId)) {
            new BO_LEARENR_COURSE_MAPPING(app, m.getInt("ID"), learnerId, m.getInt("COURSE_ID"),
                    m.getString("IS_SUBSCRIBED"), 0, "", "Y", "", 1, "", "F", "N", "N").add();
        }
        return launch(DashboardActivity.class);
    }

    /** Taps the home's part card at that page and returns the Intent it starts. */
    Intent tapCard(DashboardActivity home, int page) {
        return tapCard(home, home.pager, page);
    }

    Intent tapCard(FragmentActivity activity, ViewPager pager, int page) {
        // The card's own select view carries the click; nextStarted then consumes the Intent it
        // produced.
        card(activity, pager, page).findViewById(R.id.cv_select).performClick();
        return nextStarted();
    }

    /** The view of the carousel's card at that page, once the reply has come and the pager has made it. */
    View card(FragmentActivity activity, ViewPager pager, int page) {
        Fragment[] card = new Fragment[1];
        // This is the tag FragmentPagerAdapter gives its page fragments, so the lookup finds only
        // pages the adapter has already created.
        String tag = "android:switcher:" + pager.getId() + ":" + page;
        // The one-element array lets the lambda hand the found fragment out; its view is checked
        // too, since a fragment may exist before its layout.
        waitFor("card " + page, () -> (card[0] = activity.getSupportFragmentManager().findFragmentByTag(tag)) != null
                && card[0].getView() != null);
        return card[0].getView();
    }

    <T extends Activity> ActivityController<T> open(Class<T> type, Intent intent) {
        // Checking the class here makes a wrong click fail at once instead of surfacing later as a
        // confusing screen.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup();
    }

    Intent started(Class<? extends Activity> type) {
        Intent intent = nextStarted();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** The content of the last popup shown, once it shows and has the view. */
    View popup(int id) {
        PopupWindow[] popup = new PopupWindow[1];
        // An earlier popup may still be the latest, so the wait also requires it to be showing and
        // to hold the expected view id.
        waitFor("a popup", () -> (popup[0] = shadowOf(app).getLatestPopupWindow()) != null && popup[0].isShowing()
                && popup[0].getContentView().findViewById(id) != null);
        return popup[0].getContentView();
    }

    View popup(String title) {
        // Popups share a layout whose my_textview holds the title, so the title tells a practice,
        // pre-assessment or buy popup apart.
        View popup = popup(R.id.my_textview);
        assertEquals(title, text(popup, R.id.my_textview));
        return popup;
    }

    View resultPopup() {
        // Only the result popup has tv_totalQue, which marks it.
        return popup(R.id.tv_totalQue);
    }

    void closeBuyPopup(String message) {
        View popup = popup("Buy Course");
        assertEquals(message, text(popup, R.id.tv_message));
        // In the buy popup this button closes it without starting anything.
        popup.findViewById(R.id.btn_resendOtp).performClick();
    }

    /** A short touch, as the test screens take a chosen option. */
    static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        // Both events use the same time and point (1, 1), so the screens see a short press rather
        // than a click or a drag.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    static String text(Activity activity, int id) {
        // Passing id 0 makes the overload below read the found view itself.
        return text(activity.findViewById(id), 0);
    }

    static String text(View view, int id) {
        // Id 0 means the given view is the text view; any other view there throws a
        // ClassCastException.
        return text((TextView) (id == 0 ? view : view.findViewById(id)));
    }

    static String text(TextView view) {
        return view.getText().toString();
    }
}
