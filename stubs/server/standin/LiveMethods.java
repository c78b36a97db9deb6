/*
 * The stand-in backend's methods for live classes and video watch time. Table LIVE_SESSION holds
 * the sessions of each course (STATUS "U" upcoming, "O" ongoing, "C" completed, as the admin sets
 * it), LIVE_VIEWER one row per learner who opened a session (IS_BLOCKED, IS_LIKED, IS_DISLIKED and
 * the seconds watched), LIVE_COMMENT the chat, LIVE_SETTING the watch-time report interval.
 * VIDEO_MAPPING rows hold a learner's watched seconds of a chapter video.
 */
package standin;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Comparator;
import java.util.List;
import java.util.Map;

class LiveMethods {

    static void register(BackendServer server) {
        Store store = server.store;

        // "OK,<ongoing sessions of the course>" plus ",<college>,<branch>" of the learner when known.
        server.on("getCountLive", p -> {
            String reply = "OK," + sessions(store, p.get("courseId"), "O").size();
            JSONObject learner = store.find("LEARNER_MASTER", "ID", p.get("lernerId"));
            if (learner != null && learner.has("COLLEGE_ID") && learner.has("BRANCH_ID")) {
                reply += "," + learner.get("COLLEGE_ID") + "," + learner.get("BRANCH_ID");
            }
            return reply;
        });

        server.on("getUpcommingYouTube", p -> list(store, p.get("courseId"), "U"));
        server.on("getOngoingYouTube", p -> list(store, p.get("courseId"), "O"));
        server.on("getComplitedYouTube", p -> list(store, p.get("courseId"), "C"));

        // Counts the learner in as a viewer; "OK-B" when the admin blocked their comments.
        server.on("updateUserAdded", p -> {
            JSONObject viewer = viewer(store, p.get("liveId"), p.get("learnerId"));
            return viewer.getString("IS_BLOCKED").equals("Y") ? "OK-B" : "OK-A";
        });

        // The newest 100 comments (below topId when it is not 0), newest first.
        server.on("get100Cmt", p -> {
            int topId = Integer.parseInt(p.get("topId"));
            List<JSONObject> rows = store.filter("LIVE_COMMENT", c -> Store.same(c.opt("LIVE_ID"), p.get("liveId"))
                    && (topId == 0 || c.optInt("ID") < topId));
            rows.sort(Comparator.comparingInt((JSONObject c) -> c.optInt("ID")).reversed());
            return rows.isEmpty() ? "no record found" : Store.array(rows.subList(0, Math.min(100, rows.size())));
        });

        server.on("addComment", p -> {
            String text = Store.text(p.get("cmt")).trim();
            if (text.isEmpty()) {
                return "Enter text first";
            }
            if (viewer(store, p.get("liveId"), p.get("learnerId")).getString("IS_BLOCKED").equals("Y")) {
                return "You can not comment as blocked by Admin.";
            }
            JSONObject comment = new JSONObject();
            comment.put("LIVE_ID", Integer.parseInt(p.get("liveId")));
            comment.put("LEARNER_ID", Integer.parseInt(p.get("learnerId")));
            comment.put("LEARNER_NAME", Store.text(p.get("lernerName")));
            comment.put("COMMENT", text);
            comment.put("CREATED_MODIFIED_DATE", SignInMethods.now());
            return Store.array(List.of(store.insert("LIVE_COMMENT", comment)));
        });

        // A like clears the learner's dislike and the other way round; the reply is the new counts.
        server.on("updateLike", p -> likeOrDislike(store, p, "IS_LIKED", "IS_DISLIKED"));
        server.on("updateDislike", p -> likeOrDislike(store, p, "IS_DISLIKED", "IS_LIKED"));

        server.on("getUploadTime", p -> "OK-" + store.table("LIVE_SETTING").get(0).getInt("UPLOAD_TIME"));

        // A live session ("O") reports the seconds since its last report, a recording ("C") the
        // seconds since the screen opened: the first add up, the second keep the longest.
        server.on("updateSecond", p -> {
            JSONObject viewer = viewer(store, p.get("liveId"), p.get("learnerId"));
            int second = Integer.parseInt(p.get("second"));
            if (p.get("type").equals("O")) {
                viewer.put("LIVE_SECONDS", viewer.getInt("LIVE_SECONDS") + second);
            } else {
                viewer.put("RECORDED_SECONDS", Math.max(viewer.getInt("RECORDED_SECONDS"), second));
            }
            return "OK";
        });

        // The web player's position in a recording.
        server.on("updateLiveVimeoMasterSeconds", p -> {
            viewer(store, p.get("liveId"), p.get("learnerId")).put("PLAYER_SECONDS", Integer.parseInt(p.get("seconds")));
            return "OK";
        });

        // A chapter video's position, and its end (VIDEO_MAPPING rows, sent by their ID).
        server.on("updateSecondVideo", p -> setVideo(store, p.get("id"), "SECONDS", Integer.parseInt(p.get("second"))));
        server.on("completeVideoWatching", p -> setVideo(store, p.get("id"), "IS_COMPLETED", "Y"));
    }

    static List<JSONObject> sessions(Store store, String courseId, String status) {
        return store.filter("LIVE_SESSION", s -> Store.same(s.opt("COURSE_ID"), courseId) && s.optString("STATUS").equals(status));
    }

    /** The course's sessions of the status with their viewer, like and dislike counts. */
    static String list(Store store, String courseId, String status) throws JSONException {
        List<JSONObject> rows = sessions(store, courseId, status);
        if (rows.isEmpty()) {
            return "no record found";
        }
        Comparator<JSONObject> byStart = Comparator.comparing((JSONObject s) -> s.optString("START_DATE_TIME"));
        rows.sort(status.equals("U") ? byStart : byStart.reversed());
        for (JSONObject s : rows) {
            List<JSONObject> viewers = store.where("LIVE_VIEWER", "LIVE_ID", s.get("ID"));
            s.put("USER_COUNT", viewers.size());
            s.put("LIKE_COUNT", count(viewers, "IS_LIKED"));
            s.put("DISLIKE_COUNT", count(viewers, "IS_DISLIKED"));
        }
        return Store.array(rows);
    }

    /** The learner's viewer row of the session, added (not blocked, nothing watched) when missing. */
    static JSONObject viewer(Store store, String liveId, String learnerId) throws JSONException {
        List<JSONObject> rows = store.filter("LIVE_VIEWER",
                v -> Store.same(v.opt("LIVE_ID"), liveId) && Store.same(v.opt("LEARNER_ID"), learnerId));
        if (!rows.isEmpty()) {
            return rows.get(0);
        }
        JSONObject v = new JSONObject();
        v.put("LIVE_ID", Integer.parseInt(liveId));
        v.put("LEARNER_ID", Integer.parseInt(learnerId));
        v.put("IS_BLOCKED", "N");
        v.put("IS_LIKED", "N");
        v.put("IS_DISLIKED", "N");
        v.put("LIVE_SECONDS", 0);
        v.put("RECORDED_SECONDS", 0);
        v.put("PLAYER_SECONDS", 0);
        return store.insert("LIVE_VIEWER", v);
    }

    private static String likeOrDislike(Store store, Map<String, String> p, String flag, String other)
            throws JSONException {
        JSONObject viewer = viewer(store, p.get("liveId"), p.get("learnerId"));
        viewer.put(flag, p.get("status"));
        if (p.get("status").equals("Y")) {
            viewer.put(other, "N");
        }
        List<JSONObject> viewers = store.where("LIVE_VIEWER", "LIVE_ID", p.get("liveId"));
        return "OK-" + count(viewers, "IS_LIKED") + "_" + count(viewers, "IS_DISLIKED");
    }

    private static String setVideo(Store store, String id, String column, Object value) throws JSONException {
        JSONObject mapping = store.find("VIDEO_MAPPING", "ID", id);
        if (mapping == null) {
            return "no record found";
        }
        mapping.put(column, value);
        return "OK";
    }

    private static long count(List<JSONObject> viewers, String flag) {
        return viewers.stream().filter(v -> v.optString(flag).equals("Y")).count();
    }
}
