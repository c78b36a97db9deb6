/*
 * The stand-in backend's methods for campus tests, their questions, answers and results.
 * CAMPUS_TEST rows are the tests as the app stores them (ID is the app's test id; TEST_ID the
 * question paper, whose questions are the CAMPUS_QUESTION rows of that TEST_ID). A test with a
 * PASSKEY is released to whoever sends its passkey; one without is assigned to the students of its
 * BATCH_ID (CAMPUS_BATCH_STUDENT). Each student's state in a test is a CAMPUS_TEST_STUDENT row, each
 * answer a TEST_STUDENT_MAPPING_NEW row (the table the app's upload statements name), the marks of a
 * submitted test a TEST_RESULT row. IS_ACTIVE, TOTAL_QUESTIONS and TOTAL_TIME are worked out.
 */
package standin;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class CampusTestMethods {

    /** One statement of the app's upload, as TestResultSubmeetPageActivity and MyNotificationService build it. */
    static final Pattern UPDATE = Pattern.compile("UPDATE TEST_STUDENT_MAPPING_NEW SET ANSWER='((?:[^']|'')*)',SECONDS='(\\d+)'"
            + " WHERE TEST_ID='(\\d+)' AND STUDENT_ID='((?:[^']|'')*)' AND QUESTION_ID='(\\d+)';");

    /** The keys of the test state shared by the test and its student's row, as the list form names them. */
    static final String[] STATE = {"IS_STARTED", "IS_COMPLETED", "IS_TERMINATED", "USER_VIOLATION_COUNT", "TEST_STATUS", "RESUME_COUNT"};

    static void register(BackendServer server) {
        Store store = server.store;

        server.on("getTestQuestionsPasskeyNew", p -> {
            if (p.containsKey("passkey")) {
                JSONObject test = p.get("passkey").isEmpty() ? null : store.find("CAMPUS_TEST", "PASSKEY", p.get("passkey"));
                if (test == null) {
                    return "";
                }
                JSONObject state = state(store, test, p.get("student_id"));
                state.put("DEVICE_ID", p.get("deviceId"));
                JSONObject row = listed(store, test, state);
                JSONObject reply = new JSONObject();
                String[][] names = {{"id", "ID"}, {"testId", "TEST_ID"}, {"batchId", "BATCH_ID"}, {"passkey", "PASSKEY"},
                        {"isTimeBound", "IS_TIMEBOUND"}, {"startTimeText", "START_TIME"}, {"disableTimeText", "DISABLE_TIME"},
                        {"isActive", "IS_ACTIVE"}, {"testPlatform", "TEST_PLATFORM"}, {"designPattern", "DESIGN_PATTERN"},
                        {"name", "NAME"}, {"instruction", "INSTRUCTIONS"}, {"terminationCount", "TERMINATION_COUNT"},
                        {"totalTime", "TOTAL_TIME"}, {"totalQuestions", "TOTAL_QUESTIONS"}, {"description", "DESCRIPTION"},
                        {"timeStamp", "CREATED_MODIFIED_DATE"}, {"archiveFlag", "ARCHIVE_FLAG"}, {"isStarted", "IS_STARTED"},
                        {"isCompleted", "IS_COMPLETED"}, {"isTerminated", "IS_TERMINATED"},
                        {"userViolationCount", "USER_VIOLATION_COUNT"}, {"testStatus", "TEST_STATUS"},
                        {"resumeCount", "RESUME_COUNT"}, {"sectionSufflingEnabled", "SECTION_SHUFFLING_ENABLED"},
                        {"sectionwiseTimer", "SECTIONWISE_TIMER"}, {"forceCompletionEnbled", "FORCE_COMPLETION_ENABLED"},
                        {"resultSharingOn", "RESULT_SHARING_ON"}};
                for (String[] name : names) {
                    reply.put(name[0], row.optString(name[1]));
                }
                return reply.toString();
            }
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject test : store.where("CAMPUS_TEST", "PASSKEY", "")) {
                if (inBatch(store, test, p.get("student_id"))) {
                    rows.add(listed(store, test, state(store, test, p.get("student_id"))));
                }
            }
            return rows.isEmpty() ? "No test is assigned to you yet" : Store.array(rows);
        });

        server.on("getTestQuestionsNewSP", p -> {
            JSONObject test = store.find("CAMPUS_TEST", "ID", p.get("test_id"));
            String refusal = refusal(store, test, p.get("test_id"), p.get("student_id"));
            return refusal != null ? refusal : Store.array(questions(store, test, p.get("student_id")));
        });

        server.on("getTestQuestionsNew", p -> {
            JSONObject test = store.find("CAMPUS_TEST", "ID", p.get("test_id"));
            String refusal = refusal(store, test, p.get("test_id"), p.get("student_id"));
            if (refusal != null) {
                return refusal;
            }
            String[][] names = {{"id", "QUESTION_ID"}, {"testId", "TEST_ID"}, {"direction", "DIRECTION"},
                    {"description", "DESCRIPTION"}, {"question", "QUESTION"}, {"questionAttachment", "QUESTION_ATTACHMENT"},
                    {"option1", "OPTION1"}, {"option1Attachment", "OPTION1_ATTACHMENT"}, {"option2", "OPTION2"},
                    {"option2Attachment", "OPTION2_ATTACHMENT"}, {"option3", "OPTION3"}, {"option3Attachment", "OPTION3_ATTACHMENT"},
                    {"option4", "OPTION4"}, {"option4Attachment", "OPTION4_ATTACHMENT"}, {"answer", "ANSWER"},
                    {"explanation", "EXPLANATION"}, {"userAnswer", "USER_ANSWER"}, {"seconds", "SECONDS"},
                    {"questionTime", "QUESTION_TIME"}, {"partId", "PART_ID"}, {"partName", "PART_NAME"}, {"srNo", "SR_NO"},
                    {"chapterId", "CHAPTER_ID"}};
            List<JSONObject> reply = new ArrayList<>();
            for (JSONObject q : questions(store, test, p.get("student_id"))) {
                JSONObject camel = new JSONObject();
                for (String[] name : names) {
                    camel.put(name[0], q.getString(name[1]));
                }
                camel.put("isDone", q.getString("USER_ANSWER").trim().isEmpty() ? "N" : "Y");
                camel.put("marked", "N");
                reply.add(camel);
            }
            return Store.array(reply);
        });

        server.on("getMyQuestionCount", p -> "OK," + answers(store, p.get("testId"), p.get("studentId")).size());

        server.on("updateTestDetailsNew", p -> {
            JSONObject test = store.find("CAMPUS_TEST", "ID", p.get("test_id"));
            String refusal = refusal(store, test, p.get("test_id"), p.get("student_id"));
            if (refusal != null) {
                return refusal;
            }
            JSONObject state = state(store, test, p.get("student_id"));
            String[][] names = {{"is_started", "IS_STARTED"}, {"is_completed", "IS_COMPLETED"}, {"is_terminated", "IS_TERMINATED"},
                    {"test_status", "TEST_STATUS"}, {"violation_count", "USER_VIOLATION_COUNT"}, {"resume_count", "RESUME_COUNT"},
                    {"startedTime", "STARTED_TIME"}, {"endedTime", "ENDED_TIME"}};
            for (String[] name : names) {
                if (p.containsKey(name[0])) {
                    state.put(name[1], p.get(name[0]).equals("null") ? "" : p.get(name[0]));
                }
            }
            return "OK";
        });

        server.on("addStudentTestResultBulkNew", p -> {
            String sql = p.get("updateQuery");
            Matcher m = UPDATE.matcher(sql);
            List<String[]> answers = new ArrayList<>();
            int end = 0;
            while (m.find() && m.start() == end) {
                if (!m.group(4).replace("''", "'").equals(p.get("student_id"))) {
                    return "Error: the answers of student " + m.group(4) + " were sent for student " + p.get("student_id");
                }
                answers.add(new String[]{m.group(3), m.group(5), m.group(1).replace("''", "'"), m.group(2)});
                end = m.end();
            }
            if (end != sql.length()) {
                return "Error: statement not understood: " + sql.substring(end);
            }
            for (String[] a : answers) {
                answer(store, a[0], p.get("student_id"), a[1], a[2], a[3]);
            }
            return "OK";
        });

        server.on("addStudentTestResultNew", p -> {
            answer(store, p.get("test_id"), p.get("student_id"), p.get("question_id"), p.get("answer"), p.get("seconds"));
            return "OK";
        });

        server.on("addStudentTestResultNewAllAtTime", p -> {
            for (String record : p.get("list").split("\\$")) {
                String[] f = record.split(",", -1);
                answer(store, f[0], f[1], f[2], f[3], f[4]);
            }
            return "OK";
        });

        server.on("updateStudentResultStat", p -> {
            JSONObject test = store.find("CAMPUS_TEST", "ID", p.get("test_id"));
            if (test == null) {
                return "No test " + p.get("test_id");
            }
            JSONObject result = null;
            for (JSONObject r : store.where("TEST_RESULT", "TEST_ID", p.get("test_id"))) {
                result = Store.same(r.opt("STUDENT_ID"), p.get("student_id")) ? r : result;
            }
            if (result == null) {
                result = new JSONObject().put("TEST_ID", test.getInt("ID")).put("STUDENT_ID", Long.parseLong(p.get("student_id")));
                store.insert("TEST_RESULT", result);
            }
            int attempted = 0, correct = 0, seconds = 0;
            List<JSONObject> paper = store.where("CAMPUS_QUESTION", "TEST_ID", test.get("TEST_ID"));
            for (JSONObject q : paper) {
                JSONObject a = answerRow(store, p.get("test_id"), p.get("student_id"), q.get("ID"));
                String given = a == null ? "" : a.optString("ANSWER").trim();
                attempted += given.isEmpty() ? 0 : 1;
                correct += !given.isEmpty() && given.equals(q.optString("ANSWER")) ? 1 : 0;
                seconds += a == null ? 0 : a.optInt("SECONDS");
            }
            result.put("TOTAL", paper.size()).put("ATTEMPTED", attempted).put("CORRECT", correct).put("SECONDS", seconds);
            return "OK";
        });

        server.on("getMyStatsMatpo", p -> {
            int[] mine = marks(store, p.get("studentId"));
            if (mine[0] == 0) {
                return "OK,0,0,0,-,-";
            }
            List<String> batchmates = new ArrayList<>();
            for (JSONObject b : store.where("CAMPUS_BATCH_STUDENT", "STUDENT_ID", p.get("studentId"))) {
                for (JSONObject s : store.where("CAMPUS_BATCH_STUDENT", "BATCH_ID", b.get("BATCH_ID"))) {
                    batchmates.add(s.getString("STUDENT_ID"));
                }
            }
            int collegeRank = 1, overallRank = 1;
            List<String> seen = new ArrayList<>();
            for (JSONObject r : store.table("TEST_RESULT")) {
                String other = r.getString("STUDENT_ID");
                if (!seen.contains(other) && !other.equals(p.get("studentId"))) {
                    seen.add(other);
                    boolean ahead = marks(store, other)[2] > mine[2];
                    overallRank += ahead ? 1 : 0;
                    collegeRank += ahead && batchmates.contains(other) ? 1 : 0;
                }
            }
            return "OK," + mine[1] + "," + mine[2] * 100 / Math.max(1, mine[1]) + "," + mine[2] * 100 / mine[0] + "," + collegeRank + "," + overallRank;
        });

        server.on("getMatpoIntroVideos", p -> {
            List<JSONObject> videos = new ArrayList<>();
            for (JSONObject v : store.table("MATPO_INTRO_VIDEO")) {
                videos.add(new JSONObject().put("LINK", v.getString("LINK")).put("TEXT", v.getString("TEXT")).put("SR_NO", v.optInt("SR_NO")));
            }
            videos.sort(Comparator.comparingInt(v -> v.optInt("SR_NO")));
            return videos.isEmpty() ? "No videos" : Store.array(videos);
        });

        server.on("getVisibility", p -> {
            for (JSONObject test : store.table("CAMPUS_TEST")) {
                if (!test.optString("PASSKEY").isEmpty() && active(test)) {
                    return "OK,Y";
                }
            }
            return "OK,N";
        });

        // DashboardActivity2 is the company dashboard of course 7, and sends nothing else.
        server.on("chitaleDashboard", p -> {
            JSONObject latest = null;
            for (JSONObject m : store.where("COMPANY_MESSAGE", "COURSE_ID", 7)) {
                latest = latest == null || m.optString("CREATED_MODIFIED_DATE").compareTo(latest.optString("CREATED_MODIFIED_DATE")) >= 0 ? m : latest;
            }
            return latest == null ? "No message" : "OK-" + latest.getString("MESSAGE");
        });

        server.on("addEntryCoding", p -> {
            JSONObject entry = new JSONObject();
            String[][] names = {{"id", "QUESTION_ID"}, {"test_id", "TEST_ID"}, {"student_id", "STUDENT_ID"}, {"trys", "TRYS"},
                    {"language", "LANGUAGE"}, {"code", "CODE"}, {"input", "INPUT"}, {"result", "RESULT"}};
            for (String[] name : names) {
                entry.put(name[1], Store.text(p.get(name[0])));
            }
            entry.put("CREATED_MODIFIED_DATE", SignInMethods.now());
            store.insert("CODING_ENTRY", entry);
            return "OK";
        });

        // Log lines as DashboardActivity1/DashboardActivityMatpo.addLog append them: "$<student>,<time>,<text>".
        server.on("addMatpoLog", p -> {
            for (String line : ("$" + p.get("log")).split("\\$")) {
                String[] f = line.split(",", 3);
                if (f.length == 3) {
                    store.insert("MATPO_LOG", new JSONObject().put("STUDENT_ID", f[0]).put("LOG_TIME", f[1]).put("TEXT", f[2]));
                }
            }
            return "OK";
        });
    }

    /** Why the student can't have the test's questions or state, or null when they may. */
    static String refusal(Store store, JSONObject test, String testId, String studentId) {
        if (test == null) {
            return "No test " + testId;
        }
        boolean released = test.optString("PASSKEY").isEmpty() ? inBatch(store, test, studentId) : stateRow(store, test, studentId) != null;
        return released ? null : "This test is not assigned to you";
    }

    static boolean inBatch(Store store, JSONObject test, String studentId) {
        for (JSONObject b : store.where("CAMPUS_BATCH_STUDENT", "STUDENT_ID", studentId)) {
            if (Store.same(b.opt("BATCH_ID"), test.opt("BATCH_ID"))) {
                return true;
            }
        }
        return false;
    }

    static JSONObject stateRow(Store store, JSONObject test, String studentId) {
        for (JSONObject s : store.where("CAMPUS_TEST_STUDENT", "TEST_ID", test.opt("ID"))) {
            if (Store.same(s.opt("STUDENT_ID"), studentId)) {
                return s;
            }
        }
        return null;
    }

    /** The student's state in the test, made fresh (nothing started) when missing. */
    static JSONObject state(Store store, JSONObject test, String studentId) throws JSONException {
        JSONObject state = stateRow(store, test, studentId);
        if (state == null) {
            state = new JSONObject().put("TEST_ID", test.getInt("ID")).put("STUDENT_ID", Long.parseLong(studentId))
                    .put("IS_STARTED", "N").put("IS_COMPLETED", "N").put("IS_TERMINATED", "N").put("TEST_STATUS", "A")
                    .put("USER_VIOLATION_COUNT", 0).put("RESUME_COUNT", 0).put("STARTED_TIME", "").put("ENDED_TIME", "");
            store.insert("CAMPUS_TEST_STUDENT", state);
        }
        return state;
    }

    /** A test open until its disable time ("yyyy-MM-ddTHH:mm:ss", compared with the server clock). */
    static boolean active(JSONObject test) {
        return test.optString("DISABLE_TIME").replace('T', ' ').compareTo(SignInMethods.now()) > 0;
    }

    /** The test as the list form sends it, with the student's state. */
    static JSONObject listed(Store store, JSONObject test, JSONObject state) throws JSONException {
        JSONObject row = new JSONObject(test.toString());
        List<JSONObject> paper = store.where("CAMPUS_QUESTION", "TEST_ID", test.get("TEST_ID"));
        int seconds = 0;
        for (JSONObject q : paper) {
            seconds += q.getInt("QUESTION_TIME");
        }
        row.put("IS_ACTIVE", active(test) ? "Y" : "N");
        row.put("TOTAL_QUESTIONS", paper.size());
        row.put("TOTAL_TIME", String.valueOf(seconds / 60));
        for (String key : STATE) {
            row.put(key, state.get(key));
        }
        return row;
    }

    /** The test's questions in order, each with the student's answer so far (made blank when missing). */
    static List<JSONObject> questions(Store store, JSONObject test, String studentId) throws JSONException {
        state(store, test, studentId);
        List<JSONObject> paper = store.where("CAMPUS_QUESTION", "TEST_ID", test.get("TEST_ID"));
        paper.sort(Comparator.comparingInt(q -> q.optInt("SR_NO")));
        String[] texts = {"DIRECTION", "DESCRIPTION", "QUESTION", "QUESTION_ATTACHMENT", "OPTION1", "OPTION1_ATTACHMENT", "OPTION2",
                "OPTION2_ATTACHMENT", "OPTION3", "OPTION3_ATTACHMENT", "OPTION4", "OPTION4_ATTACHMENT", "ANSWER", "EXPLANATION", "PART_NAME"};
        List<JSONObject> reply = new ArrayList<>();
        for (JSONObject q : paper) {
            JSONObject a = answer(store, test.getString("ID"), studentId, q.getString("ID"), null, null);
            JSONObject row = new JSONObject().put("QUESTION_ID", q.getInt("ID")).put("TEST_ID", test.getInt("ID"));
            for (String key : texts) {
                row.put(key, q.optString(key));
            }
            for (String key : new String[]{"QUESTION_TIME", "PART_ID", "SR_NO", "CHAPTER_ID"}) {
                row.put(key, q.getInt(key));
            }
            reply.add(row.put("USER_ANSWER", a.getString("ANSWER")).put("SECONDS", a.getInt("SECONDS")));
        }
        return reply;
    }

    static List<JSONObject> answers(Store store, String testId, String studentId) {
        return store.filter("TEST_STUDENT_MAPPING_NEW", a -> Store.same(a.opt("TEST_ID"), testId) && Store.same(a.opt("STUDENT_ID"), studentId));
    }

    static JSONObject answerRow(Store store, String testId, String studentId, Object questionId) {
        for (JSONObject a : answers(store, testId, studentId)) {
            if (Store.same(a.opt("QUESTION_ID"), questionId)) {
                return a;
            }
        }
        return null;
    }

    /** The student's answer row, made blank when missing; the answer and seconds are set unless null. */
    static JSONObject answer(Store store, String testId, String studentId, String questionId, String answer, String seconds) throws JSONException {
        JSONObject row = answerRow(store, testId, studentId, questionId);
        if (row == null) {
            row = new JSONObject().put("TEST_ID", Integer.parseInt(testId)).put("STUDENT_ID", Long.parseLong(studentId))
                    .put("QUESTION_ID", Integer.parseInt(questionId)).put("ANSWER", "").put("SECONDS", 0);
            store.insert("TEST_STUDENT_MAPPING_NEW", row);
        }
        if (answer != null) {
            row.put("ANSWER", answer).put("SECONDS", Integer.parseInt(seconds));
        }
        return row;
    }

    /** The student's totals over the submitted tests: questions, attempted, correct. */
    static int[] marks(Store store, String studentId) {
        int[] marks = new int[3];
        for (JSONObject r : store.where("TEST_RESULT", "STUDENT_ID", studentId)) {
            marks[0] += r.optInt("TOTAL");
            marks[1] += r.optInt("ATTEMPTED");
            marks[2] += r.optInt("CORRECT");
        }
        return marks;
    }
}
