/*
 * Exercises live classes against the server's store. The dashboard's live button opens three tab
 * lists held in static fields of YouTubeActivity, and pushes fed through FireBaseReceiver refresh
 * them. Clicks on locked and free rows decide whether a session opens. The live screen's chat,
 * likes, dislikes and watch time are checked by reading LIVE_COMMENT and LIVE_VIEWER rows back,
 * with each read synchronized on the store. openLives stores the learner, course and mapping
 * locally before any screen starts, and openSession builds on it, keeping the controller in
 * liveScreen so the after-hook can pause it.
 */
package com.pridator.shikuyaa_letslearn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

/** Live classes (lists, the live screen with its chat and likes, the web player) and chapter video watch time. */
public class LiveTest extends AppTest {

    /**
     * Set only by openSession; it stays null in tests that never open the live screen.
     */
    private ActivityController<YouTubeLiveActivity> liveScreen;

    /** Stops the live screen's watch-time timer. */
    @After
    public void leaveTheLiveScreen() {
        // Tests that never opened the live screen skip the pause.
        if (liveScreen != null) {
            liveScreen.pause();
        }
    }

    @Test
    public void dashboardOpensTheListsAndPushesRefreshThem() {
        // Learner 101 is unsubscribed; the lists are static, so they are read straight off the
        // class and not from the screen.
        YouTubeActivity lives = openLives(101, "N");
        assertEquals(1, YouTubeActivity.listUpcomming.size());
        assertEquals(2, YouTubeActivity.listComplited.size());
        assertEquals("Quant Marathon", text(row(lives, R.id.rvUpcomming, 0), R.id.tvTitle));

        // LIVE_JSON carries a JSON array in data2; afterwards the ongoing list holds just the one
        // pushed session instead of the three it had.
        push("LIVE_JSON", "[{\"ID\":3,\"NAME\":\"Free English Live\",\"DESCRIPTION\":\"d\","
                + "\"START_DATE_TIME\":\"2026-03-01T17:00:00\",\"TYPE\":\"F\"}]");
        waitFor("the live list pushed", () -> YouTubeActivity.listOngoing.size() == 1);
        // A refresh push whose data2 is plain text instead of JSON empties the upcoming list,
        // while the completed list keeps its two entries.
        push("YOUTUBELIVE_REFRESH", "no record found");
        waitFor("the upcoming list emptied", () -> YouTubeActivity.listUpcomming.isEmpty());
        assertEquals(2, YouTubeActivity.listComplited.size());
    }

    @Test
    public void aLockedSessionIsOnlyForPaidCourseUsers() {
        YouTubeActivity lives = openLives(101, "N");
        // For an unsubscribed learner, ongoing row 0 and completed row 0 each only toast; since
        // nothing is taken off the started queue between them, the null check proves neither click
        // started a screen.
        row(lives, R.id.rvOngpong, 0).findViewById(R.id.llSelect).performClick();
        waitForToast("This Live Lecture is only for paid course users.");
        row(lives, R.id.rvComplited, 0).findViewById(R.id.llSelect).performClick();
        waitForToast("This Completed Lecture is only for paid course users.");
        assertNull(shadowOf(app).getNextStartedActivity());

        // Row 1 is free: it starts the live screen with session id 3 and the video key passed as
        // string extras.
        row(lives, R.id.rvOngpong, 1).findViewById(R.id.llSelect).performClick();
        Intent free = nextStarted();
        assertEquals(YouTubeLiveActivity.class.getName(), free.getComponent().getClassName());
        assertEquals("3", free.getStringExtra("liveSessionId"));
        assertEquals("englishLv3", free.getStringExtra("key"));
    }

    @Test
    public void watchALiveSessionCommentAndLike() throws Exception {
        // Changed before the session opens so the screen picks up the new UPLOAD_TIME from the
        // first LIVE_SETTING row.
        server.store.table("LIVE_SETTING").get(0).put("UPLOAD_TIME", 1);
        // Learner 100 is the subscribed one (openSession passes Y for it) and opens ongoing row 0,
        // session 2.
        YouTubeLiveActivity live = openSession(100, 0);
        assertEquals("1", ((TextView) live.findViewById(R.id.tvLike)).getText().toString());
        RecyclerView chat = live.findViewById(R.id.rvComment);
        assertEquals(3, chat.getAdapter().getItemCount());
        // Row 1 is the learner's own comment, shown on the right with the left-hand layout gone.
        View own = row(live, R.id.rvComment, 1);
        assertEquals("Is the audio clear?", text(own, R.id.tvRightMsg));
        assertEquals(View.GONE, own.findViewById(R.id.llLeft).getVisibility());

        type(live, R.id.et_comment, "Can you repeat the last one?");
        click(live, R.id.iv_send);
        waitFor("the comment shown", () -> chat.getAdapter().getItemCount() == 4);
        // The sent comment is appended to the screen's list at index 3 and is also stored,
        // bringing session 2 to four comments.
        JSONObject sent = live.list.get(3);
        assertEquals("Can you repeat the last one?", sent.getString("COMMENT"));
        assertEquals("Neha Joshi", sent.getString("LEARNER_NAME"));
        assertEquals(4, server.store.where("LIVE_COMMENT", "LIVE_ID", 2).size());

        // Liking counts liked rows over all viewer rows; the dislike that follows must set
        // IS_DISLIKED to Y and turn IS_LIKED back to N on the same row.
        click(live, R.id.llLike);
        waitFor("the like counted", () -> stat(2, 100, "IS_LIKED").equals("Y"));
        assertEquals(2, server.store.where("LIVE_VIEWER", "IS_LIKED", "Y").size());
        click(live, R.id.llDislike);
        waitFor("the like turned into a dislike", () -> stat(2, 100, "IS_DISLIKED").equals("Y") && stat(2, 100, "IS_LIKED").equals("N"));
        // The watch-time timer writes into the viewer row while the screen runs, so this waits for
        // a positive LIVE_SECONDS.
        waitFor("watch time reported", () -> Integer.parseInt(stat(2, 100, "LIVE_SECONDS")) > 0);
    }

    @Test
    public void chatRulesAndPushes() throws Exception {
        // Learner 101 is unsubscribed and opens row 1, the free session 3, whose chat starts with
        // one stored comment.
        YouTubeLiveActivity live = openSession(101, 1);
        RecyclerView chat = live.findViewById(R.id.rvComment);
        // Sending with an empty box only toasts, and this happens before the block flag has been
        // read.
        click(live, R.id.iv_send);
        waitForToast("Enter text first");
        // Once isCommentBlocked is true in the screen's preferences, a real comment is refused
        // with a toast, and session 3 keeps its single stored comment.
        waitFor("the block read", () -> live.pref.getBoolean("isCommentBlocked", false));
        type(live, R.id.et_comment, "hello");
        click(live, R.id.iv_send);
        waitForToast("You can not comment as blocked by Admin.");
        assertEquals(1, server.store.where("LIVE_COMMENT", "LIVE_ID", 3).size());

        // Of the two pushed comments only the other learner's is added; learner 101's own is not,
        // so the chat goes from 1 to 2 rows.
        push("CMT", "[{\"ID\":9,\"LEARNER_ID\":2,\"LEARNER_NAME\":\"Ravi Kumar\",\"COMMENT\":\"Thanks\"},"
                + "{\"ID\":10,\"LEARNER_ID\":101,\"LEARNER_NAME\":\"Arjun Das\",\"COMMENT\":\"mine\"}]");
        waitFor("the others' comment shown", () -> chat.getAdapter().getItemCount() == 2);
        synchronized (server.store) { // the admin deletes a comment, then pushes its removal
            server.store.table("LIVE_COMMENT").removeIf(c -> c.optInt("ID") == 4);
        }
        // CMT_REMOVE carries the comment id 4, the one stored before; afterwards only comment 9 is
        // left at index 0.
        push("CMT_REMOVE", "4");
        waitFor("the comment removed", () -> chat.getAdapter().getItemCount() == 1);
        assertEquals(9, live.list.get(0).getInt("ID"));
        push("HIDE_COMMENT", "H");
        waitFor("the chat hidden", () -> live.findViewById(R.id.llChat).getVisibility() == View.GONE);
        // LD_COUNT joins two counts with an underscore; the part after it, 2, lands in the dislike
        // count.
        push("LD_COUNT", "7_2");
        waitFor("the counts pushed", () -> ((TextView) live.findViewById(R.id.tvDislike)).getText().toString().equals("2"));
    }

    @Test
    public void theWebPlayerReportsThePositionUnlessCompleted() {
        YouTubeActivity lives = openLives(101, "N");
        // Completed row 1 opens the web player on a recording; its reported position must not
        // create a viewer row, which the last check confirms for session 6.
        row(lives, R.id.rvComplited, 1).findViewById(R.id.llSelect).performClick();
        PlayComplitedVideoActivityNew recorded = launch(PlayComplitedVideoActivityNew.class, nextStarted());
        // makeToast is the page's bridge call; a message of US followed by a number reports the
        // playback position in seconds, here 50.
        recorded.new WebViewJavaScriptInterface(recorded).makeToast("US50", false);

        // Ongoing row 2 loads a URL carrying the learner id, key and a start of 0 seconds;
        // reporting US42 then stores 42 as PLAYER_SECONDS on learner 101's row of session 4.
        row(lives, R.id.rvOngpong, 2).findViewById(R.id.llSelect).performClick();
        PlayComplitedVideoActivityNew player = launch(PlayComplitedVideoActivityNew.class, nextStarted());
        assertEquals("https://video-portal.example/vwatchv?lid=101&key=700100200&sec=0",
                shadowOf(player.webview).getLastLoadedUrl());
        player.new WebViewJavaScriptInterface(player).makeToast("US42", false);
        waitFor("the position stored", () -> stat(4, 101, "PLAYER_SECONDS").equals("42"));
        assertTrue(server.store.where("LIVE_VIEWER", "LIVE_ID", 6).isEmpty());
    }

    @Test
    public void aChapterVideoResumesAndStoresTheWatchedSeconds() throws Exception {
        JSONObject mapping = server.store.find("VIDEO_MAPPING", "ID", 100);
        // Every extra is a string, the seconds included, taken from the stored VIDEO_MAPPING row
        // 100.
        Intent intent = new Intent(app, YouTubeLiveActivity_video.class).putExtra("id", "100")
                .putExtra("key", "chapVideo01").putExtra("seconds", "" + mapping.getInt("SECONDS")).putExtra("name", "Ratios");
        ActivityController<YouTubeLiveActivity_video> video = Robolectric.buildActivity(YouTubeLiveActivity_video.class, intent).setup();
        // Runs 30 seconds of main-looper time before pausing; the pause must leave 120 in the
        // mapping's SECONDS, read through video under the store lock.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        video.pause();
        waitFor("the position stored", () -> video(mapping, "SECONDS").equals("120"));

        // Resuming and running ten more minutes must take the video to its end and set
        // IS_COMPLETED to Y; the screen is then paused and destroyed.
        video.resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10));
        waitFor("the video completed", () -> video(mapping, "IS_COMPLETED").equals("Y"));
        video.pause().destroy();
    }

    /** The learner, subscribed or not to course 1, on the dashboard; its live button opens the lists. */
    private YouTubeActivity openLives(int learner, String subscribed) {
        // Mobile, e-mail and referral code are built from the id, the name is picked by whether
        // the learner is 100, and the learner is tied to course 1.
        new BO_LEARNER_MASTER(app, learner, learner == 100 ? "Neha Joshi" : "Arjun Das", "9000000" + learner, "Y",
                "l" + learner + "@example.com", "Y", "tok", DEVICE_ID, "N", "Y", "SHK1" + learner, 1, 0f, 1,
                "2026-02-01", "N", "F", "N").add();
        // The mapping reuses the learner id as its own id; subscribed is the Y or N that decides
        // which rows are locked.
        new BO_LEARENR_COURSE_MAPPING(app, learner, learner, 1, subscribed, 0, "", "Y", "", 1, "2026-02-01", "F", "N", "N").add();
        new BO_COURSE_MASTER(app, 1, "Bank Exams", "", "2026-01-01", "2027-12-31", 999f, "Y", "", "", 1,
                "2026-01-01", "F", "N", "N", "Y", "Y", "Y").add();
        DashboardActivity dashboard = launch(DashboardActivity.class);
        // Waiting for the dashboard's live count of 3 lets its own replies arrive before the live
        // button is clicked.
        waitFor("the live count", () -> ((TextView) dashboard.findViewById(R.id.textOne)).getText().toString().equals("3"));
        click(dashboard, R.id.ic_live);
        YouTubeActivity lives;
        // The replies wait until the tabs are laid out (as a real network's do): the screen's
        // callbacks need the tab lists' adapters, which the first layout makes.
        synchronized (server.store) {
            lives = launch(YouTubeActivity.class, nextStarted());
        }
        // The tabs are only usable once all three ongoing and both completed sessions are in.
        waitFor("the ongoing list", () -> YouTubeActivity.listOngoing.size() == 3 && YouTubeActivity.listComplited.size() == 2);
        long settled = System.currentTimeMillis() + 500; // each list is asked for twice: let the second reply come too
        waitFor("the lists' second replies", () -> System.currentTimeMillis() > settled);
        return lives;
    }

    /** The learner's live screen of ongoing row `position` (session 2 is row 0, session 3 row 1). */
    private YouTubeLiveActivity openSession(int learner, int position) {
        // Only learner 100 is subscribed, so learner 101 always meets the locked-session
        // behaviour.
        YouTubeActivity lives = openLives(learner, learner == 100 ? "Y" : "N");
        row(lives, R.id.rvOngpong, position).findViewById(R.id.llSelect).performClick();
        // Built through a controller kept in liveScreen, not through launch, so the after-hook can
        // pause it.
        liveScreen = Robolectric.buildActivity(YouTubeLiveActivity.class, nextStarted()).setup();
        YouTubeLiveActivity live = liveScreen.get();
        // The tests read the chat through this adapter, so they wait until the screen has set it.
        waitFor("the chat", () -> live.chatAppMsgAdapter != null);
        return live;
    }

    /**
     * Scrolls to the position and idles the main looper so the row is bound; an unbound row has no
     * holder, and reading its itemView would throw.
     */
    private static View row(Activity screen, int list, int position) {
        RecyclerView rv = screen.findViewById(list);
        rv.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** A column of the learner's viewer row of the session, read as the server holds it. */
    private String stat(int liveId, int learner, String column) {
        // Locks the store as its writers do; returns an empty string while the learner has no
        // viewer row, so equality waits keep polling.
        synchronized (server.store) {
            for (JSONObject v : server.store.where("LIVE_VIEWER", "LIVE_ID", liveId)) {
                if (v.optInt("LEARNER_ID") == learner) {
                    return v.optString(column);
                }
            }
            return "";
        }
    }

    private String video(JSONObject mapping, String column) {
        synchronized (server.store) {
            return mapping.optString(column);
        }
    }

    /** A push message of the given kind through the app's FireBaseReceiver. */
    private void push(String kind, String data2) {
        // notificationType P marks the message as a push, data1 gives its kind and data2 its
        // payload; a fresh receiver is built and created for each push.
        Map<String, String> data = new HashMap<>();
        data.put("notificationType", "P");
        data.put("data1", kind);
        data.put("data2", data2);
        Robolectric.buildService(FireBaseReceiver.class).create().get().onMessageReceived(new RemoteMessage(data));
    }
}
