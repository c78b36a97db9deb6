/*
 * The stand-in backend's question bank, shared by practice tests, pre-assessments, mocks and
 * battles. A row of table QUESTION has the keys the test screens read (ID, QUE_TYPE_ID,
 * DIFFICULTY_LEVEL_SECONDS, CHAPTER_PART_ID, DIRECTION, DESCRIPTION, QUESTION, OPTION1..4,
 * QUESTION_IMG, OPTION1_IMG..4, ANSWER1, ANSWER2, VIDEO_SOLUTION_URL) and SET_KEYS, the sets it
 * belongs to as "<typeId>:<id>": 1 pre-assessment of a chapter, 2 practice of a chapter, 3 of a
 * section, 4 of a part, 5 a mock, 6 a battle. Each answer that addResultMock receives is kept in
 * table RESULT, one row per learner, question and TEST_TYPE, holding the record as the app sent it.
 */
package standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

class QuestionMethods {

    static void register(BackendServer server) {
        Store store = server.store;

        server.on("getQuestions", p -> {
            List<JSONObject> questions = inSet(store, p.get("typeId"), p.get("id"));
            int count = parseCount(p.get("noOfQue"));
            if (count > 0 && count < questions.size()) {
                questions = questions.subList(0, count);
            }
            List<JSONObject> reply = new ArrayList<>();
            for (JSONObject q : questions) {
                reply.add(publicView(q));
            }
            return Store.array(reply);
        });

        server.on("addResultMock", p -> {
            JSONObject record = new JSONObject(p.get("resultJson"));
            JSONObject row = result(store, record.optString("LEARNER_ID"), record.optInt("MAPPING_ID"), record.optString("TEST_TYPE"));
            if (row == null) {
                store.insert("RESULT", record);
            } else {
                for (java.util.Iterator<String> keys = record.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    row.put(key, record.get(key));
                }
            }
            return "OK";
        });

        server.on("getSolvedQuestions", p -> {
            List<JSONObject> reply = new ArrayList<>();
            for (JSONObject q : inSet(store, p.get("typeId"), p.get("id"))) {
                JSONObject answer = answerOf(store, p.get("learnerId"), q.getInt("ID"));
                if (answer != null) {
                    JSONObject solved = publicView(q);
                    solved.put("USER_ANSWER1", answer.optString("LEARNER_ANSWER1"));
                    solved.put("USER_ANSWER2", answer.optString("LEARNER_ANSWER2"));
                    reply.add(solved);
                }
            }
            return Store.array(reply);
        });
    }

    /** The questions of set "<typeId>:<id>", in the bank's order. */
    static List<JSONObject> inSet(Store store, String typeId, String id) throws JSONException {
        String key = typeId + ":" + id;
        List<JSONObject> questions = new ArrayList<>();
        for (JSONObject q : store.table("QUESTION")) {
            JSONArray sets = q.optJSONArray("SET_KEYS");
            for (int i = 0; sets != null && i < sets.length(); i++) {
                if (key.equals(sets.getString(i))) {
                    questions.add(q);
                    break;
                }
            }
        }
        return questions;
    }

    /** The learner's latest answer to the question, in whatever test it was given, or null. */
    static JSONObject answerOf(Store store, String learnerId, int questionId) {
        JSONObject latest = null;
        for (JSONObject r : store.table("RESULT")) {
            if (Store.same(r.opt("LEARNER_ID"), learnerId) && r.optInt("MAPPING_ID") == questionId) {
                latest = r;
            }
        }
        return latest;
    }

    static JSONObject result(Store store, String learnerId, int questionId, String testType) {
        for (JSONObject r : store.table("RESULT")) {
            if (Store.same(r.opt("LEARNER_ID"), learnerId) && r.optInt("MAPPING_ID") == questionId
                    && r.optString("TEST_TYPE").equals(testType)) {
                return r;
            }
        }
        return null;
    }

    private static JSONObject publicView(JSONObject q) throws JSONException {
        JSONObject copy = new JSONObject(q.toString());
        copy.remove("SET_KEYS");
        return copy;
    }

    private static int parseCount(String noOfQue) {
        try {
            return Integer.parseInt(noOfQue.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }
}
