/*
 * The stand-in backend's methods for notifications and the server clock.
 * Table NOTIFICATION holds the messages of a course (COURSE_ID), each for all its learners
 * (LEARNER_ID 0) or for one learner, with TYPE, TITLE, DESCRIPTION, URL, CREATED_MODIFIED_DATE.
 */
package standin;

import org.json.JSONObject;

import java.util.Comparator;
import java.util.List;

class NotificationMethods {

    static void register(BackendServer server) {
        Store store = server.store;

        // The course's messages meant for everyone or for this learner, newest first.
        server.on("getNotification", p -> {
            List<JSONObject> rows = store.filter("NOTIFICATION", row ->
                    Store.same(row.opt("COURSE_ID"), p.get("courseId"))
                            && (row.optInt("LEARNER_ID") == 0 || Store.same(row.opt("LEARNER_ID"), p.get("LearnerId"))));
            rows.sort(Comparator.comparing((JSONObject row) -> row.optString("CREATED_MODIFIED_DATE")).reversed());
            return rows.isEmpty() ? "No Record Found" : Store.array(rows);
        });

        // The server clock, as TimerService parses it ("yyyy-MM-dd HH:mm:ss").
        server.on("getCurrentTime", p -> "OK-" + SignInMethods.now());
    }
}
