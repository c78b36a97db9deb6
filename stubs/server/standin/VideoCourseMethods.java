/*
 * The stand-in backend's methods for video-course home, parts, sections, chapters, videos and practice tests.
 * Tables: PART (ID, COURSE_ID, NAME, CREATED_MODIFIED_DATE), SECTION (ID, PART_ID, ...), CHAPTER (ID,
 * SECTION_ID, NAME, IS_FREE, ...), VIDEO (ID, CHAPTER_ID, VIDEO_NAME, VIDEO_DESCRIPTION, VIDEO_DURATION, IS_FREE,
 * VIDEO_URL_KEY), VIDEO_MAPPING (a learner's watch state of a video; its ID is the ID the app gets for a video)
 * and USAGE_STAT (the learner's app exits). A practice question of a chapter is in the chapter's, its section's
 * and its part's sets ("2:", "3:", "4:"); the figures are computed from the learner's RESULT rows.
 */
package standin;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Registers the handlers behind the course home: part, section and chapter carousel rows, a
 * chapter's videos, bookmarking, the dashboard, profile completeness and exit logging, all over
 * the shared Store. Part, section and chapter rows are all built by item, which counts watched
 * videos and runs Figures over the item's practice set, while videosOfPart and videosOfSection
 * gather videos down through the hierarchy. Figures scans RESULT once and keeps only rows of the
 * given test type, with a non-empty LEARNER_ANSWER1 and a MAPPING_ID in the set. It sums MARKS per
 * learner for the rank and uses this learner's rows for solved, accuracy and mean performance: for
 * example, 3 right of 4 solved gives accuracy 75.0, and the rank is one plus the number of
 * learners with more marks. getVideosChapterWise creates any missing VIDEO_MAPPING row through
 * watch, so a video's ID in the reply is that row's ID, which markVideoIsImportant later looks up.
 */
class VideoCourseMethods {

    static final String PRACTICE = "Practice";

    static void register(BackendServer server) {
        Store store = server.store;

        server.on("getPartCourseWise", p -> {
            List<JSONObject> parts = new ArrayList<>();
            for (JSONObject part : store.where("PART", "COURSE_ID", p.get("courseId"))) {
                parts.add(partRow(store, part, p.get("learnerId")));
            }
            return parts.isEmpty() ? "No part is added to this course yet" : Store.array(parts);
        });

        server.on("getSectionPartWise", p -> {
            List<JSONObject> sections = new ArrayList<>();
            for (JSONObject section : store.where("SECTION", "PART_ID", p.get("partId"))) {
                sections.add(sectionRow(store, section, p.get("learnerId")));
            }
            return sections.isEmpty() ? "No section is added to this part yet" : Store.array(sections);
        });

        server.on("getChapterSectionWise", p -> {
            List<JSONObject> chapters = new ArrayList<>();
            for (JSONObject chapter : store.where("CHAPTER", "SECTION_ID", p.get("sectionId"))) {
                chapters.add(chapterRow(store, chapter, p.get("learnerId")));
            }
            return chapters.isEmpty() ? "No chapter is added to this section yet" : Store.array(chapters);
        });

        // Type Part, Section or Chapter: the same figures as that item's row in its carousel.
        server.on("getSpecificStats", p -> {
            String type = p.get("type");
            JSONObject item = store.find(type.toUpperCase(), "ID", p.get("id"));
            if (item == null) {
                return "No " + type + " " + p.get("id");
            }
            JSONObject row = type.equals("Part") ? partRow(store, item, p.get("learnerId"))
                    : type.equals("Section") ? sectionRow(store, item, p.get("learnerId"))
                    : chapterRow(store, item, p.get("learnerId"));
            return "[" + row + "]";
        });

        server.on("getVideosChapterWise", p -> {
            List<JSONObject> videos = new ArrayList<>();
            for (JSONObject video : store.where("VIDEO", "CHAPTER_ID", p.get("chapterId"))) {
                JSONObject watch = watch(store, p.get("learnerId"), video.getInt("ID"));
                JSONObject row = new JSONObject(video.toString());
                row.put("ID", watch.getInt("ID"));
                row.put("VIDEO_ID", video.getInt("ID"));
                row.put("SECONDS", watch.getInt("SECONDS"));
                row.put("IS_COMPLETED", watch.getString("IS_COMPLETED"));
                row.put("IS_IMPORTANT", watch.getString("IS_IMPORTANT"));
                videos.add(row);
            }
            return videos.isEmpty() ? "No video is added to this chapter yet" : Store.array(videos);
        });

        server.on("markVideoIsImportant", p -> {
            JSONObject watch = store.find("VIDEO_MAPPING", "ID", p.get("id"));
            if (watch == null) {
                return "No video " + p.get("id");
            }
            watch.put("IS_IMPORTANT", p.get("isImportant").equals("Y") ? "Y" : "N");
            return "OK";
        });

        server.on("getDashboardStat", p -> {
            String learnerId = p.get("learnerId");
            Set<JSONObject> questions = new LinkedHashSet<>();
            List<JSONObject> videos = new ArrayList<>();
            for (JSONObject part : store.where("PART", "COURSE_ID", p.get("courseId"))) {
                questions.addAll(QuestionMethods.inSet(store, "4", part.getString("ID")));
                videos.addAll(videosOfPart(store, part));
            }
            JSONObject stat = new JSONObject();
            Figures practice = new Figures(store, learnerId, questions, PRACTICE);
            stat.put("NO_OF_SOLVED_PRACTICE_QUESTIONS", practice.solved);
            stat.put("NO_OF_PRACTICE_QUESTIONS", practice.total);
            stat.put("ACCURANCY_PERCENTAGE", practice.accuracy);
            stat.put("PERFORMANCE_PERCENTAGE", practice.performance);
            stat.put("RANK", practice.rank);
            stat.put("NO_OF_VIDEO_WATCHED", watched(store, learnerId, videos));
            stat.put("NO_OF_VIDEOS", videos.size());

            List<JSONObject> mocks = store.where("MOCK", "COURSE_ID", p.get("courseId"));
            Set<JSONObject> mockQuestions = new LinkedHashSet<>();
            int solvedMocks = 0;
            for (JSONObject mock : mocks) {
                mockQuestions.addAll(QuestionMethods.inSet(store, "5", mock.getString("ID")));
                for (JSONObject m : store.where("MOCK_MAPPING", "MOCK_ID", mock.get("ID"))) {
                    if (Store.same(m.opt("LEARNER_ID"), learnerId) && m.optString("IS_SOLVED").equals("Y")) {
                        solvedMocks++;
                        break;
                    }
                }
            }
            Figures mock = new Figures(store, learnerId, mockQuestions, "MOCK");
            stat.put("NO_OF_MOCKS", mocks.size());
            stat.put("SOLVED_MOCKS", solvedMocks);
            stat.put("NO_OF_SOLVED_MOCK_QUESTION", mock.solved);
            stat.put("NO_OF_MOCK_QUESTION", mock.total);
            stat.put("MOCK_PERCENTAGE", mock.accuracy);
            stat.put("MOCK_PERFORMANCE", mock.performance);
            stat.put("MOCK_RANK", mock.rank);
            return "[" + stat + "]";
        });

        // The share of the learner's profile details that are filled in (and verified), as a bare number.
        server.on("getMyProfilePercentage", p -> {
            JSONObject learner = store.find("LEARNER_MASTER", "ID", p.get("learnerId"));
            if (learner == null) {
                return "Error: no learner " + p.get("learnerId");
            }
            JSONObject profile = store.find("LEARNER_PROFILE", "LEARNER_ID", p.get("learnerId"));
            String[] details = {"NAME", "MOBILE_NUMBER", "EMAIL_ID", "ADDRESS_1", "CITY", "PINCODE", "DOB", "GENDER"};
            int filled = 0;
            for (String key : details) {
                String value = learner.has(key) ? learner.optString(key) : profile == null ? "" : profile.optString(key);
                filled += value.trim().isEmpty() ? 0 : 1;
            }
            filled += learner.optString("IS_MOBILE_VERIFIED").equals("Y") ? 1 : 0;
            filled += learner.optString("IS_EMAIL_VERIFIED").equals("Y") ? 1 : 0;
            return String.valueOf(filled * 100 / (details.length + 2));
        });

        server.on("updateSplashTimeStat", p -> {
            JSONObject exit = new JSONObject();
            exit.put("LEARNER_ID", p.get("learnerid"));
            exit.put("COURSE_ID", p.get("courseid"));
            exit.put("EXIT_TIME", SignInMethods.now());
            store.insert("USAGE_STAT", exit);
            return "OK";
        });
    }

    static JSONObject partRow(Store store, JSONObject part, String learnerId) throws JSONException {
        JSONObject row = item(store, part, learnerId, "4", videosOfPart(store, part),
                "PART_ID", "NO_OF_WATCHED_VIDEOS", "SLOVED_QUESTION", "PRACTISE_QUESTION");
        return row.put("NO_OF_SECTIONS", store.where("SECTION", "PART_ID", part.get("ID")).size());
    }

    static JSONObject sectionRow(Store store, JSONObject section, String learnerId) throws JSONException {
        JSONObject row = item(store, section, learnerId, "3", videosOfSection(store, section),
                "SECTION_ID", "WATCHED_VIDEOS", "SOLVED_QUESTIONS", "PRACTISE_QUESTIONS");
        return row.put("NO_OF_CHAPTERS", store.where("CHAPTER", "SECTION_ID", section.get("ID")).size());
    }

    static JSONObject chapterRow(Store store, JSONObject chapter, String learnerId) throws JSONException {
        JSONObject row = item(store, chapter, learnerId, "2", store.where("VIDEO", "CHAPTER_ID", chapter.get("ID")),
                "CHAPTER_ID", "NO_OF_WATCHED_VIDEOS", "SOLVED_QUESTIONS", "PRACTISE_QUESTIONS");
        row.put("IS_FREE", chapter.getString("IS_FREE"));
        // Done once the learner's answers to every question of the chapter's pre-assessment are in.
        List<JSONObject> pre = QuestionMethods.inSet(store, "1", chapter.getString("ID"));
        boolean done = !pre.isEmpty();
        for (JSONObject q : pre) {
            done &= QuestionMethods.result(store, learnerId, q.getInt("ID"), "Pre-Assessment") != null;
        }
        return row.put("IS_PREASSESSMENT_COMPLETED", done ? "Y" : "N");
    }

    /**
     * A carousel item's row: its ID, name and date, its videos and the figures of its practice set
     * (typeId), under the keys (spelt as that screen reads them) of ID, watched videos, solved and
     * practice questions.
     */
    private static JSONObject item(Store store, JSONObject source, String learnerId, String typeId,
                                   List<JSONObject> videos, String... keys) throws JSONException {
        List<JSONObject> questions = QuestionMethods.inSet(store, typeId, source.getString("ID"));
        Figures f = new Figures(store, learnerId, questions, PRACTICE);
        JSONObject row = new JSONObject();
        row.put(keys[0], source.getInt("ID"));
        row.put("NAME", source.getString("NAME"));
        row.put("CREATED_MODIFIED_DATE", source.getString("CREATED_MODIFIED_DATE"));
        row.put(keys[1], watched(store, learnerId, videos));
        row.put("NO_OF_VIDEOS", videos.size());
        row.put(keys[2], f.solved);
        row.put(keys[3], f.total);
        row.put("ACCURANCY_PERCENTAGE", f.accuracy);
        row.put("PERFORMANCE_PERCENTAGE", f.performance);
        row.put("RANK", f.rank);
        return row;
    }

    static List<JSONObject> videosOfSection(Store store, JSONObject section) {
        List<JSONObject> videos = new ArrayList<>();
        for (JSONObject chapter : store.where("CHAPTER", "SECTION_ID", section.opt("ID"))) {
            videos.addAll(store.where("VIDEO", "CHAPTER_ID", chapter.opt("ID")));
        }
        return videos;
    }

    static List<JSONObject> videosOfPart(Store store, JSONObject part) {
        List<JSONObject> videos = new ArrayList<>();
        for (JSONObject section : store.where("SECTION", "PART_ID", part.opt("ID"))) {
            videos.addAll(videosOfSection(store, section));
        }
        return videos;
    }

    /** The learner's watch state of the video, made (not watched, not bookmarked) when missing. */
    static JSONObject watch(Store store, String learnerId, int videoId) throws JSONException {
        for (JSONObject w : store.where("VIDEO_MAPPING", "VIDEO_ID", videoId)) {
            if (Store.same(w.opt("LEARNER_ID"), learnerId)) {
                return w;
            }
        }
        JSONObject w = new JSONObject();
        w.put("LEARNER_ID", Integer.parseInt(learnerId));
        w.put("VIDEO_ID", videoId);
        w.put("SECONDS", 0);
        w.put("IS_COMPLETED", "N");
        w.put("IS_IMPORTANT", "N");
        return store.insert("VIDEO_MAPPING", w);
    }

    static int watched(Store store, String learnerId, List<JSONObject> videos) {
        int count = 0;
        for (JSONObject video : videos) {
            for (JSONObject w : store.where("VIDEO_MAPPING", "VIDEO_ID", video.opt("ID"))) {
                if (Store.same(w.opt("LEARNER_ID"), learnerId) && w.optString("IS_COMPLETED").equals("Y")) {
                    count++;
                }
            }
        }
        return count;
    }

    /**
     * A learner's figures over a set of questions, from the answers of one test type: how many are
     * answered, the share answered right, the mean of the performance the app gave each answer, and
     * the rank by marks among the learners who answered any of them.
     */
    static class Figures {
        final int total;
        int solved;
        double accuracy;
        double performance;
        int rank = 1;

        Figures(Store store, String learnerId, java.util.Collection<JSONObject> questions, String testType) {
            total = questions.size();
            Set<Integer> ids = new java.util.HashSet<>();
            for (JSONObject q : questions) {
                ids.add(q.optInt("ID"));
            }
            Map<String, Integer> marks = new java.util.HashMap<>();
            int correct = 0;
            double performances = 0;
            for (JSONObject r : store.table("RESULT")) {
                if (!ids.contains(r.optInt("MAPPING_ID")) || !r.optString("TEST_TYPE").equals(testType)
                        || r.optString("LEARNER_ANSWER1").isEmpty()) {
                    continue;
                }
                String learner = r.optString("LEARNER_ID");
                marks.merge(learner, r.optInt("MARKS"), Integer::sum);
                if (learner.equals(learnerId)) {
                    solved++;
                    correct += r.optString("IS_CORRECT").equals("Y") ? 1 : 0;
                    performances += r.optDouble("PERFORMANCE_PERCENTAGE", 0);
                }
            }
            if (solved > 0) {
                accuracy = Math.round(correct * 10000.0 / solved) / 100.0;
                performance = Math.round(performances * 100 / solved) / 100.0;
            }
            int mine = marks.getOrDefault(learnerId, 0);
            for (int m : marks.values()) {
                rank += m > mine ? 1 : 0;
            }
        }
    }
}
