/*
 * Tests the notification list reached from the dashboard's bell, using the learner, course and
 * mapping that storeLearner writes locally, which PushTest also reuses. The first test opens the
 * dashboard and follows the bell's Intent to NotificationActivity. It lays the list out so its row
 * holders exist, checks the rows, then clicks each row's icon and reads, through loadedUrl, the
 * address the opened screen's WebView was given. The other tests cover a learner with no
 * notifications, and the result page's loader and its JavaScript close call.
 */
package com.pridator.shikuyaa_letslearn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;

import org.junit.Test;

/** The notification list from the dashboard's bell, and the pages its rows open. */
public class NotificationTest extends AppTest {

    /** Stores a learner of the course on the phone, as sign-in leaves it. */
    static void storeLearner(AppTest test, int learnerId, int courseId) {
        // All three records carry the same learnerId and courseId, so the stored learner is mapped
        // to the stored course.
        new BO_LEARNER_MASTER(test.app, learnerId, "Asha Rao", "9876543210", "Y", "asha@example.com", "Y", "tok",
                DEVICE_ID, "N", "Y", "SHK100" + learnerId, courseId, 500f, 1, "2026-01-05", "N", "F", "N").add();
        new BO_COURSE_MASTER(test.app, courseId, "Bank Exams", "Bank exams", "2026-01-01", "2027-12-31", 999f, "Y",
                "", "", 1, "2026-01-01", "F", "N", "Y", "Y", "Y", "Y").add();
        new BO_LEARENR_COURSE_MAPPING(test.app, learnerId, learnerId, courseId, "Y", 0, "2026-01-10", "Y",
                "2026-01-05", 1, "2026-01-10", "F", "N", "Y").add();
    }

    @Test
    public void bellListsTheLearnersNotificationsAndEachRowOpensItsPage() {
        storeLearner(this, 1, 1);
        DashboardActivity dashboard = launch(DashboardActivity.class);
        click(dashboard, R.id.ic_Notification);
        // The bell click only records the Intent; nextStarted takes it and launch builds the
        // screen from it, so the extras the dashboard set reach NotificationActivity.
        NotificationActivity screen = launch(NotificationActivity.class, nextStarted());
        RecyclerView rv = screen.findViewById(R.id.rvNoti);
        // The rows arrive from the server asynchronously, so the test polls the adapter before
        // laying anything out.
        waitFor("the notifications", () -> rv.getAdapter().getItemCount() > 0);
        // A RecyclerView with no measure and layout creates no view holders, and row() would then
        // get null; a height of 10000 leaves room for all five rows.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(10000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 10000);
        // Learner 1's course 1 rows, newest first; another learner's row and another course's stay out.
        assertEquals(5, rv.getAdapter().getItemCount());
        NotificationAdapter.MyViewHolderH doc = row(rv, 0), link = row(rv, 1), image = row(rv, 2), video = row(rv, 3), text = row(rv, 4);
        assertEquals("Syllabus", doc.tvTitle.getText().toString());
        // The row shows its date as day/month/year.
        assertEquals("05/02/2026", doc.tvDate.getText().toString());
        assertEquals("Welcome", text.tvTitle.getText().toString());
        assertEquals(View.GONE, text.ivDoc.getVisibility());
        assertEquals(View.GONE, text.ivVideo.getVisibility());
        assertEquals(View.VISIBLE, image.ivImage.getVisibility());
        assertEquals(View.GONE, image.ivDoc.getVisibility());

        // Each click starts one activity, and loadedUrl consumes that Intent before the next
        // click, so each click is checked against its own screen.
        video.ivVideo.performClick();
        assertEquals("https://videos.example/recap.mp4", loadedUrl(LoadDocActivity.class, R.id.web));
        link.ivDoc.performClick();
        // The link row's address ends in student=1, the id of the stored learner.
        assertEquals("https://results.example/report?student=1", loadedUrl(MatpoResultActivity.class, R.id.webView));
        // A document row is expected to open the file through the Google Drive viewer, with the
        // file's address as the url parameter.
        doc.ivDoc.performClick();
        assertEquals("http://drive.google.com/viewerng/viewer?embedded=true&url=https://docs.example/syllabus.pdf",
                loadedUrl(LoadDocActivity.class, R.id.web));
    }

    @Test
    public void learnerWithoutNotificationsIsToldNoneWereFound() {
        // No learner is stored here; learner 4 and course 2 come only as string extras "lid" and
        // "cid".
        NotificationActivity screen = launch(NotificationActivity.class,
                new Intent(app, NotificationActivity.class).putExtra("lid", "4").putExtra("cid", "2"));
        waitForToast("Record Not Found");
        // The loader is hidden even when no record comes back.
        assertEquals(View.GONE, screen.findViewById(R.id.llLoader).getVisibility());
        assertEquals(0, ((RecyclerView) screen.findViewById(R.id.rvNoti)).getAdapter().getItemCount());
    }

    @Test
    public void resultPageHidesItsLoaderOnceLoadedAndClosesWhenThePageAsks() {
        MatpoResultActivity page = launch(MatpoResultActivity.class,
                new Intent(app, MatpoResultActivity.class).putExtra("link", "https://results.example/r/1"));
        WebView web = page.findViewById(R.id.webView);
        assertEquals(View.VISIBLE, page.llLoader.getVisibility());
        // Robolectric loads no pages, so the test calls the WebViewClient's onPageFinished itself
        // to end the loading.
        shadowOf(web).getWebViewClient().onPageFinished(web, "https://results.example/r/1");
        assertEquals(View.GONE, page.llLoader.getVisibility());
        ((MatpoResultActivity.WebViewJavaScriptInterface) shadowOf(web).getJavascriptInterface("app")).closeScreen();
        // closeScreen, reached through the JavaScript interface registered under the name "app",
        // is expected to finish the activity.
        assertTrue(page.isFinishing());
    }

    private static NotificationAdapter.MyViewHolderH row(RecyclerView rv, int position) {
        // Gives null for a position that has not been laid out.
        return (NotificationAdapter.MyViewHolderH) rv.findViewHolderForAdapterPosition(position);
    }

    /** Opens the screen the app started, and answers the address its WebView was asked to load. */
    private String loadedUrl(Class<? extends android.app.Activity> screen, int webViewId) {
        // Checking the class name first makes a row that opens the wrong screen fail with that
        // screen's name.
        Intent next = nextStarted();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        WebView web = launch(screen, next).findViewById(webViewId);
        // The shadow records the last address passed to loadUrl; nothing is fetched.
        return shadowOf(web).getLastLoadedUrl();
    }
}
