/*
 * Feeds FireBaseReceiver remote messages built by push and checks what follows: posted
 * notifications and what a tap on them opens, broadcasts, re-upload of stored test answers, and
 * sign-out. Every test starts with learner 1 in course 1, stored by NotificationTest.storeLearner.
 * tapOn finds a posted notification by its title and returns the Intent kept in its PendingIntent,
 * and lastBroadcast returns the newest broadcast.
 */
package com.pridator.shikuyaa_letslearn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Push messages as the push service hands them to FireBaseReceiver. */
public class PushTest extends AppTest {

    @Before
    public void storeLearner() {
        // Runs before every test.
        NotificationTest.storeLearner(this, 1, 1);
    }

    /** Plays the push service: a message of the given type and data1.. values. */
    private void push(String type, String... data) {
        // The message's keys are notificationType and data1, data2 and so on, counting from 1.
        Map<String, String> map = new HashMap<>();
        map.put("notificationType", type);
        for (int i = 0; i < data.length; i++) {
            map.put("data" + (i + 1), data[i]);
        }
        // A new service per message, created first so its onCreate has run before
        // onMessageReceived.
        Robolectric.buildService(FireBaseReceiver.class).create().get().onMessageReceived(new RemoteMessage(map));
    }

    /** What a tap on the posted notification with this title opens. */
    private Intent tapOn(String title) {
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        for (Notification n : shadowOf(manager).getAllNotifications()) {
            // Returns the first notification with this title and throws when there is none.
            if (title.equals(n.extras.getString(Notification.EXTRA_TITLE))) {
                return shadowOf(n.contentIntent).getSavedIntent();
            }
        }
        throw new AssertionError("no notification " + title);
    }

    @Test
    public void linkAndScreenMessagesPostNotificationsThatOpenThePageOrTheScreen() {
        // $STUDENT_ID$ becomes the stored learner's id 1, data5 "31" becomes notiId, and cid is
        // the stored course 1.
        push("L", "Report ready", "Your mock report", "https://results.example/r?s=$STUDENT_ID$", "", "31");
        Intent page = tapOn("Report ready");
        assertEquals(MatpoResultActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("https://results.example/r?s=1", page.getStringExtra("link"));
        assertEquals("31", page.getStringExtra("notiId"));
        assertEquals("1", page.getStringExtra("cid"));

        // For type N, data3 names the screen class; with data5 empty, notiId is expected to be
        // "0".
        push("N", "New class", "Live at 6", "YouTubeActivity", "1", "");
        Intent screen = tapOn("New class");
        assertEquals(YouTubeActivity.class.getName(), screen.getComponent().getClassName());
        assertEquals("1", screen.getStringExtra("lid"));
        assertEquals("0", screen.getStringExtra("notiId"));
        assertTrue(screen.getBooleanExtra("isFromNotification", false));
    }

    @Test
    public void unknownScreenNameOpensTheLauncher() {
        // A name that matches no screen class opens SplashActivity.
        push("N", "Update", "Open the app", "NoSuchActivity", "", "");
        assertEquals(SplashActivity.class.getName(), tapOn("Update").getComponent().getClassName());
    }

    @Test
    public void reUploadSendsTheTestsAnswersAndMarksThemUploaded() {
        // Questions 55 and 56 belong to test 7 and question 60 to test 8.
        answer(55, 7, "B", 12);
        answer(56, 7, "print('D')", 30);
        answer(60, 8, "C", 5);
        Map<String, String> sent = new HashMap<>();
        // Records the parameters of the addStudentTestResultBulkNew call and replies "OK".
        server.on("addStudentTestResultBulkNew", p -> {
            sent.putAll(p);
            return "OK";
        });
        // data1 "7" names the test whose answers are sent.
        push("R", "7", "", "", "", "");
        assertEquals("1", sent.get("student_id"));
        // One UPDATE per answered question of test 7, joined with ";"; the quotes in print('D')
        // are doubled to print(''D''), and test 8's answer is left out.
        assertEquals("UPDATE TEST_STUDENT_MAPPING_NEW SET ANSWER='B',SECONDS='12' WHERE TEST_ID='7' AND STUDENT_ID='1' AND QUESTION_ID='55';"
                + "UPDATE TEST_STUDENT_MAPPING_NEW SET ANSWER='print(''D'')',SECONDS='30' WHERE TEST_ID='7' AND STUDENT_ID='1' AND QUESTION_ID='56';",
                sent.get("updateQuery"));
        // After the "OK" reply only question 60 of test 8 is still waiting for upload.
        List<TestQuestion> pending = new TestQuestion(app).getTestQuestionsPendingUpload();
        assertEquals(1, pending.size());
        assertEquals(60, pending.get(0).getId());
    }

    private void answer(int id, int testId, String userAnswer, int seconds) {
        // The answer and seconds taken are stored with the question as already answered, so it
        // counts as pending upload.
        new TestQuestion(app, id, testId, "", "", "Q" + id, "", "A", "", "B", "", "C", "", "D", "", "B", "", "Y",
                userAnswer, seconds, 60, "N", 1, "Part", "N", id, 1).addDirectTestQuestion();
    }

    @Test
    public void releaseLogsTheLearnerOut() {
        // The RELEASE command clears the local learner, course and mapping.
        push("C", "RELEASE", "", "", "", "");
        assertNull(new BO_LEARNER_MASTER(app).getDetails());
        assertNull(new BO_COURSE_MASTER(app).getDetails(1));
        assertNull(new BO_LEARENR_COURSE_MAPPING(app).getCourseDetails(1));
    }

    @Test
    public void linkTitledAsACommandOnlyPostsTheLink() {
        // A link message titled RELEASE only posts a notification; the learner stays signed in.
        push("L", "RELEASE", "Read this", "https://results.example/news", "", "");
        assertEquals(MatpoResultActivity.class.getName(), tapOn("RELEASE").getComponent().getClassName());
        assertNotNull(new BO_LEARNER_MASTER(app).getDetails());
    }

    @Test
    public void commandsBecomeTheBroadcastsTheirScreensListenFor() {
        // Each row gives the command, the extra key and the value sent as data2; the broadcast's
        // action is the command's name.
        String[][] cases = {
                {"CMT", "json", "{\"c\":1}"}, {"USER_COUNT", "Count", "42"}, {"LIVE_JSON", "js2", "[]"},
                {"LD_COUNT", "LDCount", "7"}, {"CMT_BLOCK", "CMT_BLOCK", "Y"}, {"CMT_REMOVE", "id", "9"},
                {"HIDE_COMMENT", "status", "N"}};
        for (String[] c : cases) {
            push("C", c[0], c[2], "", "", "");
            Intent sent = lastBroadcast();
            assertEquals(c[0], sent.getAction());
            assertEquals(c[2], sent.getStringExtra(c[1]));
        }
        // This command carries data2 to data4 as js1 to js3.
        push("C", "YOUTUBELIVE_REFRESH", "a", "b", "c", "");
        Intent refresh = lastBroadcast();
        assertEquals("YOUTUBELIVE_REFRESH", refresh.getAction());
        assertEquals("abc", refresh.getStringExtra("js1") + refresh.getStringExtra("js2") + refresh.getStringExtra("js3"));

        // With the dashboard open, COMBAT_1 sends nothing, while COMBAT_2 broadcasts COMBAT with
        // entryCount and combatId taken from data2 and data3.
        launch(DashboardActivity.class);
        int before = shadowOf(app).getBroadcastIntents().size();
        push("C", "COMBAT_1", "5", "12", "", "");
        assertEquals("the learner's own entry is not announced", before, shadowOf(app).getBroadcastIntents().size());
        push("C", "COMBAT_2", "6", "12", "", "");
        Intent combat = lastBroadcast();
        assertEquals("COMBAT", combat.getAction());
        assertEquals("6", combat.getStringExtra("entryCount"));
        assertEquals("12", combat.getStringExtra("combatId"));
    }

    private Intent lastBroadcast() {
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // The list keeps broadcasts in the order sent, so the last is the newest.
        return sent.get(sent.size() - 1);
    }
}
