/*
 * Robolectric tests for the course list, its labels and routing, and the course details screen.
 * The static helpers take the running AppTest so other test classes can store a learner, sign in,
 * or read the server mapping and the local student name. courseList stores the learner, opens the
 * list and waits until every server course and each of the learner's mappings are stored locally.
 * Rows are then bound one at a time and pressed, and the intent each press starts is checked.
 */
package com.pridator.shikuyaa_letslearn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.support.v7.widget.RecyclerView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;

/** The course list, its labels and routing, and the course details screen. */
public class CourseTest extends AppTest {

    /** The learner's server row stored locally, as sign-in leaves it. */
    static void storeLearner(AppTest test, int id) throws Exception {
        JSONObject j = test.server.store.find("LEARNER_MASTER", "ID", id);
        // Wallet is stored as zero here, whatever the server row holds.
        new BO_LEARNER_MASTER(test.app, id, j.getString("NAME"), j.getString("MOBILE_NUMBER"), "Y", j.getString("EMAIL_ID"),
                "Y", "tok", DEVICE_ID, "N", "Y", j.getString("MY_REF_CODE"), j.getInt("CURRENT_COURSE"), 0f, 1,
                "2026-02-01", "N", "F", "N").add();
    }

    /** Signs the learner in as the app does and opens the screen sign-in leads to. */
    static Activity signIn(AppTest test, String email) throws Exception {
        SignInActivity signIn = launch(SignInActivity.class);
        type(signIn, R.id.etMobileOrEmail, email);
        click(signIn, R.id.btnSignIn);
        Intent next = test.nextStarted();
        // Launches whichever activity sign-in started, found by its class name.
        return launch(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
    }

    /** The server's mapping of the learner to the course. */
    static JSONObject serverMapping(AppTest test, int learnerId, int courseId) {
        return test.server.store.filter("LEARENR_COURSE_MAPPING",
                m -> m.optInt("LEARNER_ID") == learnerId && m.optInt("COURSE_ID") == courseId).get(0);
    }

    /** The name of the local STUDENT row, or null. */
    static String studentName(AppTest test) {
        try (Cursor c = new DBHandler(test.app).getReadableDatabase().rawQuery("select NAME from STUDENT", null)) {
            // Reads only the first row; with no rows the result is null.
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    /** The course list of the learner, once the server's courses and mappings are stored and shown. */
    private SelectCourseActivity courseList(int learnerId) throws Exception {
        storeLearner(this, learnerId);
        ActivityController<SelectCourseActivity> list = Robolectric.buildActivity(SelectCourseActivity.class).setup();
        // The waited-for counts come from the server: every course, but only this learner's
        // mappings.
        int mappings = server.store.where("LEARENR_COURSE_MAPPING", "LEARNER_ID", learnerId).size();
        int courses = server.store.table("COURSE_MASTER").size();
        waitFor("courses and mappings stored", () -> new BO_COURSE_MASTER(app).getAll().size() == courses
                && mappingCount() == mappings);
        // Pause and resume run only after storage is complete, so the screen's resume work sees
        // every stored course and mapping.
        list.pause().resume();
        return list.get();
    }

    private int mappingCount() {
        try (Cursor c = new DBHandler(app).getReadableDatabase().rawQuery("select * from LEARENR_COURSE_MAPPING", null)) {
            return c.getCount();
        }
    }

    /** The row of the course as the list binds it. */
    private static SelectCourseAdapter.MyViewHolderH row(SelectCourseActivity list, int courseId) {
        RecyclerView rv = list.findViewById(R.id.rvCourse);
        SelectCourseAdapter adapter = (SelectCourseAdapter) rv.getAdapter();
        for (int i = 0; i < list.boCourseMasterList.size(); i++) {
            if (list.boCourseMasterList.get(i).getId() == courseId) {
                // A fresh holder is created and bound at the course's position, so the row can be
                // checked without being on screen.
                SelectCourseAdapter.MyViewHolderH holder = adapter.createViewHolder(rv, 0);
                adapter.bindViewHolder(holder, i);
                return holder;
            }
        }
        throw new AssertionError("no row for course " + courseId);
    }

    private Intent press(SelectCourseActivity list, int courseId) {
        assertTrue(row(list, courseId).llSelect.performClick());
        // Returns the intent the press started, so each call consumes one started activity.
        return nextStarted();
    }

    @Test
    public void goToCourseOpensTheDashboardAndTellsTheServer() throws Exception {
        SelectCourseActivity list = courseList(50);
        assertEquals("GO TO COURSE", row(list, 8).llSelect.getText().toString());

        assertEquals(DashboardActivity1.class.getName(), press(list, 8).getComponent().getClassName());
        // Going to a course updates the current course on the server and locally, and fills the
        // local STUDENT row.
        assertEquals(8, server.store.find("LEARNER_MASTER", "ID", 50).getInt("CURRENT_COURSE"));
        assertEquals(8, new BO_LEARNER_MASTER(app).getDetails().getCurrentCourse());
        assertEquals("Neha Joshi", studentName(this));
    }

    @Test
    public void labelFollowsSubscriptionAndTrialAndPicksTheNextScreen() throws Exception {
        SelectCourseActivity list = courseList(50);
        // Each entry gives a course id, the label its row must show and the screen its press must
        // open.
        String[][] expected = {{"1", "GO TO COURSE", "DashboardActivity"}, {"2", "GO TO COURSE", "DashboardActivity"},
                {"3", "REGISTER", "H_PasskeyActivity"}, {"4", "REGISTER", "M_PasskeyActivity"},
                {"5", "REGISTER", "O2_PasskeyActivity"}, {"9", "KNOW MORE", "CourseDetailsActivity"}};
        for (String[] e : expected) {
            int courseId = Integer.parseInt(e[0]);
            assertEquals("label of " + courseId, e[1], row(list, courseId).llSelect.getText().toString());
            Intent next = press(list, courseId);
            assertEquals("screen of " + courseId, getClass().getPackage().getName() + "." + e[2], next.getComponent().getClassName());
            if (e[1].equals("REGISTER")) {
                // REGISTER passes the id as a string extra, while KNOW MORE passes it as an int
                // extra named id.
                assertEquals(e[0], next.getStringExtra("courseId"));
            } else if (e[1].equals("KNOW MORE")) {
                assertEquals(courseId, next.getIntExtra("id", 0));
            }
        }
    }

    /** Course details of the learner's course, reached through KNOW MORE. */
    private CourseDetailsActivity details(int learnerId, int courseId) throws Exception {
        SelectCourseActivity list = courseList(learnerId);
        // Only courses the learner has not subscribed to or trialled show KNOW MORE, so the chosen
        // course must be one of those.
        assertEquals("KNOW MORE", row(list, courseId).llSelect.getText().toString());
        return launch(CourseDetailsActivity.class, press(list, courseId));
    }

    @Test
    public void freeTrialIsRecordedAndOpensTheDashboard() throws Exception {
        CourseDetailsActivity details = details(51, 2);
        click(details, R.id.btnFreeTrial);

        assertEquals(DashboardActivity.class.getName(), nextStarted().getComponent().getClassName());
        // The trial is recorded on the server mapping and the local mapping, and the course
        // becomes current.
        assertEquals("Y", serverMapping(this, 51, 2).getString("IS_FREE_TRIAL_TAKEN"));
        assertEquals("Y", new BO_LEARENR_COURSE_MAPPING(app).getCourseDetails(2).getIsFreeTrialTaken());
        assertEquals(2, new BO_LEARNER_MASTER(app).getDetails().getCurrentCourse());
        assertEquals("Arjun Mehta", studentName(this));
    }

    @Test
    public void buyNowPutsTheCourseInTheCartAndOpensPaymentOrMockSelection() throws Exception {
        CourseDetailsActivity details = details(51, 2);
        click(details, R.id.btnByeNow);
        Intent next = nextStarted();
        assertEquals(PayNowActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("isCourse", false));
        assertEquals("2", next.getStringExtra("courseId"));
        // Buy Now puts the course in the server cart before opening payment.
        assertEquals("Placement Aptitude", server.store.find("CART", "LEARNER_ID", 51).getString("ITEM_NAME"));

        click(launch(CourseDetailsActivity.class, new Intent(app, CourseDetailsActivity.class).putExtra("id", 1)), R.id.btnByeNow);
        next = nextStarted();
        // Course 1 has mock packs, so Buy Now goes to mock selection and passes the fee as the
        // string 999.0.
        assertEquals(MockSelectionActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("999.0", next.getStringExtra("price"));
    }

    @Test
    public void shareSavesAScreenshotAndOffersAChooser() throws Exception {
        // The screenshot is written to external storage, which needs this permission granted
        // first.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        CourseDetailsActivity details = details(51, 9);
        click(details, R.id.ivShare);

        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared text ends with the app's package id.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("id=" + app.getPackageName()));
        assertNotNull(details.imagePath);
        // The saved screenshot file must be non-empty.
        assertTrue(new File(details.imagePath.getPath()).length() > 0);
    }
}
